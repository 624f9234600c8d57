/*
 * Performs one step of work and returns an int status.
 */
package com.elretor.task;

public interface Workable
{
	public int DoWork();
}
