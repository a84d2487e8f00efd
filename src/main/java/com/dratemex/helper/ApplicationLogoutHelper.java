package com.dratemex.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dratemex.LoginActivity;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.twitter.TwitterSession;

/**
 * Signs the user out on this device once the server has been told: the login state is cleared
 * in LetsPreference and in the local database, cached search results and the app's
 * notifications are removed, a Facebook session and the Twitter session are closed, and when
 * the app is on screen the login screen is opened on a fresh task, so no screen of the
 * signed-out user stays behind.
 */
public class ApplicationLogoutHelper {

	private Context mContext;
	/**
	 * "forground" when the app is on screen; only then is the login screen opened.
	 */
	private String fromWhere;

	public ApplicationLogoutHelper(Context context, String fromWhere) {
		this.mContext = context;
		this.fromWhere = fromWhere;
	}

	/**
	 * @param clearChatHistory
	 *            true to delete the user's chat and group chat messages stored on this device
	 *            as well; false keeps them for the next login of the same user.
	 */
	public void Logout(boolean clearChatHistory) {
		LetsPreference myPreference = new LetsPreference(mContext);
		String userId = myPreference.getUserId();

		Core_Database database = new Core_Database(mContext);
		if (userId != null && userId.length() > 0) {
			database.setCurrentUserLogout(userId);
			if (clearChatHistory) {
				database.clearChatHistory(userId);
				database.clearGroupChatHistory(userId);
				database.clearChatHistoryLastMess(userId);
			}
		}
		database.deleteSearchData();
		database.Friends_Info_Delete();

		if ("facebook".equalsIgnoreCase(myPreference.getSocialType())) {
			try {
				new FacebookLogoutHelper().facebookLogout(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new TwitterSession(mContext).resetAccessToken();

		myPreference.setLogin(false);
		myPreference.setPassword("");

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancelAll();

		if ("forground".equalsIgnoreCase(fromWhere)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
			if (mContext instanceof Activity)
				((Activity) mContext).finish();
		}
	}
}
