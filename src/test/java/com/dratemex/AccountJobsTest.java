/*
 * Robolectric tests that drive the login, forgotten-password, main tab and settings screens by
 * clicking their views, with Host.backend() called before each test and accounts created through
 * Host.account. The static mainScreen helper chains logIn, a wait for the started activity and
 * Host.openNext, and settings and confirm build on it to reach the settings screen from the
 * profile tab. Toasts are told apart by ShadowToast.shownToastCount, which grows with each toast
 * shown, because two toasts can carry the same text.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratemex.constant.LetsConstant;
import com.dratemex.preference.LetsPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, forgotten password, log out and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void startBackend() throws Exception {
		Host.backend();
	}

	/**
	 * Builds a fresh LoginActivity on each call, so tests that log in twice work on separate
	 * activities.
	 */
	private LoginActivity logIn(String email, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in and opens the main screen that the login starts. */
	static ChatApplication mainScreen(String email, String password) throws Exception {
		// logIn is an instance method, so this static helper makes a throwaway instance to call
		// it.
		LoginActivity login = new AccountJobsTest().logIn(email, password);
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (ChatApplication) Host.openNext(login);
	}

	@Test
	public void startRegistersForPushForwardsALoggedInUserAndFinishesOnLoginFinish() throws Exception {
		// Cleared first so the wait below only passes once a token is stored after
		// Host.runServices, not one left from an earlier test.
		LetsConstant.mDeviceToken = "";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.runServices();
		Host.waitFor(() -> LetsConstant.mDeviceToken.length() > 0);

		// The LoginFinish broadcast is sent app-wide, and the activity built above must finish on
		// it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LoginFinish"));
		Host.waitFor(login::isFinishing);

		// With the login flag set, a new LoginActivity goes straight on to ChatApplication as its
		// next started activity.
		new LetsPreference(login).setLogin(true);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(ChatApplication.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInSendsTheDeviceTokenAndReachesTheMainScreenWithItsTabs() throws Exception {
		String id = Host.account("ann@example.com", "secret1", "Ann", "Lee");
		LetsConstant.mDeviceToken = "token-ann";
		ChatApplication main = mainScreen("ann@example.com", "secret1");
		assertTrue(new LetsPreference(main).getLogin());
		assertEquals(id, new LetsPreference(main).getUserId());
		// The backend's stored user must carry the token set just before logging in, which shows
		// the login request sent it.
		assertEquals("token-ann", Host.backend().store.user(id).get("device_token"));
		// the password is not kept as it was typed
		assertFalse(main.getSharedPreferences("letschatappsv2", 0).getAll().containsValue("secret1"));

		// Listed in tab index order, 0 to 4; settings() below relies on index 4 being the profile
		// tab.
		Class<?>[] roots = { HomeTrendingActivity.class, ContactActivity.class, ConversationActivity.class,
				SearchActivity.class, ProfileActivity.class };
		for (int i = 0; i < roots.length; i++) {
			ChatApplication.tabs.setCurrentTab(i);
			// The condition is already true, so this wait passes at its first check and the
			// assertion reads the tab screen right after it.
			Host.waitFor(() -> true);
			assertEquals(roots[i], Host.tabScreen(main).getClass());
		}
	}

	@Test
	public void mainScreenBadgesFollowTheirBroadcasts() throws Exception {
		Host.account("bea@example.com", "secret1", "Bea", "Ray");
		ChatApplication main = mainScreen("bea@example.com", "secret1");
		// The count travels as a String extra, and the badge must show that same text.
		main.sendBroadcast(new Intent("conversation_count").putExtra("count", "3"));
		Host.waitFor(() -> true);
		TextView badge = (TextView) main.findViewById(R.id.chat_count);
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void friendRequestPushOpensTheFriendListAndBackReturnsToTheContactsHome() throws Exception {
		Host.account("fay@example.com", "secret1", "Fay", "Orr");
		ChatApplication main = mainScreen("fay@example.com", "secret1");
		// The comefrom extra alone selects the friend list screen in the tab; back from it must
		// land on ContactActivity, the contacts tab's root.
		main.onNewIntent(new Intent(main, ChatApplication.class).putExtra("comefrom", "push_friend_request"));
		Host.waitFor(() -> true);
		assertEquals(LetsContactsActivity.class, Host.tabScreen(main).getClass());
		main.getCurrentActivity().onBackPressed();
		Host.waitFor(() -> true);
		assertEquals(ContactActivity.class, Host.tabScreen(main).getClass());
	}

	@Test
	public void homeSwipeButtonSlidesTheMenuOpenAndAMenuEntrySwitchesTab() throws Exception {
		Host.account("gus@example.com", "secret1", "Gus", "Hall");
		ChatApplication main = mainScreen("gus@example.com", "secret1");
		Activity home = Host.tabScreen(main);
		View content = main.findViewById(R.id.animation_layout_content);
		// The same button toggles the menu: the first click slides the content right and shows the
		// touch overlay, the second closes it back to margin 0, the third opens it again so
		// tvSearch can be clicked.
		home.findViewById(R.id.btnBack).performClick();
		assertEquals("Gus Hall", ((TextView) main.findViewById(R.id.userInfo)).getText().toString());
		assertTrue(((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin > 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llTouchView).getVisibility());
		home.findViewById(R.id.btnBack).performClick();
		assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin);
		assertEquals(View.GONE, home.findViewById(R.id.llTouchView).getVisibility());
		home.findViewById(R.id.btnBack).performClick();
		assertTrue(main.findViewById(R.id.tvSearch).isShown());
		main.findViewById(R.id.tvSearch).performClick();
		Host.waitFor(() -> true);
		assertEquals(SearchActivity.class, Host.tabScreen(main).getClass());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		Host.account("cid@example.com", "secret1", "Cid", "Poe");
		// An empty password gives the empty_login_fields toast at once, with no wait, as the first
		// toast of the test.
		logIn("cid@example.com", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_login_fields),
				ShadowToast.getTextOfLatestToast());

		LoginActivity login = logIn("cid@example.com", "wrong");
		// Waits for a second toast rather than for its text, because reading the latest toast
		// earlier could still return the first one.
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(new LetsPreference(login).getLogin());
	}

	@Test
	public void forgotPasswordTakesTheTypedEmailAndTellsAnUnknownOne() throws Exception {
		Host.account("dee@example.com", "secret1", "Dee", "Fox");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText("nobody@example.com");
		login.findViewById(R.id.forgetpassword).performClick();
		Activity forgot = Host.openNext(login);
		EditText email = (EditText) forgot.findViewById(R.id.forgot_pass_email);
		assertEquals("nobody@example.com", email.getText().toString());
		forgot.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
		// A second unknown address gives the same text, so only the count reaching 2 shows that a
		// new reply arrived.
		email.setText("Nobody@Mail.Example-2.com");
		forgot.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("User not found", ShadowToast.getTextOfLatestToast());

		email.setText("dee@example.com");
		forgot.findViewById(R.id.btn_done).performClick();
		// A known address gets an alert instead of a toast; its positive button returns to
		// LoginActivity and finishes this screen.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(forgot.isFinishing());
	}

	private Activity settings(ChatApplication main) throws Exception {
		ChatApplication.tabs.setCurrentTab(4);
		Host.waitFor(() -> true);
		Host.tabScreen(main).findViewById(R.id.btnSetting).performClick();
		Host.waitFor(() -> Host.tabScreen(main) instanceof SettingActivity);
		return Host.tabScreen(main);
	}

	private void confirm(Activity settings, int button) throws Exception {
		settings.findViewById(button).performClick();
		// In these settings dialogs the negative button is the one that goes ahead; success is a
		// LoginActivity start seen on the application, followed by the login flag being cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		assertFalse(new LetsPreference(settings).getLogin());
	}

	@Test
	public void logOutShowsTheLoginScreenAndADeletedAccountCannotLogInAgain() throws Exception {
		String id = Host.account("eve@example.com", "secret1", "Eve", "Kim");
		confirm(settings(mainScreen("eve@example.com", "secret1")), R.id.btn_setting_signout);
		assertEquals("0", Host.backend().store.user(id).get("logged_in"));
		// Drops the LoginActivity start left by the sign-out, otherwise the delete confirm's wait
		// would pass on it at once.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		confirm(settings(mainScreen("eve@example.com", "secret1")), R.id.delete_account);
		// A deleted account has no stored user, and logging in with the old password then fails
		// like a wrong one.
		assertEquals(null, Host.backend().store.user(id));
		logIn("eve@example.com", "secret1");
		Host.waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDeletionTheServerRefusesKeepsTheUserSignedIn() throws Exception {
		String id = Host.account("fay@example.com", "secret1", "Fay", "Lim");
		Activity settings = settings(mainScreen("fay@example.com", "secret1"));
		// the server no longer has the account, so delete-account.php answers an error
		Host.post("delete-account.php", "user_id", id);
		settings.findViewById(R.id.delete_account).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> settings.getString(R.string.account_not_deleted).equals(ShadowToast.getTextOfLatestToast()));
		// The failed deletion must leave the stored login flag and email untouched.
		assertTrue(new LetsPreference(settings).getLogin());
		assertEquals("fay@example.com", new LetsPreference(settings).getEmail());
	}
}
