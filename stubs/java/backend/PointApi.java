/*
 * Part of the backend stand-in (see BackendServer): the points mall, exchanges and points history.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.okRow;
import static backend.Store.page;
import static backend.Store.rows;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PointApi {

	static void register(Map<String, Api> m) {
		m.put("Point01_GetPointGoodsList", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : page(s.pointGoods, r)) {
				out.add(obj("id", g.getString("id"), "title", g.getString("title"), "img_url", g.getString("img_url"),
						"price", g.getIntValue("price")));
			}
			return okRow("goodsList", rows(out));
		});
		m.put("Point02_GetGoodsDetails", (s, r) -> {
			JSONObject g = Store.byId(s.pointGoods, r.str("goods_id"));
			return g == null ? fail("商品不存在") : okRow("details", g.getString("details"));
		});
		m.put("Point04_DoChange", PointApi::exchange);
		m.put("Point05_GetIntegralRecord", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : page(Store.mine(s.pointLog, r.str("user_id")), r)) {
				out.add(obj("get_or_use", o.getString("get_or_use"), "integral", o.getIntValue("integral"),
						"type_name", o.getString("type_name"), "add_time", o.getString("add_time")));
			}
			return ok(rows(out));
		});
		m.put("Point06_GetChangeRecord", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject e : page(Store.mine(s.exchanges, r.str("user_id")), r)) {
				out.add(obj("img_url", e.getString("img_url"), "goods_title", e.getString("goods_title"),
						"goods_price", e.getIntValue("goods_price"), "add_time", e.getString("add_time")));
			}
			return ok(rows(out));
		});
	}

	/**
	 * Takes the goods' points, writes the points and exchange records and a delivery record (group 3)
	 * awaiting shipment to the chosen address.
	 */
	private static JSONObject exchange(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		JSONObject g = Store.byId(s.pointGoods, r.str("goods_id"));
		if (u == null) {
			return fail("请先登录");
		}
		if (g == null) {
			return fail("商品不存在");
		}
		JSONObject a = s.address(u, r.str("address_id"));
		if (a == null) {
			return fail("请选择收货地址");
		}
		int price = g.getIntValue("price");
		if (s.points(u) < price) {
			return fail("积分不足");
		}
		s.spendPoints(u, price);
		s.logPoints(u, false, price, "积分兑换");
		s.exchanges.add(obj("id", s.newId(), "user_id", u.getString("id"), "goods_id", g.getString("id"), "address_id",
				a.getString("id"), "goods_title", g.getString("title"), "goods_price", price, "img_url",
				g.getString("img_url"), "add_time", s.now()));
		JSONObject wr = obj("id", s.newId(), "user_id", u.getString("id"), "period_id", "", "group_id", "3", "state",
				2, "title", g.getString("title"), "img_url", g.getString("img_url"), "total_times", 1, "join_times", 1,
				"add_time", s.now());
		Store.deliverTo(wr, a);
		s.winRecords.add(wr);
		return ok();
	}
}
