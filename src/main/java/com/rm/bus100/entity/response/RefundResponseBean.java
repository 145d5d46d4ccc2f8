package com.rm.bus100.entity.response;

/**
 * 只看 is_success 的接口
 */
public class RefundResponseBean extends BaseResponseBean {
}
