package com.dratemex.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that takes the width it is given and sets its height from the picture's aspect
 * ratio, so the whole picture shows undistorted.
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) Math.ceil((float) width * d.getIntrinsicHeight()
				/ d.getIntrinsicWidth());
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (height > maxHeight) {
				// Too tall for the space: fit the height and narrow the width instead.
				height = maxHeight;
				width = (int) Math.ceil((float) height * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight());
			}
		}
		setMeasuredDimension(width, height);
	}
}
