/*
 * Carries the group messages parsed from a group-chat reply; NetworkCall treats a null list as no
 * new messages.
 */
package com.dratemex.chatting;

import com.bean.GroupMessage_Info;

import java.util.List;

public class GroupMessageR {

	private List<GroupMessage_Info> messageT;

	public List<GroupMessage_Info> getMessageT() {
		return messageT;
	}

	public void setMessageT(List<GroupMessage_Info> messageT) {
		this.messageT = messageT;
	}
	
}
