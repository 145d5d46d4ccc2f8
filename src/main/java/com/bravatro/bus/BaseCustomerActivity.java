/*
 * Keeps one static list shared by all subclass instances, so that one screen can close all tracked
 * screens at once. A screen joins only by calling addActivity and is removed in onDestroy.
 * finishAll finishes each listed activity, then empties the list.
 */
package com.bravatro.bus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomerActivity extends BaseActivity {

    // 保存activity列表
    protected static List<Activity> activityStack = new ArrayList<>();

    // 将activity添加到列表
    protected void addActivity(Activity ac) {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        if (!activityStack.contains(ac))
            activityStack.add(ac);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        if (activityStack != null) {
            activityStack.remove(this);
        }
        super.onDestroy();
    }

    // 结束所有activity
    protected void finishAll() {
        // Finishes every listed activity, then empties the list.
        if (activityStack != null) {
            for (Activity ac : activityStack) {
                ac.finish();
            }
            activityStack.clear();
        }
    }

}
