package com.norvario;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dratemex.location.MyLocation;

import java.util.List;

/**
 * An itemized overlay that shows an information balloon above a tapped
 * marker on the map.
 */
public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem>
		implements View.OnTouchListener {

	private MapView mapView;
	private BalloonOverlayView balloonView;
	private int viewOffset;
	final MapController mc;
	private MyLocation myLocationListener;
	private Activity mActivity;

	/**
	 * Create a new BalloonItemizedOverlay
	 * 
	 * @param defaultMarker
	 *            - A bounded Drawable to be drawn on the map for each item in
	 *            the list of items to be displayed.
	 * @param mapView
	 *            - The view upon which the balloons will be displayed.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView,
			Activity mActivity) {
		super(defaultMarker);
		this.mapView = mapView;
		viewOffset = 0;
		mc = mapView.getController();

		this.mActivity = mActivity;
		myLocationListener = MyLocation.getInstance(mActivity);

	}

	/**
	 * Set the vertical distance between the marker and the bottom of the
	 * information balloon. The default is 0 which works well for center bounded
	 * markers.
	 * 
	 * @param pixels
	 */
	public void setBalloonBottomOffset(int pixels) {
		viewOffset = pixels;
	}

	/**
	 * Override this method to handle a "tap" on a balloon. By default, does
	 * nothing and returns false.
	 * 
	 * @param index
	 *            - The index of the item whose balloon is tapped.
	 * @return true if you handled the tap, otherwise false.
	 */
	protected boolean onBalloonTap(int index) {
		return false;
	}

	/**
	 * Shows the balloon for a tapped marker that is not the user's own
	 * position and comes from a supported source; other taps are not handled.
	 */

	@Override
	protected final boolean onTap(int index) {
		Log.e("onTap Called", "--Overlay Tapped--" + index);
		boolean isRecycled = false;

		GeoPoint myGeoPoint = new GeoPoint(
				(int) (myLocationListener.getLat() * 1E6),
				(int) (myLocationListener.getLon() * 1E6));

		GeoPoint selectedGeoPoint = createItem(index).getPoint();

		Log.e("Points", "Point 1 " + selectedGeoPoint + "   Point2 "
				+ myGeoPoint);

		String snippet[] = createItem(index).getSnippet().toString()
				.split("@@");
		String title[] = createItem(index).getTitle().toString().split("@@");
		if (selectedGeoPoint.equals(myGeoPoint)
				|| snippet[2].equalsIgnoreCase("list")
				|| snippet[2].equalsIgnoreCase("map")
				|| title[1].equalsIgnoreCase("no_address_found")) {
			return false;
		} else {
			Log.e("Click on the spelcifa ponit",
					"--<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			if (snippet[2].equalsIgnoreCase("friendList")
					|| snippet[2].equalsIgnoreCase("nearBy")
					|| snippet[2].equalsIgnoreCase("busniessUser")
					|| snippet[2].equalsIgnoreCase("me")
					|| snippet[2].equalsIgnoreCase("normal_user")) {
				setBallon(isRecycled, index, selectedGeoPoint);

			} else {
				return false;
			}
		}
		return true;
	}

	private void setBallon(boolean isRecycled, int index,
			GeoPoint selectedGeoPoint) {
		if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext(),
					viewOffset, mActivity);
			isRecycled = false;
		} else {
			isRecycled = true;
		}

		List<Overlay> mapOverlays = mapView.getOverlays();
		if (mapOverlays.size() > 1) {
			hideOtherBalloons(mapOverlays);
		}

		balloonView.setData(createItem(index));

		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				selectedGeoPoint, MapView.LayoutParams.BOTTOM_CENTER);
		params.mode = MapView.LayoutParams.MODE_MAP;

		balloonView.setVisibility(View.VISIBLE);
		if (isRecycled) {
			balloonView.setLayoutParams(params);
		} else {
			mapView.addView(balloonView, params);
		}

		mc.animateTo(selectedGeoPoint);

	}

	/**
	 * Sets the visibility of this overlay's balloon view to GONE.
	 */
	public void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the balloon view for any other BalloonItemizedOverlay instances
	 * that might be present on the MapView.
	 * 
	 * @param overlays
	 *            - list of overlays (including this) on the MapView.
	 */
	private void hideOtherBalloons(List<Overlay> overlays) {

		for (Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?>
					&& overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}

	}

	/**
	 * Capture taps on the map and use them to hide any visible balloons. Event
	 * handlers for taps on our own markers will be called before this method
	 * body is executed. This ensures that taps on a marker for the current
	 * balloon will be ignored, and we won't end up hiding and then immediately
	 * reshowing the balloon.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		List<Overlay> mapOverlays = mapView.getOverlays();

		hideOtherBalloons(mapOverlays);

		return super.onTap(p, mapView);
	}
}
