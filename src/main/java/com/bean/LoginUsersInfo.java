package com.bean;

import java.io.Serializable;

/**
 * The logged-in user's profile and settings, stored in the local database and passed
 * to the profile screen as a Serializable extra.
 */
public class LoginUsersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Core_Database looks the user up by this field name ("id").
	 */
	private String id;
	private String email;
	private String password;
	private String fname;
	private String lname;
	private String gender;
	private String dob;
	private String account_type;
	private String image;
	private String thumbimage;
	private String aboutMe;
	/**
	 * Kept as text, for example "3".
	 */
	private String rating;
	private boolean isLogin;
	private String mood;
	private String device_token;
	private String device_type;
	private String dateFormat;
	private String distanceMeasure;
	private String currentBrAdd;
	private String currentBrPhone;
	private String managerName;
	private String webAddress;
	private String typeOfBusiness;
	private String taxIDEINEq;
	private String businessName;
	private String businessEmail;
	private String credit;
	private String multilocation;
	private String imageAvPh;
	private String interset;
	private String profession;
	private String phoneNo;
	private String home_address;
	private String home_lat;
	private String home_long;
	private String loationUpdate;
	private String updateType;
	private String social_id;
	private String social_type;
	private boolean isFacebookLinked;
	private boolean isTwitterLinked;
	private boolean linkedInLinked;
	/**
	 * Whether the account signed up through Facebook or Twitter.
	 */
	private boolean isFacebook;
	private boolean isTwitter;
	private boolean locationTracking;
	private boolean notificationMute;
	private boolean notificationVibrate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbimage() {
		return thumbimage;
	}

	public void setThumbimage(String thumbimage) {
		this.thumbimage = thumbimage;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDistanceMeasure() {
		return distanceMeasure;
	}

	public void setDistanceMeasure(String distanceMeasure) {
		this.distanceMeasure = distanceMeasure;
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

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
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

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setMultilocation(String multilocation) {
		this.multilocation = multilocation;
	}

	public String getImageAvPh() {
		return imageAvPh;
	}

	public void setImageAvPh(String imageAvPh) {
		this.imageAvPh = imageAvPh;
	}

	public String getInterset() {
		return interset;
	}

	public void setInterset(String interset) {
		this.interset = interset;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getHome_address() {
		return home_address;
	}

	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}

	public String getHome_lat() {
		return home_lat;
	}

	public void setHome_lat(String home_lat) {
		this.home_lat = home_lat;
	}

	public String getHome_long() {
		return home_long;
	}

	public void setHome_long(String home_long) {
		this.home_long = home_long;
	}

	public String getLoationUpdate() {
		return loationUpdate;
	}

	public void setLoationUpdate(String loationUpdate) {
		this.loationUpdate = loationUpdate;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public void setSocial_id(String social_id) {
		this.social_id = social_id;
	}

	public void setSocial_type(String social_type) {
		this.social_type = social_type;
	}

	public boolean getIsFacebookLinked() {
		return isFacebookLinked;
	}

	public void setIsFacebookLinked(boolean isFacebookLinked) {
		this.isFacebookLinked = isFacebookLinked;
	}

	public boolean getIsTwitterLinked() {
		return isTwitterLinked;
	}

	public void setIsTwitterLinked(boolean isTwitterLinked) {
		this.isTwitterLinked = isTwitterLinked;
	}

	public void setLinkedInLinked(boolean linkedInLinked) {
		this.linkedInLinked = linkedInLinked;
	}

	public boolean getLinkedInLinked() {
		return linkedInLinked;
	}

	public boolean isFacebook() {
		return isFacebook;
	}

	public boolean isTwitter() {
		return isTwitter;
	}

	public void setTwitter(boolean isTwitter) {
		this.isTwitter = isTwitter;
	}

	public void setLocationTracking(boolean locationTracking) {
		this.locationTracking = locationTracking;
	}

	public void setNotificationMute(boolean notificationMute) {
		this.notificationMute = notificationMute;
	}

	public void setNotificationVibrate(boolean notificationVibrate) {
		this.notificationVibrate = notificationVibrate;
	}

}
