/*
 * Creates a new delivery address or edits an existing one. A serialized "Bean" extra switches on
 * edit mode: its values prefill the fields, the delete button appears, and its id becomes
 * address_id. The title-bar save action calls commitSave, which validates the inputs and posts
 * them with address_id and isDefault to the add-address endpoint. isDefault is shared state, set
 * by the prefill and the toggle click and read by commitSave. A successful save or delete sets
 * result code 0 and finishes.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.HandlerInt;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class AddAddressActivity extends BaseActivity2
{
    Bean bean;
    private EditText et_name, et_number, et_area, et_address, et_postCode;
    private RelativeLayout rl_change_toggle_button;
    private ImageView iv_toggle;
    /**
     * "1" marks the address as default (btn_pressed icon) and "2" as not default (btn_unpressed
     * icon). New addresses start as "1".
     */
    private String isDefault = "1";

    TextView tv_edit_address_delete;
    /**
     * Stays empty for a new address and holds bean.id in edit mode. It is sent as "address_id"
     * with every save.
     */
    String address_id = "";

    @Override
    public void onCreateThisActivity()
    {
        setContentView(R.layout.layout_add_address);
    }

    @Override
    public void initViews() {
        // Read in initViews so that it is already set when initData decides between add and edit
        // mode.
        bean = (Bean)getIntent().getSerializableExtra("Bean");
        AtyUtils.initTitleBar(mActivity, true, "添加地址", "保存", true, new TitleBarInterface() {
            @Override
            public void clickMenu() {
                commitSave();
            }
        });
        tv_edit_address_delete = (TextView) findViewById(R.id.tv_edit_address_delete);
        et_name = (EditText) findViewById(R.id.et_edit_address_name);
        et_number = (EditText) findViewById(R.id.et_edit_address_number);
        et_area = (EditText) findViewById(R.id.et_edit_address_area);
        et_address = (EditText) findViewById(R.id.et_edit_address_address);
        et_postCode = (EditText) findViewById(R.id.et_edit_address_code);
        rl_change_toggle_button = (RelativeLayout) findViewById(R.id.rl_change_toggle_button);
        iv_toggle = (ImageView) findViewById(R.id.iv_edit_address_toggle);
        rl_change_toggle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between "1" and "2" and swaps the icon to match. Any value other than "1"
                // becomes "1".
                if (TextUtils.equals("1", isDefault))
                {
                    isDefault = "2";
                    iv_toggle.setImageResource(R.drawable.btn_unpressed);
                } else {
                    isDefault = "1";
                    iv_toggle.setImageResource(R.drawable.btn_pressed);
                }
            }
        });
    }

    @Override
    public void initData() {

        if (bean != null) {
            tv_edit_address_delete.setVisibility(View.VISIBLE);
            address_id = bean.id;
            et_name.setText(bean.name);
            et_number.setText(bean.phone);
            et_area.setText(bean.area);
            et_address.setText(bean.details);
            et_postCode.setText(bean.post_code);
            // Any is_default other than "1", including null, is shown and saved as "2".
            if ("1".equals(bean.is_default)) {
                isDefault = "1";
                iv_toggle.setImageResource(R.drawable.btn_pressed);
            } else {
                isDefault = "2";
                iv_toggle.setImageResource(R.drawable.btn_unpressed);
            }

            tv_edit_address_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The delete request passes bean.id to API.getmap and sends both the user id
                    // and the address id.
                    Map<String, String> map = API.getmap(bean.id);
                    map.put("user_id", YuangWangApp.mID);
                    map.put("address_id", bean.id);
                    ZmNetUtils.request(new ZmStringRequest(API.Index20_DelAddress, map,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    // On success it posts a Message with what = HandlerInt.Address
                                    // to the application-wide handler before closing. If
                                    // filterJson rejects the response, nothing is shown and the
                                    // screen stays open.
                                    if (API.filterJson(response)) {
                                        setResult(0);
                                        Message obt = Message.obtain();
                                        obt.what = HandlerInt.Address;
                                        YuangWangApp.handler.sendMessage(obt);
                                        finish();
                                    }
                                }
                            }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError arg0)
                        {
                            dismissDialog();
                            AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
                        }
                    }));
                }
            });
        }
    }

    private void commitSave() {
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        String area = et_area.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String postCode = et_postCode.getText().toString().trim();
        // All five fields must be non-empty after trimming, otherwise a single toast asks the user
        // to fill in everything and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address) || TextUtils.isEmpty(postCode)) {
            AtyUtils.showShort(mActivity, "所有信息都是要填的哦", true);
            return;
        }

        // Only the length is checked: "1381234567" (10 characters) is rejected, while any
        // 11-character text passes, including text that is not all digits.
        if (number.length() != 11) {
            AtyUtils.showShort(mActivity, "手机号码格式不正确", true);
            return;
        }

        ShowDialog("");
        // This getmap call receives the user id, unlike the delete request, which passes the
        // address id.
        Map<String, String> map = API.getmap(YuangWangApp.mID);
        map.put ("user_id",YuangWangApp.mID);
        map.put ("address_id",address_id);
        map.put ("name",name);
        map.put("phone",number);
        map.put("area",area);
        map.put("address",address);
        map.put("post_code",postCode);
        map.put("is_default",isDefault);
        Loger.i("TAG",map.toString ());
        ZmNetUtils.request(new ZmStringRequest(API.Index18_AddAddress, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Loger.i("TAG","添加地址"+response);
                dismissDialog();
                // If filterJson rejects the response, the dialog closes but no message appears and
                // the form stays open for another try.
                if (API.filterJson(response)) {
                    AtyUtils.showShort(mActivity, "提交成功", true);
                    setResult(0);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
            }
        }));
    }
}
