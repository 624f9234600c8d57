/*
 * Collects offline messages and notices after login as a two-step task. The first step sets a 150
 * s timeout, adds six records as pending (state 1), resets the message managers, fires the offline
 * requests and yields. Bound delegate callbacks then mark each record 0 on success or 3 on
 * failure, with a count. When no record is still pending, the task is woken. The second step
 * finishes and posts status 7 with whether any record succeeded and the summed count. If the
 * logical connection is down at any step, it finishes at once with a failure status.
 */
package com.elretor.task2;

import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.offline.QgroupOffline;
import com.elretor.network.offline.SessionsOffline;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket2;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task.TaskLimits;
import com.elretor.util.AppLog;
import com.elretor.util.ElkLogger;
import com.elretor.util.ServerConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OfflineMsgTask extends BaseTask {
	/**
	 * One record per offline source; the callbacks set state 1 for pending, 0 when ret is 0, and 3
	 * otherwise.
	 */
	private List records = new Vector();
	private OfflineStage stage = OfflineStage.eGetOfflineMsg;
	private volatile int offlineCount = 0;

	public OfflineMsgTask() {
		super.setTaskGuid("CTaskGetOfflineMsg_");
	}

	enum OfflineMsgType {
		eGetSingleOfflineMsg,
		eGetGroupOfflineMsg,
		eGetSessionOfflineMsg,
		eGetQgroupNoticeOfflineMsg,
		eGetSessionNoticeOfflineMsg,
		eGetAppNoticeMsg,
	};

	enum OfflineStage {
		eGetOfflineMsg,
		eGetOfflineMsgFinished
	}

	class OfflineRecord {
		OfflineMsgType type;
		int count;
		/**
		 * Defaults to pending; addRecord overwrites it with the given state.
		 */
		volatile int state = 1;
	};

	private void addRecord(OfflineMsgType type, int state) {
		OfflineRecord record = new OfflineRecord();
		record.type = type;
		record.state = state;
		records.add(record);
	}

	/**
	 * Returns the first record of the type, or null, in which case updateRecord drops the values
	 * but still checks completion.
	 */
	private OfflineRecord findRecord(OfflineMsgType type) {
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			OfflineRecord record = (OfflineRecord) iterator.next();
			if (record.type == type) return record;
		}
		return null;
	}

	/**
	 * True when no record is pending, including for an empty list before the first step adds
	 * records.
	 */
	private boolean isOfflineOver() {
		boolean result = true;
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			OfflineRecord record = (OfflineRecord) iterator.next();
			if (record.state == 1) {
				result = false;
				break;
			}
		}

		AppLog.logError("CTaskGetOfflineMsg", "isOffLineOver = " + result);
		return (result);
	}

	/**
	 * True as soon as one record is 0, so a mix of 0 and 3 still reports success; an empty list
	 * gives false.
	 */
	private boolean isOfflineSuccess() {
		boolean result = false;
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			OfflineRecord record = (OfflineRecord) iterator.next();
			if (record.state == 0) {
				result = true;
				break;
			}
		}

		AppLog.logError("CTaskGetOfflineMsg", "isOffLineSucess = " + result);
		return result;
	}

	/**
	 * Sums the counts of all records, failed ones included, since failure callbacks also store a
	 * count.
	 */
	private int countMessages() {
		int count = 0;
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			OfflineRecord record = (OfflineRecord) iterator.next();
			count += record.count;
		}
		return count;
	}

	/**
	 * Every update rechecks completion, so the last pending source to report wakes the task; the
	 * two notice types also log the end of their action.
	 */
	private void updateRecord(OfflineMsgType type, int state, int count) {
		AppLog.logError("CTaskGetOfflineMsg", "updateloadState:" + type.toString() + " state = " + state + ",count:" + count);
		OfflineRecord record = findRecord(type);
		if (record != null) {
			record.state = state;
			record.count = count;
		}
		notifyIfOver();
		switch(type){
			case eGetQgroupNoticeOfflineMsg:
				ElkLogger.onGetQGroupActionOver();
				break;
			case eGetSessionNoticeOfflineMsg:
				ElkLogger.onGetNGroupActionOver();
				break;
		}
	}

	@Override
	public int DoWork() {
		// Checked on every step, so a lost connection ends the task with status 7, no success and
		// zero messages, even while waiting.
		if (DataEngine.getInstance().getLogicStatus() != DataEngine.ConnectionStatus.CONNECTED ) {
			setFinishFlag(true);
			postStatus(7, false, 0);
		} else {
			switch (stage) {
				case eGetOfflineMsg:
					super.setTaskBeginTime(System.currentTimeMillis());
					super.setTimeOutInSeconds(150L); //取离线AIL最长时间

					// The records must exist before the requests go out; otherwise an early reply
					// would find no record and its result would be dropped.
					addRecord(OfflineMsgType.eGetAppNoticeMsg, 1);
					addRecord(OfflineMsgType.eGetSingleOfflineMsg, 1);
					addRecord(OfflineMsgType.eGetSessionOfflineMsg, 1);
					addRecord(OfflineMsgType.eGetGroupOfflineMsg, 1);
					addRecord(OfflineMsgType.eGetSessionNoticeOfflineMsg, 1);
					addRecord(OfflineMsgType.eGetQgroupNoticeOfflineMsg, 1);

					IMOApp.getInstance().getSingleMsgManager().resetOfflineState();
					IMOApp.getInstance().getSessionMsgManager().resetOfflineState(0);
					IMOApp.getInstance().getQGroupMsgManager().resetOfflineState(0);

					loadOfflineCount();
					loadNoticeCount();

					IMOApp.getInstance().getMsgMultiFuncManager().loadOfflineNotices();

					IMOApp.getInstance().getCalendarLogic().refresh((TaskLimits)null);

					ElkLogger.onGetSingleStart();
					ElkLogger.onGetQGroupStart();
					ElkLogger.onGetNGroupStart();
					ElkLogger.onGetQGroupActionStart();
					ElkLogger.onGetNGroupActionStart();
					ElkLogger.onServerNoticeStart();

					// The stage advances before yielding, so the next DoWork call finishes the
					// task.
					stage = OfflineStage.eGetOfflineMsgFinished;
					Yield();
					break;
				case eGetOfflineMsgFinished:
					finishTask();
					break;
			}
		}
		return 0;
	}

	private void finishTask() {
		setFinishFlag(true);
		postStatus(7, isOfflineSuccess(), countMessages());
		if (!ServerConfig.isOverseasEnv()) {
			ElkLogger.onTotalLoginFinish();
		}
		AppLog.logDebug("CTaskGetOfflineMsg", "eMode.eGetOfflineMsgFinished...");
	}

	/**
	 * Synchronized so concurrent callbacks check completion one at a time.
	 */
	private synchronized void  notifyIfOver() {
		if(isOfflineOver()){
			Wakeup();
		}
	}

	private void loadOfflineCount() {
		int seqId = NetFacade.getInstance().requestOfflineMsg();
		this.offlineCount = seqId;
	}

	private void loadNoticeCount() {
		int seqId = NetFacade.getInstance().requestOfflineNotice();
		this.offlineCount = seqId;
	}

	/**
	 * Only the two notice commands map to records; a send timeout for any other command is
	 * ignored.
	 */
	public void onSendPackTimeOut(CommonOutPacket outPacket) {
		switch (outPacket.getCommand()) {
		case 8029:
			updateRecord(OfflineMsgType.eGetQgroupNoticeOfflineMsg, 3, 0);
			AppLog.logDebug("CTaskGetOfflineMsg", "onSendPackTimeOut  8029拉群相关的群脱机消息...");
			break;
		case 9029:
			updateRecord(OfflineMsgType.eGetSessionNoticeOfflineMsg, 3, 0);
			AppLog.logDebug("CTaskGetOfflineMsg", "onSendPackTimeOut  9029获取多人操作通知消息...");
			break;
		default:
			break;
		}
	}

	private void postStatus(int proStatus, boolean proSuccess, int proMessages) {
		try {
			CallbackRegistry.getInstance().postStatusSignature.invoke(proStatus, proSuccess, proMessages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGetQGroupNoticeOffline(GetQGroupOfflineInPacket inPacket) {
		//拉群的离线消息
		AppLog.logDebug("CTaskGetOfflineMsg", "onGetQGroupNoticeOffline  8029拉群相关的群脱机消息...............");
		// A null packet returns without an update, so the record stays pending until another reply
		// or the task timeout.
		if (inPacket == null) return;
		// An empty list is recorded as failure (3), not as a completed fetch with nothing in it.
		if (inPacket.getOfflines() == null || inPacket.getOfflines().length <= 0) {
			updateRecord(OfflineMsgType.eGetQgroupNoticeOfflineMsg, 3, 0);
			return;
		}

		if (inPacket.getRet() == 0) {
			QgroupOffline[] noticeOfflineGroup = inPacket.getOfflines();
			for (int i = 0; i < noticeOfflineGroup.length; i++) {
				QgroupOffline noticeOffline = noticeOfflineGroup[i];

				try {
					// Each entry's exception is logged, so one bad entry does not stop the rest.
					CallbackRegistry.getInstance().qgroupOfflineSignature.invoke(noticeOffline);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ElkLogger.onGetQgroupActioning(noticeOfflineGroup.length);
			// Only a packet with end flag 1 closes the record; earlier pages leave it pending so
			// more can arrive.
			if(inPacket.getEndFlag()==  1) {
				updateRecord(OfflineMsgType.eGetQgroupNoticeOfflineMsg, 0, 0);
			}
		}else{
			updateRecord(OfflineMsgType.eGetQgroupNoticeOfflineMsg, 3, 0);
		}
	}


	public void onGetSessionOfflineNotice(GetQGroupOfflineInPacket2 offIn) {
		//多人操作得到 的离线消息
		AppLog.logError("CTaskGetOfflineMsg","onGetSessionOfflineNotice,eGetSessionNoticeOfflineMsg");
		if(offIn==null){
			AppLog.logError("CTaskGetOfflineMsg","null pack");
			return;
		}
		if (offIn.getOfflines() == null || offIn.getOfflines().length == 0) {
			updateRecord(OfflineMsgType.eGetSessionNoticeOfflineMsg, 3, 0);
			return;
		}
		AppLog.logError("CTaskGetOfflineMsg", "onGetSessionOfflineNotice  ...............");

		SessionsOffline[] ngroupOffline = offIn.getOfflines();
		if (offIn.getRet() == 0) {
			for (int i = 0; i < ngroupOffline.length; i++) {
				SessionsOffline off = ngroupOffline[i];

				IMOApp.getInstance().getSessionMsgManager().addOfflineNotice(
						off.getSessionId(),
						off.getUid(),
						off.getCid(),
						off.getText());

				// Each message is confirmed on its own with a one-element id array as soon as its
				// notice is stored.
				int[] mIds = new int[1];
				mIds[0] = off.getMsgId();
				NetFacade.getInstance().confirmMsgs(1, mIds);
			}
			ElkLogger.onGetNGroupActioning(ngroupOffline.length);
			if (offIn.getEndFlag() == 1) {
				updateRecord(OfflineMsgType.eGetSessionNoticeOfflineMsg, 0, 0);
			}
		}else{
			updateRecord(OfflineMsgType.eGetSessionNoticeOfflineMsg, 3, 0);
		}
	}


	/**
	 * ret 0 marks success and any other value marks failure; the reported count is kept either
	 * way.
	 */
	public void onAppOffLineNoticesResult(Integer ret, Integer count) {
		ElkLogger.onServerNoticeing(count);
		if (ret.intValue() == 0) {
			updateRecord(OfflineMsgType.eGetAppNoticeMsg, 0, count.intValue());
		} else {
			updateRecord(OfflineMsgType.eGetAppNoticeMsg, 3, count.intValue());
		}
	}

	public void onNGroupOfflineNotice(Integer ret, Integer count) {
		ElkLogger.onGetNGrouping(count);
		if (ret.intValue() == 0) {
			updateRecord(OfflineMsgType.eGetSessionOfflineMsg, 0, count.intValue());
		} else {
			updateRecord(OfflineMsgType.eGetSessionOfflineMsg, 3, count.intValue());
		}
		// Session results post progress 3, while single and group results post 5.
		postStatus(3, isOfflineSuccess(), count);
	}

	public void onQGroupOfflineNotice(Integer ret, Integer count) {
		ElkLogger.onGetQGrouping(count);
		if (ret.intValue() == 0) {
			updateRecord(OfflineMsgType.eGetGroupOfflineMsg, 0, count.intValue());
		} else {
			updateRecord(OfflineMsgType.eGetGroupOfflineMsg, 3, count.intValue());
		}
		postStatus(5, isOfflineSuccess(), count);
	}

	public void onSingleOfflineNotice(Integer ret, Integer count) {
		ElkLogger.onGetSingleing(count);
		if (ret.intValue() == 0) {
			updateRecord(OfflineMsgType.eGetSingleOfflineMsg, 0, count.intValue());
		} else {
			updateRecord(OfflineMsgType.eGetSingleOfflineMsg, 3, count.intValue());
		}
		postStatus(5, isOfflineSuccess(), count);
	}

	/**
	 * Unbinds the same seven delegates that BindEvents binds.
	 */
	public void UnbindEvents() {
		DelegateRegistry.getInstance().sendPackTimeoutDelegate.unbind(this);
		DelegateRegistry.getInstance().qGroupNoticeOfflineDelegate.unbind(this);
		DelegateRegistry.getInstance().sessionOfflineNoticeDelegate.unbind(this);
		IMOApp.getInstance().getMsgMultiFuncManager().appNoticeDelegate.unbind(this);
		IMOApp.getInstance().getSessionMsgManager().nGroupOfflineDelegate.unbind(this);
		IMOApp.getInstance().getQGroupMsgManager().qGroupOfflineDelegate.unbind(this);
		IMOApp.getInstance().getSingleMsgManager().singleOfflineDelegate.unbind(this);
	};

	@Override
	public boolean BindEvents() {
		DelegateRegistry.getInstance().sendPackTimeoutDelegate.bind(this, "onSendPackTimeOut");
		DelegateRegistry.getInstance().qGroupNoticeOfflineDelegate.bind(this, "onGetQGroupNoticeOffline");
		DelegateRegistry.getInstance().sessionOfflineNoticeDelegate.bind(this, "onGetSessionOfflineNotice");
		IMOApp.getInstance().getSessionMsgManager().nGroupOfflineDelegate.bind(this, "onNGroupOfflineNotice");
		IMOApp.getInstance().getQGroupMsgManager().qGroupOfflineDelegate.bind(this, "onQGroupOfflineNotice");
		IMOApp.getInstance().getSingleMsgManager().singleOfflineDelegate.bind(this, "onSingleOfflineNotice");
		IMOApp.getInstance().getMsgMultiFuncManager().appNoticeDelegate.bind(this,"onAppOffLineNoticesResult");
		return false;
	}

	@Override
	public void onTaskTimeout() {
		// Posts -4 with no success and zero messages, whatever records have already completed.
		postStatus(-4, false, 0);
	}

	@Override
	public void onTaskCanceled() {
		try {
			// Cancellation posts status -3 with no success and zero messages.
			postStatus(-3, false, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
