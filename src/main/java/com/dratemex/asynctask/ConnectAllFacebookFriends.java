/*
 * Sends a user id and a list of friend ids to a friends endpoint on a background thread, then logs
 * whether the JSON reply's friendMatch array has any entries. A private helper reads every phone
 * number in the device contacts through the Context given to the constructor. It normalizes each
 * number and joins them into one comma-separated string.
 */
package com.dratemex.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.dratemex.networkhit.NetworkConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectAllFacebookFriends extends AsyncTask<String, Void, Void>{
	
	private Context context;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public ConnectAllFacebookFriends(Context context) {
		this.context = context;
	}

	/**
	 * Expects params[0] as the user id and params[1] as the friend ids; with fewer than two
	 * arguments the array access throws before the try block is reached. The reply only drives log
	 * lines, and the result is always null.
	 */
	@Override
	protected Void doInBackground(String... params) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.clear();
		nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));
		nameValuePairs.add(new BasicNameValuePair("friend_ids", params[1]));
		
		String response = new NetworkConnection().networkHit(nameValuePairs, "https://services.backend.example/fb_friends.php");
		
		Log.e("Response Facebook freinds", ""+response);
		
		// A reply that is not JSON, or has no friendMatch array, lands in the catch and is only
		// printed.
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jsonArrayfriendMatch = json.getJSONArray("friendMatch");
			if(jsonArrayfriendMatch.length() > 0){
				Log.e("Friends found on lets", ":)");
			}else{
				Log.e("No Friends found on lets", ":(");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return null;
	}

	/**
	 * On a query failure it still returns whatever numbers were collected before it, and it
	 * returns "" when there are none.
	 */
	private String findContactNumbers() {
		
		Cursor phones = null;
		String PhoneNumberString = "";
		try {
			phones = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
					ContactsContract.Data.MIMETYPE+"='"+ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE+"'",
					null,
					null);

			if (phones != null) {
				if (phones.moveToFirst()) {
					do{
						// String.valueOf turns a null NUMBER into the text "null", so that text
						// reaches the normalizer instead of null.
						String phoneNumber = String.valueOf(phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
						PhoneNumberString += removeExtraParameterFromNumber(phoneNumber)+",";
					} while (phones.moveToNext());
				}
			}

		} catch (Exception e) {e.printStackTrace();
		} finally {
			if (phones != null && !phones.isClosed()) {
				phones.close();
			}
		}
		
		// drop the trailing comma
		if(PhoneNumberString.length()>0)
		PhoneNumberString = PhoneNumberString.substring(0, PhoneNumberString.length()-1);
		
		Log.e("PhoneNumberString", ""+PhoneNumberString);
		
		return PhoneNumberString;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
	
	/**
	 * Removes spaces, dashes and parentheses, so "(12) 34-56" becomes "123456"; other characters,
	 * such as a leading +, are kept.
	 */
	private String removeExtraParameterFromNumber(String phoneNumber) {
		if(phoneNumber==null) return phoneNumber;
		phoneNumber = phoneNumber.trim();
		phoneNumber = phoneNumber.replaceAll(" ", "");
		phoneNumber = phoneNumber.replaceAll("-", "");
		phoneNumber = phoneNumber.replaceAll("\\(", "");
		phoneNumber = phoneNumber.replaceAll("\\)", "");
		phoneNumber = phoneNumber.trim();
		return phoneNumber;
	}
	

}
