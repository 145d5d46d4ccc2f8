/*
 * Gson body of the buy-way reply: the base reply fields plus a results object read from the JSON
 * key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseGsonBuyWayResults;

public class GsonBuyWay extends BaseGsonResponseEntity {

    private ResponseGsonBuyWayResults response;

    public ResponseGsonBuyWayResults getResponse() {
        return response;
    }
}
