/*
 * Requests online status for a list of user pairs in batches of up to 100 and reports each reply
 * through the user-status result event. DoWork sends all batches and finishes. pendingBatches maps
 * each returned sequence id to the number of statuses still expected, and onGetUserStatus reduces
 * that number as replies arrive. Events are unbound once every batch is answered, on any batch
 * send timeout, and on task cancel or timeout; those last three report a null array with -1, 0 and
 * -4.
 */
package com.elretor.task2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.elretor.common.presence.UserStatusInfo;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupListInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

public class GetUsersStatusTask extends BaseTask {
	
	private Map pendingBatches;
	private short batchSize;
	private int totalCount;
	private int sentCount;
	private int batchLimit;

	private List users;

	public GetUsersStatusTask(List users) {
        this.pendingBatches = new HashMap();
        this.batchSize = (short)100;
        this.totalCount = 0;
        this.sentCount = 0;
        this.batchLimit = 100;
        this.users = null;
		this.users = users;
	}
	
	@Override
	public boolean BindEvents() {
		// Binding is skipped when the handler is already bound, so calling BindEvents twice does
		// not register a second handler.
		if (!DelegateRegistry.getInstance().getUserStatusEvent.isBound(this) ) {
			DelegateRegistry.getInstance().getUserStatusEvent.bind(this, "onGetUserStatus");
		}
		if (!DelegateRegistry.getInstance().sendPackTimeoutEvent.isBound(this) ) {
			DelegateRegistry.getInstance().sendPackTimeoutEvent.bind(this, "OnSendPackTimeOut");
		}
		return super.BindEvents();
	}
	
	@Override
	public void UnbindEvents() {
		DelegateRegistry.getInstance().getUserStatusEvent.unbind(this);
		DelegateRegistry.getInstance().sendPackTimeoutEvent.unbind(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket packet) {
		// A timeout of any one batch reports failure once with no data and stops listening for the
		// remaining batches.
		if (pendingBatches.keySet().contains(packet.getSeqId())) {
			try {
				CallbackRegistry.getInstance().userStatusResultEvent.invoke(null,
						Integer.valueOf(super.GetTaskId()),
						Integer.valueOf(-1));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UnbindEvents(); //撤消事件监听者
			}
		}
	}

	@Override
	public int DoWork() {
		List batch = new ArrayList();
		totalCount = users.size();
		// Counts users in the current batch: every 100 users a full batch goes out, so 250 users
		// become batches of 100, 100 and 50.
		int sentCount = 0;
		for (Iterator iter = users.iterator(); iter.hasNext();) {
			IntPair pair = (IntPair)iter.next();
			batch.add(pair);
			sentCount++;
			if (sentCount % batchLimit == 0) {
				int delegateKey = NetFacade.getInstance()
						.sendShortListRequest(batchSize, batch);
				pendingBatches.put(delegateKey, Integer.valueOf(sentCount));
				batch.clear();
				sentCount = 0;
			}
		}
		if  (!batch.isEmpty()) {
			// batchSize is overwritten with the remainder, which is below 100.
			batchSize = (short)batch.size();
			int delegateId = NetFacade.getInstance().sendShortListRequest(batchSize, batch);
			pendingBatches.put(delegateId, Integer.valueOf(sentCount));
		}

		super.setFinishFlag(true);
		AppLog.logDebug("CTaskGetUsersStatus", "DoWork");
		return 0;
	}

	public void onGetUserStatus(QGroupListInPacket packet) {
		if (packet == null) {
			return;
		}
		if (pendingBatches.keySet().contains(packet.getSeqId())) {
			// Subtracts the statuses in this reply from the batch's pending count; a result of
			// zero removes the batch.
			Integer total = Integer.valueOf(((Integer) pendingBatches.get(Integer.valueOf(packet.getSeqId()))).intValue() - packet.getItems().size());
			if (total.intValue() == 0) {
				pendingBatches.remove(Integer.valueOf(packet.getSeqId()));
			} else {
				pendingBatches.put(Integer.valueOf(packet.getSeqId()), total);
			}

			try {
				CallbackRegistry.getInstance().userStatusResultEvent.invoke(packet.getItems().toArray(
						new UserStatusInfo[packet.getItems().size()]),
						Integer.valueOf(super.GetTaskId()), Integer.valueOf(0));
			} catch (Exception e) {
				e.printStackTrace();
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

	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			// Cancellation reports 0 with a null array after unbinding.
			CallbackRegistry.getInstance().userStatusResultEvent.invoke(null, Integer.valueOf(super.GetTaskId()), Integer.valueOf(0));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout() {
        try
        {
            UnbindEvents();
            CallbackRegistry.getInstance().userStatusResultEvent.invoke(null, Integer.valueOf(super.GetTaskId()), Integer.valueOf(-4));
        } catch (Exception localException) {
        	localException.printStackTrace();
        }
	}

}
