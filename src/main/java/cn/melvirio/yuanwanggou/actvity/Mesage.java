/*
 * Shows a two-row message menu: tapping the first row opens MesageList2 with extra type 1, the
 * second opens MesageList with type 2. initViews looks up both rows and initData attaches this
 * activity as their click listener, so initViews has to run first.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class Mesage extends BaseActivity2 implements View.OnClickListener {

	LinearLayout ll_1, ll_2;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_mesage);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "消息", "", false, null);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
	}

	@Override
	public void initData() {
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_1:
			startActivity(new Intent(mActivity, MesageList2.class).putExtra("type", 1));
			break;
		case R.id.ll_2:
			startActivity(new Intent(mActivity, MesageList.class).putExtra("type", 2));
			break;

		default:
			break;
		}
	}

}
