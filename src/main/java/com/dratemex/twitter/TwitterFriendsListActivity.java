/*
 * Fills a sectioned, searchable list of the people the signed-in account follows. onCreate either
 * reuses the token stored in TwitterSession and calls loadFriends, or goes through startLogin,
 * showLoginDialog and completeLogin, which stores the new token. Both paths end in fetchFriends on
 * a worker thread. That method pages through the follow list, asks the app server which of these
 * people are app users, and posts a result string through sendResult to mHandler. On the main
 * thread, mHandler hides the progress dialog and builds the rows. The search box switches the
 * adapter between the sectioned listMapTemp and the flat listSort.
 */
package com.dratemex.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Lists the people the signed-in Twitter user follows, under letter dividers, with a search box.
 * A person who is on the app opens their profile; anyone else opens
 * SocialMediaFriendProfileActivity, whose invite sends them a direct message through
 * twitterPost.php with the token and secret handed over here. Signs in first when TwitterSession
 * holds no token.
 */
public class TwitterFriendsListActivity extends Activity implements View.OnClickListener {

	/** The callback that Twitter's sign-in page returns to. */
	private static final String CALLBACK_URL = "http://localhost/twitter/callback";

	private TextView titleScreen, noFriends;
	private Button btnInvite, backBtn, clearText;
	private EditText ed_Search;
	private IndexableListView listView;
	private Typeface typeface;
	private LetsDialog progressdialog;
	private LetsPreference myPreference;
	private TwitterSession mSession;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private ImageLoaderNew imageLoader;

	/** Everyone followed, sorted by name, without dividers. */
	private final List<SocialMediaFriendsBean> listFriends = new ArrayList<SocialMediaFriendsBean>();
	/** listFriends with a divider before each new first letter. */
	private final List<SocialMediaFriendsBean> listMapTemp = new ArrayList<SocialMediaFriendsBean>();
	/**
	 * Holds the friends whose names contain the current search text, kept in listFriends order. It
	 * is rebuilt on every text change.
	 */
	private final List<SocialMediaFriendsBean> listSort = new ArrayList<SocialMediaFriendsBean>();
	/**
	 * Holds the ids in the same order as listFriends at fetch time. getFriendsFromWeb depends on
	 * these positions lining up, so it has to run before setData sorts listFriends.
	 */
	private final List<String> twitterIdList = new ArrayList<String>();
	/**
	 * Holds the app-side records parsed from the server reply. openProfile looks people up here by
	 * their app user id.
	 */
	private List<Friend_Is_chat> friendList = new ArrayList<Friend_Is_chat>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_friends_layout);
		titleScreen = (TextView) findViewById(R.id.title);
		noFriends = (TextView) findViewById(R.id.info_blank_user_list);
		btnInvite = (Button) findViewById(R.id.btn_done);
		backBtn = (Button) findViewById(R.id.btnBack);
		clearText = (Button) findViewById(R.id.clearText);
		ed_Search = (EditText) findViewById(R.id.ed_Search);
		listView = (IndexableListView) findViewById(R.id.listData);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		myPreference = new LetsPreference(this);
		mSession = new TwitterSession(this);
		imageLoader = new ImageLoaderNew(this);

		titleScreen.setTypeface(typeface);
		titleScreen.setText("Twitter Friends");
		btnInvite.setVisibility(View.GONE);
		noFriends.setVisibility(View.GONE);
		clearText.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		listView.setFastScrollEnabled(true);
		backBtn.setOnClickListener(this);
		clearText.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The position refers to whichever list the current adapter shows. An empty search
				// means listMapTemp, divider rows included; any other text means listSort.
				SocialMediaFriendsBean obj = ed_Search.getText().toString().trim().length() == 0
						? listMapTemp.get(pos) : listSort.get(pos);
				// Tapping a divider row does nothing.
				if (!obj.getIsDivider()) {
					openProfile(obj);
				}
			}
		});

		ed_Search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The match is a case-insensitive substring test on the trimmed text. For example,
				// "an" matches both "Dana" and "Ann".
				String text = ed_Search.getText().toString().trim().toLowerCase();
				if (text.length() > 0) {
					clearText.setVisibility(View.VISIBLE);
					listSort.clear();
					for (SocialMediaFriendsBean obj : listFriends) {
						if (obj.getName().toLowerCase().contains(text)) {
							listSort.add(obj);
						}
					}
					// A flat adapter shows no dividers and gives every row the middle background,
					// because the saved positions describe the sectioned list.
					listView.setAdapter(new FriendsAdapter(listSort, false));
				} else {
					clearText.setVisibility(View.GONE);
					listView.setAdapter(new FriendsAdapter(listMapTemp, true));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// This one client is used for signing in and for reading the friends list.
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(LetsConstant.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(LetsConstant.TWITTER_CONSUMER_SECRET);
		mTwitter = new TwitterFactory(builder.build()).getInstance();

		AccessToken accessToken = mSession.getAccessToken();
		// An empty token string is treated as no token, so the user signs in again.
		if (accessToken != null && accessToken.getToken().length() > 0) {
			mTwitter.setOAuthAccessToken(accessToken);
			loadFriends();
		} else {
			startLogin();
		}
	}

	/** Asks Twitter for a request token, then shows its sign-in page. */
	private void startLogin() {
		disableUserIntraction();
		new Thread() {
			public void run() {
				try {
					// The request token is kept in a field because completeLogin later exchanges
					// it, together with the verifier, for the access token.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							enableUserIntraction();
							showLoginDialog(mRequestToken.getAuthenticationURL());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// mHandler shows a toast for login_fail and then closes the screen.
					sendResult("login_fail");
				}
			}
		}.start();
	}

	/**
	 * The sign-in page ends on CALLBACK_URL, with oauth_verifier when the user allowed access and
	 * without it when they refused.
	 */
	private void showLoginDialog(String url) {
		// The dialog uses dialogContext() so that it can still open when this screen runs inside a
		// parent activity.
		final Dialog dialog = new Dialog(dialogContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The callback address is never actually loaded. It is caught here and its query
				// is read, so the WebView does not try to open it.
				if (url.startsWith(CALLBACK_URL)) {
					dialog.dismiss();
					final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					if (verifier == null) {
						sendResult("login_fail");
					} else {
						completeLogin(verifier);
					}
					return true;
				}
				return false;
			}
		});
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				// Cancelling the sign-in dialog leaves this screen altogether.
				LetsConstant.isPause = false;
				finish();
			}
		});
		webView.loadUrl(url);
		dialog.show();
	}

	private void completeLogin(final String verifier) {
		disableUserIntraction();
		new Thread() {
			public void run() {
				try {
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					// The token is stored so that later visits can skip sign-in and go straight to
					// loadFriends.
					mSession.storeAccessToken(accessToken, accessToken.getScreenName(),
							String.valueOf(accessToken.getUserId()));
					// fetchFriends runs right here on the same worker thread, and the progress
					// dialog stays up until mHandler handles its result.
					fetchFriends();
				} catch (Exception e) {
					e.printStackTrace();
					sendResult("login_fail");
				}
			}
		}.start();
	}

	private void loadFriends() {
		disableUserIntraction();
		new Thread() {
			public void run() {
				fetchFriends();
			}
		}.start();
	}

	/**
	 * Runs on a worker thread: reads every page of the friends list, asks the app server which of
	 * them are on the app, and reports to mHandler.
	 */
	private void fetchFriends() {
		try {
			StringBuilder socialTwitterId = new StringBuilder();
			// A cursor of -1 asks for the first page. Each page holds at most 200 people, and a
			// next cursor of 0 ends the loop.
			long cursor = -1;
			do {
				PagableResponseList<User> page = mTwitter.getFriendsList(mTwitter.getId(), cursor, 200);
				for (User user : page) {
					SocialMediaFriendsBean obj = new SocialMediaFriendsBean();
					obj.setName(user.getName());
					obj.setScreenName(user.getScreenName());
					obj.setContactId(String.valueOf(user.getId()));
					obj.setImguri(user.getBiggerProfileImageURL());
					obj.setAboutMe(user.getDescription());
					obj.setHomeTown(user.getLocation());
					obj.setFrom("twitter");
					obj.setIsChecked(false);
					obj.setIsDivider(false);
					obj.setIsFriendOnLets(false);
					listFriends.add(obj);
					twitterIdList.add(obj.getContactId());
					// This builds a quoted, comma-separated id list such as '12','34', with no
					// comma before the first id.
					if (socialTwitterId.length() > 0) {
						socialTwitterId.append(",");
					}
					socialTwitterId.append("'" + obj.getContactId() + "'");
				}
				cursor = page.getNextCursor();
			} while (cursor != 0);

			// The server is only asked when at least one person is followed. With none,
			// list_success leads mHandler to show the empty-list notice.
			if (listFriends.size() > 0) {
				getFriendsFromWeb(myPreference.getUserId(), socialTwitterId.toString(),
						"find_friend", "twitter");
			}
			// This is sent even when the server lookup failed. In that case nobody is marked as an
			// app user and the list still shows.
			sendResult("list_success");
		} catch (TwitterException e) {
			e.printStackTrace();
			// A refused token is dropped, so the next visit signs in again.
			if (e.getStatusCode() == 401) {
				mSession.resetAccessToken();
			}
			sendResult("fail");
		} catch (Exception e) {
			e.printStackTrace();
			sendResult("fail");
		}
	}

	/** Marks the friends that the app server reports as app users, matched on other_twitterid. */
	private void getFriendsFromWeb(String userId, String socialIds, String action, String socialType) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_id", userId));
		pairs.add(new BasicNameValuePair("social_id", socialIds));
		pairs.add(new BasicNameValuePair("task", action));
		pairs.add(new BasicNameValuePair("social_type", socialType));
		String response = new NetworkConnection().networkHit(pairs,
				"https://services.friendapp.example/action.php");
		if (response == null) {
			return;
		}
		try {
			JSONObject jObject = new JSONObject(response);
			// Both errcode "0" and this exact errstr (case aside) are required; any other reply
			// marks nobody.
			if (jObject.getString("errcode").equalsIgnoreCase("0")
					&& jObject.getString("errstr").equalsIgnoreCase("Friends found.")) {
				JSONArray array = jObject.getJSONArray("result");
				for (int i = 0; i < array.length(); i++) {
					JSONObject val_object = array.getJSONObject(i);
					// indexOf returns the first friend with that id. An id that is not in the list
					// is skipped.
					int pos = twitterIdList.indexOf(val_object.getString("other_twitterid"));
					if (pos >= 0) {
						listFriends.get(pos).setIsFriendOnLets(true);
						listFriends.get(pos).setAppUserId(val_object.getString("id"));
					}
				}
				// friendList is parsed from the same reply and only replaced on this success path,
				// so an earlier list survives when the server reports no friends.
				friendList = new Lets_Parser().getFriendsResponseParseSocialMedia(response, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendResult(String result) {
		// Message.obtain reuses a pooled message instead of allocating a new one.
		Message msg = Message.obtain();
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * The Handler is created together with the activity on the main thread, so handleMessage runs
	 * there even though sendResult is called from worker threads. Every result first hides the
	 * progress dialog.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			enableUserIntraction();
			if (msg.obj.toString().equals("list_success")) {
				if (listFriends.size() > 0) {
					// setData runs only here, so the sorting and sections are built once per
					// successful load.
					setData();
					noFriends.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(new FriendsAdapter(listMapTemp, true));
				} else {
					noFriends.setVisibility(View.VISIBLE);
				}
			} else if (msg.obj.toString().equals("login_fail")) {
				Toast.makeText(TwitterFriendsListActivity.this, "Authentication with Twitter failed!",
						Toast.LENGTH_SHORT).show();
				LetsConstant.isPause = false;
				finish();
			} else {
				Toast.makeText(TwitterFriendsListActivity.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Sorts listFriends (names not starting with a letter go last, under "#") and fills
	 * listMapTemp with a divider per section. Position picks the row background: 1 first, 2
	 * middle, 3 last, 4 alone in its section.
	 */
	private void setData() {
		// The "#" section sorts after all letter sections, and within a group the order is by
		// name, ignoring case.
		Collections.sort(listFriends, new Comparator<SocialMediaFriendsBean>() {
			public int compare(SocialMediaFriendsBean first, SocialMediaFriendsBean second) {
				boolean firstOther = sectionOf(first).equals("#");
				if (firstOther != sectionOf(second).equals("#")) {
					return firstOther ? 1 : -1;
				}
				return first.getName().compareToIgnoreCase(second.getName());
			}
		});
		listMapTemp.clear();
		for (int i = 0; i < listFriends.size(); i++) {
			SocialMediaFriendsBean obj = listFriends.get(i);
			String section = sectionOf(obj);
			// For example, Amy, Ann, Bob and 9lives become: divider A, Amy (1), Ann (3), divider
			// B, Bob (4), divider #, 9lives (4).
			boolean first = i == 0 || !sectionOf(listFriends.get(i - 1)).equals(section);
			boolean last = i == listFriends.size() - 1 || !sectionOf(listFriends.get(i + 1)).equals(section);
			if (first) {
				listMapTemp.add(new SocialMediaFriendsBean(section, true));
			}
			// A row is first when its section differs from the previous row's, and last when it
			// differs from the next row's. Being both gives 4.
			obj.setPosition(first && last ? 4 : first ? 1 : last ? 3 : 2);
			listMapTemp.add(obj);
		}
	}

	private static String sectionOf(SocialMediaFriendsBean obj) {
		String name = obj.getName();
		// A null, empty or non-letter name falls under "#". Otherwise the section is the
		// upper-cased first character, so "émile" goes under "É", which is not one of the
		// adapter's sections.
		if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0))) {
			return "#";
		}
		return String.valueOf(Character.toUpperCase(name.charAt(0)));
	}

	private void openProfile(SocialMediaFriendsBean obj) {
		LetsConstant.isPause = false;
		if (obj.getIsFriendOnLets()) {
			// When no record matches the app user id, the code falls through to the plain social
			// profile below.
			for (Friend_Is_chat friend : friendList) {
				if (friend.getId().equals(obj.getAppUserId())) {
					Intent intentReq = new Intent(this, OtherUserProfileActivityTemp.class);
					intentReq.putExtra("user_data", (Serializable) friend);
					startActivity(intentReq);
					return;
				}
			}
		}
		Intent intent = new Intent(this, SocialMediaFriendProfileActivity.class);
		intent.putExtra("from", "twitter");
		intent.putExtra("name", obj.getName());
		intent.putExtra("uid", obj.getContactId());
		intent.putExtra("aboutMe", obj.getAboutMe());
		intent.putExtra("location", obj.getHomeTown());
		intent.putExtra("imgUri", obj.getImguri());
		// The stored token and secret are handed over so that the next screen can send its invite.
		intent.putExtra("auth", mSession.getAuthToken());
		intent.putExtra("auth_secret", mSession.getAuthTokenSecret());
		startActivity(intent);
	}

	/** Rows of view_social_media_friends_row; sectioned lists show dividers and grouped backgrounds. */
	private class FriendsAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * There are 27 sections: the letters A to Z at indexes 0 to 25, and "#" at index 26.
		 */
		private final String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		private final List<SocialMediaFriendsBean> list;
		private final boolean sectioned;
		private final LayoutInflater inflater = getLayoutInflater();

		FriendsAdapter(List<SocialMediaFriendsBean> list, boolean sectioned) {
			this.list = list;
			this.sectioned = sectioned;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.view_social_media_friends_row, null, false);
			RelativeLayout back = (RelativeLayout) view.findViewById(R.id.cellBackground);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView image = (ImageView) view.findViewById(R.id.userImg);
			TextView divider = (TextView) view.findViewById(R.id.title);
			ImageView letsConnect = (ImageView) view.findViewById(R.id.letsFriends);
			SocialMediaFriendsBean obj = list.get(position);

			if (obj.getIsDivider()) {
				back.setBackgroundDrawable(null);
				image.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
				letsConnect.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				divider.setText(obj.getName());
				return view;
			}
			divider.setVisibility(View.GONE);
			int background = R.drawable.bgmid;
			if (sectioned) {
				if (obj.getPosition() == 1) {
					background = R.drawable.bgtop;
				} else if (obj.getPosition() == 3) {
					background = R.drawable.bgbottom;
				} else if (obj.getPosition() == 4) {
					background = R.drawable.complete;
				}
			}
			back.setBackgroundResource(background);
			back.setPadding(10, 5, 0, 5);
			name.setText(obj.getName());
			if (obj.getImguri() != null && obj.getImguri().startsWith("http")) {
				imageLoader.DisplayBanner(obj.getImguri(), image, 80, 80);
			}
			letsConnect.setVisibility(obj.getIsFriendOnLets() ? View.VISIBLE : View.GONE);
			return view;
		}

		/** The divider of the section, or of the nearest earlier section that has one. */
		public int getPositionForSection(int section) {
			// The search walks backwards from the requested section. For example, asking for "C"
			// when there are only A and B dividers returns the position of the B divider.
			for (int i = section; i >= 0; i--) {
				String key = String.valueOf(mSections.charAt(i));
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getIsDivider() && list.get(j).getName().equals(key)) {
						return j;
					}
				}
			}
			// This position is returned when neither the requested section nor any earlier one has
			// a divider, or when the list is unsectioned.
			return 0;
		}

		public int getSectionForPosition(int position) {
			// Divider names are themselves a section letter, so dividers map to their own section.
			// A section that is not in mSections maps to 0.
			int index = mSections.indexOf(sectionOf(list.get(position)));
			return index < 0 ? 0 : index;
		}

		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}
	}

	/** Dialogs need the tab group's window when this screen runs inside it. */
	private Context dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	private void disableUserIntraction() {
		// The dialog is created once and then reused, and it is shown again only when hidden, so
		// repeated calls never stack dialogs.
		if (progressdialog == null) {
			progressdialog = LetsDialog.show(dialogContext(),
					getResources().getString(R.string.progressbartitle), true, false, null);
		} else if (!progressdialog.isShowing()) {
			progressdialog.show();
		}
	}

	private void enableUserIntraction() {
		// Only a dialog that is showing is cancelled, so extra calls from mHandler do nothing.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.cancel();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the search field's window token, because that field is
		// what raises it.
		imm.hideSoftInputFromWindow(ed_Search.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backBtn)) {
			hideKeyboard();
			LetsConstant.isPause = false;
			finish();
		} else if (v.equals(clearText)) {
			ed_Search.setText("");
			hideKeyboard();
		}
	}
}
