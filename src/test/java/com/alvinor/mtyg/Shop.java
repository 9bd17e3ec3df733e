package com.alvinor.mtyg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import shopserver.ShopServer;

/** Test helper: the shop server replacement in-process, and the main looper run until a condition holds. */
public final class Shop {

	private Shop() {
	}

	/** Starts the server on a free port and points the app at it, on mounted storage. */
	public static ShopServer start() throws java.io.IOException {
		ShopServer server = ShopServer.start(0);
		System.setProperty("mtyg.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
