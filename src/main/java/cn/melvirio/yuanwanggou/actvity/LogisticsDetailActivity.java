/*
 * Opens a parcel-tracking web page for a fixed tracking number in a WebView, keeping a loading
 * dialog up until the page finishes.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class LogisticsDetailActivity extends BaseActivity2 implements View.OnClickListener {
	 
    private WebView webView;
    @Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_logistics_detail);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "物流详情", null, false, null);
        webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		ShowDialog("加载中...");
		// Setting a WebViewClient keeps navigation inside this WebView and supplies the
		// onPageFinished hook that closes the dialog shown just above.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissDialog();
			}
		});
		webView.loadUrl("http://m.kuaidi100.com/index_all.html?postid="+"9890073554529");
	}

	@Override
	public void onClick(View v) {
	}
}
