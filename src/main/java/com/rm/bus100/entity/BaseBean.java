/*
 * Makes every entity subclass Serializable under one fixed serialVersionUID.
 */
package com.rm.bus100.entity;

import java.io.Serializable;

/**
 * 实体基类；可序列化，实体可经 Intent 传递
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
