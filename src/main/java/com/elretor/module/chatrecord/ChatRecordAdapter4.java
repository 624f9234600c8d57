/*
 * Binds chat-record entries to list rows. For each TreeItemInfo, getView picks a left layout when
 * getRank() is 2 and a right one otherwise, keeps the child views in a ViewHolder stored as the
 * row's tag, and rebuilds the row when the packed type from getItemViewType no longer matches. A
 * row then renders as a recall notice, a new-message divider (getDeptId() 100), a group event
 * (10), or an ordinary message whose kind follows which item fields are non-null. Per-kind update
 * methods fill in content and transfer state, keyed on getLastName() strings such as "uploading".
 * They read progress from the shared FileTransferManager or from side files named path +
 * "postion.txt".
 */
package com.elretor.module.chatrecord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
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
import android.widget.VideoView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.orgtree.TreeItemInfo;
import com.elretor.task.BitmapCache;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ScreenUtils;
import com.elretor.util.StreamUtil;
import com.elretor.util.StringSetManager;
import com.elretor.view.CircleProgressView;
import com.elretor.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 聊天记录 显示用
 */
public class ChatRecordAdapter4 extends BaseAdapter
{
    /**
     * Built once from the activity; createItemView inflates every row through it, always with a
     * null parent.
     */
    private LayoutInflater inflater;
    /**
     * Holds TreeItemInfo entries and may be null; getCount and getItem treat null as an empty
     * list. The list is read in place, and getView writes back into its items through setPinyin.
     */
    private List items; // 对话内容
    /**
     * Source of string resources, of the screen width used for audio and map sizing, and of the
     * context for avatar loading.
     */
    private Activity activity;
    /**
     * Taken from the application once; asked for transfer progress and for whether a file needs
     * downloading, keyed by the item's paths.
     */
    private FileTransferManager chatManager;

    /**
     * Keeps the activity and the list and takes the transfer manager from the application at
     * construction time.
     */
    public ChatRecordAdapter4(Activity activity, List items, int type)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        chatManager = IMOApp.getApp().getFileTransferManager();
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so the list shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end give null rather than throwing; getView then returns
        // convertView untouched and getItemViewType returns -1.
        return items == null ? null
                : (position < items.size() ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions, so an item's id changes whenever items are inserted above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Each bind runs in a fixed order: choose or rebuild the row view, tag emoji stickers as
        // GIF images, decide the time header, then render exactly one row kind.
        TreeItemInfo item = (TreeItemInfo) getItem(position);
        View viewByCode = convertView;
        if (item == null)
        {
            // A missing item hands back convertView as it came, which is null when nothing is
            // being recycled.
            return viewByCode;
        }
        ViewHolder holder;
        // The packed type holds rank, highlight index and recall state, so any change in these
        // forces a different row build.
        int viewType = getItemViewType(position);
        if (null == convertView)
        {
            // createItemView receives the rank, not the packed type: rank 2 inflates the left
            // layout and any other rank inflates the right one.
            viewByCode = createItemView(item.getRank());
            holder = createViewHolder(viewType, viewByCode);

        }
        else
        {
            // A recycled view always carries the ViewHolder set by createViewHolder. If that view
            // was built for a different packed type, it is replaced by a fresh inflate instead of
            // being rebound. Examples are a right-side row (rank 1) reused for a rank-2 item, or a
            // normal row now showing a recall.
            holder = (ViewHolder) viewByCode.getTag();
            AppLog.logDebug("viewType",
                    "holder.viewType =" + holder.viewType + " 当前viewType ="
                            + item.getRank());
            if (holder.viewType != viewType)
            {
                viewByCode = createItemView(item.getRank());
                holder = createViewHolder(viewType, viewByCode);
            }
        }
        // An emoji sticker arrives with an avatar path that getEmojiIndex maps to an index, and
        // with no image path. Giving it the placeholder path "xx.gif" makes isImage true below and
        // routes it through the GIF branch of updateImageMessage. The change is written into the
        // list item, so it holds on later binds.
        String mfilepath = item.getAvatarPath();
        if (!TextUtils.isEmpty(mfilepath))
        {

            if (DialogueUtils
                    .getEmojiIndex(mfilepath) > -1 && item.getPinyin() == null)
            {
                item.setPinyin("xx.gif");
            }

        }

        // Clears the GIF left from the row's previous binding; updateImageMessage shows it again
        // only for GIF files and emoji.
        holder.gifPic.destroyDrawingCache();
        holder.gifPic.setVisibility(View.GONE);

        // A time header shows on the first row, and wherever this message is more than three
        // minutes (180000 ms) from the one before it, in either direction.
        boolean showTimeText = false;
        if (position == 0)
        {
            showTimeText = true;
        }
        if (position > 0)
        {
            TreeItemInfo prevItem = (TreeItemInfo) getItem(position - 1);
            if (prevItem != null)
            {
                // A new-message divider (getDeptId() 100) carries no time of its own, so the
                // comparison skips back one more row when there is one.
                if (prevItem.getDeptId() == 100 && position >= 2)
                {
                    prevItem = (TreeItemInfo) getItem(position - 2);
                }
                if (prevItem != null)
                {
                    try
                    {
                        // getRealName() and getNickname() are joined with a space and parsed as
                        // one date-time. Example: 10:00:00 against a previous 10:04:10 gives a gap
                        // of 250000 ms, above 180000, so the header shows. A parse failure is
                        // printed and leaves the header hidden, except on the first row.
                        long t = AppUtils
                                .parseDateTime(item.getRealName()
                                        + " " + item.getNickname());
                        long prevT = AppUtils
                                .parseDateTime(prevItem
                                        .getRealName()
                                        + " "
                                        + prevItem.getNickname());
                        if (t - prevT > 3 * 60 * 1000
                                || prevT - t > 3 * 60 * 1000)
                        {
                            showTimeText = true;

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (showTimeText)
        {
            // formatRelativeDate builds a date label from getRealName(); an empty label means only
            // the time is shown.
            String date = AppUtils.formatRelativeDate(item
                    .getRealName());// 字符串
            String time = "";
            holder.timeText.setVisibility(View.VISIBLE);
            // Keeps the first five characters of getNickname(), so "14:05:33" becomes "14:05"; a
            // value shorter than five characters throws here.
            time = item.getNickname().substring(0, 5);// 获取展示时间
            if (date.equals(""))
            {
                holder.timeText.setText(time);
            }
            else
            {
                holder.timeText.setText(date + " " + time);
            }
        }
        else
        {
            holder.timeText.setVisibility(View.GONE);
        }

        // A recall state of 1 wins over every other row kind, dividers and group events included.
        if (item.getDetail().getRecallState() == 1)
        {

            // Clears every content view, alignRightLayout included, so only the time header and
            // the notice text remain.
            resetViews(holder);
            String target = item.getTarget();
            try
            {
                // Fires the registered recall callback with the item's target on every bind, so it
                // runs again each time the row scrolls back into view. Any failure is printed and
                // the notice still renders.
                CallbackRegistry.getInstance().recallEvent.invoke( new Object[]
                        { target });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            String recall = "";
            // Rank 2 uses the other-party notice, prefixed with getNumber() when that is
            // non-empty; any other rank gets the self notice.
            if (item.getRank() == 2)
            {
                recall = activity.getResources().getString(
                        R.string.other_recall_msg_notice);
                if (!TextUtils.isEmpty(item.getNumber()))
                {
                    recall = item.getNumber() + recall;
                }
            }
            else
            {
                recall = activity.getResources()
                        .getString(R.string.self_recall_msg_notice);
            }
            holder.systemMsgText.setText(recall);
            holder.systemMsgText.setVisibility(View.VISIBLE);
        }
        else
        {
            // resetViews hides this container for recall, divider and event rows, so every other
            // row must show it again before binding.
            holder.alignRightLayout.setVisibility(View.VISIBLE);
            if (holder.newMsgHit != null)
            {
                holder.newMsgHit.setVisibility(View.GONE);
            }

            // A getDeptId() of 100 marks the new-message divider: all content is hidden, the time
            // header too, and only newMsgHit shows.
            if (item.getDeptId() == 100)
            {
                resetViews(holder);
                holder.timeText.setVisibility(View.GONE);
                holder.newMsgHit.setVisibility(View.VISIBLE);
            }
            else if (item.getDeptId() == 10)
            {
                // A getDeptId() of 10 is a group event, whose text GroupEventFormatter builds from
                // getAvatarPath().
                String evt = GroupEventFormatter.formatEvent(
                        item.getAvatarPath());
                resetViews(holder);
                // An event that formats to an empty string hides the row's texts, time header
                // included, even when the three-minute rule asked for a header.
                if (TextUtils.isEmpty(evt))
                {
                    holder.systemMsgText.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.GONE);
                }
                else
                {
                    // resetViews leaves timeText alone, so the header decision made above is
                    // applied again here.
                    if (showTimeText)
                    {
                        holder.timeText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.timeText.setVisibility(View.GONE);
                    }
                    holder.systemMsgText.setText(evt);
                    holder.systemMsgText.setVisibility(View.VISIBLE);
                }
            }
            else // 普通消息
            {
                // Rank 1 rows show no sender name; other rows show getNumber(), or the loading
                // placeholder while it is empty.
                if (holder.nameText != null)
                {
                    if (item.getRank() == 1)
                    {
                        holder.nameText.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.nameText.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(item.getNumber()))
                        {
                            holder.nameText.setText("加载中...");
                        }
                        else
                        {
                            holder.nameText.setText(item.getNumber());
                        }
                        holder.nameText.getPaint().setFakeBoldText(true);
                    }
                }

                // The avatar lookup passes getStatus() as the direction and getSortKey() as the
                // user id.
                Bitmap bitmap = loadAvatar(item.getStatus(),
                        item.getSortKey());
                // The message kind follows from which fields are non-null. The flags can overlap:
                // the chain below checks image first, then audio, file, location and video, and a
                // row with none of them is text.
                boolean isAudio = item.getFirstName() != null;
                boolean isImage = item.getPinyin() != null;
                boolean isFile = item.getBrief() != null;
                boolean isLocation = item.getUuid() != null;
                boolean isVideo = item.getDescription() != null;

                // Location rows get their own bubble background; ranks other than 1 and 2 keep
                // whatever background the view already had.
                switch (isLocation ? 1 : 0)
                {
                case 1:
                    switch (item.getRank())
                    {
                    case 1:
                        holder.contentLayout
                                .setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
                        break;
                    case 2:
                        holder.contentLayout
                                .setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
                        break;
                    }
                    break;
                case 0:
                    switch (item.getRank())
                    {
                    case 1:
                        holder.contentLayout
                                .setBackgroundResource(R.drawable.dialogue_msg_bg_r);
                        break;
                    case 2:
                        holder.contentLayout
                                .setBackgroundResource(R.drawable.dialogue_msg_bg_l);
                        break;
                    }
                    break;
                }

                if (holder.headImage != null)
                {
                    holder.headImage.setVisibility(View.VISIBLE);
                }
                // The avatar is drawn round with a one-pixel light grey border.
                if (bitmap != null)
                {
                    AvatarUtil.setRoundedBitmap(holder.headImage, bitmap,
                            1, 0xffcacaca);
                }

                // Plain text: every media container is hidden and msgText shows the item's
                // spannable at 15 sp.
                if (!isAudio && !isImage && !isFile && !isLocation
                        && !isVideo)
                {

                    if (holder.audioLayout != null)
                    {
                        holder.audioLayout.setVisibility(View.GONE);
                    }

                    if (holder.videoReplay != null)
                    {
                        holder.videoReplay.setVisibility(View.GONE);
                    }

                    if (holder.durationText != null)
                    {
                        holder.durationText.setVisibility(View.GONE);
                    }

                    if (holder.picLayout != null)
                    {
                        holder.picLayout.setVisibility(View.GONE);
                    }

                    if (holder.fileLayout != null)
                    {
                        holder.fileLayout.setVisibility(View.GONE);
                    }
                    if (holder.locationLayout != null)
                    {
                        holder.locationLayout.setVisibility(View.GONE);
                    }
                    if (holder.msgText != null)
                    {
                        holder.msgText.setTextSize(15);
                    }

                    if (holder.msgText != null)
                    {
                        holder.msgText.setVisibility(View.VISIBLE);
                        updateTextStatus(holder.msgText,
                                holder.statusImage, item, position);
                    }

                    if (holder.videoLayout != null)
                    {
                        holder.videoLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Each media branch hides the other containers itself, because a recycled
                    // holder may still show the previous row's kind.
                    if (isImage)
                    {
                        if (holder.audioLayout != null)
                        {
                            holder.audioLayout.setVisibility(View.GONE);
                        }

                        if (holder.videoReplay != null)
                        {
                            holder.videoReplay.setVisibility(View.GONE);
                        }

                        if (holder.msgText != null)
                        {
                            holder.msgText.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.GONE);
                        }

                        if (holder.fileLayout != null)
                        {
                            holder.fileLayout.setVisibility(View.GONE);
                        }
                        if (holder.locationLayout != null)
                        {
                            holder.locationLayout.setVisibility(View.GONE);
                        }

                        if (holder.videoLayout != null)
                        {
                            holder.videoLayout.setVisibility(View.GONE);
                        }

                        if (holder.picLayout != null)
                        {
                            holder.picLayout.setVisibility(View.VISIBLE);
                            // updateImageMessage chooses between picture, GIF and placeholder, and
                            // sets the upload or download status.
                            updateImageMessage(holder, holder.statusImage,
                                    holder.picLayout, holder.imageSizeText,
                                    item, position);
                        }
                    }
                    else if (isAudio)
                    {
                        if (holder.picLayout != null)
                        {
                            holder.picLayout.setVisibility(View.GONE);
                        }

                        if (holder.msgText != null)
                        {
                            holder.msgText.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.VISIBLE);
                        }

                        if (holder.locationLayout != null)
                        {
                            holder.locationLayout.setVisibility(View.GONE);
                        }

                        if (holder.audioLayout != null)
                        {
                            holder.audioLayout.setVisibility(View.VISIBLE);
                            // updateAudioMessage sets the voice bubble's width, its duration label
                            // and its status icon.
                            updateAudioMessage(item.getRank(),
                                    holder.statusImage, holder.playerImage,
                                    holder.headImage, holder.durationText,
                                    holder.audioLayout, item, holder);

                        }

                        if (holder.fileLayout != null)
                        {
                            holder.fileLayout.setVisibility(View.GONE);
                        }

                        if (holder.videoLayout != null)
                        {
                            holder.videoLayout.setVisibility(View.GONE);
                        }
                    }
                    else if (isFile)
                    {
                        if (holder.audioLayout != null)
                        {
                            holder.audioLayout.setVisibility(View.GONE);
                        }
                        if (holder.videoReplay != null)
                        {
                            holder.videoReplay.setVisibility(View.GONE);
                        }

                        if (holder.msgText != null)
                        {
                            holder.msgText.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.GONE);
                        }

                        if (holder.picLayout != null)
                        {
                            holder.picLayout.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.VISIBLE);
                        }

                        if (holder.locationLayout != null)
                        {
                            holder.locationLayout.setVisibility(View.GONE);
                        }
                        if (holder.videoLayout != null)
                        {
                            holder.videoLayout.setVisibility(View.GONE);
                        }
                        // updateFileMessage makes fileLayout visible itself, so this branch only
                        // hides the other containers.
                        updateFileMessage(holder, item);
                    }
                    else if (isLocation)
                    {
                        if (holder.msgText != null)
                        {
                            holder.msgText.setVisibility(View.GONE);
                        }

                        if (holder.videoReplay != null)
                        {
                            holder.videoReplay.setVisibility(View.GONE);
                        }

                        if (holder.audioLayout != null)
                        {
                            holder.audioLayout.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.GONE);
                        }

                        if (holder.picLayout != null)
                        {
                            holder.picLayout.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.GONE);
                        }

                        if (holder.fileLayout != null)
                        {
                            holder.fileLayout.setVisibility(View.GONE);
                        }
                        if (holder.locationLayout != null)
                        {
                            holder.locationLayout.setVisibility(View.VISIBLE);
                        }
                        if (holder.videoLayout != null)
                        {
                            holder.videoLayout.setVisibility(View.GONE);
                        }
                        // updateLocationMessage fills in the place name and address and sizes the
                        // map icon.
                        updateLocationMessage(holder, item);
                    }
                    else if (isVideo)
                    {
                        if (holder.audioLayout != null)
                        {
                            holder.audioLayout.setVisibility(View.GONE);
                        }

                        if (holder.videoReplay != null)
                        {
                            holder.videoReplay.setVisibility(View.GONE);
                        }

                        if (holder.durationText != null)
                        {
                            holder.durationText.setVisibility(View.GONE);
                        }

                        if (holder.msgText != null)
                        {
                            holder.msgText.setVisibility(View.GONE);
                        }

                        if (holder.picLayout != null)
                        {
                            holder.picLayout.setVisibility(View.GONE);
                        }

                        if (holder.fileLayout != null)
                        {
                            holder.fileLayout.setVisibility(View.GONE);
                        }
                        if (holder.locationLayout != null)
                        {
                            holder.locationLayout.setVisibility(View.GONE);
                        }
                        // The row view is passed along because the video layout sits in a ViewStub
                        // that is inflated on first use.
                        updateVideoMessage(holder, item, viewByCode);
                    }
                }

                // Ordinary messages never show the failure label; send failures are shown through
                // statusImage instead.
                if (holder.failureText != null)
                {
                    holder.failureText.setVisibility(View.GONE);
                }

                // compatibleText is hidden when getAvatarUrl() is null; nothing in this adapter
                // ever makes it visible.
                hideIfNoText(holder.compatibleText, item);
            }
        }

        return viewByCode;
    }

    /**
     * Only ever hides the view; a non-null getAvatarUrl() leaves its visibility as it was.
     */
    private void hideIfNoText(TextView textView, TreeItemInfo item)
    {
        if (item.getAvatarUrl() == null)
        {
            textView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        // Packs three values into one int, each cut to one byte: the rank in bits 8–15, the
        // highlight index in bits 16–23 and the recall state in bits 0–7. Example: rank 2,
        // highlight 0, recall 1 gives 0x201 (513). getView compares this value with the holder's
        // to decide on reuse, and createViewHolder reads the rank back out of bits 8–15.
        TreeItemInfo item = (TreeItemInfo) getItem(position);
        if (null == item)
        {
            // A missing item reports -1, which no packed value can equal, since each part is
            // masked to a non-negative byte.
            return -1;
        }
        else
        {
            int compatible = item.getHighlightIndex();
            int isRevocation = item.getDetail().getRecallState();
            return ((byte) item.getRank() & 0xff) << 8
                    | ((byte) compatible & 0xff) << 16
                    | (byte) isRevocation & 0xff;
        }
    }

    /**
     * The parameter carries the item's rank: 2 selects the left-side layout, and any other value
     * the right-side one.
     */
    private View createItemView(int viewType)
    {
        View itemView = null;
        if (viewType == 2)
        {
            itemView = inflater.inflate(R.layout.group_dialogue_list_iteml,
                    null);
            AppLog.logDebug("viewType", "左边item");
        }
        else
        {
            itemView = inflater.inflate(R.layout.dialogue_list_itemr, null);
            AppLog.logDebug("viewType", "右边item");
        }
        return itemView;
    }

    /**
     * Looks up every child id once and stores the holder as the view's tag. Ids missing from the
     * chosen layout stay null, which is why getView null-checks most fields. videoLayout and
     * videoView are left null here; updateVideoMessage fills them in.
     */
    private ViewHolder createViewHolder(int viewType, View convertView)
    {
        ViewHolder holder = new ViewHolder();
        holder.viewType = viewType;
        // Example: 0x201 & 0xff00 is 0x200, shifted down to 2, so msg_content_all is used. Rank 1
        // uses msg_content, and any other rank leaves contentLayout null.
        switch ((viewType & 0xff00) >> 8)
        {
        case 1:
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.msg_content);
            break;
        case 2:
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.msg_content_all);
            break;
        }

        holder.durationText = (TextView) convertView
                .findViewById(R.id.tv_duration);
        holder.alignRightLayout = convertView
                .findViewById(R.id.RelativeLayoutAlignRight);
        holder.audioLayout = (RelativeLayout) convertView
                .findViewById(R.id.msg_audio);
        holder.picLayout = (FrameLayout) convertView
                .findViewById(R.id.msg_pic);
        holder.imageSizeText = (TextView) convertView
                .findViewById(R.id.tv_image_size);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.tv_msg_name);
        holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
        holder.compatibleText = (TextView) convertView
                .findViewById(R.id.tv_compatible);
        holder.systemMsgText = (TextView) convertView
                .findViewById(R.id.tv_system_group_msg);
        holder.newMsgHit = (FrameLayout) convertView
                .findViewById(R.id.newMsgHit);
        // The new-message marker starts hidden, so only divider rows show it.
        if (holder.newMsgHit != null)
        {
            holder.newMsgHit.setVisibility(View.GONE);
        }
        holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
        holder.headLayout = convertView.findViewById(R.id.ll_head);
        holder.playerImage = (ImageView) convertView
                .findViewById(R.id.iv_player);
        holder.statusImage = (ImageView) convertView
                .findViewById(R.id.iv_status);
        holder.msgText = (TextView) convertView.findViewById(R.id.tv_msg);
        holder.failureText = (TextView) convertView
                .findViewById(R.id.tv_failure);
        holder.fileLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_file);

        holder.locationLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_msg_location);
        holder.picImage = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.gifPic = (GifView) convertView
                .findViewById(R.id.gif_pic);

        holder.pauseAudioLayout = convertView
                .findViewById(R.id.pause_audio_layout);
        holder.pauseAudioImage = (ImageView) convertView
				.findViewById(R.id.pause_audio_img);

        holder.audioProgress = (ProgressBar) convertView
                .findViewById(R.id.audio_progress);

        holder.videoReplay = (ImageView) convertView
                .findViewById(R.id.video_replay);

        convertView.setTag(holder);
        return holder;
    }

    /**
     * Puts a holder into a blank state for rows with no message body (recall, divider, group
     * event). It hides and clears icons, texts and media containers, including alignRightLayout,
     * which getView shows again for all other rows.
     */
    private void resetViews(ViewHolder holder)
    {
        if (holder.headImage != null)
        {
            holder.headImage.setVisibility(View.GONE);
            // Clearing the bitmaps keeps a recycled row from showing the previous message's avatar
            // or status image.
            holder.headImage.setImageBitmap(null);
        }
        if (holder.playerImage != null)
        {
            holder.playerImage.setVisibility(View.GONE);
        }
        if (holder.statusImage != null)
        {
            holder.statusImage.setVisibility(View.GONE);
            holder.statusImage.setImageBitmap(null);
        }
        if (holder.videoReplay != null)
        {
            holder.videoReplay.setVisibility(View.GONE);
            holder.videoReplay.setImageBitmap(null);
        }

        if (holder.audioLayout != null)
        {
            holder.audioLayout.setVisibility(View.GONE);
        }

        if (holder.compatibleText != null)
        {
            holder.compatibleText.setVisibility(View.GONE);
            holder.compatibleText.setText("");
        }

        if (holder.failureText != null)
        {
            holder.failureText.setVisibility(View.GONE);
        }

        if (holder.msgText != null)
        {
            holder.msgText.setVisibility(View.GONE);
        }

        if (holder.durationText != null)
        {
            holder.durationText.setVisibility(View.GONE);
            holder.durationText.setText("");
        }

        if (holder.imageSizeText != null)
        {
            holder.imageSizeText.setVisibility(View.GONE);
            holder.imageSizeText.setText("");
        }

        if (holder.audioLayout != null)
        {
            holder.audioLayout.setVisibility(View.GONE);
        }

        if (holder.picLayout != null)
        {
            holder.picLayout.setVisibility(View.GONE);
        }

        if (holder.headImage != null)
        {
            holder.headImage.setVisibility(View.GONE);
        }

        if (holder.alignRightLayout != null)
            holder.alignRightLayout.setVisibility(View.GONE);

    }

    /**
     * Finds the user by id and direction. When no info is found, the name stays null and sex keeps
     * its default of 1, so HeadPicLoader gets a null name and true.
     */
    private Bitmap loadAvatar(int direction, int oppositeId)
    {
        UserBaseInfo info = IMOApp.getApp().getUserInfoManager().getUserInfo(
                oppositeId, direction);
        String name = null;
        int sex = 1;
        if (info != null)
        {
            sex = info.getSex();
            name = info.getName();

        }
        return HeadPicLoader.getInstance().getHeadPic(direction, activity, name, sex == 1);
    }

    /**
     * Binds a text message: the spannable, left gravity, and a status icon. The icon shows loading
     * while getLastName() is "uploading", send-fail when getCode() is non-null, and is hidden
     * otherwise. With a null spannable, nothing on either view changes.
     */
    private void updateTextStatus(TextView e, ImageView statusImage, TreeItemInfo item, int postion)
    {
        if (item.getSpannable() != null)
        {

            e.setText(item.getSpannable());
            if (item.getSpannable().length() < 5)
            {
            }
            e.setGravity(Gravity.LEFT);
			statusImage.setVisibility(View.GONE);
			if ("uploading".equals(item.getLastName()))
			{
				statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.loading_default);
            }
			else if (item.getCode() != null)
			{
                statusImage.setVisibility(View.VISIBLE);
                // The fail icon gets a fixed square size from dimens, replacing its layout params.
                int width = (int) IMOApp.getApp().getResources()
						.getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int height = (int) IMOApp.getApp().getResources()
						.getDimension(R.dimen.dialogue_msg_send_fail_pic);
                statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                statusImage.setImageResource(R.drawable.send_fail);
            }

        }
    }

    /**
     * Binds an image message in two passes. First it sets a display state chosen by getLastName():
     * download failed, waiting, downloading, auto-downloading, or otherwise the stored image.
     * Then, inside that last case, it adds the upload overlay for "uploading" and "uploadfail".
     * getPinyin() is the local path, getEmail() the byte size and progress maximum (10 when
     * absent), and getSubtitle() the key checked in StringSetManager.
     */
    private void updateImageMessage(ViewHolder OldHolder, ImageView statusImage,
            FrameLayout picLayout, TextView imageSizeText, TreeItemInfo item, int postion)
    {
        Bitmap bitmap = null;
        // The status icon and size label start hidden; only the branches below turn them back on.
        statusImage.setVisibility(View.GONE);
        if (imageSizeText != null)
        {
            imageSizeText.setVisibility(View.GONE);
        }
        ProgressBar bar = (ProgressBar) picLayout
                .findViewById(R.id.pb_image);
        ImageView picImage = (ImageView) picLayout.findViewById(R.id.iv_pic);
        GifView gifImage = (GifView) picLayout.findViewById(R.id.gif_pic);


        picImage.setVisibility(View.VISIBLE);

        // Starts as the fixed placeholder square; only the stored-image branch switches picImage
        // to full width with wrap-content height.
        picImage.setLayoutParams(new FrameLayout.LayoutParams(
                (int) IMOApp.getApp().getResources()
                        .getDimension(R.dimen.dialogue_msg_sys_image_size),
                (int) IMOApp.getApp().getResources()
                        .getDimension(R.dimen.dialogue_msg_sys_image_size)));

        String filePath = item.getPinyin();

        String attr1 = item.getEmail();
        String serverPath = item.getSubtitle();
        String imageUrl = item.getJobTitle();
        int attr = 10;
        if (attr1 != null)
        {
            // A non-numeric size string throws NumberFormatException out of getView.
            attr = Integer.parseInt(attr1);
        }
        // The maximum is the image's byte size, so a progress equal to the local file length shows
        // how much of it has arrived.
        bar.setMax(attr);
        bar.setProgress(0);
        bar.setVisibility(View.GONE);

        imageUrl = item.getJobTitle();

        boolean isEmoji = false;
        String avatarPath = item.getAvatarPath();
        if (!TextUtils.isEmpty(avatarPath))
        {

            int emoji = DialogueUtils
                    .getEmojiIndex(avatarPath);
            if (emoji > -1)
            {
                gifImage.setVisibility(View.VISIBLE);
                picImage.setVisibility(View.GONE);
                new DialogueUtils();
                // Emoji rows play a bundled GIF at double scale; isEmoji keeps the GIF-file branch
                // below from loading a file, and the item's transfer state stays.
                int gifId = DialogueUtils.emojiGifIds[emoji];
                gifImage.setScale(2.0f);
                gifImage.setMovieResource(gifId);
                isEmoji = true;
            }

        }

        if (picImage != null)
        {
            if ("downloadfail".equals(item.getLastName()))
            {
                picImage.setImageResource(R.drawable.image_download_fail);
            }
            else if ("downloadwait".equals(item.getLastName()))
            {
                // A waiting download shows the formatted size under the wait placeholder.
                imageSizeText.setVisibility(View.VISIBLE);

                imageSizeText.setText(AppUtils.formatFileSize(attr));
                picImage.setImageResource(R.drawable.image_download_wait);
            }
            else if ("downloading".equals(item.getLastName()))
            {
                // Progress is the length of the partly written local file. The bar only shows
                // while the server path is registered in StringSetManager; otherwise a waiting
                // label appears. The wait placeholder shows in both cases.
                File file = new File(filePath);
                long fileSize = file.length();
                if (file.exists())
                {
                    bar.setProgress((int) fileSize);
                }
                if (StringSetManager.getInstance().containsKey(serverPath))
                    bar.setVisibility(View.VISIBLE);
                else
                {
                    imageSizeText.setVisibility(View.VISIBLE);
                    imageSizeText.setText(activity.getResources().getString(
                            R.string.download_wait));
                }
                picImage.setImageResource(R.drawable.image_download_wait);
            }
            else if ("autodownloading".equals(item.getLastName()))
            {
                picImage.setImageResource(R.drawable.image_downloading);
            }
            else
            {
                // Every other state is treated as a stored image, read from external storage when
                // that is mounted.
                picImage.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                if (Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED))
                {
                    File file = new File(filePath);
                    // GIF files play through GifView; emoji rows already got their GIF above, so
                    // this branch does nothing for them.
                    if (filePath.endsWith(".gif") || filePath.endsWith(".GIF"))
                    { // 处理gif显示
                        if (isEmoji)
                        {

                        }
                        else
                        {
                            gifImage.setVisibility(View.VISIBLE);
                            picImage.setVisibility(View.GONE);
                            try
                            {
                                gifImage.setMovieFile(filePath);
                                int gifWidth = gifImage.getGifWidth();
                                int gifHeight = gifImage.getGifHeight();
                                // Small GIFs are doubled: 80×60 plays at 160×120, while 120×60
                                // keeps its own size, since both sides must be under 100.
                                if (gifWidth < 100 && gifHeight < 100)
                                {
                                    gifImage.setScale(2.0f);
                                    gifImage.invalidate();
                                }
                            }
                            catch (FileNotFoundException e2)
                            {
                            }
                            // A missing or unreadable file leaves no movie, so the row falls back
                            // to the size label and the wait placeholder.
                            if (gifImage.getMovie() == null)
                            {
                                imageSizeText.setText(AppUtils.formatFileSize(attr));
                                imageSizeText.setVisibility(View.VISIBLE);

                                picImage.setLayoutParams(new FrameLayout.LayoutParams(
                                        (int) IMOApp.getApp().getResources()
                                                .getDimension(R.dimen.dialogue_msg_sys_image_size),
                                        (int) IMOApp.getApp().getResources()
                                                .getDimension(R.dimen.dialogue_msg_sys_image_size)));
                                picImage.setImageResource(R.drawable.image_download_wait);

                            }
                        }
                    }
                    else
                    {

                        gifImage.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                        int newWidth = (int) IMOApp.getApp().getResources()
                                .getDimension(R.dimen.thumbnail_width);
                        int newHeight = (int) IMOApp.getApp().getResources()
                                .getDimension(R.dimen.thumbnail_height);
                        // Thumbnails come from the shared BitmapCache, keyed by path. On a miss
                        // they are decoded at thumbnail dimensions and cached for later binds.
                        bitmap = BitmapCache.getInstance().getBitmap(filePath);
                        if (bitmap == null)
                        {
                            bitmap = ImageCompressor.loadScaledBitmap(
                                    filePath, newWidth, newHeight);
                            if (bitmap != null)
                            {
                                BitmapCache.getInstance().putBitmap(filePath,
                                        bitmap);
                            }
                        }
                        // A recycled bitmap cannot be drawn, so it is handled like a missing one.
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            // Releases what AvatarUtil holds for this view and path before the new
                            // bitmap is set.
                            AvatarUtil.releaseImage(picImage, filePath);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // A thumbnail smaller than thumbnailQuality on both sides is scaled up
                            // by thumbnailQuality divided by each side.
                            if (width < CommonConfig.thumbnailQuality
                                    && height < CommonConfig.thumbnailQuality)
                            {
                                float scaleWidth = CommonConfig.thumbnailQuality / width;
                                float scaleHeight = CommonConfig.thumbnailQuality / height;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                        width, height, matrix,
                                        true);
                            }


                            // Corners are rounded with radius 5 at the bitmap's own size, and the
                            // result is cached by path in AvatarUtil.
                            bitmap = AvatarUtil
                                    .roundWithScale(
                                            bitmap,
                                            5, Color.alpha(0), bitmap
                                                    .getWidth(),
                                            bitmap.getHeight());
                            AvatarUtil.putCachedBitmap(filePath, bitmap);
                            // Records which file this holder now shows.
                            OldHolder.filePath = filePath;
                            picImage.setImageBitmap(bitmap);
                        }
                        else
                        {
                            imageSizeText.setText(AppUtils.formatFileSize(attr));
                            imageSizeText.setVisibility(View.VISIBLE);
                            picImage.setLayoutParams(new FrameLayout.LayoutParams(
                                    (int) IMOApp.getApp().getResources()
                                            .getDimension(R.dimen.dialogue_msg_sys_image_size),
                                    (int) IMOApp.getApp().getResources()
                                            .getDimension(R.dimen.dialogue_msg_sys_image_size)));
                            picImage.setImageResource(R.drawable.image_download_wait);
                            // With no drawable bitmap, an incoming (rank 2) image whose file
                            // exists is shown as a broken transfer: the bar takes the file length
                            // and the fail icon shows.
                            if (file.exists()
                                    && item.getRank() == 2)
                            {
                                long fileSize = file
                                        .length();
                                bar.setProgress((int) fileSize);
                                statusImage.setVisibility(View.VISIBLE);
                                int width = (int) IMOApp
                                        .getApp()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.dialogue_msg_send_fail_pic);
                                int height = (int) IMOApp
                                        .getApp()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.dialogue_msg_send_fail_pic);
                                statusImage
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                width, height));
                                statusImage
                                        .setImageResource(R.drawable.send_fail);
                            }
                        }
                    }
                }
                else
                {
                    picImage.setLayoutParams(new FrameLayout.LayoutParams(
                            (int) IMOApp.getApp().getResources()
                                    .getDimension(R.dimen.dialogue_msg_sys_image_size),
                            (int) IMOApp.getApp().getResources()
                                    .getDimension(R.dimen.dialogue_msg_sys_image_size)));
                    // Without mounted external storage no file is read, and the sd-card-removed
                    // image shows instead.
                    picImage.setImageResource(R.drawable.image_sdcard_removed);
                }

				// Upload overlay: a loading icon, the bar unless the item is deleted, and progress
				// from the side file next to the image, multiplied by 65536.
				if ("uploading".equals(item.getLastName()))
				{
					statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.loading_default);
                    if (!item.isDeleted())
                        bar.setVisibility(View.VISIBLE);
					String localPosPath = filePath + "postion.txt";
					bar.setProgress(readUploadOffset(localPosPath) * 65536);
					// If no thumbnail was made, an existing GIF or an emoji keeps its picture and
					// the bar is sized to the GIF view; anything else shows the wait placeholder.
					if (bitmap == null)
                    {
						if (filePath.endsWith(".gif") || filePath.endsWith(".GIF"))
						{
							if (!new File(filePath).exists() && !isEmoji)
							{
                                picImage.setVisibility(View.VISIBLE);
                                picImage.setImageResource(R.drawable.image_download_wait);
                            } else
							{
								// getWidth() is the GIF view's current laid-out width, which is 0
								// before its first layout.
								bar.getLayoutParams().width = gifImage.getWidth();
							}
						} else
						{
                            picImage.setVisibility(View.VISIBLE);
                            picImage.setImageResource(R.drawable.image_download_wait);
                        }
                    }
				}
				else if ("uploadfail".equals(item.getLastName()))
				{
					statusImage.setVisibility(View.VISIBLE);
					int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    statusImage.setImageResource(R.drawable.send_fail);
					String localPosPath = filePath + "postion.txt";
					bar.setProgress(readUploadOffset(localPosPath) * 65536);
                }
            }
        }

    }

    /**
     * Reads the whole side file as text and parses it as an int. A missing or empty file gives 0.
     * Text that does not parse, for example "12\n" with its newline, is printed and also gives 0.
     */
    private int readUploadOffset(String filePath)
    {
        int offset = 0;
        try
        {

            File file = new File(filePath);
            if (file.exists())
            {
                byte[] by = StreamUtil
                        .readStream(new FileInputStream(file));
                String str = new String(by);
                if (!"".equals(str))
                {
                    offset = Integer.parseInt(str);
                }
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return offset;
    }

    /**
     * Binds a voice message. getMiddleName() holds the length in milliseconds, which is cut to
     * whole seconds with a floor of 1: 2500 gives 2 s and 400 gives 1 s. The bubble width, the
     * label (2'') and the player icon follow from it, and the status icon reflects getLastName()
     * and getTag().
     */
    private void updateAudioMessage(int type, ImageView statusImage,
            ImageView playerImage, ImageView headImage, TextView durationText,
            RelativeLayout audioLayout, TreeItemInfo item, ViewHolder holder)
    {

        int headWidth = headImage.getLayoutParams().width;
        // A null or non-numeric length throws NumberFormatException out of getView.
        int length = Integer.parseInt(item.getMiddleName());
        length = length / 1000;
        if (length == 0)
        {
            length = 1;
        }
        setAudioWidth(type, headWidth, audioLayout, length);
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(length + "''");

        // The row layout must contain pauseAudioLayout, pauseAudioImage, audioProgress,
        // videoReplay and playerImage, since resetAudioViews does not null-check them.
        resetAudioViews(holder);
        int resid = getAudioIconRes(type);
        playerImage.setImageResource(resid);
        statusImage.setVisibility(View.VISIBLE);

        // Listeners are dropped on each bind, so a recycled row does not keep handlers from its
        // previous message.
        holder.audioLayout.setOnClickListener(null);
        holder.videoReplay.setOnClickListener(null);
        statusImage.setOnClickListener(null);
        if ("uploading".equals(item.getLastName()) || "downloading".equals(item.getLastName()))
        {
            statusImage.setImageResource(R.drawable.loading_default);
        }
        else if ("uploadfail".equals(item.getLastName()))
        {
            int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            statusImage.setImageResource(R.drawable.send_fail);
        }
        else if ("downloadfail".equals(item.getLastName()))
        {
            int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            statusImage.setImageResource(R.drawable.send_fail);
        }
        else if ("true".equals(item.getTag()))
        {
            statusImage.setVisibility(View.GONE);
        }
        else
        {
            int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
            int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
            statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            statusImage.setImageResource(R.drawable.msg_readed);
        }

    }

    /**
     * Maps seconds to a bubble width between getAudioMinWidth and getAudioMaxWidth in 14 equal
     * steps. Example on a 1080-pixel screen: min 180, max 598, step (598−180)/14 = 29. So 5 s
     * gives 180+145 = 325, and 60 s gives 180+406 = 586. The width is written into the existing
     * layout params and takes effect on the next layout pass.
     */
    private void setAudioWidth(int type, int headWidth,
            RelativeLayout audioLayout, int length)
    {
        if (length != 0)
        {
            int min = getAudioMinWidth();
            int max = getAudioMaxWidth(type, headWidth);
            if (length < 10)
            {
            }
            else
            {
                // Up to 9 s, each second is one step; from 10 s on, every further ten seconds adds
                // one step, up to 14 steps. Example: 25 s gives 11 steps, and 60 s gives 14.
                length = Math.min(14, 9 + (length / 10));
            }
            if (length != 0)
            {
                int bar = (max - min) / 14;
                int width = min + bar * length;
                ViewGroup.LayoutParams params = audioLayout.getLayoutParams();
                params.width = width;
            }
            else
            {
                ViewGroup.LayoutParams params = audioLayout.getLayoutParams();
                params.width = min;
            }
        }
    }

    private int getAudioMinWidth()
    {
        // One sixth of the screen width, for example 180 on a 1080-pixel screen.
        return ScreenUtils.getScreenWidth(activity) / 6;
    }

    private int getAudioMaxWidth(int type, int headWidth)
    {
        // Three fifths of the screen width minus 50, for example 598 on 1080 pixels; type and
        // headWidth do not change it.
        return ScreenUtils.getScreenWidth(activity) * 3 / 5 - 50;
    }

    /**
     * Sets the idle voice bubble: the player icon and pause container are visible, the pause icon,
     * progress and replay hidden.
     */
    private void resetAudioViews(ViewHolder holder)
    {
        holder.pauseAudioLayout.setVisibility(View.VISIBLE);
        holder.pauseAudioImage.setVisibility(View.GONE);
        holder.audioProgress.setVisibility(View.GONE);
        holder.videoReplay.setVisibility(View.GONE);
        holder.playerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Rank 1 gets the play_audio_to icon, any other rank play_audio_from.
     */
    private int getAudioIconRes(int type)
    {
        int resId = 0;
        if (type == 1)
        {
            resId = R.drawable.play_audio_to;
        }
        else
        {
            resId = R.drawable.play_audio_from;
        }
        return resId;
    }

    /**
     * Binds a file message: getUrl() as the name, getEmail() as the size, progress from the side
     * file next to getBrief(), and an icon from isFileExisting. For own (rank 1) messages it adds
     * a status icon and progress bar driven by getLastName().
     */
    private void updateFileMessage(ViewHolder holder, TreeItemInfo item)
    {
        holder.fileLayout.setVisibility(View.VISIBLE);

        TextView tv = (TextView) holder.fileLayout.findViewById(R.id.tv_file);
        TextView tvSize = (TextView) holder.fileLayout
                .findViewById(R.id.tv_file_size);
        ImageView iv = (ImageView) holder.fileLayout.findViewById(R.id.iv_file);
        ProgressBar progressBar = (ProgressBar) holder.fileLayout
                .findViewById(R.id.pb_file);

        tv.setText(item.getUrl());// 文件名称
        // getEmail() must be numeric; otherwise parseInt throws out of getView.
        tvSize.setText(FileSizeFormatter.formatSize(Integer.parseInt(item
                .getEmail())));// 文件大小
        // The side file's number becomes progress against the bar's current maximum; an uploading
        // row overwrites both with the manager's figures below.
        progressBar.setProgress(this.readUploadOffset(item
        .getBrief() + "postion.txt"));
        // icon_file is used when isFileExisting returns true, icon_file_enabled otherwise.
        if (isFileExisting(item))
        {
            iv.setImageResource(R.drawable.icon_file);
        }
        else
        {
            iv.setImageResource(R.drawable.icon_file_enabled);
        }

        if (item.getRank() == 1)
        {
            if ("uploading".equals(item.getLastName()))
            {
                // 上传
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.loading_default);

                // 获取进度
                String subTitle = item.getNote();
                // Progress is looked up by getNote(): point.y becomes the maximum and point.x the
                // value. A null point leaves the side-file progress in place.
                ViewPoint point = getTransferProgress(subTitle);
                if (point != null)
                {
                    progressBar.setMax(point.y);
                    progressBar.setProgress(point.x);
                }

                progressBar.setVisibility(View.VISIBLE);

            }
            else if ("uploadfail".equals(item.getLastName()))
            {
                // 上传失败
                holder.statusImage.setVisibility(View.VISIBLE);
                int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                holder.statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                holder.statusImage.setImageResource(R.drawable.send_fail);

                progressBar.setVisibility(View.GONE);
            }
            else
            {
                // 其他状态
                holder.statusImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            // Incoming files never show a status icon or progress bar here.
            holder.statusImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Passes the key straight to the transfer manager; callers treat a null result as no progress
     * to show.
     */
    public ViewPoint getTransferProgress(String subtitle)
    {
        return chatManager.getProgress(subtitle);
    }

    /**
     * Returns FileTransferManager.needsDownload as it is, given the local path, the joined date
     * and time string, and the size parsed from getEmail().
     */
    public boolean isFileExisting(TreeItemInfo item)
    {
        return chatManager.needsDownload(item.getBrief(), item.getRealName() + " " + item.getNickname(),
                Integer.parseInt(item.getEmail()));
    }

    /**
     * Binds a location message: getKey() as the name, getSource() as the address, and a square map
     * icon one fifth of the screen width (216 pixels on a 1080-pixel screen). The status follows
     * the text rule: loading while uploading, and the fail icon when getCode() is non-null.
     */
    private void updateLocationMessage(ViewHolder holder, TreeItemInfo item)
    {
        TextView title = (TextView) holder.locationLayout.findViewById(R.id.tv_loc_name);
        TextView description = (TextView) holder.locationLayout.findViewById(R.id.tv_loc_address);
        ImageView mapView = (ImageView) holder.locationLayout.findViewById(R.id.iv_loc_icon);
        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        title.setText(item.getKey());
        description.setText(item.getSource());
        int mapSize = (int) (activity.getResources().getDisplayMetrics().widthPixels / 5f);
        params.width = mapSize;
        params.height = mapSize;
        mapView.setLayoutParams(params);
        // Requests a redraw after the icon size change.
        holder.locationLayout.postInvalidate();
        holder.statusImage.setVisibility(View.GONE);
        if ("uploading".equals(item.getLastName()))
        {
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.loading_default);
        }
        else if (item.getCode() != null)
        {
            holder.statusImage.setVisibility(View.VISIBLE);
            int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            holder.statusImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            holder.statusImage.setImageResource(R.drawable.send_fail);
        }
    }

    /**
     * Binds a video message. The player only loads when the local file at getDescription() exists
     * and its length equals the size in getEmail(); otherwise the wait image shows. The transfer
     * state then adds either a circular progress view or a status icon that retries the upload
     * when clicked.
     */
    private void updateVideoMessage(ViewHolder holder, TreeItemInfo item, View convertView)
    {
        if (holder.videoLayout == null) // viewstub,必须在使用的时候初始化。
        {
            ((ViewStub) convertView.findViewById(R.id.viewstub_video)).inflate();
            // This runs once per holder; later binds find videoLayout already set and skip the
            // inflate.
            holder.videoLayout = convertView.findViewById(R.id.layout_video);
            holder.videoView = (VideoView) convertView
                    .findViewById(R.id.videoView);
        }
        holder.videoLayout.setVisibility(View.VISIBLE);
        VideoView videoView = holder.videoView;
        Integer.parseInt(item.getPhone());
        Integer.parseInt(item.getDept());
        String filePath = item.getDescription();
        int size = Integer.parseInt(item.getEmail());

        ImageView videoInit = (ImageView) convertView
                .findViewById(R.id.iv_video_wait);
        ImageView videoStatu = (ImageView) convertView
                .findViewById(R.id.iv_video_statu);

        videoStatu.setVisibility(View.GONE);
        // Clears any earlier retry listener, so only an upload-failed row keeps one.
        videoStatu.setOnClickListener(null);

        CircleProgressView pv = (CircleProgressView) convertView
                .findViewById(R.id.circleProgress_video);

        File file = new File(filePath);
        if (file.exists())
        {
            long fileSize = file.length();
            // A matching length means the file is complete: 524288 of 524288 bytes plays, while
            // 300000 of 524288 shows the wait image.
            if (fileSize == size)
            {
                videoInit.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                videoView.setVideoPath(filePath);
                videoView.start();
                // A LoopingPlayerListener built with this adapter is set as the prepared listener.
                videoView.setOnPreparedListener(new LoopingPlayerListener(this));
            }
            else
            {
                videoInit.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        }
        else
        {
            videoInit.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }

        if ("uploading".equals(item.getLastName()) || "downloading".equals(item.getLastName()))
        {

            pv.setVisibility(View.VISIBLE);

            // Progress in both directions is keyed by getSubtitle(): point.y is the maximum and
            // point.x the value.
            ViewPoint point = this.getTransferProgress(item.getSubtitle());
            if (point != null)
            {
                pv.setMax(point.y);
                pv.setProgress(point.x);
            }
        }
        else if ("uploadfail".equals(item.getLastName()))
        {
            videoStatu.setVisibility(View.VISIBLE);

            // Clicking the status icon hands this adapter, the item and the progress view to
            // UploadClickListener.
            videoStatu.setOnClickListener(new UploadClickListener(this, item, pv));

        }
        else if ("downloadfail".equals(item.getLastName()))
        {
            // A failed download shows the icon without a click handler.
            videoStatu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds a row's child views so that binds skip findViewById; createViewHolder stores it as the
     * row tag.
     */
    class ViewHolder
    {
        /**
         * The packed type from getItemViewType; a mismatch makes getView build a new row.
         */
        public int viewType; // holder类型
        public LinearLayout contentLayout;
        public RelativeLayout audioLayout; // 语音对话

        /**
         * Null until updateVideoMessage inflates the ViewStub, and the same holds for videoView.
         */
        public View videoLayout; // 视频对话
        public View alignRightLayout;
        public VideoView videoView;
        public View pauseAudioLayout;
        public ImageView videoReplay;
        public ImageView pauseAudioImage;
        public FrameLayout picLayout; // 图片对话
        public LinearLayout fileLayout; //文件对话
        public LinearLayout locationLayout;  //位置对话
        public View headLayout; // 头像布局
        public FrameLayout newMsgHit;

        public TextView durationText; // 语音持续时间
        public TextView imageSizeText; // 图像大小
        public TextView nameText;// 姓名
        public TextView timeText; // 时间
        public ImageView headImage; // 头像
        public ImageView playerImage; // 播放lable
        public ImageView statusImage; // 状态
        public ImageView picImage; // 图片显示
        public TextView msgText; // 文本显示
        public TextView failureText;
        public TextView compatibleText;
        public TextView systemMsgText; // 系统消息
        public GifView gifPic; // gif

        /**
         * Path of the image last drawn by updateImageMessage; it is only set when a thumbnail was
         * bound.
         */
        String filePath;
        public ProgressBar audioProgress;
    }
}
