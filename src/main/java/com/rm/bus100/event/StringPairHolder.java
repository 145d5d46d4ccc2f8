/*
 * Holds two strings, first and second, set at construction.
 */
package com.rm.bus100.event;

public class StringPairHolder
{
	public String first;
	public String second;

	public StringPairHolder(String first, String second)
	{
		this.first = first;
		this.second = second;
	}
}
