package com.dratemex.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratemex.R;
import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;

import java.io.IOException;

public class TutorialActivityTemp extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	// tutorial flipper view
	private ViewFlipper mViewFlipper;
	// Gesture detect for when user flips left/right to change tutorial screen
	private GestureDetector mGestureDetector;
	private WebView Tutorial_web_view;
	private Typeface typeface;

	/**
	 * Fling thresholds, in pixels for distance and pixels per second for velocity.
	 */
	int SWIPE_MIN_DISTANCE = 150;
	int SWIPE_MIN_VELOCITY = 300;
	private int pages;
	private String[] files;
	private Button cancelBtn, startLetsBtn;
	private TextView title;
	private LetsPreference myPreference;
	private String htmlContent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_tutorial);
		myPreference = new LetsPreference(this);
		title = (TextView) findViewById(R.id.title);

		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		cancelBtn = (Button) findViewById(R.id.btnBack);
		startLetsBtn = (Button) findViewById(R.id.btn_done);
		mViewFlipper=(ViewFlipper) findViewById(R.id.view_Flipper_for_tutorial);
		// Gesture detection
		mGestureDetector = new GestureDetector(this, this);
		title.setTypeface(typeface);
		title.setText(getResources().getString(R.string.tutorial));
		startLetsBtn.setVisibility(View.GONE);
		startLetsBtn.setText(getResources().getString(R.string.app_name));
		myPreference.setTutorial(true);
		startLetsBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		getAllImages();
		AddViewInViewFlipper();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Children receive the event first, then the detector sees every event too. This lets
		// flings over the WebViews still change pages. The detector's result is returned in place
		// of the children's.
		super.dispatchTouchEvent(event);
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Gesture Detector or Fling Gesture detection while user flips the view to
	 * next or previous view onFling will be invoked
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float ev1X = e1.getX();
		float ev2X = e2.getX();
		float xdistance = Math.abs(ev1X - ev2X);
		float xvelocity = Math.abs(velocityX);
		// Both thresholds must be passed, so slow drags and short quick flicks are ignored. A
		// finger moving right to left (start x larger than end x) goes forward.
		if (xvelocity > SWIPE_MIN_VELOCITY && xdistance > SWIPE_MIN_DISTANCE) {

			if (ev1X > ev2X)
				nextView();
			else
				previousView();
		}
		return false;
	}

	// Touch listener for the gesture detector to work properly.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
	       // don't return false here or else none of the other
        // gestures will work
        return true;

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onClick(View arg0) {
		if(arg0.equals(cancelBtn))
		{
			LetsConstant.isPause = false;
			finish();
		}	
		else if(arg0.equals(startLetsBtn))
		{
			LetsConstant.isPause = false;
			finish();
		}
	}


	// Here i am getting all the images from the assets.
	public void getAllImages() {
		AssetManager assets = getAssets();
		try {
			// If listing fails, files is null and pages is 0, so no pages are added.
			files = assets.list("tutorial");
			pages = files.length;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add the next view to slide in up from the right, and slide the current
	 * one off up to the left. Called when the user slides up thier finger up
	 * from the right to the left
	 */
	private void nextView() {
		// Posted to the UI thread because it changes views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only if we have more views to slide to.
				if (mViewFlipper.getDisplayedChild() < pages - 1) {
					// Animations or Transitions
					mViewFlipper.setInAnimation(TutorialActivityTemp.this,
							R.anim.in_animation1);
					mViewFlipper.setOutAnimation(TutorialActivityTemp.this,
							R.anim.out_animation1);
					// Show the next screen..
					mViewFlipper.showNext();

					// Reaching the last page swaps cancel for the start button.
					if (mViewFlipper.getDisplayedChild() == pages - 1) {
						cancelBtn.setVisibility(View.GONE);
						startLetsBtn.setVisibility(View.VISIBLE);
					} 
				} 
			}
		});
	}

	/**
	 * Flipping the view to right, current view will slide off towards right old
	 * View will come in from the left. Called when user slides his finger from
	 * left to right.
	 */

	private void previousView() {
		// Only if we have more views to slide to.
		if (mViewFlipper.getDisplayedChild() > 0) {
			// Animations or Transitions
			mViewFlipper.setInAnimation(this, R.anim.in_animation);
			mViewFlipper.setOutAnimation(this, R.anim.out_animation);
			// Show the previous screen..
			mViewFlipper.showPrevious();

			// Leaving the last page brings cancel back.
			if (startLetsBtn.getVisibility() == View.VISIBLE) {
				cancelBtn.setVisibility(View.VISIBLE);
				startLetsBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**here i am adding all views one by one in view flipper by using for loop , where i am taking all 
	 * images one by one from the assets and loaded in html content and after this webView.loadDataWithBaseURL*/
	
	@SuppressWarnings("deprecation")
	private void AddViewInViewFlipper() {
		for(int i=0;i<pages;i++)
		{
			Tutorial_web_view = new WebView(this);
			// Each image is stretched to fill the page. Its src is an absolute asset URL, so the
			// base URL passed below is not used to resolve it.
			htmlContent = "<body style=text-align:center;><img height=100% width=100% src=\"file:///android_asset/tutorial/"
					+ files[i] + "\"/></body>";
			Tutorial_web_view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Fully transparent, so the layout behind shows around the image.
			Tutorial_web_view.setBackgroundColor(0x00000000);
			Tutorial_web_view.setVerticalScrollBarEnabled(false);
			Tutorial_web_view.setHorizontalScrollBarEnabled(false);
			Tutorial_web_view.loadDataWithBaseURL("not_needed",htmlContent, "text/html", "utf-8", "not_needed");
			Tutorial_web_view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					// Move events are consumed so the WebView does not scroll or pan. Down and up
					// still reach it.
					return (m.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
			// Adding at index i keeps flipper order equal to the order returned by the asset
			// listing.
			mViewFlipper.addView(Tutorial_web_view,i);
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		// Re-armed so a later pause announces the background unless a button or back clears it
		// first.
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		super.onBackPressed();
	}	
}
