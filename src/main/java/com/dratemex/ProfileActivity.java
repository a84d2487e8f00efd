/*
 * Shows and edits the signed-in user's profile inside a tab, for either a personal or a business
 * account. onCreate builds the user from the database (or from preferences when there is no row),
 * fills the views, and then lays any kept unsaved edits over them. Clicks do one of three things:
 * open a sibling screen through startChild, which saves the edits first; start a picture picker,
 * whose result onResume collects using pendingPick; or save. A save runs saveProfile,
 * getProfileData and EditProfile_Service, and ends in setNotification, which reloads everything.
 * The fields imageFilePath, imageFrom, homeLat, homeLong, locationUpdateOption, socialId and
 * socialType carry state between these steps and all end up in the argument array sent on save.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.LoginUsersInfo;
import com.dratemex.avatar.BusinessAvatarActivity;
import com.dratemex.avatar.FemaleAvatarActivity;
import com.dratemex.avatar.MaleAvatarActivity;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.HideKeyboardMethod;
import com.dratemex.linkedin.LinkedInApp;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.preference.ProfileDataTempPreference;
import com.dratemex.twitter.TwitterSession;
import com.dratemex.urlToimage.ImageLoaderNew;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.EditProfile_Service;
import com.dratemex.webservice.GetBusinessUserCredit;
import com.dratemex.webservice.GetLoginUserRating_Service;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Root screen of the profile tab: the logged-in user's own profile, read from Core_Database and
 * LetsPreference, edited in place and sent with Save through EditProfile_Service
 * (edit_profile.php). The screens it opens inside the tab (default location, location update,
 * status, public profile, settings) hand their choices back through preferences, so the unsaved
 * edits are kept in ProfileDataTempPreference until they are saved or the tab is left
 * ("clearTempData"). A picture comes from the avatar screens or TakeImage and is read back on
 * resume. The Facebook, Twitter and LinkedIn buttons sign in to that network as the contacts tab does and
 * save the account's id as a link (social_id, social_type).
 */
public class ProfileActivity extends Activity implements OnClickListener,
		EditProfile_Service.ProfileUpdateNotification {

	private Button btnBack, btnDone, btnPublicProfile, btnSetting, btnFacebook, btnTwitter, btnLinkedIn;
	private TextView tvTitle, tvEmail, tvDob, tvStatus, tvDefaultLocation, tvLocationUpdate, tvChangePhoto,
			tvCredit;
	private EditText edFirstName, edLastName, edMobileNo, edProfession, edInterest, edAboutMe, edBusinessName,
			edBusinessEmail, edBusinessType, edTaxId, edWeb, edManagerName;
	private RadioButton rbMale, rbFemale;
	private RatingBar ratingBar;
	private ImageView image;
	private RelativeLayout rlProfilePic;
	/**
	 * The business layouts and the personal-only rows (gender, date of birth, profession) are
	 * shown or hidden by setDataOnViews according to isPersonal.
	 */
	private LinearLayout llStatus, llBusinessUser, llBusinessMessage, llGender, llDob, llProfession;
	private Typeface typeface;
	private Dialog dialog;
	private LetsDialog mProgressDlg;
	private ImageLoaderNew imageloader;

	private LetsPreference myPreference;
	private ProfileDataTempPreference myTempPreference;
	private Core_Database database;
	/**
	 * loginUser is rebuilt by loadLoginUser on create, after a save and on the clear broadcast;
	 * isPersonal is derived from it there and decides which views, kept edits and argument layout
	 * are used.
	 */
	private LoginUsersInfo loginUser;
	private String userId;
	private boolean isPersonal = true;

	/** A picture picked but not saved yet, and where it came from ("av" or "ph"). */
	private String imageFilePath = "";
	private String imageFrom = "ph";
	/**
	 * Kept as text because they are only passed along: "0.0" when the stored value is missing,
	 * replaced by a location chosen on the default-location screen.
	 */
	private String homeLat = "0.0";
	private String homeLong = "0.0";
	/**
	 * Option shown by setDefaultLoc: 0 and 1 have their own labels and any other value takes the
	 * third label.
	 */
	private short locationUpdateOption = 1;
	/** What onResume has to pick up: 1 camera, 2 gallery, 3 personal avatar, 4 business avatar. */
	private int pendingPick = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches this
	 * activity's.
	 */
	private ClearTempDataBroadcast clearTempDataBroadcast;

	/** The key the app has with Facebook, and where Twitter's sign-in page returns. */
	private final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	private static final String CALLBACK_URL = "http://localhost/twitter/callback";
	/**
	 * Written on a background thread in linkTwitter and read again on another thread once the
	 * callback URL arrives; the request token must be the one used to open the sign-in page, or
	 * the access-token exchange fails.
	 */
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	/** An account being linked, sent with the next save; null when there is none. */
	private String socialId = null;
	/**
	 * Holds "" when no account is being linked, matching a null socialId.
	 */
	private String socialType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before the listeners are set, and the database and preferences must
		// exist before loadLoginUser and the view filling run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		setUpAllViews();
		setUpClickListeners();

		database = new Core_Database(this);
		myPreference = new LetsPreference(this);
		myTempPreference = new ProfileDataTempPreference(this);
		imageloader = new ImageLoaderNew(this);
		userId = myPreference.getUserId();
		loadLoginUser();

		// Saved values go in first, so that setTempDataOnViews can then overwrite only the fields
		// that were kept.
		setDataOnViews();
		// Edits left unsaved when this screen was last shown come back.
		if (myTempPreference.getTempData()) {
			setTempDataOnViews();
		}

		clearTempDataBroadcast = new ClearTempDataBroadcast();
		registerReceiver(clearTempDataBroadcast, new IntentFilter("clearTempData"));

		// The credit of a business account and the own rating are fetched fresh; both services
		// store the values in the preferences, which are shown when they return.
		new GetBusinessUserCredit(this).getCreditAvailablecredit();
		new GetLoginUserRating_Service(this) {
			@Override
			protected void onPostExecute(String result) {
				// Replaces the service's own onPostExecute and ignores its result string, because
				// the rating is read from the preferences the service wrote.
				ratingBar.setRating(myPreference.getRating());
			}
		}.execute(new String[] { userId });

		// A user without a home location is sent here to set one; ConfirmOnMapNewActivity then
		// posts it at once (update_public_location.php).
		if (myPreference.getOpenProfileTab()) {
			defaultLocationAlert();
		}
	}

	private void setUpAllViews() {
		// Every view is looked up before setUpClickListeners runs; tvEmail is a TextView, so the
		// email can't be edited and is sent back unchanged from loginUser.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		rlProfilePic = (RelativeLayout) findViewById(R.id.profile_pic);
		image = (ImageView) findViewById(R.id.imageview_user_pic);
		tvChangePhoto = (TextView) findViewById(R.id.textview_upload);
		edFirstName = (EditText) findViewById(R.id.ed_First_Name);
		edLastName = (EditText) findViewById(R.id.ed_Last_Name);
		tvEmail = (TextView) findViewById(R.id.ed_Email);
		llGender = (LinearLayout) findViewById(R.id.llGender);
		rbMale = (RadioButton) findViewById(R.id.radioMale);
		rbFemale = (RadioButton) findViewById(R.id.radioFemale);
		llDob = (LinearLayout) findViewById(R.id.llDob);
		tvDob = (TextView) findViewById(R.id.ed_DOB);
		llProfession = (LinearLayout) findViewById(R.id.llProfession);
		edProfession = (EditText) findViewById(R.id.ed_profession);
		edMobileNo = (EditText) findViewById(R.id.ed_mobileNo);
		edInterest = (EditText) findViewById(R.id.ed_interset);
		edAboutMe = (EditText) findViewById(R.id.ed_aboutMe);
		llBusinessUser = (LinearLayout) findViewById(R.id.llBusinessUser);
		edBusinessName = (EditText) findViewById(R.id.ed_BusinessName);
		edBusinessEmail = (EditText) findViewById(R.id.ed_BusinessEmail);
		edBusinessType = (EditText) findViewById(R.id.ed_type);
		edTaxId = (EditText) findViewById(R.id.ed_taxId);
		edWeb = (EditText) findViewById(R.id.ed_webAddress);
		edManagerName = (EditText) findViewById(R.id.ed_managerName);
		llBusinessMessage = (LinearLayout) findViewById(R.id.llBusinessMessage);
		tvCredit = (TextView) findViewById(R.id.tvBusinessMessage);
		llStatus = (LinearLayout) findViewById(R.id.llStatus);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		tvDefaultLocation = (TextView) findViewById(R.id.ed_defaultLoc);
		tvLocationUpdate = (TextView) findViewById(R.id.ed_Loc_Update);
		btnPublicProfile = (Button) findViewById(R.id.viewMyPublicProfile);
		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnFacebook = (Button) findViewById(R.id.btn_Facebook);
		btnTwitter = (Button) findViewById(R.id.btn_Twitter);
		btnLinkedIn = (Button) findViewById(R.id.btn_LinkedIn);

		// The font loaded from assets is applied to the title only.
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		tvTitle.setTypeface(typeface);
		tvTitle.setText(getResources().getString(R.string.profile));
		btnDone.setText(getResources().getString(R.string.save));
	}

	private void setUpClickListeners() {
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		image.setOnClickListener(this);
		rlProfilePic.setOnClickListener(this);
		tvChangePhoto.setOnClickListener(this);
		tvDob.setOnClickListener(this);
		llStatus.setOnClickListener(this);
		tvDefaultLocation.setOnClickListener(this);
		tvLocationUpdate.setOnClickListener(this);
		btnPublicProfile.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnLinkedIn.setOnClickListener(this);
	}

	/**
	 * The stored login user; without one (no database row) the preferences stand in.
	 */
	private void loadLoginUser() {
		// A null userId or a missing row both lead to the fallback below.
		loginUser = database.getCurrentLoginUserInfo(userId);
		if (loginUser == null) {
			loginUser = new LoginUsersInfo();
			loginUser.setId(userId);
			loginUser.setFname(myPreference.getFirstName());
			loginUser.setLname(myPreference.getLastName());
			loginUser.setGender(myPreference.getGender());
			loginUser.setEmail(myPreference.getEmail());
			loginUser.setAccount_type(myPreference.getAccountType());
			loginUser.setImage(myPreference.getImage());
			// Preferences hold only one image path, so it serves as both the full image and the
			// thumbnail.
			loginUser.setThumbimage(myPreference.getImage());
			loginUser.setHome_lat(myPreference.getHomeLat());
			loginUser.setHome_long(myPreference.getHomeLong());
			loginUser.setMood(myPreference.getStatus());
			loginUser.setRating("" + myPreference.getRating());
		}
		// Any value other than "business" (in any letter case), including a null or empty type,
		// counts as a personal account.
		isPersonal = !"business".equalsIgnoreCase(nz(loginUser.getAccount_type()));
	}

	/** Shows the saved profile. */
	private void setDataOnViews() {
		edFirstName.setText(nz(loginUser.getFname()));
		edLastName.setText(nz(loginUser.getLname()));
		tvEmail.setText(nz(loginUser.getEmail()));
		edInterest.setText(nz(loginUser.getInterset()));
		edAboutMe.setText(nz(loginUser.getAboutMe()));
		// An empty or null stored coordinate becomes "0.0", so the save never sends an empty
		// latitude or longitude.
		homeLat = nz(loginUser.getHome_lat()).length() == 0 ? "0.0" : loginUser.getHome_lat();
		homeLong = nz(loginUser.getHome_long()).length() == 0 ? "0.0" : loginUser.getHome_long();
		locationUpdateOption = (short) myPreference.getAddressType();

		if (isPersonal) {
			llBusinessUser.setVisibility(View.GONE);
			llBusinessMessage.setVisibility(View.GONE);
			llGender.setVisibility(View.VISIBLE);
			llDob.setVisibility(View.VISIBLE);
			llProfession.setVisibility(View.VISIBLE);
			// Any gender other than "female", null included, selects the male button.
			if ("female".equalsIgnoreCase(loginUser.getGender())) {
				rbFemale.setChecked(true);
			} else {
				rbMale.setChecked(true);
			}
			tvDob.setText(nz(loginUser.getDob()));
			edProfession.setText(nz(loginUser.getProfession()));
			edMobileNo.setText(nz(loginUser.getPhoneNo()));
			tvDefaultLocation.setText(nz(loginUser.getHome_address()));
		} else {
			llBusinessUser.setVisibility(View.VISIBLE);
			llGender.setVisibility(View.GONE);
			llDob.setVisibility(View.GONE);
			llProfession.setVisibility(View.GONE);
			edBusinessName.setText(nz(loginUser.getBusinessName()));
			edBusinessEmail.setText(nz(loginUser.getBusinessEmail()));
			edBusinessType.setText(nz(loginUser.getTypeOfBusiness()));
			edTaxId.setText(nz(loginUser.getTaxIDEINEq()));
			edWeb.setText(nz(loginUser.getWebAddress()));
			edManagerName.setText(nz(loginUser.getManagerName()));
			// For business accounts the shared phone and location fields show the branch phone and
			// branch address.
			edMobileNo.setText(nz(loginUser.getCurrentBrPhone()));
			tvDefaultLocation.setText(nz(loginUser.getCurrentBrAdd()));
			setMessageCreditData();
		}
		tvLocationUpdate.setText(setDefaultLoc(locationUpdateOption));
		tvStatus.setText(myPreference.getStatus());
		ratingBar.setRating(myPreference.getRating());
		// Clearing the picked path means the next save uploads no picture until a new one is
		// chosen.
		imageFilePath = "";
		// A picture with no recorded source is treated as a photo ("ph").
		imageFrom = nz(loginUser.getImageAvPh()).length() == 0 ? "ph" : loginUser.getImageAvPh();
		setImageOnImageView(loginUser.getThumbimage());
		setLinkStateOnViews();
	}

	/** The networks the account is linked with, as the last login or save stored them. */
	private void setLinkStateOnViews() {
		String links = database.getLinkOnSocialMedia(userId);
		// The stored link state is one string of flags joined by "@"; for example "true@false"
		// marks Facebook linked and Twitter not. Positions missing from a short string count as
		// not linked.
		String linked[] = links != null ? links.split("@") : new String[0];
		showLinkState(btnFacebook, R.string.facebook, linked.length > 0 && Boolean.parseBoolean(linked[0]));
		showLinkState(btnTwitter, R.string.twitter, linked.length > 1 && Boolean.parseBoolean(linked[1]));
		// LinkedIn's flag sits at position 4, so a string with fewer than five parts leaves
		// LinkedIn shown as not linked.
		showLinkState(btnLinkedIn, R.string.linkedin, linked.length > 4 && Boolean.parseBoolean(linked[4]));
	}

	/**
	 * A linked network gets ": " and the linked label added to its name, and its button is
	 * disabled, so an account can't be linked again from here.
	 */
	private void showLinkState(Button button, int network, boolean linked) {
		button.setText(getResources().getString(network)
				+ (linked ? ": " + getResources().getString(R.string.linked) : ""));
		button.setEnabled(!linked);
	}

	/** Puts back the edits kept in ProfileDataTempPreference. */
	private void setTempDataOnViews() {
		// The name is kept as "first\nlast"; a line break can't be typed in either field.
		String name[] = myTempPreference.getTempName().split("\n", 2);
		// A value without the line break (for example the "" left by resetTempData) leaves both
		// name fields as setDataOnViews filled them.
		if (name.length == 2) {
			edFirstName.setText(name[0]);
			edLastName.setText(name[1]);
		}
		edInterest.setText(myTempPreference.getTempInterset());
		edAboutMe.setText(myTempPreference.getTempAboutMe());
		edMobileNo.setText(myTempPreference.getTempPhone());
		// Only the fields of the current account type are restored, the same set saveTempData
		// writes.
		if (isPersonal) {
			if ("female".equalsIgnoreCase(myTempPreference.getTempGender())) {
				rbFemale.setChecked(true);
			} else {
				rbMale.setChecked(true);
			}
			tvDob.setText(myTempPreference.getTempDob());
			edProfession.setText(myTempPreference.getTempProfession());
		} else {
			edBusinessName.setText(myTempPreference.getBusinessName());
			edBusinessEmail.setText(myTempPreference.getBusinessEmail());
			edBusinessType.setText(myTempPreference.getBusinessType());
			edTaxId.setText(myTempPreference.getBusinessTaxID());
			edWeb.setText(myTempPreference.getBusinessWeb());
			edManagerName.setText(myTempPreference.getBusinessManagerName());
		}
		String tempImage = myTempPreference.getTempImgPath();
		// A kept picture comes back only if its file still exists; its source is inferred from the
		// name, since both avatar screens write a file ending in "avatar.png".
		if (tempImage.length() > 0 && new File(tempImage).isFile()) {
			showLocalImage(tempImage, tempImage.endsWith("avatar.png") ? "av" : "ph");
		}
		setTempLocationOnViews();
	}

	/**
	 * The location screens leave their choice in ProfileDataTempPreference: the default location
	 * from ConfirmOnMapNewActivity, the update option from LocationUpdateActivity.
	 */
	private void setTempLocationOnViews() {
		// Latitude and longitude are adopted only together with a chosen location text, and each
		// one only when non-empty, so a partial value keeps the other coordinate.
		if (myTempPreference.getTempDefLoc().length() > 0) {
			tvDefaultLocation.setText(myTempPreference.getTempDefLoc());
			if (myTempPreference.getTempDefLocLati().length() > 0) {
				homeLat = myTempPreference.getTempDefLocLati();
			}
			if (myTempPreference.getTempDefLocLongi().length() > 0) {
				homeLong = myTempPreference.getTempDefLocLongi();
			}
		}
		String tempLocUpdate = myTempPreference.getTempLocUpdate();
		// Null or empty means no option was chosen. An unparsable value keeps the previous option,
		// but the label is still redrawn from it.
		if (tempLocUpdate != null && tempLocUpdate.length() > 0) {
			try {
				locationUpdateOption = Short.parseShort(tempLocUpdate);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tvLocationUpdate.setText(setDefaultLoc(locationUpdateOption));
		}
	}

	/** Keeps the screen's edits before another screen of the tab is opened. */
	private void saveTempData() {
		// The flag makes the next onCreate call setTempDataOnViews.
		myTempPreference.setTempData(true);
		myTempPreference.setTempName(edFirstName.getText().toString() + "\n" + edLastName.getText().toString());
		myTempPreference.setTempInterset(edInterest.getText().toString());
		myTempPreference.setTempAboutMe(edAboutMe.getText().toString());
		myTempPreference.setTempPhone(edMobileNo.getText().toString());
		// The location keys are not written here; the location screens write them themselves.
		myTempPreference.setTempImgPath(imageFilePath);
		if (isPersonal) {
			myTempPreference.setTempGender(rbFemale.isChecked() ? "Female" : "Male");
			myTempPreference.setTempDob(tvDob.getText().toString());
			myTempPreference.setTempProfession(edProfession.getText().toString());
		} else {
			myTempPreference.setBusinessName(edBusinessName.getText().toString());
			myTempPreference.setBusinessEmail(edBusinessEmail.getText().toString());
			myTempPreference.setBusinessType(edBusinessType.getText().toString());
			myTempPreference.setBusinessTaxID(edTaxId.getText().toString());
			myTempPreference.setBusinessWeb(edWeb.getText().toString());
			myTempPreference.setBusinessManagerName(edManagerName.getText().toString());
		}
	}

	/** Drops every kept edit, after a save or when the tab is left. */
	private void resetTempData() {
		myTempPreference.setTempData(false);
		myTempPreference.setTempName("");
		myTempPreference.setTempInterset("");
		myTempPreference.setTempAboutMe("");
		myTempPreference.setTempPhone("");
		myTempPreference.setTempImgPath("");
		myTempPreference.setTempGender("");
		myTempPreference.setTempDob("");
		myTempPreference.setTempProfession("");
		myTempPreference.setTempDefLoc("");
		myTempPreference.setTempDefLocLati("");
		myTempPreference.setTempDefLocLongi("");
		// Null here, not "", is what setTempLocationOnViews also treats as no choice.
		myTempPreference.setTempLocUpdate(null);
		myTempPreference.setBusinessName("");
		myTempPreference.setBusinessEmail("");
		myTempPreference.setBusinessType("");
		myTempPreference.setBusinessTaxID("");
		myTempPreference.setBusinessWeb("");
		myTempPreference.setBusinessManagerName("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pendingPick was set by startTakeImage or startAvatar just before the picker was opened;
		// resumes from any other screen leave it at 0 and skip this block.
		if (pendingPick == 1 || pendingPick == 2) {
			// TakeImage hands its picture over through the static path, emptied once read.
			if (TakeImage.path != null && TakeImage.path.length() > 0) {
				String path = TakeImage.path;
				// Emptying the shared path stops a later resume from showing the same picture
				// again.
				TakeImage.path = "";
				showLocalImage(path, "ph");
			}
		} else if (pendingPick == 3 || pendingPick == 4) {
			// The avatar screens write a PNG at a fixed path and set the flag only when saved.
			if (myPreference.isAvatarSet()) {
				myPreference.setisAvatarSet(false);
				// A personal avatar (pick 3) and a business avatar (pick 4) are written to
				// different fixed files on external storage.
				String path = pendingPick == 3 ? Environment.getExternalStorageDirectory() + "/lets/avatar.png"
						: Environment.getExternalStorageDirectory() + "/avatar.png";
				if (new File(path).isFile()) {
					showLocalImage(path, "av");
				}
			}
		}
		// Reset so that returning from any other screen does not read a picker result again.
		pendingPick = 0;
		// Runs on every resume to pick up what the location screens left, since those screens run
		// as siblings in the tab and return no result.
		setTempLocationOnViews();
		tvStatus.setText(myPreference.getStatus());
		ratingBar.setRating(myPreference.getRating());
		// Credit may have changed while another screen was shown.
		if (!isPersonal) {
			setMessageCreditData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(clearTempDataBroadcast);
	}

	/**
	 * Shows the credit of a business account (messages left for promotions). Called again by
	 * GetBusinessUserCredit once the credit has been fetched.
	 */
	public void setMessageCreditData() {
		// The credit service reports back for any account, so the guard keeps the business row
		// hidden for personal users.
		if (isPersonal) {
			return;
		}
		llBusinessMessage.setVisibility(View.VISIBLE);
		tvCredit.setText(getResources().getString(R.string.business_message) + ": "
				+ myPreference.getBusinessUserCredit());
	}

	@Override
	public void onClick(View v) {
		// Views are matched one by one against the fields; a view not listed does nothing.
		if (v.equals(btnBack)) {
			HideKeyboardMethod.keyboardHide(this);
			// Finishing the tab's root child makes the tab group drop the kept edits and go back
			// to the home tab.
			finish();
		} else if (v.equals(btnDone)) {
			HideKeyboardMethod.keyboardHide(this);
			saveProfile();
		} else if (v.equals(image)) {
			showLargeImage();
		} else if (v.equals(rlProfilePic) || v.equals(tvChangePhoto)) {
			HideKeyboardMethod.keyboardHide(this);
			openProfilePicSelectorDialogBox();
		} else if (v.equals(tvDob)) {
			dateOfBirth();
		} else if (v.equals(llStatus)) {
			// Child screens are built with the tab group as context, because startChild hands them
			// to that group.
			startChild("StatusActivity", new Intent(getParent(), StatusActivity.class));
		} else if (v.equals(tvDefaultLocation)) {
			openDefaultLocation();
		} else if (v.equals(tvLocationUpdate)) {
			Intent intent = new Intent(getParent(), LocationUpdateActivity.class);
			intent.putExtra("fromTab", true);
			// The current option is passed as text so the location screen can preselect it.
			intent.putExtra("lastOption", "" + locationUpdateOption);
			startChild("LocationUpdate", intent);
		} else if (v.equals(btnPublicProfile)) {
			Intent intent = new Intent(getParent(), MyPublicProfileActivity.class);
			// A fresh database row is preferred; when there is none, the object built from
			// preferences is sent instead.
			LoginUsersInfo data = database.getCurrentLoginUserInfo(userId);
			intent.putExtra("data", data != null ? data : loginUser);
			startChild("MyPublicProfile", intent);
		} else if (v.equals(btnSetting)) {
			startChild("SettingActivity", new Intent(getParent(), SettingActivity.class));
		} else if (v.equals(btnFacebook)) {
			linkFacebook();
		} else if (v.equals(btnTwitter)) {
			linkTwitter();
		} else if (v.equals(btnLinkedIn)) {
			linkLinkedIn();
		}
	}

	/** Signs in to Facebook as the contacts tab does; the account's id is saved as the link. */
	private void linkFacebook() {
		final Facebook facebook = new Facebook(FACEBOOK_APPID);
		// Inside a tab the authorization dialog needs the tab group activity; outside one this
		// activity is used. Errors and cancelling are ignored, so nothing is linked.
		facebook.authorize(getParent() != null ? getParent() : this, new String[] { "offline_access" }, -1,
				new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						try {
							// The account id comes from the "me" JSON; a network or JSON failure
							// is only printed and no save takes place.
							link(new JSONObject(facebook.request("me")).getString("id"), "facebook");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFacebookError(FacebookError error) {
					}

					@Override
					public void onError(DialogError error) {
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Twitter as the contacts tab signs in: a kept TwitterSession gives the id at once, otherwise
	 * Twitter's sign-in page is shown and the session is stored.
	 */
	private void linkTwitter() {
		final TwitterSession session = new TwitterSession(this);
		// A stored non-empty access token skips the sign-in page and links the kept user id at
		// once.
		if (session.getAccessToken() != null && session.getAccessToken().getToken().length() > 0) {
			link(session.getUserID(), "twitter");
			return;
		}
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(LetsConstant.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(LetsConstant.TWITTER_CONSUMER_SECRET);
		mTwitter = new TwitterFactory(builder.build()).getInstance();
		// Getting the request token is a network call, so it runs off the main thread, and the
		// dialog is posted back with runOnUiThread. On failure the error is only printed and no
		// dialog appears.
		new Thread() {
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							showTwitterLoginDialog(session, mRequestToken.getAuthenticationURL());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showTwitterLoginDialog(final TwitterSession session, String url) {
		// The dialog variable is local; it is separate from the field of the same name used by the
		// picture chooser.
		final Dialog dialog = new Dialog(getParent() != null ? getParent() : this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		// Twitter's sign-in page relies on JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The callback URL is never loaded; it is caught here and its oauth_verifier is
				// read. If sign-in is refused there is no verifier, and the dialog only closes.
				if (url.startsWith(CALLBACK_URL)) {
					dialog.dismiss();
					final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					if (verifier != null) {
						new Thread() {
							public void run() {
								try {
									// The token exchange is a network call, so it runs on its own
									// thread; the session is stored before linking, so the next
									// tap takes the quick path.
									final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
									session.storeAccessToken(accessToken, accessToken.getScreenName(),
											String.valueOf(accessToken.getUserId()));
									runOnUiThread(new Runnable() {
										public void run() {
											// link touches views and starts the save, so it runs
											// on the UI thread.
											link(String.valueOf(accessToken.getUserId()), "twitter");
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
					return true;
				}
				// Any other URL loads in the WebView as usual.
				return false;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}

	/** Signs in to LinkedIn as its friends screen does; the member's id LinkedInApp keeps is saved as the link. */
	private void linkLinkedIn() {
		LinkedInApp linkedInApp = new LinkedInApp(getParent() != null ? getParent() : this);
		linkedInApp.setListener(new LinkedInApp.LinkedInListener() {
			@Override
			public void onComplete(String value) {
				// The result value is ignored; the member id is read from the preferences instead.
				link(myPreference.getLinkedInUserId(), "linkedin");
			}

			@Override
			public void onError(String value) {
			}

			@Override
			public void getAccessToken(String value) {
			}
		});
		linkedInApp.linkedInLogin();
	}

	/** Saves the profile with the network's id; the answer's other_* ids give the linked state. */
	private void link(String id, String type) {
		// getProfileData reads these fields synchronously inside saveProfile, before the service
		// starts, so resetting them afterwards does not change the request. If a validation check
		// fails, nothing is sent and the link has to be tried again.
		socialId = id;
		socialType = type;
		saveProfile();
		socialId = null;
		socialType = "";
	}

	/**
	 * Opens a screen inside the profile tab, keeping the edits for when this screen shows again.
	 */
	private void startChild(String id, Intent intent) {
		// Edits are kept first so that this screen can restore them when it shows again or is
		// recreated.
		HideKeyboardMethod.keyboardHide(this);
		saveTempData();
		((TabGroupActivity) getParent()).startChildActivity(id, intent);
	}

	private void openDefaultLocation() {
		// The fromTab extra is set the same way as for the location update screen.
		Intent intent = new Intent(getParent(), DefaultLocationActivity.class);
		intent.putExtra("fromTab", true);
		startChild("DefaultLocation", intent);
	}

	/**
	 * Shown on each onCreate while the preference flag is set; "Later" only closes the dialog.
	 */
	private void defaultLocationAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent() != null ? getParent() : this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage("Please set your default location.");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openDefaultLocation();
			}
		});
		alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * The saved picture in large; a picture picked but not saved yet is shown from its file.
	 */
	private void showLargeImage() {
		// Cleared before leaving, as the other screens started from here also do.
		LetsConstant.isPause = false;
		Intent intent = new Intent(this, ShowImageActivity.class);
		// A picture picked but not yet saved is shown from its local file; otherwise the saved
		// image path goes along with the gender.
		if (imageFilePath.length() > 0) {
			intent.putExtra("comeFrom", "chat");
			intent.putExtra("path", imageFilePath);
		} else {
			intent.putExtra("comeFrom", "meProfile");
			intent.putExtra("path", nz(loginUser.getImage()));
			intent.putExtra("type", nz(loginUser.getGender()));
		}
		startActivity(intent);
	}

	private void openProfilePicSelectorDialogBox() {
		// Reuses the dialog field, so the listeners below dismiss this instance.
		dialog = new Dialog(getParent() != null ? getParent() : this, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.pick_img_dialog);
		Button create_a_avatar = (Button) dialog.findViewById(R.id.btn_first);
		Button take_a_picture = (Button) dialog.findViewById(R.id.btn_second);
		Button upload_fron_lib = (Button) dialog.findViewById(R.id.btn_third);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.parentDialog);
		// A tap on the dialog's outer layout dismisses it like cancel does.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		create_a_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Personal users first choose a gender and get pick 3; business users go straight
				// to the business avatar with pick 4.
				if (isPersonal) {
					createAvatarAlertDialog();
				} else {
					startAvatar(BusinessAvatarActivity.class, 4);
				}
			}
		});
		take_a_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startTakeImage("camera", 1);
			}
		});
		upload_fron_lib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startTakeImage("gallery", 2);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Both genders use pick 3, so onResume reads the same personal avatar file for either choice.
	 */
	private void createAvatarAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent() != null ? getParent() : this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage("Choose Gender");
		alertDialog.setPositiveButton("Male", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startAvatar(MaleAvatarActivity.class, 3);
			}
		});
		alertDialog.setNegativeButton("Female", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startAvatar(FemaleAvatarActivity.class, 3);
			}
		});
		alertDialog.show();
	}

	/**
	 * The picture screens run outside the tab; onResume reads what they leave behind.
	 */
	private void startAvatar(Class<?> avatarClass, int pick) {
		saveTempData();
		pendingPick = pick;
		// The flag is cleared before the screen starts, so onResume acts only if the avatar screen
		// sets it again on save.
		myPreference.setisAvatarSet(false);
		LetsConstant.isPause = false;
		Intent intent = new Intent(this, avatarClass);
		intent.putExtra("comeFrom", "profile");
		startActivity(intent);
	}

	/**
	 * The shared path is emptied first so that a stale path from an earlier pick is not taken as
	 * this result.
	 */
	private void startTakeImage(String from, int pick) {
		saveTempData();
		pendingPick = pick;
		TakeImage.path = "";
		LetsConstant.isPause = false;
		Intent intent = new Intent(this, TakeImage.class);
		intent.putExtra("from", from);
		startActivity(intent);
	}

	/** Shows a picked picture, which is uploaded with the next save. */
	private void showLocalImage(String path, String from) {
		// A first pass reads only the bounds, so the sample size can be chosen without decoding
		// the full bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Halves until either side is at most 150 px.
		while (options.outWidth / scale > 150 && options.outHeight / scale > 150) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			image.setBackgroundResource(0);
			image.setImageBitmap(bitmap);
		}
		// Path and source are recorded whether or not decoding succeeded; a non-empty path is what
		// getProfileData uploads.
		imageFilePath = path;
		imageFrom = from;
	}

	/**
	 * The saved picture; as on the public profile a personal photo of a user rated below 3 is
	 * replaced by the default picture.
	 */
	private void setImageOnImageView(String image_url) {
		// Starts from the preference rating; a parsable stored rating replaces it, while a null or
		// non-numeric one throws and is only printed.
		float rating = myPreference.getRating();
		try {
			rating = Float.valueOf(loginUser.getRating());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the previous drawable so the default picture, set as background, isn't covered.
		image.setImageDrawable(null);
		if (rating < 3 && "ph".equalsIgnoreCase(loginUser.getImageAvPh()) && isPersonal) {
			setDefaultImage();
		} else if (image_url != null && image_url.length() > 0 && !image_url.equalsIgnoreCase("null")) {
			image.setBackgroundResource(0);
			// The stored path is relative, so it is joined to the service's base address and
			// loaded at 150x150.
			imageloader.DisplayBanner("https://services.app.example/" + image_url, image, 150, 150);
		} else {
			setDefaultImage();
		}
	}

	/**
	 * Any gender other than "female", null included, gets the male default picture.
	 */
	private void setDefaultImage() {
		if ("female".equalsIgnoreCase(loginUser.getGender())) {
			image.setBackgroundResource(R.drawable.default_female);
		} else {
			image.setBackgroundResource(R.drawable.default_male);
		}
	}

	private void dateOfBirth() {
		Calendar cal = Calendar.getInstance();
		// With no usable date the picker opens on today's date 13 years back.
		int year = cal.get(Calendar.YEAR) - 13, month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
		// Existing text is MM/dd/yyyy.
		String dob[] = tvDob.getText().toString().trim().split("/");
		if (dob.length == 3) {
			try {
				year = Integer.parseInt(dob[2]);
				// Calendar months are zero-based, so the MM part is lowered by one; on unparsable
				// parts, those already parsed stay.
				month = Integer.parseInt(dob[0]) - 1;
				day = Integer.parseInt(dob[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog datePicker = new DatePickerDialog(getParent() != null ? getParent() : this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar limit = Calendar.getInstance();
						limit.add(Calendar.YEAR, -13);
						Calendar picked = Calendar.getInstance();
						picked.set(year, month, day);
						// The user must have turned 13 by today.
						if (picked.after(limit)) {
							Toast.makeText(ProfileActivity.this, "Age must be greater than or equal to 13",
									Toast.LENGTH_SHORT).show();
						} else {
							// Written back as MM/dd/yyyy, matching the parser above; for example,
							// month index 0 and day 5 become "01/05/" followed by the year.
							tvDob.setText(pad(month + 1) + "/" + pad(day) + "/" + year);
						}
					}
				}, year, month, day);
		datePicker.show();
	}

	/**
	 * Pads only single-digit values, which is all a month or day needs, for example 7 becomes
	 * "07".
	 */
	private String pad(int number) {
		return number < 10 ? "0" + number : number + "";
	}

	/**
	 * Same labels as at sign-up: 0 while the app is active, 1 don't share, anything else every
	 * time.
	 */
	private String setDefaultLoc(int pos) {
		// Each label is the option text followed by its hint in parentheses.
		switch (pos) {
		case 0:
			return getResources().getString(R.string.loc_update_allow_lets_app_active) + "("
					+ getResources().getString(R.string.hint_loc_up_use_gps) + ")";
		case 1:
			return getResources().getString(R.string.loc_update_dont_allow) + "("
					+ getResources().getString(R.string.hint_loc_up_dont_allow) + ")";
		default:
			return getResources().getString(R.string.loc_update_allow_every_time) + "("
					+ getResources().getString(R.string.hint_loc_up_use_gps_every_time) + ")";
		}
	}

	/**
	 * Checks run in order and only the first failing one is reported, usually with focus moved to
	 * its field; nothing is sent until all pass.
	 */
	private void saveProfile() {
		String firstName = edFirstName.getText().toString().trim();
		String lastName = edLastName.getText().toString().trim();
		String mobileNo = edMobileNo.getText().toString().trim();
		if (firstName.length() == 0) {
			Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
			edFirstName.requestFocus();
		} else if (lastName.length() == 0) {
			Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
			edLastName.requestFocus();
		} else if (isPersonal && tvDob.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "Please enter date of birth", Toast.LENGTH_SHORT).show();
		} else if (mobileNo.length() > 0 && mobileNo.length() != 10) {
			Toast.makeText(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
			edMobileNo.requestFocus();
		} else if (!isPersonal && edBusinessName.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "Please enter business name", Toast.LENGTH_SHORT).show();
			edBusinessName.requestFocus();
		} else if (!isPersonal && edBusinessEmail.getText().toString().trim().length() > 0
				&& !edBusinessEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
			Toast.makeText(this, "Please enter correct business email", Toast.LENGTH_SHORT).show();
			edBusinessEmail.requestFocus();
		} else if (!CheckConnection.getInstance().isConnection(this)) {
			Toast.makeText(this, getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The progress dialog stays until setNotification dismisses it.
			disableUserIntraction();
			new EditProfile_Service(this, this).execute(getProfileData());
		}
	}

	/**
	 * The EditProfile_Service arguments, in its order. The picture goes only when a new one was
	 * picked; a social id only when an account is being linked.
	 */
	private String[] getProfileData() {
		// Both layouts share most positions. Personal puts gender, date of birth and profession at
		// 3, 4 and 14, while business puts business name, business email and business type there;
		// position 8 is "personal" or the stored account type. Personal has 21 entries, and
		// business adds tax id, web, manager and multi-location for 25.
		String firstName = edFirstName.getText().toString().trim();
		String lastName = edLastName.getText().toString().trim();
		String status = myPreference.getStatus();
		if (isPersonal) {
			return new String[] { "personal", firstName, lastName, rbFemale.isChecked() ? "Female" : "Male",
					tvDob.getText().toString().trim(), nz(loginUser.getEmail()), socialId, socialType, "personal", status,
					userId, imageFrom, edAboutMe.getText().toString().trim(), imageFilePath,
					edProfession.getText().toString().trim(), edMobileNo.getText().toString().trim(),
					edInterest.getText().toString().trim(), tvDefaultLocation.getText().toString().trim(), homeLat,
					homeLong, "" + locationUpdateOption };
		}
		return new String[] { "business", firstName, lastName, edBusinessName.getText().toString().trim(),
				edBusinessEmail.getText().toString().trim(), nz(loginUser.getEmail()), socialId, socialType,
				nz(loginUser.getAccount_type()), status, userId, imageFrom, edAboutMe.getText().toString().trim(),
				imageFilePath, edBusinessType.getText().toString().trim(), edMobileNo.getText().toString().trim(),
				edInterest.getText().toString().trim(), tvDefaultLocation.getText().toString().trim(), homeLat,
				homeLong, "" + locationUpdateOption, edTaxId.getText().toString().trim(),
				edWeb.getText().toString().trim(), edManagerName.getText().toString().trim(),
				myPreference.getMutiLoc() };
	}

	/** Called by EditProfile_Service with "edit_success" or "not_success". */
	@Override
	public void setNotification(String result) {
		// Dismissed first, so the screen is usable again whichever way the save ended.
		enableUserInteraction();
		if ("edit_success".equals(result)) {
			// The parser has stored the answer; the picture's source is not part of that update.
			LoginUsersInfo saved = database.getCurrentLoginUserInfo(userId);
			if (saved != null) {
				database.updateLoginUserProfile(userId, saved.getFname(), saved.getLname(), saved.getMood(),
						saved.getDob(), saved.getGender(), saved.getAboutMe(), saved.getImage(), imageFrom);
			}
			// Kept edits are dropped and the screen is rebuilt from the stored row; setDataOnViews
			// also clears the picked path, so the picture is not sent again. On failure the edits
			// stay on screen for another try.
			resetTempData();
			loadLoginUser();
			setDataOnViews();
			Toast.makeText(this, "Profile has been updated successfully", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Data is not submitted. Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lets null fields display and compare as empty text.
	 */
	private String nz(String value) {
		return value == null ? "" : value;
	}

	private void disableUserIntraction() {
		// Inside a tab the progress dialog is attached to the tab group activity, the same choice
		// the other dialogs make.
		mProgressDlg = LetsDialog.show(getParent() != null ? getParent() : this,
				getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Sent by the profile tab group when the tab is left with back: unsaved edits are dropped
	 * and the saved profile is shown again.
	 */
	private class ClearTempDataBroadcast extends BroadcastReceiver {

		/**
		 * The action is checked again before the kept edits are dropped and the views are refilled
		 * from the stored user.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("clearTempData".equals(intent.getAction())) {
				resetTempData();
				loadLoginUser();
				setDataOnViews();
			}
		}
	}
}
