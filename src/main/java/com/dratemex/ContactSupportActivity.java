/*
 * Lets the user send a support message: the typed problem, followed by OS, device and app version
 * details, is posted in the background with the user id, and the screen closes on a success code.
 * The Send button and the keyboard's send action both go through sendContactSupportRequest, which
 * checks for text and a connection, shows a progress dialog and starts Contect_Support; its
 * onPostExecute dismisses that dialog through enableUserInteraction. The shared
 * LetsConstant.isPause flag is cleared before in-app navigation so onPause skips the
 * "appBackground" broadcast, and onResume only broadcasts "appForground" when the flag was left
 * set.
 */
package com.dratemex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.networkhit.CheckConnection;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.parser.Lets_Parser;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactSupportActivity extends Activity implements View.OnClickListener
{

	private RelativeLayout	faqRelativeLayoout;
	private EditText		problemEditText;
	private Button			back, done;
	private TextView		title;
	private Typeface		typeface;
	private LetsPreference	myPreference;
	private LetsDialog		mProgressDlg;

	/**
	 * Cancel callback for the progress dialog; it takes no action, so cancelling the dialog does
	 * not stop a running request.
	 */
	final DialogInterface.OnCancelListener	listener	= new DialogInterface.OnCancelListener()
										{
											public void onCancel(DialogInterface dialog)
											{

											}
										};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_support_activity);

		faqRelativeLayoout = (RelativeLayout) findViewById(R.id.checkFaq);
		problemEditText = (EditText) findViewById(R.id.problemEditText);
		back = (Button) findViewById(R.id.btnBack);
		done = (Button) findViewById(R.id.btn_done);
		title = (TextView) findViewById(R.id.title);

		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		myPreference = new LetsPreference(this);

		title.setText(getResources().getString(R.string.contact_support));
		title.setTypeface(typeface);

		done.setText(getResources().getString(R.string.send));

		faqRelativeLayoout.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setOnClickListener(this);

		problemEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The keyboard's send action takes the same path as the Send button, including its
				// empty-text and connection checks.
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					sendContactSupportRequest();
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (LetsConstant.isPause)
		{
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		// Set again for the next pause; in-app navigation clears it first so that pause is not
		// broadcast as going to the background.
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (LetsConstant.isPause)
		{
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(back))
		{
			// Cleared before finishing so the coming onPause sends no "appBackground" broadcast.
			LetsConstant.isPause = false;
			finish();
		}
		else if (v.equals(done))
		{
			sendContactSupportRequest();
		}
		else if (v.equals(faqRelativeLayoout))
		{
			LetsConstant.isPause = false;
			Intent intent = new Intent(this, TermsAndConditionsActivity.class);
			intent.putExtra("fromWhere", "faq");
			startActivity(intent);
		}
	}

	private void sendContactSupportRequest()
	{
		// Only text that is non-blank after trimming is sent, though the untrimmed text goes into
		// the request; whitespace-only input just shows a toast.
		if (problemEditText.getText().toString().trim().length() > 0)
		{
			if (CheckConnection.getInstance().isConnection(this))
			{
				String info = deviceInformation();
				disableUserIntraction();
				// The body joins the text, two breaks and the device info, whose entries each
				// start with a break, so "Hi" becomes "Hi<br/><br/><br/>VERSION.RELEASE: ..."; the
				// user id is the first task argument.
				new Contect_Support().execute(myPreference.getUserId(), problemEditText.getText().toString() + "<br/>" + "<br/>" + info);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "Please enter your problem", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a break-separated list of OS, device and app version fields; if any step throws, such
	 * as the package lookup, the result is an empty string because deviceInfo is only assigned at
	 * the end.
	 */
	private String deviceInformation()
	{
		String deviceInfo = "";
		StringBuffer buf;
		try
		{
			buf = new StringBuffer();
			buf.append("<br/>VERSION.RELEASE: " + Build.VERSION.RELEASE);
			buf.append("<br/>VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
			buf.append("<br/>BRAND: " + Build.BRAND);
			buf.append("<br/>DEVICE: " + Build.DEVICE);
			// General Device details.
			buf.append("<br/>MANUFACTURER: " + Build.MANUFACTURER);
			String pkg = getPackageName();
			String mVersionNumber = getPackageManager().getPackageInfo(pkg, 0).versionName;
			buf.append("<br/>Appversion: " + mVersionNumber);
			deviceInfo = buf.toString();
		}
		catch (Exception e)
		{
		}
		return deviceInfo;
	}

	private void disableUserIntraction()
	{
		// Kept in mProgressDlg so enableUserInteraction can dismiss it when the task finishes.
		mProgressDlg = LetsDialog.show(this, getResources().getString(R.string.progressbartitle), true, false, listener);
	}

	public void enableUserInteraction()
	{
		// Does nothing if no dialog was created or it is already closed.
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}

	@Override
	public void onBackPressed()
	{
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	/**
	 * Posts user_id and text to the contact support endpoint and reduces the reply to "success" or
	 * "internet_connection_error" for onPostExecute.
	 */
	private class Contect_Support extends AsyncTask<String, Void, String>
	{
		private List<NameValuePair>	pairs;
		private int					errorcode;

		@Override
		protected String doInBackground(String... Urls)
		{
			String response = "internet_connection_error";
			try
			{
				pairs.clear();
				pairs.add(new BasicNameValuePair("user_id", Urls[0]));
				pairs.add(new BasicNameValuePair("text", Urls[1]));
				response = new NetworkConnection().networkHit(pairs, "https://api.example/contact_support.php");
				// A null reply is returned unchanged; onPostExecute treats it like any other
				// non-success result.
				if (response != null)
				{
					Log.e("response", response);
					Lets_Parser lets_Parser = new Lets_Parser();
					errorcode = lets_Parser.getErrorCode(response);
					// Only an error code of 1 from the parser counts as success; any other code is
					// reported as a connection error.
					if (errorcode == 1)
					{
						response = "success";
					}
					else
					{
						response = "internet_connection_error";
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				response = "internet_connection_error";
			}
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, which needs this list to exist before
			// it clears and fills it.
			pairs = new ArrayList<NameValuePair>();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The dialog is dismissed first so it is gone whichever message follows.
			enableUserInteraction();
			if (result != null && result.equalsIgnoreCase("success"))
			{
				Toast.makeText(ContactSupportActivity.this, "Email has been successfully send.", Toast.LENGTH_SHORT).show();
				// Cleared so finishing after a successful send is not broadcast as the app going
				// to the background.
				LetsConstant.isPause = false;
				ContactSupportActivity.this.finish();
			}
			else
			{
				Toast.makeText(ContactSupportActivity.this, getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
