/*
 * Full-width, non-focusable popup that shows the pop_vip_kind layout and closes on outside touches
 * over a transparent background. It can be anchored below a view, and on Android N and later its
 * height is first clamped to the space under the anchor. It can also be placed 50dp below a view's
 * top on screen.
 */
package com.bravatro.bus.view.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garrefen.paysdk.util.DensityUtils;
import com.rensano.common.utils.Logger;
import com.rm.bus100.utils.DimenUtil;
import com.jalmevik.R;

public class VipKindPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;

    public VipKindPopup(Context context) {
        super(context);

        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_vip_kind, null);

        setContentView(contentView);

        //设置弹出窗体的宽
        setWidth(DimenUtil.getScreenWidth(context));
        //设置弹出窗体的高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);

        // Transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
    }

    @Override
    public void showAsDropDown(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            // Height runs from the anchor's visible bottom to the bottom of the display: a
            // 1920px-tall display with rect.bottom 400 gives 1520.
            int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;

            setHeight(h);
        }

        super.showAsDropDown(view);
    }

    public void showAt(View rightTopView) {

        int[] position = new int[2];

        rightTopView.getLocationOnScreen(position);

        Logger.log(getClass(), "目标v的宽度：" + position[0]);
        Logger.log(getClass(), "目标v的高度：" + position[1]);

        // x is 0 to match the full-width popup; y is the view's screen top plus 50dp converted to
        // pixels.
        showAtLocation(rightTopView, Gravity.NO_GRAVITY, 0, position[1] + DensityUtils.dpToPx(context, 50.0F));
    }

    @Override
    public void onClick(View view) {

    }
}
