/*
 * Fetches one user's personal details from the server and parses them into a Friend_Is_chat for
 * the UI-thread callback. The caller passes the user id and then the logged-in user's id. The
 * callback receives the parsed object only when the response's "errcode" equals "0"; otherwise it
 * receives null.
 */
package com.dratemex.webservice;

import android.os.AsyncTask;

import com.bean.Friend_Is_chat;
import com.dratemex.chatting.Logger;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInformationRelation_Service extends
		AsyncTask<String, Void, Friend_Is_chat> {
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private UserInformationNotification getNotification;

	public UserInformationRelation_Service(
			UserInformationNotification getNotification) {
		this.getNotification = getNotification;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Friend_Is_chat doInBackground(String... Urls) {
		String returnedmsg = "";
		Friend_Is_chat obj_of_friend_Info_bean = null;
		try {

			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			// Urls[1] is sent as the logged-in user and is also handed to the parser below.
			pairs.add(new BasicNameValuePair("login_user_id", Urls[1]));

			String response = new NetworkConnection().networkHit(pairs,"https://api.chatapp.example/user_personal_detail.php");
			if (response != null) {
				Logger.error("response" + response);
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					// errcode is read as a string and compared case-insensitively with "0"; a
					// missing key makes getString throw, which the catch turns into a null result.
					if (jObject.getString("errcode").equalsIgnoreCase("0")) {
						Lets_Parser lets_Parser = new Lets_Parser();
						obj_of_friend_Info_bean = lets_Parser
								.getUserInformationParsing(response, Urls[1]);
						returnedmsg = "Data_Found" + "@#" + Urls[1];
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every failure path, whether a null response, a nonzero errcode or an exception, returns
		// the initial null.
		return obj_of_friend_Info_bean;
	}

	@Override
	protected void onPostExecute(Friend_Is_chat result) {

		getNotification.setNotification(result);
	}

	public interface UserInformationNotification {

		public void setNotification(Friend_Is_chat result);
	}

}
