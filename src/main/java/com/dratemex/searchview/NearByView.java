/*
 * Builds and drives a nearby-users list screen. getNearByView inflates the layout and sends a
 * first paged request to GetNearByUsers_Service, using home coordinates or the current location
 * fix, and shows whatever the database already holds. Each service response is saved to the
 * database with its page number; fetchFromDb then reloads all rows into one of two buffers and
 * posts a message, and the handler swaps the adapter to that buffer no more than once per second.
 * Scrolling to the end requests the next page, and pull-to-refresh restarts from page 1.
 * getNearByView must run before the other public methods, because it creates the preference,
 * database, adapter and list fields they use.
 */
package com.dratemex.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.Friends_Info;
import com.dratemex.OtherUserProfileActivityTemp;
import com.dratemex.R;
import com.dratemex.RateMeActivity;
import com.dratemex.SearchActivity;
import com.dratemex.TabGroupActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.location.MyLocation;
import com.dratemex.preference.LetsPreference;
import com.dratemex.pulltorefresh.PullToRefreshList;
import com.dratemex.pulltorefresh.PullToRefreshListView;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.webservice.GetNearByUsers_Service;

import java.util.ArrayList;
import java.util.List;

/**
 * getNearByView returns the inflated layout to display. This object is the list's scroll listener
 * and holds the paging and buffer state, and its getResources supplies the drawables and strings
 * for rows.
 */
public class NearByView extends View implements AbsListView.OnScrollListener {

	private Context mContext;
	private Activity activity;
	private LayoutInflater mInflater;

	private Core_Database database;

	private PullToRefreshList pullToRefreshList;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * True while no pull refresh is running. callRefresh clears it and onPullToRefreshComplete
	 * sets it again, so a second pull during a request only ends the refresh animation.
	 */
	private boolean isPulltoRefresh = true;
	private View loadingFooterView;
	// My preference
	private LetsPreference myPreference;

	private ImageLoaderNew imageloader;

	/**
	 * Latest source rows, taken from a service response in setNotification or from the database in
	 * fetchFromDb. setFilterOnListView filters from this list.
	 */
	private List<Friends_Info> friends_list = new ArrayList<Friends_Info>();
	/**
	 * The list the adapter reads. It starts as its own empty list, and after the first swap it is
	 * always friends_list1 or friends_list2.
	 */
	private List<Friends_Info> friends_list_data = new ArrayList<Friends_Info>();
	/**
	 * friends_list1 and friends_list2 are double buffers: one is filled while the adapter shows
	 * the other.
	 */
	private List<Friends_Info> friends_list1 = new ArrayList<Friends_Info>();
	private List<Friends_Info> friends_list2 = new ArrayList<Friends_Info>();

	private TextView tvNoNearBy;

	private String distanceKM;

	private String user_id;

	/**
	 * Names the buffer the next fill goes into: 2 means friends_list2, and 0 or 1 mean
	 * friends_list1. For example, from 0, fetchFromDb fills list1 and the handler shows list1 and
	 * sets 2; the next fill goes to list2, and the handler shows list2 and sets 1.
	 */
	private int listAdapter = 0;
	/**
	 * Time in milliseconds of the last swap. Its start value of 0 lets the first message swap at
	 * once.
	 */
	private long time = 0;

	/**
	 * Set only after a touch scroll or fling and never cleared, so onScroll callbacks fired by
	 * layout before any user scroll cannot request a page.
	 */
	private boolean isScrolled = false;
	// Get lat long lat long listener
	private MyLocation myLocationListener;

	/**
	 * Gates next-page requests. onScroll clears it before sending, and a response with 20 or more
	 * rows sets it again. A shorter response leaves it false, which ends paging.
	 */
	private boolean callService = true;
	/**
	 * Page number sent to the service. It starts at 1 and grows by one after each non-null
	 * response; callRefresh and listUpdate reset it to 1.
	 */
	private int count = 1;
	/**
	 * Sent as the page size. The last-page check in setNotification compares with the literal 20,
	 * not with this field.
	 */
	private int records_per_page = 20;
	private Friend_NearBy_Adapter adapter;

	/**
	 * Created with no Looper, so it runs on the thread that built this view, where the swap and
	 * notifyDataSetChanged happen and setFilterOnListView runs.
	 */
	private Handler mHandlerUpdateListview = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// An update arriving within one second of the last swap is shown when that second is
			// up (one pending at a time; a later fetchFromDb or filter run refills the same buffer).
			if ((System.currentTimeMillis() - time) > 1000) {
				// we are not to update adapter to frequently
				if (listAdapter == 0 || listAdapter == 1) {

					// Showing list1 while marking 2 sends the next fill into list2, so the buffer
					// being rebuilt is not the one on screen.
					listAdapter = 2;

					friends_list_data = friends_list1;
				} else if (listAdapter == 2) {
					listAdapter = 1;
					friends_list_data = friends_list2;

				}
				// updating adapter

				if (friends_list_data.size() > 0) {
					// Hides the empty-state label when the buffer just shown has rows, and shows
					// it when the buffer is empty.
					tvNoNearBy.setVisibility(View.GONE);
				} else {
					tvNoNearBy.setVisibility(View.VISIBLE);
				}

				pullToRefreshListView.setVisibility(View.VISIBLE);
				// Re-reads the unit setting so rows drawn after this swap use the current KM or
				// miles choice.
				distanceKM = myPreference.getDistanceMeasurement();
				adapter.notifyDataSetChanged();
				// resetting time
				time = System.currentTimeMillis();

			} else if (!hasMessages(0)) {
				// Re-sends the update for the remainder of the second. For example, a message 300
				// ms after a swap is delayed by 700 ms. Only a pending message with what 0 blocks
				// this, and Message.obtain gives the fill messages what 0 too.
				sendMessageDelayed(obtainMessage(0, msg.obj), 1000 - (System.currentTimeMillis() - time));
			}
		};
	};

	/**
	 * The context inflates views, builds the image loader and database, and is cast to Activity
	 * and TabGroupActivity when a row is clicked. The activity goes to PullToRefreshList.
	 */
	public NearByView(Activity activity, Context context) {
		super(context);

		this.mContext = context;
		this.activity = activity;
		imageloader = new ImageLoaderNew(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Get lat long lat long listener
		myLocationListener = MyLocation.getInstance(context.getApplicationContext());
	}

	public View getNearByView() {
		View v = mInflater.inflate(R.layout.search_nearbyview, null, false);
		// The footer is added before setAdapter below; older ListView versions reject
		// addFooterView after an adapter is set.
		loadingFooterView = mInflater.inflate(R.layout.list_footer_loading_layout, null);

		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listView_friends);
		listView = pullToRefreshListView.getRefreshableView();

		tvNoNearBy = (TextView) v.findViewById(R.id.tv_No_friends);

		// my preference
		myPreference = new LetsPreference(mContext);
		// database
		database = new Core_Database(mContext);
		// Getting userid
		user_id = myPreference.getUserId();

		tvNoNearBy.setText("No near by users");

		database = new Core_Database(mContext);

		distanceKM = myPreference.getDistanceMeasurement();

		adapter = new Friend_NearBy_Adapter(mContext);
		addFooterView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// Restores the row index saved by the row click handler, so returning to this screen
		// scrolls back near the opened row.
		listView.setSelection(SearchActivity.SelectedPosition);

		// Address type 1 always uses the saved home coordinates. Otherwise the current fix is
		// used, with a fallback to home when either coordinate equals 0.0. callRefresh and
		// onScroll repeat this same choice.
		if (myPreference.getAddressType() == 1) {
			Log.e("**********home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
			new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
					myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
		} else {
			Double lat = myLocationListener.getLat();
			Double longi = myLocationListener.getLon();
			if (lat != 0.0 && longi != 0.0) {
				Log.e("---------->>lat" + lat, "LONG" + longi);
				new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), String.valueOf(lat),
						String.valueOf(longi), String.valueOf(count), String.valueOf(records_per_page));
			} else {
				Log.e("home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
				new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
						myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
			}

		}

		pullToRefreshList = new PullToRefreshList(activity, this, pullToRefreshListView);
		pullToRefreshList.callPullTo();
		// Shows rows already stored in the database; setNotification reloads them once the service
		// answers.
		fetchFromDb();
		v.setTag("nearby");
		return v;

	}

	/**
	 * A pull reloads from page 1. If a pull is already in progress, no second request is sent and
	 * the refresh UI is simply closed.
	 */
	public void callRefresh() {
		if (isPulltoRefresh) {
			count = 1;
			isPulltoRefresh = false;
			showFooterView();

			if (myPreference.getAddressType() == 1) {
				Log.e("**********home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
				new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
						myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
			} else {
				Double lat = myLocationListener.getLat();
				Double longi = myLocationListener.getLon();
				if (lat != 0.0 && longi != 0.0) {
					Log.e("---------->>lat" + lat, "LONG" + longi);
					new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), String.valueOf(lat),
							String.valueOf(longi), String.valueOf(count), String.valueOf(records_per_page));
				} else {
					Log.e("home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
					new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
							myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
				}
			}

		} else {
			onPullToRefreshComplete();
		}
	}

	/**
	 * Also called after every service response, so it hides the footer for next-page loads as well
	 * and re-enables pulls.
	 */
	public void onPullToRefreshComplete() {
		hideFooterView();
		pullToRefreshList.onRefeshListComplete();
		isPulltoRefresh = true;
	}

	private void addFooterView() {
		listView.addFooterView(loadingFooterView);
	}

	private void showFooterView() {
		loadingFooterView.setVisibility(View.VISIBLE);
	}

	private void hideFooterView() {
		loadingFooterView.setVisibility(View.GONE);
	}

	/**
	 * Matches case-insensitively: "idle" shows Away, "offline" shows Offline, and any other value
	 * shows Online. A null value would throw on equalsIgnoreCase.
	 */
	private void setStatus(TextView status, String visible) {
		if (visible.equalsIgnoreCase("idle")) {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.away), null, null, null);
			status.setText("Away");
		} else if (visible.equalsIgnoreCase("offline")) {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.offline), null, null, null);
			status.setText("Offline");
		} else {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.online_btn), null, null, null);
			status.setText("Online");
		}
	}

	/**
	 * Reads the enclosing friends_list_data on every call, so reassigning that field and calling
	 * notifyDataSetChanged is enough to change what is shown. Rows are reached by position only;
	 * getItem and getItemId return placeholders.
	 */
	private class Friend_NearBy_Adapter extends BaseAdapter {

		Context mContext;
		private LayoutInflater inflater;
		private View view;

		public Friend_NearBy_Adapter(Context con) {
			this.mContext = con;
			inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			return friends_list_data.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its old text, image and listeners until the setters below
			// overwrite them. A null entry leaves them unchanged.
			if (convertView != null) {
				view = convertView;

			} else {
				view = inflater.inflate(R.layout.view_contact_list_row, null, false);
			}

			ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView letsStatus = (TextView) view.findViewById(R.id.letsstatus);
			TextView status = (TextView) view.findViewById(R.id.status);
			RatingBar rating = (RatingBar) view.findViewById(R.id.ratingbar);
			TextView distance1 = (TextView) view.findViewById(R.id.distance);
			Button rateMe = (Button) view.findViewById(R.id.rateMe);
			distance1.setVisibility(View.VISIBLE);

			if (friends_list_data.get(position) != null) {

				// Accounts of type "Business", in any case, show the business name. Null or other
				// types show the first and last name.
				if ((friends_list_data.get(position).getAccount_type() != null)
						&& (friends_list_data.get(position).getAccount_type().equalsIgnoreCase("Business"))) {
					name.setText(friends_list_data.get(position).getBusinessName());
				} else {
					name.setText(friends_list_data.get(position).getFname() + " " + friends_list_data.get(position).getLname());
				}
				// Distance is held in kilometres and truncated by intValue. For example, 1.9 shows
				// "1 Km", and 10 km in miles is 6.21, which shows "6 Miles".
				if (distanceKM.equalsIgnoreCase("KM")) {
					Log.e("distance in adapter", "" + friends_list_data.get(position).getDistance());
					Double VAL = friends_list_data.get(position).getDistance();
					distance1.setText(String.valueOf(VAL.intValue()) + " Km");
				} else {
					Double dis = friends_list_data.get(position).getDistance() * 0.621371192;
					distance1.setText(String.valueOf(dis.intValue()) + " Miles");
				}

				// The position tag lets the click listener find its row; the listener is replaced
				// on every bind.
				rateMe.setTag(position);
				rateMe.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						Intent intent = new Intent(mContext, RateMeActivity.class);
						intent.putExtra("user_id", friends_list_data.get(pos).getId());
						intent.putExtra("username", friends_list_data.get(pos).getFname() + " " + friends_list_data.get(pos).getLname());
						intent.putExtra("rating", String.valueOf(friends_list_data.get(pos).getRating()));
						intent.putExtra("comeFrom", "nearBy");
						intent.putExtra("position", pos);
						((TabGroupActivity) ((Activity) mContext)).startChildActivity("nearby_search", intent);

					}
				});

				// Clears the previous picture so a recycled row does not show another user's image
				// while the new one loads.
				imgView.setImageDrawable(null);
				imgView.setImageResource(0);

				// Setting default image according to gender
				if ((Float.valueOf(friends_list_data.get(position).getRating()) < 3)
						&& ("personal".equalsIgnoreCase(friends_list_data.get(position).getAccount_type()))
						&& ((friends_list_data.get(position).isImageAvPh() != null) && (!friends_list_data.get(position).isImageAvPh()
								.equalsIgnoreCase("av")))) {
					// This branch covers personal accounts rated below 3 whose image flag is set
					// and is not "av"; they get a placeholder instead of a photo. Any gender other
					// than "female" gets the male image.
					if (friends_list_data.get(position).getGender().equalsIgnoreCase("female")) {
						imgView.setImageResource(R.drawable.default_female);
					} else {
						imgView.setImageResource(R.drawable.default_male);
					}
				} else {
					// Otherwise a non-empty thumbnail path is loaded from the service host at 80
					// by 80, and an empty path falls back to the gender placeholder.
					if (friends_list_data.get(position).getThumbimage().length() > 0) {
						imageloader.DisplayBanner("https://services.app.example/" + friends_list_data.get(position).getThumbimage(), imgView,
								80, 80);
					} else {
						if (friends_list_data.get(position).getGender().equalsIgnoreCase("female")) {
							imgView.setImageResource(R.drawable.default_female);
						} else {
							imgView.setImageResource(R.drawable.default_male);
						}
					}
				}
				setStatus(status, friends_list_data.get(position).getStatus());

				rating.setRating(Float.valueOf(friends_list_data.get(position).getRating()));

				// Ratings below 2 hide the user's mood and show the default status string instead.
				if (Float.valueOf(friends_list_data.get(position).getRating()) < 2) {

					letsStatus.setText(getResources().getString(R.string.default_status));
				} else {
					letsStatus.setText(friends_list_data.get(position).getMood());

				}

				// The click saves the position in SearchActivity.SelectedPosition for the scroll
				// restore in getNearByView. It then opens the profile with the row converted to
				// Friend_Is_chat.
				view.setTag(position);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						SearchActivity.SelectedPosition = pos;
						database.getAcceptfriend(user_id, friends_list_data.get(pos).getId());

						Intent intentReq = new Intent(mContext, OtherUserProfileActivityTemp.class);
						Log.e("Account Type" + String.valueOf(friends_list_data.get(position)), ""
								+ friends_list_data.get(position).getAccount_type());
						intentReq.putExtra("user_data", getDataObjectConvert(friends_list_data.get(position)));
						((TabGroupActivity) ((Activity) mContext)).startChildActivity("nearby_search", intentReq);
					}

				});
			}

			return view;
		}
	}

	/**
	 * A null response only closes the refresh UI and leaves count and callService unchanged. For
	 * example, if page 3 returns 12 rows, they are saved as page 3, count becomes 4 and
	 * callService stays false, so scrolling requests no more pages.
	 */
	private GetNearByUsers_Service.GetNearByUserListener gmListener = new GetNearByUsers_Service.GetNearByUserListener() {

		@Override
		public void setNotification(List<Friends_Info> response) {

			friends_list = response;

			if (response != null) {

				// Stores this page under its number, then fetchFromDb reloads every stored row
				// into the idle buffer.
				database.saveNearByFriends(response, count);
				fetchFromDb();
				callService = true;
				if (response.size() < 20) {
					callService = false;
				}
				count++;
			}
			onPullToRefreshComplete();
		}
	};

	// on scroll of listview
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Publishes the first and last visible indexes in shared static fields. For example, first
		// 5 with 8 visible gives start 5 and end 12.
		LetsConstant.start = firstVisibleItem;
		LetsConstant.end = (firstVisibleItem + visibleItemCount) - 1;
		// totalItemCount includes the footer row, so this fires when the footer comes into view.
		// It also needs more than one item, no request pending or last page reached, and a prior
		// user scroll.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount > 1) && (callService) && (isScrolled)) {
			showFooterView();
			// Cleared before sending so repeated onScroll calls during the request do not send
			// duplicates.
			callService = false;
			if (myPreference.getAddressType() == 1) {
				Log.e("home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
				new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
						myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
			} else {
				Double lat = myLocationListener.getLat();
				Double longi = myLocationListener.getLon();
				if (lat != 0.0 && longi != 0.0) {
					Log.e("---------->>lat" + lat, "LONG" + longi);
					new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), String.valueOf(lat),
							String.valueOf(longi), String.valueOf(count), String.valueOf(records_per_page));
				} else {
					Log.e("**********home lat" + myPreference.getHomeLat(), "HOME LONG" + myPreference.getHomeLong());
					new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), myPreference.getHomeLat(),
							myPreference.getHomeLong(), String.valueOf(count), String.valueOf(records_per_page));
				}
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) || (scrollState == SCROLL_STATE_FLING)) {
			isScrolled = true;
		}
	}

	/**
	 * Replaces friends_list with all stored rows, refills the buffer chosen by listAdapter and
	 * posts a swap message. A null read changes nothing and posts nothing; an empty read clears
	 * the buffer, so the swap shows the empty label.
	 */
	private void fetchFromDb() {
		friends_list = database.fetchFriendsInfo();

		if (friends_list != null) {

			if (listAdapter == 2) {
				friends_list2.clear();
			} else {
				friends_list1.clear();
			}

			if (friends_list.size() > 0) {

				if ((listAdapter == 1) || (listAdapter == 0)) {

					friends_list1.addAll(friends_list);
				} else if (listAdapter == 2) {

					friends_list2.addAll(friends_list);
				}
			}
			Message myMessage = Message.obtain();
			myMessage.obj = "scucess";
			mHandlerUpdateListview.sendMessage(myMessage);
		}
	}

	public void listUpdate() {
		// Unlike the other requests, this always sends the current fix with no home fallback.
		// Like a pull, it reloads from page 1.
		count = 1;
		new GetNearByUsers_Service(mContext, gmListener).execute(myPreference.getUserId(), String.valueOf(myLocationListener.getLat()),
				String.valueOf(myLocationListener.getLon()), String.valueOf(count), String.valueOf(records_per_page));
	}

	public void setFilterOnListView(final String value) {
		// Runs on this view's thread, like fetchFromDb and the swap, so the buffers change one at a time.
		mHandlerUpdateListview.post(new Runnable() {
			public void run() {

				// Falls back to the database when there are no rows in memory. After fetchFromDb,
				// friends_list already holds every stored page, so the filter covers all pages.
				if (friends_list == null || friends_list.size() == 0) {
					friends_list = database.fetchFriendsInfo();
				} else {
					Log.e("Length of the list-->", "Legth of the list" + friends_list.size());

				}
				if (friends_list != null) {

					if (listAdapter == 2) {
						friends_list2.clear();
					} else {
						friends_list1.clear();
					}

					if (friends_list.size() > 0) {

						for (int i = 0; i < friends_list.size(); i++) {

							if ((listAdapter == 1) || (listAdapter == 0)) {
								// "default" keeps every row. Any other value keeps only rows whose
								// visible status equals it exactly, which is case-sensitive.
								if (value.equals("default")) {
									friends_list1.add(friends_list.get(i));
								} else {

									if (friends_list.get(i).getVisible_status().equals(value)) {
										friends_list1.add(friends_list.get(i));
									}

								}

							} else if (listAdapter == 2) {
								if (value.equals("default")) {
									friends_list2.add(friends_list.get(i));
								} else {

									if (friends_list.get(i).getVisible_status().equals(value)) {
										friends_list2.add(friends_list.get(i));
									}
								}
							}

						}
					}
					Message myMessage = Message.obtain();
					myMessage.obj = "scucess";
					// Like fetchFromDb, the filtered buffer appears only when the handler swaps it
					// in, within the one-second limit.
					mHandlerUpdateListview.sendMessage(myMessage);

				}
			};
		});
	}

	/**
	 * Copies the profile fields into a Friend_Is_chat for the profile screen's "user_data" extra.
	 * Home coordinates become strings by concatenation, and the other values are passed as
	 * returned.
	 */
	private Friend_Is_chat getDataObjectConvert(Friends_Info obj) {

		Friend_Is_chat object = new Friend_Is_chat();

		object.setFname(obj.getFname());
		object.setLname(obj.getLname());
		object.setImage(obj.getImage());
		object.setImageAvPh(obj.isImageAvPh());
		object.setBusinessName(obj.getBusinessName());
		object.setBusinessEmail(obj.getBusi_Email());
		object.setAboutMe(obj.getAboutMe());
		object.setAccount_type(obj.getAccount_type());
		object.setAddress(obj.getAddress());
		object.setCurrentBrAdd(obj.getCurrentBrAdd());
		object.setCurrentBrPhone(obj.getCurrentBrPhone());
		object.setDob(obj.getDob());
		object.setGender(obj.getGender());
		object.setHome_lat(obj.getHome_lat() + "");
		object.setHome_long(obj.getHome_long() + "");
		object.setId(obj.getId());
		object.setInterest(obj.getInterest());
		object.setLatti(obj.getLat());
		object.setLongti(obj.getLong());
		object.setLocation_type(obj.getLocationType());
		object.setManagerName(obj.getManagerName());
		object.setMood(obj.getMood());
		object.setProfession(obj.getProfession());
		object.setRating(obj.getRating());
		object.setTaxIDEINEq(obj.getTaxIDEINEq());
		object.setThumbimage(obj.getThumbimage());
		object.setTypeOfBusiness(obj.getTypeOfBusiness());
		object.setVisible_status(obj.getVisible_status());
		object.setWebAddress(obj.getWebAddress());

		return object;
	}

}
