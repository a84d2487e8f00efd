/*
 * Shows a map centred on a coordinate passed in the intent extras, with a draggable pin, and keeps
 * a text field filled with the address of the chosen point. ReverseGeocodeLookupTask resolves
 * addresses through the platform Geocoder and falls back to a Google geocoding web request. It
 * replaces lati, longi and the address text only when it gets a usable address. Pressing Done
 * sends that shared state onward in one of three ways: back to the caller as a result intent, into
 * temporary preferences, or to the server via Update_Public_Loc. Update_Public_Loc also writes
 * preferences and the local database on success before finishing.
 */
package com.dratemex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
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

public class ConfirmOnMapActivity extends MapActivity implements View.OnClickListener {

	private MapView myMapView;
	private MapController myMapController;
	private MyLocationOverlay me = null;
	private Bundle bundle;
	private TextView title, edAddress;
	private Button btnBack;
	private Button btnDone;
	/**
	 * Coordinates in degrees, first parsed from the extras and later replaced only by a successful
	 * lookup, so Done sends the last resolved point rather than necessarily where the pin now
	 * sits.
	 */
	private Double lati;
	private Double longi;
	private GeoPoint defaultGeoPint;
	private Typeface typeface;
	/**
	 * fromTab defaults to false; isAddressUpdate starts true and, when false, makes the next
	 * CenterLocatio call skip its own lookup once before resetting itself to true.
	 */
	private boolean fromTab, isAddressUpdate  = true;
	private ProfileDataTempPreference myPreference;
	private Core_Database database;
	private LetsPreference myPreferenceLets;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_on_map);

		myMapView = (MapView) findViewById(R.id.mapview12);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		edAddress = (TextView) findViewById(R.id.address);
		title = (TextView) findViewById(R.id.title);
		bundle = getIntent().getExtras();
		database = new Core_Database(this);
		// The "lat" and "long" extras must be numeric strings; a missing or malformed one makes
		// these calls throw and onCreate fail.
		lati = Double.valueOf(bundle.getString("lat"));
		longi = Double.valueOf(bundle.getString("long"));
		// GeoPoint takes whole microdegrees, so degrees are scaled by 1E6 and truncated; for
		// example, a latitude of 12.5 gives 12499999.9975275, which truncates to 12499999.
		defaultGeoPint = new GeoPoint(
				(int) (lati * 1E6 - 0.0024725),
				(int) (longi * 1E6 + 0.0042515));
		myMapController = myMapView.getController();
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		fromTab = getIntent().getExtras().getBoolean("fromTab");
		myPreference = new ProfileDataTempPreference(this);
		myPreferenceLets = new LetsPreference(this);
		
		title.setText(getResources().getString(R.string.my_location));
		title.setTypeface(typeface);
		btnDone.setText(getResources().getString(R.string.done));
		myMapView.setTraffic(true);
		myMapController.setZoom(16);
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		// The "address" extra must be present; the sentinel "not_found" starts a lookup, while a
		// real address is shown as-is and clears the flag so the CenterLocatio call below does not
		// overwrite it with a lookup.
		if(!bundle.getString("address").equals("not_found")) {
			edAddress.setText(bundle.getString("address"));
			isAddressUpdate = false;
		}
		else {
			ArrayList<Double> passing = new ArrayList<Double>();
			passing.add(lati);
			passing.add(longi);
			ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
			// doInBackground hands this context to Geocoder, so it has to be assigned before
			// execute.
			task.applicationContext = this;
			task.execute(passing);			
		}
		CenterLocatio(defaultGeoPint);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// /For smoth move to particular locatio .. *****
	private void CenterLocatio(GeoPoint centerGeoPoint) {
		// Clearing first removes any earlier pin and location overlay, so repeated calls leave a
		// single pin on the map.
		myMapView.getOverlays().clear();
		myMapController.animateTo(centerGeoPoint);
		Drawable marker = getResources().getDrawable(R.drawable.pin);
		// The drawable needs bounds before the overlay can draw or hit-test it; draw later
		// re-anchors them with boundCenterBottom.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// Microdegree ints feed the overlay, while degree doubles feed the lookup; for example,
		// 12499999 becomes 12.499999.
		int lat = centerGeoPoint.getLatitudeE6();
		int lon = centerGeoPoint.getLongitudeE6();
		
		double lat1 = (double)(centerGeoPoint.getLatitudeE6()) / 1E6;
		double lon1 = (double)(centerGeoPoint.getLongitudeE6()) / 1E6;
		
		ArrayList<Double> passing = new ArrayList<Double>();
		passing.add(lat1);
		passing.add(lon1);
		Context context = getApplicationContext();		
	
		// Consumes the flag: a skipped lookup happens only once, and later calls look up again.
		if(isAddressUpdate) {	
			ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
			task.applicationContext = context;
			task.execute(passing);
		}
		else {
			isAddressUpdate = true;
		}
		myMapView.getOverlays().add(new SitesOverlay(marker, lat, lon));
		me = new MyLocationOverlay(this, myMapView);
		myMapView.getOverlays().add(me);
	}

	private GeoPoint getPoint(int lat, int lon) {
		return (new GeoPoint(lat, lon));
	}

    /**
     * Holds a single pin. While dragging, the item is removed from the list and the ImageView
     * R.id.drag1 follows the finger; on release, a new item is added at the drop point and an
     * address lookup starts.
     */
    private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
        private List<OverlayItem> items=new ArrayList<OverlayItem>();
        private Drawable marker=null;
        private OverlayItem inDrag=null;
        private ImageView dragImage=null;
        /**
         * The image offsets (half width, full height) put the drag image's bottom centre on the
         * point, and the touch offsets record where inside the pin the finger grabbed so the pin
         * does not jump.
         */
        private int xDragImageOffset=0;
        private int yDragImageOffset=0;
        private int xDragTouchOffset=0;
        private int yDragTouchOffset=0;

        public SitesOverlay(Drawable marker, int lat, int longitude) {
            super(marker);
            this.marker=marker;

            // The layout must contain this ImageView with a drawable set, otherwise the
            // intrinsic-size calls fail.
            dragImage=(ImageView)findViewById(R.id.drag1);
            xDragImageOffset=dragImage.getDrawable().getIntrinsicWidth()/2;
            yDragImageOffset=dragImage.getDrawable().getIntrinsicHeight();
            items.add(new OverlayItem(getPoint(lat, longitude), "UN",
                    "United Nations"));         
            // populate must follow every change to items so ItemizedOverlay re-reads size() and
            // createItem().
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return(items.get(i));
        }

        @Override
        public void draw(Canvas canvas, MapView mapView,
                                                boolean shadow) {
            super.draw(canvas, mapView, shadow);
            // Bounds set here take effect on later draws and hit tests, keeping the pin's bottom
            // centre on its point.
            boundCenterBottom(marker);
        }

        public int size() {
            return(items.size());
        }

        @Override
        protected final boolean onTap(int i) {
            // Taps on the pin are consumed with no action, so only dragging moves it.
            return(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event,
                                                                                                MapView mapView) {
            final int action=event.getAction();
            final int x=(int)event.getX();
            final int y=(int)event.getY();
            boolean result=false;

            // Each item's geo point is projected to screen pixels, and hitTest receives the touch
            // position relative to that pixel.
            if (action==MotionEvent.ACTION_DOWN) {
                for (OverlayItem item : items) {
                    Point p=new Point(0,0);
                    
                    myMapView.getProjection().toPixels(item.getPoint(), p);

                    if (hitTest(item, marker, x-p.x, y-p.y)) {
                        result=true;
                        inDrag=item;
                        // Removing the item hides the real pin while the drag image stands in for
                        // it; the break below is required because the list was just modified
                        // inside the for-each loop.
                        items.remove(inDrag);
                        populate();

                        // The touch offsets are zeroed so the drag image first lands exactly on
                        // the pin, then they are recorded.
                        xDragTouchOffset=0;
                        yDragTouchOffset=0;

                        setDragImagePosition(p.x, p.y);
                        dragImage.setVisibility(View.VISIBLE);

                        // For example, a finger at (210,305) on a pin drawn at (200,320) gives
                        // offsets (10,-15).
                        xDragTouchOffset=x-p.x;
                        yDragTouchOffset=y-p.y;
                        
                        break;
                    }
                }
            }
            else if (action==MotionEvent.ACTION_MOVE && inDrag!=null) {
                setDragImagePosition(x, y);
                result=true;
            }
            else if (action==MotionEvent.ACTION_UP && inDrag!=null) {
                dragImage.setVisibility(View.GONE);

                // Subtracting the grab offset turns the finger position back into the pin tip;
                // continuing the example, lifting at (310,405) drops the pin at pixel (300,420).
                GeoPoint pt=myMapView.getProjection().fromPixels(x-xDragTouchOffset,
                                                                                        y-yDragTouchOffset);
                String title = inDrag.getTitle();
                OverlayItem toDrop=new OverlayItem(pt, title,
                        inDrag.getSnippet());
                items.add(toDrop); 
                populate();
                
                // Converted to degrees for the lookup, which updates lati, longi and the text only
                // if it finds an address.
                double lat = (double)(pt.getLatitudeE6()) / 1E6;
                double lon = (double)(pt.getLongitudeE6()) / 1E6;
                
                ArrayList<Double> passing = new ArrayList<Double>();
                passing.add(lat);
                passing.add(lon);
                Context context = getApplicationContext();          
                ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
                task.applicationContext = context;
                task.execute(passing);

                // Clearing inDrag ends the drag, so later MOVE and UP events fall through to the
                // map.
                inDrag=null;
                result=true;
            }

            // Handled events return true; all others go to the default handling so the map can
            // still pan.
            return(result || super.onTouchEvent(event, mapView));
        }

        private void setDragImagePosition(int x, int y) {
            RelativeLayout.LayoutParams lp=
                    (RelativeLayout.LayoutParams)dragImage.getLayoutParams();

                // The margins place the image's top-left corner. For example, with image offsets
                // (20,40), touch offsets (10,-15) and the finger at (260,380), the margins are
                // (230,355). The layout params must be RelativeLayout params for the cast above to
                // work.
                lp.setMargins(x-xDragImageOffset-xDragTouchOffset,
                                                y-yDragImageOffset-yDragTouchOffset, 0, 0);
            dragImage.setLayoutParams(lp);
        }
    }
    /**
     * Returns the first formatted address, "No Address Found" for ZERO_RESULTS, or an empty string
     * for any other status or if the request or parsing throws.
     */
    private String autoCompleteForLocationSuggestion(double lat, double lon) {
		// The coordinates are joined into the query with Double's string form, and the request is
		// sent as a POST.
		String response_string = "";
		HttpClient http_client = new DefaultHttpClient();
		try {
			URI uri = null;
			uri = new URI(
					"https://maps.google.com/maps/api/geocode/json?latlng="
							+ lat + "," + lon + "&sensor=false");
			HttpContext http_context = new BasicHttpContext();
			HttpPost http_post = new HttpPost(uri);
			HttpResponse response = http_client.execute(http_post, http_context);
			HttpEntity http_entity = response.getEntity();
			JSONObject jsonObj = new JSONObject(EntityUtils.toString(http_entity));
			if (jsonObj.getString("status").equalsIgnoreCase("ok")) {
				JSONArray array = jsonObj.getJSONArray("results");
				// Only the first result is used; an "OK" status with an empty results array throws
				// here, and the method then returns an empty string.
				response_string = array.getJSONObject(0).getString(
						"formatted_address");

			} else if (jsonObj.getString("status").equalsIgnoreCase(
					"ZERO_RESULTS")) {
				response_string = "No Address Found";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client's connections are shut down on success and on error alike, since each
			// call creates its own client.
			http_client.getConnectionManager().shutdown();
		}
		return response_string;
	}
	/**
	 * An AsyncTask runs only once, so every lookup creates a new instance. When several lookups
	 * overlap, whichever finishes last sets the address.
	 */
	private class ReverseGeocodeLookupTask extends AsyncTask<ArrayList<Double>, Void, String> {	
		
		protected Context applicationContext;
		/**
		 * Written in doInBackground and read in onPostExecute, so a successful result is paired
		 * with the exact point it describes.
		 */
		private double lookupLat, lookupLon;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(ArrayList<Double>... params) {

			String foundAddress = "";
			ArrayList<Double> passed = params[0];
			double lat = passed.get(0);
			double lon = passed.get(1);
		
			lookupLat = lat;
			lookupLon = lon;
			List<Address> addresses = null;
			try {
				// Without a Geocoder the web request is used; any exception below, including a
				// failed getFromLocation, also falls back to it.
				if (Geocoder.isPresent()) {
					Geocoder geocoder = new Geocoder(applicationContext,
							Locale.getDefault());

					addresses = geocoder.getFromLocation(lat, lon, 1);

					if (addresses.size() > 0) {
						String addressLine = "";
						// All lines of the first address are joined with ", ", so "12 Main St" and
						// "Springfield" become "12 Main St, Springfield"; a max index of -1 means
						// the loop does not run.
						for (Integer i = 0; i <= addresses.get(0)
								.getMaxAddressLineIndex(); i++) {
							if (!addressLine.equals(""))
								addressLine += ", ";
							addressLine += addresses.get(0).getAddressLine(i);
						}
						if (addressLine != "")
							foundAddress += addressLine;
					}
				} else {
					foundAddress = autoCompleteForLocationSuggestion(lat, lon);
				}

			} catch (Exception IOE) {
				foundAddress = autoCompleteForLocationSuggestion(lat, lon);
				IOE.printStackTrace();
			}
			return foundAddress;

		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result or the sentinel means no usable address, so the previous coordinates
			// and text are kept.
			if( result.length() == 0 || result.equals("No Address Found"))
			{
				Toast.makeText(ConfirmOnMapActivity.this, "Not getting the address from google.", Toast.LENGTH_SHORT).show();
				return;
			}
			lati = lookupLat;
			longi = lookupLon;
			edAddress.setText(result);
		}

	}
	
	@Override
	public void onClick(View v) {
		// A fromTab launch with the open-profile flag set posts to the server; a fromTab launch
		// without it stores temporary preferences; any other launch returns a result.
		if (v.equals(btnDone)) {
			if(fromTab){
				if(myPreferenceLets.getOpenProfileTab()) {
					new Update_Public_Loc().execute();
				}
				else {
					myPreference.setTempDefLoc(edAddress.getText().toString());
					// String concatenation uses Double.toString, so 12.5 is stored as "12.5".
					myPreference.setTempDefLocLati(""+lati);
					myPreference.setTempDefLocLongi(""+longi);
					myPreferenceLets.setConfirmOnMapActivity(true);					
					finish();
				}
			}
			else {
				Intent intent = new Intent();
				intent.putExtra("lat", ""+lati);
				// The result key here is "longi", not the "long" key that onCreate reads.
				intent.putExtra("longi", ""+longi);
				intent.putExtra("address", edAddress.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else if (v.equals(btnBack)) {
			finish();
		}
	}
	
	/**
	 * update public location to the server
	 */
	private class Update_Public_Loc extends AsyncTask<String, Void, String> {

		private Context mContext;
		private List<NameValuePair> pairs;
		private int errorcode;

		@Override
		protected String doInBackground(String... Urls) {
			String s = null;
			try {
				// pairs is created in onPreExecute, which runs on the UI thread before this
				// method, so it is non-null here.
				pairs.clear();

				pairs.add(new BasicNameValuePair("user_id",myPreferenceLets.getUserId()));
				pairs.add(new BasicNameValuePair("address", edAddress.getText().toString()));
				pairs.add(new BasicNameValuePair("lat", ""+String.valueOf(lati)));
				pairs.add(new BasicNameValuePair("long", ""+String.valueOf(longi)));
				pairs.add(new BasicNameValuePair("user_type", myPreferenceLets.getAccountType()));
				pairs.add(new BasicNameValuePair("multi_loc", myPreferenceLets.getMutiLoc()));

				Logger.error("Request...." + pairs.toString());

				NetworkConnection connection = new NetworkConnection();
				s = connection.networkHit(pairs, "https://services.app-backend.example/update_public_location.php");

				// A null reply leaves s null, and onPostExecute shows the error toast; an error
				// code of 1 counts as success, and any other code is reported as a connection
				// error.
				if (s != null) {
					Lets_Parser parser = new Lets_Parser();
					errorcode = parser.getErrorCode(s);
					if (errorcode == 1) {
						s = "success";
						myPreferenceLets.setOpenProfileTab(false);
						
						// On success, the temporary preferences, home coordinates and database row
						// are all updated before the activity finishes.
						myPreference.setTempDefLoc(edAddress.getText().toString());
						myPreference.setTempDefLocLati(""+String.valueOf(lati));
						myPreference.setTempDefLocLongi(""+String.valueOf(longi));
						myPreferenceLets.setHomeLat(""+String.valueOf(lati));
						myPreferenceLets.setHomeLong(""+String.valueOf(longi));
						database.updateProfileHomeLatLong(myPreferenceLets.getUserId(), ""+String.valueOf(lati), ""+String.valueOf(longi), edAddress.getText().toString());
					} else {
						s = "internet_connection_error";
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				s = "internet_connection_error";
			}
			return s;

		}

		@Override
		protected void onPreExecute() {
			// The progress dialog blocks input until onPostExecute dismisses it.
			pairs = new ArrayList<NameValuePair>();
			disableUserIntraction();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before deciding, so it also closes when the update fails.
			enableUserInteraction();
			if (result != null && result.equalsIgnoreCase("success")) {
				myPreferenceLets.setConfirmOnMapActivity(true);
				finish();
			} else {				
				Toast.makeText(ConfirmOnMapActivity.this,
						getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private LetsDialog mProgressDlg;
	private void disableUserIntraction() {
		// When the activity is embedded in a parent activity, the dialog is shown against the
		// parent.
		if (getParent() != null)
			mProgressDlg = LetsDialog.show(getParent(), getResources().getString(R.string.progressbartitle), true, false,
					listener);
		else {
			mProgressDlg = LetsDialog.show(this, getResources().getString(R.string.progressbartitle), true, false, listener);
		}
	}

	public void enableUserInteraction() {
		// This check avoids dismissing a dialog that was never shown or is already closed.
		if (mProgressDlg != null && mProgressDlg.isShowing()) { 
			mProgressDlg.dismiss(); }
	}

	/**
	 * Cancelling the dialog runs this empty callback, so the update task keeps running and its
	 * onPostExecute still decides what happens.
	 */
	final DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
		}
	};

}
