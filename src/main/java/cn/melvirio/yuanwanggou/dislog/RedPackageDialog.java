/*
 * Shows a red-packet promotion in a centered dialog whose picture is fetched while the dialog is
 * built. initDialog binds the close and go buttons, then getRedPackagePic asks the server for the
 * picture path. The first entry's tan_chuang value, prefixed with the site address, is loaded into
 * iv_pic. Either button dismisses the dialog, and the go button first opens
 * RedPackageGoodsActivity.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsActivity;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RedPackageDialog extends BaseDialog implements View.OnClickListener {

    private ImageView iv_pic, iv_close;
    private TextView tv_go_redpackage;

    public RedPackageDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_red_package, null);
        iv_pic = view.findViewById(R.id.iv_pic);
        iv_close = view.findViewById(R.id.iv_close);
        tv_go_redpackage = view.findViewById(R.id.tv_go_redpackage);
        iv_close.setOnClickListener(this);
        tv_go_redpackage.setOnClickListener(this);
        // The fetch runs asynchronously, so until it returns iv_pic shows whatever the layout
        // gives it.
        getRedPackagePic();
        return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }

    private void getRedPackagePic() {
        ZmNetUtils.request(new ZmStringRequest(API.hb_pic, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Loger.i("TAG", "红包活动图片" + json);
                // Only responses that pass API.filterJson are parsed at all.
                if (API.filterJson(json)) {
                    try {
                        // An empty list or a parse failure throws inside the try. The exception is
                        // caught and printed, and the picture is left unloaded.
                        List<Bean> mList = API.parseJson(json, Bean.class);
                        AtyUtils.loadImageByUrl(context, "http://www.shop.example" + mList.get(0).tan_chuang, iv_pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; the dialog's buttons still work without the
                // picture.
                Loger.i("TAG", "红包活动图片" + error.toString());
            }
        }));

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_go_redpackage) {//前往领取
            context.startActivity(new Intent(context, RedPackageGoodsActivity.class));
        }
        dismissDialog();//消失
    }
}
