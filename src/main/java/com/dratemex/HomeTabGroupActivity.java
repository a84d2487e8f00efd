/*
 * Hosts the home tab, starting HomeTrendingActivity as its first child and publishing itself in a
 * static context while alive.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HomeTabGroupActivity extends TabGroupActivity {
	public static Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		startChildActivity("HomeTab", new Intent(this, HomeTrendingActivity.class));
	}

	@Override
	protected void onDestroy() {
		// Cleared only when the field still points here, so a newer instance keeps it.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
}
