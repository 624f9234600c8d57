/*
 * Back handler for SelectOrgContactActivity. Below the root it climbs one org group per tap and
 * reloads it. At the root it returns the current selection as ListItems under "selectingObj" with
 * result code 2, then finishes.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;

import com.elretor.dto.ListItem;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;

import java.util.ArrayList;
import java.util.Iterator;

class SelectOrgContactBackClickListener implements View.OnClickListener {
	final SelectOrgContactActivity activity;

	SelectOrgContactBackClickListener(SelectOrgContactActivity selectorgcontactactivity) {
		activity = selectorgcontactactivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.currentGroupId != 0) {
			TreeViewState tempState = IMOApp.getInstance().getCorpTreeManager().getParent(activity.currentGroupId);
			if (tempState != null) {
				activity.currentGroupId = tempState.getId();
				activity.loadSubGroup(activity.currentGroupId);
			} else {
				// If the parent lookup fails, the activity closes without setting a result.
				activity.currentGroupId = 0;
				activity.finish();
			}
		} else {
			Intent intent = new Intent();
			ArrayList selectingObj = new ArrayList();
			Iterator iterator = activity.selectingIds.iterator();
			while (iterator.hasNext()) {
				// Order follows selectingIds, and ids missing from objectById are dropped.
				ListItem listitem = (ListItem) activity.objectById.get(iterator.next());
				if (listitem != null) {
					selectingObj.add(listitem);
				}
			}
			intent.putExtra("selectingObj", selectingObj);
			activity.setResult(2, intent);
			activity.finish();
		}
	}
}
