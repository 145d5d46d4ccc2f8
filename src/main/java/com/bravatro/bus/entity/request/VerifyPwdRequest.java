package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 是否已设置密码
 */
public class VerifyPwdRequest extends BaseRequestEntitiy {
}
