/*
 * Shows one phone book contact and lets the user invite them by SMS or email. onCreate runs three
 * steps in order: setUpAllViews reads the extras into fields, readContactDetails fills
 * phoneNumbers and emailIds from the contacts provider, and setDataOnView draws the photo and one
 * tappable row per entry. The invite button and the rows all end in sendSmsInvitation or
 * sendEmailInvitation, which start another app. The shared static LetsConstant.isPause decides
 * whether a pause or resume is broadcast as the app going to background or foreground, and every
 * in-app exit clears it first.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;
import com.dratemex.urlToimage.ImageLoader_RoundCorner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile of a phone book contact who is not on Let's yet. The extras "contactId", "name" and
 * "imgUri" (the contact's PHOTO_ID, or an http address) come from the phone contact list; the
 * numbers and emails are read from ContactsContract. The contact can be invited by SMS or email;
 * a contact with several email addresses gets a dialog to choose one (dialog_multiple_email).
 */
public class MobileContactProfileActivity extends Activity implements OnClickListener {

	private TextView tvName, tvTitle;
	private ImageView userImg;
	private Button btnBack, btnDone, btnInvite;
	private LinearLayout llContainer;
	private LayoutInflater layoutInflater;
	private Typeface typeface;
	private String contactId, name, imageUri;
	/**
	 * Filled once by readContactDetails with trimmed, non-empty, distinct values in cursor order;
	 * row order, the joined SMS recipients and the email dialog all follow this order.
	 */
	private final List<String> phoneNumbers = new ArrayList<String>();
	private final List<String> emailIds = new ArrayList<String>();
	/**
	 * Held in a field so the email buttons and the cancel button created in inviteByEmail can
	 * dismiss the same dialog.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_contacts_profile);
		setUpAllViews();
		readContactDetails();
		setDataOnView();
	}

	private void setUpAllViews() {
		tvName = (TextView) findViewById(R.id.name);
		tvTitle = (TextView) findViewById(R.id.title);
		userImg = (ImageView) findViewById(R.id.profileImg);
		llContainer = (LinearLayout) findViewById(R.id.llPhone);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnInvite = (Button) findViewById(R.id.btnInviteLets);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		Bundle bundle = getIntent().getExtras();
		// Null without extras; readContactDetails and loadContactPhoto then return early, so the
		// screen shows only the name.
		contactId = bundle == null ? null : bundle.getString("contactId");
		// Defaults to an empty string so the startsWith check below can't fail on a missing name.
		name = bundle == null || bundle.getString("name") == null ? "" : bundle.getString("name").trim();
		// The contact list marks names that don't start with a letter with a leading '~' for
		// sorting; it is not part of the name.
		if (name.startsWith("~")) {
			// For example "~ 24h Pizza" becomes "24h Pizza"; the trim drops the space left after
			// the marker.
			name = name.substring(1).trim();
		}
		// An empty default sends setDataOnView down the contact photo path instead of the web
		// path.
		imageUri = bundle == null || bundle.getString("imgUri") == null ? "" : bundle.getString("imgUri");

		tvTitle.setText(getResources().getString(R.string.contact));
		tvTitle.setTypeface(typeface);
		btnDone.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
	}

	/**
	 * Collects every distinct number and email address stored for the contact.
	 */
	private void readContactDetails() {
		// With no id nothing is queried, both lists stay empty and setDataOnView disables the
		// invite button.
		if (contactId == null || contactId.length() == 0) {
			return;
		}
		ContentResolver cr = getContentResolver();
		Cursor phones = null;
		try {
			phones = cr.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			if (phones != null) {
				while (phones.moveToNext()) {
					String number = phones.getString(0);
					// Duplicates are compared after trimming, so " 555 1234" and "555 1234" give
					// one row, but "+1 555 1234" and "555 1234" give two.
					if (number != null && number.trim().length() > 0 && !phoneNumbers.contains(number.trim())) {
						phoneNumbers.add(number.trim());
					}
				}
			}
		} catch (Exception e) {
			// A failing phone query keeps the numbers read so far, and the email query below still
			// runs.
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		Cursor emails = null;
		try {
			// Email.DATA1 is the column that holds the address itself.
			emails = cr.query(Email.CONTENT_URI, new String[] { Email.DATA1 }, Email.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			if (emails != null) {
				while (emails.moveToNext()) {
					String email = emails.getString(0);
					if (email != null && email.trim().length() > 0 && !emailIds.contains(email.trim())) {
						emailIds.add(email.trim());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (emails != null) {
				emails.close();
			}
		}
	}

	private void setDataOnView() {
		tvName.setText(name);
		// Only an http or https value is treated as a web picture; anything else, including the
		// empty default, is passed on as a photo id.
		if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
			userImg.setBackgroundResource(0);
			new ImageLoader_RoundCorner(this).DisplayBanner(imageUri, userImg, 150, 150);
		} else {
			// When no photo is found the view keeps its layout background as the placeholder.
			Bitmap bitmap = loadContactPhoto(contactId, imageUri);
			if (bitmap != null) {
				userImg.setBackgroundResource(0);
				userImg.setImageBitmap(bitmap);
			}
		}

		// Numbers are added before emails, so the phone rows always come first in the list.
		for (String number : phoneNumbers) {
			addRow(getResources().getString(R.string.user_mobileNo), number, "sms");
		}
		for (String email : emailIds) {
			addRow(getResources().getString(R.string.user_email), email, "email");
		}
		// The last row gets the bottom background, as on the other profile screens.
		View lastView = llContainer.getChildAt(llContainer.getChildCount() - 1);
		if (lastView != null) {
			lastView.setBackgroundResource(R.drawable.bgbottom);
		}
		// Nothing to invite with; onClick's toast branch is then kept only as a fallback.
		if (phoneNumbers.size() == 0 && emailIds.size() == 0) {
			btnInvite.setEnabled(false);
		}
	}

	/**
	 * One row per number or address; tapping it sends the invitation to just that one.
	 */
	private void addRow(String title, final String value, final String type) {
		View view = layoutInflater.inflate(R.layout.view_mobile_list_row, null, false);
		TextView tvTitleRow = (TextView) view.findViewById(R.id.tvPhone);
		TextView tvValue = (TextView) view.findViewById(R.id.tvPhoneValue);
		tvTitleRow.setText(title);
		tvValue.setText(value);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than "sms" is treated as email.
				if (type.equals("sms")) {
					sendSmsInvitation(value);
				} else {
					sendEmailInvitation(value);
				}
			}
		});
		llContainer.addView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			// Cleared before finishing so the coming onPause doesn't report the app as going to
			// the background.
			LetsConstant.isPause = false;
			finish();
		} else if (v.equals(btnInvite)) {
			// Both kinds present: the user chooses; otherwise the only kind available is used,
			// with every number receiving the SMS at once.
			if (phoneNumbers.size() > 0 && emailIds.size() > 0) {
				chooseInvitationType();
			} else if (phoneNumbers.size() > 0) {
				sendSmsInvitation(joinNumbers());
			} else if (emailIds.size() > 0) {
				inviteByEmail();
			} else {
				Toast.makeText(this, "This contact has no number or email address", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void chooseInvitationType() {
		// Uses the hosting parent activity when there is one, so the dialog is attached to the
		// parent's window.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent() == null ? this : getParent());
		alertDialog.setTitle(getResources().getString(R.string.invite_friends));
		alertDialog.setItems(new CharSequence[] { getResources().getString(R.string.message_sms),
				getResources().getString(R.string.message_email) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Index 0 is the SMS item, matching the order of the items array above.
				if (which == 0) {
					sendSmsInvitation(joinNumbers());
				} else {
					inviteByEmail();
				}
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Numbers are joined with commas, the form the messaging app takes for several recipients.
	 */
	private String joinNumbers() {
		StringBuilder no = new StringBuilder();
		// For example, ["555-1", "555-2"] gives "555-1,555-2"; a single number gives it unchanged
		// and an empty list gives "".
		for (int i = 0; i < phoneNumbers.size(); i++) {
			if (i > 0) {
				no.append(",");
			}
			no.append(phoneNumbers.get(i));
		}
		return no.toString();
	}

	/**
	 * A single address is used at once; several are offered in the email dialog.
	 */
	private void inviteByEmail() {
		// One address needs no choice, so the dialog is skipped.
		if (emailIds.size() == 1) {
			sendEmailInvitation(emailIds.get(0));
			return;
		}
		// A new dialog is built on every call, with one button per address in list order.
		dialog = new Dialog(getParent() == null ? this : getParent(), R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.dialog_multiple_email);
		dialog.setCancelable(true);
		LinearLayout llEmail = (LinearLayout) dialog.findViewById(R.id.llEmail);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		for (final String email : emailIds) {
			View view = layoutInflater.inflate(R.layout.email_button, null, false);
			Button btnEmail = (Button) view.findViewById(R.id.btnEmail);
			btnEmail.setText(email);
			btnEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the chooser starts so the dialog isn't left open when the
					// user returns.
					dialog.dismiss();
					sendEmailInvitation(email);
				}
			});
			llEmail.addView(view);
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void sendSmsInvitation(String numbers) {
		try {
			// Disarmed so leaving for the messaging app is not broadcast as "appBackground", and
			// onResume on return sends no "appForground" before arming the flag again.
			LetsConstant.isPause = false;
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			// The numbers go both in the sms: address and in the "address" extra, since messaging
			// apps may read either one.
			sendIntent.setData(Uri.parse("sms:" + numbers));
			sendIntent.putExtra("address", numbers);
			sendIntent.putExtra("sms_body", getResources().getString(R.string.message));
			sendIntent.putExtra("exit_on_sent", true);
			startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "No messaging application found", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendEmailInvitation(String email) {
		try {
			// Same disarming as for SMS, so switching to the mail app is not reported as the app
			// going to the background.
			LetsConstant.isPause = false;
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Let's invitation");
			emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_text));
			// The chooser lets the user pick among several mail apps instead of failing or
			// silently using one.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "No email application found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The contact's own photo stream is tried first; only when it has none is the Data row for
	 * photoId read. Returns null when there is no photo or the ids are not numeric.
	 */
	private Bitmap loadContactPhoto(String id, String photoId) {
		// Without a contact id there is no contact to look up, so no photo.
		if (id == null || id.length() == 0) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			ContentResolver cr = getContentResolver();
			// A non-numeric id makes parseLong throw, which the catch below turns into a null
			// result.
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
			InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			} else if (photoId != null && photoId.length() > 0) {
				// photoId is used as the row id in the Data table, whose Photo.PHOTO column holds
				// the image bytes.
				Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, Long.parseLong(photoId));
				Cursor c = cr.query(photoUri, new String[] { CommonDataKinds.Photo.PHOTO }, null, null, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							byte[] photoBytes = c.getBlob(0);
							if (photoBytes != null) {
								// Missing or undecodable bytes leave bitmap null, so the caller
								// keeps the placeholder.
								bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
							}
						}
					} finally {
						c.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "appForground" only when the app itself comes back, then the flag is armed again.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcast only when no in-app exit cleared the flag first.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	@Override
	public void onBackPressed() {
		// Disarmed so going back inside the app isn't broadcast as the app going to the
		// background.
		LetsConstant.isPause = false;
		super.onBackPressed();
	}
}
