/*
 * Shows the same single-location screen on a GoogleMap from a SupportMapFragment, using markers
 * instead of overlays. onCreate binds the views, reads the extras, obtains the map once, and then
 * branches on "from" and "from_which_class" to one of three marker methods. Each of these methods
 * clears the map, adds one marker at the "lat" and "long" extras, and moves the camera to zoom 10,
 * but only when the map was obtained. The lifecycle methods share LetsConstant.isPause and send
 * the same broadcasts as the overlay version.
 */
package com.dratemex;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.norvario.MyItemizedOverlay;

public class SingleUserOnMapActivityNew extends FragmentActivity {

	private MyItemizedOverlay itemizedOverlay;
	private Drawable drawable;
	private Button backBtn;
	private TextView titleName;
	private Typeface typeface;
	private Bundle bundle;
	private String sender_id, receiver_id;
	private Core_Database database;
	private LetsPreference letsPreference;
	/**
	 * This field is null until setUpMap runs, and it stays null if the fragment gives no map. In
	 * that case no marker is drawn, and on the normal-user path the title is not set either.
	 */
	private GoogleMap mapview;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_on_map_new);
		overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
		setUpAllViewsVariables();
		initialiseVariables();
		setUpMap();

		// The own-profile test must come before the plain "normal_user" test because both match on
		// "from".
		if (bundle.getString("from").equalsIgnoreCase("normal_user")
				&& (bundle.getString("from_which_class") != null)
				&& bundle.getString("from_which_class").equals("myprofile")) {
			addMarkersForAddressProfile();
		} else if (bundle.getString("from").equalsIgnoreCase("normal_user")) {
			addMarkersUserFunction();
		} else if (bundle.getString("from").equalsIgnoreCase("busniessUser")) {
			performBusinessUserFunction();
		}

		// Clearing isPause first keeps the onPause that follows from broadcasting "appBackground".
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LetsConstant.isPause = false;
				finish();
				overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
			}
		});

	}

	/**
	 * The title comes from the "title" extra, and the marker comes from addMarkersForAddress.
	 */
	private void performBusinessUserFunction() {
		titleName.setText(bundle.getString("title"));
		addMarkersForAddress();

	}

	/**
	 * The map is fetched only while the field is null. The fragment with id map1 must exist and be
	 * a SupportMapFragment, or the cast fails. The inner null check covers getMap returning no
	 * map. The my-location layer is enabled, and the info-window listener does nothing.
	 */
	private void setUpMap() {
		if (mapview == null) {

			mapview = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();

			if (mapview != null) {

				mapview.setMyLocationEnabled(true);
				mapview.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker arg0) {
					}
				});
			}
		}

	}

	/**
	 * The business marker is draggable, with the title "busniessUser" and the address extra as its
	 * snippet. The empty info-window listener set in setUpMap is replaced by another empty one.
	 */
	private void addMarkersForAddress() {
		if (mapview != null) {
			mapview.clear();
			LatLng latLang = new LatLng(bundle.getDouble("lat"), bundle.getDouble("long"));
			mapview.addMarker(new MarkerOptions().position(latLang).title("busniessUser").snippet(getIntent().getExtras().getString("address")).draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.business_user)));

			mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
			mapview.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
				}
			});

		}
	}

	/**
	 * A null, empty or "personal" account type is treated as personal. Any other value gets the
	 * business icon. Comparing the gender from the literal side makes a null gender fall through
	 * to the male icons. The marker has no title or snippet.
	 */
	private void addMarkersUserFunction() {
		if (mapview != null) {
			mapview.clear();
			LatLng latLang = new LatLng(bundle.getDouble("lat"), bundle.getDouble("long"));

			// The title is only set when the map exists. Mood is dereferenced directly, so it
			// must be non-null.
			final Friend_Is_chat objFriends = database.getFriendsInfo(sender_id, receiver_id);
			titleName.setText(objFriends.getFname() + " " + objFriends.getLname());
			int resourcePath;
			if (objFriends.getAccount_type() == null || objFriends.getAccount_type().equalsIgnoreCase("personal") || objFriends.getAccount_type().equalsIgnoreCase("")) {
				if ("female".equalsIgnoreCase(objFriends.getGender())) {
					if (objFriends.getMood().equals("offline")) {
						resourcePath = R.drawable.idle_femalepin;
					} else {
						resourcePath = R.drawable.femalepin;
					}

				} else {
					if (objFriends.getMood().equals("offline")) {
						resourcePath = R.drawable.idle_malepin;
					} else {
						resourcePath = R.drawable.user_green_icon;
					}
				}
			} else {
				resourcePath = R.drawable.business_user;

			}

			mapview.addMarker(new MarkerOptions().position(latLang).icon(BitmapDescriptorFactory.fromResource(resourcePath)));
			mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));

		}
	}

	/**
	 * Chooses the icon from the user's own preferences, so the account type and the gender there
	 * must be non-null. The idle icons are never used on this path.
	 */
	private void addMarkersForAddressProfile() {
		if (mapview != null) {
			mapview.clear();
			LatLng latLang = new LatLng(bundle.getDouble("lat"), bundle.getDouble("long"));
			letsPreference.getAccountType();
			int resourcePath;
			if (letsPreference.getAccountType().equalsIgnoreCase("personal") || letsPreference.getAccountType().equalsIgnoreCase("")) {
				if (letsPreference.getGender().equalsIgnoreCase("female")) {

					resourcePath = R.drawable.femalepin;

				} else {

					resourcePath = R.drawable.user_green_icon;
				}
			} else {

				resourcePath = R.drawable.business_user;

			}

			mapview.addMarker(new MarkerOptions().position(latLang).icon(BitmapDescriptorFactory.fromResource(resourcePath)));
			mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
			mapview.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
				}
			});

		}
	}

	/**
	 * The extras must be present because they are dereferenced at once. titleName must already be
	 * bound by setUpAllViewsVariables.
	 */
	private void initialiseVariables() {
		database = new Core_Database(SingleUserOnMapActivityNew.this);
		letsPreference = new LetsPreference(SingleUserOnMapActivityNew.this);
		bundle = getIntent().getExtras();
		sender_id = bundle.getString("sender_id");
		receiver_id = bundle.getString("receiver_id");
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		titleName.setVisibility(View.VISIBLE);
		titleName.setTypeface(typeface);
	}

	/**
	 * There is no map view to bind here; the map comes from the fragment in setUpMap.
	 */
	private void setUpAllViewsVariables() {
		backBtn = (Button) findViewById(R.id.btnBack);
		titleName = (TextView) findViewById(R.id.title);
		findViewById(R.id.tip).setVisibility(View.GONE);
		findViewById(R.id.address).setVisibility(View.GONE);
		findViewById(R.id.btn_done).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// A broadcast is sent only when the flag was left true. The flag is then set so that a
		// later pause is reported.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		super.onResume();

	}

	@Override
	protected void onPause() {
		// "appBackground" is sent only if no back action has cleared the flag.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// Clears the flag so that this exit sends no background broadcast.
		LetsConstant.isPause = false;
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
		super.onBackPressed();
	}
}
