package com.dratemex.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

/**
 * Host part for Robolectric: an activity inside an ActivityGroup sees its real parent, and
 * finishing it hands it to the parent's finishFromChild, as on a device.
 */
@Implements(Activity.class)
public class RealActivityShadow extends ShadowActivity {
	@RealObject
	Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : reflector(ActivityReflector.class, activity).getParent();
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = getParent();
		if (parent != null) {
			parent.finishFromChild(activity);
		} else {
			super.finish();
		}
	}

	@ForType(value = Activity.class, direct = true)
	interface ActivityReflector {
		Activity getParent();
	}
}
