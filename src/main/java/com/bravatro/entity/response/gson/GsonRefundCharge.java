/*
 * Gson body of the refund-charge reply: the base reply fields plus a results object read from the
 * JSON key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseRefundChargeResults;

public class GsonRefundCharge extends BaseGsonResponseEntity {

    private ResponseRefundChargeResults response;

    public ResponseRefundChargeResults getResponse() {
        return response;
    }
}
