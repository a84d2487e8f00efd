/*
 * Robolectric tests that drive the app's group screens and group chat against a backend reached
 * through Host. Each test first makes fresh accounts, friendships and groups by posting straight
 * to backend paths. It then logs in through LoginActivity and moves through the main screen's
 * tabs, checking three things: what the screens show, what the device's Core_Database holds, and
 * what the backend reports through serverGroup. A test can swap the handler of one backend path
 * with intercept, to give no answer or a slow one. The real handlers are kept in replaced and
 * routed back after the test, and every chat opened through chatStartedBy is kept in chats and
 * torn down then.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.ConversationTabBean;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Groups and group chat, from the main screen's contacts and conversations tabs. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {

	/**
	 * Counter appended to each generated email so that accounts made in the same run never share
	 * an address; being static, it is not tied to any one test's instance.
	 */
	private static int seq;

	/** The group chats a test opened: closed after it, so that their polling stops. */
	private final List<ActivityController<GroupChatActivity>> chats = new ArrayList<ActivityController<GroupChatActivity>>();

	/** Backend paths a test answers differently, with their own handlers. */
	private final Map<String, Backend.Handler> replaced = new HashMap<String, Backend.Handler>();

	/**
	 * Runs before each test; the value Host.backend() returns is ignored here, so both calls are
	 * made only for their effect.
	 */
	@Before
	public void startBackend() throws Exception {
		Host.backend();
		Host.namedNetworks();
	}

	@After
	public void closeChatsAndRestoreTheBackend() throws Exception {
		// Each recorded chat goes through pause, stop and destroy in that order, the order Android
		// expects after resume. Chats a test already took out of the list with chats.remove are
		// not handled here again.
		for (ActivityController<GroupChatActivity> chat : chats) {
			chat.pause().stop().destroy();
		}
		// Routes each saved handler back. Paths already handed back by release() were removed from
		// the map, so they are not routed a second time.
		for (Map.Entry<String, Backend.Handler> e : replaced.entrySet()) {
			Host.backend().route(e.getKey(), e.getValue());
		}
	}

	/** A new account with a name of its own; returns {id, email}. */
	private static String[] account(String first) throws Exception {
		String email = first.toLowerCase() + (++seq) + "@groups.example";
		return new String[] { Host.account(email, "secret1", first, "Lee"), email };
	}

	/** a and b friends at the backend (each asks the other). */
	private static void friends(String a, String b) throws Exception {
		// Two send_connection_request posts, one in each direction; later assertions, such as the
		// friend counts syncFriends waits for, depend on both having been made.
		Host.post("connection_request.php", "user_id", a, "contact_id", b, "request_type", "send_connection_request");
		Host.post("connection_request.php", "user_id", b, "contact_id", a, "request_type", "send_connection_request");
	}

	/** A group made at the backend by its owner: its id. */
	private static String group(String owner, String name, String... members) throws Exception {
		// Members go in as one comma-joined recieverid value. The post's own answer is not read;
		// the id comes from a lookup of the owner's groups by name, so two groups of the same
		// owner with one name would resolve to the first listed.
		Host.post("create_group.php", "task", "create_group", "senderid", owner, "groupname", name, "groupMode", "0",
				"recieverid", String.join(",", members));
		return serverGroup(owner, name).getString("group_id");
	}

	/** The group of this name among the user's groups at the backend, or null. */
	private static JSONObject serverGroup(String user, String name) throws Exception {
		// Scans result.groups_info linearly and compares names exactly and case-sensitively.
		// Returning null on no match is what the tests assert after a group is deleted or a member
		// leaves.
		JSONArray list = Host.post("get-my-group-info.php", "user_id", user).getJSONObject("result").getJSONArray("groups_info");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("name").equals(name)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether the backend no longer flags the group new for the user. */
	private static boolean serverGroupIsSeen(String user, String name) {
		// Any exception, including the NullPointerException raised when serverGroup finds no
		// group, is rethrown unchecked, so the method declares none. A missing group therefore
		// throws rather than answering false.
		try {
			return serverGroup(user, name).getInt("is_new") == 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in from the launcher (the device's earlier user gone) and opens the main screen. */
	private static ActivityController<ChatApplication> logIn(String email) throws Exception {
		// Clears the stored login flag so the form is used even when an earlier logIn in the same
		// test left a user signed in. The two fields take the given email and the password every
		// account() call uses.
		new LetsPreference(RuntimeEnvironment.getApplication()).setLogin(false);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Peeking does not consume the recorded intent, so the wait leaves it for
		// getNextStartedActivity on the next line. That call takes it, and the main screen is
		// built from it with setup(), which runs create through resume.
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(ChatApplication.class, next).setup();
	}

	/** The conversations tab, which brings the friends list to the device. */
	private static void syncFriends(ChatApplication main, int count) throws Exception {
		// Tab index 2 is the conversations tab. The wait asks for at least count entries in the
		// local list, with an empty filter, rather than exactly count, so additional entries don't
		// stall it.
		ChatApplication.tabs.setCurrentTab(2);
		String me = new LetsPreference(main).getUserId();
		Core_Database db = new Core_Database(main);
		Host.waitFor(() -> db.getAllPersonGroupList(me, "").size() >= count);
	}

	/** Contacts tab -> Groups: the groups list, once the server's answer is in. */
	private static LetsGroupsListActivity groups(ChatApplication main, int count) throws Exception {
		// Tab index 1 holds ContactActivity. After the Groups tap, the tab's screen is cast to
		// LetsGroupsListActivity, so any other screen there fails with ClassCastException. The
		// wait is for an exact count, so groups(main, 0) waits for an empty list.
		ChatApplication.tabs.setCurrentTab(1);
		Host.waitFor(() -> Host.tabScreen(main) instanceof ContactActivity);
		tap(Host.tabScreen(main).findViewById(R.id.llGroups));
		LetsGroupsListActivity list = (LetsGroupsListActivity) Host.tabScreen(main);
		ListView rows = list.findViewById(R.id.listView);
		Host.waitFor(() -> rows.getAdapter().getCount() == count);
		return list;
	}

	/** The titles of a list's rows (rows without one, like a footer, left out). */
	private static List<String> titles(ListView list) {
		// Each row is built fresh through getView with no recycled view, so the result does not
		// depend on which rows are laid out. A member list of three plus its footer gives an
		// adapter count of 4 but three titles.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row.findViewById(R.id.near_by_item_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** Taps a row of a list as the user would. */
	private static void tapRow(ListView list, int position) throws Exception {
		// getChildAt indexes only the laid-out children, so the list position is shifted by the
		// first visible one. Position 2 with first visible 0 is child 2; a row scrolled out of
		// view gives null and the tap fails.
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** Taps the middle of a view that the screen shows, as a finger would. */
	private static void tap(View view) throws Exception {
		// The assertion refuses views that are not on screen. Down and up share one down time and
		// land at the center, with the up 50 ms later, so the view receives one complete press.
		assertTrue(view.isShown());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		// The condition is met at once; the call is made for what Host.waitFor does before
		// returning, not to wait for a state.
		Host.waitFor(() -> true);
	}

	/** The row's group screen in the contacts tab, once member_info.php has answered. */
	private static EditGroupActivity openGroup(ChatApplication main, LetsGroupsListActivity list, int position, int rows) throws Exception {
		// Once the tap lands, the tab's screen must be EditGroupActivity, and the wait counts
		// titled rows only. As a result, rows is the member count with the footer excluded.
		tapRow(list.findViewById(R.id.listView), position);
		EditGroupActivity edit = (EditGroupActivity) Host.tabScreen(main);
		Host.waitFor(() -> titles(edit.getListView()).size() == rows);
		return edit;
	}

	/** Answers the alert on screen: "no" its negative button, anything else its positive one. */
	private static void answer(String button) throws Exception {
		// Waits until the newest alert exists and is showing. The shadow's record is then reset,
		// so a later getLatestAlertDialog() != null check waits for a newer alert instead of
		// passing at once on this one.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		// Only "no" selects the negative button; "yes", "ok" and any other word all press the
		// positive one.
		tap(dialog.getButton(button.equals("no") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE));
		Host.waitFor(() -> true);
	}

	/** Answers a backend path with what wrap makes of its own handler (until the test ends). */
	@SuppressWarnings("unchecked")
	private void intercept(String path, Function<Backend.Handler, Backend.Handler> wrap) throws Exception {
		// Reflection reads the Backend's private routes map to get the handler now serving the
		// path.
		Field routes = Backend.class.getDeclaredField("routes");
		routes.setAccessible(true);
		Backend.Handler real = ((Map<String, Backend.Handler>) routes.get(Host.backend())).get(path);
		// putIfAbsent keeps the first handler seen, so a path intercepted twice still gets its
		// real handler back, not an earlier wrapper. wrap receives the real handler so it may
		// delegate to it or ignore it.
		replaced.putIfAbsent(path, real);
		Host.backend().route(path, wrap.apply(real));
	}

	/** The backend's own handler answers the path again. */
	private void release(String path) throws Exception {
		// Removing the entry means the after-test step will not route the path again. For a path
		// never intercepted, remove gives null and null is routed.
		Host.backend().route(path, replaced.remove(path));
	}

	/** A picture file, as a gallery would hold it. */
	private static Uri picture() throws Exception {
		// A 120×90 RGB image, all black since new BufferedImage pixels are zero, written as PNG
		// into the app's cache dir. nanoTime in the name keeps each call's file distinct.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
		return Uri.fromFile(png);
	}

	/** The chat icon of a group row: its GroupChatActivity. */
	private GroupChatActivity openChat(LetsGroupsListActivity list, int position) throws Exception {
		// The click goes to a freshly built row view that is not on screen, so it relies on the
		// icon's click listener and not on a touch.
		ListView rows = list.findViewById(R.id.listView);
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.chatIcon).performClick();
		return chatStartedBy(list);
	}

	/** The GroupChatActivity a screen started, opened as the system would. */
	private GroupChatActivity chatStartedBy(Activity from) {
		// Consumes the next recorded start and builds the activity with setup(). Recording the
		// controller means the after-test step destroys it; a test that takes one out of chats
		// must destroy it itself.
		ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		chats.add(chat);
		return chat.get();
	}

	/** Types a message in a chat screen and sends it. */
	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.editTextmail)).setText(text);
		// Sends without waiting; callers wait on received() or lastMessage for the outcome.
		chat.findViewById(R.id.buttonsendmail).performClick();
	}

	/** The views with this id under a view, in screen order. */
	private static List<View> views(View root, int id) {
		// Depth-first, each view before its children and children in index order, which is the
		// order the assertions on message lists rely on. Gives an empty list when no view has the
		// id.
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** The texts of the received messages a chat screen shows. */
	private static List<String> received(Activity chat) {
		// Only tv_receiver views count, so a sender's own messages never appear: the smiley test
		// asserts an empty list for the sender.
		List<String> out = new ArrayList<String>();
		for (View v : views(chat.getWindow().getDecorView(), R.id.tv_receiver)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** The last message the conversations list shows for the group. */
	private static String lastMessage(Context context, String user, String group) {
		// Maps a missing entry or missing last message to "", so equality checks inside waits
		// never meet null.
		ConversationTabBean entry = new Core_Database(context).fetchConversationTabBean(user, group);
		return entry == null || entry.getLastMessage() == null ? "" : entry.getLastMessage();
	}

	/**
	 * Ann owns Chess Club with Bob, and Bob owns Book Club with Ann, so Ann's list has two rows.
	 * Chess Club's member count of 2 is Ann plus Bob. Book Club, made by someone else, carries the
	 * new marker.
	 */
	@Test
	public void groupsListShowsSearchesRefreshesAndOpensTheGroupScreens() throws Exception {
		String[] ann = account("Ann"), bob = account("Bob");
		String chess = group(ann[0], "Chess Club", bob[0]);
		group(bob[0], "Book Club", ann[0]);
		ChatApplication main = logIn(ann[1]).get();
		LetsGroupsListActivity list = groups(main, 2);
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Chess Club", "Book Club"), titles(rows));
		assertEquals("2 Members", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.group_type)).getText().toString());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.grpNew).getVisibility());

		// search by name
		((EditText) list.findViewById(R.id.ed_Search)).setText("book");
		// Typing "book" alone fills the search list, and it matches "Book Club" despite the case;
		// clearText then hides that list.
		ListView found = list.findViewById(R.id.searchlistView);
		assertEquals(Arrays.asList("Book Club"), titles(found));
		list.findViewById(R.id.clearText).performClick();
		assertEquals(View.GONE, found.getVisibility());

		// a group added elsewhere shows on "groupaddbroadcast"
		group(bob[0], "Go Club", ann[0]);
		// Go Club exists only at the backend until the broadcast, and the wait for three rows
		// shows the list reloads on it.
		main.sendBroadcast(new Intent("groupaddbroadcast"));
		Host.waitFor(() -> rows.getAdapter().getCount() == 3);

		// the chat icon opens the group's chat, a row its details
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.chatIcon).performClick();
		// The chat icon's intent carries the group id as receiver_id and its name as receiverName,
		// and the device already holds a conversation entry for the group. A row tap instead puts
		// EditGroupActivity in the tab.
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(chess, chat.getStringExtra("receiver_id"));
		assertEquals("Chess Club", chat.getStringExtra("receiverName"));
		assertNotNull(new Core_Database(main).fetchConversationTabBean(ann[0], chess));
		tapRow(rows, 0);
		assertEquals(EditGroupActivity.class, Host.tabScreen(main).getClass());
	}

	@Test
	public void createGroupWithPickedFriendsReachesTheMembers() throws Exception {
		// Ann is friends with Bob and Cy, so syncFriends waits for two entries and the groups list
		// starts empty.
		String[] ann = account("Ann"), bob = account("Bob"), cy = account("Cy");
		friends(ann[0], bob[0]);
		friends(ann[0], cy[0]);
		ActivityController<ChatApplication> app = logIn(ann[1]);
		ChatApplication main = app.get();
		syncFriends(main, 2);
		LetsGroupsListActivity list = groups(main, 0);

		list.findViewById(R.id.btn_done1).performClick();
		Activity create = Host.tabScreen(main);
		assertEquals(CreateGroupActivity.class, create.getClass());
		((EditText) create.findViewById(R.id.edGrpName)).setText("Chess Club");
		// public, then a picture from the gallery through TakeImage
		create.findViewById(R.id.grpMemberVisibilty).performClick();
		// btn_third of the visibility dialog is the choice later checked as is_public "1" at the
		// backend.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		create.findViewById(R.id.groImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		Activity take = Host.openNext(create);
		// The picker intent TakeImage started is answered with RESULT_OK and the picture's file
		// Uri as data.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture()));
		// The main screen is paused and resumed once after the picture comes back. The non-empty
		// group_image below shows the pick survives this and the further pause and resume that
		// follows.
		app.pause().resume();
		// the screen locked and unlocked: the picture stays chosen
		app.pause().resume();
		// members: the friends, picked in AddGroupMemberListActivity
		create.findViewById(R.id.addMem).performClick();
		// The picker lists exactly the two friends, and each of their boxes is checked.
		Activity pick = Host.openNext(create);
		ListView friendsList = pick.findViewById(R.id.list);
		assertEquals(2, friendsList.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			((CheckBox) friendsList.getAdapter().getView(i, null, friendsList).findViewById(R.id.checkBox)).setChecked(true);
		}
		pick.findViewById(R.id.btn_done).performClick();
		// After the pick the member list must reach three: Ann plus both friends.
		app.pause().resume();
		ListView members = create.findViewById(android.R.id.list);
		Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
		// no answer: the code's connection message, and Done works again
		intercept("create_group.php", real -> r -> null);
		// The replacement handler ignores its input and returns null, which the app meets as no
		// answer. The connection toast appears, and after release the same Done button succeeds.
		create.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> create.getString(R.string.internet_connection_error).equals(ShadowToast.getTextOfLatestToast()));
		release("create_group.php");
		create.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Pressing the positive button of the success alert leads back to the groups list, which
		// then holds only the new group.
		assertEquals("Group has been created successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> Host.tabScreen(main) instanceof LetsGroupsListActivity);
		ListView mine = Host.tabScreen(main).findViewById(R.id.listView);
		Host.waitFor(() -> titles(mine).equals(Arrays.asList("Chess Club")));

		// Read as Bob, the group shows Ann as owner and members in the order owner then picked
		// friends. It is public and has an image name. The device's local copy has the same name.
		JSONObject group = serverGroup(bob[0], "Chess Club");
		assertEquals(ann[0], group.getString("owner_id"));
		assertEquals(ann[0] + "," + bob[0] + "," + cy[0], group.getString("group_members"));
		assertEquals("1", group.getString("is_public"));
		assertTrue(group.getString("group_image").length() > 0);
		assertEquals("Chess Club", new Core_Database(main).getGroupDetail(ann[0], group.getString("group_id")).getGp_name());

		// a member sees it in the groups list
		LetsGroupsListActivity bobs = groups(logIn(bob[1]).get(), 1);
		ListView rows = bobs.findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Chess Club", ((TextView) row.findViewById(R.id.near_by_item_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.grpNew).getVisibility());
	}

	/**
	 * Done with no name gives one toast, and with a name but no member gives another. Nothing
	 * reaches the backend, so no "Lonely" group exists.
	 */
	@Test
	public void createGroupNeedsANameAndAMember() throws Exception {
		String[] ann = account("Ann");
		ChatApplication main = logIn(ann[1]).get();
		groups(main, 0).findViewById(R.id.btn_done1).performClick();
		Activity create = Host.tabScreen(main);
		create.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter group name", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.edGrpName)).setText("Lonely");
		create.findViewById(R.id.btn_done).performClick();
		assertEquals("Please select at least one group member.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, serverGroup(ann[0], "Lonely"));
	}

	@Test
	public void ownerEditsRemovesAndAddsMembersAndDeletesTheGroup() throws Exception {
		// Zoe, the owner, is friends with all three, so syncFriends waits for three entries. The
		// member list shows the owner's first name, then full names.
		String[] zoe = account("Zoe"), bob = account("Bob"), cy = account("Cy"), dee = account("Dee");
		for (String[] f : new String[][] { bob, cy, dee }) {
			friends(zoe[0], f[0]);
		}
		String id = group(zoe[0], "Book Club", bob[0], cy[0]);
		ActivityController<ChatApplication> app = logIn(zoe[1]);
		ChatApplication main = app.get();
		syncFriends(main, 3);
		EditGroupActivity edit = openGroup(main, groups(main, 1), 0, 3);
		assertEquals(Arrays.asList("Zoe", "Bob Lee", "Cy Lee"), titles(edit.getListView()));

		// the server unreachable: Cy stays a member
		intercept("remove-by-admin.php", real -> r -> null);
		// With remove-by-admin giving no answer, the remove choice on Cy's row confirmed with yes
		// ends in the connection toast, and Cy is still listed for the next step.
		tapRow(edit.getListView(), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		answer("yes");
		Host.waitFor(() -> main.getString(R.string.internet_connection_error).equals(ShadowToast.getTextOfLatestToast()));
		release("remove-by-admin.php");

		// remove Cy, then Bob can't go: a group keeps two members
		tapRow(edit.getListView(), 2);
		// The second attempt succeeds: two titles remain and the backend holds Zoe then Bob.
		// Removing Bob next is refused with a toast, since two members is the minimum.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		answer("yes");
		Host.waitFor(() -> titles(edit.getListView()).size() == 2);
		assertEquals(zoe[0] + "," + bob[0], serverGroup(bob[0], "Book Club").getString("group_members"));
		tapRow(edit.getListView(), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_third).performClick();
		answer("yes");
		assertEquals("At least two Members should be present in the group", ShadowToast.getTextOfLatestToast());

		// edit: a new name and Dee picked in AddGroupMemberListActivity
		edit.findViewById(R.id.btn_done).performClick();
		((EditText) edit.findViewById(R.id.edGrpName)).setText("Book Club 2");
		// addMem opens a picker listing all three friends, current members included. Bob's row
		// shows its descTV, and only Dee is checked.
		edit.findViewById(R.id.addMem).performClick();
		Activity pick = Host.openNext(edit);
		ListView friendsList = pick.findViewById(R.id.list);
		assertEquals(Arrays.asList("Bob Lee", "Cy Lee", "Dee Lee"), titles(friendsList));
		assertEquals(View.VISIBLE, friendsList.getAdapter().getView(0, null, friendsList).findViewById(R.id.descTV).getVisibility());
		((CheckBox) friendsList.getAdapter().getView(2, null, friendsList).findViewById(R.id.checkBox)).setChecked(true);
		pick.findViewById(R.id.btn_done).performClick();
		// The pick reaches the tab's group screen once the main screen is paused and resumed. In
		// the conversations-list test the group screen is started on its own, and the result is
		// handed over with receiveResult instead.
		app.pause().resume();
		Host.waitFor(() -> titles(edit.getListView()).size() == 3);
		// Saving appends Dee after the remaining members at the backend and renames the group both
		// there and in the local database.
		edit.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> "Group Successfully updated.".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject group = serverGroup(bob[0], "Book Club 2");
		assertEquals(zoe[0] + "," + bob[0] + "," + dee[0], group.getString("group_members"));
		assertEquals("Book Club 2", new Core_Database(main).getGroupDetail(zoe[0], id).getGp_name());

		// delete: gone at the backend, on the device and from the list
		edit.getListView().getAdapter().getView(3, null, edit.getListView()).findViewById(R.id.btnLeaveDelete).performClick();
		// With three members the footer is row 3, and its button deletes for the owner. yes
		// confirms, and ok closes the result alert.
		answer("yes");
		answer("ok");
		assertEquals(null, serverGroup(bob[0], "Book Club 2"));
		assertEquals(null, new Core_Database(main).getGroupDetail(zoe[0], id));
		// After the delete, the tab returns to the groups list. Going back and entering Groups
		// again must then show an empty list.
		Host.waitFor(() -> Host.tabScreen(main) instanceof LetsGroupsListActivity);
		Host.tabScreen(main).findViewById(R.id.btnBack).performClick();
		groups(main, 0);
	}

	@Test
	public void memberSeesTheOwnerFirstMutesShowsLocationAndLeaves() throws Exception {
		// Bob is a member and only Zoe's friend. The backend flags the group new until Bob opens
		// it, and the wait below shows opening clears the flag. Bob's row comes first, then the
		// owner, then Cy.
		String[] zoe = account("Zoe"), bob = account("Bob"), cy = account("Cy");
		friends(zoe[0], bob[0]);
		String id = group(zoe[0], "Walkers", bob[0], cy[0]);
		ChatApplication main = logIn(bob[1]).get();
		assertEquals(1, serverGroup(bob[0], "Walkers").getInt("is_new"));
		EditGroupActivity edit = openGroup(main, groups(main, 1), 0, 3);
		assertEquals(Arrays.asList("Bob", "Zoe", "Cy Lee"), titles(edit.getListView()));
		Host.waitFor(() -> serverGroupIsSeen(bob[0], "Walkers"));

		// notifications off
		View footer = edit.getListView().getAdapter().getView(3, null, edit.getListView());
		tap(footer.findViewById(R.id.onOff));
		Host.waitFor(() -> "0".equals(new Core_Database(main).getGroupDetail(bob[0], id).getGroupNoification()));
		assertEquals("0", serverGroup(bob[0], "Walkers").getString("notification"));

		// the members may see my actual location
		tap(edit.findViewById(R.id.grpMemberVisibilty));
		// btn_third of the visibility dialog sets the text to member_know_actual_loc. The backend
		// then reports map_visibility 0 for every member entry after the first.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_third));
		TextView visibility = edit.findViewById(R.id.groupMemberVisibility);
		Host.waitFor(() -> visibility.getText().toString().equals(edit.getString(R.string.member_know_actual_loc)));
		JSONArray members = Host.post("member_info.php", "user_id", bob[0], "group_id", id).getJSONArray("result");
		for (int i = 1; i < members.length(); i++) {
			assertEquals(0, members.getJSONObject(i).getInt("map_visibility"));
		}

		// the options from a tap on the group's row: no messages from the groups list; the dimmed screen hides them
		View options = edit.findViewById(R.id.group_chat_option), dim = edit.findViewById(R.id.blockScreen);
		// A tap on the group's row shows the options panel and the dimmed overlay. With no
		// messages the email choice only toasts, and a tap on the overlay hides both.
		tap(edit.findViewById(R.id.chat_friend_list));
		assertTrue(options.isShown() && dim.isShown());
		tap(edit.findViewById(R.id.email_conversation));
		assertEquals("There are no messages in this group", ShadowToast.getTextOfLatestToast());
		tap(dim);
		assertTrue(!options.isShown() && !dim.isShown());
		tap(edit.findViewById(R.id.chat_friend_list));
		tap(edit.findViewById(R.id.group_conversation));
		// The conversation choice opens GroupChatActivity. The conversation entry it creates
		// carries notification "0", matching the muted setting.
		assertEquals(GroupChatActivity.class, Host.openNext(edit).getClass());
		assertEquals("0", new Core_Database(main).fetchConversationTabBean(bob[0], id).getGroupNotification());

		// leave
		tap(footer.findViewById(R.id.btnLeaveDelete));
		// answer resets the alert record, so the following wait sees only the alert the leave
		// produced. After ok, the backend lists Zoe and Cy, and Bob's local group is gone.
		answer("yes");
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Group has been leaved successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer("ok");
		assertEquals(zoe[0] + "," + cy[0], serverGroup(zoe[0], "Walkers").getString("group_members"));
		assertEquals(null, new Core_Database(main).getGroupDetail(bob[0], id));
	}

	/**
	 * Zoe's message in the group chat creates the conversations-list entry that this test later
	 * opens.
	 */
	@Test
	public void ownerAddsAMemberFromTheConversationListsGroupEntry() throws Exception {
		String[] zoe = account("Zoe"), bob = account("Bob"), cy = account("Cy"), dee = account("Dee");
		for (String[] f : new String[][] { bob, cy, dee }) {
			friends(zoe[0], f[0]);
		}
		String id = group(zoe[0], "Dinner", bob[0], cy[0]);
		ChatApplication main = logIn(zoe[1]).get();
		// a message in the group's chat puts the group in the conversations list
		GroupChatActivity chat = openChat(groups(main, 1), 0);
		// The sender's own last message is stored with the "Me: " prefix.
		send(chat, "Dinner at eight?");
		Host.waitFor(() -> lastMessage(main, zoe[0], id).equals("Me: Dinner at eight?"));
		chat.finish();
		syncFriends(main, 3);
		ListView conversations = Host.tabScreen(main).findViewById(R.id.chated_friend_list);
		Host.waitFor(() -> conversations.getAdapter().getCount() == 1);
		conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.name).performClick();
		// Here the name in the conversations entry opens EditGroupActivity as a separate activity,
		// not inside the contacts tab.
		EditGroupActivity edit = (EditGroupActivity) Host.openNext(Host.tabScreen(main));
		Host.waitFor(() -> titles(edit.getListView()).size() == 3);

		edit.findViewById(R.id.btn_done).performClick();
		edit.findViewById(R.id.addMem).performClick();
		// The request is peeked, not taken, before openNext, so the same intent can be answered on
		// the group screen with the picker's own result code and data.
		Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
		Activity pick = Host.openNext(edit);
		ListView friendsList = pick.findViewById(R.id.list);
		((CheckBox) friendsList.getAdapter().getView(2, null, friendsList).findViewById(R.id.checkBox)).setChecked(true);
		pick.findViewById(R.id.btn_done).performClick();
		shadowOf(edit).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// Dee is added after the existing members, both on screen and, after saving, at the
		// backend.
		Host.waitFor(() -> titles(edit.getListView()).size() == 4);
		assertEquals(Arrays.asList("Zoe", "Bob Lee", "Cy Lee", "Dee Lee"), titles(edit.getListView()));
		edit.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> "Group Successfully updated.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(zoe[0] + "," + bob[0] + "," + cy[0] + "," + dee[0], serverGroup(bob[0], "Dinner").getString("group_members"));
	}

	@Test
	public void groupScreenRemovesADeletedGroupAndReportsAnUnreachableServer() throws Exception {
		// Both groups belong to Zoe with Bob. Gone is deleted at the backend only after Bob's list
		// has loaded, so the list still offers it.
		String[] zoe = account("Zoe"), bob = account("Bob");
		String gone = group(zoe[0], "Gone", bob[0]);
		group(zoe[0], "Still", bob[0]);
		ChatApplication main = logIn(bob[1]).get();
		LetsGroupsListActivity list = groups(main, 2);
		Host.post("create_group.php", "task", "delete_group", "senderid", zoe[0], "group_id", gone);

		// Opening the deleted group's row shows grp_doesnot_exits and drops the group from the
		// local database. ok returns to a list holding only "Still".
		tapRow(list.findViewById(R.id.listView), 0);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.grp_doesnot_exits), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, new Core_Database(main).getGroupDetail(bob[0], gone));
		answer("ok");
		Host.waitFor(() -> Host.tabScreen(main) instanceof LetsGroupsListActivity);
		LetsGroupsListActivity back = (LetsGroupsListActivity) Host.tabScreen(main);
		Host.waitFor(() -> titles(back.findViewById(R.id.listView)).equals(Arrays.asList("Still")));

		// no answer from set-group-notification.php: the code's connection message
		EditGroupActivity edit = openGroup(main, back, 0, 2);
		// With two members the footer is row 2. Its switch is set directly, and with no answer the
		// backend's value stays "1", because the request never reached the real handler.
		intercept("set-group-notification.php", real -> r -> null);
		View footer = edit.getListView().getAdapter().getView(2, null, edit.getListView());
		((CompoundButton) footer.findViewById(R.id.onOff)).setChecked(true);
		Host.waitFor(() -> main.getString(R.string.internet_connection_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", serverGroup(bob[0], "Still").getString("notification"));
	}

	@Test
	public void groupChatReachesEachMemberOnceWithSmileysAndMedia() throws Exception {
		// Three logins on one device, each opening the group chat, fill chats in the order Zoe,
		// Bob, Cy, at indexes 0, 1 and 2.
		String[] zoe = account("Zoe"), bob = account("Bob"), cy = account("Cy");
		String id = group(zoe[0], "Trio", bob[0], cy[0]);
		GroupChatActivity z = openChat(groups(logIn(zoe[1]).get(), 1), 0);
		GroupChatActivity b = openChat(groups(logIn(bob[1]).get(), 1), 0);
		LetsGroupsListActivity cys = groups(logIn(cy[1]).get(), 1);
		GroupChatActivity c = openChat(cys, 0);

		// text with a smiley from the panel
		((EditText) z.findViewById(R.id.editTextmail)).setText("Hello all ");
		// The smiley panel's btn_2 adds text to the message, and Bob receives exactly the text
		// asserted below.
		z.findViewById(R.id.smiles).performClick();
		z.findViewById(R.id.btn_2).performClick();
		z.findViewById(R.id.buttonsendmail).performClick();
		Host.waitFor(() -> received(b).size() == 1 && received(c).size() == 1);
		assertEquals(Arrays.asList("Hello all :-("), received(b));
		// The header of Cy's received message starts with the sender's full name and a space.
		TextView from = (TextView) views(c.getWindow().getDecorView(), R.id.tv_2time_test).get(0);
		assertTrue(from.getText().toString().startsWith("Zoe Lee "));
		assertEquals(Arrays.asList(), received(z));
		// Sender and receiver store different last messages: "Me: " for the sender, the sender's
		// full name for the others.
		Host.waitFor(() -> lastMessage(z, zoe[0], id).equals("Me: Hello all :-("));
		assertEquals("Zoe Lee: Hello all :-(", lastMessage(b, bob[0], id));

		// once each: a later message comes alone
		send(c, "Hi Zoe");
		// Cy's message arrives alone: Bob's screen and his local history each hold two, so the
		// first was not delivered again.
		Host.waitFor(() -> received(z).size() == 1 && received(b).size() == 2);
		assertEquals(Arrays.asList("Hello all :-(", "Hi Zoe"), received(b));
		assertEquals(2, new Core_Database(b).getingGroupChatNQ(bob[0], id).size());

		// a picture from Bob: the others download it on a tap
		b.findViewById(R.id.sendFile).performClick();
		// The file request is answered with a "from" of picture and the file's path, not a Uri.
		Intent request = shadowOf(b).getNextStartedActivityForResult().intent;
		File picture = new File(picture().getPath());
		shadowOf(b).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("from", "picture").putExtra("path", picture.getPath()));
		// Zoe's screen gets one download view and the last message "Bob Lee: Image File". After a
		// tap, viewPlay shows and its tag holds the downloaded file's path, whose bytes must equal
		// the original's.
		Host.waitFor(() -> views(z.getWindow().getDecorView(), R.id.download).size() == 1);
		Host.waitFor(() -> lastMessage(z, zoe[0], id).equals("Bob Lee: Image File"));
		views(z.getWindow().getDecorView(), R.id.download).get(0).performClick();
		View play = views(z.getWindow().getDecorView(), R.id.viewPlay).get(0);
		Host.waitFor(() -> play.getVisibility() == View.VISIBLE);
		File got = new File(play.getTag().toString());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(got.toPath())));

		// Cy, later: the picture in the history downloads on a tap and stays downloaded
		chats.remove(2).pause().stop().destroy();
		GroupChatActivity history = openChat(cys, 0);
		Host.waitFor(() -> views(history.getWindow().getDecorView(), R.id.download).size() == 1);
		views(history.getWindow().getDecorView(), R.id.download).get(0).performClick();
		View shown = views(history.getWindow().getDecorView(), R.id.viewPlay).get(0);
		Host.waitFor(() -> shown.getVisibility() == View.VISIBLE);
		chats.remove(2).pause().stop().destroy();
		GroupChatActivity later = openChat(cys, 0);
		// After downloading once, a fresh chat shows the picture ready to play and hides its
		// download button, so the download is remembered.
		Host.waitFor(() -> views(later.getWindow().getDecorView(), R.id.viewPlay).size() == 1);
		assertEquals(View.VISIBLE, views(later.getWindow().getDecorView(), R.id.viewPlay).get(0).getVisibility());
		assertEquals(View.GONE, views(later.getWindow().getDecorView(), R.id.download).get(0).getVisibility());
	}

	@Test
	public void groupChatShowsAMessageOnceWhenSlowAnswersOverlap() throws Exception {
		// The comment below sets the pace: a 3 s poll answered after 4 s. The message is posted
		// straight to the backend, as if from Zoe.
		String[] zoe = account("Zoe"), bob = account("Bob");
		String id = group(zoe[0], "Slow", bob[0]);
		// each poll answered after 4 s, so the next one (every 3 s) asks before it has come
		intercept("receive-groupmessage.php", real -> r -> {
			// Delays each answer, then hands the request to the real handler unchanged, so content
			// is never altered.
			Thread.sleep(4000);
			return real.handle(r);
		});
		GroupChatActivity b = openChat(groups(logIn(bob[1]).get(), 1), 0);
		Host.post("send-groupmessage.php", "senderid", zoe[0], "groupid", id, "message", "once", "mode", "text");
		Host.waitFor(() -> received(b).size() == 1);
		// Waiting 7 s after the first arrival gives overlapping polls time to answer before
		// exactly one shown message and one stored row are checked.
		Thread.sleep(7000);
		Host.waitFor(() -> true);
		assertEquals(Arrays.asList("once"), received(b));
		assertEquals(1, new Core_Database(b).getingGroupChatNQ(bob[0], id).size());
	}

	@Test
	public void groupChatFromTheConversationsListPagesBackEmailsAndClearsItsHistory() throws Exception {
		// Bob posts 25 messages at the backend, and newest keeps the id the backend gives the last
		// one.
		String[] zoe = account("Zoe"), bob = account("Bob");
		String id = group(zoe[0], "Many", bob[0]);
		List<String> sent = new ArrayList<String>();
		String newest = null;
		for (int i = 1; i <= 25; i++) {
			sent.add("m" + i);
			newest = Host.post("send-groupmessage.php", "senderid", bob[0], "groupid", id, "message", "m" + i, "mode", "text")
					.getString("message_id");
		}
		ChatApplication main = logIn(zoe[1]).get();
		GroupChatActivity first = openChat(groups(main, 1), 0);
		Host.waitFor(() -> received(first).size() == 25);
		// The first chat, at index 0, is destroyed so that the one opened from the conversations
		// list starts anew.
		chats.remove(0).pause().stop().destroy();

		// again, from the conversations list: the newest 20 from the history, then the 5 before them
		ChatApplication.tabs.setCurrentTab(2);
		// The conversations entry's last message is Bob's m25.
		Activity conversations = Host.tabScreen(main);
		ListView entries = conversations.findViewById(R.id.chated_friend_list);
		Host.waitFor(() -> entries.getAdapter().getCount() == 1);
		View entry = entries.getAdapter().getView(0, null, entries);
		assertEquals("Bob Lee: m25", ((TextView) entry.findViewById(R.id.lastMessage)).getText().toString());
		// Synchronized, since the handler's additions and the test's reads may come from different
		// threads. Each entry is the lastid a poll asked with.
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		intercept("receive-groupmessage.php", real -> r -> {
			asked.add(r.get("lastid"));
			return real.handle(r);
		});
		entry.performClick();
		GroupChatActivity again = chatStartedBy(conversations);
		// The reopened chat first shows 20 messages, m6 to m25 (sent.subList(5, 25)). loadPM adds
		// the 5 older ones, giving all 25 in order.
		Host.waitFor(() -> received(again).size() == 20);
		assertEquals(sent.subList(5, 25), received(again));
		again.findViewById(R.id.loadPM).performClick();
		Host.waitFor(() -> received(again).size() == 25);
		assertEquals(sent, received(again));
		int polls = asked.size();
		// Two further polls must happen after paging. The latest of them asks with lastid equal to
		// newest, and the screen still shows 25, so paging adds no repeat.
		Host.waitFor(() -> asked.size() >= polls + 2);
		assertEquals(newest, asked.get(asked.size() - 1));
		assertEquals(25, received(again).size());

		// email: the history as a text file handed to a send intent
		again.findViewById(R.id.btn_done1).performClick();
		// btn_second of the chat menu, confirmed with yes, gives an ACTION_SEND_MULTIPLE intent.
		// Its first stream is a content Uri to a text file of 25 lines, and the last line ends
		// with Bob's m25.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
		answer("yes");
		Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent mail = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		Uri file = (Uri) mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		assertEquals("content", file.getScheme());
		List<String> lines;
		try (InputStream in = again.getContentResolver().openInputStream(file)) {
			lines = new String(in.readAllBytes()).lines().toList();
		}
		assertEquals(25, lines.size());
		assertTrue(lines.toString(), lines.get(24).endsWith(" Bob Lee: m25"));

		// clear: the history gone from the device
		again.findViewById(R.id.btn_done1).performClick();
		// btn_first, confirmed with yes, clears the history. The chat finishes with a toast, and
		// the local store keeps no group messages for Zoe.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
		answer("yes");
		Host.waitFor(() -> again.isFinishing());
		assertEquals("Conversation successfully deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new Core_Database(main).getingGroupChatNQ(zoe[0], id).size());
	}

	@Test
	public void groupChatRemovesADeletedGroupOrARemovedMemberAndAlertsWithoutCredit() throws Exception {
		// The business account is made by a direct signup. Kept has Cy and the business as
		// members, and Gone has Bob.
		String[] zoe = account("Zoe"), bob = account("Bob"), cy = account("Cy");
		String bizEmail = "biz" + System.nanoTime() + "@groups.example";
		String biz = Host.post("signup.php", "email", bizEmail, "password", "secret1", "first_name", "Bo", "last_name", "Biz",
				"gender", "Male", "dob", "01/01/1980", "account_type", "Business", "home_lat", "37.77", "home_long", "-122.41",
				"address_type", "0").getJSONObject("result").getString("id");
		String gone = group(zoe[0], "Gone", bob[0]);
		String kept = group(zoe[0], "Kept", cy[0], biz);

		// the group deleted while Bob's chat is open
		GroupChatActivity b = openChat(groups(logIn(bob[1]).get(), 1), 0);
		// An alert is expected as soon as the chat opens, and it is dismissed before the group is
		// deleted.
		answer("ok");
		Host.post("create_group.php", "task", "delete_group", "senderid", zoe[0], "group_id", gone);
		send(b, "anyone?");
		// Sending to the deleted group shows grp_doesnot_exits in an alert and in the status line,
		// and the input is disabled. The group and its conversation entry leave the local store,
		// and ok finishes the chat.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(b.getString(R.string.grp_doesnot_exits), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(b.getString(R.string.grp_doesnot_exits), ((TextView) b.findViewById(R.id.tv_status)).getText().toString());
		assertTrue(!b.findViewById(R.id.editTextmail).isEnabled());
		assertEquals(null, new Core_Database(b).getGroupDetail(bob[0], gone));
		assertEquals(null, new Core_Database(b).fetchConversationTabBean(bob[0], gone));
		answer("ok");
		assertTrue(b.isFinishing());

		// Cy removed from the group while the chat is open
		LetsGroupsListActivity cys = groups(logIn(cy[1]).get(), 1);
		// Cy's case: removed at the backend by the owner's remove-by-admin path while the chat is
		// open. The send ends with the same alert, and Cy's local group is removed.
		GroupChatActivity c = openChat(cys, 0);
		answer("ok");
		Host.post("remove-by-admin.php", "group_id", kept, "member_id", cy[0]);
		send(c, "still here?");
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(c.getString(R.string.grp_doesnot_exits), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, new Core_Database(c).getGroupDetail(cy[0], kept));
		answer("ok");

		// a business without credit for members who aren't its friends
		GroupChatActivity z = openChat(groups(logIn(bizEmail).get(), 1), 0);
		// The business's chat, held in z, sends to members who are not its friends. The credit
		// alert appears, the local copy of the message is marked canceled, and the backend holds
		// no message for the group: Zoe's fetch from lastid 0 reports "No data found.".
		answer("ok");
		send(z, "Sale today");
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("You don't have credits for sending the messages. Please purchase message from www.chatservice.example",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Host.waitFor(() -> new Core_Database(z).getingGroupChatNQ(biz, kept).get(0).isCanceled());
		assertEquals("No data found.", Host.post("receive-groupmessage.php", "senderid", zoe[0], "groupid", kept, "lastid", "0").getString("errstr"));
	}
}
