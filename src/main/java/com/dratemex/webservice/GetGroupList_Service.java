/*
 * Fetches the groups of a user and gives the parsed list to an optional GroupListNotification. The
 * reply is judged by its success code rather than its error code, and both 0 and 1 lead to
 * parsing. The user id is sent in the request and also handed to the parser. Any other code, no
 * reply or an exception gives null.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bean.Group_Detail;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetGroupList_Service extends AsyncTask<String, Void, List<Group_Detail>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private GroupListNotification getNotification;
	private Context context;
	
	
	public interface GroupListNotification
	{
		public void setNotification(List<Group_Detail> notification);
	}
	
	public GetGroupList_Service(Context context,GroupListNotification mGetNotification)
	{
		getNotification = mGetNotification;
		this.context = context;
	}
	
	protected List<Group_Detail> doInBackground(String... Urls) 
	{
		// Remains null unless the success code is 0 or 1 and parsing finishes without throwing.
		List<Group_Detail> parseData = null;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();	
			String response = network.networkHit(pairs, "https://api.example/get-my-group-info.php");
			
			if(response != null)
			{
				Log.e("response",response);
				
				Lets_Parser objParser = new Lets_Parser();
				int errorcode = objParser.getSuccessCode(response);
							
				if(errorcode == 0 || errorcode == 1)
				{
					parseData = objParser.parseGroupList(response, context, Urls[0]);
				}	
			}	
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			parseData = null;
		}
		
		return parseData;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final List<Group_Detail> parseData) 
    {
    	// The listener may be null; in that case the fetched list is simply dropped.
    	if(getNotification != null)
    	{
             getNotification.setNotification(parseData);
    	}
    }
}
