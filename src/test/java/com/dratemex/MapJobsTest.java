/*
 * Exercises the friends map, the screen for hiding friends from it and the single-user map opened
 * from a profile, against the backend that Host.backend() starts, with GPS fixed at 19.43, -99.13.
 * Before each test a new group of users is created with home and live positions and visibility
 * rules, and four of them are befriended with the logged-in user. Tests drive the screens by
 * clicks and read results from the GoogleMap object through its private "markers" and "target"
 * fields, and from views inside its MapLayout. await idles the main looper in 50 ms steps until
 * each state lands.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends on the map (ViewOnMapActivityNew, from the contacts tab), hiding friends from it
 * (RemoveMemberFromMapActivity) and one user on the map (SingleUserOnMapActivityNew, from a
 * profile). The users live around Mexico City, apart from the other tests' (see SearchJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * Filled before each test; tag is the email suffix that markers() uses to keep only this run's
	 * users.
	 */
	private String tag, me, fay, gus, hal, ivy;

	@Before
	public void friendsAroundMexicoCity() throws Exception {
		Host.backend();
		// System.nanoTime makes each run's emails differ, so users from earlier tests in the same
		// JVM never collide with these.
		tag = String.valueOf(System.nanoTime());
		// The last argument is the address_type; the assertions show that "0" marks a friend at
		// the live position and "1" at the home one.
		me = user("mona" + tag + "@map.example", "Mona", "Map", "Female", "19.43", "-99.13", "0");
		// Fay shows her actual position, Gus keeps to his home one, Hal hides his actual one from me
		fay = user("fay" + tag + "@map.example", "Fay", "Live", "Female", "19.50", "-99.20", "0");
		// get_loc.php sets Fay's live position; her marker is expected there, at 19.44, -99.14,
		// not at her home 19.50, -99.20.
		Host.post("get_loc.php", "user_id", fay, "lat", "19.44", "long", "-99.14");
		// Gus has address_type "1", so although his live position is 19.46, -99.16 he is expected
		// at his home 19.41, -99.11.
		gus = user("gus" + tag + "@map.example", "Gus", "Home", "Male", "19.41", "-99.11", "1");
		Host.post("get_loc.php", "user_id", gus, "lat", "19.46", "long", "-99.16");
		hal = user("hal" + tag + "@map.example", "Hal", "Hidden", "Male", "19.60", "-99.30", "0");
		Host.post("get_loc.php", "user_id", hal, "lat", "19.45", "long", "-99.15");
		// With visibility "1" set by Hal towards me, his marker stays at his home 19.60, -99.30
		// instead of his live 19.45, -99.15.
		Host.post("update_map_visibility.php", "user_id", hal, "friend_id", me, "visibility", "1");
		// a friend without any position, a business user (shown to all) and a stranger
		String ned = user("ned" + tag + "@map.example", "Ned", "Nowhere", "Male", "", "", "0");
		ivy = user("ivy" + tag + "@map.example", "Ivy", "Owner", "Female", "19.42", "-99.12", "0");
		// Ivy is never befriended; turning her stored account into a Business one after signup is
		// what puts her on the map, with the business_user pin.
		Host.backend().store.user(ivy).put("account_type", "Business");
		Host.backend().store.user(ivy).put("busi_name", "Ivy Tacos");
		// Sam stands at my own coordinates but is no friend, so he must not be marked.
		user("sam" + tag + "@map.example", "Sam", "Stranger", "Male", "19.43", "-99.13", "0");
		for (String friend : Arrays.asList(fay, gus, hal, ned)) {
			befriend(me, friend);
		}
		// Host.gps clears the MyLocation singleton and sets the last known fix, which becomes the
		// "current" marker and the camera's centre.
		Host.gps(19.43, -99.13);
	}

	@Test
	public void friendsAreMarkedWhereTheyLetMeSeeThemAndTheirInfoWindowOpensTheirChat() throws Exception {
		ChatApplication main = logIn(me);
		FragmentActivity map = openMap(main);
		Map<String, LatLng> marked = markers(map);
		// Both sides are sorted sets, so the check ignores marker order; Ned and Sam must be
		// absent.
		assertEquals(ids("current", fay, gus, hal, ivy), marked.keySet());
		assertAt(19.44, -99.14, marked.get(fay));
		assertAt(19.41, -99.11, marked.get(gus));
		assertAt(19.60, -99.30, marked.get(hal));
		assertAt(19.42, -99.12, marked.get(ivy));
		assertAt(19.43, -99.13, marked.get("current"));
		assertAt(19.43, -99.13, camera(map));
		// The pin's drawable records the resource it was created from: the female pin for Fay, the
		// business pin for Ivy.
		assertEquals(R.drawable.femalepin, shadowOf(((ImageView) markerView(map, fay)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.business_user, shadowOf(((ImageView) markerView(map, ivy)).getDrawable()).getCreatedFromResId());

		// Tapping Hal's marker opens its info window, which infoWindow() finds as a FrameLayout in
		// the map's view.
		markerView(map, hal).performClick();
		assertEquals("Hal Hidden", ((TextView) infoWindow(map).findViewById(R.id.balloon_item_title)).getText().toString());
		infoWindow(map).performClick();
		// The info window click starts the chat from the map activity, carrying the friend's id
		// and full name as extras.
		Intent chat = shadowOf(map).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(hal, chat.getStringExtra("receiver_id"));
		assertEquals("Hal Hidden", chat.getStringExtra("receiverName"));

		// my own marker stands for no friend: it opens no chat
		markerView(map, "current").performClick();
		infoWindow(map).performClick();
		// A null intent means no activity was started.
		assertNull(shadowOf(map).getNextStartedActivity());

		// the search box recentres the map on a friend
		((EditText) map.findViewById(R.id.ed_Search)).setText("fay");
		// Typing "fay" filters the search list down to a single friend.
		ListView found = map.findViewById(R.id.listSearch);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).performClick();
		// The camera moves to Fay's marked live position, not her home.
		assertAt(19.44, -99.14, camera(map));
	}

	@Test
	public void hiddenFriendsStayOffTheMapUntilShownAgain() throws Exception {
		ChatApplication main = logIn(me);
		// Each hide(..., false) unticks a friend who is shown: Gus goes first, then Hal, and
		// reopening the map keeps both off.
		assertEquals(ids("current", fay, hal, ivy), markers(hide(main, "Gus Home", false)).keySet());
		assertEquals(ids("current", fay, ivy), markers(hide(main, "Hal Hidden", false)).keySet());
		assertEquals(ids("current", fay, ivy), markers(openMap(main)).keySet());
		// hide(..., true) ticks Gus again, so he returns while Hal stays hidden.
		assertEquals(ids("current", fay, gus, ivy), markers(hide(main, "Gus Home", true)).keySet());
	}

	@Test
	public void aFriendsProfileShowsHimAloneOnTheMap() throws Exception {
		ChatApplication main = logIn(me);
		FragmentActivity map = openMap(main);
		markerView(map, hal).performClick();
		// The thumbnail in Hal's info window opens his profile.
		infoWindow(map).findViewById(R.id.thumbNail).performClick();
		Activity profile = Host.openNext(map);
		View mapButton = profile.findViewById(R.id.btn_done);
		// The profile's map button is waited for until it is shown, since it appears only once the
		// profile has loaded.
		await(mapButton::isShown);
		mapButton.performClick();
		FragmentActivity single = (FragmentActivity) Host.openNext(profile);
		assertEquals(SingleUserOnMapActivityNew.class, single.getClass());
		assertEquals("Hal Hidden", ((TextView) single.findViewById(R.id.title)).getText().toString());
		// The single-user map holds just Hal's marker, at the same home position the friends map
		// used.
		List<Marker> one = markerList(map(single));
		assertEquals(1, one.size());
		assertAt(19.60, -99.30, one.get(0).getPosition());
		assertAt(19.60, -99.30, camera(single));
	}

	// ---- the app as a user drives it ----

	private static String user(String email, String first, String last, String gender, String lat, String lon, String addressType)
			throws Exception {
		// Like Host.account but with the gender, home position and address_type as given; empty
		// strings leave the home unset.
		return Host.post("signup.php", "email", email, "password", "secret1", "first_name", first, "last_name", last,
				"gender", gender, "dob", "01/01/1990", "account_type", "personal", "home_lat", lat, "home_long", lon,
				"address_type", addressType).getJSONObject("result").getString("id");
	}

	/**
	 * The request is sent by user and accepted by friend, in that order, as in HomeJobsTest.
	 */
	private static void befriend(String user, String friend) throws Exception {
		Host.post("connection_request.php", "user_id", user, "contact_id", friend, "request_type", "send_connection_request");
		Host.post("connection_request.php", "user_id", friend, "contact_id", user, "request_type", "accept_connection_request");
	}

	/**
	 * Takes a user id and looks up its email in the backend's store; unlike HomeJobsTest's logIn,
	 * it picks no tab.
	 */
	private static ChatApplication logIn(String user) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(Host.backend().store.user(user).get("email"));
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (ChatApplication) Host.openNext(login);
	}

	/** Contacts tab -> the map entry; waits for the friends' markers. */
	private static FragmentActivity openMap(ChatApplication main) throws Exception {
		// Tab 1 is the contacts tab.
		ChatApplication.tabs.setCurrentTab(1);
		// A condition that is already true still idles the main looper once, moving its clock 50
		// ms.
		await(() -> true);
		Activity screen = Host.tabScreen(main);
		// The contacts tab may still show the map from an earlier openMap or hide in the same
		// test, so Back first returns to the list that holds llViewOnMap.
		if (screen instanceof ViewOnMapActivityNew) {
			screen.findViewById(R.id.btnBack).performClick();
			await(() -> true);
			screen = Host.tabScreen(main);
		}
		screen.findViewById(R.id.llViewOnMap).performClick();
		FragmentActivity map = (FragmentActivity) Host.tabScreen(main);
		assertEquals(ViewOnMapActivityNew.class, map.getClass());
		// The map object can be null at first, so this waits for it and for at least one marker.
		await(() -> map(map) != null && !markerList(map(map)).isEmpty());
		return map;
	}

	/** From the map, the remove button: ticks or unticks the named friend, then Done; the map it comes back to. */
	private static FragmentActivity hide(ChatApplication main, String name, boolean shown) throws Exception {
		// btn_done1 on the map opens the remove screen inside the same tab.
		openMap(main).findViewById(R.id.btn_done1).performClick();
		Activity remove = Host.tabScreen(main);
		assertEquals(RemoveMemberFromMapActivity.class, remove.getClass());
		ListView list = remove.findViewById(android.R.id.list);
		// A one-element array lets the lambda store the box it finds, since a lambda can only
		// capture effectively final locals.
		CheckBox[] box = new CheckBox[1];
		await(() -> {
			// Only laid-out children are scanned, and rows arrive after loading, so the scan
			// repeats until the named row is found.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
					box[0] = list.getChildAt(i).findViewById(R.id.checkBox);
				}
			}
			return box[0] != null;
		});
		// A ticked box means the friend is shown on the map; shown is the state wanted after the
		// click, so the box must start the other way.
		assertEquals(!shown, box[0].isChecked());
		box[0].performClick();
		remove.findViewById(R.id.btn_done).performClick();
		// Done returns the tab to the friends map, which then reloads its markers.
		await(() -> Host.tabScreen(main) instanceof ViewOnMapActivityNew);
		FragmentActivity map = (FragmentActivity) Host.tabScreen(main);
		await(() -> map(map) != null && !markerList(map(map)).isEmpty());
		return map;
	}

	/**
	 * Unlike Host.waitFor, each round moves the main looper's clock on by 50 ms, so delayed posts
	 * run too; 400 rounds then fail.
	 */
	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	// ---- what the map stand-in holds ----

	private static GoogleMap map(FragmentActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> markerList(GoogleMap map) {
		try {
			// The markers the map holds are read from its private field by reflection.
			Field markers = GoogleMap.class.getDeclaredField("markers");
			markers.setAccessible(true);
			return (List<Marker>) markers.get(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The markers of this test's users ("current" for my own) by the id their title carries (other
	 * tests' business users show too).
	 */
	private Map<String, LatLng> markers(FragmentActivity screen) throws Exception {
		Map<String, LatLng> m = new TreeMap<String, LatLng>();
		for (Marker marker : markerList(map(screen))) {
			// Titles hold "@@"-separated fields, and the third is the user id or "current"; a
			// title "x@@y@@42" gives "42".
			String id = marker.getTitle().split("@@")[2];
			// Other tests' business users share the backend's store, so only "current" and emails
			// ending in this run's tag are kept.
			if (id.equals("current") || Host.backend().store.user(id).get("email").endsWith(tag + "@map.example")) {
				m.put(id, marker.getPosition());
			}
		}
		return m;
	}

	private static LatLng camera(FragmentActivity screen) throws Exception {
		// The private "target" field holds the camera's centre.
		Field target = GoogleMap.class.getDeclaredField("target");
		target.setAccessible(true);
		return (LatLng) target.get(map(screen));
	}

	/** The map's own view (the fragment's view may wrap it). */
	private static ViewGroup mapView(FragmentActivity screen) {
		View v = screen.getSupportFragmentManager().findFragmentById(R.id.map1).getView();
		// Descends through first children until a class whose name ends in MapLayout, the view
		// that holds marker and info window views.
		while (!v.getClass().getName().endsWith("MapLayout")) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ViewGroup) v;
	}

	/** A marker on the map's view, as tapped. */
	private static View markerView(FragmentActivity screen, String id) {
		ViewGroup layout = mapView(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			// Marker views are ImageViews whose content description carries the same
			// "@@"-separated fields as the marker title.
			if (v instanceof ImageView && v.getContentDescription().toString().split("@@")[2].equals(id)) {
				return v;
			}
		}
		throw new AssertionError("no marker for " + id);
	}

	/** The open info window. */
	private static View infoWindow(FragmentActivity screen) {
		ViewGroup layout = mapView(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// The first FrameLayout child is taken as the open info window.
			if (layout.getChildAt(i) instanceof FrameLayout) {
				return layout.getChildAt(i);
			}
		}
		throw new AssertionError("no info window");
	}

	private static Set<String> ids(String... ids) {
		return new TreeSet<String>(Arrays.asList(ids));
	}

	private static void assertAt(double lat, double lon, LatLng at) {
		// Positions are compared to within 1e-6 degrees.
		assertEquals(lat, at.latitude, 1e-6);
		assertEquals(lon, at.longitude, 1e-6);
	}
}
