/*
 * Provides the common lifecycle and title-bar setup for the app's screens. onCreate fixes the
 * order subclasses rely on: create the inflater and loading dialog, set the layout from
 * getLayoutId, build the action bar, then call initListeners, initData and loadData, so views from
 * the layout exist by the time those hooks run. The action bar uses the subclass's custom view
 * when createCustomActionBarView returns one. Otherwise it uses the shared common_actionbar
 * toolbar, whose left, title and right views are kept in fields and wired to click handlers. The
 * remaining helpers restyle those views or show and hide the loading dialog and the bar.
 */
package com.bravatro.bus;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.jalmevik.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, RightClickCallback {

    /**
     * Created in onCreate before initActionBar, which passes it to createCustomActionBarView and
     * createToolbar.
     */
    protected LayoutInflater layoutInflater;

    protected View headerView;
    /**
     * A value already set here, for example by a subclass field initializer, is used as is, and
     * createCustomActionBarView is then not called.
     */
    protected View customActionBarView;
    /**
     * rightMenuView, leftMenuView and titleTextView are assigned only on the default toolbar path.
     * With a custom action bar view they stay null, which the setters below check for.
     */
    protected TextView rightMenuView; // 右边的菜单
    protected ImageView leftMenuView;
    protected TextView titleTextView;
    /**
     * Null when the theme provides no support action bar; initActionBar then returns early, and
     * hideActionBar and showActionBar do nothing.
     */
    private ActionBar actionBar;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        // Created before setContentView and the subclass hooks, so showLoading already works
        // inside initData and loadData.
        this.loadingDialog = new LoadingDialog(this);
        // Must come before initActionBar and the hooks, so that subclass code can find views from
        // this layout.
        setContentView(getLayoutId());
        initActionBar(); // 初始化头部的ActionBar
        initListeners();
        initData(savedInstanceState);
        loadData();
    }

    /**
     * Public, because the page contracts (SimpleListener.onStart) that screens implement ask for it.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so its window does not outlive the activity.
        hideLoading();
    }

    /**
     * 显示等待圈,告诉用户正在加载数据中
     */
    public void showLoading() {
        // Shows only when the dialog is not already visible, so repeated calls leave the current
        // message alone. The message is set after show because LoadingDialog creates its text view
        // in onCreate, which first runs during show.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            this.loadingDialog.setMessage("加载中...");
        }
    }
    /**
     * Unlike showLoading, this calls show even when the dialog is already visible, so the new
     * message replaces the current one.
     */
    protected void showLoadingDialog(String message) {
        if (loadingDialog != null) {
            loadingDialog.show();
            this.loadingDialog.setMessage(message);
        }
    }
    /**
     * 删除等待圈......
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 设置 layout id
     */
    protected abstract int getLayoutId();

    /**
     * 标题栏左右菜单的点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.title_left_menu) {
                onLeftClickListener(view);
            } else if (view.getId() == R.id.title_right_menu) {
                onRightClickListener(view);
            }
        }
    };

    /**
     * 左边点击
     */
    public void onLeftClickListener(View view) {
        // Default back behaviour is to close this screen; subclasses override this to intercept
        // the tap.
        finish();
    }

    /**
     * 右边点击
     */
    @Override
    public void onRightClickListener(View view) {

    }

    private void initActionBar() {
        ActionBar.LayoutParams acParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar = getSupportActionBar();
        // Without a support action bar none of the title-bar fields get assigned.
        if (actionBar == null) {
            return;
        }
        if (this.customActionBarView == null) {
            this.customActionBarView = createCustomActionBarView(this.layoutInflater);
        }

        if (this.customActionBarView != null) {

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customActionBarView, acParams);

            // The code expects the attached custom view's parent to be a Toolbar, and zeroes its
            // content insets so the view spans the full width. The view must be attached by
            // setCustomView first, or getParent returns null.
            Toolbar parent = (Toolbar) customActionBarView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            onCustomActionBarAttached(customActionBarView);
        } else {
            Toolbar toolbar = createToolbar(this.layoutInflater);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(toolbar, acParams);
            Toolbar parent = (Toolbar) toolbar.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            // Looks up the three views inside the inflated common_actionbar. The layout must
            // contain these ids with these view types, or the casts fail.
            leftMenuView = (ImageView) actionBar.getCustomView().findViewById(R.id.title_left_menu);
            titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.title_center_meun);
            rightMenuView = (TextView) actionBar.getCustomView().findViewById(R.id.title_right_menu);
            leftMenuView.setOnClickListener(clickListener);
            titleTextView.setOnClickListener(this);
            rightMenuView.setOnClickListener(clickListener);
        }

        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
        // home icon and title stay hidden and only the custom view is shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        //去除阴影
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
    }

    /**
     * 右边菜单布局
     */
    private void setRightMenuLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (rightMenuView != null) {
            rightMenuView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 左边菜单布局
     */
    private void setLeftMenuLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (rightMenuView != null) {
            leftMenuView.setLayoutParams(layoutParams);
        }
    }

    protected Toolbar createToolbar(LayoutInflater layoutInflater) {
        // Inflated with a null parent, so the root's own layout attributes are not applied here.
        // The ActionBar.LayoutParams passed to setCustomView size it instead.
        return (Toolbar) layoutInflater.inflate(R.layout.common_actionbar, null);
    }

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 创建自定义的ActionBar视图,返回null时使用r.layout.common_actionbar视图
     */
    protected abstract View createCustomActionBarView(LayoutInflater layoutInflater);

    /**
     * Called only when a custom view was used, after it is attached and its insets are cleared;
     * empty by default.
     */
    protected void onCustomActionBarAttached(View customActionBarView) {

    }

    protected void setRightMenuTextColor(int colorId) {
        if (rightMenuView != null) {
            // colorId is a color resource id, resolved through this activity's resources before
            // being applied.
            rightMenuView.setTextColor(getResources().getColor(colorId));
        }
    }

    protected void setTitleText(String str) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(str);
        }
    }

    /**
     * 隐藏标题栏
     */
    protected void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    // 设置右边文字大小
    protected void setRightMenuTextSize(int size) {
        if (rightMenuView != null) {
            // The int is widened to float, and TextView.setTextSize(float) reads it in sp units.
            rightMenuView.setTextSize(size);
        }
    }

    protected void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected void setRightMenuText(String str) {
        if (rightMenuView != null) {
            rightMenuView.setText(str);
        }
    }

    protected void setRightMenuBackground(int res) {
        if (rightMenuView != null) {
            rightMenuView.setBackgroundResource(res);
        }
    }

    protected void layoutRightMenu() {
        // Gives the right menu a fixed 23dp square, vertically centred and aligned right with a
        // 15dp right margin; DensityUtils.dp2px converts these sizes to pixels. These are
        // RelativeLayout parameters, so they take effect only when the menu's parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 23.0F), DensityUtils.dp2px(this, 23.0F));
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightLayoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 15.0F), 0);
        setRightMenuLayoutParams(rightLayoutParams);
    }

    protected void setLeftMenuBackground(int res) {
        if (leftMenuView != null) {
            leftMenuView.setBackgroundResource(res);
        }
    }

    protected void layoutLeftMenu() {
        // Left counterpart: the same 23dp square with a 15dp left margin. With no horizontal rule,
        // RelativeLayout places it at the parent's left edge.
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 23.0F), DensityUtils.dp2px(this, 23.0F));
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftLayoutParams.setMargins(DensityUtils.dp2px(this, 15.0F), 0, 0, 0);
        setLeftMenuLayoutParams(leftLayoutParams);
    }

    /**
     * 获取手机状态栏高度
     */
    protected int getStatusBarHeight() {
        // Falls back to 0 when the platform "status_bar_height" dimension is not found, because
        // getIdentifier returns 0 in that case.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
