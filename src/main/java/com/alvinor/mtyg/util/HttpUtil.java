package com.alvinor.mtyg.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

/**
 * All server calls go through here. The system property mtyg.server, when set, replaces scheme,
 * host and port of every URL (path and query are kept).
 */
public final class HttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	/** Client for the long poll, which gives its own timeout. */
	private static final AsyncHttpClient timeoutClient = new AsyncHttpClient();

	private HttpUtil() {
	}

	public static String mapUrl(String url) {
		String server = System.getProperty("mtyg.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		URI s = URI.create(server.trim());
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, start);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		String rest = url.substring(end);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		return s.getScheme() + "://" + s.getRawAuthority() + rest;
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(mapUrl(url), params, handler);
	}

	public static void post(String url, RequestParams params, int timeoutMs, ResponseHandlerInterface handler) {
		timeoutClient.setTimeout(timeoutMs);
		// made on a thread without a Looper: its callbacks run on the request's pool thread
		handler.setUsePoolThread(true);
		timeoutClient.post(mapUrl(url), params, handler);
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(mapUrl(url), params, handler);
	}
}
