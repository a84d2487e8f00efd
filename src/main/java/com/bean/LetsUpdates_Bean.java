/*
 * Carries one activity update for a user: the update's id, the user's names and gender, the
 * activity id, name and time, images and visibility status. The constructor fills the fields, and
 * the class offers getters only, so callers cannot change an instance after it is built.
 */
package com.bean;

public class LetsUpdates_Bean {

	private String id;
	private String activityname;
	private String fname;
	private String lname;
	private String visible_status;
	private String loginUserId;
	private String activity_name;
	private String activityTime;
	private String gender;
	private int activityId;
	private String image;
	private String thumb;
	
	
	/**
	 * Arguments are positional: activityId comes first, and getActivityTime returns activitytime,
	 * the eleventh argument, which follows image and thumb.
	 */
	public LetsUpdates_Bean(int activityId,String id, String fname, String lname,
			String loginUserId, String activity_name, String gender,
			String time,String image, String thumb,String activitytime, String visible_status) {
		super();
		this.activityId=activityId;
		this.id = id;
		this.fname = fname;
		this.lname = lname;
	
		this.loginUserId = loginUserId;
		this.activity_name = activity_name;
		this.activityTime = activitytime;
		this.gender = gender;
		this.image=image;
		this.thumb=thumb;
		this.visible_status = visible_status;
		
	
		
	}


	public String getId() {
		return id;
	}

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}


	public String getLoginUserId() {
		return loginUserId;
	}


	public String getActivityname() {
		return activityname;
	}




	public String getGender() {
		return gender;
	}




	public String getActivityTime() {
		return activityTime;
	}


	public String getImage() {
		return image;
	}


	public String getThumb() {
		return thumb;
	}




	public String getActivity_name() {
		return activity_name;
	}


	public String getVisible_status() {
		return visible_status;
	}


	public int getActivityId() {
		return activityId;
	}
	
	
}
