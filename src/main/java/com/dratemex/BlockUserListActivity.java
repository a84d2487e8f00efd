/*
 * Shows the signed-in user's blocked users as an alphabetically sectioned list and lets each one
 * be unblocked after a confirmation dialog. A background thread loads the users from the web
 * service into the shared list, then signals mHandler on the UI thread. setData turns that list
 * into divider and user rows on a second thread and hands them to blockUserHandler, which stores
 * them in listMapTemp for BlockAdapter. Unblocking posts to the service, removes the entry from
 * list and calls setData again, so the rows are always rebuilt from list. The static
 * LetsConstant.isPause flag decides whether pausing and resuming broadcast app background and
 * foreground events.
 */
package com.dratemex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friend_Is_chat;
import com.bean.SocialMediaFriendsBean;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlockUserListActivity extends ListActivity implements AbsListView.OnScrollListener, View.OnClickListener{

	private Button btnBack,btnDone;
	private TextView title,noBlockUser;
	private Typeface typeface;
	private LetsPreference myLetsPreference;
	private ImageLoaderNew imageloader;
	/**
	 * Raw blocked users from the service, in server order; filled by the loader thread, trimmed by
	 * the unblock thread, and read by setData to build the rows.
	 */
	private List<Friend_Is_chat> list=new ArrayList<Friend_Is_chat>();
	private BlockAdapter adapter;
	private ListView mListView;
	/**
	 * Display rows (dividers and users) that the adapter reads by index; blockUserHandler replaces
	 * the whole list, and the adapter is only built when it is non-empty.
	 */
	private List<SocialMediaFriendsBean> listMapTemp;
	private LetsDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blockuser);
		title = (TextView) findViewById(R.id.title);
		btnBack=(Button) findViewById(R.id.btnBack);
		btnDone=(Button) findViewById(R.id.btn_done);
		noBlockUser=(TextView)findViewById(R.id.no_active_conversation);
		mListView=getListView();
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		headerLayout.setVisibility(View.GONE);

		myLetsPreference=new LetsPreference(this);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		imageloader=new ImageLoaderNew(this);
		title.setText("Blocked User List");
		title.setTypeface(typeface);
		mListView.setDividerHeight(0);

		btnBack.setOnClickListener(this);
		btnDone.setVisibility(View.GONE);
		// The empty-state text is shown from the start and stays until blockUserHandler finds at
		// least one row; when offline, only a toast is added and nothing is loaded.
		noBlockUser.setVisibility(View.VISIBLE);
		noBlockUser.setText(R.string.empty_list_mess_blocked_user);

		if (CheckConnection.getInstance().isConnection(this))
		{
			listOfBlockedUser(myLetsPreference.getUserId());
		}
		else
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// isPause is true unless the user left through back, so returning from another screen
		// broadcasts that the app came to the foreground; it is then set back to true for the next
		// pause.
		if(LetsConstant.isPause)
		{
			Intent userCountP=new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause=true;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// The back button and onBackPressed clear isPause before finishing, so leaving this screen
		// that way skips the background broadcast.
		if(LetsConstant.isPause)
		{
			Intent userCountP=new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	private void listOfBlockedUser(final String userId) 
	{
		new Thread()
		{
			public void run() 
			{
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// Exactly one message is sent on every path: a successful parse, a non-zero
				// errcode, a parse exception, or a null response.
				Message myMessage3 = Message.obtain();
				valuePairs.clear();
				valuePairs.add(new BasicNameValuePair("user_id", userId));
				String response = new NetworkConnection().networkHit(valuePairs,"https://services.chatapp.example/list_block_users.php");
				if (response != null) 
				{
					Logger.error("Response:--->"+response);
					try {
						JSONObject jObject = new JSONObject(response);
						if (jObject != null) {
							// Only errcode "0" counts as success, and then the whole result array
							// is parsed; any other code is reported as an empty block list.
							if (jObject.getString("errcode").equalsIgnoreCase("0")) {
								JSONArray the_json_array =jObject.getJSONArray("result");
								int size = the_json_array.length();
								for (int i = 0; i < size; i++) {
									JSONObject val_object = the_json_array.getJSONObject(i);
									Friend_Is_chat obj = new Friend_Is_chat();
									obj.setId(val_object.getString("id"));
									obj.setUserid(userId);
									// Business accounts show the business name as the first name
									// with an empty last name, so the row label becomes the
									// business name plus a trailing space.
									if(val_object.getString("account_type").equalsIgnoreCase("Business"))
									{
										obj.setLname("");
										obj.setFname(val_object.getString("busi_name"));
									}
									else
									{
										obj.setLname(val_object.getString("lname"));
										obj.setFname(val_object.getString("fname"));
									}
									obj.setImage(val_object.getString("image"));
									obj.setThumbimage(val_object.getString("thumb"));

									obj.setAboutMe(val_object.getString("about_me"));
									obj.setGender(val_object.getString("gender"));
									obj.setDob(val_object.getString("dob"));
									obj.setMood(val_object.getString("online"));

									obj.setAccount_type(val_object.getString("account_type"));
									obj.setDeviceToken(val_object.getString("device_token"));
									obj.setDeviceType(val_object.getString("device_type"));
									// An empty rating becomes "3" and anything else is kept as is,
									// e.g. "" gives "3", "0" gives "0" and "4.5" gives "4.5"; the
									// adapter later parses this value as a float.
									obj.setRating(val_object.getString("rating").equalsIgnoreCase("")?"3":(val_object.getString("rating").equalsIgnoreCase("0")?"0":val_object.getString("rating")));
									obj.setLatti(val_object.getDouble("lat"));
									obj.setLongti(val_object.getDouble("long"));

									obj.setCurrentBrAdd(val_object.getString("branch_add"));
									obj.setCurrentBrPhone(val_object.getString("branch_ph"));
									obj.setManagerName(val_object.getString("manager_name"));
									obj.setWebAddress(val_object.getString("web"));
									obj.setTypeOfBusiness(val_object.getString("type_busi"));

									obj.setTaxIDEINEq(val_object.getString("text_equi"));
									obj.setBusinessName(val_object.getString("busi_name"));
									obj.setBusinessEmail(val_object.getString("email"));
									obj.setVisible_status(val_object.getString("visible_status"));

									obj.setImageAvPh(val_object.getString("photofrom"));
									obj.setIsFriendStatus(1);
									obj.setIsAccepted(1);
									// Every loaded entry is marked as an accepted, blocked friend,
									// whatever the server sends for those states.
									obj.setIsBlocked(true);
									list.add(obj);
								}
								myMessage3.obj = "block_friends_get";
								mHandler.sendMessage(myMessage3);
							} else {
								myMessage3.obj = "no_block_friends_get";
								mHandler.sendMessage(myMessage3);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						myMessage3.obj = "internet_connection";
						mHandler.sendMessage(myMessage3);
					}
				}else {
					myMessage3.obj = "internet_connection";
					mHandler.sendMessage(myMessage3);
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (String.valueOf(msg.obj).equalsIgnoreCase("block_friends_get")) 
			{
				mListView.setVisibility(View.VISIBLE);
				// An errcode of "0" with an empty result array still arrives here; setData then
				// yields no rows, and blockUserHandler shows the empty text.
				setData();
			}
			else if(String.valueOf(msg.obj).equalsIgnoreCase("no_block_friends_get"))
			{
				noBlockUser.setVisibility(View.VISIBLE);
				noBlockUser.setText(R.string.empty_list_mess_blocked_user);
			}
			else
			{
				Toast.makeText(BlockUserListActivity.this,getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// Builds the sectioned list: a divider per first letter, and each row's
	// position tells whether it is the first, middle, last or only one of its group.
	private void setData() {
		new Thread(){
			public void run() {
				// This local shadows the field of the same name; the finished list reaches the
				// field only through blockUserHandler on the UI thread.
				final List<SocialMediaFriendsBean> listMapTemp=new ArrayList<SocialMediaFriendsBean>();
				Character s = null;
				boolean isFirstUser = false;
				if (list.size()>0) {

					for (int i=0;i<list.size();i++) 
					{
						int position=0;
						// Letters are compared case-insensitively, and only neighbouring entries
						// join a group, so a letter that comes back later in the list gets a
						// second divider.
						if(s!=null && Character.toString(s).equalsIgnoreCase(Character.toString(firstChar(list.get(i).getFname())))) 
						{
							if(i!= list.size()-1)
							{
								if (!Character.toString(s).equalsIgnoreCase(Character.toString(firstChar(list.get(i+1).getFname())))) 
								{
									// isFirstUser is true only while a group of two or more is
									// open; the next letter differs here, so the row ends its
									// group: 4 if it is alone, 3 if it closes a longer group.
									if (isFirstUser==false) {
										position=4;
									}
									else {
										position=3;
									}
									s=firstChar(list.get(i).getFname());
									SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(list.get(i).getFname()+" "+list.get(i).getLname(), list.get(i).getThumbimage(), list.get(i).getId(),false,"");
									obj1.setPosition(position);
									obj1.setGender(list.get(i).getGender());
									obj1.setRating(list.get(i).getRating());
									obj1.setAccountType(list.get(i).getAccount_type());
									obj1.setImageAvPh(list.get(i).isImageAvPh());
									listMapTemp.add(obj1);	
									isFirstUser=false;
								}
								else
								{
									// The next entry shares the letter, so the row opens a group
									// (1) or continues one (2).
									if (isFirstUser==false) {
										position=1;
										isFirstUser=true;
									}
									else {
										position=2;
									}
									s=firstChar(list.get(i).getFname());
									SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(list.get(i).getFname()+" "+list.get(i).getLname(), list.get(i).getThumbimage(), list.get(i).getId(),false,"");
									obj1.setPosition(position);
									obj1.setGender(list.get(i).getGender());
									obj1.setRating(list.get(i).getRating());
									obj1.setAccountType(list.get(i).getAccount_type());
									obj1.setImageAvPh(list.get(i).isImageAvPh());
									listMapTemp.add(obj1);	
								}
							}
							else if (i== list.size()-1) 
							{
								if (isFirstUser==false)	{
									position=4;
								}
								else {
									position=3;
								}
								s=firstChar(list.get(i).getFname());
								SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(list.get(i).getFname()+" "+list.get(i).getLname(), list.get(i).getThumbimage(), list.get(i).getId(),false,"");
								obj1.setPosition(position);
								obj1.setGender(list.get(i).getGender());
								obj1.setRating(list.get(i).getRating());
								obj1.setAccountType(list.get(i).getAccount_type());
								obj1.setImageAvPh(list.get(i).isImageAvPh());
								listMapTemp.add(obj1);
							}
						}
						else {
							// A new letter adds an upper-case divider, and i is decremented so the
							// same entry is processed again, now matching s. Example: Amy, Ann,
							// Bob gives A, Amy(1), Ann(3), B, Bob(4).
							s=firstChar(list.get(i).getFname());
							listMapTemp.add(new SocialMediaFriendsBean(Character.toString(s).toUpperCase(), true));
							i=i-1;
						}
					}
				}
				// Always posts, even when list is empty, so the handler can dismiss the progress
				// dialog and show the empty state.
				blockUserHandler.sendMessage(blockUserHandler.obtainMessage(1, listMapTemp));
			};
		}.start();
	}

	/**
	 * An empty first name falls under a '#' section instead of failing on charAt(0).
	 */
	private static char firstChar(String n) {
		return n.length() == 0 ? '#' : n.charAt(0);
	}


	private Handler blockUserHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			listMapTemp = (List<SocialMediaFriendsBean>) msg.obj;
			// Dismisses the unblock progress dialog if one is showing; on the first load none is
			// showing, so this does nothing.
			enableUserInteraction();
			if(listMapTemp != null && listMapTemp.size() > 0)
			{
				// A new adapter is set each time, so after an unblock the list view shows the
				// rebuilt rows.
				adapter = new BlockAdapter();
				noBlockUser.setVisibility(View.GONE);
				setListAdapter(adapter);
			}
			else
			{
				mListView.setVisibility(View.GONE);
				noBlockUser.setVisibility(View.VISIBLE);
				noBlockUser.setText(R.string.empty_list_mess_blocked_user);
			}
		};
	};

	private class BlockAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater = getLayoutInflater();
		private View view;

		@Override
		public Object getItem(int position) 
		{
			return listMapTemp.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView != null) 
			{
				view = convertView;
			} 
			else 
			{
				view = inflater
						.inflate(R.layout.blockl_list_rowview, null, false);
			}

			RelativeLayout back = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			TextView name = (TextView) view.findViewById(R.id.blocked_user_name);
			TextView divider=(TextView)view.findViewById(R.id.title);
			ImageView img = (ImageView) view.findViewById(R.id.blocked_user_image);
			Button button = (Button) view.findViewById(R.id.actionBlFa);

			// Row views are recycled, so each branch sets the visibility of every child again;
			// otherwise a divider could keep a user's button or image.
			if(listMapTemp.get(position).getIsDivider())
			{
				img.setVisibility(View.GONE);
				back.setBackgroundDrawable(null);
				name.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				divider.setText(listMapTemp.get(position).getName());
				button.setVisibility(View.GONE);
			}
			else
			{
				divider.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
				// Codes from setData pick the rounded shape: 1 top, 2 middle, 3 bottom, 4 a single
				// rounded row.
				if (listMapTemp.get(position).getPosition()==1)
				{
					back.setBackgroundResource(R.drawable.first_shape);
				}
				else if (listMapTemp.get(position).getPosition()==2)
				{
					back.setBackgroundResource(R.drawable.middle);
				}
				else if (listMapTemp.get(position).getPosition()==3)
				{
					back.setBackgroundResource(R.drawable.last_shape);
				}
				else if (listMapTemp.get(position).getPosition()==4)
				{
					back.setBackgroundResource(R.drawable.complete);
				}
				name.setText(listMapTemp.get(position).getName());

				// A personal account with a rating below 3 and a photofrom value other than "av"
				// shows a default picture by gender, e.g. rating "2", personal, "ph" gives the
				// male or female default; any other row loads its image from the service.
				if(Float.valueOf(listMapTemp.get(position).getRating())<3 && listMapTemp.get(position).getAccountType().equalsIgnoreCase("personal") && listMapTemp.get(position).getImageAvPh()!=null && !listMapTemp.get(position).getImageAvPh().equalsIgnoreCase("av"))
				{
					// A null or non-female gender falls back to the male default.
					if(listMapTemp.get(position).getGender()!=null && listMapTemp.get(position).getGender().equalsIgnoreCase("female"))
					{
						img.setBackgroundResource(R.drawable.default_female);
					}
					else
					{
						img.setBackgroundResource(R.drawable.default_male);
					}
				}
				else
				{
					imageloader.DisplayBanner("https://services.chatapp.example/" + listMapTemp.get(position).getImguri(),img,150, 150);
				}
				// The tag packs id, name and row index separated by '@'; the click handler splits
				// it at the first and last '@', so a name with '@' in it still comes back whole,
				// e.g. "17@Ann Lee@3".
				button.setTag(listMapTemp.get(position).getContactId()+"@"+listMapTemp.get(position).getName()+"@"+position);
				button.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if (CheckConnection.getInstance().isConnection(BlockUserListActivity.this))
						{
							String tag=v.getTag().toString();
							blockedPerson(tag.substring(0, tag.indexOf('@')), tag.substring(tag.indexOf('@')+1, tag.lastIndexOf('@')), tag.substring(tag.lastIndexOf('@')+1));
						}
						else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
				view.setTag(position);
			}
			return view;
		}

		@Override
		public int getCount() {
			return listMapTemp.size();
		}
	}

	private void disableUserIntraction() {
		// The dialog is cancelable, so the user can dismiss it before the unblock request
		// finishes; enableUserInteraction only dismisses it if it is still showing.
		mProgressDlg = LetsDialog.show(BlockUserListActivity.this,
				getResources().getString(R.string.progressbartitle), true,
				false, null);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setMessage(getResources().getString(R.string.progressbartitle));
		mProgressDlg.show();
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the visible range with an inclusive end, e.g. first 5 and count 4 give start 5
		// and end 8.
		LetsConstant.start=firstVisibleItem;
		LetsConstant.end=(firstVisibleItem+visibleItemCount)-1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void blockedPerson(final String id,final String Name,final String position)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(BlockUserListActivity.this);
		alertDialog.setTitle("Unblock Person");
		alertDialog.setMessage("Do you want unblock "+Name+" ?");
		// The positive button is labelled Cancel and does nothing; the confirming action is on the
		// negative button labelled Unblock.
		alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setNegativeButton("Unblock", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				disableUserIntraction();
				unBlockUser(id,position);
			}
		});

		alertDialog.show();
	}

	private void unBlockUser(final String id,final String position) {
		new Thread() {
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.clear();
				nameValuePairs.add(new BasicNameValuePair("task", "unblock"));
				nameValuePairs.add(new BasicNameValuePair("user_id",myLetsPreference.getUserId()));
				nameValuePairs.add(new BasicNameValuePair("blocked_id", id));

				String response = new NetworkConnection().networkHit(nameValuePairs,"https://services.chatapp.example/action.php");
				// Any non-null response counts as success; the body is not parsed before the user
				// is removed locally.
				if (response != null) {
					int size=list.size();
					for(int i=0;i<size;i++)
					{
						// Ids are matched case-insensitively, and only the first match is removed;
						// the break stops the loop before its precomputed size goes past the
						// shortened list.
						if(list.get(i).getId().equalsIgnoreCase(id))
						{
							list.remove(i);
							break;
						}
					}
					BlockUserListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent userCountP=new Intent();
							// Tells other parts of the app that a user was unblocked, then
							// rebuilds the rows from the trimmed list on a new thread.
							userCountP.setAction("mapRefersh");
							sendBroadcast(userCountP);
							enableUserInteraction();
							setData();
						}
					});
				}else {
					BlockUserListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							enableUserInteraction();
							Toast.makeText(BlockUserListActivity.this, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) 
		{
			// Clearing isPause before finish makes the following onPause skip the background
			// broadcast.
			LetsConstant.isPause=false;
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		LetsConstant.isPause=false;
		super.onBackPressed();
	}
}
