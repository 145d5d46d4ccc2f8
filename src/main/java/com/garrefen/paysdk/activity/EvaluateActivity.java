/*
 * Collects a star rating and an optional comment for an order, then hands the order id to a static
 * listener through a Timer task. onCreate schedules an automatic submit five seconds out. Touching
 * the rating bar or the comment box cancels it, and the submit button replaces any pending task
 * with one that fires after three seconds behind a loading dialog. When the task runs, it calls
 * bindText with this activity and orderId, dismisses the dialog and closes the activity.
 */
package com.garrefen.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.listener.BankIconListener;
import com.garrefen.paysdk.view.RatingBarView;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class EvaluateActivity extends BaseActivity {
	
	/**
	 * Must be set through ServiceHolder before any SubmitTask runs, because run() dereferences it
	 * without a check.
	 */
	public static BankIconListener evaluateService = null;
	public static class ServiceHolder {
		public void setService(BankIconListener service) {
			evaluateService = service;
		}
	}

	private static final int MAX_STARS = 5;
	private RatingBarView ratingBar;
	private TextView evaluateText;
	private String orderId;
	/**
	 * Left empty, like onClickEvent and setContentLayout, because the layout and listeners are set
	 * up directly in onCreate.
	 */
	@Override
	public void init() {}
	@Override
	public void onClickEvent(View v) {}
	private EditText commentEdit;
	private Button submitButton;
	@Override
	public void setContentLayout() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate2);
		ratingBar = (RatingBarView)findViewById(R.id.custom_ratingbar);
		evaluateText = (TextView) findViewById(R.id.evaluate_text);
		submitButton = (Button)findViewById(R.id.button);
		commentEdit = (EditText)findViewById(R.id.edit);
		ratingBar.setStarCount(MAX_STARS, false);
		ratingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object ratingBar, int stars) {
				// A rating change stops the pending auto-submit and nothing reschedules it, so
				// afterwards only the button submits.
				cancelSubmit();
				evaluateText.setText(ratingText(stars));
			}
		});
		commentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSubmit();
			}
		});
		loading = new LoadingDialog(this);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSubmit();
				loading.setMessage("正在提交");
				loading.show();
				// cancelSubmit has just nulled submitTask, so a fresh task is created here; a
				// TimerTask cannot be scheduled a second time.
				if (submitTask == null) submitTask = new SubmitTask();
				timer.schedule(submitTask, 3000);
			}
		});
		scheduleSubmit();
		// Read after scheduling but well before the task's earliest run time, so run() sees the
		// value.
		orderId = getIntent().getStringExtra("orderId");
	}
	/**
	 * Maps 1 to 5 stars to a quoted label, so 3 returns the third label; 0 or any other count
	 * gives an empty string.
	 */
	private String ratingText(int stars) {
		switch (stars) {
		case 1:
			return "\"很差\"";
		case 2:
			return "\"差\"";
		case 3:
			return "\"一般\"";
		case 4:
			return "\"好\"";
		case 5:
			return "\"非常满意\"";
		default:
			return "";
		}
	}
	private class SubmitTask extends TimerTask {
		@Override
		public void run() {
			evaluateService.bindText(EvaluateActivity.this, orderId);
			if (loading != null) {
				loading.dismiss();
			}
			finish();
		}
	};
	
	private Timer timer = new Timer();
	private SubmitTask submitTask;
	
	
	// Submits automatically after five seconds unless the user interacts first
	private void scheduleSubmit() {
		if (submitTask == null) submitTask = new SubmitTask();
		timer.schedule(submitTask, 5000);
	}
	
	/**
	 * Nulls the field after cancelling so the next schedule builds a new task instead of reusing
	 * the cancelled one.
	 */
	private void cancelSubmit() {
		if (submitTask != null) {
			submitTask.cancel();
			submitTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer thread and drops any pending submit, so no task fires after the activity
		// is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
}
