/*
 * Sizes a ListView to its full content and builds 10dp colour strips for list headers and footers.
 * setListViewHeight measures through calculateListViewHeight, which asks the adapter for new rows
 * rather than reading the ones on screen.
 */
package com.bravatro.bus.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrefen.paysdk.util.DensityUtils;

public class ViewUtils {

    /**
     * Height of all rows plus the dividers, so a list inside a scroll view can show every row.
     */
    public static int calculateListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row. Unspecified measure specs give
            // each row its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Example: three rows of 100px with a 2px divider give 304. No rows give 0, because max
        // keeps the divider count from dropping below zero.
        return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    public static void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // A list with no layout params is left unchanged.
            return;
        }
        params.height = calculateListViewHeight(listView);
        listView.setLayoutParams(params);
    }

    /**
     * A thin full-width strip in the given colour, used as list header and footer.
     */
    public static View createDivider(Context context, int colorRes) {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(colorRes));
        // The strip is always 10dp high, converted to pixels for this context.
        int height = DensityUtils.dp2px(context, 10);
        divider.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return divider;
    }
}
