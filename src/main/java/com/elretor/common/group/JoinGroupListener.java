/*
 * Callbacks JoinGroupRequest fires for joined, a rejecting retCode, or an unreadable reply.
 */
package com.elretor.common.group;

public interface JoinGroupListener {
	// 入群
	void onJoinGroup(int groupId,int type);


	void onFail(int retCode, int groupId,int type);
	
	void onTimeOut(int groupId,int type);
}
