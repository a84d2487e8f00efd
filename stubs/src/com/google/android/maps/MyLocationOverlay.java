// Stand-in for Google Maps v1 (com.google.android.maps.MyLocationOverlay): the layer marking the device's own position.
package com.google.android.maps;

import android.content.Context;

/**
 * The layer for the device's own position. It shows nothing until location tracking is turned
 * on, which the app never does, so it draws nothing and consumes no taps.
 */
public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
