/*
 * Turns stored one-to-one chat records into display items and builds outgoing text, emoticon,
 * image, voice, location and file messages for one peer, identified by the cid/uid pair passed to
 * the constructor. Display items are produced by convertMsg, which decodes each record's JSON body
 * by message type, picks a status, and may start image or voice downloads as a side effect. The
 * paging loaders read pages from storage through convertMsg and use firstUnreadMsgInfo, which
 * loadUnreadInfo fills, to find where unread messages begin. Outgoing items are saved, registered
 * for upload, shown in the recent list and sent through the shared storage, manager and CLogicApi
 * singletons. Failed sends are either retried in client-id order or marked as failed once they
 * time out.
 */
package com.elretor.module.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AudioPlayManager;
import com.elretor.util.DownloadManager;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleDialogueController extends AbsDialogueCtrl<UserBaseInfo> {

    private static final String TAG = "SingleDialogueController";
    /**
     * First unread record for this peer, filled by loadUnreadInfo; loadMessage compares client ids
     * against it, so call loadUnreadInfo before loading pages or no unread position is found.
     */
    private MessageInfo firstUnreadMsgInfo;

    public SingleDialogueController(int uid, int cid, int gid, int chatType, Context context) {
        super(uid, cid, gid, chatType, context);
    }

    @Override
    public void initDialogueInfo() {
        // The message manager is told which peer is open before the peer's base info is loaded;
        // dialogueInfo may come back null, and checkSendFlag then refuses every send.
        IMOApp.getApp().getSingleMsgManager().setDialogCid(cid);
        IMOApp.getApp().getSingleMsgManager().setDialogUid(uid);
        dialogueInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
    }

    @Override
    public int getCid() {
        return cid;
    }

    @Override
    public void setCid(int cid) {
        this.cid = cid;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public void setUid(int uid) {
        this.uid = uid;
    }


    /**
     * DB层MessageInfo转为MsgListItem类,用于显示消息
     *
     * @throws JSONException
     */
    public MsgListItem convertMsg(MessageInfo msgInfo) throws JSONException {
        // Copies the stored fields first, then works out status and the typed payload from the
        // JSON body; a record marked recalled is shown as type 11 whatever its stored type.
        MsgListItem mli = new MsgListItem();
        mli.setId(msgInfo.getClentMsgId());
        mli.setGuid(msgInfo.getMsgGuid());
        mli.setChatType(1);
        mli.setMsgType(msgInfo.getReCallFlag() == 1 ? 11 : msgInfo.getType());
        mli.setDirection(msgInfo.getDirection());
        mli.setDate(msgInfo.getDate());
        mli.setTime(msgInfo.getTime());
        mli.setMsgJson(msgInfo.getText());
        mli.setFromName(msgInfo.getFromName());
        mli.setRead(msgInfo.getIsRead() == 0 ? false : true);
        mli.setSrvMsgId(msgInfo.getSrvMsgId());
        if (msgInfo.getReCallFlag() == 1) {
            mli.setMsgType(11);
        }
        LogFactory.e(TAG, "msg type : " + msgInfo.getType());

        // Marks a record whose uid equals the logged-in uid, separately from direction, so a
        // message this account sent from another device is also flagged.
        if (msgInfo.getUid() == EngineConst.uId) {
            mli.setFromMyPc(true);//消息是自己发的
        }

        // Received items carry the peer's ids and sent items carry the logged-in account's ids;
        // the gid is always the peer uid, so both directions group under this dialogue.
        if (msgInfo.getDirection() == 2) {//收到数据，设置的是对方的信息
            mli.setUid(uid);
            mli.setCid(cid);
        } else {//发送，设置自己信息
            mli.setUid(EngineConst.uId);
            mli.setCid(EngineConst.cId);
        }
        mli.setGid(uid);

        LogFactory.e("unicode-sdc-msgInfo.getMessage()", msgInfo.getText() + "");
        // A body that cannot be parsed is swapped for a minimal text message with an empty value,
        // so the checks below never see null JSON.
        JSONObject jsonMsg = MessageDataFilter.toJsonObj(msgInfo.getText());
        if (jsonMsg == null) {
            jsonMsg = new JSONObject(
                    "{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}");
        }
        LogFactory.e("unicode-sdc-message", (jsonMsg != null ? jsonMsg.toString() : "") + "");
        //判断此消息是否兼容
        boolean compatible = MessageDataFilter.getCompatible(jsonMsg);
        mli.setCompatible(compatible);
        // An incompatible item is returned with only the basic fields set, with no status and no
        // typed payload.
        if (!compatible) {
            return mli;
        }
        // Picks a starting status from the stored failure code; the type cases below may override
        // it, for example a file record with code 3 ends up at 1, not 5.
        switch (msgInfo.getIsFailed()) {

            case 0:
                mli.setStatus(0);//成功
                break;
            case 1:
                mli.setStatus(2);//发送失败
                break;
            case 3:
                mli.setStatus(5);//传输失败 重新申请下载
                break;
            default:
                mli.setStatus(1);//正在进行中
                break;

        }
        switch (mli.getMsgType()) {
            case 12: {
                CharSequence msgStr = MessageDataFilter
                        .jsonToCharSequence(jsonMsg);
                MsgListItem.TxtMsg tm = Objects.requireNonNull(mli).new TxtMsg(msgStr);
                tm.setInPutMsg(MessageDataFilter.jsonToText(jsonMsg)
                        .toString());

                tm.setUrl(!TextUtils
                        .isEmpty(MessageDataFilter.getURLURL(jsonMsg)));
                // A received text that contains a link counts as delivered whatever its stored
                // failure code.
                if (tm.isUrl() && mli.getDirection() == 2) {
                    mli.setStatus(0);//成功
                }
                mli.setTxtMsg(tm);

                //处理文本消息中的链接
                if (tm.isUrl()) {
                    // A link text still in progress (status 1, which means failure code 4 or any
                    // code other than 0, 1 and 3) is sent again right away through toIMOMessage
                    // and sendMessage, so loading a page can start network traffic.
                    if (mli.getStatus() == 1) {
                        sendMessage(toIMOMessage(mli), true);
                    }
                }
                break;
            }
            case 13://图片
            {
                MsgListItem.ImgMsg im = Objects.requireNonNull(mli).new ImgMsg();

                int nWidth = MessageDataFilter.getImageWidth(jsonMsg);
                int nHeight = MessageDataFilter.getImageHeight(jsonMsg);
                im.setPreWidth(nWidth);
                im.setPreHeight(nHeight);

                String suffix = MessageDataFilter.getImageSuffix(jsonMsg);
                im.setExt(suffix);
                String md5 = MessageDataFilter.getImageMd5(jsonMsg);
                im.setMd5(md5);
                im.setSize(MessageDataFilter.getImageSize(jsonMsg));
                // The expected local path depends on the peer uid, the image MD5 and the suffix,
                // so the same picture received twice maps to one file.
                String strFilePath = IOUtil.getImageFileFullPath(uid, md5, false, suffix);

                im.setLocalPath(strFilePath);
                JSONObject message = MessageDataFilter.toJsonObj(msgInfo.getText());
                String strImageGUID = MessageDataFilter.getImageGuid(message);
                im.setGuid(strImageGUID);
                im.setOriginMd5(MessageDataFilter.getOriginImageMd5(message));
                // Original-image details are kept only for received messages that carry an
                // original MD5; otherwise the three origin fields are cleared, so sent images
                // never offer an original download.
                if (!TextUtils.isEmpty(im.getOriginMd5()) && msgInfo.getDirection() == 2) {
                    im.setOrigin(true);
                    im.setOriginSize(MessageDataFilter
                            .getOriginImageSize(message));
                } else {
                    im.setOrigin(false);
                    im.setOriginMd5(null);
                    im.setOriginSize(0);
                }

                File file = new File(strFilePath);
                boolean exist = file.exists();
                mli.setImgMsg(im);
                // Direction 1: a missing file on mounted storage goes to the download policy;
                // otherwise the status follows the failure code, where code 4 gives 1 and code 3
                // gives 0 if the file exists or 5 if not.
                if (msgInfo.getDirection() == 1) {
                    if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        downLoadImageControl(msgInfo, mli);
                    } else {
                        if (msgInfo.getIsFailed() == 4) {
                            mli.setStatus(1);
                        } else if (msgInfo.getIsFailed() == 3) {
                            if (exist) {
                                mli.setStatus(0);
                            } else {
                                mli.setStatus(5);
                            }
                        } else if (msgInfo.getIsFailed() != 0) {
                            if (mli.getDirection() == 2) {
                                mli.setStatus(2);
                            }
                        }
                    }
                } else {
                    // Other directions: a missing file on mounted storage goes to the download
                    // policy, and a missing file with no mounted storage gets status 3; an
                    // existing file keeps the status chosen so far.
                    if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        downLoadImageControl(msgInfo, mli);
                    } else if (!exist) {
                        mli.setStatus(3);
                    }
                }
                // 收到的图片已完整存在本地时置为成功
                if (exist && (file.length() == im.getSize())) {
                    if (!(mli.getStatus() == 0)) {
                        if (mli.getDirection() == 2) {
                            updateMsgStatus(mli, 0);
                            mli.setStatus(0);//设置为成功
                        }
                    }
                }
                break;
            }
            case 14://语音
            {
                MsgListItem.AudioMsg am = Objects.requireNonNull(mli).new AudioMsg();
                // A missing or non-numeric duration is ignored, and the duration keeps its
                // default.
                try {
                    am.setDuration(Integer.valueOf(MessageDataFilter
                            .getAudioDuration(jsonMsg)));
                } catch (NumberFormatException e) {
                }
                am.setSize(MessageDataFilter.getAudioSize(jsonMsg));
                String md5 = MessageDataFilter.getAudioMd5(jsonMsg);
                am.setMd5(md5);
                am.setExt("amr");
                String strGUID = MessageDataFilter.getAudioGuid(jsonMsg);
                // The voice file path is keyed by peer uid and voice GUID, and the play state is
                // read from the shared player by that same path, so an item rebuilt during
                // playback still shows as playing.
                String path = IOUtil.getAudioFileFullPath(uid, strGUID, false);
                am.setPath(path);
                am.setGuid(strGUID);
                am.setPlayed(msgInfo.getIsPlayed() == 1);
                am.setPlayStatus(AudioPlayManager.GetInstance()
                        .getAudioPlayStatus(path));
                mli.setAudioMsg(am);
                // Failure code 3 with no local file: on mounted storage the status is 5 and a
                // download starts unless one for this GUID is already running; with no storage the
                // status is 6. If the file exists, the status 5 from the first switch stays.
                if (msgInfo.getIsFailed() == 3) {
                    File f = new File(path);
                    if (!f.exists()) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mli.setStatus(5);
                            //没有正在下载的，重新申请下载
                            if (mli.getDirection() == 2) {
                                if (!DownloadManager.GetInstance().IsDownloading(strGUID)) {
                                    downloadAudioFile(mli);
                                }
                            } else {
                                if (!DownloadManager.GetInstance().IsDownloading(strGUID)) {
                                    downloadAudioFile(mli);
                                }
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
                break;
            }
            case 15: {
                String filename = MessageDataFilter.getFileFullName(jsonMsg);
                String fileGuid = MessageDataFilter.getFileGuid(jsonMsg);
                String fileMd5 = MessageDataFilter.getFileMd5(jsonMsg);
                int size = MessageDataFilter.getFileSize(jsonMsg);
                MsgListItem.FileMsg fm = Objects.requireNonNull(mli).new FileMsg();
                fm.setName(filename);
                fm.setMd5(fileMd5);
                fm.setSize(size);
                fm.setGuid(fileGuid);
                // The stored file name is cut down to its last path part before it is joined to
                // the files folder, so a name holding slashes cannot point outside that folder.
                String path = IOUtil.getFileFullPath(localFileName(filename, fileGuid));
                fm.setPath(path);
                mli.setFileMsg(fm);

                if (msgInfo.getIsFailed() == 0) {
                    mli.setStatus(0);
                } else if (msgInfo.getIsFailed() == 1) {
                    mli.setStatus(2);
                } else {
                    mli.setStatus(1);
                }
                break;
            }
            case 16: {
                // The location map is read by the keys name, address, longitude, latitude and
                // coordtype; a missing key simply leaves that field null.
                Map<String, String> loc = MessageDataFilter.getLocation(jsonMsg);
                MsgListItem.LocationMsg lm = Objects.requireNonNull(mli).new LocationMsg();
                lm.setLocName(loc.get("name"));
                lm.setLocAddress(loc.get("address"));
                lm.setLongitude(loc.get("longitude"));
                lm.setLatitude(loc.get("latitude"));
                lm.setCoordtype(loc.get("coordtype"));
                mli.setLocationMsg(lm);
                break;
            }
            case 17://新消息标题
            {
                // The separator row has no JSON body to show; its text is replaced with a fixed
                // label.
                mli.setMsgJson("以下为新消息");
                break;
            }
            case 21://会议
            {
                MsgListItem.WorkMeetingMsg wmm = Objects.requireNonNull(mli).new WorkMeetingMsg();
                String topic = MessageDataFilter.getWorkMeeting(jsonMsg);
                wmm.setTopic(topic);
                mli.setWorkMeetingMsg(wmm);
                break;
            }
            case 22://会议提示
            {
                MsgListItem.WorkMeetingTipMsg wmtm = Objects.requireNonNull(mli).new WorkMeetingTipMsg();
                Map<String, Object> wmtmMap = MessageDataFilter.getWorkMeetingTip(jsonMsg);
                // A missing or mistyped field in the tip map is ignored, and that field keeps
                // its default.
                Object wmtmAction = wmtmMap.get("action");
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
                Object receiversNumObj = wmtmMap.get("receiversNum");
                if (receiversNumObj != null) {
                    try {
                        wmtm.setReceiversNum(Integer.valueOf(receiversNumObj.toString()));
                    } catch (Exception e) {

                    }
                }
                mli.setWorkMeetingTipMsg(wmtm);
                break;
            }
            default:
                break;
        }

        return mli;
    }

    /**
     * Returns the part after the last '/' or '\\', or fallback when that part is "." or "..". For
     * example "docs/a.txt" gives "a.txt" and "x\\.." gives fallback; a null name gives null, and a
     * name ending in a slash gives an empty string.
     */
    private static String localFileName(String name, String fallback) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return fallback;
        }
        return base;
    }

    /**
     * Download policy for an image that is not on disk. With Wi-Fi, or when non-Wi-Fi downloads
     * are allowed, a recent message gets status 4 and a download with 5 retries starts unless
     * CLogicApi already reports one for this GUID and lKey; an older message gets status 3.
     * Without that permission the status is 5 if a download is already running, otherwise 3.
     */
    private void downLoadImageControl(MessageInfo msgInfo, MsgListItem mli) {
        if (Functions.isWifi() || Globe.is_downImg_notWifi) {// 有wifi或者允许非wifi下载
            // 判断是否在自动下载的时间范围内
            if (IMOApp.getApp().getFileTransferManager().isRecentlyModified(msgInfo.getDate(),
                    msgInfo.getTime())) {
                mli.setStatus(4);
                if (!CLogicApi.isDownlown(mli.getImgMsg().getGuid(),lKey)) {
                    LogFactory.e(TAG,"图片正在开始自动下载。当前网络环境是：" + (Functions.isWifi() ? "WIFI" : "非 WIFI") + "。用户当前" + (Globe.is_downImg_notWifi ? "允许" : "不允许") + "非 WIFI 环境下自动下载图片");
                    downloadImageFile(mli, 5);
                }
            } else {// 自动下载时间范围外
                mli.setStatus(3);
            }
        } else {// 非wifi环境且为不允许非wifi下载
            if (CLogicApi.isDownlown(mli.getImgMsg().getGuid(),lKey)) {
                mli.setStatus(5);
            } else {
                mli.setStatus(3);
            }
        }
    }

    @Override
    public MsgListItem createTxtMessage(String inputMsg) {

        MsgListItem msgItem;
        // The same GUID goes into the JSON body and the list item, which is what ties the outgoing
        // message to its later server echo or recall.
        String msgGuid = getMsgGUID();
        JSONObject jsonMessage = createTxtJsonObject(inputMsg, msgGuid, 1);
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            msgItem = new MsgListItem();
            buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, inputMsg, 1);
        }

        return msgItem;
    }


    /**
     * 单聊大表情Msg
     *
     * @param json
     * @return
     */
    @Override
    public MsgListItem createBigEmotiontMessage(String json) {
        JSONObject jsonMessage;
        MsgListItem msgItem = null;
        String msgGuid = getMsgGUID();
        try {
            // The argument must be a JSON array of content parts; text that cannot be parsed is
            // logged and null is returned, as it is when buildMessage returns null.
            JSONArray jsonData = new JSONArray(json);
            jsonMessage = MessageDataFilter.buildMessage(jsonData, 12, msgGuid);
            if (jsonMessage == null) return msgItem;
            msgItem = new MsgListItem();
            // The list item shows the localized emoticon label as its input text instead of the
            // raw JSON.
            buildTxtMsgListItem(msgItem, jsonMessage, msgGuid, mContext.getResources().getString(R.string.bus_emotion), 1);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return msgItem;
    }

    @Override
    public MsgListItem createImageMessage(String imageFilePath, int width, int height, boolean needOriImg) {
        MsgListItem msgItem = new MsgListItem();

        String msgGuid;
        String fileMd5;
        int size;
        try {
            msgGuid = getMsgGUID();
            String imgGuid = getMsgGUID();
            File tempFile = new File(imageFilePath);

            // A null read is taken as removed storage: the user sees a toast and null is returned.
            byte[] file = IOUtil.getSDCardFile(tempFile);
            if (file == null) {
                String strErr = "存储卡已拔出，语音、图片功能将暂时不可用";
                ToastUtil.aTimeShow(mContext, strErr);
                msgItem = null;
            } else {
                // The image is renamed to its content MD5 plus the original extension inside the
                // peer's image folder, for example ".../IMG_1.jpg" with MD5 abc becomes imageDir +
                // "abc.jpg". A path without a dot throws at the substring and the catch returns
                // null.
                fileMd5 = DigestUtils.md5Hex(file);

                size = file.length;
                String strSrc = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                String newFilePath = IOUtil.getImageFilePath(uid, false) + fileMd5 + strSrc;

                if (!TextUtils.isEmpty(newFilePath) && !newFilePath.equals(imageFilePath)) {
                    File f = new File(imageFilePath);
                    boolean bSuccess = f.renameTo(new File(newFilePath));
                    // If the rename fails, null is returned at once instead of sending a message
                    // that points at the old path.
                    if (!bSuccess)
                        return null;
                }

                // 生成图片发送json数据
                JSONObject jsonMessage = Functions.createImageJsonObjectForSingle(fileMd5, width, height, strSrc, size, msgGuid, imgGuid);

                if (jsonMessage == null) {
                    msgItem = null;
                } else {
                    buildImageMsgListItem(msgItem, jsonMessage, fileMd5, width, height,
                            strSrc, size, msgGuid, imgGuid, needOriImg, newFilePath, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }
        return msgItem;
    }

    @Override
    public MsgListItem createLocationMessage(String name,
                                             String address, String location, String coorType) {
        MsgListItem msgItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        // location must be "longitude,latitude" with a comma; with fewer than two parts the array
        // access throws, and this method does not catch it.
        String[] locArr = location.split(",");
        String longitude = locArr[0];
        String latitude = locArr[1];
        JSONObject jsonMessage = Functions.createLocationJsonObject(name, address, longitude, latitude, coorType, msgGuid);
        if (jsonMessage == null) {
            msgItem = null;
        } else {
            buildLocationMsgListItem(msgItem, jsonMessage, msgGuid, 1, name, address, longitude, latitude, coorType);
        }

        return msgItem;
    }

    @Override
    public MsgListItem createAudioMessage(String audioFilePath, long duration) {
        MsgListItem msgItem = new MsgListItem();

        String msgGuid = getMsgGUID();
        // The voice GUID is the file name without its folder or extension, for example
        // ".../rec/1234.amr" gives "1234"; both a separator and a dot must be present after it.
        String audioGuid = audioFilePath.substring(audioFilePath.lastIndexOf(File.separator) + 1,
                audioFilePath.lastIndexOf("."));
        //生成语音发送json数据
        String md5 = "";
        try {
            byte[] file = IOUtil.getSDCardFile(new File(audioFilePath));
            // With the TCP upload policy the GUID stands in for the MD5 and the content is not
            // hashed; either way a null read throws at file.length and the catch returns null.
            if (IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()) {
                md5 = audioGuid;
            } else {
                md5 = DigestUtils.md5Hex(file);
            }
            int size = file.length;
            JSONObject jsonMessage = Functions.createVideoJsonObject(audioGuid, md5, size, duration, msgGuid, EngineConst.uId, EngineConst.cId);
            if (jsonMessage == null) {
                msgItem = null;
            } else {
                buildAudioMsgListItem(msgItem, jsonMessage, msgGuid, 1, audioFilePath, duration, md5, audioGuid, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgItem = null;
        }
        return msgItem;
    }

    @Override
    public MsgListItem createFileMessage(String filePath) {
        MsgListItem msgItem;
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(
                    IMOApp.getApp(),
                    mContext
                            .getResources()
                            .getString(R.string.sd_card_removed),
                    Toast.LENGTH_SHORT).show();
            msgItem = null;
        } else {

            // Separate GUIDs are made for the message and for the file, since the file GUID is
            // what the uploader later tracks.
            String msgGuid = getMsgGUID();
            String fileGuid = getMsgGUID();
            String fileMd5 = DigestUtils.getFileMD5(file);

            // The byte length is cast to int before it goes into the JSON and the item.
            int size = (int) file.length();
            String ext = FileUtil.getExtFromFilename(filePath);
            String fileName = FileUtil.getFileNameFromFilepathNoExt(filePath);
            // 生成文件json数据
            JSONObject jsonMessage = createFileJsonObject(msgGuid, ext, fileGuid, fileMd5, fileName, filePath, size);
            if (jsonMessage == null) {
                msgItem = null;
            } else {
                msgItem = new MsgListItem();
                buildFileMsgListItem(msgItem, msgGuid, fileGuid, fileMd5, jsonMessage, ext, fileName, filePath, size, 1);

            }
        }
        return msgItem;
    }

    @Override
    public MsgListItem createTaskMessage() {
        return null;
    }

    @Override
    public IMOMessage toIMOMessage(MsgListItem msgItem) {
        // The base class builds the message; only the routing fields are added here. Text and file
        // carry the peer cid/uid, while image, location and voice carry the logged-in uid as gid.
        // Every branch uses chat type 1.
        IMOMessage msg = super.toIMOMessage(msgItem);
        if (msgItem.getMsgType() == 12) {
            msg.getTxtExtData().setCid(cid);
            msg.getTxtExtData().setUid(uid);
            msg.getTxtExtData().setChatType(1);
        } else if (msgItem.getMsgType() == 13) {
            msg.getImgExtData().setChatType(1);
            msg.getImgExtData().setGid(EngineConst.uId);
        } else if (msgItem.getMsgType() == 16) {
            msg.getLocationExtData().setChatType(1);
            msg.getLocationExtData().setGid(EngineConst.uId);
        } else if (msgItem.getMsgType() == 14) {
            msg.getAudioExtData().setChatType(1);
            msg.getAudioExtData().setGid(EngineConst.uId);
        } else if (msgItem.getMsgType() == 15) {
            msg.getExtData().setCid(cid);
            msg.getExtData().setUid(uid);
            msg.getFileExtData().setChatType(1);
            msg.getFileExtData().setGid(EngineConst.uId);
        }
        return msg;
    }

    @Override
    public void loadUnreadInfo() {
        try {
            // All three reads go to storage for this peer; if one throws, the handler runs and the
            // fields not yet reached keep their old values.
            firstUnreadMsgInfo = IMOApp.imoStorage.getSingleFirstUnreadInfo(uid);
            mUnreadSet = IMOApp.imoStorage.getSingleUnreadSet(uid);
            totalUnreadNum = IMOApp.imoStorage.getUnReadMessageCount(uid);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public MessageInfo getFirstUnreadInfo() {
        return firstUnreadMsgInfo;
    }

    /**
     * Holds the client id of the first message after the new-message separator, or the first
     * unread message, from the last page load; -1 until a load finds one.
     */
    private long searchClientMsgId = -1;
    private long lastClientMsgId = -1;

    /**
     * @param clientId
     * @param b
     * @return
     */
    @Override
    public List<MsgListItem> loadMessageByClientId(long clientId, boolean b) {
        List<MsgListItem> msgItems = new ArrayList<>();
        try {
            // Loads the peer's records from the given client id onward and converts each one; any
            // exception ends the loop, and the items converted so far are returned.
            ArrayList<MessageInfo> messageInfos = IMOApp.imoStorage.getSingleMessageInfoListFromClientId(uid,
                    clientId);
            if (messageInfos != null) {
                if (messageInfos.get(0).getType() == 17) {
                }

                boolean hasFindNewHint = false;
                boolean hasFindLast = false;
                for (MessageInfo messageInfo : messageInfos) {
                    if (messageInfo.getType() == 17) {
                        hasFindNewHint = true;
                    }
                    // 记录新消息标题之后的第一条消息
                    if (hasFindNewHint && (messageInfo.getType() != 17) && (!hasFindLast)) {
                        lastClientMsgId = messageInfo.getClentMsgId();
                        hasFindLast = true;
                    }
                    MsgListItem item = null;
                    item = convertMsg(messageInfo);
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
    public List<MsgListItem> loadMessage(long clientMsgid, int offset, int count) {


        return null;
    }

    @Override
    public List<MsgListItem> loadMessage(long clientMsgId, int offset, int count, boolean isBefore) {
        ArrayList<MsgListItem> list;
        ArrayList<MessageInfo> msgInfos = null;
        try {
            // A positive client id pages around that message, with isBefore choosing the side;
            // zero or less reads from the newest page by offset and count.
            if (clientMsgId > 0) {
                msgInfos = IMOApp.imoStorage.getMessageByClientMsgId(uid, offset, count, clientMsgId, isBefore);
            } else {
                msgInfos = IMOApp.imoStorage.getSingleMessage(uid, offset, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or empty query returns null, not an empty list, so callers must check for null.
        if (msgInfos != null && msgInfos.size() > 0) {
            list = new ArrayList<MsgListItem>(msgInfos.size());
            int tempIndex = 0;
            for (MessageInfo mi : msgInfos) {
                // The index counts from 1 within the page; if the first unread record is the third
                // one returned, firstUnreadIndex becomes 3.
                tempIndex++;
                if (firstUnreadMsgInfo != null && firstUnreadMsgInfo.getClentMsgId() == mi.getClentMsgId()) {
                    firstUnreadIndex = tempIndex;
                    lastClientMsgId = mi.getClentMsgId();
                }

                // A record whose JSON throws is logged and left out, so the list can be shorter
                // than the query result.
                try {
                    MsgListItem mli = convertMsg(mi);
                    list.add(mli);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public void saveMessageToDB(MsgListItem msgItem, boolean isAddFailMsg) {

        try {
            // The record is written before it is sent, with the status fields that
            // buildMessageInfo fixes; with isAddFailMsg it is also put in the failed list under
            // chat type 1 so the resend pass can find it.
            MessageInfo msg = buildMessageInfo(msgItem);
            IMOApp.imoStorage.addMessageBeforeSend(msg);
            if (isAddFailMsg) {
                //保存消息到过滤数组中
                IMOApp.imoStorage.addToFailedMsg(1, uid, msg.getClentMsgId(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addDraftToRecent(CharSequence draft) {
        RecentContactInfo info = IMOStorage.getInstance().getSingleRecentContactInfoByUid(uid);
        // saveDraft decides whether a recent-contact entry is needed; the server time string is
        // split on its single space into date and time parts.
        if (saveDraft(draft, info)) {
            String time = Functions.getSerFullTime();
            RecentContactInfo info1 = new RecentContactInfo(1, cid, uid, 0, 1,
                    draft.toString(), time.split(" ")[0], time.split(" ")[1],
                    -1, 1, 2, -1);
            IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(info1);
        }
    }

    @Override
    public boolean checkSendFlag(MsgListItem msgItem) {
        boolean flag;
        // Sending is allowed only when peer info was loaded and its flag is 1; otherwise a "member
        // deleted" toast is shown and false is returned.
        if (dialogueInfo == null || dialogueInfo.getFlag() != 1) {
            ToastUtil.designToast(mContext, "出错了", "该成员已被删除", 0, false);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public RecentContactInfo buildRecentContactInfo(MsgListItem msgItem) {

        // The entry is handed to the recent-contact manager first, and only then marked as from
        // this device, with zero unread, status 4 and the matching MessageInfo attached.
        RecentContactInfo info = new RecentContactInfo(1, cid, uid,
                0, msgItem.getDirection(), msgItem.getMsgJson(),
                msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
                2, msgItem.getMsgFlag(), msgItem.getId());
        MessageInfo msgInfo = buildMessageInfo(msgItem);
        IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
        info.isFromMyDevice = true;
        info.setCount(0);
        info.setLastMsgStatus(4);
        info.setObj(msgInfo);

        return info;
    }

    /**
     * Builds the storage record for an outgoing item; the server message id is set to the client
     * id.
     */
    private MessageInfo buildMessageInfo(MsgListItem msgItem) {
        MessageInfo msg = new MessageInfo(uid, cid,
                msgItem.getDate(), msgItem.getTime(),
                msgItem.getMsgJson(), msgItem.getMsgType(),
                MessageInfo.MessageInfo_MsgId, 1,
                4, 1, msgItem.getGuid(), msgItem.getMsgFlag(),
                msgItem.getNotice(), msgItem.getPlainTxt(), msgItem.getDirection());
        msg.setClentMsgId(msgItem.getId());
        msg.setSrvMsgId(msg.getClentMsgId());
        return msg;
    }

    @Override
    public void addUploadManager(MsgListItem msgItem) {
        // The dialogue and message id are registered first; the upload key is the voice path, the
        // file GUID or the image path, so later progress updates must use the same key for each
        // type.
        UploadManager.GetInstance().addSingleDialogue(uid,
                msgItem.getId());
        if (msgItem.getMsgType() == 14) {
            UploadManager.GetInstance().AddUpload(msgItem.getAudioMsg().getPath());
        } else if (msgItem.getMsgType() == 15) {
            UploadManager.GetInstance().AddUpload(msgItem.getFileMsg().getGuid());//用guid做唯一标识
        } else if (msgItem.getMsgType() == 13) {
            UploadManager.GetInstance().AddUpload(msgItem.getImgMsg().getLocalPath());
        }
    }


    @Override
    public void sendForwardMessage(MsgListItem msgItem) {
        FileForWardItem item = Functions.buildFileForWardItem(msgItem);
        item.setAboutCid(cid);
        item.setAboutUid(uid);
        // mContext must be a ChatActivity here, or the cast throws.
        IMOApp.getApp().getFileTransferManager().startForWard((ChatActivity) mContext, item);
    }

    @Override
    public void sendForwardMultiMessage(List<MsgListItem> items) {
        List<FileForWardItem> forWardItems = new ArrayList<>();
        // Items that yield no forward record are skipped; each remaining one is started on its
        // own, then the whole list is stored and the forward screen opens, which needs mContext to
        // be an Activity.
        for (MsgListItem msgItem : items) {
            FileForWardItem item = Functions.buildFileForWardItem(msgItem);
            if (item != null) {
                item.setUid(uid);
                item.setCid(cid);
                IMOApp.getApp().getFileTransferManager().startForWardMulti(item);
                forWardItems.add(item);
            }
        }
        IMOApp.getApp().getFileTransferManager().setForWordMultiItem(forWardItems);
        IMOApp.getApp().getFileTransferManager().startForWard((Activity) mContext);
    }


    /**
     * 下载语音文件
     *
     * @param msgItem
     */
    @Override
    public void downloadAudioFile(MsgListItem msgItem) {
        String strFilePath = msgItem.getAudioMsg().getPath();
        // The TCP policy downloads in slices keyed by MD5 and skips the call when that MD5 is
        // already downloading; otherwise an HTTP URL is built from the sender cid/uid and MD5, the
        // GUID is registered, and a reliable download starts with 0 retries.
        if (IMOApp.getGlobalPolicy().isVoiceUseTcpDownload()) {
            if (!DownloadManager.GetInstance().IsDownloading(msgItem.getAudioMsg().getMd5())) {
                DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getMd5());
                CLogicApi.downloadAudioSlice(msgItem.getId(), msgItem.getCid(), msgItem.getUid(), uid,
                        msgItem.getAudioMsg().getMd5(), msgItem.getAudioMsg().getPath());
            }
        } else {
            String url = VersionHelper.getAudioDownloadPath(msgItem.getCid(), msgItem.getUid(), msgItem.getAudioMsg().getMd5());
            DownloadManager.GetInstance().AddDownload(msgItem.getAudioMsg().getGuid());
             int nTaskId = CIdGenerator.GetNextId();
             CFileDownloadData filedata = new CFileDownloadData(msgItem.getAudioMsg().getMd5(), strFilePath, msgItem
                     .getUid(), msgItem.getAudioMsg().getGuid(), msgItem.getAudioMsg().getSize(), true, 1, 14);
            filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
            CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, msgItem.getId(), url);
        }
    }

    /**
     * 下载图片文件
     *
     * @param msgItem
     */
    @Override
    public void downloadImageFile(MsgListItem msgItem, int nMaxRetryTimes) {
        // Builds the URL from the sender's cid/uid and the image MD5, registers the GUID with the
        // download manager, and starts a reliable download with the caller's retry count;
        // downLoadImageControl passes 5.
        String strFilePath = msgItem.getImgMsg().getLocalPath();
        String url = VersionHelper.getImageDownloadPath(msgItem.getCid(),
                msgItem.getUid(), msgItem.getImgMsg().getMd5());
        DownloadManager.GetInstance().AddDownload(msgItem.getImgMsg().getGuid());
         int nTaskId = CIdGenerator.GetNextId();
         CFileDownloadData filedata = new CFileDownloadData(msgItem.getImgMsg().getMd5(), strFilePath,
                 msgItem.getUid(), msgItem.getImgMsg().getGuid(), msgItem.getImgMsg().getSize(), true, 1, 13);
        filedata.setFromParam(msgItem.getCid(), msgItem.getUid());
        CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, nMaxRetryTimes, msgItem.getId(), url);
    }

    /**
     * 删除消息记录
     *
     * @param msgItem
     */
    @Override
    public long deleteMessage(MsgListItem msgItem) {
        // The failed-list entry is removed before the row itself, so the resend pass cannot pick
        // up a deleted message; the returned value is what the storage delete gives.
        IMOStorage.getInstance().delFailedMsg(msgItem.getChatType(), msgItem.getGid(), msgItem.getId());
        return IMOStorage.getInstance().deleteSingleMsgByClientMsgId(uid, msgItem.getId());
    }

    /**
     * 发送撤回消息
     *
     * @param msgItem
     */
    @Override
    public void SendReCallMessage(MsgListItem msgItem, String mySelfName) {
        String msgGUid = msgItem.getGuid();
        // The recalled message's GUID is recorded before anything is sent; the recall itself is a
        // new type 11 text message with a fresh random GUID and a new client record id.
        IMOApp.getApp().getRedoMsgManager().putRecallMsgGuid(msgGUid);
        String selfMsgGuid = UUID.randomUUID().toString();
            JSONObject jsonMessage = MessageDataFilter.buildRevertMessage(
                    selfMsgGuid, msgGUid, mySelfName);
            long recordId = CIdGenerator.GetNextClientMsgId();
            // 创建消息对象
            IMOMessage msg = new IMOMessage();
            msg.createTxtExtData();
            msg.getTxtExtData().setCid(cid);
            msg.getTxtExtData().setUid(uid);
            msg.getTxtExtData().setRecdId(recordId);
            msg.getTxtExtData().setChatType(1);
            msg.setMsgType(11);
            msg.setJsonMessage(jsonMessage);
            int nTaskId = CIdGenerator.GetNextId();
            // The recalled item's client id goes into the recall field so the message to be
            // withdrawn can be matched to it.
            msg.getExtData().setM_rcall_lRecdId(msgItem.getId());
            CLogicApi.sendMessageRelible(nTaskId, msg, false);

    }

    /**
     * 修改消息状态
     *
     * @param msgItem
     * @param status
     */
    @Override
    public void updateMsgStatus(MsgListItem msgItem, int status) {
        // The status is stored through the failure-code column for this peer and client id, the
        // same field convertMsg reads back.
        IMOStorage.getInstance().updateMessageFailed(uid, msgItem.getId(), status);
    }

    @Override
    public int getBiggerCountByClientMsgId(long clientMsgId) {
        return IMOApp.imoStorage.getCountByClientMsgId(uid, clientMsgId);
    }

    /**
     * 发送消息已读通知
     *
     * @param msgItem
     */
    @Override
    public void sendMsgHasRead(MsgListItem msgItem) {
        boolean isRead = msgItem.isRead();
        if (isRead) {
            // A read receipt is sent only for items already marked read, using the server message
            // id and not the client id.
            CLogicApi.singleMsgHaveRead(cid, uid, msgItem.getSrvMsgId());
        }
    }

    public void refrshState(UserStatusInfo aboutState, TitleBar mTitleBar) {
        int state = 0;
        if (aboutState != null) {
            state = aboutState.getStatus();
        }
        // In a chat with yourself the status line is hidden when status info exists. Otherwise a
        // missing or zero status shows offline, and a non-zero status, which means aboutState is
        // not null, shows the device text.
        if (uid == EngineConst.uId && aboutState != null) {
            mTitleBar.setCenterBottomVisibility(View.GONE);
        } else {
            if (state == 0) {
                mTitleBar.setCenterBottomText("离线");
            } else {
                mTitleBar.setCenterBottomText(aboutState.getEquiment());
            }
            mTitleBar.setCenterBottomVisibility(View.VISIBLE);
        }
    }

    @Override
    public String refreshTitle(TitleBar mTitleBar, boolean isNeedGoneView) {
        return null;
    }

    @Override
    public void reSendFailedMsg() {
        // Nothing happens when storage returns null or an empty list of recent failed messages.
        List<MessageInfo> messageInfo = IMOStorage.getInstance().getRecentFailedMessages(uid);
        if (messageInfo != null && messageInfo.size() > 0) {
            reSendSingleFaileChatMsg(messageInfo);
        }
    }

    private void reSendSingleFaileChatMsg(List<MessageInfo> lsMsgs) {
        // Sorts by ascending client message id, so retries go out in the order the messages were
        // first created.
        Collections.sort(lsMsgs,
                new Comparator<MessageInfo>() { // 以客户端消息id排序
                    @Override
                    public int compare(MessageInfo lhs, MessageInfo rhs) {
                        long lDiff = lhs.getClentMsgId() - rhs.getClentMsgId();
                        return lDiff > 0 ? 1 : (lDiff == 0 ? 0 : -1);
                    }
                });
        for (MessageInfo msg : lsMsgs) {
            long lKey = 1L;
            // The key joins chat type 1 in the high 32 bits with the sender uid, for example uid 5
            // gives 4294967301; messages CLogicApi reports as still in flight are left alone.
            lKey = (lKey << 32 | msg.getUid());
            if (!CLogicApi.isLoading(lKey,msg.getMsgGuid())) {
                // A timed-out message is marked failed (1), taken off the failed list, and
                // announced to the UI and status listeners. Messages not yet timed out are sent
                // again only when the network is up and their direction is 1.
                if (Functions.isNeedUpdateMsgStatus(msg.getDate(), msg.getTime())) {// 超时，设置状态为发送失败
                    IMOStorage.getInstance().updateMessageFailed(msg.getUid(), msg.getClentMsgId(),
                            1);
                    IMOStorage.getInstance().delFailedMsg(1, msg.getUid(), msg.getClentMsgId());
                    updateChangeStatusNotifyUi(msg.getClentMsgId(), msg.getType());
                    msgStatuChange(1, uid, msg.getClentMsgId());
                } else {// 没有超时的全部自动重发
                    if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())) {
                        if (msg.getDirection() == 1) {
                            IMOApp.getApp().getRedoMsgManager().reSendSingleChatMsg(msg);
                        }
                    }
                }
            }
        }
    }

    private void updateChangeStatusNotifyUi(long clentMsgId, int type) {
        try {
            // Fires the send-flag event for chat type 1 with the client id and type; a listener
            // exception is logged so the resend loop goes on.
            CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(1,
                    clentMsgId, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 消息状态改变的通知
     *
     * @param status
     * @param groupId
     * @param clienId
     */
    private void msgStatuChange(int status, int groupId, long clienId) {
        CommonConst.MsgStatus st = new CommonConst.MsgStatus();
        st.lKey = 1L;
        // Uses the same key layout as the resend loop, so groupId 7 gives 4294967303; listener
        // exceptions are logged and not rethrown.
        st.lKey = (st.lKey << 32 | groupId);
        st.lClientMsgId = clienId;
        st.nMsgStatus = status;
        try {
            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
