/*
 * Stand-in for the Baidu location client (a device service). start() reports one fix to the
 * registered listeners on the main thread: its city is the JVM system property "location.city";
 * when that is unset there is no fix (latitude and longitude Double.MIN_VALUE, TypeServerError).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String CITY_PROPERTY = "location.city";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation();
			String city = System.getProperty(CITY_PROPERTY);
			if (city != null && city.length() > 0) {
				location.setLatitude(0);
				location.setLongitude(0);
				location.setLocType(BDLocation.TypeNetWorkLocation);
				location.setCity(city);
			}
			for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
