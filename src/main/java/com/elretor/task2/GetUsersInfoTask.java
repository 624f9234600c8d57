/*
 * Fetches profile info for a list of user pairs in batches and reports each reply through the
 * user-info result event. DoWork sends every batch at once and finishes immediately. Replies and
 * send timeouts arrive later through bound events and are matched by the sequence id each send
 * returned. Received profiles are saved through the user DAO and announced. Events are unbound
 * once all batches are answered or any batch times out.
 */
package com.elretor.task2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.elretor.database.ChatDataManager;
import com.elretor.database.UserProfileDao;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

public class GetUsersInfoTask extends BaseTask {
	
	/**
	 * Maps the sequence id of each sent batch to how many users it still awaits; an entry is
	 * removed when its count reaches zero.
	 */
	private Map pendingBatches;
	private int batchSize;
	private int totalCount;
	private int sentCount;
	private int batchLimit;
	private List users;
	
	public GetUsersInfoTask() {
		this.pendingBatches = new HashMap();
		this.batchSize = 20;
		this.totalCount = 0;
		this.sentCount = 0;
		this.batchLimit = 20;
		this.users = new ArrayList();
	}
	
	public GetUsersInfoTask(List users) {
		this.pendingBatches = new HashMap();
		this.batchSize = 20;
		this.totalCount = 0;
		this.sentCount = 0;
		this.batchLimit = 20;
		this.users = new ArrayList();
		// The given list is used as is, not copied, and its elements must be IntPair.
		this.users = users;
	}
	
	@Override
	public boolean BindEvents() {
		DelegateRegistry.getInstance().getUserInfoEvent.bind(this, "onGetUserInfo");
		DelegateRegistry.getInstance().sendPackTimeoutEvent.bind(this, "OnSendPackTimeOut");
		return super.BindEvents();
	}
	
	@Override
	public void UnbindEvents() {
		DelegateRegistry.getInstance().getUserInfoEvent.unbind(this);
		DelegateRegistry.getInstance().sendPackTimeoutEvent.unbind(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket packet) {
		if (pendingBatches.keySet().contains(packet.getSeqId())) {
			try {
				// On a timeout the whole user list, not just the timed-out batch, is reported with
				// -1, and each item carries only the pair's two values.
				UserProfileItem[] info = new UserProfileItem[users.size()];
				int i = 0;
				for(Iterator iter = users.iterator();iter.hasNext();){
					IntPair pair = (IntPair) iter.next();
					UserProfileItem item = new UserProfileItem();
					item.setVersion(pair.getFirst());
					item.setLevel(pair.getSecond());
					info[i] = item;
					i++;
				}
				CallbackRegistry.getInstance().userInfoResultEvent.invoke(info, Integer.valueOf(super.GetTaskId()),
						Integer.valueOf(-1));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UnbindEvents(); // unbind the observer.
			}
		}
	}


	@Override
	public int DoWork() {
		List batch = new ArrayList();
		totalCount = users.size();
		// This local counter shadows the field and counts users in the current batch. Every
		// batchLimit (20) users a full batch is sent and the count restarts, so 45 users become
		// batches of 20, 20 and 5.
		int sentCount = 0;
		for (Iterator iter = users.iterator(); iter.hasNext();) {
			IntPair item = (IntPair) iter.next();
			batch.add(item);
			sentCount++;
			if (sentCount % batchLimit == 0) {
				int delegateKey = NetFacade.getInstance()
						.sendListRequest3112(8191, 0x1A3883, batchSize, batch);
				pendingBatches.put(delegateKey, Integer.valueOf(sentCount));
				batch.clear();
				sentCount = 0;
			}
		}
		if (!batch.isEmpty()) {
			batchSize = batch.size();
			int delegateId = NetFacade.getInstance().sendListRequest3112(8191,
					0x1A3883, batchSize, batch);
			pendingBatches.put(delegateId, Integer.valueOf(sentCount));
		}

		// The task finishes right after sending; the bound events go on handling replies
		// afterwards.
		super.setFinishFlag(true);
		AppLog.logDebug("CTaskGetUsersStatus", "DoWork");
		return 0;
	}

	public void onGetUserInfo(QGroupUserInfoInPacket packet) {
		if (packet == null) {
			return;
		}
		if (pendingBatches.keySet().contains(packet.getSeqId())) {
			// A batch may be answered in parts: a batch of 20 answered with 12 users leaves 8
			// pending under the same id.
			Integer total = Integer.valueOf(((Integer) pendingBatches.get(Integer
					.valueOf(packet.getSeqId()))).intValue()
					- packet.getUserList().size());

			if (total.intValue() == 0) {
				pendingBatches.remove(Integer.valueOf(packet.getSeqId()));
			} else {
				pendingBatches.put(Integer.valueOf(packet.getSeqId()), total);
			}
			try {
				if (packet.getUserList().size() > 0) {
					UserProfileDao dao = UserProfileDao.getInstance();
					List userList = packet.getUserList();
					for (Iterator iterator = userList.iterator(); iterator
							.hasNext();) {
						UserProfileItem user = (UserProfileItem) iterator
								.next();
						dao.saveUser(user);
						ChatDataManager.getInstance().updateUser(user.getUserKey());
					}
				}
				CallbackRegistry
						.getInstance()
						.userInfoResultEvent
						.invoke((UserProfileItem[]) packet.getUserList().toArray(
								new UserProfileItem[packet.getUserList().size()]),
								 Integer.valueOf(super.GetTaskId()), Integer.valueOf(0));
			} catch (Exception e) {
				e.printStackTrace();
				// If saving fails, the same users are still reported, with -1.
				CallbackRegistry
						.getInstance()
						.userInfoResultEvent
						.invoke((UserProfileItem[]) packet.getUserList().toArray(
								new UserProfileItem[packet.getUserList().size()]),
								 Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1));
			}
			if(pendingBatches.isEmpty()){
				UnbindEvents();
			}
		}
	}
	
	@Override
	public void dispose() {
		AppLog.logDebug("CTaskGetUsersStatus", "dispose");
	}


}
