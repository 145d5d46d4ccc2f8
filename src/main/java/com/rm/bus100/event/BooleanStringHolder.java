/*
 * Carries a boolean flag with optional text; the one-argument constructor leaves text null.
 */
package com.rm.bus100.event;

public class BooleanStringHolder {
	public boolean flag;
	public String text;

	public BooleanStringHolder(boolean flag)
	{
		this.flag = flag;
	}

	public BooleanStringHolder(boolean flag, String text)
	{
		this.flag = flag;
		this.text = text;
	}

}
