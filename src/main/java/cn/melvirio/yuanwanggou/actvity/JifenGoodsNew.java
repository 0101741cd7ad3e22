/*
 * Shows one points-shop item passed in as a Serializable goodsList under the "bean" extra.
 * initViews fills the image, title and price from it, and initData loads the item's HTML details
 * from Point02_GetGoodsDetails into the WebView. Tapping the confirm button fetches the user's
 * info, and the flow moves on to ReceiveMessageActivity2 only if the user's two point balances
 * together cover the price.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.bean.goodsList;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JifenGoodsNew extends BaseActivity2 {
	ImageView iv_pic;
	WebView wb;
	TextView tv_title, tv_price, tv_comit;
	goodsList bean;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_jifengoodsnew);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "商品详情", "", false, null);
		// bean must be set here before initData runs, because getinfo sends bean.id.
		bean=(goodsList) getIntent().getSerializableExtra("bean");
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		wb = (WebView) findViewById(R.id.wb);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		AtyUtils.loadImageByUrl(mActivity, "http://www.mall.example"+bean.img_url, iv_pic);
		tv_title.setText(bean.title);
		tv_price.setText(bean.price);
		findViewById(R.id.tv_comit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShop();
			}
		});
	}

	/**
	 * Runs on every tap and reads the balances fresh from Common04_GetUserInfo; a network error
	 * only closes the dialog.
	 */
	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.Common04_GetUserInfo,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "个人信息：" + arg0);
						if (API.filterJson(arg0)) {
							List<Bean> UrlBean = API.parseJson(arg0, Bean.class);
							String integral = UrlBean.get(0).integral;
							String integral2 = UrlBean.get(0).integral2;
							try {
								int intergral=Integer.parseInt(integral);
								int intergral2=Integer.parseInt(integral2);
								// The two balances are summed and compared with the price:
								// integral 300 plus integral2 200 gives 500, which is enough for a
								// price of 450 but not for 600, and 600 shows the shortage toast.
								int price2=intergral+intergral2;
								int price = Integer.parseInt(bean.price);
								if (price<=price2) {
									startActivity(new Intent(mActivity,
											ReceiveMessageActivity2.class).putExtra(
											"bean", bean));
								}else {
									AtyUtils.showShort(mActivity, "积分不足", true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

	@Override
	public void initData() {
		getinfo();

	}

	private void getinfo() {

		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("goods_id", bean.id);
		ZmNetUtils.request(new ZmStringRequest(API.Point02_GetGoodsDetails,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Loger.i("TAG", arg0);
						dismissDialog();
						if (API.filterJson(arg0)) {
							try {
								JSONObject obj = new JSONObject(arg0);
								String details = obj.getJSONArray("data")
										.getJSONObject(0).getString("details");
								// The details HTML comes from data[0].details; a missing field is
								// only printed and leaves the WebView empty.
								AtyUtils.setinfowb(wb, details);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

}
