// Stand-in for Google Maps v2 (com.google.android.gms.maps.CameraUpdate): a camera move for GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by CameraUpdateFactory: the new centre and zoom level.
 */
public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
