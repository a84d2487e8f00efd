package com.dratemex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dratemex.chatting.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen without a layout that takes a picture with the camera ("from" = "camera") or picks one
 * from the gallery ("from" = "gallery"). A photo is written as a JPEG in the pictures folder, a
 * picked picture is handed back as its own file (copied there when it has none), never under the
 * lets folder where the callers write their previews. The path is handed back through the static
 * path (read and emptied by the caller) and the "path" extra of a RESULT_OK. A cancelled or failed
 * pick leaves path untouched and ends with RESULT_CANCELED.
 */
public class TakeImage extends Activity {

	/** Path of the last image taken or picked; callers read it and set it back to "". */
	public static String path = "";

	private final int REQUEST_CODE_CAMERA = 101;
	private final int REQUEST_CODE_GALLERY = 102;
	private final String image_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
	private String capturePath;
	private Uri captureUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = new File(image_dir);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// After the system has recreated this screen the picker is already open; only its
		// target has to be restored.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
			String uri = savedInstanceState.getString("captureUri");
			captureUri = uri == null ? null : Uri.parse(uri);
			return;
		}
		String from = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("from");
		try {
			if ("camera".equalsIgnoreCase(from)) {
				openCamera();
			} else {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			}
		} catch (Exception e) {
			// No camera or gallery application to handle the request.
			e.printStackTrace();
			Toast.makeText(this, "Unable to open the " + ("camera".equalsIgnoreCase(from) ? "camera" : "gallery"),
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
		outState.putString("captureUri", captureUri == null ? null : captureUri.toString());
	}

	/**
	 * The camera writes into a media store entry when one can be created, otherwise straight
	 * into the target file; either way the picture ends up at capturePath.
	 */
	private void openCamera() {
		capturePath = image_dir + System.currentTimeMillis() + ".jpg";
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, new File(capturePath).getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			captureUri = null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri != null ? captureUri : Uri.fromFile(new File(capturePath)));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = null;
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_CAMERA) {
					imagePath = getCameraImage(data);
				} else if (requestCode == REQUEST_CODE_GALLERY) {
					imagePath = getGalleryImage(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				imagePath = null;
			}
		} else if (requestCode == REQUEST_CODE_CAMERA && captureUri != null) {
			// The empty media store entry made for a cancelled capture is removed again.
			try {
				getContentResolver().delete(captureUri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (imagePath != null && new File(imagePath).isFile() && new File(imagePath).length() > 0) {
			path = imagePath;
			Logger.error("TakeImage path " + path);
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
		} else {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Unable to get the image", Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private String getCameraImage(Intent data) throws IOException {
		File file = new File(capturePath);
		if (captureUri != null) {
			InputStream is = getContentResolver().openInputStream(captureUri);
			if (is != null) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						copyStream(is, fos);
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}
		}
		// Some camera applications ignore the output target and only return a small bitmap.
		if ((!file.isFile() || file.length() == 0) && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		}
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		return ConvertImage(capturePath, capturePath);
	}

	private String getGalleryImage(Intent data) throws IOException {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri selectedImage = data.getData();
		String galleryPath = null;
		try {
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					galleryPath = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (galleryPath == null && "file".equalsIgnoreCase(selectedImage.getScheme())) {
			galleryPath = selectedImage.getPath();
		}
		String newPath = image_dir + System.currentTimeMillis() + ".jpg";
		// The gallery original is never changed and is the result itself. When the image has no
		// file path its bytes are copied to the pictures folder and made a scaled, upright copy.
		if (galleryPath == null || !new File(galleryPath).isFile()) {
			InputStream is = getContentResolver().openInputStream(selectedImage);
			if (is == null) {
				return null;
			}
			try {
				FileOutputStream fos = new FileOutputStream(newPath);
				try {
					copyStream(is, fos);
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			return ConvertImage(newPath, newPath);
		}
		return galleryPath;
	}

	/**
	 * Decodes filePath scaled down to about 720x960, turns it upright by its EXIF orientation and
	 * writes it as a JPEG at newFilePath (which may be the same file). Returns newFilePath, or
	 * filePath itself when the image cannot be decoded.
	 */
	private String ConvertImage(String filePath, String newFilePath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			final int REQUIRED_SIZE = 720;
			final int REQUIRED_SIZE1 = 960;
			int scale = Math.min((options.outWidth / REQUIRED_SIZE), (options.outHeight / REQUIRED_SIZE1));
			options.inSampleSize = scale < 1 ? 1 : scale;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap == null) {
				return filePath;
			}
			int orientation = ExifInterface.ORIENTATION_NORMAL;
			try {
				ExifInterface exif = new ExifInterface(filePath);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Matrix mat = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				mat.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				mat.postRotate(270);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				mat.postRotate(180);
			}
			Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			FileOutputStream fos = new FileOutputStream(new File(newFilePath));
			upright.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.close();
			if (upright != bitmap) {
				upright.recycle();
			}
			bitmap.recycle();
			return newFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			return filePath;
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream; the caller closes both streams.
	 */
	private void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
}
