package com.dratemex.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags and values shared by the screens, the push service and the chat threads.
 */
public class LetsConstant
{
	/** The app's keys with Twitter, used by every screen that signs in to Twitter. */
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** GCM registration id; set by GCMIntentService, sent with login and signup. */
	public static String mDeviceToken = "";

	/**
	 * Armed by every onResume; cleared before an in-app exit (back, finish). Still true at
	 * onPause means the app itself goes to the background.
	 */
	public static boolean isPause = false;

	/** A one-to-one or group chat screen is in front, so pushes for it are not notified. */
	public static boolean isChatFront = false;

	/** The conversation list is in front, so pushes refresh it instead of notifying. */
	public static boolean isChatFriendListFront = false;

	/** False while the chat screen is starting up, true once it is shown or left. */
	public static boolean isStatus = true;

	/** Set when signup (or a social sign-in that signs up) has succeeded. */
	public static boolean mSIGN_UP_SUCCESS = false;

	/** Set when a profile is opened from the conversation tab. */
	public static boolean conersationTabViewProfile = false;

	/**
	 * The server's "ischatting" flag from the last receive ("1" = the other end is typing), or
	 * "lets_updates" when a Let's update was just written.
	 */
	public static String IS_WRITTING = "";

	/** Id of the user whose one-to-one chat is open. */
	public static String OneToOneCurrentChatter = "";

	/** Id of the group whose chat is open. */
	public static String OneToGroupChatter = "";

	/** First and last visible row of the list last scrolled. */
	public static int start = 0;
	public static int end = 0;

	/**
	 * Download progress (0-99) of received files by message id; -10 asks the running download
	 * to stop. Written by download threads, read by the chat screen.
	 */
	public static Map<String, Integer> dataDownload = new ConcurrentHashMap<String, Integer>();

	/** The smiley codes the chat's smiley buttons (btn_1 .. btn_22) insert, in button order. */
	public static final String[] smilesKeys = { "(y)", ":-(", "(inlove)", "(whew)", "=-O", ":(", ":x", "B-)", ":-$", "(dance)", "(F)", ":-!",
			":-[", "O:(-)", ":-\\", ":D", ":-D", ":P", "(n)", ":)", "(h)", "(music)" };
}
