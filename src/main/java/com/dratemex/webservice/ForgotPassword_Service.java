/*
 * Posts an email address to the forgot-password endpoint on a background thread and reports
 * success or not_success to a callback on the main thread. Inside this class,
 * ForgotPasswordNotification refers to the nested interface, which hides the top-level interface
 * of the same name. Callers must therefore implement
 * ForgotPassword_Service.ForgotPasswordNotification.
 */
package com.dratemex.webservice;

import android.os.AsyncTask;

import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPassword_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair>        pairs   = new ArrayList<NameValuePair>();
	private ForgotPasswordNotification getNotification;
	private int                        errorcode;
	
	
	public ForgotPassword_Service(ForgotPasswordNotification mGetNotification)
	{
		this.getNotification = mGetNotification;
	}
	
	@Override
	protected String doInBackground(String... Urls)
	{
		String response = null;
		
		try
		{
			pairs.clear();
			// Only the first argument is read, and it is sent as the email.
			pairs.add(new BasicNameValuePair("email", Urls[0]));
			
			response = new NetworkConnection().networkHit(pairs,"https://services.chat-backend.example/forgot_password.php");
			
			if (response != null)
			{
				final Lets_Parser parser = new Lets_Parser();
				errorcode = parser.getErrorCode(response);
				// Lets_Parser's code 0 maps to success, and every other code maps to not_success.
				if (errorcode == 0)
				{
					response="success";
				}
				else {
					response="not_success";
				}
			}
			
		}
		catch (Exception e)
		{
			// Exceptions also map to not_success, so the callback cannot tell a network failure
			// from a refused email.
			response="not_success";
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected void onPreExecute()
	{
		
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		getNotification.setNotification(result);
	}
	
	public interface ForgotPasswordNotification
	{
		public void setNotification(String result);
	}
}
