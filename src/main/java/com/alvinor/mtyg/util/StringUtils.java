package com.alvinor.mtyg.util;

/** String checks. */
public final class StringUtils {

	private StringUtils() {
	}

	/** True for null, empty or whitespace only. */
	public static boolean isEmptyAll(String s) {
		return s == null || s.trim().length() == 0;
	}
}
