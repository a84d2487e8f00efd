/*
 * Exercises chat between two befriended accounts under Robolectric. Helpers sign the accounts up
 * and connect them with backend posts, log in through LoginActivity, and open ChatActivity with
 * the extras a friend's chat button passes. What a screen shows is read by walking its visible
 * views for an id. Media tests push attachments through SendOptionForChatData and the capture
 * screens, hand each result back by hand, then log in as the friend to compare the bytes that
 * arrive. The static seq numbers each pair of accounts so emails and names stay distinct, and
 * players gathers every media player the app creates so tests can check its state.
 */
package com.dratemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratemex.chatting.UpdateView;
import com.dratemex.database.Core_Database;
import com.dratemex.helper.ApplicationLogoutHelper;
import com.dratemex.preference.LetsPreference;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import backend.Backend;

/** Conversations, one-to-one chat and media in chat, between two accounts. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Bumped by friends() at the start of each test; friendOf, the login emails and the expected
	 * names all read it, so friends() must run before them.
	 */
	private static int seq;
	/**
	 * The backend from Host, kept for direct access to its store and its queued pushes.
	 */
	private Backend backend;

	/** The media players the app made, in order; each behaves as a device's does in a wrong state. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void startBackend() throws Exception {
		backend = Host.backend();
		// Every media source reports a 1000 ms duration and no preparation delay, so players
		// prepare at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// With EMULATE, a call made in the wrong state behaves as it would on a device, so the
			// STARTED checks in the tests catch a player used out of order.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		Host.namedNetworks();
	}

	@Test
	public void conversationsListNewestFirstAndOpenOrDeleteOne() throws Exception {
		String[] ab = friends();
		String cy = friendOf(ab[0], "cy", "Cy", "Moe");
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ConversationActivity list = (ConversationActivity) Host.tabScreen(main);
		// the chats open once the friends list is in
		Host.waitFor(() -> new Core_Database(list).getFriendsInfo(ab[0], ab[1]) != null && new Core_Database(list).getFriendsInfo(ab[0], cy) != null);
		// Each entry is recipient id, expected name and text; Bob is written to first and Cy
		// second, so Cy's conversation is the newest.
		for (String[] to : new String[][] { { ab[1], "Bob Ray" + seq, "One" }, { cy, "Cy Moe" + seq, "Two :)" } }) {
			ActivityController<ChatActivity> c = openChat(list, ab[0], to[0], to[1]);
			send(c.get(), to[2]);
			c.pause().stop().destroy();
			// Spaces the two sends apart so their times differ and the newest-first order asserted
			// below is settled.
			Thread.sleep(20);
		}
		// Sends the fromMessageRecieve broadcast that the conversation list reacts to, so it
		// reloads after the chats closed.
		list.sendBroadcast(new Intent("fromMessageRecieve"));
		ListView rows = (ListView) list.findViewById(R.id.chated_friend_list);
		listShows(() -> rows.getAdapter().getCount() == 2);
		View first = row(rows, 0);
		assertEquals(List.of("Cy Moe" + seq, "Two :)"), List.of(text(first, R.id.name), text(first, R.id.lastMessage)));
		// "Two :)" is six characters; one ImageSpan in that range means the smiley is drawn as an
		// image.
		assertEquals(1, ((Spanned) ((TextView) first.findViewById(R.id.lastMessage)).getText()).getSpans(0, 6, ImageSpan.class).length);
		// The shown time is the failure message, so a wrong prefix reports what was displayed.
		assertTrue(text(first, R.id.lastMessTime), text(first, R.id.lastMessTime).startsWith("Sent: "));
		assertEquals("Bob Ray" + seq, text(row(rows, 1), R.id.name));

		// search by name
		((EditText) list.findViewById(R.id.ed_Search)).setText("BOB");
		// Typing in ed_Search fills a separate result list, matched without regard to case: BOB
		// finds Bob.
		ListView found = (ListView) list.findViewById(R.id.content_list_listview);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Bob Ray" + seq, text(row(found, 0), R.id.name));
		((EditText) list.findViewById(R.id.ed_Search)).setText("");

		// a row opens the chat, its name the profile
		row(rows, 0).performClick();
		// The row click starts ChatActivity with the friend's id and name as extras.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(List.of(cy, "Cy Moe" + seq), List.of(chat.getStringExtra("receiver_id"), chat.getStringExtra("receiverName")));
		row(rows, 0).findViewById(R.id.name).performClick();
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherUserProfileActivityTemp.class.getName(), profile.getComponent().getClassName());

		// a long press deletes the conversation after the confirmation
		row(rows, 1).performLongClick();
		// The negative button confirms the delete in this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		listShows(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Cy Moe" + seq, text(row(rows, 0), R.id.name));

		// the top button opens the friends list
		list.findViewById(R.id.btn_done).performClick();
		Host.waitFor(() -> true);
		// btn_done switches the tab's content to the friends list.
		assertEquals(LetsContactsActivity.class, Host.tabScreen(main).getClass());
	}

	@Test
	public void aConversationWithUnreadMessagesShowsItsCountBelowANewerOne() throws Exception {
		String[] ab = friends();
		String cy = friendOf(ab[0], "cy", "Cy", "Moe");
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ConversationActivity list = (ConversationActivity) Host.tabScreen(main);
		ListView rows = (ListView) list.findViewById(R.id.chated_friend_list);

		// the friend writes while the chat is closed (once the friends list is in): the message comes as a push
		Host.waitFor(() -> new Core_Database(list).getFriendsInfo(ab[0], ab[1]) != null);
		// A device token on Ann's account lets the backend queue a push for her under that token
		// when Bob sends.
		backend.store.user(ab[0]).put("device_token", "phone-" + seq);
		Host.post("send-message.php", "senderid", ab[1], "recieverid", ab[0], "message", "Hello", "mode", "text");
		// Each queued push is delivered by starting GCMIntentService with the payload extra, since
		// no real push arrives under Robolectric.
		for (String payload : backend.chat.takePushes("phone-" + seq)) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
			Robolectric.buildService(GCMIntentService.class, push).create().get().onStartCommand(push, 0, 1);
		}
		listShows(() -> rows.getAdapter().getCount() == 1 && text(row(rows, 0), R.id.lastMessage).equals("Hello"));
		// The unread counter reads 1 for the single pushed message.
		assertEquals("1", text(row(rows, 0), R.id.pushCounter));
		// Keeps the chat with Cy that follows strictly newer than Bob's message.
		Thread.sleep(20);

		ActivityController<ChatActivity> c = openChat(list, ab[0], cy, "Cy Moe" + seq);
		send(c.get(), "Hi");
		c.pause().stop().destroy();
		list.sendBroadcast(new Intent("fromMessageRecieve"));
		listShows(() -> rows.getAdapter().getCount() == 2);
		// Cy's newer conversation moves to the top with its counter hidden, while Bob's keeps its
		// unread count of 1 below it.
		assertEquals(List.of("Cy Moe" + seq, "Bob Ray" + seq), List.of(text(row(rows, 0), R.id.name), text(row(rows, 1), R.id.name)));
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.pushCounter).getVisibility());
		assertEquals("1", text(row(rows, 1), R.id.pushCounter));
	}

	@Test
	public void textGoesToTheFriendAndComesBackSent() throws Exception {
		String[] ab = friends();
		String bob = "Bob Ray" + seq, ann = "Ann Lee" + seq, bobMail = "bob." + seq + "@chatjobs.example";
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], bob);
		ChatActivity chat = c.get();
		EditText text = (EditText) chat.findViewById(R.id.editTextmail);
		// Typed text with a trailing space, then btn_20 in the smiley panel appends :), giving "Hi
		// :)".
		text.setText("Hi ");
		chat.findViewById(R.id.smiles).performClick();
		chat.findViewById(R.id.btn_20).performClick();
		assertEquals("Hi :)", text.getText().toString());
		List<String> added = new ArrayList<String>();
		// Records the status texts of each row as it is added, so the first status a new row shows
		// is caught before it turns Delivered.
		rows(chat).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				added.addAll(texts(child, R.id.tv_2time_test));
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		chat.findViewById(R.id.buttonsendmail).performClick();
		Host.waitFor(() -> shown(chat, R.id.tv_2time_test).equals(List.of("Delivered")));
		assertFalse(Host.backend().plain.contains("send-message.php"));
		assertEquals(List.of("Sending..."), added);
		// The app plays the sent_message sound through a player it created.
		assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.sent_message));
		c.pause().stop().destroy();
		logOut(main);

		// the friend's poll brings the message, smiley drawn; what it types shows as typing
		ChatApplication other = logIn(bobMail);
		// The friend's side: ab[1] is now the sender and Ann the receiver.
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(other), ab[1], ab[0], ann);
		ChatActivity chat2 = c2.get();
		Host.waitFor(() -> shown(chat2, R.id.tv_receiver).equals(List.of("Hi :)")));
		TextView row = (TextView) views(chat2.getWindow().getDecorView(), R.id.tv_receiver).get(0);
		// "Hi :)" is five characters; one ImageSpan in them means the smiley arrived drawn.
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, 5, ImageSpan.class).length);
		((EditText) chat2.findViewById(R.id.editTextmail)).setText("Yo");
		// Typing in the friend's box must make receive-message.php, asked from Bob to Ann, report
		// ischatting as 1; post wraps the checked exception so it fits in the lambda.
		Host.waitFor(() -> post("receive-message.php", "senderid", ab[1], "recieverid", ab[0]).optString("ischatting").equals("1"));
		c2.pause().stop().destroy();
		logOut(other);

		// back on the sender's side the kept message reads Sent with its time
		main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c3 = openChat(Host.tabScreen(main), ab[0], ab[1], bob);
		// Reopened by Ann, the kept message shows Sent followed by its time rather than Delivered.
		Host.waitFor(() -> shown(c3.get(), R.id.tv_sender).equals(List.of("Hi :)"))
				&& shown(c3.get(), R.id.tv_2time_test).get(0).startsWith("Sent "));
		c3.pause().stop().destroy();
	}

	@Test
	public void theHistoryComesTwentyAtATime() throws Exception {
		String[] ab = friends();
		// Twenty-one messages from Bob, one more than a reopened chat shows at once.
		for (int i = 1; i <= 21; i++) {
			Host.post("send-message.php", "senderid", ab[1], "recieverid", ab[0], "message", "m" + i, "mode", "text");
		}
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		// The first open shows all 21.
		Host.waitFor(() -> shown(c.get(), R.id.tv_receiver).size() == 21);
		c.pause().stop().destroy();
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c2.get();
		// Reopened, only the latest 20 show, m2 to m21; loadPM then adds m1 at the top and hides
		// its own container, since nothing older remains.
		Host.waitFor(() -> shown(chat, R.id.tv_receiver).size() == 20);
		assertEquals("m2", shown(chat, R.id.tv_receiver).get(0));
		chat.findViewById(R.id.loadPM).performClick();
		Host.waitFor(() -> shown(chat, R.id.tv_receiver).size() == 21);
		assertEquals("m1", shown(chat, R.id.tv_receiver).get(0));
		assertEquals(View.GONE, ((View) chat.findViewById(R.id.loadPM).getParent()).getVisibility());
		c2.pause().stop().destroy();
	}

	@Test
	public void aMessageIsCopiedOrDeletedAndTheChatEmailedOrCleared() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c.get();
		send(chat, "First");
		send(chat, "Second");
		List<View> rows = views(chat.getWindow().getDecorView(), R.id.tv_sender);
		// In the message's context menu, item 0 copies the text and item 1 deletes the message.
		chat.openContextMenu(rows.get(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("First", clip.getText().toString());
		chat.openContextMenu(rows.get(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of("First"), shown(chat, R.id.tv_sender));
		c.pause().stop().destroy();

		// the deleted message stays deleted; the chat is emailed as a text file
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity again = c2.get();
		Host.waitFor(() -> shown(again, R.id.tv_sender).equals(List.of("First")));
		// btn_done1 opens a dialog in which btn_second emails the chat and btn_first clears it;
		// each needs the negative button of the confirmation that follows.
		again.findViewById(R.id.btn_done1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent email = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		// The exported chat is the first stream in the multiple-send intent.
		Uri file = (Uri) email.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// handed on as a content URI (a file URI stops the app on Android 7 and later)
		assertEquals("content", file.getScheme());
		String body;
		// Reads the file back through the content resolver, as an app receiving the intent would.
		try (InputStream in = again.getContentResolver().openInputStream(file)) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// " Me: First" shows the own message is in the export and the deleted Second is not; the
		// body is the failure message.
		assertTrue(body, body.contains(" Me: First") && !body.contains("Second"));

		// clearing the chat empties it and closes it
		again.findViewById(R.id.btn_done1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clearing the chat finishes its screen.
		Host.waitFor(() -> again.isFinishing());
		c2.pause().stop().destroy();
		ActivityController<ChatActivity> c3 = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		// Reopened, the latest dialog carries the chat_delete_confirmation text and no own message
		// is shown.
		Host.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals(c3.get().getString(R.string.chat_delete_confirmation)));
		assertEquals(List.of(), shown(c3.get(), R.id.tv_sender));
		c3.pause().stop().destroy();
	}

	@Test
	public void emptyTextIsNotSentAndRefusedSendsFail() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c.get();
		EditText text = (EditText) chat.findViewById(R.id.editTextmail);
		// Text of only spaces counts as empty: a toast and no row.
		text.setText("   ");
		chat.findViewById(R.id.buttonsendmail).performClick();
		assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), shown(chat, R.id.tv_sender));

		// a friend who removed you: the code's Unfriend path
		Host.post("connection_request.php", "user_id", ab[1], "contact_id", ab[0], "request_type", "delete_connection_request");
		// After the friend deleted the connection, the send is refused: the row turns Failed,
		// tv_status explains why and the input is disabled.
		text.setText("Still there?");
		chat.findViewById(R.id.buttonsendmail).performClick();
		Host.waitFor(() -> shown(chat, R.id.tv_2time_test).equals(List.of("Failed")));
		assertEquals("You have rejected from his conversation list.", ((TextView) chat.findViewById(R.id.tv_status)).getText().toString());
		assertTrue(!text.isEnabled());
		c.pause().stop().destroy();
		logOut(main);

		// a business account without credit writing to someone who is not its friend: no_credit
		Host.post("signup.php", "email", "shop." + seq + "@chatjobs.example", "password", "secret1", "first_name", "Sam",
				"last_name", "Shop", "gender", "Male", "dob", "01/01/1980", "account_type", "Business", "home_lat", "37.77",
				"home_long", "-122.41", "address_type", "0");
		// A Business account with address_type 0 and no credit, writing to Bob, who is not its
		// friend.
		main = logIn("shop." + seq + "@chatjobs.example");
		// The shop's own id comes from the preferences that the login stored.
		String shop = new LetsPreference(main).getUserId();
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(main), shop, ab[1], "Bob Ray" + seq);
		((EditText) c2.get().findViewById(R.id.editTextmail)).setText("Offer");
		c2.get().findViewById(R.id.buttonsendmail).performClick();
		// Waits for the no-credit dialog; checking for null first avoids reading a dialog before
		// any exists.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "You don't have credits for sending the messages.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		c2.pause().stop().destroy();
	}

	@Test
	public void aTextToAGoneAccountFailsAndTheChatOpenedOfflineShowsIt() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		send(c.get(), "Hi");
		// the friend's account is gone: the next text is not taken
		Host.post("delete-account.php", "user_id", ab[1]);
		((EditText) c.get().findViewById(R.id.editTextmail)).setText("Still there?");
		c.get().findViewById(R.id.buttonsendmail).performClick();
		// The first message stays Delivered and the one sent after the account deletion turns
		// Failed.
		Host.waitFor(() -> shown(c.get(), R.id.tv_2time_test).equals(List.of("Delivered", "Failed")));
		c.pause().stop().destroy();

		// opened without a network, the chat shows the messages it keeps
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks Wi-Fi disconnected, so the chat opens without a network and shows only what it
		// stored, the Failed status included.
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		Host.waitFor(() -> shown(c2.get(), R.id.tv_sender).equals(List.of("Hi", "Still there?")));
		assertEquals("Failed", shown(c2.get(), R.id.tv_2time_test).get(1));
		c2.pause().stop().destroy();
	}

	@Test
	public void anImageFromTheGalleryReachesTheFriendWhoOpensIt() throws Exception {
		String[] ab = friends();
		// Copies a drawable into DCIM so the gallery has a real file to hand out.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
		picture.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/thumb_audio.png").toPath(), picture.toPath());
		Gallery.file = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c.get();
		ActivityController<SendOptionForChatData> option = attach(chat, R.id.image);
		// Item 0 of the image dialog picks from the gallery with ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(option.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(option.get()).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The path the attach screen hands back is the file that gets sent.
		String sent = shadowOf(option.get()).getResultIntent().getStringExtra("path");
		attached(chat, option);
		Host.waitFor(() -> shown(chat, R.id.tv_2time_test).equals(List.of("Delivered")));
		c.pause().stop().destroy();

		// receiveAs logs Ann out, logs in as Bob and waits for the downloaded file's row.
		ActivityController<ChatActivity> c2 = receiveAs(main, "bob." + seq + "@chatjobs.example", ab[1], ab[0]);
		View play = views(c2.get().getWindow().getDecorView(), R.id.viewPlay).get(0);
		// The play view's tag holds the local path of the downloaded file, compared byte for byte
		// with what was sent.
		String got = play.getTag().toString();
		assertArrayEquals(bytes(sent), bytes(got));
		// Waits until the server answers 404 for a file of the downloaded file's name.
		Host.waitFor(() -> served(new File(got)) == 404);
		play.performClick();
		Activity image = Host.openNext(c2.get());
		assertEquals(ShowImageActivity.class, image.getClass());
		assertTrue(((ImageView) image.findViewById(R.id.imageView1)).getDrawable() != null);
		c2.pause().stop().destroy();

		// the stored download state: reopened, the chat shows the saved file, no new download
		ActivityController<ChatActivity> c3 = openChat(Host.tabScreen(main), ab[1], ab[0], "Ann Lee" + seq);
		Host.waitFor(() -> views(c3.get().getWindow().getDecorView(), R.id.viewPlay).size() == 1);
		assertEquals(got, views(c3.get().getWindow().getDecorView(), R.id.viewPlay).get(0).getTag());
		c3.pause().stop().destroy();
	}

	@Test
	public void aVideoRecordedWithTheCameraReachesTheFriendWhoPlaysIt() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c.get();
		ActivityController<SendOptionForChatData> option = attach(chat, R.id.video);
		// Item 1 of the video dialog records with the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult record = shadowOf(option.get()).getNextStartedActivityForResult();
		ActivityController<AndroidVideoCapture> camera = Robolectric.buildActivity(AndroidVideoCapture.class, record.intent).setup();
		// Pressing the record button twice leaves the camera screen finishing, with the video path
		// in its result.
		camera.get().findViewById(R.id.mybutton_p).performClick();
		camera.get().findViewById(R.id.mybutton_p).performClick();
		assertTrue(camera.get().isFinishing());
		Intent recorded = shadowOf(camera.get()).getResultIntent();
		String video = recorded.getStringExtra("path");
		// what the camera wrote through the recorder, and the frame a thumbnail is taken from
		Files.write(new File(video).toPath(), "ftypmp42 recorded frames".getBytes(StandardCharsets.UTF_8));
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		// The camera's result is handed to the attach screen by hand, as the system would on
		// finish.
		shadowOf(option.get()).receiveResult(record.intent, shadowOf(camera.get()).getResultCode(), recorded);
		camera.pause().stop().destroy();
		attached(chat, option);
		Host.waitFor(() -> shown(chat, R.id.tv_2time_test).equals(List.of("Delivered")));
		c.pause().stop().destroy();

		ActivityController<ChatActivity> c2 = receiveAs(main, "bob." + seq + "@chatjobs.example", ab[1], ab[0]);
		View play = views(c2.get().getWindow().getDecorView(), R.id.viewPlay).get(0);
		assertArrayEquals(bytes(video), bytes(play.getTag().toString()));
		play.performClick();
		Intent open = shadowOf(c2.get()).getNextStartedActivity();
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup();
		ShadowVideoView view = shadowOf((VideoView) player.get().findViewById(R.id.videoview));
		assertEquals(play.getTag().toString(), view.getVideoPath());
		// Firing the prepared listener starts the video; pausing the activity pauses it.
		view.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		player.pause();
		assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
		player.stop().destroy();
		c2.pause().stop().destroy();
	}

	@Test
	public void aRecordedVoiceReachesTheFriendWhoPlaysItTwice() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		ChatActivity chat = c.get();
		String voice = sendVoice(chat);
		Host.waitFor(() -> shown(chat, R.id.tv_2time_test).equals(List.of("Delivered")));
		c.pause().stop().destroy();

		ActivityController<ChatActivity> c2 = receiveAs(main, "bob." + seq + "@chatjobs.example", ab[1], ab[0]);
		View play = views(c2.get().getWindow().getDecorView(), R.id.viewPlay).get(0);
		byte[] sent = bytes(voice);
		assertTrue(sent.length > 0);
		assertArrayEquals(sent, bytes(play.getTag().toString()));
		play.performClick();
		ActivityController<ShowAudioActivity> listen = Robolectric.buildActivity(ShowAudioActivity.class,
				shadowOf(c2.get()).getNextStartedActivity()).setup();
		// The last player created is the one ShowAudioActivity uses.
		ShadowMediaPlayer audio = players.get(players.size() - 1);
		// Two rounds of play then stop; with EMULATE on, reaching STARTED in the second round
		// shows play works again after stop.
		for (int i = 0; i < 2; i++) {
			listen.get().findViewById(R.id.play).performClick();
			assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());
			listen.get().findViewById(R.id.stop).performClick();
		}
		listen.pause().stop().destroy();
		c2.pause().stop().destroy();
	}

	@Test
	public void aFailedUploadStaysFailedAndAFileGoneFromTheServerIsNotSaved() throws Exception {
		String[] ab = friends();
		ChatApplication main = logIn("ann." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		sendVoice(c.get());
		Host.waitFor(() -> shown(c.get(), R.id.tv_2time_test).equals(List.of("Delivered")));
		// the stand-in drops the upload (as when another device of the friend fetched it)
		String kept = "uploads/m" + UpdateView.messList.getLast() + ".mp3";
		// Removes that upload on the server, passing the same path as the thumbnail path too.
		Host.post("delete-file.php", "path", kept, "pathThumb", kept);
		// the friend removes you: the next upload is refused
		Host.post("connection_request.php", "user_id", ab[1], "contact_id", ab[0], "request_type", "delete_connection_request");
		sendVoice(c.get());
		Host.waitFor(() -> shown(c.get(), R.id.tv_2time_test).equals(List.of("Delivered", "Failed")));
		c.pause().stop().destroy();
		ActivityController<ChatActivity> c2 = openChat(Host.tabScreen(main), ab[0], ab[1], "Bob Ray" + seq);
		Host.waitFor(() -> shown(c2.get(), R.id.tv_2time_test).equals(List.of("Delivered", "Failed")));
		// Reopened, exactly one viewPlay1 view shows among the two voice rows.
		assertEquals(1, views(c2.get().getWindow().getDecorView(), R.id.viewPlay1).size());
		c2.pause().stop().destroy();

		// the friend gets the message, but the file is gone: nothing saved, nothing to play
		logOut(main);
		ChatApplication other = logIn("bob." + seq + "@chatjobs.example");
		ActivityController<ChatActivity> c3 = openChat(Host.tabScreen(other), ab[1], ab[0], "Ann Lee" + seq);
		// Bob sees one file box; after a second of waiting no play view has appeared and no copy
		// was saved under Let's Media.
		Host.waitFor(() -> views(c3.get().getWindow().getDecorView(), R.id.receiverFileBox).size() == 1);
		Thread.sleep(1000);
		Host.waitFor(() -> true);
		assertEquals(List.of(), views(c3.get().getWindow().getDecorView(), R.id.viewPlay));
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "Let's Media/" + new File(kept).getName()).exists());
		c3.pause().stop().destroy();
	}

	/** Two accounts that are friends: [0] Ann Lee<N>, [1] Bob Ray<N> (emails ann.N@, bob.N@chatjobs.example). */
	private String[] friends() throws Exception {
		// Advances seq, so this pair's emails and names are new.
		seq++;
		String a = Host.account("ann." + seq + "@chatjobs.example", "secret1", "Ann", "Lee" + seq);
		return new String[] { a, friendOf(a, "bob", "Bob", "Ray") };
	}

	/** A new account (email first.N@chatjobs.example, name First LastN) that is a friend of a; returns its id. */
	private static String friendOf(String a, String mail, String first, String last) throws Exception {
		String b = Host.account(mail + "." + seq + "@chatjobs.example", "secret1", first, last + seq);
		// A request from a followed by b's acceptance makes the two friends.
		Host.post("connection_request.php", "user_id", a, "contact_id", b, "request_type", "send_connection_request");
		Host.post("connection_request.php", "user_id", b, "contact_id", a, "request_type", "accept_connection_request");
		return b;
	}

	/** Logs in through the launcher and opens the conversation tab (which loads the friends). */
	private ChatApplication logIn(String email) throws Exception {
		// Drains the application's queue of started activities, so the wait below sees only the
		// screen this login starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the earlier steps asked for
		}
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChatApplication main = (ChatApplication) Host.openNext(login);
		// Tab 2 is the conversation tab, whose screen loads the friends.
		ChatApplication.tabs.setCurrentTab(2);
		Host.waitFor(() -> true);
		return main;
	}

	private void logOut(ChatApplication main) {
		// Logs out with false, unlike receiveAs, which passes true.
		new ApplicationLogoutHelper(main, "background").Logout(false);
	}

	/** The chat with a friend, opened with the extras a friend's chat button passes. */
	private ActivityController<ChatActivity> openChat(Activity from, String me, String friend, String name) {
		// setup runs the chat through create, start and resume, so its loading begins at once;
		// callers must pause, stop and destroy it themselves.
		Intent intent = new Intent(from, ChatActivity.class);
		intent.putExtra("receiverName", name);
		intent.putExtra("sender_id", me);
		intent.putExtra("from", "chat_frie_req");
		intent.putExtra("receiver_id", friend);
		intent.putExtra("threadrun", true);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	/** Sends a text from the open chat and waits until its row reads Delivered. */
	private static void send(ChatActivity chat, String text) throws Exception {
		// Counts the Delivered rows before sending, so the wait ends on this message even when
		// earlier ones are already delivered.
		int before = Collections.frequency(shown(chat, R.id.tv_2time_test), "Delivered");
		((EditText) chat.findViewById(R.id.editTextmail)).setText(text);
		chat.findViewById(R.id.buttonsendmail).performClick();
		Host.waitFor(() -> Collections.frequency(shown(chat, R.id.tv_2time_test), "Delivered") == before + 1);
	}

	/** The chat's list of rows (inside its scroll view). */
	private static ViewGroup rows(ChatActivity chat) {
		// The rows are the first child of the first ScrollView directly under R.id.top; with no
		// ScrollView there the test fails.
		ViewGroup top = (ViewGroup) chat.findViewById(R.id.top);
		for (int i = 0; i < top.getChildCount(); i++) {
			if (top.getChildAt(i) instanceof ScrollView) {
				return (ViewGroup) ((ScrollView) top.getChildAt(i)).getChildAt(0);
			}
		}
		throw new AssertionError("no rows");
	}

	private static List<String> shown(Activity a, int id) {
		return texts(a.getWindow().getDecorView(), id);
	}

	/** Texts shown in the rows of the chat, in order. */
	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		// Hidden views and everything under them are skipped, so a status text set to GONE is not
		// counted.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth-first order keeps the texts in the order the rows appear on screen.
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private static List<View> views(View v, int id) {
		List<View> out = new ArrayList<View>();
		// Same skipping rule as collect: an invisible view and its whole subtree contribute
		// nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no view to reuse, so its texts and click
		// listeners follow the adapter's current data even when the row is off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for the conversation list, which refreshes at most every 400 ms (the looper's clock moves on meanwhile). */
	private static void listShows(BooleanSupplier shown) throws Exception {
		Host.waitFor(() -> {
			// Each check advances the main looper by 100 ms, so about four checks cover one 400 ms
			// refresh.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return shown.getAsBoolean();
		});
	}

	/** The phone's gallery: a media provider that answers each picked item with its file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; every query answers with this one
		 * path.
		 */
		static String file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row holding the DATA column is what lets the app turn a picked URI into a file
			// path, whatever URI it passes.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { file });
			return c;
		}

		@Override
		public String getType(Uri uri) {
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

	/** Opens the attach screen from the chat's attach button and picks a kind ("image", "video", "audio"). */
	private static ActivityController<SendOptionForChatData> attach(ChatActivity chat, int button) {
		chat.findViewById(R.id.sendFile).performClick();
		// The request is peeked, not taken, so attached can take it later and deliver the result.
		Intent open = shadowOf(chat).peekNextStartedActivityForResult().intent;
		assertEquals(SendOptionForChatData.class.getName(), open.getComponent().getClassName());
		ActivityController<SendOptionForChatData> c = Robolectric.buildActivity(SendOptionForChatData.class, open).setup();
		c.get().findViewById(button).performClick();
		return c;
	}

	/** Hands the attach screen's result back to the chat, as the system does when it finishes. */
	private static void attached(ChatActivity chat, ActivityController<SendOptionForChatData> option) {
		// The option screen must already be finishing; the chat's pending request is then answered
		// with that screen's result code and intent.
		assertTrue(option.get().isFinishing());
		ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(open.intent, shadowOf(option.get()).getResultCode(), shadowOf(option.get()).getResultIntent());
		option.pause().stop().destroy();
	}

	/** Records a voice note in the chat's attach screen, plays it back and sends it; returns the recorded file. */
	private String sendVoice(ChatActivity chat) throws Exception {
		ActivityController<SendOptionForChatData> option = attach(chat, R.id.audio);
		ShadowActivity.IntentForResult record = shadowOf(option.get()).getNextStartedActivityForResult();
		ActivityController<ShowAudioActivity> recorder = Robolectric.buildActivity(ShowAudioActivity.class, record.intent).setup();
		recorder.get().findViewById(R.id.recording).performClick();
		// Leaves the recorder 200 ms of real time between starting and stopping.
		Thread.sleep(200);
		recorder.get().findViewById(R.id.stop).performClick();
		recorder.get().findViewById(R.id.play).performClick();
		// Playing the recording back must start the newest player.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		recorder.get().findViewById(R.id.send).performClick();
		Intent voice = shadowOf(recorder.get()).getResultIntent();
		shadowOf(option.get()).receiveResult(record.intent, shadowOf(recorder.get()).getResultCode(), voice);
		recorder.pause().stop().destroy();
		attached(chat, option);
		return voice.getStringExtra("path");
	}

	/** Logs out, logs in as the friend and opens the chat there; returns the received file's row once downloaded. */
	private ActivityController<ChatActivity> receiveAs(ChatApplication main, String email, String me, String from) throws Exception {
		// the sender's messages leave this device with it, as if the friend used another phone
		new ApplicationLogoutHelper(main, "background").Logout(true);
		ChatApplication other = logIn(email);
		ActivityController<ChatActivity> c = openChat(Host.tabScreen(other), me, from, "Ann Lee" + seq);
		// Waits until the received file is downloaded and its play view appears.
		Host.waitFor(() -> views(c.get().getWindow().getDecorView(), R.id.viewPlay).size() == 1);
		return c;
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	/** Status of the stand-in's copy of a file the app downloaded (by its local name). */
	private static int served(File local) {
		// Asks the server for a file of the downloaded file's name; any exception becomes
		// unchecked so the call can sit inside a waitFor lambda.
		try {
			return ((HttpURLConnection) new URL("http://chatapp.example/uploads/" + local.getName()).openConnection())
					.getResponseCode();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject post(String path, String... kv) {
		// Unchecked wrapper around Host.post, for use inside lambdas such as the typing check.
		try {
			return Host.post(path, kv);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
