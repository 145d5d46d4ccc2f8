package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 设置密码
 */
public class SettingPwdRequest extends BaseRequestEntitiy {
}
