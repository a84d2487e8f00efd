/*
 * Builds a horizontally swipeable catalog of shirt choices and applies the one the user taps to a
 * shared avatar drawing. getShirtView turns each item detail of the Avatar into a row of buttons
 * and puts two rows on each ViewFlipper page. In each row, the first button is an unclickable
 * label and the rest carry a tag of the form name@#x@#y. A tap passes that tag to setData, which
 * replaces the bitmap at the given index of the shared graphics list, after which the panel is
 * invalidated. The gesture listener reads the viewFlipper field, so getShirtView must run before
 * any fling.
 */
package com.dratemex.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratemex.R;
import com.dratemex.avatar.bean.Avatar;
import com.dratemex.avatar.bean.ItemDetailBean;

import java.util.List;

public class MaleShirtView extends View {
	private Context context;
	/**
	 * Set on each getShirtView call and used by MyGestureDetector to change pages.
	 */
	private ViewFlipper viewFlipper;
	public MaleShirtView(Context context){
		super(context);
		this.context=context;
	}
	public  View getShirtView(int menuWidth,int screenheight,int val,final List<GraphicObject> _graphics,final int imgX,final int imgY,final int skinImageWidth,final int skinImageHeight, final  MaleAvatarActivity.MyDrawableView panelObj,Avatar objAvatar, final int position,final float scalecompress)
	{
		
		viewFlipper = new ViewFlipper(context);		
		viewFlipper.removeAllViews();		
		int pos=0;
		// Base width of a button: four fifths of the menu split five ways, e.g. menuWidth 500
		// gives (500-100)/5 = 80.
		int widthVal=(menuWidth-(menuWidth/5))/5;
		// Two fifths of the screen height, e.g. 1000 gives 500-100 = 400.
		int itemHeight=(screenheight / 2)-(screenheight / 10);
		LinearLayout layout=null;
		List<ItemDetailBean> objItemDetail=objAvatar.getListItemDetail();
		LayoutInflater inflater = LayoutInflater.from(context);	
		for(int i=0;i<objItemDetail.size();i++)
		{
			// Starts a new page before every even index, so each page holds at most two rows; five
			// item details give pages of 2, 2 and 1 rows.
			if (i % 2 == 0) 
			{	
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				viewFlipper.addView(layout);	
			}			
			View v = inflater.inflate(R.layout.view_avatar_eye_sub_cat_layout,null);			
			LinearLayout lv=(LinearLayout)v.findViewById(R.id.photolinearhorizontal);
			layout.addView(lv);
            for(int j=0;j<objItemDetail.get(i).getListItemBean().size();j++)
            {
            	 // The first button in a row has no click listener or tag and only shows the row's
            	 // type and thumbnail; with widthVal 80 it is 60+80 = 140 wide.
            	 if(j==0)
            	 {			       	    
			       	    View v1 = inflater.inflate(R.layout.view_imageviewfile,null);  
				        Button gridimageview = (Button) v1.findViewById(R.id.imageview1);
				        TextView tv1=(TextView)v1.findViewById(R.id.imageTitle);  
				        tv1.setPadding(0, 0, 0, 0); 
		                tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
				       	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((widthVal*3/4)+widthVal,itemHeight);
				       	v1.setLayoutParams(params);
		                v1.setPadding(val/2, val/8, val/8, val/8);            	
		                // The thumbnail is found by resource name in the com.dratemex drawable
		                // set, so getThumbImg must name an existing drawable.
		                gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItemDetail.get(i).getListItemBean().get(j).getThumbImg(), "drawable", "com.dratemex")));			              
	                    lv.addView(v1);  
            	 }
            	 else
            	 {
            		    View v1 = inflater.inflate(R.layout.view_imageviewfile,null);  
            		   	Button gridimageview = (Button) v1.findViewById(R.id.imageview1);
            		   	TextView tv1=(TextView)v1.findViewById(R.id.imageTitle);
            		   	tv1.setTextSize(8.0f);
           				if(j==1)
           				{
           					 // The second button is 20+80 = 100 wide for widthVal 80; later
           					 // buttons get the plain widthVal.
           					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((widthVal/4)+widthVal,itemHeight);
						     v1.setLayoutParams(params);      		
						     tv1.setPadding((val*9/20), 0, 0,val/8);
   							 tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
           				}
           				else
           				{
           					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthVal,itemHeight);
						     v1.setLayoutParams(params);						     
						     tv1.setPadding(0, 0, 0,val/8);
   							 tv1.setText(objItemDetail.get(i).getListItemBean().get(j).getType());
           				}
           				v1.setPadding(0, (val*3/4), 0, 0);
						gridimageview.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(objItemDetail.get(i).getListItemBean().get(j).getThumbImg(), "drawable", "com.dratemex")));
				        // The tag packs the drawable name and the x and y percentages that setData
				        // splits on "@#".
				        gridimageview.setTag(objItemDetail.get(i).getListItemBean().get(j).getName()+"@#"+objItemDetail.get(i).getListItemBean().get(j).getxPercentages()+"@#"+objItemDetail.get(i).getListItemBean().get(j).getyPercentage());
				        gridimageview.setOnClickListener(new OnClickListener() {
					        @Override
						    public void onClick(View v) 
						    {					        	   
						        	String sTag;
									// Both branches read the tag and call setData with the same
									// arguments.
									if(viewClick!=null) 
						        	{
									    sTag=gridimageview.getTag().toString();
									    setData(_graphics,sTag,imgX,imgY,skinImageWidth,skinImageHeight,gridimageview,position,scalecompress);
						        	}
									else
									{		        										        	 
										sTag=gridimageview.getTag().toString();										
										setData(_graphics,sTag,imgX,imgY,skinImageWidth,skinImageHeight,gridimageview,position,scalecompress);
									}
							        // Redraws the avatar panel so the replaced graphic shows.
							        panelObj.invalidate();					        							        
						    }
			           
				       });
				       lv.addView(v1);
            	 }
            	 pos++;
            }	
        }

		
		GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
		viewFlipper.setOnTouchListener(new OnTouchListener() {		
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns the inverse of what the detector returns, so a touch the
				// detector reports as unhandled counts as consumed.
				return !gestureDetector.onTouchEvent(event);
			}
		});    
		return viewFlipper;
	}
	/**
	 * Flips pages on horizontal flings that travel far enough, are fast enough and stay near one
	 * horizontal line.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println(" in onFling() :: ");
			// Drops flings whose vertical drift is over 250 px, so mostly vertical gestures never
			// change the page.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return false;
			}				
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// e.g. a fling from x 400 to x 200 moves 200 > 120 leftward and shows the next
				// page, given a speed above 200.
				viewFlipper.showNext();
			} 
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				viewFlipper.showPrevious();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
	/**
	 * Holds the button tapped most recently; setData sets it.
	 */
	private View viewClick;
	private void setData(List<GraphicObject> _graphics,String sTag,int imgX,int imgY,int skinImageWidth,int skinImageHeight,Button gridimageview, int position,float scalecompress) {
		// tag format: name@#xPercent@#yPercent
		String [] sValues=sTag.split("@#");
		// The slot at position belongs to this view's category; its old bitmap is recycled before
		// a new one takes its place.
		GraphicObject skinView = _graphics.get(position);						
		if(skinView!=null){
			skinView.getGraphic().recycle();
		} 
		// sValues[0] must name a drawable in package com.dratemex.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(sValues[0], "drawable", "com.dratemex")),resizedBitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(scalecompress, scalecompress);						 
		// Scales the decoded bitmap by scalecompress on both axes with filtering, e.g. 0.5 turns
		// 200x300 into 100x150.
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	    GraphicObject objTest= new GraphicObject(resizedBitmap);
	    // The offset is a percentage of the skin image size added to its origin, e.g. imgX 50,
	    // width 200, "25" gives 50+(200*25.0)/100 = 100.
	    objTest.getCoordinates().setX((int)(imgX+(skinImageWidth*Double.parseDouble(sValues[1]))/100));
	    objTest.getCoordinates().setY((int)(imgY+(skinImageHeight*Double.parseDouble(sValues[2]))/100));
	    // Replacing at the same index keeps every other entry of the list at its index.
	    _graphics.remove(position);
		_graphics.add(position, objTest);
		this.viewClick=gridimageview;
	}
}
