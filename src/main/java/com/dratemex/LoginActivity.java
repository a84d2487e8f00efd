package com.dratemex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook_Login_class;
import com.google.android.gcm.GCMRegistrar;
import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.twitter.TwitterMethods;
import com.dratemex.twitter.TwitterSession;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.Login_Service;
import com.dratemex.webservice.SocialMediaUserCheckOnWeb;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The launcher: registers for push, forwards a logged-in user to the tabs, and logs in by email,
 * Facebook or Twitter. It finishes on the "LoginFinish" broadcast sent after a signup.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/** Same sender id as GCMIntentService. */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/** The browser comes back to this screen with this address (intent filter in the manifest). */
	private static final String TWITTER_CALLBACK_URL = "letstwitter://callback";

	/** Kept while the browser asks Twitter, which may recreate this screen. */
	private static Twitter mTwitter;
	private static RequestToken mRequestToken;

	private EditText edEmail, edPassword;
	private Button btnLogin, btnFacebook, btnTwitter, btnSignup;
	private TextView tvForgotPassword, tvTermsOfService;
	private LetsPreference myPreference;
	private LetsDialog mProgressDlg;
	private LoginFinishBroadcast loginFinishBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerForPush();
		myPreference = new LetsPreference(this);
		if (myPreference.getLogin()) {
			openChatApplication();
			return;
		}
		setContentView(R.layout.login_activity);
		edEmail = (EditText) findViewById(R.id.edittext_username);
		edPassword = (EditText) findViewById(R.id.edittext_userpass);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnFacebook = (Button) findViewById(R.id.btn_facebook);
		btnTwitter = (Button) findViewById(R.id.btn_twitter);
		btnSignup = (Button) findViewById(R.id.imgbutton_signup);
		tvForgotPassword = (TextView) findViewById(R.id.forgetpassword);
		tvTermsOfService = (TextView) findViewById(R.id.termofservice);

		btnLogin.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
		tvTermsOfService.setOnClickListener(this);
		edEmail.setText(myPreference.getEmail());
		edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
					return true;
				}
				return false;
			}
		});

		loginFinishBroadcast = new LoginFinishBroadcast();
		registerReceiver(loginFinishBroadcast, new IntentFilter("LoginFinish"));
		// The browser's Twitter answer can also start a new instance of this screen.
		onTwitterCallback(getIntent());
	}

	/**
	 * GCMIntentService.onRegistered stores the new registration id in LetsConstant.mDeviceToken;
	 * an id from an earlier registration is used at once.
	 */
	private void registerForPush() {
		try {
			String registrationId = GCMRegistrar.getRegistrationId(this);
			if (registrationId == null || registrationId.length() == 0)
				GCMRegistrar.register(this, SENDER_ID);
			else
				LetsConstant.mDeviceToken = registrationId;
		} catch (Exception e) {
			// A device without push still logs in, with an empty device token.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a password reminder or a signup: the fields start over.
		if (LetsConstant.mSIGN_UP_SUCCESS && edEmail != null) {
			LetsConstant.mSIGN_UP_SUCCESS = false;
			edEmail.setText(myPreference.getEmail());
			edPassword.setText("");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		onTwitterCallback(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLogin)) {
			login();
		} else if (v.equals(tvForgotPassword)) {
			hideKeyboard();
			Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
			intent.putExtra("email", edEmail.getText().toString().trim());
			startActivity(intent);
		} else if (v.equals(btnSignup)) {
			hideKeyboard();
			Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
			intent.putExtra("fromWhere", "login");
			startActivity(intent);
		} else if (v.equals(tvTermsOfService)) {
			Intent intent = new Intent(LoginActivity.this, TermsAndConditionsActivity.class);
			intent.putExtra("fromWhere", "tos");
			startActivity(intent);
		} else if (v.equals(btnFacebook)) {
			if (isConnected())
				new Facebook_Login_class().login(LoginActivity.this);
		} else if (v.equals(btnTwitter)) {
			if (isConnected())
				loginWithTwitter();
		}
	}

	/** Email login: both fields must be filled; Login_Service posts login.php. */
	private void login() {
		hideKeyboard();
		String email = edEmail.getText().toString().trim();
		String password = edPassword.getText().toString();
		if (email.length() == 0 || password.length() == 0) {
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_fields),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (isConnected()) {
			disableUserInteraction();
			new Login_Service(LoginActivity.this, loginListener).execute(email, password);
		}
	}

	private Login_Service.GetNotification loginListener = new Login_Service.GetNotification() {
		@Override
		public void setNotification(String response) {
			enableUserInteraction();
			if ("login_success".equals(response)) {
				openChatApplication();
			} else if (response == null || response.equals("internet_connection_error")) {
				showConnectionError();
			} else {
				// The server's error text, e.g. a wrong password
				Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Called by Facebook_Login_class with the Facebook profile; asks check-social-info.php
	 * whether the account exists.
	 */
	public void callBackFromSocialMedia(String firstName, String lastName, String gender,
			String dob, String email, String imagePath, String socialId, String socialType) {
		if (!isConnected())
			return;
		disableUserInteraction();
		new SocialMediaUserCheckOnWeb(LoginActivity.this, socialListener).execute(socialId,
				socialType, firstName, lastName, gender, dob, email, imagePath);
	}

	/**
	 * "already_reg": logged in (the answer is saved like a login); "new_reg@#..." carries the
	 * execute arguments in order: social id, social type, first name, last name, gender, date of
	 * birth, email, picture; the signup form opens with them.
	 */
	private Login_Service.GetNotification socialListener = new Login_Service.GetNotification() {
		@Override
		public void setNotification(String response) {
			enableUserInteraction();
			if (response == null || response.equals("internet_connection_error")) {
				showConnectionError();
			} else if (response.equals("already_reg")) {
				openChatApplication();
			} else if (response.startsWith("new_reg")) {
				String[] data = response.split("@#", -1);
				Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
				intent.putExtra("fromWhere", "social_media");
				intent.putExtra("social_id", data[1]);
				intent.putExtra("socialType", data[2]);
				intent.putExtra("fname", data[3]);
				intent.putExtra("lname", data[4]);
				intent.putExtra("gender", data[5]);
				intent.putExtra("dateformat", data[6]);
				intent.putExtra("email", data[7]);
				intent.putExtra("img_local_path", data[8]);
				startActivity(intent);
			}
		}
	};

	/**
	 * A Twitter account signed in before is used again; otherwise the browser asks Twitter and
	 * comes back through onTwitterCallback.
	 */
	private void loginWithTwitter() {
		TwitterSession session = new TwitterSession(LoginActivity.this);
		if (session.getAccessToken() != null && session.getUserID() != null
				&& session.getUserID().length() > 0) {
			getTwitterUser(Long.parseLong(session.getUserID()));
			return;
		}
		disableUserInteraction();
		new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					mTwitter = new TwitterFactory().getInstance();
					mTwitter.setOAuthConsumer(LetsConstant.TWITTER_CONSUMER_KEY, LetsConstant.TWITTER_CONSUMER_SECRET);
					mRequestToken = mTwitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					message.obj = mRequestToken.getAuthenticationURL();
				} catch (Exception e) {
					e.printStackTrace();
				}
				twitterRequestHandler.sendMessage(message);
			}
		}.start();
	}

	private Handler twitterRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (msg.obj != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.obj.toString())));
			else
				showConnectionError();
		}
	};

	/** The browser's answer: the verifier is exchanged for the access token, kept in TwitterSession. */
	private void onTwitterCallback(Intent intent) {
		Uri uri = intent != null ? intent.getData() : null;
		if (uri == null || !uri.toString().startsWith(TWITTER_CALLBACK_URL))
			return;
		final String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier == null || mTwitter == null || mRequestToken == null) {
			Toast.makeText(LoginActivity.this, "Authentication with Twitter cancelled!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		disableUserInteraction();
		new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					new TwitterSession(LoginActivity.this).storeAccessToken(accessToken,
							accessToken.getScreenName(), String.valueOf(accessToken.getUserId()));
					message.obj = accessToken.getUserId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRequestToken = null;
				twitterAccessHandler.sendMessage(message);
			}
		}.start();
	}

	private Handler twitterAccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (msg.obj != null)
				getTwitterUser((Long) msg.obj);
			else
				showConnectionError();
		}
	};

	/**
	 * TwitterMethods reads the Twitter profile, posts signup.php and opens ChatApplication. It is
	 * made here so that its answer comes back on this thread; the requests run on their own.
	 */
	private void getTwitterUser(final long twitterUserId) {
		final TwitterMethods twitterMethods = new TwitterMethods(LoginActivity.this);
		new Thread() {
			@Override
			public void run() {
				twitterMethods.getUserInformationFromTwitter(twitterUserId);
			}
		}.start();
	}

	private void openChatApplication() {
		startActivity(new Intent(LoginActivity.this, ChatApplication.class));
		finish();
	}

	private boolean isConnected() {
		if (CheckConnection.getInstance().isConnection(LoginActivity.this))
			return true;
		showConnectionError();
		return false;
	}

	private void showConnectionError() {
		Toast.makeText(LoginActivity.this,
				getResources().getString(R.string.internet_connection_error),
				Toast.LENGTH_SHORT).show();
	}

	private void disableUserInteraction() {
		mProgressDlg = LetsDialog.show(LoginActivity.this,
				getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edEmail.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		enableUserInteraction();
		if (loginFinishBroadcast != null)
			unregisterReceiver(loginFinishBroadcast);
		super.onDestroy();
	}

	/** Sent by SignupActivity once the new account is made. */
	private class LoginFinishBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
