/*
 * A single-method hook used to wake a waiting worker, as TaskScheduler does.
 */
package com.elretor.task;

public interface Wakeable {
	public void signal();
}
