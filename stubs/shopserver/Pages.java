/*
 * Part of the shop server stand-in (see ShopServer): page design (banners, icons, blocks, web
 * pages, buttons, system info), the user's shop pages, and chat rooms with their messages.
 */
package shopserver;

import static shopserver.ShopServer.BOOL;
import static shopserver.ShopServer.INT;
import static shopserver.ShopServer.LIST;
import static shopserver.ShopServer.OBJ;
import static shopserver.ShopServer.blank;
import static shopserver.ShopServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer.ChatUser;
import shopserver.ShopServer.Fayan;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Refuse;
import shopserver.ShopServer.Room;
import shopserver.ShopServer.Shop;
import shopserver.ShopServer.User;

final class Pages {

	static void register(ShopServer s) {
		// page design
		s.on("GetIndexBrand", LIST, p -> orEmpty(s.design.getAsJsonObject("brands").get(p.s("areaName", "").trim())));
		s.on("MEGetIndexBlock", LIST, p -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : s.design.getAsJsonArray("blocks")) {
				JsonObject b = e.getAsJsonObject();
				JsonArray goods = new JsonArray();
				for (JsonElement id : b.getAsJsonArray("Goods")) {
					Goods g = Mall.find(s, id.getAsInt());
					if (g != null) goods.add(Mall.saleInfo(g));
				}
				out.add(obj("Title", b.get("Title"), "MoreLink", b.get("MoreLink"), "AdvGoods", goods));
			}
			return out;
		});
		s.on("MEReturnActivityPageforIOS", OBJ, p -> {
			JsonElement url = s.design.getAsJsonObject("pages").get(String.valueOf(p.i("webType", 0)));
			return obj("Url", url == null ? "" : url.getAsString());
		});
		s.on("MEGetButtonByType", LIST, p -> orEmpty(s.design.getAsJsonObject("buttons").get(String.valueOf(p.i("type", 0)))));
		s.on("MEGetSignPageImage", LIST, p -> s.design.getAsJsonArray("signPageImages"));
		s.on("MBSystemInfo", OBJ, p -> s.design.getAsJsonObject("system"));
		// shops
		s.on("MEGetIndexSlidesByShop", OBJ, p -> shopInfo(shopFor(s, p)));
		s.on("MEGetShopMenberId", OBJ, p -> shopInfo(shopFor(s, p)));
		s.on("MEGetShopButtonByid", LIST, p -> p.i("type", -1) == -2 ? s.design.getAsJsonArray("localButtons") : owned(s, p).Buttons);
		s.on("MEGetShopFirstImage", LIST, p -> owned(s, p).Images);
		s.on("MEShopAddressUpdate", BOOL, p -> {
			Shop shop = owned(s, p);
			String raw = p.raw("shopAddress");
			int hash = raw == null ? -1 : raw.indexOf('#');
			String[] ll = hash < 0 ? new String[0] : raw.substring(hash + 1).split(",");
			if (ll.length != 2) return false;
			try {
				shop.Lng = Double.parseDouble(ll[0].trim());
				shop.Lat = Double.parseDouble(ll[1].trim());
			} catch (NumberFormatException e) {
				return false;
			}
			shop.City = raw.substring(0, hash);
			return true;
		});
		// chat
		s.on("新用户", BOOL, p -> {
			ChatUser c = chatUser(s, s.me(p).userId);
			c.NickName = p.s("NickName", c.NickName);
			c.HeadImg = p.s("HeadImg", c.HeadImg);
			return true;
		});
		s.on("创建私聊", INT, p -> {
			int a = s.me(p).userId, b = p.i("userid2", 0);
			if (s.userById(b) == null) throw new Refuse("对方用户不存在");
			if (a == b) throw new Refuse("不能和自己聊天");
			for (Room r : s.rooms)
				if (r.Users.size() == 2 && r.Users.contains(a) && r.Users.contains(b)) return r.Id;
			Room r = new Room();
			r.Id = s.id();
			r.Name = chatUser(s, a).NickName + "、" + chatUser(s, b).NickName;
			r.Users.add(a);
			r.Users.add(b);
			s.rooms.add(r);
			return r.Id;
		});
		s.on("加入聊天", OBJ, p -> {
			int u = s.me(p).userId;
			long id;
			try {
				id = Long.parseLong(p.s("ChatProcessId", "").trim());
			} catch (NumberFormatException e) {
				throw new Refuse("聊天室不存在");
			}
			for (Room r : s.rooms)
				if (r.Id == id) {
					if (!r.Users.contains(u)) r.Users.add(u);
					return r;
				}
			throw new Refuse("聊天室不存在");
		});
		s.on("读取所有聊天消息", LIST, p -> {
			ChatUser me = chatUser(s, s.me(p).userId);
			if (p.dbl("jin") != 0 || p.dbl("wei") != 0) {
				me.Jin = p.dbl("jin");
				me.Wei = p.dbl("wei");
			}
			long index = p.l("index", 0), until = System.currentTimeMillis() + s.pollMillis;
			List<Fayan> out = new ArrayList<>();
			while (true) {
				for (Fayan f : s.messages)
					if (f.FayanIndex > index && member(s, f.ProcessId, me.UserId)) out.add(f);
				long left = until - System.currentTimeMillis();
				if (!out.isEmpty() || left <= 0) return out;
				try {
					s.wait(left);
				} catch (InterruptedException e) {
					return out;
				}
			}
		});
	}

	private static JsonArray orEmpty(JsonElement e) { return e == null ? new JsonArray() : e.getAsJsonArray(); }

	/** The shop for a user: their own, else their inviter's, else the first one. */
	private static Shop shopFor(ShopServer s, ShopServer.Params p) {
		User u = p.has("passportId") ? s.me(p) : null;
		for (int pass = 0; u != null && pass < 2; pass++) {
			User who = pass == 0 ? u : s.users.get(u.inviterPhone);
			for (Shop shop : s.shops)
				if (who != null && shop.PassPortId == who.userId) return shop;
		}
		if (s.shops.isEmpty()) throw new Refuse("店铺不存在");
		return s.shops.get(0);
	}

	/** The shop whose owner is the passportId sent. */
	private static Shop owned(ShopServer s, ShopServer.Params p) {
		for (Shop shop : s.shops)
			if (shop.PassPortId == p.i("passportId", 0)) return shop;
		throw new Refuse("店铺不存在");
	}

	private static JsonObject shopInfo(Shop shop) {
		return obj("Id", shop.Id, "PassPortId", shop.PassPortId, "ShopName", shop.ShopName, "ShareDetail", shop.ShareDetail, "City", shop.City);
	}

	/** The chat profile of a user, made from the account when it has none yet. */
	static ChatUser chatUser(ShopServer s, int id) {
		ChatUser c = s.chatUsers.get(id);
		if (c == null) {
			User u = s.userById(id);
			if (u == null) throw new Refuse("用户不存在");
			c = new ChatUser();
			c.UserId = id;
			c.NickName = blank(u.name) ? u.phone : u.name;
			c.HeadImg = u.headImg;
			s.chatUsers.put(id, c);
		}
		return c;
	}

	private static boolean member(ShopServer s, long room, int user) {
		for (Room r : s.rooms)
			if (r.Id == room) return r.Users.contains(user);
		return false;
	}
}
