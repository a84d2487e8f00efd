/*
 * Hosts the conversation tab with ConversationActivity as its "ConversationTab" root child and
 * publishes itself in static mContext while alive; back on that root switches to tab 0.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ConversationTabGroupActivity extends TabGroupActivity
{
	public static Context				mContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		startChildActivity("ConversationTab", new Intent(this, ConversationActivity.class));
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
		if (getChildActivity() != null && getChildActivity().equalsIgnoreCase("ConversationTab"))
		{
			ChatApplication.tabs.setCurrentTab(0);
		}
		else
		{

			super.onBackPressed();
		}
	}
}
