// Stand-in for Google Maps v1 (com.google.android.maps.MapView): the map view, holding overlays and geo-anchored child views.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: a plain background under its overlays. It keeps a centre and a zoom
 * level (Web Mercator, 256-pixel world at zoom 0), draws its overlays, hands touches to them
 * (topmost first) and turns a tap into onTap calls. Child views with MapView.LayoutParams are
 * placed at their geographic point.
 */
public class MapView extends ViewGroup {

	private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private boolean traffic;
	private float downX, downY;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double world = worldSize();
			double x = mercatorX(in.getLongitudeE6() / 1E6) - mercatorX(center.getLongitudeE6() / 1E6);
			double y = mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(center.getLatitudeE6() / 1E6);
			out.set((int) Math.round(x * world + getWidth() / 2.0), (int) Math.round(y * world + getHeight() / 2.0));
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize();
			double mx = mercatorX(center.getLongitudeE6() / 1E6) + (x - getWidth() / 2.0) / world;
			double my = mercatorY(center.getLatitudeE6() / 1E6) + (y - getHeight() / 2.0) / world;
			double lon = mx * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	/** The layers of the map, bottom first; the app adds and removes them directly. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** Turns the traffic layer on or off. */
	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	GeoPoint getCenter() {
		return center;
	}

	int getZoom() {
		return zoom;
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		requestLayout();
		invalidate();
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double mercatorX(double lon) {
		return (lon + 180.0) / 360.0;
	}

	private static double mercatorY(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private List<Overlay> layers() {
		synchronized (overlays) {
			return new ArrayList<Overlay>(overlays);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, w, h);
			}
		}
	}

	/** Places each child at its point, aligned as its LayoutParams say; others at the top left. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = lp.point == null ? new Point(getWidth() / 2, getHeight() / 2)
						: projection.toPixels(lp.point, null);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				left = horizontal == Gravity.RIGHT ? p.x - w : horizontal == Gravity.LEFT ? p.x : p.x - w / 2;
				top = vertical == Gravity.BOTTOM ? p.y - h : vertical == Gravity.TOP ? p.y : p.y - h / 2;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(traffic ? Color.rgb(236, 232, 222) : Color.rgb(232, 236, 240));
		for (Overlay overlay : layers()) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	/** Overlays get the event first (topmost first); a short tap becomes onTap calls. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> layers = layers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).onTouchEvent(event, this)) {
				invalidate();
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = layers.size() - 1; i >= 0; i--) {
				if (layers.get(i).onTap(p, this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}

	/** Layout parameters placing a child view at a point of the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** The child follows its point when the map moves. */
		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
