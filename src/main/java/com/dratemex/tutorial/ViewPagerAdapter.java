/*
 * Supplies the pages of the tutorial ViewPager. The caller passes in the asset file names, and
 * each page is built on demand in instantiateItem and dropped in destroyItem. The inflated page
 * view itself serves as the pager's key object, which is why isViewFromObject only compares
 * identities.
 */
package com.dratemex.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratemex.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * One tutorial page per file of the assets folder "tutorial". Each page is viewpager_item with
 * the image loaded from that asset.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private String[] files;
	private LayoutInflater inflater;

	public ViewPagerAdapter(Context context, String[] files) {
		this.context = context;
		this.files = files;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// files is null when the asset listing failed.
		return files == null ? 0 : files.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		InputStream is = null;
		// A missing or unreadable asset is only logged, and the page still shows, with an empty
		// image.
		try {
			is = context.getAssets().open("tutorial/" + files[position]);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The page must be added to the container before it is returned, because the pager expects
		// every instantiated page to be attached.
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
