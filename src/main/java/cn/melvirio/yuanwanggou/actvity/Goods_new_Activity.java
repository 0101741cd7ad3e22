/*
 * Shows the rich-text details of one prize. The period id comes from the "ID" intent extra, and
 * initViews starts the Index08_GetGoodsDetails request under a progress dialog. The details string
 * from the first element of the reply's data array is then handed to AtyUtils.setinfowb for the
 * WebView.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Goods_new_Activity extends BaseActivity2 {
	private WebView weView;
	private Context context;
	private ImageView back1;
	private TextView tv_news;
	private String idString;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_nesage);
		AtyUtils.initTitleBar(mActivity, true, "奖品详情", "",false,null);
	}

	@Override
	public void initViews() {
		weView = (WebView) findViewById(R.id.wb);
		// Read before the request so that getmoreMesage sends it as period_id; a missing extra
		// leaves it null.
		idString = getIntent().getStringExtra("ID");
		getmoreMesage();
	}

	@Override
	public void initData() {
	}

	// 获取图文详情
	public void getmoreMesage() {
		ShowDialog("");
		Map<String, String> params = API.getmap(idString);
		params.put("period_id", idString);
		ZmNetUtils.request(new ZmStringRequest(API.Index08_GetGoodsDetails,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "商品图文详情" + arg0);
						// A reply that passes filterJson but lacks data[0].details throws
						// JSONException, which is only printed, so the WebView stays blank.
						if (API.filterJson(arg0)) {
							try {
								JSONObject obj = new JSONObject(arg0);
								String details = obj.getJSONArray("data")
										.getJSONObject(0).getString("details");
								AtyUtils.setinfowb(weView, details);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}

	/**
	 * Public CSS snippet that limits img elements to 100% of the page width, with height set
	 * automatically.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
}
