/*
 * Keeps the in-memory list of multi-person sessions and a capped cache of session details, and
 * turns server replies, notices and send timeouts into database writes and SessionRet events. The
 * constructor and bindEvents subscribe handler methods by name on two event containers, and
 * dispose unbinds them. getSessionInfoDtoById looks in the node map, then the LRU cache, then
 * storage, and finally asks the server; m_stRequestSessionids stops repeat requests until
 * OnGetSessionInfo or a timeout clears the id. Outgoing requests record their transaction ids in
 * maps so acks can be matched to a session or to pending invitees. Every put, remove and clear on
 * the node map runs under a lock on SessionManager.class, but reads such as getSessionNodeDataById
 * do not take it.
 */
package com.elretor.controller;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.IMOMessage;
import com.elretor.common.LRUHashMap;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.network.brandnewPackages.inpak.ModifySessionNameChangeInPacket;
import com.elretor.network.brandnewPackages.inpak.ModifySessionNameNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.SessionOwnerKickUserInPacket;
import com.elretor.network.brandnewPackages.inpak.SetSessionAttributeInPacket;
import com.elretor.network.brandnewPackages.outpak.ModifySessionNameChangeOutPacket;
import com.elretor.network.brandnewPackages.outpak.SessionOwnerKickUserOutPacket;
import com.elretor.network.brandnewPackages.outpak.SetSessionAttributeOutPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.InvitePersonJoinSessionOutPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.packages.inpak.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.packages.inpak.GetNgroupNoticeInPacket;
import com.elretor.network.packages.inpak.GetSessionInfoInPacket;
import com.elretor.network.packages.outpack.GetExitNgroupOutPacket;
import com.elretor.network.packages.outpack.GetSessionInfoOutPacket;
import com.elretor.templus.entity.SessionRet;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeMessega;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.TransidFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager extends ManagerBase {
    private final static String TAG = "SessionManager";
	// 缓存会话信息的最大数量
	private static final int nMaxCacheCnt = 100;
    /**
     * Maps session id to display node. The TreeMap keeps ids in ascending order, and
     * getAllSessions returns nodes in that order. The map is rebuilt by loadDataFromDb, cleared by
     * init, and emptied before merging when a list reply has code 136.
     */
    private TreeMap<Integer, CShowNodeDataSession> m_mapIdToNode = new TreeMap<Integer, CShowNodeDataSession>();
    /**
     * Second cache of session details for ids that getSessionInfoDtoById found outside the node
     * map, or that updateSession added; built with nMaxCacheCnt as its capacity.
     */
    private Map<Integer, SessionInfoDto> m_mapIdToSessionInfo = new LRUHashMap<Integer, SessionInfoDto>(nMaxCacheCnt);
	
    
    /**
     * Fired by onGetSessionList with "timeout", "ok" or "ucNoChange".
     */
    public CCommonDelegate evt_OnUpdateSessionListFinish = new CCommonDelegate(String.class);
    /**
     * Fired by onUpdateSessionUserList with the type, the changed and removed members and the
     * session id; both arrays are null for the types that end an update.
     */
    public CCommonDelegate evt_OnUpdateSessionUserList = new CCommonDelegate(Integer.class, SessionUserDto[].class, SessionUserDto[].class,Integer.class);
	/**
	 * Ids whose details were requested from the server and not yet answered. While an id is here,
	 * getSessionInfoDtoById returns null at once instead of asking storage or the server again.
	 */
	private Set<Integer> m_stRequestSessionids = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * Carries the SessionRet built by onSessionModifyToUi for every change, result or timeout
	 * reported to listeners.
	 */
	public CCommonDelegate evt_OnSessionBiz = new CCommonDelegate(SessionRet.class);

	private List<CShowNodeMessega> imgMapScroll = new ArrayList<CShowNodeMessega>();
	
	private List<MsgListItem> imgItemScroll = new ArrayList<MsgListItem>();
	
	/**
	 * Returns the live list rather than a copy, so changes the caller makes show up here.
	 */
	public List<CShowNodeMessega> getImgMapDataScroll() {
		return imgMapScroll;
	}
	
	/**
	 * Recreates the list if it is null before appending.
	 */
	public void addToImgMapDataScroll(CShowNodeMessega map){
		if(imgMapScroll==null)
			imgMapScroll = new ArrayList<CShowNodeMessega>();
		imgMapScroll.add(map);
	}
	
	public void resetImgMapDataScroll(){
		if(imgMapScroll!=null)
			imgMapScroll.clear();
	}
	
	public List<MsgListItem> getImgItemScroll() {
		return imgItemScroll;
	}
	
	/**
	 * Skips null items and items with no image message, so the list only holds image entries.
	 */
	public void addToImgItemDataScroll(MsgListItem item){
		if(item == null || item.getImgMsg() == null)
			return;
		
		if(imgItemScroll==null)
			imgItemScroll = new ArrayList<MsgListItem>();
		imgItemScroll.add(item);
	}
	
	public void resetImgItemDataScroll(){
		if(imgItemScroll!=null)
			imgItemScroll.clear();
	}
	    
    /**
     * Binds the list-reply and DB-load handlers here and the rest in bindEvents; unBindEvents,
     * called from dispose, removes all of them.
     */
    public SessionManager() {
    	CLogicEvtContainer.GetInst().evt_OnGetSessionList.Bind(this, "onGetSessionList");
    	CLogicEvtContainer.GetInst().evt_OnLoadDbSessionFinish.Bind(this, "onLoadDataFromDbFinish");    //创建从数据库加载完成后的通知
    	
        bindEvents();
    }

    /**
     * Resets the stored list version to 0 and wipes stored session info and the node map. It then
     * sets the load status to eInit; since that is not eLoadSuccess, the next getAllSessions
     * reloads from the database.
     */
    public void init() {
    	//初始化时清空会话UC及会话信息
    	IMOStorage.getInstance().updateSessionListUc(0);
    	IMOStorage.getInstance().DeleteSessionInfo();
    	cleanSessions();
    	this.m_eLoadDataStaus = CommonConst.eDBLoadStatus.eInit;
    }
    

	/**
	 * Returns the live map, not a copy.
	 */
	public TreeMap<Integer, CShowNodeDataSession> getSessionGlobal() {
		return m_mapIdToNode;
	}
	
	/**
	 * 会话搜索内存数据准备;有会话名称缺少拼音时从数据库重新加载
	 */
	public TreeMap<Integer, CShowNodeDataSession> getSessionGlobalBySearch() {
		if(m_mapIdToNode != null) {
			boolean isNeedReloadDB = false;
			for(Iterator<Integer> iterator = m_mapIdToNode.keySet().iterator(); iterator.hasNext();){
				CShowNodeDataSession temp = m_mapIdToNode.get(iterator.next());
				String name = temp.getName();
				String pY = temp.getSimplePY();
				// One node with a name but no short pinyin is enough to rebuild from storage.
				// Nodes with an empty name never trigger the rebuild.
				if(!TextUtils.isEmpty(name) && TextUtils.isEmpty(pY)) {
					isNeedReloadDB = true;
					break;
				}
			}
			// The rebuilt map is a new object, and m_mapIdToNode keeps its old contents.
			return isNeedReloadDB ? reloadSearchSession() : m_mapIdToNode;
		}
		return reloadSearchSession();
	}
	
	public TreeMap<Integer, CShowNodeDataSession> reloadSearchSession() {
		// Builds a new map keyed by session id from every stored session. It stays empty when
		// storage returns null or nothing.
		TreeMap<Integer, CShowNodeDataSession> temp = new TreeMap<Integer, CShowNodeDataSession>();
		List<SessionInfoDto> mlsSessions = IMOStorage.getInstance().getAllSessions();
		if(mlsSessions != null && mlsSessions.size() > 0) {
			for (SessionInfoDto item : mlsSessions) {
				CShowNodeDataSession nodeData = new CShowNodeDataSession(item);
				temp.put(item.getSessionId(), nodeData);
			}
		}
		return temp;
	}
    
    public void dispose() {
        // Only two delegates have their listeners cleared; evt_OnSessionBiz and the create and
        // invite delegates keep theirs.
        unBindEvents();
        evt_OnUpdateSessionListFinish.clear();
        evt_OnUpdateSessionUserList.clear();
    }
    
    /**
     * Set while a sync started by beginUpdateSessionList(boolean) is outstanding. onGetSessionList
     * clears it first, whatever the result. It is volatile, so a write on one thread is seen by
     * reads on another.
     */
    private volatile boolean m_bUpdating = false;
    public void SetUpdatingFlag(boolean b) {
    	m_bUpdating = b;
    }
    public boolean isUpdating() {
    	return m_bUpdating;
    }
    
    public int getSessionSettingById(int sessionId) {
        // Returns 0 when no details are known, and isSessionNotice treats 0 as a notice session.
        // The lookup may also start a server request.
        SessionInfoDto dto = getSessionInfoDtoById(sessionId);
        return dto != null ? dto.getMsgSetting() : 0;
    }

    public boolean isBindTask(int sessionId) {
        // False when the details are unknown.
        SessionInfoDto dto = getSessionInfoDtoById(sessionId);
        return dto != null ? dto.isBindTask() : false;
    }
    
    /**
     * 是否是通知消息，不弹出消息
     */
    public boolean isSessionNotice(int sessionId) {
    	return getSessionSettingById(sessionId) == 0;
    }

    /**
     * Tries the node map, then the LRU cache, then storage, caching any stored hit. If storage has
     * nothing either, it marks the id as pending, sends one detail request and returns null.
     * Example: for id 42 found nowhere, the first call adds 42 to m_stRequestSessionids and sends
     * the request. Later calls return null at once until OnGetSessionInfo or the 9080 timeout
     * removes 42.
     */
    public SessionInfoDto getSessionInfoDtoById(int sessionId) {
    	SessionInfoDto dto = null;
    	CShowNodeDataSession sessionData = m_mapIdToNode.get(sessionId);
		if (sessionData != null) {
			dto = sessionData.getSessionDto();
		}
		if(dto == null) {
			dto = m_mapIdToSessionInfo.get(sessionId);
		}
		if (dto == null) {
			// Skips the database as well as the server while a request is pending.
			if(m_stRequestSessionids.contains(sessionId)) {
				return null;
			}
			dto = IMOStorage.getInstance().findSessionInfoDtoById(sessionId);
			if (dto != null) {
				m_mapIdToSessionInfo.put(dto.getSessionId(), dto);
			} else if (!m_stRequestSessionids.contains(sessionId)) {
				m_stRequestSessionids.add(sessionId);
				getSessionInfoData(sessionId);
			}
		}
    	return dto;
    }
    
    public String getSessionNameById(int sessionId) {
        // Null when details are unknown, including while a server request is pending.
        SessionInfoDto info = getSessionInfoDtoById(sessionId);
        return info != null ? info.getName() : null;
    }
    
    /**
     * Handles the result of a list sync. Code 0 merges changes into the current map. Code 136
     * empties the map first, so the reply becomes the whole list. Codes -1 and 135 leave the map
     * unchanged and report "timeout" or "ucNoChange". Other codes fire no event. Exceptions are
     * printed and swallowed, so a listener failure does not reach the caller.
     */
    public void onGetSessionList(Integer nRet, Integer nListUc, SessionInfoDto[] sessionListToAddOrUpdate, SessionInfoDto[] sessionListToDelete) {
		SetUpdatingFlag(false);
		try {
			switch (nRet) {
				case -1:
					evt_OnUpdateSessionListFinish.invoke("timeout");
					return;
				case 0:
					AddOrUpdateSessions(sessionListToAddOrUpdate);
					DeleteSessions(sessionListToDelete);
					evt_OnUpdateSessionListFinish.invoke("ok");
					return;
				case 136:
					//clear up first, then add or update
					cleanSessions();
					AddOrUpdateSessions(sessionListToAddOrUpdate);
					DeleteSessions(sessionListToDelete);
					evt_OnUpdateSessionListFinish.invoke("ok");
					return;
				case 135:
					evt_OnUpdateSessionListFinish.invoke("ucNoChange");
					return;
				default:
					assert (false);
					break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			assert (false);
		}
    }

	//返回所有会话信息
	public List<CShowNodeDataSession> getAllSessions() {
		// Holds the same class lock as every node-map writer while it loads and copies. It returns
		// a new list of the current nodes in id order; the node objects themselves are shared with
		// the map.
		synchronized (SessionManager.class) {
			if(getDbLoadStatus()!=CommonConst.eDBLoadStatus.eLoadSuccess){
				loadDataFromDb();
				// Marked as loaded whatever storage returned; in this class only init resets the
				// status.
				setDbLoadStatus(CommonConst.eDBLoadStatus.eLoadSuccess);
			}
			
			List<CShowNodeDataSession> lsData = new ArrayList<CShowNodeDataSession>();
			if (!m_mapIdToNode.isEmpty()) {
				for (CShowNodeDataSession item : m_mapIdToNode.values()) {
					lsData.add(item);
				}
			}
			return lsData;
		}
    }

	//清空内存数据
	private void cleanSessions() {
		synchronized (SessionManager.class){
			m_mapIdToNode.clear();
		}
	}

	//清空并加入新数据
	private void cleanAndAddSessions(List<SessionInfoDto> lsSessions) {
    	// A null list leaves the map as it was, while an empty list clears it.
    	if(lsSessions != null) {
			synchronized (SessionManager.class) {
				m_mapIdToNode.clear();
				//add to mem;
				for (SessionInfoDto item : lsSessions) {
					CShowNodeDataSession nodeData = new CShowNodeDataSession(item);
					m_mapIdToNode.put(item.getSessionId(), nodeData);
				}
			}
		}
	}

	//更新或增加数据
	private void AddOrUpdateSessions(SessionInfoDto[] sessionListToAddOrUpdate) {
    	// Looks up and stores nodes under each DTO's group id. An existing node is updated through
    	// its DTO's updateGroupData, and a missing one is wrapped in a new node. A null or empty
    	// array changes nothing.
    	synchronized (SessionManager.class){
			if (sessionListToAddOrUpdate != null && sessionListToAddOrUpdate.length > 0) {
				//add to mem;
				for (int i = 0; i < sessionListToAddOrUpdate.length; i++) {
					SessionInfoDto newDto = sessionListToAddOrUpdate[i];
					CShowNodeDataSession nodeData = m_mapIdToNode.get(newDto.getGroupId());
					if (nodeData != null) {
						nodeData.getSessionDto().updateGroupData(newDto);
					} else {
						m_mapIdToNode.put(newDto.getGroupId(), new CShowNodeDataSession(sessionListToAddOrUpdate[i]));
					}
				}
			}
		}
	}

	private void AddOrUpdateSessions(SessionInfoDto session){
    	// Keyed by session id, and it updates through the node's updateSessionData. A null session
    	// is ignored.
    	synchronized (SessionManager.class){
			if (session != null) {
				CShowNodeDataSession nodeData = m_mapIdToNode.get(session.getSessionId());
				if (nodeData != null) {
					nodeData.updateSessionData(session);
				} else {
					m_mapIdToNode.put(session.getSessionId(), new CShowNodeDataSession(session));
				}
			}
		}
	}

	//请求数据
	public void beginUpdateSessionList(boolean bAddTail) {
		// Refuses to start a second sync while m_bUpdating is set. The flag is set before the
		// request goes out and cleared by onGetSessionList.
		if (m_bUpdating) {
			LogFactory.e(TAG, "beginUpdateSessionList, ongoing");
			return;
		}
		SetUpdatingFlag(true);
		CLogicApi.syncGetSessionList(bAddTail);
	}

	//请求数据刷新列表
	public void beginUpdateSessionList() {
		// Sends the request without checking or setting m_bUpdating, so it can overlap a guarded
		// sync; the reply still clears the flag.
		CLogicApi.syncGetSessionList(false);
	}
	
	//删除数据
	private void DeleteSessions(SessionInfoDto[] sessionListToDelete) {
    	// Removes by session id; ids not in the map are ignored.
    	synchronized (SessionManager.class){
			if (sessionListToDelete != null && sessionListToDelete.length > 0) {
				//remove from mem;
				for (int i = 0; i < sessionListToDelete.length; i++) {
					m_mapIdToNode.remove(sessionListToDelete[i].getSessionId());
				}
			}
		}
	}

	//从数据库加载数据
	@Override
	public void loadDataFromDb(){
		// Replaces the node map with every stored session. The lock is taken inside
		// cleanAndAddSessions, not around the storage read.
		LogFactory.e(TAG, "SessionManager loadDataFromDb begin");
		List<SessionInfoDto> lsSessions = IMOStorage.getInstance().getAllSessions();
		cleanAndAddSessions(lsSessions);
		LogFactory.e(TAG,"SessionManager loadDataFromDb end");
	}

	/**
	 * Set to true after a session is created here; nothing in this class sets it back to false.
	 */
	private boolean needRefreshUi = false;

	public boolean GetRefreshFlag(){
		return needRefreshUi;
	}

	public void SetRefreshFlag(boolean flag)
	{
		needRefreshUi = flag;
	}


	/**
	 * @param num           邀请组成员数量
	 */
	public int createPersonSession(String ngroup_name,int num,List<CUserId> lsUids,List<UserBaseInfo> users){
		// Passes Integer.MAX_VALUE as the cid, while the four-argument createSession passes
		// EngineConst.cId.
		return createSession(ngroup_name,num,lsUids,users,Integer.MAX_VALUE);
	}

	public int createSession(String ngroup_name,int num,List<CUserId> lsUids,List<UserBaseInfo> users){
		return createSession(ngroup_name,num,lsUids,users, EngineConst.cId);
	}


	/**
	 * Holds the transaction id of the latest create request only. If a second create starts before
	 * the first is acked, the value is overwritten and OnGetCreateSessionAck ignores the first
	 * ack. transidObjectMap entries are removed when the create ack is handled or when a 9046
	 * packet times out.
	 */
	private int createSessionTransid = 0;
	//<transid, {num, lsUids, users}>
	private Map<Integer, Object> transidObjectMap = new HashMap<Integer, Object>();


	public int createSession(String ngroup_name,int num,List<CUserId> lsUids,List<UserBaseInfo> users,int cid){//创建会话
		// Pending invitees are stored as an Object[] of num, lsUids and users under the
		// transaction id, and read back in that order by OnGetCreateSessionAck. Without users
		// nothing is stored and no invitation follows.
		createSessionTransid = CNetFacade.GetInst().createSession(ngroup_name,cid);
		if(users!=null&&users.size()>0){//缓存用户数据信息，以便MC返回会话id成功之后，进行组成员邀请
			Object[] obj=new Object[]{num,lsUids,users};
			transidObjectMap.put(createSessionTransid, obj);
		}
		LogFactory.e(TAG,"session manager,createSessionTransid="+createSessionTransid);
		return createSessionTransid;
	}


	public void OnSendPackTimeOut(CommonOutPacket pack){
		// Receives every timed-out packet and checks its command in a series of separate ifs. Each
		// branch casts the packet to the out-packet class for that command before reading its
		// session id.
		LogFactory.e(TAG, "session manager,OnSendPackTimeOut transid="+createSessionTransid+" packet id ="+pack.getTransId());
		//创建会话超时
		if(pack.getTransId() == createSessionTransid && pack.getCommand() == 9046){
			try {
				evt_OnCreatSessionTimeOut.invoke("timeout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(pack.getCommand()==9046){//发包超时，此时再删除
			transidObjectMap.remove(pack.getTransId());
		}

		//退出会话超时
		if (pack.getCommand() == 9015) {
			int ngroup_id = ((GetExitNgroupOutPacket) pack).getSessionId();
			onSessionModifyToUi(1, ngroup_id);
		}
		//修改会话名称超时
		if (pack.getCommand() == 9017) {
			int session_id = ((ModifySessionNameChangeOutPacket) pack).getSessionId();
			onSessionModifyToUi(4, session_id);
		}

		//设置会话属性超时
		if (pack.getCommand() == 20203) {
			int session_id = ((SetSessionAttributeOutPacket) pack).getSessionId();
			onSessionModifyToUi(9, session_id);
		}

		//邀请新用户加入会话超时
		if (pack.getCommand() == 9002) {
			int session_id = ((InvitePersonJoinSessionOutPacket) pack).getSessionId();
			onSessionModifyToUi(7, session_id,pack.getTransId());
		}

		//获取会话信息超时
		if (pack.getCommand() == 9080) {
			// Frees the id so the next getSessionInfoDtoById call may request it again.
			int session_id = ((GetSessionInfoOutPacket) pack).getSessionId();
			m_stRequestSessionids.remove(session_id);
		}

		//踢人超时
		if (pack.getCommand() == 9021) {
			int session_id = ((SessionOwnerKickUserOutPacket) pack).getNgroup_id();
			onSessionModifyToUi(12, session_id);
		}
    }

	//回调
	public CCommonDelegate evt_OnCreatSessionTimeOut = new CCommonDelegate(String.class);
    /**
     * Ignores acks for any transaction but the latest create. On ret 0 it stores the session, adds
     * it to the node map, reports type 14 and sends the pending invitations. Those reuse the
     * create transaction id, so the invite ack maps back to the session through transidMap. Any
     * other ret reports type 15.
     */
    public void OnGetCreateSessionAck(Integer tranId,Integer ret,Integer session_id,String sessionName){
    	LogFactory.e(TAG, "OnGetCreateSessionAck,m_nTransId=" + tranId +" ret="+ret + " session_id="+session_id + " session name="+sessionName);
    	if(tranId==createSessionTransid){
	        if(ret==0){
				SessionInfoDto dto = saveSessionToDb(session_id, sessionName);
				SetRefreshFlag(true);
				AddOrUpdateSessions(dto);
				onSessionModifyToUi(14, session_id, tranId);
				//自动发出通知
				Object[] obj = (Object[]) transidObjectMap.get(tranId);
				if(obj!=null){
					int num=(Integer)obj[0];
					List<CUserId> lsUids=(List<CUserId>)obj[1];
					List<UserBaseInfo> users=(List<UserBaseInfo>)obj[2];
					transidObjectMap.remove(tranId);
					sendInviteNoticeToJoinSession(session_id,tranId,num,lsUids,users);
				}
	        } else {
				onSessionModifyToUi(15, session_id, tranId);
			}
    	}
    }

	private SessionInfoDto saveSessionToDb(int sessionId, String name) {
		// Writes a minimal record with the current user as host and returns that same object,
		// which the caller adds to the node map.
		SessionInfoDto info = new SessionInfoDto();
		info.setName(name);
		info.setSessionId(sessionId);
		//创建会话成功后默认免打扰
		info.setMsgSettingByUI(0);
		info.setHostCid(EngineConst.cId);
		info.setHostUid(EngineConst.uId);
		IMOStorage.getInstance().addSession(info);
		return info;
	}

	private void updateSessionName(int sessionId, String sessionName) {
		// Updates the node and the cache entry where present, and creates neither when absent.
		// changeSessionName writes storage separately.
		synchronized (SessionManager.class){
			CShowNodeDataSession sessiondata = m_mapIdToNode.get(sessionId);
			if (sessiondata != null)
				sessiondata.setName(sessionName);
			SessionInfoDto sessionInfo = m_mapIdToSessionInfo.get(sessionId);
			if (sessionInfo != null) {
				sessionInfo.setName(sessionName);
			}
		}
	}

	private void updateSessionAttribute(int sessionId,int msgSetting) {
		// Same pattern as updateSessionName, for the message setting.
		synchronized (SessionManager.class){
			CShowNodeDataSession sessiondata = m_mapIdToNode.get(sessionId);
			if (sessiondata != null)
				sessiondata.setMsgSetting(msgSetting);
			SessionInfoDto sessionInfo = m_mapIdToSessionInfo.get(sessionId);
			if (sessionInfo != null) {
				sessionInfo.setMsgSetting(msgSetting);
			}
		}
	}

	private void updateSessionValid(int sessionId,int isValid) {
		// Same pattern for the valid value, where this class uses 1, 0 and -1.
		synchronized (SessionManager.class){
			CShowNodeDataSession sessiondata = m_mapIdToNode.get(sessionId);
			if (sessiondata != null)
				sessiondata.setSessionValid(isValid);
			SessionInfoDto sessionInfo = m_mapIdToSessionInfo.get(sessionId);
			if (sessionInfo != null) {
				sessionInfo.setValid(isValid);
			}
		}
	}

	private void updateSession(SessionInfoDto update) {
		// Unlike the single-field updaters, this inserts into both the node map and the LRU cache
		// when the id is missing, and the cache then holds the passed object itself. Both maps are
		// keyed by the DTO's group id.
		synchronized (SessionManager.class){
			CShowNodeDataSession sessiondata = m_mapIdToNode.get(update.getGroupId());
			if (sessiondata != null) {
				sessiondata.updateSessionData(update);
			}else{
				CShowNodeDataSession node=new CShowNodeDataSession(update);
				m_mapIdToNode.put(update.getGroupId(), node);
			}
			SessionInfoDto sessionInfo = m_mapIdToSessionInfo.get(update.getGroupId());
			if (sessionInfo != null) {
				sessionInfo.updateGroupData(update);
			}else{
				m_mapIdToSessionInfo.put(update.getGroupId(), update);
			}
		}
	}

	public CCommonDelegate evt_OnCreatSessionAck1 = new CCommonDelegate(Integer.class,String.class);
	public CCommonDelegate evt_OnInviteSessionAck = new CCommonDelegate(Integer.class);
	private int inviteTranid=0;
	//回调
	public void OnGetInviteSessionAck(Integer trandId,Integer ret){
		// Finds the session in transidMap by the ack's transaction id. On success it refreshes the
		// details, messages and member list, reports type 6 and fires evt_OnInviteSessionAck. A
		// ret of 500 reports type 16, and any other failure reports type 7, the same type the 9002
		// timeout uses.
		if (ret == 0) {
			getSessionInfoData(transidMap.get(trandId));
			syncSessoinMsgFromServer(transidMap.get(trandId));
			updateSessionUserList(transidMap.get(trandId));
			onSessionModifyToUi(6, transidMap.get(trandId), trandId);
			try {
				evt_OnInviteSessionAck.invoke(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (ret == 500) {
				onSessionModifyToUi(16, transidMap.get(trandId), trandId);
			} else {
				onSessionModifyToUi(7, transidMap.get(trandId), trandId);
			}
		}
	}

	public int sendInviteNoticeToJoinSession(int session_id,int num,List<CUserId> lsUids,List<UserBaseInfo> users){
		// A null transid makes the main overload draw a new one from TransidFactory.
		return sendInviteNoticeToJoinSession(session_id, null, num, lsUids, users);
	}

	//<transid,gid>
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> transidMap = new HashMap<Integer, Integer>();

	public int sendInviteNoticeToJoinSession(int session_id,Integer transid,int num,List<CUserId> lsUids,List<UserBaseInfo> users){
		// Rejects the invite with type 16 and returns -1 when the invitees plus the stored member
		// count exceed 100. Example: 95 members and 6 uids gives 101 and is rejected, while 5 uids
		// gives 100 and goes ahead. The count is taken before the current user is removed. If
		// reading the stored record throws, including when it is null, the error is printed and
		// the invite proceeds.
		UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		try {
			SessionInfoDto dto = IMOStorage.getInstance().getSessionInfo(session_id);
			if (lsUids.size() + dto.getTotalUserCnt() > 100) {
				onSessionModifyToUi(16, session_id);
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removes the current user from both lists in place, so the caller's lists change too.
		Iterator<CUserId> uidit = lsUids.iterator();
		while (uidit.hasNext()) {
			CUserId cUserId = uidit.next();
			if (cUserId.getUid() == EngineConst.uId) {
				uidit.remove();
			}
		}
		Iterator<UserBaseInfo> it = users.iterator();
		while (it.hasNext()) {
			UserBaseInfo user = it.next();
			if (user.getUid() == EngineConst.uId) {
				it.remove();
			}
		}
		String aMsg = GroupSystemNoticeUtil.buildGroupNoticeMsg("ngroup", session_id, "invite", ub, users);
		if (transid == null) {
			transid = TransidFactory.getInstance().getTransid();
		}
		// The packet carries the count after removal, and the notice names only the remaining
		// users.
		int size = lsUids.size();
		CNetFacade.GetInst().sendInviteNoticeToJoinSession(session_id, transid, size, lsUids,aMsg);
		// transidMap is shared with getSessionInfoData; this entry lets OnGetInviteSessionAck find
		// the session from the ack's transaction id.
		transidMap.put(transid, session_id);
		return transid;
	}

	public void sendExitNgroupOutPacket(int sessionId) {
		// Uses the current user as both actor and subject of the exit notice. Local state changes
		// only when OnExitNgroup arrives.
		UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("ngroup", sessionId, "exit", ub, ub);
		CNetFacade.GetInst().getExitNgroupOutPacket(sessionId,aMsg);
	}
    public void sessionChangeName(int sessionId,String sessionName){
            CNetFacade.GetInst().sessionChangeName(sessionId,sessionName);
    }

	private void removeSessionInfo(int sessionId){
		// Drops only the node; any LRU cache entry for the id stays.
		synchronized(SessionManager.class){
		m_mapIdToNode.remove(sessionId);
		}
	}
	public void SetSessionAttribute(int sessionId,short setting){

		CNetFacade.GetInst().SetSessionAttribute(sessionId,setting);
	}

	public void OnExitNgroup(GetExitNgroupInPacket packet){
		// Handles the reply to this user's own exit. It syncs messages, removes the node, writes a
		// local exit notice, marks the stored session invalid (0), deletes its stored members and
		// reports type 0.
		int error = packet.getErrCode();
		LogFactory.d(TAG, " 退出多人会话成功 id = "+packet.getNgroup_id());
		syncSessoinMsgFromServer(packet.getNgroup_id());
		removeSessionInfo(packet.getNgroup_id());
		UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		// Falls back to a bare record so the notice can still be built when the user is not
		// stored.
		if(ub == null) {
			ub = new UserBaseInfo(EngineConst.cId, EngineConst.uId);
		}
		String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("ngroup", packet.getNgroup_id(), "exit", ub, ub);
		addMsgToDb(packet.getNgroup_id(), EngineConst.uId, EngineConst.cId, aMsg);
		try {
			IMOStorage.getInstance().updateSessionBaseValidInfo(packet.getNgroup_id(),0);
			IMOStorage.getInstance().deleteSessionUserListById(packet.getNgroup_id());
			// The node was removed above, so this only reaches the LRU cache entry.
			updateSessionValid(packet.getNgroup_id(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSessionModifyToUi(0, packet.getNgroup_id());
	}

	private void addMsgToDb(int sessionId, int fromUid, int fromCid, String msg) {
		LogFactory.d(TAG, "sessionId = "+sessionId+" msg ="+msg);
		// Stores a local operation notice through the session message manager, not through
		// IMOStorage directly.
		IMOApp.getApp().getSessionMsgManager().addMultioPerationNotice(sessionId, fromUid, fromCid, msg);
	}

	public void OnExitNgroupNotices(GetExitNgroupNoticeUsersInPacket inPacket){
		// Handles a member leaving, which may be this user. Messages are always synced, but
		// sessions with no node go no further. When the departed uid is the current user, the
		// session is marked unusable in storage and memory. Type 2 is reported either way.
		LogFactory.d(TAG, " 退出多人会话通知 id = "+inPacket.getNgroup_id());
		CShowNodeDataSession d = getSessionNodeDataById(inPacket.getNgroup_id());
		syncSessoinMsgFromServer(inPacket.getNgroup_id());
		if(d!=null) {
			if (inPacket.getUnUid() == EngineConst.uId) {
				IMOStorage.getInstance().deleteSessionsToValidById(inPacket.getNgroup_id());
				updateSessionValid(inPacket.getNgroup_id(), 0);
			}
			onSessionModifyToUi(2, inPacket.getNgroup_id());
		}
	}

	public void onModifyChangeName(ModifySessionNameChangeInPacket inPacket) {
		// Reply to this user's own rename. The new name is applied and type 3 reported even on
		// error, but the rename notice is sent only when the error code is 0.
		LogFactory.d(TAG," 多人会话标题改变 sessionId ="+inPacket.getSessionId() + " 标题 = " + inPacket.getSessionName());
		changeSessionName(inPacket.getSessionId(), inPacket.getSessionName());
		onSessionModifyToUi(3, inPacket.getSessionId());//标题更改通知
		if (inPacket.getErrCode() == 0) {
			sendNoticeWhenChangeName(inPacket.getSessionId(), inPacket.getSessionName());
		}
	}

	private void changeSessionName(int sessionId, String sessionName) {
		// Updates the node and cache, then storage, then the node again through
		// updateSessionData(name).
		updateSessionName(sessionId, sessionName);
		IMOStorage.getInstance().updateSessionNameBySessionId(sessionId, sessionName);
		updateNqgroupBaseInfo(sessionId, sessionName);
	}

	public CShowNodeDataSession getSessionNodeDataById(int sessionId) {
		return m_mapIdToNode.get(sessionId);
	}

	public void onModifyChangeNameNotice(ModifySessionNameNoticeInPacket inPacket) {
		// Rename by another member: it is applied the same way and reported as type 5, and no
		// notice is sent.
		LogFactory.d(TAG," 多人会话标题改变通知 sessionId ="+inPacket.getSessionId() + " 标题 = " + inPacket.getSessionName());
		changeSessionName(inPacket.getSessionId(), inPacket.getSessionName());
		onSessionModifyToUi(5, inPacket.getSessionId());//标题更改通知
	}

	public void sendNoticeWhenChangeName(int sessionId, String newName) {
		// Builds the rename notice as JSON and saves it to the message table before sending, with
		// the server message id set to the client message id. It then sends it as a reliable
		// message of type 12, chat type 3, under a new task id. If the text is not valid JSON,
		// nothing is saved or sent.
		UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		String message = GroupSystemNoticeUtil.buildGroupNoticeMsgForModifyName("ngroup", sessionId, "modify_name", ub, newName);
		String msgGuid = UUID.randomUUID().toString();
		JSONObject jsonMessage = null;
		try {
			jsonMessage = new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonMessage != null) {
			SessionMessageDBItem qGroupMessageDBItem = new SessionMessageDBItem(sessionId, EngineConst.cId, EngineConst.uId,
					jsonMessage.toString(), Functions.getSerDate(), Functions.getSerTime(),
					10, 1, 0, 1, -1L, 0, msgGuid, 2,
					"", message, 1, EngineConst.ser_time);
			long clientMsgId = qGroupMessageDBItem.getClientMsgId();
			qGroupMessageDBItem.setSrvMsgId(clientMsgId);
			try {
				IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(qGroupMessageDBItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			IMOMessage msg = new IMOMessage();
			msg.createTxtExtData();

			msg.getTxtExtData().setGid(sessionId);
			msg.getTxtExtData().setRecdId(clientMsgId);
			msg.getTxtExtData().setChatType(3);
			msg.setMsgType(12);
			msg.setJsonMessage(jsonMessage);
			int nTaskId = CIdGenerator.GetNextId();
			CLogicApi.sendMessageRelible(nTaskId, msg, false);
		}
	}

	public void onSetSessionAttribute(SetSessionAttributeInPacket inPacket) {
		// Ignores a null session id. On success it applies the server's setting through
		// setSessionAttribute, which reports type 8. On failure it reports type 9, the same type
		// the 20203 timeout uses.
		Integer sessionId = inPacket.getSessionId();
		if (sessionId != null) {
			if (inPacket.getErrCode() == 0) {
				LogFactory.d(TAG, " 多人会话属性设置成功 sessionId =" + sessionId);
				int msgSetting = inPacket.getMsgSetting();
				setSessionAttribute(sessionId,msgSetting);
			} else {
				onSessionModifyToUi(9, sessionId);
			}
		}
	}

	public void setSessionAttribute(int sessionId,int msgSetting){
		// Updates memory, then storage, then reports type 8.
		updateSessionAttribute(sessionId,msgSetting);
		IMOStorage.getInstance().updateSessionMsgSettingBySessionId(sessionId, msgSetting);
		onSessionModifyToUi(8, sessionId);//会话属性更改通知
	}

	private void onSessionModifyToUi(int type,int sessionId) {
		// Uses -1 as the transid when there is no request to match.
		onSessionModifyToUi(type, sessionId, -1);
	}

	private void onSessionModifyToUi(int type, int sessionId, int transid) {
		// Every reported change reaches listeners through this one event; exceptions thrown by
		// listeners are printed and swallowed.
		try {
			SessionRet ret = new SessionRet();
			ret.sessionId = sessionId;
			ret.type = type;
			ret.transid = transid;
			evt_OnSessionBiz.invoke(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onUpdateSessionUserList(Integer type, SessionUserDto[] updatedtos, SessionUserDto[] deletedtos,Integer sessionId) {
		// Only logs the sessions whose member update is running.
		for(Integer id  : sessionIdUpdateUserListMap.keySet()) {
			LogFactory.d(TAG, "当前正在列新的sessionId = " + id);
		}
		// Types 24, 23, 22 and -3 end an update. The session leaves sessionIdUpdateUserListMap so
		// a new update can start, and listeners get a SessionRet plus a member event with null
		// arrays. Type 21 passes the member changes through, and other types are dropped.
		if(type == 24
				|| type == 23
				|| type == 22
				|| type == -3) {
			LogFactory.d(TAG, "成员列表更新结束 sessionId = "+sessionId);
			sessionIdUpdateUserListMap.remove(sessionId);
			LogFactory.d(TAG, " 正在更新的多人会话数量 = "+sessionIdUpdateUserListMap.size());
			onSessionModifyToUi(type, sessionId);
			evt_OnUpdateSessionUserList.invoke(type, null, null, sessionId);
		} else if(type == 21){
			try {
				evt_OnUpdateSessionUserList.invoke(type, updatedtos, deletedtos, sessionId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//<sessionId,taskId>
	private Map<Integer, Integer> sessionIdUpdateUserListMap = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * 更新多人会话成员列表数据
	 */
	public void updateSessionUserList(int sessionId){
		// Starts at most one update per session, recording its task id in
		// sessionIdUpdateUserListMap. While an entry exists, further calls only log;
		// onUpdateSessionUserList removes the entry when an ending type arrives.
		LogFactory.d(TAG, "成员列表更新sessionId = "+sessionId);
		if (sessionIdUpdateUserListMap.get(sessionId) == null) {
			int taskId = CLogicApi.updateSessionUserList(sessionId);
			sessionIdUpdateUserListMap.put(sessionId, taskId);
		} else {
			for(Integer id : sessionIdUpdateUserListMap.values()) {
				LogFactory.d(TAG, "正在更新的sessionId = "+id);
			}
		}
	}

	public void onSessionKickUserNotice(GetNgroupKickUserNoticeInPacket packet) {
		LogFactory.d(TAG," 多人会话踢人通知 sessionId ="+packet.getNgroup_id() + " 被踢人的uid= "+packet.getUnUid());
		// Handles a member being removed. If it was the current user, the session is marked
		// unusable in storage and memory. Messages are synced and type 11 reported in either case.
		// Any exception, such as a missing stored record, skips the remaining steps.
		try {
			SessionInfoDto info = IMOStorage.getInstance().getSessionInfo(packet.getNgroup_id());
			if (info.getHostUid() != EngineConst.uId) {
			}
			if (packet.getUnUid() == EngineConst.uId) {
				UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(packet.getUnUid());
				if (ub == null) {
					new UserBaseInfo(packet.getUnCid(), packet.getUnUid());
				}
				UserBaseInfo hostUb = IMOStorage.getInstance().getUserBaseInfo(info.getHostUid());
				if (hostUb == null) {
					new UserBaseInfo(info.getHostCid(), info.getHostUid());
				}
				IMOStorage.getInstance().deleteSessionsToValidById(packet.getNgroup_id());
				updateSessionValid(packet.getNgroup_id(), 0);
			}
			syncSessoinMsgFromServer(packet.getNgroup_id());
			onSessionModifyToUi(11, packet.getNgroup_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int sessionOwnerKickUser(int ngroup_id,int cid,int uid) {
		// Builds the kick notice, using bare records for either user when storage has none, and
		// returns the id that CNetFacade returns for the request.
		UserBaseInfo ownUser = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
		UserBaseInfo kickUser = IMOStorage.getInstance().getUserBaseInfo(uid);
		if (ownUser == null) {
			ownUser = new UserBaseInfo(EngineConst.cId, EngineConst.uId);
		}
		if (kickUser == null) {
			kickUser = new UserBaseInfo(cid, uid);
		}
		String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("ngroup", ngroup_id, "kick", ownUser, kickUser);

		return CNetFacade.GetInst().sessionOwnerKickUser(ngroup_id, cid, uid, aMsg);
	}

	public void onSessionOwnetKick(SessionOwnerKickUserInPacket packet) {

		LogFactory.d(TAG," 发起多人会话踢人 sessionId ="+packet.getNgroup_id() + " 被踢人的uid= "+packet.getUnUid());
		// Type 10 is reported for every outcome; only success (0) also syncs messages.
		if (packet.getErrCode() == 0) {
			syncSessoinMsgFromServer(packet.getNgroup_id());
			onSessionModifyToUi(10, packet.getNgroup_id());
		} else if (packet.getErrCode() == 501) {
			onSessionModifyToUi(10, packet.getNgroup_id());
		} else {
			onSessionModifyToUi(10, packet.getNgroup_id());
		}
	}

	public void syncSessoinMsgFromServer(int sessionId) {
		// Asks the session message manager to pull this session's messages from the server.
		IMOApp.getApp().getSessionMsgManager().SendSyncMsgToServer(sessionId);
	}

	public int getSessionInfoData(int sessionId) {
		// Records the transid in transidMap as well. Only getSessionInfoDtoById adds the id to
		// m_stRequestSessionids; calls from the invite and notice paths do not.
		int transid = CNetFacade.GetInst().getSessionInfoOutPacket(sessionId);
		transidMap.put(transid, sessionId);
		return transid;
	}

	public void OnGetSessionInfo(GetSessionInfoInPacket packet) {
		// Clears the pending mark first so later lookups can ask again, then branches on the error
		// code. Code 0 stores or updates the details, marks the session usable if it was not, and
		// merges them into memory. Code 501 marks an existing session -1 with a local notice, or
		// caches a placeholder for an unknown one. Code 407 caches a placeholder with valid 0 and
		// marks the stored session unusable. Each of these reports type 13; other codes only clear
		// the mark.
		LogFactory.d(TAG," 收到获取多人会话详细信息id="+packet.getSessionId());
		m_stRequestSessionids.remove(packet.getSessionId());
		//更新内存及数据库中的会话信息
		SessionInfoDto item = null;
		if (packet.getErrCode() == 0) {
			item = packet.getSessionInfo();
			try {
				SessionInfoDto info = IMOStorage.getInstance().getSessionInfo(packet.getSessionId());
				if (info != null) {
					// Refreshes the name, host, member count and message setting, keeping the
					// stored group type and bind content.
					IMOStorage.getInstance().updateSessionInfoBySessionId(packet.getSessionId(), packet.getNgroup_name(), packet.getHost_uid(), packet.getHost_cid(), packet.getGroup_user_num(), item.getMsgSetting(), info.getGroupType(), info.getBindContent());
					if (info.getValid() != 1) {
						IMOStorage.getInstance().updateSessionBaseValidInfo(packet.getSessionId(), 1);
						updateSessionValid(packet.getSessionId(), 1);
					}
				} else {
					IMOStorage.getInstance().addSession(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateSession(item);
			onSessionModifyToUi(13, packet.getSessionId());
		} else if (packet.getErrCode() == 501) {
			//该会话id在服务器不存在
			int key = packet.getSessionId();
			//DB中查询会话是否存在,插入一条本地消息，并且标志位为-1
			SessionInfoDto info = IMOStorage.getInstance().findSessionInfoDtoById(key);
			// The -1 check means the local notice is added only once per session.
			if (info != null && info.getValid() != -1) {
				try {
					com.elretor.base.CEngine.getSessionMsgManager().addSingleMultioPerationNotice(key);
					updateSessionValid(key, -1);
					IMOStorage.getInstance().updateSessionBaseValidInfo(key, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Example: unknown id 77 gets a placeholder named "77" with valid -1 and setting 1. It
			// goes into the LRU cache, so later lookups find it there instead of asking the server
			// again.
			if (info == null) {
				SessionInfoDto placeholder = new SessionInfoDto();
				placeholder.setSessionId(key);
				placeholder.setValid(-1);
				placeholder.setName(Integer.valueOf(key).toString());
				placeholder.setMsgSetting(1);
				updateSession(placeholder);
			}
			onSessionModifyToUi(13, key);
        } else if (packet.getErrCode() == 407) {
            SessionInfoDto info = IMOStorage.getInstance().findSessionInfoDtoById(packet.getSessionId());
            if(info == null) {
                SessionInfoDto placeholder = new SessionInfoDto();
                placeholder.setSessionId(packet.getSessionId());
                placeholder.setValid(0);
                placeholder.setName(Integer.valueOf(packet.getSessionId()).toString());
                placeholder.setMsgSetting(1);
                updateSession(placeholder);
            }

	        try {
				SessionInfoDto storedInfo = IMOStorage.getInstance().getSessionInfo(packet.getSessionId());
		        if(storedInfo != null){
			        IMOStorage.getInstance().updateSessionInfoBySessionId(packet.getSessionId(), packet.getNgroup_name(), packet.getHost_uid(), packet.getHost_cid(), packet.getGroup_user_num(), storedInfo.getMsgSetting(), storedInfo.getGroupType(), storedInfo.getBindContent());
		        }else if(item != null){
			        IMOStorage.getInstance().addSession(item);//会话无权限
		        }
	        } catch (Exception e) {
	        }
            IMOStorage.getInstance().deleteSessionsToValidById(packet.getSessionId());
            updateSessionValid(packet.getSessionId(), 0);
            onSessionModifyToUi(13, packet.getSessionId());
        }
	}

	private void sendMsgACK(int unRecvSeqID, int unRecvCmd) {
		// Acknowledges one received packet by its sequence id and command.
		CNetFacade.GetInst().sentClentAck(1, new int[]{unRecvSeqID}, new int[]{unRecvCmd});
	}

	public void joinSession(UserBaseInfo user, int session_id){
		CNetFacade.GetInst().sendTemplusUserJoinSession(session_id,"");
	}

	//会话系统通知
	public void OnSessionNotice(GetNgroupNoticeInPacket packet) {
		// Acks the packet before handling it. Type 1 marks the session usable, syncs messages,
		// reports type 13 and requests fresh details. Type 18 stores the text as a local notice
		// from the host. Other types are only acked.
		sendMsgACK(packet.get_header_seq(),packet.getCommand());
		if(packet.getMsgType()==1){//被邀请加入会话
			IMOStorage.getInstance().updateSessionsToUsableById(packet.getNgroupid());
			updateSessionValid(packet.getNgroupid(), 1);
			syncSessoinMsgFromServer(packet.getNgroupid());
			onSessionModifyToUi(13, packet.getNgroupid());
			getSessionInfoData(packet.getNgroupid());
		}else if(packet.getMsgType()==18) {//群系统通知问题的处理
			addMsgToDb(packet.getNgroupid(),packet.getHost_uid(), packet.getHost_cid(), packet.getText());
		}
	}

	private void updateNqgroupBaseInfo(int sessionId, String name) {
		// Changes the node without taking the class lock that updateSessionName takes.
		if (m_mapIdToNode != null) {
			CShowNodeDataSession groupBaseInfo = m_mapIdToNode.get(sessionId);
			if (groupBaseInfo != null) {
				groupBaseInfo.updateSessionData(name);
			}
		}
	}

    public void bindEvents() {
		// Handlers are bound by method name strings, so renaming a handler method also requires
		// changing its string here.
		CEventContainer.GetInst().evt_OnGetCreateSession.Bind(this,"OnGetCreateSessionAck");
		CEventContainer.GetInst().evt_OnInvitejoinSession.Bind(this,"OnGetInviteSessionAck");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,"OnSendPackTimeOut");
		CEventContainer.GetInst().evt_OnExitNgroup.Bind(this,"OnExitNgroup");
		CEventContainer.GetInst().evt_OnExitNgroupNotices.Bind(this,"OnExitNgroupNotices");
		CEventContainer.GetInst().evt_onModifyChangeName.Bind(this, "onModifyChangeName");
		CEventContainer.GetInst().evt_onModifyChangeNameNotice.Bind(this, "onModifyChangeNameNotice");
		CEventContainer.GetInst().evt_onSetSessionAttribute.Bind(this, "onSetSessionAttribute");
		CEventContainer.GetInst().evt_OnSessionKickUserNotice.Bind(this, "onSessionKickUserNotice");
		CEventContainer.GetInst().evt_onSessionOwnetKick.Bind(this, "onSessionOwnetKick");
		CLogicEvtContainer.GetInst().evt_OnUpdateSessionUserList.Bind(this, "onUpdateSessionUserList");
		CEventContainer.GetInst().evt_OnGetSessionInfo.Bind(this, "OnGetSessionInfo");
		CEventContainer.GetInst().evt_OnSessionNotice.Bind(this, "OnSessionNotice");
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this, "onLilteLoginResult");
    }

    private void unBindEvents() {
		// Also unbinds the two events bound in the constructor, so calling bindEvents again does
		// not restore those two.
		CEventContainer.GetInst().evt_OnGetCreateSession.UnBind(this);
		CEventContainer.GetInst().evt_OnInvitejoinSession.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
		CEventContainer.GetInst().evt_OnExitNgroup.UnBind(this);
		CEventContainer.GetInst().evt_OnExitNgroupNotices.UnBind(this);
		CEventContainer.GetInst().evt_onModifyChangeName.UnBind(this);
		CEventContainer.GetInst().evt_onModifyChangeNameNotice.UnBind(this);
		CEventContainer.GetInst().evt_onSetSessionAttribute.UnBind(this);
		CEventContainer.GetInst().evt_OnSessionKickUserNotice.UnBind(this);
		CEventContainer.GetInst().evt_onSessionOwnetKick.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnUpdateSessionUserList.UnBind(this);
		CEventContainer.GetInst().evt_OnGetSessionInfo.UnBind(this);
		CEventContainer.GetInst().evt_OnSessionNotice.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnGetSessionList.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnLoadDbSessionFinish.UnBind(this);
	}

	/*
	 * 登录成功后，向服务器发起同步会话请求
	 */
	public void onLilteLoginResult(Integer result) {
		// Only result 0 starts a sync, through the guarded overload with bAddTail set to true.
		if(result==0){
			beginUpdateSessionList(true);
		}
	}
	
}
