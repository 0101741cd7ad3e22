/*
 * Part of the backend stand-in (see BackendServer): messages, invitations, feedback, the version and
 * the static pages (agreement, help, about us, customer service).
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.okRow;
import static backend.Store.page;
import static backend.Store.rows;

import backend.BackendServer.Api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MessageApi {

	static void register(Map<String, Api> m) {
		m.put("Msg01_GetIsRead", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			int unread = 0;
			for (JSONObject msg : messagesOf(s, u.getString("id"))) {
				if (!read(u).contains(msg.getString("id"))) {
					unread++;
				}
			}
			return okRow("count", unread);
		});
		m.put("Msg02_GetMessageList", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject msg : page(Store.where(messagesOf(s, r.str("user_id")),
					msg -> msg.getString("group").equals(r.str("group"))), r)) {
				if (u != null && !read(u).contains(msg.getString("id"))) {
					read(u).add(msg.getString("id"));
				}
				out.add(obj("id", msg.getString("id"), "title", msg.getString("title"), "add_time",
						msg.getString("add_time"), "cover", msg.containsKey("cover") ? msg.getString("cover") : "",
						"contents", msg.getString("contents")));
			}
			return ok(rows(out));
		});
		m.put("Msg04_DeleteMessage", (s, r) -> {
			JSONObject msg = Store.byId(s.messages, r.str("msg_id"));
			if (msg == null) {
				return fail("消息不存在");
			}
			s.messages.remove(msg);
			return ok();
		});
		m.put("Common00_GetUserAgreement", (s, r) -> okRow("contents", s.text("agreement")));
		m.put("Common13_GetHelpCenter", (s, r) -> okRow("contents", s.text("help")));
		m.put("Common10_GetAboutUs", (s, r) -> ok(Store.one(s.seed.getJSONObject("about"))));
		m.put("Common15_GetCustomService", (s, r) -> ok(Store.one(s.seed.getJSONObject("service"))));
		m.put("Common12_GetVersionInfo", (s, r) -> {
			// the latest version is the seed's, or the system property backend.version when set
			JSONObject v = s.seed.getJSONObject("version");
			return okRow("version_no", System.getProperty("backend.version", v.getString("version_no")),
					"download_url", v.getString("download_url"));
		});
		m.put("Common09_FeedBack", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			if (r.str("contents").isEmpty()) {
				return fail("请输入您的意见");
			}
			s.feedback.add(obj("id", s.newId(), "user_id", u.getString("id"), "contents", r.str("contents"),
					"add_time", s.now()));
			return ok();
		});
		m.put("UC09_GetMyInvitation", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			int total = 0;
			List<JSONObject> invited = Store.mine(s.invitations, u.getString("id"));
			for (JSONObject i : invited) {
				total += i.getIntValue("integral");
			}
			return okRow("code", u.getString("code"), "count", String.valueOf(invited.size()), "total_integral",
					String.valueOf(total), "rule", s.text("invite_rule"));
		});
		m.put("UC10_GetInvitationRecord", (s, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject i : page(Store.mine(s.invitations, r.str("user_id")), r)) {
				out.add(obj("phone", i.getString("phone"), "add_time", i.getString("add_time"), "integral",
						i.getIntValue("integral")));
			}
			return ok(rows(out));
		});
	}

	/** Ids of the messages the user has been shown in a list. */
	private static JSONArray read(JSONObject u) {
		if (!u.containsKey("read")) {
			u.put("read", new JSONArray());
		}
		return u.getJSONArray("read");
	}

	/** The user's own messages and the ones for everyone (user_id "0"), newest first. */
	private static List<JSONObject> messagesOf(Store s, String userId) {
		return Store.newest(Store.where(s.messages,
				msg -> msg.getString("user_id").equals("0") || msg.getString("user_id").equals(userId)));
	}
}
