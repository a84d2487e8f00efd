package com.dratemex.chatting;

import java.util.LinkedList;
import java.util.List;

public class MessageR {

	private List<com.bean.Message_Info> messageT;
	/**
	 * Ids of the sender's messages the other end has not received yet (the server's
	 * "undelivered"), null when the reply did not parse; NetworkCall passes them to
	 * UpdateView.deliveredOnEndUser.
	 */
	private LinkedList<Integer> receivedId;

	public List<com.bean.Message_Info> getMessageT() {
		return messageT;
	}

	public void setMessageT(List<com.bean.Message_Info> messageT) {
		this.messageT = messageT;
	}

	public LinkedList<Integer> getReceivedId() {
		return receivedId;
	}

	public void setReceivedId(LinkedList<Integer> receivedId) {
		this.receivedId = receivedId;
	}
}
