/*
 * Runs a card-flip screen for one joined entry passed as the "Bean" extra. When the entry's
 * turn_id is not "0", initData loads the turntable's discount and its rule text, and tapping the
 * card calls the flip endpoint with the join id and user id, then shows the returned price on the
 * card. Each request shows a progress dialog and dismisses it in both its success and error
 * callbacks, and a response that fails the filter shows the server's message.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fanpan extends BaseActivity2 implements View.OnClickListener{

	LinearLayout ll_lefte;
	TextView tv_lefte;
	Bean bean;
	TextView wbView;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_fanpan);
	}
	@Override
	public void initViews() {
		// Read in initViews, so the entry is available before initData runs.
		bean=(Bean)getIntent().getSerializableExtra("Bean");
		AtyUtils.initTitleBar(mActivity, true, "转运翻牌", "中奖记录", false, new TitleBarInterface() {
			
			@Override
			public void clickMenu() {
				
			}
		});
		ll_lefte=(LinearLayout)findViewById(R.id.ll_lefte);
		tv_lefte=(TextView)findViewById(R.id.tv_lefte);
		wbView=(TextView)findViewById(R.id.wbView);
	}
	@Override
	public void initData() {
		ll_lefte.setOnClickListener(this);
		// A turn_id of "0" skips both loads, leaving the card blank until it is flipped; equals is
		// called on the field, so turn_id must be present.
		if(!bean.turn_id.equals("0")){
			getinfo();
			Index23_TurnRule();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_lefte:
			flipCard();
			break;

		default:
			break;
		}
	}
	private void flipCard() {
		ShowDialog("");
		// join_id is the entry's own id, not turn_id, and getmap receives the same id.
		Map<String, String> params = API.getmap(bean.id);
		params.put("join_id", bean.id);
		params.put("user_id", YuangWangApp.mID);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index22_Turntable, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG",response);
						dismissDialog();
						if (API.filterJson(response)) {
							// Success swaps the card to its face image and shows the text view
							// before the price is read; if the JSON lacks data[0].price the face
							// shows with its previous text.
							ll_lefte.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.pic66));
							tv_lefte.setVisibility(View.VISIBLE);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								tv_lefte.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("price"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));

	}
	private void getinfo() {
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.turn_id);
		params.put("turn_id", bean.turn_id);
		ZmNetUtils.request(new ZmStringRequest(API.Index24_GetTurnTableInfo, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						if (API.filterJson(response)) {
							ll_lefte.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.pic66));
							tv_lefte.setVisibility(View.VISIBLE);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								String join_price = jsonObject.getJSONArray("data").getJSONObject(0).getString("join_price");
								// Formats the join price to one decimal: "8.5" stays "8.5", while
								// "0.5" formats to ".5", which the next check turns into "0.5"
								// before 折 is appended.
								String discount=new DecimalFormat("#.0").format(Double.parseDouble(join_price));
								if (discount.startsWith(".")) {
									discount="0"+discount;
								}
								tv_lefte.setText(discount+"折");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));

	}
	public String add="<style> img { max-width:100% ; height:auto;}  </style>";
	private void Index23_TurnRule() {
		ShowDialog("");
		// Unlike the other two calls no id is sent, and getmap is given the endpoint name.
		Map<String, String> params = API.getmap("Index23_TurnRule");
		ZmNetUtils.request(new ZmStringRequest(API.Index23_TurnRule, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "翻牌结果"+response);
						dismissDialog();
						if (API.filterJson(response)) {
							ll_lefte.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.pic66));
							tv_lefte.setVisibility(View.VISIBLE);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// The rule content is HTML taken from the first element of data
								// and rendered into a TextView through Html.fromHtml.
								wbView.setText(Html.fromHtml(jsonObject.getJSONArray("data").getJSONObject(0).getString("contents")));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}
}
