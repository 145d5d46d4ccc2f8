/*
 * Gson body of the order-submit reply: the base reply fields plus a submit-results object read
 * from the key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseSubmitOrderResults;

public class GsonOrderRedact extends BaseGsonResponseEntity {

    private ResponseSubmitOrderResults response;

    public ResponseSubmitOrderResults getResponse() {
        return response;
    }
}
