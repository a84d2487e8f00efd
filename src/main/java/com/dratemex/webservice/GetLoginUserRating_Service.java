/*
 * Fetches the rating of the logged-in user and, when it is not "0", stores it both in preferences
 * and in the local database. No listener is involved, and the task has no onPostExecute, so its
 * visible effect is the stored rating; doInBackground still returns the raw reply or
 * "internet_connection_error".
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetLoginUserRating_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private LetsPreference myPreference;
	
	private Core_Database database;
	
	public GetLoginUserRating_Service(Context context)
	{
		myPreference = new LetsPreference(context);
		database = new Core_Database(context);
		
	}
	
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();	
			response = network.networkHit(pairs, "https://api.example/user_rate.php");
			
			Log.e("Response","Respons-->"+response);
			
			JSONObject jObject;
			
			// JSON and number errors are caught here, so the raw reply is still returned. The
			// rating is written to preferences first, so a database failure leaves preferences
			// already updated.
			if(response != null)
			{
				try 
				{
					jObject = new JSONObject(response);
					
					if(Integer.parseInt(jObject.getString("errcode")) == 0)
					{
						// Only the exact string "0" is skipped; a value such as "0.0" would still
						// be stored.
						if(!(jObject.getString("rating").equals("0")))
						{
							myPreference.setRating(Float.valueOf(jObject.getString("rating")));
							database.updateLoginUserRating(Urls[0], jObject.getString("rating"));
						}	
					}
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			response = "internet_connection_error";
		}
		
		return response;
	}
}
