/*
 * Invitation screen that requests the current user's invitation data from API.UC09_GetMyInvitation
 * when initData runs. It fills the invite code, the invite count and the total points from the
 * first returned item, and renders that item's rule HTML in the WebView. Tapping the account row
 * opens the points detail screen, and tapping the invite button opens the share dialog.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.ShowShareDialog;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserFrends extends BaseActivity2 implements View.OnClickListener {
	TextView jifenmingzi, tv_join_record, tv_record2;
	WebView wb;
	List<Bean> invitations = new ArrayList<Bean>();

	/**
	 * CSS prepended to the rule HTML so its images scale down to the WebView width.
	 */
	public String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_userfrends);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "邀请管理", "", false, null);
		findViewById(R.id.ll_zhanghu).setOnClickListener(this);
		findViewById(R.id.yaoqing).setOnClickListener(this);
		jifenmingzi = (TextView) findViewById(R.id.jifenmingzi);
		tv_join_record = (TextView) findViewById(R.id.tv_join_record);
		tv_record2 = (TextView) findViewById(R.id.tv_record2);
		wb = (WebView) findViewById(R.id.wb);

	}

	@Override
	public void initData() {
		getInvitation();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_zhanghu:
			startActivity(new Intent(mActivity, UserJifenMingxi2.class));
			break;
		case R.id.yaoqing:
			ShowShareDialog showShareDialog = new ShowShareDialog(mActivity, "");
			showShareDialog.showDialog();
			break;
		default:
			break;
		}
	}

	private void getInvitation() {
		ShowDialog("");

		// The user id seeds the parameter map and is also sent as user_id.
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.UC09_GetMyInvitation, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				// When filterJson rejects the response, the server message is shown as a toast; an
				// accepted response with an empty list leaves the views as laid out.
				if (API.filterJson(response)) {
					invitations = API.parseJson(response, Bean.class);
					if (invitations.size() == 0) {
						return;
					}
					// Only the first returned item is used.
					Bean bean = invitations.get(0);
					jifenmingzi.setText(bean.code);
					tv_join_record.setText(bean.count);
					tv_record2.setText(bean.total_integral);
					// The base URL lets relative links and images in the rule HTML resolve against
					// the host, and the style string goes in front of the rule.
					wb.loadDataWithBaseURL("http://www.app.example", add + bean.rule, "text/html", "UTF-8", null);
				} else {
					AtyUtils.showShort(mActivity, API.parsemesage(response), true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the loading dialog is closed and no message is shown.
				dismissDialog();
			}
		}));
	}
}
