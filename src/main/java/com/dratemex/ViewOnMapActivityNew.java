/*
 * Shows the signed-in user's friends as pins on a Google map and lets the user search them, open a
 * chat or open a profile from a pin. On start, a background task posts the user id to the server,
 * parses the friend list, drops users stored as hidden in the local database and hands the result
 * to the UI thread. The UI thread then copies it into listData, builds the map once and redraws
 * every pin. Each pin's title and snippet pack the friend's data into "@@"-separated tokens, which
 * the info window and click handlers split again by position. The search box filters listData into
 * listSearchData for a dropdown list whose rows move the camera.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.HiddenUsersFromMapBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.CheckGpsIsOnOff;
import com.dratemex.location.MyLocation;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.utility.MapUserVisibilityToggleHelperClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener itself, so onClick routes the header buttons by comparing the clicked
 * view with each button field.
 */
public class ViewOnMapActivityNew extends FragmentActivity implements
		OnClickListener {
	/**
	 * Scratch coordinates that addMarkers overwrites for each friend before building that friend's
	 * pin.
	 */
	private Double Lat;
	private Double Long;

	
	private Button btnBack, btnRemoveMember, btnSearchClose, btnDone, btnMoveOnCurrentLoc;

	private String Name;
	/**
	 * Rating shown by the last info window built; a parsed value of 0 is replaced by 3 before
	 * display.
	 */
	float rating;
	/**
	 * Stays null until the first successful fetch calls setUpMap, so addMarkers and the search-row
	 * clicks check it before use.
	 */
	private GoogleMap map;
	private LetsPreference myPreference;
	private ImageLoaderNew imageLoader;
	private LetsDialog mProgressDlg;
	private MapUserVisibilityToggleHelperClass mapUserVisibilityToggleHelperClass;


	private TextView tvTitle;

	
	private SerachFavoriteAdapter adapter1;
	/**
	 * Friends currently drawn on the map, replaced as a whole only when a fetch returns "success";
	 * search and marker lookups read from it.
	 */
	private List<Friend_Is_chat> listData = new ArrayList<Friend_Is_chat>();
	/**
	 * Matches for the current search text, rebuilt on each text change and read by
	 * SerachFavoriteAdapter by row position.
	 */
	private List<Friend_Is_chat> listSearchData = new ArrayList<Friend_Is_chat>();
	/**
	 * Collects each friend marker added by addMarkers; the own-location marker is not added to it.
	 */
	private Vector<Marker> vecMarkers = new Vector<Marker>();

	private ListView listSearch;

	private EditText edSearch;

	private MyLocation myLocationListener;
	/**
	 * Filled from the tokens of whichever marker's info window was built last, so they hold that
	 * marker's values until another window is built.
	 */
	String type;
	String showProfile="";
	String id, fname, gender, address, dob, email, mobile_no, web, isblocked, manager;	
	String about_me, mood, intrest, visibility_status,lname, type_of_business;
	private Core_Database database;

	private Typeface typeface;

	String image_url;

	/**
	 * Order matters: views are bound before listeners, and initialiseVariables must run before
	 * myPreference is read just below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_on_map_new);
		
		//implementation of all view variable
		setUpAllViewVariables();
		
		//all the variable initialised here
		initialiseVariables();
		
		// Address type 1 skips the GPS prompt here; onDestroy uses the same value to decide
		// whether to stop location updates.
		if(myPreference.getAddressType()!=1){
			new CheckGpsIsOnOff(getParent()).checkGPS();
		}
		

		// Only the first argument, the user id, is read by the task; the second string is passed
		// but not used.
		new GetMapUser_Service().execute(myPreference.getUserId(),"lets_contacts_friends");

		//setting up all click listener
		setUpAllClickListeners();
		// Filtering runs on every change rather than after editing, so each keystroke rebuilds
		// listSearchData and a new adapter.
		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {
				// Length is measured on trimmed text, so input of only spaces hides the list; the
				// matching itself uses the untrimmed text.
				int textlength = edSearch.getText().toString().trim().length();
				if (textlength > 0) {
					listSearch.setVisibility(View.VISIBLE);
					btnSearchClose.setVisibility(View.VISIBLE);
					listSearchData.clear();
					for (int i = 0; i < listData.size(); i++) {
						// Business accounts are matched on their business name, others on "first
						// last"; both sides are lower-cased, so typing "CAF" matches a business
						// named "Corner Cafe".
						if (listData.get(i).getAccount_type().equalsIgnoreCase("business")) {
							
							if (listData.get(i).getBusinessName().toLowerCase()
									.contains(edSearch.getText().toString().toLowerCase())) {
								listSearchData.add(listData.get(i));
							}
						} else {
							if ((listData.get(i).getFname() + " " + listData.get(i).getLname())
									.toLowerCase().contains(edSearch.getText().toString().toLowerCase())) {
								listSearchData.add(listData.get(i));
							}
						}
					}
					// Once text is non-blank this always sets a new adapter, so an empty match
					// list still replaces the old rows with an empty list.
					if ((listSearchData != null && listSearchData.size() > 0) || textlength > 0) {
						adapter1 = new SerachFavoriteAdapter();
						listSearch.setAdapter(adapter1);
					}
				} else {
					// Clearing the box, including from btnSearchClose or a row click, lands here
					// and hides both the list and the close button.
					listSearch.setVisibility(View.GONE);
					btnSearchClose.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	
	
	
	
	/**
	 * Binds the header, search box and list views and sets the header's starting state; the
	 * remove-member button is turned into an icon-only button.
	 */
	private void setUpAllViewVariables() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRemoveMember = (Button) findViewById(R.id.btn_done1);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnMoveOnCurrentLoc = (Button) findViewById(R.id.currentPosition);
		btnSearchClose = (Button) findViewById(R.id.clearText);
		tvTitle = (TextView) findViewById(R.id.title);
		edSearch = (EditText) findViewById(R.id.ed_Search);
		listSearch = (ListView)findViewById(R.id.listSearch);
		
		// Loads the header font from the app's assets; the call throws if the asset path is not
		// found.
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		
		btnDone.setVisibility(View.GONE);
		btnRemoveMember.setVisibility(View.VISIBLE);
		btnRemoveMember.setText("");
		btnRemoveMember.setBackgroundResource(R.drawable.remove_user_mp);
		btnSearchClose.setVisibility(View.GONE);
		
		tvTitle.setText(getResources().getString(R.string.map));
		tvTitle.setTypeface(typeface);
	}




	/**
	 * all the variable initialised here like .., objects..
	 */
	private void initialiseVariables() {
		// The visibility helper is a shared singleton, so the list stored in it by the fetch task
		// outlives this activity.
		mapUserVisibilityToggleHelperClass = MapUserVisibilityToggleHelperClass.getInstance();
		imageLoader = new ImageLoaderNew(this);
		myPreference = new LetsPreference(this);
		database = new Core_Database(this);
		// Location updates start here and are stopped in onDestroy only for address type 1;
		// addMarkers reads the last fix from this listener.
		myLocationListener = MyLocation.getInstance(getApplicationContext());
		myLocationListener.startGPS();
	}
	
	
	/**
	 * set up all click listeners
	 */
	private void setUpAllClickListeners(){
		// btnDone is hidden at setup and gets no listener.
		btnBack.setOnClickListener(this);
		btnRemoveMember.setOnClickListener(this);
		btnMoveOnCurrentLoc.setOnClickListener(this);
		btnSearchClose.setOnClickListener(this);
	}



	@Override
	protected void onResume() {
		super.onResume();		
	}


	/**
	 * Stops location updates only when the address type is 1.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myPreference.getAddressType() == 1 && myLocationListener != null){
			myLocationListener.stopLocationListening();
		}

	}


	/**
	 * The remove-member screen is started through the parent TabGroupActivity, so this activity
	 * must run inside that tab group or the cast fails.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(btnBack)){
			//hiding the keyboard
			hideKeyboard();
			finish();
		}else if (v.equals(btnRemoveMember)) {
			//hidding the keyboard
			hideKeyboard();
			Intent intent = new Intent(getParent(), RemoveMemberFromMapActivity.class);
			intent.putExtra("loginUserId", myPreference.getUserId());
			((TabGroupActivity) getParent()).startChildActivity("Remove_Mem", intent);
		}else if (v.equals(btnMoveOnCurrentLoc)) {
			// no action
		}else if(v.equals(btnSearchClose)){
			// Clearing the text also fires the watcher, which hides the list and close button
			// again.
			edSearch.setText("");
			listSearch.setVisibility(View.GONE);
			//hidding the keyboard
			hideKeyboard();
		}
		
		
	}

	





	
	
	
	/**
	 * Rebuilds every pin from listData: clears the map, adds one pin per friend that can be
	 * placed, then adds the own-location pin and centres the camera on it at zoom 10. Does nothing
	 * while map is null.
	 */
	private void addMarkers() {

		if (map != null) {
			// Clearing first removes old pins, so repeated fetches do not stack duplicates on the
			// map.
			map.clear();
			if (listData != null) {

				if (listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						// Each friend is wrapped on its own, so a bad coordinate or null field
						// drops only that friend's pin and the loop goes on to the next one.
						try {
							// With map visibility 0, location type "1" uses the home coordinates,
							// where an empty string becomes 0; any other type uses the numeric
							// latitude and longitude.
							if(listData.get(i).getMapVisibillity()==0){
								
								if(listData.get(i).getLocation_type().equals("1")){
									Lat = listData.get(i).getHome_lat().length()==0?0:Double.valueOf(listData.get(i).getHome_lat());
									Long = listData.get(i).getHome_long().length()==0?0:Double.valueOf(listData.get(i).getHome_long());
								}else{
									Lat = listData.get(i).getLatti();
									Long = listData.get(i).getLongti();
								}
							}else{
								// For non-zero visibility the home coordinates are parsed
								// directly; an empty string throws here and the catch skips that
								// friend.
								Lat = Double.valueOf(listData.get(i).getHome_lat());
								Long = Double.valueOf(listData.get(i).getHome_long());
							}
							Name = listData.get(i).getFname() + " " + listData.get(i).getLname();
							// A missing gender falls back to "male", and that value goes into the
							// pin title as token 4.
							if (listData.get(i).getGender() != null && listData.get(i).getGender().length() > 0) {
								gender = listData.get(i).getGender();
							} else {
								gender = "male";
							}
							// Any account type other than "personal" gets the long business title
							// of 19 tokens: name, image, id, rating, gender, image flag, then dob,
							// address, email, phone, web, manager, about, blocked, mood, interest,
							// status, last name, business type and account type.
							if (!listData.get(i).getAccount_type().equalsIgnoreCase("personal")) {
								final Friend_Is_chat friend_Is_chat = listData.get(i);
								LatLng latLang = new LatLng(Lat, Long);
								// An empty image flag is stored as "ph", so token 5 is never
								// blank; getInfoWindow reads tokens 6 to 18 only for business
								// snippets.
								Marker marker = map.addMarker(new MarkerOptions()
								.position(latLang)
								.title(friend_Is_chat.getBusinessName() + "@@"+ friend_Is_chat.getImage() + "@@"
										+ friend_Is_chat.getId()+ "@@" + friend_Is_chat.getRating()
										+ "@@"+gender+"@@"	+("".equals(friend_Is_chat.isImageAvPh()) ? "ph" : friend_Is_chat.isImageAvPh())
										+ "@@"+ friend_Is_chat.getDob() + "@@"+ friend_Is_chat.getCurrentBrAdd()
										+ "@@"+ friend_Is_chat.getBusinessEmail() + "@@"+ friend_Is_chat.getCurrentBrPhone()
										+ "@@"+ friend_Is_chat.getWebAddress() + "@@"+ friend_Is_chat.getManagerName()
										+ "@@"+ friend_Is_chat.getAboutMe() + "@@"+ friend_Is_chat.getIsBlocked()
										+ "@@"+ friend_Is_chat.getMood() + "@@"+ friend_Is_chat.getInterest()
										+ "@@"+ friend_Is_chat.getVisible_status()+"@@"+ friend_Is_chat.getLname()
										+ "@@"+ friend_Is_chat.getTypeOfBusiness()+ "@@"+ friend_Is_chat.getAccount_type())
										.snippet("Business@@business@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.business_user)));
								vecMarkers.add(marker);
							} else {
								// Personal pins all carry the same six-token title
								// "name@@image@@id@@rating@@gender@@flag" and snippet; the
								// branches differ only in the icon, chosen by status and gender.
								if (listData.get(i).getVisible_status().equals("idle")) {
									if(listData.get(i).getGender().equalsIgnoreCase("female")){
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"	+ listData.get(i).getId() + "@@" + listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.femalepin)));
										vecMarkers.add(marker);
									}else{
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"+ listData.get(i).getId() + "@@"+ listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.business_user)));
										vecMarkers.add(marker);
									}
								} else if (listData.get(i).getVisible_status().equals("offline")) {
									// For offline friends the non-female icon is idle_malepin,
									// while the idle and other branches use business_user for the
									// same case.
									if(listData.get(i).getGender().equalsIgnoreCase("female")){
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"+ listData.get(i).getId() + "@@"+ listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.femalepin)));
										vecMarkers.add(marker);
									}else{
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"+ listData.get(i).getId() + "@@"+ listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.idle_malepin)));
										vecMarkers.add(marker);
									}
									
								} else {
									if(listData.get(i).getGender().equalsIgnoreCase("female")){
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"+ listData.get(i).getId() + "@@"+ listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.femalepin)));
										vecMarkers.add(marker);
									}else{
										LatLng latLang = new LatLng(Lat, Long);
										Marker marker = map.addMarker(new MarkerOptions()
										.position(latLang)
										.title(Name
												+ "@@"	+ listData.get(i).getImage() + "@@"+ listData.get(i).getId() + "@@"+ listData.get(i).getRating() + "@@"+gender+"@@"+ (listData.get(i).isImageAvPh().trim().length() > 0 ? listData.get(i).isImageAvPh(): "ph"))
												.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.business_user)));
										vecMarkers.add(marker);
									}
								}
							}
						} catch (Exception e) {
							// The exception is only logged; no marker is added for that friend.
							e.printStackTrace();
						}
					} // end for

					// Own pin: its title puts "current" in the id slot, so friendOf finds no
					// friend for it and its taps do nothing.
					LatLng latLang = new LatLng(myLocationListener.getLat(), myLocationListener.getLon());
					map.addMarker(new MarkerOptions().position(latLang).title("current_user@@current@@current@@3@@male")
							.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_pin)));
					// Camera goes to the device position, not to any friend, whether or not the
					// list is empty.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
				} else {
					LatLng latLang = new LatLng(myLocationListener.getLat(), myLocationListener.getLon());
					map.addMarker(new MarkerOptions().position(latLang).title("current_user@@current@@current@@3@@male")
							.snippet("Personal@@personal@@nearBy").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_pin)));
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
				}

			}
		}
	}

	

	/**
	 * Fetches the friend list off the UI thread and returns a status string: "success" when
	 * parsed, "no_data" for a non-zero error code, "fail" for a null response or any exception.
	 */
	private class GetMapUser_Service extends AsyncTask<String, Void, String> {

		/**
		 * Request parameters, rebuilt on each run; each task instance is executed once.
		 */
		private List<NameValuePair>	pairs;
		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work on the UI thread.
		 */
		private List<Friend_Is_chat> fetched = new ArrayList<Friend_Is_chat>();
		public GetMapUser_Service(){
			pairs = new ArrayList<NameValuePair>();
		}
		@Override
		protected String doInBackground(String... Urls) {
			NetworkConnection connection;
			try {	
				// Only user_id is sent; the extra execute argument in Urls[1] is not used.
				pairs.clear();
				pairs.add(new BasicNameValuePair("user_id", Urls[0]));
				connection = new NetworkConnection();
				String response = connection.networkHit(pairs,
						"https://services.mapchat.example/get_all_friends.php");
				// A null response skips the parsing block and falls through to "fail".
				if (response != null) {
					Lets_Parser parserObj = new Lets_Parser();

					// An error code of 0 means the server call worked; any other code returns
					// "no_data" and leaves the map unchanged.
					if (parserObj.getErrorCode(response) == 0) {//success
						List<Friend_Is_chat> objList = parserObj
								.getViewMapResponse_Response_Parse(response,
										ViewOnMapActivityNew.this,"map_friends");

						// Hidden users come from the local database, so hiding takes effect on the
						// next fetch without a server change.
						List<HiddenUsersFromMapBean> hiddenUsersFromMapBeansList =
								database.getHiddenUsersListFromMap();

						fetched.clear();

						//here check to remove the friends from the objList
						//that has to be hidden from the map
						if(hiddenUsersFromMapBeansList != null && hiddenUsersFromMapBeansList.size() > 0){
							// Each friend is kept unless its id equals some hidden entry's id;
							// with n friends and m hidden ids this takes up to n*m comparisons.
							for(Friend_Is_chat friend_Is_chat : objList){
								boolean hidden = false;
								for(int i = 0; i < hiddenUsersFromMapBeansList.size(); i++){
									if(friend_Is_chat.getId().equals(hiddenUsersFromMapBeansList.get(i).getHiddenUserId())){
										hidden = true;
										break;
									}
								}
								if(!hidden){
									fetched.add(friend_Is_chat);
								}
							}

						}else{
							// With no hidden users, every parsed friend is kept.
							fetched.addAll(objList);
						}
						//--------------------------------------------------

						//adding the whole list to the mapUserVisibilityToggleHelperClass
						mapUserVisibilityToggleHelperClass.setFriend_is_chatList(objList);
						//--------------------------------------

						return "success";
					}else {
						// The non-zero error code path returns before the helper list is set, so
						// the helper keeps its old list.
						return "no_data";
					}
				} 
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on a null response or after any exception in the try block.
			return "fail";
		}
		/**
		 * Runs on the UI thread; the dialog is dismissed whatever the result, but listData and the
		 * map change only on "success".
		 */
		@Override
		protected void onPostExecute(String result) {

			enableUserInteraction();

			// setUpMap must run before addMarkers, since addMarkers does nothing while map is
			// null.
			if (result.equals("success")) {		
				listData.clear();
				listData.addAll(fetched);
				setUpMap();
				addMarkers();
			} 

		}

	}

	/**
	 * Hides the soft keyboard for the window that holds the search box; used before leaving the
	 * screen or after picking a search result.
	 */
	private void hideKeyboard(){
		IBinder binder = edSearch.getApplicationWindowToken();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(binder, 0);
	}

	/**
	 * Dismisses the progress dialog if one is shown; mProgressDlg is not assigned in this
	 * activity, so the null check keeps this from failing.
	 */
	private void enableUserInteraction(){
		if(mProgressDlg != null && mProgressDlg.isShowing()){
			mProgressDlg.dismiss();
		}

	}


	/**
	 * here we set up the map
	 */

	private void setUpMap() {
		// Builds the map and its listeners only once; if getMap returns null, the next successful
		// fetch tries again.
		if (map == null) {
			final String user_id = new LetsPreference(ViewOnMapActivityNew.this).getUserId();
			// The map comes from the fragment in the layout; if that fragment is missing, the cast
			// result is null and getMap throws.
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map1)).getMap();

			// check if map is created successfully or not
			if (map != null) {
				//we are doing this as to show my location
				map.setMyLocationEnabled(true);

				// Tapping the info window saves the friend to the local chat list, then opens a
				// chat with that friend.
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker item) {

						// isPause is reset before every chat or profile launch from the map.
						LetsConstant.isPause=false;
						Friend_Is_chat friend_Is_chat;

						item.getSnippet().split("@@");

						String described = item.getTitle();
						String[] token1 = described.split("@@");
						// Own and unmatched pins give null, so their info window taps return
						// without starting a chat.
						friend_Is_chat = friendOf(item);
						if (friend_Is_chat == null) {
							return;
						}
						database.saveChatFriends(friend_Is_chat);

						Intent intent = new Intent(ViewOnMapActivityNew.this, ChatActivity.class);
						intent.putExtra("sender_id", user_id);
						intent.putExtra("receiver_id", friend_Is_chat.getId());
						intent.putExtra("from", "map");
						// The receiver name is title token 0, which is the business name for
						// business pins and "first last" for personal pins.
						intent.putExtra("receiverName", token1[0]);
						intent.putExtra("threadrun", true);
						// Request code 250 marks chats started from the map; the same code is used
						// by the chat icon inside the info window.
						startActivityForResult(intent, 250);

					}
				});

				// Draws a custom balloon for each pin in place of the default window.
				map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(final Marker item) {
						// Returning null for the own pin and unmatched pins makes the map fall
						// back to getInfoContents, which also returns null, so the default window
						// is shown.
						final Friend_Is_chat friend_Is_chat = friendOf(item);
						if (friend_Is_chat == null) {
							return null;
						}
						ContextThemeWrapper cw = new ContextThemeWrapper( ViewOnMapActivityNew.this, R.style.Transparent);

						// Getting view from the layout file balloon_overlay
						LayoutInflater inflater = (LayoutInflater) cw
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = inflater.inflate(R.layout.balloon_overlay,
								null);

						final TextView title = ((TextView) v.findViewById(R.id.balloon_item_title));
						final TextView snippet = ((TextView) v.findViewById(R.id.balloon_item_snippet));
						final RatingBar ratingBar = ((RatingBar) v
								.findViewById(R.id.ratingbar));
						ImageView img = (ImageView) v
								.findViewById(R.id.thumbNail);
						final ImageView imageview2 = ((ImageView) v.findViewById(R.id.imageview2));
						final RelativeLayout rel_layout = (RelativeLayout)v.findViewById(R.id.balloon_main_layout);
						ImageView close = (ImageView)v.findViewById(R.id.chat_img_button);


						// Snippet tokens are account type then "nearBy", so snipet[1] is
						// "personal" or "business" and snipet[2] is "nearBy" for every pin
						// addMarkers builds.
						String[] snipet = item.getSnippet().split("@@");
						String[] itemArray = item.getTitle().split("@@");

						// A title starting with "address" shows only its second token as wrapped
						// text and hides the rating, images and chat icon.
						if(itemArray[0].equalsIgnoreCase("address")){

							title.setText(itemArray[1]);
							title.setSingleLine(false);


							ratingBar.setVisibility(View.GONE);
							img.setVisibility(View.GONE);
							snippet.setVisibility(View.GONE);
							close.setVisibility(View.GONE);
							imageview2.setVisibility(View.GONE);

						}else{

							// These are written to activity fields, so the image click handler
							// reads showProfile as set by the most recently built window.
							type = snipet[1];
							showProfile = snipet[2];
							id= itemArray[2];

							title.setVisibility(View.VISIBLE);
							fname = itemArray[0];
							image_url = itemArray[1];
							gender = itemArray[4];


							// Only business titles have tokens 6 to 18; reading them for a
							// six-token personal title would go out of range.
							if(type.equalsIgnoreCase("business")){

								dob = itemArray[6];
								address = itemArray[7];
								email = itemArray[8];
								mobile_no = itemArray[9];
								web = itemArray[10];
								manager = itemArray[11];
								about_me = itemArray[12];
								isblocked= itemArray[13];
								mood=itemArray[14];
								intrest=itemArray[15];
								visibility_status = itemArray[16];
								lname = itemArray[17];
								type_of_business=itemArray[18];

							}

							title.setText(fname);

							// Example: a personal title "First Last@@pic.png@@42@@0@@female@@ph"
							// gives name "First Last", id "42" and rating 0, which becomes 3
							// below.
							rating = Float.valueOf(itemArray[3]);

							// A zero rating is shown as 3 stars.
							if(rating==0.0){

								rating=3;
							}

							Log.e("the val of the rating", "-------------------"+rating);
							ratingBar.setRating(rating);

							// Personal pins with rating up to 3 and an image flag other than "av"
							// show a default picture by gender; the example above, with rating 3
							// and flag "ph", shows default_female.
							if(rating<=3&&snipet[1].equalsIgnoreCase("personal")&&!itemArray[5].equalsIgnoreCase("av")){

								if(itemArray[4]!=null&&itemArray[4].toString().equalsIgnoreCase("female")){

									img.setImageResource(R.drawable.default_female);

								}else{							

									img.setImageResource(R.drawable.default_male);
								}

							}else{

								// Otherwise the image path from title token 1 is loaded from the
								// server at 150 by 150.
								imageLoader.DisplayBanner("https://services.mapchat.example/"+itemArray[1], img, 150, 150);
							}
						}

						// Empty listener on the balloon's root layout; it performs no action.
						rel_layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});

						// The chat icon opens the same chat as tapping the window, using the name
						// shown in the balloon as receiverName.
						close.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {

								LetsConstant.isPause=false;	
								Intent intent = new Intent(ViewOnMapActivityNew.this, ChatActivity.class);
								intent.putExtra("sender_id", user_id);
								intent.putExtra("receiver_id", friend_Is_chat.getId());
								intent.putExtra("from", "map");
								intent.putExtra("receiverName", title.getText().toString());
								intent.putExtra("threadrun", true);
								startActivityForResult(intent, 250);
							}
						});

						// Opens the friend's profile only when the pin's snippet ended in
						// "nearBy"; both branches pass the same friend object.
						img.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {

								if(showProfile != null&&showProfile.equals("nearBy")){
									LetsConstant.isPause=false;															
									Intent intentReq = new Intent(ViewOnMapActivityNew.this,
											OtherUserProfileActivityTemp.class);

									if (friend_Is_chat != null) {
										intentReq.putExtra("user_data",
												friend_Is_chat);
										startActivity(intentReq);
									} else {
										intentReq.putExtra("user_data",
												friend_Is_chat);
										startActivity(intentReq);
									}
								}	
							}
						});

						// Wrap-content size with no gravity lets the balloon take the size of its
						// inflated layout.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.NO_GRAVITY;
						v.setLayoutParams(params);

						// Returning the view containing InfoWindow contents
						return v;

					}

					// Returning null here too means a pin whose getInfoWindow returns null gets
					// the map's default window.
					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
				});
			}
		}
	}


	/**
	 * The friend a marker stands for, by the id its title carries third; null for the own marker.
	 * (Skipped friends and the own marker make a marker's index differ from its friend's.)
	 */
	private Friend_Is_chat friendOf(Marker item) {
		String[] title = item.getTitle().split("@@");
		for (Friend_Is_chat friend : listData) {
			// Titles with fewer than three tokens never match, so they also give null.
			if (title.length > 2 && friend.getId().equals(title[2])) {
				return friend;
			}
		}
		return null;
	}

	/**
	 * Adapter for the search dropdown; it reads listSearchData directly, so a new adapter is set
	 * whenever that list is rebuilt.
	 */
	private class SerachFavoriteAdapter extends BaseAdapter {
		private final LayoutInflater	inflater;

		/**
		 * Uses the activity's inflater, so rows get the activity theme.
		 */
		SerachFavoriteAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Row count follows listSearchData, which the text watcher clears and refills before
			// setting this adapter.
			return listSearchData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the friend; callers must index listSearchData themselves.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew and convertView is not reused, so scrolling a long list
			// inflates a view per row shown.
			final View view = inflater.inflate(R.layout.view_social_media_friends_row,null,false);
			ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
			TextView name = (TextView) view.findViewById(R.id.name);

			// Personal friends rated below 3 with an image flag other than "av" get a default
			// picture by gender; this test is strictly below 3, unlike the info window's up-to-3
			// test.
			if(Float.valueOf(listSearchData.get(position).getRating())<3&&listSearchData.get(position).getAccount_type().equalsIgnoreCase("personal")&&listSearchData.get(position).isImageAvPh()!=null&&!listSearchData.get(position).isImageAvPh().equalsIgnoreCase("av")){
				if(listSearchData.get(position).getGender().equalsIgnoreCase("female")){
					imgView.setImageResource(R.drawable.default_female);

				}else{
					imgView.setImageResource(R.drawable.default_male);
				}

			}else{
				// An empty thumbnail path also falls back to the default picture by gender instead
				// of loading from the server.
				if(listSearchData.get(position).getThumbimage().length() > 0){
					imageLoader.DisplayBanner("https://services.mapchat.example/" + listSearchData.get(position).getThumbimage(),imgView, 80, 80);
				}else{
					if(listSearchData.get(position).getGender().equalsIgnoreCase("female")){
						imgView.setImageResource(R.drawable.default_female);

					}else{
						imgView.setImageResource(R.drawable.default_male);
					}

				}
			}
			// The row label follows the same rule as the search match: business name for business
			// accounts, "first last" otherwise.
			if (listSearchData.get(position).getAccount_type().equalsIgnoreCase("business")) {
				name.setText(listSearchData.get(position).getBusinessName());
			} else {
				name.setText(listSearchData.get(position).getFname() + " " + listSearchData.get(position).getLname());
			}
			view.setBackgroundResource(R.drawable.bgmid);

			// The position is stored in the tag so the click handler reads the row this view was
			// built for.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads listSearchData at click time, so the list must not have changed since
					// this row was built.
					int pos = (Integer) view.getTag();

					// Uses the same coordinate rule as addMarkers for visibility 0: location type
					// "1" uses home coordinates with empty strings as 0, others use latitude and
					// longitude.
					if(listSearchData.get(pos).getLocation_type().equals("1")){

						if (map != null) {
							LatLng latLang = new LatLng(listSearchData.get(pos).getHome_lat().length()==0?0:Double.valueOf(listSearchData.get(pos).getHome_lat()),
									listSearchData.get(pos).getHome_long().length()==0?0:Double.valueOf(listSearchData.get(pos).getHome_long()));
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
						}
					}else{
						if (map != null) {
							LatLng latLang = new LatLng(listSearchData.get(pos).getLatti(),
									listSearchData.get(pos).getLongti());
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, 10));
						}
					}
					// Clearing the text fires the watcher, which hides the dropdown after the
					// camera has moved to the chosen friend.
					edSearch.setText("");
					
					//hidding the keyboard
					hideKeyboard();
				}
			});
			return view;
		}

	}



}
