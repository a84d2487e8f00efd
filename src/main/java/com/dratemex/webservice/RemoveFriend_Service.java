/*
 * Asks the server to delete the connection between two users in the background. When the server
 * reports error code 0, it also removes the contact from the local chat, friend and conversation
 * data. Callers pass the user id and then the contact id to execute(). The resulting status string
 * reaches the RemoveFriendNotification callback on the UI thread.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoveFriend_Service extends AsyncTask<String, Void, String> {
	private Core_Database database;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private RemoveFriendNotification getNotification;
	private int errorcode;

	public RemoveFriend_Service(RemoveFriendNotification mGetNotification,
			Context mContext) {
		this.getNotification = mGetNotification;
		database = new Core_Database(mContext);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... Urls) {

		String returnedmsg = null;
		try {
			pairs.clear();
			pairs.add(new BasicNameValuePair("request_type",
					"delete_connection_request"));
			// Urls[0] is the acting user and Urls[1] is the contact. Fewer than two arguments
			// throws here, and the catch below reports that as "not_success".
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("contact_id", Urls[1]));
			String response = new NetworkConnection().networkHit(pairs,
					"https://api.chatapp.example/connection_request.php");

			// A null response leaves returnedmsg null, so the listener receives null rather than
			// either status string.
			if (response != null) {
				Log.e("response", response);
				Lets_Parser lets_Parser = new Lets_Parser();
				errorcode = lets_Parser.getErrorCode(response);

				if (errorcode == 0) {
					returnedmsg = "success";
					// Local rows are deleted only after the server confirms, so a rejected request
					// leaves local friend data as it was; the conversation delete takes the ids in
					// contact-then-user order.
					database.deleteChatPerson(Urls[0], Urls[1]);
					database.rejectFriend(Urls[0], Urls[1]);
					database.deleteFriendFromConversation(Urls[1], Urls[0]);
					
				} else {
					returnedmsg = "not_success";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnedmsg = "not_success";
		}
		return returnedmsg;
	}

	@Override
	protected void onPostExecute(String result) {
		getNotification.setNotification(result);
	}

	public interface RemoveFriendNotification {
		public void setNotification(String result);
	}

}
