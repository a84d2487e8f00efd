package com.bean;

/**
 * One user found by a keyword search, stored page by page in the local database.
 */
public class KeywordSearchData {

	/**
	 * Core_Database looks rows up by this field name ("id").
	 */
	private String id;
	private String fname;
	private String lname;
	private String image;
	private String thumbimage;
	private String aboutMe;
	private String gender;
	private String dob;
	private String mood;
	private String account_type;
	private String device_token;
	private String device_type;
	private String address_type;
	private String locationType;
	/**
	 * Kept as text; parsers store "3" when the server sends none.
	 */
	private String rating;
	private double lat;
	private double longi;
	/**
	 * Home coordinates are doubles here, unlike the String ones in Friend_Is_chat.
	 */
	private double home_lat;
	private double home_long;
	/**
	 * Distance from the user, starting at 0.0 so a row parsed without "distance" still
	 * unboxes.
	 */
	private Double distance = 0.0;
	private String status;
	private String visible_status;
	private String currentBrAdd;
	private String currentBrPhone;
	private String managerName;
	private String webAddress;
	private String typeOfBusiness;
	private String taxIDEINEq;
	private String businessName;
	private String busi_Email;
	private String profession;
	private String interest;
	private String address;
	private String isFriendYes;
	/**
	 * Despite the "is" prefix, isImageAvPh returns the stored String.
	 */
	private String imageAvPh;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setAddress_type(String address_type) {
		this.address_type = address_type;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLong() {
		return longi;
	}

	public void setLong(double longi) {
		this.longi = longi;
	}

	public double getHome_lat() {
		return home_lat;
	}

	public void setHome_lat(double home_lat) {
		this.home_lat = home_lat;
	}

	public double getHome_long() {
		return home_long;
	}

	public void setHome_long(double home_long) {
		this.home_long = home_long;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVisible_status() {
		return visible_status;
	}

	public void setVisible_status(String visible_status) {
		this.visible_status = visible_status;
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

	public String getBusi_Email() {
		return busi_Email;
	}

	public void setBusi_Email(String busi_Email) {
		this.busi_Email = busi_Email;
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

	public void setIsFriendYes(String isFriendYes) {
		this.isFriendYes = isFriendYes;
	}

	public String isImageAvPh() {
		return imageAvPh;
	}

	public void setImageAvPh(String imageAvPh) {
		this.imageAvPh = imageAvPh;
	}

}
