package com.alvinor.mtyg.bean;

import android.content.Context;

import com.alvinor.mtyg.service.ChatTimerThread;

/** Runs the chat poller once per process; stopThread only pauses it. */
public class GlobalThread {

	/** While true the poller waits. */
	public static boolean isBackgroud = false;

	private static ChatTimerThread thread;

	public static synchronized void startThread(Context context) {
		isBackgroud = false;
		if (thread == null) {
			thread = new ChatTimerThread(context.getApplicationContext());
			thread.setDaemon(true);
			thread.start();
		}
	}

	public static void stopThread(Context context) {
		isBackgroud = true;
	}
}
