/*
 * Lets a user request their login details by email. The address field is prefilled from the
 * "email" intent extra, and either the submit button or the keyboard's send action validates it
 * and starts ForgotPassword_Service. A progress dialog is shown while the request runs, and
 * gmListener closes it when the service reports back. A response of "success" shows a confirmation
 * dialog whose OK returns to LoginActivity; any other text shows a user-not-found toast, and null
 * shows a connection-error toast.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.utility.LetsDialog;
import com.dratemex.webservice.ForgotPassword_Service;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

	private Button btn_back, btn_submit;
	private EditText ed_email;
	private LetsDialog mProgressDlg;
	private Typeface typeface;
	private TextView forgotPasswordTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		btn_back = (Button) findViewById(R.id.btnBack);
		btn_submit = (Button) findViewById(R.id.btn_done);
		ed_email = (EditText) findViewById(R.id.forgot_pass_email);
		forgotPasswordTitle = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");
		btn_submit.setText(getResources().getString(R.string.submit));
		forgotPasswordTitle
		.setText(getResources().getString(R.string.forgot_pass));
		// getExtras() must return a bundle, so the launching intent has to carry extras.
		ed_email.setText(getIntent().getExtras().getString("email"));
		forgotPasswordTitle.setTypeface(typeface);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ed_email.requestFocus();
		ed_email
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The send key does the same as submit but leaves the keyboard open; returning
				// false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendRequestForPassword();

				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_back)) {
			hideKeyboard();
			finish();
		} else if (v.equals(btn_submit)) {
			hideKeyboard();
			sendRequestForPassword();

		}
	}

	private void sendRequestForPassword() {
		String email = ed_email.getText().toString();
		// The pattern requires a local part of letters, digits, '.', '_' or '-', then '@', and a
		// domain of one or more dot-separated labels of letters, digits or '-', with at least
		// one dot.
		if (email.length() > 0
				&& email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
			// The network is checked only after the format passes, so a malformed address gets the
			// email toast even when offline.
			if (CheckConnection.getInstance().isConnection(
					ForgotPasswordActivity.this)) {
				// Must come before execute, because gmListener calls enableUserInteraction, which
				// expects mProgressDlg to exist.
				disableUserIntraction();
				new ForgotPassword_Service(gmListener).execute(ed_email
						.getText().toString());

			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.internet_connection_error),
								Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_correct_email),
					Toast.LENGTH_SHORT).show();
		}
	}

	private ForgotPassword_Service.ForgotPasswordNotification gmListener = new ForgotPassword_Service.ForgotPasswordNotification() {

		@Override
		public void setNotification(String response) {
			enableUserInteraction();
			if (response != null) {
				// The comparison is exact and case-sensitive; any other non-null text is reported
				// as an unknown user.
				if (response.equals("success")) {
					forgotPasswordAlertDialog();
				} else {
					Toast.makeText(ForgotPasswordActivity.this,
							"User not found", Toast.LENGTH_SHORT).show();
				}

			} else {
				// A null response is treated as a network failure.
				Toast.makeText(ForgotPasswordActivity.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void forgotPasswordAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Email Verification");
		alertDialog.setMessage("An email has been sent"
				+ " with your log in details.");
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ForgotPasswordActivity.this,
						LoginActivity.class);
				// If a LoginActivity is already in the task, CLEAR_TOP finishes the activities
				// above it before it is shown.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				LetsConstant.mSIGN_UP_SUCCESS = true;
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root layout forgetpassword before the activity is torn
		// down.
		ViewGroup view = (ViewGroup) findViewById(R.id.forgetpassword);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
		super.onDestroy();
	}

	/**
	 * disable the user interaction on the application
	 */
	private void disableUserIntraction() {
		mProgressDlg = LetsDialog.show(this, getResources().getString(
				R.string.progressbartitle), true, false, null);

	}

	/**
	 * enable the user interaction on the application
	 */
	public void enableUserInteraction() {
		// mProgressDlg is set only by disableUserIntraction, and in this class the service is
		// started only right after that call, so the dialog exists when the listener reaches here.
		if (mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the email field's window token; flags of 0 hide the keyboard however it was shown.
		imm.hideSoftInputFromWindow(ed_email
				.getWindowToken(), 0);
	}

}
