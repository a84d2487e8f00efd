/*
 * Turns JSON replies from the chat server into message beans. Send replies become one Message_Info
 * or GroupMessage_Info whose message id holds either the server's id or a status marker. Receive
 * replies become a MessageR or GroupMessageR holding the parsed messages. In the receive parsers,
 * each message's Time goes through convertUTCtoLocalTime, and text messages are flagged when they
 * contain any entry of LetsConstant.smilesKeys. Errors inside the try blocks are caught and logged
 * or printed, so a bad reply yields a partly filled or empty result instead of an exception;
 * messageT and grpId are the only state kept across calls.
 */
package com.dratemex.chatting;

import android.app.Activity;

import com.bean.GroupMessage_Info;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserT {

	/**
	 * Result of the last parseSendChatResponse1 call that found "message_id". It is null until
	 * then and is returned unchanged by calls that don't find it.
	 */
	com.bean.Message_Info messageT = null;
	/**
	 * Group id of the first group message added by parseReceiveGroupChatResponse on this instance;
	 * set once and kept for later calls.
	 */
	private String grpId;

	public ParserT() {

	}

	/**
	 * Reads the reply's success code: 2 gives the marker id "Unfriend", 3 gives "no_credit", and
	 * any other value makes the int message_id the id as text, for example 417 becomes "417". A
	 * missing key or bad JSON is logged, and the new object comes back without an id set.
	 */
	public com.bean.Message_Info parseSendChatResponse(String response) {

		com.bean.Message_Info messageT = new com.bean.Message_Info();
		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj != null) {

				if (jObj.getInt("success") == 2) {
					messageT.setMessageId("Unfriend");
				} else if (jObj.getInt("success") == 3) {
					messageT.setMessageId("no_credit");
				} else {
					messageT.setMessageId((jObj.getInt("message_id") + ""));
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return messageT;
	}

	/**
	 * Same mapping as parseSendChatResponse, but only a reply containing the text "message_id" is
	 * parsed. Any other reply returns the messageT field as an earlier call left it, or null if no
	 * such call happened. The check is a substring test, so a reply with success 2 or 3 must still
	 * contain that text to be parsed.
	 */
	public com.bean.Message_Info parseSendChatResponse1(String response) {

		synchronized (response) {
			if (response.contains("message_id")) {

				messageT = new com.bean.Message_Info();
				try {
					JSONObject jObj = new JSONObject(response);
					if (jObj != null) {

						if (jObj.getInt("success") == 2) {
							messageT.setMessageId("Unfriend");
						} else if (jObj.getInt("success") == 3) {
							messageT.setMessageId("no_credit");
						} else {
							messageT.setMessageId((jObj.getInt("message_id") + ""));
						}
					}
				} catch (JSONException e) {
					Logger.error(e.toString());
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}

			return messageT;
		}
	}

	/**
	 * undel is set on the result once the server's undelivered list is read in full, so a reply
	 * that does not parse reports no ids (not an empty list). Messages are set only when errstr
	 * equals "Data found." ignoring case. Each message takes its Date from its enclosing Data
	 * entry.
	 */
	public MessageR parseReceiveChatResponse(String response) {

		MessageR messageR = new MessageR();

		LinkedList<Integer> undel = new LinkedList<Integer>();
		List<com.bean.Message_Info> messRec = new ArrayList<com.bean.Message_Info>();
		try {
			JSONObject jObject = new JSONObject(response);

			// ids the server reports as undelivered
			JSONArray undelivered = jObject.getJSONArray("undelivered");
			if (undelivered != null) {
				for (int i = 0; i < undelivered.length(); i++) {
					// Each entry is read through toString and parseInt, so ids may arrive as
					// numbers or numeric strings; a non-numeric entry aborts the whole parse. A
					// reply without "undelivered" also throws at getJSONArray, so then nothing at
					// all is set, not even messages.
					undel.add(Integer.parseInt(undelivered.get(i).toString()));
				}
			}
			messageR.setReceivedId(undel);


			// The global typing flag is updated by every reply that gets this far, even one that
			// carries no messages.
			LetsConstant.IS_WRITTING = jObject.getString("ischatting");
			String errStr = jObject.getString("errstr");

			// Any other errstr leaves the message list unset on the result.
			if (errStr.equalsIgnoreCase("Data found.")) {
				JSONArray jData = jObject.getJSONArray("Data");
				for (int i = 0; i < jData.length(); i++) {
					// A missing field in any message throws and drops every message parsed so far,
					// because the list is set on the result only after both loops finish.
					JSONArray jValue = jData.getJSONObject(i).getJSONArray("Value");
					for (int j = 0; j < jValue.length(); j++) {
						com.bean.Message_Info messT = new com.bean.Message_Info();
						messT.setMessage(jValue.getJSONObject(j).getString("message"));
						messT.setSenderId(jValue.getJSONObject(j).getString("sender_id"));
						messT.setReciverId(jValue.getJSONObject(j).getString("reciever_id"));
						// Current-user id is filled from reciever_id, the same value as ReciverId.
						messT.setIdCurrentUser(jValue.getJSONObject(j).getString("reciever_id"));
						messT.setTime(convertUTCtoLocalTime(jValue.getJSONObject(j).getString("Time")));
						messT.setFile(jValue.getJSONObject(j).getString("file"));
						messT.setMessageId(jValue.getJSONObject(j).getString("sms_id"));
						messT.setThumnail(jValue.getJSONObject(j).getString("thumbnail"));

						if (jValue.getJSONObject(j).getString("mode").equalsIgnoreCase("text")) {
							String messTemp = jValue.getJSONObject(j).getString("message");
							int k;
							// Stops at the first smiley key found in the text; k reaching the
							// array length means none matched. For example, with three keys and no
							// match k ends at 3 and the flag stays unset.
							for (k = 0; k < LetsConstant.smilesKeys.length; k++) {
								if (messTemp.contains(LetsConstant.smilesKeys[k])) {
									break;
								}
							}
							if (k < LetsConstant.smilesKeys.length) {
								messT.setSmilesContain(true);
							}
						}
						// Local time of parsing, not the server's Time.
						messT.setTimeInMillies(System.currentTimeMillis() + "");
						messT.setPercentage("-1");
						messT.setMode(jValue.getJSONObject(j).getString("mode") + "");
						messT.setDate(jData.getJSONObject(i).getString("Date"));
						messRec.add(messT);
					}
				}
				messageR.setMessageT(messRec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageR;
	}

	/**
	 * Parses a server time of day and shifts it by the device's zone and DST offsets, both read
	 * for the current moment rather than for the message. For example, "14:05:00" in a +5:30 zone
	 * gives "7:35 PM". Input that doesn't match HH:mm:ss returns an empty string.
	 */
	public String convertUTCtoLocalTime(String date1) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String currentTime = "";
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);

		try {
			Date convertedDate = dateFormat.parse(date1);
			cal.setTime(convertedDate);
			// The shift can wrap past midnight: "22:00:00" at +3:00 gives "1:00 AM", because only
			// the time of day is formatted.
			cal.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
			currentTime = sdf.format(cal.getTime());
			System.out.println("Time with AM/PM field : " + sdf.format(cal.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentTime;
	}

	/**
	 * Works like parseReceiveChatResponse for a group, but reads no undelivered ids and no typing
	 * flag. A message is added only when the database check on its sms_id and senderId returns
	 * true. senderId fills the receiver and current-user fields, group_id fills the sender, and
	 * sender_id goes to WhichSenderSend.
	 */
	public GroupMessageR parseReceiveGroupChatResponse(String response, String senderId, Activity activity) {

		Core_Database database = new Core_Database(activity);
		GroupMessageR messageR = new GroupMessageR();
		List<GroupMessage_Info> messRec = new ArrayList<GroupMessage_Info>();

		try {
			JSONObject jObject = new JSONObject(response);
			String errStr = jObject.getString("errstr");
			if (errStr.equalsIgnoreCase("Data found.")) {
				JSONArray jData = jObject.getJSONArray("Data");
				for (int i = 0; i < jData.length(); i++) {
					JSONArray jValue = jData.getJSONObject(i).getJSONArray("Value");
					// Date of this day group, shared by every message in it.
					String Date = jData.getJSONObject(i).getString("Date");
					for (int j = 0; j < jValue.length(); j++) {

						if (database.checkMessageIdInGroupChatMessageTable(jValue.getJSONObject(j).getString("sms_id"), senderId)) {
							GroupMessage_Info messT = new GroupMessage_Info();
							messT.setMessage(jValue.getJSONObject(j).getString("message"));
							messT.setGp_id(jValue.getJSONObject(j).getString("group_id"));
							messT.setMode(jValue.getJSONObject(j).getString("mode"));
							messT.setDate(Date);
							messT.setFile(jValue.getJSONObject(j).getString("file"));
							messT.setMessageId(jValue.getJSONObject(j).getString("sms_id"));
							messT.setThumnail(jValue.getJSONObject(j).getString("thumbnail"));

							if (jValue.getJSONObject(j).getString("mode").equalsIgnoreCase("text")) {
								String messTemp = jValue.getJSONObject(j).getString("message");
								int k;
								for (k = 0; k < LetsConstant.smilesKeys.length; k++) {
									if (messTemp.contains(LetsConstant.smilesKeys[k])) {
										break;
									}
								}
								if (k < LetsConstant.smilesKeys.length) {
									messT.setContainSmiles(true);
								}
							}
							messT.setPercentage("-1");
							messT.setTimeInMillies(System.currentTimeMillis() + "");
							messT.setReciverId(senderId);
							messT.setSenderId(jValue.getJSONObject(j).getString("group_id"));
							messT.setIdCurrentUser(senderId);

							try {
								// sender_name is optional, and sender_id is shown when it is
								// absent. If sender_id is missing too, that throw escapes this
								// inner catch and ends the whole parse.
								messT.setSenderName(jValue.getJSONObject(j).getString("sender_name"));
							} catch (Exception e) {
								e.printStackTrace();
								messT.setSenderName(jValue.getJSONObject(j).getString("sender_id"));
							}

							messT.setWhichSenderSend(jValue.getJSONObject(j).getString("sender_id"));
							messT.setTime(convertUTCtoLocalTime(jValue.getJSONObject(j).getString("Time")));
							messT.setMessageId(jValue.getJSONObject(j).getString("sms_id"));
							messRec.add(messT);

							if (grpId == null)
								grpId = jValue.getJSONObject(j).getString("group_id");
						}
					}
				}
				messageR.setMessageT(messRec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageR;
	}

	/**
	 * Two error replies with success "0", matched on the exact errstr text ignoring case, put that
	 * errstr into the message id. Otherwise groupid and message_id are read as ints. gp_id is set
	 * first, so a reply lacking message_id still returns the group id.
	 */
	public GroupMessage_Info parseSendGroupIdResponse(String response) {

		GroupMessage_Info messageT = new GroupMessage_Info();
		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj != null) {
				if (jObj.getString("errstr").equalsIgnoreCase("This group id does not exist!")
						&& jObj.getString("success").equalsIgnoreCase("0")) {
					messageT.setMessageId(jObj.getString("errstr"));
				} else if (jObj.getString("errstr").equalsIgnoreCase("Unauthorised:You are not member of this group!")
						&& jObj.getString("success").equalsIgnoreCase("0")) {
					messageT.setMessageId(jObj.getString("errstr"));
				} else {
					messageT.setGp_id((jObj.getInt("groupid") + ""));
					messageT.setMessageId((jObj.getInt("message_id") + ""));
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return messageT;
	}

	/**
	 * Same as parseSendGroupIdResponse, plus success "3", which gives "no_credit" before any id is
	 * read. Here message_id is read first, so a reply missing groupid keeps the message id but
	 * gets no group id.
	 */
	public GroupMessage_Info parseGroupSendChatResponse(String response) {

		GroupMessage_Info messageT = new GroupMessage_Info();
		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj != null) {
				if (jObj.getString("errstr").equalsIgnoreCase("This group id does not exist!")
						&& jObj.getString("success").equalsIgnoreCase("0")) {
					messageT.setMessageId(jObj.getString("errstr"));
				} else if (jObj.getString("errstr").equalsIgnoreCase("Unauthorised:You are not member of this group!")
						&& jObj.getString("success").equalsIgnoreCase("0")) {
					messageT.setMessageId(jObj.getString("errstr"));
				} else if (jObj.getString("success").equalsIgnoreCase("3")) {
					messageT.setMessageId("no_credit");
				} else {
					messageT.setMessageId((jObj.getInt("message_id") + ""));
					messageT.setGp_id((jObj.getInt("groupid") + ""));
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return messageT;
	}

}
