/*
 * Confirm handler for SelectPhoneContactActivity. It maps each selected id to its ListItem,
 * returns the list to the caller, and closes the activity.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;

import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.Iterator;

class SelectPhoneContactConfirmListener implements View.OnClickListener {
	final SelectPhoneContactActivity activity;

	SelectPhoneContactConfirmListener(SelectPhoneContactActivity selectphonecontactactivity) {
		activity = selectphonecontactactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		ArrayList arraylist = new ArrayList();
		Iterator iterator = activity.selectingIds.iterator();
		// The loop runs until the iterator is exhausted. Ids with no object in objectById are
		// skipped, so an empty selection still returns an empty list.
		do {
			if (!iterator.hasNext()) {
				break;
			}
			ListItem listitem = (ListItem) activity.objectById.get(iterator.next());
			if (listitem != null) {
				arraylist.add(listitem);
			}
		} while (true);
		// Returns the list under "selectingObj" with result code 2, the phone book's request code.
		intent.putExtra("selectingObj", arraylist);
		activity.setResult(2, intent);
		activity.finish();
	}
}
