/*
 * Handles a tap on a global search result by fetching the tree node at that position and acting on
 * its type: user, session, or any other type treated as a group. In each branch the activity's
 * mode picks the action. Forward mode hands the target to the file transfer manager, share mode
 * hands it to the shared manager, and otherwise a ChatActivity opens for that target. Forward mode
 * is checked first, so it wins when both modes are set.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.UserNode;

class GlobalSearchItemClickListener implements AdapterView.OnItemClickListener {
	final GlobalSearchActivity activity;

	GlobalSearchItemClickListener(GlobalSearchActivity globalSearchActivity) {
		this.activity = globalSearchActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode node = activity.globalAdapter.getResultItem(position);
		// Positions for which the adapter returns no node are ignored.
		if(node != null){
			if (node.getType() == TreeNode.NodeType.eUser) {
				UserNode user = (UserNode) (node.getData());
				if (activity.isForWard()) {
					IMOApp.getInstance().getFileTransferManager().forwardTo(user.getId(), user.getDeptId(), activity);
				}else if (activity.isShared()){
					IMOApp.getInstance().getSharedManager().shareTo(user.getId(), user.getDeptId(),activity);
				}else{
					// One-to-one chats are opened with the department id and user id under chat
					// type 1, marked as coming from search.
					Intent newchat = new Intent(activity.mContext, ChatActivity.class);
					newchat.putExtra("cid", user.getDeptId());
					newchat.putExtra("uid", user.getId());
					newchat.putExtra("search", true);
					newchat.putExtra("chatType", 1);
					activity.startActivity(newchat);
				}
			} else if (node.getType() == TreeNode.NodeType.eSession) {
				SessionNode session = (SessionNode) (node.getData());
				if (activity.isForWard()) {
					IMOApp.getInstance().getFileTransferManager().forwardToSession(session.getId(),session.getName(),activity);
				}else if (activity.isShared()){
					IMOApp.getInstance().getSharedManager().shareToSession(session.getId(),session.getName(),activity);
				}else{
					// Sessions and groups both use chat type 3 and differ only in the id extra
					// they pass.
					Intent newchat = new Intent(activity, ChatActivity.class);
					newchat.putExtra("session_id", session.getId());
					newchat.putExtra("search", true);
					newchat.putExtra("chatType", 3);
					activity.startActivity(newchat);
				}
			}else {
				// Every node type other than user or session reaches this cast to QGroupNode.
				QGroupNode group = (QGroupNode) (node.getData());
				if (activity.isForWard()) {
					IMOApp.getInstance().getFileTransferManager().forwardToGroup(group.getId(), group.getName(),activity);
				}else if (activity.isShared()){
					IMOApp.getInstance().getSharedManager().shareToGroup(group.getId(), group.getName(),activity);
				}else{
					Intent newchat = new Intent(activity, ChatActivity.class);
					newchat.putExtra("group_id", group.getId());
					newchat.putExtra("search", true);
					newchat.putExtra("chatType", 3);
					activity.startActivity(newchat);
				}
			}
		}
	}

}
