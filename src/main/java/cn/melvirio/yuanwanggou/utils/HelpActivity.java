/*
 * Opens MesageActivity2 in its help mode by setting the intent's type extra to 2.
 */
package cn.melvirio.yuanwanggou.utils;

import cn.melvirio.yuanwanggou.actvity.MesageActivity2;

/**
 * 帮助中心：即MesageActivity2的类型2
 */
public class HelpActivity extends MesageActivity2 {

	@Override
	public void initViews() {
		// The extra is written before super.initViews, so it is already in the intent when that
		// method runs.
		getIntent().putExtra("type", 2);
		super.initViews();
	}
}
