/*
 * Persists the Twitter OAuth token, secret, user name and user id in a private preferences file,
 * and rebuilds a twitter4j AccessToken from them only when both token parts are stored.
 */
package com.dratemex.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterSession {
	/*
	 * class to handle all tokens related to twitter.
	 * */

	private SharedPreferences sharedPref;
	/**
	 * One editor is created in the constructor and reused by every write; each write ends with
	 * commit, which saves synchronously.
	 */
	private SharedPreferences.Editor editor;
	private static final String SHARED = "Twitter_Preferences";

	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";
	
	private static final String TWEET_USER_ID = "user_id";
	
	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}

	/**
	 * All four values are written in one commit, so they are stored together.
	 */
	public void storeAccessToken(AccessToken accessToken, String username,String userId){
		editor.putString(TWEET_AUTH_KEY, accessToken.getToken())		;
		editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		editor.putString(TWEET_USER_NAME, username);
		editor.putString(TWEET_USER_ID,userId);
		editor.commit();
	}

	public String getAuthToken() {
		// Returns an empty string, not null, when nothing is stored; only getAccessToken reports
		// absence as null.
		return sharedPref.getString(TWEET_AUTH_KEY, "");
	}

	public String getAuthTokenSecret() {
		return sharedPref.getString(TWEET_AUTH_SECRET_KEY, "");
	}

	/**
	 * Putting null through the editor removes each key, so afterwards the getters return their
	 * defaults and getAccessToken returns null.
	 */
	public void resetAccessToken() {
		editor.putString(TWEET_AUTH_KEY, null);
		editor.putString(TWEET_AUTH_SECRET_KEY, null);
		editor.putString(TWEET_USER_NAME, null);
		editor.putString(TWEET_USER_ID,null);
		editor.commit();
	}

	public String getUsername() {
		return sharedPref.getString(TWEET_USER_NAME, "");
	}
	
	public String getUserID()
	{
		return sharedPref.getString(TWEET_USER_ID, "");
	}

	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);

		if (token != null && tokenSecret != null)
			return new AccessToken(token, tokenSecret);
		else
			return null;
	}

}
