package com.elretor.module.outercontact.widget;

import android.util.SparseIntArray;
import android.widget.BaseExpandableListAdapter;

/**
 * Adapter of a TreeView: groups with their children, and the pinned group header that follows the
 * group being scrolled. A click on the pinned header collapses or expands its group.
 */
public abstract class BaseTreeViewAdapter extends BaseExpandableListAdapter implements ITreeViewHeaderUpdater {

	protected TreeView mTreeView;

	/**
	 * Group position to the header state after the last header click (1 expanded, 0 collapsed).
	 */
	protected SparseIntArray mGroupStatusArray;

	public BaseTreeViewAdapter(TreeView treeView) {
		mTreeView = treeView;
		mGroupStatusArray = new SparseIntArray();
	}

	/**
	 * The header is hidden above the first group and when nothing is shown; it is pushed up
	 * (partly visible) while the last child of a group passes under it.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < 0 || groupPosition >= getGroupCount()) {
			return STATE_GONE;
		}
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return STATE_VISIBLE_PART;
		} else if (childPosition == -1 && !mTreeView.isGroupExpanded(groupPosition)) {
			return STATE_GONE;
		} else {
			return STATE_VISIBLE_ALL;
		}
	}

	@Override
	public void onHeaderClick(int groupPosition, int childPosition) {
		mGroupStatusArray.put(groupPosition, mTreeView.isGroupExpanded(groupPosition) ? 0 : 1);
		if (mTreeView.isGroupExpanded(groupPosition)) {
			mTreeView.collapseGroup(groupPosition);
		} else {
			mTreeView.expandGroup(groupPosition);
		}
	}

	@Override
	public int getHeaderClickStatus(int groupPosition) {
		return mGroupStatusArray.get(groupPosition, 0);
	}
}
