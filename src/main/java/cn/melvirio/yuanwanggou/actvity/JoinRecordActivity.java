/*
 * Shows a screen of three record lists in a LazyViewPager, one JoinRecordFragment per page, under
 * a RadioGroup of three tabs. Each page's fragment gets a "type" argument of "1", "2" or "3" by
 * its position. The tab listener and the page listener drive each other: checking a tab recolours
 * the tabs and moves the pager, and selecting a page checks the matching tab. Fields are filled in
 * initViews and used by initData and both listeners, so initViews has to run first.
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
import cn.melvirio.yuanwanggou.fragment.JoinRecordFragment;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.LazyViewPager;

/**
 * @ClassName: JoinRecordActivity
 * @Description:折扣记录
 */
public class JoinRecordActivity extends BaseActivity2 implements
		View.OnClickListener {

	/**
	 * Tab order all, ing, completed matches pager positions 0, 1 and 2.
	 */
	private RadioGroup rg_indiana_record;
	private RadioButton rb_record_all;
	private RadioButton rb_record_ing;
	private RadioButton rb_record_complete;
	/**
	 * Underlines below the tabs; the checked tab's line is themeColor and the others transparent.
	 */
	private ImageView iv_all_line;
	private ImageView iv_winning_ing_line;
	private LazyViewPager viewPager;
	private ImageView iv_winning_complete_line;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_indiana_record);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "折扣记录", null, false, null);

		rg_indiana_record = (RadioGroup) findViewById(R.id.rg_indiana_record);
		rb_record_all = (RadioButton) findViewById(R.id.rb_record_all);
		rb_record_ing = (RadioButton) findViewById(R.id.rb_record_ing);
		rb_record_complete=(RadioButton) findViewById(R.id.rb_record_completed);
		iv_all_line = (ImageView) findViewById(R.id.iv_winning_all_line);
		iv_winning_ing_line = (ImageView) findViewById(R.id.iv_winning_ing_line);
		iv_winning_complete_line=(ImageView) findViewById(R.id.iv_winning_complete_line);
		viewPager = (LazyViewPager) findViewById(R.id.vp_join_record);
		// The listener is attached before the check below, so the first tab's initial highlight
		// comes from the same code a tap runs; swapping the two lines would leave the layout's own
		// colours.
		rg_indiana_record.setOnCheckedChangeListener(new OnTitleCheckedChangeListener());
		rg_indiana_record.check(R.id.rb_record_all);
	}

	@Override
	public void initData() {
		// FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so each
		// page's Bundle is built once per fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return 3;
			}
			
			@Override
			public Fragment getItem(int position) {
				JoinRecordFragment indianaFragment = new JoinRecordFragment();
				Bundle bundle = new Bundle();
				// The type is the position plus one, as a string: position 2 gets "3".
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
			
			// Maps a settled page back to its tab; swiping to page 1 checks rb_record_ing, whose
			// listener then recolours that tab.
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
		/**
		 * Every case resets all three underlines and all three labels, so no earlier highlight is
		 * left; checkedId rb_record_completed, for example, gives the third tab themeColor and
		 * red, the other two transparent and black, and moves the pager to item 2.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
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
