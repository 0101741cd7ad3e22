package cn.melvirio.yuanwanggou;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend replacement (stubs/) once for the whole test run, on a free loopback port,
 * and points the app at it before any test loads API.
 */
public class Backend extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		System.setProperty("api.ip", "http://127.0.0.1:" + backend.BackendServer.start(0));
	}
}
