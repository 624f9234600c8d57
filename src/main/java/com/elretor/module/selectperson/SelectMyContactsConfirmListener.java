/*
 * Confirm handler for SelectMyContactsActivity. It turns the selected ids into their ListItem
 * objects, returns them to the caller under "selectingObj" with result code 1, and closes the
 * activity.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;

import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.Iterator;

class SelectMyContactsConfirmListener implements View.OnClickListener {
	final SelectMyContactsActivity activity;

	SelectMyContactsConfirmListener(SelectMyContactsActivity selectmycontactsactivity) {
		activity = selectmycontactsactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		ArrayList selectingObj = new ArrayList();
		Iterator iterator = activity.selectingIds.iterator();
		while (iterator.hasNext()) {
			// Items follow the iteration order of selectingIds. Ids with no entry in objectById
			// are skipped rather than added as null.
			ListItem listitem = (ListItem) activity.objectById.get(iterator.next());
			if (listitem != null) {
				selectingObj.add(listitem);
			}
		}
		intent.putExtra("selectingObj", selectingObj);
		activity.setResult(1, intent);
		activity.finish();
	}
}
