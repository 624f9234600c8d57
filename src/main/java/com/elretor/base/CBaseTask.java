/*
 * Base for tasks run by the priority task queue. Each task gets a sequential id from CIdGenerator
 * and a random GUID when it is built, then calls the overridable BindEvents. It holds the state
 * the runner checks: finish and cancel flags, begin time and timeout, priority and sleep level.
 * Parent and grandparent references tie it into the queue tree. Yield and Wakeup cast the
 * grandparent to CPriorityTaskQueue to move the task between the sleeping and running queues.
 * dispose unbinds events and drops those references.
 */
package com.elretor.base;

import java.util.UUID;

public abstract class CBaseTask implements ITask
{

	private Object refParent = null; // 父节点引用（相对于队列Tree结构是子树的根节点）
	private Object refGrandParent = null; // 祖父节点引用（相对于队列Tree结构是最顶层的根节点）
	private int nTaskId; // 任务编号
	private boolean bFinishFlag = false; // ///是否完成标志
	protected String m_sTaskGuid = UUID.randomUUID().toString();	// 任务的guid
	protected int eLevel;// ////////////// 任务的优先级
	/**
	 * -1 means not started; doIRealBegin treats only a positive value as begun, so an unstarted
	 * task never times out.
	 */
	protected long m_lTaskBeginTime = -1; // 任务的开始执行时间
	/**
	 * In seconds; isTimeout multiplies it by 1000 to compare with millisecond clock values.
	 */
	protected long m_lTimeOutInSeconds = 30; // 任务超时时间,默认30秒
	protected int m_nSleepLevel = 1; // 任务进入休眠队列的时候的优先级
	protected ICommand m_oCommand = null;	//任务自带参数，默认为null
	
	public CBaseTask()
	{
		int nId = CIdGenerator.GetNextId();
		SetTaskId(nId);
		// This runs inside the constructor, so an override executes before the subclass's own
		// field initializers.
		BindEvents();// Bind Handler				
	}

	// 获取当前任务的优先级
	public int getLevel()
	{
		return eLevel;
	}
	
	// 设置任务的优先级
	public void setLevel(int eLevel)
	{
		this.eLevel = eLevel;
	}

	@Override
	public boolean hasFinish()
	{
		return bFinishFlag;
	}

	public void setFinishFlag(boolean bFlag)
	{
		bFinishFlag = bFlag;
	}

	public void SetTaskId(int nId)
	{
		nTaskId = nId;
	}

	public int GetTaskId()
	{
		return nTaskId;
	}
	
	public String getTaskGuid() 
	{
		return m_sTaskGuid;
	}
	
	public void setTaskGuid(String sGuid)
	{
		m_sTaskGuid = sGuid;
	}
	
	private boolean bCancelFlag;// 是否需要被取消,默认为false
	public void SetCancelFlag(boolean bFlag)
	{
		bCancelFlag = bFlag;
	}
	public boolean IsCancelled()
	{
		return bCancelFlag;
	}

	public void SetParent(Object o)
	{
		refParent = o;
	}
	public Object GetParent()
	{
		return refParent;
	}

	public void SetGrandParent(Object o)
	{
		refGrandParent = o;
	}
	public Object GetGrandParent()
	{
		return refGrandParent;
	}
	
	public long getTaskBeginTime() 
	{
		return m_lTaskBeginTime;
	}

	public void setTaskBeginTime(long lTaskBeginTime) 
	{
		this.m_lTaskBeginTime = lTaskBeginTime;
	}

	public long getTimeOutInSeconds() 
	{
		return m_lTimeOutInSeconds;
	}

	public void setTimeOutInSeconds(long lTimeOutInSeconds) 
	{
		this.m_lTimeOutInSeconds = lTimeOutInSeconds;
	}
	/**
	 * 获取附加的数
	 * @return
	 */
	public ICommand getCommand()
	{
		return m_oCommand;
	}
	
	/**
	 * 设置附加的数据
	 * @param refCmd
	 */
	public void setCommand(ICommand refCmd)
	{
		m_oCommand = refCmd;
	}
	
	/**
	 * Example: begin time 10000 ms and timeout 30 s. At 40000 the gap of 30000 is not greater than
	 * 30000, so the result is false. At 40001 it is true.
	 */
	public boolean isTimeout(long lCurTime) 
	{
		boolean bRet = false;
		if (this.doIRealBegin())
		{
			long dtime = lCurTime - m_lTaskBeginTime;
			if (dtime > m_lTimeOutInSeconds * 1000) 
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 默认是直接放弃这个任务
	 * 子类可以重载它实现自己的逻辑
	 */
	public void Cancel()
	{
		// Only sets the flag; CHttpRunnable later sees it, calls onTaskCanceled, removes the task
		// and disposes it.
		this.SetCancelFlag(true);
	}

	/**
	 * 任务取消的时候执行本方法
	 * 默认什么都不做
	 * 可以重载这个方法来做一些清理工作
	 */
	public void onTaskCanceled()
	{
		
	}
	/**
	 * 任务超时的时候执行本方法
	 * 默认是直接放弃这个任务
	 * 可以重载这个方法来做一些清理工作
	 */
	public void onTaskTimeout()
	{
		// The default marks the task cancelled; CHttpRunnable has by then removed it from the
		// queue and disposes it next.
		this.SetCancelFlag(true);
	}
	
	public boolean doIRealBegin()
	{
		return m_lTaskBeginTime > 0;
	}
	
	/**
	 * Called by the runner after a task is removed. Clearing the references lets the queue tree
	 * and command be collected.
	 */
	public void dispose()
	{
		UnbindEvents();
		refParent = null;
		refGrandParent = null;
		m_oCommand = null;
	}
	
	// 事件绑定
	public boolean BindEvents()
	{
		return true;
	}
	
	// 事件解绑
	public void UnbindEvents()
	{
	}
	
	// 睡眠的优先级
	protected int getSleepLevel() 
	{
		return m_nSleepLevel;
	}
	
	// 设置睡眠的优先级
	protected void setSleepLevel(int nLevel)
	{
		m_nSleepLevel = nLevel;
	}
	
	// 挂起自己
	protected void Yield()
	{
		// 休眠当前任务
		@SuppressWarnings("unchecked")
		CPriorityTaskQueue<CBaseTask> q = (CPriorityTaskQueue<CBaseTask>) GetGrandParent();
		// A task with no grandparent is not in a queue, so Yield does nothing.
		if (q != null)
			q.MoveToSleepQueue(this);
	}
	
	// 唤醒当前任务
	protected void Wakeup()
	{
		@SuppressWarnings("unchecked")
		CPriorityTaskQueue<CBaseTask> q = (CPriorityTaskQueue<CBaseTask>) GetGrandParent();
		if (q != null)
		{
			q.MoveToRunningQueue(this);
		}
	}
}
