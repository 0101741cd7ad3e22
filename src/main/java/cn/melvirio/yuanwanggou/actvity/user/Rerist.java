/*
 * Runs a phone-number registration screen. The code button checks the number and requests a
 * verification code; a 60-step countdown then keeps that button disabled. The OK button checks the
 * fields and the agreement toggle, then posts the registration. On a "200" reply it logs in at
 * once with the same phone and password, saves the returned user's fields, sets the push alias and
 * closes the screen. The `mobile` field links these steps: it is set when a code is requested and
 * is then sent by both register and login, and `initViews` must bind the views before `initData`
 * attaches the click listeners.
 */
package cn.melvirio.yuanwanggou.actvity.user;

import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.BaseActivity2;
import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rerist extends BaseActivity2 implements View.OnClickListener {

	TextView tv_code;
	EditText ev_phone;
	EditText ev_code;
	EditText ev_pwd,ev_invita_code;
	ImageView iv_agree;
	TextView tv_OK;
	TextView tv_usernotice;
	/**
	 * Number last submitted for a code; it stays empty until then, so OK reports a mismatch for
	 * any typed phone until a code has been requested for it.
	 */
	String mobile="";
	/**
	 * Agreement state: 0 means unchecked and 1 means checked, flipped by the `ll_agree` row.
	 */
	int agree=0;
	boolean getCode;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_login2);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "注册", "", false,
				null);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
		ev_code = (EditText) findViewById(R.id.ev_code);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		iv_agree=(ImageView) findViewById(R.id.iv_agree);
		ev_invita_code=(EditText) findViewById(R.id.ev_invita_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_OK = (TextView) findViewById(R.id.tv_OK);
		tv_usernotice=(TextView) findViewById(R.id.tv_usernotice);
	}

	@Override
	public void initData() {
		tv_code.setOnClickListener(this);
		tv_OK.setOnClickListener(this);
		ll_agree.setOnClickListener(this);
		tv_usernotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			 // Assigned before validation, so an empty or wrong-length entry still overwrites the
			 // stored number.
			 mobile = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
			} else if(mobile.length()!=11){
				MyUtils.showToast(mActivity, "请输入正确的手机号");
			}else{
				getCode();
			}
			break;
		case R.id.tv_OK:
			String	phone = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(mActivity, "请填写手机号");
				return;
			}
			String	scode = ev_code.getText().toString().trim();
			if (TextUtils.isEmpty(scode)) {
				MyUtils.showToast(mActivity, "请获取验证码");
				return;
			}else if (!mobile.equals(phone)) {
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				return;
			}
			String pwd = ev_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				MyUtils.showToast(mActivity, "请输密码");
				return;
			}
			if (agree==0) {
				MyUtils.showToast(mActivity, "阅读注册协议");
				return;
			}
			register(pwd);
			break;
		case R.id.ll_agree:
			if (agree==0) {
				iv_agree.setImageResource(R.drawable.whitecheckd);
				agree=1;
			} else {
				agree=0;
				iv_agree.setImageResource(R.drawable.whitecheck);
			}
			break;
		case R.id.tv_usernotice:
			startActivity(new Intent(mActivity,MesageActivity2.class).putExtra("type", 1));
			break;
		}
	}
	
	

	private void register(final String pwd) {
		ShowDialog("正在注册...");
		// Parameters start from `API.getmap(mobile)`, then phone, password, invitation code and
		// code are added.
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(mobile);
		map.put("phone", mobile);
		map.put("pwd", pwd);
		map.put("invita_code", AtyUtils.getText(ev_invita_code));
		map.put("code", AtyUtils.getText(ev_code));
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.Common01_Register, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						JSONObject object = JSON.parseObject(response);
						// Success is the string "200" in the reply's `code` field; login then
						// reuses the same phone and password rather than asking the user again.
						if (object.getString("code").equals("200")) {
							MyUtils.showToast(mActivity, "注册成功");
							login();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}
	private void login(){
		ShowDialog("");
		// `ev_phone` text and `mobile` are equal at this point, because OK refused to register
		// when they differed.
		Map<String, String> map = API.getmap(AtyUtils.getText(ev_phone));
		map.put("phone",mobile);
		map.put("pwd", AtyUtils.getText(ev_pwd));
		ZmNetUtils.request(new ZmStringRequest(API.Common02_UserLogin, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "登录成功："+response);
				// On an accepted reply only the first parsed user is stored.
				if (API.filterJson(response)) {// 获取正确的数据
					List<Bean> users = API.parseJson(response, Bean.class);
					storeUser(users.get(0));
				}else{
					MyUtils.showToast(mActivity, API.parsemesage(response));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", true);
			}
		}));
	}
	/**
	 * Saves the user's id, phone, names, sex and avatar under fixed preference keys, sets the
	 * app-wide id, and closes the registration screen.
	 */
	public void storeUser(Bean user) {
		YuangWangApp.mID = user.id;
		// Uses the user id as the push alias, with no tags.
		JPushInterface.setAliasAndTags(getApplicationContext(), user.id, null, null);
		SpUtils.putData(mActivity, "Guid", user.id); 
		SpUtils.putData(mActivity, "t_UserMobile", user.phone);
		SpUtils.putData(mActivity, "name", user.user_name);
		SpUtils.putData(mActivity, "t_Username",user.nick_name);
		SpUtils.putData(mActivity, "sex", user.sex);
		SpUtils.putData(mActivity, "t_UserPic", user.avatar);
		this.finish();
	}



	LinearLayout ll_agree;

	private void getCode() {
		ShowDialog("获取验证码...");
		// Disabled before the request so repeated taps send no extra requests; it is enabled again
		// on a non-200 reply, on a network error, or when the countdown ends.
		tv_code.setEnabled(false);
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(mobile);
		map.put("phone", mobile);
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.A03_GetVerifyCode, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						JSONObject object = JSON.parseObject(response);
						if (object.getString("code").equals("200")) {
							getCode=true;
						    startTimeer(60);
						} else {
							tv_code.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						tv_code.setEnabled(true);
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}
	/**
	 * Each call sleeps about 1.01 s on a worker thread, then on the UI thread either shows the
	 * count and calls itself with `time - 1`, or at 0 enables the button again. Starting from 60,
	 * the label shows 60 down to 1, and the button comes back after 61 sleeps, about 61.6 s.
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
						@Override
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
