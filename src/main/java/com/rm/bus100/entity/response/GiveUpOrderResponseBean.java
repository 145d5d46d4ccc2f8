package com.rm.bus100.entity.response;

/**
 * 放弃预售订单
 */
public class GiveUpOrderResponseBean extends BaseResponseBean {
}
