/*
 * Shows the logged-in user's chat friends from the local database as a searchable list and opens a
 * chat with the one tapped. fetchFromDb loads rows on a worker thread, then on the UI thread sorts
 * them by full name into listSearchDataDatabase, copies them into listSearchData and attaches
 * MapMemberAdatpter, which draws from listSearchData. The search watcher rebuilds listSearchData
 * from listSearchDataDatabase on each edit, so item positions and row drawing both refer to the
 * filtered list. LetsConstant.isPause is cleared before in-app navigation so onPause does not
 * broadcast "appBackground".
 */
package com.dratemex;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.urlToimage.ImageLoaderNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationChatFriendListActivity extends ListActivity implements View.OnClickListener
{
	/**
	 * Rows currently shown; list view positions and adapter indexes refer to this list.
	 */
	private List<Friend_Is_chat>				listSearchData			= new ArrayList<Friend_Is_chat>();
	/**
	 * Full sorted result from the database, kept as the source each search filters from.
	 */
	private List<Friend_Is_chat>				listSearchDataDatabase	= new ArrayList<Friend_Is_chat>();
	private MapMemberAdatpter					adapter1;

	private EditText							edSearch;
	private ListView							mListView;
	private TextView							no_result_textview, showStatus;
	private Core_Database						database;
	private ImageLoaderNew						imageLoader;
	private Typeface							typeface;
	private String								userId;
	private Button								btnBack, btnDone, btnSearchClose;
	private TextView							tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rem_mem_map);
		// Views, database, image loader and userId must be set before fetchFromDb starts, since
		// its thread reads database and userId.
		setUpAllViews();
		fetchFromDb();

		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.VISIBLE);

		tvTitle.setTypeface(typeface);
		tvTitle.setText("Let's Friends");
		btnBack.setOnClickListener(this);
		btnSearchClose.setOnClickListener(this);
		btnDone.setVisibility(View.GONE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int pos, long id)
			{
				hideKeyboard();
				// Cleared so opening ChatActivity is not broadcast as the app going to the
				// background.
				LetsConstant.isPause = false;

				Intent intent = new Intent(ConversationChatFriendListActivity.this, ChatActivity.class);
				// pos indexes listSearchData, so a tap during a search opens the chat with the
				// filtered row's friend.
				intent.putExtra("receiverName", listSearchData.get(pos).getFname() + " " + listSearchData.get(pos).getLname());
				intent.putExtra("sender_id", userId);
				intent.putExtra("from", "chat_frie_req");
				intent.putExtra("receiver_id", listSearchData.get(pos).getId());
				intent.putExtra("threadrun", true);
				startActivity(intent);

			}

		});

		// filters the friend list by first name while typing
		edSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				int textlength = edSearch.getText().length();

				if (textlength > 0)
				{
					btnSearchClose.setVisibility(View.VISIBLE);
					listSearchData.clear();
					for (int i = 0; i < listSearchDataDatabase.size(); i++)
					{
						// A first name shorter than the query cannot contain it, so it is skipped
						// before the substring test; the match is case-insensitive anywhere in the
						// first name, e.g. "an" keeps "Anna" and "Dan" but not "Bob".
						if (textlength <= listSearchDataDatabase.get(i).getFname().length())
						{
							if (textlength > 0
									&& listSearchDataDatabase.get(i).getFname().toLowerCase()
											.contains(edSearch.getText().toString().toLowerCase()))
							{
								listSearchData.add(listSearchDataDatabase.get(i));
							}
						}
					}
					// The adapter is refreshed on every change once it has been attached.
					if (((listSearchData != null && listSearchData.size() > 0) || textlength > 0)
							&& adapter1 != null)
					{
						adapter1.notifyDataSetChanged();
					}
				}
				else
				{
					// An empty query restores every database row in sorted order and hides the
					// clear button.
					listSearchData.clear();
					for (int i = 0; i < listSearchDataDatabase.size(); i++)
					{
						listSearchData.add(listSearchDataDatabase.get(i));
					}
					btnSearchClose.setVisibility(View.GONE);
					// adapter1 stays null until fetchFromDb's last UI runnable runs, so typing
					// before then only updates the lists.
					if (adapter1 != null)
					{
						adapter1.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	private void setUpAllViews()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		edSearch = (EditText) findViewById(R.id.ed_Search);
		btnSearchClose = (Button) findViewById(R.id.clearText);
		showStatus = (TextView) findViewById(R.id.showStatus);
		mListView = getListView();
		database = new Core_Database(this);
		imageLoader = new ImageLoaderNew(this);
		// Requires the starting intent to carry extras with "loginUserId"; without any extras this
		// line throws.
		userId = getIntent().getExtras().getString("loginUserId");
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		no_result_textview = (TextView) findViewById(R.id.no_result_textview);
		showStatus.setVisibility(View.GONE);
	}

	@Override
	protected void onResume()
	{
		if (LetsConstant.isPause)
		{
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	@Override
	protected void onPause()
	{
		if (LetsConstant.isPause)
		{
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}

	// back button and search clear button handling.
	@Override
	public void onClick(View v)
	{
		if (v.equals(btnBack))
		{
			LetsConstant.isPause = false;
			hideKeyboard();
			finish();
		}
		else if (v.equals(btnSearchClose))
		{
			// Clearing the field fires the text watcher's empty branch, which restores the full
			// list and hides this button.
			edSearch.setText("");
		}
	}

	private void hideKeyboard()
	{
		// The search field's window token identifies the window whose soft keyboard is hidden.
		IBinder binder = edSearch.getApplicationWindowToken();
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(binder, 0);
	}

	// Sorts friends by full name, ignoring case.
	private class MapComparator implements Comparator<Friend_Is_chat>
	{
		public MapComparator(String key)
		{
		}

		/**
		 * Compares "first last" strings ignoring case, e.g. "anna Lee" sorts before "Ben Cole"
		 * because a precedes b.
		 */
		public int compare(Friend_Is_chat first, Friend_Is_chat second)
		{
			String firstVal = first.getFname() + " " + first.getLname();
			String secondVal = second.getFname() + " " + second.getLname();
			return firstVal.compareToIgnoreCase(secondVal);
		}
	}

	// Adapter for the friend list rows.
	private class MapMemberAdatpter extends BaseAdapter
	{
		private final LayoutInflater	inflater	= ConversationChatFriendListActivity.this.getLayoutInflater();
		private View					view;

		MapMemberAdatpter()
		{
		}

		@Override
		public int getCount()
		{
			return listSearchData.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the friend; the click handler reads listSearchData
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// Reuses a recycled row when given one, otherwise inflates a new row without attaching
			// it to the parent.
			if (convertView != null)
			{
				view = convertView;
			}
			else
			{
				view = inflater.inflate(R.layout.group_member_list_row, null, false);
			}

			ImageView imgView = (ImageView) view.findViewById(R.id.near_by_thumnail);

			// for set name
			TextView name = (TextView) view.findViewById(R.id.near_by_item_title);
			name.setText(listSearchData.get(position).getFname() + " " + listSearchData.get(position).getLname());

			// for set image
			setImageOnImageView(listSearchData.get(position).getRating(), listSearchData.get(position).getThumbimage(), listSearchData
					.get(position).getGender(), listSearchData.get(position).getImageAvPh(), imgView);

			// Background follows the row's place: a lone row gets the complete shape, otherwise
			// first, last and middle rows get top, bottom and mid pieces, so three rows render
			// top, mid, bottom. Padding is set after each background because setting a background
			// drawable can replace the view's padding.
			if (listSearchData.size() == 1)
			{
				view.setBackgroundResource(R.drawable.complete);
				view.setPadding(10, 5, 0, 5);
			}
			else
			{
				if (position == 0)
				{
					view.setBackgroundResource(R.drawable.bgtop);
					view.setPadding(10, 5, 0, 5);
				}
				else if (position == listSearchData.size() - 1)
				{
					view.setBackgroundResource(R.drawable.bgbottom);
					view.setPadding(10, 5, 0, 5);
				}
				else
				{
					view.setBackgroundResource(R.drawable.bgmid);
					view.setPadding(10, 5, 0, 5);
				}

			}
			return view;
		}
	}

	// Loads the chat friends from the local database and sets up the list.
	private void fetchFromDb()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The database query runs off the UI thread; every list and view change is posted
				// back with runOnUiThread.
				final List<Friend_Is_chat> listSearchDataTemp = database.getAllPersonListChat(userId);

				if (listSearchDataTemp != null && listSearchDataTemp.size() > 0)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on the UI thread, so the lists are not changed while the
							// adapter reads them there.
							listSearchDataDatabase.clear();
							for (int i = 0, size = listSearchDataTemp.size(); i < size; i++)
							{
								listSearchDataDatabase.add(listSearchDataTemp.get(i));
							}
							Collections.sort(listSearchDataDatabase, new MapComparator("name"));
							for (int i = 0, size2 = listSearchDataDatabase.size(); i < size2; i++)
							{
								// The sorted copy becomes the visible list before any search.
								listSearchData.add(listSearchDataDatabase.get(i));
							}
							no_result_textview.setVisibility(View.GONE);
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							no_result_textview.setVisibility(View.VISIBLE);
						}
					});
				}

				// Posted after the fill runnable from the same thread, so it runs once the lists
				// are filled; the adapter is attached even when no rows were found, leaving an
				// empty list under the no-result text.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						adapter1 = new MapMemberAdatpter();
						mListView.setAdapter(adapter1);
					}
				});
			}
		}.start();
	}

	// Shows the thumbnail, or a gender default image when no photo may be shown.
	private void setImageOnImageView(String rating, String path, String gender, String imageAvPh, ImageView imageView)
	{

		// A rating below 3 with imageAvPh "ph" forces the gender default even when a thumbnail
		// path exists, e.g. rating "2.5" with "ph" never loads the photo.
		if (Float.valueOf(rating) < 3 && imageAvPh.equalsIgnoreCase("ph"))
		{
			if (gender.equalsIgnoreCase("female"))
			{
				imageView.setBackgroundResource(R.drawable.default_female);
			}
			else
			{
				imageView.setBackgroundResource(R.drawable.default_male);
			}
		}
		else if (path != null && path.length() > 0 && !path.equalsIgnoreCase("null"))
		{
			// Loads the thumbnail from the server base plus the stored relative path at 150 by
			// 150.
			imageLoader.DisplayBanner("https://api.example/" + path, imageView, 150, 150);
		}
		else if (gender.equalsIgnoreCase("female"))
		{
			imageView.setBackgroundResource(R.drawable.default_female);
		}
		else
		{
			imageView.setBackgroundResource(R.drawable.default_male);
		}
	}
}
