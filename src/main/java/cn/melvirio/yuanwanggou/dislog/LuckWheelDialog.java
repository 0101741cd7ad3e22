/*
 * Shows a prize wheel in a non-cancelable dialog. Building the dialog requests the award list;
 * with exactly ten awards it downloads their pictures one after another on worker threads, then
 * loads the wheel on the UI thread and sets isInited. A tap on the centre image, once isInited is
 * true, disables it and asks the server for a draw; the returned slot index stops the spinning
 * wheel after three seconds, and onStop shows that award's title in a result dialog and closes
 * this one. The urls, items, bitmaps and dataList fields share positions: index i in each refers
 * to the same prize.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.AwardList;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.oom.luckpan.LuckBean;
import tech.oom.luckpan.LuckItemInfo;
import tech.oom.luckpan.NewLuckView;

public class LuckWheelDialog extends BaseDialog implements View.OnClickListener {

    private ImageView iv_close, iv_redpackage_rules;
    private NewLuckView luckView;
    private ImageView luck_center;

    public LuckWheelDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_luck_wheel, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_redpackage_rules = (ImageView) view.findViewById(R.id.iv_redpackage_rules);
        luckView = (NewLuckView) view.findViewById(R.id.luck_view);
        luck_center = (ImageView) view.findViewById(R.id.luck_center);
        iv_close.setOnClickListener(this);
        iv_redpackage_rules.setOnClickListener(this);
        luck_center.setOnClickListener(this);

        initLuckView();
        // 初始化
        dialog = initWrapDialog(view, context, Gravity.CENTER,
                android.R.style.Animation_Toast);
        // Back presses and outside taps cannot close it; only the close button or a finished draw
        // dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.iv_redpackage_rules:
                new LuckWheelRuleDialog(context).showDialog();
                break;
            case R.id.luck_center:
                // Before every picture has loaded the tap does nothing, so the wheel is never spun
                // without its data.
                if (isInited) {
                    // Blocks repeat draws while the request is out; each failure path below turns
                    // it back on, and a success leaves it off until onStop.
                    luck_center.setEnabled(false);
                    Map<String, String> map = API.getmap("award_choujiang");
                    map.put("userid", YuangWangApp.mID);
                    ZmStringRequest zmStringRequest = new ZmStringRequest(API.award_choujiang, map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Loger.i("TAG", "抽奖" + response);
                            if (API.filterJson(response)){
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // Slot "i" stops the wheel and later indexes dataList, so it
                                    // must fall in 0–9 and follow the award_list order; for
                                    // example i = 3 makes onStop report dataList.get(3).title.
                                    final int index = object.getIntValue("i");
                                    luckView.setEnable(false);
                                    luckView.startRolling();
                                    // The wheel spins for 3000 ms before being told where to stop.
                                    luckView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            luckView.setStop(index);
                                        }
                                    }, 3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A reply without "data" or with bad JSON ends here, and the
                                    // button is freed so the user can try again.
                                    luck_center.setEnabled(true);
                                }
                            } else luck_center.setEnabled(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Loger.i("TAG", "抽奖" + error.toString());
                            AtyUtils.showShort(context, "服务器异常，请稍后再试！", true);
                            // Network or server errors also free the button.
                            luck_center.setEnabled(true);
                        }
                    });
                    ZmNetUtils.request(zmStringRequest);
                }
                break;
            default:
                break;
        }
    }

    private String[] urls;
    private List<AwardList> dataList;
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<LuckItemInfo> items;

    private void initLuckView() {
        luckView.setIndicatorResourceId(R.drawable.node);
        luckView.setLuckViewListener(new NewLuckView.LuckViewListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop(final int index) {
                Loger.i("TAG", "抽奖" + index);
                // Waits one second after the wheel halts, then re-enables input, shows the prize
                // title for the stopped index and dismisses this dialog.
                luckView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        luck_center.setEnabled(true);
                        luckView.setEnable(true);
                        new LuckWheelResultDialog(context).showLuckWheelResultDialog(dataList.get(index).title);
                        dismissDialog();
                    }
                }, 1000);
            }
        });
        ZmStringRequest zmStringRequest = new ZmStringRequest(API.award_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Loger.i("TAG", "大转盘奖品" + response);
                if (API.filterJson(response)) {
                    dataList = API.parseJson(response, AwardList.class);
                    // Any other count, or a failed parse, leaves isInited false, so the centre tap
                    // never starts a draw.
                    if (dataList != null && dataList.size() == 10) {
                        urls = new String[dataList.size()];
                        for (int i = 0; i < dataList.size(); i++) {
                            // Each pic path is appended to a fixed host.
                            urls[i] = "http://www.server.example" + dataList.get(i).pic;
                        }
                        items = new ArrayList<>();
                        for (int i = 0; i < urls.length; i++) {
                            LuckItemInfo itemInfo = new LuckItemInfo();
                            // Names are left blank; the wheel shows only the pictures.
                            itemInfo.prize_name = "";
                            items.add(itemInfo);
                        }
                        bitmaps = new ArrayList<>();
                        // Starts the chain at index 0; each download starts the next one.
                        url2bitmap(urls[0], 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Loger.i("TAG", "大转盘奖品" + error.toString());
            }
        });
        ZmNetUtils.request(zmStringRequest);
    }

    /**
     * Set on the UI thread after the last picture, and read in onClick.
     */
    private boolean isInited;

    /**
     * Downloads one picture on a new thread, appends the result to bitmaps, then either starts the
     * next index or, at the last index, hands items and bitmaps to the wheel. Because each thread
     * starts only after the previous one has added its bitmap, bitmaps keeps the order of urls;
     * with ten urls this runs ten threads in turn.
     */
    public void url2bitmap(final String url, final int index) {
        new Thread(new Runnable() {
            public void run() {
                URL iconUrl = null;
                HttpURLConnection http = null;
                Bitmap bitmap = null;// 声明bitmap对象
                try {
                    iconUrl = new URL(url);
                    URLConnection conn = iconUrl.openConnection();// 建立连接
                    http = (HttpURLConnection) conn;
                    int length = http.getContentLength();// 获得长度
                    conn.connect();
                    // 获得图像
                    InputStream is = conn.getInputStream();
                    // A reply without a length (chunked) gives -1; the default buffer size is
                    // used then.
                    BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Returns null if the data cannot be decoded; that null is still added below.
                    bitmap = BitmapFactory.decodeStream(bis, null, null);
                    bis.close();
                    is.close();// 关闭流
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                    // images are loaded one after another; the last one hands all of them to the wheel
                    bitmaps.add(bitmap);
                    // A failed or undecodable download still adds null, so positions stay aligned
                    // and the chain goes on; at the end, context must be an Activity for the cast.
                    if (index == urls.length - 1) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LuckBean bean = new LuckBean();
                                bean.details = items;
                                luckView.loadData(bean, bitmaps);
                                // From here taps on the centre image start draws.
                                isInited = true;
                            }
                        });
                    } else {
                        url2bitmap(urls[index + 1], index + 1);
                    }
                }

            }
        }).start();
    }
}
