/*
 * Fetches base info for a list of users in batches of at most ten, then raises one
 * evt_OnGetUsersBaseInfo event with every collected record and a status code. m_stUserIds holds
 * users not yet sent, m_mapUserIdsPartial (uid to cid) holds the batch awaiting replies,
 * m_stTransId holds transaction ids of outstanding requests, and m_lsUbs gathers results. DoWork
 * sends the first batch; onGetUserInfo removes answered uids, stores them, and sends the next
 * batch once the current one is empty. Status is 0 when done, -1 on packet timeout, -3 on cancel,
 * -4 on task timeout.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.dataengine.DataEngine;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.GetUserInfoInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Task 类
 * 分批量获取用户信息，每批不超过LIMIT=10个用户
 * 
 */

public class CTaskBatchGetUserInfo extends CBaseTask {

	/**
	 * GetNextBatch stops moving users once it has taken this many, so 23 users go out as batches
	 * of 10, 10 and 3.
	 */
	private static final int nBatchSize = 10 ;
	private static final int MASK_CORP_PROFILE = 0x0;
	/**
	 * Passed as the user mask, with MASK_CORP_PROFILE as the corp mask, in every getUserInfo
	 * request.
	 */
	private static final int MASK_USER_PROFILE = 4167;
	
	private HashSet<CUserId> m_stUserIds = new HashSet<CUserId>();
	/**
	 * Keyed by uid, so a reply record removes its user by uid alone.
	 */
	private HashMap<Integer,Integer> m_mapUserIdsPartial = new HashMap<Integer,Integer>();
	private HashSet<Integer> m_stTransId = new HashSet<Integer>();
	private ArrayList<UserBaseInfo> m_lsUbs = new ArrayList<UserBaseInfo>();
	public CTaskBatchGetUserInfo(List<CUserId> lsIds)
	{
		m_stUserIds.addAll(lsIds);
	}
	
	/**
	 * Returns 0 when no users remain and -1 while a batch is still awaiting replies; otherwise it
	 * moves up to nBatchSize users from the set into the map and returns how many it moved.
	 */
	private int GetNextBatch()
	{
		int nCnt = 0;
		if(m_stUserIds.isEmpty())
			return nCnt;
		if(!m_mapUserIdsPartial.isEmpty())
			return -1;
		Iterator<CUserId> it = m_stUserIds.iterator();
		while(it.hasNext())
		{
			final CUserId id = it.next();
			m_mapUserIdsPartial.put(id.getUid(),id.getCid());
			// Removing through the iterator keeps a user from being sent twice.
			it.remove();
			if(++nCnt>=nBatchSize)
				break;
		}
		return nCnt;
	}
	public void OnSendPackTimeOut(CommonOutPacket pack)
	{
		// Only timeouts of requests this task sent are handled.
		if(!m_stTransId.contains(pack.getTransId()))
			return;
		try{
			//未返回的用户以flag为0的信息抛出
			Iterator<Map.Entry<Integer,Integer>> iter = m_mapUserIdsPartial.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry<Integer,Integer> entry = iter.next();
				Integer uid = entry.getKey();
				Integer cid = entry.getValue();
				UserBaseInfo ub = new UserBaseInfo();
				ub.setCid(cid);
				ub.setUid(uid);
				ub.setFlag(0);
				m_lsUbs.add(ub);
			}
			// Users never sent also get a flag-0 record, so the listener receives one record per
			// requested user.
			for(CUserId id: m_stUserIds)
			{
				UserBaseInfo ub = new UserBaseInfo();
				ub.setCid(id.getCid());
				ub.setUid(id.getUid());
				ub.setFlag(0);
				m_lsUbs.add(ub);
			}
			CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.invoke(
					m_lsUbs.toArray(new UserBaseInfo[m_lsUbs.size()]),
					GetTaskId(),-1);
			clearCache();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}finally{
			// Unbinding in finally stops further replies even when raising the event throws.
			UnbindEvents();
		}
	}
	@Override
	public boolean BindEvents() {
		
		boolean bOk = true;
		try{
			// Handlers are bound by method name, so these strings must match onGetUserInfo and
			// OnSendPackTimeOut.
			CEventContainer.GetInst().evt_OnGetUserInfo.Bind(this,"onGetUserInfo");
			CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,"OnSendPackTimeOut");
		}catch(Exception ex)
		{
			bOk = false;
			ex.printStackTrace();
		}
		return bOk;
		
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_OnGetUserInfo.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);

	}

	/**
	 * Ignores replies to other requests, then appends returned records, drops their uids from the
	 * current batch and saves them.
	 */
	public void onGetUserInfo(GetUserInfoInPacket pack)
	{
		if(!m_stTransId.contains(pack.getTransId()))
			return;
		if(pack.getUserInfoList().size()>0)
		{
			ArrayList<UserBaseInfo> lsubs = pack
					.getUserBaseInfos();
			m_lsUbs.addAll(lsubs);
			for(UserBaseInfo ub: lsubs)
				m_mapUserIdsPartial.remove(ub.getUid());
			try{
				if(lsubs.size() > 0){
					// Records with flag 0 are also marked invalid in sessions and groups; failures
					// are only printed so batching continues.
					IMOApp.imoStorage.addUserBaseInfo(lsubs);
					deleteGroupUser_not_exist(lsubs);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		//当前批次已处理完
		if(m_mapUserIdsPartial.size() == 0)
		{
			// The finished batch's id is removed before the next send, so the set counts only
			// requests still waiting.
			m_stTransId.remove(pack.getTransId());
			assert(m_mapUserIdsPartial.isEmpty());
			// SendRequest also returns 0 when offline, so the remaining unsent users are not
			// requested.
			if(SendRequest()<=0) //没有多余用户信息需要请求
			{
				//所有返回包都已到齐
				if(m_stTransId.size()<=0)
				{
					UnbindEvents();
					CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.invoke(
							m_lsUbs.toArray(new UserBaseInfo[m_lsUbs.size()]),
							GetTaskId(),0);
				}

				try{
					clearCache();
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}
		}
	}


	/**
	 * 更新离线组织成员和离线讨论组成员
	 */
	public void deleteGroupUser_not_exist(List<UserBaseInfo> m_lsUbs) {
		// A flag of 0 marks that uid invalid in both the session and the QGroup user tables.
		for (UserBaseInfo ubs : m_lsUbs) {
			if (ubs.getFlag() == 0) {
				IMOStorage.getInstance().setSessionUserInvalidByUid(
						ubs.getUid());
				IMOStorage.getInstance().setQGroupUserInvalidByUid(ubs.getUid());
			}
		}
	}

	private int SendRequest()
	{
		// Nothing is sent without network or a CONNECTED logic status.
		if(!ConnectUtil.isNetworkAvailable(IMOApp.getApp()) || 
				DataEngine.getInstance().getLogicStatus() !=DataEngine.LOGICSTATUS.CONNECTED)
			return 0;
		int nRet = GetNextBatch();
		if(nRet>0)
		{
			List<CUserId> lsUids = new ArrayList<CUserId>();
			Iterator<Map.Entry<Integer,Integer>> iter = m_mapUserIdsPartial.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry<Integer,Integer> entry = iter.next();
				Integer uid = entry.getKey();
				Integer cid = entry.getValue();
				lsUids.add(new CUserId(cid, uid));
			}
			// The list size is passed alongside the list as the user count.
			int nTansId = CNetFacade.GetInst().getUserInfo(MASK_USER_PROFILE, MASK_CORP_PROFILE, lsUids.size(), lsUids);
			// Stored so that replies and timeouts can be matched to this task.
			m_stTransId.add(nTansId);
		}
		return nRet;
	}
	
	@Override
	public int DoWork() {
		// 发出请求
		if(SendRequest()<=0)
		{
			try{
				UnbindEvents();
				CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.invoke(
						m_lsUbs.toArray(new UserBaseInfo[m_lsUbs.size()]),
						GetTaskId(),0);
				clearCache();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		super.setFinishFlag(true);
		return 0;
	}
	
	@Override
	public void dispose()
	{
		LogFactory.d("CTaskBatchGetUserInfo","dispose");
	}
	/**
	 * Empties and drops every collection once results have been reported.
	 */
	private void clearCache()
	{
		m_lsUbs.clear();
		m_lsUbs = null;
		m_mapUserIdsPartial.clear();
		m_mapUserIdsPartial = null;
		m_stUserIds.clear();
		m_stUserIds = null;

	}
	@Override
	public void onTaskCanceled()
	{
		  try{
		      UnbindEvents();
		      // Status -3 reports a cancel with whatever records were gathered so far.
		      CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.invoke(
		              m_lsUbs.toArray(new UserBaseInfo[m_lsUbs.size()]),
		              GetTaskId(),-3);
		            clearCache();
		        }catch(Exception ex)
		        {
		            ex.printStackTrace();
		        }
	}
	
	@Override
	public void onTaskTimeout()
	{
		  try{
		      UnbindEvents();
		      // Status -4 reports a task timeout with the records gathered so far.
		      CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.invoke(
		              m_lsUbs.toArray(new UserBaseInfo[m_lsUbs.size()]),
		              GetTaskId(),-4);
		   
		            clearCache();
		        }catch(Exception ex)
		        {
		            ex.printStackTrace();
		        }
	}
}
