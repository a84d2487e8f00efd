/*
 * Drives the account sign-up screen. It collects profile fields, checks them on submit, and posts
 * them as a multipart request to the signup endpoint on a background thread. The "fromWhere" extra
 * picks the mode: "social_media" prefills the form from a social login, hides the email and
 * password, and a non-empty socialId skips their checks. The profile picture comes back through
 * onActivityResult from TakeImage or the avatar activities, which set imageFilePath and ImageFrom;
 * bitmapOption downsamples it, rotates it by its EXIF orientation and writes a copy. Worker
 * threads report to mHandler and mPassHandler with string tokens in Message.obj, and those
 * handlers dismiss the progress dialog that disableUserIntraction opened before the work started.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Status_Info;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.dratemex.avatar.FemaleAvatarActivity;
import com.dratemex.avatar.MaleAvatarActivity;
import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.FacebookLogoutHelper;
import com.dratemex.helper.FormFieldEditText;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SignupActivity extends Activity implements OnClickListener  {

	private TextView signupTitle, tvDefaultLocation, tvLocationUpdate, termTextView, tvShowPass;
	private RadioButton male,female;
	private Button btn_back,btn_submit,avatar;
	private TextView tv_dob;
	/**
	 * Used only by facebookLogout to build the Facebook client for the asynchronous logout.
	 */
	private final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	private RelativeLayout profile_pic_rl;
	private ImageView image;
	private Button btnTakeImg,btnPickImgGallery;
	private Dialog dialog;
	private CheckBox termCheckBox,checkboxShowPassword;
	private Button cancelLayout;
	private FormFieldEditText edMobileNo,ed_firstname,ed_lastname, ed_email;
	private EditText ed_password;
	private RadioGroup radioSexGroup;
	private RadioButton radioSexButton;
	private LetsPreference myPreference;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private RelativeLayout llPassword;
	private LinearLayout llEmail;
	private Bitmap bm=null;
	private LinearLayout chooseImageLay;
	/**
	 * Request codes that onActivityResult tells apart, so each of the six values must stay
	 * distinct.
	 */
	private final int REQUEST_MALE_AVATAR = 105;
	private final int REQUEST_FEMALE_AVATAR = 106;
	private final int REQUEST_CODE_CAMERA = 101;
	private final int REQUEST_CODE_GALLERY = 102;
	private final int DEFAULT_LOCATION = 107;
	private final int LOCATION_UPDATE = 108;
	/**
	 * Sent as the "photofrom" part; it is reset to "ph" after a camera or gallery result and set
	 * to "av" after an avatar result.
	 */
	private String ImageFrom = "ph";
	/**
	 * Static, so it survives across instances of this screen; onCreate clears it so a picture path
	 * from an earlier sign-up is not uploaded again.
	 */
	private static String imageFilePath = "";
	/**
	 * Empty means a plain email sign-up. When non-empty, submit skips the password and email
	 * checks, and setSignUP adds the social_id and social_type parts.
	 */
	private String socialId = "";
	private String socialType = "";
	/**
	 * Sent as strings exactly as DefaultLocationActivity returned them; they stay "0.0" until a
	 * location is picked.
	 */
	private String homeLat = "0.0";
	private String homeLong = "0.0";
	/**
	 * Selects the label in setDefaultLoc and is sent as "address_type"; it starts at 1 and is
	 * replaced by the "optionItem" short from LocationUpdateActivity.
	 */
	private short locationUpdateOption = 1;
	private Bundle bundle;
	private int orientation;
	/**
	 * Holds the last rotated bitmap built by bitmapOption, which recycles it before building the
	 * next one.
	 */
	private Bitmap bmp;
	private LetsDialog mProgressDlg;
	
	/**
	 * THIS ELEMENT USED FOR THE FONT OPTION SPECIFICATION
	 * */
	private Typeface typeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);
		// Cleared before anything else so the social branch below or a later picker result is the
		// only source of the upload path.
		imageFilePath = "";
		setUpAllviews();
		// Later code calls equals on getString("fromWhere"), so the launching intent must carry
		// extras with that key.
		bundle = getIntent().getExtras();
		ed_password.addTextChangedListener(mTextEditorWatcher);
		btnPickImgGallery = (Button)findViewById(R.id.gallery);
		btnTakeImg = (Button)findViewById(R.id.camera);
		signupTitle.setText(getResources().getString(R.string.registration));
		btn_submit.setText(getResources().getString(R.string.submit));
		
		/**
		 * TYPEFACE USE TO CHANGE THE DEFAULT FONT
		 * */
		signupTitle.setTypeface(typeface);
		
		setOnclickListeners();
		// Underlines whatever text the terms view already holds from the layout.
		createUnderlinedSpannableString(termTextView);

		// Social sign-up prefills names, email, gender, picture and date of birth, and hides the
		// email and password rows.
		if(bundle.getString("fromWhere").equals("social_media"))
		{
			llEmail.setVisibility(View.GONE);
			llPassword.setVisibility(View.GONE);
			ed_firstname.setText(bundle.getString("fname"));
			ed_lastname.setText(bundle.getString("lname"));
			ed_email.setText(bundle.getString("email"));
			// Any gender value other than "male", ignoring case, checks the female button.
			if(bundle.getString("gender").equalsIgnoreCase("male"))
			{
				male.setChecked(true);
			}
			else
			{
				female.setChecked(true);
			}
			// For Facebook the gender taken from the profile is locked by disabling both buttons.
			if(bundle.getString("socialType").equalsIgnoreCase("facebook"))
			{
				male.setEnabled(false);
				female.setEnabled(false);
			}
			if(bundle.getString("img_local_path")!=null){
				image.setImageBitmap(bitmapOption(bundle.getString("img_local_path")));	
			}
			imageFilePath = bundle.getString("img_local_path");
			// dateOfBirth later splits this text on "/" as month/day/year to preset the picker, so
			// the extra should use that layout.
			tv_dob.setText(bundle.getString("dateformat"));
			socialId = bundle.getString("social_id");
			socialType = bundle.getString("socialType");
		}
		
		edMobileNo.addTextChangedListener(mMobileNumberTextWatcher);
		// Swapping the transformation moves the cursor, so setSelection puts it back at the end;
		// the helper label text flips between show and hide.
		checkboxShowPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ed_password
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ed_password.setSelection(ed_password.getText().toString()
							.length());
					tvShowPass.setText(getResources().getString(R.string.hide_password));
				} else {
					ed_password
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ed_password.setSelection(ed_password.getText().toString()
							.length());
					tvShowPass.setText(getResources().getString(R.string.show_password));
				}

			}
		});
		// Shows the label for the starting option 1 until the user picks another.
		tvLocationUpdate.setText(setDefaultLoc(locationUpdateOption));
	}

	/**
	 * Binds every view field, so it must run before any code that touches them. It also loads the
	 * custom font from assets and creates the preference wrapper.
	 */
	private void setUpAllviews() {
		profile_pic_rl = (RelativeLayout)findViewById(R.id.profile_pic);
		btn_back = (Button)findViewById(R.id.btnBack);
		btn_submit = (Button)findViewById(R.id.btn_done);
		cancelLayout = (Button)findViewById(R.id.cancelLayout);
		avatar = (Button)findViewById(R.id.avatar);
		btnTakeImg = (Button)findViewById(R.id.camera);
		btnPickImgGallery = (Button)findViewById(R.id.gallery);
		tvDefaultLocation = (TextView)findViewById(R.id.ed_defaultLoc);
		tvLocationUpdate = (TextView)findViewById(R.id.ed_Loc_Update);
		signupTitle = (TextView)findViewById(R.id.title);
		termTextView=(TextView) findViewById(R.id.termtv);
		tvShowPass = (TextView)findViewById(R.id.tvShowPass);
		tv_dob = (TextView) findViewById(R.id.ed_DOB);
		llPassword=(RelativeLayout) findViewById(R.id.llPassword);
		llEmail=(LinearLayout) findViewById(R.id.llEmail);
		chooseImageLay = (LinearLayout)findViewById(R.id.linearlayout_chatoptions1);
		termCheckBox=(CheckBox) findViewById(R.id.checkbox);
		checkboxShowPassword = (CheckBox)findViewById(R.id.cbShowPassword);
		male = (RadioButton)findViewById(R.id.radioMale);
		female = (RadioButton)findViewById(R.id.radioFemale);
		radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
		edMobileNo = (FormFieldEditText)findViewById(R.id.ed_mobileNo);
		ed_firstname = (FormFieldEditText)findViewById(R.id.ed_First_Name);
		ed_lastname = (FormFieldEditText)findViewById(R.id.ed_Last_Name);
		ed_email = (FormFieldEditText)findViewById(R.id.ed_Email);
		ed_password = (EditText)findViewById(R.id.ed_Password);
		image = (ImageView)findViewById(R.id.imageview_user_pic);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		myPreference = new LetsPreference(this);
	}

	/**
	 * Every listener is this activity, so all taps are dispatched by view identity in onClick.
	 */
	private void setOnclickListeners() {
		tvDefaultLocation.setOnClickListener(this);
		tvDefaultLocation.setOnClickListener(this);
		termTextView.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		avatar.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tvShowPass.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		profile_pic_rl.setOnClickListener(this);
		tv_dob.setOnClickListener(this);
		tvLocationUpdate.setOnClickListener(this);
		btnTakeImg.setOnClickListener(this);
		btnPickImgGallery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Checks run in a fixed order and the first failure shows a toast and stops. Only when
		// every check passes is the connection tested and the request started.
		if(v.equals(btn_submit)){
			hideKeyboard();
			String first_name=ed_firstname.getText().toString().trim();            
			String last_name=ed_lastname.getText().toString().trim();
			String dob= tv_dob.getText().toString().trim();
			String password= ed_password.getText().toString().trim();
			String email= ed_email.getText().toString().trim();
			int selectedId = radioSexGroup.getCheckedRadioButtonId();
			// Cached here because setSignUP reads this button's label as the gender part.
			radioSexButton = (RadioButton) findViewById(selectedId);
			String mobileNo = edMobileNo.getText().toString().trim();
			String defaultLoc = tvDefaultLocation.getText().toString().trim();
			if(first_name.length()<=0){
				Toast.makeText(getApplicationContext(), "Please enter first name", Toast.LENGTH_SHORT).show();
				ed_firstname.requestFocus();
			}
			else if(last_name.length()<=0){
				Toast.makeText(getApplicationContext(), "Please enter last name", Toast.LENGTH_SHORT).show();
				ed_lastname.requestFocus();
			}

			else if(socialId.length() == 0)
			{
				if(password.length()<=0){
					Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
					ed_password.requestFocus();
				}
				else if(email.length()<=0 || !email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
					Toast.makeText(getApplicationContext(), "Please enter correct email ", Toast.LENGTH_SHORT).show();
					ed_email.requestFocus();
				}
				else if(dob.length()<=0){
					Toast.makeText(getApplicationContext(), "Please enter date of birth", Toast.LENGTH_SHORT).show();
				}
				else if(mobileNo.length()!=10){
						if(mobileNo.length()==0)
							Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
						else if(mobileNo.length()>10)
							Toast.makeText(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
						else 
							Toast.makeText(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
						edMobileNo.requestFocus();
					}
				else if(defaultLoc.length() == 0)
					{
					Toast.makeText(this, "Please select the default location", Toast.LENGTH_SHORT).show();
					edMobileNo.requestFocus();
					
					}
				else if(!termCheckBox.isChecked()){
						Toast.makeText(this, "Please check the terms & condition", Toast.LENGTH_SHORT).show();
					}else{
						// Connectivity is checked before the progress dialog opens, so an offline
						// tap shows only a toast.
						if (CheckConnection.getInstance().isConnection(this)) {
							disableUserIntraction();
							setSignUP();
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(
											R.string.internet_connection_error),
									Toast.LENGTH_SHORT).show();
						}
					}
			}
			else{
				if(dob.length()<=0){
					Toast.makeText(getApplicationContext(), "Please enter date of birth", Toast.LENGTH_SHORT).show();
				}else if(mobileNo.length()!=10){
					if(mobileNo.length()==0)
						Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
					else if(mobileNo.length()>10)
						Toast.makeText(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
					else 
						Toast.makeText(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
					edMobileNo.requestFocus();
				}else if(defaultLoc.length() ==0){
					Toast.makeText(this, "Please select the default location", Toast.LENGTH_SHORT).show();
					edMobileNo.requestFocus();
				}
				else if(!termCheckBox.isChecked()){
					Toast.makeText(this, "Please check the terms & condition", Toast.LENGTH_SHORT).show();
				}else{
					if (CheckConnection.getInstance().isConnection(this)) {
						disableUserIntraction();
						setSignUP();
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(
										R.string.internet_connection_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}	
		else if(v.equals(profile_pic_rl)){
				hideKeyboard();
				openProfilePicSelectorDialogBox();			
		}else if(v.equals(avatar)){
			createAvatarAlertDialog();
		}else if(v.equals(btnTakeImg) || v.equals(btnPickImgGallery)){
			Intent intent = new Intent(SignupActivity.this,TakeImage.class);
			intent.putExtra("from", v.equals(btnTakeImg) ? "camera" : "gallery");
			startActivityForResult(intent, v.equals(btnTakeImg) ? REQUEST_CODE_CAMERA : REQUEST_CODE_GALLERY);
		}else if(v.equals(cancelLayout)){
			chooseImageLay.setVisibility(View.GONE);
		}else if(v.equals(btn_back)){
			// For a Facebook sign-up, leaving through the back button also logs out of Facebook
			// before closing.
			if(socialType.equals("facebook")){
				FacebookLogoutHelper helper = new FacebookLogoutHelper();
				helper.facebookLogout(this);
			}
			finish();
		}
		else if(v.equals(tv_dob)){
			dateOfBirth();
		}
		else if(v.equals(termTextView))
		{
			Intent intent = new Intent(this, TermsAndConditionsActivity.class);
			intent.putExtra("fromWhere", "tos");
			startActivity(intent);
		}
		else if(v.equals(tvDefaultLocation))
		{
			Intent intent =  new Intent(this,DefaultLocationActivity.class);
			intent.putExtra("fromTab", false);
			// The picked address and coordinates arrive in onActivityResult under
			// DEFAULT_LOCATION.
			startActivityForResult(intent, DEFAULT_LOCATION);
		}
		else if(v.equals(tvLocationUpdate))
		{
			Intent intent =  new Intent(this,LocationUpdateActivity.class);
			intent.putExtra("fromTab", false);
			// The current option is passed as a string so the next screen can mark it.
			intent.putExtra("lastOption", ""+locationUpdateOption);
			startActivityForResult(intent, LOCATION_UPDATE);
		}
		else if(v.equals(tvShowPass))
		{
			// Flipping the checkbox fires its change listener, which performs the actual show or
			// hide.
			if(checkboxShowPassword.isChecked()){
				checkboxShowPassword.setChecked(false);
			}else{
				checkboxShowPassword.setChecked(true);
			}
		}
	}

	/**
	 * Builds a bottom-sheet style chooser. Each option dismisses the dialog after acting, and
	 * tapping the background or Cancel only dismisses it.
	 */
	private void openProfilePicSelectorDialogBox() {
		dialog = new Dialog(this, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.pick_img_dialog);
		Button create_a_avatar = (Button)dialog.findViewById(R.id.btn_first);
		Button take_a_picture = (Button)dialog.findViewById(R.id.btn_second);
		Button upload_fron_lib = (Button)dialog.findViewById(R.id.btn_third);
		Button cancel = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
		RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.parentDialog);
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		create_a_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createAvatarAlertDialog();
				dialog.dismiss();
			}
		});
		take_a_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this,TakeImage.class);
				intent.putExtra("from", "camera");
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
				dialog.dismiss();
			}
		});
		upload_fron_lib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this,TakeImage.class);
				intent.putExtra("from", "gallery");
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
				dialog.dismiss();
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
	 * Runs the upload on a new thread and always ends by sending exactly one token message to
	 * mHandler. The field values are read at the moment the thread runs.
	 */
	private void setSignUP() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message myMessage = new Message();
				HttpClient client = new DefaultHttpClient();
				try {
					HttpParams httpParams = client.getParams();
					// The socket read timeout is 15 seconds; a timeout lands in the catch block as
					// a connection error.
					httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT,15000);
					HttpPost post = new HttpPost("https://services.app-backend.example/signup.php");
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					ContentBody Password = new StringBody(ed_password.getText().toString());
					ContentBody Last_Name = new StringBody(ed_lastname.getText().toString());
					ContentBody First_Name = new StringBody(ed_firstname.getText().toString());
					ContentBody Gender = new StringBody(radioSexButton.getText().toString());
					ContentBody Dob = new StringBody(tv_dob.getText().toString());
					ContentBody Email = new StringBody(ed_email.getText().toString());
					if(socialId.length() > 0)
					{
						ContentBody Social_Id = new StringBody(socialId);
						ContentBody Social_Type = new StringBody(socialType);
						reqEntity.addPart("social_id",Social_Id);
						reqEntity.addPart("social_type",Social_Type);
					}
					ContentBody Account_Type = new StringBody("personal");
					ContentBody ImgFrom =new StringBody(ImageFrom);
					ContentBody Mobile_No = new StringBody(edMobileNo.getText().toString());
					ContentBody Home_Lat = new StringBody(homeLat);
					ContentBody Home_Long = new StringBody(homeLong);
					ContentBody Home_Address = new StringBody(tvDefaultLocation.getText().toString());
					ContentBody Address_type = new StringBody(""+locationUpdateOption);
					ContentBody Device_Token = new StringBody(LetsConstant.mDeviceToken);
					ContentBody Device_Type = new StringBody("android");


					// The image part is added only for a non-empty path. The MIME type depends on
					// whether ".png" or ".PNG" appears anywhere in the path: "/x/photo.png" is
					// sent as image/png, "/x/pic.jpeg" as image/jpg.
					if(imageFilePath != null && !imageFilePath.equalsIgnoreCase(""))
					{
						ContentBody image;
						if(imageFilePath.contains(".png") || imageFilePath.contains(".PNG"))
							image= new FileBody(new File(imageFilePath), "image/png");
						else
							image= new FileBody(new File(imageFilePath), "image/jpg");
						reqEntity.addPart("image",image);
					}

					reqEntity.addPart("email",Email);
					reqEntity.addPart("password",Password);
					reqEntity.addPart("gender",Gender);
					reqEntity.addPart("first_name",First_Name);
					reqEntity.addPart("last_name",Last_Name);
					reqEntity.addPart("dob",Dob);
					reqEntity.addPart("account_type", Account_Type);
					reqEntity.addPart("device_token",Device_Token);
					reqEntity.addPart("photofrom",ImgFrom);
					reqEntity.addPart("device_type",Device_Type);
					reqEntity.addPart("mobile_no",Mobile_No);
					reqEntity.addPart("home_lat",Home_Lat);
					reqEntity.addPart("home_long",Home_Long);
					reqEntity.addPart("home_address",Home_Address);
					reqEntity.addPart("address_type",Address_type);
					post.setEntity(reqEntity);
					HttpResponse response1 = client.execute(post);
					String response_edit = EntityUtils.toString(response1.getEntity());

					// A missing "errcode" or "errstr" key, or a body that is not JSON, throws into
					// the catch block and is reported as a connection error.
					JSONObject jObject = new JSONObject(response_edit);
					String errcode = jObject.getString("errcode");
					if (errcode.equalsIgnoreCase("0")) {
						
						Lets_Parser parser = new Lets_Parser();
					    // The parser result's text is used as the user id for seeding default
					    // statuses; obj is then overwritten with the success token for the
					    // handler.
					    myMessage.obj = parser.getLogin_Response_Parse(response_edit,SignupActivity.this);
						firstTimeLoad(myMessage.obj.toString());
						myMessage.obj = "signup_success";
						mHandler.sendMessage(myMessage);
					} 
					else if(jObject.getString("errstr").equalsIgnoreCase("This email address is already registered with us, Try different email."))
					{
						myMessage.obj = "This email is already registered with us. Would you like us to remind the user id and password?";
						mHandler.sendMessage(myMessage);
					}
					else
					{
						myMessage.obj = "signup_not_success";
						mHandler.sendMessage(myMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myMessage.obj = "internet_connection_error";
					mHandler.sendMessage(myMessage);
				} finally {
					// Runs on success and on failure, so the client's connections are released
					// either way.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views and start activities.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first, whatever the outcome.
			enableUserInteraction();
			if(msg.obj.toString().equalsIgnoreCase("signup_success"))
			{
				Intent pushIntent = new Intent();
				// Broadcasts the "LoginFinish" action before moving on to the post-registration
				// screen.
				pushIntent.setAction("LoginFinish");
				sendBroadcast(pushIntent);
				
				// The email is remembered only for a plain sign-up; the stored password is always
				// cleared.
				if(!bundle.getString("fromWhere").equals("social_media"))
				{
					myPreference.setEmail(ed_email.getText().toString());
				}
				else
				{
					myPreference.setEmail("");
				}
				myPreference.setPassword("");
				Intent intent =  new Intent(SignupActivity.this,AfterRegistrationOptionActivity.class);
				intent.putExtra("comefrom", "signup");
				startActivity(intent);
				finish();
			}
			else if(msg.obj.toString().equalsIgnoreCase("signup_not_success"))
			{
				
				Toast.makeText(getApplicationContext(), "Data is not submitted. Please try again", Toast.LENGTH_SHORT).show();	
			}
			else if(msg.obj.toString().equalsIgnoreCase("internet_connection_error"))
			{
				Toast.makeText(getApplicationContext(), "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				emailAddressResend(msg.obj.toString());
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismisses the progress dialog opened before an avatar launch. This runs for every
		// result, including cancelled ones.
		enableUserInteraction();
		if(resultCode == RESULT_OK){
			if(requestCode==REQUEST_CODE_GALLERY){
				// TakeImage hands its file over through a static field, which is cleared after
				// reading so the next result cannot pick up a stale path.
				imageFilePath = TakeImage.path;
				TakeImage.path = "";
				System.out.println("$$$$$$$$$$path of gallery"+imageFilePath);
				image.setImageBitmap(bitmapOption(imageFilePath));
				ImageFrom = "ph";
				chooseImageLay.setVisibility(View.GONE);
			}

			else if(requestCode==REQUEST_CODE_CAMERA){
				try{
					imageFilePath = TakeImage.path;
					TakeImage.path = "";
					image.setImageBitmap(bitmapOption(imageFilePath));
					ImageFrom = "ph";
					chooseImageLay.setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(requestCode==REQUEST_MALE_AVATAR)
			{
				try{
					// Both avatar activities are expected to leave their result as avatar.png in
					// the "lets" folder on external storage.
					imageFilePath = Environment.getExternalStorageDirectory()+"/lets/avatar.png";
					bm = bitmapOption(imageFilePath);
					image.setImageBitmap(bm);
					chooseImageLay.setVisibility(View.GONE);
					ImageFrom = "av";
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(requestCode==REQUEST_FEMALE_AVATAR)
			{
				try{
					imageFilePath = Environment.getExternalStorageDirectory()+"/lets/avatar.png";
					bm = bitmapOption(imageFilePath);
					image.setImageBitmap(bm);
					chooseImageLay.setVisibility(View.GONE);
					ImageFrom = "av";
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(requestCode == DEFAULT_LOCATION)
			{
				// The address, lat and long extras replace the label and both coordinates
				// together.
				tvDefaultLocation.setText(data.getExtras().getString("address"));
				homeLat = data.getExtras().getString("lat");
				homeLong = data.getExtras().getString("long");
			}
			else if(requestCode == LOCATION_UPDATE)
			{
				locationUpdateOption = data.getExtras().getShort("optionItem");
				tvLocationUpdate.setText(setDefaultLoc(locationUpdateOption));
			}
		}
	}

	/**
	 * Decodes a reduced copy of the image, rotates it by its EXIF orientation, writes the result
	 * into the "lets" folder on external storage and returns it. The caller sets the returned
	 * bitmap on the ImageView.
	 */
	private Bitmap bitmapOption(String path) {
		if(bmp != null)
		{
			bmp.recycle();
			bmp = null;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		// Load only width and height in this step
		BitmapFactory.decodeFile(path, options);
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		int REQUIRED_SIZE = 100;
		// Both sides are halved until either one is at most 100, adding 1 to the scale per step.
		// For 1600x1200 the steps give 800x600, 400x300, 200x150, 100x75, so the scale ends at 5.
		while (true) {
			if (width_tmp <= REQUIRED_SIZE || height_tmp <= REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale++;
		}

		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		bm = BitmapFactory.decodeFile(path, options);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(path.contains(".png"))
			bm.compress(CompressFormat.PNG, 50, baos);
		else
			bm.compress(CompressFormat.JPEG, 50, baos);
		
		
		// An unreadable EXIF block counts as normal orientation.
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			orientation = ExifInterface.ORIENTATION_NORMAL;
		}
		// Rotate according to the stored orientation
		  Matrix mat = new Matrix();
		  // Only the three rotation tags change the matrix; any other orientation value, such as
		  // the mirrored ones, leaves it unrotated.
		  if(orientation == ExifInterface.ORIENTATION_NORMAL)
		   mat.postRotate(0);
		  else if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
		   mat.postRotate(90);
		  else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
		   mat.postRotate(270);
		  else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
		   mat.postRotate(180);
		  
		  ByteArrayOutputStream stream = new ByteArrayOutputStream();
		  bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
		 
		// The copy keeps the source file name under the "lets" folder, so "/sdcard/DCIM/a.jpg"
		// becomes "<external>/lets/a.jpg". Any existing file there is deleted first, and a write
		// failure is only printed while the bitmap is still returned.
		try {
			File f=new File(Environment.getExternalStorageDirectory().getPath()+"/lets"+
					path.substring(path.lastIndexOf("/")));
			if(f.isFile())
			{
			f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
			if(path.contains(".png"))
				bmp.compress(CompressFormat.PNG, 50, out);
			else
				bmp.compress(CompressFormat.JPEG, 50, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}
	/**
	 * Shows a date picker dialog. Set accepts the date only if the user is at least 13; otherwise
	 * it shows the age alert, and the dialog closes either way.
	 */
	private void dateOfBirth() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.selectdob);
		dialog.setTitle("Select Your DOB ");
		Button set = (Button) dialog.findViewById(R.id.date_set);
		Button cancel = (Button) dialog.findViewById(R.id.date_cancel);

		final DatePicker date_picker = (DatePicker) dialog
				.findViewById(R.id.datePicker1);
		// Presets the picker from existing month/day/year text, subtracting 1 because the picker
		// counts months from 0.
		if (tv_dob.getText().toString().trim().length() > 0) {
			String dob[] = tv_dob.getText().toString().split("/");
			if (dob.length == 3) {
				date_picker.init(Integer.parseInt(dob[2]),
						Integer.parseInt(dob[0]) - 1,
						Integer.parseInt(dob[1]), null);
			}
		}
		set.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				date_picker.requestFocus(View.FOCUS_DOWN);
				int year = date_picker.getYear();
				int month = date_picker.getMonth();
				int day = date_picker.getDayOfMonth();

				Calendar cal = Calendar.getInstance();
				Calendar currentDate = Calendar.getInstance();
				// Both calendars keep the current time of day, so comparing them compares calendar
				// dates only.
				currentDate.set(currentDate.get(Calendar.YEAR),currentDate.get(Calendar.MONTH),currentDate.get(Calendar.DATE));
				
				cal.set(year, month, day);
				String age = getAge(pad(day)+"-"+pad(month)+"-"+year);

				// A future date gets the same under-13 alert.
				if(cal.after(currentDate)){

					ageBelow13YearAlertDialog();
					dialog.dismiss();

				}else{

					// More than 13 calendar years passes. At exactly 13 a later month passes, and
					// the same month passes only when today's day is on or after the birth day, so
					// the 13th birthday itself counts.
					boolean is13Year = false;

					int year_diff = currentDate.get(Calendar.YEAR)-year;
					if(year_diff > 13)
					{
						is13Year = true;
					}
					else if(year_diff == 13)
					{
						int month_diff = currentDate.get(Calendar.MONTH)-month;
						if(month_diff == 0)
						{
							int day_diff = currentDate.get(Calendar.DATE)-day;
							if(day_diff >= 0)
							{
								is13Year = true;
							}
						}
						else if(month_diff > 0)
							is13Year = true;
					}

					if(is13Year){

						tv_dob.setTextColor(Color.BLACK);
						// Stored as zero-padded month/day/year with the month turned back to
						// 1-based, the layout the preset code above parses.
						tv_dob.setText(pad(month+1) + "/"+pad(day)+"/" + year);
						dialog.dismiss();
					}else{

						ageBelow13YearAlertDialog();
						dialog.dismiss();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

		/**
		 * Parses day-month-year text and returns the whole years elapsed as a string. It returns
		 * "0" for "00-00-0000" or empty text, and subtracts one year when this year's birthday is
		 * still ahead; for example, born in month 6 twenty years ago and today in month 5 gives
		 * "19".
		 */
		private String getAge(String DOB) {

			String age;
			if(DOB.trim().equalsIgnoreCase("00-00-0000")||DOB.trim().equalsIgnoreCase("")){
				age = "0";
			}else{
				String[] DobYear = DOB.trim().split("-");
				int year = Integer.parseInt(String.valueOf(DobYear[2]));
				int month = Integer.parseInt(String.valueOf(DobYear[1]));
				int day = Integer.parseInt(String.valueOf(DobYear[0]));
				Calendar dob = Calendar.getInstance(); 
				Calendar today = Calendar.getInstance();

				dob.set(year, month-1, day);

				int years = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

				if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
					years--;  
				} else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
					years--;  
				}

				Integer ageInt = new Integer(years);
				age = ageInt.toString();
				Logger.error(age);

			}

			return age;
		}
		/**
		 * Zero-pads one-digit values: 7 gives "07", 12 gives "12".
		 */
		private String pad(int number) {
			return number < 10 ? "0" + number : number + "";
		}

	/**
	 * The chosen gender launches the matching avatar screen for a result. The progress dialog
	 * opened here stays up until onActivityResult dismisses it.
	 */
	private void createAvatarAlertDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignupActivity.this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage("Choose Gender");
		alertDialog.setPositiveButton("Male", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				disableUserIntraction();
				Intent intent = new Intent(SignupActivity.this, MaleAvatarActivity.class);
				intent.putExtra("comeFrom", "signup");
				startActivityForResult(intent, REQUEST_MALE_AVATAR);
			}
		});
		alertDialog.setNegativeButton("Female", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				disableUserIntraction();
				Intent intent = new Intent(SignupActivity.this, FemaleAvatarActivity.class);
				intent.putExtra("comeFrom", "signup");
				startActivityForResult(intent, REQUEST_FEMALE_AVATAR);
			}
		});
		alertDialog.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Shows the server's duplicate-email text. Yes requests a reminder mail for the typed email;
	 * No clears the email field.
	 */
	private void emailAddressResend(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SignupActivity.this);
		alertDialog.setTitle("Email Verification");
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getForgotPassword(ed_email.getText().toString());
						// The worker's reply is handled on this UI thread only after the click
						// returns, so the dialog opened here is already up when mPassHandler
						// dismisses it.
						disableUserIntraction();
					}
				});
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ed_email.setText("");
						enableUserInteraction();
					}
				});
		alertDialog.show();
	}

	/**
	 * Posts the email to the forgot-password endpoint on a new thread. A null response, a non-zero
	 * errcode or any exception all send the not-success token.
	 */
	private void getForgotPassword(final String email) {

		new Thread() {

			@Override
			public void run() {

				Message myMessage = Message.obtain();
				// The shared pairs list is cleared first so each request carries only the email.
				pairs.clear();
				pairs.add(new BasicNameValuePair("email", email));
				NetworkConnection connection = new NetworkConnection();
				String response = connection.networkHit(pairs,
						"https://services.app-backend.example/forgot_password.php");
				try {
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						if (jObject != null) {
							if (jObject.getString("errcode").equalsIgnoreCase(
									"0")) {
								myMessage.obj = "forgot_password_success";
								mPassHandler.sendMessage(myMessage);
							} else {
								myMessage.obj = "forgot_password_not_success";
								mPassHandler.sendMessage(myMessage);
							}
						}
					}else {
						myMessage.obj = "forgot_password_not_success";
						mPassHandler.sendMessage(myMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myMessage.obj = "forgot_password_not_success";
					mPassHandler.sendMessage(myMessage);
				}
			}
		}.start();

	}

	/**
	 * Only the success token opens the confirmation dialog; every other token shows the
	 * connection-error toast.
	 */
	private Handler mPassHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (msg.obj != null) {
				if (msg.obj.toString().equalsIgnoreCase("forgot_password_success")) {
					forgotPasswordAlertDialog();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Connection Error. Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * OK returns to the login screen with CLEAR_TOP, sets the shared sign-up flag and closes this
	 * screen.
	 */
	private void forgotPasswordAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Email Verification");
		alertDialog.setMessage("An email has been sent with your log in details.");

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent(SignupActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				LetsConstant.mSIGN_UP_SUCCESS=true;
				finish();
			}
		});

		alertDialog.show();
	}

	/**
	 * OK only closes the alert, and the date field keeps its previous value.
	 */
	private void ageBelow13YearAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignupActivity.this);
		alertDialog.setTitle("Let's");
		alertDialog.setMessage("Age must be greater than or equal to 13");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {		
		// Drawables under the root layout are unbound before the activity is torn down.
		ViewGroup view = (ViewGroup)findViewById(R.id.signupLayout);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
		super.onDestroy();
	}

	private final TextWatcher mMobileNumberTextWatcher	= 
			new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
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
	 * <p>
	 * Cuts the password text off at the position where a space is typed
	 * </p>
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		// setText re-enters this callback with the space-free text, which stops the cut after one
		// pass. Typing a space after "ab" leaves "ab", and pasting "x y" at position 0 empties the
		// field, because the cut keeps only the text before the edit.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.toString().contains(" ")){
				ed_password.setText(s.subSequence(0, start));
				ed_password.setSelection(start);
			}

		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// For a Facebook sign-up the system back press also starts the asynchronous Facebook
		// logout.
		if(socialType.equals("facebook")){
			facebookLogout();
		}
	}
	/**
	 * Builds a Facebook client from the app id and logs out asynchronously; the listener discards
	 * every outcome.
	 */
	private void facebookLogout() {
		Facebook mFacebook = new Facebook(
				this.FACEBOOK_APPID);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mAsyncRunner.logout(this, new LogoutRequestListener());
	}

	/**
	 * Every callback is empty, so logout results and errors are ignored.
	 */
	private class LogoutRequestListener implements RequestListener {
		public void onComplete(String response) {

		}

		@Override
		public void onIOException(IOException e) {

		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e) {

		}

		@Override
		public void onMalformedURLException(MalformedURLException e) {

		}

		@Override
		public void onFacebookError(FacebookError e) {

		}
	}
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// Any view's window token identifies this window; the first-name field is used to get it.
		IBinder binder = ed_firstname.getApplicationWindowToken();
		imm.hideSoftInputFromWindow(binder, 0);
	}
	/**
	 * Seeds the seven default status phrases for the given user id only when the local database
	 * has none stored for that id.
	 */
	private void firstTimeLoad(String mStrUserId){
		Core_Database _Db = new Core_Database(this);
		List<Status_Info>  listInfo = _Db.getDefaultStatus(mStrUserId);
		if(listInfo == null || listInfo.size() <= 0){
			String arrStatus[] = new String[]{"Let's go for coffee",  "Let's talk" ,
					"Let's watch a movie" ,"Let's have a drink",
					"Let's just chill","Let's hang-out together","Let's have a lunch/dinner"};

			_Db.saveDefaultStatus(arrStatus,mStrUserId);
		}
	}

	/**
	 * Builds the location-update label with its hint in parentheses: 0 and 1 have their own
	 * labels, and any other value, such as 2, gets the "every time" label.
	 */
	private String setDefaultLoc(int pos){
		String str;

		switch(pos){
		case 0:
			str = getResources().getString(R.string.loc_update_allow_lets_app_active)+"("+getResources().getString(R.string.hint_loc_up_use_gps)+")";
			break;
		case 1:
			str = getResources().getString(R.string.loc_update_dont_allow)+
			"("+getResources().getString(R.string.hint_loc_up_dont_allow)+")";
			break;
		default:
			str = getResources().getString(R.string.loc_update_allow_every_time)+"("+getResources().getString(R.string.hint_loc_up_use_gps_every_time)+")";
			break;
		}
		return str;

	}
	/**
	 * Each call opens a new progress dialog, and the field keeps only the latest one for
	 * enableUserInteraction to dismiss.
	 */
	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(this,
				getResources().getString(R.string.progressbartitle), true, false,
				null);
	}

	/**
	 * Does nothing if no dialog was ever opened or it is already closed, so every handler can call
	 * it unconditionally.
	 */
	private void enableUserInteraction() {
		if (mProgressDlg != null) {
			if(mProgressDlg.isShowing()){
				mProgressDlg.dismiss(); 
			}
		}
	}
	/**
	 * Underlines the view's current text across its full length, replacing the plain text with a
	 * spannable copy.
	 */
	private void createUnderlinedSpannableString(TextView mTextView) {
		  String mText = mTextView.getText().toString();
		  SpannableString spanString = new SpannableString(mText);
		  spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		  mTextView.setText(spanString);
		 }
	
}
