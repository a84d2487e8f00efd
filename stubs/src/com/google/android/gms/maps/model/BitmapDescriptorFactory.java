// Stand-in for Google Maps v2 (com.google.android.gms.maps.model.BitmapDescriptorFactory): makes marker images.
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** The image of a drawable resource. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
