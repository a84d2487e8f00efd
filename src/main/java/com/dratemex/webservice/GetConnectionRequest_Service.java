/*
 * Fetches pending connection requests for one user on a background thread and reports a status
 * string to the callback. On success, it passes the reply to getFriends_Response_Parse with the
 * context and the label conn_req. Only the first argument, the user id, is read.
 */
package com.dratemex.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetConnectionRequest_Service extends AsyncTask<String, Void, String>
{
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private GetConnectionRequestNotification getNotification;
	private int errorcode;
	private Context context;

	public GetConnectionRequest_Service(Context context,GetConnectionRequestNotification mGetNotification)
	{
		this.getNotification = mGetNotification;
		this.context=context;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String response = null;
		try
		{
			pairs.clear();
			pairs.add(new BasicNameValuePair("user_id",params[0] ));
			pairs.add(new BasicNameValuePair("request_type","get_connection_request" ));

			response = new NetworkConnection().networkHit(pairs,"https://services.chat-backend.example/connection_request.php");
			if (response != null)
			{
				final Lets_Parser parser = new Lets_Parser();
				errorcode = parser.getErrorCode(response);
				// On errcode 0, the parse result is replaced by login_success, so the callback
				// gets only the status. On 1, the server's own error string is passed on. Any
				// other code becomes internet_connection_error.
				if (errorcode == 0)
				{
					response=parser.getFriends_Response_Parse(response,context,"conn_req" );
					response="login_success";
				}
				else if (errorcode == 1)
				{
					response= parser.getErrorString(response);
				}else {
					response="internet_connection_error";
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Exceptions report the same internet_connection_error string as an unknown error
			// code.
			response="internet_connection_error";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result)
	{
		getNotification.setNotification(result);
	}

	public interface GetConnectionRequestNotification
	{
		public void setNotification(String result);
	}
}
