/*
 * Adds a loading flag and a selected index to the inherited ResponseListener callbacks.
 */
package com.bravatro.bus.ui.contract.list;

import com.rensano.common.callback.ResponseListener;

public interface ProgressView extends ResponseListener {
    void setLoading(boolean loading);
    void setSelectedIndex(int index);
}
