package com.dratemex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * One shared holder of the device position, fed by the GPS and network providers. Until a fix (or
 * a last known position) arrives, getLat() and getLon() are 0.0, which callers treat as "no
 * location".
 */
public class MyLocation implements LocationListener
{
	private static final String	TAG					= "MyLocation";
	/** Minimum time (ms) and distance (m) between updates. */
	private static final long	MIN_TIME			= 30000;
	private static final float	MIN_DISTANCE		= 10;
	/** A newer fix is taken even when less accurate once the held one is older than this. */
	private static final long	STALE_TIME			= 2 * 60 * 1000;

	private static MyLocation	instance;

	private final LocationManager	locationManager;
	private Location				currentLocation;
	private boolean					listening	= false;

	private MyLocation(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The shared instance; it keeps the application context, never an activity.
	 */
	public static synchronized MyLocation getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MyLocation(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public synchronized double getLat()
	{
		return currentLocation != null ? currentLocation.getLatitude() : 0.0;
	}

	public synchronized double getLon()
	{
		return currentLocation != null ? currentLocation.getLongitude() : 0.0;
	}

	/**
	 * Starts listening to every enabled provider (GPS and network) and takes the best last known
	 * position meanwhile. Calling it while already listening does nothing.
	 */
	public synchronized void startGPS()
	{
		if (listening || locationManager == null)
		{
			return;
		}
		try
		{
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
			for (String provider : providers)
			{
				if (!locationManager.isProviderEnabled(provider))
				{
					continue;
				}
				updateLocation(locationManager.getLastKnownLocation(provider));
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
				listening = true;
			}
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "No location permission: " + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			Log.e(TAG, "Provider not available: " + e.getMessage());
		}
	}

	/**
	 * Stops the updates; the last position is kept.
	 */
	public synchronized void stopLocationListening()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
		listening = false;
	}

	/**
	 * Keeps location when it is the first one, much newer than the held one (STALE_TIME), or not
	 * older and at least as accurate.
	 */
	private synchronized void updateLocation(Location location)
	{
		if (location == null)
		{
			return;
		}
		if (currentLocation == null)
		{
			currentLocation = location;
			return;
		}
		long delta = location.getTime() - currentLocation.getTime();
		if (delta > STALE_TIME)
		{
			currentLocation = location;
		}
		else if (delta >= 0 && (!location.hasAccuracy() || !currentLocation.hasAccuracy()
				|| location.getAccuracy() <= currentLocation.getAccuracy()))
		{
			currentLocation = location;
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
