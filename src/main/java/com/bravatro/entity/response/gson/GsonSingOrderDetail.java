/*
 * Gson body of the single-order detail reply: the base reply fields plus a detail object read from
 * the JSON key "response", by field name.
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

public class GsonSingOrderDetail extends BaseGsonResponseEntity {

    private ResponseSingleOrderDetailResults response;

    public ResponseSingleOrderDetailResults getResponse() {
        return response;
    }
}
