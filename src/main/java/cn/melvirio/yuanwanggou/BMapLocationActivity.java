/*
 * Runs a Baidu location client for the screen's whole life. Each fix is turned into a
 * MyLocationData carrying only latitude and longitude, and both objects are passed to the subclass
 * on the main thread. The client is made in onCreate, restarted in onResume if it is not running,
 * stopped in onPause, and has its listener removed in onDestroy.
 */
package cn.melvirio.yuanwanggou;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.os.Bundle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 定位界面基类：onCreate/onResume 开始百度定位，onPause/onDestroy 停止，定位结果在主线程交给 onLocationSuccess
 */
public abstract class BMapLocationActivity extends BaseActivity {
	private LocationClient mLocationClient;

	/**
	 * Kept in a field so onDestroy can unregister the very instance that was registered.
	 */
	private final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Built on the thread that delivers the callback, before the hop to the main thread.
			final MyLocationData locData = new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			// The subclass callback may touch views, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onLocationSuccess(location, locData);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity's onCreate runs the subclass hooks here, so mLocationClient is still null
		// during initViews and initData.
		super.onCreate(savedInstanceState);
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// Asks the client to include address details in each fix.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, whose start already ran; the isStarted check avoids starting
		// it twice.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// The listener is removed before stopping, so no late fix reaches an activity that is
			// being destroyed.
			mLocationClient.unRegisterLocationListener(mListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);
}
