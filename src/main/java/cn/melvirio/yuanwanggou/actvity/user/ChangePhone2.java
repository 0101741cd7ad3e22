/*
 * Second step of a phone change: binds a new number to the account using a fresh SMS code. The
 * same code-request flow, input checks and 60-second countdown as in ChangePhone fill mobile and
 * lock the code button. On OK, the number, YuangWangApp.mID and the code are posted to the update
 * endpoint. A "200" reply closes the screen after a short pause; other replies show the server
 * message.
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
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class ChangePhone2 extends BaseActivity2 implements View.OnClickListener {

	TextView tv_OK;
	TextView tv_code;
	EditText ev_phone;
	EditText ev_code;
	/**
	 * Number the last code request went to. It stays empty until a valid request, so OK without a
	 * code request fails the match check.
	 */
	String mobile = "";
	/**
	 * Set to true once the server accepts a code request.
	 */
	boolean getCode;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_changephone2);
	}

	@Override
	public void initViews() {

		AtyUtils.initTitleBar(mActivity, true, "更换手机", "", false, null);
		tv_OK = (TextView) findViewById(R.id.tv_OK);

		tv_code = (TextView) findViewById(R.id.tv_code);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_code = (EditText) findViewById(R.id.ev_code);

		tv_code.setOnClickListener(this);
		tv_OK.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_code:
			// Trimmed first; the length check counts characters only, so any 11-character string
			// is accepted.
			mobile = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
			} else if (mobile.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
			} else {
				getCode();
			}

			break;
		case R.id.tv_OK:
			String phone = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(mActivity, "请填写手机号");
			} else {
				String code = ev_code.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					MyUtils.showToast(mActivity, "请获取验证码");
				} else {

					// Keeps the submitted code bound to the number it was sent to; changing the
					// field after requesting a code yields a toast.
					if (!mobile.equals(phone)) {
						MyUtils.showToast(mActivity, "验证码与手机号不匹配");
					} else {
						updatePhone();
					}

				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the stored mobile, not the field text, with the user id and trimmed code. Only a "200"
	 * reply closes the screen.
	 */
	private void updatePhone() {
		ShowDialog("正在注册...");

		Map<String, String> params = API.getmap(mobile);
		params.put("phone", mobile);
		params.put("user_id", YuangWangApp.mID);
		params.put("code", ev_code.getText().toString().trim());
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.Common07_UpdatePhone, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						if (JSON.parseObject(arg0).getString("code")
								.equals("200")) {
							// Pauses one second before closing.
							SystemClock.sleep(1000);
							finish();
						} else {
							MyUtils.showToast(mActivity, API.parsemesage(arg0));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}

	private void getCode() {
		ShowDialog("获取验证码...");
		// Blocks repeat taps while the request is pending; both failure paths enable it again.
		tv_code.setEnabled(false);
		Map<String, String> params = API.getmap(mobile);
		params.put("phone", mobile);
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.A03_GetVerifyCode, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						JSONObject j = JSON.parseObject(arg0);
						if (j.getString("code").equals("200")) {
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
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}

	/**
	 * Counts down one step per call: sleep about 1010 ms off the UI thread, then on the UI thread
	 * label the seconds left and recurse with time - 1; at 0 enable the button and reset its text.
	 * Starting at 60 this takes about 61 seconds.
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
						@Override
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
