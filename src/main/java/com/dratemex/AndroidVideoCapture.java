package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.constant.LetsConstant;

import java.io.File;

/**
 * Records a video with the camera through MediaRecorder (layout custom_videorecorder). The
 * "path" extra names the folder to record into; the first tap on the button starts recording,
 * the second stops it and returns RESULT_OK with the file in the "path" extra. Recording also
 * stops by itself at 15 MB or 20 minutes, the limits the chat's upload accepts.
 */
public class AndroidVideoCapture extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

	private Camera myCamera;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Button btnRecord;
	private TextView timer;
	private boolean recording = false;
	private String directory;
	private String videoPath;
	private int sec = 0;

	private final long MAX_FILE_SIZE = 15 * 1024 * 1024;
	private final int MAX_DURATION = 20 * 60 * 1000;

	/**
	 * Ticks once a second while recording to show the elapsed time.
	 */
	private final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (recording) {
				timer.setText(pad(sec / 3600) + ":" + pad((sec / 60) % 60) + ":" + pad(sec % 60));
				sec++;
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_videorecorder);
		surfaceView = (SurfaceView) findViewById(R.id.videoSurface);
		btnRecord = (Button) findViewById(R.id.mybutton_p);
		timer = (TextView) findViewById(R.id.timer);
		btnRecord.setOnClickListener(this);
		btnRecord.setBackgroundResource(R.drawable.camera_btn_start);

		directory = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("path");
		if (directory == null || directory.length() == 0) {
			directory = Environment.getExternalStorageDirectory() + "/Let's Media/";
		}
		if (!directory.endsWith("/")) {
			directory = directory + "/";
		}
		File dir = new File(directory);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myCamera == null) {
			myCamera = getCameraInstance();
			if (myCamera == null) {
				Toast.makeText(this, "Unable to open the camera", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
				startPreview();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends a recording without a result; the partial file is removed.
		if (recording) {
			stopRecording();
			if (videoPath != null) {
				new File(videoPath).delete();
			}
		}
		releaseMediaRecorder();
		releaseCamera();
	}

	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnRecord)) {
			if (recording) {
				returnVideo(stopRecording());
			} else {
				if (prepareMediaRecorder()) {
					try {
						mediaRecorder.start();
						recording = true;
						sec = 0;
						timerHandler.sendEmptyMessage(0);
						btnRecord.setBackgroundResource(R.drawable.camera_btn_record);
					} catch (Exception e) {
						e.printStackTrace();
						releaseMediaRecorder();
						Toast.makeText(this, "Unable to start recording", Toast.LENGTH_SHORT).show();
					}
				} else {
					releaseMediaRecorder();
					Toast.makeText(this, "Unable to start recording", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private Camera getCameraInstance() {
		try {
			return Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void startPreview() {
		try {
			myCamera.setPreviewDisplay(surfaceHolder);
			myCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean prepareMediaRecorder() {
		if (myCamera == null) {
			return false;
		}
		videoPath = directory + System.currentTimeMillis() + "_lets.mp4";
		mediaRecorder = new MediaRecorder();
		try {
			myCamera.unlock();
			mediaRecorder.setCamera(myCamera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			CamcorderProfile profile = null;
			if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)) {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
			}
			if (profile != null) {
				mediaRecorder.setProfile(profile);
			} else {
				// Without a stored profile the plain MPEG-4 settings are used.
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setMaxDuration(MAX_DURATION);
			mediaRecorder.setMaxFileSize(MAX_FILE_SIZE);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
							|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
						boolean recorded = stopRecording();
						Toast.makeText(AndroidVideoCapture.this, "Maximum recording limit reached", Toast.LENGTH_SHORT).show();
						returnVideo(recorded);
					}
				}
			});
			mediaRecorder.prepare();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false when the recording has no usable video (stop throws when nothing was
	 * recorded yet).
	 */
	private boolean stopRecording() {
		boolean recorded = false;
		recording = false;
		timerHandler.removeMessages(0);
		btnRecord.setBackgroundResource(R.drawable.camera_btn_start);
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				recorded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		releaseMediaRecorder();
		return recorded;
	}

	private void returnVideo(boolean recorded) {
		if (recorded && videoPath != null) {
			LetsConstant.isPause = false;
			Intent intent = new Intent();
			intent.putExtra("path", videoPath);
			setResult(RESULT_OK, intent);
		} else {
			if (videoPath != null) {
				new File(videoPath).delete();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			if (myCamera != null) {
				try {
					myCamera.lock();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void releaseCamera() {
		if (myCamera != null) {
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	private String pad(int c) {
		return (c < 10) ? "0" + c : "" + c;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (myCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (myCamera != null && !recording) {
			try {
				myCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
