/*
 * Robolectric tests drive the shopping cart, settlement, address, coupon, member-card, pay-way,
 * pay, logistics and comment screens against a ShopServer that is started fresh for each test.
 * Helpers seed the server's lists (cart lines, addresses, orders) directly under its lock, build
 * an activity, wait for its list to fill, click views, and then read texts, toasts and the intents
 * the screen starts. Activities built separately do not deliver results to each other, so the
 * tests hand each child's result intent back to the parent with receiveResult. Assertions check
 * both what the screens show and the server's state afterwards.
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
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.activity.AddAddressActivity;
import com.alvinor.mtyg.activity.AddCommentActivity;
import com.alvinor.mtyg.activity.AddressListActivity;
import com.alvinor.mtyg.activity.CityListActivity;
import com.alvinor.mtyg.activity.LogisticsListActivity;
import com.alvinor.mtyg.activity.MyOrderActivity;
import com.alvinor.mtyg.activity.SettlePayWayListActivity;
import com.alvinor.mtyg.activity.SettlementActivity;
import com.alvinor.mtyg.activity.Settlement_MajinActivity;
import com.alvinor.mtyg.activity.Settlement_YouhuijuanActivity;
import com.alvinor.mtyg.activity.ShoppingCartActivity;
import com.alvinor.mtyg.activity.AlipayActivity;
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.bean.MsgOrderInfo;
import com.alvinor.mtyg.tabhost.TabActivity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.net.Uri;

import shopserver.ShopServer;
import shopserver.ShopServer.Address;
import shopserver.ShopServer.CartLine;
import shopserver.ShopServer.Delivery;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.OrderLine;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

	/**
	 * Created in setUp and stopped in tearDown; the tests read and change its public lists and id
	 * counter under synchronized(server).
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test means ids, carts, addresses and orders start empty, which is why
		// tests can read orders.get(0) or addresses.get(0) as the one record the test itself
		// created.
		server = Shop.start();
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	// ---- helpers ----

	private CartLine line(int userId, int goodsId, int num) {
		// Holding the server's monitor makes the id increment and the list add one step for any
		// other code that locks the same object; the pre-increment gives the first line nextId +
		// 1.
		synchronized (server) {
			CartLine c = new CartLine();
			c.Id = ++server.nextId;
			c.userId = userId;
			c.goodsId = goodsId;
			c.typ = 1;
			c.num = num;
			server.carts.add(c);
			return c;
		}
	}

	private Address address(int userId, String name, String code, String arear) {
		synchronized (server) {
			Address a = new Address();
			a.Id = ++server.nextId;
			a.userId = userId;
			a.acountName = name;
			// Every seeded address shares this mobile and street, so a test that needs a distinct
			// phone changes it afterwards, as the Lhasa address does.
			a.mobile = "13900000000";
			a.address = "人民路1号";
			a.addressCode = code;
			// Province, city and district are joined by underscores; settlement shows them run
			// together before the street, so "江苏省_南通市_崇川区" with "人民路1号" reads "江苏省南通市崇川区人民路1号".
			a.AdminArear = arear;
			server.addresses.add(a);
			return a;
		}
	}

	private static BaseAdapter adapter(Activity a, int listId) {
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		// A ListView with header views wraps its adapter in HeaderViewListAdapter; unwrapping
		// gives the app's own adapter, whose count leaves the headers out.
		return (BaseAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	private static View row(Activity a, int listId, int i) {
		// Passing a null convertView builds a fresh view bound to the current data, so a row
		// fetched before a click does not show the result; tests fetch the row again to read the
		// new number.
		return adapter(a, listId).getView(i, null, (ListView) a.findViewById(listId));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// The one-element array lets the lambda store its result, since a lambda can only assign
		// into an effectively final local. getNextStartedActivity removes the intent it returns,
		// so each call consumes one started activity.
		Intent[] out = new Intent[1];
		Shop.until(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
		return out[0];
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text would match at
		// once; the limit test resets toasts before expecting the same text again.
		Shop.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private ShoppingCartActivity cart(int rows) {
		// setup() runs create, start and resume; the rows arrive from the server later, so the
		// count is polled rather than read once.
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		Shop.until(() -> adapter(cart, R.id.listView_shopping).getCount() == rows);
		return cart;
	}

	/** User 18 with rice ×2 and a cash-only cup ×1 in the cart and one address, checked out from the cart: the settlement it opens. */
	private Intent checkout() throws Exception {
		Shop.login("13800000018", "123456");
		address(18, "王店长", "320602", "江苏省_南通市_崇川区");
		line(18, 1, 2);
		line(18, 3, 1);
		ShoppingCartActivity cart = cart(2);
		// Ticking all lines first makes the clearing click submit both rice and cup.
		cart.findViewById(R.id.all_choose).performClick();
		cart.findViewById(R.id.clearing).performClick();
		return next(cart);
	}

	private SettlementActivity settlement() throws Exception {
		// The intent the cart started becomes the settlement's starting intent; non-empty amounts
		// text is taken as the sign the order has loaded.
		SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class, checkout()).setup().get();
		Shop.until(() -> text(s, R.id.amounts).length() > 0);
		return s;
	}

	private static Dialog payDialog(SettlementActivity s) {
		// The click opens the pay dialog, which is then the latest dialog.
		s.findViewById(R.id.now_payment).performClick();
		return ShadowDialog.getLatestDialog();
	}

	// ---- tests ----

	@Test
	public void cartListsServerLinesOnResumeAndEmptyCartGoesShopping() throws Exception {
		Shop.login("13800000018", "123456");
		ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity cart = c.get();
		// The empty cart shows ll_noItem; the line is then added straight on the server, and
		// pause/resume must reload the list for it to appear.
		Shop.until(() -> cart.ll_noItem.getVisibility() == View.VISIBLE);
		line(18, 1, 2);
		c.pause().resume();
		Shop.until(() -> adapter(cart, R.id.listView_shopping).getCount() == 1);
		View r = row(cart, R.id.listView_shopping, 0);
		assertEquals("有机大米 5kg", text(r, R.id.shopping_cart_title));
		assertEquals("2", text(r, R.id.number));
		cart.findViewById(R.id.go_shopping).performClick();
		// With the cart still empty the go_shopping button leads to TabActivity.
		assertEquals(TabActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tickingSumsTheTotalAndQuantitiesStayWithinOneAndTheLimit() throws Exception {
		Shop.login("13800000018", "123456");
		line(18, 1, 2);
		line(18, 3, 1);
		ShoppingCartActivity cart = cart(2);
		// Ticking rice ×2 gives 119.80, i.e. 59.90 each; ticking all adds the cup's 39.00 for
		// 158.80.
		row(cart, R.id.listView_shopping, 0).findViewById(R.id.check).performClick();
		assertEquals("￥119.80", text(cart, R.id.total));
		cart.findViewById(R.id.all_choose).performClick();
		assertEquals("￥158.80", text(cart, R.id.total));
		// the cup: limit 2 a day
		row(cart, R.id.listView_shopping, 1).findViewById(R.id.add).performClick();
		assertEquals("2", text(row(cart, R.id.listView_shopping, 1), R.id.number));
		assertEquals("￥197.80", text(cart, R.id.total));
		row(cart, R.id.listView_shopping, 1).findViewById(R.id.add).performClick();
		assertEquals("已达到库存上限。", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(row(cart, R.id.listView_shopping, 1), R.id.number));
		// Two decrements from 2 stop at 1: the quantity does not go below one.
		row(cart, R.id.listView_shopping, 1).findViewById(R.id.minus).performClick();
		row(cart, R.id.listView_shopping, 1).findViewById(R.id.minus).performClick();
		assertEquals("1", text(row(cart, R.id.listView_shopping, 1), R.id.number));
		// Clears the earlier limit toast so the next identical assertion can only pass on a new
		// toast.
		ShadowToast.reset();
		EditText num = row(cart, R.id.listView_shopping, 1).findViewById(R.id.number);
		// Typing 5 above the limit of 2 sets the quantity to the limit 2, not back to the previous
		// 1.
		num.setText("5");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("已达到库存上限。", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(row(cart, R.id.listView_shopping, 1), R.id.number));
		num = row(cart, R.id.listView_shopping, 1).findViewById(R.id.number);
		// An empty entry restores the previous 2, and the total is unchanged.
		num.setText("");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("2", num.getText().toString());
		assertEquals("￥197.80", text(cart, R.id.total));
	}

	@Test
	public void aTypedQuantityLeavesRoomForWhatWasBoughtToday() throws Exception {
		Shop.login("13800000018", "123456");
		// Seeds an order dated today by the server's clock with status 1, the value the
		// balance-pay test sees after paying, holding one cup.
		synchronized (server) {
			Order o = new Order();
			o.Id = ++server.nextId;
			o.userId = 18;
			o.status = 1;
			o.time = LocalDate.now(server.clock) + " 09:00:00";
			OrderLine cup = new OrderLine();
			cup.goodsId = 3;
			cup.num = 1;
			o.lines.add(cup);
			server.orders.add(o);
		}
		line(18, 3, 1);
		ShoppingCartActivity cart = cart(1);
		EditText num = row(cart, R.id.listView_shopping, 0).findViewById(R.id.number);
		num.setText("5");
		// With 1 of the daily 2 cups already bought, typing 5 leaves the quantity at the 1 that
		// still fits.
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("已达到库存上限。", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(cart, R.id.listView_shopping, 0), R.id.number));
	}

	@Test
	public void removingALineAfterConfirmDropsItFromTheServerCart() throws Exception {
		Shop.login("13800000018", "123456");
		CartLine rice = line(18, 1, 2);
		ShoppingCartActivity cart = cart(1);
		// Delete only opens a confirm dialog; the server line is removed once confirm is clicked,
		// and with the only line gone the empty view shows.
		row(cart, R.id.listView_shopping, 0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		toast("商品已从购物车删除");
		synchronized (server) {
			assertTrue(server.carts.stream().noneMatch(c -> c.Id == rice.Id));
		}
		assertEquals(View.VISIBLE, cart.ll_noItem.getVisibility());
	}

	@Test
	public void payAndCouponWaitForAnOrderThatFailedToLoad() throws Exception {
		Intent open = checkout();
		// Port 1 has nothing listening; the property is set after checkout(), so the cart ran
		// against the live server and only the settlement's loading fails.
		System.setProperty("mtyg.server", "http://127.0.0.1:1/");
		SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class, open).setup().get();
		toast("网络连接失败，请检查当前网络！");
		// With no order loaded neither the pay button nor the coupon row may start another screen,
		// which the null next-activity check proves.
		s.findViewById(R.id.now_payment).performClick();
		s.findViewById(R.id.settlepay_rl_youhuijuan).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void checkoutOpensSettlementWithTheOrderAndRefusesNothingOrZero() throws Exception {
		Shop.login("13800000018", "123456");
		address(18, "王店长", "320602", "江苏省_南通市_崇川区");
		line(18, 1, 2);
		ShoppingCartActivity cart = cart(1);
		// Nothing is ticked yet, so checkout is refused with a toast.
		cart.findViewById(R.id.clearing).performClick();
		assertEquals("请先选择要购买的商品。", ShadowToast.getTextOfLatestToast());
		row(cart, R.id.listView_shopping, 0).findViewById(R.id.check).performClick();
		EditText num = row(cart, R.id.listView_shopping, 0).findViewById(R.id.number);
		// A ticked line with quantity 0 is refused, and the toast names the goods.
		num.setText("0");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		cart.findViewById(R.id.clearing).performClick();
		assertEquals("【有机大米 5kg】所选数量不能为零。", ShadowToast.getTextOfLatestToast());
		num = row(cart, R.id.listView_shopping, 0).findViewById(R.id.number);
		num.setText("3");
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		cart.findViewById(R.id.clearing).performClick();
		// Quantity 3 goes through: the order created on the server carries 3, and its id and
		// ordertype "0" travel as extras.
		Intent go = next(cart);
		assertEquals(SettlementActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("0", go.getStringExtra("ordertype"));
		synchronized (server) {
			Order o = server.orders.get(0);
			assertEquals(o.Id, go.getIntExtra("orderId", 0));
			assertEquals(3, o.lines.get(0).num);
		}
	}

	@Test
	public void checkoutOpensThePagesTheServerAsksForFirst() throws Exception {
		// User 19 starts without what checkout requires, so each clearing click opens a VIEW link
		// to the page the server asks for.
		Shop.login("13800000019", "123456");
		line(19, 1, 1);
		ShoppingCartActivity cart = cart(1);
		cart.findViewById(R.id.all_choose).performClick();
		String[] pages = { "addpaypassword", "receiveaddress", "addusername" };
		for (String page : pages) {
			cart.findViewById(R.id.clearing).performClick();
			Intent go = next(cart);
			assertEquals(Intent.ACTION_VIEW, go.getAction());
			assertEquals("matan://mm.shop.example/page/" + page, go.getDataString());
			// Repairing the server after each page makes the next pass ask for the next one: the
			// pay password is checked before the address, and the address before the name, which
			// is blanked once the address exists.
			synchronized (server) {
				server.users.get("13800000019").payPassword = "111111";
				if (page.equals("receiveaddress")) {
					address(19, "李会员", "320602", "江苏省_南通市_崇川区");
					server.users.get("13800000019").name = "";
				}
			}
		}
	}

	@Test
	public void settlementShowsAddressItemsAndTotalsAndSavesARemark() throws Exception {
		SettlementActivity s = settlement();
		assertEquals("王店长", text(s, R.id.delivery_user));
		assertEquals("江苏省南通市崇川区人民路1号", text(s, R.id.address));
		// Both cart lines appear in the order.
		assertEquals(2, adapter(s, R.id.settlement_listview).getCount());
		assertEquals("158.80", text(s, R.id.settlepay_tv_ordertotalamount));
		// 8.00 is the freight for the seeded Nantong address.
		assertEquals("8.00", text(s, R.id.settlepay_tv_posttotalamount));
		// 39.00 is the cash-only cup.
		assertEquals("39.00", text(s, R.id.settlepay_tv_paytotalamount));
		assertEquals("500.00", text(s, R.id.settlepay_tv_availablebalance));
		assertEquals("50.00", text(s, R.id.settlepay_tv_majinbalance));
		// 127.80 is rice 119.80 plus freight 8.00, the part a member balance or card may cover.
		assertEquals("127.80", text(s, R.id.settlepay_tv_paytotalmajin));
		// 166.80 is goods 158.80 plus freight 8.00; ticking the member balance takes its 50.00
		// off, giving 116.80.
		assertEquals("166.80", text(s, R.id.amounts));
		s.findViewById(R.id.settlepay_ck_majinbalance).performClick();
		assertEquals("116.80", text(s, R.id.amounts));
		ListView items = s.findViewById(R.id.settlement_listview);
		// Position 1 is the order's second line, which is where the saved remark is expected.
		items.performItemClick(null, 1, 1);
		Dialog remark = ShadowDialog.getLatestDialog();
		((TextView) remark.findViewById(R.id.settle_tv_addremark)).setText("请用礼盒包装");
		remark.findViewById(R.id.confirm).performClick();
		toast("添加成功。");
		synchronized (server) {
			assertEquals("请用礼盒包装", server.orders.get(0).lines.get(1).remark);
		}
	}

	@Test
	public void pickingAnAddressInSettlementRecomputesTheFreight() throws Exception {
		SettlementActivity s = settlement();
		// Added after settlement opened, so it reaches the screen only through the address list.
		Address far = address(18, "拉萨收货人", "540102", "西藏自治区_拉萨市_城关区");
		synchronized (server) {
			far.mobile = "13988880000";
		}
		s.findViewById(R.id.relative_address).performClick();
		Intent pick = next(s);
		// tag_inner tells the address list it is picking for settlement.
		assertEquals("SettlementActivity", pick.getStringExtra("tag_inner"));
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
		Shop.until(() -> adapter(list, R.id.address_list_listview).getCount() == 2);
		// Row 1 is the newly added address, the second of the two.
		row(list, R.id.address_list_listview, 1).performClick();
		assertEquals(1002, shadowOf(list).getResultCode());
		// Robolectric does not route results between separately built activities, so the list's
		// result is handed to settlement by hand.
		shadowOf(s).receiveResult(pick, 1002, shadowOf(list).getResultIntent());
		// Freight to the new area is 18.00, so the total becomes 158.80 + 18.00 = 176.80, and the
		// server order points at the new address.
		Shop.until(() -> "18.00".equals(text(s, R.id.settlepay_tv_posttotalamount)));
		assertEquals("拉萨收货人", text(s, R.id.delivery_user));
		assertEquals("13988880000", text(s, R.id.phone));
		assertEquals("西藏自治区拉萨市城关区人民路1号", text(s, R.id.address));
		assertEquals("176.80", text(s, R.id.amounts));
		synchronized (server) {
			assertEquals(Integer.valueOf(far.Id), server.orders.get(0).addressId);
		}
	}

	@Test
	public void addingAnAddressWithCityListAndEditingIt() throws Exception {
		Shop.login("13800000018", "123456");
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
				new Intent().putExtra("tag_inner", "SettlementActivity")).setup().get();
		// No addresses yet, so the empty layout shows.
		Shop.until(() -> list.empty_layout.getVisibility() == View.VISIBLE);
		list.findViewById(R.id.action).performClick();
		Intent addIntent = next(list);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
		// An empty form puts its error on the name field; once name and phone are filled, the
		// missing area is reported by toast.
		add.findViewById(R.id.action).performClick();
		assertEquals("收货人不能为空", ((EditText) add.findViewById(R.id.username)).getError().toString());
		((EditText) add.findViewById(R.id.username)).setText("王店长");
		((EditText) add.findViewById(R.id.phone)).setText("13900000001");
		add.findViewById(R.id.action).performClick();
		assertEquals("所在地区不能为空", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.city_layout).performClick();
		Intent cityIntent = next(add);
		CityListActivity city = Robolectric.buildActivity(CityListActivity.class, cityIntent).setup().get();
		ListView cities = city.findViewById(R.id.listview);
		cities.performItemClick(null, 0, 0); // 江苏省
		cities.performItemClick(null, 1, 1); // 南通市
		cities.performItemClick(null, 0, 0); // 崇川区
		assertEquals(1002, shadowOf(city).getResultCode());
		// The city list's three picks come back with result 1002, and the saved address carries
		// that area and its code 320602.
		shadowOf(add).receiveResult(cityIntent, 1002, shadowOf(city).getResultIntent());
		((EditText) add.findViewById(R.id.address)).setText("崇川路8号");
		add.findViewById(R.id.action).performClick();
		toast("地址添加成功");
		Address a;
		synchronized (server) {
			a = server.addresses.get(0);
			assertEquals("江苏省_南通市_崇川区", a.AdminArear);
			assertEquals("320602", a.addressCode);
		}
		// the list opens afresh, still picking for settlement
		shadowOf(list).receiveResult(addIntent, 1002, shadowOf(add).getResultIntent());
		Intent again = next(list);
		assertEquals("SettlementActivity", again.getStringExtra("tag_inner"));
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddressListActivity list2 = Robolectric.buildActivity(AddressListActivity.class, again).setup().get();
		Shop.until(() -> adapter(list2, R.id.address_list_listview).getCount() == 1);
		row(list2, R.id.address_list_listview, 0).performClick();
		// Picking returns the chosen address's Id as an extra.
		assertEquals(a.Id, shadowOf(list2).getResultIntent().getIntExtra("Id", 0));
		// edit from the plain list
		AddressListActivity manage = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		Shop.until(() -> adapter(manage, R.id.address_list_listview).getCount() == 1);
		row(manage, R.id.address_list_listview, 0).performClick();
		AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, next(manage)).setup().get();
		assertEquals("崇川路8号", text(edit, R.id.address));
		((EditText) edit.findViewById(R.id.address)).setText("崇川路9号");
		edit.findViewById(R.id.action).performClick();
		toast("地址修改成功");
		synchronized (server) {
			// The edit changes the same stored address and adds none.
			assertEquals("崇川路9号", a.address);
			assertEquals(1, server.addresses.size());
		}
	}

	/** Opens the coupon screen from settlement, ticks these rows and hands its result back. */
	private static void coupon(SettlementActivity s, int... rows) {
		s.findViewById(R.id.settlepay_rl_youhuijuan).performClick();
		Intent ci = next(s);
		Settlement_YouhuijuanActivity coupons = Robolectric.buildActivity(Settlement_YouhuijuanActivity.class, ci).setup().get();
		// Three coupons are expected; the listed rows are ticked before confirming, and with no
		// rows the coupon is cleared.
		Shop.until(() -> adapter(coupons, R.id.youhuijuan_grid).getCount() == 3);
		for (int row : rows)
			row(coupons, R.id.youhuijuan_grid, row).findViewById(R.id.check).performClick();
		coupons.findViewById(R.id.majin_btn_ok).performClick();
		// 1005 is the request code settlement sees for this result.
		shadowOf(s).receiveResult(ci, 1005, shadowOf(coupons).getResultIntent());
	}

	@Test
	public void couponMemberCardAndPayWayShowInTheTotalsAndThePayHonoursThem() throws Exception {
		SettlementActivity s = settlement();
		// Coupon row 1 takes 15.00 off: amounts 166.80 → 151.80 and the member-coverable part
		// 127.80 → 112.80.
		coupon(s, 1);
		assertEquals("满100减15", text(s, R.id.majin_youhuijuan));
		assertEquals("151.80", text(s, R.id.amounts));
		assertEquals("112.80", text(s, R.id.settlepay_tv_paytotalmajin));
		// coupon cleared: the totals as without one
		coupon(s);
		assertEquals("", text(s, R.id.majin_youhuijuan));
		assertEquals("166.80", text(s, R.id.amounts));
		assertEquals("127.80", text(s, R.id.settlepay_tv_paytotalmajin));
		coupon(s, 1);
		assertEquals("151.80", text(s, R.id.amounts));
		// member card
		s.findViewById(R.id.settlepay_rl_majindikou).performClick();
		Intent mi = next(s);
		Settlement_MajinActivity cards = Robolectric.buildActivity(Settlement_MajinActivity.class, mi).setup().get();
		Shop.until(() -> adapter(cards, R.id.majin_grid).getCount() == 2);
		// Card row 1 covers the whole 112.80, leaving only the 39.00 cash-only cup to pay.
		row(cards, R.id.majin_grid, 1).findViewById(R.id.check).performClick();
		cards.findViewById(R.id.majin_btn_ok).performClick();
		shadowOf(s).receiveResult(mi, 1004, shadowOf(cards).getResultIntent());
		assertEquals("会员卡：示例美容院：", text(s, R.id.majin_tv_majindikou));
		assertEquals("112.80", text(s, R.id.majin_majindikou));
		assertEquals("39.00", text(s, R.id.amounts));
		// pay way
		Dialog pay = payDialog(s);
		pay.findViewById(R.id.settle_ll_payway).performClick();
		Intent wi = next(s);
		// -1 is also the default, so this shows the intent carries no type other than -1.
		assertEquals(-1, wi.getIntExtra("type", -1));
		SettlePayWayListActivity ways = Robolectric.buildActivity(SettlePayWayListActivity.class, wi).setup().get();
		// Four ways while the 500.00 balance covers the sum; position 1 is the balance entry
		// because the list has a header.
		assertEquals(4, adapter(ways, R.id.settlepayway_listview).getCount());
		((ListView) ways.findViewById(R.id.settlepayway_listview)).performItemClick(null, 1, 1); // 余额 (the list has a header)
		shadowOf(s).receiveResult(wi, 1003, shadowOf(ways).getResultIntent());
		assertEquals("现金余额支付", ((TextView) pay.findViewById(R.id.settlepay_tv_payway)).getText().toString());
		((EditText) pay.findViewById(R.id.settlepay_et_password)).setText("654321");
		pay.findViewById(R.id.settle_btn_commit).performClick();
		next(s);
		synchronized (server) {
			// The balance loses only the 39.00 left after the card (500.00 → 461.00), the card is
			// left with 187.20, and the coupon is recorded under user 18.
			assertEquals(new BigDecimal("461.00"), server.users.get("13800000018").balance);
			assertEquals(new BigDecimal("187.20"), server.cards.get(0).UsableAmt);
			assertTrue(server.usedCoupons.contains("18:2"));
		}
	}

	@Test
	public void balancePayWithThePayPasswordMovesTheBalanceAndOpensOrders() throws Exception {
		SettlementActivity s = settlement();
		Dialog pay = payDialog(s);
		EditText pw = pay.findViewById(R.id.settlepay_et_password);
		pw.setText("000000");
		pay.findViewById(R.id.settle_btn_commit).performClick();
		// A wrong pay password is refused with a toast and no screen opens.
		toast("支付密码错误");
		pw.setText("654321");
		pay.findViewById(R.id.settle_btn_commit).performClick();
		assertEquals(MyOrderActivity.class.getName(), next(s).getComponent().getClassName());
		synchronized (server) {
			assertEquals(1, server.orders.get(0).status);
			// Paying all 166.80 from balance leaves 333.20, marks the order status 1 and empties
			// the cart.
			assertEquals(new BigDecimal("333.20"), server.users.get("13800000018").balance);
			assertTrue(server.carts.isEmpty());
		}
	}

	@Test
	public void otherPayOpensThePayLinkAndAlipayShowsNotPaid() throws Exception {
		synchronized (server) {
			// A 100.00 balance is below the 166.80 due, so the dialog defaults to UnionPay and the
			// way list has 3 entries.
			server.users.get("13800000018").balance = new BigDecimal("100.00");
		}
		SettlementActivity s = settlement();
		Dialog pay = payDialog(s);
		assertEquals("APP银联付款", ((TextView) pay.findViewById(R.id.settlepay_tv_payway)).getText().toString());
		pay.findViewById(R.id.settle_ll_payway).performClick();
		Intent wi = next(s);
		SettlePayWayListActivity ways = Robolectric.buildActivity(SettlePayWayListActivity.class, wi).setup().get();
		assertEquals(3, adapter(ways, R.id.settlepayway_listview).getCount());
		((ListView) ways.findViewById(R.id.settlepayway_listview)).performItemClick(null, 3, 3); // 支付宝
		shadowOf(s).receiveResult(wi, 1003, shadowOf(ways).getResultIntent());
		((EditText) pay.findViewById(R.id.settlepay_et_password)).setText("654321");
		pay.findViewById(R.id.settle_btn_commit).performClick();
		Intent link = next(s);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().startsWith("matan://mm.shop.example/alipay/pay?"));
		Uri uri = link.getData();
		// The pay link carries the full 166.80 as its price.
		assertEquals("166.80", uri.getQueryParameter("price"));
		// the pay screen the link leads to, with the extras SchemeActivity gives it
		Intent alipay = new Intent().putExtra("out_orderid", uri.getQueryParameter("out_orderid")).putExtra("subject", uri.getQueryParameter("subject"))
				.putExtra("body", uri.getQueryParameter("body")).putExtra("price", uri.getQueryParameter("price"));
		// The Alipay screen is built from the link's query parameters; it reports failure and
		// finishes, leaving the order at status 0 and the balance untouched.
		AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class, alipay).setup().get();
		toast("支付失败");
		assertTrue(a.isFinishing());
		synchronized (server) {
			assertEquals(0, server.orders.get(0).status);
			assertEquals(new BigDecimal("100.00"), server.users.get("13800000018").balance);
		}
	}

	@Test
	public void logisticsAndCommentScreensShowTheirLists() throws Exception {
		Shop.login("13800000018", "123456");
		Order o = new Order();
		synchronized (server) {
			o.Id = ++server.nextId;
			o.userId = 18;
			o.time = "2024-01-01 10:00:00";
			Delivery d = new Delivery();
			d.OrderId = o.Id;
			d.DeliverNo = "SF123";
			d.DeliverState = "已发货";
			d.Time = "2024-01-02";
			o.deliveries.add(d);
			server.orders.add(o);
		}
		// The logistics screen is opened for the seeded order by its orderId, and each delivery
		// row prefixes its state.
		LogisticsListActivity l = Robolectric.buildActivity(LogisticsListActivity.class, new Intent().putExtra("orderId", o.Id)).setup().get();
		Shop.until(() -> adapter(l, R.id.logistics_listview).getCount() == 1);
		assertEquals("物流状态：已发货", text(row(l, R.id.logistics_listview, 0), R.id.state));
		MsgOrderInfo info = new MsgOrderInfo();
		info.Items = new ArrayList<>();
		MsgGoodsListItem item = new MsgGoodsListItem();
		item.name = "有机大米 5kg";
		info.Items.add(item);
		// The comment screen lists the goods from the MsgOrderInfo extra alone, with no server
		// call needed for the name.
		AddCommentActivity c = Robolectric.buildActivity(AddCommentActivity.class, new Intent().putExtra("orderInfo", info)).setup().get();
		assertEquals("有机大米 5kg", text(row(c, R.id.add_comment_listview, 0), R.id.goods_name));
	}
}
