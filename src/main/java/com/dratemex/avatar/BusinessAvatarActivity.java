/*
 * Lets the user build a business avatar on one screen and save it as a PNG. Seven category buttons
 * are created in code, and each swaps the two sample pictures, their captions and the options
 * heading. Tapping a sample copies its drawable, stored as the view's tag, into the header image.
 * Eight colour buttons recolour the typed title, which a TextWatcher keeps in step with the input
 * field. Done snapshots topLayout into avatar.png on external storage, sets the avatar flag in
 * LetsPreference and returns RESULT_OK. Back clears that flag and closes the screen.
 */
package com.dratemex.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.R;
import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;

import java.io.File;
import java.io.FileOutputStream;

public class BusinessAvatarActivity extends Activity implements View.OnClickListener {

	private Button btnCol7,btnCol6,btnCol5,btnCol4,btnCol3,btnCol2,btnCol1,btnCol0,btn_done_status,skin;
	private RelativeLayout topLayout,header;
	private ImageView headerImage,imageView1,imageView2;
	private EditText edInputText;
	private TextView titleTextView,textTitle,optionsTitleText,title1,title2,itemType;
	private Typeface typeface = null,mTypeFace;
	
	
	private LinearLayout scrollView;
	/**
	 * Screen size in pixels, read once in onCreate and used only to size the category buttons.
	 */
	private int width;
	private int height;
	private Button btnCorporate,btnGoverment,btnStoreFront,btnMusicDance
	,btnMuseum,btnManufacture,btnFoodRelated;
	private Button btnBack;
	private LetsPreference myPreference;
	private ProgressBar mainProgressBar;
	
	/**
	 * setUpAllViews must run before setUI, setupClickListeners and the tag calls, because those
	 * read the view fields it fills. myPreference is created here, before any click can reach
	 * onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_avatar);
		setUpAllViews();
		setUI();
		
		Display display = getWindowManager().getDefaultDisplay();
		getResources().getDisplayMetrics();
		myPreference= new LetsPreference(this);
		width = display.getWidth();
		height = display.getHeight();
		
		scrollView = (LinearLayout) findViewById(R.id.scrollViewChild);
		scrollView.setPadding(5, 0, 5, 0);
		// Each category button is a fifth of the screen width less 10 pixels wide. The height
		// handed on is 13/20 of the screen: for a 480x800 display that gives 86 wide and 800 - 280
		// = 520.
		setButton(scrollView,width/5-10,height-((height*7)/20));
		setupClickListeners();
		// Seeds the sample tags with the corporate drawables, so tapping a sample before choosing
		// any category still has a valid id to parse.
		imageView1.setTag(R.drawable.corporate_bg_image1);
		imageView2.setTag(R.drawable.corporate_bg_image2);
		hideKeyBoard();
		edInputText.addTextChangedListener(edInputTextWatcher);
	}
	
	/**
	 * Sets typeface to null first, then replaces it with the Alphacrisp font asset; the title, the
	 * customise label and the options heading all use that font.
	 */
	private void setUI(){
		btn_done_status.setText("Done");
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTypeface(typeface);		
		titleTextView.setText("Customize your Avatar");
		
		mTypeFace = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		titleTextView.setTypeface(mTypeFace);
		TextView customiseTextView = (TextView)findViewById(R.id.customised_textview);
		customiseTextView.setTypeface(mTypeFace);
		TextView optionsTitle = (TextView)findViewById(R.id.optionsTitleText);
		optionsTitle.setTypeface(mTypeFace);
	}

	private void setupClickListeners() {
		btnCol7.setOnClickListener(this);
		btnCol6.setOnClickListener(this);
		btnCol5.setOnClickListener(this);
		btnCol4.setOnClickListener(this);
		btnCol3.setOnClickListener(this);
		btnCol2.setOnClickListener(this);
		btnCol1.setOnClickListener(this);
		btnCol0.setOnClickListener(this);
		btn_done_status.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	private void setUpAllViews()
	{
		titleTextView = (TextView) findViewById(R.id.title);
		btn_done_status = (Button) findViewById(R.id.btn_done);
		textTitle = (TextView) findViewById(R.id.textTitle);
		edInputText = (EditText) findViewById(R.id.edInputText);
		btnCol7 = (Button) findViewById(R.id.btnCol7);
		btnCol6 = (Button) findViewById(R.id.btnCol6);
		btnCol5 = (Button) findViewById(R.id.btnCol5);
		btnCol4 = (Button) findViewById(R.id.btnCol4);
		btnCol3 = (Button) findViewById(R.id.btnCol3);
		btnCol2 = (Button) findViewById(R.id.btnCol2);
		btnCol1 = (Button) findViewById(R.id.btnCol1);
		btnCol0 = (Button) findViewById(R.id.btnCol0);
		topLayout = (RelativeLayout)findViewById(R.id.topLayout);
		imageView1 = (ImageView)findViewById(R.id.image1);
		imageView2 = (ImageView)findViewById(R.id.image2);
		title1 = (TextView)findViewById(R.id.title1);
		title2 = (TextView)findViewById(R.id.title2);
		headerImage = (ImageView)findViewById(R.id.headerImage);
		optionsTitleText = (TextView)findViewById(R.id.optionsTitleText);
		btnBack = (Button) findViewById(R.id.btnBack);
		header = (RelativeLayout) findViewById(R.id.top_layout_header);
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
	}
	
	
	/**
	 * All seven buttons share one LayoutParams object. With height 520, each button is 520/6 = 86
	 * tall, with 520/40 = 13 above and below. The add order fixes their order in the scrolling
	 * strip.
	 */
	private void setButton(LinearLayout scrollview,int width,int height)
	{
		btnCorporate = new Button(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
										height/6);
		param.topMargin = height/40;
		param.bottomMargin = height/40;
		btnCorporate.setLayoutParams(param);
		btnCorporate.setBackgroundResource(R.drawable.corporate_active);
		btnCorporate.setOnClickListener(this);
		scrollview.addView(btnCorporate);
		
		btnGoverment = new Button(this);
		btnGoverment.setLayoutParams(param);
		btnGoverment.setBackgroundResource(R.drawable.government_active);
		btnGoverment.setOnClickListener(this);
		scrollview.addView(btnGoverment);
		
		btnStoreFront = new Button(this);
		btnStoreFront.setLayoutParams(param);
		btnStoreFront.setBackgroundResource(R.drawable.store_active);
		btnStoreFront.setOnClickListener(this);
		scrollview.addView(btnStoreFront);

				
		btnMusicDance = new Button(this);
		btnMusicDance.setLayoutParams(param);
		btnMusicDance.setBackgroundResource(R.drawable.music_normal);
		btnMusicDance.setOnClickListener(this);
		scrollview.addView(btnMusicDance);
		
		btnMuseum = new Button(this);
		btnMuseum.setLayoutParams(param);
		btnMuseum.setBackgroundResource(R.drawable.museum_active);
		btnMuseum.setOnClickListener(this);
		scrollview.addView(btnMuseum);
	
		btnManufacture = new Button(this);
		btnManufacture.setLayoutParams(param);
		btnManufacture.setBackgroundResource(R.drawable.corporate_active);
		btnManufacture.setOnClickListener(this);
		scrollview.addView(btnManufacture);
		
		btnFoodRelated = new Button(this);
		btnFoodRelated.setLayoutParams(param);
		btnFoodRelated.setBackgroundResource(R.drawable.restaurant_normal);
		btnFoodRelated.setOnClickListener(this);
		scrollview.addView(btnFoodRelated);
	}

	/**
	 * Dispatches on view identity: colour buttons, then Done, then the seven categories, then the
	 * two samples, then Back. A view that matches none of them is ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(btnCol0)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_0));
			updateButtonImages(0);
		} else if (view.equals(btnCol1)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_1));
			updateButtonImages(1);
		} else if (view.equals(btnCol2)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_2));
			updateButtonImages(2);
		} else if (view.equals(btnCol3)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_3));
			updateButtonImages(3);
		} else if (view.equals(btnCol4)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_4));
			updateButtonImages(4);
		} else if (view.equals(btnCol5)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_5));
			updateButtonImages(5);
		} else if (view.equals(btnCol6)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_6));
			updateButtonImages(6);
		} else if (view.equals(btnCol7)) {
			textTitle.setTextColor(getResources().getColor(R.color.col_7));
			updateButtonImages(7);
		} else if(view.equals(btn_done_status)){
			try {
				// The drawing cache must be enabled before getDrawingCache is called, or the
				// snapshot of the whole avatar layout is not built.
				topLayout.setDrawingCacheEnabled(true);
				mainProgressBar.setVisibility(View.VISIBLE);
				File file = new File(Environment.getExternalStorageDirectory()+ "/" + "avatar.png");
				
				// Any earlier avatar.png is deleted, so the new snapshot takes its place.
				if(file.isFile()) {
					file.delete();
				}
				
				Bitmap bmp = topLayout.getDrawingCache();
				FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+ "/" + "avatar.png"));
				try {
					// PNG is lossless, so the quality value of 100 has no effect. The finally
					// block closes the stream even if compress throws.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				btn_done_status.setEnabled(true);
				myPreference.setisAvatarSet(true);
				// Returns the intent that started this screen as the result data, so the caller
				// gets back its own extras along with RESULT_OK.
				Intent data=getIntent();
	            setResult(RESULT_OK, data);
	            finish();
			} catch (Exception e) {
				e.printStackTrace();
				mainProgressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.avatar_not_saved, Toast.LENGTH_SHORT).show();
			}
			
		} 
		//Clicking on button to select Business Categories as Corporates
		else if(view.equals(btnCorporate)){
			imageView1.setBackgroundResource(R.drawable.corporate_image1);
			imageView2.setBackgroundResource(R.drawable.corporate_image2);
			title1.setText("Corporate Office");
			title2.setText("Presentation");
			// Tags hold the full-size drawable ids that the header takes when the matching sample
			// is tapped; the images shown here are only previews.
			imageView1.setTag(R.drawable.corporate_bg_image1);
			imageView2.setTag(R.drawable.corporate_bg_image2);
			optionsTitleText.setText("Pick Icon for Corporated Related");
		}else if(view.equals(btnFoodRelated)){
			imageView1.setBackgroundResource(R.drawable.restaurant_image1);
			imageView2.setBackgroundResource(R.drawable.restaurant_image2);
			title1.setText("Resturtant");
			title2.setText("Bakery");
			imageView1.setTag(R.drawable.restaurant_bg_image1);
			imageView2.setTag(R.drawable.restaurant_bg_image2);
			optionsTitleText.setText("Pick Icon for Food Related");
		}else if (view.equals(btnGoverment)){
			imageView1.setBackgroundResource(R.drawable.government_image1);
			imageView2.setBackgroundResource(R.drawable.government_image2);
			title1.setText("White House");
			title2.setText("Parliament Building");
			imageView1.setTag(R.drawable.government_bg_image1);
			imageView2.setTag(R.drawable.government_bg_image2);
			optionsTitleText.setText("Pick Icon for Government Sector");
		}else if(view.equals(btnManufacture)){
			imageView1.setBackgroundResource(R.drawable.factory_image1);
			imageView2.setBackgroundResource(R.drawable.factory_image2);
			title1.setText("Manufacturing");
			title2.setText("Industry");
			imageView1.setTag(R.drawable.factory_bg_image1);
			imageView2.setTag(R.drawable.factory_bg_image2);
			optionsTitleText.setText("Pick Icon for Manufacture Related");
		}else if (view.equals(btnMuseum)){
			imageView1.setBackgroundResource(R.drawable.museum_image1);
			imageView2.setBackgroundResource(R.drawable.museum_image2);
			title1.setText("Gallery");
			title2.setText("Museum");
			imageView1.setTag(R.drawable.museum_bg_image1);
			imageView2.setTag(R.drawable.museum_bh_image2);
			optionsTitleText.setText("Pick Icon for Museum Related");
		}else if(view.equals(btnStoreFront)){
			imageView1.setBackgroundResource(R.drawable.store_image1);
			imageView2.setBackgroundResource(R.drawable.store_image2);
			title1.setText("Mall");
			title2.setText("Retail");
			imageView1.setTag(R.drawable.store_bg_image1);
			imageView2.setTag(R.drawable.store_bg_image2);
			optionsTitleText.setText("Pick Icon for Store front");
		}else if (view.equals(btnMusicDance)){
			imageView1.setBackgroundResource(R.drawable.music_image1);
			imageView2.setBackgroundResource(R.drawable.music_image2);
			title1.setText("Retro Music");
			title2.setText("Musical Notes");
			imageView1.setTag(R.drawable.music_bg_image1);
			imageView2.setTag(R.drawable.music_bg_image2);
			optionsTitleText.setText("Pick Icon for Music");
		}else if(view.equals(imageView1)){
			// The tag is an Integer drawable id; it goes through toString and parseInt back to an
			// int resource id.
			headerImage.setBackgroundResource(Integer.parseInt(imageView1.getTag().toString()));
		}else if(view.equals(imageView2)){
			headerImage.setBackgroundResource(Integer.parseInt(imageView2.getTag().toString()));
		}else if(view.equals(btnBack)){
			LetsConstant.isPause = false;
			myPreference.setisAvatarSet(false);
			finish();
		}
	}

	/**
	 * First returns all eight colour buttons to plain colour fills, then gives only the chosen one
	 * its selected drawable. A pos outside 0 to 7 just leaves all of them unselected.
	 */
	private void updateButtonImages(int pos) {
		changeButtonImagesToDefault();
		switch (pos) {
		case 0:
			btnCol0.setBackgroundResource(R.drawable.selected_colour_00);
			break;
		case 1:
			btnCol1.setBackgroundResource(R.drawable.selected_colour_01);
			break;
		case 2:
			btnCol2.setBackgroundResource(R.drawable.selected_colour_02);
			break;
		case 3:
			btnCol3.setBackgroundResource(R.drawable.selected_colour_03);
			break;
		case 4:
			btnCol4.setBackgroundResource(R.drawable.selected_colour_04);
			break;
		case 5:
			btnCol5.setBackgroundResource(R.drawable.selected_colour_05);
			break;
		case 6:
			btnCol6.setBackgroundResource(R.drawable.selected_colour_06);
			break;
		case 7:
			btnCol7.setBackgroundResource(R.drawable.selected_colour_07);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses flat colours from the same col_0 to col_7 resources that tint the title, so each
	 * unselected button shows the colour it applies.
	 */
	private void changeButtonImagesToDefault() {
		btnCol0.setBackgroundColor(getResources().getColor(R.color.col_0));
		btnCol1.setBackgroundColor(getResources().getColor(R.color.col_1));
		btnCol2.setBackgroundColor(getResources().getColor(R.color.col_2));
		btnCol3.setBackgroundColor(getResources().getColor(R.color.col_3));
		btnCol4.setBackgroundColor(getResources().getColor(R.color.col_4));
		btnCol5.setBackgroundColor(getResources().getColor(R.color.col_5));
		btnCol6.setBackgroundColor(getResources().getColor(R.color.col_6));
		btnCol7.setBackgroundColor(getResources().getColor(R.color.col_7));
	}

	/* TextWatcher for Input Text to show it on Avatar title */
	private final TextWatcher edInputTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Copies the whole field text on every change, not just the changed range, so the
			// title always matches the input.
			textTitle.setText(edInputText.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * inputMode is always false, so the InputMethodManager is always fetched. If no view has
	 * focus, getCurrentFocus returns null, and the exception this causes is caught and printed.
	 */
	private void hideKeyBoard() {
		boolean inputMode = false;
		InputMethodManager imm = null;
		if (inputMode == false) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		try {
			boolean b = imm.isActive();
			if (b) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
