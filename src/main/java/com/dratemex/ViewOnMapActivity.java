/*
 * Shows the signed-in user's friends as pins on a map and offers a search box that moves the map
 * to a chosen friend. onCreate binds the views, starts the shared location listener and launches
 * GetMapUser_Service. That task posts the user id, parses the friend list off the UI thread and
 * drops any friend whose id is stored as hidden in the local database. On success, onPostExecute
 * copies the result into listData, and setOverLay rebuilds the map's overlays: one per pin style
 * plus one for the current position. The search watcher filters listData into listSearchData for
 * SerachFavoriteAdapter, so a search typed before the task finishes matches nothing.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.HiddenUsersFromMapBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.CheckGpsIsOnOff;
import com.dratemex.location.MyLocation;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.utility.MapUserVisibilityToggleHelperClass;
import com.norvario.BalloonItemizedOverlay;
import com.norvario.MyItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs inside a TabGroupActivity parent, which onClick casts getParent() to. One listener serves
 * four buttons, and onClick tells them apart by identity.
 */
public class ViewOnMapActivity extends MapActivity implements View.OnClickListener {

	
	
	/**
	 * btnRemoveMember is bound to R.id.btn_done1 and shown as a remove-user icon, while the real
	 * btnDone is hidden in setUpAllViewVariables.
	 */
	private  Button btnBack, btnRemoveMember,btnDone, btnMoveOnCurrentLoc,btnSearchClose ;
	/**
	 * These overlay fields, and the ones declared below, are rebuilt on every setOverLay call,
	 * each with its own marker drawable.
	 */
	private MyItemizedOverlay itemizedOverlay,itemizedOverlay_current;
	private TextView tvTitle;
	private EditText edSearch;
	private ListView listSearch;
	
	
	private MapController mc;
	private MapView mapView;
	/**
	 * This is the live list returned by mapView.getOverlays(), so clearing it or adding to it
	 * changes what the map draws.
	 */
	private List<Overlay> mapOverlays;
	private Drawable drawable,drawable_current;
	private Drawable drawable2;
	private Drawable drawable_Female,offline_female_drawable,offline_male_drawable;
	private MyItemizedOverlay itemizedOverlay2,itemzesOverlayFemale,itemzesOverlayIdle_Female,
							  itemzesOverlayIdle_Male,itemzesOverlayOffline_Female,itemzesOverlayOffline_Male;
	private Typeface typeface;
	private LetsDialog mProgressDlg;
	private LetsPreference myPreference;
	private Core_Database database;

	/* Holds list of friends */
	private List<Friend_Is_chat> listData = new ArrayList<Friend_Is_chat>();
	/**
	 * Holds the entries of listData that match the search text; it is rebuilt on each text change
	 * and read directly by SerachFavoriteAdapter.
	 */
	private List<Friend_Is_chat> listSearchData = new ArrayList<Friend_Is_chat>();
	private Drawable drawable_idle_male,drawable_idle_female;
	
	private SerachFavoriteAdapter adapter1;
	private ImageLoaderNew imageLoader;
	private MyLocation myLocationListener;
	private MapUserVisibilityToggleHelperClass mapUserVisibilityToggleHelperClass;
	/**
	 * Scratch values overwritten for each friend inside the setOverLay loop; they carry no meaning
	 * between calls.
	 */
	private Double Lat, Long;
	private String Name,gender;
	private GeoPoint point1;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_on_map);

		// Set up all Variables
		setUpAllViewVariables();

		initialiseVariables();
		// The GPS prompt runs for every address type except 1, and onDestroy stops the listener
		// only for type 1.
		if(myPreference.getAddressType() != 1){
			/* check if gps is open or not */
			CheckGpsIsOnOff checkGps = new CheckGpsIsOnOff(getParent());
			checkGps.checkGPS();	
		}

		// Pins appear only after this task completes; until then the map shows no overlays from
		// this screen.
		new GetMapUser_Service().execute(myPreference.getUserId(),"lets_contacts_friends");
		
		
		// Set Up all click listener
		setUpAllClickListeners();
		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {

				// Visibility depends on the trimmed length, but matching below uses the raw
				// lowercase text as a substring. For example, "do" matches "John Doe" because
				// "john doe" contains "do".
				int textlength = edSearch.getText().toString().trim().length();
				if (textlength > 0) {
					listSearch.setVisibility(View.VISIBLE);
					btnSearchClose.setVisibility(View.VISIBLE);
					listSearchData.clear();
					for (int i = 0; i < listData.size(); i++) {

						// Business accounts are matched on their business name; all other accounts
						// on "first last".
						if (listData.get(i).getAccount_type().equalsIgnoreCase("business")) {

							if (listData.get(i).getBusinessName().toLowerCase().contains(edSearch.getText().toString().toLowerCase())) {
								listSearchData.add(listData.get(i));
							}
						} else {
							if ((listData.get(i).getFname() + " "+ listData.get(i).getLname()).toLowerCase().contains(edSearch.getText().toString().toLowerCase())) {
								listSearchData.add(listData.get(i));
							}
						}
					}

					// Inside this branch textlength is already above 0, so a new adapter is set on
					// every change, and a search with no matches shows an empty list.
					if (listSearchData != null && listSearchData.size() > 0 || textlength > 0) {

						adapter1 = new SerachFavoriteAdapter();
						listSearch.setAdapter(adapter1);
					}
				} else {

					// Empty or whitespace-only text hides both the result list and the clear
					// button.
					listSearch.setVisibility(View.GONE);
					btnSearchClose.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/*
	 * This method holds all views variables
	 */
	private void setUpAllViewVariables() {
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRemoveMember = (Button) findViewById(R.id.btn_done1);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnMoveOnCurrentLoc=(Button) findViewById(R.id.currentPosition);
		btnSearchClose = (Button) findViewById(R.id.clearText);
		tvTitle = (TextView) findViewById(R.id.title);
		edSearch = (EditText) findViewById(R.id.ed_Search);
		listSearch = (ListView) findViewById(R.id.listSearch);

		typeface = Typeface.createFromAsset(getAssets(),"font/Alphacrisp.ttf");
		mapView = (MapView) findViewById(R.id.mapview);
		// The controller is kept so that click handlers and setOverLay can animate and zoom the
		// map.
		mc = mapView.getController();
		mapOverlays = mapView.getOverlays();

		// Set Up all views var for this activity
		btnDone.setVisibility(View.GONE);
		btnRemoveMember.setVisibility(View.VISIBLE);
		// Text is cleared so only the remove-user background image shows on the button.
		btnRemoveMember.setText("");
		btnRemoveMember.setBackgroundResource(R.drawable.remove_user_mp);
		btnSearchClose.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.map));
		tvTitle.setTypeface(typeface);

	}
	

	/*
	 * Initialising Variables
	 */
	private void initialiseVariables() {
		
		// Shared helper instance; GetMapUser_Service hands it the parsed friend list before
		// filtering.
		mapUserVisibilityToggleHelperClass=MapUserVisibilityToggleHelperClass.getInstance();
		imageLoader=new ImageLoaderNew(this);
		myPreference=new LetsPreference(this);
		database = new Core_Database(this);
		/* Get Instance of Location Listener */
		myLocationListener = MyLocation.getInstance(getApplicationContext());
		// Started here so setOverLay and the current-position button have coordinates to read from
		// the shared listener.
		myLocationListener.startGPS();

	}

	/*
	 * Set up all clicl listener
	 */
	private void setUpAllClickListeners() {
		btnBack.setOnClickListener(this);
		btnRemoveMember.setOnClickListener(this);
		btnMoveOnCurrentLoc.setOnClickListener(this);
		btnSearchClose.setOnClickListener(this);

	}
	@Override
	protected void onResume() {

		super.onResume();
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}



	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		 // Runs after super.onDestroy(); for any address type other than 1 the listener is left
		 // running.
		 if(myPreference.getAddressType()== 1){
			   if(myLocationListener !=null){
					myLocationListener.stopLocationListening();
				}
		    }
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnBack)){

			hideKeyboard();
			finish();
			/* Navigate to remove member form map screen */
		}else if(v.equals(btnRemoveMember)){
			hideKeyboard();

			// The remove screen is opened as a child of the tab group and receives the logged-in
			// id under "loginUserId". The cast requires the parent to be a TabGroupActivity.
			Intent intentRemove=new Intent(getParent(),RemoveMemberFromMapActivity.class);
			intentRemove.putExtra("loginUserId", myPreference.getUserId());
			((TabGroupActivity) getParent()).startChildActivity("Remove_Mem",intentRemove);
			/* method to move on user current location */
		}else if(v.equals(btnMoveOnCurrentLoc)){

			// GeoPoint takes microdegrees, so a latitude of 12.971599 becomes 12971599 (the cast
			// truncates toward zero).
			mc.animateTo(new GeoPoint((int) (myLocationListener .getLat() * 1E6),(int) (myLocationListener .getLon() * 1E6)));
			/* search decselect method */
		}else if(v.equals(btnSearchClose)){
			// Setting empty text fires onTextChanged with length 0, which also hides the clear
			// button.
			edSearch.setText("");
			listSearch.setVisibility(View.GONE);
			hideKeyboard();
		}

	}

	
	
	/**
	 * Reads listSearchData directly rather than a copy. getItem returns the position, not the
	 * friend.
	 */
	private class SerachFavoriteAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		SerachFavoriteAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return listSearchData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call; convertView is not reused.
			final View view = inflater.inflate(R.layout.view_social_media_friends_row, null, false);
			ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
			TextView name = (TextView) view.findViewById(R.id.name);
			// The default avatar is forced only when all four conditions hold: rating below 3, a
			// "personal" account, and an image flag that is non-null and not "av". For example, a
			// personal friend with rating "2.5" and flag "ph" gets the default, while rating "3"
			// shows the photo.
			if(!(Float.valueOf(listSearchData.get(position).getRating()) < 3) || !listSearchData.get(position).getAccount_type().equalsIgnoreCase("personal") || listSearchData.get(position).isImageAvPh()==null || listSearchData.get(position).isImageAvPh().equalsIgnoreCase("av")){
			 // The thumbnail path is appended to the base URL and loaded at 80 by 80; an empty
			 // path falls back to the gendered default image.
			 if(listSearchData.get(position).getThumbimage().length() >0){
				imageLoader.DisplayBanner("https://api.example/" +listSearchData.get(position).getThumbimage(), imgView,80,80);
			}else{
				if(listSearchData.get(position).getGender().equalsIgnoreCase("female")){
					imgView.setImageResource(R.drawable.default_female);
				}
				else{
					imgView.setImageResource(R.drawable.default_male);
				}
				
			}
			}else{
				if(listSearchData.get(position).getGender().equalsIgnoreCase("female")){
					imgView.setImageResource(R.drawable.default_female);
				}
				else{
					imgView.setImageResource(R.drawable.default_male);
				}
			}
			if (listSearchData.get(position).getAccount_type().equalsIgnoreCase("business")) {
				name.setText(listSearchData.get(position).getBusinessName());
			} else {
				name.setText(listSearchData.get(position).getFname() + " "+ listSearchData.get(position).getLname());
			}

			view.setBackgroundResource(R.drawable.bgmid);
			// The position is stored as a tag so the click handler below knows which row was
			// tapped.
			view.setTag(position);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = (Integer) view.getTag();
					
					// Location type "1" uses the home coordinates, stored as strings, where an
					// empty string counts as 0.0. Otherwise the live latti/longti doubles are
					// used. Example: an empty home_lat centres at latitude 0.
					if(listSearchData.get(pos).getLocation_type().equals("1")){
						mc.animateTo(new GeoPoint((int) (((listSearchData.get(pos).getHome_lat().length()==0)?0.0:Double.valueOf(listSearchData.get(pos).getHome_lat())) * 1E6),(int) (((listSearchData.get(pos).getHome_long().length()==0)?0.0:Double.valueOf(listSearchData.get(pos).getHome_long())) * 1E6)));
					}
					
					else
					  {
						 mc.animateTo(new GeoPoint((int) (listSearchData.get(pos).getLatti() * 1E6),(int) (listSearchData.get(pos).getLongti() * 1E6)));
					  }

					// Clearing the text hides the result list through the text watcher.
					edSearch.setText("");
					hideKeyboard();
				}

			});
			return view;
		}

	}

	/* ===============  Method to set over lay on any given Lat Long  ==============  */
	
	private void setOverLay(){

		
	    // Hidden balloons are closed before the overlay list is cleared, because once cleared the
	    // old overlays can no longer be reached to close their popups.
	    if(listData!=null)
		{
			if(listData.size()>0)
			{
				hideOtherBalloons(mapView.getOverlays());
				mapOverlays.clear();
				
				
				// Drawables and overlays are recreated on each call. Each overlay is built with a
				// single marker, so each pin style needs its own overlay.
				drawable = getResources().getDrawable(R.drawable.user_green_icon);
				drawable_Female = getResources().getDrawable(R.drawable.femalepin);
			    drawable2 = getResources().getDrawable(R.drawable.business_user);
				drawable_idle_male = getResources().getDrawable(R.drawable.idle_malepin);
				drawable_idle_female = getResources().getDrawable(R.drawable.idle_femalepin);
				drawable_current = getResources().getDrawable(R.drawable.current_location_pin);
				offline_female_drawable = getResources().getDrawable(R.drawable.offline_female);
				offline_male_drawable=getResources().getDrawable(R.drawable.offline_male);
			
				itemizedOverlay = new MyItemizedOverlay(drawable,mapView,ViewOnMapActivity.this,false);
				itemizedOverlay2=new MyItemizedOverlay(drawable2, mapView,ViewOnMapActivity.this,false);
				itemizedOverlay_current=new MyItemizedOverlay(drawable_current, mapView,ViewOnMapActivity.this,false);
				itemzesOverlayFemale=new MyItemizedOverlay(drawable_Female, mapView,ViewOnMapActivity.this,false);
				itemzesOverlayIdle_Male=new MyItemizedOverlay(drawable_idle_male, mapView,ViewOnMapActivity.this,false);
				itemzesOverlayIdle_Female=new MyItemizedOverlay(drawable_idle_female, mapView,ViewOnMapActivity.this,false);
				itemzesOverlayOffline_Female=new MyItemizedOverlay(offline_female_drawable, mapView,ViewOnMapActivity.this,false);
				itemzesOverlayOffline_Male=new MyItemizedOverlay(offline_male_drawable, mapView,ViewOnMapActivity.this,false);
											
				// Each friend sits in its own try/catch, so bad data (for example a non-numeric
				// coordinate string) skips only that friend and the rest are still plotted.
				for (int i = 0; i < listData.size(); i++) {
					try {
						
					
						
					// With visibility 0 the coordinates depend on location type. Any other
					// visibility reads the home strings without the empty check, so an empty
					// home_lat throws and that friend is skipped by the catch.
					if(listData.get(i).getMapVisibillity()==0){
						if(listData.get(i).getLocation_type().equals("1")){
							  Lat =(listData.get(i).getHome_lat().length()==0)?0.0:Double.valueOf(listData.get(i).getHome_lat());
							  Long=(listData.get(i).getHome_long().length()==0)?0.0:Double.valueOf(listData.get(i).getHome_long());
						  }
						  else
						  {
							  Lat = listData.get(i).getLatti();
							  Long = listData.get(i).getLongti();
						  }
						
					}
					
					else
					 {
						 Lat =Double.valueOf(listData.get(i).getHome_lat());
						 Long = Double.valueOf(listData.get(i).getHome_long());
					 }
						
						Name = listData.get(i).getFname()+" "+listData.get(i).getLname();
						// Conversion to microdegrees: a latitude of 51.5074 becomes 51507400.
						point1 = new GeoPoint((int) (Lat * 1E6),(int) (Long * 1E6));
						
					
						// A missing or empty gender defaults to "male", which decides both the pin
						// colour and the gender field in the title.
						if(listData.get(i).getGender()!=null && listData.get(i).getGender().length()>0)
							gender=listData.get(i).getGender();
						else
							gender="male";
						
						
						// Every account type other than "personal" goes to the business overlay.
						// Its fields are joined by "@@" in a fixed order, and an empty image flag
						// becomes "ph".
						if(!listData.get(i).getAccount_type().equalsIgnoreCase("personal")){
								Friend_Is_chat fndObj=listData.get(i);
								OverlayItem overlayItem = new OverlayItem(point1,fndObj.getBusinessName()+"@@"+fndObj.getImage()+"@@"+fndObj.getId()+"@@"+fndObj.getRating()+"@@"+gender
																	+"@@"+ (("".equals(fndObj.isImageAvPh()))?"ph":fndObj.isImageAvPh())+"@@"+fndObj.getDob()+"@@"+fndObj.getCurrentBrAdd()+"@@"+fndObj.getBusinessEmail()+"@@"+fndObj.getCurrentBrPhone()+"@@"+fndObj.getWebAddress()+"@@"+fndObj.getManagerName()+"@@"+fndObj.getAboutMe()+"@@"+fndObj.getIsBlocked()+"@@"+fndObj.getMood()+"@@"+fndObj.getInterest()+"@@"+fndObj.getVisible_status()+"@@"+fndObj.getLname()+"@@"+fndObj.getTypeOfBusiness()+"@@"+fndObj.getAccount_type()
																	,"Business@@business@@nearBy");
								itemizedOverlay2.addOverlay(overlayItem);
						}
							
						else{
							// Personal items carry six "@@"-joined fields. A flag that is blank
							// after trimming becomes "ph".
							OverlayItem overlayItem = new OverlayItem(point1,Name+"@@"+listData.get(i).getImage()+"@@"+listData.get(i).getId()+"@@"+listData.get(i).getRating()+"@@"+gender+"@@"+((listData.get(i).isImageAvPh().trim().length()>0)?listData.get(i).isImageAvPh():"ph"),"Personal@@personal@@nearBy");
								// "idle" and "offline" select the idle or offline pin for the
								// friend's gender. Any other status uses the female pin, or the
								// green pin for everyone else.
								if(listData.get(i).getVisible_status().equals("idle")) {
									if(gender.equalsIgnoreCase("female")) {
										itemzesOverlayIdle_Female.addOverlay(overlayItem);
									}
									else {
										itemzesOverlayIdle_Male.addOverlay(overlayItem);
									}
								}
								else if(listData.get(i).getVisible_status().equals("offline")) {
									if(gender.equalsIgnoreCase("female")) {
										itemzesOverlayOffline_Female.addOverlay(overlayItem);
									}
									else {
										itemzesOverlayOffline_Male.addOverlay(overlayItem);
									}
								}
								else{
									if(gender.equalsIgnoreCase("female")) {
										itemzesOverlayFemale.addOverlay(overlayItem);
									}else {
										itemizedOverlay.addOverlay(overlayItem);
									}
								}
						}
						
						
									
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				
				// Set Current Location Balloon.....
				
				GeoPoint point_curr = new GeoPoint((int) (myLocationListener.getLat() * 1E6),(int) (myLocationListener.getLon() * 1E6));
				// The current-position item has a fixed title, and its snippet ends in "nearBy1"
				// rather than the friends' "nearBy".
				OverlayItem overlayItem = new OverlayItem(point_curr,"current_user@@current@@current@@3@@male","Personal@@personal@@nearBy1");
				itemizedOverlay_current.addOverlay(overlayItem);
												

				// Overlays are drawn in list order, so the current-position pin, added last, draws
				// above all friend pins.
				mapOverlays.add(itemizedOverlay2);
				mapOverlays.add(itemizedOverlay);
				mapOverlays.add(itemzesOverlayFemale);
				mapOverlays.add(itemzesOverlayIdle_Male);
				mapOverlays.add(itemzesOverlayIdle_Female);
				mapOverlays.add(itemzesOverlayOffline_Female);
				mapOverlays.add(itemzesOverlayOffline_Male);
				mapOverlays.add(itemizedOverlay_current);
				
				
				// The map centres on the user at zoom 15, not on the friends.
				mc.animateTo(new GeoPoint((int) (myLocationListener.getLat() * 1E6),(int) (myLocationListener.getLon() * 1E6)));
				mc.setZoom(15);

				
		
		}
		else 
		  {
			  // With an empty friend list only the current-position pin is drawn, and the map
			  // centres on it the same way.
			  hideOtherBalloons(mapView.getOverlays());
				mapOverlays.clear();
				drawable_current = getResources().getDrawable(R.drawable.current_location_pin);
				itemizedOverlay_current=new MyItemizedOverlay(drawable_current, mapView,ViewOnMapActivity.this,false);
				GeoPoint point_curr = new GeoPoint((int) (myLocationListener.getLat() * 1E6),(int) (myLocationListener.getLon() * 1E6));
				OverlayItem overlayItem = new OverlayItem(point_curr,"current_user@@current@@current@@3@@male","Personal@@personal@@nearBy1");
				itemizedOverlay_current.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlay_current);
				
				
				mc.animateTo(new GeoPoint((int) (myLocationListener.getLat() * 1E6),(int) (myLocationListener.getLon() * 1E6)));
				mc.setZoom(15);
		  }
		 }
  }
	
	/**
	 * Closes the open popup of any balloon overlay in the given list; other overlay types are
	 * ignored.
	 */
	private void hideOtherBalloons(List<Overlay> overlays) {

		for (Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?>) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}

	}

	// =======================Hide KeyBOard==============

	private void hideKeyboard() {

		// The token is taken from the search field's window, which is the window the keyboard is
		// attached to.
		IBinder binder = edSearch.getApplicationWindowToken();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(binder, 0);

	}

	/****
	 * This method is used to enable all views on ui thread
	 */
	private void enableUserInteraction() {

		// Does nothing when no dialog exists or when it is not showing.
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}

	
	/* ================================  Class for get Map User ====================================*/

	/**
	 * Get All Friends....
	 */

	private class GetMapUser_Service extends AsyncTask<String, Void, String> {

		
		/**
		 * These are filled on the background thread; fetchedList is read by onPostExecute only
		 * after doInBackground has returned.
		 */
		private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		private List<Friend_Is_chat> fetchedList = new ArrayList<Friend_Is_chat>();

		@Override
		protected String doInBackground(String... Urls) {
			
			try {
				pairs.clear();
				pairs.add(new BasicNameValuePair("user_id", Urls[0]));
				
				
				String response = new  NetworkConnection().networkHit(pairs,"https://api.example/get_all_friends.php");
				
				if(response != null)
				{
					Lets_Parser objParser=new Lets_Parser();					
					// An error code of 0 means the response holds friends. Any other code returns
					// "no_data" and leaves the current pins unchanged.
					if (0== objParser.getErrorCode(response)){
						// parse json and get friends list data 
					List <Friend_Is_chat>objList	=objParser.getViewMapResponse_Response_Parse(response,
							ViewOnMapActivity.this,"map_friends");
							
							
					
					List<HiddenUsersFromMapBean>hiddenUsersFromMapBeansList=database.getHiddenUsersListFromMap();
						// The visibility helper below receives objList, the full parsed list
						// including hidden friends. fetchedList gets only friends whose id matches
						// no hidden id, checked by a linear scan over the hidden list for each
						// friend.
						fetchedList.clear();
						if(hiddenUsersFromMapBeansList!=null && hiddenUsersFromMapBeansList.size()>0){
							// Skip friends the user has hidden from the map
							for (Friend_Is_chat friend_Is_chat:objList){

								boolean isHidden = false;
								for (int i = 0; i <hiddenUsersFromMapBeansList.size() ; i++) {
									if(friend_Is_chat.getId().equals(hiddenUsersFromMapBeansList.get(i).getHiddenUserId())){
										isHidden = true;
										break;
									}
								}
								if(!isHidden){
									fetchedList.add(friend_Is_chat);
								}
							}
						}
						else {

							// With no hidden users stored, every parsed friend is kept.
							fetchedList.addAll(objList);
						}


						/*********  Parsing complied *********/
					mapUserVisibilityToggleHelperClass.setFriend_is_chatList(objList);
						return "success";
						
						}	
					
					else{
						
						/*********  no data available *********/
						
						return "no_data";
					}
				  }
				
				
				} 

				catch (Exception e) {
					// Any exception, whether from the network, parsing or the database, falls
					// through to "fail".
					e.printStackTrace();
				}
			
			// Also reached when networkHit returns null.
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Only "success" replaces listData and redraws the map. "no_data" and "fail" keep the
			// previous pins and search data.
			enableUserInteraction();
			if(result.equals("success"))
			{
					listData.clear();
					listData.addAll(fetchedList);
					setOverLay();
				
			}
				
           }	
	}

}
