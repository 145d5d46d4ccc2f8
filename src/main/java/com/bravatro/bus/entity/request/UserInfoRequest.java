/*
 * Profile-update request body: the base request fields plus name, certificate number and
 * certificate type. Each is null until its setter runs, and none has a getter here.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 修改用户信息
 */
public class UserInfoRequest extends BaseRequestEntitiy {

    private String proName;
    private String certNo;
    private String certType;

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }
}
