/*
 * Lists users who match search filters passed as intent extras, with a checkbox per row for
 * picking recipients of a business promotion. getDataFromWeb starts GetUserForPromo, which posts
 * the filters and the next page number to a web service. Its onPostExecute appends results to the
 * shared data list, advances pageNo and recomputes totalPageCount. The adapter reads data directly
 * and asks for the next page when the last row is drawn and records remain. Checked state lives on
 * each Friends_Info, and Send joins the checked ids for SendBusinessPromotionMessage.
 */
package com.dratemex;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friends_Info;
import com.dratemex.constant.LetsConstant;
import com.dratemex.location.MyLocation;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserListForPromotion extends ListActivity implements
		View.OnClickListener {
	/**
	 * Pages loaded so far; each request asks for pageNo + 1, and it advances only after a
	 * successful result.
	 */
	private int pageNo = 0;
	/**
	 * Stops getView from starting a second request for the same page while one is in flight.
	 */
	private boolean isLoading = false;
	private ArrayList<Friends_Info> data = new ArrayList<Friends_Info>();
	private ImageLoaderNew imageLoader;
	private LetsDialog mProgressDlg;
	private Typeface typeface;
	private LayoutInflater mInflater;
	private LetsPreference myPreference;
	private CheckBox selectedAll;
	private Business_Coupon_Friend mAdapter;
	private Button btnBack, btnSend;
	private MyLocation myLocationListener;
	private int totalPageCount = 0;
	private ListView listView;
	/**
	 * Server's total match count from "totalRecord", written on the background thread.
	 */
	private int totalResult;
	/**
	 * Page size, sent as records_per_page and used in all paging arithmetic.
	 */
	private int totalResultPerPage = 30;
	private LinearLayout loadMore;
	private ViewGroup footerContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radius_person_business_coupon);
		selectedAll = (CheckBox) findViewById(R.id.selectedAll);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSend = (Button) findViewById(R.id.btn_done);
		listView = getListView();
		myPreference = new LetsPreference(UserListForPromotion.this);
		imageLoader = new ImageLoaderNew(UserListForPromotion.this);
		myLocationListener = MyLocation
				.getInstance(getApplicationContext());
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.title)).setTypeface(typeface);
		((TextView) findViewById(R.id.title)).setText("Filter Result");
		btnSend.setText("Send");
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// The blocking dialog is shown before the first fetch and dismissed when that task
		// completes.
		disableUserIntraction();
		getDataFromWeb();
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		addFooter();
		mAdapter = new Business_Coupon_Friend();
		listView.setAdapter(mAdapter);
		selectedAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Select-all rewrites the model of every loaded item, then redraws so
						// visible checkboxes follow.
						if (isChecked) {
							for (int i = 0; i < data.size(); i++) {
								data.get(i).setChecked(true);
							}
						} else {
							for (int i = 0; i < data.size(); i++) {
								data.get(i).setChecked(false);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(btnSend)) {
			// Example: ids 4 and 9 checked give "4,9,", and the substring below trims the trailing
			// comma to "4,9".
			StringBuilder receiverId = new StringBuilder();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isChecked()) {
					receiverId.append(data.get(i).getId() + ",");
				}
			}
			if (receiverId.toString().length()>0) {
				// Clears the flag so the pause caused by opening the next screen broadcasts no
				// "appBackground".
				LetsConstant.isPause = false;
				Intent intent = new Intent(this,
						SendBusinessPromotionMessage.class);
				intent.putExtra("receiverIds", receiverId.substring(0,
						receiverId.length() - 1));
				intent.putExtra("senderId", myPreference.getUserId());
				startActivity(intent);
			}
			else{
				Toast.makeText(getParent(), "At Least Select one Contact.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds rows straight from the outer data list by position.
	 */
	private class Business_Coupon_Friend extends BaseAdapter {

		private final LayoutInflater inflater;
		/**
		 * Scratch field reassigned on every getView call.
		 */
		private View view;

		Business_Coupon_Friend() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return data.size();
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
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.radius_per_business_listitem,
						null, false);
			}
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView status = (TextView) view.findViewById(R.id.letsstatus);
			ImageView image = (ImageView) view.findViewById(R.id.userImg);
			CheckBox isSelected = (CheckBox) view
					.findViewById(R.id.listItemCheckBox);
			// Recycled rows carry the previous row's checkbox state, so it is reset from the
			// model.
			isSelected.setChecked(data.get(position).isChecked());
			Log.e("Data Set InListview", "Datat Val" + position + "     Value:->"
					+ data.get(position).isChecked());
			// reaching the last row loads the next page
			if (position == data.size() - 1) {
				if (!isLoading && pageNo * totalResultPerPage < totalResult) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();
				}
			} else if (pageNo == totalPageCount) {
				loadMore.removeAllViews();
			}
			Log.e("Page No","Page No"+pageNo+"   TotalPage Count"+totalPageCount);
			// The tag carries the position for the listener; an OnClickListener is used, so the
			// setChecked call above does not write back to the model.
			isSelected.setTag(position);
			isSelected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					if (((CompoundButton) v).isChecked()) {
						data.get(pos).setChecked(true);
					} else {
						data.get(pos).setChecked(false);
					}
				}
			});
			status.setText(data.get(position).getMood());
			name.setText(data.get(position).getFname() + " "
					+ data.get(position).getLname());
			// Clears the recycled row's old picture before the new one is chosen.
			image.setBackgroundResource(0);
			image.setImageBitmap(null);
			setImageOnImageView(data.get(position).getRating(),
					data.get(position).getThumbimage(), data.get(position)
							.getGender(), data.get(position).isImageAvPh(),
					image);
			return view;
		}

	}

	private void setImageOnImageView(String rating, String path,
			String gender, String imageAvPh, ImageView imageView) {
		// A rating below 3.0 with imageAvPh "ph" forces the gender default even when a thumbnail
		// exists; e.g. "2.5", "ph", "female" shows default_female.
		if (Float.valueOf(rating) < 3.0
				&& imageAvPh.equalsIgnoreCase("ph")) {
			if (gender.equalsIgnoreCase("female")) {
				imageView.setBackgroundResource(R.drawable.default_female);
			} else {
				imageView.setBackgroundResource(R.drawable.default_male);
			}
		} else if (path != null && path.length() > 0
				&& !path.equalsIgnoreCase("null")) {
			// The thumbnail path is relative to the service base and is shown at 150 by 150.
			imageLoader.DisplayBanner(("https://services.company.example/" + path),
					imageView, 150, 150);
		} else if (gender.equalsIgnoreCase("female")) {
			imageView.setBackgroundResource(R.drawable.default_female);
		} else {
			imageView.setBackgroundResource(R.drawable.default_male);
		}
	}

	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(this.getParent(),
				getResources().getString(R.string.progressbartitle), true,
				false, null);
	}

	private void enableUserInteraction() {
		// Runs after every page load; once the dialog is gone later calls do nothing.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	private void addFooter() {
		loadMore = (LinearLayout) mInflater.inflate(
				R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mInflater.inflate(
				R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}

	private void getDataFromWeb() {
		isLoading = true;
		// Address type 1 searches around the saved home coordinates; any other value uses the
		// current location. The ten arguments' order must match the indices read in
		// doInBackground.
		if (myPreference.getAddressType() == 1) {
			// saved home location
			new GetUserForPromo()
					.execute(getIntent().getExtras().getString("word"),myPreference.getUserId(),
							getIntent().getExtras().getString("minAge"),
							getIntent().getExtras().getString("maxAge"),
							myPreference.getHomeLat(),
							myPreference.getHomeLong(),
							getIntent().getExtras().getString("distance"),
							getIntent().getExtras().getString("gender"),
							getIntent().getExtras().getString("socialId"),
							String.valueOf(pageNo + 1));
		} else {
			// current device location
			new GetUserForPromo()
					.execute(getIntent().getExtras().getString("word"),myPreference.getUserId(),
							getIntent().getExtras().getString("minAge"),
							getIntent().getExtras().getString("maxAge"),
							String.valueOf(myLocationListener.getLat()),
							String.valueOf(myLocationListener.getLon()),
							getIntent().getExtras().getString("distance"),
							getIntent().getExtras().getString("gender"),
							getIntent().getExtras().getString("socialId"),
							String.valueOf(pageNo + 1));
		}
	}

	private class GetUserForPromo extends
			AsyncTask<String, Void, ArrayList<Friends_Info>> {
		private List<NameValuePair> pairs;

		@Override
		protected ArrayList<Friends_Info> doInBackground(String... Urls) {
			ArrayList<Friends_Info> userList = null;
			try {
				pairs = new ArrayList<NameValuePair>();
				pairs.clear();
				pairs.add(new BasicNameValuePair("word", Urls[0]));
				pairs.add(new BasicNameValuePair("user_id", Urls[1]));
				pairs.add(new BasicNameValuePair("minAge", Urls[2]));
				pairs.add(new BasicNameValuePair("maxAge", Urls[3]));
				pairs.add(new BasicNameValuePair("lat", Urls[4]));
				pairs.add(new BasicNameValuePair("long", Urls[5]));
				pairs.add(new BasicNameValuePair("distance", Urls[6]));
				pairs.add(new BasicNameValuePair("gender", Urls[7]));
				pairs.add(new BasicNameValuePair("socialId", Urls[8]));
				pairs.add(new BasicNameValuePair("page_no", Urls[9]));
				pairs.add(new BasicNameValuePair("records_per_page", String.valueOf(totalResultPerPage)));
				Log.e("Data", "Response:-" + pairs.toString());
				String response = new NetworkConnection().networkHit(pairs,
						"https://services.company.example/bussiness_search_user.php");
				Log.e("Response", "Response:->" + response);
				if (response != null) {
					JSONObject jObject = new JSONObject(response);
					if (jObject != null) {
						// An errcode of "0" means success; any other code becomes a single
						// placeholder item named "No Data Found", which onPostExecute detects. A
						// null response or any exception returns null instead.
						if (jObject.getString("errcode").equalsIgnoreCase("0")) {
							totalResult=jObject.getInt("totalRecord");
							userList = new Lets_Parser().parseBusinessUserPro(response);
						} else {
							userList = new ArrayList<Friends_Info>();
							Friends_Info objData = new Friends_Info();
							objData.setFname("No Data Found");
							userList.add(objData);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return userList;
		}

		@Override
		protected void onPostExecute(ArrayList<Friends_Info> result) {
			enableUserInteraction();
			isLoading = false;
			// Null means the request or parsing failed; neither failure case adds to data or
			// advances pageNo, so the same page is requested again next time.
			if (result == null) {
				Toast.makeText(UserListForPromotion.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			} else if (result.get(0).getFname().equals("No Data Found")) {
				Toast.makeText(UserListForPromotion.this, "No Data Found",
						Toast.LENGTH_SHORT).show();
			} else {
				data.addAll(result);
				pageNo++;
				// Rounds up: 75 records at 30 per page give 2, then 3 after the remainder check.
				totalPageCount = totalResult / totalResultPerPage;
				if ((totalResult % totalResultPerPage) != 0) {
					totalPageCount = totalPageCount + 1;
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}

}
