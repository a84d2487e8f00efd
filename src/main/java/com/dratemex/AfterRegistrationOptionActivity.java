/*
 * Shown after registration with three choices, and every path that leaves it starts
 * ChatApplication with "comefrom" set to "signup" and finishes this screen. The tutorial choice
 * also starts TutorialActivity right after the chat screen. The add-information choice opens
 * AddOtherInformation for a result and moves on to chat only when that form reports RESULT_OK.
 * Back is disabled, so one of these options is the only way out.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratemex.tutorial.TutorialActivity;

public class AfterRegistrationOptionActivity extends Activity implements
		View.OnClickListener {

	private Button btnBack, btnDone;
	private Button btnStartLets, btnCheckTutorial, btnAddInfo;
	private TextView title;
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterreg_option);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnStartLets = (Button) findViewById(R.id.startLets);
		btnCheckTutorial = (Button) findViewById(R.id.checkTutorial);
		btnAddInfo = (Button) findViewById(R.id.addAddInfo);
		title = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");

		title.setText("Let's Options");
		title.setTypeface(typeface);
		// The shared header's back and done buttons are hidden; only the three option buttons act
		// here.
		btnBack.setVisibility(View.GONE);
		btnDone.setVisibility(View.GONE);
		btnAddInfo.setOnClickListener(this);
		btnCheckTutorial.setOnClickListener(this);
		btnStartLets.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		return;

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnCheckTutorial)) {
			// The chat screen is started before the tutorial, so the tutorial opens over it once
			// this screen is finished.
			Intent intent = new Intent(AfterRegistrationOptionActivity.this,
					ChatApplication.class);
			intent.putExtra("comefrom", "signup");
			startActivity(intent);
			Intent intent1 = new Intent(AfterRegistrationOptionActivity.this,
					TutorialActivity.class);
			startActivity(intent1);
			finish();
		} else if (v.equals(btnAddInfo)) {
			Intent intent1 = new Intent(AfterRegistrationOptionActivity.this,
					AddOtherInformation.class);
			// Request code 100 is the value onActivityResult checks to recognise this form's
			// reply.
			startActivityForResult(intent1, 100);
		} else if (v.equals(btnStartLets)) {
			Intent intent = new Intent(AfterRegistrationOptionActivity.this,
					ChatApplication.class);
			intent.putExtra("comefrom", "signup");
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful submit returns RESULT_OK; leaving the form with its back button gives
		// RESULT_CANCELED, so the user stays here to pick again.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Intent intent = new Intent(AfterRegistrationOptionActivity.this,
					ChatApplication.class);
			intent.putExtra("comefrom", "signup");
			startActivity(intent);
			finish();
		}

	}

}
