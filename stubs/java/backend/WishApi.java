/*
 * Part of the backend stand-in (see BackendServer): the wish wall (vows, its banner and rules) and the
 * wish tree (six slots, the wishes made on them, the barrage, the rules).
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WishApi {

	static void register(Map<String, Api> m) {
		m.put("Vow01_GetBanner", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject b : s.vowBanners) {
				a.add(obj("id", b.getString("id"), "img_url", b.getString("img_url")));
			}
			return ok(a);
		});
		m.put("Vow02_GetBannerInfo", (s, r) -> {
			JSONObject b = Store.byId(s.vowBanners, r.str("banner_id"));
			return b == null ? fail("内容不存在") : okRow("contents", b.getString("contents"));
		});
		m.put("Vow03_GetVowList", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject v : page(Store.newest(s.vows), r)) {
				JSONObject u = s.user(v.getString("user_id"));
				out.add(obj("id", v.getString("id"), "nick_name", u.getString("nick_name"), "avatar",
						u.getString("avatar"), "contents", v.getString("contents"), "add_time", v.getString("add_time")));
			}
			return ok(rows(out));
		});
		m.put("Vow04_MakeVow", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			if (r.str("contents").isEmpty()) {
				return fail("请输入愿望内容");
			}
			s.vows.add(obj("id", s.newId(), "user_id", u.getString("id"), "contents", r.str("contents"), "add_time",
					s.now()));
			return ok();
		});
		m.put("Vow05_GetRule", (s, r) -> okRow("contents", s.text("vow_rule")));
		m.put("Tree00_GetWishesTreeRule", (s, r) -> okRow("contents", s.text("tree_rule")));
		m.put("Tree01_GetTreeConfig", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : s.treeConfigs) {
				long days = (System.currentTimeMillis() - c.getLongValue("start_ms")) / 86400000L + 1;
				a.add(obj("id", c.getString("id"), "title", c.getString("title"), "days", c.getIntValue("days"),
						"going_days", Math.max(0, Math.min(days, c.getIntValue("days"))), "value",
						c.getIntValue("value"), "current_money", c.getIntValue("current_money"), "total_money",
						c.getIntValue("total_money")));
			}
			return ok(a);
		});
		m.put("Tree02_GetWishesList", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject w : Store.newest(s.wishes)) {
				if (out.size() < 30) {
					out.add(obj("contents", w.getString("contents")));
				}
			}
			return ok(rows(out));
		});
		m.put("Tree03_AddWishes", WishApi::addWish);
	}

	/** A wish puts nums wish coins (the balance) on a slot: its current and total money grow. */
	private static JSONObject addWish(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		JSONObject c = Store.byId(s.treeConfigs, r.str("config_id"));
		int nums = r.str("nums").isEmpty() ? 1 : r.num("nums", 0);
		if (u == null) {
			return fail("请先登录");
		}
		if (c == null) {
			return fail("心愿树不存在");
		}
		if (nums < 1) {
			return fail("请输入正确的愿望币数量");
		}
		if (r.str("contents").isEmpty()) {
			return fail("请输入愿望内容");
		}
		if (u.getDoubleValue("balance") < nums) {
			return fail("余额不足，请先充值");
		}
		u.put("balance", Store.cents(u.getDoubleValue("balance") - nums));
		s.logAccount(u, false, nums, "心愿树许愿");
		c.put("current_money", c.getIntValue("current_money") + nums);
		c.put("total_money", c.getIntValue("total_money") + nums);
		s.wishes.add(obj("id", s.newId(), "user_id", u.getString("id"), "config_id", c.getString("id"), "nums", nums,
				"contents", r.str("contents"), "amount", String.valueOf(nums), "title", c.getString("title"),
				"add_time", s.now()));
		return ok();
	}
}
