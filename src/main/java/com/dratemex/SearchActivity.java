/*
 * Search tab screen that swaps a nearby-users panel and a keyword panel inside viewParentLL and
 * records the chosen tab in LetsPreference, so onCreate reopens the last one used. Each panel view
 * is built once and added again on later switches, and the nearby list is refreshed with
 * listUpdate when it is shown again. Done appears only with the nearby panel and toggles the
 * filter options in nearByLL together with the llExtraSpace area. Picking a filter or tapping that
 * area hides both; a filter also passes its key to NearByView. The Back button opens the promo
 * screen inside the parent tab group, while the system back key switches to the first tab.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.helper.HideKeyboardMethod;
import com.dratemex.preference.LetsPreference;
import com.dratemex.searchview.KeywordView;
import com.dratemex.searchview.NearByView;

public class SearchActivity extends Activity implements View.OnClickListener
{
	private View nearBy, keyword;
	private LinearLayout viewParentLL, nearByLL,llExtraSpace;
	private Button btnKeyword, btnNearBy, btnBack, btnDone;
	public static int SelectedPosition = 0;
	private KeywordView mKeywordSearchView;
	private NearByView mNearByView;
	private TextView tvTitle, tvOnline, tvAway, tvDefault;
	private Typeface typeface;
	private LetsPreference myPreference;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnNearBy = (Button) findViewById(R.id.btnNearby);
		btnKeyword = (Button) findViewById(R.id.btnKeyword);
		tvOnline = (TextView) findViewById(R.id.tvOnline);
		tvAway = (TextView) findViewById(R.id.tvAway);
		tvDefault = (TextView) findViewById(R.id.tvDefault);
		tvTitle = (TextView) findViewById(R.id.title);
		viewParentLL = (LinearLayout) findViewById(R.id.viewParent);
		nearByLL = (LinearLayout) findViewById(R.id.nearby_option);
		llExtraSpace= (LinearLayout) findViewById(R.id.llExtraSpace);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		myPreference = new LetsPreference(SearchActivity.this);
		// The panel helpers are given the parent activity, which hosts this screen as a child of
		// the tab group.
		mNearByView = new NearByView(SearchActivity.this, getParent());
		mKeywordSearchView = new KeywordView(getParent(),myPreference.getUserId());

		btnBack.setOnClickListener(this);
		btnKeyword.setOnClickListener(this);
		btnNearBy.setOnClickListener(this);
		tvOnline.setOnClickListener(this);
		tvAway.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		tvDefault.setOnClickListener(this);
		llExtraSpace.setOnClickListener(this);

		// Only non-personal accounts see the Back button, which is relabelled as the coupons
		// entry.
		if(myPreference.getAccountType().equalsIgnoreCase("personal")){
			///if Personal user
			btnBack.setVisibility(View.GONE);
		}
		btnBack.setText("Coupons");
		btnDone.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.search));

		tvTitle.setTypeface(typeface);

		// Stored value 0 opens the nearby panel and any other value opens the keyword panel,
		// matching the values onClick saves.
		if (myPreference.getSearchLastTab() == 0)
		{
			btnKeyword.setSelected(false);
			btnNearBy.setSelected(true);

			if (viewParentLL.getChildCount() > 0)
			{
				viewParentLL.removeAllViews();
			}
			nearBy = mNearByView.getNearByView();
			viewParentLL.addView(nearBy);
			btnDone.setVisibility(View.VISIBLE);
		} else
		{
			btnKeyword.setSelected(true);
			btnNearBy.setSelected(false);
			if (viewParentLL.getChildCount() > 0)
			{
				viewParentLL.removeAllViews();
			}
			keyword = mKeywordSearchView.getNearByView();
			viewParentLL.addView(keyword);
			nearByLL.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick (View v)
	{
		if (v.equals(btnNearBy))
		{
			btnKeyword.setSelected(false);
			btnNearBy.setSelected(true);
			myPreference.setSearchLastTab(0);
			HideKeyboardMethod.keyboardHide(SearchActivity.this);

			if (viewParentLL.getChildCount() > 0)
			{
				viewParentLL.removeAllViews();
			}
			// The nearby view is built on first use; later visits reuse the same view and refresh
			// only its list.
			if (nearBy == null)
			{
				nearBy = mNearByView.getNearByView();
			} else
			{
				mNearByView.listUpdate();
			}
			viewParentLL.addView(nearBy);
			btnDone.setVisibility(View.VISIBLE);
		} else if (v.equals(btnKeyword))
		{
			btnKeyword.setSelected(true);
			btnNearBy.setSelected(false);
			myPreference.setSearchLastTab(1);

			if (viewParentLL.getChildCount() > 0)
			{
				viewParentLL.removeAllViews();
			}
			if (keyword == null)
			{
				keyword = mKeywordSearchView.getNearByView();
			}

			viewParentLL.addView(keyword);
			nearByLL.setVisibility(View.GONE);
			llExtraSpace.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
		} else if (v.equals(btnBack))
		{
			HideKeyboardMethod.keyboardHide(SearchActivity.this); /// Hide Keyboard

			// The cast of getParent to TabGroupActivity throws if this activity is not running
			// inside one.
			Intent activity = new Intent(getParent(), BusinessUserPromoActivity.class);
			((TabGroupActivity) getParent()).startChildActivity("BusniessUSerPromo", activity);
		} else if (v.equals(btnDone))
		{
			// Done acts as a toggle: the options and the extra-space area are shown or hidden
			// together.
			if (nearByLL.getVisibility() == View.VISIBLE)
			{
				nearByLL.setVisibility(View.GONE);
				llExtraSpace.setVisibility(View.GONE);
			} else
			{
				llExtraSpace.setVisibility(View.VISIBLE);
				nearByLL.setVisibility(View.VISIBLE);
			}
		} else if (v.equals(tvOnline))
		{
			nearByLL.setVisibility(View.GONE);
			llExtraSpace.setVisibility(View.GONE);
			mNearByView.setFilterOnListView("available");
		} else if (v.equals(tvAway))
		{
			nearByLL.setVisibility(View.GONE);
			llExtraSpace.setVisibility(View.GONE);
			mNearByView.setFilterOnListView("idle");
		}
		else if (v.equals(tvDefault))
		{
			nearByLL.setVisibility(View.GONE);
			llExtraSpace.setVisibility(View.GONE);
			mNearByView.setFilterOnListView("default");
		}
		else if (v.equals(llExtraSpace))
		{
				// Tapping the extra space outside the options closes them without changing the
				// filter.
				nearByLL.setVisibility(View.GONE);
				llExtraSpace.setVisibility(View.GONE);
		}
	}

	protected void onDestroy ()
	{
		super.onDestroy();
	}

	public void callRefresh ()
	{
		// Public entry that passes a refresh request through to the nearby panel.
		mNearByView.callRefresh();
	}

	@Override
	protected void onPause ()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed ()
	{
		// Back switches to the first tab of the app's tab host instead of finishing this screen.
		ChatApplication.tabs.setCurrentTab(0);
	}

}
