package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the screen tests: run the main looper while Volley's threads get the backend's
 * answer, and read what a screen shows.
 */
public final class Ui {
	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app's clock run on by ms, running what falls due. */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pulls the list down (or up) as a finger does and waits until the screen ends the refresh. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void pull(PullToRefreshBase v, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
			v.setRefreshing(false);
			if (up) {
				l.onPullUpToRefresh(v);
			} else {
				l.onPullDownToRefresh(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		until(() -> !v.isRefreshing());
	}

	/**
	 * Runs what while the app's calls to that endpoint (the name of an API field, such as
	 * "Point06_GetChangeRecord") fail as they do with no network.
	 */
	public static void offline(String endpoint, Runnable what) {
		redirect(endpoint, "http://127.0.0.1:1/", what);
	}

	/** Runs what while the app's calls to that endpoint (the name of an API field) go to that URL. */
	public static void redirect(String endpoint, String to, Runnable what) {
		try {
			Field f = API.class.getField(endpoint);
			Object url = f.get(null);
			f.set(null, to);
			try {
				what.run();
			} finally {
				f.set(null, url);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the next screen of the app that a started (permission prompts are passed over). */
	public static Intent nextStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	/** Waits for the next app screen that a started, checks it is that screen and starts it. */
	public static <T extends Activity> T next(Activity a, Class<T> screen) {
		Intent next = nextStarted(a);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Waits for a toast with that text. */
	public static void toast(final String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** How many rows the list's adapter holds, headers and footers left out. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Every text that the view shows, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Posts to the backend as the app does (key, value, key, value...) and returns its answer. */
	public static JSONObject call(String name, String... keysAndValues) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.ip") + "/wishesApiService.asmx/" + name).openConnection();
			c.setDoOutput(true);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			try (InputStream in = c.getInputStream()) {
				java.util.Scanner all = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
				return JSON.parseObject(all.next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what and returns the verification code that the backend sent to phone meanwhile (it prints it as the SMS). */
	public static String sms(String phone, Runnable what) {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true));
		try {
			what.run();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile(phone + ": (\\d+)").matcher(sms.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	/** Registers phone at the backend as the register screen does (password 123456, that invite code); returns the answer. */
	public static JSONObject register(String phone, String inviteCode) {
		String code = sms(phone, () -> call("A03_GetVerifyCode", "phone", phone));
		return call("Common01_Register", "phone", phone, "pwd", "123456", "invita_code", inviteCode, "code", code);
	}

	/** Registers a new user at the backend, logs the app in as that user and returns its id. */
	public static String newUser() {
		String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
		register(phone, "");
		String id = call("Common02_UserLogin", "phone", phone, "pwd", "123456").getJSONArray("data").getJSONObject(0).getString("id");
		login(id);
		return id;
	}

	/** The data rows of the backend's answer. */
	public static JSONArray data(String name, String... keysAndValues) {
		return call(name, keysAndValues).getJSONArray("data");
	}

	/** The user as the backend holds it (Common04_GetUserInfo). */
	public static JSONObject user(String id) {
		return data("Common04_GetUserInfo", "user_id", id).getJSONObject(0);
	}

	/** The text of that TextView of the screen. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The HTML last loaded into the WebView, or "". */
	public static String html(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Stores a logged-in user as Login does. */
	public static void login(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils_TaoHuo", 0).edit().putString("Guid", id).commit();
		cn.melvirio.yuanwanggou.app.YuangWangApp.mID = id;
	}
}
