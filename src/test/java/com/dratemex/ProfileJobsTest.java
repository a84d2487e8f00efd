/*
 * Drives the own-profile tab and the settings screen end to end under Robolectric, against the
 * backend that Host.backend() returns. Each test creates accounts with Host.account or Host.post,
 * logs in through LoginActivity with the logIn helpers, which leave ChatApplication on tab 4, and
 * then clicks views and answers dialogs through Robolectric shadows. Server answers arrive
 * asynchronously, so any step that depends on one polls with Host.waitFor until a toast,
 * preference or view shows the result. Assertions read both the screens and the backend's store of
 * users and files.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bean.Message_Info;
import com.dratemex.avatar.BusinessAvatarActivity;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.dratemex.tutorial.TutorialActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab (own profile) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Runs before every test so the backend exists before any account is made or any login posts
	 * to it; the returned object is not kept, and the tests call Host.backend() again wherever
	 * they read the store.
	 */
	@Before
	public void startBackend() throws Exception {
		Host.backend();
	}

	/**
	 * The stand-in's accounts let go of the Facebook and Twitter users of its sign-in pages: other
	 * tests of this JVM sign in as them and expect them unknown or their own.
	 */
	@After
	public void releaseSocialUsers() throws Exception {
		// Checks every user map in the store under all three social keys and blanks any value
		// equal to either linked id. The Facebook test puts the first id into other_fid and the
		// second into other_twitterid. A later Facebook or Twitter login must therefore not
		// resolve to an account left over from this class.
		for (Map<String, String> u : Host.backend().store.users.values()) {
			for (String key : new String[] { "social_id", "other_fid", "other_twitterid" }) {
				if ("100000000000001".equals(u.get(key)) || "7001".equals(u.get(key))) {
					u.put(key, "");
				}
			}
		}
	}

	/** Logs in through the launcher and returns the main screen, on its profile tab. */
	private ChatApplication logIn(String email, String password) throws Exception {
		// Builds a fresh LoginActivity and runs it through setup (create, start, resume), so that
		// its fields and button exist before the overload below fills them.
		return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
	}

	/**
	 * Takes an already shown login screen, which lets signOutAndLogIn reuse the one the main
	 * screen started after sign-out.
	 */
	private ChatApplication logIn(Activity login, String email, String password) throws Exception {
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login result is known only once the login screen starts another activity.
		// peekNextStartedActivity leaves that intent queued, so Host.openNext can still take it on
		// the next line.
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChatApplication main = (ChatApplication) Host.openNext(login);
		ChatApplication.tabs.setCurrentTab(4);
		return main;
	}

	/** The settings, opened from the profile unless they are on screen already. */
	private static Activity settings(ChatApplication main) {
		// Host.tabScreen gives the activity currently shown in the tab. Clicking btnSetting only
		// when settings are not already there lets a test call this helper repeatedly without
		// looking up btnSetting on the settings screen itself.
		if (!(Host.tabScreen(main) instanceof SettingActivity)) {
			Host.tabScreen(main).findViewById(R.id.btnSetting).performClick();
		}
		return Host.tabScreen(main);
	}

	/** Signs out from the settings and logs in again. */
	private ChatApplication signOutAndLogIn(ChatApplication main, String email, String password) throws Exception {
		// Sign-out asks for confirmation. In this dialog the negative button is the one that signs
		// out, as the wait for getLogin() turning false confirms.
		settings(main).findViewById(R.id.btn_setting_signout).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		Host.waitFor(() -> !new LetsPreference(main).getLogin());
		// The login screen is the activity the main screen started on sign-out, and it must be a
		// LoginActivity before it is reused for the next login.
		Activity login = Host.openNext(main);
		assertEquals(LoginActivity.class, login.getClass());
		return logIn(login, email, password);
	}

	/** Answers the alert on screen with one of its buttons. */
	private static void click(int button) throws Exception {
		// getLatestAlertDialog is the most recently created alert, so this helper must be called
		// right after the click that raises the alert it is meant to answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.waitFor(() -> true);
	}

	/** Leaves the profile tab and comes back, as the user would: the tab pauses and resumes. */
	private static Activity reenter(ChatApplication main) throws Exception {
		// Switching to tab 0 and back pauses and resumes the profile tab. The tests rely on this
		// to trigger the fetches that run when the tab is left, and to make a resumed profile pick
		// up a rating, photo or avatar.
		ChatApplication.tabs.setCurrentTab(0);
		Host.waitFor(() -> true);
		ChatApplication.tabs.setCurrentTab(4);
		// The activity is read again from the tab rather than reused, because after resuming the
		// tab may show a different instance.
		return Host.tabScreen(main);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Records the toast count before clicking done, so the wait ends only on a toast raised by
	 * this save and not on one left from an earlier step. The text check then fails if the save
	 * answered with an error toast instead.
	 */
	private static void saved(Activity profile) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		profile.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Profile has been updated successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPersonalProfileEditReachesFriendsAndTheNextLogin() throws Exception {
		// Makes Ann and Bob friends straight at the backend: Bob sends the request and Ann accepts
		// it. The personal-detail lookup below is then made as Bob, a friend.
		String ann = Host.account("ann.profile@example.com", "secret1", "Ann", "Lee");
		String bob = Host.account("bob.profile@example.com", "secret1", "Bob", "Ray");
		Host.post("connection_request.php", "user_id", bob, "contact_id", ann, "request_type", "send_connection_request");
		Host.post("connection_request.php", "user_id", ann, "contact_id", bob, "request_type", "accept_connection_request");
		ChatApplication main = logIn("ann.profile@example.com", "secret1");
		Activity profile = Host.tabScreen(main);
		assertEquals(ProfileActivity.class, profile.getClass());
		assertEquals("Ann", text(profile, R.id.ed_First_Name));

		type(profile, R.id.ed_First_Name, "Annie");
		type(profile, R.id.ed_aboutMe, "Maps and long walks");
		type(profile, R.id.ed_profession, "Surveyor");
		type(profile, R.id.ed_interset, "Hiking");
		type(profile, R.id.ed_mobileNo, "4155550100");
		saved(profile);

		// a friend's screens read the profile from the backend
		JSONObject seen = Host.post("user_personal_detail.php", "user_id", ann, "login_user_id", bob)
				.getJSONArray("result").getJSONObject(0);
		// Joins the five saved fields with "|" so that a single assertion shows every mismatching
		// field at once.
		assertEquals("Annie|Maps and long walks|Surveyor|Hiking|4155550100", seen.getString("fname") + "|"
				+ seen.getString("about_me") + "|" + seen.getString("profession") + "|" + seen.getString("interest")
				+ "|" + seen.getString("mobile_no"));

		// the public profile shows the saved user
		profile.findViewById(R.id.viewMyPublicProfile).performClick();
		// The public profile replaces the profile inside the same tab, so it is read through
		// tabScreen rather than openNext. Its back button returns to the profile.
		Activity shown = Host.tabScreen(main);
		assertEquals(MyPublicProfileActivity.class, shown.getClass());
		assertEquals("Maps and long walks", text(shown, R.id.ed_aboutMe));
		shown.findViewById(R.id.btnBack).performClick();

		// the own rating is fetched when the tab is left
		Host.post("user_rating.php", "user_id", bob, "rated_id", ann, "rating", "4.5");
		// Leaving the tab starts the fetch of Bob's 4.5 rating into LetsPreference, but the resume
		// that follows may run before that fetch lands. The test therefore waits for the
		// preference and re-enters once more, so that the rating bar is filled from the stored
		// 4.5.
		profile = reenter(main);
		Host.waitFor(() -> new LetsPreference(main).getRating() == 4.5f);
		profile = reenter(main);
		assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating(), 0.01);

		// meanwhile an avatar made on another phone: the next login takes its photo type
		Host.post("edit_profile.php", "user_id", ann, "photofrom", "av");
		ChatApplication next = signOutAndLogIn(main, "ann.profile@example.com", "secret1");
		profile = Host.tabScreen(next);
		assertEquals("Annie", text(profile, R.id.ed_First_Name));
		assertEquals("Surveyor", text(profile, R.id.ed_profession));
		saved(profile);
		assertEquals("av", Host.backend().store.user(ann).get("photofrom"));
	}

	@Test
	public void aPhotoFromTheGalleryIsUploadedWithTheSave() throws Exception {
		String cy = Host.account("cy.photo@example.com", "secret1", "Cy", "Hart");
		ChatApplication main = logIn("cy.photo@example.com", "secret1");
		Activity profile = Host.tabScreen(main);
		// The upload dialog's third button chooses the gallery and opens TakeImage.
		profile.findViewById(R.id.textview_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		Activity pick = Host.openNext(profile);
		assertEquals(TakeImage.class, pick.getClass());
		// Writes a 400x300 PNG into external storage so that the gallery result has a real file to
		// point at.
		File png = new File(Environment.getExternalStorageDirectory(), "holiday.png");
		try (OutputStream out = Files.newOutputStream(png.toPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker intent that TakeImage started with RESULT_OK and the file's uri, as
		// the system gallery would. TakeImage must then finish on its own.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertTrue(pick.isFinishing());

		// Re-entering resumes the profile so that it takes up the chosen photo before the save
		// uploads it.
		profile = reenter(main);
		saved(profile);
		Map<String, String> u = Host.backend().store.user(cy);
		// The upload is stored under an uploads/ path with photofrom "ph". The bytes read back
		// from the store are decoded to prove that the full 400x300 image was sent rather than a
		// scaled preview.
		assertTrue(u.get("image").startsWith("uploads/"));
		assertEquals("ph", u.get("photofrom"));
		byte[] uploaded = Host.backend().store.file("/" + u.get("image"));
		Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals("the photo, not the preview", 400 + "x" + 300, sent.getWidth() + "x" + sent.getHeight());
	}

	@Test
	public void aBusinessProfileShowsItsCreditAndSavesItsFieldsAndAvatar() throws Exception {
		// A business account needs account_type business and a home location, so it is made
		// through signup.php directly. Its business name and type are set through edit_profile,
		// and its credit is written into the store.
		String id = Host.post("signup.php", "email", "shop.profile@example.com", "password", "secret1", "first_name", "Dee",
				"last_name", "Park", "gender", "Female", "dob", "01/01/1980", "account_type", "business", "home_lat", "37.77",
				"home_long", "-122.41", "address_type", "0").getJSONObject("result").getString("id");
		Host.post("edit_profile.php", "user_id", id, "busi_name", "Park Bakery", "type_busi", "Bakery");
		Host.backend().store.user(id).put("credits", "12");
		ChatApplication main = logIn("shop.profile@example.com", "secret1");
		Activity profile = Host.tabScreen(main);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.llBusinessUser).getVisibility());
		assertEquals("Park Bakery", text(profile, R.id.ed_BusinessName));
		// The lambda needs an effectively final variable, and profile is reassigned below. The
		// credit text is filled asynchronously after login and must end with the stored 12.
		Activity shown = profile;
		Host.waitFor(() -> text(shown, R.id.tvBusinessMessage).endsWith(": 12"));

		type(profile, R.id.ed_BusinessName, "Park Bakery & Cafe");
		type(profile, R.id.ed_webAddress, "www.parkbakery.example");
		type(profile, R.id.ed_managerName, "Dee Park");
		type(profile, R.id.ed_mobileNo, "4155550111");
		profile.findViewById(R.id.textview_upload).performClick();
		// The first button of the upload dialog opens BusinessAvatarActivity, whose done button
		// returns without any further choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
		Activity avatar = Host.openNext(profile);
		assertEquals(BusinessAvatarActivity.class, avatar.getClass());
		avatar.findViewById(R.id.btn_done).performClick();
		profile = reenter(main);
		type(profile, R.id.ed_BusinessEmail, "Orders@park-bakery2.example.com");
		saved(profile);

		// the tab fetches the credit again when it is left; the profile shows what it gets
		Host.backend().store.user(id).put("credits", "30");
		// With the credit raised to 30 in the store, only leaving the tab is needed. The fetched
		// value reaches LetsPreference, and the same profile instance updates its message without
		// being re-entered.
		ChatApplication.tabs.setCurrentTab(0);
		Host.waitFor(() -> new LetsPreference(main).getBusinessUserCredit() == 30);
		Host.waitFor(() -> text(shown, R.id.tvBusinessMessage).endsWith(": 30"));

		Map<String, String> u = Host.backend().store.user(id);
		// The mobile number typed on a business profile is stored as branch_ph, and photofrom "av"
		// comes from the avatar made above.
		assertEquals("Park Bakery & Cafe|www.parkbakery.example|Dee Park|4155550111|av", u.get("busi_name") + "|"
				+ u.get("web") + "|" + u.get("manager_name") + "|" + u.get("branch_ph") + "|" + u.get("photofrom"));
		assertTrue(u.get("image").startsWith("uploads/"));
		assertEquals("Orders@park-bakery2.example.com", u.get("busi_email"));
	}

	@Test
	public void facebookAndTwitterAccountsLinkedInTheProfileSignInToIt() throws Exception {
		// Runs the cleanup at the start too, so the Facebook and Twitter ids are free before this
		// test links them to Pat.
		releaseSocialUsers();
		String id = Host.account("pat.link@example.com", "secret1", "Pat", "Snow");
		ChatApplication main = logIn("pat.link@example.com", "secret1");
		Activity profile = Host.tabScreen(main);
		assertEquals("Facebook", text(profile, R.id.btn_Facebook));
		int toasts = ShadowToast.shownToastCount();
		profile.findViewById(R.id.btn_Facebook).performClick();
		// button1 is the positive button of the dialog the Facebook button opens. The link is
		// confirmed by a new toast, by other_fid in the store, and by the button turning into a
		// disabled "Facebook: Linked".
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("100000000000001", Host.backend().store.user(id).get("other_fid"));
		assertEquals("Facebook: Linked", text(profile, R.id.btn_Facebook));
		assertFalse(profile.findViewById(R.id.btn_Facebook).isEnabled());

		// Twitter's sign-in page, shown in a dialog, sends the browser back with the verifier
		profile.findViewById(R.id.btn_Twitter).performClick();
		// The Twitter dialog appears only after an asynchronous step, so the test waits until it
		// is both created and showing.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog signIn = ShadowDialog.getLatestDialog();
		// The Twitter dialog has no view id for its WebView, so the page is taken as the first
		// child of the dialog's content frame.
		WebView page = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		// The test acts as the browser. It opens the page's last URL itself with redirects turned
		// off, reads the Location header the sign-in page answers with, and hands that URL to the
		// WebView's client as if the page had navigated there. The client takes the verifier from
		// it and completes the link.
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		browser.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, browser.getHeaderField("Location"));
		Activity shown = profile;
		Host.waitFor(() -> "Twitter: Linked".equals(text(shown, R.id.btn_Twitter)));
		assertEquals("7001", Host.backend().store.user(id).get("other_twitterid"));

		// LinkedIn's sign-in page sends the browser back with a code; the member's own id is linked
		profile.findViewById(R.id.btn_LinkedIn).performClick();
		// The LinkedIn dialog has its WebView under R.id.webview, and the same browser step hands
		// its code-bearing redirect to the client.
		WebView linkedIn = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		browser = (HttpURLConnection) new URL(shadowOf(linkedIn).getLastLoadedUrl()).openConnection();
		browser.setInstanceFollowRedirects(false);
		shadowOf(linkedIn).getWebViewClient().shouldOverrideUrlLoading(linkedIn, browser.getHeaderField("Location"));
		Host.waitFor(() -> "LinkedIn: Linked".equals(text(shown, R.id.btn_LinkedIn)));
		assertEquals("li-alex", Host.backend().store.user(id).get("other_linkedinid"));

		// signed out, the Facebook sign-in finds the linked account
		settings(main).findViewById(R.id.btn_setting_signout).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		Host.waitFor(() -> !new LetsPreference(main).getLogin());
		Activity login = Host.openNext(main);
		login.findViewById(R.id.btn_facebook).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(ChatApplication.class, Host.openNext(login).getClass());
		// The Facebook login must resolve to Pat's account through the linked other_fid, so the
		// stored user id equals id.
		assertEquals(id, new LetsPreference(login).getUserId());
	}

	@Test
	public void aHomeLocationAndLocationUpdatesAreChosenInTheTab() throws Exception {
		// no home location yet: the profile asks for one, and the choice is posted at once
		String id = Host.post("signup.php", "email", "joe.location@example.com", "password", "secret1", "first_name",
				"Joe", "last_name", "Dunn", "gender", "Male", "dob", "01/01/1990", "account_type", "personal")
				.getJSONObject("result").getString("id");
		// This account was signed up without a home location, so the profile raises an alert after
		// login. Its positive button opens DefaultLocationActivity inside the tab.
		ChatApplication main = logIn("joe.location@example.com", "secret1");
		click(AlertDialog.BUTTON_POSITIVE);
		Activity where = Host.tabScreen(main);
		assertEquals(DefaultLocationActivity.class, where.getClass());
		type(where, R.id.ed_city, "New York");
		where.findViewById(R.id.btnConfirmOnMap).performClick();
		// Confirming on the map replaces the tab screen asynchronously. Its done button returns to
		// the profile, and the choice must already be posted by then, as home_lat shows.
		Host.waitFor(() -> Host.tabScreen(main) instanceof ConfirmOnMapNewActivity);
		Host.tabScreen(main).findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> Host.tabScreen(main) instanceof ProfileActivity);
		assertEquals("40.7128", Host.backend().store.user(id).get("home_lat"));
		Activity profile = Host.tabScreen(main);
		// The default location is shown as three comma-joined parts, of which only the city is
		// filled here.
		assertEquals(",New York,", text(profile, R.id.ed_defaultLoc));

		profile.findViewById(R.id.ed_Loc_Update).performClick();
		Activity updates = Host.tabScreen(main);
		assertEquals(LocationUpdateActivity.class, updates.getClass());
		// Choosing "every time" and done returns to the profile, whose field must start with that
		// option's text. The save then stores address_type "2".
		updates.findViewById(R.id.everyTime).performClick();
		updates.findViewById(R.id.btn_done).performClick();
		profile = Host.tabScreen(main);
		assertTrue(text(profile, R.id.ed_Loc_Update).startsWith(main.getString(R.string.loc_update_allow_every_time)));
		saved(profile);
		assertEquals("2", Host.backend().store.user(id).get("address_type"));
	}

	@Test
	public void unsavedEditsOutliveOtherTabsButNotBack() throws Exception {
		Host.account("kim.temp@example.com", "secret1", "Kim", "Cho");
		ChatApplication main = logIn("kim.temp@example.com", "secret1");
		Activity profile = Host.tabScreen(main);
		type(profile, R.id.ed_First_Name, "Kimberly");
		// A typed but unsaved name survives leaving and re-entering the tab.
		assertEquals("Kimberly", text(reenter(main), R.id.ed_First_Name));
		// The back button goes to tab 0 and drops the edit, so returning to tab 4 shows the saved
		// "Kim" again.
		profile.findViewById(R.id.btnBack).performClick();
		Host.waitFor(() -> true);
		assertEquals(0, ChatApplication.tabs.getCurrentTab());
		ChatApplication.tabs.setCurrentTab(4);
		assertEquals("Kim", text(Host.tabScreen(main), R.id.ed_First_Name));
	}

	@Test
	public void settingsTakeEffectWhereTheAppReadsThem() throws Exception {
		String lou = Host.account("lou.settings@example.com", "secret1", "Lou", "Bay");
		ChatApplication main = logIn("lou.settings@example.com", "secret1");
		LetsPreference prefs = new LetsPreference(main);
		Activity settings = settings(main);
		CompoundButton sound = (CompoundButton) settings.findViewById(R.id.enableSound);
		CompoundButton vibrate = (CompoundButton) settings.findViewById(R.id.vibEnable);
		// the chat plays sound and vibrates until they are turned off
		assertTrue(sound.isChecked() && vibrate.isChecked());
		sound.performClick();
		vibrate.performClick();
		assertFalse(prefs.getNotificationSound() || prefs.getNotificationVibrate());

		settings.findViewById(R.id.btn_distance_measurement).performClick();
		// The second button of the distance dialog chooses KM, which is both stored and shown. The
		// third button of the date-format dialog chooses DD/MM/YYYY.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
		assertEquals("KM", prefs.getDistanceMeasurement());
		assertEquals("KM", text(settings, R.id.distance_measurement_KM_MILES));
		settings.findViewById(R.id.date_format).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		assertEquals("DD/MM/YYYY", prefs.getDateFormat());

		// Stores a chat message from sender "99" in the local database, so that deleting the chat
		// history has something to remove.
		Core_Database database = new Core_Database(main);
		Message_Info message = new Message_Info();
		message.setSenderId("99");
		message.setReciverId(lou);
		message.setIdCurrentUser(lou);
		message.setMessage("hello");
		database.chatMessage(message);
		settings.findViewById(R.id.delete_chat_history).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		// retrieveComplexNQ gives null, not an empty list, when no messages remain.
		assertNull(database.retrieveComplexNQ("99", lou, lou));
	}

	@Test
	public void settingsOpenThePagesAndScreens() throws Exception {
		Host.account("max.settings@example.com", "secret1", "Max", "Ode");
		ChatApplication main = logIn("max.settings@example.com", "secret1");
		Activity settings = settings(main);
		// Resource ids are kept as strings so that each can share an array with its URL. Each page
		// must open an activity whose WebView loaded exactly that URL.
		String[][] pages = { { "" + R.id.faq_question, "http://www.company.example/faq" },
				{ "" + R.id.terms_condition, "http://www.company.example/tos" },
				{ "" + R.id.privacy_policy, "http://www.company.example/privacy" } };
		for (String[] page : pages) {
			settings.findViewById(Integer.parseInt(page[0])).performClick();
			Activity shown = Host.openNext(settings);
			assertEquals(page[1], shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
		}
		// The two arrays are parallel, so buttons[i] must open screens[i].
		int[] buttons = { R.id.tutorial, R.id.manage_blck_user, R.id.help, R.id.change_pass };
		Class<?>[] screens = { TutorialActivity.class, BlockUserListActivity.class, ContactSupportActivity.class,
				ChangePasswordActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], Host.openNext(settings).getClass());
		}
	}

	@Test
	public void aChangedPasswordWorksAtTheNextLoginAndAWrongOneIsRefused() throws Exception {
		Host.account("ned.password@example.com", "secret1", "Ned", "Fry");
		ChatApplication main = logIn("ned.password@example.com", "secret1");
		settings(main).findViewById(R.id.change_pass).performClick();
		Activity change = Host.openNext(Host.tabScreen(main));
		type(change, R.id.currentPassword, "wrong1");
		type(change, R.id.newPassword, "secret2");
		type(change, R.id.reenterPassword, "secret2");
		change.findViewById(R.id.btn_done).performClick();
		// A wrong current password is refused only after the server answers, so the test waits for
		// the toast.
		Host.waitFor(() -> "Please enter the correct password.".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.currentPassword, "secret1");
		type(change, R.id.newPassword, "secret2");
		// The confirmation differs only in case, and the mismatch is reported at once with no
		// wait. The comparison is therefore case-sensitive and made before any request.
		type(change, R.id.reenterPassword, "Secret2");
		change.findViewById(R.id.btn_done).performClick();
		assertEquals("Password does not match, Please reenter password", ShadowToast.getTextOfLatestToast());
		type(change, R.id.currentPassword, "secret1");
		type(change, R.id.newPassword, "secret2");
		type(change, R.id.reenterPassword, "secret2");
		change.findViewById(R.id.btn_done).performClick();
		// A valid change finishes the screen, and the next login must succeed with secret2.
		Host.waitFor(change::isFinishing);
		assertEquals("Password has been changed successfully.", ShadowToast.getTextOfLatestToast());

		ChatApplication next = signOutAndLogIn(main, "ned.password@example.com", "secret2");
		assertTrue(new LetsPreference(next).getLogin());
	}

	@Test
	public void aSupportMessageIsSentAndAnEmptyOneRefused() throws Exception {
		String oz = Host.account("oz.support@example.com", "secret1", "Oz", "Lim");
		ChatApplication main = logIn("oz.support@example.com", "secret1");
		settings(main).findViewById(R.id.help).performClick();
		Activity support = Host.openNext(Host.tabScreen(main));
		// A problem text of spaces only is refused at once, so the text is checked after trimming.
		// A real message finishes the screen after the server answers.
		type(support, R.id.problemEditText, "   ");
		support.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter your problem", ShadowToast.getTextOfLatestToast());
		type(support, R.id.problemEditText, "The map does not load");
		support.findViewById(R.id.btn_done).performClick();
		Host.waitFor(support::isFinishing);
		assertEquals("Email has been successfully send.", ShadowToast.getTextOfLatestToast());
	}
}
