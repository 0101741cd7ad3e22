/*
 * Shows a two-page image guide in a ViewPager. Each page's click listener captures that page's
 * position and passes it to next, which either moves to the following page or opens MainActivity
 * and closes this screen. The adapter's fixed count of 2 matches the two drawables in sps.
 */
package cn.melvirio.yuanwanggou;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.yuanwanggou.actvity.BaseActivity2;

public  class WelComeActivity extends BaseActivity2 {

    private ViewPager vp_content;


    public   int[] sps = { R.drawable.guide1,R.drawable.guide2};

    @Override
    public void onCreateThisActivity()
    {
        setContentView(R.layout.activity_wel);
    }

    @Override
    public void initViews()
    {
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        // Keeps one neighbouring page alive on each side of the current page.
        vp_content.setOffscreenPageLimit(1);
    }

    @Override
    public void initData()
    {
        vp_content.setAdapter(new SplishAdapter());
    }
    /**
     * Position 0 moves to page 1, position 1 opens the main screen, and any other position does
     * nothing.
     */
    protected void next(int pos) {
        if(pos<1) {
            vp_content.setCurrentItem(pos+1);
        }else if(pos==1){
            startActivity(new Intent(mActivity,MainActivity.class));
            finish();
        }

    }

    class SplishAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        /**
         * Each call builds a fresh ImageView and returns the view itself as the page key, which is
         * why isViewFromObject compares by identity and destroyItem can cast the key back to a
         * View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(mActivity);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(sps[position]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    next(position);
                }
            });
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            // This must not exceed the length of sps, because instantiateItem indexes sps by
            // position.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }



}
