package com.zalrato.village.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows images from URLs through Universal-Image-Loader, which App.initImageLoader configures.
 * The resource given is shown while loading, for an empty URL and on failure.
 */
public class ImageLoadManager {

	private static ImageLoadManager instance;

	private ImageLoadManager() {
	}

	public static ImageLoadManager getLoaderInstace() {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	private DisplayImageOptions.Builder options(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Corners rounded by roundPixels.
	 */
	public void disPlayRoundImg(String url, ImageView imageView, int defaultRes, int roundPixels) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options(defaultRes).displayer(new RoundedBitmapDisplayer(roundPixels)).build());
	}

	public void disPlayNormalImg(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes).build());
	}

	/**
	 * Full size, not kept in the memory cache.
	 */
	public void disPlayLargeImg(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options(defaultRes).cacheInMemory(false).imageScaleType(ImageScaleType.NONE)
						.bitmapConfig(Bitmap.Config.ARGB_8888).build());
	}

	/**
	 * Square grid thumbnails, scaled to the view's size, corners rounded by roundPixels.
	 */
	public void disPlayFangxing(String url, ImageView imageView, int defaultRes, int roundPixels) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options(defaultRes).imageScaleType(ImageScaleType.EXACTLY)
						.displayer(new RoundedBitmapDisplayer(roundPixels)).build());
	}
}
