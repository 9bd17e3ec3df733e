/*
 * Builds Universal Image Loader display options. Every variant caches in memory and on disk and
 * decodes as RGB_565, and the placeholder variants use one drawable for loading, for an empty URI
 * and for failure.
 */
package com.alvinor.mtyg.util;

import android.graphics.Bitmap;

import com.alvinor.mtyg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Display options for Universal Image Loader. */
public final class ImageLoadOptions {

	private ImageLoadOptions() {
	}

	/** Goods and news thumbnails. */
	public static DisplayImageOptions getPhotoOptions() {
		return withPlaceholder(R.drawable.loading);
	}

	/** Banner and gallery pages. */
	public static DisplayImageOptions getManuOptions() {
		return withPlaceholder(R.drawable.default_loading720);
	}

	/** Avatars. */
	public static DisplayImageOptions getHeaderOptions() {
		return withPlaceholder(R.drawable.defalut_header);
	}

	/** No placeholder. */
	public static DisplayImageOptions getEmptyOptions() {
		return base().build();
	}

	private static DisplayImageOptions withPlaceholder(int res) {
		return base().showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).build();
	}

	private static DisplayImageOptions.Builder base() {
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
		// cost of alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
