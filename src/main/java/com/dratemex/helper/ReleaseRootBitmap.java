package com.dratemex.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees the drawables of a screen that is going away, so its bitmaps can be collected.
 */
public class ReleaseRootBitmap {

	/**
	 * Detaches the background (and, for images, the picture) of the view and of every view
	 * under it, then empties the view groups. Adapter views keep their rows, since they cannot
	 * be emptied directly. A null view is ignored.
	 */
	public void unbindDrawables(View view) {
		if (view == null)
			return;
		try {
			Drawable background = view.getBackground();
			if (background != null)
				background.setCallback(null);
			if (view instanceof ImageView) {
				Drawable image = ((ImageView) view).getDrawable();
				if (image != null)
					image.setCallback(null);
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					unbindDrawables(group.getChildAt(i));
				}
				if (!(view instanceof AdapterView))
					group.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
