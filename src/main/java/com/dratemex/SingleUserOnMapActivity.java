/*
 * Shows one location as a single pin on a com.google.android.maps MapView, choosing the pin and
 * the title from the intent extras, the local friend database or the user's own preferences.
 * onCreate binds the views, copies the extras into the bundle field, and then branches on the
 * "from" and "from_which_class" extras to one of three paths. Each path clears the overlay list,
 * wraps one OverlayItem in a new MyItemizedOverlay, and centres the map on it at zoom 14. The
 * lifecycle methods share the static LetsConstant.isPause flag to decide whether to broadcast the
 * foreground and background actions.
 */
package com.dratemex;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.CheckGpsIsOnOff;
import com.dratemex.preference.LetsPreference;
import com.norvario.MyItemizedOverlay;

import java.util.List;

public class SingleUserOnMapActivity extends MapActivity {

	private MapView mapView;
	private MapController mc;
	/**
	 * This is the live overlay list of mapView, so clearing it removes the pin that was drawn
	 * before.
	 */
	private List<Overlay> mapOverlays;
	private MyItemizedOverlay itemizedOverlay;
	private Drawable drawable;
	private Button backBtn;
	private TextView titleName;
	private Typeface typeface;
	private Bundle bundle;
	private String sender_id, receiver_id;
	private Core_Database database;
	private LetsPreference letsPreference;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_on_map);
		overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
		setUpAllViewsVariables();
		initialiseVariables();

		mc = mapView.getController();
		mapOverlays = mapView.getOverlays();
		// The "from" extra must be present because it is dereferenced. The own-profile test comes
		// first because that case also has "from" set to "normal_user", so moving it later would
		// send it to performNormalUserFunction. Any other "from" value leaves the map without a
		// pin.
		if (bundle.getString("from").equalsIgnoreCase("normal_user")
				&& (bundle.getString("from_which_class") != null)
				&& bundle.getString("from_which_class").equals("myprofile")) {
			setOverLayForOwnProfile();
		} else if (bundle.getString("from").equalsIgnoreCase("normal_user")) {
			performNormalUserFunction();
		} else if (bundle.getString("from").equalsIgnoreCase("busniessUser")) {
			performBusinessUserFunction();
		}

		// Clearing isPause before finish stops the onPause that follows from broadcasting
		// "appBackground". The exit animation is set right after finish so that it applies to this
		// close.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LetsConstant.isPause = false;
				finish();
				overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
			}
		});

	}

	/**
	 * A business entry always gets the business pin, with the title taken from the "title" extra
	 * rather than from the database.
	 */
	private void performBusinessUserFunction() {
		titleName.setText(bundle.getString("title"));
		setOverLayForAddress(bundle.getDouble("lat"), bundle.getDouble("long"),
				"busniessUser");

	}

	/**
	 * The friend row is looked up by the sender and receiver ids and dereferenced at once, so the
	 * database must return one. A null account type becomes "personal", a null or empty gender
	 * becomes "male", and an empty image flag becomes "ph" before the call to setOverLay.
	 */
	private void performNormalUserFunction() {
		final Friend_Is_chat objFriends = database.getFriendsInfo(sender_id,
				receiver_id);
		titleName.setText(objFriends.getFname() + " " + objFriends.getLname());
		if ("1".equals(objFriends.getAccount_type())) {
			setOverLay(
					((objFriends.getAccount_type() == null) ? "personal"
							: objFriends.getAccount_type()),
					((objFriends.getGender() != null && objFriends.getGender()
							.length() > 0) ? objFriends.getGender() : "male"),
					objFriends.getFname(), objFriends.getLname(),
					objFriends.getImage(), objFriends.getId(),
					Float.valueOf(objFriends.getRating()),
					bundle.getDouble("lat"), bundle.getDouble("long"),
					objFriends.getMood(), bundle.getString("from"),
					(objFriends.isImageAvPh().equalsIgnoreCase("")) ? "ph"
							: objFriends.isImageAvPh());
		} else {
			setOverLay(
					((objFriends.getAccount_type() == null) ? "personal"
							: objFriends.getAccount_type()),
					((objFriends.getGender() != null && objFriends.getGender()
							.length() > 0) ? objFriends.getGender() : "male"),
					objFriends.getFname(), objFriends.getLname(),
					objFriends.getImage(), objFriends.getId(),
					Float.valueOf(objFriends.getRating()),
					bundle.getDouble("lat"), bundle.getDouble("long"),
					objFriends.getMood(), bundle.getString("from"),
					(objFriends.isImageAvPh().equalsIgnoreCase("")) ? "ph"
							: objFriends.isImageAvPh());
		}

	}

	/**
	 * getExtras returns null when the intent carries no extras, and the next line would then fail,
	 * so the launching intent must supply them. sender_id and receiver_id are read only on the
	 * normal-user path.
	 */
	private void initialiseVariables() {
		database = new Core_Database(SingleUserOnMapActivity.this);
		letsPreference = new LetsPreference(SingleUserOnMapActivity.this);
		bundle = getIntent().getExtras();
		sender_id = bundle.getString("sender_id");
		receiver_id = bundle.getString("receiver_id");
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		titleName.setVisibility(View.VISIBLE);
		titleName.setTypeface(typeface);
	}

	/**
	 * Hides the tip, address and done views of the layout, leaving the map, the title and the back
	 * button.
	 */
	private void setUpAllViewsVariables() {
		mapView = (MapView) findViewById(R.id.mapview12);
		backBtn = (Button) findViewById(R.id.btnBack);
		titleName = (TextView) findViewById(R.id.title);
		findViewById(R.id.tip).setVisibility(View.GONE);
		findViewById(R.id.address).setVisibility(View.GONE);
		findViewById(R.id.btn_done).setVisibility(View.GONE);
	}

	/**
	 * MapActivity requires this; returning false states that no route is shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Personal or empty account types get a female or male pin, and the idle variant is used when
	 * visibleStatus is "offline". Any other account type gets the business pin. For example,
	 * accType "personal", gender "female" and status "offline" give idle_femalepin. visibleStatus
	 * must be non-null.
	 */
	private void setOverLay(final String accType, final String gender,
			final String fname, final String lname, final String image,
			final String id, final float rating, final double lati,
			final double longti, final String visibleStatus,
			final String from, final String photofrom) {
		mapOverlays.clear();
		if (accType.equalsIgnoreCase("personal") || accType.equalsIgnoreCase("")) {
			if (gender.equalsIgnoreCase("female")) {
				if (visibleStatus.equals("offline")) {
					drawable = getResources().getDrawable(
							R.drawable.idle_femalepin);
				} else {
					drawable = getResources().getDrawable(R.drawable.femalepin);
				}

			} else {
				if (visibleStatus.equals("offline")) {
					drawable = getResources().getDrawable(R.drawable.idle_malepin);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.user_green_icon);
				}
			}
		} else {
			drawable = getResources().getDrawable(R.drawable.business_user);

		}
		itemizedOverlay = new MyItemizedOverlay(drawable, mapView,
				SingleUserOnMapActivity.this, false);

		final GeoPoint point1;
		// GeoPoint takes whole microdegrees, so degrees are scaled by 1E6 and truncated toward
		// zero: 12.3456789 becomes 12345678.9 and then 12345678.
		double latitude = lati * 1E6;
		double longitude = longti * 1E6;
		point1 = new GeoPoint((int) latitude, (int) longitude);

		// The title joins "address@@" with the address extra, so a missing extra gives
		// "address@@null". The snippet carries the "from" value after "@@@@".
		OverlayItem overlayItem = new OverlayItem(point1, "address@@"
				+ getIntent().getExtras().getString("address"), "@@@@" + from);
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);

		// The controller pans to the pin and then sets zoom 14, so every path ends with the same
		// view.
		mc.animateTo(point1);
		mc.setZoom(14);

	}
 
	private void setOverLayForOwnProfile() {
		titleName.setText(bundle.getString("title"));
		if (letsPreference.getAddressType() != 1) {
			new CheckGpsIsOnOff(SingleUserOnMapActivity.this).checkGPS();
		}
		mapOverlays.clear();
		if (letsPreference.getAccountType().equalsIgnoreCase("personal")
				|| letsPreference.getAccountType().equalsIgnoreCase("")) {
			if (letsPreference.getGender().equalsIgnoreCase("female")) {

				drawable = getResources().getDrawable(R.drawable.femalepin);

			} else {

				drawable = getResources().getDrawable(R.drawable.user_green_icon);
			}
		} else {
			drawable = getResources().getDrawable(R.drawable.business_user);

		}
		itemizedOverlay = new MyItemizedOverlay(drawable, mapView,
				SingleUserOnMapActivity.this, false);

		final GeoPoint point1;
		double latitude = bundle.getDouble("lat") * 1E6;
		double longitude = bundle.getDouble("long") * 1E6;
		point1 = new GeoPoint((int) latitude, (int) longitude);

		OverlayItem overlayItem = new OverlayItem(point1, "address@@"
				+ getIntent().getExtras().getString("address"), "@@@@me");
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);

		mc.animateTo(point1);
		mc.setZoom(14);

	}

	/**
	 * Always uses the business pin, whatever account type is stored.
	 */
	private void setOverLayForAddress(final double lati, final double longti,
			final String from) {
		mapOverlays.clear();

		drawable = getResources().getDrawable(R.drawable.business_user);

		itemizedOverlay = new MyItemizedOverlay(drawable, mapView,
				SingleUserOnMapActivity.this, false);

		final GeoPoint point1;
		double latitude = lati * 1E6;
		double longitude = longti * 1E6;
		point1 = new GeoPoint((int) latitude, (int) longitude);

		OverlayItem overlayItem = new OverlayItem(point1, "address@@"
				+ getIntent().getExtras().getString("address"), "@@@@" + from);
		itemizedOverlay.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlay);

		mc.animateTo(point1);
		mc.setZoom(14);

	}

	/**
	 * A broadcast is sent only if the flag was left true, which excludes a return after a back
	 * action cleared it. Setting the flag to true afterwards lets a later onPause report going to
	 * the background.
	 */
	@Override
	protected void onResume() {
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		super.onResume();

	}

	/**
	 * "appBackground" is broadcast only while isPause is true, so leaving through the back button
	 * or the back key, which clear the flag first, sends nothing.
	 */
	@Override
	protected void onPause() {
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();

	}

	/**
	 * Clears the flag so that the pause caused by this exit sends no background broadcast. The
	 * transition is set before super.onBackPressed finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
		super.onBackPressed();
	}
}
