/*
 * Builds a list of friends' recent profile activity for the signed-in user. getLetsUpdates
 * inflates the layout, shows any updates cached in Core_Database and starts
 * GetTrendingLetsUpdate_Service. When the service answers through gmListener, the shared
 * friends_list_data is refilled, the adapter redraws and the new list is written back to the
 * database on a background thread. LetsUpdatesAdapter reads friends_list_data by position on every
 * call, so that field is the only source for the rows. Tapping a row opens the friend's profile
 * inside the tab group if the friendship is still stored.
 */
package com.pelravex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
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

import com.bean.Friend_Is_chat;
import com.bean.LetsTrendingBean;
import com.dratemex.OtherUserProfileActivityTemp;
import com.dratemex.R;
import com.dratemex.TabGroupActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.webservice.GetTrendingLetsUpdate_Service;

import java.util.ArrayList;
import java.util.List;

/**
 * This views works for displaying latest lets updates of user.
 * 
 * @category Having all the background activities like background data upadation,
 *           call services and arrange sections.
 * */
public class LetsUpdatesView extends View implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private ListView listView;
	private TextView noUpdate;
	private LayoutInflater mInflater;
	private LetsPreference myPreference;
	/**
	 * The list behind the adapter. It is replaced whole by the database fetch and refilled in
	 * place by the service callback.
	 */
	private List<LetsTrendingBean> friends_list_data = new ArrayList<LetsTrendingBean>();
	private ImageLoaderNew imageloader;
	/**
	 * Set in getLetsUpdates from preferences. The row click handler later uses it to look up the
	 * friendship.
	 */
	private String user_id;
	private LetsUpdatesAdapter adapter;
	private Core_Database database;

	/**
	 * The Activity argument is not kept. Only the context is used to build the image loader,
	 * preferences, inflater and database helper.
	 */
	public LetsUpdatesView(Activity back, Context mContext) {
		super(mContext);
		this.mContext = mContext;
		imageloader = new ImageLoaderNew(mContext);
		myPreference = new LetsPreference(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		database = new Core_Database(mContext);
	}

	/**
	 * This method initializing the view which used for display latest lets
	 * upadtes.
	 * */
	public View getLetsUpdates() {
		View letsView = mInflater.inflate(R.layout.trending_listview, null,
				false);
		listView = (ListView) letsView.findViewById(R.id.listView_friends);
		noUpdate = (TextView) letsView.findViewById(R.id.tv_No_friends);
		user_id = myPreference.getUserId();
		// The fetch is started with the user id as its only argument. Cached rows are loaded just
		// below, so stored data can be shown until gmListener delivers fresh results.
		new GetTrendingLetsUpdate_Service(mContext, gmListener)
				.execute(new String[] { user_id });
		/** Setting no update text **/
		noUpdate.setText("Please add some of your contacts to see their updates here.");
		adapter = new LetsUpdatesAdapter(mContext);
		listView.setAdapter(adapter);
		// The cached list replaces the field. The adapter reads the field by name, so it sees the
		// new list. The no-update text stays visible when the cache is null or empty.
		friends_list_data = database
				.fetchLetsUpdatesFromDatabase(myPreference.getUserId());
		if (friends_list_data != null && friends_list_data.size() > 0) {
			noUpdate.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
		return letsView;
	}

	public void callRefresh() {
	}

	/**
	 * Listener for lets update complition.
	 * */
	private GetTrendingLetsUpdate_Service.LetsUpdateListener gmListener = new GetTrendingLetsUpdate_Service.LetsUpdateListener() {
		@Override
		public void setNotification(List<LetsTrendingBean> freinds_list_data) {
			// A non-empty list whose first item has the activity name "no_record_found" shows the
			// trending hint. Any other non-empty list replaces the rows and is cached. A null or
			// empty list shows the connection error toast instead.
			if (freinds_list_data != null && freinds_list_data.size() > 0) {
				if (freinds_list_data.get(0).getActivity_name()
						.equals("no_record_found")) {
					noUpdate.setText(mContext.getResources().getString(
							R.string.trending_hint));
					noUpdate.setVisibility(View.VISIBLE);
				} else {
					noUpdate.setVisibility(View.GONE);
					// The list is refilled in place and the adapter is then notified, so getCount
					// reports the new size on the next layout.
					friends_list_data.clear();
					friends_list_data.addAll(freinds_list_data);
					adapter.notifyDataSetChanged();
					// Saved only after the list is filled, because the save thread reads
					// friends_list_data itself.
					saveDataInDatabase();
				}
			} else {
				Toast.makeText(
						mContext,
						LetsUpdatesView.this.getResources().getString(
								R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			}
			// Reached on every outcome of the callback. Its body is empty here.
			onPullToRefreshComplete();
		}
	};

	public void onPullToRefreshComplete() {
	}

	/**
	 * Set user status of users if already available otherwise default status is
	 * Online.
	 * */
	private void setStatus(TextView status, String visible_status) {
		// Matching ignores case. "idle" shows Away, "offline" shows Offline, and any other value,
		// such as "busy", falls through to Online.
		if (visible_status.equalsIgnoreCase("idle")) {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.away), null, null, null);
			status.setText("Away");
		} else if (visible_status.equalsIgnoreCase("offline")) {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.offline), null, null, null);
			status.setText("Offline");

		} else {
			status.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.online_btn), null, null, null);
			status.setText("Online");

		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter for all updates of lets communities.
	 * 
	 * @category Info:- Arrange all the user updates in UI.
	 * */
	private class LetsUpdatesAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater inflater;
		/**
		 * Holds the row returned by the latest getView call and is overwritten for each row.
		 */
		private View v;

		public LetsUpdatesAdapter(Context con) {
			mContext = con;
			inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count follows the outer friends_list_data, so calling notifyDataSetChanged after
			// changing that list is enough to redraw.
			return friends_list_data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values. Rows are read by position straight from
			// friends_list_data instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one, otherwise inflates a fresh row.
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.view_trending_row, null, false);
			}
			ImageView image = (ImageView) v.findViewById(R.id.userImg);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView status = (TextView) v.findViewById(R.id.status);
			TextView tvTime = (TextView) v.findViewById(R.id.time);
			if (friends_list_data.get(position) != null) {
				String link = null;
				// Business accounts show the business name, and all others show first and last
				// name. The pronoun is "his" only when gender is "male" (ignoring case), otherwise
				// "her". Activity id 1 is an About Me update, 2 is a profile picture update, and 3
				// is a status change whose new text is the activity name. Other ids set no text
				// here.
				if (friends_list_data.get(position).getAccountType()
						.equalsIgnoreCase("business")) {
					if (friends_list_data.get(position).getActivity_id() == 1) {
						link = "<b>"
								+ friends_list_data.get(position)
										.getBusiness_name()
								+ "</b><font color='black'> updated "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " <b>\"About Me\"</b> section.</font>";
						name.setText(Html.fromHtml(link));
					} else if (friends_list_data.get(position).getActivity_id() == 2) {
						link = "<b>"
								+ friends_list_data.get(position)
										.getBusiness_name()
								+ "</b><font color='black'> updated "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " <b>\"Profile Picture.\"</b></font>";
						name.setText(Html.fromHtml(link));
					} else if (friends_list_data.get(position).getActivity_id() == 3) {
						link = "<b>"
								+ friends_list_data.get(position)
										.getBusiness_name()
								+ "</b><font color='black'> change "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " status to <b>\""
								+ friends_list_data.get(position)
										.getActivity_name() + "\"</b></font>.";
						name.setText(Html.fromHtml(link));
					}
				} else {
					if (friends_list_data.get(position).getActivity_id() == 1) {
						link = "<b>"
								+ friends_list_data.get(position).getFname()
								+ " "
								+ friends_list_data.get(position).getLname()
								+ "</b><font color='black'> updated "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " <b>\"About Me\"</b> section.</font>";
						name.setText(Html.fromHtml(link));
					} else if (friends_list_data.get(position).getActivity_id() == 2) {
						link = "<b>"
								+ friends_list_data.get(position).getFname()
								+ " "
								+ friends_list_data.get(position).getLname()
								+ "</b><font color='black'> updated "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " <b>\"Profile Picture.\"</b></font>";
						name.setText(Html.fromHtml(link));
					} else if (friends_list_data.get(position).getActivity_id() == 3) {
						link = "<b>"
								+ friends_list_data.get(position).getFname()
								+ " "
								+ friends_list_data.get(position).getLname()
								+ "</b><font color='black'> change "
								+ (friends_list_data.get(position).getGender()
										.equalsIgnoreCase("male") ? "his"
										: "her") + " status to <b>\""
								+ friends_list_data.get(position)
										.getActivity_name() + "\"</b></font>.";
						name.setText(Html.fromHtml(link));
					}
				}

				/**
				 * Set image according to its contents.
				 * */
				if (friends_list_data.get(position).getRating() < 3
						&& friends_list_data.get(position).getAccountType()
								.equalsIgnoreCase("personal")
						&& !friends_list_data.get(position).isImageAvPh()
								.equalsIgnoreCase("av")) {
					// Any gender other than "female" (ignoring case) gets the male default.
					if (friends_list_data.get(position).getGender()
							.equalsIgnoreCase("female"))
						image.setImageResource(R.drawable.default_female);
					else
						image.setImageResource(R.drawable.default_male);
				} else {
					// The thumb path is appended to a fixed base address and the image is drawn at
					// 80 by 80.
					imageloader
							.DisplayBanner("https://services.trending.example/"
									+ friends_list_data.get(position).getThumb(),
									image, 80, 80);
				}

				tvTime.setText(friends_list_data.get(position).getTime());
				setStatus(status, friends_list_data.get(position)
						.getVisible_status());
				// The position is stored as the tag so the click handler can read which row was
				// tapped from the clicked view itself.
				v.setTag(position);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						// The profile opens only if the database still holds an accepted-friend
						// record between the signed-in user and the row's user. Otherwise a toast
						// says the user no longer exists.
						List<Friend_Is_chat> obj = database.getAcceptfriend(
								user_id, friends_list_data.get(pos).getUser_id());
						if (obj != null && obj.size() > 0) {
							LetsConstant.IS_WRITTING = "lets_updates";
							Intent intentReq = new Intent(mContext,
									OtherUserProfileActivityTemp.class);
							// The stored friend record goes in the "user_data" extra. The child
							// activity is started inside the tab group, which requires mContext to
							// be a TabGroupActivity, or the cast throws ClassCastException.
							Friend_Is_chat object = database.getFriendsInfo(
									user_id, friends_list_data.get(pos)
											.getUser_id());
							intentReq.putExtra("user_data", object);
							((TabGroupActivity) mContext).startChildActivity(
									"nearby_search", intentReq);
						} else {
							Toast.makeText(
									mContext,
									"User does not exists any more.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return v;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the visible range in shared constants. For example, first item 5 with 4 visible
		// gives start 5 and end 8.
		LetsConstant.start = firstVisibleItem;
		LetsConstant.end = (firstVisibleItem + visibleItemCount) - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void saveDataInDatabase() {
		// The write runs on a new thread so the database work stays off the UI thread. It reads
		// friends_list_data when the thread runs, not when it is started.
		new Thread() {
			public void run() {
				Log.e("Lets update database" + database,
						"friend list data " + friends_list_data + " myprefernce"
								+ myPreference);
				database.saveLetsUpdates(friends_list_data,(myPreference.getUserId()));
			};
		}.start();
	}
}
