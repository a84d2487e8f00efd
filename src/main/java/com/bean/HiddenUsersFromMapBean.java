package com.bean;

/**
 * Wraps one user id, which is null after the no-argument constructor.
 */
public class HiddenUsersFromMapBean {

	private String hiddenUserId;

	public HiddenUsersFromMapBean() {

	}

	public HiddenUsersFromMapBean(String hiddenUserID) {

		hiddenUserId = hiddenUserID;
	}

	public String getHiddenUserId() {
		return hiddenUserId;
	}

	public void setHiddenUserId(String hiddenUserId) {
		this.hiddenUserId = hiddenUserId;
	}
}
