/*
 * A Button that acts as a drop-down selector: clicking opens a PopupWindow holding a ListView
 * built in the constructor, and picking a row copies its text onto the button, closes the popup
 * and reports the pick. setAdapter fills the list and seeds the button text. The popup is created
 * on first open and reused, sliding down when shown and sliding up before it is dismissed.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rm.bus100.utils.AppUtils;
import com.jalmevik.R;

/**
 * 自定义的下拉框控件
 */
public class CustomSinnper extends Button {

    public interface OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id);
    }

    private Context context;
    /**
     * Lets the anonymous listeners refer to this button explicitly.
     */
    private CustomSinnper self;
    protected ListView listView;
    protected PopupWindow popupWindow = null;
    /**
     * An outside tap closes the popup without clearing this flag, which is why onClick also checks
     * isShowing.
     */
    private boolean expanded = false;
    private Animation showAnimation, dismissAnimation;
    private OnItemSelectedListener itemSelectedListener;

    @SuppressLint({"NewApi", "Recycle"})
    public CustomSinnper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.self = this;
        initListeners(this.context);
    }

    @SuppressLint("NewApi")
    private void initListeners(final Context context) {

        self.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Short-circuit order matters: on the first click expanded is false, so the
                // still-null popupWindow is not touched. A popup closed by an outside tap leaves
                // expanded true but not showing, so the next click opens it again.
                if (expanded && popupWindow.isShowing()) {
                    expanded = false;
                    dismissDropDown();
                } else {
                    expanded = true;
                    ensurePopup(context);
                }
            }
        });

        listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setCacheColorHint(0);
        listView.setPadding(5, 5, 5, 5);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The button shows the item's toString, and dismissal starts before the listener
                // runs, so the callback already sees the new text.
                self.setText(item.toString());
                dismissDropDown();

                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    private void setTopText(ListAdapter adapter) {
        if (adapter.getCount() <= 0) {
            // An empty adapter shows the fixed placeholder; otherwise the first item, cast to
            // String, is used only when the button has no text yet, so an existing choice survives
            // an adapter change.
            self.setText(("select"));
        } else if (self.getText().toString().equals("")) {
            String text = (String) adapter.getItem(0);
            self.setText(text);
        }
    }

    protected void ensurePopup(Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this.context);
            // The width is the button's current width plus 40 dp, fixed when the popup is first
            // built, so later button resizes do not change it.
            popupWindow.setWidth(self.getWidth()+AppUtils.dpToPx(this.context, 40.0F));
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_spinner_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setContentView(listView);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        showDropDown();
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    protected void showDropDown() {
        if (!popupWindow.isShowing()) {

            if (showAnimation == null) {
                // Starts one full content height above its place and slides down into it over 100
                // ms.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
                showAnimation.setInterpolator(new AccelerateInterpolator());
                showAnimation.setDuration(100);
            }
            popupWindow.getContentView().startAnimation(showAnimation);

            popupWindow.showAsDropDown(self, 0, 10);
        }
    }

    protected void dismissDropDown() {
        // Cleared first so the flag resets even when the popup is already hidden.
        expanded = false;
        if (!popupWindow.isShowing()) {
            return;
        }

        if (dismissAnimation == null) {
            // Slides the list up by its own height over 150 ms; the window is dismissed only once
            // this animation ends.
            dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            dismissAnimation.setDuration(150);

            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting defers the dismiss until after the animation's end callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    });
                }
            });
        }
        popupWindow.getContentView().startAnimation(dismissAnimation);
    }

    public void setAdapter(ListAdapter adapter) {
        if (listView == null)
            throw new NullPointerException("Listview null");
        listView.setAdapter(adapter);
        setTopText(adapter);
    }

    public void setOnItemSeletedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
