/*
 * Logs a user in with email and password, sending the device token and the type "android", and
 * reports one string to a GetNotification listener. On error code 0 the credentials are saved to
 * preferences, the parser processes the reply with the context, and the result is "login_success".
 * Code 1 returns the server's error text. Any other code or an exception gives
 * "internet_connection_error", and a missing reply leaves the result null.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_Service extends AsyncTask<String, Void, String>
{
	private Context mContext;

	private List<NameValuePair> pairs ;
	private GetNotification getNotification;
	
	private int errorcode;
	private LetsPreference myPreference;
	
	public Login_Service(Context context, GetNotification mGetNotification)
	{
		mContext = context;
		pairs = new ArrayList<NameValuePair>();
		getNotification = mGetNotification;
		myPreference = new LetsPreference(context);
	}
	
	protected String doInBackground(String... Urls) 
	{
		String response;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("email", Urls[0]));
			pairs.add(new BasicNameValuePair("password", Urls[1]));
			// The token is read from a static field when the task runs, so whatever it holds at
			// that moment is sent.
			pairs.add(new BasicNameValuePair("device_token", LetsConstant.mDeviceToken));
			pairs.add(new BasicNameValuePair("device_type", "android"));
			
			NetworkConnection network = new NetworkConnection();	
			response = network.networkHit(pairs, "https://api.example/login.php");
			if(response != null)
			{
				Log.e("response",response);
				
				Lets_Parser objParser = new Lets_Parser();
				errorcode = objParser.getErrorCode(response);
				if(errorcode == 0)
				{
					// Credentials are stored before parsing, so they stay saved even if parsing
					// then throws and the result becomes "internet_connection_error".
					myPreference.setEmail(Urls[0]);
					myPreference.setPassword(Urls[1]);
					objParser.getLogin_Response_Parse(response, mContext);
					response =  "login_success";
				}	
				else if(errorcode == 1)
				{
					response = objParser.getErrorString(response);
				}
				else
				{
					response = "internet_connection_error";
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
    
	protected void onPreExecute() 
    {
    }

    protected void onPostExecute(final String response) 
    {
         getNotification.setNotification(response);
    }
	
	public interface GetNotification
	{
		public void setNotification(String notification);
	}
}
