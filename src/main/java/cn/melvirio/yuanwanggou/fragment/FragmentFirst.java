/*
 * Builds the home screen: a banner carousel, a two-item newest strip with a grid below it, and a
 * paged hot grid. Each part is filled by a Volley string request whose JSON is checked by
 * API.filterJson and parsed into Bean lists. initViews binds the views and the pull-to-refresh
 * listeners, then initData creates the adapters and sends the first requests. A scroll-poll
 * Handler tints the title bar once the banner leaves the window. Clicks open other screens,
 * sending the user to Login (request 987) while YuangWangApp.mID is "-1"; onActivityResult then
 * reloads the lottery state or applies a picked city (request 789).
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.LocationCityActivity;
import cn.melvirio.yuanwanggou.MainActivity;
import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.FenleiActvity;
import cn.melvirio.yuanwanggou.actvity.Mesage;
import cn.melvirio.yuanwanggou.actvity.NewOpen;
import cn.melvirio.yuanwanggou.actvity.PrizeActvity;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsActivity;
import cn.melvirio.yuanwanggou.actvity.SearchActivity;
import cn.melvirio.yuanwanggou.actvity.UserRcund;
import cn.melvirio.yuanwanggou.actvity.YueActvity;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.adapter.AdapterFirst1;
import cn.melvirio.yuanwanggou.adapter.AdapterFirst2;
import cn.melvirio.yuanwanggou.adapter.ZmImageAdapter;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.LuckWheelDialog;
import cn.melvirio.yuanwanggou.dislog.RedPackageDialog2;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.HelpActivity;
import cn.melvirio.yuanwanggou.weidgt.BadgeView;
import cn.melvirio.yuanwanggou.weidgt.MyRollViewPager;
import cn.melvirio.yuanwanggou.weidgt.NoScrollGridView;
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

/**
 * 首页
 */
public class FragmentFirst extends BaseFragment implements OnClickListener {
	TextView et_search;// 搜索
	LinearLayout title;// 包裹区域
	MyRollViewPager vp_banner;// 滚动图片区域
	LinearLayout ll_banner_point;// 轮播点
	BadgeView badgeView;
	TextView textView1;// 顶部的城市
	ImageView iv_red_package;
	ImageView mesage;
	LinearLayout ll_choujiang;
	WRefreshScrollView ss_cre;// 拉伸
	ImageView iv_goods1;
	ImageView iv_goods2;
	TextView tv_goods1;
	TextView tv_goods2;
	LinearLayout goods1;
	LinearLayout goods2;
	LinearLayout ll_newopen;
	LinearLayout ll_hot;
	NoScrollGridView gv_cengcer;
	NoScrollGridView gv_botem;
	AdapterFirst1 adapterfirst1;
	AdapterFirst2 adapterfirst2;
	String city;
	/**
	 * Scratch value for onResume, holding the parsed remain_times of the hot item being adjusted.
	 */
	int remainTimes = 0;
	/**
	 * Message code for the touch-started scroll check; removeMessages(CHECK_STATE) before each
	 * send keeps at most one such check queued.
	 */
	protected static final int CHECK_STATE = 1;
	/**
	 * 上次滚动条高度
	 */
	private int lastScrollY;
	LinearLayout ll_fenlei;
	private Handler handlers = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		};
	};
	/**
	 * Polls the scroll position: while scrollY differs from the previous read, it re-posts itself
	 * 5 ms later, so polling stops once two reads in a row match.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int scrollY = ss_cre.getRefreshableView().getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}

			int[] location = new int[2];
			vp_banner.getLocationInWindow(location);
			int hei = vp_banner.getHeight();
			// getLocationInWindow gives the banner's top edge, so location[1] <= -hei means its
			// bottom is at or above the window top. For example, with a 300 px banner, a top of
			// -300 shows the theme colour and -299 stays transparent.
			if (location[1] <= (-hei)) {
				// 显示背景
				title.setBackgroundColor(ContextCompat.getColor(context, R.color.themeColor));
				textView1.setTextColor(ContextCompat.getColor(context, R.color.white));
			} else {

				// 不显示背景
				title.setBackgroundColor(Color.TRANSPARENT);
				textView1.setTextColor(ContextCompat.getColor(context, R.color.white));
			}
		};
	};
	/**
	 * Filled by geturl from ads in the same order, with the server host added in front of each
	 * ad_data_img.
	 */
	List<String> urls = new ArrayList<String>();// 轮播图片
	List<Bean> newgoodsbean = new ArrayList<Bean>();// 最新上架
	/**
	 * bea1 and bea2 hold the first two newest items shown in goods1 and goods2; they stay null
	 * until a response holds that many items, and until then those clicks do nothing.
	 */
	Bean bea1 = null;
	Bean bea2 = null;
	List<Bean> newgoodsbeanbotom = new ArrayList<Bean>();// 最热 折扣
	/**
	 * 1-based page number for the hot list; pull-up raises it before the request, and the error
	 * handler lowers it back.
	 */
	int page_index = 1;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_finst, null);
	}

	@Override
	public void initViews(View view) {
		// Stores handlers in a static field of YuangWangApp, replacing any Handler set there
		// before.
		YuangWangApp.handler = handlers;
		// Reads the saved city under "CITY_NAME", falling back to the given default; initData
		// shows it in textView1.
		city = (String) SpUtils.getData(context, "CITY_NAME", "郑州市");
		ss_cre = (WRefreshScrollView) view.findViewById(R.id.ss_cre);
		vp_banner = (MyRollViewPager) view.findViewById(R.id.vp_banner);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		iv_red_package = (ImageView) view.findViewById(R.id.iv_red_package);
		mesage = (ImageView) view.findViewById(R.id.mesage);
		iv_goods1 = (ImageView) view.findViewById(R.id.iv_goods1);
		iv_goods2 = (ImageView) view.findViewById(R.id.iv_goods2);
		et_search = (TextView) view.findViewById(R.id.et_search);
		tv_goods1 = (TextView) view.findViewById(R.id.tv_goods1);
		tv_goods2 = (TextView) view.findViewById(R.id.tv_goods2);
		title = (LinearLayout) view.findViewById(R.id.title);
		ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
		goods1 = (LinearLayout) view.findViewById(R.id.goods1);
		ll_choujiang = (LinearLayout) view.findViewById(R.id.ll_choujiang);
		ll_fenlei = (LinearLayout) view.findViewById(R.id.ll_fenlei);
		goods2 = (LinearLayout) view.findViewById(R.id.goods2);
		ll_newopen = (LinearLayout) view.findViewById(R.id.ll_newopen);
		gv_cengcer = (NoScrollGridView) view.findViewById(R.id.gv_cengcer);
		gv_botem = (NoScrollGridView) view.findViewById(R.id.gv_botem);
		ll_banner_point = (LinearLayout) view.findViewById(R.id.ll_banner_point);
		view.findViewById(R.id.jifen).setOnClickListener(this);
		view.findViewById(R.id.ll_chongzhi).setOnClickListener(this);
		badgeView = new BadgeView(context);
		// Each touch cancels any pending CHECK_STATE and queues one 5 ms later to start the scroll
		// poll; returning false leaves the touch to the scroll view, so scrolling still works.
		ss_cre.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				handler.removeMessages(CHECK_STATE);
				handler.sendEmptyMessageDelayed(CHECK_STATE, 5);
				return false;
			}
		});
		// Mode.BOTH turns on both gestures: pull-down reloads, pull-up loads the next hot page.
		ss_cre.setMode(Mode.BOTH);
		ss_cre.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Empties both lists and notifies the adapters before refetching, so the grids
				// clear at once; adapterfirst1 and adapterfirst2 come from initData, which must
				// have run first.
				page_index = 1;
				newgoodsbeanbotom.clear();
				newgoodsbean.clear();
				adapterfirst1.notifyDataSetChanged();
				adapterfirst2.notifyDataSetChanged();
				getnewgoodbotom();
				getnewgoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Appends the next page; if the request fails, the error handler restores
				// page_index.
				page_index++;
				getnewgoodbotom();
			}
		});

	}

	@Override
	public void initData() {
		// getUserInfo returns at once when mID is "-1", so a logged-out user sees neither the
		// lottery dialog nor the red-package dialog from here.
		getUserInfo();
		getRedPackagePic();
		textView1.setText(city);
		et_search.setOnClickListener(this);
		textView1.setOnClickListener(this);
		ll_newopen.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		goods1.setOnClickListener(this);
		goods2.setOnClickListener(this);
		ll_fenlei.setOnClickListener(this);
		iv_red_package.setOnClickListener(this);
		mesage.setOnClickListener(this);
		ll_choujiang.setOnClickListener(this);
		// The adapters are created below, after geturl is sent. Volley delivers responses on the
		// main thread after initData returns, so adapterfirst2 exists by the time geturl's error
		// path uses it.
		geturl();
		// A view made again starts the hot list over from page 1.
		page_index = 1;
		newgoodsbeanbotom.clear();
		adapterfirst1 = new AdapterFirst1(context, newgoodsbean);
		adapterfirst2 = new AdapterFirst2(context, newgoodsbeanbotom);
		gv_cengcer.setAdapter(adapterfirst1);
		gv_botem.setAdapter(adapterfirst2);
		getnewgoods();
		getnewgoodbotom();

		// 设置点击侦听
		gv_cengcer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes newgoodsbean as it stands after getnewgoods removed the two strip
				// items. Type 2 marks newest items, while the hot grid and the type "2" banner ads
				// pass 1.
				startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 2).putExtra("Bean",
						newgoodsbean.get(arg2)));
			}
		});
		// 设置点击侦听
		gv_botem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 1).putExtra("Bean",
						newgoodsbeanbotom.get(arg2)));
			}
		});

		setFocus();
	}

	private void setFocus() {
		vp_banner.requestFocus();
		vp_banner.setFocusable(true);
		vp_banner.setFocusableInTouchMode(true);
	}

	/**
	 * Builds one ImageView per URL, and each click acts on its ad's ad_type_id: "1" opens
	 * ad_data_url in a browser, "2" opens PrizeActvity with a Bean carrying only ad_data_id, "3"
	 * selects MainActivity tab index 2, and "4" opens HelpActivity or Login. Any other value does
	 * nothing.
	 */
	private void initBanner(List<String> list) {

		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			// Index i of list is paired with ads.get(i). This holds because geturl builds urls
			// from ads in the same order.
			final Bean bean = ads.get(i);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ScaleType.FIT_XY);
			Loger.i("TAG", list.get(i));
			AtyUtils.loadImageByUrl(context, list.get(i), iv);
			imageList.add(iv);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (bean.ad_type_id.equals("1")) {
						// 跳转到连接
						AtyUtils.openBrowser(context, bean.ad_data_url);
					} else if (bean.ad_type_id.equals("2")) {
						// 加载商品
						Bean goods = new Bean();
						goods.id = bean.ad_data_id;
						startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 1).putExtra("Bean",
								goods));
					} else if (bean.ad_type_id.equals("3")) {
						// 切换到第三个标签页
						MainActivity.activity.setTabSelection(2);
					} else if (bean.ad_type_id.equals("4")) {
						// 帮助中心

						if (YuangWangApp.mID.equals("-1")) {
							startActivityForResult(new Intent(context, Login.class), 987);
						} else {
							startActivity(new Intent(context, HelpActivity.class));

						}
					}
				}
			});
		}
		
		// With no ads, the adapter and points are left alone, so an empty response keeps whatever
		// banner was set before.
		if(imageList.size()>0){
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			vp_banner.setMyAdapter(adapter);
			vp_banner.initPointList(imageList.size(), ll_banner_point);
		}
	}

	/**
	 * 最新上架的
	 */
	private void getnewgoods() {
		// Always asks for page 1 with 5 items: the first two fill the goods1 and goods2 strip, and
		// the rest go to adapterfirst1.
		Map<String, String> params = API.getmap("1");
		params.put("page_index", "1");
		params.put("page_size", "5");

		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index02_GetNewList, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "最新折扣--" + response);
				if (API.filterJson(response)) {
					// Replaces the field with the parsed list; adapterfirst1 only receives it
					// through setdata when more than two items came back.
					newgoodsbean = API.parseJson(response, Bean.class);
					if (newgoodsbean.size() > 0) {
						bea1 = newgoodsbean.get(0);
						AtyUtils.loadImageByUrl(context, "http://www.shop-server.example" + newgoodsbean.get(0).img_url,
								iv_goods1);
						tv_goods1.setText(newgoodsbean.get(0).title);
					}
					if (newgoodsbean.size() > 1) {
						bea2 = newgoodsbean.get(1);
						AtyUtils.loadImageByUrl(context, "http://www.shop-server.example" + newgoodsbean.get(1).img_url,
								iv_goods2);
						tv_goods2.setText(newgoodsbean.get(1).title);
					}

					// Example: with 5 items, items 0 and 1 are removed after filling the strip,
					// leaving 3 for the grid, so get(0) here is the third item from the server.
					if (newgoodsbean.size() > 2) {
						newgoodsbean.remove(bea1);
						newgoodsbean.remove(bea2);
						Loger.i("TAG", "第三个商品------------" + newgoodsbean.get(0).title);
						adapterfirst1.setdata(newgoodsbean);
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failure only closes the dialog; the strip, the grid and bea1/bea2 keep their
				// earlier contents.
				dismissDialog();
			}
		}));
	}

	/**
	 * 最热折扣
	 */
	private void getnewgoodbotom() {
		// page_index is sent as text both to API.getmap and as the page_index parameter, with 8
		// rows per page.
		Map<String, String> params = API.getmap(page_index + "");
		params.put("page_index", page_index + "");
		params.put("page_size", "8");

		Loger.i("TAG", "API.Index03_GetHotList------------" + API.Index03_GetHotList);
		Loger.i("TAG", "params------------" + params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index03_GetHotList, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// onRefreshComplete runs on success and on failure alike, so the pull indicator is
				// reset even when parsing is skipped.
				dismissDialog();
				ss_cre.onRefreshComplete();
				Loger.i("TAG", "最热折扣--" + response);
				if (API.filterJson(response)) {
					List<Bean> newgoodsbeanbotoms = API.parseJson(response, Bean.class);

					// Appends rather than replaces, so pages build up until a pull-down clears the
					// list; a page delivered twice is added twice.
					newgoodsbeanbotom.addAll(newgoodsbeanbotoms);
					adapterfirst2.setdata(newgoodsbeanbotom);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ss_cre.onRefreshComplete();
				dismissDialog();
				// Example: a pull-up from page 2 to 3 fails, page_index goes back to 2, and the
				// next pull-up asks for 3 again; it never drops below 1.
				if (page_index > 1) {
					page_index--;
				}
			}
		}));
	}

	@Override
	public void onClick(View arg0) {
		// For the gated cases, an mID of "-1" opens Login for result 987 instead of the target;
		// onActivityResult reloads the lottery state when Login returns RESULT_OK.
		switch (arg0.getId()) {
		case R.id.mesage:
			if (YuangWangApp.mID.equals("-1")) {
				startActivityForResult(new Intent(context, Login.class), 987);
			} else {
				startActivity(new Intent(context, Mesage.class));
			}

			break;
		case R.id.textView1:
			startActivityForResult(new Intent(context, LocationCityActivity.class), 789);
			break;
		case R.id.et_search:
			startActivity(new Intent(context, SearchActivity.class));
			break;
		case R.id.iv_red_package:
			if (YuangWangApp.mID.equals("-1")) {
				startActivityForResult(new Intent(context, Login.class), 987);
			} else {
				startActivity(new Intent(context, RedPackageGoodsActivity.class));
			}

			break;
		case R.id.ll_newopen:
			startActivity(new Intent(context, NewOpen.class));
			break;
		case R.id.goods1:
			if (bea1 != null) {
				startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 2).putExtra("Bean", bea1));
			}

			break;
		case R.id.goods2:
			Loger.i("TAG", "点击时间");
			if (bea2 != null) {
				startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 2).putExtra("Bean", bea2));
			}
			break;
		// ll_hot falls through to ll_fenlei, so both open FenleiActvity.
		case R.id.ll_hot:
		case R.id.ll_fenlei:
			startActivity(new Intent(context, FenleiActvity.class));
			break;
		case R.id.jifen:
			if (YuangWangApp.mID.equals("-1")) {
				startActivityForResult(new Intent(context, Login.class), 987);
			} else {
				startActivity(new Intent(context, UserRcund.class));

			}

			break;
		case R.id.ll_choujiang:
			if (YuangWangApp.mID.equals("-1")) {
				startActivityForResult(new Intent(context, Login.class), 987);
			} else {
				startActivity(new Intent(context, HelpActivity.class));
			}
			break;
		case R.id.ll_chongzhi:
			if (YuangWangApp.mID.equals("-1")) {
				startActivityForResult(new Intent(context, Login.class), 987);
			} else {
				startActivity(new Intent(context, YueActvity.class));
			}
			break;
		}
	}

	/**
	 * 
	 * 广告轮播图
	 */
	List<Bean> ads = new ArrayList<Bean>();

	/**
	 * On success, replaces ads and rebuilds urls from it index by index, which keeps the pairing
	 * initBanner relies on.
	 */
	private void geturl() {
		Map<String, String> params = API.getmap("Index01_GetIndexAdr");
		ZmNetUtils.request(new ZmStringRequest(API.Index01_GetIndexAdr, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "轮播图" + response);
				if (API.filterJson(response)) {
					ads = API.parseJson(response, Bean.class);
					urls.clear();

					for (int i = 0; i < ads.size(); i++) {
						urls.add("http://www.shop-server.example" + ads.get(i).ad_data_img);
					}

					initBanner(urls);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				// On a banner failure, hands the current hot list to adapterfirst2 again without
				// changing its contents.
				adapterfirst2.setdata(newgoodsbeanbotom);
			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		getMsg01_GetIsRead();
		Common16_UpdateUserCity();
		// For each Bean in YuangWangApp.list whose id matches a hot item, JoinTimes is subtracted
		// from that item's remain_times; for example, "50" with JoinTimes 3 becomes "47".
		// Integer.parseInt expects a decimal string there and throws otherwise.
		if (YuangWangApp.list != null) {
			ArrayList<Bean> list = YuangWangApp.list;
			for (int i = 0; i < list.size(); i++) {
				Bean bean = list.get(i);
				for (int j = 0; j < newgoodsbeanbotom.size(); j++) {
					if (bean.id.equals(newgoodsbeanbotom.get(j).id)) {
						remainTimes = Integer.parseInt(newgoodsbeanbotom.get(j).remain_times);
						newgoodsbeanbotom.get(j).remain_times = (remainTimes - bean.JoinTimes) + "";
						Loger.i("TAG",
								"\tnewgoodsbeanbotom.get(j).remain_times===========" + newgoodsbeanbotom.get(j).remain_times);
					}
				}
			}
			adapterfirst2.setdata(newgoodsbeanbotom);
			// Cleared after use so the same join counts are not subtracted again on the next
			// resume.
			YuangWangApp.list = null;
		}

	}

	private void getMsg01_GetIsRead() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.Msg01_GetIsRead, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "消息条数" + response);
				if (API.filterJson(response)) {
					API.parseJson(response, Bean.class);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}

	private void Common16_UpdateUserCity() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		// The city comes from textView1's current text, so it is either the saved or default city
		// or one just picked in onActivityResult.
		params.put("city_name", AtyUtils.getText(textView1));
		ZmNetUtils.request(new ZmStringRequest(API.Common16_UpdateUserCity, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "更新成功" + response);
				API.filterJson(response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 987 is the Login request; only RESULT_OK reloads the lottery state, which may open a
		// dialog.
		if (requestCode == 987) {
			if (resultCode == Activity.RESULT_OK) {
				getUserInfo();
			}
		}
		// 返回城市
		if(requestCode==789&&data!=null){
			String city=data.getStringExtra("city");
			textView1.setText(city);
			Common16_UpdateUserCity();
		}
	}

	/**
	 * 查询用户抽奖状态
	 */
	public void getUserInfo() {
		// No request is sent while mID is "-1".
		if (YuangWangApp.mID.equals("-1")) {
			return;
		}
		Map<String, String> params = API.getmap("award_choujiang_state");
		params.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.award_choujiang_state, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "用户抽奖状态" + response);
				// An accepted response shows the lottery wheel while YuangWangApp.isShowLuck is
				// false and then sets the flag. Later accepted responses, rejected responses and
				// failures go to showRedPackageDialog instead.
				if (API.filterJson(response)) {
					if (!YuangWangApp.isShowLuck) {
						// 抽奖
						LuckWheelDialog dialog = new LuckWheelDialog(context);
						dialog.showDialog();
						YuangWangApp.isShowLuck = true;
					} else {
						// 显示红包
						showRedPackageDialog();
					}

				} else {
					showRedPackageDialog();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Loger.i("TAG", "用户抽奖状态" + arg0.toString());
				showRedPackageDialog();
			}
		}));
	}

	/**
	 * Shows the red-package dialog only while YuangWangApp.isShowRedPackage is false and then sets
	 * it, so repeated calls do not stack dialogs.
	 */
	private void showRedPackageDialog() {

		if (!YuangWangApp.isShowRedPackage) {
			RedPackageDialog2 dialog = new RedPackageDialog2(context);
			dialog.showDialog();
			YuangWangApp.isShowRedPackage = true;
		}
	}

	private void getRedPackagePic() {
		ZmNetUtils.request(new ZmStringRequest(API.hb_pic, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "红包活动图片" + response);
				if (API.filterJson(response)) {
					// Uses the first parsed Bean's guang_gao as the image path; an empty list or a
					// parse failure lands in the catch and leaves the current image in place.
					try {
						List<Bean> list = API.parseJson(response, Bean.class);
						Bean bean = list.get(0);
						AtyUtils.loadImageByUrl(context, "http://www.shop-server.example" + bean.guang_gao, iv_red_package);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Loger.i("TAG", "红包活动图片" + arg0.toString());
			}
		}));
	}
}
