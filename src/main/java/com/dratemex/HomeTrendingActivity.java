/*
 * Shows a trending screen with two tabs, swapping one of two prebuilt panel views into a container
 * when a tab button is tapped. A swipe button runs a slide animation on the grandparent activity,
 * and the button's tag records which way it last slid. A broadcast with action
 * "arrowChangeBroadcast" resets that button to its closed state. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.dratemex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.constant.LetsConstant;
import com.pelravex.views.LetsUpdatesView;
import com.pelravex.views.NewsUpdatesView;

/**
 * This class for display the two tabs one for lets-update another
 * for news-update
 */
public class HomeTrendingActivity extends Activity implements View.OnClickListener {

	/**
	 * Both panel views are built once in onCreate and reused, so switching tabs reattaches the
	 * same view instead of rebuilding it.
	 */
	private LetsUpdatesView mLetsUpdatesView;
	private NewsUpdatesView mNewsUpdatesView;
	private Button btnNews, btnSwipe, btnDone, btnLets;
	private TextView tvTitle;
	private LinearLayout llTouchView;
	private Typeface typeface;
	private LinearLayout dataLayout;
	private ArrowChangeBroadcast arrowChangeBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_trending);

		btnSwipe = (Button) findViewById(R.id.btnBack);
		btnNews = (Button) findViewById(R.id.btnNews);
		btnLets = (Button) findViewById(R.id.btnLets);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		dataLayout = (LinearLayout) findViewById(R.id.data);
		typeface = Typeface.createFromAsset(this.getAssets(),
				"font/Alphacrisp.ttf");
		llTouchView = (LinearLayout) findViewById(R.id.llTouchView);

		mLetsUpdatesView = new LetsUpdatesView(this, getParent());
		mNewsUpdatesView = new NewsUpdatesView(this, getParent());

		tvTitle.setTypeface(typeface);
		tvTitle.setText(getResources().getString(R.string.trending));
		btnDone.setText("Status");

		btnSwipe.setText("");
		btnSwipe.setBackgroundResource(R.drawable.swipe_btn);
		// The tag "left" or "right" records the slide state; onClick reads it to pick the
		// direction and the receiver resets it to "left".
		btnSwipe.setTag("left");
		btnSwipe.setOnClickListener(this);
		btnNews.setOnClickListener(this);
		btnLets.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		// A flag value of "lets_updates", in any case, opens the lets tab; clearing it to "" makes
		// later creations default to the news tab.
		if (LetsConstant.IS_WRITTING != null
				&& LetsConstant.IS_WRITTING.equalsIgnoreCase("lets_updates")) {
			btnLets.setSelected(true);
			dataLayout.addView(mLetsUpdatesView.getLetsUpdates());
			LetsConstant.IS_WRITTING = "";
		} else {
			btnNews.setSelected(true);
			dataLayout.addView(mNewsUpdatesView.getRSSFeedView());
		}
		
		arrowChangeBroadcast = new ArrowChangeBroadcast();
		registerReceiver(arrowChangeBroadcast, new IntentFilter(
				"arrowChangeBroadcast"));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSwipe)) {
			// Tag "left" means the panel is closed, so a tap slides left-to-right, shows the touch
			// overlay and flips the tag to "right"; any other tag does the reverse.
			if (v.getTag().toString().equals("left")) {
				btnSwipe.setTag("right");
				((ChatApplication) ((HomeTabGroupActivity) getParent())
						.getParent()).startAnimationFromLeftToRight();
				llTouchView.setVisibility(View.VISIBLE);
				btnSwipe.setBackgroundResource(R.drawable.swipe_btn1);
			} else {
				((ChatApplication) ((HomeTabGroupActivity) getParent())
						.getParent()).startAnimationRightTOLeft();
				btnSwipe.setTag("left");
				btnSwipe.setBackgroundResource(R.drawable.swipe_btn);
				llTouchView.setVisibility(View.GONE);
			}

		} else if (v.equals(btnLets)) {
			// Doing nothing when this tab is already selected avoids removing and re-adding the
			// same view.
			if (!btnLets.isSelected()) {
				if (dataLayout.getChildCount() > 0)
					dataLayout.removeAllViews();
				dataLayout.addView(mLetsUpdatesView.getLetsUpdates());
				btnLets.setSelected(true);
				btnNews.setSelected(false);

			}
		} else if (v.equals(btnNews)) {
			if (!btnNews.isSelected()) {
				if (dataLayout.getChildCount() > 0)
					dataLayout.removeAllViews();
				dataLayout.addView(mNewsUpdatesView.getRSSFeedView());
				btnLets.setSelected(false);
				btnNews.setSelected(true);

			}
		} else if (v.equals(btnDone)) {
			// Starts the status screen through the parent tab group so it opens inside this tab; a
			// parent that is not a TabGroupActivity throws ClassCastException.
			Intent intent = new Intent(getParent(), StatusActivity.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"StatusActivity", intent);
		}

	}

	/**
	 * Forwards a reload to the lets panel without changing which tab is shown.
	 */
	public void callRefreshLets() {
		mLetsUpdatesView.callRefresh();
	}

	public void callRefreshNews() {
		mNewsUpdatesView.callRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; leaving it out would leak the receiver after the
		// activity is destroyed.
		unregisterReceiver(arrowChangeBroadcast);
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnSwipe.setOnClickListener(this);
	}

	private class ArrowChangeBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Restores the closed state (tag, icon and hidden overlay) without running any
			// animation, so the button agrees with a panel that was closed elsewhere.
			if (action.equals("arrowChangeBroadcast")) {
	
					btnSwipe.setTag("left");
					btnSwipe.setBackgroundResource(R.drawable.swipe_btn);
					llTouchView.setVisibility(View.GONE);
			}

		}

	}
}
