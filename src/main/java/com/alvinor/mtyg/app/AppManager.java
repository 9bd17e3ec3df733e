package com.alvinor.mtyg.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/** Keeps the open activities so the app can finish them all on exit. */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Drops the activity (called from onDestroy); finishes it if it is not finishing yet. */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every activity; the process is left to the system. */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
