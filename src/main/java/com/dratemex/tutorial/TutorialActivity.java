/*
 * Shows a swipeable tour of the images found in the "tutorial" asset folder, with a row of small
 * indicator buttons that follow the current page. getAllImages must run before the adapter and the
 * indicators are built, because it fills files and pages. On the last page the back button is
 * swapped for a finish button, and both buttons close the activity. The shared
 * LetsConstant.isPause flag decides whether resume and pause send foreground or background
 * broadcasts.
 */
package com.dratemex.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.R;
import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;

import java.io.IOException;

public class TutorialActivity extends Activity implements View.OnClickListener{
	private int pages;
	private Typeface typeface;
	private ViewPager viewPager;
	private String[] files;
	private PagerAdapter adapter;
	private Button cancelBtn,startLetsBtn;
	private LinearLayout llLayout;
	private TextView title;
	private LetsPreference myPreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_main);
		
		myPreference = new LetsPreference(this);
		title	=	(TextView) findViewById(R.id.title);
		
		
		
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");
		cancelBtn=(Button) findViewById(R.id.btnBack);
		startLetsBtn=(Button) findViewById(R.id.btn_done);
		getAllImages();
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		
			// files is already loaded here, so the adapter gets one page per asset name.
			adapter = new ViewPagerAdapter(TutorialActivity.this, files);
			
		
		llLayout = (LinearLayout) findViewById(R.id.showingOptions);
		title.setTypeface(typeface);
		title.setText(getResources().getString(R.string.quick_tour));
		startLetsBtn.setVisibility(View.GONE);
		startLetsBtn.setText(getResources().getString(R.string.app_name));
		myPreference.setTutorial(true);
		startLetsBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		viewPager.setAdapter(adapter);
		setBottomIndicator();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				// A swipe moves one page, so only the two neighbours can still look pressed. For
				// example, with 4 pages and position 2, indicators 1 and 3 are released and 2 is
				// pressed. The guards stop index -1 on the first page and index pages on the last.
				if (position != 0) {
					((Button) llLayout.getChildAt(position - 1))
							.setPressed(false);
				}
				((Button) llLayout.getChildAt(position)).setPressed(true);
				if (position != (pages - 1)) {
					((Button) llLayout.getChildAt(position + 1))
							.setPressed(false);
				}
				// After setBottomIndicator the child count equals pages, so this matches only the
				// last page.
				if (position	==	(llLayout.getChildCount()-1)) {
					cancelBtn.setVisibility(View.GONE);
					startLetsBtn.setVisibility(View.VISIBLE);
				} else {			
					cancelBtn.setVisibility(View.VISIBLE);
					startLetsBtn.setVisibility(View.GONE);
				} 
			}

		});
		
	}


	private void getAllImages() {
		AssetManager assets = getAssets();
		try {
			// pages counts the asset names listed. If listing fails, files and pages keep their
			// defaults.
			files = assets.list("tutorial");
			pages = files.length;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setBottomIndicator() {
		for (int i = 0; i < pages; i++) {
			Button btn = new Button(this);
			// Plain LayoutParams take pixels, so each dot is 8x8 px with 2 px of space on each
			// side.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(8, 8);
			ll.setMargins(2, 0, 2, 0);
			btn.setLayoutParams(ll);
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_tutorial_selector));
			llLayout.addView(btn);

		}
		((Button) llLayout.getChildAt(0)).setPressed(true);
	}

	@Override
	public void onClick(View arg0) {
		
		if(arg0.equals(cancelBtn))
		{
			// Clearing the flag before finish keeps the next onPause from sending "appBackground".
			LetsConstant.isPause = false;
			finish();
		}	
		else if(arg0.equals(startLetsBtn))
		{
			LetsConstant.isPause = false;
			finish();
		}
			
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is still true only if nothing cleared it before the last pause. Setting it back
		// to true makes the next pause count as going to the background.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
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
