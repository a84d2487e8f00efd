package com.dratemex.shadows;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for Robolectric: the device's geocoding service. Robolectric's own Geocoder answers
 * only what a test set on that very instance, and the app makes its own; this one knows a few
 * places: a position within 50 km of a place gives that place, a name that holds a place's city
 * gives its position. setPresent(false) plays a device without one.
 */
@Implements(Geocoder.class)
public class HostGeocoderShadow {

	/** Country, state, city, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "United States", "California", "San Francisco", 37.7749, -122.4194 },
			{ "United States", "New York", "New York", 40.7128, -74.0060 },
			{ "United Kingdom", "England", "London", 51.5074, -0.1278 },
			{ "India", "Maharashtra", "Mumbai", 19.0760, 72.8777 },
			{ "France", "Ile-de-France", "Paris", 48.8566, 2.3522 },
			{ "Canada", "Ontario", "Toronto", 43.6532, -79.3832 } };

	private static boolean present = true;

	public static void setPresent(boolean isPresent) {
		present = isPresent;
	}

	@Implementation
	protected static boolean isPresent() {
		return present;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Object[]> near = new ArrayList<Object[]>();
		for (Object[] p : PLACES) {
			if (km(latitude, longitude, (Double) p[3], (Double) p[4]) <= 50) {
				near.add(p);
			}
		}
		near.sort(Comparator.comparingDouble(p -> km(latitude, longitude, (Double) p[3], (Double) p[4])));
		return addresses(near, maxResults);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		String name = locationName.replace(',', ' ').toLowerCase(Locale.ROOT);
		List<Object[]> found = new ArrayList<Object[]>();
		for (Object[] p : PLACES) {
			if (name.contains(((String) p[2]).toLowerCase(Locale.ROOT))) {
				found.add(p);
			}
		}
		return addresses(found, maxResults);
	}

	private static List<Address> addresses(List<Object[]> places, int max) {
		List<Address> list = new ArrayList<Address>();
		for (Object[] p : places.subList(0, Math.min(max, places.size()))) {
			Address a = new Address(Locale.US);
			a.setCountryName((String) p[0]);
			a.setAdminArea((String) p[1]);
			a.setLocality((String) p[2]);
			a.setLatitude((Double) p[3]);
			a.setLongitude((Double) p[4]);
			a.setAddressLine(0, p[2] + ", " + p[1] + ", " + p[0]);
			list.add(a);
		}
		return list;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
