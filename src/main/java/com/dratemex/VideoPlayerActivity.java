/*
 * Plays one video, streamed from an http or https address or read from a file path, and keeps its
 * playback position across a recreated screen and a pause. onCreate sets the prepared, error and
 * completion listeners and then the source. The prepared listener hides the spinner and seeks to
 * the kept position, which onPause records and onSaveInstanceState carries over. onResume and
 * onPause also send the "appForground" and "appBackground" broadcasts that depend on
 * LetsConstant.isPause, which the back key and back button clear first.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dratemex.constant.LetsConstant;

/**
 * Plays the video named by the "fileName" extra, a local file path or an http address, in a
 * VideoView with the standard media controls.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	private VideoView videoView;
	private ProgressBar progressBar;
	private Button btnBack, btnDone;
	private TextView tvTitle;
	private Typeface typeface;
	/**
	 * Playback position in milliseconds to resume from; 0 means start at the beginning.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video_activity);
		videoView = (VideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		tvTitle = (TextView) findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		tvTitle.setTypeface(typeface);
		tvTitle.setText(getResources().getString(R.string.video_file));
		btnDone.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);

		// After a rotation the position saved by onSaveInstanceState comes back here, for example
		// 42000 ms, and is sought to once the player is prepared.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", 0);
		}

		String fileName = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("fileName");
		if (fileName == null || fileName.trim().length() == 0) {
			Toast.makeText(this, "Video not found", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
			// Without a source no listener is set, so the screen shows only its title and back
			// button.
			return;
		}

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				if (position > 0) {
					videoView.seekTo(position);
				}
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(VideoPlayerActivity.this, "Unable to play this video", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the completion listener is not called.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A video played to its end restarts from the beginning after a rotation or pause.
				position = 0;
			}
		});
		// A remote address is streamed; anything else is a file on the device.
		if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
			videoView.setVideoURI(Uri.parse(fileName));
		} else {
			videoView.setVideoPath(fileName);
		}
		videoView.requestFocus();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	protected void onResume() {
		// Same pause bookkeeping as the other media screens: "appForground" only when the app
		// itself comes back.
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
			videoView.pause();
		} else if (videoView.getCurrentPosition() > 0 && videoView.getCurrentPosition() < videoView.getDuration()) {
			position = videoView.getCurrentPosition();
		}
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the media player even when no source was ever set.
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A back press is an in-app exit, so the following onPause sends no "appBackground".
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			// Clearing the flag first keeps the following onPause from reporting the app as gone
			// to the background.
			LetsConstant.isPause = false;
			finish();
		}
	}
}
