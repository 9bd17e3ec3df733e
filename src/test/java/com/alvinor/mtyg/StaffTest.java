/*
 * Robolectric tests for the attendance punch screen, choosing a company for punching, the
 * logged-in user's staff list and the service station grid, each run against a fresh in-process
 * shop server. Each test logs in its own user: 13800000018 has a company (the punch test records
 * user id 18), while 13800000019 has none until one is chosen. Tests click through the screens,
 * answer started activities with receiveResult, feed a location through the shadow
 * LocationManager, and then check what the server recorded while holding its lock.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvinor.mtyg.activity.CheckGoodsListActivity;
import com.alvinor.mtyg.activity.CheckWork_ChooseCompanyActivity;
import com.alvinor.mtyg.activity.CheckWork_MonthListActivity;
import com.alvinor.mtyg.activity.CheckWork_PunchClockActivity;
import com.alvinor.mtyg.activity.EmployeeAudioActivity;
import com.alvinor.mtyg.activity.MaLetterActivity;
import com.alvinor.mtyg.activity.MaLetterClassifyActivity;
import com.alvinor.mtyg.activity.MembersListActivity;
import com.alvinor.mtyg.activity.OrderNoJoinActivity;
import com.alvinor.mtyg.activity.ServiceStationActivity;
import com.alvinor.mtyg.activity.StoreManageActivity;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.bean.MsgStaffList;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.ShopServer.Punch;

/** Attendance punches, the staff list and the service station screens. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

	/**
	 * A fresh server for each test; the tests read its punches and images after the app's
	 * requests.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// No login here, because each test logs in the user it needs.
		server = Shop.start();
	}

	@After
	public void tearDown() {
		// Stops the chat poller and then the server, so the next test starts clean.
		Shop.stop(server);
	}

	/**
	 * Reads the current text of a TextView by id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view with the given id on the activity.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void punchWithPhotoAndPosition() throws Exception {
		Shop.login("13800000018", "123456");
		synchronized (server) {
			// Pads each shift name of the first company with spaces; the later check for 常日班
			// without spaces shows that the screen trims them.
			for (JsonObject o : server.companies.get(0).Goworks)
				o.addProperty("Classes", " " + o.get("Classes").getAsString() + " ");
		}
		Application app = RuntimeEnvironment.getApplication();
		// Grants location permissions, so the screen can listen for the location that is simulated
		// further down.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		CheckWork_PunchClockActivity a = Robolectric.buildActivity(CheckWork_PunchClockActivity.class).setup().get();
		Shop.until(() -> "王店长".equals(text(a, R.id.punchclock_tv_usernamevalue)));
		assertEquals("1001", text(a, R.id.punchclock_tv_gonghaovalue));
		assertEquals("示例美容院", text(a, R.id.punchclock_tv_companyvalue));
		assertEquals("常日班", text(a, R.id.punchclock_tv_classesvalue));

		click(a, R.id.punchclock_tv_golist);
		Intent month = shadowOf(a).getNextStartedActivity();
		assertEquals(CheckWork_MonthListActivity.class.getName(), month.getComponent().getClassName());
		// Building the monthly list from the intent checks that it starts.
		Robolectric.buildActivity(CheckWork_MonthListActivity.class, month).setup();

		click(a, R.id.punchclock_rl_classes);
		Dialog shifts = ShadowDialog.getLatestDialog();
		((ListView) shifts.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		assertEquals("中班", text(a, R.id.punchclock_tv_classesvalue));
		RadioGroup kinds = (RadioGroup) a.findViewById(R.id.radio_group);
		assertEquals(2, kinds.getChildCount());
		// Selects the second of the two punch kinds before punching.
		kinds.check(kinds.getChildAt(1).getId());

		click(a, R.id.action);
		// The first click without a photo is refused with a toast.
		assertEquals("请先拍照。", ShadowToast.getTextOfLatestToast());
		click(a, R.id.punchclock_iv_photo);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent's EXTRA_OUTPUT file is where the picture has to be written.
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// written after the result: Robolectric on Java 17 can't preview a file Uri without --add-opens java.base/java.io
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);

		click(a, R.id.action);
		// With a photo but no location yet, the screen asks the user to wait.
		assertEquals("定位中，请稍后。", ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.01);
		here.setLongitude(120.86);
		here.setTime(System.currentTimeMillis());
		// Delivers a GPS fix with the current time, which gives the coordinates checked on the
		// server below.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		click(a, R.id.action);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.prompt_title)).getText().toString().startsWith("是否完成打卡？"));
		confirm.findViewById(R.id.confirm).performClick();
		// Confirming the dialog sends the punch; when it succeeds, a toast shows and the screen
		// closes.
		Shop.until(() -> "打卡成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		synchronized (server) {
			assertEquals(1, server.punches.size());
			Punch p = server.punches.get(0);
			assertEquals(18, p.userId);
			assertEquals(3, p.type);
			assertEquals(2, p.style);
			assertEquals(32.01, p.latitude, 1e-9);
			assertEquals(120.86, p.longitude, 1e-9);
			// The photo is stored under punch/<punch Id>.jpg, and it must be non-empty.
			assertTrue(server.images.get("punch/" + p.Id + ".jpg").length > 0);
		}
	}

	@Test
	public void punchRefusedWithoutCompanyThenChooseOne() throws Exception {
		Shop.login("13800000019", "123456");
		CheckWork_PunchClockActivity a = Robolectric.buildActivity(CheckWork_PunchClockActivity.class).setup().get();
		Shop.until(() -> "李会员".equals(text(a, R.id.punchclock_tv_usernamevalue)));
		// A user with no company sees the link to choose one, and punching is refused.
		assertEquals(View.VISIBLE, a.findViewById(R.id.punchclock_tv_playcompany).getVisibility());
		click(a, R.id.action);
		assertEquals("请先选择公司。", ShadowToast.getTextOfLatestToast());

		click(a, R.id.punchclock_tv_playcompany);
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(CheckWork_ChooseCompanyActivity.class.getName(), choose.getComponent().getClassName());
		CheckWork_ChooseCompanyActivity c = Robolectric.buildActivity(CheckWork_ChooseCompanyActivity.class, choose).setup().get();
		ListView companies = (ListView) c.findViewById(R.id.listview);
		// Waits for both companies to load, then picks the second one, which closes the chooser
		// with result code 1002.
		Shop.until(() -> companies.getAdapter().getCount() == 2);
		companies.performItemClick(null, 1, 0);
		Shop.until(c::isFinishing);
		assertEquals(1002, shadowOf(c).getResultCode());

		// Passes that same code back to the punch screen, which then shows the chosen company and
		// hides the choose link and the monthly list link.
		shadowOf(a).receiveResult(choose, 1002, null);
		Shop.until(() -> "示例洗车行".equals(text(a, R.id.punchclock_tv_companyvalue)));
		assertEquals(View.GONE, a.findViewById(R.id.punchclock_tv_playcompany).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.punchclock_tv_golist).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void staffListOfLoggedInUser() throws Exception {
		Shop.login("13800000019", "123456");
		MembersListActivity a = Robolectric.buildActivity(MembersListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.members_listview);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		Shop.until(() -> adapter.getWrappedAdapter().getCount() > 0);
		List<MsgStaffList> rows = ((BaseListAdapter<MsgStaffList>) adapter.getWrappedAdapter()).list;
		// The staff list of user 19 has exactly one row, the staff member with phone 13800000020.
		assertEquals(1, rows.size());
		assertEquals("13800000020", rows.get(0).PhoneNum);
	}

	@Test
	public void serviceStationOpensItsScreens() throws Exception {
		Shop.login("13800000018", "123456");
		ServiceStationActivity a = Robolectric.buildActivity(ServiceStationActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.service_station_grid);
		assertEquals(16, grid.getAdapter().getCount());
		// What the first six grid positions should open; null marks a position that starts no
		// activity.
		Class<?>[] opens = { StoreManageActivity.class, EmployeeAudioActivity.class, null, null, CheckGoodsListActivity.class, OrderNoJoinActivity.class };
		for (int i = 0; i < opens.length; i++) {
			grid.performItemClick(null, i, 0);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// activity started by its own click.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (opens[i] == null) {
				assertNull(next);
				continue;
			}
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// Builds each started screen from its intent, to check that it starts.
			Robolectric.buildActivity(opens[i].asSubclass(Activity.class), next).setup();
		}

		EmployeeAudioActivity audit = Robolectric.buildActivity(EmployeeAudioActivity.class).setup().get();
		assertEquals(10, ((HeaderViewListAdapter) ((ListView) audit.findViewById(R.id.employee_listview)).getAdapter()).getWrappedAdapter().getCount());
		MaLetterActivity letters = Robolectric.buildActivity(MaLetterActivity.class).setup().get();
		AdapterView<?> kinds = (AdapterView<?>) letters.findViewById(R.id.ma_letter_grid);
		assertEquals(20, kinds.getAdapter().getCount());
		// Kind position 3 opens the classify list, which is expected to hold 9 rows.
		kinds.performItemClick(null, 3, 0);
		Intent next = shadowOf(letters).getNextStartedActivity();
		MaLetterClassifyActivity list = Robolectric.buildActivity(MaLetterClassifyActivity.class, next).setup().get();
		assertEquals(9, ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.members_listview)).getAdapter()).getWrappedAdapter().getCount());
	}
}
