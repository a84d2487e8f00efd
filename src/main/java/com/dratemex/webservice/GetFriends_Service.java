/*
 * Fetches friends for a user on a background thread and reports a single string to a
 * ChatApplicationListener. The second argument picks both the endpoint and the label passed to the
 * parser: "lets_contacts" selects the first endpoint with "lets_friends", and anything else
 * selects the all-friends endpoint with "map_friends". The returned string is whatever the parser
 * yields on error code 0, "not_success" on any other code or an exception, and null when no reply
 * comes back.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetFriends_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private ChatApplicationListener getNotification;

	private int errorcode;

	private Context mContext;

	public interface ChatApplicationListener
	{
		public void setNotification(String notification);
	}
	
	public GetFriends_Service(Context context, ChatApplicationListener mGetNotification)
	{
		getNotification = mGetNotification;
		
		mContext = context;
	}
	
	/**
	 * Urls[0] is the user id and Urls[1] the mode; with fewer than two arguments the index fails
	 * inside the try and the catch returns "not_success".
	 */
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();	
			if(Urls[1].equals("lets_contacts"))
			{	
				Log.e("Request","Reqqq"+pairs.toString()+"  URL http://api.example/get_friends.php");
				response = network.networkHit(pairs, "https://api.example/get_friends.php");
			}	
			else
			{
				response = network.networkHit(pairs, "https://api.example/get_all_friends.php");
			}
			
			if(response != null)
			{
				Log.e("response",response);
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getErrorCode(response);
				if(errorcode == 0)
				{
					if(Urls[1].equals("lets_contacts"))
						response = objParser.getFriends_Response_Parse(response, mContext, "lets_friends");
					else
						response = objParser.getFriends_Response_Parse(response, mContext, "map_friends");
				}
				else
					response = "not_success";
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			response = "not_success";
		}
		
		return response;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final String result) 
    {
         getNotification.setNotification(result);
    }
}
