/*
 * A centered quantity picker. The minus and plus buttons step an int count and write it to the
 * EditText, and a TextWatcher pulls typed text back into count. OK hands the EditText's text to
 * the registered OnGoodsScreeningPriceListener and then dismisses, while cancel only dismisses.
 * count and the field are kept in step through these two paths.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

public class Numbers extends BaseDialog implements View.OnClickListener {
    TextView tv_reduce;
    TextView tv_growth;
    TextView tv_cansle, tv_ok;
    EditText tv_count;
    String result;
    String config_id;
    /**
     * Starts at 1, which is also the floor that the minus button respects.
     */
    int count = 1;

    public Numbers(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.layout_xuyuan3, null);
        tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
        tv_growth = (TextView) view.findViewById(R.id.tv_growth);
        tv_cansle = (TextView) view.findViewById(R.id.tv_cansle);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_count = (EditText) view.findViewById(R.id.tv_count);
        tv_reduce.setOnClickListener(this);
        tv_cansle.setOnClickListener(this);
        tv_growth.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // An emptied field leaves count at its last value instead of resetting it.
                if (!TextUtils.isEmpty(arg0.toString())) {
                    // Text with a leading zero, such as "0" or "07", sets count to 1 instead of
                    // being parsed, and the field text itself is left unchanged.
                    if (arg0.toString().startsWith("0")) {
                        count = 1;
                    } else {
                        // Otherwise count takes the typed number, so "12" gives 12.
                        count = Integer.parseInt(arg0.toString());
                    }
                }
            }
        });
        return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (onGoodsListener != null) {
                    // Passes an empty first argument and, as the second, the field's current text
                    // rather than count. A value the watcher mapped to 1, like "07", is therefore
                    // sent exactly as typed.
                    onGoodsListener.onGoodsScreeningPrice("", AtyUtils.getText(tv_count));
                }
                dismissDialog();
                break;
            case R.id.tv_cansle:
                dismissDialog();
                break;
            case R.id.tv_reduce:
                Loger.i("TAG", "键");
                // Stops at 1: when count is 1, a tap does nothing.
                if (count > 1) {
                    count--;
                    tv_count.setText(count + "");
                }
                break;
            case R.id.tv_growth:
                // The check comes before the increment, so a tap at 200 still gives 201, and only
                // then do further taps stop.
                if (count <= 200) {
                    Loger.i("TAG", "加");
                    count++;
                    tv_count.setText(count + "");
                }

                break;

            default:
                break;
        }

    }

    private void comit() {
    }

    private OnGoodsScreeningPriceListener onGoodsListener;

    public void setOnGoods(OnGoodsScreeningPriceListener onGoodsListener) {
        this.onGoodsListener = onGoodsListener;
    }

    /**
     * Callback fired by OK; here only the second parameter carries the chosen quantity.
     */
    public interface OnGoodsScreeningPriceListener {
        void onGoodsScreeningPrice(String startPrice, String endPrice);
    }
}
