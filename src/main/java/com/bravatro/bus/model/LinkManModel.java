/*
 * Model type for the LinkMan presenter; adds nothing to BaseModel.
 */
package com.bravatro.bus.model;

import com.rensano.common.mvp.model.BaseModel;

public interface LinkManModel extends BaseModel {
}
