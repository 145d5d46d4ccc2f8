/*
 * Shows the splash screen and picks the next screen once the right-hand logo animation ends: a
 * welcome screen on first run, an optional timed startup ad, or MainActivity. The ad case hands
 * navigation to jumpToMainRunnable on the shared handler, and the skip button and onDestroy both
 * cancel that runnable. onCreate looks up the views before calling initData, because the animation
 * callback uses container and adContainer, and it starts BackService.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.service.BackService;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

	private View container;

	private View adContainer;

	private View skipButton;

    private View channelLayout;

    private View leftLogo;

    private View rightLogo;

    /**
     * Holds only the delayed jump to MainActivity that is scheduled while the startup ad shows.
     */
    Handler handler = new Handler();

	/**
	 * One shared instance lets the skip button and onDestroy remove exactly the callback that was
	 * posted.
	 */
	private Runnable jumpToMainRunnable = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			SplashActivity.this.finish();		
		}
	};


	@Override
	protected void initData() {
        leftLogo = findViewById(R.id.iv_left);
        rightLogo = findViewById(R.id.iv_right);

        Animation leftAnim = AnimationUtils.loadAnimation(this,R.anim.logo_left);
        Animation rightAnim = AnimationUtils.loadAnimation(this,R.anim.logo_right);
        leftLogo.startAnimation(leftAnim);
        rightLogo.startAnimation(rightAnim);

        // The left and right animations start together, but navigation is tied only to the right
        // one ending.
        rightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The welcome screen opens and the first-run flag is cleared in the same step, so
                // a later launch takes the ad or main path.
                if (AppPreferences.getInstance().isFristRun()) {
                    startActivity(new Intent(SplashActivity.this, WelComActivity.class));
                    AppPreferences.getInstance().setFristRunDone();
                } else {
                    if (null != BusApplication.instance2.startupAd) {
                        // INVISIBLE keeps the logo container's space in the layout while the ad
                        // takes its place.
                        container.setVisibility(View.INVISIBLE);
                        adContainer.setVisibility(View.VISIBLE);
                        BusApplication.instance2.bitmapLoader.display(adContainer, BusApplication.instance2.startupAd.path);

                        // Show the ad for its configured seconds, one second by default
                        handler.postDelayed(jumpToMainRunnable,
                                StringUtils.isEmpty(BusApplication
                                        .instance2
                                        .startupAd.showSecond) ? 1000
                                        : Integer
                                        .valueOf(BusApplication
                                                .instance2
                                                .startupAd.showSecond) * 1000);
                        // Returning here skips the finish below, so the splash stays up behind the
                        // ad until the runnable or the skip button closes it.
                        return;
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                }
                // Reached on the welcome and no-ad paths, which have already started their next
                // activity.
                SplashActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

	}

	@Override
	protected void initEvent() {
	
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initViewData() {

	}

	@Override
	public void onClick(View v) {
		// Removing the pending runnable before the immediate jump keeps MainActivity from being
		// started again when the timer runs out.
		if (v == skipButton) {
			if (null != jumpToMainRunnable) {
				handler.removeCallbacks(jumpToMainRunnable);
			}

			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Monitor mode sets a fixed city value before any other setup runs.
		if (AppUtils.isMonitorMode()) {
			AppConstants.currentCity = "monitor";
		}
		container = findViewById(R.id.rl_container);
		channelLayout = findViewById(R.id.ll_qudao);
		channelLayout.setVisibility(View.INVISIBLE);
		container = findViewById(R.id.rl_container);

		adContainer = findViewById(R.id.rl_guanggao);
		skipButton = findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_versaion)).setText(String.format(getString(R.string.version), AppUtils.getVersionName(this)));

		// Runs after the views are looked up, because the animation-end callback uses container
		// and adContainer.
		initData();
		initViewData();

		setActivityName(getString(R.string.page_splash));
		// The background service is started on every creation of the splash, whichever path
		// navigation later takes.
		startService(new Intent(this, BackService.class));

	}

	@Override
	protected void onDestroy() {
		// Cancels a pending ad timeout so a destroyed splash does not go on to start MainActivity.
		handler.removeCallbacks(jumpToMainRunnable);
		super.onDestroy();
	}

}
