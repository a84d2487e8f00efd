/*
 * Hosts the profile screens as a tab group, starting ProfileActivity as its first child under the
 * "ProfileTab" id. Each pause requests a fresh rating and available credit for the stored user
 * through the static mContext.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratemex.preference.LetsPreference;
import com.dratemex.webservice.GetBusinessUserCredit;
import com.dratemex.webservice.GetLoginUserRating_Service;

public class ProfileTabGroupActivity extends TabGroupActivity {
	public static Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		startChildActivity("ProfileTab", new Intent(this,
				ProfileActivity.class));
	}
	@Override
	public void onBackPressed() {
		// Back on the root profile child broadcasts "clearTempData" and switches to the first tab
		// instead of closing the group; deeper children get the default back handling.
		if (getChildActivity() != null
				&& getChildActivity().equalsIgnoreCase("ProfileTab")) {
			Intent pushIntent = new Intent();
			pushIntent.setAction("clearTempData");
			sendBroadcast(pushIntent);
			ChatApplication.tabs.setCurrentTab(0);

		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LetsPreference letsPreference=new LetsPreference(mContext);
		new GetLoginUserRating_Service(mContext)
		.execute(new String[] { letsPreference.getUserId() });
		GetBusinessUserCredit getAvilableCredit = new GetBusinessUserCredit(mContext);
		getAvilableCredit
				.getCreditAvailablecredit();
		
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer group
		// that has already replaced it keeps its context.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

}
