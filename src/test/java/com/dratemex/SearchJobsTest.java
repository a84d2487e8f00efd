/*
 * Robolectric tests that log a user in through LoginActivity, switch the main screen's tab host to
 * the search tab, and check the nearby list and the keyword search against the backend held by
 * Host. Users are made either by posting signup.php with a home position (user) or with
 * Host.account, and their stored fields are then changed directly in Host.backend().store. Every
 * check goes through await, which advances the main looper so the app's delayed list updates land,
 * and then reads row names from the adapter behind each list's header/footer wrapper. Paging and
 * pull-to-reload are driven by synthetic touch drags.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.dratemex.preference.LetsPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby users and keyword search, from the search tab. The backend is one a JVM, so each
 * test keeps its users apart: nearby ones in a city more than the app's 10000 km search distance
 * from the others' (Sydney, Cape Town; Host.account puts users in San Francisco).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Runs before each test so Host.backend() is reached before any account is made; the tests
	 * later use the same object's store.
	 */
	@Before
	public void startBackend() throws Exception {
		Host.backend();
	}

	@Test
	public void nearbyUsersComeFromTheFixNearestFirstAPageAtATimeAndFilter() throws Exception {
		// home in San Francisco, the device in Sydney
		String me = Host.account("nina@near.example", "secret1", "Nina", "Near");
		// The login is expected to carry this stored rating into LetsPreference, which is checked
		// once the first page is shown.
		Host.backend().store.user(me).put("rating", "4.5");
		List<String> near = new ArrayList<String>();
		// Each user is 0.01 degrees further south than the last, from -33.88 for Near01 to -34.08
		// for Near21, so nearest-first order is Near01..Near21. Twenty-one users is one more than
		// the first page of 20, so the second page holds only Near21.
		for (int i = 1; i <= 21; i++) {
			near.add(user(String.format("near%02d@near.example", i), String.format("Near%02d", i), "Syd", -33.87 - i * 0.01, 151.21));
		}
		// Far's home is in San Francisco, beyond the search distance, so Far must appear in none
		// of the lists below.
		Host.account("far@near.example", "secret1", "Far", "Away");
		// Index 2 is Near03: the Away filter is expected to show it alone.
		Host.backend().store.user(near.get(2)).put("seen", "0");
		// Index 4 is Near05: it drops out of the Online list and is absent from Away too, yet
		// returns under Default.
		Host.backend().store.user(near.get(4)).put("logged_in", "0");
		// The device fix sits at the first user's latitude plus 0.01, so distances grow with i.
		Host.gps(-33.87, 151.21);

		SearchActivity search = searchTab(logIn("nina@near.example"));
		ListView list = search.findViewById(R.id.listView_friends);
		await(() -> rows(list).size() == 20);
		assertEquals(names("Near%02d Syd", 1, 20), rows(list));
		assertEquals(4.5f, new LetsPreference(search).getRating(), 0);

		// Reaching the last row asks for the next page, which appends Near21.
		scrollToEnd(list);
		await(() -> rows(list).size() == 21);
		assertEquals(names("Near%02d Syd", 1, 21), rows(list));

		// Each filter is applied by pressing btn_done and then one of tvOnline, tvAway or
		// tvDefault; every choice reloads the list from page 1.
		search.findViewById(R.id.btn_done).performClick();
		search.findViewById(R.id.tvOnline).performClick();
		// 21 minus Near03 and Near05 leaves 19 rows.
		await(() -> rows(list).size() == 19);
		assertFalse(rows(list).contains("Near03 Syd") || rows(list).contains("Near05 Syd"));
		search.findViewById(R.id.btn_done).performClick();
		search.findViewById(R.id.tvAway).performClick();
		await(() -> rows(list).equals(Arrays.asList("Near03 Syd")));
		search.findViewById(R.id.btn_done).performClick();
		search.findViewById(R.id.tvDefault).performClick();
		await(() -> rows(list).size() == 21);

		// The search screen sits two activity levels below ChatApplication, and Host.tabScreen is
		// asked on that object for whatever screen the click opened in the tab.
		ChatApplication main = (ChatApplication) search.getParent().getParent();
		// The Default reload put the list back at its top, so it is scrolled again to lay out row
		// 20 (Near21).
		scrollToEnd(list);
		View last = shown(list, 20);
		// The row's rateMe button and a tap on the row itself open different screens, and both
		// must carry this row's user id.
		last.findViewById(R.id.rateMe).performClick();
		Activity rate = Host.tabScreen(main);
		assertEquals(RateMeActivity.class, rate.getClass());
		assertEquals(near.get(20), rate.getIntent().getStringExtra("user_id"));
		last.performClick();
		Activity profile = Host.tabScreen(main);
		assertEquals(OtherUserProfileActivityTemp.class, profile.getClass());
		assertEquals(near.get(20), ((Friend_Is_chat) profile.getIntent().getSerializableExtra("user_data")).getId());
	}

	/** Without a fix the home position is searched; switching panes and pulling the list reload page 1. */
	@Test
	public void withoutAFixHomeIsSearchedAndReloadsStartAtPageOne() throws Exception {
		// home in Cape Town, last seen in Sydney, no fix now
		String me = user("cleo@near.example", "Cleo", "Cape", -33.92, 18.42);
		// The last-seen position is Sydney, but with no fix the home position in Cape Town is what
		// gets searched, so only the Cape users come back.
		Host.backend().store.user(me).put("lat", "-33.87");
		Host.backend().store.user(me).put("long", "151.21");
		// Cape1..Cape3 lie at -33.93, -33.94 and -33.95, i.e. 0.01, 0.02 and 0.03 degrees from
		// home.
		for (int i = 1; i <= 3; i++) {
			user("cape" + i + "@near.example", "Cape" + i, "Town", -33.92 - i * 0.01, 18.42);
		}
		// Called without arguments, so the device has no position to offer.
		Host.gps();

		SearchActivity search = searchTab(logIn("cleo@near.example"));
		ListView list = search.findViewById(R.id.listView_friends);
		await(() -> rows(list).equals(Arrays.asList("Cape1 Town", "Cape2 Town", "Cape3 Town")));

		// Cape0 at -33.925 is 0.005 degrees from home, nearer than Cape1; it can only appear if
		// the pane switch reloads page 1.
		user("cape0@near.example", "Cape0", "Town", -33.925, 18.42);
		search.findViewById(R.id.btnKeyword).performClick();
		search.findViewById(R.id.btnNearby).performClick();
		await(() -> rows(list).equals(Arrays.asList("Cape0 Town", "Cape1 Town", "Cape2 Town", "Cape3 Town")));

		// CapeZ at -33.921 is 0.001 degrees from home, nearer than all the others, so a reload
		// must list it first.
		user("capez@near.example", "CapeZ", "Town", -33.921, 18.42);
		float h = list.getHeight();
		// Dragging down from 10% to 90% of the height pulls the list, which reloads it.
		drag(list, h * 0.1f, h * 0.9f);
		await(() -> rows(list).equals(Arrays.asList("CapeZ Town", "Cape0 Town", "Cape1 Town", "Cape2 Town", "Cape3 Town")));
	}

	@Test
	public void keywordSearchPagesKeepsItsResultsAndOpensAProfile() throws Exception {
		// Eight users match by first name and eight by last name, interleaved in creation order;
		// the four businesses match only by business name, which is also the name their rows show.
		// Twenty matches in all.
		Host.account("kai@key.example", "secret1", "Kai", "Key");
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 8; i++) {
			Host.account("kf" + i + "@key.example", "secret1", "Quillon" + i, "First");
			Host.account("kl" + i + "@key.example", "secret1", "Last" + i, "Quillonby");
			expected.add("Quillon" + i + " First");
			expected.add("Last" + i + " Quillonby");
		}
		for (int i = 1; i <= 4; i++) {
			String id = Host.account("kb" + i + "@key.example", "secret1", "Owner" + i, "Shop");
			Host.backend().store.user(id).put("account_type", "Business");
			Host.backend().store.user(id).put("busi_name", "Quillon Bakery " + i);
			expected.add("Quillon Bakery " + i);
		}
		// A user matching nothing, who must not appear.
		Host.account("kx@key.example", "secret1", "Other", "Person");

		SearchActivity search = searchTab(logIn("kai@key.example"));
		search.findViewById(R.id.btnKeyword).performClick();
		ListView list = search.findViewById(R.id.searchresult);
		((EditText) search.findViewById(R.id.nameSearch)).setText("quillon");
		search.findViewById(R.id.btnOk).performClick();
		// The list counts one entry more than its rows; the first page holds 15 results and
		// scrolling to the end loads the other 5.
		await(() -> list.getCount() - 1 == 15);
		scrollToEnd(list);
		await(() -> list.getCount() - 1 == 20);
		assertEquals(expected, rows(list));

		// the pane reopens with its keyword and results: the app started again, logged in
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		search = searchTab((ChatApplication) Host.openNext(login));
		ListView kept = search.findViewById(R.id.searchresult);
		// The reopened pane must restore the keyword and all 20 results without a new search being
		// run.
		await(() -> kept.getCount() - 1 == 20);
		assertEquals("quillon", ((EditText) search.findViewById(R.id.nameSearch)).getText().toString());
		assertEquals(expected, rows(kept));

		// Position 0 is expected to be the first result, the kf1 account.
		View first = kept.getChildAt(0);
		kept.performItemClick(first, 0, 0);
		Activity profile = Host.tabScreen((ChatApplication) search.getParent().getParent());
		assertEquals(OtherUserProfileActivityTemp.class, profile.getClass());
		assertEquals(Host.backend().store.byEmail("kf1@key.example").get("id"),
				((Friend_Is_chat) profile.getIntent().getSerializableExtra("user_data")).getId());
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNoMatchSaysSoAndEmptiesTheList() throws Exception {
		Host.account("kim@key.example", "secret1", "Kim", "Key");
		Host.account("zorblat@key.example", "secret1", "Zorblat", "One");
		SearchActivity search = searchTab(logIn("kim@key.example"));
		// A personal account gets no back button; compare the business test below.
		assertEquals(View.GONE, search.findViewById(R.id.btnBack).getVisibility());
		search.findViewById(R.id.btnKeyword).performClick();
		ListView list = search.findViewById(R.id.searchresult);
		EditText keyword = search.findViewById(R.id.nameSearch);
		// The keyword field is still empty, so the press is refused with a toast.
		search.findViewById(R.id.btnOk).performClick();
		assertEquals("Please Enter the Search Keywoard", ShadowToast.getTextOfLatestToast());

		keyword.setText("zorblat");
		search.findViewById(R.id.btnOk).performClick();
		// One match plus the list's extra entry makes 2.
		await(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("Zorblat One"), rows(list));

		keyword.setText("zzyzx");
		search.findViewById(R.id.btnOk).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(search.getString(R.string.no_serarch_found), shadowOf(dialog).getMessage().toString());
		// Only the extra entry remains, so the earlier Zorblat row was cleared when nothing
		// matched.
		assertEquals(1, list.getCount());
	}

	@Test
	public void aBusinessGetsCouponsForTheBackButton() throws Exception {
		// The only change from a personal account is the stored account_type.
		Host.backend().store.user(Host.account("bo@key.example", "secret1", "Bo", "Shop")).put("account_type", "Business");
		SearchActivity search = searchTab(logIn("bo@key.example"));
		Button coupons = search.findViewById(R.id.btnBack);
		assertTrue(coupons.isShown());
		assertEquals("Coupons", coupons.getText().toString());
		coupons.performClick();
		assertEquals(BusinessUserPromoActivity.class, Host.tabScreen((ChatApplication) search.getParent().getParent()).getClass());
	}

	// ---- the app as a user drives it ----

	private static String user(String email, String first, String last, double lat, double lon) throws Exception {
		// Posts the sign-up request directly, skipping the form, with a home position and the
		// password shared by every account here; returns the new id from the response's result
		// object.
		return Host.post("signup.php", "email", email, "password", "secret1", "first_name", first, "last_name", last,
				"gender", "Female", "dob", "01/01/1990", "account_type", "personal", "home_lat", String.valueOf(lat),
				"home_long", String.valueOf(lon), "address_type", "0").getJSONObject("result").getString("id");
	}

	/**
	 * Each call builds a fresh login screen; the main screen is whatever activity it starts once
	 * the login request returns.
	 */
	private static ChatApplication logIn(String email) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (ChatApplication) Host.openNext(login);
	}

	private static SearchActivity searchTab(ChatApplication main) throws Exception {
		// Tab index 3 is the search tab; a single await step lets the tab's screen be created
		// before it is read.
		ChatApplication.tabs.setCurrentTab(3);
		await(() -> true);
		return (SearchActivity) Host.tabScreen(main);
	}

	/** Like Host.waitFor, with the app's clock moving too (its list updates wait on it). */
	private static void await(BooleanSupplier done) throws Exception {
		// Up to 400 rounds, each giving 50 ms of looper time and 25 ms of real time: 20 s of app
		// time and at least 10 s of wall time before giving up. The real sleep lets work off the
		// main thread finish, and because the condition is checked only after idling, even a true
		// condition costs one step.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Both ends are inclusive: names("Near%02d Syd", 1, 3) gives Near01 Syd, Near02 Syd and Near03
	 * Syd.
	 */
	private static List<String> names(String format, int from, int to) {
		List<String> l = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			l.add(String.format(format, i));
		}
		return l;
	}

	/** The rows' names, as the list's adapter shows them (header and footer left out). */
	private static List<String> rows(ListView list) {
		// The cast requires the list to have a header or footer. A new view is built for each row
		// with getView(i, null, list), so rows that are off screen are read as well.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			l.add(((TextView) rows.getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return l;
	}

	/** Row i of the list, on screen. */
	private static View shown(ListView list, int i) {
		for (int k = 0; k < list.getChildCount(); k++) {
			if (Integer.valueOf(i).equals(list.getChildAt(k).getTag())) {
				return list.getChildAt(k);
			}
		}
		throw new AssertionError("row " + i + " is not shown");
	}

	/** A finger moved over the list from y to y. */
	private static void drag(View list, float fromY, float toY) throws Exception {
		// Down, then ten moves 20 ms apart each covering a tenth of the distance, then up at 220
		// ms; from 90% to 10% of the height each move covers 8% of it.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
		// Lets the list act on the gesture, such as scrolling or reloading.
		await(() -> true);
	}

	private static void scrollToEnd(ListView list) throws Exception {
		// An unlaid-out list has height 0, and drags on it would do nothing.
		assertTrue(list.getHeight() > 0);
		// Up to 30 upward drags, stopping once the last visible position is the adapter's last;
		// that count includes the extra entry.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
		}
		assertNotNull(list.getChildAt(0));
	}
}
