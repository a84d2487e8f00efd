/*
 * Fetches recent activity updates for a user, saves them to the local database and gives the list
 * to a LetsUpdateListener. On error code 0 the reply is parsed and written through Core_Database
 * before it is returned. On another code a single placeholder entry with activity name
 * "no_record_found" is returned instead. printResponce is a separate logging helper.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bean.LetsTrendingBean;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTrendingLetsUpdate_Service extends AsyncTask<String, Void, List<LetsTrendingBean>>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private LetsUpdateListener getNotification;
	
	private int errorcode;
	
	private Context mContext;
	
	public interface LetsUpdateListener
	{
		public void setNotification(List<LetsTrendingBean> notification);
	}

	public GetTrendingLetsUpdate_Service(Context context, LetsUpdateListener mGetNotification)
	{
		getNotification = mGetNotification;
		mContext = context;
	}
	
	
	protected List<LetsTrendingBean> doInBackground(String... Urls) 
	{
		// Starts empty, so a missing reply gives the listener an empty list, while an exception
		// gives null; the listener can receive three shapes of result.
		List<LetsTrendingBean> responseData = new ArrayList<LetsTrendingBean>();
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();	
			String response = network.networkHit(pairs, "https://api.example/updated_activity.php");
			
			if(response != null)
			{
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getErrorCode(response);
				
				if(errorcode == 0)
				{
					responseData = objParser.parseLetsTrendingRes(response, mContext, Urls[0]);
					Core_Database database = new Core_Database(mContext);
					// Runs on the background thread before onPostExecute, so the data is stored
					// whatever the listener later does.
					database.saveLetsUpdatesFromDatabase(responseData);
				}	
				else
				{
					LetsTrendingBean obj = new LetsTrendingBean();
					obj.setActivity_name("no_record_found");
					responseData.add(obj);
				}	
			}
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			responseData = null;
		}
		
		return responseData;
	}
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final List<LetsTrendingBean> responseData) 
    {
         getNotification.setNotification(responseData);
    }
   
    
    // Logs the response in chunks of 4000 characters
    public void printResponce(final String responce)
    {
    	// With 9000 characters, i=1 logs 0..4000 and i=2 logs 4000..8000; at i=3 endIndex is
    	// 12000, which exceeds 9000, so it logs 8000..9000 and stops. An exact multiple such as
    	// 8000 ends with one empty chunk, and an empty string logs nothing.
    	int responceLength = responce.length();
    	
    	int startIndex = 0;
    	int endIndex = 0;
    	
    	for(int i = 1; i <= responceLength; i++)
    	{
    		endIndex = i*4000;
    		
    		if((responceLength < (endIndex)))
    		{
    			Log.e("response", ""+responce.substring(startIndex, responceLength));
    			
    			break;
    		}	
    		else
    		{
    			Log.e("response", ""+responce.substring(startIndex, endIndex));
    		}	
    		
    		startIndex = endIndex;
    	}	
    }
}
