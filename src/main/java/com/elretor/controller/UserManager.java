/*
 * Keeps in-memory caches of user base info and extended profiles, answering lookups from memory
 * first, then local storage or the profile database, and handing misses to CLogicApi to fetch. Two
 * LRU maps keyed by uid hold the profiles (wrapped with a timestamp and an updating flag) and the
 * base info, while m_stRequestUids records uids whose fetch is still pending so they are not
 * requested twice. The constructor binds handlers to the global event containers; the callbacks
 * fill the maps, clear pending uids and re-raise results through evt_OnGetUsersInfoExt and
 * evt_OnGetUsersInfo, so a caller that got null listens there and queries again. dispose unbinds
 * those handlers and must be called before dropping an instance. The remaining methods wrap
 * one-shot requests such as setting a password or editing a profile.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.LRUHashMap;
import com.elretor.common.register.ImoBindPhone;
import com.elretor.common.user.GetFeedbackAccount;
import com.elretor.common.user.GetUserDetail;
import com.elretor.common.user.GetWorkChatAcountByPhone;
import com.elretor.common.user.IEditProfileListener;
import com.elretor.common.user.IGetFeedbackAccountListener;
import com.elretor.common.user.IGetUserDetailListener;
import com.elretor.common.user.IGetWorkChatAcountListener;
import com.elretor.common.user.IUserSetPwdListener;
import com.elretor.common.user.UserEditInfo;
import com.elretor.common.user.UserEditProfileUpdate;
import com.elretor.common.user.UserEditProfileUpdateByWeb;
import com.elretor.common.user.UserSetPwd;
import com.elretor.dataengine.DataEngine;
import com.elretor.db.sql.UserProfileDBHelp;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.contacts.Contact;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
import com.elretor.network.packages.OuterBasicInfoInPacket;
import com.elretor.network.packages.inpak.WebMsgInPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserManager 
{
	private final String TAG="UserManager";
	/**
	 * The second delegate argument is the return code and the third the task id, matching the
	 * invoke order in OnGetUsersExtInfo and onGetUsersBaseInfo.
	 */
	public CCommonDelegate evt_OnGetUsersInfoExt = new CCommonDelegate(new Class[] {UserProfileItem[].class,Integer.class,Integer.class});
	public CCommonDelegate evt_OnGetUsersInfo = new CCommonDelegate(new Class[] {UserBaseInfo[].class,Integer.class,Integer.class});
	// key is uid
	private Map<Integer,WrapProfileItem> m_mapIdToObj = new LRUHashMap<Integer,WrapProfileItem>(1000);
	// key is uid
	private Map<Integer,UserBaseInfo> m_mapIdToUb = new LRUHashMap<Integer,UserBaseInfo>(1000);
	
	/**
	 * A uid here means a fetch was requested and no answer has cleared it yet;
	 * getLocalUserBaseInfo returns null for it without reading storage, and the request methods
	 * skip it. Only onGetUsersBaseInfo and the -1 branch of OnGetUsersExtInfo remove entries.
	 */
	private Set<Integer> m_stRequestUids = Collections.synchronizedSet(new HashSet<Integer>());
	
	private final static int nMaxCacheCnt = 1000;
	private final static int updateTimeInSeconds = 120;
	public UserManager()
	{		
		bindEvents();
	}
	/**
	 * Only the two maps are emptied; pending uids remain in m_stRequestUids, so they keep
	 * returning null until their answer arrives.
	 */
	public void clearCache()
	{
		LogFactory.e("UserManager, trim memory", "clearCache");
		
		synchronized(m_mapIdToObj)
		{
			m_mapIdToObj.clear();
		}
		synchronized (m_mapIdToUb) {
			m_mapIdToUb.clear();
		}
	}
	public void onGetUserBaseInfo(OuterBasicInfoInPacket inpack)
	{
		
	}
	
	private void bindEvents()
	{
		
		// Handlers are given by name as strings; each name must match a public method of this
		// class that takes the event's arguments.
		CEventContainer.GetInst().evt_OnGetUserBaseInfo.Bind(this, "onGetUserBaseInfo");
		
		
		CEventContainer.GetInst().evt_OnUserExtInfoGot.Bind(this, "OnUserExtInfoGot");
		// Both the normal and the large profile events go to the same handler.
		CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.Bind(this, "OnUserExtInfoGot");
		CLogicEvtContainer.GetInst().evt_OnGetUsersInfo.Bind(this, "OnGetUsersExtInfo");
		
		CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.Bind(this, "onGetUsersBaseInfo");
		
		CEventContainer.GetInst().evt_onWebMsg.Bind(this, "onWebMsg");
		
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this, "onLilteLoginResult");
		
		CLogicEvtContainer.GetInst().evt_onVerionChange.Bind(this, "onVerionChange");
	}
	
	
	/**
	 * Unbinds every handler bound in bindEvents; only the profile map is cleared, while the
	 * base-info map and pending uids are left as they are.
	 */
	public void dispose()
	{
		evt_OnGetUsersInfoExt.clear();
		evt_OnGetUsersInfo.clear();
		CEventContainer.GetInst().evt_OnGetUserBaseInfo.UnBind(this);
		
		
		CEventContainer.GetInst().evt_OnUserExtInfoGot.UnBind(this);
		CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnGetUsersInfo.UnBind(this);
		
		CLogicEvtContainer.GetInst().evt_OnGetUsersBaseInfo.UnBind(this);
		CEventContainer.GetInst().evt_onWebMsg.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
		CLogicEvtContainer.GetInst().evt_onVerionChange.UnBind(this);
		this.m_mapIdToObj.clear();
	}
	
	public void onWebMsg(WebMsgInPacket packet)
	{
		if(4 == packet.getContentType())
		{
			
		}
	}
	
	/**
	 * Lookup order: a profile that is not being refreshed, then the base-info map, then storage. A
	 * pending uid missing from the map returns null without a storage read, e.g. uid 42 pending
	 * and uncached yields null. Storage hits are returned whatever their flag but cached only when
	 * the flag is 1. This method never requests a fetch itself.
	 */
	public UserBaseInfo getLocalUserBaseInfo(int nUid)
	{
		UserBaseInfo ubInfo = null;
		synchronized(m_mapIdToObj)
		{
			WrapProfileItem wpItem = m_mapIdToObj.get(nUid);
			if(wpItem != null )
			{
				if(!wpItem.bUpdating)
				{
					return wpItem.item.getUserBaseInfo();
				}		
			}
		}
		synchronized(m_mapIdToUb)
		{
			ubInfo = m_mapIdToUb.get(nUid);
			if(ubInfo == null)
			{
				if(m_stRequestUids.contains(nUid))
					return null;
				ubInfo = IMOApp.imoStorage.getUserBaseInfo(nUid);
				if(ubInfo != null)
				{
					if(ubInfo.getFlag() == 1)
						m_mapIdToUb.put(ubInfo.getUid(), ubInfo);
					return ubInfo;
				}
				else
				{
					return null;
				}
			}
		}
		return ubInfo;
	}
	
	// get user name by its uid, by local storage... first
	public String getUserNamaByUidAndCid(int uid,int cid){
		if (uid == 0) {
			return null;
		}
		UserBaseInfo baseInfo = getSingleUserBaseInfo(cid,uid);
		return baseInfo!=null? baseInfo.getName():null;
	}
	
	public String getUserNameByUid(int uid)
	{
		// Integer.MAX_VALUE stands for "no company id", the same default the other single-argument
		// overloads use.
		return getUserNamaByUidAndCid(uid,Integer.MAX_VALUE);
	}
	
	/**
	 * A cached contact's display name wins over the user's own name.
	 */
	public String getShowNameByUid(int uid) {
		com.elretor.module.contact.Contact contact = IMOApp.getApp().getContactManager().getCacheContact(uid);
		if (contact != null) {
			return contact.getDisplayName();
		}
		return getUserNameByUid(uid);
	}
	
	public String getUserAccount(int uid,int cid){
		if (uid == 0) {
			return null;
		}
		// Builds "(account@corpAccount)", e.g. account "li" with corpAccount "corp" gives
		// "(li@corp)"; null on a miss, which also queues a fetch.
		StringBuffer accountBuf = new StringBuffer();
		UserBaseInfo baseInfo = getSingleUserBaseInfo(cid,uid);
		return baseInfo!=null? accountBuf.append("(").append(baseInfo.getUser_account()).append("@")
		.append(EngineConst.corpAccount).append(")").toString():null;
	}

	public String getUser_Account(int uid,int cid)
	{
		if (uid == 0) {
			return null;
		}
		UserBaseInfo baseInfo = getSingleUserBaseInfo(cid,uid);
		return baseInfo!=null? baseInfo.getUser_account():null;
	}
	public String getUserMobile(int uid) {
		if (uid == 0) {
			return null;
		}
		// Reads storage directly, bypassing both maps and the pending set, and never queues a
		// fetch.
		UserBaseInfo baseInfo = IMOApp.imoStorage.getUserBaseInfo(uid);
		return baseInfo != null ? baseInfo.getMobile() : null;
	}
	

	
	public UserBaseInfo getSingleUserBaseInfo(int uid)
	{
		return getSingleUserBaseInfo(Integer.MAX_VALUE,uid);
	}
	/**
	 * On a miss the uid is marked pending before the request so later calls do not request it
	 * again; null is returned either way on a miss.
	 */
	public UserBaseInfo getSingleUserBaseInfo(int nCid, int nUid)
	{
		if(nUid == 0)
			return null;
		UserBaseInfo item = getLocalUserBaseInfo(nUid);
		if(item == null)
		{
			if(!m_stRequestUids.contains(nUid))
			{
				m_stRequestUids.add(nUid);
				updateSingleUserBaseInfo(new CUserId(nCid,nUid));
			}
			return null;
			
		}
		return item;
		
	}
	
	/**
	 * Returns only the cache hits; all misses that are not already pending go out in one batched
	 * call. Unlike the List overload, uid 0 is not filtered here.
	 */
	public List<UserBaseInfo> getUsersBaseInfo(Set<CUserId> lsIds)
	{
		List<UserBaseInfo> lsUbs = new ArrayList<UserBaseInfo>();
		
		if(lsIds == null || lsIds.size() <= 0)
			return lsUbs;
		
		List<CUserId> lsToFetchIds = new ArrayList<CUserId>();
		
		Iterator<CUserId> it = lsIds.iterator();
		while(it.hasNext())
		{
			CUserId id = it.next();
			UserBaseInfo ub = getLocalUserBaseInfo(id.getUid());
			if(ub != null)
			{
				lsUbs.add(ub);
			}
			else
			{
				if(!this.m_stRequestUids.contains(id.getUid()))
					lsToFetchIds.add(id);
			}
		}
		
		if(lsToFetchIds.size() > 0)
		{
			for(CUserId id : lsToFetchIds)
			{
				m_stRequestUids.add(id.getUid());
			}
			CLogicApi.updateUserBaseInfos(lsToFetchIds);
		}
		
		
		return lsUbs;
	}
	/**
	 * Skips uid 0. A missing uid listed twice, e.g. [5, 5], is checked before either is marked
	 * pending, so both copies go into the fetch list.
	 */
	public List<UserBaseInfo> getUsersBaseInfo(List<CUserId> lsIds)
	{
		List<UserBaseInfo> lsUbs = new ArrayList<UserBaseInfo>();
		
		if(lsIds == null || lsIds.size() <= 0)
			return lsUbs;
		
		List<CUserId> lsToFetchIds = new ArrayList<CUserId>();
		
		for(CUserId id : lsIds)
		{
			if(id.getUid() != 0)
			{
				UserBaseInfo ub = getLocalUserBaseInfo(id.getUid());
				if(ub != null)
				{
					lsUbs.add(ub);
				}
				else
				{
					if(!this.m_stRequestUids.contains(id.getUid()))
						lsToFetchIds.add(id);
				}
			}
			
		}
		
		if(lsToFetchIds.size() > 0)
		{
			for(CUserId id : lsToFetchIds)
			{
				m_stRequestUids.add(id.getUid());
			}
			CLogicApi.updateUserBaseInfos(lsToFetchIds);
		}
		
		
		return lsUbs;
	}
	
	
	/**
	 * Only reports which ids lack cached info; it neither marks them pending nor requests them,
	 * and pending uids are included because getLocalUserBaseInfo returns null for them.
	 */
	public List<CUserId> getNeedUpdateUserNoFilter(List<CUserId> lsIds)
	{
List<CUserId> lsToFetchIds = new ArrayList<CUserId>();
		
		if(lsIds == null || lsIds.size() <= 0)
			return lsToFetchIds;
		
		for(CUserId id : lsIds)
		{
			if(id.getUid() != 0)
			{
				UserBaseInfo ub = getLocalUserBaseInfo(id.getUid());
				if(ub == null)
				{
					lsToFetchIds.add(id);
				}
			}
			
		}
		return lsToFetchIds;
	}
	/**
	 * Returns -1 for empty input or when every miss is already pending, otherwise whatever
	 * updateUserBaseInfos returns.
	 */
	public int updateUsersBaseInfoWhenNoCache(List<CUserId> lsIds)
	{
		if(lsIds == null || lsIds.size() <= 0)
			return -1;
		
		List<CUserId> lsToFetchIds = new ArrayList<CUserId>();
		
		for(CUserId id : lsIds)
		{
			if(id.getUid() != 0)
			{
				UserBaseInfo ub = getLocalUserBaseInfo(id.getUid());
				if(ub == null)
				{
					if(!this.m_stRequestUids.contains(id.getUid()))
					lsToFetchIds.add(id);
				}
			}
			
		}
		
		if(lsToFetchIds.size() > 0)
		{
			for(CUserId id : lsToFetchIds)
			{
				m_stRequestUids.add(id.getUid());
			}
			return CLogicApi.updateUserBaseInfos(lsToFetchIds);
		}
		
		
		return -1;
	}
	
	
	
	public int updateSingleUserBaseInfo(int uid)
	{
		CUserId userId = new CUserId();
		userId.setCid(Integer.MAX_VALUE);
		userId.setUid(uid);
		
		
		return updateSingleUserBaseInfo(userId);
	}
	/**
	 * Does not read or update m_stRequestUids; callers that want deduplication, like
	 * getSingleUserBaseInfo, mark the uid themselves.
	 */
	public int updateSingleUserBaseInfo(CUserId user)
	{
		if(user.getUid() == 0)
			return -1;
		
		List<CUserId> list = new ArrayList<CUserId>();
		list.add(user);
		return CLogicApi.updateUserBaseInfos(list);
		
	}
	/**
	 * Returns 0 when every uid is already pending; each newly requested uid is marked pending.
	 */
	public int updateUsersBaseInfo(Set<CUserId> users)
	{
		List<CUserId> ubIdsToPull = new ArrayList<CUserId>();
		Iterator<CUserId> it = users.iterator();
		while (it.hasNext()) 
		{
			CUserId uidStruct = it.next();
			if(!m_stRequestUids.contains(uidStruct.getUid()))
			{
				ubIdsToPull.add(uidStruct);
				m_stRequestUids.add(uidStruct.getUid());
			}
		}
		
		return (ubIdsToPull.size() == 0) ? 0 : CLogicApi.updateUserBaseInfos(ubIdsToPull);
	}
	public int updateUsersBaseInfo(List<CUserId> users)
	{
		List<CUserId> ubIdsToPull = new ArrayList<CUserId>();
		for(CUserId id : users)
		{
			if(!m_stRequestUids.contains(id.getUid()))
			{
				ubIdsToPull.add(id);
				m_stRequestUids.add(id.getUid());
			}
		}
		
		return (ubIdsToPull.size() == 0) ? 0 : CLogicApi.updateUserBaseInfos(ubIdsToPull);
	}
	
	/**
	 * Requests every id, pending or not, and marks all as pending; returns 0 only for an empty
	 * list.
	 */
	public int updateUsersBaseInfoNoFilter(List<CUserId> users)
	{
		List<CUserId> ubIdsToPull = new ArrayList<CUserId>();
		for(CUserId id : users)
		{
			
			ubIdsToPull.add(id);
			m_stRequestUids.add(id.getUid());
			
		}
		
		return (ubIdsToPull.size() == 0) ? 0 : CLogicApi.updateUserBaseInfos(ubIdsToPull);
	}
	
	/**
	 * When a cached entry exists and the logic is disconnected, it is returned even if stale or
	 * refreshing. When connected, a refreshing entry yields null, and one older than 120 s is
	 * flagged, refreshed and yields null, e.g. stored 150 s ago. On a cache miss a database row is
	 * returned at once while a refresh is requested; without a row the result is null.
	 */
	public UserProfileItem getUserExtInfo(int nUid,int cid)
	{
		if(nUid == 0)
			return null;
		
		UserProfileItem item = null;
		synchronized(m_mapIdToObj)
		{
			WrapProfileItem temp = m_mapIdToObj.get(nUid);
			if(temp != null)
			{
				if(DataEngine.getInstance().getLogicStatus() == DataEngine.LOGICSTATUS.DISCONNECTED)
				{
					item = temp.item;
				}
				else if(!temp.bUpdating)
				{
					if(isNeedUpdate(temp.lTimeStamp))
					{
						temp.bUpdating = true;
						updateUserExtInfo(nUid,cid);
					}
					else
						item = temp.item;
				}
					
			}
			else
			{
				item = UserProfileDBHelp.getInstance().findUserProfileByUId(nUid);
				if(item != null)
				{
					
					WrapProfileItem entry = new WrapProfileItem();
					entry.lTimeStamp = System.currentTimeMillis();
					entry.item = item;
					UserBaseInfo ub = this.getLocalUserBaseInfo(nUid);
					// The database copy is cached only when the base info is known and has flag 1;
					// otherwise it is returned once and read again next time.
					if(ub != null && ub.getFlag() == 1)
						m_mapIdToObj.put(nUid, entry);
					// Set after the put, but entry is the cached object, so the cached copy is
					// marked as refreshing too.
					entry.bUpdating = true;
					updateUserExtInfo(nUid,cid);
				}
				else
				{
					updateUserExtInfo(nUid,cid);
				}
			}
		}
		return item;
		
	}
	
	public int updateUserExtInfo(int uid)
	{
		return updateUserExtInfo(uid,Integer.MAX_VALUE);
	}
	
	public int updateUserExtInfo(int nUid,int cid)
	{
		if(nUid == 0)
			return -1;
		
		CUserId userId = new CUserId(cid,nUid);
		List<CUserId> cUserIds = new ArrayList<CUserId>();
		
		cUserIds.add(userId);
		
		return CLogicApi.getUserExtInfo(cUserIds);
	}
	
	
	
	
	
	
	
	
	/**
	 * Raises evt_OnGetUsersInfoExt for every return code, and listener exceptions are printed and
	 * swallowed.
	 */
	public void OnGetUsersExtInfo(UserProfileItem[] items,Integer taskId,Integer nRetCode)
	{
		// With -1 each item's uid stops being pending, base info is replaced only if already
		// cached, and an existing profile just loses its refreshing flag.
		if(nRetCode.intValue() == -1)			
		{
			synchronized(m_mapIdToObj)
			{
				for(UserProfileItem item : items)
				{
					this.m_stRequestUids.remove(item.getUid());
					UserBaseInfo user = m_mapIdToUb.get(item.getUid());
					
					if(user != null)
					{
						m_mapIdToUb.put(item.getUid(), item.getUserBaseInfo());
					}
					
					WrapProfileItem wrapItem = m_mapIdToObj.get(item.getUid());
					if(wrapItem != null)
						wrapItem.bUpdating = false;
				}
			}
		}
		else if(items != null)
		{
			synchronized(m_mapIdToObj)
			{
			// Each item gets a fresh timestamp; a flag other than 1 removes the uid's profile
			// instead of caching it. This branch does not clear pending uids.
			for(int i = 0; i < items.length; i++)
			{
				WrapProfileItem temp = new WrapProfileItem();
				temp.lTimeStamp = System.currentTimeMillis();
				temp.item = items[i];
				temp.bUpdating = false;
				if(temp.item.getFlag() == 1)
					m_mapIdToObj.put(items[i].getUid(), temp);
				else
					m_mapIdToObj.remove(items[i].getUid());
				// When the current user's own profile has an empty mobile account, the phone
				// binding check runs.
				if(items[i].getUid() == EngineConst.uId && items[i].getMoblieAccount().length() <= 0)
				{
					ImoBindPhone.getInstance().bindCheck();
				}
			}
			}
		}
		try
		{
			evt_OnGetUsersInfoExt.invoke(items,nRetCode,taskId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ;
	}
	
	/**
	 * Only successful packets for uids still pending are applied, so unrequested profiles are
	 * ignored; the uid stays in m_stRequestUids.
	 */
	public void OnUserExtInfoGot(GetEmployeeProfileInPacket pack)
	{
		if(pack.getErrCode() == 0)
		{
			if(m_stRequestUids.contains(pack.getProfileItem().getUid()))
			{
				OnGetUserExtInfo(pack.getErrCode(), pack.getProfileItem());
			}
		}
	}
	
	/**
	 * Unlike the batch path, the profile is cached regardless of its flag, and the user's own
	 * profile is also stored in the local cache.
	 */
	private void OnGetUserExtInfo(int nRetCode,UserProfileItem userExtInfo)
	{
		if(nRetCode == 0 && userExtInfo != null)
		{
			if(userExtInfo.getUid() == EngineConst.uId)
			{
				LocalCacheHelper.getLocalCacheInstance().setSelf(userExtInfo);
			}
			synchronized(m_mapIdToObj)
			{
				WrapProfileItem temp = new WrapProfileItem();
				temp.lTimeStamp = System.currentTimeMillis();
				temp.item = userExtInfo;
				temp.bUpdating = false;
				m_mapIdToObj.put(userExtInfo.getUid(), temp);
				
			}
		}
		
		return ;
	}
	
	
	/**
	 * True only when strictly more than 120000 ms have passed; a timestamp of 0, the
	 * WrapProfileItem default, always counts as stale.
	 */
	public boolean isNeedUpdate(long oldTime)
	{
		long newTime = System.currentTimeMillis();

		if((newTime - oldTime) > 120 * 1000)
		{
			return true;
		}
		
		return false;
	}
	
	
	
	
	
	/**
	 * On return code 0 each entry is cached, and entries whose flag is not 1 get a fixed
	 * placeholder name; setName runs after put on the same object, so the cached copy has it too.
	 * In both branches only uids present in ubs stop being pending, so a requested uid missing
	 * from the reply stays pending.
	 */
	public void onGetUsersBaseInfo(UserBaseInfo[] ubs,Integer nTaskId,Integer nRetCode)
	{
		synchronized(m_mapIdToUb)
		{
			if(nRetCode.intValue() == 0)			
			{
				for(UserBaseInfo ub : ubs)
				{
					m_mapIdToUb.put(ub.getUid(),ub);
					if(ub.getFlag() != 1)
						ub.setName("用户不存在");
					m_stRequestUids.remove(ub.getUid());
				}
			}
			else
			{
				for(UserBaseInfo ub : ubs)
				{
					m_stRequestUids.remove(ub.getUid());
				}
			}
		}
		try 
		{
			evt_OnGetUsersInfo.invoke(ubs,nRetCode,nTaskId);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns an empty string instead of null on a miss, while a fetch is queued.
	 */
	public String getSelfName() {
		UserBaseInfo baseInfo = getSingleUserBaseInfo(EngineConst.cId, EngineConst.uId);
		return baseInfo != null ? baseInfo.getName() : "";
	}
	
	
	public void getUserInfoByPhone(String phone
			, IGetWorkChatAcountListener getWorkChatAcountListener){
		GetWorkChatAcountByPhone getInfo = new GetWorkChatAcountByPhone();
		getInfo.setWorkChatAcountListener(getWorkChatAcountListener);
		getInfo.getUserInfo(phone);
	}
	
	/**
	 * isColleague is false on a cache miss, so a colleague whose info has not loaded yet counts as
	 * a stranger unless they are a contact.
	 */
	public boolean isStranger(int uid){
		return (!isColleague(uid)) && (!IMOApp.getApp().getContactManager().isMyContact(uid));
	}
	
	public boolean isColleague(int uid) {
		UserBaseInfo userInfo = getSingleUserBaseInfo(uid);
		return userInfo == null ? false : userInfo.isColleague();
	}
	
	/**
	 * Returns the request result immediately; the colleague answer arrives through the listener.
	 */
	public int asyIsColleague(int uid, IGetUserDetailListener listener) {
		GetUserDetail userDetail = new GetUserDetail();
		userDetail.setGetUserDetailListener(listener);
		return userDetail.asyGetUserDetail(uid);
	}
	
	public int setPwd(String newPwd
			,IUserSetPwdListener userSetPwdListener){
		// The old password comes from the login cache, so the caller only supplies the new one.
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		String oldPwd = loginHelper.getLoginPwd();	
		UserSetPwd userSetPwd = new UserSetPwd(); 
		userSetPwd.setUserSetPwdListener(userSetPwdListener);
		return userSetPwd.setPwd(oldPwd, newPwd);
	}
	
	public int editUserProfile(UserEditInfo info,IEditProfileListener listener) {
		UserEditProfileUpdate userEditProfile = new UserEditProfileUpdate();
		userEditProfile.setEditProfileListener(listener);
		return userEditProfile.editUserProfile(info);
	}

	public int editUserProfileByWeb(UserEditInfo info,IEditProfileListener listener) {
		UserEditProfileUpdateByWeb userEditProfileByWeb = new UserEditProfileUpdateByWeb();
		userEditProfileByWeb.setEditProfileListener(listener);
		return userEditProfileByWeb.editUserProfile(info);
	}
	public void onLilteLoginResult(Integer ret)
	{
		if(ret.intValue() == 0)
		{
			
		}
	}
	
	public void onVerionChange(Integer newVersion,Integer oldVersion)
	{
		
	}
	
	public void getUserFeedbackAccount(IGetFeedbackAccountListener listener) {
		GetFeedbackAccount getFeedbackAccount = new GetFeedbackAccount();
		getFeedbackAccount.setGetFeedbackAccountListener(listener);
		getFeedbackAccount.getFeedbackAccount();	
	}

	
	/**
	 * lTimeStamp is the time in ms when the item was stored; bUpdating is true while a refresh is
	 * requested, which makes getLocalUserBaseInfo fall through to the base-info map and
	 * getUserExtInfo return null while connected.
	 */
	private class WrapProfileItem
	{
		public UserProfileItem item = null;
		public long lTimeStamp = 0;
		public boolean bUpdating = false;
	}
}
