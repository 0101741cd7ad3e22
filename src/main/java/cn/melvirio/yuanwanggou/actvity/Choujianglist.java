/*
 * Shows the current user's draw records in a list. initData attaches a DrawRecordAdapter and then
 * requests the records. On success the parsed list replaces ShopBeans and the adapter is notified.
 * The adapter reads ShopBeans on every call, so the replacement is enough for it to see the new
 * rows. On a network error only the dialog closes, and the list keeps its earlier contents.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Choujianglist extends BaseActivity2 {
    ListView ll_list;
    /**
     * Starts empty so getCount returns 0 before the first response arrives. Each successful load
     * replaces this list rather than appending to it.
     */
    List<Bean> ShopBeans = new ArrayList<>();
    DrawRecordAdapter drawRecordAdapter;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_choujiangjulu);
    }

    @Override
    public void initViews() {
        AtyUtils.initTitleBar(mActivity, true, "抽奖记录", "抽奖记录", false, new TitleBarInterface() {
            @Override
            public void clickMenu() {
                startActivity(new Intent(mActivity,Choujianglist.class));
            }
        });
        ll_list = (ListView) findViewById(R.id.ll_lists);
    }

    @Override
    public void initData() {
        drawRecordAdapter = new DrawRecordAdapter();
        ll_list.setAdapter(drawRecordAdapter);
        getShop();
    }

    private void getShop() {
        ShowDialog("");
        Map<String, String> map = API.getmap(YuangWangApp.mID);
        map.put("user_id",YuangWangApp.mID);
        // Asks for page 1 with a page size of 10000000, so all records arrive in a single
        // response.
        map.put("page_index", "1");
        map.put ("page_size","10000000");
        ZmNetUtils.request(new ZmStringRequest(API.UC07_GetMyDrawRecord, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Loger.i("TAG",response);
                dismissDialog();
                if (API.filterJson(response)) {
                    // Reassigning the field is enough for the adapter, because it keeps no copy of
                    // the list.
                    ShopBeans = API.parseJson(response, Bean.class);
                    drawRecordAdapter.notifyDataSetChanged();
                } else {
                    // A rejected response shows the server's message and leaves the current rows
                    // in place.
                    AtyUtils.showShort(mActivity, API.parsemesage(response), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
            }
        }));
    }

    public class DrawRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ShopBeans.size();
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
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups happen only once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_historgoods, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean bean = ShopBeans.get(position);
            // img_url is appended directly to a fixed server address, so it has to be a path on
            // that host.
            AtyUtils.loadImageByUrl(mActivity,"http://www.shop-server.example"+bean.img_url,holder.iv_pic);
            holder.tv_tiltle.setText(bean.goods_title);
            // INVISIBLE hides the points text but keeps its space in the row layout, unlike GONE.
            holder.tv_jifen.setVisibility (View.INVISIBLE);
            holder.tv_time.setText(bean.add_time);
            return convertView;
        }

        /**
         * Caches the four row views that getView fills for each record.
         */
        class ViewHolder {
            ImageView iv_pic;
            TextView tv_tiltle;
            TextView tv_jifen;
            TextView tv_time;

            public ViewHolder(View convertView) {
                iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                tv_tiltle = (TextView) convertView.findViewById(R.id.tv_tiltle);
                tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            }
        }
    }
}
