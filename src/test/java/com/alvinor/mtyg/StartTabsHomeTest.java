/*
 * Checks the launch path, the update offer, missing storage, the offline screen and the tabs, each
 * test against a fresh shop server started in setUp and stopped in tearDown. The helper next waits
 * until a screen has started another activity and then takes that intent, so a test can follow
 * each step of the flow. For the update dialog, tests clear the dialog record with
 * ShadowDialog.reset before each new launch so that splashDialog counts only that launch's
 * dialogs. offlineOn removes the network and sets the screen on top of the task, and tab selects a
 * tab and returns the intent behind it.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvinor.mtyg.activity.HtmlActivity;
import com.alvinor.mtyg.activity.IndexActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.MoreHtmlActivity;
import com.alvinor.mtyg.activity.NewMineActivity;
import com.alvinor.mtyg.activity.NoNetWorkActivity;
import com.alvinor.mtyg.activity.ShoppingCartActivity;
import com.alvinor.mtyg.activity.SlidePagerActivity;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.tabhost.SkipActivity;
import com.alvinor.mtyg.tabhost.TabActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The start, the no-network screen and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTabsHomeTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	static Intent next(android.app.Activity a) {
		Shop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuideThenTheTabsLaterRunsOpenTheTabs() {
		// On the first run the launcher screen starts the guide.
		Intent guide = next(Robolectric.buildActivity(IndexActivity.class).setup().get());
		assertEquals(SlidePagerActivity.class.getName(), guide.getComponent().getClassName());
		SlidePagerActivity slides = Robolectric.buildActivity(SlidePagerActivity.class, guide).setup().get();
		((ViewPager) slides.findViewById(R.id.viewpager)).setCurrentItem(2);
		slides.findViewById(R.id.start).performClick();
		// The start button on the third guide page opens the tabs and closes the guide.
		assertEquals(TabActivity.class.getName(), next(slides).getComponent().getClassName());
		assertTrue(slides.isFinishing());

		// A second launch in the same test skips the guide and goes straight to the tabs.
		Intent later = next(Robolectric.buildActivity(IndexActivity.class).setup().get());
		assertEquals(TabActivity.class.getName(), later.getComponent().getClassName());
	}

	/** The splash's own update dialog: its version check runs before the one every screen makes on resume. */
	private static AlertDialog splashDialog() {
		List<Dialog> updates = new ArrayList<>();
		Shop.until(() -> {
			// The list is rebuilt on every poll so that dialogs are not counted twice.
			updates.clear();
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.getClass() == AlertDialog.class)
					updates.add(d);
			return updates.size() == 2;
		});
		// Dialogs are recorded in the order shown, so index 0 is the one the splash screen raised.
		return (AlertDialog) updates.get(0);
	}

	@Test
	public void newerVersionIsOfferedSkipGoesOnUpdateDownloadsAndInstallsAFailedDownloadGoesOn() throws Exception {
		synchronized (server) {
			// A version code of 2 on the server is what makes the launcher offer an update.
			server.version.versionCode = 2;
			server.version.versionName = "2.0";
		}
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog dialog = splashDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本:2.0"));
		// The negative button skips the update and carries on to the guide.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(SlidePagerActivity.class.getName(), next(index).getComponent().getClassName());

		ShadowDialog.reset();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		splashDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a download, the next intent the launcher starts is the installer, typed as an
		// Android package archive and pointing at the saved file.
		Intent install = next(index);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "mtyg.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file holds the bytes the server sent for version 2.0.
		assertEquals("apk 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// a name with folders in it still lands in storage
		synchronized (server) {
			server.version.apkName = "../mtyg.apk";
		}
		ShadowDialog.reset();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		splashDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(apk.getPath(), next(index).getData().getPath());

		ShadowDialog.reset();
		IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog update = splashDialog();
		// Points the app at another server address just before the update is accepted, so this
		// download fails.
		System.setProperty("mtyg.server", "http://127.0.0.1:1/");
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// On a failed download the launcher still moves on to the tabs, hides its progress dialog
		// and shows a network-failure toast.
		assertEquals(TabActivity.class.getName(), next(again).getComponent().getClassName());
		assertFalse(again.pressdialog.isShowing());
		assertEquals("网络连接失败，请检查当前网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingStorageSaysSoAndLeaves() {
		// With external storage unmounted, the launcher shows a dialog instead of carrying on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("内存设备未准备好，无法运行", shadowOf(dialog).getMessage().toString());
		long end = System.currentTimeMillis() + 1000;
		// Waits a full second to show that nothing is started and the launcher does not close
		// while the dialog is still up.
		Shop.until(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(index).getNextStartedActivity());
		assertFalse(index.isFinishing());
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button posted to the main looper, after which the launcher is
		// finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(index.isFinishing());
	}

	/** No network, and this screen on top of the task. */
	private static ActivityManager.RunningTaskInfo offlineOn(Class<?> screen) {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network means no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// Returns the task record so that a test can later change which screen is on top.
		return top;
	}

	@Test
	public void noNetworkShowsItsScreenAndBackLeavesTheApp() {
		ActivityManager.RunningTaskInfo top = offlineOn(IndexActivity.class);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals("请先联网.........", ShadowToast.getTextOfLatestToast());
		Intent noNet = shadowOf(index).getNextStartedActivity();
		assertEquals(NoNetWorkActivity.class.getName(), noNet.getComponent().getClassName());

		// Puts the no-network screen on top, as the launcher's own screen is no longer in front.
		top.topActivity = noNet.getComponent();
		NoNetWorkActivity screen = Robolectric.buildActivity(NoNetWorkActivity.class, noNet).setup().get();
		assertEquals("网络未连接", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.onBackPressed();
		// Back on the no-network screen closes both it and the launcher behind it.
		assertTrue(screen.isFinishing());
		assertTrue(index.isFinishing());
	}

	@Test
	public void newsOpenedOfflineClosesCleanly() {
		offlineOn(NewsMainActivity.class);
		ActivityController<NewsMainActivity> news = Robolectric.buildActivity(NewsMainActivity.class).setup();
		assertEquals(NoNetWorkActivity.class.getName(), shadowOf(news.get()).getNextStartedActivity().getComponent().getClassName());
		// Runs the rest of the lifecycle after the redirect; the test passes if none of these
		// steps throws.
		news.pause().stop().destroy();
	}

	private static Intent tab(TabActivity tabs, int i) {
		TabHost host = tabs.getTabHost();
		host.setCurrentTab(i);
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void loggedOutTabsAskForTheLogin() {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		String[] titles = { "首页", "马聊", "购物车", "我的", "更多" };
		int[] icons = { R.drawable.tab_home, R.drawable.tab_chat, R.drawable.tab_shop, R.drawable.tab_mine, R.drawable.tab_more };
		for (int i = 0; i < 5; i++) {
			tabs.getTabHost().setCurrentTab(i);
			TextView indicator = (TextView) shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getIndicatorAsView();
			assertEquals(titles[i], indicator.getText().toString());
			// Index 1 of the compound drawables is the top one, so each tab shows its icon above
			// its title.
			assertEquals(icons[i], shadowOf(indicator.getCompoundDrawables()[1]).getCreatedFromResId());
		}
		// Logged out, tabs 1 to 3 open the login screen and pass their own tab number as the index
		// extra.
		for (int i = 1; i <= 3; i++) {
			assertEquals(LoginActivity.class.getName(), tab(tabs, i).getComponent().getClassName());
			assertEquals(i, tab(tabs, i).getIntExtra("index", 0));
		}
		assertEquals(MoreHtmlActivity.class.getName(), tab(tabs, 4).getComponent().getClassName());
		// Only selecting tabs is done here, so nothing is started as a new activity.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void loggedInTabsOpenTheirScreensAndTheWebSignInOnce() throws Exception {
		Shop.login("13800000018", "123456");
		// The index extra of 3 makes the tabs open on the fourth tab.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("index", 3);
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, start).setup().get();
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
		// Opening on that tab starts one web screen of html_type 9, whose URL carries the user id
		// and a verify parameter.
		assertEquals(9, web.getIntExtra("html_type", 0));
		assertTrue(web.getStringExtra("url").contains("userid=18&verify="));
		// The web screen is started only once; the queue is empty afterwards.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertEquals(SkipActivity.class.getName(), tab(tabs, 1).getComponent().getClassName());
		assertEquals(ShoppingCartActivity.class.getName(), tab(tabs, 2).getComponent().getClassName());
		assertEquals(NewMineActivity.class.getName(), tab(tabs, 3).getComponent().getClassName());
		// Once logged in, the chat tab's screen stays open after setup.
		assertFalse(Robolectric.buildActivity(SkipActivity.class, tab(tabs, 1)).setup().get().isFinishing());
	}
}
