/*
 * Shows one red-packet campaign and lets the user join it, claim a red packet and share it for
 * extra free tries. initData requests hb_info and hands the first item to setActivityDetsils. That
 * method stores it in dataBean, draws one of three panels by vstate, refreshes the red packet,
 * rules and free count, and then fetches join records for the scrolling marquee. Each click
 * handler reads the shared dataBean. The countdown timer and a successful order (request 987) both
 * reload the details. Sharing stores shareType from the dialog, and the ShareSDK onComplete
 * callback uses it to post a share log that updates the free-try count.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.ActivityDetsils;
import cn.melvirio.yuanwanggou.bean.ActivityJoinRecord;
import cn.melvirio.yuanwanggou.dislog.OnCallbackListener;
import cn.melvirio.yuanwanggou.dislog.RedPackageGoodsDialog;
import cn.melvirio.yuanwanggou.dislog.RedPackageShareDialog;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.SuperImageView;
import cn.melvirio.yuanwanggou.weidgt.UPMarqueeView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for the six buttons and is also passed as the
 * PlatformActionListener to the share dialog, which is how onComplete, onCancel and onError below
 * are reached.
 */
public class RedPackageGoodsActivity extends BaseActivity2 implements View.OnClickListener, PlatformActionListener {

	private ImageView iv_goods_cover;
	private LinearLayout ll_goods_ing;
	private TextView tv_goods_name;
	private TextView tv_goods_date;
	private ProgressBar pb_progressbar;
	private TextView tv_goods_count_all;
	private TextView tv_goods_count_left;
	private TextView tv_free_count1;
	private TextView tv_join_activity;
	private RelativeLayout rl_goods_end;
	private SuperImageView iv_user_avatar;
	private TextView tv_user_name;
	private TextView tv_user_join_count;
	private TextView tv_open_time;
	private LinearLayout ll_count_down;
	private TextView tv_count_down;
	private TextView tv_coming_soon;
	private TextView tv_win_code;
	private TextView tv_my_join_record;
	/**
	 * setRedpackage shows either this closed image or ll_redpackage_open, never both: the image
	 * while unclaimed, the open layout with the amount once claimed.
	 */
	private ImageView iv_redpackage_close;
	private RelativeLayout ll_redpackage_open;
	private TextView tv_redpackage_money;
	private TextView tv_get_redpackage;
	private TextView tv_my_wallet;
	private WebView wv_rules;
	/**
	 * Receives the pages built in setActivityJoinRecord, each holding up to four join records.
	 */
	private UPMarqueeView mUPMarqueeView;
	private TextView tv_free_count2;
	private TextView tv_join_record;
	private TextView tv_share;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_red_package_goods);
	}

	@Override
	public void initViews() {
		// The title bar menu icon calls onClick with tv_share, so both share entries run the same
		// branch, including its null check on dataBean.
		AtyUtils.initTitleBar(mActivity, true, "红包活动", R.drawable.share_red_package, new TitleBarInterface() {
			@Override
			public void clickMenu() {
				onClick(tv_share);
			}
		});
		iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
		ll_goods_ing = (LinearLayout) findViewById(R.id.ll_goods_ing);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_date = (TextView) findViewById(R.id.tv_goods_date);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
		tv_goods_count_all = (TextView) findViewById(R.id.tv_goods_count_all);
		tv_goods_count_left = (TextView) findViewById(R.id.tv_goods_count_left);
		tv_free_count1 = (TextView) findViewById(R.id.tv_free_count1);
		tv_join_activity = (TextView) findViewById(R.id.tv_join_activity);
		rl_goods_end = (RelativeLayout) findViewById(R.id.rl_goods_end);
		iv_user_avatar = (SuperImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_join_count = (TextView) findViewById(R.id.tv_user_join_count);
		tv_open_time = (TextView) findViewById(R.id.tv_open_time);
		ll_count_down = (LinearLayout) findViewById(R.id.ll_count_down);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		tv_coming_soon = (TextView) findViewById(R.id.tv_coming_soon);
		tv_win_code = (TextView) findViewById(R.id.tv_win_code);
		tv_my_join_record = (TextView) findViewById(R.id.tv_my_join_record);
		iv_redpackage_close = (ImageView) findViewById(R.id.iv_redpackage_close);
		ll_redpackage_open = (RelativeLayout) findViewById(R.id.ll_redpackage_open);
		tv_redpackage_money = (TextView) findViewById(R.id.tv_redpackage_money);
		tv_get_redpackage = (TextView) findViewById(R.id.tv_get_redpackage);
		tv_my_wallet = (TextView) findViewById(R.id.tv_my_wallet);
		wv_rules = (WebView) findViewById(R.id.wv_rules);
		mUPMarqueeView = (UPMarqueeView) findViewById(R.id.mUPMarqueeView);
		tv_free_count2 = (TextView) findViewById(R.id.tv_free_count2);
		tv_join_record = (TextView) findViewById(R.id.tv_join_record);
		tv_share = (TextView) findViewById(R.id.tv_share);

		// Exactly these six views get the listener, matching the six ids handled in onClick's
		// switch.
		tv_join_activity.setOnClickListener(this);
		tv_my_join_record.setOnClickListener(this);
		tv_get_redpackage.setOnClickListener(this);
		tv_my_wallet.setOnClickListener(this);
		tv_join_record.setOnClickListener(this);
		tv_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_join_activity:
			// 立即参与活动
			if (dataBean != null) {
				// Remaining slots are need_count minus joincount. For example, 100 needed and 97
				// joined leaves 3, which the dialog gets as its limit. At 0 or below only the
				// toast is shown.
				if (dataBean.need_count - dataBean.joincount > 0) {
					new RedPackageGoodsDialog(mActivity, new OnCallbackListener() {

						@Override
						public void onCallback(int code, Object... arg1) {
							// The count chosen in the dialog is written into the bean before the
							// bean goes to the order screen. Request code 987 is what
							// onActivityResult checks before reloading.
							dataBean.count = code;
							startActivityForResult(new Intent(mActivity, CommitOrderActivity3.class)
									.putExtra("data", dataBean), 987);
						}
					}).showRedPackageGoodsDialog(dataBean.hb_freetimes, dataBean.hb_price,
							dataBean.need_count - dataBean.joincount);
				} else {
					AtyUtils.showShort(mActivity, "剩余人次不足", false);
				}
			}
			break;
		case R.id.tv_my_join_record:
			// 我的参与纪录
			startActivity(new Intent(mActivity, JoinRecordActivity5.class));
			break;
		// Whether a claim is allowed depends on the button text that setRedpackage writes, not on
		// dataBean.hb_state, so the literal in onClick and in setRedpackage must stay identical.
		case R.id.tv_get_redpackage:
			// 领取红包
			if (dataBean != null) {
				// 按钮文字为“立即领取”时可领取
				if (TextUtils.equals("立即领取", AtyUtils.getText(tv_get_redpackage))) {
					// 可领取
					getRedpackage();
				} else {
					AtyUtils.showShort(mActivity, "已领取红包", false);
				}
			}
			break;
		case R.id.tv_my_wallet:
			// 我的钱包
			startActivity(new Intent(mActivity, MyWalletActivity.class));
			break;
		case R.id.tv_join_record:
			// 参与记录
			startActivity(new Intent(mActivity, RedPackageGoodsCountActivity.class));
			break;
		case R.id.tv_share:
			// 分享
			if (dataBean != null) {
				// shareType is cleared before each dialog and becomes positive only through the
				// dialog callback. onComplete posts the share log only when it is above zero.
				shareType = 0;
				new RedPackageShareDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int code, Object... arg1) {
						shareType = code;
					}
				}).showShareDialog("惊喜！领克01汽车免费开！亿元现金红包天天领！", "亿元红包助你点燃梦想",
						"http://www.shop.example" + dataBean.pic_list, "http://www.shop.example/wap/fx.aspx", this);
			}
			break;
		}
	}

	/**
	 * hb_amount： 金额 hb_state：//1 已经领取
	 */
	private void getRedpackage() {
		// Posts a claim for the logged-in user, whose id is in YuangWangApp.mID. On success the
		// amount is read from data.hb_amount in the response.
		Map<String, String> map = API.getmap(YuangWangApp.mID);
		map.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_couponlogger_get, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String info) {
				Loger.i("TAG", "领取红包" + info);
				if (API.filterJson(info)) {
					AtyUtils.showShort(mActivity, "领取成功", false);
					// Marking the bean claimed and then calling setRedpackage switches the button
					// text away from the claimable text, so a second tap only shows the
					// already-claimed toast.
					dataBean.hb_state = 1;
					dataBean.hb_amount = JSONObject.parseObject(info).getJSONObject("data").getString("hb_amount");
					setRedpackage(dataBean.hb_state == 1, dataBean.hb_amount);
				} else {
					// A rejected claim shows the server message and leaves the button claimable.
					AtyUtils.showShort(mActivity, API.parsemesage(info), false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged. The screen is unchanged, so the user can tap
				// again.
				Loger.i("TAG", "领取红包" + error.toString());
			}
		}));
	}

	/**
	 * close is true once the packet is claimed. The false branch resets the amount to 0.00 and
	 * restores the exact button text that onClick treats as claimable.
	 */
	private void setRedpackage(boolean close, String hb_amount) {
		if (close) {
			// 已领取红包
			iv_redpackage_close.setVisibility(View.GONE);
			ll_redpackage_open.setVisibility(View.VISIBLE);
			tv_redpackage_money.setText(hb_amount);
			tv_get_redpackage.setText("已领取");
		} else {
			// 未领取红包
			iv_redpackage_close.setVisibility(View.VISIBLE);
			ll_redpackage_open.setVisibility(View.GONE);
			tv_redpackage_money.setText("0.00");
			tv_get_redpackage.setText("立即领取");
		}
	}

	@Override
	public void initData() {
		// Also runs after a successful order and when the countdown finishes. Each call replaces
		// dataBean and redraws the whole screen.
		getActivityDetsils();
	}

	/**
	 * Stays null until the first hb_info response arrives. The click branches that read it check
	 * for null and otherwise do nothing.
	 */
	private ActivityDetsils dataBean;

	private void getActivityDetsils() {
		Map<String, String> map = API.getmap(YuangWangApp.mID);
		map.put("userid", YuangWangApp.mID);
		ZmNetUtils.request(new ZmStringRequest(API.hb_info, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String info) {
				Loger.i("TAG", "红包活动" + info);
				if (API.filterJson(info)) {
					// Only the first parsed item is used. A null or empty list leaves the screen
					// and dataBean as they were.
					List<ActivityDetsils> datas = API.parseJson(info, ActivityDetsils.class);
					if (datas != null && datas.size() > 0) {
						setActivityDetsils(datas.get(0));
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Loger.i("TAG", "红包活动" + error.toString());
			}
		}));
	}

	private void setActivityDetsils(ActivityDetsils data) {
		dataBean = data;
		// After the vstate switch, the red packet, rules HTML, free count and join records are
		// refreshed for every non-null bean, whatever its vstate.
		if (dataBean != null) {
			// 加载活动数据
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + data.pic_list, iv_goods_cover);
			// vstate 2 shows the progress panel, 3 the result panel with placeholders and a
			// countdown, and 4 the winner. Any other value leaves both panels as they were.
			switch (data.vstate) {
			case 2:// vstate==2，任务未完成

				ll_goods_ing.setVisibility(View.VISIBLE);
				rl_goods_end.setVisibility(View.GONE);

				tv_goods_name.setText(data.title);
				tv_goods_date.setText("商品期数" + data.billnumber);
				// The bar's max is need_count and its progress is joincount, so 200 needed with 50
				// joined fills a quarter of it.
				pb_progressbar.setMax(data.need_count);
				pb_progressbar.setProgress(data.joincount);
				tv_goods_count_all.setText("总需" + data.need_count + "人次");
				tv_goods_count_left.setText("剩余" + (data.need_count - data.joincount) + "人次");
				tv_free_count1.setText("免费次数" + data.hb_freetimes + "次");
				break;
			case 3:// vstate==3，已经完成任务，开奖倒计时
				ll_goods_ing.setVisibility(View.GONE);
				rl_goods_end.setVisibility(View.VISIBLE);

				iv_user_avatar.setImageResource(R.drawable.default_avatar);
				tv_user_name.setText("？？？");
				tv_user_join_count.setVisibility(View.VISIBLE);
				tv_user_join_count.setText("本期参与：？？？次");
				tv_open_time.setText("揭晓时间：？？？");
				ll_count_down.setVisibility(View.VISIBLE);
				tv_coming_soon.setVisibility(View.VISIBLE);
				tv_win_code.setVisibility(View.GONE);
				// server_time stands in for "now" instead of the device clock, so the countdown is
				// the gap between two server strings.
				startCountDown(data.server_time, data.time2);
				break;
			case 4:// vstate==4，已开奖
				ll_goods_ing.setVisibility(View.GONE);
				rl_goods_end.setVisibility(View.VISIBLE);
				// If win_info is null or empty, the result panel is shown but its fields keep
				// whatever was set on them before.
				if (data.win_info != null && data.win_info.size() > 0) {
					ActivityDetsils.ActivityWinInfo user = data.win_info.get(0);
					AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + user.user_avatar, iv_user_avatar);
					tv_user_name.setText(user.user_phone);
					tv_user_join_count.setVisibility(View.GONE);
					tv_open_time.setText("揭晓时间：" + data.time2);
					ll_count_down.setVisibility(View.GONE);
					tv_count_down.setText("00分00秒000");
					tv_coming_soon.setVisibility(View.GONE);
					tv_win_code.setVisibility(View.VISIBLE);
					tv_win_code.setText("幸运号码：" + user.billnumber);
				}
				break;
			default:

				break;
			}
			// 加载红包数据
			// hb_state //1 已经领取
			setRedpackage(dataBean.hb_state == 1, dataBean.hb_amount);
			// 加载活动规则
			wv_rules.loadDataWithBaseURL("http://www.shop.example", YuangWangApp.add + data.intro, "text/html",
					"UTF-8", null);
			// 加载参与规则
			tv_free_count2.setText("我的免费参与次数：剩余" + data.hb_freetimes + "次");
			// 加载参与记录
			getActivityJoinRecord(data.id);
		}
	}

	private void startCountDown(String serverMis, String openMis) {
		// Both values start at 0. If serverMis fails to parse, neither is set. If only openMis
		// fails, open stays 0. In either case open > ser is false and no timer starts.
		long open = 0, ser = 0;
		Calendar calendar = Calendar.getInstance();
		try {
			// The Calendar only turns each parsed Date into milliseconds. Both strings must match
			// yyyy-MM-dd HH:mm:ss.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(serverMis));
			ser = calendar.getTimeInMillis();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(openMis));
			open = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A release time equal to or before server time starts nothing. Example: server 12:00:00
		// and open 12:05:30 give 330000 ms, ticking every 10 ms.
		if (open > ser) {
			long mis = (open - ser);
			timer = new Time_textview(mis, 10, tv_count_down);
			timer.start();
		}
	}

	/**
	 * Kept so onDestroy can cancel it. Otherwise onFinish could still fire a details request after
	 * the screen is destroyed.
	 */
	private Time_textview timer;

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void getActivityJoinRecord(String goods_id) {
		Map<String, String> map = API.getmap(YuangWangApp.mID);
		map.put("userid", YuangWangApp.mID);
		// goods_id is the id from the details bean, so join records are only requested after the
		// details have loaded.
		map.put("goods_id", goods_id);
		ZmNetUtils.request(new ZmStringRequest(API.hb_joinlogger_list, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String info) {
				Loger.i("TAG", "参与纪录" + info);
				if (API.filterJson(info)) {
					List<ActivityJoinRecord> datas = API.parseJson(info, ActivityJoinRecord.class);
					if (datas != null && datas.size() > 0) {
						// The records are split by AtyUtils.splitList with a size of 4, and each
						// resulting group becomes one marquee page.
						setActivityJoinRecord(AtyUtils.splitList(datas, 4));
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Loger.i("TAG", "参与纪录" + error.toString());
			}
		}));
	}

	private void setActivityJoinRecord(List<List<ActivityJoinRecord>> datas) {
		if (datas != null && datas.size() > 0) {
			List<View> arr = new ArrayList<View>();
			// One page is inflated per group. All twelve fields are cleared first, so rows not
			// covered by a short group stay blank.
			for (int i = 0; i < datas.size(); i++) {
				View view = View.inflate(mActivity, R.layout.layout_red_package_join_people, null);
				TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
				TextView tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
				TextView tv_count1 = (TextView) view.findViewById(R.id.tv_count1);

				TextView tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
				TextView tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
				TextView tv_count2 = (TextView) view.findViewById(R.id.tv_count2);

				TextView tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
				TextView tv_name3 = (TextView) view.findViewById(R.id.tv_name3);
				TextView tv_count3 = (TextView) view.findViewById(R.id.tv_count3);

				TextView tv_time4 = (TextView) view.findViewById(R.id.tv_time4);
				TextView tv_name4 = (TextView) view.findViewById(R.id.tv_name4);
				TextView tv_count4 = (TextView) view.findViewById(R.id.tv_count4);

				tv_time1.setText(null);
				tv_name1.setText(null);
				tv_count1.setText(null);
				tv_time2.setText(null);
				tv_name2.setText(null);
				tv_count2.setText(null);
				tv_time3.setText(null);
				tv_name3.setText(null);
				tv_count3.setText(null);
				tv_time4.setText(null);
				tv_name4.setText(null);
				tv_count4.setText(null);

				List<ActivityJoinRecord> datas2 = datas.get(i);
				if (datas2 != null && datas2.size() > 0) {
					// 每页最多4条，依次向下填充
					switch (datas2.size()) {
					// The cases fall through without break, so a group of 3 fills rows 3, 2 and 1
					// and leaves row 4 blank. A group larger than 4 matches only default, leaving
					// the page empty.
					case 4:
						tv_time4.setText(formatData(datas2.get(3).add_time));
						tv_name4.setText(datas2.get(3).joinner);
						tv_count4.setText(datas2.get(3).joindesc);
					case 3:
						tv_time3.setText(formatData(datas2.get(2).add_time));
						tv_name3.setText(datas2.get(2).joinner);
						tv_count3.setText(datas2.get(2).joindesc);
					case 2:
						tv_time2.setText(formatData(datas2.get(1).add_time));
						tv_name2.setText(datas2.get(1).joinner);
						tv_count2.setText(datas2.get(1).joindesc);
					case 1:
						tv_time1.setText(formatData(datas2.get(0).add_time));
						tv_name1.setText(datas2.get(0).joinner);
						tv_count1.setText(datas2.get(0).joindesc);
					default:
						break;
					}
				}
				arr.add(view);
			}
			// The marquee gets views only when at least one group exists. With no records, the
			// call never happens.
			mUPMarqueeView.setViews(arr);
		}
	}

	private String formatData(String date) {
		// An add_time in yyyy-MM-dd HH:mm:ss form becomes MM-dd HH:mm, dropping the year and
		// seconds. Unparseable input, including null, is caught and returned unchanged.
		String result = date;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("MM-dd HH:mm");
			Date resultDate = formatFrom.parse(date);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the order screen started with 987 reloads the details.
		// Cancelling leaves the counts as they are.
		if (requestCode == 987 && resultCode == Activity.RESULT_OK) {
			// 购买成功，重新加载数据
			initData();
		}
	}

	/**
	 * This is an inner, non-static class, which lets onFinish call the activity's
	 * getActivityDetsils directly.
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

		/**
		 * At zero, the details are requested again, and the panel is redrawn from whatever vstate
		 * the server then returns.
		 */
		@Override
		public void onFinish() {
			// 倒计时完毕
			getActivityDetsils();
		}

		/**
		 * Shows the remaining time as minutes:seconds:hundredths. For example, 125430 ms gives
		 * hundredths=43, seconds=5, minutes=2 and the text "02:05:43". Minutes are not wrapped at 60,
		 * so 3700000 ms shows "61:40:00".
		 */
		@Override
		public void onTick(long arg0) {
			String ms, second, min;
			// % 1000 keeps the sub-second part and / 10 turns it into hundredths from 0 to 99.
			// Values below 10 are padded to two digits.
			long hundredths = arg0 % 1000 / 10;
			if (hundredths < 10) {
				ms = "0" + hundredths;
			} else {
				ms = hundredths + "";
			}
			long seconds = arg0 / 1000 % 60;
			if (seconds < 10) {
				second = "0" + seconds;
			} else {
				second = seconds + "";
			}
			// Whole minutes from the total. Values 1 to 9 get a leading zero, 0 becomes 00, and 10
			// or more are written unpadded.
			long minutes = arg0 / 1000 / 60;
			if (minutes < 10 && minutes > 0) {
				min = "0" + minutes;
			} else if (minutes == 0) {
				min = "00";
			} else {
				min = minutes + "";
			}

			tView.setText(min + ":" + second + ":" + ms);
		}
	}

	/**
	 * A cancelled share is only logged. shareType is not cleared here; the next share tap resets
	 * it.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {
		// 取消分享
		Loger.i("TAG", "onCancel");
	}

	/**
	 * Set by the share dialog's callback and cleared after each share-log response or error. It is
	 * sent as share_type.
	 */
	private int shareType;

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		// 分享成功，免费参与次数+1；
		if (shareType > 0) {
			// This request sends the user id as user_id, while the other requests in this activity
			// use userid.
			Map<String, String> map = API.getmap("hb_sharelogger_add");
			map.put("user_id", YuangWangApp.mID);
			map.put("share_type", shareType + "");
			ZmNetUtils.request(new ZmStringRequest(API.hb_sharelogger_add, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String info) {
					Loger.i("TAG", "分享成功，次数+1" + info);
					// code is read before filterJson. A failed response with code 300 shows the
					// server message, and any other failure is silent.
					int code = JSON.parseObject(info).getIntValue("code");
					if (API.filterJson(info)) {
						try {
							// If the data object is missing, the exception is caught and the
							// previous hb_freetimes is shown again on both labels.
							dataBean.hb_freetimes = JSON.parseObject(info).getJSONObject("data")
									.getIntValue("hb_freetimes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv_free_count1.setText("免费次数" + dataBean.hb_freetimes + "次");
						tv_free_count2.setText("我的免费参与次数：剩余" + dataBean.hb_freetimes + "次");
					} else if (code == 300) {
						AtyUtils.showShort(mActivity, JSON.parseObject(info).getString("message"), false);
					}
					// Cleared after every response, so a later share that did not go through a
					// fresh dialog choice sends nothing.
					shareType = 0;
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Loger.i("TAG", "分享成功，次数+1" + error.toString());
					shareType = 0;
				}
			}));
		}
	}

	/**
	 * A failed share is only logged. No share log is posted and the free count is unchanged.
	 */
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		// 分享失败
		Loger.i("TAG", "onError");
	}

}
