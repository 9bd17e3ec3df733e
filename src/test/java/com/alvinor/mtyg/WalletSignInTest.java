/*
 * Robolectric tests drive the wallet, top-up, money-log and daily sign-in screens against a
 * ShopServer that is started before each test and stopped after it. Each test logs in through Shop
 * where needed and seeds server state while holding the server's monitor. It then builds the
 * activity and waits with Shop.until for the screen to show the server's answer. Only then does it
 * assert on views, toasts, started intents and the server's collections.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvinor.mtyg.activity.SignIn_MainActivity;
import com.alvinor.mtyg.activity.Wallet_RechangeActivity;
import com.alvinor.mtyg.activity.Wallet_WalletActivity;
import com.alvinor.mtyg.activity.Wallet_WalletSeeLogActivity;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.bean.WalletLog;
import com.alvinor.mtyg.view.xlist.XListView;

import java.math.BigDecimal;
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
import shopserver.ShopServer.MoneyLog;
import shopserver.ShopServer.SignIn;

@RunWith(RobolectricTestRunner.class)
public class WalletSignInTest {

	/**
	 * Reassigned by setUp before every test and handed to Shop.stop after it.
	 */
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
	 * Fails with ClassCastException when the view is not a TextView, and with NullPointerException
	 * when the activity has no view with that id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits rather than asserting at once, because the toast only appears after the server's
	 * answer has been handled.
	 */
	private static void toast(String text) {
		Shop.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	private static List<WalletLog> rows(Activity a) {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
		// so the BaseListAdapter is taken from behind it; its list field holds the rows loaded so
		// far.
		return ((BaseListAdapter<WalletLog>) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.see_logxlv)).getAdapter()).getWrappedAdapter()).list;
	}

	@Test
	public void walletShowsBalanceAndCardAndTopUpOpensThePayLink() throws Exception {
		Shop.login("13800000018", "123456");
		Wallet_WalletActivity w = Robolectric.buildActivity(Wallet_WalletActivity.class).setup().get();
		// The balance comes from MeGetBankMessage, so the test waits for it before reading the
		// card number and bank name from the same answer.
		Shop.until(() -> text(w, R.id.wallet_tv_money).equals("500.00"));
		assertEquals("1234", text(w, R.id.wallet_tv_digital));
		assertEquals("工商银行", text(w, R.id.wallet_tv_blank));
		Wallet_RechangeActivity r = Robolectric.buildActivity(Wallet_RechangeActivity.class).setup().get();
		r.findViewById(R.id.topup_rl_alipay).performClick();
		assertEquals("请输入充值金额。", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.input_phone)).setText(".");
		// Clears the earlier toast, so the next assertion passes only if the "." input raises the
		// prompt again.
		ShadowToast.reset();
		r.findViewById(R.id.topup_rl_alipay).performClick();
		assertEquals("请输入充值金额。", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.input_phone)).setText("50");
		r.findViewById(R.id.topup_rl_alipay).performClick();
		// A one-slot array, because the lambda below may only capture an effectively final
		// variable yet must hand the intent out.
		Intent[] link = new Intent[1];
		Shop.until(() -> (link[0] = shadowOf(r).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, link[0].getAction());
		// Pay type 5 takes the Alipay branch of Accounts.payLink, which puts the recharge's out id
		// after out_orderid and money(amount) in price, so 50 becomes 50.00.
		assertTrue(link[0].getDataString().startsWith("matan://mm.shop.example/alipay/pay?out_orderid=CZ"));
		assertEquals("50.00", link[0].getData().getQueryParameter("price"));
		// Holding the server's monitor keeps these reads from interleaving with any code that also
		// synchronizes on the server. PayChange only records the recharge, so the balance is still
		// 500.00.
		synchronized (server) {
			assertEquals(1, server.recharges.size());
			assertEquals(new BigDecimal("500.00"), server.users.get("13800000018").balance);
		}
	}

	@Test
	public void moneyLogByAccountAndDirectionIsPaged() throws Exception {
		Shop.login("13800000018", "123456");
		synchronized (server) {
			// This seeds thirteen rows. Rows i 0 to 11 have AccType 4 and row i 12 has AccType 5;
			// rows i 0 to 2 have Type 1 and the rest Type 2.
			for (int i = 0; i < 13; i++) {
				MoneyLog l = new MoneyLog();
				l.Id = ++server.nextId;
				l.userId = 18;
				l.AccType = i == 12 ? 5 : 4;
				l.Type = i < 3 ? 1 : 2;
				l.Amount = new BigDecimal("1.00");
				l.Remark = i < 3 ? "订单支付" : i == 12 ? "购物赠送马金" : "充值";
				l.CreateTime = l.StrTime = "2024-01-01 10:00:00";
				server.logs.add(l);
			}
		}
		Wallet_WalletSeeLogActivity a = Robolectric.buildActivity(Wallet_WalletSeeLogActivity.class).setup().get();
		// MEGetAccoutlogs2 keeps the user's rows of one account type, newest first, and pages
		// them. The twelve AccType 4 rows give a page of 10, and loading more adds the other 2.
		Shop.until(() -> rows(a).size() == 10);
		((XListView) a.findViewById(R.id.see_logxlv)).startLoadMore();
		Shop.until(() -> rows(a).size() == 12);
		a.findViewById(R.id.log_rl_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fontsize_cb_22).performClick();
		// Three is exactly the number of AccType 4 rows with Type 1 (i 0 to 2), and all of them
		// are remarked 订单支付.
		Shop.until(() -> rows(a).size() == 3);
		assertEquals("转出", text(a, R.id.complete));
		assertEquals("订单支付", rows(a).get(0).getRemark());
		a.findViewById(R.id.log_rl_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fontsize_cb_14).performClick();
		Shop.until(() -> rows(a).size() == 10);
		((RadioButton) a.findViewById(R.id.majin)).setChecked(true);
		// Row i 12 is the only AccType 5 row, so the majin tab shows one row.
		Shop.until(() -> rows(a).size() == 1);
		assertEquals("购物赠送马金", rows(a).get(0).getRemark());
	}

	@Test
	public void dailySignInShowsEarningsAndCountsOncePerDay() throws Exception {
		Shop.login("13800000018", "123456");
		synchronized (server) {
			SignIn y = new SignIn();
			y.userId = 18;
			// Dated with server.clock, so the row falls one day before the date the server derives
			// from that clock.
			y.date = java.time.LocalDate.now(server.clock).minusDays(1).toString();
			y.amount = new BigDecimal("0.10");
			server.signIns.add(y);
		}
		SignIn_MainActivity a = Robolectric.buildActivity(SignIn_MainActivity.class).setup().get();
		Shop.until(() -> text(a, R.id.main_tv_yesterdaymoney).equals("0.10"));
		assertEquals("0.00", text(a, R.id.main_tv_todaymoney));
		a.findViewById(R.id.main_btn_signin).performClick();
		toast("签到成功。");
		// Yesterday's row makes MeUserQianDao count a streak of 2. The award is the seed's signIn
		// base plus one step, capped at max, and the test expects 0.15.
		Shop.until(() -> text(a, R.id.main_tv_todaymoney).equals("0.15"));
		// Days counts both sign-ins, and Amt3 sums them: 0.10 + 0.15 = 0.25.
		assertEquals(" 2 ", text(a, R.id.main_tv_signintotal));
		assertEquals("0.25", text(a, R.id.main_tv_currenttotal));
		assertEquals("0.15", text(a, R.id.main_tv_balance));
		SignIn_MainActivity again = Robolectric.buildActivity(SignIn_MainActivity.class).setup().get();
		// The server refuses because a row dated today already exists, so no third row is added.
		again.findViewById(R.id.main_btn_signin).performClick();
		toast("今天已经签到过了");
		synchronized (server) {
			assertEquals(2, server.signIns.size());
		}
	}

	@Test
	public void signInWhenLoggedOutSaysSoAndStops() {
		SignIn_MainActivity a = Robolectric.buildActivity(SignIn_MainActivity.class).setup().get();
		// No login ran, so the screen shows the toast and finishes during setup itself; that is
		// why this check needs no wait.
		assertEquals("请先登录示例商城", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
