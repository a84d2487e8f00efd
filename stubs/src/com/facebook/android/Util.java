// Stand-in for the old Facebook Android SDK (com.facebook.android.Util): response parsing helpers.
package com.facebook.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for Facebook's answers.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Parses the answer to a friend-list FQL query: the array of friend rows. An error answer
	 * ({"error_code", "error_msg"} or {"error": {"message"}}) throws FacebookError.
	 */
	public static JSONArray parseJsonFriend(String response) throws JSONException, FacebookError {
		String text = response.trim();
		if (text.startsWith("{")) {
			JSONObject json = new JSONObject(text);
			if (json.has("error_code")) {
				throw new FacebookError(json.optString("error_msg"));
			}
			if (json.has("error")) {
				throw new FacebookError(json.getJSONObject("error").optString("message"));
			}
			throw new FacebookError("Not a friend list: " + text);
		}
		return new JSONArray(text);
	}
}
