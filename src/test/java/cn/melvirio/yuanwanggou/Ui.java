package cn.melvirio.yuanwanggou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the screen tests: run the main looper while Volley's threads get the backend's
 * answer, and read what a screen shows.
 */
public final class Ui {
	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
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

	/** Waits for the next screen of the app that a started (permission prompts are passed over). */
	public static Intent nextStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	/** Waits for a toast with that text. */
	public static void toast(final String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

	/** Stores a logged-in user as Login does. */
	public static void login(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils_TaoHuo", 0).edit().putString("Guid", id).commit();
		cn.melvirio.yuanwanggou.app.YuangWangApp.mID = id;
	}
}
