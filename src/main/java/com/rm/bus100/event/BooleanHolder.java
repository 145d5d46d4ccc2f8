/*
 * Wraps a single boolean flag, set once at construction.
 */
package com.rm.bus100.event;

public class BooleanHolder {

	public boolean flag;

	public BooleanHolder(boolean flag)
	{
		this.flag = flag;
	}
}
