// Stand-in for RecMicToMp3 (com.uraroji.garage.android.mp3recvoice): records the microphone into an MP3 file; here the "microphone" is silent.
package com.uraroji.garage.android.mp3recvoice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records into an MP3 file (mono, 32 kbit/s). start creates the file and, until stop, appends
 * one MP3 frame of silence for every 72 ms that pass (576 samples at 8000 Hz; other rates give
 * proportionally shorter frames), so the file's length matches the recording time.
 */
public class RecMicToMp3 {

	private final String filePath;
	private final int sampleRate;
	private volatile boolean recording;
	private Thread recorder;

	public RecMicToMp3(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	/** Starts recording on a background thread; does nothing if already recording. */
	public synchronized void start() {
		if (recording) {
			return;
		}
		recording = true;
		final byte[] frame = silentFrame();
		final long frameMillis = Math.max(1, 576000L / sampleRate);
		recorder = new Thread("RecMicToMp3") {
			@Override
			public void run() {
				OutputStream out = null;
				try {
					File file = new File(filePath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					out = new FileOutputStream(file);
					out.write(frame);
					while (recording) {
						Thread.sleep(frameMillis);
						out.write(frame);
						out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					// stopped
				} finally {
					recording = false;
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		recorder.start();
	}

	/** Stops recording and waits until the file is complete and closed. */
	public void stop() {
		Thread thread;
		synchronized (this) {
			recording = false;
			thread = recorder;
			recorder = null;
		}
		if (thread != null) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * One Layer III frame of silence: header (MPEG 2 or 2.5 by sample rate, 32 kbit/s, mono, no
	 * CRC), then zero side information and zero main data.
	 */
	private byte[] silentFrame() {
		int version;
		int rateIndex;
		int rate;
		if (sampleRate >= 16000) {
			version = 2; // MPEG 2: 22050, 24000, 16000
			rateIndex = sampleRate >= 24000 ? 1 : sampleRate >= 22050 ? 0 : 2;
			rate = rateIndex == 1 ? 24000 : rateIndex == 0 ? 22050 : 16000;
		} else {
			version = 0; // MPEG 2.5: 11025, 12000, 8000
			rateIndex = sampleRate >= 12000 ? 1 : sampleRate >= 11025 ? 0 : 2;
			rate = rateIndex == 1 ? 12000 : rateIndex == 0 ? 11025 : 8000;
		}
		int size = 72 * 32000 / rate;
		byte[] frame = new byte[size];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) (0xE0 | (version << 3) | (1 << 1) | 1);
		frame[2] = (byte) ((4 << 4) | (rateIndex << 2));
		frame[3] = (byte) 0xC0;
		return frame;
	}
}
