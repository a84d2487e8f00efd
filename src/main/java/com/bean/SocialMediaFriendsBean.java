/*
 * Describes one friend or contact row in a list that can also hold divider rows. It holds the
 * name, image URI, contact and phone details, the source of the entry, whether the person already
 * has an app account, and that user's profile data. Divider rows come from the two-argument
 * constructor, which sets only the name and the divider flag. The class implements Serializable
 * with a fixed serialVersionUID, so instances can be written out and read back while the field set
 * stays compatible.
 */
package com.bean;

import java.io.Serializable;

public class SocialMediaFriendsBean implements Serializable{
	/**
	 * With this id fixed at 1L, serialized forms still load after compatible field changes.
	 * Without it, the JVM would compute an id from the class shape, and any field edit would stop
	 * older data from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String imguri;
	/**
	 * isChecked, isDivider and isFriendOnLets are Boolean objects, so they are null until set.
	 * Unboxing getIsChecked, getIsDivider or getIsFriendOnLets into a boolean then throws
	 * NullPointerException.
	 */
	private Boolean isChecked;
	private Boolean isDivider;
	private int position;
	
	private String contactId;
	private String phoneNo;
	private String from;
	
	private String screenName;
	private Boolean isFriendOnLets;
	private String appUserId;
	private String emailId;
	private String accountType;
	private String rating;
	private String gender;
	private String imageAvPh;
	private String homeTown;
	private String dateOfBirth;
	private String aboutMe;
	private String visibleStatus;
	private String contactNumber;
	
	public SocialMediaFriendsBean(){

	}
	
	/**
	 * The boolean argument is autoboxed into isDivider, so rows from this constructor and the
	 * five-argument one always have a non-null divider flag.
	 */
	public SocialMediaFriendsBean(String Name,boolean isdivider){
		this.name=Name;
		isDivider=isdivider;
	}

	/**
	 * type is stored as accountType. Phone, email, app user id and profile fields stay null until
	 * their setters run.
	 */
	public SocialMediaFriendsBean(String Name,String imgUri,String contactId,boolean isdivider,String type){
		this.name=Name;
		this.imguri=imgUri;
		this.contactId=contactId;
		isDivider=isdivider;
		this.accountType=type;
	}
	
	public String getEmailId() {
		return emailId;
	}
	
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImguri() {
		return imguri;
	}

	public void setImguri(String imguri) {
		this.imguri = imguri;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Boolean getIsDivider() {
		return isDivider;
	}

	public void setIsDivider(Boolean idDivider) {
		this.isDivider = idDivider;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPosition() {
		return position;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setIsFriendOnLets(Boolean isFriendOnLets) {
		this.isFriendOnLets = isFriendOnLets;
	}

	public Boolean getIsFriendOnLets() {
		return isFriendOnLets;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRating() {
		return rating;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setImageAvPh(String imageAvPh) {
		this.imageAvPh = imageAvPh;
	}

	public String getImageAvPh() {
		return imageAvPh;
	}

	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}

	public String getHomeTown() {
		return homeTown;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setVisibleStatus(String visibleStatus) {
		this.visibleStatus = visibleStatus;
	}

	public String getVisibleStatus() {
		return visibleStatus;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	
}
