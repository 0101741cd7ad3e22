/*
 * Application subclass that, in onCreate, publishes itself and a main-thread Handler through
 * static fields, opens the "SpUtils_TaoHuo" preferences, reads the stored "Guid" into mID, and
 * starts the JPush and MobSDK libraries. The static resultFilter unwraps server replies shaped as
 * a JSON array whose first object holds "code", "message" and "data". It shows toasts through the
 * static application field, so it relies on onCreate having run first.
 */
package cn.melvirio.yuanwanggou.app;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.SharedPreferences;
import android.os.Handler;

import cn.melvirio.yuanwanggou.bean.Bean;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;

import java.util.ArrayList;

public class YuangWangApp extends BaseApplication {
	public static YuangWangApp application;
	/**
	 * CSS block that limits each img to its container's width and keeps its proportions through an
	 * auto height.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
	public static SharedPreferences preference;
	public static Handler handler;
	public static boolean ischangecity = false;
	public static boolean isdebug = true;
	public static boolean isShowLuck = false;
	public static boolean isShowRedPackage = false;
	private static final String TAG = "JPush";
	public static int msgNum = 100;
	public static boolean isOrderpay = false;
	public static ArrayList<Bean> list;

	@Override
	public void onCreate() {
		super.onCreate();
		list_activities = new ArrayList<>();
		handler = new Handler();
		application = this;
		preference = getSharedPreferences("SpUtils_TaoHuo", MODE_PRIVATE);
		// mID becomes "-1" when no Guid has been saved yet.
		mID = preference.getString("Guid", "-1");

		// 极光初始化
		JPushInterface.init(this);
		// 极光调试模式
		JPushInterface.setDebugMode(true);
		/** share sdk */
		MobSDK.init(this);
		isShowLuck = false;
		isShowRedPackage = false;
	}
	public static final ResultFilter resultFilter = new ResultFilter() {
        @Override
        public String handle(String jsonData) {
            MyUtils.outLog(application, "获取请求返回" + jsonData);
            // Null or empty text counts as a network problem and yields null, unlike a server-side
            // error, which yields "[]".
            if (jsonData != null && !jsonData.equals("")) {
                JSONArray array = JSON.parseArray(jsonData);
                JSONObject object = array.getJSONObject(0);
                String code = object.getString("code");
                // For [{"code":"200","data":[{...}]}] the data array is returned as text; any
                // other code toasts "message" and returns an empty array.
                if (code.equals("200")) {
                    return object.getJSONArray("data").toJSONString();
                } else {
                    MyUtils.showToast(application,object.getString("message"));
                    return "[]";
                }
            } else {
                MyUtils.showToast(application,"网络可能有问题！");
                return null;
            }
        }
    };
}
