/*
 * Handles the click on a row's swipe menu item. With no network connection it shows an error toast
 * and sends no request. Otherwise it shows the waiting dialog, maps the node type to a collect
 * type, and calls deleteCollect or addCollect depending on isCollected. The matching refresh
 * listener later hides the dialog and, on success, asks the fragment handler to reload.
 */
package com.elretor.module.phonebook.personalbook;

import android.widget.ImageView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.NetworkUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final PersonPhoneBookContactFragment fragment;

    SwipeMenuItemClickListener(PersonPhoneBookContactFragment fragment0) {
        fragment = fragment0;
    }

    // toggles the collected state of the clicked entry
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView icon) {
        if (!NetworkUtil.isAnyNetworkConnected(fragment.getActivity()))
            ToastUtil.showCustomToastView(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.err), fragment.getActivity().getResources().getString(R.string.wrong_net), 0, false);
        else {
            // This dialog is closed only by the callbacks of the listener passed below, on
            // success, timeout or failure.
            fragment.ShowWaitingDialog("");
            TreeNode node = fragment.adapter.getEntry(position);
            int session_type;
            // Uses the same mapping as SwipeMenuBuilder (session 2, group 1, anything else 0), so
            // isCollected checks the state that the menu icon showed.
            if (node.getType() == TreeNode.NodeType.eSession)
                session_type = 2;
            else if (node.getType() == TreeNode.NodeType.eQGroup)
                session_type = 1;
            else if (node.getType() == TreeNode.NodeType.eContact)
                session_type = 0;
            else
                session_type = 0;
            if (IMOApp.getInstance().getCollectContactManager().isCollected(node.getDataId(), session_type))
                IMOApp.getInstance().getCollectContactManager().deleteCollect(node.getDataId(), session_type, new DeleteCollectRefreshListener(this));
            else
                IMOApp.getInstance().getCollectContactManager().addCollect(node.getDataId(), session_type, new AddCollectRefreshListener(this));
        }
        return false;
    }
}
