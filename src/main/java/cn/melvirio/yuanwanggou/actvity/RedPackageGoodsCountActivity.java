/*
 * Shows the "次数记录" title bar and hosts a RedPackageGoodsCountFragment in the rl_fragment
 * container.
 */
package cn.melvirio.yuanwanggou.actvity;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.fragment.RedPackageGoodsCountFragment;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

/**
 * 折扣记录
 */
public class RedPackageGoodsCountActivity extends BaseActivity2
{

	private RedPackageGoodsCountFragment fragment;

	@Override
	public void onCreateThisActivity()
	{
		setContentView(R.layout.activity_red_package_goods_count);
	}

	@Override
	public void initViews()
	{
		AtyUtils.initTitleBar(mActivity, true, "次数记录", "", false, null);
	}

	@Override
	public void initData()
	{
		fragment = new RedPackageGoodsCountFragment();
		// replace, rather than add, leaves only this fragment in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}

}
