/*
 * Shows the wheel's rules in a centered dialog holding a WebView. While it builds the view,
 * initDialog also starts a network request for the rules text. When a response passes
 * API.filterJson, the intro field of its data object is loaded into the WebView as HTML, placed
 * after YuangWangApp.add. The dialog is returned before the response arrives, so the page fills in
 * later; a failed request is only logged and leaves the WebView blank.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 大转盘规则
 */
public class LuckWheelRuleDialog extends BaseDialog {

    private ImageView iv_close;
    private WebView mWebView;

    public LuckWheelRuleDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_luck_wheel_rule, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        mWebView = view.findViewById(R.id.wv_rules);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        ZmNetUtils.request(new ZmStringRequest(API.award_sm, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Loger.i("TAG", "大转盘活动说明" + arg0);
                if (API.filterJson(arg0)) {
                    // Starts empty so that the WebView still loads, showing only the prefix, when
                    // the data object or the intro field can't be read.
                    String Contents = "";
                    try {
                        JSONObject js = JSON.parseObject(arg0).getJSONObject("data");

                        Contents = js.getString("intro");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loads the HTML inline with a base URL, so relative links and images in the
                    // rules resolve against that site.
                    mWebView.loadDataWithBaseURL("http://www.shop.example", YuangWangApp.add + Contents, "text/html", "UTF-8", null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Loger.i("TAG", "大转盘活动说明" + arg0.toString());
            }
        }));

        // Returned at once; the request above completes asynchronously and writes into mWebView
        // later.
        return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }
}
