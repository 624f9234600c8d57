/*
 * Hands out increasing ints, starting at 1, from one lazily created instance. Both methods are
 * synchronized, so no value is handed out twice.
 */
package com.elretor.util;

public class SequenceGenerator 
{
	private static SequenceGenerator instance = null;
	private int counter = 0;
	
	public static synchronized SequenceGenerator getInstance()
	{
		if(instance == null)
		{
			instance = new SequenceGenerator();
		}
		return instance;
	}
	
	public synchronized int nextValue()
	{
		counter ++;
		return counter;
	}
}
