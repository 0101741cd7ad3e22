/*
 * Shows the wheel's prize result in a centered dialog that can't be cancelled. initDialog inflates
 * the layout and binds the close and exchange buttons. showLuckWheelResultDialog fills in the
 * result text and shows the dialog. A tap on either button dismisses it, and the exchange button
 * first opens UserRcund with the isLuck extra set to true.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.UserRcund;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * 转盘结果
 */
public class LuckWheelResultDialog extends BaseDialog implements View.OnClickListener {

    private SVGAImageView testView;//转盘动画
    private ImageView iv_close;
    private TextView tv_luck_result,  tv_score_shop;

    public LuckWheelResultDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_luck_wheel_result, null);
        testView = view.findViewById(R.id.testView);
        iv_close = view.findViewById(R.id.iv_close);
        tv_luck_result = view.findViewById(R.id.tv_luck_result);
        tv_score_shop = view.findViewById(R.id.tv_score_shop);//前往兑换
        iv_close.setOnClickListener(this);
        tv_score_shop.setOnClickListener(this);
        dialog = initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
        // Back presses and outside taps do not close it, so the two buttons are the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_score_shop) {//前往兑换
            context.startActivity(new Intent(context, UserRcund.class).putExtra("isLuck", true));
        }
        // This runs for both buttons, and in the exchange case it runs after the activity start.
        dismissDialog();
    }

    public void showLuckWheelResultDialog(String result) {
        // Needs initDialog to have bound tv_luck_result first, or there is no view to write the
        // result into.
        tv_luck_result.setText(result);
        showDialog();
    }
}
