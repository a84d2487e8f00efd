/*
 * Builds a scrollable two-column grid of skin thumbnails from the first item group of the Avatar.
 * A tap decodes the named drawable, scales it by scalecompress, swaps it into the GraphicObject at
 * index 1 of the shared _graphics list, and redraws the panel. Unlike the other pickers, it keeps
 * the existing object and its coordinates and replaces only the bitmap, so slot 1 must hold a
 * non-null object before any tap.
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

import com.dratemex.R;
import com.dratemex.avatar.bean.Avatar;
import com.dratemex.avatar.bean.ItemBean;

import java.util.List;

public class FemaleSkinView extends View {
	private Context context;

	public FemaleSkinView(Context context) {
		super(context);
		this.context = context;
	}

	public View getSkinViews(final int width, final int height1,
			final int valHeight, final List<GraphicObject> _graphics,final int imgX,final int imgY, final int skinImageWidth, int skinImageHeight, final FemaleAvatarActivity.MyDrawableView panelObj, Avatar objAvatar, final float scalecompress) {

		List<ItemBean> objItem = objAvatar.getListItemDetail()
				.get(0).getListItemBean();
		ScrollView scrollView = new ScrollView(context);
		scrollView.removeAllViews();
		View v = null;
		LinearLayout lv = null;
		// Each cell is half the width minus 5, and half of the height left after valHeight. For
		// example, width 600, height1 500 and valHeight 100 give cells 295 by 200.
		int widthVal = width / 2, height = height1 - valHeight;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < objItem.size(); i++) {
			// Even indices open a new row, so each row holds two skins.
			if (i % 2 == 0) {
				v = inflater
						.inflate(R.layout.view_avatar_griditemlayout, null);
				lv = (LinearLayout) v
						.findViewById(R.id.photolinearhorizontal);
				layout.addView(lv);
			}
			v = inflater.inflate(R.layout.view_imageviewfile, null);
			final Button gridimageview = (Button) v
					.findViewById(R.id.imageview1);
			v.setLayoutParams(new LinearLayout.LayoutParams(widthVal - 5,
					height / 2));
			v.setPadding((valHeight * 3) / 4, valHeight / 4, (valHeight * 3) / 4, valHeight / 4);
			gridimageview.setBackgroundDrawable(getResources().getDrawable(
					getResources().getIdentifier(objItem.get(i).getThumbImg(),
							"drawable", "com.dratemex")));
			// The tag is only the drawable name, because skins carry no position of their own.
			gridimageview.setTag(objItem.get(i).getName());
			gridimageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String img = gridimageview.getTag().toString();
					// Slot 1 is the skin layer. Its object is reused, so the x and y set when it
					// was created stay in place.
					GraphicObject skinView = _graphics.get(1);
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(img,
									"drawable", "com.dratemex"));
					Matrix matrix = new Matrix();
			        matrix.postScale(scalecompress, scalecompress);
			        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// The previous bitmap is swapped out without being recycled. A new skin reuses
					// the current slot object rather than creating a new one.
					skinView.setGraphic(resizedBitmap);
					panelObj.invalidate();
				}
			});
			lv.addView(v);
		}
		scrollView.addView(layout);
		return scrollView;
	}
}
