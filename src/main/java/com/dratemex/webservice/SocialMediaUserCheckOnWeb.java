/*
 * Asks the server whether a social-login account is already registered, sending the device type
 * and current device token with the query. An unknown account yields a "new_reg" string that
 * carries all eight execute() arguments joined by "@#". A known account has its login response
 * parsed with the context and yields "already_reg". The listener type is borrowed from
 * Login_Service.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SocialMediaUserCheckOnWeb extends AsyncTask<String, Void, String> {

	private List<NameValuePair> pairs;
	private com.dratemex.webservice.Login_Service.GetNotification getNotification;
	private Context mContext;
	private int errorcode;

	public SocialMediaUserCheckOnWeb(Context mContext,
			Login_Service.GetNotification mgetNotification) {
		this.mContext = mContext;
		pairs = new ArrayList<NameValuePair>();
		getNotification = mgetNotification;

	}

	@Override
	protected String doInBackground(String... Urls) {

		String returnedmsg = null;
		try {
			pairs.clear();

			// Urls[0] is the social id and Urls[1] the social type; Urls[2] to Urls[7] are not
			// sent and are only echoed back in the "new_reg" result.
			pairs.add(new BasicNameValuePair("social_id", Urls[0]));
			pairs.add(new BasicNameValuePair("social_type", Urls[1]));
			pairs.add(new BasicNameValuePair("device_type", "android"));
			pairs.add(new BasicNameValuePair("device_token",
					LetsConstant.mDeviceToken));
			

			String response = new NetworkConnection().networkHit(pairs,
					"https://api.chatapp.example/check-social-info.php");

			if (response != null) {
				Lets_Parser lets_json_parsing = new Lets_Parser();

				errorcode = lets_json_parsing.getErrorCodeSuccess(response);

				if (errorcode == 0) {
					// This branch needs at least eight arguments; given a to h it returns
					// "new_reg@#a@#b@#c@#d@#e@#f@#g@#h", which the listener can split on "@#".
					returnedmsg = "new_reg" + "@#" + Urls[0] + "@#" + Urls[1]
							+ "@#" + Urls[2] + "@#" + Urls[3] + "@#" + Urls[4]
							+ "@#" + Urls[5] + "@#" + Urls[6] + "@#" + Urls[7];
				} else if (errorcode == 1) {

					// The login response is handed to the parser together with the context only
					// for an already-registered account; the returned string carries none of that
					// data.
					lets_json_parsing.getLogin_Response_Parse(response,
							mContext);
					returnedmsg = "already_reg";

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
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {

		// A null response leaves the result null, and null is what reaches the listener.
		getNotification.setNotification(result);
	}

}
