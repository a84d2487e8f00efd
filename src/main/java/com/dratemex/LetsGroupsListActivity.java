/*
 * Shows the signed-in user's groups in a list, with a search box that filters them by name into a
 * second list laid over it. Groups arrive two ways: a background thread reads them from the local
 * database, and GetGroupList_Service passes server results to groupListener. Each path replaces
 * listOfGroup, which the main adapter and its click handlers read by row position. A broadcast for
 * an edit reloads from the database, and a broadcast for an add asks the server again. Tapping a
 * row's chat button records the conversation in the database and opens the chat screen, while
 * tapping the row opens the edit screen through the parent tab host.
 */
package com.dratemex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Group_Detail;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.webservice.GetGroupList_Service;
import com.dratemex.webservice.GetGroupList_Service.GroupListNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Must run as a child of a TabGroupActivity, because the create button and row clicks cast
 * getParent() to it to start the next screen inside the tab.
 */
public class LetsGroupsListActivity extends Activity implements
		OnClickListener {

	private Button back, createGroup, clearText;
	private EditText searchEdittext;
	private ImageLoaderNew imageLoader;
	private Core_Database database;
	private TextView titleScreen, no_group;
	private Typeface typeface;
	private String loginUserId;
	private LetsPreference myPreference;
	private ListView listView, searchList;
	/**
	 * Master list for GroupListAdapter. The database load and the server listener each assign a
	 * new list to this field instead of filling the old one, so code must read the field every
	 * time and never keep its own reference.
	 */
	private List<Group_Detail> listOfGroup = new ArrayList<Group_Detail>();
	private GroupListAdapter grpListAdapter;
	private SearchGroupList mCustomAdapter1;
	private GroupEditBroadcast groupEditBroadcast;
	private GroupRefershBroadcast groupRefershBroadcast;
	/**
	 * Filtered subset for the search list. It holds the same Group_Detail objects as listOfGroup
	 * and is rebuilt on every keystroke.
	 */
	private List<Group_Detail> searchListData = new ArrayList<Group_Detail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);

		back = (Button) findViewById(R.id.btnBack);
		createGroup = (Button) findViewById(R.id.btn_done1);
		clearText = (Button) findViewById(R.id.clearText);
		searchEdittext = (EditText) findViewById(R.id.ed_Search);
		listView = (ListView) findViewById(R.id.listView);
		titleScreen = (TextView) findViewById(R.id.title);
		no_group = (TextView) findViewById(R.id.no_group);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		myPreference = new LetsPreference(this);
		database = new Core_Database(this);
		imageLoader = new ImageLoaderNew(this);
		searchList = (ListView) findViewById(R.id.searchlistView);
		loginUserId = myPreference.getUserId();
		titleScreen.setTypeface(typeface);
		titleScreen.setText("Let's Group");

		back.setOnClickListener(this);
		createGroup.setOnClickListener(this);
		clearText.setOnClickListener(this);

		// The server request and the local database read both start here and each replaces
		// listOfGroup when it finishes, so the one that finishes later decides what is shown. A
		// server reply with no groups replaces nothing.
		new GetGroupList_Service(LetsGroupsListActivity.this, groupListener)
				.execute(myPreference.getUserId());
		fetchGroupFromDatabase();
		// The adapter is attached before either load finishes, so it shows zero rows until one of
		// them notifies it.
		grpListAdapter = new GroupListAdapter();
		listView.setAdapter(grpListAdapter);
		searchEdittext.setHint("Search Group");

		searchEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The trimmed length only decides whether to filter. The match below uses the
				// untrimmed text, so typing 'abc ' matches only names that contain 'ABC ' with the
				// space.
				int textlength = searchEdittext.getText().toString().trim()
						.length();
				searchListData.clear();
				if (textlength > 0) {
					if (listOfGroup != null) {
						for (int i = 0; i < listOfGroup.size(); i++) {
							// Case-insensitive substring match: 'fam' upper-cases to 'FAM' and
							// matches a group named 'Family Chat'.
							if (listOfGroup.get(i).getGp_name()
									.toUpperCase()
									.contains(
											searchEdittext.getText().toString()
													.toUpperCase()))
								searchListData.add(listOfGroup.get(i));
						}
						if (searchListData != null) {
							searchList.setVisibility(View.VISIBLE);
							// A new adapter is set on every keystroke rather than notifying the
							// old one, so the list always starts from the current searchListData.
							mCustomAdapter1 = new SearchGroupList();
							searchList.setAdapter(mCustomAdapter1);
						}
					}
				} else {
					// When the box is emptied, the search list is hidden and the full list shows
					// again.
					searchList.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		groupEditBroadcast = new GroupEditBroadcast();
		// Both receivers listen for plain action strings, so other screens must send exactly these
		// actions for this list to refresh.
		registerReceiver(groupEditBroadcast, new IntentFilter(
				"groupeditBroadcast"));

		groupRefershBroadcast = new GroupRefershBroadcast();
		registerReceiver(groupRefershBroadcast, new IntentFilter(
				"groupaddbroadcast"));

	}

	/**
	 * it is the onclick handler of this class
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			hideKeyboard();
			finish();
		} else if (v.equals(createGroup)) {
			// The intent is built on the parent so TabGroupActivity can host the create screen
			// inside its tab. fromWhere tells that screen it was opened from this list.
			Intent intent = new Intent(getParent(), CreateGroupActivity.class);
			intent.putExtra("fromWhere", "groupList");
			((TabGroupActivity) getParent()).startChildActivity(
					"ContactHomeScreenq", intent);
		} else if (v.equals(clearText)) {
			// Setting empty text also fires the watcher, whose empty branch hides the search list.
			searchEdittext.setText("");
			searchList.setVisibility(View.GONE);
		} else if (v.equals(createGroup)) {
			Intent intent = new Intent(getParent(), CreateGroupActivity.class);
			intent.putExtra("fromWhere", "create_Grp");
			((TabGroupActivity) getParent()).startChildActivity(
					"Create_Group_Activity", intent);
		}
	}

	/**
	 * Hides the soft keyboard using the search field's window token. It is called before this
	 * screen closes or opens another one.
	 */
	private void hideKeyboard() {

		IBinder binder = searchEdittext.getApplicationWindowToken();

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(binder, 0);
	}

	/**
	 * Created by a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views. msg.obj carries 'success' or 'not_success'
	 * from fetchGroupFromDatabase.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 'success' means the database returned at least one group. The adapter is then told
			// to redraw from the list already swapped in on the main thread.
			if (msg.obj.equals("success")) {
				no_group.setVisibility(View.GONE);
				if (grpListAdapter != null)
					grpListAdapter.notifyDataSetChanged();
			} else
				no_group.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * fetching groups from database using threading
	 */
	private void fetchGroupFromDatabase() {
		// The database query runs on this worker thread. Only the list assignment and the view
		// updates are handed back to the main thread.
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				final List<Group_Detail> groups = database.getGroupDetails(loginUserId);
				// A null result and an empty result both count as not_success, which makes the
				// no-group label visible.
				if (groups != null && groups.size() > 0)
					message.obj = "success";
				else
					message.obj = "not_success";
				// The adapter's list is replaced on the main thread, before the handler notifies it.
				runOnUiThread(new Runnable() {
					public void run() {
						listOfGroup = groups;
					}
				});
				mHandler.sendMessage(message);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate and must be unregistered here, or they stay
		// registered after the activity is gone.
		super.onDestroy();
		unregisterReceiver(groupEditBroadcast);
		unregisterReceiver(groupRefershBroadcast);
	}

	/**
	 * Custom adapter to display groups name, member count and image
	 * 
	 */
	class GroupListAdapter extends BaseAdapter {
		private LayoutInflater li;

		private View view;

		public GroupListAdapter() {
			li = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Reads listOfGroup at call time, so after the field is replaced, notifyDataSetChanged
			// is enough to show the new data.
			return listOfGroup.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// A recycled row is reused as it is. Every child view is reset below, so a badge or
			// label from the group previously shown in this row does not carry over.
			if (convertView != null)
				view = convertView;
			else
				view = li.inflate(R.layout.group_list_row, null);

			TextView label = (TextView) view
					.findViewById(R.id.near_by_item_title);
			ImageView image = (ImageView) view
					.findViewById(R.id.near_by_thumnail);
			final TextView messTime = (TextView) view
					.findViewById(R.id.mesg_time);
			final TextView noGroupMembers = (TextView) view
					.findViewById(R.id.group_type);
			final ImageView grpNew = (ImageView) view.findViewById(R.id.grpNew);
			final Button chatIcon = (Button) view.findViewById(R.id.chatIcon);

			noGroupMembers.setVisibility(View.VISIBLE);
			// The member count is the number of comma-separated entries in gp_member: '12,34,56'
			// gives '3 Members'. An empty string still splits into one element and gives '1
			// Members'.
			noGroupMembers.setText(listOfGroup.get(position).getGp_member()
					.split(",").length
					+ " Members");

			messTime.setVisibility(View.GONE);

			label.setText(listOfGroup.get(position).getGp_name());

			// An isNew value of 1 shows the new badge. Any other value hides it, which also clears
			// a badge left on a recycled row.
			if (listOfGroup.get(position).getIsNew() == 1) {
				grpNew.setVisibility(View.VISIBLE);
			} else
				grpNew.setVisibility(View.GONE);

			// The loader gets the group's image name appended to a fixed base address and a target
			// size of 150 by 150.
			imageLoader.DisplayBanner("https://services.images.example/"
					+ listOfGroup.get(position).getGroup_image(), image, 150,
					150);

			// The position is stored on the button and parsed back from its tag when the button is
			// clicked.
			chatIcon.setTag(position);
			chatIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					hideKeyboard();
					LetsConstant.isPause = false;
					int position = Integer.parseInt(view.getTag().toString());
					Group_Detail group = listOfGroup.get(position);

					// The conversation record is written to the database before the chat screen
					// opens. A null notification setting is stored as '1'.
					database.insertUpdateConversationBean(group.getGp_id(),
							myPreference.getUserId(), group.getGp_name(), true,
							"", group.getGp_member(), group.getGp_owner_id(),
							group.isPublicPrivate(), group.getGroup_image(), "",
							 group.getGroupNoification()==null?"1"
                                     :group.getGroupNoification());
					// The chat screen is started directly on this activity, while the edit screen
					// below goes through the tab parent.
					Intent intent = new Intent(LetsGroupsListActivity.this,
							GroupChatActivity.class);
					intent.putExtra("group_name", group.getGp_name());
					intent.putExtra("receiver_id", group.getGp_id());
					intent.putExtra("group_image", group.getGroup_image());
					intent.putExtra("members_ids", "");
					intent.putExtra("lastMessageId", group.getLastMessID());
					intent.putExtra("receiverName", group.getGp_name());
					intent.putExtra("sender_id", loginUserId);
					intent.putExtra("fromWhere", "group_profile");
					startActivity(intent);
				}
			});

			// The whole row opens EditGroupActivity inside the tab host and passes the group's
			// fields as extras. position is the index in listOfGroup.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view.getTag().toString());
					Intent intentReq = new Intent(getParent(),
							EditGroupActivity.class);
                    intentReq.putExtra("isGroupNameUpdate",listOfGroup.get(position).isGroupNameUpdateUser());
					intentReq.putExtra("groupName", listOfGroup.get(position)
							.getGp_name());
					intentReq.putExtra("groupMembers", listOfGroup
							.get(position).getGp_member());
					intentReq.putExtra("group_owner_id", listOfGroup.get(
							position).getGp_owner_id());
					intentReq.putExtra("group_image", listOfGroup
							.get(position).getGroup_image());
					intentReq.putExtra("sender_id", loginUserId);
					intentReq.putExtra("isNew", listOfGroup.get(position)
							.getIsNew());
					intentReq
							.putExtra("position", position);
					intentReq.putExtra("receiver_id", listOfGroup.get(
							position).getGp_id());
					intentReq.putExtra("from", "friendList");
					// A null notification setting is passed as 'on'.
					intentReq.putExtra("grpNotification", listOfGroup
							.get(position).getGroupNoification()== null?"on":
							listOfGroup.get(position).getGroupNoification());
					intentReq.putExtra("isPublicPrivate", listOfGroup
							.get(position).isPublicPrivate());
					((TabGroupActivity) getParent()).startChildActivity(
							"ContactHomeScreen2", intentReq);
					// Clearing the search field also hides the search list through the watcher.
					searchEdittext.setText("");
					hideKeyboard();
				}
			});

			return view;
		}

	}

	private class GroupEditBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An edit only reloads the groups from the local database and does not query the
			// server.
			if (intent.getAction().equals("groupeditBroadcast")) {
				fetchGroupFromDatabase();
			}
		}
	}

	/**
	 * Uses the same row layout and click actions as GroupListAdapter, but every position indexes
	 * searchListData, so it refers to the filtered list.
	 */
	private class SearchGroupList extends BaseAdapter {

		private LayoutInflater li;

		private View view;

		public SearchGroupList() {

			li = getLayoutInflater();
		}

		@Override
		public int getCount() {

			return searchListData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			if (convertView != null) {
				view = convertView;
			} else {
				view = li.inflate(R.layout.group_list_row, null);
			}

			TextView label = (TextView) view
					.findViewById(R.id.near_by_item_title);
			ImageView image = (ImageView) view
					.findViewById(R.id.near_by_thumnail);
			final TextView messTime = (TextView) view
					.findViewById(R.id.mesg_time);
			final TextView noGroupMembers = (TextView) view
					.findViewById(R.id.group_type);
			final ImageView grpNew = (ImageView) view.findViewById(R.id.grpNew);
			final Button chatIcon = (Button) view.findViewById(R.id.chatIcon);
			messTime.setVisibility(View.GONE);
			noGroupMembers.setVisibility(View.VISIBLE);
			noGroupMembers.setText(searchListData.get(position).getGp_member()
					.split(",").length
					+ " Members");
			label.setText(searchListData.get(position).getGp_name());
			imageLoader.DisplayBanner("https://services.images.example/"
					+ searchListData.get(position).getGroup_image(), image,
					150, 150);
			if (searchListData.get(position).getIsNew() == 1) {
				grpNew.setVisibility(View.VISIBLE);
			} else
				grpNew.setVisibility(View.GONE);
			chatIcon.setTag(position);
			chatIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					hideKeyboard();
					LetsConstant.isPause = false;
					int position = Integer.parseInt(view.getTag().toString());
					Group_Detail group = searchListData.get(position);
					// Records the conversation the same way as the main list, taking the
					// notification value from the filtered entry and using '1' when it is null.
					database.insertUpdateConversationBean(group.getGp_id(),
							myPreference.getUserId(), group.getGp_name(), true,
							"", group.getGp_member(), group.getGp_owner_id(),
							group.isPublicPrivate(), group.getGroup_image(), "",
							searchListData.get(position).getGroupNoification()==null?"1":
							searchListData.get(position).getGroupNoification());
					Intent intent = new Intent(LetsGroupsListActivity.this,
							GroupChatActivity.class);
					intent.putExtra("group_name", group.getGp_name());
					intent.putExtra("receiver_id", group.getGp_id());
					intent.putExtra("group_image", group.getGroup_image());
					intent.putExtra("members_ids", "");
					intent.putExtra("lastMessageId", group.getLastMessID());
					intent.putExtra("receiverName", group.getGp_name());
					intent.putExtra("sender_id", loginUserId);
					intent.putExtra("fromWhere", "group_profile");
					startActivity(intent);
				}
			});

			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view.getTag().toString());
					Intent intentReq = new Intent(getParent(), EditGroupActivity.class);
                    intentReq.putExtra("isGroupNameUpdate",searchListData.get(position).isGroupNameUpdateUser());
					intentReq.putExtra("groupName", searchListData.get(position)
							.getGp_name());
					intentReq.putExtra("groupMembers", searchListData
							.get(position).getGp_member());
					intentReq.putExtra("group_owner_id",searchListData.get(
							position).getGp_owner_id());
					intentReq.putExtra("group_image", searchListData
							.get(position).getGroup_image());
					intentReq.putExtra("sender_id", loginUserId);
					intentReq.putExtra("isNew", searchListData.get(position)
							.getIsNew());
					intentReq
							.putExtra("position", position);
					intentReq.putExtra("receiver_id",searchListData.get(
							position).getGp_id());
					intentReq.putExtra("from", "friendList");
					// Unlike the main list's row click, this one also passes isChat, and a null
					// notification setting is sent as '1'.
					intentReq.putExtra("isChat",searchListData.get(position).isChat());
					intentReq.putExtra("grpNotification",searchListData.get(position).getGroupNoification()==null?"1":searchListData.get(position).getGroupNoification());
					intentReq.putExtra("isPublicPrivate", searchListData.get(position).isPublicPrivate());
					((TabGroupActivity) getParent()).startChildActivity("ContactHomeScreen2", intentReq);
					searchEdittext.setText("");
					hideKeyboard();
				}
			});
            return view;
		}
	}
	/**
	 * An added group makes the activity ask the server again instead of reading the database, so
	 * the new group arrives through groupListener.
	 */
	private class GroupRefershBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("groupaddbroadcast")) {
				 new	GetGroupList_Service(LetsGroupsListActivity.this, groupListener).execute(myPreference.getUserId());
			}
		}
	}
	/**
	 * call when groups are updated from server
	 */
	private GroupListNotification groupListener = new GroupListNotification() {
		@Override
		public void setNotification(List<Group_Detail> response) {
			// A null response is shown as a connection error toast. An empty non-null response
			// leaves the current list and the label as they are.
			if (response != null) {
				int size = response.size();
				if (size > 0) {
					// The old list is emptied and the field then points at the response list. The
					// main adapter reads the field, so it shows the response after the next
					// notify.
					listOfGroup.clear();
					listOfGroup = response;
					if (grpListAdapter != null) {
						// The no-group label is hidden only when the adapter now has rows, and
						// nothing here makes it visible again.
						if (grpListAdapter.getCount() > 0)
							no_group.setVisibility(View.GONE);
						grpListAdapter.notifyDataSetChanged();
					}
					// Both broadcasts are sent only when the server returned at least one group.
					Intent pushIntent = new Intent();
					pushIntent.setAction("contact_count");
					sendBroadcast(pushIntent);

					Intent pushIntent1 = new Intent();
					pushIntent1.setAction("group_count_broadcast");
					sendBroadcast(pushIntent1);
				}
			}
			else Toast.makeText(LetsGroupsListActivity.this,getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();

		}
	};
}
