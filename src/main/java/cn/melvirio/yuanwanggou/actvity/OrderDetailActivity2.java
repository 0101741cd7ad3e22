/*
 * A smaller order detail screen built from the "detailbean" extra, showing image, title, carrier,
 * tracking number, recipient and address. The "type" extra chooses the logistics row: -1 (also the
 * value when the extra is absent) hides it, 2 shows it and makes a tap open
 * LogisticsDetailActivity, and any other value leaves the layout's default.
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

public class OrderDetailActivity2 extends BaseActivity2 implements View.OnClickListener {

	private Bean bean;
	private ImageView iv_icon;
	private TextView tv_company, tv_name, tv_address, tv_wuliq_number, tv_goodstitle;
	private RelativeLayout rl_order_detail_logistics;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_order_detail_distribution2);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "订单详情", null, false, null);
		tv_name = (TextView) findViewById(R.id.tv_order_detail_message);
		tv_address = (TextView) findViewById(R.id.tv_order_detail_address);
		tv_goodstitle = (TextView) findViewById(R.id.tv_goodstitle);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		rl_order_detail_logistics = (RelativeLayout) findViewById(R.id.rl_order_detail_logistics);

		tv_wuliq_number = (TextView) findViewById(R.id.tv_order_detail_number);
		tv_company = (TextView) findViewById(R.id.tv_order_detail_company);

	}

	@Override
	public void initData() {
		// Bean fields are dereferenced below without a check, so callers must pass "detailbean".
		bean = (Bean) getIntent().getSerializableExtra("detailbean");
		int type = getIntent().getIntExtra("type", -1);
		if (!TextUtils.isEmpty(bean.img_url)) {
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + bean.img_url, iv_icon);
		}
		// -1 is the getIntExtra default, so an intent with no "type" hides the logistics row.
		if (type == -1) {
			rl_order_detail_logistics.setVisibility(View.GONE);
		} else if (type == 2) {
			rl_order_detail_logistics.setVisibility(View.VISIBLE);
			rl_order_detail_logistics.setOnClickListener(this);
		}
		tv_company.setText("物流公司: " + bean.express_company);
		tv_wuliq_number.setText("运单号码: " + bean.express_no);
		tv_name.setText(bean.name);
		tv_goodstitle.setText(bean.title);
		// Area and details are concatenated directly, e.g. "A" and "B" display as "AB".
		tv_address.setText(bean.area + bean.details);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order_detail_logistics:
			// Opens the logistics screen with no extras about this order.
			Intent intent = new Intent(mActivity, LogisticsDetailActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
