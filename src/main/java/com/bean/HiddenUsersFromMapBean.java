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

	/** Beans of the same user id are equal, so a list's remove(new HiddenUsersFromMapBean(id)) finds it. */
	@Override
	public boolean equals(Object o) {
		return o instanceof HiddenUsersFromMapBean
				&& String.valueOf(hiddenUserId).equals(String.valueOf(((HiddenUsersFromMapBean) o).hiddenUserId));
	}

	@Override
	public int hashCode() {
		return String.valueOf(hiddenUserId).hashCode();
	}
}
