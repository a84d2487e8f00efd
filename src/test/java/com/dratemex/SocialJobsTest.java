/*
 * Robolectric tests that drive the app's screens by clicking views, filling fields and answering
 * dialogs, then check the started intents, toasts, saved preferences and list rows. Each test
 * starts from Host.backend() and an empty PhoneBook, then builds its own accounts, either through
 * the login form (mainScreen) or with direct Host.post calls (signup.php, socialAccount). Sign-in
 * pages are visited with a plain HTTP request whose 302 redirect is handed back to the app, as if
 * the user had allowed it. PhoneBook registers itself as the contacts provider, so the
 * phone-contacts screen reads rows the tests insert.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.SocialMediaFriendsBean;
import com.dratemex.preference.LetsPreference;
import com.dratemex.twitter.TwitterFriendsListActivity;
import com.dratemex.twitter.TwitterSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Facebook and Twitter sign-in; friends from Facebook, the phone, LinkedIn and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/** The Twitter user of the backend stand-in's twitter.json. */
	private static final String TWITTER_ME = "7001";

	@Before
	public void startBackend() throws Exception {
		// Runs before every test, so each test has the backend ready before any screen sends
		// requests to it.
		Host.backend();
		// PhoneBook.db is static, so without this reset rows from an earlier test would still be
		// there. The first PhoneBook.add in a test then registers a new provider, and its onCreate
		// makes a new empty database.
		PhoneBook.db = null;
	}

	// ---- Facebook and Twitter sign-in ----

	@Test
	@Config(qualifiers = "de")
	public void facebookSignInSignsUpANewAccountAndLogsInAKnownOne() throws Exception {
		// on a German device, the English birthday still reads as month/day/year
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Approves the Facebook dialog. The account is unknown at this point, so the app must move
		// on to sign-up with the profile's fields filled in.
		facebookLogIn(login);
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Host.openNext turns the intent just started into a running activity, so its views can be
		// read.
		Activity signup = Host.openNext(login);
		assertEquals(SignupActivity.class, signup.getClass());
		assertEquals("Alex", text(signup, R.id.ed_First_Name));
		assertEquals("alex.morgan@example.com", text(signup, R.id.ed_Email));
		// The birthday stays month/day/year even though the @Config qualifier sets a German
		// locale.
		assertEquals("01/15/1990", text(signup, R.id.ed_DOB));

		((EditText) signup.findViewById(R.id.ed_mobileNo)).setText("5550100001");
		// Tapping the location field starts another activity. Its result is given back with
		// receiveResult, with the address and coordinates as string extras, in place of a real
		// pick.
		signup.findViewById(R.id.ed_defaultLoc).performClick();
		shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("address", "Austin, Texas").putExtra("lat", "30.27").putExtra("long", "-97.74"));
		((CheckBox) signup.findViewById(R.id.checkbox)).setChecked(true);
		// The terms checkbox was ticked just before. With every required field filled, Done must
		// reach the post-registration options screen.
		signup.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
		assertEquals(AfterRegistrationOptionActivity.class.getName(),
				shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

		// signed out, the same Facebook user now logs in to the account made above
		Activity again = Robolectric.buildActivity(LoginActivity.class,
				signOut(Robolectric.buildActivity(ChatApplication.class).setup().get())).setup().get();
		// The login screen was built from the intent that signOut returned. The same Facebook user
		// now has an account, so login goes straight to the main screen.
		facebookLogIn(again);
		Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(ChatApplication.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Alex", new LetsPreference(again).getFirstName());
	}

	@Test
	public void twitterSignInReachesTheMainScreenAndSignOutEndsTheTwitterSession() throws Exception {
		// The controller is kept, not just the activity, because twitterSignIn calls
		// login.newIntent to deliver the browser's callback.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent next = twitterSignIn(login);
		assertEquals("twitter", next.getStringExtra("comefrom"));
		LetsPreference preference = new LetsPreference(login.get());
		assertTrue(preference.getLogin());
		assertEquals("Alex", preference.getFirstName());
		// The user id is kept so that, after signing out and back in, the test can check the same
		// account was reached.
		String user = preference.getUserId();
		assertEquals(TWITTER_ME, new TwitterSession(login.get()).getUserID());

		Intent signedOut = signOut(Robolectric.buildActivity(ChatApplication.class, next).setup().get());
		// Signing out must clear the stored Twitter access token, not only the app's login flag.
		assertNull(new TwitterSession(login.get()).getAccessToken());
		// signing in again reaches the same account
		twitterSignIn(Robolectric.buildActivity(LoginActivity.class, signedOut).setup());
		// preference was made from the first login activity and is read again after the second
		// sign-in.
		assertEquals(user, preference.getUserId());
	}

	@Test
	public void cancelledFacebookSignInsLeaveTheUserWhereTheyWere() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_facebook).performClick();
		// Cancelling the Facebook dialog must show the cancellation toast and start no activity.
		ShadowDialog.getLatestDialog().cancel();
		// The condition already holds. The call stands between the cancel and the toast check.
		Host.waitFor(() -> true);
		assertEquals("Authentication with Facebook cancelled!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		ChatApplication main = mainScreen("fiona@example.com");
		contactsScreen(main, R.id.btnFacebook);
		// The same cancel inside the contacts tab must leave ContactActivity showing in the tab.
		ShadowDialog.getLatestDialog().cancel();
		Host.waitFor(() -> true);
		assertEquals(ContactActivity.class, Host.tabScreen(main).getClass());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void signInsWhoseProfileCannotBeReadTellTheUser() throws Exception {
		// Facebook: the profile picture cannot be fetched
		JSONObject me = facebookPerson("100000000000001");
		// facebookPerson returns the record the Facebook data answers from, so this edit changes
		// what the sign-in receives. The old picture is saved so the finally block can put it back
		// for later tests.
		Object picture = me.get("picture");
		me.put("picture", "https://graph.facebook.com/100000000000001/gone.png");
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			facebookLogIn(login);
			Host.waitFor(() -> "Authentication with Facebook failed!!".equals(ShadowToast.getTextOfLatestToast()));
			// The toast alone is not enough: the progress dialog must also be closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			me.put("picture", picture);
		}

		// Twitter: users/show answers nothing
		Field sites = Backend.class.getDeclaredField("sites");
		// Backend keeps its handlers in a private map named sites, keyed by host and path.
		// Reflection swaps in a handler that returns null for the Twitter users/show call.
		sites.setAccessible(true);
		Map<String, Backend.Handler> all = (Map<String, Backend.Handler>) sites.get(Host.backend());
		all.put("api.twitter.com/1/users/show.json", r -> null);
		try {
			ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
			login.get().findViewById(R.id.btn_twitter).performClick();
			Host.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
			// The sign-in URL the app opened is visited, and its redirect is delivered as a VIEW
			// intent, the way the browser would come back.
			login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(browse(shadowOf(login.get()).getNextStartedActivity().getDataString()))));
			Host.waitFor(() -> "Connection Error. Please check your internet connection and try again.".equals(ShadowToast.getTextOfLatestToast()));
			// A failed profile read must start no activity.
			assertNull(shadowOf(login.get()).getNextStartedActivity());
		} finally {
			// Removing the key undoes the override even if an assertion above fails.
			all.remove("api.twitter.com/1/users/show.json");
		}
	}

	// ---- friends from Facebook, the phone, LinkedIn and Twitter ----

	@Test
	public void facebookFriendsOnTheAppAreMatchedAndAskedAndOthersInvitedOnTheirWall() throws Exception {
		// Gives this account the same Facebook id as one of the user's Facebook friends, so that
		// friend should show as on the app.
		String bella = socialAccount("bella.fb@example.com", "Bella", "100000000000002", "facebook");
		// on Facebook, Chris turned 30 two weeks ago
		facebookPerson("100000000000003").put("birthday",
				LocalDate.now().minusDays(14).minusYears(30).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
		ChatApplication main = mainScreen("gina@example.com");
		Activity screen = contactsScreen(main, R.id.btnFacebook);
		// button1 is the dialog's positive button and approves the Facebook permission request.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ListView list = listOf(screen);

		assertTrue(row(list, "Bella Turner").getIsFriendOnLets());
		assertFalse(row(list, "Chris Walker").getIsFriendOnLets());
		// fb_friends.php asked Bella to connect
		Host.waitFor(() -> asked(bella));

		list.performItemClick(null, position(list, "Bella Turner"), 0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(OtherUserProfileActivityTemp.class.getName(), profile.getComponent().getClassName());
		// A matched friend opens the other-user profile, carrying the matched account's id in
		// user_data.
		assertEquals(bella, ((Friend_Is_chat) profile.getSerializableExtra("user_data")).getId());

		list.performItemClick(null, position(list, "Chris Walker"), 0);
		Activity chris = Host.openNext(screen);
		assertEquals("Facebook Friend", text(chris, R.id.title));
		View age = ((ViewGroup) chris.findViewById(R.id.llPhone)).getChildAt(0);
		// The first row of the llPhone container on the invite profile holds the label and the age
		// value. They are joined with a space and compared to the expected text.
		assertEquals("Age 30 Years", ((TextView) age.findViewById(R.id.tvPhone)).getText() + " "
				+ ((TextView) age.findViewById(R.id.tvPhoneValue)).getText());
		assertEquals("Invitation Send", invite(chris));
	}

	@Test
	public void phoneContactsOnTheAppAreMatchedAndOthersOpenTheirContactCard() throws Exception {
		// The app account's number 5550101234 differs from the contact's formatted 555-010-1234
		// only in punctuation, so matching has to ignore dashes.
		String anna = Host.post("signup.php", "email", "anna.m@example.com", "password", "secret1", "first_name", "Anna",
				"last_name", "Brooks", "mobile_no", "5550101234").getJSONObject("result").getString("id");
		PhoneBook.add(1, "Anna Brooks", "555-010-1234");
		// Ben is on the app too, under a contact id other than his user id
		String ben = Host.post("signup.php", "email", "ben.c@example.com", "password", "secret1", "first_name", "Ben",
				"last_name", "Cole", "mobile_no", "5550104321").getJSONObject("result").getString("id");
		// The contact id is the user id plus 10, so the contact cannot be matched by id. Only the
		// number ties it to the account.
		PhoneBook.add(Long.parseLong(ben) + 10, "Ben Cole", "555-010-4321");
		// Tom has one phone and two email addresses, so PhoneBook stores three rows for him. The
		// second address is the one picked at the end of the test.
		PhoneBook.add(2, "Tom Hale", "+1 (555) 020-3333", "tom@example.com", "tom.hale@work.example");
		// A name starting with a digit belongs under the "#" section of the index bar.
		PhoneBook.add(3, "24h Taxi", "5550207777");
		// With a null phone only an email row is stored. The contact must still appear below the
		// first row.
		PhoneBook.add(4, "Uma Stone", null, "uma@example.com");
		ChatApplication main = mainScreen("hank@example.com");
		Activity screen = contactsScreen(main, R.id.btnMobile);
		ListView list = listOf(screen);

		assertTrue(row(list, "Anna Brooks").getIsFriendOnLets());
		assertFalse(row(list, "Tom Hale").getIsFriendOnLets());
		assertTrue(position(list, "Uma Stone") > 0);
		// the index: "A" is the first row (its header), "#" the header of the digits
		assertEquals(0, touchIndex(list, 0));
		// Section 26 is the last of the 27 index sections. The row the list is sent to must be the
		// "#" header.
		assertEquals("#", ((SocialMediaFriendsBean) list.getAdapter().getItem(touchIndex(list, 26))).getName());

		list.performItemClick(null, position(list, "Anna Brooks"), 0);
		assertEquals(anna, ((Friend_Is_chat) shadowOf(screen).getNextStartedActivity().getSerializableExtra("user_data")).getId());
		// found by a search, Ben opens his own contact card
		((EditText) screen.findViewById(R.id.ed_Search)).setText("Ben");
		// After the search, row 0 is the only match. Its view is clicked directly because the
		// click handler sits on the row's view.
		list.getAdapter().getView(0, null, list).performClick();
		Activity card = Host.openNext(screen);
		assertEquals("555-010-4321", text(card, R.id.tvPhoneValue));
		((EditText) screen.findViewById(R.id.ed_Search)).setText("");

		list.performItemClick(null, position(list, "Tom Hale"), 0);
		Activity tom = Host.openNext(screen);
		assertEquals(MobileContactProfileActivity.class, tom.getClass());
		assertEquals("Tom Hale", text(tom, R.id.name));
		// The profile lists all three of Tom's rows.
		assertEquals(3, ((ViewGroup) tom.findViewById(R.id.llPhone)).getChildCount());
		tom.findViewById(R.id.btnInviteLets).performClick();
		// Item 1 of the invite options is the email choice. Tom has two addresses, so a chooser
		// dialog follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// two addresses: the user picks one
		ViewGroup emails = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llEmail);
		assertEquals(2, emails.getChildCount());
		emails.getChildAt(1).findViewById(R.id.btnEmail).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does. The address
		// is read from the inner intent.
		Intent mail = shadowOf(tom).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tom.hale@work.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void linkedinSignInListsTheConnectionsAndMessagesOne() throws Exception {
		// This account shares a LinkedIn id with one of the user's connections, so that connection
		// is matched.
		socialAccount("bella.li@example.com", "Bella", "li-bella", "linkedin");
		ChatApplication main = mainScreen("ivan@example.com");
		Activity screen = contactsScreen(main, R.id.btnLinkedIn);
		// The LinkedIn dialog's WebView page is passed through browse and its redirect handed
		// back. That saves an access token, which the line after this checks.
		signInOnPage(ShadowDialog.getLatestDialog());
		ListView list = listOf(screen);
		assertTrue(new LetsPreference(screen).getLinkedAccessToken() != null);

		assertTrue(row(list, "Bella Turner").getIsFriendOnLets());
		assertFalse(row(list, "Dana Lee").getIsFriendOnLets());
		// found by a search, Bella on the app opens her profile
		((EditText) screen.findViewById(R.id.ed_Search)).setText("Bella");
		// Row views are clicked directly here, as in the phone test, instead of using
		// performItemClick.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(OtherUserProfileActivityTemp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		((EditText) screen.findViewById(R.id.ed_Search)).setText("");
		list.getAdapter().getView(position(list, "Dana Lee"), null, list).performClick();
		Activity dana = Host.openNext(screen);
		assertEquals("Linkedin Friend", text(dana, R.id.title));
		assertEquals("Invitation Send", invite(dana));
	}

	@Test
	public void twitterFriendsAreListedAfterSigningInAndOthersInvitedByDirectMessage() throws Exception {
		// This account shares a Twitter id with one of the user's Twitter friends.
		socialAccount("bella.tw@example.com", "Bella", "7002", "twitter");
		ChatApplication main = mainScreen("jane@example.com");
		Activity screen = contactsScreen(main, R.id.btnTwitter);
		assertEquals(TwitterFriendsListActivity.class, screen.getClass());
		// Waits until the latest dialog is no longer the progress dialog, so the sign-in dialog
		// with its WebView is the one passed on.
		Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog) == null);
		signInOnPage(ShadowDialog.getLatestDialog());
		ListView list = listOf(screen);

		assertTrue(row(list, "Bella Turner").getIsFriendOnLets());
		list.performItemClick(null, position(list, "Chris Walker"), 0);
		Activity chris = Host.openNext(screen);
		assertEquals("Twitter Friend", text(chris, R.id.title));
		assertEquals("Invitation Send", invite(chris));
	}

	@Test
	public void refusedRepliesCloseTheProgressAndStillAnswer() throws Exception {
		// the account is gone: mobile_friends.php refuses, the contacts are listed unmatched
		PhoneBook.add(1, "Anna Brooks", "555-010-1234");
		ChatApplication main = mainScreen("kate@example.com");
		// The account is deleted after login but before the contacts open, so mobile_friends.php
		// has no user to match against.
		Host.post("delete-account.php", "user_id", new LetsPreference(main).getUserId());
		Activity screen = contactsScreen(main, R.id.btnMobile);
		assertFalse(row(listOf(screen), "Anna Brooks").getIsFriendOnLets());
		// A refused reply must still close the progress dialog and list the contacts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// LinkedIn refuses a token it no longer knows: the user is told and signs in again next time
		new LetsPreference(main).setLinkedAccessToken("expired");
		// Leaves the phone contacts screen so the LinkedIn button can be pressed on the contacts
		// tab.
		screen.findViewById(R.id.btnBack).performClick();
		Activity linkedin = contactsScreen(main, R.id.btnLinkedIn);
		// Waits for both effects together: the stored token cleared and the progress dialog
		// closed. The toast is checked after that.
		Host.waitFor(() -> new LetsPreference(linkedin).getLinkedAccessToken() == null
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Authentication Error. Please try again", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** A new account, logged in from the launcher; the main screen. */
	private static ChatApplication mainScreen(String email) throws Exception {
		// Host.account creates the account, and the login form then signs in with the same email
		// and password.
		Host.account(email, "secret1", "Sam", "Reed");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The next activity after login must be ChatApplication. Otherwise the cast throws.
		return (ChatApplication) Host.openNext(login);
	}

	/** An account signed up with a social network id; its id. */
	private static String socialAccount(String email, String first, String socialId, String network) throws Exception {
		// The last name is always Turner, so the matched friend shows as "<first> Turner" in the
		// friend lists.
		return Host.post("signup.php", "email", email, "password", "secret1", "first_name", first, "last_name", "Turner",
				"social_id", socialId, "social_type", network).getJSONObject("result").getString("id");
	}

	/** The contacts tab's button pressed; the screen it opens in the tab. */
	private static Activity contactsScreen(ChatApplication main, int button) throws Exception {
		// tabs is static on ChatApplication. Tab 1 is the contacts tab, tab 4 the profile tab.
		ChatApplication.tabs.setCurrentTab(1);
		Host.waitFor(() -> true);
		Host.tabScreen(main).findViewById(button).performClick();
		Host.waitFor(() -> true);
		// The tab's screen is read again after the click because the button replaces the tab's
		// content.
		return Host.tabScreen(main);
	}

	/** A person of the Facebook stand-in's profile.json, as its Graph record (changes show in what it answers). */
	private static JSONObject facebookPerson(String id) throws Exception {
		// FacebookData is loaded by name and its static get() is called through reflection.
		// person(String) is then called on the object that get() returns, and the JSONObject it
		// gives is the live record, not a copy.
		Method data = Class.forName("com.facebook.android.FacebookData").getDeclaredMethod("get"), person = data.getReturnType()
				.getDeclaredMethod("person", String.class);
		data.setAccessible(true);
		person.setAccessible(true);
		return (JSONObject) person.invoke(data.invoke(null), id);
	}

	/** The login screen's Facebook button, and the sign-in dialog approved. */
	private static void facebookLogIn(Activity login) throws Exception {
		login.findViewById(R.id.btn_facebook).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	/** Profile tab -> settings -> sign out, confirmed; the login screen it opens. */
	private static Intent signOut(ChatApplication main) throws Exception {
		ChatApplication.tabs.setCurrentTab(4);
		Host.waitFor(() -> true);
		Host.tabScreen(main).findViewById(R.id.btnSetting).performClick();
		Host.waitFor(() -> true);
		Host.tabScreen(main).findViewById(R.id.btn_setting_signout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits until the login flag in the preferences is cleared.
		Host.waitFor(() -> !new LetsPreference(main).getLogin());
		// The login screen is started from the application context, so its intent is taken from
		// the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Twitter from the login screen: the browser shows Twitter's sign-in page and comes back; what the app opens. */
	private static Intent twitterSignIn(ActivityController<LoginActivity> login) throws Exception {
		login.get().findViewById(R.id.btn_twitter).performClick();
		Host.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		// The app opened the sign-in URL in a browser. Visiting it returns the callback URL the
		// app registered.
		String callback = browse(shadowOf(login.get()).getNextStartedActivity().getDataString());
		login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		Host.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		return shadowOf(login.get()).getNextStartedActivity();
	}

	/** The friends list once the screen shows it. */
	private static ListView listOf(Activity screen) throws Exception {
		// Waits for the list to be visible and non-empty, because matching against the backend
		// finishes after the screen opens.
		ListView list = (ListView) screen.findViewById(R.id.listData);
		Host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static int position(ListView list, String name) {
		// Linear scan by exact name. It returns the first match, so the names used in these tests
		// must be unique in the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SocialMediaFriendsBean) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// Failing with the name makes a missing row clear in the test output.
		throw new AssertionError(name + " is not listed");
	}

	private static SocialMediaFriendsBean row(ListView list, String name) {
		// Adapter items are cast to SocialMediaFriendsBean, so this only works on lists whose
		// adapters hold that type.
		return (SocialMediaFriendsBean) list.getAdapter().getItem(position(list, name));
	}

	/** Touches the index bar at the section's letter (27: A to Z, #); the row the list is sent to. */
	private static int touchIndex(ListView list, int section) throws Exception {
		// x is 14 dp in from the right edge. The bar is taken to span the list height minus 8 dp
		// at the top and bottom, split into 27 equal sections.
		float dp = list.getResources().getDisplayMetrics().density, x = list.getWidth() - 14 * dp;
		// The touch lands at the centre of the section. With density 1 and a height of 556 px,
		// section 0 gives y = 8 + 20 * 0.5 = 18, and section 26 gives 8 + 20 * 26.5 = 538.
		float y = 8 * dp + (list.getHeight() - 16 * dp) / 27 * (section + 0.5f);
		long now = SystemClock.uptimeMillis();
		// The down and up events share one timestamp and position, so the bar sees a tap rather
		// than a drag.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		Host.waitFor(() -> true);
		// The result is the row the bar moved the selection to, not the section number that was
		// passed in.
		return list.getSelectedItemPosition();
	}

	/** The invite button, confirmed, with the suggested message sent; the title of the answer shown. */
	private static String invite(Activity profile) throws Exception {
		profile.findViewById(R.id.btnInviteLets).performClick();
		// The positive button accepts the invite prompt. A message dialog with the suggested text
		// then opens, and searchOk sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		Dialog message = ShadowDialog.getLatestDialog();
		message.findViewById(R.id.searchOk).performClick();
		// && binds before ||, so the wait ends on an alert titled "Invitation Send" or on any
		// toast. In the toast case, the latest alert's title is still returned.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Invitation Send".contentEquals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))
				|| ShadowToast.getTextOfLatestToast() != null);
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Opens the sign-in page a dialog's WebView loaded, as the user allowing the app would; the page sends it on. */
	private static void signInOnPage(Dialog dialog) throws Exception {
		// The WebView is found by a depth-first search of the dialog's view tree, since no id is
		// used.
		WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
		String next = browse(shadowOf(page).getLastLoadedUrl());
		// The redirect target is passed to the page's WebViewClient as if the page had navigated
		// there, so the app can read the token or code from the URL.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
	}

	/**
	 * Depth-first search that returns the first view of the type, the starting view itself
	 * included. It returns null when no view matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Non-group views fail the instanceof test at once, so leaves end the loop without being
		// cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A browser's visit to a sign-in page, where the user allows the app: where the page sends it. */
	private static String browse(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 answer itself is read and its Location header
		// returned.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** Whether someone asked the user to connect. */
	private static boolean asked(String id) {
		try {
			// The test only needs to know whether a "result" key is present. Any failure to reach
			// the backend or parse the reply counts as no request yet.
			return Host.post("connection_request.php", "user_id", id, "request_type", "get_connection_request")
					.has("result");
		} catch (Exception e) {
			return false;
		}
	}

	private static String text(Activity screen, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// screen lacks the id.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The phone's contacts (the host's contacts provider): one row per number or address. */
	public static class PhoneBook extends ContentProvider {
		private static SQLiteDatabase db;

		static void add(long contact, String name, String phone, String... emails) {
			if (db == null) {
				Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
			}
			// i starts at -1 only when there is a phone, so that number becomes the first row and
			// each address gets one row after it. With two addresses and a phone, i runs -1, 0, 1,
			// giving three rows.
			for (int i = phone == null ? 0 : -1; i < emails.length; i++) {
				ContentValues row = new ContentValues();
				row.put("contact_id", contact);
				row.put("display_name", name);
				row.put("kind", i < 0 ? "phone" : "email");
				row.put("data1", i < 0 ? phone : emails[i]);
				// Every row gets data2 = 2.
				row.put("data2", 2);
				db.insert("data", null, row);
			}
		}

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so its rows last only as long as this
			// provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, kind TEXT,"
					+ " data1 TEXT, data2 INTEGER, data4 TEXT, photo_id INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only the phone and email paths are served, and each is filtered by its kind value.
			// Any other path gets a null cursor.
			String kind = uri.getPath().equals("/data/phones") ? "phone" : uri.getPath().equals("/data/emails") ? "email" : null;
			return kind == null ? null
					: db.query("data", projection, "kind = '" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")"),
							args, null, null, sort == null ? null : sort.replace("COLLATE LOCALIZED", ""));
		}

		@Override
		public String getType(Uri uri) {
			// getType, insert, delete and update are overridden only to satisfy ContentProvider.
			// The tests add rows through add, not through the provider.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
