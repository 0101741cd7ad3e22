/*
 * Stands in for the backend's database: the app's data model in memory (users, goods and periods,
 * joins, cart, orders, records, wishes, points, red packets, messages), seeded from one JSON file.
 * Seed times are minutes relative to the start ("at", "*_at"), so the data never goes stale.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class Store {

	static final int FIRST_NUMBER = 10000001;

	final JSONObject seed;
	final long start = System.currentTimeMillis();
	final Random random = new Random();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private final List<JSONObject> noId = new ArrayList<JSONObject>();
	private int lastId;

	/** Last verification code sent to each phone. */
	final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded pictures (avatars, review photos) by their path. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	final List<JSONObject> users, addresses, categories, goods, periods, banners, cart, orders, accountLog,
			pointLog, invitations, evaluations, messages, vows, vowBanners, treeConfigs, wishes, pointGoods,
			exchanges, rechargeConfigs, prizes, draws, turntables, activities, coupons, freeLog, shares,
			walletLog, withdrawals, alipay, feedback;
	final List<JSONObject> joins = new ArrayList<JSONObject>(), buys = new ArrayList<JSONObject>(),
			winRecords = new ArrayList<JSONObject>(), hbJoins = new ArrayList<JSONObject>();

	static Store load(File file) {
		try {
			return new Store(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Store(JSONObject seed) {
		this.seed = seed;
		for (Object v : seed.values()) {
			for (int i = 0; v instanceof JSONArray && i < ((JSONArray) v).size(); i++) {
				String id = ((JSONArray) v).getJSONObject(i).getString("id");
				if (id != null && id.matches("\\d{1,9}")) {
					lastId = Math.max(lastId, Integer.parseInt(id));
				}
			}
		}
		users = list("users");
		addresses = list("addresses");
		categories = list("categories");
		goods = list("goods");
		banners = list("banners");
		cart = list("cart");
		orders = new ArrayList<JSONObject>();
		accountLog = list("account_log");
		pointLog = list("point_log");
		invitations = list("invitations");
		messages = list("messages");
		vows = list("vows");
		vowBanners = list("vow_banners");
		treeConfigs = list("tree_configs");
		wishes = list("wishes");
		pointGoods = list("point_goods");
		exchanges = list("exchanges");
		rechargeConfigs = list("recharge_configs");
		prizes = list("prizes");
		draws = list("draws");
		turntables = list("turntables");
		coupons = list("coupons");
		freeLog = list("free_log");
		shares = new ArrayList<JSONObject>();
		walletLog = list("wallet_log");
		withdrawals = new ArrayList<JSONObject>();
		alipay = list("alipay");
		feedback = new ArrayList<JSONObject>();
		periods = new ArrayList<JSONObject>();
		for (JSONObject p : list("periods")) {
			seedPeriod(p);
		}
		winRecords.addAll(list("deliveries"));
		activities = new ArrayList<JSONObject>();
		for (JSONObject a : list("activities")) {
			RedPacketApi.seed(this, a);
		}
		evaluations = list("evaluations");
		for (JSONObject o : noId) {
			o.put("id", newId());
		}
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; a != null && i < a.size(); i++) {
			out.add(seedRow(a.getJSONObject(i)));
		}
		return out;
	}

	/** Turns relative seed times into real ones; rows without an id get one at the end. */
	JSONObject seedRow(JSONObject o) {
		for (String k : new ArrayList<String>(o.keySet())) {
			if (k.equals("at")) {
				o.put("add_time", fmt(minutes(o.getDoubleValue(k))));
				o.remove(k);
			} else if (k.endsWith("_at")) {
				o.put(k.substring(0, k.length() - 3) + "_ms", minutes(o.getDoubleValue(k)));
				o.remove(k);
			}
		}
		if (!o.containsKey("id")) {
			noId.add(o);
		}
		return o;
	}

	private void seedPeriod(JSONObject p) {
		JSONArray seedJoins = (JSONArray) p.remove("joins");
		p.put("remain_times", goodsOf(p).getIntValue("total_times"));
		periods.add(p);
		for (int i = 0; seedJoins != null && i < seedJoins.size(); i++) {
			JSONObject j = seedRow(seedJoins.getJSONObject(i));
			sell(user(j.getString("user_id")), p, j.getIntValue("count"), j.getString("add_time"));
		}
		String winner = (String) p.remove("winner");
		JSONObject wr = (JSONObject) p.remove("wr");
		if (winner != null) {
			JSONObject join = join(winner, p.getString("id"));
			JSONObject record = draw(p, join, join.getJSONArray("nums").getIntValue(0));
			if (wr != null) {
				record.putAll(wr);
				if (record.getIntValue("state") >= 2) {
					deliverTo(record, byId(addresses, wr.getString("address_id")));
				}
			}
		}
	}

	// ---- replies

	static JSONObject reply(String code, String message, Object data) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return reply("200", "成功", data);
	}

	static JSONObject ok() {
		return ok(new JSONArray());
	}

	static JSONObject fail(String message) {
		return fail("400", message);
	}

	static JSONObject fail(String code, String message) {
		return reply(code, message, new JSONArray());
	}

	static JSONArray rows(Collection<JSONObject> list) {
		JSONArray a = new JSONArray();
		a.addAll(list);
		return a;
	}

	static JSONArray one(JSONObject row) {
		JSONArray a = new JSONArray();
		a.add(row);
		return a;
	}

	/** A single-row answer built from key/value pairs. */
	static JSONObject okRow(Object... kv) {
		return ok(one(obj(kv)));
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Page page_index (1-based) of page_size rows; past the end gives an empty list. */
	static List<JSONObject> page(List<JSONObject> rows, BackendServer.Req r, String indexKey, String sizeKey) {
		int index = Math.max(1, r.num(indexKey, 1));
		int size = Math.max(1, r.num(sizeKey, 10));
		long from = (long) (index - 1) * size;
		if (from >= rows.size()) {
			return new ArrayList<JSONObject>();
		}
		return rows.subList((int) from, (int) Math.min(rows.size(), from + size));
	}

	static List<JSONObject> page(List<JSONObject> rows, BackendServer.Req r) {
		return page(rows, r, "page_index", "page_size");
	}

	// ---- lookups

	static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.getString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> where(List<JSONObject> list, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Rows of the user, newest first (the later added first among equal times). */
	static List<JSONObject> mine(List<JSONObject> list, String userId) {
		return newest(where(list, o -> userId.equals(o.getString("user_id"))));
	}

	static List<JSONObject> newest(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		Collections.reverse(out);
		out.sort(Comparator.comparing((JSONObject o) -> o.getString("add_time"),
				Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed());
		return out;
	}

	JSONObject user(String id) {
		return byId(users, id);
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users) {
			if (u.getString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	JSONObject address(JSONObject user, String id) {
		JSONObject a = byId(addresses, id);
		return a != null && a.getString("user_id").equals(user.getString("id")) ? a : null;
	}

	static String masked(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	// ---- time, money, ids

	String newId() {
		return String.valueOf(++lastId);
	}

	long minutes(double m) {
		return start + (long) (m * 60000);
	}

	String fmt(long ms) {
		return format.format(new Date(ms));
	}

	String now() {
		return fmt(System.currentTimeMillis());
	}

	boolean today(String time) {
		return time != null && time.startsWith(now().substring(0, 10));
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static double cents(double d) {
		return Math.round(d * 100) / 100.0;
	}

	int config(String key) {
		return seed.getJSONObject("config").getIntValue(key);
	}

	String text(String key) {
		return seed.getJSONObject("texts").getString(key);
	}

	/** Keeps a Base64 picture sent by the app; returns its path. */
	String upload(String dir, String base64) {
		String path = "/upload/" + dir + "/" + newId() + ".jpg";
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			bytes = base64.getBytes(StandardCharsets.UTF_8);
		}
		uploads.put(path, bytes);
		return path;
	}

	// ---- logs

	void logAccount(JSONObject u, boolean gain, double amount, String type) {
		accountLog.add(obj("id", newId(), "user_id", u.getString("id"), "get_or_use", gain ? "1" : "2", "amount",
				money(amount), "type_name", type, "add_time", now()));
	}

	void logPoints(JSONObject u, boolean gain, int integral, String type) {
		pointLog.add(obj("id", newId(), "user_id", u.getString("id"), "get_or_use", gain ? "1" : "2", "integral",
				integral, "type_name", type, "add_time", now()));
	}

	void logWallet(JSONObject u, boolean gain, double amount, String intro) {
		walletLog.add(obj("id", newId(), "user_id", u.getString("id"), "groupsign", gain ? 1 : 2, "amount",
				money(amount), "intro", intro, "balance2", money(u.getDoubleValue("wallet")), "add_time", now()));
	}

	void logFreeTimes(JSONObject u, boolean gain, int count, String intro) {
		freeLog.add(obj("id", newId(), "user_id", u.getIntValue("id"), "group_type", gain ? 1 : 2, "count", count,
				"intro", intro, "hb_freetimes", u.getIntValue("hb_freetimes"), "add_time", now()));
	}

	int points(JSONObject u) {
		return u.getIntValue("integral") + u.getIntValue("integral2");
	}

	/** Takes points from integral first, then integral2. */
	void spendPoints(JSONObject u, int n) {
		int first = Math.min(n, u.getIntValue("integral"));
		u.put("integral", u.getIntValue("integral") - first);
		u.put("integral2", u.getIntValue("integral2") - (n - first));
	}

	// ---- goods periods

	JSONObject goodsOf(JSONObject period) {
		return byId(goods, period.getString("goods_id"));
	}

	static boolean open(JSONObject period) {
		return !period.containsKey("open_ms");
	}

	static boolean drawn(JSONObject period) {
		return period.containsKey("win_join");
	}

	JSONObject currentPeriod(String goodsId) {
		for (JSONObject p : periods) {
			if (p.getString("goods_id").equals(goodsId) && open(p)) {
				return p;
			}
		}
		return null;
	}

	String nextPeriodId(JSONObject period) {
		for (JSONObject p : periods) {
			if (p.getString("goods_id").equals(period.getString("goods_id"))
					&& p.getIntValue("no") == period.getIntValue("no") + 1) {
				return p.getString("id");
			}
		}
		return "0";
	}

	/** The fields every goods list row carries; id is the period id. */
	JSONObject periodRow(JSONObject p) {
		JSONObject g = goodsOf(p);
		return obj("id", p.getString("id"), "period_id", p.getString("id"), "goods_id", g.getString("id"), "title",
				g.getString("title"), "img_url", g.getString("img_url"), "per_price", g.getDoubleValue("per_price"),
				"total_times", g.getIntValue("total_times"), "remain_times", p.getIntValue("remain_times"), "period",
				"第" + p.getIntValue("no") + "期", "turn_id", g.containsKey("turn_id") ? g.getString("turn_id") : "0");
	}

	/**
	 * The winner list: one entry once drawn (with the winner), or, when always is set, also for a
	 * sold-out period awaiting its draw (server time and draw time only).
	 */
	JSONArray winner(JSONObject p, boolean always) {
		JSONArray a = new JSONArray();
		if (!drawn(p) && !(always && !open(p))) {
			return a;
		}
		JSONObject w = obj("current_times", now(), "open_times", fmt(p.getLongValue("open_ms")));
		if (drawn(p)) {
			JSONObject join = byId(joins, p.getString("win_join"));
			JSONObject u = user(join.getString("user_id"));
			w.putAll(obj("user_id", u.getString("id"), "nick_name", u.getString("nick_name"), "avatar",
					u.getString("avatar"), "join_times", join.getIntValue("join_times"), "win_number",
					p.getString("win_number")));
		}
		a.add(w);
		return a;
	}

	JSONObject join(String userId, String periodId) {
		for (JSONObject j : joins) {
			if (j.getString("user_id").equals(userId) && j.getString("period_id").equals(periodId)) {
				return j;
			}
		}
		return null;
	}

	/** Gives the buyer n numbers of the period and writes the buy record. */
	void sell(JSONObject u, JSONObject p, int n, String time) {
		String periodId = p.getString("id");
		JSONObject j = join(u.getString("id"), periodId);
		if (j == null) {
			j = obj("id", newId(), "user_id", u.getString("id"), "period_id", periodId, "join_times", 0, "nums",
					new JSONArray());
			joins.add(j);
		}
		int sold = goodsOf(p).getIntValue("total_times") - p.getIntValue("remain_times");
		for (int i = 0; i < n; i++) {
			j.getJSONArray("nums").add(FIRST_NUMBER + sold + i);
		}
		j.put("join_times", j.getIntValue("join_times") + n);
		j.put("add_time", time);
		p.put("remain_times", p.getIntValue("remain_times") - n);
		buys.add(obj("user_id", u.getString("id"), "period_id", periodId, "count", n, "amount",
				cents(n * goodsOf(p).getDoubleValue("per_price")), "add_time", time));
	}

	/**
	 * A sold-out period gets its draw time (after draw_minutes, or the system property
	 * backend.draw_ms when set) and the goods' next period opens.
	 */
	void soldOut(JSONObject p) {
		p.put("open_ms", System.currentTimeMillis() + Long.getLong("backend.draw_ms", config("draw_minutes") * 60000L));
		JSONObject next = obj("id", newId(), "goods_id", p.getString("goods_id"), "no", p.getIntValue("no") + 1,
				"remain_times", goodsOf(p).getIntValue("total_times"));
		periods.add(next);
	}

	/** Settles the draw with the given number's owner, who gets a win record. */
	JSONObject draw(JSONObject p, JSONObject join, int number) {
		p.put("win_join", join.getString("id"));
		p.put("win_number", String.valueOf(number));
		JSONObject g = goodsOf(p);
		JSONObject wr = obj("id", newId(), "user_id", join.getString("user_id"), "period_id", p.getString("id"),
				"join_id", join.getString("id"), "group_id", "1", "state", 1, "title", g.getString("title"), "img_url",
				g.getString("img_url"), "total_times", g.getIntValue("total_times"), "join_times",
				join.getIntValue("join_times"), "add_time", fmt(p.getLongValue("open_ms")));
		winRecords.add(wr);
		return wr;
	}

	/** Copies the address into a win or exchange record: it now awaits delivery. */
	static void deliverTo(JSONObject wr, JSONObject address) {
		wr.put("state", Math.max(2, wr.getIntValue("state")));
		if (address != null) {
			wr.putAll(obj("name", address.getString("name"), "phone", address.getString("phone"), "area",
					address.getString("area"), "details", address.getString("details")));
		}
	}

	/** Draws every period and red-packet activity whose draw time has come. */
	void tick() {
		long now = System.currentTimeMillis();
		for (JSONObject p : periods) {
			if (!open(p) && !drawn(p) && p.getLongValue("open_ms") <= now) {
				int number = FIRST_NUMBER + random.nextInt(goodsOf(p).getIntValue("total_times"));
				for (JSONObject j : joins) {
					if (j.getString("period_id").equals(p.getString("id")) && j.getJSONArray("nums").contains(number)) {
						draw(p, j, number);
						break;
					}
				}
			}
		}
		RedPacketApi.tick(this);
	}
}
