/*
 * Builds a keyword search screen for finding other users. A text box and OK button start a paged
 * request to a remote service, and the results fill a list that asks for the next page when its
 * last row is drawn. The class is used as a holder rather than drawn itself: it must be built with
 * the two-argument constructor, which sets the context, inflater and database, before
 * getNearByView inflates the layout and wires the listeners. Network work runs on a background
 * thread that hands parsed rows and a status string to mHandlerSearch, which then updates the
 * list, dialogs and cached search data.
 */
package com.dratemex.searchview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friend_Is_chat;
import com.bean.KeywordSearchData;
import com.dratemex.OtherUserProfileActivityTemp;
import com.dratemex.R;
import com.dratemex.TabGroupActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.HideKeyboardMethod;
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

public class KeywordView extends View implements AbsListView.OnScrollListener, View.OnClickListener {

	private String user_id;
	private ListView mListView;
	private EditText edSearch;

	/**
	 * Backing list for the adapter; it is cleared on each new search and grown one page at a time.
	 * fetchDataFromDatabase may replace it with a list read from the database.
	 */
	private List<KeywordSearchData> listObj = new ArrayList<KeywordSearchData>();

	private TextView nosearch;
	private Button okButton;
	private Core_Database database;

	private ImageLoaderNew imageloader;

	/**
	 * One-based page number of the next request. It is reset to 1 for a new search and advanced
	 * after each successful page.
	 */
	private int pageNo = 1;
	private Context mContext;
	private ViewGroup footerContent;
	private LinearLayout loadMore;

	private String distanceKM;

	private int totalPageCount;
	private Search_Friend_Adapter adapter;
	private LayoutInflater mInflater;
	private LetsPreference myPreference;
	private LetsDialog mProgressDlg;
	/**
	 * Total match count reported by the server for the current keyword. getView compares it with
	 * the rows already requested to decide whether another page exists.
	 */
	private int totalResult;
	/**
	 * Guard set while a page request is in flight, so that redrawing the last row does not start
	 * duplicate requests; the handler clears it.
	 */
	private boolean loading;

	/**
	 * Leaves the context, inflater and database unset, so getNearByView cannot run on an instance
	 * built this way.
	 */
	public KeywordView(Context context) {
		super(context);
	}

	public KeywordView(Context context, String userID) {
		super(context);
		mContext = context;
		user_id = userID;
		imageloader = new ImageLoaderNew(mContext);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		database = new Core_Database(mContext);
	}

	/**
	 * Must run before any other member is used, because it assigns the widgets, the preference
	 * store and the adapter that the listeners and handler rely on.
	 */
	public View getNearByView() {

		View view = mInflater.inflate(R.layout.view_keyword_search, null, false);

		edSearch = (EditText) view.findViewById(R.id.nameSearch);
		okButton = (Button) view.findViewById(R.id.btnOk);
		mListView = (ListView) view.findViewById(R.id.searchresult);
		nosearch = (TextView) view.findViewById(R.id.nosearch);
		myPreference = new LetsPreference(mContext);
		distanceKM = myPreference.getDistanceMeasurement();

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The footer has to be attached before setAdapter, since older Android versions reject
		// addFooterView after an adapter is set.
		addFooter();

		adapter = new Search_Friend_Adapter();
		mListView.setAdapter(adapter);

		okButton.setOnClickListener(this);
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// A search requires non-blank text. It empties the list, stores the raw keyword in
				// preferences, shows the progress dialog and restarts at page 1 with no known
				// total before sending the request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					HideKeyboardMethod.keyboardHide(mContext);

					if (edSearch.getText().toString().trim().length() > 0) {
						listObj.clear();
						adapter.notifyDataSetChanged();
						myPreference.setTempKeyword(edSearch.getText().toString());
						disableUserIntraction();
						pageNo = 1;
						totalResult=0;
						getDataFromWeb();
					} else {
						Toast.makeText(mContext, "Please Enter the Search Keywoard", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the default handling of the editor action continue.
				return false;
			}
		});
		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Only an emptied box has an effect: the stored keyword and the rows are dropped,
				// and the no-results text appears. Typing more text does not trigger a search.
				int textlength = edSearch.getText().toString().trim().length();
				if (textlength == 0) {
					myPreference.setTempKeyword("");
					loadMore.setVisibility(View.GONE);
					listObj.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						if (adapter.getCount() == 0) {
							nosearch.setVisibility(View.VISIBLE);
						} else {
							nosearch.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// When this restores a keyword, its setText call fires onTextChanged with non-empty text,
		// so the restored rows are not cleared.
		fetchDataFromDatabase();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// getView tags every row it builds, while the footer is given no tag here, so
				// untagged views are ignored.
				if (itemView.getTag() == null) {
					return;
				}
				// The tag has the form "id@#type", so element 0 is the user id.
				String receiver_id[] = itemView.getTag().toString().split("@#");
				// A friend record in the local database wins; otherwise the search row is
				// converted into the same bean type, so the profile screen always receives a
				// Friend_Is_chat. The position matches listObj because the list has no header
				// views.
				Friend_Is_chat obj = database.getFriendsInfo(user_id, receiver_id[0]);
				if (obj == null) {
					Intent intentReq = new Intent(mContext, OtherUserProfileActivityTemp.class);
					intentReq.putExtra("user_data", getDataObjectConvert(listObj.get(position)));
					((TabGroupActivity) ((Activity) mContext)).startChildActivity("keyword_search", intentReq);
				} else if (obj != null) {
					Intent intentReq = new Intent(mContext, OtherUserProfileActivityTemp.class);
					intentReq.putExtra("user_data", obj);
					((TabGroupActivity) ((Activity) mContext)).startChildActivity("keyword_search", intentReq);
				}
			}

		});
		view.setTag("nearby");
		return view;
	}

	private Handler mHandlerSearch = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, including errors, reopens paging and closes the progress dialog.
			loading = false;
			enableUserInteraction();
			if (msg.obj.toString().equalsIgnoreCase("internet_connection_error")) {
				Toast.makeText(mContext, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equalsIgnoreCase("failed")) {
				// A parse that returns no data wipes both the visible list and the cached search
				// rows, then clears the stored keyword.
				listObj.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				database.deleteSearchData();
				myPreference.setTempKeyword("");
				noSearchResultFound();
			} else if (msg.obj.toString().equalsIgnoreCase("no_record_found")) {
				noSearchResultFound();
				myPreference.setTempKeyword("");
				database.deleteSearchData();
			} else if (listObj != null) {
				// On success the footer spinner is removed. The new rows were already added by a
				// Runnable posted to this same handler before this message, so the handler's queue
				// order puts them in listObj before notifyDataSetChanged runs.
				loadMore.removeAllViews();
				totalPageCount = totalPageCount / 15;
				nosearch.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				loadMore.setVisibility(View.VISIBLE);

			}

		}

	};

	@SuppressWarnings("static-access")
	private void checkSearchEmailId(final String emailId) {

		// The request runs off the UI thread. Any exception from the network call or the JSON
		// parsing is reported as "internet_connection_error".
		new Thread() {
			public void run() {
				Message myMessage = Message.obtain();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("user_id", user_id));
				pairs.add(new BasicNameValuePair("search_name", emailId));
				pairs.add(new BasicNameValuePair("task", "check_user"));
				pairs.add(new BasicNameValuePair("page_no", String.valueOf(pageNo)));
				// Page size is fixed at 15, the same value getView uses to work out whether more
				// pages exist.
				pairs.add(new BasicNameValuePair("records_per_page", String.valueOf(15)));

				Log.e("request", pairs.toString());

				NetworkConnection mCompleteXMLFetcher = new NetworkConnection();
				String response = mCompleteXMLFetcher.networkHit(pairs, "https://services.host.example/action.php");
				Log.e("keyword Search REsponse", "Response" + response);
				try {
					Lets_Parser parser = new Lets_Parser();

					JSONObject jObject = new JSONObject(response);
					if (jObject != null) {

						final int errorcode = parser.getErrorCode(response);

						// An error code of 0 means success, and any other code is reported as no
						// records found.
						if (errorcode == 0) {
							
							// totalRecord is read on every page, so the paging limit follows the
							// latest value the server returns.
							totalResult=jObject.getInt("totalRecord");
							final List<KeywordSearchData> data = parser.getKeywordSearchData(response, mContext,
									user_id, pageNo);
							if (data != null) {
								// the adapter's list changes on the UI thread only, before the message below
								mHandlerSearch.post(new Runnable() {
									public void run() {
										listObj.addAll(data);
									}
								});
								myMessage.obj = "success";
								// Advancing here means the next getDataFromWeb call asks for the
								// following page.
								pageNo++;
							} else {
								myMessage.obj = "failed";
							}
						} else {
							// Error
							myMessage.obj = "no_record_found";
						}
						mHandlerSearch.sendMessage(myMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myMessage.obj = "internet_connection_error";
					mHandlerSearch.sendMessage(myMessage);
				}

			}
		}.start();
	}

	private class Search_Friend_Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		private View view;

		public Search_Friend_Adapter() {
			this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listObj.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row object; the click handler and getView read
			// rows straight from listObj.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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

			rateMe.setVisibility(View.GONE);
			distance1.setVisibility(View.VISIBLE);

			// Drawing the last row triggers the next page. For example, with totalResult 40, after
			// page 1 loads pageNo is 2 and 15 < 40, so page 2 is fetched; after page 3 loads
			// pageNo is 4 and 45 < 40 fails, so paging stops.
			if (position == listObj.size() - 1) {
				if ((pageNo - 1) * 15 < totalResult && !loading) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					loading = true;
					getDataFromWeb();
				}
			} else if (pageNo == totalPageCount - 1) {
				loadMore.removeAllViews();
			}
			if (listObj.get(position).getAccount_type() != null
					&& listObj.get(position).getAccount_type().equalsIgnoreCase("Business")) {
				name.setText(listObj.get(position).getBusinessName());
			} else {
				name.setText(listObj.get(position).getFname() + " " + listObj.get(position).getLname());
			}
			// Distances arrive in kilometres. In miles mode they are converted and truncated, so
			// 10 km becomes 6.21 and is shown as "6 Miles".
			if (distanceKM.equalsIgnoreCase("KM")) {
				Double VAL = listObj.get(position).getDistance();
				distance1.setText(VAL + "Km");
			} else {
				Double dis = listObj.get(position).getDistance() * 0.621371192;
				distance1.setText(dis.intValue() + " Miles");
			}

			// Clears any image left on a recycled row before the new one is chosen.
			imgView.setImageResource(0);
			// Personal accounts rated below 3 whose image flag is not "av" get a gender default
			// picture. Every other row loads its thumbnail from the service host at 80 by 80.
			if (Float.valueOf(listObj.get(position).getRating()) < 3&& listObj.get(position).getAccount_type().equalsIgnoreCase("personal")
					&& !listObj.get(position).isImageAvPh().equalsIgnoreCase("av")) {
				if (listObj.get(position).getGender().equalsIgnoreCase("female")) {
					imgView.setBackgroundResource(R.drawable.default_female);
				} else {
					imgView.setBackgroundResource(R.drawable.default_male);
				}
			} else {
				
				imageloader.DisplayBanner("https://services.host.example/" + listObj.get(position).getThumbimage(),
						imgView,80,80);
						
			}
			
			setStatus(status, listObj.get(position).getStatus());

			// Rows rated below 2 show a default status text instead of their mood.
			if (Float.valueOf(listObj.get(position).getRating()) < 2.0) {
				letsStatus.setText(getResources().getString(R.string.default_status));
			} else {
				letsStatus.setText(listObj.get(position).getMood());
			}
			rating.setRating(Float.valueOf(listObj.get(position).getRating()));
			// Writes the tag that onItemClick splits on "@#". An empty account type is stored as
			// "personal".
			view.setTag(listObj.get(position).getId() + "@#"
					+ (listObj.get(position).getAccount_type().length() == 0 ? "personal" : listObj.get(position).getAccount_type()));
			return view;
		}

	}

	private void setStatus(TextView tv, String status) {

		// Only "idle" and "offline" are matched, ignoring case; any other value is shown as
		// Online.
		if (status.equalsIgnoreCase("idle")) {
			tv.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.away), null,
					null, null);
			tv.setText("Away");
		} else if (status.equalsIgnoreCase("offline")) {
			tv.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.offline), null,
					null, null);
			tv.setText("Offline");
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.online_btn),
					null, null, null);
			tv.setText("Online");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Publishes the visible row range through shared static fields on LetsConstant, so other
		// code reading them sees the last reported scroll position.
		LetsConstant.start = firstVisibleItem;
		LetsConstant.end = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void noSearchResultFound() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(getResources().getString(R.string.no_serarch_found));
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The footer is emptied only when the user confirms the dialog.
				loadMore.removeAllViews();
			}
		});
		
		alertDialog.show();
	}

	private void disableUserIntraction() {
		// Shows a progress dialog that the handler later dismisses; every search start pairs it
		// with a request that ends in a handler message.
		mProgressDlg = LetsDialog.show(mContext, getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			HideKeyboardMethod.keyboardHide(mContext);
			if (edSearch.getText().toString().trim().length() > 0) {
				listObj.clear();
				adapter.notifyDataSetChanged();
				myPreference.setTempKeyword(edSearch.getText().toString());
				disableUserIntraction();
				pageNo = 1;
				totalResult=0;
				getDataFromWeb();
			} else {
				Toast.makeText(mContext, "Please Enter the Search Keywoard", Toast.LENGTH_SHORT).show();
			}
		}

	}
	private void fetchDataFromDatabase() {
		
		new Thread(){

			public void run() {
				// read here, handed to the adapter on the UI thread
				final List<KeywordSearchData> kept = myPreference.getTempKeyword().length() > 0 ? database.getSearchData() : listObj;
				
				
				if(kept!=null&&kept.size()>0){
					((Activity)mContext).runOnUiThread(new Runnable(){
						public void run() {
							// Replaces the list reference rather than copying the rows, so listObj
							// and the returned list are the same object afterwards.
							listObj=kept;
							edSearch.setText(myPreference.getTempKeyword());
							nosearch.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					});
					
				}
				
			}
			
		}.start();
			
	}
	private void getDataFromWeb(){
		// Always sends the current text of the search box with the current pageNo, so the next
		// page uses whatever the box holds when the last row is drawn.
		checkSearchEmailId(edSearch.getText().toString());
	}

	private void addFooter() {
		// loadMore is the container kept as the list footer; footerContent holds the loading row
		// that getView swaps into it while a page is being fetched.
		loadMore = (LinearLayout) mInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = ((RelativeLayout) mInflater.inflate(R.layout.loadmore_listview_footer, null));
		mListView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies the search row field by field into the bean type the profile screen expects. The home
	 * coordinates are turned into strings by appending "".
	 */
	private Friend_Is_chat getDataObjectConvert(KeywordSearchData obj) {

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
