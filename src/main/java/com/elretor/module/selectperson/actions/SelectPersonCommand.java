package com.elretor.module.selectperson.actions;

import com.elretor.module.selectperson.SelectPersonHelper;

import java.util.List;

/**
 * Lists users with details, excluding the recent group users.
 */
public class SelectPersonCommand extends SelectPersonAction {

	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getUserInfosWithDetails();
	}

	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentGroupUserInfos();
	}
}
