/*
 * Moves work between one shared cached thread pool and the main thread. runInThread hands a
 * Runnable to the pool, which reuses an idle thread or makes a new one. runUIThread posts to a
 * Handler on the main looper, so the Runnable runs later on the main thread, even when it is
 * called from there.
 */
package an.melvirio.appoaframework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void runInThread(Runnable r) {
		pool.execute(r);
	}

	public static void runUIThread(Runnable r) {
		handler.post(r);
	}
}
