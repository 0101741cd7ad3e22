/*
 * Password-recovery screen: the user enters an 11-digit phone number, requests an SMS verification
 * code, then submits that code with a new password. getCode sends the phone number and, when the
 * reply's code is "200", starts a countdown that keeps the request button disabled. resetpwd sends
 * the phone, code and new password, and closes the screen on success. The field mobile is shared
 * by both steps: it is captured when a code is requested and reused in the reset request, so the
 * code button must be pressed before the submit checks can pass.
 */
package cn.melvirio.yuanwanggou.actvity.user;

import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.BaseActivity2;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class FindPWD extends BaseActivity2 implements View.OnClickListener {

	EditText ev_phone;
	EditText ev_code;
	EditText ev_pwd;
	EditText ev_invita_code;
	TextView tv_code;
	TextView tv_OK;

	/**
	 * Phone number captured at the last code request; it stays empty until then, so the match
	 * check on submit rejects any non-empty number entered before a code is requested.
	 */
	String mobile = "";


	@Override
	public void onCreateThisActivity() {
		this.setContentView(R.layout.layout_login3);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "找回密码", "", false, null);
		ev_phone = (EditText) findViewById(R.id.phone);
		ev_code = (EditText) findViewById(R.id.ev_code);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_invita_code = (EditText) findViewById(R.id.ev_invita_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_OK = (TextView) findViewById(R.id.tv_OK);

	}

	boolean getCode;

	@Override
	public void initData() {
		tv_code.setOnClickListener(this);
		tv_OK.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_code:
			// The number is stored in mobile before validation, so a rejected entry still replaces
			// the earlier one; only emptiness and a length of exactly 11 characters are checked.
			mobile = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
				return;
			}
			if (mobile.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			}
			getCode();
			break;
		case R.id.tv_OK:
			String phone = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(mActivity, "请填写手机号");
				return;
			}
			String code = ev_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				MyUtils.showToast(mActivity, "请获取验证码");
				return;
			}
			// Compares the current field with the number the code was sent to, so editing the
			// phone after requesting a code blocks submission until a new code is requested.
			if (!mobile.equals(phone)) {
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				return;
			}
			String pwd = ev_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				MyUtils.showToast(mActivity, "请输密码");
				return;
			}

			resetpwd(pwd);
			break;
		default:
			break;
		}
	}

	private void resetpwd(String pwd) {
		ShowDialog("正在注册...");
		// API.getmap builds the base parameters from the phone number, and the reset fields are
		// added on top; the check in onClick has already made mobile equal to the field's current
		// text.
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(mobile);
		map.put("phone", mobile);
		map.put("new_pwd", pwd);
		map.put("code", ev_code.getText().toString().trim());
		ZmNetUtils.request(new ZmStringRequest(API.Common03_ResetPwd, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						// Success depends only on the reply's "code" field being the string "200";
						// any other value shows the message from API.parsemesage and keeps the
						// screen open.
						if (JSON.parseObject(arg0).getString("code").equals("200")) {
							MyUtils.showToast(mActivity, "成功");
							SystemClock.sleep(1000);
							FindPWD.this.finish();
						} else {
							MyUtils.showToast(mActivity,
									API.parsemesage(arg0));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！",
								false);
					}
				}));

	}

	private void getCode() {
		ShowDialog("获取验证码...");
		// The button is disabled before the request goes out so it cannot be pressed twice; both
		// failure paths re-enable it, and on success the countdown re-enables it when it reaches
		// zero.
		tv_code.setEnabled(false);
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(mobile);
		map.put("phone", mobile);
		ZmNetUtils.request(new ZmStringRequest(API.A03_GetVerifyCode, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						JSONObject object = JSON.parseObject(arg0);
						if (object.getString("code").equals("200")) {
							getCode = true;
							startTimeer(60);
						} else {
							tv_code.setEnabled(true);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						tv_code.setEnabled(true);
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！",
								false);
					}
				}));

	}

	/**
	 * Counts down one second per call by recursion: each call sleeps 1010 ms on a worker thread,
	 * then on the UI thread shows the remaining seconds and starts the next call with time - 1.
	 * With time 60 the label shows 60 down to 1 over about a minute, and the call with 0
	 * re-enables the button and restores its "获取" label.
	 */
	protected void startTimeer(final int time) {
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {
						@Override
						public void run() {
							tv_code.setText(time + "秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {
						@SuppressLint({ "ResourceAsColor", "NewApi" })
						public void run() {
							tv_code.setEnabled(true);
							tv_code.setText("获取");
						}
					});
				}

			}
		});
	}

}
