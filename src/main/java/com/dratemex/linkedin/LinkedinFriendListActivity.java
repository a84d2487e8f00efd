/*
 * Shows the user's LinkedIn connections as an alphabetical, sectioned list and marks those who
 * also have an account on the app. onCreate wires the views and starts fetchLinkedInFriend, which
 * either logs in or asks LinkedInApp for connection data with the stored access token. The
 * listener hands the JSON to parseFriendData on a worker thread, which fills listMobileContacts
 * and calls getFriendsFromWeb to flag app members. Results return to the UI thread through
 * mHandler, which sorts the contacts and calls setData to build listMapTemp with letter headers
 * and row-shape codes. Typing in the search box swaps between a filtered adapter over listSort and
 * the full sectioned adapter.
 */
package com.dratemex.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friend_Is_chat;
import com.bean.SocialMediaFriendsBean;
import com.dratemex.OtherUserProfileActivityTemp;
import com.dratemex.R;
import com.dratemex.SocialMediaFriendProfileActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.IndexableListView;
import com.dratemex.helper.StringMatcher;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LinkedinFriendListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener{

	private TextView 				titleScreen,noFriends;
	private Button 					btnInvite, backBtn, clearText;
	private EditText 				ed_Search;
	private Typeface 				typeface;
	private IndexableListView 		listView;

	private FavoriteAdapter 		adapter;										
	private SerachFavoriteAdapter 	adapter1;
	private LetsDialog 				progressdialog;
	private LetsPreference 			myPreference;

	/**
	 * Raw contacts in the order the connection JSON listed them; kept index-aligned with
	 * linkedIdList while parsing, until mHandler sorts it.
	 */
	private final List<SocialMediaFriendsBean> listMobileContacts = new ArrayList<SocialMediaFriendsBean>();									
	/**
	 * Display list built by setData: header rows (isDivider true) interleaved with contacts, each
	 * contact carrying a position code for its background shape.
	 */
	private List<SocialMediaFriendsBean> listMapTemp = new ArrayList<SocialMediaFriendsBean>();									
	/**
	 * Search results rebuilt on every keystroke from listMapTemp, holding contacts only, never
	 * headers.
	 */
	private List<SocialMediaFriendsBean> listSort = new ArrayList<SocialMediaFriendsBean>();		
	/**
	 * LinkedIn ids in parse order; getFriendsFromWeb uses indexOf here as an index into
	 * listMobileContacts, so both lists must grow together.
	 */
	private List<String> linkedIdList = new ArrayList<String>();									
	/**
	 * Quoted, comma-joined ids sent to the server, e.g. two connections give 'a1','b2'.
	 */
	private StringBuilder socialLinkedInId = new StringBuilder();
	/**
	 * App-side profiles of matched friends, replaced by the parser in getFriendsFromWeb and
	 * searched by id when a marked row is tapped.
	 */
	private List<Friend_Is_chat> friendList = new ArrayList<Friend_Is_chat>();	

	private ImageLoaderNew imageLoader;
	private LinkedInApp mLinkedInApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_social_friends_layout);
		titleScreen = (TextView) findViewById(R.id.title);
		noFriends = (TextView) findViewById(R.id.info_blank_user_list);
		btnInvite = (Button) findViewById(R.id.btn_done);
		backBtn = (Button) findViewById(R.id.btnBack);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		ed_Search = (EditText) findViewById(R.id.ed_Search);
		listView = (IndexableListView) findViewById(R.id.listData);
		myPreference = new LetsPreference(LinkedinFriendListActivity.this);

		imageLoader = new ImageLoaderNew(LinkedinFriendListActivity.this);
		// The helper is built with the hosting parent activity, so it expects this screen to be
		// embedded in one.
		mLinkedInApp = new LinkedInApp(getParent());

		noFriends.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		btnInvite.setVisibility(View.GONE);
		noFriends.setVisibility(View.GONE);
		titleScreen.setTypeface(typeface);
		titleScreen.setText("Linkedin Friends");

		listView.setFastScrollEnabled(true);
		listView.setDividerHeight(0);
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,	long id) {

				// A row index maps into listMapTemp only while the search box is empty; header
				// rows are ignored so tapping a letter does nothing.
				if (ed_Search.getText().toString().trim().length() == 0&& !listMapTemp.get(pos).getIsDivider()) {
						
					if(listMapTemp.get(pos).getIsFriendOnLets()){
						
						// Linear scan that leaves positionInlsit at the index of the friendList
						// entry whose id equals this contact's app user id.
						int positionInlsit = -1;
						for (Friend_Is_chat obj : friendList) {
							positionInlsit++;
							if (obj.getId().equals(listMapTemp.get(pos).getAppUserId())) {
								break;
							}
						}
						// Cleared before every navigation from this screen, in each branch and
						// adapter alike.
						LetsConstant.isPause = false;
						Intent intentReq = new Intent(
								LinkedinFriendListActivity.this,
								OtherUserProfileActivityTemp.class);
						intentReq.putExtra("user_data",
								(Serializable) friendList.get(positionInlsit));
						startActivity(intentReq);
					}
					else{
						LetsConstant.isPause = false;
						Intent intent = new Intent(LinkedinFriendListActivity.this,
								SocialMediaFriendProfileActivity.class);
						intent.putExtra("from", "linkedin");
						intent.putExtra("name", listMapTemp.get(pos).getName());
						intent.putExtra("aboutMe",listMapTemp.get(pos).getAboutMe());
						intent.putExtra("uid", listMapTemp.get(pos).getContactId());
						intent.putExtra("location",listMapTemp.get(pos).getHomeTown());
						intent.putExtra("imgUri",listMapTemp.get(pos).getImguri());
						startActivity(intent);
					}

				} else if (ed_Search.getText().toString().trim().length() != 0) {

					// With text in the search box the visible adapter is SerachFavoriteAdapter, so
					// the position indexes listSort instead.
					if(listSort.get(pos).getIsFriendOnLets()){
						
						int positionInlsit = -1;
						for (Friend_Is_chat obj : friendList) {
							positionInlsit++;
							if (obj.getId().equals(listSort.get(pos).getAppUserId())) {
								break;
							}
						}
						LetsConstant.isPause = false;
						Intent intentReq = new Intent(
								LinkedinFriendListActivity.this,
								OtherUserProfileActivityTemp.class);
						intentReq.putExtra("user_data",
								(Serializable) friendList.get(positionInlsit));
						startActivity(intentReq);
					}
					else{
						LetsConstant.isPause = false;
						Intent intent = new Intent(LinkedinFriendListActivity.this,
								SocialMediaFriendProfileActivity.class);
						intent.putExtra("from", "linkedin");
						intent.putExtra("name", listSort.get(pos).getName());
						intent.putExtra("aboutMe", listSort.get(pos).getAboutMe());
						intent.putExtra("uid", listSort.get(pos).getContactId());
						intent.putExtra("location", listSort.get(pos).getHomeTown());
						intent.putExtra("imgUri",listSort.get(pos).getImguri());
						startActivity(intent);
					}
				}
			}
		});

		clearText = (Button) findViewById(R.id.clearText);
		clearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ed_Search.setText("");
				hideKeyboard();

			}
		});

		ed_Search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				// The filter runs in onTextChanged, so each keystroke rebuilds listSort and sets a
				// new adapter.
				int textlength = ed_Search.getText().length();

				if (textlength > 0) {
					clearText.setVisibility(View.VISIBLE);
					listSort.clear();
					for (int i = 0; i < listMapTemp.size(); i++) {

						// Names shorter than the query cannot contain it, so they are skipped
						// before the case-insensitive contains test.
						if (textlength <= listMapTemp.get(i).getName().length()) {
							if (textlength > 0) {
								if (listMapTemp.get(i).getName().toLowerCase().contains(ed_Search.getText().toString().toLowerCase())
										&& !listMapTemp.get(i).getIsDivider()) {

									listSort.add(listMapTemp.get(i));
								}
							}
						}
					}

					if (listSort != null) {
						adapter1 = new SerachFavoriteAdapter(listSort);
						listView.setAdapter(adapter1);
					}

				} else {
					// if the text is empty show all members again
					// with a fresh adapter.
					clearText.setVisibility(View.GONE);
					adapter = new FavoriteAdapter(listMapTemp);
					listView.setAdapter(adapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		fetchLinkedInFriend();
	}
	
	/**
	 * A stored token skips login and requests connections at once with the progress dialog up;
	 * otherwise the login flow runs and onComplete makes the same request afterwards.
	 */
	private void fetchLinkedInFriend(){


		if(myPreference.getLinkedAccessToken() != null){
			disableUserIntraction();
			mLinkedInApp.setListener(mLinkedInListener);
			mLinkedInApp.getConectionInfo(myPreference.getLinkedAccessToken());
		}
		else{
			mLinkedInApp.setListener(mLinkedInListener);
			mLinkedInApp.linkedInLogin();
		}
		
	}


	/**
	 * Shared by both paths in fetchLinkedInFriend; getAccessToken is the callback that receives
	 * the connection JSON text, despite its name.
	 */
	private final LinkedInApp.LinkedInListener mLinkedInListener = new LinkedInApp.LinkedInListener() {

		@Override
		public void onError(String value) {
			enableUserIntraction();
			Toast.makeText(LinkedinFriendListActivity.this,"Authentication Error. Please try again",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(String value){

			// The follow-up request is posted to the UI thread, since the callback may arrive on
			// another thread.
			runOnUiThread(new Runnable() {
				public void run() {

					mLinkedInApp.setListener(mLinkedInListener);//replace listener
					mLinkedInApp.getConectionInfo(myPreference.getLinkedAccessToken());

				}
			});
		}

		@Override
		public void getAccessToken(String value) {
			// An empty payload is ignored, so the progress dialog stays up in that case.
			if(!value.equals("")){
				try {
					parseFriendData(new JSONObject(value));
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "list_unsuccess";
					mHandler.sendMessage(msg);
				}
			}
		}

	};
	
	/**
	 * Runs on a new thread because getFriendsFromWeb performs a blocking network call; all UI
	 * updates go back through mHandler. Looper.prepare lets this thread host objects that need a
	 * looper.
	 */
	private void parseFriendData(final JSONObject jsonData){
		
		new Thread() {
			public void run() {
				Looper.prepare();
				boolean valuesIsNull = jsonData.isNull("values");
				try{
					if (!valuesIsNull) {
						
						JSONArray array = jsonData.getJSONArray("values");
						
						if(array != null && array.length() > 0){
							
							// Adding friends to listMobileContact
							for (int i = 0; i < array.length(); i++) {
								SocialMediaFriendsBean obj = new SocialMediaFriendsBean();
								JSONObject object = array.getJSONObject(i);
								
								// A first name that is empty or starts with a non-letter gets a
								// leading '~', which sorts after the letters under
								// compareToIgnoreCase and is turned into the '#' section by
								// setData, e.g. "3D Studio" becomes "~3D Studio".
								String name = "";
								if (!object.isNull("firstName")) {
									if(object.getString("firstName").length() == 0 || !Character.isLetter(object.getString("firstName").charAt(0))){
										name = name + '~' + object.getString("firstName");
									}
									else{
										name = name + object.getString("firstName");
									}
								}
								if (!object.isNull("lastName")) {
									name = name + " " + object.getString("lastName");
								}
								obj.setName(name);
								if (!object.isNull("id")) {
									obj.setContactId(object.getString("id"));
									// Comma only between entries, so the last id gets none.
									socialLinkedInId.append("'"+object.getString("id")+"'");
									if(i< array.length() - 1){
										socialLinkedInId.append(",");
									}
									linkedIdList.add(object.getString("id"));
								}
								
								if (!object.isNull("pictureUrl")) {
									obj.setImguri(object.getString("pictureUrl"));
								}
								if (!object.isNull("headline")) {
									obj.setAboutMe(object.getString("headline"));
								}
								if (!object.isNull("location")) {
									JSONObject location = object.getJSONObject("location");
									if (!location.isNull("name")) {
										obj.setHomeTown(location.getString("name"));
									}
								}
									
								obj.setFrom("linkedin");
								obj.setIsChecked(false);
								obj.setIsDivider(false);
								obj.setIsFriendOnLets(false);
								listMobileContacts.add(obj);
							}
						}
						
						// Comparing listMobileContact with Weburl to get it check the friend is on app or not.
						getFriendsFromWeb(myPreference.getUserId(),socialLinkedInId.toString(),"find_friend","linkedin");
						
					} else {
						// No connections at all
						Message msg = new Message();
						msg.obj = "list_success";
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){
					
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "list_unsuccess";
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Expects listMap sorted by name. When the first letter changes a header row is added and i--
	 * reprocesses the same contact under the new header. Contacts get 1 top, 2 middle, 3 bottom, 4
	 * alone in their group. Example with Amy, Ann, Bob: header A, Amy 1, Ann 3, header B, Bob 4.
	 */
	private void setData(List<SocialMediaFriendsBean> listMap) {

		if (listMap.size() > 0) {

			// 0 means the next contact opens a group, 1 means a group is open; a group closes when
			// the next name's first letter differs.
			int firstLast = 0;
			Character unique = null;

			for (int i = 0; i < listMap.size(); i++) {
				if (unique != null	&& Character.toString(unique).equalsIgnoreCase(Character.toString(listMap.get(i).getName().charAt(0)))) {

					int position;
					if (i != listMap.size() - 1) {

						if (!Character.toString(unique).equalsIgnoreCase(Character.toString(listMap.get(i + 1).getName().charAt(0)))) {
							
							if (firstLast == 0) {
								position = 4;
							} else {
								position = 3;
							}
							unique = listMap.get(i).getName().charAt(0);
							SocialMediaFriendsBean obj = listMap.get(i);
							// The '~' marker is only needed for ordering and grouping, so it is
							// removed from the shown name once placed.
							if(unique.equals('~')){
								obj.setName(obj.getName().substring(1));
							}
							obj.setPosition(position);
							listMapTemp.add(obj);
							firstLast = 0;

						} else {

							if (firstLast == 0) {
								position = 1;
								firstLast = 1;
							} else {
								position = 2;
							}
							unique = listMap.get(i).getName().charAt(0);
							SocialMediaFriendsBean obj = listMap.get(i);
							if(unique.equals('~')){
								obj.setName(obj.getName().substring(1));
							}
							obj.setPosition(position);
							listMapTemp.add(obj);
						}

					} else if (i == listMap.size() - 1) {

						if (firstLast == 0) {
							position = 4;
						} else {
							position = 3;
						}
						unique = listMap.get(i).getName().charAt(0);
						SocialMediaFriendsBean obj = listMap.get(i);
						if(unique.equals('~')){
							obj.setName(obj.getName().substring(1));
						}
						obj.setPosition(position);
						listMapTemp.add(obj);
					}

				} else {
					unique = listMap.get(i).getName().charAt(0);
					
					if(unique.equals('~')){
						// Names marked with '~' share one '#' header; other headers use the
						// upper-cased first letter.
						listMapTemp.add(new SocialMediaFriendsBean(Character.toString('#'), true));
					}else{
						listMapTemp.add(new SocialMediaFriendsBean(Character.toString(unique).toUpperCase(), true));
					}
					// Steps back so the same contact is placed on the next pass, now matching the
					// header just added.
					i--;
				}
			}
		}

		// Each row leaving the screen has its drawables detached through unbindDrawables.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			public void onMovedToScrapHeap(View view) {
				unbindDrawables(view);
			}
		});

		if (listMapTemp.size() > 0) {
			adapter = new FavoriteAdapter(listMapTemp);
			listView.setAdapter(adapter);
			enableUserIntraction();
		} else {
			enableUserIntraction();
			listView.setVisibility(View.GONE);
		}

	}

	/**
	 * Full sectioned adapter; its SectionIndexer drives the fast-scroll letter strip over the 27
	 * sections A–Z then '#'.
	 */
	private class FavoriteAdapter extends BaseAdapter implements SectionIndexer {
		private View view1;
		private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		private final LayoutInflater inflater = getLayoutInflater();
		private final List<SocialMediaFriendsBean> listMapTemp;

		FavoriteAdapter(List<SocialMediaFriendsBean> contacts) {
			listMapTemp = contacts;

		}

		public Object getItem(int position) {
			return listMapTemp.get(position);
		}

		public int getCount() {
			return listMapTemp.size();

		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated for every position and convertView is not reused.
			view1 = inflater.inflate(R.layout.view_social_media_friends_row,
					null, false);
			RelativeLayout back = (RelativeLayout) view1.findViewById(R.id.cellBackground);
			TextView name = (TextView) view1.findViewById(R.id.name);
			ImageView image = (ImageView) view1.findViewById(R.id.userImg);
			TextView divider = (TextView) view1.findViewById(R.id.title);
			ImageView letsConnect = (ImageView) view1.findViewById(R.id.letsFriends);

			if (listMapTemp.get(position).getIsDivider()) {

				back.setBackgroundDrawable(null);
				image.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				divider.setText(listMapTemp.get(position).getName());

			} else {
				divider.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				back.setBackgroundDrawable(null);

				// Position codes from setData choose the background: top, middle, bottom, or a
				// single rounded cell.
				if (listMapTemp.get(position).getPosition() == 1) {

					back.setBackgroundResource(R.drawable.bgtop);
					back.setPadding(10, 5, 0, 5);

				} else if (listMapTemp.get(position).getPosition() == 2) {

					back.setBackgroundResource(R.drawable.bgmid);
					back.setPadding(10, 5, 0, 5);

				} else if (listMapTemp.get(position).getPosition() == 3) {

					back.setBackgroundResource(R.drawable.bgbottom);
					back.setPadding(10, 5, 0, 5);

				} else if (listMapTemp.get(position).getPosition() == 4) {

					back.setBackgroundResource(R.drawable.complete);
					back.setPadding(10, 5, 0, 5);
				}

				name.setText(listMapTemp.get(position).getName());

				if (listMapTemp.get(position).getImguri()!= null&& listMapTemp.get(position).getImguri().length() > 0) {

					// Absolute http addresses are loaded as given; anything else is treated as a
					// path on the app's own service host.
					if (listMapTemp.get(position).getImguri().contains("http://")) {
						
						imageLoader.DisplayBanner(listMapTemp.get(position)
								.getImguri(), image, 80, 80);

					} else {

						imageLoader.DisplayBanner("https://services.friendapp.example/"+ listMapTemp.get(position)
								.getImguri(), image, 80, 80);
					}
				} 
				if( listMapTemp.get(position).getIsFriendOnLets()){
					letsConnect.setVisibility(View.VISIBLE);
				}
				else{
					letsConnect.setVisibility(View.GONE);
				}
			}

			// The position is stored as a tag so the click handler reads the row it was bound to.
			view1.setTag(position);
			view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if( listMapTemp.get(pos).getIsFriendOnLets()){
						int positionInlsit = -1;
						for (Friend_Is_chat obj : friendList) {
							positionInlsit++;
							if (obj.getId().equals(listMapTemp.get(pos).getAppUserId())) {
								break;
							}
						}
						LetsConstant.isPause = false;
						Intent intentReq = new Intent(LinkedinFriendListActivity.this,OtherUserProfileActivityTemp.class);
						intentReq.putExtra("user_data",(Serializable) friendList.get(positionInlsit));
						startActivity(intentReq);
					}
					else{
						LetsConstant.isPause = false;
						Intent intent = new Intent(
								LinkedinFriendListActivity.this,
								SocialMediaFriendProfileActivity.class);
						intent.putExtra("from", "linkedin");
						intent.putExtra("name", listMapTemp.get(pos).getName());
						intent.putExtra("aboutMe", listMapTemp.get(pos).getAboutMe());
						intent.putExtra("uid", listMapTemp.get(pos)	.getContactId());
						intent.putExtra("location", listMapTemp.get(pos).getHomeTown());
						intent.putExtra("imgUri", listMapTemp.get(pos).getImguri());
						startActivity(intent);
					}
				}
			});
			return view1;
		}

		/**
		 * Searches from the requested section back toward 'A' and returns the first row whose name
		 * starts with that letter; header rows hold the bare letter and come first, so an empty
		 * letter jumps to the nearest earlier present group, and 0 when none match.
		 */
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (StringMatcher.match(String.valueOf(((SocialMediaFriendsBean) getItem(j)).getName().charAt(0)),String.valueOf(mSections.charAt(i)))) {
						return j;
					}
				}
			}
			return 0;
		}

		/**
		 * Always reports section 0 whatever the position.
		 */
		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	/**
	 * Case-insensitive name order used before setData, which relies on same-letter names being
	 * adjacent.
	 */
	private class MapComparator implements Comparator<SocialMediaFriendsBean> {
		public MapComparator() {
		}

		public int compare(SocialMediaFriendsBean first, SocialMediaFriendsBean second) {

			String firstValue = first.getName();
			String secondValue = second.getName();

			return firstValue.compareToIgnoreCase(secondValue);
		}
	}

	/**
	 * Clears the background callback, then recurses into LinearLayout and RelativeLayout children
	 * before removing them; other view types only lose their background callback.
	 */
	private void unbindDrawables(View view) {  
		try{
			if (view.getBackground() != null) {  
				if (view.getBackground() != null)  
					view.getBackground().setCallback(null);  
			}  
			if (view instanceof LinearLayout) {  
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
					unbindDrawables(((ViewGroup) view).getChildAt(i));  
				}  
				((ViewGroup) view).removeAllViews();  
			}  

			else if (view instanceof RelativeLayout) {  
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
					unbindDrawables(((ViewGroup) view).getChildAt(i));  
				}    
				((ViewGroup) view).removeAllViews();  
			}  
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(backBtn)) {
			hideKeyboard();
			finish();
		}
	}

	private void disableUserIntraction() {

		if (progressdialog == null) {
			// The dialog is created once against the parent activity and shown again on later
			// calls.
			progressdialog = LetsDialog.show(getParent(),getResources().getString(R.string.progressbartitle), true,false, null);
		} else if (!progressdialog.isShowing()) {
			progressdialog.show();
		}
	}

	private void enableUserIntraction() {

		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.cancel();
		}
	}

	/**
	 * Flat adapter for search results: no headers, every row uses the middle background; getItem
	 * returns the position itself.
	 */
	private class SerachFavoriteAdapter extends BaseAdapter {

		List<SocialMediaFriendsBean> objList;
		private final LayoutInflater inflater;

		SerachFavoriteAdapter(List<SocialMediaFriendsBean> contacts) {
			objList = contacts;
			inflater = getLayoutInflater();
		}

		public int getCount() {
			return objList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.view_social_media_friends_row,null, false);
			ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
			ImageView letsConnect = (ImageView) view.findViewById(R.id.letsFriends);
			TextView name = (TextView) view.findViewById(R.id.name);
			
			if(objList.get(position).getImguri()!= null && objList.get(position).getImguri().length()>0){
				
				if (objList.get(position).getImguri().contains("http://")) {
										
					imageLoader.DisplayBanner(objList.get(position).getImguri(),imgView, 80, 80);

				} else {
				
					imageLoader.DisplayBanner("https://services.friendapp.example/"+ objList.get(position).getImguri(), imgView, 80, 80);
				}
			}
		
			if( objList.get(position).getIsFriendOnLets()){
				letsConnect.setVisibility(View.VISIBLE);
			}
			else{
				letsConnect.setVisibility(View.GONE);
			}
			name.setText(objList.get(position).getName());
			view.setBackgroundResource(R.drawable.bgmid);
			
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LetsConstant.isPause = false;
					final int pos = (Integer) v.getTag();
					if (objList.get(pos).getIsFriendOnLets()) {
						int positionInlsit = -1;
						for (Friend_Is_chat obj : friendList) {
							positionInlsit++;
							if (obj.getId().equals(objList.get(pos).getAppUserId())) {
								break;
							}
						}
						Intent intentReq = new Intent(LinkedinFriendListActivity.this,OtherUserProfileActivityTemp.class);
						intentReq.putExtra("user_data",(Serializable) friendList.get(positionInlsit));
						startActivity(intentReq);
						// Returning here keeps the generic-profile launch below for contacts not
						// on the app.
						return;
					}
					Intent intent = new Intent(LinkedinFriendListActivity.this,SocialMediaFriendProfileActivity.class);
					intent.putExtra("from", "linkedin");
					intent.putExtra("name", objList	.get(pos).getName());
					intent.putExtra("aboutMe", objList.get(pos).getAboutMe());
					intent.putExtra("uid",objList.get(pos).getContactId() );
					intent.putExtra("location", objList.get(pos).getHomeTown());
					intent.putExtra("imgUri", objList.get(pos).getImguri());
					startActivity(intent);
				}
			});

			return view;
		}
	}


	/**
	 * Created on the UI thread with the activity, so messages posted from worker threads are
	 * handled there. list_success shows the list or the empty text, fail shows a toast, success is
	 * ignored, and any other text, such as list_unsuccess, shows the connection error.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.obj.toString().equalsIgnoreCase("list_success")) {

				if (listMobileContacts.size() > 0) {

					noFriends.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setCacheColorHint(0);
					listView.setScrollingCacheEnabled(false);
					// Sorting happens here on the UI thread, after the server flags are set by
					// index, because setData needs same-letter names adjacent.
					Collections.sort(listMobileContacts, new MapComparator());
					setData(listMobileContacts);


				} else {

					enableUserIntraction();
					noFriends.setVisibility(View.VISIBLE);
				}

			} else if (msg.obj.toString().equalsIgnoreCase("fail")) {

				enableUserIntraction();
				Toast.makeText(getApplicationContext(), "list is empty",Toast.LENGTH_SHORT).show();

			} else if (!msg.obj.toString().equalsIgnoreCase("success")) {

				enableUserIntraction();
				Toast.makeText(LinkedinFriendListActivity.this,getResources().getString(R.string.internet_connection_error),Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * Blocking request, run on the parse worker thread. Only errcode "0" with that exact errstr
	 * flags contacts and loads friendList; any other valid reply still posts list_success so the
	 * plain list appears without markers.
	 */
	private void getFriendsFromWeb(String userId, String socialIds,String action,String socialType) {
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.clear();
		pairs.add(new BasicNameValuePair("user_id", userId));
		pairs.add(new BasicNameValuePair("social_id", socialIds));
		pairs.add(new BasicNameValuePair("task" ,action ));
		pairs.add(new BasicNameValuePair("social_type", socialType));
		String response = new NetworkConnection().networkHit(pairs,"https://services.friendapp.example/action.php");
		Log.e("Response", "response"+response);
		if (response != null) {
			try {

				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					if (jObject.getString("errcode").equalsIgnoreCase("0")	&& jObject.getString("errstr").equalsIgnoreCase("Friends found.")) {

						JSONArray the_json_array = jObject.getJSONArray("result");
						int size = the_json_array.length();

						for (int i = 0; i < size; i++) {
							JSONObject val_object = the_json_array.getJSONObject(i);
							// The server's other_linkedinid is matched against parse-order ids,
							// and that index flags the contact in the still-unsorted
							// listMobileContacts.
							if (this.linkedIdList.contains(val_object.getString("other_linkedinid"))) {	
								int pos = this.linkedIdList.indexOf(val_object.getString("other_linkedinid")); 
								this.listMobileContacts.get(pos).setIsFriendOnLets(true);
								this.listMobileContacts.get(pos).setAppUserId(val_object.getString("id"));
							}
						}
						this.friendList = new Lets_Parser().getFriendsResponseParseSocialMedia(response, this);
						Message msg = new Message();
						msg.obj = "list_success";
						mHandler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.obj = "list_success";
						mHandler.sendMessage(msg);
					}
				}

			} catch (Exception e1) {

				e1.printStackTrace();
				Message msg = new Message();
				msg.obj = "internet_connection_error";
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.obj = "internet_connection_error";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		// Publishes the visible row range through shared static fields in LetsConstant.
		LetsConstant.start = firstVisibleItem;
		LetsConstant.end = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	private void hideKeyboard() {
	    
	    // Uses the search field's window token, since that field holds the keyboard focus on this
	    // screen.
	    IBinder binder = ed_Search.getApplicationWindowToken();
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(binder,0);
	}

}
