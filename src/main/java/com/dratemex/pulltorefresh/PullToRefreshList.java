package com.dratemex.pulltorefresh;

import android.app.Activity;

import com.dratemex.searchview.NearByView;

/**
 * Connects the near-by list's pull-to-refresh to NearByView: a pull calls callRefresh(), and the
 * view reports back through onRefeshListComplete().
 */
public class PullToRefreshList
{
	private final Activity				activity;
	private final NearByView			nearByView;
	private final PullToRefreshListView	pullToRefreshListView;

	public PullToRefreshList(Activity activity, NearByView nearByView, PullToRefreshListView pullToRefreshListView)
	{
		this.activity = activity;
		this.nearByView = nearByView;
		this.pullToRefreshListView = pullToRefreshListView;
	}

	/** Starts listening for pulls. */
	public void callPullTo()
	{
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				nearByView.callRefresh();
			}
		});
	}

	/** Hides the refresh header; safe to call from any thread. */
	public void onRefeshListComplete()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
}
