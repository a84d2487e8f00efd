package com.dratemex.networkhit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a usable network connection.
 */
public class CheckConnection
{
	private static CheckConnection	instance;

	private CheckConnection()
	{
	}

	public static synchronized CheckConnection getInstance()
	{
		if (instance == null)
		{
			instance = new CheckConnection();
		}
		return instance;
	}

	/**
	 * True only when the active network is connected; connecting does not count.
	 */
	public boolean isConnection(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
		{
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
