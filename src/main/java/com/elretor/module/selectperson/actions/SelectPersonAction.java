/*
 * Holds the items picked on the select screen and the default run step. getMaxRetries either shows
 * a toast on an empty selection, or hands the list to CommonSelectActivity.classCache and ends the
 * selection. Subclasses replace that step and use hasActivity, toPersonList and requestId.
 */
package com.elretor.module.selectperson.actions;

import android.content.Context;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.task.IntPair;
import com.elretor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for the select actions; holds the items picked in the select screen.
 */
public class SelectPersonAction extends SelectActionBase implements
		Serializable {

	protected List selectedItems = new ArrayList();
	protected boolean enabled = false;

	/**
	 * Id of the last asynchronous request; reply handlers compare it with incoming events.
	 */
	protected int requestId = 0;

	protected boolean hasActivity() {
		if (this.activityRef != null && this.activityRef.get() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends without removing duplicates; a null list is ignored.
	 */
	public void addItems(List items) {
		if (items != null) {
			this.selectedItems.addAll(items);
		}
	}

	/**
	 * Replaces the whole selection with just this item.
	 */
	public void setItem(ListItem item) {
		if (this.selectedItems != null) {
			this.selectedItems.clear();
			this.selectedItems.add(item);
		}
	}

	/**
	 * @see com.elretor.task.TaskLimits#getMaxRetries()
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
				// The whole list is passed as the single element of the argument array.
				CommonSelectActivity.classCache
						.invoke(new Object[] { selectedItems });
				if (hasActivity()) {
					((CommonSelectActivity)activityRef.get()).onSelectFinished();
				}
			}
		}
		return 0;
	}

	/**
	 * Keeps only items of biz type 1, in order, as cid/uid pairs; e.g. users with cid 3 and uid 7
	 * and with cid 3 and uid 9 give two pairs.
	 */
	protected List toPersonList(List items) {
		List persons = new ArrayList();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ListItem li = (ListItem) iterator.next();
			if (li.getObjBizType() != 1)
				continue;
			UserBaseInfo uInfo = (UserBaseInfo) li;
			IntPair ui = new IntPair(uInfo.getCid(), uInfo.getUid());
			persons.add(ui);
		}

		return persons;
	}

}
