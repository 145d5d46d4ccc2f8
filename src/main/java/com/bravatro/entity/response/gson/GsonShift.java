/*
 * Gson body of the shift reply: the base reply fields plus a shift object read from the key
 * "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ShiftGsonResponse;

public class GsonShift extends BaseGsonResponseEntity {

    private ShiftGsonResponse response;

    public ShiftGsonResponse getResponse() {
        return response;
    }
}
