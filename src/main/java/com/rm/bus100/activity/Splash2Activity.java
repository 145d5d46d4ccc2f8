/*
 * Plays a two-stage splash animation and then opens the next screen after a fixed two-second
 * delay. initView shrinks and slides the logo into place over one second, and the logo animation's
 * end listener reveals the app name with a one-second fade. A delayed task on the shared handler
 * reads the stored guide flag to pick GuideActivity or MainActivity, then finishes the splash.
 * onCreate must call initView before initViewData, because initViewData reads the version label
 * that initView looks up.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.common.utils.StringUtils;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.AppUtils;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;
import com.bravatro.bus.activity.GuideActivity;

public class Splash2Activity  extends BaseActivity {

    private TextView versionText;

    private static final int LAUNCH_CODE = 0x11;

    private ImageView logoImage;

    private AnimationSet logoAnimSet;

    private AnimationSet fadeAnimSet;

    private TextView appNameText;;

    /**
     * Its handleMessage only calls super, so the handler's real job is running the delayed
     * navigation task on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void initView() {
        versionText = (TextView) findViewById(R.id.app_version);
        logoImage = (ImageView) findViewById(R.id.app_launcher_img);
        appNameText = (TextView) findViewById(R.id.app_text);

        logoAnimSet = new AnimationSet(true);
        fadeAnimSet = new AnimationSet(true);

        // Scales from 2x down to 1.5x about the logo's centre, so the logo ends at 1.5 times its
        // layout size and not at its natural size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1.5f, 2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        logoAnimSet.addAnimation(scaleAnimation);

        // Starts one full own-height below the final spot (Y delta 1.0 relative to self) and
        // slides up to it while scaling.
        TranslateAnimation tanslateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        tanslateAnim.setDuration(1000);
        logoAnimSet.addAnimation(tanslateAnim);

        // Without fill-after the logo would jump back to its unscaled, unshifted layout state once
        // the animation finished.
        logoAnimSet.setFillAfter(true);

        logoImage.startAnimation(logoAnimSet);

        // The listener is attached after startAnimation, but the animation only starts on the next
        // frame, so the end callback still fires.
        logoAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                appNameText.setVisibility(View.VISIBLE);
                // fadeAnimSet is filled further down in this method, which runs long before this
                // callback fires one second later.
                appNameText.startAnimation(fadeAnimSet);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });




        // Fades from 10% to full opacity, so the name is faintly visible from its first frame.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        fadeAnimSet.addAnimation(alphaAnimation);

        fadeAnimSet.setFillAfter(true);

        // Timeline: logo moves from 0 to 1000 ms, the name fades from 1000 to 2000 ms, and
        // navigation fires at 2000 ms as the fade ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // No guide flag stored yet: store it and show the guide first
                if(StringUtils.isEmpty(AppPreferences.getInstance().getOnce())){
                    // Any non-empty value sends every later launch to the else branch, so the
                    // guide appears only once.
                    AppPreferences.getInstance().setOnce("101010");
                    intent = new Intent(Splash2Activity.this, GuideActivity.class);
                }else {
                    intent = new Intent(Splash2Activity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Drops the pending navigation task, so a splash closed early does not start another
        // activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViewData() {
        versionText.setText(String.format(getString(R.string.version), AppUtils.getVersionName(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        initView();
        initViewData();
        initData();
        initEvent();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page end reported here and the page start in onResume bracket the time the splash is
        // visible, under the same page name.
        TCAgent.onPageEnd(this,getString(R.string.splash));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,getString(R.string.splash));
    }
}
