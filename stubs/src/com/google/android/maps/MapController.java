// Stand-in for Google Maps v1 (com.google.android.maps.MapController): moves and zooms a MapView.
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point. */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoom());
	}

	/** Sets the zoom level (1 to 21) and returns the level set. */
	public int setZoom(int zoomLevel) {
		int zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.moveTo(mapView.getCenter(), zoom);
		return zoom;
	}
}
