package cn.melvirio.yuanwanggou.net;

import an.melvirio.appoaframework.utils.MyUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app. Answers and errors come back on the main thread.
 */
public final class ZmNetUtils {
	private static RequestQueue queue;

	public static void request(Request<?> request) {
		if (queue == null) {
			queue = Volley.newRequestQueue(MyUtils.getContext());
		}
		// Volley keys its cache, and holds back a request while another to the same URL is under way,
		// by URL alone; the answers here depend on the posted params, so none is cached or held back.
		request.setShouldCache(false);
		queue.add(request);
	}
}
