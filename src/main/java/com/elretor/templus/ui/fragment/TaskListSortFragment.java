/*
 * A type 7 list that turns off the divider, the cache clear and the bottom-bar count update. It
 * drops result 0 in page responses, so only the other result codes reach the base handling.
 */
package com.elretor.templus.ui.fragment;

import com.elretor.templus.base.IndexedTask;

import java.util.List;

/*
This is a UI fragment for viewing task list in Workbench.
 */

public class TaskListSortFragment extends TaskListFragment {

	@Override
	protected void processListResult(List dataList, int taskType) {
	}

	@Override
	protected void clearCache() {
	}

	@Override
	public void setTaskType(int taskType) {
		super.setTaskType(7);
	}
	
	@Override
	public void requestTaskList() {
	}
	
	@Override
	public void onGetTaskNotify(Integer result, IndexedTask indexedTask) {
		if(result.intValue() != 0){
			super.onGetTaskNotify(result, indexedTask);
		}
	}
}
