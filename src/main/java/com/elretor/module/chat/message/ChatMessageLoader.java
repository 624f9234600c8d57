/*
 * Loads the stored messages of one app-service chat and turns each database row into a list item
 * for display. loadMessages picks a history query or a paged query, and toChatMessage maps each
 * row, deriving a display status from the row's flag and direction plus, for media, whether the
 * file is on disk. Image and audio rows whose files are missing can queue downloads through
 * dispatchMessage, updateMessageStatus and addMessage. These record each guid in StringSetManager
 * so that a later reload does not queue the same file again. buildRecentItem and setDraftText
 * write entries back into the recent-conversation list.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.PositionedEntry;
import com.elretor.database.dao.AppInfoDao;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.ChatDataManager;
import com.elretor.database.model.ChatMessage;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.chat.ChatItemInfo;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppUtils;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.JsonFieldReader;
import com.elretor.util.PlayStateCache;
import com.elretor.util.ServerConfig;
import com.elretor.util.StringSetManager;
import com.elretor.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageLoader extends BaseChatSender {
    private AppInfoDao chatStore = null;
    /**
     * Every query and state change in this loader goes through this DAO.
     */
    private MessageDao messageDao = null;


    /**
     * Both DAOs wrap the same database from ChatDataManager. The first two base-constructor
     * arguments are fixed at -1 for this kind of chat.
     */
    public ChatMessageLoader(int groupId, int chatType, Context context) {
        super(-1, -1, groupId, chatType, context);
        this.chatStore = new AppInfoDao(ChatDataManager.getInstance().getDatabase());
        this.messageDao = new MessageDao(ChatDataManager.getInstance().getDatabase());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void initViews() {
        // Looks up the app service for this chat's group id and keeps it in the inherited
        // attachment field.
        this.attachment = IMOApp.getInstance().getCorpAppServiceManager().getAppService(getGroupId());
    }

    @Override
    public int countMessagesOfType(int type) {
        // The message type is boxed and passed to the DAO's unread count.
        return this.messageDao.countUnread(Integer.valueOf(type));
    }

    /** All stored messages of the app chat */
    public int getMessageCount(int appId) {
        return IMOApp.imoStorage.getAppMsgCount(appId);
    }

    public List loadMessages(long startMsgId, int offset, int limit) {
        // Uses forward order (reverse false).
        return loadMessages(startMsgId, offset, limit, false);
    }

    @Override
    public List loadMessages(long startMsgId, int offset, int limit, boolean reverse) {
        List arrayList = new ArrayList();
        try {
            // A positive startMsgId reads history next to that message, in the direction set by
            // reverse, up to limit rows. Zero or a negative id pages by offset instead, and
            // reverse is then ignored. For example, startMsgId 0, offset 40 and limit 20 call
            // queryPaged(groupId, 40, 20).
            ArrayList queryHistory = startMsgId > 0 ? this.messageDao.queryHistory(Integer.valueOf(this.groupId), startMsgId, reverse, limit) : this.messageDao.queryPaged(Integer.valueOf(this.groupId), offset, limit);
            // A null result from the DAO gives an empty list rather than null.
            if (queryHistory != null) {
                for (ChatMessage record : (ArrayList<ChatMessage>) queryHistory) {
                    MsgListItem chatMessage = toChatMessage(record);
                    if (chatMessage != null) {
                        arrayList.add(chatMessage);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a JSONException from one malformed row, is logged. The items
            // converted before it are still returned, so the result can be a partial page.
            ExceptionLogger.logException(e);
        }
        return arrayList;
    }

    /**
     * Maps the row fields across by position rather than by name: display name becomes guid,
     * fromCid becomes uid, fromUid becomes cid, type becomes group id, status becomes direction
     * and length becomes message type. The first switch sets a default status from the flag, and
     * the second switch builds the attachment for the message type and may override that status.
     */
    public MsgListItem toChatMessage(ChatMessage chatMessage) throws JSONException {
        MsgListItem chatMessage2 = new MsgListItem();
        chatMessage2.setMsgId(chatMessage.getClientMsgId());
        chatMessage2.setGuid(chatMessage.getDisplayName());
        chatMessage2.setUid(chatMessage.getFromCid());
        chatMessage2.setCid(chatMessage.getFromUid());
        chatMessage2.setGid(chatMessage.getType());
        chatMessage2.setChatType(this.chatType);
        String formatDateTime = AppUtils.formatDateTime(chatMessage.getTime());
        // formatDateTime must return a date and a time separated by a space. Without a space, the
        // [1] index below throws.
        chatMessage2.setDate(formatDateTime.split(" ")[0]);
        chatMessage2.setTime(formatDateTime.split(" ")[1]);
        chatMessage2.setDirection(chatMessage.getStatus());
        chatMessage2.setMsgType(chatMessage.getLength());
        chatMessage2.setMsgJson(chatMessage.getText());
        chatMessage2.setSrvMsgId(chatMessage.getSrvMsgId());
        // Any nonzero state marks the item as selected.
        chatMessage2.setSelected(chatMessage.getState() != 0);
        chatMessage2.setFromName(IMOApp.getInstance().getCorpAppServiceManager().getAppName(getGroupId()));
        // This overrides only the displayed type. The attachment switch below still switches on
        // the row's length.
        if (chatMessage.getExtra() == 1) {
            chatMessage2.setMsgType(11);
        }
        JSONObject json = JsonFieldReader.parse(chatMessage.getText());
        // Maps flag to the default status: 0 gives 0, 1 gives 2, 3 gives 5, and every other flag
        // gives 1.
        switch (chatMessage.getFlag()) {
            case 0:
                chatMessage2.setStatus(0);
                break;
            case 1:
                chatMessage2.setStatus(2);
                break;
            case 3:
                chatMessage2.setStatus(5);
                break;
            default:
                chatMessage2.setStatus(1);
                break;
        }
        MsgListItem.TxtMsg txtMsg;
        boolean sendImmediately;
        MsgListItem.ImgMsg imgMsg;
        String originMd5;
        String appServiceFilePath;
        String appServiceFilePath2;
        String thumbData;
        MsgListItem.MsgExtra msgExtra;
        MsgListItem.AudioMsg audioMsg;
        String audioGuid;
        String audioPath;
        // Types 10 and 11 get no attachment and keep the flag-derived status.
        switch (chatMessage.getLength()) {
            case 10:
            case 11:
                break;
            case 12:
                txtMsg = chatMessage2.new TxtMsg();
                txtMsg.setMsg(JsonFieldReader.getMsg(json));
                txtMsg.setInPutMsg(JsonFieldReader.getInputMsg(json).toString());
                // Any non-empty value in the send-immediately field counts as true.
                if (TextUtils.isEmpty(JsonFieldReader.getSendImmediately(json))) {
                    sendImmediately = false;
                } else {
                    sendImmediately = true;
                }
                txtMsg.setSendImmediately(sendImmediately);
                // A send-immediately text whose flag was 1 is shown with status 0 instead of 2.
                if (txtMsg.isSendImmediately() && chatMessage2.getStatus() == 2) {
                    chatMessage2.setStatus(0);
                }
                chatMessage2.setTxtMsg(txtMsg);
                break;
            case 13:
                imgMsg = chatMessage2.new ImgMsg();
                imgMsg.setWidth(JsonFieldReader.getImageWidth(json));
                imgMsg.setSize(JsonFieldReader.getImageSize(json));
                originMd5 = JsonFieldReader.getOriginMd5(json);
                // The original-image fields are kept only when the JSON carries an origin md5 and
                // the row's direction is 2. Otherwise they are cleared.
                if (TextUtils.isEmpty(originMd5) || chatMessage.getStatus() != 2) {
                    imgMsg.setOrigin(false);
                    imgMsg.setOriginMd5(null);
                    imgMsg.setOriginSize(0);
                } else {
                    imgMsg.setOrigin(true);
                    imgMsg.setOriginMd5(originMd5);
                    imgMsg.setOriginSize(JsonFieldReader.getOriginSize(json));
                }
                imgMsg.setHeight(JsonFieldReader.getImageHeight(json));
                imgMsg.setMd5(JsonFieldReader.getImageMd5(json));
                appServiceFilePath = FileStorage.getAppServiceFilePath((long) chatMessage.getType(), imgMsg.getMd5(), imgMsg.getExt());
                // The thumbnail sits in the same group folder as the full image, named "thumb_"
                // plus the image md5, with a .jpg extension.
                appServiceFilePath2 = FileStorage.getAppServiceFilePath((long) chatMessage.getType(), "thumb_" + imgMsg.getMd5(), ".jpg");
                imgMsg.setLocalPath(appServiceFilePath);
                imgMsg.setPreHeight(JsonFieldReader.getPreHeight(json));
                imgMsg.setGuid(JsonFieldReader.getImageGuid(JsonFieldReader.parse(chatMessage.getText())));
                File imageFile = new File(appServiceFilePath);
                boolean thumbExists = new File(appServiceFilePath2).exists();
                boolean fileExists = imageFile.exists();
                // a non-original image whose size does not match is incomplete
                if (fileExists && TextUtils.isEmpty(originMd5) && imageFile.length() != imgMsg.getSize()) {
                    // Deleting the partial file and clearing fileExists makes the download
                    // branches below treat the image as missing. The check applies only when the
                    // JSON has no origin md5, because an original's size is held separately as the
                    // origin size.
                    imageFile.delete();
                    fileExists = false;
                }
                if (!thumbExists) {
                    // When no thumbnail is on disk, the base64 thumbnail in the JSON is decoded
                    // into the thumbnail path. The thumbnail counts as present only if that save
                    // succeeds.
                    thumbData = JsonFieldReader.getThumbnailData(json);
                    if (!TextUtils.isEmpty(thumbData) && AppUtils.saveBase64ToFile(appServiceFilePath2, thumbData)) {
                        thumbExists = true;
                    }
                }
                if (thumbExists) {
                    imgMsg.setThumbnailPath(appServiceFilePath2);
                }
                // When DialogueUtils finds an index in the text, the item is returned without an
                // image message, keeping the statuses set so far.
                if (!TextUtils.isEmpty(chatMessage.getText()) && DialogueUtils.findIndex(chatMessage.getText()) > -1) {
                    break;
                }
                chatMessage2.setImgMsg(imgMsg);
                // For direction 1, a missing file on mounted external storage goes to
                // dispatchMessage first. The flag then refines the status: 4 gives 1; 3 gives 0 if
                // the file exists, else 5; any other nonzero flag whose status is still 2 gives 6.
                // For example, flag 1 with the file present starts at 2 and ends at 6.
                if (chatMessage.getStatus() == 1) {
                    if (!fileExists && "mounted".equals(Environment.getExternalStorageState())) {
                        dispatchMessage(chatMessage2);
                    }
                    if (chatMessage.getFlag() == 4) {
                        chatMessage2.setStatus(1);
                    } else if (chatMessage.getFlag() == 3) {
                        if (fileExists) {
                            chatMessage2.setStatus(0);
                        } else {
                            chatMessage2.setStatus(5);
                        }
                    } else if (chatMessage.getFlag() != 0 && chatMessage2.getStatus() == 2) {
                        chatMessage2.setStatus(6);
                    }
                } else if (fileExists || !Environment.getExternalStorageState().equals("mounted")) {
                    if (!fileExists) {
                        chatMessage2.setStatus(3);
                    }
                } else {
                    dispatchMessage(chatMessage2);
                }
                // A complete file with a nonzero transfer state and status 2 is shown as status 0,
                // and updateMessageState receives that state.
                if (fileExists && imageFile.length() == imgMsg.getSize() && chatMessage2.getTransferState() != 0 && chatMessage2.getStatus() == 2) {
                    updateMessageState(chatMessage2, 0);
                    chatMessage2.setStatus(0);
                }
                break;
            case 14:
                audioMsg = chatMessage2.new AudioMsg();
                audioGuid = JsonFieldReader.getAudioGuid(json);
                audioMsg.setMd5(JsonFieldReader.getAudioMd5(json));
                audioMsg.setSize(JsonFieldReader.getAudioSize(json));
                audioMsg.setGuid(audioGuid);
                // A missing or non-numeric duration is ignored, and the duration keeps its default.
                try {
                    audioMsg.setDuration(Long.parseLong(JsonFieldReader.getAudioDuration(json)));
                } catch (NumberFormatException e) {
                }
                // A pending value of 1 means the clip has been played.
                audioMsg.setPlayed(chatMessage.getPending() == 1);
                audioPath = FileStorage.getAppServiceImagePath(this.groupId, audioGuid);
                audioMsg.setPath(audioPath);
                // The play state is looked up by the clip's local path, so items that share a guid
                // share a play state.
                audioMsg.setPlayStatus(PlayStateCache.getInstance().getState(audioPath));
                chatMessage2.setAudioMsg(audioMsg);
                // For flag 3 with the clip missing and storage mounted, the status becomes 5 and a
                // download is queued unless the guid is already recorded. addMessage records it,
                // so a reload does not queue the clip again. If storage is not mounted, the status
                // becomes 6. If the clip exists, status 5 from the flag switch stands.
                if (chatMessage.getFlag() == 3) {
                    if (!new File(audioPath).exists()) {
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            chatMessage2.setStatus(5);
                            if (!StringSetManager.getInstance().containsKey(audioGuid)) {
                                addMessage(chatMessage2);
                            }
                            break;
                        }
                        chatMessage2.setStatus(6);
                    }
                    break;
                }
                // For flag 1, direction 2 shows status 6. Any other direction keeps status 2.
                if (chatMessage.getFlag() == 1) {
                    if (chatMessage.getStatus() == 2) {
                        chatMessage2.setStatus(6);
                        break;
                    }
                    chatMessage2.setStatus(2);
                }
                break;
            case 15:
                String fileName = JsonFieldReader.getFileName(json);
                String fileGuid = JsonFieldReader.getFileGuid(json);
                String fileMd5 = JsonFieldReader.getFileMd5(json);
                int fileSize = JsonFieldReader.getFileSize(json);
                MsgListItem.FileMsg fileMsg = chatMessage2.new FileMsg();
                // The local path depends only on the file name, so two files with the same name
                // map to the same download path.
                String downloadPath = FileStorage.getDownloadPath(fileName);
                fileMsg.setMd5(fileMd5);
                fileMsg.setName(fileName);
                fileMsg.setPath(downloadPath);
                fileMsg.setSize(fileSize);
                fileMsg.setGuid(fileGuid);
                chatMessage2.setFileMsg(fileMsg);
                // Repeats the flag mapping with one difference: flag 3 gives status 1 here, not 5.
                if (chatMessage.getFlag() != 0) {
                    if (chatMessage.getFlag() != 1) {
                        chatMessage2.setStatus(1);
                        break;
                    } else {
                        chatMessage2.setStatus(2);
                        break;
                    }
                } else {
                    chatMessage2.setStatus(0);
                    break;
                }
            case 16:
                MsgListItem.LocationMsg locationMsg = chatMessage2.new LocationMsg();
                Map locationMap = JsonFieldReader.getLocation(json);
                // Each field is read by key from the parsed location map. A missing key yields a
                // null string.
                locationMsg.setLocAddress((String) locationMap.get("address"));
                locationMsg.setCoordType((String) locationMap.get("coordtype"));
                locationMsg.setLocName((String) locationMap.get("name"));
                locationMsg.setLatitude((String) locationMap.get("latitude"));
                locationMsg.setLongitude((String) locationMap.get("longitude"));
                chatMessage2.setLocationMsg(locationMsg);
                break;
            case 18:
                chatMessage2.setVideoMsg(chatMessage2.new VideoMsg());
                break;
            case 19:
                chatMessage2.setTaskMsg(chatMessage2.new TaskMsg());
                break;
            case 20:
                List indexList = JsonFieldReader.getIndexList(json);
                MsgListItem.MsgIndexList msgIndexList = chatMessage2.new MsgIndexList(indexList);
                // For the message with client id 1, the first index entry gets status 2 and a
                // drawable resource id in its count field.
                if (chatMessage2.getMsgId() == 1 && indexList.size() > 0) {
                    ChatItemInfo chatItemInfo = (ChatItemInfo) indexList.get(0);
                    chatItemInfo.status = 2;
                    chatItemInfo.count = R.drawable.contact_helper;
                }
                chatMessage2.setMsgIndexList(msgIndexList);
                break;
            case 25:
                msgExtra = JsonFieldReader.getMsgExtra(json);
                // The link URL is a jpg path in the group folder named after the extra's summary.
                msgExtra.setLinkUrl(FileStorage.getAppServiceJpgPath(chatMessage2.getGid(), msgExtra.getSummary()));
                chatMessage2.setMsgExtra(msgExtra);
                break;
            case 100:
                // This type is a divider. Its JSON is replaced by a fixed label marking where new
                // messages begin.
                chatMessage2.setMsgJson("以下为新消息");
                break;
            default:
                MsgListItem.TxtMsg txtMsg2 = chatMessage2.new TxtMsg();
                chatMessage2.setTxtMsg(txtMsg2);
                txtMsg2.setMsg(JsonFieldReader.getMsg(json));
                // Unknown types are shown as plain text and retyped as 12, so they render as a
                // text message.
                chatMessage2.setMsgType(12);
                break;
        }
        return chatMessage2;
    }

    /**
     * Sets the status of an image that is not yet on disk. The caller must already have set the
     * image message. On Wi-Fi, or when LocalCache.showNotification is set, a recently modified
     * message gets status 4. Unless TaskScheduler reports its guid downloaded relative to
     * lastReadTime, the message also goes to updateMessageStatus to queue the fetch. Every other
     * path ends at status 3.
     */
    private void dispatchMessage(MsgListItem chatMessage) {
        if (AppUtils.isWifiConnected() || LocalCache.showNotification) {
            if (IMOApp.getInstance().getFileTransferManager().isRecentlyModified(chatMessage.getDate(), chatMessage.getTime())) {
                chatMessage.setStatus(4);
                if (!TaskScheduler.isDownloaded(chatMessage.getImgMsg().getGuid(), this.lastReadTime)) {
                    updateMessageStatus(chatMessage, 5);
                    return;
                }
                return;
            }
            chatMessage.setStatus(3);
        } else if (TaskScheduler.isDownloaded(chatMessage.getImgMsg().getGuid(), this.lastReadTime)) {
            chatMessage.setStatus(3);
        } else {
            chatMessage.setStatus(3);
        }
    }

    @Override
    public void addMessage(com.elretor.module.chat.ChatMessage chatMessage) {
        // Queues the download of an audio clip. The URL is built from the sender cid, the group id
        // and the clip md5, and the file goes to the clip's local path.
        String path = chatMessage.getAudioMsg().getPath();
        String audioDownloadUrl = ServerConfig.getAudioDownloadUrl(chatMessage.getCid(), this.groupId, chatMessage.getAudioMsg().getMd5());
        // The guid is recorded before the task starts. toChatMessage checks this set to avoid
        // queuing the same clip twice.
        StringSetManager.getInstance().addKey(chatMessage.getAudioMsg().getGuid());
        int nextCounter = IdGenerator.nextCounter();
        // The entry's last argument, 14, matches the audio message type used in toChatMessage.
        PositionedEntry positionedEntry = new PositionedEntry(chatMessage.getAudioMsg().getMd5(), path, this.groupId, chatMessage.getAudioMsg().getGuid(), chatMessage.getAudioMsg().getSize(), true, 7, 14);
        positionedEntry.setPosition(chatMessage.getCid(), chatMessage.getUid());
        // Each task gets a fresh id from IdGenerator, together with the message's client id.
        TaskScheduler.startMessageTask(this.lastReadTime, nextCounter, positionedEntry, 0, chatMessage.getMsgId(), audioDownloadUrl);
    }

    @Override
    public void updateMessageStatus(com.elretor.module.chat.ChatMessage chatMessage, int status) {
        // Queues the full-image download to the image's local path. The status argument is not
        // read here. The caller must have set the image message, as dispatchMessage does after
        // setImgMsg.
        String localPath = chatMessage.getImgMsg().getLocalPath();
        String mediaUrl = ServerConfig.getMediaUrl(chatMessage.getCid(), chatMessage.getUid(), this.groupId, chatMessage.getImgMsg().getMd5());
        StringSetManager.getInstance().addKey(chatMessage.getImgMsg().getGuid());
        int nextCounter = IdGenerator.nextCounter();
        // The entry carries this chat's type and 13, the image message type.
        PositionedEntry positionedEntry = new PositionedEntry(chatMessage.getImgMsg().getMd5(), localPath, this.groupId, chatMessage.getImgMsg().getGuid(), chatMessage.getImgMsg().getSize(), true, this.chatType, 13);
        positionedEntry.setPosition(chatMessage.getCid(), chatMessage.getUid());
        TaskScheduler.startMessageTask(this.lastReadTime, nextCounter, positionedEntry, 0, chatMessage.getMsgId(), mediaUrl);
    }

    @Override
    public void updateMessageFlag(com.elretor.module.chat.ChatMessage chatMessage, boolean flag) {
    }

    @Override
    public void removeMessage(com.elretor.module.chat.ChatMessage chatMessage) {
    }

    @Override
    public long saveMessage(com.elretor.module.chat.ChatMessage chatMessage) {
        // Marks the row with this client id as deleted in the DAO and returns that same id.
        this.messageDao.markDeleted(chatMessage.getMsgId());
        return chatMessage.getMsgId();
    }

    @Override
    public void updateMessageContent(com.elretor.module.chat.ChatMessage chatMessage, String content) {
    }

    @Override
    public List loadMessagesBefore(long msgId, boolean reverse) {
        return null;
    }

    @Override
    public boolean isMessageSendable(com.elretor.module.chat.ChatMessage chatMessage) {
        return false;
    }

    @Override
    public int countMessagesSince(long time) {
        return 0;
    }

    @Override
    public MsgListItem findMessageByUuid(String uuid) {
        return null;
    }

    @Override
    public String getTitleText(TitleBar titleBar, boolean refresh) {
        // The title is the app name for this group id. The title bar and refresh arguments are not
        // read.
        return IMOApp.getInstance().getCorpManager().getAppName(getGroupId());
    }

    @Override
    public void warnFileStatus(List list, Context context) {
        // Builds a file-transfer request for each item that converts to one and is not an image.
        // Each request is added on its own, then the whole batch is enqueued and flushed.
        List arrayList = new ArrayList();
        for (MsgListItem chatMessage : (List<MsgListItem>) list) {
            ImageRequestInfo messageInfo = AppUtils.toMessageInfo(chatMessage);
            if (!(messageInfo == null || chatMessage.getMsgType() == 13)) {
                // The group id is passed to setQuality.
                messageInfo.setQuality(this.groupId);
                IMOApp.getInstance().getFileTransferManager().addRequest(messageInfo);
                arrayList.add(messageInfo);
            }
        }
        IMOApp.getInstance().getFileTransferManager().enqueueAll(arrayList);
        // The context must be an Activity, or this cast throws.
        IMOApp.getInstance().getFileTransferManager().flush((Activity) context);
    }

    @Override
    public MsgListItem createTextMessage(String text) {
        return null;
    }

    @Override
    public MsgListItem createCardMessage(String text, long id) {
        return null;
    }

    @Override
    public MsgListItem createMediaMessage(String path, int width, int height, boolean original) {
        return null;
    }

    @Override
    public MsgListItem createFileMessage(String filePath, String fileName, String fileSize, String fileGuid) {
        return null;
    }

    @Override
    public void updateMessageState(com.elretor.module.chat.ChatMessage chatMessage, int state) {
    }

    @Override
    public RecentMessageItem buildRecentItem(com.elretor.module.chat.ChatMessage chatMessage) {
        // Builds the recent-list entry for this chat from the current user's uid and cid and the
        // item's text, date, time, type and flag. Its unread count is set to 0 before it is handed
        // to the recent manager.
        RecentMessageItem recentMessageItem = new RecentMessageItem(this.chatType, NetworkConstants.uid, NetworkConstants.cid, this.groupId, 1, chatMessage.getMsgJson(), chatMessage.getDate(), chatMessage.getTime(), chatMessage.getMsgType(), 2, chatMessage.getMsgFlag(), chatMessage.getMsgId());
        ChatMessage toDbMessage = toDbMessage(chatMessage);
        recentMessageItem.visible = true;
        recentMessageItem.setData(toDbMessage);
        recentMessageItem.setCount(0);
        IMOApp.getInstance().getRecentManager().updateItem(recentMessageItem);
        // Type2 is reset only after updateItem has been called.
        recentMessageItem.setType2(0);
        return recentMessageItem;
    }

    /**
     * Reverses the field mapping of toChatMessage: the group id goes to type, the guid to display
     * name and the message type to length.
     */
    private ChatMessage toDbMessage(com.elretor.module.chat.ChatMessage chatMessage) {
        ChatMessage chatMessage2 = new ChatMessage();
        chatMessage2.setType(this.groupId);
        chatMessage2.setFromUid(NetworkConstants.uid);
        chatMessage2.setFromCid(NetworkConstants.cid);
        // This value is replaced by the item's own status a few lines below.
        chatMessage2.setStatus(NetworkConstants.userStatus);
        chatMessage2.setText(chatMessage.getMsgJson());
        chatMessage2.setLength(chatMessage.getMsgType());
        // State 1 reads back as selected, and pending 1 below reads back as played.
        chatMessage2.setState(1);
        chatMessage2.setDisplayName(chatMessage.getGuid());
        chatMessage2.setLength(chatMessage.getMsgType());
        chatMessage2.setClientMsgId(chatMessage.getMsgId());
        chatMessage2.setSrvMsgId(chatMessage.getSrvMsgId());
        chatMessage2.setPending(1);
        chatMessage2.setStatus(chatMessage.getStatus());
        chatMessage2.setUrl(chatMessage.getPlainTxt());
        // An extra value of 2 means toChatMessage does not force the type to 11. Flag 0 maps back
        // to status 0.
        chatMessage2.setExtra(2);
        chatMessage2.setFlag(0);
        return chatMessage2;
    }

    @Override
    public void deleteMessage(com.elretor.module.chat.ChatMessage chatMessage) {
    }

    @Override
    public void refreshMessages() {
        // Marks as read every message whose cid equals this group id.
        this.messageDao.markReadByCid(getGroupId());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setDraftText(CharSequence charSequence) {
        // recent-item key: type 2 in the high word, group id in the low word
        long draftId = 2L << 32 | this.groupId;
        // A new recent item of type 20 holding the draft text and the current server date and time
        // is added only when updateRecentDraft returns true.
        if (updateRecentDraft(charSequence, ChatDataManager.getInstance().getRecentItem(Long.valueOf(draftId)))) {
            String serverDateTime = AppUtils.getServerDateTime();
            IMOApp.getInstance().getRecentManager().addItem(new RecentMessageItem(20, NetworkConstants.uid, NetworkConstants.cid, this.groupId, 1, charSequence.toString(), serverDateTime.split(" ")[0], serverDateTime.split(" ")[1], -1, 1, 2, -1L));
        }
    }
}
