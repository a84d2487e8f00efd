/*
 * Lets a user change their password. The three fields are validated, then the user id, old
 * password and new password are posted on a background thread. The server's JSON reply is reduced
 * to one of three string tokens and passed to a main-thread Handler. The Handler dismisses the
 * progress dialog and then finishes the screen, clears the fields, or shows a connection error.
 * The shared flag LetsConstant.isPause controls whether onResume and onPause broadcast
 * "appForground" or "appBackground". Every path that leaves this screen on purpose clears the flag
 * first, so leaving is not reported as the app going to the background.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.FormFieldEditText;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 *         This class use for user can change their password.
 * 
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener
{
	private Button btnSend;
	private Button btnBack;
	private FormFieldEditText edCurrentPass;
	private FormFieldEditText edNewPass;
	private FormFieldEditText edConfirmNewPass;
	private LetsDialog mProgressDlg;
	private TextView tvtitle;
	private Typeface typeface;
	/**
	 * Read from the "user_id" extra in onCreate. The launching intent must carry extras, otherwise
	 * getExtras() returns null and onCreate throws.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_password);
		edCurrentPass = (FormFieldEditText) findViewById(R.id.currentPassword);
		edNewPass = (FormFieldEditText) findViewById(R.id.newPassword);
		edConfirmNewPass = (FormFieldEditText) findViewById(R.id.reenterPassword);
		btnSend = (Button) findViewById(R.id.btn_done);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvtitle = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		userId = getIntent().getExtras().getString("user_id");
		
		tvtitle.setText("Change Password");
		tvtitle.setTypeface(typeface);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnSend.setText("Send");
		edConfirmNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Pressing the keyboard's send action on the confirm field runs the same
				// validation as the Send button. Returning false lets the default editor handling
				// continue.
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					sendRequestForChangePassword();
				}
				return false;
			}
		});
	}

	/**
	 * @see {@link android.view.View.OnClickListener#onClick(View)}
	 */
	@Override
	public void onClick(View v)
	{
		if(v.equals(btnBack))
		{
			// Clearing the flag before finish means the onPause that follows sends no
			// "appBackground" broadcast.
			LetsConstant.isPause = false;
			finish();
		}
		else if(v.equals(btnSend))
		{
			sendRequestForChangePassword();
		}
	}

	private void sendRequestForChangePassword()
	{
		// Checks run in order: each field non-empty, then new and confirm equal, then new differs
		// from current. All comparisons trim spaces; only the new-versus-current check ignores case.
		if (edCurrentPass.getText().toString().trim().length() > 0) 
		{
			if (edNewPass.getText().toString().trim().length() > 0)
			{
				if (edConfirmNewPass.getText().toString().trim().length() > 0)
				{
					if (edConfirmNewPass.getText().toString().trim().equals(edNewPass.getText().toString().trim()))
					{
						// Because this check ignores case, a current password "Abc" with a new
						// password "abc" is rejected as the same password.
						if (edCurrentPass.getText().toString().trim().equalsIgnoreCase(edNewPass.getText().toString().trim()))
						{
							edNewPass.setText("");
							edConfirmNewPass.setText("");
							edNewPass.requestFocus();
							Toast.makeText(ChangePasswordActivity.this, "Old password and new password should not be same.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Connectivity is checked first, so no request thread or progress
							// dialog is started while offline.
							if (CheckConnection.getInstance().isConnection(ChangePasswordActivity.this))
								changePassword(userId, edCurrentPass.getText().toString().trim(), edNewPass.getText().toString().trim());
							else
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						edNewPass.setText("");
						edConfirmNewPass.setText("");
						edNewPass.requestFocus();
						Toast.makeText(ChangePasswordActivity.this, "Password does not match, Please reenter password", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					edConfirmNewPass.requestFocus();
					Toast.makeText(ChangePasswordActivity.this, "Please re-enter the new password", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				edNewPass.requestFocus();
				Toast.makeText(ChangePasswordActivity.this, "Please enter the new password", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			edCurrentPass.requestFocus();
			Toast.makeText(ChangePasswordActivity.this, "Please enter the current password", Toast.LENGTH_SHORT).show();
		}
	}
	private void disableUserIntraction()
	{
		// Shows the progress dialog that enableUserInteraction dismisses when the handler receives
		// a result.
		mProgressDlg = LetsDialog.show(ChangePasswordActivity.this, getResources().getString(R.string.progressbartitle), true, false, null);
	}

	private void enableUserInteraction()
	{
		// Guards against the dialog never having been shown or already being closed.
		if (mProgressDlg != null && mProgressDlg.isShowing())
		{
			mProgressDlg.dismiss();
		}
	}

	/**
	 * @param userid
	 * @param oldPassword
	 * @param newPassword
	 * This method sends the change password request to the server.
	 */
	private void changePassword(final String userid , final String oldPassword, final String newPassword)
	{
		disableUserIntraction();
		Thread thread = new Thread()
		{
			public void run()
			{
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// A single Message carries one token in obj, either "change_password",
				// "not_change_password" or "internet_connection_error", which mHandler matches by
				// equality.
				Message myMessage = Message.obtain();

				pairs.clear();

				pairs.add(new BasicNameValuePair("userid", userid));
				pairs.add(new BasicNameValuePair("old_password", oldPassword));
				pairs.add(new BasicNameValuePair("new_password", newPassword));

				String url = "https://api.service.example/change-password.php";
				NetworkConnection mNwObj = new NetworkConnection();
				// A reply that is not JSON or lacks "errstr" makes the constructor or getString
				// throw. That exception is caught below and reported as a connection error.
				String response = mNwObj.networkHit(pairs, url);

				try 
				{
					JSONObject jObject = new JSONObject(response);

					if (jObject != null)
					{
						String errorStr = jObject.getString("errstr");

						// Only this exact errstr text counts as a wrong current password. Any
						// other errstr value is reported as a successful change.
						if (errorStr.equals("Sorry! password not match in database!!"))
							myMessage.obj = "not_change_password";
						else
							myMessage.obj = "change_password";	
						mHandler.sendMessage(myMessage);
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					myMessage.obj = "internet_connection_error";
					mHandler.sendMessage(myMessage);
				}

			}
		};
		thread.start();
	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs on the UI
	 * thread and may show toasts and change the fields. It dismisses the dialog before handling
	 * the token.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			enableUserInteraction();
			if (msg.obj.equals("change_password"))
			{
				Toast.makeText(ChangePasswordActivity.this, "Password has been changed successfully.", Toast.LENGTH_SHORT).show();
				// Cleared before finish so leaving after a successful change sends no background
				// broadcast.
				LetsConstant.isPause = false;
				finish();
			}
			else if (msg.obj.equals("not_change_password"))
			{
				// A wrong current password clears all three fields and puts focus back on the
				// current-password field.
				edCurrentPass.setText("");
				edNewPass.setText("");
				edConfirmNewPass.setText("");
				edCurrentPass.requestFocus();
				Toast.makeText(ChangePasswordActivity.this, "Please enter the correct password.", Toast.LENGTH_SHORT).show();
			}
			else if (msg.obj.equals("internet_connection_error"))
			{
				Toast.makeText(ChangePasswordActivity.this, "Connection Error. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is still true here only if the last pause was not a deliberate exit, so the
		// broadcast marks a return to the foreground. The flag is then set true so that the next
		// pause reports the background.
		if(LetsConstant.isPause)
		{
		Intent userCountP = new Intent();
		userCountP.setAction("appForground");
		sendBroadcast(userCountP);	
		}
		LetsConstant.isPause = true;
		
	}
		
	@Override
	protected void onPause() 
	{
		// Sends the background broadcast unless a deliberate exit has just cleared the flag.
		if(LetsConstant.isPause)
		{
		Intent userCountP = new Intent();
		userCountP.setAction("appBackground");
		sendBroadcast(userCountP);			
		}	
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// Clears the flag so that leaving with the system back key is not reported as the app
		// going to the background.
		LetsConstant.isPause =false;
		super.onBackPressed();
	}
}
