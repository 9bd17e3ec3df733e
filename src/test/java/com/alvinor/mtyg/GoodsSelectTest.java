/*
 * Robolectric tests of the option screen opened from a goods details page, where a colour and a
 * model are picked from grids and a quantity is set before adding to the cart or buying at once.
 * select() opens the details through GoodsTest.details, taps a button and builds the
 * MyStoreGoodsDetailsSelectActivity it started; later checks read the server's cart and orders
 * under its lock, the SettlementActivity extras, and the toasts. Refusals are checked in the order
 * the screen applies them: colour, model, login, then quantity bounds of at least 1, the stock
 * ceiling and a per-day limit that counts today's paid orders.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.alvinor.mtyg.activity.GoodsDetailsActivity;
import com.alvinor.mtyg.activity.LoginActivity;
import com.alvinor.mtyg.activity.SettlementActivity;
import com.alvinor.mtyg.bean.MsgGeneOrder;
import com.alvinor.mtyg.mystore.activity.MyStoreGoodsDetailsSelectActivity;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.util.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsSelectTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	/** Opens the goods details, taps the given button and opens the option screen it starts. */
	private static MyStoreGoodsDetailsSelectActivity select(int goodsId, int button) {
		// The tapped button, whether cart, buy now or colour row, only needs to start the option
		// screen here; the tests then press the option screen's own buttons.
		GoodsDetailsActivity a = GoodsTest.details(goodsId);
		a.findViewById(button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreGoodsDetailsSelectActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyStoreGoodsDetailsSelectActivity.class, next).setup().get();
	}

	private static void pick(MyStoreGoodsDetailsSelectActivity s, int grid, int position) {
		((GridView) s.findViewById(grid)).performItemClick(null, position, position);
	}

	private static void click(MyStoreGoodsDetailsSelectActivity s, int id) {
		s.findViewById(id).performClick();
	}

	@Test
	public void addToCartPutsTheChosenVariantInTheServersCart() throws Exception {
		Shop.login("13800000018", "123456");
		// Goods 2 needs both a colour and a model; picking index 0 in each grid and tapping add
		// once gives quantity 2 of the first variant.
		MyStoreGoodsDetailsSelectActivity s = select(2, R.id.to_shoppingcart);
		pick(s, R.id.color_grid, 0);
		pick(s, R.id.model_grid, 0);
		click(s, R.id.add);
		click(s, R.id.to_shoppingcart);
		// A dialog with a cancel button appearing is the sign that the add-to-cart request has
		// finished.
		Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
		synchronized (server) {
			assertEquals(1, server.carts.size());
			assertEquals(18, server.carts.get(0).userId);
			// Prop 1001 is the variant matching the first colour and first model of goods 2.
			assertEquals(1001, server.carts.get(0).propId);
			assertEquals(2, server.carts.get(0).num);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel in that dialog opens TabActivity on tab 2, the shopping cart tab the test checks.
		d.findViewById(R.id.cancel).performClick();
		Intent cart = shadowOf(s).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, Robolectric.buildActivity(TabActivity.class, cart).setup().get().getTabHost().getCurrentTab());
	}

	@Test
	public void buyNowOpensSettlementWithTheLine() throws Exception {
		Shop.login("13800000018", "123456");
		// Goods 1 is bought without picking anything, so it has no required colour or model.
		MyStoreGoodsDetailsSelectActivity s = select(1, R.id.buy_now);
		click(s, R.id.add);
		// The quantity starts at 1, so one tap on add makes it 2.
		assertEquals("2", ((EditText) s.findViewById(R.id.num)).getText().toString());
		click(s, R.id.buy_now);
		Shop.until(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
		// ordertype "1" and a listitem JSON array with one MsgGeneOrder line for item 1, quantity
		// 2 and Typ 1 make up what the settlement screen receives.
		assertEquals("1", next.getStringExtra("ordertype"));
		List<MsgGeneOrder> items = GSONUtils.fromJson(next.getStringExtra("listitem"), new TypeToken<List<MsgGeneOrder>>() {
		});
		assertEquals(1, items.size());
		assertEquals(1, items.get(0).ItemId);
		assertEquals(2, items.get(0).ItemNum);
		assertEquals(1, items.get(0).Typ);
	}

	@Test
	public void missingChoiceZeroOverStockAndLoggedOutAreRefused() throws Exception {
		Shop.login("13800000018", "123456");
		// Logging in and then out leaves the session logged out for every tap below.
		Shop.logout();
		MyStoreGoodsDetailsSelectActivity s = select(2, R.id.color_select_layout);
		// Each missing choice is refused in turn: colour first, then model, and only after both
		// are picked the login screen is started.
		click(s, R.id.to_shoppingcart);
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		pick(s, R.id.color_grid, 0);
		click(s, R.id.to_shoppingcart);
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		pick(s, R.id.model_grid, 0);
		click(s, R.id.to_shoppingcart);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		click(s, R.id.buy_now);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		EditText num = (EditText) s.findViewById(R.id.num);
		// A typed 0 is refused with the toast that the quantity cannot be less than 1.
		num.setText("0");
		click(s, R.id.buy_now);
		assertEquals("选择数量不能小于1", ShadowToast.getTextOfLatestToast());
		// An empty field confirmed with DONE, followed by minus, still leaves a quantity below 1:
		// the cart tap toasts again and starts nothing.
		num.setText("");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		click(s, R.id.minus);
		// Toasts are cleared so the assertion after the cart tap can only see a toast that tap
		// produced.
		ShadowToast.reset();
		click(s, R.id.to_shoppingcart);
		assertEquals("选择数量不能小于1", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, R.id.add);
		// Add from that state gives 1, so the empty field counted as 0 and minus did not go below
		// it.
		assertEquals("1", num.getText().toString());
		num.setText("50");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A typed 50 is clamped on DONE to the stock of 40 with a toast, and add at 40 is refused
		// while the value stays at 40.
		assertEquals("40", num.getText().toString());
		assertEquals("已达到库存上限。", ShadowToast.getTextOfLatestToast());
		click(s, R.id.add);
		assertEquals("已到达限定数量。", ShadowToast.getTextOfLatestToast());
		assertEquals("40", num.getText().toString());
	}

	@Test
	public void dailyLimitCountsWhatWasPaidToday() throws Exception {
		Shop.login("13800000018", "123456");
		synchronized (server) {
			// A paid order from today, status 1 and timed by the server's clock in its date-time
			// format, already bought one of goods 3 for user 18.
			ShopServer.Order o = new ShopServer.Order();
			o.Id = 7001;
			o.userId = 18;
			o.status = 1;
			o.time = LocalDateTime.now(server.clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			ShopServer.OrderLine l = new ShopServer.OrderLine();
			l.goodsId = 3;
			l.num = 1;
			o.lines.add(l);
			server.orders.add(o);
		}
		MyStoreGoodsDetailsSelectActivity s = select(3, R.id.buy_now);
		click(s, R.id.add);
		click(s, R.id.add);
		// Quantity 1 goes to 2 on the first add, and the second add hits the screen's limit for
		// goods 3.
		assertEquals("已到达限定数量。", ShadowToast.getTextOfLatestToast());
		click(s, R.id.buy_now);
		// Two more on top of the one paid today exceed the daily limit; the refusal arrives as a
		// toast that is waited for, and no settlement screen starts.
		Shop.until(() -> "你已超过今日限定购买数量。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}
}
