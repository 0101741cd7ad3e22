/*
 * Shows a centred wish dialog that sends a text, a count and a config id to API.Tree03_AddWishes.
 * initDialog binds the views and presets the count field moneyss to "1". setinfo then fills the
 * display fields and records config_id, and it writes to views bound in initDialog, so initDialog
 * must run first. A tap on tv_xuyuan with empty text closes the dialog; otherwise comit sends the
 * request. A reply accepted by API.filterJson notifies onGoodsListener.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.RelativeLayout2_3;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class Showxuyuan2 extends BaseDialog implements View.OnClickListener {
    String result;

    public Showxuyuan2(Context context, String result) {
        super(context);
        this.result = result;
    }

    RelativeLayout2_3 tv_xuyuan;
    EditText ev_count;
    TextView tv_lowe;
    EditText moneyss;
    TextView moneys;
    TextView tv_zijin;
    TextView tv_jindu;

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.layout_xuyuan2, null);
        tv_xuyuan = (RelativeLayout2_3) view.findViewById(R.id.tv_xuyuan);
        ev_count = (EditText) view.findViewById(R.id.ev_count);
        tv_lowe = (TextView) view.findViewById(R.id.tv_lowe);
        moneyss = (EditText) view.findViewById(R.id.moneyss);
        moneyss.setHintTextColor(ContextCompat.getColor(context, R.color.yellow));
        // Because of this preset, nums is sent as "1" unless the user changes the count.
        moneyss.setText("1");
        moneys = (TextView) view.findViewById(R.id.moneys);
        tv_jindu = (TextView) view.findViewById(R.id.tv_jindu);
        tv_zijin = (TextView) view.findViewById(R.id.tv_zijin);
        tv_xuyuan.setOnClickListener(this);

        return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xuyuan:
                // An empty wish text closes the dialog without a request, whatever the count field
                // holds.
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

    /**
     * The parameter moneyss shadows the EditText field of the same name. Its value becomes the
     * hint of ev_count, and the count field keeps its own text.
     */
    public void setinfo(String flowe, String jindu, String zijin, String config_id, String money, String moneyss) {
        tv_lowe.setText(flowe);

        tv_zijin.setText(zijin);
        tv_jindu.setText(jindu);
        moneys.setText(money);
        // Clearing the text means a wish left from an earlier showing is not resent, and the hint
        // set next becomes visible.
        ev_count.setText("");
        ev_count.setHint(moneyss);
        this.config_id = config_id;
    }

    /**
     * Stays null until setinfo is called, and comit sends whatever value it holds.
     */
    String config_id;

    private void comit() {
        Map<String, String> params = API.getmap(YuangWangApp.mID);
        params.put("user_id", YuangWangApp.mID);
        params.put("config_id", config_id);
        // The count is sent exactly as typed, so the server receives any non-numeric or empty text
        // unchanged.
        params.put("nums", AtyUtils.getText(moneyss));
        params.put("contents", AtyUtils.getText(ev_count));
        ZmStringRequest request = new ZmStringRequest(API.Tree03_AddWishes, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Loger.i("TAG", json);
                // Only a reply accepted by filterJson notifies onGoodsListener. A rejected reply
                // shows the message parsed from the JSON instead.
                if (API.filterJson(json)) {
                    if (onGoodsListener != null) {
                        onGoodsListener.onGoodsScreeningPrice("", "");
                    }

                    AtyUtils.showShort(context, "许愿成功", true);
                } else {
                    AtyUtils.showShort(context, API.parsemesage(json), true);
                }
                // Placed after both branches, so the dialog closes on both success and failure. A
                // Volley error shows a toast and leaves it open.
                dismissDialog();

            }
        }, new com.android.volley.Response.ErrorListener() {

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

    private OnGoodsScreeningPriceListener onGoodsListener;

    public void setOnGoods(OnGoodsScreeningPriceListener onGoodsListener) {
        this.onGoodsListener = onGoodsListener;
    }
}
