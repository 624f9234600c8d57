package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;

public abstract class SimpleTask extends BaseTask
{

	public SimpleTask()
	{
		setLevel(4);
	}

	@Override
	public int DoWork()
	{
		setTaskBeginTime(System.currentTimeMillis());
		execute();
		if (isFinishedAfterRun()) {
			setFinishFlag(true);
		}
		return 0;
	}


	public boolean isFinishedAfterRun()
	{
		return true;
	}
	public abstract void execute();
	/**
	 * Goes to the network queue and pauses work, whereas ParamTask uses the secondary queue and
	 * resumes work.
	 */
	public int submit(boolean SendSeqRandom)
	{
		IMOApp.getNetworkTaskQueue().putTask(this, SendSeqRandom, getLevel());
		IMOApp.getInstance().pauseWork();
		return GetTaskId();
	}

}
