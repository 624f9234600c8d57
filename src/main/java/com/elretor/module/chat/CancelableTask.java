/*
 * A Runnable that takes a numeric id at construction and has a cancel flag, which stops doWork
 * only if it is set before run starts.
 */
package com.elretor.module.chat;

import com.elretor.task.IdGenerator;

public abstract class CancelableTask implements Runnable{
	private int id = -1;
	private boolean cancelled;
	public CancelableTask() {
		id = IdGenerator.nextCounter();
	}
	public int getId() {
		return id;
	}
	public void cancel() {
		cancelled = true;
	}
	public abstract void doWork();
	@Override
	public void run() {
		// Cancelling after doWork has begun does not interrupt it.
		if (!cancelled) {
			doWork();
		}
	}
}
