/*
 * Builds a scrollable grid of scarf thumbnails, three per row, from the first item group of the
 * Avatar. A tap places or removes a scaled scarf bitmap at one fixed index, position, in the
 * shared _graphics list. Every button writes to that same slot, so picking a new scarf replaces
 * the old one. viewClick remembers the applied button, and a second tap on it empties the slot.
 * setData decodes, scales and positions the bitmap, and panelObj is invalidated after each tap so
 * the panel redraws.
 */
package com.dratemex.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratemex.R;
import com.dratemex.avatar.bean.Avatar;
import com.dratemex.avatar.bean.ItemBean;

import java.util.List;

public class FemaleScarfView extends View {
	/**
	 * The button whose scarf is currently applied, or null after it has been toggled off. Only one
	 * is tracked because every button shares one slot.
	 */
	private View viewClick;
	private Context context;

	public FemaleScarfView(Context context) {
		super(context);
		this.context = context;
	}

	public View getScrafView(final int width, final int height,
			final int valHeight, final List<GraphicObject> _graphics, final int imgX,
			final int imgY, final int skinImageWidth, final int skinImageHeight,
			final FemaleAvatarActivity.MyDrawableView panelObj, Avatar objAvatar, final int position, final float scalecompress) {
		// Each cell is a third of the width and half of the height left after valHeight. For
		// example, width 600 and height 500 with valHeight 100 give cells 200 by 200.
		int widthVal = width / 3, i = (height - valHeight) / 2;
		ScrollView scrollView = new ScrollView(context);
		scrollView.removeAllViews();
		View v = null;
		LinearLayout lv = null;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		final List<ItemBean> objItem = objAvatar.getListItemDetail()
				.get(0).getListItemBean();
		for (int i1 = 0; i1 < objItem.size(); i1++) {
			// A new row container starts at every third item, so items 0 to 2 share the first row
			// and item 3 opens the second.
			if (i1 % 3 == 0) {
				v = inflater
						.inflate(R.layout.view_avatar_griditemlayout, null);
				lv = (LinearLayout) v
						.findViewById(R.id.photolinearhorizontal);
				layout.addView(lv);
			}

			v = inflater.inflate(R.layout.view_imageviewfile, null);
			TextView tv = (TextView) v.findViewById(R.id.imageTitle);
			final Button gridimageview = (Button) v
					.findViewById(R.id.imageview1);
			v.setLayoutParams(new LinearLayout.LayoutParams(widthVal, i));
			v.setPadding(valHeight / 2, valHeight / 4, valHeight / 2,
					valHeight / 4);
			tv.setText(objItem.get(i1).getType());
			gridimageview.setBackgroundDrawable(getResources().getDrawable(
					getResources().getIdentifier(objItem.get(i1).getThumbImg(),
							"drawable", "com.dratemex")));
			// The tag carries the drawable name and the x and y percentages, separated by "@#".
			// setData splits it back into these three fields.
			gridimageview.setTag(objItem.get(i1).getName() + "@#"
					+ objItem.get(i1).getxPercentages() + "@#"
					+ objItem.get(i1).getyPercentage());
			gridimageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewClick != null) {
						// A second tap on the applied scarf clears the slot to null rather than
						// removing it, which keeps the indices of the other slots fixed.
						if (viewClick == gridimageview) {
							viewClick = null;
							_graphics
									.remove(position);
							_graphics
									.add(position, null);
						} else {
							String value = gridimageview.getTag().toString();
							setData(_graphics, value, imgX, imgY,
									skinImageWidth, skinImageHeight,
									gridimageview, position, scalecompress);
						}
					} else {
						String value = gridimageview.getTag().toString();
						setData(_graphics, value, imgX, imgY,
								skinImageWidth, skinImageHeight, gridimageview,
								position, scalecompress);
					}
					panelObj.invalidate();
				}
			});
			lv.addView(v);
		}
		scrollView.addView(layout);
		return scrollView;
	}

	/**
	 * Recycles any bitmap already in the slot, then decodes the named drawable and scales it by
	 * scalecompress. It places the result at imgX plus the x percentage of skinImageWidth, and at
	 * imgY plus the y percentage of skinImageHeight. For example, 40 + 300 * 50 / 100 = 190. The
	 * slot at position must exist before the call.
	 */
	private void setData(List<GraphicObject> _graphics, String value, int imgX,
			int imgY, int skinImageWidth, int skinImageHeight,
			Button gridimageview, int position, float scalecompress) {
		String[] val = value.split("@#");
		GraphicObject skinView = _graphics.get(position);
		if (skinView != null) {
			(skinView).getGraphic().recycle();
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(val[0], "drawable",
						"com.dratemex"));
		Matrix matrix = new Matrix();
        matrix.postScale(scalecompress, scalecompress);     
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);     
		GraphicObject objTest = new GraphicObject(resizedBitmap);
		objTest
				.getCoordinates()
				.setX(
						(int) (imgX + skinImageWidth
								* Double.parseDouble(val[1]) / 100));
		objTest
				.getCoordinates()
				.setY(
						(int) (imgY + skinImageHeight
								* Double.parseDouble(val[2]) / 100));
		// Removing and then inserting at the same index swaps the object without shifting any
		// later slot.
		_graphics.remove(position);
		_graphics.add(position, objTest);
		viewClick = gridimageview;
	}
}
