/*
 * Sends a block request for one contact on a background thread and reports a status string to a
 * callback on the main thread. doInBackground expects the user id as the first argument and the
 * contact id as the second. It posts them with request_type block_request and maps the JSON
 * errcode to a result. Nothing is written to a local store.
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

/**
 * This AsyncTask class sends a block request for a contact to the server.
 */
public class BlockUser_Service extends AsyncTask<String, Void, String>
{
	/**
	 * Reused request body, cleared at the start of each run.
	 */
	private List<NameValuePair> pairs	= new ArrayList<NameValuePair>();
	private BlockUserNotification	getNotification;


	public BlockUser_Service(BlockUserNotification mGetNotification)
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
			pairs.add(new BasicNameValuePair("request_type", "block_request"));
			pairs.add(new BasicNameValuePair("user_id", Urls[0]));
			pairs.add(new BasicNameValuePair("contact_id", Urls[1]));
			response = new NetworkConnection().networkHit(pairs, "https://services.chat-backend.example/connection_request.php");

			if (response != null)
			{
				Log.e("response", response);

				JSONObject jObject = new JSONObject(response);
				if (jObject != null)
				{
					String code = jObject.getString("errcode");
					if (code.equalsIgnoreCase("0"))
					{
						// Contact "7" yields "Data_Found@#7"; any errcode other than "0" yields
						// Data_Not_Found.
						response="Data_Found@#"+Urls[1];
					}
					else {
						response="Data_Not_Found";
					}
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed request, a reply that is not JSON, or a missing errcode all end here.
			response="internet_connection_error";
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

	public interface BlockUserNotification
	{
		public void setNotification(String result);
	}
}
