/*
 * Part of the backend stand-in (see BackendServer): verification codes, register, login, password,
 * phone, profile and city.
 */
package backend;

import static backend.Store.fail;
import static backend.Store.obj;
import static backend.Store.ok;
import static backend.Store.okRow;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class AccountApi {

	static void register(Map<String, Api> m) {
		m.put("A03_GetVerifyCode", AccountApi::verifyCode);
		m.put("Common01_Register", AccountApi::signUp);
		m.put("Common02_UserLogin", AccountApi::login);
		m.put("Common03_ResetPwd", (s, r) -> {
			JSONObject u = s.userByPhone(r.str("phone"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!codeSent(s, r.str("phone"), r)) {
				return fail("验证码错误");
			}
			if (r.str("new_pwd").isEmpty()) {
				return fail("请输入新密码");
			}
			u.put("pwd", r.str("new_pwd"));
			s.codes.remove(r.str("phone"));
			return ok();
		});
		m.put("Common04_GetUserInfo", AccountApi::userInfo);
		m.put("Common05_EditUserInfo", AccountApi::editUser);
		m.put("Common06_ValidatePhone", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null || !u.getString("phone").equals(r.str("phone"))) {
				return fail("手机号错误");
			}
			if (!codeSent(s, r.str("phone"), r)) {
				return fail("验证码错误");
			}
			s.codes.remove(r.str("phone"));
			return ok();
		});
		m.put("Common07_UpdatePhone", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			String phone = r.str("phone");
			if (u == null) {
				return fail("请先登录");
			}
			if (!phone.matches("\\d{11}")) {
				return fail("手机号格式不正确");
			}
			if (!codeSent(s, phone, r)) {
				return fail("验证码错误");
			}
			JSONObject other = s.userByPhone(phone);
			if (other != null && other != u) {
				return fail("该手机号已注册");
			}
			u.put("phone", phone);
			u.put("user_name", Store.masked(phone));
			s.codes.remove(phone);
			return ok();
		});
		m.put("Common08_UpdatePwd", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			if (!u.getString("pwd").equals(r.str("old_pwd"))) {
				return fail("原密码错误");
			}
			if (r.str("new_pwd").isEmpty()) {
				return fail("请输入新密码");
			}
			u.put("pwd", r.str("new_pwd"));
			return ok();
		});
		m.put("Common16_UpdateUserCity", (s, r) -> {
			JSONObject u = s.user(r.str("user_id"));
			if (u == null) {
				return fail("请先登录");
			}
			u.put("city_name", r.str("city_name"));
			return ok();
		});
	}

	private static JSONObject verifyCode(Store s, Req r) {
		String phone = r.str("phone");
		if (!phone.matches("\\d{11}")) {
			return fail("手机号格式不正确");
		}
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.codes.put(phone, code);
		// The code is printed to standard output instead of being sent by SMS; Ui.sms captures it
		// from there by matching the phone followed by ": " and the digits.
		System.out.println("[backend] 验证码 " + phone + ": " + code);
		return ok();
	}

	/** Whether the request's code is the one last sent to that phone (A03_GetVerifyCode). */
	private static boolean codeSent(Store s, String phone, Req r) {
		return r.str("code").equals(s.codes.get(phone));
	}

	private static JSONObject signUp(Store s, Req r) {
		String phone = r.str("phone");
		String inviteCode = r.str("invita_code");
		if (!phone.matches("\\d{11}")) {
			return fail("手机号格式不正确");
		}
		if (!codeSent(s, phone, r)) {
			return fail("验证码错误");
		}
		if (r.str("pwd").isEmpty()) {
			return fail("请输入密码");
		}
		if (s.userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		JSONObject inviter = null;
		for (JSONObject u : s.users) {
			if (!inviteCode.isEmpty() && u.getString("code").equalsIgnoreCase(inviteCode)) {
				inviter = u;
			}
		}
		if (!inviteCode.isEmpty() && inviter == null) {
			return fail("邀请码不存在");
		}
		String code;
		do {
			code = "YW" + String.format("%04d", s.random.nextInt(10000));
		} while (codeTaken(s, code));
		s.users.add(obj("id", s.newId(), "phone", phone, "pwd", r.str("pwd"), "user_name", Store.masked(phone),
				"nick_name", "用户" + phone.substring(7), "sex", "1", "avatar", "", "balance", 0, "integral", 0,
				"integral2", 0, "wallet", 0, "hb_freetimes", 0, "city_name", "", "code", code, "inviter",
				inviter == null ? "" : inviter.getString("id"), "add_time", s.now()));
		s.codes.remove(phone);
		if (inviter != null) {
			int points = s.config("invite_points");
			inviter.put("integral2", inviter.getIntValue("integral2") + points);
			s.logPoints(inviter, true, points, "邀请好友");
			s.invitations.add(obj("id", s.newId(), "user_id", inviter.getString("id"), "phone", Store.masked(phone),
					"integral", points, "add_time", s.now()));
		}
		return ok();
	}

	private static boolean codeTaken(Store s, String code) {
		for (JSONObject u : s.users) {
			if (u.getString("code").equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject login(Store s, Req r) {
		JSONObject u = s.userByPhone(r.str("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.getString("pwd").equals(r.str("pwd"))) {
			return fail("密码错误");
		}
		return okRow("id", u.getString("id"), "phone", u.getString("phone"), "user_name", u.getString("user_name"),
				"nick_name", u.getString("nick_name"), "sex", u.getString("sex"), "avatar", u.getString("avatar"));
	}

	private static JSONObject userInfo(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		return okRow("id", u.getString("id"), "phone", u.getString("phone"), "user_name", u.getString("user_name"),
				"nick_name", u.getString("nick_name"), "sex", u.getString("sex"), "avatar", u.getString("avatar"),
				"balance", Store.money(u.getDoubleValue("balance")), "integral", u.getIntValue("integral"),
				"integral2", u.getIntValue("integral2"), "city_name", u.getString("city_name"));
	}

	private static JSONObject editUser(Store s, Req r) {
		JSONObject u = s.user(r.str("user_id"));
		if (u == null) {
			return fail("请先登录");
		}
		if (!r.str("avatar").isEmpty()) {
			u.put("avatar", s.upload("avatar", r.str("avatar")));
		}
		if (!r.str("nick_name").isEmpty()) {
			u.put("nick_name", r.str("nick_name"));
		}
		if (r.str("sex").equals("1") || r.str("sex").equals("2")) {
			u.put("sex", r.str("sex"));
		}
		return ok();
	}
}
