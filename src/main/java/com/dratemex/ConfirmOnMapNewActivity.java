/*
 * Lets the user confirm a location on a map, then returns or saves its coordinates with a readable
 * address. onCreate reads the starting lat, long and address from the intent extras and shows one
 * draggable pin. It starts a reverse lookup when the address is "not_found", and another each time
 * a drag ends. ReverseGeocodeLookupTask tries the platform Geocoder, falls back to a web geocode
 * request, and only a usable address moves the shared lati and longi fields. Done either hands
 * these back through setResult, stores them in preferences, or posts them to the server through
 * Update_Public_Loc before finishing.
 */
package com.dratemex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratemex.chatting.Logger;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.preference.ProfileDataTempPreference;
import com.dratemex.utility.LetsDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Activity is using for showing the user current location on the map with its exact location so that user can
 * tell exactily which location he is in.
 * 
 */
public class ConfirmOnMapNewActivity extends FragmentActivity implements View.OnClickListener
{
	private Button								btnBack;
	private Typeface							typeface;
	private Button								btnDone;
	private TextView							edAddress;
	private TextView							title;
	private Bundle								bundle;
	/**
	 * These hold the current coordinates. After onCreate they are replaced only when a reverse
	 * lookup yields an address, which keeps them paired with the text shown in edAddress.
	 */
	private Double								lati, longi;
	private Core_Database						database;
	private LetsDialog							mProgressDlg;
	private GoogleMap							mapview;
	private ProfileDataTempPreference			myPreference;
	private LetsPreference						myPreferenceLets;
	private boolean								fromTab;
	private boolean								isAddressUpdate	= true;

	/**
	 * A dummy implementation of the {@link DialogInterface.OnCancelListener} interface that does nothing.
	 */
	final DialogInterface.OnCancelListener	listener	= new DialogInterface.OnCancelListener()
														{
															@Override
															public void onCancel(DialogInterface dialog)
															{
															}
														};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_on_map_new);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		edAddress = (TextView) findViewById(R.id.address);
		title = (TextView) findViewById(R.id.title);

		bundle = getIntent().getExtras();
		database = new Core_Database(this);
		// The extras must carry "lat" and "long" as numeric strings; a missing or malformed value
		// makes Double.valueOf throw from onCreate.
		lati = Double.valueOf(bundle.getString("lat"));
		longi = Double.valueOf(bundle.getString("long"));
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		fromTab = getIntent().getExtras().getBoolean("fromTab");
		myPreference = new ProfileDataTempPreference(this);
		myPreferenceLets = new LetsPreference(this);
		title.setText(getResources().getString(R.string.my_location));
		title.setTypeface(typeface);
		btnDone.setText(getResources().getString(R.string.done));
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		// "address" must be present, since equals is called on it. Any value other than the
		// literal "not_found" is shown as it is, and the given coordinates are kept.
		if (!bundle.getString("address").equals("not_found"))
		{
			edAddress.setText(bundle.getString("address"));
			isAddressUpdate = false;
		}
		else
		{
			ArrayList<Double> passing = new ArrayList<Double>();
			passing.add(lati);
			passing.add(longi);
			// The lookup runs off the main thread, so the address text stays as laid out until
			// onPostExecute fills it; on failure only a toast appears.
			ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
			task.applicationContext = this;
			task.execute(passing);
		}
		// setUpMap must run before addMarkers, which does nothing while mapview is still null.
		setUpMap();
		addMarkers();
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(btnDone))
		{
			// On a tab screen, Done uploads the location when the open-profile-tab flag is set.
			// Otherwise it saves the address and coordinates to the temporary profile preferences,
			// sets the confirm-on-map flag and finishes.
			if (fromTab)
			{
				if (myPreferenceLets.getOpenProfileTab())
				{
					Update_Public_Loc update_Location = new Update_Public_Loc();
					update_Location.execute();
				}
				else
				{
					myPreference.setTempDefLoc(edAddress.getText().toString());
					myPreference.setTempDefLocLati("" + lati);
					myPreference.setTempDefLocLongi("" + longi);
					myPreferenceLets.setConfirmOnMapActivity(true);
					finish();
				}
			}
			else
			{
				// The result keys are "lat", "longi" and "address", unlike the "long" key read on
				// start, so callers must read the longitude from "longi".
				Intent intent = new Intent();
				intent.putExtra("lat", "" + lati);
				intent.putExtra("longi", "" + longi);
				intent.putExtra("address", edAddress.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else if (v.equals(btnBack))
			finish();
	}

	/**
	 * It is used for getting the address of location and showing that to user by using hitting the google geocode api
	 * 
	 * @return the formatted address, "No Address Found", or an empty string on failure
	 */
	private String autoCompleteForLocationSuggestion(double lat, double lon)
	{
		// Builds a latitude,longitude query, e.g. lat 12.5 and lon 77.25 give "latlng=12.5,77.25".
		// Status "OK" yields the first result's formatted_address and "ZERO_RESULTS" yields "No
		// Address Found". Any other status or any exception leaves the empty string.
		URI uri;
		HttpResponse response;
		HttpEntity httpEntity;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext;
		String response_string = "";

		try
		{
			uri = new URI("https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lon + "&sensor=false");
			httpContext = new BasicHttpContext();
			HttpPost http_post = new HttpPost(uri);
			response = httpClient.execute(http_post, httpContext);
			httpEntity = response.getEntity();
			JSONObject jsonObj = new JSONObject(EntityUtils.toString(httpEntity));

			if (jsonObj.getString("status").equalsIgnoreCase("ok"))
			{
				JSONArray ary = jsonObj.getJSONArray("results");
				response_string = ary.getJSONObject(0).getString("formatted_address");
			}
			else if (jsonObj.getString("status").equalsIgnoreCase("ZERO_RESULTS"))
			{
				response_string = "No Address Found";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// A new client is made per call, and its connection manager is shut down on every
			// path, including after an exception.
			httpClient.getConnectionManager().shutdown();
		}
		return response_string;
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * This method disables user interaction and shows a progress bar dialog.
	 */
	private void disableUserIntraction()
	{
		// disable user interaction
		if (getParent() != null)
		{
			// show progress bar
			mProgressDlg = LetsDialog.show(this.getParent(), getResources().getString(R.string.progressbartitle), true, false, listener);

		}
		else
		{
			// show progress bar
			mProgressDlg = LetsDialog.show(this, getResources().getString(R.string.progressbartitle), true, false, listener);

		}
	}

	/**
	 * Enables user interaction and removes the progess bar.
	 */
	public void enableUserInteraction()
	{
		// remove progress bar
		if (mProgressDlg != null && mProgressDlg.isShowing())
		{
			mProgressDlg.dismiss();

		}
	}

	private void setUpMap()
	{
		// The map is fetched only once. If getMap returns null, my-location and the pin are both
		// skipped, because addMarkers also checks mapview.
		if (mapview == null)
		{
			mapview = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
			if (mapview != null)
			{
				mapview.setMyLocationEnabled(true);

				mapview.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
				{

					@Override
					public void onInfoWindowClick(Marker marker)
					{

					}
				});

			}
		}

	}

	/**
	 * Adds a draggable pin at the current lat,long; dragging it looks up the address of the new position.
	 */

	private void addMarkers()
	{
		if (mapview != null)
		{
			// Clearing first keeps exactly one pin on the map, at the current lati and longi.
			mapview.clear();
			LatLng latLang = new LatLng(lati, longi);

			mapview.addMarker(new MarkerOptions().position(latLang).title("").snippet("").draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
			// Centres on the pin at zoom level 10 without animation.
			mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
			mapview.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
			{
				@Override
				public void onMarkerDragStart(Marker marker)
				{

				}

				@Override
				public void onMarkerDragEnd(Marker marker)
				{
					// The dropped position is looked up with the application context. lati and
					// longi change only if that lookup finds an address, so dragging to a spot
					// with none moves the pin but keeps the old coordinates and text.
					ArrayList<Double> passing = new ArrayList<Double>();
					passing.add(marker.getPosition().latitude);
					passing.add(marker.getPosition().longitude);
					Context context = ConfirmOnMapNewActivity.this.getApplicationContext();
					ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
					task.applicationContext = context;
					task.execute(passing);
				}

				@Override
				public void onMarkerDrag(Marker marker)
				{

				}
			});

		}
	}

	private class ReverseGeocodeLookupTask extends AsyncTask<ArrayList<Double>, Void, String>
	{

		/**
		 * Must be set before execute, because the platform Geocoder is built with it.
		 */
		protected Context	applicationContext;
		/**
		 * Remembers the coordinates being looked up, so onPostExecute can commit them together
		 * with the address they produced.
		 */
		private double		lookupLat, lookupLon;

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(ArrayList<Double>... params)
		{
			String foundaddress = "";
			ArrayList<Double> passed = params[0];
			double lat = passed.get(0);
			double lon = passed.get(1);
			lookupLat = lat;
			lookupLon = lon;
			try
			{

				// On the platform path, the first Address's lines are joined with ", ", so lines A
				// and B give "A, B". An empty list leaves the result as "", which onPostExecute
				// reports as a failure.
				if (Geocoder.isPresent())
				{ // use the platform geocoder when available, otherwise the web geocode api
					Geocoder gcd = new Geocoder(applicationContext, Locale.getDefault());
					List<Address> addresses = null;
					Address returnAddress = null;
					String LocAdd = "";
					addresses = gcd.getFromLocation(lat, lon, 1);

					if (addresses.size() > 0)
					{
						returnAddress = addresses.get(0);
						String localityString = "";
						for (Integer i = 0; i <= returnAddress.getMaxAddressLineIndex(); i++)
						{

							if (!localityString.equals(""))
							{
								localityString += ", ";
							}
							localityString += returnAddress.getAddressLine(i);

						}
						if (localityString != "")
						{

							LocAdd += localityString;

						}

						foundaddress += LocAdd;
						return foundaddress;
					}
				}
				else
				{
					foundaddress = autoCompleteForLocationSuggestion(lat, lon);
				}

				return foundaddress;
			}
			catch (Exception e)
			{
				foundaddress = autoCompleteForLocationSuggestion(lat, lon);
				e.printStackTrace();
			}

			return foundaddress;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Empty text and "No Address Found" both count as failures. A toast is shown, and the
			// coordinates and shown address are left as they were.
			if (result.length() == 0 || result.equals("No Address Found"))
			{
				Toast.makeText(ConfirmOnMapNewActivity.this, "Not getting the address from google.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				lati = lookupLat;
				longi = lookupLon;
				edAddress.setText(result);
			}

		}

	}

	private class Update_Public_Loc extends AsyncTask<String, Void, String>
	{
		private Context					mContext;
		private List<NameValuePair>		pairs;
		/**
		 * The error code parsed from the reply; only 1 counts as an accepted update.
		 */
		private int						errorcode;

		@Override
		protected String doInBackground(String... Urls)
		{
			String response;

			try
			{
				// Sends user id, address text, both coordinates, account type and the
				// multi-location flag as form fields.
				pairs.clear();
				pairs.add(new BasicNameValuePair("user_id", myPreferenceLets.getUserId()));
				pairs.add(new BasicNameValuePair("address", edAddress.getText().toString()));
				pairs.add(new BasicNameValuePair("lat", "" + String.valueOf(lati)));
				pairs.add(new BasicNameValuePair("long", "" + String.valueOf(longi)));
				pairs.add(new BasicNameValuePair("user_type", myPreferenceLets.getAccountType()));
				pairs.add(new BasicNameValuePair("multi_loc", myPreferenceLets.getMutiLoc()));

				Logger.error("Request...." + pairs.toString());
				response = new NetworkConnection().networkHit(pairs, "https://api.example/update_public_location.php");
				// A null reply leaves response null, and onPostExecute treats that as a failure.
				if (response != null)
				{
					Lets_Parser parser = new Lets_Parser();
					errorcode = parser.getErrorCode(response);
					// On success the location is written to the temporary profile preferences, the
					// home coordinates and the local profile record. The open-profile-tab flag is
					// cleared, so a later Done in this activity saves locally instead of uploading
					// again.
					if (errorcode == 1)
					{
						response = "success";
						myPreferenceLets.setOpenProfileTab(false);
						myPreference.setTempDefLoc(edAddress.getText().toString());
						myPreference.setTempDefLocLati("" + String.valueOf(lati));
						myPreference.setTempDefLocLongi("" + String.valueOf(longi));
						myPreferenceLets.setHomeLat("" + String.valueOf(lati));
						myPreferenceLets.setHomeLong("" + String.valueOf(longi));
						database.updateProfileHomeLatLong(myPreferenceLets.getUserId(), "" + String.valueOf(lati), "" + String.valueOf(longi), edAddress.getText().toString());
					}

					else
					{
						response = "internet_connection_error";// failed
					}
				}

			}
			catch (Exception e2)
			{
				e2.printStackTrace();
				response = "internet_connection_error";
			}
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			// pairs is created here on the main thread before doInBackground fills it. The
			// progress dialog shown here stays until onPostExecute dismisses it.
			pairs = new ArrayList<NameValuePair>();
			disableUserIntraction();
		}

		@Override
		protected void onPostExecute(String result)
		{
			enableUserInteraction();
			// Only "success" sets the confirm flag and finishes. "internet_connection_error" and
			// null both show the error toast and leave the screen open.
			if (result != null && result.equalsIgnoreCase("success"))
			{
				myPreferenceLets.setConfirmOnMapActivity(true);
				finish();
			}
			else
			{
				Toast.makeText(ConfirmOnMapNewActivity.this, getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			}

		}

	}

}
