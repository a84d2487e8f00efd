package com.dratemex.chatting;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Static entry points for the chat code; the request itself is made by
 * com.dratemex.networkhit.NetworkConnection.
 */
public class NetworkConnection
{
	private NetworkConnection()
	{
	}

	/**
	 * Reply body, or null when the request failed.
	 */
	public static String networkHit(List<NameValuePair> pairs, String url)
	{
		return new com.dratemex.networkhit.NetworkConnection().networkHit(pairs, url);
	}

	/**
	 * Same as networkHit, but a failed request gives an empty string, never null.
	 */
	public static String networkHitNew(List<NameValuePair> pairs, String url)
	{
		String response = networkHit(pairs, url);
		return response != null ? response : "";
	}
}
