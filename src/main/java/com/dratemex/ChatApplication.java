package com.dratemex;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dratemex.database.Core_Database;
import com.dratemex.location.MyLocation;
import com.dratemex.preference.LetsPreference;

/**
 * The main screen: five tabs (home, contacts, conversations, search, profile), each an
 * ActivityGroup holding that tab's screens, a tab bar with unread badges, and the slide menu that
 * the home tab opens.
 */
public class ChatApplication extends TabActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener {

	/** The tab host, for screens inside the tabs that switch tabs. */
	public static TabHost tabs;

	private static final int[] TAB_NORMAL = { R.drawable.home_normal,
			R.drawable.contact_normal, R.drawable.conversation_normal,
			R.drawable.search_normal, R.drawable.profile_normal };
	private static final int[] TAB_ACTIVE = { R.drawable.home_active,
			R.drawable.contact_active, R.drawable.conversation_active,
			R.drawable.search_active, R.drawable.profile_active };

	private View[] tabBarItems;
	private ImageView[] tabBarImages;
	private TextView contactCount, chatCount;
	private View content, slideMenu;
	private TextView tvUserName, tvCurrentStatus;
	private boolean isMenuOpen = false;
	private LetsPreference myPreference;
	private Core_Database database;
	private CountBroadcast countBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_container);
		myPreference = new LetsPreference(this);
		database = new Core_Database(this);
		MyLocation.getInstance(getApplicationContext()).startGPS();
		setUpViews();

		tabs = getTabHost();
		addTab("home", R.string.home, HomeTabGroupActivity.class);
		addTab("contacts", R.string.contact, ContactsTabGroupActivity.class);
		addTab("conversations", R.string.chat, ConversationTabGroupActivity.class);
		addTab("search", R.string.search, SearchTabGroupActivity.class);
		addTab("profile", R.string.profile, ProfileTabGroupActivity.class);
		tabs.setOnTabChangedListener(this);
		showSelectedTab(tabs.getCurrentTab());

		setConversationCount(database.getNoOfPushMess(myPreference.getUserId()));
		setContactCount();
		countBroadcast = new CountBroadcast();
		registerReceiver(countBroadcast, new IntentFilter("conversation_count"));
		registerReceiver(countBroadcast, new IntentFilter("contact_count"));

		openFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openFromIntent(intent);
	}

	private void setUpViews() {
		content = findViewById(R.id.animation_layout_content);
		slideMenu = findViewById(R.id.menu_slide);
		tvUserName = (TextView) findViewById(R.id.userInfo);
		tvCurrentStatus = (TextView) findViewById(R.id.textViewcurrentstatus);
		contactCount = (TextView) findViewById(R.id.contact_count);
		chatCount = (TextView) findViewById(R.id.chat_count);
		tabBarItems = new View[] { findViewById(R.id.homeTabbar),
				findViewById(R.id.contactTabBar),
				findViewById(R.id.converstionTabBar),
				findViewById(R.id.searchTabBar),
				findViewById(R.id.profileTabBar) };
		tabBarImages = new ImageView[] {
				(ImageView) findViewById(R.id.dashboard_activity_imageview),
				(ImageView) findViewById(R.id.contacts_img),
				(ImageView) findViewById(R.id.conversation_img),
				(ImageView) findViewById(R.id.dashboard_search_imageview),
				(ImageView) findViewById(R.id.myprofile_img) };
		for (View item : tabBarItems)
			item.setOnClickListener(this);
		findViewById(R.id.list_my_profile).setOnClickListener(this);
		findViewById(R.id.letscontactslist).setOnClickListener(this);
		findViewById(R.id.tvConversation).setOnClickListener(this);
		findViewById(R.id.tvSearch).setOnClickListener(this);
	}

	private void addTab(String tag, int label, Class<?> groupClass) {
		// The TabWidget stays hidden; the tab bar of the layout switches the tabs.
		tabs.addTab(tabs.newTabSpec(tag)
				.setIndicator(getResources().getString(label))
				.setContent(new Intent(this, groupClass)));
	}

	/**
	 * comefrom "push": a chat notification, opens the conversations (and the chat itself when
	 * one conversation is waiting); "push_friend_request": the friend list with the request;
	 * "signup" and "twitter": a new account starts on its profile. A user without a home
	 * location is also sent to the profile.
	 */
	private void openFromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String comefrom = extras != null ? extras.getString("comefrom") : null;
		if ("push".equals(comefrom)) {
			tabs.setCurrentTab(2);
			if ("1".equals(extras.getString("openChat"))) {
				// ConversationActivity opens the chat of receiver_id on this broadcast.
				Intent openChat = new Intent("conversation_count");
				openChat.putExtra("openchat", true);
				openChat.putExtra("receiver_id", extras.getString("receiver_id"));
				sendBroadcast(openChat);
			}
		} else if ("push_friend_request".equals(comefrom)) {
			tabs.setCurrentTab(1);
			if (ContactsTabGroupActivity.mContext != null) {
				TabGroupActivity group = (TabGroupActivity) ContactsTabGroupActivity.mContext;
				group.startChildActivity("Lets_Contacts_List", new Intent(group,
						LetsContactsActivity.class));
			}
		} else if ("signup".equals(comefrom) || "twitter".equals(comefrom)
				|| myPreference.getOpenProfileTab()) {
			tabs.setCurrentTab(4);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		showSelectedTab(tabs.getCurrentTab());
		if (isMenuOpen)
			closeMenu();
	}

	private void showSelectedTab(int current) {
		for (int i = 0; i < tabBarImages.length; i++)
			tabBarImages[i].setImageResource(i == current ? TAB_ACTIVE[i] : TAB_NORMAL[i]);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabBarItems.length; i++) {
			if (v.equals(tabBarItems[i])) {
				tabs.setCurrentTab(i);
				return;
			}
		}
		// The slide menu's entries
		int tab = -1;
		if (v.getId() == R.id.list_my_profile)
			tab = 4;
		else if (v.getId() == R.id.letscontactslist)
			tab = 1;
		else if (v.getId() == R.id.tvConversation)
			tab = 2;
		else if (v.getId() == R.id.tvSearch)
			tab = 3;
		if (tab >= 0) {
			closeMenu();
			tabs.setCurrentTab(tab);
		}
	}

	/**
	 * Slides the tabs to the right and shows the menu under them (the home screen's swipe
	 * button).
	 */
	public void startAnimationFromLeftToRight() {
		if (isMenuOpen)
			return;
		isMenuOpen = true;
		tvUserName.setText((myPreference.getFirstName() + " " + myPreference.getLastName()).trim());
		tvCurrentStatus.setText(myPreference.getStatus());
		int width = slideMenu.getLayoutParams().width;
		moveContent(width, -width);
	}

	/** Slides the tabs back over the menu. */
	public void startAnimationRightTOLeft() {
		if (!isMenuOpen)
			return;
		isMenuOpen = false;
		moveContent(0, slideMenu.getLayoutParams().width);
	}

	/** Closes the menu from here and tells the home screen to turn its swipe button back. */
	private void closeMenu() {
		startAnimationRightTOLeft();
		sendBroadcast(new Intent("arrowChangeBroadcast"));
	}

	/**
	 * Puts the tabs at their new offset at once and animates them there from where they were.
	 */
	private void moveContent(int offset, int fromDelta) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
		params.leftMargin = offset;
		params.rightMargin = -offset;
		content.setLayoutParams(params);
		TranslateAnimation animation = new TranslateAnimation(fromDelta, 0, 0, 0);
		animation.setDuration(300);
		content.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		if (isMenuOpen)
			closeMenu();
		else
			super.onBackPressed();
	}

	private void setConversationCount(int count) {
		showCount(chatCount, count);
	}

	/** Friend requests and new groups. */
	private void setContactCount() {
		String userId = myPreference.getUserId();
		showCount(contactCount, database.getNoOfPushContacts(userId)
				+ database.getGroupNoPush(userId));
	}

	private void showCount(TextView badge, int count) {
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(countBroadcast);
		super.onDestroy();
	}

	/**
	 * "conversation_count" may carry the number of conversations with unread messages as
	 * "count"; without it the number is read from the database. "contact_count" always reads it.
	 */
	private class CountBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("conversation_count".equals(intent.getAction())) {
				String count = intent.getStringExtra("count");
				int number;
				try {
					number = Integer.parseInt(count);
				} catch (NumberFormatException e) {
					number = database.getNoOfPushMess(myPreference.getUserId());
				}
				setConversationCount(number);
			} else if ("contact_count".equals(intent.getAction())) {
				setContactCount();
			}
		}
	}
}
