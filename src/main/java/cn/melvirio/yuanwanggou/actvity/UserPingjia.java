/*
 * Lists the reviews the current user has written, ten per page, in a pull-to-refresh list that
 * works in both directions. getEvaluateList and the two pull handlers share page_index and
 * talkBeans. Pulling down resets to page 1 and empties the list before fetching, and pulling up
 * advances the page and appends what comes back. Every reply ends the refresh animation. A
 * successful reply appends its items and redraws, and a rejected one shows the server's message.
 * PinglunAdapter binds each review's avatar, name, time, period number, text and an optional
 * picture grid from talkBeans.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.MyadapterPic;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.NoScrollGridView;
import cn.melvirio.yuanwanggou.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPingjia extends BaseActivity2 implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    WRefreshListView ll_listviews;
    PinglunAdapter PinglunAdapter;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_listview);
    }

    /**
     * Accumulates every loaded page. Only onPullDownToRefresh clears it, so rows from successive
     * pages stay in the order they were loaded.
     */
    List<Bean> talkBeans = new ArrayList<Bean>();
    ;

    @Override
    public void initViews() {
        AtyUtils.initTitleBar(mActivity, true, "我的评价", "", false, null);
        ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
        ll_listviews.setMode(PullToRefreshBase.Mode.BOTH);
        ll_listviews.setOnRefreshListener(this);

    }

    @Override
    public void initData() {
        PinglunAdapter = new PinglunAdapter();
        ll_listviews.setAdapter(PinglunAdapter);
        getEvaluateList();
    }


    /**
     * Page number of the latest request, starting at 1. A pull-up raises it before fetching, and a
     * failed request lowers it back.
     */
    int page_index = 1;

    private void getEvaluateList() {
        ShowDialog("");
        Map<String, String> params = API.getmap(YuangWangApp.mID);
        params.put("user_id", YuangWangApp.mID);
        params.put("page_index", page_index + "");
        params.put("page_size", "10");
        ZmNetUtils.request(new ZmStringRequest(API.UC06_GetMyEvaluateList, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Loger.i("TAG", response);
                        // Called before the success check, so the refresh header or footer is
                        // released even when the server rejects the request.
                        ll_listviews.onRefreshComplete();
                        if (API.filterJson(response)) {
                            List<Bean> page = API.parseJson(response, Bean.class);
                            // Appended rather than replaced so that pulled-up pages build on
                            // earlier ones: two pages of 10 give 20 rows.
                            talkBeans.addAll(page);
                            PinglunAdapter.notifyDataSetChanged();
                        } else {
                            AtyUtils.showShort(mActivity, API.parsemesage(response), true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: after pages 1 and 2, page_index is 2. A pull-up sets it to 3; if that
                // request fails it drops back to 2, so the next pull-up asks for 3 again. Page 1
                // is never lowered.
                dismissDialog();
                ll_listviews.onRefreshComplete();
                // A failed pull-up is asked for again by the next pull.
                if (page_index > 1) {
                    page_index--;
                }
            }
        }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page_index = 1;
        // Clearing and notifying before the request empties the list on screen at once, so the
        // reloaded page 1 does not land after old rows.
        talkBeans.clear();
        PinglunAdapter.notifyDataSetChanged();
        getEvaluateList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page_index += 1;
        getEvaluateList();
    }

    public class PinglunAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return talkBeans.size();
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
                convertView = View.inflate(mActivity, R.layout.item_pinglun,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bean bean = talkBeans.get(position);
            // The avatar field holds a path, which is joined to a fixed host before the image is
            // loaded into the row.
            AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + bean.avatar,
                    holder.iv_talk_pg);
            holder.tv_talk_name.setText(bean.nick_name);
            holder.tv_time.setText(bean.add_time);
            // parent_id is shown as the goods period number.
            holder.tv_qishu.setText("商品期数：" + bean.parent_id);
            holder.tv_count.setText(bean.contents);
            if (bean.imgList.size() > 0) {
                // Each row that has pictures gets a new MyadapterPic over that review's own
                // imgList.
                holder.list_talk.setAdapter(new MyadapterPic(mActivity,
                        bean.imgList));
            } else {
                // recycled rows must not keep the previous item's pictures
                holder.list_talk.setAdapter(null);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView iv_talk_pg;// 头像
            public TextView tv_talk_name;// 名字
            public TextView tv_time;// 时间
            public TextView tv_qishu;// 期数
            public TextView tv_count;// 评论
            public NoScrollGridView list_talk;

            public ViewHolder(View convertView) {
                iv_talk_pg = (ImageView) convertView
                        .findViewById(R.id.iv_talk_pg);
                tv_talk_name = (TextView) convertView
                        .findViewById(R.id.tv_talk_name);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
                tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                list_talk = (NoScrollGridView) convertView.findViewById(R.id.gv_botem);
            }
        }
    }
}
