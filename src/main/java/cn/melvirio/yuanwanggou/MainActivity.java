/*
 * Hosts the app's five main tabs in ll_container. setTabSelection adds each fragment the first
 * time its tab is chosen; afterwards it shows the fragment, asks it to refresh and hides the
 * others in the same transaction. A static activity reference is set on create and cleared on
 * destroy, and the static has flag lets other code ask onResume to jump to the fourth tab once.
 * Startup schedules permission requests three seconds later, sends a version request and, on
 * Android 6.0 and later, checks location and phone-state permissions. The which field records the
 * last tapped tab so onActivityResult can pass results to that fragment, and back must be pressed
 * twice within two seconds to exit.
 */
package cn.melvirio.yuanwanggou;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.yuanwanggou.actvity.BaseActivity2;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.fragment.FragmentFifth;
import cn.melvirio.yuanwanggou.fragment.FragmentFirst;
import cn.melvirio.yuanwanggou.fragment.FragmentFive;
import cn.melvirio.yuanwanggou.fragment.FragmentSecond;
import cn.melvirio.yuanwanggou.fragment.FragmentThird;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.SafeUtils;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MainActivity extends BaseActivity2 implements View.OnClickListener {

	public static final String ACTION_GET_UN_READ_COUNT = "cn.melvirio.casemana.get.un.read.count";//有新的数据流过来这个广播就会接收到
	private static final int BAIDU_READ_PHONE_STATE = 100;
	/**
	 * Static reference to the live instance, set in onCreateThisActivity and set back to null in
	 * onDestroy.
	 */
	public static MainActivity activity;
	public static int has=1;//has==4 时切换到第四个标签
	public FragmentFirst fragmentFirst;
	public FragmentThird fragmentThird;
	private FragmentSecond fragmentSecond;
	private FragmentFive fragmentFive;
	private FragmentFifth fragmentFifth;
	private FragmentManager fm = getSupportFragmentManager();
	private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_tab4,ll_tab5;
	private ImageView iv_tab1,iv_tab2,iv_tab3,iv_tab4,iv_tab5;
	private TextView tab1,tab2,tab3,tab4,tab5,tv_oval_count2,tv_oval_count5;
	public static boolean hasInitSuccess;
	private Handler handler;

	/**
	 * Registered with LocalBroadcastManager for ACTION_GET_UN_READ_COUNT in onCreateThisActivity
	 * and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), ACTION_GET_UN_READ_COUNT)) {
			}
		}
	};


	/**
	 * Index of the last tab tapped, 0 to 4; only onClick sets it, and onActivityResult reads it.
	 */
	public int which = 0;
	@SuppressLint("InlinedApi")
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_main);
		// Published early in setup so other classes can reach this screen through
		// MainActivity.activity.
		MainActivity.activity = this;
		setStatusBearColor(ContextCompat.getColor(mActivity, R.color.appstyle_color));
		tv_oval_count2= (TextView) findViewById(R.id.tv_oval_count2);
		tv_oval_count5= (TextView) findViewById(R.id.tv_oval_count5);
		// 提示个数随设备尺寸
		setPos();
		// Created on the main thread, so handleMessage runs there; it ignores the message code and
		// only fires the permission requests, each with request code 1.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//六个权限
				SafeUtils.requestPermission(mActivity, "android.permission.INTERNET", 1);
				SafeUtils.requestPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", 1);
				SafeUtils.requestPermission(mActivity, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", 1);
				SafeUtils.requestPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE", 1);
				SafeUtils.requestPermission(mActivity, "android.permission.CAMERA", 1);
				SafeUtils.requestPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION", 1);
			}
		};
		// The requests above start three seconds after launch; handleMessage does not read the
		// code 2.
		handler.sendEmptyMessageDelayed(2, 3000);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GET_UN_READ_COUNT);
		// Local broadcasts reach only receivers in this app process.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);


		// Sends the version request without waiting for its reply.
		getversion();

		// Runtime permission checks exist only from API 23 (M) onward.
		if(Build. VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showContacts();
		}
	}

	/**
	 * Sets each badge's right margin to a share of the screen width instead of a fixed size.
	 */
	private void setPos() {
		ViewTreeObserver vto2 = tv_oval_count2.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public  void onGlobalLayout() {
				// Removing the listener first makes this run once, on the first layout pass, when
				// sizes are known.
				tv_oval_count2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The cast requires the badge's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_oval_count2.getLayoutParams();
				// Integer division: a window 1080 px wide gives 1080/22 = 49 px.
				layoutParams.rightMargin=   MyUtils.getWindowWidth(MainActivity.this)/22;
				tv_oval_count2.setLayoutParams(layoutParams);

			}
		});

		ViewTreeObserver vto5 = tv_oval_count5.getViewTreeObserver();
		vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_oval_count5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_oval_count5.getLayoutParams();
				layoutParams.rightMargin=   MyUtils.getWindowWidth(MainActivity.this)/22;
				tv_oval_count5.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * Badge on the second tab: 0 hides it, 1 to 99 shows the number, and anything above 99, e.g.
	 * 150, shows "99+".
	 */
	public void setRedRound2(int cartGoodsNum) {
		if (cartGoodsNum != 0) {
			tv_oval_count2.setVisibility(View.VISIBLE);
			if (cartGoodsNum > 99) {
				tv_oval_count2.setText("99+");
			} else {
				tv_oval_count2.setText(cartGoodsNum + "");
			}
		} else {
			tv_oval_count2.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as setRedRound2, for the fifth tab's badge.
	 */
	public void setRedRound5(int cartGoodsNum) {
		if (cartGoodsNum != 0) {
			tv_oval_count5.setVisibility(View.VISIBLE);
			if (cartGoodsNum > 99) {
				tv_oval_count5.setText("99+");
			} else {
				tv_oval_count5.setText(cartGoodsNum + "");
			}
		} else {
			tv_oval_count5.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// commit writes the flag synchronously on every resume, before any tab switch.
		getSharedPreferences("789456123_shengshiwang", MODE_PRIVATE).edit().putString("isfrist", "111").commit();
		// Another class sets has; the value 4 selects index 3, the FragmentFifth tab, and
		// resetting it to 1 right after makes the jump happen once.
		if(has==4){
			setTabSelection(3);
		}
		has=1;
	}
	
	@Override
	public void initViews() {
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
		ll_tab5 = (LinearLayout) findViewById(R.id.ll_tab5);
		iv_tab1 = (ImageView) findViewById(R.id.iv_tab1);
		iv_tab2 = (ImageView) findViewById(R.id.iv_tab2);
		iv_tab3 = (ImageView) findViewById(R.id.iv_tab3);
		iv_tab4 = (ImageView) findViewById(R.id.iv_tab4);
		iv_tab5 = (ImageView) findViewById(R.id.iv_tab5);
		tab1 = (TextView) findViewById(R.id.tv_tab1);
		tab2 = (TextView) findViewById(R.id.tv_tab2);
		tab3 = (TextView) findViewById(R.id.tv_tab3);
		tab4 = (TextView) findViewById(R.id.tv_tab4);
		tab5 = (TextView) findViewById(R.id.tv_tab5);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab4.setOnClickListener(this);
		ll_tab5.setOnClickListener(this);
		// Start on the first tab, which creates and adds fragmentFirst.
		setTabSelection(0);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs JPush's pause tracking with the activity's own pause.
		JPushInterface.onPause(this);
	}

	/**
	 * Puts every tab back to its unselected icon and black text before setTabSelection highlights
	 * the chosen one.
	 */
	private void unselect_img(){
		iv_tab1.setImageResource(R.drawable.main_c1);
		iv_tab2.setImageResource(R.drawable.main_c2);
		iv_tab3.setImageResource(R.drawable.main_c3);
		iv_tab4.setImageResource(R.drawable.main_c4);
		iv_tab5.setImageResource(R.drawable.main_c5);
		tab1.setTextColor(Color.BLACK);
		tab2.setTextColor(Color.BLACK);
		tab3.setTextColor(Color.BLACK);
		tab4.setTextColor(Color.BLACK);
		tab5.setTextColor(Color.BLACK);
	}

	@Override
	public void initData() {

	}


	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(transaction);
		switch (v.getId()) {
		case R.id.ll_tab1:
			which = 0;
			// setTabSelection opens and commits its own transaction.
			setTabSelection(0);
			break;
		case R.id.ll_tab2:
			which = 1;
			setTabSelection(1);
			break;
		case R.id.ll_tab3:
			which = 2;
			setTabSelection(2);
			break;
		case R.id.ll_tab4:
			which = 3;
			setTabSelection(3);
			break;
		case R.id.ll_tab5:
			which = 4;
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	// 隐藏全部的fragment
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are still null and are skipped.
		if (fragmentFirst != null) {
			transaction.hide(fragmentFirst);
		}
		if (fragmentThird != null) {
			transaction.hide(fragmentThird);
		}
		if (fragmentSecond != null) {
			transaction.hide(fragmentSecond);
		}
		if (fragmentFifth != null) {
			transaction.hide(fragmentFifth);
		}
		if (fragmentFive != null) {
			transaction.hide(fragmentFive);
		}
	}

	int index;
	/**
	 * Indexes 0 to 4 map to FragmentFirst, FragmentSecond, FragmentThird, FragmentFifth and
	 * FragmentFive, in that order. Any other value only hides everything and resets the tab icons.
	 */
	public void setTabSelection(int p) {
		// Saved so onRestart knows which tab is on screen.
		index = p;
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏全部的fragment，防止重叠
		hideFragments(transaction);
		unselect_img();
		switch (p) {
			case 0: {
				if (fragmentFirst == null) {
					fragmentFirst = new FragmentFirst();
					transaction.add(R.id.ll_container, fragmentFirst);
				} else {
					transaction.show(fragmentFirst);
					// An existing fragment is refreshed each time its tab is chosen again: the
					// first reloads user info, tabs 2 to 4 reload their lists, and the second tab
					// is only shown.
					fragmentFirst.getUserInfo();
				}
				iv_tab1.setImageResource(R.drawable.main_s1);
				tab1.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
				break;
			}
			case 1: {
				if (fragmentSecond == null) {
					fragmentSecond = new FragmentSecond();
					transaction.add(R.id.ll_container, fragmentSecond);
				} else {
					transaction.show(fragmentSecond);
				}
				iv_tab2.setImageResource(R.drawable.main_s2);
				tab2.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
				break;
			}
			case 2: {
				if (fragmentThird == null) {
					fragmentThird = new FragmentThird();
					transaction.add(R.id.ll_container, fragmentThird);
				} else {
					transaction.show(fragmentThird);
					fragmentThird.notifyAllList();
				}
				iv_tab3.setImageResource(R.drawable.main_s3);
				tab3.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
				break;
			}
			case 3: {
				if (fragmentFifth == null) {
					fragmentFifth = new FragmentFifth();
					transaction.add(R.id.ll_container, fragmentFifth);
				} else {
					transaction.show(fragmentFifth);
					fragmentFifth.notifyAllList();
				}
				iv_tab4.setImageResource(R.drawable.main_s4);
				tab4.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
				break;
			}
			case 4: {
				if (fragmentFive == null) {
					fragmentFive = new FragmentFive();
					transaction.add(R.id.ll_container, fragmentFive);
				} else {
					transaction.show(fragmentFive);
					fragmentFive.notifyAllList();
				}
				
				iv_tab5.setImageResource(R.drawable.main_s5);
				tab5.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
				break;
			}
			default:
				break;
		}

		// commitAllowingStateLoss does not throw when called after the activity state has been
		// saved, e.g. from onResume or onRestart.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Window in milliseconds for the second back press.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// touchTime starts at 0, so the first press always shows the toast. A second press
			// 1500 ms later exits, while one 2500 ms later shows the toast again and restarts the
			// window.
			if ((currentTime - touchTime) >= waitTime) {
				MyUtils.showToast(mActivity, "再按一次，退出程序");
				touchTime = currentTime;
			} else {
				// These two app-wide flags are set to false before the activity finishes.
				YuangWangApp.isShowLuck = false;
				YuangWangApp.isShowRedPackage = false;
				finish();
			}
			// Consuming the back key stops the default handling from closing the screen on the
			// first press.
			return true;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 52 stop here and reach no fragment.
		if (requestCode == 52) {
			return;
		}
		// Only which values 0 to 3 are forwarded; 4 is not.
		if(which==1){
			if(fragmentSecond!=null){
				fragmentSecond.onActivityResult(requestCode, resultCode, data);
			}
		}else if(which==0){
			if(fragmentFirst!=null){
				fragmentFirst.onActivityResult(requestCode, resultCode, data);
			}
		}else if(which==2){
			if(fragmentThird!=null){
				fragmentThird.onActivityResult(requestCode, resultCode, data);
			}
		}else if(which==3){
			if(fragmentFifth!=null){
				fragmentFifth.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void toFirtFragment() {
		setTabSelection(0);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// The static reference is cleared and the receiver unregistered before super.onDestroy, so
		// no broadcast reaches a finished activity.
		activity = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}


	private void getversion() {
		// Request parameters come from API.getmap with the app-wide mID; both the response and the
		// error close any open dialog.
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(null, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				// API.filterJson parses the reply.
				API.filterJson(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
			}
		}
		)
		);
	}



	// 申请定位和读取手机状态权限
	public  void showContacts() {
		// If any of the three permissions is missing, a toast is shown and all three are requested
		// together under BAIDU_READ_PHONE_STATE.
		if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED||
				ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
			// 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION","android.permission.READ_PHONE_STATE"}, BAIDU_READ_PHONE_STATE);
		}
	}

	//处理回调结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case BAIDU_READ_PHONE_STATE:
				//如果请求被取消，grantResults为空
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) { //有权限没有通过，需要申请
					// Only the first result decides this toast; it is the coarse-location entry,
					// since that one was requested first.
					Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}



	@Override
	protected void onRestart() {
		// Runs before super.onRestart. fragmentFifth exists whenever index is 3, because
		// setTabSelection(3) creates it.
		if(index == 3){
			// isRefresh is a static flag on FragmentFifth; clearing it after the reload gives one
			// refresh per request.
			if(FragmentFifth.isRefresh){
				fragmentFifth.notifyAllList();
				FragmentFifth.isRefresh = false;
			}
		}
		super.onRestart();
	}
}
