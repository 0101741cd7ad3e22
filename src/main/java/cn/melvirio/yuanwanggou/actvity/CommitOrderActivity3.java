/*
 * Shows the order summary for one red-packet activity entry passed in through the intent, loads
 * the user's coupon and wallet balance, and submits the order by wallet or through the AliPay or
 * WXPay helper. initData starts two independent requests: the coupon callback runs setPrice on
 * success or failure, filling priceAll, priceRP and pricePay, while the wallet callback fills
 * balance. commitOrder reads payWay, pricePay and balance at tap time, so its checks depend on
 * which of those requests has finished. Payment outcomes come back through the helpers' listener
 * callbacks, and each one closes the screen, setting RESULT_OK only on success.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.ActivityDetsils;
import cn.melvirio.yuanwanggou.bean.CommitOrder;
import cn.melvirio.yuanwanggou.bean.CouponLogger;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.pay.AliPay;
import cn.melvirio.yuanwanggou.pay.WXPay;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 确认付款界面
 *
 */
public class CommitOrderActivity3 extends BaseActivity2 implements View.OnClickListener, AliPay.OnAliPayResultListener, WXPay.OnWxPayResultListener {

	/**
	 * Id of the first coupon returned by the coupon request; stays empty when none comes back, and
	 * is sent as couponid on submit unless free times cover the whole count.
	 */
	private String couponid = "";
	/**
	 * Amounts in yuan: priceAll is the full price, priceRP the coupon amount, pricePay what is
	 * left to pay, balance the wallet balance; all start at 0 and are filled only by the network
	 * callbacks.
	 */
	private double priceAll, priceRP, pricePay, balance;
	private int payWay = 1;// 支付方式 白银钱包支付 1微信支付为2 支付宝支付为3
	private AliPay mAliPay;
	private WXPay mWXPay;
	private ActivityDetsils dataBean;
	private ImageView iv_goods_cover;
	private TextView tv_goods_name;
	private TextView tv_goods_count;
	private TextView tv_goods_price;
	private TextView tv_price_all;
	private TextView tv_price_redpackage;
	private TextView tv_price_pay;
	private LinearLayout ll_pay_wallet;
	private TextView tv_wallet_balance;
	private ImageView iv_pay_wallet;
	private LinearLayout ll_pay_wx;
	private ImageView iv_pay_wx;
	private LinearLayout ll_pay_ali;
	private ImageView iv_pay_ali;
	private Button tv_commit_order;


	@Override
	public void onCreateThisActivity() {
		// The whole order comes from the "data" extra; initData returns early when it is missing.
		dataBean = (ActivityDetsils) getIntent().getSerializableExtra("data");
		if (dataBean == null) {
			finish();
		}
		setContentView(R.layout.activity_commit_order3);
	}

	@Override
	public void initViews() {
		// 支付宝及微信
		mAliPay = new AliPay(this);
		mAliPay.setOnAliPayResultListener(this);
		mWXPay = WXPay.getInstance(this);
		mWXPay.setOnWxPayResultListener(this);

		AtyUtils.initTitleBar(mActivity, true, "提交订单", "", false, null);
		iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		tv_price_redpackage = (TextView) findViewById(R.id.tv_price_redpackage);
		tv_price_pay = (TextView) findViewById(R.id.tv_price_pay);
		ll_pay_wallet = (LinearLayout) findViewById(R.id.ll_pay_wallet);
		tv_wallet_balance = (TextView) findViewById(R.id.tv_wallet_balance);
		iv_pay_wallet = (ImageView) findViewById(R.id.iv_pay_wallet);
		ll_pay_wx = (LinearLayout) findViewById(R.id.ll_pay_wx);
		iv_pay_wx = (ImageView) findViewById(R.id.iv_pay_wx);
		ll_pay_ali = (LinearLayout) findViewById(R.id.ll_pay_ali);
		iv_pay_ali = (ImageView) findViewById(R.id.iv_pay_ali);
		tv_commit_order = (Button) findViewById(R.id.tv_commit_order);

		tv_commit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitOrder();
			}
		});
		ll_pay_wallet.setOnClickListener(this);
		ll_pay_wx.setOnClickListener(this);
		ll_pay_ali.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three markers are reset first so exactly one shows as chosen after the switch; only
		// these three layouts are registered with this listener.
		iv_pay_wallet.setImageResource(R.drawable.pay_way_no_choose);
		iv_pay_wx.setImageResource(R.drawable.pay_way_no_choose);
		iv_pay_ali.setImageResource(R.drawable.pay_way_no_choose);
		switch (v.getId()) {
		case R.id.ll_pay_wallet:
			payWay = 1;
			iv_pay_wallet.setImageResource(R.drawable.pay_way_choosed);
			break;
		case R.id.ll_pay_wx:
			payWay = 2;
			iv_pay_wx.setImageResource(R.drawable.pay_way_choosed);
			break;
		case R.id.ll_pay_ali:
			payWay = 3;
			iv_pay_ali.setImageResource(R.drawable.pay_way_choosed);
			break;
		}
	}

	@Override
	public void initData() {
		if (dataBean == null) {
			return;
		}
		AtyUtils.loadImageByUrl(mActivity, "http://www.shop-api.example" + dataBean.pic_list,
				iv_goods_cover);
		tv_goods_name.setText(dataBean.title);
		tv_goods_count.setHint(String.valueOf(dataBean.count));
		tv_goods_price.setHint("次    " + dataBean.hb_price + "元/次");
		// The two requests run in parallel and write separate fields, so the order in which they
		// return does not matter for the display.
		getRedPackageBalance();
		getWalletBalance();
	}

	/**
	 * 获取红包余额
	 */
	private void getRedPackageBalance() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_couponlogger_info,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "红包余额" + response);
						// When the response fails the filter or holds no coupon, priceRP and
						// couponid keep their previous values; only the first coupon in the list
						// is used, and setPrice still runs so the totals always appear.
						if (API.filterJson(response)) {
							List<CouponLogger> datas = API.parseJson(response,
									CouponLogger.class);
							if (datas != null && datas.size() > 0) {
								CouponLogger coupon = datas.get(0);
								couponid = coupon.id;
								priceRP = coupon.amount;
							}
						}
						setPrice();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Loger.i("TAG", "红包余额" + error.toString());
						setPrice();
					}
				}));
	}

	/**
	 * 设置价格
	 */
	private void setPrice() {
		// Example: hb_price 2.5 and count 4 give priceAll 10; with hb_freetimes 1 the paid count
		// is 3 and pricePay 7.5, and a 3.0 coupon brings it to 4.5. With hb_freetimes 4 or more
		// pricePay is 0 and the coupon is not applied, though priceRP is still displayed.
		priceAll = dataBean.hb_price * dataBean.count;
		if (dataBean.hb_freetimes >= dataBean.count) {// 红包免费次数不小于购买次数
			pricePay = 0;
		} else {
			int count = dataBean.count - dataBean.hb_freetimes;
			pricePay = dataBean.hb_price * count;
			if (pricePay > 0) {
				// Clamped so a coupon larger than the price never gives a negative amount; a 10
				// coupon on a 7.5 price gives 0.
				pricePay = Math.max(0, pricePay - priceRP);
			}
		}
		tv_price_all.setText(MyUtils.get2Point(priceAll) + "元");
		tv_price_redpackage.setText(MyUtils.get2Point(priceRP) + "元");
		tv_price_pay.setText(MyUtils.get2Point(pricePay) + "元");
	}

	/**
	 * 获取钱包余额
	 */
	private void getWalletBalance() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_get_balance, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "钱包余额" + response);
						// balance keeps its last value, 0 at first, if the response fails the
						// filter or the JSON lacks data.balance; the hint is updated only when the
						// filter passes.
						if (API.filterJson(response)) {
							try {
								JSONObject jsonObj = JSON.parseObject(response);
								balance = jsonObj.getJSONObject("data")
										.getDoubleValue("balance");
							} catch (Exception e) {
								e.printStackTrace();
							}
							tv_wallet_balance.setHint("可用余额" + balance + "元");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Loger.i("TAG", "钱包余额" + error.toString());
					}
				}));
	}

	/**
	 * 提交订单
	 */
	private void commitOrder() {
		// Wallet payment is refused when the amount exceeds balance, which is still 0 if the
		// wallet request has not succeeded; external payment is refused for a zero amount,
		// pointing the user to the wallet instead.
		if (payWay == 1 && pricePay > balance) {
			AtyUtils.showShort(mActivity, "可用余额不足", false);
		} else if (payWay > 1 && pricePay == 0) {
			AtyUtils.showShort(mActivity, "请选择钱包支付", false);
		} else {
			String url;
			Map<String, String> params;
			// Each payment kind has its own endpoint, and API.getmap is given the endpoint name
			// here, whereas the balance requests pass the user id.
			if (payWay == 1) {
				url = API.hb_joinlogger_add;
				params = API.getmap("hb_joinlogger_add");
			} else {
				url = API.hb_joinlogger_add2;
				params = API.getmap("hb_joinlogger_add2");
			}
			params.put("userid", YuangWangApp.mID);
			params.put("goodsid", dataBean.id);
			params.put("count", dataBean.count + "");
			// The coupon is sent unless the free times cover the count, matching setPrice, which
			// skips the red packet then.
			params.put("couponid", dataBean.hb_freetimes >= dataBean.count ? "" : couponid);
			ShowDialog("正在提交订单...");
			ZmNetUtils.request(new ZmStringRequest(url, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							Loger.i("TAG", "提交订单" + response);
							if (API.filterJson(response)) {
								// A wallet order is settled by this server call itself, so its
								// success reuses payAliSuccess to show the message, return
								// RESULT_OK and close the screen.
								if (payWay == 1) {
									payAliSuccess();
								} else {
									com.alibaba.fastjson.JSONObject jsonObj = JSON
											.parseObject(response);
									com.alibaba.fastjson.JSONObject jsonObjData = jsonObj
											.getJSONObject("data");
									// Without a data object no payment starts; the submit dialog
									// has already been dismissed, so the screen simply stays open.
									if (jsonObjData != null) {
										CommitOrder data = JSON.parseObject(
												jsonObjData.toString(),
												CommitOrder.class);
										ShowDialog("正在支付...");
										double money = data.payamount;
										String orderNo = data.billnumber;
										switch (payWay) {
										case 2:// 微信支付
											// Converts yuan to whole fen with rounding, because
											// plain truncation would lose a cent: 100 * 0.29 is
											// 28.999999999999996, and adding 0.5 before the cast
											// gives 29.
											int total_fee = (int) (100 * money + 0.5);
											mWXPay.pay("参与红包活动", total_fee + "",
													orderNo,
													"http://www.shop-api.example" + data.wxpaynotify_url,
													"");
											break;
										case 3:// 支付宝支付
											// The AliPay helper takes the amount as a two-decimal
											// yuan string instead of fen.
											mAliPay.pay(
													"参与红包活动",
													"支付参与红包活动费用"+ MyUtils.get2Point(money)+ "元",
													MyUtils.get2Point(money),
													orderNo,
													"http://www.shop-api.example" + data.alipaynotify_url);
											break;
										}
									}
								}
							} else {
								AtyUtils.showShort(mActivity, API.parsemesage(response), false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Loger.i("TAG", "提交订单" + error.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
						}
					}));
		}
	}

	/**
	 * Called both for a finished wallet order and a successful AliPay payment; dismisses whichever
	 * progress dialog is showing, returns RESULT_OK and closes the screen.
	 */
	@Override
	public void payAliSuccess() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void payAliError() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付失败", false);
		finish();
	}

	@Override
	public void payAliWaiting() {
		// A pending result also closes the screen, but without RESULT_OK, the same as a failure or
		// cancel.
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付结果确认中", false);
		finish();
	}

	@Override
	public void payWxSuccess() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付失败");
		finish();
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付取消");
		finish();
	}

	@Override
	public void initWxOrderSuccess() {
		// Only logs; nothing on screen changes here.
		Loger.i("TAG", "微信初始化成功");
	}

	@Override
	public void initWxOrderFailed() {
		Loger.i("TAG", "微信初始化失败");
	}

}
