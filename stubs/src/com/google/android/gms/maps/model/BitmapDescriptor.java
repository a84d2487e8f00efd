// Stand-in for Google Maps v2 (com.google.android.gms.maps.model.BitmapDescriptor): a marker image.
package com.google.android.gms.maps.model;

/**
 * A marker image, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource of the image (used by the map to draw the marker). */
	public int getResourceId() {
		return resourceId;
	}
}
