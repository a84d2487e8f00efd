/*
 * Lets the user rate another user from 1 to 5, starting from the rating passed in the intent and
 * showing a short phrase for the current star count. Pressing OK shows a progress dialog and posts
 * the rating on a background thread. On success that thread updates three local rating tables, and
 * in every case it hands an outcome string to a main-thread Handler. The Handler dismisses the
 * dialog, broadcasts a map refresh and finishes the screen. When the screen is not hosted in a tab
 * group, resume and pause send foreground and background broadcasts driven by the shared
 * LetsConstant.isPause flag.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RateMeActivity extends Activity implements View.OnClickListener {
	private Button btnOk, btnBack, btnDone;
	private Core_Database database;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private String id, name;
	private LetsPreference myPreference;
	private TextView setMeaning, setName, tvTitle, rating_info_textview;
	private RatingBar ratingBar;
	private int ratingValue;
	private boolean isTabchildActivity;
	private LetsDialog mProgressDlg;
	private String ratingVal;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_me);
		setUpScreenVariables();
		// The tag starts at "0" and is replaced with the server's rating after a successful post.
		btnOk.setTag("0");
		// Applies the incoming rating before the listener is attached, so the phrase matches the
		// starting stars.
		setRatingMeans(ratingValue);
		ratingBar.setRating(ratingValue);
		setName.setText("Rating " + name);
		tvTitle.setTypeface(typeface);
		tvTitle.setText(name);
		btnDone.setVisibility(View.GONE);
		btnOk.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates, so 2.5 stars counts as 2; a drag to zero is pushed
						// back to one star, and setRating then fires this listener again with 1.
						ratingValue = (int) rating;
						// A rating below one is not allowed
						if (ratingValue == 0) {
							ratingValue = 1;
							ratingBar.setRating(ratingValue);
						}
						setRatingMeans(ratingValue);

					}
				});
		// getParent is non-null only when this activity runs inside an ActivityGroup, and this
		// flag then switches off the foreground and background broadcasts.
		if (getParent() != null) {
			isTabchildActivity = true;
		}
	}

	private void setUpScreenVariables() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		setMeaning = (TextView) findViewById(R.id.textView2);
		setName = (TextView) findViewById(R.id.textView1);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		btnOk = (Button) findViewById(R.id.ratingOk);
		tvTitle = (TextView) findViewById(R.id.title);
		rating_info_textview=(TextView) findViewById(R.id.rating_info_textview);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		database = new Core_Database(this);
		myPreference = new LetsPreference(this);
		// The extras "user_id", "username" and "rating" must all be present; the rating is rounded
		// to the nearest whole star, so "3.6" becomes 4 and "3.4" becomes 3.
		id = getIntent().getExtras().getString("user_id");
		name = getIntent().getExtras().getString("username");
		String rating = getIntent().getExtras().getString("rating");
		ratingValue = Math.round(Float.valueOf(rating.toString()));
		// The rating_info_text resource holds a format placeholder that is filled with the rated
		// user's name.
		String rating_info_text=String.format(getResources().getString(R.string.rating_info_text), name);
		rating_info_textview.setText(rating_info_text);
	}

	/**
	 * @param ratingValue
	 */
	private void setRatingMeans(int ratingValue) {
		// Values outside 1 to 5 leave the previous phrase unchanged.
		if (ratingValue == 1) {
			setMeaning.setText("Barely acceptable");
		} else if (ratingValue == 2) {
			setMeaning.setText("Poor taste");
		} else if (ratingValue == 3) {
			setMeaning.setText("Average");
		} else if (ratingValue == 4) {
			setMeaning.setText("Pleasant Person");
		} else if (ratingValue == 5) {
			setMeaning.setText("Great Individual");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnOk)) {
			if (CheckConnection.getInstance().isConnection(this)) {
				disableUserIntraction();
				// Sends the bar's float value as text, for example "4.0", rather than the
				// truncated ratingValue.
				setYourRatingBar(myPreference.getUserId(), id, ratingBar
						.getRating() + "");
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(btnBack)) {
			LetsConstant.isPause = false;
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If isPause is true on resume, the last pause counted as leaving the app, so a foreground
		// broadcast goes out; the flag is then set so the next pause reports background unless
		// Back has cleared it first.
		if (!isTabchildActivity) {
			if (LetsConstant.isPause) {
				Intent pushIntent = new Intent();
				pushIntent.setAction("appForground");
				sendBroadcast(pushIntent);
			
			}
			LetsConstant.isPause = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (!isTabchildActivity) {
			LetsConstant.isChatFront = false;
			if(LetsConstant.isPause)
			{
				Intent pushIntent = new Intent();
				pushIntent.setAction("appBackground");
				sendBroadcast(pushIntent);
			}
		}
					
	}

	/**
	 * Created on the main thread as a field, so its messages run there and may touch views and the
	 * dialog. Every outcome refreshes the map and finishes the screen, but only "updated" sends
	 * the new-rating broadcast and sets result code 120.
	 */
	private Handler setRatingBarHandler = new Handler() {
		public void handleMessage(final Message msg) {
			enableUserInteraction();
			Intent pushIntent = new Intent();
			pushIntent.setAction("mapRefersh");
			sendBroadcast(pushIntent);
			if (String.valueOf(msg.obj).equalsIgnoreCase("updated")) {
				Intent broadcastIntentrating = new Intent();
				broadcastIntentrating.setAction("rating_broadcast");
				// ratingVal holds the server's returned rating, written by the worker thread
				// before it posted "updated".
				broadcastIntentrating.putExtra("rating", ratingVal + "");
				sendBroadcast(broadcastIntentrating);
				setResult(120);
			} else if (String.valueOf(msg.obj).equalsIgnoreCase("notupdated")) {
				Toast.makeText(RateMeActivity.this, "Rating Not Update",
						Toast.LENGTH_SHORT).show();
			} else if (String.valueOf(msg.obj).equalsIgnoreCase(
					"internet_connection_error")) {
				Toast.makeText(RateMeActivity.this, R.string.internet_connection_error,
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}

	};

	// method for networkhit
	private void setYourRatingBar(final String senderid,
			final String recieverid, final String rating) {
		Thread thread_ratingBar = new Thread() {
			@Override
			public void run() {
				Message myMessage = Message.obtain();
				// pairs is a shared field that is cleared and refilled on each press, while each
				// request runs on its own new thread.
				pairs.clear();
				pairs.add(new BasicNameValuePair("request_type",
						"send_connection_request"));
				pairs.add(new BasicNameValuePair("user_id",
						senderid));
				pairs.add(new BasicNameValuePair("rated_id",
						recieverid));
				pairs.add(new BasicNameValuePair("rating",
						rating));
				NetworkConnection con = new NetworkConnection();
				String json = con.networkHit(pairs, "https://services.app.example/user_rating.php");
				try {
					System.out.println("json in mth" + json);
					JSONObject jObject = new JSONObject(json);
					// An errcode of "0" means success: the server's rating is stored for the
					// sender and receiver pair, the participant record gets the submitted value,
					// and the search keyword table gets the server value.
					if (jObject.getString("errcode").equals("0")) {
						ratingVal = jObject.getString("rating");
						btnOk.setTag(ratingVal);
						database.updateRating(senderid, recieverid, ratingVal);
						database.updateRatingParticipate(recieverid, rating);
						database.updateRatingSearchKeyword(recieverid,
								ratingVal);
						myMessage.obj = "updated";
						setRatingBarHandler.sendMessage(myMessage);
					} else {
						myMessage.obj = "notupdated";
						setRatingBarHandler.sendMessage(myMessage);
					}
				} catch (Exception e) {
					myMessage.obj = "internet_connection_error";
					setRatingBarHandler.sendMessage(myMessage);

					System.out.println("ex2 " + e);
				}
			}
		};
		thread_ratingBar.start();
	}

	// user define method to disable user interaction
	private void disableUserIntraction() {
		// Inside a tab group the dialog is shown on the parent activity's context.
		if (null != getParent()) {
			mProgressDlg = LetsDialog.show(getParent(),
					getResources().getString(R.string.progressbartitle), true,
					false, null);
		} else {
			mProgressDlg = LetsDialog.show(this,
					getResources().getString(R.string.progressbartitle), true,
					false, null);
		}

	}

	// user define method to enable user interaction
	public void enableUserInteraction() {
		// Dismisses the dialog only if it is still showing, so a second call does nothing.
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}
	@Override
	public void onBackPressed() {
		// Standalone screens clear isPause so that the pause caused by leaving does not broadcast
		// "appBackground".
		if(!isTabchildActivity)
		{
			LetsConstant.isPause = false;
		}
		super.onBackPressed();
	}

}
