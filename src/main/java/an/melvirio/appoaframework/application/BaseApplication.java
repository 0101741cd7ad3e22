package an.melvirio.appoaframework.application;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Base application: holds the logged-in user id ("-1" when logged out) and sets up the app context
 * and the image loader.
 */
public class BaseApplication extends Application {
	public static String mID = "-1";
	public static List<Activity> list_activities;

	@Override
	public void onCreate() {
		super.onCreate();
		MyUtils.setContext(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
