/*
 * Shows a two-tab screen of record lists in a LazyViewPager, one JoinRecordFragment2 per page,
 * with a "type" argument of "1" or "2" by position. Checking a tab colours its underline and label
 * and moves the pager, and selecting a page checks the matching tab, so either control keeps the
 * other in step. The fields are found in initViews, which therefore has to run before initData and
 * the listeners use them.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.fragment.JoinRecordFragment2;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.LazyViewPager;

/**
 * 中奖记录
 * 
 */
public class JoinRecordActivity2 extends BaseActivity2 implements
		View.OnClickListener {
	/**
	 * Tabs all and ing map to pager positions 0 and 1.
	 */
	private RadioGroup rg_indiana_record;
	private RadioButton rb_record_all;
	private RadioButton rb_record_ing;
	private ImageView iv_all_line;
	private ImageView iv_winning_ing_line;
	private LazyViewPager viewPager;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_indiana_record2);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "中奖记录", null, false, null);
		rg_indiana_record = (RadioGroup) findViewById(R.id.rg_indiana_record);
		rb_record_all = (RadioButton) findViewById(R.id.rb_record_all);
		rb_record_ing = (RadioButton) findViewById(R.id.rb_record_ing);
		iv_all_line = (ImageView) findViewById(R.id.iv_winning_all_line);
		iv_winning_ing_line = (ImageView) findViewById(R.id.iv_winning_ing_line);
		viewPager = (LazyViewPager) findViewById(R.id.vp_join_record);
		// Attaching the listener before checking the first tab makes the initial highlight go
		// through onCheckedChanged like a tap.
		rg_indiana_record.setOnCheckedChangeListener(new OnTitleCheckedChangeListener());
		rg_indiana_record.check(R.id.rb_record_all);
	}

	@Override
	public void initData() {
		// getCount of 2 limits getItem to positions 0 and 1.
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				JoinRecordFragment2 indianaFragment = new JoinRecordFragment2();
				Bundle bundle = new Bundle();
				// Type is position plus one: page 1 gets "2".
				switch (position) {
				case 0:
					bundle.putString("type", "1");
					indianaFragment.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "2");
					indianaFragment.setArguments(bundle);
					break;
				}
				return indianaFragment;
			}
		});

		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			// A swipe checks the tab for the new page, and that tab's listener applies the
			// colours.
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rg_indiana_record.check(R.id.rb_record_all);
					break;
				case 1:
					rg_indiana_record.check(R.id.rb_record_ing);
					break;
				case 2:
					rg_indiana_record.check(R.id.rb_record_completed);
					break;

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private final class OnTitleCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case sets both underlines and both labels, so switching from ing to all gives
			// all themeColor and red and ing transparent and black, then shows page 0.
			switch (checkedId) {
			case R.id.rb_record_all:
				iv_all_line.setBackgroundColor(getResources().getColor(
						R.color.themeColor));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.red));
				rb_record_ing.setTextColor(getResources().getColor(
						R.color.black));
				viewPager.setCurrentItem(0);
				break;
			case R.id.rb_record_ing:
				iv_all_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(
						R.color.themeColor));
				rb_record_all.setTextColor(getResources().getColor(R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(
						R.color.red));
				viewPager.setCurrentItem(1);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

}
