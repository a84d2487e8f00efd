// Stand-in for Google Maps v2 (com.google.android.gms.maps.GoogleMap): the map of a SupportMapFragment, keeping markers, camera, listeners and the open info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles. Its view holds one image view per marker, placed (bottom centre) at the
 * marker's position for the current camera (Web Mercator, 256-pixel world at zoom 0). Tapping a
 * marker view opens its info window, as Marker.showInfoWindow does: the view comes from the
 * InfoWindowAdapter (getInfoWindow, else getInfoContents in a frame, else title and snippet) and
 * sits above the marker; clicking it calls the OnInfoWindowClickListener. Long-pressing a
 * draggable marker starts a drag that follows the touch until it is lifted.
 */
public final class GoogleMap {

	/** Told when an open info window is clicked. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Told when a draggable marker is picked up, moved and dropped. */
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	/** Supplies the view of a marker's info window. */
	public interface InfoWindowAdapter {
		/** The whole info window, or null to use getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The contents put in the default frame, or null for the title and snippet. */
		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final MapLayout layout;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<View> markerViews = new ArrayList<View>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerDragListener markerDragListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindow;
	private Marker dragged;

	GoogleMap(Context context) {
		this.context = context;
		this.layout = new MapLayout(context);
	}

	View getView() {
		return layout;
	}

	public Marker addMarker(MarkerOptions options) {
		InfoWindowOpener opener = new InfoWindowOpener();
		final Marker marker = new Marker(options, opener);
		opener.marker = marker;
		ImageView view = new ImageView(context);
		if (options.getIcon() != null) {
			view.setImageResource(options.getIcon().getResourceId());
		} else {
			GradientDrawable pin = new GradientDrawable();
			pin.setShape(GradientDrawable.OVAL);
			pin.setColor(Color.RED);
			pin.setSize(24, 24);
			view.setImageDrawable(pin);
		}
		view.setContentDescription(marker.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				marker.showInfoWindow();
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (!marker.isDraggable()) {
					return false;
				}
				closeInfoWindow();
				dragged = marker;
				if (markerDragListener != null) {
					markerDragListener.onMarkerDragStart(marker);
				}
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (dragged != marker) {
					return false;
				}
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_MOVE) {
					marker.setPosition(fromPixels(v.getLeft() + event.getX(), v.getTop() + event.getY()));
					layout.requestLayout();
					if (markerDragListener != null) {
						markerDragListener.onMarkerDrag(marker);
					}
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dragged = null;
					if (markerDragListener != null) {
						markerDragListener.onMarkerDragEnd(marker);
					}
				}
				return true;
			}
		});
		markers.add(marker);
		markerViews.add(view);
		layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		layout.requestLayout();
	}

	/** Removes all markers and the open info window. */
	public void clear() {
		closeInfoWindow();
		for (View view : markerViews) {
			layout.removeView(view);
		}
		markers.clear();
		markerViews.clear();
		dragged = null;
	}

	/** Turns the my-location layer on or off. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		layout.invalidate();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Shows the marker's info window (closing any other); a marker without one shows nothing. */
	private void openInfoWindow(final Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		closeInfoWindow();
		View content = null;
		if (infoWindowAdapter != null) {
			content = infoWindowAdapter.getInfoWindow(marker);
			if (content == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					content = bubble(contents);
				}
			}
		}
		if (content == null) {
			if (marker.getTitle() == null) {
				return;
			}
			content = bubble(titleAndSnippet(marker));
		}
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		FrameLayout window = new FrameLayout(context);
		window.addView(content);
		window.setClickable(true);
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		infoWindow = window;
		layout.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void closeInfoWindow() {
		if (infoWindow != null) {
			layout.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = null;
	}

	private View bubble(View contents) {
		FrameLayout frame = new FrameLayout(context);
		frame.setBackgroundColor(Color.WHITE);
		frame.setPadding(12, 12, 12, 12);
		if (contents.getParent() instanceof ViewGroup) {
			((ViewGroup) contents.getParent()).removeView(contents);
		}
		frame.addView(contents);
		return frame;
	}

	private View titleAndSnippet(Marker marker) {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setText(marker.getTitle());
		box.addView(title);
		if (marker.getSnippet() != null) {
			TextView snippet = new TextView(context);
			snippet.setTextColor(Color.DKGRAY);
			snippet.setText(marker.getSnippet());
			box.addView(snippet);
		}
		return box;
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

	private Point toPixels(LatLng position) {
		double world = worldSize();
		double x = (mercatorX(position.longitude) - mercatorX(target.longitude)) * world;
		double y = (mercatorY(position.latitude) - mercatorY(target.latitude)) * world;
		return new Point((int) Math.round(x + layout.getWidth() / 2.0),
				(int) Math.round(y + layout.getHeight() / 2.0));
	}

	private LatLng fromPixels(float x, float y) {
		double world = worldSize();
		double mx = mercatorX(target.longitude) + (x - layout.getWidth() / 2.0) / world;
		double my = mercatorY(target.latitude) + (y - layout.getHeight() / 2.0) / world;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360.0 - 180.0);
	}

	/** Marker.showInfoWindow's way back to this map. */
	private final class InfoWindowOpener implements Runnable {
		Marker marker;

		public void run() {
			openInfoWindow(marker);
		}
	}

	/** The map's view: places marker views at their positions and the info window above its marker. */
	private final class MapLayout extends FrameLayout {

		MapLayout(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(232, 236, 240));
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			int markerTop = 0;
			Point anchor = new Point(getWidth() / 2, getHeight() / 2);
			for (int i = 0; i < markers.size(); i++) {
				View view = markerViews.get(i);
				Point p = toPixels(markers.get(i).getPosition());
				int w = view.getMeasuredWidth();
				int h = view.getMeasuredHeight();
				view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
				if (markers.get(i) == infoWindowMarker) {
					anchor = p;
					markerTop = p.y - h;
				}
			}
			if (infoWindow != null) {
				int w = infoWindow.getMeasuredWidth();
				int h = infoWindow.getMeasuredHeight();
				infoWindow.layout(anchor.x - w / 2, markerTop - h, anchor.x - w / 2 + w, markerTop);
			}
		}
	}
}
