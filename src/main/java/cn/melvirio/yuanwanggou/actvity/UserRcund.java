/*
 * Shows the points mall: a two-way pull-to-refresh grid of redeemable goods, twelve per page, with
 * the user's current points total and links to the points history, the exchange records and each
 * item's detail screen. getShop and the pull handlers share page_index and ShopBeans: pulling down
 * resets and clears, pulling up advances and appends, and a failed request rolls the page back.
 * The points total comes from getUserInfo, which runs on every onResume, so it is fetched again
 * each time the screen comes back to the front. When the activity is started with the isLuck
 * extra, binding the first grid cell also shows a guide overlay that highlights that item's image.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.bean.goodsList;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.HighlightOptionsImpl;
import cn.melvirio.yuanwanggou.weidgt.WRefreshGridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRcund extends BaseActivity2 implements
        PullToRefreshBase.OnRefreshListener2<GridView> {
    WRefreshGridView gv_botem;
    JifenGoodsAdapter jifenGoodsAdapter;
    TextView jifenmingzi;
    TextView tv_integral;
    String integral = "";

    @Override
    public void onCreateThisActivity() {
        // Read before the layout is set. It stays true only until getView has shown the guide
        // overlay once.
        isLuck = getIntent().getBooleanExtra("isLuck", false);
        setContentView(R.layout.layout_recound);
    }

    List<goodsList> ShopBeans = new ArrayList<goodsList>();
    int page_index = 1;

    @Override
    public void initViews() {
        // The title bar's menu text opens the exchange records screen.
        AtyUtils.initTitleBar(mActivity, true, "积分商城", "兑换记录", true,
                new TitleBarInterface() {
                    @Override
                    public void clickMenu() {
                        startActivity(new Intent(mActivity,
                                Jifenhuanhuanjilu.class));
                    }
                });
        // The integral extra is stored in the field, but the total on screen is set only by
        // getUserInfo.
        integral = getIntent().getStringExtra("integral");
        gv_botem = (WRefreshGridView) findViewById(R.id.gv_botem);
        jifenmingzi = (TextView) findViewById(R.id.jifenmingzi);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        // The first page is requested here, while the adapter is attached later in initData. The
        // callback uses jifenGoodsAdapter, so initData must run before the reply arrives.
        getShop();
        gv_botem.setMode(PullToRefreshBase.Mode.BOTH);
        gv_botem.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the total every time the activity resumes, including the first start.
        getUserInfo();
    }

    private void getUserInfo() {
        Map<String, String> params = API.getmap(YuangWangApp.mID);
        params.put("user_id", YuangWangApp.mID);
        ZmNetUtils.request(new ZmStringRequest(API.Common04_GetUserInfo, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Loger.i("TAG", "个人信息：" + response);
                        if (API.filterJson(response)) {
                            List<Bean> users = API.parseJson(response, Bean.class);
                            // Only the first returned user record is read.
                            String integral = users.get(0).integral;
                            String integral2 = users.get(0).integral2;
                            // The total shown is the sum of the two point fields: integral "120"
                            // and integral2 "30" show "150". If either value is not a whole
                            // number, parseInt throws, the exception is logged and the previous
                            // text stays on screen.
                            try {
                                tv_integral
                                        .setText(String.valueOf(Integer
                                                .parseInt(integral)
                                                + Integer.parseInt(integral2)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        }));
    }

    @Override
    public void initData() {
        jifenGoodsAdapter = new JifenGoodsAdapter();
        gv_botem.setAdapter(jifenGoodsAdapter);
        // Tapping the points label opens the points history list.
        jifenmingzi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity, UserJifenMingxi.class));
            }
        });

        gv_botem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped position, used directly as an index into ShopBeans. The
                // chosen goodsList is passed to the detail screen as the "bean" extra.
                startActivity(new Intent(mActivity, JifenGoodsNew.class)
                        .putExtra("bean", ShopBeans.get(arg2)));
            }
        });
    }

    private void getShop() {
        ShowDialog("");
        Map<String, String> params = API.getmap(YuangWangApp.mID);
        params.put("user_id", YuangWangApp.mID);
        params.put("page_index", page_index + "");
        params.put("page_size", "12");
        ZmNetUtils.request(new ZmStringRequest(API.Point01_GetPointGoodsList,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh is completed before the reply is checked, so the pull indicator is
                // released on success and on rejection alike.
                gv_botem.onRefreshComplete();
                Loger.i("TAG", "积分商品" + response);
                dismissDialog();
                if (API.filterJson(response)) {
                    try {
                        // The goods sit one level down: data is an array whose first object
                        // carries the goodsList array, which fastjson then maps onto goodsList
                        // beans.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray data = jsonObject.getJSONArray("data");
                        JSONObject jsonObject2 = data.getJSONObject(0);
                        JSONArray goodsList = jsonObject2
                                .getJSONArray("goodsList");
                        List<goodsList> goods = JSON.parseArray(
                                goodsList.toString(),
                                cn.melvirio.yuanwanggou.bean.goodsList.class);
                        // Appended so that pulled-up pages extend the grid. A reply that fails to
                        // parse as expected is logged and adds nothing.
                        ShopBeans.addAll(goods);
                        jifenGoodsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AtyUtils.showShort(mActivity, API.parsemesage(response), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                gv_botem.onRefreshComplete();
                // A failed pull-up drops page_index back, for example from 3 to 2, so the next
                // pull-up asks for page 3 again. Page 1 never goes lower.
                if (page_index > 1) {
                    page_index--;
                }
            }
        }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        page_index = 1;
        // The grid is emptied on screen before page 1 is fetched again, so the reload does not
        // append to the old items.
        ShopBeans.clear();
        jifenGoodsAdapter.notifyDataSetChanged();
        getShop();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        page_index += 1;
        getShop();
    }

    /**
     * Set only from the launching intent, and cleared once the guide has been shown.
     */
    private boolean isLuck;

    public class JifenGoodsAdapter extends BaseAdapter {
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity,
                        R.layout.item_jifengoods, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            cn.melvirio.yuanwanggou.bean.goodsList bean = ShopBeans.get(position);

            // img_url is a path, which is joined to a fixed host before the image is loaded.
            AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + bean.img_url,
                    holder.iv_pic);
            holder.tv_title.setText(bean.title);
            holder.price.setText(bean.price);
            // The guide is tied to the first cell so it can highlight a real item image. Clearing
            // isLuck afterwards keeps later rebinds of position 0 from showing it again.
            if (isLuck && position == 0) {
                NewbieGuide
                        .with(mActivity)
                        .setLabel("积分商城引导")
                        .setShowCounts(1)
                        // 设置引导层显示次数
                        .addGuidePage(
                                GuidePage
                                        .newInstance()
                                        .setEverywhereCancelable(false)
                                        .setBackgroundColor(0xb2000000)
                                        .setLayoutRes(
                                                R.layout.guide_user_rcund,
                                                R.id.iv_iknow)
                                        .addHighLightWithOptions(
                                                holder.iv_pic,
                                                HighLight.Shape.OVAL,
                                                5,
                                                -50,
                                                new HighlightOptionsImpl(1)
                                                        .getOptions()))
                        .show();
                isLuck = false;
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_pic;
            TextView tv_title;
            TextView price;

            public ViewHolder(View convertView) {
                iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                price = (TextView) convertView.findViewById(R.id.price);
            }
        }
    }

}
