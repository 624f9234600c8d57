/*
 * Holds the shared build-and-send logic for one chat conversation, while subclasses supply
 * storage, loading, sending checks and the per-kind message factories. Outgoing content goes from
 * a send entry point into an abstract create factory, then through a common pipeline:
 * toIMOMessage, checkSendFlag, saveMessageToDB, addUploadManager, sendMessage and
 * addToRecentContact. When checkSendFlag refuses, the item is saved instead, marked failed and
 * reported to the recent list as failed. The build helpers fill a MsgListItem with a fresh client
 * id, server date and time, JSON in string and object form, and a per-kind payload. Shared state
 * is the @-mention name-to-uid map, which is filled by putAtName, read when text JSON is built and
 * cleared after each accepted text send, plus the unread fields and the last toast time.
 */
package com.elretor.module.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.IMOMessage;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.Functions;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.MessageDataPackup;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天业务逻辑处理抽象类
 *
 * @param <I> 会话对象类型
 */
public abstract class AbsDialogueCtrl<I> {
    /**
     * 消息在Json格式下的有效最大长度
     */
    protected static final int MAX_JSON_MSG_LENGTH = 2000;

    /**
     * Status codes stored with MsgListItem.setStatus. The build helpers start outgoing items at
     * MSG_STATUS_UPLOADING, and the send paths switch them to MSG_STATUS_UPLOADFAIL when
     * checkSendFlag refuses. The forward checks compare the raw values 1 and 2, which equal those
     * two constants.
     */
    public static final int MSG_STATUS_NORMAL = 0;

    // 上传中
    public static final int MSG_STATUS_UPLOADING = 1;
    // 发送失败
    public static final int MSG_STATUS_UPLOADFAIL = 2;
    // 等待下载
    public static final int MSG_STATUS_DOWNLOADWAIT = 3;

    // 自动下载中
    public static final int MSG_STATUS_AUTODOWNLOADING = 4;

    // 下载中
    public static final int MSG_STATUS_DOWNLOADING = 5;
    // 下载失败
    public static final int MSG_STATUS_DOWNLOADFAIL = 6;

    // 用户ID
    protected int uid=-1;
    // 公司ID
    protected int cid=-1;
    // 群组ID
    protected int gid=-1;
    /**
     * Conversation kind as given to the constructor. In this class only openTask reads it, passing
     * it on as the chatType extra.
     */
    protected int chatType = 1;
    // 会话对象
    protected I dialogueInfo;
    /**
     * Key kept for callers through getlKey and setlKey; nothing else in this class reads it.
     */
    protected long lKey = 0;
    /**
     * Position of the first unread message, where -1 means none; this class only reports it
     * through getFirstUnreadIndex.
     */
    protected int firstUnreadIndex = -1;
    /**
     * Ids of unread messages; while it is null, containsUnreadMsg answers false for every id.
     */
    protected Set<Long> mUnreadSet;
    /**
     * Unread counter exposed by getTotalUnreadMsg and set back to 0 by resetTotalUnreadMsg.
     */
    protected int totalUnreadNum;
    // 当前页面是否显示当前会话的新消息
    protected boolean needShowMsgCurr = true;

    /**
     * Separator item built on the first call to getNewMsgItem and reused afterwards.
     */
    private MsgListItem newMsgItem;

    /**
     * Maps an @-mentioned display name to that member's uid. Keys are the exact names typed after
     * @, so a later putAtName with the same name replaces the earlier uid.
     */
    private HashMap<String, Integer> mAtMap = null;

    /**
     * Used for toasts and as the launch context in openTask, which casts it to Activity, so it
     * must be an Activity whenever openTask is called.
     */
    public Context mContext;

    public AbsDialogueCtrl(int uid, int cid, int gid, int chattype, Context con) {
        this.uid = uid;
        this.cid = cid;
        this.gid = gid;
        this.mContext = con;
        this.chatType = chattype;
        // Created here so that removeAtName and isContainsName, which do not null-check, can rely
        // on the map.
        mAtMap = new HashMap<>();

        // Called last so that an override can read uid, cid, gid, chatType and mContext. It runs
        // before the subclass constructor body and its field initializers, so it cannot rely on
        // state those set.
        initDialogueInfo();
    }

    /**
     * 发送会话的对方ID
     *
     * @return
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public long getlKey() {
        return lKey;
    }

    public void setlKey(long lKey) {
        this.lKey = lKey;
    }

    public void setNeedShowMsgCurr(boolean needShowMsgCurr) {
        this.needShowMsgCurr = needShowMsgCurr;
    }

    /**
     * 初始化会话对象数据
     */
    public abstract void initDialogueInfo();

    /**
     * 新消息tips item
     * @return
     */
    public MsgListItem getNewMsgItem() {
        // Only the first call creates the item, so every later call returns the same instance with
        // the id, date and time fixed at that first use.
        if (newMsgItem == null) {
            newMsgItem = new MsgListItem();
            newMsgItem.setId(CIdGenerator.GetNextClientMsgId());
            newMsgItem.setMsgType(17);
            newMsgItem.setDate(Functions.getSerDate());
            newMsgItem.setTime(Functions.getSerTime());
            newMsgItem.setMsgJson("以下为新消息");
        }
        return newMsgItem;
    }

    public boolean containsUnreadMsg(long id) {
        // A null set counts as having no unread messages.
        if (mUnreadSet != null) {
            return mUnreadSet.contains(id);
        } else {
            return false;
        }
    }

    public int getTotalUnreadMsg() {
        return totalUnreadNum;
    }

    public void resetTotalUnreadMsg() {
        totalUnreadNum = 0;
    }

    public int getFirstUnreadIndex() {
        return firstUnreadIndex;
    }

    /**
     * 移除一个@memeber
     *
     * @param name
     * @return
     */
    public boolean removeAtName(String name) {
        // Returns true only when the name was present and has been removed; an unknown name leaves
        // the map unchanged and returns false.
        boolean result = false;
        if (mAtMap.containsKey(name)) {
            mAtMap.remove(name);
            result = true;
        }
        return result;
    }

    /**
     * 添加一个@name
     *
     * @param uid
     * @param name
     */
    public void putAtName(int uid, String name) {
        if (mAtMap != null) {
            mAtMap.put(name, uid);
        }
    }

    /**
     * 检查是否包含此@name
     *
     * @param name
     * @return
     */
    public boolean isContainsName(String name) {
        // Exact, case-sensitive key match on the name as typed.
        return mAtMap.containsKey(name);
    }

    /**
     * 清空@列表数据
     */
    public void clearAtMap() {
        if (mAtMap != null) {
            mAtMap.clear();
        }
    }

    /**
     * 获取会话对象
     *
     * @return
     */
    public I getDialogueInfo() {
        return dialogueInfo;
    }

    /**
     * 刷新标题
     *
     * @param titleBar 标题栏
     * @return 标题
     */
    public abstract String refreshTitle(TitleBar titleBar, boolean isSwitchOnOff);

    /**
     * 加载会话消息
     * @param msgId
     * @param start
     * @param topCount 顶部条数
     * @return
     */
    public abstract List<MsgListItem> loadMessage(long msgId, int start, int topCount);

    /**
     * 加载会话消息
     * @param msgId
     * @param start
     * @param topCount 顶部条数
     * @param isAfter
     * @return
     */
    public abstract List<MsgListItem> loadMessage(long msgId, int start, int topCount, boolean isAfter);

    /**
     * 加载会话消息
     * @param msgId
     * @param isNext
     * @return
     */
    public abstract List<MsgListItem> loadMessageByClientId(long msgId, boolean isNext);

    /**
     * 根据记录Id获取该id之后的新消息数量
     *
     * @param nMaxId
     * @return
     */
    public abstract int getBiggerCountByClientMsgId(long nMaxId);

    /**
     * 根据记录ID删除一条数据
     *
     * @param chatMsgItem
     * @return
     */
    public abstract long deleteMessage(MsgListItem chatMsgItem);

    /**
     * 将MsgListItem转换为IMOMessage
     *
     * @param msgItem
     * @return IMOMessage
     */
    public IMOMessage toIMOMessage(MsgListItem msgItem) {
        // Copies the per-kind payload of the list item into the matching extension data of a new
        // IMOMessage. Types without a branch here get only the type and JSON set below.
        IMOMessage msg = new IMOMessage();

        // Type 12 is the type set by buildTxtMsgListItem. It carries a record id and guid, plus
        // the raw input as the URL to parse when the text was detected as a link.
        if (msgItem.getMsgType() == 12) {
            msg.createTxtExtData();
            msg.getTxtExtData().setRecdId(msgItem.getId());
            boolean isURL = msgItem.getTxtMsg().isUrl();
            msg.getTxtExtData().setIsURL(isURL);
            if (isURL) {
                String inPutMessage = msgItem.getTxtMsg().getInPutMsg();
                msg.getTxtExtData().setUrlToBeParsed(inPutMessage);
            }
            msg.getTxtExtData().setGuid(msgItem.getGuid());

        } else if (msgItem.getMsgType() == 13) {
            msg.createImgExtData();
            msg.getImgExtData().setCid(cid);
            msg.getImgExtData().setUid(uid);
            msg.getImgExtData().setMd5(msgItem.getImgMsg().getMd5());
            msg.getImgExtData().setLocalFilePath(msgItem.getImgMsg().getLocalPath());
            msg.getImgExtData().setSize(msgItem.getImgMsg().getSize());
            msg.getImgExtData().setExt(msgItem.getImgMsg().getExt());
            msg.getImgExtData().setGuid(msgItem.getImgMsg().getGuid());
            msg.getImgExtData().setRecdId(msgItem.getId());
        } else if (msgItem.getMsgType() == 16) {
            msg.createLocationExtData();
            msg.getLocationExtData().setCid(cid);
            msg.getLocationExtData().setUid(uid);
            msg.getLocationExtData().setName(msgItem.getLocationMsg().getLocName());
            msg.getLocationExtData().setAddress(msgItem.getLocationMsg().getLocAddress());
            msg.getLocationExtData().setLatidue(msgItem.getLocationMsg().getLatitude());
            msg.getLocationExtData().setLongitude(msgItem.getLocationMsg().getLongitude());
            msg.getLocationExtData().setGuid(msgItem.getGuid());
            msg.getLocationExtData().setRecdId(msgItem.getId());
        } else if (msgItem.getMsgType() == 14) {
            msg.createAudioExtData();
            msg.getAudioExtData().setCid(cid);
            msg.getAudioExtData().setUid(uid);
            msg.getAudioExtData().setLocalFilePath(msgItem.getAudioMsg().getPath());
            msg.getAudioExtData().setDuration(msgItem.getAudioMsg().getDuration());
            msg.getAudioExtData().setMd5(msgItem.getAudioMsg().getMd5());
            msg.getAudioExtData().setSize(msgItem.getAudioMsg().getSize());
            msg.getAudioExtData().setRecdId(msgItem.getId());
            msg.getAudioExtData().setGuid(msgItem.getAudioMsg().getGuid());
            msg.getAudioExtData().setExt(msgItem.getAudioMsg().getExt());
        } else if (msgItem.getMsgType() == 15) {
            msg.createFileExtData();
            msg.getFileExtData().setMd5(msgItem.getFileMsg().getMd5());
            msg.getFileExtData().setLocalFilePath(msgItem.getFileMsg().getPath());
            msg.getFileExtData().setSize(msgItem.getFileMsg().getSize());
            msg.getFileExtData().setExt(msgItem.getFileMsg().getExt());
            msg.getFileExtData().setGuid(msgItem.getFileMsg().getGuid());
            msg.getFileExtData().setRecdId(msgItem.getId());
        }

        msg.setMsgType(msgItem.getMsgType());

        // A cached JSONObject is used first. Otherwise the stored JSON string is parsed, and if
        // parsing fails the stack trace is printed and the message is returned without JSON.
        if (msgItem.getJsonObject() != null) {
            msg.setJsonMessage(msgItem.getJsonObject());
        } else {
            try {
                msg.setJsonMessage(new JSONObject(msgItem.getMsgJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Only screens the item. Status 1 or 2 shows a toast and returns, and any other status falls
     * through without sending anything here.
     */
    public void sendForwardMessage(MsgListItem msgItem) {
        if (1 == msgItem.getStatus()) {
            ToastUtil.aTimeShow(mContext, "文件正在发送中请稍后再试");
            return;
        }
        if (2 == msgItem.getStatus()) {
            ToastUtil.aTimeShow(mContext, "文件发送失败不能转发");
            return;
        }
    }

    /**
     * 转发合并消息
     *
     * @param msgItems
     */
    public void sendForwardMultiMessage(List<MsgListItem> msgItems) {

        // Stops at the first item that is still uploading or has failed, so at most one toast
        // appears and the remaining items are not examined.
        for (MsgListItem msgItem : msgItems) {
            if (1 == msgItem.getStatus()) {
                ToastUtil.aTimeShow(mContext, "文件正在发送中请稍后再试");
                break;
            }
            if (2 == msgItem.getStatus()) {
                ToastUtil.aTimeShow(mContext, "文件发送失败不能转发");
                break;
            }
        }
    }

    /**
     * 发送文本消息
     */
    public boolean sendTxtMsg(String inputMsg) {
        boolean isSend = true;

        // URL text is trimmed, checked against the URL limit and sent as one message. Other text
        // is checked against the text limit and may be split into several messages below.
        boolean isURL = Functions.checkURL(inputMsg);

        boolean isMessageOverLength = false;

        if (isURL) {
            inputMsg = inputMsg.trim();
            isMessageOverLength = MessageDataPackup.isSendUrlMessageOverLength(inputMsg);
        } else {
            isMessageOverLength = MessageDataPackup.isSendTextMessageOverLength(inputMsg);
        }

        // Over-length input sends nothing and returns false. sendToastLastTime is handed to the
        // toast helper and then set to now, so the helper sees when the previous warning was
        // shown.
        if (isMessageOverLength) {
            Functions.showToast(mContext, "发送消息内容过长，请分条发送。", sendToastLastTime);
            sendToastLastTime = System.currentTimeMillis();
            isSend = false;
        } else {
            if (isURL) {
                MsgListItem msgItem = createTxtMessage(inputMsg);
                sendTxtMsg(msgItem);
                notifySendMsgListItem(msgItem);

            } else {
                int freelen;
                int curlen;
                // Each pass takes up to maxTextLength characters starting at curlen and builds the
                // message from them. It moves past those characters only if the message's JSON is
                // at most 1500 characters long.
                int maxTextLength = 420;
                int lenlen;
                int sendnum;

                lenlen = inputMsg.length() / maxTextLength;

                freelen = inputMsg.length() - (maxTextLength * lenlen);

                sendnum = lenlen;
                if (freelen > 0) {
                    sendnum = sendnum + 1;
                }
                // From here on, freelen counts the characters still to send, starting with the
                // whole input.
                freelen = inputMsg.length();
                curlen = 0;
                for (; freelen > 0; ) {
                    int sendLenth = 0;
                    if (freelen > maxTextLength) {
                        sendLenth = maxTextLength;
                    } else {
                        sendLenth = freelen;
                    }
                    String sendMessage = inputMsg.substring(curlen, curlen + sendLenth);
                    if (sendMessage != null && sendMessage.length() > 0) {
                        MsgListItem msgItem = createTxtMessage(sendMessage);

                        // JSON that is too long shrinks the chunk by 63 characters and retries the
                        // same start without sending, never below 1. For example, a 420-character
                        // chunk whose JSON is 1600 long is retried at 357, then at 294, until it
                        // fits.
                        if (msgItem.getMsgJson().length() > 1500) {
                            maxTextLength -= 63;// 发送文本消息以json形式
                            maxTextLength = maxTextLength > 0 ? maxTextLength : 1;
                            continue;
                        } else {
                            // A chunk that fits moves the start past it and restores the 420 limit
                            // for the next chunk. An input of 1000 characters whose chunks all fit
                            // therefore goes out as messages of 420, 420 and 160 characters.
                            freelen = freelen - sendLenth;
                            curlen = curlen + sendLenth;
                            maxTextLength = 420;
                        }

                        sendTxtMsg(msgItem);
                        notifySendMsgListItem(msgItem);

                    }
                }
            }
            // The @ map is emptied after any accepted input, so mentions picked for this text are
            // not carried into the next one. It stays intact when the input is rejected as too
            // long.
            clearAtMap();
        }

        return isSend;
    }

    /**
     * 创建文本Msglistitem
     *
     * @param inputMsg
     * @return
     */
    public abstract MsgListItem createTxtMessage(String inputMsg);

    /**
     * Shows the sent item in the open chat only when needShowMsgCurr is true; listener exceptions
     * are printed and swallowed.
     */
    private void notifySendMsgListItem(MsgListItem msgItem) {
        try {
            if (needShowMsgCurr) {
                CLogicEvtContainer.GetInst().evt_onMsgListItem.invoke(msgItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared send pipeline, which the image, location, audio, file and big-emotion senders repeat.
     * The IMOMessage is built before checkSendFlag. On success the item is saved, registered with
     * the upload manager and sent, in that order, before the recent list is refreshed.
     */
    public void sendTxtMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem);
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                // When checkSendFlag refuses, nothing is sent. The item is saved with upload
                // false, its in-memory status becomes MSG_STATUS_UPLOADFAIL after the save, and
                // the recent entry is flagged as failed.
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);

                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }

    /**
     * 发送消息已读
     */
    public abstract void sendMsgHasRead(MsgListItem msgItem);

    /**
     * 发送图片消息
     */
    public MsgListItem sendImageMsg(String imageFilePath, int width, int height) {
        // Always asks for a non-original image (needOriImg false). The returned item may be null
        // if the factory returns null, in which case nothing is sent.
        MsgListItem msgItem = createImageMessage(imageFilePath, width, height, false);
        sendImageMsg(msgItem);
        return msgItem;
    }

    /**
     * 创建图片消息msglistitem
     *
     * @param imageFilePath
     * @param width
     * @param height
     * @param needOriImg
     * @return
     */
    public abstract MsgListItem createImageMessage(String imageFilePath, int width, int height, boolean needOriImg);

    public void sendImageMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem);
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);

                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }

    /**
     * 发送位置消息
     *
     * @param name
     * @param address
     * @param location
     */
    public MsgListItem sendLoacationMsg(String name, String address, String location, String coordType) {
        // Builds the item through the abstract factory, sends it through the pipeline and returns
        // it to the caller.
        MsgListItem msgItem = createLocationMessage(name, address, location, coordType);
        sendLoacationMsg(msgItem);
        return msgItem;
    }

    /**
     * 创建位置消息msglistitem
     *
     * @param name
     * @param address
     * @param location
     * @return
     */
    public abstract MsgListItem createLocationMessage(String name, String address, String location, String coordType);

    public void sendLoacationMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem);
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);
                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }

    /**
     * 发送语音消息
     *
     * @param audioFilePath
     * @param timelen
     */
    public MsgListItem sendAudioMsg(String audioFilePath, long timelen) {
        MsgListItem msgItem = createAudioMessage(audioFilePath, timelen);
        sendAudioMsg(msgItem);
        return msgItem;
    }

    /**
     * On the success path sendAudioMsg dereferences getAudioMsg(), so items returned here need an
     * audio part.
     */
    public abstract MsgListItem createAudioMessage(String audioFilePath, long timelen);

    public void sendAudioMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem);// 将Task信息加入任务管理器
                // Only the audio path keeps the value returned by sendMessage, storing it on the
                // audio part as its task id.
                int taskId = sendMessage(imoMessage, false);
                msgItem.getAudioMsg().setTaskId(taskId);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);
                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }

    /**
     * 发送文件消息
     *
     * @param filePath
     */
    public MsgListItem sendFileMsg(String filePath) {
        // Runs the pipeline inline. A null item from createFileMessage is returned as null without
        // sending.
        MsgListItem msgItem = createFileMessage(filePath);
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem);
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);
                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
        return msgItem;
    }

    public abstract MsgListItem createFileMessage(String filePath);

    /**
     * 发送文件消息
     * @param msgItem
     */
    public void sendFileMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem); //添加到上传管理器
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);
                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }


    /**
     * 检查是否能发送
     */
    public abstract boolean checkSendFlag(MsgListItem msgItem);

    /**
     * 添加到上传管理器
     */
    public abstract void addUploadManager(MsgListItem msgItem);

    /**
     * 更新msg状态
     *
     * @param chatMsgItem
     * @param status
     */
    public abstract void updateMsgStatus(MsgListItem chatMsgItem, int status);

    public abstract void downloadImageFile(MsgListItem msgItem, int degress);

    public abstract void downloadAudioFile(MsgListItem msgItem);

    /**
     * Each call yields a new random UUID string in the 8-4-4-4-12 hex form.
     */
    public String getMsgGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 重发发送失败消息
     */
    public abstract void reSendFailedMsg();

    /**
     * The upload flag is true when the item is about to be sent and false when checkSendFlag has
     * refused it.
     */
    public abstract void saveMessageToDB(MsgListItem msgItem, boolean upload);

    /**
     * 发送撤回消息
     *
     * @param msgItem
     */
    public abstract void SendReCallMessage(MsgListItem msgItem, String guid);

    /**
     * The faile flag only sets the last-message status to 1 before the refresh event.
     * buildRecentContactInfo must return non-null, because info is dereferenced when faile is true
     * and passed to listeners otherwise.
     */
    public void addToRecentContact(MsgListItem msgItem, boolean faile) {
        RecentContactInfo info = buildRecentContactInfo(msgItem);
        if (faile){
            info.setLastMsgStatus(1);
        }
        invokeRecentView(info);
    }

    public abstract RecentContactInfo buildRecentContactInfo(MsgListItem msgItem);

    /**
     * Listener exceptions are printed and swallowed, so a send is not interrupted by the
     * recent-list refresh.
     */
    private void invokeRecentView(RecentContactInfo info) {
        try {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call draws a fresh task id from CIdGenerator.GetNextId, so resends get new ids. The
     * return value is whatever CLogicApi.sendMessageRelible returns for that task.
     */
    public int sendMessage(IMOMessage msg, boolean resend) {
        int nTaskId = CIdGenerator.GetNextId();
        return CLogicApi.sendMessageRelible(nTaskId, msg, resend);
    }

    /**
     * 加载未读消息信息
     */
    public abstract void loadUnreadInfo();

    /**
     * 创建JSon对象
     *
     * @param inputMsg
     * @param msgGuid
     * @return
     */
    public JSONObject createTxtJsonObject(String inputMsg, String msgGuid, int chattype) {
        // A URL in the input both reports an analytics event and is passed to the JSON builder as
        // the link flag.
        boolean isURL = Functions.checkURL(inputMsg);
        if (isURL) {
            // 友盟统计链接消息发送的次数
            IMOApp.getApp().reportEvent2Umeng("client_event",
                    Functions.getUmengCustomId(CommonConst.UmengEvent.msg_linkcard_send));
        }
        JSONObject jsonMessage = null;
        try {
            jsonMessage = Functions.builderTxtJsonObject(inputMsg, msgGuid, isURL);
            // Only chat types 2 and 3 attach mentions. A fresh uid set is filled from mAtMap by
            // parsing the input and then appended to the JSON.
            if (chattype == 2 || chattype == 3) {
                HashSet<Integer> mSendAtUids = new HashSet<>();
                buildAtUidsMsessage(inputMsg, mSendAtUids);
                MessageDataFilter.appendAtMessageToJsnobject(mSendAtUids, jsonMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonMessage = null;
        }
        return jsonMessage;
    }

    /**
     * Builds a type-15 message whose body array holds the base file entry first and the
     * compatible-file entry second; gid is written into the base entry.
     */
    public JSONObject createFileJsonObject(String msgGuid, String ext, String fileGuid, String md5,
                                           String fileName, String filePath, int size) {
        JSONObject jsonMessage = null;
            ArrayList<JSONObject> jsonCollection = new ArrayList<>();
            JSONObject midJsonObj = MessageDataFilter.buildBaseFileJson(ext, fileGuid, md5, fileName, filePath, size, gid);
            JSONObject cf = MessageDataFilter.getCompatibleFileMsg();
            jsonCollection.add(midJsonObj);
            jsonCollection.add(cf);
            jsonMessage = MessageDataFilter.buildMessage(new JSONArray(jsonCollection), 15, msgGuid);

        return jsonMessage;
    }

    /**
     * 根据jsonObject对象创建文本消息
     *
     * @param msgItem
     * @param jsonMessage
     * @param inputMsg
     * @param chattype
     */
    public void buildTxtMsgListItem(MsgListItem msgItem, JSONObject jsonMessage,
                                    String msgGuid, String inputMsg, int chattype) {
            // Fills an outgoing text item with a fresh client id, UPLOADING status, the JSON in
            // string and object form, server date and time, and the local user as sender.
            CharSequence showMessage = MessageDataFilter.jsonToCharSequence(jsonMessage);
            long clentMsgId = CIdGenerator.GetNextClientMsgId();
            boolean isurl = Functions.checkURL(inputMsg);
            msgItem.setId(clentMsgId);
            msgItem.setMsgType(12);
            msgItem.setChatType(chattype);
            msgItem.setStatus(MSG_STATUS_UPLOADING);
            msgItem.setMsgJson(jsonMessage.toString());
            msgItem.setJsonObject(jsonMessage);
            msgItem.setDate(Functions.getSerDate());
            msgItem.setTime(Functions.getSerTime());

            // fromMyPc is set only when the conversation partner uid equals the logged-in uid,
            // that is, in a chat with oneself; it is never cleared here.
            if (uid == EngineConst.uId) {
                msgItem.setFromMyPc(true);
            }

            msgItem.setCid(EngineConst.cId);
            msgItem.setUid(EngineConst.uId);
            // The text part keeps the form rendered from the JSON and the raw input separately;
            // toIMOMessage later reads the raw input as the URL to parse.
            MsgListItem.TxtMsg tm = msgItem.new TxtMsg();
            tm.setMsg(showMessage);
            tm.setInPutMsg(inputMsg);
            tm.setUrl(isurl);
            msgItem.setTxtMsg(tm);
            msgItem.setGuid(msgGuid);
            msgItem.setMsgFlag(2);
            msgItem.setNotice("");
            // The plain-text summary is the raw input, or the link label when the input was
            // detected as a URL.
            msgItem.setPlainTxt(isurl ? "[链接]" : inputMsg);
            msgItem.setDirection(1);

    }

    /**
     * 根据jsonObject对象创建位置消息
     *
     * @param msgItem
     * @param jsonMessage
     * @param chattype
     * @param coorType
     */
    public void buildLocationMsgListItem(MsgListItem msgItem, JSONObject jsonMessage, String msgGuid,
                                         int chattype, String name, String address, String longitude,
                                         String latitude, String coorType) {

        // Sets the same base fields as the text builder. The coordinates stay strings, and the
        // summary is always the location label.
        long clentMsgId = CIdGenerator.GetNextClientMsgId();
        msgItem.setId(clentMsgId);
        msgItem.setChatType(chattype);
        msgItem.setMsgType(16);
        msgItem.setGuid(msgGuid);
        msgItem.setStatus(MSG_STATUS_UPLOADING);
        msgItem.setMsgJson(jsonMessage.toString());
        msgItem.setDate(Functions.getSerDate());
        msgItem.setTime(Functions.getSerTime());
        msgItem.setJsonObject(jsonMessage);

        if (uid == EngineConst.uId) {
            msgItem.setFromMyPc(true);
        }

        msgItem.setCid(EngineConst.cId);
        msgItem.setUid(EngineConst.uId);

        MsgListItem.LocationMsg lm = msgItem.new LocationMsg();
        lm.setCoordtype(coorType);
        lm.setLocName(name);
        lm.setLocAddress(address);
        lm.setLatitude(latitude);
        lm.setLongitude(longitude);

        msgItem.setLocationMsg(lm);

        msgItem.setMsgFlag(2);
        msgItem.setNotice("");
        msgItem.setPlainTxt("[位置]");
        msgItem.setDirection(1);
    }

    /**
     * 根据jsonObject对象创建图片消息
     *
     * @param msgItem
     * @param jsonMessage
     * @param md5
     * @param width
     * @param height
     * @param strSrc
     * @param size
     * @param chattype
     */
    public void buildImageMsgListItem(MsgListItem msgItem, JSONObject jsonMessage,
                                      String md5, int width, int height,
                                      String strSrc, int size, String msgGuid, String imgGuid,
                                      boolean needOriImg, String imageFilePath, int chattype) {
        // needOriImg is kept on the image part as the origin flag, and strSrc becomes the
        // extension.
        long clentMsgId = CIdGenerator.GetNextClientMsgId();
        msgItem.setId(clentMsgId);
        msgItem.setMsgType(13);
        msgItem.setChatType(chattype);
        msgItem.setStatus(MSG_STATUS_UPLOADING);
        msgItem.setMsgJson(jsonMessage.toString());
        msgItem.setJsonObject(jsonMessage);
        msgItem.setDate(Functions.getSerDate());
        msgItem.setTime(Functions.getSerTime());
        if (uid == EngineConst.uId) {
            msgItem.setFromMyPc(true);
        }
        msgItem.setCid(EngineConst.cId);
        msgItem.setUid(EngineConst.uId);
        MsgListItem.ImgMsg tm = msgItem.new ImgMsg();
        tm.setGuid(imgGuid);
        tm.setMd5(md5);
        tm.setExt(strSrc);
        tm.setHeight(height);
        tm.setWidth(width);
        tm.setOrigin(needOriImg);
        tm.setSize(size);
        tm.setLocalPath(imageFilePath);
        msgItem.setImgMsg(tm);
        msgItem.setGuid(msgGuid);
        msgItem.setMsgFlag(2);
        msgItem.setNotice("");
        msgItem.setPlainTxt("[图片]");
        msgItem.setDirection(1);
    }

    /**
     * 根据jsonObject创建语音消息
     *
     * @param msgItem
     * @param jsonMessage
     * @param chattype
     * @param timelen
     * @param md5
     */
    public void buildAudioMsgListItem(MsgListItem msgItem, JSONObject jsonMessage,
                                      String msgGuid, int chattype, String audioFilePath,
                                      long timelen, String md5, String audioGuid, int size) {

        // The audio extension is always amr, and the clip starts out marked as played.
        long clentMsgId = CIdGenerator.GetNextClientMsgId();
        msgItem.setId(clentMsgId);
        msgItem.setChatType(chattype);
        msgItem.setMsgType(14);
        msgItem.setGuid(msgGuid);
        msgItem.setDate(Functions.getSerDate());
        msgItem.setTime(Functions.getSerTime());
        if (uid == EngineConst.uId) {
            msgItem.setFromMyPc(true);
        }

        msgItem.setCid(EngineConst.cId);
        msgItem.setUid(EngineConst.uId);
        msgItem.setStatus(MSG_STATUS_UPLOADING);
        msgItem.setMsgJson(jsonMessage.toString());
        msgItem.setJsonObject(jsonMessage);

        MsgListItem.AudioMsg am = msgItem.new AudioMsg();
        am.setDuration(timelen);

        am.setExt("amr");
        am.setMd5(md5);
        am.setGuid(audioGuid);
        am.setPath(audioFilePath);
        am.setPlayed(true);
        am.setSize(size);
        msgItem.setAudioMsg(am);
        msgItem.setMsgFlag(2);
        msgItem.setNotice("");
        msgItem.setPlainTxt("[语音]");
        msgItem.setDirection(1);
    }

    /**
     * 根据jsonObject创建文件消息
     *
     * @param msgItem
     * @param msgGuid
     * @param fileGuid
     * @param md5
     * @param jsonMessage
     * @param ext
     * @param fileName
     * @param filePath
     * @param size
     * @param chattype
     */
    public void buildFileMsgListItem(MsgListItem msgItem, String msgGuid, String fileGuid, String md5,
                                     JSONObject jsonMessage, String ext, String fileName, String filePath,
                                     int size, int chattype) {
        long clentMsgId = CIdGenerator.GetNextClientMsgId();
        msgItem.setId(clentMsgId);
        msgItem.setChatType(chattype);
        msgItem.setMsgType(15);
        msgItem.setGuid(msgGuid);
        msgItem.setStatus(MSG_STATUS_UPLOADING);
        msgItem.setMsgJson(jsonMessage.toString());
        msgItem.setJsonObject(jsonMessage);
        msgItem.setDate(Functions.getSerDate());
        msgItem.setTime(Functions.getSerTime());
        MsgListItem.FileMsg fm = msgItem.new FileMsg();
        fm.setExt(ext);
        fm.setGuid(fileGuid);
        fm.setMd5(md5);
        fm.setName(fileName);
        fm.setPath(filePath);
        fm.setSize(size);
        msgItem.setFileMsg(fm);
        msgItem.setMsgFlag(2);
        msgItem.setNotice("");

        StringBuffer shareFileName = new StringBuffer();

        // The summary is the file label alone when fileName is empty. Otherwise it is the label, a
        // colon, then fileName and ext joined with no separator, so name "a" with ext ".txt" gives
        // "[文件]:a.txt".
        if (TextUtils.isEmpty(fileName)) {
            shareFileName.append("[文件]");
        } else {
            shareFileName.append("[文件]").append(":").append(fileName).append(ext);
        }

        msgItem.setPlainTxt(shareFileName.toString());
        msgItem.setDirection(1);
    }

    /**
     * 根据输入的信息，和存放@列表的mAtMap，判断是否符合@规则，如果合法，则会将被@人的信息add到mSendAtUids列表中
     *
     * @param inputMsg
     * @param mSendAtUids
     */
    private void buildAtUidsMsessage(String inputMsg, HashSet<Integer> mSendAtUids) {
        // The caller's set is emptied first, so the result reflects only this input.
        if (mSendAtUids != null) {
            mSendAtUids.clear();
        }

        // Input that is empty or has no @ yields no uids.
        if (TextUtils.isEmpty(inputMsg) || !inputMsg.contains("@")) {
            return;
        }
        int firstAt = inputMsg.indexOf("@");
        // Everything from the first @ onward is split on " @", so "hi @Tom @Ann ok" gives ["@Tom",
        // "Ann ok"]. Only the first piece keeps its @, and later pieces start directly with a
        // name.
        String[] AtStrings = inputMsg.substring(firstAt).split(" @");

        for (String atPart : AtStrings) {

            if (TextUtils.isEmpty(atPart)) {
                continue;
            }
            int atIndex = atPart.indexOf("@");
            // Only the first piece still has an @ to strip, since the split removed it from the
            // others; that piece is always contained in AtStrings[0].
            if (atIndex != -1 && AtStrings[0].contains(atPart)) {

                String firstName = atPart.substring(atIndex + 1);

                int spaceIndex = atPart.indexOf(" ");
                String firstNameNoSpace = "";
                if (spaceIndex != -1) {
                    firstNameNoSpace = atPart.substring(atIndex + 1, spaceIndex);
                }
                // if the at part is start 'at all'
                if (!TextUtils.isEmpty(firstName) && firstName.contains(IMOApp.getApp().getString(R.string.all_member))) {
                    // A name containing the all-members string replaces every collected uid with
                    // the single marker -1 and ends parsing.
                    mSendAtUids.clear();
                    mSendAtUids.add(-1);
                    break;
                } else if (mAtMap.containsKey(firstName) || (AtStrings.length == 1 && mAtMap.containsKey(firstName.trim()))) {
                    // when the at part is start @, full match it.
                    // if not match and length > 1, do next
                    mSendAtUids.add(mAtMap.get(firstName.trim()));
                    // A full-name match after the @ adds that uid, and so does a trimmed match
                    // when it is the only piece. With "@Tom" and Tom mapped, Tom's uid is added.
                    continue;
                } else if (AtStrings.length == 1 && !TextUtils.isEmpty(firstNameNoSpace) && mAtMap.containsKey(firstNameNoSpace)) {
                    // For a single piece such as "@Tom hello", the text up to the first space,
                    // "Tom", is tried as the name.
                    mSendAtUids.add(mAtMap.get(firstNameNoSpace.trim()));
                    continue;
                }
            }

            // Comparing references picks out the last piece, which works because atPart comes
            // straight from the array. Its name ends at the first space, so "Ann ok" yields "Ann",
            // and a last piece with no space adds nothing.
            if (atPart == AtStrings[AtStrings.length - 1]) {
                int spaceIndex = atPart.indexOf(" ");
                if (spaceIndex != -1) {
                    String name = atPart.substring(0, spaceIndex);
                    // The all-members name here also collapses the result to -1 and stops parsing.
                    if (!TextUtils.isEmpty(name) && name.equals("全体成员")) {
                        mSendAtUids.clear();
                        mSendAtUids.add(-1);
                        break;
                    }
                    if (mAtMap.containsKey(name)) {
                        mSendAtUids.add(mAtMap.get(name));
                    }
                }
            } else {
                // Middle pieces must equal a mapped name or the all-members name exactly, so in
                // "@A @B @C x" the piece "B" is looked up as it is.
                if (!TextUtils.isEmpty(atPart) && atPart.equals("全体成员")) {
                    mSendAtUids.clear();
                    mSendAtUids.add(-1);
                    break;
                }
                if (mAtMap.containsKey(atPart)) {
                    mSendAtUids.add(mAtMap.get(atPart));
                }
            }
        }
    }

    public abstract MsgListItem createBigEmotiontMessage(String json);

    /**
     * Same pipeline as sendTxtMsg(MsgListItem), applied to a big-emotion item built from JSON.
     */
    public void sendBigEmotionMsg(MsgListItem msgItem) {
        if (null != msgItem) {
            IMOMessage imoMessage = toIMOMessage(msgItem);
            boolean checkResult = checkSendFlag(msgItem);
            if (checkResult) {// 检车网络是否可用，如果可用，直接发送到服务器
                saveMessageToDB(msgItem, true); // 存储到数据库
                addUploadManager(msgItem); //添加到上传管理器
                sendMessage(imoMessage, false);
                addToRecentContact(msgItem, false);// 更新recentList
            } else {
                saveMessageToDB(msgItem, false); // 存储到数据库
                msgItem.setStatus(MSG_STATUS_UPLOADFAIL);
                updateMsgStatus(msgItem, 1);// 更新DB里的item状态
                addToRecentContact(msgItem, true);// 更新recentList
            }
        }
    }

    public MsgListItem sendBigEmotionMsg(String msg) {
        MsgListItem msgItem = createBigEmotiontMessage(msg);
        sendBigEmotionMsg(msgItem);
        return msgItem;
    }

    /**
     * Returns true only when there is text but no recent-contact entry to hold it. Empty text
     * clears a draft marked with flag 1 by blanking the info and setting flag 2. Non-empty text is
     * stored with flag 1 when the entry is not yet a draft, or its stored info is empty or
     * differs. Each change is pushed to the recent contact manager.
     */
    protected boolean saveDraft(CharSequence edittext, RecentContactInfo contact) {
        boolean noSend = false;

        if (Functions.isEmpty(edittext)) {
            if (contact != null && contact.getDraftFlag() == 1) {
                contact.setInfo("");
                contact.setDraftFlag(2);
                IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(contact);
            }
        } else {
            if (contact == null) {
                noSend = true;
            } else {
                if (contact.getDraftFlag() != 1 || (TextUtils.isEmpty(contact.getInfo()) || !contact.getInfo().equals(edittext))) {
                    contact.setInfo(edittext.toString());
                    contact.setDraftFlag(1);
                    IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(contact);
                }
            }
        }
        return noSend;
    }

    public abstract void addDraftToRecent(CharSequence s);

    /**
     * Time in milliseconds of the last over-length toast from sendTxtMsg; it is 0 before the first
     * one.
     */
    protected long sendToastLastTime;

    /**
     * Unlike notifySendMsgListItem, this raises the event whatever needShowMsgCurr is.
     */
    public void addMsgToUI(MsgListItem msgItem, int from) {
        try {
            CLogicEvtContainer.GetInst().evt_onMsgListItem.invoke(msgItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openTask(String title, String type) {
        // Passes the chat kind, partner ids, group id and ring type to the task creator. taskTitle
        // is added only when title is non-empty, and the screen is started for a result with
        // request code 101.
        Intent intent = new Intent(mContext, TasKCreaterFragmentActivity.class);
        Bundle data = new Bundle();
        data.putInt("chatType", chatType);
        data.putInt("aboutUid", uid);
        data.putInt("aboutCid", cid);
        data.putInt("groupId", getGid());
        data.putString("ringType", type);
        if (!TextUtils.isEmpty(title)) {
            data.putString("taskTitle", title);
        }
        intent.putExtras(data);
        ((Activity) mContext).startActivityForResult(intent, 101);
    }

    public abstract MsgListItem createTaskMessage();
}
