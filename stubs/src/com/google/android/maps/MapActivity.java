// Stand-in for Google Maps v1 (com.google.android.maps.MapActivity): the activity a MapView lives in.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class of screens showing a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the screen shows route information (reported to the map service). */
	protected abstract boolean isRouteDisplayed();
}
