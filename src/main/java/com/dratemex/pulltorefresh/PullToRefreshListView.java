package com.dratemex.pulltorefresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratemex.R;

/**
 * A ListView with a hidden header row. Pulling the list down while it shows its first row brings
 * the header out; releasing it once fully out starts a refresh (OnRefreshListener.onRefresh) and
 * keeps it shown until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	private static final int	DONE				= 0;
	private static final int	PULL_TO_REFRESH		= 1;
	private static final int	RELEASE_TO_REFRESH	= 2;
	private static final int	REFRESHING			= 3;
	/** The header moves this many times slower than the finger. */
	private static final float	RESISTANCE			= 2f;

	private View				header;
	private ImageView			arrow;
	private ProgressBar			progress;
	private TextView			text;
	private TextView			subText;
	private int					headerHeight;
	private int					headerPaddingTop;
	private int					state				= DONE;
	/** Y where the pull began, or -1 while not pulling. */
	private float				startY				= -1;
	private OnRefreshListener	onRefreshListener;

	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		subText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		headerPaddingTop = header.getPaddingTop();
		setHeaderShown(0);
		addHeaderView(header, null, false);
	}

	/** The list itself; callers set their adapter, footers and scroll listener on it. */
	public ListView getRefreshableView()
	{
		return this;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Ends a refresh: hides the header and notes the time under its text.
	 */
	public void onRefreshComplete()
	{
		if (state == REFRESHING)
		{
			subText.setText(getContext().getString(R.string.ptr_last_updated,
					DateFormat.getTimeFormat(getContext()).format(new java.util.Date())));
			subText.setVisibility(View.VISIBLE);
		}
		state = DONE;
		startY = -1;
		setHeaderShown(0);
		updateHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				startY = isAtTop() && state != REFRESHING ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (state == REFRESHING)
				{
					break;
				}
				if (startY < 0)
				{
					// The list was scrolled up to its top during this gesture: the pull starts here.
					if (isAtTop())
					{
						startY = ev.getY();
					}
					break;
				}
				float pulled = (ev.getY() - startY) / RESISTANCE;
				if (pulled > 0 && getFirstVisiblePosition() == 0)
				{
					setHeaderShown((int) pulled);
					int newState = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					if (newState != state)
					{
						state = newState;
						updateHeader();
					}
				}
				else if (state != DONE)
				{
					state = DONE;
					setHeaderShown(0);
					updateHeader();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a real release starts a refresh; a cancelled gesture just hides the header.
				if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP)
				{
					state = REFRESHING;
					setHeaderShown(headerHeight);
					updateHeader();
					if (onRefreshListener != null)
					{
						onRefreshListener.onRefresh();
					}
					else
					{
						onRefreshComplete();
					}
				}
				else if (state != REFRESHING && state != DONE)
				{
					state = DONE;
					setHeaderShown(0);
					updateHeader();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** The first row (the header) is in place at the top of the list. */
	private boolean isAtTop()
	{
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/** Makes the header shown pixels tall (0 hides it); the top padding takes up the difference. */
	private void setHeaderShown(int shown)
	{
		header.setPadding(header.getPaddingLeft(), headerPaddingTop - headerHeight + shown, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	private void updateHeader()
	{
		switch (state)
		{
			case RELEASE_TO_REFRESH:
				arrow.setVisibility(View.VISIBLE);
				arrow.setRotation(180);
				progress.setVisibility(View.GONE);
				text.setText(R.string.ptr_release_to_refresh);
				break;
			case REFRESHING:
				arrow.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				text.setText(R.string.ptr_refreshing);
				break;
			default:
				arrow.setVisibility(View.VISIBLE);
				arrow.setRotation(0);
				progress.setVisibility(View.GONE);
				text.setText(R.string.ptr_pull_to_refresh);
				break;
		}
	}
}
