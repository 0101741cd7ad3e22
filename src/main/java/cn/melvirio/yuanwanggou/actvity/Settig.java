/*
 * Settings screen that wires each row to onClick, which either opens another screen, clears the
 * image caches, checks the server for a newer version, or logs out. Logging out clears stored
 * preferences, resets YuangWangApp.mID to "-1" and closes the screen. The version check in
 * getversion posts the installed version code and compares it with the first entry of the server's
 * data array. The result is written into tv_upviosns, which also starts the check when tapped.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.user.ChangePwd;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class Settig extends BaseActivity2 implements View.OnClickListener {
	private Button btn_login_out;
	private RelativeLayout rl_help_center, rl_user_agreement, rl_lottery_rules, rl_feed_back, rl_clear_cache, rl_update;

	/**
	 * Starts out showing the installed version name; getversion later replaces that text with the
	 * check result.
	 */
	TextView tv_upviosns;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_setting_page);
	}

	@Override
	public void initViews() {
		// Title bar with a back button and the title "设置"; no right-hand action.
		AtyUtils.initTitleBar(mActivity, true, "设置", null, false, null);
		btn_login_out = (Button) findViewById(R.id.btn_login_out);
		rl_help_center = (RelativeLayout) findViewById(R.id.rl_help_center);
		rl_user_agreement = (RelativeLayout) findViewById(R.id.rl_user_agreement);
		rl_lottery_rules = (RelativeLayout) findViewById(R.id.rl_lottery_rules);
		rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		tv_upviosns = (TextView) findViewById(R.id.tv_upviosns);

		btn_login_out.setOnClickListener(this);
		rl_help_center.setOnClickListener(this);
		rl_user_agreement.setOnClickListener(this);
		rl_lottery_rules.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		tv_upviosns.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		// rl_user, rl_change_pwd and rl_user_a have no field, so they are wired only here by id;
		// setting this same listener again on the first three rows just replaces it with itself.
		findViewById(R.id.rl_help_center).setOnClickListener(this);
		findViewById(R.id.rl_user_agreement).setOnClickListener(this);
		findViewById(R.id.rl_lottery_rules).setOnClickListener(this);
		findViewById(R.id.rl_user).setOnClickListener(this);
		findViewById(R.id.rl_change_pwd).setOnClickListener(this);
		findViewById(R.id.rl_user_a).setOnClickListener(this);
		// Shows the version name, while getversion compares the numeric version code.
		tv_upviosns.setText("版本：" + AtyUtils.getVersionName(mActivity));
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View arg0) {
		// Dispatch is by view id; an id not listed here is ignored.
		switch (arg0.getId()) {
		case R.id.rl_change_pwd:
			startActivity(new Intent(mActivity, ChangePwd.class));
			break;
		case R.id.rl_help_center:// 帮助中心
			// MesageActivity2 serves help, user agreement and lottery rules; the "type" extra
			// picks the page (2, 1 and 6).
			startActivity(new Intent(mActivity, MesageActivity2.class).putExtra("type", 2));

			break;
		case R.id.rl_user_agreement:// 用户协议
			startActivity(new Intent(mActivity, MesageActivity2.class).putExtra("type", 1));
			break;
		case R.id.rl_user_a:// 关于
			startActivity(new Intent(mActivity, AboutTs.class));

			break;
		case R.id.rl_user:
			startActivity(new Intent(mActivity, Kefu.class));
			break;
		case R.id.rl_lottery_rules:// 抽奖规则
			startActivity(new Intent(mActivity, MesageActivity2.class).putExtra("type", 6));
			break;
		case R.id.rl_clear_cache:
			// Clears both the disk and memory caches of the shared ImageLoader; the success toast
			// is shown without checking either call.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			AtyUtils.showShort(mActivity, "清除缓存成功!", true);
			break;
		case R.id.tv_upviosns:
			getversion();
			break;
		case R.id.rl_feed_back:// 意见反馈
			Intent feed_back = new Intent(mActivity, FeedBaceActivity.class);
			startActivity(feed_back);
			break;
		case R.id.btn_login_out:// 退出登陆
			// Logout removes saved data first and then marks the app user as "-1" before leaving
			// the screen.
			SpUtils.clearData(mActivity);
			YuangWangApp.mID = "-1";// 登录状态和用户信息全部清除
			finish();
			break;
		}
	}

	private void getversion() {
		// The parameter map is seeded with the version code, and the same code is sent again as
		// version_no.
		Map<String, String> params = API.getmap(AtyUtils.getVersionCode(mActivity) + "");
		params.put("version_no", AtyUtils.getVersionCode(mActivity) + "");
		ZmNetUtils.request(new ZmStringRequest(API.Common12_GetVersionInfo, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				JSONObject object = JSON.parseObject(response);
				// The code is compared as a string; any code other than "200" is shown the same
				// way as having no newer version.
				if (object.getString("code").equals("200")) {
					JSONObject objects = object.getJSONArray("data").getJSONObject(0);

					// Example: server version_no "15" against a local code of 12 gives 15 > 12, so
					// the label reads "已有新版本" and the update dialog opens with download_url
					// appended to the host; a local code of 15 gives "最新版本".
					int version = Integer.parseInt(objects.getString("version_no"));
					if (version > AtyUtils.getVersionCode(mActivity)) {
						tv_upviosns.setText("已有新版本");
						AtyUtils.showupdate1(mActivity, "检测到新的版本", "https://www.app.example" + objects.getString("download_url"));
						// 去下载跟新版本
					} else {
						tv_upviosns.setText("最新版本");
					}
				} else {
					tv_upviosns.setText("最新版本");

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the label keeps its previous text and a toast asks the user
				// to retry.
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}
}
