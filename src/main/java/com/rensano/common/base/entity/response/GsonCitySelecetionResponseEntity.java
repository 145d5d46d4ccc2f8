/*
 * Reply for city selection: inherits base, is_success and error from BaseGsonResponseEntity and
 * adds a response payload, null until set.
 */
package com.rensano.common.base.entity.response;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;

/**
 * 城市选择业务中的交互
 */
public class GsonCitySelecetionResponseEntity extends BaseGsonResponseEntity {
    private GsonCitySelecetionTransition response;

    public GsonCitySelecetionTransition getResponse() {
        return response;
    }

    public void setResponse(GsonCitySelecetionTransition response) {
        this.response = response;
    }

}
