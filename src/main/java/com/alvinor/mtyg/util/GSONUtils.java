/*
 * Thin Gson wrapper in which every parse path returns null instead of throwing.
 */
package com.alvinor.mtyg.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/** Gson helpers; fromJson gives null for null or unparsable text. */
public final class GSONUtils {

	/**
	 * Shared default Gson used by toJson and by the parse overloads that take no date pattern.
	 */
	private static final Gson gson = new Gson();

	private GSONUtils() {
	}

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	public static <T> T fromJson(String json, Class<T> c) {
		if (json == null) {
			return null;
		}
		// Gson reports malformed or mismatched JSON with runtime exceptions such as
		// JsonSyntaxException, so catching RuntimeException turns them into null.
		try {
			return gson.fromJson(json, c);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * TypeToken keeps generic arguments such as Message<List<String>> that a Class object cannot
	 * express.
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		return fromJson(gson, json, token);
	}

	/**
	 * Builds a fresh Gson per call, so the date pattern applies only to this parse.
	 */
	public static <T> T fromJson(String json, TypeToken<T> token, String datePattern) {
		return fromJson(new GsonBuilder().setDateFormat(datePattern).create(), json, token);
	}

	private static <T> T fromJson(Gson g, String json, TypeToken<T> token) {
		if (json == null) {
			return null;
		}
		try {
			return g.fromJson(json, token);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
