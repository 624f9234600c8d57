/*
 * Resets one cached data area chosen at construction: the corp tree state, the QGroup data or the
 * session manager. DoWork acts only while m_eState is eInit, then marks the task finished and
 * yields.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.global.IMOApp;

public class CTaskClearCache extends CBaseTask {

	private static enum eState{
			eInit,		//初始化状态
			eWaiting,	//等待
			eSuccess,	//成功
			eFail		//失败
		}
	
	
	public enum ClearCacheType{
		eClearNothing,			
		eClearOrg,
		eClearGroup,
		eClearDisGroup
	}
	/**
	 * With eClearNothing no branch in DoWork matches, so the task finishes without resetting
	 * anything.
	 */
	ClearCacheType clearType = ClearCacheType.eClearNothing ;
	
	public CTaskClearCache(ClearCacheType type)
	{
		this.clearType = type ;
	}
	
	private volatile eState m_eState = eState.eInit ;
	
	@Override
	public int DoWork() {
		switch(this.m_eState)
		{
		case eInit:
		{
			if(ClearCacheType.eClearOrg == this.clearType)
			{
				CEngine.getCorpTreeManager().initCorpTreeState();
			}
			else if(ClearCacheType.eClearGroup == this.clearType)
			{
				CEngine.getQGroupManager().initQGroup();
			}
			else if(ClearCacheType.eClearDisGroup == this.clearType)
			{
				IMOApp.getApp().getSessionManager().init();
			}
			
			super.setFinishFlag(true);
			this.Yield();
		}
		// The eInit block has no break and falls through to here, which only leaves the switch.
		default:
			break;
		}
		
		return 0;
	}

	/**
	 * Cancel and timeout add nothing beyond the base class handling.
	 */
	@Override
	public void onTaskCanceled() {
		super.onTaskCanceled();
	}

	@Override
	public void onTaskTimeout() {
		super.onTaskTimeout();
	}
	
}
