/*
 * Gson body of the change-shift reply: the base reply fields plus a results object read from the
 * JSON key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseChangeResults;

public class GsonOrderChangeShifts extends BaseGsonResponseEntity {

    private ResponseChangeResults response;

    public ResponseChangeResults getResponse() {
        return response;
    }
}
