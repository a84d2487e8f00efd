// Stand-in for Google Maps v1 (com.google.android.maps.ItemizedOverlay): a layer of pins.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of pins drawn with one marker. Subclasses supply the pins through size and
 * createItem; populate reads them in. A tap on a pin calls onTap with its index.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the pins in again; call after the subclass's pins change. */
	protected final void populate() {
		synchronized (items) {
			items.clear();
			int n = size();
			for (int i = 0; i < n; i++) {
				items.add(createItem(i));
			}
		}
	}

	/** Sets the marker's bounds so its bottom centre sits on the pin's point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/** True if (hitX, hitY), relative to the item's point, falls inside the marker's bounds. */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		Rect bounds = marker.getBounds();
		return bounds.contains(hitX, hitY);
	}

	/** Called when the pin with this index is tapped; true if handled. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		Point p = new Point();
		for (Item item : snapshot()) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** Finds the topmost pin under the tapped point and hands its index to onTap(int). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (defaultMarker == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point pin = new Point();
		List<Item> pins = snapshot();
		for (int i = pins.size() - 1; i >= 0; i--) {
			projection.toPixels(pins.get(i).getPoint(), pin);
			if (hitTest(pins.get(i), defaultMarker, tap.x - pin.x, tap.y - pin.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	private List<Item> snapshot() {
		synchronized (items) {
			return new ArrayList<Item>(items);
		}
	}
}
