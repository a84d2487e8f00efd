/*
 * Lets the user set a default location either from the device's current location, by ticking a
 * checkbox, or by typing street, city and state, which are geocoded on a background thread. Both
 * paths open ConfirmOnMapNewActivity with lat and long as strings plus an address extra. When
 * fromTab is true it opens as a child of the TabGroupActivity parent; otherwise it uses
 * startActivityForResult. The geocoding thread reports to mHandler with a "lat@#lon" string or
 * "not_found", and the handler dismisses the progress dialog that disableUserIntraction showed.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.helper.CheckGpsIsOnOff;
import com.dratemex.location.MyLocation;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;

import java.util.List;
import java.util.Locale;

/**
 * CREATES A OBJECT OF MY LOCATION CLASS WHICH HELPS IN TRACKING THE CURRENT
 * LOCATION
 * */
public class DefaultLocationActivity extends Activity implements View.OnClickListener {
	private TextView tvTitle;
	private CheckBox chkCurrentLocation;
	private EditText edState, edCity, edStreet;
	private Button btnBack, btnDone, btnConfirmOnMap;
	/**
	 * Shared location tracker from MyLocation.getInstance; it is started in every onResume and
	 * stopped in onPause or onDestroy only under their conditions.
	 */
	private MyLocation myLocationListener;
	private LetsDialog mProgressDlg;
	private Typeface typeface;
	private boolean fromTab;
	private LetsPreference myPreference;
	/**
	 * Request code for the map screen; onActivityResult acts only on this code.
	 */
	private final int CONFIRM_ON_MAP_RESPONSE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_location);

		/** SETUP NEW ADDRESS DETAIL LAYOUT ELEMENTS */
		tvTitle = (TextView) findViewById(R.id.title);
		chkCurrentLocation = (CheckBox) findViewById(R.id.chkUseMyCurLoc);
		edState = (EditText) findViewById(R.id.ed_state);
		edCity = (EditText) findViewById(R.id.ed_city);
		edStreet = (EditText) findViewById(R.id.ed_street);

		/** SETUP NEW ADDRESS DETAIL LAYOUT ACTION BAR */
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnConfirmOnMap = (Button) findViewById(R.id.btnConfirmOnMap);

		myLocationListener = MyLocation.getInstance(getApplicationContext());
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		// The launching intent must carry an extras bundle; a missing fromTab key reads as false.
		fromTab = getIntent().getExtras().getBoolean("fromTab");
		myPreference = new LetsPreference(this);

		tvTitle.setTypeface(typeface);
		tvTitle.setText(getResources().getString(R.string.user_df_loc));
		btnDone.setVisibility(View.GONE);

		btnBack.setOnClickListener(this);
		btnConfirmOnMap.setOnClickListener(this);

		if (fromTab) {
			// When hosted in a tab, the parent activity is used as the context, as it is for the
			// progress dialog.
			new CheckGpsIsOnOff(getParent()).checkGPS();
		} else {
			new CheckGpsIsOnOff(this).checkGPS();
		}

		chkCurrentLocation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						hideKeyboard();

						if (isChecked) {
							Intent intent = null;
							if (fromTab) {
								intent = new Intent(getParent(),
										ConfirmOnMapNewActivity.class);
							} else {
								intent = new Intent(
										DefaultLocationActivity.this,
										ConfirmOnMapNewActivity.class);
							}
							Double lat = myLocationListener.getLat();
							Double longi = myLocationListener.getLon();

							// A 0,0 pair is taken to mean no location fix yet, so a toast is shown
							// instead of opening the map.
							if (lat == 0.0 && longi == 0.0) {
								Toast.makeText(DefaultLocationActivity.this,
										R.string.address_not_found,
										Toast.LENGTH_SHORT).show();
							} else {
								// Coordinates are sent as strings through concatenation with "",
								// and "not_found" tells the map screen that no typed address
								// exists.
								intent.putExtra("lat", myLocationListener
										.getLat() + "");
								intent.putExtra("long", myLocationListener
										.getLon() + "");
								intent.putExtra("address", "not_found");
								intent.putExtra("fromTab", fromTab);

								// In tab mode the map screen runs as a child activity, so its
								// result never reaches this activity's onActivityResult.
								if (fromTab) {
									((TabGroupActivity) getParent())
											.startChildActivity(
													"confirmOnMap", intent);
								} else {
									startActivityForResult(intent,
											CONFIRM_ON_MAP_RESPONSE);
								}
							}
						}
					}
				});

		edStreet.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// Input is rejected only when all three fields are empty; any single filled
					// field is enough.
					if (edStreet.getText().toString().length() <= 0
							&& edCity.getText().toString().length() <= 0
							&& edState.getText().toString().length() <= 0) {

						Toast.makeText(DefaultLocationActivity.this,
								"Please enter the address", Toast.LENGTH_SHORT)
								.show();
					} else {
						String address = edStreet.getText().toString() + ","
								+ edCity.getText().toString() + ","
								+ edState.getText().toString();

						// Spaces become commas, so street "12 Main St", city "Springfield" and an
						// empty state give the query "12,Main,St,Springfield,".
						address = address.replace(" ", ",");

						getLatLongFromAddress(address);
					}
				}
				// Returning false leaves the default handling of the Done action in place.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unchecking on each resume lets a later tick fire the listener again, since it acts only
		// on a checked state.
		chkCurrentLocation.setChecked(false);

		if (myPreference.getConfirmOnMapActivity()) {
			myPreference.setConfirmOnMapActivity(false);
			Handler handler = new Handler();
			// Posting with a delay of 0 makes finish run after onResume returns, on the main
			// looper's next pass.
			handler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 0);
		} else {
			enableUserInteraction();
		}
		myLocationListener.startGPS();
	}

	@Override
	protected void onDestroy() {
		/** REMOVE THE GPS LISTENER DOESNT NEED THESE ANY MORE */
		if (!fromTab) {
			myLocationListener.stopLocationListening();
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// Listening stops on pause only when the address type is 1; otherwise it continues while
		// paused.
		if (myPreference.getAddressType() == 1 && myLocationListener != null) {
			myLocationListener.stopLocationListening();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CONFIRM_ON_MAP_RESPONSE:
				Intent intent = new Intent();
				// The map screen returns longitude under "longi", and it is passed back to the
				// caller under "long".
				intent.putExtra("address", data.getExtras().getString(
						"address"));
				intent.putExtra("lat", data.getExtras().getString("lat"));
				intent.putExtra("long", data.getExtras().getString("longi"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	public void onClick(View v) {
		if (v.equals(btnConfirmOnMap)) {
			// Same check and query building as the keyboard Done action.
			if (edStreet.getText().toString().length() <= 0
					&& edCity.getText().toString().length() <= 0
					&& edState.getText().toString().length() <= 0) {

				Toast.makeText(DefaultLocationActivity.this,
						"Please enter the address", Toast.LENGTH_SHORT).show();
			} else {
				String address = edStreet.getText().toString() + ","
						+ edCity.getText().toString() + ","
						+ edState.getText().toString();

				address = address.replace(" ", ",");

				getLatLongFromAddress(address);
			}
		} else if (v.equals(btnBack)) {
			finish();
		}
	}

	private void getLatLongFromAddress(final String address) {
		disableUserIntraction();
		new Thread() {
			public void run() {
				// Geocoder.getFromLocationName may block on the network, so it runs off the UI
				// thread with at most one result.
				Message message = Message.obtain();
				Geocoder coder = new Geocoder(getBaseContext(),
						Locale.getDefault());
				try {
					List<Address> addresses = coder.getFromLocationName(
							address, 1);
					if (!addresses.isEmpty()) {
						Address location = addresses.get(0);

						// For a result of 18.5 and 73.8, obj becomes "18.5@#73.8", which the
						// handler splits into two parts.
						message.obj = location.getLatitude() + "@#"
								+ location.getLongitude();
						mHandler.sendMessage(message);

					} else {
						message.obj = "not_found";
						mHandler.sendMessage(message);
					}
				} catch (Exception ex) {
					// Any exception, including an unavailable geocoding service, is reported the
					// same way as no match.
					ex.printStackTrace();

					message.obj = "not_found";
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/** HANDLER TO HANDLE THE RESPONSE FROM THE GEOCODER */
	private final Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, so it can update views and start
		// activities.
		public void handleMessage(Message msg) {
			enableUserInteraction();

			String response = msg.obj.toString();
			String latLong[] = response.split("@#");

			// Two or more parts mean coordinates were found. The address extra keeps the fields'
			// original spaces, unlike the comma-joined geocoding query.
			if (latLong.length > 1) {
				Intent intent = new Intent(DefaultLocationActivity.this,
						ConfirmOnMapNewActivity.class);
				intent.putExtra("lat", latLong[0]);
				intent.putExtra("long", latLong[1]);
				intent.putExtra("address", edStreet.getText().toString() + ","
						+ edCity.getText().toString() + ","
						+ edState.getText().toString());
				intent.putExtra("fromTab", fromTab);

				if (fromTab) {
					((TabGroupActivity) getParent()).startChildActivity(
							"confirmOnMap", intent);
				} else {
					startActivityForResult(intent, CONFIRM_ON_MAP_RESPONSE);
				}

			} else if (latLong[0].equals("not_found")) {
				Toast.makeText(DefaultLocationActivity.this,
						R.string.address_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void disableUserIntraction() {
		if (fromTab) {
			// Shows a blocking progress dialog. It is owned by the tab host when fromTab is true,
			// so it appears over the tab container.
			mProgressDlg = LetsDialog.show(getParent(), getResources()
					.getString(R.string.progressbartitle), true, false, null);
		} else {
			mProgressDlg = LetsDialog.show(this, getResources().getString(
					R.string.progressbartitle), true, false, null);
		}
	}

	/** METHOD TO DISMISS THE PROGRESS DIALOG */
	private void enableUserInteraction() {
		// The null check is needed because onResume calls this before any dialog has been created.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	private void hideKeyboard() {
		// INPUT MANAGER OBJECT
		IBinder binder;
		// Any view's window token identifies the window whose soft keyboard is hidden.
		binder = edState.getApplicationWindowToken();

		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(binder, 0);
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so a caller waiting on a result receives RESULT_CANCELED.
		finish();
	}
}
