/*
 * Shows a full-width popup that holds a price breakdown list. showAt pins it above a target view,
 * and showAsDropDown opens it below an anchor. setPrices refills the list the adapter was built on
 * in the constructor, so callers chain it before showing. The drop-down path fades the host
 * activity's window, and every dismiss sets that window's alpha back to 1. Tapping the top view or
 * outside the popup dismisses it.
 */
package com.bravatro.bus.view.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrefen.paysdk.util.ScreenUtils;
import com.rensano.common.utils.Logger;
import com.jalmevik.R;
import com.bravatro.bus.adapter.PriceDetailAdapter;
import com.bravatro.bus.util.ViewUtils;
import com.bravatro.entity.PriceDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class PricesDetailPopup extends PopupWindow implements View.OnClickListener {

    private ListView listView;

    private Activity activity;

    /**
     * This is the adapter's backing list. setPrices replaces its contents in place instead of
     * swapping the reference, so the adapter keeps seeing the same object.
     */
    private List<PriceDetailEntity> priceList;

    private PriceDetailAdapter adapter;

    private OnPopupActionListener listener;

    private View topView;

    private View contentView;

    public PricesDetailPopup(Activity activity, OnPopupActionListener listener) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_prices_detail, null);
        this.listener = listener;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置高度
        setFocusable(false); // 不获取焦点
        setOutsideTouchable(true); // 设置点击POPWIndow外侧，自动关闭此POPWindow
        setBackgroundDrawable(new ColorDrawable(0x10000000));
        initViews();
    }

    private void initViews() {
        topView = contentView.findViewById(R.id.dialog_prices_detail_top);
        listView = (ListView) contentView.findViewById(R.id.dialog_prices_detail_lv);
        priceList = new ArrayList<>();
        adapter = new PriceDetailAdapter(activity, priceList, R.layout.dialog_prices_detail_item);
        listView.setAdapter(adapter);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置窗口透明度
     *
     * @param activity
     * @param alpha    窗口透明度
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        // An alpha below 1 together with FLAG_DIM_BEHIND fades the whole activity window. The flag
        // is added again on each call, and dismiss passes 1 to undo the fade.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.activity.getWindow().setAttributes(layoutParams);
    }

    public PricesDetailPopup setPrices(List<PriceDetailEntity> priceList) {
        this.priceList.clear();
        this.priceList.addAll(priceList);
        adapter.notifyDataSetChanged();
        return this;
    }

    private int measuredHeight;
    private int measuredWidth;

    /**
     * Sizes the top view so the price list ends where v begins. Its height is v's screen top minus
     * the list's calculated height, less the status bar height on API levels above 21. For v at y
     * 1200, a 400 px list and a 60 px status bar, the top view gets 740 px. The popup itself is
     * placed at screen origin 0,0 with no gravity.
     */
    public void showAt(View v) {
        measuredHeight = contentView.getMeasuredHeight();
        measuredWidth = contentView.getMeasuredWidth();
        //获取V在屏幕中的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Logger.log(getClass(), "目标v的宽度：" + location[0]);
        Logger.log(getClass(), "目标v的高度：" + location[1]);
        int marginTop = location[1] - ViewUtils.calculateListViewHeight(listView);
        if (Build.VERSION.SDK_INT > 21) {
            marginTop -= ScreenUtils.getStatusBarHeight(activity);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                marginTop);
        topView.setLayoutParams(layoutParams);
        showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void dismiss() {
        setWindowAlpha(activity, 1);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * From API 24 the height is set explicitly to the space between the anchor's visible bottom
     * and the screen bottom, replacing the constructor's WRAP_CONTENT. For example, a 1920 px tall
     * display and an anchor ending at 300 px give 1620 px.
     */
    @Override
    public void showAsDropDown(View anchor) {
        //适配 android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        setWindowAlpha(activity, 0.4f);
        super.showAsDropDown(anchor);
    }

    //+ 接口回调
    public interface OnPopupActionListener {
        void onAction(PopupWindow popup, int action);
    }
    //- 接口回调
}
