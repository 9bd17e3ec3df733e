/*
 * Drives the goods details screen against a local shop server and checks what it shows, what it
 * shares, and where its customer-service and comment buttons lead. Each test starts the server in
 * setUp and stops it in tearDown. Each test builds the screen through details, which waits until
 * the goods name has been filled in before any assertion runs. Parts that fill in later, such as
 * the recommendation grid, get their own wait.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import android.support.v4.view.ViewPager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvinor.mtyg.activity.CommentListActivity;
import com.alvinor.mtyg.activity.GoodsDetailsActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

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
	 * Builds the screen with type 1 and the given goods id and runs it to resumed. It then waits
	 * with Shop.until until the name view has text, since every test reads fields that stay empty
	 * until the goods has loaded.
	 */
	static GoodsDetailsActivity details(int goodsId) {
		GoodsDetailsActivity a = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("type", 1).putExtra("goodsId", goodsId)).setup().get();
		final TextView name = (TextView) a.findViewById(R.id.goods_name);
		Shop.until(() -> name.getText().length() > 0);
		return a;
	}

	/**
	 * Reads the text of a TextView by id; a view of another type fails here with
	 * ClassCastException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheGoodsAndShareIt() throws Exception {
		GoodsDetailsActivity a = details(1);
		assertEquals("有机大米 5kg", text(a, R.id.goods_name));
		assertEquals("¥59.90", text(a, R.id.money));
		assertEquals("100", text(a, R.id.goods_stock));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		// The description is not built in the layout but loaded from the server into the web view,
		// so the test fetches that same URL itself to check the page content.
		String detail = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(server.url() + "page/goods/1", detail);
		String page = new String(new URL(detail).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<h1>有机大米 5kg</h1>") && page.contains("东北当季新米，真空包装。"));
		final GridView grid = (GridView) a.findViewById(R.id.goods_grid);
		// The grid fills after the name does, so it gets its own wait until it holds 3 entries.
		Shop.until(() -> grid.getAdapter().getCount() == 3);
		assertEquals(View.GONE, a.findViewById(R.id.to_kefu).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.goods_kefu).getVisibility());

		a.findViewById(R.id.menu_img).performClick();
		assertEquals("有机大米 5kg", OnekeyShare.lastShown.title);
		assertEquals(server.url() + "page/share/goods/1", OnekeyShare.lastShown.url);
		assertEquals(server.url() + "img/goods1.jpg", OnekeyShare.lastShown.imageUrl);
	}

	@Test
	public void customerServiceOpensThePrivateChatOfTheServiceUser() throws Exception {
		GoodsDetailsActivity a = details(2);
		// Without a login the tap only shows the login toast.
		a.findViewById(R.id.to_kefu).performClick();
		assertEquals("请先登录优选商城。", ShadowToast.getTextOfLatestToast());

		Shop.login("13800000018", "123456");
		a.findViewById(R.id.to_kefu).performClick();
		// After login the same tap starts a VIEW intent carrying a deep link that opens a private
		// chat with user 20. goods_kefu becomes visible and sends the same link.
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("matan://mm.shop.example/maliao/createprivatechat?frienduserid=20", chat.getDataString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.goods_kefu).getVisibility());
		a.findViewById(R.id.goods_kefu).performClick();
		assertEquals(chat.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void commentsOpenForTheGoods() {
		GoodsDetailsActivity a = details(1);
		a.findViewById(R.id.comment_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("goodsId", -1));
		// The started intent is fed into a CommentListActivity to show that the screen accepts it
		// and shows its title.
		CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
		assertEquals(c.getString(R.string.comment_list), text(c, R.id.title));
	}
}
