/*
 * Records microphone audio to a new mp3 file or plays back an existing one, depending on whether
 * the "fromWhere" extra is "Recording". The buttons work as a small state machine, each enabled or
 * dimmed in turn: record, then stop, then play or send. During recording or playback a background
 * thread posts one message per second to a Handler on the UI thread. That Handler advances the
 * hh:mm:ss display, counts down the remaining playback seconds and ends recording after two
 * minutes. The click handlers and the timer share isTimerRunning, duration and the time counters,
 * and Send returns the file path to the caller through setResult.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratemex.helper.ReleaseRootBitmap;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

public class ShowAudioActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private Typeface typeface;
	private Button back, stop, record, play, send,btnDone;
	private RecMicToMp3 mRecMicToMp3;
	/**
	 * True only between mRecMicToMp3.start() and stop(); the stop button and onDestroy use it to
	 * decide whether the recorder must be stopped.
	 */
	private boolean isRecord = false;
	private TextView timer;
	/**
	 * Seconds of playback left, decremented once per tick; recording sets it to 0, so the first
	 * tick makes it -1 and the equals-zero branch in the Handler never fires while recording.
	 */
	private long duration;
	private int sec = 0, min = 0, hours = 0;
	private boolean isTimerRunning;
	/**
	 * Volatile so that a running loop sees a replacement thread from a later startTimer call and
	 * exits, leaving only the newest thread ticking.
	 */
	private volatile Thread threadTimer;
	private MediaPlayer player;
	private String fromWhere;
	private String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_audio_activity);
		title = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		back = (Button) findViewById(R.id.btnBack);
		stop = (Button) findViewById(R.id.stop);
		record = (Button) findViewById(R.id.recording);
		play = (Button) findViewById(R.id.play);
		timer = (TextView) findViewById(R.id.timer);
		send = (Button) findViewById(R.id.send);
		btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setVisibility(View.GONE);
		stop.setOnClickListener(this);
		record.setOnClickListener(this);
		play.setOnClickListener(this);
		send.setOnClickListener(this);
		back.setOnClickListener(this);

		title.setText(getResources().getString(R.string.audio_file));
		title.setTypeface(typeface);
		player = new MediaPlayer();

		// "Recording" (case-insensitive) selects record mode with a new file, and any other value
		// plays the file named by the "fileName" extra.
		fromWhere = getIntent().getExtras().getString("fromWhere");
		try {
			if (fromWhere.equalsIgnoreCase("Recording")) {
				record.setEnabled(true);
				// Alpha 200 marks a button as usable and 50 as dimmed; every state change below
				// pairs setEnabled with this convention.
				record.getBackground().setAlpha(200);
				play.setEnabled(false);
				play.getBackground().setAlpha(50);
				send.setEnabled(false);
				send.getBackground().setAlpha(50);
				stop.setEnabled(false);
				stop.getBackground().setAlpha(50);
				// The millisecond timestamp gives each recording session its own file name.
				path = Environment.getExternalStorageDirectory()
						+ "/Let's Media/" + System.currentTimeMillis()
						+ "_lets.mp3";
				mRecMicToMp3 = new RecMicToMp3(path, 8000);
			} else {
				record.setVisibility(View.INVISIBLE);
				record.setEnabled(false);
				send.setVisibility(View.INVISIBLE);
				send.setEnabled(false);
				stop.setEnabled(false);
				stop.getBackground().setAlpha(50);
				play.setEnabled(true);
				play.getBackground().setAlpha(200);
				path = getIntent().getExtras().getString("fileName");
				// Playback mode prepares the player once here, and the first Play can call start
				// directly.
				player.setDataSource(path);
				player.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The player is stopped and reset so no audio keeps playing after the screen closes.
		player.stop();
		player.reset();
		finish();
	}

	private void startTimer() {
		sec = 0;
		min = 0;
		hours = 0;
		threadTimer = new Thread() {
			@Override
			public void run() {
				// The loop ends when isTimerRunning is cleared or when another startTimer call has
				// replaced threadTimer.
				while (isTimerRunning && threadTimer == this) {
					try {
						// The Handler was created on the UI thread, so views can be updated in
						// handleMessage even though this runs on a background thread.
						uiCallback.sendEmptyMessage(0);
						Thread.sleep(1000);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		};
		threadTimer.start();

	}

	private final Handler uiCallback = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Example: a 5 second clip starts at 5 and ticks to 4, 3, 2, 1, 0; at 0 the buttons
			// are restored and the loop stops after its current sleep.
			duration = duration - 1;
			if (duration == 0) {
				isTimerRunning = false;
				stop.setEnabled(false);
				stop.getBackground().setAlpha(50);
				play.setEnabled(true);
				play.getBackground().setAlpha(200);
				if (fromWhere.equalsIgnoreCase("Recording")) {
					record.setEnabled(true);
					record.getBackground().setAlpha(200);
					send.setEnabled(true);
					send.getBackground().setAlpha(200);
				}

			}
			// The counter is shown first and incremented afterwards, so after 00:00:59 sec holds
			// 60 and the next tick rolls it over to show 00:01:00.
			if (sec == 60) {
				min++;
				sec = 0;
			} else if (min == 60) {
				hours++;
				min = 0;
			}
			timer.setText(pad(hours) + ":" + pad(min) + ":" + pad(sec));
			sec = sec + 1;
			if (fromWhere.equalsIgnoreCase("Recording")) {
				// The first tick shows 00:00:00, so min reaches 2 on the 121st tick, about two
				// minutes after recording starts.
				if (min >= 2) {
					mRecMicToMp3.stop();
					isRecord = false;
					stop.setEnabled(false);
					stop.getBackground().setAlpha(50);
					play.setEnabled(true);
					play.getBackground().setAlpha(200);
					record.setEnabled(true);
					record.getBackground().setAlpha(200);
					send.setEnabled(true);
					send.getBackground().setAlpha(200);
					isTimerRunning = false;
					showLimitDialog();
				}
			}
		}
	};

	/**
	 * The dialog cannot be dismissed by tapping outside it. Send returns RESULT_OK with "from" and
	 * "path" and closes the screen, while Cancel only closes the dialog and leaves Send enabled.
	 */
	private void showLimitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage("Maximum recording time limit reached")
				.setCancelable(false)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent it = new Intent();
						it.putExtra("from", "video");
						it.putExtra("path", path);
						setResult(RESULT_OK, it);
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the timer loop; the recorder is stopped only if it is still
		// running.
		isTimerRunning = false;
		if (isRecord) {
			mRecMicToMp3.stop();
			isRecord = false;
		}
		player.release();
		ViewGroup view = (ViewGroup) findViewById(R.id.audioBackground);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
		super.onDestroy();
	}

	/**
	 * Pads to two digits for the timer display, for example 5 becomes "05" and 12 stays "12".
	 */
	private String pad(int c) {
		return (c < 10) ? "0" + c : "" + c;
	}

	public void onClick(View v) {
		try {
			if (v.equals(record)) {
				play.setEnabled(false);
				play.getBackground().setAlpha(50);
				send.setEnabled(false);
				send.getBackground().setAlpha(50);
				stop.setEnabled(true);
				stop.getBackground().setAlpha(200);
				record.setEnabled(false);
				record.getBackground().setAlpha(50);
				mRecMicToMp3.start();
				isRecord = true;
				duration = 0;
				isTimerRunning = true;
				startTimer();
			} else if (v.equals(stop)) {
				if (isRecord) {
					mRecMicToMp3.stop();
					isRecord = false;
					stop.setEnabled(false);
					stop.getBackground().setAlpha(50);
					play.setEnabled(true);
					play.getBackground().setAlpha(200);
					record.setEnabled(true);
					record.getBackground().setAlpha(200);
					send.setEnabled(true);
					send.getBackground().setAlpha(200);
					isTimerRunning = false;
				} else {
					// In recording mode the player is reset rather than prepared, because each
					// Play reloads the data source.
					if (fromWhere.equalsIgnoreCase("Recording")) {
						player.stop();
						player.reset();
						isTimerRunning = false;
						stop.setEnabled(false);
						stop.getBackground().setAlpha(50);
						play.setEnabled(true);
						play.getBackground().setAlpha(200);
						record.setEnabled(true);
						record.getBackground().setAlpha(200);
						send.setEnabled(true);
						send.getBackground().setAlpha(200);
					} else {
						isTimerRunning = false;
						// prepared again, so that the next Play can start it
						player.stop();
						player.prepare();
						stop.setEnabled(false);
						stop.getBackground().setAlpha(50);
						play.setEnabled(true);
						play.getBackground().setAlpha(200);
					}
				}
			} else if (v.equals(play)) {
				if (fromWhere.equalsIgnoreCase("Recording")) {
					record.setEnabled(false);
					record.getBackground().setAlpha(50);
					send.setEnabled(false);
					send.getBackground().setAlpha(50);
					// Reset, setDataSource and prepare run on every Play so the newest recording
					// at path is loaded.
					player.reset();
					player.setDataSource(path);
					player.prepare();
				}
				// getDuration returns milliseconds; integer division gives whole seconds, for
				// example 7450 becomes 7.
				duration = player.getDuration() / 1000;
				player.start();
				play.setEnabled(false);
				play.getBackground().setAlpha(50);
				stop.setEnabled(true);
				stop.getBackground().setAlpha(200);
				isTimerRunning = true;
				startTimer();
			} else if (v.equals(send)) {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v.equals(back)) {
				player.stop();
				player.reset();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
