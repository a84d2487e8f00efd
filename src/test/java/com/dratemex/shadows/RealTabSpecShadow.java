package com.dratemex.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.ForType;

/** Host part for Robolectric: the real TabSpec, so its Intent content is used. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
	@RealObject
	TabHost.TabSpec spec;

	@Implementation
	protected TabHost.TabSpec setIndicator(CharSequence label) {
		return real().setIndicator(label);
	}

	@Implementation
	protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
		return real().setIndicator(label, icon);
	}

	@Implementation
	protected TabHost.TabSpec setIndicator(View view) {
		return real().setIndicator(view);
	}

	@Implementation
	protected TabHost.TabSpec setContent(int viewId) {
		return real().setContent(viewId);
	}

	@Implementation
	protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
		return real().setContent(factory);
	}

	@Implementation
	protected TabHost.TabSpec setContent(Intent intent) {
		return real().setContent(intent);
	}

	private TabSpecReflector real() {
		return reflector(TabSpecReflector.class, spec);
	}

	@ForType(value = TabHost.TabSpec.class, direct = true)
	interface TabSpecReflector {
		TabHost.TabSpec setIndicator(CharSequence label);

		TabHost.TabSpec setIndicator(CharSequence label, Drawable icon);

		TabHost.TabSpec setIndicator(View view);

		TabHost.TabSpec setContent(int viewId);

		TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

		TabHost.TabSpec setContent(Intent intent);
	}
}
