/*
 * Holds one row of a conversation list, either a one-to-one chat or a group chat, with its display
 * name, last message, push count, timestamps and group details. Callers fill it through one of the
 * overloaded constructors and then the setters; nothing here checks or derives one field from
 * another. The constructor used decides which fields start filled, and the rest keep Java defaults
 * (null, 0 or false), except the last-message id, which starts as "0".
 */
package com.bean;

import android.util.Log;

public class ConversationTabBean {
	
	/**
	 * Starts as "0" rather than null, so getLastMessageId returns that string until
	 * setLastMessageId replaces it.
	 */
	private String getLastMessageId="0";
	private String name;
	/**
	 * No constructor sets this count, so it stays 0 until setNoOfPush is called.
	 */
	private int noOfPush;
	private String lastMessage;
	private String status;
	/**
	 * The three time fields are separate: time is a String filled by the seven-argument
	 * constructor, while timeInMillies and lastUpdateTime are longs, and none is computed from
	 * another.
	 */
	private String time;
	private String userid;
	private String loginUser;
	private String accountType;
	private int friendStstus;
	private String groupOwnerId;
	private boolean isGroup;
	private String groupMemberIds;
	private boolean isAccept;
	private boolean isDeleted;
	private long timeInMillies;
	private String fromWhere;
	private long lastUpdateTime;
	private boolean isGroupNameUpdate;
	private String groupImage;
	private String isPublicPrivate;
	private String groupNotification;
	

	public ConversationTabBean() {
		
	}
	
	/**
	 * Sets the name, message, status, time string, the other user's id, the logged-in user's id
	 * and the account type; the group fields stay null or false.
	 */
	public ConversationTabBean(String name, String lastmessage, String status,
			String time, String userid, String loginUser,String accuntType) {
		this.name = name;
		this.lastMessage = lastmessage;
		this.status = status;
		this.time = time;
		this.userid = userid;
		this.loginUser = loginUser;
		this.accountType=accuntType;
	}
	
	
	/**
	 * Carries only the pair of user ids; each call also writes both ids to the Android error log
	 * under the tag "Vl".
	 */
	public ConversationTabBean(String userId,String loginUser){
	Log.e("Vl", "userId "+userId+ " loginUser "+loginUser);	
	this.userid=userId;
	this.loginUser=loginUser;
		
	}
	
/**
 * Same as the two-id constructor, including the log line, but also sets the group flag.
 */
public ConversationTabBean(String userId,String loginUser,boolean isGroup){
	Log.e("Vl", "userId "+userId+ " loginUser "+loginUser);	
	this.userid=userId;
	this.loginUser=loginUser;
	this.isGroup=isGroup;
		
	}
/**
 * The long time goes into lastUpdateTime through its setter, not into the String time field, so
 * getTime() returns null for beans built here. The owner id comes before the member-ids string in
 * the argument order.
 */
public ConversationTabBean(String name, String lastmessage, long time,
		String userid, String loginUser,boolean isGroup,String groupOwnerId,String groupMembersId) {
	this.name = name;
	this.lastMessage = lastmessage;
	this.setLastUpdateTime(time);
	this.loginUser = loginUser;
	this.userid = userid;
	this.isGroup=isGroup;
	this.groupMemberIds=groupMembersId;
	this.groupOwnerId=groupOwnerId;
}
	


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}
	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public int getFriendStstus() {
		return friendStstus;
	}

	public void setFriendStstus(int friendStstus) {
		this.friendStstus = friendStstus;
	}

	public String getGroupMemberIds() {
		return groupMemberIds;
	}

	public void setGroupMemberIds(String groupMemberIds) {
		this.groupMemberIds = groupMemberIds;
	}

	public String getGroupOwnerId() {
		return groupOwnerId;
	}

	public void setGroupOwnerId(String groupOwnerId) {
		this.groupOwnerId = groupOwnerId;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public boolean isAccept() {
		return isAccept;
	}

	public void setAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}

	public int getNoOfPush() {
		return noOfPush;
	}

	public void setNoOfPush(int noOfPush) {
		this.noOfPush = noOfPush;
	}
	
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}
	
	public void setTimeInMillies(long timeInMillies) {
		this.timeInMillies = timeInMillies;
	}

	public long getTimeInMillies() {
		return timeInMillies;
	}
	
	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	public String getFromWhere() {
		return fromWhere;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setGroupNameUpdate(boolean isGroupNameUpdate) {
		this.isGroupNameUpdate = isGroupNameUpdate;
	}

	public boolean isGroupNameUpdate() {
		return isGroupNameUpdate;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setIsPublicPrivate(String isPublicPrivate) {
		this.isPublicPrivate = isPublicPrivate;
	}

	public String getIsPublicPrivate() {
		return isPublicPrivate;
	}

	public void setGroupNotification(String groupNotification) {
		this.groupNotification = groupNotification;
	}

	public String getGroupNotification() {
		return groupNotification;
	}

	/**
	 * Stores the value as given, including null, which replaces the "0" default.
	 */
	public void setLastMessageId(String getLastMessageId) {
		this.getLastMessageId = getLastMessageId;
	}

	public String getLastMessageId() {
		return getLastMessageId;
	}

}
