/*
 * Builds a scrollable picker of tops with one horizontal row per item group of the Avatar. The
 * first cell of each row shows only a thumbnail and type; every other cell places a scaled bitmap
 * into one fixed slot, position, of the shared _graphics list. All tappable cells in all rows
 * write to that same slot, so a new choice replaces the previous top. setData is public: it
 * recycles the old bitmap, positions the new one from percentages in the button tag, and records
 * the button in viewClick. A tap always applies an item and never clears the slot.
 */
package com.dratemex.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratemex.R;
import com.dratemex.avatar.bean.Avatar;
import com.dratemex.avatar.bean.ItemDetailBean;

import java.util.List;

public class FemaleTopCollectionView extends View {
	private Context context;
	private View viewClick;

	public FemaleTopCollectionView(Context context) {
		super(context);
		this.context = context;
	}

	public View getViewTopCollection(final int width, final int height,
			final int valHeight, final List<GraphicObject> _graphics, final int imgX,
			final int imgY, final int skinImageWidth, final int skinImageHeight,
			final FemaleAvatarActivity.MyDrawableView panelObj, Avatar objAvatar, final int position, final float scalecompress) {
		// The sizing matches the jewellery picker. Width 630 and height 500 give widthVal 100 and
		// a cell height i of 200.
		final int widthVal = (width - 30) / 6, i = (height / 2)
				- (height / 10);
		// These log calls only write the computed sizes to the log. They do not change the layout.
		Log.e("Top Collection width" + (widthVal), "height" + i);
		List<ItemDetailBean> listItemDetailBean = objAvatar.getListItemDetail();
		ScrollView scrollView12 = new ScrollView(context);
		scrollView12.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 0, i / 2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		for (int i1 = 0; i1 < listItemDetailBean.size(); i1++) {
			View v;
			LinearLayout lv = null;
			v = inflater.inflate(R.layout.view_avatar_eye_sub_cat_layout, null);
			lv = (LinearLayout) v.findViewById(R.id.photolinearhorizontal);
			layout.addView(lv);
			for (int j = 0; j < listItemDetailBean.get(i1).getListItemBean()
					.size(); j++) {
				// The header cell of each row gets no tag or listener, so tapping it changes
				// nothing on the panel.
				if (j == 0) {
					v = inflater.inflate(R.layout.view_imageviewfile, null);
					final Button gridimageview = (Button) v
							.findViewById(R.id.imageview1);
					TextView tv1 = (TextView) v.findViewById(R.id.imageTitle);
					tv1.setPadding(0, 0, 0, 0);
					tv1.setText(listItemDetailBean.get(i1).getListItemBean()
							.get(j).getType());
					Log.e("inner layout params width"
							+ (widthVal * 3 / 4 + widthVal), "height" + i);
					// The header cell is widthVal * 3 / 4 + widthVal wide, for example 175 when
					// widthVal is 100.
					v.setLayoutParams(new LinearLayout.LayoutParams(widthVal
							* 3 / 4 + widthVal, i));
					v.setPadding(valHeight / 2, valHeight / 8, valHeight / 8,
							valHeight / 8);
					gridimageview.setBackgroundDrawable(getResources()
							.getDrawable(
									getResources().getIdentifier(
											listItemDetailBean.get(i1)
													.getListItemBean().get(j)
													.getThumbImg(), "drawable",
											"com.dratemex")));
					lv.addView(v);
				} else {
					v = inflater.inflate(R.layout.view_imageviewfile, null);
					final Button gridimageview = (Button) v
							.findViewById(R.id.imageview1);
					TextView tv1 = (TextView) v.findViewById(R.id.imageTitle);

					// The second cell is widthVal / 4 + widthVal wide, for example 125, with an
					// indented title. The other cells are widthVal wide.
					if (j == 1) {
						v.setLayoutParams(new LinearLayout.LayoutParams(
								widthVal / 4 + widthVal, i));
						tv1.setPadding(((valHeight * 9) / 20), 0, 0,
								valHeight / 8);
						tv1.setText(listItemDetailBean.get(i1)
								.getListItemBean().get(j).getType());
					} else {
						v.setLayoutParams(new LinearLayout.LayoutParams(
								widthVal, i));
						tv1.setPadding(0, 0, 0, valHeight / 8);
						tv1.setText(listItemDetailBean.get(i1)
								.getListItemBean().get(j).getType());
					}
					v.setPadding(0, (valHeight * 3) / 4, 0, 0);
					gridimageview.setBackgroundDrawable(getResources()
							.getDrawable(
									getResources().getIdentifier(listItemDetailBean
											.get(i1).getListItemBean().get(j)
											.getThumbImg(), "drawable",
											"com.dratemex")));
					// The tag holds the name and the x and y percentages only. No slot index is
					// stored, because every cell uses the same position.
					gridimageview.setTag(listItemDetailBean.get(i1)
							.getListItemBean().get(j).getName()
							+ "@#"
							+ listItemDetailBean.get(i1).getListItemBean()
									.get(j).getxPercentages()
							+ "@#"
							+ listItemDetailBean.get(i1).getListItemBean()
									.get(j).getyPercentage());
					gridimageview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both branches make the same call. viewClick therefore has no effect
							// on a tap here, and tapping the applied top again reloads it instead
							// of removing it.
							if (viewClick != null) {
								String value = gridimageview.getTag()
										.toString();
								setData(_graphics, value, imgX, imgY,
										skinImageWidth, skinImageHeight,
										gridimageview, position, scalecompress);
							} else {
								String value = gridimageview.getTag()
										.toString();
								setData(_graphics, value, imgX, imgY,
										skinImageWidth, skinImageHeight,
										gridimageview, position, scalecompress);
							}
							panelObj.invalidate();
						}
					});
					lv.addView(v);
				}
			}
		}
		scrollView12.addView(layout);
		return scrollView12;
	}

	public void setData(List<GraphicObject> _graphics, String value, int imgX,
			int imgY, int skinImageWidth, int skinImageHeight,
			Button gridimageview, int position, float scalecompress) {
		String[] val = value.split("@#");
		// The slot at position must already exist in _graphics, even if it is null, or get throws
		// IndexOutOfBoundsException.
		GraphicObject skinView = _graphics.get(position);
		// The current top's bitmap is recycled before it is replaced, so the old GraphicObject
		// must not be drawn again.
		if (skinView != null) {
			(skinView).getGraphic().recycle();
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(val[0],
						"drawable", "com.dratemex"));
		Matrix matrix = new Matrix();
        matrix.postScale(scalecompress, scalecompress);
        // The new bitmap is scaled by scalecompress in both directions, for example to half size
        // when the value is 0.5.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		GraphicObject objTest = new GraphicObject(resizedBitmap);
		// X is imgX plus the x percentage of skinImageWidth, truncated to an int. For example,
		// imgX 40, width 300 and 33.3 give (int)(40 + 99.9) = 139.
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
		// Removing and then inserting at the same index keeps the list size and every other
		// layer's index unchanged.
		_graphics.remove(position);
		_graphics.add(position, objTest);
		viewClick = gridimageview;
	}
}
