/*
 * Fetches group chat messages from the server in pages, stores them, keeps the recent-chat and
 * work-ring lists current, and also builds and submits outgoing image, file, card and media
 * messages. A new-message notice or any of the sync wrappers calls requestGroupMessages, which
 * records each request's sequence in pendingRequests. OnSyncOneGroupMsg uses that sequence to find
 * the group, pages on while the server has more, and passes each page to processGroupMessages,
 * which saves messages and picks notices and sounds. Group id 0 stands for the all-groups sync,
 * whose running total goes out on syncResultEvent. currentSessionId, the open group, decides which
 * messages count as read and which sound plays.
 */
package com.elretor.corp;

import android.graphics.Paint;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.RequestState;
import com.elretor.common.visibility.WorkRingDefaultExtra;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.ChatItem;
import com.elretor.message.model.GroupMessage;
import com.elretor.message.model.RecentChatItem;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupMsgSyncInPacket;
import com.elretor.network.packet.QGroupNewMsgNoticeInPacket;
import com.elretor.network.packet.UserJoinQGroupNoticeInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.IntPair;
import com.elretor.task.MemberEntry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.IdTracker;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QGroupMessageManager extends DbLoadLogic {
	
	/**
	 * Static, so every instance shares it; each accepted new-message notice overwrites it and
	 * getGroupId returns it.
	 */
	public static int currentGroupId = -1;

	public final int STATE_OFF = 0;

	public final int STATE_ON = 1;

	public final int FLAG_OFF = 0;

	public final int FLAG_ON = 1;

	/**
	 * Fired only by onMsgSent, with the group id as its single Integer argument.
	 */
	public CommonDelegate groupIdEvent = new CommonDelegate(new Class[] { Integer.class });

	public CommonDelegate groupIdTextEvent = new CommonDelegate(new Class[] { Integer.class, String.class });

	public CommonDelegate messageEvent = new CommonDelegate(new Class[] { String.class, String.class, String.class,
			Long.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class });

	/**
	 * The same object as groupNotInEvent and stateEvent below.
	 */
	public CommonDelegate groupEvent = new CommonDelegate(new Class[] { Integer.class });

	/**
	 * groupAudioEvent and qGroupSender below are this same delegate object, so a listener
	 * registered on any one of the three hears all invocations.
	 */
	public CommonDelegate recentEvent = new CommonDelegate(new Class[] { String.class, String.class, Long.class,
			Integer.class, Integer.class, Integer.class, Integer.class });

	public CommonDelegate timestampEvent = new CommonDelegate(new Class[] { Long.class });

	/**
	 * The same object as the recallEvent field below; recall handling in processGroupMessages
	 * fires CallbackRegistry's recallEvent instead, not this one.
	 */
	public CommonDelegate textEvent = new CommonDelegate(new Class[] { String.class });

	/**
	 * Carries (result code, syncedCount); qGroupOfflineDelegate is the same object, and it fires
	 * only for the group-0 sync.
	 */
	public CommonDelegate syncResultEvent = new CommonDelegate(new Class[] { Integer.class, Integer.class });

	private List pendingMessages = new ArrayList<>();

	/**
	 * Running number of messages received across all pages of one sync; reportSyncFailure and
	 * resetOfflineState set it back to zero, a successful last page does not.
	 */
	private int syncedCount;

	private int unreadCount;

	/**
	 * volatile makes a write from one thread visible to others; processGroupMessages,
	 * notifyGroupMessage and addRecentMessage compare group ids against it, and -1 means no group
	 * is open.
	 */
	private volatile int currentSessionId = -1;

	/**
	 * Maps a 20112 request's sequence to the group it asked for; this class only adds entries, so
	 * a response or timeout with an unknown sequence is ignored.
	 */
	Map<Integer, Integer> pendingRequests = new ConcurrentHashMap<Integer, Integer>();

	private int missingGroupCount;

	public void setCurrentSessionId(int sessionId) {
		this.currentSessionId = sessionId;
	}

	public int getCurrentSessionId() {
		return currentSessionId;
	}

	private boolean isGroupExists(int groupId) {
		return ChatDataManager.getInstance().hasGroup(groupId, ChatDataManager.TYPE_QGROUP);
	}

	/**
	 * Checks run in order: no-disturb returns false, then an enabled notice setting while logged
	 * in returns false, and only after both does the group's own notify flag decide.
	 */
	public boolean shouldNotify(int groupId) {
		QGroupManager qm = IMOApp.getInstance().getQGroupManager();

		if (IMOApp.getInstance().getSettingManager().isNoDisturb())
			return false;

		if (IMOApp.getInstance().getSettingManager().getNoticeSetting().isEnabled() && IMOApp.getInstance().loggedIn)
			return false;

		return qm.isGroupNotifyOn(groupId);
	}

	/**
	 * For group 0 the fourth argument is 0, for any other group it is 1; e.g. groupId 57 sends
	 * (syncTime, 57, 20, 1, 1).
	 */
	public void requestGroupMessages(int groupId) {

		// One sync time is kept for all groups, so a finished page of any group moves it forward
		// for the next request of every group.
		long lastSyncTime = getLastSyncTime();

		int messageCount = groupId == 0 ? 0 : 1;

		int seq = NetFacade.getInstance().sendLongRequest20112(lastSyncTime, groupId, 20, messageCount, 1);

		// Stored after sending so OnSyncOneGroupMsg and onSendPackTimeOut can map the response or
		// timeout back to this group.
		pendingRequests.put(seq, groupId);

	}

	private long getLastSyncTime() {
		return ChatDataManager.getInstance().getGroupMsgSyncTime();
	}

	private void setLastSyncTime(long rsp) {
		ChatDataManager.getInstance().setGroupMsgSyncTime(rsp);
	}

	/**
	 * Registering here means every new instance hooks itself into DelegateRegistry before any
	 * packet can reach it.
	 */
	public QGroupMessageManager() {
		registerListeners();
	}

	public void OnGetNewMsgNotice(QGroupNewMsgNoticeInPacket packet) {
		// assert(false) throws only when assertions are enabled; otherwise a null packet falls
		// through and nothing happens.
		if (packet == null)
			assert (false);
		else {

			if (packet.getErrorCode() == 0) {

				/**
				 * 本地判断QGroup是否存在
				 */
				currentGroupId = packet.getGroupId();

				// An unknown group triggers a separate request for that group, but the message
				// sync below is still sent right away.
				if (!isGroupExists(currentGroupId)) {
					AppLog.logDebug("QGroupMsgManager", "群不存在");
					missingGroupCount = NetFacade.getInstance().sendSingleIntRequest(currentGroupId);

				}

				requestGroupMessages(currentGroupId);
			} else {
				AppLog.logError("QGroupMsgManager", "inpack get error code!!!");
			}
		}
	}

	/**
	 * Each message whose sender is not cached adds one (cid, uid) pair, so three messages from one
	 * unknown sender add three pairs; all go out in one batched request.
	 */
	public void cacheMissingUsers(List<GroupMessage> list) {
		List<IntPair> missingUids = new ArrayList<IntPair>();
		for (GroupMessage msg : list) {
			if(IMOApp.getInstance().getUserCache().getUser(msg.getUid())==null) {
				missingUids.add(new IntPair(msg.getCid(), msg.getUid()));
			}
		}
		
		if(missingUids.size()>0)
			IMOApp.getInstance().getUserCache().requestUsers(missingUids);
	}

	/**
	 * Handles one page of a sync response: unwraps wtMsg contents, advances the sync time,
	 * requests the next page, stores the messages, then reports, plays a sound or updates member
	 * states depending on whether this is the group-0 sync.
	 */
	public void OnSyncOneGroupMsg(QGroupMsgSyncInPacket packet) {
		Integer gid = pendingRequests.get(packet.getSequence());

		// A sequence that was never recorded, or belongs to another manager, is dropped without
		// logging.
		if (gid == null)
			return;

		// True only for the all-groups sync; only that path reports syncResultEvent, applies
		// member states and asks about groups missing locally, and only the other path plays a
		// sound.
		boolean qroupgId = (gid == 0) ? true : false;

		try {
			if (packet.getErrorCode() == 0) {
				boolean bContinue = packet.hasMore();
				List<GroupMessage> msgs = packet.getMessages();
				

				// Content that parses as JSON with a wtMsg key is replaced by that value's text;
				// content that is not JSON throws, is logged, and is left unchanged.
				for (GroupMessage msg : msgs) {
					try {
						JSONObject json = new JSONObject(msg.getContent());
						if (json.has("wtMsg"))
							/**
							 * 用wtMsg字段的内容替换消息内容
							 */
							msg.setContent(json.opt("wtMsg").toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Only pages with pack flag 1 advance the stored sync time and may ask for the
				// next page; the follow-up request reuses the group looked up by this sequence.
				if (packet.getPackFlag() == 1) {
					setLastSyncTime(packet.getSyncTime());
					
					if (bContinue)
						requestGroupMessages(pendingRequests.get(packet.getSequence()));
				}

				// Counts every message in the page, including ones processGroupMessages later
				// skips as not displayable.
				syncedCount += msgs.size();

				if (msgs.size() != 0) {

					// Only the first message's group is checked, so in a page spanning several
					// groups the others are not looked up here.
					if (qroupgId && !ChatDataManager.getInstance().hasGroup(msgs.get(0).getGroupId(), ChatDataManager.TYPE_QGROUP)) {

						unreadCount = NetFacade.getInstance().sendSingleIntRequest(msgs.get(0).getGroupId());

					}

					for (GroupMessage msg : msgs){
						try {
							JSONObject json = new JSONObject(msg.getContent());
							if (json.has("wtMsg"))
								/**
								 * 用wtMsg字段的内容替换消息内容
								 */
								msg.setContent(json.opt("wtMsg").toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Missing senders are requested before processing so the notice text built
					// later can find names sooner.
					cacheMissingUsers(msgs);

					// processGroupMessages returns the outcome for the last displayable message,
					// while atMe below is read from the first message of the page.
					if (processGroupMessages(msgs, qroupgId)) {

						boolean atMe = false;
						try {
							atMe = 1 == AppUtils.isAtMe(msgs.get(0).getContent());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (qroupgId == false) {
							notifyGroupMessage(atMe, gid);
						}

					}

					// Member online states carried in the packet are written only for the group-0
					// sync.
					if (qroupgId) {
						List<MemberEntry> members = packet.getMembers();
						for (MemberEntry entry : members) {
							IMOApp.imoStorage.setMemberState(true, entry.getUid(), entry.getState());
						}
					}

					try {
						// Fired for every non-empty page with the group id, 0L and 0; an exception
						// from a listener is caught so the sync result below still goes out.
						IMOApp.getInstance().getQGroupManager().groupReadEvent.invoke(gid, 0L, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The final success report for group 0 comes only on the last page. It carries
				// the running syncedCount, the total over all pages.
				if (qroupgId && !bContinue && packet.getPackFlag() == 1) {
					syncResultEvent.invoke(packet.getErrorCode(), syncedCount);
				}

			} else {

				AppLog.logError("QGroupMsgManager", "OnSyncOneGroupMsg,inpack get error code!!!");

				// A failed group-0 page reports its error code and resets the running count;
				// failures of single-group syncs are only logged.
				if (qroupgId == true)
					reportSyncFailure(packet.getErrorCode());

			}

		} catch (Exception e) {
			e.printStackTrace();

			// An exception anywhere above also reports for group 0, using the packet's own error
			// code, which may be 0 when the packet itself succeeded.
			if (qroupgId == true)
				reportSyncFailure(packet.getErrorCode());

		}

	}

	/**
	 * The count is sent before it is reset, so listeners see how many messages arrived before the
	 * failure.
	 */
	private void reportSyncFailure(int state) {

		syncResultEvent.invoke(state, syncedCount);
		syncedCount = 0;

	}

	/**
	 * 播放声音的实现部分
	 * 
	 * @param isAtMeMessage
	 * @param gid
	 */
	private void notifyGroupMessage(boolean isAtMeMessage, int gid) {

		// A group whose notify flag is off plays nothing, even for an @-me message; for the open
		// group only the current-chat sound is possible, and elsewhere an @-me message plays its
		// sound without consulting shouldNotify.
		boolean currentGroup = getCurrentSessionId() == gid;

		if (IMOApp.getInstance().getQGroupManager().isGroupNotifyOn(gid) == false)
			return;

		if (currentGroup) {
			// shouldNotify is checked against gid, the group whose messages were synced.
			if (shouldNotify(gid)){
				AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.currentChatSound);
				}
		} else {
			if (isAtMeMessage) {

				AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.atMeSound);
			} else if (shouldNotify(gid)) {
				AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.groupSound);
			}
		}

	}

	/**
	 * Per message: skip non-displayable content, work out read flag, type, status and visibility,
	 * handle recall and @-me, save through imoStorage, update the recent and work-ring lists, post
	 * a notice, and fire messageStateEvent; returns whether the last displayable message should
	 * make a sound.
	 */
	private boolean processGroupMessages(List<GroupMessage> msgs, boolean isSystemGroup) {

		boolean ret = false;

		long time = 0;
		for (GroupMessage msg : msgs) {
			if (!AppUtils.isDisplayable(msg.getContent())) // 是否过滤消息
				continue;

			// Added as milliseconds to the second-based server time so messages of the same second
			// keep their order: two messages at 100 s become 100001 and 100002 ms.
			time++;
			int flag = 0;
			int groupId = msg.getGroupId();
			int recallState = 2;
			
			int atMe = 0;
			try {
				atMe = AppUtils.isAtMe(msg.getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// flag 1 marks a message as already read: messages of the open group, own messages,
			// and types 10 and 11 below.
			flag = getCurrentSessionId() == groupId ? 1 : 0;

			if (msg.getUid() == NetworkConstants.uid) {
				flag = 1;
			}

			// Types below 10 are replaced by the content's sub-type, so the checks below see the
			// finer type.
			int messageType = AppUtils.getMsgType(msg.getContent());

			if (messageType < 10)
				messageType = AppUtils.getSubMsgType(msg.getContent());

			int visibleState = 2;

			int status = 0;

			if (messageType == 14) {
				status = 3;
			}

			if (messageType == 10) {
				flag = 1;
			} else if (messageType == 11) {
				flag = 1;
				// Type 11 carries the id of an earlier message; that message is marked recalled in
				// the database and the recent list (kind 3), and this message itself is not saved
				// below.
				String recalledMessageId = MessageJsonParser.getRecalledMsgId(msg.getContent());
				ChatDataManager.getInstance().markRecalled(groupId, recalledMessageId);
				IMOApp.getInstance().getRecentManager().markRecalled(3, groupId, recalledMessageId);

				IMOApp.getInstance().getRecentManager().refresh();
				recallState = 1;
			}
			// Type 13 gets status 0 only when its image is already cached for this group,
			// otherwise 3.
			if (messageType == 13) {
				status = AvatarUtil.isImageCached(groupId, msg.getContent(), true) == true ? 0 : 3;
			}


			String identifier = MessageJsonParser.getGuid(msg.getContent());
			
			// Own messages always get visibleState 1 and status 0, overriding the type-based
			// status set above.
			if(msg.getUid()==NetworkConstants.uid){
				// 自己发出的消息
				visibleState = 1;
				status = 0;
			}

			// @-me bookkeeping applies only to unread messages from others; work-ring messages
			// skip the recent and database markers but still get the notice when logged in.
			if (atMe == 1 && flag == 0 && visibleState == 2){
					if (TextUtils.isEmpty(AppUtils.getWorkRingId(msg.getContent()))) {
					IMOApp.getInstance().getRecentManager().markAtMe(groupId);

					ChatDataManager.getInstance().setAtMeMessage(groupId, identifier);
				}

				if (IMOApp.getInstance().loggedIn) {
					NoticeManager.notifyAtMe(groupId, identifier);
				}

			}


			// Server time is in seconds; e.g. time 100 with counter 3 gives 100003 ms for the date
			// and time strings.
			long timestamp = msg.getTime() * 1000L + time;
			RecentChatItem recentItem = new RecentChatItem(groupId, msg.getCid(), msg.getUid(), msg.getContent(),
					AppUtils.formatDate(timestamp), AppUtils.formatTime(timestamp), messageType, flag, status, 
					0, msg.getServerMsgId(), atMe, 
					MessageJsonParser.getGuid(msg.getContent()), recallState, "", FileUtils.toPlainText(msg.getContent()), visibleState, (int) msg.getTime());

			
			String ringId = AppUtils.getWorkRingId(msg.getContent()); // a message of no ring has none (null), as the checks below and the session path read it
			recentItem.setWorkRingId(TextUtils.isEmpty(ringId) ? null : ringId);
			// Own messages get a client id: a fresh one when the server sent none, and always a
			// fresh one for types 21 and 22; otherwise the server's copy keeps its id.
			if (msg.getUid() == NetworkConstants.uid) {
				if (msg.getClientMsgId() == 0) {
					recentItem.setClientMsgId(IdGenerator.nextLongId());
				} else {
					if (messageType == 22 || messageType == 21) {

						recentItem.setClientMsgId(IdGenerator.nextLongId());
					} else {
						recentItem.setClientMsgId(msg.getClientMsgId());
					}
				}
			}

			// Messages that shouldDisplayMessage rejects are still stored, only with show state 0.
			if (!shouldDisplayMessage(recentItem))
				recentItem.setShowState(0);

			List<RecentChatItem> recentItems = null;
			// Reset for every message, so the value returned is the one set while handling the
			// last displayable message.
			ret = false;

			try {
				if (messageType != 11) {
					recentItems = IMOApp.imoStorage.saveGroupMessage(recentItem, false);
					ret = recentItems != null && recentItems.size() > 0;
				}

				// Each stored item updates the recent and work-ring data; workRingUpdateEvent
				// fires once per message if any stored item belongs to a work ring.
				if (ret) {
					boolean found = false;
					for (RecentChatItem recentChatItem : recentItems) {
						try {
							if (!TextUtils.isEmpty(recentChatItem.getWorkRingId()))
								found = true;

							updateRecentForMessage(recentChatItem);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (found)
						CallbackRegistry.getInstance().workRingUpdateEvent.invoke();
				}

				// A notice text is built only for others' saved messages of types other than 10
				// and 11, and only when the group's notify flag is on or the message mentions the
				// user.
				if ((IMOApp.getInstance().getQGroupManager().isGroupNotifyOn(groupId) || atMe == 1) && visibleState == 2
						&& messageType != 11 && messageType != 10 && ret) {
					String display = null;
					boolean ok = false;

					// Image messages look their text up by image key, all others by message id.
					if (recentItem.getContent().indexOf("\"img\"") != -1) {
						display = ChatDataManager.getInstance().getImageMessageText(groupId, recentItem.getImageKey());
					} else {
						display = ChatDataManager.getInstance().getMessageText(groupId, recentItem.getMsgId());
					}

					
					if(!TextUtils.isEmpty(display)){
						
						UserBaseInfo userbaseInfo = IMOApp.getInstance().getUserCache().getUser(recentItem.getUid());
						String nickname;
						if (userbaseInfo == null) {
							nickname = IMOApp.getInstance().getResources().getString(R.string.being_loaded);
						} else {
							nickname = userbaseInfo.getName();
						}

						String groupName = ChatDataManager.getInstance().getGroupName(groupId);

						// The limit is the width of six wide characters; a name both wider than
						// that and longer than 6 characters is cut to its first 6 plus "...", so a
						// short but wide name stays whole.
						Paint pt = new Paint();
						float fThirdWidth = pt.measureText("我") * 6;

						if (pt.measureText(nickname) > fThirdWidth && nickname.length() > 6) {
							nickname = nickname.substring(0, 6) + "...";
						}

						if (TextUtils.isEmpty(groupName))
							groupName = IMOApp.getInstance().getResources().getString(R.string.being_loaded);

						if (pt.measureText(groupName) > fThirdWidth && groupName.length() > 6) {
							groupName = groupName.substring(0, 6) + "...";

						}

						// The result reads as nickname(group):text, with the loading text filling
						// in an unknown sender or group.
						display = String.format("%s(%s):%s", nickname, groupName, display);
						ok = true;

						// Work-ring messages notify only when the ring is a meeting (state 1)
						// still unread; any other ring clears both ok and ret, so neither a notice
						// nor a sound follows.
						if (recentItem.getWorkRingId() != null) {
							WorkRingRecentItem workRingRecentItem = ChatDataManager.getInstance()
									.getWorkRingItem(recentItem.getWorkRingId());
							if (null != workRingRecentItem && workRingRecentItem.getMeetingState() == 1
									&& workRingRecentItem.getReadState() == 0) {
								display = "[班会]" + String.format("%s(%s)%s", nickname, workRingRecentItem.getTitle(),
										workRingRecentItem.getLastMessage());
							} else {
								ok = false;
								ret = false;
							}

						}

						try {
							if (recentItem.isVisible() && ok) {
								CallbackRegistry.getInstance().noticeEvent.invoke(display, 3, recentItem.getGroupId(),
										recentItem.getWorkRingId());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Type 10 is stored and listed but never makes a sound.
				if (messageType == 10) {
					ret = false;
				}

				if (messageType == 11) {
					String messageId = MessageJsonParser.getRecalledMsgId(recentItem.getContent());
					NoticeManager.cancelNotice(messageId);

					// The sync state is filled with fixed values: pendingCount 0x0b (11), and
					// lastSyncTime with 2 in the high 32 bits and the dialogue id in the low ones,
					// e.g. dialogue 5 gives 8589934597.
					CommonConfig.SyncState state = ChatDataManager.getInstance().getSyncState(recentItem.getDialogueId(),
							messageId);
					state.pendingCount = 0x0b;
					state.lastSyncTime = 2;
					state.lastSyncTime = (state.lastSyncTime << 32) | recentItem.getDialogueId();

					if (recentItem.getWorkRingId() != null) {

						// The recall notice shown in the work ring uses different text for a
						// recall by the user than for one by someone else.
						String message = recentItem.getUid() == NetworkConstants.uid ? IMOApp
								.getInstance().getApplicationContext().getString(R.string.self_recall_msg_notice)
								: IMOApp.getInstance().getApplicationContext().getString(R.string.other_recall_msg_notice);

						IMOApp.getInstance().getWorkRingManager().addRecallNotice(recentItem.getWorkRingId(),
								recentItem.getDialogueId(), recentItem.getUid(), message);

					}
					CallbackRegistry.getInstance().recallEvent.invoke(state);
					recentItem.setRecalledId(messageId);
				} else if (recentItem.isVisible() && messageType != 10 && ret) {
					if (!isSystemGroup)
						addRecentMessage(msg.getCid(), msg.getUid(), msg.getContent(),
								AppUtils.formatDateTime(timestamp), flag, groupId, false,
								messageType, 2, 2, recentItem.getMsgId(), atMe,
								recentItem);
					else
						saveRecentItem(toRecentItem(recentItem));
				}

				// Own messages, recalls, types 21 and 22 and hidden messages never make a sound,
				// whatever ret was set to above.
				if (msg.getUid() == NetworkConstants.uid || 
					messageType == 11 || 
					messageType == 21 || 
					messageType == 22 || 
					!recentItem.isVisible())
					ret = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
			

			// Every visible stored item is reported; when nothing was stored, as for recalls, the
			// item built here is reported instead.
			if (null != recentItems) {
				for (RecentChatItem recentChatItem : recentItems) {
					if (recentChatItem.isVisible())
						notifyMessageSent(recentChatItem);
				}
			} else {
					if (recentItem.isVisible())
						notifyMessageSent(recentItem);
				}
			
		}
		return ret;
	}

	/**
	 * Stores an operation notice as a type-10 message already marked read; JSON that does not
	 * parse is dropped after the stack trace.
	 */
	public void addMultiOperationNotice(int groupId, int uid, int cid, String json) {
		AppLog.logError("QGroupMsgManager", "addMultiOperationNotice,groupId = " + groupId + " msg =" + json);

		try {
			new JSONObject(json);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}

		int flag = 0;
		int status = 0;

		// This value goes into the visibility slot of the item: 1 for the user's own notice, 2 for
		// others'.
		if (uid == NetworkConstants.uid)
			flag = 1;
		else
			flag = 2;

		RecentChatItem recentItem = new RecentChatItem(groupId, cid, uid, json,
				AppUtils.currentDate(), AppUtils.currentTime(), 10, 1, status, 1, 0L, 0,
				MessageJsonParser.getGuid(json), 2, "", "", flag,
				(int) NetworkConstants.serverTime);

		// The order id copies the local message id so the notice sorts with locally created
		// messages.
		recentItem.setOrderId(recentItem.getMsgId());
		recentItem.setWorkRingId(AppUtils.getWorkRingId(json));

		try {
			IMOApp.imoStorage.saveMessage(recentItem, false);
			updateRecentForMessage(recentItem);
			if(!TextUtils.isEmpty(recentItem.getWorkRingId()))
				CallbackRegistry.getInstance().workRingUpdateEvent.invoke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void OnQGroupNoticeUserJoin(UserJoinQGroupNoticeInPacket packet) {

	}

	/**
	 * For work-ring control messages (types 22 and 23) it updates or creates the ring entry from
	 * the message's extra data; for other types it refreshes a ring not known locally; then, for
	 * ring messages outside types 21 to 23, it updates the ring's last message and may show a
	 * notification.
	 */
	public void updateRecentForMessage(RecentChatItem t) throws JSONException {
		switch (t.getMsgType()) {
		case 22:
		case 23:
			JSONObject obj = new JSONObject(t.getContent());
			Map<String, Object> extMap = FileUtils.getWorkRingExtra(obj);
			Map<String, Object> map = (Map<String, Object>) extMap.get("sender");

			boolean isSentMessage = false;
			// The sender uid arrives as a string in the extra map and is parsed before comparing.
			if (NetworkConstants.uid == Integer.valueOf((String) map.get("uid"))) {
				isSentMessage = true;
			}
			int action = Integer.valueOf(extMap.get("action").toString()).intValue();
			AppLog.logError("xwrecent", "action is " + action);
			String rid = extMap.get("rid").toString();
			WorkRingRecentItem workRingRecentItem = ChatDataManager.getInstance().getWorkRingItem(rid);
			if (workRingRecentItem != null) {
				// Actions 6 and 4 on a known ring only mark it unread when the user sent this
				// message but is not the ring's sender, and skip the unread reset below.
				if (action == 6 || action == 4) {
					if (isSentMessage && workRingRecentItem.getSenderUid()!=Integer.valueOf((String) map.get("uid")).intValue()) {
						ChatDataManager.getInstance().setWorkRingUnread(workRingRecentItem.getId(), 1);
					}
					break;
				}
				// Action 7 sets status 1 and fires changedEvent, 8 sets 3, 2 sets 0; all of these
				// and any other action then mark the ring read.
				if (action == 7) {
					ChatDataManager.getInstance().setWorkRingStatus(workRingRecentItem.getId(), 1);
					IMOApp.getInstance().getWorkRingManager().changedEvent.invoke();
				} else if (action == 8) {
					ChatDataManager.getInstance().setWorkRingStatus(workRingRecentItem.getId(), 3);
				} else if (action == 2) {
					ChatDataManager.getInstance().setWorkRingStatus(workRingRecentItem.getId(), 0);
				}
				ChatDataManager.getInstance().setWorkRingUnread(workRingRecentItem.getId(), 0);
				break;
			}

			// A ring not found locally is created only for actions 1, 2, 6 and 4; other actions on
			// unknown rings change nothing here.
			if (action == 1 || action == 2 || action == 6 || action == 4) {
				workRingRecentItem = new WorkRingRecentItem();

				List<Integer> receiverUids = (List<Integer>) extMap.get("receiveruids");
				// The receive flag ends up 1 when the user's uid is absent from the receiver list
				// or the list is missing, and 0 when it is present.
				boolean isReceiveMessage = true;
				if (receiverUids != null) {
					Iterator<Integer> uidIterator = receiverUids.iterator();
					while (uidIterator.hasNext()) {
						if (NetworkConstants.uid == uidIterator.next()) {
							isReceiveMessage = false;
							break;
						}
					}
				}

				workRingRecentItem.setReceiveFlag(isReceiveMessage == true ? 1 : 0);

				workRingRecentItem.setReceiverUids(receiverUids);
				workRingRecentItem.setRid(rid);
				workRingRecentItem.setMsgId(t.getMsgId());
				workRingRecentItem.setSessionType(2);
				workRingRecentItem.setGroupId(t.getDialogueId());
				workRingRecentItem.setSenderCid(Integer.valueOf((String) map.get("cid")).intValue());
				workRingRecentItem.setSenderUid(Integer.valueOf((String) map.get("uid")).intValue());
				workRingRecentItem.setReceiverUids(receiverUids);

				workRingRecentItem.setOpenType(((Integer) extMap.get("opentype")).intValue());

				// Action 1 and rings the user sent start read; any other creating action from
				// someone else starts unread.
				if (action == 1)
					workRingRecentItem.setUnread(0);
				else if (workRingRecentItem.getSenderUid() == NetworkConstants.uid)
					workRingRecentItem.setUnread(0);
				else
					workRingRecentItem.setUnread(1);

				workRingRecentItem.setFromOther((workRingRecentItem.getSenderUid() == NetworkConstants.uid) ? 0 : 1);

				List<Map<String, Object>> lists = (List<Map<String, Object>>) extMap.get("receivers");

				String type = extMap.get("type").toString();
				workRingRecentItem.setKind("workmeeting".equalsIgnoreCase(type) ? 0 : 1);

				// Meetings take their title from topical as is; other kinds fall back to receiver
				// names for open type 0 or the sender's name otherwise.
				if ("workmeeting".equalsIgnoreCase(type)) {
					workRingRecentItem.setTitle(extMap.get("topical").toString());
				} else {
					Object topical = extMap.get("topical");
					if ((topical != null) && (topical.toString().length() > 0)) {
						workRingRecentItem.setTitle(extMap.get("topical").toString());
					} else {
						if (workRingRecentItem.getOpenType() == 0) {
							String ids = "";
							int i = 0;

							// From uids, at most 5 names are joined, e.g. ",a,b" becomes "a,b";
							// from receivers all names are joined with ", ", e.g. ", a, b" becomes
							// " a, b", keeping a leading space.
							if (lists == null) {
								for (int uid : receiverUids) {
									if (i >= 5)
										break;

									ids = ids + "," + IMOApp.getInstance().getUserCache().getUserName(uid);
									i++;
								}
								workRingRecentItem.setTitle(ids.replaceFirst(",", ""));
							} else {

								for (Map<String, Object> map1 : lists) {
									ids = ids + ", " + (String) map1.get("name");
								}
								workRingRecentItem.setTitle(ids.replaceFirst(",", ""));
							}

						} else {
							workRingRecentItem.setTitle((String) map.get("name"));
						}
					}
				}
				// The extra's timestamp is in seconds and is scaled to milliseconds; 0 means none
				// was given, so the current time is used and action 1 does not set state 2.
				long timestamp = Long.valueOf(extMap.get("timeStamp").toString()).longValue();
				if (timestamp == 0) {
					timestamp = AppUtils.currentTimeMillis();
				} else {
					if (action == 1)
						workRingRecentItem.setState(2);
					timestamp *= 1000L;
				}
				workRingRecentItem.setTimestamp(timestamp);

				AppLog.logDebug("QGroupMsgManager", "saveRecentWorkring() return "
						+ ChatDataManager.getInstance().saveRecentWorkring(workRingRecentItem));
			}

			break;
		default:
			// A ring missing locally, or stored with sender uid 0, is fetched again through the
			// work-ring manager.
			if ((t.getWorkRingId() != null)
					&& ((workRingRecentItem = ChatDataManager.getInstance().getWorkRingItem(t.getWorkRingId())) == null || workRingRecentItem
							.getSenderUid() == 0)) {
				IMOApp.getInstance().getWorkRingManager().refreshWorkRing(t.getWorkRingId());
			}
		}

		String appId = t.getWorkRingId();
		if ((appId != null) && t.getMsgType() != 21 && t.getMsgType() != 22 && t.getMsgType() != 23) {

			String content = t.getContent();

			// A stored display text is used when present; otherwise it is looked up the same way
			// as in processGroupMessages.
			String display = t.getDisplayText();
			if (TextUtils.isEmpty(t.getDisplayText())) {
				if (content.indexOf("\"img\"") != -1)
					display = ChatDataManager.getInstance().getImageMessageText(t.getDialogueId(), t.getImageKey());
				else
					display = ChatDataManager.getInstance().getMessageText(t.getDialogueId(), t.getMsgId());
			}

			// @-me messages update the ring through the at-message variant with flag 1, others
			// through the plain update.
			if (AppUtils.isAtMe(t.getContent()) == 0)
				ChatDataManager.getInstance().updateWorkRingMessage(appId, t.getDialogueId(), t.getUid(), display);
			else
				ChatDataManager.getInstance().updateWorkRingAtMessage(appId, t.getDialogueId(), t.getUid(), display,
						1);
			RecentMessageItem item = null;
			// A notification item exists only for messages from others, tagged with the ring id.
			if (t.getUid() != NetworkConstants.uid) {
				item = new RecentMessageItem(3, t.getCid(), t.getUid(), t.getDialogueId(), 2, t.getContent(),
						t.getDate(), t.getTime(), AppUtils.getMsgType(t.getContent()), 2, 2, t.getMsgId());

				item.setTag(appId);
			}

			// requestCode advances whenever pushes are allowed, even if no notification is shown
			// on this pass.
			if (IMOApp.getInstance().loggedIn) {
				boolean flag = false;
				if (t.isVisible()) {
					if (shouldNotify(t.getGroupId())) {
						flag = t.getAtType() == 2;
						if (LocalCache.allowPush) {
							NoticeManager.requestCode++;
							if (item != null && ((flag) || (NetworkConstants.uid == item.getUid())))
								NoticeManager.showNotification(item, IMOApp.getInstance().getApplicationContext());
						}
					}
				}
			}
		}
	}

	/**
	 * Decides whether the user may see a message from its work-ring or visibility extras; content
	 * that fails to parse as JSON counts as visible.
	 */
	private boolean shouldDisplayMessage(RecentChatItem item) {
		try {

			JSONObject json = new JSONObject(item.getContent());
			Map<String, Object> extras = FileUtils.getWorkRingExtra(json);

			if ((extras != null) && (extras.get("action") != null)) {
				int action = Integer.valueOf(extras.get("action").toString()).intValue();
				// Actions 1 and 8 are visible to all for open type 0, otherwise only when the
				// user's uid is in receiveruids.
				if ((action == 1) || (action == 8)) {
					boolean canDisplay = Integer.valueOf(extras.get("opentype").toString()).intValue() == 0;
					if (canDisplay)
						return true;
					List<Integer> receiverUids = (List<Integer>) extras.get("receiveruids");
					Iterator<Integer> uidIterator = receiverUids == null ? null : receiverUids.iterator();
					while (uidIterator != null && uidIterator.hasNext()) {
						if (uidIterator.next().intValue() == NetworkConstants.uid)
							return true;
					}

					return false;
				}
			}
			extras = FileUtils.getVisibleExtra(json);
			// Without a visibility extra, the default extra decides, and no default extra at all
			// means visible.
			if (extras == null) {
				WorkRingDefaultExtra workRingDefaultExtra = FileUtils.getDefaultExtra(json);
				return (workRingDefaultExtra == null) || (workRingDefaultExtra.isVisibleTo(NetworkConstants.uid));
			}
			String type = "";
			if (extras.get("opentype") != null) {
				type = extras.get("opentype").toString();
			}
			// Open type 1 with a receiver list is visible only if the user's uid is in it; open
			// type 1 without a list and any other open type fall through to visible.
			if (!TextUtils.isEmpty(type)
					&& (Integer.valueOf(type).intValue() == 1)) {
				List<Integer> receiverUids = (List<Integer>) extras.get("receiveuids");
				if (receiverUids != null) {
					boolean canDisplay = false;

					for (Iterator<Integer> uidIterator = receiverUids.iterator(); uidIterator.hasNext();) {
						int uid = uidIterator.next().intValue();
						if (uid != NetworkConstants.uid)
							continue;
						canDisplay = true;
					}
					return canDisplay;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Handlers are bound by method name, so renaming OnGetNewMsgNotice, OnSyncOneGroupMsg,
	 * OnQGroupNoticeUserJoin or onSendPackTimeOut breaks delivery; only the first two are guarded
	 * against a second registration.
	 */
	public void registerListeners() {

		if (!DelegateRegistry.getInstance().newMsgNoticeEvent.contains(this))
			DelegateRegistry.getInstance().newMsgNoticeEvent.register(this, "OnGetNewMsgNotice");

		if (!DelegateRegistry.getInstance().syncGroupMsgEvent.contains(this))
			DelegateRegistry.getInstance().syncGroupMsgEvent.register(this, "OnSyncOneGroupMsg");

		DelegateRegistry.getInstance().userJoinEvent.register(this, "OnQGroupNoticeUserJoin");

		DelegateRegistry.getInstance().sendTimeoutEvent.register(this, "onSendPackTimeOut");

	}

	/**
	 * Only timeouts of command 20112 for the group-0 sync are reported, as result -1 with the
	 * count reset; other groups' timeouts are ignored.
	 */
	public void onSendPackTimeOut(CommonOutPacket out) {

		int cmd = out.getCommand();

		if (cmd == 20112) {
			Integer gid = pendingRequests.get(out.getSequence());

			if (gid == null)
				return;

			if (gid == 0) {
				reportSyncFailure(-1);
			}
		}

	}

	/**
	 * Builds an outgoing own message marked read, with status 4, server id -1 and the given uuid;
	 * the second string lands in the slot that incoming messages fill with their plain-text form.
	 */
	public RecentChatItem buildTextMessage(String text, String atJson, String uuid, int gid, int cmd) {
		RecentChatItem t = new RecentChatItem(gid, NetworkConstants.cid,
				NetworkConstants.uid, text,

				AppUtils.currentDate(), AppUtils.currentTime(), cmd, 1,

				/**
				 * status
				 */
				4,

				1, -1L, 0, uuid, 2, "", atJson, 1, (int) NetworkConstants.serverTime);

		// Order id copies the local message id, as for other locally created items.
		t.setOrderId(t.getMsgId());

		return t;

	}

	/**
	 * Same as buildTextMessage except that the uuid is a new random one.
	 */
	private RecentChatItem buildUuidMessage(String text, String atJson, int gid, int cmd) {
		String uuid = UUID.randomUUID().toString();
		RecentChatItem t = new RecentChatItem(gid, NetworkConstants.cid,
				NetworkConstants.uid, text,

				AppUtils.currentDate(), AppUtils.currentTime(), cmd, 1,

				/**
				 * status
				 */
				4,

				1, -1L, 0, uuid, 2, "", atJson, 1, (int) NetworkConstants.serverTime);

		t.setOrderId(t.getMsgId());

		return t;

	}
	
	/**
	 * Builds an outgoing item with a fresh uuid, prepares a request for the type (12 image, 13
	 * file, 15 card, 16 media), then submits it, stores the message, updates the session and
	 * recent list, and fires messageStateEvent.
	 */
	public void sendMessage(int gid, ImageRequestInfo imageRequestInfo) {
		RecentChatItem t = buildUuidMessage(imageRequestInfo.getContent(), "", gid, imageRequestInfo.getMsgType());
		RequestState requestState = null; 
		
		String content = FileUtils.attachUuid(imageRequestInfo.getContent(), t.getUuid());
		switch ( imageRequestInfo.getMsgType() ) 
		{
			
		case 12: 
			requestState = new RequestState();							
			requestState.initImage() ;
			requestState.getImage().setGroupId(gid) ;
			requestState.getImage().setMsgId(t.getMsgId()) ;
			requestState.getImage().setSessionType(2) ;
			requestState.setType(12) ;
			
			JSONObject json = null ;
			try {
				// Content with no image index is a local image: with no cached name, a new image
				// JSON is built from the local file; with a cached name and an uploaded file, the
				// request points at the remote url instead.
				if ( DialogueUtils.getImageIndex( content ) < 0 ) {
					String imgFile = FileUtils.getLocalImagePath(content, IMOApp.getInstance()) ;
					String imgName = FileUtils.getCachedFileName(FileUtils.getThumbnailUrl(content));
					if ( TextUtils.isEmpty(imgName) ) {
						json = FileUtils.buildImageJson(imgFile, t.getUuid()) ;
					} else if(imageRequestInfo.isUploaded()){
						requestState.getImage().setRemote(true);
						requestState.getImage().setUrl(imgName);
					}
				}
				
				// When no new JSON was built, the content itself is parsed; when one was, the
				// content sent and stored becomes that JSON's text.
				if ( null == json ) {
					json = new JSONObject( content ) ;				
				} else { 
					content = json.toString() ;
				}
				
				requestState.setJson(json);			
			} catch ( JSONException e ) {
				e.printStackTrace();
			}		
			break ;
			
		case 13:
			String imageUrl = MessageJsonParser.getImageUrl(imageRequestInfo.getContent()) ;
			
			// The file and its thumbnail are copied into this group's cache path before sending,
			// and the content gets a new random image uuid.
			String imgDst = FileStorage.getCachePath(gid, imageRequestInfo.getFileName(), true, imageUrl) ;
			String cacheImage = UUID.randomUUID().toString();
			content = FileUtils.setImageUuid(content , cacheImage);
			t.setContent(content);
			
			copyFileIfMissing(imageRequestInfo.getFilePath(), imgDst);
					
			if (imageRequestInfo.hasThumbnail() && FileUtil.exists(imageRequestInfo.getThumbnailPath()) ) {
				String thumbDst = FileStorage.getCachePath(gid, imageRequestInfo.getThumbnailName(), true, imageUrl) ;
				copyFileIfMissing(imageRequestInfo.getThumbnailPath(), thumbDst);
			}
			
			content = FileUtils.addImageInfo(content, imageRequestInfo.getTitle(), imageRequestInfo.getSize(),
					imageRequestInfo.getDuration(), imageRequestInfo.getDescription() ) ;
			content = FileUtils.addRouting(content, NetworkConstants.uid, NetworkConstants.cid, gid );
			requestState = FileUtils.createImageRequest(content, t.getMsgId(), gid, 2);
			
			// File requests are flagged to skip encryption.
			requestState.getBase().setSkipEncrypt(true); //不加密
			
			if(imageRequestInfo.hasThumbnail()){
				requestState.setHasThumbnail(true);
				requestState.getFile().setFileName(imageRequestInfo.getFileName());
				requestState.getFile().setThumbnailName(imageRequestInfo.getThumbnailName());
			}else{
				requestState.setHasThumbnail(false);
				requestState.getFile().setFileName(imageRequestInfo.getFileName());
				requestState.getFile().setThumbnailName(null);
			}
			requestState.getFile().setLocalPath(imgDst);
			
			// Both the file and the thumbnail task ids are tracked, even when there is no
			// thumbnail.
			IdTracker.getInstance().track(requestState.getFile().getTaskId());
			IdTracker.getInstance().track(requestState.getFile().getThumbTaskId());
			break;
			
		case 15:
			content = FileUtils.addCardInfo(content, imageRequestInfo.getTitle(), imageRequestInfo.getSize(),
					imageRequestInfo.getDuration(), imageRequestInfo.getDescription());
			content = FileUtils.addRouting(content, NetworkConstants.uid, NetworkConstants.cid, gid );
			
			String cacheCard = UUID.randomUUID().toString();
			content = FileUtils.setCardUuid(content , cacheCard);
			requestState = FileUtils.createCardRequest(content, t.getMsgId(), gid, imageRequestInfo);
			IdTracker.getInstance().track(requestState.getCard().getTaskId());
	        break;
	         
		case 16:
			requestState = new RequestState() ;
			requestState.initMedia() ;
			requestState.getMedia().setGroupId(gid) ;
			requestState.getMedia().setMsgId(t.getMsgId()) ;
			requestState.getMedia().setSessionType(2) ;
			requestState.setType(imageRequestInfo.getMsgType()) ;
			
			try {						
				JSONObject contentJson = new JSONObject( content ) ;							
				requestState.setJson(contentJson);
			} catch ( JSONException e ) {
				e.printStackTrace();
			}					
			break ;
			
		default: 
			break ;
			
		}
		
		// Order matters: the request's base ids are filled and the message is marked sending
		// before submission, and the database row and session update follow the submission.
		try {
			
			requestState.getBase().setMsgId(t.getMsgId()) ;
			requestState.getBase().setGroupId(gid) ;
			requestState.getBase().setSessionType(2) ;
			
			t.setContent(content);		
			IdTracker.getInstance().markSending(gid, t.getMsgId());
			
			TaskScheduler.submit(requestState);
			ChatDataManager.getInstance().insertMessage(t);
			IMOApp.imoStorage.updateSession(2, t.getGroupId(), t.getMsgId(), 0);
			
			addRecentMessage(t.getCid(), t.getUid(), content,
			AppUtils.currentDateTime(), 1, gid, false,
			imageRequestInfo.getMsgType(), 2, 2, t.getMsgId(), 0, t);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CallbackRegistry.getInstance().messageStateEvent.invoke(t);
		
	}
	
	/**
	 * Like sendMessage but handles only type 12, treats http or remote images as already online,
	 * and does not fire messageStateEvent.
	 */
	public void sendCardMessage(int gid, ImageRequestInfo imageRequestInfo) {
		RecentChatItem t = buildUuidMessage(imageRequestInfo.getContent(), "", gid, imageRequestInfo.getMsgType());
		RequestState requestState = null; 
		
		String content = FileUtils.attachUuid(imageRequestInfo.getContent(), t.getUuid());
		switch ( imageRequestInfo.getMsgType() ) 
		{
			
		case 12: 
			requestState = new RequestState();							
			requestState.initImage() ;
			requestState.getImage().setGroupId(gid) ;
			requestState.getImage().setMsgId(t.getMsgId()) ;
			requestState.getImage().setSessionType(2) ;
			requestState.setType(12) ;
			try {

				JSONObject json = null ;
				if ( DialogueUtils.getImageIndex( content ) < 0 ) {
					String imgFile = FileUtils.getLocalImagePath(content, IMOApp.getInstance()) ;
					
					boolean isHttpUrl = AppUtils.isHttpUrl(imgFile);
					
					if ( isHttpUrl || FileUtils.isRemoteImage( imgFile ) ) {
						JSONArray jsonArray = FileUtils.getImageSizes(imgFile) ;
	 					ArrayList<String> arrayList = FileUtils.getImageUrls(content) ;
	 					String httpImgSrc = "" ;
						String httpThumbImg = "" ;
						
						// With one url it is the source; with two or more, the first is the
						// thumbnail and the second the source.
						if ( arrayList.size() == 1 ) {
							
							httpImgSrc = arrayList.get(0) ;
							
						} else {
							
							httpThumbImg = arrayList.get(0) ;
							httpImgSrc = arrayList.get(1) ;
						}
						
						String srcFile = isHttpUrl ? imgFile : httpImgSrc;
						json = FileUtils.buildRemoteImageJson(srcFile , httpThumbImg , "", 5, jsonArray, 12, t.getUuid()) ;
						requestState.getImage().setRemote(true);
						requestState.getImage().setUrl( isHttpUrl ? imgFile : httpImgSrc );
					} else {					
						json = FileUtils.buildImageJson(imgFile, t.getUuid()) ;
					}
				}
				
				if ( null == json ) {
					json = new JSONObject( content ) ;				
				} else { 
					content = json.toString() ;
				}
				
				requestState.setJson(json);			
			} catch ( JSONException e ) {
				e.printStackTrace();
			}	
			break ;
			
		default: 
			break ;
			
		}
		
		try {
			
			requestState.getBase().setMsgId(t.getMsgId()) ;
			requestState.getBase().setGroupId(gid) ;
			requestState.getBase().setSessionType(2) ;
			
			t.setContent(content);		
			IdTracker.getInstance().markSending(gid, t.getMsgId());
			
			TaskScheduler.submit(requestState);
			ChatDataManager.getInstance().insertMessage(t);
			IMOApp.imoStorage.updateSession(2, t.getGroupId(), t.getMsgId(), 0);
			
			addRecentMessage(t.getCid(), t.getUid(), content,
			AppUtils.currentDateTime(), 1, gid, false,
			imageRequestInfo.getMsgType(), 2, 2, t.getMsgId(), 0, t);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Copies only when the source exists and the destination does not; a failure to create the
	 * destination is printed and the copy is still attempted.
	 */
	private void copyFileIfMissing(String src, String dst) {
		File cacheFile = new File(dst);
		
		if (new File(src).exists() && !cacheFile.exists()) {
			try {
				cacheFile = FileStorage.ensureFile(cacheFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileStorage.copyFile(new File(src), cacheFile);
		}		
	}

	
	public RecentChatItem sendImageMessage(String rawImg, int destGid, boolean notify, boolean crazy) {
		// The fourth flag is passed on unchanged and ends up as the request's has-thumbnail flag;
		// no work-ring data is attached.
		return sendImageMessageWithAttachment(rawImg, destGid, notify, crazy, null, -1, null, false);
	}
	
	/**
	 * Writes the database row first, then the recent list, then submits the upload; returns the
	 * stored item, or null after any exception.
	 */
	public RecentChatItem sendImageMessageWithAttachment(String rawImg, int destGid, boolean notify,
			boolean incognito, String wtMsg, int wtType, List wtUsers, boolean binary) {
		try {
			RequestState requestImageMsg;
			RecentChatItem recentChatItem;
			JSONObject json = FileUtils.buildImageMessage(rawImg, destGid, incognito, false), outterJson = null;		
			// outterJson is the same object as json, so the added "wt" entry becomes part of the
			// stored and sent content.
			if (binary) {
				try {
					outterJson = json;
					outterJson.put("wt", FileUtils.buildWorkRingJson(wtMsg, wtType, wtUsers));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//write to db
			recentChatItem = buildTextMessage(json.toString(),
					"[图片]", json.getString("guid"),
					destGid, 13);
			// The wtMsg argument is stored as the item's work-ring id.
			recentChatItem.setWorkRingId(wtMsg);
			
			ChatDataManager.getInstance().insertMessage(recentChatItem);
			IMOApp.imoStorage.updateSession(2, destGid, recentChatItem.getMsgId(), 0);
		
			//display in UI
			addRecentMessage(recentChatItem.getCid(), 
					recentChatItem.getUid(), 
					recentChatItem.getContent(), 
					AppUtils.currentDateTime(), 
					1, 
					destGid, 
					notify,
					recentChatItem.getMsgType(), 
					2, 
					2, 
					recentChatItem.getMsgId(), 
					0, 
					recentChatItem);

			//send msg
			requestImageMsg = FileUtils.createImageRequest(recentChatItem.getContent(), recentChatItem.getMsgId(), 
					destGid, 2) ;
			requestImageMsg.getBase().setMsgId(recentChatItem.getMsgId());
			requestImageMsg.getBase().setGroupId(destGid);
			requestImageMsg.getBase().setSessionType(2);
			requestImageMsg.setHasThumbnail(incognito);
			requestImageMsg.getFile().setLocalPath(rawImg);
			TaskScheduler.submit(requestImageMsg);
			
			CallbackRegistry.getInstance().messageStateEvent.invoke(
					recentChatItem);
			return recentChatItem;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	public void saveRecentItem(RecentMessageItem t) {
		IMOApp.getInstance().getRecentManager().addRecent(t);
	}

	/**
	 * The fifth argument is 1 for the user's own message and 2 for others', matching
	 * addRecentMessage.
	 */
	public RecentMessageItem toRecentItem(RecentChatItem t) {
		RecentMessageItem item;

		if (t.getUid() == NetworkConstants.uid) {

			 item = new RecentMessageItem(3, t.getCid(), t.getUid(), t.getGroupId(), 1, t.getContent(),
					t.getDate(), t.getTime(), t.getMsgType(), 2, 2, t.getMsgId());
		} else {

			item = new RecentMessageItem(3, t.getCid(), t.getUid(), t.getGroupId(), 2, t.getContent(),
					t.getDate(), t.getTime(), t.getMsgType(), 2, 2, t.getMsgId());
		}
		return item;
	}

	public void notifyMessageSent(RecentChatItem recentChatItem) {
		try {
			CallbackRegistry.getInstance().messageStateEvent.invoke(recentChatItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Callers pass (cid, uid, content, time, flag, groupId, ...) in that order, so the second
	 * argument is the sender and the sixth the group; timeStamp must hold a date and a time
	 * separated by a space, or the split throws.
	 */
	public void addRecentMessage(int gid, int group, String content,
			String timeStamp, int uid, int cid, boolean notify, int textType,
			int flag, int req_state, long msgId, int visibility,
			RecentChatItem recentChatItem) {
		RecentMessageItem item;
		
		if (group == NetworkConstants.uid) {
			item = new RecentMessageItem(3, gid, group, cid, 1, content,
					timeStamp.split(" ")[0], timeStamp.split(" ")[1], textType, flag,
					req_state, msgId);
			item.visible = true;
		} else {
			item = new RecentMessageItem(3, gid, group, cid, 2, content,
					timeStamp.split(" ")[0], timeStamp.split(" ")[1], textType, flag,
					req_state, msgId);
		}

		item.setTag(AppUtils.getWorkRingId(content));
		// visibility 1 marks the item as @-me, matching the atMe value callers pass.
		item.setAtMe(visibility == 1);
		item.setData(recentChatItem);

		try {
			IMOApp.getInstance().getRecentManager().addRecent(item);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Own messages, messages of the open group, and callers asking for notify get type2 0
		// before recentMessageEvent fires.
		if ((group == NetworkConstants.uid)
				|| (cid == getCurrentSessionId()) || notify) {
			item.setType2(0);
		}
		try {
			CallbackRegistry.getInstance().recentMessageEvent.invoke(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/* ---- The names other classes call. ---- */

	/** Stores a group operation notice (JSON) as a message of the group (addMultiOperationNotice). */
	public void addGroupMsg(int groupId, int uid, int cid, String json) {
		addMultiOperationNotice(groupId, uid, cid, json);
	}

	/** The owner removed a member (QGroupManager.onQGroupOwnetKick): the group's stored messages stay; its new ones are fetched. */
	public void clearGroupMessages(int groupId) {
		requestGroupMessages(groupId);
	}

	/** Forwards the item to the group (sendMessage). */
	public void forwardMessage(int groupId, ImageRequestInfo info) {
		sendMessage(groupId, info);
	}

	/** Sends the shared item to the group (sendMessage). */
	public void removeGroupMessage(int groupId, ImageRequestInfo info) {
		sendMessage(groupId, info);
	}

	/** The group of the last new-message notice. */
	public int getGroupId() {
		return currentGroupId;
	}

	/** syncResultEvent (Integer result, Integer count) when a group's offline messages were fetched. */
	public CommonDelegate qGroupOfflineDelegate = syncResultEvent;
	/** (String url, String guid, Long msgId, Integer size, Integer cid, Integer uid, Integer gid): a voice file to fetch. */
	public CommonDelegate groupAudioEvent = recentEvent;
	/**
	 * The same delegate object as recentEvent and groupAudioEvent.
	 */
	public CommonDelegate qGroupSender = recentEvent;
	/** (Integer groupId) the user is not in the group any more. */
	public CommonDelegate groupNotInEvent = groupEvent;
	/**
	 * The same delegate object as groupEvent and groupNotInEvent.
	 */
	public CommonDelegate stateEvent = groupEvent;
	/** (String guid) a message was recalled. */
	public CommonDelegate recallEvent = textEvent;

	/** A new offline round starts: nothing synced yet; the messages of the group (0: all groups) are fetched. */
	public void resetOfflineState(int state) {
		// Reset before the request so the total reported after the last page counts only this
		// round.
		syncedCount = 0;
		requestGroupMessages(state);
	}

	public RecentChatItem sendImgMsg(String path, int groupId, boolean notify, boolean crazy) {
		// Forwards to sendImageMessage with the same arguments.
		return sendImageMessage(path, groupId, notify, crazy);
	}

	public RecentChatItem addImageMessage(String path, int groupId, boolean notify, boolean crazy) {
		// Forwards to sendImageMessage with the same arguments.
		return sendImageMessage(path, groupId, notify, crazy);
	}

	public RecentChatItem createImageMessage(String path, int groupId, boolean notify, boolean incognito, String wtMsg,
			int wtType, List wtUsers, boolean binary) {
		// Forwards to sendImageMessageWithAttachment with the same arguments.
		return sendImageMessageWithAttachment(path, groupId, notify, incognito, wtMsg, wtType, wtUsers, binary);
	}

	/** The group's chat is open. */
	public void openGroup(int groupId) {
		setCurrentSessionId(groupId);
	}

	public void prepare(int groupId) {
		// Sets the open group, as openGroup does.
		setCurrentSessionId(groupId);
	}

	public void setCurrQGroupDialogId(int groupId) {
		// Sets the open group, as openGroup does.
		setCurrentSessionId(groupId);
	}

	public int getCurrQGroupDialogId() {
		// Returns the open group, -1 when none is set.
		return getCurrentSessionId();
	}

	/** The group changed (e.g. members invited): fetch its new messages. */
	public void updateGroup(int groupId) {
		requestGroupMessages(groupId);
	}

	public void SendSyncMsgToServer(int groupId) {
		// Sends a sync request for the group, as updateGroup does.
		requestGroupMessages(groupId);
	}

	/** A message of the group was accepted by the server: groupIdEvent listeners hear the group id. */
	public void onMsgSent(int groupId) {
		groupIdEvent.invoke(groupId);
	}

	/** Forwards / shares a chat message (FileForWardItem) to the group (sendMessage). */
	public void forWardMsg(int groupId, com.elretor.common.FileForWardItem item) {
		// A null item is ignored; otherwise it is converted to a request and sent like any other
		// outgoing item.
		if (item != null) {
			sendMessage(groupId, FileTransferManager.toRequest(item));
		}
	}

	public void ShareTextMsg(int groupId, com.elretor.common.FileForWardItem item) {
		// Sends the item as forWardMsg does.
		forWardMsg(groupId, item);
	}
}
