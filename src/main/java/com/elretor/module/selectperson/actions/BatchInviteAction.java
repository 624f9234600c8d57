/*
 * Invites the selected contacts in one batch. When run, it keeps only the selected items of object
 * biz type 1 and turns them into cid/uid pairs. It then fires the team manager's batchInviteEvent
 * with the bizType set beforehand and reports the selection finished to the select screen.
 */
package com.elretor.module.selectperson.actions;

import android.content.Context;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.task.IntPair;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.ArrayList;
import java.util.List;

public class BatchInviteAction extends SelectPersonCommand3 {

	/**
	 * Passed as the first argument of batchInviteEvent; it stays 0 unless setBizType is called
	 * before getMaxRetries.
	 */
	private int bizType;

	public void setBizType(int type) {
		bizType = type;
	}

	/**
	 * @see com.elretor.module.selectperson.actions.SelectPersonAction#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		if (selectedItems != null) {
			if (selectedItems.size() <= 0) {
				if (hasActivity()) {
					ToastUtil.showLongToastRes(
							(Context)activityRef.get(),
							R.string.select_contact_first);
				}
			} else {
				ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
				for (ListItem li : (List<ListItem>) selectedItems) {
					if (li.getObjBizType() != 1)
						continue;
					users.add((UserBaseInfo)li);
				}
				List<IntPair> persons = toPersonList(users);
				// Only the filtered users list is checked here; with no type-1 items nothing is
				// sent and the screen is not told to finish.
				if(users.size() >0){
					// Any exception from the event is printed and swallowed, so
					// notifySelectFinished still runs after a failed invoke.
					try {
						IMOApp.getInstance().getTeamplusManager().batchInviteEvent.invoke(bizType,persons.size(),persons,users);
					} catch (Exception e) {
						e.printStackTrace();
					}
					notifySelectFinished();
				}
			}
		}
		return 0;
	}

	/**
	 * @see com.elretor.module.selectperson.actions.SelectActionBase#getExcludedList()
	 */
	@Override
	public List getExcludedList() {
		return null;
	}

	/**
	 * @see com.elretor.module.selectperson.actions.SelectActionBase#getCandidateList()
	 */
	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getCollectedUserInfos();
	}
}
