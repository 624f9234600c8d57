/*
 * Executor that runs submitted tasks one at a time, in submission order, on a pool of 2 core and 5
 * maximum threads. execute wraps each task in SerialTaskRunnable and queues it. When nothing is
 * current, it hands the next task to the pool; each wrapper calls scheduleNext when its task ends.
 */
package com.elretor.global;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class SerialExecutor
		implements Executor
{
	final IMOApp app;

	final LinkedList taskList;
	Runnable currentTask;
	private final BlockingQueue taskQueue;
	private final Executor threadPool;
	private final ThreadFactory threadFactory;

	SerialExecutor(IMOApp app)
	{
		this.app = app;
		threadFactory = new TaskThreadFactory(this);
		taskQueue = new LinkedBlockingQueue(20);
		threadPool = new ThreadPoolExecutor(2, 5, 1L, TimeUnit.SECONDS, taskQueue, threadFactory);
		taskList = new LinkedList();
	}

	@Override
	public synchronized void execute(Runnable runnable)
	{
		taskList.offer(new SerialTaskRunnable(this, runnable));
		if(currentTask == null)
		{
			scheduleNext();
		}
	}

	protected synchronized void scheduleNext()
	{
		// An empty list yields null, which clears currentTask so the next execute starts a task
		// again.
		currentTask = (Runnable)taskList.poll();
		if(currentTask != null)
		{
			threadPool.execute(currentTask);
		}
	}

}
