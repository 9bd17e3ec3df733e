/*
 * Tests the shop home and the local-services home against a local shop server. The device location
 * comes from Robolectric's LocationManager shadow, and every reverse geocode is answered by
 * CityGeocoder. openShop and openLocal build a home screen and wait until its grid, pager and
 * other late-filled parts are set. deviceAt, called before them, decides whether the screen finds
 * a location. Tests cover sharing and menu links, setting the shop's location from the device, and
 * the city picker used when no location is known.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvinor.mtyg.mystore.activity.MyStoreHomeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreHtmlActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalCityListActivity2;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import shopserver.ShopServer;

/** My store: the shop home, its location, and the local services home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyStoreTest.CityGeocoder.class)
public class MyStoreTest {

	/** The device's geocoder: every place is in 上海市. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation for this test class. Any coordinates and any
		 * maxResults give a single Address with the same locality, so city assertions never depend
		 * on a real geocoding service.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("上海市");
			return Collections.singletonList(a);
		}
	}

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	/**
	 * Enables the GPS provider and stores a last known location. Longitude is the first argument.
	 * Tests that skip this call leave no known location.
	 */
	private static void deviceAt(double lng, double lat) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static MyStoreHomeActivity openShop() {
		final MyStoreHomeActivity a = Robolectric.buildActivity(MyStoreHomeActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.icon_gridview);
		// Ready means two grid icons, a "system" entry saved in the MTYG preferences and a pager
		// adapter, all of which are set only after setup returns.
		Shop.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
				&& a.getSharedPreferences("MTYG", 0).getString("system", null) != null
				&& ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null);
		return a;
	}

	/**
	 * Opens the right-hand menu popup and returns it, failing if it is not showing.
	 */
	private static PopupWindow menu(Activity a) {
		a.findViewById(R.id.right_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop;
	}

	@Test
	public void shopHomeShowsTheShopAndSharesIt() throws Exception {
		Shop.login("13800000019", "123456");
		MyStoreHomeActivity a = openShop();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertNotNull(a.getFragmentManager().findFragmentByTag("fragment_one"));
		assertEquals("王店长的小店", a.getShopInfo().getShopName());

		a.findViewById(R.id.center_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreHtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://mm.shop.example/NewShop", next.getStringExtra("url"));

		// For this logged-in user the location item is hidden. The shop-centre item opens the shop
		// centre page, and the share item builds its text from the shop name.
		PopupWindow pop = menu(a);
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.ms_pop_moremenu_location).getVisibility());
		pop.getContentView().findViewById(R.id.ms_pop_moremenu_mystore).performClick();
		assertEquals("http://mm.shop.example/NewShop/ShopCenter.aspx", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		menu(a).getContentView().findViewById(R.id.ms_pop_moremenu_sharestore).performClick();
		assertEquals("来王店长的小店逛逛", OnekeyShare.lastShown.text);
		assertEquals(server.url() + "page/shop/1", OnekeyShare.lastShown.url);
	}

	private static void setLocation(MyStoreHomeActivity a) {
		menu(a).getContentView().findViewById(R.id.btn_pop_moremenu_location).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The question text is found as the first child of the confirm button's grandparent, so
		// this depends on the dialog layout putting it there.
		View question = ((ViewGroup) d.findViewById(R.id.confirm).getParent().getParent()).getChildAt(0);
		assertEquals("是否将店铺位置设为当前位置？", ((TextView) question).getText().toString());
		d.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void ownerSetsTheShopLocationFromTheDevice() throws Exception {
		Shop.login("13800000018", "123456");
		// The device location is set before the screen opens. After confirming, the server's shop
		// holds those coordinates and the city CityGeocoder gave.
		deviceAt(121.47, 31.23);
		MyStoreHomeActivity a = openShop();
		setLocation(a);
		Shop.until(() -> "设置成功。".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			assertEquals(121.47, server.shops.get(0).Lng, 1e-6);
			assertEquals(31.23, server.shops.get(0).Lat, 1e-6);
			assertEquals("上海市", server.shops.get(0).City);
		}
	}

	@Test
	public void withoutAFixTheOwnerIsToldAndNothingIsSent() throws Exception {
		Shop.login("13800000018", "123456");
		MyStoreHomeActivity a = openShop();
		setLocation(a);
		// With no known location, the failure toast shows as soon as confirm is tapped.
		assertEquals("获取本地坐标信息失败。", ShadowToast.getTextOfLatestToast());
		// Waits 500 ms so that any request the tap might have sent has time to reach the server,
		// then checks that the shop still has its earlier longitude and city.
		long end = System.currentTimeMillis() + 500;
		Shop.until(() -> System.currentTimeMillis() > end);
		synchronized (server) {
			assertEquals(120.86, server.shops.get(0).Lng, 1e-6);
			assertEquals("南通市", server.shops.get(0).City);
		}
	}

	private static MyStoreLocalHomeActivity openLocal() {
		final MyStoreLocalHomeActivity a = Robolectric.buildActivity(MyStoreLocalHomeActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.icon_gridview);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		final WebView web = (WebView) a.findViewById(R.id.event_webview);
		// Waits for two grid icons, a pager adapter and a URL loaded into the event web view.
		Shop.until(() -> grid.getAdapter().getCount() == 2 && pager.getAdapter() != null
				&& shadowOf(web).getLastLoadedUrl() != null);
		return a;
	}

	@Test
	public void localHomeTakesItsPlaceFromTheDevice() throws Exception {
		deviceAt(121.47, 31.23);
		MyStoreLocalHomeActivity a = openLocal();
		assertEquals("上海市", ((TextView) a.findViewById(R.id.tv_local)).getText().toString());
		// The place found is saved in the "data" preferences, with the longitude stored as the
		// string "121.47".
		SharedPreferences data = a.getSharedPreferences("data", 0);
		assertEquals("上海市", data.getString("sp_string_areaname", null));
		assertEquals("121.47", data.getString("sp_string_longitude", null));
		// With a location found, no city picker is started.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(server.url() + "page/local", shadowOf((WebView) a.findViewById(R.id.event_webview)).getLastLoadedUrl());
		assertNotNull(a.getFragmentManager().findFragmentByTag("fragment_two"));
		a.findViewById(R.id.center_layout).performClick();
		assertEquals("com.alvinor.mtyg.mystore.activity.MyStoreLocalSearchActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void localHomeWithoutBannersShowsAPlaceholderThatOpensNothing() throws Exception {
		synchronized (server) {
			// Replaces the banner list in the server's design data with an empty array before the
			// screen loads it.
			server.design.getAsJsonObject("brands").add("bdfw_bana", new JsonArray());
		}
		deviceAt(121.47, 31.23);
		MyStoreLocalHomeActivity a = openLocal();
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutALocationTheCityIsPickedSavedAndTheBlocksReload() throws Exception {
		MyStoreLocalHomeActivity a = openLocal();
		// Without a device location the screen shows a toast and starts the city list for a manual
		// pick.
		assertEquals("获取本地坐标信息失败，请手动选择。", ShadowToast.getTextOfLatestToast());
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreLocalCityListActivity2.class.getName(), pick.getComponent().getClassName());
		Fragment before = a.getFragmentManager().findFragmentById(R.id.mystore_fragment_one);
		// Returns a picked city to the screen. The fragment in mystore_fragment_one is replaced
		// when the blocks reload, so the wait compares it with the instance saved before.
		shadowOf(a).receiveResult(pick, 1002, new Intent().putExtra("areaName", "北京市")
				.putExtra("longitude", "116.40").putExtra("latitude", "39.90"));
		Shop.until(() -> a.getFragmentManager().findFragmentById(R.id.mystore_fragment_one) != before);
		assertEquals("北京市", ((TextView) a.findViewById(R.id.tv_local)).getText().toString());
		assertEquals("北京市", a.getSharedPreferences("data", 0).getString("sp_string_areaname", null));

		// A new local home reads the saved city and shows it. It starts no picker even though the
		// device still has no location.
		MyStoreLocalHomeActivity again = openLocal();
		assertEquals("北京市", ((TextView) again.findViewById(R.id.tv_local)).getText().toString());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
