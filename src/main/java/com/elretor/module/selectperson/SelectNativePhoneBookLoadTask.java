/*
 * Loads the phone's contacts through the contact manager and applies them to
 * SelectNativePhoneBookActivity. doInBackground delegates to loadPhoneBookContacts, and onResult
 * delegates to applyPhoneBookContacts. The apply step refreshes the adapter, side bar and letter
 * index, and resets pendingTaskId to 0.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.util.TaskManager;

import java.util.List;

class SelectNativePhoneBookLoadTask extends TaskManager.Task {
	final SelectNativePhoneBookActivity activity;

	@Override
	protected Object doInBackground(Object[] args) {
		return loadPhoneBookContacts((Void[]) args);
	}

	@Override
	protected void onResult(Object result) {
		applyPhoneBookContacts((List) result);
	}

	@Override
	protected void onComplete() {
	}

	protected List loadPhoneBookContacts(Void... params) {
		return IMOApp.getInstance().getContactManager().loadPhoneContacts();
	}

	protected void applyPhoneBookContacts(List contactPhones) {
		activity.contactAdapter.setData(contactPhones);
		activity.contactAdapter.notifyDataSetChanged();
		activity.updateSideBar();
		activity.pendingTaskId = 0;
		activity.buildLetterIndex(contactPhones);

		// phoneIndexMap is read only after buildLetterIndex has run on the new list, so the
		// alphabet reflects these contacts. Example: two contacts hide the bar, and three show it.
		activity.sideBar.setAlphabet(activity.phoneIndexMap.keySet());

		// 联系人少于三个时隐藏侧边字母栏
		if (contactPhones.size() < 3) {
			activity.sideBar.setVisibility(View.GONE);
		} else {
			activity.sideBar.setVisibility(View.VISIBLE);
		}
	}

	SelectNativePhoneBookLoadTask(SelectNativePhoneBookActivity selectnativephonebookactivity, TaskManager taskmanager) {
		// Task is an inner class of TaskManager, so construction needs this qualified super call
		// on an enclosing instance.
		taskmanager.super();
		activity = selectnativephonebookactivity;
	}
}
