/*
 * Adds or updates the Alipay account used by the user. The optional "account" extra chooses the
 * mode: without it the add endpoint is called with the user id, and with it the fields are
 * prefilled and the update endpoint is called with the account's id. Both modes send the entered
 * name and account number. On success the entered values go back to the caller in the result
 * intent with RESULT_OK.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.AliAccount;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class BindAliPayActivity extends BaseActivity2{
    private EditText et_name, et_account;
    private Button tv_bind_ali;
    private AliAccount mAliAccount = null;

    @Override
    public void onCreateThisActivity() {
        // Read before setContentView so that mAliAccount is already set when initData prefills the
        // fields.
        mAliAccount = (AliAccount) getIntent().getSerializableExtra("account");
        setContentView(R.layout.activity_bind_ali_pay);
    }

    @Override
    public void initViews() {
        AtyUtils.initTitleBar(mActivity, true, "绑定支付宝", "", false, null);
        et_name = (EditText) findViewById(R.id.et_name);
        et_account = (EditText) findViewById(R.id.et_account);

        tv_bind_ali = (Button)findViewById(R.id.tv_bind_ali);
        tv_bind_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAliPay();
            }
        });
    }

    @Override
    public void initData() {
        if (null != mAliAccount)  {
            et_name.setText(mAliAccount.family_name);
            et_account.setText(mAliAccount.account_no)   ;
        }
    }


    private void bindAliPay() {
        // The name is checked before the account, so only the first empty field is reported, and
        // no request is sent until both have text.
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入名字", false);
        } else if (AtyUtils.isTextEmpty(et_account)) {
            AtyUtils.showShort(mActivity, "请输入账号", false);
        } else {
            // Declared final so the success callback can return these exact values to the caller.
            final String name = AtyUtils.getText(et_name);
            final String account = AtyUtils.getText(et_account);
            ShowDialog("正在绑定支付宝...");
            String url;
            Map<String, String> params;
            // A null mAliAccount means no existing binding, so the add endpoint keyed by user id
            // is used. Otherwise the update endpoint, keyed by the account's id, is used.
            if (null == mAliAccount)
            {
                url = API.hb_alipay_account_add;
                params = API.getmap("hb_alipay_account_add");
                params.put("userid", YuangWangApp.mID);
            } else {
                url = API.hb_alipay_account_update;
                params = API.getmap("hb_alipay_account_update");
                params.put("id", mAliAccount.id);
            }
            params.put("family_name", name);
            params.put("account_no", account);

            ZmNetUtils.request(new ZmStringRequest(url, params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            // The dialog closes on every outcome. A rejected response shows the
                            // server's message via parsemesage and keeps the screen open.
                            if (API.filterJson(response)) {
                                AtyUtils.showShort(mActivity, "绑定支付宝成功", true);
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("account", account);
                                // The caller receives the entered values as "name" and "account"
                                // extras.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                AtyUtils.showShort(mActivity, API.parsemesage(response), true);
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError arg0)
                {
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "绑定支付宝失败，请稍后再试！", true);
                }
            }));
        }
    }
}
