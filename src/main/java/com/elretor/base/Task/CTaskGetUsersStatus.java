/*
 * Queries presence status for a list of user ids in batches of 100 and records each batch's
 * transaction id and size in a map. Replies arriving through the bound event are forwarded to the
 * logic layer, and a batch's entry is removed once a reply covers all of it. DoWork sends every
 * batch in one pass and marks the task finished at once. The events are unbound when the map
 * empties, on a send timeout for a tracked id, on cancel, or on task timeout.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.GetUserStatusInPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTaskGetUsersStatus extends CBaseTask{
	
	/**
	 * Maps each transaction id to the number of users sent in that batch; an entry stays until a
	 * reply reports exactly that many statuses.
	 */
	private Map<Integer,Integer> m_mapTransIds = null;
	/**
	 * Passed as the count with each full batch; DoWork overwrites it with the size of a trailing
	 * partial batch.
	 */
	private short num = 100; // 每次发送查询包的用户个数
	private int totalNum = 0; // 要查询的总用户数
	private int retTotalNum = 0; //实际查询返回的用户数据数
	/**
	 * Batch size that decides when DoWork sends the accumulated ids.
	 */
	private int perPageNum = 100;
    private List<CUserId> mCUserId = null;

	public CTaskGetUsersStatus(List<CUserId> cUserIds){
		m_mapTransIds = new HashMap<Integer,Integer>();
        mCUserId = cUserIds;
	}

    public void setmCUserId(List<CUserId> mCUserId) {
        this.mCUserId = mCUserId;
    }

    @Override
	public boolean BindEvents(){
		if (!CEventContainer.GetInst().evt_OnGetUserStatus.hasBind(this)) {
			CEventContainer.GetInst().evt_OnGetUserStatus.Bind(this, "onGetUserStatus");
		}
		if (!CEventContainer.GetInst().evt_OnSendPackTimeout.hasBind(this)) {
			CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");
		}
		return super.BindEvents();
	}
	
	@Override
	public void UnbindEvents(){
		CEventContainer.GetInst().evt_OnGetUserStatus.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	/**
	 * Only packets belonging to this task's batches count; one such timeout reports -1 with no
	 * data and unbinds both events, so replies to other batches are no longer received.
	 */
	public void OnSendPackTimeOut(final CommonOutPacket pack){
		if(m_mapTransIds.keySet().contains(pack.getTransId())){
			try {
				CLogicEvtContainer.GetInst().evt_OnGetUsersStatus.invoke(null,GetTaskId(),-1);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				UnbindEvents();
			}
		}
	}


	@Override
	public int DoWork() {
		List<CUserId> perPageList = new ArrayList<>();
		totalNum = mCUserId.size();
		int nNum = 0;
		int nTransId = 0;
		for (CUserId item:mCUserId) {
			perPageList.add(item);
			++nNum;
			// Example: 250 ids send two batches of 100 here, leaving 50 for the tail send below.
			if (nNum%perPageNum==0) {
				nTransId = CNetFacade.GetInst().getUserStatus(num, perPageList);
				m_mapTransIds.put(nTransId, nNum);
				perPageList.clear();
				nNum = 0;
			}
		}

		// Sends the remainder, whose count is below perPageNum, with num set to its real size.
		if (!perPageList.isEmpty()) {
			num = (short) perPageList.size();
			nTransId = CNetFacade.GetInst().getUserStatus(num, perPageList);
			m_mapTransIds.put(nTransId, nNum);
		}

		setFinishFlag(true);
		LogFactory.d("CTaskGetUsersStatus", "DoWork");
		return 0;
	}
	
	
	public void onGetUserStatus(GetUserStatusInPacket userStatusInPacket){ 
		// Null packets and replies for transaction ids not in the map are ignored.
		if(userStatusInPacket != null && m_mapTransIds.keySet().contains(userStatusInPacket.getTransId())){
			Integer nNum  = m_mapTransIds.get(userStatusInPacket.getTransId());
			// A reply with fewer statuses than were sent leaves the entry in place, so the task
			// stays bound and waits for more.
			Integer ihas = Integer.valueOf(nNum - userStatusInPacket.getUserStatusInfo().size());
			if(ihas == 0){
				//map 中移除 这个TranId
				m_mapTransIds.remove(Integer.valueOf(userStatusInPacket.getTransId()));
			}

			// Each reply is passed on immediately with result 0, even when its batch is not yet
			// complete.
			try {
				CLogicEvtContainer.GetInst().evt_OnGetUsersStatus.invoke(
						userStatusInPacket.getUserStatusInfo().toArray(new UserStatusInfo[userStatusInPacket.getUserStatusInfo().size()]),
						GetTaskId(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			// The map becomes empty only after the last tracked batch has been fully answered.
			if(m_mapTransIds.isEmpty()){
				// 收到了所有的回包
				UnbindEvents();
			}
		}
	}


	@Override
	public void dispose() {
		LogFactory.d("CTaskGetUsersStatus", "dispose");
	}
	
	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			// A cancel reports 0 with no data.
			CLogicEvtContainer.GetInst().evt_OnGetUsersStatus.invoke(null,GetTaskId(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 任务超时时调用
	 */
	@Override
	public void onTaskTimeout(){
		try {
			UnbindEvents();
			CLogicEvtContainer.GetInst().evt_OnGetUsersStatus.invoke(null,GetTaskId(), -4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
