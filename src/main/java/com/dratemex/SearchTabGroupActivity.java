/*
 * Hosts the search tab as a tab group: onCreate starts SearchActivity as the "SearchTab" child and
 * keeps this instance in mContext. Back switches to the first tab while that child is current;
 * otherwise the group's usual back handling runs.
 */
package com.dratemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SearchTabGroupActivity extends TabGroupActivity {

	
	public static Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Static, so it is cleared again when this instance is destroyed.
		 mContext = this;
		Intent intent = new Intent(SearchTabGroupActivity.this, SearchActivity.class);
		startChildActivity("SearchTab", intent);
	}

	 @Override
	 public void onDestroy() {
	  if (mContext == this)
	   mContext = null;
	  super.onDestroy();
	 }

	 @Override
	 public void onBackPressed() {
	  if(getChildActivity() != null && getChildActivity().equalsIgnoreCase("SearchTab"))
	   ChatApplication.tabs.setCurrentTab(0);
	  else
	   super.onBackPressed();
	 }
}
