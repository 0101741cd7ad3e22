/*
 * Hosts MyWalletRecordFragment under a titled bar. The fragment is created in initData and placed
 * with replace, which swaps out whatever fragment was already in the rl_fragment container.
 */
package cn.melvirio.yuanwanggou.actvity;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.fragment.MyWalletRecordFragment;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class MyWalletRecordActivity extends BaseActivity2 {
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_my_wallet_record);
	}
	private MyWalletRecordFragment fragment;
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "钱包记录", "", false, null);
	}

	@Override
	public void initData() {
		fragment =new MyWalletRecordFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}

	
	
}
