/*
 * Builds a scrollable list of hair-style rows, one per item group of the avatar, where the first
 * entry of each row is a label and the remaining entries are buttons. Each button's tag carries
 * the item's drawable name and percentage offsets; a tap calls setData, which recycles the bitmap
 * in the slot at position and stores a newly decoded, scaled and positioned graphic at the same
 * index. The panel is then invalidated so it redraws from the shared graphics list. viewClick
 * records the last tapped button, but both branches of the click handler apply the tapped style,
 * so tapping the same style again re-applies it rather than removing it.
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

public class FemaleHairStyleView extends View{
	

	private Context context;
	private View viewClick;

	public FemaleHairStyleView(Context context) {
	    super(context);
	    this.context = context;
	   
	}

	/**
	 * Sizes come from the panel: for example, width 630 and height 500 give widthVal (630 - 30) /
	 * 6 = 100 and itemHeight 250 - 50 = 200. The label cell is then 175 wide, the first button
	 * 125, and every later button 100.
	 */
	public View getHairStyle(int width,int height,final int valueHeight, 
			final List<GraphicObject> _graphics,final int imgX,
			      final int imgY,final int skinImageWidth,final int skinImageHeight, final FemaleAvatarActivity.MyDrawableView panelObj, final Avatar objAvatar, final int position, final float scalecompress) {
		
		  int i=0,j=0,pos=0;
	      int widthVal = (width-30)/6;
	      int itemHeight = ((height/2)-(height/10));
	      					    
		  ScrollView scrollView12 = new ScrollView(context);
		  scrollView12.removeAllViews();
		 
		 final List<ItemDetailBean> objItemDetail = objAvatar.getListItemDetail();  
	     final LayoutInflater inflater = LayoutInflater.from(context);
	      
	     LinearLayout layout = new LinearLayout(context);
	      layout.setOrientation(LinearLayout.VERTICAL);
	      // The bottom padding of half an item height adds space below the last row.
	      layout.setPadding(0, 0, 0, (itemHeight/2));
	      LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(
	    		  LinearLayout.LayoutParams.FILL_PARENT,
	    		  LinearLayout.LayoutParams.FILL_PARENT);
	      layout.setLayoutParams(layoutParams);
	    
		for(i=0;i<objItemDetail.size();i++)
		{
				 final LinearLayout lv;
				 
				 View v = inflater.inflate(R.layout.view_avatar_eye_sub_cat_layout , null);
		    	 lv = (LinearLayout)v.findViewById(R.id.photolinearhorizontal);
		    	 layout.addView(lv);
				 
				for(j=0;j<objItemDetail.get(i).getListItemBean().size();j++)
				{
					// The first item of each row is only a label and is not clickable
					if(j == 0){
						
						 View v1 = inflater.inflate(R.layout.view_imageviewfile, null);
			    	     final Button gridimageview  = (Button)v1.findViewById(R.id.imageview1);
			    	     TextView tv1 = (TextView)v1.findViewById(R.id.imageTitle);
	    			 	 tv1.setPadding(0, 0, 0, 0);
	    			 	// Labels in the second row and in the last row use a smaller text size
	    			 	// than those in the other rows.
	    			 	if(i == 1 || i== objItemDetail.size()-1){
	    			 		 tv1.setTextSize(8);
	    			 	}
	    			 	 tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
				    	 // The label cell is widened to three quarters of a button width beyond a
				    	 // normal button.
				    	 v1.setLayoutParams(new LinearLayout.LayoutParams(widthVal*3/4 + widthVal , itemHeight));
				    	 v1.setPadding(valueHeight/2, valueHeight/8, valueHeight/8,valueHeight/8);
				    	 gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItemDetail.get(i).getListItemBean().get(j).getThumbImg(), "drawable", "com.dratemex")));
				    	 lv.addView(v1);
				    	 pos++;
					}else {
					
					View v1 = inflater.inflate(R.layout.view_imageviewfile, null);
		    	     final Button gridimageview  = (Button)v1.findViewById(R.id.imageview1);
		    	     TextView tv1 = (TextView)v1.findViewById(R.id.imageTitle);
		    	     
		    	     // The first button after the label is a quarter width wider and gets its own
		    	     // title padding; every later button uses the base width.
		    	     if(j == 1){
		    	     	 v1.setLayoutParams(new LinearLayout.LayoutParams(widthVal/4+ widthVal , itemHeight));
		    	     	 tv1.setPadding(valueHeight*9/20, 0, 0, valueHeight/8);
		    	     	 tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
		    	     }else{
	    			 	 v1.setLayoutParams(new LinearLayout.LayoutParams(widthVal, itemHeight));
	    			 	 tv1.setPadding(0, 0, 0, 5);
						 tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
		    	     }
			 	     // This top padding replaces any padding set on v1 earlier and pushes each
			 	     // button's content below the label's text level.
			 	     v1.setPadding(0, valueHeight*3/4, 0, 0);
			    	 gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItemDetail.get(i).getListItemBean().get(j).getThumbImg(), "drawable", "com.dratemex")));
			    	 
			    	 // The tag packs the drawable name and the x and y percentages, separated by
			    	 // "@#", for setData to split apart.
			    	 gridimageview.setTag(new StringBuilder(String.valueOf(objItemDetail.get(i).getListItemBean().get(j).getName())).append("@#").append(objItemDetail.get(i).getListItemBean().get(j).getxPercentages()).append("@#").append(objItemDetail.get(i).getListItemBean().get(j).getyPercentage()).toString());
			    	 gridimageview.setOnClickListener(new View.OnClickListener() {
			    			     	    
		    			     		    public void onClick(View v) 
		    			     		    {
		    			     		    	
		    			     		    	// Both branches apply the tapped style through
		    			     		    	// setData, whether or not a style was selected before.
		    			     		    	if (viewClick != null) {
											    	
										    	   String value = gridimageview.getTag().toString();
										    	   setData(_graphics,value,imgX,imgY,skinImageWidth,skinImageHeight,gridimageview,position,scalecompress);
													
									   	   } else {
									   		   
									   		  		String value = gridimageview.getTag().toString();
									   		   		setData(_graphics,value,imgX,imgY,skinImageWidth,skinImageHeight,gridimageview, position,scalecompress);
									   		}
		    			     		    	
		    			     		    	panelObj.invalidate();
		    			     		   }
		    			     		});
			    	 lv.addView(v1);
			    	 pos++;
	    		}
			}
		}
			   scrollView12.addView(layout);
			   return scrollView12;
	}


	private void setData(List<GraphicObject> _graphics,
			String value,int imgX,int imgY , 
			int skinImageWidth, int skinImageHeight,Button gridimageview,int position,float scalecompress) {
	
				// The parts are the drawable name, the x percentage and the y percentage.
				String[] val = value.split("@#");
			
				GraphicObject skinView = _graphics.get(position);
				// The slot may hold null, so the old bitmap is recycled only when a graphic is
				// present.
				if(skinView!=null)
				skinView.getGraphic().recycle();
			    
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(val[0], "drawable", "com.dratemex"));
				Matrix matrix = new Matrix();
			    matrix.postScale(scalecompress,scalecompress);
				Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				GraphicObject objTest = new GraphicObject(resizedBitmap);
				// For example, imgY 30, skinImageHeight 400 and a y value of 12.5 give y = 30 + 50
				// = 80.
				objTest.getCoordinates().setX((int) (imgX+ skinImageWidth*Double.parseDouble(val[1])/100));
				objTest.getCoordinates().setY((int) (imgY+ skinImageHeight*Double.parseDouble(val[2])/100));
				
				// Removing and re-adding at the same index keeps the other graphics in their
				// drawing order.
				_graphics.remove(position);
				_graphics.add(position, objTest);
				
				viewClick = gridimageview;
					
		   	}

}
