/*
 * Checks that the package's launch intent, resolved through the manifest, targets LoginActivity,
 * that the application object is a LetsApplication, and that an activity built from that intent
 * shows its login form. No click is made, so no backend is needed.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens, through the real manifest and resources, and shows its login form. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsTheLoginForm() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dratemex");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof LetsApplication);

		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		for (int id : new int[] { R.id.edittext_username, R.id.edittext_userpass, R.id.btn_login,
				R.id.imgbutton_signup }) {
			// isShown needs the view and each of its ancestors to be visible, a stronger check
			// than the plain visibility read for forgetpassword below.
			assertTrue(login.findViewById(id).isShown());
		}
		assertEquals(View.VISIBLE, login.findViewById(R.id.forgetpassword).getVisibility());
	}
}
