/*
 * Shows a two-pane category browser: a left list of categories fetched once from
 * Index04_GetCategoryList, and a right pull-to-refresh list of goods for the selected category,
 * fetched 15 per page from Index05_GetCategoryList. The fields fenlei, postion, category_id,
 * page_index and Goods hold the state that both adapters and all request callbacks read. Loading
 * the categories selects the first one and chains into getgoods. Tapping a category, pulling down
 * or pulling up changes category_id or page_index and then calls getgoods again, which appends
 * each accepted page to Goods. A row's add-to-cart icon posts one unit through comit, or opens
 * Login when YuangWangApp.mID is "-1".
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.MainActivity;
import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.fragment.FragmentFifth;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.WRefreshListView;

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
 * 更多分类
 */
public class FenleiActvity extends BaseActivity2 implements
		OnRefreshListener2<ListView> {
	ListView ll_list;
	ImageView mesage;
	WRefreshListView ll_list1;
	Fenleiadapter fenleiadapter;
	Goodadapter goodadapter;
	/**
	 * Categories in server order; each successful getfenlei reply replaces the whole list, and
	 * both the category adapter and its click handler index it directly.
	 */
	List<Bean> fenlei = new ArrayList<Bean>();
	/**
	 * Page of goods last requested, starting at 1; raised before a pull-up request and lowered
	 * again when that request fails or is rejected.
	 */
	int page_index = 1;
	/**
	 * Category whose goods are shown; empty until the category list arrives, and captured by
	 * getgoods so it can tell which category a reply belongs to.
	 */
	String category_id = "";
	/**
	 * Goods accumulated across every page loaded so far for category_id; cleared whenever page 1
	 * is about to be fetched again.
	 */
	List<Bean> Goods = new ArrayList<Bean>();
	/**
	 * Row index of the highlighted category; it starts at 0, so the first category, which
	 * getfenlei selects, is highlighted without a tap.
	 */
	int postion = 0;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_fenlei);
	}

	@Override
	public void initViews() {
		ll_list = (ListView) findViewById(R.id.ll_list);
		mesage = (ImageView) findViewById(R.id.mesage);
		ll_list1 = (WRefreshListView) findViewById(R.id.ll_list1);
		fenleiadapter = new Fenleiadapter();
		goodadapter = new Goodadapter();
		findViewById(R.id.finsh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// BOTH enables pull-down to reload and pull-up for the next page, handled by the
		// OnRefreshListener2 methods below.
		ll_list1.setMode(Mode.BOTH);
		ll_list1.setOnRefreshListener(this);
		mesage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.has = 4;
				finish();
			}
		});
		findViewById(R.id.et_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchActivity.class));
			}
		});
		ll_list1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are taken as one past the Goods index, so the first goods row,
				// position 1, opens Goods.get(0).
				startActivity(new Intent(mActivity, PrizeActvity.class).putExtra(
						"type", 1).putExtra("Bean", Goods.get(position - 1)));
			}
		});
	}

	@Override
	public void initData() {
		ll_list.setAdapter(fenleiadapter);
		ll_list1.setAdapter(goodadapter);
		getfenlei();
		// Switching category moves the highlight, returns page_index to 1, and empties and redraws
		// Goods before getgoods runs, so the new category's first page is not appended after the
		// old goods.
		ll_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				postion = position;
				fenleiadapter.notifyDataSetChanged();
				category_id = fenlei.get(position).id;
				page_index = 1;
				Goods.clear();
				goodadapter.notifyDataSetChanged();
				getgoods();
			}
		});
	}

	private void getfenlei() {
		Map<String, String> params = API.getmap("Index04_GetCategoryList");
		ZmNetUtils.request(new ZmStringRequest(API.Index04_GetCategoryList,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Loger.i("TAG", "所有分类" + arg0);
						// Only a reply that API.filterJson accepts replaces fenlei; a rejected one
						// leaves both panes empty and shows no message.
						if (API.filterJson(arg0)) {
							fenlei = API.parseJson(arg0, Bean.class);
							// With an empty category list, category_id stays empty and getgoods
							// still runs with it.
							if (fenlei.size() > 0) {
								category_id = fenlei.get(0).id;
							}
							fenleiadapter.notifyDataSetChanged();
							getgoods();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}));
	}

	private void getgoods() {
		// A reply that comes after the user has picked another category is dropped.
		final String category = category_id;
		Map<String, String> params = API.getmap(category_id);
		params.put("category_id", category_id);
		params.put("page_index", page_index + "");
		params.put("page_size", "15");
		ZmNetUtils.request(new ZmStringRequest(API.Index05_GetCategoryList,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The refresh indicator is stopped before the category check, so even a
						// discarded reply ends the pull animation.
						ll_list1.onRefreshComplete();
						Loger.i("TAG", arg0);
						if (!category.equals(category_id)) {
							return;
						}
						if (API.filterJson(arg0)) {
							List<Bean> pageGoods = API.parseJson(arg0, Bean.class);
							// Each accepted page is added after the items from earlier pages
							// rather than replacing them.
							Goods.addAll(pageGoods);
						} else if (page_index > 1) {
							// A rejected pull-up is asked for again by the next pull.
							page_index--;
						}
						goodadapter.notifyDataSetChanged();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ll_list1.onRefreshComplete();
						dismissDialog();
						// A failed pull-up is asked for again by the next pull.
						if (page_index > 1) {
							page_index--;
						}
					}
				}));

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reload from page 1: old goods are cleared and the list redrawn first, so the reply
		// starts a fresh list.
		page_index = 1;
		Goods.clear();
		goodadapter.notifyDataSetChanged();
		getgoods();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request; for example, after pages 1 and 2 a pull-up asks for page 3,
		// and a failed reply returns page_index to 2.
		page_index++;
		getgoods();
	}

	/**
	 * Left-pane adapter over fenlei that styles the row at postion as selected.
	 */
	class Fenleiadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come straight from fenlei; getItem and getItemId return placeholders, so
			// callers index fenlei instead of asking the adapter.
			return fenlei.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_textviw,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean = fenlei.get(position);
			holder.tv_name.setText(bean.name);
			// Only the row at postion gets theme-coloured text on white, and every other row gets
			// dark grey on the lighter colour; both branches set both colours, so a recycled row
			// never keeps its old styling.
			if (postion == position) {
				holder.tv_name.setTextColor(ContextCompat.getColor(mActivity,
						R.color.themeColor));
				holder.tv_name.setBackgroundColor(ContextCompat.getColor(mActivity,
						R.color.white));
			} else {
				holder.tv_name.setTextColor(ContextCompat.getColor(mActivity,
						R.color.darkGrays));
				holder.tv_name.setBackgroundColor(ContextCompat.getColor(mActivity,
						R.color.color_lighter));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;

			public ViewHolder(View conView) {
				tv_name = (TextView) conView.findViewById(R.id.tv_name);
			}
		}
	}

	/**
	 * Right-pane adapter over Goods; each row shows image, title, counts and progress, and carries
	 * its own add-to-cart handler bound to that row's bean.
	 */
	class Goodadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Goods.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.fellei_item,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean bean = Goods.get(position);
			AtyUtils.loadImageByUrl(mActivity, "http://www.mall.example" + bean.img_url,
					holder.goods_img);
			holder.goods_text.setText(bean.title);
			holder.goods_need.setText(bean.total_times);
			holder.goods_low.setText(bean.remain_times + "折扣值到0.1折");
			// Progress is set only when both counts are present: max is total_times and progress
			// is total minus remaining, so a total of 100 with 40 remaining gives 60 of 100.
			if (!TextUtils.isEmpty(bean.total_times)
					&& !TextUtils.isEmpty(bean.remain_times)) {
				holder.pb_progressbar.setMax(Integer.parseInt(bean.total_times));
				int pro = Integer.parseInt(bean.total_times, 10)
						- Integer.parseInt(bean.remain_times, 10);
				holder.pb_progressbar.setProgress(pro);
			}
			holder.goods_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An mID of "-1" sends the tap to Login; any other value adds this row's bean
					// to the cart.
					if (YuangWangApp.mID.equals("-1")) {
						startActivity(new Intent(mActivity, Login.class));
					} else {
						comit(bean);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView goods_img;// 商品图标
			ImageView goods_add;// 添加购物车图标
			TextView goods_text;// 商品介绍
			ProgressBar pb_progressbar;// 进度条
			TextView goods_need;// 总需人次
			TextView goods_low;// 折扣值

			public ViewHolder(View conView) {
				goods_img = (ImageView) conView.findViewById(R.id.goods_img);
				goods_add = (ImageView) conView.findViewById(R.id.goods_add);
				goods_text = (TextView) conView.findViewById(R.id.goods_text);
				pb_progressbar = (ProgressBar) conView
						.findViewById(R.id.pb_progressbar);
				goods_need = (TextView) conView.findViewById(R.id.goods_need);
				goods_low = (TextView) conView.findViewById(R.id.goods_low);
			}
		}
	}

	/**
	 * Posts one unit of the bean's id as period_id for the current user to Index13_AddCart. A
	 * success sets the static FragmentFifth.isRefresh flag and shows a toast, a rejected reply
	 * only closes the progress dialog, and a network error shows a retry toast.
	 */
	private void comit(Bean bean) {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("period_id", bean.id);
		params.put("nums", "1");
		ZmNetUtils.request(new ZmStringRequest(API.Index13_AddCart, params,
				new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						if (API.filterJson(arg0)) {
							FragmentFifth.isRefresh = true;
							AtyUtils.showShort(mActivity, "添加成功", true);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				}));
	}
}
