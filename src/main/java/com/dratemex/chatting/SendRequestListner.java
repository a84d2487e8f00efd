/*
 * Callbacks reporting a chat send request's success, send notice, parse failure or failure.
 */
package com.dratemex.chatting;

public interface SendRequestListner {

	void onSuccess(MessageT messageT);

	void onSend(String message);

	void onParserFail(String message);

	void onFail(String message);

}
