/*
 * Loads the contact details for the about page from the server once, when the screen opens, and
 * writes them into text views. initViews must run before initData because the response callback
 * writes into the views found there. A progress dialog is shown before the request, and both the
 * success and the error callbacks close it.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutTs extends BaseActivity2 {
    TextView phone;
    TextView wangzhi;
    TextView WX;
    TextView tv_abputus;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_aboutus);
    }

    @Override
    public void initViews() {
        AtyUtils.initTitleBar(mActivity, true, "关于我们", "", false,null);
        phone = (TextView) findViewById(R.id.phone);
        wangzhi = (TextView) findViewById(R.id.wangzhi);
        WX = (TextView) findViewById(R.id.WX);
        tv_abputus = (TextView) findViewById(R.id.tv_abputus);
    }

    @Override
    public void initData() {
        ShowDialog("");
        Map<String, String> map = API.getmap("Common10_GetAboutUs");
        ZmNetUtils.request(new ZmStringRequest(API.Common10_GetAboutUs, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                Loger.i("TAG",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "code" of "200" fills the fields, and any other code leaves them
                    // blank with no message. The details come from the first element of the "data"
                    // array, and the "email" value goes into the wangzhi view. A missing key
                    // throws JSONException, which is only printed, so fields set before that key
                    // keep their values.
                    if(jsonObject.getString ("code").equals("200")){
                        JSONObject aboutUs = jsonObject.getJSONArray ("data").getJSONObject (0);
                        phone.setText (aboutUs.getString ("tel"));
                        wangzhi.setText (aboutUs.getString ("email"));
                        WX.setText (aboutUs.getString ("wx"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                // Network failures show a short toast asking the user to try again later.
                AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
            }
        }));
    }
}
