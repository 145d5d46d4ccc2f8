/*
 * Shows a five-page first-run guide in a ViewPager, with a row of indicator dots kept in step with
 * the current page. Swiping fires onPageSelected, and tapping a dot moves the pager; both paths go
 * through selectIndicator, which keeps currentPage. Only the last page responds to taps, and it
 * opens the main screen and closes the guide.
 */
package com.bravatro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmevik.R;
import com.bravatro.bus.adapter.GuideViewPagerAdapter;
import com.rm.bus100.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * The page order here sets both the pager pages and the indicator count.
	 */
	private static final int[] layoutIds = {
		R.layout.guid_view0,
		R.layout.guid_view1,
		R.layout.guid_view2,
		R.layout.guid_view3,
		R.layout.guid_view4,
	};

	private ViewPager viewPager;
	private GuideViewPagerAdapter pagerAdapter;
	private List<View> pageViews;
	private ImageView[] indicators;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		pageViews = new ArrayList<View>();
		for(int i=0,length=layoutIds.length;i<length;i++) {
			View view = LayoutInflater.from(this).inflate(layoutIds[i],null);
			// Only the last page gets the "enter" tag and a click listener; onClick uses that tag
			// to tell it apart from the dots, whose tags are Integer indexes.
			if(i == length - 1) {
				view.setTag("enter");
				view.setOnClickListener(this);
			}
			pageViews.add(view);
		}

		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		pagerAdapter = new GuideViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		initIndicators();
	}

	private void initIndicators() {

		LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[layoutIds.length];

		for(int i = 0, length = layoutIds.length; i < length; i++) {
			// Indicator i is child i of the ll container, so that layout needs at least as many
			// children as there are pages.
			indicators[i] = (ImageView) llIndicator.getChildAt(i);
			indicators[i].setEnabled(false);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}

		// Page 0 starts as the only enabled dot; selectIndicator expects exactly one enabled dot,
		// at currentPage.
		currentPage = 0;
		indicators[currentPage].setEnabled(true);
	}

	private void setPage(int position) {
		// Indexes outside the page range are ignored.
		if (position < 0 || position >= layoutIds.length) {
			return;
		} else {
			viewPager.setCurrentItem(position);
		}
	}


	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Calling finish removes the guide from the back stack.
		finish();
	}

	private void selectIndicator(int position) {
		// Returns early when the position is already current, so a dot tap followed by
		// onPageSelected does not toggle twice.
		if (position < 0 || position > layoutIds.length || currentPage == position) {
			return;
		}
		indicators[position].setEnabled(true);
		indicators[currentPage].setEnabled(false);
		currentPage = position;
	}

	@Override
	public void onClick(View view) {
		// The String "enter" never equals an Integer tag, so dot taps fall through to the page
		// jump.
		if(view.getTag().equals("enter")) {
			goToMain();
			return;
		}

		int position = (Integer) view.getTag();
		setPage(position);
		selectIndicator(position);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int currentPage) {
			selectIndicator(currentPage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
