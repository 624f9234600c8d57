/*
 * Runs one group conversation: it reads the group's info and unread and @ markers from storage,
 * pages stored messages into display items, and builds, saves, sends, forwards, recalls, deletes
 * and resends the user's own messages. Stored rows all pass through convertMsg. It parses each
 * message's JSON, maps the stored failure flag to a display status and attaches a per-type
 * payload; for images and audio it may also start a download or update the stored status.
 * loadFirstAtInfo and loadUnreadInfo fill the markers that loadMessage then matches by client id
 * to set firstAtIndex, firstUnreadIndex and lastClientMsgId. Outgoing items get the group id and
 * chat type 2 in toIMOMessage, and failed ones are resent oldest first by reSendFailedMsg.
 */
package com.elretor.module.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.AudioPlayManager;
import com.elretor.util.DownloadManager;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ToastUtil;
import com.elretor.util.UploadManager;
import com.elretor.util.VersionHelper;
import com.elretor.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 群聊对话
 */
public class GroupDialogueController extends AbsDialogueCtrl<QGroupInfoDto> {

    private static final String TAG = "GroupDialogueController";

    /**
     * Only the group id, chat type and context come from the caller; the first two base arguments
     * are fixed at -1.
     */
    public GroupDialogueController(int groupId, int chatType, Context context) {
        super(-1, -1, groupId, chatType, context);
    }

    @Override
    public void initDialogueInfo() {
        // The group id is registered as the current group dialogue before any lookup, so this
        // happens even when the group node is missing.
        IMOApp.getApp().getQGroupMsgManager().setCurrQGroupDialogId(gid);
        // The in-memory group node is used first. Storage is read only when the node exists but
        // holds no info. When there is no node, dialogueInfo keeps whatever it held before, and a
        // null value makes checkSendFlag return false.
        com.elretor.orgtree.QGroupNode oRet = IMOApp.getApp().getQGroupManager().getGroupNode(gid);
        if (oRet != null) {
            dialogueInfo = oRet.getGroupInfo();
            if (dialogueInfo == null) {
                try {
                    dialogueInfo = IMOStorage.getInstance().getQGroupInfo(gid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The value is 1-based and comes from the latest loadMessage page that contained the earliest
     * unread @ message.
     */
    public int getFirstAtIndex() {
        return firstAtIndex;
    }

    /**
     * This is null until loadFirstAtInfo has run, or when the storage read failed.
     */
    public GroupMsgDbItem getFirstAtInfo() {
        return firstAtInfo;
    }

    /**
     * -1 means no match yet. loadMessage sets it when a row matches firstAtInfo, and later pages
     * without a match leave the old value in place.
     */
    private int firstAtIndex = -1;

    @Override
    public void loadUnreadInfo() {
        // The three reads run in order inside one try. If one throws, the later ones are skipped
        // and keep their previous values. This should run before loadMessage, so that
        // firstUnreadMsgInfo can be matched there.
        try {
            firstUnreadMsgInfo = IMOApp.imoStorage.getQGroupFirstUnreadInfo(gid);
            mUnreadSet = IMOApp.imoStorage
                    .getQGroupUnreadSet(gid);
            totalUnreadNum = IMOApp.imoStorage.getUnReadQGroupMessageCount(gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GroupMsgDbItem getFirstUnreadInfo() {
        return firstUnreadMsgInfo;
    }


    @Override
    public List<MsgListItem> loadMessage(long clientMsgId, int offset, int count) {
        return null;
    }

    /**
     * This is matched against rows by client id in loadMessage. It is filled by loadFirstAtInfo.
     */
    private GroupMsgDbItem firstAtInfo;
    /**
     * This is matched by client id in loadMessage to set firstUnreadIndex and lastClientMsgId.
     */
    private GroupMsgDbItem firstUnreadMsgInfo;
    private boolean hasAddedNewHint;
    /**
     * When hasAddedNewHint is true, this item is inserted just before the row whose client id
     * equals lastClientMsgId.
     */
    private MsgListItem mapNewHint;
    /**
     * loadMessageByClientId sets this to the first non-17 row after a type 17 row; loadMessage
     * sets it to the first unread row. -1 means neither has happened.
     */
    private long lastClientMsgId = -1;
    /**
     * This holds the client ids of URL texts that convertMsg has already sent again. Set.add
     * returns false for a repeat, which blocks a second send from this controller.
     */
    private Set<Long> sentUrlMsgIds = new HashSet<>();

    public void loadFirstAtInfo() {
        try {
            // Storage failures are printed and leave firstAtInfo unchanged.
            firstAtInfo = IMOApp.imoStorage.getQGroupEarliestAtInfo(gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MsgListItem> loadMessageByClientId(long clientId, boolean isLoadUnread) {
        // The result is empty when storage returns null or throws before the loop. An exception
        // inside the loop returns only the rows converted up to that point.
        List<MsgListItem> msgItems = new ArrayList<>();
        try {
            ArrayList<GroupMsgDbItem> messageInfos = IMOApp.imoStorage
                    .getQGroupMessageInfoListFromClientId(gid, clientId, isLoadUnread);
            if (messageInfos != null) {
                MsgListItem item;
                // An empty list makes get(0) throw, and the catch below turns that into an empty
                // result.
                if (messageInfos.get(0).getType() == 17) {
                }
                // lsIds is never cleared. Once one unknown sender has been seen, every later
                // iteration passes the whole list gathered so far to updateUsersBaseInfo.
                ArrayList<CUserId> lsIds = new ArrayList<>();
                boolean hasFindNewHint = false;
                boolean hasFindLast = false;
                for (GroupMsgDbItem messageInfo : messageInfos) {
                    // Example: types 12, 17, 12 (id 40), 13 (id 41) set the flag at the second
                    // row. The first non-17 row after it records 40. hasFindLast then keeps 41
                    // from replacing it.
                    if (messageInfo.getType() == 17) {
                        hasFindNewHint = true;
                    }
                    if (hasFindNewHint && messageInfo.getType() != 17 && !hasFindLast) {
                        lastClientMsgId = messageInfo.getClientMsgId();
                        hasFindLast = true;
                    }
                    UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(messageInfo.getFromUid());
                    if (ub == null) {
                        CUserId id = new CUserId(messageInfo.getFromCid(), messageInfo.getFromUid());
                        lsIds.add(id);
                    }
                    if (lsIds.size() > 0) {
                        IMOApp.getApp().getUserManager().updateUsersBaseInfo(lsIds);
                    }
                    loadHeadPics(messageInfo.getFromUid(), messageInfo.getFromCid());
                    // convertMsg takes a QGroupMessageDBItem, so each field is copied across. The
                    // group id goes into both setGroupId and setqGroupId.
                    QGroupMessageDBItem msgInfo = new QGroupMessageDBItem();
                    msgInfo.setClientMsgId(messageInfo.getClientMsgId());
                    msgInfo.setDate(messageInfo.getDate());
                    msgInfo.setDirection(messageInfo.getDirection());
                    msgInfo.setFromCid(messageInfo.getFromCid());
                    msgInfo.setFromName(messageInfo.getFromName());
                    msgInfo.setFromUid(messageInfo.getFromUid());
                    msgInfo.setGroupId(messageInfo.getGroupId());
                    msgInfo.setIsAtMe(messageInfo.getIsAtMe());
                    msgInfo.setIsFailed(messageInfo.getIsFailed());
                    msgInfo.setIsPlayed(messageInfo.getIsPlayed());
                    msgInfo.setIsRead(messageInfo.getIsRead());
                    msgInfo.setMessage(messageInfo.getMessage());
                    msgInfo.setMsgGuid(messageInfo.getMsgGuid());
                    msgInfo.setNotice(messageInfo.getNotice());
                    msgInfo.setPlainTxt(messageInfo.getPlainTxt());
                    msgInfo.setqGroupId(messageInfo.getGroupId());
                    msgInfo.setReCallFlag(messageInfo.getReCallFlag());
                    msgInfo.setSrvMsgId(messageInfo.getSrvMsgId());
                    msgInfo.setSrvTime(messageInfo.getSrvTime());
                    msgInfo.setTime(messageInfo.getTime());
                    msgInfo.setType(messageInfo.getType());
                    item = convertMsg(msgInfo);
                    if (item != null)
                        msgItems.add(item);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return msgItems;
    }

    @Override
    public ArrayList<MsgListItem> loadMessage(long clientMsgId, int offset, int count, boolean isBefore) {
        // The result is never null. It is empty when storage returns null or fails before the
        // loop.
        ArrayList<MsgListItem> mlis = new ArrayList<>();
        try {
            ArrayList<QGroupMessageDBItem> msgInfos = null;
            // A positive clientMsgId pages relative to that message, before or after it. Zero or
            // negative ids fall back to offset and count from the oldest.
            if (clientMsgId > 0) {
                msgInfos = IMOApp.imoStorage
                        .getQGroupMessageInfoByClientMsgId(gid, clientMsgId, isBefore, count);
            } else {
                msgInfos = IMOApp.imoStorage.getQGroupMessage(gid,
                        offset, count);
            }
            if (msgInfos != null) {

                MsgListItem map;
                ArrayList<CUserId> lsIds = new ArrayList<>();
                // The index is raised before the matching, so positions are 1-based: the third row
                // gives 3.
                int tempIndex = 0;
                for (QGroupMessageDBItem mi : msgInfos) {
                    tempIndex++;
                    // The @ position is taken only for unread rows that are marked as @-me and
                    // match the earliest @ row loaded earlier.
                    if (mi.getIsRead() == 0 && mi.getIsAtMe() == 1 && firstAtInfo != null) {
                        if (firstAtInfo.getClientMsgId() == mi.getClientMsgId())
                            firstAtIndex = tempIndex;
                    }
                    if (firstUnreadMsgInfo != null) {
                        // A match also stores the row's client id in lastClientMsgId, so the hint
                        // item is placed right before the first unread row.
                        if (firstUnreadMsgInfo.getClientMsgId() == mi.getClientMsgId()) {
                            firstUnreadIndex = tempIndex;
                            lastClientMsgId = mi.getClientMsgId();
                        }

                    }
                    UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(mi.getFromUid());
                    if (ub == null) {
                        CUserId id = new CUserId(mi.getFromCid(), mi.getFromUid());
                        lsIds.add(id);
                    }
                    if (lsIds.size() > 0) {
                        IMOApp.getApp().getUserManager().updateUsersBaseInfo(lsIds);
                    }
                    // Head pictures are requested once per uid for this controller; see
                    // loadHeadPics.
                    loadHeadPics(mi.getFromUid(), mi.getFromCid());
                    map = convertMsg(mi);
                    // The hint item is added ahead of the matching row and before that row's own
                    // item.
                    if(hasAddedNewHint && mi.getClientMsgId() == lastClientMsgId){
                        mlis.add(mapNewHint);
                    }
                    if (map != null)
                        mlis.add(map);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return mlis;
    }

    /**
     * This holds the uids whose head picture this controller has already asked IMOLoadUserHeadPic
     * to load.
     */
    private Set<Integer> headLoadUid = new HashSet<>();

    public void loadHeadPics(int uid, int cid) {
        // The uid is added even after a load has been requested, so later calls for the same uid
        // do nothing.
        if (!headLoadUid.contains(uid)) {
            IMOLoadUserHeadPic.getInstance().loadImage(uid, cid);
        }
        headLoadUid.add(uid);
    }

    /**
     * The base fields are copied first, and the item always has chat type 2. A recall flag of 1
     * changes the type to 11. No case below handles 11, so a recalled row gets only its status and
     * no payload. Any other unhandled type is treated the same way.
     */
    public MsgListItem convertMsg(QGroupMessageDBItem msgInfo) throws JSONException {
        MsgListItem mli = new MsgListItem();
        mli.setId(msgInfo.getClientMsgId());
        mli.setGuid(msgInfo.getMsgGuid());
        mli.setUid(msgInfo.getFromUid());
        mli.setCid(msgInfo.getFromCid());
        mli.setGid(msgInfo.getGroupId());
        mli.setChatType(2);
        mli.setFromName(msgInfo.getFromName());
        mli.setDate(msgInfo.getDate());
        mli.setTime(msgInfo.getTime());
        mli.setDirection(msgInfo.getDirection());
        mli.setMsgType(msgInfo.getType());
        mli.setMsgJson(msgInfo.getMessage());
        mli.setSrvMsgId(msgInfo.getSrvMsgId());
        mli.setSrvTime(msgInfo.getSrvTime());
        mli.setRead(msgInfo.getIsRead() != 0);
        if (msgInfo.getReCallFlag() == 1) {
            mli.setMsgType(11);
        }

        // The raw stored JSON is logged at error level for every converted row.
        LogFactory.e("unicode-sdc-msgInfo.getMessage()", "" + msgInfo.getMessage());

        JSONObject message = MessageDataFilter.toJsonObj(msgInfo
                .getMessage());

        // 如果消息解析出错，让聊天依然显示，设个默认值
        if (null == message) {
            message = new JSONObject("{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}");
        }

        LogFactory.e("unicode-sdc-message",
                "" + (null != message ? message.toString() : ""));

        // Incompatible messages skip both switches. They keep only the base fields and the status
        // already set on the item.
        mli.setCompatible(MessageDataFilter.getCompatible(message));
        if (mli.isCompatible()) {
            // The failure flag maps to a status as 0→0, 1→2 and 3→5; anything else, such as 2 or
            // 4, gives 1. Later cases may overwrite this.
            switch (msgInfo.getIsFailed()) {
                case 0:
                    mli.setStatus(0);
                    break;
                case 1:
                    mli.setStatus(2);
                    break;
                case 3:
                    mli.setStatus(5);
                    break;
                default:
                    mli.setStatus(1);
                    break;
            }
            switch (msgInfo.getType()) {
                case 12:// 文本|大表情
                    MsgListItem.TxtMsg tm = mli.new TxtMsg();
                    mli.setTxtMsg(tm);
                    // The display text keeps emotion spans as a CharSequence. inPutMsg holds the
                    // plain text form, which is used when editing or resending.
                    tm.setMsg(MessageDataFilter.jsonToCharSequence(message));
                    tm.setInPutMsg(MessageDataFilter.jsonToText(message).toString());
                    tm.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(message)));
                    // Text that contains a URL is shown as done when direction is 2. Otherwise, if
                    // its status is still 1, it is sent again right here, at most once per client
                    // id for this controller.
                    if (tm.isUrl() && mli.getDirection() == 2) {
                        mli.setStatus(0);
                    }
                    if (tm.isUrl() && mli.getStatus() == 1 && sentUrlMsgIds.add(mli.getId())) {
                        sendMessage(toIMOMessage(mli), true);
                    }

                    break;
                case 13:
                    MsgListItem.ImgMsg im = mli.new ImgMsg();
                    im.setMd5(MessageDataFilter.getImageMd5(message));
                    im.setSize(MessageDataFilter.getImageSize(message));

                    String originMD5 = MessageDataFilter
                            .getOriginImageMd5(message);

                    // Original-image data is kept only for direction 2 with a non-empty original
                    // md5. Any other message gets cleared original fields.
                    if (!TextUtils.isEmpty(originMD5)
                            && msgInfo.getDirection() == 2) {
                        im.setOrigin(true);
                        im.setOriginMd5(originMD5);

                        im.setOriginSize(MessageDataFilter
                                .getOriginImageSize(message));
                    } else {
                        im.setOrigin(false);
                        im.setOriginMd5(null);
                        im.setOriginSize(0);
                    }
                    im.setExt(MessageDataFilter.getImageSuffix(message));
                    // The local path is built from the message's group id, the preview md5 and the
                    // suffix, so identical images share one file.
                    String path = IOUtil
                            .getImageFileFullPath(
                                    msgInfo.getGroupId(),
                                    im.getMd5(), true,
                                    im.getExt());
                    im.setLocalPath(path);
                    im.setPreWidth(MessageDataFilter.getImageWidth(message));
                    im.setPreHeight(MessageDataFilter.getImageHeight(message));
                    // The GUID is read from a second parse of the raw message string, not from the
                    // parsed object above.
                    String strImageGUID = MessageDataFilter
                            .getImageGuid(MessageDataFilter
                                    .toJsonObj(msgInfo.getMessage()));
                    im.setGuid(strImageGUID);
                    File file = new File(path);
                    boolean exist = file.exists();
                    // The size check runs only when there is no original md5. Example: size 2048
                    // with a 1000-byte file on disk deletes the file and marks it absent, so the
                    // branches below treat it as not downloaded.
                    if (exist && TextUtils.isEmpty(originMD5)) {
                        if (file.length() != im.getSize()) {
                            file.delete();
                            exist = false;
                        }
                    }
                    if (!TextUtils.isEmpty(msgInfo.getMessage())) {
                        // Big emotions leave the switch before the ImgMsg is attached. The item
                        // then has no image payload and no download is started.
                        if (Emotion.isBigEmotion(msgInfo.getMessage()) > -1) {
                            break;
                        }
                    }
                    mli.setImgMsg(im);
                    if (msgInfo.getDirection() == 1) {
                        // For direction 1, a missing file on mounted storage goes to
                        // downLoadImageControl. Otherwise the flag decides: 4 gives status 1, and
                        // 3 gives 0 if the file exists or 5 if it does not.
                        if (!exist && "mounted".equals(Environment.getExternalStorageState())) {
                            downLoadImageControl(msgInfo, mli);
                        } else if (msgInfo.getIsFailed() == 4) {
                            mli.setStatus(1);
                        } else if (msgInfo.getIsFailed() == 3) {
                            if (exist) {
                                mli.setStatus(0);
                            } else {
                                mli.setStatus(5);
                            }
                        } else if (msgInfo.getIsFailed() != 0 && mli.getDirection() == 2) {
                            mli.setStatus(6);
                        }
                    } else { // 发出消息处理
                        // For any other direction, a missing file on mounted storage is handed to
                        // downLoadImageControl. A missing file with storage not mounted gets
                        // status 3.
                        if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            downLoadImageControl(msgInfo, mli);
                        } else if (!exist) {
                            mli.setStatus(3);
                        }
                    }
                    // A file whose length matches the size marks a direction 2 item as done. The
                    // stored status is updated as well as the item's, so later loads start from 0.
                    if (exist && file.length() == im.getSize()) {
                        if (mli.getStatus() != 0 && mli.getDirection() == 2) {
                            updateMsgStatus(mli, 0);
                            mli.setStatus(0);
                        }
                    }
                    break;

                case 14:
                    MsgListItem.AudioMsg am = mli.new AudioMsg();
                    String strAudioGUID = MessageDataFilter
                            .getAudioGuid(message);
                    am.setSize(MessageDataFilter.getAudioSize(message));
                    am.setMd5(MessageDataFilter.getAudioMd5(message));
                    am.setGuid(strAudioGUID);
                    // A missing or non-numeric duration is ignored, and the duration keeps its
                    // default.
                    try {
                        am.setDuration(Long.parseLong(MessageDataFilter.getAudioDuration(message)));
                    } catch (NumberFormatException e) {
                    }
                    am.setPlayed(msgInfo.getIsPlayed() == 1);
                    // The audio path uses the controller's gid and the audio GUID, not the
                    // message's own group id.
                    path = IOUtil.getAudioFileFullPath(gid, strAudioGUID, true);
                    am.setPath(path);
                    // The play status is looked up by path, so a row that is rebuilt during
                    // playback still shows it as playing.
                    am.setPlayStatus(AudioPlayManager.GetInstance().getAudioPlayStatus(path));
                    mli.setAudioMsg(am);

                    // With flag 3 and no local file, mounted storage gives status 5 and starts a
                    // download unless one is already registered under the audio GUID. Unmounted
                    // storage gives 6. Flag 1 gives 6 for direction 2 and 2 otherwise.
                    if (msgInfo.getIsFailed() == 3) {
                        File f = new File(path);

                        if (f.exists() == false) {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                mli.setStatus(5);
                                if (!DownloadManager.GetInstance().IsDownloading(strAudioGUID)) {
                                    downloadAudioFile(mli);
                                }
                            } else {
                                mli.setStatus(6);
                            }
                        }
                    } else if (msgInfo.getIsFailed() == 1) {
                        if (mli.getDirection() == 2) {
                            mli.setStatus(6);
                        } else {
                            mli.setStatus(2);
                        }
                    }
                    break;
                case 15:
                    String filename = MessageDataFilter.getFileFullName(message);
                    String fileGuid = MessageDataFilter.getFileGuid(message);
                    String fileMd5 = MessageDataFilter.getFileMd5(message);
                    int size = MessageDataFilter.getFileSize(message);
                    MsgListItem.FileMsg fm = mli.new FileMsg();
                    // The local path depends only on the file name, so two files with the same
                    // name map to one path.
                    String fileFullPath = IOUtil.getFileFullPath(filename);
                    fm.setMd5(fileMd5);
                    fm.setName(filename);
                    fm.setPath(fileFullPath);
                    fm.setSize(size);
                    fm.setGuid(fileGuid);
                    mli.setFileMsg(fm);
                    // This overwrites the general mapping for files: flag 3 ends as status 1 here,
                    // not 5.
                    if (msgInfo.getIsFailed() == 0) {
                        mli.setStatus(0);
                    } else if (msgInfo.getIsFailed() == 1) {
                        mli.setStatus(2);
                    } else {
                        mli.setStatus(1);
                    }

                    break;
                case 16:
                    MsgListItem.LocationMsg lm = mli.new LocationMsg();
                    // The map is read by its five keys. A key that is absent leaves that field
                    // null.
                    Map<String, String> loc = MessageDataFilter
                            .getLocation(message);
                    lm.setLocAddress(loc.get("address"));
                    lm.setCoordtype(loc.get("coordtype"));
                    lm.setLocName(loc.get("name"));
                    lm.setLatitude(loc.get("latitude"));
                    lm.setLongitude(loc.get("longitude"));
                    mli.setLocationMsg(lm);

                    break;
                case 17:
                    // The stored JSON is replaced by fixed display text, so a type 17 row carries
                    // no message JSON.
                    mli.setMsgJson("以下为新消息");
                    break;
                case 18:
                    // Video and task rows only get an empty payload holder; nothing is read from
                    // the message JSON for them.
                    MsgListItem.VideoMsg vm = mli.new VideoMsg();
                    mli.setVideoMsg(vm);
                    break;
                case 19:
                    MsgListItem.TaskMsg tkm = mli.new TaskMsg();
                    mli.setTaskMsg(tkm);
                    break;

                case 21:
                    MsgListItem.WorkMeetingMsg wmm = mli.new WorkMeetingMsg();
                    wmm.setTopic(MessageDataFilter.getWorkMeeting(message));
                    mli.setWorkMeetingMsg(wmm);
                    break;
                case 22:
                    MsgListItem.WorkMeetingTipMsg wmtm = mli.new WorkMeetingTipMsg();
                    // Example: a receiversNum of "42" becomes 42, and "4x" is dropped. A timeStamp
                    // is parsed from its toString the same way.
                    Map<String, Object> wmtmMap = MessageDataFilter.getWorkMeetingTip(message);
                    // A missing or mistyped field in the tip map is ignored, and that field keeps
                    // its default. The same holds for a bad receiversNum.
                    Object wmtmAction = wmtmMap.get("action");
                    // action is accepted only as an Integer, so a numeric String or Long stored
                    // under action is skipped.
                    if (wmtmAction instanceof Integer) wmtm.setAction((Integer) wmtmAction);
                    Object wmtmType = wmtmMap.get("type");
                    if (null != wmtmType) wmtm.setType(wmtmType.toString());
                    Object wmtmSender = wmtmMap.get("sender");
                    if (wmtmSender instanceof Map) wmtm.setSender((Map) wmtmSender);
                    Object wmtmReceivers = wmtmMap.get("receivers");
                    if (wmtmReceivers instanceof List) wmtm.setReceivers((List) wmtmReceivers);
                    Object wmtmTimeStamp = wmtmMap.get("timeStamp");
                    if (null != wmtmTimeStamp) {
                        try {
                            wmtm.setTimeStamp(Long.valueOf(wmtmTimeStamp.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }
                    Object receiversNums = wmtmMap.get("receiversNum");
                    if(null != receiversNums){
                        try{
                            wmtm.setReceiversNum(Integer.valueOf(receiversNums.toString()));
                        }catch (Exception e){}
                    }
                    mli.setWorkMeetingTipMsg(wmtm);
                    break;
            }

        }

        return mli;

    }

    private void downLoadImageControl(QGroupMessageDBItem msgInfo, MsgListItem mli) {
        // Images download automatically only on Wi-Fi or when Globe.is_downImg_notWifi allows it.
        // Even then, only messages that isRecentlyModified reports for their date and time are
        // fetched. These get status 4 and a download with 5 retries, unless one is already running
        // for the GUID under lKey. Every other path ends with status 3.
        if (Functions.isWifi() || Globe.is_downImg_notWifi) {
            boolean isdownLoading;
            boolean isAutoDownload = IMOApp.getApp().getFileTransferManager()
                    .isRecentlyModified(msgInfo.getDate(),
                            msgInfo.getTime());
            if (isAutoDownload) {
                mli.setStatus(4);
                isdownLoading = CLogicApi.isDownlown(mli.getImgMsg().getGuid(), lKey);
                // 当前未在下载时才开始下载
                if (!isdownLoading) {

                    LogFactory.e(TAG, "图片正在开始自动下载。当前网络环境是：" + (Functions.isWifi() ? "WIFI" : "非 WIFI") + "。用户当前" + (Globe.is_downImg_notWifi ? "允许" : "不允许") + "非 WIFI 环境下自动下载图片");
                    downloadImageFile(mli, 5);
                }
            } else {
                mli.setStatus(3);
            }
        } else {
            boolean isdownLoading = CLogicApi.isDownlown(mli.getImgMsg()
                    .getGuid(), lKey);
            if (isdownLoading) {
                mli.setStatus(3);
            } else {
                mli.setStatus(3);
            }
        }
    }


    /**
     * The local path is built from uId, the md5 and the suffix, and the URL from cId, uId,
     * group_id and the md5. The GUID is registered with DownloadManager before the reliable
     * download starts under a new task id.
     */
    public void downloadImageFile(String strMD5, String strGUID, final String strSrc, final long recordId,
                                  final int size, int cId, int uId, int group_id, int nMaxRetryTimes) {
        String strFilePath = IOUtil.getImageFileFullPath(uId, strMD5, strSrc, true);
        String url = VersionHelper.getQGroupImageDownloadPath(cId, uId, group_id, strMD5);
        DownloadManager.GetInstance().AddDownload(strGUID);
        int nTaskId = CIdGenerator.GetNextId();
        CLogicApi.downloadFileRelible(lKey, nTaskId, strFilePath, strGUID, size, true, 2, 13,
                strMD5, recordId, cId, uId, group_id, url);
    }

    private void downloadAudioFile(String md5, String audioGuid, long clientMsgId, int size, int fromCid, int fromUid, int gid) {
    }

    @Override
    public MsgListItem createTxtMessage(String inputMsg) {
        String msgGuid = getMsgGUID();
        JSONObject jsonMessage = createTxtJsonObject(inputMsg, msgGuid, 2);
        MsgListItem msgItem;
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            msgItem = new MsgListItem();
            buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, inputMsg, 2);
        }
        return msgItem;
    }

    @Override
    public MsgListItem createAudioMessage(String audioFilePath, long duration) {
        MsgListItem msgItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        String audioGuid = audioFilePath.substring(audioFilePath.lastIndexOf(File.separator) + 1,
                audioFilePath.lastIndexOf("."));
        try {
            byte[] file = IOUtil.getSDCardFile(new File(audioFilePath));
            String md5;
            if (IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()) {
                md5 = audioGuid;
            } else {
                md5 = DigestUtils.md5Hex(file);
            }
            int size = file.length;
            JSONObject jsonMessage = Functions.createVideoJsonObject(audioGuid, md5, size, duration, msgGuid, gid, EngineConst.cId);
            if (jsonMessage == null) {
                msgItem = null;
            } else {
                buildAudioMsgListItem(msgItem, jsonMessage, msgGuid, 2, audioFilePath,
                        duration, md5, audioGuid, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }
        return msgItem;
    }

    @Override
    public MsgListItem createImageMessage(String imageFilePath, int width, int height, boolean needOriImg) {
        MsgListItem msgItem = new MsgListItem();
        try {
            String msgGuid = getMsgGUID();
            String imgGuid = getMsgGUID();
            byte[] file = IOUtil.getSDCardFile(new File(imageFilePath));
            if (file == null) {
                ToastUtil.aTimeShow(mContext, "存储卡已拔出，语音、图片功能将暂时不可用");
                msgItem = null;
            } else {
                String md5 = DigestUtils.md5Hex(file);
                int size = file.length;
                // The suffix keeps its dot. Example: "p.jpg" with md5 "ab12" is renamed to the
                // user's image folder plus "ab12.jpg", which matches the md5-named path that
                // convertMsg builds for sent images. After the rename the file is gone from its
                // old path. A failed rename returns null before any JSON is built.
                String strSrc = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                String newFilePath = IOUtil.getImageFilePath(EngineConst.uId, true) + md5 + strSrc;
                if (!TextUtils.isEmpty(newFilePath) && !newFilePath.equals(imageFilePath)) {
                    File f = new File(imageFilePath);
                    if (!f.renameTo(new File(newFilePath))) {
                        return null;
                    }
                }
                JSONObject jsonMessage =
                        Functions.createImageJsonObjectForSessionOrQgroup(md5, width, height, strSrc,
                                size, msgGuid, imgGuid);
                if (jsonMessage == null) {
                    msgItem = null;
                } else {
                    buildImageMsgListItem(msgItem, jsonMessage, md5,
                            width, height, strSrc, size, msgGuid, imgGuid,
                            needOriImg, newFilePath, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }

        return msgItem;
    }

    @Override
    public MsgListItem createFileMessage(String filePath) {
        File file = new File(filePath);
        MsgListItem msgItem;
        if (!file.exists()) {
            Toast.makeText(IMOApp.getApp(),
                    mContext.getResources().getString(R.string.sd_card_removed),
                    Toast.LENGTH_SHORT).show();
            msgItem = null;
        } else {
            String msgGuid = getMsgGUID();
            String fileGuid = getMsgGUID();
            String md5 = DigestUtils.getFileMD5(file);
            int size = (int) file.length();
            String ext = FileUtil.getExtFromFilename(filePath);
            String fileName = FileUtil.getFileNameFromFilepathNoExt(filePath);
            JSONObject jsonMessage = createFileJsonObject(msgGuid, ext, fileGuid, md5, fileName, filePath, size);
            if (jsonMessage == null) {
                msgItem = null;
            } else {
                msgItem = new MsgListItem();
                buildFileMsgListItem(msgItem, msgGuid, fileGuid, md5,
                        jsonMessage, ext, fileName, filePath, size,
                        2);
            }
        }
        return msgItem;
    }

    @Override
    public MsgListItem createLocationMessage(String name, String address, String location, String coorType) {
        MsgListItem msgItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        String[] locArr = location.split(",");
        String longitude = locArr[0];
        String latitude = locArr[1];
        JSONObject jsonMessage = Functions.createLocationJsonObject(name, address, longitude,
                latitude, coorType, msgGuid);
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            buildLocationMsgListItem(msgItem, jsonMessage, msgGuid, 2,
                    name, address, longitude, latitude, coorType);
        }
        return msgItem;

    }

    @Override
    public IMOMessage toIMOMessage(MsgListItem msgItem) {
        IMOMessage msg = super.toIMOMessage(msgItem);
        if (msgItem.getMsgType() == 12) {
            msg.getTxtExtData().setGid(gid);
            msg.getTxtExtData().setChatType(2);
        } else if (msgItem.getMsgType() == 13) {
            msg.getImgExtData().setChatType(2);
            msg.getImgExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 16) {
            msg.getLocationExtData().setChatType(2);
            msg.getLocationExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 14) {
            msg.getAudioExtData().setChatType(2);
            msg.getAudioExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 15) {
            msg.getExtData().setCid(EngineConst.cId);
            msg.getExtData().setUid(EngineConst.uId);
            msg.getFileExtData().setChatType(2);
            msg.getFileExtData().setGid(gid);
        }
        return msg;
    }

    @Override
    public MsgListItem createTaskMessage() {
        return null;
    }

    public MsgListItem createAtMessage() {
        return null;
    }

    @Override
    public void saveMessageToDB(MsgListItem msgItem, boolean isAddFailMsg) {
        com.elretor.db.entity.QGroupMessageDBItem item = buildQGroupMessageDBItem(msgItem);
        try {
            IMOApp.imoStorage.SaveQGroupMsgToDbBeforeSend(item);
            if (isAddFailMsg) {
                IMOApp.imoStorage.addToFailedMsg(2, gid, item.getClientMsgId(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addDraftToRecent(CharSequence draft) {
        RecentContactInfo info = IMOStorage.getInstance().getRecentContactInfoByQGroupId(gid);
        boolean flag = saveDraft(draft, info);
        if (flag) {
            String time = Functions.getSerFullTime();
            RecentContactInfo info1 = new RecentContactInfo(3, EngineConst.cId, EngineConst.uId,
                    gid, 1, draft.toString(), time.split(" ")[0], time.split(" ")[1],
                    -1, 1, 2, -1L);
            IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(info1);
        }
    }

    @Override
    public MsgListItem createBigEmotiontMessage(String json) {
        MsgListItem msgItem = null;
        String msgGuid = UUID.randomUUID().toString();
        int type = 12;
        JSONObject jsonMessage;
        try {
            jsonMessage = MessageDataFilter
                    .buildMessageWithAt(new JSONArray(json), type, null, msgGuid);
            if (jsonMessage == null) {
                return msgItem;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return msgItem;
        }
        msgItem = new MsgListItem();
        buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, mContext
                .getResources().getString(R.string.bus_emotion), 2);

        return msgItem;
    }

    @Override
    public boolean checkSendFlag(MsgListItem msgItem) {

        if (dialogueInfo == null) {
            return false;
        } else if (dialogueInfo.getValid() == 1) {

            return true;
        } else {
            switch (dialogueInfo.getValid()) {
                case -1:
                    ToastUtil
                            .designToast(mContext, R.string.err, R.string.qgroup_been_dismissed, 0,
                                    false);
                    break;
                case 0:
                    ToastUtil
                            .designToast(mContext, R.string.err, R.string.user_does_not_in, 0,
                                    false);
                    break;
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public RecentContactInfo buildRecentContactInfo(MsgListItem msgItem) {

        RecentContactInfo info = new RecentContactInfo(3, EngineConst.cId, EngineConst.uId,
                gid, 1, msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
                2, msgItem.getMsgFlag(), msgItem.getId());
        QGroupMessageDBItem item = buildQGroupMessageDBItem(msgItem);
        info.isFromMyDevice = true;
        info.setObj(item);
        info.setLastMsgStatus(4);

        IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);

        info.setCount(0);
        return info;
    }

    /**
     * The row uses the user's own cid and uid as sender and the current EngineConst.ser_time. Both
     * the client and server message ids are set to the item id.
     */
    private QGroupMessageDBItem buildQGroupMessageDBItem(MsgListItem msgItem) {
        QGroupMessageDBItem item = new QGroupMessageDBItem(gid, EngineConst.cId,
                EngineConst.uId, msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(), 1, 4,
                1, MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(), 2, "",
                msgItem.getPlainTxt(), msgItem.getDirection(), EngineConst.ser_time);
        item.setClientMsgId(msgItem.getId());
        item.setSrvMsgId(msgItem.getId());
        return item;
    }

    @Override
    public void addUploadManager(MsgListItem msgItem) {
        UploadManager.GetInstance().addGroupDialogue(gid, msgItem.getId());
        if (msgItem.getMsgType() == 14) {
            UploadManager.GetInstance().AddUpload(msgItem.getAudioMsg().getPath());
        } else if (msgItem.getMsgType() == 15) {
            UploadManager.GetInstance().AddUpload(msgItem.getFileMsg().getGuid());
        } else if (msgItem.getMsgType() == 13) {
            UploadManager.GetInstance().AddUpload(msgItem.getImgMsg().getLocalPath());
        }

    }

    @Override
    public void sendForwardMessage(MsgListItem msgItem) {
        FileForWardItem item = Functions.buildFileForWardItem(msgItem);
        item.setGroupId(gid);
        IMOApp.getApp().getFileTransferManager().startForWard(((Activity) mContext), item);

    }

    @Override
    public void sendForwardMultiMessage(List<MsgListItem> items) {
        List<FileForWardItem> forWardItems = new ArrayList<>();
        for (MsgListItem msgItem : items) {
            FileForWardItem item = Functions.buildFileForWardItem(msgItem);
            if (item != null) {
                item.setGroupId(gid);
                IMOApp.getApp().getFileTransferManager().startForWardMulti(item);
                forWardItems.add(item);
            }
        }
        IMOApp.getApp().getFileTransferManager()
                .setForWordMultiItem(forWardItems);
        IMOApp.getApp().getFileTransferManager()
                .startForWard((Activity) mContext);
    }

    @Override
    public void downloadAudioFile(MsgListItem msgItem) {
        String strFilePath = msgItem.getAudioMsg().getPath();
        if (IMOApp.getGlobalPolicy().isVoiceUseTcpDownload()) {
            if (!DownloadManager.GetInstance().IsDownloading(msgItem.getAudioMsg().getMd5())) {
                DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getMd5());
                CLogicApi.downloadAudioSlice(msgItem.getId(), msgItem.getCid(), msgItem.getUid(), gid, msgItem.getAudioMsg().getMd5(), strFilePath);
            }
        } else {
            String url = VersionHelper.getAudioDownloadPath
                    (msgItem.getCid(), gid, msgItem.getAudioMsg().getMd5());
            DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getGuid());
            int nTaskId = CIdGenerator.GetNextId();
            CFileDownloadData filedata =
                    new CFileDownloadData(msgItem.getAudioMsg().getMd5(), strFilePath,
                            gid, msgItem.getAudioMsg().getGuid(),
                            msgItem.getAudioMsg().getSize(), true, 2,
                            14);
            filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
            CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, msgItem.getId(), url);
        }
    }

    @Override
    public void downloadImageFile(MsgListItem msgItem, int nMaxRetryTimes) {
        String strFilePath = msgItem.getImgMsg().getLocalPath();
        String url = VersionHelper.getQGroupImageDownloadPath(msgItem.getCid(), msgItem.getUid(), gid, msgItem.getImgMsg().getMd5());
        DownloadManager.GetInstance().AddDownload(msgItem.getImgMsg().getGuid());
        int nTaskId = CIdGenerator.GetNextId();
        CFileDownloadData filedata = new CFileDownloadData(msgItem.getImgMsg().getMd5(), strFilePath, gid, msgItem.getImgMsg().getGuid(), msgItem.getImgMsg().getSize(), true, 2, 13);
        filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
        CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, msgItem.getId(), url);
    }

    @Override
    public long deleteMessage(MsgListItem msgItem) {
        IMOStorage.getInstance().delFailedMsg(msgItem.getChatType(), msgItem.getGid(), msgItem.getId());
        return IMOStorage.getInstance().deleteQGroupMsgByClientMsgId(gid, msgItem.getId());

    }


    @Override
    public void SendReCallMessage(MsgListItem msgItem, String mySelfName) {

        try {
            String msgGUid = msgItem.getGuid();
            IMOApp.getApp().getRedoMsgManager().putRecallMsgGuid(msgGUid);
            String selfMsgGuid = UUID.randomUUID().toString();

            JSONObject jsonMessage = MessageDataFilter.buildRevertMessage(selfMsgGuid, msgGUid, mySelfName);
            long clientMsgId = CIdGenerator.GetNextClientMsgId();

            IMOMessage msg = new IMOMessage();

            msg.createTxtExtData();
            msg.getTxtExtData().setGid(gid);
            msg.getTxtExtData().setRecdId(clientMsgId);
            msg.getTxtExtData().setChatType(2);


            msg.setMsgType(11);
            msg.setJsonMessage(jsonMessage);


            msg.getExtData().setM_rcall_lRecdId(msgItem.getId());
            CLogicApi.sendMessageRelible(CIdGenerator.GetNextId(), msg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateMsgStatus(MsgListItem msgItem, int status) {
        IMOApp.imoStorage.updateQGroupMessageFailed(gid, msgItem.getId(), status);
    }

    @Override
    public int getBiggerCountByClientMsgId(long clientMsgId) {
        return IMOApp.imoStorage.getGroupCountByClientMsgId(gid, clientMsgId);
    }

    @Override
    public void sendMsgHasRead(MsgListItem msgItem) {
        boolean isRead = msgItem.isRead();
        if (isRead)
            CLogicApi.groupMsgHaveRead(gid, msgItem.getSrvMsgId(), true);
    }

    @Override
    public String refreshTitle(TitleBar mTitleBar, boolean isNeedGoneView) {
        QGroupInfoDto dto = null;
        try {
            dto = IMOApp.getApp().getQGroupManager().getGroupNode(gid).getGroupInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dto != null) {
            if (dto.getValid() == 1) {
                if (isNeedGoneView) {
                    mTitleBar.setRightGone();
                } else {
                    mTitleBar.setRightVisible();
                }
            } else {
                mTitleBar.setRightGone();
            }
        } else {
            mTitleBar.setRightGone();
        }
        return "";
    }

    @Override
    public void reSendFailedMsg() {
        ArrayList<QGroupMessageDBItem> groupMsgs = IMOApp.imoStorage.getRecentGroupFailMsgs(true, QGroupMessageDBItem.class, gid);
        if (groupMsgs != null && groupMsgs.size() > 0) {
            reSendQgroupFaileChatMsg(groupMsgs);
        }
    }

    private void reSendQgroupFaileChatMsg(List<QGroupMessageDBItem> arrMsgs) {
        // The rows are copied into a list of the base type so that the comparator below can be
        // used on them.
        List<GroupMsgDbItem> groupMessages = new ArrayList<>();
        for (int i = 0; i < arrMsgs.size(); i++) {
            groupMessages.add(arrMsgs.get(i));
        }

        Collections.sort(groupMessages, new Comparator<GroupMsgDbItem>() {
            @Override
            public int compare(GroupMsgDbItem lhs, GroupMsgDbItem rhs) {
                // The sort is ascending by client id, so older messages are resent first. Example:
                // ids 7 and 3 give a difference of 4, which returns 1, and 3 goes first.
                long lDiff = lhs.getClientMsgId() - rhs.getClientMsgId();
                return lDiff > 0 ? 1 : lDiff == 0 ? 0 : -1;
            }
        });

        for (GroupMsgDbItem groupMsg : groupMessages) {
            // This local key shadows the field. It puts 2 in the upper 32 bits and the group id in
            // the lower: group 5 gives 8589934597. A message already loading under that key and
            // its GUID is skipped.
            long lKey = 2L;
            lKey = (lKey << 32) | groupMsg.getGroupId();

            if (CLogicApi.isLoading(lKey, groupMsg.getMsgGuid()))
                continue;

            // Messages that isNeedUpdateMsgStatus flags by date and time are marked with flag 1
            // and removed from the failed list. The UI is told through both events, and the
            // message is not resent.
            if (Functions.isNeedUpdateMsgStatus(groupMsg.getDate(), groupMsg.getTime())) {
                IMOStorage.getInstance().updateQGroupMessageFailed(groupMsg.getGroupId(), groupMsg.getClientMsgId(), 1);
                IMOStorage.getInstance().delFailedMsg(2, groupMsg.getGroupId(), groupMsg.getClientMsgId());
                updateChangeStatusNotifyUi(groupMsg.getClientMsgId(), groupMsg.getType());
                msgStatuChange(1, gid, groupMsg.getClientMsgId());
                continue;
            }

            // Only direction 1 messages are resent, and only while the network is up. Others stay
            // in the failed list for a later call.
            if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp()) && groupMsg.getDirection() == 1) {
                IMOApp.getApp().getRedoMsgManager().reSendQgroupChatMsg(groupMsg);
            }
        }
    }

    private void updateChangeStatusNotifyUi(long clentMsgId, int type) {
        try {

            // The event gets chat type 2, the client id and the message type. Listener errors are
            // printed and not thrown.
            CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(2, clentMsgId, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void msgStatuChange(int status, int groupId, long clienId) {
        CommonConst.MsgStatus st = new CommonConst.MsgStatus();
        st.lKey = 2L;
        // Shift binds tighter than OR, so the key is (2 << 32) | groupId, the same layout used in
        // reSendQgroupFaileChatMsg: group 5 gives 8589934597.
        st.lKey = st.lKey << 32 | groupId;
        st.lClientMsgId = clienId;
        st.nMsgStatus = status;
        try {
            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
