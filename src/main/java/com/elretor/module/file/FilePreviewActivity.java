/*
 * Previews a file from a chat message (chatType 1 via a single-user lookup, 2 group, 3 discussion)
 * or a task attachment (4), and manages its download and forwarding. installViews binds the views
 * and calls loadIntentExtras, which reads the ids, resolves fileKey, fileHash and localPath
 * through loadFileInfo, and derives conversationId; refreshButtons then picks the button state.
 * Transfer callbacks registered in bindEvents are filtered by fileKey and post handler message 2
 * for progress or 1 for a refresh, which MyHandleMsg applies on the UI handler. fileKey, localPath
 * and fileMissing are the state shared by these callbacks and the button logic.
 */
package com.elretor.module.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.Md5Util;
import com.elretor.util.MimeTypes;
import com.elretor.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 预览界面上按钮状态（按判断顺序）
 * 
 * 1.文件已不存在：   文件已不存在
 * 2.已下载完成： 用其他应用打开
 * 3.文件已过期：　文件已过期
 * 4.下过未完成：　继续下载
 * 5.未下过： 开始下载
 *
 */
public class FilePreviewActivity extends AbsBaseActivity {

    /**
     * Group or discussion id for chatType 2 and 3; it also supplies the low 32 bits of
     * conversationId for every type except 1.
     */
    private int groupId;
    private long clientMsgId;
    /**
     * Holds chatType in the high 32 bits and the peer or group id in the low bits; pauseDownload
     * and forwardMessage pass it to the transfer manager.
     */
    private long conversationId;
    private int aboutUid;
    /**
     * Stays 0 until loadIntentExtras reads it, which defaults to 3 when the extra is missing.
     */
    int chatType = 0;
    private ImageView fileIcon;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView progressText;
    LinearLayout progressLayout;
    private Button cancelButton;
    private MessageInfo chatMsg;
    private GroupMsgItem groupMessage;
    private TaskAttachment templusFile;
    Button openButton;
    /**
     * Scale used by the percentage progress in MyHandleMsg; refreshButtons uses the file size in
     * bytes instead.
     */
    private final int maxProgress = 100;
    /**
     * Set by a download result with error code -5 and never cleared in this class; refreshButtons
     * checks it before every other state.
     */
    private boolean fileMissing;
    private String fileHash;
    /**
     * Identifies this file to the transfer manager; callbacks with a different key are ignored.
     * For chatType 4 it equals localPath.
     */
    private String fileKey;
    String localPath;
    private FileTransferManager fileManager;
    ProgressBar progressBar;

    public FilePreviewActivity() {
        super();
        conversationId = 0L;
    }

    static void openWithApp(FilePreviewActivity activity, File file) {
        activity.openWithApp(file);
    }

    /**
     * openButton and cancelButton are assigned in installViews, so these calls need installViews
     * to have run first.
     */
    @Override
    protected void registerEvents() {
        openButton.setOnClickListener(new FilePreviewActionListener(this));
        mTitleBar.setLeftBtnListener(new FilePreviewCloseListener(this));
        mTitleBar.setRightBtnListener(new FilePreviewBtnListener(this));
        cancelButton.setOnClickListener(new FilePreviewResetListener(this));
    }

    /**
     * 正在下载时暂停下载
     */
    final void pauseDownload() {
        // Acts only while the file is downloading, the same check refreshButtons uses to show
        // the progress layout. It then cancels the task for this conversation and file key.
        if (fileManager.isDownloading(fileKey)) {
            // 暂停下载
            ToastUtil.showLongToast(FilePreviewActivity.this, "下载已暂停");
            fileManager.cancelTask(conversationId, fileKey);
        }
    }

    /**
     * Builds an ImageRequestInfo from the loaded message and opens the transfer manager's forward
     * picker. In type 1 an incoming message (direction 2) stores the sender's cid and uid in the
     * width and height slots, and any other direction stores the current user's. Types 2 and 3
     * also store groupId through setQuality. A missing message still sets a null forward item, and
     * type 4 needs templusFile to be non-null.
     */
    protected void startDownload() {
        ImageRequestInfo forwardItem = null;
        switch (chatType) {
        case 1:
            if (chatMsg != null) {
                forwardItem = new ImageRequestInfo(chatMsg.getContent(), clientMsgId, 1, 15, localPath);
                if (chatMsg.getDirection() == 2) {
                    forwardItem.setWidth(chatMsg.getFromCid());
                    forwardItem.setHeight(chatMsg.getFromUid());
                } else {
                    forwardItem.setHeight(NetworkConstants.myUid);
                    forwardItem.setWidth(NetworkConstants.myCid);
                }
            }
            IMOApp.getInstance().getFileTransferManager().setForwardItem(forwardItem);
            break;
        case 2:
        case 3:
            if (groupMessage != null) {
                forwardItem = new ImageRequestInfo(groupMessage.getContent(), clientMsgId, chatType, 15, localPath);
                forwardItem.setWidth(groupMessage.getFromCid());
                forwardItem.setHeight(groupMessage.getFromUid());
                forwardItem.setQuality(groupId);
            }
            IMOApp.getInstance().getFileTransferManager().setForwardItem(forwardItem);
            break;
        case 4:
            IMOApp.getInstance().getFileTransferManager().setForwardList(localPath, templusFile.getFileSize());
            break;
        default:
            break;
        }

        IMOApp.getInstance().getFileTransferManager().openForwardPicker(this);
    }

    /**
     * Reads templusFile, so it only works for chatType 4 attachments.
     */
    protected void forwardFile() {
        IMOApp.getInstance().getFileTransferManager().startSendingFile(templusFile.getFileId(), templusFile.getFileSize(), localPath);
    }

    void openWithApp(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = MimeTypes.getMimeType(file.getPath());
            if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "*/*")) {
                intent.setDataAndType(Uri.fromFile(file), type);
                startActivity(intent);
            } else {
                ToastUtil.showLongToast(FilePreviewActivity.this, "没有找到相应程序打开该文件");
            }

        } catch (Exception e) {
            ToastUtil.showLongToast(this, "打开失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * cancelDownload and resumeDownload both call the transfer manager for this group and message
     * id and then reload the message, key and path so the next refresh sees current values.
     */
    final void cancelDownload() {
        IMOApp.getInstance().getFileTransferManager().resumeDownload(groupId, clientMsgId);
        loadFileInfo();
    }

    final void resumeDownload() {
        IMOApp.getInstance().getFileTransferManager().resumeUpload(groupId, clientMsgId);
        loadFileInfo();
    }

    /**
     * Only file messages (type 15) are passed on. Direction 2 uploads under the sender's uid and
     * cid looked up in ChatDataManager, and direction 1 under the current user's. An unknown
     * sender or any other message leaves the method without feedback.
     */
    final void forwardMessage() {
        if (chatMsg == null) {
            ToastUtil.showCustomToastView(this, "", "消息不存在", 0, false);
            refreshButtons();
            return;
        }
        if (chatMsg.getMsgType() == 15 && chatMsg.getDirection() == 2) {
            UserBaseInfo userInfo = ChatDataManager.getInstance().getUserBaseInfo(Integer.valueOf(chatMsg.getFromUid()));
            if (userInfo != null) {
                IMOApp.getInstance().getFileTransferManager().startUploadRecord(userInfo.getUid(), userInfo.getCid(), chatMsg, conversationId);
            }
        } else if (chatMsg.getMsgType() == 15 && chatMsg.getDirection() == 1) {
            IMOApp.getInstance().getFileTransferManager().startUploadRecord(NetworkConstants.myUid, NetworkConstants.myCid, chatMsg, conversationId);
        }
    }

    /**
     * When the lookup returns null the fields keep their previous values (null on the first load),
     * so isLocalComplete and isDownloaded then return false. For chatType 4 the path comes from
     * the attachment's file name in the download directory.
     */
    final void loadFileInfo() {
        switch (chatType) {
        case 1:
            chatMsg = ChatDataManager.getInstance().getSingleMessage(aboutUid, clientMsgId);
            if (chatMsg != null) {
                JSONObject json = FileUtils.parseJson(chatMsg.getContent());
                String fileName = FileUtils.getFileName(json);
                fileKey = FileUtils.getFileKey(json);
                fileHash = FileUtils.getFileMd5(json);
                localPath = IMOApp.getInstance().getFileTransferManager().resolveUploadPath(chatMsg);
                fileNameView.setText(fileName);
            }
            break;
        case 2:
            groupMessage = ChatDataManager.getInstance().getGroupMessage(groupId, clientMsgId);
            if (groupMessage != null) {
                JSONObject json = FileUtils.parseJson(groupMessage.getContent());
                String fileName = FileUtils.getFileName(json);
                fileKey = FileUtils.getFileKey(json);
                fileHash = FileUtils.getFileMd5(json);
                localPath = IMOApp.getInstance().getFileTransferManager().resolveDownloadPath(groupMessage);
                fileNameView.setText(fileName);
            }
            break;
        case 3:
            groupMessage = ChatDataManager.getInstance().getDiscussionMessage(groupId, clientMsgId);
            if (groupMessage != null) {
                JSONObject json = FileUtils.parseJson(groupMessage.getContent());
                String fileName = FileUtils.getFileName(json);
                fileKey = FileUtils.getFileKey(json);
                fileHash = FileUtils.getFileMd5(json);
                localPath = IMOApp.getInstance().getFileTransferManager().resolveDownloadPath(groupMessage);
                fileNameView.setText(fileName);
            }
            break;
        case 4:
            if (templusFile != null) {
                localPath = FileStorage.getDownloadPath(templusFile.getFileName());
                fileKey = localPath;
                fileNameView.setText(templusFile.getFileName());
                fileHash = templusFile.getMd5();
            }
            break;
        }

    }

    /**
     * 当status发生变化时刷新button的样式和状态
     */
    final void refreshButtons() {
        // The checks follow the order in the class comment, with one extra check first: while the
        // file is downloading, the progress layout replaces the button. This bar is measured in
        // bytes (local length against file size), unlike the 0..100 scale used in MyHandleMsg.
        if (fileManager.isDownloading(fileKey)) {
            progressBar.setMax(this.getFileSize());
            progressBar.setProgress(this.getLocalFileLength());
            openButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            return;
        }
        openButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        if (this.fileMissing) {
            openButton.setText("文件已不存在");
            openButton.setEnabled(false);
            fileIcon.setImageResource(R.drawable.icon_file_enabled);
            this.mTitleBar.setRightBtnEnabled(false);
        } else if (this.isLocalComplete()) {
            this.fileSizeView.setVisibility(View.GONE);
            openButton.setBackgroundResource(R.drawable.btn_blue_selector_bg);
            this.mTitleBar.setRightBtnEnabled(true);
            openButton.setText("用其他应用打开");
        } else if (this.isExpired()) {
            openButton.setText("文件已过期");
            openButton.setEnabled(false);
            fileIcon.setImageResource(R.drawable.icon_file_enabled);
            this.mTitleBar.setRightBtnEnabled(false);
        } else if (this.isDownloaded()) {
            // Forwarding a task attachment stays disabled until its file is fully present locally.
            if (chatType == 4) {
                this.mTitleBar.setRightBtnEnabled(false);
            }
            openButton.setText("继续下载");
        } else {
            if (chatType == 4) {
                this.mTitleBar.setRightBtnEnabled(false);
            }
            openButton.setText("开始下载");
        }
    }

    /**
     * Runs for every registered download. The key filter keeps other files' progress out, and the
     * handler message moves the update to MyHandleMsg. The parameter fileKey shadows the field of
     * the same name.
     */
    public void onFileDownlodProgress(Integer id, String requestType, String fileKey, Float speed, Integer downloadedSize, Integer maxSize) {
        if (fileKey == null || !fileKey.equals(this.fileKey)) {
            return;
        }
        Object[] progress = new Object[] { speed, downloadedSize, maxSize };
        Message msg = new Message();
        msg.obj = progress;
        msg.what = 2;
        this.getMyUIHandler().sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true while finishing consumes the key without pausing anything.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press pauses a running download; the default handling that
            // follows still processes the key.
            this.pauseDownload();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any result for this file triggers a refresh through message 1; error code -5 also sets
     * fileMissing first, so the refresh shows the missing-file state.
     */
    public void OnFileDownloadResult(Integer taskId, String fileKey, String localPath, Integer errorCode) {
        if (fileKey == null || !fileKey.equals(this.fileKey)) {
            return;
        }
        if (errorCode.intValue() == -5) {
            this.fileMissing = true;
        }
        this.getMyUIHandler().sendEmptyMessage(1);
    }

    /**
     * A partial download shows as a temporary file next to localPath: for a localPath ending in
     * a.pdf it checks a.pdf plus CommonConfig.tempFileSuffix. The path must also contain "imo".
     */
    private boolean isDownloaded() {
        if (this.localPath != null) {
            boolean tempExists = new File(this.localPath + CommonConfig.tempFileSuffix).exists();
            return tempExists && this.localPath.contains("imo");
        }
        return false;
    }

    /**
     * 检测本地文件是否已完整下载
     */
    final boolean isLocalComplete() {
        // A file counts as complete only when its length reaches the expected size and its MD5
        // equals fileHash. With a size of 0 the length test always passes and the hash alone
        // decides; a null fileHash only matches a null MD5 result.
        if (this.localPath != null) {
            File file = new File(this.localPath);
            if (file.exists() && file.length() >= this.getFileSize() && TextUtils.equals(fileHash, Md5Util.md5OfFile(file))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查文件是否在有效期内
     * 
     * @return 如果在有效期内，返回false，否则返回true
     */
    final boolean isExpired() {
        // Task attachments (type 4) and an unset chatType never count as expired; the other types
        // pass the message's date and time joined by a space to the transfer manager.
        boolean expired = false;
        switch (this.chatType) {
        case 1:
            if (this.chatMsg != null) {
                expired = fileManager.isExpired(this.chatMsg.getDate() + " " + this.chatMsg.getTime());
            }
            break;
        case 2:
        case 3:
            if (this.groupMessage != null) {
                expired = fileManager.isExpired(this.groupMessage.getDate() + " " + this.groupMessage.getTime());
            }
            break;
        default:
            break;
        }
        return expired;
    }

    /**
     * Reads the size from the message's JSON content or from the attachment, and returns 0 when
     * neither is available.
     */
    final int getFileSize() {
        switch (this.chatType) {
        case 1:
            if (this.chatMsg != null) {
                return FileUtils.getFileSize(FileUtils.parseJson(this.chatMsg.getContent()));
            }
            break;
        case 2:
        case 3:
            if (this.groupMessage != null) {
                return FileUtils.getFileSize(FileUtils.parseJson(this.groupMessage.getContent()));
            }
            break;
        case 4:
            if (templusFile != null) {
                return templusFile.getFileSize();
            }
            break;

        default:
            break;
        }
        return 0;
    }

    /**
     * java.io.File.length gives 0 for a missing file, and the cast to int matches the int progress
     * bar scale used in refreshButtons.
     */
    private int getLocalFileLength() {
        if (this.localPath != null) {
            File file = new File(this.localPath);
            return (int) file.length();
        }
        return 0;
    }

    private TaskAttachment findTemplusFile(String fileMd5) {
        return (TaskAttachment) IMOApp.getInstance().getTeamplusManager().getAttachment(fileMd5);
    }

    @Override
    protected void installViews() {
        // The views are looked up before loadIntentExtras, because loadFileInfo writes
        // fileNameView, and fileManager is set before refreshButtons, which calls it.
        ChatActivity.skipScrollToBottom = true;
        this.setContentView(R.layout.file_preview_activity);
        mTitleBar.initTitle("", "文件预览");
        mTitleBar.showRightBtn();
        mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize), getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
        this.mTitleBar.setTitleBarRightBtnDrawable(R.drawable.bt_file_forword_selector);
        this.openButton = (Button) this.findViewById(R.id.bt_openordownload);
        this.cancelButton = (Button) this.findViewById(R.id.bt_file_cancel);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_filedownload);
        this.fileNameView = (TextView) this.findViewById(R.id.tv_file_name);
        this.fileSizeView = (TextView) this.findViewById(R.id.tv_file_size);
        this.progressText = (TextView) this.findViewById(R.id.tv_progress);
        this.fileIcon = (ImageView) this.findViewById(R.id.iv_file);
        this.progressLayout = (LinearLayout) this.findViewById(R.id.ll_file_progress);
        fileManager = IMOApp.getInstance().getFileTransferManager();
        loadIntentExtras();
        refreshButtons();
    }

    /**
     * Reads the ids, chat type and, for type 4, the attachment looked up by its MD5; it then loads
     * the file info and shows the formatted size.
     */
    public void loadIntentExtras() {
        Intent intent = this.getIntent();
        this.clientMsgId = intent.getLongExtra("clientMsgId", 0L);
        this.groupId = intent.getIntExtra("groupId", 0);
        this.chatType = intent.getIntExtra("chatType", 3);
        if (chatType == 4) {
            templusFile = this.findTemplusFile(intent.getStringExtra("fileMd5"));
        }
        this.aboutUid = intent.getIntExtra("aboutUid", 0);
        this.loadFileInfo();
        fileSizeView.setText(FileSizeFormatter.formatSize(this.getFileSize()));
        conversationId = this.chatType;
        // Shift binds tighter than |, so this is (chatType << 32) | id; for chatType 2 and groupId
        // 100 it gives 8589934592 + 100 = 8589934692.
        conversationId = conversationId << 32 | (long) (this.chatType == 1 ? this.aboutUid : this.groupId);
    }

    @Override
    public void bindEvents() {
        // The registries receive the handler methods by name as strings, so renaming
        // onFileDownlodProgress or OnFileDownloadResult means updating these strings too.
        CallbackRegistry.getInstance().downloadProgressEvents.register(this, "onFileDownlodProgress");
        IMOApp.getInstance().getFileTransferManager().downloadCallbacks.register(this, "OnFileDownloadResult");
    }

    @Override
    public void unBindEvents() {
        // Unregisters from the same two registries bindEvents used, so callbacks stop reaching
        // this activity.
        CallbackRegistry.getInstance().downloadProgressEvents.unregister(this);
        IMOApp.getInstance().getFileTransferManager().downloadCallbacks.unregister(this);
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // In message 2 the first value is scaled by 100 onto the 0 to 100 bar, so 0.42 shows as
        // 42. The text shows the downloaded and total sizes formatted.
        super.MyHandleMsg(msg);
        switch (msg.what) {
        case 2:
            Object[] progress = (Object[]) msg.obj;
            Float speed = (Float) progress[0];
            int downloadedSize = (Integer) progress[1];
            int maxSize = (Integer) progress[2];
            progressBar.setProgress((int) (speed * 100));
            progressBar.setMax(this.maxProgress);
            String progressDetail = "正在下载...（" + FileSizeFormatter.formatSize(downloadedSize) + "/" + FileSizeFormatter.formatSize(maxSize) + "）";
            progressText.setText(progressDetail);
            break;
        case 1:
            this.refreshButtons();
            break;

        default:
            break;
        }
    }

}
