/*
 * Rejects a pending connection request from a contact and reports the outcome string to a
 * RejectUserNotification. The request type is fixed, while the user id and contact id come from
 * the first two arguments.
 */
package com.dratemex.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.networkhit.NetworkConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RejectUser_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private RejectUserNotification getNotification;
	
	public interface RejectUserNotification
	{
		public void setNotification(String notification);
	}
	
	public RejectUser_Service(RejectUserNotification mGetNotification)
	{
		getNotification = mGetNotification;
	}
	
	@Override
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("request_type", "reject_connection_request"));
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("contact_id", Urls[1]));
			
			NetworkConnection network = new NetworkConnection();	
			response = network.networkHit(pairs, "https://api.example/connection_request.php");
			
			if(response != null)
			{
				JSONObject jObject;
				Log.e("response",response);
				
				jObject = new JSONObject(response);
				if(jObject != null)
				{
					if(jObject.getString("errcode").equalsIgnoreCase("0"))
					{
						// The contact id is appended after "@#" so the listener can tell which
						// request succeeded; contact "42" gives "Data_Found@#42".
						response =  "Data_Found@#"+Urls[1];
					}	
					else
					{
						// Any errcode other than "0" lands here. A missing errcode key throws and
						// becomes "internet_connection_error", and no reply at all returns null.
						response =  "Data_Not_Found";	
					}	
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
    
	@Override
	protected void onPreExecute() 
    {
    }

    @Override
	protected void onPostExecute(final String response) 
    {
         getNotification.setNotification(response);
    }
}
