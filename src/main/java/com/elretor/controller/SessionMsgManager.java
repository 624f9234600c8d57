/*
 * Keeps multi-person session messages in step with the server, and builds, stores and sends the
 * user's own session messages. A new-message notice starts a sync request whose transaction id is
 * mapped to its session. The matching reply stores the server's uc, may ask for the next batch,
 * and hands the items to saveSessionMsgToDb. That method classifies each message, writes it to the
 * database and updates at-mentions, pop-ups, recall state, the recent-contact list and work-ring
 * records before firing UI events. The outgoing paths (forwarding, sharing, images, video, tasks
 * and local notices) store a SessionMessageDBItem, update the recent list and hand an IMOMessage
 * to the reliable sender. The open conversation is held in mSessionId, which decides read state,
 * list refreshes, ring sound and unread counts.
 */
package com.elretor.controller;

import android.graphics.Paint;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.common.videorecorder.VideoParams;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.NewMsgNoticeSessionInPacket;
import com.elretor.network.packages.SessionMsgSyncInPacket;
import com.elretor.templus.entity.TaskParams;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionMsgManager {
    private static final String TAG = "SessionMsgManager";
    /**
     * Batch size passed with every sync request in SendSyncMsgToServer.
     */
    public static final int  ENUM_SYNC_QGROUP_NUM_ONCE = 20;
    
    /**
     * Maps each sync transaction id to the session it was sent for, so a reply can be tied to its
     * session and replies with unknown ids are ignored; entries are only ever added in this class.
     */
    Map<Integer, Integer> sessionMsgMap=new HashMap<Integer, Integer>();
    /**
     * Session open in the chat screen: 0 until setSessionId is called and -1 after cleanSessionId;
     * incoming session ids are compared with it.
     */
    private int mSessionId;

	public SessionMsgManager() {
        // Binding happens in the constructor, so every instance registers its own handlers on the
        // shared event container.
        bindEvent();
    }
	
    public void bindEvent() {
        // Handlers are bound by method name as a string, so renaming onRevNewSessionMsgNotice or
        // onRevSynSessionMsg requires changing these strings as well.
        CEventContainer.GetInst().evt_OnRevNewSessionMsgNotice.Bind(this, "onRevNewSessionMsgNotice");
        CEventContainer.GetInst().evt_OnRevSyncSessionMsg.Bind(this, "onRevSynSessionMsg");
    }
	
    /**
     * Delegates other components can bind to; their declared argument types are a String and a
     * Long.
     */
    public CCommonDelegate evt_OnHideAtViewWhenRecall = new CCommonDelegate(new Class<?>[]{String.class});
    public CCommonDelegate evt_OnResendMessage = new CCommonDelegate(new Class<?>[]{Long.class});

    public void onRevNewSessionMsgNotice(NewMsgNoticeSessionInPacket inPacket) {
        // Only a notice with error code 0 starts a sync; any other notice is dropped without
        // logging.
        if (inPacket.getErrCode() == 0) {
            int sessionId = inPacket.getSessionId();
            SendSyncMsgToServer(sessionId);
        }
    }

    public void SendSyncMsgToServer(int sessionId) {
        // Each request starts from the uc stored in the database, which onRevSynSessionMsg
        // replaces with the server's value at the end of a batch, so consecutive requests move
        // forward instead of repeating.
        long clientUc = GetSessionMsgClientUcFromDb();
        int nTransId = CNetFacade.GetInst().SyncSessionMsg(clientUc, sessionId, ENUM_SYNC_QGROUP_NUM_ONCE, 
        		1, 1);
        // Recorded after sending, keyed by the returned transaction id, so the reply can be
        // matched back to this session.
        sessionMsgMap.put(nTransId, sessionId);
        LogFactory.d(TAG, "同步多人消息="+sessionId);
    }

    private long GetSessionMsgClientUcFromDb() {
        return IMOStorage.getInstance().GetQSessionMsgUc();
    }
    
    private void UpdateSessionMsgUcToDb(long uc) {
        IMOStorage.getInstance().updateSessionMsgUc(uc);
    }
    
    public void SyncChatNameIfNeed(List<GroupMsgSyncItem> msgs){
    	// Collects senders with no local base info; each such message adds one entry, so a sender
    	// of several messages appears several times in the list.
    	List<CUserId> users = new ArrayList<CUserId>();
    	for(GroupMsgSyncItem item:msgs){
    		UserBaseInfo uinfo = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(item.getFromUid());
    		if(uinfo == null){
    			CUserId user = new CUserId(item.getFromCid(),item.getFromUid());
    			users.add(user);
    		}else{
    			continue;
    		}
    	}
    	// The batch lookup is issued only when at least one sender is unknown locally.
    	if(users.size() > 0){
    		IMOApp.getApp().getUserManager().getUsersBaseInfo(users);
    	}
    }

    public void onRevSynSessionMsg(SessionMsgSyncInPacket inPacket) {
    	 // A reply whose transaction id was never recorded by SendSyncMsgToServer is ignored
    	 // entirely, even when it carries messages.
    	 Integer sessionId=sessionMsgMap.get(inPacket.getTransId());
    	if(sessionId==null){
    		return;
    	}
        if (inPacket.getErrCode() == 0) {
            boolean ifContinue = inPacket.getIfContinue();
            List<GroupMsgSyncItem> msgsToSync = inPacket.GetSyncMsgList();
            // Only the last packet of a batch (end flag 1) moves the stored uc forward and may
            // request more; other packets only deliver messages.
            if (inPacket.getEndFlag() == 1) {
                // Stored first: the next request reads its client uc from the database.
                UpdateSessionMsgUcToDb(inPacket.getSrvUc());
                if (ifContinue) {
                    // Looks up the same session again under the same transaction id and sends the
                    // request for the next batch.
                    SendSyncMsgToServer(sessionMsgMap.get(inPacket.getTransId()));
                }
            }

            if (msgsToSync.size() != 0) {
                // An unknown session triggers a session-info request, but the messages are still
                // stored below without waiting for its reply.
                boolean sessionExist = IMOStorage.getInstance().GetIfSessionExistBySessionId(sessionId);
                if (!sessionExist) {
					CNetFacade.GetInst().getSessionInfoOutPacket(sessionId);
                }
				// The returned flag comes from the last message processed and decides below
				// whether a ring is played.
				boolean neednoice = saveSessionMsgToDb(msgsToSync, sessionId);// save to sqlite
                SyncChatNameIfNeed(msgsToSync);
				boolean currDialogue = false;
				// Only the open conversation has its list refreshed, and whether it is open also
				// picks the ring sound.
				if (mSessionId == sessionId) {
					currDialogue = true;
					try {
						CLogicEvtContainer.GetInst().evt_OnRefreshList
								.invoke(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Rings only when the save flag asked for it and the session's notice setting is
				// on; the open conversation uses the current-ring type and other sessions use the
				// other-ring type.
				if (neednoice && IMOApp.getApp().getSessionManager().isSessionNotice(sessionId)) {
					if (currDialogue) {
						Functions.ringByType(IMOApp.getApp()
								.getUserStatusManager().getOurselfUserStatus(),
								SoundPoolUtil.currRingType);
					} else {
						Functions.ringByType(IMOApp.getApp()
								.getUserStatusManager().getOurselfUserStatus(),
								SoundPoolUtil.otherRingType);
					}
				}
            }
        } else {
            LogFactory.d(TAG, "OnSyncOneGroupMsg,inpack get error code!!!");
        }

    }
    
	/**
	 * Adds a local exit notice for every session id in the list, built exactly as
	 * addSingleMultioPerationNotice builds one and attributed to the logged-in user.
	 */
	public void addAllMultioPerationNotice(List<Integer> lsIds) {
		for (Integer entry : lsIds) {
			// Both user arguments of the notice builder receive this one UserBaseInfo, built with
			// cid 0 and the fixed uid parsed from the string.
			UserBaseInfo ub = new UserBaseInfo(0, (int) Long.parseLong("-9"));
			String text = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg(
					"ngroup", entry, "exit", ub, ub);
			// The sender is the current user, so the stored notice gets direction 1.
			addMultioPerationNotice(entry, EngineConst.uId, EngineConst.cId, text);
		}
	}

	public void addSingleMultioPerationNotice(int sessionId) {
		UserBaseInfo ub = new UserBaseInfo(0, (int) Long.parseLong("-9"));
		String text = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg(
				"ngroup", sessionId, "exit", ub, ub);
		addMultioPerationNotice(sessionId, EngineConst.uId, EngineConst.cId,
				text);
	}

	public void addMultioPerationNotice(int sessionId, int fromUid, int fromCid, String msg) {
		try {
			// The message must parse as a JSON object; if it does not, the notice is dropped after
			// the stack trace is printed.
			new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		LogFactory.d(TAG, "sessionId = " + sessionId + " msg =" + msg);
		// Direction is 1 for messages from the logged-in user and 2 for everyone else, the same
		// rule saveSessionMsgToDb applies.
		int direction = 2;
		if (fromUid == EngineConst.uId) {
			direction = 1;
		}
		int isAtMe = 0;
		// Stored as type 10 and marked read (1), stamped with the local date and time, with the
		// guid read from the message JSON.
		SessionMessageDBItem sessionMsgDBItem = new SessionMessageDBItem(sessionId, fromCid,
				fromUid, msg, Functions.getDate(), Functions.getTime(),
				10, 1,
				0, 1, 5L, isAtMe, JsonUtil.getMessageGuid(msg),
				2, "", "", direction,
				EngineConst.ser_time);
		// Copies the item's client message id into the server id field, as the outgoing builders
		// below also do.
		sessionMsgDBItem.setSrvMsgId(sessionMsgDBItem.getClientMsgId());
		try {
			// Save, work-ring update and work-ring event run inside one try, so a failure at any
			// step skips the rest and is only printed.
			IMOApp.imoStorage.SaveSessionMsgToDb(sessionMsgDBItem, true);
			saveRecentWrToDb(sessionMsgDBItem);
			CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public boolean saveSessionMsgToDb(List<GroupMsgSyncItem> msgs, int sessionId) {
    	boolean savedb=false;
        // Millisecond offset added to each message's server time, so messages sharing one server
        // second get distinct ascending stamps. For example, two messages at second 100 become
        // 100001 ms and 100002 ms.
        long time = 0;
        for (GroupMsgSyncItem msgItem : msgs) {
            time += 1;
            int isRead = 0;
            int groupId = msgItem.getGroupId();
            // flag stays 2 except for recall messages (type 11), which set it to 1.
            int flag = 2;
            // Counts as read when the group is the open session and the top activity is a
            // ChatActivity with chat type 3; this check uses the item's group id, while the caller
            // compares against sessionId.
            if (mSessionId == groupId) {
                if(IMOApp.getApp().getLastActivity() instanceof ChatActivity){
                    ChatActivity activity = (ChatActivity) IMOApp.getApp().getLastActivity();
                    if(activity.getChatType() == 3){
                        isRead = 1;
                    }
                }
            }
			// Own messages, including those the server reports back, are always stored as read.
			if (msgItem.getFromUid() == EngineConst.uId) {
				LogFactory.d(TAG, "msgItem.getFromUid() = "
						+ msgItem.getFromUid() + " ;  EngineConst.uId =" + EngineConst.uId);
				isRead = 1;
			}
			int nMessageType = Functions.getMessageType(msgItem.getMsg());
			// Type 19 is the type saveTaskMessageInfo stores tasks with; a missing session row is
			// created with the task's web id as bind content and group type 1.
			if (nMessageType == 19) {
                TaskParams p =  MessageDataFilter.getTaskParams(msgItem.getMsg());
                SessionInfoDto  dto = IMOStorage.getInstance().findSessionInfoDtoById(sessionId);
                if(dto == null){
                    SessionInfoDto info = new SessionInfoDto();
                    info.setSessionId(sessionId);
                    info.setMsgSettingByUI(0);
                    info.setBindContent(p.webTaskId);
                    info.setGroupType(1);
                    IMOStorage.getInstance().addSession(info);
                }
                // needReceTaskMsg returns false for every message, so type 19 items end their
                // iteration here and are not stored.
                if(!needReceTaskMsg(msgItem.getMsg())){
                    continue;
                }
            }
			// A type below 10 from the first lookup is replaced by the result of traversing the
			// message.
			if (nMessageType < 10) {
				nMessageType = Functions.getMsgTypeByTranversing(msgItem
						.getMsg());
			}

			// Defaults for an incoming message: direction 2, state 0 and recall flag 2 for the
			// recent list.
			int direction = 2;
			int nState = 0;
			int recentMsgRecallFlag = 2;
			if (nMessageType == 14) {
				nState = 3;
			}
			if (nMessageType == 10) {
				// 提醒消息处理
				isRead = 1;
			} else if (nMessageType == 11) {
				// 撤回消息处理
				isRead = 1;
				IMOStorage.getInstance().removeAtInfoByMsgGuid(groupId,
						JsonUtil.getRecallMsgGuid(msgItem.getMsg()));
				IMOApp.getApp().getRecentContactManager().LoadAtInfoFromDb();
				flag = 1;
			}

			// An image message gets state 0 if its file already exists on disk for this group, and
			// state 3 otherwise.
			if (nMessageType == 13) {
				// 图片消息处理
				if (ImageUtil.checkImgFileExist(groupId, msgItem.getMsg(), true)) {
					nState = 0;
				} else {
					nState = 3;
				}
			}

			// Own messages override any state chosen above with 0 and get direction 1.
			if (msgItem.getFromUid() == EngineConst.uId) {
				direction = 1;
				nState = 0;
			}
            String msgGuid = JsonUtil.getMessageGuid(msgItem.getMsg());
            int isAtMe = 0;
            // A failure while reading the at-info leaves isAtMe at 0, and the message is still
            // stored.
            try {
                isAtMe = Functions.getMessageMsgAtInfo(msgItem.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An at-mention is recorded only for an unread incoming message: in the recent-contact
            // manager, in the database by guid, and as a notice only while logged in.
            if(isAtMe == 1 && isRead == 0 && direction == 2){
                IMOApp.getApp().getRecentContactManager().addGroupAtInfo(groupId);
                IMOStorage.getInstance().addAtInfo(groupId,msgGuid);
                if(IMOApp.getApp().loggedIn){
                    NoticeManager.addAtInfo(groupId,msgGuid);
                }
            }
            SessionMessageDBItem sessionMessageDBItem = new SessionMessageDBItem(
                    groupId, 
                    msgItem.getFromCid(), 
                    msgItem.getFromUid(), 
                    msgItem.getMsg(), 
                    Functions.getDate(msgItem.getTime() * 1000L + time),
                    Functions.getTime(msgItem.getTime() * 1000L + time), 
                    nMessageType,
                    isRead, 
                    nState, 
                    0,
                    msgItem.getSrvMsgId(),
                    isAtMe,
                    JsonUtil.getMessageGuid(msgItem.getMsg()),
                    flag,
                    "",
                    "",
                    direction,
                    msgItem.getTime());
            // Client id for own messages other than tasks: a zero id from the server gets a
            // freshly generated one, types 21 and 22 always get a new one, and every other type
            // keeps the id the server reported.
            if(msgItem.getFromUid() == EngineConst.uId){
                if(nMessageType != 19){
                    if(msgItem.getClentMsgId() == 0){
                        sessionMessageDBItem.setClientMsgId(CIdGenerator.GetNextClientMsgId());
                    }else{
                    	 if (nMessageType == 22 
                                 || nMessageType == 21) {
                            //生成新的客户端ID
                            sessionMessageDBItem.setClientMsgId(CIdGenerator.GetNextClientMsgId());
                        }else{
                            sessionMessageDBItem.setClientMsgId(msgItem.getClentMsgId()); 
                        }
                    }
                }
            }
            List<SessionMessageDBItem> items = null;
            try {
                // 未获取到产生消息的用户信息，后台获取
                UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(msgItem.getFromUid());
                if(ub == null){
                    IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgItem.getFromCid(), msgItem.getFromUid());
                }
				// Recall messages are never saved as rows; for other types savedb is true only
				// when the storage call returned at least one item.
				if (nMessageType != 11) {
					items = IMOApp.imoStorage.saveSessionMsgToDb(
							sessionMessageDBItem, false);
					if (items != null && items.size() > 0) {
						savedb = true;
					} else {
						savedb = false;
					}
				}
                
                boolean groupIsOpen = IMOApp.getApp().getSessionManager().isSessionNotice(groupId);

                // A pop-up appears for an incoming message other than type 10 or 11 when the
                // session has notices on or the message mentions the user, and only while the top
                // activity is a ChatActivity.
                if(groupIsOpen || isAtMe == 1){
                    if(direction == 2 && nMessageType != 11 && nMessageType != 10){
                        if (IMOApp.getApp().getLastActivity() instanceof ChatActivity) {
                        	String text = sessionMessageDBItem.getMessage();
							String plaintTxt;
							// Messages containing an "img" key are looked up by server id and all
							// others by client id; an empty plain text suppresses the pop-up.
							if(text.indexOf("\"img\"") != -1){
								 plaintTxt = IMOStorage
										.getInstance().getSessionMsgPlainTextBySrvId(
												groupId,
												sessionMessageDBItem.getSrvMsgId());
							}else{
								 plaintTxt = IMOStorage
										.getInstance().getSessionMsgPlainTextByCliendId(
												groupId,
												sessionMessageDBItem.getClientMsgId());
							}	
                            if (!TextUtils.isEmpty(plaintTxt)) {
                                String name;
                                if(ub == null){
                                    name = IMOApp.getApp().getResources().getString(R.string.being_loaded);
                                }else{
                                    name = ub.getName();
                                }
                                
                                String sessionName =  IMOStorage.getInstance().getSessionNameByGroupId(groupId);
                                
                                Paint pFont = new Paint();
                                // The limit is six times the width of 我 in a default Paint. A name
                                // wider than that and longer than six characters is cut, so
                                // "Christopherson" becomes "Christ...", while a wide name of six
                                // characters or fewer stays whole.
                                float maxLength = pFont.measureText("我")*6;
                                float nameLength = pFont.measureText(name);            
                                if (nameLength > maxLength){
                                    if(name.length() > 6){
                                        name = name.substring(0, 6) + "...";
                                    }
                                }
                                // Session names get the same loading fallback and truncation as
                                // sender names.
                                if(TextUtils.isEmpty(sessionName)){
                                    sessionName = IMOApp.getApp().getResources().getString(R.string.being_loaded);
                                }
                                float gpNameLength = pFont.measureText(sessionName); 
                                if (gpNameLength > maxLength){
                                    if(sessionName.length() > 6){
                                        sessionName = sessionName.substring(0, 6) + "...";
                                    }
                                }
                                // Pop-up text has the form name(session):text, for example
                                // "Christ...(Team):hello".
                                String newMsg = name + "(" + sessionName + ")" + ":" + plaintTxt;
                                try {
                                    CLogicEvtContainer.GetInst().evt_OnNewMsgShowPop.invoke(newMsg,5,sessionMessageDBItem.getGroupId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }                        
                }
                // Type 10 items never request a ring, even when they were saved.
                if(nMessageType == 10){
                    savedb = false;
                }
				// For a recall, the targeted message's notice is removed, its row is flagged as
				// recalled, and a status change carrying the recalled guid is published.
				if (nMessageType == 11) {
					String recallMsgGuid = JsonUtil
							.getRecallMsgGuid(sessionMessageDBItem.getMessage());
					NoticeManager.removeNoticeByMsgGuid(recallMsgGuid);
					CommonConst.MsgStatus st = IMOStorage
							.getInstance()
							.updateSessionMessageRecallFalg(
									sessionMessageDBItem.getSessionId(),
									recallMsgGuid);
					sessionMessageDBItem.setMsgGuid(recallMsgGuid);
					st.nRecallStatus = 11;
					st.lKey = 3L;
					// Packs 3 into the high 32 bits and the session id into the low bits, so
					// session 5 gives 3<<32 | 5 = 12884901893. This only holds for non-negative
					// ids, because the int is sign-extended before the OR.
					st.lKey = (st.lKey << 32) | sessionMessageDBItem.getSessionId();
					CLogicEvtContainer.GetInst().evt_OnMsgStatusChange
							.invoke(st);
				} else if (nMessageType != 10) {
					// Only a message that produced a saved row updates the recent-contact list.
					if (savedb) {
						updateRecentMap(msgItem.getFromCid(),
								msgItem.getFromUid(), msgItem.getMsg(),
								Functions.getFullTime(msgItem.getTime() * 1000L
										+ time), isRead, groupId, false,
								nMessageType, 2,
								recentMsgRecallFlag,
								sessionMessageDBItem.getClientMsgId(), isAtMe);
					}
				}
				// these messages do not trigger a notice ring
				if (msgItem.getFromUid() == EngineConst.uId
						|| nMessageType == 11
						|| nMessageType == 21
						|| nMessageType == 22) {
					savedb=false;
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When rows were saved, each returned item updates work-ring records and is announced
            // to the chat screen, followed by one work-ring event; otherwise the built item itself
            // is announced. Only JSONException is caught here, so other exceptions from
            // saveRecentWrToDb leave this method.
            if(items != null){
                for(SessionMessageDBItem item:items){
                    try {
                        saveRecentWrToDb(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }                    
                    eventNoticeChatActivity(sessionId,item);
                }
                CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
            }else{
                eventNoticeChatActivity(sessionId, sessionMessageDBItem);
            }

        }
		// An empty list returns false, and earlier messages never affect the result once a later
		// one sets the flag.
		return savedb;
    }
    
    
    public void saveRecentWrToDb(SessionMessageDBItem info) throws  JSONException {
     // handling WorkRing recent items
        switch (info.getType()) {
            case 22:
                // Parses the message as JSON, so malformed text throws JSONException to the
                // caller.
                Map<String, Object> wmMap = MessageDataFilter
                        .getWorkMeetingTip(new JSONObject(info.getMessage()));
                Map<String, String> sender = (Map<String, String>) wmMap.get("sender");
                
                // A tip from someone else is kept only if the current user's uid appears in
                // receiveruids; a missing list counts as not being a receiver.
                if (EngineConst.uId != Integer.valueOf(sender.get("uid"))) {
                    List<Map<String, Integer>> receivers = (List<Map<String, Integer>>) wmMap.get("receiveruids");
                    boolean notReceiver = true;
                    if (receivers != null) {
                        for (Map<String, Integer> r : receivers) {
                            if (EngineConst.uId == r.get("uid")) {
                                notReceiver = false;
                                break;
                            }
                        }
                    }
                    if (notReceiver) {
                        break;
                    }
                }
                
                // The keys action, rid, type and timeStamp must be present in the parsed map,
                // because calling toString on a missing value throws NullPointerException.
                int action = Integer.valueOf(wmMap.get("action").toString());
                LogFactory.e("xwrecent", "action is " + action);
                String rid = wmMap.get("rid").toString();
                WorkRingRecentItem wri = IMOStorage.getInstance().getRecentWorkringByRid(rid);
                // An existing record for this rid is only updated and no new record is made.
                // Actions 6 and 4 from another user mark it missing (1), any action other than 6
                // or 4 clears it (0), and the user's own 6 or 4 leave it unchanged.
                if (wri != null) {
                    if (action == 6 || action == 4) {
                        if (EngineConst.uId != Integer.valueOf(sender.get("uid"))) {
                            IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(), 1);
                        }
                    } else {
                        IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(), 0);
                    }
                    break;
                } else{
                    // When no record exists, only actions 1, 2, 6 and 4 create one.
                    if (action != 1 && action != 2 && action != 6 && action != 4) {
                        break;
                    } 
                }
                                
                wri = new WorkRingRecentItem();
                wri.setRid(rid);
                wri.setMsgId(info.getClientMsgId());
                wri.setChatType(3);
                wri.setChatId(info.getSessionId());
                wri.setSenderCid(Integer.valueOf(sender.get("cid")));
                wri.setSenderUid(Integer.valueOf(sender.get("uid")));
                // The missing flag and the direction both follow the sender: own items get 0 for
                // each and items from others get 1 for each.
                if (wri.getSenderUid() == EngineConst.uId) {
                    wri.setIsMissing(0);
                } else {
                    wri.setIsMissing(1);
                }
                wri.setDirection(wri.getSenderUid() == EngineConst.uId ? 0 : 1);
                List<Map<String, String>> recs = (List<Map<String, String>>) wmMap.get("receivers");
                String wrType = wmMap.get("type").toString();
                // Type 0 is used for "workmeeting", whose title comes from topical; any other type
                // becomes 1.
                wri.setType("workmeeting".equalsIgnoreCase(wrType) ? 0 : 1);
                if ("workmeeting".equalsIgnoreCase(wrType)) {
                    wri.setWorkringTitle(wmMap.get("topical").toString());
                } else {
                    // Outgoing non-meeting items are titled with the receiver names, so receivers
                    // A and B build ", A, B" and replaceFirst turns it into " A, B". Incoming
                    // items use the sender's name, and a null receiver list leaves the title
                    // unset.
                    if (wri.getDirection() == 0) {                                    
                        if (recs != null) {
                            String tpcl = "";
                            for (Map<String, String> m : recs) {
                            	LogFactory.e(TAG,"receiver name is : " + m.get("name"));
                                tpcl += ", " + m.get("name");
                            }
                            tpcl = tpcl.replaceFirst(",", "");
                            wri.setWorkringTitle(tpcl);
                        }
                    } else {
                        wri.setWorkringTitle(sender.get("name"));
                    }
                }
                boolean isNeedSave = true;
                // A non-positive timeStamp falls back to Functions.getSerGurTime(). A positive one
                // is treated as seconds and multiplied by 1000, and actions 1 and 2 that carry one
                // are not saved.
                long timestamp = Long.valueOf(wmMap.get("timeStamp").toString());
                if (timestamp <= 0) {
                    timestamp = Functions.getSerGurTime();
                } else {
                    if (action == 1 || action == 2) {
                        isNeedSave = false;
                    }
                    timestamp *= 1000;
                }
                wri.setTimestamp(timestamp);
                if (isNeedSave) {
                	long inres = IMOStorage.getInstance().saveRecentWorkring(wri);
                	LogFactory.d(TAG, "saveRecentWorkring() return "+inres);
                }            
                break;
        }
    
    }
    private boolean needReceTaskMsg(String  msg){
        return false;
    }
    public void updateRecentMap(int fromCid,int fromUid,String message,String time, int isRead,int group_id, boolean isUserself,int contentType, int draftFlag, int recallFlag, long clientMsgId, int isAt){
    	RecentContactInfo info;
        // Own messages get 1 and isFromMyDevice, all others get 2. time must hold a date and a
        // time separated by a space, because both halves come from split(" ") and a value without
        // a space throws.
        if(fromUid == EngineConst.uId){
            info = new RecentContactInfo(5,fromCid,fromUid,group_id,1,message,time.split(" ")[0],time.split(" ")[1],contentType,draftFlag, recallFlag, clientMsgId);
            info.isFromMyDevice = true;
        }else{
            info = new RecentContactInfo(5,fromCid,fromUid,group_id,2,message,time.split(" ")[0],time.split(" ")[1],contentType,draftFlag, recallFlag, clientMsgId);
        }
        info.setIsAtMe(isAt == 1 ? true : false);
        // Type 14 entries carry a GroupMsgDbItem whose played flag is 0.
        if(contentType == 14){
            GroupMsgDbItem obj = new GroupMsgDbItem();
            obj.setIsPlayed(0);
            obj.setType(contentType);
            info.setObj(obj);
        }
        
        try {
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSer(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unread count is zeroed after the recent manager has taken the entry and before the
        // refresh event, for own messages, when isUserself is set, or when the group is the open
        // session.
        if(fromUid == EngineConst.uId || isUserself || group_id == getCurSessionId()){
        	info.setCount(0);
        }
        try {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks listeners to refresh one group's list for a record id and type.
     */
    private void refreshGroupIdActivity(int groupid, long recordId,int type){
        CLogicEvtContainer.GetInst().evt_OnRefreshLists.invoke(groupid,recordId,type);
    }
    

    /**
     * Acknowledges one received sequence id together with its command; the leading 1 matches the
     * single-element arrays.
     */
    private void sendMsgACK(int unRecvSeqID,int unRecvCmd) {
        CNetFacade.GetInst().sentClentAck(1, new int[] { unRecvSeqID }, new int[] { unRecvCmd });
    }
    
    public void setSessionId(int sessionId){
    	mSessionId = sessionId;
    }
    
    public int getCurSessionId(){
    	return mSessionId;
    }
    
    public void cleanSessionId(){
    	// -1 is the value that marks no session as open.
    	mSessionId = -1;
    }

    public SessionMessageDBItem getSendDefultSessionMessageDBItem(String json, String text, String msgGuid, int sessionId,
    		int msgType) {
    	// An outgoing item from the current user: read (1), state 4, server id -1, direction 1,
    	// stamped with the server date, server time and EngineConst.ser_time.
    	SessionMessageDBItem sessionMsgDBItem = new SessionMessageDBItem(sessionId, EngineConst.cId,
				EngineConst.uId, json,
				Functions.getSerDate(), Functions.getSerTime(),
				msgType, 1,
				4, 1, -1L, 0, msgGuid,
				2, "", text, 1,  EngineConst.ser_time);
		long clientMsgId = sessionMsgDBItem.getClientMsgId();
		// The -1 server id is replaced by the client id the item already holds.
		sessionMsgDBItem.setSrvMsgId(clientMsgId);
		return sessionMsgDBItem;
    }
    
    /**
     * Same as getSendDefultSessionMessageDBItem, except that the guid is a fresh random UUID.
     */
    private SessionMessageDBItem getSessionMessageDBItem(String json,String text, int sessionId,int msgType){
        String msgGuid = UUID.randomUUID().toString();
        SessionMessageDBItem sessionMsgDBItem = new SessionMessageDBItem(sessionId, EngineConst.cId,
                EngineConst.uId, json,
                Functions.getSerDate(), Functions.getSerTime(),
                msgType, 1,
                4, 1, -1L, 0, msgGuid,
                2, "", text, 1,  EngineConst.ser_time);
        long clientMsgId = sessionMsgDBItem.getClientMsgId();
        sessionMsgDBItem.setSrvMsgId(clientMsgId);
        return sessionMsgDBItem;
    }
    
    /**
     * Forwards a stored message to a session under a new guid. It rewrites the content per type
     * and, for images and files, registers uploads, before the shared send-and-store steps.
     */
    public void forWardMsg(int sessionId,FileForWardItem forWardItem){
        SessionMessageDBItem sessionMsgDBItem = getSessionMessageDBItem(forWardItem.getFullMsg(),"",sessionId,forWardItem.getMsgType());
        IMOMessage msg = null;
        // The forwarded JSON takes the new item's guid, so the stored row and the sent message
        // share one guid.
        String forWordMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(), sessionMsgDBItem.getMsgGuid());
        
        switch(forWardItem.getMsgType()){
            case 12:
            {
                msg = new IMOMessage();
                msg.createTxtExtData();
                msg.getTxtExtData().setGid(sessionId);
                msg.getTxtExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
                msg.getTxtExtData().setChatType(3);
                msg.setMsgType(12);
                JSONObject json = null;
                try {
                    // For text that is not a big emotion, a message without a URL is rebuilt from
                    // its plain text with the new guid; with a URL the JSON is kept, and URL
                    // parsing is requested only if the item asks for it.
                    if(Emotion.isBigEmotion(forWordMsg) < 0){
                        String text = MessageDataFilter.getTextContent(forWordMsg, IMOApp.getApp());
                        String url = MessageDataFilter.getURLURL(MessageDataFilter.toJsonObj(forWordMsg));
                        if(TextUtils.isEmpty(url)){
                            json =  MessageDataFilter.buildMessage(text, sessionMsgDBItem.getMsgGuid());
                        }else{
                            if(forWardItem.isNeedPaserUrl()){
                                msg.getTxtExtData().setIsURL(true);
                                msg.getTxtExtData().setUrlToBeParsed(url);
                            }
                        }
                    }
                    // If nothing was rebuilt, the forwarded JSON is sent as it is; a rebuilt
                    // message replaces forWordMsg, so the stored row matches what is sent.
                    if(json == null){
                        json = new JSONObject(forWordMsg);
                    }else{
                        forWordMsg = json.toString();
                    }
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13:
            {
                String ext = FileUtil.getExtFromFilename(forWardItem.getFilePath());
                
                // The image is copied into the target session's image path, keyed by its md5 and
                // extension; an existing copy is not overwritten.
                String bmpPath = IOUtil.getImageFileFullPath(sessionId, forWardItem.getFileMd5(), true, ext); 
                forWordMsg = MessageDataFilter.changeImgGuid(forWordMsg,UUID.randomUUID().toString());
                sessionMsgDBItem.setMessage(forWordMsg);
                copyImg(forWardItem.getFilePath(),bmpPath);
                // With the origin flag set, the preview is copied too under its own md5, but only
                // when the preview file exists.
                if(forWardItem.getOriginFlag()){
                    String prePath = forWardItem.getPreFilePath(); 
                    if(FileUtil.fileIsExists(prePath)){
                        String bmpPrePath = IOUtil.getImageFileFullPath(sessionId, forWardItem.getPreFileMd5(), true, ext); 
                        copyImg(forWardItem.getPreFilePath(),bmpPrePath);
                    }
                }
                // Sender, target and file guid are rewritten in turn, so the sent message names
                // the current user and this session.
                forWordMsg = MessageDataFilter.changeImgMsgToForWard(forWordMsg, forWardItem.getUid(),  forWardItem.getCid(),  forWardItem.getGroupId(), forWardItem.getChatType());
                forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(forWordMsg, EngineConst.uId, EngineConst.cId, sessionId);
                forWordMsg = MessageDataFilter.changeFileGuid(forWordMsg, UUID.randomUUID().toString());
                msg =  MessageDataFilter.buildGroupSendImgFileIMOMessage(forWordMsg,sessionMsgDBItem.getClientMsgId(),sessionId,3);
                LogFactory.e(TAG, "\tWhen forward img,origin=" + forWardItem.getOriginFlag());
                if(forWardItem.getOriginFlag()){
                    msg.setOriginFlag(true);
                    msg.getImgExtData().setMd5(forWardItem.getFileMd5());
                    msg.getImgExtData().setPreMd5(forWardItem.getPreFileMd5());
                }else{
                    msg.setOriginFlag(false);
                    msg.getImgExtData().setMd5(forWardItem.getFileMd5());
                    msg.getImgExtData().setPreMd5(null);
                }
                msg.getImgExtData().setLocalFilePath(bmpPath);
                // Both the image guid and the local path are registered with the upload manager.
                UploadManager.GetInstance().AddUpload(msg.getImgExtData().getGuid());
                UploadManager.GetInstance().AddUpload(msg.getImgExtData().getLocalFilePath());
                break;
            }
            case 15:
            {
                // File messages get a new file guid and are rewritten for forwarding and for this
                // session; no local file is copied.
                forWordMsg = MessageDataFilter.changeFileGuid(forWordMsg,UUID.randomUUID().toString());
                forWordMsg = MessageDataFilter.changeFileMsgToForWard(forWordMsg, forWardItem.getUid(),  forWardItem.getCid(),  forWardItem.getGroupId(), forWardItem.getChatType());
                forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(forWordMsg, EngineConst.uId, EngineConst.cId, sessionId);
                msg = MessageDataFilter.buildNGroupSendFileIMOMessage(forWordMsg,sessionMsgDBItem.getClientMsgId(),sessionId);
                UploadManager.GetInstance().AddUpload(msg.getFileExtData().getGuid());
                break;
            }
            case 16:
            {
                msg = new IMOMessage();
                msg.createLocationExtData();
                msg.getLocationExtData().setGid(sessionId);
                msg.getLocationExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
                msg.getLocationExtData().setChatType(3);
                // Location messages are sent with their JSON unchanged apart from the guid.
                msg.setMsgType(forWardItem.getMsgType());
                try {
                    JSONObject json = new JSONObject(forWordMsg);
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // For a type outside the switch, msg is still null and the first call throws. The catch
        // only prints it, so nothing is sent or stored, yet the event after this block still
        // fires.
        try {
            msg.getExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
            msg.getExtData().setGid(sessionId);
            msg.getExtData().setChatType(3);
            sessionMsgDBItem.setMessage(forWordMsg);
            UploadManager.GetInstance().addGroupDialogue(sessionId, sessionMsgDBItem.getClientMsgId());
            // The message is sent before it is stored; it is then added to the failed list and to
            // the recent list as read.
            CLogicApi.sendMessageRelible(msg);
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(sessionMsgDBItem);
            IMOApp.imoStorage.addToFailedMsg(3, sessionMsgDBItem.getGroupId(), sessionMsgDBItem.getClientMsgId(), 0);  
            updateRecentMap(sessionMsgDBItem.getFromCid(),sessionMsgDBItem.getFromUid(), forWordMsg, Functions.getSerFullTime(), 1, sessionId,false,forWardItem.getMsgType(),2,2,sessionMsgDBItem.getClientMsgId(), 0);
                
        } catch (Exception e) {
                e.printStackTrace();
        }
        // This fires outside the try, so the chat screen hears about the item even when sending
        // failed.
        CLogicEvtContainer.GetInst().evt_OnNewComeSessionMsgItem.invoke(sessionMsgDBItem);
    
    }
    
    
    /**
     * Shares text into a session. Only type 12 is handled, and unlike forWardMsg it fires no
     * new-item event.
     */
    public void ShareTextMsg(int sessionId,FileForWardItem forWardItem){
        SessionMessageDBItem sessionMsgDBItem = getSessionMessageDBItem(forWardItem.getFullMsg(),"",sessionId,forWardItem.getMsgType());
        IMOMessage msg = null;
        String sharedMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(), sessionMsgDBItem.getMsgGuid());
        
        switch(forWardItem.getMsgType()){
            case 12:
            {
                msg = new IMOMessage();
                msg.createTxtExtData();
                msg.getTxtExtData().setGid(sessionId);
                msg.getTxtExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
                msg.getTxtExtData().setChatType(3);
                msg.setMsgType(12);
                JSONObject json = null;
                try {
                    if(Emotion.isBigEmotion(sharedMsg) < 0){
                        String text = MessageDataFilter.getTextContent(sharedMsg, IMOApp.getApp());
                        // Text that is itself a URL, or that contains one, is rebuilt as a URL
                        // message. From getFirstUrlAndTitle, a single element is the URL and
                        // otherwise title then URL, but text that is a valid URL on its own is
                        // used directly.
                        boolean isValidURL = Functions.checkURL(text);
                        if(!isValidURL && !MessageDataFilter.hasUrlInString(text)){
                            json =  MessageDataFilter.buildMessage(text, sessionMsgDBItem.getMsgGuid());
                        }else{
                            JSONArray jsonData = MessageDataFilter.AnalyseStr2Json(text);
                            ArrayList<String> textInfo = MessageDataFilter.getFirstUrlAndTitle(sharedMsg);
                            String title = "";
                            String realUrlToWeb;
                            if (textInfo.size() == 1) {
                                realUrlToWeb = textInfo.get(0);
                            } else {
                                title = textInfo.get(0);
                                realUrlToWeb = textInfo.get(1);
                            }
                            json = MessageDataFilter.buildMessageWithURL(isValidURL?text:realUrlToWeb, title, "", 5, jsonData,12,sessionMsgDBItem.getMsgGuid());
                            msg.getTxtExtData().setIsURL(true);
                            msg.getTxtExtData().setUrlToBeParsed(isValidURL?text:realUrlToWeb);
                        }
                    }
                    if(json == null){
                        json = new JSONObject(sharedMsg);
                    }else{
                        sharedMsg = json.toString();
                    }
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // For any other type msg is null, so the calls below throw and the failure is only
        // printed.
        try {
            msg.getExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
            msg.getExtData().setGid(sessionId);
            msg.getExtData().setChatType(3);
            sessionMsgDBItem.setMessage(sharedMsg);
            UploadManager.GetInstance().addGroupDialogue(sessionId, sessionMsgDBItem.getClientMsgId());
            CLogicApi.sendMessageRelible(msg);
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(sessionMsgDBItem);
            IMOApp.imoStorage.addToFailedMsg(3, sessionMsgDBItem.getGroupId(), sessionMsgDBItem.getClientMsgId(), 0);  
            updateRecentMap(sessionMsgDBItem.getFromCid(),sessionMsgDBItem.getFromUid(), sharedMsg, Functions.getSerFullTime(), 1, sessionId,false,forWardItem.getMsgType(),2,2,sessionMsgDBItem.getClientMsgId(), 0);
                
        } catch (Exception e) {
                e.printStackTrace();
        } 
    
    }
    
    /**
     * Copies only when the source exists and the target does not; if creating the target fails,
     * the copy is still attempted with the original File object.
     */
    private void copyImg(String from,String to){
        File toFile = new File(to);
        File fromFile = new File(from);
        if(fromFile.exists() && !toFile.exists()){
            try {
                toFile = IOUtil.createFile(toFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            IOUtil.copyFile(fromFile,toFile);
        }
    }
    
    public SessionMessageDBItem sendImgMsg(String path,int groupId, boolean isFromShare, boolean needOriImg){
        SessionMessageDBItem sessionMsgDBItem = null;
        try {
            // Builds the image JSON, stores the item, adds it to the failed list, updates the
            // recent list and then sends. The new-item event fires only if every step succeeded,
            // and any failure returns null.
            JSONObject obj = MessageDataFilter.buildSendImgFileJsonObj(path, groupId, needOriImg);
            sessionMsgDBItem = getSendDefultSessionMessageDBItem(obj.toString(),"[图片]",obj.getString("guid"),groupId,13);
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(sessionMsgDBItem);
            IMOApp.imoStorage.addToFailedMsg(3, groupId, sessionMsgDBItem.getClientMsgId(), 0);   
            updateRecentMap(sessionMsgDBItem.getFromCid(),sessionMsgDBItem.getFromUid(), sessionMsgDBItem.getMessage(), Functions.getSerFullTime(), 1, groupId,isFromShare,sessionMsgDBItem.getType(),2,2,sessionMsgDBItem.getClientMsgId(), 0);
            IMOMessage msg =  MessageDataFilter.buildGroupSendImgFileIMOMessage(sessionMsgDBItem.getMessage(),sessionMsgDBItem.getClientMsgId(),groupId,3);
            msg.getExtData().setRecdId(sessionMsgDBItem.getClientMsgId());
            msg.getExtData().setGid(groupId);
            msg.getExtData().setChatType(3);
            // The message points at the caller's path, not at a copy in session storage.
            msg.getImgExtData().setLocalFilePath(path);
            msg.setOriginFlag(needOriImg);
            CLogicApi.sendMessageRelible(msg);   
            CLogicEvtContainer.GetInst().evt_OnNewComeSessionMsgItem.invoke(sessionMsgDBItem);
        } catch (Exception e) {
            e.printStackTrace();
            sessionMsgDBItem = null;
        }
        
        return sessionMsgDBItem;
    }

    /**
     * Prepares a type 18 video item and records it locally, leaving the sending to sendVideoMsg.
     * It returns null only if reading the guid fails; a later failure still returns the item.
     */
    public SessionMessageDBItem buildMessageInfo(String videoPath,long dur, int groupId){
        JSONObject obj = MessageDataFilter.buildSendVideoFileJsonObj(videoPath,dur,groupId);
        SessionMessageDBItem groupItem = null;
        try {
            groupItem = getSendDefultSessionMessageDBItem(obj.toString(),"[视频]",obj.getString("guid"),groupId, 18);                
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(groupItem);  
            updateRecentMap(groupItem.getFromCid(),groupItem.getFromUid(), groupItem.getMessage(), Functions.getSerFullTime(), 1, groupId,false,groupItem.getType(),2,2,groupItem.getClientMsgId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupItem;
    }
    
    public void reSendVideoMsg(int groupId,long clientMsgId){
        GroupMsgDbItem groupItem = IMOStorage.getInstance().getSessionMessageByClientId(groupId, clientMsgId); 
        // Puts the row back to state 4, the state new outgoing items start in, before sending
        // again.
        IMOStorage.getInstance().updateSessionMessageFailed(groupId, clientMsgId, 4);  
        sendVideoMsg(groupItem);
    }

    public void sendVideoMsg(GroupMsgDbItem groupItem) {
        IMOMessage msg = MessageDataFilter.buildGroupSendVideoFileIMOMessage(groupItem.getMessage(),groupItem.getClientMsgId(), groupItem.getGroupId(),3);
        JSONObject message = MessageDataFilter.toJsonObj(groupItem.getMessage());
        VideoParams p = MessageDataFilter.getVideoParams(message);
        // The local path is recomputed from the group id and the extension stored in the message,
        // rather than read from the row.
        String path = IOUtil.getVideoFileFullPath(groupItem.getGroupId(), p.getExt(), true); 
        msg.getExtData().setRecdId(groupItem.getClientMsgId());
        msg.getExtData().setGid(groupItem.getGroupId());
        msg.getExtData().setChatType(3);
        msg.getVideoExtData().setLocalFilePath(path);
        CLogicApi.sendMessageRelible(msg);   
    }

    /**
     * Stores a type 19 item and updates the recent list without sending; as in buildMessageInfo,
     * null is returned only if reading the guid fails.
     */
    public SessionMessageDBItem saveTaskMessageInfo(String webId, long taskId, String taskName,String taskMsg, int groupId,String users){     
        JSONObject obj = MessageDataFilter.buildTaskJsonObj(webId, taskId, taskName,taskMsg,groupId,users);
        SessionMessageDBItem groupItem = null;
        try {
            groupItem = getSendDefultSessionMessageDBItem(obj.toString(),"[任务]",obj.getString("guid"),groupId, 19);                
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(groupItem);  
            updateRecentMap(groupItem.getFromCid(),groupItem.getFromUid(), groupItem.getMessage(), Functions.getSerFullTime(), 1, groupId,false,groupItem.getType(),2,2,groupItem.getClientMsgId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupItem;
    }

    /**
     * Resends a stored item as a text message using its stored type; a null item or unparsable
     * JSON sends nothing.
     */
    public void sendTextMsg(GroupMsgDbItem groupItem) {
        if(groupItem != null){
            IMOMessage msg = new IMOMessage();
            msg.createTxtExtData();
            msg.getTxtExtData().setGid(groupItem.getGroupId());
            msg.getTxtExtData().setRecdId(groupItem.getClientMsgId());
            msg.getTxtExtData().setChatType(3);
            msg.setMsgType(groupItem.getType());
            try {
                msg.setJsonMessage(new JSONObject(groupItem.getMessage()));
                CLogicApi.sendMessageRelible(msg);   
            } catch (JSONException e) {
                e.printStackTrace();
            }        
        }
        
    }

    /**
     * Publishes the item to the chat screen; any failure is only printed.
     */
    public void eventNoticeChatActivity(int session_id,final SessionMessageDBItem msgItem){
        try {
            CLogicEvtContainer.GetInst().evt_OnNewComeSessionMsgItem.invoke(msgItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
