/*
 * Builds the lists shown on a chat's file, image and link pages for one-to-one, Q-group and
 * session chats, and carries out delete, forward and download actions on items picked from them.
 * Each public list getter loads every stored message of the conversation from IMOStorage, keeps
 * those whose type and recall flag match, converts them to MsgListItem through the dialogue
 * controller, and returns them in reverse order. The controller set through setController is
 * shared state: the converters cast it to the single, group or session subclass, so it must be set
 * to the subclass matching the chat before any getter or action runs.
 */
package com.elretor.controller;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.chat.controller.AbsDialogueCtrl;
import com.elretor.module.chat.controller.GroupDialogueController;
import com.elretor.module.chat.controller.SessionDialogueController;
import com.elretor.module.chat.controller.SingleDialogueController;
import com.elretor.module.dialogue.Emotion;
import com.elretor.network.net.EngineConst;
import com.elretor.util.IOUtil;
import com.elretor.util.MessageDataFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFileManager extends ManagerBase {

    private static final String TAG = "ChatFileManager";
    private Context mContext;
    /**
     * Dialogue controller for the open chat; every converter, delete, forward and download call
     * goes through it, and it stays null until setController runs, so calling those first throws
     * NullPointerException.
     */
    private AbsDialogueCtrl<?> controller;

    public ChatFileManager(Context context){
        this.mContext = context;
    }

    public void setController(AbsDialogueCtrl<?> controller) {
        this.controller = controller;
    }

    public AbsDialogueCtrl<?> getController(){
        return this.controller;
    }

    /**
     * Returns the stored message count for uId, or 0 if the storage call throws; getAllSingleMsg
     * uses this count as the query limit so one query returns the whole history.
     */
    private int getSingleMsgCount(Integer uId) {
        int count = 0;
        // 点对点
        try {
            count = IMOStorage.getInstance().getMessageSum(uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same as getSingleMsgCount for a Q group: the count, or 0 when storage throws.
     */
    private int getQGroupMsgSum(Integer groupId){
        int sum = 0;
        try {
            sum = IMOStorage.getInstance().getQGroupMessageSum(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Same as getSingleMsgCount for a session: the count, or 0 when storage throws.
     */
    private int getSessionMsgCount(Integer sessionId){
        int sum = 0;
        try {
            sum = IMOStorage.getInstance().getSessionMessageSum(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Loads the full one-to-one history by asking for offset 0 with a limit equal to the stored
     * count. If the query throws, the preallocated empty list is returned, so a storage failure
     * yields an empty page rather than an exception.
     */
    private ArrayList<MessageInfo> getAllSingleMsg(Integer uId) {
        //1、点对点
        int size = getSingleMsgCount(uId);
        ArrayList<MessageInfo> allSingleMsg = new ArrayList<>(size);

        // 点对点
        try {
            allSingleMsg = IMOStorage.getInstance().getSingleMessage(uId, 0, size, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allSingleMsg;
    }

    /**
     * Loads the whole Q-group history the same way: offset 0, limit equal to the stored count, an
     * empty list if the query throws.
     */
    private ArrayList<QGroupMessageDBItem> getAllQGroupMessage(Integer qGroupId){
        int size = getQGroupMsgSum(qGroupId);
        ArrayList<QGroupMessageDBItem> allGroupMsg = new ArrayList<>(size);

        try {
            allGroupMsg = IMOStorage.getInstance().getQGroupMessage(qGroupId, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allGroupMsg;
    }

    /**
     * Loads the whole session history the same way: offset 0, limit equal to the stored count, an
     * empty list if the query throws.
     */
    private ArrayList<SessionMessageDBItem> getAllSessionMsg(Integer sessionId){
        int size = getSessionMsgCount(sessionId);
        ArrayList<SessionMessageDBItem> allSessionMsg = new ArrayList<>(size);

        try {
            allSessionMsg = IMOStorage.getInstance().getSessionMessageInfo(sessionId, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allSessionMsg;
    }

    /**
     * 单聊文件
     */
    public ArrayList<MsgListItem> getAllFilesInSingleChat(int uId, int chatType) {

        // 1、取出所有的消息
        ArrayList<MessageInfo> messageInfos = getAllSingleMsg(uId);

        // 2、根据messageType来判断哪些消息是需要的
        ArrayList<MessageInfo> messageInfosTemp = new ArrayList<>(messageInfos.size());
        // A message with reCallFlag 1 is treated as type 11 so it never matches; e.g. type 15 with
        // flag 1 becomes 11 and is dropped, while type 15 with any other flag is kept.
        for (MessageInfo messageInfo : messageInfos) {
            int msgType =  messageInfo.getReCallFlag() == 1 ?
                    11 : messageInfo.getType();
            if (msgType == 15) {
                messageInfosTemp.add(messageInfo);
            }
        }

        // 3、将MessageInfo消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSingleMsg(messageInfosTemp);
        // 4、将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * 从单聊的消息中获取所有图片
     */
    public ArrayList<MsgListItem> getAllImageInSingleChat(int uId, int chatType) {
        // 1、取出所有的消息
        ArrayList<MessageInfo> messageInfos = getAllSingleMsg(uId);

        // 2、根据messageType来判断哪些消息是需要的
        ArrayList<MessageInfo> messageInfosTemp = new ArrayList<>(messageInfos.size());
        // Keeps type 13 messages for which Emotion.isBigEmotion returns -1, so big emotions stored
        // as type 13 stay out of the image list; flag 1 maps the type to 11 as in the file list.
        for (MessageInfo messageInfo : messageInfos) {
            int msgType =  messageInfo.getReCallFlag() == 1 ?
                    11 : messageInfo.getType();
            // 大表情不是图片
            if (msgType == 13
                    && Emotion.isBigEmotion(messageInfo.getText()) == -1) {
                messageInfosTemp.add(messageInfo);
            }

        }

        // 3、将MessageInfo消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSingleMsg(messageInfosTemp);
        // 过滤
        for (Iterator<MsgListItem> it = msgListItems.iterator(); it.hasNext();) {
            MsgListItem msgListItem = it.next();
            // Conversion has to run before this check because the local path comes from the
            // converted item's image part; items whose file no longer exists are removed through
            // the iterator, which avoids a ConcurrentModificationException.
            String imgPath = msgListItem.getImgMsg().getLocalPath();
            File file = new File(imgPath);
            if (!file.exists()) {
                it.remove();
            }
        }

        // 4、将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * 获取所有链接消息
     */
    public ArrayList<MsgListItem> getAllLinkInSingleChat(int uId, int chatType) {
        // 1、取出所有的消息
        ArrayList<MessageInfo> messageInfos = getAllSingleMsg(uId);

        // 2、根据messageType来判断哪些消息是需要的
        ArrayList<MessageInfo> messageInfosTemp = new ArrayList<>(messageInfos.size());
        for (MessageInfo messageInfo : messageInfos) {
            int msgType = messageInfo.getReCallFlag() == 1 ?
                    11 : messageInfo.getType();
            // Link text is JSON; only messages from which MessageDataFilter.getURLURL extracts a
            // non-empty URL are kept, and text that fails to parse is logged and skipped without
            // aborting the rest of the list.
            if (msgType == 12) {
                try {
                    JSONObject message = new JSONObject(messageInfo.getText());
                    String url = MessageDataFilter.getURLURL(message);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    messageInfosTemp.add(messageInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // 3、将MessageInfo消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSingleMsg(messageInfosTemp); // 请尽量不要在Q聊中使用SingleDialogueController，而是GroupDialogueController
        // 4、将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * Casts the controller to SingleDialogueController, so it must be that type here or a
     * ClassCastException is thrown. A message whose conversion throws JSONException is logged and
     * left out, so the result can be shorter than the input.
     */
    private ArrayList<MsgListItem> convertSingleMsg(ArrayList<MessageInfo> messageInfos) {
        // 将MessageInfo消息转换为MsgListItem
       ArrayList<MsgListItem> msgs = new ArrayList<>(messageInfos.size());
        for (MessageInfo messageInfo : messageInfos) {
            try {
                MsgListItem msgListItem = ((SingleDialogueController)controller).convertMsg(messageInfo);
                msgs.add(msgListItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgs;
    }

    /**
     * 获取Q聊的所有文件消息
     */
    public ArrayList<MsgListItem> getAllFileInQGroupChat(int groupId, int chatType) {
        // 1：取出所有的消息
        ArrayList<QGroupMessageDBItem> qGroupMessages = getAllQGroupMessage(groupId);

        // 2：根据messageType来判断哪些消息是需要的
        ArrayList<QGroupMessageDBItem> messageInfoTemp = new ArrayList<>(qGroupMessages.size());
        for (QGroupMessageDBItem qGroupMessageDBItem : qGroupMessages) {
            int type = qGroupMessageDBItem.getType();
            // Unlike the one-to-one lists, Q-group file and link lists require reCallFlag to equal
            // 2; items with flag 0 or 1 are both excluded.
            if (type == 15 && qGroupMessageDBItem.getReCallFlag() == 2) {
                messageInfoTemp.add(qGroupMessageDBItem);
            }
        }

        // 3：将qGroupMessageDBItem消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertQGroupMsg(messageInfoTemp);

        // 4：将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * 获取Q聊的图片消息
     */
    public ArrayList<MsgListItem> getAllImageInQGroupChat(int groupId, int chatType) {
        // 1：取出所有的消息
        ArrayList<QGroupMessageDBItem> qGroupMessages = getAllQGroupMessage(groupId);

        // 2：根据messageType来判断哪些消息是需要的
        ArrayList<QGroupMessageDBItem> messageInfoTemp = new ArrayList<>(qGroupMessages.size());
        for (QGroupMessageDBItem qGroupMessageDBItem : qGroupMessages) {
            // The Q-group image filter follows the one-to-one rule instead: flag 1 maps the type
            // to 11 and any other flag keeps the stored type, so a type 13 item with flag 0 is
            // kept here.
            int msgType =  qGroupMessageDBItem.getReCallFlag() == 1 ?
                    11 : qGroupMessageDBItem.getType();
            // 大表情不是图片
            if (msgType == 13
                    && Emotion.isBigEmotion(qGroupMessageDBItem.getMessage()) == -1) {
                messageInfoTemp.add(qGroupMessageDBItem);
            }

        }
        // 3：将qGroupMessageDBItem消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertQGroupMsg(messageInfoTemp);

        // 过滤目录不存在的图片
        for (Iterator<MsgListItem> it = msgListItems.iterator(); it.hasNext();) {
            MsgListItem msgListItem = it.next();
            String imgPath = msgListItem.getImgMsg().getLocalPath();
            File file = new File(imgPath);
            if (!file.exists()) {
                it.remove();
            }
        }
        // 4：将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * 获取Q聊的链接消息
     */
    public ArrayList<MsgListItem> getAllLinkInQGroupChat(int groupId, int chatType) {
        // 1：取出所有的消息
        ArrayList<QGroupMessageDBItem> qGroupMessages = getAllQGroupMessage(groupId);

        // 2：根据messageType来判断哪些消息是需要的
        ArrayList<QGroupMessageDBItem> messageInfoTemp = new ArrayList<>(qGroupMessages.size());
        for (QGroupMessageDBItem qGroupMessageDBItem : qGroupMessages) {
            // 普通链接消息
            int type = qGroupMessageDBItem.getType();
            // Same flag-2 rule as the Q-group file list, followed by the non-empty URL check used
            // for one-to-one links.
            if (type == 12 && qGroupMessageDBItem.getReCallFlag() == 2) {
                    try {
                        JSONObject message = new JSONObject(qGroupMessageDBItem.getMessage());
                        String url = MessageDataFilter.getURLURL(message);
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        messageInfoTemp.add(qGroupMessageDBItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
        // 3：将qGroupMessageDBItem消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertQGroupMsg(messageInfoTemp);

        // 4：将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * Same contract as convertSingleMsg, but casts the controller to GroupDialogueController,
     * which must be its type when this runs.
     */
    private ArrayList<MsgListItem> convertQGroupMsg(ArrayList<QGroupMessageDBItem> qGroupMessageDBItems) {
        ArrayList<MsgListItem> msgs = new ArrayList<>(qGroupMessageDBItems.size());
        for (QGroupMessageDBItem qGroupMessageDBItem : qGroupMessageDBItems) {
            try {
                MsgListItem msgListItem = ((GroupDialogueController)controller).convertMsg(qGroupMessageDBItem);
                msgs.add(msgListItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgs;
    }

    /**
     * 获取讨论组的文件消息
     */
    public ArrayList<MsgListItem> getAllFileInSessionChat(int sessionId, int chatType) {
        // 1:取出所有的消息
        ArrayList<SessionMessageDBItem> allFile = getAllSessionMsg(sessionId);

        // 2:根据messageType来判断哪些消息是需要的
        ArrayList<SessionMessageDBItem> fileTemp = new ArrayList<>(allFile.size());
        for (SessionMessageDBItem sessionMessageDBItem : allFile) {
            int type = sessionMessageDBItem.getType();
            // Session files use the flag-2 rule: only type 15 with reCallFlag 2 is kept.
            if (type == 15 && sessionMessageDBItem.getReCallFlag() == 2) {
                fileTemp.add(sessionMessageDBItem);
            }
        }
        // 3: 将SessionMessageDBItem转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSessionMsg(fileTemp);
        // 4:将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);

    }

    /**
     * 获取讨论组的图片
     */
    public ArrayList<MsgListItem> getAllImageInSessionChat(int sessionId, int chatType) {
        //1: 取出所有的消息
        ArrayList<SessionMessageDBItem> allImages = getAllSessionMsg(sessionId);
        //2: 根据messageType来判断哪些消息是需要的
        ArrayList<SessionMessageDBItem> imageTemp = new ArrayList<>(allImages.size());
        for (SessionMessageDBItem sessionMessageDBItem : allImages) {
            int type = sessionMessageDBItem.getType();
            // Session images combine the flag-2 rule with the big-emotion check, so a type 13 item
            // with flag 0 is kept in the Q-group image list but dropped here.
            if (type == 13 && sessionMessageDBItem.getReCallFlag() == 2
                    && Emotion.isBigEmotion(sessionMessageDBItem.getMessage()) == -1) {
                imageTemp.add(sessionMessageDBItem);
            }
        }
        // 3：将SessionMessageDBItem消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSessionMsg(imageTemp);

        //过滤目录不存在的图片
        for (Iterator<MsgListItem> it = msgListItems.iterator(); it.hasNext();) {
            MsgListItem msgListItem = it.next();
            String imgPath = msgListItem.getImgMsg().getLocalPath();
            File file = new File(imgPath);
            if (!file.exists()) {
                it.remove();
            }
        }
        // 4: 将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * 获取讨论组链接消息
     */
    public ArrayList<MsgListItem> getAllLinksInSessionChat(int sessionId, int chatType) {
        // 1:取出所有的消息
        ArrayList<SessionMessageDBItem> allLinks = getAllSessionMsg(sessionId);

        // 2:根据messageType来判断哪些消息是需要的
        ArrayList<SessionMessageDBItem> linkTemp = new ArrayList<>(allLinks.size());
        for (SessionMessageDBItem sessionMessageDBItem : allLinks) {
            int type = sessionMessageDBItem.getType();
            // Session links use the flag-2 rule plus the non-empty URL check; unparsable JSON is
            // logged and skipped.
            if (type == 12 && sessionMessageDBItem.getReCallFlag() == 2) {
                try {
                    JSONObject message = new JSONObject(sessionMessageDBItem.getMessage());
                    String url = MessageDataFilter.getURLURL(message);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    linkTemp.add(sessionMessageDBItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 3:将SessionMessageDBItem消息转换为MsgListItem
        ArrayList<MsgListItem> msgListItems = convertSessionMsg(linkTemp);
        // 4:将消息顺序反序，使之最新的消息放在前面
        return sortMessages(msgListItems);
    }

    /**
     * Same contract as convertSingleMsg, but casts the controller to SessionDialogueController.
     */
    private ArrayList<MsgListItem> convertSessionMsg(ArrayList<SessionMessageDBItem> msgs) {
        ArrayList<MsgListItem> msg = new ArrayList<>(msgs.size());
        for (SessionMessageDBItem sessionMessageDBItem : msgs) {
            try {
                MsgListItem msgListItem = ((SessionDialogueController)controller).convertMsg(sessionMessageDBItem);
                msg.add(msgListItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Returns a new list in reverse order and leaves the input untouched; e.g. [a, b, c] becomes
     * [c, b, a], so whatever came last in storage order is shown first.
     */
    private ArrayList<MsgListItem> sortMessages(ArrayList<MsgListItem> msgs) {
        ArrayList<MsgListItem> msgTemp = new ArrayList<>(msgs.size());

        for (int index = msgs.size() - 1; index >= 0; index--) {
            msgTemp.add(msgs.get(index));
        }
        return msgTemp;
    }

    /**
     * 单聊，获取文件的path
     */
    public String getSingleFilePath(MsgListItem msgListItem) {
        // Reads the stored file path from the item's message JSON; when it is empty, the path is
        // rebuilt from the file's full name through IOUtil.getFileFullPath and written back into
        // this JSON object with changeFileSrc before it is returned.
        JSONObject message = MessageDataFilter.toJsonObj(msgListItem.getMsgJson());
        String path = MessageDataFilter.getFilePath(message);
        if (TextUtils.isEmpty(path)) {
            String filename = MessageDataFilter.getFileFullName(message);
            path = IOUtil.getFileFullPath(filename);
            MessageDataFilter.changeFileSrc(message, path);
        }
        return path;
    }

    /**
     * Q聊获取Q聊文件的path
     */
    public String getQGroupFilePath(MsgListItem msgListItem) {
        // Same steps as getSingleFilePath, applied to a Q-group item.
        JSONObject message = MessageDataFilter.toJsonObj(msgListItem.getMsgJson());
        String path = MessageDataFilter.getFilePath(message);
        if (TextUtils.isEmpty(path)) {
            String filename = MessageDataFilter.getFileFullName(message);
            path = IOUtil.getFileFullPath(filename);
            MessageDataFilter.changeFileSrc(message, path);
        }
        return path;
    }

    public void forwardMsgs(List<MsgListItem> msgs) {
        // Hands the whole selection to the controller in one call rather than item by item.
        controller.sendForwardMultiMessage(msgs);
    }

    public void deleteMsgs(List<MsgListItem> msgs) {
        // A null or empty list does nothing and fires no event; otherwise each item is deleted
        // through the controller first, then a single evt_chatFileDeleteNotify carries the full
        // list so the file list can drop them all together.
        if (msgs != null && msgs.size() > 0) {
            for (MsgListItem item :msgs) {
                controller.deleteMessage(item);
            }

            // 发送事件通知到fileList删除掉消息
            CLogicEvtContainer.GetInst().evt_chatFileDeleteNotify.invoke(msgs);
        }

    }

    public void deleteSingleMessage(MsgListItem msgListItem){
        // Single-item variant: a null item is ignored; otherwise it is deleted through the
        // controller and wrapped in a one-element list so listeners get the same list-shaped event
        // as from deleteMsgs.
        if(msgListItem!=null){
            // 从数据库中删除
            controller.deleteMessage(msgListItem);

            // 发送事件通知到fileList删除掉消息
            ArrayList<MsgListItem> msgListItems = new ArrayList<>(1);
            msgListItems.add(msgListItem);
            CLogicEvtContainer.GetInst().evt_chatFileDeleteNotify.invoke(msgListItems);
        }
    }

    public void downloadFiles(List<MsgListItem> msgs, int chatType) {
        if (msgs != null && msgs.size() > 0) {
            for (MsgListItem msg : msgs) {
                // Items whose file GUID is already downloading are skipped, so repeated requests
                // do not start a second transfer.
                if (IMOApp.getApp().getFileTransferManager().isDownloading(msg.getFileMsg().getGuid())) {
                    // 正在下载中
                    continue;
                }
                // chatType picks the transfer call: 1 takes the one-to-one path below, 2 calls
                // downloadQGroupFile and 3 calls downloadSessionFile, both keyed by the
                // controller's gid and the message id; any other value does nothing.
                switch (chatType) {
                    case 1:

                        int direction = msg.getDirection();
                        // Direction 1 (sent by this user) passes the engine's own uId and cId and
                        // looks up the stored record by the item's gid; direction 2 passes the
                        // peer's uid and cid from the controller and looks up the record by that
                        // uid. Any other direction downloads nothing.
                        if (direction == 1) {
                            // 文件是自己发的
                            com.elretor.base.CEngine.getFileTransferManager().dowloadSingleFile(
                                    EngineConst.uId,
                                    EngineConst.cId,
                                    IMOStorage.getInstance().getSingleMsgByClientMsgId(msg.getGid(), msg.getId()),
                                    controller.getlKey());
                        }else if(direction == 2){
                            com.elretor.base.CEngine.getFileTransferManager().dowloadSingleFile(
                                    controller.getUid(),
                                    controller.getCid(),
                                    IMOStorage.getInstance().getSingleMsgByClientMsgId(controller.getUid(), msg.getId()),
                                    controller.getlKey());
                        }
                        break;
                    case 2:
                        // 下载Q聊的文件
                        IMOApp.getApp().getFileTransferManager().downloadQGroupFile(
                                controller.getGid(),
                                msg.getId()
                        );
                        break;
                    case 3:
                        IMOApp.getApp().getFileTransferManager().downloadSessionFile(
                                controller.getGid(), msg.getId()
                        );
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
