/*
 * Searches for users near a location and gives the parsed list to a GetNearByUserListener.
 * doInBackground sends the user id, latitude, longitude and a fixed distance of 10000. It adds a
 * page number and page size unless the context is the ChatApplication. The reply is parsed only
 * when its error code is 0; otherwise, and on an exception, the list is null.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.bean.Friends_Info;
import com.dratemex.ChatApplication;
import com.dratemex.chatting.Logger;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNearByUsers_Service extends AsyncTask<String, Void, List<Friends_Info>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private GetNearByUserListener getNotification;
	
	private int errorcode;
	
	private Context mContext;
	
	public interface GetNearByUserListener
	{
		public void setNotification(List<Friends_Info> notification);
	}

	public GetNearByUsers_Service(Context context, GetNearByUserListener mGetNotification)
	{
		getNotification = mGetNotification;
		mContext = context;
	}
	
	/**
	 * params holds user id, latitude and longitude, then page number and records per page. The
	 * last two are read only outside ChatApplication, so those callers must pass all five or the
	 * index fails and null is returned.
	 */
	protected List<Friends_Info> doInBackground(String... params) 
	{
		List<Friends_Info> data = null;
		try
		{
			// A new list is built on each call instead of the shared one being cleared.
			pairs = new ArrayList<NameValuePair>();
			
			pairs.add(new BasicNameValuePair("user_id", params[0]));
			pairs.add(new BasicNameValuePair("lat", params[1]));
			pairs.add(new BasicNameValuePair("long", params[2]));
			pairs.add(new BasicNameValuePair("distance", String.valueOf(10000)));
			
			// Paging is only sent when not called from the application context
			if(!(mContext instanceof ChatApplication))
			{
				pairs.add(new BasicNameValuePair("page_no", params[3]));
				pairs.add(new BasicNameValuePair("records_per_page", params[4]));	
			}
			
			NetworkConnection network = new NetworkConnection();
			String response = network.networkHit(pairs, "https://api.example/get_loc.php");
			
			if(response != null)
			{
				Logger.error("Response"+response);
				
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getErrorCode(response);
				if(errorcode == 0)
				{
					objParser.getTotalRecords(response);
					data = objParser.getNearBySearchFriendParse(response, mContext, params[0]);
				}
				else
				{
					data = null;
				}
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final List<Friends_Info> data) 
    {
         getNotification.setNotification(data);
    }
    
    private void printResponce(final String responceResult)
	{
		for(int i = 1; i <= responceResult.length(); i++)
		{
			if((responceResult.length()) < (i*4000))
			{
				break;
			}
		}
	}
}
