/*
 * Base of a chat screen's sender: it holds one chat's identity (peer uid and cid, group id, chat
 * type), the forwarding-session data and a display-name-to-uid map for @-mentions, and leaves
 * storage and list display to subclasses through abstract hooks. The fill methods stamp outgoing
 * messages with a new id, a type, status 1, server date and time and the current user as sender.
 * toSendRequest turns a message into a RequestState per type and sendPacket schedules it on
 * TaskScheduler. Each send variant asks isMessageSendable, then either sends and posts a
 * recent-list item, or marks the message failed and posts an item counted as one. Results are
 * broadcast through CallbackRegistry signals, and the name map must be filled through putUidByName
 * before buildMessageJson so that mentions resolve; sendText empties it afterwards.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.RequestState;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtils;
import com.elretor.util.MessageSizeChecker;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatSender {

    /**
     * Peer user id of a one-to-one chat; -1 until set by the constructor, and what getChatKey and
     * every request use for the uid.
     */
    protected int aboutUid = -1;
    /**
     * Peer cid, copied into each request's config; setAboutCid can change it after construction.
     */
    protected int aboutCid = -1;
    /**
     * Group id, used by getChatKey when chatType is not 1 and copied into every request config as
     * gid.
     */
    protected int groupId = -1;
    /**
     * Time of the last oversize toast, passed to showToastThrottled so repeated oversize attempts
     * do not stack toasts.
     */
    protected long lastSendTime;
    /**
     * Count read by getPendingCount, getUnreadCount and getMsgList; this class only ever resets it
     * to zero.
     */
    protected int pendingCount;
    /**
     * Raw set of selected message ids; isSelectedId looks them up as Long, so entries of another
     * boxed type never match.
     */
    protected Set selectedIds;
    public Context appContext;
    /**
     * Chat type; 1 makes getChatKey use aboutUid, any other value uses groupId.
     */
    protected int chatType = 1;
    private List members;
    private String sessionId;
    private boolean isForwarding;
    private int sessionType;
    protected long lastReadTime = 0L;
    protected int maxSeq = -1;
    protected boolean isSyncEnabled = true;
    protected Object attachment;
    /**
     * Display name to uid, filled by putUidByName, read by parseMentions and emptied after each
     * sendText.
     */
    private HashMap<String, Integer> nameToUid = null;

    public BaseChatSender(int aboutUid, int aboutCid, int groupId, int chatType, Context appContext) {
        this.aboutUid = aboutUid;
        this.aboutCid = aboutCid;
        this.groupId = groupId;
        this.appContext = appContext;
        this.chatType = chatType;
        // The map is created before initViews runs, so the subclass hook may already call
        // putUidByName.
        nameToUid = new HashMap<>();
        // Calls the subclass override from the constructor, so fields declared in the subclass
        // still hold their defaults while initViews runs.
        initViews();
    }

    public boolean isForwarding() {
        return isForwarding;
    }

    public void setForwarding(boolean isForwarding) {
        this.isForwarding = isForwarding;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public List getMembers() {
        return members;
    }

    public void setMembers(List members) {
        this.members = members;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // -- 抽象方法（子类必须实现） --

    public abstract void initViews();
    public abstract String getTitleText(TitleBar titleBar, boolean preferDraft);
    public abstract void refreshMessages();
    public abstract List loadMessages(long before, int offset, int limit, boolean stopAtNewHint);
    public abstract List loadMessagesBefore(long before, boolean stopAtNewHint);
    public abstract void updateMessageContent(ChatMessage message, String content);
    public abstract int countMessagesSince(long msgId);
    public abstract int countMessagesOfType(int type);
    public abstract long saveMessage(ChatMessage message);
    public abstract void updateMessageFlag(ChatMessage message, boolean status);
    public abstract void setDraftText(CharSequence draft);
    /**
     * Decides the branch of all five send variants: true sends the packet, false stores the
     * message as failed (status 2) and posts a recent item counted as one.
     */
    public abstract boolean isMessageSendable(ChatMessage message);
    public abstract ChatMessage createTextMessage(String input);
    public abstract ChatMessage createFileMessage(String filePath, String fileName, String fileHash, String displayText);
    public abstract ChatMessage createCardMessage(String cardId, long extra);
    public abstract void addMessage(ChatMessage message);
    public abstract void updateMessageStatus(ChatMessage message, int status);
    public abstract void removeMessage(ChatMessage message);
    public abstract void onPause();
    public abstract void onDestroy();
    /**
     * sendText passes each text chunk here and sends whatever message it returns.
     */
    public abstract ChatMessage findMessageByUuid(String uuid);
    /**
     * notifyRecent tags the returned item with the session id and posts it.
     */
    public abstract RecentMessageItem buildRecentItem(ChatMessage message);
    public abstract ChatMessage createMediaMessage(String filePath, int width, int height, boolean isAnim);
    public abstract void deleteMessage(ChatMessage message);
    public abstract void updateMessageState(ChatMessage message, int state);

    // -- 具体方法 --

    public boolean isSelectedId(long id) {
        // With no selection set every id counts as unselected.
        if (selectedIds != null) {
            return selectedIds.contains(Long.valueOf(id));
        }
        return false;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /** New messages of the chat not yet seen (the snapshot onPause takes) */
    public int getUnreadCount() {
        return pendingCount;
    }

    /** The newest page of the chat large enough to hold the unread ones and 10 more */
    public List getMsgList() {
        // Example: with 50 messages counted for type 0 and pendingCount 5, offset is max(0, 50 -
        // 15) = 35 and limit 15, so the last 15 rows are loaded; with 8 messages the offset clamps
        // to 0.
        return loadMessages(0L, Math.max(0, countMessagesOfType(0) - pendingCount - 10), pendingCount + 10, false);
    }

    /** Key of the chat's screen: the chat type in the high 32 bits, the peer or group id in the low */
    public long getChatKey() {
        // Example: type 1 with aboutUid 5 gives 4294967301, type 2 with groupId 7 gives
        // 8589934599. The int id is widened with sign extension, so a negative id such as the
        // default -1 turns the whole key into -1 whatever the type.
        return ((long) chatType << 32) | (chatType == 1 ? aboutUid : groupId);
    }

    /** What the chat is about: the peer's user info, the group's or the session's info */
    public Object getAttachment() {
        return attachment;
    }

    /** The other side of a one-to-one chat (-1 in group chats) */
    public int getPeerUid() {
        return aboutUid;
    }

    public int getPeerCid() {
        return aboutCid;
    }

    /** The sender itself receives the file-transfer results of its messages */
    public Object getTransferCallback() {
        return this;
    }

    /** Marks a message as being sent (status 1), as showFileStatusWarning reads it */
    public void markSending(ChatMessage msg) {
        // A null message is ignored.
        if (msg != null) {
            msg.setStatus(1);
        }
    }

    /**
     * Forwards the messages of the list; the one-to-one, session, app and service chats queue
     * their files and pictures for the transfer. Here only the busy or failed ones are reported.
     */
    public void warnFileStatus(List messages, Context context) {
        showFileStatusWarning(messages, context);
    }

    /**
     * In this class send only runs the status warning.
     */
    public void send(List messages, Context context) {
        warnFileStatus(messages, context);
    }

    /**
     * In this class forwarding also only runs the status warning.
     */
    public void forwardMessages(List messages, Context context) {
        warnFileStatus(messages, context);
    }

    public void resetPendingCount() {
        pendingCount = 0;
    }

    public int getMaxSeq() {
        return maxSeq;
    }

    /**
     * Created once on first request and then reused, so its id, date and time stay those of the
     * first call.
     */
    private ChatMessage newMessageHint;

    public ChatMessage getNewMessageHint() {
        if (newMessageHint == null) {
            newMessageHint = new ChatMessage();
            newMessageHint.setMsgId(IdGenerator.nextLongId());
            // Type 100 marks the divider row; the text below is what the list shows for it.
            newMessageHint.setMsgType(100);
            newMessageHint.setDate(AppUtils.getServerDate());
            newMessageHint.setTime(AppUtils.getServerTime());
            newMessageHint.setMsgJson("以下为新消息");
        }
        return newMessageHint;
    }

    public void setSyncEnabled(boolean enabled) {
        isSyncEnabled = enabled;
    }

    public int getAboutUid() {
        return aboutUid;
    }

    public int getAboutCid() {
        return aboutCid;
    }

    public void setAboutCid(int aboutCid) {
        this.aboutCid = aboutCid;
    }

    public int getGroupId() {
        return groupId;
    }

    /** The chat's group or session id, as the history loader names it */
    public int getDialogueId() {
        return getGroupId();
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long time) {
        lastReadTime = time;
    }

    /**
     * Returns whether a mapping was removed, so the caller can tell a known name from an unknown
     * one.
     */
    public boolean removeUidByName(String name) {
        if (nameToUid.containsKey(name)) {
            nameToUid.remove(name);
            return true;
        }
        return false;
    }

    /**
     * A repeated name keeps only the newest uid.
     */
    public void putUidByName(int uid, String name) {
        if (nameToUid != null) {
            nameToUid.put(name, uid);
        }
    }

    public void clearNameMappings() {
        if (nameToUid != null) {
            nameToUid.clear();
        }
    }

    /**
     * Builds a type 17 item-list message with a fresh random guid; returns null when FileUtils
     * builds no JSON.
     */
    public ChatMessage createItemListMessage(String title, String body, String summary) {
        String guid = generateRandomId();
        JSONObject json = FileUtils.buildItemListJson(title, body, guid, summary);
        ChatMessage msg;
        if (json == null) {
            msg = null;
        } else {
            msg = new ChatMessage();
            // Without a summary the message is not shown in the recent list, and sendMessage then
            // skips notifyRecent.
            if (TextUtils.isEmpty(summary)) {
                msg.setNotifyRecent(false);
            }
            fillFileMessage(msg, json, guid, chatType);
        }
        return msg;
    }

    public boolean sendText(String text) {
        boolean sent = false;
        // A URL is sent as one message after trimming and checked with isLong; any other text is
        // checked with isOversized and may be split.
        boolean isLink = AppUtils.isValidUrl(text);
        boolean tooLong;
        if (isLink) {
            text = text.trim();
            tooLong = MessageSizeChecker.isLong(text);
        } else {
            tooLong = MessageSizeChecker.isOversized(text);
        }

        // Oversized input aborts the whole send before any chunk goes out and leaves the name map
        // intact.
        if (tooLong) {
            AppUtils.showToastThrottled(appContext, "发送消息内容过长，请分条发送。", lastSendTime);
            lastSendTime = System.currentTimeMillis();
            return false;
        }

        ChatMessage msg;
        if (!isLink) {
            int chunkCount = text.length() / 420;
            if (text.length() - 420 * chunkCount > 0) {
                chunkCount++;
            }

            // Text is sent in chunks of up to 420 chars; a chunk whose JSON exceeds 1500 chars is retried smaller.
            int cursor = 0;
            // Example: a 1000-character text goes out as chunks of 420, 420 and 160 characters
            // when no chunk's JSON is too large.
            int remaining = text.length();
            int chunkSize = 420;

            while (remaining > 0) {
                int chunkLen = remaining > chunkSize ? chunkSize : remaining;
                String chunk = text.substring(cursor, cursor + chunkLen);

                if (chunk != null && chunk.length() > 0) {
                    msg = findMessageByUuid(chunk);
                    // A rejected chunk is retried from the same cursor with chunkSize lowered by
                    // 63 (420, 357, 294, ...), never below 1; a short last chunk shrinks only once
                    // chunkSize drops below its length, e.g. a 160-character tail only after five
                    // steps to 105.
                    if (msg.getMsgJson().length() > 1500) {
                        chunkSize -= 63;
                        if (chunkSize <= 0) {
                            chunkSize = 1;
                        }
                        continue;
                    }

                    remaining -= chunkLen;
                    cursor += chunkLen;

                    sendMessage(msg);
                    syncMessage(msg);
                    // After each accepted chunk the size returns to 420 for the next one.
                    chunkSize = 420;
                }
            }
        } else {
            msg = findMessageByUuid(text);
            sendMessage(msg);
            syncMessage(msg);
        }

        // Mentions resolved for this input must not leak into the next message, so the map is
        // emptied after sending.
        clearNameMappings();
        // Any input that passes the size check reports true.
        sent = true;
        return sent;
    }

    /**
     * Broadcasts the message to messageSignature listeners only while sync is enabled; a
     * listener's exception is logged and does not stop the send.
     */
    private void syncMessage(ChatMessage msg) {
        try {
            if (isSyncEnabled) {
                CallbackRegistry.getInstance().messageSignature.dispatch(new Object[]{msg});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }

        // The request is built before the hooks run, so it reflects the message as it was before
        // updateMessageFlag or removeMessage touch it.
        RequestState request = toSendRequest(msg);
        if (isMessageSendable(msg)) {
            updateMessageFlag(msg, true);
            // On success the message is passed to removeMessage before the packet is scheduled.
            removeMessage(msg);
            sendPacket(request, false);
            if (msg.isNotifyRecent()) {
                notifyRecent(msg, false);
            }
        } else {
            updateMessageFlag(msg, false);
            // Status 2 is the failed state that showFileStatusWarning reports, and the recent item
            // posted below is counted as one.
            msg.setStatus(2);
            updateMessageState(msg, 1);
            if (msg.isNotifyRecent()) {
                notifyRecent(msg, true);
            }
        }
    }

    /**
     * Same flow as sendMessage but always posts a recent item, whatever isNotifyRecent says.
     */
    public void sendPreparedMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }

        RequestState request = toSendRequest(msg);
        if (isMessageSendable(msg)) {
            updateMessageFlag(msg, true);
            removeMessage(msg);
            sendPacket(request, false);
            notifyRecent(msg, false);
        } else {
            updateMessageFlag(msg, false);
            msg.setStatus(2);
            updateMessageState(msg, 1);
            notifyRecent(msg, true);
        }
    }

    /**
     * Broadcasts the message regardless of isSyncEnabled; the state argument is not used here.
     */
    public void refreshMessageState(ChatMessage msg, int state) {
        try {
            CallbackRegistry.getInstance().messageSignature.dispatch(new Object[]{msg});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call draws a new counter id and returns the scheduler's result, which
     * sendMessageWithUpdate keeps as the task id.
     */
    public int sendPacket(RequestState request, boolean skipCache) {
        return TaskScheduler.startOperationTask(IdGenerator.nextCounter(),
                request, skipCache);
    }

    /**
     * Only the first message that is sending (1) or failed (2) produces a toast; the loop then
     * stops. Elements must be ChatMessage or the cast throws.
     */
    public void showFileStatusWarning(List messages, Context context) {
        for (ChatMessage msg : (List<ChatMessage>) messages) {
            if (1 == msg.getStatus()) {
                ToastUtil.showLongToast(context, "文件正在发送中请稍后再试");
                break;
            }
            if (2 == msg.getStatus()) {
                ToastUtil.showLongToast(context, "文件发送失败不能转发");
                break;
            }
        }
    }

    /**
     * The context must be an Activity, as it is cast to start the task screen for result with
     * request code 101; the title extra is left out when empty.
     */
    public void openTaskCreator(Context context, String title, String ringType) {
        Intent intent = new Intent(context, TasKCreaterFragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("chatType", chatType);
        args.putInt("aboutUid", aboutUid);
        args.putInt("aboutCid", aboutCid);
        args.putInt("groupId", getGroupId());
        args.putString("ringType", ringType);
        if (!TextUtils.isEmpty(title)) {
            args.putString("taskTitle", title);
        }
        intent.putExtras(args);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    public ChatMessage createAndSendText(String text) {
        // Creates a text message through the subclass hook and sends it at once; the message is
        // returned even when it ended up failed.
        ChatMessage msg = createTextMessage(text);
        sendCreatedText(msg);
        return msg;
    }

    /**
     * Same flow as sendPreparedMessage, kept for text created by createTextMessage.
     */
    public void sendCreatedText(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        RequestState request = toSendRequest(msg);
        if (isMessageSendable(msg)) {
            updateMessageFlag(msg, true);
            removeMessage(msg);
            sendPacket(request, false);
            notifyRecent(msg, false);
        } else {
            updateMessageFlag(msg, false);
            msg.setStatus(2);
            updateMessageState(msg, 1);
            notifyRecent(msg, true);
        }
    }

    public void sendMessageWithUpdate(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        RequestState request = toSendRequest(msg);
        if (isMessageSendable(msg)) {
            updateMessageFlag(msg, true);
            removeMessage(msg);
            int taskId = sendPacket(request, false);
            // The scheduler's task id is kept on the message's audio part so later status updates
            // can find the task.
            msg.getAudioMsg().setTaskId(taskId);
            notifyRecent(msg, false);
        } else {
            updateMessageFlag(msg, false);
            msg.setStatus(2);
            updateMessageState(msg, 1);
            notifyRecent(msg, true);
        }
    }

    /**
     * Creates a file message through the subclass hook and sends it through sendQueuedMessage.
     */
    public ChatMessage createAndQueueMessage(String filePath, String fileName, String fileHash, String displayText) {
        ChatMessage msg = createFileMessage(filePath, fileName, fileHash, displayText);
        sendQueuedMessage(msg);
        return msg;
    }

    public void sendQueuedMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        RequestState request = toSendRequest(msg);
        if (isMessageSendable(msg)) {
            updateMessageFlag(msg, true);
            removeMessage(msg);
            sendPacket(request, false);
            notifyRecent(msg, false);
        } else {
            updateMessageFlag(msg, false);
            msg.setStatus(2);
            updateMessageState(msg, 1);
            notifyRecent(msg, true);
        }
    }

    /**
     * Media created here is always marked as not animated.
     */
    public ChatMessage createAndSendMedia(String filePath, int width, int height) {
        ChatMessage msg = createMediaMessage(filePath, width, height, false);
        sendPreparedMessage(msg);
        return msg;
    }

    /**
     * Cards go through sendMessageWithUpdate, which records the task id on the message.
     */
    public ChatMessage createAndSendCard(String cardId, long cardType) {
        ChatMessage msg = createCardMessage(cardId, cardType);
        sendMessageWithUpdate(msg);
        return msg;
    }

    /**
     * Picks the request config from the message type; any other type gets no type-specific config,
     * but timeout and JSON are still set.
     */
    public RequestState toSendRequest(ChatMessage msg) {
        RequestState request = new RequestState();

        // Type 12 is text; the input text is copied only when the message was marked for immediate
        // sending, which fillTextMessage does for links.
        if (msg.getMsgType() == 12) {
            request.createDefaultConfig();
            request.getDefaultConfig().setMsgId(msg.getMsgId());
            boolean isRichText = msg.getTxtMsg().isSendImmediately();
            request.getDefaultConfig().setEnabled(isRichText);
            if (isRichText) {
                String textToSend = msg.getTxtMsg().getInPutMsg();
                request.getDefaultConfig().setText(textToSend);
            }
            request.getDefaultConfig().setGuid(msg.getGuid());
        } else if (msg.getMsgType() == 13) {
            request.createMediaConfig();
            request.getMediaConfig().setCid(aboutCid);
            request.getMediaConfig().setUid(aboutUid);
            request.getMediaConfig().setMd5(msg.getImgMsg().getMd5());
            request.getMediaConfig().setLocalPath(msg.getImgMsg().getLocalPath());
            request.getMediaConfig().setSize(msg.getImgMsg().getSize());
            request.getMediaConfig().setExt(msg.getImgMsg().getExt());
            request.getMediaConfig().setGuid(msg.getImgMsg().getGuid());
            request.getMediaConfig().setMsgId(msg.getMsgId());
        } else if (msg.getMsgType() == 16) {
            request.createUrlConfig();
            request.getUrlConfig().setCid(aboutCid);
            request.getUrlConfig().setUid(aboutUid);
            request.getUrlConfig().setLocName(msg.getLocationMsg().getLocName());
            request.getUrlConfig().setLocAddress(msg.getLocationMsg().getLocAddress());
            request.getUrlConfig().setLatitude(msg.getLocationMsg().getLatitude());
            request.getUrlConfig().setLongitude(msg.getLocationMsg().getLongitude());
            request.getUrlConfig().setGuid(msg.getGuid());
            request.getUrlConfig().setMsgId(msg.getMsgId());
        } else if (msg.getMsgType() == 14) {
            request.createChannelConfig();
            request.getChannelConfig().setCid(aboutCid);
            request.getChannelConfig().setUid(aboutUid);
            request.getChannelConfig().setPath(msg.getAudioMsg().getPath());
            request.getChannelConfig().setDuration(msg.getAudioMsg().getDuration());
            request.getChannelConfig().setExt(msg.getAudioMsg().getExt());
            request.getChannelConfig().setGuid(msg.getAudioMsg().getGuid());
            request.getChannelConfig().setMsgId(msg.getMsgId());
            request.getChannelConfig().setSampleRate(msg.getAudioMsg().getSampleRate());
            request.getChannelConfig().setSize(msg.getAudioMsg().getSize());
        } else if (msg.getMsgType() == 15) {
            request.createFileConfig();
            request.getFileConfig().setMd5(msg.getFileMsg().getMd5());
            request.getFileConfig().setPath(msg.getFileMsg().getPath());
            request.getFileConfig().setSize(msg.getFileMsg().getSize());
            request.getFileConfig().setExt(msg.getFileMsg().getExt());
            request.getFileConfig().setGuid(msg.getFileMsg().getGuid());
            request.getFileConfig().setMsgId(msg.getMsgId());
        } else if (msg.getMsgType() == 17) {
            request.createDefaultConfig();
            request.getDefaultConfig().setMsgId(msg.getMsgId());
            request.getDefaultConfig().setGuid(msg.getGuid());
        }

        // Whichever config was attached also gets the chat's cid, uid and gid, overriding values
        // set above.
        if (request.getConfig() != null) {
            request.getConfig().setCid(aboutCid);
            request.getConfig().setUid(aboutUid);
            request.getConfig().setGid(groupId);
            request.getConfig().setMsgId(msg.getMsgId());
        }

        // The timeout is derived from the message type.
        request.setTimeout(msg.getMsgType());
        // The parsed JSON object is preferred; otherwise the stored string is parsed, and a parse
        // error is logged and leaves the request without JSON.
        if (msg.getMsgJsonObject() != null) {
            request.setJson(msg.getMsgJsonObject());
        } else {
            try {
                request.setJson(new JSONObject(msg.getMsgJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    // -- 通知/工具方法 --

    public void notifyRecent(ChatMessage msg, boolean incrementCount) {
        // Nothing is posted while forwarding, so forwarded messages do not appear in the recent
        // list.
        if (!isForwarding()) {
            RecentMessageItem recentItem = buildRecentItem(msg);
            recentItem.setTag(sessionId);
            // A count of one is set only on the failure paths of the send variants.
            if (incrementCount) {
                recentItem.setCount(1);
            }
            postRecentItem(recentItem);
        }
    }

    /**
     * Listener exceptions are logged so the sending path continues.
     */
    private void postRecentItem(RecentMessageItem recentItem) {
        try {
            CallbackRegistry.getInstance().recentSignature.dispatch(new Object[]{recentItem});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random UUID string used as the guid of item-list messages.
     */
    public String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    public JSONObject buildMessageJson(String text, String replyId, int msgType) {
        boolean isLink = AppUtils.isValidUrl(text);
        // A link triggers a tracking event before the JSON is built.
        if (isLink) {
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.msg_linkcard_send));
        }

        JSONObject json;
        try {
            json = AppUtils.buildRequestJson(text, replyId, isLink);

            // Only message types 2 and 3 carry a mention list; the set holds uids, or just -1 for
            // everyone.
            if (msgType == 2 || msgType == 3) {
                HashSet mentions = new HashSet();
                parseMentions(text, mentions);
                FileUtils.addMentions(mentions, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        attachWtInfo(json);
        return json;
    }

    /**
     * Same result as buildMessageJson.
     */
    public JSONObject createMessageJson(String text, String replyId, int msgType) {
        return buildMessageJson(text, replyId, msgType);
    }

    /**
     * Adds the "wt" entry built from session id, session type and members, only while forwarding;
     * a JSON error is logged and the entry is skipped.
     */
    protected void attachWtInfo(JSONObject json) {
        if (isForwarding) {
            try {
                json.put("wt", FileUtils.buildWtInfo(sessionId, sessionType, members));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the stored summary of the message linked to fileName, then signals listeners; a null
     * reply id does nothing.
     */
    protected void notifyMediaSent(String fileName, String extra, int msgType, int srcWidth, int srcHeight) {
        String replyId = AppUtils.getReplyId(fileName);
        if (replyId != null) {
            String mediaName;
            // An empty extra is replaced by a placeholder per type (13 image, 14 voice, 15 file,
            // 16 location, 19 task); other types keep the empty text.
            if (TextUtils.isEmpty(extra)) {
                switch (msgType) {
                    case 13:
                        mediaName = "[图片]";
                        break;
                    case 14:
                        mediaName = "[语音]";
                        break;
                    case 15:
                        mediaName = "[文件]";
                        break;
                    case 16:
                        mediaName = "[位置]";
                        break;
                    case 19:
                        mediaName = "[任务]";
                        break;
                    default:
                        mediaName = extra;
                        break;
                }
            } else {
                mediaName = extra;
            }

            // Types 21 and 22 leave the summary unchanged.
            if (msgType == 21 || msgType == 22 || msgType == 22) {
                return;
            }

            int atType;
            try {
                // An at-type that cannot be parsed counts as 0, i.e. the plain summary update.
                atType = AppUtils.getAtType(fileName);
            } catch (JSONException e) {
                e.printStackTrace();
                atType = 0;
            }

            if (atType == 0) {
                ChatDataManager.getInstance().updateSummary(replyId, srcWidth, srcHeight, mediaName);
            } else {
                ChatDataManager.getInstance().updateSummaryWithMention(replyId, srcWidth, srcHeight, mediaName, true);
            }

            // Fired after either update, with no arguments.
            CallbackRegistry.getInstance().updateSignature.dispatch(new Object[0]);
        }
    }

    /**
     * Fills a type 12 text message; the shown text is taken from the JSON, while the raw input is
     * kept for sending.
     */
    public void fillTextMessage(ChatMessage msg, JSONObject json, String guid, String text, int chatType) {
            CharSequence displayText = FileUtils.extractDisplayText(json);
            long msgId = IdGenerator.nextLongId();
            boolean isLink = AppUtils.isValidUrl(text);

            msg.setMsgId(msgId);
            msg.setMsgType(12);
            msg.setChatType(chatType);
            msg.setStatus(1);
            msg.setMsgJson(json.toString());
            msg.setMsgJsonObject(json);
            msg.setDate(AppUtils.getServerDate());
            msg.setTime(AppUtils.getServerTime());

            // In a chat with oneself the message starts as read.
            if (aboutUid == NetworkConstants.currentUid) {
                msg.setRead(true);
            }

            // The sender is always the logged-in user, regardless of the peer.
            msg.setCid(NetworkConstants.currentCid);
            msg.setUid(NetworkConstants.currentUid);

            ChatMessage.TxtMsg txtMsg = msg.new TxtMsg();
            txtMsg.setMsg(displayText);
            txtMsg.setInPutMsg(text);
            // isLink drives both flags: the request sends the text itself for links, and the list
            // shows a link card.
            txtMsg.setSendImmediately(isLink);
            txtMsg.setUrl(isLink); // the list shows a link as a link card (TxtMsg.isLink)
            msg.setTxtMsg(txtMsg);

            msg.setGuid(guid);
            msg.setMsgFlag(2);
            msg.setNotice("");
            // The recent list shows the link placeholder for links and the raw text otherwise.
            msg.setPlainTxt(isLink ? "[链接]" : text);
            msg.setDirection(1);
            // attachWtInfo must run before applyForwardInfo: the "wt" entry goes into the JSON
            // object after msgJson was serialised, and applyForwardInfo re-serialises it so the
            // string form carries it too.
            attachWtInfo(json);
            applyForwardInfo(msg);

    }

    /**
     * Fills a type 17 item-list message; its items are read back from the JSON.
     */
    public void fillFileMessage(ChatMessage msg, JSONObject json, String guid, int chatType) {
        msg.setMsgId(IdGenerator.nextLongId());
        msg.setMsgType(17);
        msg.setChatType(chatType);
        msg.setStatus(1);
        msg.setMsgJson(json.toString());
        msg.setMsgJsonObject(json);
        msg.setDate(AppUtils.getServerDate());
        msg.setTime(AppUtils.getServerTime());

        if (aboutUid == NetworkConstants.currentUid) {
            msg.setRead(true);
        }

        msg.setCid(NetworkConstants.currentCid);
        msg.setUid(NetworkConstants.currentUid);

        ChatMessage.MsgItemList itemList = msg.new MsgItemList();
        itemList.setItems(FileUtils.getFileItems(json));
        msg.setItemList(itemList);

        msg.setGuid(guid);
        msg.setMsgFlag(2);
        msg.setNotice("");
        // Item lists have no plain text, so the recent list shows an empty summary.
        msg.setPlainTxt("");
        msg.setDirection(1);
        attachWtInfo(json);
        applyForwardInfo(msg);
    }

    /**
     * While forwarding, the message takes the session id and the msgJson string is rebuilt from
     * the object, picking up entries added after the first serialisation.
     */
    protected void applyForwardInfo(ChatMessage msg) {
        if (isForwarding()) {
            msg.setSessionId(sessionId);
            msg.setTag(sessionId); // the meeting chat's list shows messages tagged with its session
            if (msg.getMsgJsonObject() != null) {
                msg.setMsgJson(msg.getMsgJsonObject().toString());
            }
        }
    }

    /**
     * Fills a type 16 location message; note that longitude comes before latitude in the
     * arguments.
     */
    public void fillLocationMessage(ChatMessage msg, JSONObject json, String guid, int chatType,
                                    String locName, String locAddress, String longitude, String latitude, String coordType) {
        msg.setMsgId(IdGenerator.nextLongId());
        msg.setChatType(chatType);
        msg.setMsgType(16);
        msg.setGuid(guid);
        msg.setStatus(1);
        msg.setMsgJson(json.toString());
        msg.setDate(AppUtils.getServerDate());
        msg.setTime(AppUtils.getServerTime());
        msg.setMsgJsonObject(json);

        if (aboutUid == NetworkConstants.currentUid) {
            msg.setRead(true);
        }

        msg.setCid(NetworkConstants.currentCid);
        msg.setUid(NetworkConstants.currentUid);

        ChatMessage.LocationMsg locMsg = msg.new LocationMsg();
        locMsg.setCoordType(coordType);
        locMsg.setLocName(locName);
        locMsg.setLocAddress(locAddress);
        locMsg.setLatitude(latitude);
        locMsg.setLongitude(longitude);
        msg.setLocationMsg(locMsg);

        msg.setMsgFlag(2);
        msg.setNotice("");
        msg.setPlainTxt("[位置]");
        msg.setDirection(1);
        attachWtInfo(json);
        applyForwardInfo(msg);
    }

    /**
     * Fills a type 13 image message; guid is the message's, imageGuid the image's own, and
     * toSendRequest sends the latter.
     */
    public void fillImageMessage(ChatMessage msg, JSONObject json, String md5, int width, int height,
                                 String ext, int size, String guid, String imageGuid,
                                 boolean isOrigin, String localPath, String thumbnailPath, int chatType) {
        msg.setMsgId(IdGenerator.nextLongId());
        msg.setMsgType(13);
        msg.setChatType(chatType);
        msg.setStatus(1);
        msg.setMsgJson(json.toString());
        msg.setMsgJsonObject(json);
        msg.setDate(AppUtils.getServerDate());
        msg.setTime(AppUtils.getServerTime());

        if (aboutUid == NetworkConstants.currentUid) {
            msg.setRead(true);
        }

        msg.setCid(NetworkConstants.currentCid);
        msg.setUid(NetworkConstants.currentUid);

        ChatMessage.ImgMsg imgMsg = msg.new ImgMsg();
        imgMsg.setGuid(imageGuid);
        imgMsg.setMd5(md5);
        imgMsg.setExt(ext);
        imgMsg.setHeight(height);
        imgMsg.setWidth(width);
        imgMsg.setOrigin(isOrigin);
        imgMsg.setSize(size);
        imgMsg.setLocalPath(localPath);
        imgMsg.setThumbnailPath(thumbnailPath);
        msg.setImgMsg(imgMsg);

        msg.setGuid(guid);
        msg.setMsgFlag(2);
        msg.setNotice("");
        msg.setPlainTxt("[图片]");
        msg.setDirection(1);
        attachWtInfo(json);
        applyForwardInfo(msg);
    }

    /**
     * Fills a type 14 voice message; the extension is fixed to amr and the sender's own voice
     * counts as played.
     */
    public void fillVoiceMessage(ChatMessage msg, JSONObject json, String guid, int chatType,
                                 String path, long duration, String md5, String voiceGuid, int size) {
        msg.setMsgId(IdGenerator.nextLongId());
        msg.setChatType(chatType);
        msg.setMsgType(14);
        msg.setGuid(guid);
        msg.setDate(AppUtils.getServerDate());
        msg.setTime(AppUtils.getServerTime());

        if (aboutUid == NetworkConstants.currentUid) {
            msg.setRead(true);
        }

        msg.setCid(NetworkConstants.currentCid);
        msg.setUid(NetworkConstants.currentUid);
        msg.setStatus(1);
        msg.setMsgJson(json.toString());
        msg.setMsgJsonObject(json);

        ChatMessage.AudioMsg audioMsg = msg.new AudioMsg();
        audioMsg.setDuration(duration);
        audioMsg.setExt("amr");
        audioMsg.setMd5(md5);
        audioMsg.setGuid(voiceGuid);
        audioMsg.setPath(path);
        audioMsg.setPlayed(true);
        audioMsg.setSize(size);
        msg.setAudioMsg(audioMsg);

        msg.setMsgFlag(2);
        msg.setNotice("");
        msg.setPlainTxt("[语音]");
        msg.setDirection(1);
        attachWtInfo(json);
        applyForwardInfo(msg);
    }

    /**
     * Blank text clears an existing draft (DraftFlag 1) of the row (saveDraft). Other text is
     * saved as the row's draft unless the item is already a draft with that subtitle. Returns true only
     * for non-blank text with no recent item, leaving its creation to the caller.
     */
    protected boolean updateRecentDraft(CharSequence text, RecentMessageItem recentItem) {
        boolean result = false;
        if (AppUtils.isBlank(text)) {
            // A null item, or one whose edit flag is not 1, is left untouched by blank text.
            if (recentItem != null && recentItem.getEditFlag() == 1) {
                recentItem.setData("");
                // Blank text saves an empty string with type2 set to 2, the row's draft key being
                // its type key.
                recentItem.setType2(2);
                ChatDataManager.getInstance().saveDraft(String.valueOf(recentItem.getTypeKey()), String.valueOf(recentItem.getData()));
            }
        } else if (recentItem != null) {
            // Rewriting is skipped when the item is already type2 1 with a subtitle equal to the
            // text, which avoids saving an unchanged draft.
            if (recentItem.getType2() != 1
                    || TextUtils.isEmpty(recentItem.getSubtitle())
                    || !recentItem.getSubtitle().equals(text)) {
                recentItem.setData(text.toString());
                recentItem.setType2(1);
                ChatDataManager.getInstance().saveDraft(String.valueOf(recentItem.getTypeKey()), String.valueOf(recentItem.getData()));
            }
        } else {
            result = true;
        }
        return result;
    }

    // Collects the uids of the @-mentioned members; -1 stands for all members.
    private void parseMentions(String text, HashSet mentions) {
        // The set is emptied first, so a caller's earlier contents never survive.
        if (mentions != null) {
            mentions.clear();
        }

        if (!TextUtils.isEmpty(text) && text.contains("@")) {
            // Everything before the first '@' is dropped, and the rest is split at " @".
            String atPortion = text.substring(text.indexOf("@"));

            // Example: "hi @Ann @Bob ok" gives "@Ann @Bob ok" and the pieces "@Ann" and "Bob ok";
            // "Ann" matches below, and the last piece resolves its first word "Bob".
            String[] parts = atPortion.split(" @");
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) {
                    continue;
                }

                int atPos = part.indexOf("@");
                // Holds for the first piece, which still starts with '@'; later pieces lost their
                // '@' in the split and go to the last-piece or middle-piece checks.
                if (atPos != -1 && parts[0].contains(part)) {
                    String mention = part.substring(atPos + 1);
                    int spacePos = part.indexOf(" ");
                    String firstWord = "";
                    if (spacePos != -1) {
                        firstWord = part.substring(atPos + 1, spacePos);
                    }

                    // Text after the '@' containing the all-members string replaces every other
                    // mention with -1 and stops parsing.
                    if (!TextUtils.isEmpty(mention)
                            && mention.contains(IMOApp.getInstance().getString(R.string.all_member))) {
                        mentions.clear();
                        mentions.add(-1);
                        return;
                    }

                    // The full remainder is looked up as is, or trimmed when the text has a single
                    // piece.
                    if (nameToUid.containsKey(mention)
                            || parts.length == 1 && nameToUid.containsKey(mention.trim())) {
                        mentions.add(nameToUid.get(mention.trim()));
                        continue;
                    }

                    // For a single piece such as "@Ann hello", the first word "Ann" is tried.
                    if (parts.length == 1 && !TextUtils.isEmpty(firstWord)
                            && nameToUid.containsKey(firstWord)) {
                        mentions.add(nameToUid.get(firstWord.trim()));
                        continue;
                    }
                }

                // The last piece resolves its first word, since text may follow the name; a last
                // piece with no space adds nothing here.
                if (part == parts[parts.length - 1]) {
                    int spacePos = part.indexOf(" ");
                    if (spacePos != -1) {
                        String mention = part.substring(0, spacePos);
                        if (!TextUtils.isEmpty(mention) && mention.equals("全体成员")) {
                            mentions.clear();
                            mentions.add(-1);
                            return;
                        }
                        if (nameToUid.containsKey(mention)) {
                            mentions.add(nameToUid.get(mention));
                        }
                    }
                } else {
                    // Middle pieces are matched whole, each being one name between two " @"
                    // separators.
                    if (!TextUtils.isEmpty(part) && part.equals("全体成员")) {
                        mentions.clear();
                        mentions.add(-1);
                        return;
                    }
                    if (nameToUid.containsKey(part)) {
                        mentions.add(nameToUid.get(part));
                    }
                }
            }
        }
    }
}
