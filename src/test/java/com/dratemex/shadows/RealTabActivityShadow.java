package com.dratemex.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.ForType;

/** Host part for Robolectric: the real TabActivity, whose TabHost comes from its layout. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
	@RealObject
	TabActivity activity;

	@Implementation
	protected TabHost getTabHost() {
		return reflector(TabActivityReflector.class, activity).getTabHost();
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return reflector(TabActivityReflector.class, activity).getTabWidget();
	}

	@ForType(value = TabActivity.class, direct = true)
	interface TabActivityReflector {
		TabHost getTabHost();

		TabWidget getTabWidget();
	}
}
