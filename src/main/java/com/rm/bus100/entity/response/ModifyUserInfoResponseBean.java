package com.rm.bus100.entity.response;

/**
 * 修改常用乘车人
 */
public class ModifyUserInfoResponseBean extends BaseResponseBean {
}
