// Stand-in for Google Maps v2 (com.google.android.gms.maps.model.LatLng): a position in degrees.
package com.google.android.gms.maps.model;

/**
 * A latitude (clamped to -90..90) and longitude (wrapped to -180..180) in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		this.longitude = (-180.0 <= longitude && longitude < 180.0) ? longitude
				: ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && Double.compare(((LatLng) o).latitude, latitude) == 0
				&& Double.compare(((LatLng) o).longitude, longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
