/*
 * Shows a contacts hub: each button or row opens another screen as a child of the hosting
 * TabGroupActivity, and back switches to the first tab. Badge numbers come from Core_Database's
 * getNoOfPushContacts and getGroupNoPush, read by two broadcast receivers registered in onCreate
 * and unregistered in onDestroy. onResume sends both broadcasts to this same activity, so the
 * badges are re-read every time the screen comes back.
 */
package com.dratemex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratemex.database.Core_Database;
import com.dratemex.linkedin.LinkedinFriendListActivity;
import com.dratemex.preference.LetsPreference;
import com.dratemex.twitter.TwitterFriendsListActivity;

public class ContactActivity extends Activity implements View.OnClickListener
{

	private LetsPreference						myPreferences;
	private Button								btnBack;
	private Button								btnDone;
	private Button								btnFacebook;
	private Button								btnTwitter;
	private Button								btnLinkedIn;
	private Button								btnMobile;
	private TextView							tvTitle;
	private TextView							contactcount,groupCount;
	private RelativeLayout						llGroups;
	private RelativeLayout						llContacts;
	/**
	 * Registered in onCreate and released in onDestroy. The two calls must stay paired, or the
	 * receiver leaks, or unregisterReceiver throws for a receiver that was never registered.
	 */
	private ContactCountBroadcast				contactCountBroad;
	private GroupCountBroadcast					groupCountBroadcast;
	private Typeface							typeface;
	private Core_Database						database;
	private LinearLayout						llViewOnMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		setUpAllViews();
		setUpClickListeners();

		contactCountBroad = new ContactCountBroadcast();
		registerReceiver(contactCountBroad, new IntentFilter("contact_count_broadcast"));
		groupCountBroadcast=new GroupCountBroadcast();
		registerReceiver(groupCountBroadcast, new IntentFilter("group_count_broadcast"));
	}

	private void setUpAllViews()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnMobile = (Button) findViewById(R.id.btnMobile);
		btnTwitter = (Button) findViewById(R.id.btnTwitter);
		btnFacebook = (Button) findViewById(R.id.btnFacebook);
		btnLinkedIn = (Button) findViewById(R.id.btnLinkedIn);
		tvTitle = (TextView) findViewById(R.id.title);
		contactcount = (TextView) findViewById(R.id.contactcount);
		groupCount = (TextView) findViewById(R.id.groupcount);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		llGroups = (RelativeLayout) findViewById(R.id.llGroups);
		llContacts = (RelativeLayout) findViewById(R.id.llContacts);
		llViewOnMap = (LinearLayout) findViewById(R.id.llViewOnMap);
		database = new Core_Database(this);
		myPreferences = new LetsPreference(this);
		// Done is hidden here and is also given no click listener.
		btnDone.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.contact));
		tvTitle.setTypeface(typeface);
	}

	private void setUpClickListeners()
	{
		llGroups.setOnClickListener(this);
		llViewOnMap.setOnClickListener(this);
		llContacts.setOnClickListener(this);
		btnLinkedIn.setOnClickListener(this);
		btnMobile.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Every branch casts getParent() to TabGroupActivity, so this activity must be hosted by
		// one, and each passes its own tag to startChildActivity. Facebook and Mobile open the
		// same FacebookMobileContactsActivity and differ only in the "From" extra.
		if (v.equals(btnFacebook))
		{
			Intent intent = new Intent(getParent(), FacebookMobileContactsActivity.class);
			intent.putExtra("From", "FacebookInvite");
			((TabGroupActivity) getParent()).startChildActivity("FacebookTwitterFriends", intent);
		}

		else if (v.equals(btnTwitter))
		{
			Intent intent = new Intent(getParent(), TwitterFriendsListActivity.class);
			((TabGroupActivity) getParent()).startChildActivity("TwitterFriends", intent);
		}

		else if (v.equals(btnLinkedIn))
		{
			Intent intent = new Intent(getParent(), LinkedinFriendListActivity.class);
			((TabGroupActivity) getParent()).startChildActivity("LinkedInFriends", intent);
		}

		else if (v.equals(btnMobile))
		{
			Intent intent = new Intent(getParent(), FacebookMobileContactsActivity.class);
			intent.putExtra("From", "SMS_Contacts");
			((TabGroupActivity) getParent()).startChildActivity("MobileContacts", intent);
			
		}
		else if(v.equals(llViewOnMap)){
			Intent intent = new Intent(getParent(), ViewOnMapActivityNew.class);
			((TabGroupActivity) getParent()).startChildActivity("View_on_Map", intent);
		}
		else if (v.equals(llContacts))
		{
			Intent intent = new Intent(getParent(), LetsContactsActivity.class);
			((TabGroupActivity) getParent()).startChildActivity("Lets_Contacts_List", intent);
		}
		else if (v.equals(llGroups))
		{
			Intent intent = new Intent(getParent(), LetsGroupsListActivity.class);
			((TabGroupActivity) getParent()).startChildActivity("Lets_Group_List", intent);
		}
		else if (v.equals(btnBack))
			ChatApplication.tabs.setCurrentTab(0);

	}

	@Override
	public void onBackPressed()
	{
		// The system back key does the same as the back button: it switches the host tabs to index
		// 0 instead of finishing.
		ChatApplication.tabs.setCurrentTab(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Firing both actions makes the receivers re-read their counts. ContactCountBroadcast also
		// sets the group badge, so that badge is updated twice from the same query.
		Intent pushIntent1 = new Intent();
		pushIntent1.setAction("contact_count_broadcast");
		sendBroadcast(pushIntent1);
		
		Intent pushIntent2 = new Intent();
		pushIntent2.setAction("group_count_broadcast");
		sendBroadcast(pushIntent2);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both receivers are unregistered here, which relies on onCreate having registered each of
		// them.
		unregisterReceiver(contactCountBroad);
		unregisterReceiver(groupCountBroadcast);
	}

	/**
	 * This broadcast is used to get show notification in contact tab.
	 * 
	 * 
	 */
	private class ContactCountBroadcast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reads the contact count for contactcount and the group count for groupCount. Zero
			// hides a badge; any other value shows it as text, e.g. 3 shows "3".
			if (intent.getAction().equals("contact_count_broadcast"))
			{
				int contactCount = database.getNoOfPushContacts(myPreferences.getUserId());
				if (contactCount == 0)
				{
					contactcount.setVisibility(View.GONE);

				}
				else
				{
					contactcount.setText(contactCount + "");
					contactcount.setVisibility(View.VISIBLE);

				}
				
				 contactCount = database.getGroupNoPush(myPreferences.getUserId());
				if (contactCount == 0)
				{
					groupCount.setVisibility(View.GONE);

				}
				else
				{
					groupCount.setText(contactCount + "");
					groupCount.setVisibility(View.VISIBLE);

				}
				
			}
		}
	}
	/**
	 * This broadcast is used to get show notification in contact tab.
	 * 
	 * 
	 */
	private class GroupCountBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("group_count_broadcast")) {
				

				// Refreshes only the group badge, with the same rule: zero hides it, any other
				// count is shown.
				int contactCount = database.getGroupNoPush(myPreferences.getUserId());
				if (contactCount == 0) {
					groupCount.setVisibility(View.GONE);

				} else {
					groupCount.setText(contactCount + "");
					groupCount.setVisibility(View.VISIBLE);

				}
			}
		}
	}
}
