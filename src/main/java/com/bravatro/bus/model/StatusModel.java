/*
 * Model contract for loading status into a ProgressView, either by tab index or by order id.
 */
package com.bravatro.bus.model;

import com.rensano.common.mvp.model.BaseModel;
import com.bravatro.bus.ui.contract.list.ProgressView;

public interface StatusModel extends BaseModel {
    void loadStatusByIndex(int tabIndex, ProgressView listView);

    void loadStatusById(String orderId, ProgressView listView);
}
