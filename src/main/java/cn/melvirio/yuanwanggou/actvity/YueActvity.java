/*
 * A recharge screen for topping up an account balance. initViews requests six preset top-up
 * options from the server through getmoney and writes each one's amount and bonus points onto the
 * six preset buttons. The user taps a preset or types an amount, picks one of two payment rows,
 * and taps ll_pay. comitmoney then posts amount and pay_way, reads the returned order number and
 * total, and passes them to AliPay or WXPay, whose results come back through this activity's
 * listener methods. goodsbeans, amount and selectPay carry state from the tap handlers to the
 * submit step, and touches outside the focused EditText close the soft keyboard.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.pay.AliPay;
import cn.melvirio.yuanwanggou.pay.AliPay.OnAliPayResultListener;
import cn.melvirio.yuanwanggou.pay.WXPay;
import cn.melvirio.yuanwanggou.pay.WXPay.OnWxPayResultListener;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class YueActvity extends BaseActivity2 implements OnClickListener, OnAliPayResultListener, OnWxPayResultListener {
	/**
	 * The two pay_way codes sent to the server; comitmoney picks the payment branch by comparing
	 * selectPay against them.
	 */
	private static final String ALIPAY = "1";
	private static final String WCHATPAY = "2";
	private LinearLayout ll_pay;
	private EditText et_input;
	private TextView tv_10;
	private TextView tv_30;
	private TextView tv_50;
	private TextView tv_200;
	private TextView tv_500;
	private TextView tv_1000;
	private TextView textView1;
	private LinearLayout ll_pay_zhifubao;
	private LinearLayout ll_pay_weixin;
	private ImageView iv_zhifubao;

	private ImageView iv_weixin;
	/**
	 * drawable is the background for an unselected preset button and drawable2 for the selected
	 * one; both are loaded once in bindViews and reused on every tap.
	 */
	Drawable drawable;
	Drawable drawable2;
	
	protected AliPay mAliPay;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_yue);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "充值", "", false, null);
		bindViews();
		// getmoney runs before inputMethodManager is assigned, so showSoftKeyboard and
		// hideSoftKeyboard do nothing if called in between.
		getmoney();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard closes once per tap rather than on every
		// move event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		// The event is always passed on, so the touched view still receives it after the keyboard
		// is hidden.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		// A null focus or a focused view that is not an EditText never hides the keyboard here.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The view's window position is compared with the touch point, and the checks are
			// strict, so a touch exactly on the box's edge counts as outside. For example, a box
			// at left 20 and width 100 keeps the keyboard for x = 50 but hides it for x = 20 or x
			// = 120.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// The token is checked so that hideSoftInputFromWindow is not given a null window token.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 显示或者隐藏输入法
	protected InputMethodManager inputMethodManager = null;

	public void showSoftKeyboard() {
		if (inputMethodManager != null) {
			// toggleSoftInput flips the current state, so this hides the keyboard if it is already
			// shown.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftKeyboard() {
		if (inputMethodManager != null) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This only runs for touches that no child view consumed, and it hides the keyboard for
		// whatever view currently has focus.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	private void bindViews() {
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);

		drawable = getResources().getDrawable(R.drawable.shap_liuyan5);
		drawable2 = getResources().getDrawable(R.drawable.shap_liuyan6);
		tv_10 = (TextView) findViewById(R.id.tv_10);
		tv_30 = (TextView) findViewById(R.id.tv_30);
		tv_50 = (TextView) findViewById(R.id.tv_50);
		tv_200 = (TextView) findViewById(R.id.tv_200);
		tv_500 = (TextView) findViewById(R.id.tv_500);
		tv_1000 = (TextView) findViewById(R.id.tv_1000);
		textView1 = (TextView) findViewById(R.id.textView1);
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_pay_zhifubao);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);

		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		// These lookups repeat the ones a few lines above and return the same views.
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_pay_zhifubao);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		// Listeners are attached only after every view is found, because setonclick dereferences
		// all ten fields.
		setonclick();
	}

	private void setonclick() {
		tv_10.setOnClickListener(this);
		tv_30.setOnClickListener(this);
		tv_50.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_500.setOnClickListener(this);
		tv_1000.setOnClickListener(this);
		iv_zhifubao.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		ll_pay_zhifubao.setOnClickListener(this);
		ll_pay_weixin.setOnClickListener(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initData() {

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Each preset case gives the tapped button drawable2 and white text and resets the other
		// five to drawable and themeColor, so at most one preset looks selected at a time.
		switch (v.getId()) {
		case R.id.tv_10:
			// Preset indices 0 to 5 map to the six buttons labelled in getmoney. Until the six
			// entries have come, a preset gives no amount.
			amount = preset(0);
			tv_10.setBackground(drawable2);
			tv_30.setBackground(drawable);
			tv_50.setBackground(drawable);
			tv_200.setBackground(drawable);
			tv_500.setBackground(drawable);
			tv_1000.setBackground(drawable);
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			break;
		case R.id.tv_30:
			amount = preset(1);
			tv_10.setBackground(drawable);
			tv_30.setBackground(drawable2);
			tv_50.setBackground(drawable);
			tv_200.setBackground(drawable);
			tv_500.setBackground(drawable);
			tv_1000.setBackground(drawable);
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));

			break;
		case R.id.tv_50:
			tv_10.setBackground(drawable);
			tv_30.setBackground(drawable);
			amount = preset(2);
			tv_50.setBackground(drawable2);
			tv_200.setBackground(drawable);
			tv_500.setBackground(drawable);
			tv_1000.setBackground(drawable);
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));

			break;
		case R.id.tv_200:
			tv_10.setBackground(drawable);
			tv_30.setBackground(drawable);
			amount = preset(3);
			tv_50.setBackground(drawable);
			tv_200.setBackground(drawable2);
			tv_500.setBackground(drawable);
			tv_1000.setBackground(drawable);
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));

			break;
		case R.id.tv_500:
			tv_10.setBackground(drawable);
			tv_30.setBackground(drawable);
			amount = preset(4);
			tv_50.setBackground(drawable);
			tv_200.setBackground(drawable);
			tv_500.setBackground(drawable2);
			tv_1000.setBackground(drawable);
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));

			break;
		case R.id.tv_1000:
			tv_10.setBackground(drawable);
			tv_30.setBackground(drawable);
			tv_50.setBackground(drawable);
			amount = preset(5);
			tv_200.setBackground(drawable);
			tv_500.setBackground(drawable);
			tv_1000.setBackground(drawable2);
			tv_1000.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			tv_50.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_10.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_30.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_200.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_500.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			break;
		// Tapping the zhifubao row or icon stores WCHATPAY ("2"), which is the value comitmoney
		// routes to AliPay.
		case R.id.ll_pay_zhifubao:
		case R.id.iv_zhifubao:

			iv_zhifubao.setBackground(getResources().getDrawable(R.drawable.pay_way_choosed));
			iv_weixin.setBackground(getResources().getDrawable(R.drawable.pay_way_no_choose));
			selectPay = WCHATPAY;
			break;

		// Tapping the weixin row or icon stores ALIPAY ("1"), which is the value comitmoney routes
		// to WXPay.
		case R.id.ll_pay_weixin:

		case R.id.iv_weixin:
			iv_zhifubao.setBackground(getResources().getDrawable(R.drawable.pay_way_no_choose));
			iv_weixin.setBackground(getResources().getDrawable(R.drawable.pay_way_choosed));
			selectPay = ALIPAY;
			break;
		case R.id.ll_pay:
			comitmoney();
			break;
		default:
			break;
		}

	}

	/**
	 * This holds the last tapped preset amount, or typed text once comitmoney has copied it in.
	 */
	private String amount="";

	/**
	 * Returns "" unless exactly six options have loaded, so a tap before getmoney answers, or
	 * after it returned another count, selects nothing.
	 */
	private String preset(int index) {
		return goodsbeans != null && goodsbeans.size() == 6 ? goodsbeans.get(index).amount : "";
	}
	/**
	 * Defaults to WCHATPAY, so submitting without tapping a payment row takes the AliPay branch.
	 */
	private String selectPay = WCHATPAY;
	public void comitmoney() {
		ShowDialog("");
		// The typed text overrides the preset only when it is a nonzero number. If the box is empty
		// or zero and no preset was tapped, amount stays the empty string and is sent as is.
		if(TextUtils.isEmpty(AtyUtils.getText(et_input))||Double.parseDouble(AtyUtils.getText(et_input))==0){
		}else{
		amount=AtyUtils.getText(et_input);
		}
		// API.getmap builds the base parameters from the user id, and user_id is then added
		// explicitly as well.
		Map<String, String> params =API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("config_id", "1");
		params.put("amount", amount);
		// Appending "" leaves the code unchanged, so the server receives "1" or "2".
		params.put("pay_way", selectPay+"");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API. UC13_UserReCharge
				, params, new Listener<String>() {
			@Override
			public void onResponse(String s) {
			
				// The progress dialog is closed as soon as any response arrives, before the JSON
				// is checked.
				dismissDialog();
				if (API.filterJson(s)) {
					try {
						JSONObject obj=new JSONObject(s);
						// Only the first element of data is read, and it must contain both
						// order_no and total_money, or a JSONException is thrown.
						String order_no = obj.getJSONArray("data").getJSONObject(0).getString("order_no");
						double amount = obj.getJSONArray("data").getJSONObject(0).getDouble("total_money");

						if (selectPay.equals(WCHATPAY)) {
							Loger.i("TAG", s);
							mAliPay = new AliPay(mActivity);
							mAliPay.setOnAliPayResultListener(YueActvity.this);
							Loger.i("TAG",obj.getJSONArray("data").getJSONObject(0).getString("total_money")+"--------"+amount+"--------");
							// get2Point formats the total for AliPay, which takes the amount in
							// yuan as a string.
							mAliPay.pay("支付", "支付服务", AtyUtils.get2Point(amount)+"", order_no,
									"http://pay.shop.example/payment/Alipay/notify_url.aspx");
								} else if (selectPay.equals(ALIPAY)) {
									WXPay waPay = WXPay.getInstance(mActivity);
									waPay.setOnWxPayResultListener(YueActvity.this);
									String total_money = obj.getJSONArray("data").getJSONObject(0).getString("total_money");
									// 加上少量偏移，避免转换为分时因浮点误差被截断
									double float1 = Float.parseFloat(total_money) + 0.003;
									// The cast truncates and does not round, which is why the
									// offset is added before multiplying.
									int price = (int) (float1 * 100);
									waPay.pay("支付服务", price + "", order_no,
											"http://pay.shop.example/payment/Wx/ResultNotifyPage.aspx", "");
									dismissDialog();

		}	} catch (JSONException e) {
			e.printStackTrace();
		}
			}}}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure closes the dialog and shows a toast, and amount and
					// selectPay are kept, so the user can submit again.
					dismissDialog();
					AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
				}
			}));
}

	@Override
	public void payAliSuccess() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		// Sets result code 0 before finishing, so the screen that opened this one can react to a
		// completed Ali payment.
		setResult(0);
		finish();
	}

	@Override
	public void payAliError() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payAliWaiting() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付结果确认中", false);
	}
	@Override
	public void payWxSuccess() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付成功");
		// Unlike payAliSuccess, this finishes without setting a result code.
		finish();
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付失败");
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付取消");
	}

	/**
	 * WXPay order setup is only logged; the user sees nothing until a pay result arrives.
	 */
	@Override
	public void initWxOrderSuccess() {
		Loger.i("TAG", "微信初始化成功");
	}

	@Override
	public void initWxOrderFailed() {
		Loger.i("TAG", "微信初始化失败");
	}
	 /**
	  * These are the preset recharge options, filled by getmoney; preset reads them and expects
	  * exactly six in server order.
	  */
	 private List<Bean> goodsbeans;
	   public void getmoney() {

			// Unlike comitmoney, the base parameters here are built from the interface name rather
			// than the user id.
			Map<String, String> params =API.getmap("UC12_GetRechargeConfig");
			ZmNetUtils.request(new ZmStringRequest(API. UC12_GetRechargeConfig
					, params, new Listener<String>() {
				@Override
				public void onResponse(String s) {
					Loger.i("TAG", s);
					dismissDialog();
					if (API.filterJson(s)) {
					goodsbeans = API.parseJson(s, Bean.class);
					// A response with any other count leaves the buttons unlabelled and makes
					// preset return "" for every button. For example, an option with amount 10 and
					// point 5 shows "10元" with "赠送5积分" on the next line.
					if(goodsbeans.size()==6){
						tv_10.setText(goodsbeans.get(0).amount+"元\n赠送"+goodsbeans.get(0).point+"积分");
						tv_30.setText(goodsbeans.get(1).amount+"元\n赠送"+goodsbeans.get(1).point+"积分");
						tv_50.setText(goodsbeans.get(2).amount+"元\n赠送"+goodsbeans.get(2).point+"积分");
						tv_200.setText(goodsbeans.get(3).amount+"元\n赠送"+goodsbeans.get(3).point+"积分");
						tv_500.setText(goodsbeans.get(4).amount+"元\n赠送"+goodsbeans.get(4).point+"积分");
						tv_1000.setText(goodsbeans.get(5).amount+"元\n赠送"+goodsbeans.get(5).point+"积分");
					
					}
					}}}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure goodsbeans stays unset, so preset taps give no amount
							// until the screen is opened again.
							dismissDialog();
							AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
						}
					}));
	}

}
