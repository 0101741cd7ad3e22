/*
 * Shows a won or joined item with a shipping address and sends that address to the server. The
 * item comes from the intent, either as a MyActivityJoinRecord under "data" or, if that is absent,
 * as a Bean under "Bean". Whether dataBean is null decides which fields are shown, which endpoint
 * is called and what the record link passes. The address starts as the server's default entry from
 * getAddressList and can be replaced through the shared YuangWangApp.handler, which initData
 * installs and onDestroy swaps for a plain Handler. Submitting needs an address and closes the
 * screen only when API.filterJson accepts the reply.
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
import cn.melvirio.yuanwanggou.bean.MyActivityJoinRecord;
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

public class ReceiveMessageActivity extends BaseActivity2 implements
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
	private TextView tv_winnings;
	/**
	 * Address that submitting will send. It stays null until a default entry arrives or a message
	 * 3 supplies one, and both submit methods stop with a toast while it is null.
	 */
	Bean address;
	RelativeLayout rl_winner_message;
	RelativeLayout rl_receive_message;
	/**
	 * Item passed under "data"; when it is null, bean carries the item instead, and every branch
	 * below tests dataBean first.
	 */
	MyActivityJoinRecord dataBean;
	Bean bean;

	@Override
	public void onCreateThisActivity() {
		// The "Bean" extra is read only when "data" is missing. If neither is present the screen
		// asks to finish, but finish() only schedules the close, so setContentView still runs
		// afterwards.
		dataBean = (MyActivityJoinRecord) getIntent().getSerializableExtra(
				"data");
		if (dataBean == null) {
			bean = (Bean) getIntent().getSerializableExtra("Bean");
			if (bean == null) {
				finish();
			}
		}
		setContentView(R.layout.activity_receive_goods_message);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "收货信息", "", false, null);
		rl_winner_message = (RelativeLayout) findViewById(R.id.rl_winner_message);
		rl_receive_message = (RelativeLayout) findViewById(R.id.rl_receive_message);
		iv_icon = (ImageView) findViewById(R.id.iv_winning_unreceived_icon);
		tv_title = (TextView) findViewById(R.id.tv_winning_unreceived_title);
		tv_winnings = (TextView) findViewById(R.id.tv_winnings);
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
		// The winner block stays hidden on this screen, whichever extra supplied the item.
		rl_winner_message.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// The two paths read different fields. The Bean path labels counts with the discount-value
		// unit and also fills tv_winner, while the record path uses person-time counts and leaves
		// tv_winner untouched.
		if (dataBean == null) {
			AtyUtils.loadImageByUrl(mActivity, "http://www.storefront.example"
					+ bean.img_url, iv_icon);
			tv_title.setText(bean.title);
			tv_total_count.setText("本次总需要" + bean.total_times + "折扣值");
			tv_product_per.setText("商品期数：" + bean.id);
			tv_personalJoin.setText("本次参与：" + bean.join_times + "折扣值");
			tv_winner.setText("本次参与：" + bean.join_times + "折扣值");
		} else {
			AtyUtils.loadImageByUrl(mActivity, "http://www.storefront.example"
					+ dataBean.pic_list, iv_icon);
			tv_title.setText(dataBean.title);
			tv_total_count.setText("本次总需要" + dataBean.need_count + "人次");
			tv_product_per.setText("商品期数：" + dataBean.billnumber);
			tv_personalJoin.setText("本次参与：" + dataBean.my_joincount + "人次");
		}
		rl_receive_message.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		tv_winnings.setOnClickListener(this);
		// Fetches the addresses, then exposes handler through YuangWangApp.handler so code holding
		// that static reference can post a reload (what 2) or a chosen address (what 3) here.
		getAddressList();
		YuangWangApp.handler = handler;
	}

	List<Bean> addresses = new ArrayList<Bean>();
	/**
	 * Bound to the Looper of the thread that builds this field. Case 3 casts msg.obj to Bean
	 * without a check and overrides any default set by getAddressList; other what values are
	 * ignored.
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
		// Uses the same dataBean test as initData: a Bean item goes to comit, a join record to
		// comit2.
		case R.id.btn_commit:
			// 提交收货地址
			if (dataBean == null) {
				comit();
			} else {
				comit2();
			}
			break;
		case R.id.rl_receive_message:
			// 选择地址
			startActivity(new Intent(mActivity, ManagerAddressActivity.class));
			break;
		case R.id.tv_winnings:
			Intent intent = new Intent(mActivity, RecordNumActivity.class);
			if (dataBean == null) {
				// The record screen gets only period_id for a Bean item, but the whole serialized
				// record otherwise.
				intent.putExtra("period_id", bean.period_id);
			} else {
				intent.putExtra("data", dataBean);

			}
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends bean.win_join_id, the address id and the user id, and the same join id seeds the map
	 * built by API.getmap. The dialog opened here is closed in both listeners. A rejected reply
	 * leaves the screen open for another try.
	 */
	private void comit() {
		if (address == null) {
			AtyUtils.showShort(mActivity, "请选择收货地址", true);
			return;
		}
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.win_join_id);
		params.put("join_id", bean.win_join_id);
		params.put("address_id", address.id);
		params.put("user_id", YuangWangApp.mID);
		Loger.i("TAG", "地址列表" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index21_SubmitRecieve, params,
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
	 * Record variant of comit: sends the record id and address id under other keys to another
	 * endpoint. On success it sets JoinRecordActivity5.isRefresh before finishing, so the flag is
	 * raised by the time this screen closes.
	 */
	private void comit2() {
		if (address == null) {
			AtyUtils.showShort(mActivity, "请选择收货地址", true);
			return;
		}
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		params.put("goodsid", dataBean.id);
		params.put("addr_id", address.id);
		Loger.i("TAG", "地址列表" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.hb_joinlogger_complete_addr,
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "地址列表" + arg0);
						if (API.filterJson(arg0)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							JoinRecordActivity5.isRefresh = true;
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
		// Asks for page 1 with a page size of 10000000, so the whole list comes in one reply. Runs
		// from initData and again on handler message 2, and each accepted reply replaces
		// addresses.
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
							// The loop does not break, so if several entries have is_default "1",
							// the last one wins. With none, address and the hint keep their current
							// state.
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
							// A rejected reply shows the no-default hint but leaves any existing
							// address selection in place.
							tv_on_default_address.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only closes the dialog; the hint and the address stay
						// as they were.
						dismissDialog();
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the shared slot back to a plain handler, so it no longer holds this closed screen.
		if (YuangWangApp.handler == handler) {
			YuangWangApp.handler = new Handler();
		}
	}
}
