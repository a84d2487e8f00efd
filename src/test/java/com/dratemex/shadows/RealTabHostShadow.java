package com.dratemex.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.ForType;

/** Host part for Robolectric: lets the real TabHost run, so a tab starts its Intent. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
	@RealObject
	TabHost tabHost;

	@Implementation
	protected TabHost.TabSpec newTabSpec(String tag) {
		return real().newTabSpec(tag);
	}

	@Implementation
	protected void addTab(TabHost.TabSpec tabSpec) {
		real().addTab(tabSpec);
	}

	@Implementation
	protected void setCurrentTab(int index) {
		real().setCurrentTab(index);
	}

	@Implementation
	protected void setCurrentTabByTag(String tag) {
		real().setCurrentTabByTag(tag);
	}

	@Implementation
	protected int getCurrentTab() {
		return real().getCurrentTab();
	}

	@Implementation
	protected String getCurrentTabTag() {
		return real().getCurrentTabTag();
	}

	@Implementation
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		real().setOnTabChangedListener(l);
	}

	@Implementation
	protected View getCurrentView() {
		return real().getCurrentView();
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return real().getTabWidget();
	}

	private TabHostReflector real() {
		return reflector(TabHostReflector.class, tabHost);
	}

	@ForType(value = TabHost.class, direct = true)
	interface TabHostReflector {
		TabHost.TabSpec newTabSpec(String tag);

		void addTab(TabHost.TabSpec tabSpec);

		void setCurrentTab(int index);

		void setCurrentTabByTag(String tag);

		int getCurrentTab();

		String getCurrentTabTag();

		void setOnTabChangedListener(TabHost.OnTabChangeListener l);

		View getCurrentView();

		TabWidget getTabWidget();
	}
}
