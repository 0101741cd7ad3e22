/*
 * Shows one product period and lets the user join it, add it to the cart or open related screens.
 * Setup sends three requests keyed by the period id of the intent's "Bean" extra: goods info,
 * graphic details and the first buy records; initData also asks for the cart count. The goods info
 * response is stored in goodsbean and drawn by setdata and initBanner. With type 2, setdata
 * compares the server's current time with the open time and either starts a countdown or shows the
 * winner. goodsbean stays null until that response is parsed, and several click targets read it.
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

public class PrizeActvity extends BaseActivity2 implements View.OnClickListener {

	LinearLayout ll_number, ll_cheke, lin_moren, ll_pepaolno, ll_luck;
	LinearLayout ll_botem, ll_kaijiang, ll_go;
	TextView open_time, text_number, dao_time_text;

	LinearLayout ll_banner_point; // 广告小圆点
	/**
	 * Millisecond values of the first winner entry's open_times and current_times, set in setdata.
	 */
	private long openMis, serMis;

	TextView text_on, text_need, text_low1, join_times;
	TextView text_cha, text_goods_time1, tv_title, text_goods_time, winer;
	RelativeLayout wang_qi, me_in, googs_news;
	Button button1, button2, going;
	WebView weView;
	Bean bean;
	int type;
	LinearLayout dao_time;
    
    ProgressBar pb_progressbar1;
    ImageView imageView1,imageView2;
    
    ImageView winer_pg;
    
    PinglunAdapter2 pinglunsdapter;
    
    /**
     * CSS that caps every img at the width of its container and keeps its aspect ratio through
     * auto height.
     */
    public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
    
    /**
     * talkBeans backs pinglunsdapter; ShopBeans is replaced by each cart response.
     */
    List<Bean> talkBeans = new ArrayList<Bean>();
	List<Bean> ShopBeans = new ArrayList<Bean>();
    /**
     * Detail bean taken from element 0 of the Index07 response; getinfo and getinfos overwrite it.
     */
    Bean goodsbean;
    ScrollView ss_scor;
	
    private BadgeView badgeView;
    
    MyRollViewPager   vp_banner;// 广告自动轮播	
    /** The draw countdown, cancelled when the screen is destroyed. */
    Time_textview timer;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_goods);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "商品详情", "", false, null);
		weView = (WebView) findViewById(R.id.wb);
		// Picks the setdata branch: 1 hides ll_pepaolno, 2 shows the countdown or the winner, and
		// any other value, including the default 0, changes nothing there.
		type = getIntent().getIntExtra("type", 0);
		// Only its id is used here: it goes out as the period_id of every period request.
		bean = (Bean) getIntent().getSerializableExtra("Bean");
		 
		ll_banner_point = (LinearLayout) findViewById(R.id.ll_banner_point);
		
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		ll_cheke = (LinearLayout) findViewById(R.id.ll_cheke);
		lin_moren = (LinearLayout) findViewById(R.id.lin_moren);
		ll_pepaolno = (LinearLayout) findViewById(R.id.ll_pepaolno);
		ll_luck = (LinearLayout) findViewById(R.id.ll_luck);
		button1 = (Button) findViewById(R.id.button1);
		ll_botem = (LinearLayout) findViewById(R.id.ll_botem);
		me_in = (RelativeLayout) findViewById(R.id.me_in);

		 imageView1=(ImageView)findViewById(R.id.imageView1);
		 imageView2=(ImageView)findViewById(R.id.imageView2);
		 winer_pg=(ImageView)findViewById(R.id.winer_pg);
		ll_kaijiang = (LinearLayout) findViewById(R.id.ll_kaijiang);
		ll_go = (LinearLayout) findViewById(R.id.ll_go);
		dao_time = (LinearLayout) findViewById(R.id.dao_time);
		wang_qi = (RelativeLayout) findViewById(R.id.wang_qi);

		googs_news = (RelativeLayout) findViewById(R.id.googs_news);
		text_cha = (TextView) findViewById(R.id.text_cha);
		join_times=(TextView)findViewById(R.id.join_times);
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
		pinglunsdapter=new PinglunAdapter2(mActivity, talkBeans);
		badgeView=new BadgeView(mActivity);
		
		setFocus(); // 设置焦点
		
		// These three requests run at the same time and each response dismisses the dialog, so the
		// order in which they land is not fixed.
		getinfo();
		getmoreMesage();
		Index25_GetBuyRecord();
	}
	
	private void setFocus() {
		// 让滚动图片所在控件获取焦点
		vp_banner.requestFocus();

		vp_banner.setFocusable(true);
		vp_banner.setFocusableInTouchMode(true);
	}
	/**
	 * 广告轮播
	 * @param list 广告图片地址
	 */
	private void initBanner(List<String> list) {
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {			
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Loger.i("TAG", list.get(i));
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example"+list.get(i), iv);
			imageList.add(iv);
		}
		if (imageList.size() > 0) {
			ZmImageAdapter adapter = new ZmImageAdapter(imageList);
			vp_banner.setMyAdapter(adapter);
			vp_banner.initPointList(imageList.size(), ll_banner_point);
		}
	}
	
	@Override
	public void initData() {
		// Ten views share onClick; imageView1 has no case there and falls to default.
		button2.setOnClickListener(this);
		me_in.setOnClickListener(this);
		going.setOnClickListener(this);

		wang_qi.setOnClickListener(this);
		googs_news.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		text_cha.setOnClickListener(this);
		button1.setOnClickListener(this);
		ll_cheke.setOnClickListener(this);

		// Fetches the cart so the badge on imageView2 shows the count.
		getShop();

	}

	/**
	 * Needs goodsbean to be set, so it is called only from the goods info callbacks. Text common
	 * to all types is filled first, then the type-specific panels.
	 */
	private void setdata() {
		
		text_on.setText(goodsbean.title);
		text_goods_time1.setText(goodsbean.period);
		text_need.setText("总需：" + goodsbean.total_times + "折扣值");
		text_low1.setText(goodsbean.remain_times + "折扣值到0.1折");
		// The progress bar counts taken units. For example, total_times "100" and remain_times
		// "30" give max 100 and progress 70.
		if (!TextUtils.isEmpty(goodsbean.total_times) && !TextUtils.isEmpty(goodsbean.remain_times)) {
			pb_progressbar1.setMax(Integer.parseInt(goodsbean.total_times));
			int progress = Integer.parseInt(goodsbean.total_times, 10) - Integer.parseInt(goodsbean.remain_times, 10);
			pb_progressbar1.setProgress(progress);
		}

		switch (type) {
		case 1:
			ll_pepaolno.setVisibility(View.GONE);
			break;
		case 2:
			// The Calendar only turns each parsed Date into epoch milliseconds.
			Calendar calendar = Calendar.getInstance();
			openMis = 0;
			serMis = 0;
			try {
				// Both strings are parsed with the same pattern and zone, so only their difference
				// matters for the countdown. With no winner entry there is nothing to parse.
				if (goodsbean.winner.size() != 0) {
					calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(goodsbean.winner.get(0).current_times));
					serMis = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(goodsbean.winner.get(0).open_times));
					openMis = calendar.getTimeInMillis();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both times come from the same server response, so the device clock plays no part.
			// The fields are reset above, so a second run of setdata() cannot reuse old values. If
			// either parse fails or there is no winner entry, openMis is not greater than serMis and
			// the drawn branch below is taken.
			if (openMis > serMis) {
				lin_moren.setVisibility(View.GONE);
				text_cha.setVisibility(View.GONE);
				ll_botem.setVisibility(View.GONE);
				ll_go.setVisibility(View.VISIBLE);
				ll_luck.setVisibility(View.GONE);
				ll_kaijiang.setVisibility(View.VISIBLE);
				// For example, current 12:00:00 and open 12:03:30 give 210000 ms, counted down in
				// 10 ms ticks.
				long time = openMis - serMis;// 倒计时的时间
				// Kept in a field so onDestroy can cancel it.
				timer = new Time_textview(time, 10, dao_time_text);
				timer.start();
			} else {
				// The drawn layout is shown even with no winner entry; only the winner details are
				// skipped.
				if(goodsbean.winner.size() != 0){
					AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example"+goodsbean.winner.get(0).avatar, winer_pg);
					winer.setText(goodsbean.winner.get(0).nick_name);
					join_times.setText(goodsbean.winner.get(0).join_times+"折扣值");
					open_time.setText(goodsbean.winner.get(0).open_times);
					text_number.setText("折扣券号码："+goodsbean.winner.get(0).win_number);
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
		switch (v.getId()) {
		case R.id.text_cha:
			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(mActivity, Login.class));
			} else {
				// The period id comes from the intent's bean, not from goodsbean, so this works
				// before goods info arrives.
				startActivity(new Intent(mActivity, RecordNumActivity.class).putExtra("period_id", bean.id));
			}
			break;
		case R.id.ll_cheke:
			startActivity(new Intent(mActivity, Joinnumber.class).putExtra("Bean", goodsbean));
			break;
		case R.id.me_in:
			startActivity(new Intent(mActivity, Pinglunlist.class).putExtra("bean", goodsbean));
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
			} else {
				comit();
			}
			break;
		case R.id.button1:

			if (YuangWangApp.mID.equals("-1")) {
				startActivity(new Intent(mActivity, Login.class));
			} else {
				// Wraps the intent's bean in a one-element list under the "list" extra. Request
				// code 789 makes onActivityResult refresh the info and the buy records.
				ArrayList<Bean> list = new ArrayList<Bean>();
				list.add(bean);
				startActivityForResult(new Intent(mActivity, CommitOrderActivity.class).putExtra("list", list), 789);
			}

			break;
		case R.id.imageView2:
			MainActivity.has = 4;
			finish();
			break;
		case R.id.going:
			// A next_period_id of "0" marks the last period. Otherwise PrizeActvity2 opens with
			// type 1 and request code 112, and its result closes this screen.
			if(goodsbean.next_period_id.equals("0")){
				AtyUtils.showShort(mActivity, "已到最后一期", true);
			}else{
				startActivityForResult(new Intent(mActivity, PrizeActvity2.class).putExtra("type", 1).putExtra("Bean", goodsbean), 112);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Same request as getinfos, but the response also builds the banner, so the banner is built
	 * once on entry.
	 */
	private void getinfo() {
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		ZmNetUtils.request(new ZmStringRequest(API.Index07_GetGoodsInfo, params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "详情" + response);
				// If filterJson rejects the response, nothing is redrawn and goodsbean keeps its
				// old value.
				if (API.filterJson(response)) {
					goodsbean = API.parseJson(response, Bean.class).get(0);
					setdata();
					initBanner(goodsbean.imgList);
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));

	}
	
	/**
	 * Adds one unit of this period to the user's cart. On success it fetches the cart again so the
	 * badge count updates.
	 */
	private void comit() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("period_id", bean.id);
		params.put("nums", "1");
		ZmNetUtils.request(new ZmStringRequest(API.Index13_AddCart, params, new Response.Listener<String>() {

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
		}));
	}
	
	/**
	 * Sends mID even when it is "-1". The badge text is the count field of the first cart element.
	 */
	private void getShop() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.SC01_GetUserCartList, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "购物手机" + response);
				if (API.filterJson(response)) {
					ShopBeans = API.parseJson(response, Bean.class);
					
					// The badge is attached again to imageView2 on each response.
					badgeView.setTargetView(imageView2);
					badgeView.setText(ShopBeans.get(0).count+"", null);
					
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
	}

	/**
	 * 112 comes from the next-period screen and closes this one; 789 comes from the order screen
	 * and reloads the goods info and the buy records.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 112) {
			finish();
		} else if (requestCode == 789) {
			getinfos();
			Index25_GetBuyRecord();
		}
	}

	/**
	 * Puts data[0].details of the response into the WebView through setinfowb. A malformed body is
	 * only logged, and the view keeps its content.
	 */
	public void getmoreMesage() {
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		ZmNetUtils.request(new ZmStringRequest(API.Index08_GetGoodsDetails, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "商品图文详情" + response);
				if (API.filterJson(response)) {
					try {
						JSONObject obj=new JSONObject(response);
						AtyUtils.setinfowb(weView, obj.getJSONArray("data")
								.getJSONObject(0).getString("details"));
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
		}));
	}

	/**
	 * Requests page 1 with page size 3, so the list shows up to three recent buyers.
	 */
	public void Index25_GetBuyRecord() {
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		params.put("page_index", "1");
		params.put("page_size", "3");
		
		ZmNetUtils.request(new ZmStringRequest(API.Index25_GetBuyRecord, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "参与记录"+response);
				if(API.filterJson(response)){
					List<Bean> records=API.parseJson(response, Bean.class);
					// Rows are cleared first, so the reload after request 789 replaces the list
					// instead of adding to it.
					ll_number.removeAllViews();
					for(int i=0;i<records.size();i++){
						View view = View.inflate(mActivity, R.layout.item_jroninumber,null);
						// This local bean hides the field of the same name inside the loop.
						Bean bean=records.get(i);
						TextView tv1 = (TextView)view.findViewById(R.id.tv1);
						TextView tv2 = (TextView)view.findViewById(R.id.tv2);
						TextView tv3 = (TextView)view.findViewById(R.id.tv3);
						tv1.setText(bean.user_name);
						tv2.setText(bean.city_name);
						tv3.setText(bean.buy_amount+"愿望币");
						ll_number.addView(view);
					}
				}else{
					// A rejected response hides the whole records block.
					ll_cheke.setVisibility(View.GONE);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}
	
	/**
	 * Refreshes the goods info after an order without rebuilding the banner.
	 */
	private void getinfos() {
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		ZmNetUtils.request(new ZmStringRequest(API.Index07_GetGoodsInfo, params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "详情" + response);
				if (API.filterJson(response)) {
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
		}));
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from writing to views after the screen is gone.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Countdown that writes the time left into one TextView as minutes:seconds:centiseconds, and a
	 * fixed label once it ends.
	 */
	public class Time_textview extends CountDownTimer {
		private TextView tView;

		public Time_textview(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * setdata uses this constructor, so tView is the dao_time_text view.
		 */
		public Time_textview(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			tView = tv;
		}

		@Override
		public void onFinish() {
			tView.setText("即将揭晓...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String msStr;
			String minStr;
			// Hundredths of a second. For example, 125430 ms gives 430 / 10 = 43, seconds 125 % 60
			// = 5 shown as "05", and minutes 2 shown as "02", so the text is "02:05:43".
			long ms = millisUntilFinished%1000/10;
			if(ms < 10){
				msStr = "0"+ms;
			}else{
				msStr = ms+"";
			}
			long second = millisUntilFinished / 1000 % 60;
			String secondStr;
			if(second < 10){
				secondStr = "0"+second;
			}else{
				secondStr = second+"";
			}
			
			// Minutes are not wrapped into hours, so 75 minutes prints as "75".
			long min = millisUntilFinished / 1000 / 60;
			if(min < 10 && min > 0){
				minStr = "0"+min;
			}else if(min == 0){
				minStr = "00";
			}else{
				minStr = min+"";
			}
			tView.setText(minStr + ":" + secondStr+":"+msStr);
		}
	}
}
