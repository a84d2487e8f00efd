/*
 * Holds one user entry for a list of trending activities: the user's id, names, gender, images,
 * visibility status, distance, account type, business name and a numeric rating, plus the id, name
 * and time of the activity and the id of the logged-in user the entry was built for. All state
 * lives in private fields that plain getters and setters read and write. Nothing is validated,
 * derived or cross-checked between fields.
 */
package com.bean;

public class LetsTrendingBean {

	private String distance;
	private String user_id;
	private String activity_name;
	private String thumb;
	private String image;
	private String visible_status;
	private String lname;
	private String fname;
	
	/**
	 * time and activtyTime are separate fields with their own accessors, and neither is ever
	 * filled from the other.
	 */
	private String time;
	private String loginUserId;
	/**
	 * gender starts as "male" and accountType as "personal", so an entry whose setters are never
	 * called for these reports those values rather than null.
	 */
	private String gender="male";
	private int activity_id;
	private String activtyTime;
	private String accountType="personal";
	private String business_name;
	/**
	 * Stored as a double, so an entry whose rating is never set reports 0.0 rather than null.
	 */
	private double rating;
	private String imageAvPh;
	/**
	 * Only loginUserId is set here, and every other field keeps its default: null, 0, or the
	 * gender and account type values above.
	 */
	public LetsTrendingBean(String loginUserId) {
		this.loginUserId=loginUserId;
	}
	public LetsTrendingBean() {
		
	}
	public double getRating() {
		return rating;
	}
	public void setRating(double rating) {
		this.rating = rating;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivtyTime() {
		return activtyTime;
	}
	public void setActivtyTime(String activtyTime) {
		this.activtyTime = activtyTime;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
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
	public void setVisible_status(String visible_status) {
		this.visible_status = visible_status;
	}
	public String getVisible_status() {
		return visible_status;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGender() {
		return gender;
	}
	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
	public String getLoginUserId() {
		return loginUserId;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getAccountType() {
		return accountType;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public void setImageAvPh(String imageAvPh) {
		this.imageAvPh = imageAvPh;
	}
	/**
	 * Despite the is prefix, this returns the String stored by setImageAvPh, or null if it was
	 * never set.
	 */
	public String isImageAvPh() {
		return imageAvPh;
	}
	
	
	
}
