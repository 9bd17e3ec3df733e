/*
 * Part of the shop server stand-in (see ShopServer): goods, questions and answers, cart,
 * orders with freight, coupons and payment, delivery entries and addresses.
 */
package shopserver;

import static shopserver.ShopServer.BOOL;
import static shopserver.ShopServer.DEC;
import static shopserver.ShopServer.INT;
import static shopserver.ShopServer.LIST;
import static shopserver.ShopServer.OBJ;
import static shopserver.ShopServer.PAGE;
import static shopserver.ShopServer.STR;
import static shopserver.ShopServer.blank;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shopserver.ShopServer.Address;
import shopserver.ShopServer.Card;
import shopserver.ShopServer.CartLine;
import shopserver.ShopServer.Coupon;
import shopserver.ShopServer.Delivery;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.OrderLine;
import shopserver.ShopServer.Prop;
import shopserver.ShopServer.Question;
import shopserver.ShopServer.Refuse;
import shopserver.ShopServer.User;

final class Mall {
	static final int SERVICE_ORDER = 9;

	/** A goods item, or one of its colour + spec variants. */
	record Sku(Goods g, Prop pr) {
		int stock() { return pr != null ? pr.Stock : g.stockCnt; }
		String option() {
			if (pr == null) return "";
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < pr.Options.size(); i++)
				b.append(i > 0 ? " " : "").append(i < g.GoodsOptionGroups.size() ? g.GoodsOptionGroups.get(i).Name + "：" : "").append(pr.Options.get(i));
			return b.toString();
		}
	}

	static void register(ShopServer s) {
		// goods
		s.on("MEGoodsInfo2", OBJ, p -> goodsInfo(s, goods(s, p.i("id", -1))));
		s.on("GetShopGoodsById", OBJ, p -> goodsInfo(s, goods(s, p.i("goodsId", -1))));
		s.on("MEGoodsLovePage", LIST, p -> {
			Goods self = find(s, p.i("goodsid", -1));
			List<JsonObject> out = new ArrayList<>();
			for (int pass = 0; pass < 2; pass++)
				for (Goods g : s.goods)
					if (g != self && g.shopId == 0 && out.size() < 6 && (self != null && g.category.equals(self.category)) == (pass == 0)) out.add(saleInfo(g));
			return out;
		});
		s.on("MEGoodsList", PAGE, p -> {
			int type = p.i("SaleType", 0), order = p.i("orderCriteria", 0);
			String word = p.s("Keyword", "");
			List<Goods> list = new ArrayList<>();
			for (Goods g : s.goods)
				if (g.shopId == 0 && (type == 0 || g.SaleType == type) && g.name.contains(word)) list.add(g);
			if (order == 1) list.sort(Comparator.comparingInt((Goods g) -> g.sellCnt).reversed());
			if (order == 2) list.sort(Comparator.comparing((Goods g) -> g.price));
			if (order == 3) list.sort(Comparator.comparing((Goods g) -> g.price).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (Goods g : list) out.add(saleInfo(g));
			return ShopServer.page(out, p.i("page", 1), p.i("pagecount", 20));
		});
		s.on("MERoundGoodsList", LIST, p -> {
			List<JsonObject> out = new ArrayList<>();
			for (Goods g : s.goods)
				if (g.shopId != 0) out.add(saleInfo(g));
			return out;
		});
		// questions and answers
		s.on("MEGetAskMessageList", PAGE, p -> {
			List<JsonObject> out = new ArrayList<>();
			for (int i = s.questions.size() - 1; i >= 0; i--) {
				Question q = s.questions.get(i);
				if (q.goodsId == p.i("productid", -1) && q.parentId == 0) out.add(ask(s, q));
			}
			return ShopServer.page(out, p.i("page", 1), p.i("pagecount", 20));
		});
		s.on("MEAddProQuestionMessage", BOOL, p -> addAsk(s, p));
		s.on("MEAddProAskMessage", BOOL, p -> addAsk(s, p));
		s.on("GetQuestionMessage", OBJ, p -> ask(s, question(s, p.i("productid", -1), p.i("id", -1))));
		s.on("GetAskMessage", LIST, p -> {
			Question q = question(s, p.i("productid", -1), p.i("id", -1));
			List<JsonObject> out = new ArrayList<>();
			for (Question a : s.questions)
				if (a.parentId == q.Id) out.add(ask(s, a));
			int page = Math.max(1, p.i("page", 1)), size = p.i("pagecount", 20);
			return out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
		});
		// cart
		s.on("MEGoodsShoppingCart", LIST, p -> {
			User u = s.me(p);
			List<JsonObject> out = new ArrayList<>();
			for (CartLine c : s.carts)
				if (c.userId == u.userId) out.add(item(s, u, c.Id, sku(s, c), c.typ, c.num));
			return out;
		});
		s.on("MEGoodsShoppingCartAdd", BOOL, p -> {
			User u = s.me(p);
			JsonObject it = p.o("gItem");
			if (it == null) throw new Refuse("请选择商品");
			int typ = it.get("Typ").getAsInt(), num = it.get("ItemNum").getAsInt();
			Sku k = sku(s, typ, it.get("ItemId").getAsInt());
			if (num <= 0) throw new Refuse("购买数量不正确");
			CartLine line = null;
			for (CartLine c : s.carts)
				if (c.userId == u.userId && c.goodsId == k.g.Id && c.propId == (k.pr == null ? 0 : k.pr.PropId)) line = c;
			int total = num + (line == null ? 0 : line.num);
			check(s, u, k, total);
			if (line == null) {
				line = new CartLine();
				line.Id = s.id();
				line.userId = u.userId;
				line.goodsId = k.g.Id;
				line.propId = k.pr == null ? 0 : k.pr.PropId;
				line.typ = k.pr == null ? 1 : -1;
				s.carts.add(line);
			}
			line.num = total;
			line.IsDistribution = truthy(it.get("IsDistribution"));
			return true;
		});
		s.on("MEGoodsShoppingCartRemove", BOOL, p -> {
			User u = s.me(p);
			if (!s.carts.removeIf(c -> c.userId == u.userId && c.Id == p.i("shopCardId", -1))) throw new Refuse("购物车中没有该商品");
			return true;
		});
		s.on("MEGoodsInOrderNums", INT, p -> {
			User u = s.me(p);
			JsonObject it = p.o("it");
			if (it == null) throw new Refuse("请选择商品");
			return bought(s, u, sku(s, it.get("Typ").getAsInt(), it.get("ItemId").getAsInt()).g.Id);
		});
		// orders
		s.on("MEOrderCenter", OBJ, p -> {
			User u = s.me(p);
			int type = p.i("orderType", 0);
			Order o = p.has("liItem") ? null : order(s, u, p.i("orderid", 0));
			if (o != null) type = o.orderType;
			if (blank(u.payPassword)) throw new Refuse("请先设置支付密码", "1");
			if (type != SERVICE_ORDER && firstAddress(s, u) == null) throw new Refuse("请先添加收货地址", "2");
			if (blank(u.name)) throw new Refuse("请先填写真实姓名", "3");
			if (o == null) o = create(s, u, type, p.a("liItem"));
			return orderInfo(s, u, o);
		});
		s.on("MEEditOrderItemRemark", BOOL, p -> {
			User u = s.me(p);
			for (Order o : s.orders)
				for (OrderLine l : o.lines)
					if (o.userId == u.userId && l.orderItemId == p.i("orderItemId", -1)) {
						if (o.status != 0) throw new Refuse("订单已支付，不能修改备注");
						l.remark = p.s("remark", "");
						return true;
					}
			throw new Refuse("订单商品不存在");
		});
		s.on("GetPostAmt", DEC, p -> {
			User u = s.me(p);
			Order o = order(s, u, p.i("OrderId", 0));
			Address a = address(s, u, p.i("receiveId", 0));
			if (o.status != 0) throw new Refuse("订单已支付");
			o.addressId = a.Id;
			return freight(s, o, a);
		});
		s.on("MEDeliverInfoShow", LIST, p -> order(s, s.me(p), p.i("orderId", 0)).deliveries);
		s.on("MeGetOrderCoupon", LIST, p -> {
			User u = s.me(p);
			BigDecimal amt = p.d("PayAmt");
			List<JsonObject> out = new ArrayList<>();
			for (Coupon c : s.coupons)
				if (usable(s, u, c) && (amt == null || c.Min.compareTo(amt) <= 0))
					out.add(obj("Id", c.Id, "Title", c.Title, "Amout", money(c.Amout), "Min", money(c.Min), "Checked", false));
			return out;
		});
		s.on("MeOrderPay", STR, p -> pay(s, p));
		// addresses
		s.on("MEOrderAddress", LIST, p -> {
			User u = s.me(p);
			List<Address> out = new ArrayList<>();
			for (Address a : s.addresses)
				if (a.userId == u.userId) out.add(a);
			return out;
		});
		s.on("MEOrderAddressModify", BOOL, p -> {
			User u = s.me(p);
			String name = p.s("accountName"), mobile = p.s("mobile"), area = p.s("area", ""), addr = p.s("address");
			if (blank(name) || blank(mobile) || blank(addr)) throw new Refuse("请填写完整的收货信息");
			if (!area.matches("\\d{6}")) throw new Refuse("请选择所在地区");
			String arear = region(s, area);
			Address a;
			if (p.i("AddrId", 0) != 0) {
				a = address(s, u, p.i("AddrId", 0));
			} else {
				a = new Address();
				a.Id = s.id();
				a.userId = u.userId;
				s.addresses.add(a);
			}
			a.acountName = name.trim();
			a.mobile = mobile.trim();
			a.address = addr.trim();
			a.addressCode = area;
			a.AdminArear = arear;
			return true;
		});
	}

	// ---- goods ----
	static Goods find(ShopServer s, int id) {
		for (Goods g : s.goods)
			if (g.Id == id) return g;
		return null;
	}

	static Goods goods(ShopServer s, int id) {
		Goods g = find(s, id);
		if (g == null) throw new Refuse("商品不存在");
		return g;
	}

	/** Typ 1: ItemId is a goods id; Typ -1: a variant's PropId; Typ 9 (service): either. */
	static Sku sku(ShopServer s, int typ, int itemId) {
		if (typ != 1)
			for (Goods g : s.goods)
				for (Prop pr : g.GoodsPropertys)
					if (pr.PropId == itemId) return new Sku(g, pr);
		if (typ != -1 && find(s, itemId) != null) return new Sku(find(s, itemId), null);
		throw new Refuse("商品不存在");
	}

	static Sku sku(ShopServer s, CartLine c) { return c.propId != 0 ? sku(s, -1, c.propId) : sku(s, 1, c.goodsId); }

	static JsonObject saleInfo(Goods g) {
		return obj("GoodsId", g.Id, "typeInfo", g.typeInfo, "imgMain", g.imgMain, "name", g.name, "price", money(g.price), "priceOrg", money(g.priceOrg),
				"saleRemark", g.saleRemark, "mjAmt", money(g.MjAmt), "sellCnt", g.sellCnt, "stockCnt", g.stockCnt);
	}

	static JsonObject goodsInfo(ShopServer s, Goods g) {
		JsonArray props = new JsonArray();
		for (Prop pr : g.GoodsPropertys) {
			JsonArray opts = new JsonArray();
			for (String v : pr.Options) opts.add(obj("Value", v));
			props.add(obj("PropId", pr.PropId, "Stock", String.valueOf(pr.Stock), "GoodsOptions", opts));
		}
		String share = s.url() + "page/share/goods/" + g.Id;
		return obj("Id", g.Id, "name", g.name, "price", money(g.price), "priceOrg", money(g.priceOrg), "stockCnt", g.stockCnt, "sellCnt", g.sellCnt,
				"DiscussCnt", g.DiscussCnt, "imgShow", g.imgShow, "detailUrl", s.url() + "page/goods/" + g.Id, "shareUrl", share,
				"CustomerUserid", g.CustomerUserid, "IsPayAmt", g.IsPayAmt, "MjAmt", money(g.MjAmt), "PostAmt", money(g.PostAmt), "LimitNums", g.LimitNums,
				"GoodsOptionGroups", g.GoodsOptionGroups, "GoodsPropertys", props, "IsService", g.IsService, "IsDistribution", g.IsDistribution,
				"pGoodsAttrList", g.pGoodsAttrList, "goodsAttrList", g.goodsAttrList,
				"shareDetail", obj("CustomMessage", g.name, "image", g.imgShow.isEmpty() ? g.imgMain : g.imgShow.get(0), "url", share));
	}

	/** Quantity of this goods the user has paid for today. */
	static int bought(ShopServer s, User u, int goodsId) {
		int n = 0;
		for (Order o : s.orders)
			if (o.userId == u.userId && o.status >= 1 && o.time.startsWith(s.today().toString()))
				for (OrderLine l : o.lines)
					if (l.goodsId == goodsId) n += l.num;
		return n;
	}

	/** Refuses a quantity over the stock or over the day's limit. */
	static void check(ShopServer s, User u, Sku k, int num) {
		if (num > k.stock()) throw new Refuse(k.g.name + " 库存不足");
		if (k.g.LimitNums > 0 && bought(s, u, k.g.Id) + num > k.g.LimitNums) throw new Refuse(k.g.name + " 超过今日限购数量");
	}

	static JsonObject item(ShopServer s, User u, int id, Sku k, int typ, int num) {
		return obj("Id", id, "GoodsId", k.g.Id, "typeInfo", typ, "name", k.g.name, "imgMain", k.g.imgMain, "Price", money(k.g.price).doubleValue(),
				"GoodsOption", k.option(), "GoodsNum", num, "StockNum", k.stock(), "LimitNum", k.g.LimitNums, "BuyNums", bought(s, u, k.g.Id));
	}

	private static boolean truthy(JsonElement e) {
		if (e == null || !e.isJsonPrimitive()) return false;
		return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsJsonPrimitive().isNumber() && e.getAsInt() != 0;
	}

	// ---- questions ----
	private static Question question(ShopServer s, int goodsId, int id) {
		for (Question q : s.questions)
			if (q.Id == id && q.goodsId == goodsId && q.parentId == 0) return q;
		throw new Refuse("问题不存在");
	}

	private static JsonObject ask(ShopServer s, Question q) {
		Goods g = goods(s, q.goodsId);
		User u = s.userById(q.userId);
		int answers = 0;
		for (Question a : s.questions)
			if (a.parentId == q.Id) answers++;
		String who = u == null ? "" : !blank(u.name) ? u.name : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
		return obj("Id", q.Id, "ProductId", q.goodsId, "ImageName", g.imgMain, "ProductName", g.name, "Conetnts", q.contents, "AskCounts", answers,
				"UserName", who, "CreateTime", q.time);
	}

	private static boolean addAsk(ShopServer s, ShopServer.Params p) {
		User u = s.me(p);
		Goods g = goods(s, p.i("productid", -1));
		int parent = p.i("releaionid", 0);
		if (parent != 0) question(s, g.Id, parent);
		if (blank(p.s("contents"))) throw new Refuse("请输入内容");
		Question q = new Question();
		q.Id = s.id();
		q.goodsId = g.Id;
		q.userId = u.userId;
		q.parentId = parent;
		q.contents = p.s("contents").trim();
		q.time = s.now();
		s.questions.add(q);
		return true;
	}

	// ---- orders ----
	static Order order(ShopServer s, User u, int id) {
		for (Order o : s.orders)
			if (o.Id == id && o.userId == u.userId) return o;
		throw new Refuse("订单不存在");
	}

	private static Order create(ShopServer s, User u, int type, JsonArray items) {
		Order o = new Order();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			int num = it.get("ItemNum").getAsInt(), itemId = it.get("ItemId").getAsInt();
			OrderLine l = new OrderLine();
			Sku k;
			if (type == 0) {
				CartLine c = null;
				for (CartLine x : s.carts)
					if (x.userId == u.userId && x.Id == itemId) c = x;
				if (c == null) throw new Refuse("购物车中没有该商品");
				k = sku(s, c);
				l.cartLineId = c.Id;
				l.typ = c.typ;
			} else {
				k = sku(s, it.get("Typ").getAsInt(), itemId);
				l.typ = it.get("Typ").getAsInt();
				l.remark = it.has("Remark") && !it.get("Remark").isJsonNull() ? it.get("Remark").getAsString() : "";
			}
			if (num <= 0) throw new Refuse("购买数量不正确");
			check(s, u, k, num);
			l.orderItemId = s.id();
			l.goodsId = k.g.Id;
			l.propId = k.pr == null ? 0 : k.pr.PropId;
			l.num = num;
			l.price = money(k.g.price);
			l.name = k.g.name;
			l.option = k.option();
			o.lines.add(l);
		}
		if (o.lines.isEmpty()) throw new Refuse("请选择商品");
		o.Id = s.id();
		o.userId = u.userId;
		o.orderType = type;
		o.time = s.now();
		Address a = firstAddress(s, u);
		if (type != SERVICE_ORDER && a != null) o.addressId = a.Id;
		delivery(s, o, "订单已提交，等待付款");
		s.orders.add(o);
		return o;
	}

	private static void delivery(ShopServer s, Order o, String text) {
		Delivery d = new Delivery();
		d.Id = s.id();
		d.OrderId = o.Id;
		d.DeliverNo = "DD" + o.Id;
		d.DeliverState = text;
		d.Time = s.today().toString();
		o.deliveries.add(d);
	}

	static BigDecimal total(Order o) {
		BigDecimal t = BigDecimal.ZERO;
		for (OrderLine l : o.lines) t = t.add(l.price.multiply(BigDecimal.valueOf(l.num)));
		return money(t);
	}

	/** The dearest postage of the order's goods (none when all ship free), plus the seed's surcharge for remote provinces. */
	static BigDecimal freight(ShopServer s, Order o, Address a) {
		if (o.orderType == SERVICE_ORDER) return money(null);
		BigDecimal base = BigDecimal.ZERO;
		for (OrderLine l : o.lines) base = base.max(goods(s, l.goodsId).PostAmt);
		JsonObject rule = s.design.getAsJsonObject("freight");
		if (base.signum() > 0 && a != null)
			for (JsonElement prov : rule.getAsJsonArray("remote"))
				if (a.addressCode.startsWith(prov.getAsString())) base = base.add(rule.get("surcharge").getAsBigDecimal());
		return money(base);
	}

	private static JsonObject orderInfo(ShopServer s, User u, Order o) {
		Address a = null;
		for (Address x : s.addresses)
			if (o.addressId != null && x.Id == o.addressId) a = x;
		BigDecimal cashOnly = BigDecimal.ZERO, gift = BigDecimal.ZERO;
		List<JsonObject> items = new ArrayList<>();
		for (OrderLine l : o.lines) {
			Goods g = goods(s, l.goodsId);
			BigDecimal sum = l.price.multiply(BigDecimal.valueOf(l.num));
			if (g.IsPayAmt) cashOnly = cashOnly.add(sum);
			gift = gift.add(g.MjAmt.multiply(BigDecimal.valueOf(l.num)));
			JsonObject it = item(s, u, l.orderItemId, l.propId != 0 ? sku(s, -1, l.propId) : sku(s, 1, l.goodsId), l.typ, l.num);
			it.addProperty("Price", l.price.doubleValue());
			it.addProperty("orderItemId", l.orderItemId);
			it.addProperty("Remark", l.remark);
			items.add(it);
		}
		return obj("Id", o.Id, "orderType", o.orderType, "Status", o.status, "Items", items, "deliveryAccountName", a == null ? "" : a.acountName,
				"deliveryMobile", a == null ? "" : a.mobile, "deliveryAddress", a == null ? "" : a.AdminArear.replace("_", "") + a.address,
				"deliveryAddressId", a == null ? null : a.Id, "moneyTotal", total(o), "moneyFreight", freight(s, o, a), "PayMoney", money(cashOnly),
				"PayAmt", money(u.balance), "PayDjq", money(u.majin), "DiscountMemo", gift.signum() > 0 ? "购买后赠送马金 " + money(gift) + " 元" : "",
				"IsRecommended", blank(u.inviterPhone));
	}

	private static Address address(ShopServer s, User u, int id) {
		for (Address a : s.addresses)
			if (a.Id == id && a.userId == u.userId) return a;
		throw new Refuse("收货地址不存在");
	}

	static Address firstAddress(ShopServer s, User u) {
		for (Address a : s.addresses)
			if (a.userId == u.userId) return a;
		return null;
	}

	private static boolean usable(ShopServer s, User u, Coupon c) {
		return (blank(c.Phone) || c.Phone.equals(u.phone)) && !s.usedCoupons.contains(u.userId + ":" + c.Id);
	}

	/**
	 * Checks the pay password, coupon, deduction (majin or a member card, within the part that is
	 * not cash-only) and, for pay type 1, the balance; then ends the order. Other pay types keep
	 * the amounts on the order and answer with its pay link.
	 */
	private static String pay(ShopServer s, ShopServer.Params p) {
		User u = s.me(p);
		Order o = order(s, u, p.i("orderid", 0));
		if (o.status != 0) throw new Refuse("订单已支付");
		if (blank(u.payPassword)) throw new Refuse("请先设置支付密码");
		if (!u.payPassword.equals(p.s("paypass"))) throw new Refuse("支付密码错误");
		int payType = p.i("payType", 1);
		if (o.orderType != SERVICE_ORDER) {
			if (p.i("deliveryId", 0) != 0) o.addressId = address(s, u, p.i("deliveryId", 0)).Id;
			if (o.addressId == null) throw new Refuse("请选择收货地址");
		}
		Address a = o.addressId == null ? null : address(s, u, o.addressId);
		BigDecimal total = total(o), due = total.add(freight(s, o, a));
		JsonObject cc = p.o("CoupinCard");
		o.couponId = 0;
		if (cc != null && (cc.has("Id") || cc.has("Title"))) {
			Coupon c = null;
			for (Coupon x : s.coupons)
				if ((cc.has("Id") ? x.Id == cc.get("Id").getAsInt() : x.Title.equals(cc.get("Title").getAsString())) && usable(s, u, x) && x.Min.compareTo(total) <= 0) c = x;
			if (c == null) throw new Refuse("优惠券不可用");
			o.couponId = c.Id;
			due = due.subtract(c.Amout).max(BigDecimal.ZERO);
		}
		JsonObject pc = p.o("PayMenberCard");
		Card card = null;
		if (pc != null && pc.has("CardNo")) {
			for (Card c : s.cards)
				if (c.CardNo.equals(pc.get("CardNo").getAsString()) && c.PhoneNum.equals(u.phone)) card = c;
			if (card == null) throw new Refuse("会员卡不存在");
		}
		BigDecimal cashOnly = BigDecimal.ZERO;
		for (OrderLine l : o.lines)
			if (goods(s, l.goodsId).IsPayAmt) cashOnly = cashOnly.add(l.price.multiply(BigDecimal.valueOf(l.num)));
		BigDecimal d1 = p.d("d1") == null ? due : p.d("d1"), d2 = p.d("d2") == null ? BigDecimal.ZERO : p.d("d2");
		BigDecimal deduct = d2.max(due.subtract(d1)).max(BigDecimal.ZERO);
		BigDecimal maxDeduct = due.subtract(cashOnly).min(card != null ? card.UsableAmt : u.majin).max(BigDecimal.ZERO);
		if (deduct.compareTo(maxDeduct) > 0) throw new Refuse("抵扣金额超出可用额度");
		if (p.has("IntervitedPhone") && blank(u.inviterPhone)) {
			User inv = s.users.get(p.s("IntervitedPhone"));
			if (inv == null || inv == u) throw new Refuse("推荐人不存在");
			u.inviterPhone = inv.phone;
		}
		o.cash = money(due.subtract(deduct));
		o.deduct = money(deduct);
		o.cardNo = card == null ? null : card.CardNo;
		o.payType = payType;
		if (payType != 1) return Accounts.payLink(payType, o.outId(), o.lines.get(0).name + (o.lines.size() > 1 ? "等" : ""), o.cash);
		if (u.balance.compareTo(o.cash) < 0) throw new Refuse("余额不足");
		for (OrderLine l : o.lines)
			if ((l.propId != 0 ? sku(s, -1, l.propId) : sku(s, 1, l.goodsId)).stock() < l.num) throw new Refuse(l.name + " 库存不足");
		s.move(u, 4, o.cash.negate(), "订单支付 " + o.outId());
		complete(s, o);
		return "";
	}

	/** Ends a paid order: deduction and coupon used, stock and sales moved, cart lines gone, majin gift given. */
	static void complete(ShopServer s, Order o) {
		User u = s.userById(o.userId);
		if (o.cardNo != null) {
			for (Card c : s.cards)
				if (c.CardNo.equals(o.cardNo)) c.UsableAmt = money(c.UsableAmt.subtract(o.deduct));
		} else {
			s.move(u, 5, o.deduct.negate(), "订单抵扣 " + o.outId());
		}
		if (o.couponId != 0) s.usedCoupons.add(u.userId + ":" + o.couponId);
		BigDecimal gift = BigDecimal.ZERO;
		for (OrderLine l : o.lines) {
			Goods g = goods(s, l.goodsId);
			if (l.propId != 0) sku(s, -1, l.propId).pr.Stock -= l.num;
			g.stockCnt -= l.num;
			g.sellCnt += l.num;
			gift = gift.add(g.MjAmt.multiply(BigDecimal.valueOf(l.num)));
			s.carts.removeIf(c -> c.Id == l.cartLineId);
		}
		s.move(u, 5, gift, "购物赠送马金 " + o.outId());
		o.status = 1;
		o.time = s.now();
		delivery(s, o, "订单已支付，等待发货");
		s.notice(u.userId, "订单支付成功", "订单 " + o.outId() + " 已支付 " + o.cash + " 元");
	}

	/** The region names of a 6-digit area code (province_city_district) from the seed's regions. */
	private static String region(ShopServer s, String code) {
		JsonObject r = s.design.getAsJsonObject("regions");
		if (!r.has(code.substring(0, 2))) throw new Refuse("地区编码无效");
		StringBuilder b = new StringBuilder(r.get(code.substring(0, 2)).getAsString());
		for (String k : new String[] { code.substring(0, 4), code })
			if (r.has(k)) b.append("_").append(r.get(k).getAsString());
		return b.toString();
	}
}
