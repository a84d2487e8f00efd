/*
 * Holds one group-chat message or a key that names one: text, sender, receiver and group ids, time
 * values, delivered, read and cancelled flags, upload percentage, file path and thumbnail. Many
 * constructors share similar String signatures, and some differ only by an extra int or by
 * argument position. The argument types at the call site therefore decide which fields get filled,
 * and the rest stay null or false until the setters run.
 */
package com.bean;

public class GroupMessage_Info {
	private String message;
	private String date;
	private String time;
	private String reciverId;
	private String senderId;
	private String mode;
	private String messageId;
	private boolean idDeliverd;
	private boolean readFlag;
	private String thumnail;
	/**
	 * Kept as a String, not a long. The (mess, sender, receiver, time) constructors and the
	 * six-argument flag constructor put their time argument here, while others put it into time.
	 */
	private String timeInMillies;
	private boolean isCanceled;
	private String gp_id;
	private String whichSenderSend;
	private String idCurrentChatter;
	private boolean isContainSmiles;
	private String idCurrentUser;
	private String percentage;
	private String file;
	private String senderName;
	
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

	public GroupMessage_Info(){
		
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
	 * Fills the full record, including mode and the delivered (isd) and read (isr) flags.
	 */
	public GroupMessage_Info(String message,String messageId,String reciverId,String senderId,String mode,String time,boolean
			isd,boolean isr){
		this.message=message;
		this.messageId=messageId;
		this.reciverId=reciverId;
		this.senderId=senderId;
		this.mode=mode;
		this.time=time;
		this.idDeliverd=isd;
		this.readFlag=isr;
	}
	
	
	/**
	 * The argument order is message, sender, receiver, time, and time lands in timeInMillies.
	 */
	public GroupMessage_Info(String mess,String senderId,String reciverId,String time){
			
		this.message = mess;
		this.reciverId = reciverId;
		this.senderId=senderId;
		this.timeInMillies=time;
	}
	
	/**
	 * Group file message: gpId goes to gp_id and the time goes to time, not timeInMillies.
	 */
	public GroupMessage_Info(String mess,String senderId,String gpId,String time,String file,int poss){
		
		this.message = mess;
		this.gp_id = gpId;
		this.senderId=senderId;
		this.time=time;
		this.file=file;
	}
	
	/**
	 * senderid becomes idCurrentUser and id becomes idCurrentChatter, with gpId in gp_id.
	 */
	public GroupMessage_Info(String senderid,String id,String gpId,int xi){
		this.idCurrentChatter=id;
		this.idCurrentUser=senderid;
		this.gp_id=gpId;
		
	}
	
	
	public GroupMessage_Info(String gpId){
			
		this.gp_id = gpId;
	}
	
	/**
	 * Sets only idCurrentUser. The (String, String) and (int, String, String) forms below both set
	 * idCurrentUser and gp_id.
	 */
	public GroupMessage_Info(int x,String idCurrentUser){
		
		this.idCurrentUser=idCurrentUser;
	}
	
	public GroupMessage_Info(String idCurrentUser,String reciever){
		
		this.idCurrentUser=idCurrentUser;
		this.gp_id=reciever;
	}
	
	public GroupMessage_Info(int x,String idCurrentUser,String grp){
		
		this.idCurrentUser=idCurrentUser;
		this.gp_id=grp;
	}
	
	
	public GroupMessage_Info(String mess,String senderId,String reciverId,String time,String percentage){
		
		this.message = mess;
		this.reciverId = reciverId;
		this.senderId=senderId;
		this.timeInMillies=time;
		this.percentage=percentage;
	}
	
	
	/**
	 * The String is stored as messageId, not as message text.
	 */
	public GroupMessage_Info(String mess,int id){
	
		this.messageId=mess;
	}
	
	/**
	 * Like the four-String constructor, but without message text.
	 */
	public GroupMessage_Info(String senderId,String reciverId,String time){
		
		this.reciverId = reciverId;
		this.senderId=senderId;
		this.timeInMillies=time;
	}
	
	
	/**
	 * Same fields as the four-String constructor minus time, and here sender comes before receiver
	 * after the text.
	 */
	public GroupMessage_Info(int id,String mess,String senderId,String reciverId){
		
		this.message = mess;
		this.reciverId = reciverId;
		this.senderId=senderId;
	}
	
	public GroupMessage_Info(int id,String mess,String messageId,String recieverId,String userIdd,String percentage){
		
		this.message = mess;
		this.messageId = messageId;
		this.reciverId = recieverId;
		this.senderId=userIdd;
		this.percentage = percentage;
	}
	
public GroupMessage_Info(String mess,String messageId,String recieverId,String userIdd,String time,String percentage){
		
		this.message = mess;
		this.messageId = messageId;
		this.reciverId = recieverId;
		this.senderId=userIdd;
		this.time=time;
		this.percentage = percentage;
	}
	
	
	/**
	 * The first argument becomes idCurrentUser and the second becomes senderId.
	 */
	public GroupMessage_Info(String userIdd,String currentUser,int type){
		this.idCurrentUser=userIdd;
		this.senderId=currentUser;
	}
	
	/**
	 * messageId is taken from db_messageId and the time goes into timeInMillies; the message text
	 * stays null.
	 */
	public GroupMessage_Info(int flag,String CurrentUser,String recieverId,String time,String db_messageId,int recheck){
		
		this.reciverId = recieverId;
		this.senderId=CurrentUser;
		this.messageId=db_messageId; 
		this.timeInMillies=time;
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
	 * Stores the string as given, with no parsing or check that it is numeric.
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

	public void setGp_id(String gp_id) {
		this.gp_id = gp_id;
	}

	public String getGp_id() {
		return gp_id;
	}

	public void setWhichSenderSend(String whichSenderSend) {
		this.whichSenderSend = whichSenderSend;
	}

	public String getWhichSenderSend() {
		return whichSenderSend;
	}

	public void setIdCurrentChatter(String idCurrentChatter) {
		this.idCurrentChatter = idCurrentChatter;
	}

	public String getIdCurrentChatter() {
		return idCurrentChatter;
	}

	public void setContainSmiles(boolean isContainSmiles) {
		this.isContainSmiles = isContainSmiles;
	}

	public boolean isContainSmiles() {
		return isContainSmiles;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderName() {
		return senderName;
	}

}
