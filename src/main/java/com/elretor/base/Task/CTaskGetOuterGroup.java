/*
 * Syncs outer contact groups incrementally. DoWork sends the saved "outergroupuc" counter through
 * CNetFacade, keeps the transaction id and finishes at once, leaving replies to the bound event
 * handlers. onGetOuterGroupInfo gathers added or updated and deleted groups across packets until
 * end flag 1. It then publishes them and writes them in one database transaction, saving the
 * server's counter only after a fully successful write. Results 98, 135 and 136 publish
 * evt_OnGetAddOuterGroup with their own status numbers, and a send timeout publishes status 11.
 * The handlers unbind once the exchange ends.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.db.sql.OuterGroupInfoHelp;
import com.elretor.global.Globe;
import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.module.outercontact.packet.OuterGroupInfoInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步外部联系人分组TASK 3012 获取添加更新列表
 */
public class CTaskGetOuterGroup extends CBaseTask {

	private static final String OUTER_GROUP_UC = "outergroupuc";
	/**
	 * Starts as the saved counter and is then overwritten by each reply's server counter. It is
	 * persisted only by saveDate.
	 */
	private int outerGroupUC = 0;
	List<OuterGroupInfo> addOrUpdateOuterGroupInfoList = new ArrayList<OuterGroupInfo>();
	List<OuterGroupInfo> deleteOuterGroupInfoList = new ArrayList<OuterGroupInfo>();
	private int m_nTransId = 0;
	private volatile boolean isSendRequest = false;

	@Override
	public boolean BindEvents() {
		// The hasBind checks keep a repeated BindEvents from registering the same handler twice.
		if(!CEventContainer.GetInst().evt_onGetOuterGroupInfo.hasBind(this)){
			CEventContainer.GetInst().evt_onGetOuterGroupInfo.Bind(this, "onGetOuterGroupInfo");
		}
		if(!CEventContainer.GetInst().evt_OnSendPackTimeout.hasBind(this)){
			CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");	
		}
		return super.BindEvents();
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onGetOuterGroupInfo.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket pack) {
		LogFactory.d("CTaskGetOuterGroup", "CTaskGetOuterGroup  同步外部联系人分组  3012 超时");
		// The condition is an OR, so any timed-out packet with command 3012 triggers status 11 and
		// unbinding, even when its transaction id differs.
		if (pack.getTransId() == m_nTransId || pack.getCommand() == 3012) {
				try {
					CLogicEvtContainer.GetInst().evt_OnGetAddOuterGroup.invoke(null, 11);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					UnbindEvents();
				}
		}
	}

	@Override
	public int DoWork() {
		outerGroupUC = (Integer) PreferenceManager.get(Globe.SP_FILE, new Object[] { OUTER_GROUP_UC, outerGroupUC });
		m_nTransId = CNetFacade.GetInst().getOutContactorGroupInfo(outerGroupUC);
		// The task finishes right after sending. Replies are handled by the event handlers bound
		// in BindEvents, not by waking this task.
		setFinishFlag(true);
		return 0;
	}

	public void onGetOuterGroupInfo(OuterGroupInfoInPacket outerGroupInfoInPacket) {
		// Taken from every packet, so saveDate stores the counter of the last packet, the one
		// carrying the end flag.
		outerGroupUC = outerGroupInfoInPacket.getUnServerUc();
		try {
			switch (outerGroupInfoInPacket.getUnRet()) {
			case 0:
				// The lists are fields that grow across packets, so a multi-packet reply is
				// published and saved as one combined set.
				addOrUpdateOuterGroupInfoList.addAll(outerGroupInfoInPacket.getUpdateOuterGroupInfos());
				deleteOuterGroupInfoList.addAll(outerGroupInfoInPacket.getDeleteOuterGroupInfos());
				if (outerGroupInfoInPacket.getEndFlag() == 1) {
					try {
						CLogicEvtContainer.GetInst().evt_OnGetChangeOuterGroup
								.invoke(addOrUpdateOuterGroupInfoList.toArray(new OuterGroupInfo[addOrUpdateOuterGroupInfoList.size()]),
										deleteOuterGroupInfoList.toArray(new OuterGroupInfo[deleteOuterGroupInfoList.size()]), 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Listeners receive the changes before the write, so they see them even if the
					// database write rolls back.
					saveDate();
				}
				break;
			case 98:
				try {
					CLogicEvtContainer.GetInst().evt_OnGetAddOuterGroup.invoke(null, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 135:
				try {
					CLogicEvtContainer.GetInst().evt_OnGetAddOuterGroup.invoke(null, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 136:
				// Result 136 gathers only updates. saveDate still applies the delete list, which
				// stays empty unless result-0 packets filled it.
				addOrUpdateOuterGroupInfoList.addAll(outerGroupInfoInPacket.getUpdateOuterGroupInfos());
				if (outerGroupInfoInPacket.getEndFlag() == 1) {
					try {
						CLogicEvtContainer.GetInst().evt_OnGetAddOuterGroup.invoke(addOrUpdateOuterGroupInfoList.toArray(new OuterGroupInfo[addOrUpdateOuterGroupInfoList.size()]), 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					saveDate();
				}
				break;
			default:
				break;
			}
		} finally {
			// Unbinding runs after every packet handled here, except a result 0 or 136 packet whose
			// end flag is not 1, since more packets follow it.
			if (outerGroupInfoInPacket.getEndFlag() == 1
					|| (outerGroupInfoInPacket.getUnRet() != 0 && outerGroupInfoInPacket.getUnRet() != 136)) {
				UnbindEvents();
			}
		}
	}

	private void saveDate() {
		boolean isSuccessAddOuterGroup = true;
		boolean isSuccessupdateOuterGroup = true;
		boolean isSuccessDeleteOuterGroup = true;
		try {
			IMOStorage.getInstance().beginTransaction();
			if (addOrUpdateOuterGroupInfoList != null && addOrUpdateOuterGroupInfoList.size() > 0) {
				isSuccessupdateOuterGroup = OuterGroupInfoHelp.getInstance().InGroupToOuterGroupInfo(addOrUpdateOuterGroupInfoList,false);
			}
			if (deleteOuterGroupInfoList != null && deleteOuterGroupInfoList.size() > 0) {
				isSuccessDeleteOuterGroup = OuterGroupInfoHelp.getInstance().deleteByGroupId(deleteOuterGroupInfoList);
			}
			// The commit happens before the result check. Example: if InGroupToOuterGroupInfo
			// returns false, its changes still commit but the old counter stays saved, so the next
			// sync sends the old counter again.
			IMOStorage.getInstance().commitTransaction();
			// 数据库更新成功更新当前uc
			if (isSuccessAddOuterGroup && isSuccessupdateOuterGroup && isSuccessDeleteOuterGroup) {
				saveouterGroupUc(outerGroupUC);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception rolls back the transaction and leaves the saved counter unchanged.
			IMOStorage.getInstance().rollbackTransaction();
		}
	}

	private void saveouterGroupUc(int groupUc) {
		PreferenceManager.save(Globe.SP_FILE, new Object[] { OUTER_GROUP_UC, groupUc });
	}

	@Override
	public void dispose() {

	}
}
