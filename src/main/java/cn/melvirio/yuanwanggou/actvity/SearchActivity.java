/*
 * Searches goods by keyword, keeps a search history, and pages the results. History lives in the
 * "history" preferences as one string of "#"-terminated entries. getHistoryData turns that string
 * into textList for the history list. The search button, the keyboard action and a tap on a
 * history row all clear the old results, reset page_index to 1 and call getSearch. Each response
 * appends up to ten results to serChildren_beans and rebuilds the list adapter, and pulling up
 * asks for the next page. Result rows can add an item to the cart, and a user whose id is "-1" is
 * sent to Login instead.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.adapter.SearchHistoryAdapter;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.fragment.FragmentFifth;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity2 implements OnClickListener
{
	/**
	 * Panel holding the history list. It is hidden once a search starts and shown again when the
	 * search field is tapped.
	 */
	private LinearLayout ll_searchhistory;
	/** 接收搜索 */
	private ImageView im_serch;
	/** 返回 */
	private ImageView im_back;
	/** 搜索内容 */
	private TextView et_search;
	/** 清除搜索历史 */
	private Button tv_clearsearchhistory;
	private ListView lv_msglist;// 数据
	private TextView mesage;
	private MysubAdapter mysubAdapter;

	private Context context;

	/**
	 * Preference key of the "#"-joined history string in the "history" file.
	 */
	private final String key = "search_history";
	/**
	 * History entries with consecutive repeats removed; it backs the history list.
	 */
	private List<String> textList = new ArrayList<String>();;

	/**
	 * Results gathered across all pages of the current keyword; every new keyword clears it.
	 */
	private List<Bean> serChildren_beans= new ArrayList<Bean>();
	

	private PullToRefreshListView ll_serch;
	String lastEntry = "";
	private SharedPreferences sp1;

	@Override
	public void initViews()
	{
		sp1 = getSharedPreferences("SpUtils_TaoHuo", MODE_PRIVATE);

		UserID = sp1.getString("Guid", "");
		ll_serch = (PullToRefreshListView) findViewById(R.id.ll_serch);
		context = getApplicationContext();
		et_search = (TextView) findViewById(R.id.et_search);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_serch = (ImageView) findViewById(R.id.im_serch);
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		tv_clearsearchhistory = (Button) findViewById(R.id.tv_clearsearchhistory);
		ll_searchhistory = (LinearLayout) findViewById(R.id.ll_searchhistory);
		// 搜索按钮布置
		findViewById(R.id.mesage).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Results are cleared before a new keyword so pages of different searches do not
				// mix, and the new search starts at page 1.
				serChildren_beans.clear();
				if (mysubAdapter != null)
				{
					mysubAdapter.notifyDataSetChanged();
				}
				page_index = 1;
				findString = et_search.getText().toString();
				if (!TextUtils.isEmpty(findString))
				{
					// The keyword is appended with a trailing "#", so history "a#" plus "b"
					// becomes "a#b#". Repeats are still stored and are only collapsed when read
					// back. This uses sp, which is assigned in initData.
					String historuString = sp.getString(key, "");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(key, historuString + findString + "#").commit();
					getSearch(findString);
					ll_searchhistory.setVisibility(View.GONE);
				} else
				{
					AtyUtils.showShort(mActivity, "请输入搜索内容", true);
				}
			}
		});

		im_back.setOnClickListener(this);
		im_serch.setOnClickListener(this);
		tv_clearsearchhistory.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// Runs the same steps as the search button for any editor action, because actionId is
			// not checked.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				serChildren_beans.clear();
				if (mysubAdapter != null)
				{
					mysubAdapter.notifyDataSetChanged();
				}
				page_index = 1;
				findString = et_search.getText().toString();
				if (!TextUtils.isEmpty(findString))
				{
					String historuString = sp.getString(key, "");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(key, historuString + findString + "#").commit();
					getSearch(findString);
					ll_searchhistory.setVisibility(View.GONE);
				} else
				{
					AtyUtils.showShort(mActivity, "请输入搜索内容", true);
				}
				// Returning false lets the TextView also apply its default handling of the action.
				return false;
			}
		});
		et_search.setOnClickListener(this);

		// textList starts empty, so getHistoryData fills it from stored history instead of
		// appending to older entries.
		if (textList != null)
		{
			textList.clear();
		}

	}

	/**
	 * Rebuilds textList from the stored history, binds it with a fresh SearchHistoryAdapter and
	 * attaches the row-click search. Nothing is bound when the stored string is empty.
	 */
	private void getHistoryData()
	{
		searchhistory = sp.getString(key, "");
		if (!TextUtils.isEmpty(searchhistory))
		{
			System.out.println("搜索历史" + searchhistory);
			// Empty pieces are skipped, and a repeat of the previous entry is dropped. For
			// example, "a#a#b#a#" gives a, b, a. lastEntry is a field, so it carries over between calls.
			String searchArr[] = searchhistory.split("#");
			for (int i = 0; i < searchArr.length; i++)
			{
				if (!TextUtils.isEmpty(searchArr[i]))
				{
					// 跳过与上一条相同的连续记录
					if (!lastEntry.equals(searchArr[i]))
					{
						textList.add(searchArr[i]);
					}

					lastEntry = searchArr[i];

				}
			}
			SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(
					SearchActivity.this, textList);

			lv_msglist.setAdapter(searchHistoryAdapter);

			lv_msglist.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Searching from history does not append the entry to history again. Like a
					// typed search, it starts at page 1 with the last results cleared.
					serChildren_beans.clear();
					if (mysubAdapter != null)
					{
						mysubAdapter.notifyDataSetChanged();
					}
					page_index = 1;
					et_search.setText(textList.get(position));
					getSearch(textList.get(position));
					ll_searchhistory.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * One-based page of the current keyword. Each new search resets it to 1, a pull-up raises it,
	 * and a failed request lowers it again.
	 */
	int page_index = 1;

	/**
	 * Posts page_index, a page size of 10 and the keyword. It stores the keyword in findString so
	 * that a later pull-up reuses it. Only a response passing filterJson adds rows; a failing one
	 * adds nothing and shows no message.
	 */
	public void getSearch(final String keyword)
	{
		
		findString = keyword;
		Map<String, String> params = API.getmap(page_index + "");
		params.put("page_index", page_index + "");
		params.put("page_size", "10");
		params.put("keywords", keyword);
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index06_SearchList, params,
				new Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{
						dismissDialog();
						// Ends the pull-up indicator whether or not the response passes
						// filterJson.
						ll_serch.onRefreshComplete();
						Loger.i("TAG", "最热折扣--" + response);
						if (API.filterJson(response))
						{
							List<Bean> results = API.parseJson(response,
									Bean.class);
							
							// Pages append, so page 2's rows follow page 1's in the same list.
							serChildren_beans.addAll(results);
							
								Sub_setadapter();
						}
					}
				}, new ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
				ll_serch.onRefreshComplete();
				// A failed pull-up is asked for again by the next pull.
				if (page_index > 1)
				{
					page_index--;
				}
			}
		}));

	}

	/**
	 * Builds a new MysubAdapter after each response and wires the cart button and the row clicks.
	 */
	public void Sub_setadapter()
	{
		mysubAdapter = new MysubAdapter();
		// The listener must be set before setAdapter, because each ViewHolder reads it once when
		// its row is inflated.
		mysubAdapter.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.goods_add)
				{
					// An id of "-1" is treated as not logged in.
					if (YuangWangApp.mID.equals("-1"))
					{
						startActivity(new Intent(mActivity, Login.class));
					} else
					{

						// The tag is the row position set in getView, and it indexes
						// serChildren_beans.
						int position = (Integer) v.getTag();
						addCar(position);
					}
				}
			}

		});
		ll_serch.setAdapter(mysubAdapter);
		mysubAdapter.notifyDataSetChanged();
		ll_serch.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list position is treated as one ahead of the result index, so the first
				// result at position 1 maps to index 0.
				startActivity(new Intent(context, PrizeActvity.class).putExtra("type", 1).putExtra(
							"Bean", serChildren_beans.get(position - 1)));
			}
		});
	}

	/**
	 * History preferences; every handler that reads or writes history depends on initData having
	 * assigned this.
	 */
	private SharedPreferences sp;

	private String searchhistory = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 112 closes this screen too, whatever the resultCode.
		if (requestCode == 112)
		{
			finish();
		}
	}

	@Override
	public void initData()
	{
		sp = getSharedPreferences("history", MODE_PRIVATE);
		// With no stored history, the field's current text plus "#" is written instead. An empty
		// field stores "#", which yields no non-empty entries when read back.
		if (sp.getString(key, "") != "")
		{
			getHistoryData();
		} else
		{

			findString = et_search.getText() + "";
			String historuString = sp.getString(key, "");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, historuString + findString + "#").commit();
		}
		
		// Only pull-up is enabled, so the pull-down handler is never needed.
		ll_serch.setMode(Mode.PULL_UP_TO_REFRESH);
		ll_serch.setOnRefreshListener(new OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				return;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// Asks for the next page of findString; the error handler undoes this increment.
				page_index += 1;
				getSearch(findString);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Clearing writes an empty history string, empties textList and detaches the history
		// adapter.
		if (v == tv_clearsearchhistory)
		{
			AtyUtils.showShort(mActivity, "清空历史记录完成", true);
			sp.edit().putString(key, "").commit();
			if (textList != null)
			{
				textList.clear();
			}
			lv_msglist.setAdapter(null);
		} else if (v == et_search)
		{
			ll_searchhistory.setVisibility(View.VISIBLE);
		} else if (v == im_back)
		{
			finish();
		}
	}

	@Override
	public void onCreateThisActivity()
	{
		setContentView(R.layout.layout_search);

	}

	/**
	 * Keyword of the current search, reused for every following page.
	 */
	private String findString = null;
	private String UserID;

	/**
	 * Shows each textList entry as a centred plain TextView and reuses convertView as it is.
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return textList.size();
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
				convertView = new TextView(context);
				v = convertView;
			} else
			{

				v = convertView;
			}
			((TextView) v).setText(textList.get(position));

			((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL);
			return v;
		}

	}

	/**
	 * Adds one unit of the result's period id to the cart. On success it sets
	 * FragmentFifth.isRefresh and toasts. A failing response is silent, and a network error shows
	 * a retry message.
	 */
	public void addCar(int position)
	{
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("period_id", serChildren_beans.get(position).id);
		params.put("nums", "1");
		ZmNetUtils.request(new ZmStringRequest(API.Index13_AddCart, params, new Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				dismissDialog();
				if (API.filterJson(response))
				{
					FragmentFifth.isRefresh = true;
					AtyUtils.showShort(mActivity, "添加成功", true);
				}
			}
		}, new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}


	/**
	 * Result rows over serChildren_beans; getItem and getItemId both return the position itself.
	 */
	public class MysubAdapter extends BaseAdapter
	{
		private OnClickListener onClickListener;

		public MysubAdapter()
		{

		}

		@Override
		public int getCount()
		{
			return serChildren_beans.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (null == convertView)
			{
				convertView = View.inflate(context, R.layout.fellei_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean2 = serChildren_beans.get(position);
			AtyUtils.loadImageByUrl(context, "http://www.mall.example" + bean2.img_url, holder.goods_img);
			// The position is stored on the cart button so that the click listener knows which
			// result to add.
			holder.goods_add.setTag(position);
			holder.goods_text.setText(bean2.title);
			holder.goods_need.setText(bean2.total_times);
			holder.goods_low.setText(bean2.remain_times + "折扣值到0.1折");

			// The bar's maximum is total_times and its progress is total minus remaining, so 100
			// total with 30 remaining gives 70. Both strings must parse as base-10 integers.
			if (!TextUtils.isEmpty(bean2.total_times)
					&& !TextUtils.isEmpty(bean2.remain_times))
			{
				holder.pb_progressbar.setMax(Integer.parseInt(bean2.total_times));
				int progress = Integer.parseInt(bean2.total_times, 10)
						- Integer.parseInt(bean2.remain_times, 10);
				holder.pb_progressbar.setProgress(progress);
			}
			return convertView;
		}

		public class ViewHolder
		{
			public ImageView goods_img;// 商品图标
			public TextView goods_text;// 商品名
			public TextView goods_need;// 总需
			public TextView goods_low;// 商品折扣值
			public ProgressBar pb_progressbar;// 进度条
			public ImageView goods_add;// 加购物车

			public ViewHolder(View conView)
			{
				goods_add = (ImageView) conView.findViewById(R.id.goods_add);
				goods_img = (ImageView) conView.findViewById(R.id.goods_img);
				goods_low = (TextView) conView.findViewById(R.id.goods_low);
				goods_need = (TextView) conView.findViewById(R.id.goods_need);
				goods_text = (TextView) conView.findViewById(R.id.goods_text);
				pb_progressbar = (ProgressBar) conView.findViewById(R.id.pb_progressbar);
				// The listener is read here, at holder creation, so a later setOnClickListener
				// does not reach rows that already exist.
				goods_add.setOnClickListener(onClickListener);
			}
		}

		public void setOnClickListener(OnClickListener onClickListener)
		{
			this.onClickListener = onClickListener;
		}

	}
}
