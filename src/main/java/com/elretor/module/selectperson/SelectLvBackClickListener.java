/*
 * Back-button handler for SelectLVActivity that climbs the org tree one level per tap. Each tap
 * swaps currentGroupId for the parent's id and reloads that group. The activity closes once it is
 * at the root (id 0) or when no parent is found.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;

class SelectLvBackClickListener implements View.OnClickListener {
	final SelectLVActivity activity;

	SelectLvBackClickListener(SelectLVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.currentGroupId != 0) {
			TreeViewState tempState = IMOApp.getInstance().getCorpTreeManager().getParent(activity.currentGroupId);
			if (tempState != null) {
				activity.currentGroupId = tempState.getId();
				activity.loadSubGroup(activity.currentGroupId);
			} else {
				// Reset before finishing, so the shared id is left at the root value.
				activity.currentGroupId = 0;
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}
}
