/*
 * Shows one message in full: the contents of the Bean passed as the serializable extra "bean" are
 * rendered into the WebView while the views are set up.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.webkit.WebView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class MesageActivity extends BaseActivity2 {

	Bean bean;
	private WebView wbView;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_nesage);
	}

	@Override
	public void initViews() {
		// Without the "bean" extra this is null and the next use of bean.contents throws.
		this.bean = (Bean) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, "消息详情", "", false, null);
		wbView = (WebView) findViewById(R.id.wb);
		AtyUtils.setinfowb(wbView, bean.contents);
	}

	@Override
	public void initData() {
		getmoreMesage();
	}

	public void getmoreMesage() {
	}

}
