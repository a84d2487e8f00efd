package com.dratemex.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host part for Robolectric: the real ActivityGroup, whose current activity is its LocalActivityManager's. */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends RealActivityShadow {
}
