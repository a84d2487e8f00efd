/*
 * Sends whether a user's location is visible to one friend and, when the server's success code is
 * 1, stores the same setting locally. Callers pass the user id, the friend id and the visibility
 * value to execute(), in that order. The listener receives "success@" plus the visibility value,
 * the server's error text, "internet_connection_error", or null when no response came back.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RevelMyLocation_Service extends AsyncTask<String, Void, String> {
	private Core_Database database;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private int errorcode;
	private RevelMyLocationListener getNotification;

	public RevelMyLocation_Service(Context context,
			RevelMyLocationListener mGetNotification) {
		this.getNotification = mGetNotification;
		database = new Core_Database(context);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... Urls) {
		String returnedmsg = null;
		try {
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("friend_id", Urls[1]));
			pairs.add(new BasicNameValuePair("visibility", Urls[2]));

			String response = new NetworkConnection().networkHit(pairs,
					"https://api.chatapp.example/update_map_visibility.php");

			if (response != null) {
				Lets_Parser lets_parser = new Lets_Parser();
				// Unlike the friend-removal request, this one reads the success code, where 1
				// means the update succeeded.
				errorcode = lets_parser.getSuccessCode(response);
				if (errorcode == 1) {
					database.updateFriendsRevelMyLoc(Urls[0], Urls[1], Urls[2]);
					// The requested value is echoed after the "@", so the listener learns which
					// visibility was applied; for example, a request with Urls[2] = "0" yields
					// "success@0".
					returnedmsg = "success@" + Urls[2];
				} else if (errorcode == 0) {
					// A success code of 0 forwards the server's own error message instead of a
					// fixed status.
					returnedmsg = lets_parser.getErrorString(response);
				} else {
					returnedmsg = "internet_connection_error";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnedmsg = "internet_connection_error";
		}
		return returnedmsg;
	}

	@Override
	protected void onPostExecute(String result) {

		getNotification.setNotification(result);
	}

	public interface RevelMyLocationListener {

		public void setNotification(String result);
	}
}
