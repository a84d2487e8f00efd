/*
 * Refreshes a business account's remaining message credit from the server, writes it to both
 * LetsPreference and Core_Database, then signals the UI. getCreditAvailablecredit does nothing for
 * personal accounts. Otherwise it starts a thread that posts the user id, reads the JSON reply and
 * updates both stores. myHandler then runs the screen refresh. The handler is bound to the Looper
 * of the thread that builds this object, so the object must be constructed on a thread that has
 * one, normally the main thread.
 */
package com.dratemex.webservice;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratemex.ProfileActivity;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetBusinessUserCredit {
	private Context myContext;
	private LetsPreference myPreference;
	private Core_Database database;

	public GetBusinessUserCredit(Context mContext) {
		this.myContext = mContext;
		database = new Core_Database(mContext);
		myPreference = new LetsPreference(mContext);
	}

	public void getCreditAvailablecredit() {
		// getAccountType must return a non-null value here; any value other than personal, in any
		// letter case, is treated as a business account.
		if (!myPreference.getAccountType().equalsIgnoreCase("personal")) {
			Thread t = new Thread() {
				public void run() {
					String response = null;
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.clear();
					pairs.add(new BasicNameValuePair("userid", myPreference.getUserId()));
					response = new NetworkConnection()
							.networkHit(pairs, "https://services.chat-backend.example/check-availablecredit.php");
					JSONObject jObject;
					try {
						System.out.println("json in mth" + response);
						jObject = new JSONObject(response);
						String success = jObject.getString("success");
						// A success value of "0" counts as zero credit only when errstr is exactly
						// that message, ignoring case. Any other failure leaves both stores
						// unchanged.
						if (success.equals("0") && jObject.getString("errstr").equalsIgnoreCase("Available message not found")) {
							database.saveCreditInDatabase(myPreference.getUserId(), 0);
							myPreference.setBusinessUserCredit(0);
						} else if (success.equals("1")) {
							// availblemsg is read as an int for both stores; for example, success
							// "1" with availblemsg 25 stores 25 in preferences and in the
							// database.
							myPreference.setBusinessUserCredit(jObject.getInt("availblemsg"));
							database.saveCreditInDatabase(myPreference.getUserId(), jObject.getInt("availblemsg"));
						}

						// The message is sent whether or not the credit changed. It is skipped
						// when parsing throws, including on a null response, so a bad reply does
						// not refresh the screen.
						myHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	//This handler called from getCreditAvailablecredit method; a tab group passes itself, so the
	//screen it shows gets the call
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Screens other than ProfileActivity ignore the message.
			Context shown = myContext instanceof ActivityGroup ? ((ActivityGroup) myContext).getCurrentActivity() : myContext;
			if (shown instanceof ProfileActivity) {
				((ProfileActivity) shown).setMessageCreditData();
			}
		}
	};

}
