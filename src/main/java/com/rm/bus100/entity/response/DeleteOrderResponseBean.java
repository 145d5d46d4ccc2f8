package com.rm.bus100.entity.response;

/**
 * 删除订单等只看 is_success 的接口
 */
public class DeleteOrderResponseBean extends BaseResponseBean {
}
