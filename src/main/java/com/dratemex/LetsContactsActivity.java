/*
 * Shows the signed-in user's contacts as an alphabetical list with letter dividers, and lets the
 * user search it, answer incoming friend requests, and open chat, rating or profile screens.
 * fetchFromDb reads contacts from Core_Database on a worker thread and sorts them. setData then
 * builds the rows on the UI thread, and letsContactsHandler creates or refreshes the adapter to
 * show them. The same reload runs after the server friends fetch started in onCreate, after
 * accept, reject and block replies, and from two broadcast receivers, one of which first downloads
 * pending requests and saves them. While the search box holds text, a second adapter over a
 * filtered copy is shown, and isSearchAdapater with positionSelect tie a pending request action to
 * its row in that copy.
 */
package com.dratemex;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Friend_Is_chat;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.AcceptUser_Service;
import com.dratemex.webservice.AcceptUser_Service.AcceptUserNotification;
import com.dratemex.webservice.BlockUser_Service;
import com.dratemex.webservice.BlockUser_Service.BlockUserNotification;
import com.dratemex.webservice.GetFriends_Service;
import com.dratemex.webservice.GetFriends_Service.ChatApplicationListener;
import com.dratemex.webservice.RejectUser_Service;
import com.dratemex.webservice.RejectUser_Service.RejectUserNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a child screen of a TabGroupActivity, since getParent() is cast to that type to open
 * other screens. It uses the ListActivity's own list view and handles the back and favorite
 * buttons itself.
 */
public class LetsContactsActivity extends ListActivity implements OnClickListener {

    /**
     * Adapter over listData, dividers included; letsContactsHandler creates it lazily, and a new
     * one is made when the search box is cleared.
     */
    private LetsContactsAdapter adapter;

    /**
     * Adapter over the filtered search results, replaced on every keystroke while the query is not
     * empty.
     */
    private LetsSearchContactsAdapter adapter1;

    private Button btnBack;

    private Button btnDone;

    private TextView tvTitle, tvNoContact;

    private ListView mListView;

    private Typeface typeface;

    /**
     * Index into listSearchData of the row whose accept, reject or block is in flight; only the
     * search adapter sets it, and the reply handlers reset it to 0.
     */
    private int positionSelect;

    /**
     * True when the pending request action came from a search row, so the reply handlers also
     * update listSearchData and adapter1.
     */
    private boolean isSearchAdapater;

    private EditText ed_Search;

    /**
     * Rows of the main list, both divider entries and contacts, rebuilt by setData on the UI
     * thread.
     */
    private List<Friend_Is_chat> listData = new ArrayList<Friend_Is_chat>();

    /**
     * Search matches taken from listData; it never holds dividers.
     */
    private List<Friend_Is_chat> listSearchData = new ArrayList<Friend_Is_chat>();

    private Core_Database database;

    private LetsPreference myPreference;

    private ImageLoaderNew imageLoader;

    private FriendRequestOperationBoardCast friendRequestOperationBoardCast;

    private FriendRequestRecieveBoardCast friendRequestRecieveBoardCast;

    private LetsDialog mProgressDlg;


    /**
     * Set when the server friends fetch has finished, so that an empty result afterwards shows the
     * no-contacts text; cleared once that text is shown.
     */
    private boolean isWebServiceHit;

    /**
     * Created on the main thread, so the messages that fetchFromDb sends from its worker thread
     * are handled on the UI thread, where the list view can be touched.
     */
    private final Handler letsContactsHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    try {
		// msg.obj is "success" when the database returned a list, even an empty one, and
		// "not_data" when it returned null.
		if (msg.obj.toString().equalsIgnoreCase("success")) {

		    // The adapter reads listData directly, so a refresh is enough once it exists.
		    if (adapter != null) {
			adapter.notifyDataSetChanged();
		    } else {
			// implement adapter
			adapter = new LetsContactsAdapter();
			mListView.setAdapter(adapter);

		    }

		    if (adapter.getCount() > 0) {
			tvNoContact.setVisibility(View.GONE);
		    } else {
			// Before the server fetch ends, an empty list only reveals the label as it is; after
			// the fetch, the label gets the no-contacts text and the flag is spent.
			if (isWebServiceHit) {
			    tvNoContact.setText(getResources().getString(R.string.no_contacts));
			    tvNoContact.setVisibility(View.VISIBLE);
			    isWebServiceHit = false;
			} else {
			    tvNoContact.setVisibility(View.VISIBLE);
			}
		    }

		} else {
		    tvNoContact.setText(getResources().getString(R.string.no_contacts));
		    tvNoContact.setVisibility(View.VISIBLE);
		}
	    } catch (IllegalStateException ilEx) {
		tvNoContact.setText(getResources().getString(R.string.no_contacts));
		ilEx.printStackTrace();
	    }

	}

    };

    // Refreshes the unread counters and the contacts after friend requests were saved
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    // Runs for every message from getConnectionRequest, success or failure, because msg is not
	    // read; the two broadcasts ask other screens to update their counters.
	    Intent pushIntent = new Intent();
	    pushIntent.setAction("conversation_count");
	    sendBroadcast(pushIntent);
	    Intent pushIntent1 = new Intent();
	    pushIntent1.setAction("contact_count");
	    sendBroadcast(pushIntent1);
	    fetchFromDb();
	}
    };

    /**
     * setUpAllViews has to come first, because fetchFromDb and the server call use the database,
     * preference and list view it assigns. Cached contacts are shown right away, then
     * GetFriends_Service refreshes them from the server and reports back through friendsListener.
     */
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lets_contacts_list);
	setUpAllViews();
	fetchFromDb();
	new GetFriends_Service(LetsContactsActivity.this, friendsListener).execute(myPreference.getUserId(), "lets_contacts");
	btnDone.setText("Favorite");
	btnDone.setOnClickListener(this);
	tvTitle.setText(getResources().getString(R.string.letsContact));
	tvTitle.setTypeface(typeface);
	btnBack.setOnClickListener(this);
	ed_Search.setHint("Search contacts");
	try {
	    ed_Search.addTextChangedListener(new TextWatcher() {

		// Each change rebuilds listSearchData from scratch. A contact matches when its first or
		// last name contains the query, both lowercased, so typing "an" keeps "Dan" and "Sanders".
		// Divider rows are skipped.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    int i;
		    int textlength = ed_Search.getText().length();
		    if (textlength > 0) {
			listSearchData.clear();

			if (listData != null) {
			    for (i = 0; i < listData.size(); i++) {
				if (!listData.get(i).isDivider()) {
				    if (listData.get(i).getFname().toLowerCase()
					    .contains(ed_Search.getText().toString().toLowerCase())
					    || listData.get(i).getLname().toLowerCase().contains(ed_Search.getText().toString().toLowerCase())) {
					listSearchData.add(listData.get(i));
				    }
				}
			    }
			    if (listSearchData != null) {
				adapter1 = new LetsSearchContactsAdapter(listSearchData);
				mListView.setAdapter(adapter1);
			    }
			}
		    } else {
			// A new adapter is set instead of notifying the old one, because the list view is
			// still holding the search adapter.
			try {
			    adapter = new LetsContactsAdapter();
			    mListView.setAdapter(adapter);
			} catch (Exception e) {
			    e.printStackTrace();
			}

		    }
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}

	// Both receivers are registered here and unregistered in onDestroy, so they live as long as
	// the activity.
	friendRequestOperationBoardCast = new FriendRequestOperationBoardCast();
	registerReceiver(friendRequestOperationBoardCast, new IntentFilter("friends_response"));

	friendRequestRecieveBoardCast = new FriendRequestRecieveBoardCast();
	registerReceiver(friendRequestRecieveBoardCast, new IntentFilter("fromFriendRequestRecieve"));

    }

    // Reload the contacts once the friends list has been fetched from the server
    private ChatApplicationListener friendsListener = new ChatApplicationListener() {

	@Override
	public void setNotification(String serviceResponse) {
	    // Marks the server fetch as over before reloading, so letsContactsHandler can tell a truly
	    // empty list from one that is still loading.
	    isWebServiceHit = true;
	    fetchFromDb();
	}
    };

    private void setUpAllViews() {
	btnBack = (Button) findViewById(R.id.btnBack);
	btnDone = (Button) findViewById(R.id.btn_done);
	tvTitle = (TextView) findViewById(R.id.title);
	tvNoContact = (TextView) findViewById(R.id.noContacts);
	mListView = getListView();
	typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
	database = new Core_Database(LetsContactsActivity.this);
	myPreference = new LetsPreference(LetsContactsActivity.this);
	imageLoader = new ImageLoaderNew(LetsContactsActivity.this);
	ed_Search = (EditText) findViewById(R.id.ed_Search);
    }

    @Override
    public void onClick(View v) {
	// Back hides the keyboard and closes this screen; the favorite button opens the favorites
	// list.
	if (v.equals(btnBack)) {
	    hideKeyboard();
	    this.finish();
	} else if (v.equals(btnDone)) {
	    // Started through the parent's startChildActivity, so it appears inside the same tab.
	    Intent intent = new Intent(getParent(), FavoriteContactsListActivity.class);
	    ((TabGroupActivity) getParent()).startChildActivity("fav_friends", intent);
	}
    }

    /**
     * Renders listData. Divider rows show only the letter title, and contact rows show one of
     * three layouts chosen by the friend status.
     */
    private class LetsContactsAdapter extends BaseAdapter {

	final LayoutInflater inflater;

	private View view;

	LetsContactsAdapter() {
	    this.inflater = getLayoutInflater();
	}

	@Override
	public int getCount() {
	    return listData.size();
	}

	@Override
	public Object getItem(int position) {
	    // Returns the position itself, not the contact; the row listeners read listData by index
	    // instead.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // A recycled row may come from either a divider or a contact, so both branches below set
	    // the visibility of both title and rlData.
	    if (convertView != null) {
		this.view = convertView;
	    } else {
		this.view = inflater.inflate(R.layout.view_contact_list_row, null, false);
	    }
	    ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
	    TextView name = (TextView) view.findViewById(R.id.name);
	    TextView letsStatus = (TextView) view.findViewById(R.id.letsstatus);
	    TextView status = (TextView) view.findViewById(R.id.status);
	    RatingBar rating = (RatingBar) view.findViewById(R.id.ratingbar);
	    TextView tvReqPending = (TextView) view.findViewById(R.id.sending_request);

	    LinearLayout llReqOption = (LinearLayout) view.findViewById(R.id.requestOptions);
	    Button btnAccept = (Button) view.findViewById(R.id.btnAccept);
	    Button btnReject = (Button) view.findViewById(R.id.btnReject);
	    Button btnBlock = (Button) view.findViewById(R.id.btnBlock);
	    Button rateMe = (Button) view.findViewById(R.id.rateMe);
	    Button chatIcon = (Button) view.findViewById(R.id.chatIcon);

	    // A divider keeps its letter in the first-name field; its background and click listener
	    // are cleared so it does not keep those of a recycled contact row.
	    if (listData.get(position).isDivider()) {
		view.setBackgroundDrawable(null);
		view.setOnClickListener(null);
		// rlData holds the contact content and title holds the divider letter; only one of them is
		// visible per row.
		view.findViewById(R.id.rlData).setVisibility(View.GONE);
		view.findViewById(R.id.title).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.title)).setText(listData.get(position).getFname());

	    } else {
		// The position set by setData picks the group background: 1 is the first of several, 2 a
		// middle one, 3 the last of several, and 4 the only contact under its letter.
		if (listData.get(position).getPosition() == 1) {
		    view.setBackgroundResource(R.drawable.bgtop);
		    view.setPadding(10, 5, 0, 0);
		} else if (listData.get(position).getPosition() == 2) {
		    view.setBackgroundResource(R.drawable.bgmid);
		    view.setPadding(10, 5, 0, 0);
		} else if (listData.get(position).getPosition() == 3) {
		    view.setBackgroundResource(R.drawable.bgbottom_1);
		    view.setPadding(10, 5, 0, 0);
		} else if (listData.get(position).getPosition() == 4) {
		    view.setBackgroundResource(R.drawable.complete);
		    view.setPadding(10, 5, 0, 0);
		}

		view.findViewById(R.id.title).setVisibility(View.GONE);
		view.findViewById(R.id.rlData).setVisibility(View.VISIBLE);
		// Business accounts show their business name; a missing account type falls back to first
		// and last name.
		if (listData.get(position).getAccount_type() != null
			&& listData.get(position).getAccount_type().equalsIgnoreCase("Business")) {
		    name.setText(listData.get(position).getBusinessName());
		} else {
		    name.setText(listData.get(position).getFname() + " " + listData.get(position).getLname());
		}

		// Clears the image left by a recycled row before setImageOnImageView applies a new one.
		imgView.setImageBitmap(null);
		imgView.setBackgroundResource(0);
		setImageOnImageView(listData.get(position).getRating(), listData.get(position).getThumbimage(),
			listData.get(position).getGender(), listData.get(position).getImageAvPh(), imgView);

		// Status 2 shows only the pending label, status 0 shows the accept, reject and block
		// options, and any other status shows the full friend row with rating, mood, presence and
		// chat.
		if (listData.get(position).getIsFriendStatus() == 2) {
		    tvReqPending.setVisibility(View.VISIBLE);
		    status.setVisibility(View.GONE);
		    llReqOption.setVisibility(View.GONE);
		    rateMe.setVisibility(View.GONE);
		    rating.setVisibility(View.GONE);
		    chatIcon.setVisibility(View.GONE);
		    letsStatus.setVisibility(View.GONE);
		} else if (listData.get(position).getIsFriendStatus() == 0) {
		    tvReqPending.setVisibility(View.GONE);
		    status.setVisibility(View.GONE);
		    rateMe.setVisibility(View.GONE);
		    letsStatus.setVisibility(View.GONE);
		    rating.setVisibility(View.GONE);
		    chatIcon.setVisibility(View.GONE);
		    llReqOption.setVisibility(View.VISIBLE);

		    // Each button keeps its row position in its tag, which is read back at click time; the
		    // listener is replaced each time the row is bound.
		    btnAccept.setTag(position);
		    btnAccept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    int pos = Integer.parseInt(v.getTag().toString());
			    if (null != listData.get(pos)) {
				if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				    // The progress dialog stays up until the matching notification calls
				    // enableUserInteraction; clearing isSearchAdapater tells the reply handler to
				    // only reload from the database.
				    disableUserIntraction();
				    isSearchAdapater = false;
				    new AcceptUser_Service(mAcceptNotification, LetsContactsActivity.this).execute(
					    myPreference.getUserId(), listData.get(pos).getId());
				} else {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					    Toast.LENGTH_SHORT).show();
				}

			    }

			}
		    });

		    btnReject.setTag(position);
		    btnReject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    int pos = Integer.parseInt(v.getTag().toString());

			    if (null != listData.get(pos)) {
				if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				    disableUserIntraction();
				    isSearchAdapater = false;
				    new RejectUser_Service(mRejectNotification).execute(myPreference.getUserId(), listData.get(pos).getId());
				} else {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					    Toast.LENGTH_SHORT).show();
				}
			    }

			}
		    });

		    btnBlock.setTag(position);
		    btnBlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    int pos = Integer.parseInt(v.getTag().toString());

			    if (null != listData.get(pos)) {
				if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				    disableUserIntraction();
				    isSearchAdapater = false;
				    new BlockUser_Service(mGetNotification).execute(myPreference.getUserId(), listData.get(pos).getId());
				} else {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					    Toast.LENGTH_SHORT).show();
				}
			    }

			}
		    });

		} else {
		    tvReqPending.setVisibility(View.GONE);
		    llReqOption.setVisibility(View.GONE);
		    status.setVisibility(View.VISIBLE);
		    rateMe.setVisibility(View.VISIBLE);
		    rating.setVisibility(View.VISIBLE);
		    letsStatus.setVisibility(View.VISIBLE);

		    // The rating string is parsed as a float. Below 2, for example "1.5", the default
		    // status text replaces the mood, while "4" shows the mood.
		    rating.setRating(Float.valueOf(listData.get(position).getRating()));
		    if (Float.valueOf(listData.get(position).getRating()) < 2) {
			letsStatus.setText(getResources().getString(R.string.default_status));
		    } else {
			letsStatus.setText(listData.get(position).getMood());
		    }
		    setStatus(status, listData.get(position).getVisible_status());
		    chatIcon.setVisibility(View.VISIBLE);
		    chatIcon.setTag(position);
		    chatIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    LetsConstant.isPause = false;
			    int pos = Integer.parseInt(v.getTag().toString());
			    Intent intent = new Intent(LetsContactsActivity.this, ChatActivity.class);
			    // The chat screen gets both user ids and a first-plus-last display name, built the
			    // same way even for business accounts.
			    intent.putExtra("receiverName", listData.get(pos).getFname() + " " + listData.get(pos).getLname());
			    intent.putExtra("sender_id", myPreference.getUserId());
			    intent.putExtra("from", "chat_frie_req");
			    intent.putExtra("receiver_id", listData.get(pos).getId());
			    intent.putExtra("threadrun", true);
			    startActivity(intent);

			}
		    });

		    rateMe.setTag(position);
		    rateMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    int pos = (Integer) v.getTag();
			    // The size check stops a position from a row bound before the list shrank from
			    // indexing past the end.
			    if (listData.size() > pos) {

				Intent intent = new Intent(getParent(), RateMeActivity.class);
				intent.putExtra("user_id", listData.get(pos).getId());
				intent.putExtra("username", listData.get(pos).getFname() + " " + listData.get(pos).getLname());
				intent.putExtra("rating", listData.get(pos).getRating());
				((TabGroupActivity) getParent()).startChildActivity("Rating", intent);
			    }
			}
		    });
		}
		// Tapping the row opens the profile and passes the whole contact object as a Serializable
		// extra.
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			int pos = (Integer) v.getTag();
			if (listData.size() > pos) {

			    Intent intentReq = new Intent(LetsContactsActivity.this, OtherUserProfileActivityTemp.class);
			    intentReq.putExtra("user_data", (Serializable) listData.get(pos));
			    ((TabGroupActivity) getParent()).startChildActivity("UserProfile", intentReq);
			}
		    }
		});
	    }
	    return this.view;
	}
    }

    /**
     * Renders the filtered list given at construction. Its rows never include dividers, always use
     * the middle background and always show first and last name.
     */
    private class LetsSearchContactsAdapter extends BaseAdapter {

	final LayoutInflater inflater;

	private View view;

	private List<Friend_Is_chat> objList;

	/**
	 * Keeps the list reference itself, so removals from listSearchData by the reply handlers show
	 * up after notifyDataSetChanged.
	 */
	LetsSearchContactsAdapter(List<Friend_Is_chat> obj) {
	    this.objList = obj;
	    this.inflater = getLayoutInflater();
	}

	@Override
	public int getCount() {
	    return objList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    if (convertView != null) {
		this.view = convertView;
	    } else {
		this.view = inflater.inflate(R.layout.view_contact_list_row, null, false);
	    }
	    ImageView imgView = (ImageView) view.findViewById(R.id.userImg);
	    TextView name = (TextView) view.findViewById(R.id.name);
	    TextView letsStatus = (TextView) view.findViewById(R.id.letsstatus);
	    TextView status = (TextView) view.findViewById(R.id.status);
	    RatingBar rating = (RatingBar) view.findViewById(R.id.ratingbar);
	    TextView tvReqPending = (TextView) view.findViewById(R.id.sending_request);

	    LinearLayout llReqOption = (LinearLayout) view.findViewById(R.id.requestOptions);
	    Button btnAccept = (Button) view.findViewById(R.id.btnAccept);
	    Button btnReject = (Button) view.findViewById(R.id.btnReject);
	    Button btnBlock = (Button) view.findViewById(R.id.btnBlock);
	    Button rateMe = (Button) view.findViewById(R.id.rateMe);
	    Button chatIcon = (Button) view.findViewById(R.id.chatIcon);

	    name.setText(objList.get(position).getFname() + " " + objList.get(position).getLname());
	    imgView.setBackgroundResource(0);
	    imgView.setImageBitmap(null);
	    setImageOnImageView(objList.get(position).getRating(), objList.get(position).getThumbimage(),
		    objList.get(position).getGender(), objList.get(position).getImageAvPh(), imgView);

	    // Same three status layouts as the main adapter, but it indexes objList instead of
	    // listData.
	    if (objList.get(position).getIsFriendStatus() == 2) {
		tvReqPending.setVisibility(View.VISIBLE);
		status.setVisibility(View.GONE);
		llReqOption.setVisibility(View.GONE);
		rateMe.setVisibility(View.GONE);
		rating.setVisibility(View.GONE);
		chatIcon.setVisibility(View.GONE);
		letsStatus.setVisibility(View.GONE);
	    } else if (objList.get(position).getIsFriendStatus() == 0) {
		tvReqPending.setVisibility(View.GONE);
		status.setVisibility(View.GONE);
		rateMe.setVisibility(View.GONE);
		letsStatus.setVisibility(View.GONE);
		rating.setVisibility(View.GONE);
		chatIcon.setVisibility(View.GONE);
		llReqOption.setVisibility(View.VISIBLE);

		btnAccept.setTag(position);
		btnAccept.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			int pos = Integer.parseInt(v.getTag().toString());

			if (null != objList.get(pos)) {
			    if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				disableUserIntraction();
				// Remembers which search row sent the request, so the reply handler can update
				// that row in listSearchData.
				isSearchAdapater = true;
				positionSelect = pos;
				new AcceptUser_Service(mAcceptNotification, LetsContactsActivity.this).execute(myPreference.getUserId(),
					objList.get(pos).getId());
			    } else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					Toast.LENGTH_SHORT).show();
			    }
			}

		    }
		});

		btnReject.setTag(position);
		btnReject.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			int pos = Integer.parseInt(v.getTag().toString());

			if (null != objList.get(pos)) {
			    if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				disableUserIntraction();
				isSearchAdapater = true;
				positionSelect = pos;
				new RejectUser_Service(mRejectNotification).execute(myPreference.getUserId(), objList.get(pos).getId());
			    } else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					Toast.LENGTH_SHORT).show();
			    }
			}

		    }
		});

		btnBlock.setTag(position);
		btnBlock.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			int pos = Integer.parseInt(v.getTag().toString());

			if (null != objList.get(pos)) {
			    if (CheckConnection.getInstance().isConnection(LetsContactsActivity.this)) {
				disableUserIntraction();
				isSearchAdapater = true;
				positionSelect = pos;
				new BlockUser_Service(mGetNotification).execute(myPreference.getUserId(), objList.get(pos).getId());
			    } else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error),
					Toast.LENGTH_SHORT).show();
			    }
			}

		    }
		});

	    } else {
		tvReqPending.setVisibility(View.GONE);
		llReqOption.setVisibility(View.GONE);
		status.setVisibility(View.VISIBLE);
		rateMe.setVisibility(View.VISIBLE);
		rating.setVisibility(View.VISIBLE);
		letsStatus.setVisibility(View.VISIBLE);
		if (Float.valueOf(objList.get(position).getRating()) < 2) {
		    letsStatus.setText(getResources().getString(R.string.default_status));
		} else {
		    letsStatus.setText(objList.get(position).getMood());
		}

		rating.setRating(Float.valueOf(objList.get(position).getRating()));
		setStatus(status, objList.get(position).getVisible_status());
		chatIcon.setVisibility(View.VISIBLE);
		chatIcon.setTag(position);
		chatIcon.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			LetsConstant.isPause = false;
			int pos = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(LetsContactsActivity.this, ChatActivity.class);
			intent.putExtra("receiverName", objList.get(pos).getFname() + " " + objList.get(pos).getLname());
			intent.putExtra("sender_id", myPreference.getUserId());
			intent.putExtra("from", "chat_frie_req");
			intent.putExtra("receiver_id", objList.get(pos).getId());
			intent.putExtra("threadrun", true);
			startActivity(intent);

		    }
		});

		rateMe.setTag(position);
		rateMe.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			int pos = (Integer) v.getTag();

			Intent intent = new Intent(getParent(), RateMeActivity.class);
			intent.putExtra("user_id", objList.get(pos).getId());
			intent.putExtra("username", objList.get(pos).getFname() + " " + objList.get(pos).getLname());
			intent.putExtra("rating", objList.get(pos).getRating());
			((TabGroupActivity) getParent()).startChildActivity("Rating", intent);
		    }
		});
	    }
	    view.setTag(position);
	    view.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Hides the search keyboard before leaving for the profile screen.
		    hideKeyboard();
		    int pos = (Integer) v.getTag();
		    LetsConstant.isPause = false;
		    Intent intentReq = new Intent(LetsContactsActivity.this, OtherUserProfileActivityTemp.class);
		    intentReq.putExtra("user_data", (Serializable) objList.get(pos));
		    ((TabGroupActivity) getParent()).startChildActivity("UserProfile", intentReq);
		}
	    });

	    // Set last so every search row gets the same background whatever its status.
	    this.view.setBackgroundResource(R.drawable.bgmid);
	    return this.view;
	}
    }

    // when user Accept Request
    private AcceptUserNotification mAcceptNotification = new AcceptUserNotification() {

	@Override
	public void setNotification(String value) {
	    // The dialog is dismissed before the reply is checked, so it closes on every outcome.
	    enableUserInteraction();
	    if (value != null) {
		// Replies are fields joined by "@#" and the first field decides the outcome; for example,
		// "Data_Found@#42" splits into "Data_Found" and "42".
		String[] dataval = value.split("@#");
		if (dataval[0].equalsIgnoreCase("Data_Found")) {
		    // In search mode the accepted row is set to status 1 at once, which getView draws as a
		    // full friend row, while fetchFromDb refreshes listData behind it.
		    if (isSearchAdapater) {
			listSearchData.get(positionSelect).setIsFriendStatus(1);
			adapter1.notifyDataSetChanged();
			isSearchAdapater = false;
			positionSelect = 0;
		    }
		    fetchFromDb();
		    Intent pushIntent = new Intent();
		    pushIntent.setAction("contact_count");
		    sendBroadcast(pushIntent);
		} else if (dataval[0].equalsIgnoreCase("internet_connection_error")) {
		    Toast.makeText(LetsContactsActivity.this, "Connection Error. Please check your internet connection and try again.",
			    Toast.LENGTH_SHORT).show();
		} else {
		    Toast.makeText(LetsContactsActivity.this, "Server is down. Please try again.", Toast.LENGTH_SHORT).show();
		}
	    } else {
		Toast.makeText(LetsContactsActivity.this, "Server is down. Please try again.", Toast.LENGTH_SHORT).show();
	    }
	}
    };

    // when user Reject Request
    private RejectUserNotification mRejectNotification = new RejectUserNotification() {

	@Override
	public void setNotification(String value) {
	    enableUserInteraction();
	    if (value != null) {
		String[] dataval = value.split("@#");
		if (dataval[0].equalsIgnoreCase("Data_Found")) {
		    // The second reply field is passed with the user id to rejectFriend before the reload
		    // below starts its database read.
		    database.rejectFriend(myPreference.getUserId(), dataval[1]);
		    if (isSearchAdapater) {

			// Removes the search row at positionSelect, so the filtered list drops it without
			// filtering again.
			listSearchData.remove(positionSelect);
			adapter1.notifyDataSetChanged();
			isSearchAdapater = false;
			positionSelect = 0;
		    }
		    Intent pushIntent = new Intent();
		    pushIntent.setAction("contact_count");
		    sendBroadcast(pushIntent);
		    fetchFromDb();
		} else if (dataval[0].equalsIgnoreCase("internet_connection_error")) {
		    Toast.makeText(LetsContactsActivity.this, getResources().getString(R.string.internet_connection_error),
			    Toast.LENGTH_SHORT).show();
		} else {
		    Toast.makeText(LetsContactsActivity.this, "Server is down. Please try again.", Toast.LENGTH_SHORT).show();
		}
	    } else {
		Toast.makeText(LetsContactsActivity.this, "Server is down. Please try again.", Toast.LENGTH_SHORT).show();
	    }
	}
    };

    // when user block Request
    private BlockUserNotification mGetNotification = new BlockUserNotification() {

	@Override
	public void setNotification(String serviceResponse) {
	    enableUserInteraction();
	    // A null reply is reported as a connection error; a reply that is neither "Data_Found" nor
	    // a connection error shows no message.
	    if (serviceResponse == null) {
		Toast.makeText(LetsContactsActivity.this, "Connection Error. Please check your internet connection and try again.",
			Toast.LENGTH_SHORT).show();
		return;
	    }
	    String[] dataval = serviceResponse.split("@#");
	    if (dataval[0].equalsIgnoreCase("Data_Found")) {
		// Saves the block locally, using the second reply field, before the counters and the list
		// are refreshed.
		database.blockedFriend(myPreference.getUserId(), dataval[1], false);
		if (isSearchAdapater) {

		    listSearchData.remove(positionSelect);
		    adapter1.notifyDataSetChanged();
		    isSearchAdapater = false;
		    positionSelect = 0;
		}
		Intent pushIntent = new Intent();
		pushIntent.setAction("contact_count");
		sendBroadcast(pushIntent);
		fetchFromDb();
	    } else if (dataval[0].equalsIgnoreCase("internet_connection_error")) {
		Toast.makeText(LetsContactsActivity.this, "Connection Error. Please check your internet connection and try again.",
			Toast.LENGTH_SHORT).show();
	    }
	}
    };

    // when user get Response of Sending Friend Request OPeration
    private class FriendRequestOperationBoardCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Any broadcast with this action only reloads from the database.
	    if (intent.getAction().equals("friends_response")) {
		fetchFromDb();
	    }
	}

    }

    // when user get Sending Friend Request
    private class FriendRequestRecieveBoardCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("fromFriendRequestRecieve")) {
		// A new incoming request triggers a server fetch of pending requests, which are saved and
		// then shown through handler.
		getConnectionRequest(myPreference.getUserId());
	    }
	}

    }

    // use for get friend_request
    private void getConnectionRequest(final String senderid) {
	// Runs the request on a plain worker thread and reports back through handler, which always
	// reloads the list.
	new Thread() {

	    public void run() {
		Message myMessage = Message.obtain();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("request_type", "get_connection_request"));
		pairs.add(new BasicNameValuePair("user_id", senderid));
		String response = new NetworkConnection().networkHit(pairs, "https://services.lets.example/connection_request.php");
		if (response != null) {
		    try {
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
			    String errcode = jObject.getString("errcode");
			    String errstring = jObject.getString("errstr");
			    // Requests are saved only when errcode is "0" and errstr equals this text,
			    // ignoring case; any other reply leaves the database alone and still sends the
			    // message.
			    if (errcode.equalsIgnoreCase("0") && errstring.equalsIgnoreCase("Contacts found.")) {
				JSONArray the_json_array = jObject.getJSONArray("result");
				if (null != the_json_array && the_json_array.length() > 0) {
				    int size = the_json_array.length();

				    for (int i = 0; i < size; i++) {
					JSONObject val_object = the_json_array.getJSONObject(i);
					Friend_Is_chat obj = new Friend_Is_chat();
					obj.setId(val_object.getString("id"));
					// Each request is stored under the signed-in user's id.
					obj.setUserid(senderid);

					// Business requests put the business name in the first-name slot and blank the
					// last name, so the list and search show the business name.
					if (val_object.getString("account_type").equalsIgnoreCase("Business")) {
					    obj.setLname("");
					    obj.setFname(val_object.getString("busi_name"));
					} else {
					    obj.setLname(val_object.getString("lname"));
					    obj.setFname(val_object.getString("fname"));
					}
					obj.setImage(val_object.getString("image"));
					obj.setThumbimage(val_object.getString("thumb"));
					obj.setAccount_type(val_object.getString("account_type"));
					obj.setDeviceToken(val_object.getString("device_token"));
					obj.setDeviceType(val_object.getString("device_type"));
					obj.setCurrentBrAdd(val_object.getString("branch_add"));
					obj.setCurrentBrPhone(val_object.getString("branch_ph"));
					obj.setManagerName(val_object.getString("manager_name"));
					obj.setWebAddress(val_object.getString("web"));
					obj.setTypeOfBusiness(val_object.getString("type_busi"));
					obj.setTaxIDEINEq(val_object.getString("text_equi"));
					obj.setBusinessName(val_object.getString("busi_name"));
					obj.setBusinessEmail(val_object.getString("busi_email"));
					obj.setRating(val_object.getString("rating"));
					// Double.valueOf throws on a non-numeric lat or long, and getString throws on
					// any missing key. Either one ends the loop, entries already saved stay saved,
					// and the message reports internet_connection_error.
					obj.setLatti(Double.valueOf(val_object.getString("lat")));
					obj.setLongti(Double.valueOf(val_object.getString("long")));
					obj.setImageAvPh(val_object.getString("photofrom"));
					obj.setGender(val_object.getString("gender"));
					obj.setThumbimage(val_object.getString("thumb"));
					obj.setMood(val_object.getString("online"));
					obj.setAboutMe(val_object.getString("about_me"));
					obj.setDob(val_object.getString("dob"));
					obj.setVisible_status(val_object.getString("visible_status"));
					// Status 0 makes getView show the accept, reject and block buttons for this
					// contact.
					obj.setIsFriendStatus(0);
					obj.setNoOfPush(1);

					// Each entry is saved as soon as it is parsed.
					database.saveFriendRequestList(obj);
				    }
				}
			    }
			}
		    } catch (Exception e) {
			e.printStackTrace();
			myMessage.obj = "internet_connection_error";
		    }
		} else {
		    myMessage.obj = "internet_connection_error";
		}
		// Also sent on success, with obj left unset.
		handler.sendMessage(myMessage);
	    };
	}.start();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with the two registerReceiver calls in onCreate.
	unregisterReceiver(friendRequestOperationBoardCast);
	unregisterReceiver(friendRequestRecieveBoardCast);
    }

    private void hideKeyboard() {
	// Uses the search box's window token to close the soft keyboard for this window.
	IBinder binder = ed_Search.getApplicationWindowToken();
	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	manager.hideSoftInputFromWindow(binder, 0);
    }

    private void setImageOnImageView(String rating, final String path, final String gender, final String imageAvPh,
	    ImageView imageView) {
	try {
	    // A rating under 3 with photo source "ph" forces the gender default even when a thumbnail
	    // path exists. For example, rating "2.5", "ph" and "female" give default_female.
	    if (Float.valueOf(rating) < 3 && imageAvPh.equalsIgnoreCase("ph")) {
		if (gender.equalsIgnoreCase("female")) {
		    imageView.setBackgroundResource(R.drawable.default_female);
		} else {
		    imageView.setBackgroundResource(R.drawable.default_male);
		}
	    } else if (path != null && path.length() > 0 && !path.equalsIgnoreCase("null")) {
		// Otherwise the thumbnail is loaded from the service host with the relative path appended,
		// at 150 by 150.
		imageLoader.DisplayBanner("https://services.lets.example/" + path, imageView, 150, 150);
	    } else {
		if (gender.equalsIgnoreCase("female")) {
		    imageView.setBackgroundResource(R.drawable.default_female);
		} else {
		    imageView.setBackgroundResource(R.drawable.default_male);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    if (gender.equalsIgnoreCase("female")) {
		imageView.setBackgroundResource(R.drawable.default_female);
	    } else {
		imageView.setBackgroundResource(R.drawable.default_male);
	    }
	}

    }

    // Get contacts data from database and set according to layout
    private void fetchFromDb() {
	new Thread() {

	    public void run() {
		// The database read, filtering and sort all run off the UI thread; contacts flagged as
		// deleted are dropped first.
		List<Friend_Is_chat> friends_list2 = database.getAllPersonList(myPreference.getUserId());
		List<Friend_Is_chat> friends_list3 = new ArrayList<Friend_Is_chat>();

		Message message = Message.obtain();
		// A null list from the database sends "not_data", which shows the no-contacts text.
		if (friends_list2 != null) {
		    for (int i = 0; i < friends_list2.size(); i++) {
			if (!friends_list2.get(i).isDeleted()) {
			    friends_list3.add(friends_list2.get(i));
			}
		    }

		    // Sorted by display name because setData needs contacts with the same first letter to
		    // be next to each other in order to group them.
		    Collections.sort(friends_list3, new MapComparator("name"));
		    // the list's data changes on the UI thread, just before the handler shows it
		    final List<Friend_Is_chat> sorted = friends_list3;
		    runOnUiThread(new Runnable() {
			public void run() {
			    setData(sorted);
			}
		    });
		    message.obj = "success";

		} else {
		    message.obj = "not_data";
		}
		letsContactsHandler.sendMessage(message);

	    };
	}.start();
    }

    private class MapComparator implements Comparator<Friend_Is_chat> {

	public MapComparator(String key) {

	}

	/**
	 * Personal accounts compare by "first last" and all others by business name, ignoring case;
	 * for example, "amy Lee" sorts before "Bob Ray".
	 */
	public int compare(Friend_Is_chat first, Friend_Is_chat second) {
	    String firstValue;
	    String secondValue;

	    if (first.getAccount_type().equalsIgnoreCase("personal")) {
		firstValue = first.getFname() + " " + first.getLname();
	    } else {
		firstValue = first.getBusinessName();
	    }

	    if (second.getAccount_type().equalsIgnoreCase("personal")) {
		secondValue = second.getFname() + " " + second.getLname();
	    } else {
		secondValue = second.getBusinessName();
	    }

	    return firstValue.compareToIgnoreCase(secondValue);
	}
    }

    /**
     * Gives the name a contact is grouped by: the first name when it is longer than one character,
     * else the last name, and "#" when that is empty. For example, first "J" and last "Smith" give
     * "Smith".
     */
    private String getFirstName(Friend_Is_chat obj) {
	String FNAME;
	if (obj.getFname().length() > 1) {
	    FNAME = obj.getFname();
	} else {
	    FNAME = obj.getLname();
	}
	if (FNAME.length() == 0) {
	    FNAME = "#";
	}
	return FNAME;

    }

    // Builds the list with a letter divider before each group and marks each contact's place in its group
    private void setData(List<Friend_Is_chat> listMap) {
	String FNAME;
	listData.clear();
	// firstCharIndex is the position code given to a contact, and firstLast records that the
	// current group has already started with a code 1 row.
	int firstCharIndex = 0;
	boolean firstLast = false;
	Character firstChar = null;
	if (listMap.size() > 0) {

	    for (int i = 0; i < listMap.size(); i++) {
		if (listMap.get(i).getAccount_type().equalsIgnoreCase("personal")) {
		    if (listMap.get(i).getFname().length() > 1) {
			FNAME = listMap.get(i).getFname();
		    } else {
			FNAME = listMap.get(i).getLname();
		    }
		} else {
		    FNAME = listMap.get(i).getBusinessName();
		}
		// An empty name is grouped under "#".
		if (FNAME.length() == 0) {
		    FNAME = "#";
		}

		// A contact is added only after a divider for its letter has been added; a new letter adds
		// a divider and visits the same index again.
		if (firstChar != null && Character.toString(firstChar).equalsIgnoreCase(Character.toString(FNAME.charAt(0)))) {

		    // Traced for the sorted names "Adam", "Amy", "Bob": an A divider comes first, Adam
		    // gets 1 because Amy follows with A, Amy gets 3 because Bob follows, a B divider comes
		    // next, and Bob gets 4 as the lone and last contact.
		    if (i != (listMap.size() - 1)) {
			// The lookahead uses getFirstName, which takes only the first or last name, never the
			// business name.
			boolean firstCheck = Character.toString(firstChar).equalsIgnoreCase(
				Character.toString(getFirstName(listMap.get(i + 1)).charAt(0)));
			if (!firstCheck) {
			    if (!firstLast) {
				firstCharIndex = 4;
			    } else {
				firstCharIndex = 3;
			    }
			    firstLast = false;
			} else {
			    if (!firstLast) {
				firstCharIndex = 1;
				firstLast = true;
			    } else {
				firstCharIndex = 2;
			    }
			}
			// setting firstCharIndex of each contact
			firstChar = FNAME.charAt(0);
			Friend_Is_chat obj = listMap.get(i);
			// A leading '~' is stripped from the first name here; its group is headed by the '#'
			// divider added below.
			if (firstChar.equals('~')) {
			    obj.setFname(obj.getFname().substring(1));
			}
			obj.setPosition(firstCharIndex);
			listData.add(obj);
		    } else if (i == (listMap.size() - 1)) {
			if (!firstLast) {
			    firstCharIndex = 4;
			} else {
			    firstCharIndex = 3;
			}
			// setting firstCharIndex of each contact
			firstChar = FNAME.charAt(0);
			Friend_Is_chat obj = listMap.get(i);
			if (firstChar.equals('~')) {
			    obj.setFname(obj.getFname().substring(1));
			}
			obj.setPosition(firstCharIndex);
			listData.add(obj);
		    }
		} else {
		    // firstChar moves to the new letter before the divider is added, so the second visit
		    // to this index matches it.
		    firstChar = FNAME.charAt(0);
		    if (firstChar.equals('~')) {
			// Names starting with '~' share a '#' divider, and others get their uppercased letter,
			// held in the first-name field of a divider entry.
			listData.add(new Friend_Is_chat(Character.toString('#'), true));
		    } else {
			listData.add(new Friend_Is_chat(Character.toString(firstChar).toUpperCase(), true));
		    }

		    // visit this contact again now that its divider is in place
		    i--;
		}
	    }
	}
    }

    private void setStatus(TextView tv, String status) {
	// Only "idle" and "offline" are matched, ignoring case; any other value shows Online.
	if (status.equalsIgnoreCase("idle")) {
	    tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.away), null, null, null);
	    tv.setText("Away");
	} else if (status.equalsIgnoreCase("offline")) {
	    tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.offline), null, null, null);
	    tv.setText("Offline");
	} else {
	    tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.online_btn), null, null, null);
	    tv.setText("Online");
	}
    }

    private void disableUserIntraction() {
	// The dialog is shown through the parent tab activity that hosts this screen's window.
	mProgressDlg = LetsDialog.show(getParent(), getResources().getString(R.string.progressbartitle), true, false,
		null);
    }

    public void enableUserInteraction() {
	// Does nothing when no dialog was shown or it is already closed.
	if (null != mProgressDlg && mProgressDlg.isShowing()) {
	    mProgressDlg.dismiss();
	}
    }

}
