package com.elretor.corp;

import com.elretor.task.CommonDelegate;

public class GroupScoreBizManager extends DbLoadLogic
{
	/**
	 * Returns the task id from execute, which callers match against the first value passed to
	 * taskFactory.
	 */
	public int requestGroupScore(int uid)
	{
		GroupScoreTask task = new GroupScoreTask(this);
        int taskId = task.execute(uid);
        return taskId;
	}
	
	/**
	 * Delegate signature is (taskId, retCode, loginUrl).
	 */
	public CommonDelegate taskFactory =
            new CommonDelegate(new Class[]{Integer.class, Integer.class, String.class});
}
