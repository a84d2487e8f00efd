/*
 * Updates the status text and progress spinner of chat message views on the UI thread as sends
 * complete and deliveries are confirmed. addView and addViewForFile track a view with its numeric
 * id in two static parallel lists shared by every instance, and show "Delivered".
 * deliveredOnEndUser then stamps the tracked views whose ids are absent from a given list with
 * "Sent" and a time, and drops them from the lists. Group sends are not tracked: addGroupView and
 * addViewForFileGroup show the read-message text at once. The one-to-one path casts the activity
 * to ChatActivity and the group path to GroupChatActivity, so each path needs that activity type.
 */
package com.dratemex.chatting;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratemex.ChatActivity;
import com.dratemex.GroupChatActivity;
import com.dratemex.R;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;

import java.util.Calendar;
import java.util.LinkedList;

public class UpdateView {

	/**
	 * Parallel with messList: the view at each position belongs to the id at the same position,
	 * and the two are added and removed together.
	 */
	public static LinkedList<View> viewList = new LinkedList<View>();
	public static LinkedList<Integer> messList = new LinkedList<Integer>();

	private Activity mActivity;
	private Core_Database database;
	/**
	 * Today's date as year-MM-dd, fixed when the instance is built. Stamps carrying that date show
	 * only the time.
	 */
	private String date;
	Calendar cal = Calendar.getInstance();
	private String dateFormat, dateWithFormat;
	private LetsPreference myPreference;
	private String senderId;

	public UpdateView(Activity MyActivity) {

		myPreference = new LetsPreference(MyActivity);
		senderId = myPreference.getUserId();
		this.mActivity = MyActivity;
		database = new Core_Database(MyActivity);
		this.date = cal.get(Calendar.YEAR) + "-" + pad((cal.get(Calendar.MONTH) + 1)) + "-"
				+ pad(cal.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * Appends the given entries to the static lists shared by all instances; activity, database
	 * and date stay unset.
	 */
	public UpdateView(LinkedList<View> viewList, LinkedList<Integer> messList, LinkedList<String> time) {
		this.viewList.addAll(viewList);
		this.messList.addAll(messList);
	}

	public synchronized void addView(View view, String messId) {

		// An id that is not numeric, such as a "no_credit" marker, makes parseInt throw before the
		// view is updated. An empty id still marks the view Delivered, only without tracking it.
		if (messId != null) {
			// A view is tracked only with its id, so both lists keep the same positions.
			if (messId != null && !messId.matches("")) {
				viewList.add(view);
				messList.add(Integer.parseInt(messId));
			}
			delivered(view, "Delivered", 0);
		}
	}

	public synchronized void addViewForFile(View view, String messId) {

		if (messId != null) {
			// A view is tracked only with its id, so both lists keep the same positions.
			if (messId != null && !messId.matches("")) {
				viewList.add(view);
				messList.add(Integer.parseInt(messId));
			}
			deliveredForFile(view, "Delivered", 0);
		}
	}

	/**
	 * Marks every tracked id that is absent from ids. For example, tracked [5, 8, 9] with ids [8]
	 * gives [5, 9]: 5 at position 0 is stamped, marked read and removed, leaving [8, 9], and then
	 * 9 is found at position 1. Removing from both lists at one position keeps them parallel.
	 */
	public synchronized void deliveredOnEndUser(LinkedList<Integer> ids) {

		LinkedList<Integer> temp = new LinkedList<Integer>();
		temp = delivrd(ids);
		while (temp.size() > 0) {
			int pos = messList.indexOf(temp.get(0));
			if (viewList != null && viewList.size() > 0 && viewList.get(pos) != null) {
				delivered(viewList.get(pos), "Sent ", temp.get(0));
				database.setChatRead(String.valueOf(temp.get(0)));
			}
			if (viewList != null && viewList.size() > 0 && viewList.get(pos) != null) {
				viewList.remove(pos);
				messList.remove(pos);
			}
			temp.removeFirst();
		}
	}

	/**
	 * Returns the tracked ids not in id, in tracked order; duplicates in messList are repeated.
	 */
	private synchronized LinkedList<Integer> delivrd(LinkedList<Integer> id) {
		LinkedList<Integer> delvrd = new LinkedList<Integer>();
		for (int i = 0; i < messList.size(); i++) {
			if (id.indexOf(messList.get(i)) == -1) {
				delvrd.add(messList.get(i));
			}
		}
		return delvrd;
	}

	/**
	 * The text "Delivered" also plays the ChatActivity receive sound. Any other text is followed
	 * by the stored send time of messId.
	 */
	private synchronized void delivered(final View view, final String text, final int messId) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				TextView tv = (TextView) view.findViewById(R.id.tv_2time_test);

				ProgressBar prgs = (ProgressBar) view.findViewById(R.id.progressBar1);

				prgs.setVisibility(View.GONE);
				if (text.equalsIgnoreCase("Delivered")) {
					((ChatActivity) mActivity).receiveMessageSound();
					tv.setText(text);
				} else {
					// Lookup and split errors, such as a stored value without "@#", are caught
					// here and leave the text as it was.
					try {
						if (String.valueOf(messId) != null) {
							String tm = database.getTime(String.valueOf(messId));
							// Stored time is "date@#time". A date equal to today's shows only the
							// time. Any other date is reordered by the user's date format: parts
							// [Y, M, D] become M/D/Y for mm/dd/yyyy and D/M/Y for dd/mm/yyyy, and
							// stay as stored for other formats.
							String[] Time = tm.split("@#");
							if (Time[0].equals(date)) {
								tv.setText(text + " " + Time[1]);
							} else {
								String dob2 = Time[0];
						        String[] dobArray = dob2.split("-");
								dateFormat = database.getCurrentDateForamt(senderId);
								if (dateFormat.equalsIgnoreCase("mm/dd/yyyy")) {
									dateWithFormat = dobArray[1] + "/" + dobArray[2] + "/" + dobArray[0];
								} else if (dateFormat.equalsIgnoreCase("dd/mm/yyyy")) {
									dateWithFormat = dobArray[2] + "/" + dobArray[1] + "/" + dobArray[0];
								} else {
									dateWithFormat = Time[0];
								}
								tv.setText(text + " " + dateWithFormat + " " + Time[1]);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * File variant: it also reveals the play button, and shows the stored time string as is,
	 * without date formatting or a catch.
	 */
	private synchronized void deliveredForFile(final View view, final String text, final int messId) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				TextView tv = (TextView) view.findViewById(R.id.tv_2time_test);

				ProgressBar prgs = (ProgressBar) view.findViewById(R.id.progressBar1);

				Button play = (Button) view.findViewById(R.id.viewPlay1);
				play.setVisibility(View.VISIBLE);

				prgs.setVisibility(View.GONE);
				if (text.equalsIgnoreCase("Delivered")) {
					((ChatActivity) mActivity).receiveMessageSound();
					tv.setText(text);
				} else {
					String tm = database.getTime(String.valueOf(messId));

					tv.setText(text + " " + tm);
				}
			}
		});
	}

	/**
	 * Two-digit padding for month and day: pad(7) gives "07", pad(12) gives "12".
	 */
	public String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Group messages are not tracked; the id is shown right away after the read-message text.
	 */
	public synchronized void addGroupView(View view, String messId) {

		if (messId != null) {
			deliveredGroup(view, messId);
		}
	}

	private synchronized void deliveredGroup(final View view, final String text) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				((GroupChatActivity) mActivity).receiveMessageSound();

				ProgressBar prgs = (ProgressBar) view.findViewById(R.id.progressBar1);

				prgs.setVisibility(View.GONE);
				TextView time = (TextView) view.findViewById(R.id.tv_2time_test);
				time.setText(mActivity.getResources().getString(R.string.read_message) + " " + text);
			}
		});
	}

	/**
	 * File variant of addGroupView that also reveals the play button.
	 */
	public synchronized void addViewForFileGroup(View view, String messId) {

		if (messId != null) {

			deliveredForFileGroup(view, messId);
		}
	}

	private synchronized void deliveredForFileGroup(final View view, final String text) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				((GroupChatActivity) mActivity).receiveMessageSound();
				String msg = mActivity.getResources().getString(R.string.read_message);
				TextView tv = (TextView) view.findViewById(R.id.tv_2time_test);

				ProgressBar prgs = (ProgressBar) view.findViewById(R.id.progressBar1);

				Button play = (Button) view.findViewById(R.id.viewPlay1);
				play.setVisibility(View.VISIBLE);

				prgs.setVisibility(View.GONE);
				tv.setText(msg + " " + text);
			}
		});
	}

}
