/*
 * Plain list selection that excludes users of recent groups and offers users with details as
 * candidates, both fetched from SelectPersonHelper on each call.
 */
package com.elretor.module.selectperson.actions;

import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

/**
 * 列表选人
 */
public class ListSelectAction extends SelectPersonCommand3{

	public ListSelectAction(){
		super();
	}
	
	/**
	 * 过滤群里的人
	 */
	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentGroupUserInfos();
	}

	/**
	 * 最近联系的过滤
	 */
	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getUserInfosWithDetails();
	}

}
