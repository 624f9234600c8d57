/*
 * Supplies the person list in one of two ways, chosen by loadMode. Modes 2 and 3 load remotely
 * through a DataLoader, whose updates go to the listener, and return its list as the excluded
 * list. Other modes return the local unblocked users, with the own user added, as candidates.
 */
package com.elretor.module.selectperson.actions;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class DataLoaderAction extends SelectPersonCommand3 {

	/**
	 * In remote mode this is passed to the loader as its session id.
	 */
	private int pageSize = 0;
	private int loadMode = 0;

	@Override
	public List getExcludedList() {
		List list = null;
		if (isRemote()) {
			DataLoader ul = new DataLoader(this);
			ul.setListType(loadMode);
			ul.setSessionId(pageSize);
			list = ul.getUserList();
		}
		return list;
	}

	/**
	 * Returns a list that should be displayed in the view.
	 *
	 * @return a list of ListItem
	 */
	@Override
	public List getCandidateList() {
		List list = null;
		if (!isRemote()) {
			// all contacts
			UserBaseInfo mBaseInfo = IMOApp.getInstance().getUserManager()
					.getUserInfo(
							NetworkConstants.myUid);
			mBaseInfo.loadPinyin();
			list = SelectPersonHelper.getUnblockedUserInfos();
			// The own user is added only when it is missing, so it appears once.
			if (!list.contains(mBaseInfo)) {
				list.add(mBaseInfo);
			}
		}
		return list;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setLoadMode(int mode) {
		loadMode = mode;
	}

	protected boolean isRemote() {
		return (loadMode == 2
				|| loadMode == 3);
	}
}
