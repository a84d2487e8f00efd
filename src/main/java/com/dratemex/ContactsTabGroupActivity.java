/*
 * Hosts the contacts tab with ContactActivity as its "ContactTab" root child and publishes itself
 * in static mContext while alive; back on that root switches to tab 0.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ContactsTabGroupActivity extends TabGroupActivity
{
	public static Context	mContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		startChildActivity("ContactTab", new Intent(this, ContactActivity.class));
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only if it still points to this instance, so a newer instance's reference
		// survives.
		if (mContext == this)
		{
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if (getChildActivity() != null && getChildActivity().equalsIgnoreCase("ContactTab"))
		{
			ChatApplication.tabs.setCurrentTab(0);
		}
		else
		{
			super.onBackPressed();
		}
	}
}
