/*
 * Part of the shop server stand-in (see ShopServer): accounts, device approval, members,
 * sign-in, wallet, recharge and the Alipay order string, news and system messages.
 */
package shopserver;

import static shopserver.ShopServer.BOOL;
import static shopserver.ShopServer.LIST;
import static shopserver.ShopServer.OBJ;
import static shopserver.ShopServer.PAGE;
import static shopserver.ShopServer.STR;
import static shopserver.ShopServer.blank;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import shopserver.ShopServer.Invite;
import shopserver.ShopServer.MoneyLog;
import shopserver.ShopServer.Notice;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.Recharge;
import shopserver.ShopServer.Refuse;
import shopserver.ShopServer.SignIn;
import shopserver.ShopServer.User;

final class Accounts {
	private static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		s.on("MBGetUserReg", BOOL, p -> {
			if (!s.users.containsKey(p.s("accountMobile"))) throw new Refuse("该手机号尚未注册");
			return true;
		});
		s.on("MBUserRegisterLogin", OBJ, p -> login(s, create(s, p.s("accountMobile"), p.s("password")), p.s("deviceid")));
		s.on("MBUserLogin", OBJ, p -> {
			User u = s.users.get(p.s("accountMobile"));
			if (u == null || !u.password.equals(p.s("password"))) throw new Refuse("手机号或密码错误");
			return login(s, u, p.s("deviceid"));
		});
		s.on("MBVerificationCode", STR, p -> {
			String phone = p.s("account");
			if (blank(phone)) throw new Refuse("请输入手机号");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.smsCodes.put(phone, code);
			return code;
		});
		s.on("MBUserRegister", BOOL, p -> {
			User u = create(s, p.s("accountMobile"), p.s("password"));
			if (!noDevice(p.s("deviceid"))) u.deviceId = p.s("deviceid");
			return true;
		});
		s.on("MBUserForgetPassword", BOOL, p -> {
			User u = s.users.get(p.s("accountMobile"));
			if (u == null) throw new Refuse("该手机号尚未注册");
			if (blank(p.s("password"))) throw new Refuse("请输入密码");
			u.password = p.s("password");
			return true;
		});
		s.on("MBUserResetPwd", BOOL, p -> {
			User u = s.me(p);
			String old = p.s("oldPwd", ""), pwd = p.s("cusPwd");
			if (blank(pwd)) throw new Refuse("请输入新密码");
			if (p.i("type", 0) == 1) {
				if (!blank(u.payPassword) && !u.payPassword.equals(old)) throw new Refuse("原支付密码错误");
				u.payPassword = pwd;
			} else {
				if (!u.password.equals(old)) throw new Refuse("原密码错误");
				u.password = pwd;
			}
			return true;
		});
		s.on("MEUserCenter", OBJ, p -> {
			User u = s.me(p), inv = s.users.get(u.inviterPhone);
			return obj("InviterName", inv == null ? "" : blank(inv.name) ? inv.phone : inv.name, "UserName", u.name, "PhoneNum", u.phone,
					"VipLevel", u.vipLevel, "HeadImg", u.headImg, "IsWorker", Erp.companyOf(s, u) != null);
		});
		s.on("MBUserInfoModify", BOOL, p -> {
			User u = s.me(p);
			if (p.has("HeadImg")) {
				u.headImg = s.storeImage("avatar/" + u.userId + "-" + s.id() + ".jpg", p.a("HeadImg"));
			} else if (p.has("UserName")) {
				if (!blank(u.name)) throw new Refuse("姓名只能修改一次");
				if (blank(p.s("UserName"))) throw new Refuse("请输入姓名");
				u.name = p.s("UserName").trim();
			} else if (p.has("InviterPhone")) {
				if (!blank(u.inviterPhone)) throw new Refuse("推荐人请联系客服修改");
				User inv = s.users.get(p.s("InviterPhone"));
				if (inv == null || inv == u) throw new Refuse("推荐人不存在");
				if (u.phone.equals(inv.inviterPhone)) throw new Refuse("推荐人不能是自己推荐的会员");
				u.inviterPhone = inv.phone;
			} else {
				throw new Refuse("没有要修改的内容");
			}
			return true;
		});
		s.on("MBUserLoginActive", BOOL, p -> {
			User u = s.me(p);
			if (!p.has("Result")) return u.pendingToken != null;
			if (u.pendingToken == null) throw new Refuse("没有待授权的登录");
			boolean agree = p.j("Result").getAsBoolean();
			if (agree) {
				u.deviceId = u.pendingDevice;
				u.verify = u.pendingToken;
			} else {
				s.tokens.remove(u.pendingToken);
			}
			u.pendingDevice = u.pendingToken = null;
			return agree;
		});
		s.on("MEMyStaffList", LIST, p -> {
			User lead = s.me(p);
			int level = p.i("level", -1), size = p.i("pagecount", 20), page = Math.max(1, p.i("page", 1));
			List<JsonObject> all = new ArrayList<>();
			for (User a : s.users.values())
				if (lead.phone.equals(a.inviterPhone)) {
					if (level != 2) all.add(member(a, 1));
					for (User b : s.users.values())
						if (a.phone.equals(b.inviterPhone) && level != 1) all.add(member(b, 2));
				}
			for (JsonObject m : all) m.addProperty("recnums", all.size());
			return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
		});
		s.on("MEGetAccoutlogs2", PAGE, p -> {
			User u = s.me(p);
			int acc = p.i("acctype", 4), dir = p.i("type", -1);
			List<MoneyLog> out = new ArrayList<>();
			for (int i = s.logs.size() - 1; i >= 0; i--) {
				MoneyLog l = s.logs.get(i);
				if (l.userId == u.userId && l.AccType == acc && (dir == -1 || l.Type == dir)) out.add(l);
			}
			return ShopServer.page(out, p.i("page", 1), p.i("pagecount", 10));
		});
		s.on("MeUserQianDaoDisp", OBJ, p -> {
			User u = s.me(p);
			LocalDate today = s.today();
			BigDecimal total = BigDecimal.ZERO;
			int days = 0;
			for (SignIn si : s.signIns)
				if (si.userId == u.userId) {
					days++;
					total = total.add(si.amount);
				}
			return obj("Amt", u.bonus, "Amt1", signedOn(s, u, today), "Amt2", signedOn(s, u, today.minusDays(1)), "Amt3", money(total), "Days", days);
		});
		s.on("MeUserQianDao", BOOL, p -> {
			User u = s.me(p);
			LocalDate today = s.today();
			if (signedOn(s, u, today).signum() > 0) throw new Refuse("今天已经签到过了");
			int streak = 1;
			while (signedOn(s, u, today.minusDays(streak)).signum() > 0) streak++;
			JsonObject rule = s.design.getAsJsonObject("signIn");
			BigDecimal amt = rule.get("base").getAsBigDecimal().add(rule.get("step").getAsBigDecimal().multiply(BigDecimal.valueOf(streak - 1)))
					.min(rule.get("max").getAsBigDecimal());
			SignIn si = new SignIn();
			si.userId = u.userId;
			si.date = today.toString();
			si.amount = money(amt);
			s.signIns.add(si);
			s.move(u, 2, si.amount, "签到奖励（连续" + streak + "天）");
			return true;
		});
		s.on("执行邀请", BOOL, p -> {
			User u = s.me(p);
			String phone = p.s("Phone", "").replace("+86", "").replace(" ", "").replace("-", "");
			if (blank(phone)) throw new Refuse("请输入手机号");
			if (s.users.containsKey(phone)) throw new Refuse("该用户已注册");
			for (Invite i : s.invites)
				if (i.userId == u.userId && i.phone.equals(phone)) throw new Refuse("已经邀请过该用户");
			Invite i = new Invite();
			i.userId = u.userId;
			i.phone = phone;
			i.time = s.now();
			s.invites.add(i);
			return true;
		});
		s.on("MeGetBankMessage", OBJ, p -> {
			User u = s.me(p);
			return obj("MemberAmout", money(u.balance), "BankCard", u.bankCard, "BankName", u.bankName);
		});
		s.on("PayChange", STR, p -> {
			User u = s.me(p);
			BigDecimal d = p.d("d");
			int type = p.i("type", 0);
			if (d == null || d.signum() <= 0) throw new Refuse("请输入充值金额");
			if (type != 2 && type != 4 && type != 5) throw new Refuse("不支持的支付方式");
			Recharge r = new Recharge();
			r.Id = s.id();
			r.userId = u.userId;
			r.type = type;
			r.amount = money(d);
			s.recharges.add(r);
			return payLink(type, r.outId(), "账户充值", r.amount);
		});
		s.on("MEZhifuBao", OBJ, p -> {
			User u = s.me(p);
			String out = p.s("out_orderid", "");
			BigDecimal due = null;
			for (Order o : s.orders)
				if (o.outId().equals(out) && o.userId == u.userId && o.status == 0 && o.cash != null) due = o.cash;
			for (Recharge r : s.recharges)
				if (r.outId().equals(out) && r.userId == u.userId && !r.paid) due = r.amount;
			if (due == null) throw new Refuse("订单不存在或已支付");
			BigDecimal price = p.d("price");
			if (price == null || price.compareTo(due) != 0) throw new Refuse("订单金额不符");
			String order = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + out + "\"&subject=\"" + p.s("subject", "")
					+ "\"&body=\"" + p.s("body", "") + "\"&total_fee=\"" + money(due) + "\"&notify_url=\"" + s.url() + "notify\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return obj("OrderString", order, "Sign", sign(order), "Sign_Type", "sign_type=\"RSA\"");
		});
		s.on("MEmsgListInfo", LIST, p -> {
			User u = s.me(p);
			List<Notice> out = new ArrayList<>();
			for (int i = s.notices.size() - 1; i >= 0; i--)
				if (s.notices.get(i).UserId == 0 || s.notices.get(i).UserId == u.userId) out.add(s.notices.get(i));
			return out;
		});
		s.on("redNewsList", LIST, p -> s.design.getAsJsonArray("news"));
	}

	private static boolean noDevice(String d) { return blank(d) || "0".equals(d); }

	private static User create(ShopServer s, String phone, String password) {
		if (phone == null || !phone.matches("1\\d{10}")) throw new Refuse("请输入正确的手机号");
		if (blank(password)) throw new Refuse("请输入密码");
		if (s.users.containsKey(phone)) throw new Refuse("该手机号已注册");
		User u = new User();
		for (User o : s.users.values()) u.userId = Math.max(u.userId, o.userId);
		u.userId++;
		u.phone = phone;
		u.password = password;
		s.users.put(phone, u);
		return u;
	}

	/** Issues a token; a login from a device other than the account's waits for that device's approval. */
	private static JsonObject login(ShopServer s, User u, String device) {
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(token, u.userId);
		int used = 1;
		String info = "";
		if (noDevice(u.deviceId) || u.deviceId.equals(device) || noDevice(device)) {
			if (!noDevice(device)) u.deviceId = device;
			u.verify = token;
		} else {
			if (u.pendingToken != null) s.tokens.remove(u.pendingToken);
			u.pendingDevice = device;
			u.pendingToken = token;
			used = 0;
			info = "您的账号在新设备上登录，请在原设备上授权后使用";
		}
		return obj("userId", u.userId, "verify", token, "nickName", u.name, "headImg", u.headImg, "accountMobile", u.phone, "VefiryUsed", used,
				"addressInfo", info);
	}

	private static JsonObject member(User m, int level) {
		return obj("UserId", m.userId, "UserName", m.name, "PhoneNum", m.phone, "HeadImg", m.headImg, "VipLevel", m.vipLevel, "Level", level);
	}

	private static BigDecimal signedOn(ShopServer s, User u, LocalDate day) {
		for (SignIn si : s.signIns)
			if (si.userId == u.userId && si.date.equals(day.toString())) return si.amount;
		return money(BigDecimal.ZERO);
	}

	/** The matan:// pay link for pay type 5 (Alipay), 4 (WeChat) or any other (UnionPay). */
	static String payLink(int type, String outId, String subject, BigDecimal amount) {
		String subj = URLEncoder.encode(subject, StandardCharsets.UTF_8), amt = money(amount).toPlainString();
		if (type == 5) return "matan://mm.shop.example/alipay/pay?out_orderid=" + outId + "&subject=" + subj + "&body=" + subj + "&price=" + amt;
		if (type == 4) return "matan://mm.shop.example/wexinabout/pay?outtradeno=" + outId + "&bodys=" + subj + "&totalfee=" + amt;
		return "matan://mm.shop.example/unionpay/pay?orderid=" + outId + "&orderamt=" + amt;
	}

	/**
	 * Returns a Base64 SHA-256 digest of the order string, which MEZhifuBao sends next to
	 * sign_type "RSA". Alipay instead expects, for that sign type, an RSA signature of the order
	 * string made with the merchant's private key.
	 */
	private static String sign(String text) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
