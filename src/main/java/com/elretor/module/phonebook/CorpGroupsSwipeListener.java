/*
 * Toggles the collect state of a corp-groups row when its swipe menu item is tapped. If
 * ConnectionChangeReceiver.a returns false, it shows the wrong_net toast and stops. Otherwise it
 * asks the CollectContactManager to cancel or add the collect. Results come back to
 * CollectCancelCallback or CollectAddCallback, which refresh the fragment.
 */
package com.elretor.module.phonebook;

import android.widget.ImageView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.ToastUtil;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class CorpGroupsSwipeListener implements com.elretor.view.swipelistview.SwipeMenuListView.MenuItemClickListener {
	final CorpGroupsFragment fragment;

	CorpGroupsSwipeListener(CorpGroupsFragment corpgroupsfragment) {
		fragment = corpgroupsfragment;
	}

	public boolean onMenuItemClick(int position, SwipeMenu menu, int index,
			ImageView icon) {
		if (!ConnectionChangeReceiver.a(fragment.context)) {
			ToastUtil.showCustomToastView(
					fragment.context,
					fragment.context.getResources().getString(R.string.err),
					fragment.context.getResources().getString(
									R.string.wrong_net), 0, false);
			return false;
		} else {
			fragment.postToast("");
			TreeNode node = fragment.adapter.getEntry(position);
			// Type 1 for groups and 2 for sessions and all other nodes, matching
			// CorpGroupsMenuCreator so the same collect record is checked and toggled.
			int entityType = 2;
			if (node.getType() == TreeNode.NodeType.eSession)
				entityType = 2;
			else if (node.getType() == TreeNode.NodeType.eQGroup)
				entityType = 1;
			if (IMOApp.getInstance().getCollectContactManager()
					.isCollected(node.getDataId(), entityType))
				IMOApp.getInstance().getCollectContactManager()
						.cancelCollect(node.getDataId(), entityType, new CollectCancelCallback(this));
			else
				IMOApp.getInstance().getCollectContactManager()
						.addCollect(node.getDataId(), entityType, new CollectAddCallback(this));
		}
		// Returns false on both paths. When a request is made, it has only been started at this
		// point, and its result arrives later through the callback.
		return false;
	}
}
