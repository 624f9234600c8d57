/*
 * Fills each row of a chat list from a list of TaskBackground messages, picking a left or right
 * layout by direction and inflating a text, image or audio ViewStub by message type. Messages are
 * kept both in an ordered list for positions and in a map by id, which the send, download and
 * progress callbacks use to decide whether an event belongs here. Those callbacks are bound by
 * name in the constructor and forwarded through messageHandler, and release() unbinds them and
 * frees the audio player. Audio rows share one AudioHelper, with a state map by file path driving
 * their click handlers.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.ViewPoint;
import com.elretor.common.image.ImageLoader;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.templus.base.MessageOperations;
import com.elretor.templus.base.MessageOperationsImpl;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.task.TaskExtra;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AudioHelper;
import com.elretor.util.BitmapScaler;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.GifView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the list's adapter and as a TaskListCallback, so new messages and refresh requests
 * can arrive through onTaskChanged and onRefresh2 as well as through the public add and remove
 * methods.
 */
public class ChatMessageAdapter extends BaseAdapter implements TaskListCallback {
    private Context context = null;

    // Messages shown in the list
    private List messages = new ArrayList();

    /**
     * Index of the same messages as the messages list, keyed by TaskBackground.getId();
     * onTaskChanged and removeMessage update both together so a lookup by record id finds exactly
     * what the list shows.
     */
    @SuppressLint("UseSparseArrays")
	private Map messagesById = new HashMap();

    // Play state of each audio file, by path
    private Map audioStates = new HashMap();
    // Transfer progress holders, by file name
    private Map progressHolders = new HashMap();

    /**
     * Used both to start a transfer for a message (sendMessage) and to ask whether a file name is
     * still being transferred, see isInTransfer.
     */
    private MessageOperations messageSender = null;
    /**
     * Source of the transfer progress that bindImageMessage copies into a row's progress bar when
     * the row is bound.
     */
    private FileTransferManager fileInfoProvider = null;

    /**
     * Whether a long click offers to delete the message
     */
    private boolean deleteMode = false;
    /**
     * When set to 1, a failed image message shows the send-fail icon whatever its direction; any
     * other value shows it only for direction 1.
     */
    private int layoutMode = 0;

    private LayoutInflater inflater;
    private ImageLoader imageCache = null;
    /**
     * Receives the callback results as Message objects: what 0 carries a ProgressHolder with a
     * percentage, 1 a send result and 2 a download result.
     */
    private Handler messageHandler = new TaskMessageHandler(this);

    /**
     * Shared by every adapter instance; used only to delay the start of loading animations.
     */
    private static final Handler uiHandler = IMOApp.getInstance().getMainHandler();

    // Shared by all audio messages
    private AudioHelper audioPlayer;
    private RefreshListener refreshListener;

    /**
     * Holds the player's playback position taken when an audio clip is paused, read back in
     * bindAudioMessage so a recycled row can redraw the paused progress.
     */
    private int savedAudioVolume;

    /**
     * Holds the player's duration taken at the same pause, used as the maximum of the restored
     * progress bar.
     */
    private int savedAudioMode;

    /**
     * The context is cast to Activity here and in the width helpers, so passing any other Context
     * throws ClassCastException.
     */
    public ChatMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The operations keep no state, so each adapter can hold its own.
        messageSender = new MessageOperationsImpl();
        fileInfoProvider = IMOApp.getInstance().getFileTransferManager();
        audioPlayer = new AudioHelper((Activity) context, null);
        imageCache = new ImageLoader();
        // Registration happens in the constructor, so every adapter must be paired with a later
        // release() call to undo it.
        registerEventListeners();
    }

    /**
     * Only read by bindImageMessage for messages whose status is 1.
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * Read at click time by MessageLongClickListener, so a change takes effect without rebinding
     * the rows.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Register callbacks
     */
    public void registerEventListeners() {
        // Each string is the name of a public callback method of this class, so renaming one of
        // those methods without changing the matching string here stops that event from arriving.
        CallbackRegistry.getInstance().fileDownloadSignature.bind(this, "onFileDwnldResult");
        CallbackRegistry.getInstance().sendChatMsgSignature.bind(this, "onSendChatMsgResult");
        CallbackRegistry.getInstance().fileDownloadProgressSignature.bind(this, "onFileDownlodProgress");
        CallbackRegistry.getInstance().fileUploadProgressSignature.bind(this, "onFileUploadProgress");

    }

    /**
     * Release the resources when the adapter is no longer needed
     */
    public void release() {
        // Unbinds the same four signatures bound in registerEventListeners, so no callback reaches
        // this adapter after its maps are cleared below.
        CallbackRegistry.getInstance().sendChatMsgSignature.unbind(this);
        CallbackRegistry.getInstance().fileDownloadSignature.unbind(this);
        CallbackRegistry.getInstance().fileDownloadProgressSignature.unbind(this);
        CallbackRegistry.getInstance().fileUploadProgressSignature.unbind(this);

        progressHolders.clear();
        imageCache.clearCache();
        // The player is set to null after release, so a second call to release() skips it instead
        // of releasing twice.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public AudioHelper getAudioPlayer() {
        return audioPlayer;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public TaskBackground getMessage(int position) {
        return (TaskBackground) messages.get(position);
    }

    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * The row position doubles as the id, so ids are not stable when messages are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onTaskChanged(TaskBackground msg) {
        TaskBackground messages = msg;
        this.messages.add(messages);
        messagesById.put(messages.getId(), messages);
    }

    /**
     * Each entry goes through onTaskChanged, so the list and the id map stay in step; the view is
     * not refreshed here, which is left to onRefresh2 or notifyDataSetChanged.
     */
    public void addMessages(List msgsList) {
        Iterator it = msgsList.iterator();
        while (it.hasNext()) {
            onTaskChanged((TaskBackground) it.next());
        }
    }

    /**
     * The id is removed from the map only when the list actually held the message, so a message
     * not shown here leaves the map untouched; null returns false without touching either.
     */
    public boolean removeMessage(TaskBackground msg) {
        if (msg == null) {
            return false;
        }
        boolean res = messages.remove(msg);
        if (res) {
            messagesById.remove(msg.getId());
        }
        return res;
    }

    @Override
    public void onRefresh2() {
        notifyDataSetChanged();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public List getMessages() {
        return messages;
    }

    public TaskBackground getMessageById(long id) {
        return (TaskBackground) messagesById.get(id);
    }

    /**
     * Holds the views of one list item
     */
    class ItemViewHolder {
        ImageView avatar;
        public TextView nameText;

        public ImageView statusIcon;
        public ImageView replayIcon;
        ViewStub textStub;
        View textView;
        ViewStub audioStub;
        View audioView;
        ViewStub imageStub;
        View imageView;

        /**
         * Direction of the message the row was built for, compared in getView so a left row is
         * never reused for a right message or the reverse.
         */
        int viewType = 1;
    }

    /**
     * Direction 2 gets the left layout; every other value, including 1, gets the right one.
     */
    private View createItemView(int type) {
        View view = null;

        switch (type) {
        case 2:
            view = inflater.inflate(R.layout.message_item_left, null);
            break;
        default:
            view = inflater.inflate(R.layout.message_item_right, null);
            break;
        }

        return view;
    }

    // holder for file down load
    class ProgressHolder {
        int progress = 101;
        View view;

        public ProgressHolder(int progress, View view) {
            super();
            this.view = view;
            this.progress = progress;
        }
    }

    /**
     * Called on every image bind with the file name as uploadKey, so the stored holder points at
     * the progress bar of the row most recently bound for that file.
     */
    private void bindProgressHolder(String uploadKey, int progress, View view) {
        ProgressHolder holder = (ProgressHolder) progressHolders.get(view);
        if (holder == null) {
            holder = new ProgressHolder(progress, view);
            progressHolders.put(uploadKey, holder);
        } else {
            holder.progress = progress;
            holder.view = view;
        }
    }

    /**
     * 设置各个ViewStub里面的数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskBackground item = (TaskBackground) messages.get(position);
        ItemViewHolder holder;

        // A new row is built either when the list has none to recycle or when the recycled row was
        // made for the other direction; in both cases the holder records the new direction.
        if (convertView == null) {
            // 没有缓存，新建view
            convertView = createItemView(item.getDirection());
            holder = createViewHolder(convertView);
            holder.viewType = item.getDirection();
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            // 判断是否是同类型view的复用
            if (item.getDirection() != holder.viewType) {
                convertView = createItemView(item.getDirection());
                holder = createViewHolder(convertView);
                holder.viewType = item.getDirection();
            }
        }

        // Sender details are set on every bind because a recycled row may still show the previous
        // message's avatar and name.
        bindSenderInfo(holder.avatar, holder.nameText, item);

        // 全部置为不显示，再根据相应类型对其赋值
        if (holder.textView != null) {
            holder.textView.setVisibility(View.GONE);
        }

        if (holder.audioView != null) {
            holder.audioView.setVisibility(View.GONE);
        }

        if (holder.imageView != null) {
            holder.imageView.setVisibility(View.GONE);
        }

        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }

        if (holder.replayIcon != null) {
            holder.replayIcon.setVisibility(View.GONE);
        }

        // Type 12 binds text, 13 an image and 14 audio; any other type leaves the row with only
        // the avatar and name visible.
        switch (item.getMsgType()) {
        case 12: // 文字
            if (holder.textView == null) {
                // Once inflated, a ViewStub is replaced in the hierarchy by its layout, so the
                // inflated view is looked up by its own id and kept in the holder for later binds.
                holder.textStub.inflate();
                holder.textView = convertView.findViewById(R.id.layout_text);
            }
            holder.textView.setVisibility(View.VISIBLE);
            bindTextMessage(holder.textView, item);

            break;
        case 13: // 图片
            if (holder.imageView == null) {
                holder.imageStub.inflate();
                holder.imageView = convertView.findViewById(R.id.layout_image);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            bindImageMessage(holder.imageView, holder.statusIcon, item);
            break;
        case 14: // 音频
            if (holder.audioView == null) {
                holder.audioStub.inflate();
                holder.audioView = convertView.findViewById(R.id.layout_audio);
            }
            holder.audioView.setVisibility(View.VISIBLE);
            bindAudioMessage(holder.audioView, holder.statusIcon, holder.replayIcon, item);

            break;

        }

        return convertView;
    }

    /**
     * 补齐发送者信息
     * 
     * @param imageView
     * @param nameView
     * @param msg
     */
    private void bindSenderInfo(ImageView imageView, TextView nameView, TaskBackground msg) {
        // When the user is not yet known, a UserBaseInfo built from the ids alone stands in, so
        // the avatar load and name checks below still have an object to work with.
        UserBaseInfo fromUser = IMOApp.getInstance().getUserInfoManager().getUserInfo(msg.getFromCid(), msg.getFromUid());

        if (fromUser == null) {
            fromUser = new UserBaseInfo(msg.getFromCid(), msg.getFromUid());
        }
        // 头像
        Bitmap bitmap = null;

        // uid为-1时不读取头像
        if (msg.getFromUid() != -1) {
            bitmap = loadAvatar(fromUser);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }

        // 设置名字
        if (msg.getDirection() == 1) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(fromUser.getName())) {
                nameView.setText("加载中...");
            } else {
                nameView.setText(fromUser.getName());
            }
            nameView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 读取头像
     */
    private Bitmap loadAvatar(UserBaseInfo fromUser) {
        // Defaults to sex 1 and no name; the loader is told whether the sex is 1 through its last
        // argument.
        Bitmap bitmap = null;
        int sex = 1;
        String userName = null;
        if (fromUser != null) {
            sex = fromUser.getSex();
            userName = fromUser.getName();
        }
        bitmap = HeadPicLoader.getInstance().loadBitmap(fromUser.getCid(), context, userName, sex == 1);
        return bitmap;
    }

    /**
     * 发送失败，显示图标
     */
    private void showSendFail(ImageView statusIcon) {
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.send_fail);
    }

    /**
     * 显示加载的图片
     */
    private void showLoadingImage(ImageView replayIcon) {
        replayIcon.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.loading_default);
        startLoadingAnimation(replayIcon);
    }

    private void showLoadingPlaceholder(ImageView replayIcon) {
        replayIcon.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.loading_default);
        startLoadingAnimation(replayIcon);
    }

    /**
     * 文字颜色
     * 
     * @param direction
     * @return
     */
    private int getTextColor(int direction) {
        return 1 == direction ? context.getResources().getColor(R.color.msg_text_color_right) : context
                .getResources().getColor(R.color.msg_text_color_left);
    }

    /**
     * Acquires the progress drawable
     * 
     * @param direction
     * @return
     */
    private Drawable getProgressDrawable(int direction) {
        return 2 == direction ? context.getResources().getDrawable(
                R.drawable.progress_color_horizontal_dialogue_left) : context.getResources().getDrawable(
                R.drawable.progress_color_horizontal);
    }

    /**
     * The long-click listener is replaced on every bind so it always refers to the message now
     * shown in the recycled row.
     */
    private void bindTextMessage(View convertView, TaskBackground msg) {
        TextView textView = (TextView) convertView.findViewById(R.id.tv_message);
        textView.setTextColor(getTextColor(msg.getDirection()));
        textView.setVisibility(View.VISIBLE);
        textView.setOnLongClickListener(null);
        textView.setOnLongClickListener(new MessageLongClickListener(msg));

        // If parsing the content throws, the row shows this fixed error label instead of staying
        // empty or showing stale text.
        CharSequence str = "显示错误";
        try {
        	str = FileUtils.parseText(msg.getContent());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        textView.setText(str);
    }

    /**
     * All four image parts are hidden first; the status branches below then show exactly the parts
     * needed: a picture or GIF when the file is complete, otherwise a size label or a downloading
     * placeholder.
     */
    private void bindImageMessage(View convertView, ImageView statusIcon, TaskBackground msg) {
        GifView gifPic = (GifView) convertView.findViewById(R.id.gif_pic);
        ImageView pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_image_size);
        countView.setTextColor(getTextColor(msg.getDirection()));
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_image);

        progressBar.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        gifPic.setVisibility(View.GONE);
        pic.setVisibility(View.GONE);

        // The content is parsed once; its name keys transfer progress and progress holders, its
        // url and thumb url with the message time give the local path, and its kind is used as the
        // expected byte length.
        TaskExtra content = FileUtils.parseMediaInfo(msg.getContent());
        ViewPoint point = getTransferProgress(content.getName());
        // No progress known for the file leaves the bar at whatever it held before.
        if (point != null) {
            progressBar.setMax(point.y);
            progressBar.setProgress(point.x);
        }

        String filePath = FileStorage.getTaskFilePath(msg.getTime2(), content.getUrl(), content.getThumbUrl());

        convertView.setOnLongClickListener(null);
        convertView.setOnLongClickListener(new MessageLongClickListener(msg));

        // The photo click is set for every image row, but PhotoClickListener opens the viewer only
        // if the file exists when clicked.
        convertView.setOnClickListener(new PhotoClickListener(filePath));
        // The inner picture is made non-clickable so a tap reaches the row's PhotoClickListener,
        // unless a resend listener is attached further down.
        pic.setOnClickListener(null);
        pic.setClickable(false);
        statusIcon.setOnClickListener(null);
        bindProgressHolder(content.getName(), 101, progressBar);
        // Status 4 shows the progress bar and the loading icon while still drawing the file or its
        // size.
        if (msg.getStatus() == 4) {
            progressBar.setVisibility(View.VISIBLE);
            showLoadingImage(statusIcon);

            if (isFileComplete(filePath, content.getKind())) {
                if (!showGif(gifPic, filePath)) {
                    showThumbnail(pic, filePath, countView, content.getKind());
                }
            } else {
                showFileSize(pic, countView, content.getKind());
            }
        } else if (msg.getStatus() == 1) {
            if (isFileComplete(filePath, content.getKind())) {
                if (!showGif(gifPic, filePath)) {
                    showThumbnail(pic, filePath, countView, content.getKind());
                }
            } else {
                showFileSize(pic, countView, content.getKind());
            }

            switch (layoutMode) {
            case 1:
                showSendFail(statusIcon);
                bindPreviewClick(statusIcon, msg);
                break;
            default:
                if (msg.getDirection() == 1) {
                    showSendFail(statusIcon);
                    bindPreviewClick(statusIcon, msg);
                } else {
                    showFileSize(pic, countView, content.getKind());
                    bindResendClick(pic, msg);
                }
            }
        } else {
            if (isFileComplete(filePath, content.getKind())) {
                if (!showGif(gifPic, filePath)) {
                    showThumbnail(pic, filePath, countView, content.getKind());
                }
            } else {
                if (this.isInTransfer(content.getName())) {
                    showImageDownloading(pic, progressBar);
                } else {
                    if (NetworkUtils.isWifiConnected(context)) {
                        showImageDownloading(pic, progressBar);
                        messageSender.sendMessage(msg);
                    } else {
                        showFileSize(pic, countView, content.getKind());
                        bindResendClick(pic, msg);
                    }
                }
            }
        }
    }

    /**
     * Despite its name, attaches SendNowClickListener, which marks the message as status 4 and
     * saves it.
     */
    private void bindPreviewClick(ImageView pic, TaskBackground msg) {
        pic.setOnClickListener(new SendNowClickListener(msg));
    }

    private void bindResendClick(ImageView imageView, TaskBackground msg) {
        imageView.setOnClickListener(new ResendClickListener(msg));
    }

    class PhotoClickListener implements View.OnClickListener {

        private String filePath;

        PhotoClickListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onClick(View v) {

            // Without mounted external storage the file cannot be opened, so a toast is shown and
            // nothing else happens.
            if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                ToastUtil.showLongToastRes(context, R.string.sd_card_removed);
                return;
            }

            File file = new File(filePath);
            if (file != null && file.isFile() && file.exists()) {
                // 做点击效果的查看
                Intent imgIntent = new Intent(context, PhotoScrollActivity.class);
                imgIntent.setData(Uri.fromFile(file));
                context.startActivity(imgIntent);
            }
        }
    }

    /**
     * 显示下载中图片
     * 
     * @param imageView
     * @param progressBar
     */
    private void showImageDownloading(ImageView imageView, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
        params.width = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
        imageView.setImageResource(R.drawable.image_download_wait);
    }

    /**
     * 显示文件大小
     * 
     * @param imageView
     * @param countView
     * @param rawCount
     */
    private void showFileSize(ImageView imageView, TextView countView, int rawCount) {
        countView.setText(AppUtils.formatFileSize(rawCount));
        imageView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
        params.width = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
        imageView.setImageResource(R.drawable.image_download_wait);
    }

    /**
     * Display thumbnails in ImageView
     */
    private void showThumbnail(ImageView imageView, String filePath, TextView countView, int count) {
        // The size is reset to wrap_content because a recycled view may carry the fixed square
        // size from showFileSize.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setVisibility(View.VISIBLE);
        // When showBitmap returns null, a placeholder sized to the scaled thumbnail is shown and the
        // size label is hidden.
        if (null == imageCache.showBitmap(imageView, filePath)) {
            int[] wh = getThumbnailSize(filePath);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(wh[0], wh[1]));
            imageView.setImageResource(R.drawable.image_load_defult);
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for any path ending in .gif or .GIF, even when the GIF could not be drawn and
     * the placeholder was shown, so the caller skips showThumbnail in both cases; other spellings
     * such as .Gif are treated as still images.
     */
    private boolean showGif(GifView imageView, String filePath) {
        boolean isGif = false;

        final String postfixGif = ".gif";
        if (filePath.endsWith(postfixGif) || filePath.endsWith(".GIF")) {
            isGif = true;
            imageView.setVisibility(View.VISIBLE);
            if (null == imageCache.showGif(imageView, filePath)) {
                int[] wh = BitmapScaler.getImageSize(filePath);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(wh[0], wh[1]));
                imageView.setBackgroundResource(R.drawable.image_load_defult);
            }
        }

        return isGif;
    }

    /**
     * Scales the image's size into the box set by the thumbnail width and height dimensions; the
     * result holds width then height.
     */
    private int[] getThumbnailSize(String filePath) {
        return BitmapScaler.getScaledSize(filePath, (int) IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_width),
                (int) IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_height));
    }

    /**
     * Resets every part of the audio row first, then restores the parts that match the play state
     * of this clip's path, so a recycled row never shows another clip's state.
     */
    private void bindAudioMessage(View convertView, ImageView statusIcon, ImageView replayIcon, TaskBackground msg) {
        LinearLayout audioLayout = (LinearLayout) convertView.findViewById(R.id.pause_audio_layout);
        ImageView pauseAudioImage = (ImageView) convertView.findViewById(R.id.pause_audio_img);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.audio_progress);
        ImageView iconPlayer = (ImageView) convertView.findViewById(R.id.iv_player);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_duration);
        timeView.setTextColor(getTextColor(msg.getDirection()));

        audioLayout.setVisibility(View.GONE);
        pauseAudioImage.setVisibility(View.GONE);
        iconPlayer.setVisibility(View.GONE);
        replayIcon.setVisibility(View.GONE);
        statusIcon.clearAnimation();
        statusIcon.setVisibility(View.GONE);
        statusIcon.setOnClickListener(null);
        convertView.setOnClickListener(null);

        progressBar.setProgressDrawable(getProgressDrawable(msg.getDirection()));
        convertView.setOnLongClickListener(new MessageLongClickListener(msg));

        TaskExtra content = FileUtils.parseAudioInfo(msg.getContent());
        String path = FileStorage.getTaskAudioPath(msg.getTime2(), content.getName());

        timeView.setTextColor(getTextColor(msg.getDirection()));
        // The layout is widened according to the clip length; see setAudioDuration.
        setAudioDuration((RelativeLayout) convertView, timeView, content.getCount());

        int audioState = getAudioState(path);
        // States 1 and 2 mean the clip is playing, so the player's completion listener and
        // progress bar are moved onto this row's views, which may differ from the ones used when
        // playback started.
        if (1 == audioState || 2 == audioState) {
            pauseAudioImage.setImageResource(getPauseIcon(msg.getDirection()));

            pauseAudioImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            audioPlayer.setCompletionListener((MediaPlayer.OnCompletionListener) new AudioCompletionListener(convertView, replayIcon, path));
            audioPlayer.bindProgressBar(progressBar);
        } else if (3 == audioState) {
            pauseAudioImage.setImageResource(getAudioIcon(msg.getDirection(), false));
            int progress = savedAudioVolume;
            int max = savedAudioMode;

            audioPlayer.restoreProgressBar(progressBar, progress, max);
            audioLayout.setVisibility(View.VISIBLE);
            pauseAudioImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            replayIcon.setVisibility(View.VISIBLE);
        } else {
            iconPlayer.setVisibility(View.VISIBLE);
            iconPlayer.setImageResource(getPlayIcon(msg.getDirection()));
        }

        // The replay icon always restarts the clip from the beginning through AudioPlayListener,
        // whatever the current state.
        replayIcon.setOnClickListener(new AudioPlayListener(path, convertView, replayIcon, msg.getDirection()));

        // Outgoing messages (direction 1): status 4 shows loading, status 0 makes the row toggle
        // playback, and anything else shows the fail icon with a click to send again.
        if (msg.getDirection() == 1) {
            if (msg.getStatus() == 4) {
                showLoadingImage(statusIcon);
            } else {
                if (msg.getStatus() == 0) {
                    bindAudioClick(convertView, replayIcon, msg);
                } else {
                    showSendFail(statusIcon);
                    bindPreviewClick(statusIcon, msg);
                }
            }
        } else {
            // Incoming messages: a file still in transfer shows loading; an incomplete file that
            // is not in transfer starts a transfer and shows loading; only a complete file makes
            // the row playable.
            if (this.isInTransfer(content.getName())) {
                showLoadingPlaceholder(statusIcon);
            } else {
                if (!this.isFileComplete(path, content.getKind())) {
                    messageSender.sendMessage(msg);
                    showLoadingPlaceholder(statusIcon);
                } else {
                    bindAudioClick(convertView, replayIcon, msg);
                }
            }
        }
    }

    /**
     * 获取音频播放图标
     * 
     * @param direction
     * @return
     */
    private int getPlayIcon(int direction) {
        return 1 == direction ? R.drawable.play_audio_to : R.drawable.play_audio_from;
    }

    /**
     * A path with no entry is reported as state 0, which is also what resetAudioState returns a
     * clip to by removing its entry.
     */
    private int getAudioState(String path) {
        Integer state;
        state = (Integer) audioStates.get(path);

        if (state == null) {
            state = 0;
        }
        return state;
    }

    /**
     * Play audio
     */
    class AudioPlayListener implements View.OnClickListener {
        private View rootView;
        private String path;
        ImageView icon;
        int iconType;

        public AudioPlayListener(String path, View v, ImageView imageView, int type) {
            this.path = path;
            this.rootView = v;
            this.icon = imageView;
            this.iconType = type;
        }

        @Override
        public void onClick(View view) {
            ChatMessageAdapter.this.resetAudioState(path);

            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.audio_progress);
            ChatMessageAdapter.this.audioStates.put(path, 1);

            ImageView imageView = (ImageView) rootView.findViewById(R.id.pause_audio_img);
            imageView.setImageResource(getAudioIcon(iconType, true));

            ChatMessageAdapter.this.pauseAudio(path, rootView, icon, progressBar);
        }
    }

    /**
     * The listener receives the replay icon as its icon, which it shows when playback starts and
     * AudioCompletionListener hides when it ends.
     */
    private void bindAudioClick(View convertView, ImageView iconPlayer, TaskBackground msg) {
        convertView.setOnClickListener(new AudioToggleListener(convertView, iconPlayer, msg));
    }

    /**
     * 设置音频文件的时长
     */
    private void setAudioDuration(RelativeLayout imageView, TextView durationView, int count) {
        durationView.setVisibility(View.VISIBLE);
        int seconds = count / 1000;
        // Clips under one second are shown as 1 second, so the check below is always true and
        // every clip gets at least one width step.
        if (seconds == 0) {
            seconds = 1;
        }

        if (seconds != 0) {
            int minWidth = (int) (this.getAudioMinWidth() + dpToPx(35));
            int maxWidth = this.getAudioMaxWidth();
            int valueLevels = 15;
            int unconditionallyLevels = 9;
            int standard = 10;

            int currLevel;
            // Below 10 seconds the level equals the seconds, 1 to 9; from 10 seconds it starts at
            // 10 and grows by one per further 10 seconds, so the width rises without a jump.
            if (seconds < standard) {
                currLevel = seconds;
            } else {
                // At 60 s this gives 6 + 9 = 15, which equals valueLevels. Longer clips stay at
                // that level.
                currLevel = Math.min(seconds / standard + unconditionallyLevels, valueLevels);
            }

            if (currLevel == 0) {
                imageView.getLayoutParams().width = minWidth;
            } else {
                imageView.getLayoutParams().width = minWidth + currLevel * ((maxWidth - minWidth) / valueLevels);
            }
        }

        durationView.setText(seconds + "''");
    }

    /**
     * Dp to px
     */
    public float dpToPx(float dp) {
        return context.getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    private int getAudioMinWidth() {
        return ScreenUtils.getScreenWidth((Activity) context) / 6;
    }

    private int getAudioMaxWidth() {
        return ScreenUtils.getScreenWidth((Activity) context) * 3 / 5 - 50;
    }

    /**
     * Returns whatever messageSender.cancelMessage returns for the file name; callers treat true
     * as a transfer still in progress.
     */
    private boolean isInTransfer(String filename) {
        return messageSender.cancelMessage(filename);
    }

    /**
     * A file counts as complete only when it exists and its length equals the given size exactly;
     * a file of any other length, shorter or longer, is treated as missing.
     */
    private boolean isFileComplete(String filePath, int fileSize) {
        File file = new File(filePath);
        return file.exists() && file.length() == fileSize;
    }

    /**
     * For file download and upload status
     */
    public ViewPoint getTransferProgress(String uuid) {
        return fileInfoProvider.getProgress(uuid);
    }

    /**
     * Plays the audio
     */
    private void playAudio(String path, View v, ImageView icon, ProgressBar progressBar) {
        audioPlayer.play(new File(path), false, new AudioCompletionListener(v, icon, path), progressBar);
    }

    /**
     * Pauses the audio
     * 
     */
    private void stopAudio(String path) {
        audioPlayer.pausePlayback(new File(path));
    }

    /**
     * Plays the audio from the beginning
     * 
     */
    private void pauseAudio(String path, View v, ImageView icon, ProgressBar progressBar) {
        audioPlayer.playFromBeginning(new File(path), false, new AudioCompletionListener(v, icon, path), progressBar);
    }

    /**
     * Listens for the audio completion actions
     */
    class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
        ImageView icon;
        View rootView;
        String path;

        public AudioCompletionListener(View v, ImageView icon, String path) {
            super();
            this.rootView = v;
            this.path = path;
            this.icon = icon;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            LinearLayout audioLayout = (LinearLayout) rootView.findViewById(R.id.pause_audio_layout);
            ImageView pauseAudioImage = (ImageView) rootView.findViewById(R.id.pause_audio_img);
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.audio_progress);
            ImageView playIcon = (ImageView) rootView.findViewById(R.id.iv_player);

            // Clears the clip's state and stops the player, so the next bind or click treats the
            // clip as state 0.
            resetAudioState(path);
           
            audioLayout.setVisibility(View.VISIBLE);
            pauseAudioImage.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);

            playIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);

        }
    }

    /**
     * Reset the status of the audio
     */
    private void resetAudioState(String path) {
        audioStates.remove(path);
        audioPlayer.stopPlayback(false);
    }

    /**
     * The initialization of the holder
     */
    private ItemViewHolder createViewHolder(View convertView) {
        ItemViewHolder holder = new ItemViewHolder();

        holder.textStub = (ViewStub) convertView.findViewById(R.id.viewstub_text);
        holder.audioStub = (ViewStub) convertView.findViewById(R.id.viewstub_audio);
        holder.imageStub = (ViewStub) convertView.findViewById(R.id.viewstub_image);

        holder.replayIcon = (ImageView) convertView.findViewById(R.id.video_replay);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);

        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_msg_name);

        convertView.setTag(holder);

        return holder;
    }

    /**
     * Play the loading animation
     */
    private void startLoadingAnimation(ImageView image) {
        AnimationStarter starter = new AnimationStarter(this);
        starter.animation = (AnimationDrawable) image.getDrawable();
        uiHandler.postDelayed(starter, 100);
    }

    private int getPauseIcon(int direction) {
        return 1 == direction ? R.drawable.pause_audio_to : R.drawable.pause_audio_from;
    }

    /**
     * Direction 1 uses the outgoing icons and every other direction the incoming ones; pause
     * selects the pause icon, otherwise the play icon.
     */
    private int getAudioIcon(int direction, boolean pause) {
        return 1 == direction ? (pause ? R.drawable.pause_audio_to : R.drawable.play_audio_to)
                : (pause ? R.drawable.pause_audio_from : R.drawable.play_audio_from);
    }

    /**
     * Listens for long click events for delete messages
     */
    class MessageLongClickListener implements View.OnLongClickListener {
        TaskBackground msg;

        public MessageLongClickListener(TaskBackground msg) {
            super();
            this.msg = msg;
        }

        @Override
        public boolean onLongClick(View v) {
            if (deleteMode) {
                showDeleteDialog(msg);
            }

            return deleteMode;
        }
    }

    /**
     * Shows the delete menu
     * 
     * @param msg
     */
    private void showDeleteDialog(TaskBackground msg) {
        // One option with a shown label and a matching key; DeleteOptionListener receives this
        // adapter and the message to act on the choice.
        String[] options = new String[1];
        options[0] = "删除";

        String[] labels = new String[1];
        labels[0] = "delete";

        DialogUtils.showStringOptionMenu(context, new DeleteOptionListener(this, msg), options, labels);
    }

    /**
     * Handles the messages status updates
     * 
     * @param recordId
     *            sent message id
     * @param status
     *            状态
     */
    final void onMessageStatus(int result, int status, Long recordId, Long jid, int sendWay, String msgId,
            int msgType) {
        // Any status other than 0 becomes state 1, for example status 3 sets the message to 1,
        // then setMessageState refreshes the list.
        int messageState = (0 == status) ? 0 : 1;
        setMessageState(recordId, messageState);
    }

    // Result of sending a chat message
    public void onSendChatMsgResult(Integer iResult, Integer iSuspendTime, Integer sessionId, Integer iMsgType,
            Long recordId, Long jid, String szId, Integer nStatus, Integer enSendWay) {
        AppLog.logDebug("发送图片", "收到 lRecordId= " + recordId);

        // Results for record ids not in this adapter are dropped; matching ones are posted to
        // messageHandler with what 1, the result and status as arguments, and the remaining fields
        // in an array.
        if (messagesById.containsKey(recordId)) {
            messageHandler.obtainMessage(1, iResult.intValue(), nStatus.intValue(),
                    new Object[] { recordId, jid, enSendWay, szId, iMsgType }).sendToTarget();
        }
    }

    public void onFileDwnldResult(Integer retCode, Long recordId, String oldFileName, String newFileName,
            Integer fileType) {
        // As above for downloads: only known record ids are posted, with what 2, the return code
        // and file type as arguments and the record id as the object.
        if (messagesById.containsKey(recordId)) {
            messageHandler.obtainMessage(2, retCode.intValue(),
                    fileType.intValue(), recordId).sendToTarget();
        }
    }

    /**
     * A file of the message finished downloading (result 0 ok, 1 failed): the row is bound again,
     * which replaces the loading picture with the file or the size.
     */
    final void stopPhotoAnimation(Long recordId, int result) {
        if (getMessageById(recordId) != null) {
            onRefresh2();
        }
    }

    /**
     * Sets the message status
     * 
     * @param msgId
     * @param messageState
     */
    private void setMessageState(long msgId, int messageState) {
        // An id not found in this adapter changes nothing and causes no refresh.
        TaskBackground msg = getMessageById(msgId);
        if (msg != null) {
            msg.setState(messageState);
            onRefresh2();
        }
    }

    /*
     * 正在下载的文件进度
     */
    public void onFileDownlodProgress(Integer ret, String newFileName, String oldfileName, Float progress,
            Integer fileSize, Integer fileType) {
        // Download progress is matched to a holder only by the old file name, the key
        // bindImageMessage used; a fraction of 0.37 is posted as 37 out of 100.
        if (oldfileName != null) {
            ProgressHolder holder = null;
            String msgKey = null;
            if (msgKey == null) {
                msgKey = oldfileName;
                holder = (ProgressHolder) progressHolders.get(oldfileName);
            }
            if (holder != null) {
                messageHandler.obtainMessage(0, (int) (progress * 100), 100, holder).sendToTarget();
            }
        }
    }

    public void onFileUploadProgress(Integer result, String newFileName, String oldfileName, Float progress,
            Integer fileSize, Integer fileType) {
        if (oldfileName != null) {
            String msgKey = newFileName;
            // Upload progress is looked up first by the new file name and then by the old one, so
            // a holder stored under either key is found.
            ProgressHolder holder = (ProgressHolder) progressHolders.get(msgKey);
            if (holder == null) {
                holder = (ProgressHolder) progressHolders.get(oldfileName);
            }

            if (holder != null) {
                messageHandler.obtainMessage(0, (int) (progress * 100), 100, holder).sendToTarget();
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Retries a failed message: with a network available and a status other than 4, the message is
     * set to state 4, saved, and the list redrawn so the row shows loading.
     */
    class SendNowClickListener implements View.OnClickListener {
        TaskBackground message;

        SendNowClickListener(TaskBackground message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Without any network only a toast is shown and the message keeps its current state.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showLongToast(context, "无可用网络");
            } else {
                if (message.getStatus() != 4) {
                    message.setState(4);
                    messageSender.saveMessage(message);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts the transfer again for an image whose local file is not complete; a complete file
     * makes the click do nothing.
     */
    class ResendClickListener implements View.OnClickListener {
        TaskBackground message;

        public ResendClickListener(TaskBackground message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            TaskExtra content = FileUtils.parseMediaInfo(message.getContent());
            String filePath = FileStorage.getTaskFilePath(message.getTime2(), content.getUrl(), content.getThumbUrl());

            if (!isFileComplete(filePath, content.getKind())) {
                messageSender.sendMessage(message);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the audio playback initiation and termination
     */
    class AudioToggleListener implements View.OnClickListener {
        View rootView;
        private TaskBackground message;
        private ImageView icon;

        public AudioToggleListener(View rootView, ImageView icon, TaskBackground message) {
            this.rootView = rootView;
            this.icon = icon;
            this.message = message;
        }

        @SuppressWarnings({ "unchecked" })
        @Override
        public void onClick(View v) {
            TaskExtra content = FileUtils.parseAudioInfo(message.getContent());
            String path = FileStorage.getTaskAudioPath(message.getTime2(), content.getName());
            Integer state = (Integer) audioStates.get(path);

            if (state == null) {
                state = 0;
            }
            switch (state) {
            case 0:
                // A missing or incomplete file is fetched again instead of played; the state stays
                // 0, so the next tap retries.
                if (!isFileComplete(path, content.getKind())) {
                    Toast.makeText(IMOApp.getInstance(), R.string.file_has_delete, Toast.LENGTH_SHORT).show();
                    messageSender.sendMessage(message);
                    ChatMessageAdapter.this.notifyDataSetChanged();
                    break;
                }

                LinearLayout audioLayout = (LinearLayout) rootView.findViewById(R.id.pause_audio_layout);
                ImageView pauseAudioImage = (ImageView) rootView.findViewById(R.id.pause_audio_img);
                ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.audio_progress);
                ImageView iconPlayer = (ImageView) rootView.findViewById(R.id.iv_player);

                audioLayout.setVisibility(View.VISIBLE);
                pauseAudioImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                iconPlayer.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);

                // Playback is started before the state is set to 1, and the bar is zeroed again
                // after the start call.
                ChatMessageAdapter.this.pauseAudio(path, rootView, icon, progressBar);
                ChatMessageAdapter.this.audioStates.put(path, 1);
                progressBar.setProgress(0);
                pauseAudioImage.setImageResource(getPauseIcon(this.message.getDirection()));
                break;
            case 1:
            case 2:
                ImageView pauseAudioImage1 = (ImageView) rootView.findViewById(R.id.pause_audio_img);
                // Position and duration are saved before pausing so bindAudioMessage can redraw
                // the paused bar if the row is recycled and bound again.
                ChatMessageAdapter.this.savedAudioVolume = ChatMessageAdapter.this.audioPlayer.getPlayPosition();
                ChatMessageAdapter.this.savedAudioMode = ChatMessageAdapter.this.audioPlayer.getDuration();

                ChatMessageAdapter.this.stopAudio(path);
                ChatMessageAdapter.this.audioStates.put(path, 3);
                pauseAudioImage1.setImageResource(getAudioIcon(this.message.getDirection(), false));
                break;
            case 3:
                ProgressBar progressBar2 = (ProgressBar) rootView.findViewById(R.id.audio_progress);
                ImageView pauseAudioImage2 = (ImageView) rootView.findViewById(R.id.pause_audio_img);
                // Resumed playback is stored as state 2, which bindAudioMessage and the next tap
                // treat the same as state 1.
                ChatMessageAdapter.this.audioStates.put(path, 2);
                pauseAudioImage2.setImageResource(getAudioIcon(this.message.getDirection(), true));
                ChatMessageAdapter.this.playAudio(path, rootView, icon, progressBar2);
                break;
            }
        }
    }
}
