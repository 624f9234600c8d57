/*
 * Binds a list of chat message nodes to ListView rows. Each row uses a left or right layout chosen
 * by the message's direction and is filled for a text, image, file, location, video, multi-item,
 * URL, audio, recalled or type 17 message. getView finds or rebuilds a ViewHolder keyed by a
 * packed view type, hides the content views an earlier message may have left, and hands the row to
 * one tryShow* method per kind; every long press ends in msgSelectedFunctions, which builds the
 * context menu. Transfer progress arrives through bound events, is matched in viewCacher by md5 or
 * guid, and is posted to a Handler that moves the cached progress widget. Audio state lives in
 * each node's play status and in the mAudio* fields saved by keepAudioStatus, which lets
 * onCompletion reset the row and go on to the next unplayed incoming clip; dispose unbinds the
 * events and releases the wake lock.
 */
package com.elretor.module.dialogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.ImageCompressor;
import com.elretor.common.Progress;
import com.elretor.common.imagCache.Anseylodar;
import com.elretor.common.listener.OnRefreshListener;
import com.elretor.common.meassge.MessageListMode;
import com.elretor.controller.FileTransferManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.location.ViewMapActivity;
import com.elretor.module.outercontact.ContactDetailActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.uidata.CShowNodeMessega;
import com.elretor.util.AudioHelper;
import com.elretor.util.BitmapUtil;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DialogFactory;
import com.elretor.util.DownloadManager;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.PreferenceManager;
import com.elretor.util.StreamTool;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.TextFormater;
import com.elretor.util.ToastUtil;
import com.elretor.util.listener.DialogSelectListener;
import com.elretor.view.CircleProgressView;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides BaseAdapter, the class is a RecyclerListener, so onMovedToScrapHeap runs whenever the
 * ListView parks a row for reuse. It is also the MediaPlayer completion listener: the adapter
 * passes itself to audioHelper whenever a clip starts or resumes, so onCompletion below is where a
 * finished clip resets its row and may chain to the next one.
 */
@SuppressLint("InflateParams")
public class DialogueListAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener, OnCompletionListener {
    /**
     * Held as an Activity but cast to DialogueActivity by the head click, video retry, file
     * preview, forwarding, delete, recall, task and note actions and by needShowTime. Those paths
     * therefore throw ClassCastException if any other activity hosts the adapter.
     */
    private Activity context;
    /**
     * The caller's own list, stored by reference rather than copied. Rows change as soon as the
     * caller edits it and calls notifyDataSetChanged, and dispose clears it, which empties the
     * caller's list too. Nodes are also changed in place here: their status, play status, played
     * flag and image path.
     */
    private List<CShowNodeMessega> mData;
    private LayoutInflater mInflater;
    /**
     * Read once in the constructor, so a later change of the preference does not reach an existing
     * adapter. The value "-1" leaves the layout's text size alone, and getView maps five labels to
     * fixed sizes.
     */
    private String fontSize;
    /**
     * Created unheld in the constructor, acquired with a two-minute timeout each time playAudio
     * starts a clip, and released in dispose only if it is still held.
     */
    private PowerManager.WakeLock m_wklk;
    private FileTransferManager fileManager;
    private AudioHelper audioHelper = null;
    /**
     * These identify the conversation partner. When aboutUid equals the signed-in EngineConst.uId
     * (the self conversation), heads use fixed icons, recall is offered on every message and
     * isFromMyPc returns true. aboutUid is also the key for played and failed updates in storage
     * and the low half of the lKey values built below.
     */
    private int aboutUid;
    private int aboutCid;
    /**
     * The gap in milliseconds, 3 * 60 * 1000 = 180000, above which needShowTime puts a time header
     * between two consecutive messages.
     */
    private static final long space_time = 3 * 60 * 1000;
    /**
     * Static, so one handler serves every adapter instance; its only use is to start an
     * AnimationDrawable 100 ms after startAnimation is called.
     */
    private static final Handler animationHandler = new Handler();
    private OnRefreshListener listener;
    /**
     * nomal is the default. In selecting mode getView shows the checkbox on each row and
     * isNeedEvent returns false, which turns off the head click and the long-press menu.
     */
    private MessageListMode m_ListMode = MessageListMode.nomal;
    /**
     * Messages ticked in selecting mode, keyed by the record id parsed as a long, so ticking the
     * same message twice leaves one entry. The checkbox listener caps the map at 10 entries, while
     * addSelectedMsg and removeSelectedMsg change it directly. Entries survive mode changes until
     * clearSelectMap.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, CShowNodeMessega> selectMap = new HashMap<Long, CShowNodeMessega>();
    //当前播放音频时获取进度条
    private int currentPosition = 0;
    //获取播放时长
    private int maxProgress = 0;
    /**
     * A per-adapter cache. tryShowImageMsg asks it for a decoded Movie for gif paths and a Bitmap
     * for other paths, and shows a placeholder of matching size when it answers null.
     * getAnseylodar gives the owner access to it.
     */
    private Anseylodar anseylodar = null;
    /**
     * Maps a transfer key to the progress widget now showing that transfer, so the progress
     * callbacks can update the right view. File and image rows use their md5 as the key and video
     * rows their guid. putViewCacher keeps each widget under at most one key.
     */
    private Map<String, ViewCacher> viewCacher = new HashMap<String, ViewCacher>();


    /**
     * The adapter subscribes to transfer progress events at once, and dispose is the only place
     * that unsubscribes, so every instance must reach dispose.
     */
    public DialogueListAdapter(Activity context, List<CShowNodeMessega> data,
                               AudioHelper audioHelper, int resource, int aboutUid, int aboutCid) {
        super();
        this.context = context;
        this.audioHelper = audioHelper;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.aboutUid = aboutUid;
        this.aboutCid = aboutCid;
        // The strings name this class's public progress methods, onFileDownlodProgress and
        // onFileUploadProgress, spelling included. Renaming either method means changing its
        // string here as well.
        bindEvents();
        this.fontSize = PreferenceManager.getFontSize();

        m_wklk = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(10, "cn");
        // The shared transfer manager from the application object; getProgress and isFileExists
        // delegate to it.
        this.fileManager = IMOApp.getApp().getFileTransferManager();

        anseylodar = new Anseylodar();
    }

    public Anseylodar getAnseylodar() {
        return anseylodar;
    }

    /**
     * The listener's onRefreshUI runs after every notifyDataSetChanged. That includes the calls
     * this adapter makes itself when audio starts, pauses or stops and when an image download is
     * retried.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public int getAboutUid() {
        return aboutUid;
    }

    /**
     * Changing the partner after construction affects later binds only. Head choice, recall
     * availability, storage updates and the lKey passed to the photo viewer all read the field at
     * the moment they run.
     */
    public void setAboutUid(int aboutUid) {
        this.aboutUid = aboutUid;
    }

    public int getAboutCid() {
        return aboutCid;
    }

    public void setAboutCid(int aboutCid) {
        this.aboutCid = aboutCid;
    }

    /**
     * Called from the constructor only; the matching unBindEvents is called from dispose only.
     */
    private void bindEvents() {
        CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this, "onFileDownlodProgress");
        CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.Bind(this, "onFileUploadProgress");
    }

    private void unBindEvents() {
        CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.UnBind(this);
    }

    /**
     * super runs first, so the ListView is told to redraw before the owner's refresh callback
     * runs.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onRefreshUI();
        }
    }

    @Override
    public int getCount() {
        // Zero once dispose has set mData to null, so a disposed adapter shows an empty list
        // instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for negative or out-of-range positions and for a disposed adapter.
        // getItemViewType copes with null, but getView dereferences the result and so needs a
        // valid position.
        return (position >= 0 && mData != null && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when messages are inserted or removed
        // above a row.
        return position;
    }

    /**
     * Packs the direction into bits 8 to 15 and the recall flag into bits 0 to 7. Direction 2 with
     * recall flag 1 gives (2 << 8) | 1 = 513, and direction 1 with flag 0 gives 256; a null item
     * gives -1. getViewHolder stores the value in ViewHolder.viewType, and getView rebuilds any
     * recycled row whose stored value differs. As a result a left-hand row is never reused for a
     * right-hand message, and a recalled row never for a normal one.
     */
    @Override
    public int getItemViewType(int position) {
        CShowNodeMessega map = (CShowNodeMessega) this.getItem(position);
        int itemViewType = -1;
        if (map != null) {
            int msgRecallFlag = Integer.valueOf(map.getMessage()
                    .getReCallFlag());
            int nDirection = map.getDirection();
            itemViewType = nDirection & 0xFF;
            // Each field is masked to 8 bits, so values above 255 would wrap and could collide
            // with another combination.
            itemViewType = (itemViewType << 8) | (msgRecallFlag & 0xFF);
        }
        return itemViewType;
    }

    /**
     * Binding follows a fixed order. The row is picked or rebuilt for the packed view type,
     * big-emotion text is normalised, the gif view is reset and the time header is decided. Then
     * the row becomes a recalled notice, a type 17 row, or a normal message whose single content
     * view is chosen by which payload field is set. Rows are recycled, so every branch must undo
     * whatever an earlier message left visible or attached.
     */
    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CShowNodeMessega map = (CShowNodeMessega) getItem(position);
        int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            // getConvertView masks its argument to the low byte and tests only for 2, so direction
            // 2 gets the left-hand layout and every other value the right-hand one.
            convertView = getConvertView(map.getDirection());
            holder = getViewHolder(viewType, convertView);
        } else {
            // getViewHolder set this tag, so every row this adapter created carries its holder.
            holder = (ViewHolder) convertView.getTag();
            LogFactory.d("viewType",
                    "holder.viewType =" + holder.viewType + " 当前viewType =" + viewType);
            // A recycled row built for another direction or recall state is discarded and rebuilt,
            // because its layout and its holder's llMsgContent would not fit.
            if (holder.viewType != viewType) {
                convertView = getConvertView(map.getDirection());
                holder = getViewHolder(viewType, convertView);
            }
        }

        final String msgtext = map.getMessage().getText();
        if (!TextUtils.isEmpty(msgtext)) {
            // Text that matches a big emotion but has no image path is given the path "xx.gif". It
            // then counts as an image both below and in getForWardItem, and tryShowImageMsg draws
            // the emotion from resources instead of a file. The change is written into the node
            // and stays after this bind.
            int bigEmotion_index = Emotion.isBigEmotion(msgtext);
            if (bigEmotion_index > -1 && map.getImage() == null) {
                map.setImage("xx.gif");
            }
        }

        // The gif view is cleared and hidden on every bind, and only tryShowImageMsg turns it back
        // on. Without this, a recycled row would keep showing an earlier message's animation.
        holder.gifImg.destroyDrawingCache();

        holder.gifImg.setVisibility(View.GONE);

        // This runs before the branch, so recalled notices also get a time header; the type 17
        // branch hides it again.
        this.tryShowTime(position, holder.time, map);
        if (map.getMessage().getReCallFlag() == 1) {// 是撤回消息
            this.initRecallView(holder);
            // Direction 2 is a message from someone else. Its notice names the sender when
            // fromName is not empty and uses the bare notice text otherwise; one's own recalled
            // messages get the self-recall text.
            boolean bFrom = (map.getDirection() == 2);
            String msg = "";
            if (bFrom) {
                msg = context.getResources().getString(R.string.other_recall_msg_notice);
                if (!TextUtils.isEmpty(map.getFromName())) {
                    msg = map.getFromName() + msg;
                }
            } else {
                msg = context.getResources().getString(R.string.self_recall_msg_notice);
            }
            holder.system_msg.setText(msg);
            holder.system_msg.setVisibility(View.VISIBLE);
        } else {// 非撤回消息
            // Type 17 rows reuse initRecallView to hide all message content, then show only the
            // newMsgHit frame with the time header forced off.
            if (map.getType() == 17) {
                this.initRecallView(holder);
                holder.time.setVisibility(View.GONE);
                holder.newMsgHit.setVisibility(View.VISIBLE);
            } else {// 不是撤回消息不是群系统消息
                // These undo initRecallView, which may have hidden the head and content on a row
                // that last showed a recalled notice or a type 17 row.
                if (holder.head != null) {
                    holder.head.setVisibility(View.VISIBLE);
                }
                if (holder.msg_content_out != null) {
                    holder.msg_content_out.setVisibility(View.VISIBLE);
                }
                if (holder.newMsgHit != null) {
                    holder.newMsgHit.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind so that it captures this row's node,
                // and it does nothing in selecting mode. For one's own messages (direction other
                // than 2) the target becomes the signed-in user, which opens the activity's own
                // picture screen. Otherwise the sender's uid, cid and looked-up name go to
                // ContactDetailActivity. A non-numeric uid or cid throws NumberFormatException;
                // the catch swallows it, so the tap has no effect.
                holder.head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNeedEvent()) {
                            try {
                                int aboutUid = Integer.valueOf(map.getFromUid());
                                int aboutCid = Integer.valueOf(map.getFromCid());
                                String aboutName = IMOApp.getApp()
                                        .findUserNameByUid(aboutUid);
                                boolean bFrom = (map.getDirection() == 2);
                                if (!bFrom) {
                                    aboutUid = EngineConst.uId;
                                    aboutCid = EngineConst.cId;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("uid", aboutUid);
                                bundle.putInt("cid", aboutCid);
                                if (aboutUid == EngineConst.uId) {
                                    ((DialogueActivity) DialogueListAdapter.this.context).goMyPic();
                                } else {
                                    bundle.putString("name", aboutName);
                                    Intent intent = new Intent(
                                            DialogueListAdapter.this.context,
                                            ContactDetailActivity.class);
                                    if (bundle != null) {
                                        intent.putExtras(bundle);
                                    }

                                    // A click event is reported for analytics before the contact
                                    // screen starts.
                                    IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.singlechat_usrhead_click));
                                    DialogueListAdapter.this.context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                this.tryShowHead(map.getDirection(), holder.head, map);
                // Each flag only tests whether a payload field is non-null. The branch chain below
                // turns the flags into one kind, and a node with every flag false is treated as
                // text.
                boolean bAudio = (map.getAudio() != null);
                boolean bImage = (map.getImage() != null);
                boolean bFile = (map.getFile() != null);// 如果是文件
                boolean bLocation = (map.getLocation() != null);
                boolean bVideo = (map.getVideo() != null);
                boolean bTask = (map.getTask() != null);
                boolean isURL = map.getIsURL();
                // Location, file and URL messages use the framed bubble and all others the plain
                // one; 1 is the right-hand side and 2 the left. Any other direction keeps whatever
                // background the recycled row had.
                if (bLocation || bFile || isURL) {
                    switch (map.getDirection()) {
                        case 1:
                            holder.llMsgContent
                                    .setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
                            break;
                        case 2:
                            holder.llMsgContent
                                    .setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
                            break;
                    }
                } else {
                    switch (map.getDirection()) {
                        case 1:
                            holder.llMsgContent
                                    .setBackgroundResource(R.drawable.dialogue_msg_bg_r);
                            break;
                        case 2:
                            holder.llMsgContent
                                    .setBackgroundResource(R.drawable.dialogue_msg_bg_l);
                            break;
                    }
                }

                // The task layout is hidden first, and each branch below hides the other content
                // views the other branches may have shown, because rows are recycled across
                // message kinds. The null checks cover views a
                // layout lacks and stubs not yet inflated. The order of the tests sets the
                // priority: image, then file, location, video, task and URL, with audio as the
                // last case.
                if (holder.layout_task != null) {
                    holder.layout_task.setVisibility(View.GONE);
                }
                if (bAudio == false && bImage == false && bFile == false
                        && bLocation == false && bVideo == false &&
                        bTask == false && isURL == false) {// 消息不是语音和图片
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }

                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    holder.text.setVisibility(View.VISIBLE);
                    // The labels small, medium, large, extra large and huge map to 10, 15, 25, 40
                    // and 60 sp. An unknown label keeps the current size, which on a recycled row
                    // is the size from its last bind.
                    if (!fontSize.equals("-1")) {
                        if (fontSize.equals("小")) {
                            holder.text.setTextSize(10);
                        } else if (fontSize.equals("中")) {
                            holder.text.setTextSize(15);
                        } else if (fontSize.equals("大")) {
                            holder.text.setTextSize(25);

                        } else if (fontSize.equals("超大")) {
                            holder.text.setTextSize(40);

                        } else if (fontSize.equals("特大")) {
                            holder.text.setTextSize(60);

                        }
                    }

                    this.tryShowTextMsg(holder.text, holder.status, map,
                            position);
                } else if (bImage == true) {// 图片
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    holder.image.setVisibility(View.VISIBLE);
                    this.tryShowImageMsg(holder, holder.status, holder.image,
                            holder.size, map, position);

                } else if (bFile == true) {// 若消息为文件
                    // File rows show ll_file, and tryShowFileMsg registers their progress bar
                    // under the md5 so that transfer events reach it.
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.VISIBLE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    this.tryShowFileMsg(holder, map);
                } else if (bLocation == true) {// 若消息为位置
                    // tryShowLocationMsg dereferences holder.llLocation without a check, so
                    // location rows need a layout that contains ll_msg_location.
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.VISIBLE);
                    }
                    this.tryShowLocationMsg(holder, map);
                } else if (bVideo == true) {
                    // The video layout sits in a ViewStub. tryShowVideoMsg inflates it the first
                    // time a row needs it and then makes it visible.
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    if (holder.layout_task != null) {
                        holder.layout_task.setVisibility(View.GONE);
                    }
                    this.tryShowVideoMsg(holder, map, convertView);
                } else if (bTask == true) {
                    // Task rows inflate their stub on first use inside tryShowTaskMsg, which also
                    // makes layout_task visible again after the reset above.
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    this.tryShowTaskMsg(holder, convertView, map);
                } else if (isURL == true) {
                    // URL rows inflate viewstub_url on first use; tryShowURLMsg shows layout_url
                    // and fills it from the node's full JSON.
                    if (holder.audio != null)
                        holder.audio.setVisibility(View.GONE);
                    if (holder.audioRePlay != null) {
                        holder.audioRePlay.setVisibility(View.GONE);
                    }
                    if (holder.duration != null)
                        holder.duration.setVisibility(View.GONE);
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_task != null) {
                        holder.layout_task.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }
                    this.tryShowURLMsg(holder, convertView, map);
                } else {// 语音
                    // Reached only when the node has an audio path and none of the other payloads.
                    // holder.audio is shown without a null check, so both row layouts must contain
                    // msg_audio.
                    if (holder.text != null)
                        holder.text.setVisibility(View.GONE);
                    if (holder.image != null)
                        holder.image.setVisibility(View.GONE);
                    if (holder.ll_file != null) {
                        holder.ll_file.setVisibility(View.GONE);
                    }
                    if (holder.llLocation != null) {
                        holder.llLocation.setVisibility(View.GONE);
                    }
                    if (holder.layout_video != null) {
                        holder.layout_video.setVisibility(View.GONE);
                    }
                    if (holder.layout_url != null) {
                        holder.layout_url.setVisibility(View.GONE);
                    }
                    if (holder.layout_url_from != null) {
                        holder.layout_url_from.setVisibility(View.GONE);
                    }

                    holder.audio.setVisibility(View.VISIBLE);
                    this.tryShowAudioMsg(map.getDirection(), holder.status,
                            holder.player, holder.head, holder.duration,
                            holder.audio, map, holder);
                }

                // tryShowFail always hides the failure text, and tryShowCompatible hides the
                // compatibility note only when the node has none.
                this.tryShowFail(holder.fail, map);
                this.tryShowCompatible(holder.compatible, map);
                // In selecting mode the checkbox is shown and re-synced with selectMap. This runs
                // for normal messages only; recalled and type 17 rows leave the checkbox as it
                // was.
                if (m_ListMode == MessageListMode.selecting) {
                    holder.cb_selectmsg.setVisibility(View.VISIBLE);
                    this.tryShowSelectMsg(holder.cb_selectmsg, map);
                } else {
                    holder.cb_selectmsg.setVisibility(View.GONE);
                }
            }
        }
        return convertView;

    }//getView

    /**
     * The old listener is removed before setChecked. A recycled checkbox still carries the
     * previous node's listener, and setChecked would fire it, adding or removing the wrong
     * message. The new listener enforces a cap: with 10 messages already selected, ticking an
     * eleventh shows a dialog and unticks the box. That untick runs the listener with false and
     * removes a key that was never added, which changes nothing.
     */
    private void tryShowSelectMsg(final CheckBox cb_selectmsg,
                                  final CShowNodeMessega map) {
        cb_selectmsg.setOnCheckedChangeListener(null);
        if (selectMap.get(Long.parseLong(map.getRecordId())) != null) {
            cb_selectmsg.setChecked(true);
        } else {
            cb_selectmsg.setChecked(false);
        }

        cb_selectmsg
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if (selectMap.size() >= 10) {
                                ConfirmDialog dialog = new ConfirmDialog(context);
                                dialog.setDialogMsg("最多只能选择10条背景");
                                dialog.setConfirmText("我知道了");
                                dialog.show();
                                cb_selectmsg.setChecked(false);
                            } else {
                                selectMap.put(Long.parseLong(map
                                        .getRecordId()), map);
                            }
                        } else {
                            selectMap.remove(Long.parseLong(map.getRecordId()));
                        }
                    }
                });
    }

    /**
     * A ViewStub can be inflated only once, so the inflated layout is kept in holder.layout_task
     * and later binds of the same row reuse it. The second text line gets fixed text.
     */
    private void tryShowTaskMsg(ViewHolder holder, View convertView, final CShowNodeMessega map) {
        // 设置多条消息的样式布局
        if (holder.layout_task == null) {
            ViewStub vs = holder.viewstub_task;
            vs.inflate();
            holder.layout_task = convertView.findViewById(R.id.layout_task);
        }
        final View taskRoot = holder.layout_task;
        holder.layout_task.setVisibility(View.VISIBLE);
        TextView view = (TextView) taskRoot.findViewById(R.id.tv_task_name);

        TextView taskTV2 = (TextView) taskRoot.findViewById(R.id.tv_task_msg);
        taskTV2.setText("编号1、编号2等");
    }

    /**
     * As with the task stub, viewstub_video is inflated once per row and its views are cached in
     * the holder. Playback starts only when the local file exists and its length equals the size
     * field; a missing or partly written file shows the waiting image. For example, with a size of
     * 204800, a 102400-byte file still shows the waiting image.
     */
    private void tryShowVideoMsg(ViewHolder holder, final CShowNodeMessega map, View convertView) {
        if (holder.layout_video == null) {
            ViewStub vs = (ViewStub) convertView.findViewById(R.id.viewstub_video);
            vs.inflate();
            holder.layout_video = convertView.findViewById(R.id.layout_video);
            holder.mVideoView = (VideoView) convertView.findViewById(R.id.videoView);
        }
        holder.layout_video.setVisibility(View.VISIBLE);
        final VideoView video = holder.mVideoView;
        Integer.parseInt(map.getWidth());
        Integer.parseInt(map.getHeight());

        final String videoPath = map.getVideo();
        final int size = Integer.parseInt(map.getSize());

        final ImageView iv_video_wait = (ImageView) convertView.findViewById(R.id.iv_video_wait);
        final ImageView iv_video_statu = (ImageView) convertView.findViewById(R.id.iv_video_statu);
        iv_video_statu.setVisibility(View.GONE);
        final CircleProgressView circleProgress_video = (CircleProgressView) convertView.findViewById(R.id.circleProgress_video);
        // Video progress is registered under the guid, while file and image rows use their md5.
        // The progress callbacks try the md5 first and then fall back to the guid, so either key
        // finds this view.
        putViewCacher(map.getGuid(), new ViewCacher(ViewCacher.View_CircleProgressView, circleProgress_video));
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            iv_video_wait.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
        } else if (videoFile.length() == size) {
            iv_video_wait.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            // setVideoPath prepares asynchronously. The prepared callback starts playback again
            // and turns on looping, so the clip repeats while the row is on screen.
            video.setVideoPath(videoPath);
            video.start();
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);//设置重复播放
                }

            });
        } else {
            iv_video_wait.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
        }
        // While a transfer runs, the circle starts from the manager's last recorded progress, if
        // there is one, and later events update it through viewCacher.
        if ("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())) {
            //如果是上传或下载背景，会显示进度条，
            circleProgress_video.setVisibility(View.VISIBLE);
            Progress p = getProgress(map.getGuid());
            if (p != null) {
                circleProgress_video.setMax(p.max);
                circleProgress_video.setProgress(p.progress);
            }
        } else if ("uploadfail".equals(map.getStatus())) {
            //如果上传失败，会显示重新上传按钮，
            iv_video_statu.setVisibility(View.VISIBLE);
            iv_video_statu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status check stops repeated taps from starting a second upload. The
                    // node's status changes before the activity call, so any redraw in between
                    // already shows the transfer.
                    if (!"uploading".equals(map.getStatus())) {
                        map.setStatus("uploading");
                        Progress p = getProgress(map.getGuid());
                        if (p != null) {
                            circleProgress_video.setMax(p.max);
                            circleProgress_video.setProgress(p.progress);
                        }
                        circleProgress_video.setVisibility(View.VISIBLE);
                        ((DialogueActivity) context).reSendVideoMsg(aboutUid, Long.parseLong(map.getRecordId()));
                    }
                }
            });
        } else if ("downloadfail".equals(map.getStatus())) {
            //如果下载失败，会显示重新下载按钮，
            iv_video_statu.setVisibility(View.VISIBLE);
            iv_video_statu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard applies to downloads. The activity receives md5, guid,
                    // suffix, record id, size, the sender's cid and uid, and a trailing constant
                    // passed through unchanged.
                    if (!"downloading".equals(map.getStatus())) {
                        map.setStatus("downloading");
                        Progress p = getProgress(map.getGuid());
                        if (p != null) {
                            circleProgress_video.setMax(p.max);
                            circleProgress_video.setProgress(p.progress);
                        }
                        circleProgress_video.setVisibility(View.VISIBLE);
                        ((DialogueActivity) context).downloadVideoFile(map.getMd5(),
                                map.getGuid(), map.getFileSuffix(),
                                Long.parseLong(map.getRecordId()),
                                Integer.parseInt(map.getSize()), map.getFromCid(), map.getFromUid(), 5);
                    }
                }
            });

        }
        // Returning false leaves the long press unconsumed, so on release the view can also
        // deliver a click.
        holder.layout_video.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                msgSelectedFunctions(map);
                return false;
            }
        });
    }

    /**
     * Looks up the transfer manager's last progress for a key. Callers treat null as nothing
     * recorded and leave the view as it is.
     */
    public Progress getProgress(String key) {
        return fileManager.getProgress(key);
    }

    /**
     * Removes every entry whose view is this same widget object, then stores the widget under the
     * new key. Rows are recycled, so a bar that showed message A may now show message B; without
     * the removal, late events for A would move B's bar. For example, a bar cached under md5 A is
     * rebound for B: the A entry goes, B is added, and a later event for A finds nothing. Putting
     * under an existing key replaces the earlier widget for that key.
     */
    private void putViewCacher(String key, ViewCacher cacher) {
        Iterator<Map.Entry<String, ViewCacher>> it = viewCacher.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().view == cacher.view) {
                it.remove();
            }
        }
        viewCacher.put(key, cacher);
    }

    /**
     * Asks the transfer manager about the file path, passing the date and time joined by a space
     * and the parsed size. A non-numeric size throws NumberFormatException.
     */
    public boolean isFileExists(CShowNodeMessega map) {
        return fileManager.isFileExists(map.getFile(),
                map.getDate() + " " + map.getTime(),
                Integer.parseInt(map.getSize()));
    }

    /**
     * The icon is made square at one fifth of the screen width, so on a 1080-pixel-wide screen it
     * is 216 by 216. A tap opens ViewMapActivity with the stored texts, the location string and
     * the coordinate type read from the full message JSON.
     */
    private void tryShowLocationMsg(ViewHolder holder,
                                    final CShowNodeMessega map) {
        TextView tvAddress = (TextView) holder.llLocation
                .findViewById(R.id.tv_loc_address);
        TextView tvName = (TextView) holder.llLocation
                .findViewById(R.id.tv_loc_name);
        ImageView ivIcon = (ImageView) holder.llLocation
                .findViewById(R.id.iv_loc_icon);
        ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();

        tvAddress.setText(map.getAddress());
        tvName.setText(map.getName());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int size = (int) (dm.widthPixels / 5f);
        lp.width = size;
        lp.height = size;

        ivIcon.setLayoutParams(lp);
        holder.llLocation.postInvalidate();

        holder.llLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewMapActivity.class);
                intent.putExtra("name", map.getAddress());
                intent.putExtra("address", map.getName());
                intent.putExtra("location", map.getLocation());
                intent.putExtra("coorType", MessageDataFilter.getCoorType(MessageDataFilter.toJsonObj(map.getFullmsg())));
                context.startActivity(intent);
            }

        });

        holder.llLocation.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                msgSelectedFunctions(map);
                return false;
            }
        });

        // 状态

        holder.status.setVisibility(View.GONE);
        // The status icon is shown only in two cases: an upload in progress, with the loading
        // animation, or a failed send, where it becomes a retry button.
        if ("uploading".equals(map.getStatus())) {

            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageResource(R.drawable.loading);
            this.startAnimation(holder.status);
        } else if (map.getFail() != null) {
            holder.status.setVisibility(View.VISIBLE);
            int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            holder.status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
            holder.status.setImageResource(R.drawable.send_fail);
            // The local listener class holds the node and status view as fields set right after
            // construction, so a retry acts on this bind's node and icon.
            class OnRedownloadClickListener implements OnClickListener {
                public CShowNodeMessega map;
                ImageView status;

                @Override
                public void onClick(View v) {
                    // Without a network a toast is the only result; otherwise the location message
                    // is queued for resend.
                    if (!ConnectUtil.isNetworkAvailable(context)) {
                        ToastUtil.aTimeShow(
                                context, R.string.networkinvalid);
                    } else {
                        resendLocationMessage(status, map);
                    }
                }
            }


            OnRedownloadClickListener listener = new OnRedownloadClickListener();
            listener.map = map;
            listener.status = holder.status;
            holder.status.setOnClickListener(listener);
        }
    }

    /**
     * Skips a message that is already uploading and does nothing once the activity is finishing.
     * The node and icon switch to the uploading state before the resend event is invoked. An
     * exception from the event is printed and otherwise ignored, so the row keeps showing the
     * spinner.
     */
    private void resendLocationMessage(ImageView status, final CShowNodeMessega map) {
        if (!"uploading".equals(map.getStatus())) {
            if (!context.isFinishing()) {
                final String recordId = map.getRecordId();
                map.setStatus("uploading");
                status.setImageResource(R.drawable.loading);
                this.startAnimation(status);
                try {
                    IMOApp.getApp().getSingleMsgManager().evt_OnResendMessage.invoke(Long.parseLong(recordId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A tap stores this message as the current forward item and opens the activity's preview for
     * its record id. The progress bar starts from the position saved in the file path plus
     * "postion.txt", and the icon shows whether the file is present locally. Status and progress
     * appear only for one's own messages (direction 1); other rows hide both.
     */
    private void tryShowFileMsg(ViewHolder holder, final CShowNodeMessega map) {
        holder.ll_file.setVisibility(View.VISIBLE);
        holder.ll_file.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record id is parsed as a long. getForWardItem also hands the item to the
                // activity as a side effect.
                long clientId = Long.parseLong(map.getRecordId().toString());
                IMOApp.getApp().getFileTransferManager().setForWordItem(getForWardItem(map));
                ((DialogueActivity) context).filePreview(clientId);
            }
        });
        TextView tv_file = (TextView) holder.ll_file.findViewById(R.id.tv_file);
        TextView tv_file_size = (TextView) holder.ll_file
                .findViewById(R.id.tv_file_size);
        ImageView iv_file = (ImageView) holder.ll_file.findViewById(R.id.iv_file);
        ProgressBar pb_file = (ProgressBar) holder.ll_file.findViewById(R.id.pb_file);
        tv_file.setTextColor(getTextColor(map.getDirection()));
        tv_file_size.setTextColor(getTextColor(map.getDirection()));
        tv_file.setText(map.getFileName());
        // The size field is parsed as an int byte count before formatting, so a value above
        // Integer.MAX_VALUE throws NumberFormatException.
        tv_file_size.setText(TextFormater.getDataSize(Integer.parseInt(map.getSize())));
        pb_file.setProgress(getFileUploadPosion(map.getFile() + "postion.txt"));
        if (isFileExists(map)) {
            iv_file.setImageResource(R.drawable.icon_file);
        } else {
            iv_file.setImageResource(R.drawable.icon_file_enabled);
        }
        // Registered under the md5, which the progress callbacks look up before the guid.
        putViewCacher(map.getMd5(), new ViewCacher(ViewCacher.View_ProgressBar, pb_file));
        // 状态提示
        if (map.getDirection() == 1) {
            if ("uploading".equals(map.getStatus())) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.loading);
                // Upload progress is looked up by the file guid here, not by the md5 used for the
                // viewCacher entry.
                Progress p = getProgress(map.getFileGuid());

                if (p != null) {
                    pb_file.setMax(p.max);
                    pb_file.setProgress(p.progress);
                }
                pb_file.setVisibility(View.VISIBLE);
                this.startAnimation(holder.status);
            } else if ("uploadfail".equals(map.getStatus())) {
                holder.status.setVisibility(View.VISIBLE);
                int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                holder.status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                holder.status.setImageResource(R.drawable.send_fail);
                // The retry checks three things in order: that no upload is running, that the
                // network is up and that external storage is mounted. Only then does it show the
                // bar, set the node to uploading and invoke the resend event; the event is skipped
                // once the activity is finishing.
                class OnResendClickListener implements OnClickListener {

                    private ImageView status;
                    private CShowNodeMessega map;
                    private ProgressBar pb_file;

                    OnResendClickListener(ImageView status,
                                          CShowNodeMessega map, ProgressBar pb_file) {
                        this.status = status;
                        this.map = map;
                        this.pb_file = pb_file;
                    }

                    @Override
                    public void onClick(View v) {
                        if (!"uploading".equals(map
                                .getStatus())) {
                            if (!ConnectUtil.isNetworkAvailable(context)) {
                                ToastUtil.aTimeShow(
                                        context, R.string.networkinvalid);
                            } else {
                                if (!android.os.Environment
                                        .getExternalStorageState().equals(
                                                android.os.Environment.MEDIA_MOUNTED)) {
                                    ToastUtil.aTimeShow(
                                            context, R.string.sd_card_removed);
                                } else {
                                    pb_file.setVisibility(View.VISIBLE);
                                    map
                                            .setStatus("uploading");
                                    status.setImageResource(R.drawable.loading);
                                    startAnimation(status);

                                    if (!((Activity) context).isFinishing()) {
                                        long record = Long.parseLong(map.getRecordId());
                                        try {
                                            IMOApp.getApp().getSingleMsgManager().evt_OnResendMessage.invoke(record);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                OnResendClickListener listener = new OnResendClickListener(
                        holder.status, map, pb_file);
                holder.status.setOnClickListener(listener);
                pb_file.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.GONE);
                pb_file.setVisibility(View.GONE);
            }
        } else {
            holder.status.setVisibility(View.GONE);
            pb_file.setVisibility(View.GONE);
        }
        // The menu opens only when the file is on disk, so a long press on a file not yet
        // downloaded has no effect.
        holder.ll_file.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (isFileExists(map)) {
                    msgSelectedFunctions(map);
                }
                return false;
            }
        });
    }

    /**
     * Hides the content views a normal message may have shown and clears the head, player, status
     * and replay bitmaps, so a recycled row shows only the notice. Each view is checked for null
     * because findViewById may have found nothing for it in this layout.
     */
    private void initRecallView(ViewHolder holder) {
        if (holder.head != null) {
            holder.head.setVisibility(View.GONE);
            holder.head.setImageBitmap(null);
        }
        if (holder.player != null) {
            holder.player.setVisibility(View.GONE);
            holder.player.setImageBitmap(null);
        }
        if (holder.status != null) {
            holder.status.setVisibility(View.GONE);
            holder.status.setImageBitmap(null);
        }

        if (holder.audioRePlay != null) {
            holder.audioRePlay.setVisibility(View.GONE);
            holder.audioRePlay.setImageBitmap(null);
        }
        if (holder.audio != null) {
            holder.audio.setVisibility(View.GONE);
        }

        if (holder.compatible != null) {
            holder.compatible.setVisibility(View.GONE);
        }
        if (holder.fail != null) {
            holder.fail.setVisibility(View.GONE);
        }
        if (holder.text != null) {
            holder.text.setVisibility(View.GONE);
        }
        if (holder.duration != null) {
            holder.duration.setVisibility(View.GONE);
            holder.duration.setText("");
        }
        if (holder.size != null) {
            holder.size.setVisibility(View.GONE);
        }
        if (holder.audio != null) {
            holder.audio.setVisibility(View.GONE);
        }
        if (holder.image != null) {
            holder.image.setVisibility(View.GONE);
        }
        if (holder.ll_file != null) {
            holder.ll_file.setVisibility(View.GONE);
        }
        if (holder.msg_content_out != null) {
            holder.msg_content_out.setVisibility(View.GONE);
        }
        if (holder.ll_file != null) {
            holder.ll_file.setVisibility(View.GONE);
        }
        if (holder.llLocation != null) {
            holder.llLocation.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter receives a direction, not the packed type, and only its low byte is tested.
     */
    private View getConvertView(int viewType) {
        View convertView;
        // Because only the low byte counts, 2 and 258 both give the left-hand layout.
        if ((viewType & 0xFF) == 2) {
            convertView = mInflater.inflate(R.layout.dialogue_list_iteml, null);
        } else {
            convertView = mInflater.inflate(R.layout.dialogue_list_itemr, null);
        }
        return convertView;
    }

    /**
     * Looks up every view once and stores the packed type so getView can detect mismatched
     * recycled rows. The high byte picks the bubble container: 1 uses msg_content and 2 uses
     * msg_content_out, while any other direction leaves llMsgContent null. Views absent from the
     * inflated layout stay null, and the stub-backed layouts stay null until their stubs inflate.
     */
    private ViewHolder getViewHolder(int viewType, View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.viewType = viewType;
        switch ((0xFF00 & viewType) >> 8) {
            case 1:
                holder.llMsgContent = (LinearLayout) convertView
                        .findViewById(R.id.msg_content);
                break;
            case 2:
                holder.llMsgContent = (LinearLayout) convertView
                        .findViewById(R.id.msg_content_out);
                break;
        }

        holder.time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
        holder.fail = (TextView) convertView.findViewById(R.id.tv_failure);
        holder.compatible = (TextView) convertView
                .findViewById(R.id.tv_compatible);
        holder.system_group_msg = (TextView) convertView
                .findViewById(R.id.tv_system_group_msg);
        holder.newMsgHit = (FrameLayout) convertView
                .findViewById(R.id.newMsgHit);
        if (holder.system_group_msg != null) {
            holder.system_group_msg.setVisibility(View.GONE);
        }
        if (holder.newMsgHit != null) {
            holder.newMsgHit.setVisibility(View.GONE);
        }
        holder.text = (TextView) convertView.findViewById(R.id.tv_msg);
        holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
        holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.player = (ImageView) convertView.findViewById(R.id.iv_player);
        holder.audio = (RelativeLayout) convertView.findViewById(R.id.msg_audio);
        holder.image = (FrameLayout) convertView.findViewById(R.id.msg_pic);
        holder.size = (TextView) convertView.findViewById(R.id.tv_image_size);
        holder.ll_file = (LinearLayout) convertView.findViewById(R.id.ll_file);
        // system_msg and system_group_msg are looked up by the same id, so both refer to the same
        // TextView.
        holder.system_msg = (TextView) convertView
                .findViewById(R.id.tv_system_group_msg);
        holder.msg_content_out = (LinearLayout) convertView
                .findViewById(R.id.msg_content_out);
        holder.llLocation = (LinearLayout) convertView
                .findViewById(R.id.ll_msg_location);
        holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.pause_audio_layout = convertView.findViewById(R.id.pause_audio_layout);
        holder.pause_audio_img = (ImageView) convertView.findViewById(R.id.pause_audio_img);
        holder.audioProgressBar = (ProgressBar) convertView.findViewById(R.id.audio_progress);
        holder.audioRePlay = (ImageView) convertView.findViewById(R.id.video_replay);

        holder.gifImg = (GifView) convertView.findViewById(R.id.gif_pic);

        holder.viewstub_task = (ViewStub) convertView.findViewById(R.id.viewstub_task);
        holder.cb_selectmsg = (CheckBox) convertView.findViewById(R.id.cb_selectmsg);
        holder.viewstub_url = (ViewStub) convertView.findViewById(R.id.viewstub_url);
        holder.layout_url_from = (LinearLayout) convertView.findViewById(R.id.layout_url_from);
        if (holder.layout_url_from != null) {
            holder.layout_url_from.setVisibility(View.GONE);
        }
        // getView and onMovedToScrapHeap read this tag back to reach the holder.
        convertView.setTag(holder);
        return holder;
    }

    /**
     * 创建网页URL消息视图
     *
     * @param holder
     * @param convertView
     * @param map
     */
    private void tryShowURLMsg(ViewHolder holder, View convertView, final CShowNodeMessega map) {
        // The stub is inflated once per row, as with the task stub. The long press returns true,
        // consuming the press, so releasing it does not also open the link.
        if (holder.layout_url == null) {
            ViewStub vs = holder.viewstub_url;
            vs.inflate();
            holder.layout_url = convertView.findViewById(R.id.layout_url);
        }
        final View taskRoot = holder.layout_url;
        final ImageView status = holder.status;
        holder.layout_url.setVisibility(View.VISIBLE);
        holder.layout_url.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                msgSelectedFunctions(map);
                return true;
            }
        });

        // 点击URL链接
        taskRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject json = MessageDataFilter.toJsonObj(map.getFullmsg());
                String urlTxt = MessageDataFilter.getURLURL(json);
                if (!TextUtils.isEmpty(urlTxt)) {
                    if (!urlTxt.startsWith("http")) {
                        urlTxt = "http://" + urlTxt;
                    }
                    Uri uri = Uri.parse(urlTxt);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }
        });
        // 获取标题
        TextView tv_web_title = (TextView) taskRoot
                .findViewById(R.id.tv_web_title);

        // 获取图标
        ImageView tv_web_icon = (ImageView) taskRoot
                .findViewById(R.id.iv_web_icon);

        // 获取网址
        TextView tv_web_content = (TextView) taskRoot
                .findViewById(R.id.tv_web_content);
        // The message text fills the content line first; in the normal case below it is replaced
        // by the page content or the URL.
        tv_web_content.setText(map.getMsg());
        // 状态提示
        status.setVisibility(View.GONE);
        // While uploading, the title reads as sending and the icon is the default one. After a
        // failure the status icon becomes a retry button. Its click first disables the clicked
        // view against repeat taps, and each bind makes the icon clickable again.
        if ("uploading".equals(map.getStatus())) {
            status.setVisibility(View.VISIBLE);
            tv_web_title.setText("正在发送...");
            status.setImageResource(R.drawable.loading);
            tv_web_icon.setImageResource(R.drawable.url_default);

            this.startAnimation(status);
        } else if (map.getFail() != null) {
            status.setVisibility(View.VISIBLE);
            int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
            status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
            status.setImageResource(R.drawable.send_fail);
            tv_web_title.setText("网页链接");
            class OnRedownloadClickListener implements OnClickListener {
                public CShowNodeMessega map;
                ImageView status;

                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    if (!ConnectUtil.isNetworkAvailable(context)) {
                        ToastUtil.aTimeShow(
                                context, R.string.networkinvalid);
                    } else {
                        reUploadMessage(status, map, true);
                    }
                }
            }

            OnRedownloadClickListener listener = new OnRedownloadClickListener();
            listener.map = map;
            listener.status = status;
            status.setOnClickListener(listener);
            status.setClickable(true);
        } else {
            // A sent link takes its title, content, type, address, icon address and guid from the
            // message JSON. Content falls back to the URL when empty, and the icon is looked up
            // only when there is a title.
            JSONObject json = MessageDataFilter.toJsonObj(map.getFullmsg());
            // 获取网页标题
            String title = MessageDataFilter.getURLTitle(json);
            // 获取网页内容
            String content = MessageDataFilter.getURLContent(json);
            // 网页类型
            int urlType = MessageDataFilter.getURLType(json);
            // 网页URL
            String urlTxt = MessageDataFilter.getURLURL(json);

            // 网页图标URL
            String imgURL = MessageDataFilter.getURLImgURL(json);
            // guid
            String guid = MessageDataFilter.getMsgGuid(json);


            if (!TextUtils.isEmpty(content)) {
                tv_web_content.setText(content);
            } else {
                tv_web_content.setText(urlTxt);
            }
            if (!TextUtils.isEmpty(title)) {
                tv_web_title.setText(title);
                // 查询文件名称
                String fileName = IMOStorage.getInstance().getURLImgFileName(imgURL);
                // The icon file name comes from storage by icon URL, and the message guid is used
                // when storage has none. The extension is taken from the URL without its dot, so
                // ".png" becomes "png", and defaults to jpg when the URL has none.
                String src = FileUtil.getExtFromFilename(imgURL);
                if (src != null) {
                    src = src.replace(".", "");
                } else {
                    src = "jpg";
                }

                String strFilePath = null;
                if (!TextUtils.isEmpty(fileName)) {
                    strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, fileName, src);
                } else {
                    // 根据guid取得本地路径
                    strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, guid, src);
                }
                File file = new File(strFilePath);
                // An existing file that fails to decode is deleted and requested again, with the
                // default icon shown meanwhile; a missing file is requested the same way. Types 3
                // and 4 then replace whichever icon was chosen.
                if (file.exists()) {// 如果文件存在
                    Bitmap bitmap = getLoacalURLIcon(strFilePath, tv_web_icon);
                    if (bitmap == null) {// 如果原始图片下载失败
                        tv_web_icon.setImageResource(R.drawable.url_default);
                        IOUtil.deleteAll(new File(strFilePath));
                        CLogicApi.downloadURLImg(imgURL, guid, Long.parseLong(map.getRecordId()));
                    } else {
                        tv_web_icon.setImageBitmap(bitmap);
                    }
                } else {// 如果文件不存在的情况,下载文件
                    CLogicApi.downloadURLImg(imgURL, guid, Long.parseLong(map.getRecordId()));
                    tv_web_icon.setImageResource(R.drawable.url_default);
                }
                // 音频视频设置不同的图标
                if (urlType == 3) {// 音频
                    tv_web_icon.setImageResource(R.drawable.url_audio);
                } else if (urlType == 4) {// 视频
                    tv_web_icon.setImageResource(R.drawable.url_video);
                }
            } else {

                tv_web_title.setText("网页链接");
                tv_web_icon.setImageResource(R.drawable.url_default);
            }
        }
    }

    /**
     * 获取网页图标
     *
     * @return
     */
    public static Bitmap getLoacalURLIcon(String filepath, ImageView imgView) {
        // Looks in the shared ImageCache by path first; on a miss it loads the file scaled to the
        // url_icon dimensions and stores the result in the cache. A usable bitmap is turned into a
        // copy with rounded corners of radius 5, after the image view's cached entry for the path
        // is cleared. Any exception gives null, which tryShowURLMsg treats as a broken file to
        // delete and fetch again.
        Bitmap bitmap = null;
        try {
            int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.url_icon_weight);
            int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.url_icon_height);
            bitmap = ImageCache.getInst().get(filepath);
            if (bitmap == null) {
                bitmap = ImageCompressor.LoadImage(filepath, nWidth, nHeight);
                ImageCache.getInst().put(filepath, bitmap);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // Clear the image cache
                ImageUtil.destroyImageViewCache(imgView, filepath);
                bitmap = ImageUtil.generalCornerBitmapByBitmap(bitmap,
                        5.0F, Color.alpha(0), bitmap
                                .getWidth(), bitmap.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * The header shows the formatted date plus the first five characters of the time, so
     * "14:05:33" becomes "14:05". When the date formatter returns an empty string, only the time
     * is shown. A time string shorter than five characters throws StringIndexOutOfBoundsException.
     */
    private void tryShowTime(int position, TextView view, CShowNodeMessega map) {// 显示时间及日期
        if (this.needShowTime(position, map)) {
            String showData = Functions.formatShowDateForDialogue(map.getDate());
            view.setVisibility(View.VISIBLE);
            String showTime = ((String) map.getTime()).substring(0, 5);
            if (showData.equals("")) {
                view.setText(showTime);
            } else {
                view.setText(showData + " " + showTime);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }//tryShowTime

    /**
     * In the self conversation both heads are fixed icons: the pc icon for direction 2 and the
     * mobile icon otherwise. In other conversations, direction 2 shows the partner's head and
     * one's own messages show the signed-in user's.
     */
    private void tryShowHead(int direction, ImageView view, CShowNodeMessega map) {// 头像

        Bitmap headBitmp = null;
        if (this.aboutUid == EngineConst.uId) {
            if (direction == 2) {
                headBitmp = ImageUtil.generateRoundCornerBitmap(R.drawable.dialogue_pc);
            } else {

                headBitmp = ImageUtil.generateRoundCornerBitmap(R.drawable.dialogue_moblie);
            }
        } else {
            if (direction == 2) {
                headBitmp = getUserHeadPic(this.aboutUid, this.aboutCid);
            } else {
                headBitmp = getUserHeadPic(EngineConst.uId,
                        EngineConst.cId);
            }
        }
        if (headBitmp != null) {
            if (this.context instanceof DialogueActivity) {
                ImageUtil.setFaceImgWithState(view, headBitmp,
                        1,
                        -3487030);
            } else {
                ImageUtil.setFaceImgWithState(view, headBitmp,
                        1,
                        -3487030);
            }
        }
    }//tryShowHead

    /**
     * When no user info is stored, the name stays null and sex defaults to 1; the loader receives
     * sex == 1 as a boolean.
     */
    private Bitmap getUserHeadPic(int uid, int cid) {
        String name = null;
        int sex = 1;
        UserBaseInfo user = IMOApp.getApp().getUserManager()
                .getSingleUserBaseInfo(cid, uid);
        if (user != null) {
            sex = user.getSex();
            name = user.getName();
        }
        return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid,
                context, name, sex == 1);
    }

    /**
     * Texts shorter than five characters are centred horizontally as well as left-aligned, so "ok"
     * (length 2) gets LEFT | CENTER_HORIZONTAL. The link movement method makes links inside the
     * text clickable. The status icon stays hidden unless the message is uploading or has a
     * failure; in the failure case, a tap resends it when the network is up.
     */
    private void tryShowTextMsg(TextView view, ImageView status,
                                final CShowNodeMessega map, int pos) {
        if (map.getMsg() != null) {
            view.setText(map.getMsg());
            int nGravity = Gravity.LEFT;
            if (map.getMsg().length() < 5) {
                nGravity = nGravity | Gravity.CENTER_HORIZONTAL;
            }
            view.setGravity(nGravity);

            view.setMovementMethod(Functions.LinkMovementClickMethod.getInstance());
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    msgSelectedFunctions(map);
                    return false;
                }
            });

            // 状态提示

            status.setVisibility(View.GONE);
            if ("uploading".equals(map.getStatus())) {

                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.loading);
                this.startAnimation(status);
            } else if (map.getFail() != null) {
                status.setVisibility(View.VISIBLE);
                int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                status.setImageResource(R.drawable.send_fail);
                class OnRedownloadClickListener implements OnClickListener {
                    public CShowNodeMessega map;
                    ImageView status;

                    @Override
                    public void onClick(View v) {
                        if (!ConnectUtil.isNetworkAvailable(context)) {
                            ToastUtil.aTimeShow(
                                    context, R.string.networkinvalid);
                        } else {
                            reUploadMessage(status, map, true);
                        }
                    }
                }


                OnRedownloadClickListener listener = new OnRedownloadClickListener();
                listener.map = map;
                listener.status = status;
                status.setOnClickListener(listener);
            }
        }
    }//tryShowTextMsg

    /**
     * The view's drawable is cast to AnimationDrawable, so every caller first sets an animation
     * resource such as loading; any other drawable throws ClassCastException. The start is posted
     * to the static handler for 100 ms later instead of running during the bind.
     */
    private void startAnimation(final ImageView view) {
        class AnimationRunnable implements Runnable {
            private AnimationDrawable animation;

            @Override
            public void run() {
                this.animation.start();
            }
        }
        AnimationRunnable runnable = new AnimationRunnable();
        runnable.animation = (AnimationDrawable) view.getDrawable();
        animationHandler.postDelayed(runnable, 100);
    }

    /**
     * Marks the node stopped (0), stops playback and removes the helper's pending callbacks. When
     * a holder is known, the row goes back to the play icon before the list refreshes.
     */
    private void stopPlayAudio(int type, ViewHolder holder, CShowNodeMessega map) {
        map.setPalyStatus(0);
        audioHelper.stopPlayRecordAudio(false);
        audioHelper.removeCallBack();
        if (holder != null) {
            initPlayUi(holder);
            holder.player.setImageResource(getPlayerImageId(type));
        }
        notifyDataSetChanged();
    }

    /**
     * Walks mData from the top to find the clip whose path equals the one that just finished, then
     * looks at later audio nodes. Clips of one's own are skipped. The first clip from someone else
     * ends the search and is played only if it has not been played. Example: in [A from other, B
     * own, C from other unplayed], finishing A skips B and plays C; had C been played, playback
     * would stop there.
     */
    private void playNextAudio(String file, ImageView statu, ViewHolder holder) {
        String audio;
        CShowNodeMessega mNodeMessega;
        long recordId;
        int fromUid;
        boolean bFind = false;
        for (int position = 0; position < mData.size(); position++) {
            mNodeMessega = (CShowNodeMessega) mData.get(position);
            if (mNodeMessega.getAudio() != null) {
                audio = mNodeMessega.getAudio();
                if (bFind) {
                    if (mNodeMessega.getDirection() == 2) {
                        String played = mNodeMessega.getPlayed();
                        if (!"true".equals(played)) {
                            recordId = Long.parseLong(mNodeMessega.getRecordId());
                            fromUid = Integer.valueOf(mNodeMessega.getFromUid());
                            updateAudioPalyStatus(mNodeMessega);
                            invokeRecentMsgData(mNodeMessega);
                            playAudio(mNodeMessega.getDirection(), recordId, fromUid,
                                    audio, statu, holder, mNodeMessega);
                        }
                        break;
                    }
                } else {
                    if (audio.equals(file)) {
                        bFind = true;
                    }
                }
            }
        }

    }

    /**
     * A recordId or fromUid of -1 means the caller has no ids, so storage is not updated. The
     * unread mark is hidden unless the status shows a failure. The file must exist with exactly
     * the stored size; otherwise a toast appears and the file is downloaded again. With a holder,
     * the row switches to the pause UI with the bar reset and is saved through keepAudioStatus for
     * onCompletion, and play status becomes 1.
     */
    private void playAudio(int type, long recordId, int fromUid, String file,
                           ImageView status, ViewHolder holder, CShowNodeMessega nodeMessega) {
        if (fromUid != -1 && recordId != -1) {
            IMOApp.imoStorage.updateMessagePlayed(this.aboutUid, recordId);
        }

        if (status != null
                && !"uploadfail".equals(nodeMessega.getStatus())
                && !"downloadfail".equals(nodeMessega
                .getStatus())) {
            status.setVisibility(View.GONE);
        }
        nodeMessega.setPlayed("true");
        if (!this.isAudioExists(file, Integer.parseInt(nodeMessega.getSize()))) {
            Toast.makeText(IMOApp.getApp(),
                    R.string.file_has_delete, Toast.LENGTH_SHORT).show();
            this.redownloadAudio(status, nodeMessega);
        } else {
            if (holder != null) {
                if (m_wklk != null) {
                    // acquire with a timeout lets the lock lapse by itself after two minutes, even
                    // if dispose never runs.
                    m_wklk.acquire(2 * 60 * 1000L);
                }
                initPauseUi(holder);
                holder.audioProgressBar.setProgress(0);
                holder.pause_audio_img.setImageResource(getPauseImageId(type));
                //保存当前播放数据；
                keepAudioStatus(type, holder, status, nodeMessega);
                audioHelper.startPlayRecordAudio(new File(file), false, this, holder.audioProgressBar);
                nodeMessega.setPalyStatus(1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A partial or empty file is deleted so the following download starts from nothing. Example:
     * with a stored size of 3000, a 1500-byte file gives false and is removed, while a 3000-byte
     * file gives true.
     */
    private boolean isAudioExists(String file, int size) {
        boolean bOK = false;
        File f = new File(file);
        if (f.exists() && f.length() > 0 && f.length() == size) {
            bOK = true;
        } else {
            if (f.exists()) {
                f.delete();
            }
            bOK = false;
        }
        return bOK;
    }

    /**
     * Records the failure in storage with the value 3 for this conversation and starts the loading
     * animation on the status icon, if there is one. It then marks the node downloading and asks
     * the message manager for the file by md5, guid, record id, size and sender ids. A non-numeric
     * record id or sender id throws, while a bad size is caught and printed along with the rest of
     * the request.
     */
    private void redownloadAudio(ImageView status, CShowNodeMessega map) {
        String strSize = map.getSize();
        String strMD5 = map.getMd5();
        String strGUID = map.getGuid();
        String strRecordId = map.getRecordId();
        long recordId = Long.parseLong(strRecordId);
        IMOApp.imoStorage.updateMessageFailed(this.aboutUid, recordId, 3);

        if (status != null) {
            if (status.getVisibility() == View.GONE)
                status.setVisibility(View.VISIBLE);
            status.setImageResource(R.drawable.loading);
            this.startAnimation(status);
        }
        map.setStatus("downloading");
        int fromUid = Integer.valueOf(map.getFromUid());
        int fromCid = Integer.valueOf(map.getFromCid());
        try {
            IMOApp.getApp().getSingleMsgManager().evt_OnDownloadAudioFile.invoke(strMD5, strGUID, recordId, Integer.parseInt(strSize), fromUid, fromCid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a message that is already uploading. Otherwise it shows the spinner, marks the node
     * uploading and invokes the resend event for its record id, printing any exception.
     */
    @SuppressWarnings("unused")
    private void reUploadMessage(ImageView status, final CShowNodeMessega map,
                                 boolean needBox) {
        if (!"uploading".equals(map.getStatus())) {
            final String strRecordId = map.getRecordId();
            final long recordId = Long.parseLong(strRecordId);
            map.setStatus("uploading");
            status.setImageResource(R.drawable.loading);
            this.startAnimation(status);
            try {
                IMOApp.getApp().getSingleMsgManager().evt_OnResendMessage.invoke(recordId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }//reUploadMessage

    /**
     * Ignored while a download is running. The image suffix comes from the message JSON without
     * its dot, or is jpg when the JSON does not parse. The size label switches to the waiting
     * text. The request names the signed-in user as the source for one's own images and the sender
     * for other images.
     */
    private void redownloadImage(ImageView image, TextView size,
                                 CShowNodeMessega map) {
        if (!"downloading".equals(map.getStatus())) {
            String strSize = map.getSize();
            String strMD5 = map.getMd5();
            String strGUID = map.getGuid();
            String strRecordId = map.getRecordId();
            int fromUid = Integer.valueOf(map.getFromUid());
            int fromCid = Integer.valueOf(map.getFromCid());
            int nFailReason = Integer.valueOf(map.getType());
            long recordId = Long.parseLong(strRecordId);
            JSONObject json;
            String suffix;
            try {
                json = new JSONObject(map.getFullmsg());
                suffix = MessageDataFilter.getImageSuffix(json);
                suffix = suffix.replace(".", "");
            } catch (JSONException e) {
                suffix = "jpg";
            }

            map.setStatus("downloading");
            size.setVisibility(View.VISIBLE);
            size.setText(context.getResources().getString(
                    R.string.download_wait));

            boolean bImage = (map.getImage() != null);
            boolean bFrom = (map.getDirection() == 2);
            if (bImage == true) {// if it is image
                try {
                    if (!bFrom) {

                        IMOApp.getApp().getSingleMsgManager().evt_OnDownloadImageFile.invoke(strMD5, strGUID, suffix, recordId, Integer.parseInt(strSize),
                                EngineConst.cId, EngineConst.uId, 5);
                    } else {

                        IMOApp.getApp().getSingleMsgManager().evt_OnDownloadImageFile.invoke(strMD5, strGUID, suffix, recordId, Integer.parseInt(strSize), fromCid, fromUid, 5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// if it is image

            // lKey holds 1 in the high 32 bits and aboutUid in the low ones, so aboutUid 12345
            // gives 4294967296 + 12345 = 4294979641.
            long lKey = 1;
            lKey <<= 32;
            lKey = lKey | this.aboutUid;
            if (CLogicApi.isDownlown(map.getGuid(), lKey))
                map.setStatus("downloading");// 已经在实际请求下载中
            this.notifyDataSetChanged();
        }
    }//redownloadImage

    /**
     * Durations are stored in milliseconds and shown in whole seconds, with a minimum of one: 800
     * ms gives 1'' and 45300 ms gives 45''. The bubble width follows the seconds through
     * setAudioMsgDuration. Play status 1 or 2 means the clip is playing, 3 means paused, and any
     * other value is idle.
     */
    private void tryShowAudioMsg(int direction, ImageView status,
                                 ImageView player, ImageView head, TextView duration,
                                 RelativeLayout msg, final CShowNodeMessega map, ViewHolder holder) {
        // set msg_audio width
        int nHeadWidth = head.getLayoutParams().width;
        String strDuration = map.getDuration();
        int nDuration = Integer.parseInt(strDuration);
        nDuration /= 1000;
        nDuration = nDuration == 0 ? 1 : nDuration;
        this.setAudioMsgDuration(direction, nHeadWidth, msg, nDuration, holder);

        // set duration value
        duration.setVisibility(View.VISIBLE);
        duration.setTextColor(getTextColor(map.getDirection()));
        duration.setText(nDuration + "''");
        //设置音频初始状态
        if (1 == map.getPalyStatus() ||
                2 == map.getPalyStatus()) {
            // A row that scrolls back into view while its clip plays gets the pause UI again and
            // becomes the saved audio row. The completion listener and progress updates are
            // re-attached to this holder's bar.
            initPauseUi(holder);
            holder.pause_audio_img.setImageResource(getPauseImageId(direction));
            keepAudioStatus(direction, holder, status, map);
            LogFactory.e("test","tryShowAudioMsg 初始化播放按钮");
            audioHelper.setPlayCompletionListener(this);
            //开始播放更新播放进度条
            audioHelper.contiueUpdateProgressBar(holder.audioProgressBar);
        } else if (3 == map.getPalyStatus()) {
            // A paused clip shows the play icon on the pause layout. Its bar is restored from
            // currentPosition and maxProgress, which were saved when the pause was tapped.
            initPauseUi(holder);
            holder.pause_audio_img.setImageResource(getPausePlayerImageId(direction, false));
            //从新设置进度条播放位置；
            audioHelper.setPausePlayProgress(holder.audioProgressBar, currentPosition, maxProgress);
        } else {
            initPlayUi(holder);
            player.setImageResource(getPlayerImageId(direction));
        }

        msg.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                msgSelectedFunctions(map);
                return false;
            }
        });

        // All three click listeners are cleared first, so a recycled row drops the previous node's
        // handlers. While uploading or downloading none of them is set again, so taps on them do
        // nothing until the transfer ends.
        status.setVisibility(View.VISIBLE);
        holder.audio.setOnClickListener(null);
        holder.audioRePlay.setOnClickListener(null);
        status.setOnClickListener(null);
        if ("uploading".equals(map.getStatus())) {
            status.setImageResource(R.drawable.loading);
            this.startAnimation(status);
        } else if ("downloading".equals(map.getStatus())) {
            status.setImageResource(R.drawable.loading);
            this.startAnimation(status);
        } else {
            if ("uploadfail".equals(map.getStatus())) {
                int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                status.setImageResource(R.drawable.send_fail);
                class OnResendClickListener implements OnClickListener {
                    public CShowNodeMessega map;
                    ImageView status;

                    @Override
                    public void onClick(View v) {
                        if (!ConnectUtil.isNetworkAvailable(context)) {
                            ToastUtil.aTimeShow(
                                    context, R.string.networkinvalid);
                        } else {
                            if (!android.os.Environment.getExternalStorageState()
                                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                                ToastUtil.aTimeShow(
                                        context, R.string.sd_card_removed);
                            } else {
                                map
                                        .setStatus("uploading");
                                status.setImageResource(R.drawable.loading);
                                startAnimation(status);
                                String file = map.getAudio();
                                String record = map.getRecordId();
                                String duration = map.getDuration();
                                try {

                                    IMOApp.getApp().getSingleMsgManager().evt_OnResendMessage.invoke(Long.parseLong(record));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }


                OnResendClickListener listener = new OnResendClickListener();
                listener.map = map;
                listener.status = status;
                status.setOnClickListener(listener);
            } else if ("downloadfail".equals(map.getStatus())) {
                int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
                status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                status.setImageResource(R.drawable.send_fail);
                class OnRedownloadClickListener implements OnClickListener {
                    public CShowNodeMessega map;
                    ImageView status;

                    @Override
                    public void onClick(View v) {
                        if (!ConnectUtil.isNetworkAvailable(context)) {
                            ToastUtil.aTimeShow(
                                    context, R.string.networkinvalid);
                        } else {
                            if (!android.os.Environment.getExternalStorageState()
                                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                                ToastUtil.aTimeShow(
                                        context, R.string.sd_card_removed);
                            } else {
                                redownloadAudio(status, map);
                            }
                        }
                    }
                }


                OnRedownloadClickListener listener = new OnRedownloadClickListener();
                listener.map = map;
                listener.status = status;
                status.setOnClickListener(listener);
            } else {
                // A played clip hides the status icon. An unplayed clip with direction 2 shows the
                // unread mark instead.
                if ("true".equals(map.getPlayed())) {
                    status.setVisibility(View.GONE);
                } else {
                    if (direction == 2) {
                        int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
                        int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
                        status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                        status.setImageResource(R.drawable.msg_readed);
                    }
                }
            }

            // The listener keeps the ids, path and direction in fields filled right after
            // construction. A tap needs mounted storage, ignores a clip that is still downloading
            // and retries a failed one. Otherwise it clears the saved position and acts on play
            // status: 0 stops any other clip and starts this one, 1 or 2 saves the position and
            // pauses, and 3 resumes.
            class OnPlayAudioClickListener implements OnClickListener {
                public String file;
                public long recordId = -1;
                public int fromUid = -1;
                public int type;
                public ImageView player;
                public ImageView status;
                public CShowNodeMessega map;

                @Override
                public void onClick(View v) {
                    if (!android.os.Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                        ToastUtil.aTimeShow(
                                context, R.string.sd_card_removed);
                    } else {
                        if (!"downloading".equals(map
                                .getStatus())) {
                            if ("downloadfail".equals(map
                                    .getStatus())) {
                                redownloadAudio(status, map);
                            } else {
                                // The saved position is reset on every tap; pausing fills it again
                                // from the helper.
                                currentPosition = 0;
                                maxProgress = 0;
                                switch (map.getPalyStatus()) {
                                    case 0:
                                        updateAudioPalyStatus(map);
                                        invokeRecentMsgData(map);
                                        playAudio(type, recordId, fromUid, file, status, holder, map);
                                        break;
                                    case 1:
                                    case 2:
                                        currentPosition = audioHelper.getPlayCurrentPosition();
                                        maxProgress = audioHelper.getAudioPlayDuration();
                                        pausePlayAudio(type, holder, map, file);
                                        break;
                                    case 3:
                                        playPauseAudio(type, recordId, fromUid, file, status, holder, map);
                                        break;
                                }
                            }
                        }
                    }
                }
            }


            OnPlayAudioClickListener listener = new OnPlayAudioClickListener();
            listener.file = map.getAudio();
            listener.fromUid = Integer.valueOf(map.getFromUid());
            listener.recordId = Long.parseLong(map.getRecordId());
            listener.type = direction;
            listener.player = player;
            listener.status = status;
            listener.map = map;
            holder.audio.setOnClickListener(listener);


            // Replay restarts the clip from the beginning through playAudio, whatever its current
            // state, and then sets play status 1.
            class OnReplayingAudioListener implements OnClickListener {

                public String file;
                public long recordId = -1;
                public int fromUid = -1;
                public int type;
                public ImageView player;
                public ImageView status;
                public CShowNodeMessega map;

                @Override
                public void onClick(View v) {
                    playAudio(type, recordId, fromUid, file, status, holder, map);
                    map.setPalyStatus(1);
                }
            }


            OnReplayingAudioListener rePlaylistener = new OnReplayingAudioListener();
            rePlaylistener.file = map.getAudio();
            rePlaylistener.fromUid = Integer.valueOf(map.getFromUid());
            rePlaylistener.recordId = Long.parseLong(map.getRecordId());
            rePlaylistener.type = direction;
            rePlaylistener.player = player;
            rePlaylistener.status = status;
            rePlaylistener.map = map;
            holder.audioRePlay.setOnClickListener(rePlaylistener);
        }
    }//tryShowAudioMsg

    /**
     * The status change is reported only when the played flag is exactly "false"; null or any
     * other value does nothing. The key holds 1 in the high 32 bits and the sender uid in the low
     * ones, so sender 7 gives 4294967303, and the status says played (1).
     */
    public void invokeRecentMsgData(CShowNodeMessega map) {
        if (map.getPlayed() != null && map.getPlayed().equals("false")) {
            CommonConst.MsgStatus st = new CommonConst.MsgStatus();
            st.lKey = 1;
            st.lKey <<= 32;
            st.lKey |= map.getFromUid();
            st.lClientMsgId = Long.parseLong(((String) map.getRecordId()).toString());
            st.nPlayedStatus = 1;
            try {
                CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the session manager's image list from every image node in list order, so the photo
     * viewer opened next can scroll through this conversation's pictures. An empty or disposed
     * list leaves the previous data untouched.
     */
    private void buildImgDataForOrigin() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        IMOApp.getApp().getSessionManager().resetImgMapDataScroll();
        for (CShowNodeMessega map : mData) {
            if (map.getImage() != null) {
                IMOApp.getApp().getSessionManager().addToImgMapDataScroll(map);
            }
        }
    }

    /**
     * The picture frame's long press opens the menu and consumes the press. Click listeners are
     * cleared and the status and size are hidden, so only the status branch below decides what a
     * tap does. The bar's maximum is the file size in bytes, or 10 when the size is absent, and
     * the bar starts hidden at zero.
     */
    private void tryShowImageMsg(ViewHolder holder, ImageView status,
                                 FrameLayout msg, TextView size, final CShowNodeMessega map,
                                 int pos) {
        {
            msg.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    msgSelectedFunctions(map);
                    return true;
                }
            });

            status.setVisibility(View.GONE);
            if (size != null)
                size.setVisibility(View.GONE);
            msg.setOnClickListener(null);
            msg.setClickable(false);
            status.setOnClickListener(null);

            ImageView image = (ImageView) msg.findViewById(R.id.iv_pic);
            GifView gifImg = (GifView) msg.findViewById(R.id.gif_pic);
            image.setVisibility(View.VISIBLE);
            ProgressBar pb_image = (ProgressBar) msg.findViewById(R.id.pb_image);
            image
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
                            (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));

            final String filepath = map.getImage();
            final String lenthStr = map.getSize();
            final String strImageGUID = map.getGuid();
            String md5 = map.getMd5() ;
            // Registered under the md5 so that download and upload events for this image move
            // pb_image; those events then set the maximum to 100.
            if(viewCacher!=null){
                putViewCacher(md5, new ViewCacher(ViewCacher.View_ProgressBar, pb_image));
            }
            int lenth = 10;

            if (lenthStr != null)
                lenth = Integer.parseInt(lenthStr);
            pb_image.setMax(lenth);
            pb_image.setProgress(0);
            pb_image.setVisibility(View.GONE);

            // if it is a emotion picture
            boolean isBigEmotion = false;
            final String msgtext = map.getMessage().getText();
            if (!TextUtils.isEmpty(msgtext)) {
                int bigEmotion_index = Emotion.isBigEmotion(msgtext);
                // A big emotion is drawn from its bundled resource at twice its size, and the
                // plain image view is hidden.
                if (bigEmotion_index > -1) {
                    gifImg.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);

                    new Emotion();

                    gifImg.setScale(2);
                    gifImg.setMovieResource(Emotion.bigEmotion_ids[bigEmotion_index]);

                    // The flag makes the gif file branch further down leave the emotion view
                    // alone; the message's status stays.
                    isBigEmotion = true;

                }
            }
            if (image != null) { // Picture message directly use ImageView show
                // A failed download shows the failure image and has no tap action, since the click
                // listener was cleared above.
                if ("downloadfail".equals(map.getStatus())) {
                    image.setImageResource(R.drawable.image_download_fail);
                } else {
                    class OnImageDownloadClickListener implements OnClickListener {

                        private ImageView image;
                        private TextView size;
                        private CShowNodeMessega map;
                        private ImageView status;
                        private ProgressBar pb_image;

                        OnImageDownloadClickListener(ImageView image,
                                                     TextView size, CShowNodeMessega map, ImageView status, ProgressBar pb_image) {
                            this.image = image;
                            this.map = map;
                            this.size = size;
                            this.status = status;
                            this.pb_image = pb_image;

                        }

                        @Override
                        public void onClick(View v) {
                            if (!ConnectUtil.isNetworkAvailable(context)) {
                                ToastUtil.aTimeShow(
                                        context, R.string.networkinvalid);
                            } else {
                                status.setVisibility(View.GONE);
                                redownloadImage(image, size, map);
                            }
                        }
                    }
                    // When waiting for a manual download, the size is shown and tapping the frame
                    // starts the download after a network check.
                    if ("downloadwait".equals(map.getStatus())) {
                        size.setVisibility(View.VISIBLE);
                        size.setText(Functions.formatFileSize(lenth));
                        String md5Str = map.getMd5();
                        OnImageDownloadClickListener listener = new OnImageDownloadClickListener(
                                image, size, map, status, pb_image);
                        image.setImageResource(R.drawable.image_download_wait);
                        msg.setOnClickListener(listener);
                    } else if ("downloading".equals(map
                            .getStatus())) {

                        // The bar reflects the bytes already on disk. It is shown only while
                        // DownloadManager reports the guid as active; otherwise the waiting text
                        // appears.
                        File file = new File(filepath);
                        if (file.exists()) {
                            pb_image.setProgress((int) file.length());
                        }
                        if (DownloadManager.GetInstance().IsDownloading(
                                strImageGUID)) {
                            pb_image.setVisibility(View.VISIBLE);
                        } else {
                            size.setVisibility(View.VISIBLE);
                            size.setText(context.getResources().getString(
                                    R.string.download_wait));
                        }
                        image.setImageResource(R.drawable.image_download_wait);
                    } else if ("autodownloading"
                            .equals(map.getStatus())) {
                        image.setImageResource(R.drawable.image_downloading);
                        this.startAnimation(image);
                    } else {
                        // Any other status means the file is expected on disk. The frame opens the
                        // photo viewer, and the picture comes from the cache or is shown as a
                        // placeholder sized to the decoded bounds.
                        image
                                .setLayoutParams(new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT));
                        class OnImageClickListener implements OnClickListener {

                            private String file;

                            OnImageClickListener(String file) {
                                this.file = file;
                            }

                            @Override
                            public void onClick(View v) {
                                if (!android.os.Environment
                                        .getExternalStorageState().equals(
                                                android.os.Environment.MEDIA_MOUNTED)) {
                                    ToastUtil.aTimeShow(
                                            context, R.string.sd_card_removed);
                                } else {
                                    IMOApp.getApp().getFileTransferManager().setForWordItem(
                                            getForWardItem(map));
                                    File fileImage = new File(file);
                                    // The viewer opens only for an existing regular file.
                                    // Original-image extras are added only when the node has an
                                    // original, and the session image list is rebuilt just before
                                    // the activity starts.
                                    if (fileImage != null && fileImage.isFile()) {
                                        Intent intent = new Intent(context,
                                                PhotoScrollActivity.class);
                                        intent.setData(Uri.fromFile(fileImage));
                                        if (map.getOriginFlag()) {
                                            intent.putExtra("hasOrigin", map.getOriginFlag());
                                            intent.putExtra("OriginSize", map.getOriginImgSize());
                                            intent.putExtra("cid", map.getFromCid());
                                            intent.putExtra("uid", map.getFromUid());
                                            intent.putExtra("groupId", getAboutUid());
                                            intent.putExtra("recordId", map.getMessage().getClentMsgId());
                                            intent.putExtra("md5", map.getOriginImgMd5());
                                            intent.putExtra("strGuid", map.getGuid());
                                            intent.putExtra("imgSrc", map.getImgSrc());
                                        }
                                        // The same key form as in redownloadImage: 1 in the high
                                        // 32 bits and the conversation's uid in the low ones.
                                        long lKey = 1L << 32;
                                        lKey = lKey | getAboutUid();
                                        intent.putExtra("lKey", lKey);
                                        intent
                                                .putExtra(
                                                        "type",
                                                        1);
                                        intent.putExtra("isGroup", false);
                                        buildImgDataForOrigin();
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }


                        msg.setOnClickListener(new OnImageClickListener(filepath));

                        if (android.os.Environment.getExternalStorageState()
                                .equals(android.os.Environment.MEDIA_MOUNTED)) {
                            File file = new File(filepath);
                            // A missing file, unless it is a big emotion, becomes a download
                            // prompt showing the size; a tap downloads it after a network check.
                            if (!file.exists() && !isBigEmotion) {
                                size.setText(Functions.formatFileSize(lenth));
                                size.setVisibility(View.VISIBLE);
                                image.setVisibility(View.VISIBLE);
                                image
                                        .setLayoutParams(new FrameLayout.LayoutParams(
                                                (int) IMOApp.getApp()
                                                        .getResources()
                                                        .getDimension(
                                                                R.dimen.dialogue_msg_sys_image_size),
                                                (int) IMOApp.getApp()
                                                        .getResources()
                                                        .getDimension(
                                                                R.dimen.dialogue_msg_sys_image_size)));

                                OnImageDownloadClickListener listener = new OnImageDownloadClickListener(
                                        image, size, map, status, pb_image);
                                image
                                        .setImageResource(R.drawable.image_download_wait);
                                msg.setOnClickListener(listener);
                            } else {
                                // Both .gif and .GIF count as gif. For a big emotion the gif view
                                // already holds the resource animation, so it is left alone.
                                if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
                                    if (isBigEmotion) {
                                    } else {
                                        gifImg.setVisibility(View.VISIBLE);
                                        image.setVisibility(View.GONE);
                                        gifImg.setTag(filepath);
                                        // The Movie is taken only from the cache. When the cache
                                        // has none, the gif view is sized to the bitmap bounds and
                                        // given the default background.
                                        final Movie movie = anseylodar.getCachesMovie(filepath);
                                        gifImg.setMovie(movie);
                                        if (movie == null) {
                                            int[] bsize = BitmapUtil.getBitmapSize(filepath);
                                            gifImg
                                                    .setLayoutParams(new FrameLayout.LayoutParams(
                                                            bsize[0], bsize[1]));
                                            gifImg
                                                    .setBackgroundResource(R.drawable.image_load_defult);
                                        }
                                    }
                                } else {
                                    gifImg.setVisibility(View.GONE);
                                    image.setVisibility(View.VISIBLE);
                                    image.setLayoutParams(new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.WRAP_CONTENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT));
                                    // On a cache miss the default image is shown, sized by
                                    // getBitmapSize within the thumbnail dimensions.
                                    Bitmap b = anseylodar.getCachesBitmap(filepath);
                                    if (b == null) {
                                        int[] bsize = getBitmapSize(filepath);
                                        image.setLayoutParams(new FrameLayout.LayoutParams(
                                                bsize[0], bsize[1]));
                                        image.setImageResource(R.drawable.image_load_defult);
                                    } else {
                                        image.setImageBitmap(b);
                                    }
                                }
                            }
                        } else {
                            // Without mounted external storage, the frame shows the removed-card
                            // image at the fixed square size.
                            image
                                    .setLayoutParams(new FrameLayout.LayoutParams(
                                            (int) IMOApp.getApp().getResources()
                                                    .getDimension(R.dimen.dialogue_msg_sys_image_size),
                                            (int) IMOApp.getApp().getResources()
                                                    .getDimension(R.dimen.dialogue_msg_sys_image_size)));
                            image
                                    .setImageResource(R.drawable.image_sdcard_removed);
                        }

                        // An upload in progress shows the spinner, and shows the bar only when
                        // needSendMessage is false. The saved position is multiplied by 0x10000,
                        // so a stored 3 gives 196608 on a bar whose maximum is the byte size.
                        if ("uploading".equals(map.getStatus())) {
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.drawable.loading);
                            this.startAnimation(status);
                            boolean needSendMessage = Boolean.valueOf(map
                                    .isNeedSendMessage());
                            if (!needSendMessage) {
                                pb_image.setVisibility(View.VISIBLE);
                            }
                            pb_image
                                    .setProgress(getFileUploadPosion(filepath
                                            + "postion.txt") * 0x10000);
                            // 上传中：非gif或文件不存在时显示等待图，否则进度条与gif同宽
                            if (!filepath.endsWith(".gif") && !filepath.endsWith(".GIF")) {
                                image.setVisibility(View.VISIBLE);
                                image.setImageResource(R.drawable.image_download_wait);
                            } else if (!new File(filepath).exists() && !isBigEmotion) {
                                image.setVisibility(View.VISIBLE);
                                image.setImageResource(R.drawable.image_download_wait);
                            } else {
                                // params.width is changed on the existing object;
                                // gifImg.getWidth() returns 0 until the view has been laid out.
                                ViewGroup.LayoutParams params = pb_image.getLayoutParams();
                                params.width = gifImg.getWidth();
                            }
                        } else if ("uploadfail"
                                .equals(map.getStatus())) {
                            // After a failed upload, the status icon becomes a retry button. It
                            // checks that no upload runs, that the network is up and that storage
                            // is mounted, then shows the bar, marks the node uploading and invokes
                            // the resend event. The bar is set from the saved position in the same
                            // way as above.
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.drawable.send_fail);
                            class OnResendClickListener implements
                                    OnClickListener {

                                private CShowNodeMessega map;
                                private ImageView status;
                                private ProgressBar pb_image;

                                OnResendClickListener(ImageView status,
                                                      CShowNodeMessega map, ProgressBar pb_image) {
                                    this.status = status;
                                    this.map = map;
                                    this.pb_image = pb_image;
                                }

                                @Override
                                public void onClick(View v) {
                                    if (!"uploading"
                                            .equals(map.getStatus())) {
                                        if (!ConnectUtil.isNetworkAvailable(context)) {
                                            ToastUtil.aTimeShow(
                                                    context, R.string.networkinvalid);
                                        } else {
                                            if (!android.os.Environment
                                                    .getExternalStorageState()
                                                    .equals(
                                                            android.os.Environment.MEDIA_MOUNTED)) {
                                                ToastUtil.aTimeShow(
                                                        context, R.string.sd_card_removed);
                                            } else {
                                                pb_image.setVisibility(View.VISIBLE);
                                                map
                                                        .setStatus("uploading");
                                                status
                                                        .setImageResource(R.drawable.loading);
                                                startAnimation(status);
                                                String file = map.getImage();
                                                String record = map
                                                        .getRecordId();
                                                try {

                                                    IMOApp.getApp().getSingleMsgManager().evt_OnResendMessage.invoke(Long.parseLong(record));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            OnResendClickListener listener = new OnResendClickListener(
                                    status, map, pb_image);
                            status.setOnClickListener(listener);

                            // update image upload progress
                            int currposition = getFileUploadPosion(filepath + "postion.txt");
                            pb_image.setProgress(currposition * 0x10000);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取解码后图片的宽高
     *
     * @param filepath
     * @return
     */
    private int[] getBitmapSize(String filepath) {
        // Returns scaled bounds for the file within the thumbnail dimensions; the image branch
        // uses them to size its placeholder.
        int maxWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
        int maxHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);
        return BitmapUtil.getPreBitmapSize(filepath, maxWidth, maxHeight);
    }

    /**
     * Reads the whole file as a decimal integer. A missing file, an empty file or any failure,
     * including non-numeric content, gives 0, and the exception is swallowed.
     */
    private int getFileUploadPosion(String filePath) {
        int currposition = 0;
        LogFactory.d("张三", "HttpUpDown.文件路径= " + filePath);

        try {
            // 如果保存上次断开位置的文件存在，则读取上次断开的位置
            File postionfile = new File(filePath);
            if (postionfile.exists()) {
                FileInputStream fis = new FileInputStream(postionfile);
                byte[] result = StreamTool.getBytes(fis);
                String str = new String(result);
                if (!"".equals(str)) {
                    currposition = Integer.parseInt(str);
                }
            }

        } catch (Exception e) {
        }
        LogFactory.d("张三", "HttpUpDown.当前文件下标= " + currposition);
        return currposition;
    }

    /**
     * The width grows from a sixth of the screen towards max in 15 steps: one step per second
     * below 10 s, then duration / 10 + 9. On a 1080-pixel screen, min is 180 and max is 628, so
     * one step is 448 / 15 = 29 pixels in integer division. A 5 s clip gives 180 + 145 = 325, and
     * a 30 s clip gives step 12 and a width of 528; step 15 is reached at 60 to 69 s. A duration
     * of 0 leaves the width unchanged.
     */
    private void setAudioMsgDuration(int viewType, int nHeadWidth,
                                     RelativeLayout msg, int duration, ViewHolder holder) {
        if (duration != 0) {
            int min = getAudioMsgMinWidth();
            int max = getAudioMsgMaxWidth(viewType, nHeadWidth);
            int nStep;
            if (duration < 10)
                nStep = duration;
            else
                nStep = duration / 10 + 9;
            ViewGroup.LayoutParams layoutParams = msg.getLayoutParams();
            if (nStep != 0)
                min += ((max - min) / 15 * nStep);
            layoutParams.width = min;
        }
    }

    private int getAudioMsgMinWidth() {
        // A sixth of the display width in pixels.
        return SystemInfoManager.getDisplayWidthPixels(context) / 6;
    }

    private int getAudioMsgMaxWidth(int nType, int nHeadWidth) {
        // Three fifths of the display width, less 20 pixels.
        return SystemInfoManager.getDisplayWidthPixels(context) * 3 / 5 - 20;
    }

    /**
     * Direction 1 gets the right-hand (to) play icon and every other value the left-hand (from)
     * one.
     */
    private int getPlayerImageId(int viewType) {
        int nPlayerImageId = R.drawable.play_audio_to;
        if (viewType == 1)
            nPlayerImageId = R.drawable.play_audio_to;
        else
            nPlayerImageId = R.drawable.play_audio_from;
        return nPlayerImageId;
    }

    /**
     * With isShowPause false it returns the play icon for the direction, which a paused clip shows
     * to offer resuming.
     */
    private int getPausePlayerImageId(int viewType, boolean isShowPause) {
        int nPauseImageId = R.drawable.pause_audio_to;
        if (viewType == 1) {
            if (isShowPause) {
                nPauseImageId = R.drawable.pause_audio_to;
            } else {
                nPauseImageId = R.drawable.play_audio_to;
            }
        } else {
            if (isShowPause) {
                nPauseImageId = R.drawable.pause_audio_from;
            } else {
                nPauseImageId = R.drawable.play_audio_from;
            }
        }
        return nPauseImageId;
    }

    /**
     * 获取语音暂停资源ID
     *
     * @param viewType
     * @return
     */
    private int getPauseImageId(int viewType) {
        // The pause icon for the direction: 1 for the right-hand side, anything else for the left.
        int nPauseImageId = R.drawable.pause_audio_to;
        if (viewType == 1)
            nPauseImageId = R.drawable.pause_audio_to;
        else
            nPauseImageId = R.drawable.pause_audio_from;
        return nPauseImageId;
    }

    /**
     * Hides the failure text on every bind without consulting the node.
     */
    private void tryShowFail(TextView view, CShowNodeMessega map) {
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the note when the node has none; otherwise the visibility stays as the layout or the
     * last bind left it.
     */
    private void tryShowCompatible(TextView view, CShowNodeMessega map) {
        if (map.getCompatible() == null)
            view.setVisibility(View.GONE);
    }

    /**
     * The first row always gets a header, and the second gets one when the activity's flag says
     * so. Otherwise the previous message is compared, stepping back one more row if that message
     * is type 17 and a row exists before it; a gap of more than three minutes shows the header.
     * Example: 10:00:00 then 10:03:01 is 181000 ms and shows the header, while exactly 10:03:00 is
     * 180000 ms and does not. A date that fails to parse gives no header.
     */
    private boolean needShowTime(int position, CShowNodeMessega map) {
        boolean result;
        if (position == 0) {
            result = true;
        } else if (position > 0) {
            // 第二条消息是否强制显示时间由界面标记决定
            if (position == 1
                    && ((DialogueActivity) this.context).getPosition1ShowTimeFlag()) {
                return true;
            }

            CShowNodeMessega mapLast = (CShowNodeMessega) this.getItem(position - 1);
            if (mapLast != null && mapLast.getType() == 17 && position >= 2) {
                mapLast = (CShowNodeMessega) this.getItem(position - 2);
            }

            if (mapLast != null) {
                try {
                    long currentTime = Functions.strToTime((String) map.getDate() + " " + map.getTime());
                    long lastTime = Functions.strToTime((String) mapLast.getDate() + " " + mapLast.getTime());
                    if (currentTime - lastTime > space_time)
                        return true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            result = false;
        } else {
            result = false;
        }

        return result;
    }

    /*********************
     * 消息监听获取文件上传下载进度************
     ***************/

    class ViewCacher {
        /**
         * The type tells the handler how to cast the view; the two values only need to differ.
         */
        public static final int View_ProgressBar = 101;
        public static final int View_CircleProgressView = 102;

        public ViewCacher(int viewType, View view) {
            this.view = view;
            this.viewType = viewType;
        }

        int viewType = View_ProgressBar;
        View view;
    }

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the adapter.
     * The progress callbacks send their messages here so that widget changes run on that thread,
     * whichever thread raises the event. arg1 carries the progress and arg2 the maximum.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ViewCacher vc = (ViewCacher) msg.obj;
            switch (vc.viewType) {
                case ViewCacher.View_ProgressBar:
                    ProgressBar pb = (ProgressBar) vc.view;
                    pb.setMax(msg.arg2);
                    pb.setProgress(msg.arg1);
                    break;
                case ViewCacher.View_CircleProgressView:
                    CircleProgressView cb = (CircleProgressView) vc.view;
                    cb.setMax(msg.arg2);
                    cb.setProgress(msg.arg1);
                    break;
            }

        }
    };

    /**
     * A null guid drops the event even when the md5 would match. The md5 entry takes precedence
     * over the guid entry. The fraction is scaled to 0 to 100 and truncated, so a percent of 0.456
     * gives progress 45 of max 100.
     */
    public void onFileDownlodProgress(Integer taskid, String sMd5, String guid,
                                      Float percent, Integer progress, Integer max) {
        if (guid != null) {
            ViewCacher download = viewCacher.get(sMd5);// 优先md5
            if (download == null) {
                download = viewCacher.get(guid);
            }
            if (download != null) {
                handler.obtainMessage(0, (int) (percent * 100), 100, download)
                        .sendToTarget();

            }
        }
    }

    /**
     * The same lookup and scaling as the download callback, applied to uploads.
     */
    public void onFileUploadProgress(Integer taskid, String md5, String guid,
                                     Float percent, Integer progress, Integer max) {
        if (guid != null) {
            ViewCacher upload = viewCacher.get(md5);
            if (upload == null) {
                upload = viewCacher.get(guid);
            }
            if (upload != null) {
                handler.obtainMessage(0, (int) (percent * 100), 100, upload)
                        .sendToTarget();
            }
        }

    }

    /*************************
     * 消息监听获取文件上传下载进度结束************
     ***************/

    static class ViewHolder {
        /**
         * Filled once per row by getViewHolder. Any field may be null when the layout lacks its
         * id, and layout_task, layout_url, layout_video and mVideoView stay null until their stubs
         * are inflated.
         */
        public ImageView head;
        public TextView text;
        public TextView fail;
        public TextView compatible;
        public TextView duration;
        public ImageView status;
        public ImageView player;
        public RelativeLayout audio;
        public FrameLayout image;
        public GifView gifImg;
        public TextView size;
        public TextView time;
        public TextView system_msg;
        public TextView system_group_msg;
        public View layout_video;
        public View layout_url;
        public LinearLayout layout_url_from;
        public FrameLayout newMsgHit;
        // 文件
        public LinearLayout ll_file;
        // 位置
        public LinearLayout llLocation;
        // 消息内容
        public LinearLayout msg_content_out;
        public LinearLayout llMsgContent;
        public ImageView pic;
        public VideoView mVideoView;
        /**
         * Cleared, together with its image cache entry, when the row moves to the scrap heap.
         */
        public String sPicPath;
        /**
         * The packed direction and recall flag this row was built for; getView compares it with
         * the current item's type.
         */
        int viewType;
        //暂停播放音频时的进度条
        public ProgressBar audioProgressBar;
        //音频暂停时的背景
        public View pause_audio_layout;

        public ImageView pause_audio_img;

        //点击继续播放音频提示按钮
        public ImageView audioRePlay;

        /**
         * 多条消息布局
         */
        public View layout_task;

        public ViewStub viewstub_task;
        /**
         * 网页链接
         */
        public ViewStub viewstub_url;

        public CheckBox cb_selectmsg;
    }

    /**
     * Forwarding is blocked, with a toast, while the message is uploading or after its upload
     * failed. Otherwise the forward item is built and handed to the activity; audio gives a null
     * item, which is passed on as it is.
     */
    public void msgForWord(CShowNodeMessega map) {
        if ("uploading".equals(map.getStatus())) {
            ToastUtil.aTimeShow(context, "文件正在发送中请稍后再试");
        } else if ("uploadfail".equals(map.getStatus())) {
            ToastUtil.aTimeShow(context, "文件发送失败不能转发");
        } else {
            FileForWardItem item = getForWardItem(map);
            ((DialogueActivity) context).startForWord(item);

        }
    }

    /**
     * Audio returns null without touching the activity. Images use code 13 with their path, or 12
     * with an empty path for a big emotion; files use 15 and locations 16 with their payload;
     * anything else uses 12 with an empty path. The item carries the full JSON, record id, sender
     * cid and uid (the uid also as group id) and the md5. It is also given to the activity through
     * setForWordData.
     */
    private FileForWardItem getForWardItem(CShowNodeMessega map) {
        FileForWardItem item = null;
        boolean bAudio = (map.getAudio() != null);
        boolean bImage = (map.getImage() != null);
        boolean bFile = (map.getFile() != null);// 如果是文件
        boolean bLocation = (map.getLocation() != null);// 如果是位置
        String path = "";
        int msgType;
        if (bAudio)
            return item;
        else if (bImage) {
            msgType = 13;
            path = (String) map.getImage();
            String msgtext = (String) map.getMessage().getText();
            if (!TextUtils.isEmpty(msgtext)) {
                String text = msgtext.toString();
                int emotionIndex = Emotion.isBigEmotion(text);
                if (emotionIndex > -1) {
                    msgType = 12;
                    path = "";
                }
            }
        } else if (bFile) {
            path = (String) map.getFile();
            msgType = 15;
        } else if (bLocation) {
            path = (String) map.getLocation();
            msgType = 16;
        } else {
            msgType = 12;
        }
        item = new FileForWardItem(map.getFullmsg(), Long.parseLong(map.getRecordId()), 1, msgType, path);
        item.setCid(map.getFromCid());
        item.setUid(map.getFromUid());
        item.setGroupId(map.getFromUid());
        item.setFileMd5(map.getMd5());
        ((DialogueActivity) context).setForWordData(item);
        return item;
    }

    /**
     * The text is extracted from the full JSON, and an empty result is copied as a single space.
     */
    public void copyTxtMsg(CShowNodeMessega map) {
        String json = (String) map.getFullmsg();
        String s = MessageDataFilter.getTextContent(json, context);
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(s.length() == 0 ? " " : s.toString());
    }

    /**
     * Delegates to the activity. Any exception, including a failed cast, is printed and swallowed.
     */
    public void deleteMsgInvoke(CShowNodeMessega msgNode) {
        try {
            ((DialogueActivity) context).OnDeleteMessage(msgNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same delegation, for recall.
     */
    public void recallMsgInvoke(CShowNodeMessega msgNode) {
        try {
            ((DialogueActivity) context).sendreCallMsg(msgNode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化音频播放状态
     *
     * @param holder
     */
    private void initPlayUi(ViewHolder holder) {
        // Sets the idle look: the play icon shows, and the pause icon, bar and replay button hide.
        // initPauseUi below does the opposite, and every play state change switches between the
        // two.
        holder.pause_audio_layout.setVisibility(View.VISIBLE);
        holder.pause_audio_img.setVisibility(View.GONE);
        holder.audioProgressBar.setVisibility(View.GONE);
        holder.audioRePlay.setVisibility(View.GONE);
        holder.player.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化音频暂停状态
     *
     * @param holder
     */
    private void initPauseUi(ViewHolder holder) {
        // Sets the playing or paused look: pause icon, progress bar and replay button visible,
        // play icon hidden.
        holder.pause_audio_layout.setVisibility(View.VISIBLE);
        holder.pause_audio_img.setVisibility(View.VISIBLE);
        holder.audioProgressBar.setVisibility(View.VISIBLE);
        holder.audioRePlay.setVisibility(View.VISIBLE);
        holder.player.setVisibility(View.GONE);
    }

    /**
     * Adds 0.5 so that a caller casting to int rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public float dp2px(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        float pxValue = dp * scale;
        return pxValue + 0.5f;
    }


    /**
     * 暂停播放音频
     *
     * @param type
     * @param holder
     * @param map
     * @param file
     */
    private void pausePlayAudio(int type, ViewHolder holder,
                                CShowNodeMessega map, String file) {
        // Play status 3 and the play icon are set only when a holder is known; the list refreshes
        // either way.
        if (holder != null) {
            map.setPalyStatus(3);
            audioHelper.pauseAudio(new File(file));
            holder.pause_audio_img
                    .setImageResource(getPausePlayerImageId(type, false));
        }
        notifyDataSetChanged();

    }


    /**
     * 继续播放暂停的音频
     *
     * @param type
     * @param recordId
     * @param fromUid
     * @param file
     * @param status
     * @param holder
     * @param nodeMessega
     */
    private void playPauseAudio(int type, long recordId, int fromUid,
                                String file, ImageView status, ViewHolder holder,
                                CShowNodeMessega nodeMessega) {
        // Works like playAudio but resumes from the paused position, sets play status 2 and takes
        // no wake lock.
        if (fromUid != -1 && recordId != -1) {
            IMOApp.imoStorage.updateMessagePlayed(this.aboutUid, recordId);
        }

        if (status != null
                && !"uploadfail".equals(nodeMessega.getStatus())
                && !"downloadfail".equals(nodeMessega
                .getStatus())) {
            status.setVisibility(View.GONE);
        }
        nodeMessega.setPlayed("true");
        if (!this.isAudioExists(file, Integer.parseInt(nodeMessega.getSize()))) {
            Toast.makeText(IMOApp.getApp(),
                    R.string.file_has_delete, Toast.LENGTH_SHORT).show();
            this.redownloadAudio(status, nodeMessega);
        } else {
            if (holder != null) {
                initPauseUi(holder);
                holder.pause_audio_img.setImageResource(getPauseImageId(type));
                keepAudioStatus(type, holder, status, nodeMessega);
                LogFactory.e("test", "playPauseAudio");

                audioHelper.startAudioAfterPause(new File(file), false, this, holder.audioProgressBar);
                nodeMessega.setPalyStatus(2);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * True in the self conversation, where aboutUid equals the signed-in uid.
     */
    private boolean isFromMyPc() {
        return (this.aboutUid == EngineConst.uId);
    }

    /**
     * Ignored in selecting mode. In the self conversation recall is offered on every message.
     * Elsewhere it is offered only on one's own messages (direction 1) for which
     * compareTimeIsLong2M returns false. Audio, location and task messages get at most recall and
     * delete. Files add forward, images add forward and note, and text adds copy, forward, note
     * and, outside the self conversation, make-task. Each label array has a parallel tag array
     * that the selection handler switches on.
     */
    private void msgSelectedFunctions(final CShowNodeMessega map) {
        if (isNeedEvent()) {

            IMOApp.getApp().reportEvent2Umeng("client_event",
                    Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu));
            boolean bAudio = (map.getAudio() != null);
            boolean bImage = (map.getImage() != null);
            boolean bFile = (map.getFile() != null);// 如果是文件
            boolean bLocation = (map.getLocation() != null);// 如果是位置
            boolean bVideo = (map.getVideo() != null);// 如果是小视频
            boolean bTask = (map.isTask()); // 判断消息是否为多条消息，多条消息时为TRUE
            boolean isLong2M = Functions.compareTimeIsLong2M(map.getDate(),
                    map.getTime());
            // 声明弹出对话框视图数组
            String[] ss = new String[]{"复制", "转发", "笔记", "删除"};

            String[] ss1 = new String[]{"copy", "forWard", "save", "delete"};

            String[] items = null;

            String[] tags = null;

            boolean isNeedRecall = false;

            if (aboutUid == EngineConst.uId) {
                isNeedRecall = false;
            } else {
                if (map.getDirection() == 1) {
                    isNeedRecall = true;
                } else {
                    isNeedRecall = false;
                }
            }
            if (isFromMyPc()) {
                if (bAudio || bLocation || bTask) {
                    items = new String[]{"撤回", "删除"};// 消息是否是自己发的处理
                    tags = new String[]{"recall", "delete"};// 消息是否是自己发的处理

                } else {
                    if (bFile) {// 如果消息是文件
                        items = new String[]{"转发", "撤回", "删除"};
                        tags = new String[]{"forWard", "recall", "delete"};
                    } else if (bImage) {
                        items = new String[]{"转发", "撤回", "笔记", "删除"};
                        tags = new String[]{"forWard", "recall", "save",
                                "delete"};
                    } else if (bTask) {
                        items = new String[]{"删除"};// 消息是否是自己发的处理
                        tags = new String[]{"delete"};// 消息是否是自己发的处理
                    } else {// 消息不是文件
                        items = new String[]{"复制", "转发", "撤回", "笔记", "删除"};
                        tags = new String[]{"copy", "forWard", "recall", "save",
                                "delete"};
                    }
                }
            } else {
                if (isLong2M || !isNeedRecall) {
                    if (bAudio || bLocation || bTask) {
                        items = new String[]{"删除"};// 消息是自己发的
                        tags = new String[]{"delete"};

                    } else {
                        if (bFile) {// 如果消息是文件
                            items = new String[]{"转发", "删除"};
                            tags = new String[]{"forWard", "delete"};
                        } else if (bImage) {
                            items = new String[]{"转发", "笔记", "删除"};
                            tags = new String[]{"forWard", "save", "delete"};
                        } else if (bTask) {
                            items = new String[]{"删除"};// 消息是否是自己发的处理
                            tags = new String[]{"delete"};// 消息是否是自己发的处理
                        } else {// 消息不是文件
                            items = new String[]{"复制", "转发", "笔记", "删除", "转任务"};
                            tags = new String[]{"copy", "forWard", "save",
                                    "delete", "makeTask"};
                        }
                    }
                } else {
                    if (bAudio || bLocation || bTask) {
                        items = new String[]{"撤回", "删除"};// 消息是自己发的
                        tags = new String[]{"recall", "delete"};

                    } else {
                        if (bFile) {// 如果消息是文件
                            items = new String[]{"转发", "撤回", "删除"};
                            tags = new String[]{"forWard", "recall", "delete"};
                        } else if (bImage) {
                            items = new String[]{"转发", "撤回", "笔记", "删除"};
                            tags = new String[]{"forWard", "recall", "save",
                                    "delete"};
                        } else if (bTask) {
                            items = new String[]{"删除"};// 消息是否是自己发的处理
                            tags = new String[]{"delete"};// 消息是否是自己发的处理
                        } else {// 消息不是文件
                            items = new String[]{"复制", "转发", "撤回", "笔记", "删除",
                                    "转任务"};
                            tags = new String[]{"copy", "forWard", "recall",
                                    "save", "delete", "makeTask"};
                        }
                    }
                }
            }
            // 长按菜单选项处理

            DialogFactory.buildOnLongClickDialog(context, new DialogSelectListener() {

                @Override
                public void onItemSelected(DialogInterface dialog, int which, String tag) {
                    if ("forWard".equals(tag)) {
                        msgForWord(map);

                        IMOApp.getApp().reportEvent2Umeng("client_event",
                                Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_transmit));
                    } else if ("delete".equals(tag)) {
                        // The message leaves selectMap before it is deleted, so the selection
                        // cannot keep a deleted node.
                        removeSelectedMsg(map);
                        deleteMsgInvoke(map);
                    } else if ("copy".equals(tag)) {
                        copyTxtMsg(map);
                    } else if ("recall".equals(tag)) {
                        // The age is checked again when recall is picked, since the menu may have
                        // stayed open. Without a network an error toast appears, and a message
                        // that is too old gets the timeout dialog.
                        boolean isLong2M = Functions.compareTimeIsLong2MNQ(map
                                .getDate() + " " + map.getTime());
                        if (ConnectionChangeReceiver
                                .isNetworkAvailable(context)) {
                            if (!isLong2M) {
                                removeSelectedMsg(map);
                                recallMsgInvoke(map);
                            } else {
                                DialogFactory
                                        .imoSureDialog(
                                                context,
                                                context.getResources().getString(
                                                        R.string.recall_msg_timeout_toast));
                            }
                        } else {
                            ToastUtil.designToast(context, context.getResources()
                                            .getString(R.string.err),
                                    context.getResources().getString(
                                            R.string.wrong_net), 0, false);
                        }
                    } else if ("makeTask".equals(tag)) {
                        // Make-task passes the message's plain text to the activity's task screen.
                        String json = (String) map.getFullmsg();
                        String s = MessageDataFilter.getTextContent(json, context);
                        ((DialogueActivity) context).openTask(s);
                    } else if ("save".equals(tag)) {
                        IMOApp.getApp().reportEvent2Umeng("client_event",
                                Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_save));
                        ((DialogueActivity) context).showMyDialog(map);
                    }
                }
            }, items, tags);
        }
    }

    /**
     * clientMsgId holds the message started last. Every node with that id gets play status 0 and
     * the helper is told to stop, then the new id is stored. The field starts at 0, so the first
     * play stops nothing.
     */
    private void updateAudioPalyStatus(CShowNodeMessega nodeMsg) {
        if (clientMsgId != 0) {
            for (CShowNodeMessega msg : mData) {
                if (msg.getMessage().getClentMsgId() == clientMsgId) {
                    msg.setPalyStatus(0);
                    audioHelper.stopPlayRecordAudio(false);
                }
            }
        }
        clientMsgId = nodeMsg.getMessage().getClentMsgId();
    }

    /**
     * 播放完成回调
     */

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // The saved row is reset first. Only a clip with direction 2 chains on to the next
        // unplayed one from someone else, passing the saved status icon and holder. mAudioNode
        // must have been saved by keepAudioStatus before playback began, which both start paths
        // do.
        stopPlayAudio(mAudioviewType, mAudioholder, mAudioNode);

        boolean isDerection = (mAudioNode.getDirection() == 2);
        if (mediaplayer != null && isDerection) {
            playNextAudio(mAudioNode.getAudio(), mAudiostatu, mAudioholder);
        }
    }

    /**
     * See updateAudioPalyStatus; 0 means no clip has been started yet.
     */
    private long clientMsgId;

    /**
     * Frees the cached bitmap for the row's picture path and drops the gif movie, so scrapped rows
     * do not hold decoded images.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            ImageUtil.destroyImageViewCache(holder.pic, holder.sPicPath);
            holder.sPicPath = null;
            holder.gifImg.setMovie(null);
        }
    }

    /**
     * Events are unbound first, so no progress callback reaches a half-disposed adapter. The
     * shared list is then cleared and dropped, the wake lock is released if held, the saved audio
     * row is forgotten, and playback is stopped with its completion listener removed. Afterwards
     * getCount returns 0.
     */
    void dispose() {
        unBindEvents();// 消解文件传输事件
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mInflater != null) {
            mInflater.inflate(R.layout.view_null, null);
            mInflater = null;
        }
        if (m_wklk != null && m_wklk.isHeld()) {
            m_wklk.release();
        }
        if (mAudioholder != null) {
            mAudioholder = null;
        }

        if (mAudiostatu != null) {
            mAudiostatu = null;
        }
        if (mAudioNode != null) {
            mAudioNode = null;
        }

        if (audioHelper != null) {
            audioHelper.stopPlayRecordAudio(false);
            audioHelper.setPlayCompletionListener(null);
            audioHelper = null;
        }
    }

    /**
     * The row that last started or resumed a clip. keepAudioStatus saves these fields, and
     * onCompletion reads them to reset that row and continue playback.
     */
    @SuppressWarnings("unused")
    private int mAudioviewType;
    @SuppressWarnings("unused")
    private ViewHolder mAudioholder;
    @SuppressWarnings("unused")
    private ImageView mAudiostatu;
    private CShowNodeMessega mAudioNode;

    /**
     * 保存当前音频播放状态，以便恢复界面数据；
     *
     * @param audioviewType
     * @param audioholder
     * @param audiostatu
     */
    private void keepAudioStatus(int audioviewType, ViewHolder audioholder,
                                 ImageView audiostatu, CShowNodeMessega audioNode) {

        // Called whenever a clip starts or resumes and when a playing row is rebound, so the saved
        // holder is the one currently showing the clip.
        mAudioviewType = audioviewType;
        mAudioholder = audioholder;
        mAudiostatu = audiostatu;
        mAudioNode = audioNode;
    }


    /**
     * Setting the mode does not redraw, so the caller must refresh. Leaving selecting mode does
     * not clear selectMap; only clearSelectMap does.
     */
    public void setMessageListMode(MessageListMode mode) {
        m_ListMode = mode;
    }

    public MessageListMode getMessageListMode() {
        return m_ListMode;
    }

    public void clearSelectMap() {
        selectMap.clear();
    }

    /**
     * True when no message is selected.
     */
    public boolean isSelectMsgAmpty() {
        return selectMap.size() == 0;
    }

    //获取选择的消息内容整理排序后返回对应的JSON对象内容
    public ArrayList<String> getSelectMsg() {
        // Returns one JSON string per selected message, sorted by record id. Messages with
        // direction 2 get the sender's uid and cid added, and one's own messages get the signed-in
        // user's.
        ArrayList<String> strings = new ArrayList<String>();

        List<CShowNodeMessega> list = getSortSelectedMsg();
        Iterator<CShowNodeMessega> it = list.iterator();
        while (it.hasNext()) {
            CShowNodeMessega node = it.next();
            String json;
            if (node.getDirection() == 2) {
                json = MessageDataFilter.addMsgJsonFromUidAndCid(node.getFullmsg(), node.getFromUid(), node.getFromCid());
            } else {
                json = MessageDataFilter.addMsgJsonFromUidAndCid(node.getFullmsg(), EngineConst.uId, EngineConst.cId);
            }
            strings.add(json);
        }
        return strings;
    }

    //判断是否进入选择状态
    public boolean isSelectMsgMode() {
        return m_ListMode == MessageListMode.selecting;
    }


    /**
     * Sorts a copy of the selected nodes by record id, comparing the long difference by its sign.
     * Casting the difference to int could overflow and flip the order for ids far apart. Example:
     * ids 5 and 3 give a difference of 2 and a result of 1, so 3 comes first.
     */
    private List<CShowNodeMessega> getSortSelectedMsg() {
        List<CShowNodeMessega> list = new ArrayList<>();
        Iterator<CShowNodeMessega> itr = selectMap.values().iterator();
        while (itr.hasNext()) {
            CShowNodeMessega node = itr.next();
            list.add(node);
        }

        Collections.sort(list, new Comparator<CShowNodeMessega>() {
            @Override
            public int compare(CShowNodeMessega lhs, CShowNodeMessega rhs) {
                long lDiff =  Long.parseLong(lhs.getRecordId()) - Long.parseLong(rhs.getRecordId());
                return lDiff > 0 ? 1 : lDiff == 0 ? 0 : -1;
            }
        });
        return list;
    }

    /**
     * Uses the same key as the checkbox listener, so adding a message again replaces its entry;
     * the cap of 10 is not checked here.
     */
    public void addSelectedMsg(CShowNodeMessega map) {
        selectMap.put(Long.parseLong(map.getRecordId()), map);
    }

    public void removeSelectedMsg(CShowNodeMessega map) {
        selectMap.remove(Long.parseLong(map.getRecordId()));
    }

    /**
     * Head taps and long presses act only outside selecting mode.
     */
    public boolean isNeedEvent() {
        return !isSelectMsgMode();
    }

    /**
     * 获取文字设置画笔颜色
     *
     * @param direction
     * @return
     */
    private int getTextColor(int direction) {
        // Direction 1 gets the right-hand text colour and any other direction the left-hand one.
        int color = direction == 1 ? context.getResources().getColor(R.color.msg_text_color_right) :
                context.getResources().getColor(R.color.msg_text_color_left);
        return color;
    }
}
