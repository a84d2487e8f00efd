/*
 * Callbacks reporting a chat receive request's parsed messages, delivered ids, or failure.
 */
package com.dratemex.chatting;

import java.util.LinkedList;

public interface ReceiveRequestListner {

	void onMessageReceived(MessageR messageT);

	void onParserFail(String message);

	void onFail(String message);
	
	void onDeliverdId(LinkedList<Integer> messageR);
}
