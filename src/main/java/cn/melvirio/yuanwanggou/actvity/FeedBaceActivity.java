/*
 * Collects free-text feedback and posts it with the current user id, closing the screen once the
 * server accepts it.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 意见反馈界面
 *
 */
public class FeedBaceActivity extends BaseActivity2 implements
		View.OnClickListener {

	private String pid;
	private EditText et_message;
	private Button btn_commit;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "意见反馈", null, false, null);
		et_message = (EditText) findViewById(R.id.et_message);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Trimmed before the empty check, so input of only spaces is rejected with a prompt
			// instead of being sent.
			String message = et_message.getText().toString().trim();
			if (TextUtils.isEmpty(message)) {
				AtyUtils.showShort(mActivity, "请输入您的意见", true);
			} else {
				sendFeedback();
			}
			break;
		}
	}

	private void sendFeedback() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		// The text is read and trimmed again here rather than passed in, so it is whatever the
		// field holds when the request is built.
		params.put("contents", et_message.getText().toString().trim());
		ZmNetUtils.request(new ZmStringRequest(API.Common09_FeedBack, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						// Success closes the screen without a message; a rejected response shows
						// the server's message and leaves the text for another try.
						if (API.filterJson(response)) {
							finish();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure also keeps the input and shows a generic retry prompt.
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", true);
					}
				}));
	}
}
