/*
 * Keeps the user's multi-user sessions in memory and in step with the local database and the
 * server. The live TreeMap `sessions` (session id to SessionNode) and a 100-entry LRU cache of
 * SessionInfoDto are filled from ChatDataManager, and lookups fall back to a server info request.
 * Requests go out through NetFacade, and their acks, timeouts and server notices come back to
 * handler methods that the constructor registers by name with DelegateRegistry and
 * CallbackRegistry. Transaction ids tie replies to requests: `lastTransId` for the latest create,
 * `createArgsMap` for invites waiting on a create ack, and `inviteSessionMap` for invite and info
 * requests. Outcomes reach the screens through sendSessionEvent, which fires both the new and the
 * older delegates with an event flag, a session id and a transaction id.
 */
package com.elretor.manager;
import com.elretor.corp.DbLoadLogic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elretor.base.CCommonDelegate;
import com.elretor.common.CommonConfig;
import com.elretor.common.CommonConst;
import com.elretor.base.CUserId;
import com.elretor.templus.entity.SessionRet;
import com.elretor.common.LruMap;
import com.elretor.common.RequestState;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.ContactListSetPacket;
import com.elretor.network.inpacket2.GetExitNgroupInPacket;
import com.elretor.network.inpacket2.GetExitNgroupNoticeUsersInPacket;
import com.elretor.network.inpacket2.GetNgroupKickUserNoticeInPacket;
import com.elretor.network.inpacket2.GetSessionInfoInPacket;
import com.elretor.network.packet.inpacket.SessionNoticeInPacket;
import com.elretor.network.packet.request.IntValuePacket;
import com.elretor.network.packet.request.NamedIntPacket;
import com.elretor.network.inpacket.CodeFlagInPacket;
import com.elretor.network.inpacket.GetNameInPacket;
import com.elretor.network.inpacket.GetSignatureInPacket;
import com.elretor.network.inpacket.PairValueInPacket;
import com.elretor.network.request.ChunkPacket;
import com.elretor.network.request.NamedIdPacket;
import com.elretor.network.request.ShortCodePacket;
import com.elretor.orgtree.SessionNode;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.SequenceGenerator;

import java.util.ArrayList;
import java.util.Collection;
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

public class SessionManager extends DbLoadLogic {

	/**
	 * Live sessions keyed by Integer session id, each value a SessionNode; the methods that change
	 * it lock on SessionManager.class.
	 */
	private TreeMap sessions;
	/**
	 * Second lookup source after `sessions`, holding at most 100 dtos; getSession fills it from
	 * the database and putSession merges into it.
	 */
	private Map dtoCache;
	/**
	 * Fired with "ok", "ucNoChange" or "timeout" when a session list update ends, together with
	 * evt_OnUpdateSessionListFinish.
	 */
	public CommonDelegate ackCallback;
	/**
	 * Arguments are (result code, users to insert, users to remove, session id); the two arrays
	 * are null when the member list update has ended.
	 */
	public CommonDelegate userListCallback;
	/**
	 * Ids with an info request in flight; getSession returns null for them instead of asking
	 * again, and OnGetSessionInfo or a timeout of command 9080 removes them.
	 */
	private Set pendingSessionIds;
	/**
	 * Receives a TaskCounts whose done is the session id, pending the event flag and total the
	 * transaction id (-1 when there is none).
	 */
	public CommonDelegate sessionEventCallback;
	@SuppressLint("UseSparseArrays")
	private Map inviteSessionMap;
	/**
	 * Create transaction id to {createType, contact pairs, user infos}; it is kept until the
	 * create ack sends the invite or a 9046 timeout drops it.
	 */
	private Map createArgsMap;
	/**
	 * Session id to member-list task counter; while an entry exists, refreshMemberList starts no
	 * second task for that session.
	 */
	private Map updatingSessions;
	/**
	 * Volatile so a reply thread clearing it is seen by the thread calling beginUpdateSessionList.
	 */
	private volatile boolean updating;
	private boolean sessionCreated;
	public CommonDelegate timeoutCallback;
	public CommonDelegate nameChangeCallback;
	public CommonDelegate inviteCallback;
	/**
	 * Only the most recent create request is tracked, so a second create sent before the first ack
	 * makes OnGetCreateSessionAck ignore the first.
	 */
	private int lastTransId;
	private int sessionCounter;

	/** The same delegates under the names the screens use. */
	public CommonDelegate sessionBizEvent;
	public CommonDelegate sessionBizEvents;
	public CommonDelegate taskListener;
	public CommonDelegate sessionListUpdated;
	public CommonDelegate sessionUserListeners;
	public CommonDelegate updateUserListEvent;
	public CommonDelegate sendTimeoutEvent;

	/** Delegates of the older screens (Bind/UnBind), fired with their new counterparts. */
	public CCommonDelegate evt_OnSessionBiz = new CCommonDelegate(new Class[] { SessionRet.class });
	public CCommonDelegate evt_OnCreatSessionTimeOut = new CCommonDelegate(new Class[] { String.class });
	public CCommonDelegate evt_OnUpdateSessionListFinish = new CCommonDelegate(new Class[] { String.class });

	private CommonConst.eDBLoadStatus dbLoadStatus;
	private final List imgMapDataScroll = new ArrayList();

	public SessionManager() {
		this.sessions = new TreeMap();
		this.dtoCache = new LruMap(100);
		this.ackCallback = new CommonDelegate(new Class[] { String.class });

		this.userListCallback = new CommonDelegate(new Class[] {
				Integer.class, UserInfoDto[].class, UserInfoDto[].class,
				Integer.class });

		this.pendingSessionIds = Collections
				.synchronizedSet(new HashSet<Integer>());

		this.sessionEventCallback = new CommonDelegate(new Class[] { TaskCounts.class });

		this.inviteSessionMap = new HashMap();
		this.createArgsMap = new HashMap();
		this.updatingSessions = new ConcurrentHashMap();
		this.updating = false;
		this.sessionCreated = false;

		this.timeoutCallback = new CommonDelegate(new Class[] { String.class });

		this.nameChangeCallback = new CommonDelegate(new Class[] {
				Integer.class, String.class });

		this.inviteCallback = new CommonDelegate(new Class[] { Integer.class });

		this.lastTransId = 0;

		this.sessionCounter = 0;

		// The aliases point at the same delegate objects, so a listener registered through any of
		// these names receives every invocation of the original.
		this.sessionBizEvent = this.sessionEventCallback;
		this.sessionBizEvents = this.sessionEventCallback;
		this.taskListener = this.sessionEventCallback;
		this.sessionListUpdated = this.ackCallback;
		this.sessionUserListeners = this.userListCallback;
		this.updateUserListEvent = this.userListCallback;
		this.sendTimeoutEvent = this.timeoutCallback;

		// The handler is named by a string, so renaming onGetSessionList or onLoadDataFromDbFinish
		// means changing these strings as well.
		CallbackRegistry.getInstance().sessionListSignature.register(this,
						"onGetSessionList");

		CallbackRegistry.getInstance().dbLoadSignature.register(this,
				"onLoadDataFromDbFinish");

		registerListeners();
	}

	/**
	 * Setting loadState back to eInit makes the next getSessionList reload the sessions from the
	 * database, because getSessionList reloads whenever the state is not eLoadSuccess.
	 */
	public void reset2() {
		ChatDataManager.getInstance().setCacheState(0);
		ChatDataManager.getInstance().clearAllCache();
		clearSessions();
		this.loadState = CommonConfig.LoadState.eInit;
	}

	public TreeMap getSessions() {
		return this.sessions;
	}

	/**
	 * Returns the live map unless some node has a non-empty name but an empty simple pinyin, for
	 * example a name "Team" with pinyin ""; then it returns a new map built from the database, and
	 * the live map is left unchanged.
	 */
	public TreeMap getValidSessions() {
		boolean none = false;
		if (this.sessions != null) {

			// a named session without pinyin means the cached map must be rebuilt
			Iterator iter = this.sessions.keySet().iterator();
			while (iter.hasNext()) {
				SessionNode node = (SessionNode) this.sessions.get(iter.next());
				String name = node.getName();
				String pinyin = node.getSimplePinyin();
				if ((TextUtils.isEmpty(name))
						|| (!(TextUtils.isEmpty(pinyin))))
					continue;
				none = true;
				break;
			}
			if (none) {
				return buildSessionMap();
			}
			return this.sessions;
		}

		return buildSessionMap();
	}

	/**
	 * Wraps each stored dto in a new SessionNode; when the database returns null or an empty list,
	 * the result is an empty map.
	 */
	public TreeMap buildSessionMap() {
		TreeMap targetSessions = new TreeMap();

		List dtos = ChatDataManager.getInstance().loadAllSessions();
		if ((dtos != null) && (dtos.size() > 0)) {
			Iterator iter = dtos.iterator();
			while (iter.hasNext()) {
				SessionInfoDto dto = (SessionInfoDto) iter.next();
				SessionNode node = new SessionNode(dto);
				targetSessions.put(Integer.valueOf(dto.getSessionId()), node);
			}
		}
		return targetSessions;
	}

	public void setUpdating(boolean isUpdating) {
		this.updating = isUpdating;
	}

	public boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Returns 0 for an unknown session, which is also the case where getSession has just sent an
	 * info request.
	 */
	public int getSessionMemberCount(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return ((dto != null) ? dto.getMemberCount() : 0);
	}

	public boolean isSessionValid(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return ((dto != null) ? dto.isPinned() : false);
	}

	public boolean isSessionEmpty(int sessionId) {
		return (getSessionMemberCount(sessionId) == 0);
	}

	/**
	 * Looks in the live node, then the LRU cache, then the database. On a database miss the id is
	 * marked pending and an info request is sent, so the first call returns null. A later call
	 * finds the dto once OnGetSessionInfo has stored it through putSession.
	 */
	public SessionInfoDto getSession(int sessionId) {
		SessionInfoDto dto = null;
		SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionId));
		if (node != null) {
			dto = node.getSessionInfo();
		}
		if (dto == null) {
			dto = (SessionInfoDto) this.dtoCache.get(Integer.valueOf(sessionId));
		}
		if (dto == null) {
			if (this.pendingSessionIds.contains(Integer.valueOf(sessionId))) {
				return null;
			}

			dto = ChatDataManager.getInstance().getSessionById(sessionId);
			if (dto != null) {
				this.dtoCache.put(Integer.valueOf(dto.getSessionId()), dto);
			} else {
				if (this.pendingSessionIds.contains(Integer.valueOf(sessionId)))
					return null;
				this.pendingSessionIds.add(Integer.valueOf(sessionId));
				requestSessionInfo(sessionId);
			}
		}
		return dto;
	}

	public String getSessionName(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return ((dto != null) ? dto.getName() : null);
	}

	/**
	 * Clears the updating flag before anything else, so a new update can start even if applying
	 * this result throws. Code 0 merges the added sessions and drops the removed ones, and 136
	 * clears the map before doing the same. Code 135 changes nothing, and -4 or -1 report a
	 * timeout. Any other code fires no callback.
	 */
	public void onGetSessionList(Integer ret, final Integer total,
			final SessionInfoDto[] added, final SessionInfoDto[] removed) {
		setUpdating(false);
		try {
			switch (ret.intValue()) {
			case 0:
				updateSessions(added);
				removeSessions(removed);
				this.ackCallback.invoke(new Object[] { "ok" });
				this.evt_OnUpdateSessionListFinish.invoke("ok");
				break;
			case 136:
				clearSessions();
				updateSessions(added);
				removeSessions(removed);
				this.ackCallback.invoke(new Object[] { "ok" });
				this.evt_OnUpdateSessionListFinish.invoke("ok");
				break;
			case 135:
				this.ackCallback.invoke(new Object[] { "ucNoChange" });
				this.evt_OnUpdateSessionListFinish.invoke("ucNoChange");
				break;
			case -4:
			case -1:
				this.ackCallback.invoke(new Object[] { "timeout" });
				this.evt_OnUpdateSessionListFinish.invoke("timeout");
				break;
			default:
				assert (false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			assert (false);
		}
	}

	/**
	 * Under the class lock, it reloads from the database the first time or after reset2 and then
	 * marks the load as done. It returns a new list of the nodes in ascending session id order,
	 * because the TreeMap keys are Integers.
	 */
	public List getSessionList() {
		synchronized (SessionManager.class) {
			if (getLoadState() != CommonConfig.LoadState.eLoadSuccess) {
				reset();
				setLoadState(CommonConfig.LoadState.eLoadSuccess);
			}
			List list = new ArrayList();
			if (!(this.sessions.isEmpty())) {
				Iterator iter = this.sessions.values().iterator();
				while (iter.hasNext()) {
					list.add((SessionNode) iter.next());
				}
			}
			return list;
		}
	}

	private void clearSessions() {
		synchronized (SessionManager.class) {
			this.sessions.clear();
		}
	}

	/**
	 * A null list leaves the current map as it is; otherwise the whole map is replaced by the
	 * listed sessions.
	 */
	private void loadSessions(List sessionList) {
		synchronized (SessionManager.class) {
			if (sessionList != null) {
				this.sessions.clear();
				Iterator iter = sessionList.iterator();
				while (iter.hasNext()) {
					SessionInfoDto session = (SessionInfoDto) iter.next();
					SessionNode newSession = new SessionNode(session);
					this.sessions.put(Integer.valueOf(session.getSessionId()),
							newSession);
				}
			}
		}
	}

	public boolean hasNoSessions() {
		return ((this.sessions == null) ? true : this.sessions.isEmpty());
	}

	/**
	 * Each listed session gets status 1. An existing node copies the new fields into its own
	 * session info, so references to that node stay valid; unknown ids get a new node.
	 */
	private void updateSessions(SessionInfoDto[] addedSessions) {
		synchronized (SessionManager.class) {
			if ((addedSessions != null) && (addedSessions.length > 0)) {
				for (int i = 0; i < addedSessions.length; ++i) {
					SessionInfoDto session = addedSessions[i];
					session.setStatus(1); // listed: the user is in the session
					SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(session.getSessionId()));
					if (node != null) {
						node.getSessionInfo().copyFrom(session);
					} else {
						SessionNode newSessionNode = new SessionNode(
								addedSessions[i]);
						this.sessions.put(Integer.valueOf(session.getSessionId()),
								newSessionNode);
					}
				}
			}
		}
	}

	/**
	 * Merges into an existing node through the node's copyFrom, or adds a new node; a null session
	 * is ignored.
	 */
	private void updateSession(SessionInfoDto session) {
		synchronized (SessionManager.class) {
			if (session != null) {

				SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(session.getSessionId()));
				if (node != null) {
					node.copyFrom(session);
				} else {
					SessionNode newSessionNode = new SessionNode(session);
					this.sessions.put(Integer.valueOf(session.getSessionId()),
							newSessionNode);
				}
			}
		}
	}

	/**
	 * Only one list update runs at a time, and a call made while one is running is logged and
	 * dropped. The flag is cleared only by onGetSessionList.
	 */
	public void beginUpdateSessionList(boolean withoutCache) {
		if (isUpdating()) {
			AppLog.logError("SessionManager",
					"beginUpdateSessionList, ongoing");
		} else {
			setUpdating(true);

			TaskScheduler.startSessionListTask(withoutCache);
		}
	}

	/**
	 * Starts a cached list task without checking or setting the updating flag.
	 */
	public void endUpdateSessionList() {
		TaskScheduler.startSessionListTask(false);
	}

	private void removeSessions(SessionInfoDto[] deletedSessions) {
		synchronized (SessionManager.class) {
			if ((deletedSessions != null) && (deletedSessions.length > 0))
				for (int i = 0; i < deletedSessions.length; ++i) {
					this.sessions.remove(Integer.valueOf(deletedSessions[i].getSessionId()));
				}
		}
	}

	/**
	 * The DbLoadLogic load step: replaces the live map with every session stored in the database,
	 * and leaves it unchanged if the database returns null.
	 */
	@Override
	public void reset() {
		AppLog.logError("SessionManager", "SessionManager loadDataFromDb begin");
		List sessionList = ChatDataManager.getInstance().loadAllSessions();
		loadSessions(sessionList);
		AppLog.logError("SessionManager", "SessionManager loadDataFromDb end");
	}

	public boolean isSessionCreated() {
		return this.sessionCreated;
	}

	public void setSessionCreated(boolean sessionCreated) {
		this.sessionCreated = sessionCreated;
	}

	/**
	 * Passes Integer.MAX_VALUE as the int of the create request, where createSessionLimited passes
	 * NetworkConstants.DEFAULT_VALUE.
	 */
	public int createSession(String name, int createType, List selectedContacts,
			List selectedUserInfos) {
		return createSessionRequest(name, createType, selectedContacts,
				selectedUserInfos, Integer.MAX_VALUE);
	}

	public int createSessionLimited(String name, int createType,
			List selectedContacts, List selectedUserInfos) {
		return createSessionRequest(name, createType, selectedContacts,
				selectedUserInfos, NetworkConstants.DEFAULT_VALUE);
	}

	/**
	 * The returned transaction id becomes lastTransId. Invite arguments are stored only when
	 * selectedUserInfos is non-empty, so a create with no users sends no invite after its ack.
	 */
	public int createSessionRequest(String name, int createType,
			List selectedContacts, List selectedUserInfos, int flag) {
		this.lastTransId = NetFacade.getInstance().sendStringIntRequest9046(
				name, flag);
		if ((selectedUserInfos != null) && (selectedUserInfos.size() > 0)) {
			Object[] inviteArgs = new Object[3];
			inviteArgs[0] = Integer.valueOf(createType);
			inviteArgs[1] = selectedContacts;
			inviteArgs[2] = selectedUserInfos;
			this.createArgsMap.put(Integer.valueOf(this.lastTransId), inviteArgs);
		}
		AppLog.logError("SessionManager",
				"session manager,createSessionTransid=" + this.lastTransId);
		return this.lastTransId;
	}

	/**
	 * Dispatches on the packet's command, and each cast assumes the packet class that goes with
	 * that command. Only a 9046 timeout whose sequence id equals lastTransId fires the timeout
	 * delegates, but every 9046 timeout drops its stored invite arguments. A 9080 timeout clears
	 * the pending mark, so getSession may ask for that session again.
	 */
	public void OnSendPackTimeOut(CommonOutPacket pack) {
		AppLog.logError("SessionManager",
				"session manager,OnSendPackTimeOut transid=" + this.lastTransId
						+ " packet id =" + pack.getSeqId());

		if ((pack.getSeqId() == this.lastTransId) && (pack.getCommand() == 9046))
			try {
				this.timeoutCallback.invoke(new Object[] { "timeout" });
				this.evt_OnCreatSessionTimeOut.invoke("timeout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (pack.getCommand() == 9046) {
			this.createArgsMap.remove(Integer.valueOf(pack.getSeqId()));
		}

		if (pack.getCommand() == 9015) {
			postSessionEvent(1, ((NamedIntPacket) pack).getValue());
		}

		if (pack.getCommand() == 9017) {
			postSessionEvent(4, ((NamedIdPacket) pack).getIdValue());
		}

		if (pack.getCommand() == 20203) {
			int type = ((ShortCodePacket) pack).getCode();
			postSessionEvent(9, type);
		}

		if (pack.getCommand() == 9002) {
			// The contact count is passed in the session id position of the event, with the
			// packet's sequence id as the transaction id.
			int count = ((ContactListSetPacket) pack).getCount();

			sendSessionEvent(7, count, pack.getSeqId());
		}
		if (pack.getCommand() == 9080) {
			this.pendingSessionIds.remove(Integer.valueOf(((IntValuePacket) pack).getValue()));
		}
		if (pack.getCommand() == 9021)
			postSessionEvent(12, ((ChunkPacket) pack).getMsgId());
	}

	/**
	 * Acks for any transaction other than lastTransId are ignored. On success the new session is
	 * stored in the database and the map, and event 14 is posted. Any stored invite is then sent
	 * under the same transaction id, so its ack can be matched to this create. A failure posts
	 * event 15.
	 */
	public void OnGetCreateSessionAck(Integer m_nTransId, Integer ret,
			Integer session_id, String session_name) {
		AppLog.logError(
				"SessionManager",
				"OnGetCreateSessionAck,m_nTransId=" + m_nTransId + " ret="
						+ ret + " session_id=" + session_id + " session name="
						+ session_name);
		if (m_nTransId.intValue() != this.lastTransId) {
			return;
		}

		if (ret.intValue() == 0) {
			SessionInfoDto session = newSessionInfo(session_id.intValue(),
					session_name);

			setSessionCreated(true);

			updateSession(session);

			sendSessionEvent(14, session_id.intValue(),m_nTransId.intValue());
			Object[] inviteArgs = (Object[]) this.createArgsMap.get(m_nTransId);
			if (inviteArgs != null) {
				int createType = (((Integer) inviteArgs[0]).intValue());
				List selectedContacts = (List) inviteArgs[1];
				List selectedUserInfos = (List) inviteArgs[2];
				this.createArgsMap.remove(m_nTransId);

				sendInvite(session_id.intValue(), m_nTransId, createType,
						selectedContacts, selectedUserInfos);
			}
		} else {
			sendSessionEvent(15, session_id.intValue(),m_nTransId.intValue());
		}
	}

	/**
	 * The dto is inserted into the database before it is returned, and its status is 1 because the
	 * user made it.
	 */
	private SessionInfoDto newSessionInfo(int sessionId, String sessionName) {
		SessionInfoDto session = new SessionInfoDto();
		session.setName(sessionName);
		session.setBizStatus(sessionId);
		session.setFlags2(0);
		session.setOwnerCid(NetworkConstants.DEFAULT_VALUE);
		session.setOwnerUid(NetworkConstants.MY_UID);
		session.setStatus(1); // made by the user: the user is in the session

		ChatDataManager.getInstance().insertSession(session);

		return session;
	}

	/**
	 * Writes the name to both the node and the cached dto, so getSession sees the change whichever
	 * source answers it.
	 */
	private void updateSessionName(int sessionId, String name) {
		synchronized (SessionManager.class) {
			SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionId));
			if (node != null) {
				node.setName(name);
			}
			SessionInfoDto session = (SessionInfoDto) this.dtoCache.get(Integer.valueOf(sessionId));
			if (session != null)
				session.setName(name);
		}
	}

	/**
	 * The value is the node's session order and the cached dto's level.
	 */
	private void updateSessionLevel(int sessionId, int value) {
		synchronized (SessionManager.class) {
			SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionId));
			if (node != null) {
				node.setSessionOrder(value);
			}
			SessionInfoDto session = (SessionInfoDto) this.dtoCache.get(Integer.valueOf(sessionId));
			if (session != null)
				session.setLevel(value);
		}
	}

	/**
	 * The value is the node's session type and the cached dto's status; callers pass 0 after an
	 * exit or kick, 1 on joining and -1 for a session the server reports with status 501.
	 */
	private void updateSessionFlag(int sessionId, int value) {
		synchronized (SessionManager.class) {
			SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionId));
			if (node != null) {
				node.setSessionType(value);
			}
			SessionInfoDto session = (SessionInfoDto) this.dtoCache.get(Integer.valueOf(sessionId));
			if (session != null)
				session.setStatus(value);
		}
	}

	/**
	 * Merges into or adds to both the live map and the LRU cache. When the id is not cached yet,
	 * the passed dto itself becomes the cached entry.
	 */
	private void putSession(SessionInfoDto sessionInfoDto) {
		synchronized (SessionManager.class) {
			SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionInfoDto.getSessionId()));
			if (node != null) {
				node.copyFrom(sessionInfoDto);
			} else {
				SessionNode newSession = new SessionNode(sessionInfoDto);
				this.sessions.put(Integer.valueOf(sessionInfoDto.getSessionId()),
						newSession);
			}

			SessionInfoDto dto = (SessionInfoDto) this.dtoCache.get(Integer.valueOf(sessionInfoDto.getSessionId()));
			if (dto != null)
				dto.copyFrom(sessionInfoDto);
			else
				this.dtoCache.put(Integer.valueOf(sessionInfoDto.getSessionId()),
						sessionInfoDto);
		}
	}

	/**
	 * The transaction id must be in inviteSessionMap, because the session id is unboxed from it in
	 * every branch. On success it refreshes the session info and member list, leaves the message
	 * channel, posts event 6 and fires inviteCallback. Result 500 posts event 16, and any other
	 * result posts event 7.
	 */
	public void OnGetInviteSessionAck(Integer m_nTransId, Integer ret) {
		if (ret.intValue() == 0) {
			IMOApp.getInstance().getSessionManager()
					.requestSessionInfo(((Integer) this.inviteSessionMap
									.get(m_nTransId)).intValue());

			leaveSessionChannel(((Integer) this.inviteSessionMap.get(m_nTransId)).intValue());

			IMOApp.getInstance()
					.getSessionManager()
					.refreshMemberList(
							((Integer) this.inviteSessionMap.get(m_nTransId)).intValue());

			sendSessionEvent(6, ((Integer) this.inviteSessionMap.get(m_nTransId))
							.intValue(), m_nTransId.intValue());
			try {
				this.inviteCallback.invoke(new Object[] { ret });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ret.intValue() == 500) {
			sendSessionEvent(16, ((Integer) this.inviteSessionMap
							.get(m_nTransId)).intValue(), m_nTransId.intValue());
		} else {
			sendSessionEvent(7, ((Integer) this.inviteSessionMap
							.get(m_nTransId)).intValue(), m_nTransId.intValue());
		}
	}

	/**
	 * Passes a null transaction id, so sendInvite draws a new one from SequenceGenerator.
	 */
	public int inviteMembers(int sessionId, int createType,
			List SelectedContacts, List selectedUserList) {
		return sendInvite(sessionId, null, createType, SelectedContacts,
				selectedUserList);
	}

	/**
	 * Both lists must be modifiable, because the user's own uid is removed from them so the invite
	 * never includes the user. When the stored member count plus the selected contacts exceeds 100
	 * (for example 98 + 3 = 101), event 16 is posted and -1 is returned. If the session lookup
	 * throws, the error is printed and the invite goes ahead.
	 */
	public int sendInvite(int sessionId, Integer tranid, int createType,
			List SelectedContacts, List selectedUserList) {
		String jsonGroup = null;
		UserBaseInfo baseInfo = null;
		baseInfo = ChatDataManager.getInstance().getUserBaseInfo(
				Integer.valueOf(NetworkConstants.MY_UID));
		try {
			SessionInfoDto session = ChatDataManager.getInstance()
					.findSessionById(sessionId);
			int userCount = SelectedContacts.size();
			// a session holds at most 100 members
			if ((session.getUserCount() + userCount) > 100) {
				postSessionEvent(16, sessionId);
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Iterator iter = SelectedContacts.iterator();
		while (iter.hasNext()) {
			IntPair pair = (IntPair) iter.next();
			if (pair.getSecond() != NetworkConstants.MY_UID) {
				continue;
			}
			iter.remove();
		}

		Iterator iter1 = selectedUserList.iterator();
		while (iter1.hasNext()) {
			UserBaseInfo info = (UserBaseInfo) iter1.next();
			if (info.getUid() != NetworkConstants.MY_UID) {
				continue;

			}

			iter1.remove();
		}

		jsonGroup = GroupEventFormatter.buildEventJson("ngroup", sessionId,
				"invite", baseInfo, selectedUserList);

		// The transaction id is mapped to the session id before sending, so an ack is found in
		// inviteSessionMap.
		if (tranid == null) {
			tranid = Integer.valueOf(SequenceGenerator.getInstance().nextValue());
		}
		int userCount = SelectedContacts.size();

		this.inviteSessionMap.put(tranid, Integer.valueOf(sessionId));
		NetFacade.getInstance().sendListStringRequest9002(sessionId, tranid.intValue(),
				userCount, SelectedContacts, jsonGroup);

		return tranid.intValue();
	}

	/**
	 * The exit event names the user as both the one acting and the one affected; OnExitNgroup
	 * handles the server's reply.
	 */
	public void exitSession(int ngroupId) {
		String jsonGroup = null;
		UserBaseInfo baseInfo = null;
		baseInfo = ChatDataManager.getInstance().getUserBaseInfo(
				Integer.valueOf(NetworkConstants.MY_UID));
		jsonGroup = GroupEventFormatter.buildSingleEventJson("ngroup", ngroupId,
				"exit", baseInfo, baseInfo);

		NetFacade.getInstance().sendIntStringRequest9015(ngroupId, jsonGroup);
	}

	public void setSessionName(int sessionId, String name) {
		NetFacade.getInstance().sendIntStringRequest9017(sessionId, name);
	}

	private void removeSession(int ngroupId) {
		synchronized (SessionManager.class) {
			this.sessions.remove(Integer.valueOf(ngroupId));
		}
	}

	public void setSessionType(int groupId, short groupType) {
		NetFacade.getInstance().sendShortRequest20203(groupId, groupType);
	}

	/**
	 * In order, it leaves the message channel, removes the node, and posts the exit message to the
	 * group. It then sets the stored status to 0 and deletes the stored row. Because the node is
	 * already gone, updateSessionFlag only reaches a cached dto. When the user's own info is
	 * missing, a UserBaseInfo is built from DEFAULT_VALUE and MY_UID.
	 */
	public void OnExitNgroup(GetExitNgroupInPacket inpack) {
		inpack.getStatus();
		AppLog.logDebug("SessionManager", " 退出多人会话成功 id = "
				+ inpack.getNgroupId());

		leaveSessionChannel(inpack.getNgroupId());

		removeSession(inpack.getNgroupId());

		UserBaseInfo baseInfo = ChatDataManager.getInstance().getUserBaseInfo(
				Integer.valueOf(NetworkConstants.MY_UID));
		if (baseInfo == null) {
			baseInfo = new UserBaseInfo(NetworkConstants.DEFAULT_VALUE,
					NetworkConstants.MY_UID);
		}
		String jsonGroup = GroupEventFormatter.buildSingleEventJson("ngroup",
				inpack.getNgroupId(), "exit", baseInfo, baseInfo);
		sendExitMessage(inpack.getNgroupId(), NetworkConstants.MY_UID,
				NetworkConstants.DEFAULT_VALUE, jsonGroup);

		try {
			ChatDataManager.getInstance().updateSessionStatus(inpack.getNgroupId(),
					0);
			ChatDataManager.getInstance().deleteSession(inpack.getNgroupId());
			updateSessionFlag(inpack.getNgroupId(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postSessionEvent(0, inpack.getNgroupId());
	}

	private void sendExitMessage(int ngroupId, int uid, int cid, String jsonGroup) {
		AppLog.logDebug("SessionManager", "sessionId = " + ngroupId
				+ " msg =" + jsonGroup);
		IMOApp.getInstance()
				.getSessionMsgManager().sendMessage(ngroupId, uid, cid, jsonGroup);
	}

	/**
	 * The channel is left even for an unknown session, but event 2 is posted only for a session in
	 * the live map. When the user is the one who left, the stored session is marked exited and its
	 * flag set to 0.
	 */
	public void OnExitNgroupNotices(
			GetExitNgroupNoticeUsersInPacket inpack) {
		AppLog.logDebug("SessionManager", " 退出多人会话通知 id = "
				+ inpack.getNgroupId());

		SessionNode node = getSessionNode(inpack.getNgroupId());

		leaveSessionChannel(inpack.getNgroupId());

		if (node == null)
			return;
		if (inpack.getUnUid() == NetworkConstants.MY_UID) {
			ChatDataManager.getInstance().markSessionExited(inpack.getNgroupId());

			updateSessionFlag(inpack.getNgroupId(), 0);
		}
		postSessionEvent(2, inpack.getNgroupId());
	}

	/**
	 * The name is applied locally and event 3 is posted whatever the status. Only status 0 then
	 * records and sends a modify_name event message.
	 */
	public void onModifyChangeName(GetSignatureInPacket inpack) {
		AppLog.logDebug("SessionManager", " 多人会话标题改变 sessionId ="
				+ inpack.getRet() + " 标题 = " + inpack.getText());

		applySessionName(inpack.getRet(), inpack.getText());
		postSessionEvent(3, inpack.getRet());
		if (inpack.getStatus() != 0) {
			return;
		}
		modifySessionName(inpack.getRet(), inpack.getText());
	}

	/**
	 * Updates memory, the database and the node's pinyin, so getValidSessions does not find a name
	 * without pinyin and rebuild from the database.
	 */
	private void applySessionName(int sessionId, String sessionName) {
		updateSessionName(sessionId, sessionName);

		ChatDataManager.getInstance().updateSessionNameDb(sessionId, sessionName);
		updateLocalName(sessionId, sessionName);
	}

	public SessionNode getSessionNode(int ngroupId) {
		return ((SessionNode) this.sessions.get(Integer.valueOf(ngroupId)));
	}

	public void onModifyChangeNameNotice(GetNameInPacket inpack) {
		AppLog.logDebug("SessionManager", " 多人会话标题改变通知 sessionId ="
				+ inpack.getRet() + " 标题 = " + inpack.getText());

		applySessionName(inpack.getRet(), inpack.getText());
		postSessionEvent(5, inpack.getRet());
	}

	/**
	 * The event JSON is parsed back into a JSONObject, and if parsing fails nothing is stored or
	 * sent. The stored item's server message id is set to its client message id, and the operation
	 * task is given the same session id and message id.
	 */
	public void modifySessionName(int ngroupId, String name) {
		String jsonEvent = null;
		UserBaseInfo baseInfo = ChatDataManager.getInstance().getUserBaseInfo(
				Integer.valueOf(NetworkConstants.MY_UID));
		jsonEvent = GroupEventFormatter.buildRawEventJson("ngroup", ngroupId,
				"modify_name", baseInfo, name);
		String strReq = UUID.randomUUID().toString();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonEvent);
		} catch (JSONException e) {
			jsonObject = null;
			e.printStackTrace();
		}
		if (jsonObject != null) {
			RecentGroupItem item = new RecentGroupItem(ngroupId, NetworkConstants.DEFAULT_VALUE, NetworkConstants.MY_UID,
					jsonObject.toString(), AppUtils.getServerDate(), AppUtils.getServerTime(), 10, 1, 0, 1, -1L, 0, strReq, 2, "",
					jsonEvent, 1,(int) NetworkConstants.DEFAULT_TIMESTAMP);

			long msgId = item.getClientMsgId();
			item.setSrvMsgId(msgId);
			try {
				IMOApp.imoStorage.saveRecentItem(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestState state = new RequestState();
			state.createDefaultConfig();
			state.getDefaultConfig().setSessionId(ngroupId);
			state.getDefaultConfig().setMsgId(msgId);
			state.getDefaultConfig().setOperateType(3);

			state.setTimeout(12);

			state.setJson(jsonObject);
			TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state,
					false);
		}
	}

	/**
	 * A packet with no code is ignored. Status 0 stores the packet's flag as the session order,
	 * and any other status posts event 9.
	 */
	public void onSetSessionAttribute(CodeFlagInPacket inpack) {
		Integer ngroupId = inpack.getCode();
		if (ngroupId == null) {
			return;
		}
		if (inpack.getStatus() == 0) {
			AppLog.logDebug("SessionManager", " 多人会话属性设置成功 sessionId ="
					+ ngroupId);

			setSessionAttribute(ngroupId.intValue(), (int) inpack.getFlag());
		} else {
			postSessionEvent(9, ngroupId.intValue());
		}
	}

	/**
	 * Updates the live node and cache, then the database, then posts event 8.
	 */
	public void setSessionAttribute(int ngroupId, int sessionOrder) {
		updateSessionLevel(ngroupId, sessionOrder);

		ChatDataManager.getInstance().updateSessionAttribute(ngroupId,
				sessionOrder);
		postSessionEvent(8, ngroupId);
	}

	/**
	 * Events with no transaction carry -1 as the transaction id.
	 */
	private void postSessionEvent(int flag, int sessionId) {
		sendSessionEvent(flag, sessionId,-1);
	}

	/**
	 * An exception from the first delegate's listeners skips the older evt_OnSessionBiz delegate
	 * for this event, because both calls share one try block.
	 */
	private void sendSessionEvent(int flag, int sessionId,int tranid) {
		try {
			TaskCounts tcounts = new TaskCounts();
			tcounts.done = sessionId;
			tcounts.pending = flag;
			tcounts.total = tranid;
			this.sessionEventCallback.invoke(new Object[] { tcounts });
			SessionRet ret = new SessionRet();
			ret.transid = tranid;
			ret.sessionId = sessionId;
			ret.type = flag;
			this.evt_OnSessionBiz.invoke(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes 24, 23, 22 and -3 end the update. They free the session for a new refreshMemberList,
	 * post the code as the event flag and pass null arrays to userListCallback. Code 21 hands on
	 * one batch of inserted and removed users without ending the update. Other codes are ignored.
	 */
	public void onUpdateSessionUserList(Integer retCode,
			UserInfoDto[] userToInsert, UserInfoDto[] userToRemove,
			Integer sessionId) {
		Set keys = this.updatingSessions.keySet();
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Integer sessionId1 = (Integer) i.next();
			AppLog.logDebug("SessionManager", "当前正在列新的sessionId = "
					+ sessionId1);
		}
		switch (retCode.intValue()) {
		case 24:
		case 23:
		case 22:
		case -3:
			AppLog.logDebug("SessionManager", "成员列表更新结束 sessionId = "
					+ sessionId);
			this.updatingSessions.remove(sessionId);
			AppLog.logDebug("SessionManager", " 正在更新的多人会话数量 ="

			+ this.updatingSessions.size());

			postSessionEvent(retCode.intValue(), sessionId.intValue());
			this.userListCallback.invoke(new Object[] { retCode, null, null,
					sessionId });
			break;
		case 21:
			try {
				this.userListCallback.invoke(new Object[] { retCode,
						userToInsert, userToRemove, sessionId });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * A task starts only when none is registered for the session; a repeated call while one runs
	 * just logs the sessions being updated.
	 */
	public void refreshMemberList(int sessionId) {
		AppLog.logDebug("SessionManager", "成员列表更新sessionId = "
				+ sessionId);
		if (this.updatingSessions.get(Integer.valueOf(sessionId)) == null) {

			int counter = TaskScheduler.startMemberListTask(sessionId);
			this.updatingSessions.put(Integer.valueOf(sessionId),
					Integer.valueOf(counter));
		} else {
			Collection values = this.updatingSessions.values();
			Iterator i = values.iterator();
			while (i.hasNext()) {
				Integer sessionId1 = (Integer) i.next();
				AppLog.logDebug("SessionManager", "正在更新的sessionId = "
						+ sessionId1);
			}
		}
	}

	/**
	 * The stored session must exist, or the exception is printed and no event is posted. When the
	 * user is the one kicked, the stored session is marked exited and its flag set to 0. The
	 * channel is left and event 11 is posted for any kicked uid.
	 */
	public void onSessionKickUserNotice(
			GetNgroupKickUserNoticeInPacket inpack) {
		AppLog.logDebug("SessionManager",
				" 多人会话踢人通知 sessionId =" + inpack.getNgroupId()
						+ " 被踢人的uid= " + inpack.getUnUid());
		try {
			SessionInfoDto session = ChatDataManager.getInstance()
					.findSessionById(inpack.getNgroupId());
			if (session.getOwnerUid() != NetworkConstants.MY_UID)
				;
			if (inpack.getUnUid() == NetworkConstants.MY_UID) {
				UserBaseInfo baseInfo = ChatDataManager.getInstance().getUserBaseInfo(
								Integer.valueOf(inpack.getUnUid()));
				if (baseInfo == null) {
					baseInfo = new UserBaseInfo(inpack.getUnCid(),
							inpack.getUnUid());
				}
				UserBaseInfo opBaseInfo = ChatDataManager.getInstance().getUserBaseInfo(
								Integer.valueOf(session.getOwnerUid()));
				if (opBaseInfo == null) {
					opBaseInfo = new UserBaseInfo(session.getOwnerCid(),
							session.getOwnerUid());
				}
				ChatDataManager.getInstance().markSessionExited(inpack.getNgroupId());

				updateSessionFlag(inpack.getNgroupId(), 0);
			}

			leaveSessionChannel(inpack.getNgroupId());
			postSessionEvent(11, inpack.getNgroupId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing user infos are replaced by UserBaseInfo(cid, uid); the result is the value returned
	 * by the kick request send.
	 */
	public int kickMember(int ngroupId, int cid, int uid) {
		UserBaseInfo opBaseInfo = ChatDataManager.getInstance().getUserBaseInfo(
						Integer.valueOf(NetworkConstants.MY_UID));
		UserBaseInfo beOpBaseInfo = ChatDataManager.getInstance().getUserBaseInfo(
						Integer.valueOf(uid));
		String jsonGroup = GroupEventFormatter.buildSingleEventJson("ngroup",
				ngroupId, "kick",
				(opBaseInfo == null) ? new UserBaseInfo(cid, uid) : opBaseInfo,
				(beOpBaseInfo == null) ? new UserBaseInfo(cid, uid)
						: beOpBaseInfo);

		return NetFacade.getInstance().sendIntsStringRequest9021(ngroupId, cid, uid,
				jsonGroup);
	}

	/**
	 * Every status posts event 10 for the session; only status 0 also leaves the message channel
	 * first.
	 */
	public void onSessionOwnetKick(PairValueInPacket inpack) {
		AppLog.logDebug("SessionManager",
				" 发起多人会话踢人 sessionId =" + inpack.getFirstValue()
						+ " 被踢人的uid= " + inpack.getSecondValue());

		if (inpack.getStatus() == 0) {
			leaveSessionChannel(inpack.getFirstValue());

			postSessionEvent(10, inpack.getFirstValue());
			return;
		}
		if (inpack.getStatus() == 501) {
			postSessionEvent(10, inpack.getFirstValue());
			return;
		}
		postSessionEvent(10, inpack.getFirstValue());
	}

	public void leaveSessionChannel(int sessionId) {
		IMOApp.getInstance().getSessionMsgManager().leaveChannel(sessionId);
	}

	/**
	 * Returns the request's transaction id after mapping it to the session id in inviteSessionMap.
	 */
	public int requestSessionInfo(int sessionId) {
		int tranid = NetFacade.getInstance().sendSingleIntRequest9080(sessionId);
		this.inviteSessionMap.put(Integer.valueOf(tranid),
				Integer.valueOf(sessionId));
		return tranid;
	}

	/**
	 * The pending mark is cleared first, so getSession may ask again whatever the outcome. Status
	 * 0 updates the stored row while keeping its own flags1 and flags2, or inserts a new row, then
	 * stores the session in memory and posts event 13. Status 501 and 407 are handled below, and
	 * any other status only clears the pending mark.
	 */
	public void OnGetSessionInfo(GetSessionInfoInPacket inpack) {
		AppLog.logDebug("SessionManager", " 收到获取多人会话详细信息id="
				+ inpack.getSessionId());
		this.pendingSessionIds.remove(Integer.valueOf(inpack.getSessionId()));

		SessionInfoDto sd = null;
		if (inpack.getStatus() == 0) {
			sd = inpack.getSessionInfo();
			sd.setStatus(inpack.getSessionStatus());
			try {
				SessionInfoDto dd = ChatDataManager.getInstance().findSessionById(
								inpack.getSessionId());
				if (dd != null) {
					ChatDataManager.getInstance().updateSessionRecord(
							inpack.getSessionId(), inpack.getName(),
							inpack.getSessionStatus(), inpack.getSessionType(),
							inpack.getSessionLevel(), sd.getMemberCount(),
							dd.getFlags1(), dd.getFlags2());
					if (dd.getStatus() != 1) {
						ChatDataManager.getInstance().updateSessionStatus(
								inpack.getSessionId(), 1);

						updateSessionFlag(inpack.getSessionId(), 1);
					}
				} else {
					ChatDataManager.getInstance().insertSession(sd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			putSession(sd);
			postSessionEvent(13, inpack.getSessionId());
			return;
		}
		// Status 501: a stored session not yet at -1 loses its messages and gets status -1. An
		// unknown id gets a placeholder in memory only, named by the id itself (session 57 is
		// named "57"), with level 1 and status -1.
		if (inpack.getStatus() == 501) {
			int ngroupId = inpack.getSessionId();
			SessionInfoDto session = ChatDataManager.getInstance().getSessionById(ngroupId);
			if ((session != null) && (session.getStatus() != -1)) {
				try {
					IMOApp.getInstance().getSessionMsgManager()
							.clearSessionMessages(ngroupId);

					updateSessionFlag(ngroupId, -1);
					ChatDataManager.getInstance().updateSessionStatus(ngroupId, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (session == null) {
				sd = new SessionInfoDto();
				sd.setBizStatus(ngroupId);
				sd.setStatus(-1);

				sd.setName(Integer.valueOf(ngroupId).toString());
				sd.setLevel(1);
				putSession(sd);
			}
			postSessionEvent(13, ngroupId);
			return;
		}
		// Status 407: the packet's session is stored with status 0 and marked exited, so it stays
		// known but counts as not joined.
		if (inpack.getStatus() == 407) {
			sd = inpack.getSessionInfo();
			sd.setStatus(0);
			try {
				SessionInfoDto dd = ChatDataManager.getInstance().findSessionById(
								inpack.getSessionId());
				if (dd != null) {
					ChatDataManager.getInstance().updateSessionRecord(
							inpack.getSessionId(), inpack.getName(),
							inpack.getSessionStatus(), inpack.getSessionType(),
							inpack.getSessionLevel(), sd.getMemberCount(),
							dd.getFlags1(), dd.getFlags2());
				} else {
					ChatDataManager.getInstance().insertSession(sd);
				}
			} catch (Exception e) {
			}

			ChatDataManager.getInstance().markSessionExited(inpack.getSessionId());

			updateSessionFlag(inpack.getSessionId(), 0);

			putSession(sd);
			postSessionEvent(13, inpack.getSessionId());
		}
	}

	/**
	 * Asks the server for the info of a single user, given as one cid and one uid.
	 */
	private void sendUserListQuery(int cid, int uid) {
		NetFacade.getInstance().sendArraysRequest1100(1, new int[] { cid },
				new int[] { uid });
	}

	public void clearSessionNotice(UserBaseInfo senderInfo, int sessionId) {
		NetFacade.getInstance().sendIntStringNoReply(sessionId, "");
	}

	/**
	 * The sender's user info is always requested. Notice type 1 marks the session joined, sets its
	 * flag to 1, leaves the channel, posts event 13 and then asks for fresh session info. Type 18
	 * posts the packet's message as an exit message from the operator. Other types do nothing
	 * more.
	 */
	public void OnSessionNotice(SessionNoticeInPacket inpack) {
		sendUserListQuery(inpack.getCid(), inpack.getUid());

		if (inpack.getNoticeType() == 1) {
			ChatDataManager.getInstance().markSessionJoined(inpack.getSessionId());
			updateSessionFlag(inpack.getSessionId(), 1);

			leaveSessionChannel(inpack.getSessionId());

			postSessionEvent(13, inpack.getSessionId());

			requestSessionInfo(inpack.getSessionId());
		} else if (inpack.getNoticeType() == 18) {
			sendExitMessage(inpack.getSessionId(), inpack.getOperatorUid(),
					inpack.getOperatorCid(), inpack.getMessage());
		}
	}

	/**
	 * Only a node in the live map gets its pinyin refreshed; the cached dto is not touched.
	 */
	private void updateLocalName(int sessionId, String sessionName) {
		if (this.sessions != null) {
			SessionNode node = (SessionNode) this.sessions.get(Integer.valueOf(sessionId));
			if (node != null)
				node.updatePinyin(sessionName);
		}
	}

	/**
	 * Each handler is registered by method name, so the string must match the method's exact
	 * spelling, such as "onSessionOwnetKick" and "onLilteLoginResult".
	 */
	public void registerListeners() {
		DelegateRegistry.getInstance().createSessionAckDelegate.register(this,
				"OnGetCreateSessionAck");

		DelegateRegistry.getInstance().inviteSessionAckDelegate.register(this,
				"OnGetInviteSessionAck");

		DelegateRegistry.getInstance().sendTimeoutDelegate.register(this,
				"OnSendPackTimeOut");

		DelegateRegistry.getInstance().exitNgroupDelegate.register(this,
				"OnExitNgroup");

		DelegateRegistry.getInstance().exitNgroupNoticeDelegate.register(this,
				"OnExitNgroupNotices");

		DelegateRegistry.getInstance().modifyNameDelegate.register(this,
				"onModifyChangeName");

		DelegateRegistry.getInstance().modifyNameNoticeDelegate.register(this,
				"onModifyChangeNameNotice");

		DelegateRegistry.getInstance().setSessionAttributeDelegate.register(this,
				"onSetSessionAttribute");

		DelegateRegistry.getInstance().kickUserNoticeDelegate.register(this,
				"onSessionKickUserNotice");

		DelegateRegistry.getInstance().ownerKickDelegate.register(this,
				"onSessionOwnetKick");

		CallbackRegistry.getInstance().sessionUserListSignature
				.register(this, "onUpdateSessionUserList");

		DelegateRegistry.getInstance().sessionInfoDelegate.register(this,
				"OnGetSessionInfo");

		DelegateRegistry.getInstance().sessionNoticeDelegate.register(this,
				"OnSessionNotice");

		CallbackRegistry.getInstance().intSignature.register(this,
				"onLilteLoginResult");
	}

	/**
	 * A successful login (0) starts a list update that bypasses the cache.
	 */
	public void onLilteLoginResult(Integer result) {
		if (result.intValue() == 0) {
			beginUpdateSessionList(true);
		}
	}

	// ------------------------------------------------------------------ names the screens use

	public void init() {
		// Registers every handler again; the constructor has already registered them once.
		registerListeners();
	}

	public void clearAll() {
		reset2();
	}

	public SessionInfoDto getSessionInfo(int sessionId) {
		return getSession(sessionId);
	}

	public SessionInfoDto getSessionInfoDtoById(int sessionId) {
		return getSession(sessionId);
	}

	public SessionNode getSessionNodeDataById(int sessionId) {
		return getSessionNode(sessionId);
	}

	/** The loaded sessions as nodes, keyed by session id. */
	public TreeMap getSessionNodes() {
		// Can be a map freshly built from the database rather than the live one, so changes made
		// to it may not reach `sessions`.
		return getValidSessions();
	}

	public List getAllSessions() {
		return getSessionList();
	}

	public boolean isBusy() {
		return isUpdating();
	}

	public boolean isBindTask(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return dto != null && dto.isBindTask();
	}

	public boolean isOpen(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return dto != null && dto.isOpen();
	}

	public boolean isPinned(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return dto != null && dto.isPinned();
	}

	/** A session the user left (or that no longer exists) is hidden from the lists. */
	public boolean isSessionHidden(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return dto != null && !dto.isOpen();
	}

	/** Messages of the session raise a notice when its message setting asks for it. */
	public boolean isSessionNotice(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		// A session with no dto yet counts as raising notices, and the lookup may send an info
		// request.
		return dto == null || dto.isNotice();
	}

	public boolean isSessionNotice(Integer sessionId) {
		return isSessionNotice(sessionId.intValue());
	}

	public boolean isSessionNotifiable(int sessionId) {
		return isSessionNotice(sessionId);
	}

	/** The session's receive mode (0: every message is received and counted). */
	public int getUnreadCount(int sessionId) {
		SessionInfoDto dto = getSession(sessionId);
		return dto == null ? 0 : dto.getReceiveMode();
	}

	public void clearSessionUnread(int sessionId) {
		ChatDataManager.getInstance().resetGroupMessages(sessionId);
	}

	public int createGroupSession(String name, int createType, List selectedContacts, ArrayList<UserBaseInfo> users) {
		return createSession(name, createType, selectedContacts, users);
	}

	public int createPersonSession(String name, int createType, List selectedContacts, ArrayList<UserBaseInfo> users) {
		return createSessionLimited(name, createType, selectedContacts, users);
	}

	public int inviteSessionMembers(int sessionId, int createType, List selectedContacts, ArrayList<UserBaseInfo> users) {
		return inviteMembers(sessionId, createType, selectedContacts, users);
	}

	public int sendInviteNoticeToJoinSession(int sessionId, int createType, List selectedContacts, ArrayList<UserBaseInfo> users) {
		return inviteMembers(sessionId, createType, selectedContacts, users);
	}

	/** Adds one user to the session (an invite with that user only). */
	public int addMember(UserBaseInfo user, int sessionId) {
		ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
		users.add(user);
		List ids = new ArrayList();
		ids.add(new IntPair(user.getCid(), user.getUid()));
		return inviteMembers(sessionId, 1, ids, users);
	}

	public int sessionOwnerKickUser(int sessionId, int cid, int uid) {
		return kickMember(sessionId, cid, uid);
	}

	/** Kicks the member and deletes the member's stored row, so a reload of the list drops him. */
	public int deleteSessionMember(int sessionId, int cid, int uid) {
		SessionUserDto row = new SessionUserDto();
		row.setGroupId(sessionId);
		row.setUId(uid);
		ChatDataManager.getInstance().deleteAllSessionUser(Collections.singletonList(row));
		return kickMember(sessionId, cid, uid);
	}

	public void quitSession(int sessionId) {
		exitSession(sessionId);
	}

	public int refreshSession(int sessionId) {
		return requestSessionInfo(sessionId);
	}

	public void refreshSessionUsers(int sessionId) {
		refreshMemberList(sessionId);
	}

	public void updateSessionUserList(int sessionId) {
		refreshMemberList(sessionId);
	}

	public void requestSessionList() {
		beginUpdateSessionList(false);
	}

	public void loadDataFromDb() {
		reset();
	}

	public void loadFromDb() {
		reset();
	}

	public void setDbLoadStatus(CommonConst.eDBLoadStatus status) {
		this.dbLoadStatus = status;
	}

	public CommonConst.eDBLoadStatus getDbLoadStatus() {
		return dbLoadStatus;
	}

	/** Image messages of the open chat, for paging through its pictures. */
	public List getImgMapDataScroll() {
		return imgMapDataScroll;
	}

	/**
	 * Ignores null and any node already in the list, judged by equals, and keeps the insertion
	 * order.
	 */
	public void addToImgMapDataScroll(Object node) {
		if (node != null && !imgMapDataScroll.contains(node)) {
			imgMapDataScroll.add(node);
		}
	}

	public void resetImgMapDataScroll() {
		imgMapDataScroll.clear();
	}

	/** The sessions keyed by session id (the live map). */
	public TreeMap getSessionMap() {
		// The same object as getSessions returns, so changes to it change the manager's state.
		return this.sessions;
	}

	/** The task's session chat is about to open: it becomes the current session. */
	public void openSession(int sessionId) {
		// Only sets the current session id on the message manager; no session data is loaded here.
		IMOApp.getInstance().getSessionMsgManager().setCurrentSessionId(sessionId);
	}
}
