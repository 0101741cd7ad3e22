/*
 * Part of the backend stand-in (see BackendServer): participation and win records, delivery
 * (address submitted, shipped, received, reviewed), reviews, draw and wish records, addresses.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.rows;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RecordApi {

	/** Win / exchange record states: 1 no address yet, 2 awaiting delivery, 3 shipped, 4 received, 5 reviewed. */
	static void register(Map<String, Api> m) {
		m.put("Index14_GetJoinRecord", RecordApi::joinRecords);
		m.put("UC01_GetMyWinRecord", (s, r) -> {
			boolean noAddress = r.str("tag").equals("1");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject wr : page(Store.where(Store.mine(s.winRecords, r.str("user_id")),
					wr -> wr.getString("group_id").equals("1") && (wr.getIntValue("state") == 1) == noAddress), r)) {
				out.add(obj("id", wr.getString("id"), "win_join_id", wr.getString("join_id"), "period_id",
						wr.getString("period_id"), "goods_period_id", wr.getString("period_id"), "img_url",
						wr.getString("img_url"), "title", wr.getString("title"), "total_times",
						wr.getIntValue("total_times"), "join_times", wr.getIntValue("join_times")));
			}
			return ok(rows(out));
		});
		m.put("Index21_SubmitRecieve", RecordApi::submitAddress);
		m.put("UC02_GetMyRecieveList", (s, r) -> {
			int state = r.num("tag", 1) + 1;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject wr : page(Store.where(Store.mine(s.winRecords, r.str("user_id")),
					wr -> wr.getIntValue("state") == state), r)) {
				JSONObject row = obj("id", wr.getString("id"), "group_id", wr.getString("group_id"), "goods_period_id",
						wr.getString("period_id"), "express_company", "", "express_no", "");
				for (String k : new String[] { "img_url", "title", "total_times", "join_times", "express_company",
						"express_no", "name", "phone", "area", "details" }) {
					if (wr.containsKey(k)) {
						row.put(k, wr.get(k));
					}
				}
				out.add(row);
			}
			return ok(rows(out));
		});
		m.put("UC04_ConfirmRecieve", (s, r) -> {
			JSONObject wr = record(s, r);
			if (wr == null || wr.getIntValue("state") != 3) {
				return fail("该订单无法确认收货");
			}
			wr.put("state", 4);
			return ok();
		});
		m.put("UC05_DoEvaluate", RecordApi::evaluate);
		m.put("UC06_GetMyEvaluateList", (s, r) -> ok(rows(GoodsApi.evaluationRows(s,
				page(Store.mine(s.evaluations, r.str("user_id")), r)))));
		m.put("UC07_GetMyDrawRecord", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject d : page(Store.mine(s.draws, r.str("user_id")), r)) {
				out.add(obj("img_url", d.getString("img_url"), "goods_title", d.getString("goods_title"), "add_time",
						d.getString("add_time")));
			}
			return ok(rows(out));
		});
		m.put("UC08_GetMyWishes", (s, r) -> {
			boolean vows = r.str("group").equals("1");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject w : page(Store.mine(vows ? s.vows : s.wishes, r.str("user_id")), r)) {
				out.add(vows ? obj("contents", w.getString("contents"), "add_time", w.getString("add_time"))
						: obj("contents", w.getString("contents"), "add_time", w.getString("add_time"), "title",
								w.getString("title"), "amount", w.getString("amount")));
			}
			return ok(rows(out));
		});
		m.put("Index17_GetAddressList", (s, r) -> {
			if (s.user(r.str("user_id")) == null) {
				return fail("请先登录");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : page(Store.where(s.addresses, a -> a.getString("user_id").equals(r.str("user_id"))), r)) {
				out.add(obj("id", a.getString("id"), "name", a.getString("name"), "phone", a.getString("phone"), "area",
						a.getString("area"), "details", a.getString("details"), "post_code", a.getString("post_code"),
						"is_default", a.getString("is_default")));
			}
			return ok(rows(out));
		});
		m.put("Index18_AddAddress", RecordApi::saveAddress);
		m.put("Index20_DelAddress", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			JSONObject a = u == null ? null : s.address(u, r.str("address_id"));
			if (a == null) {
				return fail("地址不存在");
			}
			s.addresses.remove(a);
			return ok();
		});
	}

	private static JSONObject joinRecords(Store s, Req r) {
		String type = r.str("type");
		List<JSONObject> list = Store.where(Store.mine(s.joins, r.str("user_id")), j -> {
			boolean drawn = Store.drawn(Store.byId(s.periods, j.getString("period_id")));
			return type.equals("2") ? !drawn : !type.equals("3") || drawn;
		});
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject j : page(list, r)) {
			JSONObject p = Store.byId(s.periods, j.getString("period_id"));
			JSONObject row = s.periodRow(p);
			row.put("id", j.getString("id"));
			row.put("join_times", j.getIntValue("join_times"));
			row.put("win_join_id", Store.drawn(p) ? p.getString("win_join") : "");
			row.put("winner", s.winner(p, false));
			out.add(row);
		}
		return ok(rows(out));
	}

	/** The user's win or exchange record named by wr_id. */
	private static JSONObject record(Store s, Req r) {
		JSONObject wr = Store.byId(s.winRecords, r.str("wr_id"));
		return wr != null && wr.getString("user_id").equals(r.str("user_id")) ? wr : null;
	}

	private static JSONObject submitAddress(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		JSONObject wr = null;
		for (JSONObject o : s.winRecords) {
			if (u != null && o.getString("join_id") != null && o.getString("join_id").equals(r.str("join_id"))
					&& o.getString("user_id").equals(u.getString("id"))) {
				wr = o;
			}
		}
		if (wr == null) {
			return fail("未找到中奖记录");
		}
		if (wr.getIntValue("state") != 1) {
			return fail("已提交过收货地址");
		}
		JSONObject a = s.address(u, r.str("address_id"));
		if (a == null) {
			return fail("请选择收货地址");
		}
		Store.deliverTo(wr, a);
		return ok();
	}

	private static JSONObject evaluate(Store s, Req r) {
		JSONObject wr = record(s, r);
		if (wr == null || wr.getIntValue("state") != 4) {
			return fail("该订单无法晒单");
		}
		if (r.str("contents").isEmpty()) {
			return fail("请输入您的获奖感言");
		}
		JSONArray pictures = new JSONArray();
		for (String b64 : r.str("img_url").split(",")) {
			if (!b64.trim().isEmpty() && pictures.size() < 3) {
				pictures.add(s.upload("evaluate", b64.trim()));
			}
		}
		wr.put("state", 5);
		s.evaluations.add(obj("id", s.newId(), "user_id", wr.getString("user_id"), "period_id",
				wr.containsKey("period_id") ? wr.getString("period_id") : "0", "wr_id", wr.getString("id"), "contents",
				r.str("contents"), "feel", r.str("feel"), "imgList", pictures, "add_time", s.now()));
		return ok();
	}

	private static JSONObject saveAddress(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("请先登录");
		}
		for (String k : new String[] { "name", "phone", "area", "address", "post_code" }) {
			if (r.str(k).isEmpty()) {
				return fail("所有信息都是要填的哦");
			}
		}
		if (r.str("phone").length() != 11) {
			return fail("手机号码格式不正确");
		}
		JSONObject a;
		if (r.str("address_id").isEmpty()) {
			a = obj("id", s.newId(), "user_id", u.getString("id"));
			s.addresses.add(a);
		} else {
			a = s.address(u, r.str("address_id"));
			if (a == null) {
				return fail("地址不存在");
			}
		}
		boolean first = Store.where(s.addresses, o -> o.getString("user_id").equals(u.getString("id"))).size() == 1;
		boolean isDefault = r.str("is_default").equals("1") || first;
		if (isDefault) {
			for (JSONObject o : s.addresses) {
				if (o.getString("user_id").equals(u.getString("id"))) {
					o.put("is_default", "2");
				}
			}
		}
		a.putAll(obj("name", r.str("name"), "phone", r.str("phone"), "area", r.str("area"), "details",
				r.str("address"), "post_code", r.str("post_code"), "is_default", isDefault ? "1" : "2"));
		return ok();
	}
}
