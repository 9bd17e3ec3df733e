package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alvinor.mtyg.bean.BillingOutSellRes;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.db.SQLiteDataController;
import com.alvinor.mtyg.talk.bean.Fayan;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.MathTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {

	@Test
	public void mathToolComparesExactlyAndKeepsAmountsPlain() {
		assertEquals(1, MathTool.compare(new BigDecimal("100"), new BigDecimal("0.01")));
		assertEquals(-1, MathTool.compare(new BigDecimal("0.01"), new BigDecimal("100")));
		assertEquals(0, MathTool.compare(new BigDecimal("2.5"), new BigDecimal("2.50")));
		assertEquals(0, MathTool.compare(MathTool.sub(MathTool.add(new BigDecimal("59.90"), new BigDecimal("8")), new BigDecimal("5.00")),
				new BigDecimal("62.9")));
		assertEquals("1234567.90", MathTool.bigDecimalToString(new BigDecimal("1234567.895"), 2));
		assertEquals("1000.00", MathTool.bigDecimalToString(new BigDecimal("1E+3"), 2));
		assertEquals("0.01", MathTool.bigDecimalToString(new BigDecimal("0.005"), 2));
	}

	@Test
	public void gsonUtilsGivesNullForNullOrBadText() {
		assertNull(GSONUtils.fromJson(null, MsgUserInfo.class));
		assertNull(GSONUtils.fromJson("<html>502</html>", MsgUserInfo.class));
		TypeToken<Message<List<Fayan>>> token = new TypeToken<Message<List<Fayan>>>() {
		};
		assertNull(GSONUtils.fromJson("{\"State\":1,\"Body\":[", token));
		assertNull(GSONUtils.fromJson("{\"State\":1,\"Body\":{\"x\"}}", token, "yyyy-MM-dd"));
		assertEquals(7L, GSONUtils.fromJson("{\"State\":1,\"Body\":[{\"FayanIndex\":7}]}", token).Body.get(0).getFayanIndex());
	}

	@Test
	public void sellResPagesByOffsetAndCount() throws Exception {
		Field helper = DbHelper.class.getDeclaredField("myHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Context c = RuntimeEnvironment.getApplication();
		String table = "bill_sellres_goods_table";
		List<BillingOutSellRes> list = new ArrayList<BillingOutSellRes>();
		for (int i = 1; i <= 25; i++) {
			BillingOutSellRes r = new BillingOutSellRes();
			r.setId(i);
			r.setName(i % 5 == 0 ? "洗发水" + i : "商品" + i);
			r.setPrice(new BigDecimal("9.90"));
			list.add(r);
		}
		SQLiteDataController.addBillSellResListData(c, list, table);
		assertEquals(25, SQLiteDataController.queryAllSellResDataSize(c, table));
		List<BillingOutSellRes> page2 = SQLiteDataController.queryAllSellResData(c, "1", "10,10", "", table);
		assertEquals(10, page2.size());
		assertEquals(Integer.valueOf(11), page2.get(0).getId());
		assertEquals(Integer.valueOf(20), page2.get(9).getId());
		assertEquals(5, SQLiteDataController.queryAllSellResData(c, "1", "20,10", "", table).size());
		List<BillingOutSellRes> found = SQLiteDataController.queryAllSellResData(c, "1", "0,10", "洗发", table);
		assertEquals(5, found.size());
		assertEquals(0, new BigDecimal("9.9").compareTo(found.get(0).getPrice()));
		SQLiteDataController.delBillSellResListData(c);
		assertEquals(0, SQLiteDataController.queryAllSellResDataSize(c, table));
	}
}
