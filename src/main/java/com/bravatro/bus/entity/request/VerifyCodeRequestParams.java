package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 获取短信验证码
 */
public class VerifyCodeRequestParams extends BaseRequestEntitiy {
}
