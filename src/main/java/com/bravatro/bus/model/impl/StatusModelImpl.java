/*
 * Status model built on BaseModelImpl with the given context; LoginPresenterImpl holds one and
 * sends its requests through the request call inherited from that base class.
 */
package com.bravatro.bus.model.impl;

import android.content.Context;

import com.rensano.common.mvp.model.BaseModelImpl;
import com.bravatro.bus.model.StatusModel;
import com.bravatro.bus.ui.contract.list.ProgressView;

public class StatusModelImpl extends BaseModelImpl implements StatusModel {
    public StatusModelImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void loadStatusByIndex(int tabIndex, ProgressView listView) {
    }

    @Override
    public void loadStatusById(String orderId, ProgressView listView) {
    }
}
