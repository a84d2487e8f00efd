package com.dratemex.chatting;

/**
 * A sent chat message as reported to SendRequestListner.onSuccess.
 */
public class MessageT {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
