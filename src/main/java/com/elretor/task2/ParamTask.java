package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;

/**
 * Failure is reported only for tasks that have not finished. A run whose finish flag was set is
 * therefore never reported as failed on a later cancel or timeout.
 */
public abstract class ParamTask extends BaseTask
{

	private Object[] args;
	public ParamTask()
	{
		setLevel(4);
	}
	@Override
	public int DoWork()
	{
		setTaskBeginTime(System.currentTimeMillis());
		execute(args);
		if (isFinishedAfterRun()) {
			setFinishFlag(true);
		}
		return 0;
	}


	public boolean isFinishedAfterRun()
	{
		return true;
	}

	public abstract void execute(Object... args);
	public int submit(Object... args)
	{
		// Stored before queuing so that execute and onTaskFail both get the same arguments. A
		// later submit on the same object replaces them.
		this.args = args;
		IMOApp.getSecondaryTaskQueue().putTask(this, true, getLevel());
		IMOApp.getInstance().resumeWork();
		return GetTaskId();
	}

	public abstract void onTaskFail(Object... args);
	
	@Override
	public void onTaskCanceled() 
	{
		super.onTaskCanceled();
		if(!hasFinish())
		{
			onTaskFail(args);
		}
	}

	@Override
	public void onTaskTimeout() {
		super.onTaskTimeout();
		if(!hasFinish())
		{
			onTaskFail(args);
		}
	}
}
