/*
 * Sends and polls one-to-one and group chat messages over HTTP, parses the replies with ParserT,
 * and shows the outcome in the chat screen through UpdateView and the host ChatActivity or
 * GroupChatActivity. Each request method calls NetworkConnection.networkHit and waits for its
 * answer. Only receiveRequest posts its UI work with runOnUiThread; the other methods touch views
 * on the calling thread. Outcomes also go to two private listeners that only write to Logger.
 */
package com.dratemex.chatting;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bean.GroupMessage_Info;
import com.dratemex.ChatActivity;
import com.dratemex.GroupChatActivity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkCall {

	/**
	 * Result of the latest sendRequest call, reset at its start; other methods use locals or
	 * parameters of the same name that shadow it.
	 */
	com.bean.Message_Info messageT = null;
	private final SendRequestListner sendListner;
	private final  ReceiveRequestListner receiveListner;
	private final Activity mActivity;
	private final UpdateView updatedView;
	/**
	 * Send-side callbacks that only log; onSend does nothing.
	 */
	private class SendListner implements SendRequestListner {
		@Override
		public void onSend(String message) {
		}

		@Override
		public void onSuccess(MessageT message) {
			if (message != null)
				Logger.info(message.getMessage());
		}

		@Override
		public void onFail(String message) {
			Logger.error(message);
		}

		@Override
		public void onParserFail(String message) {
			Logger.error(message);
		}

	}

	/**
	 * Receive-side callbacks that only write to Logger and change no other state.
	 */
	private class ReceiveListner implements ReceiveRequestListner {

		@Override
		public void onMessageReceived(MessageR message) {
			if (message != null)
				Logger.info("Message recieved from other end");
			else
				Logger.info("No message recieved from other end");
		}

		@Override
		public void onDeliverdId(LinkedList<Integer> ids) {
				
			Logger.info(String.valueOf(ids));
		}

		@Override
		public void onFail(String message) {
			Logger.error(message);
		}

		@Override
		public void onParserFail(String error) {
			Logger.error(error);
		}

	}
    /**
     * Leaves both listeners, the view updater and the activity null, so an object built this way
     * can run only paths that touch none of them.
     */
    public NetworkCall(){
    	this.sendListner=null;
    	this.receiveListner=null;
    	this.updatedView=null;
    	this.mActivity=null;
    	
    }
	/**
	 * The one-to-one methods cast activity to ChatActivity and the group methods cast it to
	 * GroupChatActivity, so it must match the methods that are called.
	 */
	public NetworkCall(Activity activity) {
		this.sendListner = new SendListner();
		this.receiveListner = new ReceiveListner();
		this.updatedView=new UpdateView(activity);
		this.mActivity=activity;
	}
	
	public com.bean.Message_Info sendRequest(final List<NameValuePair> param, final String url,final View view) {
		// clear the result of a previous call so a failed request is not reported as sent
		messageT=null;
		Log.e("Request:->","Param:-> "+param.toString());
		// A null or empty response leaves messageT null and takes the connection-failure branch.
		String response = NetworkConnection.networkHit(param, url);
		Log.e("Response-Awa11","-->"+response);
		if (response != null && response.length() > 0) {
			messageT = new ParserT().parseSendChatResponse(response);	
		}
		if (messageT != null) {
			// The server signals refusal through the message id, as "Unfriend" or "no_credit" in
			// any case. Those ids, like an empty id, add no bubble and are reported as a parse
			// failure, yet messageT is still returned to the caller.
			if(messageT!=null&&!TextUtils.isEmpty(messageT.getMessageId())&&!messageT.getMessageId().equalsIgnoreCase("Unfriend")&&!messageT.getMessageId().equalsIgnoreCase("no_credit")){
				((ChatActivity)mActivity).focusDownScroll();
				
				updatedView.addView(view,messageT.getMessageId());
			}else{
			Logger.warn("Service response of send chat is null");
			sendListner.onParserFail("sorry ,Unable to parse response :(");
			
		}
		} else {
			
			// addView is still called, with null in place of the server's message id.
			updatedView.addView(view,null);
				Logger.warn("Check your connection");
				sendListner.onFail("sorry ,connection failed :(");
			}
		return messageT;
	}
	

	/**
	 * Same branching as sendRequest for a result the caller already has, so no network call is
	 * made; a null argument takes the connection-failure branch.
	 */
	public com.bean.Message_Info sendRequestNew(com.bean.Message_Info messageT,final View view) {
		if (messageT != null) {
			if(messageT!=null&&!TextUtils.isEmpty(messageT.getMessageId())&&!messageT.getMessageId().equalsIgnoreCase("Unfriend")&&!messageT.getMessageId().equalsIgnoreCase("no_credit")){
				((ChatActivity)mActivity).focusDownScroll();
				
				updatedView.addView(view,messageT.getMessageId());
			}else{
			Logger.warn("Service response of send chat is null");
			sendListner.onParserFail("sorry ,Unable to parse response :(");
			
		}
		} else {
			
			updatedView.addView(view,null);
				Logger.warn("Check your connection");
				sendListner.onFail("sorry ,connection failed :(");
			}
		return messageT;
	}
	
	
	/**
	 * view may be null, in which case only the listeners are told. Every path except an accepted
	 * send returns null, including "Unfriend" and "no_credit".
	 */
	public com.bean.Message_Info sendRequestForFile(final String response,final View view) {
		com.bean.Message_Info messageT=null;
		if (response != null ) {
			messageT = new ParserT().parseSendChatResponse(response);
			if(messageT!=null&&!messageT.getMessageId().equalsIgnoreCase("Unfriend")&&!messageT.getMessageId().equalsIgnoreCase("no_credit")){
				if(view!=null){
				((ChatActivity)mActivity).focusDownScroll();
					updatedView.addViewForFile(view,messageT.getMessageId());
				}
				return messageT;
			}else{
			Logger.warn("Service response of send chat is null");
			sendListner.onParserFail("sorry ,Unable to parse response :(");
		}
		} else {
			if(view!=null){
				updatedView.addViewForFile(view,null);
				
				}
				Logger.warn("Check your connection");
				sendListner.onFail("sorry ,connection failed :(");
			}
		return null;
	}	

	/**
	 * Parses before any null check, hands all UI work and listener calls to the main thread, and
	 * returns the parse result at once, possibly before that Runnable has run.
	 */
	public MessageR receiveRequest(final List<NameValuePair> param,final String url) {
		String response = NetworkConnection.networkHit(param, url);
		MessageR messageR=new ParserT().parseReceiveChatResponse(response);
		Log.e("Receive Response", "Response:-->"+response);
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				if (response != null) {
					if (messageR != null) {
						// Messages and delivered ids are handled separately. A reply with ids but
						// no message list still passes its ids to UpdateView.deliveredOnEndUser.
						if(messageR.getMessageT()!=null){
							
							((ChatActivity)mActivity).setRecievedMessage(messageR);
							receiveListner.onMessageReceived(messageR);
							
							
						}else{
							receiveListner.onMessageReceived(null);
						}
						LinkedList<Integer> ids= new LinkedList<Integer>();

						ids=messageR.getReceivedId();
						if (ids != null) {
							
							updatedView.deliveredOnEndUser(ids);
							receiveListner.onDeliverdId(ids);
							
						}else{
							receiveListner.onDeliverdId(null);
						}
					} else {
						receiveListner
								.onParserFail("sorry ,Unable to parse response :(");
					}
				} else {
					Logger.warn("sorry ,connection failed :(");
					receiveListner.onFail("sorry ,connection failed :(");
				}

		
			}
		});
		return messageR;
		 
	}
	
	
	/**
	 * Touches no view or listener and returns only a reply that carries a message list. A failed
	 * hit, a failed parse and a reply with no messages all give null, so any delivered ids in such
	 * a reply are dropped.
	 */
	public MessageR receiveRequestForPush(final List<NameValuePair> param,final String url) {
		MessageR messageR = null;
		String response = NetworkConnection.networkHit(param, url);
		if (response != null) {
			messageR = new ParserT().parseReceiveChatResponse(response);
			if (messageR != null) {
				if (messageR.getMessageT() != null) {
				return messageR;
				}
			}
			}
		
		return null;

	}
	
	
	/**
	 * Group counterpart of receiveRequest, but it runs on the calling thread, does not handle
	 * delivered ids, and returns non-null only when the reply carries messages.
	 */
	public GroupMessageR receiveGroupRequest(final List<NameValuePair> param, final String url,String groupId) {
	
		String response = NetworkConnection.networkHit(param, url);
		Log.e("REsponse","Res:-->"+response);
		
		if (response != null) {
			GroupMessageR messageR = new ParserT().parseReceiveGroupChatResponse(response,groupId,mActivity);
			if (messageR != null) {
				if (messageR.getMessageT() != null) {
					
						((GroupChatActivity) mActivity).setRecievedMessage(messageR);
					
					return messageR;
					
				} else {
					receiveListner.onMessageReceived(null);
					
				}
				
			} else {
				receiveListner.onParserFail("sorry ,Unable to parse response :(");
			}
		} else {
			Logger.warn("sorry ,connection failed :(");
			receiveListner.onFail("sorry ,connection failed :(");
		}
		return null;
	}
	/**
	 * Same filtering as receiveRequestForPush, except that the parser also receives groupId and
	 * the activity.
	 */
	public GroupMessageR receiveGroupRequestForPush(final List<NameValuePair> param, final String url,String groupId) {
		GroupMessageR messageR= null;
		String response = NetworkConnection.networkHit(param, url);
		if (response != null) {
			messageR = new ParserT().parseReceiveGroupChatResponse(response,groupId,mActivity);
			if (messageR != null) {
				if (messageR.getMessageT() != null) {
				return messageR;
				}
			}
			} 
		 
		return null;
	}
	/**
	 * A null view selects parseSendGroupIdResponse and a non-null one selects
	 * parseGroupSendChatResponse. The parsed result is returned whenever parsing succeeds, even if
	 * the server rejected the send.
	 */
	public GroupMessage_Info sendGroupChat(List<NameValuePair> param, String url,
			View view,String localId) {
		GroupMessage_Info messageT = null;
		String response = NetworkConnection.networkHit(param, url);
		Log.e("Response","Server Response  :--"+response);
		if (response != null ) {
			if (view == null) {
				messageT = new ParserT().parseSendGroupIdResponse(response);
			} else {
				messageT = new ParserT().parseGroupSendChatResponse(response);
			}
			// Refusal comes back as the message id: "This group id does not exist!" is compared
			// ignoring case, while "no_credit" must match exactly. Only an accepted send with a
			// view scrolls the screen and updates the bubble for localId.
			if (messageT != null && (!messageT.getMessageId().equalsIgnoreCase("This group id does not exist!") && !messageT.getMessageId().equals("no_credit"))) {
				
					if(view!=null){
					((GroupChatActivity)mActivity).focusDownScroll();
					updatedView.addGroupView(view, localId);
					}
					else{
				Logger.warn("Service response of send chat is null");
				sendListner.onParserFail("sorry ,Unable to parse response :(");
				}
				
		   } 
		}
		
		return messageT;

	}	

	/**
	 * Any parsed result counts as success, with no check of the message id for a refusal. On a
	 * parse failure the view is left as it is and only the listener is told.
	 */
	public GroupMessage_Info sendRequestGroupForFile(final String response,final View view,String localId) {
		GroupMessage_Info messageT=null;
		if (response != null ) {
			
			messageT = new ParserT().parseGroupSendChatResponse(response);
		if (messageT != null) {
				((GroupChatActivity)mActivity).focusDownScroll();
				updatedView.addViewForFileGroup(view,localId);
				
				return messageT;
		} else {
			Logger.warn("Service response of send chat is null");
			sendListner.onParserFail("sorry ,Unable to parse response :(");
			}
			
		} else {
				updatedView.addViewForFile(view,null);
				Logger.warn("Check your connection");
				sendListner.onFail("sorry ,connection failed :(");
			}
		return null;
		
	}	

	
}
