/*
 * Shows a paged, pull-to-refresh wish wall and a single banner image. A pull down or the wish
 * dialog's callback clears YunaBeans and restarts at page 1, and a pull up bumps page_index and
 * appends the next page. getinfo appends each successful page to YunaBeans, which VowAdapter reads
 * directly, and on failure rolls page_index back so the same page is asked for again. getbanner
 * loads the first banner and makes the image open a detail screen with that banner's id. Posting a
 * wish needs a signed-in id; without one, Login opens.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.Showxuyuan;
import cn.melvirio.yuanwanggou.dislog.Showxuyuan.OnGoodsScreeningPriceListener;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.NoScrollListView;
import cn.melvirio.yuanwanggou.weidgt.WRefreshScrollView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSecond extends BaseFragment implements OnClickListener, OnRefreshListener2<ScrollView> {
	TextView tv_bar_title;
	NoScrollListView ll_listviews;
	VowAdapter vowAdapter;
	ImageView iv_bar_menu;
	ImageView iv_bar_back;
	ImageView iv_xuyuan;
	ImageView pic;

	WRefreshScrollView ss_fresh;
	/**
	 * One-based page number sent to the server; changed only by the refresh callbacks, the
	 * wish-dialog callback and the error rollback.
	 */
	int page_index = 1;
	/**
	 * Backing list for VowAdapter; pages are appended in arrival order and cleared only on a
	 * restart from page 1.
	 */
	List<Bean> YunaBeans = new ArrayList<Bean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bar_menu:
			startActivity(new Intent(context, MesageActivity2.class).putExtra("type", 5));
			break;
		case R.id.iv_xuyuan:
			// The "-1" id is handled as signed out, so the wish dialog opens only for any other
			// id.
			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(context, Login.class));
			} else {
				Showxuyuan showxuyuan = new Showxuyuan(context, "");
				showxuyuan.setOnGoodsScreeningPriceListener(new OnGoodsScreeningPriceListener() {
					@Override
					public void onGoodsScreeningPrice(String minPrice, String maxPrice) {
						// After the dialog reports back, the wall restarts at page 1 so the new
						// wish can appear among the fresh rows.
						page_index = 1;
						// Clearing and notifying before the request keeps old rows from mixing
						// with the reloaded first page.
						YunaBeans.clear();
						vowAdapter.notifyDataSetChanged();
						getinfo();

					}
				});
				showxuyuan.showDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_fragment2, null);
	}

	@Override
	public void initViews(View view) {
		tv_bar_title = (TextView) view.findViewById(R.id.tv_bar_title);
		iv_bar_menu = (ImageView) view.findViewById(R.id.iv_bar_menu);
		iv_bar_back = (ImageView) view.findViewById(R.id.iv_bar_back);
		tv_bar_title.setText("许愿墙");
		iv_bar_back.setVisibility(View.GONE);
		iv_bar_menu.setImageResource(R.drawable.why);
		vowAdapter = new VowAdapter();
		ll_listviews = (NoScrollListView) view.findViewById(R.id.ll_listviews);
		pic = (ImageView) view.findViewById(R.id.pic);
		ss_fresh = (WRefreshScrollView) view.findViewById(R.id.ss_fresh);
		view.findViewById(R.id.iv_xuyuan).setOnClickListener(this);
		// Mode.BOTH enables both pull directions, which arrive in onPullDownToRefresh and
		// onPullUpToRefresh.
		ss_fresh.setMode(Mode.BOTH);
		ss_fresh.setOnRefreshListener(this);
		ss_fresh.setOnClickListener(this);
		iv_bar_menu.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Both requests start at once; the adapter is attached right away and fills when getinfo's
		// response arrives.
		getinfo();
		getbanner();
		ll_listviews.setAdapter(vowAdapter);
	}

	private void getinfo() {
		ShowDialog("");
		Map<String, String> params = API.getmap(page_index + "");
		params.put("page_index", page_index + "");
		// Each page asks for 40 rows.
		params.put("page_size", "40");
		ZmNetUtils.request(new ZmStringRequest(API.Vow03_GetVowList, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "许愿" + response);
				dismissDialog();
				// The refresh indicator is stopped on both success and error, so a pull does not
				// stay spinning.
				ss_fresh.onRefreshComplete();
				if (API.filterJson(response)) {
					List<Bean> YunaBean = API.parseJson(response, Bean.class);
					// Rows are appended, not replaced; a restart relies on the caller having
					// cleared YunaBeans first.
					YunaBeans.addAll(YunaBean);
					vowAdapter.notifyDataSetChanged();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				ss_fresh.onRefreshComplete();
				// Undoing the increment makes the next pull up ask for the same page: a failed
				// page 3 resets page_index to 2, and the next pull requests 3 again; page 1 is not
				// decremented.
				if (page_index > 1) {
					page_index--;
				}
				AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

	public class VowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows YunaBeans directly, so each change to the list needs a
			// notifyDataSetChanged call.
			return YunaBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder mHolder;
			// A new row is inflated only when there is no view to recycle; a recycled row carries
			// its ViewHolder in its tag.
			if (converView == null) {
				converView = View.inflate(context, R.layout.item_xuanyuan, null);
				mHolder = new ViewHolder(converView);
				converView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) converView.getTag();
			}
			Bean bean = YunaBeans.get(position);
			mHolder.tv_talk_name.setText(bean.nick_name);
			// Fields are mapped as set here: tv_time gets the wish contents and tv_qishu the add
			// time.
			mHolder.tv_time.setText(bean.contents);
			mHolder.tv_qishu.setText(bean.add_time);
			// The avatar is loaded on each bind, so a recycled row is given the current item's
			// image.
			AtyUtils.loadImageByUrl(context, "http://www.shop.example" + bean.avatar, mHolder.iv_talk_pg);
			return converView;
		}

		class ViewHolder {
			ImageView iv_talk_pg;
			TextView tv_talk_name, tv_time, tv_qishu;

			public ViewHolder(View converView) {
				iv_talk_pg = (ImageView) converView.findViewById(R.id.iv_talk_pg);
				tv_talk_name = (TextView) converView.findViewById(R.id.tv_talk_name);
				tv_time = (TextView) converView.findViewById(R.id.tv_time);
				tv_qishu = (TextView) converView.findViewById(R.id.tv_qishu);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page_index = 1;
		YunaBeans.clear();
		vowAdapter.notifyDataSetChanged();
		getinfo();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page_index++;
		getinfo();
	}

	private void getbanner() {
		ShowDialog("");
		Map<String, String> params = API.getmap("Vow01_GetBanner");
		ZmNetUtils.request(new ZmStringRequest(API.Vow01_GetBanner, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				dismissDialog();
				if (API.filterJson(response)) {
					try {
						JSONObject obj = new JSONObject(response);
						// Only the first element of data is used; a missing array or key throws a
						// JSONException, which is caught and leaves pic without an image or a
						// click.
						String url = obj.getJSONArray("data").getJSONObject(0).getString("img_url");
						// Declared final so the click listener below can capture it.
						final String banner_id = obj.getJSONArray("data").getJSONObject(0).getString("id");
						AtyUtils.loadImageByUrl(context, "http://www.shop.example" + url, pic);
						pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(context, MesageActivity2.class).putExtra("type", 7).putExtra("banner_id",
										banner_id));
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed banner request only closes the dialog; pic stays as laid out.
				dismissDialog();
			}
		}));
	}

}
