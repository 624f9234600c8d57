/*
 * Keeps one recent-contact entry of type 18 and publishes it on the recent-list refresh event
 * whenever notifyScheduleNotice is called.
 */
package com.elretor.controller;

import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.util.Functions;

import java.util.Date;

/**
 * 工作日历计数类
 */
public class ScheduleNoticeManager {
	
	/**
	 *RecentContactInfo数据项
	 */
	private RecentContactInfo rci = new RecentContactInfo();
	
	/**
	 * Stamps the entry with zero unread and the construction time; the same object is sent on
	 * every notify, and its date and time are never refreshed here.
	 */
	public ScheduleNoticeManager(){
		rci.setCount(0);//未读数量
		rci.setType(18);
		Date date = new Date();
		rci.setDate(Functions.getDate(date.getTime()));
		rci.setTime(Functions.getTime(date.getTime()));
	}
	
	/**
	 * 通知最近会话列表数据变化
	 */
	public void notifyScheduleNotice() {
		CLogicEvtContainer.GetInst().evt_refreshRecenList.invoke(rci);
	}

	
	public void bindEvents() {
		
	}
	
	public void unbindEvents() {
		
	}
	
}
