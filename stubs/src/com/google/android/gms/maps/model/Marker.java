// Stand-in for Google Maps v2 (com.google.android.gms.maps.model.Marker): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker from its MarkerOptions. Two markers are
 * equal only if they are the same marker.
 */
public final class Marker {

	private volatile LatLng position;
	private final String title;
	private final String snippet;
	private final boolean draggable;
	private final Runnable infoWindowOpener;

	/**
	 * Made by the map: infoWindowOpener is the map's action that shows this marker's info window.
	 */
	public Marker(MarkerOptions options, Runnable infoWindowOpener) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.draggable = options.isDraggable();
		this.infoWindowOpener = infoWindowOpener;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Moves the marker (the map does this while the marker is dragged). */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * Opens this marker's info window on the map, as tapping the marker does: the map asks its
	 * InfoWindowAdapter for the view and shows it above the marker; clicking it calls the map's
	 * OnInfoWindowClickListener.
	 */
	public void showInfoWindow() {
		infoWindowOpener.run();
	}
}
