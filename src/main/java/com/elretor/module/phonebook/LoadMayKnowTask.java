/*
 * Background task that fetches recommended contacts from the contact manager. On result it sets
 * them as the fragment adapter's notices and updates label visibility.
 */
package com.elretor.module.phonebook;

import com.elretor.global.IMOApp;
import com.elretor.util.TaskManager;

import java.util.ArrayList;

class LoadMayKnowTask extends TaskManager.Task {
	
	final AddMayKnowContactFragment fragment;
	
	LoadMayKnowTask(AddMayKnowContactFragment fragment, TaskManager mgr) {
		// Task is an inner class of TaskManager, so the superclass constructor is invoked through
		// the manager instance.
		mgr.super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMayKnowList((Void[]) params);
	}

	@Override
	protected void onComplete() {
	}

	@Override
	protected void onResult(Object result) {
		updateList((ArrayList) result);
	}
	
	protected ArrayList loadMayKnowList(Void... p) {
		return IMOApp.getInstance().getContactManager().getRecommendContacts();
	}
	
	protected void updateList(ArrayList list) {
		// A null result keeps the current notices, but label visibility is still updated.
		if (list != null) {
			fragment.adapter.setNotices(list);
			fragment.adapter.notifyDataSetChanged();
		}
		fragment.updateLabelVisibility();
	}

}
