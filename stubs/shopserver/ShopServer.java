/*
 * Stands in for the shop server the app calls: every API host it names (the shop, mall, chat and
 * ERP addresses alike), the version XML and APK under /down/, and the images and web pages its
 * replies link to. In memory, seeded from /shopserver/seed.json on the class path.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shop server replacement: JDK HttpServer on 127.0.0.1, dispatching on the form field
 * {@code _Methed} (POST form body or GET query; every value JSON-decoded, raw text kept where it
 * is no JSON), answering {@code {"State","Body","CustomMessage","CustomCode"}} with a Body that
 * is never null. GET /down/Update_matan.xml serves {@link #version}; /img/KEY serves
 * {@link #images}; /page/goods/ID the goods' name and detail; any other /page/... a small HTML page.
 * <p>
 * API: {@code start(port)} (0 = a free port), {@code url()} ("http://127.0.0.1:PORT/"),
 * {@code stop()}, {@code main(args)} (port in args[0], default 18080). State is in the public
 * fields below (users by phone, carts, orders, addresses, logs, signIns, questions, bills,
 * punches, rooms/messages...); calls run under the instance's monitor, so a test changing state
 * while the app runs does it in {@code synchronized (server)}. {@link #clock} sets "today",
 * {@link #pollMillis} how long an empty chat poll waits; {@link #say} posts a chat message.
 */
public final class ShopServer {

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int OBJ = 0, LIST = 1, PAGE = 2, BOOL = 3, INT = 4, STR = 5, DEC = 6;

	// ---- state ----
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Integer> tokens = new HashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final List<Goods> goods = new ArrayList<>();
	public final List<Shop> shops = new ArrayList<>();
	public final List<CartLine> carts = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Address> addresses = new ArrayList<>();
	public final List<MoneyLog> logs = new ArrayList<>();
	public final List<SignIn> signIns = new ArrayList<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public final Set<String> usedCoupons = new HashSet<>();
	public final List<Card> cards = new ArrayList<>();
	public final List<Question> questions = new ArrayList<>();
	public final List<Invite> invites = new ArrayList<>();
	public final List<Recharge> recharges = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<Enterprise> erps = new ArrayList<>();
	public final List<Bill> bills = new ArrayList<>();
	public final List<Company> companies = new ArrayList<>();
	public final List<Punch> punches = new ArrayList<>();
	public final Map<Integer, ChatUser> chatUsers = new LinkedHashMap<>();
	public final List<Room> rooms = new ArrayList<>();
	public final List<Fayan> messages = new ArrayList<>();
	public final Map<String, byte[]> images = new HashMap<>();
	/** Page-design data from the seed: brands, pages, blocks, buttons, localButtons, news, system, signPageImages, regions, freight, signIn. */
	public JsonObject design;
	public Version version;
	public Clock clock = Clock.systemDefaultZone();
	public long pollMillis = 1000;
	public int nextId = 5000;
	public long nextFayan = 1;

	private final Map<String, Call> calls = new HashMap<>();
	private final Map<String, Integer> shapes = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;

	// ---- model ----
	public static class User {
		public int userId;
		public String phone, password, payPassword = "", name = "", headImg = "", deviceId, verify = "", inviterPhone = "", bankCard = "", bankName = "";
		public BigDecimal balance = BigDecimal.ZERO, majin = BigDecimal.ZERO, bonus = BigDecimal.ZERO;
		public int vipLevel;
		public String pendingDevice, pendingToken;
	}
	public static class Goods {
		public int Id, stockCnt, sellCnt, DiscussCnt, LimitNums, CustomerUserid, SaleType, typeInfo = 1, IsService, shopId;
		public String name, category = "", imgMain, saleRemark = "", detail = "";
		public BigDecimal price, priceOrg, MjAmt = BigDecimal.ZERO, PostAmt = BigDecimal.ZERO;
		public boolean IsPayAmt, IsDistribution;
		public List<String> imgShow = new ArrayList<>();
		public List<OptionGroup> GoodsOptionGroups = new ArrayList<>();
		public List<Prop> GoodsPropertys = new ArrayList<>();
		public JsonArray pGoodsAttrList = new JsonArray(), goodsAttrList = new JsonArray();
	}
	public static class OptionGroup { public String Name; public List<String> Values = new ArrayList<>(); }
	public static class Prop { public int PropId, Stock; public List<String> Options = new ArrayList<>(); }
	public static class Shop {
		public int Id, PassPortId;
		public String ShopName, City = "";
		public double Lng, Lat;
		public JsonObject ShareDetail = new JsonObject();
		public JsonArray Images = new JsonArray(), Buttons = new JsonArray();
	}
	public static class CartLine { public int Id, userId, goodsId, propId, typ, num; public boolean IsDistribution; }
	public static class OrderLine { public int orderItemId, goodsId, propId, typ, num, cartLineId; public BigDecimal price; public String name, option = "", remark = ""; }
	public static class Order {
		public int Id, userId, orderType, status, payType, couponId;
		public Integer addressId;
		public String time, cardNo;
		public BigDecimal cash, deduct;
		public List<OrderLine> lines = new ArrayList<>();
		public List<Delivery> deliveries = new ArrayList<>();
		public String outId() { return "DD" + Id; }
	}
	public static class Delivery { public int Id, OrderId; public String DeliverCompany = "商城配送", DeliverNo, DeliverState, Time; }
	public static class Address { public int Id, userId; public String acountName, mobile, address, AdminArear, addressCode; }
	public static class MoneyLog { public int Id, OrgId, userId, AccType, Type; public BigDecimal Amount, Balance; public String Remark, CreateTime, StrTime; }
	public static class SignIn { public int userId; public String date; public BigDecimal amount; }
	public static class Coupon { public int Id; public String Phone = "", Title; public BigDecimal Amout, Min = BigDecimal.ZERO; }
	public static class Card { public String CardNo, EnterpriseName, ConnCode, PhoneNum; public BigDecimal UsableAmt; }
	public static class Question { public int Id, goodsId, userId, parentId; public String contents, time; }
	public static class Invite { public int userId; public String phone, time; }
	public static class Recharge { public int Id, userId, type; public BigDecimal amount; public boolean paid; public String outId() { return "CZ" + Id; } }
	public static class Notice { public int Id, UserId; public String Title, Content, IconUrl = "", CreateTime; }
	public static class Enterprise { public String Conn, Name; public List<Store> Stores = new ArrayList<>(); public List<Staff> Staff = new ArrayList<>(); public List<Res> Resources = new ArrayList<>(); }
	public static class Store { public String StoreSn, StoreName; }
	public static class Staff { public String Gh, Xm, StoreSn, Phone, Name; }
	public static class Res { public int Id; public String SellTp, Tp, Name, MCode = ""; public BigDecimal Price; }
	public static class Bill {
		public String Sn, Conn, StoreSn, KdName, Gh = "", Customer = "", Kdsj;
		public boolean End;
		public List<BillItem> Details = new ArrayList<>();
	}
	public static class BillItem { public Integer SellResId; public String SellTp, Tp, SellResName, SellBillSn; public BigDecimal Price, Qty, ActPayMoney; }
	public static class Company {
		public int Id, type;
		public String CompanyName;
		public List<JsonObject> Classes = new ArrayList<>(), Goworks = new ArrayList<>();
		public List<Staff> Staff = new ArrayList<>();
	}
	public static class Punch { public int Id, userId, companyId, type, style; public double longitude, latitude; public String photo, time; }
	public static class ChatUser { public int UserId; public String NickName = "", HeadImg = ""; public double Jin, Wei; }
	public static class Room { public long Id; public String Name = ""; public List<Integer> Users = new ArrayList<>(); }
	public static class Fayan { public long FayanIndex, ProcessId; public ChatUser User; public String Content, Time; public int Type; }
	public static class Version { public String appname, apkName, versionName; public int versionCode; }

	interface Call { Object run(Params p); }

	/** A refusal: State 0 with this message and code, Body the empty value of the call's shape. */
	static final class Refuse extends RuntimeException {
		final String code;
		Refuse(String msg) { this(msg, ""); }
		Refuse(String msg, String code) { super(msg, null, false, false); this.code = code; }
	}

	/** Request parameters, names matched case-insensitively, values JSON-decoded. */
	static final class Params {
		final Map<String, String> raw = new HashMap<>();
		boolean has(String k) { return raw.containsKey(k.toLowerCase()); }
		String raw(String k) { return raw.get(k.toLowerCase()); }
		JsonElement j(String k) {
			String r = raw(k);
			if (r == null) return JsonNull.INSTANCE;
			try {
				return JsonParser.parseString(r);
			} catch (RuntimeException e) {
				return new JsonPrimitive(r);
			}
		}
		String s(String k) {
			JsonElement e = j(k);
			return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		String s(String k, String def) { String v = s(k); return v == null ? def : v; }
		int i(String k, int def) {
			try { return j(k).getAsInt(); } catch (RuntimeException e) { return def; }
		}
		long l(String k, long def) {
			try { return j(k).getAsLong(); } catch (RuntimeException e) { return def; }
		}
		double dbl(String k) {
			try { return j(k).getAsDouble(); } catch (RuntimeException e) { return 0; }
		}
		BigDecimal d(String k) {
			try { return j(k).getAsBigDecimal(); } catch (RuntimeException e) { return null; }
		}
		JsonObject o(String k) { JsonElement e = j(k); return e.isJsonObject() ? e.getAsJsonObject() : null; }
		JsonArray a(String k) { JsonElement e = j(k); return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
	}

	// ---- life cycle ----
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.load();
		Accounts.register(s);
		Mall.register(s);
		Pages.register(s);
		Erp.register(s);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("shop server at " + s.url());
	}

	private void load() throws IOException {
		String text;
		try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
			if (in == null) throw new IOException("/shopserver/seed.json not on the class path");
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", url());
		}
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		for (User u : list(seed, "users", User.class)) {
			users.put(u.phone, u);
			if (!u.verify.isEmpty()) tokens.put(u.verify, u.userId);
		}
		goods.addAll(list(seed, "goods", Goods.class));
		shops.addAll(list(seed, "shops", Shop.class));
		coupons.addAll(list(seed, "coupons", Coupon.class));
		cards.addAll(list(seed, "cards", Card.class));
		notices.addAll(list(seed, "notices", Notice.class));
		erps.addAll(list(seed, "erps", Enterprise.class));
		bills.addAll(list(seed, "bills", Bill.class));
		companies.addAll(list(seed, "companies", Company.class));
		version = GSON.fromJson(seed.get("version"), Version.class);
		design = seed.getAsJsonObject("design");
	}

	private static <T> List<T> list(JsonObject seed, String key, Class<T> c) {
		List<T> out = GSON.fromJson(seed.get(key), TypeToken.getParameterized(List.class, c).getType());
		return out == null ? new ArrayList<>() : out;
	}

	void on(String methed, int shape, Call call) {
		calls.put(methed, call);
		shapes.put(methed, shape);
	}

	// ---- HTTP ----
	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String type = "application/json; charset=utf-8";
			byte[] out;
			int code = 200;
			if (path.startsWith("/down/")) {
				String name = path.substring(6);
				if (name.equals("Update_matan.xml")) {
					type = "text/xml; charset=utf-8";
					out = versionXml().getBytes(StandardCharsets.UTF_8);
				} else if (name.equals(version.apkName)) {
					type = "application/vnd.android.package-archive";
					out = ("apk " + version.versionName).getBytes(StandardCharsets.UTF_8);
				} else {
					code = 404;
					out = new byte[0];
				}
			} else if (path.startsWith("/img/")) {
				byte[] img;
				synchronized (this) {
					img = images.get(path.substring(5));
				}
				type = "image/jpeg";
				code = img == null ? 404 : 200;
				out = img == null ? new byte[0] : img;
			} else if (path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				String page = "<p>" + path.substring(6) + "</p>";
				synchronized (this) {
					for (Goods g : goods)
						if (path.equals("/page/goods/" + g.Id)) page = "<h1>" + g.name + "</h1><p>" + g.detail + "</p>";
				}
				out = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
			} else {
				Params p = new Params();
				parse(p, ex.getRequestURI().getRawQuery());
				parse(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				out = call(p).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			if (out.length > 0) ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private static void parse(Params p, String form) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			p.raw.put(k.toLowerCase(), v);
		}
	}

	String call(Params p) {
		String m = p.s("_Methed");
		Call c = calls.get(m);
		if (c == null) return envelope(0, new JsonObject(), "未知的方法：" + m, "");
		int shape = shapes.get(m);
		synchronized (this) {
			try {
				Object body = c.run(p);
				return envelope(1, body == null ? empty(shape) : GSON.toJsonTree(body), "", "");
			} catch (Refuse r) {
				return envelope(0, empty(shape), r.getMessage(), r.code);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return envelope(0, empty(shape), "服务器错误：" + e, "");
			}
		}
	}

	private static String envelope(int state, JsonElement body, String msg, String code) {
		JsonObject o = new JsonObject();
		o.addProperty("State", state);
		o.add("Body", body);
		o.addProperty("CustomMessage", msg);
		o.addProperty("CustomCode", code);
		return GSON.toJson(o);
	}

	static JsonElement empty(int shape) {
		switch (shape) {
		case LIST: return new JsonArray();
		case PAGE: return GSON.toJsonTree(page(new ArrayList<>(), 1, 20));
		case BOOL: return new JsonPrimitive(false);
		case INT: case DEC: return new JsonPrimitive(0);
		case STR: return new JsonPrimitive("");
		default: return new JsonObject();
		}
	}

	private String versionXml() {
		synchronized (this) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<appname>" + version.appname + "</appname>\n<apkName>" + version.apkName
					+ "</apkName>\n<versionName>" + version.versionName + "</versionName>\n<versionCode>" + version.versionCode + "</versionCode>\n</update>\n";
		}
	}

	// ---- shared helpers ----
	int id() { return ++nextId; }

	LocalDate today() { return LocalDate.now(clock); }

	String now() { return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	static BigDecimal money(BigDecimal v) { return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP); }

	static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	/** Page {List, PageNo, PageCnt} of {@code all} (pages start at 1). */
	static <T> JsonObject page(List<T> all, int page, int size) {
		if (size <= 0) size = 20;
		if (page < 1) page = 1;
		JsonObject o = new JsonObject();
		o.add("List", GSON.toJsonTree(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
		o.addProperty("PageNo", page);
		o.addProperty("PageCnt", Math.max(1, (all.size() + size - 1) / size));
		return o;
	}

	/** Builds a JSON object from key, value pairs (null values are left out). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	public User userById(int id) {
		for (User u : users.values())
			if (u.userId == id) return u;
		return null;
	}

	/** The calling user: its id from userId/userid/userID or passportid, and {@code verify} checked when sent. */
	User me(Params p) {
		int id = p.i("userId", p.i("passportid", 0));
		User u = userById(id);
		if (u == null) throw new Refuse(id == 0 ? "请先登录" : "用户不存在");
		String v = p.s("verify");
		if (v != null) {
			if (!Integer.valueOf(u.userId).equals(tokens.get(v))) throw new Refuse("登录已失效，请重新登录");
			if (v.equals(u.pendingToken)) throw new Refuse("新设备登录，请先在原设备上授权");
		}
		return u;
	}

	/** Moves {@code amount} (negative = out) on account 4 balance, 5 majin or 2 bonus, and logs it. */
	void move(User u, int accType, BigDecimal amount, String remark) {
		if (amount.signum() == 0) return;
		BigDecimal now;
		if (accType == 4) now = u.balance = money(u.balance.add(amount));
		else if (accType == 5) now = u.majin = money(u.majin.add(amount));
		else now = u.bonus = money(u.bonus.add(amount));
		MoneyLog l = new MoneyLog();
		l.Id = l.OrgId = id();
		l.userId = u.userId;
		l.AccType = accType;
		l.Type = amount.signum() < 0 ? 1 : 2;
		l.Amount = money(amount.abs());
		l.Balance = now;
		l.Remark = remark;
		l.CreateTime = l.StrTime = now();
		logs.add(l);
	}

	void notice(int userId, String title, String content) {
		Notice n = new Notice();
		n.Id = id();
		n.UserId = userId;
		n.Title = title;
		n.Content = content;
		n.CreateTime = today().toString();
		notices.add(n);
	}

	/** Stores uploaded JPEG bytes (sent as an array of 0..255) and returns their URL. */
	String storeImage(String key, JsonArray bytes) {
		byte[] b = new byte[bytes.size()];
		for (int i = 0; i < b.length; i++) b[i] = (byte) bytes.get(i).getAsInt();
		images.put(key, b);
		return url() + "img/" + key;
	}

	/** Posts a chat message into a room and wakes waiting polls. */
	public synchronized Fayan say(long roomId, int userId, String content) {
		Fayan f = new Fayan();
		f.FayanIndex = nextFayan++;
		f.ProcessId = roomId;
		f.User = Pages.chatUser(this, userId);
		f.Content = content;
		f.Time = now();
		messages.add(f);
		notifyAll();
		return f;
	}

}
