/*
 * Syncs the outer contact list from the server as a delta keyed on a stored counter (UC). DoWork
 * reads the last saved UC from preferences, sends one request, keeps its transaction id and marks
 * the task finished at once. Replies then come in through evt_onGetOuterUserInfo, maybe over
 * several packets, and are gathered in the two lists until a packet has end flag 1. The gathered
 * data is then written to the database, the server UC is stored if the local count is complete,
 * the result goes out through CLogicEvtContainer, and the handlers are unbound.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.db.sql.OuterUserInfoHelp;
import com.elretor.global.Globe;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.module.outercontact.packet.OuterUserInfoInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class CTaskGetOuterUser extends CBaseTask {
	/**
	 * Preference key for the last server UC. It is read by DoWork and written by saveouterGroupUc.
	 */
	public static final String OUTER_GROUP_LIST_UC = "outergrouplistuc";
	private int outerUserUC = 0;
	/**
	 * Both lists only grow across reply packets. They are handed out and saved only when the end
	 * flag arrives.
	 */
	List<OuterUserInfo> addOrUpdateOuterUserInfoList = new ArrayList<OuterUserInfo>();
	List<OuterUserInfo> deleteOuterUserInfoList = new ArrayList<OuterUserInfo>();
	private int m_nTransId = 0;
	private volatile boolean isSendRequest = false;

	@SuppressWarnings("unused")
	@Override
	public boolean BindEvents() {
		// The hasBind checks stop a second BindEvents call from registering the same handler
		// twice.
		if (!CEventContainer.GetInst().evt_onGetOuterUserInfo.hasBind(this)) {
			CEventContainer.GetInst().evt_onGetOuterUserInfo.Bind(this,
					"onGetOuterUserList");
		}
		if (!CEventContainer.GetInst().evt_OnSendPackTimeout.hasBind(this)) {
			CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,
					"OnSendPackTimeOut");
		}
		return super.BindEvents();
	}

	public void OnSendPackTimeOut(CommonOutPacket pack) {
		// A timeout matches on this task's transaction id or on any packet with command 3011, so a
		// timeout of another 3011 request also ends this task.
		if (pack.getTransId() == m_nTransId || pack.getCommand() == 3011) {
			LogFactory.d("CTaskGetOuterUser", "CTaskGetOuterUser  同步外部联系人列表  3011 超时");
			try {
				// Listeners get a null list with code 11. The finally block unbinds whether or not
				// the invoke throws.
				CLogicEvtContainer.GetInst().evt_OnGetAddOuterUer
						.invoke(null, 11);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UnbindEvents();
			}
		}

	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onGetOuterUserInfo
				.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	@Override
	public void dispose() {

	}

	@Override
	public int DoWork() {
		isSendRequest = true;
		// The current field value (0 on a fresh task) is the default when nothing has been saved
		// yet.
		outerUserUC = (Integer) PreferenceManager.get(
				Globe.SP_FILE, new Object[] { OUTER_GROUP_LIST_UC,
						outerUserUC });
		LogFactory.d("CTaskGetOuterUser", "DoWork outerUserUC = " + outerUserUC);
		m_nTransId = CNetFacade.GetInst().getOutContactorGroupListInfo(
				outerUserUC);
		// Finishing here does not end the sync; the event handlers bound earlier do the rest of
		// the work.
		setFinishFlag(true);
		return 0;
	}

	public void onGetOuterUserList(OuterUserInfoInPacket outerGroupUserInPacket) {
		LogFactory.d("CTaskGetOuterUser",
				"ret = " + outerGroupUserInPacket.getRet());
		switch (outerGroupUserInPacket.getRet()) {
		// Return code 136 gathers only updates, leaving the delete list alone, and reports through
		// evt_OnGetAddOuterUer with code 1.
		case 136:
			addOrUpdateOuterUserInfoList
					.addAll(outerGroupUserInPacket.getUpdateOuterUserInfos());
			if (outerGroupUserInPacket.getEndFlag() == 1) {
				LogFactory
						.d("CTaskGetOuterUser",
								"  IMOCommand.SRV_RET_UC_CACHE_NOT_EXISTS outerGroupUserInPacket.getEndFlag() ="
										+ outerGroupUserInPacket.getEndFlag());
				try {
					saveDate(outerGroupUserInPacket.getTotalNum(),
							outerGroupUserInPacket.getServerUc());
					CLogicEvtContainer.GetInst().evt_OnGetAddOuterUer
							.invoke(addOrUpdateOuterUserInfoList
									.toArray(new OuterUserInfo[addOrUpdateOuterUserInfoList
											.size()]), 1);
					LogFactory
							.d("CTaskGetOuterUser",
									"  IMOCommand.SRV_RET_UC_CACHE_NOT_EXISTS addOrUpdateOuterUserInfoList = "
											+ addOrUpdateOuterUserInfoList
													.size());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					UnbindEvents();
				}
			}

			break;
		// Codes 98 and 135 write nothing to the database; they report a null list with codes 3 and
		// 1 and unbind.
		case 98:
			try {
				CLogicEvtContainer.GetInst().evt_OnGetAddOuterUer
						.invoke(null, 3);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UnbindEvents();
			}
			break;
		case 135:
			try {
				CLogicEvtContainer.GetInst().evt_OnGetAddOuterUer
						.invoke(null, 1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UnbindEvents();
			}
			break;
		// Return code 0 gathers both updates and deletions and reports them together through
		// evt_OnGetChangeOuterUser.
		case 0:
			addOrUpdateOuterUserInfoList
					.addAll(outerGroupUserInPacket.getUpdateOuterUserInfos());
			deleteOuterUserInfoList
					.addAll(outerGroupUserInPacket.getDeleteOuterUserInfos());
			if (outerGroupUserInPacket.getEndFlag() == 1) {
				LogFactory
						.d("CTaskGetOuterUser",
								"  IMOCommand.SRV_RET_SUCCEED outerGroupUserInPacket.getEndFlag() ="
										+ outerGroupUserInPacket.getEndFlag());
				try {
					saveDate(outerGroupUserInPacket.getTotalNum(),
							outerGroupUserInPacket.getServerUc());
					CLogicEvtContainer.GetInst().evt_OnGetChangeOuterUser
							.invoke(addOrUpdateOuterUserInfoList
									.toArray(new OuterUserInfo[addOrUpdateOuterUserInfoList
											.size()]),
									deleteOuterUserInfoList
											.toArray(new OuterUserInfo[deleteOuterUserInfoList
													.size()]), 1);
					LogFactory
							.d("CTaskGetOuterUser",
									"  IMOCommand.SRV_RET_SUCCEED addOrUpdateOuterUserInfoList ="
											+ addOrUpdateOuterUserInfoList
													.size()
											+ "; deleteOuterUserInfoList = "
											+ deleteOuterUserInfoList.size());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					UnbindEvents();
				}
			}
			break;
		// Any other code is ignored and the handlers stay bound, so later packets are still
		// processed.
		default:
			break;
		}
	}

	/**
	 * All inserts and deletions run in one transaction, and any exception rolls the whole batch
	 * back. The count check then runs either way. For example, with totalNum 50 and 48 rows in the
	 * table, the UC is not saved, so the next DoWork sends the old UC again.
	 */
	private void saveDate(int totalNum, int UC) {
		boolean isFinish = false;
		try {
			IMOStorage.getInstance().beginTransaction();
			if (addOrUpdateOuterUserInfoList != null && addOrUpdateOuterUserInfoList.size() >0) {
				OuterUserInfoHelp.getInstance().inCorpshortnameToOuterCorpInfo(addOrUpdateOuterUserInfoList, false);
				OuterUserInfoHelp.getInstance().InsertToExternalContactListInfo(addOrUpdateOuterUserInfoList, false);
				OuterUserInfoHelp.getInstance().InsertToUserBaseInfo(addOrUpdateOuterUserInfoList, false);
			}
			if (deleteOuterUserInfoList != null && deleteOuterUserInfoList.size() >0) {
				OuterUserInfoHelp.getInstance().deleteExternalContactListInfoByUId(deleteOuterUserInfoList);
			}
			IMOStorage.getInstance().commitTransaction();
		} catch (Exception e) {
			IMOStorage.getInstance().rollbackTransaction();
		}

		int dbTotalSize = OuterUserInfoHelp.getInstance()
				.queryAllouterUserCount();
		if (dbTotalSize >= totalNum) {
			isFinish = true;
		}

		if (isFinish) {
			saveouterGroupUc(UC);
		}
	}

	/**
	 * The value saved here is the one the next DoWork reads under OUTER_GROUP_LIST_UC.
	 */
	private void saveouterGroupUc(int groupListUc) {
		LogFactory
				.d("CTaskGetOuterUser", "saveouterGroupUc groupListUc = "
						+ groupListUc);
		PreferenceManager.save(
				Globe.SP_FILE,
				new Object[] { OUTER_GROUP_LIST_UC, groupListUc });
	}
}
