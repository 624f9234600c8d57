/*
 * Wraps a java.util.Timer that calls a listener with the stored view, type and a running count
 * after an initial delay, and then every circulatetime milliseconds when repeating is on.
 * Scheduling is always periodic; a one-shot timer ends because the task calls stop after its first
 * run. obj_lock serializes start, stop and the callback. stop drops both timer and task, so the
 * next start builds new ones.
 */
package com.elretor.common;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class IMOtimer {
	
	private IMOTimeTask imotime;
	private Timer mTimer;
	private View view;
	private int type;
	private long startActionTime;
	private boolean isCirculate;
	private long circulatetime = 1000;
	private OnTimeOutListener timeOutlistener;
	/**
	 * Never reset, so counts continue across stop and start.
	 */
	private int circulateCount;
	private final Object obj_lock = new Object();

	public IMOtimer (long timeout,View view,int type) {
		
		this.startActionTime = timeout;
		this.view = view;
		this.type = type;
		mTimer = new Timer();
		imotime = new IMOTimeTask();	
	}
	
	
	public void setTimeOut(long timeout) {
		
		this.startActionTime = timeout;
	}
	
	public void setView(View view) {

		this.view = view;
	}

	public void setType(int type) {

		this.type = type;
	}
	
	public void setOnTimeOutListener(OnTimeOutListener listener)
	{
		this.timeOutlistener = listener;
	}
	
	public void setCirculate(boolean isCirculate)
	{
		this.isCirculate = isCirculate;
	}
	
	public void setTimeOutForCirculate(long circulatetime)
	{
		this.circulatetime = circulatetime;
	}
	
	public  void stop()
	{
		synchronized(obj_lock)
		{
			if(mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			// a cancelled TimerTask cannot be scheduled again
			imotime = null;
		}

	}
	
	public void start()
	{
		synchronized(obj_lock)
		{
			if(startActionTime == 0)
				throw new IllegalArgumentException("timeout不能为0");
			if(isCirculate && circulatetime == 0)
				throw new IllegalArgumentException("你设了循环，却没有设每次循环的时间，circulatetime不能为0");
			if(mTimer == null)
				mTimer = new Timer();
			if(imotime == null)
				imotime = new IMOTimeTask();
			// Calling start twice without stop schedules the same task again, which Timer rejects
			// with IllegalStateException.
			mTimer.schedule(imotime, startActionTime, circulatetime);
		}
	}
	
	class IMOTimeTask extends TimerTask 
	{

		@Override
		public  void run() {			
			
			synchronized(obj_lock)
			{
				if(timeOutlistener != null) timeOutlistener.timOut(view, type,++circulateCount);	
				if(!isCirculate) stop();	//非循环走这里		
			}
		}
	}
	
	public interface OnTimeOutListener {
		
		public void timOut(View view,int type,int circulateCount);
	}

}
