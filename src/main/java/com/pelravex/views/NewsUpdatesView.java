/*
 * Builds a news feed list for the user's area. getRSSFeedView works out country, state and city
 * from the current location or from the stored home coordinates, shows cached feed items from
 * Core_Database, then asks GetNewsFeed_Service for fresh ones. If there is no cache but a
 * connection exists, a progress dialog blocks the screen until the callback closes it. gmListener
 * swaps in the returned list, RSSFeedAdapter redraws by reading rssNewsListData by position, and
 * the list is saved on a background thread. Tapping a row opens its link in
 * TermsAndConditionsActivity.
 */
package com.pelravex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.TrendingRssFeedBean;
import com.dratemex.R;
import com.dratemex.TermsAndConditionsActivity;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.location.MyLocation;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.GetNewsFeed_Service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This views works for displaying news feed.
 * 
 * @category Having all the background activities like background data upadation,
 *           call services and arrange sections.
 * */
public class NewsUpdatesView extends View implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private ListView listView;
	private ImageLoaderNew imageloader;
	private LetsPreference letsPreference;
	private RSSFeedAdapter adapter;
	/**
	 * The list behind the adapter. Both the database fetch and the service callback replace it.
	 */
	private List<TrendingRssFeedBean> rssNewsListData = new ArrayList<TrendingRssFeedBean>();
	private MyLocation myLocation;
	/**
	 * Filled by findAddress. These stay null if no location is known or no address carries all
	 * three parts.
	 */
	private String country, state, city;
	private LetsDialog proDialog;
	private LayoutInflater mInflater;
	private Core_Database database;

	/**
	 * The image loader and preferences are created later, in getRSSFeedView, so that method must
	 * run before getLatLong or the adapter can use them.
	 */
	public NewsUpdatesView(Activity back, Context mContext) {
		super(mContext);
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.mContext = mContext;
		database = new Core_Database(mContext);
	}

	/**
	 * This method initializing the view for display news feed.
	 * */
	public View getRSSFeedView() {
		View view = mInflater.inflate(R.layout.trending_listview, null, false);
		listView = (ListView) view.findViewById(R.id.listView_friends);
		TextView noUpdate = (TextView) view.findViewById(R.id.tv_No_friends);
		noUpdate.setVisibility(View.GONE);

		imageloader = new ImageLoaderNew(mContext);
		letsPreference = new LetsPreference(mContext);
		// Must come after the LetsPreference creation above, since getLatLong reads the home
		// coordinates from it.
		getLatLong();

		Log.e("Country " + country, " state " + state + " City " + city);
		adapter = new RSSFeedAdapter(mContext);
		listView.setAdapter(adapter);
		rssNewsListData = database.fetchNewsFeedFromDB();
		// Cached items are shown at once and refreshed without a dialog. With no cache but a
		// connection, a blocking dialog waits for the callback. With neither, only an error toast
		// appears and no request is made.
		if (rssNewsListData != null && rssNewsListData.size() > 0) {
			adapter.notifyDataSetChanged();
			new GetNewsFeed_Service(mContext, gmListener).execute(new String[] {
					country, state, city });
		} else if (CheckConnection.getInstance().isConnection(mContext)) {
			disableUserInteraction();
			new GetNewsFeed_Service(mContext, gmListener).execute(new String[] {
					country, state, city });
		} else {
			Toast.makeText(
					mContext,
					NewsUpdatesView.this.getResources().getString(
							R.string.internet_connection_error),
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * Listener for news feed complition.
	 * */
	private GetNewsFeed_Service.GetRSSFeedListener gmListener = new GetNewsFeed_Service.GetRSSFeedListener() {
		@Override
		public void setNotification(List<TrendingRssFeedBean> rssListData) {
			Logger.error("CALLINGGGG    " + rssListData);
			// A null result keeps the current rows and only closes the dialog. Any list, even an
			// empty one, replaces the rows and is saved.
			if (rssListData != null) {
				rssNewsListData = rssListData;
				adapter.notifyDataSetChanged();
				enableUserInteraction();
				saveDataInDatabase();
				
			} else {
				enableUserInteraction();
			}
			onPullToRefreshComplete();
		}
	};

	public void callRefresh() {
	}

	public void onPullToRefreshComplete() {
	}

	/**
	 * Get user lat long for getting news.
	 * */
	private void getLatLong() {
		myLocation = MyLocation.getInstance(mContext);
		double lat_myLoc = myLocation.getLat();
		double lon_myLoc = myLocation.getLon();

		// A zero coordinate counts as no fix, and the stored home position is used instead. If no
		// home latitude is stored, the address fields stay unset.
		if (lat_myLoc != 0 && lon_myLoc != 0) {
			findAddress(lat_myLoc, lon_myLoc);
		} else {
			if (letsPreference.getHomeLat().length() != 0)
				findAddress(Double.valueOf(letsPreference.getHomeLat()),
						Double.valueOf(letsPreference.getHomeLong()));
		}
	}

	/**
	 * Find user country, state, city for fetching news accordingly.
	 * */
	private void findAddress(double lat_myLoc, double lon_myLoc) {
		try {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = gcd
					.getFromLocation(lat_myLoc, lon_myLoc, 10);
			if (addresses != null && addresses.size() > 0) {
				for (int i = 0; i < addresses.size(); i++) {
					Address address = addresses.get(i);
					Log.e("Address", address + "");
					if (address.getCountryName() != null
							&& address.getLocality() != null
							&& address.getAdminArea() != null) {
						country = address.getCountryName();
						state = address.getAdminArea();
						city = address.getLocality();

						letsPreference.setLastStoredCountry(country);
						letsPreference.setLastStoredState(state);
						letsPreference.setLastStoredCity(city);
						break;
					}
				}
			}
		} catch (IOException ex) {
			// On a geocoder I/O failure, the last saved country, state and city are used.
			country = letsPreference.getLastStoredCountry();
			state = letsPreference.getLastStoredState();
			city = letsPreference.getLastStoredCity();
			Log.e("tag", ex.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * RSS feed adapter for rss feeds.
	 * 
	 * @category Info:- Arrange all the news feed feeds in UI.
	 * */
	private class RSSFeedAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater inflater;
		private View v;

		public RSSFeedAdapter(Context con) {
			mContext = con;
			inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return rssNewsListData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.view_trending_row, null, false);
			}
			ImageView image = (ImageView) v.findViewById(R.id.userImg);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView status = (TextView) v.findViewById(R.id.status);
			TextView distance = (TextView) v.findViewById(R.id.distance);
			// This row layout is shared with the updates list, so the status field is hidden and
			// the distance field shown.
			distance.setVisibility(View.VISIBLE);
			status.setVisibility(View.GONE);
			if (rssNewsListData.get(position) != null) {
				name.setText(rssNewsListData.get(position).getTitle());
				imageloader
						.DisplayBanner(
								(rssNewsListData.get(position).getImage() != null ? (rssNewsListData
										.get(position).getImage()
										.startsWith("http://")
										|| rssNewsListData.get(position).getImage()
												.startsWith("https://") ? rssNewsListData
										.get(position).getImage()
										: "http://"
												+ rssNewsListData
														.get(position)
														.getImage())
										: ""), image, 80, 80);

				v.setTag(position);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						LetsConstant.isPause = false;
						// The item's link goes in the "url" extra, with "fromWhere" set to "news"
						// for the opened activity.
						Intent intent = new Intent(mContext,
								TermsAndConditionsActivity.class);
						intent.putExtra("url", rssNewsListData.get(pos)
								.getLink().toString());
						intent.putExtra("fromWhere", "news");
						mContext.startActivity(intent);
					}
				});

			}
			return v;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void disableUserInteraction() {
		// Shows a blocking progress dialog. enableUserInteraction cancels it only if it exists and
		// is showing, so calling that with no dialog does nothing.
		proDialog = LetsDialog.show(mContext,
				getResources().getString(R.string.progressbartitle), true,
				false, null);
	}

	private void enableUserInteraction() {
		if (proDialog != null && proDialog.isShowing())
			proDialog.cancel();
	}

	private void saveDataInDatabase() {
		// The write runs off the UI thread, and any exception is printed and otherwise ignored.
		new Thread() {
			public void run() {
				try {
					database
							.saveNewsFeedInDB(rssNewsListData);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
