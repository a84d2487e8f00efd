package com.dratemex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * One tab's stack of screens. Every screen of a tab is started inside this group with
 * startChildActivity, so the tab bar stays visible; finishing a child (back, or finish()) starts
 * the child below it again.
 */
public class TabGroupActivity extends ActivityGroup {

	/** Ids of the children, bottom first; the last one is on screen. */
	private ArrayList<String> mIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null)
			mIdList = new ArrayList<String>();
	}

	/**
	 * Starts a screen inside this tab and shows it. An id already on the stack is started again
	 * in its place, and the children above it are dropped.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.indexOf(id);
		if (index >= 0) {
			for (int i = mIdList.size() - 1; i > index; i--) {
				manager.destroyActivity(mIdList.get(i), true);
				mIdList.remove(i);
			}
			mIdList.remove(index);
		}
		Window window = manager.startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/** Id of the child on screen, or null when the tab holds none. */
	public String getChildActivity() {
		if (mIdList == null || mIdList.size() == 0)
			return null;
		return mIdList.get(mIdList.size() - 1);
	}

	/**
	 * A child called finish(): it is dropped and the one below it is started again. The root child
	 * is not dropped; back on it goes to this group's onBackPressed.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = -1;
		for (int i = mIdList.size() - 1; i >= 0; i--) {
			if (manager.getActivity(mIdList.get(i)) == child) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			// Already dropped (a child finishing twice)
			return;
		}
		if (index == 0) {
			onBackPressed();
			return;
		}
		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		if (index == mIdList.size()) {
			String lastId = mIdList.get(index - 1);
			Activity last = manager.getActivity(lastId);
			if (last != null && last.getIntent() != null) {
				// With the CLEAR_TOP that startChildActivity gave it, the child starts again and
				// loads afresh what the screen above may have changed.
				Window window = manager.startActivity(lastId, last.getIntent());
				if (window != null)
					setContentView(window.getDecorView());
			}
		}
	}

	/**
	 * Back drops the child on screen; on the root child it goes on to the tab host.
	 */
	@Override
	public void onBackPressed() {
		int length = mIdList.size();
		if (length > 1) {
			Activity current = getLocalActivityManager().getActivity(
					mIdList.get(length - 1));
			if (current != null)
				current.finish();
		} else if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
