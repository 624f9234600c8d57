/*
 * Routes a tap in the collected-contacts list to a screen chosen by the tapped node's type. Users
 * and contacts open the contact detail screen with a uid and a cid. Groups and sessions open the
 * chat screen with their id and a chat type. A null entry or any other type does nothing beyond
 * the tracking event.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AppUtils;

class CollectedContactItemClickListener implements AdapterView.OnItemClickListener {
    final CollectedContactsActivity activity;

    CollectedContactItemClickListener(  CollectedContactsActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_click));
        // The bundle is filled and attached only in the user-or-contact branch.
        Bundle bundle = new Bundle();
        // The entry is read from the activity's own adapter by list position.
        TreeNode treenode = activity.adapter.getEntry(position);
        if(treenode != null) {

            if (treenode.getType() == TreeNode.NodeType.eUser || treenode.getType() == TreeNode.NodeType.eContact) {
                Intent intent = new Intent(activity, ContactDetailActivity.class);
                UserBaseInfo userbaseinfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(treenode.getDataId());
                int cid;
                // The cid comes from the user manager's base info for this uid. When no info is
                // found, the fixed value 0x7fffffff is passed instead, so the detail screen still
                // receives both keys.
                if (userbaseinfo != null) {
                    cid = userbaseinfo.getCid();
                } else {
                    cid = 0x7fffffff;
                }
                bundle.putInt("uid", treenode.getDataId());
                bundle.putInt("cid", cid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (treenode.getType() == TreeNode.NodeType.eQGroup) {
                Intent intent_q = new Intent(activity, ChatActivity.class);
                intent_q.putExtra("group_id", ((QGroupNode) treenode.getData()).getGroupInfo().getGroupId());
                intent_q.putExtra("chatType", 2);
                activity.startActivity(intent_q);
            } else if (treenode.getType() == TreeNode.NodeType.eSession) {
                Intent intent_s = new Intent(activity, ChatActivity.class);
                intent_s.putExtra("session_id", ((SessionNode) treenode.getData()).getSessionInfo().getSessionId());
                intent_s.putExtra("chatType", 3);
                activity.startActivity(intent_s);
            }
        }
    }
}
