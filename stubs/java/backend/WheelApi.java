/*
 * Part of the backend stand-in (see BackendServer): the lucky wheel (one draw a day, prizes by
 * weight, points prizes credited), the flip card ("转运") and the draw rules.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.okRow;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class WheelApi {

	static void register(Map<String, Api> m) {
		m.put("award_choujiang_state", (s, r) -> {
			JSONObject u = s.user(r.str("userid"));
			if (u == null) {
				return fail("请先登录");
			}
			return drewToday(s, u) ? fail("今日抽奖次数已用完") : ok();
		});
		m.put("award_list", (s, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : s.prizes) {
				a.add(obj("id", p.getString("id"), "title", p.getString("title"), "pic", p.getString("pic"), "score",
						p.getIntValue("score"), "vstate", p.getIntValue("vstate"), "addtime", p.getString("add_time")));
			}
			return ok(a);
		});
		m.put("award_choujiang", WheelApi::spin);
		m.put("award_sm", (s, r) -> ok(obj("intro", s.text("wheel_rule"))));
		m.put("Common14_GetDrawRule", (s, r) -> okRow("contents", s.text("draw_rule")));
		m.put("Index23_TurnRule", (s, r) -> okRow("contents", s.text("turn_rule")));
		m.put("Index24_GetTurnTableInfo", (s, r) -> {
			JSONObject t = Store.byId(s.turntables, r.str("turn_id"));
			return t == null ? fail("暂无转运活动")
					: okRow("turn_id", t.getString("id"), "join_price", t.getDoubleValue("join_price"));
		});
		m.put("Index22_Turntable", WheelApi::flip);
	}

	private static boolean drewToday(Store s, JSONObject u) {
		for (JSONObject d : Store.mine(s.draws, u.getString("id"))) {
			if (s.today(d.getString("add_time"))) {
				return true;
			}
		}
		return false;
	}

	/** Picks a prize by weight; i is its index in award_list. Points prizes (score) are credited. */
	private static JSONObject spin(Store s, Req r) {
		JSONObject u = s.user(r.str("userid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (drewToday(s, u)) {
			return fail("今日抽奖次数已用完");
		}
		int total = 0;
		for (JSONObject p : s.prizes) {
			total += p.getIntValue("weight");
		}
		int pick = s.random.nextInt(total);
		int i = 0;
		while (pick >= s.prizes.get(i).getIntValue("weight")) {
			pick -= s.prizes.get(i).getIntValue("weight");
			i++;
		}
		JSONObject prize = s.prizes.get(i);
		s.draws.add(obj("id", s.newId(), "user_id", u.getString("id"), "prize_id", prize.getString("id"), "img_url",
				prize.getString("pic"), "goods_title", prize.getString("title"), "add_time", s.now()));
		int score = prize.getIntValue("score");
		if (score > 0) {
			u.put("integral", u.getIntValue("integral") + score);
			s.logPoints(u, true, score, "幸运转盘");
		}
		return ok(obj("i", i, "title", prize.getString("title")));
	}

	/**
	 * One flip per lost join: it shows the price at which the goods are offered to the loser, the
	 * goods' value at the turntable's discount (join_price, in tenths).
	 */
	private static JSONObject flip(Store s, Req r) {
		JSONObject j = Store.byId(s.joins, r.str("join_id"));
		if (j == null || !j.getString("user_id").equals(r.str("user_id"))) {
			return fail("参与记录不存在");
		}
		JSONObject p = Store.byId(s.periods, j.getString("period_id"));
		JSONObject g = s.goodsOf(p);
		JSONObject t = Store.byId(s.turntables, g.containsKey("turn_id") ? g.getString("turn_id") : "0");
		if (!Store.drawn(p) || p.getString("win_join").equals(j.getString("id"))) {
			return fail("本期不能转运");
		}
		if (t == null) {
			return fail("暂无转运活动");
		}
		if (j.containsKey("flip_price")) {
			return fail("您已翻过牌");
		}
		double value = g.getIntValue("total_times") * g.getDoubleValue("per_price");
		j.put("flip_price", Store.money(value * t.getDoubleValue("join_price") / 10));
		return okRow("price", j.getString("flip_price"));
	}
}
