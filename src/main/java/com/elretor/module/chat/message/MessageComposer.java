/*
 * Builds outgoing ChatMessage objects for this chat sender (text, media/voice, image and location)
 * and converts stored ConversationInfo rows back into ChatMessage objects for display. Each create
 * method builds a JSON body through AppUtils or FileUtils and then fills the message through an
 * inherited fill helper, using chat type 6. loadMessages queries storage by the inherited groupId
 * and runs each row through fromMessageRecord, which maps row fields and stored status codes onto
 * message fields, branching on the row's send state. toRecord maps the other way, and both
 * buildRecentItem and updateMessageFlag use it. groupId also keys the draft lookup, the audio
 * path, title lookup, counts and file-transfer requests.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.ImageRequestInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.ConversationInfo;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.MsgData;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.PlayStateCache;
import com.elretor.util.StringSetManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes -1 for the first two base-constructor arguments, together with the caller's quality,
 * chat_group and context.
 */
public class MessageComposer extends BaseChatSender {
    
    public MessageComposer(int quality, int chat_group, Context context){
        super(-1,-1,quality,chat_group,context);
    }

    @Override
    public ChatMessage findMessageByUuid(String key) {
        // Builds a new message from the given key rather than looking one up: it uses a fresh
        // session id, chat type 6, and returns null when no JSON body can be built.
        String sessionId = generateRandomId();

        JSONObject obj = buildMessageJson(key, sessionId, 6);
        ChatMessage textMsg = obj == null ? null : new ChatMessage();
        if (textMsg != null)
            fillTextMessage(textMsg, obj, sessionId, key, 6);
        return textMsg;
    }

    @Override
    public ChatMessage createTextMessage(String content) {
        ChatMessage textMsg = null;
        // A random UUID serves as the session id here, unlike the other builders, which call
        // generateRandomId.
        String sessionId = UUID.randomUUID().toString();
        JSONObject jsonContent = null;
        try {
            // content must be JSON array text. A JSONException is printed and the method returns
            // null, because textMsg is still unassigned at that point.
            jsonContent = FileUtils.buildTextJson(new JSONArray(content), 12, null, sessionId);
            if (jsonContent == null) {
                return null;
            }
            textMsg = new ChatMessage();
            // The display text handed to the fill helper is the bus_emotion string resource, not
            // the raw content.
            fillTextMessage(textMsg, jsonContent, sessionId, appContext.getResources().getString(R.string.bus_emotion),6);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textMsg;
    }

    @Override
    public ChatMessage createCardMessage(String content, long duration) {
        ChatMessage msg = new ChatMessage();
        String sessId = generateRandomId();
        JSONObject uuid_json = null;
        // Takes the file name without its directory or extension, e.g. "/sdcard/rec/a1.amr" gives
        // "a1". A path with no dot after its last separator makes substring throw before the try,
        // so the exception reaches the caller.
        String card_content =content.substring(content.lastIndexOf(File.separator) + 1, content.lastIndexOf("."));
        try {
            byte[] data = FileStorage.readFileBytes(new File(content));
            // When the event dispatcher is enabled, the bare file name stands in the md5 slot;
            // otherwise the hex MD5 of the file bytes is used.
            String md5 = IMOApp.getEventDispatcher().isEnabled()
                    ?card_content: DigestUtil.md5Hex(data);
            // If readFileBytes returned null, this line throws, and the catch below makes the
            // method return null.
            int size = data.length;
            uuid_json = AppUtils.buildMediaMessage(card_content, md5, size, duration,
                    sessId, groupId, NetworkConstants.cid);
            if(uuid_json == null)
                return null;
            fillVoiceMessage(msg, uuid_json, sessId, 6, content, duration, md5, card_content, size);
            return msg;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ChatMessage createMediaMessage(String path, int height, int width, boolean isOriginal) {
        ChatMessage imgMessage = null;
        try {
            imgMessage = new ChatMessage();
            String sessId = generateRandomId();
            String uuidChunk = generateRandomId();
            // A null read is treated as removed external storage: the user sees a long toast and
            // no message is built.
            byte[] data = FileStorage.readFileBytes(new File(path));
            if (data == null) {
                ToastUtil.showLongToast(IMOApp.getInstance(), "存储卡已拔出，语音、图片功能将暂时不可用");
                return null;
            }
            String md5 = DigestUtil.md5Hex(data);
            int size = data.length;
            // ext keeps the leading dot. A path without any dot makes substring throw, and the
            // catch returns null.
            String ext = path.substring(path.lastIndexOf("."));
            // The image is stored under its content hash, e.g. md5 "ab12" with ext ".jpg" becomes
            // the user's image directory plus "ab12.jpg", so identical images share one file.
            String newPath = FileStorage.getImageDir((long) NetworkConstants.uid, true) + md5 + ext;
            // The message is built only if the target path is empty, the file already sits at the
            // target, or the rename succeeds. Because of short-circuiting, the rename is tried
            // only when needed, and a failed rename falls through to return null.
            if (TextUtils.isEmpty(newPath) || newPath.equals(path)
                    || new File(path).renameTo(new File(newPath))) {
                JSONObject jobject = AppUtils.buildImageMessage(md5, height, width, ext, size,
                        sessId, uuidChunk, null);
                if (jobject == null)
                    return null;
                fillImageMessage(imgMessage, jobject, md5, height, width, ext,
                        size, sessId, uuidChunk, isOriginal, newPath, null, 6);
                return imgMessage;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ChatMessage createFileMessage(String name, String address, String latlng, String coord_type) {
        ChatMessage textMsg = new ChatMessage();
        String sessionId = generateRandomId();
        // latlng must be "lat,lng", e.g. "39.9,116.4" gives lat "39.9" and lng "116.4". Without a
        // comma, latlngs[1] throws, and nothing here catches it.
        String[] latlngs = latlng.split(",");
        String lat = latlngs[0];
        String lng = latlngs[1];
        JSONObject obj = AppUtils.buildCardMessage(name, address, lat, lng,
                coord_type, sessionId);
        if (obj == null)
            return null;
        fillLocationMessage(textMsg, obj, sessionId, 6, name, address, lat, lng, coord_type);
        return textMsg;
    }

    @Override
    public void setDraftText(CharSequence text) {
        long draftTime = 2;
        // 高32位为类型，低32位为服务号id
        long key = draftTime << 32 | groupId;
        // A recent-list draft item is added only when updateRecentDraft reports a change against
        // the stored draft. The server time must hold a space between date and time for the two
        // splits below.
        if(updateRecentDraft(text, ChatDataManager.getInstance().getDraft(Long.valueOf(key)))){
        	String cur_time = AppUtils.getServerDateTime();
        	RecentMessageItem item = new RecentMessageItem(17,NetworkConstants.cid,NetworkConstants.uid,
                    groupId,1,text.toString(),cur_time.split(" ")[0],cur_time.split(" ")[1],
                    -1,1,2,-1L);
        	IMOApp.getInstance().getRecentManager().addDraft(item);
        }
    }

    /**
     * Field mapping is not one-to-one by name: msgId comes from the timestamp, guid from
     * lastContent, groupId from type, msgType from sendState, msgJson from name and srvMsgId from
     * clientMsgId. Date and time come from formatting serverMsgId.
     */
    public ChatMessage fromMessageRecord(ConversationInfo record) throws JSONException {
        ChatMessage obj = new ChatMessage();
        obj.setMsgId(record.getTimestamp());
        obj.setGuid(record.getLastContent()); //MsgGuid
        obj.setUid(record.getUid());
        obj.setCid(record.getCid());
        obj.setGroupId(record.getType());
        obj.setChatType(6);
        String date_time = AppUtils.formatDateTime(record.getServerMsgId());
        obj.setDate(date_time.split(" ")[0]);
        obj.setTime(date_time.split(" ")[1]);

        int i = record.getDirection();
        obj.setDirection(i); //direction
        i = record.getSendState();
        obj.setMsgType(i);
        obj.setMsgJson(record.getName());
        obj.setSrvMsgId(record.getClientMsgId());
        // The message is marked selected whenever the row's unread count is non-zero.
        obj.setSelected(record.getUnreadCount() == 0 ? false : true);
        // This overrides msgType to 11, but the type switch below still branches on the row's send
        // state.
        if(record.getChatType() == 1)
            obj.setMsgType(11);

        JSONObject jObject = FileUtils.parseJson(record.getName());

        // 将数据库中的状态转换为消息状态
        switch (record.getStatus()) {
            case 0:
                obj.setStatus(0);
                break;
            case 1:
                obj.setStatus(2);
                break;
            case 3:
                obj.setStatus(5);
                break;
            default:
                obj.setStatus(1);
                break;
        }

        switch (record.getSendState()) {
            case 10:
            case 11:
                break;
            case 12: {
                ChatMessage.TxtMsg etmsg = obj.new TxtMsg();
                etmsg.setInPutMsg(FileUtils.getInputText(jObject));
                // A text counts as send-immediately when the JSON carries a non-empty send flag.
                // Such a message moves from status 2 back to 0.
                etmsg.setSendImmediately(!TextUtils.isEmpty(FileUtils.getSendFlag(jObject)));
                if(etmsg.isSendImmediately() && obj.getStatus() == 2)
                    obj.setStatus(0);
                obj.setTxtMsg(etmsg);
                break;
            }
            case 13: {
                ChatMessage.ImgMsg imgMsg = obj.new ImgMsg();
                imgMsg.setMd5(FileUtils.getImageMd5(jObject));
                imgMsg.setSize(FileUtils.getImageSize(jObject));

                File file = null;
                String orgMd5Temp = FileUtils.getOriginMd5(jObject);
                // Original-image details are kept only for direction 2 with a non-empty original
                // MD5; otherwise they are cleared.
                if (!TextUtils.isEmpty(orgMd5Temp) && record.getDirection() == 2) {
                    imgMsg.setOrigin(true);
                    imgMsg.setOriginMd5(orgMd5Temp);
                    imgMsg.setOriginSize(FileUtils.getOriginSize(jObject));
                }else {
                    imgMsg.setOrigin(false);
                    imgMsg.setOriginMd5(null);
                    imgMsg.setOriginSize(0);
                }
                String extStr = FileUtils.getImageExt(jObject);
                imgMsg.setExt(extStr);

                // The local image path is derived from the row type, the image MD5 and the
                // extension.
                String localPath = FileStorage.getAppServiceFilePath((long) record.getType(), imgMsg.getMd5(), imgMsg.getExt());
                imgMsg.setLocalPath(localPath);
                imgMsg.setOriginMd5(FileUtils.getImageSourceMd5(jObject));
                imgMsg.setGuid(FileUtils.getImageGuid(jObject));
                imgMsg.setPreHeight(FileUtils.getPreHeight(FileUtils.parseJson(record.getName())));

                boolean isExist = false;
                file = new File(localPath);
                isExist = file.exists();
                // Only when there is no original MD5, an existing file whose length differs from
                // the recorded size is deleted and treated as missing.
                if(isExist && TextUtils.isEmpty(orgMd5Temp) ){ //直接比较大小
                    if(file.length() != imgMsg.getSize()){
                        file.delete();
                        isExist = false;
                    }
                }
                // When DialogueUtils.findIndex finds the row name, the branch ends here, so the
                // message gets no ImgMsg and skips the download and status steps below.
                if(!TextUtils.isEmpty(record.getName()) && (DialogueUtils.findIndex(record.getName()) >-1)){
                	break;
                }
                obj.setImgMsg(imgMsg);

                // For direction 1, status 4 becomes 1, and status 3 becomes 0 or 5 depending on
                // whether the file exists. Because obj status 2 comes only from row status 1, row
                // status 1 ends as 6.
                if (record.getDirection() == 1) {
                    if (!isExist && "mounted".equals(Environment.getExternalStorageState())) {
                        requestDownload(obj);
                    }
                    if (record.getStatus() == 4)
                        obj.setStatus(1);
                    else if (record.getStatus() == 3) {
                        if (isExist)
                            obj.setStatus(0);
                        else  obj.setStatus(5);
                    } else {
                    	if(record.getStatus() != 0 && obj.getStatus() == 2)
                    			obj.setStatus(6);
                    }
                } else {
                    // For other directions, a missing file triggers a download request when
                    // external storage is mounted, and status 3 otherwise.
                    if (!isExist && "mounted".equals(Environment.getExternalStorageState())) {
                        requestDownload(obj);
                    } else if (!isExist) {
                        obj.setStatus(3);
                    }
                }
                // An existing file of the recorded size clears status 2 to 0 and also pushes state
                // 0 through updateMessageState, but only if the message state is not already 0.
                if(isExist && file.length() == imgMsg.getSize() && obj.getMessageState() != 0 && obj.getStatus() == 2){
                	updateMessageState(obj, 0);
                	obj.setStatus(0);
                }
                break;
            }
            case 14: {
                ChatMessage.AudioMsg audioMsg = obj.new AudioMsg();
                String guid = FileUtils.getAudioGuid(jObject);
                audioMsg.setSize(FileUtils.getAudioSize(jObject));
                audioMsg.setMd5(FileUtils.getAudioMd5(jObject));
                audioMsg.setGuid(guid);
                // A missing or non-numeric duration is ignored, and the duration keeps its default.
                try {
                    audioMsg.setDuration(Long.parseLong(FileUtils.getAudioDuration(jObject)));
                } catch (NumberFormatException e) {
                }
                // Marked played when the row's draft flag is 1. toRecord writes draft flag 1 for
                // every message it converts.
                audioMsg.setPlayed(record.getDraftFlag() == 1 ? true : false);

                // The audio path is keyed by this sender's groupId and the audio guid, not by the
                // row type.
                final String localPath = FileStorage.getAudioPath(groupId,guid, true);
                audioMsg.setPath(localPath);
                audioMsg.setPlayStatus(PlayStateCache.getInstance().getPlayStatus(localPath));
                obj.setAudioMsg(audioMsg);
                // Row status 3 with the file missing becomes 5, and the message is re-added unless
                // its guid is already in the StringSetManager set. If storage is not mounted it
                // becomes 6. Row status 1 becomes 6 for direction 2 and stays 2 otherwise.
                if (record.getStatus() == 3) {

                    final File file = new File(localPath);
                    if (!file.exists()) {
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            obj.setStatus(5);
                            if(!StringSetManager.getInstance().contains(guid)){
                                addMessage(obj);
                            }
                        }else
                            obj.setStatus(6);
                    }
                }else if (record.getStatus() == 1) {
                	if(record.getDirection() == 2)
                		obj.setStatus(6);
                	else
                		obj.setStatus(2);
                }
                break;
            }
            case 15: {
                String fileName = FileUtils.getFileName(jObject);
                String fileId = FileUtils.getFileId(jObject);
                String md5 = FileUtils.getFileMd5(jObject);
                int size = FileUtils.getFileSize(jObject);
                ChatMessage.FileMsg file = obj.new FileMsg();
                String path = FileStorage.getFilePath(fileName);
                file.setMd5(md5);
                file.setName(fileName);
                file.setPath(path);
                file.setSize(size);
                file.setGuid(fileId);
                obj.setFileMsg(file);
                // This re-applies 0 to 0 and 1 to 2, but folds every other code, including 3, into
                // 1, replacing the 5 set by the generic mapping.
                if (record.getStatus() == 0) {
                    obj.setStatus(0);
                } else if (record.getStatus() == 1) {
                    obj.setStatus(2);
                } else {
                    obj.setStatus(1);
                }
                break;
            }
            case 16: {
                ChatMessage.LocationMsg locationMsg = obj.new LocationMsg();
                // Missing keys in the location map leave the matching field null.
                Map<String, String> m = FileUtils.getLocation(jObject);
                locationMsg.setLocAddress(m.get("address"));
                locationMsg.setCoordType(m.get("coordtype"));
                locationMsg.setLocName(m.get("name"));
                locationMsg.setLatitude(m.get("latitude"));
                locationMsg.setLongitude(m.get("longitude"));
                obj.setLocationMsg(locationMsg);
                break;
            }
            case 18: {
                ChatMessage.VideoMsg videoMsg = obj.new VideoMsg();
                obj.setVideoMsg(videoMsg);
                break;
            }
            case 19: {
                ChatMessage.TaskMsg taskMsg = obj.new TaskMsg();
                obj.setTaskMsg(taskMsg);
                break;
            }
            case 20: {
                List<MsgData> msgIndexList = FileUtils.getMsgDataList(jObject);
                ChatMessage.MsgIndexList msgIndex = obj.new MsgIndexList(msgIndexList);
                // When msgId is 1 and the list has entries, the first entry is given status 2 and
                // a drawable resource id in its count field.
                if (obj.getMsgId() == 1 && msgIndexList.size() > 0) {
                    MsgData msgData = msgIndexList.get(0);
                    msgData.status = 2;
                    msgData.count = R.drawable.contact_helper;
                }
                obj.setMsgIndexList(msgIndex);
                break;
            }
            case 100: {
            	// Send state 100 is a divider row whose text reads "new messages below".
            	obj.setMsgJson("以下为新消息");
                break;
            }
            default: {
                ChatMessage.TxtMsg etmsg = obj.new TxtMsg();
                obj.setTxtMsg(etmsg);
                etmsg.setInPutMsg(FileUtils.getInputText(jObject));
                // Any unrecognized send state is shown as a plain text message, with msgType
                // forced to 12.
                obj.setMsgType(12);
                break;
            }
        }
        return obj;
    }

    @Override
    public void updateMessageContent(ChatMessage msg, String oldGuid) {

    }

    @Override
    public void updateMessageState(ChatMessage msg, int newState) {

    }

    @Override
    public void updateMessageStatus(ChatMessage msg, int progress) {

    }

    @Override
    public void removeMessage(ChatMessage msg) {

    }

    @Override
    public long saveMessage(ChatMessage msg) {
        // Registers the existing message id with ChatDataManager and returns that same id; no new
        // id is allocated.
        ChatDataManager.getInstance().saveMessageId(msg.getMsgId());
        return msg.getMsgId();
    }

    @Override
    public void deleteMessage(ChatMessage msg) {

    }

    @Override
    public RecentMessageItem buildRecentItem(ChatMessage msg) {
        // Builds the recent-list entry from the message text, date, time, type, flag and id,
        // attaches the converted record, resets the count to 0 and pushes it to the recent manager
        // before setting type2.
        RecentMessageItem item = new RecentMessageItem(17,NetworkConstants.cid,NetworkConstants.uid,
                groupId,1,
                msg.getMsgJson(),msg.getDate(),
                msg.getTime(),
                msg.getMsgType(),2,msg.getMsgFlag(),
                msg.getMsgId());
        final ConversationInfo info = toRecord(msg);
        item.visible = true;
        item.setData(info);
        item.setCount(0);

        IMOApp.getInstance().getRecentManager().updateRecent(item);
        item.setType2(0);
        return item;

    }

    @Override
    public boolean isMessageSendable(ChatMessage msg) {
        return false;
    }

    @Override
    public void addMessage(ChatMessage m){
    }

    @Override
    public List loadMessagesBefore(long offset, boolean lt) {
        return null;
    }

    @Override
    public int countMessagesSince(long time) {
        // groupId is boxed to an Integer for the storage query.
        return ChatDataManager.getInstance().countMessagesSince(Integer.valueOf(groupId),time);
    }

    @Override
    public void refreshMessages() {
        IMOApp.imoStorage.refreshService(groupId);
    }

    @Override
    public int countMessagesOfType(int type) {
        // The type argument is ignored; this counts every stored message for groupId.
        return IMOApp.imoStorage.getMessageCount(Integer.valueOf(groupId));
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy(){
    }


    @Override
    public String getTitleText(TitleBar titleBar, boolean normal) {
        return IMOApp.getInstance().getServiceNoManager().getServiceName(groupId);
    }

    @Override
    public void initViews() {
        // Sets the inherited attachment field to this groupId's service-number object.
        attachment = IMOApp.getInstance().getServiceNoManager().getServiceNo(groupId);
    }

    @Override
    public void warnFileStatus(List messages, Context context) {
        // Messages that convert to no request are skipped. Each request is stamped with groupId as
        // its quality, added one by one and then enqueued as a batch before flushing. context must
        // be an Activity, or the cast throws.
        List<ImageRequestInfo> list = new ArrayList<>();
        for (ChatMessage msg : (List<ChatMessage>) messages) {
            ImageRequestInfo info = AppUtils.toMessageInfo(msg);
            if (info != null) {
                info.setQuality(groupId);
                IMOApp.getInstance().getFileTransferManager().addRequest(info);
                list.add(info);
            }
        }
        IMOApp.getInstance().getFileTransferManager().enqueueAll(list);
        IMOApp.getInstance().getFileTransferManager().flush((Activity) context);
    }

    private void requestDownload(ChatMessage message) {

    }

    @Override
    public List loadMessages(long begin, int limit, int offset,boolean isSearch) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        try {
            List<ConversationInfo> messageInfos;
            // A positive begin loads rows after it, using isSearch and offset, and ignores limit.
            // Otherwise limit and offset page through the rows.
            if (begin > 0){
                messageInfos = IMOApp.imoStorage.queryMessagesAfter(Integer.valueOf(groupId), begin, isSearch, offset);
            } else {
                messageInfos = IMOApp.imoStorage.queryMessages(Integer.valueOf(groupId), limit, offset);
            }

            if(messageInfos!=null){
                for (ConversationInfo ia : messageInfos) {
                    ChatMessage msg = fromMessageRecord(ia);
                    if (null != msg)
                        messages.add(msg);
                }
            }
        } catch (Exception e) {
            // Any failure, including a JSONException from fromMessageRecord, is logged, and the
            // rows converted so far are returned. The result is never null.
            ExceptionLogger.log(e);
        }
        return messages;
    }

    @Override
    public void updateMessageFlag(ChatMessage msg, boolean twoWayDelete) {
        // twoWayDelete is not used; the message is converted and inserted into storage.
        final ConversationInfo info = toRecord(msg);
        try {
            IMOApp.imoStorage.insertMessage(info);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inverse of fromMessageRecord for timestamp, lastContent, name and sendState, with fixed
     * unread count 1, draft flag 1, chat type 2 and direction 0. srvMsgId goes into the avatar
     * field, and cid ends holding NetworkConstants.corpId because the later set replaces the
     * first.
     */
    private ConversationInfo toRecord(ChatMessage msg) {
        final ConversationInfo i = new ConversationInfo();
        i.setType(groupId);
        i.setCid(NetworkConstants.cid);
        i.setUid(NetworkConstants.uid);
        i.setCid(NetworkConstants.corpId);
        i.setName(msg.getMsgJson());
        i.setSendState(msg.getMsgType());
        i.setUnreadCount(1);
        i.setLastContent(msg.getGuid()); //MsgGuid
        i.setSendState(msg.getMsgType());
        i.setTimestamp(msg.getMsgId());
        i.setAvatar(msg.getSrvMsgId());
        i.setDraftFlag(1);
        i.setStatus(msg.getStatus());
        i.setDisplayName(msg.getPlainTxt());
        i.setChatType(2);
        i.setDirection(0);
        return i;
    }
}
