/*
 * Shows a searchable, letter-sectioned list of people from the source named by the "From" extra:
 * phone contacts with a number or email, contacts with an email address, or Facebook friends.
 * Background threads fill listMobileContacts, with phone numbers or Facebook uids also going, in
 * the same order, to facebookTwitterId and socialFacebookId, then post a string to mhandler. For
 * Facebook and SMS a server lookup then flags entries that already use the app, fills friendList
 * and posts to mhandler12, which sorts and calls setData; email goes straight to setData. Search
 * text swaps in SerachFavoriteAdapter over listSort; rows open profiles, and checked rows can be
 * invited.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.dratemex.asynctask.ConnectAllFacebookFriends;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.IndexableListView;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.helper.StringMatcher;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMobileContactsActivity extends Activity  implements OnScrollListener {

	/**
	 * Fast scrolling is turned on for this list, and the letter index it jumps to comes from
	 * FavoriteAdapter1's SectionIndexer methods, so the section rows built by setData must keep
	 * their letter as the first character of the name.
	 */
	private IndexableListView listView;
	/**
	 * Adapter over the sectioned listMapTemp; setData creates it, and an emptied search box
	 * recreates it. The invite paths and statusUpdateDialog call notifyDataSetChanged on it to
	 * redraw unchecked rows, so it has to exist before any invite is confirmed.
	 */
	private FavoriteAdapter1 adapter;
	private SerachFavoriteAdapter adapter1;
	/**
	 * Search results rebuilt on every text change; while the search box holds text, the positions
	 * passed to onItemClick index into this list rather than listMapTemp. It never holds header
	 * rows.
	 */
	private List<SocialMediaFriendsBean> listSort;
	/**
	 * Sectioned list with header rows mixed in, assigned only by setData; its positions are the
	 * ones the full-list adapter and onItemClick use when the search box is empty.
	 */
	private List<SocialMediaFriendsBean> listMapTemp;
	/**
	 * Source selector from the launching intent; the values handled are "Email_Contacts",
	 * "SMS_Contacts" and "FacebookInvite", and it decides loading, row images, click targets and
	 * invite type.
	 */
	private String From;
	private LetsPreference myPreference;
	private Facebook facebook;
	/**
	 * Static, so it is shared by every instance of this activity; each loader appends one false
	 * per entry it creates.
	 */
	private static List<Boolean> isSelected = new ArrayList<Boolean>();
	/**
	 * Entries in load order. For the SMS and Facebook sources, index i here matches index i in
	 * facebookTwitterId for the entries added first, which is how the server replies find their
	 * row; it is sorted only when mhandler12 runs, after that matching is done.
	 */
	private final List<SocialMediaFriendsBean> listMobileContacts = new ArrayList<SocialMediaFriendsBean>();
	private Button btnInvite;
	private Button backBtn;

	/**
	 * True while the Facebook query result should be parsed into the friend list; the invite paths
	 * set it false so the same query's completion posts to walls instead of reloading the list.
	 */
	private boolean facebookgetlist = true;

	private EditText ed_Search;
	private Button clearText;
	/**
	 * Ids sent to the server in one string. The Facebook loader separates uids with commas and
	 * leaves none at the end ("11,22,33"), while sms() appends a comma after every number
	 * ("5550100,5550101,").
	 */
	private final StringBuilder socialFacebookId = new StringBuilder();
	/**
	 * Request parameters shared by getFriendsFromWebFacebook and sendChatRequest; each clears and
	 * refills it before its network call.
	 */
	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	/**
	 * App users returned by the server lookups; the click handlers scan it for the id of the
	 * tapped row to pick the profile object to pass on.
	 */
	private final List<Friend_Is_chat> friendList = new ArrayList<Friend_Is_chat>();
	/**
	 * Facebook uids or normalized phone numbers in the order their entries were added to
	 * listMobileContacts; indexOf on this list turns a server match into a row position.
	 */
	private final List<String> facebookTwitterId = new ArrayList<String>();
	private ImageLoaderNew imageLoader;
	private TextView title_screen1;
	private Typeface typeface;
	private Core_Database database;

	private final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	private LetsDialog dialog;

	/**
	 * Set to "email" once the email chooser has been started, so onResume closes the progress
	 * dialog that the email invite opened.
	 */
	private String comeAfter = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_friends_layout);

		
		database = new Core_Database(FacebookMobileContactsActivity.this);
		backBtn = (Button) findViewById(R.id.btnBack);
		btnInvite = (Button) findViewById(R.id.btn_done);
		title_screen1 = (TextView) findViewById(R.id.title);
		myPreference = new LetsPreference(FacebookMobileContactsActivity.this);

		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		title_screen1.setTypeface(typeface);
		btnInvite.setVisibility(View.GONE);
		ed_Search = (EditText) findViewById(R.id.ed_Search);
		clearText = (Button) findViewById(R.id.clearText);

		// The source string is read once; every later branch, including the click and invite
		// handlers, compares against this value.
		From = this.getIntent().getExtras().getString("From");
		listSort = new ArrayList<SocialMediaFriendsBean>();

		listView = (IndexableListView) findViewById(R.id.listData);
		listView.setFastScrollEnabled(true);
		listView.setDividerHeight(0);
		imageLoader = new ImageLoaderNew(FacebookMobileContactsActivity.this);
		// Hidden until a load finishes; the handlers make it visible before the list is built.
		listView.setVisibility(View.GONE);

		// Header rows are ignored. With an empty search box the position indexes listMapTemp,
		// otherwise listSort, which holds no headers. App users open OtherUserProfileActivityTemp
		// with their friendList object; others open a Facebook or phone-contact profile from the
		// row's own fields.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (ed_Search.getText().toString().trim().length() == 0) {
					if (listMapTemp.get(pos).getIsDivider() == false) {
						if (From.equals("FacebookInvite")) {
							if (listMapTemp.get(pos).getIsFriendOnLets()) {

								// Linear scan for the friendList index whose id equals the row's
								// id. Example: ids [7, 9, 12] and contactId "9" give
								// positionInlsit 1. The Facebook branch can use getContactId
								// because getFriendsFromWebFacebook overwrites a matched row's
								// contactId with the app user id.
								int positionInlsit = -1;
								for (Friend_Is_chat obj : friendList) {
									positionInlsit++;
									if (obj.getId().equals(
											listMapTemp.get(pos).getContactId())) {
										break;
									}
								}
								LetsConstant.isPause = false;
								Intent intentReq = new Intent(
										FacebookMobileContactsActivity.this,
										OtherUserProfileActivityTemp.class);
								intentReq.putExtra("user_data",
										(Serializable) friendList
												.get(positionInlsit));
								startActivity(intentReq);

							}

							else {
								LetsConstant.isPause = false;
								// The intent uses getParent() as its context, as do the dialogs
								// here, so this screen expects to run inside a parent activity.
								Intent intent = new Intent(getParent(),
										SocialMediaFriendProfileActivity.class);
								intent.putExtra("name", listMapTemp.get(pos)
										.getName());
								intent.putExtra("gender", listMapTemp.get(pos)
										.getGender());
								intent.putExtra("location", listMapTemp.get(pos)
										.getHomeTown());
								intent.putExtra("dob", listMapTemp.get(pos)
										.getDateOfBirth());
								intent.putExtra("uid", listMapTemp.get(pos)
										.getContactId());
								intent.putExtra("facebook_id",
										myPreference.getFacebookId());
								intent.putExtra("from", "facebook");
								// The current access token is handed over so the profile screen
								// can make its own Facebook requests for this friend.
								intent.putExtra("access_token",
										facebook.getAccessToken());
								intent.putExtra("aboutMe", listMapTemp
										.get(pos).getAboutMe());

								// An empty string stands for "no image" so the receiving screen
								// always gets a String extra.
								intent.putExtra(
										"imgUri",
										listMapTemp.get(pos).getImguri() == null ? ""
												: listMapTemp.get(pos)
														.getImguri().toString());
								startActivity(intent);
							}
						} else {

							// The flag is a Boolean object, and the email rows built by sms()
							// never set it, hence the null check before unboxing.
							if (listMapTemp.get(pos).getIsFriendOnLets() != null
									&& listMapTemp.get(pos).getIsFriendOnLets()) {

								// Phone-contact matches are looked up by appUserId because
								// FindAllContactTask sets only appUserId on the matched row and
								// leaves contactId as the phone-book id.
								int positionInlsit = -1;
								for (Friend_Is_chat obj : friendList) {
									positionInlsit++;
									if (obj.getId().equals(
											listMapTemp.get(pos).getAppUserId())) {
										break;
									}
								}
								Logger.error("positionInlsit:->"
										+ positionInlsit);
								LetsConstant.isPause = false;
								Intent intentReq = new Intent(
										FacebookMobileContactsActivity.this,
										OtherUserProfileActivityTemp.class);
								intentReq.putExtra("user_data",
										(Serializable) friendList
												.get(positionInlsit));
								startActivity(intentReq);

							}

							else {

								LetsConstant.isPause = false;
								Intent intent = new Intent(getParent(),
										MobileContactProfileActivity.class);
								intent.putExtra("contactId", listMapTemp.get(pos)
										.getContactId());
								intent.putExtra("name", listMapTemp.get(pos)
										.getName());
								intent.putExtra(
										"imgUri",
										listMapTemp.get(pos).getImguri() == null ? ""
												: listMapTemp.get(pos)
														.getImguri().toString());
								startActivity(intent);
							}

						}

					}

				}

				else if (ed_Search.getText().toString().trim().length() != 0) {

					// Same targets as the empty-search branch, but positions index listSort; only
					// the Facebook profile for an app user also gets the "person_status" extra.
					if (From.equals("FacebookInvite")) {

						if (listSort.get(pos).getIsFriendOnLets()) {

							int positionInlsit = -1;
							for (Friend_Is_chat obj : friendList) {
								positionInlsit++;
								if (obj.getId().equals(
										listSort.get(pos).getContactId())) {
									break;
								}
							}
							LetsConstant.isPause = false;
							Intent intentReq = new Intent(
									FacebookMobileContactsActivity.this,
									OtherUserProfileActivityTemp.class);
							intentReq.putExtra("user_data",
									(Serializable) friendList
											.get(positionInlsit));
							intentReq.putExtra("person_status",
									"facebook_user");
							startActivity(intentReq);

						}

						else {

							LetsConstant.isPause = false;
							Intent intent = new Intent(getParent(),
									SocialMediaFriendProfileActivity.class);
							intent.putExtra("name", listSort.get(pos).getName());
							intent.putExtra("gender", listSort.get(pos)
									.getGender());
							intent.putExtra("location", listSort.get(pos)
									.getHomeTown());
							intent.putExtra("dob", listSort.get(pos)
									.getDateOfBirth());
							intent.putExtra("uid", listSort.get(pos)
									.getContactId());
							intent.putExtra("facebook_id",
									myPreference.getFacebookId());
							intent.putExtra("from", "facebook");
							intent.putExtra("access_token",
									facebook.getAccessToken());
							intent.putExtra("aboutMe", listSort.get(pos)
									.getAboutMe());

							intent.putExtra(
									"imgUri",
									listSort.get(pos).getImguri() == null ? ""
											: listSort.get(pos).getImguri()
													.toString());
							startActivity(intent);
						}

					}

					else {

						LetsConstant.isPause = false;
						Intent intent = new Intent(getParent(),
								MobileContactProfileActivity.class);
						intent.putExtra("contactId", listSort.get(pos).getContactId());
						intent.putExtra("name", listSort.get(pos).getName());
						intent.putExtra("imgUri",
								listSort.get(pos).getImguri() == null ? ""
										: listSort.get(pos).getImguri()
												.toString());
						startActivity(intent);
					}

				

				}

			}
		});

		// The email and SMS sources show the progress dialog before loading; the Facebook source
		// shows it only once a valid session exists or login completes.
		if (From.equalsIgnoreCase("Email_Contacts")) {

			title_screen1.setText("Mobile Contacts");
			Disable_user_Intration();
			email();
		}

		else if (From.equalsIgnoreCase("SMS_Contacts")) {
			Disable_user_Intration();
			title_screen1.setText("Mobile Contacts");

			sms();

		}

		else if (From.equalsIgnoreCase("FacebookInvite")) {
			title_screen1.setText("Facebook Friends");
			FacebookFriend();
		}

		clearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ed_Search.setText("");
				hideKeyboard();
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});

		btnInvite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (From.equalsIgnoreCase("Email_Contacts")) {
					inviteAlert(
							"Send Email on selected contacts. Do you want to continue?",
							"Email_Contacts", "");
				}

				else if (From.equalsIgnoreCase("FacebookInvite")) {
					// Cleared before the confirmation so that the friend query started from
					// getInfo posts to the checked friends' walls instead of rebuilding the list.
					facebookgetlist = false;
					inviteAlert(
							"The app will post on your selected friend's wall. Do you want to continue",
							"FacebookInvite", "");

				}

				else if (From.equalsIgnoreCase("SMS_Contacts")) {

					inviteAlert(
							"Send SMS on selected contacts. Do you want to continue?",
							"SMS_Contacts", "");
				}

			}
		});

		ed_Search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps non-header rows whose lowercased name contains the lowercased query,
				// skipping names shorter than the trimmed query. Example: "an" matches "Dan" and
				// "Anna" but not "Al".
				int textlength = ed_Search.getText().toString().trim().length();
				if (textlength > 0) {
					clearText.setVisibility(View.VISIBLE);
					listSort.clear();
					for (int i = 0; i < listMapTemp.size(); i++) {
						if (textlength <= listMapTemp.get(i).getName().length()) {

							if (textlength > 0
									&& listMapTemp
											.get(i)
											.getName()
											.toLowerCase()
											.contains(
													ed_Search.getText()
															.toString()
															.toLowerCase())
									&& listMapTemp.get(i).getIsDivider() == false) {
								listSort.add(listMapTemp.get(i));
							}

						}
					}

					if (listSort != null) {
						adapter1 = new SerachFavoriteAdapter(listSort);
						listView.setAdapter(adapter1);

						btnInvite.setVisibility(View.GONE);
					}

				}

				else {
					clearText.setVisibility(View.GONE);

					// An empty query rebuilds the full adapter over listMapTemp, restoring the
					// sections and headers.
					adapter = new FavoriteAdapter1(listMapTemp);
					listView.setAdapter(adapter);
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

	}

	/*
	 * Post the invitation on a friend's Facebook wall
	 */

	public void updateFacebook(String userId) {
		// Entry point for inviting one friend; a non-empty userId makes getInfo post only to that
		// wall, skipping the checked rows.
		facebookgetlist = false;
		inviteAlert(
				"This will post your invitation on your selected friend's wall. Do you want to continue?",
				"FacebookInvite", userId);

	}

	/*
	 * Hide the keyboard
	 */

	private void hideKeyboard() {
		// The window token of the search field identifies which window's soft keyboard to hide.
		IBinder binder = ed_Search.getApplicationWindowToken();
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(binder, 0);

	}

	/*
	 * Alert with OK and Cancel buttons that sends the invitation
	 */

	private void inviteAlert(String msg, final String from, final String userId) {

		// The OK handler branches on the invite type; each branch collects the checked non-header
		// rows from listMapTemp and unchecks them as it goes, so a second confirmation sends
		// nothing unless rows are checked again.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (from.equalsIgnoreCase("Email_Contacts")) {
					List<String> sendMail = new ArrayList<String>();
					// Opens the progress dialog; when nothing is checked it is closed again below,
					// otherwise onResume closes it after the chooser returns.
					Disable_user_Intration();
					for (int i = 0; i < listMapTemp.size(); i++) {
						if ((listMapTemp.get(i).getIsDivider() == false)) {
							if (listMapTemp.get(i).getIsChecked()) {
								sendMail.add(listMapTemp.get(i).getEmailId());
								listMapTemp.get(i).setIsChecked(false);

							}

						}
							
					}

					String s[] = new String[sendMail.size()];
					
					
					
					if(s.length>0)
					{
						for (int i = 0; i < sendMail.size(); i++) {
							s[i] = sendMail.get(i);
						}
						// Inside this listener "dialog" is the DialogInterface parameter, so this
						// closes the confirmation dialog, not the progress dialog held in the
						// field.
						dialog.cancel();
						LetsConstant.isPause = false;
						// All checked addresses go into one ACTION_SEND message through a chooser,
						// with the invitation text taken from string resources.
						final String str = getResources().getString(R.string.email_text);
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, s);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"Let's invitation");
						emailIntent.putExtra(Intent.EXTRA_TEXT, str);
						FacebookMobileContactsActivity.this.startActivity(Intent
								.createChooser(emailIntent, "Send mail..."));
						comeAfter="email";
						adapter.notifyDataSetChanged();
					}
					else{
						enableUserIntraction();
						Toast.makeText(FacebookMobileContactsActivity.this, "Select at least one contact", Toast.LENGTH_SHORT).show();
					}
					
					

				} else if (from.equalsIgnoreCase("FacebookInvite")) {
					// Re-runs the friend query; with facebookgetlist false its completion posts
					// the invitation instead of parsing the list.
					getInfo(userId);
				} else if (from.equalsIgnoreCase("SMS_Contacts")) {
					// Numbers are joined with a trailing comma, e.g. "5550100,5550101,", and
					// passed in the "address" extra of a single SMS intent.
					StringBuilder no = new StringBuilder();
					for (int i = 0; i < listMapTemp.size(); i++) {
						if (listMapTemp.get(i).getIsDivider() == false) {
							if (listMapTemp.get(i).getIsChecked()) {
								no.append(listMapTemp.get(i).getPhoneNo() + ",");
								listMapTemp.get(i).setIsChecked(false);
							}
					}
						
					}


					
					if(no.toString().length()>0)
					{
						try {
							LetsConstant.isPause = false;
							final String message = getResources().getString(
									R.string.message);
							Intent sendIntent = new Intent(
									Intent.ACTION_VIEW);
							sendIntent.putExtra("address", no.toString());
							sendIntent.putExtra("sms_body", message);
							sendIntent.putExtra("exit_on_sent", true);
							sendIntent.setType("vnd.android-dir/mms-sms");
							FacebookMobileContactsActivity.this
									.startActivity(sendIntent);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(FacebookMobileContactsActivity.this, "Select at least one contact", Toast.LENGTH_SHORT).show();
					}
					

					
				}

			}

		});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDialog.show();
	}

	/*
	 * Facebook Friend Services
	 */

	private void FacebookFriend() {
		// A new Facebook object is made on every call; without a valid session login runs first
		// and LoginDialogListener continues the load, otherwise the list is requested at once.
		facebook = new Facebook(FACEBOOK_APPID);
		if (!facebook.isSessionValid()) {
			loginAndPostToWall();
		} else {
			Disable_user_Intration();
			getInfo("");
		}
	}

	/*
	 * 
	 * Login to facebook
	 */
	private void loginAndPostToWall() {
		final String[] PERMISSIONS = new String[] { "friends_about_me",
				"friends_status", "status_update", "friends_birthday",
				"friends_location", "friends_website", "offline_access",
				"friends_hometown", "read_stream" };

		// The SDK's login flow runs with the parent activity, and its outcome reaches
		// LoginDialogListener, whose handlers either load the friends or close this screen.
		facebook.authorize(getParent(), PERMISSIONS, -1,
				new LoginDialogListener());
	}

	/*
	 * Load the Facebook friend list, or post the invitation on the selected
	 * friends' walls once the list has been loaded
	 */

	private void getInfo(final String userId) {
		AsyncFacebookRunner runner = new AsyncFacebookRunner(facebook);
		// FQL selects the profile fields of every friend of the logged-in user; the JSON array it
		// returns is parsed in onComplete.
		String query = "SELECT uid,name,status,birthday_date,about_me,sex, website,hometown_location FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
		Bundle params = new Bundle();
		// Passing "method" with a null graph path makes the runner send this as an old REST API
		// call rather than a Graph API request.
		params.putString("method", "fql.query");
		params.putString("query", query);

		runner.request(null, params, new RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				// Every failure posts "internet_connection_error" to mhandler12, which only closes
				// the progress dialog, so no list is built.
				mhandler12.sendMessage(mhandler12.obtainMessage(0, "internet_connection_error"));
			}

			@Override
			public void onIOException(IOException e) {
				mhandler12.sendMessage(mhandler12.obtainMessage(0, "internet_connection_error"));
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				mhandler12.sendMessage(mhandler12.obtainMessage(0, "internet_connection_error"));
			}

			@Override
			public void onFacebookError(FacebookError e) {
				mhandler12.sendMessage(mhandler12.obtainMessage(0, "internet_connection_error"));
			}

			@Override
			public void onComplete(String response) {
				final String response_friendlist = response;

				if (facebookgetlist) {
					Thread thread = new Thread() {

						@Override
						public void run() {
							Looper.prepare();
							String name, image_url, id;
							try {
								if (response_friendlist.length() > 0) {

									// Called for the FacebookError it throws on an error reply,
									// which is caught below.
									Util.parseJsonFriend(response_friendlist);

									JSONArray array = new JSONArray(
											response_friendlist);
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											SocialMediaFriendsBean objMobileContact = new SocialMediaFriendsBean();
											// The uid goes to socialFacebookId and
											// facebookTwitterId in the same order the bean is
											// added to listMobileContacts, keeping indices aligned
											// for the later server match.
											socialFacebookId.append(array
													.getJSONObject(i).getString(
															"uid"));
											if (i < array.length() - 1) {
												socialFacebookId.append(",");
											}

											facebookTwitterId.add(array
													.getJSONObject(i).getString(
															"uid"));

											name = array.getJSONObject(i)
													.getString("name");

											// Names not starting with a letter get a "~" prefix so
											// they sort after all letters and land under the '#'
											// header that setData adds. Example: "2Pac" becomes
											// "~2Pac" and sorts after "Zoe".
											if (!Character.isLetter(name
													.charAt(0))) {
												objMobileContact
														.setName("~" + name);
											} else {
												objMobileContact.setName(name);
											}
											isSelected.add(false);
											id = array.getJSONObject(i)
													.getString("uid");
											objMobileContact.setContactId(id);

											image_url = "http://graph.facebook.com/"
													+ id
													+ "/picture?type=small";

											objMobileContact
													.setImguri(image_url);
											objMobileContact.setGender(array
													.getJSONObject(i).getString(
															"sex"));
											objMobileContact.setAboutMe(array
													.getJSONObject(i).getString(
															"about_me"));
											// Hometown is parsed in its own try so a friend
											// without a location still gets a row; the other
											// getString calls throw to the outer catch, which ends
											// the parsing.
											try {
												JSONObject jsonObj = array
														.getJSONObject(i)
														.getJSONObject(
																"hometown_location");
												String hometown = jsonObj
														.getString("city")
														+ " "
														+ jsonObj
																.getString("state")
														+ " "
														+ jsonObj
																.getString("country");

												objMobileContact
														.setHomeTown(hometown);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											objMobileContact.setDateOfBirth(array
													.getJSONObject(i)
													.getString("birthday_date"));

											objMobileContact
													.setFrom("facebook");
											objMobileContact.setIsChecked(false);
											objMobileContact.setIsDivider(false);
											objMobileContact
													.setIsFriendOnLets(false);
											listMobileContacts
													.add(objMobileContact);
										}

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (FacebookError e) {
								e.printStackTrace();
							} finally {
								// The finally block always posts "facebook_success", so the screen
								// moves on with whatever entries were parsed, even after a JSON
								// error.
								Message msg = new Message();
								msg.obj = "facebook_success";
								mhandler.sendMessage(msg);
							}

						}
					};
					thread.start();
				} else {
					// An empty userId means "post to every checked friend": one feed POST per
					// checked non-header row, and each success posts "send_invitation", so the
					// success dialog appears once per wall.
					if (userId.equalsIgnoreCase("")) {
						for (int i = 0; i < listMapTemp.size(); i++) {

							if ((listMapTemp.get(i).getIsDivider() == false)) {
								if ((listMapTemp.get(i).getIsChecked())) {
									listMapTemp.get(i).setIsChecked(false);
									String userId;

									userId = listMapTemp.get(i).getContactId();

									AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
											facebook);
									Bundle params = new Bundle();
									params.putString(
											"message",
											getResources().getString(
													R.string.message));
									params.putString("caption",
											"Let's Invitation");
									// A null id falls back to "me", posting to the user's own
									// feed.
									if (userId == null)
										userId = "me";
									asyncRunner.request(userId + "/feed",
											params, "POST",
											new RequestListener() {
												@Override
												public void onComplete(
														String response) {
													Message msg = new Message();
													msg.obj = "send_invitation";
													mhandler.sendMessage(msg);
												}

												@Override
												public void onIOException(
														IOException ioe) {
												}

												@Override
												public void onFileNotFoundException(
														FileNotFoundException fnfe) {
												}

												@Override
												public void onMalformedURLException(
														MalformedURLException mue) {
												}

												@Override
												public void onFacebookError(
														FacebookError e) {
												}
											});

								}
							}
						}
					} else {
						// Single-friend post started from updateFacebook; the caption differs from
						// the batch post.
						AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
								facebook);
						Bundle params = new Bundle();
						params.putString(
								"message",
								getResources().getString(
										R.string.message));
						params.putString("caption", "Let's App Invitation");
						asyncRunner.request((userId==null? "me":userId) + "/feed", params,
								"POST", new RequestListener() {
									@Override
									public void onComplete(
											String response) {
										Message msg = new Message();
										msg.obj = "send_invitation";
										mhandler.sendMessage(msg);
									}

									@Override
									public void onIOException(
											IOException ioe) {
									}

									@Override
									public void onFileNotFoundException(
											FileNotFoundException fnfe) {
									}

									@Override
									public void onMalformedURLException(
											MalformedURLException mue) {
									}

									@Override
									public void onFacebookError(
											FacebookError e) {
									}
								});
					}
				}
			}

		});

	}

	/**
	 * Strips spaces, hyphens and parentheses so numbers can be matched as plain strings; null is
	 * returned unchanged. Example: "(555) 123-4567" becomes "5551234567"; a leading '+' is kept.
	 */
	private String removeExtraParameterFromNumber(String number) {
		if (number == null) {
			return number;
		} else {
			number = number.trim().replaceAll(" ", "").replaceAll("-", "")
					.replaceAll("\\(", "").replaceAll("\\)", "").trim();
		}
		return number;
	}

	/**
	 * Send the collected Facebook ids to the server using an AsyncTask.
	 * */
	private void hitFacebookFriendsService() {

		// Runs alongside getFriendsFromWebFacebook with the same user id and comma-joined uid
		// string.
		final ConnectAllFacebookFriends connecctAllFacebookFriends = new ConnectAllFacebookFriends(
				FacebookMobileContactsActivity.this);
		connecctAllFacebookFriends.execute(new String[] {
				String.valueOf(myPreference.getUserId()),
				socialFacebookId.toString() });

	}

	private class LoginDialogListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// Reads the user's own id before loading friends; any failure here shows a message and
			// closes this screen.
			try {
				final String about_me = facebook.request("me");
				final JSONObject jsonObject;
				jsonObject = new JSONObject(about_me);
				final String facebookId = jsonObject.getString("id");
				// The stored id is later sent as the "facebook_id" extra when opening a friend's
				// Facebook profile.
				myPreference.setFacebookId(facebookId);
				myPreference.setIsFacebook(true);

				Disable_user_Intration();
				getInfo("");

			} catch (Exception e) {
				e.printStackTrace();
				showToast("Connection Error. Please check your internet connection and try again.");
				enableUserIntraction();
				FacebookMobileContactsActivity.this.finish();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			// All failure paths close any progress dialog, show a toast and finish, since the list
			// cannot be loaded without a session.
			enableUserIntraction();
			showToast("Authentication with Facebook failed!");
			FacebookMobileContactsActivity.this.finish();
		}

		@Override
		public void onError(DialogError error) {
			showToast("Connection Error. Please check your internet connection and try again.");
			enableUserIntraction();
			FacebookMobileContactsActivity.this.finish();
		}

		@Override
		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			enableUserIntraction();
			LetsConstant.isPause=false;
			FacebookMobileContactsActivity.this.finish();
		}

		private void showToast(String message) {
			Toast.makeText(FacebookMobileContactsActivity.this
					.getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * Handler used for all services
	 */
	private final Handler mhandler = new Handler() {

		// Dispatches on the string in msg.obj. "facebook_success" starts the server match and the
		// list is built later by mhandler12; "email_success" sorts and builds the list directly;
		// "sms_success" starts the phone-number match; "send_invitation" closes the progress
		// dialog and confirms.
		public void handleMessage(final Message msg) {

			if (msg.obj.toString().equalsIgnoreCase("facebook_success")) {
				listView.setVisibility(View.VISIBLE);
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);

				getFriendsFromWebFacebook(myPreference.getUserId(),
						socialFacebookId.toString(), "find_friend", "facebook");
				hitFacebookFriendsService();

			}
			if (msg.obj.toString().equalsIgnoreCase("email_success")) {
				enableUserIntraction();
				listView.setVisibility(View.VISIBLE);
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);

				Collections.sort(listMobileContacts, new MapComparator("name"));

				setData(listMobileContacts);
			}

			if (msg.obj.toString().equalsIgnoreCase("sms_success")) {
				final FindAllContactTask findallcontacttask = new FindAllContactTask();
				// Sends the user id and the comma-joined numbers; FindAllContactTask replies
				// through mhandler12.
				findallcontacttask.execute(new String[] {myPreference.getUserId(), socialFacebookId.toString() });
			}

			else if (msg.obj.toString().equalsIgnoreCase("send_invitation")) {
				enableUserIntraction();
				statusUpdateDialog();
			}

		}
	};

	private void statusUpdateDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("Invitation Send");
		alertDialog
				.setMessage("Your invitation has been send successfully.");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Redraws the list so the checkboxes cleared while collecting the invitees
						// show as unchecked.
						adapter.notifyDataSetChanged();

					}
				});

		alertDialog.show();

	}

	/**
	 * Get all contacts with a phone number or an email address from the
	 * phone book.
	 */
	private void sms() {

		// Phone rows are read first and email rows second, with a contact id seen once kept only
		// once; everything is added to listMobileContacts before "sms_success" is posted.
		Thread thread = new Thread() {

			@Override
			public void run() {

				List<String> aa = new ArrayList<String>();
				final Cursor cursor = getContacts();
				startManagingCursor(cursor);
				stopManagingCursor(cursor);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					
					Logger.error(cursor
							.getString(cursor
									.getColumnIndexOrThrow(Phone.TYPE)));
					String id = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.CONTACT_ID));

					// One entry per contact id: the first phone row for that contact (rows come
					// sorted by display name) wins, so a contact with two numbers keeps only the
					// first.
					if (!aa.contains(id)) {

						String number = cursor.getString(cursor
								.getColumnIndexOrThrow(Phone.NUMBER));
						if (number != null) {
							aa.add(id);
							number = removeExtraParameterFromNumber(number);
							SocialMediaFriendsBean objMobileContact = new SocialMediaFriendsBean();
							// A null display name becomes " " so charAt(0) has a character; " " is
							// not a letter, so the name is stored as "~ ".
							String name = " ";
							
							if (cursor.getString(cursor
									.getColumnIndexOrThrow(Phone.DISPLAY_NAME)) == null) {
								name = " ";
							} else {
								name = cursor.getString(cursor
										.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
							}
							String photoId = cursor
									.getString(cursor
											.getColumnIndexOrThrow(Phone.PHOTO_ID));

							if (!Character.isLetter(name.charAt(0))) {
								objMobileContact.setName("~" + name);
							} else {
								objMobileContact.setName(name);
							}

							// Only phone entries are added here, and they all come before the
							// email entries, so index i of facebookTwitterId still matches index i
							// of listMobileContacts. The normalized number is matched, while the
							// raw number is stored on the bean.
							facebookTwitterId.add(number);
							socialFacebookId.append(number + ",");

							objMobileContact.setContactNumber(cursor
									.getString(cursor
											.getColumnIndexOrThrow(Phone.NUMBER)));

							// For phone-book entries the image field holds the photo id string,
							// which loadContactPhoto parses as a number.
							objMobileContact.setImguri(photoId);

							objMobileContact.setContactId(id);

							objMobileContact.setFrom("sms");
							objMobileContact.setIsFriendOnLets(false);
							objMobileContact.setIsChecked(false);
							objMobileContact.setIsDivider(false);
							isSelected.add(false);
							listMobileContacts.add(objMobileContact);
						}
					}

					cursor.moveToNext();
				}

				// Second pass adds contacts that have an email address but no phone row; they get
				// no phone number, so SMS invites cannot reach them.
				final Cursor c = getEmailContacts();
				startManagingCursor(c);
				stopManagingCursor(c);
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {

					String id = c.getString(c
							.getColumnIndexOrThrow(Email.CONTACT_ID));

					if (!aa.contains(id)) {

						SocialMediaFriendsBean objMobileContact = new SocialMediaFriendsBean();

						String name = c.getString(c
								.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
						aa.add(id);
						String photoId = c.getString(c
								.getColumnIndexOrThrow(Email.PHOTO_ID));

						if (name.length() > 0 && !Character.isLetter(name.charAt(0))) {
							objMobileContact.setName("~" + name);
						} else if (name.length() == 0) {
							objMobileContact.setName("~");
						} else {
							objMobileContact.setName(name);
						}

						objMobileContact.setImguri(photoId);

						objMobileContact.setContactId(id);
						objMobileContact.setIsChecked(false);
						objMobileContact.setIsDivider(false);
						objMobileContact.setFrom("sms");
					
						isSelected.add(false);

						listMobileContacts.add(objMobileContact);
					}
									 c.moveToNext();
				}

				Message msg = new Message();
				msg.obj = "sms_success";
				mhandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/**
	 * Get all contacts with an email address from the phone book.
	 */
	private void email() {

		// Unlike sms(), every email row becomes an entry, so a contact with two addresses appears
		// twice, each with its own address.
		Thread thread = new Thread() {

			@Override
			public void run() {

				final Cursor c = getEmailContacts();
				startManagingCursor(c);
				stopManagingCursor(c);
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {

					SocialMediaFriendsBean objMobileContact = new SocialMediaFriendsBean();

					String name = c.getString(c
							.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
					String id = c.getString(c
							.getColumnIndexOrThrow(Email.CONTACT_ID));
					String photoId = c.getString(c
							.getColumnIndexOrThrow(Email.PHOTO_ID));

					String emailAddress = c.getString(c
							.getColumnIndex(Email.DATA1));

					// Non-letter names get a " " prefix rather than "~", so they sort before
					// letters and setData gives them a blank header instead of '#'; the adapter
					// trims the space when showing the name.
					if (name.length() > 0 && !Character.isLetter(name.charAt(0))) {
						objMobileContact.setName(" " + name);
					} else if (name.length() == 0) {
						objMobileContact.setName(" ");
					} else {
						objMobileContact.setName(name);
					}

					objMobileContact.setEmailId(emailAddress);

					objMobileContact.setImguri(photoId);

					objMobileContact.setContactId(id);
					objMobileContact.setIsFriendOnLets(false);
					objMobileContact.setIsChecked(false);
					objMobileContact.setIsDivider(false);
					objMobileContact.setFrom("email");
					isSelected.add(false);

					listMobileContacts.add(objMobileContact);
					c.moveToNext();
				}

				Message msg = new Message();
				msg.obj = "email_success";
				mhandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	private Cursor getContacts() {
		// Only rows whose number is not empty, ordered by display name, which is the order the
		// per-contact de-duplication in sms() relies on.
		Cursor cr = managedQuery(Phone.CONTENT_URI, null, Phone.NUMBER + "!=''",
				null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cr.getCount() > 0)
			startManagingCursor(cr);
		return cr;

	}


	private Cursor getEmailContacts() {
		final Uri uri = Email.CONTENT_URI;
		// Email.DISPLAY_NAME is the address's own label (data4); the contact's name is
		// Contacts.DISPLAY_NAME.
		final String[] projection = new String[] { Email._ID, Email.CONTACT_ID,
				Email.PHOTO_ID, Contacts.DISPLAY_NAME, Email.DATA1, };
		// Excludes rows whose address is empty; no sort order is given, because the email list is
		// sorted by MapComparator before setData.
		final String filter = Email.DATA1 + " NOT LIKE ''";
		Cursor cr = managedQuery(uri, projection, filter, null, null);
		return cr;
	}

	private void Disable_user_Intration() {
		// The progress dialog is kept in the field so enableUserIntraction can close it; each call
		// replaces the reference.
		dialog = LetsDialog.show(getParent(),
				getResources().getString(R.string.progressbartitle),
				true, false, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the email chooser closes the progress dialog left open by the email
		// invite.
		if(comeAfter.equalsIgnoreCase("email"))
		{
			enableUserIntraction();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Full-list adapter. Header rows show only their letter; item rows get a background from their
	 * section position (1 top, 2 middle, 3 bottom, 4 single) computed in setData.
	 */
	private class FavoriteAdapter1 extends BaseAdapter implements SectionIndexer {
		private List<SocialMediaFriendsBean> listMapTemp;
		private View view1;

		private final LayoutInflater inflater;

		FavoriteAdapter1(List<SocialMediaFriendsBean> contacts) {super();
			this.listMapTemp = contacts;
			inflater = getLayoutInflater();
		}

		
		@Override
		public Object getItem(int position) {
			
			return listMapTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is never reused, which is what
			// lets unbindDrawables empty rows moved to the scrap heap.
			view1 = inflater
					.inflate(R.layout.view_social_media_friends_row, null);
			
			RelativeLayout back=(RelativeLayout)view1.findViewById(R.id.cellBackground);
			TextView name = (TextView) view1.findViewById(R.id.name);
			ImageView image = (ImageView) view1.findViewById(R.id.userImg);
			TextView divider = (TextView) view1.findViewById(R.id.title);
			ImageView letsConnect = (ImageView) view1.findViewById(R.id.letsFriends);

			if (listMapTemp.get(position).getIsDivider()) {

				back.setBackgroundDrawable(null);
				image.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				letsConnect.setVisibility(View.GONE);
				divider.setText(listMapTemp.get(position).getName());
			}

			else {

				divider.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				back.setBackgroundDrawable(null);
				
					
				

						if (listMapTemp.get(position).getPosition() == 1) {
							back.setBackgroundResource(R.drawable.bgtop);
							back.setPadding(10, 5, 0, 5);
						}

						else if (listMapTemp.get(position).getPosition() == 2) {
							back.setBackgroundResource(R.drawable.bgmid);
							back.setPadding(10, 5, 0, 5);
						}

						else if (listMapTemp.get(position).getPosition() == 3) {
							back.setBackgroundResource(R.drawable.bgbottom);
							back.setPadding(10, 5, 0, 5);
						}

						else if (listMapTemp.get(position).getPosition() == 4) {
							back.setBackgroundResource(R.drawable.complete);
							back.setPadding(10, 5, 0, 5);
						}

					

				

				name.setText(listMapTemp.get(position).getName().trim());

				if (From.equalsIgnoreCase("FacebookInvite")) {
					if (listMapTemp.get(position).getImguri() != null
							&& listMapTemp.get(position).getImguri().length() > 0) {
						if (listMapTemp.get(position).getImguri().contains("http://")) {
							
							imageLoader.DisplayBanner(listMapTemp.get(position).getImguri(), image, 80, 80);
						} else {
							imageLoader.DisplayBanner("https://api.example/"
									+ listMapTemp.get(position).getImguri(), image, 80, 80);
						}
					}
				}

				else {

					if (listMapTemp.get(position).getImguri() != null) {
						// Phone-book photos are read synchronously from the contacts provider
						// while the row is built.
						Bitmap bitmap = loadContactPhoto(listMapTemp.get(position)
								.getContactId(), listMapTemp.get(position).getImguri().toString());
						if (bitmap != null) {
							image.setImageBitmap(bitmap);
						}

					}
				}

				if (listMapTemp.get(position).getIsFriendOnLets() != null
						&& listMapTemp.get(position).getIsFriendOnLets()) {
					letsConnect.setVisibility(View.VISIBLE);
				} else {
					letsConnect.setVisibility(View.GONE);
				}
				
				view1.setTag(position);
			}
			
	

			return view1;
		}

		@Override
		public int getCount() {

			return listMapTemp.size();
		}

		@Override
		public int getPositionForSection(int sectionIndex) {

			// mSections has 27 entries, 'A' to 'Z' then '#' at 26. The search starts at the
			// touched section and walks back, returning the first row of the nearest section that
			// has rows, else 0; header rows start with their letter ('#' for names not starting
			// with one) and are found before the names under them.
			for (int i = sectionIndex; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (StringMatcher.match(
							String.valueOf(((SocialMediaFriendsBean) getItem(j))
									.getName().charAt(0)),
							String.valueOf(mSections.charAt(i)))) return j;
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			
			// Always 0, so the fast-scroll overlay does not track the current section while
			// scrolling.
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	
		
		private String	mSections ="ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	}

	/**
	 * Builds the sectioned list: a header row is added before the items of
	 * each initial letter ('#' for names starting with '~'), and every item
	 * gets its position within its section.
	 */
	private void setData(List<SocialMediaFriendsBean> listMap) {
		boolean isLast = false;
		listMapTemp = new ArrayList<SocialMediaFriendsBean>();
		Character firstChar = null;

		if (listMap.size() > 0) {

			for (int i = 0; i < listMap.size(); i++) {

				// A run continues while the item's first character equals the current letter,
				// ignoring case. The first item of a new letter first adds a header; "i--" then
				// reprocesses the same item, which now matches. Example: sorted
				// ["Amy","Ann","Bob"] gives [A header, Amy(1), Ann(3), B header, Bob(4)].
				if (firstChar != null
						&& Character.toString(firstChar).equalsIgnoreCase(
								Character.toString(listMap.get(i).getName().charAt(0)))) {

					int posistion = 0; /*
										 * 0 == nothing first=1, mid=2, last=3,
										 * completed=4
										 */

					if (i != listMap.size() - 1) { // WHEN
						// NOT
						// LAST
						// ELEMENT
						if (Character.toString(firstChar).equalsIgnoreCase(
								Character.toString(listMap.get(i + 1).getName()
										.charAt(0)))) {

							if (isLast == false) {
								posistion = 1;
								isLast = true;
							} else {
								posistion = 2;
							}

							firstChar = listMap.get(i).getName().charAt(0);
							SocialMediaFriendsBean obj = listMap.get(i);
							// The "~" marker added by the loaders is only for sorting and
							// sectioning; it is removed from the name once the item is placed
							// under the '#' header.
							if (firstChar.equals('~')) {
								obj.setName(obj.getName().substring(1));
							}
							obj.setPosition(posistion);
							listMapTemp.add(obj);
						}

						else {
							// No following item shares the letter: a run of one gets 4 (single),
							// the end of a longer run gets 3 and resets isLast for the next
							// letter.
							if (isLast == false) {
								posistion = 4;
							} else {
								posistion = 3;
								isLast = false;
							}
							firstChar = listMap.get(i).getName().charAt(0);
							SocialMediaFriendsBean obj = listMap.get(i);
							if (firstChar.equals('~')) {
								obj.setName(obj.getName().substring(1));
							}
							obj.setPosition(posistion);
							listMapTemp.add(obj);
						}

					} else {
						// LAST ELEMENT
						if (i == listMap.size() - 1) {
							if (isLast == false) {
								posistion = 4;
							} else {
								posistion = 3;
							}
							firstChar = listMap.get(i).getName().charAt(0);
							SocialMediaFriendsBean obj = listMap.get(i);
							if (firstChar.equals('~')) {
								obj.setName(obj.getName().substring(1));
							}
							obj.setPosition(posistion);
							listMapTemp.add(obj);
						}
					}
				} else {
					firstChar = listMap.get(i).getName().charAt(0);
					// Header row for the new letter; the item itself is handled on the next pass
					if ((firstChar).equals('~')) {
						listMapTemp.add(new SocialMediaFriendsBean(Character.toString('#'), true));
					} else {
						listMapTemp.add(new SocialMediaFriendsBean(Character.toString(firstChar)
								.toUpperCase(), true));
					}
					i--;

				}

			}

		}

		// Rows leaving the screen are stripped of drawables and children; see unbindDrawables.
		listView.setRecyclerListener(new RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				unbindDrawables(view);
			}
		});

		// An empty result hides the list, and both branches close the progress dialog.
		if (listMapTemp.size() > 0) {
			adapter = new FavoriteAdapter1(listMapTemp);
			listView.setAdapter(adapter);

			enableUserIntraction();
		} else {

			listView.setVisibility(View.GONE);
			enableUserIntraction();
		}
	}

	/**
	 * Walks a row recursively, detaching each background drawable's callback and emptying
	 * LinearLayout and RelativeLayout containers; exceptions are printed and ignored.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				if (view.getBackground() != null)
					view.getBackground().setCallback(null);
			}
			if (view instanceof LinearLayout) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			} else if (view instanceof RelativeLayout) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key argument is ignored: names are compared case-insensitively, which puts "~" names
	 * after every letter because '~' has a higher code than 'z'.
	 */
	private class MapComparator implements Comparator<SocialMediaFriendsBean> {
		public MapComparator(final String key) {

		}

		@Override
		public int compare(final SocialMediaFriendsBean first, final SocialMediaFriendsBean second) {
			final String firstValue = first.getName();
			final String secondValue = second.getName();
			return firstValue.compareToIgnoreCase(secondValue);
		}
	}

	private Bitmap loadContactPhoto(String id, String photoId) {

		byte[] photoBytes = null;
		Uri photoUri;

		// The contact id must be numeric; photoId defaults to 0 when null.
		Long _id = Long.parseLong(id);
		Long _photoId = 0L;
		if (photoId != null) {
			_photoId = Long.parseLong(photoId);
		}
		Bitmap bitmap = null;

		ContentResolver cr = getContentResolver();
		Uri uri = ContentUris
				.withAppendedId(Contacts.CONTENT_URI, _id);
		// First tries the contact's own photo stream; only if that is null is the Data row for the
		// photo id queried for its PHOTO blob.
		InputStream input = Contacts.openContactPhotoInputStream(
				cr, uri);

		if (input != null) {

			bitmap = BitmapFactory.decodeStream(input);

		} else {
			photoUri = ContentUris.withAppendedId(Data.CONTENT_URI,
					_photoId);
			Cursor c = cr.query(photoUri,
					new String[] { CommonDataKinds.Photo.PHOTO }, null, null,
					null);

			try {
				if (c.moveToFirst())
					photoBytes = c.getBlob(0);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}

			if (photoBytes != null)
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length);
		}
		return bitmap;
	}

	/*
	 * Send the Facebook ids to the server and mark the friends who already
	 * use Let's.
	 */
	private void getFriendsFromWebFacebook(final String userId,
			final String socialIds, final String action, final String socialType) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				Message myMessage3 = Message.obtain();
				pairs.clear();
				// The request carries the user id, the comma-joined ids, the task name and the
				// social type, and the reply is parsed below.
				pairs.add(new BasicNameValuePair("user_id", userId));
				pairs.add(new BasicNameValuePair("social_id", socialIds));
				pairs.add(new BasicNameValuePair("task", action));
				pairs.add(new BasicNameValuePair("social_type", socialType));
				String response = new NetworkConnection().networkHit(pairs,
						"https://api.example/action.php");
				try {
					Logger.error("Response" + response);
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						if (jObject != null) {
							String errcode = jObject.getString("errcode");
							// Only errcode "0" with the exact errstr "Friends found." counts as a
							// match list; anything else posts "no_friend", so the plain list is
							// still shown.
							if (errcode.equalsIgnoreCase("0")
									&& jObject.getString("errstr")
											.equalsIgnoreCase("Friends found.")) {
								JSONArray the_json_array = jObject
										.getJSONArray("result");
								int size = the_json_array.length();
								for (int i = 0; i < size; i++) {
									JSONObject val_object = the_json_array
											.getJSONObject(i);
									Friend_Is_chat obj = new Friend_Is_chat();
									// A returned user whose Facebook id is in facebookTwitterId
									// has that row flagged and its appUserId and contactId set to
									// the app id; one not in the list gets a new row of its own.
									if (facebookTwitterId.contains(val_object
											.getString("other_fid"))) {
										int pos = facebookTwitterId
												.indexOf(val_object
														.getString("other_fid"));
										listMobileContacts.get(pos)
												.setIsFriendOnLets(true);
										listMobileContacts.get(pos).setAppUserId(
												val_object.getString("id"));
										listMobileContacts.get(pos).setContactId(
												val_object.getString("id"));
									} else {
										SocialMediaFriendsBean objMobileContact = new SocialMediaFriendsBean();
										String name = val_object.getString("fname")
												+ " " + val_object.getString("lname");
										objMobileContact.setName(name);
										isSelected.add(false);
										String id = val_object.getString("id");
										objMobileContact.setContactId(id);
										String image_url = val_object
												.getString("image");
										objMobileContact.setImguri(image_url);
										objMobileContact.setFrom("facebook");
										objMobileContact.setIsChecked(false);
										objMobileContact.setIsDivider(false);
										objMobileContact.setIsFriendOnLets(true);
										// A search result row is looked up by appUserId.
										objMobileContact.setAppUserId(id);
										listMobileContacts.add(objMobileContact);
									}

									obj.setId(val_object.getString("id"));
									obj.setUserid(userId);
									obj.setLname(val_object.getString("lname"));
									obj.setFname(val_object.getString("fname"));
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
									obj.setRating("3");
									obj.setImageAvPh(val_object
											.getString("photofrom"));

									// Location
									obj.setLatti(val_object.getDouble("lat"));
									obj.setLongti(val_object.getDouble("long"));
									obj.setCurrentBrAdd(val_object
											.getString("branch_add"));
									obj.setCurrentBrPhone(val_object
											.getString("branch_ph"));
									// Business
									obj.setManagerName(val_object
											.getString("manager_name"));
									obj.setWebAddress(val_object.getString("web"));
									obj.setTypeOfBusiness(val_object
											.getString("type_busi"));
									obj.setTaxIDEINEq(val_object
											.getString("text_equi"));
									obj.setBusinessName(val_object
											.getString("busi_name"));
									obj.setBusinessEmail(val_object
											.getString("busi_email"));

									obj.setVisible_status(val_object.getString("visible_status"));

									// Every returned user is added to friendList, matched or not,
									// so both row kinds can open OtherUserProfileActivityTemp.
									friendList.add(obj);
								}

								myMessage3.obj = "friends_get";
								mhandler12.sendMessage(myMessage3);
							} else {
								myMessage3.obj = "no_friend";
								mhandler12.sendMessage(myMessage3);
							}
						}
					} else {
						myMessage3.obj = "internet_connection_error";
						mhandler12.sendMessage(myMessage3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A missing JSON key also lands here; mhandler12 then only closes the progress
					// dialog, so no list is built for this load.
					myMessage3.obj = "internet_connection_error";
					mhandler12.sendMessage(myMessage3);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	public class FindAllContactTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the user id and params[1] the comma-joined numbers from
			// socialFacebookId. The result is sent through mhandler12, not onPostExecute.
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			Message myMessage4 = Message.obtain();
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", params[0]));
			pairs.add(new BasicNameValuePair("mobile_nos", params[1]));
			String response = new NetworkConnection().networkHit(pairs,
					"https://api.example/mobile_friends.php");
			Log.e("Response", "" + response);

			try {
				JSONObject jObject = new JSONObject(response);
			
				if (jObject.getInt("errcode") == 0) {
					JSONArray jsonArray = jObject
							.getJSONArray("matchedContactUserDetail");

					if (jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject val_object = jsonArray.getJSONObject(i);

							if (facebookTwitterId.contains(val_object
									.getString("user_mobile_no"))
									|| facebookTwitterId.contains(val_object
											.getString("user_curr_branch_ph"))
									|| facebookTwitterId.contains(val_object
											.getString("user_branch_ph"))) {
								// The three phone fields are tried in order and the first present
								// in facebookTwitterId gives the row. Example: user_mobile_no
								// absent and user_curr_branch_ph at index 3 gives pos 3.
								int pos = -1;
								if (facebookTwitterId.indexOf(val_object
										.getString("user_mobile_no")) != -1) {
									pos = facebookTwitterId
											.indexOf(val_object
													.getString("user_mobile_no"));
								} else if (facebookTwitterId.indexOf(val_object
										.getString("user_curr_branch_ph")) != -1) {
									pos = facebookTwitterId
											.indexOf(val_object
													.getString("user_curr_branch_ph"));
								} else {
									pos = facebookTwitterId
											.indexOf(val_object
													.getString("user_branch_ph"));
								}
								listMobileContacts.get(pos).setIsFriendOnLets(
										true);
								listMobileContacts.get(pos).setAppUserId(
										val_object.getString("id"));

								// Unlike the Facebook lookup, only users that matched a contact
								// are added to friendList; unmatched server users get no row.
								Friend_Is_chat obj = new Friend_Is_chat();

								obj.setId(val_object.getString("id"));
								obj.setUserid(myPreference.getUserId());
								obj.setLname(val_object.getString("lname"));
								obj.setFname(val_object.getString("fname"));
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
								obj.setRating("3");
								obj.setImageAvPh(val_object
										.getString("photofrom"));

								// Location
								obj.setLatti(val_object.getDouble("lat"));
								obj.setLongti(val_object.getDouble("long"));
								obj.setCurrentBrAdd(val_object
										.getString("branch_add"));
								obj.setCurrentBrPhone(val_object
										.getString("branch_ph"));
								// Business
								obj.setManagerName(val_object
										.getString("manager_name"));
								obj.setWebAddress(val_object.getString("web"));
								obj.setTypeOfBusiness(val_object
										.getString("type_busi"));
								obj.setTaxIDEINEq(val_object
										.getString("text_equi"));
								obj.setBusinessName(val_object
										.getString("busi_name"));
								obj.setBusinessEmail(val_object
										.getString("busi_email"));

								obj.setVisible_status(val_object.getString("visible_status"));

								friendList.add(obj);
							}

						}

						myMessage4.obj = "friends_get";
						mhandler12.sendMessage(myMessage4);

						Log.e("Friends found on lets", ":)");

					} else {
						myMessage4.obj = "no_friend";
						mhandler12.sendMessage(myMessage4);
						Log.e("No Friends found on lets", ":(");

					}

				} else {
					// A refused lookup still shows the contacts, unmatched.
					myMessage4.obj = "no_friend";
					mhandler12.sendMessage(myMessage4);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				// No reply: the progress dialog is closed (mhandler12).
				myMessage4.obj = "internet_connection_error";
				mhandler12.sendMessage(myMessage4);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	Handler mhandler12 = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the progress dialog for every message; only "friends_get" and "no_friend" go
			// on to sort and build the list.
			enableUserIntraction();
			if (msg.obj.toString().equalsIgnoreCase("friends_get")) {

				listView.setVisibility(View.VISIBLE);
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);
				Collections.sort(listMobileContacts, new MapComparator("name"));
				setData(listMobileContacts);
			}

			else if (msg.obj.toString().equalsIgnoreCase("no_friend")) {

				listView.setVisibility(View.VISIBLE);
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);
				Collections.sort(listMobileContacts, new MapComparator("name"));
				setData(listMobileContacts);

			}

		}
	};

	/**
	 * Adapter for search results: no headers, every row uses the middle background, and each row
	 * has its own click listener.
	 */
	private class SerachFavoriteAdapter extends BaseAdapter {
		List<SocialMediaFriendsBean> objList;

		private final LayoutInflater inflater;

		SerachFavoriteAdapter(List<SocialMediaFriendsBean> contacts) {

			objList = contacts;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			
			return objList.size();
		}

		@Override
		public Object getItem(int position) {
		
			// Returns the position, not the bean; callers index objList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			view = inflater.inflate(R.layout.view_social_media_friends_row,
					null, false);
			ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
			TextView name = (TextView) view.findViewById(R.id.name);
			// The image source is chosen from the bean's "from" value rather than the screen's
			// source, so rows added from server results load like Facebook rows.
			if (objList.get(position).getFrom().equals("facebook")) {
				if (objList.get(position).getImguri() != null
						&& objList.get(position).getImguri().length() > 0) {
					if (objList.get(position).getImguri().contains("http://")) {
						imageLoader.DisplayBanner(objList.get(position).getImguri(), imgView, 80, 80);
						
					} else {
						imageLoader.DisplayBanner("https://api.example/"
								+ objList.get(position).getImguri(), imgView, 80, 80);
					}
				}
			}

			else if (objList.get(position).getFrom().equals("sms")
					|| objList.get(position).getFrom().equals("email")) {
				if (objList.get(position).getImguri() != null) {
					Bitmap bitmap = loadContactPhoto(objList.get(position)
							.getContactId(), objList.get(position).getImguri().toString());
					if (bitmap != null) {
						imgView.setImageBitmap(bitmap);
					}

				} else {
					imgView.setBackgroundDrawable(null);
				}
			}

			name.setText(objList.get(position).getName());
			view.setBackgroundResource(R.drawable.bgmid);
			view.setTag(position);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position comes from the tag set above. App users are looked up in
					// friendList by appUserId, which the Facebook and phone matches both set.
					int pos = (Integer) v.getTag();
					int positionInlsit = -1;
					if (From.equals("FacebookInvite")) {
						if (objList.get(pos).getIsFriendOnLets()) {

							for (Friend_Is_chat obj : friendList) {
								positionInlsit++;
								if (obj.getId().equals(
										objList.get(pos).getAppUserId())) {
									break;
								}
							}

							LetsConstant.isPause = false;
							Intent intentReq = new Intent(
									FacebookMobileContactsActivity.this,
									OtherUserProfileActivityTemp.class);
							intentReq.putExtra("user_data",
									(Serializable) friendList
											.get(positionInlsit));
							startActivity(intentReq);

						} else {

							LetsConstant.isPause = false;
							Intent intent = new Intent(getParent(),
									SocialMediaFriendProfileActivity.class);
							intent.putExtra("name", objList.get(pos).getName());
							intent.putExtra("gender", objList.get(pos)
									.getGender());
							intent.putExtra("location", objList.get(pos)
									.getHomeTown());
							intent.putExtra("dob", objList.get(pos)
									.getDateOfBirth());
							intent.putExtra("uid", objList.get(pos)
									.getContactId());
							intent.putExtra("facebook_id",
									myPreference.getFacebookId());
							intent.putExtra("from", "facebook");
							intent.putExtra("access_token",
									facebook.getAccessToken());
							intent.putExtra("aboutMe", objList.get(pos)
									.getAboutMe());

							intent.putExtra(
									"imgUri",
									objList.get(pos).getImguri() == null ? ""
											: objList.get(pos).getImguri()
													.toString());
							startActivity(intent);
						}
					}

					else {

						LetsConstant.isPause = false;
						Intent intent = new Intent(getParent(),
								MobileContactProfileActivity.class);
						intent.putExtra("contactId", objList.get(pos).getContactId());
						intent.putExtra("name", objList.get(pos).getName());
						intent.putExtra("imgUri",
								objList.get(pos).getImguri() == null ? ""
										: objList.get(pos).getImguri()
												.toString());
						startActivity(intent);
					}

				}
			});
			return view;
		}
	}

	/**
	 * Sends a connection request from senderid to recieverid; on errcode "0" it marks the matching
	 * friendList entry with status 3 and saves it locally before reporting success through
	 * chatRequestHandler.
	 */
	public void sendChatRequest(final String senderid, final String recieverid) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				Message myMessage = Message.obtain();
				pairs.clear();
				pairs.add(new BasicNameValuePair("request_type",
						"send_connection_request"));
				pairs.add(new BasicNameValuePair("user_id", senderid));
				pairs.add(new BasicNameValuePair("contact_id", recieverid));
				String response = new NetworkConnection()
						.networkHit(pairs,
								"https://api.example/connection_request.php");
				try {
					System.out.println("json in mth" + response);
					JSONObject json = new JSONObject(response);

					String a = json.getString("errcode");
					if (a.equals("0")) {
						for (int i = 0; i < friendList.size(); i++) {
							if (friendList.get(i).getId().equalsIgnoreCase(recieverid)) {
								Friend_Is_chat obj = friendList.get(i);
								obj.setIsFriendStatus(3);
								database.saveFriendRequest(obj);
								break;
							}
						}

						// The reply is packed as fields joined by "@#", e.g.
						// "resquestsent@#12@#34", which chatRequestHandler splits back apart.
						myMessage.obj = "resquestsent@#" + senderid + "@#"
								+ recieverid;
						chatRequestHandler.sendMessage(myMessage);

					} else {
						myMessage.obj = "resquestnotsent@#not";
						chatRequestHandler.sendMessage(myMessage);
					}

				} catch (Exception e) {
					myMessage.obj = "resquestnotsent@#not";
					chatRequestHandler.sendMessage(myMessage);
					System.out.println("ex2 " + e);
				}

			}
		};
		thread.start();
	}

	// Shows whether the connection request was sent or not.

	private final Handler chatRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the first field is checked; any other value, including the "resquestnotsent"
			// marker, shows the connection error toast.
			String[] data = (msg.obj.toString()).split("@#");
			if (data[0].equals("resquestsent")) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						FacebookMobileContactsActivity.this);
				alertDialog.setTitle("Find Friend");

				alertDialog.setMessage("Your Friend Request sent.");
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.show();

			} else {
				Toast.makeText(
						getParent(),
						"Connection Error. Please check your internet connection and try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	
/*
 *  Dismiss the progress dialog if it is showing
 *  
 */
	private void enableUserIntraction(){
		// The field stays null until the first progress dialog is shown, so both checks are
		// needed.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.cancel();
			
		}
	}
	
	
	//This method should be called when we clicked on hardware back button
			@Override
			public void onBackPressed() {
				
				
				// Closes the progress dialog before leaving.
				enableUserIntraction();
				
				super.onBackPressed();
			}
			
			@Override
			protected void onDestroy() 
			{
				super.onDestroy();
				// Releases the bitmaps under the root layout after the activity is destroyed.
				ViewGroup view = (ViewGroup)findViewById(R.id.setting_friends);
				ReleaseRootBitmap release=new ReleaseRootBitmap();
				release.unbindDrawables(view);
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// Records the first and last visible rows; e.g. firstVisibleItem 5 with 8 visible
				// rows stores start 5 and end 12.
				LetsConstant.start=firstVisibleItem;
				LetsConstant.end=firstVisibleItem+visibleItemCount-1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			

}
