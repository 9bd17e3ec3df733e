/*
 * Part of the shop server stand-in (see ShopServer): the ERP calls (staff login, sale bills, sellable
 * resources, sales performance, bound member cards) and attendance (companies, shifts, punches).
 */
package shopserver;

import static shopserver.ShopServer.BOOL;
import static shopserver.ShopServer.LIST;
import static shopserver.ShopServer.OBJ;
import static shopserver.ShopServer.PAGE;
import static shopserver.ShopServer.STR;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer.Bill;
import shopserver.ShopServer.BillItem;
import shopserver.ShopServer.Card;
import shopserver.ShopServer.Company;
import shopserver.ShopServer.Punch;
import shopserver.ShopServer.Refuse;
import shopserver.ShopServer.Res;
import shopserver.ShopServer.Staff;
import shopserver.ShopServer.Store;
import shopserver.ShopServer.User;

final class Erp {
	private static final String[] SELL_TYPES = { "服务", "商品", "卡项", "充值" };

	static void register(ShopServer s) {
		s.on("GetNextKDSnV2", OBJ, p -> {
			ShopServer.Enterprise e = erp(s, p);
			Store st = store(e, p.s("storeSn"));
			String prefix = st.StoreSn + LocalDate.now(s.clock).format(DateTimeFormatter.BASIC_ISO_DATE);
			int n = 1;
			for (Bill b : s.bills)
				if (b.Sn.startsWith(prefix)) n++;
			Bill b = new Bill();
			b.Sn = prefix + String.format("%03d", n);
			b.Conn = e.Conn;
			b.StoreSn = st.StoreSn;
			b.KdName = p.s("kdName", "");
			for (Staff x : e.Staff)
				if (x.Xm.equals(b.KdName)) b.Gh = x.Gh;
			b.Customer = p.s("customerNum", "");
			b.Kdsj = LocalDateTime.now(s.clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			s.bills.add(b);
			return b;
		});
		s.on("GetObjectBySn", OBJ, p -> {
			Bill b = bill(s, erp(s, p), p.s("sn"));
			for (BillItem it : b.Details)
				it.ActPayMoney = money(it.Price.multiply(it.Qty));
			return b;
		});
		s.on("GetUnEndKDWithPage", PAGE, p -> {
			ShopServer.Enterprise e = erp(s, p);
			List<Bill> out = new ArrayList<>();
			for (int i = s.bills.size() - 1; i >= 0; i--) {
				Bill b = s.bills.get(i);
				if (b.Conn.equals(e.Conn) && b.StoreSn.equals(p.s("storeSn")) && !b.End) out.add(b);
			}
			return ShopServer.page(out, p.i("page", 1), p.i("pagecount", 20));
		});
		s.on("SellBillUpdate", STR, p -> {
			ShopServer.Enterprise e = erp(s, p);
			JsonObject o = p.o("saveObj");
			if (o == null) throw new Refuse("请选择项目");
			BillItem it = ShopServer.GSON.fromJson(o, BillItem.class);
			Bill b = bill(s, e, it.SellBillSn);
			if (b.End) throw new Refuse("单据已结束");
			if (it.Qty == null || it.Qty.signum() <= 0) throw new Refuse("请输入数量");
			Res res = null;
			for (Res r : e.Resources)
				if (it.SellResId != null && r.Id == it.SellResId) res = r;
			if (res == null) throw new Refuse("项目不存在");
			if (it.Price == null) it.Price = res.Price;
			for (BillItem x : b.Details)
				if (x.SellResId.equals(it.SellResId) && x.Price.compareTo(it.Price) == 0) {
					x.Qty = x.Qty.add(it.Qty);
					return b.Sn;
				}
			b.Details.add(it);
			return b.Sn;
		});
		s.on("GetSelectList", LIST, p -> {
			ShopServer.Enterprise e = erp(s, p);
			List<Res> out = new ArrayList<>();
			for (Res r : e.Resources)
				if (r.SellTp.equals(String.valueOf(p.i("sellType", -1)))) out.add(r);
			return out;
		});
		s.on("GetSellPref", PAGE, p -> {
			ShopServer.Enterprise e = erp(s, p);
			Staff who = null;
			for (Staff x : e.Staff)
				if (x.Gh.equals(p.s("gh"))) who = x;
			if (who == null) throw new Refuse("工号不存在");
			LocalDate from = date(p.s("beginDate")), to = date(p.s("endDate"));
			List<JsonObject> out = new ArrayList<>();
			for (Store st : e.Stores) {
				int count = 0;
				BigDecimal[] sums = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
				for (Bill b : s.bills) {
					LocalDate day = LocalDate.parse(b.Kdsj.substring(0, 10));
					if (!b.Conn.equals(e.Conn) || !b.StoreSn.equals(st.StoreSn) || !b.Gh.equals(who.Gh) || day.isBefore(from) || day.isAfter(to)) continue;
					count++;
					for (BillItem it : b.Details) {
						int t = Integer.parseInt(it.SellTp);
						sums[t] = sums[t].add(it.Price.multiply(it.Qty));
					}
				}
				if (count == 0 && !st.StoreSn.equals(who.StoreSn)) continue;
				JsonArray list = new JsonArray();
				list.add(obj("Title", "开单数", "Value", String.valueOf(count)));
				BigDecimal total = BigDecimal.ZERO;
				for (int t = 0; t < 4; t++) {
					list.add(obj("Title", SELL_TYPES[t], "Value", money(sums[t]).toPlainString()));
					total = total.add(sums[t]);
				}
				list.add(obj("Title", "合计", "Value", money(total).toPlainString()));
				out.add(obj("StoreName", st.StoreName, "StoreSn", st.StoreSn, "SellPrefId", e.Stores.indexOf(st) + 1, "ListSellPref", list));
			}
			return ShopServer.page(out, p.i("page", 1), p.i("pagecount", 20));
		});
		s.on("GetMyBindCardList", LIST, p -> {
			List<JsonObject> out = new ArrayList<>();
			for (Card c : s.cards)
				if (c.PhoneNum.equals(p.s("phoneNum"))) {
					String amt = money(c.UsableAmt).toPlainString();
					out.add(obj("CardNo", c.CardNo, "EnterpriseName", c.EnterpriseName, "ConnCode", c.ConnCode, "PhoneNum", c.PhoneNum,
							"UsableAmt", money(c.UsableAmt), "UsableAmtStr", amt, "Amt", amt, "Checked", false));
				}
			return out;
		});
		s.on("Login", OBJ, p -> {
			ShopServer.Enterprise e = erp(s, p);
			for (Staff x : e.Staff)
				if (x.Phone != null && x.Phone.equals(p.s("phoneNum"))) return obj("Conn", e.Conn, "Gh", x.Gh, "Storesn", x.StoreSn, "Xm", x.Xm);
			throw new Refuse(p.has("phoneNum") ? "您不是该企业的员工" : "请先登录");
		});
		// attendance
		s.on("GetCompanyList", LIST, p -> {
			List<JsonObject> out = new ArrayList<>();
			for (Company c : s.companies)
				out.add(obj("Id", c.Id, "CompanyName", c.CompanyName));
			return out;
		});
		s.on("JoinCompany", BOOL, p -> {
			User u = s.me(p);
			Company to = null;
			for (Company c : s.companies)
				if (c.Id == p.i("companyId", 0)) to = c;
			if (to == null) throw new Refuse("公司不存在");
			for (Company c : s.companies)
				c.Staff.remove(staff(c, u));
			Staff st = new Staff();
			st.Phone = u.phone;
			st.Name = u.name;
			st.Gh = "";
			to.Staff.add(st);
			return true;
		});
		s.on("UserInfo", OBJ, p -> {
			User u = s.me(p);
			Company c = companyOf(s, u);
			if (c == null) return obj("Name", u.name, "Gh", "", "Classes", new JsonArray(), "Goworks", new JsonArray(), "type", 0);
			Staff st = staff(c, u);
			return obj("Name", st.Name, "Gh", st.Gh, "Classes", c.Classes, "CompanyName", c.CompanyName, "Goworks", c.Goworks, "type", c.type);
		});
		s.on("WorkAtt", BOOL, p -> {
			User u = s.me(p);
			Company c = companyOf(s, u);
			if (c == null) throw new Refuse("您还没有加入公司");
			if (!hasId(c.Classes, p.i("type", 0))) throw new Refuse("请选择班次");
			if (!hasId(c.Goworks, p.i("style", 0))) throw new Refuse("请选择打卡类型");
			JsonArray photo = p.a("Headportraits");
			if (photo.size() == 0) throw new Refuse("请先拍照");
			Punch pu = new Punch();
			pu.Id = s.id();
			pu.userId = u.userId;
			pu.companyId = c.Id;
			pu.type = p.i("type", 0);
			pu.style = p.i("style", 0);
			pu.longitude = p.dbl("longitude");
			pu.latitude = p.dbl("Latitude");
			pu.photo = s.storeImage("punch/" + pu.Id + ".jpg", photo);
			pu.time = s.now();
			s.punches.add(pu);
			return true;
		});
	}

	private static ShopServer.Enterprise erp(ShopServer s, ShopServer.Params p) {
		for (ShopServer.Enterprise e : s.erps)
			if (e.Conn.equals(p.s("conn"))) return e;
		throw new Refuse("连接码无效");
	}

	private static Store store(ShopServer.Enterprise e, String sn) {
		for (Store st : e.Stores)
			if (st.StoreSn.equals(sn)) return st;
		throw new Refuse("门店不存在");
	}

	private static Bill bill(ShopServer s, ShopServer.Enterprise e, String sn) {
		for (Bill b : s.bills)
			if (b.Conn.equals(e.Conn) && b.Sn.equals(sn)) return b;
		throw new Refuse("单据不存在");
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			throw new Refuse("日期格式不正确");
		}
	}

	static Company companyOf(ShopServer s, User u) {
		for (Company c : s.companies)
			if (staff(c, u) != null) return c;
		return null;
	}

	private static Staff staff(Company c, User u) {
		for (Staff st : c.Staff)
			if (st.Phone.equals(u.phone)) return st;
		return null;
	}

	private static boolean hasId(List<JsonObject> list, int id) {
		for (JsonObject o : list)
			if (o.get("Id").getAsInt() == id) return true;
		return false;
	}
}
