package com.elretor.module.selectperson.command.impl;

import android.app.Activity;

import com.elretor.dto.ListItem;
import com.elretor.module.selectperson.actions.SelectPersonAction;
import com.elretor.module.selectperson.data.source.SelectPersonDataCallback;

import java.util.List;

/**
 * The command a person picker runs. The picker stores it in ObjectStore under the "cmd" extra,
 * attaches itself, hands over the picked items and calls execute (one tap) or confirmSelection
 * (the confirm button). Unless a subclass overrides getMaxRetries or confirmSelection, the picks go
 * to the picker that opened the flow, which returns them as "selectData", and the picker pages
 * close.
 */
public class SelectPersonCommand3 extends SelectPersonAction {

	/**
	 * The same list object as selectedItems.
	 */
	protected List selectedList = selectedItems;

	private transient SelectPersonDataCallback dataListener;

	public void attach(Activity activity) {
		setActivity(activity);
	}

	public boolean isActivityAlive() {
		return hasActivity();
	}

	/**
	 * Replaces the selection with this one item.
	 */
	public void setSelected(ListItem item) {
		setItem(item);
	}

	/**
	 * Replaces the selection with these items; null leaves it empty.
	 */
	public void setSelection(List items) {
		selectedItems.clear();
		addItems(items);
	}

	public int execute() {
		return confirmSelection();
	}

	public int confirmSelection() {
		return getMaxRetries();
	}

	/**
	 * The first list of the picker; by default the excluded list.
	 */
	public List createTemplateList() {
		return getExcludedList();
	}

	public List getFirstGroupItems() {
		return createTemplateList();
	}

	public List getSecondGroupItems() {
		return getCandidateList();
	}

	public void setDataListener(SelectPersonDataCallback listener) {
		dataListener = listener;
	}

	public SelectPersonDataCallback getDataListener() {
		return dataListener;
	}
}
