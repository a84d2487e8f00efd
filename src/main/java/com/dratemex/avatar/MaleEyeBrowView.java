/*
 * Builds a scrollable grid of eyebrow choices, three to a row, and on each tap puts the chosen
 * eyebrow image into one fixed slot of a shared list of drawn layers. Each tile's button is tagged
 * with the item name, x percent and y percent joined by "@#". The button's listener passes that
 * tag to setData, which decodes, scales and positions the image and then replaces the slot's
 * entry. Both branches of the listener call setData, so tapping the already selected button loads
 * the same image again rather than clearing the slot. Each tap ends by invalidating the panel so
 * it redraws.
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

/**
 * This class shows a view of eye brow to select .
 *
 */
public class MaleEyeBrowView extends View {
    /**
     * Set to the last tapped button by setData; the listener tests it, though both of its paths do
     * the same work.
     */
    private View viewClick;
    private Context context;

    /**
     * * Constructor
     **/
    public MaleEyeBrowView(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Method to get view of eye brow parts
     */
    public View getEyeBrowView(final int width, int height, final int val,
                               final List<GraphicObject> _graphics, final int imgX,
                               final int imgY, final int skinImageWidth,
                               final int skinImageHeight,
                               final MaleAvatarActivity.MyDrawableView panelObj, Avatar objAvatar,
                               final int position, final float scalecompress) {


        ScrollView scrollView = new ScrollView(context);
        scrollView.removeAllViews();

        LinearLayout lv = null;
        int widthVal = width / 3;
        // Tile height is half of what is left after val; for example, height 400 and val 20 give
        // 190, with width / 3 as the tile width.
        int i = (height - val) / 2;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(context);

        List<ItemBean> objItem = objAvatar
                .getListItemDetail().get(0).getListItemBean();

        for (int i1 = 0; i1 < objItem.size(); i1++) {

            // A fresh row layout is inflated for every third item, and tiles are added to
            // whichever row was opened last.
            if (i1 % 3 == 0) {
                View v = inflater.inflate(
                        R.layout.view_avatar_griditemlayout, null);
                lv = (LinearLayout) v.findViewById(R.id.photolinearhorizontal);
                layout.addView(lv);
            }

            View v = inflater.inflate(R.layout.view_imageviewfile, null);
            final TextView tv = (TextView) v.findViewById(R.id.imageTitle);
            final Button gridimageview = (Button) v
                    .findViewById(R.id.imageview1);

            v.setLayoutParams(new LinearLayout.LayoutParams(widthVal, i));
            // Padding is half of val at the sides and a quarter at the top and bottom; val 20
            // gives 10 and 5.
            v.setPadding(val / 2, val / 4, val / 2, val / 4);

            tv.setText(objItem.get(i1).getType());

            // The thumbnail is looked up by name in the app's drawables; a name with no match
            // yields id 0, which getDrawable rejects with an exception.
            gridimageview.setBackgroundDrawable(getResources().getDrawable(
                    getResources().getIdentifier(
                            objItem.get(i1).getThumbImg(), "drawable",
                            "com.dratemex")));
            final String value = objItem.get(i1).getName() + "@#"
                    + objItem.get(i1).getxPercentages() + "@#"
                    + objItem.get(i1).getyPercentage();
            if (value != null)
                gridimageview.setTag(value);

            gridimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClick != null) {
						  String value=gridimageview.getTag().toString(); 
						  setData(_graphics, value,imgX, imgY, skinImageWidth,skinImageHeight, gridimageview,position ,scalecompress);
                    }

                    else {

                        String value = gridimageview.getTag().toString();

                        setData(_graphics, value, imgX, imgY,
								skinImageWidth, skinImageHeight,gridimageview, position, scalecompress);


                    }

                    panelObj.invalidate();
                }
            });
            lv.addView(v);
        }
        scrollView.addView(layout);
        return scrollView;
    }
    /** Method to set selected part with position and size */
	private void setData(List<GraphicObject> _graphics, String value,
			int imgX, int imgY, int skinImageWidth, int skinImageHeight,
			Button gridimageview, int position, float scalecompress) {
		
		String val[] = value.split("@#");
		
		// The previous layer's graphic is recycled first, before the replacement is decoded.
		GraphicObject skinView = _graphics.get(position);
		if (skinView != null) {
			skinView.getGraphic().recycle();
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(val[0], "drawable", "com.dratemex"));	
		
		Matrix matrix = new Matrix();
		// Both axes scale by the same factor; scalecompress 0.5 turns a 200 by 100 image into 100
		// by 50, with filtering on.
		matrix.postScale(scalecompress, scalecompress);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		
		final GraphicObject objTest = new GraphicObject(bitmap);
		// The x and y fields are percentages of the skin image size, added to its origin; imgY 50,
		// height 400 and "10" give y = 50 + 40 = 90.
		int xpercentage = (int) (imgX + (skinImageWidth * Double
				.parseDouble(val[1])) / 100);
		objTest.getCoordinates().setX(xpercentage);
		int ypercentage = (int) (imgY + (skinImageHeight * Double
				.parseDouble(val[2])) / 100);
		objTest.getCoordinates().setY(ypercentage);
		// Removing and re-adding at the same index keeps the list length and the slots of the
		// other layers unchanged.
		_graphics.remove(position);
		_graphics.add(position, objTest); 
		viewClick = gridimageview;
	}
}
