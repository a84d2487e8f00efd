/*
 * Runs the male avatar editor: a left column of seven category buttons, an avatar panel that
 * paints a stack of layer bitmaps, and a picker area below the panel. onCreate starts a background
 * DOM parse of the male_avatar_data raw XML into listAvatar, lays out the screen from the display
 * size, and builds the scaled layer list _graphics that MyDrawableView paints. Each tab opening
 * bumps tabRequest and builds that tab's picker view on a new thread, which waits for the parse
 * and posts the view to mHandler; only the view for the current request is added, on the UI
 * thread. Done renders the panel to avatar.png on external storage and returns RESULT_OK, while
 * Back finishes without saving. onResume and onPause send foreground and background broadcasts,
 * gated by the shared LetsConstant.isPause flag.
 */
package com.dratemex.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.R;
import com.dratemex.avatar.bean.Avatar;
import com.dratemex.avatar.bean.ItemBean;
import com.dratemex.avatar.bean.ItemDetailBean;
import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.preference.LetsPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This activity is the one click listener for every button it creates; onClick tells the buttons
 * apart by identity against the stored fields.
 */
public  class MaleAvatarActivity extends Activity implements View.OnClickListener {

	private Button btn_done_status, btnBack, skin, hairStyle, eye, moustache, beard, goggle,shirt;
	private LinearLayout topLayout, mainLayout, scrollView, setDataLinearLayout;
	/** Counts tab openings on the UI thread; a built view is shown only for the latest one. */
	private int tabRequest;
	/**
	 * Screen size in pixels, read in onCreate; onCreate then lowers height by the header's tenth,
	 * so later layout math uses only the area below the header. For example, on a 480x800 screen
	 * height becomes 720.
	 */
	private int width, height;
	/**
	 * One flag per tab, true while that tab is open. setButtonDisable clears all of them and the
	 * opened tab's branch sets its own, so tapping the tab that is already open does nothing.
	 */
	private boolean btnSkin = false, btnHair = false, btnEye = false, btnMoustache = false, btnbeard = false, btnGoggle = false,btnShirt=false;
	/**
	 * Chosen from densityDpi in setResizeImages, applied to every layer bitmap, and passed on to
	 * each tab view.
	 */
	private Float scalecompress;
	/**
	 * Top-left corner of the scaled skin bitmap inside the panel. Together with skinImageWidth and
	 * skinImageHeight, it is the frame that every layer's percentage offset refers to, and each
	 * tab view receives these values.
	 */
	private int imgX, imgY;
	private LinearLayout rightMainLayout;
	private RelativeLayout header, bottomView;
	private TextView titleTextView, itemType;
	private Typeface typeface = null;
	/**
	 * Draw layers by slot: 0 skin, 1 eyebrow, 2 hair, 3 goggle, 4 moustache, 5 beard, 6 shirt;
	 * null slots are skipped by onDraw. The list is read by onDraw on the UI thread and handed to
	 * every worker-built tab view along with panelObj.
	 */
	private ArrayList<GraphicObject> _graphics = new ArrayList<GraphicObject>();
	private int skinImageWidth, skinImageHeight;
	private int centerx;
	private ProgressBar progressBar,mainProgressBar;
	private MyDrawableView panelObj;
	private int densityDpi;
    private LetsPreference myPreference;
	/**
	 * Holds one Avatar per Category element, in document order. Only the parser thread writes it,
	 * and other threads read it only after parser.join(). The tabs read index 0 for eyebrow, 1 for
	 * beard, 2 for goggle, 3 for moustache, 4 for hair, 5 for skin and 6 for shirt.
	 */
	private List<Avatar> listAvatar = new ArrayList<Avatar>();
	/** Fills listAvatar; the first panel waits for it. */
	private Thread parser;

	/**
	 * Created on the main thread, so handleMessage runs there. Worker threads only build the view;
	 * adding it to setDataLinearLayout has to happen here on the UI thread. Each message carries
	 * the built view in obj and the tab request it belongs to in arg1.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the view built for the most recently opened tab is added; views for tabs the
			// user has already left are dropped.
			if (msg.arg1 == tabRequest && msg.obj instanceof View) {
				setDataLinearLayout.addView((View) msg.obj);
				// The spinner is hidden only when a current view arrives; a stale message leaves
				// it as the newer tab set it.
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_normal);
		/** Parse the XML file **/
		parseXmlFile();
		// The parseXmlFile call just above runs first so that parser is non-null before
		// setFirstButton's worker joins it, and parsing overlaps all the layout work that follows.
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTypeface(typeface);
		titleTextView.setText("Customize your Avatar");
		btn_done_status = (Button) findViewById(R.id.btn_done);
		btn_done_status.setText(getResources().getString(R.string.done));
		btnBack = (Button) findViewById(R.id.btnBack);
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		btn_done_status.setOnClickListener(this);
		btnBack.setOnClickListener(this); 
		mainLayout = (LinearLayout) findViewById(R.id.mainlayoutdynamically);
		header = (RelativeLayout) findViewById(R.id.top_layout_header);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// The header gets a tenth of the screen height and the height field then keeps the rest;
		// for example, 800 gives a header of 80 and a height of 720.
		header.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height / 10));
		height = height - (height / 10);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		myPreference = new LetsPreference(MaleAvatarActivity.this);
		ScrollView scrollView1 = new ScrollView(this);
		scrollView1.removeAllViews();
		scrollView = new LinearLayout(this);
		scrollView.setOrientation(LinearLayout.VERTICAL);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams((width / 5),
				LayoutParams.MATCH_PARENT));
		scrollView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.leftbg));
		scrollView.setPadding(5, 0, 5, 0);
		// Each button is the column width less the 10 px of side padding. The height passed is
		// 13/20 of the area, so with height 720 it is 468, which gives each button 78 px plus 11
		// px top and bottom margins.
		setButton(scrollView, (width / 5 - (10)),
				height - (height * 7) / 20);
		scrollView1.addView(scrollView);
		scrollView1.setId(1);
		mainLayout.addView(scrollView1);

		rightMainLayout = new LinearLayout(MaleAvatarActivity.this);
		rightMainLayout.setOrientation(LinearLayout.VERTICAL);
		rightMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				(width - width / 5), LayoutParams.MATCH_PARENT));

		mainLayout.addView(rightMainLayout);

		topLayout = new LinearLayout(this);
		// The right column is split into halves: the avatar panel on top and the picker below.
		// With width 480 and height 720, each half is 384x360.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams((width - width / 5), (height / 2 )));
		topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.charactor_bg));
		int heightVal = (height / 2 ), widthVal = (width - width / 5);
		panelObj = new MyDrawableView(MaleAvatarActivity.this);
		topLayout.addView(panelObj);
		topLayout.setId(2);
		// The arguments go in (height, width) order to match setResizeImages' parameters. This
		// call must finish before any tab thread reads imgX, imgY and the skin size, which holds
		// because the threads start later in setFirstButton and onClick.
		setResizeImages(heightVal, widthVal);

		bottomView = new RelativeLayout(MaleAvatarActivity.this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(width - width / 5), (height / 2));
		params.addRule(RelativeLayout.RIGHT_OF, scrollView1.getId());
		params.addRule(RelativeLayout.BELOW, topLayout.getId());
		bottomView.setLayoutParams(params);
		bottomView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_image));
		// Creates itemType, setDataLinearLayout and progressBar, so it has to run before the
		// progressBar call below and before setFirstButton, which both use them.
		bottomView(bottomView);
		rightMainLayout.addView(topLayout);
		rightMainLayout.addView(bottomView);
		progressBar.setVisibility(View.GONE);
		// Opens the skin tab, so the picker is filled on entry.
		setFirstButton();
	}

	/** Set the first button on the left nevigation **/
	private void setFirstButton() {
		progressBar.setVisibility(View.VISIBLE);
		// setButtonDisable bumps tabRequest before the thread below is constructed, so the request
		// that thread captures belongs to this opening.
		setButtonDisable();
		itemType.setText("Customise Skin Tones");
		skin.setBackgroundResource(R.drawable.maleskinactive);
		if (setDataLinearLayout.getChildCount() > 0) {
			setDataLinearLayout.removeAllViews();
			setDataLinearLayout.destroyDrawingCache();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every opening gets a fresh thread, so prepare runs once per thread, as Looper
				// requires.
				Looper.prepare();
				try {
					Message obj = Message.obtain();
					// Waits for the XML parse, since listAvatar is filled on the parser thread;
					// the join also makes the parser's writes visible here. An interrupt or any
					// failure while building lands in the catch, and then no message is sent and
					// the spinner stays visible.
					parser.join();
					MaleSkinView views = new MaleSkinView(MaleAvatarActivity.this);
					// The size passed matches setDataLinearLayout: with height 720 it is 384 wide
					// and 360 - 36 = 324 high, and 36 equals the itemType bar. The trailing 0 is
					// the skin's slot in _graphics, and index 5 is the sixth Category.
					View tabView = views.getSkinViews(
							width * 4 / 5,
							height / 2 - ((height / 2) / 10),
							(height / 2) / 10,
							_graphics,
							imgX,
							imgY,
							skinImageWidth,
							skinImageHeight,
							panelObj,
							listAvatar.get(5),
							0,scalecompress);
					obj.arg1 = request;
					obj.obj = tabView;
					mHandler.sendMessage(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// This is an instance field of the anonymous Runnable. Its initializer runs when the
			// Runnable is constructed on the UI thread, not when run starts, so it keeps this
			// opening's tabRequest even though it is written after run.
			final int request = tabRequest;
		}).start();
		btnSkin = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewGroup view = (ViewGroup) findViewById(R.id.femaleParentLayout);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
	}

	/** Set the all buttons on left nevigation **/
	private void setButton(LinearLayout scrollview, int width, int height) {
		skin = new Button(MaleAvatarActivity.this);
		// One LayoutParams object is shared by all seven buttons, giving them equal size and
		// margins. width and height here are the parameters, not the fields.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height/6);
		param.topMargin = height/40;
		param.bottomMargin = height/40;
		skin.setLayoutParams(param);
		skin.setBackgroundResource(R.drawable.maleskininactive);
		skin.setOnClickListener(this);
		scrollview.addView(skin);

		hairStyle = new Button(MaleAvatarActivity.this);
		hairStyle.setLayoutParams(param);
		hairStyle.setBackgroundResource(R.drawable.malehairnormal);
		hairStyle.setOnClickListener(this);
		scrollview.addView(hairStyle);

		eye = new Button(MaleAvatarActivity.this);
		eye.setLayoutParams(param);
		eye.setBackgroundResource(R.drawable.maleeyebrownormal);
		eye.setOnClickListener(this);
		scrollview.addView(eye);

		moustache = new Button(MaleAvatarActivity.this);
		moustache.setLayoutParams(param);
		moustache.setBackgroundResource(R.drawable.malemoustachenormalal);
		moustache.setOnClickListener(this);
		scrollview.addView(moustache);

		beard = new Button(MaleAvatarActivity.this);
		beard.setLayoutParams(param);
		beard.setBackgroundResource(R.drawable.malebeardnormal);
		beard.setOnClickListener(this);
		scrollview.addView(beard);

		goggle = new Button(MaleAvatarActivity.this);
		goggle.setLayoutParams(param);
		goggle.setBackgroundResource(R.drawable.malegogglesnormal);
		goggle.setOnClickListener(this);
		scrollview.addView(goggle);

		shirt = new Button(MaleAvatarActivity.this);
		shirt.setLayoutParams(param);
		shirt.setBackgroundResource(R.drawable.maleshirtnormal);
		shirt.setOnClickListener(this);
		scrollview.addView(shirt);
	}

	/** Set the seprate view **/
	private void bottomView(RelativeLayout view) {
		itemType = new TextView(MaleAvatarActivity.this);
		// height here is the field, already reduced by the header; height/20 equals the tab views'
		// (height/2)/10 in integer math, for example 36 for 720.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/20);
		itemType.setLayoutParams(param);
		itemType.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar));
		// The id lets setDataLinearLayout be placed below this bar inside the RelativeLayout.
		itemType.setId(4);
		itemType.setGravity(Gravity.CENTER_VERTICAL);
		itemType.setPadding(width/20, 0, 0, 0);
		itemType.setTextColor(Color.WHITE);
		itemType.setTypeface(typeface);
		itemType.setText("Male Collection");
		view.addView(itemType);

		setDataLinearLayout = new LinearLayout(MaleAvatarActivity.this);
		// Fills the rest of the bottom half, for example 360 - 36 = 324 for height 720, which is
		// the same height the tab views are built with.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (height / 2)
				- (height / 20));
		lp2.addRule(RelativeLayout.BELOW, itemType.getId());
		setDataLinearLayout.setLayoutParams(lp2);
		view.addView(setDataLinearLayout);
		progressBar = new ProgressBar(MaleAvatarActivity.this);
		RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The spinner is centered over the picker and added last, so it draws above whatever tab
		// view is there.
		lpp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(lpp);
		view.addView(progressBar);
	}

	/** Image resize for the fresize panel **/

	private void setResizeImages(int height, int width) {
		// The parameters shadow the width and height fields, so here they hold the panel's size,
		// not the screen's.
		centerx = width / 2;
		/** Set Skin Color **/
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.malemediumskin);
		int bitMapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		Matrix matrix = new Matrix();
		 // Density buckets: up to 120 dpi scales by 0.7, 121 to 240 by 0.9, and anything else,
		 // including 0 or above 240, keeps 1.0.
		 if(densityDpi <= 120 && densityDpi > 0)
		    {
		        scalecompress = 0.7f;
		    }
		    else if(densityDpi <= 240 && densityDpi > 120)
		    {
		        scalecompress = 0.9f;
		    }
		    else
		    {
		        scalecompress = 1.0f;
		    }
		// The same matrix is reused for every layer, so all layers shrink by one factor and keep
		// their relative sizes.
		matrix.postScale(scalecompress, scalecompress);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitMapHeight, matrix, true);
		GraphicObject graphic = new GraphicObject(resizedBitmap);
		// The skin is centered horizontally with its bottom on the panel's bottom edge. For
		// example, a 384x360 panel and a 200x300 skin at 0.9 give 180x270, so x = 192 - 90 = 102
		// and y = 360 - 270 = 90.
		graphic.getCoordinates().setX(
				centerx - resizedBitmap.getWidth() / 2);
		graphic.getCoordinates().setY(
				height - resizedBitmap.getHeight());
		skinImageWidth = resizedBitmap.getWidth();
		skinImageHeight = resizedBitmap.getHeight();
		imgX = centerx - resizedBitmap.getWidth() / 2;
		imgY = height - resizedBitmap.getHeight();
		_graphics.add(graphic);
		/** Set the EyeBrow**/
		Bitmap bitmapeyebrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.maleeyebrowset1);
		Bitmap resizedEyeBrow = Bitmap.createBitmap(bitmapeyebrow, 0, 0,
				bitmapeyebrow.getWidth(), bitmapeyebrow.getHeight(), matrix,
				false);
		GraphicObject graphicEyeBrow = new GraphicObject(resizedEyeBrow);
		// Each layer's offset is a percentage of the scaled skin size added to the skin's corner,
		// so placement follows the scale. With the skin above, x = 102 + 180 * 33.72 / 100 =
		// 162.696, truncated to 162, and y = 90 + 270 * 21.08 / 100 = 146.916, truncated to 146.
		graphicEyeBrow
		.getCoordinates()
		.setX((int) ((imgX + resizedBitmap.getWidth() * (33.72) / 100)));
		graphicEyeBrow
		.getCoordinates()
		.setY((int) (imgY + resizedBitmap.getHeight() * (21.08) / 100));
		_graphics.add(graphicEyeBrow);
		/** Set the Hair **/
		Bitmap bitmaphair = BitmapFactory.decodeResource(getResources(),
				R.drawable.malehairstyleset1);
		Bitmap resizedBitmaphair = Bitmap.createBitmap(bitmaphair, 0, 0,
				bitmaphair.getWidth(), bitmaphair.getHeight(), matrix, false);
		GraphicObject graphichair = new GraphicObject(resizedBitmaphair);
		graphichair
		.getCoordinates()
		.setX((int) (imgX + resizedBitmap.getWidth() * (29.33) / 100));
		graphichair
		.getCoordinates()
		.setY((int) (imgY + resizedBitmap.getHeight() * (-9.12) / 100));
		// Slots 2 to 5 receive null, so the hair, goggle, moustache and beard layers start undrawn
		// while keeping their list positions.
		_graphics.add(null);
		/** Set the goggle **/
		Bitmap bitmapgoggle = BitmapFactory.decodeResource(getResources(),
				R.drawable.malegoggleset1);
		Bitmap resizedBitmapeye = Bitmap.createBitmap(bitmapgoggle, 0, 0,
				bitmapgoggle.getWidth(), bitmapgoggle.getHeight(), matrix, false);
		GraphicObject graphicgoggle = new GraphicObject(resizedBitmapeye);
		graphicgoggle
		.getCoordinates()
		.setX((int) (imgX + resizedBitmap.getWidth() * (30.50) / 100));
		graphicgoggle
		.getCoordinates()
		.setY((int) (imgY + resizedBitmap.getHeight() * (23.36) / 100));
		_graphics.add(null);
		/** Set the moustache **/
		Bitmap bitmapmoustache = BitmapFactory.decodeResource(getResources(),
				R.drawable.malemoustacheset1);
		Bitmap resizedBitmapMoustache = Bitmap.createBitmap(bitmapmoustache, 0,
				0, bitmapmoustache.getWidth(), bitmapmoustache.getHeight(),
				matrix, false);
		GraphicObject graphicmoustache = new GraphicObject(resizedBitmapMoustache);
		graphicmoustache.getCoordinates().setX(
				(int) (imgX + resizedBitmap.getWidth() * (40.47) / 100));
		graphicmoustache.getCoordinates().setY(
				(int) (imgY + resizedBitmap.getHeight() * (39.89) / 100));
		_graphics.add(null);
		/** Set the beard **/
		Bitmap bitmapbread = BitmapFactory.decodeResource(getResources(),
				R.drawable.malebeardstyleset1);
		Bitmap resizedBitmapBread = Bitmap.createBitmap(bitmapbread, 0, 0,
				bitmapbread.getWidth(), bitmapbread.getHeight(), matrix, false);
		GraphicObject graphicsbread = new GraphicObject(resizedBitmapBread);
		graphicsbread
		.getCoordinates()
		.setX((int) (imgX + resizedBitmap.getWidth() * (31.09) / 100));
		graphicsbread
		.getCoordinates()
		.setY((int) (imgY + resizedBitmap.getHeight() * (29.63) / 100));
		_graphics.add(null);
		/** Set the Shrit **/
		Bitmap bitmapshirt = BitmapFactory.decodeResource(getResources(),
				R.drawable.maletshirtset1);
		Bitmap resizedBitmapshirt = Bitmap.createBitmap(bitmapshirt, 0, 0,
				bitmapshirt.getWidth(), bitmapshirt.getHeight(), matrix, false);
		GraphicObject graphicsshirt = new GraphicObject(resizedBitmapshirt);
		// A negative percentage places the layer left of the skin's corner, just as the hair's
		// negative y places it above.
		graphicsshirt
		.getCoordinates()
		.setX((int) (imgX + resizedBitmap.getWidth() * (-1.47) / 100));
		graphicsshirt
		.getCoordinates()
		.setY((int) (imgY + resizedBitmap.getHeight() * (53.28) / 100));
		// The shirt is added last, so onDraw paints it over every earlier layer.
		_graphics.add(graphicsshirt);
	}

	/** disable all the buttons and replace the image **/
	private void setButtonDisable() {
		// Every button goes back to its inactive image and every tab flag is cleared, after which
		// the caller marks one tab active.
		goggle.setBackgroundResource(R.drawable.malegogglesnormal);
		shirt.setBackgroundResource(R.drawable.maleshirtnormal);
		moustache.setBackgroundResource(R.drawable.malemoustachenormalal);
		eye.setBackgroundResource(R.drawable.maleeyebrownormal);
		beard.setBackgroundResource(R.drawable.malebeardnormal);
		hairStyle.setBackgroundResource(R.drawable.malehairnormal);
		skin.setBackgroundResource(R.drawable.maleskininactive);
		btnSkin = false;
		btnHair = false;
		btnShirt=false;
		btnGoggle = false;
		btnMoustache = false;
		btnbeard = false;
		btnEye = false;
		// Each call starts a new tab request, and mHandler then shows only messages that carry the
		// new value. It is called only from onCreate's setFirstButton and from onClick, both on
		// the UI thread like handleMessage, so the counter is never touched by workers.
		tabRequest++;
	}

	/** Waits for the parser thread, then returns the category at the given position. */
	private Avatar avatarAt(int index) {
		try {
			// This method is called only inside worker run methods, so the wait never stalls the
			// screen.
			parser.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status and still goes on to read the list.
			Thread.currentThread().interrupt();
		}
		// A parse that stopped part way leaves fewer entries, and get then throws for a missing
		// index, which ends the worker without sending a message.
		return listAvatar.get(index);
	}

	/**
	 * onClick method  for onclick of all the buttons on the left side pannel
	 *
	 */
	@Override
	public void onClick(View v) {
		// Each tab branch follows the same order: check the flag, call setButtonDisable, set the
		// active image, clear the picker, start the worker, then set the flag.
		if (v.equals(goggle)) {
			if (!btnGoggle) {
                /** Enable the disable the buttons and it should be click only time*/
				setButtonDisable();
				itemType.setText("Customise Goggles");
				goggle.setBackgroundResource(R.drawable.malegooglesactive);
				// Old tab content is removed at once, so the spinner shows over an empty area
				// while the new view is built.
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleGoggleView views = new MaleGoggleView(
								MaleAvatarActivity.this);
						// avatarAt(2) is the third Category and 3 is the goggle slot in _graphics;
						// the join inside avatarAt happens on this worker thread.
						View tabView = views.getGoggleView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(2),3,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnGoggle = true;
			}
		} else if (v.equals(eye)) {

			if (!btnEye) {
                progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Eyebrow");
				eye.setBackgroundResource(R.drawable.maleeyebrowactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleEyeBrowView views = new MaleEyeBrowView(
								MaleAvatarActivity.this);
						// Eyebrow uses the first Category and slot 1.
						View tabView = views.getEyeBrowView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(0),1,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnEye = true;
			}
		} else if (v.equals(shirt)) {
			if (!btnShirt) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Shirt and T-shirt");
				shirt.setBackgroundResource(R.drawable.maleshirtactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleShirtView views = new MaleShirtView(
								MaleAvatarActivity.this);
						// Shirt uses the seventh Category and slot 6.
						View tabView = views.getShirtView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(6),6,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnShirt = true;
			}
		} else if (v.equals(moustache)) {
			if (!btnMoustache) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Moustache");
				moustache.setBackgroundResource(R.drawable.malemoustacheactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();

						MaleMoustacheView views = new MaleMoustacheView(
								MaleAvatarActivity.this);
						// Moustache uses the fourth Category and slot 4.
						View tabView = views.getMoustacheView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(3),4,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnMoustache = true;
			}
		} else if (v.equals(beard)) {
			if (!btnbeard) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Beard");
				beard.setBackgroundResource(R.drawable.malebeardactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleBeardView views = new MaleBeardView(
								MaleAvatarActivity.this);
						// Beard uses the second Category and slot 5.
						View tabView = views.getBeardView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(1),5,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnbeard = true;
			}
		} else if (v.equals(hairStyle)) {
			if (!btnHair) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Hairstyle");
				hairStyle.setBackgroundResource(R.drawable.malehairactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleHairView views = new MaleHairView(
								MaleAvatarActivity.this);
						// Hair uses the fifth Category and slot 2.
						View tabView = views.getHairView(width * 4 / 5, height / 2
								- ((height / 2) / 10), (height / 2) / 10,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj,avatarAt(4),2,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnHair = true;
			}

		} else if (v.equals(skin)) {
			if (!btnSkin) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Skin Tones");
				skin.setBackgroundResource(R.drawable.maleskinactive);
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Message obj = Message.obtain();
						MaleSkinView views = new MaleSkinView(
								MaleAvatarActivity.this);
						// This is the same build as setFirstButton, but here the wait goes through
						// avatarAt, so an interrupted join still reaches the list read.
						View tabView = views.getSkinViews(
								width * 4 / 5,
								height / 2 - ((height / 2) / 10),
								(height / 2) / 10,
								_graphics,
								imgX,
								imgY,
								skinImageWidth,
								skinImageHeight,
								panelObj,
								avatarAt(5),
								0,scalecompress);
						obj.arg1 = request;
						obj.obj = tabView;
						mHandler.sendMessage(obj);
					}

					final int request = tabRequest;
				}).start();
				btnSkin = true;
			}
		} else if (v.equals(btn_done_status)) {
			try {
				// Both buttons stay disabled while saving, so a second tap can't start another
				// save or leave mid-write; the catch turns them back on.
				btn_done_status.setEnabled(false);
				btnBack.setEnabled(false);
				mainProgressBar.setVisibility(View.VISIBLE);
				// The cache has to be enabled before getDrawingCache, which then renders
				// topLayout, with its background and the panel, into one bitmap.
				topLayout.setDrawingCacheEnabled(true);
				File file = new File(Environment.getExternalStorageDirectory()+ "/lets/avatar.png");
				// Any existing avatar.png is removed before the new one is written, and the lets
				// folder is made when it is missing.
				if(file.isFile())
				{
					file.delete();
				}
				// mkdirs creates the lets folder and any missing parents; it does nothing when the
				// folder exists.
				file.getParentFile().mkdirs();
				Bitmap bitmap = topLayout.getDrawingCache();
				FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+ "/lets/avatar.png"));
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					// The finally closes the stream even when compress throws.
					out.close();
				}
				// Clearing isPause before finish stops this activity's following onPause from
				// broadcasting appBackground.
				LetsConstant.isPause = false;
				// Marks the avatar as set, whereas Back stores false.
				myPreference.setisAvatarSet(true);
				Intent intent = getIntent();
				// It goes back with the intent that started this activity.
				setResult(RESULT_OK, intent);
				finish();

			} catch (IOException e) {
				// Only an IOException from opening, writing or closing reaches here; the screen
				// returns to its editable state and the user sees the not-saved message.
				e.printStackTrace();
				btn_done_status.setEnabled(true);
				btnBack.setEnabled(true);
				mainProgressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.avatar_not_saved, Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(btnBack)) {
			// Back clears the flag for the same reason Done does and finishes without setting a
			// result here.
			LetsConstant.isPause = false;
            myPreference.setisAvatarSet(false);
		    finish();
		}
	}

    public class MyDrawableView extends View {

		public MyDrawableView(Context context) {
			super(context);
			// The drawing cache is enabled from construction on.
			this.setDrawingCacheEnabled(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Layers are painted in list order, so later slots overlap earlier ones, with skin at
			// the bottom and shirt on top. Each bitmap's top-left corner goes at its stored
			// coordinates, with no Paint.
			for (GraphicObject graphic : _graphics) {
				if (graphic != null) {
					Bitmap bitmap = graphic.getGraphic();
					GraphicObject.Coordinates coords = graphic.getCoordinates();
					canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),
							null);
				}
			}
		}
	}

	/** Parse the XMl file for the avatar functionality **/
	private void parseXmlFile() {
		// This only starts the thread; results appear in listAvatar later, and readers must join
		// parser before using it.
		parser = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					InputStream is = getResources().openRawResource(R.raw.male_avatar_data);
					Document doc;
					try {
						/**
						 * Create a new instance of the parser class and call parse
						 * on the input stream containing the raw XML resource to get
						 * a document object
						 **/
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
						// The finally closes the raw stream whether parsing succeeds or throws.
						doc = docBuilder.parse(is, null);
					} finally {
						is.close();
					}

					/** Get a list of elements that match the specified name **/
					NodeList nodeList = doc.getElementsByTagName("Category");
					for (int s = 0; s < nodeList.getLength(); s++) {
						Avatar objAvatar = new Avatar();
						Node fstNode = nodeList.item(s);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
							Element fstElmnt = (Element) fstNode;
							NamedNodeMap attributes = fstElmnt.getAttributes();
							// Attributes are taken by position in the NamedNodeMap, not by name:
							// each Category needs at least two, each Types two and each item five.
							// A shorter map makes item() return null, the NullPointerException is
							// caught below, and listAvatar keeps only the Categories finished
							// before it.
							objAvatar.setCategeory(attributes.item(0).getNodeValue());
							objAvatar.setTitle(attributes.item(1).getNodeValue());
							NodeList numberNmElmntLst = fstElmnt.getElementsByTagName("Types");
							List<ItemDetailBean> listItemDetailBean = new ArrayList<ItemDetailBean>();
							// Types are found among all descendants of this Category, and items
							// among all descendants of each Types.
							for (int i = 0; i < numberNmElmntLst.getLength(); i++) {
								ItemDetailBean objItemDetail = new ItemDetailBean();
								Node types = numberNmElmntLst.item(i);
								if (types.getNodeType() == Node.ELEMENT_NODE) {
									Element typeElmnt = (Element) types;
									NamedNodeMap typeAttribute = typeElmnt.getAttributes();
									objItemDetail.setName(typeAttribute.item(0).getNodeValue());
									objItemDetail.setTitle(typeAttribute.item(1).getNodeValue());
									List<ItemBean> listItemBean = new ArrayList<ItemBean>();
									NodeList itemNodeList = typeElmnt.getElementsByTagName("item");
									for (int j = 0; j < itemNodeList.getLength(); j++) {
										ItemBean objItemBean = new ItemBean();
										Node item = itemNodeList.item(j);
										if (item.getNodeType() == Node.ELEMENT_NODE) {
											Element itemElmnt = (Element) item;
											NamedNodeMap itemAttribute = itemElmnt.getAttributes();
											objItemBean.setName(itemAttribute.item(0).getNodeValue());
											objItemBean.setxPercentages(itemAttribute.item(1).getNodeValue());
											objItemBean.setyPercentage(itemAttribute.item(2).getNodeValue());
											objItemBean.setType(itemAttribute.item(3).getNodeValue());
											objItemBean.setThumbImg(itemAttribute.item(4).getNodeValue());
											listItemBean.add(objItemBean);
										}
									}
									objItemDetail.setListItemBean(listItemBean);
								}
								listItemDetailBean.add(objItemDetail);
							}
							objAvatar.setListItemDetail(listItemDetailBean);
						}
						listAvatar.add(objAvatar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		parser.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass still handles the key, but false is returned for every key, reporting it
		// as not consumed.
		super.onKeyDown(keyCode, event);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the shared flag is still true when the activity resumes, an appForground broadcast is
		// sent. The flag is then set true, so a later onPause broadcasts appBackground unless Done
		// or Back has cleared it first.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		// The broadcast goes out before the superclass pause runs.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}
}
