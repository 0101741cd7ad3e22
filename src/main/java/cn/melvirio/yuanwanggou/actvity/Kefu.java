/*
 * Fetches customer service contact details once from the server and shows them. Tapping the chat
 * id opens a chat in an installed messaging app through its URI scheme.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kefu extends BaseActivity2 {
	TextView wangzhi, WX, tv_abputus, phone;
	/**
	 * Starts empty, so taps before the reply arrives, or after a failed reply, do nothing.
	 */
	String QQ = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_kefu);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "客服中心", "", false, null);
		phone = (TextView) findViewById(R.id.phone);
		wangzhi = (TextView) findViewById(R.id.wangzhi);
		WX = (TextView) findViewById(R.id.WX);
		tv_abputus = (TextView) findViewById(R.id.tv_abputus);
		findViewById(R.id.wangzhi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(QQ)) {
					String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ + "&version=1";
					// If no installed app handles the scheme, startActivity throws
					// ActivityNotFoundException and the user is asked to install the app.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
					} catch (ActivityNotFoundException e) {
						AtyUtils.showShort(mActivity, "请先安装QQ", false);
					}
				}
			}
		});

	}

	@Override
	public void initData() {
		ShowDialog("");
		Map<String, String> params = API.getmap("Common15_GetCustomService");
		ZmNetUtils.request(new ZmStringRequest(API.Common15_GetCustomService, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", response);
				try {
					JSONObject object = new JSONObject(response);
					// Only a "200" code is read, and the first element of "data" supplies every
					// field. "tel" goes into WX, "qq" goes into both the tapped view and QQ, and
					// "time" goes into phone. An empty array or a missing key throws
					// JSONException, which is printed and leaves the views unchanged.
					if (object.getString("code").equals("200")) {
						JSONArray array = object.getJSONArray("data");
						JSONObject service = array.getJSONObject(0);
						WX.setText(service.getString("tel"));
						QQ = service.getString("qq");
						wangzhi.setText(service.getString("qq"));
						phone.setText(service.getString("time"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}
}
