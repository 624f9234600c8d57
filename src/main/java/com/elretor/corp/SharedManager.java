/*
 * Carries content shared from other apps into chats. An incoming share first sets state. shareText
 * builds a JSON message into chatTarget and sets mode 12. shareUris resolves the uris into
 * pendingPaths and sets mode 13 or 15. Both switch sendAsGroup on. A later share call for a user,
 * group or session picks a confirm listener by shareMode and shows it as currentDialog. The
 * package-private fields exist for those listener classes. buildFileItem makes each file's
 * request, stored message and recent entry, and cancelShare finishes the activity and fires
 * integerCallbacks with 1.
 */
package com.elretor.corp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.RequestState;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ContactSelectParams;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedManager {
    /**
     * cancelShare fires integerCallbacks with Integer 1. booleanCallbacks is wired to OnSetMod by
     * the constructor, so invoking it with a Boolean sets sendAsGroup.
     */
    public CommonDelegate integerCallbacks = new CommonDelegate(new Class[]{Integer.class});
    public CommonDelegate booleanCallbacks = new CommonDelegate(new Class[]{Boolean.class});
    /**
     * Limit on the serialized length of a shared text message, checked in buildJsonMessage. Longer
     * text is rejected, not split.
     */
    private final int maxMessageLength = 2000;
    /**
     * Passed to showToastThrottled; only the too-long branch of buildJsonMessage updates it.
     */
    private long lastWarningTime = 0;
    private boolean sendAsGroup = false;
    /**
     * Set to 12 by sendJsonMessages and to 13 or 15 by handleSelectedFiles. Any other value,
     * including this initial -1, makes the three show methods display nothing.
     */
    private int shareMode = -1;
    private String logTag = "SharedManager";
    /**
     * Package-private so the listener classes can read them. currentDialog is replaced on each
     * dialog shown and dismissed by the listener. chatTarget holds the built text message.
     * pendingPaths holds resolved file paths, which may include null entries.
     */
    AlertDialog currentDialog = null;
    ImageRequestInfo chatTarget = null;
    String pendingText = null;
    ArrayList pendingPaths = new ArrayList();
    private ArrayList pendingItems = new ArrayList();

    /** The callers' names: onSharedEvent = evt_OnShared = integerCallbacks, evt_OnSetMod = booleanCallbacks. */
    public CommonDelegate onSharedEvent = integerCallbacks;
    public CommonDelegate evt_OnShared = integerCallbacks;
    public CommonDelegate evt_OnSetMod = booleanCallbacks;

    /** Share mode (set through evt_OnSetMod): while it is on, a lost connection is not re-established. */
    public boolean getSharedMode() {
        return this.sendAsGroup;
    }

    /* The picker's names for the three share dialogs: user, group, session. */
    public void shareUser(int uid, int cid, Activity activity) {
        // Every alias in these three groups forwards its arguments unchanged; for groups and
        // sessions the name becomes the dialog's text.
        showUserInfoDialog(uid, cid, activity);
    }

    public void shareSingleDialogue(int uid, int cid, Activity activity) {
        showUserInfoDialog(uid, cid, activity);
    }

    public void shareTo(int uid, int cid, Activity activity) {
        showUserInfoDialog(uid, cid, activity);
    }

    public void shareToContact(int uid, int cid, Activity activity) {
        showUserInfoDialog(uid, cid, activity);
    }

    public void shareGroup(int groupId, String name, Activity activity) {
        showForwardDialog(groupId, name, activity);
    }

    public void shareQGroupDialogue(int groupId, String name, Activity activity) {
        showForwardDialog(groupId, name, activity);
    }

    public void shareToGroup(int groupId, String name, Activity activity) {
        showForwardDialog(groupId, name, activity);
    }

    public void shareSession(int sessionId, String name, Activity activity) {
        showSendDialog(sessionId, name, activity);
    }

    public void shareSessionDialogue(int sessionId, String name, Activity activity) {
        showSendDialog(sessionId, name, activity);
    }

    public void shareToSession(int sessionId, String name, Activity activity) {
        showSendDialog(sessionId, name, activity);
    }

    /** Text shared from another app (sendJsonMessages). */
    public void shareText(String text, Context context) {
        sendJsonMessages(text, context);
    }

    /** Files shared from another app: true for pictures (mode 13), false for other files (mode 15). */
    public void shareUris(ArrayList uris, Context context, boolean images) {
        handleSelectedFiles(uris, context, Boolean.valueOf(images));
    }

    public void setSendAsGroup(boolean b) {
        // Set by OnSetMod, handleSelectedFiles and sendJsonMessages, and read through
        // getSharedMode.
        this.sendAsGroup = b;
    }

    public void setShareMode(int mode) {
        this.shareMode = mode;
    }

    public SharedManager() {
        // Registration happens once per instance, so each SharedManager follows booleanCallbacks.
        this.registerCallbacks();
    }

    public void addPath(String path) {
        if (this.pendingPaths == null) {
            this.pendingPaths = new ArrayList();
        }

        // Entries are kept in order and as given, including null.
        this.pendingPaths.add(path);
    }

    public void clearPaths() {
        if (this.pendingPaths != null) {
            this.pendingPaths.clear();
        }

    }

    public void OnSetMod(Boolean sendAs) {
        // Reached through booleanCallbacks; a null Boolean throws on booleanValue.
        this.setSendAsGroup(sendAs.booleanValue());
    }

    public void registerCallbacks() {
        // The callback is found by this name string, so OnSetMod must keep its name.
        this.booleanCallbacks.register(this, "OnSetMod");
    }

    public void setChatTarget(ImageRequestInfo target) {
        this.chatTarget = target;
    }

    public boolean hasChatTarget() {
        return this.chatTarget != null;
    }

    /**
     * Opens the recent-contact picker for a single choice. Extras select the picker's options, and
     * SecEntryMask depends on the connection type and on whether the user is a corp user.
     */
    public void openContactPicker(Activity activity) {

        Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);

        ContactSelectParams params = new ContactSelectParams();

        intent.putExtra("title", activity.getResources().getString(R.string.shared_to));
        intent.putExtra("multiSelect", false);
        intent.putExtra("showSelfAsMyComputer", true);
        if(ServerConfig.isConnType0()) {
            if(IMOApp.getInstance().getCorpManager().isCorpUser()) {
                intent.putExtra("SecEntryMask", 0x7);
            } else {
                intent.putExtra("SecEntryMask", 0x5);
            }
        } else {
            intent.putExtra("SecEntryMask", 0);
        }
        intent.putExtra("nonCatTitle", "最近联系人");
        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("showBotList", false);
        intent.putExtra("searchGroup",true);

        // The extra holds the value that ObjectStore.store returns, not the params object itself.
        intent.putExtra("cmd", com.elretor.corp.ObjectStore.getInstance().store(params));

        Bundle parcel = new Bundle();
        // Merged into the extras next to the individual putExtra values.
        parcel.putInt("intentType", 2);
        intent.putExtras(parcel);

        activity.startActivity(intent);
    }

    /**
     * messageId is the session id from the session aliases, and successToastText is the session
     * name shown in the dialog.
     */
    public void showSendDialog(int messageId, String successToastText, final Activity activity) {

        // A null or finishing activity shows nothing, since a dialog cannot attach to a closing
        // window.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        Bitmap avatar;
        switch (this.shareMode) {
            case 12:
                // Mode 12 shows nothing when no text message was built, for example when
                // buildJsonMessage rejected it.
                if (this.hasChatTarget()) {
                    // Mode 12 records the target in chatTarget: setQuality gets the id, and
                    // setSampleSize gets 3 here, 2 in showForwardDialog and 1 in
                    // showUserInfoDialog.
                    this.chatTarget.setQuality(messageId);
                    this.chatTarget.setSampleSize(3);

                    avatar = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                    currentDialog = DialogUtils.createShareDialog(activity, avatar, successToastText,
                            new ShareConfirmClickListener(this, messageId, activity));
                    currentDialog.show();
                }
                break;
            case 13:
                avatar = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                currentDialog = DialogUtils.createShareDialog(activity, avatar, successToastText,
                        new ShareForwardClickListener(this, messageId, activity));
                currentDialog.show();
                break;
            case 15:
                avatar = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                currentDialog = DialogUtils.createShareDialog(activity, avatar, successToastText,
                        new ShareUploadClickListener(this, messageId, activity));
                currentDialog.show();
                break;
        }
    }

    /**
     * Group counterpart of showSendDialog, with the same guards and the same mode switch;
     * messageId is the group id.
     */
    public void showForwardDialog(int messageId, String targetContent, final Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        Bitmap avatarBitmap;

        switch (this.shareMode) {
            case 12:
                if (this.hasChatTarget()) {
                    this.chatTarget.setQuality(messageId);
                    this.chatTarget.setSampleSize(2);
                    avatarBitmap = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                    currentDialog = DialogUtils.createShareDialog(activity, avatarBitmap, targetContent,
                            new ShareConfirmAltClickListener(this, messageId, activity));
                    currentDialog.show();
                }

                break;
            case 13:
                avatarBitmap = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                currentDialog = DialogUtils.createShareDialog(activity, avatarBitmap, targetContent,
                        new ForwardClickListener2(this, messageId, activity));
                currentDialog.show();
                break;
            case 15:
                avatarBitmap = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
                currentDialog = DialogUtils.createShareDialog(activity, avatarBitmap, targetContent,
                        new ForwardMessageClickListener(this, messageId, activity));
                currentDialog.show();
                break;
        }
    }

    /**
     * Builds and saves a direct-chat MessageInfo and returns it. If construction or saving throws,
     * it returns null, and buildFileItem then records -1 as the client message id.
     */
    private MessageInfo buildChatMessage(int msgType, int mode, String date, String time, JSONObject json,
                                         String msgUuid, int status, String atList, String summary, int flag,
                                         int uid, int cid) {
        MessageInfo result;
        try {
            MessageInfo message = new MessageInfo(uid, cid, date, time, json.toString(), msgType, MessageInfo.NO_ID, 1,
                    mode, 1, msgUuid, status, atList, summary, flag);
            message.setClientMsgId(message.getClientMsgId());
            IMOApp.imoStorage.saveMessage(message);
            result = message;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Builds a RecentChatItem from the own cid and uid, stamped with fresh server date and time
     * and the global message TTL. It saves the item and returns its client message id, or -1 if
     * any step throws. The int parameter chatTarget shadows the field of that name.
     */
    private long sendNetMessage(int msgType, int mode, String atAll, String result, JSONObject param, String atList,
                                String attachment, int toast, int chatTarget) {
        long msgId;
        try {
            RecentChatItem message = new RecentChatItem(chatTarget, NetworkConstants.selfCid, NetworkConstants.selfUid,
                    param.toString(), AppUtils.getServerDate(), AppUtils.getServerTime(), msgType, 1, mode, 1,
                    MessageInfo.NO_ID, 0, atList, 2, "", attachment, toast, (int) NetworkConstants.messageTtl);

            message.setClientMsgId(message.getClientMsgId());
            IMOApp.imoStorage.saveMessage(message);

            param.toString();
            msgId = message.getClientMsgId();
        } catch (Exception e) {
            e.printStackTrace();
            msgId = -1;
        }

        return msgId;
    }

    /**
     * Session counterpart of sendNetMessage; returns -1 if any step throws.
     */
    private long sendSecondaryMessage(int type, int direction, String sessionId, String timeText, JSONObject sense, String atList, String calendar, int toast, int groupId) {
        long msgId;
        try {
            // Takes the same arguments as the RecentChatItem in sendNetMessage, with groupId in
            // first place.
            RecentGroupItem message = new RecentGroupItem(groupId, NetworkConstants.selfCid, NetworkConstants.selfUid, sense.toString(), AppUtils.getServerDate(), AppUtils.getServerTime(), type, 1, direction, 1, MessageInfo.NO_ID, 0, atList, 2, "", calendar, toast, (int) NetworkConstants.messageTtl);

            message.setClientMsgId(message.getClientMsgId());
            IMOApp.imoStorage.saveMessage(message);

            sense.toString();
            msgId = message.getClientMsgId();
        } catch (Exception e) {
            e.printStackTrace();
            msgId = -1;
        }

        return msgId;
    }

    /**
     * selectedUid must contain a space: the text before it and after it go into the item
     * separately (buildFileItem passes getServerDateTime). Without a space, index 1 throws before
     * either try block. A type of 2 gives item kind 3, and any other type, such as 3, gives 5.
     */
    private void saveRecentRecord(int cid, int uid, String remoteSessionId, String selectedUid, int groupId, int msgType, int self, int androiduuid, long feedbackId, int targetId, int type) {
        RecentMessageItem recent = new RecentMessageItem(type == 2 ? 3 : 5, cid, uid, targetId, 1,
                remoteSessionId, selectedUid.split(" ")[0], selectedUid.split(" ")[1], msgType, self, androiduuid, feedbackId);

        recent.setType2(0);
        recent.visible = true;

        // Separate try blocks, so a failed addRecent still fires recentSignature.
        try {
            IMOApp.getInstance().getRecentManager().addRecent(recent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CallbackRegistry.getInstance().recentSignature.invoke(new Object[]{recent});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void saveRecentRecordForSelf(String message, int cid, int uid, int groupId, long feedbackId, int currentCid, int currentUid) {
        // One try covers every step, so a failing addRecent also skips the recentSignature notice.
        // This uses local date and time, not server time.
        try {
            RecentMessageItem recent = new RecentMessageItem(1, currentCid, currentUid, 0, 1, message, AppUtils.getLocalDate(), AppUtils.getLocalTime(), cid, uid, groupId, feedbackId);
            recent.setType2(0);
            IMOApp.getInstance().getRecentManager().addRecent(recent);
            recent.visible = true;
            CallbackRegistry.getInstance().recentSignature.invoke(new Object[]{recent});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same guards as the other dialogs. The title is the user name, with a fixed suffix
     * when the looked-up uid is the own uid. sex defaults to 1 when no user info is found, and the
     * avatar loader receives sex == 1.
     */
    public void showUserInfoDialog(int userId, int cid, Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        UserBaseInfo friendInfo = IMOApp.getInstance().getUserManager().getUserInfo(cid, userId);
        String displayName = IMOApp.getInstance().getUserManager().getUserName(userId);
        int sex = 1;
        if (friendInfo != null) {
            String title = friendInfo.getUid() == NetworkConstants.selfUid ? displayName + "（我的电脑）" : displayName;
            sex = friendInfo.getSex();
            displayName = title;
        }
        Bitmap friendAvatarBitmap = HeadPicLoader.getInstance().loadBitmap(userId, IMOApp.getInstance(), displayName, sex == 1);
        // Each mode pairs a confirm listener with a dismiss listener. For mode 15,
        // ShareFileSendClickListener receives userId as its messageId and cid as its targetId.
        switch (this.shareMode) {
            case 12:
                if (this.hasChatTarget()) {
                    this.chatTarget.setSampleSize(1);
                    currentDialog = DialogUtils.createShareDialog(activity, friendAvatarBitmap, displayName,
                            new ScheduleConfirmClickListener(this, userId, cid, activity));
                    currentDialog.setOnDismissListener(new DialogDismissListener(this));
                    currentDialog.show();
                }

                break;
            case 13:
                currentDialog = DialogUtils.createShareDialog(activity, friendAvatarBitmap, displayName,
                        new ForwardRecipientsClickListener(this, userId, cid, activity));
                currentDialog.setOnDismissListener(new ShareDismissNoopListener(this));
                currentDialog.show();
                break;
            case 15:
                currentDialog = DialogUtils.createShareDialog(activity, friendAvatarBitmap, displayName,
                        new ShareFileSendClickListener(this, userId, cid, activity));
                currentDialog.setOnDismissListener(new ShareDismissNoopAltListener(this));
                currentDialog.show();
                break;
        }

    }

    public void cancelShare(Activity activity) {
        // The activity is finished first; callback failures are printed and swallowed, so they
        // cannot stop the finish.
        activity.finish();
        try {
            this.integerCallbacks.invoke(new Object[]{Integer.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces pendingPaths with one entry per uri, in order, holding null where a uri cannot be
     * resolved or points into app data. sendMode true gives mode 13 and false gives 15.
     */
    public void handleSelectedFiles(ArrayList files, Context context, Boolean sendMode) {

        this.clearPaths();

        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            Uri uri = (Uri) iterator.next();
            this.addPath(this.resolveUriPath(context, uri));
        }

        if (sendMode.booleanValue()) {
            this.setShareMode(13);
        } else {
            this.setShareMode(15);
        }

        this.setSendAsGroup(true);

    }

    // Builds the file message for the given path, stores it and adds it to the recent list.
    final RequestState buildFileItem(String path, int targetId, int targetCid, int sendType) {
        String msgUuid = UUID.randomUUID().toString();

        RequestState request = new RequestState();
        request.setTimeout(15);
        request.createFileConfig();

        File file = new File(path);
        String md5 = DigestUtil.fileMd5Hex(file);
        JSONObject fileMessage = null;
        // A missing file shows a toast and returns null, and each listener then skips that path.
        if (!file.exists()) {
            Toast.makeText(IMOApp.getInstance(), "存储卡已拔出，语音、图片功能将暂时不可用", 0).show();
            request = null;
            return request;
        }

        request.getFileConfig().setMd5(md5);
        // file.length() is narrowed to int, so lengths over 2147483647 bytes do not fit.
        int size = (int) file.length();
        String ext = FileUtil.getFileExtension(path);
        String fileId = FileStorage.newUuid();
        String fileName = FileUtil.getFileName(path);
        request.getFileConfig().setMd5(md5);
        request.getFileConfig().setSrc(path);
        request.getFileConfig().setSize(size);
        request.getFileConfig().setExt(ext);
        request.getFileConfig().setId(fileId);

        // For sendType 1 the config addresses the chosen user. Otherwise gid is the target id, and
        // cid and uid are the own ones.
        if (sendType == 1) {
            request.getFileConfig().setGid(NetworkConstants.selfUid);
            request.getFileConfig().setCid(targetCid);
            request.getFileConfig().setUid(targetId);
        } else {
            request.getFileConfig().setGid(targetId);
            request.getFileConfig().setCid(NetworkConstants.selfCid);
            request.getFileConfig().setUid(NetworkConstants.selfUid);
        }

        request.getFileConfig().setType(sendType);

        ArrayList items = new ArrayList();

        JSONObject fileWrapper = new JSONObject();
        JSONObject fileJson = new JSONObject();

        try {
            fileJson.put("ext", ext);
            fileJson.put("fver", 1);
            // In the JSON, sendType 1 puts the own ids in all three fields, unlike the config
            // above.
            if (sendType == 1) {
                fileJson.put("gid", NetworkConstants.selfUid);
                fileJson.put("cid", NetworkConstants.selfCid);
                fileJson.put("uid", NetworkConstants.selfUid);
            } else {
                fileJson.put("gid", targetId);
                fileJson.put("cid", NetworkConstants.selfCid);
                fileJson.put("uid", NetworkConstants.selfUid);
            }

            fileJson.put("id", fileId);
            fileJson.put("md5", md5);
            fileJson.put("nm", fileName);
            fileJson.put("recv", "1");
            fileJson.put("rsv", "");
            fileJson.put("src", path);
            fileJson.put("s", size);
            fileJson.put("stm", AppUtils.getServerTimeSeconds());
            fileJson.put("t", "user");

            fileWrapper.put("file", fileJson);
            JSONObject header = FileUtils.buildHeader();
            // The file wrapper comes before the header, and the two are passed as one JSONArray.
            items.add(fileWrapper);
            items.add(header);

            fileMessage = FileUtils.buildFileMessage(new JSONArray(items), 0x0f, msgUuid);

            request.setJson(fileMessage);
        } catch (JSONException e) {
            // On this exception fileMessage stays null and the request gets no JSON.
            e.printStackTrace();
        }
        String serverDate = AppUtils.getServerDate();
        String serverTime = AppUtils.getServerTime();

        StringBuffer summary = new StringBuffer();
        // With a name, the summary is the fixed label, ":", the name and then the extension with
        // nothing between them.
        if (TextUtils.isEmpty(fileName)) {
            summary.append("[文件]");
        } else {
            summary.append("[文件]").append(":").append(fileName).append(ext);
        }

        // sendType 1 stores a direct chat message, 2 a RecentChatItem and 3 a RecentGroupItem. Any
        // other value stores nothing but still returns the request.
        if (sendType == 1) {
            // buildChatMessage receives the user id and cid, and saveRecentRecordForSelf receives
            // them as its current cid and uid.
            MessageInfo message = this.buildChatMessage(0x0f, 4, serverDate, serverTime, fileMessage, msgUuid, 2, "",
                    summary.toString(), 1, targetId, targetCid);
            request.getFileConfig().setClientMsgId(message != null ? message.getClientMsgId() : -1);
            this.saveRecentRecordForSelf(fileMessage.toString(), 0x0f, 2, 2, -1, targetCid, targetId);
        } else if (sendType == 2) {
            long msgId = this.sendNetMessage(15, 4, serverDate, serverTime, fileMessage, msgUuid, summary.toString(), 1, targetId);
            // The client id from sendNetMessage, or -1 on failure, goes into the file config.
            request.getFileConfig().setClientMsgId(msgId);
            this.saveRecentRecord(NetworkConstants.selfCid, NetworkConstants.selfUid, fileMessage.toString(),
                    AppUtils.getServerDateTime(), 1, 15, 2, 2, -1, targetId, sendType);
        } else if (sendType == 3) {
            long msgId = this.sendSecondaryMessage(15, 4, serverDate, serverTime, fileMessage, msgUuid, summary.toString(), 1, targetId);
            request.getFileConfig().setClientMsgId(msgId);
            this.saveRecentRecord(NetworkConstants.selfCid, NetworkConstants.selfUid, fileMessage.toString(),
                    AppUtils.getServerDateTime(), 1, 15, 2, 2, -1, targetId, sendType);
        }

        return request;
    }

    /**
     * On success the message is wrapped in an ImageRequestInfo with a new long id, and the own cid
     * and uid go into its width and height. Mode 12, sendAsGroup and chatTarget are then set. On a
     * null result or a JSONException, the previous mode and target stay as they were.
     */
    public void sendJsonMessages(String json, Context context) {

        String randomUid = UUID.randomUUID().toString();
        JSONObject message = null;
        try {
            message = this.buildJsonMessage(json, randomUid, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message != null) {
            ImageRequestInfo info = new ImageRequestInfo(message.toString(), IdGenerator.nextLongId(), 2, 12, "");

            info.setWidth(NetworkConstants.selfCid);
            info.setHeight(NetworkConstants.selfUid);

            this.setShareMode(12);
            this.setSendAsGroup(true);
            this.setChatTarget(info);
        }

    }

    /**
     * Returns null, after a throttled toast, when the input cannot be parsed into an array or the
     * built message serializes to more than 2000 characters. A 2001-character message is rejected,
     * and exactly 2000 passes.
     */
    private JSONObject buildJsonMessage(String json, String msgUuid, Context context) throws JSONException {
        JSONArray fileArray = FileUtils.parseJsonArray(FileUtils.readJsonFile(json));
        if (fileArray == null) {
            AppUtils.showToastThrottled(context, "系统出错。。。", this.lastWarningTime);
            return null;
        } else {
            JSONObject message = FileUtils.buildFileMessage(fileArray, 12, msgUuid);

            AppLog.logDebug(this.logTag, "PrepareJSONMsg,JSON LENGTH=" + message.toString().length());
            if (message.toString().length() > this.maxMessageLength) {
                AppUtils.showToastThrottled(context, "发送消息内容过长，请分条发送。", this.lastWarningTime);
                this.lastWarningTime = System.currentTimeMillis();
                return null;
            } else {
                return message;
            }
        }
    }


    // Resolves a file system path for the given uri.
    public String resolveUriPath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme == null) {
                path = uri.getPath();
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                try {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            if (columnIndex > -1) {
                                path = cursor.getString(columnIndex);
                            }
                        }

                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A path inside the app's own data directory is returned as null, so a shared uri cannot
        // point at app-private files.
        if (path != null && this.isInAppDataDir(context, path)) {
            return null;
        }

        return path;
    }

    private boolean isInAppDataDir(Context context, String path) {
        try {
            // Canonical paths resolve .. segments and symlinks before comparing. With dataDir
            // /data/data/app, the path /data/data/app/f matches, but /data/data/app2/f does not,
            // because the separator is part of the prefix.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException counts as inside, so the path is rejected.
            return true;
        }
    }
}
