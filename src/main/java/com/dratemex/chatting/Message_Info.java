/*
 * Data holder for one chat message: its text, sender and receiver ids, timing, attachment file and
 * thumbnail, a percentage, and delivered, read, cancelled and emoji flags. Each constructor fills
 * a different subset of fields and leaves the rest null or false. Which getters return data
 * therefore depends on which constructor built the object, or on later setter calls.
 */
package com.dratemex.chatting;

public class Message_Info {

private String message, messageId,date, reciverId, senderId, mode, time,file,thumnail,timeInMillies,idCurrentUser,percentage;
	/**
	 * isSmilesContain is the only field with an explicit initializer; the other three booleans are
	 * false by default anyway.
	 */
	private boolean idDeliverd,readFlag,isCanceled,isSmilesContain=false;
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

	public Message_Info(){}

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
	 * Takes the receiver id before the sender id, unlike the constructors below; only this
	 * constructor sets mode and the delivered and read flags.
	 */
	public Message_Info(String message, String messageId, String reciverId, String senderId, String mode,
			String time, boolean idDeliverd, boolean readFlag) {
		this.message = message;
		this.messageId = messageId;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.mode = mode;
		this.time = time;
		this.idDeliverd = idDeliverd;
		this.readFlag = readFlag;
		
	}
	/**
	 * Stores time into timeInMillies rather than time, and leaves messageId null.
	 */
	public Message_Info(String message, String senderId, String reciverId,String time,String percentage){
		this.message = message;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.timeInMillies=time;
	this.percentage=percentage;
	}
	/**
	 * Sets message, messageId, reciverId, senderId, time and percentage.
	 */
	public Message_Info(String mess, String messageId, String senderId, String reciverId,String time,String percentage){
		// Unlike the other sender-first constructors, this one writes time into time rather than
		// timeInMillies.
		this.message = mess;
		this.messageId = messageId;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.time = time;
		this.percentage = percentage;
		
	}
	/**
	 * Same as the five-argument sender-first constructor without percentage; time again goes to
	 * timeInMillies.
	 */
	public Message_Info(String message, String senderId, String reciverId,String time){
		this.message = message;
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.timeInMillies=time;
		
	}
	/**
	 * Leaves message null and sets only the two ids and timeInMillies.
	 */
	public Message_Info(String senderId, String reciverId,String time){
	
		this.reciverId = reciverId;
		this.senderId = senderId;
		this.timeInMillies=time;
		
	}
	/**
	 * Sets messageId alone; every other field stays null or false.
	 */
	public Message_Info(String messageId){
		this.messageId=messageId;
	}
	/**
	 * Stores senderId as idCurrentUser and ignores reciverId, so getSenderId and getReciverId both
	 * return null on an object built here.
	 */
	public Message_Info(String senderId, String reciverId){
		
		this.idCurrentUser=senderId;
		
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
	/**
	 * timeInMillies is a String, separate from time; each constructor fills at most one of the
	 * two.
	 */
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
