/*
 * Fetches another user's personal details as seen by the logged-in user and returns the raw reply.
 * When the error code is 0 it reads the first result and sets isFriend: false when connection_type
 * is "3" (compared ignoring case) and true otherwise. onPostExecute is empty, so the reply reaches
 * no listener.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.networkhit.NetworkConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetOtherUserDataAsync extends AsyncTask<String, Void, String>
{
	private Context mContext;

	private List<NameValuePair> pairs ;
	
	/**
	 * Keeps its default false unless a reply with error code 0 is parsed.
	 */
	private boolean isFriend;
	
	public GetOtherUserDataAsync(Context context)
	{
		mContext = context;
		pairs = new ArrayList<NameValuePair>();
	}
	
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("login_user_id", Urls[1]));
			
			NetworkConnection network = new NetworkConnection();	
			response = network.networkHit(pairs, "https://api.example/user_personal_detail.php");
			
			if(response != null)
			{
				Log.e("response",response);
				
				JSONObject jsonObj = new JSONObject(response);
				
				if(jsonObj.getInt("errcode") == 0)
				{
					JSONArray results = jsonObj.getJSONArray("result");
					JSONObject resultjson = results.getJSONObject(0);
					
					if(resultjson.getString("connection_type").equalsIgnoreCase("3")) 
						isFriend = false;
					else
						isFriend = true;
				}	
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			// Any JSON problem, such as an empty result array, also lands here, so the reply text
			// is replaced by "internet_connection_error".
			response = "internet_connection_error";
		}
		
		return response;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final String response) 
    {
    	
    }
}
