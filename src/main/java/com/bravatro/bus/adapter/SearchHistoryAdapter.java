/*
 * Adapter for search history rows. Each bind stores the entity on the row view under
 * tag_search_history_adapter_id, so code holding the view can read it back, and shows the city and
 * port names joined by "--".
 */
package com.bravatro.bus.adapter;

import android.content.Context;

import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.db.entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryEntity> {
    public SearchHistoryAdapter(Context context, List<SearchHistoryEntity> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, SearchHistoryEntity item) {
        holder.getRootView().setTag(R.id.tag_search_history_adapter_id, item);
        // If either name is empty, the line text is cleared in this call.
        if (!StringUtils.isEmpty(item.getCityName()) && !StringUtils.isEmpty(item.getPortName())) {
            // E.g. city "A" and port "B" give "A--B".
            String flightLine = item.getCityName() + "--" + item.getPortName();
            holder.setText(R.id.activity_home_context_gv_item_flightline, flightLine);
        } else {
            holder.setText(R.id.activity_home_context_gv_item_flightline, "");
        }
    }
}
