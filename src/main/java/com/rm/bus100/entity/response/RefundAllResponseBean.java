package com.rm.bus100.entity.response;

/**
 * 确认退票
 */
public class RefundAllResponseBean extends BaseResponseBean {
}
