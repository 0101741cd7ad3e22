/*
 * Shopping-cart screen: it fetches the current user's cart from the server, lists the items, shows
 * a product count and total price, and passes the cart to an order screen. Every reload clears
 * ShopBeans and calls getShop, whether it comes from initData, notifyAllList, a Shopcar message to
 * the handler, or result code 0 from the order screen. initViews publishes the handler through
 * YuangWangApp.handler, so other code can post Shopcar to reload or ShopcarPrice to recompute the
 * totals. The request's success callback replaces ShopBeans, builds a new adapter and switches
 * between the empty view and the list.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.CommitOrderActivity2;
import cn.melvirio.yuanwanggou.actvity.FenleiActvity;
import cn.melvirio.yuanwanggou.adapter.ShopCartAdapter;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.HandlerInt;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFifth extends BaseFragment implements View.OnClickListener {

	ShopCartAdapter ShopCartAdapter;
	/**
	 * 无数据时显示
	 */
	LinearLayout ll_no_message;
	/**
	 * 结算
	 */
	TextView tv_commit_jiesuan;
	/**
	 * 商品总数量
	 */
	TextView tv_product_count;
	/**
	 * 商品总价
	 */
	TextView tv_total_money;
	/**
	 * 列表
	 */
	ListView listview;
	/**
	 * 结算栏
	 */
	RelativeLayout rl_jiesuan;
	public static boolean isRefresh;
	/**
	 * Built without a Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HandlerInt.Shopcar) {
				ShopBeans.clear();
				getShop();
			} else if (msg.what == HandlerInt.ShopcarPrice) {
				// msg.obj must be a List of Bean.cartList. The count shown here is the list size,
				// not a count from the server. Items at 2.5 × 2 and 10 × 1 give " ¥15.0".
				List<Bean.cartList> cartLists = (List<Bean.cartList>) msg.obj;
				Double totalPrice = 0d;
				for (int i = 0; i < cartLists.size(); i++) {
					Bean.cartList bean = cartLists.get(i);
					totalPrice = totalPrice + (bean.per_price * bean.join_times);
				}
				tv_product_count.setText("共" + cartLists.size() + "件商品");
				tv_total_money.setText(" ¥" + totalPrice);

			}
		}
	};
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_commit_jiesuan:
			// 结算界面
			if(ShopBeans.size()!=0){
				startActivityForResult(new Intent(context, CommitOrderActivity2.class).putExtra("list", (Serializable)ShopBeans),102);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancel or back press from the order
		// screen reloads the cart.
		if (requestCode == 102 && resultCode == 0) {
			ShopBeans.clear();
			getShop();
		}
	}

	public void notifyAllList() {
		ShopBeans.clear();
		getShop();
	}
	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
	ViewGroup container) {
	return inflater.inflate(R.layout.layout_fragment3, null);
	}
	@Override
	public void initViews(View view) {
		// Registers this fragment's handler globally. The fragment that initialises last receives
		// the posted messages.
		YuangWangApp.handler = handler;
		ll_no_message = (LinearLayout) view.findViewById(R.id.ll_no_message);
		tv_commit_jiesuan = (TextView) view
				.findViewById(R.id.tv_commit_jiesuan);
		tv_product_count = (TextView) view.findViewById(R.id.tv_product_count);
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		listview = (ListView) view.findViewById(R.id.listview);
		rl_jiesuan = (RelativeLayout) view.findViewById(R.id.rl_jiesuan);
		view.findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, FenleiActvity.class));
			}
		});
		tv_commit_jiesuan.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getShop();
	}

	List<Bean> ShopBeans = new ArrayList<Bean>();

	private void getShop() {
		// Both the success and the error callbacks dismiss this dialog.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		// Sets user_id on top of whatever API.getmap already put into the map.
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.SC01_GetUserCartList,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", "购物手机" + response);
						if (API.filterJson(response)) {
							// Replaces the list reference instead of filling the old one. Only the
							// first bean's cartList feeds the adapter and the totals.
							ShopBeans = API.parseJson(response, Bean.class);
							ShopCartAdapter = new ShopCartAdapter(context, ShopBeans
									.get(0).cartList);
							listview.setAdapter(ShopCartAdapter);
							updateUI();

							ll_no_message.setVisibility(View.GONE);
							rl_jiesuan.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
						} else {
							// A response rejected by API.filterJson shows the empty view and hides
							// the list and the checkout bar.
							ll_no_message.setVisibility(View.VISIBLE);
							rl_jiesuan.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(context, "网络不稳定，请稍后再试！",
								false);
					}
				}));
	}
	/**
	 * The total sums per_price × join_times over the first bean's cartList. The count text uses
	 * the server's count field instead of the list size.
	 */
	protected void updateUI() {
		Double totalPrice = 0d;
		for (int i = 0; i < ShopBeans.get(0).cartList.size(); i++) {
			Bean.cartList bean = ShopBeans.get(0).cartList.get(i);
			totalPrice = totalPrice + (bean.per_price * bean.join_times);
		}
		tv_product_count.setText("共" + ShopBeans.get(0).count + "件商品");
		tv_total_money.setText(" ¥" + totalPrice);
	}
}
