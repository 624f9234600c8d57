/*
 * Shows the stored chat history of one group, ten messages per page, and opens on the last page.
 * installViews reads the group id from the launching intent, counts the stored messages, works out
 * the offset of the last page and loads it through getMessage. getMessage turns each stored row
 * into a map of display keys in message_list and then notifies the list adapter. The buttons wired
 * in registerEvents move currentIndex by ten and reload, or delete the whole history. The static
 * instance lets code outside the activity reach the update and refresh methods, which change
 * status keys on rows in place or reload the page.
 */
package com.elretor.module.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.AudioHelper;
import com.elretor.util.DialogFactory;
import com.elretor.util.DownloadManager;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.UploadManager;
import com.elretor.util.VersionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity for one group's record pages; installViews stores it in the static instance field so
 * its public update and refresh methods can be reached from elsewhere.
 */
public class QGroupChatRecordActivity extends AbsBaseActivity { // 查看群聊天记录

    private final String TAG = "QGroupChatRecordActivity";
    private ListView chat_record_List;
    private QGroupDialogueAdapter groupDialogueListAdapter;
    /**
     * One map per message on the current page, rebuilt by getMessage and changed in place by the
     * update and refresh methods; the adapter is notified after every change.
     */
    private List<Map<String, Object>> message_list = new ArrayList<Map<String, Object>>();
    private Bitmap own_head;
    public int group_id;
    private boolean ownSex;
    private AudioHelper audioHelper;
    private Button chat_first;
    private Button chat_back;
    private Button chat_next;
    private Button chat_last;
    private Button chat_delete;
    /**
     * Total stored messages for the group; it is read once in installViews and drives page counts
     * and button states.
     */
    private int sum = 0;
    /**
     * Offset of the first message on the current page, always a multiple of ten in the shown
     * paths.
     */
    private int currentIndex = 0;
    /**
     * Page size; only refreshList reads it, while the other paths pass the literal 10.
     */
    private final int capacity = 10;
    public static QGroupChatRecordActivity instance = null;
    private Dialog dialog ;

    /**
     * Reuses the caller's intent, which must already hold an int extra "group_id" because
     * getInitData reads it from getExtras.
     */
    public static void launch(Context c, Intent it) {
        it.setClass(c, QGroupChatRecordActivity.class);
        c.startActivity(it);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.chat_record_activity);
        // Must run before getMessage, which reads group_id.
        getInitData();
        // Loaded before any page because getMessage puts own_head into every row that is not
        // direction 2.
        loadOwnHeadPics();
        instance = this;
        chat_first = (Button)findViewById(R.id.iv_chat_first);
        chat_back = (Button)findViewById(R.id.iv_chat_back);
        chat_next = (Button)findViewById(R.id.iv_chat_next);
        chat_last = (Button)findViewById(R.id.iv_chat_last);
        chat_delete = (Button)findViewById(R.id.iv_chat_delete);
        chat_record_List = (ListView)findViewById(R.id.lv_chat_record_List);
        audioHelper = new AudioHelper(this,findViewById(R.id.chat_record));
        chat_record_List.setAdapter(groupDialogueListAdapter);
        try {
            // If counting fails, sum stays 0, so every button is disabled and no page is loaded.
            sum = IMOApp.imoStorage.getQGroupMessageSum(group_id);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        if (sum == 0) {
            chat_first.setEnabled(false);
            chat_back.setEnabled(false);
            chat_next.setEnabled(false);
            chat_last.setEnabled(false);
            chat_delete.setEnabled(false);
        } else {
            // Ten or fewer messages fit on one page, so currentIndex stays 0 and no navigation is
            // offered.
            if (sum <= 10) {
                chat_first.setEnabled(false);
                chat_back.setEnabled(false);
                chat_next.setEnabled(false);
                chat_last.setEnabled(false);
            } else {
                chat_first.setEnabled(true);
                chat_back.setEnabled(true);
                chat_next.setEnabled(false);
                chat_last.setEnabled(false);
                // Opens on the last page. For example, sum 25 gives pages 2 and currentIndex 20,
                // which shows messages 20 to 24. Sum 30 gives 30, which equals sum, so it steps
                // back to 20 and shows the last full page.
                int pages = sum / 10;
                currentIndex = pages * 10;
                if (currentIndex == sum) {
                    currentIndex = currentIndex - 10;
                }
            }
            // Marks all of the group's stored messages read before the page is shown.
            IMOApp.imoStorage.updateQGroupMessageReaded(group_id);
            getMessage(group_id, currentIndex, 10);
            LogFactory.d(TAG, "sum:" + sum + "  currentIndex:" + currentIndex
                    + "  CurrentPage:" + getCurrentPage());
        }
    }

    // 返回所含记录的页数
    private int getSumPages() {
        // Ceiling of sum / 10, with a minimum of 1 so the title never shows a zero total. For
        // example, 25 gives 3 and 30 gives 3.
        int SumPages = 0;
        if (sum == 0) {
            SumPages = 1;
        } else {
            if (sum % 10 == 0) {
                SumPages = sum / 10;
            } else {
                SumPages = sum / 10 + 1;
            }
        }
        return SumPages;
    }

    // 返回当前页数
    private int getCurrentPage() {
        // Has a side effect: an offset equal to sum is pulled back ten. The page is then offset /
        // 10 + 1, so offset 20 is page 3.
        int CurrentPage = 0;
        if (sum == 0) {
            CurrentPage = 1;
        } else {
            if (currentIndex == sum) {
                currentIndex = currentIndex - 10;
            }
            CurrentPage = (currentIndex / 10) + 1;
        }
        return CurrentPage;
    }

    // 从 Intent 读取群 id
    private void getInitData() {
        Intent it = getIntent();
        // Bundle.getInt gives 0 when the key is absent.
        group_id = it.getExtras().getInt("group_id");
        // A -1 id only raises a toast, and only when getAppMode is true; the activity continues
        // with that id either way.
        if (IMOApp.getApp().getAppMode() && group_id == -1) {
            Toast.makeText(IMOApp.getApp(), "初始化错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces message_list with up to capacity rows starting at startIndex. If any step throws,
     * for example while parsing a message's JSON, the loop stops and keeps the rows built so far;
     * the adapter is still notified and the list still scrolls.
     */
    private void getMessage(int gid, int startIndex, int capacity) {
        message_list.clear();

        try {
            List<QGroupMessageDBItem> msg_list = IMOApp.imoStorage.getQGroupMessageInfo(gid, startIndex, capacity);
            for (QGroupMessageDBItem item : msg_list) {
                // Each stored message is JSON text, and it is parsed again for every field read
                // below.
                CharSequence show_message = MessageDataFilter.jsonToCharSequence(new JSONObject(item.getMessage()));
                Map<String, Object> map = new HashMap<String, Object>();
                Integer isOnLine = IMOApp.getApp().getUserStatusManager()
                        .getUserStatuByUid(item.getFromUid(), item.getFromCid()).getStatus();
                // The "isOnLine" key exists only when a status was returned.
                if (isOnLine != null) {
                    map.put("isOnLine", isOnLine);
                }
                map.put("time", item.getTime());
                map.put("date", item.getDate());
                map.put("fromUid", item.getFromUid());
                map.put("fromCid", item.getFromCid());
                map.put("needSendMessage", false);
                // "compatible" is set only to "false" and only when the check fails, so the key is
                // absent for compatible messages.
                boolean aa = MessageDataFilter.getCompatible(new JSONObject(item.getMessage()));
                if (!aa) {
                    map.put("compatible", "false");
                }
                map.put("msg", show_message);
                long recId = item.getClientMsgId();
                map.put("recordId", recId);
                // Direction 2 is a received message: it gets the sender's head picture and the
                // sender's name, with an empty string when no name is stored. Other messages get
                // the user's own head and no name.
                if (item.getDirection() == 2) {
                    map.put("who", "from");
                    map.put("head", loadHeadPics(item.getFromCid(), item.getFromUid(),
                            IMOApp.getApp().isBoy(item.getFromUid())));
                    String Name = IMOApp.imoStorage.getNameByUid(item.getFromUid());
                    if (Name == null)
                        Name = "";
                    map.put("name", Name);
                } else {
                    map.put("who", "to");
                    map.put("head", own_head);
                }
                // 类型 12: 文本, 13: 图片, 14: 语音; 方向 1: 发出, 2: 收到
                if (item.getType() == 14 && item.getDirection() == 2) {
                    // Received audio rows carry size, md5 and guid whatever their status.
                    int size = MessageDataFilter.getAudioSize(new JSONObject(item.getMessage()));
                    String strMD5 = MessageDataFilter.getAudioMd5(new JSONObject(item.getMessage()));
                    String strGUID = MessageDataFilter.getAudioGuid(new JSONObject(item.getMessage()));
                    map.put("size", size + "");
                    map.put("md5", strMD5);
                    map.put("guid", strGUID);
                }
                // The first matching branch sets the status. Received failed audio or images get
                // "downloadfail". Sent failed audio or images get "uploading" while UploadManager
                // still holds the file path, and "uploadfail" otherwise. Sent failed text gets
                // "fail", plus "uploading" while its record is still queued. Any other failure
                // gets only "fail". Audio that has not failed gets "nomal".
                if (item.getIsFailed() == 1
                        && ((item.getType() == 14 && item.getDirection() == 2)
                        || (item.getType() == 13 && item.getDirection() == 2))) {
                    map.put("status", "downloadfail");
                } else if (item.getIsFailed() == 1 && item.getType() == 14
                        && item.getDirection() == 1) {
                    String strAudioGUID = MessageDataFilter.getAudioGuid(new JSONObject(
                            item.getMessage()));
                    String strFilePath = IOUtil.getAudioFileFullPath(group_id, strAudioGUID, true);
                    if (UploadManager.GetInstance().IsUploading(strFilePath)) {
                        map.put("status", "uploading");
                    } else {
                        map.put("status", "uploadfail");
                    }
                } else if (item.getIsFailed() == 1 && item.getType() == 13
                        && item.getDirection() == 1 && item.getIsFailed() == 1) {
                    MessageDataFilter.getImageGuid(new JSONObject(item
                            .getMessage()));
                    String strImageMd5 = MessageDataFilter.getImageMd5(new JSONObject(item
                            .getMessage()));
                    String picsource = JsonUtil.getImageType(item.getMessage());
                    // The file path for this lookup is built from the image md5, and the row also
                    // gets its width and height.
                    String strFilePath = IOUtil.getImageFileFullPath(item.getqGroupId(), strImageMd5, true,  picsource);
                    int Width = MessageDataFilter.getImageWidth(new JSONObject(item.getMessage()));
                    int Height = MessageDataFilter.getImageHeight(new JSONObject(item.getMessage()));
                    map.put("width", Width + "");
                    map.put("height", Height + "");
                    if (UploadManager.GetInstance().IsUploading(strFilePath)) {
                        map.put("status", "uploading");
                    } else {
                        map.put("status", "uploadfail");
                    }
                } else if (item.getIsFailed() == 1 && item.getType() == 12
                        && item.getDirection() == 1 && item.getIsFailed() == 1) {
                    // Text uploads are tracked by group id and client message id rather than by
                    // file path.
                    if (UploadManager.GetInstance().isUploadingGroupIdDialogue(group_id, recId)) {
                        map.put("status", "uploading");
                    }
                    map.put("fail", "fail");
                } else if (item.getIsFailed() == 1) {
                    map.put("fail", "fail");
                } else if (item.getType() == 14 && item.getDirection() == 2) {
                    map.put("status", "nomal");
                } else if (item.getType() == 14 && item.getDirection() == 1) {
                    map.put("status", "nomal");
                }
                // A second pass adds type-specific keys. Type 12 re-puts the text, type 13 adds
                // image keys, and every other type is handled by the audio branch.
                if (item.getType() == 12) {
                    map.put("msg", show_message);
                } else if (item.getType() == 13) {
                    String strImageGUID = MessageDataFilter.getImageGuid(new JSONObject(item
                            .getMessage()));
                    String picsource = JsonUtil.getImageType(item.getMessage());
                    // The image file path is built here from the guid and the image type read from
                    // the message.
                    String strFilePath = IOUtil.getImageFileFullPath(item.getqGroupId(), strImageGUID, true,  picsource);
                    map.put("fromGid", item.getqGroupId());
                    map.put("fromUid", item.getFromUid());
                    map.put("fromCid", item.getFromCid());
                    map.put("image", strFilePath);
                    int size = MessageDataFilter.getImageSize(new JSONObject(item
                            .getMessage()));
                    map.put("guid", strImageGUID);
                    map.put("size", size + "");
                    map.put("type", item.getType());
                    map.put("direction", item.getDirection());
                    File imgFile = new File(strFilePath);
                    // The outer test can pass for a received image whose file exists, but the
                    // inner check means only a missing file, with external storage mounted, leads
                    // to a download or a wait state.
                    if (((item.getIsFailed() == 0 && item.getType() == 13 && item
                            .getDirection() == 2) || !imgFile.exists())
                            && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (!imgFile.exists()) {
                            // On Wi-Fi the row shows "downloading", and a download event fires
                            // only if DownloadManager is not already fetching this guid, so
                            // reloading a page does not start duplicates.
                            boolean isWifi = Functions.isWifi();
                            if (isWifi) {
                                map.put("status", "downloading");
                                if (!DownloadManager.GetInstance().IsDownloading(strImageGUID)) {
                                    String strImageMd5 = MessageDataFilter
                                            .getImageMd5(new JSONObject(item.getMessage()));
                                    // The user's own sent images are requested with the local cid
                                    // and uid from EngineConst; everything else uses the sender's
                                    // ids.
                                    if (item.getType() == 13 && item.getDirection() == 1) {
                                        IMOApp.getApp().getQGroupMsgManager().messageEvent
                                                .invoke(strImageMd5, strImageGUID, "jpg",
                                                        item.getClientMsgId(), size, EngineConst.cId, EngineConst.uId, item.getqGroupId(), 3);
                                    } else {
                                        IMOApp.getApp().getQGroupMsgManager().messageEvent
                                                .invoke(strImageMd5, strImageGUID, "jpg",
                                                        item.getClientMsgId(), size, item.getFromCid(), item.getFromUid(), item.getqGroupId(), 3);
                                    }
                                }
                            } else {
                                // Without Wi-Fi nothing is fetched. The row is marked
                                // "downloadwait" and keeps md5, guid and size.
                                String strImageMd5 = MessageDataFilter.getImageMd5(new JSONObject(item
                                        .getMessage()));
                                String strImageGUID2 = MessageDataFilter.getImageGuid(new JSONObject(item
                                        .getMessage()));
                                map.put("size", size + "");
                                map.put("md5", strImageMd5);
                                map.put("guid", strImageGUID2);
                                map.put("status", "downloadwait");
                            }

                        }
                    }
                } else {
                    String strAudioGUID = MessageDataFilter.getAudioGuid(new JSONObject(item
                            .getMessage()));
                    String strDuration = MessageDataFilter.getAudioDuration(new JSONObject(item
                            .getMessage()));
                    String strFilePath = IOUtil.getAudioFileFullPath(group_id, strAudioGUID, true);
                    // The played flag is stored as the string "true" or "false", not as a boolean.
                    map.put("played", item.getIsPlayed() == 1 ? "true" : "false");
                    map.put("duration", strDuration);
                    map.put("fromUid", item.getFromUid());
                    map.put("fromCid", item.getFromCid());
                    map.put("fromGroupId", item.getqGroupId());
                    map.put("audio", strFilePath);
                    // Only received audio that has not failed and has no local file is fetched.
                    // Unlike images, there is no Wi-Fi check, only a check that external storage
                    // is mounted.
                    if ((item.getIsFailed() == 0 && item.getType() == 14
                            && item.getDirection() == 2) && !new File(strFilePath).exists()) {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            map.put("status", "downloading");
                            // As with images, a guid that DownloadManager is already handling does
                            // not fire a second audio event.
                            if (!DownloadManager.GetInstance().IsDownloading(strAudioGUID)) {
                                String strAudioMd5 = MessageDataFilter.getAudioMd5(new JSONObject(
                                        item.getMessage()));
                                int size = MessageDataFilter.getAudioSize(new JSONObject(
                                        item.getMessage()));
                                IMOApp.getApp().getQGroupMsgManager().groupAudioEvent
                                        .invoke(strAudioMd5, strAudioGUID, item.getClientMsgId(),
                                                size, item.getFromCid(), item.getFromUid(), item.getqGroupId());
                            }
                        } else {
                            // Without mounted external storage the audio cannot be saved, so the
                            // row is marked failed at once.
                            map.put("status", "downloadfail");
                        }

                    }
                }

                message_list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        groupDialogueListAdapter.notifyDataSetChanged();
        // Selecting position size scrolls the list to its bottom, showing the page's last
        // messages.
        chat_record_List.setSelection(message_list.size());
    }

    /**
     * Finds the first row whose "audio" path equals audioPath, sets its status and stops. If no
     * row matches, nothing changes. audioPath must be non-null because equals is called on it.
     */
    public void updateAudioMessageStatus(String audioPath, String status) {
        Map<String, Object> map;
        for (int i = 0; i < message_list.size(); i++) {
            map = message_list.get(i);
            if (audioPath.equals(map.get("audio"))) {
                map.put("status", status);
                groupDialogueListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Acts on the first row whose "audio" path matches. If UploadManager still holds msgId for
     * this group, that row is marked uploading, failed and needing a resend, even when its
     * recordId differs. Otherwise it is marked uploadfail only when its recordId equals msgId. The
     * search stops at the first path match either way.
     */
    public void updateUploadAudioMessageStatus(String audioPath, String status, long msgId) {
        Map<String, Object> map;
        for (int i = 0; i < message_list.size(); i++) {
            map = message_list.get(i);
            if (audioPath.equals(map.get("audio"))) {
                // recordId was stored as a long, and it is read back through its string form.
                long recordId = Long.parseLong(map.get("recordId").toString());
                if (UploadManager.GetInstance().isUploadingGroupIdDialogue(group_id, msgId)) {
                    map.put("status", "uploading");
                    map.put("fail", "fail");
                    map.put("needSendMessage", true);
                } else {
                    if (recordId == msgId) {
                        map.put("status", "uploadfail");
                        map.put("fail", "fail");
                        map.put("needSendMessage", true);
                    }
                }

                groupDialogueListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Reads the cached file "HeadPic" + uid. A read error is ignored and leaves the bytes null,
     * which selects the boy or girl default face from head_sex. If decoding throws, the catch
     * block applies the same default.
     */
    private Bitmap loadHeadPics(int cid, int uid, boolean head_sex) {
        byte[] b_about_head = null;
        Bitmap bitmap = null;

        try {
            b_about_head = IOUtil
                    .readFile("HeadPic" + uid, QGroupChatRecordActivity.this);

        } catch (Exception e2) {
        }

        try {
            if (b_about_head != null && b_about_head.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(b_about_head, 0,
                        b_about_head.length);
            } else {
                if (head_sex) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.imo_default_face_boy);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.imo_default_face_girl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap == null) {
                if (head_sex) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.imo_default_face_boy);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.imo_default_face_girl);
                }
            }
        }
        return bitmap;
    }

    /**
     * Takes whatever bitmap IMOLoadUserHeadPic has cached for the user before asking it to load
     * the picture. If nothing is cached yet, the default face matching the user's sex is used for
     * this activity.
     */
    private void loadOwnHeadPics() {
        ownSex = IMOApp.getApp().isBoy(EngineConst.uId);
        try {
            own_head = IMOLoadUserHeadPic.getInstance().getBitmap(EngineConst.uId);
            IMOLoadUserHeadPic.getInstance().loadImage(EngineConst.uId, EngineConst.cId);
            if (own_head == null) {
                if (ownSex) {
                    own_head = BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_boy);
                } else {
                    own_head = BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_girl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerEvents() {
        // Relies on installViews having run first, because it uses the buttons and sum set there.
        mTitleBar.initDefaultTitleBar("", "", null);
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QGroupChatRecordActivity.this.finish();
            }
        });
        // The title shows current page / total pages, for example 记录（3/3） for 25 messages.
        mTitleBar.updateCenterInfo("记录（" + getCurrentPage() + "/" + getSumPages() + "）");
        chat_first.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Playback is stopped before every page change because the rows it plays from are
                // rebuilt.
                if(AudioHelper.isPlaying) {
                    audioHelper.stopPlayRecordAudio(true);
                }
                // Goes to offset 0 and enables next and last. With ten or fewer messages these
                // buttons were never enabled, so this cannot run.
                currentIndex = 0;
                getMessage(group_id, currentIndex, 10);
                mTitleBar.updateCenterInfo("记录（" + getCurrentPage() + "/" + getSumPages() + "）");
                chat_back.setEnabled(false);
                chat_first.setEnabled(false);
                chat_last.setEnabled(true);
                chat_next.setEnabled(true);
                LogFactory.d(TAG, "sum:" + sum + "  currentIndex:" + currentIndex
                        + "  CurrentPage:" + getCurrentPage());
            }
        });
        chat_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(AudioHelper.isPlaying) {
                    audioHelper.stopPlayRecordAudio(true);
                }
                // For example, offset 20 becomes 10 and leaves every button enabled; 10 becomes 0,
                // which disables first and back.
                currentIndex = currentIndex - 10;
                if (currentIndex <= 0) {
                    currentIndex = 0;
                    chat_back.setEnabled(false);
                    chat_first.setEnabled(false);
                    chat_last.setEnabled(true);
                    chat_next.setEnabled(true);
                } else {
                    chat_back.setEnabled(true);
                    chat_first.setEnabled(true);
                    chat_last.setEnabled(true);
                    chat_next.setEnabled(true);
                }
                getMessage(group_id, currentIndex, 10);
                mTitleBar.updateCenterInfo("记录（" + getCurrentPage() + "/" + getSumPages() + "）");
                LogFactory.d(TAG, "sum:" + sum + "  currentIndex:" + currentIndex
                        + "  CurrentPage:" + getCurrentPage());
            }
        });
        chat_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(AudioHelper.isPlaying) {
                    audioHelper.stopPlayRecordAudio(true);
                }
                // An offset that would reach sum is stepped back. For example, with sum 20 and
                // offset 10, the new offset 20 returns to 10. With sum 25, offset 20 is page 3 of
                // 3, which disables next and last.
                currentIndex = currentIndex + 10;
                if (currentIndex >= sum) {
                    currentIndex = currentIndex - 10;
                }
                if (getCurrentPage() >= getSumPages()) {
                    chat_back.setEnabled(true);
                    chat_first.setEnabled(true);
                    chat_last.setEnabled(false);
                    chat_next.setEnabled(false);
                } else {
                    chat_back.setEnabled(true);
                    chat_first.setEnabled(true);
                    chat_last.setEnabled(true);
                    chat_next.setEnabled(true);
                }
                getMessage(group_id, currentIndex, 10);
                mTitleBar.updateCenterInfo("记录（" + getCurrentPage() + "/" + getSumPages() + "）");
                LogFactory.d(TAG, "sum:" + sum + "  currentIndex:" + currentIndex
                        + "  CurrentPage:" + getCurrentPage());
            }
        });
        chat_last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(AudioHelper.isPlaying) {
                    audioHelper.stopPlayRecordAudio(true);
                }
                // Same last-page offset as installViews: sum 25 gives 20, and sum 30 gives 30,
                // which is stepped back to 20.
                int pages = sum / 10;
                currentIndex = pages * 10;
                if (currentIndex >= sum) {
                    currentIndex = currentIndex - 10;
                }
                getMessage(group_id, currentIndex, 10);  
                chat_back.setEnabled(true);
                chat_first.setEnabled(true);
                chat_last.setEnabled(false);
                chat_next.setEnabled(false);
                mTitleBar.updateCenterInfo("记录（" + getCurrentPage() + "/" + getSumPages() + "）");   
                LogFactory.d(TAG, "sum:" + sum + "  currentIndex:" + currentIndex
                        + "  CurrentPage:" + getCurrentPage());
            }
        });
        chat_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // One listener serves both dialog buttons. The positive choice deletes the group's
                // audio and image folders, its stored messages and its recent entry, in that
                // order. If a step throws, the later steps are skipped, but the screen is still
                // cleared.
                DialogInterface.OnClickListener tempListener =new  DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch(which){                            
                        case Dialog.BUTTON_POSITIVE:
                            try {
                                audioHelper.stopPlayRecordAudio(false);
                                IOUtil.deleteAll(new File(IOUtil.getAudioFilePath(group_id, true)));
                                IOUtil.deleteAll(new File(IOUtil.getImageFilePath(group_id, true)));
                                IMOApp.imoStorage.deleteQGroupMessage(group_id);
                                IMOApp.imoStorage.deleteRecentQGroupMsg(group_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chat_delete.setEnabled(false);
                            chat_first.setEnabled(false);
                            chat_back.setEnabled(false);
                            chat_next.setEnabled(false);
                            chat_last.setEnabled(false);
                            // The page is emptied and the title reset to one page, and
                            // UploadManager drops this group's pending text uploads.
                            message_list.clear();
                            groupDialogueListAdapter.notifyDataSetChanged();
                            mTitleBar.updateCenterInfo("记录（1/1）");
                            UploadManager.GetInstance().clearGroupDialogue(group_id);
                            break;
                        case Dialog.BUTTON_NEGATIVE:
                            break;
                        }
                        // The dialog is dismissed for either button.
                        dialog.dismiss();
                    }                    
                };
                // The same listener is passed for both buttons, labelled 删除 and 取消.
                dialog = DialogFactory.alertDialog(mContext, VersionHelper.getDialogCaption(),
                        "确认删除该群的历史记录？",new String[] { "删除","取消"},tempListener, tempListener); 
                dialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts in onStart and stops in onStop, so each visible period is
        // paired.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing record audio.
        audioHelper.stopPlayRecordAudio(true);
    }

    /**
     * Same search as updateAudioMessageStatus, matching on the "image" path; only the first match
     * is changed.
     */
    public void updateImageMessageStatus(String imagePath, String status) {
        Map<String, Object> map;
        for (int i = 0; i < message_list.size(); i++) {
            map = message_list.get(i);
            if (imagePath.equals(map.get("image"))) {
                map.put("status", status);
                groupDialogueListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Ignores other groups. It reloads the current page through runOnUiThread on instance, so it
     * may be called from a background thread.
     */
    public void refreshList(int groupId) {
        if (groupId == group_id) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMessage(group_id, currentIndex, capacity);
                }
            });
        }
    }

    /**
     * Finds the row with this record id and clears its failure by setting status "nomal" and
     * mapping "fail" to null. The int recordid is widened to long for the comparison.
     */
    public void refreshList(int gpId, int recordid) {
        if (gpId == group_id) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map;
                    for (int i = 0; i < message_list.size(); i++) {
                        map = message_list.get(i);
                        long recordId = Long.parseLong(map.get("recordId").toString());
                        if (recordId == recordid) {
                            map.put("status", "nomal");
                            map.put("fail", null);
                            groupDialogueListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        }
    }
}
