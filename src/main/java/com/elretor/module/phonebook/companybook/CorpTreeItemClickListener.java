/*
 * Routes a tap on a corporate tree row by node type. Department rows open OrganizeActivity at that
 * department. User rows open an inactive-contact screen, a chat with oneself or the contact detail
 * screen. Null items and other node types are ignored.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.ContactDetailUnActiveActivity;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;

class CorpTreeItemClickListener implements AdapterView.OnItemClickListener {
    final CorpTreeFragment fragment;

    CorpTreeItemClickListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TreeNode item = (TreeNode) parent.getAdapter().getItem(position);
        if (item != null) {
            if (item.getType() == TreeNode.NodeType.eDept) {
                TreeViewState deptState = (TreeViewState) item.getData();
                // Only departments whose group sort is -1 trigger a progress update before
                // navigation; the activity is opened in every department case.
                if (deptState.getGroupSort() == -1) {
                    fragment.updateProgress(deptState.getId(), deptState.getGroupSort());
                }
                Intent intent = new Intent(fragment.getActivity(), OrganizeActivity.class);
                // returnRoot false and the tapped node's data id tell OrganizeActivity which
                // department to open first.
                intent.putExtra("returnRoot", false);
                intent.putExtra("initDeptId", item.getDataId());
                fragment.getActivity().startActivity(intent);
            } else if (item.getType() == TreeNode.NodeType.eUser) {
                UserNode userNode = (UserNode) item.getData();
                Intent intent;
                // Users without available details get the inactive screen, which receives the
                // email under the key number, along with fixed enter_type 0 and state 1.
                if (!userNode.isDetailAvailable()) {
                    intent = new Intent(fragment.getActivity(), ContactDetailUnActiveActivity.class);
                    intent.putExtra("name", userNode.getName());
                    intent.putExtra("number", userNode.getEmail());
                    intent.putExtra("enter_type", 0);
                    intent.putExtra("state", 1);
                    fragment.getActivity().startActivity(intent);
                } else {
                    intent = new Intent();
                    // The bundle is filled here but attached only in the branch for other users.
                    Bundle bundle = new Bundle();
                    bundle.putInt("cid", NetworkConstants.cid);
                    bundle.putInt("uid", item.getDataId());
                    // A node whose data id equals NetworkConstants.uid opens a chat of type 1
                    // instead of the detail page and reports a tracking event.
                    if (item.getDataId() == NetworkConstants.uid) {
                        intent = new Intent(fragment.getActivity(), ChatActivity.class);
                        intent.putExtra("cid", NetworkConstants.cid);
                        intent.putExtra("uid", item.getDataId());
                        intent.putExtra("chatType", 1);
                        fragment.startActivity(intent);
                        IMOApp.getInstance().reportEvent("client_event", fragment.getString(R.string.open_mydevice_from_corptree));
                    } else {
                        intent.putExtras(bundle);
                        intent.setClass(fragment.getActivity(), ContactDetailActivity.class);
                        fragment.getActivity().startActivity(intent);
                    }
                }
            }
        }
    }
}
