/*
 * Wraps one task for SerialExecutor and calls scheduleNext in a finally block, so the next task
 * starts even if this one throws.
 */
package com.elretor.global;

class SerialTaskRunnable
		implements Runnable
{
	final SerialExecutor owner;
	final Runnable task;

	SerialTaskRunnable(SerialExecutor owner , Runnable task)
	{
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		finally
		{
			owner.scheduleNext();
		}
	}
}
