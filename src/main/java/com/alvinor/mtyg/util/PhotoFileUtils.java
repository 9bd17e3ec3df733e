package com.alvinor.mtyg.util;

import android.os.Environment;

import java.io.File;

/** Folder for compressed photos, next to the camera's temp file. */
public final class PhotoFileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/MTYG/PIC/";

	private PhotoFileUtils() {
	}

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}
}
