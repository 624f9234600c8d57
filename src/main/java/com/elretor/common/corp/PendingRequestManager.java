/*
 * Tracks pending route requests in a map from a receiver id to the sender ids that asked for it,
 * and keeps org-tree expansion in step. syncBatch records each incoming route and collapses the
 * sender's tree node at the receiver. removeAndNotify later drops a receiver's entry and expands
 * those nodes again, and removeBatch applies that to routes whose group id is -1. cancelPending
 * sends a server cancel for each recorded sender, and submitBatch passes new routes straight to
 * ChatDataManager.
 */
package com.elretor.common.corp;

import android.annotation.SuppressLint;

import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.Dept;
import com.elretor.message.model.MsgRoute;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeViewState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PendingRequestManager {


	@SuppressLint("UseSparseArrays")
	private Map requests = new HashMap();

	public void addRequest(int id, int requestId) {

		IdList list = (IdList) requests.get(id);
		if (list == null) {
			list = new IdList(id);
			requests.put(id, list);
		}
		list.add(requestId);
	}

	public void clearRequests() {
		requests.clear();
	}

	/**
	 * 取消请求
	 * 
	 * @param id
	 */
	public void removeAndNotify(int id, Map treeViewMap) {

		IdList list = (IdList) requests.get(id);
		// An empty list returns early, and its entry stays in the map.
		if (list == null || list.getIds().size() == 0) {
			return;
		}

		// The entry is removed before any tree state is touched, so it is gone even if an expand
		// call throws.
		requests.remove(id);

		// 刷新列表
		for (Integer requestId : (Vector<Integer>) list.getIds()) {

			TreeViewState treeViewState = (TreeViewState) treeViewMap
					.get(requestId);

			if (treeViewState != null) {
				treeViewState.expand(id);
			}
		}

	}

	/**
	 * 移除一批数据
	 * 
	 * @param list
	 */
	public void removeBatch(List list, Map treeViewMap) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (Object obj : list) {
			MsgRoute route = (MsgRoute) obj;
			if (route.getGroupId() == -1) {
				this.removeAndNotify(route.getReceiverId(), treeViewMap);
			}
		}

	}

	/**
	 * 单独取消请求
	 * 
	 * @param id
	 */
	public void cancelPending(int id) {

		// Unlike removeAndNotify, this leaves the entry in the map. Each recorded sender id is
		// sent as fromId, with this id as the target.
		IdList list = (IdList) requests.get(id);
		if (list == null || list.getIds().size() == 0) {
			return;
		}

		for (Integer requestId : (Vector<Integer>) list.getIds()) {
			this.sendCancel(requestId, id, NetworkConstants.companyId);
		}

	}

	/**
	 * 提交请求
	 * 
	 * @param list
	 */
	public void submitBatch(List list) {
		
		ChatDataManager.getInstance().submitRoutes(list);
	}

	private void sendCancel(int fromId, int targetId, int companyId) {

		// Failures are printed and swallowed, so one failed cancel does not stop the loop in
		// cancelPending.
		try {
			ChatDataManager.getInstance().cancelRoute(fromId, targetId, companyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步请求
	 * 
	 * @param list
	 */
	public void syncBatch(List list, Map treeViewMap) {
		
		for (Object obj : list) {

			MsgRoute route = (MsgRoute) obj;

			addRequest(route.getReceiverId(), route.getSenderId());

			TreeViewState treeViewState = (TreeViewState) treeViewMap.get(route
					.getSenderId());
			// A sender with no tree state yet gets one built from a new Dept carrying the session
			// company id and the sender id as its dept id.
			if (treeViewState == null) {
				Dept dept = new Dept();
				dept.setCompanyId(NetworkConstants.companyId);
				dept.setDeptId(route.getSenderId());
				treeViewState = new TreeViewState(dept);
				treeViewMap.put(treeViewState.getId(), treeViewState);
			}
			// This collapse at the receiver is undone by the expand in removeAndNotify.
			treeViewState.collapse(route.getReceiverId());

		}
	}

}
