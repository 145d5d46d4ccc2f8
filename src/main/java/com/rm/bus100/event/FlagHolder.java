/*
 * Wraps a single boolean flag, set once at construction.
 */
package com.rm.bus100.event;

public class FlagHolder {

	public boolean flag;

	public FlagHolder(boolean flag)
	{
		this.flag = flag;
	}
}
