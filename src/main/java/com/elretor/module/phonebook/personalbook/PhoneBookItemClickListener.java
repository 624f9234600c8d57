/*
 * Click handler for the phone-book fragment's list. It reports a tracking event, takes the tapped
 * item from the AdapterView's own adapter, and opens a screen by node type. Users and contacts go
 * to the contact detail screen. Groups (chatType 2) and sessions (chatType 3) go to the chat
 * screen. Null items and other types only produce the event.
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

class PhoneBookItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final PersonPhoneBookContactFragment fragment;

    PhoneBookItemClickListener( PersonPhoneBookContactFragment fragment0)
    {
        fragment = fragment0;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_click));
        Bundle bundle = new Bundle();
        // Reading through parent.getAdapter() means positions include any header rows, since a
        // ListView with headers wraps its adapter. The item must be a TreeNode, or this cast
        // throws ClassCastException.
        TreeNode treenode = (TreeNode)parent.getAdapter().getItem(position);
        if(treenode != null)
            if(treenode.getType() == TreeNode.NodeType.eUser || treenode.getType() == TreeNode.NodeType.eContact)
            {
                Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
                UserBaseInfo userbaseinfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(treenode.getDataId());
                int cid;
                // Missing cached user info falls back to cid 0x7fffffff, so the detail screen
                // receives both uid and cid either way.
                if(userbaseinfo != null)
                    cid = userbaseinfo.getCid();
                else
                    cid = 0x7fffffff;
                bundle.putInt("uid", treenode.getDataId());
                bundle.putInt("cid", cid);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            } else
            if(treenode.getType() == TreeNode.NodeType.eQGroup)
            {
                Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
                // getData() is cast to the node class that matches the checked type, so a payload
                // of another class would throw here.
                intent.putExtra("group_id", ((QGroupNode)treenode.getData()).getGroupInfo().getGroupId());
                intent.putExtra("chatType", 2);
                fragment.startActivity(intent);
            } else
            if(treenode.getType() == TreeNode.NodeType.eSession)
            {
                Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
                intent.putExtra("session_id", ((SessionNode)treenode.getData()).getSessionInfo().getSessionId());
                intent.putExtra("chatType", 3);
                fragment.startActivity(intent);
            }
    }
}
