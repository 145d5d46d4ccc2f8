/*
 * Callbacks that refresh a list, set a row's checked state, and add or remove LinkManEntity items.
 */
package com.bravatro.bus.ui.contract.list;

import com.bravatro.entity.LinkManEntity;

public interface LinkManView {
    void onDataChanged();
    void setCheckedAt(int position, boolean checked);
    void addLinkMan(LinkManEntity linkMan);
    void removeLinkMan(LinkManEntity linkMan);
}
