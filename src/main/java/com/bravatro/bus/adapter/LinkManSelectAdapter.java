/*
 * Multi-select list adapter in which a caller-owned HashMap records which row positions are
 * checked. Check-box taps toggle entries in that map up to maxSelect and report each change to the
 * hosting context through its LinkManView interface. The same interface receives modify-icon taps
 * (removeLinkMan) and row long presses (addLinkMan). The context passed in must implement
 * LinkManView, since the constructor casts it.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.jalmevik.R;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.ui.contract.list.LinkManView;
import com.bravatro.entity.LinkManEntity;

import java.util.HashMap;
import java.util.List;

public class LinkManSelectAdapter extends BaseListAdapter<LinkManEntity> {
    private TextView nameText, idCardText, phoneText;
    private LinearLayout updateLayout;
    private ImageView checkBox, modifyIcon;
    /**
     * Shared by reference with the caller; keys are row positions and stored values are always
     * true, so selection follows positions, not entities, and stays as it is across setItems.
     */
    private HashMap<Integer, Boolean> selectedMap;
    private LinkManView listener;
    /**
     * Defaults to three checked rows; setMaxSelect affects only later taps and unchecks nothing
     * already selected.
     */
    private int maxSelect = 3;

    public LinkManSelectAdapter(Context context, List<LinkManEntity> items, HashMap<Integer, Boolean> selectedMap, int layoutRes) {
        super(context, items, layoutRes);
        this.selectedMap = selectedMap;
        this.listener = (LinkManView) context;
    }


    /**
     * A linear scan of the keys that answers the same question as containsKey, comparing the
     * position with each unboxed key.
     */
    private boolean isSelected(int position) {
        boolean isSelected = false;
        for (Integer key : selectedMap.keySet()) {
            if (position == key) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    @Override
    public void bindViewHolder(final ViewHolder viewHolder, final LinkManEntity item) {
        checkBox = (ImageView) viewHolder.findView(R.id.activity_link_man_option_lv_item_checkbox);
        nameText = (TextView) viewHolder.findView(R.id.activity_link_man_option_lv_item_name);
        idCardText = (TextView) viewHolder.findView(R.id.activity_link_man_option_lv_item_id_card);
        phoneText = (TextView) viewHolder.findView(R.id.activity_link_man_option_lv_item_phone);
        updateLayout = (LinearLayout) viewHolder.findView(R.id.activity_link_man_option_lv_item_contact_update);
        modifyIcon = (ImageView) viewHolder.findView(R.id.activity_link_man_option_lv_item_contact_modify);

        nameText.setText(item.getMfName());
        idCardText.setText(item.getMfCertNo());
        phoneText.setText(item.getMfMobile());
        checkBox.setOnClickListener(new CheckClickListener(viewHolder));
        // The check image is set from the map on every bind so it matches the stored selection.
        if (isSelected(viewHolder.getPosition())) {
            checkBox.setImageResource(R.mipmap.checkbox_checked);
        } else {
            checkBox.setImageResource(R.mipmap.checkbox_unchecked);
        }
        modifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(getClass(),"被修改人->name:"+item.getMfName()+"--mobile:"+item.getMfMobile()+"--identity:"+item.getMfCertNo());
                listener.removeLinkMan(item);
            }
        });
        // A long press on the row asks whether to delete the entity (addLinkMan confirms it).
        viewHolder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.addLinkMan(item);
                // Returning true consumes the long press.
                return true;
            }
        });

    }

    @Override
    public void setItems(List<LinkManEntity> items) {
        super.setItems(items);
    }

    private class CheckClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public CheckClickListener(ViewHolder holder) {
            // The position is captured at bind time, unlike the row listeners in LinkManAdapter
            // that ask the holder at click time.
            this.position = holder.getPosition();
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (isSelected(position)) {
                selectedMap.remove(position);
                // The image is found through the holder, not the shared checkBox field, which may
                // point at a row bound later.
                ImageView checkBox = (ImageView) holder.findView(R.id.activity_link_man_option_lv_item_checkbox);
                checkBox.setImageResource(R.mipmap.checkbox_unchecked);
                if (listener != null) {
                    listener.setCheckedAt(position, false);
                }
            } else {
                // At the cap a tap changes nothing and only calls onDataChanged, e.g. with
                // maxSelect 3 and positions 0, 2 and 5 checked, tapping position 7 leaves the map
                // at three entries.
                if (selectedMap.size() < maxSelect) {
                    selectedMap.put(position, true);
                    ImageView checkBox = (ImageView) holder.findView(R.id.activity_link_man_option_lv_item_checkbox);
                    checkBox.setImageResource(R.mipmap.checkbox_checked);
                    if (listener != null) {
                        listener.setCheckedAt(position, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            }
        }
    }
}
