/*
 * Checks the home screens, search, message centre, news, flash sale and about screens, each test
 * against a fresh shop server started in setUp and stopped in tearDown. Tests that need extra
 * goods add them to the server's list inside a lock on the server before any screen is opened.
 * Screens load their data asynchronously, so each test first waits with Shop.until for the
 * expected rows or views and only then asserts. The helpers find, text and count accept either an
 * activity, which is searched from its decor view, or a plain view such as a list row or a
 * fragment's view.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.activity.AboutActivity;
import com.alvinor.mtyg.activity.ClassifyListActivity;
import com.alvinor.mtyg.activity.GoodsDetailsActivity;
import com.alvinor.mtyg.activity.GoodsListActivity;
import com.alvinor.mtyg.activity.GoodsListSnapActivity;
import com.alvinor.mtyg.activity.HomeActivity;
import com.alvinor.mtyg.activity.Homev2Activity;
import com.alvinor.mtyg.activity.HtmlActivity;
import com.alvinor.mtyg.activity.NewsListActivity;
import com.alvinor.mtyg.activity.SearchActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreHomeActivity;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.sweep.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Home, the old home, search, message centre, news, flash sale and about. */
@RunWith(RobolectricTestRunner.class)
public class StartTabsHomeScreensTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	private static <T extends Activity> T open(Class<T> c) {
		// Builds the activity with an explicit intent for its own class and takes it through
		// setup.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String opened(Activity a) {
		// Removes the intent from the queue of started activities, so each click must be checked
		// right after it is made.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static View find(Object root, int id) {
		return (root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root).findViewById(id);
	}

	private static String text(Object root, int id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	private static int count(Object root, int id) {
		// The view must be an AdapterView with an adapter set, or the cast or the call fails.
		return ((AdapterView<?>) find(root, id)).getAdapter().getCount();
	}

	@Test
	public void homeShowsTheServersPageAndOpensItsEntries() {
		final Homev2Activity home = open(Homev2Activity.class);
		// Waits until the icon grid holds eight entries, the news strip is visible, the special
		// heading has text and the second fragment block has its view.
		Shop.until(() -> count(home, R.id.icon_gridview) == 8 && home.findViewById(R.id.home_ll_news).getVisibility() == View.VISIBLE
				&& text(home, R.id.special_text).length() > 0 && block(home, 1) != null);
		assertEquals(server.shops.get(0).ShopName, text(home, R.id.special_text));
		for (int pager : new int[] { R.id.view_pager, R.id.view_pager1, R.id.view_pager2 })
			assertEquals(1, ((ViewPager) home.findViewById(pager)).getAdapter().getCount());
		for (int web : new int[] { R.id.home_wv_guanggao, R.id.home_wv_huodong, R.id.home_wv_pinpai, R.id.home_wv_madian })
			assertNotNull(shadowOf((android.webkit.WebView) home.findViewById(web)).getLastLoadedUrl());
		assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.home_wv_guanggao)).getLastLoadedUrl().endsWith("page/ad"));
		assertEquals("新用户注册即送优惠券", text(home, R.id.sliding_textview));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_fragments1)).getChildCount());
		assertEquals("热卖推荐", text(block(home, 0), R.id.special_text));
		assertEquals("限时抢购", text(block(home, 1), R.id.special_text));
		AdapterView<?> grid = (AdapterView<?>) block(home, 1).findViewById(R.id.home_grid);
		assertEquals(2, grid.getAdapter().getCount());

		// Position 1 is the second flash-sale item, whose goods id the test expects to be 4.
		grid.performItemClick(null, 1, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(4, details.getIntExtra("goodsId", -1));
		home.findViewById(R.id.home_ll_news).performClick();
		assertEquals(NewsMainActivity.class.getName(), opened(home));
		home.findViewById(R.id.center_layout).performClick();
		assertEquals(SearchActivity.class.getName(), opened(home));
		home.findViewById(R.id.left_layout).performClick();
		assertEquals(CaptureActivity.class.getName(), opened(home));
		home.findViewById(R.id.right_layout).performClick();
		assertEquals(NewsListActivity.class.getName(), opened(home));
		home.findViewById(R.id.mystore_tv_loadmore).performClick();
		assertEquals(ClassifyListActivity.class.getName(), opened(home));
		home.findViewById(R.id.recommend_layout).performClick();
		assertEquals(MyStoreHomeActivity.class.getName(), opened(home));

		// The first back press only shows a toast and leaves the screen open; the second one
		// finishes it.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeBlocksComeBackWhenTheScreenIsRecreated() {
		ActivityController<Homev2Activity> home = Robolectric.buildActivity(Homev2Activity.class).setup();
		// Waits for the second block's view before recreating, so the check below shows it is
		// rebuilt after recreation.
		Shop.until(() -> block(home.get(), 1) != null);
		home.recreate();
		assertEquals("限时抢购", text(block(home.get(), 1), R.id.special_text));
	}

	private static View block(Activity home, int i) {
		// Blocks are fragments tagged fragment_0, fragment_1 and so on; the result is null until
		// that fragment exists and has created its view.
		Fragment f = home.getFragmentManager().findFragmentByTag("fragment_" + i);
		return f == null ? null : f.getView();
	}

	@Test
	public void oldHomeLoadsBannersIconsSystemInfoAndNews() {
		final HomeActivity home = open(HomeActivity.class);
		// Ready once the icon grid has two entries, the banner pager has an adapter, the scrolling
		// notice has text and a system entry has been saved in the MTYG preferences.
		Shop.until(() -> count(home, R.id.icon_gridview) == 2 && ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null
				&& text(home, R.id.sliding_textview).length() > 0
				&& home.getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("system", null) != null);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("新用户注册即送优惠券", text(home, R.id.sliding_textview));
	}

	@Test
	public void searchOpensTheGoodsListAndKeepsTheWord() {
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("保温杯");
		search.findViewById(R.id.action).performClick();
		Intent list = shadowOf(search).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("保温杯", list.getStringExtra("search"));
		assertEquals(1, list.getIntExtra("type", 0));

		// A second search screen lists the word searched above as its one history entry.
		SearchActivity again = open(SearchActivity.class);
		ListView history = (ListView) again.findViewById(R.id.search_listview);
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertEquals("保温杯", shadowOf(again).getNextStartedActivity().getStringExtra("search"));
		EditText word = (EditText) again.findViewById(R.id.search_text);
		word.setText("大米");
		// The keyboard's search action starts the same search as the action button.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("大米", shadowOf(again).getNextStartedActivity().getStringExtra("search"));
	}

	/** Waits for a goods list's last page and gives the goods names it shows. */
	static List<String> goodsNames(GoodsListSnapActivity list) {
		Shop.until(() -> list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		// getView with no recycled view builds a fresh row for each item, and its goods name is
		// read from that row.
		ListAdapter goods = ((GridView) list.findViewById(R.id.goods_grid)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < goods.getCount(); i++)
			names.add(text(goods.getView(i, null, null), R.id.goods_name));
		return names;
	}

	@Test
	public void searchListsTheGoodsWhoseNamesHoldTheWord() {
		synchronized (server) {
			for (String name : new String[] { "桂花糕 礼盒", "桂花糕 散装" }) {
				ShopServer.Goods g = new ShopServer.Goods();
				// Ids follow on from the size of the list, so the second goods added gets size +
				// 2; the test expects this to be 8.
				g.Id = server.goods.size() + 1;
				g.name = name;
				g.SaleType = 1;
				g.price = g.priceOrg = BigDecimal.ONE;
				server.goods.add(g);
			}
		}
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("桂花糕");
		search.findViewById(R.id.action).performClick();
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("商品列表", text(list, R.id.title));
		assertEquals(Arrays.asList("桂花糕 礼盒", "桂花糕 散装"), goodsNames(list));
		((AdapterView<?>) list.findViewById(R.id.goods_grid)).performItemClick(null, 1, 1);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(8, details.getIntExtra("goodsId", -1));

		// A word that no goods name holds still reaches the last page, with an empty list.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("search", "月饼").putExtra("type", 1);
		assertEquals(Collections.emptyList(), goodsNames(Robolectric.buildActivity(GoodsListActivity.class, none).setup().get()));
	}

	@Test
	public void searchRefusesAnEmptyWord() {
		SearchActivity search = open(SearchActivity.class);
		search.findViewById(R.id.action).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
	}

	@Test
	public void messageCentreListsTheUsersMessagesAndOpensOne() throws Exception {
		Shop.login("13800000018", "123456");
		final NewsListActivity news = open(NewsListActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.news_listview);
		// Waits for more than two rows, as the logged-out screen already shows two.
		Shop.until(() -> list.getAdapter().getCount() > 2);
		assertEquals("系统升级通知", ((com.alvinor.mtyg.bean.MsgList) list.getAdapter().getItem(1)).Title);
		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(news).getNextStartedActivity();
		// Opening a message hands its notice page to a viewer through ACTION_VIEW rather than to
		// an in-app screen.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.url() + "page/notice/1", view.getDataString());
	}

	@Test
	public void messageCentreLoggedOutAsksForTheLogin() {
		NewsListActivity news = open(NewsListActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先登录"));
		// Without a login the list still has two rows.
		assertEquals(2, ((ListView) news.findViewById(R.id.news_listview)).getAdapter().getCount());
	}

	@Test
	public void newsListsTheHeadlines() {
		final NewsMainActivity news = open(NewsMainActivity.class);
		Shop.until(() -> count(news, R.id.listview) == 3);
		assertEquals("新闻", text(news, R.id.title));
		ListView list = (ListView) news.findViewById(R.id.listview);
		// Builds the second row straight from the adapter to read its title.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("坚果礼盒限时抢购中", text(row, R.id.news_title));
	}

	@Test
	public void flashSaleListsLoadsMoreAndOpensAnItem() {
		synchronized (server) {
			for (int i = 0; i < 20; i++) {
				ShopServer.Goods g = new ShopServer.Goods();
				// Ids 100 to 119 with SaleType 4 make twenty flash-sale goods, enough to fill the
				// first page.
				g.Id = 100 + i;
				g.name = "抢购" + i;
				g.SaleType = 4;
				g.price = g.priceOrg = BigDecimal.ONE;
				server.goods.add(g);
			}
		}
		final GoodsListSnapActivity sale = open(GoodsListSnapActivity.class);
		Shop.until(() -> count(sale, R.id.goods_grid) == 20);
		// The footer click asks for the next page; the count then reaches 22, the twenty added
		// plus two more from the server.
		sale.findViewById(R.id.xlistview_footer_content).performClick();
		Shop.until(() -> count(sale, R.id.goods_grid) > 20);
		assertEquals(22, count(sale, R.id.goods_grid));

		((AdapterView<?>) sale.findViewById(R.id.goods_grid)).performItemClick(null, 0, 0);
		Intent details = shadowOf(sale).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The first row is not one of the goods added here: the test expects goods id 3, which
		// comes from the server's own list.
		assertEquals(3, details.getIntExtra("goodsId", -1));
	}

	@Test
	public void aboutShowsTheVersionAndOpensHelp() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The version line must end in two spaces and the versionName the package manager reports.
		assertTrue(text(about, R.id.version_tv).endsWith("  " + version));
		about.findViewById(R.id.help_ll).performClick();
		Intent help = shadowOf(about).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://help.shop.example", help.getStringExtra("url"));
		assertEquals("帮助中心", help.getStringExtra("title"));
	}
}
