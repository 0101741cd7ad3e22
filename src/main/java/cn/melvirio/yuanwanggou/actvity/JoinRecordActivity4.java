/*
 * Shows a two-tab record screen in which a radio group and a lazily loading pager stay in step.
 * Choosing a tab restyles the tab underlines and text colours and moves the pager. Swiping the
 * pager checks the matching radio button. Each page is a JoinRecordFragment4, and its "type"
 * argument tells it which list to show.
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
import cn.melvirio.yuanwanggou.fragment.JoinRecordFragment4;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.LazyViewPager;

public class JoinRecordActivity4 extends BaseActivity2 implements View.OnClickListener {

	private RadioGroup rg_indiana_record;
	private RadioButton rb_record_all,rb_record_ing;
	private ImageView iv_all_line,iv_winning_ing_line;
	private LazyViewPager viewPager;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_indiana_record4);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "许愿记录", null, false, null);
		rg_indiana_record = (RadioGroup) findViewById(R.id.rg_indiana_record);
		rb_record_all = (RadioButton) findViewById(R.id.rb_record_all);
		rb_record_ing = (RadioButton) findViewById(R.id.rb_record_ing);
		iv_all_line = (ImageView) findViewById(R.id.iv_winning_all_line);
		iv_winning_ing_line = (ImageView) findViewById(R.id.iv_winning_ing_line);
		viewPager = (LazyViewPager) findViewById(R.id.vp_join_record);
		// The listener is registered before the initial check so that the check runs it: from the
		// start the "all" tab gets the highlighted underline and red text, and page 0 is
		// requested.
		rg_indiana_record.setOnCheckedChangeListener(new OnTitleCheckedChangeListener());
		rg_indiana_record.check(R.id.rb_record_all);
	}

	@Override
	public void initData() {
		// The pager calls getItem only when it needs a fragment the fragment manager does not
		// already hold. Page 0 gets type "1" and page 1 gets type "2", so the fragment receives
		// these strings, not the page index.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				JoinRecordFragment4 fragment = new JoinRecordFragment4();
				Bundle bundle = new Bundle();
				switch (position) {
				case 0:
					bundle.putString("type", "1");
					fragment.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "2");
					fragment.setArguments(bundle);
					break;
				}
				return fragment;
			}
		});
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the radio button here fires OnTitleCheckedChangeListener, which calls
				// setCurrentItem with the page already shown, so the tabs catch up with the swipe.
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Keeps the two tabs' looks exclusive: the chosen tab gets the theme-coloured underline and
	 * red text, and the other gets a transparent underline and black text. The pager then moves to
	 * the matching page, 0 for all and 1 for in progress.
	 */
	private final class OnTitleCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_record_all:// 全部
				iv_all_line.setBackgroundColor(getResources().getColor(R.color.themeColor));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.red));
				rb_record_ing.setTextColor(getResources().getColor(R.color.black));
				viewPager.setCurrentItem(0);
				break;
			case R.id.rb_record_ing:// 进度中
				iv_all_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(R.color.themeColor));
				rb_record_all.setTextColor(getResources().getColor(R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(R.color.red));
				viewPager.setCurrentItem(1);
				break;
			}
		}
	}

}
