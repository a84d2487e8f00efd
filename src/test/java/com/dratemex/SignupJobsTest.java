/*
 * Robolectric tests for the sign-up form opened from LoginActivity and the screens it starts:
 * photo choice through TakeImage, the default-location screen and its map, location-update choice,
 * the after-registration options with the tutorial and the more-information form, and the three
 * avatar builders. Screens are driven as a user would drive them. A screen the app starts is
 * opened with Host.openNext; once it finishes, giveBack passes its result code and intent to the
 * screen that asked for it, the part the system would play. Outcomes are checked in backend.store,
 * in uploaded files, and in toasts and dialogs.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.avatar.BusinessAvatarActivity;
import com.dratemex.avatar.FemaleAvatarActivity;
import com.dratemex.avatar.MaleAvatarActivity;
import com.dratemex.preference.LetsPreference;
import com.dratemex.shadows.HostGeocoderShadow;
import com.dratemex.tutorial.TutorialActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Sign-up (photo, default location, location updates, after-registration choices) and avatars. */
@RunWith(RobolectricTestRunner.class)
public class SignupJobsTest {

	/**
	 * Set before each test; the tests read stored users with store.byEmail and uploaded images
	 * with store.file.
	 */
	private Backend backend;
	/**
	 * The login screen from the most recent openSignup call, null until then; the sign-up tests
	 * check whether it has been finished.
	 */
	private Activity login;

	@Before
	public void start() throws Exception {
		backend = Host.backend();
	}

	// ---- the user's steps ----

	/** LoginActivity's sign-up button, as the user taps it. */
	private Activity openSignup() throws Exception {
		// Each call builds a new login screen and overwrites the login field, so only the latest
		// one can be checked.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.imgbutton_signup).performClick();
		return Host.openNext(login);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Names, email, password and mobile; a date of birth through the picker. */
	private static void fill(Activity signup, String email, String mobile) {
		// A fixed name and password; the birthday month is Calendar.MAY, which is 4 because months
		// count from 0, and it is later shown and stored as 05/09/1990.
		type(signup, R.id.ed_First_Name, "Maya");
		type(signup, R.id.ed_Last_Name, "Rao");
		type(signup, R.id.ed_Email, email);
		type(signup, R.id.ed_Password, "secret1");
		type(signup, R.id.ed_mobileNo, mobile);
		pickBirthday(signup, 1990, Calendar.MAY, 9);
	}

	private static void pickBirthday(Activity signup, int year, int month, int day) {
		// Tapping the field opens the app's own date dialog, and date_set applies the picker's
		// date to the form.
		signup.findViewById(R.id.ed_DOB).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(year, month, day);
		dialog.findViewById(R.id.date_set).performClick();
	}

	/** The default location by a typed city, confirmed on the map as it is found. */
	private static void typeLocation(Activity signup, String city) throws Exception {
		// The location screen opens the map on confirm. Results are handed back in nesting order,
		// map to location screen and then location screen to form, because the location screen
		// must have finished on the map's result before it can give its own.
		signup.findViewById(R.id.ed_defaultLoc).performClick();
		Activity where = Host.openNext(signup);
		type(where, R.id.ed_city, city);
		where.findViewById(R.id.btnConfirmOnMap).performClick();
		Activity map = open(where);
		map.findViewById(R.id.btn_done).performClick();
		giveBack(where, map);
		giveBack(signup, where);
	}

	/** A complete form with a typed location and the terms ticked, submitted. */
	private Activity submitForm(String email) throws Exception {
		Activity signup = openSignup();
		fill(signup, email, "4155550123");
		typeLocation(signup, "San Francisco");
		((CheckBox) signup.findViewById(R.id.checkbox)).setChecked(true);
		signup.findViewById(R.id.btn_done).performClick();
		return signup;
	}

	// ---- the host: screens opened and answered as the system would ----

	/** The next screen the app starts, once its background work has landed. */
	private static Intent started(Activity from) throws Exception {
		// Unlike peekNextStartedActivity, getNextStartedActivity removes the intent, so each call
		// reads the next started screen only once.
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The next screen the app starts, opened. */
	private static Activity open(Activity from) throws Exception {
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Host.openNext(from);
	}

	/** Hands the result the screen finished with to the one that asked for it. */
	private static void giveBack(Activity parent, Activity child) {
		// Fails with the child's class name if it is still open; the child's own intent stands for
		// the request it was started with.
		assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A photo on the device. */
	private static void photo(OutputStream out) throws Exception {
		// A 400x300 solid-colour JPEG at quality 90; the stream is closed here. The size is
		// checked after upload to tell the photo from a preview.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The form's picture. */
	private static Drawable shown(Activity signup) {
		// Tests compare the result by identity, so any new drawable counts as a change.
		return ((ImageView) signup.findViewById(R.id.imageview_user_pic)).getDrawable();
	}

	// ---- sign-up ----

	@Test
	public void signUpWithAPhotoAndALocationThenLogIn() throws Exception {
		// this device knows where it is
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix as the last known location with the provider on; its latitude 37.7790 becomes
		// the stored home_lat "37.779", because a double's string form drops the trailing zero.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.7790);
		here.setLongitude(-122.4190);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Activity signup = openSignup();
		fill(signup, "maya.rao@signup.example", "4155550123");

		// photo: the gallery, through TakeImage
		Drawable none = shown(signup);
		signup.findViewById(R.id.profile_pic).performClick();
		// In the picture dialog btn_third is the gallery: TakeImage starts ACTION_PICK and gets
		// back a file Uri of a JPEG written to the cache.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		Activity takeImage = Host.openNext(signup);
		Intent pick = shadowOf(takeImage).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File beach = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
		photo(new FileOutputStream(beach));
		shadowOf(takeImage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(beach)));
		giveBack(signup, takeImage);
		assertNotSame(none, shown(signup));

		// default location: my location, confirmed on the map
		signup.findViewById(R.id.ed_defaultLoc).performClick();
		Activity where = Host.openNext(signup);
		((CheckBox) where.findViewById(R.id.chkUseMyCurLoc)).setChecked(true);
		Activity map = Host.openNext(where);
		Host.waitFor(() -> ((TextView) map.findViewById(R.id.address)).length() > 0);
		map.findViewById(R.id.btn_done).performClick();
		giveBack(where, map);
		giveBack(signup, where);
		assertEquals("San Francisco, California, United States",
				((TextView) signup.findViewById(R.id.ed_defaultLoc)).getText().toString());

		// location updates: every time
		signup.findViewById(R.id.ed_Loc_Update).performClick();
		Activity updates = Host.openNext(signup);
		updates.findViewById(R.id.everyTime).performClick();
		updates.findViewById(R.id.btn_done).performClick();
		giveBack(signup, updates);

		// the terms must be ticked
		signup.findViewById(R.id.btn_done).performClick();
		assertEquals("Please check the terms & condition", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store.byEmail("maya.rao@signup.example"));
		((CheckBox) signup.findViewById(R.id.checkbox)).setChecked(true);
		signup.findViewById(R.id.btn_done).performClick();
		// A successful sign-up goes to the options screen and closes the login screen below it.
		assertEquals(AfterRegistrationOptionActivity.class.getName(), started(signup).getComponent().getClassName());
		assertTrue("LoginFinish closes the login screen", login.isFinishing());

		Map<String, String> user = backend.store.byEmail("maya.rao@signup.example");
		// The date is stored month first. Gender was never chosen, so Male is the form's default;
		// 2 is the address_type this current-location path sends.
		assertEquals("05/09/1990", user.get("dob"));
		assertEquals("Male", user.get("gender"));
		assertEquals("4155550123", user.get("mobile_no"));
		assertEquals("2", user.get("address_type"));
		assertEquals("37.779", user.get("home_lat"));
		assertEquals("San Francisco, California, United States", user.get("home_address"));
		assertEquals("ph", user.get("photofrom"));
		// The stored image name is relative, and the store keeps the file under a leading slash;
		// decoding it at 400x300 proves the full photo was sent.
		byte[] uploaded = backend.store.file("/" + user.get("image"));
		Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals("the photo, not the preview", 400 + "x" + 300, sent.getWidth() + "x" + sent.getHeight());

		// the new account logs in (after a log out)
		new LetsPreference(signup).setLogin(false);
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("maya.rao@signup.example", ((EditText) again.findViewById(R.id.edittext_username)).getText().toString());
		type(again, R.id.edittext_userpass, "secret1");
		again.findViewById(R.id.btn_login).performClick();
		assertEquals(ChatApplication.class.getName(), started(again).getComponent().getClassName());
	}

	@Test
	public void afterRegistrationOffersTheAppTheTutorialAndMoreInformation() throws Exception {
		Activity signup = submitForm("lee.rao@signup.example");
		Activity options = open(signup);
		// The options screen finishes on its first choice, so its intent is kept to build a fresh
		// copy for each of the other two choices.
		Intent shown = options.getIntent();

		options.findViewById(R.id.startLets).performClick();
		Intent main = started(options);
		assertEquals(ChatApplication.class.getName(), main.getComponent().getClassName());
		assertEquals("signup", main.getStringExtra("comefrom"));
		assertTrue(options.isFinishing());

		// the tutorial opens on top of the main screen; its last page offers the way out
		Activity tour = Robolectric.buildActivity(AfterRegistrationOptionActivity.class, shown).setup().get();
		// The tutorial choice starts two screens: the test opens the tutorial, then expects the
		// main screen as the next started one.
		tour.findViewById(R.id.checkTutorial).performClick();
		Activity tutorial = Host.openNext(tour);
		assertEquals(ChatApplication.class.getName(), started(tour).getComponent().getClassName());
		assertTrue(tutorial instanceof TutorialActivity);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		// Three pages; Done shows on the last one (index 2), finishes the tutorial and records it
		// in preferences.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_done).getVisibility());
		tutorial.findViewById(R.id.btn_done).performClick();
		assertTrue(tutorial.isFinishing());
		assertTrue(new LetsPreference(tutorial).getTutorial());

		// more information goes to update_new.php, then on to the main screen
		Activity more = Robolectric.buildActivity(AfterRegistrationOptionActivity.class, shown).setup().get();
		more.findViewById(R.id.addAddInfo).performClick();
		Activity info = Host.openNext(more);
		type(info, R.id.ed_profession, "Architect");
		type(info, R.id.ed_interset, "Sailing");
		type(info, R.id.ed_aboutme, "Likes the sea");
		// The update request runs in the background, and the form finishes only once it has
		// returned.
		info.findViewById(R.id.btn_done).performClick();
		Host.waitFor(info::isFinishing);
		giveBack(more, info);
		assertEquals(ChatApplication.class.getName(), started(more).getComponent().getClassName());
		Map<String, String> user = backend.store.byEmail("lee.rao@signup.example");
		// The three typed fields are stored as profession, interest and about_me.
		assertEquals("Architect", user.get("profession"));
		assertEquals("Sailing", user.get("interest"));
		assertEquals("Likes the sea", user.get("about_me"));
		assertFalse(backend.plain.contains("update_new.php"));
	}

	@Test
	public void anEmailWithASubdomainSignsUpAndMoreInformationTakesAGreetingButNotAShout() throws Exception {
		// Capitals, a subdomain and a hyphen must all pass the form's email check; the account is
		// looked up by the same mixed-case string.
		Activity options = open(submitForm("Ivy.Rao@Mail.Signup-2.example"));
		options.findViewById(R.id.addAddInfo).performClick();
		Activity info = Host.openNext(options);
		type(info, R.id.ed_aboutme, "What the HELL!");
		// The first text is refused with bad_word_msg and the form stays open; the second is
		// accepted and stored as typed.
		info.findViewById(R.id.btn_done).performClick();
		assertEquals(info.getString(R.string.bad_word_msg), ShadowToast.getTextOfLatestToast());
		type(info, R.id.ed_aboutme, "Hello from Sussex");
		info.findViewById(R.id.btn_done).performClick();
		Host.waitFor(info::isFinishing);
		assertEquals("Hello from Sussex", backend.store.byEmail("Ivy.Rao@Mail.Signup-2.example").get("about_me"));
	}

	@Test
	public void aTypedLocationAndADraggedPinComeBackToTheForm() throws Exception {
		Activity signup = openSignup();
		signup.findViewById(R.id.ed_defaultLoc).performClick();
		Activity where = Host.openNext(signup);
		// The map's address field joins street and city with commas and leaves a trailing comma.
		type(where, R.id.ed_street, "Embarcadero");
		type(where, R.id.ed_city, "San Francisco");
		where.findViewById(R.id.btnConfirmOnMap).performClick();
		FragmentActivity map = (FragmentActivity) open(where);
		TextView address = (TextView) map.findViewById(R.id.address);
		assertEquals("Embarcadero,San Francisco,", address.getText().toString());

		// no geocoder on this device: the dragged pin's address comes from Google's web service
		View pin = pin(map.getSupportFragmentManager().findFragmentById(R.id.map1).getView());
		// A long click starts the drag; the move and release that follow place the pin.
		assertTrue(pin.performLongClick());
		long now = SystemClock.uptimeMillis();
		// With the geocoder marked absent, the address has to come from the web service; the
		// finally block restores it so later tests get the geocoder back.
		HostGeocoderShadow.setPresent(false);
		try {
			pin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 20, 0));
			pin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 20, 0));
			// Waits until the typed address has been replaced.
			Host.waitFor(() -> !address.getText().toString().startsWith("Embarcadero,"));
		} finally {
			HostGeocoderShadow.setPresent(true);
		}
		assertEquals("Market Street, San Francisco, California, United States", address.getText().toString());

		// out at sea no address is found: the pin's last address and position are what Done gives back
		assertTrue(pin.performLongClick());
		// x = -1000 drops the pin where no address is found: a toast appears and the last address
		// is kept.
		pin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -1000, 20, 0));
		pin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -1000, 20, 0));
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Market Street, San Francisco, California, United States", address.getText().toString());

		map.findViewById(R.id.btn_done).performClick();
		giveBack(where, map);
		giveBack(signup, where);
		// Allows 0.5 degrees either way, enough to accept any small pin movement while still
		// rejecting a result from elsewhere.
		assertNotEquals("37.7749", shadowOf(where).getResultIntent().getStringExtra("lat"));
		assertEquals(37.7793, Double.parseDouble(shadowOf(map).getResultIntent().getStringExtra("lat")), 0.5);
		assertEquals(-122.4193, Double.parseDouble(shadowOf(map).getResultIntent().getStringExtra("longi")), 0.5);
		assertEquals(address.getText().toString(), ((TextView) signup.findViewById(R.id.ed_defaultLoc)).getText().toString());
	}

	/** The map's marker. */
	private static View pin(View map) {
		// Searches depth first and returns the first ImageView, or null if none; a leaf that is
		// not an ImageView fails the loop condition at once.
		if (map instanceof ImageView) {
			return map;
		}
		for (int i = 0; map instanceof ViewGroup && i < ((ViewGroup) map).getChildCount(); i++) {
			View found = pin(((ViewGroup) map).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The form's own refusals: no request goes out. */
	@Test
	public void theFormRefusesABadEmailAShortMobileAndUnder13s() throws Exception {
		Activity signup = openSignup();
		// An email with no dot after the @ is refused with a toast.
		fill(signup, "kim.rao@signup", "4155550123");
		signup.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter correct email ", ShadowToast.getTextOfLatestToast());

		type(signup, R.id.ed_Email, "kim.rao@signup.example");
		// Five digits fail the 10-digit rule.
		type(signup, R.id.ed_mobileNo, "41555");
		signup.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());

		// a day short of 13: refused, and the date of birth stays as it was; 13 today is old enough
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -13);
		born.add(Calendar.DATE, 1);
		pickBirthday(signup, born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
		assertEquals("Age must be greater than or equal to 13",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("05/09/1990", ((TextView) signup.findViewById(R.id.ed_DOB)).getText().toString());
		// Stepping back one day makes the user exactly 13 today, which is accepted and shown as
		// MM/dd/yyyy; the month is shifted by one because Calendar counts from 0.
		born.add(Calendar.DATE, -1);
		pickBirthday(signup, born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
		assertEquals(String.format("%02d/%02d/%d", born.get(Calendar.MONTH) + 1, born.get(Calendar.DAY_OF_MONTH),
				born.get(Calendar.YEAR)), ((TextView) signup.findViewById(R.id.ed_DOB)).getText().toString());
		// None of the refusals sent a request, so no account was made.
		assertNull(backend.store.byEmail("kim.rao@signup.example"));
	}

	@Test
	public void anEmailAlreadyRegisteredOffersAReminder() throws Exception {
		// The email is taken before the form is submitted.
		Host.account("ann.twice@signup.example", "secret1", "Ann", "Lee");
		Activity signup = submitForm("ann.twice@signup.example");
		// Waits for the dialog by its title, since another dialog may be the latest first.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Email Verification".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This email is already registered with us. Would you like us to remind the user id and password?",
				shadowOf(reminder).getMessage().toString());
		// Unlike a successful sign-up, the login screen stays open.
		assertFalse(login.isFinishing());

		// yes: forgot_password.php sends the details, and the form goes back to the login screen
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmation is a new dialog, told apart from the reminder by identity.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reminder);
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("An email has been sent with your log in details.", shadowOf(sent).getMessage().toString());
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent back = started(signup);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP returns to the existing login screen rather than stacking a new one on top of
		// it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(signup.isFinishing());
	}

	@Test
	public void theFormsOwnButtonsTakeAPictureOrPutTheChoiceAway() throws Exception {
		Activity signup = openSignup();
		Drawable none = shown(signup);
		// The form's camera button skips the picture dialog; TakeImage asks the camera to write to
		// the Uri given in EXTRA_OUTPUT.
		signup.findViewById(R.id.camera).performClick();
		Activity takeImage = Host.openNext(signup);
		Intent capture = shadowOf(takeImage).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream taken = new ByteArrayOutputStream();
		photo(taken);
		// The JPEG bytes are registered under that Uri, so reading it returns the photo; the
		// result carries no data because the image is read from the Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(target,
				new ByteArrayInputStream(taken.toByteArray()));
		shadowOf(takeImage).receiveResult(capture, Activity.RESULT_OK, null);
		giveBack(signup, takeImage);
		assertNotSame(none, shown(signup));
		// Once a picture is chosen, the options panel is hidden.
		assertEquals(View.GONE, signup.findViewById(R.id.linearlayout_chatoptions1).getVisibility());

		Activity other = openSignup();
		// On a fresh form, cancel hides the panel as well.
		other.findViewById(R.id.cancelLayout).performClick();
		assertEquals(View.GONE, other.findViewById(R.id.linearlayout_chatoptions1).getVisibility());
	}

	// ---- avatars ----

	/** Waits for the avatar screen's current part list, then picks its first choice. */
	private static void pickFirst(Activity avatar) throws Exception {
		// imageview1 exists only once the current part list has loaded.
		Host.waitFor(() -> avatar.findViewById(R.id.imageview1) != null);
		avatar.findViewById(R.id.imageview1).performClick();
	}

	/** The left column's part buttons. */
	private static ViewGroup parts(Activity avatar) {
		// The first child of the dynamic layout's first child holds the part buttons.
		ViewGroup column = (ViewGroup) ((ViewGroup) avatar.findViewById(R.id.mainlayoutdynamically)).getChildAt(0);
		return (ViewGroup) column.getChildAt(0);
	}

	private static File avatarPng() {
		return new File(Environment.getExternalStorageDirectory() + "/lets/avatar.png");
	}

	@Test
	public void eachAvatarScreenWritesThePngItsCallerReads() throws Exception {
		// male, from the picture dialog
		Activity signup = openSignup();
		Drawable none = shown(signup);
		signup.findViewById(R.id.profile_pic).performClick();
		// In the picture dialog btn_first is the avatar; in the alert that follows, the positive
		// button picks male and the negative female.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity male = open(signup);
		assertTrue(male instanceof MaleAvatarActivity);
		pickFirst(male);
		// Picks from the first part, switches to the second part button, and picks again, so two
		// parts are set before Done.
		parts(male).getChildAt(1).performClick();
		pickFirst(male);
		male.findViewById(R.id.btn_done).performClick();
		assertTrue(male.isFinishing());
		assertNotNull(BitmapFactory.decodeFile(avatarPng().getPath()));
		giveBack(signup, male);
		assertNotSame(none, shown(signup));

		// female, from the form's own avatar button
		avatarPng().delete();
		Activity other = openSignup();
		none = shown(other);
		other.findViewById(R.id.avatar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity female = open(other);
		assertTrue(female instanceof FemaleAvatarActivity);
		pickFirst(female);
		parts(female).getChildAt(1).performClick();
		pickFirst(female);
		female.findViewById(R.id.btn_done).performClick();
		assertTrue(female.isFinishing());
		assertNotNull(BitmapFactory.decodeFile(avatarPng().getPath()));
		giveBack(other, female);
		assertNotSame(none, shown(other));

		// business, as the profile screen opens it: a picture, a colour and a text
		Activity business = Robolectric.buildActivity(BusinessAvatarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessAvatarActivity.class).putExtra("comeFrom", "profile"))
				.setup().get();
		// Picture, colour and text are each chosen, and the typed text is mirrored in the title as
		// it is typed.
		business.findViewById(R.id.image2).performClick();
		business.findViewById(R.id.btnCol3).performClick();
		type(business, R.id.edInputText, "Rao Studio");
		assertEquals("Rao Studio", ((TextView) business.findViewById(R.id.textTitle)).getText().toString());
		business.findViewById(R.id.btn_done).performClick();
		assertTrue(business.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(business).getResultCode());
		assertTrue(new LetsPreference(business).isAvatarSet());
		// The business screen writes its PNG at the storage root, not under /lets like the other
		// two.
		assertNotNull(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/avatar.png"));
	}
}
