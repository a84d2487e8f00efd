/*
 * Drives business promotion end to end under Robolectric. A business account is signed up through
 * the backend and logged in through LoginActivity. The search tab's coupon button then opens a
 * filter, and its search lists users to tick and message. Tests put credits straight into the
 * backend store, read the answer dialog the message screen shows, and check delivery by posting
 * receive-message.php as the recipient. The field main holds the ChatApplication from the latest
 * logIn, and coupons, search and tickAllAndSend reach their screens through it, so logIn must run
 * first.
 */
package com.dratemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Business promotion, from the search tab's "Coupons" button. The stand-in gives no
 * credit; only these tests give a business account credit, in the stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

	/**
	 * Set by logIn; every helper that reads the current tab screen goes through it, so it stays
	 * null until a test logs in.
	 */
	private ChatApplication main;

	@Before
	public void startBackend() throws Exception {
		// Runs before each test; the tests later reach the same backend's store again through
		// Host.backend().
		Host.backend();
	}

	/**
	 * Fills the login form with the given email and the shared password, presses login, waits
	 * until a next screen is started and opens it as the tabbed main screen.
	 */
	private void logIn(String email) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(email);
		((EditText) login.findViewById(R.id.edittext_userpass)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = (ChatApplication) Host.openNext(login);
	}

	/** A business account that keeps to its home position, logged in; returns its id. */
	private String business(String email) throws Exception {
		// signup.php answers with the new account under result.id; the Business account type is
		// what the last test contrasts with a personal account, which has no coupon button.
		String id = Host.post("signup.php", "email", email, "password", "secret1", "first_name", "Bea", "last_name", "Bar",
				"gender", "Female", "dob", "01/01/1980", "account_type", "Business", "home_lat", "37.77",
				"home_long", "-122.41", "address_type", "1").getJSONObject("result").getString("id");
		logIn(email);
		return id;
	}

	/** The search tab's "Coupons" button opens the filter. */
	private Activity coupons() throws Exception {
		// Tab 3 is the search tab; the always-true wait after each step lets the tab switch, and
		// then the button's screen change, settle before Host.tabScreen reads the current screen.
		ChatApplication.tabs.setCurrentTab(3);
		Host.waitFor(() -> true);
		Host.tabScreen(main).findViewById(R.id.btnBack).performClick();
		Host.waitFor(() -> true);
		return Host.tabScreen(main);
	}

	/** The filter's Search with a keyword (the other filters as they start) opens the matching users. */
	private ListView search(Activity filter, String keyword) throws Exception {
		((EditText) filter.findViewById(R.id.ed_keyword)).setText(keyword);
		// After Search the tab shows a ListActivity whose rows arrive later, so callers wait on
		// rows(list) before asserting.
		filter.findViewById(R.id.btn_done).performClick();
		return ((ListActivity) Host.tabScreen(main)).getListView();
	}

	/**
	 * Reads only the rows the ListView has laid out as children and skips any without a name view,
	 * so the result reflects what is on screen rather than the adapter's size.
	 */
	private List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Ticks every listed user and presses Send, which opens the message screen. */
	private Activity tickAllAndSend(ListView list) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++) {
			View box = list.getChildAt(i).findViewById(R.id.listItemCheckBox);
			// Clicks only boxes not yet ticked, so calling this again on the same list, as the
			// picture step does, keeps every user ticked instead of toggling them off.
			if (box != null && !((CheckBox) box).isChecked()) {
				box.performClick();
			}
		}
		Host.tabScreen(main).findViewById(R.id.btn_done).performClick();
		// Send starts the message screen through the application; its intent is taken off the
		// started-activity queue and the screen is built from it here, because Robolectric does
		// not launch it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SendBusinessPromotionMessage.class, next).setup().get();
	}

	/** The answer the message screen shows. */
	private String answer() throws Exception {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting makes the next answer() wait for a fresh dialog instead of reading this one
		// again.
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	/** What the recipient's chat with the sender fetches (receive-message.php, as a one-to-one chat does). */
	private JSONObject received(String sender, String recipient) throws Exception {
		JSONObject answer = Host.post("receive-message.php", "senderid", sender, "recieverid", recipient);
		// With no Data key there is no message from sender to recipient and null is returned,
		// which the refused test asserts; otherwise the first Value of the first Data entry is the
		// latest message.
		return answer.has("Data") ? answer.getJSONArray("Data").getJSONObject(0).getJSONArray("Value").getJSONObject(0) : null;
	}

	@Test
	public void promotionReachesTheTickedUsersForOneCreditEach() throws Exception {
		String quinn = Host.account("promo-quinn@example.com", "secret1", "Quinn", "Quokka");
		String quill = Host.account("promo-quill@example.com", "secret1", "Quill", "Quokka");
		String biz = business("promo-biz1@example.com");
		// Five credits: two recipients cost two for the text (3 left), then two more for the
		// picture (1 left), which the profile tab shows at the end.
		Host.backend().store.user(biz).put("credits", "5");

		ListView list = search(coupons(), "quokka");
		Host.waitFor(() -> rows(list).size() == 2);
		assertEquals(List.of("Quinn Quokka", "Quill Quokka"), rows(list));

		Activity text = tickAllAndSend(list);
		((EditText) text.findViewById(R.id.editTextmail)).setText("Two coffees for one today");
		text.findViewById(R.id.buttonsendmail).performClick();
		assertEquals("Message sent to 2 users. Credits left: 3.", answer());
		assertEquals("Two coffees for one today", received(biz, quinn).getString("message"));
		assertEquals("Two coffees for one today", received(biz, quill).getString("message"));

		// a picture from the picker goes as multipart
		Activity picture = tickAllAndSend(list);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coupon.png");
		// Eight bytes, so the file the backend stores for this upload must be exactly 8 bytes
		// long.
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		picture.findViewById(R.id.sendFile).performClick();
		// Answers the activity that sendFile started for a result as a picker would, with from set
		// to picture and the file's path.
		shadowOf(picture).receiveResult(shadowOf(picture).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("from", "picture").putExtra("path", png.getPath()));
		assertEquals("Message sent to 2 users. Credits left: 1.", answer());
		JSONObject image = received(biz, quinn);
		assertEquals("Image", image.getString("mode"));
		assertEquals(8, Host.backend().store.file("/" + image.getString("file")).length);

		// the profile shows the credit left
		ChatApplication.tabs.setCurrentTab(4);
		// Tab 4 is the profile; its business message text ends with the credits left, here 5 - 2 -
		// 2 = 1.
		TextView credit = Host.tabScreen(main).findViewById(R.id.tvBusinessMessage);
		Host.waitFor(() -> credit.getText().toString().endsWith(": 1"));
	}

	@Test
	public void withoutCreditThePromotionIsRefused() throws Exception {
		String wanda = Host.account("promo-wanda@example.com", "secret1", "Wanda", "Wombat");
		String biz = business("promo-biz2@example.com");

		ListView list = search(coupons(), "wombat");
		Host.waitFor(() -> rows(list).size() == 1);
		Activity text = tickAllAndSend(list);
		((EditText) text.findViewById(R.id.editTextmail)).setText("Free refills");
		text.findViewById(R.id.buttonsendmail).performClick();
		// This account was given no credit, so even one recipient is refused, and the recipient's
		// chat holds nothing.
		assertEquals("You don't have enough credits to send this message to 1 users. Available credits: 0.", answer());
		assertNull(received(biz, wanda));
	}

	@Test
	public void aMessageStartingWithAGreetingIsSent() throws Exception {
		String hal = Host.account("promo-hal@example.com", "secret1", "Hal", "Heron");
		String biz = business("promo-biz4@example.com");
		// One credit for one recipient: the send goes through and leaves 0.
		Host.backend().store.user(biz).put("credits", "1");

		ListView list = search(coupons(), "heron");
		Host.waitFor(() -> rows(list).size() == 1);
		Activity text = tickAllAndSend(list);
		((EditText) text.findViewById(R.id.editTextmail)).setText("Hello neighbours, fresh bread at noon");
		text.findViewById(R.id.buttonsendmail).performClick();
		assertEquals("Message sent to 1 users. Credits left: 0.", answer());
		assertEquals("Hello neighbours, fresh bread at noon", received(biz, hal).getString("message"));
	}

	@Test
	public void noMatchShowsNoDataAndAFullLastPageLoadsNoMore() throws Exception {
		// Thirty matching accounts; once all are in, scrolling to the last one must not grow the
		// list any further.
		for (int i = 0; i < 30; i++) {
			Host.account("promo-kiwi" + i + "@example.com", "secret1", "Kim" + i, "Kiwi");
		}
		business("promo-biz3@example.com");
		Activity filter = coupons();

		ListView none = search(filter, "nobody by this name");
		// A search with no match shows the No Data Found toast and an empty list; btnBack then
		// returns to the same filter for the next search.
		Host.waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(none).size());
		Host.tabScreen(main).findViewById(R.id.btnBack).performClick();

		ListView list = search(filter, "kiwi");
		// Waits until the adapter holds more than 30 entries, scrolls to position 29, then sleeps
		// and waits again so any load the scroll sets off has time to run; the count must still be
		// 31 afterwards.
		Host.waitFor(() -> list.getAdapter().getCount() > 30);
		list.setSelection(29);
		Host.waitFor(() -> list.getLastVisiblePosition() >= 29);
		Thread.sleep(500);
		Host.waitFor(() -> true);
		assertEquals(31, list.getAdapter().getCount());
	}

	@Test
	public void aPersonalAccountHasNoCouponsButton() throws Exception {
		Host.account("promo-personal@example.com", "secret1", "Pat", "Person");
		logIn("promo-personal@example.com");
		ChatApplication.tabs.setCurrentTab(3);
		Host.waitFor(() -> true);
		// On a personal account the search tab keeps the coupon button hidden.
		assertEquals(View.GONE, Host.tabScreen(main).findViewById(R.id.btnBack).getVisibility());
	}
}
