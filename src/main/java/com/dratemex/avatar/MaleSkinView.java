/*
 * Builds a vertical, scrollable grid of skin choices, two per row. The choices come from the first
 * item detail of the Avatar. Tapping a choice decodes and scales the named drawable and swaps it
 * in as the bitmap of the graphic at index 0 of the shared list, keeping that graphic's
 * coordinates. The panel is then redrawn.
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

public class MaleSkinView extends View {
	private Context context;
	public MaleSkinView(Context context){
		super(context);
		this.context=context;
	}
	public View getSkinViews(int menuWidth,int screenheight,int val,final List<GraphicObject> _graphics,int imgX,int imgY,int skinImageWidth,int skinImageHeight, final  MaleAvatarActivity.MyDrawableView panelObj,Avatar objAvatar, final int position,final float scalecompress)
	{
		// Only the first item detail is read, so the Avatar must have at least one.
		List<ItemBean> objItem=objAvatar.getListItemDetail().get(0).getListItemBean();
		ScrollView scrollview = new ScrollView(context);
		scrollview.removeAllViews();
		LinearLayout lv = null;
		View v1;
		// Each cell is half the menu width less 5 px, e.g. menuWidth 400 gives 195, and half of
		// (screenheight - val) tall.
		int widthVal=menuWidth/2;
		int itemHeight=screenheight-val;
		
		LinearLayout layout=new LinearLayout(context); 
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		View v;
		for (int i = 0; i < objItem.size(); i++) {
			// A new horizontal row is inflated before every even index, so odd items join the row
			// before them.
			if (i % 2 == 0) 
			{
				v = inflater.inflate(R.layout.view_avatar_griditemlayout, null);
				lv=(LinearLayout)v.findViewById(R.id.photolinearhorizontal);
				layout.addView(lv);
			}

			v1 = inflater.inflate(R.layout.view_imageviewfile,null);
			TextView tv=(TextView)v1.findViewById(R.id.imageTitle);
			Button gridimageview=(Button)v1.findViewById(R.id.imageview1);
			v1.setLayoutParams(new LinearLayout.LayoutParams(widthVal-5,itemHeight/2));			
			v1.setPadding(val*3/4, val/4, val*3/4, val/4);
			tv.setText(objItem.get(i).getType());
			gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItem.get(i).getThumbImg(), "drawable", "com.dratemex")));
			// The tag is only the drawable name; skin items carry no position offsets.
			gridimageview.setTag(objItem.get(i).getName());
			gridimageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) 
				{		
		        	   String img=gridimageview.getTag().toString();		        	  		        	  		        	   		        		
		        	   // The skin is always the graphic at index 0 and is updated in place rather
		        	   // than replaced, unlike the position argument passed in.
		        	   GraphicObject skinView = _graphics.get(0);						
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(img, "drawable", "com.dratemex")),resizedBitmap;
						Matrix matrix = new Matrix();
						matrix.postScale(scalecompress, scalecompress);						 
						resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true); 						 
						skinView.setGraphic(resizedBitmap);
					    panelObj.invalidate();        							        
				}	           
			});
			lv.addView(v1); 
		}
       
		scrollview.addView(layout);
		return scrollview;
	}

}
