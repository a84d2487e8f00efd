package com.dratemex.chatting;

import java.util.LinkedList;
import java.util.List;

public class MessageR {

	private List<com.bean.Message_Info> messageT;
	/**
	 * Ids the other end has received; NetworkCall passes them to UpdateView.deliveredOnEndUser.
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
