/*
 * Holds one user entry for friend lists, chats and map views: identity, names and images, business
 * details, last-message text and time, block, favourite and chat flags, and map visibility and
 * location values. It implements Serializable, so whole instances can move through Java
 * serialization. Several accessor pairs share one field, so a write through either name is seen by
 * both. The (String, boolean) constructor turns an instance into a list divider whose label sits
 * in fname.
 */
package com.bean;

import java.io.Serializable;

public class Friend_Is_chat implements Serializable {
	
	/**
	 * Java serialization compares this value when it reads a stream. While it stays 1L, streams
	 * written before fields were added still load, and the added fields get their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String fname;
	private String profession;
	private String address;
	private String interest;
	private String lname;
	private String image;
	/**
	 * deviceToken and deviceType have package access, unlike the private fields, so other classes
	 * in com.bean can reach them directly as well as through the getters.
	 */
	String deviceToken;
	String deviceType;
	private String managerName;
	/**
	 * last_Mess and last_mess_time each have two accessor pairs: getLast_Mess/getLastMess with
	 * their setters, and getLast_mess_time/getLastMessTime with theirs.
	 */
	private String last_Mess;
	private String last_mess_time;
	/**
	 * Read and written by getUserid and setUserid. The id field holds the other user's id, set by
	 * setId or the constructors.
	 */
	private String loginUserId;
	private int noOfPush;
	private String taxIDEINEq;
	private String account_type;
	private String thumbimage;
	private String typeOfBusiness;
	private int isAccepted;
	private int isFriendStatus;
	private int mapVisibillity;
	private int user_mapvisibility;
	private int position;
	private String rating;
	private String businessName;
	private String businessEmail;
	/**
	 * These are boxed Doubles starting at 0.0, so getLatti and getLongti return 0.0 rather than
	 * null until set. The setters accept null, and a caller that then unboxes the value gets a
	 * NullPointerException.
	 */
	private Double latti=0.0;
	private Double longti=0.0;
	private long lastMessTimeInMillies;
	private String webAddress;
	private String currentBrAdd;
	private String currentBrPhone;
	private boolean isBlocked;
	private String aboutMe;
	private boolean isChat;
	private boolean isFav;
	/**
	 * True for an entry that separates sections instead of describing a user; see the (String,
	 * boolean) constructor.
	 */
	private boolean isDivider;
	private boolean isDeleted;
	/**
	 * getImageAvPh and isImageAvPh both return this same String.
	 */
	private String imageAvPh;
	private boolean fromBlockedRequest;
	private boolean myMapVisibility;
	private long lastUpdateTime;
	private String fromWhere;
	private String visible_status;
	private String mood;
	private String gender;
	private String dob;
	private String location_type;
	/**
	 * The home coordinates are kept as Strings, unlike latti and longti, so callers must parse
	 * them before any numeric use.
	 */
	private String home_lat;
	private String home_long;
	private String other_map_visibility;
	
	
	public boolean isDivider() {
		return isDivider;
	}

	public void setDivider(boolean isDivider) {
		this.isDivider = isDivider;
	}
	
	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	

	public String getImageAvPh() {
		return imageAvPh;
	}

	public String getTypeOfBusiness() {
		return typeOfBusiness;
	}

	public void setTypeOfBusiness(String typeOfBusiness) {
		this.typeOfBusiness = typeOfBusiness;
	}

	public String getTaxIDEINEq() {
		return taxIDEINEq;
	}

	public void setTaxIDEINEq(String taxIDEINEq) {
		this.taxIDEINEq = taxIDEINEq;
	}

	public String getCurrentBrAdd() {
		return currentBrAdd;
	}

	public void setCurrentBrAdd(String currentBrAdd) {
		this.currentBrAdd = currentBrAdd;
	}

	public String getCurrentBrPhone() {
		return currentBrPhone;
	}

	public void setCurrentBrPhone(String currentBrPhone) {
		this.currentBrPhone = currentBrPhone;
	}

	public String getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getLast_Mess() {
		return last_Mess;
	}

	public void setLast_Mess(String last_Mess) {
		this.last_Mess = last_Mess;
	}

	public String getLast_mess_time() {
		return last_mess_time;
	}

	public void setLast_mess_time(String last_mess_time) {
		this.last_mess_time = last_mess_time;
	}

	/**
	 * Writes the same isBlocked field as setIsBlocked, and getIsBlocked reads it.
	 */
	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * Returns loginUserId, not id; getId gives the other user's id.
	 */
	public String getUserid() {
		return loginUserId;
	}

	public void setUserid(String userid) {
		this.loginUserId = userid;
	}

	public int getNoOfPush() {
		return noOfPush;
	}

	public void setNoOfPush(int noOfPush) {
		this.noOfPush = noOfPush;
	}
	
	public boolean getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(int isAccepted) {
		this.isAccepted = isAccepted;
	}

	public int getIsFriendStatus() {
		return isFriendStatus;
	}

	public void setIsFriendStatus(int isFriendStatus) {
		this.isFriendStatus = isFriendStatus;
	}
	
	/**
	 * Returns the same field as getLast_Mess, and setLastMess writes the field that setLast_Mess
	 * writes.
	 */
	public String getLastMess() {
		return last_Mess;
	}

	public void setLastMess(String last_Mess) {
		this.last_Mess = last_Mess;
	}

	public String getLastMessTime() {
		return last_mess_time;
	}

	public void setLastMessTime(String time) {
		this.last_mess_time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String reciverid) {
		this.id = reciverid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	
	public boolean isChat() {
		return isChat;
	}

	public void setChat(boolean isChat) {
		this.isChat = isChat;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getMood() {
		return mood;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getDob() {
		return dob;
	}

	public void setVisible_status(String visible_status) {
		this.visible_status = visible_status;
	}

	public String getVisible_status() {
		return visible_status;
	}

	public void setLatti(Double latti) {
		this.latti = latti;
	}

	public Double getLatti() {
		return latti;
	}

	public void setLongti(Double longti) {
		this.longti = longti;
	}

	public Double getLongti() {
		return longti;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public void setThumbimage(String thumbimage) {
		this.thumbimage = thumbimage;
	}

	public String getThumbimage() {
		return thumbimage;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}
	
	public void setImageAvPh(String imageAvPh) {
		this.imageAvPh = imageAvPh;
	}

	/**
	 * Despite the "is" prefix, returns the imageAvPh String, exactly as getImageAvPh does.
	 */
	public String isImageAvPh() {
		return imageAvPh;
	}

	public void setFromBlockedRequest(boolean fromBlockedRequest) {
		this.fromBlockedRequest = fromBlockedRequest;
	}

	public boolean isFromBlockedRequest() {
		return fromBlockedRequest;
	}

	public void setLastMessTimeInMillies(long lastMessTimeInMillies) {
		this.lastMessTimeInMillies = lastMessTimeInMillies;
	}

	public long getLastMessTimeInMillies() {
		return lastMessTimeInMillies;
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

	public void setMapVisibillity(int mapVisibillity) {
		this.mapVisibillity = mapVisibillity;
	}

	public int getMapVisibillity() {
		return mapVisibillity;
	}

	public void setMyMapVisibility(boolean myMapVisibility) {
		this.myMapVisibility = myMapVisibility;
	}

	public boolean isMyMapVisibility() {
		return myMapVisibility;
	}

	public void setUser_mapvisibility(int user_mapvisibility) {
		this.user_mapvisibility = user_mapvisibility;
	}

	public int getUser_mapvisibility() {
		return user_mapvisibility;
	}

	public void setLocation_type(String location_type) {
		this.location_type = location_type;
	}

	public String getLocation_type() {
		return location_type;
	}

	public void setHome_lat(String home_lat) {
		this.home_lat = home_lat;
	}

	public String getHome_lat() {
		return home_lat;
	}

	public void setHome_long(String home_long) {
		this.home_long = home_long;
	}

	public String getHome_long() {
		return home_long;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getOther_map_visibility() {
		return other_map_visibility;
	}

	public void setOther_map_visibility(String other_map_visibility) {
		this.other_map_visibility = other_map_visibility;
	}

	/**
	 * Sets only id, for the other user; loginUserId stays null.
	 */
	public Friend_Is_chat(String userId){
	this.id=userId;
	}
	
	public Friend_Is_chat(){
		
	}
	
	/**
	 * The first argument goes into loginUserId and the second into id.
	 */
	public Friend_Is_chat(String userId,String reciverid){
		this.loginUserId=userId;
		this.id=reciverid;
		}
	
	/**
	 * loginUserId comes from the first argument and id from the third.
	 */
	public Friend_Is_chat(String databaseId,String userId,String reciverId){
		this.loginUserId=databaseId;
		this.id=reciverId;
		}
	/**
	 * Builds a divider row: the label string goes into fname, so whatever shows fname shows the
	 * label. Every other field keeps its default, with latti and longti at 0.0.
	 */
	public Friend_Is_chat(String typeOfUpdation,boolean isdDivider){
		this.fname=typeOfUpdation;
		this.isDivider=isdDivider;
		}

}
