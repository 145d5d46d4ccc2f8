/*
 * Implements the launch screen. It either shows full-screen swipeable guide images or opens
 * MainActivity directly. The guide is shown only when guideImages has entries and the stored last
 * version differs from the installed version name. Tapping the last image stores the current
 * version, so the guide is skipped on later launches until the version name changes. With
 * guideImages declared with no entries, the first condition fails and the activity goes straight
 * to MainActivity and finishes.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.AppUtils;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WelComActivity extends BaseActivity {

    /**
     * Drawable resource ids, one guide page for each entry, shown in array order.
     */
    private static final int[] guideImages = {
    };

    private ViewPager viewPager;//欢迎页滑动界面

    /**
     * Holds the pages in the same order as guideImages, and the adapter reads from this list.
     */
    private List<View> pageViews;

    // 内容区域
    private ViewPagerAdapter pagerAdapter;


    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initViewData() {

        // The guide pages appear only when there are guide images and the stored last version
        // differs from the current version name. Otherwise the app goes straight to the main screen.
        if (guideImages.length > 0 && !AppPreferences.getInstance().getLastVersion().equals(AppUtils.getVersionName(this))) {
            // A single MATCH_PARENT layout-params object is shared by every page, and FIT_XY
            // stretches each image to fill it.
            pageViews = new ArrayList<View>();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // 将圖片放入pageviews当中
            for (int i = 0; i < guideImages.length; i++) {
                ImageView img = new ImageView(this);
                img.setLayoutParams(layoutParams);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setImageResource(guideImages[i]);
                // Only the last page gets a click listener, so the earlier pages can only be
                // swiped past.
                if (i == guideImages.length - 1) {
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The version is saved before MainActivity starts, so the next launch
                            // takes the direct path.
                            AppPreferences.getInstance().setLastVersion(
                                    AppUtils.getVersionName(WelComActivity.this));
                            Intent intent = new Intent(
                                    WelComActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the welcome screen, so Back from MainActivity does
                            // not return here.
                            finish();
                        }
                    });
                }
                pageViews.add(img);
            }
            pagerAdapter = new ViewPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // Opens MainActivity and finishes without building any pages.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Registers before the init steps run, which is the opposite order to
        // VersionStateActivity.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("引导页");
    }


    @Override
    protected void onDestroy() {
        // Unregisters before calling super, so no event arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BaseResponseBean response) {
        // A response tagged with another activity class is dropped. A null or matching one also
        // ends without any further action.
        if ((response != null) && (getClass() != response.currentClass)) {
            return;
        }


    }

    /**
     * Pages come from a fixed list of ready-made views, each of which serves as its own page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the page view at this position from the pager when it scrolls out of range.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view is added at child index 0 and then returned as the key, which
            // isViewFromObject matches by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Compares by reference, so a page matches only its own view.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }
}
