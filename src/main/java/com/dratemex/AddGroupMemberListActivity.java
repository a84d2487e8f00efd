/*
 * Shows a checkable list of contacts loaded from the local database and turns the ticked ones into
 * group membership for one of three callers, chosen by the "fromWhere" extra: creating a group,
 * editing a group, or turning a one-to-one chat into a group. onCreate builds the contact list and
 * a Boolean selection list with the same indexes. The adapter's checkbox listeners update that
 * list, and sendData reads it when Done is pressed. Results go back through static fields on
 * CreateGroupActivity and EditGroupActivity, or through setResult. The chat case first stores a
 * new group on a worker thread and then finishes from mHandler. Every finishing path clears
 * LetsConstant.isPause first, so the onPause that follows sends no "appBackground" broadcast.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.Group_Detail;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberListActivity extends Activity implements View.OnClickListener {

	private List<Friend_Is_chat> listContacts;
	private ImageLoaderNew imageloader;
	private Button backBtn, doneBtn;
	private TextView title;
	/**
	 * Comma-split of the "memeber" extra, holding the ids to show as ticked; stays null when that
	 * extra is absent.
	 */
	private String[] memberlist;
	/**
	 * Ids from memberlist, minus removeContactFromList, used only to decide the initial ticks.
	 */
	private List<String> addedMemberList;
	/**
	 * One entry per listContacts entry at the same index; onCreate fills it, checkbox listeners
	 * overwrite it and sendData reads it, so its size must match listContacts.
	 */
	private List<Boolean> listchekBoxSel;
	private LetsPreference myPreference;
	private String senderId;
	private Core_Database database;
	private CustomAdapter mCustomAdapter;
	private ListView listView;
	private Typeface typeface;
	/**
	 * actualGrpMembers holds the comma-separated ids already in the group; it is set only for
	 * "editgroup" and stays "" otherwise, so no contact counts as an existing member in the other
	 * modes.
	 */
	private String fromWhere, actualGrpMembers = "", grpMember, receiverID,
			removeContactFromList;
	private String grpOwnerId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist_forgroup);
		backBtn = (Button) findViewById(R.id.btnBack);
		database = new Core_Database(this);
		listView = (ListView) findViewById(R.id.list);
		doneBtn = (Button) findViewById(R.id.btn_done);
		title = (TextView) findViewById(R.id.title);
		listContacts = new ArrayList<Friend_Is_chat>();
		addedMemberList = new ArrayList<String>();
		listchekBoxSel = new ArrayList<Boolean>();

		imageloader = new ImageLoaderNew(AddGroupMemberListActivity.this);
		myPreference = new LetsPreference(this);
		receiverID = getIntent().getStringExtra("userId");
		senderId = myPreference.getUserId();
		grpMember = getIntent().getExtras().getString("memeber");
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		title.setTypeface(typeface);

		title.setText(getResources().getString(R.string.add_members));
		doneBtn.setText(getResources().getString(R.string.done));
		doneBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		fromWhere = getIntent().getExtras().getString("fromWhere");

		// Callers must supply "fromWhere"; each branch passes a different second argument to
		// getAllPersonGroupList.
		if (fromWhere.equalsIgnoreCase("creategroup")) {
			listContacts = database.getAllPersonGroupList(senderId, "");
			if (grpMember != null)
				memberlist = grpMember.split(",");

		} else if (fromWhere.equalsIgnoreCase("editgroup")) {
			grpOwnerId = getIntent().getExtras().getString("grpOwner");
			listContacts = database.getAllPersonGroupList(senderId, grpOwnerId);
			actualGrpMembers = getIntent().getExtras().getString(
					"actual_members");
			if (grpMember != null)
				memberlist = grpMember.split(",");

		} else if (fromWhere.equalsIgnoreCase("chattogrp")) {
			listContacts = database.getAllPersonGroupList(senderId, receiverID);
			if (grpMember != null)
				memberlist = grpMember.split(",");
			// Only the chat mode sets this; elsewhere it stays null, equalsIgnoreCase(null)
			// returns false, and every id in memberlist is kept.
			removeContactFromList = getIntent().getExtras().getString(
					"currentchatter");

		}

		// Pre-ticks passed-in ids that are not existing members. Example: grpMember "3,7" and
		// actualGrpMembers "3" give contact 7 true, contact 3 false (shown as a member instead)
		// and all others false.
		if (grpMember != null && memberlist != null) {
			for (int i = 0; i < memberlist.length; i++) {
				if (!memberlist[i].equalsIgnoreCase(removeContactFromList)) {
					addedMemberList.add(memberlist[i]);
				}

			}

			for (int i = 0; i < listContacts.size(); i++) {

				if (!addedMemberList.contains(listContacts.get(i).getId())) {
					listchekBoxSel.add(false);

				} else {
					// Same whole-entry membership test as isExistingMember.
					if (actualGrpMembers.equals(listContacts.get(i).getId())
							|| actualGrpMembers.contains(","
							+ listContacts.get(i).getId() + ",")
							|| actualGrpMembers.startsWith(listContacts.get(i)
									.getId() + ",")
							|| actualGrpMembers.endsWith(","
									+ listContacts.get(i).getId())) {
						listchekBoxSel.add(false);

					} else {
						listchekBoxSel.add(true);

					}
				}

			}

		} else {
			// Without a passed member list, every contact starts unticked, keeping the selection
			// list the same length as listContacts.
			for (int i = 0; i < listContacts.size(); i++) {
				listchekBoxSel.add(false);

			}

		}

		// An empty result leaves the adapter unset and shows the empty-state view instead.
		if (listContacts != null && listContacts.size() > 0) {
			mCustomAdapter = new CustomAdapter();
			listView.setAdapter(mCustomAdapter);
			findViewById(R.id.no_active_conversation).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_active_conversation).setVisibility(
					View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPause still being true here means the last pause was not an in-app exit, so the app is
		// reported as back in the foreground. Re-arming it makes the next pause count as going to
		// the background unless an exit path clears it.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LetsConstant.isChatFront = false;
		// The back and Done paths set isPause to false before finishing, so only leaving the app
		// sends "appBackground".
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(doneBtn)) {
			sendData();
		} else if (v.equals(backBtn)) {
			LetsConstant.isPause = false;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doneBtn.setOnClickListener(null);
		// Releases the drawables under the layout root to free bitmap memory held by the rows.
		ViewGroup view = (ViewGroup) findViewById(R.id.groupMemList);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
	}

	private void sendData() {
		StringBuilder name = new StringBuilder();
		StringBuilder userIds = new StringBuilder();
		if (getIntent().getExtras().getString("fromWhere")
				.equalsIgnoreCase("chattogrp")) {
			// Collects the ticked contacts as "First Last," names and "id," entries, then trims
			// the trailing comma from both.
			for (int i = 0; i < listContacts.size(); i++) {
				if (listchekBoxSel.get(i)) {
					name.append(listContacts.get(i).getFname() + " "
							+ listContacts.get(i).getLname() + ",");
					userIds.append(listContacts.get(i).getId() + ",");
				}
			}
			if (name.toString().endsWith(",")) {
				name.deleteCharAt(name.length() - 1);
				userIds.deleteCharAt(userIds.length() - 1);
			}
			// Adds the current chat partner, so the group always includes them. Example: ticks for
			// ids 5, 6 and 7 with receiver 12 give "5,6,7,12"; four ids are more than 3, so the
			// name becomes "A x & 3 More". Ticks for 5 and 6 give three ids, so the name is the
			// first two names joined by " and ".
			name.append("," + getIntent().getExtras().getString("recName")
					+ ",");
			userIds.append("," + receiverID);
			String res = null;
			if (userIds.toString().split(",").length > 3) {
				res = name.toString().split(",")[0]
						+ " & "
						+ (userIds.toString().split(",").length - 1)
						+ " More";
			} else {
				res = name.toString().split(",")[0] + " and "
						+ name.toString().split(",")[1];
			}

			// The signed-in user is the owner and the image is empty; the result comes back later
			// through mHandler.
			createGroup(res, userIds.toString(), "", senderId);

		} else {
			if (getIntent().getExtras().getString("fromWhere")
					.equalsIgnoreCase("creategroup")) {
				// Create mode returns only the joined ids, through a static field rather than
				// setResult; nothing ticked yields "".
				if (listchekBoxSel.contains(true)) {
					for (int i = 0; i < listContacts.size(); i++) {
						if (listchekBoxSel.get(i)) {
							name.append(listContacts.get(i).getFname() + " "
									+ listContacts.get(i).getLname() + ",");
							userIds.append(listContacts.get(i).getId() + ",");
						}
					}
					if (name.toString().endsWith(",")) {
						name.deleteCharAt(name.length() - 1);
						userIds.deleteCharAt(userIds.length() - 1);
					}
					CreateGroupActivity.memberList = userIds.toString();
					LetsConstant.isPause = false;
					finish();

				} else {
					CreateGroupActivity.memberList = "";
					LetsConstant.isPause = false;
					finish();
				}

			} else {
				if (listchekBoxSel.contains(true)) {
					for (int i = 0; i < listContacts.size(); i++) {
						if (listchekBoxSel.get(i)) {
							name.append(listContacts.get(i).getFname() + " "
									+ listContacts.get(i).getLname() + ",");
							userIds.append(listContacts.get(i).getId() + ",");
						}
					}

					if (name.toString().endsWith(",")) {
						name.deleteCharAt(name.length() - 1);
						userIds.deleteCharAt(userIds.length() - 1);
					}

					// Appends the new ids to the existing members, e.g. "3" and "7,9" give
					// "3,7,9". The names and ids also go back as extras on the starting intent.
					EditGroupActivity.memberList1 = actualGrpMembers + ","
							+ userIds.toString();
					Intent intent = getIntent();
					intent.putExtra("nameList", name.toString());
					intent.putExtra("userIdList", userIds.toString());

					setResult(RESULT_OK, intent);
					LetsConstant.isPause = false;
					finish();

				} else {

					// When nothing is ticked, each listed contact's id that is not an existing
					// member is removed from memberList1. A last entry loses ",id": "3,7,9"
					// without 9 becomes "3,7". A
					// middle entry has ",id," collapsed to ",": without 7 it becomes "3,9".
					for (int i = 0; i < listContacts.size(); i++) {
						if (EditGroupActivity.memberList1.contains(listContacts
								.get(i).getId())
								&& !isExistingMember(listContacts.get(i).getId())) {
							if (EditGroupActivity.memberList1.endsWith(","
									+ listContacts.get(i).getId())) {
								EditGroupActivity.memberList1 = EditGroupActivity.memberList1
										.substring(
												0,
												EditGroupActivity.memberList1
														.length()
														- (listContacts.get(i)
																.getId()
																.length() + 1));
							} else {
								EditGroupActivity.memberList1 = EditGroupActivity.memberList1
										.replace(
												"," + listContacts.get(i).getId()
														+ ",", ",");
							}

						}
					}
					LetsConstant.isPause = false;
					finish();

				}
			}
		}
	}

	/**
	 * Matches id only as a whole comma-separated entry of actualGrpMembers. For "3,17", id "7"
	 * fails all four tests, while "17" matches through endsWith.
	 */
	private boolean isExistingMember(String id) {
		return actualGrpMembers.equals(id)
				|| actualGrpMembers.startsWith(id + ",")
				|| actualGrpMembers.endsWith("," + id)
				|| actualGrpMembers.contains("," + id + ",");
	}

	private void saveGroupDataInDatabase(String groupName,
			String groupMemberId, String groupOwnerId, String groupImg,
			String groupMemberName, String groupId) {
		// Builds the group record and passes the owner id to the database call as well.
		Group_Detail objGroup = new Group_Detail(groupId, groupName,
				groupOwnerId, groupMemberId, groupOwnerId, groupMemberName);
		database.createGroup(objGroup, groupOwnerId);

	}

	private void createGroup(final String grpName, final String grpMembers,
			final String grpImage, final String ownerID) {
		// Saves the group off the UI thread, then reports back via mHandler
		Thread thread = new Thread() {
			public void run() {
				// Each group gets its own id, the one stored and the one returned.
				String groupId = String.valueOf(System.currentTimeMillis());
				saveGroupDataInDatabase(grpName, grpMembers, senderId, "",
						grpName, groupId);
				Message myMessage = Message.obtain();
				// Fields are joined with '@' and split on '@' in mHandler, so a group name
				// containing '@' would shift the fields read there.
				myMessage.obj = "success" + "@" + grpName + "@" + groupId + "@"
						+ grpMembers;
				mHandler.sendMessage(myMessage);
			}
		};
		thread.start();

	}

	/**
	 * One row per contact, with the avatar, display name and either a checkbox or a member label.
	 */
	private class CustomAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private View view;

		public CustomAdapter() {
			inflater = getLayoutInflater();

		}

		@Override
		public int getCount() {

			return listContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return listContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so every per-row setting below must be reapplied each time.
			if (convertView != null)
				view = convertView;
			else {
				view = inflater.inflate(R.layout.userlist_forgroup_listrow,
						null, false);
			}
			TextView name = (TextView) view
					.findViewById(R.id.near_by_item_title);
			CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.checkBox);
			ImageView image = (ImageView) view
					.findViewById(R.id.near_by_thumnail);
			TextView descTV = (TextView) view.findViewById(R.id.descTV);
			// Business accounts show the business name. Other accounts show first and last name
			// only when both are non-null.
			if (listContacts.get(position).getAccount_type() != null
					&& listContacts.get(position).getAccount_type()
							.equalsIgnoreCase("Business")) {
				name.setText(listContacts.get(position).getBusinessName());
			} else if (listContacts.get(position).getFname() != null
					&& listContacts.get(position).getLname() != null) {
				name.setText(listContacts.get(position).getFname() + " "
						+ listContacts.get(position).getLname());
			}

			// A gender default image is used for a personal account rated below 3.0 whose photo
			// flag is not "av", and for any contact with no rating. Example: rating "2.5",
			// personal, flag "ph" gives the default; rating "4" loads the 150x150 thumbnail.
			if ((listContacts.get(position).getRating() != null && (Float
					.valueOf(listContacts.get(position).getRating()) < 3.0f))
					&& "personal".equalsIgnoreCase(listContacts.get(position)
							.getAccount_type())
					&& (listContacts.get(position).isImageAvPh() != null && !listContacts
							.get(position).isImageAvPh().equalsIgnoreCase("av"))) {
				if (listContacts.get(position).getGender() != null
						&& listContacts.get(position).getGender()
								.equalsIgnoreCase("female")) {
					image.setBackgroundResource(R.drawable.default_female);

				} else
					image.setBackgroundResource(R.drawable.default_male);

			} else if ((listContacts.get(position).getRating() == null)) {
				if (listContacts.get(position).getGender() != null
						&& listContacts.get(position).getGender()
								.equalsIgnoreCase("female")) {
					image.setBackgroundResource(R.drawable.default_female);
				} else {
					image.setBackgroundResource(R.drawable.default_male);

				}
			} else {
				imageloader.DisplayBanner(
						"https://images.example/"
								+ listContacts.get(position).getThumbimage(),
						image, 150, 150);
			}
			// Detach the recycled row's listener so resetting the box does not
			// overwrite another position's selection
			checkBox1.setOnCheckedChangeListener(null);
			// Resets the recycled box to a known state before the mode-specific state is applied.
			checkBox1.setChecked(false);
			checkBox1.setVisibility(View.VISIBLE);
			descTV.setVisibility(View.GONE);
			// Create mode has no existing members, so every contact is selectable.
			if (fromWhere.equalsIgnoreCase("creategroup")) {
				checkBox1.setChecked(listchekBoxSel.get(position));
			} else {
				// Contacts already in the group are shown as members, not selectable
				if (actualGrpMembers.equals(listContacts.get(position).getId())
						|| actualGrpMembers.contains(","
						+ listContacts.get(position).getId() + ",")
						|| actualGrpMembers
								.startsWith(listContacts.get(position).getId()
										+ ",")
						|| actualGrpMembers.endsWith(","
								+ listContacts.get(position).getId())) {

					descTV.setVisibility(View.VISIBLE);
					checkBox1.setVisibility(View.GONE);
				} else {
					checkBox1.setChecked(listchekBoxSel.get(position));
				}
			}

			// The listener captures this row's position, so ticks write to the matching selection
			// entry that sendData later reads.
			checkBox1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							listchekBoxSel.set(position, isChecked);

						}
					});

			return view;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so results posted from the
	 * worker thread are handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Parts 1 to 3 are the group name, the time-based group id and the member ids,
			// returned to the caller as result extras.
			String[] res = msg.obj.toString().split("@");
			if (res[0].equals("success")) {
				Intent intent = new Intent();
				intent.putExtra("group_name", res[1]);
				intent.putExtra("group_id", res[2]);
				intent.putExtra("members_ids", res[3]);

				setResult(RESULT_OK, intent);
				LetsConstant.isPause = false;
				finish();
			} 
		}
	};

}
