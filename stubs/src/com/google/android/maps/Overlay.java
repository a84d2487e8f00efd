// Stand-in for Google Maps v1 (com.google.android.maps.Overlay): a layer drawn over a MapView.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer of a MapView. The map draws each layer (shadow pass, then normal pass), offers it
 * touch events and, for a tap, the tapped position; a layer that returns true consumes them.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
