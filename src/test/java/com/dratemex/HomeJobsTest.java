/*
 * Drives the logged-in home tab through Robolectric against the backend that Host.backend()
 * starts. It checks the friends' updates list behind btnLets, the local news list behind btnNews
 * and the page a news row opens, plus the status screen reached from btn_done. Each test makes its
 * own accounts with distinct emails, logs in through LoginActivity and reads the tab's current
 * activity through Host.tabScreen. Work that lands later is awaited with Host.waitFor, which idles
 * the main looper until a condition holds, for at most 400 rounds of 25 ms. Results are read back
 * from list adapters, Core_Database, LetsPreference and the backend's stored users.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bean.Status_Info;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's friends' updates, local news and the status screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Runs before each test so that the signup and connection posts each test makes have a backend
	 * to reach.
	 */
	@Before
	public void startBackend() throws Exception {
		Host.backend();
	}

	/** Logs in through the launcher and returns the main screen, on its home tab. */
	private ChatApplication logIn(String email) throws Exception {
		// A fresh login screen is built for every call; all accounts in these tests use the
		// password "secret1", so it is fixed here.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The login answer arrives later, so the main looper is idled until an activity intent is
		// queued; peek leaves it queued for Host.openNext to take.
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChatApplication main = (ChatApplication) Host.openNext(login);
		// tabs is static on ChatApplication; choosing tab 0 puts the home screen in front, so
		// Host.tabScreen returns it.
		ChatApplication.tabs.setCurrentTab(0);
		return main;
	}

	private static void befriend(String a, String b) throws Exception {
		// Friendship takes two posts in this order: a sends the request, then the accept is posted
		// as b with user_id and contact_id swapped.
		Host.post("connection_request.php", "user_id", a, "contact_id", b, "request_type", "send_connection_request");
		Host.post("connection_request.php", "user_id", b, "contact_id", a, "request_type", "accept_connection_request");
	}

	/** The text of each row the list's adapter shows. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Rows are built straight from the adapter with no convertView, so they reflect its data
		// even if the ListView has laid out no children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Every row layout must hold a TextView R.id.name; its text becomes the element, so
			// the list's toString gives the "[a, b]" form the assertions compare.
			texts.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return texts;
	}

	@Test
	public void friendsStatusChangeShowsInTheirUpdatesAndOpensTheirProfile() throws Exception {
		String ann = Host.account("ann.updates@example.com", "secret1", "Ann", "Lee");
		String bob = Host.account("bob.updates@example.com", "secret1", "Bob", "Ray");
		befriend(ann, bob);
		// The "online" field of edit_profile.php carries the status text; setting it for bob
		// before Ann logs in gives her updates list exactly one entry.
		Host.post("edit_profile.php", "user_id", bob, "online", "Let's talk");

		ChatApplication main = logIn("ann.updates@example.com");
		// the conversations tab loads the friends that a row opens
		ChatApplication.tabs.setCurrentTab(2);
		// A tab switch returns at once while the friend row reaches the local database later, so
		// this polls getFriendsInfo(ann, bob) until it is non-null.
		Host.waitFor(() -> new Core_Database(main).getFriendsInfo(ann, bob) != null);
		ChatApplication.tabs.setCurrentTab(0);
		Activity home = Host.tabScreen(main);
		home.findViewById(R.id.btnLets).performClick();
		ListView list = (ListView) home.findViewById(R.id.listView_friends);
		Host.waitFor(() -> list.getAdapter().getCount() > 0);
		// The whole list must be exactly this one row, and the text must match word for word.
		assertEquals("[Bob Ray change her status to \"Let's talk\".]", rows(list).toString());

		// the list is kept: shown again at once, before the service answers
		home.findViewById(R.id.btnNews).performClick();
		home.findViewById(R.id.btnLets).performClick();
		ListView again = (ListView) home.findViewById(R.id.listView_friends);
		// No waitFor comes between the clicks and this count, so the one row must already be held
		// by the home screen.
		assertEquals(1, again.getAdapter().getCount());

		// A condition that is true at once still idles the main looper one round, letting pending
		// main-thread work land before the row is clicked.
		Host.waitFor(() -> true);
		again.getAdapter().getView(0, null, again).performClick();
		// The row click replaces the screen inside the home tab, so the tab's current activity
		// becomes the profile screen.
		assertEquals(OtherUserProfileActivityTemp.class, Host.tabScreen(main).getClass());
	}

	@Test
	public void withoutFriendsUpdatesTheHintShows() throws Exception {
		Host.account("cat.updates@example.com", "secret1", "Cat", "Fox");
		ChatApplication main = logIn("cat.updates@example.com");
		Activity home = Host.tabScreen(main);
		home.findViewById(R.id.btnLets).performClick();
		TextView hint = (TextView) home.findViewById(R.id.tv_No_friends);
		// The wait is on the hint text, since an empty list looks the same before and after the
		// answer; the text is compared with the app's trending_hint resource.
		Host.waitFor(() -> hint.getText().toString().equals(main.getString(R.string.trending_hint)));
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(0, ((ListView) home.findViewById(R.id.listView_friends)).getAdapter().getCount());
	}

	@Test
	public void theHomeCitysNewsShowAndOpenInTheNewsPage() throws Exception {
		// home in San Francisco (Host.account)
		Host.account("eve.news@example.com", "secret1", "Eve", "Kim");
		ChatApplication main = logIn("eve.news@example.com");
		Activity home = Host.tabScreen(main);
		home.findViewById(R.id.btnNews).performClick();
		ListView list = (ListView) home.findViewById(R.id.listView_friends);
		// Host.account gives every account the home position 37.77, -122.41, so the news for that
		// place are awaited by their first headline.
		Host.waitFor(() -> rows(list).contains("Cable car line reopens after summer repairs"));
		assertEquals("[Cable car line reopens after summer repairs, Farmers market moves to the waterfront for the season, "
				+ "State parks extend opening hours for summer]", rows(list).toString());

		// the news are kept: shown again at once, before the service answers
		Host.waitFor(() -> new Core_Database(main).fetchNewsFeedFromDB().size() == 3);
		// The tab is switched away and back only once the three items are in Core_Database's news
		// feed, so the count read without waiting comes from that stored feed.
		home.findViewById(R.id.btnLets).performClick();
		home.findViewById(R.id.btnNews).performClick();
		assertEquals(3, ((ListView) home.findViewById(R.id.listView_friends)).getAdapter().getCount());

		list.getAdapter().getView(0, null, list).performClick();
		// The news page's intent is taken from the home tab's parent activity, not from home
		// itself.
		Activity page = Host.openNext(home.getParent());
		assertEquals(TermsAndConditionsActivity.class, page.getClass());
		// The first row's link is the URL the page's WebView loads.
		assertEquals("http://services.trending.example/news/sf-cable-cars.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aPlaceWithoutNewsShowsAnEmptyListOnceRssfeedAnswers() throws Exception {
		String id = Host.account("fay.news@example.com", "secret1", "Fay", "Roy");
		// Toronto: farther than the search's 10000 km from SearchJobsTest's Sydney and Cape Town users
		Host.post("update_public_location.php", "user_id", id, "lat", "43.65", "long", "-79.38", "address", "Toronto");
		ChatApplication main = logIn("fay.news@example.com");
		// with no news kept, the home's news view waits behind its dialog until rssfeed.php answers
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The dialog's context wraps the home tab's parent, compared by identity, which ties the
		// waiting dialog to the home screen.
		assertSame(Host.tabScreen(main).getParent(), ((ContextWrapper) waiting.getContext()).getBaseContext());
		Host.waitFor(() -> !waiting.isShowing());
		// The city kept in LetsPreference is the address posted above.
		assertEquals("Toronto", new LetsPreference(main).getLastStoredCity());
		assertEquals(0, ((ListView) Host.tabScreen(main).findViewById(R.id.listView_friends)).getAdapter().getCount());
	}

	@Test
	public void aStatusIsAddedChosenMovedAndDeleted() throws Exception {
		String gil = Host.account("gil.status@example.com", "secret1", "Gil", "Orr");
		ChatApplication main = logIn("gil.status@example.com");
		Core_Database database = new Core_Database(main);
		// btn_done on the home screen opens the status screen inside the same tab.
		Host.tabScreen(main).findViewById(R.id.btn_done).performClick();
		Activity status = Host.tabScreen(main);
		assertEquals(StatusActivity.class, status.getClass());
		// The list shows two rows besides the statuses, so 9 rows mean 7 default statuses.
		assertEquals(7, ((ListView) status.findViewById(R.id.list)).getAdapter().getCount() - 2);

		// add
		status.findViewById(R.id.btnAddStatus).performClick();
		((EditText) status.findViewById(R.id.addStatusEditext)).setText("Let's play chess");
		// "Let's play chess" is 16 characters and 34 are left, so the field counts down from 50:
		// 50 - 16 = 34.
		assertEquals("34 Characters Left", ((TextView) status.findViewById(R.id.charCount)).getText().toString());
		status.findViewById(R.id.btn_done).performClick();
		// The added status is stored first, and the count grows from 7 to 8.
		assertEquals("Let's play chess", statuses(database, gil).get(0));
		assertEquals(8, statuses(database, gil).size());

		// choose: sent to the backend, where friends read it
		ListView list = (ListView) status.findViewById(R.id.list);
		// Position 1 is the added status, which the database lists first, so one non-status row
		// comes before the statuses in this list.
		list.performItemClick(null, 1, 0);
		// the preference is written on the request's thread already; the screen shows the status once the answer is in
		Host.waitFor(() -> "Let's play chess".equals(((TextView) status.findViewById(R.id.tvStatus1)).getText().toString()));
		assertEquals("Let's play chess", new LetsPreference(main).getStatus());
		// Choosing writes the same "online" field that edit_profile.php sets for bob above.
		assertEquals("Let's play chess", Host.backend().store.user(gil).get("online"));

		// move the first one down, delete the last one, done
		status.findViewById(R.id.btn_done).performClick();
		// The edit mode uses a different list, R.id.listView, from the chooser R.id.list.
		ListView edit = (ListView) status.findViewById(R.id.listView);
		// drag1 on row 0 moves "Let's play chess" one place down, so the former second entry
		// becomes first.
		edit.getAdapter().getView(0, null, edit).findViewById(R.id.drag1).performClick();
		// Row 7 is the last of the 8 statuses; deleteUser removes it, and the final Done saves
		// both changes.
		edit.getAdapter().getView(7, null, edit).findViewById(R.id.deleteUser).performClick();
		status.findViewById(R.id.btn_done).performClick();
		List<String> stored = statuses(database, gil);
		// 8 statuses less the deleted one leave 7, with "Let's have a lunch/dinner", the former
		// last one, gone.
		assertEquals(7, stored.size());
		assertEquals("Let's go for coffee", stored.get(0));
		assertEquals("Let's play chess", stored.get(1));
		assertFalse(stored.contains("Let's have a lunch/dinner"));
	}

	@Test
	public void anEmptyOrRepeatedStatusIsRefused() throws Exception {
		String hal = Host.account("hal.status@example.com", "secret1", "Hal", "Ash");
		ChatApplication main = logIn("hal.status@example.com");
		Host.tabScreen(main).findViewById(R.id.btn_done).performClick();
		Activity status = Host.tabScreen(main);
		status.findViewById(R.id.btnAddStatus).performClick();
		// Done with the field left empty is refused with a toast.
		status.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter the status", ShadowToast.getTextOfLatestToast());
		((EditText) status.findViewById(R.id.addStatusEditext)).setText("let's TALK");
		// "let's TALK" is refused as already listed, so one of the seven defaults must match it.
		status.findViewById(R.id.btn_done).performClick();
		assertEquals("This status is already in the list", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt was stored, so the seven defaults remain.
		assertEquals(7, statuses(new Core_Database(main), hal).size());
	}

	/**
	 * Reads the user's stored statuses, added ones included, as plain texts in the database's
	 * order.
	 */
	private static List<String> statuses(Core_Database database, String userId) {
		List<String> l = new ArrayList<String>();
		for (Status_Info s : database.getDefaultStatus(userId)) {
			l.add(s.getStatus());
		}
		return l;
	}
}
