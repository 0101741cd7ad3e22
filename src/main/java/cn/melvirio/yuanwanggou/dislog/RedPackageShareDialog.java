/*
 * A bottom sheet offering three share targets through ShareSdkUtils. showShareDialog replaces the
 * default title, text, image and link with the caller's values and stores the platform listener,
 * so each share uses the content from the latest show call. Every tap, cancel included, reports a
 * position code and the tapped view to the OnCallbackListener before dismissing.
 */
package cn.melvirio.yuanwanggou.dislog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.payandshare.ShareSdkUtils;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 红包商品分享
 */
public class RedPackageShareDialog extends BaseDialog implements View.OnClickListener {


    private TextView tv_share_wx, tv_share_wzone, tv_share_qq, tv_share_cancel;

    /**
     * Default share content, replaced on each showShareDialog call.
     */
    private String title = "这不是一次分享，是一次改变的开始";
    private String text = "推荐会员可得持续平台返佣；认证会员可在会员便利店得到返利；推荐认证会员一名可最多得30，上不封顶；便利生活，极速到家，让我们一起为了梦想而改变。";
    private String imageUrl = "http://api.share.example/html/images/android-template_user.png";
    private String url = "http://api.share.example/html/download.html";
    private PlatformActionListener mPlatformActionListener;

    public RedPackageShareDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_red_package_share, null);
        tv_share_wx = view.findViewById(R.id.tv_share_wx);
        tv_share_wzone = view.findViewById(R.id.tv_share_wzone);
        tv_share_qq = view.findViewById(R.id.tv_share_qq);
        tv_share_cancel = view.findViewById(R.id.tv_share_cancel);

        tv_share_wx.setOnClickListener(this);
        tv_share_wzone.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);


        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View view) {
        // Stays 0 for cancel or any other view, so the callback can tell cancel apart: 1 is
        // tv_share_wx, 2 is tv_share_qq and 3 is tv_share_wzone.
        int pos = 0;
        switch (view.getId()) {
            case R.id.tv_share_wx:
                pos = 1;
                ShareSdkUtils.shareToWx(title, text, imageUrl, null, null, url, mPlatformActionListener);
                break;
            case R.id.tv_share_wzone:
                pos = 3;
                // This target's call takes no text argument, only the title, image and link.
                ShareSdkUtils.shareToWzone(title, imageUrl, null, null, url, mPlatformActionListener);
                break;
            case R.id.tv_share_qq:
                pos = 2;
                // The argument order differs from the other two calls: here the link comes before
                // the text.
                ShareSdkUtils.shareToQQ(title, url, text, imageUrl, null, mPlatformActionListener);
                break;

        }
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(pos, view);
        }
        dismissDialog();

    }

    public void showShareDialog(String title, String text, String imageUrl, String url, PlatformActionListener psl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
        // Kept for the next share tap and passed unchanged to whichever ShareSdkUtils call runs.
        mPlatformActionListener = psl;
        showDialog();


    }


}
