package com.dratemex.chatting;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Scroll view holding the chat rows. When it gets shorter (the keyboard opens) while the last row
 * was in sight, it scrolls back to the bottom so the newest message stays visible.
 */
public class TempScroll extends ScrollView {

	public TempScroll(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Measured against the old height: was the bottom of the content shown before the resize?
		boolean atBottom = getChildCount() > 0 && getScrollY() + oldh >= getChildAt(0).getHeight();
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh > 0 && h < oldh && atBottom) {
			post(new Runnable() {
				@Override
				public void run() {
					fullScroll(FOCUS_DOWN);
				}
			});
		}
	}
}
