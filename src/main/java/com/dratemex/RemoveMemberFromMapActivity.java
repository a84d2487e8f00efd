/*
 * Shows the user's friends sorted by display name, each with a checkbox that marks whether that
 * friend is visible on the map, and saves the hidden set when Done is pressed. onCreate copies the
 * stored hidden beans into tempHiddenUsersFromMapBeansList. fetchFromDb then loads and sorts the
 * friends on a worker thread and hands them to the adapter on the UI thread. Checkbox listeners
 * change only the pending list. Done calls updateDataInDatabase, which replaces the stored rows
 * with that list on a background thread, while Back clears it and writes nothing.
 */
package com.dratemex;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.HiddenUsersFromMapBean;
import com.dratemex.database.Core_Database;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.MapUserVisibilityToggleHelperClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists friends with a checkbox each; a checked box means the friend is shown on the map.
 * tempHiddenUsersFromMapBeansList starts as the stored hidden friends and takes the changes; it is
 * written only when Done is pressed; Back drops the changes.
 */
public class RemoveMemberFromMapActivity extends ListActivity implements View.OnClickListener {
	private Button btnBack, btnRemoveMember;
	private Typeface typeface;
	private TextView tvTitle;
	private ListView mListView;
	private List<Friend_Is_chat> listSearchData=new ArrayList<Friend_Is_chat>();
	private MapMemberAdatpter adapter1;
	private String loginUserId;
	private ImageLoaderNew imageLoader;
	private Core_Database database;
	private MapUserVisibilityToggleHelperClass mapUserVisibilityToggleHelperClass;
	/**
	 * Pending hidden-user list shared by the adapter, which reads it in getView, by the checkbox
	 * listeners, which change it, and by the save thread; it must be filled before the adapter
	 * draws any row.
	 */
	private List<HiddenUsersFromMapBean> tempHiddenUsersFromMapBeansList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rem_mem_map);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnRemoveMember=(Button)findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		mListView = getListView();

		// getExtras() returns null when the starting intent carries no extras, and this line would
		// then throw.
		loginUserId=getIntent().getExtras().getString("loginUserId");

		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		imageLoader = new ImageLoaderNew(this);
		database=new Core_Database(this);
		mapUserVisibilityToggleHelperClass=MapUserVisibilityToggleHelperClass.getInstance();
		// Wrapped in a new ArrayList so this screen's edits work on a separate list object from
		// the one the database call returned.
		tempHiddenUsersFromMapBeansList=new ArrayList<HiddenUsersFromMapBean>(database.getHiddenUsersListFromMap());

		adapter1 = new MapMemberAdatpter();
		mListView.setAdapter(adapter1);

		tvTitle.setTypeface(typeface);

		fetchFromDb();
		btnRemoveMember.setText(getResources().getString(R.string.done));
		tvTitle.setText(getResources().getString(R.string.title_remove_mem_map));

		btnBack.setOnClickListener(this);
		btnRemoveMember.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		// Clearing the pending list is enough to discard the edits, because nothing has been
		// written to the database yet.
		if(v.equals(btnBack)){
			tempHiddenUsersFromMapBeansList.clear();
			finish();
		}else if(v.equals(btnRemoveMember)){
			updateDataInDatabase();
			finish();
		}

	}

	///get data
	private void fetchFromDb() {
		new Thread() {
			public void run() {

				// The copy is sorted instead of the list held by the helper, so the helper's order
				// is left unchanged.
				final List<Friend_Is_chat> sortedList=new ArrayList<Friend_Is_chat>(mapUserVisibilityToggleHelperClass.getFriend_is_chatList());
				// Sorts a copy of the list the helper returned by display name.
				Collections.sort(sortedList, new MapComparator());

				runOnUiThread(new Runnable() {
					public void run() {
						// The list is swapped in on the UI thread because getCount and getView
						// read listSearchData from that thread.
						listSearchData=sortedList;
						adapter1.notifyDataSetChanged();

					}
				});
			}
		}.start();
	}

	private void updateDataInDatabase(){
		new Thread(){

			@Override
			public void run() {
				// Deletes every stored hidden row, then writes the pending list (the stored ones with
				// this visit's changes). This runs on its own thread and is not awaited, so finish()
				// in onClick can run before the write completes.
				database.deleteAllUserFromHiddenBean();
				database.setHiddenUsersFromMap(tempHiddenUsersFromMapBeansList);
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			finish();
		}

	};
	private class MapMemberAdatpter extends BaseAdapter
	{

		private final LayoutInflater inflater;
		private View v;

		MapMemberAdatpter ()
		{
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount ()
		{
			return listSearchData.size();
		}

		@Override
		public Object getItem (int position)
		{
			// Returns the position itself rather than the friend; rows read listSearchData
			// directly by position.
			return position;
		}

		@Override
		public long getItemId (int position)
		{
			return position;
		}

		@Override
		public View getView (final int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused, and every field below is set again for the new position so
			// nothing from the previous friend remains.
			if(convertView!=null)
				v=convertView;
			else
				v = inflater.inflate(R.layout.view_remove_member_map, null, false);

			ImageView imgView =(ImageView) v.findViewById(R.id.userImg);
			TextView name = (TextView)v.findViewById(R.id.name);
			CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkBox);

			// getRating must parse as a float, or Float.valueOf throws. Example: rating "2.5", a
			// personal account and an image flag other than "av" skip the photo and show the
			// gender default; a null gender gives the male default.
			if(Float.valueOf(listSearchData.get(position).getRating())<=3f && listSearchData.get(position).getAccount_type().equalsIgnoreCase("personal") && !listSearchData.get(position).getImageAvPh().equalsIgnoreCase("av")){
				if(listSearchData.get(position).getGender()!=null && listSearchData.get(position).getGender().toString().equalsIgnoreCase("female")){
					imgView.setImageResource(R.drawable.default_female);
				}else{
					imgView.setImageResource(R.drawable.default_male);
				}
			}else{
				// Any account not caught above loads its remote image at 150 by 150 when the image
				// name is non-empty, and otherwise falls back to the gender default.
				if(listSearchData.get(position).getImage().length()>0){
					imageLoader.DisplayBanner("https://images.example/"+listSearchData.get(position).getImage(), imgView,150,150);
				}
				else{
					if(listSearchData.get(position).getGender()!=null && listSearchData.get(position).getGender().toString().equalsIgnoreCase("female")){
						imgView.setImageResource(R.drawable.default_female);
					}else{
						imgView.setImageResource(R.drawable.default_male);
					}
				}
			}
			if(listSearchData.get(position).getAccount_type().equalsIgnoreCase("business")){
				name.setText(listSearchData.get(position).getBusinessName());
			}else{
				name.setText(listSearchData.get(position).getFname()+" "+listSearchData.get(position).getLname());
			}

			//set data for check Box

			checkBox.setOnCheckedChangeListener(null);
			// The old listener was removed just above so that setChecked here cannot fire a
			// recycled row's handler and edit the pending list for another friend. List.contains
			// uses equals, so a freshly built bean matches only through HiddenUsersFromMapBean's
			// own equals.
			if(!tempHiddenUsersFromMapBeansList.contains(new HiddenUsersFromMapBean(listSearchData.get(position).getId()))){
				// Friends whose id is not among the pending hidden ids start checked.
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}

			/// shaping of border
			if (listSearchData.size() == 1) {
				// A single row gets the fully rounded background; otherwise the first, last and
				// middle rows get the top, bottom and middle pieces.
				v.setBackgroundResource(R.drawable.complete);
				v.setPadding(10, 5, 0, 5);
			}else if (position == 0) {
				v.setBackgroundResource(R.drawable.bgtop);
				v.setPadding(10, 5, 0, 5);
			} else if (position == listSearchData.size() - 1) {
				v.setBackgroundResource(R.drawable.bgbottom);
				v.setPadding(10, 5, 0, 5);
			} else {
				v.setBackgroundResource(R.drawable.bgmid);
				v.setPadding(10, 5, 0, 5);
			}

			///tag the checkbox with its position
			checkBox.setTag(position);

			// The listener captures position, so it is attached again on every getView call to
			// match the row's current friend.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) { 
					// Unchecking appends a bean without looking for an existing one, and checking
					// removes only the first equal entry from the list.
					if(!isChecked){
						HiddenUsersFromMapBean hiddenUsersFromMapBean=new HiddenUsersFromMapBean(listSearchData.get(position).getId());
						tempHiddenUsersFromMapBeansList.add(hiddenUsersFromMapBean);
					}else{
						HiddenUsersFromMapBean hiddenUsersFromMapBean=new HiddenUsersFromMapBean(listSearchData.get(position).getId());
						tempHiddenUsersFromMapBeansList.remove(hiddenUsersFromMapBean);

					}
				}
			});

			return v;
		}

	}
	/**
	 * Orders personal accounts by first plus last name and every other account by business name,
	 * ignoring case; for example "anna Lee" sorts before "Bob's Bakery".
	 */
	private class MapComparator implements Comparator<Friend_Is_chat> {
		public int compare(Friend_Is_chat s1, Friend_Is_chat s2) {
			String c1 = "";
			String c2 = "";

			if (s1.getAccount_type().equalsIgnoreCase("personal")) {
				c1 = s1.getFname() + " " + s1.getLname();
			} else {
				c1 = s1.getBusinessName();
			}
			if (s2.getAccount_type().equalsIgnoreCase("personal")) {
				c2 = s2.getFname() + " " + s2.getLname();
			} else {
				c2 = s2.getBusinessName();
			}

			return c1.compareToIgnoreCase(c2);
		}
	}

}
