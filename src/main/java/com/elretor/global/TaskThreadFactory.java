/*
 * Thread factory for SerialExecutor's pool that names threads "AsyncTask #1", "AsyncTask #2" and
 * so on. An atomic counter starting at 1 keeps the numbers distinct across threads.
 */
package com.elretor.global;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TaskThreadFactory
	implements ThreadFactory
{
	private final AtomicInteger threadCount;
	final SerialExecutor owner;

	TaskThreadFactory(SerialExecutor owner)
	{
		this.owner = owner;
		threadCount = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable runnable)
	{
		return new Thread(runnable , "AsyncTask #" + threadCount.getAndIncrement());
	}

}
