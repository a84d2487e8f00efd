package com.dratemex.helper;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short sounds from res/raw. One instance serves the whole app, and starting a
 * sound stops the one still playing.
 */
public class MyPlayer {

	private static MyPlayer instance;

	private Context mContext;
	private MediaPlayer mPlayer;

	private MyPlayer(Context context) {
		mContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	public static synchronized MyPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MyPlayer(context);
		}
		return instance;
	}

	/**
	 * Plays the raw resource once; the player is released when it finishes.
	 * 
	 * @param resId
	 *            the raw resource, for example R.raw.sent_message
	 */
	public synchronized void StartSong(int resId) {
		StopSong();
		try {
			mPlayer = MediaPlayer.create(mContext, resId);
		} catch (Exception e) {
			e.printStackTrace();
			mPlayer = null;
		}
		if (mPlayer == null)
			return;
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (MyPlayer.this) {
					mp.release();
					if (mPlayer == mp)
						mPlayer = null;
				}
			}
		});
		mPlayer.start();
	}

	/**
	 * Stops and releases the sound that is playing, if any.
	 */
	public synchronized void StopSong() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying())
					mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
