/*
 * Exercises the local-services flow against a local shop server. It covers the search screen with
 * its history and goods or store mode, and the service goods details with its option pickers. It
 * also covers the selection screen, which checks quantity, stock, purchase limits and login before
 * adding to the cart or buying. Helpers chain the screens: details waits for the goods to load,
 * and select taps buy-now on it and builds the selection screen from the intent that tap started.
 * Server lists are read only inside synchronized (server) blocks, since they change while the
 * app's calls are answered.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvinor.mtyg.activity.CommentListActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.SettlementActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsDetailsActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsDetailsSelectActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsListActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalSearchActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalStoreListActivity;
import com.alvinor.mtyg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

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
import shopserver.ShopServer.CartLine;

/** Local services: search, goods details, and picking options to add to the cart or buy. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreLocalTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	@Test
	public void searchKeepsTheWordAndFindsGoodsOrStores() {
		MyStoreLocalSearchActivity a = Robolectric.buildActivity(MyStoreLocalSearchActivity.class).setup().get();
		// With an empty search box the action button starts no screen.
		a.findViewById(R.id.action).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		((EditText) a.findViewById(R.id.search_text)).setText("保洁");
		a.findViewById(R.id.action).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreLocalGoodsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("保洁", next.getStringExtra("search"));

		// A new search screen lists the word from the previous search, so the history outlives the
		// activity that saved it.
		MyStoreLocalSearchActivity b = Robolectric.buildActivity(MyStoreLocalSearchActivity.class).setup().get();
		ListView history = (ListView) b.findViewById(R.id.search_listview);
		assertEquals(1, history.getAdapter().getCount());
		b.findViewById(R.id.search_choice).performClick();
		// The search_choice popup switches the mode to stores. Tapping the history entry then
		// searches that word in store mode and opens the store list instead of the goods list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_search_store).performClick();
		history.performItemClick(null, 0, 0);
		next = shadowOf(b).getNextStartedActivity();
		assertEquals(MyStoreLocalStoreListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("保洁", next.getStringExtra("search"));

		// the keyboard's search key searches as the button does
		MyStoreLocalSearchActivity c = Robolectric.buildActivity(MyStoreLocalSearchActivity.class).setup().get();
		EditText word = (EditText) c.findViewById(R.id.search_text);
		// The keyboard's search key with an empty box also starts nothing.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(c).getNextStartedActivity());
		c.findViewById(R.id.search_choice).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_search_store).performClick();
		word.setText("洗车");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		next = shadowOf(c).getNextStartedActivity();
		assertEquals(MyStoreLocalStoreListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("洗车", next.getStringExtra("search"));
		// Store-mode searches carry type 1. The final fresh screen shows two history entries, the
		// earlier word and this one.
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals(2, ((ListView) Robolectric.buildActivity(MyStoreLocalSearchActivity.class).setup().get()
				.findViewById(R.id.search_listview)).getAdapter().getCount());
	}

	/**
	 * Builds the local goods details for the id and waits until the name view has text, as the
	 * goods fill in after the screen is resumed.
	 */
	private static MyStoreLocalGoodsDetailsActivity details(int goodsId) {
		final MyStoreLocalGoodsDetailsActivity d = Robolectric.buildActivity(MyStoreLocalGoodsDetailsActivity.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		final TextView name = (TextView) d.findViewById(R.id.goods_name);
		Shop.until(() -> name.getText().length() > 0);
		return d;
	}

	/**
	 * Collects every MyGridView below g depth-first, in child order, into out and returns out. The
	 * MyGridView check comes first because a grid is itself a ViewGroup, so a picker is added
	 * without its own children being searched.
	 */
	private static List<GridView> grids(ViewGroup g, List<GridView> out) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof MyGridView) {
				out.add((GridView) c);
			} else if (c instanceof ViewGroup) {
				grids((ViewGroup) c, out);
			}
		}
		return out;
	}

	@Test
	public void goodsDetailsShowTheGoodsAndPassTheChoicesOn() {
		MyStoreLocalGoodsDetailsActivity d = details(5);
		assertEquals("上门保洁 2小时", ((TextView) d.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("¥120.00", ((TextView) d.findViewById(R.id.money)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.to_shoppingcart).getVisibility());
		// The details layout holds exactly two option pickers. Position 1 on the first shows a
		// toast naming the chosen time slot, and position 0 on the second picks the other option.
		List<GridView> pickers = grids((ViewGroup) d.findViewById(R.id.local_ll_goodsdetails), new ArrayList<GridView>());
		assertEquals(2, pickers.size());
		pickers.get(0).performItemClick(null, 1, 1);
		assertEquals("已选择时段 : 下午", ShadowToast.getTextOfLatestToast());
		pickers.get(1).performItemClick(null, 0, 0);

		d.findViewById(R.id.menu_img).performClick();
		assertEquals("上门保洁 2小时", OnekeyShare.lastShown.text);
		d.findViewById(R.id.comment_layout).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("goodsId", 0));
		d.findViewById(R.id.buy_now).performClick();
		next = shadowOf(d).getNextStartedActivity();
		assertEquals(MyStoreLocalGoodsDetailsSelectActivity.class.getName(), next.getComponent().getClassName());
		// buy_now passes both picks to the selection screen as one remark string, with the second
		// picker's choice first.
		assertEquals("保洁员 : 张阿姨 ， 时段 : 下午", next.getStringExtra("remark"));
	}

	/**
	 * Opens the details for goodsId, taps buy-now and builds the selection screen from the intent
	 * that tap started.
	 */
	private static MyStoreLocalGoodsDetailsSelectActivity select(int goodsId) {
		MyStoreLocalGoodsDetailsActivity d = details(goodsId);
		d.findViewById(R.id.buy_now).performClick();
		return Robolectric.buildActivity(MyStoreLocalGoodsDetailsSelectActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	@Test
	public void serviceGoodsAreBoughtAsAServiceOrder() throws Exception {
		Shop.login("13800000018", "123456");
		final MyStoreLocalGoodsDetailsSelectActivity s = select(5);
		s.findViewById(R.id.add).performClick();
		assertEquals("2", ((EditText) s.findViewById(R.id.num)).getText().toString());
		s.findViewById(R.id.buy_now).performClick();
		// The settlement screen opens only after a wait. Its intent carries order type "9" and the
		// item id and quantity as JSON in listitem.
		Shop.until(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("ordertype"));
		assertTrue(next.getStringExtra("listitem"), next.getStringExtra("listitem").contains("\"ItemId\":5,\"ItemNum\":2"));

		// Building the settlement screen from that intent is what places the order. The server
		// then holds one order of type 9 whose first line has quantity 2.
		Robolectric.buildActivity(SettlementActivity.class, next).setup();
		Shop.until(() -> {
			synchronized (server) {
				return server.orders.size() == 1;
			}
		});
		synchronized (server) {
			assertEquals(9, server.orders.get(0).orderType);
			assertEquals(2, server.orders.get(0).lines.get(0).num);
		}
	}

	/**
	 * Taps the view and asserts that the newest toast equals toast, which checks the validation
	 * message that tap produced.
	 */
	private static void tap(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsWithOptionsGoIntoTheCartOncePicked() throws Exception {
		Shop.login("13800000019", "123456");
		MyStoreLocalGoodsDetailsSelectActivity s = select(2);
		// The selection screen checks colour, then model, then a quantity of at least 1. Each
		// failing tap here reports the first rule not yet met.
		tap(s, R.id.to_shoppingcart, "请选择颜色");
		((GridView) s.findViewById(R.id.color_grid)).performItemClick(null, 0, 0);
		tap(s, R.id.to_shoppingcart, "请选择规格");
		((GridView) s.findViewById(R.id.model_grid)).performItemClick(null, 0, 0);
		EditText num = (EditText) s.findViewById(R.id.num);
		num.setText("0");
		tap(s, R.id.to_shoppingcart, "选择数量不能小于1");
		num.setText("1");
		s.findViewById(R.id.to_shoppingcart).performClick();
		// A valid add ends in a confirm dialog only after a wait. The condition also requires
		// prompt_title to exist before the dialog is read.
		Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_title) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否前往购物车", ((TextView) dialog.findViewById(R.id.prompt_title)).getText().toString());
		// Confirming shows the success toast and finishes the selection screen. The server then
		// holds one cart line for the logged-in user with the picked property and quantity 1.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("商品已成功加入购物车", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		synchronized (server) {
			assertEquals(1, server.carts.size());
			CartLine line = server.carts.get(0);
			assertEquals(19, line.userId);
			assertEquals(1001, line.propId);
			assertEquals(1, line.num);
		}
	}

	@Test
	public void limitsAndLoginAreChecked() throws Exception {
		// Logging in and then out leaves the session logged out for the first buy attempt below.
		Shop.login("13800000019", "123456");
		Shop.logout();
		final MyStoreLocalGoodsDetailsSelectActivity s = select(3);
		EditText num = (EditText) s.findViewById(R.id.num);
		// For goods 3 the second tap on add is refused with the limit toast, and the quantity
		// stays 2.
		s.findViewById(R.id.add).performClick();
		tap(s, R.id.add, "已到达限定数量。");
		assertEquals("2", num.getText().toString());
		num.setText("5");
		// Typing 5 and pressing done brings the stock toast and puts the quantity back to 2.
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("已达到库存上限。", ShadowToast.getTextOfLatestToast());
		assertEquals("2", num.getText().toString());
		// An empty box followed by minus leaves a quantity that buy-now rejects as below 1; add
		// then shows 1.
		num.setText("");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.findViewById(R.id.minus).performClick();
		tap(s, R.id.buy_now, "选择数量不能小于1");
		s.findViewById(R.id.add).performClick();
		assertEquals("1", num.getText().toString());
		// 51 is refused with the stock message and starts nothing. 2 passes, and while logged out
		// buy-now opens the login screen.
		num.setText("51");
		tap(s, R.id.buy_now, "库存不足");
		assertNull(shadowOf(s).getNextStartedActivity());
		num.setText("2");
		s.findViewById(R.id.buy_now).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		Shop.login("13800000019", "123456");
		// After login, typing 3 ends, once the server has answered, in the daily-limit toast with
		// no screen started.
		num.setText("3");
		s.findViewById(R.id.buy_now).performClick();
		Shop.until(() -> "你已超过今日限定购买数量。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
