/*
 * Adapts the shared dialogue controller to one service account, identified by gid. Outgoing text,
 * emotion, audio, image, file and location items are built as a MsgListItem paired with a JSON
 * body. buildAppMsgInfo turns an item into a stored row, which saveMessageToDB writes and
 * buildRecentContactInfo passes to the recent-contact list. Stored rows come back through
 * loadMessage, which converts each one with convertMsg, where status codes, local file checks and
 * type-specific payloads are worked out. The account's info and name come from the app's service
 * account manager, keyed by the same gid.
 */
package com.elretor.module.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.FileForWardItem;
import com.elretor.db.entity.ServiceNoInfo;
import com.elretor.db.entity.ServiceNoMsgInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ItemNodeData;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.util.AudioPlayManager;
import com.elretor.util.DownloadManager;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.MessageDataFilter;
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

public class ServiceNoController extends AbsDialogueCtrl<ServiceNoInfo> {
    /**
     * Keeps the given user and company ids; the other constructor passes -1 for both.
     */
    public ServiceNoController(int uId, int cId, int gId, int chatType, Context context) {
        super(uId, cId, gId, chatType, context);
    }

    /**
     * Used when only the service account is known; user and company ids become -1.
     */
    public ServiceNoController(int gId, int chatType, Context context) {
        super(-1, -1, gId, chatType, context);
    }

    @Override
    public void initDialogueInfo() {
        // Looks the account up by gid, so gid must already be set by the constructor.
        dialogueInfo = IMOApp.getApp().getServiceNoManager().getServiceNoInfo(gid);
    }

    @Override
    public void loadUnreadInfo() {

    }

    @Override
    public MsgListItem createTxtMessage(String inputMsg) {
        MsgListItem newItem = null;
        String msgGUID = getMsgGUID();
        JSONObject jo = createTxtJsonObject(inputMsg, msgGUID, 6);
        if (jo == null) {
            return newItem;
        }

        newItem = new MsgListItem();
        buildTxtMsgListItem(newItem, jo, msgGUID, inputMsg, 6);
        return newItem;
    }

    @Override
    public MsgListItem createBigEmotiontMessage(String emotion) {
        MsgListItem newItem = null;
        String msgGuid = UUID.randomUUID().toString();
        JSONObject msgObj = null;
        int msgType = 12;
        try {
            msgObj = MessageDataFilter.buildMessageWithAt(new JSONArray(emotion), msgType, null, msgGuid);
            if (msgObj == null) {
                return newItem;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return newItem;
        }
        newItem = new MsgListItem();
        buildTxtMsgListItem(newItem, msgObj, msgGuid, mContext.getResources().getString(R.string.bus_emotion), 6);
        return newItem;
    }

    @Override
    public MsgListItem createAudioMessage(String audioFilePath, long length) {
        MsgListItem newItem = new MsgListItem();
        String msgGuid = getMsgGUID();

        // The audio guid is the file name between the last separator and the last dot, e.g.
        // /x/abc.amr gives abc. A path with no dot after the separator makes substring throw here,
        // outside the try block.
        String audioGuid = audioFilePath.substring(audioFilePath.lastIndexOf(File.separator) + 1, audioFilePath.lastIndexOf("."));
        try {
            byte[] voice = IOUtil.getSDCardFile(new File(audioFilePath));
            String md5;
            // With TCP voice upload the guid is used as the md5 value and the bytes are not
            // hashed; otherwise the MD5 of the file bytes is used.
            if (IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()) {
                md5 = audioGuid;
            } else {
                md5 = DigestUtils.md5Hex(voice);
            }

            // A null read from getSDCardFile fails by this point at the latest and is caught
            // below, giving a null item.
            int size = voice.length;

            JSONObject jo = Functions.createVideoJsonObject(audioGuid, md5, size, length, msgGuid, gid, EngineConst.cId);
            if (jo == null) {
                return newItem = null;
            }
            buildAudioMsgListItem(newItem, jo, msgGuid, 6, audioFilePath, length, md5, audioGuid, size);
        } catch (Exception e) {
            e.printStackTrace();
            newItem = null;
        }
        return newItem;
    }

    @Override
    public MsgListItem createImageMessage(String imageFullPath, int previewWidth, int previewHeight, boolean isOriginal) {
        String filePath = imageFullPath;
        MsgListItem newItem = new MsgListItem();
        try {
            String strMsgGUID = getMsgGUID();
            String strImageGUID = getMsgGUID();
            //将sd卡文件读取到内存中
            byte[] pics = IOUtil.getSDCardFile(new File(filePath));
            // A null read is treated as removed storage: a toast is shown and the item stays null.
            if (pics == null) {
                newItem = null;
                ToastUtil.aTimeShow(mContext, "存储卡已拔出，语音、图片功能将暂时不可用");
            } else {
                //生成md5
                String md5 = DigestUtils.md5Hex(pics);
                int size = pics.length;
                //获取图片的后缀
                String strSrc = filePath.substring(filePath.lastIndexOf("."));
                //生成图片本地存储路径
                String newFilePath = IOUtil.getImageFilePath(EngineConst.uId, true) + md5 + strSrc;
                // Moves the picked file to its md5-based name in the image folder, e.g. photo.jpg
                // with digest d becomes d.jpg there, so later lookups by md5 find it. A failed
                // rename returns null, and a path with no dot fails at the substring above and is
                // caught, giving null.
                if (!TextUtils.isEmpty(newFilePath) && !newFilePath.equals(filePath)) {
                    File f = new File(filePath);
                    if (!f.renameTo(new File(newFilePath))) {
                        return null;
                    }
                }
                // The dotted extension and preview size go into the JSON; a null JSON leaves the
                // item null.
                JSONObject jo = Functions.createImageJsonObjectForSessionOrQgroup(md5, previewWidth, previewHeight, strSrc, size, strMsgGUID, strImageGUID);
                if (jo == null) {
                    newItem = null;
                } else {
                    buildImageMsgListItem(newItem, jo, md5, previewWidth, previewHeight, strSrc, size, strMsgGUID, strImageGUID, isOriginal, newFilePath, 6);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            newItem = null;
        }
        return newItem;
    }

    @Override
    public MsgListItem createFileMessage(String filePath) {
        MsgListItem newItem;
        File f = new File(filePath);
        // A missing file is treated as removed storage: a toast is shown and null is returned.
        if (!f.exists()) {
            newItem = null;
            Toast.makeText(IMOApp.getApp(), mContext.getResources().getString(R.string.sd_card_removed), Toast.LENGTH_SHORT).show();
        } else {
            String msgGuid = getMsgGUID();
            String fileGuid = getMsgGUID();
            // The message and the file get separate guids; digest, size, extension and base name
            // describe the file in its JSON.
            String fileMd5 = DigestUtils.getFileMD5(f);
            int fileSize = (int) f.length();
            String ext = FileUtil.getExtFromFilename(filePath);
            String fileNameNoExt = FileUtil.getFileNameFromFilepathNoExt(filePath);
            JSONObject fileMsgJsonObject = createFileJsonObject(msgGuid, ext, fileGuid, fileMd5, fileNameNoExt, filePath, fileSize);
            if (fileMsgJsonObject == null) {
                newItem = null;
            } else {
                newItem = new MsgListItem();
                buildFileMsgListItem(newItem, msgGuid, fileGuid, fileMd5, fileMsgJsonObject, ext, fileNameNoExt, filePath, fileSize, 6);
            }
        }
        return newItem;
    }

    @Override
    public void downloadAudioFile(MsgListItem newItem) {

    }

    @Override
    public void downloadImageFile(MsgListItem messageItem, int maxRetryTimes) {

    }

    @Override
    public MsgListItem createTaskMessage() {
        return null;
    }

    @Override
    public MsgListItem createLocationMessage(String locName, String locAddress, String locPer, String coordtype) {
        MsgListItem newItem = new MsgListItem();
        String msgGuid = getMsgGUID();
        // locPer holds "longitude,latitude", e.g. "116.4,39.9" gives longitude 116.4 and latitude
        // 39.9. A value without a comma throws ArrayIndexOutOfBoundsException here, and nothing in
        // this method catches it.
        String[] locArr = locPer.split(",");
        String longitude = locArr[0];
        String latitude = locArr[1];
        JSONObject jo = Functions.createLocationJsonObject(locName, locAddress, longitude, latitude, coordtype, msgGuid);
        // A null JSON gives a null item instead of a half-built one.
        if (jo == null) {
            newItem = null;
        } else {
            buildLocationMsgListItem(newItem, jo, msgGuid, 6, locName, locAddress, longitude, latitude, coordtype);
        }
        return newItem;
    }

    @Override
    public List<MsgListItem> loadMessage(long clientMsgId, int offset, int count) {
        return null;
    }

    @Override
    public List<MsgListItem> loadMessage(long clientMsgId, int offset, int count, boolean isBefore) {
        // The result is never null: a null query result leaves it empty, and an exception leaves
        // whatever was converted before it.
        ArrayList<MsgListItem> mlis = new ArrayList<>();
        try {
            ArrayList<ServiceNoMsgInfo> imsgis;
            // A positive client message id loads up to count rows next to that message, before or
            // after it as isBefore says; zero or less falls back to offset paging.
            if (clientMsgId > 0)
                imsgis = IMOApp.imoStorage.getServiceNoInfoByClientMsgId(gid, clientMsgId, isBefore, count);
            else
                imsgis = IMOApp.imoStorage.getServiceNoMessage(gid, offset, count);

            if (imsgis != null) {
                for (ServiceNoMsgInfo mi :
                        imsgis) {
                    MsgListItem map = convertMsg(mi);
                    if (map != null)
                        mlis.add(map);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return mlis;
    }

    @Override
    public void addDraftToRecent(CharSequence draft) {
        // saveDraft decides whether a draft row should be shown; only when it returns true is a
        // recent-contact entry carrying the draft text added.
        RecentContactInfo info = IMOStorage.getInstance().getRecentContactInfoByQGroupId(gid);
        if (saveDraft(draft, info)) {
            // server time is "date time"
            String time = Functions.getSerFullTime();
            // The split relies on that single space: the first part becomes the date and the
            // second the time, and a value without a space would throw.
            RecentContactInfo draftInfo = new RecentContactInfo(17, EngineConst.cId, EngineConst.uId, gid, 1,
                    draft.toString(), time.split(" ")[0], time.split(" ")[1], -1, 1, 2, -1L);
            IMOApp.getApp().getRecentContactManager().addSendingEditToRecent(draftInfo);
        }
    }

    /**
     * Turns a stored row into a list item in three steps: common fields, then the status code,
     * then a payload chosen by the stored type. loadMessage calls it for every row. For images and
     * audio it may also call downLoadImageControl, downloadAudioFile or updateMsgStatus.
     */
    public MsgListItem convertMsg(ServiceNoMsgInfo msgInfo) throws JSONException {
        MsgListItem mli = new MsgListItem();
        mli.setId(msgInfo.getClientMsgId());
        mli.setGuid(msgInfo.getMsgGuid());
        mli.setUid(msgInfo.getFromUid());
        mli.setCid(msgInfo.getFromCid());
        mli.setGid(msgInfo.getAppId());
        mli.setChatType(6);
        // getFullTime must give "date time" with one space; the two halves fill date and time.
        String time = Functions.getFullTime(msgInfo.getTime());
        mli.setDate(time.split(" ")[0]);
        mli.setTime(time.split(" ")[1]);
        mli.setDirection(msgInfo.getDirection());
        mli.setMsgType(msgInfo.getType());
        mli.setMsgJson(msgInfo.getMessage());
        mli.setSrvMsgId(msgInfo.getSrvMsgId());
        mli.setRead(msgInfo.getIsRead() != 0);
        // Flag 1 changes only the item's type to 11. The switch below still reads the stored type,
        // so the payload is parsed as before.
        if (msgInfo.getFlag() == 1) {
            mli.setMsgType(11);
        }
        JSONObject message = MessageDataFilter.toJsonObj(msgInfo.getMessage());
        mli.setCompatible(MessageDataFilter.getCompatible(message));
        // Default mapping of the stored failure code: 0 gives 0, 1 gives 2, 3 gives 5, and any
        // other value gives 1. The text, image, audio and file cases may override it.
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
            case 12:
                MsgListItem.TxtMsg tm = mli.new TxtMsg();
                tm.setMsg(MessageDataFilter.jsonToCharSequence(message));
                tm.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(message)));
                // A text holding a URL with direction 2 is forced to status 0, whatever its
                // failure code.
                if (tm.isUrl() && mli.getDirection() == 2) {
                    mli.setStatus(0);
                }
                mli.setTxtMsg(tm);
                break;
            case 13:
                MsgListItem.ImgMsg im = mli.new ImgMsg();
                im.setMd5(MessageDataFilter.getImageMd5(message));
                im.setSize(MessageDataFilter.getImageSize(message));
                String originMD5 = MessageDataFilter.getOriginImageMd5(message);
                boolean exist = false;
                // Original-image fields are kept only for direction 2 with a non-empty original
                // md5; otherwise they are cleared.
                if (!TextUtils.isEmpty(originMD5) && msgInfo.getDirection() == 2) {
                    im.setOrigin(true);
                    im.setOriginMd5(originMD5);
                    im.setOriginSize(MessageDataFilter.getOriginImageSize(message));
                } else {
                    im.setOrigin(false);
                    im.setOriginMd5(null);
                    im.setOriginSize(0);
                }
                im.setExt(MessageDataFilter.getImageSuffix(message));
                // The local path comes from appId, md5 and extension, so messages with the same
                // picture share one file.
                String path = IOUtil.getImageFileFullPath(msgInfo.getAppId(), im.getMd5(), true, im.getExt());
                im.setLocalPath(path);
                im.setPreWidth(MessageDataFilter.getImageWidth(message));
                im.setPreHeight(MessageDataFilter.getImageHeight(message));
                JSONObject msgJson = MessageDataFilter.toJsonObj(msgInfo.getMessage());
                String strImageGUID = MessageDataFilter.getImageGuid(msgJson);
                im.setGuid(strImageGUID);
                File file = new File(path);
                exist = file.exists();
                // Without an original md5, a local file whose length differs from the recorded
                // size is deleted and treated as missing, e.g. 4000 bytes on disk against a size
                // of 5120.
                if (exist && TextUtils.isEmpty(originMD5)) {
                    if (file.length() != im.getSize()) {
                        file.delete();
                        exist = false;
                    }
                }
                // Breaks out without attaching the image when the stored text is non-empty and
                // Emotion.isBigEmotion returns an index above -1; empty text, or a result of -1 or
                // less, continues.
                if (!(TextUtils.isEmpty(msgInfo.getMessage()) || Emotion.isBigEmotion(msgInfo.getMessage()) <= -1)) {
                    break;
                }
                mli.setImgMsg(im);
                // For direction 1, a missing file is fetched only while external storage is
                // mounted. The failure code then sets the status: 4 gives 1, and 3 gives 0 if the
                // file exists and 5 if not.
                if (msgInfo.getDirection() == 1) {
                    if (!exist && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        downLoadImageControl(msgInfo, mli);
                    }
                    if (msgInfo.getIsFailed() == 4) {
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
                } else if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downLoadImageControl(msgInfo, mli);
                } else if (!exist) {
                    mli.setStatus(3);
                }
                // A complete local file, with length equal to size, moves a direction 2 item to
                // status 0, both through updateMsgStatus and on the item itself.
                if (exist && file.length() == im.getSize()) {
                    if (mli.getStatus() != 0) {
                        if (mli.getDirection() == 2) {
                            updateMsgStatus(mli, 0);
                            mli.setStatus(0);
                        }
                    }
                }
                break;
            case 14:
                MsgListItem.AudioMsg am = mli.new AudioMsg();
                String strAudioGUID = MessageDataFilter.getAudioGuid(message);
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
                // The audio path is built from this controller's gid, while the image path above
                // uses the row's appId.
                path = IOUtil.getAudioFileFullPath(gid, strAudioGUID, true);
                am.setPath(path);
                // Play status is looked up by path, so an item rebuilt during playback still shows
                // its playing state.
                am.setPlayStatus(AudioPlayManager.GetInstance().getAudioPlayStatus(path));
                mli.setAudioMsg(am);
                // Code 3 with no local file gives status 5 and starts a download, unless one for
                // this guid is already running; without mounted storage it gives 6. Code 1 gives 6
                // for direction 2 and 2 otherwise.
                if (msgInfo.getIsFailed() == 3) {
                    file = new File(path);
                    if (!file.exists()) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mli.setStatus(5);
                            if (!DownloadManager.GetInstance().IsDownloading(strAudioGUID)) {
                                downloadAudioFile(mli);
                            }
                        } else {
                            mli.setStatus(6);
                        }
                    }
                } else if (msgInfo.getIsFailed() == 1) {
                    if (msgInfo.getDirection() == 2) {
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
                String strFilePath2 = IOUtil.getFileFullPath(filename);
                fm.setMd5(fileMd5);
                fm.setName(filename);
                fm.setPath(strFilePath2);
                fm.setSize(size);
                fm.setGuid(fileGuid);
                mli.setFileMsg(fm);
                // Files remap the code again: 0 gives 0, 1 gives 2, and anything else, 3 included,
                // gives 1 rather than the default 5.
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
                // Name, address, coordinate type and both coordinates are read from the map by
                // key.
                Map<String, String> loc = MessageDataFilter.getLocation(message);
                lm.setLocAddress(loc.get("address"));
                lm.setCoordtype(loc.get("coordtype"));
                lm.setLocName(loc.get("name"));
                lm.setLatitude(loc.get("latitude"));
                lm.setLongitude(loc.get("longitude"));
                mli.setLocationMsg(lm);
                break;
            case 17:
                // The row's JSON is replaced by fixed text, so nothing stored for this type
                // reaches the item.
                mli.setMsgJson("以下为新消息");
                break;
            case 18:
                MsgListItem.VideoMsg vm = mli.new VideoMsg();
                mli.setVideoMsg(vm);
                break;
            case 19:
                MsgListItem.TaskMsg tkm = mli.new TaskMsg();
                mli.setTaskMsg(tkm);
                break;
            case 20:
                List<ItemNodeData> datas = MessageDataFilter.getNewsData(message);
                MsgListItem.NewsListData listData = mli.new NewsListData(datas);
                // For the row with client id 1, the first news entry shows the local
                // contact_helper drawable; imageLoadType 2 makes needDownload false for it.
                if (mli.getId() == 1 && datas.size() > 0) {
                    ItemNodeData data = datas.get(0);
                    data.imageLoadType = 2;
                    data.resId = R.drawable.contact_helper;
                }
                mli.setNewsListData(listData);
                break;
            default:
                break;
        }
        return mli;
    }

    @Override
    public void updateMsgStatus(MsgListItem newItem, int status) {

    }

    @Override
    public void saveMessageToDB(MsgListItem newItem, boolean isAddFailMsg) {
        // Storage errors are printed and swallowed, so callers get no sign that the write failed.
        ServiceNoMsgInfo item = buildAppMsgInfo(newItem);
        try {
            IMOApp.imoStorage.addServiceNoMsgToDb(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the stored row for an item sent from this device. Sender ids and time come from
     * EngineConst, not from the item. Read, played, flag 2 and failure code 0 are fixed, so
     * convertMsg later maps the row to status 0 and keeps its type, because the flag is not 1.
     */
    private ServiceNoMsgInfo buildAppMsgInfo(MsgListItem newItem) {
        ServiceNoMsgInfo msgInfo = new ServiceNoMsgInfo();
        msgInfo.setAppId(gid);
        msgInfo.setFromCid(EngineConst.cId);
        msgInfo.setFromUid(EngineConst.uId);
        msgInfo.setTime(EngineConst.ser_time);
        msgInfo.setMessage(newItem.getMsgJson());
        msgInfo.setType(newItem.getMsgType());
        msgInfo.setIsRead(1);
        msgInfo.setMsgGuid(newItem.getGuid());
        msgInfo.setType(newItem.getMsgType());
        msgInfo.setClientMsgId(newItem.getId());
        msgInfo.setSrvMsgId(newItem.getSrvMsgId());
        msgInfo.setIsPlayed(1);
        msgInfo.setDirection(newItem.getDirection());
        msgInfo.setPlainTxt(newItem.getPlainTxt());
        msgInfo.setFlag(2);
        msgInfo.setIsFailed(0);
        return msgInfo;
    }

    @Override
    public void addUploadManager(MsgListItem newItem) {

    }

    @Override
    public long deleteMessage(MsgListItem messageItem) {
        // Deletes by client message id alone and returns that id to the caller.
        IMOStorage.getInstance().deleteServiceNoMsgByClientMsgId(messageItem.getId());
        return messageItem.getId();
    }

    @Override
    public void SendReCallMessage(MsgListItem messageItem, String userName) {

    }

    @Override
    public boolean checkSendFlag(MsgListItem frontItem) {
        return false;
    }

    @Override
    public int getBiggerCountByClientMsgId(long clientMsgId) {
        // Counts this account's stored rows relative to the given client id, as the storage query
        // defines it.
        return IMOStorage.getInstance().getServiceNoCountByClientMsgId(gid, clientMsgId);
    }

    @Override
    public RecentContactInfo buildRecentContactInfo(MsgListItem newItem) {
        // Builds the recent entry from the item's text, date, time, type and flag, attaches the
        // stored-row form, and hands it to the recent-contact manager. The count is set to 0 only
        // afterwards, on the returned object.
        RecentContactInfo info = new RecentContactInfo(17, EngineConst.cId, EngineConst.uId, gid, 1, newItem.getMsgJson(), newItem
                .getDate(), newItem.getTime(), newItem.getMsgType(), 2, newItem.getMsgFlag(), newItem.getId());
        ServiceNoMsgInfo item = buildAppMsgInfo(newItem);
        info.isFromMyDevice = true;
        info.setObj(item);
        info.setLastMsgStatus(0);
        IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
        info.setCount(0);
        return info;
    }

    @Override
    public void sendMsgHasRead(MsgListItem messageItem) {

    }

    @Override
    public void reSendFailedMsg() {

    }

    @Override
    public List<MsgListItem> loadMessageByClientId(long clientMsgId, boolean isLoadUnread) {
        return null;
    }

    @Override
    public String refreshTitle(TitleBar mTitleBar, boolean isNeedGoneView) {
        // The title is the account name looked up by gid.
        return IMOApp.getApp().getServiceNoManager().getServiceNoName(gid);
    }

    private void downLoadImageControl(ServiceNoMsgInfo msgInfo, MsgListItem mli) {

    }

    @Override
    public void sendForwardMessage(MsgListItem messageItem) {
        // mContext must be an Activity, because it is cast for the transfer manager; gid ties the
        // forwarded item to this account.
        FileForWardItem item = Functions.buildFileForWardItem(messageItem);
        item.setGroupId(gid);
        IMOApp.getApp().getFileTransferManager().startForWard((Activity) mContext, item);
    }
}
