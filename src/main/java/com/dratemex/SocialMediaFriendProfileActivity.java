/*
 * Shows the profile of a friend from Twitter, Facebook or LinkedIn, built entirely from the
 * launching Intent's extras, and lets the user send that friend an invitation message. The invite
 * button leads through a confirmation alert to an editable message dialog, which shows a progress
 * dialog and starts a background thread for the chosen network. Each thread reports back through a
 * Handler bound to the main thread; the handler dismisses the progress dialog and shows a success
 * dialog or an error toast. The static flags in LetsConstant are shared with other screens to
 * decide when app foreground and background broadcasts are sent.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.chatting.NetworkConnection;
import com.dratemex.constant.LetsConstant;
import com.dratemex.linkedin.LinkedInApp;
import com.dratemex.preference.LetsPreference;
import com.dratemex.urlToimage.ImageLoader_RoundCorner;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SocialMediaFriendProfileActivity extends Activity implements
		OnClickListener {
	private TextView tvName, tvTitle;
	private ImageView userImg;
	private Button btnBack, btnDone, btnInvite;
	private LinearLayout llContainer;
	private LayoutInflater layoutInflater;
	private Typeface typeface;
	/**
	 * Filled once from the Intent extras in setUpAllViews; every field except imageUri may be null
	 * when its extra is absent, and setDataOnView skips the row for a null field.
	 */
	private String name, dob, location, gender, imageUri, uid, status,
			fromWhere, aboutMe;
	private ImageLoader_RoundCorner imageLoader;
	/**
	 * Created by disableUserIntraction just before a send thread starts and dismissed by
	 * enableUserInteraction when that thread's handler runs.
	 */
	private LetsDialog mProgressDlg;
	/**
	 * Only the LinkedIn thread posts here: "send_invitation" when LinkedIn took the message, shown
	 * in the success dialog, and "not_send" when it refused it, which only dismisses the progress
	 * dialog.
	 */
	private final Handler mhandler = new Handler() {
		// Runs on the main thread because the Handler is created during activity construction, so
		// the dialogs below may touch views.
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (!msg.obj.toString().equals("not_send"))
				statusUpdateDialog();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_contacts_profile);
		// Must run before initialiseVariables, which calls equals on fromWhere read here; the
		// "from" extra therefore has to be present or that call throws.
		setUpAllViews();
		initialiseVariables();
		setDataOnView();

	}

	private void initialiseVariables() {
		// Any value other than the three known ones leaves the layout's default title text.
		if (fromWhere.equals("twitter"))
			tvTitle.setText("Twitter Friend");
		else if (fromWhere.equals("facebook"))
			tvTitle.setText("Facebook Friend");
		else if (fromWhere.equals("linkedin"))
			tvTitle.setText("Linkedin Friend");
		tvTitle.setTypeface(typeface);

		btnBack.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		// The shared layout's done button has no use on this screen.
		btnDone.setVisibility(View.GONE);

	}

	private void setUpAllViews() {
		tvName = (TextView) findViewById(R.id.name);
		tvTitle = (TextView) findViewById(R.id.title);
		userImg = (ImageView) findViewById(R.id.profileImg);
		llContainer = (LinearLayout) findViewById(R.id.llPhone);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnInvite = (Button) findViewById(R.id.btnInviteLets);
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		name = getIntent().getExtras().getString("name");
		dob = getIntent().getExtras().getString("dob");
		uid = getIntent().getExtras().getString("uid");
		gender = getIntent().getExtras().getString("gender");
		aboutMe = getIntent().getExtras().getString("aboutMe");
		location = getIntent().getExtras().getString("location");
		// A missing image URI becomes an empty string rather than null before it reaches the image
		// loader.
		imageUri = (getIntent().getExtras().getString("imgUri") == null) ? ""
				: getIntent().getExtras().getString("imgUri");
		status = getIntent().getExtras().getString("status");
		fromWhere = getIntent().getExtras().getString("from");
		imageLoader = new ImageLoader_RoundCorner(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPause is cleared only when this screen is left through back, so a foreground broadcast
		// is sent only when the app returns from outside rather than from another in-app screen.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		// Set again so that a later pause, unless a back press clears it first, is reported as
		// going to the background.
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LetsConstant.isChatFront = false;
		// After a back press isPause is false, so leaving this screen that way sends no background
		// broadcast.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sets a shared static flag each time the activity stops.
		LetsConstant.isStatus = true;
	}

	private void setDataOnView() {
		tvName.setText(name);
		userImg.setBackgroundResource(0);
		imageLoader.DisplayBanner(imageUri, userImg, 150, 150);
		// Each present field adds one inflated label/value row to llContainer, in this fixed
		// order: status, age, gender, location, about me.
		if (status != null) {
			View view = layoutInflater.inflate(R.layout.view_mobile_list_row,
					null, false);
			TextView title = (TextView) view.findViewById(R.id.tvPhone);
			TextView time = (TextView) view.findViewById(R.id.tvPhoneValue);
			title.setText(getResources().getString(R.string.Status));
			time.setText(status);
			llContainer.addView(view);
		}
		if (dob != null) {
			// dob is read as month/day/year, so "07/15/1990" calls calculateMyAge(1990, 7, 15);
			// any other number of parts adds no age row, and non-numeric parts make parseInt
			// throw.
			String dobArray[] = dob.split("/");
			if (dobArray.length == 3) {
				View view = layoutInflater.inflate(
						R.layout.view_mobile_list_row, null, false);
				TextView title = (TextView) view.findViewById(R.id.tvPhone);
				TextView time = (TextView) view
						.findViewById(R.id.tvPhoneValue);
				title.setText(getResources().getString(R.string.age));
				time.setText(calculateMyAge(Integer.parseInt(dobArray[2]),
						Integer.parseInt(dobArray[0]),
						Integer.parseInt(dobArray[1]))
						+ " Years");
				llContainer.addView(view);
			}
		}
		if (gender != null) {
			View view = layoutInflater.inflate(R.layout.view_mobile_list_row,
					null, false);
			TextView title = (TextView) view.findViewById(R.id.tvPhone);
			TextView time = (TextView) view.findViewById(R.id.tvPhoneValue);
			title.setText(getResources().getString(R.string.user_sex));
			time.setText(gender);
			llContainer.addView(view);
		}
		if (location != null) {
			View view = layoutInflater.inflate(R.layout.view_mobile_list_row,
					null, false);
			TextView title = (TextView) view.findViewById(R.id.tvPhone);
			TextView time = (TextView) view.findViewById(R.id.tvPhoneValue);
			title.setText(getResources().getString(R.string.location));
			time.setText(location);
			llContainer.addView(view);
		}
		// Unlike the other fields, an empty about-me string also adds no row.
		if (aboutMe != null && aboutMe.length() > 0) {
			View view = layoutInflater.inflate(R.layout.view_mobile_list_row,
					null, false);
			TextView title = (TextView) view.findViewById(R.id.tvPhone);
			TextView time = (TextView) view.findViewById(R.id.tvPhoneValue);
			title.setText(getResources().getString(R.string.abt_me));
			time.setText(aboutMe);
			llContainer.addView(view);

		}
		// Only the last row gets the bottom-edge background; with no children getChildAt(-1)
		// returns null and nothing changes.
		View lastView = llContainer
				.getChildAt(llContainer.getChildCount() - 1);
		if (lastView != null)
			lastView.setBackgroundResource(R.drawable.bgbottom);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			// Clearing the flag tells the following onPause and the next screen's onResume that
			// this is an in-app move, so neither broadcast is sent.
			LetsConstant.isPause = false;
			finish();
		} else if (v.equals(btnInvite)) {
			// The dialog text differs per network; the second argument selects which send path the
			// OK button eventually starts.
			if (fromWhere.equals("twitter"))
				inviteAlert("Let's will send the invitation via direct message to "
						+ tvName.getText().toString()
						+ ". Do you want to continue?", "twitter");
			else if (fromWhere.equals("facebook"))
				inviteAlert("Let's will post the invitation on " + tvName.getText().toString()
						+ "'s wall. Do you want to continue?", "facebook");
			else if (fromWhere.equals("linkedin"))
				inviteAlert(
						"The app will send a direct message to your contact on your Linked In account, Do you want to continue?",
						"linkedin");

		}

	}

	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	/*
	 * Show a confirmation alert before sending the invitation. @msg dialog
	 * message to show
	 */
	private void inviteAlert(String msg, final String from) {
		AlertDialog.Builder alertDialog;
		// When this activity is embedded in a parent activity, the dialog is built on the parent's
		// context.
		if (getParent() == null)
			alertDialog = new AlertDialog.Builder(this);
		else
			alertDialog = new AlertDialog.Builder(getParent());
		alertDialog.setTitle("Let's");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every value other than twitter or facebook, including "linkedin", falls through
				// to the LinkedIn path.
				if (from.equals("twitter"))
					dialogForShowingMessage("twitter");
				else if (from.equals("facebook"))
					dialogForShowingMessage("facebook");
				else
					dialogForShowingMessage("linkedIn");

			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Runs the Twitter request off the main thread and always sends exactly one message to
	 * handler: success_post, not_success_post, or internet_connection_error when anything throws.
	 */
	private void sendInvitationToTwitterFriend(final String messageTwitter) {
		new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("friend_id", uid));
					// The OAuth token and secret come straight from the Intent extras
					// "auth_secret" and "auth".
					nameValuePair.add(new BasicNameValuePair("oauth_token_secret", getIntent()
							.getExtras().getString("auth_secret")));
					nameValuePair.add(new BasicNameValuePair("oauth_token", getIntent()
							.getExtras().getString("auth")));
					nameValuePair.add(new BasicNameValuePair("message", messageTwitter));
					String result = NetworkConnection.networkHit(nameValuePair,
							"https://services.social-invite.example/twitterPost.php");
					// An error_code of 0 in the JSON reply means success; a null or empty reply
					// counts as failure, and a reply without error_code throws and lands in the
					// catch.
					if (result != null && result.length() > 0) {
						JSONObject jObject = new JSONObject(result);
						if (jObject.getInt("error_code") == 0) {
							message.obj = "success_post";
						} else {
							message.obj = "not_success_post";
						}
					} else {
						message.obj = "not_success_post";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = "internet_connection_error";
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Expects year, month (counted from 1) and day in that order; the caller passes the parts of a
	 * dob split as month/day/year. One year is taken off when the birthday lies later in the year
	 * than today. For example, birth month 7 against current month 3 gives notBirthdayYet true,
	 * so a year difference of 30 becomes 29.
	 */
	private int calculateMyAge(int mYear, int mMonth, int mDay) {
		// Calendar months count from 0, hence the minus one; a birthday of 15 July 1990 becomes
		// month index 6.
		Calendar birthdayTime = new GregorianCalendar(mYear, mMonth - 1, mDay);
		Calendar rightNow = new GregorianCalendar();

		int years = rightNow.get(Calendar.YEAR) - birthdayTime.get(Calendar.YEAR);
		// The birthday is still ahead when its month is later than the current one, or the same
		// month with a later day; born 20 March against today 10 March is true, so 30 becomes 29,
		// while born January against March is false.
		boolean notBirthdayYet = birthdayTime.get(Calendar.MONTH) >= rightNow
				.get(Calendar.MONTH)
				&& (birthdayTime.get(Calendar.MONTH) != rightNow.get(Calendar.MONTH) || birthdayTime
						.get(Calendar.DAY_OF_MONTH) > rightNow.get(Calendar.DAY_OF_MONTH));
		if (notBirthdayYet) {
			--years;
		}
		return years;
	}

	private void statusUpdateDialog() {
		// Shared by both handlers as the only success feedback; OK simply closes it.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Invitation Send");
		alertDialog.setMessage("Your invitation has been send successfully.");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();

	}

	private void sendInvitationToLinkedInFriend(final String message) {
		// Both helpers are built on the calling main thread before the worker thread starts and
		// are then used only from that thread.
		final LetsPreference myPreference = new LetsPreference(this);
		final LinkedInApp linkedInApp = new LinkedInApp(this);
		new Thread() {
			@Override
			public void run() {
				boolean sent = linkedInApp.sendMessageInLinkedin(myPreference.getLinkedAccessToken(), uid,
						"Let's Chat App", message);
				Message msg = new Message();
				// The boolean result maps to the two strings that mhandler tests for.
				msg.obj = sent ? "send_invitation" : "not_send";
				mhandler.sendMessage(msg);
			}
		}.start();

	}

	// To block user input with a progress dialog while sending request
	private void disableUserIntraction() {
		// Shows a progress dialog whose title comes from a resource; the reference is kept so the
		// handlers can close it.
		mProgressDlg = LetsDialog.show(this,
				getResources().getString(R.string.progressbartitle), true, false, null);
	}

	// to enable the user interaction
	public void enableUserInteraction() {
		// Guarded so a handler that runs when no dialog is showing does nothing.
		if (mProgressDlg != null && mProgressDlg.isShowing())
			mProgressDlg.dismiss();
	}

	/*
	 * Send invitations to the facebook friends via there id.
	 * 
	 * @messageFb message to send.
	 */
	private void sendInvitationToFriend(final String messageFb) {
		new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("friend_id", uid));
					nameValuePair.add(new BasicNameValuePair("sender_id", getIntent().getExtras()
							.getString("facebook_id")));
					nameValuePair.add(new BasicNameValuePair("accessToken", getIntent().getExtras()
							.getString("access_token")));

					nameValuePair.add(new BasicNameValuePair("message", messageFb));
					String result = NetworkConnection.networkHit(nameValuePair,
							"https://services.social-invite.example/fbwallpost.php");
					if (result != null && result.length() > 0) {
						JSONObject jObject = new JSONObject(result);
						if (jObject.getInt("error_code") == 0) {
							message.obj = "success_post";
						} else {
							message.obj = "not_success_post";
						}
					} else {
						message.obj = "not_success_post";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = "internet_connection_error";
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			enableUserInteraction();
			// Both failure outcomes end in the same connection-error toast, so the user cannot
			// tell a refused post from a network exception.
			if (msg.obj.toString().equals("success_post")) {
				statusUpdateDialog();
			} else if (msg.obj.toString().equals("not_success_post")) {
				Toast.makeText(
						SocialMediaFriendProfileActivity.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						SocialMediaFriendProfileActivity.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/*
	 * Show dialog to enter the message.
	 */
	private void dialogForShowingMessage(final String fromWhere) {
		final Dialog dialog = new Dialog(SocialMediaFriendProfileActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.select_radius_for_busniess);
		// Lets the soft keyboard resize the dialog window so the message box stays visible.
		dialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final EditText edEmail = (EditText) dialog.findViewById(R.id.rangeVal);
		TextView view = (TextView) dialog.findViewById(R.id.textView1);
		LinearLayout searchLayout = (LinearLayout) dialog.findViewById(R.id.searchLayout);
		Button btnSearch = (Button) dialog.findViewById(R.id.searchOk);
		Button cancel = (Button) dialog.findViewById(R.id.searchCancel);
		if (fromWhere.equals("twitter")) {
			// Twitter messages are capped at 140 characters; the filter also applies to the preset
			// text set on the next line.
			edEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			edEmail.setText(getResources().getString(R.string.message_twitter));
		} else
			edEmail.setText(getResources().getString(R.string.message));

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Taps on the dialog's outer search layout close it as well, without sending.
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty message only shows a toast and keeps the dialog open; otherwise the
				// progress dialog appears before the thread starts, so the handler always has one
				// to dismiss.
				if (edEmail.getText().toString().length() > 0) {
					disableUserIntraction();
					if (fromWhere.equals("twitter"))
						sendInvitationToTwitterFriend(edEmail.getText().toString());
					else if (fromWhere.equals("facebook"))
						sendInvitationToFriend(edEmail.getText().toString());
					else
						sendInvitationToLinkedInFriend(edEmail.getText().toString());
					dialog.dismiss();
				} else
					Toast.makeText(
							SocialMediaFriendProfileActivity.this,
							"Please enter message",
							Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();

	}
}
