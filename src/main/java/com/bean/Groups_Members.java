package com.bean;

/**
 * Profile data for one group member. The one-argument constructor sets only id, so names, image
 * and account type need the five-argument form or the setters.
 */
public class Groups_Members {

	
	private String fname;
	private String lname;
	private String image;
	private String id;
	private String aboutMe;
	/**
	 * mapVisibility is an int, so it reads 0 when never set, not null.
	 */
	private int mapVisibility;
	private String accountType;
	/**
	 * rating is kept as text here, unlike LetsTrendingBean, where it is a double.
	 */
	private String rating;
	private String photoFrom;
	private String gender;
	/**
	 * Empty Constructor
	 */
	
public Groups_Members() {
		
		
	}
	/**
	 * Constructor with only the id of a group member
	 * @param id
	 */
public Groups_Members(String id) {
	
	this.id = id;
}
/**
 * Constructor with user info of group member
 * @param fname
 * @param lname
 * @param image
 * @param id
 * @param accountType
 */
public Groups_Members(String fname,String lname,String image,String id,String accountType) {
	// The order is first name, last name, image, id, account type. All are Strings, so a swapped
	// pair still compiles.
	this.fname = fname;
	this.lname = lname;
	this.image = image;
	this.id = id;
	this.accountType = accountType;
}

public String getImage() {
	return image;
}

public void setImage(String image) {
	this.image = image;
}

public String getId() {
	return id;
}

public void setId(String id) {
	this.id = id;
}
public void setFname(String fname) {
	this.fname = fname;
}
public String getFname() {
	return fname;
}
public void setLname(String lname) {
	this.lname = lname;
}
public String getLname() {
	return lname;
}
/**
 * Use to add about me
 * @param aboutMe
 */
public void setAboutMe(String aboutMe) {
	this.aboutMe = aboutMe;
}
public String getAboutMe() {
	return aboutMe;
}
public void setMapVisibility(int mapVisibility) {
	this.mapVisibility = mapVisibility;
}
public int getMapVisibility() {
	return mapVisibility;
}
public void setAccountType(String accountType) {
	this.accountType = accountType;
}
public String getAccountType() {
	return accountType;
}

public String getRating() {
	return rating;
}
public void setRating(String rating) {
	this.rating = rating;
}
public String getPhotoFrom() {
	return photoFrom;
}
public void setPhotoFrom(String photoFrom) {
	this.photoFrom = photoFrom;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}

}
