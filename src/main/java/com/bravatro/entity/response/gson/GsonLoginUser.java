/*
 * Gson body of the login reply: the base reply fields plus the logged-in user under the key
 * "response".
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.bravatro.entity.LoginUserEntity;

public class GsonLoginUser extends BaseGsonResponseEntity {

    private LoginUserEntity response;

    public LoginUserEntity getResponse() {
        return response;
    }
}
