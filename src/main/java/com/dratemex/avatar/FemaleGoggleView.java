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

public class FemaleGoggleView extends View{

	private Context context;
	private View viewClick;

	public FemaleGoggleView(Context context) {
	    super(context);
	    this.context = context;
		    
		}

	/**
	 * Each cell takes a third of the width and half of the height left after heightval: for
	 * example, width 450, height 300 and heightval 40 give 150x130 cells with 20-pixel side and
	 * 10-pixel top and bottom padding.
	 */
	public View getGoggleView(int width, int height, int heightval,
			final List<GraphicObject> _graphics, final int imgX, final int imgY,
			final int skinImageWidth, final int skinImageHeight,
			final FemaleAvatarActivity.MyDrawableView panelObj, final Avatar objAvatar, final int position, final float scalecompress) {
	
		ScrollView scrollView= new ScrollView(context);
		scrollView.removeAllViews();
		// lv is set on the first pass, because i = 0 satisfies i % 3 == 0, so it is never null
		// when items are added to it.
		LinearLayout lv=null;
		int widthVal = width/3;
		int itemHeight = (height-heightval)/2;
	
	   	LinearLayout layout = new LinearLayout(context);
	      
	     final  LayoutInflater inflater = LayoutInflater.from(context);
	 
	   	layout.setOrientation(LinearLayout.VERTICAL);
	   	layout.setLayoutParams(new LinearLayout.LayoutParams(
	    		  LinearLayout.LayoutParams.FILL_PARENT,
	    		  LinearLayout.LayoutParams.WRAP_CONTENT));
	    
	     // Only the first item group is shown; any other groups in the avatar are not read here.
	     final List<ItemBean> objItem = objAvatar.getListItemDetail().get(0).getListItemBean();
		
	     
	     for(int i=0;i<objItem.size();i++){
	    	 
	
		    	 // A new row every three items
		    	 if(i%3 == 0){
		    		View v = inflater.inflate(R.layout.view_avatar_griditemlayout , null);
		    	    lv = (LinearLayout)v.findViewById(R.id.photolinearhorizontal);
		    	    layout.addView(lv);
		    	 }	
	   
		    	 				View v = inflater.inflate(R.layout.view_imageviewfile, null);
		    				   	TextView tv = (TextView)v.findViewById(R.id.imageTitle);
			    					
		    				   	final Button gridimageview  = (Button)v.findViewById(R.id.imageview1);
		    				    v.setLayoutParams(new LinearLayout.LayoutParams(widthVal, itemHeight));
		    				    v.setPadding(heightval/2, heightval/4, heightval/2, heightval/4);
		    				   	tv.setText(objItem.get(i).getType());
		    					gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItem.get(i).getThumbImg(), "drawable", "com.dratemex")));
		    					// The tag packs the drawable name and the x and y percentages,
		    					// separated by "@#", for setData to split apart.
		    					final String value = new StringBuilder(String.valueOf(objItem.get(i).getName())).append("@#").append(objItem.get(i).getxPercentages()).append("@#").append(objItem.get(i).getyPercentage()).toString();
		    					if(value!=null)
		    					gridimageview.setTag(value);
		    					
		    					gridimageview.setOnClickListener(new View.OnClickListener() {
		    			     		    
		    			     		    public void onClick(View v) {

		    			     		    	// With nothing selected, or with a different button
		    			     		    	// tapped, the tapped item is applied through setData,
		    			     		    	// which also makes it the selection.
		    			     		    	if (viewClick != null) {
		    			     		    		// Clicking the selected item again removes it
		    			     		    		if(viewClick == gridimageview)
										       {
		    			     		    			// Clearing the selection lets the next tap on this
		    			     		    			// button apply the item again.
		    			     		    			viewClick = null;
												   
		    			     		    			// The slot stays in the list as null, so the other
		    			     		    			// graphics keep their indexes; setData checks for
		    			     		    			// this null before recycling.
		    			     		    			_graphics.remove(position);
										   
		    			     		    			_graphics.add(position, null);
										   
												    
												
											    } else {
											    	
										    	   String value = gridimageview.getTag().toString();
										    	   setData(_graphics,value, imgX, imgY, skinImageWidth, skinImageHeight,gridimageview, position,scalecompress);
											    	   
											    }
													
									   	   } else {
									   		   
										    	   String value = gridimageview.getTag().toString();
										    	   setData(_graphics,value, imgX, imgY, skinImageWidth, skinImageHeight, gridimageview, position,scalecompress);
									   		}
		    			     		    	// Invalidation runs on every tap, whether an item was
		    			     		    	// applied or removed.
		    			     		    	panelObj.invalidate();
		    			     		    }
		    			     		});
	    			    	   lv.addView(v);
		    	     }
	     scrollView.addView(layout);
		return scrollView;
	}

	/************************************
	 * 
	 * Places the selected item's graphic at the given position
	 * 
	 * 
	 ***********************************/
	private void setData(List<GraphicObject> _graphics,
			String value,int imgX,int imgY, int skinImageWidth, int skinImageHeight,Button gridimageview,int position,float scalecompress) {
		
				// The parts are the drawable name, the x percentage and the y percentage.
				String[] val = value.split("@#");
			
				GraphicObject skinView = _graphics.get(position);
				// The slot can hold null after a deselect, so the old bitmap is recycled only when
				// a graphic is there.
				if(skinView!=null)
				skinView.getGraphic().recycle();
			    
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(val[0], "drawable", "com.dratemex"));
				Matrix matrix = new Matrix();
			    matrix.postScale(scalecompress,scalecompress);
				Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				GraphicObject objTest = new GraphicObject(resizedBitmap);
				// For example, imgX 10, skinImageWidth 200 and an x value of 40 put the graphic at
				// x = 10 + 80 = 90.
				objTest.getCoordinates().setX((int) (imgX+ skinImageWidth*Double.parseDouble(val[1])/100));
				objTest.getCoordinates().setY((int) (imgY+ skinImageHeight*Double.parseDouble(val[2])/100));
				
				_graphics.remove(position);
				_graphics.add(position, objTest);
				
				// Recording the button lets the click handler recognise a second tap on it as a
				// deselect.
				viewClick = gridimageview;
					
		   	}
}
