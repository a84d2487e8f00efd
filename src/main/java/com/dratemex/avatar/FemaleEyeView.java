/*
 * Builds a scrollable picker of eye items and wires its buttons to change the avatar drawn by the
 * panel. getViewEye walks the avatar's item groups, adding a title bar and then a horizontal row
 * of item buttons for each group, with each thumbnail looked up as a drawable by name. Buttons in
 * group 0 replace the graphic at index 4 of the shared graphics list with a scaled bitmap placed
 * by percentage offsets over the skin image. Buttons in group 1 only swap the bitmap of the
 * graphic at index 3, and buttons in later groups get no click handler. After either change the
 * panel is invalidated so it redraws from the list, which must therefore hold at least five
 * graphics.
 */
package com.dratemex.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Gravity;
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

public class FemaleEyeView extends View{

		private Context context;

		public FemaleEyeView(Context context) {
		    super(context);
		    this.context = context;
		    
		}

		/**
		 * Item sizes come from the panel size: for example, with width 500, height 400 and valHght
		 * 40, widthVal is 100 and itemHeight is 100. Group 0 items are then 100x90 (100 - 40/4)
		 * and group 1 items 100x150 (100/2 + 100).
		 */
		public View getViewEye(int width,int height,int valHght, final List<GraphicObject> _graphics,
				final int imgX,final int imgY, final int skinImageWidth, final int skinImageHeight, final FemaleAvatarActivity.MyDrawableView panelObj, final Avatar objAvatar, final float scalecompress) {
			
			ScrollView scrollView= new ScrollView(context);
			scrollView.removeAllViews();
			
			 int widthVal = width/5;
		     int itemHeight = height/4;
		     LinearLayout layout = new LinearLayout(context);
		      
		     final List<ItemDetailBean> listItemDetail = objAvatar.getListItemDetail();
		     
		      layout.setOrientation(LinearLayout.VERTICAL);
		      layout.setLayoutParams(new LinearLayout.LayoutParams(
		    		  LinearLayout.LayoutParams.FILL_PARENT,
		    		  LinearLayout.LayoutParams.WRAP_CONTENT));
		      
		      final LayoutInflater inflater = LayoutInflater.from(context);
		      
		      for (int i = 0; i<listItemDetail.size(); i++)
		      {

		    	 View v = inflater.inflate(R.layout.view_avatar_eye_sub_cat_layout , null);
		    	 // The horizontal row taken from the inflated layout receives this group's item
		    	 // buttons; the inflated root itself is not added.
		    	 final LinearLayout lv = (LinearLayout)v.findViewById(R.id.photolinearhorizontal);
		    	 
		    	 TextView tv = new TextView(context);
		    	 tv.setLayoutParams(new LinearLayout.LayoutParams(width, valHght));
		    	 tv.setText(listItemDetail.get(i).getTitle());
		    	 tv.setTextColor(getResources().getColor(R.color.balloon_item_color));
		    	 tv.setTextSize(10);
		    	 tv.setGravity(Gravity.CENTER_VERTICAL);
		    	 tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.subtitlebar));
		    	 // The title is added before the row, so each group's heading sits directly above
		    	 // its items.
		    	 layout.addView(tv);
		    	 layout.addView(lv);
		    	 
		    	 for(int j=0;j<listItemDetail.get(i).getListItemBean().size();j++){
		    		 v = inflater.inflate(R.layout.view_imageviewfile, null);
	    	
		    		 final Button gridimageview  = (Button)v.findViewById(R.id.imageview1);
		    	     TextView tv1 = (TextView)v.findViewById(R.id.imageTitle);
					if(i==0){
						// Tag holds "name@#xPercent@#yPercent"; the item replaces graphic 4 at that position
						v.setLayoutParams(new LinearLayout.LayoutParams(widthVal, itemHeight-(valHght/4)));
					   	gridimageview.setTag(new StringBuilder(String.valueOf(listItemDetail.get(i).getListItemBean().get(j).getName())).append("@#").append(listItemDetail.get(i).getListItemBean().get(j).getxPercentages()).append("@#").append(listItemDetail.get(i).getListItemBean().get(j).getyPercentage()).toString());
							
						gridimageview.setOnClickListener(new View.OnClickListener() {
   			     		    
   			     		    public void onClick(View v) 
   			     		    {

							   	// Splitting the tag gives the drawable name, the x percentage and
							   	// the y percentage, in that order.
							   	String[] val = gridimageview.getTag().toString().split("@#");
							
							   	GraphicObject skinView = _graphics.get(4);
							    // The old bitmap is recycled to free its memory before its
							    // GraphicObject is dropped from the list below.
							    skinView.getGraphic().recycle();
							    
							    // The item name is resolved to a drawable id in the app package,
							    // and the decoded bitmap is scaled by scalecompress on both axes.
							    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(val[0], "drawable", "com.dratemex"));
							    Matrix matrix = new Matrix();
						        matrix.postScale(scalecompress,scalecompress);
							    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							   	GraphicObject objTest = new GraphicObject(resizedBitmap);
								// The offset is a percentage of the skin image size: with imgX 20,
								// skinImageWidth 300 and x 25 this gives 20 + 75 = 95; the int
								// cast truncates any fraction.
								objTest.getCoordinates().setX((int) (imgX+ skinImageWidth*Double.parseDouble(val[1])/100));
								objTest.getCoordinates().setY((int) (imgY+ skinImageHeight*Double.parseDouble(val[2])/100));
								// Removing and re-adding at index 4 keeps the list size and the
								// drawing order of the other graphics unchanged.
								_graphics.remove(4);
								_graphics.add(4, objTest);
								panelObj.invalidate();

							   	}
			     		});
					}
					else if(i==1){
						// The item only swaps the bitmap of graphic 3
						v.setLayoutParams(new LinearLayout.LayoutParams(
								widthVal, itemHeight/2 + itemHeight));
						 gridimageview.setTag(listItemDetail.get(i).getListItemBean().get(j).getName());
						
						 gridimageview.setOnClickListener(new View.OnClickListener() {
		   			     		    
		   			     		    public void onClick(View v) 
		   			     		    {
									String img = gridimageview.getTag().toString();
									
									// Graphic 3 keeps its existing coordinates; only its bitmap is
									// replaced.
									GraphicObject skinView = _graphics.get(3);
									
									Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(img, "drawable", "com.dratemex"));
									Matrix matrix = new Matrix();
							        matrix.postScale(scalecompress,scalecompress);
								    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
									skinView.setGraphic(resizedBitmap);
									
									panelObj.invalidate();
								   	
								   	}
				     		});
					
					}
					// Padding, title and thumbnail below are set for every item, including items
					// in groups that have no click handler.
					v.setPadding(0, 0, 0, 0);
					tv1.setText(listItemDetail.get(i).getListItemBean().get(j).getType());
					gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(listItemDetail.get(i).getListItemBean().get(j).getThumbImg(), "drawable", "com.dratemex")));
					lv.addView(v);
		    	 }
		      }
		      scrollView.addView(layout);
		      return scrollView;
			
		}
}
