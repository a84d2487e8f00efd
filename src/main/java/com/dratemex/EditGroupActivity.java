/*
 * Shows one chat group's details and lets the user edit it: name, picture, members, public or
 * private mode, members' location visibility and the notification toggle, plus emailing, clearing,
 * leaving or deleting the group. onCreate reads the launch extras and starts
 * GetGroupDetail_Service. Its callback, gmListener, stores the members, and setGroupMemberList
 * then builds the list adapter through a Handler. Every network or database job runs on a plain
 * Thread and reports back through a Handler. The job's outcome is a string code in Message.obj.
 * disableUserIntraction shows a progress dialog before each job, and the handler removes it with
 * enableUserInteraction. The imageFrom field records which outside screen was launched, so
 * onResume knows what to read back when the user returns.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.core.content.FileProvider;

import com.bean.Friend_Is_chat;
import com.bean.GroupMessage_Info;
import com.bean.Group_Detail;
import com.bean.Groups_Members;
import com.dratemex.avatar.FemaleAvatarActivity;
import com.dratemex.avatar.MaleAvatarActivity;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.Helper;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.GetGroupDetail_Service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every view on the screen, and onClick tells the sources
 * apart by comparing the clicked view with the stored fields.
 */
public class EditGroupActivity extends ListActivity implements
		OnClickListener {

	private Button backBtn;
	private Button doneBtn;
	private EditText groupName;
	private LinearLayout addMem;
	private Bundle bundle;
	private Typeface typeface;
	private TextView titleScreen;
	private ImageView groImg;
	/**
	 * Holds the group picture path given at launch. On Done it is replaced by imageFilePath when
	 * the user picked a new picture, and updateGroup then uploads that file.
	 */
	private String groImgPath = "";
	private Core_Database database;
	private String loginUserId;
	private String grpId;
	/**
	 * Static, so it outlives this instance and can be read by other screens. It is seeded with
	 * groupMemberList before the member picker opens. Ids past the length of groupMemberList are
	 * then treated as newly picked members.
	 */
	public static String memberList1 = "";
	private String groupOwnerId;
	/**
	 * Comma-separated member ids, e.g. "5,8,9". Member removal rewrites it, setTempGroupMemberList
	 * appends to it, and updateGroup sends it as the member list.
	 */
	private String groupMemberList;
	/**
	 * Backing list for Group_Member_List_Adapter. After setGroupMemberList runs, index 0 holds the
	 * logged-in user's own row, which is why position 0 gets special treatment in setOption and
	 * the adapter.
	 */
	private List<Groups_Members> grpMemberListData = new ArrayList<Groups_Members>();
	private LinearLayout listFooterView;
	private Group_Member_List_Adapter adapter;
	private ListView listView;
	private LetsDialog mProgressDlg;
	private ImageLoaderNew imageLoader;
	private Context baseContext;
	private LetsPreference myPreference;
	/**
	 * Selects the onResume branch: 1 camera, 2 gallery, 3 avatar, 4 member picker, and 0 means
	 * nothing pending.
	 */
	private int imageFrom = 0;
	private Button btnLeaveDelete;
	private LinearLayout groupChatOptions,llblockScreen;
	private TextView leaveOrDeleteGrp,group_conversation,emailConversation,clearConversation,groupPublicPrivate,groupMemberVisibility;
	private Group_Detail grpDetail;
	private RelativeLayout chat_friend_list,grpMemberVisibilty;
	
	private boolean isMedia;
	private boolean isChat,comeFrom;
	private String isPublicPrivate;
	private ToggleButton onOff;
	private String grpNotification;
	/**
	 * True while the screen is in Edit mode. In that mode the location-visibility dialog stays
	 * closed.
	 */
	private boolean isEditBtnPressed;
	
	private String imageFilePath,tempGroupName;
	/**
	 * True when the activity runs inside a parent activity. In that case the app
	 * foreground/background broadcasts in onResume and onPause are skipped.
	 */
	private boolean isCheckFromTabActivity;

	
	private Dialog dialog;
	/**
	 * Summary of the members' map visibility: -1 not computed yet, 0 every member has 0, 1 every
	 * member has 1, 2 mixed. The handlers choose the visibility label from it.
	 */
	private int isAllGrpMemVisibiltyOn= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		titleScreen = (TextView) findViewById(R.id.title);
		backBtn = (Button) findViewById(R.id.btnBack);
		doneBtn = (Button) findViewById(R.id.btn_done);
		chat_friend_list = (RelativeLayout) findViewById(R.id.chat_friend_list);
		grpMemberVisibilty=(RelativeLayout) findViewById(R.id.grpMemberVisibilty);
		groupName = (EditText) findViewById(R.id.edGrpName);
		addMem = (LinearLayout) findViewById(R.id.addMem);
		groImg = (ImageView) findViewById(R.id.groImg);
		groupChatOptions = (LinearLayout) findViewById(R.id.group_chat_option);
		llblockScreen = (LinearLayout) findViewById(R.id.blockScreen);
		emailConversation = (TextView) findViewById(R.id.email_conversation);
		clearConversation = (TextView) findViewById(R.id.clear_conversation);
		leaveOrDeleteGrp = (TextView) findViewById(R.id.leaveandDeleteGroup);
		group_conversation = (TextView) findViewById(R.id.group_conversation);
		groupPublicPrivate=(TextView) findViewById(R.id.groupPublicPrivate);
		groupMemberVisibility=(TextView) findViewById(R.id.groupMemberVisibility);
		listView = getListView();
		bundle = getIntent().getExtras();
		database = new Core_Database(this);
		imageLoader = new ImageLoaderNew(EditGroupActivity.this);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		// The extras groupMembers, sender_id, group_owner_id and isPublicPrivate are dereferenced
		// further down, so the caller must supply them.
		groupMemberList = bundle.getString("groupMembers");
		loginUserId = bundle.getString("sender_id");
		groupOwnerId = bundle.getString("group_owner_id");
		grpId = bundle.getString("receiver_id");
		tempGroupName = bundle.getString("groupName");
		groImgPath = bundle.getString("group_image");
		grpNotification = bundle.getString("grpNotification");
		isMedia = bundle.getBoolean("isMedia");
		isChat = bundle.getBoolean("isChat");
		// Local copy of the group. Its last message id is passed on when the group chat is opened.
		grpDetail = database.getGroupDetail(loginUserId, grpId);
		myPreference = new LetsPreference(this);
		isPublicPrivate = bundle.getString("isPublicPrivate");
		//checking if notification for update status of group
		if (getIntent().getExtras().getInt("isNew") == 1) {
			updateStatusOfGroup();
		}
		
		// When embedded, dialogs and toasts are built on the parent's context through baseContext
		// rather than on this child activity.
		if(getParent()!=null){
			isCheckFromTabActivity=true;
			baseContext=getParent();
		}else{
			baseContext=EditGroupActivity.this;
			comeFrom=true;
		}

		// Progress is shown before the detail request. gmListener dismisses it whatever the
		// outcome.
		disableUserIntraction();
		new GetGroupDetail_Service(gmListener, EditGroupActivity.this).execute(loginUserId,grpId,groupOwnerId);

		// The footer holds the notification toggle and the leave/delete button. It is added before
		// any adapter is set, which ListView requires on older platforms.
		listFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.edit_group_footerview, null);
		listView.addFooterView(listFooterView);
		onOff = (ToggleButton) listFooterView.findViewById(R.id.onOff);
		
		btnLeaveDelete = (Button) listFooterView.findViewById(R.id.btnLeaveDelete);
		// Only the owner gets a listener on the group-type label, so other users can never open
		// the public/private dialog.
		if (groupOwnerId.equals(loginUserId)) {
			groupPublicPrivate.setOnClickListener(this);
		}
		doneBtn.setText("Edit");
		// Reset because the static value would otherwise carry member ids over from an earlier
		// instance.
		memberList1 = "";		
		grpMemberListData.clear();
		leaveOrDeleteGrp.setOnClickListener(this);

		emailConversation.setOnClickListener(this);
		grpMemberVisibilty.setOnClickListener(this);
		clearConversation.setOnClickListener(this);
		group_conversation.setOnClickListener(this);
		btnLeaveDelete.setOnClickListener(this);
		llblockScreen.setOnClickListener(this);
		addMem.setVisibility(View.GONE);
		// "1" means public. In a private group a member who is not the owner loses the Edit button
		// entirely.
		if (isPublicPrivate.equalsIgnoreCase("1")){
			groupPublicPrivate.setText(getResources().getString(R.string.grp_type_public));
		}
		else{
			groupPublicPrivate.setText(getResources().getString(R.string.grp_type_private));
			if(!loginUserId.equalsIgnoreCase(groupOwnerId)){
				doneBtn.setVisibility(View.GONE);
				addMem.setVisibility(View.GONE);
			  }
		}
		
		if ((loginUserId).equalsIgnoreCase(groupOwnerId)) {
			btnLeaveDelete.setText("Delete Group");
		} else {
			btnLeaveDelete.setText("Leave Group");
		}

		// A stored "0" means notifications are on, so the toggle is checked. The toggle listener
		// below sends "0" when checked.
		if (grpNotification != null && grpNotification.equals("0")) {
			onOff.setChecked(true);
		} else {
			onOff.setChecked(false);
		}

		titleScreen.setTypeface(typeface);
		titleScreen.setText("Group Details");

			leaveOrDeleteGrp.setOnClickListener(this);
		
		groupName.setText(bundle.getString("groupName"));

		// The remote picture is requested first. A local file at the same path, decoded by
		// bitmapOption below, replaces it when one exists.
		if (groImgPath != null) {
			groImg.setImageResource(0);
			imageLoader.DisplayBanner("https://services.groupchat.example/" + groImgPath,groImg, 150, 150);
		}
		addMem.setEnabled(false);
		addMem.setOnClickListener(this);
		groupName.setEnabled(false);
		groupName.setClickable(false);
			
		// The member list is empty at this point, so this first pass shows only the user's own
		// row. gmListener later replaces the list and calls this again.
		setGroupMemberList(groupMemberList);
		backBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		
		try {
			Bitmap bitmap = bitmapOption(groImgPath);
			if(bitmap!=null)
			{
				groImg.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		groImg.setOnClickListener(this);
		groupPublicPrivate.setEnabled(false);
		chat_friend_list.setOnClickListener(this);
		// The listener is attached only after setChecked above, so setting the toggle's starting
		// state does not fire a server call.
		onOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if (isChecked) {
					hitServiceForNotification("0");
				} else {
					hitServiceForNotification("1");
				}
			}
		});
		
		groupEditBroadcast=new GroupEditBroadcast();
		// The receiver-flags overload exists from API 33. Marking the receiver not exported limits
		// it to the app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(groupEditBroadcast,new IntentFilter("groupeditBroadcast"),Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(groupEditBroadcast,new IntentFilter("groupeditBroadcast"));
		}
	}

	@Override
	public void onClick(View v) {
		// The overlay behind the options panel closes the panel when tapped.
		if (v.equals(llblockScreen)) {
			groupChatOptions.setVisibility(View.GONE);
			llblockScreen.setVisibility(View.GONE);
		} else if (v.equals(chat_friend_list)) {
			groupChatOptions.setVisibility(View.VISIBLE);
			llblockScreen.setVisibility(View.VISIBLE);
		} else if (v.equals(backBtn)) {
			// Clearing isPause stops onPause from treating this exit as the app going to the
			// background.
			setResult(Activity.RESULT_OK);
			if (isCheckFromTabActivity!=true) {
				LetsConstant.isPause = false;
			}
			finish();
		} else if (v.equals(emailConversation)) {
			groupChatOptions.setVisibility(View.GONE);
			if (isChat) {
				if (isMedia) {
					emailConversation("Do you want email conversation with media files?");
				} else {
					emailConversation("Do you want email conversation?");
				}
			} else {
				Toast.makeText(baseContext,"There are no messages in this group",Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.equals(groupPublicPrivate))
		{
			dialogBox(1);
		}
		else if(v.equals(grpMemberVisibilty))
		{
			// Outside Edit mode the visibility dialog opens right away. In Edit mode the tap is
			// ignored.
			if(!isEditBtnPressed)
			{
				dialogBox(2);	
			}
			
		}
		else if (v.equals(clearConversation)) {
			if (isChat) {
				delete_chat_History();
			} else {
				Toast.makeText(baseContext,"There are no messages in this group.",Toast.LENGTH_SHORT).show();
			}
			groupChatOptions.setVisibility(View.GONE);
			llblockScreen.setVisibility(View.GONE);
		} else if (v.equals(btnLeaveDelete)) {
			groupChatOptions.setVisibility(View.GONE);
			llblockScreen.setVisibility(View.GONE);
			if ((loginUserId).equals(groupOwnerId)) {
				delete_Leave_Account(true, "Do you want to delete group?", true,0);
			} else {
				delete_Leave_Account(false, "Do you want to leave group?", true,0);
			}
		} else if (v.equals(group_conversation)) {
			groupChatOptions.setVisibility(View.GONE);
			llblockScreen.setVisibility(View.GONE);
			// The conversation row is written to the local store before the chat screen opens, so
			// the chat has an entry to attach to.
			database.insertUpdateConversationBean(grpId,myPreference.getUserId(), groupName.getText().toString(), true,"", groupMemberList, groupOwnerId,isPublicPrivate,groImgPath,"",grpNotification);
			Intent intent = new Intent(EditGroupActivity.this,GroupChatActivity.class);
			intent.putExtra("group_name", tempGroupName);
			intent.putExtra("receiver_id", grpId);
			intent.putExtra("group_image", groImgPath);
			intent.putExtra("members_ids", groupMemberList);
			intent.putExtra("lastMessageId", grpDetail.getLastMessID());
			intent.putExtra("receiverName", tempGroupName);
			intent.putExtra("sender_id", loginUserId);
			intent.putExtra("fromWhere", "group_profile");
			startActivity(intent);
		} else if (v.equals(doneBtn)) {
			// The button's own text serves as the mode flag: "Edit" means view mode and "Done"
			// means edit mode. The adapter and the picture tap test the same text.
			if(doneBtn.getText().toString().equalsIgnoreCase("edit"))
			{
				isEditBtnPressed=true;
				onOff.setEnabled(false);
				doneBtn.setText("Done");
				groupName.setEnabled(true);
				addMem.setEnabled(true);
				groupName.setClickable(true);
				addMem.setVisibility(View.VISIBLE);	
				groupPublicPrivate.setEnabled(true);
				// Row 0 is drawn with the middle background in edit mode, because the add-member
				// row becomes visible above the list. getView applies the same rule when rows are
				// redrawn.
				listView.getChildAt(0).setBackgroundResource(R.drawable.bgmid);
			}else{
				// An empty name or a missing connection keeps the screen in edit mode, so the user
				// can retry without losing the edits.
				if(groupName.getText().toString().length()>0){
					if(CheckConnection.getInstance().isConnection(EditGroupActivity.this))
					{
						
					isEditBtnPressed=false;
					onOff.setEnabled(true);
					doneBtn.setText("Edit");
					groupName.setEnabled(false);
					groupName.setClickable(false);
					groupPublicPrivate.setEnabled(false);
					addMem.setVisibility(View.GONE);
					// The launch-time image path is kept unless a new picture was chosen in this
					// session.
					if(imageFilePath!=null && imageFilePath.length()>0){
					groImgPath=imageFilePath;
					}
					updateGroup(groupName.getText().toString(),
					groupMemberList,groImgPath,groupOwnerId,isPublicPrivate,grpId,"edit_grp");
					listView.getChildAt(0).setBackgroundResource(R.drawable.bgtop);
					}else
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(EditGroupActivity.this,
							"Please enter the group name", Toast.LENGTH_SHORT)
							.show();
				}
		}
		} else if (v.equals(addMem)) {
			// imageFrom 4 lets onResume pick up the new members when this screen is embedded.
			// onActivityResult handles the result otherwise.
			imageFrom=4;
			memberList1 = groupMemberList;
			LetsConstant.isPause = false;
			Intent intent = new Intent(this,
			AddGroupMemberListActivity.class);
			intent.putExtra("memeber", groupMemberList);
			intent.putExtra("actual_members", groupMemberList);
			intent.putExtra("grpOwner", groupOwnerId);
			intent.putExtra("fromWhere", "editgroup");
			startActivityForResult(intent, 100);
		}
		else if(v.equals(groImg)){			
			// The picture can only be changed in edit mode. dialogBox(0) is the avatar, camera or
			// gallery chooser.
			if(!doneBtn.getText().toString().equalsIgnoreCase("edit")){
				dialogBox(0);	
			}						
		}
	}

	
	

	/**
	 * The member photo is shown only when a rating exists and it is not the case that the rating
	 * is below 3 with a source of "ph". For example, "2.5" with "ph" shows the gender default,
	 * while "2.5" with "av" loads the photo. A null rating always gives the default. The rating
	 * must parse as a float.
	 */
	private void setImageOnImageView(String rating, String path,String gender,String imageAvPh,	ImageView imageView) 
	{
		if(rating!=null && !(Float.valueOf(rating)<3 && imageAvPh.equalsIgnoreCase("ph")))
		{
			// The text "null" is treated the same as an empty path.
			if (path != null && path.length() > 0  && !path.equalsIgnoreCase("null")) 
			{
				imageLoader.DisplayBanner("https://services.groupchat.example/" + path,imageView, 150, 150);
			} 
			else 
			{
				if(gender.equalsIgnoreCase("female"))
				{
					imageView.setBackgroundResource(R.drawable.default_female);
				}
				else
				{							
					imageView.setBackgroundResource(R.drawable.default_male);
				}
			}
		}
		else
		{		
			if(gender.equalsIgnoreCase("female"))
			{
				imageView.setBackgroundResource(R.drawable.default_female);
			}
			else
			{							
				imageView.setBackgroundResource(R.drawable.default_male);
			}						
		}
	}

	/**
	 * Builds the action sheet for a tapped member from the three-button picture dialog layout.
	 * Which buttons show depends on whether the user owns the group and whether the row is the
	 * user's own row.
	 */
	private void setOption(final String name, boolean isAdmin, final int position) {

		final Dialog memberOptionDailog = new Dialog(baseContext,R.style.DialogSlideAnim);
		memberOptionDailog.setContentView(R.layout.pick_img_dialog);
		memberOptionDailog.setCancelable(true);
		memberOptionDailog.setCanceledOnTouchOutside(true);

		Button info = (Button) memberOptionDailog.findViewById(R.id.btn_first);
		Button message = (Button) memberOptionDailog.findViewById(R.id.btn_second);
		Button delete = (Button) memberOptionDailog.findViewById(R.id.btn_third);
		Button cancel = (Button) memberOptionDailog.findViewById(R.id.btn_dialog_cancel);

		info.setText("Info");
		message.setText("Message "+ name);
		// Friend status 0, 2 or 3, or no friend record at all, hides the Message button.
		final List<Friend_Is_chat> obj = database.getAcceptfriend(loginUserId, grpMemberListData.get(position).getId());
		if (obj != null && obj.size() != 0) {
			if (obj.get(0).getIsFriendStatus() == 3
					|| obj.get(0).getIsFriendStatus() == 2
					|| obj.get(0).getIsFriendStatus() == 0) {
				message.setVisibility(View.GONE);
			}
		} else {
			message.setVisibility(View.GONE);
		}

		delete.setBackgroundResource(R.drawable.block_btn_profile);

		if ((loginUserId).equals(groupOwnerId)) {
			// For the owner, row 0 is the owner's own row, so its only action is deleting the
			// whole group.
			if (position == 0) {
				message.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				delete.setTag(position);
				delete.setText("Delete Group");
			} else {
				delete.setTag(position);
				delete.setText("Delete " + name);
			}

		} else {
			if ((grpMemberListData.get(position).getId())
					.equalsIgnoreCase(loginUserId)) {
				message.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				delete.setTag(position);
				// The trailing space is part of the text that the delete listener compares against
				// below.
				delete.setText("Leave Group ");
			} else {
				delete.setVisibility(View.GONE);
			}
		}
		info.setTag(position);
		message.setTag(position);

		RelativeLayout parentDialog = (RelativeLayout) memberOptionDailog.findViewById(R.id.parentDialog);
		parentDialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				memberOptionDailog.dismiss();
			}
		});

		info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				memberOptionDailog.dismiss();

				LetsConstant.isPause = false;
				Intent intentReq = new Intent(baseContext,OtherUserProfileActivityTemp.class);
				if (obj != null && obj.size() != 0) {
					intentReq.putExtra("user_data",obj.get(0));
				} else {
					Friend_Is_chat object = new Friend_Is_chat();
					object.setFname(grpMemberListData.get(position).getFname());
					object.setLname(grpMemberListData.get(position).getLname());
					object.setRating(grpMemberListData.get(position).getRating());
					object.setImage(grpMemberListData.get(position).getImage());
					object.setId(grpMemberListData.get(position).getId());
					object.setImageAvPh(grpMemberListData.get(position).getPhotoFrom());
					object.setAboutMe(grpMemberListData.get(position).getAboutMe());
					object.setAccount_type(grpMemberListData.get(position).getAccountType());
					object.setGender(grpMemberListData.get(position).getGender());
					intentReq.putExtra("user_data", object);
				}
				LetsConstant.isPause = false;				
				startActivity(intentReq);
			}
		});

		message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LetsConstant.isPause = false;
				// The position is read back from the tag set when the sheet was built.
				int position = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(EditGroupActivity.this,
						ChatActivity.class);
				intent.putExtra("receiverName", grpMemberListData.get(position)
						.getFname()
						+ " "
						+ grpMemberListData.get(position).getLname());
				intent.putExtra("sender_id", loginUserId);
				intent.putExtra("from", "chat_frie_req");
				intent.putExtra("receiver_id", grpMemberListData.get(position)
						.getId());
				intent.putExtra("threadrun", true);
				startActivity(intent);
				memberOptionDailog.dismiss();
				// This screen closes after the direct chat opens.
				finish();
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				// Position 0 is the user's own row, so the action is leaving or deleting the
				// group. Any other position removes that member.
				if (position == 0) {
					if (delete.getText().toString().equals("Leave Group ")) {
						delete_Leave_Account(false, "Do you want to leave group?",true, 0);
					} else {
						delete_Leave_Account(true,"Do you want to delete group?", true, 0);
					}
				} else {

					delete_Leave_Account(false, "Do you want remove " + name
							+ " from group ?", false, position);
				}
				memberOptionDailog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the tags means a late click on these buttons cannot reuse the position.
				info.setTag(null);
				message.setTag(null);
				delete.setTag(null);
				memberOptionDailog.dismiss();
			}
		});
		memberOptionDailog.show();
	}
	
	
	/**
	 * On a background thread, folds every member's map visibility into isAllGrpMemVisibiltyOn. For
	 * example, values 1,1,0 give 1, then 1, then a mismatch that sets 2 and stops. The thread then
	 * prepends the user's own row and posts "success@..." to handler. Both the row insert and the
	 * message go to the main queue in that order, so the row is present before the adapter is
	 * built.
	 */
	private void setGroupMemberList(final String grpMemberList)
	{
		Thread thread= new Thread() {
					@Override
					public void run() {
					for(int i=0;i<grpMemberListData.size();i++){
					if(grpMemberListData.get(i).getMapVisibility()==1 && (isAllGrpMemVisibiltyOn==1 || isAllGrpMemVisibiltyOn==-1)){
						isAllGrpMemVisibiltyOn=1;
					}
					else if(grpMemberListData.get(i).getMapVisibility()==0 && (isAllGrpMemVisibiltyOn==0 || isAllGrpMemVisibiltyOn==-1)){
						isAllGrpMemVisibiltyOn=0;
					}
					else{
						isAllGrpMemVisibiltyOn=2;
						break;
					}
					}
					// The own row is marked "Admin" for the owner and "You" otherwise. The adapter
					// uses this aboutMe value to pick the own-row layout.
					if(groupOwnerId.equalsIgnoreCase(loginUserId)){
						Groups_Members obj=new Groups_Members();
						obj.setFname(myPreference.getFirstName());
						obj.setImage(myPreference.getImage());
						obj.setId(loginUserId);
						obj.setAboutMe("Admin");
						addMemberOnUiThread(obj);
					}else
					{
						Groups_Members obj=new Groups_Members();
						obj.setFname(myPreference.getFirstName());
						obj.setImage(myPreference.getImage());
						obj.setAboutMe("You");
						obj.setId(loginUserId);
						addMemberOnUiThread(obj);
					}
					Message myMessage=Message.obtain();
					myMessage.obj="success"+"@"+grpMemberList;
					handler.sendMessage(myMessage);
					}
				};
		thread.start();
	}

	
	
	

	/**
	 * The insert happens on the main thread because the adapter reads this list there.
	 */
	private void addMemberOnUiThread(final Groups_Members obj) {
		final List<Groups_Members> list = grpMemberListData;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.add(0, obj);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only the part before "@" is checked. The member list after it is not read here.
			String[] array = msg.obj.toString().split("@");
			if (array[0].equals("success")) {
				adapter = new Group_Member_List_Adapter();
				listView.setAdapter(adapter);
				Helper.getListViewSizeGroup(listView);
				// Label choice: 1 means all members see the public location, 0 means all see the
				// actual location, and anything else means some members do.
				if(isAllGrpMemVisibiltyOn==1){
					groupMemberVisibility.setText(getResources().getString(R.string.member_know_public_loc));
				}else if (isAllGrpMemVisibiltyOn==0) {
					groupMemberVisibility.setText(getResources().getString(R.string.member_know_actual_loc));		
				}else{
					groupMemberVisibility.setText(getResources().getString(R.string.some_memb_actual_loc));	
				}
			}
		}
	};
	
	
	
	/**
	 * Receives "success" from setTempGroupMemberList after the newly picked members are merged,
	 * and rebuilds the adapter over the updated list.
	 */
	private Handler handlerTemp = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.toString().equals("success")) {
				adapter = new Group_Member_List_Adapter();
				listView.setAdapter(adapter);
				Helper.getListViewSizeGroup(listView);
			}
		}
	};
	
	
	
	
	/**
	 * Runs on the main thread after emailChat wrote the transcript. It attaches every existing
	 * path in mediaFilePath as a content URI through the FileProvider authority and grants the
	 * receiving app read access. The transcript path is always last in that list.
	 */
	private Handler emailHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					"Let's Chat with " + tempGroupName);
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Chat history is attached as \"" + "Let's Chat with "
									+ tempGroupName + ".txt\" file to this email.");

			if (mediaFilePath.size() > 0) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (String file : mediaFilePath) {
					File fileIn = new File(file);
					if (fileIn.exists()) {
						Uri u = FileProvider.getUriForFile(EditGroupActivity.this, "com.dratemex.fileprovider", fileIn);
						uris.add(u);
					}
				}
				emailIntent.putParcelableArrayListExtra(
						android.content.Intent.EXTRA_STREAM, uris);
			}

			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(emailIntent);

		}
	};

	/**
	 * Runs after delete_chat_History has cleared the local history on its background thread.
	 */
	private Handler chatDeleteHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			Toast.makeText(EditGroupActivity.this, "Conversation successfully deleted.", Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * Dispatches the result codes of the background jobs. "success" flips the notification state;
	 * "success_del" and "success_leave" confirm and close the screen; "success_update_grp"
	 * announces the edit; "success_update_grp_mem_del" rebuilds the list; "success_mem_del"
	 * refreshes it; "not_more_exists_grp" closes the screen. Any other code, including
	 * "not_success" and "success1", shows the connection error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			if(msg.obj.toString().equals("success")){
				// The flip matches the value that was sent. For example, stored "1" with the
				// toggle then checked sends "0", and on success the stored value becomes "0".
				if ("0".equals(grpNotification))
				{
					grpNotification = "1";
				}
				else 
				{
					grpNotification = "0";
				}
			}
			else if(msg.obj.toString().equals("success_del")||msg.obj.toString().equals("success_leave"))
			{
				
				if(msg.obj.toString().equals("success_del")){
					EditGroupDialog("Group has been deleted successfully.",1);
				}else 
					EditGroupDialog("Group has been leaved successfully.",1);
			}
			else if(msg.obj.toString().equals("success_update_grp")){
			Toast.makeText(EditGroupActivity.this, "Group Successfully updated.", Toast.LENGTH_SHORT).show();
			Intent pushIntent = new Intent();
			pushIntent.setAction("fromMessageRecieve");
			sendBroadcast(pushIntent);
			}
			else if(msg.obj.toString().equals("success_update_grp_mem_del")){
				setGroupMemberList(groupMemberList);
			}
			else if(msg.obj.toString().equals("success_mem_del")){
				adapter.notifyDataSetChanged();
				Intent pushIntent = new Intent();
				pushIntent.setAction("fromFriendRequestAccept");
				sendBroadcast(pushIntent);
			}else if(msg.obj.toString().equals("not_more_exists_grp")){
				EditGroupDialog("This group does not exist any more.",1);
			}
			else{
				Toast.makeText(EditGroupActivity.this, R.string.internet_connection_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	
	/**
	 * Posts the notification value with the user and group ids. On errcode "0" both local tables
	 * are updated before the main thread is told "success".
	 */
	private void hitServiceForNotification(final String notificaion)
	{
	    disableUserIntraction();
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				Message message = Message.obtain();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("notification", notificaion));
				pairs.add(new BasicNameValuePair("userid", loginUserId));
				pairs.add(new BasicNameValuePair("group_id", grpId));
				NetworkConnection con=new NetworkConnection();
				String response=con.networkHit(pairs, "https://services.groupchat.example/set-group-notification.php");
				if(response!=null)
				{
				try {
					JSONObject jObject = new JSONObject(response);
					if(jObject!=null)
					{
						if(jObject.getString("errcode").equals("0"))
						{
							database.updateGroupNotification(grpId, loginUserId, notificaion);
							database.updateGroupNotificationConversation(grpId, loginUserId, notificaion);
							message.obj="success";
						}
						else
						{
							message.obj="not_success";
						}
					}
				} catch (Exception e) {
					message.obj="not_success";
					e.printStackTrace();
				}
				}
				else
				{
					message.obj="not_success";
				}
				mHandler.sendMessage(message);
			}
		};
		thread.start();
	}
	
	
	
	
	
	
	/**
	 * true deletes the group and false leaves it.
	 */
	private void hitServiceForLeaveOrDeleteGrp(final boolean option)
	{
			disableUserIntraction();
			new Thread() {
				public void run() {
					Message message_leave = Message.obtain();
					try {
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						pairs.add(new BasicNameValuePair("senderid",loginUserId));
						pairs.add(new BasicNameValuePair("group_id", grpId));
						if (option) {
							pairs.add(new BasicNameValuePair("task","delete_group"));
						} else {
							pairs.add(new BasicNameValuePair("task","leave_group"));
						}
						// Set before the request, so the group-edit broadcast that this action may
						// trigger does not raise the "group does not exist" dialog. It is reset
						// below only on failure.
						isDeletedLeave=true;
						NetworkConnection con=new NetworkConnection();
						String response = con.networkHit(pairs,"https://services.groupchat.example/create_group.php");
						if (response != null) {								
							Logger.error("Response  " + response);
							String errcode=new JSONObject(response).getString("errcode");
								if(errcode.equals("0")){
								database.deleteGroup(grpId, loginUserId);
								database.deleteMemberFromConversation(grpId, loginUserId, true);
								database.clearGroupChatHistory(loginUserId, grpId);
								if (option) {
									message_leave.obj="success_del";
								} else {
									message_leave.obj="success_leave";
								}
							}else if (errcode.equals("2")){
								database.deleteGroup(grpId, loginUserId);
								database.deleteMemberFromConversation(grpId, loginUserId, true);
								database.clearGroupChatHistory(loginUserId, grpId);
								message_leave.obj="not_more_exists_grp";
								
							}								
							else{
								message_leave.obj="not_success";
							}								
							} else {
								message_leave.obj="not_success";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message_leave.obj="not_success";
					}
				if ("not_success".equals(message_leave.obj)) {
					isDeletedLeave=false;
				}
				mHandler.sendMessage(message_leave);
				}
			}.start();
	}
	
	
	
	
	
	/**
	 * Confirms and then either leaves or deletes the whole group (isDeleteLeave true) or removes
	 * the member at position. Removal builds the new id list first: from "5,8,9", removing 5 gives
	 * "8,9", removing 9 gives "5,8", and removing 8 gives "5,9".
	 */
	private void delete_Leave_Account(final boolean option,final String message, final boolean isDeleteLeave,final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						if (isDeleteLeave) {
							if(CheckConnection.getInstance().isConnection(baseContext))
							{
							hitServiceForLeaveOrDeleteGrp(option);
							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
							  }
						} else {							
							String id = grpMemberListData.get(position).getId();
							
							String newList = groupMemberList;
							// A list of two ids or fewer, such as "5,8", is refused with a toast,
							// so a group never drops below two members this way.
							if (groupMemberList.split(",").length > 2) {
								if(newList.startsWith(id+","))
								{
									newList = newList.substring(id.length()+1);
								}
								else if(newList.endsWith(","+id)){
									newList = newList.substring(0, newList.length() -  (id.length()+1));
								}else{
								newList = newList.replace("," + id
										+ ",", ",");
								}
								if(CheckConnection.getInstance().isConnection(baseContext))
								{
								deleteGroupMember(id,newList, position);
								}else{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
								}
								
							} else {
								Toast.makeText(
										EditGroupActivity.this,
										"At least two Members should be present in the group",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
		alertDialog.setNegativeButton("No",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Asks the server to remove one member. On errcode "0" it saves the shortened list locally and
	 * removes the row on the main thread. That runnable is queued before the "success_mem_del"
	 * message, so the refresh sees the row already gone. On errcode "1" only groupMemberList
	 * changes.
	 */
	private void deleteGroupMember(final String memberId, final String newMember, final int pos) {
		disableUserIntraction();
		new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("group_id", grpId));
					pairs.add(new BasicNameValuePair("member_id", memberId));
					NetworkConnection con = new NetworkConnection();
					String response = con.networkHit(pairs, "https://services.groupchat.example/remove-by-admin.php");
					if (response != null) {
						Logger.error("Response:- " + response);
						String errcode = new JSONObject(response).getString("errcode");
						if (errcode.equals("0")) {
							database.deleteGroupMember(grpId, loginUserId, newMember);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									groupMemberList = newMember;
									grpMemberListData.remove(pos);
									adapter.notifyDataSetChanged();
								}
							});
							message.obj = "success_mem_del";
						} else if (errcode.equals("1")) {
							groupMemberList = newMember;
							message.obj = "success_mem_del";
						} else {
							message.obj = "not_success";
						}
					} else {
						message.obj = "not_success";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = "not_success";
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * "Yes" includes the media files in the email and "No" sends the text transcript only.
	 */
	private void emailConversation(String mess) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
		alertDialog.setMessage(mess);
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emailChat(true);
					}

				});
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emailChat(false);
					}
				});
		alertDialog.show();
	}

	/**
	 * Paths to attach to the email. emailChat fills it on its worker thread and emailHandler reads
	 * it afterwards.
	 */
	private List<String> mediaFilePath = new ArrayList<String>();

	/**
	 * Writes the group's messages to a text file under the external "lets" folder named after the
	 * group. Each non-empty message becomes one line of the form "<time> <date> <sender>: <text>",
	 * with the user's own messages labelled "Me". When media is true, message file paths are
	 * collected first.
	 */
	private void emailChat(final boolean media) {
		mediaFilePath.clear();
		disableUserIntraction();
		new Thread() {
			public void run() {
				List<GroupMessage_Info> listMesage = database.getingGroupChatNQ(
						loginUserId, grpId);
				if (listMesage != null && listMesage.size() > 0) {
					boolean isSuccess = false;
					Writer bw = null;
					String fileName = Environment
							.getExternalStorageDirectory()
							+ "/lets/"
							+ "Lets Chat with " + tempGroupName + ".txt";
					try {
						File file = new File(fileName);
						// An old transcript is deleted and recreated because the writer below
						// opens in append mode.
						if (file.isFile()) {
							file.delete();
							file.createNewFile();
						}
						bw = new FileWriter(file, true);
						for (int i = 0; i < listMesage.size(); i++) {

							if (media && listMesage.get(i).getFile() != null
									&& media
									&& listMesage.get(i).getFile().trim()
											.length() > 0) {
								mediaFilePath.add(listMesage.get(i).getFile());
							}
							if (listMesage.get(i).getMessage().length() > 0) {
								bw.write(listMesage.get(i).getTime()
										+ " "
										+ listMesage.get(i).getDate()
										+ " "
										+ (listMesage.get(i).getSenderId()
												.equalsIgnoreCase(loginUserId) ? "Me"
												: listMesage.get(i)
														.getSenderName())
										+ ": " + listMesage.get(i).getMessage()
										+ "\n");
							}
						}

						isSuccess = true;
						// The transcript itself is added last, so the email carries it even when
						// media is false.
						mediaFilePath.add(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (bw != null)
								bw.close();
							// The handler is signalled only after the writer is closed, so the
							// attached file is complete.
							if (isSuccess) {
								Message myMessage = Message.obtain();
								myMessage.obj = fileName;
								emailHandler.sendMessage(myMessage);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										enableUserInteraction();
									}
								});
							}
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}

				} else {
					// With no stored messages, no file is written and only the progress dialog is
					// removed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							enableUserInteraction();
							Toast.makeText(
									EditGroupActivity.this,
									"There are no conversation in this group.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Shows the modal progress dialog on baseContext and keeps only the latest dialog reference.
	 */
	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(baseContext,getResources().getString(R.string.progressbartitle), true, false,null);

	}

	/**
	 * Does nothing when no dialog is showing, so every handler can call it unconditionally.
	 */
	private void enableUserInteraction() {
		if (null != mProgressDlg && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Clears only the local history and the last-message entry. No server request is made.
	 */
	private void delete_chat_History() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
		alertDialog.setMessage("Clear All Conversations?");
		alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						disableUserIntraction();
						new Thread() {
							public void run() {
								database.clearGroupChatHistory(loginUserId, grpId);
								database.removeLastMessageFromFriend_Is_chat(loginUserId, grpId);
								chatDeleteHandler.sendEmptyMessage(0);
							}
						}.start();
					}

				});
		alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	
	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	private GroupEditBroadcast groupEditBroadcast;
	private boolean isDeletedLeave;
	
	/**
	 * Reacts to group-edit broadcasts for this group id by showing the "group does not exist"
	 * dialog, which closes the screen. It stays silent while this screen's own leave or delete is
	 * in progress.
	 */
	private class GroupEditBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("groupeditBroadcast"))
			{
				if(grpId.equalsIgnoreCase(intent.getExtras().getString("group_id")) && !isDeletedLeave)
				{
						EditGroupDialog(getResources().getString(R.string.grp_doesnot_exits),1);
				}
			}

		}
	}
	
	
	/**
	 * Reads grpMemberListData directly, so any change to that list must happen on the main thread
	 * and be followed by notifyDataSetChanged or a new adapter.
	 */
	private class Group_Member_List_Adapter extends BaseAdapter {

		private View view;
		private LayoutInflater li;

		public Group_Member_List_Adapter() {
			li = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return grpMemberListData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so every branch below sets the visibility and background
			// again.
			if (convertView != null) {
				view = convertView;
			} else {
				view = li.inflate(R.layout.group_member_list_row, null);
			}
			TextView label = (TextView) view.findViewById(R.id.near_by_item_title);
			ImageView image = (ImageView) view.findViewById(R.id.near_by_thumnail);
			TextView messTime = (TextView) view.findViewById(R.id.mesg_time);
			if(position==0)
			{
				if(doneBtn.getText().toString().equalsIgnoreCase("done")){
					view.setBackgroundResource(R.drawable.bgmid);
				}else{
					view.setBackgroundResource(R.drawable.bgtop);
				}
				
			}else
			{
				view.setBackgroundResource(R.drawable.bgmid);
			}
			
			// The "admin" and "you" markers identify the user's own row, which loads its image
			// directly and shows only the first name.
			if (grpMemberListData.get(position).getAboutMe() != null && grpMemberListData.get(position).getAboutMe()
							.equalsIgnoreCase("admin")) {
				
				imageLoader.DisplayBanner("https://services.groupchat.example/"+grpMemberListData.get(position).getImage(), image, 150, 150);
				label.setText(grpMemberListData.get(position).getFname());
				messTime.setVisibility(View.VISIBLE);
				messTime.setText("Admin");
			} 
			else if (grpMemberListData.get(position).getAboutMe() != null && grpMemberListData.get(position).getAboutMe()
							.equalsIgnoreCase("you")) {
				imageLoader.DisplayBanner("https://services.groupchat.example/"+grpMemberListData.get(position).getImage(), image, 150, 150);
				label.setText(grpMemberListData.get(position).getFname());
				messTime.setVisibility(View.VISIBLE);
				messTime.setText("You");
			} 
			else {
				messTime.setVisibility(View.GONE);
				// Other members get the full name, and their photo passes the rating rule in
				// setImageOnImageView.
				if (grpMemberListData.get(position).getFname() != null && grpMemberListData.get(position).getLname() != null) {

					label.setText(grpMemberListData.get(position).getFname()
									+ " " + grpMemberListData.get(position).getLname());
				}
				setImageOnImageView(grpMemberListData.get(position).getRating(),grpMemberListData.get(position).getImage(),grpMemberListData.get(position).getGender(),grpMemberListData.get(position).getPhotoFrom(),image);
				

			}
			view.setTag(position);
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Member options open only in view mode. The row position comes from the tag
					// set above.
					if(doneBtn.getText().toString().equalsIgnoreCase("edit")){
					int pos = Integer.parseInt(v.getTag().toString());
					setOption(grpMemberListData.get(pos).getFname(),
							false, pos);
					}
				}
			});
			return view;
		}
	}

@Override
protected void onDestroy() {
	
	unregisterReceiver(groupEditBroadcast);
	super.onDestroy();
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the member picker started from the add-member row.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode ==100) { 
				// the picked members, which AddGroupMemberListActivity appended to memberList1
				setTempGroupMemberList();
			}
		}
	}

	/**
	 * Reads back what the outside screen produced, chosen by imageFrom. For camera or gallery, the
	 * static TakeImage.path is decoded at a quarter of its width and height (inSampleSize 4), cut
	 * to a 100 by 100 thumbnail and shown. The path is then cleared so a later resume does not
	 * reuse it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(imageFrom  == 1 || imageFrom==2)
		{
			if(!TakeImage.path.equalsIgnoreCase(""))
			{
				BitmapFactory.Options op = new BitmapFactory.Options(); 
				op.inSampleSize=4;
				imageFilePath=TakeImage.path;
				TakeImage.path="";
				Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, op);
				Bitmap bm = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();  
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				groImg.setImageBitmap(bm);
				// dialog is the picture chooser from dialogBox, which is still open when the user
				// comes back.
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			
			imageFrom = 0;
		}
		else if (imageFrom == 3)
		{
			// The avatar screens are read back from this fixed file in the external "lets" folder.
			imageFilePath=Environment.getExternalStorageDirectory()+"/lets/avatar.png";
			groImg.setImageBitmap(bitmapOption(imageFilePath));
			imageFrom = 0;
		}else if (imageFrom == 4)
		{
			if(isCheckFromTabActivity)
			{
				// Embedded, the picker result arrives here instead of through onActivityResult.
				// The list is rebuilt only when memberList1 is at least as long as the launch
				// member list.
				if(memberList1.length()>=bundle.getString("groupMembers").length())
				{
					setTempGroupMemberList();
				}
			imageFrom = 0;
			}
		}
		else
		{		
			TakeImage.path="";
		}
		if (isCheckFromTabActivity!=true)
		{
			// isPause is false after an in-app navigation, because every launching click clears
			// it. A true value therefore means the app itself came back to the front. It is set to
			// true so the next pause counts as going to the background unless a launch clears it
			// again.
			if (LetsConstant.isPause) {
				Intent userCountP = new Intent();
				userCountP.setAction("appForground");
				sendBroadcast(userCountP);
			}
			LetsConstant.isPause = true;
		}
	}



	
	/**
	 * Takes the ids in memberList1 past the length of groupMemberList as new members. For example,
	 * "5,8" and "5,8,12,14" give ",12,14", which splits into an empty first element, then 12 and
	 * 14.
	 */
	private void setTempGroupMemberList()
	{
		Thread thread= new Thread() {
					@Override
					public void run() {
						String[] groupMem=memberList1.substring(groupMemberList.length()).split(",");
						// Built apart and handed to the adapter's list on the main thread.
						final List<Groups_Members> members = new ArrayList<Groups_Members>(grpMemberListData);
						int listLength=members.size();
						int groupMemberLength=groupMemberList.split(",").length;
						// Entries past the count of current ids are dropped, so members added by
						// an earlier pick are not listed twice. For example, three ids cut the
						// list to three entries.
						for(int i=groupMemberLength;i<listLength;i++){
							members.remove(groupMemberLength);
						}
					
					for(int i=0;i<groupMem.length;i++)
					{
						Friend_Is_chat obj1=database.getFriendsInfo(loginUserId, groupMem[i]);
						// Only ids found in the local friends table are added to both the id
						// string and the list.
						if(obj1!=null)
						{
							groupMemberList=groupMemberList+","+groupMem[i];
							Groups_Members obj=new Groups_Members( obj1.getFname(), obj1.getLname(), obj1.getImage(), obj1.getId(),obj1.getAccount_type());
							obj.setGender(obj1.getGender());
							members.add(obj);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							grpMemberListData.clear();
							grpMemberListData.addAll(members);
						}
					});
					// The swap is queued on the main thread before this message, so handlerTemp
					// builds the adapter over the merged list.
					Message myMessage=Message.obtain();
					myMessage.obj="success";
					handlerTemp.sendMessage(myMessage);
					}
				};
		thread.start();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Embedded screens leave the background broadcast to their host.
		if (isCheckFromTabActivity!=true) {
			LetsConstant.isChatFront = false;
			if (LetsConstant.isPause) {
				Intent userCountP = new Intent();
                userCountP.setAction("appBackground");
                sendBroadcast(userCountP);
			}
		}
	}
	
	
	
	/**
	 * Reuses the three-button dialog for three choices: 0 the picture source (avatar, camera,
	 * gallery), 1 group type, 2 members' location visibility. The second button maps to private,
	 * visibility "1" or camera. The third maps to public, visibility "0" or gallery.
	 */
	private void dialogBox(final int pos)
	{
					
		dialog = new Dialog(baseContext,R.style.DialogSlideAnim);		
		dialog.setContentView(R.layout.pick_img_dialog);
		dialog.setCancelable(true);	
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("Select Your Preference ");
		
		final Button create_a_avatar = (Button) dialog.findViewById(R.id.btn_first);
		final Button take_a_picture = (Button) dialog.findViewById(R.id.btn_second);
		Button upload_fron_lib = (Button) dialog.findViewById(R.id.btn_third);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		((TextView)dialog.findViewById(R.id.messageText)).setVisibility(View.VISIBLE);
		if(pos==1)
		{
			((TextView)dialog.findViewById(R.id.messageText)).setText(getResources().getString(R.string.who_can_add));
			create_a_avatar.setVisibility(View.GONE);
			upload_fron_lib.setText(getResources().getString(R.string.grp_type_public));
			take_a_picture.setText(getResources().getString(R.string.grp_type_private));
		}else if(pos==2)
		{
			((TextView)dialog.findViewById(R.id.messageText)).setText(getResources().getString(R.string.member_konws_title));
			create_a_avatar.setVisibility(View.GONE);
			upload_fron_lib.setText(getResources().getString(R.string.actual_loc));
			take_a_picture.setText(getResources().getString(R.string.public_loc));
		}
	
		
		RelativeLayout parentDialog=(RelativeLayout) dialog.findViewById(R.id.parentDialog);
		parentDialog.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		create_a_avatar.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				createAvatarAlertDialog();
				dialog.dismiss();
			}
		});
		take_a_picture.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(pos==1)
				{
					// The group type changes only on screen here. updateGroup sends it as
					// groupMode when Done is pressed.
					groupPublicPrivate.setText(getResources().getString(R.string.grp_type_private));
					isPublicPrivate="0";					 
				}
				else if(pos==2)
				{
					// The progress shown here is dismissed by gpMapVisibilityHandler.
					disableUserIntraction();
					updateGroupMapVisibility("1");
					
				}
				else
				{
					// The camera result comes back through TakeImage.path in onResume.
					imageFrom=1;
					LetsConstant.isPause = false;
					Intent intent = new Intent(EditGroupActivity.this,TakeImage.class);
					intent.putExtra("from", "camera");
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});

		upload_fron_lib.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(pos==1)
				{
					groupPublicPrivate.setText(getResources().getString(R.string.grp_type_public));
					isPublicPrivate="1";					
				}
				else if(pos==2)
				{
					disableUserIntraction();
					updateGroupMapVisibility("0");
				}
				else
				{
					imageFrom=2;
					LetsConstant.isPause = false;
					Intent intent = new Intent(EditGroupActivity.this,TakeImage.class);
					intent.putExtra("from", "gallery");
					startActivity(intent);	
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});	
		dialog.show();
	
	}
	
	/**
	 * Either gender opens an avatar builder. imageFrom 3 makes onResume load the saved avatar
	 * file.
	 */
	private void createAvatarAlertDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage("Choose Gender");
		alertDialog.setPositiveButton("Male", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
				imageFrom=3;
				Intent intent = new Intent(EditGroupActivity.this, MaleAvatarActivity.class);
				intent.putExtra("comeFrom", "editProfile");
				startActivity(intent);	
				LetsConstant.isPause = false;
												
			}
		});		

		alertDialog.setNegativeButton("Female", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
				imageFrom=3;
				Intent intent = new Intent(EditGroupActivity.this, FemaleAvatarActivity.class);
				intent.putExtra("comeFrom", "editProfile");
				startActivity(intent);
				LetsConstant.isPause = false;
			}
		});
		alertDialog.show();
	}
	
	private Bitmap bm = null;
	private Bitmap bmp;
	/**
	 * Decodes a small preview of a local image file. A bounds-only pass reads the size, then the
	 * sample size doubles until either side is 50 or less. For example, 400x300 becomes 200x150,
	 * then 100x75, then 50x37, giving scale 8. It returns null when the file cannot be decoded.
	 */
	private Bitmap bitmapOption(String imageFilePath)
	{			
		// The previous result is recycled first, because each call replaces it and only one
		// preview is kept.
		if(bmp!=null)
		{
			bmp.recycle();
			bmp=null;			
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFilePath, options);
		final int REQUIRED_SIZE = 50;
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		// halve until either side reaches the required size
		while (true) {
			if (width_tmp <= REQUIRED_SIZE || height_tmp <= REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		bm = BitmapFactory.decodeFile(imageFilePath, options);
		if(bm==null)
		{
			return null;
		}
		else
		{			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if(imageFilePath.contains(".png"))
			{
				bm.compress(CompressFormat.PNG, 50,baos);
			}
			else
			{		
				bm.compress(CompressFormat.JPEG, 50,baos);
			}
			Matrix mat = new Matrix();
			ByteArrayOutputStream  stream = new ByteArrayOutputStream();

			
			// The returned bitmap is this copy. It stays in bmp so the next call can recycle it.
			bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
			try 
	        {
				// The copy is also written into the external "lets" folder under the source file's
				// name. The format is PNG when the path contains ".png" and JPEG otherwise.
				File f= new File(Environment.getExternalStorageDirectory().getPath()+"/lets/"+imageFilePath.substring(imageFilePath.lastIndexOf("/")));
				if (f.isFile()) {
					f.delete();
					
				}
				FileOutputStream out = new FileOutputStream(f);
				if(imageFilePath.contains(".png"))
				{
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				else
				{
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.close();
	        }
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	        } 		
			
			return bmp;
		}
	}
	
	
	
	/**
	 * Sends the edited group as a multipart POST with the task "edit_group" and a 15 second socket
	 * timeout. On errcode "0" it stores the name and image that the server returned. type then
	 * selects the result code: "edit_grp" gives "success_update_grp" and anything else gives
	 * "success_update_grp_mem_del". Any failure posts "success1", which mHandler treats as an
	 * error.
	 */
	private void updateGroup(final String grpName, final String grpMembers, final String grpImage, final String ownerID,final String isPublicPrivate,final String grpId, final String type) 
	{
		disableUserIntraction();
		new Thread() {
		        @Override
		    	public void run()
		    	{        	   
		    	Message myMessage=Message.obtain();    	    		            
		    	HttpClient client = new DefaultHttpClient();
		    	HttpParams httpParams = client.getParams();
		    	httpParams.setParameter("http.socket.timeout", 15000);
		    	HttpPost post = new HttpPost("https://services.groupchat.example/create_group.php");
		    	MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    	try
		    	{
		    	ContentBody GrpName = new StringBody(grpName);
		    	ContentBody GrpMembers = new StringBody(grpMembers);
		    	ContentBody OwnerID = new StringBody(ownerID);
		    	ContentBody IsPublicPrivate = new StringBody(isPublicPrivate);
		    	ContentBody GrpId = new StringBody(grpId);
		    	ContentBody Task = new StringBody("edit_group");
				reqEntity.addPart("group_id", GrpId);
		    	reqEntity.addPart("groupname", GrpName);
		    	reqEntity.addPart("recieverid", GrpMembers);
		    	reqEntity.addPart("senderid", OwnerID);
		    	reqEntity.addPart("groupMode", IsPublicPrivate);
				reqEntity.addPart("task", Task);

		    	// The picture is uploaded only when the path is non-empty and differs from the
		    	// launch-time path, which means a newly chosen local file.
		    	if(grpImage!=null && !grpImage.equalsIgnoreCase("")
		    						&& !grpImage.equalsIgnoreCase(bundle.getString("group_image")))
		    	{
		    		ContentBody image = new FileBody(new File(grpImage), "image/jpg");
		    		reqEntity.addPart("group_image", image);
		    	}
		    	post.setEntity(reqEntity);
		    	HttpResponse response = client.execute(post);
		    	if (response != null)
		    	{
		    		String response_edit=EntityUtils.toString(response.getEntity()); 				
		    		JSONObject jObject=new JSONObject(response_edit);
		    		if(jObject.getString("errcode").equalsIgnoreCase("0"))
		    		{
		    			JSONObject groupData=jObject.getJSONObject("group_detail");
		    			updateInDatabase(groupData.getString("name"), grpMembers, groupData.getString("group_image"), groupData.getString("group_id"),isPublicPrivate);
		    			if(type.equals("edit_grp"))
		    			{
		    				myMessage.obj="success_update_grp";
		    			}else{
		    				myMessage.obj="success_update_grp_mem_del";
		    			}
		    			
		    		}
		    		else
		    		{
		    			myMessage.obj="success1";
		    		}
		    		
		    	}
		    	}
		    	catch(Exception e)
		    	{
		    		myMessage.obj="success1";
		    	   e.printStackTrace();
		    	}
		    	finally
		    	{
		    		// The connection manager is shut down whether the request succeeded or threw.
		    		client.getConnectionManager().shutdown();
		    	}
		    	mHandler.sendMessage(myMessage);
		        }
		    }.start();

	}

	
	
	/**
	 * Writes the new values to both the group-detail and the conversation tables, keyed by this
	 * screen's user and group.
	 */
	private void updateInDatabase(String groupName, String grpMembers, String groupImage, String groupId,String isPublicPrivate)
	{
		this.database.updateGroupDetail(this.loginUserId, this.grpId, groupName, grpMembers, this.groupOwnerId, groupImage,isPublicPrivate);
		this.database.updateGroupInfoConversation(this.grpId, this.loginUserId, groupName, groupImage, isPublicPrivate);
	
	}
	
	/**
	 * Callback of the detail service. A null or empty result shows the connection error. A first
	 * entry whose name is the "not exists" sentence means the group is gone, so local data is
	 * removed and the screen closes. Otherwise the server's members replace the list and it is
	 * rebuilt.
	 */
	private GetGroupDetail_Service.GroupDeatilsInfoNotification gmListener = new GetGroupDetail_Service.GroupDeatilsInfoNotification() {
		@Override
		public void setNotification(List<Groups_Members> response) {
			enableUserInteraction();
			if (response != null && response.size() > 0) {
				if (response.get(0).getFname()
						.equals("Group is not exists more.")) {
					database.deleteGroup(grpId, loginUserId);
					database.deleteMemberFromConversation(grpId, loginUserId,
							true);
					database.clearGroupChatHistory(loginUserId, grpId);
					EditGroupDialog(getResources().getString(R.string.grp_doesnot_exits),1);
				} else {
					grpMemberListData = response;
					setGroupMemberList(groupMemberList);
				}
			} else {
				Toast.makeText(EditGroupActivity.this,R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	
	/**
	 * With pos 1, OK sends a refresh broadcast, returns RESULT_OK and closes the screen. Any other
	 * pos only dismisses the dialog.
	 */
	private void EditGroupDialog(String msg, final int pos)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseContext);
		alertDialog.setMessage(msg);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setPositiveButton("OK",					
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(pos==1){
						Intent pushIntent = new Intent();
						pushIntent.setAction("fromMessageRecieve");
						sendBroadcast(pushIntent);
						setResult(Activity.RESULT_OK);
						if (isCheckFromTabActivity!=true) {
							LetsConstant.isPause = false;
						}
						finish();
						}
					}

				});
		alertDialog.show();
	}
	
	
	
	/**
	 * Run when the launch extra isNew is 1. On errcode 0 it marks the group status locally and
	 * broadcasts a contact-count refresh. Failures are only logged.
	 */
	private void updateStatusOfGroup() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("group_id", grpId));
					pairs.add(new BasicNameValuePair("user_id", loginUserId));
					NetworkConnection con = new NetworkConnection();
					String response = con.networkHit(pairs, "https://services.groupchat.example/groupStatusUpdate.php");
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						int errcode = jObject.getInt("errcode");
						if (errcode == 0) {
							database.updateGroupStatus(grpId,loginUserId);
							Intent pushIntent = new Intent();
							pushIntent.setAction("contact_count");   
							sendBroadcast(pushIntent);
						}
					}
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	
	@Override
	public void onBackPressed() {
		// Same isPause rule as the back button, so a system back is not reported as going to the
		// background.
		if (isCheckFromTabActivity!=true) {
			LetsConstant.isPause = false;
		}
		super.onBackPressed();
	}
	
	
	
	/**
	 * Sends the launch-time member ids with the chosen visibility value. On errcode 0 the reveal
	 * flag is saved for each of those members, and the result is "success@#" plus the value.
	 * Otherwise the result is the server's error text or "internet_error".
	 */
	private void updateGroupMapVisibility(final String value) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message=Message.obtain();
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("members_id", bundle.getString("groupMembers")));
					pairs.add(new BasicNameValuePair("user_id", loginUserId));
					pairs.add(new BasicNameValuePair("visibility",value));

					NetworkConnection con = new NetworkConnection();
					String response = con.networkHit(pairs, "https://services.groupchat.example/groupMapUpdate.php");
					if (response != null) {
						JSONObject jsonObj = new JSONObject(response);
						int errcode = jsonObj.getInt("errcode");
						if (errcode == 0) {
							String[] ids=bundle.getString("groupMembers").split(",");
							for(int i=0;i<ids.length;i++)
							{
							database.updateFriendsRevelMyLoc(loginUserId, ids[i], value);
							}
							
							message.obj="success"+"@#"+value;
						} else {
							message.obj=jsonObj.getString("errstr");
						}
					}
					else
					{
						message.obj="internet_error";
					}
				} catch (Exception e) {
					message.obj="internet_error";
					e.printStackTrace();
				}
				gpMapVisibilityHandler.sendMessage(message);
			}
		};
		thread.start();
	}
	
	
	private Handler gpMapVisibilityHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			if(msg.obj.toString().startsWith("success")){
				// The value follows the "@#" marker. For example, "success@#0" sets the summary to
				// 0 and the "actual location" label.
				String visibilityVal=msg.obj.toString().split("@#")[1];
				if (Integer.parseInt(visibilityVal) == 0) {
					isAllGrpMemVisibiltyOn = 0;
					groupMemberVisibility.setText(getResources().getString(R.string.member_know_actual_loc));
				} else {
					isAllGrpMemVisibiltyOn = 1;
					groupMemberVisibility.setText(getResources().getString(R.string.member_know_public_loc));
				}
			}else{
				Toast.makeText(EditGroupActivity.this, getResources().getText(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
			}
		}
	};
}
