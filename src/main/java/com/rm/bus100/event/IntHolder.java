/*
 * Wraps one int; the -1 initializer is always replaced by the constructor argument.
 */
package com.rm.bus100.event;

public class IntHolder {

	public int value = -1;

	public IntHolder(int value)
	{
		this.value = value;
	}
}
