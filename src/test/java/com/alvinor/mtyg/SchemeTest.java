package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alvinor.mtyg.activity.*;
import com.alvinor.mtyg.bankunitpay.AddCardsActivity;
import com.alvinor.mtyg.bankunitpay.BankUnitActivity;
import com.alvinor.mtyg.map.activity.GaodeMapForSchemeActivity;
import com.alvinor.mtyg.mystore.activity.*;
import com.alvinor.mtyg.news.activity.NewsMainActivity;
import com.alvinor.mtyg.sweep.CaptureActivity;
import com.alvinor.mtyg.tabhost.TabActivity;
import com.alvinor.mtyg.talk.activity.*;
import com.alvinor.mtyg.talk.tabhost.TalkTabActivity;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Deep links: each matan:// route opens its screen with the extras the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {

	private ShopServer server;
	/**
	 * The SchemeActivity built by the latest open; afterReply reads later started intents from it.
	 */
	private SchemeActivity last;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
		Shop.login("13800000018", "123456");
	}

	@After
	public void tearDown() {
		Shop.stop(server);
	}

	/** Fires a VIEW intent for matan://host/link as the system delivers it; returns the intent SchemeActivity then started. */
	private Intent open(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("matan://mm.shop.example/" + link));
		// Resolves the link through the package manager, so the manifest's intent filter must
		// accept it. If no activity matches, handler is null and the test fails here.
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
		// Only create is run, not setup, so the router must choose and finish during onCreate.
		last = Robolectric.buildActivity(SchemeActivity.class, view).create().get();
		assertTrue(last.isFinishing());
		// Returns null when the route started nothing.
		return shadowOf(last).getNextStartedActivity();
	}

	/** Opens the link, checks the target and the given extras (key, value pairs; the value's type counts), then opens the target. */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void route(String link, Class<? extends Activity> target, Object... extras) {
		Intent next = open(link);
		assertEquals(link, target.getName(), next.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			// Bundle.get returns the stored object, so "1" and 1 differ: a String extra must be
			// given as a String and an int extra as an Integer.
			assertEquals(link + " " + extras[i], extras[i + 1], next.getExtras().get((String) extras[i]));
		}
		// Building the target through setup shows that it starts with these extras without
		// throwing.
		Robolectric.buildActivity(target, next).setup();
	}

	@Test
	public void goods() {
		// Each query parameter is copied into an extra whose key may differ in case, such as
		// classid into ClassId.
		route("goods/list?classid=3&saletype=1&ordercriteria=2&keyword=tea&brandid=7&secondtype=5&title=T", GoodsListForSchemeActivity.class,
				"ClassId", "3", "SaleType", "1", "orderCriteria", "2", "Keyword", "tea", "brandid", "7", "secondtype", "5", "title", "T");
		// The two goods detail routes differ in type: the shop goods id stays a String, while the
		// local-service goods id becomes an int.
		route("goods/detail?GoodsId=1", GoodsDetailsForSchemeActivity.class, "goodsId", "1");
		route("goods/madiandetail?GoodsId=5", MyStoreLocalGoodsDetailsActivity.class, "goodsId", 5);
	}

	@Test
	public void goodsListLinkListsItsGoodsUnderItsTitle() {
		synchronized (server) {
			// Adds a goods whose name contains the keyword but whose SaleType is 1, while the link
			// asks for sale type 4. The list shows a single name, so this goods must be left out.
			ShopServer.Goods g = new ShopServer.Goods();
			g.Id = 7;
			g.name = "坚果 散装";
			g.SaleType = 1;
			g.price = g.priceOrg = BigDecimal.ONE;
			server.goods.add(g);
		}
		// Keyword and title are percent-encoded as in a real link, and the title shows decoded on
		// the list screen.
		Intent next = open("goods/list?saletype=4&keyword=" + Uri.encode("坚果") + "&title=" + Uri.encode("坚果抢购"));
		GoodsListForSchemeActivity list = Robolectric.buildActivity(GoodsListForSchemeActivity.class, next).setup().get();
		assertEquals(Collections.singletonList("坚果礼盒"), StartTabsHomeScreensTest.goodsNames(list));
		assertEquals("坚果抢购", ((TextView) list.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void share() {
		route("share/any", ShareActivity.class);
	}

	@Test
	public void localService() {
		route("localservice/goodslist?goodsType=1&searchValue=tea&TitleValue=T&goodsClass=2", MyStoreLocalGoodsListForSchemeActivity.class,
				"goodsType", "1", "searchValue", "tea", "TitleValue", "T", "goodsClass", "2");
		route("localservice/storelist?shopClass=1&TitleValue=T", MyStoreLocalStoreListForSchemeActivity.class, "shopClass", "1", "TitleValue", "T");
		route("localservice/storedetail?shopid=1", MyStoreLocalStoreDetailActivity.class, "storeId", 1);
	}

	@Test
	public void page() {
		route("page/login", LoginActivity.class);
		route("page/madian", MyStoreHomeActivity.class);
		// homepage opens the tabs with no index checked. minepage and usercenter both select index
		// 3, and shopcarpage and shoppingcar select index 2.
		route("page/homepage", TabActivity.class);
		route("page/minepage", TabActivity.class, "index", 3);
		route("page/shopcarpage", TabActivity.class, "index", 2);
		route("page/shoppingcar", TabActivity.class, "index", 2);
		route("page/usercenter", TabActivity.class, "index", 3);
		// pageUrl is percent-decoded into the url extra, and html_type arrives as an int.
		route("page/html?title=T&html_type=2&pageUrl=http%3A%2F%2Fm.shop.example%2Fa", HtmlActivity.class,
				"title", "T", "html_type", 2, "url", "http://m.shop.example/a");
		route("page/signin", SignIn_MainActivity.class);
		// orderid becomes an int orderId, while ordertype stays a String.
		route("page/settlement?ordertype=1&orderid=12", SettlementActivity.class, "ordertype", "1", "orderId", 12);
		route("page/receiveaddress?tag_inner=x", AddressListActivity.class, "tag_inner", "x");
		route("page/addusername", UpdateUserInfoActivity.class);
		route("page/addpaypassword", UpdatePayPasswordActivity.class);
		// The category route picks its screen by the version parameter: version=1 opens the older
		// list, and no version opens the v3 list.
		route("page/category?version=1", ClassifyListActivity.class);
		route("page/category", ClassifyList_v3Activity.class);
		route("page/locationservice", MyStoreLocalHomeActivity.class);
		route("page/matannews", NewsMainActivity.class);
		route("page/matanscan", CaptureActivity.class);
		route("page/matanusermsg", NewsListActivity.class);
		route("page/questionlist?productid=1", GoodsQuestion_QuestionListActivity.class, "goodsId", 1);
		route("page/questiondetail?productid=1&id=4", GoodsQuestion_AnswerListActivity.class, "goodsId", 1, "questionId", 4);
		route("page/smsinvitation?strsendmsg=hi", SmserListActivity.class, "strsendmsg", "hi");
		route("page/matanvideomain", VideoActivity.class);
		route("page/matanvideolist?title=T&cityid=3", VideoLevelActivity.class, "title", "T", "CityId", 3);
		// The detail route puts v_id into the CityId extra, the same key the list route fills from
		// cityid.
		route("page/matanvideodetail?title=T&v_id=9", VideoDetailActivity.class, "title", "T", "CityId", 9);
		route("page/matanfees", TelephoneRechargingActivity.class);
	}

	@Test
	public void chat() {
		route("maliao/contectlist", TalkTabActivity.class);
		route("maliao/friendinfo?frienduserid=19", TalkStartTalkingActivity.class, "userid", 19);
		route("maliao/chartprocess?chatprocessid=5", TalkContactMessageActivity.class, "processId", "5");
		route("maliao/roominfo?processId=5", TalkChatRoomDetailActivity.class, "processId", "5");
		route("maliao/telephonefriends", TalkSmserListActivity.class);
		route("maliao/postmoments", TalkAddFriendsActivity.class);
		route("maliao/maliaoscan", CaptureActivity.class);
		route("maliao/maliaocircleoffriends", TalkFriendsRingListActivity.class);

		// createprivatechat starts the chat room only after the server answers. Its processId is
		// then used to join that same room.
		Intent room = afterReply("maliao/createprivatechat?frienduserid=19");
		assertEquals(TalkContactMessageActivity.class.getName(), room.getComponent().getClassName());
		String id = room.getStringExtra("processId");
		Intent join = afterReply("maliao/joinchatprocess?chatprocessid=" + id);
		assertEquals(TalkContactMessageActivity.class.getName(), join.getComponent().getClassName());
		assertEquals(id, join.getStringExtra("processId"));
		// Joining an id the server refuses ends on the message list rather than a room.
		Intent refused = afterReply("maliao/joinchatprocess?chatprocessid=999999");
		assertEquals(TalkContactMessageListActivity.class.getName(), refused.getComponent().getClassName());
	}

	/** A chat route starts nothing at once, then exactly one screen once the server has answered. */
	private Intent afterReply(String link) {
		// The router must start nothing during create. The wait then takes exactly one started
		// intent and fails if a second follows.
		assertNull(open(link));
		Shop.until(() -> shadowOf(last).peekNextStartedActivity() != null);
		Intent next = shadowOf(last).getNextStartedActivity();
		assertNull(shadowOf(last).getNextStartedActivity());
		return next;
	}

	@Test
	public void order() {
		// The ordertype query parameter arrives as the String extra order_status.
		route("order/list?ordertype=2", MyOrderActivity.class, "order_status", "2");
	}

	@Test
	public void userCentre() {
		route("usercenter/modifyloginpassword", UpdatePasswordActivity.class);
		// Both password routes open one screen; the pay-password route adds an int type of 1.
		route("usercenter/modifypaypassword", UpdatePasswordActivity.class, "type", 1);
		route("usercenter/receiveaddress", AddressListActivity.class, "inFlag", "MineActivity");
		route("usercenter/about", AboutActivity.class);
		// The same screen serves both lost-password routes: pwdType 2 for the pay password and 1
		// for the login password.
		route("usercenter/lostpaypassword", Common_PassPort_FirstActivity.class, "pwdType", 2);
		route("usercenter/lostloginpassword", Common_PassPort_FirstActivity.class, "pwdType", 1);
		route("usercenter/userloginactive", DeviceAuthorityActivity.class);
		route("usercenter/mywalletlogs", Wallet_WalletSeeLogActivity.class);
		route("usercenter/shoppingabout", UserCenter_ShopActivity.class);
		route("usercenter/mywalletabout", UserCenter_MoneyBagActivity.class);
		route("usercenter/registerabout", UserCenter_AuthentActivity.class);
		route("usercenter/modifyandboundabout", UserCenter_ModifyActivity.class);
		route("usercenter/oaabout", UserCenter_StaffActivity.class);
		route("usercenter/choosestores", MyShopSearchActivity.class);
		route("usercenter/choosemembercard?conncode=C001", MyShopChooseCardActivity.class, "conncode", "C001");
		route("usercenter/membercardlist", RecordsConsumptionActivity.class);
		route("usercenter/membercarddetail?conncode=C001&cardsn=88", RecordCardDetailsActivity.class, "conncode", "C001", "cardNo", "88");
		route("usercenter/cardcostdetail?conncode=C001&cardsn=88", RecordCardItemDetailActivity.class, "conncode", "C001", "cardNo", "88");
		route("usercenter/membercardbilllist?status=1", UnionPayMainActivity.class, "status", "1");
		route("usercenter/membercardbilldetail?coon=C001&sellbillsn=S1", UnionPayForDetailActivity.class, "ConnCode", "C001", "SellBillSn", "S1");
	}

	@Test
	public void logoutLeavesTheUserLoggedOut() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MTYG", Context.MODE_PRIVATE);
		// Sets is_billinglogin to true first, so the route has something to clear.
		prefs.edit().putBoolean("is_billinglogin", true).commit();
		route("usercenter/logout", TabActivity.class);
		// getBoolean defaults to true here, so a missing key fails just as a true one would; both
		// flags must be stored as false.
		assertFalse(prefs.getBoolean("is_login", true));
		assertFalse(prefs.getBoolean("is_billinglogin", true));
	}

	@Test
	public void unionPay() {
		// orderamt is passed on unchanged as the String "9.50", not parsed into a number.
		route("unionpay/pay?orderid=P1&orderamt=9.50", BankUnitActivity.class, "extOrderNo", "P1", "orderAmt", "9.50");
		route("unionpay/addcards", AddCardsActivity.class, "inFlag", "MineActivity");
	}

	@Test
	public void erp() {
		// Both routes open the same screen, told apart by the int from extra: 2 for billing and 1
		// for the store list.
		route("erp/billing", BossShopChooseActivity.class, "from", 2);
		route("erp/storelist", BossShopChooseActivity.class, "from", 1);
		route("erp/storeformlist", BossShopDayActivity.class);
		route("erp/workerclient", Single_employeesActivity.class);
	}

	@Test
	public void pay() {
		route("wexinabout/pay?outtradeno=W1&bodys=B&totalfee=3", WxPayActivity.class, "outtradeno", "W1", "bodys", "B", "totalfee", "3");
		route("alipay/pay?out_orderid=A1&subject=S&body=B&price=3", AlipayActivity.class, "out_orderid", "A1", "subject", "S", "body", "B", "price", "3");
	}

	@Test
	public void other() {
		route("other/getshopcoordinate?shptype=2", CommonStoreListForSchemeActivity.class, "shptype", "2");
		route("other/share?content=C&imageurl=I&url=U&title=T", ShareForSchemeActivity.class, "content", "C", "imageurl", "I", "url", "U", "title", "T");
	}

	@Test
	public void phoneCall() {
		// The call route starts a dialer intent rather than an app screen, so it is checked
		// through open instead of route.
		Intent call = open("other/telephonecall");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void oa() {
		route("oa/staffpunchin", CheckWork_PunchClockActivity.class);
		route("oa/attendanceconfirmation", AttendanceActivity.class);
	}

	@Test
	public void money() {
		route("moneypage/rechargemoney", Wallet_RechangeActivity.class);
		route("moneypage/transactionmoney", Wallet_WithdrawalFirstActivity.class);
		route("moneypage/mywallet", Wallet_WalletActivity.class);
		route("moneypage/addnewcard", Wallet_BindBankActivity.class);
		route("moneypage/takeoutmoney?acctype=1", Wallet_WithDrawCashActivity.class, "acctype", "1");
		route("moneypage/bonustransact", Wallet_BonusActivity.class);
		// sourceuserid arrives as the int extra fromuserid.
		route("moneypage/transactionmoneywithscan?sourceuserid=19", Wallet_WithdrawalSecondActivity.class, "fromuserid", 19);
		route("moneypage/shoukuan", CollectMoneyActivity.class);
		route("moneypage/integralexchange", WalletIntegralTransformActivity.class);
	}

	@Test
	public void map() {
		route("mymap/routeplanning?address=A&latitude=32.0&longitude=120.9&pointname=P", GaodeMapForSchemeActivity.class,
				"address", "A", "latitude", "32.0", "longitude", "120.9", "pointname", "P");
	}

	@Test
	public void unknownOrUnhandledRouteStartsNothing() {
		// An unknown first segment and unhandled paths under known segments all leave the router
		// with nothing started.
		assertNull(open("nothing/here"));
		assertNull(open("order/detail?orderid=1"));
		assertNull(open("page/majintehui"));
		assertNull(open("localservice/shoplist"));
	}
}
