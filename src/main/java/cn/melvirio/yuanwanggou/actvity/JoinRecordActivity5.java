/*
 * Shows a three-tab participation record screen in which three radio buttons and a pager of
 * JoinRecordFragment5 pages mirror each other. The buttons' handler and the page listener both
 * write the shared index field, and each guards its call into the other so the two do not keep
 * re-triggering. onRestart uses index to refresh only the visible fragment, and only when the
 * static isRefresh flag has been set.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.fragment.JoinRecordFragment5;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class JoinRecordActivity5 extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_record_all, rb_record_ing, rb_record_complete;
	private ImageView iv_all_line, iv_winning_ing_line, iv_winning_complete_line;
	private ViewPager viewPager;
	/**
	 * Position of the visible page (0, 1 or 2), so onRestart knows which fragment to refresh.
	 */
	private int index;
	/**
	 * Static, so other code can set it before this activity returns to the foreground; onRestart
	 * clears it after one refresh attempt.
	 */
	public static boolean isRefresh;
	FragmentPagerAdapter adapter;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_indiana_record5);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "参与记录", null, false, null);
		rb_record_all = (RadioButton) findViewById(R.id.rb_record_all);
		rb_record_ing = (RadioButton) findViewById(R.id.rb_record_ing);
		rb_record_complete = (RadioButton) findViewById(R.id.rb_record_completed);
		iv_all_line = (ImageView) findViewById(R.id.iv_winning_all_line);
		iv_winning_ing_line = (ImageView) findViewById(R.id.iv_winning_ing_line);
		iv_winning_complete_line = (ImageView) findViewById(R.id.iv_winning_complete_line);
		viewPager = (ViewPager) findViewById(R.id.vp_join_record);
		// Each button reports to onCheckedChanged on its own, so the handler has to restyle all
		// three tabs every time.
		rb_record_all.setOnCheckedChangeListener(this);
		rb_record_ing.setOnCheckedChangeListener(this);
		rb_record_complete.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				JoinRecordFragment5 fragment = new JoinRecordFragment5();
				Bundle bundle = new Bundle();
				// The "type" argument simply equals the page position as a string: page 0 gets
				// "0", page 1 gets "1" and page 2 gets "2".
				switch (position) {
				case 0:
					bundle.putString("type", "0");
					fragment.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "1");
					fragment.setArguments(bundle);
					break;
				case 2:
					bundle.putString("type", "2");
					fragment.setArguments(bundle);
					break;
				}
				return fragment;
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				// The isChecked guards stop a loop between the two listeners. For example, swiping
				// to page 1 checks rb_record_ing; its handler then finds getCurrentItem() already
				// 1 and does not call setCurrentItem again.
				switch (position) {
				case 0:
					if (!rb_record_all.isChecked()) {
						rb_record_all.setChecked(true);
					}
					break;
				case 1:
					if (!rb_record_ing.isChecked()) {
						rb_record_ing.setChecked(true);
					}
					break;
				case 2:
					if (!rb_record_complete.isChecked()) {
						rb_record_complete.setChecked(true);
					}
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
		// 默认选中全部
		rb_record_all.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked is handled; the button that is unchecked is restyled by
		// the handler of the newly checked one.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_record_all:// 全部
				index = 0;
				iv_all_line.setBackgroundColor(getResources().getColor(R.color.themeColor));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.red));
				rb_record_ing.setTextColor(getResources().getColor(R.color.black));
				rb_record_complete.setTextColor(getResources().getColor(R.color.black));
				// Skipping setCurrentItem when already on that page avoids re-entering
				// onPageSelected when the change came from a swipe.
				if (viewPager.getCurrentItem() != 0) {
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.rb_record_ing:// 进度中
				index = 1;
				iv_all_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(R.color.themeColor));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				rb_record_all.setTextColor(getResources().getColor(R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(R.color.red));
				rb_record_complete.setTextColor(getResources().getColor(R.color.black));
				if (viewPager.getCurrentItem() != 1) {
					viewPager.setCurrentItem(1);
				}
				break;
			case R.id.rb_record_completed:// 已完成
				index = 2;
				iv_all_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				iv_winning_ing_line.setBackgroundColor(getResources().getColor(R.color.transparent));
				iv_winning_complete_line.setBackgroundColor(getResources().getColor(R.color.themeColor));
				rb_record_all.setTextColor(getResources().getColor(R.color.black));
				rb_record_ing.setTextColor(getResources().getColor(R.color.black));
				rb_record_complete.setTextColor(getResources().getColor(R.color.red));
				if (viewPager.getCurrentItem() != 2) {
					viewPager.setCurrentItem(2);
				}
				break;
			}
		}
	}
	@Override
	protected void onRestart() {
		// On a FragmentPagerAdapter, instantiateItem returns the fragment already attached for
		// that position if there is one, so refresh() reaches the page on screen. Any exception is
		// printed and the flag is still cleared, so the refresh is tried once each time the flag
		// is set.
		if (isRefresh) {
			try {
				((JoinRecordFragment5) adapter.instantiateItem(viewPager, index)).refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRefresh = false;
		}
		super.onRestart();
	}

}
