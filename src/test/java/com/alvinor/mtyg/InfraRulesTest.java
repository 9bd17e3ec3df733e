/*
 * Writes 25 sell rows through SQLiteDataController into one table, then checks the count, two
 * pages, a name search and deletion against that data.
 */
package com.alvinor.mtyg;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvinor.mtyg.bean.BillingOutSellRes;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.db.SQLiteDataController;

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
	public void sellResPagesByOffsetAndCount() throws Exception {
		// Sets the static myHelper field to null through reflection before any controller call, so
		// a helper kept from an earlier test is not reused here.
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
		// The third argument reads as "offset,count". "10,10" skips ids 1–10 and returns 11–20,
		// and "20,10" leaves only ids 21–25, hence 5.
		List<BillingOutSellRes> page2 = SQLiteDataController.queryAllSellResData(c, "1", "10,10", "", table);
		assertEquals(10, page2.size());
		assertEquals(Integer.valueOf(11), page2.get(0).getId());
		assertEquals(Integer.valueOf(20), page2.get(9).getId());
		assertEquals(5, SQLiteDataController.queryAllSellResData(c, "1", "20,10", "", table).size());
		// Only ids 5, 10, 15, 20 and 25 got a name containing the search word, so the search
		// returns 5 rows.
		List<BillingOutSellRes> found = SQLiteDataController.queryAllSellResData(c, "1", "0,10", "洗发", table);
		assertEquals(5, found.size());
		// compareTo ignores scale, so the stored 9.90 matches 9.9 here, where BigDecimal.equals
		// would not.
		assertEquals(0, new BigDecimal("9.9").compareTo(found.get(0).getPrice()));
		SQLiteDataController.delBillSellResListData(c);
		assertEquals(0, SQLiteDataController.queryAllSellResDataSize(c, table));
	}
}
