/*
 * Asks the server to delete an uploaded file and its thumbnail for a message, doing the work on a
 * new thread so the caller does not wait. The reply is ignored, so the caller gets no result and
 * no error.
 */
package com.dratemex.webservice;

import android.os.Looper;

import com.dratemex.chatting.NetworkConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteFileFromServerService
{

	private final List<NameValuePair> pairs	= new ArrayList<NameValuePair>();

	public void deleteFileFromServer(final String filePath, final String messId,final String thumbnail)
	{
		new Thread()
		{
			public void run()
			{
				// Looper.prepare gives this plain thread a message queue, which Android requires
				// before any Handler is created on it.
				Looper.prepare();
				pairs.clear();
				pairs.add(new BasicNameValuePair("path", filePath));
				pairs.add(new BasicNameValuePair("smsID", messId));
				pairs.add(new BasicNameValuePair("pathThumb", thumbnail));
				NetworkConnection.networkHit(pairs, "https://services.chat-backend.example/delete-file.php");
			}
		}.start();
	}

}
