/*
 * Shows a bottom-anchored share sheet with four share targets and a close icon, and reports how
 * each share ends. initDialog inflates the layout, sends every tap to onClick and creates the
 * Tencent instance that the QQ branches use. onClick passes fixed share text to ShareUtils. The
 * Tencent IUiListener callbacks show a toast and close the dialog. The ShareSDK
 * PlatformActionListener callbacks only post message codes to handler, which shows the toasts on
 * its own thread. A successful share on either path calls the registered OnGoodsShareListener, if
 * one is set, with two empty strings.
 */
package cn.melvirio.yuanwanggou.dislog;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.payandshare.ShareQQ;
import cn.melvirio.yuanwanggou.payandshare.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class ShowShareDialog extends BaseDialog implements View.OnClickListener,
        IUiListener, PlatformActionListener {
    private Tencent mTencent;
    String result;
    private Bitmap thumb;

    public ShowShareDialog(Context context, String result) {
        super(context);
        this.result = result;
    }

    private TextView tv_shuoming;

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_share, null);

        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_dismis);
        LinearLayout ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        LinearLayout ll_share_qozen = (LinearLayout) view
                .findViewById(R.id.ll_share_qozen);
        LinearLayout ll_share_wx = (LinearLayout) view.findViewById(R.id.ll_share_wx);
        LinearLayout ll_share_friend = (LinearLayout) view
                .findViewById(R.id.ll_share_friend);

        // One listener serves all five views, and onClick tells them apart by view id.
        iv_dismis.setOnClickListener(this);
        ll_share_qq.setOnClickListener(this);
        ll_share_qozen.setOnClickListener(this);
        ll_share_wx.setOnClickListener(this);
        ll_share_friend.setOnClickListener(this);



        //获取待分享的图片
        thumb = BitmapFactory.decodeResource(MyUtils.getContext().getResources(), R.drawable.ic_launcher1);

        //获取腾讯Android SDK实例。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_Toast);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_qq:

                ShareQQ shareQQ = new ShareQQ("分享一个优惠购物APP，愿望折上折","超低的折扣，超值的商品，给你无限的惊喜。",ShareUtils.shareUrl,ShareUtils.shareImage,"返回");
                //QQ,QQ空间分享
                ShareUtils.shareToQQ((Activity) context, mTencent, shareQQ, this, false);

                break;

            case R.id.ll_share_qozen:


                ShareQQ shareQQ1 = new ShareQQ("分享一个优惠购物APP，愿望折上折","超低的折扣，超值的商品，给你无限的惊喜。",ShareUtils.shareUrl,ShareUtils.shareImage,"返回");

                // The content is the same as in the QQ branch; only the final flag passed to
                // shareToQQ differs (true here, false there).
                ShareUtils.shareToQQ((Activity) context, mTencent, shareQQ1, this,true);

                break;

            case R.id.ll_share_wx:
                ShareUtils.regToWeiXin(context);
                // The WeChat branches close the dialog as soon as the share is handed off, without
                // waiting for any callback.
                ShareUtils.shareFriend(ShareUtils.shareUrl, "分享一个优惠购物APP，愿望折上折", "超低的折扣，超值的商品，给你无限的惊喜。");
                dismissDialog();

                break;
            case R.id.ll_share_friend:
                ShareUtils.regToWeiXin(context);
                ShareUtils.shareCommen(ShareUtils.shareUrl, "分享一个优惠购物APP，愿望折上折", "超低的折扣，超值的商品，给你无限的惊喜。");
                dismissDialog();
                break;
            case R.id.iv_dismis:
                dismissDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Success callbacks always pass two empty strings, so implementers learn only that a share
     * succeeded.
     */
    public interface OnGoodsShareListener {
        void onGoodsScreeningPrice(String number, String money);
    }

    private OnGoodsShareListener onGoodsScreeningPriceListener;

    public void setOnShareListener(OnGoodsShareListener onGoodsScreeningPriceListener) {
        this.onGoodsScreeningPriceListener = onGoodsScreeningPriceListener;
    }


    /**
     * Tencent cancel path: shows a toast and closes the dialog, unlike the ShareSDK onCancel
     * further down, which only posts a message.
     */
    @Override
    public void onCancel() {
            MyUtils.showToast(context, "分享取消!");
            dismissDialog();

    }

    @Override
    public void onComplete(Object response) {

        MyUtils.showToast(context, "分享成功!");
        // The null check lets the dialog work without a listener registered through
        // setOnShareListener.
        if (onGoodsScreeningPriceListener != null) {
            onGoodsScreeningPriceListener.onGoodsScreeningPrice("", "");
        }
        dismissDialog();

    }


    @Override
    public void onError(UiError uiError) {
        MyUtils.showToast(context, "分享失败，请重试!");
        dismissDialog();

    }







    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    private static final int MSG_SHARE_CANCEL = 4;
    private static final int MSG_SHARE_ERROR = 5;
    private static final int MSG_SHARE_COMPLETE = 6;

    /**
     * 在Android中，Handler类用来接收和 处理 消息，
     * 子线程需要更新UI时,就需要从子线程切换到主线程，此时可以通过Handler来更新UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_ERROR: {
                    Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    Toast.makeText(context, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_SHARE_CANCEL: {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_SHARE_ERROR: {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
                break;
                // No case in this switch dismisses the dialog. After a ShareSDK result the sheet
                // stays open, and only the success case notifies the listener.
                case MSG_SHARE_COMPLETE: {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                    if (onGoodsScreeningPriceListener != null) {
                        onGoodsScreeningPriceListener.onGoodsScreeningPrice("", "");
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onCancel(Platform platform, int i) {
        // The platform and action code are ignored; only the outcome picks the message sent.
        handler.sendEmptyMessage(MSG_SHARE_CANCEL);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        handler.sendEmptyMessage(MSG_SHARE_COMPLETE);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        handler.sendEmptyMessage(MSG_SHARE_ERROR);

    }
}
