/*
 * Shows a search-filter screen inside a parent tab activity and, on Search, passes the chosen
 * filters to a user list screen. The screen starts with distance "10" and the checkbox ticked, and
 * it requests the available credit when it is created. Two spinner listeners turn the chosen age
 * range and gender into minAge, maxAge and genderType. onClick reads those fields together with
 * the keyword, distance and checkbox. A temp preference stores keyword, distance, age-range
 * position and checkbox state. Because onResume sets isClearData, onDestroy then resets those
 * stored values.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratemex.helper.HideKeyboardMethod;
import com.dratemex.preference.ProfileDataTempPreference;
import com.dratemex.webservice.GetBusinessUserCredit;

import java.util.ArrayList;

public class BusinessUserPromoActivity extends Activity implements View.OnClickListener
{
	private Button btnSend;
	private Button btnBack;
	private EditText edKeyword, edDistance;
	private Spinner mSpinner, mSpinnerGender;
	private CheckBox mCheckBox;
	private ArrayList<String> myList;
	private ArrayList<String> myGenderList;
	private ArrayAdapter<String> myAdapter;
	private ArrayAdapter<String> genderAdapter;
	private Typeface typeface;
	/**
	 * Bounds written only by MyOnItemSelectedListener and sent as strings; for example, position 2
	 * gives minAge 21 and maxAge 30.
	 */
	private int minAge,maxAge;
	/**
	 * Holds "Both", "Male" or "Female", assigned only by MyOnItemSelectedGenderListener.
	 */
	private String genderType;
	private ProfileDataTempPreference myTempPreference;
	/**
	 * Set true in onResume and checked in onDestroy to decide whether the stored filter values are
	 * wiped.
	 */
	private boolean isClearData ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflates through the parent activity's context, so this screen expects a parent
		// activity, as the TabGroupActivity cast in onClick also does.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.activity_business_promo, null);
		setContentView(view);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		mSpinnerGender = (Spinner) findViewById(R.id.spinner2);
		
		edKeyword = (EditText) findViewById(R.id.ed_keyword);
		edDistance = (EditText) findViewById(R.id.ed_distance);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		btnSend = (Button) findViewById(R.id.btn_done);
		btnBack = (Button) findViewById(R.id.btnBack);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		myTempPreference = new ProfileDataTempPreference(BusinessUserPromoActivity.this);

		edDistance.setText("10");
		mCheckBox.setChecked(true);

		((TextView) findViewById(R.id.title)).setTypeface(typeface);
		((TextView) findViewById(R.id.title)).setText("Filter");

		initList();
		
		initGenderList();
		
		// Item order in myList must match the position branches in MyOnItemSelectedListener;
		// reordering or adding ranges means updating both.
		myAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, myList);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(myAdapter);
		
		genderAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, myGenderList);
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerGender.setAdapter(genderAdapter);


		btnSend.setText("Search");

		btnSend.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		mSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		mSpinnerGender.setOnItemSelectedListener(new MyOnItemSelectedGenderListener());
		
		// Asks for the available credit as soon as the screen is built, before any search is made.
		GetBusinessUserCredit getCredit = new GetBusinessUserCredit(BusinessUserPromoActivity.this);
		getCredit.getCreditAvailablecredit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isClearData = true;
	}

	private void initList()
	{
		myList = new ArrayList<String>();
		myList.add("All");
		myList.add("Below 20 Years");
		myList.add("21-30 Years");
		myList.add("31-40 Years");
		myList.add("Above 41 Years");
	}
	private void initGenderList()
	{
		myGenderList = new ArrayList<String>();
		myGenderList.add("Both");
		myGenderList.add("Male");
		myGenderList.add("Female");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any instance that has been resumed at least once clears the stored keyword, distance,
		// age range and checkbox flag when it is destroyed.
		if(isClearData)
		{
			resetTempData();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(btnBack))
		{
			HideKeyboardMethod.keyboardHide(this);
			finish();
		} 
		else if (v.equals(btnSend))
		{
			HideKeyboardMethod.keyboardHide(this);
			// The intent is built with the parent's context and started through the parent's
			// startChildActivity under the id "user_list_for_promo", so the result list opens
			// inside the same tab.
			Intent intent = new Intent(getParent(), UserListForPromotion.class);
			// Distance is passed as the raw field text, which can be empty or non-numeric.
			intent.putExtra("distance", ""+edDistance.getText().toString());
			intent.putExtra("minAge", String.valueOf(minAge));
			intent.putExtra("maxAge", String.valueOf(maxAge));
			intent.putExtra("gender"  , genderType);
			// The checkbox is sent as "1" when ticked and "0" otherwise.
			intent.putExtra("socialId", mCheckBox.isChecked() ? "1" : "0");
			intent.putExtra("word", edKeyword.getText().toString().trim());

			((TabGroupActivity) getParent()).startChildActivity("user_list_for_promo", intent);
		}
	}

	private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		{
			// Maps list position to bounds: 0 gives 1–100, 1 gives 1–20, 2 gives 21–30, 3 gives
			// 31–40, and any other position gives 41–100.
			if (pos == 0)
			{
				minAge = 1;
				maxAge = 100;
			}
			else if (pos == 1)
			{
				minAge = 1;
				maxAge = 20;
			}
			else if (pos == 2)
			{
				minAge = 21;
				maxAge = 30;
			}
			else if (pos == 3)
			{
				minAge = 31;
				maxAge = 40;
			}
			else
			{
				minAge = 41;
				maxAge = 100;
			}
		}
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
	}
	private class MyOnItemSelectedGenderListener implements AdapterView.OnItemSelectedListener 
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			// A position outside 0–2 leaves genderType as it was.
			if (pos == 0)
				genderType = "Both";
			else if (pos == 1)
				genderType = "Male";
			else if (pos == 2)
			{
				genderType =  "Female";
		
			}
		}
		public void onNothingSelected(AdapterView parent) 
		{
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void getTempData()
	{
		// Restores the stored keyword, distance, age-range position and checkbox state. Gender is
		// not part of the stored set.
		edKeyword.setText(myTempPreference.getBUKeyword());
		edDistance.setText(myTempPreference.getBUDistance());
		mSpinner.setSelection(myTempPreference.getAgeRange());
		mCheckBox.setChecked(myTempPreference.getSocialMedia());
	}
	private void setTempData()
	{
		// Writes the same four values that getTempData reads, with the age range stored as the
		// spinner position.
		myTempPreference.setBUKeyword(edKeyword.getText().toString());
		myTempPreference.setBUDistance(edDistance.getText().toString());
		myTempPreference.setAgeRange(mSpinner.getSelectedItemPosition());
		myTempPreference.setSocialMedia(mCheckBox.isChecked());
	}
	private void resetTempData()
	{
		// Resets the stored values to an empty keyword and distance, age position 0 ("All") and an
		// unticked checkbox.
		myTempPreference.setBUKeyword("");
		myTempPreference.setBUDistance("");
		myTempPreference.setAgeRange(0);
		myTempPreference.setSocialMedia(false);
	}
}
