/*
 * Fetches base user info for a list of {cid, uid} pairs from the server in batches of at most ten,
 * then returns the collected UserBaseInfo array through batchUserInfoDelegate with a code. Pairs
 * wait in pendingUsers, move into userInfoById when a batch is sent, and leave it as replies
 * arrive. The next batch is sent only when that map is empty, so at most one batch is in flight.
 * Replies and packet timeouts are matched through requestIds, and users that were not fetched are
 * reported with flag 0.
 */
package com.elretor.task2;

import com.elretor.task.DelegateRegistry;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 批量获取用户信息的Task
 */
public class BatchUserInfoTask extends BaseTask {
	/**
	 * Holds pairs not yet sent; fetchBatch drains it ten at a time.
	 */
	private HashSet pendingUsers = new HashSet();
	/**
	 * An empty map means the current batch is finished or none was sent.
	 */
	private HashMap userInfoById = new HashMap();// 所有等待和正在请求的uid[key],cid[value]
	/**
	 * Used to ignore replies and timeouts that belong to other tasks.
	 */
	private HashSet requestIds = new HashSet();// 已经发出去的请求id
	private ArrayList resultUsers = new ArrayList();// 返回的结果

	/**
	 * 
	 * @param pendingCidUid
	 *            {cid,uid}
	 */
	public BatchUserInfoTask(List pendingCidUid) {
		pendingUsers.addAll(pendingCidUid);
	}

	// 取出下一批；返回-1表示上一批尚未完成
	private int fetchBatch() {
		// Moves pairs into the map only when the previous batch is done. It returns the count
		// moved, or 0 when nothing is pending; for example 23 pending pairs give 10, 10, 3, then
		// 0. HashSet order is unspecified, so which pairs go first is not fixed.
		int batchSize = 0;
		if (!pendingUsers.isEmpty()) {
			if (userInfoById.isEmpty()) {
				Iterator iter = pendingUsers.iterator();
				while (iter.hasNext()) {
					IntPair n = (IntPair) iter.next();
					// A later pair with the same uid overwrites the cid but is still counted, so
					// the map can hold fewer entries than batchSize.
					userInfoById.put(n.getSecond(), n.getFirst());
					iter.remove();
					++batchSize;
					if (batchSize >= 10) {// 一批次最大10个
						break;
					}
				}
			} else {
				batchSize = -1;
			}
		}
		return batchSize;
	}

	// 发送get批量用户请求超时时，将所有还没收到结果的用户临时返回为用户不存在
	// 通知获取用户信息业务模块处理接下来的事件
	// 将等待和正在请求当中的cid，设置其为0
	public void OnSendPackTimeOut(CommonOutPacket msg) {
		// One timeout of this task's request ends the whole task, not just the batch, with code
		// -1.
		if (requestIds.contains(msg.getSeqId())) {
			try {
				// 设置所有正在请求和等待拉取的id为0
				Iterator iter = userInfoById.entrySet().iterator();
				// 所有获取用户返回内存中缓存的用户信息
				while (iter.hasNext()) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iter
							.next();
					Integer key = (Integer) entry.getKey();
					Integer cid = (Integer) entry.getValue();
					UserBaseInfo userbaseinfo = new UserBaseInfo();
					userbaseinfo.setCid(cid);
					userbaseinfo.setUid(key);
					userbaseinfo.setFlag(0);
					resultUsers.add(userbaseinfo);
				}
				// 所有业务层请求的可能在本task中，也可能在本task后，需要立即返回通知业务
				iter = pendingUsers.iterator();
				while (iter.hasNext()) {
					UserBaseInfo userbaseinfo = new UserBaseInfo();
					IntPair n = (IntPair) iter.next();
					userbaseinfo.setCid(n.getFirst());
					userbaseinfo.setUid(n.getSecond());
					userbaseinfo.setFlag(0);
					resultUsers.add(userbaseinfo);
				}
				// send message
				DelegateRegistry
						.getInstance()
						.batchUserInfoDelegate
						.invoke(resultUsers
										.toArray(new UserBaseInfo[resultUsers
												.size()]),
								GetTaskId(), -1);
				releaseFields();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when the delegate call throws, so no further reply or timeout reaches
				// this task.
				UnbindEvents();
			}
		}
	}

	@Override
	public boolean BindEvents() {
		// Binds both handlers by method name; returns false if either bind throws.
		try {
			DelegateRegistry.getInstance().onQGroupUserInfo
					// 获取用户信息返回
					.bind(this, "onGetUserInfo");
			// 发送请求超时通知
			DelegateRegistry.getInstance().packetTimeoutDelegate
					.bind(this, "OnSendPackTimeOut");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void UnbindEvents() {
		// 获取用户信息返回
		DelegateRegistry.getInstance().onQGroupUserInfo.unbind(this);
		// 发送超时
		DelegateRegistry.getInstance().packetTimeoutDelegate.unbind(this);
	}

	// 获取服务器信息，上层模块自行更新缓存
	public void onGetUserInfo(QGroupUserInfoInPacket msg) {
		if (requestIds.contains(msg.getRequestId())) {
			if (msg.getResultList().size() > 0) {
				ArrayList recvuserlist = msg.getUserInfos();
				resultUsers.addAll(recvuserlist);
				for (UserBaseInfo userbaseinfo : (ArrayList<UserBaseInfo>) recvuserlist) {
					// A uid missing from the reply keeps the map non-empty, so the next batch then
					// waits for the packet timeout or the task timeout.
					userInfoById.remove(Integer.valueOf(userbaseinfo.getUid()));
				}
				// Storage or cache failures are only logged, so batch handling below still runs.
				try {
					if (recvuserlist.size() > 0) {
						IMOApp.imoStorage
								.saveUserInfos(recvuserlist);
						cacheUsers(recvuserlist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 已经将用户信息获取完毕
			if (userInfoById.size() == 0) {
				// The finished batch's id is removed before the next send, so an empty requestIds
				// below means nothing is outstanding.
				requestIds.remove(msg.getRequestId());
				assert (userInfoById.isEmpty());
				if (sendBatchRequest() <= 0) {// 没有再发出新的一批请求
					// 没有其他未完成的请求
					if (requestIds.size() <= 0) {
						UnbindEvents();
						int code = addUnsentUsers();
						DelegateRegistry
								.getInstance()
								.batchUserInfoDelegate
								.invoke(resultUsers
										.toArray(new UserBaseInfo[resultUsers
												.size()]),GetTaskId(),code);
					}
					try {
						releaseFields();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void cacheUsers(List src) {
		for (UserBaseInfo user : (List<UserBaseInfo>) src) {
			// Clears cached data and chat records only for users whose flag is 0.
			if (user.getFlag() == 0) {
				ChatDataManager.getInstance().clearUserCache(
						user.getUid());
				ChatDataManager.getInstance().clearUserRecords(user.getUid());
			}
		}

	}

	/* Adds each user still waiting as a missing entry (flag 0); -1 if there was any, else 0. */
	private int addUnsentUsers() {
		// For example, three pairs left unsent because the connection is down give three flag-0
		// entries and code -1; an empty set gives 0.
		int code = pendingUsers.isEmpty() ? 0 : -1;
		Iterator iter = pendingUsers.iterator();
		while (iter.hasNext()) {
			IntPair n = (IntPair) iter.next();
			UserBaseInfo userbaseinfo = new UserBaseInfo();
			userbaseinfo.setCid(n.getFirst());
			userbaseinfo.setUid(n.getSecond());
			userbaseinfo.setFlag(0);
			resultUsers.add(userbaseinfo);
		}
		return code;
	}

	/*发送批量拉取好友的命令*/
	private int sendBatchRequest() {
		int requestCount = 0;
		// Returns 0 without sending unless a network is up and the logic connection is CONNECTED;
		// a -1 from fetchBatch passes through while a batch is in flight.
		if (NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())
				&& DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED) {
			requestCount = fetchBatch();
			if (requestCount > 0) {
				List list = new ArrayList();
				Iterator iter = userInfoById.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iter
							.next();
					Integer key = (Integer) entry.getKey();
					Integer cid = (Integer) entry.getValue();
					list.add(new IntPair(cid, key));
				}
				int requestId = NetFacade.getInstance().sendListRequest(
						4167, 3,
						list.size(), list);
				// Kept so the reply and timeout handlers can recognise this batch.
				requestIds.add(requestId);
			}
		}
		return requestCount;
	}

	@Override
	public int DoWork() {
		// 10个一批次
		if (sendBatchRequest() <= 0) {
			try {
				UnbindEvents();
				int code = addUnsentUsers();
				DelegateRegistry
						.getInstance()
						.batchUserInfoDelegate
						.invoke(resultUsers
								.toArray(new UserBaseInfo[resultUsers
										.size()]),GetTaskId(),code);
				releaseFields();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set after the first send; later batches are driven by the reply handler, not by DoWork.
		super.setFinishFlag(true);
		return 0;
	}

	@Override
	public void dispose() {
		AppLog.logDebug("CTaskBatchGetUserInfo", "dispose");
	}

	private void releaseFields() {
		// requestIds is not cleared here.
		resultUsers.clear();
		resultUsers = null;
		userInfoById.clear();
		userInfoById = null;
		pendingUsers.clear();
		pendingUsers = null;
	}

	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			// Reports whatever was collected so far, with code -3.
			DelegateRegistry
					.getInstance()
					.batchUserInfoDelegate
					.invoke(resultUsers.toArray(new UserBaseInfo[resultUsers.size()]),GetTaskId(),-3);
			releaseFields();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout() {
		// 避免业务方一直没返回，使用本线程的方法再返回一次
		try {
			UnbindEvents();
			// Partial results go out with code -4.
			DelegateRegistry
					.getInstance()
					.batchUserInfoDelegate
					.invoke(resultUsers.toArray(new UserBaseInfo[resultUsers.size()]),
									GetTaskId(), -4);
			releaseFields();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
