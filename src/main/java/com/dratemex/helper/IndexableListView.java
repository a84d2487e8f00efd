/*
 * Draws its own section index over a ListView and turns touches on it into jumps. The list hands
 * adapter changes, size changes, drawing and touches to an inner IndexBar, which exists only while
 * fast scroll is enabled; a null bar switches all of that off. IndexBar reads the section labels
 * from the adapter and lays out a translucent strip at the right edge. It maps a touch's height to
 * a section and calls setSelection with the position the SectionIndexer returns, redrawing the
 * list so the enlarged letter follows the finger.
 */
package com.dratemex.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an alphabet bar along its right edge. The bar shows the sections of an adapter
 * that implements SectionIndexer; touching or dragging over a letter scrolls the list to the
 * position the adapter gives for that section, and the letter is shown large in the middle of
 * the list while the finger is down. setFastScrollEnabled(true) turns the bar on (instead of the
 * platform's fast-scroll thumb) and false turns it off.
 */
public class IndexableListView extends ListView {

	/*
	 * No initializers here: the ListView constructor may already call setFastScrollEnabled
	 * (from the layout's fastScrollEnabled attribute), and an initializer would undo it.
	 */
	private boolean mIsFastScrollEnabled;
	private IndexBar mIndexBar;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reports the bar's state, not the platform's, since super.setFastScrollEnabled is never
	 * called.
	 */
	@Override
	public boolean isFastScrollEnabled() {
		return mIsFastScrollEnabled;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIsFastScrollEnabled = enabled;
		if (enabled) {
			// The bar is made once and kept; at construction time the size may still be 0, leaving
			// it without a rectangle until onSizeChanged runs.
			if (mIndexBar == null) {
				mIndexBar = new IndexBar();
				mIndexBar.setAdapter(getAdapter());
				mIndexBar.onSizeChanged(getWidth(), getHeight());
			}
		} else {
			mIndexBar = null;
		}
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Sections are read only when an adapter is set or the bar is made, so the bar shows them
		// as they were at that moment.
		super.setAdapter(adapter);
		if (mIndexBar != null)
			mIndexBar.setAdapter(adapter);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after the rows so the bar and the preview letter lie on top of them.
		super.draw(canvas);
		if (mIndexBar != null)
			mIndexBar.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking a touch on the bar here keeps the rows from getting it; the rest of the gesture
		// then goes to onTouchEvent.
		if (mIndexBar != null && mIndexBar.contains(ev.getX(), ev.getY()))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIndexBar != null && mIndexBar.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mIndexBar != null)
			mIndexBar.onSizeChanged(w, h);
	}

	/**
	 * The index bar: its place, its sections and the touch state.
	 */
	private class IndexBar {

		/**
		 * Sizes are given in dp and turned into pixels: at density 2 the bar is 40 px wide with an
		 * 8 px margin.
		 */
		private final float mDensity;
		private final float mScaledDensity;
		private final float mBarWidth;
		private final float mBarMargin;
		private final float mBarPadding;
		private final float mPreviewPadding;

		private SectionIndexer mIndexer = null;
		private String[] mSections = null;
		private RectF mBarRect = null;
		private int mListViewWidth;
		private int mListViewHeight;
		/**
		 * Index of the section last jumped to, or -1 while no finger is on the bar.
		 */
		private int mCurrentSection = -1;
		private boolean mIsIndexing = false;

		private final Paint mBarPaint = new Paint();
		private final Paint mLetterPaint = new Paint();
		private final Paint mPreviewPaint = new Paint();
		private final Paint mPreviewTextPaint = new Paint();

		IndexBar() {
			mDensity = getContext().getResources().getDisplayMetrics().density;
			mScaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
			mBarWidth = 20 * mDensity;
			mBarMargin = 4 * mDensity;
			mBarPadding = 4 * mDensity;
			mPreviewPadding = 8 * mDensity;

			mBarPaint.setColor(Color.BLACK);
			mBarPaint.setAlpha(64);
			mBarPaint.setAntiAlias(true);

			mLetterPaint.setColor(Color.WHITE);
			mLetterPaint.setAntiAlias(true);
			mLetterPaint.setTextSize(11 * mScaledDensity);

			mPreviewPaint.setColor(Color.BLACK);
			mPreviewPaint.setAlpha(96);
			mPreviewPaint.setAntiAlias(true);

			mPreviewTextPaint.setColor(Color.WHITE);
			mPreviewTextPaint.setAntiAlias(true);
			mPreviewTextPaint.setTextSize(50 * mScaledDensity);
		}

		void setAdapter(ListAdapter adapter) {
			if (adapter instanceof SectionIndexer) {
				mIndexer = (SectionIndexer) adapter;
				Object[] sections = mIndexer.getSections();
				if (sections != null) {
					mSections = new String[sections.length];
					for (int i = 0; i < sections.length; i++)
						mSections[i] = String.valueOf(sections[i]);
				} else {
					mSections = null;
				}
			} else {
				mIndexer = null;
				mSections = null;
			}
			mCurrentSection = -1;
			mIsIndexing = false;
		}

		void onSizeChanged(int w, int h) {
			mListViewWidth = w;
			mListViewHeight = h;
			// Before the first layout the size is 0, and a null rectangle keeps draw, contains and
			// sectionAt from acting.
			if (w <= 0 || h <= 0) {
				mBarRect = null;
				return;
			}
			// For a 480 px wide list at density 2 the bar spans x 432 to 472 and runs from 8 px
			// below the top to 8 px above the bottom.
			mBarRect = new RectF(w - mBarMargin - mBarWidth, mBarMargin, w - mBarMargin,
					h - mBarMargin);
		}

		boolean contains(float x, float y) {
			return mBarRect != null && mSections != null && mSections.length > 0
					&& x >= mBarRect.left && y >= mBarRect.top && y <= mBarRect.bottom;
		}

		void draw(Canvas canvas) {
			if (mBarRect == null || mSections == null || mSections.length == 0)
				return;
			canvas.drawRoundRect(mBarRect, 5 * mDensity, 5 * mDensity, mBarPaint);

			// Each label gets an equal slice of the padded bar: 800 px tall with 8 px padding and
			// 26 sections gives slices of about 30.15 px.
			float sectionHeight = (mBarRect.height() - 2 * mBarPadding) / mSections.length;
			// Centres the text height in its slice; subtracting ascent then turns that top into
			// the baseline drawText needs.
			float paddingTop = (sectionHeight - (mLetterPaint.descent() - mLetterPaint.ascent())) / 2;
			for (int i = 0; i < mSections.length; i++) {
				float paddingLeft = (mBarWidth - mLetterPaint.measureText(mSections[i])) / 2;
				canvas.drawText(mSections[i], mBarRect.left + paddingLeft, mBarRect.top
						+ mBarPadding + sectionHeight * i + paddingTop - mLetterPaint.ascent(),
						mLetterPaint);
			}

			if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < mSections.length) {
				String letter = mSections[mCurrentSection];
				float textWidth = mPreviewTextPaint.measureText(letter);
				// The preview is a square whose side is the large text's height plus padding on
				// both sides, centred in the list.
				float previewSize = 2 * mPreviewPadding + mPreviewTextPaint.descent()
						- mPreviewTextPaint.ascent();
				RectF previewRect = new RectF((mListViewWidth - previewSize) / 2,
						(mListViewHeight - previewSize) / 2,
						(mListViewWidth - previewSize) / 2 + previewSize,
						(mListViewHeight - previewSize) / 2 + previewSize);
				canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, mPreviewPaint);
				canvas.drawText(letter, previewRect.left + (previewSize - textWidth) / 2,
						previewRect.top + mPreviewPadding - mPreviewTextPaint.ascent(),
						mPreviewTextPaint);
			}
		}

		boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (contains(ev.getX(), ev.getY())) {
					mIsIndexing = true;
					moveToSection(sectionAt(ev.getY()));
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began on the bar keeps scrolling even when the finger leaves it,
				// since sectionAt clamps.
				if (mIsIndexing) {
					moveToSection(sectionAt(ev.getY()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsIndexing) {
					mIsIndexing = false;
					mCurrentSection = -1;
					invalidate();
					return true;
				}
				break;
			}
			return false;
		}

		private int sectionAt(float y) {
			if (mBarRect == null || mSections == null || mSections.length == 0)
				return -1;
			float top = mBarRect.top + mBarPadding;
			float height = mBarRect.height() - 2 * mBarPadding;
			// Touches above or below the labels stick to the first or last section.
			if (y < top)
				return 0;
			if (y >= top + height)
				return mSections.length - 1;
			// With the slices above and the labels starting at y 16, y 200 gives (200 - 16) /
			// 30.15 = 6.1, so section 6.
			int section = (int) ((y - top) / (height / mSections.length));
			return Math.min(section, mSections.length - 1);
		}

		private void moveToSection(int section) {
			if (section < 0 || mIndexer == null)
				return;
			// setSelection runs only when the section changes, so a drag within one slice does not
			// jump again; the invalidate still redraws the preview.
			if (section != mCurrentSection) {
				mCurrentSection = section;
				setSelection(mIndexer.getPositionForSection(section));
			}
			invalidate();
		}
	}
}
