/*
 * Shows a full-screen splash image, fades it in, waits, then opens either the first-run guide or
 * the main screen depending on a stored preference. The image view is created in
 * onCreateThisActivity and kept in a field because initData later starts the fade on it. The
 * fade's end callback hands off to a worker thread for the extra delay, and that thread posts the
 * navigation back to the UI thread. As a BMapLocationActivity it also receives location results
 * and saves the city name under "CITY_NAME" through SpUtils.
 */
package cn.melvirio.yuanwanggou;

import an.melvirio.appoaframework.utils.ThreadUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.SpUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

public class StartActivity extends BMapLocationActivity{
    private ImageView view;
    boolean cityB;

    @Override
    public void onCreateThisActivity()
    {
        // The view is built in code rather than inflated from a layout, and FIT_XY stretches the
        // drawable to fill the whole screen.
        view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(R.drawable.start);
        view.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
        setContentView(view);
    }

    @Override
    public void initViews()
    {

    }

    @Override
    public void initData()
    {
        initAnimation(view);
    }
    private void initAnimation(View view)
    {
        // If view were still null here, no animation would start, so the end callback and the
        // navigation away from this screen would never run.
        if(view != null)
        {
            // Fades from 10% to full opacity over 1500 ms.
            final AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
            aa.setDuration(1500);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The 2000 ms sleep runs off the UI thread, so the splash stays on screen for
                    // about 3.5 s in total (1.5 s fade plus 2 s wait) without blocking drawing.
                    ThreadUtils.runInThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            SystemClock.sleep(2000);
                            ThreadUtils.runUIThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    SharedPreferences sharedPreferences = getSharedPreferences("789456123_shengshiwang", MODE_PRIVATE);
                                    String s = sharedPreferences.getString("isfrist", "");
                                    // A missing or empty "isfrist" value sends the user to the
                                    // guide pages, and any non-empty value goes straight to
                                    // MainActivity.
                                    if (TextUtils.isEmpty(s)) {
                                        startActivity(new Intent(StartActivity.this, WelComeActivity.class));
                                    } else {
                                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                                    }
                                    // Finishing the splash means pressing back on the next screen
                                    // does not return here.
                                    finish();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData)
    {
        // A latitude of Double.MIN_VALUE counts as no fix, and a fixed default city is stored
        // instead. Otherwise the city is stored unless the fix type is a server error, in which
        // case "CITY_NAME" keeps whatever it held before.
        if (location.getLatitude() != Double.MIN_VALUE) {
            Loger.i("TAG",location.getLatitude()+"");
            Loger.i("TAG",location.getLongitude()+"");
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                SpUtils.putData(mActivity, "CITY_NAME", location.getCity());
            }
        } else {
            SpUtils.putData(mActivity, "CITY_NAME", "郑州市");
        }
        Loger.i("TAG",location.getCity());
    }
}
