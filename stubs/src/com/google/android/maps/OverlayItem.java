// Stand-in for Google Maps v1 (com.google.android.maps.OverlayItem): one pin of an ItemizedOverlay.
package com.google.android.maps;

/**
 * A pin: its position, a title and a snippet.
 */
public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
