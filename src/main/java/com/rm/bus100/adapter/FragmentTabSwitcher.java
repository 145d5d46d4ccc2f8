/*
 * Switches which fragment from a fixed list is visible inside one container of an activity. The
 * constructor adds only the fragment at index 2 and makes it current. selectFragment adds the
 * target fragment on first use, or calls onResume on it by hand, after calling onPause on the
 * current one. showFragment then shows the target, hides every other fragment, and records the new
 * currentIndex that getCurrentFragment reads.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Fragment的切换类
 * 
 */
public class FragmentTabSwitcher {

	/**
	 * A callback type whose method does nothing by default, so a subclass overrides onTabSelected
	 * only where it needs it.
	 */
	static class OnTabSelectListener {
		/**
		 * 选中Tab
		 * 
		 * @param group
		 * @param checkedId
		 * @param index
		 */
		public void onTabSelected(RadioGroup group, int checkedId, int index) {
		}
	}

	private List<Fragment> fragments;
	private int currentIndex;
	private FragmentActivity activity;
	private OnTabSelectListener listener;
	private int containerId;

	/**
	 * The list must hold at least three fragments, since index 2 is added and made current here
	 * without a size check.
	 */
	public FragmentTabSwitcher(FragmentActivity activity, List<Fragment> fragments, int container) {
		this.fragments = fragments;
		this.activity = activity;
		containerId = container;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(container, fragments.get(2));
		ft.commit();
		currentIndex = 2;
	}

	/**
	 * 显示指定
	 * 
	 * @param index
	 */
	private void showFragment(int index) {
		// Each fragment gets its own transaction, committed separately: the target is shown and
		// all others are hidden.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = beginTransaction2(index);
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentIndex = index;
	}

	/**
	 * Opens a fresh transaction from the activity's support fragment manager on every call.
	 */
	private FragmentTransaction beginTransaction2(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		return ft;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 选中指定Fragment
	 * 
	 * @param position
	 */
	public void selectFragment(int position) {
		// Only the iteration where i equals position does any work, so a position outside the list
		// changes nothing.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == position) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = beginTransaction2(i);
				// onPause runs on the old current fragment before showFragment moves currentIndex
				// to the target.
				getCurrentFragment().onPause(); // 暂停当前tab
				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					// 尚未添加时加入容器
					ft.add(containerId, fragment);
				}
				// showFragment commits its own show and hide transactions first. The transaction
				// holding any add is committed after them.
				showFragment(i);
				ft.commit();
			}
		}
	}

	public void setListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentIndex);
	}

	public OnTabSelectListener getListener() {
		return listener;
	}
}
