/*
 * Places a points exchange order for one goodsList item, to be delivered to a chosen shipping
 * address. The item comes from the intent extra "bean" and fills the picture, title and price. The
 * address starts as the server's default from getAddressList and can be replaced by messages
 * posted to handler, which initData installs as YuangWangApp.handler. Submitting sends the item
 * id, address id and user id to API.Point04_DoChange and closes the screen once API.filterJson
 * accepts the reply.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.bean.goodsList;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiveMessageActivity2 extends BaseActivity2 implements
		View.OnClickListener {
	private TextView tv_recieve_name;
	private TextView tv_number;
	private TextView tv_receive_address;
	private TextView tv_on_default_address;
	private Button btn_commit;
	private TextView tv_title;
	private TextView tv_total_count;
	private TextView tv_product_per;
	private TextView tv_personalJoin;
	private ImageView iv_icon;
	private TextView tv_winner;
	Bean address;
	RelativeLayout rl_winner_message;
	RelativeLayout rl_receive_message;
	/**
	 * Item read from the intent in initViews and used later by initData and comit.
	 */
	goodsList bean;
	private TextView tv_price;
	private ImageView iv_winning;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_receive_goods_message2);
	}

	@Override
	public void initViews() {
		// Unlike ReceiveMessageActivity, the extra is read here in initViews rather than in
		// onCreateThisActivity.
		bean = (goodsList) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, "提交订单", "", false, null);
		rl_winner_message = (RelativeLayout) findViewById(R.id.rl_winner_message);
		rl_receive_message = (RelativeLayout) findViewById(R.id.rl_receive_message);
		iv_icon = (ImageView) findViewById(R.id.iv_winning_unreceived_icon);
		iv_winning = (ImageView) findViewById(R.id.iv_winning);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_total_count = (TextView) findViewById(R.id.tv_winning_unrecieved_total);
		tv_product_per = (TextView) findViewById(R.id.tv_winning_unrecieved_time);
		tv_on_default_address = (TextView) findViewById(R.id.tv_on_default_address);
		tv_personalJoin = (TextView) findViewById(R.id.tv_winning_unrecieved_count);
		tv_winner = (TextView) findViewById(R.id.tv_winner);
		rl_winner_message = (RelativeLayout) findViewById(R.id.rl_winner_message);
		tv_recieve_name = (TextView) findViewById(R.id.tv_recieve_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		// The winner block is hidden; this screen shows only the item's picture, title and price.
		rl_winner_message.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// The picture goes into iv_winning, not iv_icon, and the price is shown in points.
		AtyUtils.loadImageByUrl(mActivity, "http://www.storefront.example" + bean.img_url,
				iv_winning);
		tv_title.setText(bean.title);
		tv_price.setText("积分" + bean.price);
		rl_receive_message.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		getAddressList();
		// From here on, code that holds YuangWangApp.handler posts to this screen: what 2 reloads
		// the address list and what 3 applies a chosen Bean.
		YuangWangApp.handler = handler;
	}

	List<Bean> addresses = new ArrayList<Bean>();
	/**
	 * Case 3 casts msg.obj to Bean without a check and overrides any default address; other what
	 * values do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				getAddressList();
				break;
			case 3:
				address = (Bean) msg.obj;
				tv_on_default_address.setVisibility(View.GONE);
				tv_recieve_name.setText(address.name);
				tv_number.setText(address.phone);
				tv_receive_address.setText(address.area + address.details);

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This screen has one submit path, so the button always leads to comit.
		case R.id.btn_commit:
			// 提交兑换订单
			comit();
			break;
		case R.id.rl_receive_message:
			// 选择地址
			startActivity(new Intent(mActivity, ManagerAddressActivity.class));
			break;
		}
	}

	/**
	 * Guarded by address as on the other screen. bean.id is both the goods_id value and the
	 * argument to API.getmap. The dialog closes in both listeners, and only an accepted reply
	 * finishes the screen.
	 */
	private void comit() {
		if (address == null) {
			AtyUtils.showShort(mActivity, "请选择收货地址", true);
			return;
		}
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("goods_id", bean.id);
		params.put("address_id", address.id);
		params.put("user_id", YuangWangApp.mID);
		Loger.i("TAG", "地址列表" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Point04_DoChange, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "地址列表" + arg0);
						if (API.filterJson(arg0)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

	/**
	 * 获取地址列表，显示默认地址
	 */
	private void getAddressList() {
		// Same fetch as in ReceiveMessageActivity: a single page of up to 10000000 entries, run
		// again on handler message 2.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", "1");
		params.put("page_size", "10000000");
		ZmNetUtils.request(new ZmStringRequest(API.Index17_GetAddressList, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "地址列表" + arg0);
						if (API.filterJson(arg0)) {
							addresses = API.parseJson(arg0, Bean.class);
							// No break: with several defaults the last one wins. With none, address
							// keeps its earlier value, which may be null.
							for (int i = 0; i < addresses.size(); i++) {
								if ("1".equals(addresses.get(i).is_default)) {
									address = addresses.get(i);
									tv_on_default_address
											.setVisibility(View.GONE);
									tv_recieve_name.setText(address.name);
									tv_number.setText(address.phone);
									tv_receive_address.setText(address.area
											+ address.details);
								}
							}
						} else {
							// A rejected reply shows the no-default hint and leaves address
							// unchanged.
							tv_on_default_address.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error only the dialog closes; the address and the hint keep
						// their state.
						dismissDialog();
					}
				}));
	}
}
