/*
 * Rebuilds send requests for messages that have not gone out and hands each one to TaskScheduler
 * as a RequestState. Three dispatchers parse the stored JSON content and route it by message type:
 * resendSingleMessage for MessageInfo items with status 1, resendGroupMessage for GroupMsgItem
 * with status 3, and resendSingleChatMessage for GroupMsgItem with status 2. The private builders
 * then fill in text, image, file, location, share or delete content. The one shared state is
 * sentIds. A key put there through addRedo(String) or its aliases makes every later resend of that
 * key do nothing, so it must be marked before the resend is asked for.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.common.LruMap;
import com.elretor.common.RequestState;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.IdTracker;
import com.elretor.util.MessageJsonParser;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResender {
    /**
     * Holds the message keys whose resend is to be skipped. isProcessed checks only whether a key
     * is present, and the value 1 put by markProcessed is never read.
     */
    private Map sentIds = new LruMap(60);

    public void markProcessed(String id) {
        this.sentIds.put(id, 1);
    }

    public boolean isProcessed(String id) {
        return this.sentIds.containsKey(id);
    }

    /**
     * Nothing is sent for a null message or for one whose key is already marked. Types 12 to 16
     * each go to their own builder, and any other type, including 19, is dropped silently.
     */
    public void resendSingleMessage(MessageInfo chatInfo) {
        if (chatInfo != null && !isProcessed(chatInfo.getMessageKey())) {
            JSONObject chatMessage;
            try {
                chatMessage = new JSONObject(chatInfo.getContent());
            } catch (JSONException e) {
                // Content that is not a JSON object stops the resend here with only a stack trace,
                // whatever the type.
                e.printStackTrace();
                return;
            }
            switch (chatInfo.getMsgType()) {
                case 12:
                    // The receiver is the uid and the group id is 0, so sendPlainMessage looks up
                    // the cid and sets no group; the status is 1.
                    sendPlainMessage(chatInfo.getUid(), 0, chatInfo.getCreateTime(), 1, chatMessage);
                    return;
                case 13:
                    resendSingleChatImage(chatInfo, chatMessage);
                    return;
                case 14:
                    resendSingleChatFile(chatInfo, chatMessage);
                    return;
                case 15:
                    // The raw content string is passed here, not the parsed JSON.
                    sendShareMessage(chatInfo.getContent(), chatInfo.getCreateTime(), chatInfo.getUid(), chatInfo.getCid());
                    return;
                case 16:
                    // sendLocationMessage stores its arguments in order as cid, uid, status,
                    // target id and message key. This call therefore sends the message's own cid
                    // and uid, status 1, the local user's uid as target and the message key.
                    sendLocationMessage(chatInfo.getCid(), chatInfo.getUid(), 1, NetworkConstants.uid, chatInfo.getMessageKey(), chatInfo.getCreateTime(), chatMessage);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Follows the same flow as resendSingleMessage for GroupMsgItem content, always with status 3.
     * Plain and notify messages carry receiver 0 here, so only the group id is set on them.
     */
    public void resendGroupMessage(GroupMsgItem chatInfo) {
        if (chatInfo != null && !isProcessed(chatInfo.getMessageKey())) {
            JSONObject chatJson;
            try {
                chatJson = new JSONObject(chatInfo.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            switch (chatInfo.getMsgType()) {
                case 12:
                    sendPlainMessage(0, chatInfo.getGroupId(), chatInfo.getCreateTime(), 3, chatJson);
                    return;
                case 13:
                    resendGroupChatImage(chatInfo, chatJson, 3);
                    return;
                case 14:
                    resendGroupChatFile(chatInfo, chatJson, 3);
                    return;
                case 15:
                    // Type 15 goes to sendDeleteMessage here, not to the share builder used by
                    // resendSingleMessage.
                    sendDeleteMessage(chatInfo.getContent(), chatInfo.getCreateTime(), chatInfo.getGroupId(), 3);
                    return;
                case 16:
                    sendLocationMessage(NetworkConstants.cid, NetworkConstants.uid, 3, chatInfo.getGroupId(), chatInfo.getMessageKey(), chatInfo.getCreateTime(), chatJson);
                    return;
                // Type 19 reaches sendNotifyMessage only from this dispatcher.
                case 19:
                    sendNotifyMessage(0, chatInfo.getGroupId(), chatInfo.getCreateTime(), 3, chatJson);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Mirrors resendGroupMessage, but with status 2 instead of 3 and without the type 19 case.
     */
    public void resendSingleChatMessage(GroupMsgItem chatInfo) {
        if (chatInfo != null && !isProcessed(chatInfo.getMessageKey())) {
            JSONObject msgJson;
            try {
                msgJson = new JSONObject(chatInfo.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            switch (chatInfo.getMsgType()) {
                case 12:
                    sendPlainMessage(0, chatInfo.getGroupId(), chatInfo.getCreateTime(), 2, msgJson);
                    return;
                case 13:
                    resendGroupChatImage(chatInfo, msgJson, 2);
                    return;
                case 14:
                    resendGroupChatFile(chatInfo, msgJson, 2);
                    return;
                case 15:
                    sendDeleteMessage(chatInfo.getContent(), chatInfo.getCreateTime(), chatInfo.getGroupId(), 2);
                    return;
                case 16:
                    sendLocationMessage(NetworkConstants.cid, NetworkConstants.uid, 2, chatInfo.getGroupId(), chatInfo.getMessageKey(), chatInfo.getCreateTime(), msgJson);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Builds a type-12 text request. A non-zero receiver is resolved to its cid, and both cid and
     * uid are set; a non-zero groupId is set as the group. When both are zero neither is set, and
     * the request carries only the JSON, the time and the status.
     */
    private void sendPlainMessage(int receiver, int groupId, long createTime, int status, JSONObject msgContent) {
        if (msgContent != null) {
            RequestState state = new RequestState();
            state.initTextContent();
            int chatId;
            if (receiver != 0) {
                chatId = ChatDataManager.getInstance().getCidByUid(Integer.valueOf(receiver));
                // When no cid is known for the receiver (-1), the message is dropped without
                // starting a task.
                if (chatId == -1) {
                    return;
                }
                state.getTextContent().setCid(chatId);
                state.getTextContent().setUid(receiver);
            }
            if (0 != groupId) {
                state.getTextContent().setGroupId(groupId);
            }
            String content = FileUtils.getExtra(msgContent);
            // hasExtra records whether FileUtils.getExtra found text in the JSON, and extra itself
            // is set only when it did.
            if (TextUtils.isEmpty(content)) {
                state.getTextContent().setHasExtra(Boolean.valueOf(false));
            } else {
                state.getTextContent().setHasExtra(Boolean.valueOf(true));
                state.getTextContent().setExtra(content);
            }
            state.setJson(msgContent);
            state.getTextContent().setCreateTime(createTime);
            state.getTextContent().setStatus(status);
            state.setMsgType(12);
            // Each resend gets a fresh counter id, and the returned task id is not kept.
            TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
        }
    }

    /**
     * Works like sendPlainMessage but uses type 19 and skips the extra handling. corpId receives
     * the group id passed by resendGroupMessage.
     */
    private void sendNotifyMessage(int receiver, int corpId, long createTime, int status, JSONObject msgContent) {
        if (msgContent != null) {
            RequestState state = new RequestState();
            state.initTextContent();
            int chatId;
            if (receiver != 0) {
                chatId = ChatDataManager.getInstance().getCidByUid(Integer.valueOf(receiver));
                if (chatId == -1) {
                    return;
                }
                state.getTextContent().setCid(chatId);
                state.getTextContent().setUid(receiver);
            }
            if (0 != corpId) {
                state.getTextContent().setGroupId(corpId);
            }
            state.setJson(msgContent);
            state.getTextContent().setCreateTime(createTime);
            state.getTextContent().setStatus(status);
            state.setMsgType(19);
            TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
        }
    }

    /**
     * Builds a type-13 image request for a single chat, with status 1 and the local user's uid as
     * target. Both the thumbnail path and the "_hd" original path are derived up front. The code
     * below chooses which one becomes the local path and whether the original is sent. Any
     * exception, including one from the builders, is printed and nothing is sent.
     */
    private void resendSingleChatImage(MessageInfo chatInfo, JSONObject msgJson) {
        if (chatInfo != null && msgJson != null) {
            try {
                String orginMd5 = FileUtils.getOriginMd5(msgJson);
                String thumbLocalName = FileUtils.getThumbName(msgJson);
                boolean hasOrigin = FileUtils.hasOrigin(msgJson);
                // Only a peer with a known cid is resent; a lookup result of -1 ends the method
                // silently.
                int chatId = ChatDataManager.getInstance().getCidByUid(Integer.valueOf(chatInfo.getUid()));
                if (chatId != -1) {
                    RequestState state = FileUtils.buildSingleImageMessage(chatInfo.getContent(), chatInfo.getCreateTime(), chatInfo.getUid(), chatId);
                    state.setJson(msgJson);
                    state.setMsgType(13);
                    state.getImageContent().setCid(chatId);
                    state.getImageContent().setUid(chatInfo.getUid());
                    state.getImageContent().setTargetId(NetworkConstants.uid);
                    state.getImageContent().setStatus(1);
                    String picPathFromJson = FileUtils.getPicPath(msgJson);
                    String picName = MessageJsonParser.getPicName(chatInfo.getContent());
                    String thumbPath = FileStorage.getMediaPath(NetworkConstants.uid, thumbLocalName, false, picName);
                    // For example, origin md5 abc gives the media name abc_hd. The single-chat
                    // variant passes false as the third argument, and the group variant passes
                    // true.
                    String originPath = FileStorage.getMediaPath(NetworkConstants.uid, orginMd5 + "_hd", false, picName);
                    state.getImageContent().setPicPath(picPathFromJson);
                    state.getImageContent().setPicName(picName);
                    state.getImageContent().setCreateTime(chatInfo.getCreateTime());
                    AppLog.logError("ReDo", "reSendSingleChatImgMsg,orMd5=" + orginMd5);
                    // The first choice rests on the md5 alone: with no md5 the thumbnail path is
                    // used and no original is sent; otherwise the original path is used.
                    if (TextUtils.isEmpty(orginMd5)) {
                        state.setOriginal(false);
                        state.getImageContent().setLocalPath(thumbPath);
                    } else {
                        state.setOriginal(true);
                        state.getImageContent().setLocalPath(originPath);
                    }
                    // When the JSON says an original exists, the first choice is refined by what
                    // is on disk. If there is an md5 and the original file exists, the md5 and
                    // thumb name are set and the original is sent. If the file is gone, the
                    // request falls back to the thumbnail, uses the thumb name as md5 and clears
                    // the thumb name. Without hasOrigin the first choice stands and md5 is not set
                    // here.
                    if (hasOrigin) {
                        if (TextUtils.isEmpty(orginMd5)) {
                            state.setOriginal(false);
                        } else if (FileUtil.exists(originPath)) {
                            state.setOriginal(true);
                            state.getImageContent().setMd5(orginMd5);
                            state.getImageContent().setThumbName(thumbLocalName);
                            state.getImageContent().setLocalPath(originPath);
                        } else {
                            state.setOriginal(false);
                            state.getImageContent().setMd5(thumbLocalName);
                            state.getImageContent().setThumbName(null);
                            state.getImageContent().setLocalPath(thumbPath);
                        }
                    }
                    TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Group variant of resendSingleChatImage. The status comes from the caller (3 or 2), cid and
     * uid come from the item, and the target is the group id. There is no cid lookup, so the
     * request reaches the scheduler unless something throws.
     */
    private void resendGroupChatImage(GroupMsgItem chatInfo, JSONObject msgJson, int status) {
        if (chatInfo != null && msgJson != null) {
            try {
                String orginMd5 = FileUtils.getOriginMd5(msgJson);
                String thumbLocalName = FileUtils.getThumbName(msgJson);
                boolean hasOrigin = FileUtils.hasOrigin(msgJson);
                RequestState state = FileUtils.buildGroupImageMessage(chatInfo.getContent(), chatInfo.getCreateTime(), chatInfo.getGroupId(), status);
                state.setMsgType(13);
                state.setJson(msgJson);
                state.getImageContent().setCid(chatInfo.getCid());
                state.getImageContent().setUid(chatInfo.getUid());
                state.getImageContent().setStatus(status);
                String picPathFromJson = FileUtils.getPicPath(msgJson);
                String picName = MessageJsonParser.getPicName(chatInfo.getContent());
                String thumbPath = FileStorage.getMediaPath(NetworkConstants.uid, thumbLocalName, true, picName);
                String originPath = FileStorage.getMediaPath(NetworkConstants.uid, orginMd5 + "_hd", true, picName);
                state.getImageContent().setPicPath(picPathFromJson);
                state.getImageContent().setPicName(picName);
                state.getImageContent().setTargetId(chatInfo.getGroupId());
                state.getImageContent().setCreateTime(chatInfo.getCreateTime());
                AppLog.logError("ReDo", "reSendGroupChatImgMsg,orMd5=" + orginMd5);
                if (TextUtils.isEmpty(orginMd5)) {
                    state.setOriginal(false);
                    state.getImageContent().setLocalPath(thumbPath);
                } else {
                    state.setOriginal(true);
                    state.getImageContent().setLocalPath(originPath);
                }
                if (hasOrigin) {
                    if (TextUtils.isEmpty(orginMd5)) {
                        state.setOriginal(false);
                    } else if (FileUtil.exists(originPath)) {
                        state.setOriginal(true);
                        state.getImageContent().setMd5(orginMd5);
                        state.getImageContent().setThumbName(thumbLocalName);
                        state.getImageContent().setLocalPath(originPath);
                    } else {
                        state.setOriginal(false);
                        state.getImageContent().setMd5(thumbLocalName);
                        state.getImageContent().setThumbName(null);
                        state.getImageContent().setLocalPath(thumbPath);
                    }
                }
                TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a type-14 file request for a single chat and, when online, also starts the upload.
     * The file is located through the md5 in the JSON and read whole into memory. A null buffer
     * from readFileBytes means no request is sent at all.
     */
    private void resendSingleChatFile(MessageInfo chatInfo, JSONObject msgJson) {
        if (chatInfo != null && msgJson != null) {
            try {
                int chatId = ChatDataManager.getInstance().getCidByUid(Integer.valueOf(chatInfo.getUid()));
                if (chatId != -1) {
                    RequestState state = new RequestState();
                    state.setJson(msgJson);
                    state.initFileContent();
                    state.setMsgType(14);
                    state.getFileContent().setCid(chatId);
                    state.getFileContent().setUid(chatInfo.getUid());
                    state.getFileContent().setStatus(1);
                    String md5 = FileUtils.getFileMd5(msgJson);
                    String filePath = FileStorage.getFileMediaPath(NetworkConstants.uid, md5, false);
                    state.getFileContent().setFilePath(filePath);
                    String originFileName = FileUtils.getLength(new JSONObject(chatInfo.getContent()));
                    // The length is the content's length field parsed as an int. A value that is
                    // not a decimal int throws NumberFormatException, which is caught below, and
                    // nothing is sent.
                    state.getFileContent().setLength((long) Integer.parseInt(originFileName));
                    state.getFileContent().setTargetId(NetworkConstants.uid);
                    byte[] fileBuffer = FileStorage.readFileBytes(new File(filePath));
                    if (fileBuffer != null) {
                        // The md5 and size set on the request are computed from the bytes read,
                        // not copied from the JSON that located the file.
                        String fileMd5 = DigestUtil.md5Hex(fileBuffer);
                        int fileSize = fileBuffer.length;
                        state.getFileContent().setMd5(fileMd5);
                        state.getFileContent().setFileSize(fileSize);
                        state.getFileContent().setCreateTime(chatInfo.getCreateTime());
                        int taskId = TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
                        // The send task starts either way, but the upload starts only when the
                        // network is available. In that case the path is tracked in IdTracker, the
                        // upload targets the local uid, and fileTaskStarted links the message's
                        // create time to both the upload task id and the send task id.
                        if (IMOApp.getNetworkState().isAvailable()) {
                            IdTracker.getInstance().addKey(filePath);
                            int fileTaskId = TaskScheduler.startFileUpload(1, NetworkConstants.uid, filePath);
                            CallbackRegistry.getInstance().fileTaskStarted.invoke(Long.valueOf(chatInfo.getCreateTime()), Integer.valueOf(fileTaskId), Integer.valueOf(taskId));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Group variant of resendSingleChatFile. There is no cid lookup, cid and uid are the local
     * user's, and the status comes from the caller. Both the request target and the upload target
     * are the group id.
     */
    private void resendGroupChatFile(GroupMsgItem chatInfo, JSONObject msgJson, int status) {
        if (chatInfo != null && msgJson != null) {
            try {
                RequestState state = new RequestState();
                state.setMsgType(14);
                state.initFileContent();
                state.setJson(msgJson);
                state.getFileContent().setCid(NetworkConstants.cid);
                state.getFileContent().setUid(NetworkConstants.uid);
                state.getFileContent().setStatus(status);
                String md5 = FileUtils.getFileMd5(msgJson);
                String filePath = FileStorage.getFileMediaPath(NetworkConstants.uid, md5, true);
                state.getFileContent().setFilePath(filePath);
                String originFileName = FileUtils.getLength(new JSONObject(chatInfo.getContent()));
                state.getFileContent().setLength((long) Integer.parseInt(originFileName));
                state.getFileContent().setTargetId(chatInfo.getGroupId());
                byte[] fileBuffer = FileStorage.readFileBytes(new File(filePath));
                if (fileBuffer != null) {
                    String fileMd5 = DigestUtil.md5Hex(fileBuffer);
                    int fileSize = fileBuffer.length;
                    state.getFileContent().setMd5(fileMd5);
                    state.getFileContent().setFileSize(fileSize);
                    state.getFileContent().setCreateTime(chatInfo.getCreateTime());
                    int taskId = TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
                    if (IMOApp.getNetworkState().isAvailable()) {
                        IdTracker.getInstance().addKey(filePath);
                        int fileTaskId = TaskScheduler.startFileUpload(1, chatInfo.getGroupId(), filePath);
                        CallbackRegistry.getInstance().fileTaskStarted.invoke(Long.valueOf(chatInfo.getCreateTime()), Integer.valueOf(fileTaskId), Integer.valueOf(taskId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request is started through startOperationTaskDefault, unlike the other builders.
     * sourceChatId receives the message uid, which also goes unchanged to buildShareMessage.
     */
    private void sendShareMessage(String content, long createTime, int sourceChatId, int receiverUin) {
        int receiver;
        // falls back to the given cid when none is known for the uid
        int chatId = ChatDataManager.getInstance().getCidByUid(Integer.valueOf(sourceChatId));
        if (chatId != -1) {
            receiver = chatId;
        } else {
            receiver = receiverUin;
        }
        TaskScheduler.startOperationTaskDefault(IdGenerator.nextCounter(), FileUtils.buildShareMessage(content, createTime, sourceChatId, receiver), true);
    }

    /**
     * Both callers pass the content, the create time, the group id and the status, in that order.
     * These reach buildDeleteMessage unchanged, and no counter id is drawn here.
     */
    private void sendDeleteMessage(String fromSite, long corpId, int receiver, int sender) {
        TaskScheduler.startDefaultOperationTask(FileUtils.buildDeleteMessage(fromSite, corpId, receiver, sender));
    }

    /**
     * Builds a type-16 location request from the map parsed out of msgBody. Any exception while
     * reading that map or filling the request is printed, and nothing is sent.
     */
    private void sendLocationMessage(int uId, int cId, int receiverId, int receiver, String content, long createTime, JSONObject msgBody) {
        try {
            Map contents = FileUtils.parseLocation(msgBody);
            String name = (String) contents.get("name");
            String address = (String) contents.get("address");
            // For example, longitude 120.5 and latitude 30.2 join to "120.5,30.2". The split below
            // then gives index 0 as the longitude and index 1 as the latitude.
            String lng_lat = (String) contents.get("longitude") + "," + (String) contents.get("latitude");
            RequestState state = new RequestState();
            state.setMsgType(16);
            state.initLocationContent();
            state.getLocationContent().setCid(uId);
            state.getLocationContent().setUid(cId);
            state.getLocationContent().setStatus(receiverId);
            state.getLocationContent().setTargetId(receiver);
            state.getLocationContent().setName(name);
            state.getLocationContent().setAddress(address);
            String[] tempLonLat = lng_lat.split(",");
            state.getLocationContent().setLatitude(tempLonLat[1]);
            state.getLocationContent().setLongitude(tempLonLat[0]);
            state.getLocationContent().setMessageKey(content);
            state.getLocationContent().setCreateTime(createTime);
            state.setJson(msgBody);
            TaskScheduler.startOperationTask(IdGenerator.nextCounter(), state, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---- The names the chat controllers and RedoFailedMsgTask call. ---- */

    /** The message (guid) is edited, recalled or cancelled: its pending resend is skipped. */
    public void addRedo(String guid) {
        // A null guid marks nothing.
        if (guid != null) {
            markProcessed(guid);
        }
    }

    /**
     * cancel, removePending and putRecallMsgGuid only mark the guid, exactly as addRedo(String)
     * does.
     */
    public void cancel(String guid) {
        addRedo(guid);
    }

    public void removePending(String guid) {
        addRedo(guid);
    }

    public void putRecallMsgGuid(String guid) {
        addRedo(guid);
    }

    /** An own message still unsent while the network is up: send it again. */
    public void addRedo(MessageInfo msg) {
        resendSingleMessage(msg);
    }

    /** An own session message still unsent: send it again (status 2). */
    public void addRedo(GroupMsgItem item) {
        resendSingleChatMessage(item);
    }

    /**
     * resend and resendQgroupMsg use status 3, while resendSessionMsg uses status 2, as
     * addRedo(GroupMsgItem) does.
     */
    public void resend(GroupMsgItem item) {
        resendGroupMessage(item);
    }

    /**
     * resendSingleMsg and reSendSingleChatMsg both run resendSingleMessage, as
     * addRedo(MessageInfo) does.
     */
    public void resendSingleMsg(MessageInfo msg) {
        resendSingleMessage(msg);
    }

    public void reSendSingleChatMsg(MessageInfo msg) {
        resendSingleMessage(msg);
    }

    public void resendQgroupMsg(GroupMsgItem item) {
        resendGroupMessage(item);
    }

    public void resendSessionMsg(GroupMsgItem item) {
        resendSingleChatMessage(item);
    }

    public void reSendQgroupChatMsg(com.elretor.db.entity.GroupMsgDbItem item) {
        // Only GroupMsgItem instances can be resent; null or any other GroupMsgDbItem is ignored
        // without notice.
        if (item instanceof GroupMsgItem) {
            resendGroupMessage((GroupMsgItem) item);
        }
    }

    public void reSendSessionChatMsg(com.elretor.db.entity.GroupMsgDbItem item) {
        if (item instanceof GroupMsgItem) {
            resendSingleChatMessage((GroupMsgItem) item);
        }
    }
}
