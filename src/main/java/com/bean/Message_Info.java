/*
 * Carries one chat message between a sender and a receiver: text, message id, mode, display time
 * and millisecond time, delivery and read flags, thumbnail, file, upload percentage and a cancel
 * flag. Each constructor fills a different subset of these fields. Which getters return null
 * therefore depends on the constructor used, and setters fill in the rest afterwards.
 */
package com.bean;

public class Message_Info {

	private String message;
	private String messageId;
	private boolean isSmilesContain;
	private String reciverId;
	private String time;
	private String mode;
	private String senderId;
	/**
	 * idDeliverd and readFlag stay false unless the eight-argument constructor or their setters
	 * set them.
	 */
	private boolean idDeliverd;
	private boolean readFlag;
	private String thumnail;
	/**
	 * Kept as a String separate from time: the five-, four- and three-argument constructors store
	 * their time argument here, while the eight- and six-argument ones store it in time.
	 */
	private String timeInMillies;
	private boolean isCanceled;
	private String date;
	private String percentage;
	private String file;
	private String idCurrentUser;
	
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getIdCurrentUser() {
		return idCurrentUser;
	}
	public void setIdCurrentUser(String idCurrentUser) {
		this.idCurrentUser = idCurrentUser;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Message_Info() {
		
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setReciverId(String reciverId) {
		this.reciverId = reciverId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	/**
	 * Positional arguments: id becomes messageId, rid the receiver, sid the sender, isd the
	 * delivered flag and isr the read flag. The receiver comes before the sender here, the reverse
	 * of the other overloads.
	 */
	public Message_Info(String message,String id, String rid,
			String sid,String mode, String time,boolean isd,boolean isr) {
		super();
		this.message = message;
		this.messageId = id;
		this.reciverId = rid;
		this.senderId =sid;
		this.mode=mode;
		this.time=time;
		this.idDeliverd=isd;
		this.readFlag=isr;
		
	}
	
	
	/**
	 * Constructor with time in millis and percentage
	 * @param message
	 * @param senderId
	 * @param reciverId
	 * @param time
	 * @param percentage
	 */
	public Message_Info(String message,String senderId, String reciverId, String time,String percentage) {
		super();
		this.message = message;
		this.reciverId = reciverId;
		this.senderId = senderId;
		// The time argument goes to timeInMillies here, so getTime returns null for messages built
		// this way until setTime is called.
		this.timeInMillies = time;
		this.percentage = percentage;
		
	}

	/**
	 * Unlike the five-argument form, this stores the time argument in time and leaves
	 * timeInMillies null.
	 */
	public Message_Info(String message,String messageId, String senderId, String reciverId,String time,String percentage) {
		super();
		
		this.message = message;
		this.messageId = messageId;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.time = time;
		this.percentage = percentage;
		
	}

	
	public Message_Info(String message, String senderId, String reciverId,
			String time) {
		super();
		this.message = message;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.timeInMillies = time;
	}
	/**
	 * With no text, getMessage returns null; only the sender, the receiver and the millisecond
	 * time are filled.
	 */
	public Message_Info(String senderId, String reciverId,String time) {
		super();
		
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.timeInMillies = time;
	}
	public Message_Info(String messageId) {
		this.messageId = messageId;
		
	}
	
	/**
	 * Only idCurrentUser is set by this overload, so getReciverId and every other field keep their
	 * defaults.
	 */
	public Message_Info(String currentId ,String reciever) {
		this.idCurrentUser =currentId;
		
	}
	public String getMessage() {
		return message;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getReciverId() {
		return reciverId;
	}
	public String getSenderId() {
		return senderId;
	}
	public boolean isIdDeliverd() {
		return idDeliverd;
	}
	public void setIdDeliverd(boolean idDeliverd) {
		this.idDeliverd = idDeliverd;
	}
	public boolean isReadFlag() {
		return readFlag;
	}
	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}
	public String getThumnail() {
		return thumnail;
	}
	public void setTimeInMillies(String timeInMillies) {
		this.timeInMillies = timeInMillies;
	}
	public String getTimeInMillies() {
		return timeInMillies;
	}
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	public boolean isCanceled() {
		return isCanceled;
	}
	public void setSmilesContain(boolean isSmilesContain) {
		this.isSmilesContain = isSmilesContain;
	}
	public boolean isSmilesContain() {
		return isSmilesContain;
	}
	
	
}
