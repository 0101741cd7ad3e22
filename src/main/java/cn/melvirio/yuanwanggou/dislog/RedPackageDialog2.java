/*
 * A centered red-packet dialog with an undimmed background. A tap anywhere on its root view opens
 * RedPackageGoodsActivity and then dismisses the dialog.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsActivity;

public class RedPackageDialog2 extends BaseDialog implements View.OnClickListener {

    public RedPackageDialog2(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_red_package2, null);
        // The whole inflated view is the click target, so there is no separate close button.
        view.setOnClickListener(this);
        dialog = initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;//灰色背景消失
        // The changed params only reach the window once they are written back here.
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(context, RedPackageGoodsActivity.class));
        dismissDialog();//消失
    }
}
