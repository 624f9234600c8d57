/*
 * Turns a list of TreeItemInfo records into chat-bubble rows for an Android list, one row per
 * message. getView reuses or inflates a row whose layout is keyed by getItemViewType, with the
 * rank in the high byte and the recall status in the low byte. It then binds the time header,
 * either a recall notice or the avatar, and the bubble background. It picks text, picture, file,
 * location, video or audio content by which TreeItemInfo fields are non-null. File and video
 * progress comes from the app-wide FileTransferManager, and picture upload progress is read from a
 * small side file next to the media path. ViewHolder keeps each row's child views on the row's tag
 * so recycled rows skip the lookups.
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
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeItemInfo;
import com.elretor.task.BitmapCache;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ScreenUtils;
import com.elretor.util.StreamUtil;
import com.elretor.util.StringSetManager;
import com.elretor.view.CircleProgressView;
import com.elretor.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.List;

/**
 * 会话Adapter
 */
public class ChatRecordAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to TreeItemInfo. The constructor keeps the caller's
     * reference, so later changes to that list are seen by the next getCount or getView. A null
     * list is treated as empty.
     */
    private List messages;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Fetched once from IMOApp at construction. isFileDownloaded and getTransferInfo read it, and
     * through them the file and video binders.
     */
    private FileTransferManager transferManager;

    /**
     * Used only by bindAvatar. When networkType equals NetworkConstants.selfType, fixed device
     * icons are drawn. Otherwise this pair is passed to loadAvatarBitmap as the (type, id) of the
     * other party, with networkState in the id slot.
     */
    private int networkState,networkType;
    public ChatRecordAdapter(Activity activity, List messages,int networkType,int networkState) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.messages = messages;
        this.networkType=networkType;
        this.networkState=networkState;
        this.transferManager = IMOApp.getInstance().getFileTransferManager();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return (messages == null) ? 0 : messages.size();
    }

    /**
     * A null list, or a position at or past the end, yields null, which getView and
     * getItemViewType treat as an empty slot.
     */
    @Override
    public Object getItem(int position) {
        if (messages == null || position >= messages.size()) {
            return null;
        } else {
            return messages.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever messages are inserted or
        // removed before a row.
        return position;
    }

    /**
     * Binds one row in a fixed order: view reuse, GIF marker, time header, recall short-circuit,
     * avatar, bubble background, then exactly one content branch, and finally the two auxiliary
     * text views. Each branch hides the views of the other kinds because rows are recycled across
     * message kinds. A null item returns convertView unchanged, which may be null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TreeItemInfo messageItem = (TreeItemInfo) getItem(position);
        if (messageItem != null) {
            int viewType = getItemViewType(position);
            ViewHolder holder;
            // Fresh rows get a layout chosen by rank and a holder built for the current view type.
            if (convertView == null) {
                convertView = createItemView(messageItem.getRank());
                holder = createViewHolder(viewType, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                AppLog.logDebug(
                        "viewType",
                        "holder.viewType ="
                                + holder.viewType
                                + " 当前viewType =" + viewType);
                // The recycled row may have been built for another rank or recall status. A
                // mismatch re-inflates, so a left-side row is never reused for a right-side
                // message and a recall-notice row is never reused for a normal one.
                if (holder.viewType != viewType) {
                    convertView = createItemView(messageItem.getRank());
                    holder = createViewHolder(viewType, convertView);
                }
            }
            // Content that DialogueUtils maps to a built-in GIF index gets getPinyin set to
            // "xx.gif" when empty. That makes isThird true below, so built-in GIF content is
            // routed to the picture branch.
            String content = messageItem.getDetail().getContent();
            if (!TextUtils.isEmpty(content)) {
                int gifIndexNum = DialogueUtils.getGifIndex(content);

                if (gifIndexNum > -1) {
                    if (messageItem.getPinyin() == null) {
                        messageItem.setPinyin("xx.gif");
                    }
                }
            }
            // Hidden on every bind so a GIF from a previous message never lingers.
            // bindPictureMessage shows it again when needed.
            holder.gifPic.destroyDrawingCache();
            holder.gifPic.setVisibility(View.GONE);
            
            bindTime(position, holder.timeText, messageItem);

            /* 绑定撤回消息提示 */
            if (messageItem.getDetail().getRecallStatus() == 1) {
                resetHolderViews(holder);
                boolean isMessageSender = messageItem.getRank() == 2;
                String text = activity.getResources().getString(isMessageSender ? R.string.other_recall_msg_notice
                        : R.string.self_recall_msg_notice);
                if (isMessageSender && !TextUtils.isEmpty(messageItem.getNumber())) {
                    text = messageItem.getNumber() + text;
                }
                holder.systemMsgText.setText(text);
                holder.systemMsgText.setVisibility(View.VISIBLE);
                return convertView;
            }

            bindAvatar(messageItem.getRank(), holder.headImage, messageItem);

            // Each non-null field flags a message kind. The checks below run in the order picture,
            // file, location, video, then audio, so the first match wins. Text is chosen only when
            // all five fields are null, and the audio branch is reached when only getFirstName is
            // set.
            boolean isSubType = (messageItem.getFirstName() != null);
            boolean isThird = (messageItem.getPinyin() != null);
            boolean isFour = (messageItem.getBrief() != null);
            boolean isFive = (messageItem.getUuid() != null);
            boolean isSix = (messageItem.getDescription() != null);
            // Location messages use their own bubble drawables. Rank 1 takes the _r drawable and
            // rank 2 the _l drawable. Any other rank leaves whatever background the recycled row
            // already had.
            if (isFive) {// 位置消息使用单独的气泡背景

                switch (messageItem.getRank()) {
                    case 1:
                        holder.msgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
                        break;
                    case 2:
                        holder.msgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
                        break;

                    default:
                        break;
                }
            } else {
                switch (messageItem.getRank()) {
                    case 1:
                        holder.msgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_r);
                        break;
                    case 2:
                        holder.msgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_l);
                        break;

                    default:
                        break;
                }
            }

            // Every sibling view is null-checked because each row layout may lack some of them.
            // setTextSize(15) uses scaled pixels, the TextView default unit.
            if (!isSubType && !isThird && !isFour && !isFive && !isSix) {// 文本
                if (holder.audioLayout != null) {
                    holder.audioLayout.setVisibility(View.GONE);
                }
                if (holder.videoReplay != null) {
                    holder.videoReplay.setVisibility(View.GONE);
                }
                if (holder.picLayout != null) {
                    holder.picLayout.setVisibility(View.GONE);
                }
                if (holder.durationText != null) {
                    holder.durationText.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.GONE);
                }

                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.GONE);
                }

                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                holder.msgText.setVisibility(View.VISIBLE);
                holder.msgText.setTextSize(15);
                bindSendState(holder.msgText, holder.statusImage, messageItem, position);
            } else if (isThird) {// 图片
                if (holder.audioLayout != null) {
                    holder.audioLayout.setVisibility(View.GONE);
                }
                if (holder.videoReplay != null) {
                    holder.videoReplay.setVisibility(View.GONE);
                }
                if (holder.msgText != null) {
                    holder.msgText.setVisibility(View.GONE);
                }
                if (holder.durationText != null) {
                    holder.durationText.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.GONE);
                }
                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.GONE);
                }

                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                holder.picLayout.setVisibility(View.VISIBLE);
                bindPictureMessage(holder, holder.statusImage, holder.picLayout,
                        holder.imageSizeText, messageItem, position);
            } else if (isFour) {// 文件
                if (holder.audioLayout != null) {
                    holder.audioLayout.setVisibility(View.GONE);
                }
                if (holder.videoReplay != null) {
                    holder.videoReplay.setVisibility(View.GONE);
                }
                if (holder.durationText != null) {
                    holder.durationText.setVisibility(View.GONE);
                }
                if (holder.msgText != null) {
                    holder.msgText.setVisibility(View.GONE);
                }
                if (holder.picLayout != null) {
                    holder.picLayout.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.VISIBLE);
                }
                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.GONE);
                }

                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                bindFileMessage(holder, messageItem);
            } else if (isFive) {// 位置
                if (holder.audioLayout != null) {
                    holder.audioLayout.setVisibility(View.GONE);
                }
                if (holder.videoReplay != null) {
                    holder.videoReplay.setVisibility(View.GONE);
                }
                if (holder.durationText != null) {
                    holder.durationText.setVisibility(View.GONE);
                }
                if (holder.msgText != null) {
                    holder.msgText.setVisibility(View.GONE);
                }
                if (holder.picLayout != null) {
                    holder.picLayout.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.GONE);
                }

                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.VISIBLE);
                }

                bindLocationMessage(holder, messageItem);
            } else if (isSix) {// 视频
                if (holder.audioLayout != null) {
                    holder.audioLayout.setVisibility(View.GONE);
                }
                if (holder.videoReplay != null) {
                    holder.videoReplay.setVisibility(View.GONE);
                }
                if (holder.durationText != null) {
                    holder.durationText.setVisibility(View.GONE);
                }
                if (holder.msgText != null) {
                    holder.msgText.setVisibility(View.GONE);
                }
                if (holder.picLayout != null) {
                    holder.picLayout.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.GONE);
                }
                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.GONE);
                }
                bindVideoMessage(holder, messageItem, convertView);
            } else {// 语音
                if (holder.msgText != null) {
                    holder.msgText.setVisibility(View.GONE);
                }
                if (holder.picLayout != null) {
                    holder.picLayout.setVisibility(View.GONE);
                }
                if (holder.fileLayout != null) {
                    holder.fileLayout.setVisibility(View.GONE);
                }
                if (holder.locationLayout != null) {
                    holder.locationLayout.setVisibility(View.GONE);
                }
                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                holder.audioLayout.setVisibility(View.VISIBLE);
                bindAudioMessage(messageItem.getRank(), holder.statusImage, holder.playerImage,
                        holder.headImage, holder.durationText, holder.audioLayout, messageItem,
                        holder);
            }
            // failureText is always hidden. compatibleText is hidden only when getAvatarUrl is
            // null; otherwise it keeps its previous visibility.
            hideTextView(holder.failureText, messageItem);
            bindTextOrHide(holder.compatibleText, messageItem);
        }
        return convertView;
    }

    /**
     * Packs the rank's low byte into bits 8–15 and the recall status's low byte into bits 0–7. For
     * example, rank 2 with recall 1 gives 0x0201 = 513, and rank 1 with recall 0 gives 0x0100 =
     * 256. A missing item gives -1. createViewHolder decodes the high byte back into the rank.
     */
    @Override
    public int getItemViewType(int position) {
        TreeItemInfo messageItem = (TreeItemInfo) getItem(position);
        if (messageItem == null)
            return -1;
        else {
            int subType = Integer.valueOf(messageItem.getDetail().getRecallStatus());
            int rank = messageItem.getRank();
            return ((rank & 0xff) << 8) | (subType & 0xff);
        }
    }

    
    /**
     * A rank low byte of 2 selects the left-side layout; every other rank uses the right-side one.
     * Inflating with a null parent means the root's XML layout params are not applied.
     */
    private View createItemView(int rank) {
        return (rank & 0xff) == 2 ? inflater.inflate(R.layout.dialogue_list_iteml, null)
                : inflater.inflate(R.layout.dialogue_list_itemr, null);
    }

    /**
     * The high byte of viewType, which is the rank, selects which container becomes msgContent.
     * Rank 1 takes msg_content and rank 2 takes msg_content_out; other ranks leave it null, which
     * getView's background switch never touches. Any findViewById here returns null when the
     * layout lacks that id, which is why the binders null-check most fields.
     */
    private ViewHolder createViewHolder(int viewType, View itemView) {
        ViewHolder holder = new ViewHolder();

        holder.viewType = viewType;
        switch ((viewType & 0xff00) >> 8) {
            case 1:
                holder.msgContent = (LinearLayout) itemView.findViewById(R.id.msg_content);
                break;
            case 2:
                holder.msgContent = (LinearLayout) itemView.findViewById(R.id.msg_content_out);
                break;

            default:
                break;
        }
        holder.timeText = (TextView) itemView.findViewById(R.id.tv_time);
        holder.headImage = (ImageView) itemView.findViewById(R.id.iv_head);
        holder.failureText = (TextView) itemView.findViewById(R.id.tv_failure);
        holder.compatibleText = (TextView) itemView.findViewById(R.id.tv_compatible);
        // The same id is looked up again for systemMsgText below, so both fields reference one
        // view. Hiding it here on creation means only the recall path shows it.
        holder.systemGroupText = (TextView) itemView.findViewById(R.id.tv_system_group_msg);

        holder.newMsgHint = (FrameLayout) itemView.findViewById(R.id.newMsgHit);

        if (holder.systemGroupText != null) {
            holder.systemGroupText.setVisibility(View.GONE);
        }
        if (holder.newMsgHint != null) {
            holder.newMsgHint.setVisibility(View.GONE);
        }
        holder.msgText = (TextView) itemView.findViewById(R.id.tv_msg);
        holder.durationText = (TextView) itemView.findViewById(R.id.tv_duration);
        holder.statusImage = (ImageView) itemView.findViewById(R.id.iv_status);
        holder.playerImage = (ImageView) itemView.findViewById(R.id.iv_player);
        holder.audioLayout = (RelativeLayout) itemView.findViewById(R.id.msg_audio);
        holder.picLayout = (FrameLayout) itemView.findViewById(R.id.msg_pic);
        holder.imageSizeText = (TextView) itemView.findViewById(R.id.tv_image_size);
        holder.fileLayout = (LinearLayout) itemView.findViewById(R.id.ll_file);
        holder.systemMsgText = (TextView) itemView.findViewById(R.id.tv_system_group_msg);
        holder.msgContentOut = (LinearLayout) itemView.findViewById(R.id.msg_content_out);

        holder.locationLayout = (LinearLayout) itemView.findViewById(R.id.ll_msg_location);
        holder.picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
        holder.pauseAudioLayout = itemView.findViewById(R.id.pause_audio_layout);
        holder.pauseAudioImage = (ImageView) itemView.findViewById(R.id.pause_audio_img);
        holder.audioProgress = (ProgressBar) itemView.findViewById(R.id.audio_progress);

        holder.videoReplay = (ImageView) itemView.findViewById(R.id.video_replay);// 视频回放图标
        holder.gifPic = (GifView) itemView.findViewById(R.id.gif_pic);

        // The holder is stored on the row so getView can get it back from a recycled convertView.
        itemView.setTag(holder);
        return holder;
    }
    
    /**
     * The value from getNickname is cut to its first five characters, so it must be at least five
     * characters long or substring throws. When formatRelativeDate of getRealName returns an empty
     * string, only those five characters are shown; otherwise the relative date and the time are
     * joined with a space.
     */
    private void bindTime(int position, TextView timeText, TreeItemInfo messageItem) {
        boolean isshow = shouldShowTime(position, messageItem);

        if (isshow) {
            String nullStr = AppUtils.formatRelativeDate(messageItem.getRealName());
            timeText.setVisibility(View.VISIBLE);
            String time = messageItem.getNickname().substring(0, 5);

            if (nullStr.equals("")) {
                timeText.setText(time);
            } else {
                timeText.setText(nullStr + " " + time);
            }

        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header on the first row, and on any row more than three minutes (180000 ms) after
     * the row it is compared with. Both timestamps are built as "getRealName getNickname" and
     * parsed by AppUtils. For example, 10:00:00 then 10:03:01 differ by 181000 ms and show a
     * header, while exactly 180000 ms does not. If the previous item has deptId 100, the
     * comparison skips back one more row when one exists. A parse failure returns false.
     */
    private boolean shouldShowTime(int position, TreeItemInfo messageItem) {
        if (position == 0) {
            return true;
        }

        try {
            if (position > 0) {
                TreeItemInfo item = (TreeItemInfo) getItem(position - 1);
                if (item != null) {
                    if (item.getDeptId() == 100) {
                        if (position >= 2) {
                            item = (TreeItemInfo) getItem(position - 2);
                        }
                    }

                    if (item != null) {
                        String itemTimeValue = messageItem.getRealName() + " "
                                + messageItem.getNickname();
                        long itemTime = AppUtils.parseDateTime(itemTimeValue);

                        String lastItemTimeValue = item.getRealName() + " " + item.getNickname();
                        long lastItemTime = AppUtils.parseDateTime(lastItemTimeValue);

                        long differ = itemTime - lastItemTime;
                        return differ > 3 * 60 * 1000;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Used only for recall rows. It hides and clears the avatar, player, status and replay images,
     * and hides the text, audio, picture, file, location and outgoing-bubble views, so only
     * systemMsgText stays visible.
     */
    private void resetHolderViews(ViewHolder holder) {
        if (holder.headImage != null) {
            holder.headImage.setVisibility(View.GONE);
            holder.headImage.setImageBitmap(null);
        }
        if (holder.playerImage != null) {
            holder.playerImage.setVisibility(View.GONE);
            holder.playerImage.setImageBitmap(null);
        }
        if (holder.statusImage != null) {
            holder.statusImage.setVisibility(View.GONE);
            holder.statusImage.setImageBitmap(null);
        }

        if (holder.videoReplay != null) {
            holder.videoReplay.setVisibility(View.GONE);
            holder.videoReplay.setImageBitmap(null);
        }
        if (holder.audioLayout != null) {
            holder.audioLayout.setVisibility(View.GONE);
        }
        if (holder.compatibleText != null) {
            holder.compatibleText.setVisibility(View.GONE);
        }
        if (holder.failureText != null) {
            holder.failureText.setVisibility(View.GONE);
        }
        if (holder.msgText != null) {
            holder.msgText.setVisibility(View.GONE);
        }
        if (holder.durationText != null) {
            holder.durationText.setVisibility(View.GONE);
            holder.durationText.setText("");
        }
        if (holder.imageSizeText != null) {
            holder.imageSizeText.setVisibility(View.GONE);
        }
        if (holder.audioLayout != null) {
            holder.audioLayout.setVisibility(View.GONE);
        }
        if (holder.picLayout != null) {
            holder.picLayout.setVisibility(View.GONE);
        }
        if (holder.fileLayout != null) {
            holder.fileLayout.setVisibility(View.GONE);
        }

        if (holder.msgContentOut != null) {
            holder.msgContentOut.setVisibility(View.GONE);
        }

        if (holder.fileLayout != null) {
            holder.fileLayout.setVisibility(View.GONE);
        }

        if (holder.locationLayout != null) {
            holder.locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For the selfType network, rank 2 gets the dialogue_pc icon and any other rank gets
     * dialogue_moblie. Otherwise rank 2 loads the other party's avatar from the stored type and
     * state, and other ranks load the local user's avatar from NetworkConstants.selfType and
     * selfId. A null bitmap leaves the view's current image in place.
     */
    private void bindAvatar(int rank, ImageView view, TreeItemInfo messageItem) {
        Bitmap head = null;
        if (networkType == NetworkConstants.selfType) {
            if (rank == 2) {
                head = IMOApp.getInstance().getBitmapById(R.drawable.dialogue_pc);
            } else {
                head = IMOApp.getInstance().getBitmapById(R.drawable.dialogue_moblie);
            }
        } else {
            if (rank == 2) {
                head = loadAvatarBitmap(networkType, networkState);
            } else {
                head = loadAvatarBitmap(NetworkConstants.selfType, NetworkConstants.selfId);
            }
        }
        if (head != null) {
            AvatarUtil.setFaceBitmap(view, head, 1, 0xffcacaca);
        }
    }

    /**
     * With no user record, the defaults are sex 1 and a null name. HeadPicLoader receives sex == 1
     * as a boolean.
     */
    private Bitmap loadAvatarBitmap(int type, int id) {
        Bitmap head;
        int sex = 1;
        String name = null;
        UserBaseInfo uBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(type, id);
        if (uBaseInfo != null) {
            sex = uBaseInfo.getSex();
            name = uBaseInfo.getName();
        }
        head = HeadPicLoader.getInstance().loadBitmap(type, activity, name, sex == 1);
        return head;
    }

    /**
     * Does nothing when getSpannable is null, so both the text and the status icon keep their
     * state from the last bind. The status icon shows loading for "uploading" in getLastName and
     * the failure image when getCode is non-null; otherwise it stays hidden.
     */
    private void bindSendState(final TextView msgText, ImageView iv_status,
                               final TreeItemInfo messageItem, final int position) {
        if (messageItem.getSpannable() != null) {
            msgText.setText(messageItem.getSpannable());
            if (messageItem.getSpannable().length() < 5) {
            }
            msgText.setGravity(Gravity.LEFT);

            // set the visibility of iv_status for different cases
            iv_status.setVisibility(View.GONE);
            if ("uploading".equals(messageItem.getLastName())) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.loading_default);
            } else if (messageItem.getCode() != null) {

                iv_status.setVisibility(View.VISIBLE);
                // Width and height come from the same dimension, giving a square failure icon. The
                // LinearLayout params assume the icon's parent is a LinearLayout.
                int w = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_send_fail_pic));
                int h = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_send_fail_pic));
                iv_status.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                iv_status.setImageResource(R.drawable.send_fail);
            }
        }
    }

    /**
     * Starts from a fixed square placeholder size and a hidden progress bar, then chooses the
     * image by the transfer state in getLastName. The states are download fail, waiting,
     * downloading and auto-downloading; any other value means the file is local, and it is drawn
     * as a GIF or a rounded thumbnail. Upload state is handled after that. getPinyin is used as
     * the image file path, getEmail as the size in bytes, and getDept as the key for download
     * tracking.
     */
    private void bindPictureMessage(final ViewHolder holder, ImageView iv_status,
                                    FrameLayout layout, TextView tv_size, final TreeItemInfo messageItem,
                                    final int position) {

        iv_status.setVisibility(View.GONE);
        if (tv_size != null) {
            tv_size.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_pic);
        GifView gifPic = (GifView) layout.findViewById(R.id.gif_pic);
        imageView.setVisibility(View.VISIBLE);
        final ProgressBar pb_image = (ProgressBar) layout.findViewById(R.id.pb_image);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_sys_image_size)),
                (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_sys_image_size))));

        final String imagePath = messageItem.getPinyin();
        String imageSize = messageItem.getEmail();

        // Read before the built-in GIF check below may overwrite getDept, so the StringSetManager
        // lookup uses the original key.
        final String gidKey = messageItem.getDept();
        messageItem.getJobTitle();
        int size = 10;

        if (imageSize != null) {
            // getEmail must hold a decimal integer when present, or parseInt throws
            // NumberFormatException. Without it, the bar's maximum falls back to 10.
            size = Integer.parseInt(imageSize);
        }

        // Download progress is measured in bytes: the maximum is the expected size and the
        // progress is the partial file's length on disk.
        pb_image.setMax(size);
        pb_image.setProgress(0);
        pb_image.setVisibility(View.GONE);

        String content = messageItem.getDetail().getContent();

        if (!TextUtils.isEmpty(content)) {
            int gifIndexNum = DialogueUtils.getGifIndex(content);
            // A built-in GIF is shown at double scale from the gifResIds table. The "xx.gif"
            // marker written into the item makes the file-based GIF branch below skip it, and the
            // marker stays on the item for later binds.
            if (gifIndexNum > -1) {
                gifPic.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                DialogueUtils dialogueUtils = new DialogueUtils();
                gifPic.setScale(2);
                gifPic.setMovieResource(dialogueUtils.gifResIds[gifIndexNum]);
                messageItem.setDept("xx.gif");
            }
        }

        Bitmap bitmap = null;
        if (imageView != null) {
            if ("downloadfail".equals(messageItem.getLastName())) {
                imageView.setImageResource(R.drawable.image_download_fail);
            } else if ("downloadwait".equals(messageItem.getLastName())) {
                // Waiting to download: the placeholder shows the formatted expected size so the
                // user sees how much will be fetched.
                tv_size.setVisibility(View.VISIBLE);
                tv_size.setText(AppUtils.formatFileSize(size));
                messageItem.getJobTitle();
                imageView.setImageResource(R.drawable.image_download_wait);
            } else if ("downloading".equals(messageItem.getLastName())) {
                File targetFile = new File(imagePath);

                if (targetFile.exists()) {
                    pb_image.setProgress((int) (targetFile.length()));
                }

                // The progress bar appears only when the key is registered in StringSetManager.
                // Otherwise the row shows the download_wait text with no bar.
                if (StringSetManager.getInstance().containsKey(gidKey)) {
                    pb_image.setVisibility(View.VISIBLE);
                } else {
                    tv_size.setVisibility(View.VISIBLE);
                    tv_size.setText(activity.getResources().getString(R.string.download_wait));
                }

                imageView.setImageResource(R.drawable.image_download_wait);
            } else if ("autodownloading".equals(messageItem.getLastName())) {
                imageView.setImageResource(R.drawable.image_downloading);
            } else {
                // A finished image fills the width with wrapped height, replacing the fixed
                // placeholder size set above.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                // Without mounted external storage the file cannot be read, so the sdcard-removed
                // placeholder is shown at the fixed size.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if ((imagePath.endsWith(".gif") || imagePath.endsWith(".GIF"))) {
                        // Skips file loading for the built-in GIF marker, leaving the built-in
                        // movie set earlier.
                        if (!"xx.gif".equals(messageItem.getDept())) {
                            gifPic.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            try {
                                gifPic.setMovieFile(imagePath);
                                int moveWidth = gifPic.getGifWidth();
                                int moveHeigth = gifPic.getGifHeight();
                                // GIFs smaller than 100×100 pixels are drawn at double scale.
                                // invalidate forces a redraw with the new scale.
                                if (moveWidth < 100 && moveHeigth < 100) {
                                    gifPic.setScale(2);
                                    // 调用ondraw()
                                    gifPic.invalidate();
                                }
                            } catch (FileNotFoundException e) {
                                tv_size.setVisibility(View.VISIBLE);
                                tv_size.setText(AppUtils.formatFileSize(size));
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                                        (int) (IMOApp.getInstance().getResources()
                                                .getDimension(R.dimen.dialogue_msg_sys_image_size)),
                                        (int) (IMOApp.getInstance().getResources()
                                                .getDimension(R.dimen.dialogue_msg_sys_image_size))));
                                imageView.setImageResource(R.drawable.image_download_wait);
                            }
                        }
                    } else {
                        // Clears any movie left on a recycled row before showing a static
                        // thumbnail.
                        gifPic.setMovie(null);
                        gifPic.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        int thumbWidth = (int) IMOApp.getInstance().getResources()
                                .getDimension(R.dimen.thumbnail_width);
                        int thumbHeight = (int) IMOApp.getInstance().getResources()
                                .getDimension(R.dimen.thumbnail_height);
                        // The thumbnail is looked up in BitmapCache by path. On a miss it is
                        // decoded scaled to the thumbnail dimensions and stored under the same
                        // path.
                        bitmap = BitmapCache.getInstance().getBitmap(imagePath);
                        if (bitmap == null) {
                            bitmap = ImageCompressor.loadScaledBitmap(imagePath, thumbWidth,
                                    thumbHeight);
                            BitmapCache.getInstance().putBitmap(imagePath, bitmap);
                        }

                        if (bitmap != null && !bitmap.isRecycled()) {
                            AvatarUtil.releaseImage(imageView, imagePath);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // A thumbnail smaller than CommonConfig.thumbnailQuality in both
                            // dimensions is rescaled by thumbnailQuality divided by each
                            // dimension, then copied through a scaling Matrix with filtering.
                            if (width < CommonConfig.thumbnailQuality && height < CommonConfig.thumbnailQuality) {
                                float scaleWidth = CommonConfig.thumbnailQuality / width;
                                float scaleHeight = CommonConfig.thumbnailQuality / height;
                                Matrix matrix1 = new Matrix();
                                matrix1.postScale(scaleWidth, scaleHeight);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1,
                                        true);
                            }
                            // Corners are rounded with radius 5 and the result is cached through
                            // AvatarUtil under the image path. holder.imagePath records which path
                            // this row now shows.
                            Bitmap roundBitmap = AvatarUtil.roundWithScale(bitmap, 5,
                                    Color.alpha(0), bitmap.getWidth(), bitmap.getHeight());
                            AvatarUtil.putCachedBitmap(imagePath, roundBitmap);
                            holder.imagePath = imagePath;

                            imageView.setImageBitmap(roundBitmap);

                        } else {
                            // With no decodable bitmap, the waiting placeholder and expected size
                            // are shown. For a rank 2 message whose file exists, the partial
                            // length drives the bar and the failure icon appears.
                            tv_size.setVisibility(View.VISIBLE);
                            tv_size.setText(AppUtils.formatFileSize(size));
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                                    (int) (IMOApp.getInstance().getResources()
                                            .getDimension(R.dimen.dialogue_msg_sys_image_size)),
                                    (int) (IMOApp.getInstance().getResources()
                                            .getDimension(R.dimen.dialogue_msg_sys_image_size))));
                            imageView.setImageResource(R.drawable.image_download_wait);

                            File targetFile = new File(imagePath);
                            if (targetFile.exists()) {
                                if (messageItem.getRank() == 2) {
                                    pb_image.setProgress((int) (targetFile.length()));
                                    iv_status.setVisibility(View.VISIBLE);
                                    iv_status.setImageResource(R.drawable.send_fail);
                                }
                            }
                        }
                    }
                } else {
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (IMOApp.getInstance().getResources()
                                    .getDimension(R.dimen.dialogue_msg_sys_image_size)),
                            (int) (IMOApp.getInstance().getResources()
                                    .getDimension(R.dimen.dialogue_msg_sys_image_size))));
                    imageView.setImageResource(R.drawable.image_sdcard_removed);
                }
                // Upload progress is read from a side file named by appending "postion.txt" to the
                // image path, then multiplied by 65536. For example, a stored 3 gives 196608.
                // ProgressBar clamps this to its maximum, the expected size. The bar shows unless
                // isDeleted is true.
                if ("uploading".equals(messageItem.getLastName())) {
                    iv_status.setVisibility(View.VISIBLE);
                    iv_status.setImageResource(R.drawable.loading_default);
                    if (!Boolean.valueOf(messageItem.isDeleted())) {
                        pb_image.setVisibility(View.VISIBLE);
                    }
                    pb_image.setProgress(readUploadPosition(imagePath + "postion.txt") * 65536);
                    // During upload with no thumbnail decoded, an existing GIF sizes the bar to
                    // gifPic's current width, which is 0 before layout. Anything else falls back
                    // to the waiting placeholder.
                    if (bitmap == null) {
                        if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                            File targetFile = new File(imagePath);

                            if (targetFile.exists()) {
                                int moveWidth = gifPic.getWidth();

                                pb_image.getLayoutParams().width = moveWidth;
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.image_download_wait);
                            }
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.image_download_wait);
                        }
                    }

                } else if ("uploadfail".equals(messageItem.getLastName())) {
                    iv_status.setVisibility(View.VISIBLE);
                    iv_status.setImageResource(R.drawable.send_fail);
                    pb_image.setProgress(readUploadPosition(imagePath + "postion.txt") * 65536);
                }
            }
        }
    }

    /**
     * Reads the whole side file as text and parses it as an int. A missing file, empty contents,
     * or any exception gives 0; that includes text with a trailing newline, since parseInt rejects
     * "12\n". The path is the media path with "postion.txt" appended directly, so "/a/b.jpg"
     * becomes "/a/b.jpgpostion.txt". Both the path and the result are logged at debug level.
     */
    private int readUploadPosition(String fileName) {
        int uploadPosition = 0;
        AppLog.logDebug("张三", "HttpUpDown.文件路径= " + fileName);
        try {
            File temFile = new File(fileName);
            if (temFile.exists()) {
                byte[] num = StreamUtil.readStream(new FileInputStream(temFile));
                String fileNumber = new String(num);
                if (!"".equals(fileNumber)) {
                    uploadPosition = Integer.parseInt(fileNumber);
                }
            }

        } catch (Exception e) {
        }
        AppLog.logDebug("张三", "HttpUpDown.当前文件下标= " + uploadPosition);
        return uploadPosition;
    }

    /**
     * getUrl supplies the displayed name and getEmail the size, which must be a decimal integer or
     * parseInt throws. The bar starts from the side-file position for the getBrief path. Only rank
     * 1 messages show upload state: "uploading" sets the bar from the transfer manager's progress
     * under the getNote key, "uploadfail" shows the failure icon, and any other state hides both.
     */
    private void bindFileMessage(final ViewHolder holder, TreeItemInfo messageItem) {
        holder.fileLayout.setVisibility(View.VISIBLE);

        TextView fileName = (TextView) holder.fileLayout.findViewById(R.id.tv_file);
        TextView fileSize = (TextView) holder.fileLayout.findViewById(R.id.tv_file_size);
        ImageView fileImage = (ImageView) holder.fileLayout.findViewById(R.id.iv_file);
        ProgressBar progressBar = (ProgressBar) holder.fileLayout.findViewById(R.id.pb_file);
        fileName.setText(messageItem.getUrl());
        fileSize.setText(FileSizeFormatter.formatSize(Integer.parseInt(messageItem.getEmail())));
        progressBar.setProgress(readUploadPosition(messageItem.getBrief() + "postion.txt"));
        // A true result from needsDownload selects icon_file and false selects icon_file_enabled.
        if (isFileDownloaded(messageItem)) {
            fileImage.setImageResource(R.drawable.icon_file);
        } else {
            fileImage.setImageResource(R.drawable.icon_file_enabled);
        }

        if (messageItem.getRank() == 1) {

            if ("uploading".equals(messageItem.getLastName())) {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.loading_default);
                ViewPoint viewPoint = getTransferInfo(messageItem.getNote());
                if (viewPoint != null) {
                    progressBar.setMax(viewPoint.y);
                    progressBar.setProgress(viewPoint.x);
                }
                progressBar.setVisibility(View.VISIBLE);
            } else if ("uploadfail".equals(messageItem.getLastName())) {
                holder.statusImage.setVisibility(View.VISIBLE);
                int w = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_send_fail_pic));
                int h = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_send_fail_pic));
                holder.statusImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                holder.statusImage.setImageResource(R.drawable.send_fail);
                progressBar.setVisibility(View.GONE);
            } else {
                holder.statusImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.statusImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * 文件单独提出的方法获取文件下载状态
     * 
     * @param item
     *            要检查的信息项
     */
    public boolean isFileDownloaded(TreeItemInfo item) {

        return transferManager.needsDownload(item.getBrief(), item.getRealName() + " "
                + item.getNickname(), Integer.parseInt(item.getEmail()));
    }

    /**
     * 文件单独提出的方法获取文件传输过程中进度信息
     * 
     * @param key
     *            文件关键字
     * @return 文件传输进度描述类
     */
    public ViewPoint getTransferInfo(String key) {

        return transferManager.getProgress(key);
    }

    /**
     * The address comes from getSource and the name from getKey. The icon is a square one fifth of
     * the screen width, for example 216×216 px on a 1080 px-wide display. Status handling matches
     * bindSendState: loading for "uploading", the failure image for a non-null getCode, otherwise
     * hidden.
     */
    private void bindLocationMessage(final ViewHolder holder, final TreeItemInfo messageItem) {
        TextView address = (TextView) holder.locationLayout.findViewById(R.id.tv_loc_address);
        TextView name = (TextView) holder.locationLayout.findViewById(R.id.tv_loc_name);
        ImageView locIcon = (ImageView) holder.locationLayout.findViewById(R.id.iv_loc_icon);
        ViewGroup.LayoutParams params = locIcon.getLayoutParams();

        address.setText(messageItem.getSource());
        name.setText(messageItem.getKey());
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 5.0F);
        params.height = params.width = width;
        locIcon.setLayoutParams(params);
        holder.locationLayout.postInvalidate();

        holder.statusImage.setVisibility(View.GONE);
        if ("uploading".equals(messageItem.getLastName())) {
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.loading_default);
        } else if (messageItem.getCode() != null) {
            holder.statusImage.setVisibility(View.VISIBLE);
            int w = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            int h = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            holder.statusImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            holder.statusImage.setImageResource(R.drawable.send_fail);
        }
    }

    private void bindVideoMessage(final ViewHolder holder, final TreeItemInfo messageitemInfo,
                                  View convertView) {
        // The video views are inflated from the stub only on the first video bind of this row, and
        // the holder keeps them so later binds reuse them. A ViewStub can be inflated only once,
        // so the null check also prevents a second inflate.
        if (holder.videoLayout == null) {
            ViewStub stub = (ViewStub) convertView.findViewById(R.id.viewstub_video);
            stub.inflate();
            holder.videoLayout = convertView.findViewById(R.id.layout_video);
            holder.videoView = (VideoView) convertView.findViewById(R.id.videoView);
        }
        holder.videoLayout.setVisibility(View.VISIBLE);

        VideoView videoView = holder.videoView;
        Integer.parseInt(messageitemInfo.getPinyinFull());
        Integer.parseInt(messageitemInfo.getPhone());
        String vedioPath = messageitemInfo.getDescription();
        // getEmail must be a decimal integer; it is the expected file size in bytes.
        int itemFileLength = Integer.parseInt(messageitemInfo.getEmail());
        ImageView wait_pic = (ImageView) convertView.findViewById(R.id.iv_video_wait);

        ImageView statu_pic = (ImageView) convertView.findViewById(R.id.iv_video_statu);
        statu_pic.setVisibility(View.GONE);
        CircleProgressView circleProgress = (CircleProgressView) convertView
                .findViewById(R.id.circleProgress_video);

        // Plays only when the file exists with exactly the expected length. For example, 2048000
        // bytes on disk against 2048000 expected plays, while a partial file shows the waiting
        // image. start() begins playback on every bind of a complete video.
        File file = new File(vedioPath);
        if (!file.exists()) {
            wait_pic.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        } else {
            if (file.length() == itemFileLength) {
                wait_pic.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(vedioPath);
                videoView.start();

            } else {
                wait_pic.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        }
        ViewPoint viewPoint;
        // Progress for either transfer direction uses the getDept value as the transfer key. Both
        // failure states show the same status image.
        if ("uploading".equals(messageitemInfo.getLastName())
                || "downloading".equals(messageitemInfo.getLastName())) {
            circleProgress.setVisibility(View.VISIBLE);
            String note = messageitemInfo.getDept();
            viewPoint = getTransferInfo(note);
            if (viewPoint != null) {
                circleProgress.setMax(viewPoint.y);
                circleProgress.setProgress(viewPoint.x);
            }
        } else if ("uploadfail".equals(messageitemInfo.getLastName())) {
            statu_pic.setVisibility(View.VISIBLE);
        } else if ("downloadfail".equals(messageitemInfo.getLastName())) {
            statu_pic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds an audio message: duration, layout width and send/receive state.
     */
    private void bindAudioMessage(final int rank, final ImageView statusImage, ImageView playerImage,
                                  ImageView headImage, TextView durationText, RelativeLayout audioLayout,
                                  final TreeItemInfo messageItem, final ViewHolder holder) {
        // Duration in getMiddleName is milliseconds and is truncated to whole seconds, with 0
        // raised to 1. For example, 2500 ms shows 2'' and 400 ms shows 1''. getMiddleName must be
        // numeric or parseInt throws.
        int headImageWidth = headImage.getLayoutParams().width;
        int audioSub = Integer.parseInt(messageItem.getMiddleName()) / 1000;
        if (audioSub == 0) {
            audioSub = 1;
        }
        setAudioLayoutWidth(rank, headImageWidth, audioLayout, audioSub, holder);
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(audioSub + "\'\'");
        resetAudioViews(holder);
        playerImage.setImageResource(getAudioIconRes(rank));
        statusImage.setVisibility(View.VISIBLE);
        // Listeners are cleared on every bind so a recycled row cannot fire handlers set for an
        // earlier message.
        holder.audioLayout.setOnClickListener(null);
        holder.videoReplay.setOnClickListener(null);
        statusImage.setOnClickListener(null);
        if ("uploading".equals(messageItem.getLastName())
                || "downloading".equals(messageItem.getLastName())) {
            statusImage.setImageResource(R.drawable.loading_default);
        } else if ("uploadfail".equals(messageItem.getLastName())) {
            int w = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            int h = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            statusImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            statusImage.setImageResource(R.drawable.send_fail);
        } else if ("downloadfail".equals(messageItem.getLastName())) {
            int w = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            int h = (int) (IMOApp.getInstance().getResources()
                    .getDimension(R.dimen.dialogue_msg_send_fail_pic));
            statusImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            statusImage.setImageResource(R.drawable.send_fail);
        } else if ("true".equals(messageItem.getStatus())) {
            statusImage.setVisibility(View.GONE);
        } else {
            if (rank == 2) {
                int w = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_audio_unread));
                int h = (int) (IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.dialogue_msg_audio_unread));
                statusImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                statusImage.setImageResource(R.drawable.msg_readed);
            }
        }
    }

    /**
     * Width grows linearly from one sixth of the screen width in fifteen equal steps toward three
     * fifths minus 20 px. Seconds from 10 up are compressed as seconds/10 + 9. On a 1080 px
     * screen, min is 180 and max is 628, so the step is 448/15 = 29. A 5 s clip gets 180 + 5×29 =
     * 325 px, and a 30 s clip (3 + 9 = 12 steps) gets 528 px. Clips of 60–69 s reach 15 steps, 615
     * px. The width is written into the existing layout params.
     */
    private void setAudioLayoutWidth(int rank, int headImageWidth, RelativeLayout audioLayout,
                                     int audioSub, final ViewHolder holder) {
        if (audioSub != 0) {
            int miniWidth = getAudioMinWidth();
            int maxWidth = getAudioMaxWidth(rank, headImageWidth);
            if (audioSub >= 10) {
                audioSub = (audioSub / 10) + 9;
            }
            int layoutWidth =
                    (audioSub == 0) ? miniWidth
                            : (miniWidth + (((maxWidth - miniWidth) / 15) * audioSub));
            audioLayout.getLayoutParams().width = layoutWidth;
        }
    }

    /**
     * Puts the audio row in its idle state: pause layout visible, pause image, progress and replay
     * hidden, play icon shown. Every one of these views must exist.
     */
    private void resetAudioViews(final ViewHolder holder) {
        holder.pauseAudioLayout.setVisibility(View.VISIBLE);
        holder.pauseAudioImage.setVisibility(View.GONE);
        holder.audioProgress.setVisibility(View.GONE);
        holder.videoReplay.setVisibility(View.GONE);
        holder.playerImage.setVisibility(View.VISIBLE);
    }

    private int getAudioMinWidth() {
        // One sixth of the screen width; for example, 180 px on a 1080 px screen.
        return ScreenUtils.getScreenWidth(activity) / 6;
    }

    private int getAudioMaxWidth(int rank, int headImageWidth) {
        // Three fifths of the screen width minus 20 px; both parameters are ignored.
        int minWidth = ScreenUtils.getScreenWidth(activity) * 3 / 5;
        return minWidth - 20;
    }

    private int getAudioIconRes(int rank) {
        // Rank 1 gets the play_audio_to icon and any other rank gets play_audio_from.
        return rank == 1 ? R.drawable.play_audio_to : R.drawable.play_audio_from;
    }

    private void hideTextView(TextView tv, TreeItemInfo messageItem) {
        // Always hides the view; the message item does not affect the result.
        tv.setVisibility(View.GONE);
    }

    private void bindTextOrHide(TextView tv, TreeItemInfo messageItem) {
        // Hides the view when getAvatarUrl is null and otherwise leaves its visibility and text
        // unchanged.
        String text = messageItem.getAvatarUrl();
        if (text == null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views of one row and is stored as the row's tag. The lookups made by
     * createViewHolder may leave some fields null when the layout lacks the id. videoLayout and
     * videoView are filled later, on the first video bind.
     */
    class ViewHolder {
        /**
         * The packed rank/recall value the row was built for, compared in getView to decide
         * whether a recycled row can be reused.
         */
        int viewType;
        public LinearLayout msgContent;
        public TextView timeText;
        public ImageView headImage;
        public TextView failureText;
        public TextView compatibleText;
        public TextView systemGroupText;
        public FrameLayout newMsgHint;
        public TextView msgText;
        public TextView durationText;
        public ImageView statusImage;
        public RelativeLayout audioLayout;
        public FrameLayout picLayout;
        public TextView imageSizeText;
        public LinearLayout fileLayout;
        public LinearLayout msgContentOut;
        public TextView systemMsgText;
        public ImageView playerImage;
        public LinearLayout locationLayout;
        public ImageView picImage;
        public GifView gifPic;
        public View videoLayout;
        public VideoView videoView;
        /**
         * Set only when a rounded thumbnail is bound, recording the path of the image shown.
         */
        public String imagePath;
        public ImageView videoReplay;
        public ImageView pauseAudioImage;
        public View pauseAudioLayout;
        public ProgressBar audioProgress;
    }

}
