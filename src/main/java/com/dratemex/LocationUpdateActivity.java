/*
 * Lets the user pick one of three location-sharing options with radio buttons and hands the choice
 * back when Done is pressed. onCreate reads the "fromTab" and "lastOption" extras, runs a GPS
 * check and preselects the last option through setDefaultLoc. onClick keeps selectedOption and
 * btnStatePressedValue in step with the clicked button. Done either saves the option to
 * ProfileDataTempPreference (tab case) or returns it as the activity result.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratemex.helper.CheckGpsIsOnOff;
import com.dratemex.preference.ProfileDataTempPreference;

public class LocationUpdateActivity extends Activity implements View.OnClickListener {

	private Button btnBack, btnDone;
	private TextView tvTitle;
	private RadioButton rbDontShare, rbAppActive, rbEveryTime;
	private Typeface typeface;
	/**
	 * Option codes: 0 is app-active, 1 is don't share, 2 is every time; the value is overwritten
	 * in onCreate from "lastOption".
	 */
	private short selectedOption=1;
	/**
	 * Label returned with the result; it starts as the app-active text because case 0 of
	 * setDefaultLoc never sets it.
	 */
	private String btnStatePressedValue;
	private boolean fromTab;
	private ProfileDataTempPreference myPreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_update);
		
		btnBack=(Button) this.findViewById(R.id.btnBack);
		btnDone=(Button) this.findViewById(R.id.btn_done);
		tvTitle=(TextView) this.findViewById(R.id.title);
		rbDontShare=(RadioButton) this.findViewById(R.id.donotShare);
		rbAppActive=(RadioButton) this.findViewById(R.id.app_active);
		rbEveryTime=(RadioButton) this.findViewById(R.id.everyTime);
		typeface = Typeface.createFromAsset(getAssets(),"font/Alphacrisp.ttf");
		
		btnStatePressedValue = getResources().getString(R.string.loc_update_allow_lets_app_active);
		myPreference= new ProfileDataTempPreference(this);
		// getExtras() is dereferenced directly, so the caller must supply extras, including
		// "lastOption" as a numeric string.
		fromTab  = getIntent().getExtras().getBoolean("fromTab");
		if(fromTab){
			// Inside a tab the GPS check is given the parent activity rather than this one.
			new CheckGpsIsOnOff(LocationUpdateActivity.this.getParent()).checkGPS();
		}
		else
			new CheckGpsIsOnOff(LocationUpdateActivity.this).checkGPS() ;
		tvTitle.setText(getResources().getString(R.string.location_update));
		tvTitle.setTypeface(typeface);
		btnDone.setText(getResources().getString(R.string.done));
		// This default is replaced by the setDefaultLoc call below.
		rbAppActive.setChecked(true);
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		rbDontShare.setOnClickListener(this);
		rbAppActive.setOnClickListener(this);
		rbEveryTime.setOnClickListener(this);

		// Short.parseShort throws NumberFormatException if "lastOption" is absent or not a number.
		selectedOption = Short.parseShort(getIntent().getExtras().getString("lastOption"));
		setDefaultLoc(selectedOption);
	}

	@Override
	public void onClick(View v) {
		
		if(v.equals(btnBack)){
			finish();
		}
		else if(v.equals(btnDone)){
			if(fromTab){
				// Stored as text, e.g. option 2 becomes "2"; no result is set in this branch.
				myPreference.setTempLocUpdate(selectedOption+"");
			}
			else{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("option", btnStatePressedValue); 
				// selectedOption is a short, so the receiver must read it back as a short extra.
				resultIntent.putExtra("optionItem", selectedOption); 
				setResult(Activity.RESULT_OK, resultIntent);
			}
			finish();
		}
		else if(v.equals(rbDontShare)){
			selectedOption = 1;
			btnStatePressedValue = getResources().getString(R.string.loc_update_dont_allow);
			rbDontShare.setChecked(true);
			rbAppActive.setChecked(false);
			rbEveryTime.setChecked(false);
		}
		else if(v.equals(rbAppActive)){
			selectedOption = 0;
			btnStatePressedValue = getResources().getString(R.string.loc_update_allow_lets_app_active);
			rbDontShare.setChecked(false);
			rbAppActive.setChecked(true);
			rbEveryTime.setChecked(false);
		}
		else if(v.equals(rbEveryTime)){
			selectedOption = 2;
			btnStatePressedValue = getResources().getString(R.string.loc_update_allow_every_time);
			rbDontShare.setChecked(false);
			rbAppActive.setChecked(false);
			rbEveryTime.setChecked(true);
		}

	}
	/**
	 * Any value other than 0 or 1 falls to default, so 5 shows every-time while selectedOption
	 * stays 5.
	 */
	private void setDefaultLoc(int pos){
		/*this is to set the default selected value*/
		switch(pos){
		case 0:
			rbDontShare.setChecked(false);
			rbAppActive.setChecked(true);
			rbEveryTime.setChecked(false);
			break;
		case 1:
			btnStatePressedValue = getResources().getString(R.string.loc_update_dont_allow);
			rbDontShare.setChecked(true);
			rbAppActive.setChecked(false);
			rbEveryTime.setChecked(false);
			break;
		default:
			btnStatePressedValue = getResources().getString(R.string.loc_update_allow_every_time);
			rbDontShare.setChecked(false);
			rbAppActive.setChecked(false);
			rbEveryTime.setChecked(true);
			break;
		}

	}

}
