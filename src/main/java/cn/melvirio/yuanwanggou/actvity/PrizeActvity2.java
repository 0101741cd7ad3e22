/*
 * Shows one draw period of a goods item, with images, progress, description HTML, recent buyers
 * and either a draw countdown or the winner. initViews reads the intent's Bean, makes its id the
 * next period's id, and starts requests for goods info, details and buy records. initData wires
 * the clicks and fetches the cart count for the badge. Each response fills views on arrival.
 * goodsbean holds the last goods-info reply and is read by setdata and the click handlers. bean
 * keeps the period id used by later requests.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.MainActivity;
import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.adapter.PinglunAdapter2;
import cn.melvirio.yuanwanggou.adapter.ZmImageAdapter;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.BadgeView;
import cn.melvirio.yuanwanggou.weidgt.MyRollViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActvity2 extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Layout mode from the intent extra "type": 1 hides ll_pepaolno, 2 shows the countdown or
	 * winner block, and any other value leaves the default layout as it is.
	 */
	int type;
	MyRollViewPager vp_banner;
	LinearLayout ll_banner_point;
	RelativeLayout googs_news;
	TextView dao_time_text, tv_title, text_on, text_need, text_low1, text_cha, join_times, text_goods_time, winer,
			open_time, text_number, text_goods_time1;
	ProgressBar pb_progressbar1;
	LinearLayout dao_time, lin_moren, ll_botem, ll_go, ll_pepaolno, ll_luck, ll_cheke, ll_kaijiang, ll_number;
	Button button1, button2, going;
	ImageView imageView1, imageView2, winer_pg;
	RelativeLayout wang_qi;
	/**
	 * Passed to PinglunAdapter2 when the adapter is built in initViews.
	 */
	List<Bean> talkBeans = new ArrayList<Bean>();

	/**
	 * Replaced by each cart-list reply in getShop; only its first element's count is read, for the
	 * badge.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	ScrollView ss_scor;
	private BadgeView badgeView;
	PinglunAdapter2 pinglunsdapter;
	WebView weView;
	/**
	 * bean comes from the launching intent and supplies the period id; goodsbean is the parsed
	 * goods-info reply and stays null until getinfo or getinfos succeeds.
	 */
	Bean bean, goodsbean;
	/**
	 * CSS snippet that caps every img at the container width and keeps its aspect ratio via height
	 * auto.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
	/**
	 * Server time and draw time in epoch milliseconds, parsed from the first winner entry in
	 * setdata; their difference is the countdown length.
	 */
	private long serMis, openMis;
	/** The draw countdown, cancelled when the screen is destroyed. */
	Time_textview timer;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_goods);
	}

	@Override
	public void initViews() {

		AtyUtils.initTitleBar(mActivity, true, "商品详情", "", false, null);
		type = getIntent().getIntExtra("type", 0);
		weView = (WebView) findViewById(R.id.wb);

		bean = (Bean) getIntent().getSerializableExtra("Bean");

		// From here on bean.id holds the next period's id, so getmoreMesage, Index25_GetBuyRecord,
		// comit and the click handlers all address that period, matching the period_id getinfo
		// sends.
		bean.id = bean.next_period_id;

		ll_banner_point = (LinearLayout) findViewById(R.id.ll_banner_point);
		lin_moren = (LinearLayout) findViewById(R.id.lin_moren);
		ll_pepaolno = (LinearLayout) findViewById(R.id.ll_pepaolno);
		ll_luck = (LinearLayout) findViewById(R.id.ll_luck);
		button1 = (Button) findViewById(R.id.button1);
		ll_botem = (LinearLayout) findViewById(R.id.ll_botem);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		winer_pg = (ImageView) findViewById(R.id.winer_pg);

		ll_kaijiang = (LinearLayout) findViewById(R.id.ll_kaijiang);
		ll_go = (LinearLayout) findViewById(R.id.ll_go);
		dao_time = (LinearLayout) findViewById(R.id.dao_time);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		ll_cheke = (LinearLayout) findViewById(R.id.ll_cheke);

		wang_qi = (RelativeLayout) findViewById(R.id.wang_qi);
		googs_news = (RelativeLayout) findViewById(R.id.googs_news);
		text_cha = (TextView) findViewById(R.id.text_cha);
		join_times = (TextView) findViewById(R.id.join_times);
		text_goods_time = (TextView) findViewById(R.id.text_goods_time);

		winer = (TextView) findViewById(R.id.winer);
		open_time = (TextView) findViewById(R.id.open_time);
		text_number = (TextView) findViewById(R.id.text_number);
		dao_time_text = (TextView) findViewById(R.id.dao_time_text);

		tv_title = (TextView) findViewById(R.id.tv_title);
		text_on = (TextView) findViewById(R.id.text_on);
		text_need = (TextView) findViewById(R.id.text_need);
		pb_progressbar1 = (ProgressBar) findViewById(R.id.pb_progressbar1);
		text_goods_time1 = (TextView) findViewById(R.id.text_goods_time1);
		ss_scor = (ScrollView) findViewById(R.id.ss_scor);
		text_low1 = (TextView) findViewById(R.id.text_low1);
		going = (Button) findViewById(R.id.going);

		button2 = (Button) findViewById(R.id.button2);
		vp_banner = (MyRollViewPager) findViewById(R.id.vp_banner);
		pinglunsdapter = new PinglunAdapter2(mActivity, talkBeans);
		badgeView = new BadgeView(mActivity);
		// The three requests below run in parallel and each callback fills its own views. The
		// shared progress dialog is dismissed by whichever of them answers first.
		setFocus();
		getinfo();
		getmoreMesage();
		Index25_GetBuyRecord();
	}

	@Override
	public void initData() {
		button2.setOnClickListener(this);
		ll_cheke.setOnClickListener(this);
		going.setOnClickListener(this);
		wang_qi.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		googs_news.setOnClickListener(this);
		text_cha.setOnClickListener(this);
		button1.setOnClickListener(this);
		// Fetches the cart count so the badge on imageView2 is shown as soon as the screen opens.
		getShop();
	}

	/**
	 * 设置viewpager获取焦点
	 **/
	private void setFocus() {
		// The banner pager takes focus and is made focusable both by key and by touch.
		vp_banner.requestFocus();
		vp_banner.setFocusable(true);
		vp_banner.setFocusableInTouchMode(true);
	}

	/**
	 * 填充轮播图数据
	 **/
	private void initBanner(List<String> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Loger.i("TAG", list.get(i));
			AtyUtils.loadImageByUrl(this.mActivity, "http://www.shop.example" + list.get(i), iv);
			imageList.add(iv);
		}
		// With an empty list no adapter or indicator points are set, so the pager stays as it was.
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			vp_banner.setMyAdapter(adapter);
			vp_banner.initPointList(imageList.size(), ll_banner_point);
		}
	}

	private void setdata() {
		text_on.setText(goodsbean.title);
		text_goods_time1.setText(goodsbean.period);
		text_need.setText("总需：" + goodsbean.total_times + "折扣值");
		text_low1.setText(goodsbean.remain_times + "人次到0.1折");
		// Progress is only set when both counts are non-empty. Example: total_times "100" and
		// remain_times "30" give max 100 and progress 70. A non-numeric value would throw
		// NumberFormatException here.
		if (!TextUtils.isEmpty(goodsbean.total_times) && !TextUtils.isEmpty(goodsbean.remain_times)) {
			pb_progressbar1.setMax(Integer.parseInt(goodsbean.total_times));
			int progress = Integer.parseInt(goodsbean.total_times, 10) - Integer.parseInt(goodsbean.remain_times, 10);
			pb_progressbar1.setProgress(progress);
		}

		// Only modes 1 and 2 change visibility; the title and period lines above are filled for
		// every mode.
		switch (type) {
		case 1:
			ll_pepaolno.setVisibility(View.GONE);
			break;
		case 2:
			// One Calendar is reused for both parses; each setTime replaces the previous value
			// before getTimeInMillis is read.
			Calendar calendar = Calendar.getInstance();
			if (goodsbean.winner.size() != 0) {
				Loger.i("TAG", "current_times" + goodsbean.winner.get(0).current_times);
				Loger.i("TAG", "open_times" + goodsbean.winner.get(0).open_times);
			}

			// Both are reset so that a failed parse, or no winner entry to parse, leaves the values
			// equal, or leaves openMis at 0, and the screen falls through to the winner branch
			// instead of counting down.
			openMis = 0;
			serMis = 0;
			try {
				if (goodsbean.winner.size() != 0) {
					calendar.setTime(
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(goodsbean.winner.get(0).current_times));
					serMis = calendar.getTimeInMillis();
					calendar.setTime(
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(goodsbean.winner.get(0).open_times));
					openMis = calendar.getTimeInMillis();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 未到开奖时间则倒计时，否则显示中奖信息
			if (openMis > serMis) {
				lin_moren.setVisibility(View.GONE);
				text_cha.setVisibility(View.GONE);
				ll_botem.setVisibility(View.GONE);
				ll_go.setVisibility(View.VISIBLE);
				ll_luck.setVisibility(View.GONE);
				ll_kaijiang.setVisibility(View.VISIBLE);
				// Example: server time 12:00:00 and draw time 12:03:30 give 210000 ms, shown first
				// as "03:30:00", ticking every 10 ms.
				long time = openMis - serMis;
				timer = new Time_textview(time, 10, dao_time_text);
				timer.start();

			} else {
				// Winner details are filled only when an entry exists; the winner panels are shown
				// even without one.
				if (goodsbean.winner.size() != 0) {
					AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + goodsbean.winner.get(0).avatar, winer_pg);
					winer.setText(goodsbean.winner.get(0).nick_name);
					join_times.setText(goodsbean.winner.get(0).join_times + "折扣值");
					open_time.setText(goodsbean.winner.get(0).open_times);
					text_number.setText("折扣券号码：" + goodsbean.winner.get(0).win_number);
				}
				ll_botem.setVisibility(View.GONE);
				ll_go.setVisibility(View.VISIBLE);
				lin_moren.setVisibility(View.GONE);
				dao_time.setVisibility(View.GONE);
				ll_luck.setVisibility(View.VISIBLE);
				ll_kaijiang.setVisibility(View.VISIBLE);
			}
			tv_title.setText(goodsbean.title);
			text_goods_time.setText(goodsbean.period);

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Entries that need a user show the Login screen when YuangWangApp.mID is "-1" instead of
		// acting.
		switch (v.getId()) {
		case R.id.text_cha:
			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(mActivity, Login.class));
			} else
				startActivity(new Intent(mActivity, RecordNumActivity.class).putExtra("period_id", bean.id));
			break;
		case R.id.ll_cheke:
			startActivity(new Intent(mActivity, Joinnumber.class).putExtra("Bean", goodsbean));
			break;
		case R.id.wang_qi:
			startActivity(new Intent(mActivity, WangQi.class).putExtra("Bean", goodsbean));

			break;
		case R.id.googs_news:
			startActivity(new Intent(mActivity, Goods_new_Activity.class).putExtra("ID", bean.id));
			break;
		case R.id.button2:
			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(mActivity, Login.class));
			} else
				comit();
			break;
		case R.id.button1:
			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(mActivity, Login.class));
			} else {
				ArrayList<Bean> list = new ArrayList<Bean>();
				list.add(bean);
				// The single-item list carries bean, whose id is the next period. Request code 789
				// makes onActivityResult reload this screen when the order screen returns.
				startActivityForResult(new Intent(mActivity, CommitOrderActivity.class).putExtra("list", list), 789);
			}
			break;
		case R.id.imageView2:
			// Sets MainActivity.has to 4 and returns result 113 to the caller before closing; what
			// the caller does with them is decided elsewhere.
			MainActivity.has = 4;
			setResult(113);
			finish();

			break;
		case R.id.going:
			// goodsbean must have loaded before this is tapped. A next_period_id of "0" only shows
			// a toast; otherwise this screen is replaced by a new one in mode 1 that will treat
			// goodsbean's next_period_id as its own id.
			if (goodsbean.next_period_id.equals("0")) {
				AtyUtils.showShort(mActivity, "已到最后一期", true);
			} else {
				startActivity(new Intent(mActivity, PrizeActvity2.class).putExtra("type", 1).putExtra("Bean", goodsbean));
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the order screen's return triggers a reload. Goods info is fetched again through
		// getinfos and buy records are refreshed, but the banner is not rebuilt.
		if (requestCode == 789) {
			getinfos();
			Index25_GetBuyRecord();
		}

	}

	/**
	 * Same request as getinfo but keyed by bean.id, which initViews already set to the next
	 * period. It only refreshes the text and progress through setdata.
	 */
	private void getinfos() {
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		ZmStringRequest request = new ZmStringRequest(API.Index07_GetGoodsInfo, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "详情" + response);
				if (API.filterJson(response)) {
					// Takes the first parsed element; an empty parse result would throw here.
					goodsbean = API.parseJson(response, Bean.class).get(0);
					setdata();

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	private void getinfo() {
		ShowDialog("");
		// Reads next_period_id directly rather than bean.id; both hold the same value after
		// initViews.
		Map<String, String> params = API.getmap(bean.next_period_id);
		params.put("period_id", bean.next_period_id);

		ZmStringRequest request = new ZmStringRequest(API.Index07_GetGoodsInfo, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "详情" + response);
				if (API.filterJson(response)) {
					goodsbean = API.parseJson(response, Bean.class).get(0);
					setdata();
					// The banner is built only on this first load, from the image paths in the
					// reply.
					initBanner(goodsbean.imgList);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	private void comit() {
		ShowDialog("");

		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("period_id", bean.id);
		// Adds exactly one unit of the current period to the user's cart. On success the cart list
		// is fetched again so the badge shows the new count.
		params.put("nums", "1");

		ZmStringRequest request = new ZmStringRequest(API.Index13_AddCart, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				if (API.filterJson(response)) {
					AtyUtils.showShort(mActivity, "添加成功", true);

					getShop();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	/**
	 * Runs even when the user is not logged in, with "-1" as user_id. The badge is set only when
	 * filterJson accepts the reply.
	 */
	private void getShop() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmStringRequest request = new ZmStringRequest(API.SC01_GetUserCartList, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Loger.i("TAG", "购物手机" + response);
				if (API.filterJson(response)) {
					ShopBeans = API.parseJson(response, Bean.class);
					badgeView.setTargetView(imageView2);
					// The count is appended to "" to make a String; an empty list would throw
					// here.
					badgeView.setText(ShopBeans.get(0).count + "", null);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// getShop opens no dialog of its own; this only closes one that another request
				// left open.
				dismissDialog();

			}
		});
		ZmNetUtils.request(request);

	}

	public void getmoreMesage() {
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);

		ZmStringRequest request = new ZmStringRequest(API.Index08_GetGoodsDetails, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "商品图文详情" + response);
				if (API.filterJson(response)) {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						// The description HTML is read from data[0].details and handed to
						// setinfowb for the WebView. A missing key or empty array is caught as
						// JSONException and only logged.
						AtyUtils.setinfowb(weView, obj.getJSONArray("data").getJSONObject(0).getString("details"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	public void Index25_GetBuyRecord() {
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		// Asks for the first page with a page size of 3, so the section shows the latest few
		// buyers.
		params.put("page_index", "1");
		params.put("page_size", "3");
		ZmStringRequest request = new ZmStringRequest(API.Index25_GetBuyRecord, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "参与记录" + response);
				if (API.filterJson(response)) {
					List<Bean> records = API.parseJson(response, Bean.class);
					// Rows are cleared before adding so a refresh from onActivityResult does not
					// duplicate them.
					ll_number.removeAllViews();
					for (int i = 0; i < records.size(); i++) {
						Bean bean = records.get(i);
						View view = View.inflate(mActivity, R.layout.item_jroninumber, null);
						TextView tv1 = (TextView) view.findViewById(R.id.tv1);
						TextView tv2 = (TextView) view.findViewById(R.id.tv2);
						TextView tv3 = (TextView) view.findViewById(R.id.tv3);
						tv1.setText(bean.user_name);
						tv2.setText(bean.city_name);
						tv3.setText(bean.buy_amount + "愿望币");
						ll_number.addView(view);
					}
				} else {
					// When filterJson rejects the reply, the whole buy-record entry is hidden
					// instead of shown empty.
					ll_cheke.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick calls from writing to dao_time_text after the screen is
		// gone; timer stays null unless mode 2 started a countdown.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Countdown that writes the remaining time to a TextView as minutes:seconds:hundredths; tView
	 * is null when the two-argument constructor is used.
	 */
	public class Time_textview extends CountDownTimer {
		private TextView tView;

		public Time_textview(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public Time_textview(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			tView = tv;
		}

		@Override
		public void onFinish() {
			// Replaces the last tick's digits with a waiting message once the countdown ends.
			tView.setText("即将揭晓...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String msStr, minStr, secondStr;
			// Hundredths of a second, from the sub-second part divided by 10. Example: 125340 ms
			// leaves 340, giving 34, and the whole value shows "02:05:34".
			long ms = (millisUntilFinished % 1000) / 10;
			if (ms < 10) {
				msStr = "0" + ms;
			} else {
				msStr = ms + "";
			}
			long second = millisUntilFinished / 1000 % 60;
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			// Minutes are not wrapped at 60, so a wait longer than an hour shows as e.g.
			// "75:00:00". Values from 1 to 9 are zero-padded and 0 becomes "00".
			long min = millisUntilFinished / 1000 / 60;
			if (min < 10 && min > 0) {
				minStr = "0" + min;
			} else if (min == 0) {
				minStr = "00";
			} else {
				minStr = min + "";
			}
			tView.setText(minStr + ":" + secondStr + ":" + msStr);
		}
	}

}
