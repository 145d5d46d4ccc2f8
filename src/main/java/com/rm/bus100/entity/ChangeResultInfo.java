package com.rm.bus100.entity;

/**
 * 改签结果（每位乘车人一条）
 */
public class ChangeResultInfo extends BaseBean {
}
