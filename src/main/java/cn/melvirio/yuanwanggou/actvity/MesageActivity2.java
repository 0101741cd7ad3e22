/*
 * Shows a server-provided HTML page chosen by the int extra "type": initViews maps the type to a
 * title bar text, a request parameter map and an endpoint, and initData requests that endpoint. On
 * success the contents of the first element of the response's data array is loaded into the
 * WebView behind a style rule; on failure the server's message or a network toast is shown. A
 * loading dialog stays up from the request until either listener runs.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.webkit.WebView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MesageActivity2 extends BaseActivity2 {

	private WebView wbView;
	int type;
	private Map<String, String> params;
	String url = "";
	String banner_id = "";
	/**
	 * CSS rule put before every loaded page so images shrink to the WebView's width while keeping
	 * their aspect ratio.
	 */
	public String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_nesage);
	}

	@Override
	public void initViews() {
		// A missing extra falls back to type 1; a type outside 1 to 7 matches no case, leaving
		// params null and url empty.
		this.type = getIntent().getIntExtra("type", 1);
		this.banner_id = getIntent().getStringExtra("banner_id");
		switch (type) {
		case 1:
			AtyUtils.initTitleBar(mActivity, true, "用户协议", "", false, null);
			params = API.getmap("Common00_GetUserAgreement");
			url = API.Common00_GetUserAgreement;
			break;
		case 2:
			AtyUtils.initTitleBar(mActivity, true, "帮助中心", "", false, null);
			params = API.getmap("Common13_GetHelpCenter");
			url = API.Common13_GetHelpCenter;
			break;
		case 3:
			AtyUtils.initTitleBar(mActivity, true, "规则", "", false, null);
			params = API.getmap("Tree00_GetWishesTreeRule");
			url = API.Tree00_GetWishesTreeRule;
			break;
		case 4:
			AtyUtils.initTitleBar(mActivity, true, "规则", "", false, null);
			params = API.getmap("Tree00_GetWishesTreeRule");
			url = API.Tree00_GetWishesTreeRule;
			break;
		case 5:
			AtyUtils.initTitleBar(mActivity, true, "许愿墙", "", false, null);
			params = API.getmap("Vow05_GetRule");
			url = API.Vow05_GetRule;
			break;
		case 6:
			AtyUtils.initTitleBar(mActivity, true, "开奖规则", "", false, null);
			params = API.getmap("Common14_GetDrawRule");
			url = API.Common14_GetDrawRule;
			break;
		case 7:
			AtyUtils.initTitleBar(mActivity, true, "许愿墙", "", false, null);
			// Type 7 also needs the "banner_id" extra, which is both passed to getmap and sent as
			// a request parameter.
			params = API.getmap(banner_id);
			params.put("banner_id", banner_id);
			url = API.Vow02_GetBannerInfo;
			break;
		}
		wbView = (WebView) findViewById(R.id.wb);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initData() {
		getmoreMesage();
	}

	public void getmoreMesage() {
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG","用户协议："+ response);
						if (API.filterJson(response)) {
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								// Whichever branch runs, the markup is the style rule plus
								// data[0].contents, loaded with the site base URL so relative
								// image and link paths resolve against it.
								if (type == 5) {
									wbView.loadDataWithBaseURL("http://www.wishmall.example", add + obj.getJSONArray("data").getJSONObject(0).getString("contents"), "text/html", "utf-8", null);
								}
								if (type == 7) {
									wbView.loadDataWithBaseURL("http://www.wishmall.example", add + obj.getJSONArray("data").getJSONObject(0).getString("contents"), "text/html", "utf-8", null);
								} else {
									wbView.loadDataWithBaseURL("http://www.wishmall.example", add + obj.getJSONArray("data").getJSONObject(0).getString("contents"), "text/html", "utf-8", null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							MyUtils.showToast(mActivity,API.parsemesage(response));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！",
								true);
					}
				}));

	}
}
