package com.alvinor.mtyg;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.activity.SchemeActivity;
import com.alvinor.mtyg.bean.GlobalThread;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.fragment.BaseFragment;
import com.alvinor.mtyg.news.base.NewsBaseActivity;
import com.alvinor.mtyg.util.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import shopserver.ShopServer;

/** Test helper: the shop server replacement in-process, a logged-in user, and the main looper run until a condition holds. */
public final class Shop {

	private Shop() {
	}

	/** Starts the server on a free port and points the app at it, on mounted storage, with no user cached from an earlier test. */
	public static ShopServer start() throws Exception {
		ShopServer server = ShopServer.start(0);
		System.setProperty("mtyg.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseActivity.user = null;
		BaseActivity.is_login = null;
		BaseActivity.billinguser = null;
		NewsBaseActivity.user = null;
		NewsBaseActivity.is_login = null;
		NewsBaseActivity.billinguser = null;
		BaseFragment.user = null;
		BaseFragment.shopInfo = null;
		DbHelper.user = null;
		Field helper = DbHelper.class.getDeclaredField("myHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		return server;
	}

	/** Pauses the chat poller, then stops the server. */
	public static void stop(ShopServer server) {
		GlobalThread.isBackgroud = true;
		server.stop();
	}

	/** Logs a user in as LoginActivity does: the server's login reply kept in the "MTYG" preferences. */
	public static MsgUserInfo login(String phone, String password) throws IOException {
		String form = "_Interface=Matan.User_1&_Methed=MBUserLogin&accountMobile=" + json(phone)
				+ "&password=" + json(password) + "&deviceid=" + json(BaseActivity.SerialNumber);
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mtyg.server")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		MsgUserInfo user = GSONUtils.fromJson(reply, new TypeToken<Message<MsgUserInfo>>() {
		}).Body;
		RuntimeEnvironment.getApplication().getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit()
				.putString("user", GSONUtils.toJson(user)).putBoolean("is_login", true)
				.putString("sp_device_id", BaseActivity.SerialNumber).commit();
		return user;
	}

	/** Logs out through the app's own link (usercenter/logout): is_login false, the saved user kept; the tabs it opens are not followed. */
	public static void logout() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("matan://mm.shop.example/usercenter/logout"));
		shadowOf(Robolectric.buildActivity(SchemeActivity.class, link).create().get()).getNextStartedActivity();
	}

	private static String json(String value) {
		return URLEncoder.encode(GSONUtils.toJson(value), StandardCharsets.UTF_8);
	}

	/** A provider that only answers queries, as a phone's gallery or contacts do for the app; subclasses give the rows. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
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
