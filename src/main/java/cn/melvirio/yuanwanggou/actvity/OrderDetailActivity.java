/*
 * Fills an order detail screen from the Bean passed as the "detailbean" extra: image, title,
 * totals, period, participation, carrier, tracking number, recipient and address. The "type" extra
 * controls the logistics row: 1 hides it, 2 shows it and makes a tap open LogisticsDetailActivity,
 * and any other value leaves the layout's default. The winner-message block and the tv_winnings
 * view are always hidden.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class OrderDetailActivity extends BaseActivity2 implements View.OnClickListener {

	private Bean bean;
	private String pid;
	private ImageView iv_icon;
	private TextView tv_title, tv_total_count, tv_product_per, tv_personalJoin, tv_company, tv_name, tv_address, tv_wuliq_number;
	private RelativeLayout rl_order_detail_logistics;
	RelativeLayout rl_winner_message;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_order_detail_distribution);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "订单详情", null, false, null);
		tv_name = (TextView) findViewById(R.id.tv_order_detail_message);
		tv_address = (TextView) findViewById(R.id.tv_order_detail_address);
		tv_company = (TextView) findViewById(R.id.tv_order_detail_company);
		tv_wuliq_number = (TextView) findViewById(R.id.tv_order_detail_number);

		iv_icon = (ImageView) findViewById(R.id.iv_winning_unreceived_icon);

		tv_title = (TextView) findViewById(R.id.tv_winning_unreceived_title);
		tv_total_count = (TextView) findViewById(R.id.tv_winning_unrecieved_total);
		tv_product_per = (TextView) findViewById(R.id.tv_winning_unrecieved_time);
		tv_personalJoin = (TextView) findViewById(R.id.tv_winning_unrecieved_count);
		TextView tv_look = (TextView) findViewById(R.id.tv_winnings);
		rl_winner_message = (RelativeLayout) findViewById(R.id.rl_winner_message);

		// Hidden for every order type, since this screen shows delivery details only.
		tv_look.setVisibility(View.GONE);
		rl_winner_message.setVisibility(View.GONE);
		rl_order_detail_logistics = (RelativeLayout) findViewById(R.id.rl_order_detail_logistics);

	}

	@Override
	public void initData() {
		// Bean fields are read right away, so callers must supply "detailbean"; a missing "type"
		// becomes -1 and matches neither branch below.
		bean = (Bean) getIntent().getSerializableExtra("detailbean");
		int type = getIntent().getIntExtra("type", -1);
		if (!TextUtils.isEmpty(bean.img_url)) {
			// img_url is appended to the site host, so it is treated as a path on that host, not
			// as a full URL.
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + bean.img_url, iv_icon);
		}
		tv_title.setText(bean.title);
		tv_total_count.setText("本次总需" + bean.total_times + "折扣值");
		// The period label shows bean.id.
		tv_product_per.setText("商品期数: " + bean.id);
		tv_personalJoin.setText("本次参与: " + bean.join_times + "折扣值");
		if (type == 1) {
			rl_order_detail_logistics.setVisibility(View.GONE);
		} else if (type == 2) {
			rl_order_detail_logistics.setVisibility(View.VISIBLE);
			rl_order_detail_logistics.setOnClickListener(this);
		}
		tv_company.setText("物流公司: " + bean.express_company);
		tv_wuliq_number.setText("运单号码: " + bean.express_no);
		tv_name.setText(bean.name);
		// Area and street details are joined with no separator, so area "A" and details "B"
		// display as "AB".
		tv_address.setText(bean.area + bean.details);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order_detail_logistics:
			// No extras are passed, so the logistics screen receives nothing about this order.
			Intent intent = new Intent(mActivity, LogisticsDetailActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
