/*
 * Runs a wish screen: it loads a slot config and a wish list from the server, pushes each wish's
 * contents into a BarrageView, and opens a Showxuyuan2 dialog for one of six slots when the user
 * taps it. A Handler timer calls getpage every 7 seconds. The first accepted wish list response
 * creates that Handler, and onHiddenChanged, go and the WHAT_NGO message use the shared what flag
 * to stop and restart polling. Slot taps work only after a config response with exactly six
 * entries has arrived, and a user whose ID is "-1" is sent to Login instead.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.Showxuyuan2;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.weidgt.BarrageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentThird extends BaseFragment implements View.OnClickListener {

	TextView tv_bar_title, tv1, tv2, tv3, tv4, tv5, tv6;
	ImageView iv_bar_menu, iv_bar_back;

	private Showxuyuan2 showxuyuan;

	BarrageView barrageView;

	/**
	 * Created lazily by createHandler after the first accepted wish list response; it is null
	 * until then, so onHiddenChanged and onDestroy do nothing before it exists.
	 */
	private Handler handler;

	/**
	 * Gate for the barrage and the timer: 0 lets wish list responses replace wishes and lets go
	 * reschedule WHAT_GO. The WHAT_NGO handler stores 10001 here, and only notifyAllList sets it
	 * back to 0.
	 */
	int what = 0;

	private final int WHAT_GO = 1000;

	private final int WHAT_NGO = 10001;

	/**
	 * Stays null until the first accepted config response, so before that every tap other than the
	 * login redirect is ignored.
	 */
	private List<Bean> configs = null;

	private List<Bean> wishes = new ArrayList<Bean>();

	@Override
	public void onClick(View v) {
		// The login check comes first, so a user with ID "-1" reaches Login even before the config
		// has loaded.
		if (YuangWangApp.mID.equals("-1")) {
			startActivity(new Intent(context, Login.class));
		} else if (configs != null) {
			Loger.i("TAG", "configs" + configs.size());

			// Any count other than six, an empty list included, ignores every tap, the menu icon
			// too, since its case sits inside this check.
			if (configs.size() == 6) {
				if (showxuyuan == null) {
					showxuyuan = new Showxuyuan2(context, "");
				}
				// The listener is set again on every tap, while the dialog itself is created once
				// and reused.
				showxuyuan
						.setOnGoods(new Showxuyuan2.OnGoodsScreeningPriceListener() {

							@Override
							public void onGoodsScreeningPrice(String min,
									String max) {
								// The min and max arguments are ignored. Confirming in the dialog
								// only reloads the config, so configs holds the server's current
								// entries.
								getpeizhji();
							}
						});
				switch (v.getId()) {
				case R.id.tv1:
					// Each slot view maps to the config entry at the same position, tv1 to index 0
					// through tv6 to index 5. With going_days 3, days 10, current_money 50 and
					// value 100, the dialog gets "3/10天" and "50/100".
					Bean first = configs.get(0);
					showxuyuan.setinfo(first.title, first.going_days + "/"
							+ first.days + "天", first.current_money + "/"
							+ first.value, first.id, first.total_money,
							"留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.tv2:
					Bean second = configs.get(1);
					showxuyuan.setinfo(second.title, second.going_days + "/"
							+ second.days + "天", second.current_money + "/"
							+ second.value, second.id, second.total_money,
							"留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.tv3:
					Bean three = configs.get(2);
					showxuyuan.setinfo(three.title, three.going_days + "/"
							+ three.days + "天", three.current_money + "/"
							+ three.value, three.id, three.total_money,
							"留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.tv4:
					Bean four = configs.get(3);
					showxuyuan.setinfo(four.title, four.going_days + "/"
							+ four.days + "天", four.current_money + "/"
							+ four.value, four.id, four.total_money,
							"留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.tv5:
					Bean five = configs.get(4);
					showxuyuan.setinfo(five.title, five.going_days + "/"
							+ five.days + "天", five.current_money + "/"
							+ five.value, five.id, five.total_money,
							"留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.tv6:
					Bean six = configs.get(5);
					showxuyuan.setinfo(six.title, six.going_days + "/"
							+ six.days + "天", six.current_money + "/"
							+ six.value, six.id, six.total_money, "留下你的愿望...");
					showxuyuan.showDialog();
					break;
				case R.id.iv_bar_menu:
					startActivity(new Intent(context, MesageActivity2.class)
							.putExtra("type", 3));
					break;
				default:
					break;
				}
			}

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the timer; two seconds later WHAT_NGO sets what and clears wishes. After
		// that, wish list responses no longer add barrage messages. Showing the page again drops a
		// pending WHAT_NGO and re-arms the timer.
		if (hidden) {// 页面被隐藏
			if (handler != null) {
				handler.removeMessages(WHAT_GO);
				handler.sendEmptyMessageDelayed(WHAT_NGO, 2000);
			}
		} else if (handler != null) {
			handler.removeMessages(WHAT_NGO);
			go();
		}
	}

	@Override
	public void onDestroy() {
		// Removing every pending message, WHAT_GO and WHAT_NGO alike, keeps the timer from calling
		// getpage after the fragment is destroyed.
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup vg) {

		return inflater.inflate(R.layout.layout_fragemnt_three, null);
	}

	@Override
	public void initViews(View view) {
		tv_bar_title = (TextView) view.findViewById(R.id.tv_bar_title);
		iv_bar_menu = (ImageView) view.findViewById(R.id.iv_bar_menu);
		iv_bar_back = (ImageView) view.findViewById(R.id.iv_bar_back);
		// The back icon is hidden and the menu icon shows R.drawable.why; all six slots and the
		// menu icon route to onClick.
		tv_bar_title.setText("愿望树");
		iv_bar_back.setVisibility(View.GONE);
		iv_bar_menu.setImageResource(R.drawable.why);
		barrageView = (BarrageView) view.findViewById(R.id.barrageView);
		view.findViewById(R.id.tv5).setOnClickListener(this);
		view.findViewById(R.id.tv4).setOnClickListener(this);
		view.findViewById(R.id.tv3).setOnClickListener(this);
		view.findViewById(R.id.tv2).setOnClickListener(this);
		view.findViewById(R.id.tv1).setOnClickListener(this);
		view.findViewById(R.id.tv6).setOnClickListener(this);
		view.findViewById(R.id.iv_bar_menu).setOnClickListener(this);
	}

	private void addMsg(String obj) {
		barrageView.addMessage(obj);
	}

	@Override
	public void initData() {
		// Both requests start together and their responses may arrive in either order; only
		// getpage's response creates the timer.
		getpeizhji();

		getpage();
	}

	/**
	 * 继续计时
	 */
	public void go() {
		// With no Handler yet, createHandler builds one and calls go again once it exists.
		// Otherwise the timer is re-armed only while what is 0. Removing WHAT_GO first keeps a
		// single pending tick, so two calls still fire once, 7000 ms later. If the page is shown
		// again after WHAT_NGO has already run, what is 10001 and nothing is scheduled until
		// notifyAllList resets it.
		if (handler == null) {
			createHandler();
		} else {
			if (what == 0) {
				handler.removeMessages(WHAT_GO);
				handler.sendEmptyMessageDelayed(WHAT_GO, 7000);
			}
		}
	}

	/**
	 * 创建handler
	 */
	private synchronized void createHandler() {
		// The Handler is built inside a Runnable passed to ThreadUtils.runUIThread, and new
		// Handler() binds to the looper of whichever thread runs that Runnable, which is also
		// where handleMessage runs.
		if (null == handler) {
			ThreadUtils.runUIThread(new Runnable() {

				@Override
				public void run() {
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Each tick fetches the list and schedules the next tick 7000 ms
							// later, so polling continues until onHiddenChanged or onDestroy
							// removes WHAT_GO.
							case WHAT_GO:
								getpage();
								Loger.i("TAG", "----------------");
								sendEmptyMessageDelayed(WHAT_GO, 7000);
								break;

							case WHAT_NGO:
								what = msg.what;
								wishes.clear();
								Loger.i("TAG", "==================");
								break;
							default:
								break;
							}
						}
					};
					// Starts the first tick only if the page has not already been hidden with
					// WHAT_NGO handled.
					if (what == 0) {
						Loger.i("TAG", "//////////////////");
						go();
					}
				}
			});
		}
	}

	/**
	 * Lets responses feed the barrage again and fetches the config and the list once. It leaves an
	 * existing timer as it is.
	 */
	public void notifyAllList() {
		// Resetting what before the requests lets their wish list response feed the barrage again.
		what = 0;
		getpeizhji();
		getpage();
	}

	/**
	 * Loads the slot config. A failed or filtered response keeps the previous configs.
	 */
	private void getpeizhji() {
		final Map<String, String> maps = API
				.getmap("Tree01_GetTreeConfig");

		Loger.i("TAG", maps.toString());

		ZmNetUtils.request(new ZmStringRequest(API.Tree01_GetTreeConfig,
				maps, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						// configs is replaced wholesale by the parsed list, so the size check in
						// onClick reflects the latest accepted reply.
						if (API.filterJson(arg0)) {
							configs = API.parseJson(arg0, Bean.class);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

	private void getpage() {
		Map<String, String> maps2 = API.getmap("Tree02_GetWishesList");

		ZmNetUtils.request(new ZmStringRequest(API.Tree02_GetWishesList, maps2,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						if (API.filterJson(arg0)) {
							// After a hide, responses are still checked and still reach
							// createHandler, but they do not replace wishes or reach the
							// barrage.
							if (what == 0) {
								wishes = API.parseJson(arg0, Bean.class);

								// Every entry of each accepted response goes to addMessage, so
								// each 7-second poll hands the whole list to the barrage again.
								for (int i = 0; i < wishes.size(); i++) {
									addMsg(wishes.get(i).contents);
								}

								Loger.i("TAG", "0000000000000000000000");
							}
							// Called on every accepted response; once handler is set the call does
							// nothing.
							createHandler();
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
