/*
 * Turns stored group-chat records into ChatMessage items for the message list, and builds, sends
 * and maintains the user's outgoing group messages. Before paging, onPause should snapshot the
 * anchor, unread and new counts and loadFirstUnread should load the first unread record;
 * loadMessagesPage then records firstUnreadIndex, maxSeq and lastMsgId while it converts each
 * record through toChatItem. toChatItem parses the message JSON by type and, for images and audio,
 * checks local files and may start downloads through TaskScheduler. Each storage query branches on
 * isForwarding to use the session-scoped variant keyed by getSessionId(). onDestroy expires or
 * resends messages that were never sent.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.task.IntPair;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.common.PositionedEntry;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.RequestState;
import com.elretor.common.ImageCompressor;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.orgtree.QGroupNode;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDialogueController extends BaseChatSender {
	/**
	 * Hands the request to loadMessagesPage, passing the asc flag through as its withAnchor
	 * argument.
	 */
	@Override
	public List loadMessages(long startId, int offset, int pageSize, boolean asc) {
		return loadMessagesPage(startId, offset, pageSize, asc);
	}

	/**
	 * One-based position of the first unread record in the last page built by loadMessagesPage. It
	 * stays -1 until a page contains that record.
	 */
	private int firstUnreadIndex = -1;

	// set elsewhere; when true, pendingItem is inserted before the anchor message
	private boolean pending;
	/**
	 * loadMessagesPage adds this item to its result just before the record whose id equals
	 * lastMsgId, but only while pending is true.
	 */
	private ChatMessage pendingItem;

	/**
	 * The two leading -1 arguments go to the base class together with the group id and target
	 * guid.
	 */
	public GroupDialogueController(int qGroupId, int targetGuid, Context context) {
		super(-1, -1, qGroupId, targetGuid, context);
	}

	/**
	 * Opens the group in the group message manager, then takes the group info from the cached
	 * group node. If the node has no info, it falls back to the database copy. A missing node
	 * leaves attachment unchanged, and isMessageSendable then relies on whatever value attachment
	 * already holds.
	 */
	@Override
	public void initViews() {
		IMOApp.getInstance().getQGroupMsgManager().openGroup(groupId);
		QGroupNode qGroupNode = IMOApp.getInstance().getQGroupManager().getGroupNode(groupId);
		if (qGroupNode != null) {
			attachment = qGroupNode.getGroupInfo();
			if (attachment == null) {
				try {
					attachment = ChatDataManager.getInstance()
							.queryGroupInfo(groupId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getFirstUnreadIndex() {
		return firstUnreadIndex;
	}

	/**
	 * The session or group anchor record read in onPause. loadMessagesPage marks the page position
	 * where this record appears.
	 */
	private GroupMsgItem anchor;
	/** New message count of the group, kept when the chat pauses (its unread count is the pendingCount) */
	private int newMsgCount;
	/**
	 * Filled by loadFirstUnread. loadMessagesPage matches it against unread records to set
	 * firstUnreadIndex.
	 */
	private GroupMsgItem firstUnread;

	/**
	 * Takes a snapshot of the anchor, unread count, new count and unread id set from storage,
	 * using the session queries while forwarding. If a query throws, every field from that query
	 * onward keeps its earlier value.
	 */
	@Override
	public void onPause() {
		try {
			if (isForwarding()) {
				anchor = IMOApp.imoStorage.querySessionAnchor(groupId, getSessionId());
				pendingCount = IMOApp.imoStorage.querySessionUnreadCount(groupId, getSessionId());
				newMsgCount = IMOApp.imoStorage.querySessionNewCount(groupId, getSessionId());
			} else {
				anchor = IMOApp.imoStorage.queryAnchor(groupId);
				pendingCount = IMOApp.imoStorage.queryUnreadCount(groupId);
				newMsgCount = IMOApp.imoStorage.queryNewCount(groupId);
			}
			selectedIds = IMOApp.imoStorage.getQGroupUnreadSet(groupId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public GroupMsgItem getAnchor() {
		return anchor;
	}

	/**
	 * Must run before loadMessagesPage if firstUnreadIndex is wanted, because the page only
	 * compares records against this stored value. On a storage error, firstUnread keeps its
	 * previous value.
	 */
	public void loadFirstUnread() {
		try {
			if (isForwarding()) {
				firstUnread = IMOApp.imoStorage.querySessionFirstUnread(getSessionId(), groupId);
			} else {
				firstUnread = IMOApp.imoStorage.queryFirstUnread(groupId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GroupMsgItem getFirstUnread() {
		return firstUnread;
	}

	/**
	 * Loads the records around beforeId and converts each one, copying every GroupMsgItem field
	 * into a RecentChatItem so it can go through toChatItem. Any exception, including one thrown
	 * inside toChatItem, stops the loop, and the method returns the items converted so far.
	 */
	@Override
	public List loadMessagesBefore(long beforeId, boolean withAnchor) {
		List chatItemsServer = new ArrayList<>();
		try {
			ArrayList<GroupMsgItem> items = null;
			if (isForwarding()) {
				items = IMOApp.imoStorage.querySessionMessagesAround(groupId, beforeId, withAnchor, getSessionId());
			} else {
				items = IMOApp.imoStorage.queryMessagesAround(groupId, beforeId, withAnchor);
			}
			// A null query result gives an empty list. The items.get(0) call just below needs the
			// list to hold at least one element.
			if (items == null)
				return chatItemsServer;
			if (items.get(0).getMsgType() == 100) {
			}
			// hasNew turns true at the first divider record, which has type 100. lastMsgId becomes
			// the id of the first non-divider record after it. For the types 12, 100, 13 the
			// result is 13's id, and later records do not change it.
			boolean hasNew = false;
			boolean firstNew = false;
			ArrayList<IntPair> userInfoIds = new ArrayList<IntPair>();
			for (GroupMsgItem groupMsgItem : items) {
				if (groupMsgItem.getMsgType() == 100) {
					hasNew = true;
				}
				// the first message after the "new messages" divider
				if (hasNew == true && groupMsgItem.getMsgType() != 100 && firstNew == false) {
					firstNew = true;
					lastMsgId = groupMsgItem.getMsgId();
				}
				// Senders unknown to the user manager are gathered as (cid, uid) pairs. The
				// gathered list is passed to requestUsers on each iteration once it holds any
				// entry.
				if (IMOApp.getInstance().getUserManager().getUser(groupMsgItem.getUid()) == null) {
					userInfoIds.add(new IntPair(groupMsgItem.getCid(), groupMsgItem.getUid()));
				}
				if (userInfoIds.size() > 0) {
					IMOApp.getInstance().getUserManager().requestUsers(userInfoIds);
				}
				// Requests the sender's head picture at most once for each uid over this
				// controller's lifetime.
				markReported(groupMsgItem.getUid(), groupMsgItem.getCid());
				RecentChatItem recentChatItem = new RecentChatItem();
				recentChatItem.setMsgId(groupMsgItem.getMsgId());
				recentChatItem.setDate(groupMsgItem.getDate());
				recentChatItem.setDirection(groupMsgItem.getDirection());
				recentChatItem.setCid(groupMsgItem.getCid());
				recentChatItem.setFromName(groupMsgItem.getFromName());
				recentChatItem.setUid(groupMsgItem.getUid());
				recentChatItem.setGroupId(groupMsgItem.getGroupId());
				recentChatItem.setUnreadFlag(groupMsgItem.getUnreadFlag());
				recentChatItem.setSendState(groupMsgItem.getSendState());
				recentChatItem.setPlayState(groupMsgItem.getPlayState());
				recentChatItem.setReadState(groupMsgItem.getReadState());
				recentChatItem.setMsgJson(groupMsgItem.getMsgJson());
				recentChatItem.setSendSeq(groupMsgItem.getSendSeq());
				recentChatItem.setAttachmentInfo(groupMsgItem.getAttachmentInfo());
				recentChatItem.setAttachmentPath(groupMsgItem.getAttachmentPath());
				recentChatItem.setOwnerId(groupMsgItem.getGroupId());
				recentChatItem.setSecretFlag(groupMsgItem.getSecretFlag());
				recentChatItem.setExtraFlag(groupMsgItem.getExtraFlag());
				recentChatItem.setSrvTime(groupMsgItem.getSrvTime());
				recentChatItem.setTime(groupMsgItem.getTime());
				recentChatItem.setMsgType(groupMsgItem.getMsgType());
				recentChatItem.setDisplayState(groupMsgItem.getDisplayState());
				ChatMessage chatMessage = toChatItem(recentChatItem);
				if (chatMessage != null) {
					chatItemsServer.add(chatMessage);
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return chatItemsServer;
	}

	/**
	 * Picks the page query by the sign of beforeId, converts each record and records the positions
	 * of the unread record and the anchor. As in loadMessagesBefore, an exception ends the loop
	 * and the items built so far are returned.
	 */
	public ArrayList loadMessagesPage(long beforeId, int offset, int pageSize, boolean withAnchor) {
		ArrayList chatItemsServer = new ArrayList<>();
		try {
			ArrayList<RecentChatItem> items = null;
			// A positive beforeId pages relative to that message, limited to pageSize. Zero or a
			// negative value pages by offset instead.
			if (beforeId > 0) {
				if (isForwarding()) {
					items = IMOApp.imoStorage.querySessionRecords(getSessionId(), groupId, beforeId, withAnchor, pageSize);
				} else {
					items = IMOApp.imoStorage.queryRecords(groupId, beforeId, withAnchor, pageSize);
				}
			} else {
				if (isForwarding()) {
					items = IMOApp.imoStorage.querySessionRecordsPage(getSessionId(), groupId, offset, pageSize);
				} else {
					items = IMOApp.imoStorage.queryRecordsPage(groupId, offset, pageSize);
				}
			}
			if (items == null)
				return chatItemsServer;
			// The counter is incremented before use, so the first record has index 1. That is the
			// value stored in firstUnreadIndex and maxSeq.
			int index = 0;
			ArrayList<IntPair> userInfoIds = new ArrayList<IntPair>();
			for (RecentChatItem recentChatItem : items) {
				index++;
				// Only a record that is unread in both senses (readState 0 and unreadFlag 1) can
				// match firstUnread. A null firstUnread skips the check.
				if (recentChatItem.getReadState() == 0 && recentChatItem.getUnreadFlag() == 1 && null != firstUnread) {
					if (firstUnread.getMsgId() == recentChatItem.getMsgId()) {
						firstUnreadIndex = index;
					}
				}
				// When the anchor is on this page, maxSeq gets its one-based position and
				// lastMsgId gets its id. The pending check below then inserts pendingItem ahead of
				// this same record.
				if (null != anchor) {
					if (anchor.getMsgId() == recentChatItem.getMsgId()) {
						maxSeq = index;
						lastMsgId = recentChatItem.getMsgId();
					}
				}
				if (IMOApp.getInstance().getUserManager().getUser(recentChatItem.getUid()) == null) {
					userInfoIds.add(new IntPair(recentChatItem.getCid(), recentChatItem.getUid()));
				}
				if (userInfoIds.size() > 0) {
					IMOApp.getInstance().getUserManager().requestUsers(userInfoIds);
				}
				markReported(recentChatItem.getUid(), recentChatItem.getCid());
				ChatMessage chatMessage = toChatItem(recentChatItem);
				// pendingItem is added before the converted record. If toChatItem returned null it
				// would still be added, without the record.
				if (pending && recentChatItem.getMsgId() == lastMsgId) {
					chatItemsServer.add(pendingItem);
				}
				if (chatMessage != null) {
					chatItemsServer.add(chatMessage);
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return chatItemsServer;
	}

	/**
	 * The id that pendingItem is placed before. It is set either to the anchor's id or to the
	 * first record after the new-message divider.
	 */
	private long lastMsgId = -1;

	/**
	 * Uids whose head picture has already been requested. It only ever grows.
	 */
	private Set reportedIds = new HashSet();

	/**
	 * Only the first call for a given headId sends a request, using that call's cid. Later calls
	 * for the same headId do nothing new.
	 */
	public void markReported(int headId, int cid) {
		if (!reportedIds.contains(headId)) {
			HeadPicLoader.getInstance().requestHeadPic(headId, cid);
		}
		reportedIds.add(headId);
	}

	/**
	 * Builds a MsgListItem from a stored record. It sets the status from sendState and then fills
	 * in the type-specific payload parsed from msgJson. An exception, such as a required meeting
	 * key being missing, propagates to the paging caller and ends its loop.
	 */
	public ChatMessage toChatItem(RecentChatItem recentChatItem) throws JSONException {
		ChatMessage chatMessage = new MsgListItem();
		chatMessage.setMsgId(recentChatItem.getMsgId());
		chatMessage.setSendSeq(recentChatItem.getSendSeq());
		chatMessage.setFromUid(recentChatItem.getUid());
		chatMessage.setFromCid(recentChatItem.getCid());

		chatMessage.setGroupId(recentChatItem.getGroupId());
		// Every item built here is marked with chat type 2.
		chatMessage.setChatType(2);
		chatMessage.setGuid(recentChatItem.getGuid());
		chatMessage.setFromName(recentChatItem.getFromName());

		chatMessage.setDate(recentChatItem.getDate());
		chatMessage.setTime(recentChatItem.getTime());
		chatMessage.setDirection(recentChatItem.getDirection());

		chatMessage.setMsgType(recentChatItem.getMsgType());

		chatMessage.setMsgJson(recentChatItem.getMsgJson());
		chatMessage.setExtraFlag(recentChatItem.getExtraFlag());

		chatMessage.setSrvTime(recentChatItem.getSrvTime());
		// A record counts as selected when its readState is anything other than 0.
		chatMessage.setSelected(recentChatItem.getReadState() != 0);
		chatMessage.setPlainTxt(recentChatItem.getDisplayState());

		// A secret record takes type 11 on the item. The switch below still branches on the stored
		// type, although the default branch then sets type 12.
		if (recentChatItem.getSecretFlag() == 1) {
			chatMessage.setMsgType(11);
		}
		AppLog.logError("GroupDialogueController", "getMessage()" + recentChatItem.toString());

		// If msgJson does not parse, a text payload with empty text is used instead, so the text
		// getters below still have an object to read.
		JSONObject jsonObject = FileUtils.toJson(recentChatItem.getMsgJson());

		if (jsonObject == null) {
			jsonObject = new JSONObject(
					"{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}");
		}
		// When a wtMsg object is present, every later getter reads that inner object instead of
		// the outer one.
		if (jsonObject.has("wtMsg")) {
			jsonObject = (JSONObject) jsonObject.opt("wtMsg");
		}

		// Maps sendState to status: 0 gives 0, 1 gives 2, 3 gives 5, and any other value, such as
		// 2 or 4, gives 1. The image, audio and file branches below may overwrite this.
		switch (recentChatItem.getSendState()) {
		case 0:
			chatMessage.setStatus(0);
			break;
		case 1:
			chatMessage.setStatus(2);
			break;
		case 3:
			chatMessage.setStatus(5);
			break;
		default:
			chatMessage.setStatus(1);
			break;
		}

		// Branches on the stored type, not on the item type, which may have been changed to 11
		// above.
		switch (recentChatItem.getMsgType()) {
		case 10:
		case 11:
			break;
		case 12: // 文本
			// The item carries both the plain input text and the rich text built from the same
			// JSON.
			ChatMessage.TxtMsg txtMsg = chatMessage.new TxtMsg();
			chatMessage.setTxtMsg(txtMsg);
			txtMsg.setInPutMsg(FileUtils.getText(jsonObject));
			txtMsg.setMsg(FileUtils.getRichText(jsonObject).toString());
			txtMsg.setSendImmediately(!TextUtils.isEmpty(FileUtils.getImmediateFlag(jsonObject)));
			txtMsg.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(jsonObject)));
			// An immediate-send text whose status came out as 2 is shown with status 0.
			if (txtMsg.isSendImmediately() && chatMessage.getStatus() == 2) {
				chatMessage.setStatus(0);
			}
			// An outgoing immediate-send text is handed to sendPacket every time it is converted,
			// so loading a page can send it again.
			if (txtMsg.isSendImmediately() && chatMessage.getDirection() == 1) {
				sendPacket(toSendRequest(chatMessage), true);
			}
			break;
		case 13: // 图片
			// The original-image fields are set only for records with direction 2 that carry an
			// origin md5. Otherwise they are cleared to false, null and 0.
			ChatMessage.ImgMsg imgMsg = chatMessage.new ImgMsg();
			imgMsg.setWidth(FileUtils.getImageSize(jsonObject));
			imgMsg.setSize(FileUtils.getImageFormat(jsonObject));
			String hdmd5 = FileUtils.getOriginMd5(jsonObject); // 高清图Md5
			if (!TextUtils.isEmpty(hdmd5) && recentChatItem.getDirection() == 2) {
				imgMsg.setOrigin(true);
				imgMsg.setOriginMd5(hdmd5);
				imgMsg.setOriginSize(FileUtils.getOriginSize(jsonObject));
			} else {
				imgMsg.setOrigin(false);
				imgMsg.setOriginMd5(null);
				imgMsg.setOriginSize(0);
			}
			imgMsg.setMd5(FileUtils.getImageMd5(jsonObject));
			imgMsg.setExt(FileUtils.getImageExt(jsonObject));
			// The full image lives under the record's group, named by md5 and extension. The
			// thumbnail lives under aboutUid as thumb_ plus md5 with a .jpg extension.
			String imgPath = FileStorage.getMediaPath(recentChatItem.getGroupId(), imgMsg.getMd5(), true, imgMsg.getExt());
			String thumbs = FileStorage.getMediaPath(aboutUid, "thumb_" + imgMsg.getMd5(), true, ".jpg");
			// This field holds the local path of the high-definition file, built from the origin
			// md5 with an _hd suffix.
			imgMsg.setThumbnailMd5(FileStorage.getMediaFilePath(groupId, hdmd5 + "_hd", imgMsg.getExt(), true));
			imgMsg.setLocalPath(imgPath);
			imgMsg.setWidth(FileUtils.getImageWidth(jsonObject));
			imgMsg.setHeight(FileUtils.getImageHeight(jsonObject));

			imgMsg.setGuid(FileUtils.getGuid(FileUtils.toJson(recentChatItem.getMsgJson())));

			File bigFile = new File(imgPath);
			File mcFile = new File(thumbs);
			boolean bigFileExists = bigFile.exists();
			boolean smallFileExists = mcFile.exists();

			// If there is no origin md5 and the local file's length differs from the size read by
			// getImageFormat, the file is deleted and treated as absent. A download can then
			// replace it.
			if (bigFileExists) {
				if (TextUtils.isEmpty(hdmd5) && bigFile.length() != imgMsg.getSize()) {
					bigFile.delete();
					bigFileExists = false;
				}
			}

			// A missing thumbnail is written from the base64 text embedded in the JSON. It is used
			// only if that write succeeds.
			if (smallFileExists == false) {
				String imgBase64String = FileUtils.getThumbBase64(jsonObject);
				if (!TextUtils.isEmpty(imgBase64String) && AppUtils.writeBase64ToFile(thumbs, imgBase64String)) {
					smallFileExists = true;
				}
			}

			if (smallFileExists) {
				imgMsg.setThumbnailPath(thumbs);
			}
			// When findImageIndex finds an index in the JSON, the branch ends here and no ImgMsg
			// is attached to the item.
			if (!TextUtils.isEmpty(recentChatItem.getMsgJson()) && DialogueUtils.findImageIndex(recentChatItem.getMsgJson()) > -1) {
				break;
			}
			chatMessage.setImgMsg(imgMsg);
			// For direction 1, a missing file on mounted storage goes through the auto-download
			// rules. Otherwise sendState picks the status: 4 gives 1, and 3 gives 0 if the file
			// exists or 5 if not. Any other non-zero sendState whose status is 2 gives 6.
			if (recentChatItem.getDirection() == 1) {
				if (!bigFileExists && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					applyImageDownloadState(recentChatItem, chatMessage);
				} else {
					if (recentChatItem.getSendState() == 4) {
						chatMessage.setStatus(1);
					} else if (recentChatItem.getSendState() == 3) {
						if (bigFileExists) {
							chatMessage.setStatus(0);
						} else {
							chatMessage.setStatus(5);
						}
					} else if (recentChatItem.getSendState() != 0
							&& chatMessage.getStatus() == 2) {
						chatMessage.setStatus(6);
					}
				}
			} else {
				// For other directions, a missing file gets the auto-download rules when storage
				// is mounted. With storage unmounted it gets status 3.
				if (!bigFileExists && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					applyImageDownloadState(recentChatItem, chatMessage);
				} else if (!bigFileExists) {
					chatMessage.setStatus(3);
				}
			}
			// A complete local file with status 2 or 5 (received, not yet marked fetched) is marked
			// state 0 in storage as well as on the object.
			if (bigFileExists && bigFile.length() == imgMsg.getSize()) {
				if (chatMessage.getDirection() != 0 && (chatMessage.getStatus() == 2 || chatMessage.getStatus() == 5)) {
					updateMessageState(chatMessage, 0);
					chatMessage.setStatus(0);
				}
			}
			break;
		case 14: // 语音
			// The audio file path is built from the group id and the audio guid. The play status
			// is read from PlayStateCache for that path.
			ChatMessage.AudioMsg audioMsg = chatMessage.new AudioMsg();
			String guid = FileUtils.getAudioGuid(jsonObject);
			audioMsg.setSize(FileUtils.getAudioSize(jsonObject));
			audioMsg.setMd5(FileUtils.getAudioMd5(jsonObject));
			audioMsg.setGuid(guid);
			// A missing or non-numeric duration is ignored, and the duration keeps its default.
			try {
				audioMsg.setDuration(Long.parseLong(FileUtils.getAudioDuration(jsonObject)));
			} catch (NumberFormatException e) {
			}
			audioMsg.setPlayed(recentChatItem.getPlayState() == 1);
			String path = FileStorage.getAudioPath(groupId, guid, true);

			audioMsg.setPath(path);
			audioMsg.setPlayStatus(PlayStateCache.getInstance().getState(path));
			chatMessage.setAudioMsg(audioMsg);
			// If sendState is 3 and the file is missing: with storage mounted, the status is 5 and
			// addMessage starts a download unless StringSetManager already holds the guid. With
			// storage unmounted, the status is 6.
			if (recentChatItem.getSendState() == 3) {
				File file = new File(path);
				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						chatMessage.setStatus(5);
						if (!StringSetManager.getInstance().containsKey(guid)) {
							addMessage(chatMessage);
						}
					} else {
						chatMessage.setStatus(6);
					}
				}
			} else if (recentChatItem.getSendState() == 1) {
				// For sendState 1, direction 2 gives status 6 and any other direction gives 2.
				if (recentChatItem.getDirection() == 2) {
					chatMessage.setStatus(6);
				} else
					chatMessage.setStatus(2);
			}
			break;
		case 15: // 文件
			// The file is expected in the download directory under its own name. Its status
			// follows sendState: 0 gives 0, 1 gives 2, and anything else gives 1.
			String localFileName = FileUtils.getFileName(jsonObject);
			String guidd = FileUtils.getFileGuid(jsonObject);
			String md5 = FileUtils.getFileMd5(jsonObject);
			int size = FileUtils.getFileSize(jsonObject);
			ChatMessage.FileMsg fileMsg = chatMessage.new FileMsg();
			String filePath = FileStorage.getDownloadPath(localFileName);
			fileMsg.setMd5(md5);
			fileMsg.setName(localFileName);
			fileMsg.setPath(filePath);
			fileMsg.setSize(size);
			fileMsg.setGuid(guidd);
			chatMessage.setFileMsg(fileMsg);
			if (recentChatItem.getSendState() == 0) {
				chatMessage.setStatus(0);
			} else if (recentChatItem.getSendState() == 1) {
				chatMessage.setStatus(2);
			} else
				chatMessage.setStatus(1);
			break;
		case 16: // 位置
			// Each location value is cast to String, so a non-string value in the map throws
			// ClassCastException.
			ChatMessage.LocationMsg locationMsg = chatMessage.new LocationMsg();
			Map map = FileUtils.getLocation(jsonObject);
			locationMsg.setLocAddress((String) map.get("address"));
			locationMsg.setCoordType((String) map.get("coordtype"));
			locationMsg.setLocName((String) map.get("name"));
			locationMsg.setLatitude((String) map.get("latitude"));
			locationMsg.setLongitude((String) map.get("longitude"));
			chatMessage.setLocationMsg(locationMsg);
			break;
		case 18: // 视频
			// Video and task items get an empty payload object. No fields are read from the JSON
			// for them.
			ChatMessage.VideoMsg videoMsg = chatMessage.new VideoMsg();
			chatMessage.setVideoMsg(videoMsg);
			break;
		case 19: // 任务
			ChatMessage.TaskMsg taskMsg = chatMessage.new TaskMsg();
			chatMessage.setTaskMsg(taskMsg);
			break;
		case 21: // 会议
			ChatMessage.WorkMeetingMsg mWorkMeetingMsg = chatMessage.new WorkMeetingMsg();
			Map<String, Object> vswitch = FileUtils.getMeeting(jsonObject);
			// The topical key is required, because calling toString on a missing value throws. The
			// rid, opentype and receiveuids keys are optional, and a non-numeric opentype throws
			// NumberFormatException.
			mWorkMeetingMsg.setTopic(vswitch.get("topical").toString());
			if (vswitch.containsKey("rid"))
				mWorkMeetingMsg.setRid(vswitch.get("rid").toString());
			if (vswitch.containsKey("opentype"))
				mWorkMeetingMsg.setOpenType(Integer.valueOf(vswitch.get("opentype").toString()));
			if (vswitch.containsKey("receiveuids")) {
				Object object = vswitch.get("receiveuids");
				if (object != null)
					mWorkMeetingMsg.setReceiversUid((List<String>) object);
			}
			chatMessage.setWorkMeetingMsg(mWorkMeetingMsg);
			break;
		case 22: // 会议提示
		case 23:
			ChatMessage.WorkMeetingTipMsg workMeetingTipMsg = chatMessage.new WorkMeetingTipMsg();
			Map<String, Object> tips = FileUtils.getMeetingTip(jsonObject);
			// "rid" is required here. "topical" is optional. A missing or mistyped "action",
			// "type", "sender", "receivers" or "timeStamp" is ignored, and that field keeps its
			// default. The same holds for a "receiversNum" that fails to parse.
			workMeetingTipMsg.setRoomId(tips.get("rid").toString());
			if (tips.containsKey("topical"))
				workMeetingTipMsg.setTopic(tips.get("topical").toString());
			// The opentype, receiveruids, recallstatu and recall values are cast directly, so a
			// value of another type throws.
			workMeetingTipMsg.setOpenType((Integer) tips.get("opentype"));
			Object tipAction = tips.get("action");
			if (tipAction instanceof Integer) workMeetingTipMsg.setAction((Integer) tipAction);
			Object tipType = tips.get("type");
			if (null != tipType) workMeetingTipMsg.setType(tipType.toString());
			Object tipSender = tips.get("sender");
			if (tipSender instanceof Map) workMeetingTipMsg.setSender((Map) tipSender);
			Object tipReceivers = tips.get("receivers");
			if (tipReceivers instanceof List) workMeetingTipMsg.setReceivers((List<Map>) tipReceivers);
			workMeetingTipMsg.setReceiversUid((List<String>) tips.get("receiveruids"));
			workMeetingTipMsg.setShown((Integer) tips.get("recallstatu"));
			workMeetingTipMsg.setRecall((Integer) tips.get("recall"));
			Object tipTimeStamp = tips.get("timeStamp");
			if (null != tipTimeStamp) {
				try {
					workMeetingTipMsg.setTimestamp(Long.valueOf(tipTimeStamp.toString()));
				} catch (NumberFormatException e) {
				}
			}
			Object nums = tips.get("receiversNum");
			if (nums != null)
				try {
					workMeetingTipMsg.setReceiversNum(Integer.valueOf(nums.toString()));
				} catch (Exception e) {
				}
			chatMessage.setWorkMeetingTipMsg(workMeetingTipMsg);
			break;
		// The divider record's JSON is replaced with its display text. No payload object is
		// attached.
		case 100: // 新消息分隔线
			chatMessage.setMsgJson("以下为新消息");
			break;
		default:
			// Any type not handled above becomes a plain text item of type 12, carrying only the
			// input text.
			ChatMessage.TxtMsg txtMsg2 = chatMessage.new TxtMsg();
			chatMessage.setTxtMsg(txtMsg2);
			txtMsg2.setInPutMsg(FileUtils.getText(jsonObject));
			chatMessage.setMsgType(12);
			break;
		}
		return chatMessage;
	}

	/**
	 * Must be called after setImgMsg, because it reads the image guid. It auto-downloads only on
	 * Wi-Fi or when LocalCache.showNotification is set, and only for a record that
	 * isRecentlyModified reports as recent.
	 */
	private void applyImageDownloadState(RecentChatItem recentChatItem, ChatMessage chatMessage) {
		if (AppUtils.isWifiConnected() || LocalCache.showNotification) {
			// A recent record gets status 4. If TaskScheduler does not report its guid as
			// downloaded, updateMessageStatus starts the image download.
			if (IMOApp.getInstance().getFileTransferManager().isRecentlyModified(recentChatItem.getDate(), recentChatItem.getTime())) {
				chatMessage.setStatus(4);
				if (!TaskScheduler.isDownloaded(chatMessage.getImgMsg().getGuid(), lastReadTime)) {
					AppLog.logError(
							"GroupDialogueController",
							"图片正在开始自动下载。当前网络环境是："
									+ (AppUtils.isWifiConnected() ? "WIFI" : "非 WIFI")
									+ "。用户当前"
									+ (LocalCache.showNotification ? "允许" : "不允许") + "非 WIFI 环境下自动下载图片");
					// updateMessageStatus builds and starts the download from the message alone.
					// The 5 passed here does not enter that request.
					updateMessageStatus(chatMessage, 5);
				}
			} else {
				// Outside the auto-download conditions, or for a record that is not recent, the
				// status is 3.
				chatMessage.setStatus(3);
			}

		} else {
			if (TaskScheduler.isDownloaded(chatMessage.getImgMsg().getGuid(), lastReadTime)) {
				chatMessage.setStatus(3);
			} else {
				chatMessage.setStatus(3);
			}
		}

	}

	/**
	 * Builds an outgoing text message from content, using a fresh random id. It returns null when
	 * buildMessageJson yields nothing.
	 */
	@Override
	public ChatMessage findMessageByUuid(String content) {
		String sendUUID = generateRandomId();
		JSONObject obj = buildMessageJson(content, sendUUID, 2);
		ChatMessage chatMessage;
		if (obj == null) {
			chatMessage = null;
		} else {
			chatMessage = new ChatMessage();
			applyForwardInfo(chatMessage);
			fillTextMessage(chatMessage, obj, sendUUID, content, 2);
		}
		return chatMessage;
	}

	/**
	 * Builds an outgoing message from a file name, URL and fileMetadata in the form path,md5.
	 * fillLocationMessage fills in the result.
	 */
	@Override
	public ChatMessage createFileMessage(String fileName, String fileUrl,
			String fileMetadata, String fileGuid) {
		ChatMessage chatMessage = new ChatMessage();

		String sendUUID = generateRandomId();
		// For example, metadata of a/b.txt,abc gives path a/b.txt and md5 abc. Metadata with no
		// comma throws ArrayIndexOutOfBoundsException.
		String[] arr = fileMetadata.split(",");
		String path = arr[0];
		String md5 = arr[1];
		JSONObject jsonObject = AppUtils.buildCardMessage(fileName, fileUrl,
				path, md5, fileGuid, sendUUID);
		if (jsonObject == null) {
			return null;
		}
		fillLocationMessage(chatMessage, jsonObject, sendUUID, 2, fileName,
				fileUrl, path, md5, fileGuid);
		return chatMessage;
	}

	/**
	 * Reads the file at filePath, hashes it and builds a media message through fillVoiceMessage.
	 * Any failure inside the try block prints the exception and returns null.
	 */
	@Override
	public ChatMessage createCardMessage(String filePath, long duration) {
		ChatMessage message = new ChatMessage();

		String guid = generateRandomId();
		int size = 0;
		// The name is the text between the last separator and the last dot. For example,
		// /sd/rec/v1.amr gives v1. A path with no dot throws here, before the try block.
		String name = filePath.substring(
				filePath.lastIndexOf(File.separator) + 1,
				filePath.lastIndexOf("."));

		try {
			File source = new File(filePath);
			byte[] buf = FileStorage.readFileBytes(source);
			String md5;
			// When the event dispatcher asks for it, the file name stands in for the md5.
			// Otherwise the md5 is hashed from the file bytes.
			if (IMOApp.getEventDispatcher().useFileNameAsMd5()) {
				md5 = name;
			} else {
				md5 = DigestUtil.md5Hex(buf);
			}
			size = buf.length;

			JSONObject jsonContent = AppUtils.buildMediaMessage(name, md5, size,
					duration, guid, groupId, NetworkConstants.cid);
			if (jsonContent == null) {
				return null;
			}
			fillVoiceMessage(message, jsonContent, guid, 2, filePath,
					duration, md5, name, size);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return message;
	}

	/**
	 * Builds an outgoing image message. It moves the source into the user's image directory under
	 * its md5 name, makes a small thumbnail and fills the message through fillImageMessage. Any
	 * failure returns null.
	 */
	@Override
	public ChatMessage createMediaMessage(String filePath, int width,
			int height, boolean isTemporary) {
		ChatMessage message = new ChatMessage();
		try {
			String guid = generateRandomId();
			String hdGuid = generateRandomId();
			File source = new File(filePath);
			byte[] buf = FileStorage.readFileBytes(source);
			// A null read is reported with a storage-unavailable toast and ends the call.
			if (buf == null) {
				ToastUtil.showLongToast(appContext, "存储卡已拔出，语音、图片功能将暂时不可用");
				return null;
			}

			String md5 = DigestUtil.md5Hex(buf);
			int size = buf.length;
			String ext = filePath.substring(filePath.lastIndexOf("."));

			// For example, photo.jpg with md5 m becomes m.jpg in the image directory. If renaming
			// the source fails, the method returns null.
			String gifPath = FileStorage.getImageDir((long) NetworkConstants.uid, true)
					+ md5 + ext;
			boolean renamed = true;
			if (!TextUtils.isEmpty(gifPath) && !gifPath.equals(filePath)) {
				renamed = new File(filePath).renameTo(new File(gifPath));
			}
			if (!renamed) {
				return null;
			}

			String thumbPath = FileStorage.getImageDir((long) aboutUid, true)
					+ "thumb_" + md5 + ext;
			File file = new File(thumbPath);
			// The thumbnail is made again when it is missing or no larger than 1228 bytes. It is
			// compressed from the moved image with limits of 32 by 32, the EXIF rotation, 10 and
			// 1228.
			if (file.exists() == false || file.length() <= 1228) {
				ImageCompressor.compressImageWithLimits(gifPath,
						FileStorage.ensureFile(thumbPath), 32.0F, 32.0F,
						ImageCompressor.getExifRotationDegrees(gifPath), 10,
						1228);
			}
			String thumbBase64 = AppUtils.fileToBase64(thumbPath);
			// The base64 thumbnail is embedded only when the thumbnail file is at most 1228 bytes.
			// File.length reads the file as it is after compression.
			JSONObject jsonObject = AppUtils.buildImageMessage(md5, width,
					height, ext, size, guid, hdGuid, file.length() > 1228 ? null
							: thumbBase64);
			if (jsonObject == null) {
				return null;
			}
			fillImageMessage(message, jsonObject, md5, width, height, ext,
					size, guid, hdGuid, isTemporary, gifPath, thumbPath, 2);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return message;
	}

	/**
	 * Starts from the base request and, for types 12, 13, 16, 14 and 15, sets the group as target
	 * and version 2 on that type's config. Type 15 also sets the sender's cid and uid. Other types
	 * are returned exactly as the base class built them.
	 */
	@Override
	public RequestState toSendRequest(ChatMessage msg) {
		RequestState message = super.toSendRequest(msg);
		if (msg.getMsgType() == 12) {
			message.getDefaultConfig().setTargetId(groupId);
			message.getDefaultConfig().setVersion(2);
		} else if (msg.getMsgType() == 13) {
			message.getMediaConfig().setVersion(2);
			message.getMediaConfig().setTargetId(groupId);
		} else if (msg.getMsgType() == 16) {
			message.getUrlConfig().setVersion(2);
			message.getUrlConfig().setTargetId(groupId);
		} else if (msg.getMsgType() == 14) {
			message.getChannelConfig().setVersion(2);
			message.getChannelConfig().setTargetId(groupId);
		} else if (msg.getMsgType() == 15) {
			message.getConfig().setCid(NetworkConstants.cid);
			message.getConfig().setUid(NetworkConstants.uid);
			message.getFileConfig().setVersion(2);
			message.getFileConfig().setTargetId(groupId);
		}

		return message;
	}

	/**
	 * Returns the count of all stored messages for the group, or for the session when forwarding.
	 */
	@Override
	public int countMessagesOfType(int itemType) {
		if (isForwarding()) {
			return IMOApp.imoStorage.countSessionMessages(groupId, getSessionId());
		}
		return IMOApp.imoStorage.getGroupMsgCount(groupId);
	}

	/**
	 * Stores the message as a RecentChatItem and passes its media details to notifyMediaSent. When
	 * notice is true, it also updates the read flag for that message id. Any exception is printed
	 * and swallowed.
	 */
	@Override
	public void updateMessageFlag(ChatMessage msg, boolean notice) {
		RecentChatItem item = dispatchMessage(msg);
		try {
			IMOApp.imoStorage.saveMessage(item);
			notifyMediaSent(item.getMsgJson(), item.getAttachmentPath(), msg.getMsgType(), item.getPriority(), item.getUid());
			if (notice) {
				IMOApp.imoStorage.updateReadFlag(2, groupId, item.getMsgId(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a session, a changed draft is compared with the stored group draft and pushed to the
	 * recent list as a type 3 item. With a session, only non-empty text is saved, so clearing the
	 * text leaves the old session draft in place.
	 */
	@Override
	public void setDraftText(CharSequence txt) {
		if (getSessionId() == null) {
			boolean hasChanged = updateRecentDraft(
					txt,
					ChatDataManager.getInstance().queryDraft(
							groupId));
			if (hasChanged) {
				// The server date-time text is split at its space: the first part is used as the
				// date and the second as the time.
				String time = AppUtils.getServerDateTime();
				RecentMessageItem item = new RecentMessageItem(3,
						NetworkConstants.cid,
						NetworkConstants.uid, groupId,
						1, txt.toString(), time.split(" ")[0],
						time.split(" ")[1], -1, 1, 2, -1L);
				IMOApp.getInstance().getRecentManager().putItem(item);
			}
		} else {
			if (!TextUtils.isEmpty(txt)) {
				ChatDataManager.getInstance().saveSessionDraft(getSessionId(), txt.toString());
			}
		}

	}

	/**
	 * Parses input as a JSON array and builds a type 12 message shown with the bus_emotion string.
	 * Input that is not valid JSON returns null.
	 */
	@Override
	public ChatMessage createTextMessage(String input) {
		ChatMessage message = null;
		String guid = UUID.randomUUID().toString();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(input);
			JSONObject jsonObject = FileUtils.buildTextMessage(jsonArray,
					12, null, guid);
			if (jsonObject == null) {
				return null;
			}
			message = new ChatMessage();
			fillTextMessage(message, jsonObject, guid,
					appContext.getResources()
							.getString(R.string.bus_emotion),
					2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * A null attachment blocks sending. Status 1 allows it. Status 0 and status -1 each show their
	 * own error toast and block it. Any other status allows it.
	 */
	@Override
	public boolean isMessageSendable(ChatMessage chatMessage) {
		if (attachment == null) {
			return false;
		} else if (((QGroupInfoDto) attachment).getStatus() == 1) {
			return true;
		} else {
			switch (((QGroupInfoDto) attachment).getStatus()) {
			case 0:
				ToastUtil.showCustomToastResources(appContext, R.string.err,
						R.string.user_does_not_in, 0, false);

				break;
			case -1:
				ToastUtil.showCustomToastResources(appContext, R.string.err,
						R.string.qgroup_been_dismissed, 0, false);

				break;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the recent-list entry for the message, with count 4 and the converted record
	 * attached, and refreshes it in the recent manager before returning it.
	 */
	@Override
	public RecentMessageItem buildRecentItem(ChatMessage message) {
		RecentMessageItem item = new RecentMessageItem(
				3, NetworkConstants.cid,
				NetworkConstants.uid, groupId, 1,
				message.getMsgJson(), message.getDate(), message.getTime(),
				message.getMsgType(), 2,
				message.getMsgFlag(), message.getMsgId());
		RecentChatItem recentChatItem = dispatchMessage(message);
		item.visible = true;
		item.setData(recentChatItem);
		item.setCount(4);
		IMOApp.getInstance().getRecentManager().refreshItem(item);
		item.setType2(0);
		return item;
	}

	/**
	 * Creates the storage form of an outgoing message, using the user's own cid and uid and fixed
	 * flag values. The message's id is copied, and the session id is stored as rid, which is null
	 * outside forwarding.
	 */
	private RecentChatItem dispatchMessage(ChatMessage msg) {
		RecentChatItem chatItem = new RecentChatItem(groupId, NetworkConstants.cid,
				NetworkConstants.uid, msg.getMsgJson(), msg.getDate(), msg.getTime(),
				msg.getMsgType(), 1, 4, 1, MessageInfo.NO_ID, 0, msg.getGuid(),
				2, "", msg.getPlainTxt(), msg.getStatus(),
				(int) NetworkConstants.clientType);
		chatItem.setMsgId(msg.getMsgId());
		chatItem.setRid(getSessionId());
		return chatItem;
	}

	/**
	 * Removes the message from IdTracker by group and id. For audio, file and image messages it
	 * also removes the message's local path.
	 */
	@Override
	public void removeMessage(ChatMessage message) {
		IdTracker.getInstance().removeMessage(groupId, message.getMsgId());
		if (message.getMsgType() == 14) {
			IdTracker.getInstance().remove(message.getAudioMsg().getPath());
		} else if (message.getMsgType() == 15) {
			IdTracker.getInstance().remove(message.getFileMsg().getPath());
		} else if (message.getMsgType() == 13) {
			IdTracker.getInstance().remove(message.getImgMsg().getLocalPath());
		}
	}

	/**
	 * Converts each message into a transfer request, skipping those with no request. It adds each
	 * request, queues them all, and then flushes with the given context, which must be an
	 * Activity.
	 */
	@Override
	public void warnFileStatus(List messages, Context context) {
		List requests = new ArrayList<>();
		for (ChatMessage chatMessage : (List<ChatMessage>) messages) {
			ImageRequestInfo info = AppUtils.toImageRequest(chatMessage);
			if (info != null) {
				info.setGroupId(groupId);
				IMOApp.getInstance().getFileTransferManager().addRequest(info);
				requests.add(info);
			}
		}
		IMOApp.getInstance().getFileTransferManager().enqueueAll(requests);
		IMOApp.getInstance().getFileTransferManager().flush((Activity) context);
	}

	/**
	 * Starts an audio download to the message's audio path.
	 */
	@Override
	public void addMessage(ChatMessage message) {
		String path = message.getAudioMsg().getPath();
		// In direct mode the md5 deduplicates: a download starts only if StringSetManager does not
		// already hold that md5.
		if (IMOApp.getEventDispatcher().useDirectAudioDownload()) {
			if (!StringSetManager.getInstance().containsKey(message.getAudioMsg().getMd5())) {
				StringSetManager.getInstance().add(message.getAudioMsg().getMd5());
				TaskScheduler.downloadAudio(message.getMsgId(), message.getFromCid(), message.getFromUid(), groupId,
						message.getAudioMsg().getMd5(), path);
			}
		} else {
			// Otherwise the guid is recorded and a download task is started from the server audio
			// URL, with no duplicate check in this branch.
			String url = ServerConfig.getAudioUrl(message.getFromCid(), groupId, message.getAudioMsg().getMd5());
			StringSetManager.getInstance().add(message.getAudioMsg().getGuid());
			int taskId = IdGenerator.nextId();
			PositionedEntry entry = new PositionedEntry(message.getAudioMsg().getMd5(), path, groupId,
					message.getAudioMsg().getGuid(), message.getAudioMsg().getSize(), true, 2, 14);
			entry.setSender(message.getFromCid(), message.getFromUid());
			TaskScheduler.startDownload(lastReadTime, taskId, entry, 0, message.getMsgId(), url);
		}
	}

	/**
	 * Records the image guid and starts a download from the server image URL to the image's local
	 * path, under a fresh task id.
	 */
	@Override
	public void updateMessageStatus(ChatMessage message, int status) {
		String path = message.getImgMsg().getLocalPath();
		String url = ServerConfig.getImageUrl(message.getFromCid(), message.getFromUid(), groupId,
				message.getImgMsg().getMd5());
		StringSetManager.getInstance().add(message.getImgMsg().getGuid());
		int taskId = IdGenerator.nextId();
		PositionedEntry entry = new PositionedEntry(message.getImgMsg().getMd5(), path, groupId,
				message.getImgMsg().getGuid(), message.getImgMsg().getSize(), true, 2, 13);
		entry.setSender(message.getFromCid(), message.getFromUid());
		TaskScheduler.startDownload(lastReadTime, taskId, entry, 0, message.getMsgId(), url);
	}

	/**
	 * Updates the recent entry for the message, then returns the message's position as reported by
	 * ChatDataManager.
	 */
	@Override
	public long saveMessage(ChatMessage message) {
		ChatDataManager.getInstance().updateRecentMessage(message.getChatType(), message.getGroupId(), message.getMsgId());
		return ChatDataManager.getInstance().queryMessagePosition(groupId, message.getMsgId());
	}

	/**
	 * Cancels any pending redo for the message's guid, then sends a type 11 reply request for the
	 * group. The message id is carried in the config's expireTime field. Failures are printed and
	 * dropped.
	 */
	@Override
	public void updateMessageContent(ChatMessage message, String text) {
		try {
			String guid = message.getGuid();
			IMOApp.getInstance().getRedoMsgManager().cancel(guid);
			JSONObject jsonObject = FileUtils.buildReplyMessage(UUID.randomUUID().toString(), guid, text);
			attachWtInfo(jsonObject);
			long sequence = IdGenerator.nextSequence();
			RequestState request = new RequestState();
			request.init();
			request.getDefaultConfig().setGroupId(groupId);
			request.getDefaultConfig().setSequence(sequence);
			request.getDefaultConfig().setVersion(2);
			request.setType(11);
			request.setBody(jsonObject);
			request.getConfig().setExpireTime(message.getMsgId());
			TaskScheduler.sendRequest(IdGenerator.nextId(), request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the new state for this message id under the group chat kind.
	 */
	@Override
	public void updateMessageState(ChatMessage message, int state) {
		IMOApp.imoStorage.updateMessageState(ChatDataManager.CHAT_QGROUP, groupId, message.getMsgId(), state);
	}

	/**
	 * Counts the group's messages against timeMs using the client message id query.
	 */
	@Override
	public int countMessagesSince(long timeMs) {
		return IMOApp.imoStorage.getGroupCountByClientMsgId(groupId, timeMs);
	}

	/**
	 * Starts a task with the group id and chat type.
	 */
	@Override
	public void deleteMessage(ChatMessage message) {
		TaskScheduler.startTaskWithTwoInts(groupId, chatType);
	}

	/**
	 * Shows the right title button only for a group with status 1 that is not temporary. A missing
	 * node or info hides the button. The returned title is always empty.
	 */
	@Override
	public String getTitleText(TitleBar titleBar, boolean isTemp) {
		QGroupInfoDto qGroupInfoDto = null;
		try {
			QGroupNode list = IMOApp.getInstance().getQGroupManager().getGroupNode(groupId);
			qGroupInfoDto = list.getGroupInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (qGroupInfoDto != null) {
			if (qGroupInfoDto.getStatus() == 1) {
				if (isTemp) {
					titleBar.hideRightButton();
				} else {
					titleBar.showRightButton();
				}
			} else {
				titleBar.hideRightButton();
			}

		} else {
			titleBar.hideRightButton();
		}
		return "";
	}

	/**
	 * Queries the group's unsent messages and passes any it finds to resendPending.
	 */
	@Override
	public void onDestroy() {
		ArrayList items = IMOApp.imoStorage.queryUnsentMessages(
				true, RecentChatItem.class, groupId);
		if (items != null && items.size() > 0) {
			resendPending(items);
		}
	}

	/**
	 * Copies the messages and sorts the copy with MessageTimeComparator. For each one that has no
	 * running task, it either expires the message or, when the network is up, resends it if it is
	 * outgoing.
	 */
	private void resendPending(List seq) {
		List items = new ArrayList<>();
		for (int i = 0; i < seq.size(); i++) {
			items.add(seq.get(i));
		}
		// The order matters because resends are issued in this sorted order.
		Collections.sort(items, new MessageTimeComparator(this));
		for (GroupMsgItem item : (List<GroupMsgItem>) items) {
			// The task key packs 2 into the high 32 bits and the group id into the low bits. For
			// example, group 7 gives 8589934592 + 7 = 8589934599.
			long txStamp = 2L << 32 | item.getGroupId();
			if (TaskScheduler.isTaskRunning(txStamp, item.getGuid()))
				continue;
			// An expired message is stored with state 1, has its recent entry updated and is
			// announced through both callbacks. It is not resent.
			if (AppUtils.isDateTimeExpired(item.getDate(), item.getTime())) {
				ChatDataManager.getInstance().updateMessageState(ChatDataManager.CHAT_QGROUP, item.getGroupId(), item.getMsgId(), 1);
				ChatDataManager.getInstance().updateRecentMessage(2, item.getGroupId(),
						item.getMsgId());
				reportMessageRead(item.getMsgId(), item.getMsgType());
				sendSyncNotice(1, groupId, item.getMsgId());
				continue;
			}

			// With no network, the message is left for a later pass.
			if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance()) == false) {
				continue;
			}

			// Only messages with direction 1 are handed to the redo manager.
			if (item.getDirection() == 1) {
				IMOApp.getInstance().getRedoMsgManager().resend(item);
			}
		}
	}

	/**
	 * Fires the message status callback with 2, the message id and the code. Errors from the
	 * callback are printed.
	 */
	private void reportMessageRead(long msgId, int code) {
		try {
			CallbackRegistry.getInstance().msgStatusEvent.invoke(
					Integer.valueOf(2), Long.valueOf(msgId), Integer.valueOf(code));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs 2 and u into lastSyncTime the same way as the task key in resendPending, sets
	 * lastErrorTime to t and localVersion to ver, and passes the state to the chat state callback.
	 */
	private void sendSyncNotice(int ver, int u, long t) {
		CommonConfig.SyncState syncedInfo = new CommonConfig.SyncState();
		syncedInfo.lastSyncTime = 2L;
		syncedInfo.lastSyncTime = syncedInfo.lastSyncTime << 32 | u;
		syncedInfo.lastErrorTime = t;
		syncedInfo.localVersion = ver;
		try {
			CallbackRegistry.getInstance().chatStateSignature.invoke(new Object[] { syncedInfo });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the stored messages for the session when forwarding, or for the whole group
	 * otherwise.
	 */
	@Override
	public void refreshMessages() {
		if (isForwarding()) {
			IMOApp.imoStorage.resetSessionMessages(groupId, getSessionId());
		} else {
			IMOApp.imoStorage.resetMessages(groupId);
		}
	}

}
