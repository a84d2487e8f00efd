// Stand-in for Google Maps v2 (com.google.android.gms.maps.CameraUpdateFactory): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes CameraUpdates.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Centres the camera on the position at the zoom level (2 to 21). */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, Math.max(2f, Math.min(21f, zoom)));
	}
}
