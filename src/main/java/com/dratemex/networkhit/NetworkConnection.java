package com.dratemex.networkhit;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts form parameters to a web service and hands back the reply body. Blocks, so callers run it
 * off the UI thread.
 */
public class NetworkConnection
{
	private static final int	CONNECTION_TIMEOUT	= 15000;
	private static final int	SOCKET_TIMEOUT		= 30000;

	/**
	 * Posts pairs to url as an UTF-8 form. Returns the reply body, or null when the request fails
	 * or the server answers with a status outside 2xx.
	 */
	public String networkHit(List<NameValuePair> pairs, String url)
	{
		HttpClient client = null;
		try
		{
			client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
			HttpPost post = new HttpPost(url);
			if (pairs != null)
			{
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			}
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
			if (status < 200 || status > 299)
			{
				Log.e("NetworkConnection", "HTTP " + status + " from " + url);
				return null;
			}
			return body;
		}
		catch (Exception e)
		{
			Log.e("NetworkConnection", "Request to " + url + " failed: " + e);
			return null;
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
	}
}
