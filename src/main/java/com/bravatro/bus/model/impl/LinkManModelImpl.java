/*
 * LinkMan model over BaseModelImpl, built with the given context; the request calls
 * LinkManPresenterImpl makes are inherited from that base class.
 */
package com.bravatro.bus.model.impl;

import android.content.Context;

import com.rensano.common.mvp.model.BaseModelImpl;
import com.bravatro.bus.model.LinkManModel;

public class LinkManModelImpl extends BaseModelImpl implements LinkManModel {
    public LinkManModelImpl(Context mContext) {
        super(mContext);
    }
}
