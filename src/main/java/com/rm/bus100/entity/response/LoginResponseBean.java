/*
 * Login response carrying the user's id, names, certificate fields, mobile number and a status
 * code that is checked by isActivate.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

public class LoginResponseBean extends BaseResponseBean {

    /**
     * 用户唯一Id
     */
    public String mId;

    /**
     * 姓名
     */
    public String displayName;
    /**
     * 最后登录时间
     */
    public String lastLoginTime;
    public String levName;
    /**
     * 图片路径
     */
    public String logoPic;
    /**
     * 真实名字
     */
    public String userName;
    /**
     * 证件号码
     */
    public String certNo;
    /**
     * 证件类型
     */
    public String cerType;
    /**
     * 地址
     */
    public String proName;

    public String status;
    /**
     * 默认选中公告栏
     */
    public String isNotify;
    /**
     * 手机号码
     */
    public String mobile;

    /**
     * True when status is "0", "2" or "3". Null, empty or any other code, such as "1", gives
     * false.
     */
    public boolean isActivate() {
        if (!StringUtils.isEmpty(status)) {
            if ("0".equals(status) || "2".equals(status) || "3".equals(status)) {
                return true;
            }
        }
        return false;
    }

}
