/*
 * Backs a list of task attachments: each row shows a type icon or image thumbnail, the file name,
 * and one of three status panels chosen from the attachment's remote and local flags. getView
 * binds rows, records each row's progress bar under the attachment's md5, and starts thumbnail
 * downloads for images not found in cache or on disk. Upload progress callbacks look the bar up in
 * that map and update it through a ProgressUpdateHandler, and download results post a refresh
 * through the same handler. The constructor registers both callbacks, and they stay active until
 * unregisterListeners is called.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ViewPoint;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TaskAttachmentsAdapter extends BaseAdapter
{
    /**
     * Lowercase image extensions; lookups are exact and case-sensitive, so "JPG" does not count as
     * an image.
     */
    private List supportedExtensions;
    /**
     * Maps an attachment md5 to the progress bar of the row currently showing it; getView fills it
     * and notifyDataSetChanged empties it because every row is rebound after that.
     */
    private Map<String, ProgressBar> progressBars;
    /**
     * Request ids of thumbnail downloads started by getView; OnFileDownloadResult refreshes the
     * list only for these ids.
     */
    Set<Integer> pendingIds;
    /**
     * Thumbnail target paths already requested, so rebinding the same row does not start the same
     * download twice.
     */
    Set<String> pendingPaths;
    /**
     * Shared formatter for upload times; "kk" counts hours 1 to 24, so five minutes past midnight
     * shows as 24:05.
     */
    private static java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    kk:mm", Locale.getDefault());
    /**
     * Shared number format for sizes; its decimal separator follows the default locale.
     */
    private static java.text.NumberFormat sizeFormat = NumberFormat.getInstance(Locale.getDefault());
    private Context context;
    /**
     * Raw list of TaskAttachment objects; AttachmentDeleteClickListener also removes from it
     * directly.
     */
    List items;
    /**
     * Created with the no-argument Handler constructor on the constructing thread, so progress
     * updates and posted refreshes run on that thread's looper.
     */
    private Handler handler;

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public TaskAttachmentsAdapter(Context context)
    {
        this.supportedExtensions = new ArrayList();
        this.progressBars = new HashMap();
        this.pendingIds = new HashSet();
        this.pendingPaths = new HashSet();
        this.handler = new ProgressUpdateHandler(this);
        this.context = context;
        this.items = new LinkedList();
        this.supportedExtensions.add("png");
        this.supportedExtensions.add("jpg");
        this.supportedExtensions.add("jpeg");
        this.supportedExtensions.add("gif");
        this.supportedExtensions.add("bmp");
        // Registration happens during construction, so callbacks reach this adapter from creation
        // until unregisterListeners.
        registerListeners();
    }

    /**
     * Does not redraw; the list view changes only after notifyDataSetChanged.
     */
    public void clearItems()
    {
        this.items.clear();
    }

    /**
     * A null list or a negative index is ignored, while an index above the current size makes
     * addAll throw; nothing is redrawn until notifyDataSetChanged.
     */
    public void addItems(List list, int index)
    {
        if ((list != null) && (index >= 0))
            this.items.addAll(index, list);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    /**
     * Positions outside 0 to count-1 give null instead of throwing.
     */
    public TaskAttachment getItemAt(int position)
    {
        if ((position > -1) && (position < getCount()))
            return (TaskAttachment)this.items.get(position);
        return null;
    }

    public void removeItem(TaskAttachment taskAttachment)
    {
        this.items.remove(taskAttachment);
    }

    /**
     * The row id is the attachment's own position value, or 0 when the position is out of range.
     */
    @Override
    public long getItemId(int position)
    {
        long id = 0L;
        if ((position > -1) && (position < getCount()))
            id = ((TaskAttachment)this.items.get(position)).getPosition();
        return id;
    }

    /**
     * Linear search for the first attachment whose computed local path, built from its file name
     * and task id through FileStorage, equals filePath; gives null when none matches. filePath
     * must be non-null once the list has items, because equals is called on it.
     */
    public TaskAttachment findItemByName(String filePath)
    {
        TaskAttachment taskAttachment = null;
        if (this.items != null)
        {
            Iterator iterator = this.items.iterator();
            while (true)
            {
                if (!iterator.hasNext())
                    break;
                TaskAttachment candidate = (TaskAttachment)iterator.next();
                if (!filePath.equals(FileStorage.getTaskAttachmentPath(candidate.getFileName(), candidate.getTaskId())))
                    continue;
                taskAttachment = candidate;
                break;
            }
        }
        return taskAttachment;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Every visible row is rebound next, and getView maps its bar again under the current md5,
        // so the old entries are dropped first.
        this.progressBars.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Counts attachments whose getState() is 0, and gives 0 for a null list.
     */
    public int countPending()
    {
        int count = 0;
        if (items == null)
            return 0;
        for (int i = 0; ; i++) {
            if (i >= items.size())
                return count;
            if (0 == ((TaskAttachment)items.get(i)).getState())
                count++;
        }
    }

    public boolean isImageExtension(String ext)
    {
        return this.supportedExtensions.contains(ext);
    }

    /**
     * Inflates a row on first use and keeps its views in an AttachmentViewHolder tag, which
     * recycled rows reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AttachmentViewHolder attachmentViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.task_details_attach_item, null);
            attachmentViewHolder = new AttachmentViewHolder();
            attachmentViewHolder.typeIcon = (ImageView)convertView.findViewById(R.id.iv_type_icon);
            attachmentViewHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_del);
            attachmentViewHolder.uploaderIcon = (ImageView)convertView.findViewById(R.id.iv_uploader);
            attachmentViewHolder.uploadedIcon = (ImageView)convertView.findViewById(R.id.iv_uploadeder);
            attachmentViewHolder.fileNameText = (TextView)convertView.findViewById(R.id.tv_file_name);
            attachmentViewHolder.fileSizeText = (TextView)convertView.findViewById(R.id.tv_file_size);
            attachmentViewHolder.uploadTimeText = (TextView)convertView.findViewById(R.id.tv_file_upload_time);
            attachmentViewHolder.uploadFailText = (TextView)convertView.findViewById(R.id.tv_upload_fail);
            attachmentViewHolder.uploadLayout = (LinearLayout)convertView.findViewById(R.id.ll_upload);
            attachmentViewHolder.uploadedLayout = (LinearLayout)convertView.findViewById(R.id.ll_uploaded);
            attachmentViewHolder.uploadFailLayout = (LinearLayout)convertView.findViewById(R.id.ll_uploadFail);
            attachmentViewHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_file_progress));
            convertView.setTag(attachmentViewHolder);
        } else {
            attachmentViewHolder = (AttachmentViewHolder)convertView.getTag();
        }
        String ext = "";
        TaskAttachment attach = getItemAt(position);
        attach.getCid();
        int uid = attach.getUid();
        String fileName = attach.getFileName();
        int size = attach.getSize();
        long createTime1 = attach.getCreateTime();
        String path = FileStorage.getTaskAttachmentPath(fileName, attach.getTaskId());
        String thumbPath = FileStorage.getTaskThumbPath(fileName, attach.getTaskId());
        // The bar is reset first so a recycled row does not keep the previous attachment's
        // progress; a transfer the file transfer manager knows about then restores x as the
        // progress and y as the maximum.
        attachmentViewHolder.progressBar.setProgress(0);
        ViewPoint progressPoint = IMOApp.getInstance().getFileTransferManager().getProgress(path);
        if (progressPoint != null) {
            attachmentViewHolder.progressBar.setMax(progressPoint.y);
            attachmentViewHolder.progressBar.setProgress(progressPoint.x);
        }
        // A recycled row's bar may still be mapped under the md5 of the attachment it showed
        // before; removing that entry stops progress for the old attachment from landing on this
        // row.
        this.progressBars.values().remove(attachmentViewHolder.progressBar);
        this.progressBars.put(attach.getMd5(), attachmentViewHolder.progressBar);
        // The extension is the text after the last dot, so "report.v2.pdf" gives "pdf"; a name
        // with no dot, or whose only dot comes first such as ".hidden", keeps ext empty.
        int fileExtIdx = fileName.lastIndexOf(".");
        if (fileExtIdx > 0) {
            int tx = fileName.lastIndexOf(".");
            fileName.substring(0, tx);
            int ext1 = fileName.lastIndexOf(".");
            ext = fileName.substring(ext1 + 1);
        }
        boolean remote = attach.isRemote();
        boolean on_upload = attach.isLocal();
        attachmentViewHolder.fileNameText.setText(""+fileName);
        // When the user manager has no info for uid, a new UserBaseInfo for the same uid is used,
        // so the avatar calls below always get an object.
        UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserInfo(Integer.MAX_VALUE, uid);
        if (info == null) {
            info = new UserBaseInfo(Integer.MAX_VALUE, uid);
        }
        // The type icon is set first, and a thumbnail below may replace it for images.
        attachmentViewHolder.typeIcon.setImageResource(getIconResource(ext));
        // image attachments not in transfer get a thumbnail: cache, local thumb, full file, then download
        if (isImageExtension(ext) && !IMOApp.getInstance().getFileTransferManager().isTransferring(path)) {
            Bitmap thumb = (Bitmap)BitmapCache2.purgeCleared().get(path);
            if (thumb == null && !TextUtils.isEmpty(thumbPath)) {
                thumb = ImageCompressor.loadScaledBitmap(thumbPath, AppUtils.dpToPxGlobal(50), AppUtils.dpToPxGlobal(50));
            }

            if (thumb == null) {
                thumb = ImageCompressor.loadCompressedBitmap(path);
            }

            // A decoded bitmap is cached under the attachment path, so later binds skip decoding.
            if (thumb != null) {
                BitmapCache2.purgeCleared().put(path, thumb);
                attachmentViewHolder.typeIcon.setImageBitmap(thumb);
            } else if (!this.pendingPaths.contains(thumbPath) && !TextUtils.isEmpty(attach.getThumbUrl())) {
                int requestId = IMOApp.getInstance().getFileTransferManager().download(attach.getThumbUrl(), 0, thumbPath);
                this.pendingIds.add(requestId);
                this.pendingPaths.add(thumbPath);
            }
        }

        // Exactly one panel becomes visible: remote shows the upload panel with the uploader
        // avatar, local but not remote shows the failure panel, and neither shows the finished
        // panel. Remote is tested first, so an attachment flagged both ways gets the upload panel.
        if (remote){
            attachmentViewHolder.uploadFailLayout.setVisibility(View.GONE);
            attachmentViewHolder.uploadLayout.setVisibility(View.VISIBLE);
            attachmentViewHolder.uploadedLayout.setVisibility(View.GONE);

            // 显示上传中
            Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(info.getUid(), context, info.getName(), info.isMale());
            attachmentViewHolder.uploaderIcon.setImageBitmap(bmp);
        } else if(on_upload){
            attachmentViewHolder.uploadedLayout.setVisibility(View.GONE);
            attachmentViewHolder.uploadLayout.setVisibility(View.GONE);
            attachmentViewHolder.uploadFailLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentViewHolder.uploadFailLayout.setVisibility(View.GONE);
            attachmentViewHolder.uploadLayout.setVisibility(View.GONE);
            attachmentViewHolder.uploadedLayout.setVisibility(View.VISIBLE);
            // 显示上传完成
            Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(info.getUid(), context, info.getName(), info.isMale());
            attachmentViewHolder.uploadedIcon.setImageBitmap(bmp);

            // AMR voice attachments replace the file name with a fixed label and show their voice
            // duration instead of a byte size.
            if(!attach.isAmr()){
                attachmentViewHolder.fileSizeText.setText(formatSize(size));
            } else {
                attachmentViewHolder.fileNameText.setText("语音");
                attachmentViewHolder.fileSizeText.setText(formatDuration(attach.getVoiceTime()));
            }

            attachmentViewHolder.uploadTimeText.setText(formatDate(createTime1));
        }
        // A new delete listener is set on every bind, so a recycled icon acts on the attachment it
        // now shows.
        attachmentViewHolder.deleteIcon.setOnClickListener(new AttachmentDeleteClickListener(this, attach));
        return convertView;
    }

    /**
     * Picks an icon by substring tests in order, defaulting to the text icon: "xlsx" already
     * matches the "xls" test and "docx" the "doc" test. The image test uses the exact extension
     * list, so "JPG" matches no test and keeps the default.
     */
    private int getIconResource(String ext){
        int icon = R.drawable.task_txt;
        if ((ext.contains("xls")) || (ext.contains("xlsx")))
            icon = R.drawable.task_excel;
        else if ((ext.contains("doc")) || (ext.contains("docx")))
            icon = R.drawable.task_word;
        else if (ext.contains("pdf"))
            icon = R.drawable.task_pdf;
        else if (ext.contains("html"))
            icon = R.drawable.task_html;
        else if (isImageExtension(ext))
            icon = R.drawable.task_picture;
        else if (ext.contains("ppt"))
            icon = R.drawable.task_ppt;
        else if (ext.contains("txt"))
            icon = R.drawable.task_txt;
        else if (ext.contains("zip"))
            icon = R.drawable.task_zip;
        else if (ext.contains("amr"))
            icon = R.drawable.task_voice;
        return icon;
    }

    private String formatDate(long time)
    {
        return dateFormat.format(new Date(time));
    }

    /**
     * Binary units with at most two decimals: 1023 gives 1023B, 1536 gives 1.5KB in a locale using
     * a decimal point, and 3000000 gives 2.86MB.
     */
    private String formatSize(int bytes)
    {
        // Set on every call because the formatter is static and shared by all adapters.
        sizeFormat.setMaximumFractionDigits(2);
        if (bytes < 1024)
            return bytes + "B";
        if (bytes < 1048576)
            return sizeFormat.format(bytes / 1024.0F) + "KB";
        if (bytes < 1073741824)
            return sizeFormat.format(bytes / 1048576.0F) + "MB";
        return sizeFormat.format(bytes / 1073741824.0F) + "GB";
    }

    /**
     * Whole seconds rounded down, with 0 shown as 1: 800 ms gives 1 and 2500 ms gives 2, each
     * followed by the seconds suffix.
     */
    private String formatDuration(long millis)
    {
        long seconds = millis / 1000L;
        return (seconds == 0L ? 1L : seconds) + "秒";
    }

    /**
     * The fraction becomes a percent by truncation, so 0.429 is sent as 42 of 100. The bar is
     * looked up by gid and then by localFileName; a null localFileName or a bar under neither key
     * drops the update. Sending through the handler changes the bar on the handler's thread,
     * whatever thread the callback arrives on.
     */
    public void onFileUploadProgress(Integer taskId, String gid, String localFileName, Float progress, Integer cid, Integer mid)
    {
        AppLog.logDebug("TaskAttachmentsAdapter", "进度为 =" + progress);
        if (localFileName != null)
        {
            ProgressBar bar = progressBars.get(gid);
            if (bar == null) {
                bar = progressBars.get(localFileName);
            }
            if (bar != null) {
                this.handler.obtainMessage(ProgressUpdateHandler.MSG_UPDATE_PROGRESS, (int) (progress.floatValue() * 100.0F), 100, bar).sendToTarget();
            }
        }
    }

    /**
     * These strings are the names of this class's callback methods below and must stay matched
     * with them when either is renamed.
     */
    public void registerListeners()
    {
        CallbackRegistry.getInstance().onFileUploadProgress.addListener(this, "onFileUploadProgress");
        IMOApp.getInstance().getFileTransferManager().downloadCallbacks.addListener(this, "OnFileDownloadResult");
    }

    public void unregisterListeners()
    {
        CallbackRegistry.getInstance().onFileUploadProgress.removeListener(this);
        IMOApp.getInstance().getFileTransferManager().downloadCallbacks.removeListener(this);
    }

    /**
     * Only downloads started by getView trigger a refresh, whatever the status, and the refresh is
     * posted to the handler's thread.
     */
    public void OnFileDownloadResult(Integer requestId, String mmid, String url, Integer status)
    {
        if (this.pendingIds.contains(requestId))
            handler.post(new NotifyDataSetChangedRunnable(this));
    }

    /**
     * Hands removal of the attachment named by md5 and path to the teamplus manager, then
     * refreshes; AttachmentDeleteClickListener takes the item out of items before calling this.
     */
    void renameAttachment(String md5, String filePath)
    {
        IMOApp.getInstance().getTeamplusManager().removeAttachment(md5, filePath);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, found once at inflation and kept as the row's tag.
     */
    class AttachmentViewHolder
    {
        public ImageView deleteIcon;
        public TextView fileNameText;
        public TextView fileSizeText;
        public LinearLayout uploadLayout;
        public ImageView uploaderIcon;
        public LinearLayout uploadedLayout;
        public ImageView uploadedIcon;
        public LinearLayout uploadFailLayout;
        public TextView uploadTimeText;
        public TextView uploadFailText;
        public ImageView typeIcon;
        public ProgressBar progressBar;

    }
}
