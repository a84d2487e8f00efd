/*
 * Shows the current user's favorite persons as an alphabetical list, with a letter divider before
 * each run of rows that share a first letter. Each row can be unfavorited, and when the screen is
 * hosted inside a parent activity, a row can be opened in a chat. onCreate wires the views and
 * calls setData, which reads the favorites on a worker thread, builds the row list and posts it to
 * blockUserHandler. That handler stores the list in listMapTemp and attaches a FavoriteAdapter,
 * which reads the field. Unfavoriting goes through blockedPerson: after confirmation a worker
 * thread updates the database, then handler closes the progress dialog and calls setData again to
 * rebuild the list.
 */
package com.dratemex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.SocialMediaFriendsBean;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactsListActivity extends ListActivity implements
		android.view.View.OnClickListener {

	private ListView mListView;
	private FavoriteAdapter adapter;
	private Button btnDone, btnBack;
	private Core_Database database;
	/**
	 * Rows currently shown, dividers included. It is only replaced on the UI thread in
	 * blockUserHandler: the worker in setData builds its own local list of the same name and hands
	 * it over by message.
	 */
	private List<SocialMediaFriendsBean> listMapTemp;
	private ImageLoaderNew imageLoader;
	/**
	 * Context used for the dialogs: the parent activity when there is one, otherwise this
	 * activity; set by getContext.
	 */
	private Context mContext;
	private TextView noBlockUser;
	private LetsPreference myLetsPreference;
	private LetsDialog mProgressDlg;
	private TextView title;
	private Typeface typeface;
	/**
	 * True only when getParent() returned non-null in getContext; row taps open a chat only in
	 * that case.
	 */
	private boolean fromContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blockuser);

		title = (TextView) findViewById(R.id.title);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		noBlockUser = (TextView) findViewById(R.id.no_active_conversation);
		mListView = getListView();
		imageLoader = new ImageLoaderNew(this);
		RelativeLayout mSearchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		mSearchLayout.setVisibility(View.GONE);
		database = new Core_Database(this);
		myLetsPreference = new LetsPreference(this);
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");

		title.setText("Favorites");
		// Must run before setData so that mContext and fromContacts are already set when rows are
		// bound and dialogs are built.
		getContext();
		title.setTypeface(typeface);

		mListView.setDividerHeight(0);
		// Only the back button gets this listener, and onClick handles it by finishing.
		btnBack.setOnClickListener(FavoriteContactsListActivity.this);
		btnDone.setVisibility(View.GONE);
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Loads the favorite persons and groups them by first letter, inserting a
	 * divider row before each group and marking each row's place in its group
	 * (1 first, 2 middle, 3 last, 4 only one).
	 */
	private void setData() {

		// The database read runs off the UI thread, so no views are touched here; the result goes
		// back through blockUserHandler.
		new Thread() {
			public void run() {
				List<Friend_Is_chat> list = database.getFavoritePersons(myLetsPreference.getUserId());
				List<SocialMediaFriendsBean> listMapTemp = new ArrayList<SocialMediaFriendsBean>();
				// firstLast is 0 while no group is open and 1 after a group's first row has been
				// emitted; c holds the current group's letter and is null before the first
				// element.
				int firstLast = 0;
				Character c = null;
				if (list.size() > 0) {
					// Grouping only compares neighbours, ignoring case, so a letter forms one
					// group only if its names are adjacent in the order the database returns them.
					// For Anna, Alex, Bob the rows become divider A, Anna (1), Alex (3), divider
					// B, Bob (4). Each first name needs at least one character for charAt(0).
					for (int i = 0; i < list.size(); i++) {
						// Same letter as the current group: emit a person row whose position code
						// depends on whether the next name shares the letter and whether a group
						// is already open.
						if (c != null
								&& Character.toString(c).equalsIgnoreCase(
										Character.toString(list.get(i)
												.getFname().charAt(0)))) {

							// A final element with no open group is a group of one, so it gets
							// code 4.
							if (((i + 1) == list.size()) && (firstLast == 0)) {
								c = list.get(i).getFname().charAt(0);
								SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
										list.get(i).getFname() + " "
												+ list.get(i).getLname(), list
												.get(i).getThumbimage(), list
												.get(i).getId(), false, "");
								obj1.setPosition(4);
								obj1.setGender(list.get(i).getGender());
								obj1.setRating(list.get(i).getRating());
								obj1.setVisibleStatus(list.get(i)
										.getVisible_status());
								obj1.setAccountType(list.get(i)
										.getAccount_type());
								obj1.setImageAvPh(list.get(i).isImageAvPh());
								listMapTemp.add(obj1);
							} else if (i != (list.size() - 1)) {// if we are not
								// on last word
								if (Character.toString(c).equalsIgnoreCase(
										Character.toString(list.get(i + 1)
												.getFname().charAt(0)))) {

									// The next name continues the group: the group's first row
									// gets code 1 and opens it, and later rows get code 2.
									if (firstLast == 0) {
										c = list.get(i).getFname().charAt(0);
										firstLast = 1;
										SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
												list.get(i).getFname() + " "
														+ list.get(i)
														.getLname(), list
														.get(i)
														.getThumbimage(),
														list.get(i).getId(), false,
														"");
										obj1.setPosition(1);
										obj1.setGender(list.get(i).getGender());
										obj1.setRating(list.get(i).getRating());
										obj1.setVisibleStatus(list.get(i)
												.getVisible_status());
										obj1.setAccountType(list.get(i)
												.getAccount_type());
										obj1.setImageAvPh(list.get(i)
												.isImageAvPh());
										listMapTemp.add(obj1);

									} else {

										c = list.get(i).getFname().charAt(0);
										SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
												list.get(i).getFname() + " "
														+ list.get(i)
														.getLname(), list
														.get(i)
														.getThumbimage(),
														list.get(i).getId(), false,
														"");
										obj1.setPosition(2);
										obj1.setGender(list.get(i).getGender());
										obj1.setRating(list.get(i).getRating());
										obj1.setVisibleStatus(list.get(i)
												.getVisible_status());
										obj1.setAccountType(list.get(i)
												.getAccount_type());
										obj1.setImageAvPh(list.get(i)
												.isImageAvPh());
										listMapTemp.add(obj1);
									}
								} else {
									// The next name starts a new letter. With no open group this
									// row stands alone (code 4); otherwise it closes the group
									// with code 3 and resets firstLast.
									if (firstLast == 0) {

										c = list.get(i).getFname().charAt(0);
										SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
												list.get(i).getFname() + " "
														+ list.get(i)
														.getLname(), list
														.get(i)
														.getThumbimage(),
														list.get(i).getId(), false,
														"");
										obj1.setPosition(4);
										obj1.setGender(list.get(i).getGender());
										obj1.setRating(list.get(i).getRating());
										obj1.setVisibleStatus(list.get(i)
												.getVisible_status());
										obj1.setAccountType(list.get(i)
												.getAccount_type());
										obj1.setImageAvPh(list.get(i)
												.isImageAvPh());
										listMapTemp.add(obj1);

									} else {

										c = list.get(i).getFname().charAt(0);
										SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
												list.get(i).getFname() + " "
														+ list.get(i)
														.getLname(), list
														.get(i)
														.getThumbimage(),
														list.get(i).getId(), false,
														"");
										obj1.setPosition(3);
										obj1.setGender(list.get(i).getGender());
										obj1.setRating(list.get(i).getRating());
										obj1.setVisibleStatus(list.get(i)
												.getVisible_status());
										obj1.setAccountType(list.get(i)
												.getAccount_type());
										obj1.setImageAvPh(list.get(i)
												.isImageAvPh());
										listMapTemp.add(obj1);
										firstLast = 0;
									}
								}
							} else if (i == list.size() - 1) {// if we are on
								// last word
								if (firstLast == 0) {
									c = list.get(i).getFname().charAt(0);
									SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
											list.get(i).getFname() + " "
													+ list.get(i).getLname(),
													list.get(i).getThumbimage(),
													list.get(i).getId(), false,
													"");
									obj1.setPosition(4);
									obj1.setGender(list.get(i).getGender());
									obj1.setRating(list.get(i).getRating());
									obj1.setVisibleStatus(list.get(i)
											.getVisible_status());
									obj1.setAccountType(list.get(i)
											.getAccount_type());
									obj1.setImageAvPh(list.get(i).isImageAvPh());
									listMapTemp.add(obj1);

								} else {
									// A last element that closes an open group gets code 3.
									c = list.get(i).getFname().charAt(0);
									SocialMediaFriendsBean obj1 = new SocialMediaFriendsBean(
											list.get(i).getFname() + " "
													+ list.get(i).getLname(),
													list.get(i).getThumbimage(),
													list.get(i).getId(), false,
													"");
									obj1.setPosition(3);
									obj1.setGender(list.get(i).getGender());
									obj1.setRating(list.get(i).getRating());
									obj1.setVisibleStatus(list.get(i)
											.getVisible_status());
									obj1.setAccountType(list.get(i)
											.getAccount_type());
									obj1.setImageAvPh(list.get(i).isImageAvPh());
									listMapTemp.add(obj1);
								}
							}
						} else {
							// new letter: add a divider and handle this item again
							c = list.get(i).getFname().charAt(0);
							listMapTemp
							.add(new SocialMediaFriendsBean(Character
									.toString(c).toUpperCase(),
									true));
							// The decrement undoes the loop's increment. On the revisit c matches,
							// so the element takes the same-letter path and receives its position
							// code after the divider row.
							i--;
						}
					}
				}

				// Message code 1 carries the finished list; no favorites still posts an empty
				// list, so the empty text is shown.
				blockUserHandler.obtainMessage(1, listMapTemp).sendToTarget();
			}

		}.start();

	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may change
	 * views.
	 */
	private Handler blockUserHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Also closes a progress dialog left open by the unfavorite flow; if none is showing,
			// nothing happens.
			enableUserInteraction();
			listMapTemp = (List<SocialMediaFriendsBean>) msg.obj;

			if (listMapTemp != null && listMapTemp.size() > 0) {
				adapter = new FavoriteAdapter();
				noBlockUser.setVisibility(View.GONE);
				setListAdapter(adapter);
			} else {
				// An empty result hides the list and shows the favorites-empty text instead.
				mListView.setVisibility(View.GONE);
				noBlockUser.setVisibility(View.VISIBLE);
				noBlockUser.setText(R.string.empty_list_mess_fav_user);
			}
		}
	};

	/**
	 * Reads the activity's listMapTemp directly, so it reflects the list stored by the latest
	 * blockUserHandler message.
	 */
	private class FavoriteAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		private View view;

		@Override
		public int getCount() {
			return listMapTemp.size();
		}

		@Override
		public Object getItem(int position) {
			return listMapTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below sets the visibility of every child view
			// instead of relying on the inflated defaults.
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.blockl_list_rowview, null,
						false);
			}
			RelativeLayout back = (RelativeLayout) view
					.findViewById(R.id.near_by_main_layout1);
			TextView name = (TextView) view
					.findViewById(R.id.blocked_user_name);
			TextView divider = (TextView) view.findViewById(R.id.title);
			ImageView img = (ImageView) view
					.findViewById(R.id.blocked_user_image);
			Button button = (Button) view.findViewById(R.id.actionBlFa);
			if (listMapTemp.get(position).getIsDivider()) {

				img.setVisibility(View.GONE);
				back.setBackgroundDrawable(null);
				name.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				divider.setText(listMapTemp.get(position).getName());
				button.setVisibility(View.GONE);
				// Clears any chat listener that a recycled person row may have carried, so divider
				// rows do not respond to taps.
				view.setOnClickListener(null);

			} else {
				divider.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
				button.setText("Unfavorite");
				// Position codes from setData select the first, middle, last or single background
				// for the row's place in its group.
				if (listMapTemp.get(position).getPosition() == 1) {
					back.setBackgroundResource(R.drawable.first_shape);
				} else if (listMapTemp.get(position).getPosition() == 2) {
					back.setBackgroundResource(R.drawable.middle);
				} else if (listMapTemp.get(position).getPosition() == 3) {
					back.setBackgroundResource(R.drawable.last_shape);
				} else if (listMapTemp.get(position).getPosition() == 4) {
					back.setBackgroundResource(R.drawable.complete);
				}
				name.setText(listMapTemp.get(position).getName());
				setImageOnImageView(listMapTemp.get(position).getRating(),
						listMapTemp.get(position).getImguri(), listMapTemp
						.get(position).getGender(),
						listMapTemp.get(position).getImageAvPh(), img);

				// The id and name travel together in the tag, joined by "@". The id must not
				// contain "@".
				button.setTag(listMapTemp.get(position).getContactId() + "@"
						+ listMapTemp.get(position).getName());
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The limit of 2 keeps a name that contains '@' whole in obj[1].
						String[] obj = v.getTag().toString().split("@", 2);
						blockedPerson(obj[0], obj[1]);
					}
				});
				// Row index stored for the chat listener, which reads it back with
				// Integer.parseInt.
				view.setTag(position);

				// Set only when hosted in a parent activity, so getParent() used below is
				// non-null.
				if (fromContacts) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							int pos = Integer.parseInt(v.getTag().toString());
							LetsConstant.isPause = false;
							// Records a conversation for this contact before the chat opens,
							// passing its name, visibility status and account type.
							database.insertUpdateConversationBean(
									listMapTemp.get(pos).getContactId(),
									myLetsPreference.getUserId(), listMapTemp
									.get(pos).getName(), false,
									listMapTemp.get(pos).getVisibleStatus(),
									"", "", "", "", listMapTemp.get(pos)
									.getAccountType(), "1");

							Intent chatIntent = new Intent(getParent(),
									ChatActivity.class);
							chatIntent.putExtra("receiver_id", listMapTemp
									.get(pos).getContactId());
							chatIntent.putExtra("receiverName", listMapTemp
									.get(pos).getName());

							startActivity(chatIntent);

						}
					});

				}

			}
			return view;
		}

	}

	/**
	 * Chooses between a gender placeholder and a remote image. A rating below 3 together with
	 * imageAvPh equal to "ph" in any case, or a missing path, gives default_female for "female"
	 * and default_male otherwise; anything else loads the image at 150 by 150. For example, rating
	 * "2.5" with "PH" gives the placeholder, and so does rating "4" with path "null".
	 */
	private void setImageOnImageView(String rating, String path, String gender,
			String imageAvPh, ImageView imageView) {
		try {

			// Float.valueOf throws on a null or non-numeric rating, which lands in the catch and
			// shows the placeholder.
			if (Float.valueOf(rating) < 3 && imageAvPh.equalsIgnoreCase("ph")) {
				if (gender.equalsIgnoreCase("female")) {
					imageView
					.setBackgroundResource(com.dratemex.R.drawable.default_female);
				} else {
					imageView
					.setBackgroundResource(com.dratemex.R.drawable.default_male);
				}
			} else {
				// The literal text "null" counts as missing, just as null and empty do.
				if (path == null || path.length() <= 0
						|| path.equalsIgnoreCase("null")) {
					if (gender.equalsIgnoreCase("female")) {
						imageView
						.setBackgroundResource(com.dratemex.R.drawable.default_female);
					} else {
						imageView
						.setBackgroundResource(com.dratemex.R.drawable.default_male);
					}

				} else {
					imageLoader.DisplayBanner("https://services.example/"
							+ path, imageView, 150, 150);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above, including an unparseable rating, falls back to the gender
			// placeholder.
			if (gender.equalsIgnoreCase("female")) {
				imageView
				.setBackgroundResource(com.dratemex.R.drawable.default_female);
			} else {
				imageView
				.setBackgroundResource(com.dratemex.R.drawable.default_male);
			}
		}
	}

	/**
	 * Shows the progress dialog on mContext and keeps it so enableUserInteraction can dismiss it.
	 */
	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(mContext, getResources().getString(
				R.string.progressbartitle), true, false, null);
	}

	/**
	 * Does nothing when no dialog exists or it is no longer showing, so both handlers can call it
	 * freely.
	 */
	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();

	}

	/**
	 * Asks for confirmation before unfavoriting. The dialog is built on mContext; only id reaches
	 * the database, and Name appears only in the message.
	 */
	private void blockedPerson(final String id, String Name) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		// Setting Dialog Title
		alertDialog.setTitle("Unfavorite Person");
		// Setting Dialog Message
		alertDialog.setMessage("Do you want to unfavorite " + Name + " ?");

		// Setting Positive "Yes" Button
		alertDialog
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog stays up until handler runs after the database update.
				disableUserIntraction();
				new Thread() {
					public void run() {
						// Clears the favorite flag for this id under the current user, then
						// signals handler on the UI thread.
						database.updateUnFavorite(myLetsPreference.getUserId(),
								id, false);
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Runs on the UI thread after an unfavorite. It closes the progress dialog and reloads from
	 * the database; the new rows then arrive through blockUserHandler, which builds a new adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			enableUserInteraction();
			setData();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		}
	}

	/**
	 * A non-null parent means this activity is embedded in another one; that parent becomes the
	 * dialog context, and row taps open chats.
	 */
	private void getContext() {
		if (getParent() != null) {
			mContext = getParent();
			fromContacts = true;
		} else
			mContext = this;

	}

}
