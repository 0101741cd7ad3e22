/*
 * Part of the backend stand-in (see BackendServer): the red-packet activity (running, full with a
 * countdown, drawn; the next one opens a while after the draw), its red packet, joins paid from the
 * wallet or free times, shares, the wallet with its Alipay account, withdrawals and records.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.one;
import static backend.Store.page;
import static backend.Store.rows;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RedPacketApi {

	/** Activity vstate: 2 running, 3 full and counting down to the draw, 4 drawn. */
	static void register(Map<String, Api> m) {
		m.put("hb_pic", (s, r) -> ok(one(obj("guang_gao", s.seed.getJSONObject("hb_pic").getString("guang_gao"),
				"tan_chuang", s.seed.getJSONObject("hb_pic").getString("tan_chuang")))));
		m.put("hb_info", RedPacketApi::info);
		m.put("hb_joinlogger_list", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject j : Store.newest(Store.where(s.hbJoins,
					j -> j.getString("activity_id").equals(r.str("goods_id"))))) {
				if (out.size() < 40) {
					out.add(obj("id", j.getString("id"), "joinner",
							Store.masked(s.user(j.getString("user_id")).getString("phone")), "joindesc",
							"参与了" + j.getIntValue("count") + "人次", "add_time", j.getString("add_time")));
				}
			}
			return ok(rows(out));
		});
		m.put("hb_couponlogger_get", RedPacketApi::claim);
		m.put("hb_couponlogger_info", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : Store.mine(s.coupons, r.str("userid"))) {
				if (c.getIntValue("vstate") == 0) {
					out.add(obj("id", c.getString("id"), "user_id", c.getIntValue("user_id"), "amount",
							c.getDoubleValue("amount"), "add_time", c.getString("add_time"), "vstate", 0));
				}
			}
			return ok(rows(out));
		});
		m.put("hb_get_balance", (s, r) -> {
			JSONObject u = s.user(r.str("userid"));
			return u == null ? fail("请先登录")
					: ok(obj("balance", Store.money(u.getDoubleValue("wallet")), "guize", s.text("wallet_rule")));
		});
		m.put("hb_joinlogger_add", (s, r) -> join(s, r, true));
		m.put("hb_joinlogger_add2", (s, r) -> join(s, r, false));
		m.put("hb_sharelogger_add", RedPacketApi::share);
		m.put("hb_my_joinlogger_list", RedPacketApi::myActivities);
		m.put("hb_my_joinlogger_list2", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject j : Store.where(s.hbJoins, j -> j.getString("user_id").equals(r.str("userid"))
					&& j.getString("activity_id").equals(r.str("goodsid")))) {
				for (Object n : j.getJSONArray("nums")) {
					out.add(obj("billnumber", String.valueOf(n)));
				}
			}
			return ok(rows(out));
		});
		m.put("hb_joinlogger_complete_addr", RedPacketApi::winnerAddress);
		m.put("hb_freetimeslogger_list", (s, r) -> ok(rows(page(Store.mine(s.freeLog, r.str("userid")), r,
				"pageindex", "pagesize"))));
		m.put("hb_alipay_account_info", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject o : Store.where(s.alipay, o -> o.getString("user_id").equals(r.str("userid")))) {
				a.add(obj("id", o.getString("id"), "account_no", o.getString("account_no"), "family_name",
						o.getString("family_name")));
			}
			return ok(a);
		});
		m.put("hb_alipay_account_add", (s, r) -> {
			JSONObject u = s.user(r.str("userid"));
			if (u == null) {
				return fail("请先登录");
			}
			if (!Store.where(s.alipay, o -> o.getString("user_id").equals(u.getString("id"))).isEmpty()) {
				return fail("已绑定支付宝账号");
			}
			JSONObject reply = checkAccount(r);
			if (reply == null) {
				s.alipay.add(obj("id", s.newId(), "user_id", u.getString("id"), "family_name", r.str("family_name"),
						"account_no", r.str("account_no")));
			}
			return reply == null ? ok() : reply;
		});
		m.put("hb_alipay_account_update", (s, r) -> {
			JSONObject o = Store.byId(s.alipay, r.str("id"));
			if (o == null) {
				return fail("账号不存在");
			}
			JSONObject reply = checkAccount(r);
			if (reply == null) {
				o.put("family_name", r.str("family_name"));
				o.put("account_no", r.str("account_no"));
			}
			return reply == null ? ok() : reply;
		});
		m.put("hb_withdraw_add", RedPacketApi::withdraw);
		m.put("hb_balance_loggerlist", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : page(Store.mine(s.walletLog, r.str("userid")), r, "pageindex", "pagesize")) {
				out.add(obj("id", o.getString("id"), "add_time", o.getString("add_time"), "groupsign",
						o.getIntValue("groupsign"), "amount", o.getString("amount"), "intro", o.getString("intro"),
						"balance2", o.getString("balance2")));
			}
			return ok(rows(out));
		});
	}

	static void seed(Store s, JSONObject a) {
		JSONArray seedJoins = (JSONArray) a.remove("joins");
		String winner = (String) a.remove("winner");
		a.put("joincount", 0);
		a.put("vstate", 2);
		s.activities.add(a);
		for (int i = 0; seedJoins != null && i < seedJoins.size(); i++) {
			JSONObject j = s.seedRow(seedJoins.getJSONObject(i));
			addJoin(s, s.user(j.getString("user_id")), a, j.getIntValue("count"), j.getString("add_time"));
		}
		if (a.getIntValue("joincount") >= a.getIntValue("need_count")) {
			a.put("vstate", 3);
			if (winner != null) {
				for (JSONObject j : s.hbJoins) {
					if (j.getString("activity_id").equals(a.getString("id")) && j.getString("user_id").equals(winner)) {
						a.put("vstate", 4);
						a.put("win_user", winner);
						a.put("win_number", j.getJSONArray("nums").getString(0));
						break;
					}
				}
			}
		}
	}

	/** Draws a full activity at its time; opens the next one hb_reopen_seconds after a draw. */
	static void tick(Store s) {
		long now = System.currentTimeMillis();
		JSONObject a = current(s);
		if (a.getIntValue("vstate") == 3 && a.getLongValue("time2_ms") <= now) {
			int number = Store.FIRST_NUMBER + s.random.nextInt(a.getIntValue("need_count"));
			for (JSONObject j : s.hbJoins) {
				if (j.getString("activity_id").equals(a.getString("id")) && j.getJSONArray("nums").contains(number)) {
					a.put("vstate", 4);
					a.put("win_user", j.getString("user_id"));
					a.put("win_number", String.valueOf(number));
				}
			}
		}
		if (a.getIntValue("vstate") == 4 && a.getLongValue("time2_ms") + s.config("hb_reopen_seconds") * 1000L <= now) {
			JSONObject next = obj("id", s.newId(), "billnumber", String.valueOf(a.getIntValue("billnumber") + 1),
					"joincount", 0, "vstate", 2);
			for (String k : new String[] { "title", "pic_list", "intro", "need_count", "hb_price" }) {
				next.put(k, a.get(k));
			}
			s.activities.add(next);
		}
	}

	static JSONObject current(Store s) {
		return s.activities.get(s.activities.size() - 1);
	}

	private static void addJoin(Store s, JSONObject u, JSONObject a, int count, String time) {
		JSONArray nums = new JSONArray();
		for (int i = 0; i < count; i++) {
			nums.add(Store.FIRST_NUMBER + a.getIntValue("joincount") + i);
		}
		s.hbJoins.add(obj("id", s.newId(), "activity_id", a.getString("id"), "user_id", u.getString("id"), "count",
				count, "nums", nums, "add_time", time));
		a.put("joincount", a.getIntValue("joincount") + count);
	}

	private static JSONObject coupon(Store s, JSONObject u, JSONObject a) {
		for (JSONObject c : s.coupons) {
			if (c.getString("user_id").equals(u.getString("id")) && a.getString("id").equals(c.getString("activity_id"))) {
				return c;
			}
		}
		return null;
	}

	/** The winner entry of a drawn activity. */
	private static JSONArray winInfo(Store s, JSONObject a) {
		JSONArray info = new JSONArray();
		if (a.getIntValue("vstate") == 4) {
			JSONObject u = s.user(a.getString("win_user"));
			int count = 0;
			for (JSONObject j : s.hbJoins) {
				if (j.getString("activity_id").equals(a.getString("id")) && j.getString("user_id").equals(u.getString("id"))) {
					count += j.getIntValue("count");
				}
			}
			info.add(obj("user_avatar", u.getString("avatar"), "user_phone", Store.masked(u.getString("phone")),
					"joincount", String.valueOf(count), "billnumber", a.getString("win_number")));
		}
		return info;
	}

	private static String time2(Store s, JSONObject a) {
		return a.containsKey("time2_ms") ? s.fmt(a.getLongValue("time2_ms")) : "";
	}

	private static JSONObject info(Store s, Req r) {
		JSONObject a = current(s);
		JSONObject u = s.user(r.str("userid"));
		JSONObject c = u == null ? null : coupon(s, u, a);
		return ok(one(obj("id", a.getString("id"), "billnumber", a.getString("billnumber"), "title",
				a.getString("title"), "pic_list", a.getString("pic_list"), "intro", a.getString("intro"), "need_count",
				a.getIntValue("need_count"), "joincount", a.getIntValue("joincount"), "vstate", a.getIntValue("vstate"),
				"hb_price", a.getDoubleValue("hb_price"), "server_time", s.now(), "time2", time2(s, a), "win_info",
				winInfo(s, a), "hb_freetimes", u == null ? 0 : u.getIntValue("hb_freetimes"), "hb_state",
				c == null ? 0 : 1, "hb_amount", c == null ? "0.00" : Store.money(c.getDoubleValue("amount")))));
	}

	/** A user claims one red packet per activity: a coupon taken off a later paid join. */
	private static JSONObject claim(Store s, Req r) {
		JSONObject u = s.user(r.str("userid"));
		if (u == null) {
			return fail("请先登录");
		}
		JSONObject a = current(s);
		if (coupon(s, u, a) != null) {
			return fail("已领取红包");
		}
		double amount = Store.cents(1 + s.random.nextInt(400) / 100.0);
		s.coupons.add(obj("id", s.newId(), "user_id", u.getString("id"), "activity_id", a.getString("id"), "amount",
				amount, "vstate", 0, "add_time", s.now()));
		return ok(obj("hb_amount", Store.money(amount)));
	}

	/**
	 * Joins count times: free times are used first, the rest costs hb_price each less the coupon. The
	 * wallet pays at once; otherwise (WeChat, Alipay) an unpaid order is made for the payment SDK.
	 */
	private static JSONObject join(Store s, Req r, boolean wallet) {
		JSONObject u = s.user(r.str("userid"));
		JSONObject a = Store.byId(s.activities, r.str("goodsid"));
		int count = r.num("count", 0);
		if (u == null) {
			return fail("请先登录");
		}
		if (a == null) {
			return fail("活动不存在");
		}
		if (count < 1) {
			return fail("请选择参与人次");
		}
		if (count > a.getIntValue("need_count") - a.getIntValue("joincount")) {
			return fail("剩余人次不足");
		}
		int free = Math.min(count, u.getIntValue("hb_freetimes"));
		double pay = a.getDoubleValue("hb_price") * (count - free);
		JSONObject coupon = null;
		if (!r.str("couponid").isEmpty() && pay > 0) {
			coupon = Store.byId(s.coupons, r.str("couponid"));
			if (coupon == null || !coupon.getString("user_id").equals(u.getString("id"))
					|| coupon.getIntValue("vstate") != 0) {
				return fail("红包不可用");
			}
			pay = Math.max(0, pay - coupon.getDoubleValue("amount"));
		}
		pay = Store.cents(pay);
		if (!wallet) {
			if (pay == 0) {
				return fail("请选择钱包支付");
			}
			JSONObject order = GoodsApi.newOrder(s, u, "red_packet", pay, "");
			order.putAll(obj("activity_id", a.getString("id"), "count", count, "couponid", r.str("couponid")));
			s.orders.add(order);
			return ok(obj("billnumber", order.getString("order_no"), "payamount", pay, "wxpaynotify_url",
					"/payment/Wx/ResultNotifyPage.aspx", "alipaynotify_url", "/payment/Alipay/notify_url.aspx"));
		}
		if (pay > u.getDoubleValue("wallet")) {
			return fail("可用余额不足");
		}
		if (pay > 0) {
			u.put("wallet", Store.cents(u.getDoubleValue("wallet") - pay));
			s.logWallet(u, false, pay, "参与红包活动");
		}
		if (free > 0) {
			u.put("hb_freetimes", u.getIntValue("hb_freetimes") - free);
			s.logFreeTimes(u, false, free, "参与红包活动");
		}
		if (coupon != null) {
			coupon.put("vstate", 1);
		}
		addJoin(s, u, a, count, s.now());
		if (a.getIntValue("joincount") >= a.getIntValue("need_count")) {
			a.put("vstate", 3);
			// on a whole second, as time2 shows it, so the app's countdown ends after the draw
			a.put("time2_ms", (System.currentTimeMillis() / 1000 + s.config("hb_draw_seconds")) * 1000L);
		}
		return ok();
	}

	/** Each share earns a free join, up to share_limit a day; past it the answer is code 300. */
	private static JSONObject share(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("请先登录");
		}
		if (Store.where(s.shares, o -> o.getString("user_id").equals(u.getString("id")) && s.today(o.getString("add_time")))
				.size() >= s.config("share_limit")) {
			return fail("300", "今日分享次数已用完，明天再来吧");
		}
		s.shares.add(obj("user_id", u.getString("id"), "share_type", r.str("share_type"), "add_time", s.now()));
		u.put("hb_freetimes", u.getIntValue("hb_freetimes") + 1);
		s.logFreeTimes(u, true, 1, "分享获得免费次数");
		return ok(obj("hb_freetimes", u.getIntValue("hb_freetimes")));
	}

	private static JSONObject myActivities(Store s, Req r) {
		String userId = r.str("userid");
		String tab = r.str("vstate");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = s.activities.size() - 1; i >= 0; i--) {
			JSONObject a = s.activities.get(i);
			int vstate = a.getIntValue("vstate");
			if (tab.equals("1") && vstate == 4 || tab.equals("2") && vstate != 4) {
				continue;
			}
			int mine = 0;
			String last = null;
			for (JSONObject j : s.hbJoins) {
				if (j.getString("activity_id").equals(a.getString("id")) && j.getString("user_id").equals(userId)) {
					mine += j.getIntValue("count");
					last = j.getString("add_time");
				}
			}
			if (mine > 0) {
				list.add(obj("id", a.getString("id"), "billnumber", a.getString("billnumber"), "title",
						a.getString("title"), "pic_list", a.getString("pic_list"), "intro", a.getString("intro"),
						"hb_price", a.getDoubleValue("hb_price"), "need_count", a.getIntValue("need_count"),
						"joincount", a.getIntValue("joincount"), "vstate", vstate, "my_joincount", mine,
						"my_win_state", userId.equals(a.getString("win_user")) ? 1 : 0, "address_state",
						a.containsKey("win_addr") ? 1 : 0, "win_info", winInfo(s, a), "time2", time2(s, a),
						"add_time", last));
			}
		}
		return ok(rows(page(list, r, "pageindex", "pagesize")));
	}

	private static JSONObject winnerAddress(Store s, Req r) {
		JSONObject u = s.user(r.str("userid"));
		JSONObject a = Store.byId(s.activities, r.str("goodsid"));
		if (u == null || a == null || !u.getString("id").equals(a.getString("win_user"))) {
			return fail("您未中奖");
		}
		if (a.containsKey("win_addr")) {
			return fail("已提交过收货地址");
		}
		JSONObject address = s.address(u, r.str("addr_id"));
		if (address == null) {
			return fail("请选择收货地址");
		}
		a.put("win_addr", obj("name", address.getString("name"), "phone", address.getString("phone"), "area",
				address.getString("area"), "details", address.getString("details")));
		return ok();
	}

	private static JSONObject checkAccount(Req r) {
		if (r.str("family_name").isEmpty()) {
			return fail("请输入名字");
		}
		return r.str("account_no").isEmpty() ? fail("请输入账号") : null;
	}

	private static JSONObject withdraw(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		double amount = r.money("amount");
		if (u == null) {
			return fail("请先登录");
		}
		if (r.str("account_no").isEmpty() || r.str("family_name").isEmpty()) {
			return fail("请先绑定支付宝");
		}
		if (!(amount > 0)) {
			return fail("提现金额需大于0元");
		}
		if (amount > u.getDoubleValue("wallet")) {
			return fail("可提现金额不足");
		}
		u.put("wallet", Store.cents(u.getDoubleValue("wallet") - amount));
		s.logWallet(u, false, amount, "提现到支付宝");
		s.withdrawals.add(obj("id", s.newId(), "user_id", u.getString("id"), "amount", amount, "family_name",
				r.str("family_name"), "account_no", r.str("account_no"), "add_time", s.now()));
		return ok();
	}
}
