/*
 * Contract for a selection screen: it toggles loading state, receives LinkManEntity items with a
 * map of selection flags keyed by Integer, and lets callers change one item's visibility, checked
 * state or enabled state.
 */
package com.bravatro.bus.ui.contract.page;

import com.rensano.common.listener.SimpleListener;
import com.bravatro.entity.LinkManEntity;

import java.util.HashMap;
import java.util.List;

public interface LinkManSelectView extends SimpleListener {
    void setLoading(boolean loading);
    void showLoading();
    void hideLoading();
    void showLinkMen(List<LinkManEntity> linkMen, HashMap<Integer, Boolean> selectStateMap);
    void setLinkManVisible(boolean visible, LinkManEntity linkManEntity);
    void setLinkManChecked(boolean checked, LinkManEntity linkManEntity);
    void setLinkManEnabled(boolean enabled, LinkManEntity linkManEntity);
}
