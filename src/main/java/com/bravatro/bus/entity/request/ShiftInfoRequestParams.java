/*
 * Identifies one shift by shiftId within a city by cityId for the shift-info request. Both are
 * strings that stay null until set and pass through unchanged.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 班次信息请求参数
 */
public class ShiftInfoRequestParams extends BaseRequestEntitiy {

    private String cityId;
    private String shiftId;

    public String getCityId() {
        return cityId;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }
}
