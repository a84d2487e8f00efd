// Stand-in for Google Maps v1 (com.google.android.maps.Projection): converts map positions to view pixels and back.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between positions and pixels of a MapView at its current centre and zoom.
 */
public interface Projection {

	/** The pixel of the point, written into out (a new Point if out is null). */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
