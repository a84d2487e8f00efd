package com.dratemex.urlToimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.dratemex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews in the background. Downloads are kept as files under the
 * app's cache dir ("images"), decoded bitmaps in a memory cache shared by all loaders. While an
 * image loads the view shows the picthumbnail placeholder; a view reused for another URL (list
 * rows) only ever gets the image it asked for last.
 */
public class ImageLoaderNew
{
	private static final String						TAG				= "ImageLoader";
	private static final int						STUB_ID			= R.drawable.picthumbnail;
	private static final int						TIMEOUT			= 30000;
	private static final int						MAX_REDIRECTS	= 5;

	/** Decoded bitmaps, up to an eighth of the heap, sized in KB. */
	private static final LruCache<String, Bitmap>	memoryCache		= new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	private static final ExecutorService			executorService	= Executors.newFixedThreadPool(5);

	private final File								cacheDir;
	private final Handler							handler			= new Handler(Looper.getMainLooper());
	/** The key each view is waiting for. */
	private final Map<ImageView, String>			imageViews		= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private static class BitmapCache extends LruCache<String, Bitmap>
	{
		BitmapCache(int maxKb)
		{
			super(maxKb);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			return bitmap.getByteCount() / 1024;
		}
	}

	public ImageLoaderNew(Context context)
	{
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	/**
	 * Shows the image at url in imageView, decoded no smaller than width x height (pixels; 0 or
	 * less keeps the full size). A null or empty url leaves the placeholder.
	 */
	public void DisplayBanner(String url, ImageView imageView, int width, int height)
	{
		if (imageView == null)
		{
			return;
		}
		if (url == null || url.trim().length() == 0)
		{
			imageViews.remove(imageView);
			imageView.setImageResource(STUB_ID);
			return;
		}
		url = url.trim().replace(" ", "%20");
		String key = getClass().getName() + "|" + width + "x" + height + "|" + url;
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			imageView.setImageResource(STUB_ID);
			executorService.submit(new PhotoLoader(url, key, imageView, width, height));
		}
	}

	/**
	 * Last step on a freshly decoded bitmap before it is cached and shown; subclasses reshape it.
	 */
	protected Bitmap processBitmap(Bitmap bitmap)
	{
		return bitmap;
	}

	private class PhotoLoader implements Runnable
	{
		private final String	url;
		private final String	key;
		private final ImageView	imageView;
		private final int		width;
		private final int		height;

		PhotoLoader(String url, String key, ImageView imageView, int width, int height)
		{
			this.url = url;
			this.key = key;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run()
		{
			if (isReused(imageView, key))
			{
				return;
			}
			Bitmap bitmap = getBitmap(url, width, height);
			if (bitmap != null)
			{
				bitmap = processBitmap(bitmap);
				memoryCache.put(key, bitmap);
			}
			final Bitmap result = bitmap;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isReused(imageView, key) && result != null)
					{
						imageView.setImageBitmap(result);
					}
				}
			});
		}
	}

	/** True when the view has since been asked to show another image. */
	private boolean isReused(ImageView imageView, String key)
	{
		String wanted = imageViews.get(imageView);
		return wanted == null || !wanted.equals(key);
	}

	/**
	 * From the file cache when present, otherwise downloaded into it first. Null on failure.
	 */
	private Bitmap getBitmap(String url, int width, int height)
	{
		File file = new File(cacheDir, fileName(url));
		if (file.exists())
		{
			Bitmap bitmap = decodeFile(file, width, height);
			if (bitmap != null)
			{
				return bitmap;
			}
			file.delete();
		}
		try
		{
			download(url, file);
			return decodeFile(file, width, height);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not load " + url + ": " + e);
			file.delete();
			return null;
		}
		catch (OutOfMemoryError e)
		{
			memoryCache.evictAll();
			return null;
		}
	}

	/**
	 * Writes the body at url to file through a temporary file, following redirects (also from
	 * http to https, which HttpURLConnection does not do by itself).
	 */
	private void download(String url, File file) throws Exception
	{
		HttpURLConnection connection = null;
		int redirects = 0;
		while (true)
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			int status = connection.getResponseCode();
			if (status >= 300 && status < 400 && connection.getHeaderField("Location") != null && redirects < MAX_REDIRECTS)
			{
				url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
				connection.disconnect();
				redirects++;
				continue;
			}
			if (status != HttpURLConnection.HTTP_OK)
			{
				connection.disconnect();
				throw new Exception("HTTP " + status);
			}
			break;
		}
		File temp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		InputStream input = null;
		OutputStream output = null;
		try
		{
			input = connection.getInputStream();
			output = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, count);
			}
		}
		finally
		{
			if (output != null)
			{
				output.close();
			}
			if (input != null)
			{
				input.close();
			}
			connection.disconnect();
		}
		if (!temp.renameTo(file))
		{
			temp.delete();
			throw new Exception("Could not store " + file);
		}
	}

	/**
	 * Decodes file, scaled down by a power of two while it stays at least width x height.
	 */
	private static Bitmap decodeFile(File file, int width, int height)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
		{
			return null;
		}
		int scale = 1;
		if (width > 0 && height > 0)
		{
			while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height)
			{
				scale *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Cache file name: the MD5 of the URL in hex. */
	private static String fileName(String url)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest)
			{
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		}
		catch (Exception e)
		{
			return String.valueOf(url.hashCode());
		}
	}
}
