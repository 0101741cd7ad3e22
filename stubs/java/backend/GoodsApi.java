/*
 * Part of the backend stand-in (see BackendServer): home lists, goods periods, cart, buying, orders,
 * recharge and the balance records.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.okRow;
import static backend.Store.one;
import static backend.Store.page;
import static backend.Store.rows;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class GoodsApi {

	static void register(Map<String, Api> m) {
		m.put("Index01_GetIndexAdr", GoodsApi::banners);
		m.put("Index02_GetNewList", GoodsApi::newList);
		m.put("Index03_GetHotList", GoodsApi::hotList);
		m.put("Index04_GetCategoryList", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : s.categories) {
				a.add(obj("id", c.getString("id"), "name", c.getString("name")));
			}
			return ok(a);
		});
		m.put("Index05_GetCategoryList", (s, r) -> openList(s, r,
				g -> g.getString("category_id").equals(r.str("category_id"))));
		m.put("Index06_SearchList", (s, r) -> openList(s, r,
				g -> g.getString("title").toLowerCase().contains(r.str("keywords").toLowerCase())));
		m.put("Index07_GetGoodsInfo", GoodsApi::goodsInfo);
		m.put("Index08_GetGoodsDetails", (s, r) -> {
			JSONObject p = Store.byId(s.periods, r.str("period_id"));
			return p == null ? fail("商品不存在") : okRow("details", s.goodsOf(p).getString("details"));
		});
		m.put("Index09_GetPastGoods", GoodsApi::pastPeriods);
		m.put("Index10_GetGoodsEvaluate", GoodsApi::evaluations);
		m.put("Index25_GetBuyRecord", GoodsApi::buyRecords);
		m.put("Index15_GetJoinNums", GoodsApi::joinNums);
		m.put("Index13_AddCart", GoodsApi::addCart);
		m.put("SC01_GetUserCartList", GoodsApi::cartList);
		m.put("SC02_DeleteCartGoods", GoodsApi::deleteCart);
		m.put("SC03_UpdateCartNum", GoodsApi::updateCart);
		m.put("Index12_BuyNow", GoodsApi::buyNow);
		m.put("SC05_CartBuy", GoodsApi::cartBuy);
		m.put("UC11_GetAccountRecord", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : page(Store.mine(s.accountLog, r.str("user_id")), r)) {
				out.add(obj("get_or_use", o.getString("get_or_use"), "amount", o.getString("amount"), "type_name",
						o.getString("type_name"), "add_time", o.getString("add_time")));
			}
			return ok(rows(out));
		});
		m.put("UC12_GetRechargeConfig", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : s.rechargeConfigs) {
				a.add(obj("id", c.getString("id"), "amount", c.getString("amount"), "point", c.getString("point")));
			}
			return ok(a);
		});
		m.put("UC13_UserReCharge", GoodsApi::recharge);
	}

	private static JSONObject banners(Store s, Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject b : s.banners) {
			String dataId = b.getString("ad_data_id");
			if (b.containsKey("goods_id")) {
				JSONObject p = s.currentPeriod(b.getString("goods_id"));
				dataId = p == null ? "0" : p.getString("id");
			}
			a.add(obj("ad_data_img", b.getString("ad_data_img"), "ad_type_id", b.getString("ad_type_id"),
					"ad_data_url", b.containsKey("ad_data_url") ? b.getString("ad_data_url") : "", "ad_data_id",
					dataId == null ? "0" : dataId));
		}
		return ok(a);
	}

	/** Sold-out periods, latest draw first, each with its draw time and, once drawn, its winner. */
	private static JSONObject newList(Store s, Req r) {
		List<JSONObject> list = Store.where(s.periods, p -> !Store.open(p));
		list.sort(Comparator.comparing((JSONObject p) -> p.getLongValue("open_ms")).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : page(list, r)) {
			JSONObject row = s.periodRow(p);
			row.put("winner", s.winner(p, true));
			out.add(row);
		}
		return ok(rows(out));
	}

	/** Open periods, the most sold first. */
	private static JSONObject hotList(Store s, Req r) {
		List<JSONObject> list = Store.where(s.periods, Store::open);
		list.sort(Comparator.comparing((JSONObject p) -> p.getDoubleValue("remain_times")
				/ s.goodsOf(p).getIntValue("total_times")));
		return ok(rows(periodRows(s, page(list, r))));
	}

	private static JSONObject openList(Store s, Req r, Predicate<JSONObject> test) {
		List<JSONObject> list = Store.where(s.periods, p -> Store.open(p) && test.test(s.goodsOf(p)));
		return ok(rows(periodRows(s, page(list, r))));
	}

	private static List<JSONObject> periodRows(Store s, List<JSONObject> periods) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : periods) {
			out.add(s.periodRow(p));
		}
		return out;
	}

	private static JSONObject goodsInfo(Store s, Req r) {
		JSONObject p = Store.byId(s.periods, r.str("period_id"));
		if (p == null) {
			return fail("商品不存在");
		}
		JSONObject row = s.periodRow(p);
		row.put("imgList", s.goodsOf(p).getJSONArray("imgList"));
		row.put("next_period_id", s.nextPeriodId(p));
		row.put("winner", s.winner(p, true));
		return ok(one(row));
	}

	private static JSONObject pastPeriods(Store s, Req r) {
		JSONObject p = Store.byId(s.periods, r.str("period_id"));
		if (p == null) {
			return fail("商品不存在");
		}
		List<JSONObject> list = Store.where(s.periods,
				o -> Store.drawn(o) && o.getString("goods_id").equals(p.getString("goods_id")));
		list.sort(Comparator.comparing((JSONObject o) -> o.getIntValue("no")).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : page(list, r)) {
			JSONObject w = s.winner(o, false).getJSONObject(0);
			out.add(obj("id", o.getString("id"), "avatar", w.getString("avatar"), "open_time",
					w.getString("open_times"), "user_name", w.getString("nick_name"), "win_nums",
					w.getString("win_number"), "join_times", w.getString("join_times")));
		}
		return ok(rows(out));
	}

	/** Reviews of every period of the same goods. */
	private static JSONObject evaluations(Store s, Req r) {
		JSONObject p = Store.byId(s.periods, r.str("period_id"));
		if (p == null) {
			return fail("商品不存在");
		}
		List<JSONObject> list = Store.newest(Store.where(s.evaluations, e -> {
			JSONObject ep = Store.byId(s.periods, e.getString("period_id"));
			return ep != null && ep.getString("goods_id").equals(p.getString("goods_id"));
		}));
		return ok(rows(evaluationRows(s, page(list, r))));
	}

	static List<JSONObject> evaluationRows(Store s, List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : list) {
			JSONObject u = s.user(e.getString("user_id"));
			out.add(obj("id", e.getString("id"), "avatar", u.getString("avatar"), "nick_name",
					u.getString("nick_name"), "add_time", e.getString("add_time"), "period_id",
					e.getString("period_id"), "parent_id", e.getString("period_id"), "contents",
					e.getString("contents"), "feel", e.getString("feel"), "imgList", e.getJSONArray("imgList")));
		}
		return out;
	}

	private static JSONObject buyRecords(Store s, Req r) {
		List<JSONObject> list = Store.newest(Store.where(s.buys, b -> b.getString("period_id").equals(r.str("period_id"))));
		if (list.isEmpty()) {
			return fail("暂无参与记录");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : page(list, r)) {
			JSONObject u = s.user(b.getString("user_id"));
			out.add(obj("user_name", u.getString("nick_name"), "city_name", u.getString("city_name"), "buy_amount",
					Store.money(b.getDoubleValue("amount")), "add_time", b.getString("add_time")));
		}
		return ok(rows(out));
	}

	private static JSONObject joinNums(Store s, Req r) {
		JSONObject p = Store.byId(s.periods, r.str("period_id"));
		JSONObject j = s.join(r.str("user_id"), r.str("period_id"));
		if (p == null || j == null) {
			return fail("您未参与本期");
		}
		StringBuilder nums = new StringBuilder();
		for (Object n : j.getJSONArray("nums")) {
			nums.append(nums.length() > 0 ? "," : "").append(n);
		}
		JSONObject g = s.goodsOf(p);
		return okRow("period_id", p.getString("id"), "title", g.getString("title"), "img_url", g.getString("img_url"),
				"join_times", j.getIntValue("join_times"), "join_nums", nums.toString(), "winner", s.winner(p, false));
	}

	// ---- cart

	private static JSONObject addCart(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		JSONObject p = Store.byId(s.periods, r.str("period_id"));
		int nums = r.num("nums", 1);
		if (u == null) {
			return fail("请先登录");
		}
		if (p == null || !Store.open(p)) {
			return fail("本期已满员，请参与下一期");
		}
		JSONObject item = null;
		for (JSONObject c : Store.mine(s.cart, u.getString("id"))) {
			if (c.getString("period_id").equals(p.getString("id"))) {
				item = c;
			}
		}
		int had = item == null ? 0 : item.getIntValue("join_times");
		if (nums < 1 || had + nums > p.getIntValue("remain_times")) {
			return fail("超出剩余人次");
		}
		if (item == null) {
			s.cart.add(obj("id", s.newId(), "user_id", u.getString("id"), "period_id", p.getString("id"), "join_times",
					nums, "add_time", s.now()));
		} else {
			item.put("join_times", had + nums);
		}
		return ok();
	}

	/** The user's cart rows whose period is still open; the others are dropped. */
	private static List<JSONObject> cartOf(Store s, String userId) {
		List<JSONObject> list = Store.mine(s.cart, userId);
		for (JSONObject c : list) {
			if (!Store.open(Store.byId(s.periods, c.getString("period_id")))) {
				s.cart.remove(c);
			}
		}
		return Store.mine(s.cart, userId);
	}

	private static JSONObject cartList(Store s, Req r) {
		List<JSONObject> list = cartOf(s, r.str("user_id"));
		if (list.isEmpty()) {
			return fail("购物车空空如也");
		}
		JSONArray items = new JSONArray();
		for (JSONObject c : list) {
			JSONObject p = s.periodRow(Store.byId(s.periods, c.getString("period_id")));
			items.add(obj("id", c.getString("id"), "period_id", p.getString("id"), "goods_img", p.getString("img_url"),
					"goods_title", p.getString("title"), "per_price", p.getDoubleValue("per_price"), "join_times",
					c.getIntValue("join_times"), "total_times", p.getIntValue("total_times"), "remain_times",
					p.getIntValue("remain_times")));
		}
		return okRow("count", list.size(), "cartList", items);
	}

	private static JSONObject deleteCart(Store s, Req r) {
		List<String> ids = Arrays.asList(r.str("ids").split(","));
		List<JSONObject> gone = Store.where(s.cart,
				c -> c.getString("user_id").equals(r.str("user_id")) && ids.contains(c.getString("id")));
		if (gone.isEmpty()) {
			return fail("商品不存在");
		}
		s.cart.removeAll(gone);
		return ok();
	}

	private static JSONObject updateCart(Store s, Req r) {
		JSONObject c = Store.byId(s.cart, r.str("cart_id"));
		if (c == null) {
			return fail("商品不存在");
		}
		JSONObject p = Store.byId(s.periods, c.getString("period_id"));
		int nums = r.num("nums", 0);
		if (nums < 1) {
			return fail("数量不能小于1");
		}
		if (!Store.open(p) || nums > p.getIntValue("remain_times")) {
			return fail("超出剩余人次");
		}
		c.put("join_times", nums);
		return ok();
	}

	// ---- buying

	private static JSONObject buyNow(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("请先登录");
		}
		Map<JSONObject, Integer> items = new LinkedHashMap<JSONObject, Integer>();
		for (String id : r.str("period_id").split(",")) {
			JSONObject p = Store.byId(s.periods, id.trim());
			if (p == null) {
				return fail("商品不存在");
			}
			items.merge(p, r.num("nums", 1), Integer::sum);
		}
		return checkout(s, u, items, r.str("payment"));
	}

	private static JSONObject cartBuy(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("请先登录");
		}
		List<JSONObject> list = cartOf(s, u.getString("id"));
		if (list.isEmpty()) {
			return fail("购物车空空如也");
		}
		Map<JSONObject, Integer> items = new LinkedHashMap<JSONObject, Integer>();
		for (JSONObject c : list) {
			items.put(Store.byId(s.periods, c.getString("period_id")), c.getIntValue("join_times"));
		}
		JSONObject reply = checkout(s, u, items, r.str("payment"));
		if ("1".equals(r.str("payment")) && "200".equals(reply.getString("code"))) {
			s.cart.removeAll(list);
		}
		return reply;
	}

	/**
	 * Makes the order. Balance payment (1) settles at once: the balance falls, the account record is
	 * written, the buyer gets the numbers and a period that sells out gets its draw time. WeChat (2)
	 * and Alipay (3) leave the order unpaid for the payment SDK.
	 */
	private static JSONObject checkout(Store s, JSONObject u, Map<JSONObject, Integer> items, String payment) {
		if (!payment.equals("1") && !payment.equals("2") && !payment.equals("3")) {
			return fail("请选择支付方式");
		}
		double total = 0;
		JSONArray lines = new JSONArray();
		for (Map.Entry<JSONObject, Integer> e : items.entrySet()) {
			JSONObject p = e.getKey();
			int n = e.getValue();
			if (!Store.open(p)) {
				return fail("本期已满员，请参与下一期");
			}
			if (n < 1 || n > p.getIntValue("remain_times")) {
				return fail("剩余人次不足");
			}
			total += n * s.goodsOf(p).getDoubleValue("per_price");
			lines.add(obj("period_id", p.getString("id"), "nums", n));
		}
		total = Store.cents(total);
		JSONObject order = newOrder(s, u, "goods", total, payment);
		order.put("items", lines);
		if (payment.equals("1")) {
			if (u.getDoubleValue("balance") < total) {
				return fail("余额不足，请先充值");
			}
			u.put("balance", Store.cents(u.getDoubleValue("balance") - total));
			s.logAccount(u, false, total, "购买商品");
			for (Map.Entry<JSONObject, Integer> e : items.entrySet()) {
				s.sell(u, e.getKey(), e.getValue(), s.now());
				if (e.getKey().getIntValue("remain_times") == 0) {
					s.soldOut(e.getKey());
				}
			}
			order.put("status", 1);
		}
		s.orders.add(order);
		return okRow("order_no", order.getString("order_no"), "total_money", Store.money(total));
	}

	static JSONObject newOrder(Store s, JSONObject u, String kind, double total, String payment) {
		String no = "YW" + s.now().replaceAll("\\D", "") + s.newId();
		return obj("order_no", no, "user_id", u.getString("id"), "kind", kind, "total_money", total, "payment",
				payment, "status", 0, "add_time", s.now());
	}

	private static JSONObject recharge(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		double amount = r.money("amount");
		if (u == null) {
			return fail("请先登录");
		}
		if (!(amount > 0)) {
			return fail("请输入充值金额");
		}
		JSONObject order = newOrder(s, u, "recharge", Store.cents(amount), r.str("pay_way"));
		s.orders.add(order);
		return okRow("order_no", order.getString("order_no"), "total_money", Store.money(order.getDoubleValue("total_money")));
	}
}
