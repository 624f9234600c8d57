/*
 * Manages the message list of one group discussion session. It loads stored session messages page
 * by page and converts each database row into a MsgListItem for display. It also builds, stores,
 * uploads, forwards, recalls and resends outgoing messages. initDialogueInfo, loadFirstAtInfo and
 * loadUnreadInfo should run before loadMessage, because loadMessage compares each row with
 * firstAtInfo and firstUnreadMsgInfo to record where the first @ message and the first unread
 * message sit in the page. Both loading paths pass each row through convertMsg, which derives a
 * display status from the stored failure flag and may start image or audio downloads or resend a
 * text message containing a URL. Failed outgoing messages are resent in ascending client message
 * id order, under a long key that packs chat type 3 into the high 32 bits and the group id into
 * the low bits.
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
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.templus.entity.TaskParams;
import com.elretor.uidata.CShowNodeDataSession;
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
 * 功    能：讨论组消息对话管理
 */
public class SessionDialogueController extends AbsDialogueCtrl<SessionInfoDto> {
    /**
     * Log tag, used when an automatic image download starts.
     */
    private static final String TAG = SessionDialogueController.class.getSimpleName();

    /**
     * Earliest stored @-me message of this session, filled by loadFirstAtInfo. loadMessage matches
     * its clientMsgId to set firstAtIndex, so no index is found until loadFirstAtInfo has run.
     */
    private GroupMsgDbItem firstAtInfo;

    /**
     * 标题栏成员未读变量
     */
    private GroupMsgDbItem firstUnreadMsgInfo;

    /**
     * 新消息提示条
     */
    private MsgListItem mapNewHint;

    /**
     * 获取的第一条未读消息是否需要添加新消息提示条
     */
    private boolean hasAddedNewHint;

    /**
     * @成员未读变量
     */
    private int firstAtIndex = -1;
    /**
     * Client id of the message that the new-message hint goes before. loadMessageByClientId sets
     * it to the first real message after a type 17 marker, and loadMessage sets it to the first
     * unread message.
     */
    private long lastClientMsgId;
    /**
     * Uids whose head picture load has already been requested through loadHeadPics. The set only
     * grows while this controller lives, so loadHeadPics requests each uid at most once.
     */
    private Set<Integer> headLoadUid = new HashSet<Integer>();

    /**
     * Passes -1 for the first two base-class arguments and the session id as the group id, which
     * every method below reads as gid.
     */
    public SessionDialogueController(int sessionId, int chatType, Context context) {
        super(-1, -1, sessionId, chatType, context);
    }

    @Override
    public void initDialogueInfo() {
        // The session message manager is given the current session id before the lookup, whether
        // or not the lookup succeeds.
        IMOApp.getApp().getSessionMsgManager().setSessionId(gid);
        // The in-memory session manager is tried first and the database only on a miss. If both
        // miss, dialogueInfo stays null and checkSendFlag returns false.
        dialogueInfo = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(gid);
        if (dialogueInfo == null) {
            dialogueInfo = IMOStorage.getInstance().findSessionInfoDtoById(gid);
        }
    }

    public GroupMsgDbItem getFirstAtInfo() {
        return firstAtInfo;
    }
    
    public int getFirstAtIndex() {
        return firstAtIndex;
    }

    /**
     * 加载标题栏第一条@消息信息
     */
    public void loadFirstAtInfo() {
        try {
            // An exception is printed and swallowed, and firstAtInfo keeps its previous value.
            firstAtInfo = IMOApp.imoStorage.getSessionEarliestAtInfo(gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUnreadInfo() {
        // The three queries run in order inside one try. A failure in a later query leaves the
        // earlier fields updated and the later ones unchanged.
        try {
            firstUnreadMsgInfo = IMOApp.imoStorage.getSessionFirstUnreadInfo(gid);
            mUnreadSet = IMOApp.imoStorage.getSessionUnreadSet(gid);
            totalUnreadNum = IMOApp.imoStorage.getUnReadSessionMessageCount(gid);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 获取第一条未读消息的相关信息
     */
    public GroupMsgDbItem getFirstUnreadInfo() {
        return firstUnreadMsgInfo;
    }

    @Override
    public List<MsgListItem> loadMessageByClientId(long clientId, boolean isLoadUnread) {
        // The method returns an empty list, not null, when the query returns null. When a later
        // step throws, the items built before the exception are still returned.
        List<MsgListItem> msgItems = new ArrayList<MsgListItem>();
        try {
            ArrayList<GroupMsgDbItem> messageInfos = IMOApp.imoStorage
                    .getSessionMessageInfoListFromClientId(gid, clientId, isLoadUnread);
            if (messageInfos != null) {
                if (isLoadUnread && messageInfos.get(0).getType() == 17) {

                }
                ArrayList<CUserId> lsIds = new ArrayList<CUserId>();
                // hasFindNewHint turns on at the first type 17 row and stays on; hasFindLast makes
                // sure only the first non-17 row after it is recorded. Example: rows of types 12,
                // 17, 13, 12 set lastClientMsgId to the id of the type 13 row.
                boolean hasFindNewHint = false;
                boolean hasFindLast = false;
                for (GroupMsgDbItem messageInfo : messageInfos) {
                    if (messageInfo.getType() == 17) {
                        hasFindNewHint = true;
                    }
                    if (hasFindNewHint && messageInfo.getType() != 17 && !hasFindLast) {
                        lastClientMsgId = messageInfo.getClientMsgId();
                        hasFindLast = true;
                    }
                    // Senders with no local base info are collected. The list grows across the
                    // loop, and once it is non-empty the whole accumulated list is passed to
                    // updateUsersBaseInfo on every iteration.
                    UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(messageInfo.getFromUid());
                    if (ub == null) {
                        CUserId id = new CUserId(messageInfo.getFromCid(), messageInfo.getFromUid());
                        lsIds.add(id);
                    }
                    if (lsIds.size() > 0) {
                        IMOApp.getApp().getUserManager().updateUsersBaseInfo(lsIds);
                    }
                    loadHeadPics(messageInfo.getFromUid(), messageInfo.getFromCid());
                    // The query row is copied field by field into a SessionMessageDBItem because
                    // convertMsg takes that type. The session id is taken from the row's group id.
                    SessionMessageDBItem msgInfo = new SessionMessageDBItem();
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
                    msgInfo.setReCallFlag(messageInfo.getReCallFlag());
                    msgInfo.setSessionId(messageInfo.getGroupId());

                    msgInfo.setSrvMsgId(messageInfo.getSrvMsgId());
                    msgInfo.setSrvTime(messageInfo.getSrvTime());
                    msgInfo.setTime(messageInfo.getTime());
                    msgInfo.setType(messageInfo.getType());
                    // A JSONException from convertMsg is caught below and ends the loop, keeping
                    // the items built so far.
                    MsgListItem item = convertMsg(msgInfo);
                    if (item != null) {
                        msgItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return msgItems;
    }

    /**
     * 消息入库
     *
     * @param msgItem
     */
    @Override
    public void saveMessageToDB(MsgListItem msgItem, boolean isAddFailMsgTab) {
        try {
            // The item is stored before sending. With isAddFailMsgTab it is also added to the
            // failed-message table under chat type 3. Exceptions are printed and swallowed.
            SessionMessageDBItem item = buildSessionMessageDBItem(msgItem);
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(item);
            if (isAddFailMsgTab) {
                IMOApp.imoStorage.addToFailedMsg(3, gid, item.getClientMsgId(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加草稿到最近联系人
     *
     * @param draft
     */
    @Override
    public void addDraftToRecent(CharSequence draft) {
        RecentContactInfo info = IMOStorage.getInstance().getRecentContactInfoBySessionId(gid);
        // The draft goes to the recent-contact list only when saveDraft accepts it for the
        // existing entry.
        if (saveDraft(draft, info)) {
            // The server time is split on spaces: the first token becomes the date and the second
            // the time, so the value needs at least one space.
            String time = Functions.getSerFullTime();
            RecentContactInfo info1 = new RecentContactInfo(5, EngineConst.cId,
                    EngineConst.uId, gid, 1, draft.toString(), time.split(" ")[0],
                    time.split(" ")[1], -1, 1, 2, -1L);
            IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(info1);
        }
    }

    /**
     * 加载历史消息，clientMsgId大于0时从该消息开始按isBebefore方向加载，否则按offset加载最新的
     *
     * @param clientMsgId
     * @param isBebefore
     */
    @Override
    public ArrayList<MsgListItem> loadMessage(long clientMsgId, int offset, int count, boolean isBebefore) {
        ArrayList<MsgListItem> mlis = new ArrayList<MsgListItem>();
        try {
            ArrayList<SessionMessageDBItem> msgInfos;
            // A positive clientMsgId pages from that message in the isBebefore direction. Zero or
            // negative pages by offset from the oldest.
            if (clientMsgId > 0) {
                msgInfos = IMOApp.imoStorage.getSessionMessageInfoByClientMsgId(gid, clientMsgId, isBebefore, count);
            } else {
                msgInfos = IMOApp.imoStorage.getSessionMessageInfo(gid, offset, count);
            }
            if (msgInfos != null) {
                // Because this is a set, a sender who appears on several rows is queued once. A
                // sender is queued when no local info exists or the stored name is empty.
                HashSet<CUserId> stIds = new HashSet<CUserId>();
                // tempIndex is the 1-based position of the row within this page. If the first
                // unread message is the 7th row, firstUnreadIndex becomes 7. Both indices refer to
                // the page, not to the whole history.
                int tempIndex = 0;
                for (SessionMessageDBItem msgInfo : msgInfos) {
                    tempIndex++;
                    // firstAtIndex is set only by an unread @-me row that is exactly the earliest
                    // stored @ message. Otherwise it keeps its previous value, which starts at -1.
                    if (msgInfo.getIsRead() == 0 && msgInfo.getIsAtMe() == 1
                            && firstAtInfo != null
                            && firstAtInfo.getClientMsgId() == msgInfo
                            .getClientMsgId()) {
                        firstAtIndex = tempIndex;
                    }
                    // The first unread message also becomes lastClientMsgId, the position used for
                    // the new-message hint further down.
                    if (firstUnreadMsgInfo != null
                            && firstUnreadMsgInfo.getClientMsgId() == msgInfo.getClientMsgId()) {
                        firstUnreadIndex = tempIndex;
                        lastClientMsgId = msgInfo.getClientMsgId();
                    }

                    UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(msgInfo.getFromUid());
                    if (ub == null || TextUtils.isEmpty(ub.getName())) {
                        CUserId id = new CUserId(msgInfo.getFromCid(), msgInfo.getFromUid());
                        stIds.add(id);
                    }
                    // updateUsersBaseInfo receives the accumulated set for every row, even while
                    // the set is empty.
                    IMOApp.getApp().getUserManager().updateUsersBaseInfo(stIds);
                    loadHeadPics(msgInfo.getFromUid(), msgInfo.getFromCid());
                    MsgListItem mli = convertMsg(msgInfo);
                    // The hint item is added before the message it precedes, and only when
                    // hasAddedNewHint is true.
                    if (hasAddedNewHint && msgInfo.getClientMsgId() == lastClientMsgId) {
                        mlis.add(mapNewHint);
                    }
                    if (mli != null) {
                        mlis.add(mli);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.handle(e);
        }

        return mlis;
    }

    /**
     * Builds a display item from one stored session row. Fields are copied first and recalled rows
     * are retyped to 11. The JSON body is then parsed, falling back to an empty text body when
     * parsing yields null. Status and type-specific content are filled in only when
     * MessageDataFilter judges the body compatible; otherwise the item carries the copied fields
     * alone.
     */
    public MsgListItem convertMsg(SessionMessageDBItem msgInfo) throws JSONException {
        MsgListItem mli = new MsgListItem();
        mli.setId(msgInfo.getClientMsgId());
        mli.setGuid(msgInfo.getMsgGuid());
        mli.setUid(msgInfo.getFromUid());
        mli.setCid(msgInfo.getFromCid());
        mli.setGid(msgInfo.getGroupId());
        // Every item from this controller carries chat type 3, the value toIMOMessage and the
        // recall message also use.
        mli.setChatType(3);
        mli.setFromName(msgInfo.getFromName());
        mli.setDate(msgInfo.getDate());
        mli.setTime(msgInfo.getTime());
        mli.setDirection(msgInfo.getDirection());
        mli.setMsgType(msgInfo.getType());
        mli.setMsgJson(msgInfo.getMessage());
        mli.setSrvMsgId(msgInfo.getSrvMsgId());
        mli.setSrvTime(msgInfo.getSrvTime());
        // Any nonzero isRead value counts as read.
        mli.setRead(msgInfo.getIsRead() != 0);
        // 针对撤回消息特殊处理
        if (msgInfo.getReCallFlag() == 1) {
            // A recalled row still gets a status from the isFailed switch. The type switch has no
            // case 11, so it falls to default and no text, image or other content object is
            // attached.
            mli.setMsgType(11);
        }
        LogFactory.e("unicode-sdc-msgInfo.getMessage()" , msgInfo.getMessage()+"");
        JSONObject message = MessageDataFilter.toJsonObj(msgInfo.getMessage());
        if (message == null) {
            // The fallback is a text body with an empty value, so a body that cannot be parsed
            // still passes through the compatibility check and the text branch shows empty text.
            message = new JSONObject("{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}");
        }
        LogFactory.e("unicode-sdc-message","" + (message != null ? message.toString() : ""));
        mli.setCompatible(MessageDataFilter.getCompatible(message));
        if (mli.isCompatible()) {
            // Base status from the stored failure flag: 0 maps to 0, 1 to 2, 3 to 5, and every
            // other value to 1. Several type branches below override this.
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
            }
            switch (msgInfo.getType()) {
                case 12: {
                    MsgListItem.TxtMsg tm = mli.new TxtMsg();
                    tm.setMsg(MessageDataFilter.jsonToCharSequence(message));
                    tm.setInPutMsg(MessageDataFilter.jsonToText(message).toString());
                    tm.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(message)));
                    // A received (direction 2) text containing a URL is shown with status 0
                    // whatever its stored flag.
                    if (tm.isUrl() && mli.getDirection() == 2) {
                        mli.setStatus(0);
                    }
                    mli.setTxtMsg(tm);
                    // A URL text still at status 1 after the mapping (flag other than 0, 1 or 3,
                    // and not received) is sent again during conversion, so loading a page can
                    // trigger network sends.
                    if (tm.isUrl() && mli.getStatus() == 1) {
                        sendMessage(toIMOMessage(mli), true);
                    }
                }
                break;
                case 17:
                    // Type 17 rows are the new-message divider, and their JSON text is replaced by
                    // the fixed divider label instead of the stored body.
                    mli.setMsgJson("以下为新消息");
                    break;
                case 13: {
                    MsgListItem.ImgMsg im = mli.new ImgMsg();
                    im.setMd5(MessageDataFilter.getImageMd5(message));
                    im.setExt(MessageDataFilter.getImageSuffix(message));
                    im.setSize(MessageDataFilter.getImageSize(message));
                    // The local path is derived from the group id, image md5 and extension, so the
                    // same image in the same group maps to one file.
                    String strFilePath = IOUtil.getImageFileFullPath(msgInfo.getGroupId(), im.getMd5(), true, im.getExt());
                    im.setLocalPath(strFilePath);
                    im.setPreWidth(MessageDataFilter.getImageWidth(message));
                    im.setPreHeight(MessageDataFilter.getImageHeight(message));
                    String originImageMD5 = MessageDataFilter.getOriginImageMd5(message);
                    im.setOriginMd5(originImageMD5);
                    // Original-image data is kept only for received (direction 2) images whose
                    // body carries an origin md5. Otherwise it is cleared, so a null origin md5
                    // and origin size 0 mark a preview-only image.
                    if (!TextUtils.isEmpty(im.getOriginMd5()) && msgInfo.getDirection() == 2) {
                        im.setOrigin(true);
                        im.setOriginSize(MessageDataFilter.getOriginImageSize(message));
                    } else {
                        im.setOrigin(false);
                        im.setOriginMd5(null);
                        im.setOriginSize(0);
                    }
                    // This reads the guid from the parsed or fallback object above, so a message
                    // that is not valid JSON does not throw out of convertMsg.
                    String strImageGUID = MessageDataFilter.getImageGuid(message);
                    im.setGuid(strImageGUID);

                    File file = new File(strFilePath);
                    boolean exist = file.exists();
                    // Without an origin md5, a local file whose length differs from the declared
                    // size is deleted and treated as missing, so the branches below download it
                    // again.
                    if (exist && TextUtils.isEmpty(originImageMD5) && file.length() != im.getSize()) {
                        file.delete();
                        exist = false;
                    }

                    mli.setImgMsg(im);
                    // For direction 1, a missing file with mounted external storage goes through
                    // downLoadImageControl. Otherwise stored flag 4 gives status 1, and flag 3
                    // gives 0 if the file exists or 5 if not.
                    if (msgInfo.getDirection() == 1) {
                        if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            downLoadImageControl(msgInfo, mli);
                        } else if (msgInfo.getIsFailed() == 4) {
                            mli.setStatus(1);
                        } else if (msgInfo.getIsFailed() == 3) {
                            if (exist) {
                                mli.setStatus(0);
                            } else {
                                mli.setStatus(5);
                            }
                        } else if (msgInfo.getIsFailed() != 0
                                && mli.getDirection() == 2) {
                            mli.setStatus(2);
                        }
                    } else {
                        if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            downLoadImageControl(msgInfo, mli);
                        } else if (!exist) {
                            mli.setStatus(3);
                        }
                    }
                    // A received image whose file is present with the declared size but whose
                    // status is not 0 is updated to 0 in the database and on the item. Example:
                    // declared size 2048, a 2048-byte file and stored flag 1 (status 2) are
                    // rewritten to 0.
                    if (exist && file.length() == im.getSize() && mli.getStatus() != 0
                            && mli.getDirection() == 2) {
                        updateMsgStatus(mli, 0);
                        mli.setStatus(0);
                    }
                }
                break;
                case 14: {
                    String strAudioGUID = MessageDataFilter.getAudioGuid(message);
                    // The audio path is built from the session id and the audio guid, not from the
                    // md5.
                    String strFilePath = IOUtil.getAudioFileFullPath(gid, strAudioGUID, true);
                    MsgListItem.AudioMsg am = mli.new AudioMsg();
                    am.setSize(MessageDataFilter.getAudioSize(message));
                    am.setMd5(MessageDataFilter.getAudioMd5(message));
                    am.setPath(strFilePath);
                    am.setGuid(strAudioGUID);
                    // An unparsable duration is ignored, and the duration keeps its default.
                    try {
                        am.setDuration(Long.valueOf(MessageDataFilter.getAudioDuration(message)));
                    } catch (NumberFormatException e) {
                    }
                    am.setExt("amr");
                    am.setPlayed(msgInfo.getIsPlayed() == 1);
                    am.setPlayStatus(AudioPlayManager.GetInstance().getAudioPlayStatus(strFilePath));
                    mli.setAudioMsg(am);
                    // For flag 3 with the file on disk, nothing here changes the status, so it
                    // stays 5 from the earlier mapping. A missing file gets 5 and a download
                    // unless the guid is already downloading, or 6 when storage is unmounted.
                    if (msgInfo.getIsFailed() == 3) {
                        if (!new File(strFilePath).exists()) {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                mli.setStatus(5);
                                if (!DownloadManager.GetInstance().IsDownloading(strAudioGUID)) {
                                    downloadAudioFile(mli);
                                }
                            } else {
                                mli.setStatus(6);
                            }
                        }
                    } else if (msgInfo.getIsFailed() == 0) {
                        mli.setStatus(0);
                    } else if (msgInfo.getIsFailed() == 4) {
                        mli.setStatus(1);
                    } else if (msgInfo.getIsFailed() == 1) {
                        if (msgInfo.getDirection() == 2) {
                            mli.setStatus(6);
                        } else {
                            mli.setStatus(2);
                        }
                    }
                }
                break;
                case 15: {
                    MsgListItem.FileMsg fm = mli.new FileMsg();
                    String fileGuid = MessageDataFilter.getFileGuid(message);
                    fm.setGuid(fileGuid);
                    fm.setSize(MessageDataFilter.getFileSize(message));
                    fm.setMd5(MessageDataFilter.getFileMd5(message));
                    fm.setName(MessageDataFilter.getFileFullName(message));
                    // The local path depends only on the file name, so two files with the same
                    // name resolve to the same path.
                    fm.setPath(IOUtil.getFileFullPath(fm.getName()));
                    // Files and locations use a simpler mapping that replaces the earlier one: 0
                    // to 0, 1 to 2, and anything else, including 3, to 1.
                    if (msgInfo.getIsFailed() == 0) {
                        mli.setStatus(0);
                    } else if (msgInfo.getIsFailed() == 1) {
                        mli.setStatus(2);
                    } else {
                        mli.setStatus(1);
                    }
                    mli.setFileMsg(fm);
                }
                break;
                case 16: {
                    MsgListItem.LocationMsg lm = mli.new LocationMsg();
                    // The location map is read by its five keys; a key that is absent gives null
                    // for that field.
                    Map<String, String> loc = MessageDataFilter.getLocation(message);
                    lm.setCoordtype(loc.get("coordtype"));
                    lm.setLatitude(loc.get("latitude"));
                    lm.setLongitude(loc.get("longitude"));
                    lm.setLocAddress(loc.get("address"));
                    lm.setLocName(loc.get("name"));
                    if (msgInfo.getIsFailed() == 0) {
                        mli.setStatus(0);
                    } else if (msgInfo.getIsFailed() == 1) {
                        mli.setStatus(2);
                    } else {
                        mli.setStatus(1);
                    }
                    mli.setLocationMsg(lm);
                }
                break;
                case 19: {
                    MsgListItem.TaskMsg tm = mli.new TaskMsg();
                    // The TaskMsg is attached before it is filled. The item holds this same
                    // object, so the fields set afterwards show through it.
                    mli.setTaskMsg(tm);
                    TaskParams p = MessageDataFilter.getTaskParams(message);
                    tm.setTaskTitle(p.taskName);
                    tm.setTaskMsg(p.taskMsg);
                    tm.setWebTaskId(p.webTaskId);
                }
                break;
                case 21: {
                    MsgListItem.WorkMeetingMsg wmm = mli.new WorkMeetingMsg();
                    wmm.setTopic(MessageDataFilter.getWorkMeeting(message));
                    mli.setWorkMeetingMsg(wmm);
                }
                break;
                case 22: {
                    MsgListItem.WorkMeetingTipMsg wmtm = mli.new WorkMeetingTipMsg();
                    Map<String, Object> wmtmMap = MessageDataFilter.getWorkMeetingTip(message);
                    // A missing or mistyped entry is ignored, and that field keeps its default.
                    // The same holds for an unparsable receiversNum.
                    Object wmtmAction = wmtmMap.get("action");
                    // An action parsed as a Long or a String is not an Integer and is skipped.
                    if (wmtmAction instanceof Integer) wmtm.setAction((Integer) wmtmAction);
                    Object wmtmType = wmtmMap.get("type");
                    if (null != wmtmType) wmtm.setType(wmtmType.toString());
                    Object wmtmSender = wmtmMap.get("sender");
                    if (wmtmSender instanceof Map) wmtm.setSender((Map<String, String>) wmtmSender);
                    Object wmtmReceivers = wmtmMap.get("receivers");
                    if (wmtmReceivers instanceof List) wmtm.setReceivers((List<Map<String, String>>) wmtmReceivers);
                    Object wmtmTimeStamp = wmtmMap.get("timeStamp");
                    if (null != wmtmTimeStamp) {
                        try {
                            wmtm.setTimeStamp(Long.valueOf(wmtmTimeStamp.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }
                    Object receiversNum = wmtmMap.get("receiversNum");
                    if (receiversNum != null) {
                        try {
                            wmtm.setReceiversNum(Integer.valueOf(receiversNum.toString()));
                        } catch (Exception ignored) {
                        }
                    }
                    mli.setWorkMeetingTipMsg(wmtm);
                }
                break;
                default:
                    break;
            }
        }
        return mli;
    }

    /**
     * 根据uid和cid加载头像
     *
     * @param uid
     * @param cid
     */
    public void loadHeadPics(int uid, int cid) {
        // The check uses the uid only, so the cid of a later call for the same uid is never used.
        // The uid is recorded even when the load is skipped.
        if (!headLoadUid.contains(uid)) {
            IMOLoadUserHeadPic.getInstance().loadImage(uid, cid);
        }
        headLoadUid.add(uid);
    }

    /**
     * 创建文本消息，txt只对文本消息有效
     *
     * @param txt
     * @return Null表示创建失败
     */
    @Override
    public MsgListItem createTxtMessage(String txt) {
        // The same fresh guid goes into both the JSON body and the list item, tying them together;
        // chat type 3 is passed to the builder.
        String msgGuid = getMsgGUID();
        JSONObject jsonMessage = createTxtJsonObject(txt, msgGuid, 3);
        MsgListItem msgItem;
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            msgItem = new MsgListItem();
            buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, txt, 3);
        }
        return msgItem;
    }

    /**
     * 创建语音消息
     *
     * @param audioPath
     * @param duration  时长
     */
    @Override
    public MsgListItem createAudioMessage(String audioPath, long duration) {
        MsgListItem msgItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        // The audio guid is the file name without directory or extension:
        // "/sdcard/voice/abc123.amr" gives "abc123". The path must have a dot in its file name.
        String audioGuid = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1,
                audioPath.lastIndexOf("."));
        try {
            byte[] file = IOUtil.getSDCardFile(new File(audioPath));
            String md5;
            // Under the TCP voice upload policy, the md5 field carries the audio guid instead of a
            // hash of the bytes.
            if (IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()) {
                md5 = audioGuid;
            } else {
                md5 = DigestUtils.md5Hex(file);
            }
            int size = file.length;
            // The whole file is read into memory to hash and size it. Any exception here or while
            // building the item returns null.
            JSONObject jsonMessage = Functions.createVideoJsonObject(audioGuid, md5, size,
                    duration, msgGuid, gid, EngineConst.cId);
            if (jsonMessage == null) {
                msgItem = null;
            } else {
                buildAudioMsgListItem(msgItem, jsonMessage, msgGuid, 3,
                        audioPath, duration, md5, audioGuid, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }
        return msgItem;
    }

    /**
     * 发送图片文件
     *
     * @param imageFilePath 待发送图片的文件路径
     * @param width         待发送图片的宽度
     * @param height        待发送图片的高度
     * @param needOriImg    是否需要发送原图 true:发送; false:不发送
     */
    @Override
    public MsgListItem createImageMessage(String imageFilePath, int width, int height,
                                          boolean needOriImg) {
        MsgListItem msgItem = new MsgListItem();
        try {
            // Two independent guids are made: one identifies the message and the other the image.
            String msgGuid = getMsgGUID();
            String imgGuid = getMsgGUID();
            byte[] file = IOUtil.getSDCardFile(new File(imageFilePath));
            // A null read is taken to mean the external storage is gone; a toast says so and the
            // method returns null.
            if (file == null) {
                ToastUtil
                        .aTimeShow(mContext, "存储卡已拔出，语音、图片功能将暂时不可用");
                msgItem = null;
            } else {
                String md5 = DigestUtils.md5Hex(file);
                int size = file.length;
                // strSrc is the extension with its dot, taken from the last dot in the path:
                // "/dcim/photo.jpg" gives ".jpg", and the new path is the user's image directory
                // plus md5 plus ".jpg". A path with no dot makes substring throw, and the catch
                // turns that into null.
                String strSrc = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                String newFilePath = IOUtil.getImageFilePath(EngineConst.uId, true)
                        + md5 + strSrc;
                // The source file is moved, not copied, to its content-hash name. If the rename
                // fails, the method returns null and no item is built.
                if (!TextUtils.isEmpty(newFilePath) && !newFilePath.equals(imageFilePath)) {
                    File f = new File(imageFilePath);
                    if (!f.renameTo(new File(newFilePath))) {// 重命名
                        return null;
                    }
                }
                JSONObject jsonMessage = Functions.createImageJsonObjectForSessionOrQgroup(md5, width,
                        height, strSrc, size, msgGuid, imgGuid);
                if (jsonMessage == null) {
                    msgItem = null;
                } else {
                    buildImageMsgListItem(msgItem, jsonMessage, md5, width, height, strSrc, size,
                            msgGuid, imgGuid, needOriImg, newFilePath, 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }

        return msgItem;
    }

    @Override
    public MsgListItem createTaskMessage() {
        return null;
    }

    /**
     * 发送文件
     *
     * @param filePath 文件的路径
     */
    @Override
    public MsgListItem createFileMessage(String filePath) {
        File file = new File(filePath);
        MsgListItem msgItem;
        // A missing file shows the storage-removed toast and returns null.
        if (!file.exists()) {
            Toast.makeText(IMOApp.getApp(),
                    mContext.getResources().getString(R.string.sd_card_removed),
                    Toast.LENGTH_SHORT).show();
            msgItem = null;
        } else {
            // Two fresh guids are made, one for the message and one for the file. The md5 is
            // computed over the whole file on disk.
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
                buildFileMsgListItem(msgItem, msgGuid, fileGuid, md5, jsonMessage, ext, fileName, filePath, size, 3);
            }
        }
        return msgItem;
    }

    /**
     * 发送地理位置信息
     */
    @Override
    public MsgListItem createLocationMessage(String name, String address, String location,
                                             String coorType) {
        MsgListItem msgItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        // location must be "longitude,latitude" in that order: "116.39,39.91" gives longitude
        // 116.39 and latitude 39.91. A value without a comma makes locArr[1] throw.
        String[] locArr = location.split(",");
        String longitude = locArr[0];
        String latitude = locArr[1];
        JSONObject jsonMessage = Functions.createLocationJsonObject(name, address,
                longitude, latitude, coorType, msgGuid);
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            buildLocationMsgListItem(msgItem, jsonMessage, msgGuid, 3, name, address, longitude, latitude, coorType);
        }
        return msgItem;
    }

    @Override
    public IMOMessage toIMOMessage(MsgListItem msgItem) {
        // The base class builds the message; this override only stamps the matching extension data
        // with this group and chat type 3 for types 12 to 16. File messages also get the current
        // user's cid and uid on the common extension data.
        IMOMessage msg = super.toIMOMessage(msgItem);
        if (msgItem.getMsgType() == 12) {
            msg.getTxtExtData().setGid(gid);
            msg.getTxtExtData().setChatType(3);
        } else if (msgItem.getMsgType() == 13) {
            msg.getImgExtData().setChatType(3);
            msg.getImgExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 16) {
            msg.getLocationExtData().setChatType(3);
            msg.getLocationExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 14) {
            msg.getAudioExtData().setChatType(3);
            msg.getAudioExtData().setGid(gid);
        } else if (msgItem.getMsgType() == 15) {
            msg.getExtData().setCid(EngineConst.cId);
            msg.getExtData().setUid(EngineConst.uId);
            msg.getFileExtData().setChatType(3);
            msg.getFileExtData().setGid(gid);
        }
        return msg;
    }

    @Override
    public List<MsgListItem> loadMessage(long clientMsgId, int offset, int count) {
        return null;
    }

    /**
     * 发送一条大表情
     *
     * @param jsonString
     */
    @Override
    public MsgListItem createBigEmotiontMessage(String jsonString) {
        // jsonString must be a JSON array. A parse failure or a null from buildMessageWithAt
        // returns null. The item is built as type 12 text, with the bus_emotion resource string as
        // its text.
        MsgListItem msgItem = null;
        String msgGuid = getMsgGUID();
        JSONObject jsonMessage;
        int type = 12;
        try {
            jsonMessage = MessageDataFilter.buildMessageWithAt(new JSONArray(jsonString), type,
                    null, msgGuid);
            if (jsonMessage == null) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        msgItem = new MsgListItem();
        buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, mContext.getResources()
                .getString(R.string.bus_emotion), 3);
        return msgItem;
    }

    /**
     * Convenience overload that passes no message.
     */
    public boolean checkSendFlag() {
        return checkSendFlag(null);
    }

    /**
     * 检测是否能够发送消息
     */
    @Override
    public boolean checkSendFlag(MsgListItem msgItem) {
        // Without session info nothing can be sent. Valid 1 allows sending. -1 and 0 show an error
        // toast (group recycled, no longer a member) and refuse. Any other value allows sending
        // without a toast.
        if (dialogueInfo == null) {
            return false;
        }
        if (dialogueInfo.getValid() == 1) {
            return true;
        } else {
            switch (dialogueInfo.getValid()) {
                case -1:
                    ToastUtil.designToast(mContext, "出错了", "该群聊已被回收", 0, false);
                    break;
                case 0:
                    ToastUtil.designToast(mContext, "出错了", "你已不是该群聊成员", 0, false);
                    break;
                default:
                    return true;
            }
            return false;
        }
    }

    @Override
    public RecentContactInfo buildRecentContactInfo(MsgListItem msgItem) {
        // The recent-contact entry uses the message's JSON, date, time, type, flag and id. It is
        // marked as coming from this device, gets last-message status 4, and carries the
        // database-row form of the message as its object.
        RecentContactInfo info = new RecentContactInfo(5,
                EngineConst.cId, EngineConst.uId, gid, 1,
                msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
                2, msgItem.getMsgFlag(), msgItem.getId());
        SessionMessageDBItem item = buildSessionMessageDBItem(msgItem);
        info.isFromMyDevice = true;
        info.setLastMsgStatus(4);
        info.setObj(item);
        try {
            // A failure while adding to the recent list is printed and swallowed, and the info is
            // still returned.
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count is reset only after the manager has received the entry.
        info.setCount(0);
        return info;
    }

    /**
     * Builds the row used by saveMessageToDB and buildRecentContactInfo, always attributed to the
     * current user (EngineConst cId and uId) in this group and stamped with the current server
     * time.
     */
    private SessionMessageDBItem buildSessionMessageDBItem(MsgListItem msgItem) {
        SessionMessageDBItem item = new SessionMessageDBItem(gid, EngineConst.cId,
                EngineConst.uId, msgItem.getMsgJson(), msgItem.getDate(),
                msgItem.getTime(), msgItem.getMsgType(), 1, 4, 1,
                MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(),
                2, "", msgItem.getPlainTxt(),
                msgItem.getDirection(), EngineConst.ser_time);
        // Client and server message ids are both set to the item's local id.
        item.setClientMsgId(msgItem.getId());
        item.setSrvMsgId(msgItem.getId());
        return item;
    }

    /**
     * 增加到上传队列
     */
    @Override
    public void addUploadManager(MsgListItem msgItem) {
        // The message is first registered under this group, then queued by a key that depends on
        // its type: the audio path for 14, the file guid for 15, and the image's local path for
        // 13. Other types are registered but not queued.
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
        // mContext must be a ChatActivity here, or the cast throws ClassCastException.
        FileForWardItem item = Functions.buildFileForWardItem(msgItem);
        item.setGroupId(gid);
        IMOApp.getApp().getFileTransferManager().startForWard((ChatActivity) mContext, item);
    }

    /**
     * 发送多条转发消息
     *
     * @param items
     */
    @Override
    public void sendForwardMultiMessage(List<MsgListItem> items) {
        // Messages that Functions cannot turn into a forward item (null) are skipped. Each valid
        // item is started on its own and also collected; the collected list is then handed over
        // and the forward started with mContext as an Activity.
        List<FileForWardItem> forWardItems = new ArrayList<FileForWardItem>();
        for (MsgListItem msgItem : items) {
            FileForWardItem item = Functions.buildFileForWardItem(msgItem);
            if (item != null) {
                item.setGroupId(gid);
                IMOApp.getApp().getFileTransferManager().startForWardMulti(item);
                forWardItems.add(item);
            }
        }
        IMOApp.getApp().getFileTransferManager().setForWordMultiItem(forWardItems);
        IMOApp.getApp().getFileTransferManager().startForWard((Activity) mContext);
    }

    @Override
    public void downloadAudioFile(MsgListItem msgItem) {
        // There are two transports. Under the TCP download policy the audio md5 is the registry
        // key, and the slice download starts only if that md5 is not already downloading.
        // Otherwise the guid is registered without a prior check, and a reliable type 14 download
        // starts from the version-specific URL with a fresh task id.
        String strFilePath = msgItem.getAudioMsg().getPath();
        if (IMOApp.getGlobalPolicy().isVoiceUseTcpDownload()) {
            if (!DownloadManager.GetInstance()
                    .IsDownloading(msgItem.getAudioMsg().getMd5())) {
                DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getMd5());
                CLogicApi.downloadAudioSlice(msgItem.getId(), msgItem.getCid(),
                        msgItem.getUid(), gid, msgItem.getAudioMsg().getMd5(), strFilePath);
            }
        } else {
            String url = VersionHelper.getAudioDownloadPath(msgItem.getCid(), gid, msgItem
                    .getAudioMsg().getMd5());
            DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getGuid());
            int nTaskId = CIdGenerator.GetNextId();
            CFileDownloadData filedata = new CFileDownloadData(msgItem.getAudioMsg().getMd5(),
                    strFilePath, gid, msgItem.getAudioMsg().getGuid(), msgItem.getAudioMsg()
                    .getSize(), true, 3, 14);
            filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
            CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, msgItem.getId(), url);
        }

    }

    private void downLoadImageControl(SessionMessageDBItem msgInfo, MsgListItem mli) {
        // Outside Wi-Fi, when the user has not allowed image downloads there, the status is 3 and
        // no download starts in either branch.
        if (!Functions.isWifi() && !Globe.is_downImg_notWifi) {
            if (CLogicApi.isDownlown(mli.getImgMsg().getGuid(), lKey)) {
                mli.setStatus(3);
            } else {
                mli.setStatus(3);
            }
        } else {
            // Only recently modified messages download on their own: the status becomes 4, and
            // downloadImageFile runs with 5 retries unless the guid is already downloading. Older
            // messages get 3.
            if (IMOApp.getApp().getFileTransferManager().isRecentlyModified(msgInfo.getDate(), msgInfo.getTime())) {
                mli.setStatus(4);
                if (!CLogicApi.isDownlown(mli.getImgMsg().getGuid(), lKey)) {
                    LogFactory.e(TAG, "图片正在开始自动下载。当前网络环境是：" + (Functions.isWifi() ? "WIFI" : "非 WIFI") + "。用户当前"
                            + (Globe.is_downImg_notWifi ? "允许" : "不允许") + "非 WIFI 环境下自动下载图片");
                    downloadImageFile(mli, 5);
                }
            } else {
                mli.setStatus(3);
            }
        }
    }

    /**
     * 下载图片文件
     *
     * @param msgItem
     * @param nMaxRetryTimes
     */
    @Override
    public void downloadImageFile(MsgListItem msgItem, int nMaxRetryTimes) {
        // The URL is built from the sender's cid and uid, this group and the image md5. The guid
        // is registered with DownloadManager before the request, which runs under a fresh task id,
        // type 13 and the controller's lKey.
        String strFilePath = msgItem.getImgMsg().getLocalPath();
        String strUrl = VersionHelper.getSessionImageDownloadPath(msgItem.getCid(),
                msgItem.getUid(), gid, msgItem.getImgMsg().getMd5());
        DownloadManager.GetInstance().AddDownload(msgItem.getImgMsg().getGuid());

        int nTaskId = CIdGenerator.GetNextId();
        CFileDownloadData filedata = new CFileDownloadData(msgItem.getImgMsg().getMd5(),
                strFilePath, gid, msgItem.getImgMsg().getGuid(), msgItem.getImgMsg().getSize(),
                true, 3, 13);
        filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
        CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, msgItem.getId(), strUrl);
    }

    /**
     * 删除消息及其失败记录
     *
     * @param msgItem
     */
    @Override
    public long deleteMessage(MsgListItem msgItem) {
        // The failed-message record is removed first, using the item's own chat type and gid. The
        // row itself is then deleted by this controller's gid, and the storage result of that
        // delete is returned.
        IMOStorage.getInstance().delFailedMsg(msgItem.getChatType(), msgItem.getGid(),
                msgItem.getId());
        return IMOStorage.getInstance().deleteSessionMsgByClientMsgId(gid, msgItem.getId());
    }

    @Override
    public void SendReCallMessage(MsgListItem msgItem, String mySelfName) {
        try {
            // The guid of the message being recalled is recorded with the redo manager before
            // anything is sent.
            String msgGUid = msgItem.getGuid();
            IMOApp.getApp().getRedoMsgManager().putRecallMsgGuid(msgGUid);
            // 自己生成的消息GUID
            String selfMsgGuid = UUID.randomUUID().toString();
            JSONObject jsonMessage = MessageDataFilter.buildRevertMessage(selfMsgGuid, msgGUid,
                    mySelfName);
            // The recall goes out as type 11, the same type convertMsg gives recalled rows, under
            // a fresh client id. setM_rcall_lRecdId links it to the recalled item's id. Any
            // exception is printed and swallowed.
            long clientMsgId = CIdGenerator.GetNextClientMsgId();
            IMOMessage msg = new IMOMessage();
            msg.createTxtExtData();
            msg.getTxtExtData().setGid(gid);
            msg.getTxtExtData().setRecdId(clientMsgId);
            msg.getTxtExtData().setChatType(3);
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
        IMOApp.imoStorage.updateSessionMessageFailed(gid, msgItem.getId(), status);
    }

    /**
     * 根据client_msg_id获取其之后的消息数
     */
    @Override
    public int getBiggerCountByClientMsgId(long clientMsgId) {
        return IMOApp.imoStorage.getSessionCountByClientMsgId(gid, clientMsgId);
    }

    /**
     * 发送消息已读确认
     *
     * @param msgItem
     */
    @Override
    public void sendMsgHasRead(MsgListItem msgItem) {
        boolean isRead = msgItem.isRead();
        // A read confirmation is sent only for items already marked read, and it uses the server
        // message id.
        if (isRead) {
            CLogicApi.groupMsgHaveRead(gid, msgItem.getSrvMsgId(), false);
        }
    }

    /**
     * 刷新标题栏
     *
     * @param mTitleBar
     */
    @Override
    public String refreshTitle(TitleBar mTitleBar, boolean isNeedGoneView) {
        // The name comes from the session node, falls back to "群聊" when empty, and is replaced by
        // the session info name (memory first, then database) whenever that info is found.
        com.elretor.orgtree.SessionNode data = IMOApp.getApp().getSessionManager().getSessionNodeDataById(gid);
        String aboutName = "";
        if (data != null) {
            aboutName = data.getName();
        }
        if (TextUtils.isEmpty(aboutName)) {
            aboutName = "群聊";
        }
        SessionInfoDto dto = null;
        try {
            dto = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(gid);
            if (dto == null) {
                dto = IMOStorage.getInstance().findSessionInfoDtoById(gid);
            }
            if (dto != null) {
                aboutName = dto.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String centerContent;
        // Names longer than 4 characters are cut to 4 plus "...": "Marketing" becomes "Mark...",
        // and with 12 members the title reads "Mark...(12)". The member count is appended only
        // when session info was found.
        if (aboutName != null && aboutName.length() > 4) {
            centerContent = aboutName.substring(0, 4) + "...";
        } else {
            centerContent = aboutName;
        }
        if (dto != null) {
            centerContent += "(" + dto.getTotalUserCnt() + ")";
            mTitleBar.initDefaultGroupInfoTitleBar("", centerContent, "");
            // The settings button shows only for a valid session (valid 1) when isNeedGoneView is
            // false. It is hidden otherwise, and also when there is no session info.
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
            mTitleBar.initDefaultGroupInfoTitleBar("", centerContent, "");
            mTitleBar.setRightGone();
        }
        // The button drawable and size are applied in every case, even when the button is hidden.
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
        mTitleBar.setRightBtnLayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_addcontact), mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_addcontact));

        return centerContent;
    }

    /**
     * 重发失败消息
     */
    @Override
    public void reSendFailedMsg() {
        // Fetches this group's failed messages; a null or empty result does nothing.
        ArrayList<SessionMessageDBItem> sessionMsgs = IMOApp.imoStorage.getRecentGroupFailMsgs(false, SessionMessageDBItem.class, gid);
        if (sessionMsgs != null && sessionMsgs.size() > 0) {
            reSendSessionFaileChatMsg(sessionMsgs);
        }
    }

    /*****************************
     * 重发讨论组聊天消息
     ****************************/
    private void reSendSessionFaileChatMsg(List<SessionMessageDBItem> arrMsgs) {

        // The rows are copied into a list of the base type so one comparator can sort them.
        List<GroupMsgDbItem> sessionMessages = new ArrayList<GroupMsgDbItem>();
        for (int i = 0; i < arrMsgs.size(); i++) {

            sessionMessages.add(arrMsgs.get(i));
        }
        // Sorts ascending by client message id. The comparator returns the sign of the difference
        // because a long difference cannot be returned as an int.
        Collections.sort(sessionMessages, new Comparator<GroupMsgDbItem>() {
            @Override
            public int compare(GroupMsgDbItem lhs, GroupMsgDbItem rhs) {

                long lDiff = lhs.getClientMsgId() - rhs.getClientMsgId();
                return lDiff > 0 ? 1 : (lDiff == 0 ? 0 : -1);
            }
        });

        for (GroupMsgDbItem sessionMsg : sessionMessages) {
            // This local key shadows the inherited lKey: chat type 3 in the high 32 bits and the
            // group id in the low bits. For group 5 it is 3 * 2^32 + 5 = 12884901893. Messages
            // already in flight under this key are skipped.
            long lKey = 3;
            lKey = (lKey << 32) | sessionMsg.getGroupId();
            if (!CLogicApi.isLoading(lKey, sessionMsg.getMsgGuid())) {
                // Messages old enough according to isNeedUpdateMsgStatus are not resent. The row
                // is marked failed (1), removed from the failed table, and then both UI events
                // fire, in that order.
                if (Functions.isNeedUpdateMsgStatus(sessionMsg.getDate(), sessionMsg.getTime())) {
                    IMOStorage.getInstance().updateSessionMessageFailed(sessionMsg.getGroupId(), sessionMsg.getClientMsgId(), 1);
                    IMOStorage.getInstance().delFailedMsg(3, sessionMsg.getGroupId(), sessionMsg.getClientMsgId());
                    updateChangeStatusNotifyUi(sessionMsg.getClientMsgId(), sessionMsg.getType());
                    msgStatuChange(1, gid, sessionMsg.getClientMsgId());
                    continue;
                }
                // Other messages are resent only when a network is available and only when their
                // direction is 1.
                if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp()) && sessionMsg.getDirection() == 1) {
                    IMOApp.getApp().getRedoMsgManager().reSendSessionChatMsg(sessionMsg);
                }
            }
        }
    }

    /**
     * ui 状态变更
     */
    private void updateChangeStatusNotifyUi(long clentMsgId, int type) {
        try {
            // The event carries chat type 3, the client id and the message type; any exception
            // from listeners is printed and swallowed.
            CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(3,
                    clentMsgId, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void msgStatuChange(int status, int groupId, long clienId) {
        // Builds the same packed key as reSendSessionFaileChatMsg, so listeners see one key per
        // group for both the status event and the resend check.
        CommonConst.MsgStatus st = new CommonConst.MsgStatus();
        st.lKey = 3;
        st.lKey = (st.lKey << 32) | groupId;
        st.lClientMsgId = clienId;
        st.nMsgStatus = status;
        try {
            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(
                    st);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
