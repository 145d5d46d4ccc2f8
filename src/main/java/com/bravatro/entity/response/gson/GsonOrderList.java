/*
 * Gson body of the order-list reply: the base reply fields plus a results object read from the
 * JSON key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseOrderListResults;

public class GsonOrderList extends BaseGsonResponseEntity {

    private ResponseOrderListResults response;

    public ResponseOrderListResults getResponse() {
        return response;
    }
}
