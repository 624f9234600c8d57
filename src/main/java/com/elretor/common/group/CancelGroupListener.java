/*
 * Callbacks CancelUserJoinGroupRequest fires for success, a non-zero retCode, or a failed or
 * unreadable reply.
 */
package com.elretor.common.group;

public interface CancelGroupListener {
	
	void onCancelGroup(int groupId,int type,int cancelUid);  // 取消入群

	void onFail(int retCode, int groupId,int type,int cancelUid);  // 取消入群失败
	
	void onTimeOut(int groupId,int type,int cancelUid); // 超时
}
