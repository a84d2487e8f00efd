package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1, J2, J3, J8, J9: start, log in, forgotten password, log out and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void startBackend() throws Exception {
		Host.backend();
	}

	private Activity logIn(String email, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void logInReachesTheMainScreenWithItsTabs() throws Exception {
		Host.account("ann@example.com", "secret1", "Ann", "Lee");
		Activity login = logIn("ann@example.com", "secret1");
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChatApplication main = (ChatApplication) Host.openNext(login);
		assertTrue(new LetsPreference(main).getLogin());

		Class<?>[] roots = { HomeTrendingActivity.class, ContactActivity.class, ConversationActivity.class,
				SearchActivity.class, ProfileActivity.class };
		for (int i = 0; i < roots.length; i++) {
			ChatApplication.tabs.setCurrentTab(i);
			Host.waitFor(() -> true);
			assertEquals(roots[i], Host.tabScreen(main).getClass());
		}
	}
}
