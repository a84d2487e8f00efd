/*
 * Shows a user's public profile, read-only, from a LoginUsersInfo passed in the launching intent's
 * extras under "data". onCreate fills the views every account type shares first. It then fills
 * either the business fields, hiding the gender, profession and age rows, or the personal fields.
 * Each of those branches also records the address that is later sent to the map. The Done button
 * opens SingleUserOnMapActivityNew at the stored home coordinates, and Back finishes the screen.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bean.LoginUsersInfo;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoaderNew;

import java.util.Calendar;

public class MyPublicProfileActivity extends Activity implements
		View.OnClickListener {
	// Initialise all variable
	private Button btnBack, btnDone;
	private TextView tvName, tvAboutMe, tvInterset, tvStatus,
			tvAge, tvProfession, tvTempStatus, tvType, tvEmail, tvAddress,
			tvPhone, tvManagerName, TvWebAddress, tvTitle;
	private ImageView image;
	private RatingBar ratingBar;
	private LinearLayout llBusinessUser, llProfession,llpublicProfileGender,llAge;
	private RadioButton rbMale, rbFemale;
	private ImageLoaderNew imageloader;
	private LoginUsersInfo loginUserInfo;
	private String myAddress;
	private LetsPreference letsPreference;
	private Typeface typeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_public_profile);
		// Must run before the data setters, because it binds the views and reads the profile
		// object that all of them use.
		initialiseVariables();
		setCommonData();
		// Account type is compared case-insensitively, and any value other than "business" gets
		// the personal layout; the account type must be non-null for this call.
		if (loginUserInfo.getAccount_type().equalsIgnoreCase("business")) {
			llBusinessUser.setVisibility(View.VISIBLE);
			llpublicProfileGender.setVisibility(View.GONE);
			llProfession.setVisibility(View.GONE);
			llAge.setVisibility(View.GONE);
			setDataBusinessUser();
		} else {
			setDataPersonalUser();
		}
		tvTitle.setText(getResources().getString(R.string.view_public_pro));
		tvTitle.setTypeface(typeface);
		btnBack.setOnClickListener(this);
		image.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		// The Done button doubles as the map button, so it gets the map background.
		btnDone.setBackgroundResource(R.drawable.mapbtn);
	}

	// User define method to initialise variable
	private void initialiseVariables() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle=(TextView)findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		image = (ImageView) findViewById(R.id.imageview_user_pic);
		tvName = (TextView) findViewById(R.id.userName);
		tvInterset = (TextView) findViewById(R.id.ed_interset);
		tvProfession = (TextView) findViewById(R.id.ed_profession);
		tvStatus = (TextView) findViewById(R.id.ed_status);
		tvAge = (TextView) findViewById(R.id.ed_dob);
		tvAboutMe = (TextView) findViewById(R.id.ed_aboutMe);
		tvTempStatus = (TextView) findViewById(R.id.tempStatus);

		tvType = (TextView) findViewById(R.id.ed_type);
		tvEmail = (TextView) findViewById(R.id.ed_email);
		tvAddress = (TextView) findViewById(R.id.ed_Address);
		tvPhone = (TextView) findViewById(R.id.ed_Phone);
		tvManagerName = (TextView) findViewById(R.id.ed_ManagerName);
		TvWebAddress = (TextView) findViewById(R.id.ed_Web);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		rbFemale = (RadioButton) findViewById(R.id.radioFemale);
		rbMale = (RadioButton) findViewById(R.id.radioMale);
		llBusinessUser = (LinearLayout) findViewById(R.id.llBusinessUser);
		llProfession = (LinearLayout) findViewById(R.id.llProfession);
		llpublicProfileGender = (LinearLayout) findViewById(R.id.publicProfileGender);
		llAge = (LinearLayout) findViewById(R.id.llAge);
		imageloader = new ImageLoaderNew(this);
		// The launching intent must carry extras, and "data" must be a serialized LoginUsersInfo
		// that every later step reads.
		loginUserInfo = (LoginUsersInfo) getIntent().getExtras()
				.getSerializable("data");
		letsPreference= new LetsPreference(this);
		// Clears any layout background so setImageOnImageView starts from a blank view before it
		// sets a default picture or loads one.
		image.setBackgroundResource(0);
	
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(image)) {
			// Clicking the picture does nothing
		} else if (v.equals(btnDone)) {
			LetsConstant.isPause = false;
			// Opens the map for this profile alone: the receiver id is empty, the caller is tagged
			// "myprofile", and "from" follows the account type stored in preferences rather than
			// the profile object.
			Intent in = new Intent(this,
					SingleUserOnMapActivityNew.class);
			in.putExtra("sender_id", letsPreference.getUserId());
			in.putExtra("receiver_id", "");
			in.putExtra("title", tvName.getText().toString());
			in.putExtra("from_which_class", "myprofile");
			if (letsPreference.getAccountType().equalsIgnoreCase(
					"personal")) {
				in.putExtra("from", "normal_user");
			} else {
				in.putExtra("from", "busniessUser");
			}
			// Home latitude and longitude are stored as strings and must parse as decimals, or
			// Double.valueOf throws NumberFormatException; for example, "12.5" is sent as 12.5.
			Double lat = Double.valueOf(loginUserInfo.getHome_lat());
			Double lon = Double.valueOf(loginUserInfo.getHome_long());
			// myAddress is the home address for personal users and the current branch address for
			// business users, set by whichever setter onCreate ran.
			in.putExtra("address", myAddress);
			in.putExtra("lat", lat);
			in.putExtra("long", lon);
			startActivity(in);

		}
	}
	// Set data shared by all account types
	private void setCommonData() {
		tvStatus.setText(loginUserInfo.getMood());
		tvTempStatus.setText(loginUserInfo.getMood());
		tvInterset.setText(loginUserInfo.getInterset());
		// The rating arrives as a string and must parse as a float, so "3.5" shows 3.5 on the bar;
		// the same value later decides whether a default picture replaces the photo.
		ratingBar.setRating(Float.valueOf(loginUserInfo.getRating()));
		tvAboutMe.setText(loginUserInfo.getAboutMe());
		setImageOnImageView(loginUserInfo.getThumbimage());
	}
	// Set data according to account type a personal
	private void setDataPersonalUser() {
		tvName.setText(loginUserInfo.getFname() + " "
				+ loginUserInfo.getLname());
		tvProfession.setText(loginUserInfo.getProfession());
		// Any gender other than "Male" (case-insensitive), including an empty one, checks the
		// female button.
		if (loginUserInfo.getGender().equalsIgnoreCase("Male")) {
			rbMale.setChecked(true);
		} else {
			rbFemale.setChecked(true);
		}
		// getAge returns "0" for a blank or all-zero date, so the row then reads "0 Years".
		tvAge.setText(getAge(loginUserInfo.getDob()) + " Years");
		myAddress = loginUserInfo.getHome_address();
	}
	// User define method to calculate age of user
	private String getAge(String DOB) {
		String currentAge;
		String[] dobArray = DOB.split("/");
		// Blank or "00/00/0000" dates return before the split parts are indexed, so they never
		// reach parseInt.
		if (DOB.trim().equalsIgnoreCase("00/00/0000")||DOB.trim().equalsIgnoreCase("")) {
			return  "0";		
		} else {
			// Date is in MM/dd/yyyy form
			int year = Integer.parseInt(String.valueOf(dobArray[2]));
			int month = Integer.parseInt(String.valueOf(dobArray[0]));
			int day = Integer.parseInt(String.valueOf(dobArray[1]));
			Calendar dob = Calendar.getInstance();
			Calendar today = Calendar.getInstance();

			// Calendar months are zero-based, so the parsed month is shifted down by one.
			dob.set(year, month - 1, day);
			// Starts from the year difference and subtracts one if this year's birthday has not
			// come yet: with a difference of 30, birth month 8 and current month 5, the result is
			// 29, and the same month with an earlier current day also gives 29.
			int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

			if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
				age--;
			} else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
					&& today.get(Calendar.DAY_OF_MONTH) < dob
							.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}

			Integer ageInt = new Integer(age);
			currentAge = ageInt.toString();

			Logger.error(currentAge);
		
		return currentAge;
		}
	}

	// User define method to showing the User Image
	private void setImageOnImageView(String image_url) {
		// A personal profile rated below 3 whose picture flag is "ph" always gets the gender
		// default picture, whatever URL it has.
		if (Float.valueOf(loginUserInfo.getRating()) < 3
				&& loginUserInfo.getImageAvPh().equalsIgnoreCase("ph")
				&& loginUserInfo.getAccount_type().equalsIgnoreCase("personal")) {
			if (loginUserInfo.getGender().equalsIgnoreCase("female")) {
				image.setBackgroundResource(R.drawable.default_female);
			} else {
				image.setBackgroundResource(R.drawable.default_male);
			}
		} else {
			// Otherwise a non-empty path other than the literal text "null" is appended to the
			// service host and loaded at 150 by 150; a missing path falls back to the default,
			// female only for "female" and male for anything else.
			if (image_url != null && image_url.length() > 0
					&& !image_url.equalsIgnoreCase("null")) {
				image_url = "https://services.app.example/" + image_url;
				imageloader.DisplayBanner(image_url, image, 150, 150);
			} else {
				if (loginUserInfo.getGender().equalsIgnoreCase("female")) {
					image.setBackgroundResource(R.drawable.default_female);
				} else {
					image.setBackgroundResource(R.drawable.default_male);
				}
			}
		}
	}
	// Set business user data in views
	private void setDataBusinessUser() {
		tvName.setText(loginUserInfo.getBusinessName());
		tvType.setText(loginUserInfo.getTypeOfBusiness());
		tvEmail.setText(loginUserInfo.getEmail());
		tvAddress.setText(loginUserInfo.getCurrentBrAdd());
		tvPhone.setText(loginUserInfo.getCurrentBrPhone());
		TvWebAddress.setText(loginUserInfo.getWebAddress());
		myAddress = loginUserInfo.getCurrentBrAdd();
		tvManagerName.setText(loginUserInfo.getManagerName());
	}

}
