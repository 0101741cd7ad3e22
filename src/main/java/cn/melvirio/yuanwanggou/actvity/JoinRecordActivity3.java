/*
 * Shows a screen of three record lists under the title passed to initTitleBar, in a LazyViewPager
 * with one JoinRecordFragment3 per page and a RadioGroup of three tabs above it. Each fragment
 * receives a "type" argument of "1", "2" or "3" by page position. A tab check recolours every tab
 * and moves the pager, and a page selection checks the matching tab, so tabs and pages stay in
 * step whichever one the user touches. initViews fills the fields that initData and both listeners
 * rely on.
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
import cn.melvirio.yuanwanggou.fragment.JoinRecordFragment3;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.LazyViewPager;

/**
 * @ClassName: JoinRecordActivity3
 * @Description:物流发放
 */
public class JoinRecordActivity3 extends BaseActivity2 implements
		View.OnClickListener {

	/**
	 * Tab order all, ing, completed matches pager positions 0 to 2.
	 */
	private RadioGroup rg_indiana_record;
	private RadioButton rb_record_all;
	private RadioButton rb_record_ing;
	private RadioButton rb_record_complete;
	/**
	 * Underlines that mark the checked tab with themeColor; the rest are transparent.
	 */
	private ImageView iv_all_line;
	private ImageView iv_winning_ing_line;
	private LazyViewPager viewPager;
	private ImageView iv_winning_complete_line;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_indiana_record3);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "物流发放", null, false, null);
		rg_indiana_record = (RadioGroup) findViewById(R.id.rg_indiana_record);
		rb_record_all = (RadioButton) findViewById(R.id.rb_record_all);
		rb_record_ing = (RadioButton) findViewById(R.id.rb_record_ing);
		rb_record_complete=(RadioButton) findViewById(R.id.rb_record_completed);
		iv_all_line = (ImageView) findViewById(R.id.iv_winning_all_line);
		iv_winning_ing_line = (ImageView) findViewById(R.id.iv_winning_ing_line);
		iv_winning_complete_line=(ImageView) findViewById(R.id.iv_winning_complete_line);
		viewPager = (LazyViewPager) findViewById(R.id.vp_join_record);
		// Registering before the check below means the first tab's colours are set by
		// onCheckedChanged, not left at the layout's values.
		rg_indiana_record.setOnCheckedChangeListener(new OnTitleCheckedChangeListener());
		rg_indiana_record.check(R.id.rb_record_all);
	}

	@Override
	public void initData() {
		// FragmentPagerAdapter asks getItem only for positions without a fragment yet, so these
		// Bundles are built once per page fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return 3;
			}
			
			@Override
			public Fragment getItem(int position) {
				JoinRecordFragment3 indianaFragment = new JoinRecordFragment3();
				Bundle bundle = new Bundle();
				// Type equals position plus one as a string: position 0 gets "1", position 2 gets
				// "3".
				switch (position) {
				case 0:
					bundle.putString("type", "1");
					indianaFragment.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "2");
					indianaFragment.setArguments(bundle);
					break;
				case 2:
					bundle.putString("type", "3");
					indianaFragment.setArguments(bundle);
					break;
				}
				return indianaFragment;
			}
		});

		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			// Keeps the tab row in step with swipes, using the same index order as getItem.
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
			
			// Only the settled page matters here; scroll offset and state are not used.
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
			// All three lines and all three labels are set in every case, so a tap on
			// rb_record_ing clears the first tab's highlight, marks the middle tab themeColor and
			// red, and shows item 1.
			switch (checkedId) {
			case R.id.rb_record_all:
				iv_all_line.setBackgroundColor(getResources().getColor(
						R.color.themeColor));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.red));
				rb_record_ing.setTextColor(getResources().getColor(
						R.color.black));
				rb_record_complete.setTextColor(getResources().getColor(R.color.black));
				viewPager.setCurrentItem(0);

				break;
			case R.id.rb_record_ing:
				iv_all_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(
						R.color.themeColor));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(
						R.color.red));
				rb_record_complete.setTextColor(getResources().getColor(
						R.color.black));
				viewPager.setCurrentItem(1);

				break;
			case R.id.rb_record_completed:
				iv_all_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(
						R.color.themeColor));
				rb_record_all.setTextColor(getResources().getColor(
						R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(
						R.color.black));
				rb_record_complete.setTextColor(getResources().getColor(
						R.color.red));
				viewPager.setCurrentItem(2);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
