package com.rm.bus100.entity.response;

/**
 * 发送短信验证码
 */
public class VerifyCodeResponseBean extends BaseResponseBean {
}
