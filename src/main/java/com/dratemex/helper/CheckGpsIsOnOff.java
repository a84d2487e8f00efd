package com.dratemex.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Checks whether the GPS provider is switched on and, when it is off, asks the user to switch
 * it on in the location settings.
 */
public class CheckGpsIsOnOff {

	private Context mContext;

	/**
	 * The context must be an activity (inside a tab group, its parent), because the question is
	 * shown as a dialog.
	 */
	public CheckGpsIsOnOff(Context context) {
		mContext = context;
	}

	/**
	 * Does nothing when GPS is on; otherwise shows the dialog.
	 */
	public void checkGPS() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		showGpsDisabledDialog();
	}

	private void showGpsDisabledDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS is off");
		alertDialog.setMessage("Your GPS is switched off. Switch it on for a more accurate location?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
