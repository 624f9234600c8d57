/*
 * Drives a group-session chat screen on top of BaseChatSender by paging stored group messages and
 * turning each stored row into a ChatMessage whose typed body and display state come from the
 * row's status and its JSON content. When isForwarding() is true, every query is narrowed to the
 * current session id; otherwise it covers the whole group. loadOldestMsg and onPause record
 * reference messages that loadMessagePage later matches to set unreadPosition, maxSeq and
 * dividerMsgId, so those calls must run before paging for the markers to be found. It also builds
 * outgoing messages, stamps send requests with the group id, starts image and audio downloads,
 * keeps drafts and the title bar, and settles unsent messages on destroy.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.PositionedEntry;
import com.elretor.common.RequestState;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.SessionNode;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.IdGenerator;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.templus.model.OperateContent;
import com.elretor.util.AppLog;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.AppUtils;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.IdTracker;
import com.elretor.util.PlayStateCache;
import com.elretor.util.ServerConfig;
import com.elretor.util.StringSetManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDialogueController extends BaseChatSender{

	/**
	 * First unread message found by loadOldestMsg; loadMessagePage compares its msg id with each
	 * row. Stays null until loadOldestMsg succeeds, and then no unread position is ever recorded.
	 */
	private GroupMsgItem oldestMsg;
	/**
	 * Newest message captured in onPause; a page row with the same msg id sets maxSeq to that
	 * row's 1-based position and becomes dividerMsgId.
	 */
	private GroupMsgItem latestMsg;
	/** Last message read and message total of the session, kept when the chat pauses */
	private GroupMsgItem lastReadMsg;
	/**
	 * Message count captured in onPause, from the session or the whole group depending on
	 * isForwarding().
	 */
	private int msgTotal;
	/**
	 * 1-based position, within the last page loaded, of the unread row matching oldestMsg; -1
	 * until a match is seen, and it keeps its last value across later pages.
	 */
	private int unreadPosition = -1;
	/**
	 * Id of the row that gets the divider. loadMessagesBefore sets it to the first non-marker row
	 * after a type 100 marker; loadMessagePage sets it to the row matching latestMsg.
	 */
	private long dividerMsgId;
    /**
     * When true, loadMessagePage inserts dividerItem directly ahead of the row whose id equals
     * dividerMsgId.
     */
    private boolean hasDivider;
	private ChatMessage dividerItem; 
	
	/**
	 * Uids whose head picture has already been requested; markReported checks it so each uid is
	 * requested at most once for the lifetime of this controller, since the set is never cleared.
	 */
	private Set reportedIds = new HashSet();

	public SessionDialogueController(int sessionId, int newMsgCount, Context context) {
		// The two leading base-class arguments are passed as -1; only the session id and
		// new-message count come from the caller.
		super(-1, -1, sessionId, newMsgCount, context);
	}

	@Override
	public void initViews() {
		// The session is prepared before its info is read. Info comes from the in-memory session
		// manager first and falls back to the stored copy; if both are null, attachment stays null
		// and isMessageSendable then refuses to send.
		IMOApp.getInstance().getSessionMsgManager().prepareSession(groupId);
		this.attachment = IMOApp.getInstance().getSessionManager().getSessionInfo(groupId);
		if (null == attachment) {
			this.attachment = ChatDataManager.getInstance().loadSessionInfo(groupId);
		}
	}

	/**
	 * 加载用于定位未读消息位置的消息
	 */
	public void loadOldestMsg(){
		// A failed query is printed and leaves oldestMsg as it was, so unreadPosition stays -1 on
		// the next page load.
		try {
			if(isForwarding()) {
			    this.oldestMsg = IMOApp.imoStorage.queryFirstUnreadInSession(getSessionId(), groupId);
            } else {
                this.oldestMsg = IMOApp.imoStorage.queryFirstUnread(groupId);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public GroupMsgItem getOldestMsg(){
		return this.oldestMsg;
	}
	
	/**
	 * 获取代表新消息到来分隔符的未读消息的position
	 * @return  未读消息的position；若不存在未读消息，则返回-1
	 */

	public int getUnreadPosition() {
		return this.unreadPosition;
	}

	@Override
	public void onPause() {
		// Takes a snapshot of the latest message, last read message and total. An exception stops
		// the snapshot part way, so fields assigned before the failing query keep their new values
		// and later ones keep their old ones.
		try {
			if (isForwarding()) {
				this.latestMsg = IMOApp.imoStorage.queryLatestInSession(groupId, getSessionId());
				lastReadMsg = IMOApp.imoStorage.queryLastReadInSession(groupId, getSessionId());
				msgTotal = IMOApp.imoStorage.querySessionTotal(groupId, getSessionId());
			} else {
				this.latestMsg = IMOApp.imoStorage.queryLatest(groupId);
				lastReadMsg = IMOApp.imoStorage.queryLastRead(groupId);
				msgTotal = IMOApp.imoStorage.queryGroupTotal(groupId);
			}
			// These two base fields are refreshed on every pause. The unread set is always taken
			// for the whole group, while the unread count is scoped to the session id.
			selectedIds = IMOApp.imoStorage.getSessionUnreadSet(groupId);
			pendingCount = IMOApp.imoStorage.querySessionUnreadCount(groupId, getSessionId());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	public GroupMsgItem getLatestMsg() {
		return this.latestMsg;
	}

	@Override
	public List loadMessages(long uuid, int start, int step, boolean isBeforeOrLast) {
		// uuid is the anchor message id, start the offset and step the page size; loadMessagePage
		// picks id-based or offset-based paging from whether the id is positive.
		return loadMessagePage(uuid, start,step,isBeforeOrLast);
	}

	@Override
	public List loadMessagesBefore(long mid, boolean withTime) {
		// Each returned GroupMsgItem is copied field by field into a RecentGroupItem so that the
		// same buildMessage used for pages can render it. A type 100 row marks the read boundary:
		// for rows [A, 100, B, C], B's id becomes dividerMsgId, and the marker row itself is also
		// rendered.
		List chatMessageList = new ArrayList();
		RecentGroupItem item;
		ChatMessage template;
		
		try {
			ArrayList groupMsgItems;
		if(isForwarding()) {
			groupMsgItems = IMOApp.imoStorage.queryBeforeInSession(groupId,mid,withTime,getSessionId());
		}
		else {
			groupMsgItems = IMOApp.imoStorage.queryBefore(groupId,mid,withTime);
		}
		if (groupMsgItems != null) {
			// When withTime is true, an empty result makes get(0) throw; the outer catch logs it
			// and an empty list is returned.
			if (withTime && ((GroupMsgItem)groupMsgItems.get(0)).getMsgType() == 100) {
			}
			ArrayList psPairs = new ArrayList();
			IntPair ip;
			boolean boolReaded = false;
			boolean dividerFound = false;
			for (Iterator iterator = groupMsgItems.iterator(); iterator.hasNext(); ) {
				GroupMsgItem rgi = (GroupMsgItem) iterator.next();
				if (rgi.getMsgType() == 100)
					boolReaded = true;
				if (boolReaded) {
					if (rgi.getMsgType() != 100 && !dividerFound) {
						dividerMsgId = rgi.getMsgId();
						dividerFound = true;
					}
				}
				// Users unknown to the user manager are collected as (cid, uid) pairs, and
				// requestUsers is called with the accumulated list while it is non-empty.
				if (IMOApp.getInstance().getUserManager().getUserInfo(rgi.getUid()) == null) {
					ip = new IntPair(rgi.getCid(), rgi.getUid());
					psPairs.add(ip);
				}
				if (psPairs.size() > 0) {
                    IMOApp.getInstance().getUserManager().requestUsers(psPairs);
				}
				
			// Starts the head-picture request for this sender unless it was already requested
			// earlier.
			markReported(rgi.getUid(),rgi.getCid());
			
			item = new RecentGroupItem();

			item.setMsgId(rgi.getMsgId());
			item.setDate(rgi.getDate());
			item.setDirection(rgi.getDirection());
			item.setCid(rgi.getCid());
			item.setMsgUuid(rgi.getMsgUuid());
			item.setUid(rgi.getUid());
			item.setGroupId(rgi.getGroupId());
			item.setReadFlag(rgi.getReadFlag());
			item.setStatus(rgi.getStatus());
			item.setPlayFlag(rgi.getPlayFlag());
			item.setAudioLength(rgi.getAudioLength());
			item.setContent(rgi.getContent());
			item.setSequence(rgi.getSequence());
			item.setExtra(rgi.getExtra());
			item.setSignature(rgi.getSignature());
			item.setRecallFlag(rgi.getRecallFlag());
			item.setSessionGroupId(rgi.getGroupId());
			item.setSubType(rgi.getSubType());
			item.setImportance(rgi.getImportance());
			item.setTime(rgi.getTime());
			item.setMsgType(rgi.getMsgType());
			item.setSessionId(rgi.getSessionId());

			// buildMessage can throw JSONException; the outer catch then ends the loop, and the
			// messages built up to that row are still returned.
			template = buildMessage(item);
			if (template != null)
                chatMessageList.add(template);

			}
		}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return chatMessageList;
	}

	/**
	 * Chooses one of four queries. A positive fromMsgId pages from that message in the direction
	 * given by isBeforeOrLast; otherwise the page starts at offset. The session-scoped variants
	 * are used whenever isForwarding() is true.
	 */
	public ArrayList loadMessagePage(long fromMsgId, int offset, int pageSize, boolean isBeforeOrLast) {
		ArrayList messages = new ArrayList();
		ChatMessage msg;
		
		try {
			ArrayList queryResults;
			if (fromMsgId > 0) {
                if(isForwarding()) {
                    queryResults = IMOApp.imoStorage.queryPageFromInSession(getSessionId(), groupId,
							fromMsgId, isBeforeOrLast, pageSize);
                }
                else {
					queryResults = IMOApp.imoStorage.queryPageFrom(groupId, fromMsgId,
							isBeforeOrLast, pageSize);
                }
            } else if(isForwarding()) {
                queryResults = IMOApp.imoStorage.queryPageInSession(getSessionId(), groupId,
						offset, pageSize);
            }
			else {
                queryResults = IMOApp.imoStorage.queryPage(groupId,offset,pageSize);
            }
		if (queryResults != null) {
			Set pairs = new HashSet();
			int count = 0;
			for (Iterator iterator = queryResults.iterator(); iterator.hasNext(); ) {
				RecentGroupItem g = (RecentGroupItem) iterator.next();
				// count is the 1-based position of the row in this page. For example, if the third
				// row is remote (local flag 0), unread (flag 1) and has oldestMsg's id,
				// unreadPosition becomes 3.
				count += 1;
				if (g.getLocalFlag() == 0 && g.getUnreadFlag() == 1 && oldestMsg != null && oldestMsg.getMsgId() == g.getMsgId())
					unreadPosition = count;
				// The row matching the snapshot from onPause records its position in maxSeq and is
				// chosen to receive the divider.
				if (latestMsg != null && latestMsg.getMsgId() == g.getMsgId()) {
					maxSeq = count;
					dividerMsgId = g.getMsgId();
				}

				UserBaseInfo userinfo = IMOApp.getInstance().getUserManager()
						.getUserInfo(g.getUid());
				// Senders that are unknown or have no name yet are queued for lookup; queueUsers
				// is called after every row with the set accumulated so far.
				if (null == userinfo || TextUtils.isEmpty(userinfo.getName())) {
					IntPair pair = new IntPair(g.getCid(), g.getUid());
					pairs.add(pair);
				}
				IMOApp.getInstance().getUserManager().queueUsers(pairs);

				markReported(g.getUid(), g.getCid());

				msg = buildMessage(g);
                // The divider is added before the matched row's own message, so it renders
                // directly above it.
                if (hasDivider && g.getMsgId() == dividerMsgId){
                    messages.add(dividerItem);
                }
				if (msg != null)
                    messages.add(msg);
			}
		}
		} catch (Exception e) {
			// Any failure stops the loop at the current row; the rows already converted are still
			// returned.
			e.printStackTrace();
			ExceptionLogger.logException(e);
		}
		
		return messages;
	}

	/**
	 * 根据groupRecentItem构建ChatMesssage
	 * 
	 * @param item
	 * @return chatMessage
	 * @throws JSONException 当groupRecentItem中的msg-content中的protbufData解析失败
	 */
	public ChatMessage buildMessage(final RecentGroupItem item) throws JSONException {
		// Copies identity, time and direction fields from the row. Chat type is fixed at 3, and
		// the message is flagged local when the row's local flag is non-zero.
		final ChatMessage message = new MsgListItem();
		message.setMsgId(item.getMsgId());
		message.setSequence(item.getSequence());
		message.setUid(item.getUid());
		message.setCid(item.getCid());
		message.setGroupId(item.getGroupId());
		message.setChatType(3);
		message.setMsgUuid(item.getMsgUuid());
		message.setDate(item.getDate());
		message.setTime(item.getTime());
		message.setDirection(item.getDirection());
		message.setMessageType(item.getMsgType());
		message.setContent(item.getContent());
		message.setSubType(item.getSubType());
		message.setImportance(item.getImportance());
		message.setSessionId(item.getSessionId());
		message.setLocal(item.getLocalFlag() != 0);
        // A recalled row is shown as type 11. The type switch below still reads item.getMsgType(),
        // so the row keeps the body of its stored type while reporting type 11.
        if (item.getRecallFlag() == 1){
            message.setMessageType(11);
        }
        AppLog.logError("SessionDialogueController", "getMessage()" + item.toString());
		// 如protBuf 的内容为空，则赋给一个空的"text" {"dt":[{"txt":{"v":""}}]}
        JSONObject protobufData = FileUtils.parseJson(item.getContent());
        if(null == protobufData) {
            protobufData = new JSONObject(
                    "{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}");
        }
        // Content wrapped under a "wtMsg" key is unwrapped so that the field parsers below see the
        // inner object.
        if(protobufData.has("wtMsg")) {
            protobufData = (JSONObject) protobufData.opt("wtMsg");
        }

		// Base state mapping from row status: 0 gives 0, 1 gives 2, 3 gives 5, and any other value
		// gives 1. Several type branches below override it.
		switch (item.getStatus()) {
		case 0:
			message.setState(0);
			break;
		case 1:
			message.setState(2);
			break;
			
		case 3:
				message.setState(5);
				break;
			default:
				message.setState(1);
				break;
		}
		switch (item.getMsgType()) {
		case 10:
		case 11:
		case 18:
			// 系统及通知消息不显示
			break;
		case 12:{
			// The text body carries the parsed input items, the display text, an immediate flag
			// (set when the immediate tag is non-empty) and whether a URL is present.
			final ChatMessage.TxtMsg txtModel = message.new TxtMsg();
			txtModel.setInPutMsg(FileUtils.parseTextItems(protobufData));
			txtModel.setMsg(FileUtils.parseDisplayText(protobufData).toString());
			txtModel.setSendImmediately(!TextUtils.isEmpty(FileUtils.parseImmediateTag(protobufData)));
			txtModel.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(protobufData)));
			// An immediate text whose state is 2 is reset to state 0.
			if (txtModel.isSendImmediately() && message.getState() == 2){
                message.setState(0);
            }
			message.setTextBody(txtModel);
			// An immediate text with direction 1 is sent again through toSendRequest each time
			// this row is built.
			if(txtModel.isSendImmediately() && message.getDirection() == 1){
				sendPacket(toSendRequest(message),true);
			}
			break;
			}
		case 13:{
			// Three paths are derived. The original goes under the row's group media path, the
			// thumbnail goes under aboutUid as "thumb_" plus the image id with a .jpg extension,
			// and the HD copy goes under groupId as the download name plus "_hd". Each name is
			// passed through toLocalFileName first.
			final ChatMessage.ImgMsg imgMsg = message.new ImgMsg();
			imgMsg.setFileSize(FileUtils.parseFileSize(protobufData));
			imgMsg.setImageId(FileUtils.parseImageId(protobufData));
			imgMsg.setExtension(FileUtils.parseExtension(protobufData));
			final String originPath = FileStorage.getMediaPath(item
					.getGroupId(), toLocalFileName(imgMsg.getImageId()), true, imgMsg.getExtension());
			
			String thumbnailImgName = "thumb_"+toLocalFileName(imgMsg.getImageId());
            
			final String thumbnailPath = FileStorage.getMediaPath(aboutUid,thumbnailImgName,true, ".jpg");
			imgMsg.setPath(originPath);
			imgMsg.setWidth(FileUtils.parseWidth(protobufData));
			imgMsg.setHeight(FileUtils.parseHeight(protobufData));
			String downloadName = FileUtils.parseDownloadName(protobufData);
			imgMsg.setDownloadName(downloadName);
			String hdPath =  FileStorage.getMediaFilePath(groupId,toLocalFileName(downloadName + "_hd"),imgMsg.getExtension() ,true);
			imgMsg.setHdPath(hdPath);
			// A row counts as HD only when it has a download name and direction 2. Otherwise the
			// download name is cleared and the HD size set to 0.
			if(!TextUtils.isEmpty(imgMsg.getDownloadName()) && item.getDirection() == 2){
				imgMsg.setHd(true);//标识为高清图片
				imgMsg
						.setHdSize(FileUtils.parseHdSize(protobufData));
			}else{
				imgMsg.setHd(false);
				imgMsg.setDownloadName(null);
				imgMsg.setHdSize(0);
			}
			imgMsg.setOriginSize(FileUtils.parseOriginSize(protobufData));
			final File originFile = new File(originPath);
			final File thumbnailFile = new File(thumbnailPath);
			boolean originExists = originFile.exists();
			boolean thumbnailExists = thumbnailFile.exists();
			// Without a download name, a local original whose length differs from the declared
			// file size is deleted and treated as missing. For example, a 1000-byte file against a
			// declared size of 2048 is deleted.
			if(originExists && TextUtils.isEmpty(downloadName)) {
				if (originFile.length() != imgMsg.getFileSize()) {
					originFile.delete();
					originExists = false;
				}
			}
			// A missing thumbnail is recreated from the base64 thumbnail embedded in the message,
			// and counts as present only if that save succeeds.
			if (!thumbnailExists) {
				final String base64Im = FileUtils
						.parseThumbBase64(protobufData);
				if (!TextUtils.isEmpty(base64Im)
						&& AppUtils.saveBase64ToFile(thumbnailPath, base64Im)) {
					thumbnailExists = true;
				}
			}
			if(thumbnailExists){
				imgMsg.setThumbPath(thumbnailPath);
			}
			
			
			message.setImageBody(imgMsg);
			
			// For direction 1, when the original exists or external storage is not mounted, status
			// 4 gives state 1, and status 3 gives state 0 if the original is present, else 5.
			// Other cases with the original missing and storage mounted are decided by
			// resolveImageStatus.
			if (item.getDirection() == 1) {
				if(originExists || !Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED)) {
				    if (item.getStatus() == 4) {
                        message.setState(1);
                    }else if(item.getStatus() == 3){
                        if(originExists)
                            message.setState(0);
                        else {
							message.setState(5);
						}
                    }else if(item.getStatus() != 0 && message.getState() == 2){
                        message.setState(2);
                    }

				}else
				{
					resolveImageStatus(item, message);
				}

			} else if (!originExists
					&& Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
				resolveImageStatus(item, message);
			} else if (!originExists) {
				message
						.setState(3);
			} else if (item.getStatus() == 3 && originFile.length() == imgMsg.getFileSize()) {
				message.setState(0); // received and whole on disk (from this chat or another)
			}
			// When a complete original is on disk, the direction is not 0 and the state is still
			// 2, the message is settled: read status 0 is stored through updateMessageStatus and
			// the state becomes 0.
			if(originExists && originFile.length() == imgMsg.getFileSize() 
					&& message.getDirection() != 0
					&& message.getState() == 2){
				updateMessageStatus(message, 0);
				message.setState(0);
			}
				
			break;
		}
		case 14:{
			// The audio path is built from groupId and the file name with directory parts
			// stripped. The format is fixed to amr, and the play state is looked up in
			// PlayStateCache by that path.
			final String audiofileName = FileUtils.parseAudioFileName(protobufData);
			final String audiofilePath = FileStorage.getAudioPath(groupId,
					toLocalFileName(audiofileName), true);
			final ChatMessage.AudioMsg audioMsg = message.new AudioMsg();
			audioMsg.setDuration(FileUtils.parseDuration(protobufData));
			audioMsg.setAudioId(FileUtils.parseAudioId(protobufData));
			audioMsg.setPath(audiofilePath);
			audioMsg.setFileName(audiofileName);
			audioMsg.setFileSize(Long.valueOf(FileUtils.parseAudioSize(protobufData)).longValue());
			audioMsg.setFormat("amr");
			audioMsg.setPlayed(item.getPlayFlag() == 1);
			audioMsg.setPlayState(PlayStateCache.getInstance().getState(
					audiofilePath));
			message.setAudioBody(audioMsg);
			// Status 3 with the file missing gives state 5 and starts a download through
			// addMessage when storage is mounted and the file name is not already in
			// StringSetManager, or state 6 when storage is unmounted. With the file present, the
			// state keeps the 5 set by the first switch.
			if (item.getStatus() == 3) {
                boolean fileExists = new File(audiofilePath).exists();
                if(!fileExists){
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        message.setState(5);
                        if(!StringSetManager.getInstance().containsKey(audiofileName))
                          addMessage(message);
                    }else{
                        message.setState(6);
                    }
                }
            }else if(item.getStatus() == 0){
                message.setState(0);
            }else if(item.getStatus() == 4){
				message.setState(1);
			}
            else if(item.getStatus() == 1) {
            	// Status 1 gives state 6 for direction 2 and state 2 otherwise.
            	if (item.getDirection() == 2) 
            		message.setState(6);
                else
                	message.setState(2);
            }
		}
			break;

		case 19: {
			final OperateContent request = FileUtils
					.parseOperateContent(protobufData);
			
			// Notice messages carry only the text, link and action parsed from the operate
			// content.
			ChatMessage.MsgTextInfo msgTextInfo = message.new MsgTextInfo();
			message.setNoticeBody(msgTextInfo);
			
			msgTextInfo.setText(request.text);
			msgTextInfo.setLink(request.link);
			msgTextInfo.setAction(request.action);
			break;
		}

		case 15: {
			final ChatMessage.FileMsg fileMsg = message.new FileMsg();
			fileMsg.setFileName(FileUtils.parseFileName(protobufData));
			fileMsg.setFileLength(FileUtils.parseFileLength(protobufData));
			fileMsg.setFileId(FileUtils.parseFileId(protobufData));
			fileMsg.setFileUrl(FileUtils.parseFileUrl(protobufData));
			// The local file path sits in the download directory with directory parts stripped
			// from the name. The state mapping here differs from the first switch in one case:
			// status 3 gives 1 instead of 5.
			final String filePath = FileStorage
					.getDownloadPath(toLocalFileName(fileMsg
							.getFileName()));
			fileMsg.setLocalPath(filePath);
			if(item.getStatus() == 0){
				message.setState(0);
			}else if(item.getStatus() == 1){
				message.setState(2);
			}else{
				message.setState(1);
			}
			message.setFileBody(fileMsg);
		}
			break;
		case 16: {
			final ChatMessage.LocationMsg locationMsg = message.new LocationMsg();
			final Map mdata = FileUtils
					.parseLocation(protobufData);
			
			// Each location field is read from the parsed map as a String.
			locationMsg.setCoordType((String) mdata.get("coordtype"));
			locationMsg.setLatitude((String) mdata.get("latitude"));
			locationMsg.setLongitude((String) mdata.get("longitude"));
			locationMsg.setAddress((String) mdata.get("address"));
			locationMsg.setName((String) mdata.get("name"));
			if(item.getStatus() == 0){
				message.setState(0);
			}else if(item.getStatus() == 1){
				message.setState(2);
			}else{
				message.setState(1);
			}
			message.setLocationBody(locationMsg);
			break;
		}
				case 21: {
					final ChatMessage.WorkMeetingMsg wmModel = message.new WorkMeetingMsg();
					final Map map1 = FileUtils
									.parseMeeting(protobufData);
					// topical is required, since toString() is called on it directly. rid,
					// opentype and receiveuids are set only when present, and opentype is parsed
					// from its string form.
					wmModel.setTopical(map1.get("topical").toString());
					if (map1.containsKey("rid")) {
						wmModel.setRid(map1.get("rid").toString());
					}
				if (map1.containsKey("opentype")) {
					wmModel.setOpenType(Integer.valueOf(map1.get("opentype").toString()).intValue());
				}
				if (map1.containsKey("receiveuids")) {
					Object receiveUids = map1.get("receiveuids");
					if (null != receiveUids) {
						wmModel.setReceiveUids((List) receiveUids);
					}
				}
				message.setMeetingBody(wmModel);
				
				break;
				}
				case 22:
				case 23: {
					final ChatMessage.WorkMeetingTipMsg mm = message.new WorkMeetingTipMsg();
					final Map m = FileUtils
							.parseMeetingTip(protobufData);
					// rid, opentype, recall and recallstatu are required here: the first is read
					// with toString() and the rest are cast to Integer.
					mm.setRid(m.get("rid").toString());
					if(m.containsKey("topical")){
						mm.setTopical(m.get("topical").toString());
					}
					mm.setOpenType(((Integer)m.get("opentype")).intValue());
					// A missing or mistyped action, type, sender, receivers or timeStamp is ignored,
					// and that field keeps its default.
					final Object tipAction = m.get("action");
					if (tipAction instanceof Integer) mm.setAction(((Integer) tipAction).intValue());
					final Object tipType = m.get("type");
					if (null != tipType) mm.setType(tipType.toString());
					final Object tipSender = m.get("sender");
					if (tipSender instanceof Map) mm.setSender((Map) tipSender);
					final Object tipReceivers = m.get("receivers");
					if (tipReceivers instanceof List) mm.setReceivers((List) tipReceivers);
					mm.setReceiverUids((List) m.get("receiveruids"));
					mm.setRecall(((Integer)m.get("recall")).intValue());
					mm.setRecallStatus(((Integer)m.get("recallstatu")).intValue());
					mm.setOpenType(((Integer)m.get("opentype")).intValue());
					final Object tipTimeStamp = m.get("timeStamp");
					if (null != tipTimeStamp) {
						try {
							mm.setTimeStamp(Long.valueOf(tipTimeStamp.toString()).longValue());
						} catch (final NumberFormatException e) {
						}
					}
					Object receiversNum = m.get("receiversNum");
					if (receiversNum != null) {
						try {
							mm.setReceiversNum(Integer.valueOf(receiversNum.toString()).intValue());
						} catch (final Exception e) {
							// 人数格式不正确时忽略
						}
					}
					message.setMeetingTipBody(mm);
					break;
				}
                // Type 100 is the read-boundary marker row that loadMessagesBefore looks for; it
                // gets fixed content and no body.
                case 100:
                    message.setContent("以下为新消息");
                    break;
			default: {
				// Unknown types are shown as text. Only the input items are parsed, the display
				// text is left unset, and the type is forced to 12.
				final ChatMessage.TxtMsg txtModel = message.new TxtMsg();
				message.setTextBody(txtModel);
				txtModel.setInPutMsg(FileUtils.parseTextItems(protobufData));
				message.setMessageType(12);
				break;
			}
		}

		return message;
	}
	
	/**
	 * 每个uid只请求一次头像
	 * @param uid
	 * @param counter
	 */

	public void markReported(int uid, int counter) {
		// The second argument is forwarded to requestHeadPic unchanged, and the uid is recorded
		// whether or not a request was made.
		if(!reportedIds.contains(uid))
			HeadPicLoader.getInstance().requestHeadPic(uid, counter);
		reportedIds.add(uid);
	}

	/**
	 * 取文件名的最后一段，去掉其中的目录部分
	 */
	private static String toLocalFileName(String name) {
		if (name == null) {
			return null;
		}
		// Both '/' and '\' count as separators, and the text after the last one is kept. For
		// example, "a/b\c.jpg" gives "c.jpg".
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// A bare "." or ".." is prefixed with "_", so the result cannot name the current or parent
		// directory. For example, "x/.." gives "_..".
		if (base.equals(".") || base.equals("..")) {
			return "_" + base;
		}
		return base;
	}

	@Override
	public ChatMessage findMessageByUuid(String uuid) {
		
		// Builds a new message instead of looking one up. A random packet id is generated, the
		// JSON comes from createMessageJson, forward info is applied, and fillTextMessage fills
		// the rest. Returns null when the JSON cannot be built.
		final String packetId = generateRandomId();
		JSONObject formatedProtobuf = createMessageJson(uuid, packetId, 3);
		if (formatedProtobuf == null) {
			return null;
		}
		ChatMessage chatMessage = new ChatMessage();
		applyForwardInfo(chatMessage);
		fillTextMessage(chatMessage, formatedProtobuf, packetId, uuid, 3);
		
		return chatMessage;
	}

	@Override
	public ChatMessage createCardMessage(String fileName, long fileTimetamps) {

		final ChatMessage chatmodel = new ChatMessage();
		final String uuid = generateRandomId();
		// The card name is the text between the last separator and the last dot, so "/d/card.vcf"
		// gives "card"; a name with no dot throws before the try block.
		final String cardName = fileName.substring(
				fileName.lastIndexOf(File.separator) + 1,
				fileName.lastIndexOf("."));
		try {
			final byte[] classBytes = FileStorage
					.readFileBytes(new File(fileName));
			String md5;
			// In debug mode the card name is used in place of the MD5 of the file bytes.
			if (IMOApp.getAppConfig().isDebugMode()) {
				md5 = cardName;
			} else {
				md5 = DigestUtil.md5Hex(classBytes);
			}
			int size = classBytes.length;
			JSONObject formatedProtobuf = AppUtils.buildMediaMessage(
					cardName, md5, size, fileTimetamps,
					uuid, groupId, NetworkConstants.cid);
            if (formatedProtobuf == null) {
                return null;
            }
			fillFileMessage(chatmodel, formatedProtobuf, uuid, 3);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return chatmodel;
	}

	@Override
	public ChatMessage createMediaMessage(String remoteFilePath, int width,
			int height, boolean isPushMonitor) {

		final ChatMessage chatmodel = new ChatMessage();
		try {
			final String uuid = generateRandomId();
			final String fileId = generateRandomId();

			final byte[] classBytes = FileStorage
					.readFileBytes(new File(remoteFilePath));
			// A null read is treated as removed storage: a toast is shown and no message is
			// created.
			if(classBytes == null){
				ToastUtil.showLongToast(
						IMOApp.getInstance(),
						"存储卡已拔出，语音、图片功能将暂时不可用");
				return null;
			}
			// The MD5 of the bytes names the stored image. The file is moved into the current
			// user's image directory as md5 plus extension, and a failed rename returns null.
			final String md5 = DigestUtil.md5Hex(classBytes);
			final int length = classBytes.length;
			
			
			// The extension keeps its dot, for example ".png"; a path with no dot throws and is
			// caught below, returning null.
			final String extName = remoteFilePath.substring(remoteFilePath.lastIndexOf("."));
			final String suffixPath = FileStorage.getImageDir((long) NetworkConstants.uid, true) + md5+extName;
			
			File tempFile;
			if(!TextUtils.isEmpty(suffixPath) && !suffixPath.equals(remoteFilePath)){
				tempFile = new File(remoteFilePath);
				boolean renamed = tempFile.renameTo(new File(suffixPath));
				if(!renamed){
					return null;
				}
			}
			
			// The thumbnail is "thumb_" plus md5 and extension under aboutUid's image directory.
			// It is regenerated when missing or larger than 1228 bytes, with the compressor told
			// to stay within that same 1228-byte limit.
			final String suffixThumPath = FileStorage.getImageDir((long) aboutUid, true) + "thumb_"+md5+extName;
			tempFile = new File(suffixThumPath);
			if(!tempFile.exists() || tempFile.length() > 1228L){

				ImageCompressor.compressImageWithLimits(suffixPath, FileStorage.ensureFile(suffixThumPath), 32f,32f,ImageCompressor.getExifRotationDegrees(suffixPath),10,1228);
			}
			
			// 图片编码为base64
			final String base64Im = AppUtils.fileToBase64(suffixThumPath);

			// 缩略图超过限制时不随消息发送
			final JSONObject formatedProtobuf = AppUtils.buildImageMessage(md5,
					width, height, extName, length, uuid, fileId,
					tempFile.length() > 1228L ? null : base64Im);
			if (formatedProtobuf == null) {
				return null;
			}
			fillImageMessage(chatmodel, formatedProtobuf, 
					md5, width, height, extName, length, uuid, fileId, isPushMonitor,
					suffixPath, suffixThumPath, 3);
			return chatmodel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ChatMessage createFileMessage(String json, String json2,
			String json3, String json4) {
		final ChatMessage chatmodel = new ChatMessage();
		final String uuid = generateRandomId();
		// json3 must hold at least two comma-separated parts; only the first two are passed on,
		// and fewer parts throw.
		String[] fileDatas = json3.split(",");
		String first = fileDatas[0];
		String last = fileDatas[1];
		final JSONObject formatedProtobuf = AppUtils.buildCardMessage(
				json, json2, first, last, json4, uuid);
        if (formatedProtobuf == null) {
            return null;
        }
		fillFileMessage(chatmodel,formatedProtobuf ,uuid,
				3);
		return chatmodel;
	}

	@Override
	public RequestState toSendRequest(ChatMessage chatModel) {
		// Starts from the base request and, for types 12, 13, 14, 15 and 16, stamps the matching
		// header with this group id and version 3. File requests also get the TCP header cid and
		// uid from NetworkConstants. Other types pass through unchanged.
		RequestState rs = super.toSendRequest(chatModel);
		if (chatModel.getMessageType() == 12) {
			rs.getTextHeader().setGroupId(groupId);
			rs.getTextHeader().setVersion(3);
		} else if (chatModel.getMessageType() == 13) {
			rs.getImageHeader().setVersion(3);
			rs.getImageHeader().setGroupId(groupId);
		} else if (chatModel.getMessageType() == 16) {
			rs.getLocationHeader().setVersion(3);
			rs.getLocationHeader().setGroupId(groupId);
		} else if (chatModel.getMessageType() == 14) {
			rs.getAudioHeader().setVersion(3);
			rs.getAudioHeader().setGroupId(groupId);
		} else if (chatModel.getMessageType() == 15) {
			rs.getTcpHeader().setCid(NetworkConstants.cid);
			rs.getTcpHeader().setUid(NetworkConstants.uid);
			rs.getFileHeader().setVersion(3);
			rs.getFileHeader().setGroupId(groupId);
		}
		return rs;
	}

	@Override
	public int countMessagesOfType(int messageType) {
		int iCount = 0;
		// Returns the session's message count when forwarding, otherwise the group count from
		// getSessionMsgCount.
		if(isForwarding())
			iCount = IMOApp.imoStorage.countMessagesInSession(groupId,getSessionId());
		else
			iCount = IMOApp.imoStorage.getSessionMsgCount(groupId);
		return iCount;
	}

	@Override
	public void updateMessageFlag(ChatMessage chatModel, boolean isNewMessage) {
		try {
			// Saves the converted record and reports the media send. A new message then gets flag
			// 3 set for its msg id. Failures are printed and not rethrown.
			final RecentGroupItem rgi = dispatchMessage(chatModel);
			IMOApp.imoStorage.saveRecord(rgi);
			// The record's timestamp is narrowed to int before being passed on.
			notifyMediaSent(rgi.getContent(), rgi.getSignature(), chatModel.getMessageType(), (int) rgi.getTimestamp(), rgi.getUid());
			if(isNewMessage)
				IMOApp.imoStorage.setMessageFlag(3, groupId, rgi.getMsgId(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDraftText(CharSequence content) {
		// With no session id, the group draft is handled by updateRecentDraft. When that returns
		// true, a type 5 recent entry is added with the content and the current date and time,
		// split at the single space in getCurrentDateTime's result.
		if (null == getSessionId()) {
			if (updateRecentDraft(content, ChatDataManager.getInstance().getDraft(groupId))) {
				String dateAndTime = AppUtils.getCurrentDateTime();
				final RecentMessageItem recentMessageItem = new RecentMessageItem(
						5, NetworkConstants.cid, NetworkConstants.uid, groupId, 1, content.toString(), dateAndTime.split(" ")[0],
						dateAndTime.split(" ")[1], -1, 1, 2, -1L);
				IMOApp.getInstance().getRecentManager().addRecent(recentMessageItem);
			}

		} else {
			// With a session id, non-empty content is saved as the draft. Empty content clears the
			// stored draft only when the work-ring item exists and already has a non-empty draft.
			if (!TextUtils.isEmpty(content))
                ChatDataManager.getInstance().saveSessionDraft(getSessionId(), content.toString());
			else if(ChatDataManager.getInstance().getWorkRingItem(getSessionId()) != null
                    && !TextUtils.isEmpty(ChatDataManager.getInstance().getWorkRingItem(
                    getSessionId()).getDraft()))
                ChatDataManager.getInstance().saveSessionDraft(getSessionId(), "");
		}
	}

	@Override
	public ChatMessage createTextMessage(String json) {
        ChatMessage chatmodel=null;
		String uuid = generateRandomId();
		JSONObject formatedProtobuf;
        try {
            // The JSON array is formatted as a type 12 message. Invalid JSON or a null format
            // result returns null, and the emotion string resource is passed to fillTextMessage.
            formatedProtobuf = FileUtils.formatMessage(new JSONArray(json), 12, null,uuid);
            if(formatedProtobuf == null){
                return chatmodel;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return chatmodel;
        }
        chatmodel = new ChatMessage();
        fillTextMessage(chatmodel, formatedProtobuf, uuid, this.appContext.getResources().getString(R.string.bus_emotion), 3);
        return chatmodel;
	}

	@Override
	public boolean isMessageSendable(ChatMessage chatModel) {
				// Member state 1 allows sending. States -1 and 0 show an error toast and refuse,
				// any other state allows sending, and missing session info refuses without a
				// toast.
				if(attachment == null)
				{
					return false;
				}else if(((SessionInfoDto)attachment).getMemberState() == 1){
					return true;
				}
				else{
					switch(((SessionInfoDto)attachment).getMemberState())
					{
					case -1:
						ToastUtil.showCustomToastView(appContext, "出错了", "该群聊已被回收", 0,false);
						return false;
					case 0:
						ToastUtil.showCustomToastView(appContext, "出错了", "你已不是该群聊成员", 0,false);
						return false;
					default:
						return true;
					}
				}
	}

	@Override
	public RecentMessageItem buildRecentItem(ChatMessage chatModel) {
		// Builds a type 5 recent entry, marks it visible with status 4 and attaches the converted
		// group record before updating the recent manager. An update failure is printed and the
		// item is still returned.
		final RecentMessageItem recentItem = new RecentMessageItem(
				5, NetworkConstants.cid, NetworkConstants.uid, groupId, 1,
				chatModel.getSummary(), chatModel.getDate(), chatModel.getTime(),chatModel.getMessageType(), 
				2,chatModel.getStatusFlag(),chatModel.getMsgId());
		
		final RecentGroupItem rgi = dispatchMessage(chatModel);
		recentItem.visible = true;
		recentItem.setStatus(4);
		recentItem.setGroupItem(rgi);
		try
		{
			IMOApp.getInstance().getRecentManager().updateRecent(recentItem);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// The unread count is zeroed only after updateRecent, on the returned object.
		recentItem.setUnreadCount(0);
		return recentItem;
	}
	
	private RecentGroupItem dispatchMessage(ChatMessage message) {
		
		// Fills the record with the current cid and uid from NetworkConstants, MessageInfo.NO_ID
		// and the current session sequence. The msg id and the session id (as rid) are set
		// afterwards.
		RecentGroupItem mro = new RecentGroupItem(groupId,NetworkConstants.cid, NetworkConstants.uid,message.getSummary(), message.getDate(), message.getTime(),
                message.getMessageType(),
				1,
				4, 1, MessageInfo.NO_ID, 0,
				message.getMsgUuid(),2, "", message.getPlainTxt(),
				message.getState(),(int) NetworkConstants.sessionSeq);
		mro.setMsgId(message.getMsgId());
		mro.setRid(getSessionId());

		return mro;
	}


	@Override
	public void removeMessage(ChatMessage chatModel) {
		// Records the msg id under this group, plus a type-specific key: the audio file name, the
		// file key or the image path.
		IdTracker.getInstance().addSessionId(groupId,chatModel.getMsgId());
		if (chatModel.getMessageType() == 14) {
			IdTracker.getInstance().addKey(chatModel.getAudioBody().getFileName());
		} else if (chatModel.getMessageType() == 15) {
			IdTracker.getInstance().addKey(chatModel.getFileBody().getKey());
		}else if (chatModel.getMessageType() == 13) {
			IdTracker.getInstance().addKey(chatModel.getImageBody().getPath());
		}
	}

	@Override
	public void warnFileStatus(List msList, Context mContext) {
		List transferItems = new ArrayList();
        final Iterator iterator = msList.iterator();
        while (iterator.hasNext()) {
        	// Messages that toMessageInfo cannot convert are skipped. Each converted request is
        	// stamped with groupId, added one by one, then enqueued as a batch.
        	ImageRequestInfo mi = AppUtils.toMessageInfo((ChatMessage) iterator.next());
            if (mi != null) {
            	mi.setGroupId(groupId);
            	IMOApp.getInstance().getFileTransferManager().addRequest(mi);
            	transferItems.add(mi);
            }
        }
        IMOApp.getInstance().getFileTransferManager().enqueueAll(transferItems);
        // mContext is cast to Activity, so the caller must pass an Activity.
        IMOApp.getInstance().getFileTransferManager().flush((Activity)mContext);
	}
	@Override
	public void addMessage(ChatMessage chatMessage) {
		// Requires an audio body. In task-download mode, the audio id is registered in
		// StringSetManager and a long audio task starts only if the id was not there already,
		// which keeps it to one task per id.
		String audiofileName = chatMessage.getAudioBody().getFileName();
        if(IMOApp.getAppConfig().useTaskDownload()){
            if(!StringSetManager.getInstance().containsKey(chatMessage.getAudioBody().getAudioId())){
            	StringSetManager.getInstance().addKey(chatMessage.getAudioBody().getAudioId());
            	 TaskScheduler.startAudioTaskLong(chatMessage.getMsgId(), chatMessage.getSenderCid(), chatMessage.getSenderUid(), groupId, chatMessage.getAudioBody().getAudioId(),audiofileName);
            }
        }else{
            // Otherwise a download URL is built from the sender cid, group and audio id, the audio
            // key is registered, and a message task with a fresh counter id is started for
            // aboutCid.
            String amrurl = ServerConfig.getAudioDownloadUrl(chatMessage.getSenderCid(),groupId,chatMessage.getAudioBody().getAudioId());
            StringSetManager.getInstance().addKey(chatMessage.getAudioBody().getKey());
            int id = IdGenerator.nextCounter();
            PositionedEntry mm = new PositionedEntry(chatMessage.getAudioBody().getAudioId(),audiofileName,groupId,chatMessage.getAudioBody().getKey(),chatMessage.getAudioBody().getFileSize(),true,3,14);
            mm.setPosition(chatMessage.getSenderCid(), chatMessage.getSenderUid());
            TaskScheduler.startMessageTask(aboutCid, id, mm, 0, chatMessage.getMsgId(), amrurl);
        }
	}

	private void resolveImageStatus(RecentGroupItem item, ChatMessage message){
		// On Wi-Fi, or when LocalCache.showNotification is set, a message the transfer manager
		// reports as recently modified gets state 4. A download then starts through
		// updateMessageState if the image key is not downloaded for aboutCid. Every other case
		// gives state 3.
		if(AppUtils.isWifiConnected() || LocalCache.showNotification){
            if(IMOApp.getInstance().getTransferManager().isRecentlyModified(
                    item.getDate(), item.getTime())) {
            	message.setState(4);
                if (!TaskScheduler.isDownloaded(message.getImageBody().getKey(), aboutCid)) {
                    AppLog.logError(
                            "SessionDialogueController",
                            "图片正在开始自动下载。当前网络环境是："
                                    + (AppUtils.isWifiConnected() ? "WIFI" : "非 WIFI")
                                    + "。用户当前"
                                    + (LocalCache.showNotification ? "允许"
                                    : "不允许") + "非 WIFI 环境下自动下载图片");
                    updateMessageState(message, 5);
                }
            }else{
            	message.setState(3);
            }
        } else {
            //non-wifi
			if (TaskScheduler.isDownloaded(message.getImageBody().getKey(), aboutCid)) {
				message.setState(3);
			}else {
				message.setState(3);
			}
			
        }
	}

	@Override
	public void updateMessageState(ChatMessage chatModel, int state) {
		// Requires an image body. The URL is built from the sender cid and uid, this group and the
		// image id, the image key is registered in StringSetManager, and a message task with a
		// fresh transfer id is started for aboutCid.
		String filePath = chatModel.getImageBody().getPath();
        String imgUrl = ServerConfig.getSessionImgDownloadUrl(chatModel
                .getSenderCid(), chatModel.getSenderUid(), groupId, chatModel.getImageBody()
                .getImageId());
        StringSetManager.getInstance().addKey(
        		chatModel.getImageBody().getKey());
        int transId = IdGenerator.nextCounter();

        PositionedEntry mm = new PositionedEntry(chatModel.getImageBody().getImageId(), filePath,
        		groupId, chatModel.getImageBody().getKey(), chatModel.getImageBody().getFileSize(), true,
                3, 13);
        mm.setPosition(chatModel.getSenderCid(), chatModel.getSenderUid());

        TaskScheduler.startMessageTask(aboutCid, transId, mm,
        		0, chatModel.getMsgId(), imgUrl);
	}

	@Override
	public long saveMessage(ChatMessage chatModel) {
		// Writes the message content to the session table, then returns the local id stored for
		// this group and msg id.
		ChatDataManager.getInstance().updateMessage(ChatDataManager.CHAT_SESSION, chatModel.getContent(), chatModel.getMsgId());
		return ChatDataManager.getInstance().queryLocalId(groupId, chatModel.getMsgId());
	}

	@Override
	public void updateMessageContent(ChatMessage chatmodel, String typeofsend) {
        try {
        	// Any pending resend for this uuid is dropped first, so the original is not resent
        	// alongside the new request.
        	String msgid = chatmodel.getMsgUuid();
        	IMOApp.getInstance().getResendManager().removePending(msgid);
            // The request gets a fresh random UUID and is sent with command 11 and a version 3
            // text header carrying this group and a new transfer id. The expire-time field carries
            // the msg id.
            JSONObject jSONObject = FileUtils.buildSendRequest(UUID.randomUUID().toString(), msgid,
                    typeofsend);
            attachWtInfo(jSONObject);
            
            long httpId = IdGenerator.nextLongId();
            RequestState mr = new RequestState();
            mr.init();
            mr.getTextHeader().setGroupId(groupId);
            mr.getTextHeader().setTransId(httpId);
            mr.getTextHeader().setVersion(3);
            mr.setCommand(11);
            mr.setBody(jSONObject);
            mr.getTcpHeader().setExpireTime(chatmodel.getMsgId());

            TaskScheduler.startOperationTask(IdGenerator.nextCounter(),
                    mr, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void updateMessageStatus(ChatMessage chatModel, int readStatus) {
		// Writes the read status for this msg id in the group.
		IMOApp.imoStorage.updateReadStatus(groupId, chatModel.getMsgId(), readStatus);
	}

	@Override 
	public int countMessagesSince(long msgID) {
		// Counts the group's stored messages relative to the given client msg id.
		return IMOApp.imoStorage.getSessionCountByClientMsgId(groupId, msgID) ;
	}

	@Override
	public void deleteMessage(ChatMessage chatModel) {
		// Schedules a task keyed by groupId and chatType.
		TaskScheduler.startTaskWithTwoInts(groupId, chatType);
	}

	@Override
	public String getTitleText(TitleBar mTitleBar, boolean ishasClosed) {
		// The title starts as the session node name, or "群聊" when that is empty. It is then
		// replaced by the session info name when info exists, and when forwarding by the work-ring
		// item's title, with the closed-meeting prefix added for session type 1.
		SessionNode node = IMOApp.getInstance().getSessionManager().getSessionNode(groupId);
		String title = "";
		if (node != null) {
			title = node.getName();
		}
		if (TextUtils.isEmpty(title)) {
			title = "群聊";
		}
		int typeOfMeeting = 0;
		int ridOfMeeting = 0;
		SessionInfoDto sessionInfo = null;
		try {
			sessionInfo = IMOApp.getInstance().getSessionManager().getSessionInfo(groupId);
			if (sessionInfo == null)
			{
				sessionInfo = ChatDataManager.getInstance().loadSessionInfo(groupId);
			}
			if (null != sessionInfo)
				title = sessionInfo.getName();

			if (isForwarding()) {
				String session = getSessionId();
				WorkRingRecentItem sessionRecent = ChatDataManager.getInstance()
						.getWorkRingItem(session);
				if (null != sessionRecent) {
					title = sessionRecent.getTitle();
					// typeOfMeeting is 1 only when the work-ring item's type is 1, and
					// ridOfMeeting holds its sender uid; both feed the right-button choice below.
					typeOfMeeting = sessionRecent.getType() == 1 ? 1 : 0;
					ridOfMeeting = sessionRecent.getSenderUid();
                }

				if (getSessionType() == 1)
					 title = appContext.getResources().getString(R.string.closed_meet)+ title;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Long titles are cut to 8 characters plus "...", so a 10-character name shows its first
		// 8. The member count is appended after the cut and only outside forwarding.
		if (title != null && title.length() > 8)
			title = title.substring(0, 8) + "...";

		if (sessionInfo != null) {
			if (!isForwarding())
				title += "(" + sessionInfo.getMemberCount() + ")";
			mTitleBar.setTitleTexts("", title, "");
			// For member state 1, the right button is shown only when ishasClosed is true; for any
			// other state it is always shown.
			if(sessionInfo.getMemberState() == 1){
				if (ishasClosed)
	            {
	            	mTitleBar.showRightBtn();
	            }
	            else
	            {
	            	mTitleBar.hideRightBtn();
	            }
			}
			else
				mTitleBar.showRightBtn();
		} else {
			mTitleBar.setTitleTexts("", title, "");
			mTitleBar.showRightBtn();
		}
		if (isForwarding()) {
			// Forwarding uses a green title bar. The leave button appears only when the work-ring
			// sender is the current user and the type is not 1; otherwise the right button is
			// removed.
			mTitleBar.setTitleBgColor(Color.rgb(148, 205, 84));
			if (ridOfMeeting == NetworkConstants.uid
					&& typeOfMeeting == 0) {

				mTitleBar
						.setTitleBarRightBtnDrawable(R.drawable.leave_meet);
				
				mTitleBar.setRightBtnSize(appContext.getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff), appContext.getResources().getDimensionPixelSize(R.dimen.titlebar_rightbtn_height_powoff));
			}
			else
				mTitleBar.removeRightBtn();
		} else {
			mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
			mTitleBar.setRightBtnSize(appContext.getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height), appContext.getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));
		}
		return title;
	}
	
	@Override
	public void onDestroy(){
        // Only a non-empty list of unsent rows for this group is passed on for settling.
        List list = IMOApp.imoStorage.queryUnsent(false,
                RecentGroupItem.class, groupId);
        if (list != null && list.size() > 0)
            reportUnsent(list);
	}

    private void reportUnsent(List unsentMsgs) {
        // Works on a copy so that sorting by TimeComparator does not reorder the list the storage
        // returned.
        List unsentList = new ArrayList();
        for (int i = 0; i < unsentMsgs.size(); i++) {
            unsentList.add(unsentMsgs.get(i));
        }
        Collections.sort(unsentList, new TimeComparator(this));
        for (Iterator iterator = unsentList.iterator(); iterator.hasNext();) {
            GroupMsgItem item = (GroupMsgItem) iterator.next();
            // The task key puts 3 in the high 32 bits and the group id in the low bits, for
            // example group 7 gives 0x300000007. Rows whose send task is still running are left
            // alone.
            long taskId = 0x300000000L | item.getGroupId();
            if (!TaskScheduler.isTaskRunning(
                    taskId, item.getGuid())) {
                // An expired row is marked with send state 1, removed from recents, reported
                // through the signature callback and announced as chat state 1. A row that has not
                // expired is queued for resend only when connected and its direction is 1.
                if (AppUtils.isDateTimeExpired(item.getDate(), item.getTime())) {
                    ChatDataManager.getInstance().updateSendState(item.getGroupId(), item.getMsgId(), 1);
                    ChatDataManager.getInstance().removeRecentMsg(3, item.getGroupId(), item.getMsgId());
                    reportRead(item.getMsgId(), item.getMsgType());
                    sendChatState(1, groupId, item.getMsgId());
                } else if (ConnectionChangeReceiver.isConnected(IMOApp.getInstance())
                        && item.getDirection() == 1)
                    IMOApp.getInstance().getResendManager().addRedo(item);
            }
        }
    }

    private void reportRead(long signature, int time) {
        try {
            // Dispatches target type 3 with the msg id and the int given as the second argument;
            // callers pass the message type there.
            CallbackRegistry.getInstance().mReportSignature.dispatch(Integer.valueOf(3), Long.valueOf(signature), Integer.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendChatState(int chatState, int sessionId, long sig) {
        final CommonConfig.SyncState state = new CommonConfig.SyncState();
        // The target packs 3 into the high 32 bits and the session id into the low bits, the same
        // layout as the task key in reportUnsent.
        state.target = 3L;
        state.target = state.target << 32 | sessionId;
        state.msgId = sig;
        state.state = chatState;
        try {
            CallbackRegistry.getInstance().chatStateSignature.dispatch(new Object[]{state});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void refreshMessages() {
		// Resets the stored messages for the current session when forwarding, otherwise for the
		// whole group.
		if(isForwarding())
			IMOApp.imoStorage.resetSessionMessages(groupId,getSessionId());
		else
			IMOApp.imoStorage.resetGroupMessages(groupId);
	}
}
