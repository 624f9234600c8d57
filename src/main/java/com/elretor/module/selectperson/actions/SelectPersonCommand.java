/*
 * Selection list for users that shows users with details and leaves out recent group users; the
 * run step is inherited.
 */
package com.elretor.module.selectperson.actions;

import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class SelectPersonCommand extends SelectPersonCommand3 {

	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getUserInfosWithDetails();
	}

	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentGroupUserInfos();
	}
}
