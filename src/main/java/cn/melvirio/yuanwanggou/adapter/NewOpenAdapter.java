/*
 * Shows recently drawn or soon-to-be-drawn items. Each row parses the first winner entry's
 * current_times and open_times. If the opening is still ahead, it runs a countdown in the row;
 * otherwise it shows the winner, their count and the opening time. The ends map fixes each item's
 * deadline on the monotonic clock at its first bind, so scrolling away and back continues the same
 * countdown. Each ViewHolder owns its timer, cancelled when the row is rebound.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NewOpenAdapter extends BaseAdapter {

	public List<Bean> list;
	public Context context;
	/**
	 * These are fields but are reset on every getView call, so they only hold values within one
	 * bind.
	 */
	private long serMis;
	private long openMis;
	/**
	 * When each item's countdown ends on SystemClock.elapsedRealtime(), fixed at its first bind.
	 */
	private HashMap<Bean, Long> ends = new HashMap<Bean, Long>();

	public NewOpenAdapter(Context context, List<Bean> list) {
		this.context = context;
		this.list = list;
	}

	public void setdata(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_third_fragment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first winner entry is read, so every Bean's winner list must be non-empty.
		Bean.JoinPepaole bean = list.get(position).winner.get(0);
		holder.tv_title.setText(list.get(position).title);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat;

		// Reset first, so if parsing fails both stay 0 and 0 > 0 is false, which shows the
		// completed view.
		serMis = 0;
		openMis = 0;
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// If current_times parses but open_times fails, serMis is set and openMis stays 0,
			// which also takes the completed branch.
			calendar.setTime(simpleDateFormat.parse(bean.current_times));
			serMis = calendar.getTimeInMillis();
			calendar.setTime(simpleDateFormat.parse(bean.open_times));
			openMis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A recycled row's timer stops here, so only this item's timer writes to the row.
		if (holder.timer != null) {
			holder.timer.cancel();
		}
		if (openMis > serMis) {
			holder.ll_time.setVisibility(View.VISIBLE);
			holder.ll_complete_message.setVisibility(View.INVISIBLE);

			// Example: open_times 30 seconds after current_times gives times = 30000 ms.
			long times = openMis - serMis;
			// A row bound again goes on from the time left since the item's first bind.
			if (!ends.containsKey(list.get(position))) {
				// With times 30000, the end is now plus 30000 ms; a rebind 10 seconds later starts
				// a timer with about 20000 ms left.
				ends.put(list.get(position), SystemClock.elapsedRealtime() + times);
			}
			// A 10 ms interval lets onTick refresh the hundredths; if the end has already passed,
			// the remaining time is not positive and CountDownTimer.start calls onFinish at once.
			holder.timer = new Time_textview(ends.get(list.get(position)) - SystemClock.elapsedRealtime(), 10, holder.timer_text_view);
			holder.timer.start();

		} else {
			// INVISIBLE, not GONE, keeps both panels' space so the row height does not change
			// between states.
			holder.ll_time.setVisibility(View.INVISIBLE);
			holder.ll_complete_message.setVisibility(View.VISIBLE);
			holder.tv_winner_name.setText("获奖者：" + bean.nick_name);
			holder.tv_alljoinnumber.setText("本期夺宝：" + bean.join_times + "折扣值");
			holder.tv_open_time.setText("揭晓时间：" + bean.open_times);
		}

		AtyUtils.loadImageByUrl(context, "http://www.mall.example" + list.get(position).img_url, holder.iv_icon);

		return convertView;
	}

	/**
	 * Holds the row's running timer so a later bind can cancel it.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		LinearLayout ll_time;//时间剩余
		LinearLayout ll_complete_message;//中奖信息
		TextView tv_winner_name;//中将者
		TextView tv_alljoinnumber;//总共参与
		TextView tv_open_time;//开奖时间
		TextView timer_text_view;
		Time_textview timer;
		public ViewHolder(View conView) {
			iv_icon = (ImageView) conView.findViewById(R.id.iv_icon);//图片
			tv_title = (TextView) conView.findViewById(R.id.tv_title);//标题
			ll_time = (LinearLayout) conView.findViewById(R.id.ll_time);//时间剩余
			ll_complete_message = (LinearLayout) conView.findViewById(R.id.ll_complete_message);//中奖信息
			tv_winner_name = (TextView) conView.findViewById(R.id.tv_winner_name);//中将者
			tv_alljoinnumber = (TextView) conView.findViewById(R.id.tv_alljoinnumber);//总共参与
			tv_open_time = (TextView) conView.findViewById(R.id.tv_open_time);//开奖时间
			timer_text_view = (TextView) conView.findViewById(R.id.timer_text_view);
		}
	}

	/**
	 * Counts down and writes the remaining time into one TextView as minutes:seconds:hundredths,
	 * then a fixed message at the end.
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
			tView.setText("即将揭晓...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Hundredths of a second: 65432 ms gives 432 % 1000 / 10 = 43.
			long last = millisUntilFinished % 1000 / 10;
			String str_last;
			if (last < 10) {
				str_last = "0" + last;
			} else {
				str_last = String.valueOf(last);
			}

			// 65432 ms gives 65 seconds, and 65 % 60 = 5, padded to "05".
			long second = (millisUntilFinished / 1000) % 60;
			String str_second;
			if (second < 10) {
				str_second = "0" + second;
			} else {
				str_second = String.valueOf(second);
			}

			// Minutes are not wrapped into hours: 3700000 ms gives 61. For 65432 ms the text is
			// "01:05:43".
			long minute = (millisUntilFinished / 1000) / 60;
			String str_minute;
			if (minute < 10&&minute>0) {
				str_minute = "0" + minute;
			}
			else if(minute==0){
				str_minute="00";
			}
			else {
				str_minute = String.valueOf(minute);
			}
			tView.setText(str_minute + ":" + str_second + ":" + str_last);
		}
	}
}
