/*
 * Builds a scrollable jewellery picker with one horizontal row per item group of the Avatar, and
 * lets each tappable thumbnail place or remove a scaled bitmap in the shared _graphics list that
 * panelObj draws. getJewelleryView inflates the rows and cells. A tap parses the button's tag and
 * either calls setData to decode, scale and position the item, or empties its slot. viewClick
 * holds the last applied button across all rows. Each row writes to its own slot, so _graphics
 * must already hold an entry at the row index plus 5 for every row.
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
import com.dratemex.avatar.bean.ItemDetailBean;

import java.util.List;

public class FemaleJewelleryView extends View {
	private Context context;
	/**
	 * The button whose item was applied most recently, across every row. A second tap on that same
	 * button clears its slot instead of reloading it.
	 */
	private View viewClick;

	public FemaleJewelleryView(Context context) {
		super(context);
		this.context = context;
	}

	public View getJewelleryView(final int width, final int height,
			final int valHeight, final List<GraphicObject> _graphics, final int imgX,
			final int imgY, final int skinImageWidth, final int skinImageHeight, final FemaleAvatarActivity.MyDrawableView panelObj, Avatar objAvatar, final float scalecompress) {
		// Cell sizes come from the panel size. For example, width 630 gives widthVal (630 - 30) /
		// 6 = 100, and height 500 gives i = 250 - 50 = 200 as each cell's height.
		final int widthVal = (width - 30) / 6, i = (height / 2)
				- (height / 10);
		ScrollView scrollView12 = new ScrollView(context);
		scrollView12.removeAllViews();
		List<ItemDetailBean> objItemDetail = objAvatar.getListItemDetail();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 0, i / 2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		// Each ItemDetailBean becomes one horizontal row inflated from its own layout. Its items
		// fill that row left to right.
		for (int i1 = 0; i1 < objItemDetail.size(); i1++) {
			View v;
			int pos = 0;
			LinearLayout lv = null;
			v = inflater.inflate(R.layout.view_avatar_eye_sub_cat_layout, null);
			lv = (LinearLayout) v.findViewById(R.id.photolinearhorizontal);
			layout.addView(lv);
			for (int j = 0; j < objItemDetail.get(i1).getListItemBean().size(); j++) {
				// The first item of a row is a header cell that shows the thumbnail and type. It
				// gets no tag and no listener, so tapping it applies nothing.
				if (j == 0) {
					v = inflater.inflate(R.layout.view_imageviewfile, null);
					final Button gridimageview = (Button) v
							.findViewById(R.id.imageview1);
					TextView tv1 = (TextView) v.findViewById(R.id.imageTitle);
					tv1.setPadding(0, 0, 0, 0);
					tv1.setText(objItemDetail.get(i1).getListItemBean().get(j)
							.getType());
					// The header cell is the widest: 100 * 3 / 4 + 100 = 175 when widthVal is 100.
					v.setLayoutParams(new LinearLayout.LayoutParams(widthVal
							* 3 / 4 + widthVal, i));
					// Only the header cells of rows 2 and 3 get the larger top padding, 3/8 of
					// valHeight instead of 1/8.
					if (i1 == 2 || i1 == 3) {
						v.setPadding(valHeight / 2, (valHeight * 3) / 8, valHeight / 8,
								valHeight / 8);
					} else {
						v.setPadding(valHeight / 2, valHeight / 8, valHeight / 8,
								valHeight / 8);
					}
					gridimageview.setBackgroundDrawable(getResources()
							.getDrawable(
									getResources().getIdentifier(objItemDetail
											.get(i1).getListItemBean().get(j)
											.getThumbImg(), "drawable",
											"com.dratemex")));
					lv.addView(v);
				} else {
					v = inflater.inflate(R.layout.view_imageviewfile, null);
					final Button gridimageview = (Button) v
							.findViewById(R.id.imageview1);
					TextView tv1 = (TextView) v.findViewById(R.id.imageTitle);

					tv1.setTextSize(8);
					if (j == 1) {
						// The second cell is 100 / 4 + 100 = 125 wide and its title is indented.
						// Later cells are widthVal wide, for example 100.
						v.setLayoutParams(new LinearLayout.LayoutParams(
								widthVal / 4 + widthVal, i));
						tv1.setPadding(((valHeight * 9) / 20), 0, 0, valHeight / 8);
						tv1.setText(objItemDetail.get(i1).getListItemBean()
								.get(j).getType());
					} else {
						v.setLayoutParams(new LinearLayout.LayoutParams(widthVal, i));
						tv1.setPadding(0, 0, 0, valHeight / 8);
						tv1.setText(objItemDetail.get(i1).getListItemBean()
								.get(j).getType());
					}
					v.setPadding(0, (valHeight * 3) / 4, 0, 0);
					gridimageview.setBackgroundDrawable(getResources()
							.getDrawable(
									getResources().getIdentifier(objItemDetail
											.get(i1).getListItemBean().get(j)
											.getThumbImg(), "drawable",
											"com.dratemex")));
					// tag format: name@#xPercent@#yPercent@#graphicIndex
					gridimageview.setTag(objItemDetail.get(i1).getListItemBean()
							.get(j).getName()
							+ "@#"
							+ objItemDetail.get(i1).getListItemBean().get(j)
									.getxPercentages()
							+ "@#"
							+ objItemDetail.get(i1).getListItemBean().get(j)
									.getyPercentage() + "@#" + (i1 + 5));
					gridimageview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String value = gridimageview.getTag().toString();
							String[] val = value.split("@#");
							// The fourth tag field is the slot index. Row 0 writes slot 5 and row
							// 1 writes slot 6.
							int pos = Integer.parseInt(val[3]);
							if (viewClick != null) {
								// Tapping the already applied button toggles it off. It sets
								// viewClick to null so that the next tap on it applies it again.
								if (viewClick == gridimageview) {
									viewClick = null;
									// Removing and inserting null at the same index keeps the list
									// size and every other slot's index unchanged. This matters
									// because the other pickers address their slots by fixed
									// index.
									_graphics
											.remove(pos);
									_graphics
											.add(pos, null);
								} else {
									setData(_graphics, value, imgX, imgY,
											skinImageWidth, skinImageHeight,
											gridimageview, pos, scalecompress);
								}
							} else {
								setData(_graphics, value, imgX, imgY,
										skinImageWidth, skinImageHeight,
										gridimageview, pos, scalecompress);
							}
							// The panel redraws after every tap so that the changed slot becomes
							// visible.
							panelObj.invalidate();
						}
					});
					lv.addView(v);
				}
				pos++;
			}
		}
		scrollView12.addView(layout);
		return scrollView12;
	}

	/**
	 * Replaces the slot at position with a new GraphicObject, using the name and the x and y
	 * percentages read from the tag. It then records the button so the toggle check in onClick can
	 * match it. The slot must already exist, or get and remove throw IndexOutOfBoundsException.
	 */
	private void setData(List<GraphicObject> _graphics, String value, int imgX,
			int imgY, int skinImageWidth, int skinImageHeight,
			Button gridimageview, int position, float scalecompress) {
		String[] val = value.split("@#");
		GraphicObject skinView = _graphics.get(position);
		// The previous bitmap is recycled before it is replaced. The old GraphicObject must not be
		// drawn after this point.
		if (skinView != null) {
			(skinView).getGraphic().recycle();
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(val[0],
						"drawable", "com.dratemex"));
		Matrix matrix = new Matrix();                   
        matrix.postScale(scalecompress, scalecompress);     
        // The decoded bitmap is scaled by scalecompress in both directions, with filtering on.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);     
		GraphicObject objTest = new GraphicObject(resizedBitmap);
		// The position is an offset into the skin image. With imgX 40, skinImageWidth 300 and an x
		// field of 25, X = (int)(40 + 300 * 25 / 100) = 115. A non-numeric field throws
		// NumberFormatException.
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
		_graphics.remove(position);
		_graphics.add(position, objTest);
		viewClick = gridimageview;
	}

}
