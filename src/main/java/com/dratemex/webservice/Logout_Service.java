/*
 * Logs a user out on the server and reports the outcome string to a LogoutNotification. A success
 * code of 1 yields "logout". Another code or an exception yields "not_success", and a missing
 * reply returns null.
 */
package com.dratemex.webservice;

import android.os.AsyncTask;

import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Logout_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private LogoutNotification getNotification;
	
	private int errorcode;
	
	public interface LogoutNotification
	{
		public void setNotification(String notification);
	}
	
	/**
	 * Only the listener is taken, and onPostExecute calls it without a null check, so it is
	 * required.
	 */
	public Logout_Service(LogoutNotification mGetNotification)
	{
		getNotification = mGetNotification;
	}
	
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			
			NetworkConnection network = new NetworkConnection();	
			response = network.networkHit(pairs, "https://api.example/logout.php");
			
			if(response != null)
			{
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getSuccessCode(response);
				if(errorcode == 1)
					response =  "logout";
				else
					response =  "not_success";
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

    protected void onPostExecute(final String response) 
    {
         getNotification.setNotification(response);
    }
	
}
