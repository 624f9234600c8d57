/*
 * Opens the task list of the first selected user. When that item has biz type 1, its cid, uid and
 * name go to OtherTasksActivity and the selection is reported finished; items of other types do
 * nothing.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.templus.ui.OtherTasksActivity;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

public class TaskAction extends SelectPersonCommand3 {

	/**
	 * @see com.elretor.module.selectperson.actions.SelectPersonAction#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		// With no activity attached, even the empty-selection toast is skipped.
		if(hasActivity() && selectedItems != null) {
			if(selectedItems.size() <= 0) {
				ToastUtil.showLongToastRes((Context)activityRef.get(), R.string.select_contact_first);
			}else {
				ListItem li = (ListItem) selectedItems.get(0);
				if(li.getObjBizType() == 1) {
					UserBaseInfo userInfo = (UserBaseInfo) li;
					Intent intent = new Intent((Context)activityRef.get(), OtherTasksActivity.class);
					intent.putExtra("cid", userInfo.getCid());
					intent.putExtra("uid", userInfo.getUid());
					intent.putExtra("name", userInfo.getName());
					((Activity)activityRef.get()).startActivity(intent);
					notifySelectFinished();
				}
			}

		}
		return 0;
	}

}
