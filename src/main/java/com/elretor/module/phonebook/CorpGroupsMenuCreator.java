/*
 * Builds the swipe menu for a corp-groups row: a single 70dp item with id 2, whose icon shows
 * whether the row's node is already collected.
 */
package com.elretor.module.phonebook;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;

class CorpGroupsMenuCreator implements OnMenuCreateListener {
	final CorpGroupsFragment fragment;

	CorpGroupsMenuCreator(CorpGroupsFragment corpgroupsfragment) {
		fragment = corpgroupsfragment;
	}

	public void create(SwipeMenu swipemenu) {
		com.elretor.view.swipelistview.SwipeMenuItem swipemenuitem;
		TreeNode treenode;
		int i;
		// Only view type 1 (non-label rows) gets a menu item; for label rows the method returns
		// and adds nothing.
		if (swipemenu.getViewType() == 1)
			swipemenuitem = new com.elretor.view.swipelistview.SwipeMenuItem(
					fragment.context);
		else
			return;
		swipemenuitem.setBackground(new ColorDrawable(-5985876));
		swipemenuitem.setWidth(fragment.dpToPx(70));
		i = swipemenu.getPosition();
		treenode = fragment.adapter.getEntry(i);
		// The collect type is 1 for groups and 2 for sessions and every other node type.
		// CorpGroupsSwipeListener uses the same mapping, so the icon matches what a tap toggles.
		i = 2;

		if (treenode.getType() == TreeNode.NodeType.eSession)
			i = 2;
		else if (treenode.getType() == TreeNode.NodeType.eQGroup)
			i = 1;
		if (IMOApp.getInstance().getCollectContactManager()
				.isCollected(treenode.getDataId(), i))
			swipemenuitem.setIcon(R.drawable.store_select_bg_pressed);
		else
			swipemenuitem.setIcon(R.drawable.store_select_bg_nomal);
		swipemenuitem.setId(2);
		swipemenu.addMenuItem(swipemenuitem);
	}
}
