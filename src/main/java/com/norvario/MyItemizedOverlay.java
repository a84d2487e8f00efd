package com.norvario;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Balloon overlay holding the map pins of one kind. Every pin is drawn with the marker given to
 * the constructor, anchored at its bottom centre on the point.
 */
public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private boolean drawShadow;

	/**
	 * @param drawShadow
	 *            - whether the markers also get their shadow drawn.
	 */
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView,
			Activity activity, boolean drawShadow) {
		super(boundCenterBottom(defaultMarker), mapView, activity);
		this.drawShadow = drawShadow;
		// An empty overlay must still be populated before the map draws it.
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow && !drawShadow) {
			return;
		}
		super.draw(canvas, mapView, shadow);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Taps reach the pins through onTap; touches on the balloon view are not consumed here.
		return false;
	}
}
