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
        return task.execute(uid);
	}
	
	/**
	 * Delegate signature is (taskId, retCode, loginUrl).
	 */
	public CommonDelegate taskFactory =
            new CommonDelegate(new Class[]{Integer.class, Integer.class, String.class});

	/** (Integer taskId, Integer retCode 0 ok) when a gift exchange ended. */
	public CommonDelegate evt_OnScoreExchange = new CommonDelegate(new Class[]{Integer.class, Integer.class});

	/** Exchanges the user's points for the gift, delivered to name/phone/address; returns the task id. */
	public int scoreExchange(int uid, int cid, String giftId, String name, String phone, String address)
	{
		return new ScoreExchangeTask(this).execute(uid, cid, giftId, name, phone, address);
	}
}
