/*
 * Shows the numbers a user entered for one discount period, with the item's image, title and the
 * winner panel. There are two entry paths. A MyActivityJoinRecord passed as the "data" extra fills
 * the header from that record, and then getinfo2 fetches the record's bill numbers. Otherwise the
 * "period_id" extra drives getinfo, and setifo fills the header from the returned Bean. Both paths
 * append strings to strs, which NoGridAdpter shows as one centred TextView per cell in the grid.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.bean.MyActivityJoinRecord;
import cn.melvirio.yuanwanggou.bean.MyActivityJoinRecord.ActivityWinInfo;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.NoScrollGridView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 参与号码记录
 * 
 */
public class RecordNumActivity extends BaseActivity2
{
	/**
	 * 商品期数
	 */
	TextView tv_goods_periods;
	/**
	 * 本期参与
	 */
	TextView tv_person_join;
	/**
	 * Period data returned by getinfo on the period_id path; setifo reads it.
	 */
	Bean bean;

	/**
	 * Join record from the "data" extra; when it is null the screen uses the period_id path
	 * instead.
	 */
	MyActivityJoinRecord dataBean;
	/**
	 * 参与号码列表
	 */
	NoScrollGridView myListview;
	ImageView iv_icon;
	NoGridAdpter nogridadpter;
	/** 获奖人 */
	TextView tv_winner_name;
	/** 参与次数 */
	TextView tv_join_count;
	/** 参与中奖号码 */
	TextView tv_lucky_number;
	/** 揭晓时间 */
	TextView tv_time;
	/** 商品名字 */
	TextView tv_title;
	/** 获奖信息 */
	LinearLayout ll_winner_message;

	/**
	 * Parsed result list of getinfo; only its first element is used.
	 */
	private List<Bean> periods;

	/**
	 * Texts of the grid cells; both fetch paths append to this list rather than replacing it.
	 */
	List<String> strs = new ArrayList<String>();

	/**
	 * Read only when no "data" extra is present; an empty or missing value ends the activity.
	 */
	String period_id;

	@Override
	public void onCreateThisActivity()
	{
		dataBean = (MyActivityJoinRecord) getIntent().getSerializableExtra("data");
		if (null == dataBean)
		{
			period_id = getIntent().getStringExtra("period_id");
			if (TextUtils.isEmpty(period_id))
			{
				finish();
			}
		}
		setContentView(R.layout.layout_my_indiana_number);
	}

	@Override
	public void initViews()
	{
		AtyUtils.initTitleBar(mActivity, true, "折扣券", "", false, null);
		myListview = (NoScrollGridView) findViewById(R.id.myListview);
		// 获奖用户信息
		ll_winner_message = (LinearLayout) findViewById(R.id.ll_winner_message);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_winner_name = (TextView) findViewById(R.id.tv_winner_name);
		tv_join_count = (TextView) findViewById(R.id.tv_join_count);
		tv_lucky_number = (TextView) findViewById(R.id.tv_lucky_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_goods_periods = (TextView) findViewById(R.id.tv_goods_periods);
		tv_person_join = (TextView) findViewById(R.id.tv_person_join);

		// The record path fills the header at once and fetches only the numbers, while the
		// period_id path waits for getinfo before anything is filled in.
		if (null == dataBean)
		{
			getinfo();
		} else
		{
			AtyUtils.loadImageByUrl(mActivity, "http://www.mall.example" + dataBean.pic_list, iv_icon);
			tv_title.setText(dataBean.title);
			// vstate 2 hides the winner panel, 3 shows it with question-mark placeholders, and 4
			// shows the real winner. Any other value leaves the panel visible with its layout
			// text.
			if (dataBean.vstate == 2)
			{// 等待开奖中

				ll_winner_message.setVisibility(View.GONE);

			} else
			{
				ll_winner_message.setVisibility(View.VISIBLE);

				if (dataBean.vstate == 3)
				{// 已经揭晓,未开奖
					tv_winner_name.setText("折扣之星：？？？");
					tv_join_count.setText("本期参与：？？？次");
					tv_lucky_number.setText("折扣凭证：？？？");
					tv_time.setText("揭晓时间：？？？");
				} else if (dataBean.vstate == 4)
				{// 已经揭晓 ,已经开奖
					// Only the first win_info entry is shown. When the list is null or empty, the
					// name, count and number keep their previous text, but the time is still set.
					if (dataBean.win_info != null && dataBean.win_info.size() > 0)
					{
						ActivityWinInfo user = dataBean.win_info.get(0);
						tv_winner_name.setText("折扣之星：" + user.user_phone);
						tv_join_count.setText("本期参与：" + user.joincount + "次");
						tv_lucky_number.setText("折扣凭证：" + user.billnumber);
					}

					tv_time.setText("揭晓时间：" + dataBean.time2);
				}
			}
			tv_goods_periods.setText("商品期数:" + dataBean.billnumber);
			tv_person_join.setText("本次参与:" + dataBean.my_joincount + "人次");

			// The header is complete at this point; this request fills the grid with the record's
			// bill numbers.
			getinfo2();
		}

	}

	/**
	 * 设置信息
	 */
	private void setifo()
	{
		// With no winner, the join count is shown and the winner panel is hidden. Otherwise both
		// period lines are hidden and the first winner's name, join count, number and open time
		// fill the panel. The image, title and numbers are set in both cases.
		if (bean.winner.size() == 0)
		{
			tv_goods_periods.setVisibility(View.GONE);
			tv_person_join.setText("本期参与：" + bean.join_times);
			ll_winner_message.setVisibility(View.GONE);
		} else
		{
			tv_goods_periods.setVisibility(View.GONE);
			tv_person_join.setVisibility(View.GONE);
			tv_winner_name.setText("折扣之星：" + bean.winner.get(0).nick_name);
			tv_join_count.setText("本期参与：" + bean.winner.get(0).join_times + "折扣值");
			tv_lucky_number.setText("折扣凭证：" + bean.winner.get(0).win_number);
			tv_time.setText("揭晓时间：" + bean.winner.get(0).open_times);
		}
		AtyUtils.loadImageByUrl(mActivity, "http://www.mall.example" + bean.img_url, iv_icon);

		tv_title.setText(bean.title);
		// join_nums is comma-separated, so "101,102" gives two cells. An empty string still splits
		// into one empty element, which gives one blank cell.
		for (int i = 0; i < bean.join_nums.split(",").length; i++)
			strs.add(bean.join_nums.split(",")[i]);
		nogridadpter.notifyDataSetChanged();

	}

	@Override
	public void initData()
	{
		// Both fetch callbacks call notifyDataSetChanged on this adapter, so it must exist before
		// either response arrives.
		nogridadpter = new NoGridAdpter();
		myListview.setAdapter(nogridadpter);
	}

	/**
	 * 获取本期参与号码
	 */
	private void getinfo()
	{
		// Posts user_id and period_id. On a passing response it takes the first parsed Bean and
		// hands it to setifo. Otherwise it toasts the server message, and a network error only
		// closes the dialog.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("period_id", period_id);

		ZmNetUtils.request(new ZmStringRequest(API.Index15_GetJoinNums, params, new Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				Loger.i("TAG", response);
				dismissDialog();
				if (API.filterJson(response))
				{
					periods = API.parseJson(response, Bean.class);
					// Assumes the parsed list holds at least one element.
					bean = periods.get(0);
					setifo();

				}
				else
					{
					AtyUtils.showShort(mActivity, API.parsemesage(response), true);
				}
			}
		}, new ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
			}
		}));
	}

	/**
	 * 获取参与记录号码
	 */
	private void getinfo2()
	{
		// Posts the current user and the record's id as goodsid, then appends each returned
		// billnumber to strs. An empty list changes nothing, and a failing response shows the
		// server message.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		params.put("goodsid", dataBean.id);

		ZmNetUtils.request(new ZmStringRequest(API.hb_my_joinlogger_list2, params, new Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				Loger.i("TAG", response);
				dismissDialog();
				if (API.filterJson(response))
				{
					List<ActivityWinInfo> datas = API.parseJson(response, ActivityWinInfo.class);
					if (datas != null && datas.size() > 0)
					{

						for (int i = 0; i < datas.size(); i++)
							strs.add(datas.get(i).billnumber);
						nogridadpter.notifyDataSetChanged();
					}
				}
				else
					{
					AtyUtils.showShort(mActivity, API.parsemesage(response), true);
				}
			}
		}, new ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
			}
		}));
	}

	/**
	 * Grid adapter over strs. getItem and getItemId are fixed placeholders, so the grid relies
	 * only on the position.
	 */
	private class NoGridAdpter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return strs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v;
			if (convertView == null)
			{
				// Every cell is a plain TextView made here, which is why a recycled convertView
				// can be cast back to TextView.
				convertView = new TextView(mActivity);
				v = convertView;
				
			} else
			{

				v = convertView;
			}
			((TextView) v).setText(strs.get(position));

			((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL);

			return v;
		}

	}
}
