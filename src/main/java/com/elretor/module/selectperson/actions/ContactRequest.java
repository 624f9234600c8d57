/*
 * Forwards content to the first selected item, which may be a user, a group or a session, through
 * the file transfer manager. It registers onForWard on the forward event before forwarding; that
 * callback unregisters itself and tells the select screen the selection is finished.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class ContactRequest extends SelectPersonCommand3 {

	/**
	 * @see com.elretor.module.selectperson.actions.SelectPersonAction#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		// When no activity is attached nothing happens at all, not even the empty-selection toast.
		if (hasActivity() && selectedItems != null) {
			if (selectedItems.size() <= 0) {
				ToastUtil.showLongToastRes((Context) activityRef.get(),
						R.string.select_contact_first);
			} else {
				// Registered before any forward call so that the completion event is not missed.
				registerForward();

				// Only the first selected item is used. Its object biz type picks the cast and the
				// forward call, and any other type forwards nothing.
				ListItem option = (ListItem) selectedItems.get(0);
				if (option.getObjBizType() == 1) {
					UserBaseInfo person = (UserBaseInfo) option;
					if (person != null) {
						IMOApp.getInstance().getFileTransferManager()
								.forwardToUser(person.getUid(), person.getCid(),
										(Activity) activityRef.get());
					}
				} else if (option.getObjBizType() == 2) {
					QGroupInfoDto group = (QGroupInfoDto) option;
					if (group != null) {
						IMOApp.getInstance().getFileTransferManager()
								.forwardToGroup(group.getGroupId(), group.getName(),
										(Activity) activityRef.get());
					}
				} else if (option.getObjBizType() == 3) {
					SessionInfoDto session = (SessionInfoDto) option;
					if (session != null) {
						IMOApp.getInstance().getFileTransferManager()
								.forwardToSession(session.getSessionId(),
										session.getName(),
										(Activity) activityRef.get());
					}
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
		// Recent selectable items are left out of the list that is shown.
		return SelectPersonHelper.getRecentSelectableItems();
	}

	private void registerForward() {
		IMOApp.getInstance().getFileTransferManager().forwardEvent
				.addListener(this, "onForWard");
	}

	private void unregisterForward() {
		IMOApp.getInstance().getFileTransferManager().forwardEvent.removeListener(this);
	}

	/**
	 * Called for each forward event; the argument is not read.
	 */
	public void onForWard(Integer arg) {
		unregisterForward();
		notifySelectFinished();
	}
}
