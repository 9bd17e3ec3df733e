/*
 * Decodes a photo at a reduced power-of-two size, saves it as JPEG at quality 80 and returns the
 * decoded bitmap.
 */
package com.alvinor.mtyg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Photo down-scaling. */
public final class BitmapUtils {

	private static final int MAX_SIDE = 800;

	private BitmapUtils() {
	}

	/** Decodes srcPath scaled down to about MAX_SIDE and writes it as JPEG to destPath. */
	public static Bitmap getPicThumbnail(String srcPath, String destPath) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample while halving again still leaves at least MAX_SIDE; for a 3000-pixel
		// side, 3000/2=1500 passes and 3000/4=750 does not, so sample is 2 and the decode is 1500
		// pixels.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		// New Options, so inJustDecodeBounds is false and this pass decodes real pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return bitmap;
	}
}
