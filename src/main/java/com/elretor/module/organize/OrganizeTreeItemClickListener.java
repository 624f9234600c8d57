/*
 * Handles taps on organization tree rows. A department row becomes the current node and triggers a
 * department update. A user row opens one of three screens: a chat with oneself,
 * ContactDetailActivity, or ContactDetailUnActiveActivity.
 */
package com.elretor.module.organize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.ContactDetailUnActiveActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;

/**
 * Tree item click listener
 * 
 */
class OrganizeTreeItemClickListener implements AdapterView.OnItemClickListener {
    final OrganizeActivity activity;

    OrganizeTreeItemClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeNode node = activity.adapter.getNode(position);
        // Nodes that are neither eDept nor eUser are ignored.
        if (node.getType() == TreeNode.NodeType.eDept) {
            activity.currentNode = node; // 替换部门节点
            activity.sendDeptUpdate(node.getDataId());

            // 处理分组
            TreeViewState group = (TreeViewState) node.getData();
            // The department's data is cast to TreeViewState, and progress for the group id is
            // saved only when the group sort is -1.
            if (group.getGroupSort() == -1) {
                activity.saveProgress(group.getId(), group.getGroupSort());
            }
        } else if (node.getType() == TreeNode.NodeType.eUser) {

            UserNode user = (UserNode) node.getData();
            // When details are available, a bundle with the own cid and the tapped uid is built,
            // but it is used only for other users.
            if (user.isDetailAvailable()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("cid", NetworkConstants.myCid);
                bundle.putInt("uid", node.getDataId());
                // Tapping one's own uid opens a chat with oneself using chatType 1 and reports an
                // event, instead of opening the detail screen.
                if (node.getDataId() == NetworkConstants.myUid) {
                    Intent chat = new Intent(activity.mContext, ChatActivity.class);
                    chat.putExtra("cid", NetworkConstants.myCid);
                    chat.putExtra("uid", node.getDataId());
                    chat.putExtra("chatType", 1);
                    activity.startActivity(chat);
                    IMOApp.getInstance().reportEvent("client_event",
                            activity.getString(R.string.open_mydevice_from_corptree));
                } else {
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContactDetailActivity.class);
                    activity.mContext.startActivity(intent);
                }
            } else {
                // Without details, the name, the email as number, and the fixed values enter_type
                // 0 and state 1 go to ContactDetailUnActiveActivity.
                Intent intent = new Intent(activity.mContext, ContactDetailUnActiveActivity.class);
                intent.putExtra("name", user.getName());
                intent.putExtra("number", user.getEmail());
                intent.putExtra("enter_type", 0);
                intent.putExtra("state", 1);
                activity.mContext.startActivity(intent);
            }
        }
    }
}
