/*
 * Common base activity for the app's screens: after the framework base's onCreate runs, it colours
 * the window status bar with the theme colour.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.StatusBarUtils;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cn.melvirio.yuanwanggou.R;

public   abstract class BaseActivity2 extends BaseActivity {
    @Override
    protected   void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(mActivity,ContextCompat.getColor (mActivity,R.color.themeColor));
    }


}
