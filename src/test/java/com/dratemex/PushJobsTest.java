/*
 * Tests how the app handles push messages. An account acting on the backend posts a request, the
 * backend composes a push for this device's registration id, and Host.deliverPushes hands it to
 * GCMIntentService. The results are checked in the local Core_Database, the application's
 * broadcast intents and the posted notifications. Each test calls logIn first, because it
 * registers the device and sets the me and database fields that every helper reads. inBackground
 * makes the process look backgrounded before notifications are expected. Many checks poll with
 * Host.waitFor because the app fetches message bodies, profiles or groups itself after a push.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.Friend_Is_chat;
import com.dratemex.constant.LetsConstant;
import com.dratemex.database.Core_Database;
import com.dratemex.preference.LetsPreference;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push messages. Another account acts through the backend stand-in, which composes the
 * payload; Host.deliverPushes hands it to GCMIntentService as the push service would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Set in startBackend; me and database are set only by logIn, so the helpers that read them
	 * fail if logIn has not run.
	 */
	private Application app;
	private Core_Database database;
	private String me;

	@Before
	public void startBackend() throws Exception {
		Host.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** A new account logs in from the launcher, which registers the device for push first. */
	private ChatApplication logIn(String email) throws Exception {
		Host.account(email, "secret1", "Pia", "Push");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Lets the launcher's push registration run, and waits until the registrar's id equals
		// LetsConstant.mDeviceToken, so the login sends a registered token.
		Host.runServices();
		Host.waitFor(() -> LetsConstant.mDeviceToken.equals(GCMRegistrar.getRegistrationId(app)));
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChatApplication main = (ChatApplication) Host.openNext(login);
		me = new LetsPreference(main).getUserId();
		database = new Core_Database(main);
		return main;
	}

	/** The app's process leaves the foreground (the user switched to another app). */
	private void inBackground() {
		// Replaces the ActivityManager's process list with one background record for this package,
		// so any check of whether the app is in front finds that it is not.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		processes.add(process);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	/**
	 * The tests read id 1 for chat notifications, 2 for group ones and -1 for friend requests.
	 */
	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Lists the actions of every broadcast since the start or since the last
	 * clearBroadcastIntents, in order and with duplicates kept, which the count in the friendship
	 * test relies on.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/** other and I are friends at the backend (the requests' own pushes are not delivered). */
	private void befriend(String other) throws Exception {
		Host.post("connection_request.php", "request_type", "send_connection_request", "user_id", other, "contact_id", me);
		Host.post("connection_request.php", "request_type", "accept_connection_request", "user_id", me, "contact_id", other);
		Host.backend().chat.takePushes(GCMRegistrar.getRegistrationId(app));
	}

	private int storedMessages(String friend) {
		// retrieveComplexNQ gives null when there are no messages, which is counted as 0.
		return database.retrieveComplexNQ(friend, me, me) == null ? 0 : database.retrieveComplexNQ(friend, me, me).size();
	}

	@Test
	public void chatMessageIsFetchedStoredAndNotifiedUnlessThatChatIsOpen() throws Exception {
		String friend = Host.account("push-user1@example.com", "secret1", "Fay", "Friend");
		logIn("push-user2@example.com");
		befriend(friend);
		inBackground();

		// an unknown sender is fetched (action.php get_info) and saved; nothing is notified yet
		Host.post("send-message.php", "senderid", friend, "recieverid", me, "message", "Hello");
		// The first message is from a sender not yet stored, so the app fetches and saves the
		// sender. Nothing is notified yet, which is why notification 1 is still absent.
		Host.deliverPushes();
		Host.waitFor(() -> database.isCheckFriendOrNot(me, friend) != null);
		assertNull(notification(1));

		// a known friend's messages are fetched and stored, the conversation counted and notified
		Host.post("send-message.php", "senderid", friend, "recieverid", me, "message", "How are you?");
		Host.deliverPushes();
		// After the second push both messages are stored, yet only one push is counted for the
		// conversation.
		Host.waitFor(() -> storedMessages(friend) == 2);
		assertEquals(1, database.fetchConversationTabBean(me, friend).getNoOfPush());
		// the profile and the messages came over https
		assertFalse(Host.backend().plain.contains("action.php") || Host.backend().plain.contains("receive-message.php"));
		Host.waitFor(() -> broadcasts().contains("fromMessageRecieve"));
		assertTrue(broadcasts().contains("conversation_count"));
		assertEquals("Fay Friend", shadowOf(notification(1)).getContentTitle().toString());
		assertEquals("How are you?", shadowOf(notification(1)).getContentText().toString());

		// the notification opens the main screen on the conversations, which opens that chat
		Intent tap = shadowOf(notification(1).contentIntent).getSavedIntent();
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(ChatApplication.class, tap).setup();
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(2, ChatApplication.tabs.getCurrentTab());
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend, chat.getStringExtra("receiver_id"));

		// while that chat is open, its messages are not notified
		Host.namedNetworks();
		ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, chat).setup();
		Host.post("send-message.php", "senderid", friend, "recieverid", me, "message", "Still there?");
		Host.deliverPushes();
		// With the chat open, a new message from that friend must not post notification 1. The
		// activity is destroyed afterwards, so it no longer counts as open.
		assertNull(notification(1));
		open.pause().stop().destroy();
	}

	@Test
	public void groupMessageFetchesAnUnknownGroupThenItsMessages() throws Exception {
		String owner = Host.account("push-group1@example.com", "secret1", "Gus", "Owner");
		logIn("push-group2@example.com");
		String group = Host.post("create_group.php", "task", "create_group", "senderid", owner, "groupname", "Hikers",
				"recieverid", me, "groupMode", "0").getJSONObject("group_detail").getString("group_id");
		// Drains the push raised by the group's creation, so the first delivery below is the
		// message alone.
		Host.backend().chat.takePushes(GCMRegistrar.getRegistrationId(app));
		inBackground();

		// an unknown group is fetched (group_detail.php) and saved with one unread push
		Host.post("send-groupmessage.php", "senderid", owner, "groupid", group, "message", "Saturday?");
		Host.deliverPushes();
		Host.waitFor(() -> broadcasts().contains("conversation_count"));
		// The first message triggers a group fetch that stores the group's name, but no
		// notification.
		assertEquals("Hikers", database.getGroupDetail(me, group).getGp_name());
		assertNull(notification(2));

		// a known group's messages are fetched from the last id, stored and notified
		Host.post("send-groupmessage.php", "senderid", owner, "groupid", group, "message", "At nine");
		Host.deliverPushes();
		// The second push fetches from the last stored id, giving two messages. The conversation
		// keeps the last one prefixed with the sender's name and counts two pushes, and the
		// notification text counts both messages.
		Host.waitFor(() -> database.getingGroupChatNQ(me, group).size() == 2);
		Host.waitFor(() -> "Gus Owner: At nine".equals(database.fetchConversationTabBean(me, group).getLastMessage()));
		assertEquals(2, database.fetchConversationTabBean(me, group).getNoOfPush());
		assertEquals("Gus Owner", shadowOf(notification(2)).getContentTitle().toString());
		assertEquals("sent you 2 Messages", shadowOf(notification(2)).getContentText().toString());

		// the notification opens the group's chat
		Intent tap = shadowOf(notification(2).contentIntent).getSavedIntent();
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(ChatApplication.class, tap).setup();
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group, chat.getStringExtra("receiver_id"));
	}

	@Test
	public void friendRequestIsSavedAsPendingCountedAndNotified() throws Exception {
		String asker = Host.account("push-request1@example.com", "secret1", "Ada", "Asker");
		ChatApplication main = logIn("push-request2@example.com");
		inBackground();

		Host.post("connection_request.php", "request_type", "send_connection_request", "user_id", asker, "contact_id", me);
		Host.deliverPushes();
		Host.waitFor(() -> broadcasts().contains("friends_response"));
		// A received request is stored with friend status 0, raises the contact count and updates
		// the badge on the main screen to "1".
		assertEquals(0, database.getFriendsInfo(me, asker).getIsFriendStatus());
		assertTrue(broadcasts().contains("contact_count"));
		assertEquals("1", ((TextView) main.findViewById(R.id.contact_count)).getText().toString());
		assertEquals("Ada Asker sent you a friend request.", shadowOf(notification(-1)).getContentText().toString());

		// the notification opens the friends list on the contacts tab
		Intent tap = shadowOf(notification(-1).contentIntent).getSavedIntent();
		// The friend-request notification's intent opens ChatApplication with LetsContactsActivity
		// on its current tab.
		ChatApplication opened = Robolectric.buildActivity(ChatApplication.class, tap).setup().get();
		Host.waitFor(() -> true);
		assertEquals(LetsContactsActivity.class, Host.tabScreen(opened).getClass());
	}

	@Test
	public void answersToFriendshipUpdateTheLocalFriends() throws Exception {
		String accepts = Host.account("push-answer1@example.com", "secret1", "Abe", "Accepts");
		String rejects = Host.account("push-answer2@example.com", "secret1", "Rae", "Rejects");
		String blocks = Host.account("push-answer3@example.com", "secret1", "Bo", "Blocks");
		String deletes = Host.account("push-answer4@example.com", "secret1", "Di", "Deletes");
		logIn("push-answer5@example.com");
		Host.post("connection_request.php", "request_type", "send_connection_request", "user_id", me, "contact_id", accepts);
		Host.post("connection_request.php", "request_type", "send_connection_request", "user_id", me, "contact_id", rejects);
		befriend(blocks);
		befriend(deletes);
		// the conversations tab loads the friends (get_friends.php); one of them has written
		ChatApplication.tabs.setCurrentTab(2);
		Host.waitFor(() -> database.getFriendsInfo(me, deletes) != null && database.getFriendsInfo(me, accepts) != null);
		Host.post("send-message.php", "senderid", deletes, "recieverid", me, "message", "Hi");
		Host.deliverPushes();
		Host.waitFor(() -> storedMessages(deletes) == 1);
		// Clears the broadcasts so that the count below covers only the four answers.
		shadowOf(app).clearBroadcastIntents();

		Host.post("connection_request.php", "request_type", "accept_connection_request", "user_id", accepts, "contact_id", me);
		Host.post("connection_request.php", "request_type", "reject_connection_request", "user_id", rejects, "contact_id", me);
		Host.post("connection_request.php", "request_type", "block_request", "user_id", blocks, "contact_id", me);
		Host.post("connection_request.php", "request_type", "delete_connection_request", "user_id", deletes, "contact_id", me);
		Host.deliverPushes();
		Host.waitFor(() -> true);

		Friend_Is_chat accepted = database.getFriendsInfo(me, accepts);
		// The accepted contact becomes a friend with status 1 and accepted 1. Rejecting, blocking
		// and deleting each remove the local friend.
		assertEquals(1, accepted.getIsFriendStatus());
		assertEquals(1, accepted.getIsAccepted());
		assertNull(database.getFriendsInfo(me, rejects));
		assertNull(database.getFriendsInfo(me, blocks));
		assertNull(database.getFriendsInfo(me, deletes));
		// Deleting also removes that friend's stored messages and conversation.
		assertEquals(0, storedMessages(deletes));
		assertNull(database.fetchConversationTabBean(me, deletes));
		// Three of the four answers broadcast friends_response, while the rejection sends its own
		// fromFriendRequestReject.
		assertEquals(3, broadcasts().stream().filter("friends_response"::equals).count());
		assertTrue(broadcasts().contains("fromFriendRequestReject"));
	}

	@Test
	public void groupEventsAreBroadcastAndADeletedGroupIsRemoved() throws Exception {
		String owner = Host.account("push-event1@example.com", "secret1", "Oli", "Owner");
		String member = Host.account("push-event2@example.com", "secret1", "Mo", "Member");
		logIn("push-event3@example.com");

		String group = Host.post("create_group.php", "task", "create_group", "senderid", owner, "groupname", "Choir",
				"recieverid", me + "," + member, "groupMode", "0").getJSONObject("group_detail").getString("group_id");
		Host.deliverPushes();
		// Being added to a group along with another member broadcasts both the group-add and the
		// group-count actions.
		assertTrue(broadcasts().containsAll(List.of("groupaddbroadcast", "group_count_broadcast")));

		// the group and its history are stored from its messages
		Host.post("send-groupmessage.php", "senderid", owner, "groupid", group, "message", "Practice at six");
		Host.deliverPushes();
		Host.waitFor(() -> database.getGroupDetail(me, group) != null);
		Host.post("send-groupmessage.php", "senderid", owner, "groupid", group, "message", "Bring the scores");
		Host.deliverPushes();
		Host.waitFor(() -> database.getingGroupChatNQ(me, group).size() == 2);

		shadowOf(app).clearBroadcastIntents();
		Host.post("create_group.php", "task", "leave_group", "senderid", member, "group_id", group);
		Host.deliverPushes();
		// Another member leaving broadcasts exactly these two actions, in this order.
		assertEquals(List.of("groupaddbroadcast", "contact_count"), broadcasts());

		shadowOf(app).clearBroadcastIntents();
		Host.post("remove-by-admin.php", "group_id", group, "member_id", me);
		Host.deliverPushes();
		// Being removed by the admin deletes the group, its conversation and its messages locally.
		// The first broadcast is groupeditBroadcast carrying the group's id.
		assertNull(database.getGroupDetail(me, group));
		assertNull(database.fetchConversationTabBean(me, group));
		assertEquals(0, database.getingGroupChatNQ(me, group).size());
		assertEquals("groupeditBroadcast", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(group, shadowOf(app).getBroadcastIntents().get(0).getStringExtra("group_id"));
	}
}
