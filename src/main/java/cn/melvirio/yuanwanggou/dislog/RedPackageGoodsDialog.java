/*
 * A bottom sheet for choosing how many red-packet goods to buy. showRedPackageGoodsDialog sets the
 * free count, the unit price and the upper bound. The plus and minus buttons step count within 1
 * to max, and a TextWatcher clamps typed values into the same range. Confirm passes count,
 * count_free and goods_price to the OnCallbackListener and then dismisses. count persists between
 * showings, which is why the show method caps it against each new max.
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

/**
 * 红包商品购买
 */
public class RedPackageGoodsDialog extends BaseDialog implements View.OnClickListener {


    private TextView tv_jian, tv_jia, tv_free_count, tv_goods_price, tv_confirm;
    private EditText tv_count;

    private int count = 1;
    private int count_free;
    private double goods_price;
    /**
     * Effectively no upper limit until showRedPackageGoodsDialog supplies one.
     */
    private int max = Integer.MAX_VALUE;

    public RedPackageGoodsDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_red_package_goods, null);
        tv_jian = view.findViewById(R.id.tv_jian);
        tv_count = view.findViewById(R.id.tv_count);
        tv_jia = view.findViewById(R.id.tv_jia);
        tv_free_count = view.findViewById(R.id.tv_free_count);
        tv_goods_price = view.findViewById(R.id.tv_goods_price);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is refilled with 1. That setText re-enters this watcher, which
                // parses "1" and changes nothing more.
                if (TextUtils.isEmpty(s)) {
                    count = 1;
                    tv_count.setText(String.valueOf(count));
                } else {
                    count = Integer.parseInt(s.toString());
                    // Zero becomes 1 and anything over max becomes max: typing 50 with max 20
                    // rewrites the field to 20. Each rewrite runs the watcher once more with an
                    // in-range value, and that ends the loop.
                    if (count == 0) {
                        count = 1;
                        tv_count.setText(String.valueOf(count));
                    } else if (count > max) {
                        count = max;
                        tv_count.setText(String.valueOf(count));
                    }
                }
            }
        });
        tv_jian.setOnClickListener(this);
        tv_jia.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jian:
                // Minus stops at 1.
                if (count > 1) {
                    count--;
                    tv_count.setText(String.valueOf(count));
                }
                break;
            case R.id.tv_jia:
                // Plus stops at max, so with max 3 the count goes 1, 2, 3 and further taps do
                // nothing.
                if (count < max) {
                    count++;
                    tv_count.setText(String.valueOf(count));
                }

                break;
            case R.id.tv_confirm:
                if (onCallbackListener != null) {
                    // Sends count as the action code, with the free count and the unit price as
                    // the extra values.
                    onCallbackListener.onCallback(count, count_free, goods_price);
                }
                dismissDialog();
                break;
        }
    }


    public void showRedPackageGoodsDialog(int count_free, double goods_price, int max) {
        this.count_free = count_free;
        this.goods_price = goods_price;
        this.max = max;
        // A count left from an earlier showing is lowered to the new max.
        if (count > max) {
            count = max;
            tv_count.setText(String.valueOf(count));
        }
        tv_free_count.setText(String.valueOf(count_free));
        // The price uses Java's default double formatting followed by the per-time unit, so 2.5
        // shows "2.5元/次" and 2 shows "2.0元/次".
        tv_goods_price.setText(String.valueOf(goods_price) + "元/次");
        showDialog();



    }


}
