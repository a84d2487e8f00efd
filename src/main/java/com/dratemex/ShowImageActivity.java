/*
 * Shows one image chosen by the "comeFrom" extra. "chat" decodes a local file directly into the
 * resizable view. "Friends" and "meProfile" download an image by name into a cache folder on
 * external storage, or show a gender-based default drawable when the path is missing or the other
 * extras rule the download out. The download thread posts the cached file path to a Handler, which
 * decodes it on the UI thread and hides the progress bar. The lifecycle methods use the shared
 * LetsConstant.isPause flag to broadcast "appForground" and "appBackground", and leaving with back
 * clears that flag first.
 */
package com.dratemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.helper.ResizableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShowImageActivity extends Activity implements View.OnClickListener {
	private ProgressBar showImg;
	private Button back;
	private TextView titleScreen;
	private Button btnDone;
	private Typeface typeface;
	private ImageView image;
	private ResizableImageView imageView1;

	/**
	 * Decodes the file whose path arrives in msg.obj and shows it; a message with a null obj
	 * changes nothing.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Bitmap b = BitmapFactory.decodeFile(msg.obj.toString());
				image.setImageBitmap(b);
				showImg.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		titleScreen = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		image = (ImageView) findViewById(R.id.imageView);
		showImg = (ProgressBar) findViewById(R.id.showImg);
		imageView1 = (ResizableImageView) findViewById(R.id.imageView1);
		btnDone.setVisibility(View.GONE);
		back.setOnClickListener(this);
		typeface = Typeface.createFromAsset(getAssets(), "font/Alphacrisp.ttf");
		titleScreen.setTypeface(typeface);
		titleScreen.setText(getResources().getString(R.string.image_file));

		// Only "chat" uses the resizable view; the other branches show the plain image view and
		// hide the resizable one.
		if (getIntent().getExtras().getString("comeFrom").equals("chat")) {
			imageView1.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			String path = getIntent().getExtras().getString("path");
			Bitmap b = BitmapFactory.decodeFile(path);
			imageView1.setImageBitmap(b);
			showImg.setVisibility(View.GONE);

		} else if (getIntent().getExtras().getString("comeFrom")
				.equals("Friends")) {

			imageView1.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);

			// For "busniessUser" any path that is non-null and not the literal text "null" is
			// downloaded, with no rating check.
			if (getIntent().getExtras().getString("from")
					.equalsIgnoreCase("busniessUser")) {
				if (getIntent().getExtras().getString("path") != null
						&& !(getIntent().getExtras().getString("path").equals("null"))) {

					callDownloadThread(getIntent().getExtras()
							.getString("path"));
				} else {
					// Gender is read as a Serializable and compared through its toString value.
					if (getIntent().getExtras().getSerializable("gender")
							.toString().equalsIgnoreCase("female")) {
						image.setImageResource(R.drawable.default_female);
						showImg.setVisibility(View.GONE);
					} else {
						image.setImageResource(R.drawable.default_male);
						showImg.setVisibility(View.GONE);
					}

				}
			} else {
				if (getIntent().getExtras().getString("path") != null
						&& !(getIntent().getExtras().getString("path").equals("null"))) {
					// An "image_from" of "av" always downloads; otherwise the rating must exceed
					// 2.9, so 3.0 downloads while 2.5 shows the default drawable.
					if (getIntent().getExtras().getString("image_from")
							.equalsIgnoreCase("av")) {
						callDownloadThread(getIntent().getExtras().getString(
								"path"));
					} else {
						if (getIntent().getExtras().getFloat("rating") > 2.9f) {
							callDownloadThread(getIntent().getExtras().getString(
									"path"));
						} else {
							if (getIntent().getExtras().getSerializable("gender")
									.toString().equalsIgnoreCase("female")) {
								image.setImageResource(R.drawable.default_female);
								showImg.setVisibility(View.GONE);
							} else {
								image.setImageResource(R.drawable.default_male);
								showImg.setVisibility(View.GONE);
							}
						}
					}

				} else {
					if (getIntent().getExtras().getSerializable("gender")
							.toString().equalsIgnoreCase("female")) {
						image.setImageResource(R.drawable.default_female);
						showImg.setVisibility(View.GONE);
					} else {
						image.setImageResource(R.drawable.default_male);
						showImg.setVisibility(View.GONE);
					}
				}
			}
		}

		else if (getIntent().getExtras().getString("comeFrom")
				.equals("meProfile")) {
			imageView1.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);

			// Unlike "Friends", this branch also rejects an empty path and takes the default
			// drawable from the "type" extra.
			if (!(getIntent().getExtras().getString("path") == null) && !(getIntent().getExtras().getString("path").length() == 0)
					&& !(getIntent().getExtras().getString("path").equals("null"))) {

				callDownloadThread(getIntent().getExtras().getString("path"));

			} else {
				if (getIntent().getExtras().getString("type")
						.equalsIgnoreCase("female")) {
					image.setImageResource(R.drawable.default_female);
					showImg.setVisibility(View.GONE);
				} else {
					image.setImageResource(R.drawable.default_male);
					showImg.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		// The foreground broadcast is sent only when the flag was left true, and the flag is then
		// set so the next onPause broadcasts background; back navigation clears it first, so
		// leaving by back sends no background broadcast.
		if (LetsConstant.isPause) {
			final Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		LetsConstant.isPause = false;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if (LetsConstant.isPause) {
			final Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root layout when the screen is destroyed.
		ViewGroup view = (ViewGroup) findViewById(R.id.LinearLayout01);
		ReleaseRootBitmap release = new ReleaseRootBitmap();
		release.unbindDrawables(view);
		super.onDestroy();
	}

	private void callDownloadThread(final String imageName) {

		// mkdirs on the upload subfolder also creates the parent largeImagePerson folder that the
		// download writes into; this runs on the calling thread before the download starts.
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + "/lets/largeImagePerson/upload");
		if (!(file.isDirectory())) {
			file.mkdirs();
		}

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					File f2 = new File(Environment.getExternalStorageDirectory()
							.toString() + "/lets/largeImagePerson/" + imageName);
					File imageFolder = new File(Environment.getExternalStorageDirectory()
							.toString() + "/lets/largeImagePerson");
					// A name such as "../x" resolves outside the cache folder and raises
					// IOException, which the catch below handles by hiding the progress bar.
					if (!isInsideFolder(imageFolder, f2)) {
						throw new IOException("Invalid image name: " + imageName);
					}

					// download only when the image is not cached yet
					if (!(f2.isFile())) {
						String url = "https://services.media.example/" + imageName;
						File f = new File(Environment.getExternalStorageDirectory()
								.toString() + "/lets/largeImagePerson/" + imageName);
						InputStream in = new URL(url).openStream();
						Bitmap bm = BitmapFactory.decodeStream(in);
						in.close();
						FileOutputStream out = new FileOutputStream(f);
						// The output format follows the URL text, PNG when it contains ".png" or
						// ".PNG" and JPEG otherwise, both at quality 100.
						if (url.contains(".png") || url.contains(".PNG")) {
							bm.compress(Bitmap.CompressFormat.PNG, 100,
									out);
						} else {
							bm.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
						}
						out.close();
					}
					// The path is posted whether the file was just downloaded or already cached.
					Message myMessage1 = Message.obtain();
					myMessage1.obj = Environment.getExternalStorageDirectory()
							.toString() + "/lets/largeImagePerson/" + imageName;
					handler.sendMessage(myMessage1);

				} catch (final Exception e) {
					e.printStackTrace();
					// On any failure only the progress bar is hidden, and the image view keeps
					// whatever it showed before.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showImg.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		thread.start();
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The trailing separator keeps a sibling folder whose name merely starts with the same
		// text from passing the prefix test.
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public void onClick(View v) {
		if (v.equals(back)) {
			LetsConstant.isPause = false;
			finish();
		}
	}

}
