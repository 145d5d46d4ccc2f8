/*
 * Wraps a single string, reachable through the public field or its getter and setter.
 */
package com.rm.bus100.entity.response;

public class StringValueBean {
	public String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
