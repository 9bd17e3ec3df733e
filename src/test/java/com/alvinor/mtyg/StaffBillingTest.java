/*
 * Robolectric tests that drive the staff billing screens against the in-process shop server, which
 * Shop.start builds fresh for each test, with the phone user 13800000018 logged in first. Tests
 * put data straight into the server (bills, resources, stores) while holding the server's lock.
 * They then build activities, click their views, and use Shop.until to wait for replies to reach
 * adapters, toasts or views. Most screens need a billing login with connection code C001 first;
 * without it, the performance and shop-choose screens send the user to Billing_LoginActivity and
 * close when they come back. List rows are read from the BaseListAdapter that each ListView wraps
 * in a HeaderViewListAdapter.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.mtyg.activity.Billing_BillDetailActivity;
import com.alvinor.mtyg.activity.Billing_BillListActivity;
import com.alvinor.mtyg.activity.Billing_BillingActivity;
import com.alvinor.mtyg.activity.Billing_ChoiceItemActivity;
import com.alvinor.mtyg.activity.Billing_LoginActivity;
import com.alvinor.mtyg.activity.BossShopChooseActivity;
import com.alvinor.mtyg.activity.SingleEmplyeeDetalisActivity;
import com.alvinor.mtyg.activity.SingleEmplyeeDetalisV2Activity;
import com.alvinor.mtyg.activity.Single_employeesActivity;
import com.alvinor.mtyg.activity.Single_employeesV2Activity;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.bean.BillingOutSellBill;
import com.alvinor.mtyg.bean.BillingOutSellRes;
import com.alvinor.mtyg.bean.List4Phone;
import com.alvinor.mtyg.bean.OutSellPrefDetail;
import com.alvinor.mtyg.common.CharConst;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.ShopServer.Bill;
import shopserver.ShopServer.BillItem;
import shopserver.ShopServer.Res;

/** Staff billing: billing login, sale bills, items, and sales performance (ERP calls against the server replacement). */
@RunWith(RobolectricTestRunner.class)
public class StaffBillingTest {

	/**
	 * A new server for each test, so bills and resources added in one test never carry into the
	 * next.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// Must run before the login, because Shop.login posts to the address that start writes
		// into the mtyg.server property.
		server = Shop.start();
		// Stores the server's login reply in the MTYG preferences, where the activities built
		// later read the current user.
		Shop.login("13800000018", "123456");
	}

	@After
	public void tearDown() {
		// Stops the server after each test; Shop.stop also sets the chat poller to background
		// first.
		Shop.stop(server);
	}

	/**
	 * Starts the billing login, types the connection code and clicks login, but does not wait: the
	 * reply comes back asynchronously, so each caller waits for its own outcome.
	 */
	private static Billing_LoginActivity billingLogin(Intent intent, String conn) {
		Billing_LoginActivity login = Robolectric.buildActivity(Billing_LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.billing_login_et_conn)).setText(conn);
		login.findViewById(R.id.billing_login_btn_login).performClick();
		return login;
	}

	/**
	 * Logs in with the valid code C001 and waits until the activity finishes; a good code closes
	 * it, while a bad code leaves it open (see the first test).
	 */
	private static void billingLogin() {
		Billing_LoginActivity login = billingLogin(null, "C001");
		Shop.until(login::isFinishing);
	}

	/**
	 * The list has header and footer views, so its adapter is a HeaderViewListAdapter; this
	 * unwraps it and returns the BaseListAdapter's list field itself, which some tests keep and
	 * then poll for its size.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return ((BaseListAdapter<T>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).list;
	}

	/**
	 * Adds one bill to the server for connection C001, written by staff Gh 1001, opened at 10:00
	 * on the given day, with a single line from item(). The open-bill tests pass end false, and
	 * the performance tests pass true.
	 */
	private Bill bill(String sn, String store, LocalDate day, int resId, int qty, boolean end) {
		Bill b = new Bill();
		b.Sn = sn;
		b.Conn = "C001";
		b.StoreSn = store;
		b.KdName = "王店长";
		b.Gh = "1001";
		b.Kdsj = day + " 10:00";
		b.End = end;
		// The server's bill list is changed only under its monitor. Callers that already hold the
		// lock, such as the store loop, re-enter it without trouble because Java monitors are
		// reentrant.
		synchronized (server) {
			b.Details.add(item(sn, resId, qty));
			server.bills.add(b);
		}
		return b;
	}

	/**
	 * Builds a bill line from the first ERP's resource list, where resId is 1-based: resId 2 reads
	 * Resources.get(1). The line copies that resource's id, types, name and price, and takes qty
	 * as a BigDecimal.
	 */
	private BillItem item(String sn, int resId, int qty) {
		Res r = server.erps.get(0).Resources.get(resId - 1);
		BillItem it = new BillItem();
		it.SellResId = r.Id;
		it.SellTp = r.SellTp;
		it.Tp = r.Tp;
		it.SellResName = r.Name;
		it.Price = r.Price;
		it.SellBillSn = sn;
		it.Qty = BigDecimal.valueOf(qty);
		return it;
	}

	@Test
	public void billingLoginFromPerformanceSavesUserAndLoads() {
		ActivityController<Single_employeesActivity> perf = Robolectric.buildActivity(Single_employeesActivity.class).setup();
		// With no billing user saved, the performance screen opens the billing login at once.
		Intent next = shadowOf(perf.get()).getNextStartedActivity();
		assertEquals(Billing_LoginActivity.class.getName(), next.getComponent().getClassName());

		Billing_LoginActivity bad = billingLogin(next, "X999");
		// A code the server does not know only shows a toast; the login screen stays open.
		Shop.until(() -> "连接码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bad.isFinishing());

		Billing_LoginActivity login = billingLogin(next, "C001");
		Shop.until(login::isFinishing);
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString("billinguser", null);
		// The saved billinguser JSON must hold the staff number and the store of connection C001.
		assertTrue(saved, saved.contains("\"Gh\":\"1001\"") && saved.contains("\"Storesn\":\"S01\""));

		// Acts out the return from the login screen, so the activity runs its restart and resume
		// again and now finds the saved billing user.
		perf.pause().stop().restart().start().resume();
		ExpandableListView groups = (ExpandableListView) perf.get().findViewById(R.id.bosslistView);
		Shop.until(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals("一号店", groups.getExpandableListAdapter().getGroup(0));
		assertFalse(perf.get().isFinishing());
	}

	@Test
	public void performanceClosesWithoutBillingLogin() {
		ActivityController<Single_employeesActivity> perf = Robolectric.buildActivity(Single_employeesActivity.class).setup();
		// The same return with no billing login closes the screen.
		perf.pause().stop().restart().start().resume();
		assertTrue(perf.get().isFinishing());
	}

	@Test
	public void saleEntryLinkAsksForTheBillingLoginThenOffersTheBillingScreens() {
		// The link extra from = STRING_OA_BILLING marks the billing entry point of the shop-choose
		// screen.
		Intent link = new Intent().putExtra("from", CharConst.STRING_OA_BILLING);
		ActivityController<BossShopChooseActivity> without = Robolectric.buildActivity(BossShopChooseActivity.class, link).setup();
		assertEquals(Billing_LoginActivity.class.getName(), shadowOf(without.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, without.get().findViewById(R.id.bossshopchoose_billing_ll).getVisibility());
		// Coming back without a billing login closes this first instance.
		without.pause().stop().restart().start().resume();
		assertTrue(without.get().isFinishing());

		ActivityController<BossShopChooseActivity> choose = Robolectric.buildActivity(BossShopChooseActivity.class, link).setup();
		// Throws away the second instance's login intent; the login happens in a separate
		// activity, and the restart below lets the screen find it.
		shadowOf(choose.get()).getNextStartedActivity();
		billingLogin();
		choose.pause().stop().restart().start().resume();
		assertFalse(choose.get().isFinishing());
		choose.get().findViewById(R.id.bossshopchoose_billing).performClick();
		assertEquals(Billing_BillingActivity.class.getName(), shadowOf(choose.get()).getNextStartedActivity().getComponent().getClassName());
		choose.get().findViewById(R.id.bossshopchoose_billlist).performClick();
		assertEquals(Billing_BillListActivity.class.getName(), shadowOf(choose.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openSaleBillForCustomer() {
		billingLogin();
		Billing_BillingActivity a = Robolectric.buildActivity(Billing_BillingActivity.class).setup().get();
		// Opening a bill starts with a prompt for the customer number; confirming it empty shows a
		// toast and keeps the prompt open.
		Dialog prompt = ShadowDialog.getLatestDialog();
		EditText customer = (EditText) prompt.findViewById(R.id.prompt_et_kehucode);
		prompt.findViewById(R.id.confirm).performClick();
		assertEquals("请输入顾客号", ShadowToast.getTextOfLatestToast());
		assertTrue(prompt.isShowing());

		customer.setText("12");
		prompt.findViewById(R.id.confirm).performClick();
		TextView sn = (TextView) a.findViewById(R.id.billing_tv_shuiddanhao);
		// The server opens a bill whose sn begins with the billing store S01; the test waits until
		// that sn appears on screen.
		Shop.until(() -> sn.getText().toString().startsWith("S01"));
		Bill opened;
		synchronized (server) {
			// The newest bill in the server's list is the one just opened, so it is checked
			// against the screen.
			opened = server.bills.get(server.bills.size() - 1);
		}
		assertEquals(opened.Sn, sn.getText().toString());
		assertEquals("12", opened.Customer);
		assertEquals("1001", opened.Gh);
		assertEquals(opened.Kdsj, ((TextView) a.findViewById(R.id.billing_tv_kaidanriqi)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.title)).getText().toString().startsWith("12号客户"));

		a.findViewById(R.id.action).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Billing_ChoiceItemActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(opened.Sn, pick.getStringExtra("shuiddanhao"));
		synchronized (server) {
			// Adds a line on the server while the item picker is open. The canceled result that
			// follows must still reload the bill, which shows up as exactly one row.
			opened.Details.add(item(opened.Sn, 2, 3));
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
		Shop.until(() -> rows(a, R.id.list_listview).size() == 1);
	}

	@Test
	public void openBillsPagedAndDetail() {
		billingLogin();
		// Adds 21 open S01 bills, S01OPEN001 to S01OPEN021 (%03d pads i = 21 to "021"), plus one
		// open bill of store S02.
		for (int i = 1; i <= 21; i++)
			bill(String.format("S01OPEN%03d", i), "S01", LocalDate.now(), 1, i, false);
		bill("S02OPEN", "S02", LocalDate.now(), 1, 1, false);
		Billing_BillListActivity list = Robolectric.buildActivity(Billing_BillListActivity.class).setup().get();
		View loading = list.findViewById(R.id.xlistview_footer_progressbar);
		// The first page holds 20 rows. Waiting for the footer's progress bar to hide makes sure
		// that load is finished before the next page is asked for.
		Shop.until(() -> rows(list, R.id.list_listview).size() == 20 && loading.getVisibility() == View.GONE);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Shop.until(() -> rows(list, R.id.list_listview).size() == 21 && loading.getVisibility() == View.GONE);
		Set<String> sns = new HashSet<>();
		for (Object b : rows(list, R.id.list_listview))
			sns.add(((BillingOutSellBill) b).getSn());
		assertEquals(21, sns.size());
		// The 21 distinct sns show that the pages do not overlap and that the S02 bill and
		// S0120240101001 are left out of this list.
		assertFalse(sns.contains("S0120240101001") || sns.contains("S02OPEN"));

		ListView lv = (ListView) list.findViewById(R.id.list_listview);
		// Position 0 is the list header, so position 1 is the first data row, which is S01OPEN021.
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("S01OPEN021", open.getStringExtra("sn"));
		Billing_BillDetailActivity detail = Robolectric.buildActivity(Billing_BillDetailActivity.class, open).setup().get();
		// The detail screen loads the bill's single line by the sn passed in the intent.
		Shop.until(() -> rows(detail, R.id.list_listview).size() == 1);
		assertEquals("S01OPEN021", ((TextView) detail.findViewById(R.id.billing_tv_shuiddanhao)).getText().toString());
	}

	@Test
	public void addItemsFromKeptResourcesPaged() {
		billingLogin();
		Bill b = bill("S01NEW", "S01", LocalDate.now(), 1, 1, false);
		synchronized (server) {
			// Adds 23 resources with ids 100 to 122 and sell type "0" to the first ERP.
			for (int i = 0; i < 23; i++) {
				Res r = new Res();
				r.Id = 100 + i;
				r.SellTp = "0";
				r.Tp = "护理";
				r.Name = "项目" + i;
				r.Price = BigDecimal.TEN;
				server.erps.get(0).Resources.add(r);
			}
		}
		Intent intent = new Intent().putExtra("shuiddanhao", "S01NEW");
		Billing_ChoiceItemActivity a = Robolectric.buildActivity(Billing_ChoiceItemActivity.class, intent).setup().get();
		List<BillingOutSellRes> rows = rows(a, R.id.list_listview);
		// Nothing loads until the menu dialog is confirmed; after that the first page holds 10
		// rows.
		assertEquals(0, rows.size());
		a.findViewById(R.id.menu_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Shop.until(() -> rows.size() == 10);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		a.findViewById(R.id.xlistview_footer_content).performClick();
		Set<Integer> ids = new HashSet<>();
		for (BillingOutSellRes r : rows)
			ids.add(r.getId());
		// After two footer clicks the list holds 25 rows, and the 25 distinct ids show that the
		// pages do not repeat any row.
		assertEquals(25, rows.size());
		assertEquals(25, ids.size());

		// Switching to cards reloads the same list object with the single card resource.
		a.findViewById(R.id.item_cards).performClick();
		Shop.until(() -> rows.size() == 1);
		assertEquals("护理十次卡", rows.get(0).getName());

		ListView lv = (ListView) a.findViewById(R.id.list_listview);
		// Position 1 skips the header. An empty quantity is rejected with a toast; 2 is then sent
		// to the server.
		lv.performItemClick(null, 1, 0);
		Dialog qty = ShadowDialog.getLatestDialog();
		qty.findViewById(R.id.confirm).performClick();
		assertEquals("数量不能为零或者为空。", ShadowToast.getTextOfLatestToast());
		((EditText) qty.findViewById(R.id.billing_choice_entrycount)).setText("2");
		qty.findViewById(R.id.confirm).performClick();
		Shop.until(() -> "添加成功。".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			assertEquals(2, b.Details.size());
			assertEquals("护理十次卡", b.Details.get(1).SellResName);
			// Uses compareTo, because BigDecimal.equals also compares scale, so 2 and 2.00 would
			// count as different.
			assertEquals(0, b.Details.get(1).Qty.compareTo(BigDecimal.valueOf(2)));
		}
	}

	@Test
	public void failedResourceRefreshStillClosesItsProgress() {
		billingLogin();
		Billing_ChoiceItemActivity a = Robolectric.buildActivity(Billing_ChoiceItemActivity.class,
				new Intent().putExtra("shuiddanhao", "S0120240101001")).setup().get();
		// Nothing listens on port 1 of the local host, so the refresh started by the menu dialog
		// fails.
		System.setProperty("mtyg.server", "http://127.0.0.1:1/");
		a.findViewById(R.id.menu_img).performClick();
		// Counts how often the activity's progress dialog has been shown so far. The wait then
		// needs it shown once more and hidden again, which proves that a failed request still
		// closes it.
		int shown = Collections.frequency(ShadowDialog.getShownDialogs(), a.dialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Shop.until(() -> Collections.frequency(ShadowDialog.getShownDialogs(), a.dialog) > shown && !a.dialog.isShowing());
	}

	@Test
	public void performanceByDatesAndDetail() {
		billingLogin();
		// Three finished bills: P1 today for S01 with resource 1 × 1, P2 twenty days ago for S02
		// with resource 2 × 1, and P3 sixty days ago for S01 with resource 3 × 2.
		bill("P1", "S01", LocalDate.now(), 1, 1, true);
		bill("P2", "S02", LocalDate.now().minusDays(20), 2, 1, true);
		bill("P3", "S01", LocalDate.now().minusDays(60), 3, 2, true);
		Single_employeesActivity a = Robolectric.buildActivity(Single_employeesActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.bosslistView);
		ExpandableListAdapter groups = lv.getExpandableListAdapter();
		Shop.until(() -> groups.getGroupCount() == 1);
		assertEquals("我的业绩", ((TextView) a.findViewById(R.id.title)).getText().toString());

		a.findViewById(R.id.near_day).performClick();
		// After each range button, the test waits for the group count and the value of child 5
		// that the new range should give.
		Shop.until(() -> groups.getGroupCount() == 1 && "98.00".equals(value(groups, 0, 5)));
		a.findViewById(R.id.near_wreak).performClick();
		Shop.until(() -> groups.getGroupCount() == 2);
		assertEquals("二号店", groups.getGroup(1));
		assertEquals("68.00", value(groups, 1, 5));
		a.findViewById(R.id.near_month).performClick();
		Shop.until(() -> groups.getGroupCount() == 2 && "158.00".equals(value(groups, 0, 5)));
		assertEquals("2", value(groups, 0, 0));

		// Turns group 1, child 5 into a packed position and then into a flat list position,
		// because performItemClick takes flat positions.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 5)), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		SingleEmplyeeDetalisV2Activity d = Robolectric.buildActivity(SingleEmplyeeDetalisV2Activity.class, open).setup().get();
		assertEquals("二号店", ((TextView) d.findViewById(R.id.store_name)).getText().toString());
		assertEquals("合计", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("68.00", ((TextView) d.findViewById(R.id.total_cost)).getText().toString());
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 5)), 0);
		assertEquals("一号店", shadowOf(a).getNextStartedActivity().getStringExtra("storeName"));
	}

	/**
	 * Each child of a group is a List4Phone; this returns its value text for the given group and
	 * child.
	 */
	private static String value(ExpandableListAdapter groups, int group, int child) {
		return ((List4Phone) groups.getChild(group, child)).getValue();
	}

	@Test
	public void performanceFlatListPages() {
		billingLogin();
		synchronized (server) {
			// Adds 20 stores, S10 to S29 (named 10号店 to 29号店), each with one finished bill today
			// for resource 2.
			for (int i = 10; i < 30; i++) {
				ShopServer.Store st = new ShopServer.Store();
				st.StoreSn = "S" + i;
				st.StoreName = i + "号店";
				server.erps.get(0).Stores.add(st);
				bill("P" + i, st.StoreSn, LocalDate.now(), 2, 1, true);
			}
		}
		Single_employeesV2Activity a = Robolectric.buildActivity(Single_employeesV2Activity.class).setup().get();
		List<OutSellPrefDetail> rows = rows(a, R.id.bosslistView);
		Shop.until(() -> rows.size() == 20);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		// The flat list pages 20 rows at a time, so the 21st row comes from the second page and is
		// the last store added.
		Shop.until(() -> rows.size() == 21);
		assertEquals("29号店", rows.get(20).getStoreName());
		// The footer hides once the last page has loaded.
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());

		((ListView) a.findViewById(R.id.bosslistView)).performItemClick(null, 2, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleEmplyeeDetalisActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("S10", open.getStringExtra("storeSn"));
		// Position 2 (the header is at 0) opens the detail screen for store S10 with sellPrefId 3.
		assertEquals(3, open.getIntExtra("sellPrefId", 0));
	}
}
