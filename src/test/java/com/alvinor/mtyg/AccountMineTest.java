/*
 * Robolectric tests for the user's own page in NewMineActivity and for the user-centre button
 * screens, each run against a ShopServer started before and stopped after every test. Each test
 * signs in as P18 or P20 through AccountTest's shared helpers, builds the activity and waits on
 * Shop.until for server data to reach the views. It then checks texts, started intents, the stored
 * user preference and server records. The avatar tests go through the photo popup, write a small
 * red JPEG where the app will read it, hand the activity a result, then check the upload, the
 * shown bitmap and the stored user. The log-out test follows the started TabActivity and then a
 * fresh home screen.
 */
package com.alvinor.mtyg;

import static com.alvinor.mtyg.AccountTest.P18;
import static com.alvinor.mtyg.AccountTest.P20;
import static com.alvinor.mtyg.AccountTest.as;
import static com.alvinor.mtyg.AccountTest.prefs;
import static com.alvinor.mtyg.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alvinor.mtyg.activity.AboutActivity;
import com.alvinor.mtyg.activity.Homev2Activity;
import com.alvinor.mtyg.activity.HtmlActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.NewMineActivity;
import com.alvinor.mtyg.activity.UpdateUserInfoActivity;
import com.alvinor.mtyg.activity.UserCenter_AuthentActivity;
import com.alvinor.mtyg.activity.UserCenter_ModifyActivity;
import com.alvinor.mtyg.activity.UserCenter_MoneyBagActivity;
import com.alvinor.mtyg.activity.UserCenter_ServiceActivity;
import com.alvinor.mtyg.activity.UserCenter_ShopActivity;
import com.alvinor.mtyg.activity.UserCenter_StaffActivity;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.tabhost.TabHostActivity;
import com.alvinor.mtyg.util.GSONUtils;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** My page, avatar, log out, and the user-centre button grids. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineTest {

	/**
	 * Tests change its users only inside synchronized (server), and assertUploadedAndShown reads
	 * them the same way while the app's requests may still be arriving.
	 */
	ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	@Test
	public void myPageShowsTheUserFromTheServerOnEveryResume() throws Exception {
		as(P20);
		// setup() drives create, start and resume, so the first resume has already run when
		// c.get() returns.
		ActivityController<NewMineActivity> c = Robolectric.buildActivity(NewMineActivity.class, new Intent().putExtra("index", 3)).setup();
		NewMineActivity a = c.get();
		// The name comes only from the server reply, so the other field checks wait behind this
		// one.
		Shop.until(() -> text(a, R.id.usercenter_tv_username).equals("赵客服"));
		assertEquals(P20, text(a, R.id.usercenter_tv_phonevalue));
		assertEquals("李会员", text(a, R.id.usercenter_tv_refereevalue));
		assertEquals("点击激活", text(a, R.id.usercenter_tv_userlevel));
		// Hidden for P20 here and visible for P18 in the next test, so the staff row follows the
		// account.
		assertEquals(View.GONE, a.findViewById(R.id.usercenter_ll_staff).getVisibility());
		// For this account the level text opens HtmlActivity, with the page address in the "url"
		// extra.
		a.findViewById(R.id.usercenter_tv_userlevel).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://mm.shop.example/StartRecharge/SilverStart.aspx", web.getStringExtra("url"));
		// Name and level change only on the server, so the later checks prove the page fetched
		// again rather than keeping what it showed.
		synchronized (server) {
			server.users.get(P20).vipLevel = 100;
			server.users.get(P20).name = "赵银星";
		}
		// pause then resume reuses the same activity, so a and its views are still the objects
		// being checked.
		c.pause().resume();
		Shop.until(() -> text(a, R.id.usercenter_tv_userlevel).equals("银星会员"));
		assertEquals("赵银星", text(a, R.id.usercenter_tv_username));
		// The refreshed user is also written back into the "user" preference as JSON, with
		// nickName taken from the server's name.
		assertEquals("赵银星", GSONUtils.fromJson(prefs().getString("user", null), MsgUserInfo.class).nickName);
	}

	@Test
	public void myPageRowsOpenTheirScreens() throws Exception {
		as(P18);
		NewMineActivity a = Robolectric.buildActivity(NewMineActivity.class, new Intent().putExtra("index", 3)).setup().get();
		Shop.until(() -> text(a, R.id.usercenter_tv_userlevel).equals("钻石会员"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.usercenter_ll_staff).getVisibility());
		// rows and opens are parallel: clicking rows[i] must start opens[i].
		// getNextStartedActivity consumes each intent, so each check sees only its own click.
		int[] rows = { R.id.usercenter_rl_personinfo, R.id.usercenter_ll_shop, R.id.usercenter_ll_moneybag, R.id.usercenter_ll_identify,
				R.id.usercenter_ll_modify, R.id.usercenter_ll_staff, R.id.usercenter_ll_service, R.id.usercenter_ll_about };
		Class<?>[] opens = { UpdateUserInfoActivity.class, UserCenter_ShopActivity.class, UserCenter_MoneyBagActivity.class, UserCenter_AuthentActivity.class,
				UserCenter_ModifyActivity.class, UserCenter_StaffActivity.class, UserCenter_ServiceActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void avatarFromTheCameraIsUploadedAndShown() throws Exception {
		NewMineActivity a = myPage();
		ShadowActivity.IntentForResult cam = choose(a, R.id.photo_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The capture intent carries the output file in EXTRA_OUTPUT, which the test fills before
		// delivering the result.
		assertEquals(1, cam.requestCode);
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs, so the test writes the picture itself; the file must exist before
		// receiveResult.
		photo(new File(out.getPath()));
		// Null data: the app has only the file it named in EXTRA_OUTPUT to read.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		assertUploadedAndShown(a);
	}

	@Test
	public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
		NewMineActivity a = myPage();
		ShadowActivity.IntentForResult pick = choose(a, R.id.photo_choose);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked picture lives under external storage, and the Gallery provider reports this
		// path for any query.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg");
		photo(f);
		Gallery.path = f.getPath();
		// Registered under the media store authority so the content uri in the result resolves
		// through Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// The 7 in the uri is arbitrary, because Gallery.query ignores the uri and returns its
		// single row.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertUploadedAndShown(a);
	}

	@Test
	public void logOutShowsLoginInTheTabsAndSignsNobodyBackIn() throws Exception {
		NewMineActivity a = myPage();
		a.findViewById(R.id.usercenter_ll_exit).performClick();
		// The default true makes this fail unless the key is present and false, so removing the
		// key would not pass.
		assertFalse(prefs().getBoolean("is_login", true));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), i.getComponent().getClassName());
		TabActivity t = Robolectric.buildActivity(TabActivity.class, i).setup().get();
		// getTabItemIntent is private in TabHostActivity and is called through reflection. Tabs 1
		// to 3 must each lead to LoginActivity once nobody is signed in.
		Method tab = TabHostActivity.class.getDeclaredMethod("getTabItemIntent", int.class);
		tab.setAccessible(true);
		for (int n = 1; n <= 3; n++)
			assertEquals(LoginActivity.class.getName(), ((Intent) tab.invoke(t, n)).getComponent().getClassName());
		// Building the tab screen must not start anything on its own.
		assertNull(shadowOf(t).getNextStartedActivity());
		Homev2Activity home = Robolectric.buildActivity(Homev2Activity.class).setup().get();
		Intent next;
		// Drains every intent the home screen started and requires that none opens HtmlActivity
		// after logging out.
		while ((next = shadowOf(home).getNextStartedActivity()) != null)
			assertFalse(HtmlActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void userCentreGridsOpenRoutesAndWebPages() throws Exception {
		as(P18);
		Class<?>[] screens = { UserCenter_AuthentActivity.class, UserCenter_ShopActivity.class, UserCenter_MoneyBagActivity.class,
				UserCenter_ModifyActivity.class, UserCenter_StaffActivity.class, UserCenter_ServiceActivity.class };
		// types[s] names the server's button list for screens[s]; the two arrays are parallel.
		String[] types = { "14", "12", "10", "15", "16", "17" };
		for (int s = 0; s < screens.length; s++) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screens[s]).setup().get();
			GridView grid = (GridView) a.findViewById(R.id.mine_grid);
			// Expected buttons are read from the same design JSON the server serves, so the test
			// follows whatever that data holds.
			JsonArray buttons = server.design.getAsJsonObject("buttons").getAsJsonArray(types[s]);
			// The grid fills after the server replies, so clicks start only once the counts match.
			Shop.until(() -> grid.getAdapter().getCount() == buttons.size());
			for (int n = 0; n < buttons.size(); n++) {
				String url = buttons.get(n).getAsJsonObject().get("Url").getAsString();
				// getView builds a fresh row to pass as the clicked view; position and id are both
				// n.
				grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
				Intent i = shadowOf(a).getNextStartedActivity();
				// Urls with this scheme must start ACTION_VIEW with the url as data; every other
				// url opens HtmlActivity with it in the "url" extra.
				if (url.startsWith("matan://")) {
					assertEquals(Intent.ACTION_VIEW, i.getAction());
					assertEquals(url, i.getDataString());
				} else {
					assertEquals(HtmlActivity.class.getName(), i.getComponent().getClassName());
					assertEquals(url, i.getStringExtra("url"));
				}
			}
		}
	}

	// ---- helpers ----

	private NewMineActivity myPage() throws Exception {
		// Signs in as P18 and waits for that user's name, so callers start from a loaded page.
		as(P18);
		NewMineActivity a = Robolectric.buildActivity(NewMineActivity.class, new Intent().putExtra("index", 3)).setup().get();
		Shop.until(() -> text(a, R.id.usercenter_tv_username).equals("王店长"));
		return a;
	}

	/** Taps the avatar, then this button of the photo popup; returns the intent started for a result. */
	private ShadowActivity.IntentForResult choose(NewMineActivity a, int button) {
		a.findViewById(R.id.usercenter_iv_header).performClick();
		// Tapping the avatar shows PhotoPopupWindows, which Robolectric records as the
		// application's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		// Consumes the latest for-result intent, so a later call sees only its own start.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void photo(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 37 by 23 picture, so assertUploadedAndShown can recognise the shown bitmap by width
		// 37.
		Bitmap b = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private void assertUploadedAndShown(NewMineActivity a) {
		Shop.until(() -> {
			synchronized (server) {
				// A non-empty headImg is taken as the sign that the upload reached the server.
				return !server.users.get(P18).headImg.isEmpty();
			}
		});
		String url = server.users.get(P18).headImg;
		// The url must sit under img/avatar/ on this server and begin with the user id 18 and a
		// dash.
		assertTrue(url, url.startsWith(server.url() + "img/avatar/18-"));
		// Drops the server url and the four characters of "img/" to get the key in server.images:
		// base plus img/avatar/18-x.jpg gives avatar/18-x.jpg.
		byte[] jpeg = server.images.get(url.substring(server.url().length() + 4));
		// Every JPEG begins with the bytes FF D8, so this shows the stored upload is encoded JPEG
		// data.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		ImageView header = (ImageView) a.findViewById(R.id.usercenter_iv_header);
		// Requires the header view to show a bitmap of width 37, which is the uploaded picture
		// rather than whatever it showed before.
		Shop.until(() -> {
			Drawable d = header.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37;
		});
		// Waited for separately, since the preference write need not finish together with the view
		// update.
		Shop.until(() -> url.equals(GSONUtils.fromJson(prefs().getString("user", null), MsgUserInfo.class).headImg));
	}

	/** The media store as the gallery answers it: one picture at {@link #path}. */
	public static class Gallery extends Shop.QueryProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider instance.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only the DATA column is offered, whatever projection is asked, so the file path is
			// all the app can read from this query.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
