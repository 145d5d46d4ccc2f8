/*
 * Has no base class and a single field, unlike the BaseResponseBean types.
 */
package com.rm.bus100.entity.response;

/**
 * 外层返回：result 为加密后的数据
 */
public class BaseResponse {
	public String result;
}
