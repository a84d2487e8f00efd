/*
 * Fetches RSS feed items for a country, state and city and gives them to a GetRSSFeedListener.
 * Success here means a success code of 1, not an error code of 0, and only then is the reply
 * parsed. The listener otherwise gets null, including when no reply arrives or an exception is
 * thrown.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.bean.TrendingRssFeedBean;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNewsFeed_Service extends AsyncTask<String, Void, List<TrendingRssFeedBean>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private GetRSSFeedListener getNotification;
	
	private int errorcode;
	
	public interface GetRSSFeedListener
	{
		public void setNotification(List<TrendingRssFeedBean> notification);
	}

	public GetNewsFeed_Service(Context context, GetRSSFeedListener mGetNotification)
	{
		getNotification = mGetNotification;
		
	}
	
	/**
	 * params must hold country, state and city in that order; fewer than three values throws
	 * inside the try and yields null.
	 */
	protected List<TrendingRssFeedBean> doInBackground(String... params) 
	{
		List<TrendingRssFeedBean> data = null;
		try
		{
			pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("country", params[0]));
			pairs.add(new BasicNameValuePair("state", params[1]));
			pairs.add(new BasicNameValuePair("city", params[2]));
			
			NetworkConnection network = new NetworkConnection();
			String response = network.networkHit(pairs, "https://api.example/rssfeed.php");
			
			if(response != null)
			{
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getSuccessCode(response);
				
				if(errorcode == 1)
				{
					data = objParser.getRSSFeedParse(response);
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

    protected void onPostExecute(final List<TrendingRssFeedBean> data) 
    {
         // Called with null as well as with a list, so the listener must handle both.
         getNotification.setNotification(data);
    }
}
