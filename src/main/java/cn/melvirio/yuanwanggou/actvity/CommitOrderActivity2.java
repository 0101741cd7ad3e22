/*
 * Builds an order page from a cart: the Intent's "list" carries a Bean whose first element's
 * cartList supplies the rows. initData totals join_times × per_price for display, joins the period
 * ids, and fills beanlist with small Beans holding only an id and a join count. comit posts just
 * the user id and chosen payWay to the cart-buy endpoint, then sends the returned order number and
 * amount to AliPay or WXPay, or treats balance mode as paid. Each success path stores beanlist in
 * YuangWangApp.list and finishes; failures only show a message.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.pay.AliPay;
import cn.melvirio.yuanwanggou.pay.WXPay;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class CommitOrderActivity2 extends BaseActivity2 implements
		View.OnClickListener, AliPay.OnAliPayResultListener, WXPay.OnWxPayResultListener {
	/**
	 * 余额
	 */
	TextView tv_balance;
	/**
	 * 商品列表
	 */
	LinearLayout ll_product_list;
	/**
	 * 微信
	 */
	private RelativeLayout rl_wx_pay;
	/**
	 * 阿里支付
	 */
	private RelativeLayout rl_ali_pay;
	/**
	 * 余额支付
	 */
	private RelativeLayout rl_ali_free;
	/**
	 * 微信状态
	 */
	private ImageView iv_wx_pay_state;
	/**
	 * 支付宝状态
	 */
	private ImageView iv_ali_pay_state;
	/**
	 * 余额支付状态
	 */
	private ImageView iv_ali_pay_free;
	/**
	 * 金额
	 */
	private TextView tv_money;
	/**
	 * 合计
	 */
	private TextView tv_total;
	/**
	 * 提交订单
	 */
	private Button btn_commit;
	/**
	 * Replaced in initData by the Intent extra; only its first element is read.
	 */
	ArrayList<Bean> list = new ArrayList<Bean>();
	/**
	 * One entry per cart row, built in initData and published by sendmesage on success.
	 */
	ArrayList<Bean> beanlist = new ArrayList<Bean>();
	/**
	 * 1 is balance, 2 is WXPay and 3 is AliPay; it is sent as "payment" and picks the branch after
	 * the order is created.
	 */
	int payWay = 1;// 支付方式

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_commit_order);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "提交订单", "", false, null);
		ll_product_list = (LinearLayout) findViewById(R.id.ll_product_list);
		rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
		rl_ali_pay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
		rl_ali_free = (RelativeLayout) findViewById(R.id.rl_ali_free);
		iv_wx_pay_state = (ImageView) findViewById(R.id.iv_wx_pay_state);
		iv_ali_pay_state = (ImageView) findViewById(R.id.iv_ali_pay_state);
		iv_ali_pay_free = (ImageView) findViewById(R.id.iv_ali_pay_free);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		rl_ali_free.setOnClickListener(this);
		rl_wx_pay.setOnClickListener(this);
		rl_ali_pay.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		shopCartId = new StringBuffer();
		list = (ArrayList<Bean>) getIntent().getSerializableExtra("list");

		// The extra list must hold at least one Bean with a non-null cartList, because get(0) and
		// size() are called directly.
		for (int i = 0; i < list.get(0).cartList.size(); i++) {
			Bean.cartList bean = list.get(0).cartList.get(i);
			Bean joined = new Bean();
			// The total sums join_times × per_price, so rows 4 × 1.0 and 1 × 5.0 show 9.0.
			productCount += bean.join_times * bean.per_price;
			View view = View.inflate(mActivity,
					R.layout.item_commit_order_product_list, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_title.setText(bean.goods_title);
			tv_count.setText(bean.join_times + "折扣值");
			ll_product_list.addView(view);
			// The separator goes before every id except the first, so ids 5 and 8 build "5,8".
			if (shopCartId.length() > 0) {// 添加购物车id
				shopCartId.append(",");
			}
			shopCartId.append(bean.period_id);
			// Only the period id and join count are copied into the new Bean; its other fields
			// keep their defaults.
			joined.id = bean.period_id;
			joined.JoinTimes = bean.join_times;
			beanlist.add(joined);
		}
		tv_money.setText("￥" + productCount);
		tv_total.setText(productCount + "愿望币");
	}

	/**
	 * Display-only total; the charged amount comes from total_money in the server response.
	 */
	private double productCount;
	/**
	 * 购物车id
	 */
	private StringBuffer shopCartId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The balance row can be selected whatever the loaded balance is.
		case R.id.rl_ali_free:
			// 余额支付
			iv_ali_pay_state.setImageResource(R.drawable.pay_way_no_choose);
			iv_wx_pay_state.setImageResource(R.drawable.pay_way_no_choose);
			// Each case marks exactly one indicator as chosen, so the visible selection always
			// matches payWay.
			iv_ali_pay_free.setImageResource(R.drawable.pay_way_choosed);
			payWay = 1;

			break;
		case R.id.rl_wx_pay:
			// 微信
			iv_ali_pay_state.setImageResource(R.drawable.pay_way_no_choose);
			iv_wx_pay_state.setImageResource(R.drawable.pay_way_choosed);
			iv_ali_pay_free.setImageResource(R.drawable.pay_way_no_choose);
			payWay = 2;
			break;
		case R.id.rl_ali_pay:
			iv_ali_pay_state.setImageResource(R.drawable.pay_way_choosed);
			iv_wx_pay_state.setImageResource(R.drawable.pay_way_no_choose);
			iv_ali_pay_free.setImageResource(R.drawable.pay_way_no_choose);
			payWay = 3;
			break;
		case R.id.btn_commit:
			// 提交
			comit();

			break;

		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void comit() {
		// Both response listeners dismiss this dialog.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		// The request carries only the user id and payment mode; no product ids or counts are
		// included.
		params.put("payment", payWay + "");
		ZmNetUtils.request(new ZmStringRequest(API.SC05_CartBuy, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						if (API.filterJson(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								// Reads the first element of "data". A missing key throws
								// JSONException, which is only printed after the dialog is already
								// gone.
								String order_no = obj.getJSONArray("data")
										.getJSONObject(0)
										.getString("order_no");
								final double amount = obj.getJSONArray("data")
										.getJSONObject(0)
										.getDouble("total_money");
								// Mode 3 goes to AliPay and mode 2 to WXPay, whose results come
								// back through the listener methods below. Any other value is
								// balance mode, which counts as paid once the order succeeds.
								if (payWay == 3) {
									Loger.i("TAG", response);
									// 阿里
									mAliPay = new AliPay(mActivity);
									mAliPay.setOnAliPayResultListener(CommitOrderActivity2.this);
									Loger.i(
											"TAG",
											obj.getJSONArray("data")
													.getJSONObject(0)
													.getString("total_money")
													+ "--------"
													+ amount + "--------");

									mAliPay.pay(
											"支付",
											"支付服务",
											AtyUtils.get2Point(amount) + "",
											order_no,
											"http://www.pay-notify.example/payment/Alipay/notify_url.aspx");
								} else if (payWay == 2) {

									WXPay waPay = WXPay.getInstance(mActivity);
									waPay.setOnWxPayResultListener(CommitOrderActivity2.this);

									String reduceReward = obj
											.getJSONArray("data")
											.getJSONObject(0)
											.getString("total_money");
									// WXPay expects whole hundredths: "8.8" gives (8.8 + 0.003) ×
									// 100 ≈ 880.3, truncated to 880. The 0.003 stops float error
									// just below a whole cent from dropping one unit.
									int price = (int) ((Float
											.parseFloat(reduceReward) + 0.003) * 100);
									waPay.pay(
											"支付服务",
											"" + price,
											order_no,
											"http://www.pay-notify.example/payment/Wx/ResultNotifyPage.aspx",
											"");
									dismissDialog();

								} else {
									// 余额
									// 消息
									sendmesage();
									AtyUtils.showShort(mActivity, "支付成功",
											false);
									// 0 equals Activity.RESULT_CANCELED, the framework's default
									// result code.
									setResult(0);
									finish();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// The server rejected the order, and its message is shown.
							AtyUtils.showShort(mActivity,
									API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is refetched on every resume so the displayed amount stays current.
		getShop();
	}

	/**
	 * 个人信息
	 */
	private List<Bean> urlBean;

	private void getShop() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils
				.request(new ZmStringRequest(API.Common04_GetUserInfo, params,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								dismissDialog();
								Loger.i("TAG", "个人信息：" + response);
								if (API.filterJson(response)) {
									urlBean = API.parseJson(response,
											Bean.class);
									tv_balance.setText("可用余额"
											+ urlBean.get(0).balance + "元");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
							}
						}));
	}

	/**
	 * A new instance is created for each AliPay order in comit.
	 */
	protected AliPay mAliPay;

	// 阿里
	@Override
	public void payAliSuccess() {
		dismissDialog();
		// Publishes beanlist before finishing, just as the balance path does.
		sendmesage();
		AtyUtils.showShort(mActivity, "支付成功", false);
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
		// Payment is still pending, so the activity stays open.
		AtyUtils.showShort(mActivity, "支付结果确认中", false);
	}

	// 微信
	@Override
	public void payWxSuccess() {
		dismissDialog();
		sendmesage();
		MyUtils.showToast(mActivity, "支付成功");
		// No setResult call here, but the default result code is 0, the same value the other
		// success paths set.
		finish();
	}

	@Override
	public void payWxFailed() {
		dismissDialog();
		// Failure and cancel leave the page open; committing again sends a new order request.
		MyUtils.showToast(mActivity, "支付失败");
	}

	@Override
	public void payWxCancel() {
		dismissDialog();
		MyUtils.showToast(mActivity, "支付取消");
	}

	@Override
	public void initWxOrderSuccess() {
		// Both order-init callbacks only log.
		Loger.i("TAG", "微信初始化成功");
	}

	@Override
	public void initWxOrderFailed() {
		Loger.i("TAG", "微信初始化失败");
	}

	/**
	 * 消息
	 */
	private void sendmesage() {
		// Stores a reference to beanlist in the static YuangWangApp.list, so it stays reachable
		// after this activity finishes.
		YuangWangApp.list = beanlist;
	}
}
