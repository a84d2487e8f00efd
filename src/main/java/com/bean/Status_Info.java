package com.bean;

/**
 * One of the status texts (moods) a user can pick, stored per user.
 */
public class Status_Info {

	/**
	 * Core_Database queries by the field names "status" and "user_id".
	 */
	private String status;
	private String user_id;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
