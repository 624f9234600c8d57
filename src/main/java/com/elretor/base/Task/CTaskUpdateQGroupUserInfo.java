/*
 * Fetches the member list of one group in pages of up to 100 entries, diffing against the client
 * and server counters stored for that group. DoWork sends a page request when no reply is pending,
 * and sets the finish flag once state reaches eUpdateFinished. onDiffGetQGroupUserList handles
 * replies with the matching transaction id and saves members and counters in one storage
 * transaction when a reply carries end flag 1. m_bWaitForResult links the two: DoWork sets it
 * after sending and the handler clears it. Results go out through evt_OnUpdateQGroupUserList with
 * codes 21 to 24, -3 or -4.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.network.brandnewPackages.inpak.DiffGetQGroupUserListInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskUpdateQGroupUserInfo extends CBaseTask {

	/**
	 * Holds the two state values as int constants so they can serve as switch cases in DoWork.
	 */
	private static class eUpdateState {
		public final static int eUpdating = 1;

		public final static int eUpdateFinished = 2;

	}

	private int groupId;
	private int transId = 0;
	private int state = eUpdateState.eUpdating;
	/**
	 * Page size sent with each request; a saved page whose getUnNum is below it ends the paging.
	 */
	private static final int maxLimitNum = 100;
	/**
	 * True between sending a request and handling its reply; volatile, so the handler's write is
	 * visible to DoWork.
	 */
	private volatile boolean m_bWaitForResult = false;
	private List<QGroupUserDto> updatedtos = new ArrayList<>();
	private List<QGroupUserDto> deletedtos = new ArrayList<>();
	private final String TAG = "CTaskUpdateQGroupUserInfo";
	/**
	 * Set when both stored counters are 0, so the final save wipes the group's stored members
	 * before writing the fetched ones.
	 */
	private boolean needClearList = false;

	public int getQGroupId() {
		return groupId;
	}

	public void setQGroupId(int Id) {
		this.groupId = Id;
	}

	@Override
	public boolean BindEvents() {
		CEventContainer.GetInst().evt_onDiffGetQGroupUserList.Bind(this,
				"onDiffGetQGroupUserList");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,
				"onSendPackTimeOut");
		// Also runs the base class binding and returns its result.
		return super.BindEvents();
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onDiffGetQGroupUserList.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
		super.UnbindEvents();
	}

	@Override
	public int DoWork() {
		// While a reply is pending, each DoWork call does nothing.
		if (!m_bWaitForResult) {
			switch (state) {
			case eUpdateState.eUpdating:
				// 启动超时时间
				super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
				super.setTimeOutInSeconds(30);

				try {
					QGroupInfoDto dto = IMOStorage.getInstance()
							.getQGroupInfo(groupId);
					int curMaxUid = IMOStorage.getInstance()
							.getQGroupListUserMaxUIdByQGroupId(groupId);
					LogFactory.e(TAG, "GetQGroupUser,curMaxUid=" + curMaxUid
							+ " groupId=" + groupId + " client uc="
							+ dto.getClientUserListUc() + " srv uc="
							+ dto.getSerUserListUc());
					// With both counters at 0 the request starts from uid 0 and the list is
					// rebuilt on save. Otherwise it passes the highest stored uid, for example
					// 250.
					if (dto.getClientUserListUc() == 0 
							&& dto.getSerUserListUc() == 0) // 两个 uc 都为 0 时，从头获取
					{
						curMaxUid = 0;
						needClearList = true;
					}
					transId = CNetFacade.GetInst().diffGetQGroupUserList(
							groupId, dto.getClientUserListUc(),
							dto.getSerUserListUc(), curMaxUid, maxLimitNum);
					m_bWaitForResult = true;
					state = eUpdateState.eUpdating;
				} catch (Exception e) {
					// A missing group info (null dto) or a failure to send ends the task and
					// reports 23.
					e.printStackTrace();
					LogFactory.d(TAG, "更新失败  groupId=" + groupId);
					this.setFinishFlag(true);
					sendErrType(23, -1);
				}

				break;
			case eUpdateState.eUpdateFinished:
				this.setFinishFlag(true);
				LogFactory.d(TAG, "更新完成 groupId=" + groupId);
				break;
			}
		}
		return 0;
	}

	public void onSendPackTimeOut(CommonOutPacket pack) {
		if (pack.getTransId() == transId) {
			LogFactory.d(TAG, "更新失败 groupId=" + groupId);
			setFinishFlag(true);
			sendErrType(23, -1);
		}
	}

	private void sendErrType(int errType, int totalNum) {
		LogFactory.e("getQGroupUser", "sendErrType,errType=" + errType);
		try {
			CLogicEvtContainer
					.GetInst()
					.evt_OnUpdateQGroupUserList
					.invoke(errType, null, null, groupId, totalNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDiffGetQGroupUserList(DiffGetQGroupUserListInPacket pack) {
		if (pack.getTransId() == transId) {
			LogFactory.e("getQGroupUser",
					"onDiffGetQGroupUserList,pack.getErrCode()="
							+ pack.getErrCode());
			// 更新完成
			if (pack.getErrCode() == 98) {
				state = eUpdateState.eUpdateFinished;
				m_bWaitForResult = false;
				sendErrType(23, -1);

			} else if (pack.getErrCode() == 135) {
				
				state = eUpdateState.eUpdateFinished;
				m_bWaitForResult = false;
				sendErrType(22, -1);
			} else if (pack.getErrCode() == 163) {
				state = eUpdateState.eUpdateFinished;
				m_bWaitForResult = false;
				sendErrType(22, -1);
			} else {
				// Code 136 wipes this group's stored members right away and again in the final
				// save; other codes only add the page's changes to the lists.
				if (pack.getErrCode() == 136)
					IMOStorage.getInstance().deleteQGroupUserInfoByQGroupId(
							pack.getqgroupId());
				updatedtos.addAll(pack.getUpdatedtos());
				deletedtos.addAll(pack.getDeletedtos());
				// 更新结束，落地
				if (pack.getEndFlag() == 1) {
					try {
						IMOStorage.getInstance().beginTransaction();
						if (pack.getErrCode() == 136
								|| needClearList) {
							IMOStorage.getInstance()
									.deleteQGroupUserInfoByQGroupId(
											pack.getqgroupId());
							IMOStorage.getInstance()
									.updateQGroupUserListClientUcAndSerUc(0, 0,
											groupId);
						}
						IMOStorage.getInstance().saveQGroupUserInfo(updatedtos);
						IMOStorage.getInstance().deleteAllQGroupUser(deletedtos);
						int num = IMOStorage.getInstance()
								.getQGroupListUserCountByQGroupId(groupId);
						// If the stored count reaches the server total, both counters take the
						// reply's counter; otherwise only the server counter moves. Example: total
						// 300 with 200 stored moves only the server counter.
						if (pack.getTotal_num() <= num) {
							IMOStorage.getInstance()
									.updateQGroupUserListClientUcAndSerUc(
											pack.getQGroupUc(),
											pack.getQGroupUc(), groupId);
						} else {
							IMOStorage.getInstance().updateQGroupUserListSerUc(
									pack.getQGroupUc(), groupId);
						}
						// For example, getUnNum 40 finishes, while 100 or more keeps paging.
						if (pack.getUnNum() < maxLimitNum) {
							state = eUpdateState.eUpdateFinished;
						}
						// Reports follow the commit: code 24 with the total when finished, then 21
						// with the collected arrays.
						IMOStorage.getInstance().commitTransaction();
						if (state == eUpdateState.eUpdateFinished) {
							sendErrType(24, 
									pack.getTotal_num());
						}
						CLogicEvtContainer
								.GetInst()
								.evt_OnUpdateQGroupUserList
								.invoke(21,
										updatedtos.toArray(new QGroupUserDto[updatedtos
												.size()]),
										deletedtos.toArray(new QGroupUserDto[deletedtos
												.size()]), groupId,
										pack.getTotal_num());
					} catch (Exception e) {
						e.printStackTrace();
						setFinishFlag(true);
						LogFactory.d(TAG, "更新失败 groupId=" + groupId);
						// Any failure rolls the transaction back, ends the task and reports 23.
						IMOStorage.getInstance().rollbackTransaction();
						sendErrType(23, -1);
					}
					// Cleared even after a failure; the next DoWork then requests another page or,
					// once finished, sets the finish flag.
					m_bWaitForResult = false;
				}
			}
		}
	}
	
	@Override
	public void onTaskTimeout() {
		try {
			UnbindEvents();
			// Timeout and cancellation report -4 and -3 with a total of -1 and null arrays.
			sendErrType(-4, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			sendErrType(-3, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
