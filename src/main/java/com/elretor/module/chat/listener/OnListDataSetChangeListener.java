/*
 * Callback reporting a list's new item count after its data changes.
 */
package com.elretor.module.chat.listener;

public interface OnListDataSetChangeListener {
	public void onDataChanged(int itemCount);
}
