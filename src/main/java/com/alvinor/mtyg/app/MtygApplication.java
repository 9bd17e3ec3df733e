/*
 * Initialises Universal Image Loader once for the process, with a downloader that rewrites every
 * network image address through HttpUtil.mapUrl before fetching.
 */
package com.alvinor.mtyg.app;

import android.app.Application;

import com.alvinor.mtyg.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/** Sets up Universal Image Loader; image URLs go through the same server mapping as HttpUtil. */
public class MtygApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(HttpUtil.mapUrl(imageUri), extra);
					}
				}).build();
		// Runs before any activity starts, so adapters calling
		// ImageLoader.getInstance().displayImage find it already initialised.
		ImageLoader.getInstance().init(config);
	}
}
