/*
 * Builds a screen for dressing up a female avatar: a left column of seven category buttons, a top
 * panel that paints a stack of bitmaps from the shared `_graphics` list, and a bottom panel that
 * shows the option view for the chosen category. onCreate starts a background thread that parses a
 * raw XML resource into listAvatar. Every category tap then starts a worker thread that waits for
 * that parser, builds the option view and hands it to mHandler, which attaches it only if no newer
 * tap has happened. Done saves the top panel as a PNG and finishes with RESULT_OK. Back finishes
 * and records that no avatar was set.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class FemaleAvatarActivity extends Activity implements View.OnClickListener {

	private RelativeLayout header, bottomView;
	private ProgressBar progressBar, mainProgressBar;
	private LinearLayout scrollView, setDataLinearLayout, mainLayout,
			rightMainLayout, topLayout;
	private Button btn_done_status, btnBack, topCollection, hairStyle,skin, eye, jewellery, scarf,
			goggle;
	/**
	 * height holds 90% of the display height once onCreate has run; the panels below are laid out
	 * as halves and twentieths of it.
	 */
	private int height, width, imgX, imgY, centerx;
	private int skinImageWidth, skinImageHeight;
	private TextView titleTextView, itemType;
	/**
	 * Each flag is true while its category is the selected one, so tapping the selected button
	 * again does not rebuild its panel; setButtonDisable clears them all.
	 */
	private boolean btnTop, btnHair, btnSkin, btnEye, btnJewellery, btnScarf,
			btnGoggle;
	private LetsPreference myPreference;
	private int densityDpi;
	/**
	 * Scale factor chosen from densityDpi in setResizeImages and passed to every panel builder.
	 */
	private Float scalecompress ;
	private MyDrawableView panelObj;
	private Typeface typeface = null;
	/**
	 * Layers drawn by MyDrawableView in list order; setResizeImages fills twelve slots (0 swirls,
	 * 1 body, 2 hair, 3 eyes, 4 eyebrow, 5 to 11 null), and the panel builders receive this same
	 * list.
	 */
	private ArrayList<GraphicObject> _graphics = new ArrayList<GraphicObject>();

	private List<Avatar> listAvatar = new ArrayList<Avatar>();
	/** Fills listAvatar; the first panel waits for it. */
	private Thread parser;
	/** Number of the latest panel request; only its view is attached. */
	private int panelRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_normal);
		// Parsing is started first so the XML is read in parallel with the layout work below; the
		// panel threads join this thread before reading listAvatar.
		parseXmlFile();
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");
		titleTextView = (TextView) findViewById(R.id.title);
		btn_done_status = (Button) findViewById(R.id.btn_done);
		btn_done_status.setText(getResources().getString(R.string.done));
		btnBack = (Button) findViewById(R.id.btnBack);
		mainLayout = (LinearLayout) findViewById(R.id.mainlayoutdynamically);
		header = (RelativeLayout) findViewById(R.id.top_layout_header);
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		myPreference = new LetsPreference(this);
		// getting dimension of screen
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 480x800 display gives width 480 and height 800 - 80 = 720, so the header
		// below gets 72 px and each half panel 360 px.
		densityDpi = dm.densityDpi;
		width = display.getWidth();
		height = display.getHeight();
		height = height - (height / 10);

		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTypeface(typeface);
		titleTextView.setText("Customize your Avatar");
		btn_done_status.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The header takes the tenth of the screen that was removed from height above.
		header.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height / 10));

		// side menu
		ScrollView scrollViewContainer = new ScrollView(this);
		scrollView = new LinearLayout(this);
		scrollView.setOrientation(LinearLayout.VERTICAL);

		scrollView
				.setLayoutParams(new LinearLayout.LayoutParams(
						width / 5,
						LinearLayout.LayoutParams.FILL_PARENT));
		scrollView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.leftbg));

		scrollView.setPadding(5, 0, 5, 0);

		// The inner width leaves room for the 5 px padding on each side. With height 720 the
		// buttons share 720 - 252 = 468 px.
		setButton(scrollView, (width / 5) - 10, (height - ((height * 7) / 20)));
		scrollViewContainer.addView(scrollView);
		// Ids 1 and 2 are used by the layout rules on params2 further down.
		scrollViewContainer.setId(1);
		mainLayout.addView(scrollViewContainer);
		// main body
		rightMainLayout = new LinearLayout(this);
		rightMainLayout.setOrientation(LinearLayout.VERTICAL);
		rightMainLayout
				.setLayoutParams(new LinearLayout.LayoutParams(width
						- (width / 5),
						LinearLayout.LayoutParams.FILL_PARENT));
		mainLayout.addView(rightMainLayout);

		// second part
		topLayout = new LinearLayout(this);
		// The top half of the right column holds the avatar drawing. With width 480 it is 480 - 96
		// = 384 px wide.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(width
				- (width / 5), height / 2));
		topLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.charactor_bg));

		// Must run before any panel is built: it sets imgX, imgY, skinImageWidth, skinImageHeight
		// and scalecompress and fills `_graphics`, all of which the builders read.
		setResizeImages(height / 2, width - (width / 5));
		panelObj = new MyDrawableView(this);
		topLayout.addView(panelObj);
		topLayout.setId(2);

		// third part

		bottomView = new RelativeLayout(this);
		// The list area below the avatar. It is the same size as topLayout and sits under it.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				width - (width / 5), height / 2);
		params2.addRule(RelativeLayout.RIGHT_OF, scrollViewContainer.getId());
		params2.addRule(RelativeLayout.BELOW, topLayout.getId());
		bottomView.setLayoutParams(params2);
		bottomView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_image));
		// Creates itemType, setDataLinearLayout and progressBar. setFirstButton and onClick use
		// them, so this call must come before setFirstButton.
		bottomView(bottomView);

		rightMainLayout.addView(topLayout);
		rightMainLayout.addView(bottomView);

		// Opens the skin category without a tap, once every view it touches exists.
		setFirstButton();

	}

	/**
	 * Same steps as the skin branch of onClick, but with its own title text, and it calls
	 * parser.join() directly inside a try that catches every exception.
	 */
	private void setFirstButton() {

		progressBar.setVisibility(View.VISIBLE);
		setButtonDisable();
		itemType.setText("Customise Skin Tones");
		// panelRequest is changed and read only on the main thread, here and in mHandler. A worker
		// keeps its own copy in request.
		final int request = ++panelRequest;

		// button styles
		skin.setBackgroundResource(R.drawable.skinbtnselected);

		// second view
		if (setDataLinearLayout.getChildCount() > 0) {
			setDataLinearLayout.removeAllViews();
			setDataLinearLayout.destroyDrawingCache();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives this worker thread a Looper, so code run while building the view can
				// create objects that need one, such as a Handler. loop() is never called, so
				// nothing posted to that Looper runs.
				Looper.prepare();
				try {
					Message obj = Message.obtain();

					// Blocks until the parser thread ends, so listAvatar is no longer being filled
					// when it is indexed.
					parser.join();
					// Index 0 is the first Category element in the XML. The width works out as 480
					// * 4 / 5 = 384 and the height as 360 - 36 = 324 for the example screen.
					View view = new FemaleSkinView(FemaleAvatarActivity.this).getSkinViews(width * 4 / 5,
							height / 2 - (height / 20), height / 20,
							_graphics, imgX, imgY, skinImageWidth,
							skinImageHeight, panelObj, listAvatar.get(0),scalecompress);
					// The handler acts only on the view of the latest request. If the builder
					// throws, no message is sent and the spinner stays visible.
					obj.obj = view;
					obj.arg1 = request;
					mHandler.sendMessage(obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		btnSkin = true;

	}

	/**
	 * This Handler is created with the activity on the main thread, so the finished view is
	 * attached there. It attaches the view carried in msg.obj, and only when msg.arg1 is the
	 * latest request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj instanceof View && msg.arg1 == panelRequest) {
				setDataLinearLayout.addView((View) msg.obj);
				progressBar.setVisibility(View.GONE);
				
			}
		};
	};
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the root layout of the content view to ReleaseRootBitmap.unbindDrawables after
		// super.onDestroy.
		ViewGroup view = (ViewGroup) findViewById(R.id.femaleParentLayout);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
	}

	@Override
	protected void onResume() {
		// The broadcast goes out only while LetsConstant.isPause is true. Done and Back clear that
		// flag before finish().
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		super.onResume();
	}

	/**
	 * The width and height parameters hide the fields of the same names, so height here is the
	 * column height computed in onCreate, not the screen-based field.
	 */
	private void setButton(LinearLayout scrollview, int width, int height) {
		skin = new Button(this);
		// One LayoutParams object is shared by all seven buttons. With 468 px each button is 78 px
		// tall with 11 px margins. They stack in the order they are added: skin, hair, eye, top,
		// jewellery, goggle, scarf.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				(height / 6));
		
		param.topMargin = height / 40;
		param.bottomMargin = height / 40;
		skin.setLayoutParams(param);
		skin.setBackgroundResource(R.drawable.skinbtn);
		skin.setOnClickListener(this);
		scrollview.addView(skin);
		
		hairStyle = new Button(this);
		hairStyle.setLayoutParams(param);
		hairStyle.setBackgroundResource(R.drawable.hairbtn);
		hairStyle.setOnClickListener(this);
		scrollview.addView(hairStyle);
		
		eye = new Button(this);
		eye.setLayoutParams(param);
		eye.setBackgroundResource(R.drawable.eyebtn);
		eye.setOnClickListener(this);
		scrollview.addView(eye);
	

		topCollection = new Button(this);
		topCollection.setLayoutParams(param);
		topCollection.setBackgroundResource(R.drawable.topbtn);
		topCollection.setOnClickListener(this);
		scrollview.addView(topCollection);
		

		jewellery = new Button(this);
		jewellery.setLayoutParams(param);
		jewellery.setBackgroundResource(R.drawable.jewellerybtn);
		jewellery.setOnClickListener(this);
		scrollview.addView(jewellery);
		

		goggle = new Button(this);
		goggle.setLayoutParams(param);
		goggle.setBackgroundResource(R.drawable.goggglebtn);
		goggle.setOnClickListener(this);
		scrollview.addView(goggle);
		

		scarf = new Button(this);
		scarf.setLayoutParams(param);
		scarf.setBackgroundResource(R.drawable.scarfbtn);
		scarf.setOnClickListener(this);
		scrollview.addView(scarf);
	

	}

	/**
	 * Fills the bottom panel with a title row, a list area below it and a spinner centred over
	 * both.
	 */
	private void bottomView(RelativeLayout view) {
		itemType = new TextView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height / 20);
		itemType.setGravity(Gravity.CENTER_VERTICAL);
		itemType.setLayoutParams(param);
		itemType.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.titlebar));
		// The list area below is placed with a BELOW rule on this id.
		itemType.setId(4);
		itemType.setPadding(width / 20, 0, 0, 0);
		itemType.setTextColor(Color.WHITE);
		itemType.setTypeface(typeface);
		itemType.setText("Female Collection ");
		view.addView(itemType);
		setDataLinearLayout = new LinearLayout(this);
		// The list height is half the panel height minus the title row, e.g. 360 - 36 = 324 px.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (height / 2) - (height / 20));
		lp2.addRule(RelativeLayout.BELOW, itemType.getId());
		setDataLinearLayout.setLayoutParams(lp2);
		view.addView(setDataLinearLayout);
		// Added last so it is drawn above the list area. The panel code shows it and mHandler
		// hides it.
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(lpp);
		view.addView(progressBar);

	}

	/**
	 * Sets every category button back to its unselected drawable and clears every selection flag,
	 * before a single category is selected again.
	 */
	private void setButtonDisable() {

		// button Inactive

		goggle.setBackgroundResource(R.drawable.goggglebtn);
		scarf.setBackgroundResource(R.drawable.scarfbtn);
		jewellery.setBackgroundResource(R.drawable.jewellerybtn);
		eye.setBackgroundResource(R.drawable.eyebtn);
		topCollection.setBackgroundResource(R.drawable.topbtn);
		hairStyle.setBackgroundResource(R.drawable.hairbtn);
		skin.setBackgroundResource(R.drawable.skinbtn);

		btnSkin = false;
		btnHair = false;
		btnTop = false;
		btnGoggle = false;
		btnScarf = false;
		btnJewellery = false;
		btnEye = false;

	}

	@Override
	public void onClick(View v) {
		// The seven category branches follow one pattern. Each resets all buttons, bumps
		// panelRequest, clears the list area and shows the spinner on the main thread. It then
		// builds the panel view on a new thread and marks its own flag so that a repeat tap does
		// nothing.
		if (v.equals(goggle)) {
			if (!btnGoggle) {

				setButtonDisable();
				itemType.setText("Customise Goggle");
				final int request = ++panelRequest;

				// button styles
				goggle.setBackgroundResource(R.drawable.goggglebtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}

				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						// Waits for the XML parse. If this thread is interrupted it carries on
						// anyway, and listAvatar may then still be incomplete.
						awaitParser();
						Message obj = Message.obtain();
						// Index 3 follows the order of the Category elements in the XML. The 11
						// equals the index of the goggles slot that setResizeImages reserved in
						// `_graphics`.
						View view = new FemaleGoggleView(FemaleAvatarActivity.this).getGoggleView(
								width * 4 / 5,
								(height / 2) - (height / 20),
								height / 20, _graphics, imgX, imgY,
								skinImageWidth, skinImageHeight, panelObj, listAvatar.get(3), 11,scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						// If several taps happen quickly, every worker still sends its view;
						// mHandler drops all of them except the one whose arg1 equals the current
						// panelRequest.
						mHandler.sendMessage(obj);

					}
				}).start();
				btnGoggle = true;
			}

		}
		else if (v.equals(eye)) {
			if (!btnEye) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Eyes");
				final int request = ++panelRequest;

				// button styles
				eye.setBackgroundResource(R.drawable.eyebtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// The eye panel reads the seventh Category (index 6) and passes no slot
						// number.
						View view = new FemaleEyeView(FemaleAvatarActivity.this).getViewEye(
								width * 4 / 5,
								(height / 2) - (height / 20),
								height / 20, _graphics, imgX, imgY,
								skinImageWidth, skinImageHeight, panelObj, listAvatar.get(6),scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnEye = true;
			}

		}
		else if (v.equals(scarf)) {

			if (!btnScarf) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Scarf");
				final int request = ++panelRequest;

				// button styles
				scarf.setBackgroundResource(R.drawable.scarfbtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// The 10 equals the scarf slot index in `_graphics`.
						View view = new FemaleScarfView(FemaleAvatarActivity.this).getScrafView(
								width * 4 / 5,
								(height / 2) - (height / 20),
								height / 20, _graphics, imgX, imgY,
								skinImageWidth, skinImageHeight, panelObj, listAvatar.get(4), 10,scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnScarf = true;
			}

		}
		else if (v.equals(jewellery)) {
			if (!btnJewellery) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Gewellery");
				final int request = ++panelRequest;

				// button styles
				jewellery.setBackgroundResource(R.drawable.jewellerybtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// The jewellery panel reads the third Category (index 2).
						View view = new FemaleJewelleryView(FemaleAvatarActivity.this).getJewelleryView(
								width * 4 / 5,
								(height / 2) - (height / 20),
								height / 20, _graphics, imgX, imgY,
								skinImageWidth, skinImageHeight, panelObj, listAvatar.get(2),scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnJewellery = true;
			}

		}
		else if (v.equals(topCollection)) {
			if (!btnTop) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Top Collection");
				final int request = ++panelRequest;

				// button styles
				topCollection.setBackgroundResource(R.drawable.topbtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// The 0 equals the index of the swirls layer, the first entry added to
						// `_graphics`.
						View view = new FemaleTopCollectionView(FemaleAvatarActivity.this)
								.getViewTopCollection(width * 4 / 5,
										(height / 2) - (height / 20),
										height / 20, _graphics, imgX, imgY,
										skinImageWidth, skinImageHeight,
										panelObj, listAvatar.get(1), 0,scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnTop = true;
			}

		}
		else if (v.equals(hairStyle)) {

			if (!btnHair) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Hair");
				final int request = ++panelRequest;

				// button styles
				hairStyle.setBackgroundResource(R.drawable.hairbtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// The 2 equals the hair slot index in `_graphics`.
						View view = new FemaleHairStyleView(FemaleAvatarActivity.this).getHairStyle(
								width * 4 / 5,
								(height / 2) - (height / 20),
								height / 20, _graphics, imgX, imgY,
								skinImageWidth, skinImageHeight, panelObj,
								listAvatar.get(5), 2,scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnHair = true;
			}

		}
		else if (v.equals(skin)) {
			if (!btnSkin) {
				progressBar.setVisibility(View.VISIBLE);
				setButtonDisable();
				itemType.setText("Customise Skin");
				final int request = ++panelRequest;

				// button styles
				skin.setBackgroundResource(R.drawable.skinbtnselected);

				// second view
				if (setDataLinearLayout.getChildCount() > 0) {
					setDataLinearLayout.removeAllViews();
					setDataLinearLayout.destroyDrawingCache();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						awaitParser();
						Message obj = Message.obtain();
						// Builds the same skin panel as setFirstButton, after the user has left
						// and re-entered the skin category.
						View view = new FemaleSkinView(FemaleAvatarActivity.this).getSkinViews(width * 4 / 5,
								height / 2 - (height / 20), height / 20,
								_graphics, imgX, imgY, skinImageWidth,
								skinImageHeight, panelObj, listAvatar.get(0),scalecompress);
						obj.obj = view;
						obj.arg1 = request;
						mHandler.sendMessage(obj);

					}
				}).start();
				btnSkin = true;

			}

		}

		else if (v.equals(btn_done_status)) {
			try {
				// Both buttons are disabled while the file is written, so a second tap cannot
				// start another save or leave during it. The catch turns them back on.
				btn_done_status.setEnabled(false);
				btnBack.setEnabled(false);
				topLayout.setDrawingCacheEnabled(true);
				mainProgressBar.setVisibility(View.VISIBLE);
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/lets/avatar.png");
				// Any existing avatar file is deleted and its folder created before the new image
				// is written.
				if (file.isFile()) {
					file.delete();
				}
				file.getParentFile().mkdirs();
				// Works because drawing caching was switched on two steps earlier. The bitmap
				// holds the avatar drawing and the panel background as shown on screen.
				Bitmap bitmap = topLayout.getDrawingCache();
				FileOutputStream out = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory()
								+ "/lets/avatar.png"));
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// Clearing the flag first means the onPause that follows finish() sends no
				// "appBackground" broadcast.
				LetsConstant.isPause = false;
				btn_done_status.setEnabled(true);
				Intent intent = getIntent();
				// The caller gets RESULT_OK together with the same intent that started this
				// activity.
				setResult(RESULT_OK, intent);
				myPreference.setisAvatarSet(true);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				btn_done_status.setEnabled(true);
				btnBack.setEnabled(true);
				mainProgressBar.setVisibility(View.GONE);
			}

		}
		else if (v.equals(btnBack)) {
			// Leaves without saving and records in preferences that no avatar is set.
			LetsConstant.isPause = false;
			myPreference.setisAvatarSet(false);
			finish();
			
		}

	}

	/**
	 * The drawing surface inside topLayout. As an inner class it reads the activity's `_graphics`
	 * list directly each time it draws.
	 */
	public class MyDrawableView extends View {

		public MyDrawableView(Context context) {
			super(context);
			setDrawingCacheEnabled(true);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Entries are painted in list order, so later layers cover earlier ones: the swirls
			// first, then the body, hair, eyes and eyebrow. Null slots are skipped, so a slot that
			// holds null draws nothing.
			for (GraphicObject graphic : _graphics) {
				if (graphic != null) {
					// draw the graphic object
					Bitmap bitmap = graphic.getGraphic();
					GraphicObject.Coordinates coords = graphic.getCoordinates();
					canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
				}
			}
		}

	}

	/**
	 * Loads the base layers, scales each by scalecompress, places them relative to the body and
	 * stores them in `_graphics`. It also records the body's box (imgX, imgY, skinImageWidth,
	 * skinImageHeight), which every panel builder receives.
	 */
	private void setResizeImages(int height, int viewWidth) {
		centerx = viewWidth / 2;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.skin_dark_tone);
		int bitMapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		float scalewidth = 1.0f;
		Matrix matrix = new Matrix();
		// densityDpi 120 or less (but above 0) gives 0.7; 121 to 240 gives 0.9; anything higher,
		// or 0 and below, gives 1.0. For example, 160 dpi gives 0.9.
		if (densityDpi <= 120 && densityDpi > 0) {
			scalecompress = 0.7f;
		} else if (densityDpi <= 240 && densityDpi > 120) {
			scalecompress = 0.9f;
		} else {
			scalecompress = 1.0f;
		}
		scalewidth = scalecompress;
		
		matrix.postScale(scalewidth, scalewidth); 
		// The body is scaled with filtering; the other layers below pass false and are scaled
		// without it.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitMapHeight, matrix, true);
		GraphicObject graphic = new GraphicObject(resizedBitmap);
		// The body is centred horizontally and its bottom edge sits on the bottom of the top
		// panel.
		graphic.getCoordinates().setX(centerx - (resizedBitmap.getWidth() / 2));
		graphic.getCoordinates().setY(height - resizedBitmap.getHeight());
		skinImageWidth = resizedBitmap.getWidth();
		skinImageHeight = resizedBitmap.getHeight();
		Log.e("skinImageWidth" + skinImageWidth, "centerx" + centerx);
		// Example: with a view width of 384 (centerx 192), a scaled body 200x300 and a panel
		// height of 360, imgX = 92 and imgY = 60.
		imgX = centerx - (resizedBitmap.getWidth() / 2);
		imgY = height - resizedBitmap.getHeight();
		Log.e("imgX" + imgX, "imgY" + imgY);

		// body image top1 image swirls
		Bitmap bitmaptop = BitmapFactory.decodeResource(getResources(),
				R.drawable.swirls2);
		// Every overlay reuses the same matrix, so it is scaled by the same factor as the body.
		Bitmap resizedBitmapTop = Bitmap.createBitmap(bitmaptop, 0, 0,
				bitmaptop.getWidth(), bitmaptop.getHeight(), matrix, false);
		GraphicObject graphictop = new GraphicObject(resizedBitmapTop);
		graphictop.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 18.43) / 100)));
		graphictop.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 43.72) / 100)));
		_graphics.add(graphictop);
		// body
		_graphics.add(graphic);
		// hair style
		Bitmap bitmaphair = BitmapFactory.decodeResource(getResources(),
				R.drawable.short4);
		Bitmap resizedBitmaphair = Bitmap.createBitmap(bitmaphair, 0, 0,
				bitmaphair.getWidth(), bitmaphair.getHeight(), matrix, false);
		GraphicObject graphichair = new GraphicObject(resizedBitmaphair);
    	graphichair.getCoordinates().setX((int)(imgX+(( resizedBitmap.getWidth()*14.55)/100)));
    	// The negative percentage places the hair slightly above the body's top edge: (int)(60 -
    	// 5.49) = 54 in the example.
    	graphichair.getCoordinates().setY((int)(imgY+(( resizedBitmap.getHeight()*-1.83)/100)));
		_graphics.add(graphichair); 
		// eyes
		Bitmap bitmapeye = BitmapFactory.decodeResource(getResources(),
				R.drawable.eyeset1);
		Bitmap resizedBitmapeye = Bitmap.createBitmap(bitmapeye, 0, 0,
				bitmapeye.getWidth(), bitmapeye.getHeight(), matrix, false);
		GraphicObject graphicseye = new GraphicObject(resizedBitmapeye);
		graphicseye.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 45.1) / 100)));
		graphicseye.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 18.59) / 100)));
		_graphics.add(graphicseye); 
		  
		// eyebrow
		Bitmap bitmapeyebrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.eyebrowset1);
		Bitmap resizedBitmapeyebrow = Bitmap.createBitmap(bitmapeyebrow, 0, 0,
				bitmapeyebrow.getWidth(), bitmapeyebrow.getHeight(), matrix, false);
		GraphicObject graphicseyebrow = new GraphicObject(resizedBitmapeyebrow);
		graphicseyebrow.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 45.10) / 100)));
		graphicseyebrow.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 14.39) / 100)));
		_graphics.add(graphicseyebrow); 
		// necklace
		Bitmap bitmapeyenecklace = BitmapFactory.decodeResource(getResources(),
				R.drawable.necklace3);
		Bitmap resizedBitmapnacklace = Bitmap.createBitmap(bitmapeyenecklace, 0, 0,
				bitmapeyenecklace.getWidth(), bitmapeyenecklace.getHeight(), matrix, false);
		GraphicObject graphicseyenacklace = new GraphicObject(resizedBitmapnacklace);
		graphicseyenacklace.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 40.39) / 100)));
		graphicseyenacklace.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 42.15) / 100)));
		// From here on each overlay is decoded, scaled and positioned, but only null is stored, so
		// slots 5 to 11 stay empty and onDraw skips them.
		_graphics.add(null); 
		// earring
		Bitmap bitmapearring = BitmapFactory.decodeResource(getResources(),
				R.drawable.earring2);
		Bitmap resizedBitmapearring = Bitmap.createBitmap(bitmapearring, 0, 0,
				bitmapearring.getWidth(), bitmapearring.getHeight(), matrix, false);
		GraphicObject graphicsearring = new GraphicObject(resizedBitmapearring);
		graphicsearring.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 35.69) / 100)));
		graphicsearring.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 24.87) / 100)));
		_graphics.add(null); 
		
		// ring
		Bitmap bitmapring = BitmapFactory.decodeResource(getResources(),
				R.drawable.ring2);
		Bitmap resizedBitmapring = Bitmap.createBitmap(bitmapring, 0, 0,
				bitmapring.getWidth(), bitmapring.getHeight(), matrix, false);
		GraphicObject graphicsring = new GraphicObject(resizedBitmapring);
		graphicsring.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 31.37) / 100)));
		graphicsring.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 75.13) / 100)));
		_graphics.add(null); 
		// bangles
		Bitmap bitmapbangles = BitmapFactory.decodeResource(getResources(),
				R.drawable.banglesset2);
		Bitmap resizedBitmapbangles = Bitmap.createBitmap(bitmapbangles, 0, 0,
				bitmapbangles.getWidth(), bitmapbangles.getHeight(), matrix, false);
		GraphicObject graphicsbangles = new GraphicObject(resizedBitmapbangles);
		graphicsbangles.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 25.88) / 100)));
		graphicsbangles.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 81.15) / 100)));
		_graphics.add(null); 

		// hair clips
		Bitmap bitmapHairClip = BitmapFactory.decodeResource(getResources(),
				R.drawable.hairclip1);
		Bitmap resizedBitmapHairClip = Bitmap.createBitmap(bitmapHairClip, 0, 0,
				bitmapHairClip.getWidth(), bitmapHairClip.getHeight(), matrix, false);
		GraphicObject graphicsHairClips = new GraphicObject(resizedBitmapHairClip);
		graphicsHairClips.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 28.24) / 100)));
		graphicsHairClips.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 9.95) / 100)));
		_graphics.add(null); 
		
		
		// scarf
		Bitmap bitmapscarf = BitmapFactory.decodeResource(getResources(),
				R.drawable.scarf1);
		Bitmap resizedBitmapscarf = Bitmap.createBitmap(bitmapscarf, 0, 0,
				bitmapscarf.getWidth(), bitmapscarf.getHeight(), matrix, false);
		GraphicObject graphicscarf = new GraphicObject(resizedBitmapscarf);
		graphicscarf.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 38.43) / 100)));
		graphicscarf.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 36.91) / 100)));
		_graphics.add(null);

		// goggles
		Bitmap bitmapGoggles = BitmapFactory.decodeResource(getResources(),
				R.drawable.goggle_1);
		Bitmap resizedBitmapGoggles = Bitmap.createBitmap(bitmapGoggles, 0, 0,
				bitmapGoggles.getWidth(), bitmapGoggles.getHeight(), matrix, false);
		GraphicObject graphicsGoggles = new GraphicObject(resizedBitmapGoggles);
		graphicsGoggles.getCoordinates().setX(
				(int) (imgX + ((resizedBitmap.getWidth() * 36.86) / 100)));
		graphicsGoggles.getCoordinates().setY(
				(int) ((imgY + (resizedBitmap.getHeight() * 17.54) / 100)));
		// The goggles slot is the last one added, index 11.
		_graphics.add(null);
	}

	/**
	 * Reads the raw female_avatar_data XML into listAvatar, one Avatar per Category element, each
	 * holding its Types, each holding its items. The thread is kept in parser so that the panel
	 * threads can join it.
	 */
	private void parseXmlFile() {
		parser = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = getResources().openRawResource(R.raw.female_avatar_data);
					DocumentBuilder builder = DocumentBuilderFactory
							.newInstance().newDocumentBuilder();

					Document doc = builder.parse(is, null);

					// listAvatar keeps the document order of the Category elements; the fixed
					// indices used by the panels rely on that order.
					NodeList numberList = doc.getElementsByTagName("Category");
					for (int i = 0; i < numberList.getLength(); i++) {
						
						
						Avatar objAvatar = new Avatar();
						Node fstNode = numberList.item(i);
						if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
							Element fstElmnt = (Element) fstNode;
							NamedNodeMap attributes = fstElmnt.getAttributes();
							// Attributes are read by position in the NamedNodeMap, not by name, so
							// each field depends on the order in which the parser reports the
							// attributes. If an attribute is missing, item returns null and the
							// call throws.
							objAvatar
									.setCategeory(attributes.item(0)
											.getNodeValue());
							objAvatar.setTitle(attributes.item(1).getNodeValue());
							NodeList numberNmElmntLst = fstElmnt
									.getElementsByTagName("Types");

							List<ItemDetailBean> listItemDetailBean = new ArrayList<ItemDetailBean>();

							for (int j = 0; j < numberNmElmntLst.getLength(); j++) {
								ItemDetailBean objItemDetail = new ItemDetailBean();
								Node typeNode = numberNmElmntLst.item(j);
								if (typeNode.getNodeType() == Node.ELEMENT_NODE) {

									Element typeElmnt = (Element) typeNode;

									NamedNodeMap typeAttributes = typeElmnt
											.getAttributes();
									objItemDetail.setName(typeAttributes.item(0)
											.getNodeValue());
									objItemDetail.setTitle(typeAttributes.item(1)
										              .getNodeValue());

									List<ItemBean> listItemBean = new ArrayList<ItemBean>();

									NodeList itemNodeList = typeElmnt
											.getElementsByTagName("item");
									// Each item takes five attributes by position: name, x
									// percentage, y percentage, type and thumbnail image.
									for (int k = 0; k < itemNodeList.getLength(); k++) {
										ItemBean objItemBean = new ItemBean();
										Node itemNode = itemNodeList.item(k);
										if (itemNode.getNodeType() == Node.ELEMENT_NODE) {

											Element itemElmnt = (Element) itemNode;
											NamedNodeMap itemAttributes = itemElmnt
													.getAttributes();
											objItemBean.setName(itemAttributes
													.item(0).getNodeValue());
											objItemBean
													.setxPercentages(itemAttributes
															.item(1)
															.getNodeValue());
											objItemBean
													.setyPercentage(itemAttributes
															.item(2)
															.getNodeValue());
											objItemBean.setType(itemAttributes
													.item(3).getNodeValue());
											objItemBean
													.setThumbImg(itemAttributes
															.item(4)
															.getNodeValue());
											listItemBean.add(objItemBean);
										}
									}
									objItemDetail.setListItemBean(listItemBean);

								}
								// The detail bean is added even when the node is not an element,
								// in which case it has no name, title or items.
								listItemDetailBean.add(objItemDetail);

							}
							objAvatar.setListItemDetail(listItemDetailBean);
						}
						// Added whether or not the node was an element, so the list index matches
						// the Category position.
						listAvatar.add(objAvatar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		parser.start();
	}

	/** Waits until listAvatar has been filled by the parser thread. */
	private void awaitParser() {
		try {
			parser.join();
		} catch (InterruptedException e) {
			// Puts the interrupt flag back, so later code on this thread can still see that it was
			// interrupted.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		return false;
	}

	@Override
	protected void onPause() {
		// Mirrors onResume: "appBackground" is broadcast only while LetsConstant.isPause is true.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}
}
