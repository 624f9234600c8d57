/*
 * Runs Task objects on the shared ThreadPools executor and delivers their results on the
 * main-thread Handler. submitTask records each task in pendingTasks under its id before queuing
 * it. Cancelling only sets a flag, which run checks before starting, after doInBackground and
 * again on the main thread. finish removes the task from pendingTasks and calls onComplete.
 */
package com.elretor.util;

import android.os.Handler;

import com.elretor.task.IdGenerator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 任务管理器
 *
 */
public class TaskManager 
{
	private static TaskManager instance;
	private static Handler handler;
	private ExecutorService executor;
	ConcurrentHashMap<Integer,Task> pendingTasks = new ConcurrentHashMap<Integer, Task>();
	
	private TaskManager()
	{
		handler = ThreadPools.getMainHandler();
		executor = ThreadPools.getExecutor();
	}
	
	public static TaskManager getInstance()
	{
		if(instance == null)
		{
			instance = new TaskManager();
		}
		return instance;
	}
	
	public int submitTask(Task task)
	{
		if(task == null)
		{
			return -1;
		}
		else
		{
			pendingTasks.put(task.getTaskId(), task);
			executor.submit(task);
			return task.getTaskId();
		}
	}
	
	/**
	 * Returns the id of a pending task or -1. It does not interrupt a doInBackground that is
	 * already running.
	 */
	public int cancelTask(int id)
	{
		Task task = pendingTasks.get(id);
		
		if(task != null)
		{
			task.cancel();
			return task.getTaskId();
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * An inner class, so each Task is created from a TaskManager instance and shares its
	 * pendingTasks.
	 */
	public abstract class Task implements java.lang.Runnable 
	{
		volatile boolean cancelled = false;
		private Object[] arguments;

		/**
		 * The id is drawn from IdGenerator when the object is built, so it is fixed before
		 * submission.
		 */
		int taskId = IdGenerator.nextCounter();
		
		public int getTaskId()
		{
			return taskId;
		}
		
		public void cancel()
		{
			cancelled = true;
		}
		
		public void setArguments(Object... args)
		{
			arguments = args;
		}
		
		@Override
		public void run() 
		{
			if(cancelled)
			{
				onCancelled();
				pendingTasks.remove(taskId);
			}
			else
			{				
				final Object result = doInBackground(arguments);
				
				if(!cancelled)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// When the task is cancelled after posting, onComplete runs only if
							// this removal still found the task pending.
							if(cancelled)
							{
								onCancelled();
								if(pendingTasks.remove(taskId) != null)
								{
									onComplete();
								}
								return;
							}
							onResult(result);
						}						
					});
				}
				else
				{
					onCancelled();
					finish();
				}
				// finish runs on the worker thread right after the post, so onComplete can run
				// before onResult does on the main thread.
				if(!cancelled)
				{
					finish();
				}
			}			
		}
		
		protected abstract Object doInBackground(Object... args);
		
		protected abstract void onResult(Object obj);
		
		protected void onCancelled()
		{
		}
		
		protected abstract void onComplete();

		protected void finish() 
		{
			pendingTasks.remove(taskId);
			onComplete();
		}	
		
	}
}
