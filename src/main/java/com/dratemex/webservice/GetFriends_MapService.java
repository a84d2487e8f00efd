/*
 * Fetches the friend list for a user id on a background thread and hands the parsed list to a
 * MapMembersListener on the UI thread. doInBackground posts the id and reads the error code from
 * the reply. It parses the reply only when that code is 0. onPostExecute passes the result on
 * unchanged.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.bean.Friend_Is_chat;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetFriends_MapService extends AsyncTask<String, Void, List<Friend_Is_chat>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private MapMembersListener getNotification;
	
	private int errorcode;
	
	private Context mContext;
	
	public interface MapMembersListener
	{
		public void setNotification(List<Friend_Is_chat> notification);
	}

	public GetFriends_MapService(Context context, MapMembersListener mGetNotification)
	{
		getNotification = mGetNotification;
		mContext = context;
	}
	
	protected List<Friend_Is_chat> doInBackground(String... Urls) 
	{
		// Stays null for a missing reply, a nonzero error code or any exception, so the listener
		// cannot tell these failures apart; only code 0 yields a parsed list.
		List<Friend_Is_chat> objListData = null;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();
			String response = network.networkHit(pairs, "https://api.example/get_all_friends.php");
			
			if(response != null)
			{
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getErrorCode(response);
				
				if(errorcode == 0)
				{
					objListData = objParser.getFriendsMap_Response_Parse(response, mContext);
				}
				else
				{
					objListData = null;
				}	
			}	
			
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			objListData = null;
		}
		
		return objListData;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final List<Friend_Is_chat> objListData) 
    {
         // The listener is called without a null check, so one must be given to the constructor;
         // it receives null as well as real lists.
         getNotification.setNotification(objListData);
    }
}
