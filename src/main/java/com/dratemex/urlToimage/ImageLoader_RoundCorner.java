/*
 * Redraws each decoded bitmap with rounded corners at the processBitmap step, before the base
 * loader caches and shows it; the class name in the memory cache key keeps rounded and plain
 * copies of one URL apart.
 */
package com.dratemex.urlToimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * ImageLoaderNew whose images get rounded corners (radius an eighth of the shorter side), for
 * profile pictures.
 */
public class ImageLoader_RoundCorner extends ImageLoaderNew
{
	public ImageLoader_RoundCorner(Context context)
	{
		super(context);
	}

	@Override
	protected Bitmap processBitmap(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(width, height) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		// The source can be recycled here because only the returned copy is put in the memory
		// cache and shown.
		bitmap.recycle();
		return output;
	}
}
