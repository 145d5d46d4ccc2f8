/*
 * Gson body of the shift-info reply: the base reply fields plus a shift-info object read from the
 * key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ShiftInfoGsonResponse;

public class GsonShiftInfo extends BaseGsonResponseEntity {

    private ShiftInfoGsonResponse response;

    public ShiftInfoGsonResponse getResponse() {
        return response;
    }
}
