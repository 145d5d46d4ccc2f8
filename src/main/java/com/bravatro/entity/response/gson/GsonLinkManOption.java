/*
 * Gson body of the contact-option reply: the base reply fields plus a results object read from the
 * JSON key "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.response.ResponseLinkManOptionResults;

public class GsonLinkManOption extends BaseGsonResponseEntity {

    private ResponseLinkManOptionResults response;

    public ResponseLinkManOptionResults getResponse() {
        return response;
    }
}
