/*
 * Replaces the fragment adapter's notices with a request's list and refreshes; a null list leaves
 * the adapter unchanged.
 */
package com.elretor.module.phonebook;

import java.util.List;

class MayKnowListUpdateRunnable implements Runnable {
	
	final MayKnowRequestCallback parent;
	final List list;
	
	MayKnowListUpdateRunnable(MayKnowRequestCallback parent, List list) {
		this.parent = parent;
		this.list = list;
	}
	
	@Override
	public void run() {
		if (list != null) {
			parent.fragment.adapter.setNotices(list);
			parent.fragment.adapter.notifyDataSetChanged();
		}	
	}

}
