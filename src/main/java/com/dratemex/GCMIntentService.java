package com.dratemex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bean.Friend_Is_chat;
import com.bean.GroupMessage_Info;
import com.bean.Group_Detail;
import com.bean.Message_Info;
import com.google.android.gcm.GCMBaseIntentService;
import com.dratemex.chatting.GroupMessageR;
import com.dratemex.chatting.Logger;
import com.dratemex.chatting.MessageR;
import com.dratemex.chatting.NetworkCall;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives GCM pushes and dispatches on "aps.type": it updates the local database, broadcasts
 * refresh actions to open screens, and posts a notification when the app is in the background.
 */
public class GCMIntentService extends GCMBaseIntentService {
	public static NotificationManager mNotificationManager;
	private final String ON_REGISTRERED = "onRegistrered";
	private Core_Database database;
	private LetsPreference myPreference;
	/**
	 * Written by worker threads and read by runnables posted to the main thread and by grpHandler.
	 */
	private int userCount;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onMessage(Context mContext, Intent intent) {

		myPreference = new LetsPreference(mContext);
		database = new Core_Database(this);
		// The payload must be JSON with an "aps" object holding "type". A missing or malformed
		// payload throws, and the outer catch drops the push.
		String response = intent.getStringExtra("payload");
		Logger.error(response);
		try {

			String userId = "", notificationTitle = "Let's";
			JSONObject jObject = new JSONObject(response);
			JSONObject obj = ((JSONObject) jObject.get("aps"));
			// for user and group
			String type = obj.getString("type");
			// The inner if/else is complete, so the following else-if binds to this outer test.
			// "user" and "group" read "userid", "group_del" reads "group_id", and every other type
			// reads "user_id". A missing key leaves userId as "".
			if (type.equalsIgnoreCase("user") || type.equalsIgnoreCase("group"))
				if (obj.has("userid"))
					userId = obj.getString("userid");
				else
					userId = "";

			// for group delete
			else if (type.equals("group_del"))
				if (obj.has("group_id"))
					userId = obj.getString("group_id");
				else
					userId = "";
			// for other
			else if (obj.has("user_id"))
				userId = obj.getString("user_id");
			else
				userId = "";
			// Nothing below runs unless a user is logged in. Only the sender id has been parsed by
			// this point.
			if (myPreference.getLogin()) {

				if (type.equalsIgnoreCase("user")) {
					String alert = obj.getString("alert");
					// An alert ending in ":" carries no text after the sender label, so " File" is
					// appended to show an attachment.
					if (alert.endsWith(":"))
						alert = alert + " File";
					myPreference.setConversationTabRefersh(true);
					String nameandvisiblestatus = database.isCheckFriendOrNot(
							myPreference.getUserId(), userId);

					String name = null, visibleStatus = null;
					if (nameandvisiblestatus != null) {
						// isCheckFriendOrNot returns "name@#visibleStatus", or null when the
						// sender is not stored locally. Without the "@#" part, visibleStatus stays
						// null.
						String[] nameVisible = nameandvisiblestatus.split("@#");
						name = nameVisible[0];
						if (nameVisible.length > 1)
							visibleStatus = nameVisible[1];
					}
					if (name != null) {
						// When this sender's chat is already open, no counts, fetch or
						// notification happen for this push.
						if (!userId.equalsIgnoreCase(ChatActivity.currentChatter)) {

							final boolean isNewFriend = database
									.setNoOfPushMess(myPreference.getUserId(),
											userId, obj.getInt("count"), true,
											"friend", "1");

							// userCount is a field read later by the posted runnable, so that
							// runnable sends whatever value the field holds when it runs.
							userCount = database.getNoOfPushMess(myPreference
									.getUserId());
							// The fetch runs on its own thread, so the notification below is built
							// without waiting for the messages to be stored.
							getChatFromWeb(userId, myPreference.getUserId(),
									name, visibleStatus);
							try {
								Handler refresh = new Handler(
										Looper.getMainLooper());
								// Posted to the main looper. The nested Handler is created inside
								// run(), so the delayed "fromMessageRecieve" broadcast also runs
								// on the main thread, one second after the count broadcast. It
								// only runs for a sender counted for the first time.
								refresh.post(new Runnable() {
									public void run() {
										Intent pushIntent = new Intent();
										pushIntent
												.setAction("conversation_count");
										pushIntent.putExtra("count", ""
												+ userCount);
										sendBroadcast(pushIntent);
										if (isNewFriend) {
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	Intent pushIntent = new Intent();
																	pushIntent
																			.setAction("fromMessageRecieve");
																	sendBroadcast(pushIntent);
																}
															}, 1000);
										}
									}
								});

								// getTotalNoOfPushMess returns "messages@conversations". For
								// example, "5@2" becomes "5 Messages from 2 coversation.", "3@1"
								// becomes "sent you 3 Messages" titled with the sender name, and
								// "1@1" keeps the alert but uses the name as title.
								String[] mess = database
										.getTotalNoOfPushMess(
												myPreference.getUserId())
										.split("@");
								// When the stored total is "0", the alert is prefixed with the
								// sender name. An empty alert becomes "sent <mode>", where mode is
								// read from the top-level payload, not from "aps".
								if (mess[0].equalsIgnoreCase("0")) {
									if (alert.length() > 0)
										alert = name + " : " + alert;
									else
										alert = name + " : sent "
												+ jObject.getString("mode");
								} else {
									if (mess[0].equalsIgnoreCase("1"))
										notificationTitle = name;
									else if (Integer.parseInt(mess[1]) == 1) {
										alert = "sent you " + mess[0]
												+ " Messages";
										notificationTitle = name;
									} else
										alert = mess[0] + " Messages from "
												+ mess[1] + " coversation.";
								}

								mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								final Notification notification = new Notification(
										R.drawable.lets_notification, alert,
										System.currentTimeMillis());
								// isAppOnForeground is called directly, not through execute(), so
								// the check runs synchronously on this thread.
								boolean isAppInForeground = new ForegroundCheckTask()
										.isAppOnForeground(mContext);
								if (!isAppInForeground) {
									if (type.equalsIgnoreCase("user")) {
										Intent notificationIntent = new Intent(
												this, ChatApplication.class);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										notificationIntent.putExtra(
												"sender_id",
												myPreference.getUserId());
										notificationIntent.putExtra(
												"receiver_id", userId);
										notificationIntent.putExtra("comefrom",
												"push");
										notificationIntent.putExtra("name",
												name);
										notificationIntent.putExtra(
												"openChat", mess[1]);
										notificationIntent.putExtra(
												"threadrun", true);
										// Request code 0 with FLAG_UPDATE_CURRENT makes each new
										// chat push overwrite the extras of the same
										// PendingIntent, so a tap opens the latest sender.
										PendingIntent contentIntent = PendingIntent
												.getActivity(
														this,
														0,
														notificationIntent,
														PendingIntent.FLAG_UPDATE_CURRENT);
										notification.setLatestEventInfo(
												getApplicationContext(),
												notificationTitle, alert,
												contentIntent);
										notification.flags |= Notification.FLAG_AUTO_CANCEL;
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
									// Each category has a fixed id: 1 for user chats, 2 for groups
									// and -1 for friend requests. A new push replaces the
									// category's previous notification instead of stacking.
									mNotificationManager.notify(1,
											notification);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (LetsConstant.isChatFriendListFront) {
								Intent pushIntent = new Intent();
								pushIntent.setAction("fromMessageRecieve");
								sendBroadcast(pushIntent);
							}
						}
					} else {
						// For an unknown sender that is not the current user, the profile is
						// fetched and stored. No notification is shown for this push.
						if (!userId.equalsIgnoreCase(myPreference.getUserId()))
							webServiceForGettingNewUser(userId);
					}
				}
				// This starts a new chain rather than continuing the "user" branch. A "user" push
				// matches none of the types below.
				if (type.equalsIgnoreCase("friend_request_sent")) {
					getConnectionRequest(myPreference.getUserId());

					boolean isAppInForeground = new ForegroundCheckTask()
							.isAppOnForeground(mContext);
					if (!isAppInForeground) {
						String alert = obj.getString("alert");
						mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(
								R.drawable.lets_notification,
								"New Friend Request", System.currentTimeMillis());
						notification.defaults |= Notification.DEFAULT_SOUND;
						Intent notificationIntent = new Intent(this,
								ChatApplication.class);
						notificationIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						notificationIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						notificationIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						notificationIntent.putExtra("comefrom",
								"push_friend_request");
						PendingIntent contentIntent = PendingIntent.getActivity(
								this, -1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(getApplicationContext(),
								notificationTitle, alert, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						mNotificationManager.notify(-1, notification);
					}
				} else if (type.equalsIgnoreCase("friend_request_rejected")
						|| type.equalsIgnoreCase("blocked")) {
					// The local friend row is removed before either broadcast, so receivers read
					// the updated database.
					database.rejectFriend(myPreference.getUserId(), userId);
					if (LetsConstant.isChatFront) {
						Intent pushIntent = new Intent();
						pushIntent.putExtra("userId", userId);
						pushIntent.setAction("fromFriendRequestRejectChat");
						sendBroadcast(pushIntent);
					} else {

						Intent pushIntent = new Intent();
						pushIntent.setAction("friends_response");
						sendBroadcast(pushIntent);
					}
				} else if (type.equalsIgnoreCase("delete_request_accepted")) {
					// When the chat screen is in front, local rows are left alone and only the
					// broadcast with userId is sent. The deletes happen only in the other branch.
					if (LetsConstant.isChatFront) {
						Intent pushIntent = new Intent();
						pushIntent.putExtra("userId", userId);
						pushIntent.setAction("fromFriendRequestRejectChat");
						sendBroadcast(pushIntent);
					} else {
						database.rejectFriend(myPreference.getUserId(), userId);
						database.deleteChatPerson(myPreference.getUserId(),
								userId);
						database.deleteFriendFromConversation(userId,
								myPreference.getUserId());
						Intent pushIntent = new Intent();
						pushIntent.setAction("fromFriendRequestReject");
						sendBroadcast(pushIntent);
					}
				} else if (type.equalsIgnoreCase("friend_request_accepted")) {
					database.friend_accept_update(myPreference.getUserId(),
							userId, 1);
					if (LetsConstant.isChatFront) {
						Intent pushIntent = new Intent();
						pushIntent.putExtra("userId", userId);
						pushIntent.setAction("fromFriendRequestAcceptChat");
						sendBroadcast(pushIntent);
					} else {
						Intent pushIntent = new Intent();
						pushIntent.setAction("friends_response");
						sendBroadcast(pushIntent);
					}
				} else if (type.equalsIgnoreCase("group_new")) {
					boolean isAppInForeground = new ForegroundCheckTask()
							.isAppOnForeground(mContext);
					if (isAppInForeground) {
						Intent pushIntent = new Intent();
						pushIntent.setAction("groupaddbroadcast");
						sendBroadcast(pushIntent);
						Intent pushIntent2 = new Intent();
						pushIntent2.setAction("group_count_broadcast");
						sendBroadcast(pushIntent2);
					}
				} else if (type.equalsIgnoreCase("group_del")) {
					// getString throws when "group_id" is absent. The outer catch then drops the
					// push before any delete runs.
					if (obj.getString("group_id") != null) {
						database.deleteGroup(obj.getString("group_id"),
								myPreference.getUserId());
						database.deleteMemberFromConversation(
								obj.getString("group_id"),
								myPreference.getUserId(), true);
						database.clearGroupChatHistory(myPreference.getUserId(),
								obj.getString("group_id"));
						boolean isAppInForeground = new ForegroundCheckTask()
								.isAppOnForeground(mContext);
						if (isAppInForeground) {
							Intent pushIntent = new Intent();
							pushIntent.setAction("groupeditBroadcast");
							pushIntent.putExtra("group_id",
									obj.getString("group_id"));
							sendBroadcast(pushIntent);
							Intent pushIntent2 = new Intent();
							pushIntent2.setAction("contact_count");
							sendBroadcast(pushIntent2);

							Handler han = new Handler(Looper.getMainLooper());
							han.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent pushIntentC = new Intent();
									pushIntentC.setAction("conversation_count");
									sendBroadcast(pushIntentC);
								}
							}, 1000);
						}
					}
				} else if (type.equalsIgnoreCase("group_mem")) {
					boolean isAppInForeground = new ForegroundCheckTask()
							.isAppOnForeground(mContext);
					if (isAppInForeground) {
						Intent pushIntent = new Intent();
						pushIntent.setAction("groupaddbroadcast");
						sendBroadcast(pushIntent);
						Intent pushIntent2 = new Intent();
						pushIntent2.setAction("contact_count");
						sendBroadcast(pushIntent2);
					}
				} else if (type.equalsIgnoreCase("group")) {
					String alert = obj.getString("alert");
					String name = obj.getString("sender_name");
					// For group pushes the "count" field holds the group id, so userId is
					// reassigned here and every later group call treats it as the group id.
					userId = obj.getString("count");
					if (!userId.equalsIgnoreCase(GroupChatActivity.currentGroupChatter)) {
						// A group not stored locally is fetched and saved by getGroupInformation,
						// which sets its push count itself. In that case no notification is shown.
						if (database.getGroupDetail(
								myPreference.getUserId(), userId) != null) {

							final boolean isNewGroup = database
									.setNoOfPushMess(myPreference.getUserId(),
											userId, 1, true, "group", "1");

							userCount = database.getNoOfPushMess(myPreference
									.getUserId());
							receiveGroupChat(userId, myPreference.getUserId());
							try {
								Handler refresh = new Handler(
										Looper.getMainLooper());
								refresh.post(new Runnable() {
									public void run() {
										Intent pushIntent = new Intent();
										pushIntent
												.setAction("conversation_count");
										pushIntent.putExtra("count", ""
												+ userCount);
										sendBroadcast(pushIntent);
										if (isNewGroup) {
											new Handler()
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	Intent pushIntent = new Intent();
																	pushIntent
																			.setAction("fromMessageRecieve");
																	sendBroadcast(pushIntent);
																}
															}, 1000);
										}
									}
								});

								String[] mess = database
										.getTotalNoOfPushMess(
												myPreference.getUserId())
										.split("@");
								if (mess[0].equalsIgnoreCase("0")) {
									alert = name + " : " + alert;
								} else {
									if (mess[0].equalsIgnoreCase("1"))
										notificationTitle = name;
									else if (Integer.parseInt(mess[1]) == 1) {
										alert = "sent you " + mess[0]
												+ " Messages";
										notificationTitle = name;
									} else
										alert = mess[0] + " Messages from "
												+ mess[1] + " coversation.";
								}
								mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								final Notification notification = new Notification(
										R.drawable.lets_notification, alert,
										System.currentTimeMillis());
								boolean isAppInForeground = new ForegroundCheckTask()
										.isAppOnForeground(mContext);
								if (!isAppInForeground) {
									if (type.equalsIgnoreCase("group")) {
										Intent notificationIntent = new Intent(
												this, ChatApplication.class);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										notificationIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										notificationIntent.putExtra(
												"sender_id",
												myPreference.getUserId());
										notificationIntent.putExtra(
												"receiver_id", userId);
										notificationIntent.putExtra("comefrom",
												"push");
										notificationIntent.putExtra("name",
												name);
										notificationIntent.putExtra(
												"openChat", mess[1]);
										notificationIntent.putExtra(
												"threadrun", true);
										PendingIntent contentIntent = PendingIntent
												.getActivity(
														this,
														0,
														notificationIntent,
														PendingIntent.FLAG_UPDATE_CURRENT);
										notification.setLatestEventInfo(
												getApplicationContext(),
												notificationTitle, alert,
												contentIntent);
										notification.flags |= Notification.FLAG_AUTO_CANCEL;
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
									mNotificationManager.notify(2,
											notification);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (LetsConstant.isChatFriendListFront) {
								Intent pushIntent = new Intent();
								pushIntent.setAction("fromMessageRecieve");
								sendBroadcast(pushIntent);
							}
						} else {
							getGroupInformation(userId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The registration id is kept in a static field so later requests can send it as the
		// device token.
		sendBroadcast(new Intent(ON_REGISTRERED));
		LetsConstant.mDeviceToken = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	/**
	 * Loads one user's profile and stores it as an accepted friend (friend status 1, accepted 1).
	 * A missing field throws, and the whole record is skipped.
	 */
	private void webServiceForGettingNewUser(final String userId) {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("task", "get_info"));
				pairs.add(new BasicNameValuePair("user_id", userId));
				String response = new NetworkConnection().networkHit(pairs,
						"https://services.chatapp.example/action.php");
				try {
					if (null != response) {
						JSONObject jObject = new JSONObject(response);
						if ((null != jObject)
								&& jObject.getString("errcode")
										.equalsIgnoreCase("0")) {
							JSONObject val_object = jObject
									.getJSONObject("user_info");
							Friend_Is_chat obj = new Friend_Is_chat();
							obj.setId(val_object.getString("id"));
							obj.setUserid(myPreference.getUserId());
							// Business accounts use the business name as first name with an empty
							// last name.
							if (val_object.getString("account_type")
									.equalsIgnoreCase("Business")) {
								obj.setLname("");
								obj.setFname(val_object
										.getString("busi_name"));
							} else {
								obj.setLname(val_object.getString("lname"));
								obj.setFname(val_object.getString("fname"));
							}
							obj.setImage(val_object.getString("image"));
							obj.setThumbimage(val_object.getString("thumb"));
							obj.setAboutMe(val_object.getString("about_me"));
							obj.setGender(val_object.getString("gender"));
							obj.setDob(val_object.getString("dob"));
							obj.setMood(val_object.getString("online"));
							obj.setAccount_type(val_object
									.getString("account_type"));
							obj.setDeviceToken(val_object
									.getString("device_token"));
							obj.setDeviceType(val_object
									.getString("device_type"));
							obj.setRating(val_object.getString("rating"));
							obj.setLatti(val_object.getDouble("lat"));
							obj.setLongti(val_object.getDouble("long"));
							obj.setCurrentBrAdd(val_object
									.getString("branch_add"));
							obj.setCurrentBrPhone(val_object
									.getString("branch_ph"));
							obj.setManagerName(val_object
									.getString("manager_name"));
							obj.setWebAddress(val_object.getString("web"));
							obj.setTypeOfBusiness(val_object
									.getString("type_busi"));
							obj.setTaxIDEINEq(val_object.getString("text_equi"));
							obj.setBusinessName(val_object
									.getString("busi_name"));
							obj.setBusinessEmail(val_object
									.getString("busi_email"));
							obj.setVisible_status(val_object
									.getString("visible_status"));
							obj.setIsFriendStatus(1);
							obj.setIsAccepted(1);
							database.saveFriendRequestList(obj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Stores every pending request with friend status 0 and one unread push. The request succeeds
	 * only when errcode is "0" and errstr is exactly "Contacts found.".
	 */
	private void getConnectionRequest(final String senderid) {
		new Thread() {
			@Override
			public void run() {
				Message myMessage1 = Message.obtain();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("request_type",
						"get_connection_request"));
				pairs.add(new BasicNameValuePair("user_id", senderid));
				String response = new NetworkConnection()
						.networkHit(pairs,
								"https://services.chatapp.example/connection_request.php");
				if (response != null) {
					try {
						JSONObject jObject = new JSONObject(response);
						if ((jObject != null)
								&& jObject.getString("errcode")
										.equalsIgnoreCase("0")
								&& jObject.getString("errstr").equalsIgnoreCase(
										"Contacts found.")) {
							JSONArray the_json_array = jObject
									.getJSONArray("result");
							if (the_json_array != null
									&& the_json_array.length() > 0) {
								int size = the_json_array.length();
								for (int i = 0; i < size; i++) {
									JSONObject val_object = the_json_array
											.getJSONObject(i);
									Friend_Is_chat obj = new Friend_Is_chat();
									obj.setId(val_object.getString("id"));
									obj.setUserid(senderid);
									if (val_object.getString("account_type")
											.equalsIgnoreCase("Business")) {
										obj.setLname("");
										obj.setFname(val_object
												.getString("busi_name"));
									} else {
										obj.setLname(val_object
												.getString("lname"));
										obj.setFname(val_object
												.getString("fname"));
									}
									obj.setImage(val_object.getString("image"));
									obj.setThumbimage(val_object
											.getString("thumb"));
									obj.setAccount_type(val_object
											.getString("account_type"));
									obj.setDeviceToken(val_object
											.getString("device_token"));
									obj.setDeviceType(val_object
											.getString("device_type"));
									obj.setCurrentBrAdd(val_object
											.getString("branch_add"));
									obj.setCurrentBrPhone(val_object
											.getString("branch_ph"));
									obj.setManagerName(val_object
											.getString("manager_name"));
									obj.setWebAddress(val_object
											.getString("web"));
									obj.setTypeOfBusiness(val_object
											.getString("type_busi"));
									obj.setTaxIDEINEq(val_object
											.getString("text_equi"));
									obj.setBusinessName(val_object
											.getString("busi_name"));
									obj.setBusinessEmail(val_object
											.getString("busi_email"));
									obj.setRating(val_object.getString("rating"));
									// Coordinates arrive as strings here and are parsed with
									// Double.valueOf. A non-numeric value throws and ends the loop
									// for all remaining entries.
									obj.setLatti(Double.valueOf(val_object
											.getString("lat")));
									obj.setLongti(Double.valueOf(val_object
											.getString("long")));
									obj.setImageAvPh(val_object
											.getString("photofrom"));
									obj.setGender(val_object.getString("gender"));
									obj.setThumbimage(val_object
											.getString("thumb"));
									obj.setMood(val_object.getString("online"));
									obj.setAboutMe(val_object
											.getString("about_me"));
									obj.setDob(val_object.getString("dob"));
									obj.setVisible_status(val_object
											.getString("visible_status"));
									obj.setIsFriendStatus(0);
									obj.setNoOfPush(1);
									database.saveFriendRequestList(obj);
									myMessage1.obj = "success";
								}
								// a Message can only be queued once
								handler.sendMessage(myMessage1);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						myMessage1.obj = "internet_connection_error";
					}
				} else {
					myMessage1.obj = "internet_connection_error";
				}
			}
		}.start();
	}

	private void getChatFromWeb(final String senderid,
			final String recieverid, final String name,
			final String visibleStatus) {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("senderid", senderid));
				pairs.add(new BasicNameValuePair("recieverid", recieverid));
				MessageR obj = new NetworkCall().receiveRequestForPush(pairs,
						"https://services.chatapp.example/receive-message.php");
				if (obj != null) {
					List<Message_Info> messageReceive = obj.getMessageT();
					for (int i = 0; i < messageReceive.size(); i++) {
						database.chatMessage(messageReceive.get(i));
						if (!messageReceive.get(i).getMode()
								.equalsIgnoreCase("text")) {
							// Non-text messages show "<mode> File" in the conversation list. The
							// date is stored as "date@#time".
							database.updateConversationBean(senderid,
									recieverid, messageReceive.get(i).getMode()
											+ " File", messageReceive.get(i)
											.getDate()
											+ "@#"
											+ messageReceive.get(i).getTime(),
									"Receive",
									System.currentTimeMillis() + "", "0", false);
						} else {
							database.updateConversationBean(
									senderid,
									recieverid,
									messageReceive.get(i).getMessage(),
									messageReceive.get(i).getDate()
											+ "@#"
											+ messageReceive.get(i).getTime(),
									"Receive", System.currentTimeMillis() + "",
									"0", false);
						}
					}
					Handler refresh = new Handler(Looper.getMainLooper());
					refresh.post(new Runnable() {
						public void run() {
							Intent pushIntent = new Intent();
							pushIntent.setAction("fromMessageRecieve");
							sendBroadcast(pushIntent);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Runs on its own thread. The database row is marked 1 when the transfer starts, 100 on
	 * completion, or -1 when cancelled.
	 */
	private void Download(final String sender_id, final String receiver_id,
			final String messId, final String time, final String urlFile,
			final String baseUrl) {
		new Thread() {
			public void run() {
				String url1 = "https://services.chatapp.example/" + urlFile;
				if ((url1 != null) && (url1.trim().length() > 0)) {
					// Everything up to the first "/" of urlFile is dropped. For example,
					// "uploads/a.jpg" is saved as "<external storage>/Let's Media/a.jpg".
					String filePath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/Let's Media/"
							+ urlFile.substring(urlFile.indexOf("/") + 1);
					File file = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/Let's Media");
					if ((!file.exists()) || !file.isDirectory()) {
						file.mkdirs();
					}
					InputStream input = null;
					OutputStream output = null;
					try {
						URL url = new URL(url1);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.connect();
						int fileLength = connection.getContentLength();
						input = new BufferedInputStream(
								url.openStream());
						output = new FileOutputStream(filePath);
						byte[] data = new byte[4096];
						long total = 0;
						int count;
						database.setFileDownLoad(messId, receiver_id,
								sender_id, time, "", 1);
						while ((count = input.read(data)) != -1) {
							total += count;
							// Worked example: 2048 bytes read of an 8192-byte file gives (2048 *
							// 100) / 8192 = 25.
							int progress = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
							Logger.error("File Progress:- " + progress);
							if (progress == 100) {
								database.setFileDownLoad(messId, receiver_id,
										sender_id, time, filePath, 100);
								if (LetsConstant.dataDownload
										.containsKey(messId))
									LetsConstant.dataDownload.remove(messId);
							} else {
								// A value of -10 in dataDownload is a cancel request. The row is
								// marked -1, the partial file is deleted, and the entry is removed
								// before leaving the loop.
								if (LetsConstant.dataDownload
										.containsKey(messId)
										&& LetsConstant.dataDownload
												.get(messId) == -10) {
									database.setFileDownLoad(messId,
											receiver_id, sender_id, time,
											filePath, -1);
									final File file1 = new File(filePath);
									if (file1.exists())
										file1.delete();
									LetsConstant.dataDownload.remove(messId);
									break;
								}
								// The latest percentage is kept per message id so other code can
								// read progress while the download runs.
								LetsConstant.dataDownload.put(messId, progress);
							}
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();
						if (count == -1 && fileLength <= 0) {
							database.setFileDownLoad(messId, receiver_id,
									sender_id, time, filePath, 100);
							LetsConstant.dataDownload.remove(messId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						database.setFileDownLoad(messId, receiver_id,
								sender_id, time, "", -1);
						LetsConstant.dataDownload.remove(messId);
					} finally {
						try {
							if (output != null)
								output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (input != null)
								input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * senderId is the group id and receiverId is the current user. The request maps them to
	 * "groupid" and "senderid" respectively.
	 */
	private void receiveGroupChat(final String senderId,
			final String receiverId) {
		new Thread() {
			@Override
			public void run() {
				try {
					String lastMessageIdTemp = database.getLastGroupMessageId(
							myPreference.getUserId(), senderId);

					// The refresh broadcast is posted before the network fetch, so listeners
					// redraw from the database as it was before this fetch.
					Handler refresh = new Handler(Looper.getMainLooper());
					refresh.post(new Runnable() {
						public void run() {
							Intent pushIntent = new Intent();
							pushIntent.setAction("fromMessageRecieve");
							sendBroadcast(pushIntent);
						}
					});
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("senderid", receiverId));
					pairs.add(new BasicNameValuePair("groupid", senderId));
					// With no stored last message id, "0" is sent so the server can start from the
					// beginning.
					pairs.add(new BasicNameValuePair("lastid",
							(lastMessageIdTemp == null ? "0" : lastMessageIdTemp)));
					GroupMessageR obj = new NetworkCall()
							.receiveGroupRequestForPush(
									pairs,
									"https://services.chatapp.example/receive-groupmessage.php",
									receiverId);
					if (obj != null) {
						List<GroupMessage_Info> messageReceive = obj
								.getMessageT();
						if (messageReceive.size() > 0) {
							if (!"".equals(messageReceive
									.get((messageReceive.size() - 1))
									.getMessageId()))

								lastMessageIdTemp = messageReceive
										.get((messageReceive.size() - 1))
										.getMessageId();
							for (int i = 0; i < messageReceive.size(); i++) {
								GroupMessage_Info objData = messageReceive
										.get(i);
								// Each message is tagged with the current user before saving so
								// the row belongs to that account.
								objData.setIdCurrentUser(receiverId);
								database.groupChatMessage(objData);
							}
							// The conversation preview is "SenderName: text" for text messages and
							// "SenderName: Mode" otherwise, always taken from the last message
							// received.
							if (messageReceive.get(messageReceive.size() - 1)
									.getMode().equalsIgnoreCase("Text"))
								database.updateConversationBean(
										senderId,
										receiverId,
										messageReceive
												.get(messageReceive.size() - 1)
												.getSenderName()
												+ ": "
												+ messageReceive.get(
														messageReceive.size()
																- 1)
														.getMessage(),
										messageReceive.get(
												messageReceive.size() - 1)
												.getDate(), "Receive",
										System.currentTimeMillis() + "",
										lastMessageIdTemp, true);
							else
								database.updateConversationBean(
										senderId,
										receiverId,
										messageReceive
												.get(messageReceive.size() - 1)
												.getSenderName()
												+ ": "
												+ messageReceive.get(
														messageReceive.size()
																- 1).getMode(),
										messageReceive.get(
												messageReceive.size() - 1)
												.getDate(), "Receive",
										System.currentTimeMillis() + "",
										lastMessageIdTemp, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Reads only the first element of "result". The saved group is flagged new and given one
	 * unread push.
	 */
	private void getGroupInformation(final String grpId) {
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("group_id", grpId));
					String response = new NetworkConnection()
							.networkHit(pairs,
									"https://services.chatapp.example/group_detail.php");
					if (response != null) {
						JSONObject jsnobj = new JSONObject(response);
						if (jsnobj.getInt("errcode") == 0) {
							JSONObject jsnbj = jsnobj.getJSONArray("result")
									.getJSONObject(0);
							Group_Detail obj = new Group_Detail();
							obj.setGp_id(grpId);
							obj.setCurrentUserId(myPreference.getUserId());
							obj.setGroup_image(jsnbj.getString("group_image"));
							obj.setGp_name(jsnbj.getString("name"));
							obj.setGp_member(jsnbj.getString("group_members"));
							obj.setGp_owner_id(jsnbj.getString("owner_id"));
							obj.setDate(jsnbj.getString("created_date"));
							obj.setIsNew(1);
							obj.setPublicPrivate(jsnbj.getString("is_public"));
							database.saveGroup(obj,
									myPreference.getUserId());

							database.setNoOfPushMess(
									myPreference.getUserId(), grpId, 1, true,
									"group", "1");
							userCount = database.getNoOfPushMess(myPreference
									.getUserId());
							message.obj = "success";
						} else
							message.obj = "fail";
					} else
						message.obj = "fail";
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = "fail";
				}
				grpHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * This handler is created with the service instance, so handleMessage runs on the thread that
	 * constructed the service. On success it triggers three list refreshes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equals("success")) {

				Intent pushIntent = new Intent();
				pushIntent.setAction("contact_count");
				sendBroadcast(pushIntent);
				Intent pushIntent1 = new Intent();
				pushIntent1.setAction("contact_count_broadcast");
				sendBroadcast(pushIntent1);
				Intent pushIntent2 = new Intent();
				pushIntent2.setAction("friends_response");
				sendBroadcast(pushIntent2);
			}
		}
	};

	/**
	 * Every path in getGroupInformation sends a message, but only "success" broadcasts the updated
	 * conversation count.
	 */
	private Handler grpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equals("success")) {
				Intent pushIntent = new Intent();
				pushIntent.setAction("conversation_count");
				pushIntent.putExtra("count", "" + userCount);
				sendBroadcast(pushIntent);
			}
		}
	};

	/**
	 * The callers in this class only use isAppOnForeground directly. doInBackground is the entry
	 * point when the task is executed.
	 */
	private class ForegroundCheckTask extends
			AsyncTask<Context, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Context... params) {
			final Context context = params[0].getApplicationContext();
			return isAppOnForeground(context);
		}

		/**
		 * Returns true only when a process whose name equals the package name is at
		 * IMPORTANCE_FOREGROUND. A null process list counts as background.
		 */
		boolean isAppOnForeground(Context context) {
			boolean foreground = false;
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null) {
				return foreground;
			}
			final String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					foreground = true;
				}
			}
			return foreground;
		}
	}
}
