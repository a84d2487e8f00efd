/*
 * Robolectric tests that drive the app's contacts tab through its real activities, with server
 * state set up and checked over Host.post calls to the backend that Host.backend() gives before
 * each test. Each test creates its accounts with its own tag, so emails never clash. It seeds
 * requests, friendships, groups or ratings, then logs in through LoginActivity and moves to tab 1.
 * From there it clicks views and waits on the tab's current screen, the local Core_Database and
 * the server's connection_type. logIn must run first, because it sets main, which screen() and
 * shown() read.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.bean.Message_Info;
import com.dratemex.database.Core_Database;
import com.dratemex.parser.Lets_Parser;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** The contacts tab, friends and requests, favourites, other profiles, rating, blocking. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	/**
	 * One password for every account, used both when accounts are created and by logIn.
	 */
	private static final String PW = "secret1";
	/**
	 * Tests read its social and plain members directly to check server-side effects that no screen
	 * shows.
	 */
	private Backend backend;
	/**
	 * Assigned only in logIn, so any helper that reads the tab screen fails before a test has
	 * logged in.
	 */
	private ChatApplication main;

	@Before
	public void startBackend() throws Exception {
		backend = Host.backend();
	}

	// ---- steps ----

	/** An account on the stand-in, its email made from the name and the test's tag. */
	private static String account(String first, String tag) throws Exception {
		return Host.account(first.toLowerCase() + tag + "@example.com", PW, first, "Ray");
	}

	private static JSONObject connection(String type, String from, String to) throws Exception {
		// The first user goes out as user_id and the second as contact_id. Tests use this for
		// send_connection_request, accept_connection_request and block_request.
		return Host.post("connection_request.php", "request_type", type, "user_id", from, "contact_id", to);
	}

	private static void friends(String a, String b) throws Exception {
		// Order matters: a sends first, then the accept is posted from b's side, with b as user_id
		// and a as contact_id.
		connection("send_connection_request", a, b);
		connection("accept_connection_request", b, a);
	}

	/** Logs in through LoginActivity and shows the contacts tab; returns its root screen. */
	private ContactActivity logIn(String first, String tag) throws Exception {
		// setup() takes the login screen through its lifecycle, so its views are ready to be
		// filled in.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(first.toLowerCase() + tag + "@example.com");
		((EditText) login.findViewById(R.id.edittext_userpass)).setText(PW);
		login.findViewById(R.id.btn_login).performClick();
		// The login answer comes back asynchronously, so the test waits until the login screen has
		// queued its next activity before opening it.
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = (ChatApplication) Host.openNext(login);
		// The tab host is static on ChatApplication, and index 1 is the tab whose root this method
		// casts to ContactActivity.
		ChatApplication.tabs.setCurrentTab(1);
		Host.waitFor(() -> true);
		return (ContactActivity) Host.tabScreen(main);
	}

	private Activity screen() {
		return Host.tabScreen(main);
	}

	/** Waits until the contacts tab shows a screen of that type. */
	private <T extends Activity> T shown(Class<T> type) throws Exception {
		// The tab's screen changes only after a click's work has run, so this polls until the
		// current child has the wanted type before casting it.
		Host.waitFor(() -> type.isInstance(screen()));
		return type.cast(screen());
	}

	/** Opens the friends list from the contacts home and waits for the row of that name. */
	private LetsContactsActivity friendsList(ContactActivity home, String name) throws Exception {
		home.findViewById(R.id.llContacts).performClick();
		LetsContactsActivity list = shown(LetsContactsActivity.class);
		// The list fills asynchronously, so the list counts as open only once the named row can be
		// rendered.
		Host.waitFor(() -> row(list.getListView(), name) != null);
		return list;
	}

	/** The row the list's adapter makes for that name (null: none yet). */
	private static View row(ListView list, String name) {
		return row(list, name, null);
	}

	/**
	 * Renders every position through the adapter rather than reading the ListView's children.
	 * Passing a recycled view lets a test check how the adapter redraws a view that held another
	 * row. Any RuntimeException gives null, so a waitFor that calls this keeps polling.
	 */
	private static View row(ListView list, String name, View recycled) {
		ListAdapter adapter = list.getAdapter();
		try {
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View v = adapter.getView(i, recycled, list);
				// Contact rows and blocked-user rows keep the name under different ids, so the
				// second id is tried when the first is absent.
				TextView text = v.findViewById(R.id.name) != null ? v.findViewById(R.id.name) : v.findViewById(R.id.blocked_user_name);
				// Only a name the row actually shows counts, so rows whose name view is hidden are
				// skipped.
				if (visible(text, v) && name.equals(text.getText().toString())) {
					return v;
				}
			}
		} catch (RuntimeException e) {
			// the list is being rebuilt on its thread
		}
		return null;
	}

	/** Whether the view and its parents up to the row are visible. */
	private static boolean visible(View view, View row) {
		// Checks the view and each parent up to the row, but not the row itself, so visible(row,
		// row) is true.
		for (View v = view; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The list's rows as shown: section letters and names. */
	private static String sections(ListView list) {
		StringBuilder text = new StringBuilder();
		// Each position shows either its section title, when that is visible, or its name. For
		// example, "B, Bob Ray, C, Cat Ray" means positions 0 and 2 are letter headers.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView shown = visible(v.findViewById(R.id.title), v) ? v.findViewById(R.id.title) : v.findViewById(R.id.name);
			text.append(i == 0 ? "" : ", ").append(shown.getText());
		}
		return text.toString();
	}

	private static boolean shows(View row, int id) {
		// A null row gives false, so this can be polled before the row exists.
		return row != null && visible(row.findViewById(id), row);
	}

	/** Opens that friend's profile from the friends list, once user_personal_detail has answered. */
	private OtherUserProfileActivityTemp profile(LetsContactsActivity list, String name) throws Exception {
		row(list.getListView(), name).performClick();
		OtherUserProfileActivityTemp profile = shown(OtherUserProfileActivityTemp.class);
		// The whole decor view serves as the top for the visibility walk. The profile counts as
		// loaded once the progress bar is hidden.
		Host.waitFor(() -> !shows(profile.getWindow().getDecorView(), R.id.progressbar_default));
		return profile;
	}

	/** Answers the dialog on screen with that button. */
	private static void answer(int which) throws Exception {
		// Takes the dialog the last click opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Waits for the dialog to close, so the checks that follow see what the chosen button did.
		Host.waitFor(() -> !dialog.isShowing());
	}

	/** The last activity the app asked to start (the queue emptied). */
	private static Intent started() {
		Intent last = null, next;
		// Drains the app's started-activity queue and keeps the last one. Calling this before a
		// click clears older intents, so the next call returns only what that click started; it
		// returns null if nothing was started.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			last = next;
		}
		return last;
	}

	private static Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Keeps the latest broadcast with that action, or null if none was sent.
			last = action.equals(i.getAction()) ? i : last;
		}
		return last;
	}

	private static Friend_Is_chat local(String me, String other) {
		// Reads the local record of the pair through a new database helper. Tests expect null once
		// the friend is removed or blocked.
		return new Core_Database(RuntimeEnvironment.getApplication()).getFriendsInfo(me, other);
	}

	private static int relation(String viewer, String other) throws Exception {
		JSONArray all = Host.post("get_friends.php", "user_id", viewer).getJSONArray("result");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(other)) {
				return all.getJSONObject(i).getInt("connection_type");
			}
		}
		// Returns 3 when the other user is absent from the viewer's get_friends result. Tests
		// expect 1 after an accept, 0 for a request the viewer received, and 3 after a reject or
		// removal.
		return 3;
	}

	// ---- the contacts tab ----

	@Test
	public void contactsHomeOpensTheListsAndCountsRequestsAndNewGroups() throws Exception {
		String ann = account("Ann", "13"), bob = account("Bob", "13");
		// Bob's request and the group are created before Ann logs in, so her first load already
		// sees both.
		connection("send_connection_request", bob, ann);
		Host.post("create_group.php", "task", "create_group", "senderid", bob, "groupname", "Hikers", "recieverid", ann, "groupMode", "0");
		ContactActivity home = logIn("Ann", "13");
		assertEquals(View.GONE, home.findViewById(R.id.contactcount).getVisibility());

		LetsContactsActivity list = friendsList(home, "Bob Ray");
		list.findViewById(R.id.btnBack).performClick();
		TextView requests = shown(ContactActivity.class).findViewById(R.id.contactcount);
		// The request badge is only checked after visiting the friends list and coming back, where
		// it must read 1 for Bob's pending request.
		Host.waitFor(() -> requests.getVisibility() == View.VISIBLE && requests.getText().toString().equals("1"));

		View groupsEntry = screen().findViewById(R.id.llGroups);
		assertTrue(groupsEntry.isShown());
		groupsEntry.performClick();
		shown(LetsGroupsListActivity.class);
		// Waits for the local database to count one new group for Ann before going back, so the
		// home screen has a count to show.
		Host.waitFor(() -> new Core_Database(home).getGroupNoPush(ann) == 1);
		screen().findViewById(R.id.btnBack).performClick();
		TextView groups = shown(ContactActivity.class).findViewById(R.id.groupcount);
		Host.waitFor(() -> groups.getVisibility() == View.VISIBLE && groups.getText().toString().equals("1"));
	}

	// ---- friends and requests ----

	@Test
	public void friendsListShowsRequestsBothWaysAndAcceptsOne() throws Exception {
		String ann = account("Ann", "14"), bob = account("Bob", "14"), cat = account("Cat", "14");
		connection("send_connection_request", bob, ann);
		connection("send_connection_request", ann, cat);
		LetsContactsActivity list = friendsList(logIn("Ann", "14"), "Bob Ray");
		ListView rows = list.getListView();
		// Both the incoming request (Bob) and the outgoing one (Cat) are listed, each under its
		// letter header.
		assertEquals("B, Bob Ray, C, Cat Ray", sections(rows));
		View incoming = row(rows, "Bob Ray");
		assertTrue(shows(incoming, R.id.requestOptions));
		assertFalse(shows(incoming, R.id.chatIcon));
		assertTrue(shows(row(rows, "Cat Ray"), R.id.sending_request));
		// the letter C, drawn in the row Cat's used before, opens no profile
		rows.getAdapter().getView(2, row(rows, "Cat Ray"), rows).performClick();
		Host.waitFor(() -> true);
		assertEquals(list, screen());

		((EditText) list.findViewById(R.id.ed_Search)).setText("ca");
		// The filter "ca" leaves one position, so the C header goes too, not only the non-matching
		// rows.
		assertEquals(1, rows.getAdapter().getCount());
		assertNotNull(row(rows, "Cat Ray"));
		((EditText) list.findViewById(R.id.ed_Search)).setText("");

		incoming.findViewById(R.id.btnAccept).performClick();
		Host.waitFor(() -> shows(row(rows, "Bob Ray"), R.id.chatIcon));
		// After the accept, the server lists Bob for Ann with connection_type 1.
		assertEquals(1, relation(ann, bob));
		// the friend's row, drawn in a row that a request used before, shows rating and mood again
		View friend = row(rows, "Bob Ray", incoming);
		assertTrue(shows(friend, R.id.ratingbar) && shows(friend, R.id.letsstatus) && shows(friend, R.id.status));
		assertFalse(shows(friend, R.id.requestOptions));

		friend.findViewById(R.id.chatIcon).performClick();
		// The chat icon starts ChatActivity outside the tab, with the friend's id as receiver_id.
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob, chat.getStringExtra("receiver_id"));
	}

	@Test
	public void friendsListRejectsAndBlocksRequests() throws Exception {
		String ann = account("Ann", "14b"), bob = account("Bob", "14b"), cat = account("Cat", "14b");
		connection("send_connection_request", bob, ann);
		connection("send_connection_request", cat, ann);
		LetsContactsActivity list = friendsList(logIn("Ann", "14b"), "Cat Ray");
		ListView rows = list.getListView();

		row(rows, "Bob Ray").findViewById(R.id.btnReject).performClick();
		Host.waitFor(() -> row(rows, "Bob Ray") == null);
		// After the reject, Bob's own friend list no longer has Ann.
		assertEquals(3, relation(bob, ann));

		((EditText) list.findViewById(R.id.ed_Search)).setText("cat");
		row(rows, "Cat Ray").findViewById(R.id.btnBlock).performClick();
		// Blocking removes the local record as well as setting the block on the server.
		Host.waitFor(() -> local(ann, cat) == null);
		assertTrue(backend.social.isBlocked(ann, cat));
	}

	// ---- favourites ----

	@Test
	public void favouritesListShowsAFavouriteOpensItsChatAndUnfavourites() throws Exception {
		String ann = account("Ann", "15"), bob = account("Bob", "15");
		friends(bob, ann);
		LetsContactsActivity list = friendsList(logIn("Ann", "15"), "Bob Ray");
		OtherUserProfileActivityTemp profile = profile(list, "Bob Ray");
		profile.findViewById(R.id.btnAddToFav).performClick();
		// In this confirmation dialog, the negative button carries out the action, as the isFav
		// check that follows shows.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(local(ann, bob).isFav());
		profile.findViewById(R.id.btnBack).performClick();

		// btn_done on the friends list leads to the favourites list.
		shown(LetsContactsActivity.class).findViewById(R.id.btn_done).performClick();
		FavoriteContactsListActivity favourites = shown(FavoriteContactsListActivity.class);
		Host.waitFor(() -> row(favourites.getListView(), "Bob Ray") != null);
		row(favourites.getListView(), "Bob Ray").performClick();
		assertEquals(bob, started().getStringExtra("receiver_id"));

		row(favourites.getListView(), "Bob Ray").findViewById(R.id.actionBlFa).performClick();
		// Unfavouriting from the favourites list is confirmed with the positive button. The empty
		// view appears once no favourite is left.
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> favourites.findViewById(R.id.no_active_conversation).getVisibility() == View.VISIBLE);
		assertFalse(local(ann, bob).isFav());
	}

	// ---- other profiles ----

	@Test
	public void friendsProfileRevealsLocationOpensMapAndPictureAndRemoves() throws Exception {
		String ann = account("Ann", "16"), bob = account("Bob", "16");
		friends(ann, bob);
		Message_Info said = new Message_Info();
		said.setSenderId(bob);
		said.setReciverId(ann);
		said.setIdCurrentUser(ann);
		said.setMessage("hi");
		LetsContactsActivity list = friendsList(logIn("Ann", "16"), "Bob Ray");
		Core_Database db = new Core_Database(list);
		// A stored message from Bob lets the removal be checked for deleting the local chat as
		// well.
		db.chatMessage(said);
		OtherUserProfileActivityTemp profile = profile(list, "Bob Ray");
		assertTrue(shows(profile.getWindow().getDecorView(), R.id.optionLayout));

		// The location toggle must raise the server's map visibility for this pair to 1.
		profile.findViewById(R.id.tbRevelMyActLoc).performClick();
		Host.waitFor(() -> backend.social.mapVisibility(ann, bob) == 1);

		// Clears earlier intents, so the next call returns only the map intent.
		started();
		profile.findViewById(R.id.btn_done).performClick();
		Intent map = started();
		assertEquals(SingleUserOnMapActivityNew.class.getName(), map.getComponent().getClassName());
		// Coordinates travel as double extras "lat" and "long", compared to within 1e-9.
		assertEquals(37.77, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(-122.41, map.getDoubleExtra("long", 0), 1e-9);
		profile.findViewById(R.id.profile_thumbNail).performClick();
		assertEquals(ShowImageActivity.class.getName(), started().getComponent().getClassName());

		profile.findViewById(R.id.btnRemoveFrList).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		shown(LetsContactsActivity.class);
		assertEquals(3, relation(ann, bob));
		assertNull(local(ann, bob));
		// Removing the friend also deletes the stored message between the two users.
		assertNull(db.retrieveComplexNQ(bob, ann, ann));
	}

	@Test
	public void profilesOfRequestsShowPendingOrAcceptsTheIncomingOne() throws Exception {
		String ann = account("Ann", "16d"), bob = account("Bob", "16d"), cat = account("Cat", "16d");
		connection("send_connection_request", bob, ann);
		connection("send_connection_request", ann, cat);
		LetsContactsActivity list = friendsList(logIn("Ann", "16d"), "Cat Ray");
		OtherUserProfileActivityTemp pending = profile(list, "Cat Ray");
		View screen = pending.getWindow().getDecorView();
		// For an outgoing request, the profile shows only the pending button, with no friend or
		// request controls.
		assertTrue(shows(screen, R.id.btnRequestIsPending) && !shows(screen, R.id.friendLayout) && !shows(screen, R.id.requestOptions));
		pending.findViewById(R.id.btnBack).performClick();

		OtherUserProfileActivityTemp incoming = profile(shown(LetsContactsActivity.class), "Bob Ray");
		View page = incoming.getWindow().getDecorView();
		assertTrue(shows(page, R.id.requestOptions) && !shows(page, R.id.friendLayout));
		incoming.findViewById(R.id.btnAccept).performClick();
		// Accepting on the profile swaps the request controls for the friend layout in place, with
		// no new screen.
		Host.waitFor(() -> shows(page, R.id.friendLayout) && !shows(page, R.id.requestOptions));
		assertTrue(shows(page, R.id.btnRemoveFrList));
		assertEquals(1, relation(bob, ann));
	}

	@Test
	public void connectFromAProfileMakesTheRequestPendingOnBothSides() throws Exception {
		String ann = account("Ann", "16b"), cat = account("Cat", "16b");
		ContactActivity home = logIn("Ann", "16b");
		OtherUserProfileActivityTemp profile = openAsTheAppDoes(home, cat, ann);
		// Someone not connected cannot be made a favourite, so the button is gone.
		assertEquals(View.GONE, profile.findViewById(R.id.btnAddToFav).getVisibility());

		profile.findViewById(R.id.btnLetsConnectChat).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		shown(ContactActivity.class);
		// After the request, the local status is 2 and the server shows the request as received on
		// Cat's side (0).
		assertEquals(2, local(ann, cat).getIsFriendStatus());
		assertEquals(0, relation(cat, ann));
	}

	/** The profile of someone not connected, opened in the contacts tab with the user the app parsed. */
	private OtherUserProfileActivityTemp openAsTheAppDoes(ContactActivity home, String id, String me) throws Exception {
		String detail = Host.post("user_personal_detail.php", "user_id", id, "login_user_id", me).toString();
		// Parses the detail as the app does and hands the result to the profile as user_data.
		Friend_Is_chat user = new Lets_Parser().getUserInformationParsing(detail, me);
		TabGroupActivity group = (TabGroupActivity) home.getParent();
		// Started as a child of the tab group, so the profile replaces the contacts home inside
		// the tab.
		group.startChildActivity("UserProfile", new Intent(group, OtherUserProfileActivityTemp.class).putExtra("user_data", user));
		OtherUserProfileActivityTemp profile = shown(OtherUserProfileActivityTemp.class);
		// the screen has the relation it asks the backend for
		Host.waitFor(() -> profile.findViewById(R.id.progressbar_default).getVisibility() == View.GONE);
		return profile;
	}

	@Test
	public void requestToAUserWhoBlockedYouIsRefused() throws Exception {
		String ann = account("Ann", "16c"), dan = account("Dan", "16c");
		ContactActivity home = logIn("Ann", "16c");
		OtherUserProfileActivityTemp profile = openAsTheAppDoes(home, dan, ann);
		// The block is posted after the profile has loaded, so the screen still offers connect
		// when it should be refused.
		connection("block_request", dan, ann);

		profile.findViewById(R.id.btnLetsConnectChat).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Waits for whatever dialog the refused request opened to close.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(profile, screen());
		// A refused request leaves no local record of the pair.
		assertNull(local(ann, dan));
	}

	// ---- rating ----

	@Test
	public void ratingFromTheFriendsListSavesAndBroadcastsTheNewAverage() throws Exception {
		String ann = account("Ann", "17"), bob = account("Bob", "17"), cat = account("Cat", "17");
		friends(ann, bob);
		// Cat has already rated Bob 2, so Ann's 4 should give an average of (2 + 4) / 2 = 3, as
		// the checks below expect.
		Host.post("user_rating.php", "user_id", cat, "rated_id", bob, "rating", "2");
		LetsContactsActivity list = friendsList(logIn("Ann", "17"), "Bob Ray");
		row(list.getListView(), "Bob Ray").findViewById(R.id.rateMe).performClick();
		RateMeActivity rate = shown(RateMeActivity.class);
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
		rate.findViewById(R.id.ratingOk).performClick();

		shown(LetsContactsActivity.class);
		assertEquals("3", local(ann, bob).getRating());
		// The new average is also sent out in a rating_broadcast, as the string extra "rating".
		assertEquals("3", lastBroadcast("rating_broadcast").getStringExtra("rating"));
	}

	@Test
	public void failedRatingTellsTheUserAndLeavesTheProfileAsItWas() throws Exception {
		String ann = account("Ann", "17b"), bob = account("Bob", "17b");
		friends(ann, bob);
		OtherUserProfileActivityTemp profile = profile(friendsList(logIn("Ann", "17b"), "Bob Ray"), "Bob Ray");
		// The rating bar's value is kept, so it can be compared after the failed save.
		float before = ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating();
		// Clears the queue, so the next call returns the rating screen started by btnRating.
		started();
		profile.findViewById(R.id.btnRating).performClick();
		// From the profile, the rating screen is started as a separate activity, so it is built
		// from that intent rather than found in the tab.
		RateMeActivity rate = Robolectric.buildActivity(RateMeActivity.class, started()).setup().get();
		// Bob blocks Ann after the rating screen opens, so saving the rating fails.
		connection("block_request", bob, ann);
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(5);
		rate.findViewById(R.id.ratingOk).performClick();

		Host.waitFor(rate::isFinishing);
		// On failure, the screen shows this toast, finishes, sends no broadcast and leaves the
		// profile's rating as it was.
		assertEquals("Rating Not Update", ShadowToast.getTextOfLatestToast());
		assertNull(lastBroadcast("rating_broadcast"));
		assertEquals(before, ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating(), 0);
	}

	// ---- blocking ----

	@Test
	public void blockedUsersListShowsWhomTheUserBlockedAndUnblocks() throws Exception {
		String ann = account("Ann", "18"), bob = account("Bob", "18");
		friends(ann, bob);
		OtherUserProfileActivityTemp profile = profile(friendsList(logIn("Ann", "18"), "Bob Ray"), "Bob Ray");
		profile.findViewById(R.id.btnBlockUser).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		shown(LetsContactsActivity.class);
		assertTrue(backend.social.isBlocked(ann, bob));
		assertNull(local(ann, bob));

		// Tab 4 holds ProfileActivity, whose settings lead to the blocked-users list.
		ChatApplication.tabs.setCurrentTab(4);
		Host.waitFor(() -> screen() instanceof ProfileActivity);
		screen().findViewById(R.id.btnSetting).performClick();
		shown(SettingActivity.class).findViewById(R.id.manage_blck_user).performClick();
		// The blocked-users screen is started outside the tab, so it is built from the last
		// started intent.
		BlockUserListActivity blocked = Robolectric.buildActivity(BlockUserListActivity.class, started()).setup().get();
		Host.waitFor(() -> row(blocked.getListView(), "Bob Ray") != null);
		assertFalse(backend.plain.contains("list_block_users.php"));

		row(blocked.getListView(), "Bob Ray").findViewById(R.id.actionBlFa).performClick();
		// Unblocking is confirmed with the negative button. The empty view appears once Bob is
		// gone from the list.
		answer(DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(() -> blocked.findViewById(R.id.no_active_conversation).getVisibility() == View.VISIBLE);
		assertFalse(backend.social.isBlocked(ann, bob));
	}
}
