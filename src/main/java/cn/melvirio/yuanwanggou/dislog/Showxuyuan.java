/*
 * Shows a centred dialog with one text field and sends its text as a wish to API.Vow04_MakeVow. A
 * tap on tv_xuyuan with an empty field just closes the dialog; otherwise comit builds the request
 * from the field and YuangWangApp.mID. Any server reply closes the dialog, and only a reply that
 * API.filterJson accepts notifies the registered OnGoodsScreeningPriceListener.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.RelativeLayout2_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class Showxuyuan extends BaseDialog implements View.OnClickListener {
    String result;

    public Showxuyuan(Context context, String result) {
        super(context);
        this.result = result;
    }

    RelativeLayout2_2 tv_xuyuan;
    EditText ev_count;

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.layout_xuyuan, null);
        tv_xuyuan = (RelativeLayout2_2) view.findViewById(R.id.tv_xuyuan);
        ev_count = (EditText) view.findViewById(R.id.ev_count);
        tv_xuyuan.setOnClickListener(this);

        return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xuyuan:
                // Empty input is treated as giving up: the dialog closes and no request is sent.
                if (TextUtils.isEmpty(AtyUtils.getText(ev_count))) {

                    dismissDialog();
                } else {
                    comit();

                }

                break;
            default:
                break;
        }
    }

    private void comit() {
        // The base map comes from API.getmap for the current user, and user_id and contents are
        // added to it. Text is read at submit time, so edits made up to the tap are included.
        Map<String, String> params = API.getmap(YuangWangApp.mID);
        params.put("user_id", YuangWangApp.mID);
        params.put("contents", AtyUtils.getText(ev_count));
        ZmStringRequest request = new ZmStringRequest(API.Vow04_MakeVow, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Loger.i("TAG", json);
                // The listener fires before the toast and the dismissal, and only when filterJson
                // accepts the reply.
                if (API.filterJson(json)) {
                    if (onGoodsScreeningPriceListener != null) {
                        onGoodsScreeningPriceListener.onGoodsScreeningPrice("", "");
                    }
                    AtyUtils.showShort(context, "许愿成功", true);

                    dismissDialog();

                } else {
                    // A reply that filterJson rejects shows the message parsed from the JSON and
                    // still closes the dialog, unlike a network error.
                    AtyUtils.showShort(context, API.parsemesage(json), true);
                    dismissDialog();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            // A Volley error shows a toast and leaves the dialog open, so the wish can be sent
            // again.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
            }
        });
        ZmNetUtils.request(request);
    }

    public interface OnGoodsScreeningPriceListener {
        void onGoodsScreeningPrice(String number, String money);
    }

    private OnGoodsScreeningPriceListener onGoodsScreeningPriceListener;

    public void setOnGoodsScreeningPriceListener(OnGoodsScreeningPriceListener onGoodsScreeningPriceListener) {
        this.onGoodsScreeningPriceListener = onGoodsScreeningPriceListener;
    }
}
