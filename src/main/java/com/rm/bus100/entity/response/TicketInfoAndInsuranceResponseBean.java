package com.rm.bus100.entity.response;

/**
 * 票价及保险信息
 */
public class TicketInfoAndInsuranceResponseBean extends BaseResponseBean {
}
