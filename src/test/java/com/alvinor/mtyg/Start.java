/*
 * Drives the app from its launcher screen through the guide and into each of the five tabs against
 * a locally started shop server, printing the visible text of every screen it reaches. The next
 * helper waits for and takes the intent the previous screen started, and open builds that activity
 * from the intent and waits for its text to settle.
 */
package com.alvinor.mtyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvinor.mtyg.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The start: the app from its launcher against the server replacement, printing each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer server = Shop.start();
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Activity guide = open(next(index));
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		guide.findViewById(R.id.start).performClick();
		Activity tabs = open(next(guide));
		TabHost host = ((TabActivity) tabs).getTabHost();
		for (int i = 0; i < 5; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			open("tab " + ((TextView) shadowOf(spec).getIndicatorAsView()).getText() + ": ", shadowOf(spec).getContentAsIntent());
		}
		Shop.stop(server);
	}

	private static Intent next(final Activity a) {
		// Peeks first so that waiting does not consume the intent; the get below then removes it
		// from the queue.
		Shop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static Activity open(Intent intent) throws Exception {
		return open(null, intent);
	}

	/** Opens the screen and runs the main looper until its text has stayed the same for a second. */
	@SuppressWarnings("unchecked")
	private static Activity open(String tab, Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		// One-element arrays let the lambda carry these values from one poll to the next. Because
		// seen starts empty, a screen with no text still ends the wait after a second, and text
		// that changes at 0.3 s and then holds ends it just after 1.3 s.
		String[] seen = { "" };
		long[] since = { System.currentTimeMillis() };
		Shop.until(() -> {
			String now = text(a);
			if (!now.equals(seen[0])) {
				seen[0] = now;
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
		System.out.println("\n== " + (tab == null ? "" : tab) + c.getSimpleName());
		System.out.print(seen[0]);
		return a;
	}

	private static String text(Activity a) {
		View root = a.getWindow().getDecorView();
		// Lays the window out at a fixed 480-pixel width, up to 4000 pixels tall, before its text
		// is read.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		StringBuilder out = new StringBuilder();
		walk(root, out);
		return out.toString();
	}

	private static void walk(View v, StringBuilder out) {
		// A view that is invisible or gone is skipped together with all of its children, so text
		// is gathered depth-first from visible views only.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				walk(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
