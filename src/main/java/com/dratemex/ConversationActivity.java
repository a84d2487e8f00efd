/*
 * Shows the signed-in user's conversations, one-to-one and group, as a list read from the local
 * database, with a name search above it. fetchFromDb loads and sorts rows on a background thread,
 * fills whichever of two buffers is not on screen, then signals mHandlerUpdateListview, which
 * points friends_list_chat at that buffer and refreshes the adapter at most once per 400 ms.
 * Fetches are started from onCreate, onResume, the friends web service callback, the
 * "fromMessageRecieve" broadcast and a confirmed delete. Tapping a row opens the chat screen,
 * tapping a name opens group settings or a profile, and a long press offers deletion.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.ConversationTabBean;
import com.bean.Friend_Is_chat;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.GetSmilesText;
import com.dratemex.preference.LetsPreference;
import com.dratemex.webservice.GetFriends_Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

public class ConversationActivity extends Activity implements OnClickListener {
	private Button btnBack, btnDone,btnDone1;
	private ListView listView, listSearch;
	private EditText edSearch;
	private Button btnSearchClose;
	private TextView tvTitle;
	private Core_Database database;
	private LetsPreference myPreference;
	/**
	 * The list the main adapter reads from; it is only ever reassigned to friends_list1 or
	 * friends_list2 by the handler, on the main thread.
	 */
	private List<ConversationTabBean> friends_list_chat = new ArrayList<ConversationTabBean>();
	/**
	 * Scratch reference for the raw database result inside the fetch thread; the adapters never
	 * read it.
	 */
	private List<ConversationTabBean> friends_list = new ArrayList<ConversationTabBean>();
	/**
	 * First display buffer, shown while listAdapter is 2 and refilled from the main thread while
	 * listAdapter is 0 or 1.
	 */
	private  List<ConversationTabBean> friends_list1 = new ArrayList<ConversationTabBean>();
	/**
	 * Second display buffer, shown while listAdapter is 1 and refilled while listAdapter is 2.
	 */
	private List<ConversationTabBean> friends_list2 = new ArrayList<ConversationTabBean>();
	/**
	 * Rows whose names match the search text, rebuilt on each text change and read by
	 * SerachConversationAdapter.
	 */
	private List<ConversationTabBean> searchList = new ArrayList<ConversationTabBean>();
	private String senderId;
	private Typeface typeface;
	/**
	 * True while a fetch thread is working; read and set under the activity's monitor so at most
	 * one fetch runs at a time.
	 */
	private boolean isResetList;
	private SerachConversationAdapter adapter1;
	private ConversationListAdapter adapter;
	/**
	 * Which buffer is on screen: 0 means none yet, 2 means friends_list1, 1 means friends_list2.
	 */
	private int listAdapter = 0;
	/**
	 * Time of the last buffer swap, used for the 400 ms throttle.
	 */
	private long time = 0;
	/**
	 * Set to 1 each time this screen opens a chat; nothing in this class resets it.
	 */
	public static int chatCome = 0;
	private TextView noConversation;
	private NumberOfPushBoardCast numberOfPushBoardCast;
	/**
	 * Created on the main thread, so its messages and posted runnables run there, in the order
	 * they were queued.
	 */
	private final Handler mHandlerUpdateListview = new Handler() {
		public void handleMessage(Message msg) {
				// Swap between the two buffers filled by fetchFromDb, at most every 400 ms
				if ((System.currentTimeMillis() - time) > 400) {
					// Trace: the first fetch fills friends_list1 while listAdapter is 0, and this
					// branch then shows friends_list1 and sets 2; the next fetch fills
					// friends_list2, and the else branch shows it and sets 1.
					if (listAdapter == 0 || listAdapter == 1) {
						listAdapter = 2;
						friends_list_chat = friends_list1;
					} else if (listAdapter == 2) {
						listAdapter = 1;
						friends_list_chat = friends_list2;
					}
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					time = System.currentTimeMillis();
					// The empty-state text is toggled from the count of the list just swapped in.
					if (adapter.getCount() == 0) {
						noConversation.setVisibility(View.VISIBLE);
					} else {
						noConversation.setVisibility(View.GONE);
					}
				} else {
					// A fetch that lands within the 400 ms is made again once they are over, so
					// the newest data still reaches the screen.
					postDelayed(new Runnable() {
						public void run() {
							fetchFromDb();
						}
					}, 400);
				}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		setUpAllViews();
		btnDone.setVisibility(View.VISIBLE);
		btnDone1.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.chat));
		tvTitle.setTypeface(typeface);
		listView = (ListView)findViewById(R.id.chated_friend_list);
		database = new Core_Database(this);
		tvTitle.setTypeface(typeface);
		myPreference = new LetsPreference(this);
		senderId = myPreference.getUserId();
		// The list stays hidden until the first buffer swap in the handler makes it visible.
		listView.setVisibility(View.GONE);
		// The fetch may start before adapter is created below, because the handler that uses
		// adapter only runs on the main thread after onCreate returns.
		fetchFromDb();
		
		btnDone.setOnClickListener(this);
		btnDone.setBackgroundResource(R.drawable.conversation_icon);
		btnSearchClose.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		/**
		 * set adapter
		 */
		adapter = new ConversationListAdapter();
		/**
		 * Service
		 */
		new GetFriends_Service(this, gmListener).execute(
				new String[] { senderId, "lets_contacts" });
		
		listView.setAdapter(adapter);

		
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Case-insensitive substring match of the query against each shown name, using the
				// default locale.
				int textlength = edSearch.getText().length();
				if (textlength > 0) {
					listSearch.setVisibility(View.VISIBLE);
					btnSearchClose.setVisibility(View.VISIBLE);
					searchList.clear();
					for (int i = 0; i < friends_list_chat.size(); i++) {
						// Names shorter than the query cannot contain it, so they are skipped
						// before lowercasing.
						if (textlength <= friends_list_chat.get(i).getName()
								.length()) {
							if (textlength > 0
									&& friends_list_chat
											.get(i)
											.getName()
											.toLowerCase(Locale.getDefault())
											.contains(
													edSearch.getText().toString()
															.toLowerCase(
																	Locale.getDefault()))) {
								searchList.add(friends_list_chat.get(i));
							}
						}
					}
					if ((searchList != null && searchList.size() > 0) || textlength > 0) {
						// A fresh adapter is set on each change, so listSearch always reflects the
						// current searchList.
						adapter1 = new SerachConversationAdapter();
						listSearch.setAdapter(adapter1);
					}
				} else {
					listSearch.setVisibility(View.GONE);
					btnSearchClose.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {  }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		// One receiver is registered for two actions; the single unregisterReceiver in onDestroy
		// removes both registrations.
		numberOfPushBoardCast = new NumberOfPushBoardCast();
		registerReceiver(numberOfPushBoardCast, new IntentFilter(
				"fromMessageRecieve"));
		registerReceiver(numberOfPushBoardCast, new IntentFilter(
				"conversation_count"));
	}
	private void setUpAllViews(){
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnDone1 = (Button) findViewById(R.id.btn_done1);
		tvTitle = (TextView) findViewById(R.id.title);
		typeface = Typeface
				.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
	
		edSearch = (EditText) findViewById(R.id.ed_Search);
		btnSearchClose = (Button) findViewById(R.id.clearText);
		noConversation = (TextView) findViewById(R.id.no_active_conversation);
		listSearch = (ListView) findViewById(R.id.content_list_listview);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set while this screen is in the foreground and cleared in onPause.
		LetsConstant.isChatFriendListFront = true;
		fetchFromDb();

	}

	@Override
	protected void onPause() {
		super.onPause();
		LetsConstant.isChatFriendListFront = false;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(numberOfPushBoardCast);

	}

	/**
	 * Called when the activity has detected the user's press of the back key.
	 */
	public void onBackPressed() {
		// Back switches the app's tab host to its first tab instead of finishing this activity.
		ChatApplication.tabs.setCurrentTab(0);
	}

	/**
	 * The dialog, which is used to delete a chat friend.
	 * 
	 * @param msg
	 *            : It contains the message, which is shown.
	 */
	private void deleteFriendDialog(String msg, final String receiverId,
			final int noOfPush, final boolean isGroup, final int pos) {
		// The dialog is built on the parent activity, which hosts this one as a tab child (see the
		// TabGroupActivity cast in onClick).
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(msg);

		alertDialog.setPositiveButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// The button labelled "Yes" is the one that runs the deletion; the "No" button only closes
		// the dialog.
		alertDialog.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Deletion runs only when the shown list has rows.
						if (friends_list_chat.size() > 0) {
							// Groups have their history cleared in the background before the
							// membership row is removed; one-to-one chats are marked not-chatting
							// and the membership row is removed before their messages are deleted
							// in the background.
							if (isGroup) {
								deleteGroupChat(receiverId);
								database.deleteMemberFromConversation(
										receiverId, myPreference.getUserId(),
										true);
							} else {
								database.setChatFalse(senderId, receiverId,true);
								database.deleteMemberFromConversation(
										receiverId, myPreference.getUserId(),
										false);
								deleteOneToOneChat(receiverId);
							}
							// The reload reflects whatever the database holds when the fetch
							// thread reads it.
							fetchFromDb();
						}

					}
				});
		alertDialog.show();
	}

	/**
	 * Convert the Millisecond time into (day, hour, min and sec) and keep
	 * only the largest unit.
	 */
	private String calculateLastMessageTime(long lastMess, String sentReceive) {
		// Example: a gap of 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and only the first
		// non-zero unit is kept, so the result is the row's prefix followed by ": 1 Hour".
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastMess;
		if (diff > 0) {
			int seconds = (int) (diff / 1000) % 60;
			int minutes = (int) ((diff / (1000 * 60)) % 60);
			int hours = (int) ((diff / (1000 * 60 * 60)) % 24);
			// Days do not wrap, so a gap of 400 days shows as "400 Day".
			int days = (int) (diff / (1000 * 60 * 60 * 24));
			// Units are added largest first, so index 0 holds the largest non-zero unit.
			ArrayList<String> timeArray = new ArrayList<String>();
			if (days > 0) {
				timeArray.add(String.valueOf(days) + " Day");
			}
			if (hours > 0) {
				timeArray.add(String.valueOf(hours) + " Hour");
			}
			if (minutes > 0) {
				timeArray.add(String.valueOf(minutes) + " Min");
			}
			if (seconds > 0) {
				timeArray.add(String.valueOf(seconds) + " Sec");
			}
			String time = "";
			if (timeArray.size() > 0) {
				time = timeArray.get(0);
			}

			// A gap under one second leaves every unit at zero, so "0 Sec" is shown.
			if (time == "") {
				time = "0 Sec";
			}
			return sentReceive + ": " + time;
		} else {
			// A timestamp equal to or later than the current time yields an empty string.
			return "";
		}
	}

	/**
	 * Removes the one-to-one conversation from DB in a background thread.
	 * 
	 * @param receiverId
	 */
	private void deleteOneToOneChat(final String receiverId) {
		// The delete runs on its own thread; the caller does not wait for it to finish.
		new Thread() {
			public void run() {
				database.deleteChatPerson(senderId, receiverId);
			}
		}.start();
	}

	private void deleteGroupChat(final String grpId) {
		new Thread() {
			public void run() {
				database.clearGroupChatHistory(senderId, grpId);
			}
		}.start();

	}

	/**
	 * Thread which is used to fetch the records from DB.
	 */
	@SuppressWarnings("unchecked")
	private void fetchFromDb() {
		new Thread() {
			public void run() {
				try {
				boolean running;
				// Test-and-set under the activity's monitor: only the thread that sees false goes
				// on to fetch.
				synchronized (ConversationActivity.this) {
					running = isResetList;
					isResetList = true;
				}
				// A call made while another fetch is running is dropped rather than queued; the
				// handler's 400 ms retry and later events cover newer changes.
				if (!running) {
					friends_list.clear();
					friends_list = database
							.getAllPersonListGroup(senderId);
					// Rows are sorted newest first by the comparator at the end of this class.
					Collections.sort(friends_list,new sortConversationTab());
					final List<ConversationTabBean> fetched = new ArrayList<ConversationTabBean>();
					// Rows flagged as deleted are left out of the displayed list.
					if (friends_list != null && friends_list.size() > 0) {
						for (int i = 0; i < friends_list.size(); i++) {
							if (!friends_list.get(i).isDeleted()) {
								fetched.add(friends_list.get(i));
							}
						}
					}
					// The buffer is cleared and refilled on the main thread, where listAdapter
					// is flipped.
					mHandlerUpdateListview.post(new Runnable() {
						public void run() {
							if (listAdapter == 2) {
								friends_list2.clear();
								friends_list2.addAll(fetched);
							} else {
								friends_list1.clear();
								friends_list1.addAll(fetched);
							}
						}
					});

					// The unread count is sent as the message payload, and the message triggers
					// the buffer swap.
					int userCount = database.getNoOfPushMess(myPreference.getUserId());
					Message myMessage = Message.obtain();
					myMessage.obj = "" + userCount;
					mHandlerUpdateListview.sendMessage(myMessage);
					// Also reset if the fetch throws a ConcurrentModificationException, so later
					// fetches still run.
					synchronized (ConversationActivity.this) {
						// Clearing the flag lets the next fetchFromDb call run.
						isResetList = false;
					}
				}
				}catch (ConcurrentModificationException ex) {
					ex.printStackTrace();
					synchronized (ConversationActivity.this) {
						isResetList = false;
					}
				}
			}
		}.start();
	}

	/*
	 * 
	 * Click event are there for Views based on its Id
	 */
	@Override
	public void onClick(View v) {
		// Clearing the text also hides the search list through the text watcher.
		if (v.equals(btnSearchClose)) {
			edSearch.setText("");
			hideKeyboard();
		} else if (v.equals(btnBack)) {
			hideKeyboard();
			ChatApplication.tabs.setCurrentTab(0);

		} else if (v.equals(btnDone)) {
			// The contacts screen is started inside the parent tab group, so it stays in this tab.
			Intent intent = new Intent(getParent(),
					LetsContactsActivity.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"Lets_Conversation", intent);
		}
	}

	private void hideKeyboard() {
		IBinder aBinder = edSearch.getApplicationWindowToken();
		InputMethodManager aInput = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		aInput.hideSoftInputFromWindow(aBinder, 0);
	}

	/**
	 * GetFriends_Service listener to implement for set response from server
	 */
	private GetFriends_Service.ChatApplicationListener gmListener = new GetFriends_Service.ChatApplicationListener() {
		@Override
		public void setNotification(String response) {
			fetchFromDb();
		}
	};

	/**
	 * The Adapter class extends with BaseAdapter and it is used to show the
	 * conversation list.
	 */
	private class ConversationListAdapter extends BaseAdapter {
		private View view;
		private LayoutInflater li = getLayoutInflater();

		public ConversationListAdapter() {
		}

		@Override
		public int getCount() {
			return friends_list_chat.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused, so every field is set or hidden again on each call.
			if (convertView != null) {
				view = convertView;
			} else {
				view = li.inflate(R.layout.conversation_tab_list_row_view, null, false);
			}
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView lastMessage = (TextView) view.findViewById(R.id.lastMessage);
			TextView lastMessTime = (TextView) view.findViewById(R.id.lastMessTime);
			TextView  noOfPush = (TextView) view.findViewById(R.id.pushCounter);
			noOfPush.setVisibility(View.VISIBLE);
			lastMessage.setVisibility(View.VISIBLE);
			name.setText(friends_list_chat.get(position).getName());
			// The unread badge is shown only for a positive count.
			if (friends_list_chat.get(position).getNoOfPush() > 0) {
				noOfPush.setText(String.valueOf(friends_list_chat.get(
						position).getNoOfPush()));
			}else{
				noOfPush.setVisibility(View.GONE);
			}
			// A non-blank last message is rendered with smiley images; a null or blank one shows
			// "No Message".
			if (friends_list_chat.get(position).getLastMessage() != null && friends_list_chat.get(position).getLastMessage().trim().length() != 0) {
				Spannable mes = GetSmilesText.getSmiledText(getParent(),
						friends_list_chat.get(position).getLastMessage());
				lastMessage.setText(mes);
			}
			else{
				lastMessage.setText("No Message");
			}
		
			if (friends_list_chat.get(position).isGroup()) {
				view.setTag(position);
				// The relative time is shown only for a positive timestamp, otherwise the field is
				// emptied.
				if(friends_list_chat.get(position).getTimeInMillies()>0){
				lastMessTime.setText(calculateLastMessageTime(
						friends_list_chat.get(position).getTimeInMillies(),
						friends_list_chat.get(position).getFromWhere()));
				}
				else{
					lastMessTime.setText("");
				}
			} else {
				view.setTag(position);
				if(friends_list_chat.get(position).getTimeInMillies()>0){
				lastMessTime.setText(calculateLastMessageTime(
						friends_list_chat.get(position).getTimeInMillies(),
						friends_list_chat.get(position).getFromWhere()));
				}else{
					lastMessTime.setText("");
				}
		
				
			}
		// The name view carries its own position tag so that tapping the name opens a different
		// screen from tapping the row.
		name.setTag(position);
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					LetsConstant.isPause = false;
					if (friends_list_chat.get(position).isGroup()) {
						Intent intentReq = new Intent(getParent(),
								EditGroupActivity.class);
						intentReq.putExtra("isGroupNameUpdate",
								friends_list_chat.get(position)
										.isGroupNameUpdate());
						intentReq.putExtra("groupName", friends_list_chat.get(position).getName());
						intentReq.putExtra("groupMembers",
								friends_list_chat.get(position).getGroupMemberIds());
						intentReq.putExtra("group_owner_id",
								friends_list_chat.get(position).getGroupOwnerId());
						intentReq.putExtra("group_image",
								friends_list_chat.get(position).getGroupImage());
						intentReq.putExtra("grpNotification",
								friends_list_chat.get(position).getGroupNotification() == null ? "1" : friends_list_chat.get(position).getGroupNotification());
						intentReq.putExtra("sender_id", senderId);
						intentReq.putExtra("receiver_id", friends_list_chat
								.get(position).getUserid());
						 intentReq.putExtra("isPublicPrivate", friends_list_chat
					                .get(position).getIsPublicPrivate());
						startActivity(intentReq);
					} else {

						LetsConstant.conersationTabViewProfile = true;
						Intent intentReq = new Intent(ConversationActivity.this,
								OtherUserProfileActivityTemp.class);
						// The friend record is read from the database on the main thread before
						// the profile opens.
						Friend_Is_chat object = database.getFriendsInfo(senderId, friends_list_chat
								.get(position).getUserid());
						intentReq.putExtra("user_data", object);
						startActivity(intentReq);
					}	
				
				}
			});
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!v.getTag().toString().equalsIgnoreCase("Pending")) {
						int position = Integer.parseInt(v.getTag().toString());
						// Marks that a chat was opened from this screen, and the preference set
						// after startActivity asks for the conversation tab to refresh.
						chatCome = 1;
						LetsConstant.isPause = false;
						String sender_id = senderId;
						String receiver_id = friends_list_chat.get(position).getUserid();
						Intent intent;
						if (friends_list_chat.get(position).isGroup()) {
							 intent = new Intent(ConversationActivity.this,
									GroupChatActivity.class);
							intent.putExtra("isGroupNameUpdate",
									friends_list_chat.get(position)
											.isGroupNameUpdate());
							intent.putExtra("group_image",
									friends_list_chat.get(position)
											.getGroupImage());
							intent.putExtra("grpNotification",
									friends_list_chat.get(position)
											.getGroupNotification());
							intent.putExtra("isPublicPrivate",
									friends_list_chat.get(position)
											.getIsPublicPrivate());
							intent.putExtra("members_ids",
									friends_list_chat.get(position)
											.getGroupMemberIds());
							intent.putExtra("group_owner_id",
									friends_list_chat.get(position)
											.getGroupOwnerId());
							intent.putExtra("isGroupNameUpdate",
									friends_list_chat.get(position)
											.isGroupNameUpdate());
							intent.putExtra("lastMessageId",
									friends_list_chat.get(position)
											.getLastMessageId());
							
							intent.putExtra("fromWhere", "conversation");
						}else{
							intent = new Intent(ConversationActivity.this,
									ChatActivity.class);
						}
						intent.putExtra("receiverName", friends_list_chat.get(
								position).getName());
						intent.putExtra("sender_id", sender_id);
						intent.putExtra("type", friends_list_chat.get(
								position).getAccountType());
						intent.putExtra("from", "chat_frie_req");
						intent.putExtra("receiver_id", receiver_id);
						intent.putExtra("threadrun", true);
						startActivity(intent);
						myPreference.setConversationTabRefersh(true);
					
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (!v.getTag().toString().equalsIgnoreCase("Pending")) {
						int pos = Integer
								.parseInt(v.getTag().toString());
						// The confirmation text differs for groups and one-to-one chats; both pass
						// the row's user id to the dialog.
						if (friends_list_chat.get(pos).isGroup()) {
							deleteFriendDialog(
									"This Group "
											+ friends_list_chat.get(
													pos).getName()
											+ " will delete the conversation entry  ?",
									friends_list_chat.get(pos)
											.getUserid(),
									friends_list_chat.get(pos)
											.getNoOfPush(), true, pos);
						} else {
							deleteFriendDialog(
									"Do you want to delete the conversation entry with "
											+ friends_list_chat.get(
													pos).getName()
											+ " ?",
									friends_list_chat.get(pos)
											.getUserid(),
									friends_list_chat.get(pos)
											.getNoOfPush(), false, pos);

						}

					}
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			return view;
		}
	}
	/*
	 * Refreshes the list when a new message arrives and opens the requested
	 * chat when asked to by broadcast
	 */
	private class NumberOfPushBoardCast extends BroadcastReceiver {
		/**
		 * "fromMessageRecieve" reloads the list; "conversation_count" with the extra "openchat"
		 * set to true opens the given conversation directly.
		 */
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"fromMessageRecieve")) {
				fetchFromDb();

			} else if (intent.getAction().equals("conversation_count")) {
				if(intent.getExtras()!=null && intent.getExtras().getBoolean("openchat")){
					String receiver_id =intent.getExtras().getString("receiver_id");
					// If no conversation matches receiver_id, nothing is opened.
					ConversationTabBean f_couchBean = database.fetchConversationTabBean(senderId, receiver_id);
					if(f_couchBean!=null){
						chatCome = 1;
						LetsConstant.isPause = false;
						String sender_id = senderId;
						Intent intent1;
						if (f_couchBean.isGroup()) {
							intent1 = new Intent(ConversationActivity.this,
									GroupChatActivity.class);
							intent1.putExtra("isGroupNameUpdate",
									f_couchBean.isGroupNameUpdate());
							intent1.putExtra("group_image",
									f_couchBean.getGroupImage());
							intent1.putExtra("grpNotification",
									f_couchBean.getGroupNotification());
							intent1.putExtra("isPublicPrivate",
									f_couchBean.getIsPublicPrivate());
							intent1.putExtra("members_ids",
									f_couchBean.getGroupMemberIds());
							intent1.putExtra("group_owner_id",
									f_couchBean.getGroupOwnerId());
							intent1.putExtra("isGroupNameUpdate",
									f_couchBean.isGroupNameUpdate());
							intent1.putExtra("lastMessageId",
									f_couchBean.getLastMessageId());
							
							intent1.putExtra("fromWhere", "conversation");
						}else{
							intent1 = new Intent(ConversationActivity.this,
									ChatActivity.class);
						}
						intent1.putExtra("receiverName", f_couchBean.getName());
						intent1.putExtra("sender_id", sender_id);
						intent1.putExtra("type", f_couchBean.getAccountType());
						intent1.putExtra("from", "chat_frie_req");
						intent1.putExtra("receiver_id", receiver_id);
						intent1.putExtra("threadrun", true);
						startActivity(intent1);
					}
				}
			}
		}
	}
	
	/**
	 * The Adapter class extends with BaseAdapter and it is used to show the
	 * search results.
	 */
	private class SerachConversationAdapter extends BaseAdapter {
		private View view;
		private LayoutInflater li = getLayoutInflater();

		public SerachConversationAdapter() {
		}

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView != null) {
				view = convertView;
			} else {
				view = li.inflate(R.layout.conversation_tab_list_row_view, null, false);
			}
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView lastMessage = (TextView) view.findViewById(R.id.lastMessage);
			TextView lastMessTime = (TextView) view.findViewById(R.id.lastMessTime);
			TextView  noOfPush = (TextView) view.findViewById(R.id.pushCounter);
			
			
			noOfPush.setVisibility(View.VISIBLE);
			lastMessage.setVisibility(View.VISIBLE);
			// Every optional field is made visible first, because a recycled row may have hidden
			// it.
			lastMessTime.setVisibility(View.VISIBLE);
			name.setText(searchList.get(position).getName());
		
			if (searchList.get(position).getNoOfPush() > 0) {
				noOfPush.setText(String.valueOf(searchList.get(
						position).getNoOfPush()));
			}else{
				noOfPush.setVisibility(View.GONE);
			}
			if (searchList.get(position).getLastMessage() != null && searchList.get(position).getLastMessage().trim().length() != 0) {
				Spannable mes = GetSmilesText.getSmiledText(getParent(),
						searchList.get(position).getLastMessage());
				lastMessage.setText(mes);
			}
			else{
				lastMessage.setText("No Message");
			}
		
			if (searchList.get(position).isGroup()) {
				view.setTag(position);
			// Group results use the last update time and hide the time field when it is zero.
			if(searchList.get(position).getLastUpdateTime()!=0){
				lastMessTime.setText(calculateLastMessageTime(
						searchList.get(position).getLastUpdateTime(),
						searchList.get(position).getFromWhere()));
			}
				else{
					lastMessTime.setVisibility(View.GONE);
				}
			} else {
				lastMessTime.setVisibility(View.VISIBLE);
				view.setTag(position);
				// One-to-one results need both a prefix and a positive timestamp to show a time.
				if(searchList.get(position).getFromWhere()!=null && searchList.get(position).getTimeInMillies()>0){
				lastMessTime.setText(calculateLastMessageTime(
						searchList.get(position).getTimeInMillies(),
						searchList.get(position).getFromWhere()));
				}else{
					lastMessTime.setText("");
				}
		
				
			}
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!v.getTag().toString().equalsIgnoreCase("Pending")) {
						int position = Integer.parseInt(v.getTag().toString());
						chatCome = 1;
						LetsConstant.isPause = false;
						String sender_id = senderId;
						String receiver_id = searchList.get(position).getUserid();
						Intent intent;
						if (searchList.get(position).isGroup()) {
							 intent = new Intent(ConversationActivity.this,
									GroupChatActivity.class);
							intent.putExtra("isGroupNameUpdate",
									searchList.get(position)
											.isGroupNameUpdate());
							intent.putExtra("group_image",
									searchList.get(position)
											.getGroupImage());
							intent.putExtra("grpNotification",
									searchList.get(position)
											.getGroupNotification());
							intent.putExtra("isPublicPrivate",
									searchList.get(position)
											.getIsPublicPrivate());
							intent.putExtra("members_ids",
									searchList.get(position)
											.getGroupMemberIds());
							intent.putExtra("group_owner_id",
									searchList.get(position)
											.getGroupOwnerId());
							intent.putExtra("isGroupNameUpdate",
									searchList.get(position)
											.isGroupNameUpdate());
							intent.putExtra("lastMessageId",
									searchList.get(position)
											.getLastMessageId());
							
							intent.putExtra("fromWhere", "conversation");
						}else{
							intent = new Intent(ConversationActivity.this,
									ChatActivity.class);
						}
						intent.putExtra("receiverName", searchList.get(
								position).getName());
						intent.putExtra("sender_id", sender_id);
						intent.putExtra("from", "chat_frie_req");
						intent.putExtra("receiver_id", receiver_id);
						intent.putExtra("threadrun", true);
						startActivity(intent);
						myPreference.setConversationTabRefersh(true);
						// Clearing the search text makes the watcher hide the search list and
						// close button.
						edSearch.setText("");
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves long presses on search rows unhandled.
					return false;
				}
			});
			return view;
		}
	}
	
	/**
	 * Orders rows for fetchFromDb; example: timestamps 5000 and 3000 put the 5000 row first, and
	 * two rows at 5000 with 3 and 1 unread put the one with 3 first.
	 */
	private class sortConversationTab implements Comparator<ConversationTabBean> {

		@Override
		public int compare(ConversationTabBean a, ConversationTabBean b) {

			// Newest first; at equal times the one with more unread messages comes first.
			if (b.getTimeInMillies() != a.getTimeInMillies()) {
				return b.getTimeInMillies() < a.getTimeInMillies() ? -1 : 1;
			}
		
			// Returns 0 only when both timestamp and unread count are equal, which keeps their
			// order from the database since Collections.sort is stable.
			return b.getNoOfPush() < a.getNoOfPush() ? -1 : b.getNoOfPush() == a.getNoOfPush() ? 0 : 1;


		}
	}

	
}
