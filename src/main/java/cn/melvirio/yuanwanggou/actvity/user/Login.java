/*
 * Login screen: checks that phone and password are filled in, posts them to the login endpoint
 * and, on success, saves the returned user and closes with RESULT_OK. Saving the user writes its
 * id to the static YuangWangApp.mID and several profile fields to SpUtils preferences. It also
 * registers the id as the JPush alias through a Handler message, and the callback reposts that
 * message after a 60-second delay when JPush reports a timeout. Other taps open registration or
 * password recovery, or toggle password visibility.
 */
package cn.melvirio.yuanwanggou.actvity.user;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.BaseActivity2;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Login extends BaseActivity2 implements View.OnClickListener {

	EditText ev_phone;
	EditText ev_pwd;
	ImageView iv_see;

	/**
	 * Whether the password is currently shown in plain text; it starts false (hidden), and each
	 * tap on iv_see flips it.
	 */
	boolean see;

	/**
	 * Message code used both for the first alias request and for every timed retry.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	public void onCreateThisActivity() {
		this.setContentView(R.layout.layout_login);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "登录", "", false, null);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		iv_see = (ImageView) findViewById(R.id.iv_see);
		findViewById(R.id.tv_rigist).setOnClickListener(this);
		findViewById(R.id.tv_findpwd).setOnClickListener(this);
		findViewById(R.id.tv_OK).setOnClickListener(this);
		findViewById(R.id.iv_see).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	private void login() {
		ShowDialog("");
		Map<String, String> map = API.getmap(AtyUtils.getText(ev_phone));
		map.put("phone", AtyUtils.getText(ev_phone));
		map.put("pwd", AtyUtils.getText(ev_pwd));
		ZmNetUtils.request(new ZmStringRequest(API.Common02_UserLogin, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();

						Loger.i("TAG", "登录成功：" + arg0);
						// API.filterJson decides whether the reply counts as a success; only then
						// is it parsed into Bean objects, and the first one is taken as the
						// logged-in user.
						if (API.filterJson(arg0)) {
							List<Bean> users = API.parseJson(arg0, Bean.class);
							storeUser(users.get(0));
						} else {
							MyUtils.showToast(mActivity, API.parsemesage(arg0));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", true);
					}
				}));
	}

	/**
	 * The alias is not set directly but posted to mHandler, so the first attempt and the delayed
	 * retries go through the same handleMessage path.
	 */
	private void setAlias(String alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * activity; only MSG_SET_ALIAS triggers the JPush call, and other message codes are ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			}
		}

	};
	/**
	 * JPush result codes: 0 means success and 6002 means a timeout, which reposts MSG_SET_ALIAS
	 * with the same alias after 1000 * 60 = 60000 ms; every other code is only printed, with no
	 * retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				System.out.println(logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				System.out.println(logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				System.out.println(logs);
			}

		}

	};

	/**
	 * setResult runs before finish so that an activity that started this one for a result receives
	 * RESULT_OK; the static id and alias are set before the preferences are written.
	 */
	public void storeUser(Bean bean) {
		YuangWangApp.mID = bean.id;
		setAlias(bean.id);
		SpUtils.putData(mActivity, "Guid", bean.id);
		SpUtils.putData(mActivity, "t_UserMobile", bean.phone);
		SpUtils.putData(mActivity, "name", bean.user_name);
		SpUtils.putData(mActivity, "t_Username", bean.nick_name);
		SpUtils.putData(mActivity, "sex", bean.sex);
		SpUtils.putData(mActivity, "t_UserPic", bean.avatar);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_OK:
			if (TextUtils.isEmpty(AtyUtils.getText(ev_phone))) {
				AtyUtils.showShort(mActivity, "请输入手机号", true);
				return;
			}
			if (TextUtils.isEmpty(AtyUtils.getText(ev_pwd))) {
				AtyUtils.showShort(mActivity, "请输入登录密码", true);
				return;
			}
			login();
			break;
		case R.id.iv_see:
			// The expression !see ? true : false simply inverts see. Visible mode sets
			// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, while hidden mode combines
			// TYPE_CLASS_TEXT with the password variation so the field masks its input.
			if (!see) {
				ev_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				see = !see ? true : false;
				iv_see.setBackground(mActivity.getResources().getDrawable(
						R.drawable.see));
			} else {
				see = !see ? true : false;
				iv_see.setBackground(mActivity.getResources().getDrawable(
						R.drawable.ono));
				ev_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			break;
		case R.id.tv_rigist:
			startActivity(new Intent(mActivity, Rerist.class));
			break;
		case R.id.tv_findpwd:
			startActivity(new Intent(mActivity, FindPWD.class));
			break;
		default:
			break;
		}
	}

}
