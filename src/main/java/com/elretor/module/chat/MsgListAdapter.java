/*
 * Backs the chat message list: it holds the conversation's ChatMessage objects in a LinkedList,
 * maps each one to one of 23 row layouts by message type and direction, and binds text, voice,
 * image, file, link-card, meeting, notice and form rows through per-type view holders stored in
 * each row's tag. Rows start downloads, resends, voice playback and the long-press menu, and these
 * call back into the adapter's own methods. Transfer progress arrives through callbacks registered
 * in the constructor, is routed by key through progressMap, and is posted to the main-thread
 * progressHandler. Voice playback state lives in the adapter, so finishing one message can start
 * the next unplayed one. release unregisters the callbacks and drops every collection.
 */
package com.elretor.module.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.ViewPoint;
import com.elretor.common.richtext.RichTextBuilder;
import com.elretor.common.scan.ScanJoinNotice;
import com.elretor.corp.FileTransferManager;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.ChatInfoDto;
import com.elretor.dto.KeyValueList;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserDto;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.widget.ChatDataChangedListener;
import com.elretor.module.chat.widget.ChatItemHost;
import com.elretor.module.chat.widget.ChatLongClickListener;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BitmapCache;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppInstallChecker;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AudioHelper;
import com.elretor.util.AvatarUtil;
import com.elretor.util.BitmapCache2;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.ScreenUtils;
import com.elretor.util.StringSetManager;
import com.elretor.view.CancelGroupDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * <p>Title:聊天消息适配器</p>
 */
public class MsgListAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, AbsListView.RecyclerListener {
	
	/**
	 * Row view types. Each value is also an index into LAYOUT_IDS, so the constants and the array
	 * entries must stay in the same order, and every value must stay below getViewTypeCount.
	 * LAYOUT_COMMON inflates the left text layout and is also the fallback type.
	 */
	private static final int LAYOUT_COMMON = 0;
	private static final int LAYOUT_TXT_R = 1;
	/**语音布局ID(左)*/
	private static final int LAYOUT_AUDIO_L = 2;
	/**语音布局ID(右)*/
	private static final int LAYOUT_AUDIO_R = 3;
	/**文件布局(左)*/
	private static final int LAYOUT_FILE_L = 4;
	private static final int LAYOUT_FILE_R = 5;
	/**图片布局(左)*/
	private static final int LAYOUT_IMG_L = 6;
	/**图片布局(右)*/
	private static final int LAYOUT_IMG_R = 7;
	/**
	 * Each _L/_R pair is split the same way by getItemViewType: messages whose direction is 2 get
	 * the _L layout and all others get the _R layout.
	 */
	private static final int LAYOUT_LOCATION_L = 8;
	private static final int LAYOUT_LOCATION_R = 9;
	private static final int LAYOUT_TASK_L = 10;
	private static final int LAYOUT_TASK_R = 11;
	private static final int LAYOUT_VIDEO_L = 12;
	private static final int LAYOUT_VIDEO_R = 13;
	private static final int LAYOUT_URL_CARD_L = 14;
	private static final int LAYOUT_URL_CARD_R = 15;
	/**
	 * One notice layout is shared by message types 10, 11 and 100, and by types 22 and 23 when
	 * their meeting action does not call for a card.
	 */
	private static final int LAYOUT_TIP = 16;
	private static final int LAYOUT_NEWS_LIST = 17;
	private static final int LAYOUT_WORKMETING_L = 18;
	private static final int LAYOUT_WORKMETING_R = 19;
	private static final int LAYOUT_MAKING_WM_L = 20;
	private static final int LAYOUT_MAKING_WM_R = 21;
	/**
	 * The last type, so LAYOUT_IDS has 23 entries and getViewTypeCount reports 23.
	 */
	private static final int LAYOUT_OA = 22;
	
	/**渲染各类消息项时需用到的资源ID*/
	private static final int[] LAYOUT_IDS = {
		R.layout.dialogue_msg_item_txt_l,
		R.layout.dialogue_msg_item_txt_r,
		R.layout.dialogue_msg_item_audio_l,
		R.layout.dialogue_msg_item_audio_r,
		R.layout.dialogue_msg_item_file_l,
		R.layout.dialogue_msg_item_file_r,
		R.layout.dialogue_msg_item_img_l,
		R.layout.dialogue_msg_item_img_r,
		R.layout.dialogue_msg_item_location_l,
		R.layout.dialogue_msg_item_location_r,
		R.layout.dialogue_msg_item_task_l,
		R.layout.dialogue_msg_item_task_r,
		R.layout.dialogue_msg_item_video_l,
		R.layout.dialogue_msg_item_video_r,
		R.layout.dialogue_msg_item_urlcard_l,
		R.layout.dialogue_msg_item_urlcard_r,
		R.layout.dialogue_msg_item_normal,
		R.layout.dialogue_msg_item_newslist,
		R.layout.dialogue_msg_item_workmeeting_l,
		R.layout.dialogue_msg_item_workmeeting_r,
		R.layout.dialogue_msg_item_makingwm_l,
		R.layout.dialogue_msg_item_makingwm_r,
		R.layout.dialogue_msg_item_oa
	};
	private final int initialCapacity = 8;
	/**
	 * The triangle drawables for even and odd rows are held softly. The garbage collector may
	 * clear them under memory pressure, and bindOa then builds and caches a new one.
	 */
	private SoftReference evenDrawable;
	private SoftReference oddDrawable;
	/**聊天消息容器*/
	private LinkedList messages;							// 聊天消息容器
	/**
	 * Holds the messages selected in edit mode. clearSelection unpins every entry before emptying
	 * it, forwardSelected sorts it and passes it on, and getItems hands out the live list rather
	 * than a copy.
	 */
	List items = Collections.synchronizedList(new ArrayList());								// 选中的消息
	/**用于启动帧动画的处理器*/
	private static final Handler uiHandler = new Handler();
	/**
	 * Maps a message or file key to the ProgressTarget of the row showing it. Every
	 * notifyDataSetChanged clears it, and image and file rows add themselves again as they bind,
	 * so only rows bound since the last refresh receive progress updates.
	 */
	private Map progressMap = Collections.synchronizedMap(new HashMap());		// 进度Map,根据消息的key来获取进度条
	
	Context context;
	MsgListFragment fragment;
	/** The chat screen holding the list: the controller that sends, the chat's type */
	ChatItemHost host;
	/**
	 * The font size is read once in the constructor, so a changed preference only affects adapters
	 * created afterwards.
	 */
	private String fontSizeSetting;							// 字体设置项
	private FileTransferManager fileManager;				// 文件传输管理器
	
	/**
	 * Shared by all binds. SimpleDateFormat is not thread-safe, so it is only used from binding
	 * code. The "kk" pattern prints hours 1 to 24, so midnight shows as 24.
	 */
	private static final SimpleDateFormat dateTimeFormat =
			new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault());
	
	/**
	 * A screen-bright wake lock. playAudio acquires it with a two-minute timeout, and the timeout
	 * releases it.
	 */
	private PowerManager.WakeLock wakeLock;
	AudioHelper audioHelper;
	ChatLongClickListener longClickListener;
	
	private ChatDataChangedListener dataChangedListener;
	/**
	 * Maps task id to ImageDecodeTask. Each task removes itself when it finishes or sees that it
	 * was cancelled, and cancelPendingTasks cancels and removes whatever is left.
	 */
	private ConcurrentHashMap pendingTasks;
	
	private boolean inEditMode = false;
	
	/**
	 * Package-visible playback position and length. bindAudio passes them to restoreProgressBar
	 * for a voice row in the paused state 3.
	 */
	int lastPosition;
	int lastDuration;
	int chatKey;	// cid of the chat whose voice message plays
	int chatId;		// its chat id (uid or group id)
	
	/**
	 * The message id of the voice message last switched to; 0 means none yet. switchPlayingAudio
	 * compares against it to stop the previous message.
	 */
	private long currentPlayingId;
	/**
	 * The row and message that setCurrentAudio recorded last. onCompletion resets this pair and
	 * playNextAudio searches forward from its file path.
	 */
	private AudioViewHolder currentAudioHolder;
	private ChatMessage currentAudioMessage;
	
	/**
	 * Bound to the main looper so that progress callbacks arriving on transfer threads update
	 * progress bars on the UI thread. release removes its queued messages and sets it to null.
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new ProgressHandler(this, Looper.getMainLooper());
	
	/**
	 * The ListView's item is the ChatMessage at that index, or null when the index is out of
	 * range.
	 */
	@Override
	public Object getItem(int index) {
		return getMessageAt(index);
	}
	
	/**
	 * Reads the font preference, creates the wake lock and takes the file transfer manager. The
	 * screen becomes the host only if the context implements ChatItemHost; otherwise host stays
	 * null. Download and upload progress callbacks are registered at once, so the registry keeps a
	 * reference to this adapter until unregisterListeners or release runs.
	 */
	public MsgListAdapter(Context context, MsgListFragment fragment) {
		this.context = context;
		messages = new LinkedList();
		fontSizeSetting = PrefsUtil.getFontSize();
		pendingTasks = new ConcurrentHashMap();
		wakeLock =
		        ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
		                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		fileManager = IMOApp.getInstance().getFileTransferManager();
		this.fragment = fragment;
		this.host = context instanceof ChatItemHost ? (ChatItemHost) context : null;
		registerListeners();
	}
	
	/**
	 * 设置是否是编辑模式
	 *
	 * @param flag 是或否 
	 */
	public void setEditMode(boolean flag) {
		// Only stores the flag. The check boxes and touch listeners change on the next getView, so
		// the caller has to refresh the list for the change to show.
		inEditMode = flag;
	}
	
	/**
	 * check当前是否是编辑模式
	 */
	public boolean isEditMode() {
		return inEditMode;
	}
	
	public void setAudioHelper(AudioHelper helper) {
		this.audioHelper = helper;
	}
	
	public void setLongClickListener(ChatLongClickListener l) {
		this.longClickListener = l;
	}
	
	public void setDataChangedListener(ChatDataChangedListener
	        dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The progress map is cleared before the rebind because recycled holders may show other
		// positions afterwards; getView fills it again with current rows. The null check covers
		// calls made after release.
		if (progressMap != null)
			progressMap.clear();
		
		super.notifyDataSetChanged();
		
		if (dataChangedListener != null) {
			// The listener receives the new row count after the ListView has been told to refresh.
			dataChangedListener.onDataChanged(getCount());
		}
	}
	
	/**
	 * 添加消息
	 * @param  msg 被添加的消息
	 */
	public void addMessage(ChatMessage msg) {
		if (null == msg) {
			return;
		}
		// A message whose id is already listed is never added twice. Only its server id and server
		// time are merged, and only when the incoming server id is positive; the listed object
		// stays in place.
		for (Object msgObj : messages) {
			ChatMessage currMsg = (ChatMessage) msgObj;
			if (currMsg.getMsgId() == msg.getMsgId()) {
				long srvMsgId = msg.getSrvMsgId();
				if (srvMsgId > 0) {
					currMsg.setSrvMsgId(srvMsgId);
					currMsg.setSrvTime(msg.getSrvTime());
				}
				return;
			}
		}
		// Sorted insert by message id: the message goes before the first listed message with a
		// larger id. For listed ids 3, 5, 9, adding 7 stops at index 2 and gives 3, 5, 7, 9.
		int size = getCount();
		for (int i = 0; i < size; i++) {
			ChatMessage currMsg = getMessageAt(i);
			if (currMsg.getMsgId() > msg.getMsgId()) {
				messages.add(i, msg);
				return;
			}
		}
		// Appended when the list is empty or no listed id is larger.
		messages.add(msg);
	}
	
	/**
	 * 添加消息列表
	 * @param msgs	消息列表
	 * @param atHead	是否添加到头部
	 */
	public void addMessages(final List msgs, boolean atHead) {
		if (null == msgs) {
			return;
		}
		// Works on a copy so the caller's list is never changed. Every incoming message whose id
		// is already listed is removed from the copy, which makes this O(incoming × listed).
		// Incoming messages keep their relative order.
		final List safeCopy = new ArrayList();
		safeCopy.addAll(msgs);
		for (ChatMessage msg : (List<ChatMessage>) msgs) {
			for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
				if (msg.getMsgId() == currMsg.getMsgId()) {
					safeCopy.remove(msg);
				}
			}
		}
		// With atHead the new block goes in front of the existing messages, otherwise behind them.
		// The block is not merged by id, unlike addMessage.
		if (atHead) {
			messages.addAll(0, safeCopy);
		} else {
			messages.addAll(safeCopy);
		}
	}
	
	/**
	 * 在指定index位置插入消息
	 * @param msg 被插入的消息
	 * @param index 插入的index
	 */
	public void insertMessage(ChatMessage msg, int index) {
		if (null == msg || index < 0) {
			return;
		}
		
		// A type-100 message is dropped when it would land at or past the end of the list, so that
		// type is only ever inserted between existing messages.
		if (msg.getMsgType() == 100
		        && index >= messages.size()) {
			return;
		}
		
		// Any other index past the end is clamped. With 4 messages, index 9 becomes 4, which
		// appends.
		if (index > messages.size()) {
			index = messages.size();
		}
		// Nothing is inserted if a message with the same id is already listed.
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (currMsg.getMsgId() == msg.getMsgId()) {
				return;
			}
		}
		messages.add(index, msg);
	}
	
	/**
	 * 清空当前聊天消息容器
	 */
	public void clearMessages() {
		messages.clear();
	}
	
	/**
	 * 根据消息id移除消息
	 * @param messageId 消息id
	 */
	public void removeMessagesById(long messageId) {
		// Matches are collected first and removed afterwards; removing from the LinkedList while
		// the for-each loop runs over it would throw ConcurrentModificationException. Every entry
		// with that id is removed.
		List removalList = new ArrayList();
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (currMsg.getMsgId() == messageId) {
				removalList.add(currMsg);
			}
		}
		messages.removeAll(removalList);
	}
	
	/**
	 * 通过消息guid把消息标记为撤回
	 * @param msgId 消息ID
	 * @param corrId 消息guid
	 */
	public void markRecalledById(long msgId, String corrId) {
		// An empty or null guid changes nothing. Messages with direction 2 are skipped. Every
		// other message with the same guid becomes type 11, which getItemViewType shows as a
		// notice row. The caller must refresh the list afterwards.
		if (TextUtils.isEmpty(corrId)) {
			return;
		}
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (null == currMsg || currMsg.getDirection() == 2) {
				continue;
			}
			if (corrId.equals(currMsg.getGuid())) {
				currMsg.setMsgType(11);
			}
		}
	}
	
	public void markRecalled(String corrId) {
		if (TextUtils.isEmpty(corrId)) {
			return;
		}
		// Same as markRecalledById without the direction filter: every message with this guid
		// becomes type 11, whatever its direction. Null entries are skipped.
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (null == currMsg) {
				continue;
			}
			if (corrId.equals(currMsg.getGuid())) {
				currMsg.setMsgType(11);
			}
		}
	}
	
	/**
	 * 根据消息ID搜索列表中对应的消息项
	 * @param msgId 消息ID
	 */
	public ChatMessage findMessageById(long msgId) {
		// Linear search; the first message with the id is returned, or null.
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (currMsg.getMsgId() == msgId) {
				return currMsg;
			}
		}
		return null;
	}
	
	public ChatMessage findMessageByUid(int uid) {
		// Returns the first listed message from that user, which is the earliest one in list
		// order, or null.
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (uid == currMsg.getUid()) {
				return currMsg;
			}
		}
		return null;
	}
	
	/**
	 * 获取消息在列表中的索引
	 * @param msg 消息
	 */
	public int indexOfMessage(ChatMessage msg) {
		// Uses equals on the LinkedList, so the result is -1 when the message is not listed.
		return messages.indexOf(msg);
	}
	
	/**
	 * 获取消息列表的大小
	 * @return 消息列表大小或0
	 */
	@Override
	public int getCount() {
		// After release the list is null and the count is 0.
		return messages != null ? messages.size() : 0;
	}
	
	/**
	 * 根据索引获取消息项
	 * @param index 
	 */
	public ChatMessage getMessageAt(int index) {
		// Any index outside 0 to size−1 gives null rather than throwing.
		if (index < 0 || index > messages.size() - 1) {
			return null;
		} else {
			return (ChatMessage) messages.get(index);
		}
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the message id, and -1 for out-of-range positions.
		if (position < 0 || position > messages.size() - 1) {
			return -1;
		} else {
			return ((ChatMessage) messages.get(position)).getMsgId();
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must exceed every value getItemViewType can return, or the ListView's recycler rejects
		// the type. Here it is 23, from LAYOUT_IDS.
		return LAYOUT_IDS.length > 0 ? LAYOUT_IDS.length : super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starts as the left text layout. Several branches below leave it unchanged for
		// direction-2 messages.
		int type = LAYOUT_COMMON;
		
		ChatMessage msg = getMessageAt(position);
		switch (msg.getMsgType()) {
			case 10:
			case 11:
			case 100:
				type = LAYOUT_TIP;
				break;
			case 12: {
				//文字和表情
				int index =
				        DialogueUtils.findEmojiIndex(msg.getMsgJson());
				boolean isUrl = msg.getTxtMsg().isLink();
				if (msg.getDirection() == 2) {
					if (index > -1) { // 表情
						type = LAYOUT_IMG_L;
					} else if (isUrl) {
						type = LAYOUT_URL_CARD_L;
					}
				} else {
					if (index > -1) { // 表情
						type = LAYOUT_IMG_R;
					} else if (isUrl) {
						type = LAYOUT_URL_CARD_R;
					} else {
						type = LAYOUT_TXT_R;
					}
				}
				break;
			}
			case 13:
				type = msg.getDirection() == 2 ? LAYOUT_IMG_L : LAYOUT_IMG_R;
				break;
			case 14:
				type = msg.getDirection() == 2 ? LAYOUT_AUDIO_L : LAYOUT_AUDIO_R;
				break;
			case 15:
				type = msg.getDirection() == 2 ? LAYOUT_FILE_L : LAYOUT_FILE_R;
				break;
			case 16:
				type = msg.getDirection() == 2 ? LAYOUT_LOCATION_L : LAYOUT_LOCATION_R;
				break;
			case 17:
				// A type-17 message uses the right text layout unless its direction is 2, in which
				// case it keeps the left layout.
				if (msg.getDirection() != 2) {
					type = LAYOUT_TXT_R;
				}
				break;
			case 18:
				type = msg.getDirection() == 2 ? LAYOUT_VIDEO_L : LAYOUT_VIDEO_R;
				break;
			case 19:
				type = msg.getDirection() == 2 ? LAYOUT_TASK_L : LAYOUT_TASK_R;
				break;
			case 20:
				type = LAYOUT_NEWS_LIST;
				break;
			case 21:
				type = msg.getDirection() == 2 ? LAYOUT_WORKMETING_L : LAYOUT_WORKMETING_R;
				break;
			case 22:
				// A type-22 meeting message with action 1 becomes a card; any other action becomes
				// a notice line.
				if (msg.getWorkMeetingTipMsg().getAction() == 1) {
					type = msg.getDirection() == 2 ? LAYOUT_MAKING_WM_L : LAYOUT_MAKING_WM_R;
				} else {
					type = LAYOUT_TIP;
				}
				break;
			case 23:
				// A type-23 message with action 1 or 8 becomes a card; every other action becomes
				// a notice line.
				if (msg.getWorkMeetingTipMsg().getAction() != 1
				        && msg.getWorkMeetingTipMsg().getAction() != 8) {
					type = LAYOUT_TIP;
				} else {
					type = msg.getDirection() == 2 ? LAYOUT_MAKING_WM_L : LAYOUT_MAKING_WM_R;
				}
				break;
			case 25:
				type = LAYOUT_OA;
				break;
			default:
				// Unknown types render as text: left for direction 2, right for everything else.
				if (msg.getDirection() == 2) {
					break;
				}
				type = LAYOUT_TXT_R;
				break;
		}
		return type;
	}
	
	/**
	 * 获取聊天消息项的视图
	 * @param position 消息索引
	 * @param convertView 消息视图
	 * @param parent 父视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding order: the view is inflated only if it was not recycled, then the check box,
		// time header and, for rows with an avatar, avatar, status and sender name are bound, and
		// finally the type-specific bind method runs.
		final int itemViewType = getItemViewType(position);
		View itemView = createView(convertView, itemViewType, position);
		BaseViewHolder viewHolder = (BaseViewHolder) itemView.getTag();
		final ChatMessage msg = getMessageAt(position);
		if (viewHolder.checkBox != null) {
			// The old listener is removed before setChecked. Otherwise a recycled row's listener,
			// still tied to the previous message, would fire for the change.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			if (isEditMode()) {
				// Notice and news rows never show a check box, even in edit mode. A message's
				// pinned flag decides whether its box is checked.
				if (itemViewType != LAYOUT_TIP && itemViewType != LAYOUT_NEWS_LIST) {
					viewHolder.checkBox
					        .setBackgroundResource(R.drawable.contact_checkbox_btn_selector);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					if (msg.isPinned()) {
						viewHolder.checkBox.setChecked(true);
					} else {
						viewHolder.checkBox.setChecked(false);
					}
				} else {
					viewHolder.checkBox.setVisibility(View.GONE);
					viewHolder.checkBox.setBackgroundDrawable(null);
				}
			} else {
				viewHolder.checkBox.setChecked(false);
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.checkBox.setBackgroundDrawable(null);
			}
			// The new listener is attached only after the checked state is set, so the setup above
			// does not fire it.
			viewHolder.checkBox
			        .setOnCheckedChangeListener(new CheckedChangeListener(this, msg));
		}
		bindTime(position, viewHolder, msg);
		// Notice and news holders are built without initBaseHolder, so their avatar and status
		// views are null; the avatar, status and name binds are skipped for them.
		if (itemViewType != LAYOUT_TIP && itemViewType != LAYOUT_NEWS_LIST) {
			bindAvatar(position, viewHolder, msg);
			bindStatus(viewHolder, msg.getStatus());
			bindSenderName(viewHolder, msg);
		}
		if (isEditMode()) {
			// A new touch listener is attached on every bind in edit mode. Outside edit mode it is
			// removed so recycled rows do not keep it.
			itemView.setOnTouchListener(new CheckBoxTouchListener(this));
		} else {
			itemView.setOnTouchListener(null);
		}
		switch (itemViewType) {
			case LAYOUT_COMMON:
			case LAYOUT_TXT_R:
				bindText(itemView, position, itemViewType);
				break;
			case LAYOUT_AUDIO_L:
			case LAYOUT_AUDIO_R:
				bindAudio(itemView, position, itemViewType);
				break;
			case LAYOUT_FILE_L:
			case LAYOUT_FILE_R:
				bindFile(itemView, position, itemViewType);
				break;
			case LAYOUT_IMG_L:
			case LAYOUT_IMG_R:
				bindImage(itemView, position, itemViewType);
				break;
			case LAYOUT_LOCATION_L:
			case LAYOUT_LOCATION_R:
				bindLocation(itemView, position, itemViewType);
				break;
			case LAYOUT_TASK_L:
			case LAYOUT_TASK_R:
				bindTask(itemView, position, itemViewType);
				break;
			case LAYOUT_VIDEO_L:
			case LAYOUT_VIDEO_R:
				// Video rows get no content beyond the base fields bound above.
				bindEmpty(itemView, position, itemViewType);
				break;
			case LAYOUT_URL_CARD_L:
			case LAYOUT_URL_CARD_R:
				bindUrlCard(itemView, position, itemViewType);
				break;
			case LAYOUT_TIP:
				// 系统消息
				bindSystemNotice(itemView, position, itemViewType);
				break;
			case LAYOUT_NEWS_LIST:
				bindNews(itemView, position, itemViewType);
				break;
			case LAYOUT_WORKMETING_L:
			case LAYOUT_WORKMETING_R:
				bindWorkMeeting(itemView, position, itemViewType);
				break;
			case LAYOUT_MAKING_WM_L:
			case LAYOUT_MAKING_WM_R:
				bindMakingWorkMeeting(itemView, position, itemViewType);
				break;
			case LAYOUT_OA:
				bindOa(itemView, position, itemViewType);
				break;
			default:
				break;
		}
		return itemView;
	}
	
	private void bindMakingWorkMeeting(View convertView, int position, int itemViewType) {
		MakingWorkMeetingViewHolder viewHolder = ((MakingWorkMeetingViewHolder) convertView.getTag());
		ChatMessage msg = getMessageAt(position);
		ChatMessage.WorkMeetingTipMsg wmTipMsg = msg.getWorkMeetingTipMsg();
		// The meeting timestamp is in seconds and is multiplied by 1000 for Date. It is formatted
		// with the shared yyyy-MM-dd kk:mm pattern.
		String date = dateTimeFormat.format(new Date(wmTipMsg.getTimestamp() * 1000L));
		viewHolder.titleView.setText(IMOApp.getInstance().getResources().getString(R.string.future_workring));
		viewHolder.makeTimeView.setText(IMOApp.getInstance().getResources().getString(R.string.time_workring) + ": " + date);
		viewHolder.topicView.setText(IMOApp.getInstance().getResources().getString(R.string.topic_workring) + ": " + wmTipMsg.getTopic());
		viewHolder.makeTimeView.setBackgroundResource(R.color.white);
		if (wmTipMsg.getAction() == 1) {
			//发起人是自己才显示取消的按钮
			String senderId = (String) wmTipMsg.getSender().get("uid");
			if (senderId != null && Integer.valueOf(senderId).intValue() == NetworkConstants.uid) {
				viewHolder.cancelButton.setVisibility(View.VISIBLE);
				viewHolder.cancelButton
				        .setOnClickListener(new WorkRingCancelClickListener(this, wmTipMsg));
			} else {
				viewHolder.cancelButton.setVisibility(View.GONE);
			}
		} else if (wmTipMsg.getAction() == 8) {
			viewHolder.cancelButton.setVisibility(View.GONE);
			viewHolder.titleView.setText(R.string.cancel_book_a_work_meeting);
		} else {
			viewHolder.cancelButton.setVisibility(View.GONE);
		}
		// A card without a room id gets no click listener and no topic background change, so a
		// recycled view keeps whatever listener and background it had before.
		if (!TextUtils.isEmpty(wmTipMsg.getRoomId())) {
			viewHolder.meetingLayout
			        .setOnClickListener(new WorkMeetingClickListener(this,
			                wmTipMsg, msg));
			// With the cancel button showing, the topic keeps a plain white background; without
			// it, the topic takes the rounded background.
			if (viewHolder.cancelButton.getVisibility() == View.VISIBLE) {
				viewHolder.topicView.setBackgroundResource(R.color.white);
			} else {
				viewHolder.topicView.setBackgroundResource(R.drawable.workmeeting_msg_round_bg);
			}
		}
	}
	
	private void bindWorkMeeting(View convertView, int position, int itemViewType) {
		WorkMeetingViewHolder viewHolder = ((WorkMeetingViewHolder) convertView.getTag());
		ChatMessage msg = getMessageAt(position);
		// Concatenating with "" turns a null topic into the text "null" instead of throwing.
		String ling = msg.getWorkMeetingMsg().getTopic();
		viewHolder.topicView.setText("" + ling);
		// A tap on the meeting bubble goes to ChatMeetClickListener with the message.
		viewHolder.container
		        .setOnClickListener(new ChatMeetClickListener(this, msg));
		if (msg.getDirection() == 2) {
		}
	}
	
	public Drawable getDrawableForRow(int row) {
		Drawable result = null;
		// Rows share one cached drawable per parity. Row 4 reads the even slot and row 7 reads the
		// odd slot. The result is null before anything is cached or after the soft reference is
		// cleared.
		if ((row % 2) == 0) {
			if (evenDrawable != null) {
				result = (Drawable) evenDrawable.get();
			}
		} else if (oddDrawable != null) {
			result = (Drawable) oddDrawable.get();
		}
		return result;
	}
	
	public void setDrawableForRow(final Drawable drawable, final int row) {
		// The drawable replaces the cached one for the row's parity; the previous reference is
		// dropped.
		if ((row % 2) == 0) {
			evenDrawable = new SoftReference(drawable);
		} else {
			oddDrawable = new SoftReference(drawable);
		}
	}
	
	/**
	 * View.setBackground needs API level 16, which is what the annotation records.
	 */
	@TargetApi(16)
	private void bindOa(View convertView, int position, int itemViewType) {
		ChatMessage item = getMessageAt(position);
		OaViewHolder viewHolder = (OaViewHolder) convertView.getTag();
		ChatMessage.MsgExtra xm108Msg = item.getMsgExtra();
		viewHolder.oaView.setText(xm108Msg.getSenderName());
		
		if (!TextUtils.isEmpty(xm108Msg.getReceiverId())) {
			try {
				// The value of getReceiverId, with # prepended, is parsed as a colour.
				// Color.parseColor throws IllegalArgumentException for anything it cannot read,
				// and the catch below then falls back to the default colours.
				int color = Color.parseColor("#" + xm108Msg.getReceiverId());
				Drawable backgroundDrawable = viewHolder.oaView.getBackground();
				if (backgroundDrawable == null) {
					// When the view has no background, the resource drawable is loaded and tinted
					// with SRC_IN so that only its shape keeps the parsed colour.
					backgroundDrawable = context.getResources().getDrawable(R.drawable.dialogue_msg_item_head_bg);
				}
				backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
				viewHolder.oaView.setBackground(backgroundDrawable);
				
				viewHolder.seeContentView.setTextColor(color);
				// The triangle drawable is cached per row parity; each row takes its own mutated
				// copy, so the colour filter set here stays on this row.
				Drawable triangleDrawable = getDrawableForRow(position);
				if (triangleDrawable == null) {
					triangleDrawable = new BitmapDrawable(IMOApp.getInstance().getBitmapById(R.drawable.icon_triangle_small));
					setDrawableForRow(triangleDrawable, position);
				}
				// newDrawable().mutate() gives this row its own drawable state, so tinting it
				// leaves the cached parity drawable, and the other rows using it, untouched.
				triangleDrawable = triangleDrawable.getConstantState().newDrawable().mutate();
				triangleDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
				viewHolder.triangleView.setImageDrawable(triangleDrawable);
			}
			catch (Exception e) {
				e.printStackTrace();
				AppLog.logError("MsgListAdapter", "processOA getHeadBgColor=" + xm108Msg.getReceiverId());
				viewHolder.oaView.setBackgroundResource(R.color.chat_item_oa_head_bg);
				viewHolder.seeContentView.setTextColor(context.getResources().getColor(R.color.chat_item_oa_head_bg));
				viewHolder.triangleView.setImageResource(R.drawable.icon_triangle_small);
			}
		} else {
			viewHolder.oaView.setBackgroundResource(R.color.chat_item_oa_head_bg);
			viewHolder.seeContentView.setTextColor(context.getResources().getColor(R.color.chat_item_oa_head_bg));
			viewHolder.triangleView.setImageResource(R.drawable.icon_triangle_small);
		}
		viewHolder.titleView.setText(xm108Msg.getNickName());
		
		if (!TextUtils.isEmpty(xm108Msg.getSourceUrl())) {
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setText(xm108Msg.getSourceUrl());
			
		} else {
			viewHolder.contentView.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(xm108Msg.getAvatarUrl())) {
			viewHolder.richView.setVisibility(View.VISIBLE);
			viewHolder.richView.setText(xm108Msg.getAvatarUrl());
			// 0 stands for "use the default colour". A colour that parses to exactly 0 (fully
			// transparent black) also falls back to the default.
			int bodyRichBgColor = 0;
			if (!TextUtils.isEmpty(xm108Msg.getRichTextColor())) {
				try {
					bodyRichBgColor = Color.parseColor("#" + xm108Msg.getRichTextColor());
				}
				catch (Exception e) {
					e.printStackTrace();
					AppLog.logError("MsgListAdapter", "processOA bodRichBgColor=" + xm108Msg.getRichTextColor());
					bodyRichBgColor = 0;
				}
			}
			if (bodyRichBgColor == 0) {
				bodyRichBgColor = context.getResources().getColor(R.color.chat_item_oa_body_rich_textColor);
			}
			viewHolder.richView.setTextColor(bodyRichBgColor);
		} else {
			viewHolder.richView.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(xm108Msg.getLinkUrl())) {
			viewHolder.authorView.setVisibility(View.VISIBLE);
			viewHolder.authorView.setText(xm108Msg.getLinkUrl());
		} else {
			viewHolder.authorView.setVisibility(View.GONE);
		}
		
		if (xm108Msg.getTimestamp() > 0L) {
			viewHolder.formTimeView.setVisibility(View.VISIBLE);
			viewHolder.formTimeView.setText(AppUtils.formatMessageTime(xm108Msg.getTimestamp()));
		} else {
			viewHolder.formTimeView.setVisibility(View.GONE);
		}
		// A recycled row still holds the previous message's form lines, so they are removed first.
		// One line is inflated per key-value pair, with a null parent.
		viewHolder.formContainer.removeAllViews();
		if (xm108Msg.getUserInfo() != null) {
			viewHolder.formContainer.setVisibility(View.VISIBLE);
			Iterator iterator = xm108Msg.getUserInfo().iterator();
			while (iterator.hasNext()) {
				KeyValueList.KeyValuePair keyValue = (KeyValueList.KeyValuePair) iterator.next();
				View itemView = LayoutInflater.from(context).
						inflate(R.layout.dialogue_msg_oa_form_item, null);
				((TextView) itemView.findViewById(R.id.tv_key)).setText(keyValue.getKey());
				((TextView) itemView.findViewById(R.id.tv_value)).setText(keyValue.getValue());
				viewHolder.formContainer.addView(itemView);
			}
		} else {
			viewHolder.formContainer.setVisibility(View.GONE);
		}
		
		// The image height is the target width divided by 2.2. For a 660 px width the height is
		// 300. A non-positive width, such as MATCH_PARENT (−1) or WRAP_CONTENT (−2), is replaced
		// by the screen width minus the OA image margin. The params are changed in place and apply
		// on the next layout.
		ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
		if (layoutParams != null) {
			int targetWidth = layoutParams.width;
			if (targetWidth <= 0) {
				targetWidth = AppUtils.getScreenWidth((Activity) context) -
						context.getResources().getDimensionPixelSize(R.dimen.chat_item_oa_image_margin);
			}
			layoutParams.height = (int) ((float) targetWidth / 2.2f);
		}
		// The image shows only when a summary is present. A cached or decodable bitmap is shown at
		// once. Otherwise a placeholder is shown and a transfer is started for the media URL,
		// unless the transfer manager reports the key as finished.
		if (!TextUtils.isEmpty(xm108Msg.getSummary())) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			String imageUrl = xm108Msg.getImageKey();
			Bitmap cachedBitmap = loadCachedBitmap(imageUrl);
			if (cachedBitmap != null) {
				viewHolder.imageView.setImageBitmap(cachedBitmap);
			} else {
				viewHolder.imageView.setImageResource(R.drawable.icon_image_unload);
				// Skipping finished keys keeps a rebind from starting the same transfer again
				// while the file is still not decodable.
				if (!isImageTaskFinished(imageUrl)) {
					String requesetMsg = ServerConfig.getMediaUrl(0, 0, item.getGid(), xm108Msg.getSummary());
					sendFile(requesetMsg, imageUrl);
				}
			}
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new RichLinkClickListener(this, viewHolder, item, xm108Msg));
		convertView.setOnLongClickListener(new RichLinkLongClickListener(this, item, viewHolder));
		
	}
	
	private boolean isImageTaskFinished(final String imageUrl) {
		return IMOApp.getInstance().getFileTransferManager().isTaskFinished(imageUrl);
	}
	
	private Bitmap loadCachedBitmap(final String bitmapKey) {
		// On a cache miss the file is decoded and the result is put back under the same key
		// whether or not decoding succeeded.
		Bitmap result = (Bitmap) BitmapCache2.getInstance().get(bitmapKey);
		if (result == null) {
			result = ImageCompressor.loadCompressedBitmap(bitmapKey);
			BitmapCache2.getInstance().putBitmap(result, bitmapKey);
		}
		return result;
	}
	
	private void sendFile(final String url, final String path) {
		// Passes the URL, 0 and the local path to the shared file transfer manager.
		IMOApp.getInstance().getFileTransferManager().startSendingFile(url, 0, path);
	}
	
	private void bindNews(View convertView, int position, int itemViewType) {
		NewsViewHolder viewHolder = ((NewsViewHolder) convertView.getTag());
		ChatMessage msg = getMessageAt(position);
		// The news list receives the message's index entries. New click and long-click listeners
		// are created on every bind; the long-click one carries the message.
		viewHolder.list.setItems(msg.getMsgIndexList().getIndexes());
		viewHolder.list.setOnItemClickListener(new NewsItemClickListener(this));
		viewHolder.list.setOnItemLongClickListener(new NewsItemLongClickListener(this,
		        msg));
	}
	
	/**
	 * 绑定发送者的用户名
	 * @param h 视图容器
	 * @param msg 聊天消息
	 */
	private void bindSenderName(BaseViewHolder h, ChatMessage msg) {
		// Only left-hand layouts look up a name view in initBaseHolder, so right-hand rows return
		// here.
		if (h.nameView == null) {
			return;
		}
		
		// The sender name shows only for direction-2 messages in chat types 2 and 3. It comes from
		// the user manager, and an empty or missing name becomes an empty string.
		if (msg.getDirection() == 2) {
			switch (msg.getChatType()) {
				case 2:
				case 3: {
					h.nameView.setVisibility(View.VISIBLE);
					String senderName =
					        IMOApp.getInstance().getUserManager().getUserName(msg.getUid());
					if (TextUtils.isEmpty(senderName)) {
						senderName = "";
					}
					h.nameView.setText("" + senderName);
					break;
				}
				default:
					h.nameView.setVisibility(View.GONE);
					break;
			}
		} else {
			h.nameView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定消息状态
	 * @param h 视图容器
	 * @param status 当前消息发送状态
	 */
	private void bindStatus(BaseViewHolder h, int status) {
		// Status 0 hides the indicator, 2 and 6 show the failure icon, and any other value shows
		// the loading frame animation.
		switch (status) {
			case 0:
				h.statusView.setVisibility(View.GONE);
				break;
			case 2:
			case 6:
				h.statusView.setVisibility(View.VISIBLE);
				h.statusView.setImageResource(R.drawable.send_fail);
				break;
			default:
				h.statusView.setVisibility(View.VISIBLE);
				h.statusView.setImageResource(R.drawable.loading_default);
				startFrameAnimation(h.statusView);
				break;
		}
	}
	
	/**
	 * 绑定头像
	 * @param position 消息位置
	 * @param h 视图容器
	 * @param msg 聊天消息
	 */
	private void bindAvatar(int position, BaseViewHolder h, ChatMessage msg) {
		// The avatar is chosen by chat type. Type 1 uses fixed resource icons when the message is
		// marked read and loaded head pictures otherwise. Types 2 and 3 load the sender's head and
		// allow a long press. Type 6 uses a fixed icon. Type 7 uses the app icon. Other types set
		// no bitmap and leave the view's previous image.
		Bitmap bitmap = null;
		switch (msg.getChatType()) {
			case 1:// 单聊
				if (msg.isRead()) {
					if (msg.getDirection() == 2) {
						bitmap = AvatarUtil.getResourceAvatar(R.drawable.dialogue_pc);
					} else {
						bitmap = AvatarUtil.getResourceAvatar(R.drawable.dialogue_moblie);
					}
				} else {
					if (msg.getDirection() == 2) {
						bitmap = loadHeadBitmap(msg.getUid(), msg.getCid());
					} else {
						// In a type-1 chat, messages that are not direction 2 show the signed-in
						// user's own head.
						bitmap = loadHeadBitmap(NetworkConstants.uid,
						        NetworkConstants.cid);
					}
				}
				break;
			case 2:
			case 3:
				bitmap = loadHeadBitmap(msg.getUid(), msg.getCid());
				h.avatarView.setOnLongClickListener(new ItemLongClickListener(this, position));
				break;
			case 6:
				bitmap = AvatarUtil.getResourceAvatar(R.drawable.contact_ban);
				break;
			case 7: {
				ChatInfoDto chatInfoDto =
				        IMOApp.getInstance()
				                .getCorpAppServiceManager().getAppInfo(msg.getGid());
				if (chatInfoDto != null) {
					// Whatever icon is cached is shown now, and a fresh icon is requested each
					// bind; the default app icon covers a missing cache entry.
					bitmap = HeadPicLoader.getInstance().getCachedCorpIcon(msg.getGid());
					
					HeadPicLoader.getInstance().requestCorpIcon(
					        chatInfoDto.getAppId(), chatInfoDto.getOwner());
				}
				
				if (null == bitmap) {
					bitmap = AvatarUtil.getResourceAvatar(R.drawable.icon_corp_app_defult);
				}
				break;
			}
			default:
				break;
		}
		// The drawing cache is cleared before the new face is set so a recycled view does not draw
		// the previous avatar.
		h.avatarView.destroyDrawingCache();
		if (bitmap != null) {
			AvatarUtil.setFaceBitmap(h.avatarView, bitmap, 1, 0xffcacaca);
		}
		h.avatarView.setOnClickListener(new MessageClickListener(this, h, msg));
	}
	
	private static void showConfirmDialog(final Activity ctx, String msg) {
		// Both buttons only close the dialog through their listeners; the dialog has no other
		// effect.
		new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("确定", new EmptyDialogCancelListener())
		        .setNegativeButton("取消", new EmptyDialogClickListener()).show();
	}
	
	private UserDto getUserDto(int uid) {
		return IMOApp.imoStorage.getUserDto(uid);
	}
	
	private Bitmap loadHeadBitmap(final int uid, final int cid) {
		int sex;
		String userName;
		// An unknown user gets a null name and sex 1, and sex 1 is passed to the loader as true.
		UserBaseInfo ui =
		        IMOApp.getInstance()
		                .getUserManager().getUserInfo(cid, uid);
		if (ui != null) {
			sex = ui.getSex();
			userName = ui.getName();
		} else {
			userName = null;
			sex = 1;
		}
		return HeadPicLoader.getInstance().loadBitmap(uid, context, userName, sex == 1 ? true : false);
	}
	
	/**
	 * 绑定时间
	 * @param position 消息位置
	 * @param viewHolder 视图容器
	 * @param msg 聊天消息
	 */
	private void bindTime(int position, BaseViewHolder viewHolder, ChatMessage msg) {
		// The header shows the relative-date prefix, when there is one, plus HH:MM. The header is
		// shown only where needsTimeHeader asks for it.
		if (needsTimeHeader(position)) {
			viewHolder.timeView.setVisibility(View.VISIBLE);
			String preffix = AppUtils.formatRelativeDate(msg.getDate());
			// The first five characters of the time string are used, so "09:30:15" shows as
			// "09:30". A time string shorter than five characters throws
			// StringIndexOutOfBoundsException.
			String colyom = msg.getTime().substring(0, 5);
			if (preffix != null && !"".equals(preffix)) {
				viewHolder.timeView.setText(preffix + " " + colyom);
			} else {
				viewHolder.timeView.setText(colyom);
			}
		} else {
			viewHolder.timeView.setVisibility(View.GONE);
		}
	}
	
	private boolean needsTimeHeader(int position) {
		boolean result = false;
		// The first row always gets a header, and a negative position never gets one.
		if (position == 0) {
			result = true;
		} else if (position > 0) {
			ChatMessage preMsg = getMessageAt(position - 1);
			// A type-100 message just before this row is skipped, and the row before it is
			// compared instead (only from position 2 on).
			if (preMsg != null && preMsg.getMsgType() == 100 && position >= 2) {
				preMsg = getMessageAt(position - 2);
			}
			if (preMsg != null) {
				try {
					ChatMessage currMsg = getMessageAt(position);
					long currTime =
					        AppUtils.parseDateTime(currMsg.getDate() + " " + currMsg.getTime());
					long preTime =
					        AppUtils.parseDateTime(preMsg.getDate() + " " + preMsg.getTime());
					// A header appears when the two messages are more than 180000 ms (3 minutes)
					// apart in either direction. For 10:00:00 then 10:02:59 the gap is 179 s and
					// there is no header; 10:03:01 is 181 s and gets one.
					if (currTime - preTime > 180000L || preTime - currTime > 180000L) {
						result = true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 绑定文本消息
	 * @param position 消息位置
	 */
	private void bindText(View convertView, int position, int itemViewType) {
		TextViewHolder viewHolder = (TextViewHolder) convertView.getTag();
		ChatMessage msg = getMessageAt(position);
		// The value "-1" leaves the layout's size alone. The five named settings map to 10, 15,
		// 25, 40 and 60 sp; setTextSize with only a number uses sp. Any other value also leaves
		// the current size, which may be one a recycled row set.
		if (!fontSizeSetting.equals("-1")) {
			if (fontSizeSetting.equals("小")) {
				viewHolder.textView.setTextSize(10.0F);
			} else if (fontSizeSetting.equals("中")) {
				viewHolder.textView.setTextSize(15.0F);
			} else if (fontSizeSetting.equals("大")) {
				viewHolder.textView.setTextSize(25.0F);
			} else if (fontSizeSetting.equals("超大")) {
				viewHolder.textView.setTextSize(40.0F);
			} else if (fontSizeSetting.equals("特大")) {
				viewHolder.textView.setTextSize(60.0F);
			}
		}
		viewHolder.textView.setOnLongClickListener(null);
		viewHolder.textView.setTextColor(getTextColor(msg.getDirection()));
		viewHolder.textView.setOnClickListener(new ListItemClickListener(this, viewHolder, msg));
		// Type 17 builds its text from the item list through RichTextBuilder, and its listener
		// receives events for this message.
		if (msg.getMsgType() == 17) {
			RichTextBuilder builder = new RichTextBuilder(msg.getItemList().getText());
			builder.setListener(new MessageEventListener(this, msg));
			viewHolder.textView.setText(builder.buildText());
		} else {
			CharSequence content = "";
			// Messages that are not compatible are parsed from their JSON; the others take the
			// text message's text. Null content becomes an empty string, so setText never receives
			// null.
			if (!msg.isCompatible()) {
				content = FileUtils.parseMessageText(msg.getMsgJson());
			} else if (msg.getTxtMsg() != null) {
				content = msg.getTxtMsg().getText();
			}
			if (content == null) {
				content = "";
			}
			viewHolder.textView.setText(content);
		}
		viewHolder.textView.setOnLongClickListener(new MessageLongClickListener(this, msg));
		if (viewHolder.textView.length() < 5) {
		}
		viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		// Link taps and the retry on status 2 are set up only for compatible messages. Other rows
		// keep whatever movement method and status listener the recycled view already had.
		if (msg.isCompatible()) {
			int status = msg.getStatus();
			//支持点击链接
			viewHolder.textView.setMovementMethod(AppUtils.ClickableLinkMovement.getInstance());
			if (status == 2) {
				viewHolder.statusView.setOnClickListener(new ImageRetryClickListener(this,
				        viewHolder, msg));
			} else {
				viewHolder.statusView.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * check CheckBox
	 */
	void toggleCheckBox(CheckBox checkBox, ChatMessage entity) {
		// The toggle happens only in edit mode with a box and a message. Toggling fires the
		// checked-change listener that getView attached.
		if (checkBox != null && entity != null && isEditMode()) {
			checkBox.toggle();
		}
	}
	
	/**开始播放动画*/
	void startFrameAnimation(final ImageView imageView) {
		// The image must already hold an AnimationDrawable; otherwise the cast throws
		// ClassCastException. The animation is started 100 ms later on uiHandler rather than at
		// once.
		AnimationStarter rr = new AnimationStarter(this);
		rr.animation = (AnimationDrawable) imageView.getDrawable();
		uiHandler.postDelayed(rr, 100L);
	}
	
	/**
	 * 绑定图片
	 * @param position 消息位置
	 * @param convertView 视图
	 */
	private void bindImage(View convertView, int position, int itemViewType) {
		ChatMessage msg = getMessageAt(position);
		MsgViewHolder viewHolder = (MsgViewHolder) convertView.getTag();
		viewHolder.gifView.setOnLongClickListener(new BubbleLongClickListener(this, msg));
		// An emoji image is drawn from the bundled GIF resources at its intrinsic size. Taps are
		// disabled and the status and progress views are hidden. A missing resource or a read
		// failure only prints the error.
		int resId = DialogueUtils.findEmojiIndex(msg.getMsgJson());
		if (resId > -1) {
			viewHolder.gifView.setOnClickListener(null);
			if (msg.getImgMsg() != null) {
				// setLoading(true) is set on the image part, if the message has one, before the
				// emoji is drawn.
				msg.getImgMsg().setLoading(true);
			}
			viewHolder.statusView.setVisibility(View.GONE);
			try {
				viewHolder.imgSizeView.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				GifDrawable emoji = new GifDrawable(context.getResources(), DialogueUtils.EMOJI_RESOURCES[resId]);
				int width = emoji.getIntrinsicWidth();
				int height = emoji.getIntrinsicHeight();
				ViewGroup.LayoutParams lp = viewHolder.gifView.getLayoutParams();
				lp.width = width;
				lp.height = height;
				viewHolder.gifView.setImageDrawable(emoji);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			viewHolder.statusView.setOnClickListener(new ProgressRetryClickListener(this, msg, viewHolder));
		} else {
			AppLog.logDebug("MsgListAdapter", "------img status is : " + msg.getStatus());
			// cachedPath records which image the recycled view shows; it is reset when this
			// message's path differs.
			if (viewHolder.cachedPath != null &&
			        !viewHolder.cachedPath.equals(msg.getImgMsg().getImagePath())) {
				viewHolder.cachedPath = null;
			}
			String extension = msg.getImgMsg().getExtension();
			msg.getImgMsg().setLoading(false);
			int max = msg.getImgMsg().getMaxSize();
			// The bar starts scaled to the image size. If the transfer manager has progress for
			// this cache key, it switches to a 0–100 scale using the fraction in zoom. For
			// example, 0.37 shows 37 of 100.
			viewHolder.progressBar.setMax(max);
			viewHolder.progressBar.setProgress(0);
			viewHolder.progressBar.setVisibility(View.GONE);
			ViewPoint userInfo =
			        fileManager.getProgress(msg.getImgMsg().getCacheKey());
			if (userInfo != null) {
				AppLog.logDebug("MsgListAdapter",
				        "fileManager progress is : " + userInfo.x
				                + ", max is : " + userInfo.y + ", percent is : " + userInfo.zoom);
				viewHolder.progressBar.setProgress((int) (userInfo.zoom * 100.0F));
				viewHolder.progressBar.setMax(100);
			}
			// The row registers under its message key so that progress callbacks reach this bar
			// until the next refresh clears the map.
			progressMap.put(msg.getImgMsg().getMsgKey(),
			        new ProgressTarget(101, viewHolder.progressBar,
			                position));
			int imgSize =
			        (int) IMOApp.getInstance()
			                .getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
			viewHolder.imgSizeView.setVisibility(View.GONE);
			viewHolder.statusView.setVisibility(View.GONE);
			// The cases fall through on purpose. Each of statuses 6, 3, 5 and 4 draws its own
			// fixed-size placeholder and returns only when the message has no thumbnail URL. With
			// a thumbnail URL, control drops through to the break, and the normal preview below is
			// drawn.
			switch (msg.getStatus()) {
				case 6:
					if (TextUtils
					        .isEmpty(msg.getImgMsg().getThumbUrl())) {
						viewHolder.gifView.setImageResource(R.drawable.image_download_fail);
						viewHolder.gifView.getLayoutParams().width = imgSize;
						viewHolder.gifView.getLayoutParams().height = imgSize;
						return;
					}
				case 3:
					if (TextUtils
					        .isEmpty(msg.getImgMsg().getThumbUrl())) {
						viewHolder.imgSizeView.setVisibility(View.VISIBLE);
						viewHolder.imgSizeView.setText(AppUtils.formatFileSize(msg.getImgMsg()
						        .getMaxSize()));
						viewHolder.gifView.setImageResource(R.drawable.image_download_wait);
						FileDownloadClickListener clickListener =
						        new FileDownloadClickListener(this, viewHolder, msg);
						viewHolder.statusView.setOnClickListener(clickListener);
						viewHolder.gifView.setOnClickListener(clickListener);
						viewHolder.gifView.getLayoutParams().width = imgSize;
						viewHolder.gifView.getLayoutParams().height = imgSize;
						return;
					}
				case 5:
					if (TextUtils
					        .isEmpty(msg.getImgMsg().getThumbUrl())) {
						// For status 5 the bar shows how many bytes of the full image are already
						// on disk, against the max set above.
						File largeFile = new File(msg.getImgMsg().getImagePath());
						if (largeFile.exists()) {
							viewHolder.progressBar.setProgress((int) largeFile.length());
						}
						// A cache key registered in StringSetManager shows the progress bar;
						// otherwise the waiting text shows.
						if (StringSetManager.getInstance().containsKey(
						        msg.getImgMsg().getCacheKey())) {
							viewHolder.progressBar.setVisibility(View.VISIBLE);
						} else {
							viewHolder.imgSizeView.setVisibility(View.VISIBLE);
							viewHolder.imgSizeView.setText(context.getResources().getString(R.string.download_wait));
						}
						viewHolder.gifView.setImageResource(R.drawable.image_download_wait);
						viewHolder.gifView.getLayoutParams().width = imgSize;
						viewHolder.gifView.getLayoutParams().height = imgSize;
						return;
					}
				case 4:
					if (TextUtils
					        .isEmpty(msg.getImgMsg().getThumbUrl())) {
						viewHolder.gifView.setImageResource(R.drawable.image_downloading);
						viewHolder.gifView.getLayoutParams().width = imgSize;
						viewHolder.gifView.getLayoutParams().height = imgSize;
						startFrameAnimation(viewHolder.gifView);
						return;
					}
					break;
				default:
					break;
			}
			viewHolder.gifView.setOnClickListener(new PhotoOpenClickListener(this, viewHolder, msg));
			// Without mounted external storage, a fixed-size placeholder replaces the image.
			if (Environment.getExternalStorageState()
			        .equals(Environment.MEDIA_MOUNTED)) {
				// When the full image file is missing, the view is sized from the stored
				// dimensions and shows the placeholder, replaced by the thumbnail if a thumbnail
				// URL exists.
				if (!new File(msg.getImgMsg().getImagePath()).exists()) {
					// 原图不存在,用小图来代替
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.imgSizeView.setVisibility(View.GONE);
					int[] imgSizeArray = calcImageSize(msg.getImgMsg().getImagePath(),
					        msg.getImgMsg().getWidth(), msg.getImgMsg().getHeight());
					viewHolder.gifView.getLayoutParams().width = imgSizeArray[0];
					viewHolder.gifView.getLayoutParams().height = imgSizeArray[1];
					msg.getImgMsg().setLoading(false);
					viewHolder.gifView.setImageResource(R.drawable.dialogue_msg_img_placeholder);
					if (!TextUtils
					        .isEmpty(msg.getImgMsg().getThumbUrl())) {
						Bitmap thumb = loadImage(msg.getImgMsg()
						        .getThumbUrl(), imgSizeArray[0], imgSizeArray[1]);
						viewHolder.gifView.setImageBitmap(thumb);
					}
				} else if (!".gif".equalsIgnoreCase(extension)) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.imgSizeView.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = viewHolder.gifView.getLayoutParams();
					int[] imgSizeArray =
					        calcImageSize(msg.getImgMsg().getImagePath(), msg
					                .getImgMsg().getWidth(), msg
					                .getImgMsg().getHeight());
					lp.width = imgSizeArray[0];
					lp.height = imgSizeArray[1];
					// Writing the size back means later binds pass the already computed width and
					// height to calcImageSize.
					msg.getImgMsg().setWidth(imgSizeArray[0]);
					msg.getImgMsg().setHeight(imgSizeArray[1]);
					Bitmap bitmap =
					        getCachedBitmap(msg.getImgMsg().getImagePath());
					if (bitmap != null
					        && !bitmap.isRecycled()) {
						viewHolder.statusView.setVisibility(View.GONE);
						viewHolder.gifView.setImageBitmap(bitmap);
						viewHolder.cachedPath = msg.getImgMsg().getImagePath();
						msg.getImgMsg().setLoading(true);
					} else {
						viewHolder.statusView.setVisibility(View.GONE);
						viewHolder.gifView.getLayoutParams().width = imgSizeArray[0];
						viewHolder.gifView.getLayoutParams().height = imgSizeArray[1];
						msg.getImgMsg().setLoading(false);
						viewHolder.gifView.setImageResource(R.drawable.dialogue_msg_img_placeholder);
						if (!TextUtils
						        .isEmpty(msg.getImgMsg().getThumbUrl())) {
							Bitmap thumb = loadImage(msg.getImgMsg()
							        .getThumbUrl(), imgSizeArray[0], imgSizeArray[1]);
							viewHolder.gifView.setImageBitmap(thumb);
						}
					}
				} else {
					// A present GIF file is played through GifDrawable. A read error leaves the
					// previous drawable and only prints the error.
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.imgSizeView.setVisibility(View.GONE);
					msg.getImgMsg().setLoading(true);
					try {
						String imagePath = msg.getImgMsg().getImagePath();
						AppLog.logError("MsgListAdapter", imagePath);
						GifDrawable gifImg = new GifDrawable(imagePath);
						viewHolder.gifView.setImageDrawable(gifImg);
						int[] imgSizeArray =
						        calcImageSize(msg.getImgMsg().getImagePath(), msg.getImgMsg().getWidth(),
						                msg.getImgMsg().getHeight());
						viewHolder.gifView.getLayoutParams().width = imgSizeArray[0];
						viewHolder.gifView.getLayoutParams().height = imgSizeArray[1];
						viewHolder.statusView.setVisibility(View.GONE);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// SD卡不存在
				viewHolder.gifView.setImageResource(R.drawable.image_sdcard_removed);
				viewHolder.gifView.getLayoutParams().width = imgSize;
				viewHolder.gifView.getLayoutParams().height = imgSize;
			}
			// The second switch adds the send-state overlay on top of the image chosen above.
			// Status 1 shows the spinner and progress bar and redraws the image, and status 2
			// shows the resend button.
			switch (msg.getStatus()) {
				case 1: {
					viewHolder.statusView.setVisibility(View.VISIBLE);
					viewHolder.statusView.setImageResource(R.drawable.loading_default);
					startFrameAnimation(viewHolder.statusView);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					int[] imageSizes =
					        calcImageSize(msg.getImgMsg().getImagePath(),
					                msg.getImgMsg().getWidth(), msg.getImgMsg().getHeight());
					// For a GIF that is being sent, a thumbnail URL, when present, replaces
					// whatever was just drawn.
					if (".gif".equalsIgnoreCase(msg.getImgMsg().getExtension())) {
						if (!new File(msg.getImgMsg().getImagePath()).exists()) {
							viewHolder.gifView.setVisibility(View.VISIBLE);
							viewHolder.gifView.setImageResource(R.drawable.dialogue_msg_img_placeholder);
						} else {
							try {
								viewHolder.gifView.setImageDrawable(new GifDrawable(msg.getImgMsg().getImagePath()));
							} catch (IOException e) {
								e.printStackTrace();
							}
							viewHolder.gifView.getLayoutParams().width = imageSizes[0];
							viewHolder.gifView.getLayoutParams().height = imageSizes[1];
							viewHolder.progressBar.getLayoutParams().width = imageSizes[0];
							viewHolder.gifView.setVisibility(View.VISIBLE);
						}
						if (!TextUtils
						        .isEmpty(msg.getImgMsg().getThumbUrl())) {
							Bitmap bitmap = loadImage(msg.getImgMsg()
							        .getThumbUrl(), imageSizes[0], imageSizes[1]);
							viewHolder.gifView.setImageBitmap(bitmap);
						}
					} else {
						ViewGroup.LayoutParams lp = viewHolder.gifView.getLayoutParams();
						lp.width = imageSizes[0];
						lp.height = imageSizes[1];
						msg.getImgMsg().setWidth(imageSizes[0]);
						msg.getImgMsg().setHeight(imageSizes[1]);
						Bitmap bitmap =
						        getCachedBitmap(msg.getImgMsg().getImagePath());
						if (bitmap != null && !bitmap.isRecycled()) {
							viewHolder.gifView.setImageBitmap(bitmap);
							viewHolder.cachedPath = msg.getImgMsg().getImagePath();
							msg.getImgMsg().setLoading(true);
						} else {
							viewHolder.gifView.setVisibility(View.VISIBLE);
							viewHolder.gifView.setImageResource(R.drawable.dialogue_msg_img_placeholder);
							viewHolder.gifView.getLayoutParams().width = imageSizes[0];
							viewHolder.gifView.getLayoutParams().height = imageSizes[1];
							if (!TextUtils
							        .isEmpty(msg.getImgMsg().getThumbUrl())) {
								Bitmap bitmapThumb = loadImage(msg.getImgMsg()
								        .getThumbUrl(), imageSizes[0], imageSizes[1]);
								viewHolder.gifView.setImageBitmap(bitmapThumb);
							}
						}
					}
					// The row goes back to wrap-content size. The check matters because a view
					// inflated with a null parent may have no layout params yet.
					ViewGroup.LayoutParams clp = convertView.getLayoutParams();
					if (clp != null) {
						clp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						clp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					break;
				}
				case 2: {
					viewHolder.statusView.setImageResource(R.drawable.send_fail);
					viewHolder.statusView.setVisibility(View.VISIBLE);
					int size =
					        (int) IMOApp.getInstance().getResources()
					                .getDimension(R.dimen.dialogue_msg_send_fail_pic);
					viewHolder.statusView.getLayoutParams().width = size;
					viewHolder.statusView.getLayoutParams().height = size;
					// The failure icon is sized to the send-fail dimension, and tapping it resends
					// through ResendClickListener.
					viewHolder.statusView.setOnClickListener(new ResendClickListener(this, viewHolder, msg));
					break;
				}
				default:
					// Any other status hides the size text and the progress bar.
					viewHolder.imgSizeView.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	/**
	 * 获取缓存图片
	 */
	public Bitmap getCachedBitmap(final String path) {
		// Memory cache lookup only; a miss returns null and does not decode the file.
		return BitmapCache2.getInstance().getBitmap(path);
	}
	
	public void cacheBitmap(final String path, final Bitmap bitmap) {
		BitmapCache2.getInstance().put(path, bitmap);
	}
	
	public Bitmap loadImage(final String path, int width, int height) {
		// On a cache miss the file is decoded at the requested size, and only a non-null result is
		// cached.
		Bitmap result = BitmapCache2.getInstance().getBitmap(path);
		if (result == null) {
			result = ImageCompressor.loadBitmapWithSize(path, width, height);
			if (result != null) {
				BitmapCache2.getInstance().put(path, result);
			}
		}
		return result;
	}
	
	final ImageRequestInfo buildRequestInfo(ChatMessage item) {
		// The request type starts at 12 and is chosen by which part the message carries, checked
		// in the order audio, image, file, location. Voice messages get no request (null).
		int messageType = 12;
		int hasAudio = item.getAudioMsg() != null ? 1 : 0;
		int hasImage = item.getImgMsg() != null ? 1 : 0;
		int hasFile = item.getFileMsg() != null ? 1 : 0;
		int hasLocation = item.getLocationMsg() != null ? 1 : 0;
		ImageRequestInfo result;
		if (hasAudio != 0) {
			result = null;
		} else {
			String cacheKey;
			String path;
			if (hasImage != 0) {
				messageType = 13;
				cacheKey = item.getImgMsg().getMsgKey();
				path = item.getImgMsg().getImagePath();
				String content = item.getMsgJson();
				// An image message whose JSON holds an emoji index is sent as type 12 with an
				// empty path.
				if (!TextUtils.isEmpty(content)
				        && DialogueUtils.findEmojiIndex(content.toString()) > -1) {
					path = "";
					messageType = 12;
				}
			} else if (hasFile != 0) {
				path = item.getFileMsg().getFilePath();
				messageType = 15;
				cacheKey = item.getFileMsg().getFileKey();
			} else if (hasLocation != 0) {
				ChatMessage.LocationMsg locMsg = item.getLocationMsg();
				// A location's path is longitude and latitude joined by a comma, for example
				// "116.4,39.9", with an empty cache key.
				path = locMsg.getLongitude() + "," + locMsg.getLatitude();
				messageType = 16;
				cacheKey = "";
			} else {
				path = "";
				cacheKey = "";
			}
			result = new ImageRequestInfo(item.getMsgJson(), item.getMsgId(), 1, messageType, path);
			// The chat's cid, uid and gid are stored through setWidth, setHeight and setQuality.
			result.setWidth(item.getCid());
			result.setHeight(item.getUid());
			result.setQuality(item.getGid());
			result.setCacheKey(cacheKey);
		}
		return result;
	}
	
	public int[] calcImageSize(String imagePath, int width, int height) {
		// Delegates to AppUtils.calcThumbnailSize. The result holds {width, height}.
		return AppUtils.calcThumbnailSize(imagePath, width, height);
	}
	
	/**
	 * 绑定语音
	 * @param position 消息位置
	 * @param convertView 视图
	 */
	private void bindAudio(View convertView, int position, int itemViewType) {
		AudioViewHolder viewHolder = (AudioViewHolder) convertView.getTag();
		viewHolder.progressBar.setVisibility(View.GONE);
		ChatMessage msg = getMessageAt(position);
		// A new long-click listener is set on every bind; it opens the menu through the adapter.
		viewHolder.container.setOnLongClickListener(new MenuLongClickListener(this, msg, viewHolder));
		AppLog.logError("MsgListAdapter", "------audio status is : " + msg.getStatus());
		// A message whose file exists locally and whose status is not 1 has its status set to 0.
		// This changes the message itself, not only the row.
		if (new File(msg.getAudioMsg().getFilePath()).exists() && msg.getStatus() != 1) {
			msg.setStatus(0);
		}
		// The bubble width grows with duration. The duration in ms is cut to whole seconds with a
		// minimum of 1. Up to 9 s the level equals the seconds; from 10 s it is seconds/10 + 9, so
		// 25 s gives level 11. The width is (max − min) / 15 × level + min. On a 1080 px screen,
		// min = 180 and max = 628, so a 25 s clip is 29 × 11 + 180 = 499 px.
		long duration = msg.getAudioMsg().getDuration() / 1000L;
		if (0 == duration) {
			duration = 1L;
		}
		int minWidth = ScreenUtils.getScreenWidth((Activity) context) / 6;
		int maxWidth = ScreenUtils.getScreenWidth((Activity) context) * 3 / 5 - 20;
		int levelNum = (int) (duration < 10L ? duration : duration / 10L + 9L);
		viewHolder.container.getLayoutParams().width =
		        levelNum == 0 ? minWidth
		                : (maxWidth - minWidth) / 15 * levelNum + minWidth;
		viewHolder.duration.setText(String.format(
		        context.getString(R.string.msg_audio_duration), Long.valueOf(duration)));
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		viewHolder.statusView.setImageResource(R.drawable.video_refresh_paly);
		viewHolder.statusView.setVisibility(View.VISIBLE);
		// Audio states 1 and 2 are drawn as playing, 3 as paused, and any other state as idle with
		// the bar and status view hidden.
		switch (msg.getAudioMsg().getState()) {
			case 1:
			case 2: {
				viewHolder.statusView.setTag("1");
				viewHolder.playIcon
				        .setImageResource(itemViewType == LAYOUT_AUDIO_R ?
				                R.drawable.pause_audio_to : R.drawable.pause_audio_from);
				viewHolder.statusView.setImageResource(R.drawable.video_refresh_paly);
				int size =
				        (int) IMOApp.getInstance().getResources()
				                .getDimension(R.dimen.dialogue_msg_audio_replay);
				viewHolder.statusView.getLayoutParams().width = size;
				viewHolder.statusView.getLayoutParams().height = size;
				viewHolder.statusView.setVisibility(View.VISIBLE);
				// A playing row makes this holder current again, with the adapter as completion
				// listener and this bar as the progress target, so completion resets the row that
				// is on screen now.
				setCurrentAudio(viewHolder, msg);
				audioHelper.setCompletionListener(this);
				audioHelper.bindProgressBar(viewHolder.progressBar);
				break;
			}
			case 3: {
				viewHolder.playIcon
				        .setImageResource(itemViewType == LAYOUT_AUDIO_R ?
				                R.drawable.play_audio_to : R.drawable.play_audio_from);
				viewHolder.statusView.setImageResource(R.drawable.video_refresh_paly);
				int replaySize =
				        (int) IMOApp.getInstance().getResources()
				                .getDimension(R.dimen.dialogue_msg_audio_replay);
				viewHolder.statusView.getLayoutParams().width = replaySize;
				viewHolder.statusView.getLayoutParams().height = replaySize;
				viewHolder.statusView.setVisibility(View.VISIBLE);
				// A paused row's bar is restored from lastPosition and lastDuration.
				audioHelper.restoreProgressBar(viewHolder.progressBar, lastPosition, lastDuration);
				break;
			}
			default:
				viewHolder.playIcon
				        .setImageResource(itemViewType == LAYOUT_AUDIO_R ?
				                R.drawable.play_audio_to : R.drawable.play_audio_from);
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.statusView.setVisibility(View.GONE);
				break;
		}
		// The send or download status overlays the playback icons set above. Status 1 shows a
		// spinner only for direction 1 and status 5 only for direction 2. Statuses 2 and 6 show
		// the failure icon with a retry. The default shows the unread dot on direction-2 messages
		// not yet played.
		switch (msg.getStatus()) {
			case 1:
				if (msg.getDirection() == 1) {
					viewHolder.statusView.setImageResource(R.drawable.loading_default);
					viewHolder.statusView.setVisibility(View.VISIBLE);
					startFrameAnimation(viewHolder.statusView);
				} else {
					viewHolder.statusView.setVisibility(View.GONE);
				}
				break;
			case 2:
			case 6: {
				int imgSize2 =
				        (int) IMOApp.getInstance().getResources()
				                .getDimension(R.dimen.dialogue_msg_send_fail_pic);
				viewHolder.statusView.getLayoutParams().width = imgSize2;
				viewHolder.statusView.getLayoutParams().height = imgSize2;
				viewHolder.statusView.setImageResource(R.drawable.send_fail);
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setOnClickListener(new StatusClickListener(this, viewHolder,
				        msg));
				break;
			}
			case 5:
				if (msg.getDirection() == 2) {
					viewHolder.statusView.setImageResource(R.drawable.loading_default);
					viewHolder.statusView.setVisibility(View.VISIBLE);
					startFrameAnimation(viewHolder.statusView);
				} else {
					viewHolder.statusView.setVisibility(View.GONE);
				}
				break;
			default:
				if (msg.getAudioMsg().isPlayed()) {
					// A played message hides its status view only when the tag is "0". playAudio
					// sets the tag to "1", so the replay icon stays after playback.
					if ("0".equals(viewHolder.statusView.getTag())) {
						viewHolder.statusView.setVisibility(View.GONE);
					}
				} else {
					if (msg.getDirection() == 2) {
						int unreadSize =
						        (int) IMOApp.getInstance().getResources()
						                .getDimension(R.dimen.dialogue_msg_audio_unread);
						viewHolder.statusView.getLayoutParams().width = unreadSize;
						viewHolder.statusView.getLayoutParams().height = unreadSize;
						viewHolder.statusView.setImageResource(R.drawable.msg_readed);
						viewHolder.statusView.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
		viewHolder.container.setOnClickListener(new MessageActionClickListener(this, viewHolder, msg));
	}
	
	/** 重新发送语音 */
	void resendMessage(AudioViewHolder viewHolder, ChatMessage msg) {
		// All values are read before the status changes. The status becomes 5 at once so the row
		// shows the spinner while the request runs.
		int audioSize = msg.getAudioMsg().getSize();
		String fileUrl = msg.getAudioMsg().getFileUrl();
		String msgKey = msg.getAudioMsg().getKey();
		long clientMsgId = msg.getMsgId();
		int cid = msg.getCid();
		int uid = msg.getUid();
		int gid = msg.getGid();
		msg.setStatus(5);
		if (viewHolder != null) {
			if (viewHolder.statusView.getVisibility() == View.GONE) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
			}
			viewHolder.statusView.setImageResource(R.drawable.loading_default);
			startFrameAnimation(viewHolder.statusView);
		}
		// The fragment's getViewType gives the id stored with the state. getHeight picks which
		// sender handles the resend: 1, 2 and 3 record state 3 and dispatch through the matching
		// sender, and 7 only marks the stored message. Other values only change the status.
		// Dispatch errors are printed and swallowed.
		int id = fragment.getViewType();
		switch (fragment.getHeight()) {
			case 1:
				IMOApp.imoStorage.setMsgState(id, clientMsgId, 3);
				try {
					IMOApp.getInstance()
					.getSingleMsgManager().msgSender.dispatch(
					        fileUrl, msgKey, Long.valueOf(clientMsgId),
					        Integer.valueOf(audioSize), Integer.valueOf(uid), Integer.valueOf(cid));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				IMOApp.imoStorage.setMsgStateOther(id, clientMsgId, 3);
				try {
					IMOApp.getInstance()
					.getQGroupMsgManager().qGroupSender.dispatch(
					        fileUrl, msgKey, Long.valueOf(clientMsgId),
					        Integer.valueOf(audioSize), Integer.valueOf(cid), Integer.valueOf(uid),
					        Integer.valueOf(gid));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				IMOApp.imoStorage.setMsgStateOther(id, clientMsgId, 3);
				try {
					CallbackRegistry.getInstance().corpSender.dispatch(
					        fileUrl, msgKey, Long.valueOf(clientMsgId),
					        Integer.valueOf(audioSize), Integer.valueOf(cid), Integer.valueOf(uid),
					        Integer.valueOf(gid));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				new MessageDao(ChatDataManager.getInstance().getDatabase())
				        .updateFailed(clientMsgId, 3);
				break;
			default:
				break;
		}
	}
	
	public void clearSelection() {
		// Every selected message is unpinned before the selection is emptied, so check boxes come
		// back unchecked on the next bind.
		if (items != null && !items.isEmpty()) {
			for (ChatMessage item : (List<ChatMessage>) items) {
				item.setPinned(false);
			}
			items.clear();
		}
	}
	
	public void sortMessages() {
		// Sorts the live selection in place with MessageTimeComparator.
		if (items != null && !items.isEmpty()) {
			Collections.sort(items, new MessageTimeComparator(this));
		}
	}
	
	public List getItems() {
		return items;
	}
	
	/** 取消语音下载 */
	private void cancelAudioDownload(AudioViewHolder viewHolder, ChatMessage msg) {
		// The audio state becomes 3 and the partial file is handed to cancelDownload, but only
		// when a row is given. The list refreshes in both cases.
		if (viewHolder != null) {
			msg.getAudioMsg().setState(3);
			audioHelper.cancelDownload(new File(msg.getAudioMsg().getFilePath()));
			viewHolder.playIcon.setImageResource(getAudioIcon(msg.getDirection(), false));
		}
		notifyDataSetChanged();
	}
	
	/** 播放语音 */
	void playAudio(AudioViewHolder viewHolder, ChatMessage msg, boolean playFromCurr) {
		// A task for the message is queued only when it has a real uid and message id (neither is
		// -1).
		if (msg.getUid() != -1 && msg.getMsgId() != -1L) {
			fragment.postTask(new PlayMessageTask(this, msg));
		}
		// The status view is hidden unless the status is 2 or 6, so failure icons stay visible.
		if (6 != msg.getStatus() && 2 != msg.getStatus()) {
			viewHolder.statusView.setVisibility(View.GONE);
		}
		// 播放后，设置语音为已播放状态
		msg.getAudioMsg().setPlayed(true);
		// 判断文件是否已经被删除
		if (!isAudioFileValid(msg.getAudioMsg().getFilePath(), msg.getAudioMsg().getSize())) {
			Toast.makeText(IMOApp.getInstance(), R.string.file_has_delete, Toast.LENGTH_SHORT).show();
			resendMessage(viewHolder, msg);
			notifyDataSetChanged();
			return;
		}
		if (viewHolder != null) {
			if (wakeLock != null) {
				// The two-minute timeout releases the lock even if playback never reports
				// completion.
				wakeLock.acquire(120000L);
			}
			viewHolder.progressBar.setProgress(0);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.playIcon.setImageResource(getPauseIcon(msg.getDirection()));
			viewHolder.statusView
			        .setImageResource(R.drawable.video_refresh_paly);
			viewHolder.statusView.setVisibility(View.VISIBLE);
			int size =
			        (int) IMOApp.getInstance().getResources()
			                .getDimension(R.dimen.dialogue_msg_audio_replay);
			viewHolder.statusView.getLayoutParams().width = size;
			viewHolder.statusView.getLayoutParams().height = size;
			viewHolder.statusView
			        .setOnClickListener(new AudioReplayClickListener(viewHolder, msg));
			// The tag "1" keeps the replay icon visible after playback (see bindAudio).
			viewHolder.statusView.setTag("1");
			// 从指定位置播放语音
			if (playFromCurr) {
				audioHelper.play(new File(msg.getAudioMsg().getFilePath()), false,
				        this, viewHolder.progressBar);
				// 更改语音状态
				msg.getAudioMsg().setState(2);
			} else {
				audioHelper.playFromBeginning(new File(msg.getAudioMsg()
				        .getFilePath()), false, this, viewHolder.progressBar);
				// 更改语音状态
				msg.getAudioMsg().setState(1);
			}
			// 设置当前的语音，以便播放结束后重置数据
			setCurrentAudio(viewHolder, msg);
		}
		// The refresh runs even when no row was given, so the list shows the new state.
		notifyDataSetChanged();
	}
	
	private void setCurrentAudio(AudioViewHolder viewHolder, ChatMessage msg) {
		this.currentAudioHolder = viewHolder;
		this.currentAudioMessage = msg;
	}
	
	/**根据消息的方向返回暂停语音Icon资源*/
	private int getPauseIcon(int direction) {
		return direction == 1
		        ? R.drawable.pause_audio_to : R.drawable.pause_audio_from;
	}
	
	/**根据消息的方向返回播放语音Icon资源*/
	private int getPlayIcon(int direction) {
		return direction == 1
		        ? R.drawable.play_audio_to : R.drawable.play_audio_from;
	}
	
	private int getAudioIcon(int direction, boolean playing) {
		if (direction == 1) {
			return playing ? R.drawable.pause_audio_to : R.drawable.play_audio_to;
		} else {
			return playing ? R.drawable.pause_audio_from : R.drawable.play_audio_from;
		}
	}
	
	/**
	 * 判断语音文件是否有效
	 *
	 * @param filePath 文件路劲
	 * @param fileSize 文件大小
	 */
	private boolean isAudioFileValid(String filePath, int fileSize) {
		boolean result = false;
		// Valid means the file exists, is not empty and has exactly the expected byte count. A
		// file with any other length is deleted. With an expected 4096 bytes, a 2048-byte file is
		// removed and the result is false.
		File f = new File(filePath);
		if (f.exists() && f.length() > 0 && f.length() == fileSize) {
			result = true;
		} else {
			if (f.exists()) {
				f.delete();
				AppLog.logError("MsgListAdapter", "isAudioExists, delete file:" + filePath);
			}
		}
		return result;
	}
	
	/**发送音频消息已读状态到服务器端*/
	final void sendReadReceipt(ChatMessage msg) {
		// Only an unplayed message sends a receipt, so this must run before playAudio marks it
		// played; playNextAudio calls the two in that order.
		if (!msg.getAudioMsg().isPlayed()) {
			CommonConfig.SyncState obj = new CommonConfig.SyncState();
			// The receipt packs two values in one long: the chat kind (the fragment's getHeight)
			// in the high 32 bits and the peer in the low bits, the uid when the kind is 1 and the
			// gid otherwise. Kind 1 with uid 42 gives (1 << 32) | 42 = 4294967338.
			obj.lastSyncTime = fragment.getHeight();
			int tagetId = obj.lastSyncTime == 1L ? msg.getUid() : msg.getGid();
			obj.lastSyncTime = obj.lastSyncTime << 32 | tagetId;
			obj.lastErrorTime = msg.getMsgId();
			obj.remoteVersion = 1;
			try {
				CallbackRegistry.getInstance().chatStateSignature.dispatch(new Object[]{obj});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 消息切换播放
	 *
	 * @param newMsg 被切换的消息项
	 */
	final void switchPlayingAudio(ChatMessage newMsg) {
		// The previous message, found by id, is set back to state 0 and its playback is stopped
		// before the new id is recorded. When no id is recorded yet (0), nothing is stopped.
		if (currentPlayingId != 0L) {
			for (ChatMessage oldMsg : (LinkedList<ChatMessage>) messages) {
				if (currentPlayingId == oldMsg.getMsgId()) {
					oldMsg.getAudioMsg().setState(0);
					audioHelper.stopPlayback(false);
				}
			}
		}
		currentPlayingId = newMsg.getMsgId();
	}
	
	/**重置声音状态*/
	void resetAudio(AudioViewHolder viewHolder, ChatMessage msg) {
		// Playback stops and progress updates are removed before the row goes back to idle icons.
		// The list refreshes even when the holder is null.
		msg.getAudioMsg().setState(0);
		audioHelper.stopPlayback(false);
		audioHelper.removeProgressUpdates();
		if (viewHolder != null) {
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.playIcon.setImageResource(getPlayIcon(msg.getDirection()));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The current message is reset first. Auto-continue happens only for a direction-2 message
		// and a non-null player.
		resetAudio(currentAudioHolder, currentAudioMessage);
		if (null != mp && currentAudioMessage.getDirection() == 2) {
			// 自动连续播放语音
			playNextAudio();
		}
	}
	
	/**
	 * Walks the type-14 messages in list order. Once the current message's file path is found, the
	 * first later voice message with direction 2 decides the result: if it is unplayed it is
	 * switched to, receipted and played from the start in the same holder; if it is already
	 * played, the chain stops. Voice messages with other directions are passed over.
	 */
	private void playNextAudio() {
		String filePath;
		int count = getCount();
		boolean matched = false;
		for (int index = 0; index < count; index++) {
			ChatMessage msg = getMessageAt(index);
			if (msg.getMsgType() == 14) {
				filePath = msg.getAudioMsg().getFilePath();
				if (matched) {
					if (msg.getDirection() == 2) {
						if (!msg.getAudioMsg().isPlayed()) {
							switchPlayingAudio(msg);
							sendReadReceipt(msg);
							playAudio(currentAudioHolder, msg, false);
						}
						return;
					}
				} else if (filePath.equals(currentAudioMessage.getAudioMsg().getFilePath())) {
					matched = true;
				}
			}
		}
	}
	
	private void bindFile(View convertView, int position, int itemViewType) {
		FileViewHolder viewHolder = (FileViewHolder) convertView.getTag();
		ChatMessage msg = getMessageAt(position);
		// Name and size text colours are set on every bind because rows are recycled between
		// directions.
		viewHolder.fileNameView.setTextColor(AppUtils.getMsgTextColor(msg.getDirection(), context));
		viewHolder.fileSizeView.setTextColor(context.getResources().getColor(R.color.default_text_color_gray_white));
		viewHolder.fileNameView.setText(msg.getFileMsg().getFileName());
		viewHolder.fileSizeView.setText(FileSizeFormatter.formatSize(msg.getFileMsg().getFileSize()));
		viewHolder.progressBar.setProgress(0);
		// The icon depends on AppUtils.canSendMessage for this message with the file transfer
		// manager.
		if (AppUtils.canSendMessage(IMOApp.getInstance().getFileTransferManager(), msg)) {
			viewHolder.fileIcon.setImageResource(R.drawable.icon_file);
		} else {
			viewHolder.fileIcon.setImageResource(R.drawable.icon_file_enabled);
		}
		// The row registers under the file key so upload and download callbacks can move this bar.
		progressMap.put(msg.getFileMsg().getFileKey(), new ProgressTarget(101,
		        viewHolder.progressBar, position));
		// Only direction-1 messages show send state. Status 1 shows the spinner and percentage,
		// status 2 the resend button, and other statuses hide both. Other directions always hide
		// them.
		if (msg.getDirection() == 1) {
			if (1 == msg.getStatus()) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setImageResource(R.drawable.loading_default);
				// Progress is looked up by transfer key; zoom is a 0–1 fraction, so 0.5 shows 50
				// of 100.
				ViewPoint currUserInfo =
				        AppUtils.getUserInfo(IMOApp.getInstance().getFileTransferManager(),
				                msg.getFileMsg().getTransferKey());
				if (currUserInfo != null) {
					viewHolder.progressBar.setMax(100);
					viewHolder.progressBar.setProgress((int) (currUserInfo.zoom * 100.0F));
				}
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				startFrameAnimation(viewHolder.statusView);
			} else if (2 == msg.getStatus()) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				int size =
				        (int) IMOApp.getInstance().getResources()
				                .getDimension(R.dimen.dialogue_msg_send_fail_pic);
				viewHolder.statusView.getLayoutParams().width = size;
				viewHolder.statusView.getLayoutParams().height = size;
				viewHolder.statusView.setImageResource(R.drawable.send_fail);
				viewHolder.statusView
				        .setOnClickListener(new ImageUploadClickListener(this, viewHolder.statusView, msg,
				                viewHolder.progressBar, viewHolder, msg));
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				viewHolder.statusView.setVisibility(View.INVISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}
		} else {
			viewHolder.statusView.setVisibility(View.INVISIBLE);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		viewHolder.container.setOnLongClickListener(new ItemLongClickListener2(this, msg));
		viewHolder.container.setOnClickListener(new ItemClickListener(this, viewHolder, msg));
	}
	
	public void openFilePreview(ChatMessage msg) {
		// The preview item is stored on the shared transfer manager before the activity starts.
		// Single chats pass the fragment's getType and getPosition values; group chats pass the
		// gid.
		IMOApp.getInstance().getFileTransferManager().setForwardItem(AppUtils.toPreviewItem(msg));
		Intent intent = new Intent(context, FilePreviewActivity.class);
		if (msg.getChatType() == 1) {
			intent.putExtra("aboutUid", fragment.getType());
			intent.putExtra("aboutCid", fragment.getPosition());
		} else {
			intent.putExtra("groupId", msg.getGid());
		}
		intent.putExtra("chatType", msg.getChatType());
		intent.putExtra("clientMsgId", msg.getMsgId());
		context.startActivity(intent);
	}
	
	private void bindLocation(View convertView, int position, int itemViewType) {
		LocationViewHolder viewHolder = (LocationViewHolder) convertView.getTag();
		ChatMessage msg = getMessageAt(position);
		// Prefixing "" turns a null name or address into the text "null" instead of throwing.
		viewHolder.nameView.setText("" + msg.getLocationMsg().getLocName());
		viewHolder.addressView.setText("" + msg.getLocationMsg().getLocAddress());
		viewHolder.container.setOnLongClickListener(new WtStripLongClickListener(this, msg));
		viewHolder.container.setOnClickListener(new LocationClickListener(this, viewHolder, msg));
	}
	
	private void bindTask(View convertView, int position, int itemViewType) {
		TaskViewHolder viewHolder = (TaskViewHolder) convertView.getTag();
		ChatMessage msg = getMessageAt(position);
		// The task card shows the first text as name and the second as body.
		ChatMessage.MsgTextInfo taskMsg = msg.getTaskMsg();
		viewHolder.nameView.setText(taskMsg.getFirstText());
		viewHolder.msgView.setText(taskMsg.getSecondText());
		viewHolder.container.setOnLongClickListener(new ContentLongClickListener(this, msg));
		viewHolder.container.setOnClickListener(new TaskDetailClickListener(this, viewHolder, msg));
	}
	
	private void bindEmpty(View convertView, int position, int itemViewType) {
	}
	
	private void bindUrlCard(View convertView, int position, int itemViewType) {
		UrlCardViewHolder viewHolder = (UrlCardViewHolder) convertView.getTag();
		ChatMessage msg = getMessageAt(position);
		// The card body shows the stored message text first. In the default case the parsed title
		// or subtitle replaces it.
		viewHolder.container.setClickable(true);
		viewHolder.container.setOnLongClickListener(new MessageLongClickListener2(this, msg));
		viewHolder.container.setOnClickListener(new LinkClickListener(this, viewHolder, msg));
		viewHolder.contentView.setText(msg.getTxtMsg().getText());
		viewHolder.statusView.setVisibility(View.GONE);
		// Status 1 shows the sending text and spinner. Status 2 shows a resend control on both the
		// card and the status icon, replacing the link click. Every other status renders the
		// parsed link.
		switch (msg.getStatus()) {
			case 1: {
				viewHolder.titleView.setText("正在发送...");
				viewHolder.iconView.setImageResource(R.drawable.url_default);
				viewHolder.statusView.setImageResource(R.drawable.loading_default);
				viewHolder.statusView.setVisibility(View.VISIBLE);
				startFrameAnimation(viewHolder.statusView);
				break;
			}
			case 2: {
				viewHolder.titleView.setText("网页链接");
				viewHolder.statusView.setImageResource(R.drawable.send_fail);
				viewHolder.statusView.setVisibility(View.VISIBLE);
				int failSize = (int) IMOApp.getInstance().getResources()
						.getDimension(R.dimen.dialogue_msg_send_fail_pic);
				viewHolder.statusView.getLayoutParams().width = failSize;
				viewHolder.statusView.getLayoutParams().height = failSize;
				ResendClickListener2 listener = new ResendClickListener2(
						this, viewHolder, msg);
				viewHolder.container.setOnClickListener(listener);
				viewHolder.statusView.setOnClickListener(listener);
				break;
			}
			default: {
				JSONObject json = FileUtils.parseJson(msg.getMsgJson());
				String iconUrl = FileUtils.getLinkDesc(json);
				String title = FileUtils.getLinkTitle(json);
				int linkKind = FileUtils.getLinkKind(json);
				String content = FileUtils.getLinkSubtitle(json);
				String url = FileUtils.getLinkUrl(json);
				String linkKey = FileUtils.getLinkKey(json);
				// A non-empty title wins over the subtitle for the body text.
				if (!TextUtils.isEmpty(title)) {
					viewHolder.contentView.setText(title);
				} else {
					viewHolder.contentView.setText(content);
				}
				// The value read by getLinkDesc is shown as the title and drives the icon. When it
				// is empty the card falls back to the fixed title and the default icon.
				if (!TextUtils.isEmpty(iconUrl)) {
					viewHolder.titleView.setText(iconUrl);
					String fileKey = ChatDataManager.getInstance()
					        .getFileKeyByUrl(url);
					// Extensions shorter than 8 characters lose their dots, so ".png" becomes
					// "png". A null or longer extension becomes "jpg".
					String ext = FileUtil.getExtension(url);
					if (ext != null && ext.length() < 8) {
						ext = ext.replace(".", "");
					} else {
						ext = "jpg";
					}
					String srcFile;
					// The icon file is named by the file key stored for the URL, or by the link
					// key when the URL has none.
					if (!TextUtils.isEmpty(fileKey)) {
						srcFile =
						        FileStorage.getUrlIconPath(
						                NetworkConstants.uid, fileKey,
						                ext);
					} else {
						srcFile =
						        FileStorage.getUrlIconPath(
						                NetworkConstants.uid,
						                linkKey, ext);
					}
					
					// An icon file that exists but cannot be decoded is deleted and fetched again.
					// A missing file is fetched and the default icon shows meanwhile.
					if (new File(srcFile).exists()) {
						Bitmap bitmap = loadUrlIcon(srcFile, viewHolder.iconView);
						if (bitmap == null) {
							viewHolder.iconView.setImageResource(R.drawable.url_default);
							FileStorage.deleteRecursively(new File(srcFile));
							TaskScheduler.startTwoStringTask(url, linkKey, msg.getMsgId());
						} else {
							viewHolder.iconView.setImageBitmap(bitmap);
						}
					} else {
						TaskScheduler.startTwoStringTask(url, linkKey, msg.getMsgId());
						viewHolder.iconView.setImageResource(R.drawable.url_default);
					}
					// Link kinds 3 and 4 always get their fixed audio or video icons, overriding
					// the fetched one.
					if (linkKind == 3) {
						viewHolder.iconView.setImageResource(R.drawable.url_audio);
					} else if (linkKind == 4) {
						viewHolder.iconView.setImageResource(R.drawable.url_video);
					}
				} else {
					viewHolder.titleView.setText("网页链接");
					viewHolder.iconView.setImageResource(R.drawable.url_default);
				}
				break;
			}
		}
	}
	
	void resendImage(ImageView iconView, ChatMessage msg) {
		// Nothing happens while the message is already at status 1 or the activity is finishing.
		// The context must be a ChatActivity for the cast to succeed.
		if (msg.getStatus() != 1 && !((Activity) context).isFinishing()) {
			msg.setStatus(1);
			iconView.setImageResource(R.drawable.loading_default);
			startFrameAnimation(iconView);
			BaseChatSender senderAdapter = ((ChatActivity) context).getChatSender();
			senderAdapter.sendMessage(msg);
		}
	}
	
	public Bitmap loadUrlIcon(final String bitmapKey, ImageView imageView) {
		Bitmap result;
		try {
			int imageWeight = (int) IMOApp.getInstance().getResources()
					.getDimension(R.dimen.url_icon_weight);
			int urlIconHeight = (int) IMOApp.getInstance().getResources()
					.getDimension(R.dimen.url_icon_height);
			// This icon uses BitmapCache, not the BitmapCache2 used for chat images. A miss
			// decodes the file at the URL icon size and caches the result.
			result = BitmapCache.getInstance().getBitmap(bitmapKey);
			if (result == null) {
				result = ImageCompressor.loadBitmapWithSize(bitmapKey,
						imageWeight, urlIconHeight);
				BitmapCache.getInstance().putBitmap(bitmapKey, result);
			}
			if (result != null && !result.isRecycled()) {
				// The image view's previous image under this key is released before a rounded copy
				// with radius 5 is made. Any exception gives null, which bindUrlCard treats as a
				// broken file.
				AvatarUtil.releaseImage(imageView, bitmapKey);
				result = AvatarUtil.roundWithScale(result, 5.0F, Color.alpha(0),
						(float) result.getWidth(), (float) result.getHeight());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private void bindSystemNotice(View convertView, int position, int itemViewType) {
		SystemNoticeViewHolder viewHolder = (SystemNoticeViewHolder) convertView.getTag();
		// Both divider lines are hidden first; only type 100 shows them again.
		viewHolder.leftLine.setVisibility(View.GONE);
		viewHolder.rightLine.setVisibility(View.GONE);
		ChatMessage msg = getMessageAt(position);
		// Notice rows are never selectable, so binding one unpins its message.
		msg.setPinned(false);
		switch (msg.getMsgType()) {
			case 10: {
				String name = msg.getMsgJson();
				// Type 10 text comes from ScanJoinNotice parsed from the message JSON. Empty
				// display text hides the time view and leaves the previous text in place.
				ScanJoinNotice scanNotice = new ScanJoinNotice(name);
				String displayText = scanNotice.getDisplayText();
				if (TextUtils.isEmpty(displayText)) {
					viewHolder.timeView.setVisibility(View.GONE);
					break;
				}
				if (needsTimeHeader(position)) {
					viewHolder.timeView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.timeView.setVisibility(View.GONE);
				}
				if (scanNotice.containsSelf() && scanNotice.isScanEvent()) {
					if (scanNotice.isScanEvent()) {
						if (scanNotice.containsSelf()) {
						}
						viewHolder.textView
						        .setText(displayText);
					}
					break;
				}
				viewHolder.textView
				        .setText(displayText);
				break;
			}
			case 11: {
				String contentStr;//处理后的字串
				// Type 11 shows the recall notice. For direction 2 the name comes from the
				// message, or else from the user manager by uid and cid; other directions use the
				// self-recall string.
				if (msg.getDirection() == 2) {
					String content =
					        "" + context.getResources().getString(R.string.other_recall_msg_notice);
					if (!TextUtils.isEmpty(msg.getFromName())) {
						contentStr = msg.getFromName() + content;
					} else if (msg.getChatType() == 1) {
						contentStr = IMOApp.getInstance().getUserManager()
						        .getUserName(msg.getUid(), msg.getCid()) + content;
					} else {
						contentStr = IMOApp.getInstance().getUserManager()
						        .getUserName(msg.getUid(), msg.getCid()) + content;
					}
				} else {
					contentStr = context.getResources().getString(R.string.self_recall_msg_notice);
				}
				viewHolder.textView.setText(contentStr);
				break;
			}
			case 22:
			case 23:
				bindMeetingNotice(viewHolder, msg);
				break;
			case 100: {
				// Type 100 shows its JSON as plain text between the two lines, never with a time
				// header.
				String name = msg.getMsgJson();
				viewHolder.textView.setText("" + name);
				viewHolder.leftLine.setVisibility(View.VISIBLE);
				viewHolder.rightLine.setVisibility(View.VISIBLE);
				viewHolder.timeView.setVisibility(View.GONE);
				break;
			}
			default:
				break;
		}
	}
	
	private void showCancelGroupDialog(String groupName, int gid, int cid) {
		// The dialog shows the group name, and its kick listener carries the gid, the cid and the
		// dialog itself.
		CancelGroupDialog cgDialog = new CancelGroupDialog(context);
		cgDialog.setMessage(groupName);
		cgDialog
		        .setKickListener(new JoinGroupClickListener(this, gid, cid, cgDialog));
		cgDialog.show();
	}
	
	/**
	 * 绑定班会相关的提示消息
	 * @param viewHolder 视图容器
	 * @param msg 聊天消息
	 */
	private void bindMeetingNotice(SystemNoticeViewHolder viewHolder, ChatMessage msg) {
		ChatMessage.WorkMeetingTipMsg wmTipMsg = msg.getWorkMeetingTipMsg();
		switch (wmTipMsg.getAction()) {
			case 1:
			case 2: {
				// Timestamps are in seconds. Zero or negative uses a fixed waiting text; otherwise
				// the formatted date is followed by a fixed suffix.
				long time = wmTipMsg.getTimestamp() * 1000L;
				String timeText;
				if (time <= 0L) {
					timeText = "\u7b49\u5f85\u52a0\u5165...";
				} else {
					timeText = new SimpleDateFormat("yyyy-MM-dd kk:mm").format(new Date(time))
					        + "\u4f1a\u901a\u77e5\u52a0\u5165";
				}
				String meetingWord;
				// The meeting type "workring", in any case, picks the first word and every other
				// type picks the second.
				if ("workring".equalsIgnoreCase(wmTipMsg.getMeetingType())) {
					meetingWord = "\u94c3";
				} else {
					meetingWord = "\u4f1a";
				}
				// When the signed-in user started the meeting, every member except the sender is
				// listed after a fixed opening.
				int senderUid = Integer.valueOf((String) wmTipMsg.getSender().get("uid"));
				if (senderUid == NetworkConstants.uid) {
					String text = "\u4f60\u5411";
					for (Map member : (List<Map>) wmTipMsg.getMembers()) {
						if (senderUid != Integer.valueOf((String) member.get("uid")).intValue()) {
							text = text + (String) member.get("name") + ", ";
						}
					}
					// Each name is followed by ", " and the text is cut at the last comma. For
					// members A and B the built text ends "A, B, " and becomes "…A, B". Text
					// without a comma is kept whole.
					int lastIndexOf = text.lastIndexOf(",");
					String names = text.substring(0, lastIndexOf == -1 ? text.length() : lastIndexOf);
					// With 10 or more members the name list is followed by the member count from
					// getMemberCount.
					String result = (wmTipMsg.getMembers().size() >= 10
					        ? names + "\u7b49" + wmTipMsg.getMemberCount() + "\u4eba" : names)
					        + "\u53d1\u8d77\u4e86\u73ed" + meetingWord + "\uff0c" + timeText;
					viewHolder.textView.setText(result);
					break;
				}
				String prefix = (String) wmTipMsg.getSender().get("name") + "\u5411";
				boolean includesSelf = false;
				String others = "";
				// For a meeting someone else started, the signed-in user is named first through a
				// fixed word and the remaining members follow. The sender is never listed.
				for (Map member : (List<Map>) wmTipMsg.getMembers()) {
					int memberUid = Integer.valueOf((String) member.get("uid"));
					if (senderUid != memberUid) {
						if (memberUid == NetworkConstants.uid) {
							includesSelf = true;
						} else {
							others = others + (String) member.get("name") + ", ";
						}
					}
				}
				String text = (includesSelf ? prefix + "\u4f60, " : prefix) + others;
				int lastIndexOf = text.lastIndexOf(",");
				String names = text.substring(0, lastIndexOf == -1 ? text.length() : lastIndexOf);
				String result = (wmTipMsg.getMembers().size() >= 10
				        ? names + "\u7b49" + wmTipMsg.getMemberCount() + "\u4eba" : names)
				        + "\u53d1\u8d77\u4e86\u73ed" + meetingWord + "\uff0c" + timeText;
				// A NoOpClickableSpan is created here but is not attached to the text.
				new NoOpClickableSpan(this);
				viewHolder.textView.setText(result);
				break;
			}
			case 3: {
				String text = Integer.valueOf((String) wmTipMsg.getSender().get("uid")).intValue() == NetworkConstants.uid
				        ? "\u4f60\u8fdb\u5165\u4e86\u804a\u5929"
				        : (String) wmTipMsg.getSender().get("name") + "\u8fdb\u5165\u4e86\u804a\u5929";
				viewHolder.textView.setText(text);
				break;
			}
			case 4: {
				String text = Integer.valueOf((String) wmTipMsg.getSender().get("uid")).intValue() == NetworkConstants.uid
				        ? "\u4f60\u6682\u65f6\u4e0d\u65b9\u4fbf\u8fdb\u5165\u804a\u5929"
				        : (String) wmTipMsg.getSender().get("name") + "\u6682\u4e0d\u65b9\u4fbf\u8fdb\u5165\u804a\u5929";
				viewHolder.textView.setText(text);
				break;
			}
			case 5:
				if (Integer.valueOf((String) wmTipMsg.getSender().get("uid")).intValue() == NetworkConstants.uid) {
					viewHolder.textView.setText("\u4f60\u901a\u8fc7\u6587\u672c\u56de\u590d");
					break;
				}
				viewHolder.textView.setText((String) wmTipMsg.getSender().get("name") + "\u901a\u8fc7\u6587\u672c\u56de\u590d");
				break;
			case 6: {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				int senderUid = Integer.valueOf((String) wmTipMsg.getSender().get("uid"));
				String names = "";
				boolean inviterIsSelf = wmTipMsg.getInviterUid() == NetworkConstants.uid;
				String text;
				// In a type-1 chat the text depends only on whether the sender is the signed-in
				// user. Otherwise every member is listed, cut at the last comma, and counted at 10
				// or more.
				if (((ChatActivity) context).getChatType() == 1) {
					text = senderUid == NetworkConstants.uid ? "\u4f60\u672a\u63a5\u542c"
					        : "\u5bf9\u65b9\u672a\u63a5\u542c";
				} else {
					Iterator iterator = wmTipMsg.getMembers().iterator();
					while (iterator.hasNext()) {
						names = names + (String) ((Map) iterator.next()).get("name") + ", ";
					}
					int lastIndexOf = names.lastIndexOf(",");
					String trimmed = names.substring(0, lastIndexOf == -1 ? names.length() : lastIndexOf);
					text = (wmTipMsg.getMembers().size() >= 10
					        ? trimmed + "\u7b49" + wmTipMsg.getMemberCount() + "\u4eba" : trimmed)
					        + "\u672a\u63a5\u542c";
				}
				builder.append(text);
				// Only when the signed-in user is the inviter is a call state added: fixed text
				// once called, otherwise an underlined, coloured, clickable span for this message.
				if (inviterIsSelf) {
					builder.append(",   ");
					if (wmTipMsg.isCalled()) {
						builder.append("\u5df2\u547c\u53eb");
					} else {
						SpannableString string = new SpannableString("\u7ee7\u7eed\u547c\u53eb");
						string.setSpan(new MessageClickableSpan(this, msg), 0, string.length(),
						        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light)), 0,
						        string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.setSpan(new UnderlineSpan(), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(string);
						// LinkMovementMethod is needed for the span to receive taps. It stays on
						// the recycled text view afterwards.
						viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
				viewHolder.textView.setText(builder);
				break;
			}
			case 7:
				if (Integer.valueOf((String) wmTipMsg.getSender().get("uid")).intValue() != NetworkConstants.uid) {
					viewHolder.textView.setText((String) wmTipMsg.getSender().get("name") + "\u7ed3\u675f\u4e86\u73ed\u4f1a");
					break;
				}
				viewHolder.textView.setText("\u4f60\u7ed3\u675f\u4e86\u73ed\u4f1a");
				break;
			default:
				break;
		}
	}
	
	public void showProgress(String message) {
		fragment.showProgressDialog(message);
	}
	
	public void hideProgress() {
		fragment.dismissProgressDialog();
	}
	
	final void joinWorkMeeting(ChatMessage msg) {
		// Shows the progress dialog with an empty message, leaves the room, then joins it again
		// with the message id, the fragment's values and a callback bound to this meeting.
		showProgress("");
		ChatMessage.WorkMeetingTipMsg wmTipMsg = msg.getWorkMeetingTipMsg();
		IMOApp.getInstance().getWorkMeetingManager().exitMeeting(wmTipMsg.getRoomId());
		IMOApp.getInstance().getWorkMeetingManager().joinMeeting(wmTipMsg.getRoomId(), msg.getMsgId(),
		        fragment.getViewType(), fragment.getHeight(), msg.getMsgJson(),
		        new WorkMeetingCallCallback(this, wmTipMsg));
	}
	
	private void initBaseHolder(View view, BaseViewHolder holder, int layoutType, int position) {
		// Right-hand layouts keep nameView null. bindSenderName depends on that to skip them.
		holder.itemView = view;
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		holder.avatarView = (ImageView) view.findViewById(R.id.iv_head);
		holder.timeView = (TextView) view.findViewById(R.id.tv_time);
		holder.statusView = (ImageView) view.findViewById(R.id.iv_status);
		switch (layoutType) {
			case LAYOUT_COMMON:
			case LAYOUT_AUDIO_L:
			case LAYOUT_FILE_L:
			case LAYOUT_IMG_L:
			case LAYOUT_LOCATION_L:
			case LAYOUT_TASK_L:
			case LAYOUT_VIDEO_L:
			case LAYOUT_URL_CARD_L:
			case LAYOUT_WORKMETING_L:
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.nameView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	private View createView(View view, int layoutType, int position) {
		// A new view is inflated and tagged with its holder only when nothing was recycled. A
		// recycled view is trusted to already carry the holder of the same type, which holds
		// because getItemViewType feeds the ListView's recycler.
		if (view == null) {
			// Inflating with a null parent drops the root's layout_ attributes, so the root may
			// have no layout params until it is attached.
			view = LayoutInflater.from(context).inflate(LAYOUT_IDS[layoutType], null);
			switch (layoutType) {
				case LAYOUT_COMMON:
				case LAYOUT_TXT_R: {
					TextViewHolder holder = new TextViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.textView = (TextView) view.findViewById(R.id.tv_msg);
					view.setTag(holder);
					break;
				}
				case LAYOUT_AUDIO_L:
				case LAYOUT_AUDIO_R: {
					AudioViewHolder holder = new AudioViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.playIcon = (ImageView) view.findViewById(R.id.iv_audio_player);
					holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_audio);
					holder.container = (RelativeLayout) view.findViewById(R.id.rl_audio);
					holder.duration = (TextView) view.findViewById(R.id.tv_duration);
					view.setTag(holder);
					break;
				}
				case LAYOUT_FILE_L:
				case LAYOUT_FILE_R: {
					FileViewHolder holder = new FileViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.fileNameView = (TextView) view.findViewById(R.id.tv_file);
					holder.fileSizeView = (TextView) view.findViewById(R.id.tv_file_size);
					holder.fileIcon = (ImageView) view.findViewById(R.id.iv_file);
					holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_file);
					holder.container = (LinearLayout) view.findViewById(R.id.ll_file);
					view.setTag(holder);
					break;
				}
				case LAYOUT_IMG_L:
				case LAYOUT_IMG_R: {
					MsgViewHolder holder = new MsgViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.frameLayout = (FrameLayout) view.findViewById(R.id.fl_img);
					holder.gifView = (GifImageView) view.findViewById(R.id.giv_msg);
					holder.imgSizeView = (TextView) view.findViewById(R.id.tv_img_size);
					holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_img);
					view.setTag(holder);
					break;
				}
				case LAYOUT_LOCATION_L:
				case LAYOUT_LOCATION_R: {
					LocationViewHolder holder = new LocationViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.container = view.findViewById(R.id.ll_msg_location);
					holder.icon = (ImageView) view.findViewById(R.id.iv_loc_icon);
					holder.nameView = (TextView) view.findViewById(R.id.tv_loc_name);
					holder.addressView = (TextView) view.findViewById(R.id.tv_loc_address);
					view.setTag(holder);
					break;
				}
				case LAYOUT_TASK_L:
				case LAYOUT_TASK_R: {
					TaskViewHolder holder = new TaskViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					((ViewStub) view.findViewById(R.id.viewstub_task)).inflate();
					holder.container = view.findViewById(R.id.layout_task);
					holder.nameView = (TextView) view.findViewById(R.id.tv_task_name);
					holder.msgView = (TextView) view.findViewById(R.id.tv_task_msg);
					if (layoutType == LAYOUT_TASK_L) {
						holder.container.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
					} else {
						holder.container.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
					}
					view.setTag(holder);
					break;
				}
				case LAYOUT_VIDEO_L:
				case LAYOUT_VIDEO_R: {
					EmptyViewHolder holder = new EmptyViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					view.setTag(holder);
					break;
				}
				case LAYOUT_URL_CARD_L:
				case LAYOUT_URL_CARD_R: {
					UrlCardViewHolder holder = new UrlCardViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.titleView = (TextView) view.findViewById(R.id.tv_web_title);
					holder.contentView = (TextView) view.findViewById(R.id.tv_web_content);
					holder.iconView = (ImageView) view.findViewById(R.id.iv_web_icon);
					holder.container = (RelativeLayout) view.findViewById(R.id.rl_url_card);
					view.setTag(holder);
					break;
				}
				case LAYOUT_TIP: {
					// Notice and news holders skip initBaseHolder, so their avatar, status and
					// name views stay null.
					SystemNoticeViewHolder holder = new SystemNoticeViewHolder();
					holder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
					holder.timeView = (TextView) view.findViewById(R.id.tv_time);
					holder.textView = (TextView) view.findViewById(R.id.tv_msg);
					holder.leftLine = (ImageView) view.findViewById(R.id.iv_line_l);
					holder.rightLine = (ImageView) view.findViewById(R.id.iv_line_r);
					view.setTag(holder);
					break;
				}
				case LAYOUT_NEWS_LIST: {
					NewsViewHolder holder = new NewsViewHolder();
					holder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
					holder.list = (ItemMsgListView) view.findViewById(R.id.view_news_list);
					holder.timeView = (TextView) view.findViewById(R.id.tv_time);
					view.setTag(holder);
					break;
				}
				case LAYOUT_WORKMETING_L:
				case LAYOUT_WORKMETING_R: {
					WorkMeetingViewHolder holder = new WorkMeetingViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.topicView = (TextView) view.findViewById(R.id.tv_wm_topic);
					holder.container = (RelativeLayout) view.findViewById(R.id.rl_workmeeting);
					view.setTag(holder);
					break;
				}
				case LAYOUT_MAKING_WM_L:
				case LAYOUT_MAKING_WM_R: {
					MakingWorkMeetingViewHolder holder = new MakingWorkMeetingViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.titleView = (TextView) view.findViewById(R.id.tv_wm_title);
					holder.topicView = (TextView) view.findViewById(R.id.tv_wm_topic);
					holder.makeTimeView = (TextView) view.findViewById(R.id.tv_make_time);
					holder.cancelButton = (Button) view.findViewById(R.id.btn_cancel_making);
					holder.meetingLayout = (RelativeLayout) view.findViewById(R.id.rl_workmeeting);
					view.setTag(holder);
					break;
				}
				case LAYOUT_OA: {
					OaViewHolder holder = new OaViewHolder();
					initBaseHolder(view, holder, layoutType, position);
					holder.oaView = (TextView) view.findViewById(R.id.tv_oa);
					holder.titleView = (TextView) view.findViewById(R.id.tv_title);
					holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
					holder.contentView = (TextView) view.findViewById(R.id.tv_content);
					holder.seeContentView = (TextView) view.findViewById(R.id.tv_see_content);
					holder.formContainer = (LinearLayout) view.findViewById(R.id.ll_form);
					holder.richView = (TextView) view.findViewById(R.id.tv_rich);
					holder.authorView = (TextView) view.findViewById(R.id.tv_author);
					holder.formTimeView = (TextView) view.findViewById(R.id.tv_form_time);
					holder.triangleView = (ImageView) view.findViewById(R.id.iv_triangle);
					view.setTag(holder);
					break;
				}
				default:
					break;
			}
		}
		return view;
	}
	
	private boolean isShareAppInstalled() {
		// True when either of two fixed package names is installed. The message menu adds its
		// share entry only in that case.
		return AppInstallChecker.isInstalled(context, "com.tencent.mobileqq")
		        || AppInstallChecker.isInstalled(context, "com.tencent.mm");
	}
	
	/** Opens the contact detail of the user a join notice names (the link text is the name) */
	void openUserProfile(String name, int uid, int cid) {
		// Starts the contact detail screen with the uid, cid and name as extras.
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("cid", cid);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	final void openMessageMenu(ChatMessage msg) {
		// Opens the menu without a row holder.
		showMessageMenu(msg, null);
	}
	
	/**
	 * 弹出消息的长按菜单
	 * @param msg 聊天消息
	 * @param holder 视图容器
	 */
	void showMessageMenu(ChatMessage msg, BaseViewHolder holder) {
		// No menu opens in edit mode. Each opening is reported as a client event first.
		if (isEditMode()) {
			return;
		}
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEventName(CommonConfig.TrackEvent.msg_menu));
		boolean isAudio = msg.getAudioMsg() != null;
		boolean isImage = msg.getImgMsg() != null;
		boolean isFile = msg.getFileMsg() != null;
		boolean isLocation = msg.getLocationMsg() != null;
		boolean isTask = msg.getTaskMsg() != null;
		// Recall is offered only to the group creator, or to a message with direction 1 whose
		// recall window has not expired. sentBySelf is true only for direction 1.
		boolean recallExpired = AppUtils.isRecallExpired(msg.getDate() + " " + msg.getTime());
		String[] defaultItems = {"\u590d\u5236", "\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
		String[] defaultKeys = {"copy", "forWard", "delete", "more"};
		boolean sentBySelf = false;
		if (msg.getUid() == NetworkConstants.uid && msg.getDirection() == 2) {
			sentBySelf = false;
		} else if (msg.getDirection() == 1) {
			sentBySelf = true;
		}
		String[] menuItems;
		String[] menuKeys;
		// When the fragment's getHeight is 6, only subtype 3 gets a single delete entry and
		// everything else gets forward, delete and more. Otherwise the entries depend on the role
		// and on which part the message carries.
		if (fragment.getHeight() != 6) {
			if (isGroupCreator()) {
				// Text, image, file and type-25 messages form one group. Location and task
				// messages, and voice messages with status 1 or 2, fall to the short list.
				if (!isAudio && !isLocation && !isTask) {
					if (isFile) {
						menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "recall", "delete", "more"};
					} else if (isImage) {
						if (isShareAppInstalled()) {
							menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u5206\u4eab",
							        "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "recall", "delete", "share", "more"};
						} else {
							menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "recall", "delete", "more"};
						}
					} else if (isTask) {
						menuItems = new String[]{"\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"delete", "more"};
					} else if (msg.getMsgType() == 25) {
						if (isShareAppInstalled()) {
							menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "delete", "share", "more"};
						} else {
							menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "delete", "more"};
						}
					} else if (isShareAppInstalled()) {
						menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664",
						        "\u5206\u4eab", "\u66f4\u591a"};
						menuKeys = new String[]{"copy", "forWard", "recall", "delete", "share", "more"};
					} else {
						menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664",
						        "\u66f4\u591a"};
						menuKeys = new String[]{"copy", "forWard", "recall", "delete", "more"};
					}
				} else if (isAudio && msg.getStatus() != 1 && msg.getStatus() != 2) {
					menuItems = new String[]{"\u8f6c\u6587\u5b57", "\u64a4\u56de", "\u8f6c\u4efb\u52a1", "\u5220\u9664",
					        "\u66f4\u591a"};
					menuKeys = new String[]{"convert", "recall", "task", "delete", "more"};
				} else {
					menuItems = new String[]{"\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
					menuKeys = new String[]{"recall", "delete", "more"};
				}
			} else if (!recallExpired && sentBySelf) {
				if (!isAudio && !isLocation && !isTask) {
					if (isFile) {
						menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "recall", "delete", "more"};
					} else if (isImage) {
						if (isShareAppInstalled()) {
							menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u5206\u4eab",
							        "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "recall", "delete", "share", "more"};
						} else {
							menuItems = new String[]{"\u8f6c\u53d1", "\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "recall", "delete", "more"};
						}
					} else if (isTask) {
						menuItems = new String[]{"\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"delete", "more"};
					} else if (msg.getMsgType() == 25) {
						if (isShareAppInstalled()) {
							menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "delete", "share", "more"};
						} else {
							menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
							menuKeys = new String[]{"forWard", "delete", "more"};
						}
					} else if (isShareAppInstalled()) {
						menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u64a4\u56de", "\u8f6c\u4efb\u52a1",
						        "\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
						menuKeys = new String[]{"copy", "forWard", "recall", "task", "delete", "share", "more"};
					} else {
						menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u64a4\u56de", "\u8f6c\u4efb\u52a1",
						        "\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"copy", "forWard", "recall", "task", "delete", "more"};
					}
				} else if (isAudio && msg.getStatus() != 1 && msg.getStatus() != 2) {
					menuItems = new String[]{"\u8f6c\u6587\u5b57", "\u64a4\u56de", "\u8f6c\u4efb\u52a1", "\u5220\u9664",
					        "\u66f4\u591a"};
					menuKeys = new String[]{"convert", "recall", "task", "delete", "more"};
				} else {
					menuItems = new String[]{"\u64a4\u56de", "\u5220\u9664", "\u66f4\u591a"};
					menuKeys = new String[]{"recall", "delete", "more"};
				}
			} else if (!isAudio && !isLocation && !isTask) {
				if (isFile) {
					menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
					menuKeys = new String[]{"forWard", "delete", "more"};
				} else if (isImage) {
					if (msg.getChatType() == 7) {
						if (isShareAppInstalled()) {
							menuItems = new String[]{"\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
							menuKeys = new String[]{"delete", "share", "more"};
						} else {
							menuItems = new String[]{"\u5220\u9664", "\u66f4\u591a"};
							menuKeys = new String[]{"delete", "more"};
						}
					} else if (isShareAppInstalled()) {
						menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "delete", "share", "more"};
					} else {
						menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "delete", "more"};
					}
				} else if (isTask) {
					menuItems = new String[]{"\u5220\u9664", "\u66f4\u591a"};
					menuKeys = new String[]{"delete", "more"};
				} else if (msg.getMsgType() == 25) {
					if (isShareAppInstalled()) {
						menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u5206\u4eab", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "delete", "share", "more"};
					} else {
						menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
						menuKeys = new String[]{"forWard", "delete", "more"};
					}
				} else if (isShareAppInstalled()) {
					menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u8f6c\u4efb\u52a1", "\u5220\u9664",
					        "\u5206\u4eab", "\u66f4\u591a"};
					menuKeys = new String[]{"copy", "forWard", "task", "delete", "share", "more"};
				} else {
					menuItems = new String[]{"\u590d\u5236", "\u8f6c\u53d1", "\u8f6c\u4efb\u52a1", "\u5220\u9664",
					        "\u66f4\u591a"};
					menuKeys = new String[]{"copy", "forWard", "task", "delete", "more"};
				}
			} else if (isAudio && msg.getStatus() != 1 && msg.getStatus() != 2) {
				menuItems = new String[]{"\u8f6c\u6587\u5b57", "\u8f6c\u4efb\u52a1", "\u5220\u9664", "\u66f4\u591a"};
				menuKeys = new String[]{"convert", "task", "delete", "more"};
			} else {
				menuItems = new String[]{"\u5220\u9664", "\u66f4\u591a"};
				menuKeys = new String[]{"delete", "more"};
			}
		} else if (msg.getSubType() == 3) {
			menuItems = new String[]{"\u5220\u9664"};
			menuKeys = new String[]{"delete"};
		} else {
			menuItems = new String[]{"\u8f6c\u53d1", "\u5220\u9664", "\u66f4\u591a"};
			menuKeys = new String[]{"forWard", "delete", "more"};
		}
		// The label and key arrays have the same length and are passed together. The listener
		// receives the message, whether it is a voice message, and the holder.
		DialogUtils.showMenu(context, new MessageMenuItemListener(this, msg, isAudio, holder), menuItems, menuKeys);
	}
	
	private boolean isGroupCreator() {
		// The context must be a ChatActivity; the signed-in uid is compared with the chat's
		// creator uid.
		return ((ChatActivity) context).getCreatorUid() == NetworkConstants.uid;
	}
	
	protected void forwardMessage(ChatMessage msg) {
		List list = new ArrayList();
		list.add(msg);
		fragment.getMsgOperator().forwardMessages(list, context);
	}
	
	public void forwardSelected() {
		// The selection is sorted first so forwarded messages go out in the comparator's order.
		sortMessages();
		fragment.getMsgOperator().forwardMessages(items, context);
	}
	
	protected void deleteMessage(ChatMessage msg) {
		removeMessage(msg);
	}
	
	protected void copyMessage(ChatMessage msg) {
		// An empty copy text is replaced by a single space before it is put on the clipboard.
		String text = FileUtils.getCopyText(msg.getMsgJson(), context);
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
		        .setPrimaryClip(ClipData.newPlainText("", text.length() == 0 ? " " : text));
	}
	
	protected void dispatchToActivity(ChatMessage msg) {
		((ChatActivity) context).sendChatMessage(msg);
	}
	
	public void removeMessage(ChatMessage msg) {
		// Order: the record is deleted by guid, the controller is told, the stored copy is deleted
		// per chat type (1, 2 and 3), and then the list entry is removed. Other chat types skip
		// the stored delete.
		TaskScheduler.deleteMsgByGuid(fragment.getSessionId(), msg.getGuid());
		// The stored message is deleted (the controller's deleteMessage only starts a sync), then the
		// list entry is removed. An emptied single chat also clears the session's last-message text.
		BaseChatSender operator = fragment.getMsgOperator();
		operator.deleteMessage(msg);
		switch (msg.getChatType()) {
			case 1: IMOApp.imoStorage.deleteChatMessage(operator.getAboutUid(), msg.getMsgId()); break;
			case 2: IMOApp.imoStorage.deleteGroupMessage(operator.getGroupId(), msg.getMsgId()); break;
			case 3: IMOApp.imoStorage.deleteGroupRecord(operator.getGroupId(), msg.getMsgId()); break;
		}
		{
			removeMessagesById(msg.getMsgId());
			// The last-message text is cleared only for a single chat left with no messages.
			if (msg.getChatType() == 1 && getCount() == 0) {
				ChatDataManager.getInstance().updateLastMessage(fragment.getSessionId(), "");
			}
			try {
				// Session listeners are told about the change; dispatch errors are printed and
				// swallowed.
				CallbackRegistry.getInstance().sessionUpdateSignature.dispatch(new Object[]{Long.valueOf(fragment.getSessionId())});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public int decodeImageAsync(String path, Object holder, int width, int height, int position) {
		int taskId;
		// Only holders whose class is exactly MsgViewHolder are accepted; anything else returns
		// -1. The task is queued on the fragment and tracked by id so that cancelPendingTasks can
		// stop it.
		if (holder != null && holder.getClass() == MsgViewHolder.class) {
			ImageDecodeTask task = new ImageDecodeTask(path, (MsgViewHolder) holder, width, height, position);
			fragment.postTask(task);
			pendingTasks.put(task.getId(), task);
			taskId = task.getId();
		} else {
			taskId = -1;
		}
		return taskId;
	}
	
	public void cancelPendingTasks() {
		if (pendingTasks != null) {
			Collection collection = pendingTasks.values();
			if (collection != null) {
				// Removing entries while going through values() is allowed for ConcurrentHashMap,
				// whose views tolerate concurrent changes. Each task is cancelled before its entry
				// is removed.
				for (ImageDecodeTask task : (Collection<ImageDecodeTask>) collection) {
					if (task != null) {
						task.cancel();
						pendingTasks.remove(Integer.valueOf(task.getId()));
					}
				}
			}
		}
	}
	
	private int getTextColor(int direction) {
		// Direction 1 uses the right-hand text colour and every other direction the left-hand one.
		return direction == 1 ? context.getResources().getColor(R.color.msg_text_color_right)
		        : context.getResources().getColor(R.color.msg_text_color_left);
	}
	
	public void onFileDownlodProgress(Integer transferType,
		String cacheKey,
		String path,
		Float percent,
		Integer customization,
		Integer customization2) {
		// The target is looked up by cache key first, then by path. The percent fraction is sent
		// as a 0–100 value: 0.42 becomes 42, with 100 as the max. Progress for rows not bound
		// since the last refresh is dropped.
		if (path != null) {
			ProgressTarget progressTarget = (ProgressTarget) progressMap.get(cacheKey);
			if (null == progressTarget) {
				progressTarget = (ProgressTarget) progressMap.get(path);
			}
			if (progressTarget != null) {
				progressHandler.obtainMessage(0,
						(int) (percent.floatValue() * 100.0F), 100,
				                progressTarget).sendToTarget();
			}
		}
	}
	
	public void onFileUploadProgress(Integer transferType,
		String cacheKey,
		String path,
		Float percent,
		Integer customization,
		Integer customization2) {
		// Same routing as download progress; uploads and downloads share one map and one handler
		// message code.
		if (path != null) {
			ProgressTarget progressTarget = (ProgressTarget) progressMap.get(cacheKey);
			if (null == progressTarget) {
				progressTarget = (ProgressTarget) progressMap.get(path);
			}
			if (progressTarget != null) {
				progressHandler.obtainMessage(0,
						(int) (percent.floatValue() * 100.0F), 100,
				                progressTarget).sendToTarget();
			}
		}
	}
	
	/**
	 * 注册文件下载、上传进度监听
	 */
	public void registerListeners() {
		// Callbacks are bound by method name, so these strings must match the two progress methods
		// exactly, including their spelling. Renaming a method silently stops its updates.
		CallbackRegistry.getInstance().fileDownloadSignature.register(
		        this, "onFileDownlodProgress");
		CallbackRegistry.getInstance().fileUploadSignature.register(
		        this, "onFileUploadProgress");
	}
	
	/**
	 * 取消文件下载、上传进度监听
	 */
	public void unregisterListeners() {
		CallbackRegistry.getInstance().fileDownloadSignature.unregister(this);
		CallbackRegistry.getInstance().fileUploadSignature.unregister(this);
	}
	
	public void stopAllPlayback() {
		// Stops through the helper with true, unlike the false used when switching messages. It
		// does nothing before setAudioHelper.
		if (audioHelper != null) {
			audioHelper.stopPlayback(true);
		}
	}
	
	public void release() {
		// Callbacks are unregistered first so no progress arrives while the fields are torn down.
		// Every collection and helper is set to null afterwards, so the adapter cannot bind rows
		// again.
		unregisterListeners();
		// Clears any colour filter left on the triangle resource drawable.
		Drawable drawable = IMOApp.getInstance().getResources().getDrawable(R.drawable.icon_triangle_small);
		if (drawable != null) {
			drawable.clearColorFilter();
		}
		// Message codes 101, 102 and 0 are removed before the handler is dropped.
		progressHandler.removeMessages(101);
		progressHandler.removeMessages(102);
		progressHandler.removeMessages(0);
		progressHandler = null;
		progressMap.clear();
		progressMap = null;
		if (audioHelper != null) {
			audioHelper.stopPlayback(true);
		}
		audioHelper = null;
		pendingTasks.clear();
		pendingTasks = null;
		messages.clear();
		messages = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}
	
	private void clearImages(BaseViewHolder holder) {
		// Status and avatar images are cleared when present. Notice holders have no avatar, and
		// getView keeps them null.
		if (holder.avatarView != null) {
			holder.avatarView.setImageDrawable(null);
		}
		if (holder.statusView != null) {
			holder.statusView.setImageDrawable(null);
		}
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		// Views entering the scrap heap drop their bitmaps and drawables so recycled rows do not
		// keep images alive. Image, file and voice rows also clear their type-specific image.
		Object tag = view.getTag();
		if (tag != null) {
			if (tag instanceof MsgViewHolder) {
				MsgViewHolder holder = (MsgViewHolder) tag;
				holder.gifView.setImageDrawable(null);
				clearImages(holder);
			} else if (tag instanceof FileViewHolder) {
				FileViewHolder holder = (FileViewHolder) tag;
				holder.fileIcon.setImageDrawable(null);
				clearImages(holder);
			} else if (tag instanceof AudioViewHolder) {
				AudioViewHolder holder = (AudioViewHolder) tag;
				holder.playIcon.setImageDrawable(null);
				clearImages(holder);
			} else if (tag instanceof SystemNoticeViewHolder) {
				clearImages((SystemNoticeViewHolder) tag);
			} else if (tag instanceof BaseViewHolder) {
				clearImages((BaseViewHolder) tag);
			}
		}
	}
	
	/*
	 * The same operations under the names the fragment and the row listeners use.
	 */

	public void addItem(ChatMessage msg) {
		// The alias methods below forward to the operations above without adding logic.
		addMessage(msg);
	}

	public void addItems(List msgs, boolean atHead) {
		addMessages(msgs, atHead);
	}

	public void removeItem(ChatMessage msg) {
		removeMessage(msg);
	}

	/** Removes every message with this guid from the list */
	public void removeMessageByGuid(String guid) {
		// An empty or null guid removes nothing; matches are collected before removal so the
		// iteration is not disturbed.
		if (TextUtils.isEmpty(guid)) {
			return;
		}
		List removalList = new ArrayList();
		for (ChatMessage currMsg : (LinkedList<ChatMessage>) messages) {
			if (guid.equals(currMsg.getGuid())) {
				removalList.add(currMsg);
			}
		}
		messages.removeAll(removalList);
	}

	/** The message recalled by the user (its guid) shows as a recall tip. */
	public void updateMessageById(long msgId, String guid) {
		// The list refreshes after the guid match, so the recall notice shows at once.
		markRecalledById(msgId, guid);
		notifyDataSetChanged();
	}

	/** Sets the send status of the listed message with the same id */
	public void updateItemStatus(ChatMessage msg, int status) {
		// Both the listed copy and the passed message get the status, since they may be different
		// objects with the same id.
		ChatMessage listed = findMessageById(msg.getMsgId());
		if (listed != null) {
			listed.setStatus(status);
		}
		msg.setStatus(status);
		notifyDataSetChanged();
	}

	public void clearItems() {
		clearMessages();
	}

	public void resetItems() {
		// Empties the messages and the selection, unpinning the selected ones.
		clearMessages();
		clearSelection();
	}

	public boolean hasItems() {
		// Reports whether anything is selected, not whether there are messages.
		return items != null && !items.isEmpty();
	}

	public void refreshAll() {
		notifyDataSetChanged();
	}

	public int indexOf(ChatMessage msg) {
		return indexOfMessage(msg);
	}

	public ChatMessage getMsgItem(int index) {
		return getMessageAt(index);
	}

	public ChatMessage getItemByMsgId(Long msgId) {
		return findMessageById(msgId);
	}

	public ChatMessage findItem(int uid) {
		return findMessageByUid(uid);
	}

	public void cancelImageLoads() {
		cancelPendingTasks();
	}

	public int[] computeImageSize(String imagePath, int width, int height) {
		return calcImageSize(imagePath, width, height);
	}

	public boolean isSelecting() {
		return isEditMode();
	}

	public boolean isSelectionMode() {
		return isEditMode();
	}

	public void setSelectionMode(boolean flag) {
		setEditMode(flag);
	}

	public void toggleSelection(CheckBox checkBox, ChatMessage msg) {
		toggleCheckBox(checkBox, msg);
	}

	/** Toggles the check box of a row (in edit mode) */
	static void toggleSelection(MsgListAdapter owner, View itemView, ChatMessage msg) {
		if (itemView != null) {
			// Only works when the row has a cb_check view; toggleCheckBox also requires edit mode.
			owner.toggleCheckBox((CheckBox) itemView.findViewById(R.id.cb_check), msg);
		}
	}

	/** Runs the loading animation set on the image view */
	static void showLoading(MsgListAdapter owner, ImageView imageView) {
		owner.startFrameAnimation(imageView);
	}

	/** Long press on a message: its menu */
	public void onItemLongPress(ChatMessage msg) {
		openMessageMenu(msg);
	}

	public void onMessageLongClick(ChatMessage msg) {
		openMessageMenu(msg);
	}

	static void showMenu(MsgListAdapter owner, ChatMessage msg, AudioViewHolder holder) {
		owner.showMessageMenu(msg, holder);
	}

	/** Tap on a file message: its preview */
	public void onItemClick(ChatMessage msg) {
		openFilePreview(msg);
	}

	/** Loads a voice message again (after a failed download) */
	static void retryMessage(MsgListAdapter owner, AudioViewHolder holder, ChatMessage msg) {
		// A voice retry goes through resendMessage, which sets status 5 and re-dispatches by the
		// fragment's getHeight.
		owner.resendMessage(holder, msg);
	}

	public void downloadAudio(AudioViewHolder holder, ChatMessage msg) {
		resendMessage(holder, msg);
	}

	/** Plays a voice message, from where it stopped when fromCurrent */
	static void handleFileAction(MsgListAdapter owner, AudioViewHolder holder, ChatMessage msg, boolean fromCurrent) {
		owner.playAudio(holder, msg, fromCurrent);
	}

	/** A tap on a voice message that is playing stops it */
	static void playAudio(MsgListAdapter owner, AudioViewHolder holder, ChatMessage msg) {
		// Despite its name, this stops playback through resetAudio.
		owner.resetAudio(holder, msg);
	}

	/** A voice message about to play is marked played */
	public void prepareAudioMessage(ChatMessage msg) {
		// Sets the played flag only for messages that carry a voice part.
		if (msg.getAudioMsg() != null) {
			msg.getAudioMsg().setPlayed(true);
		}
	}

	public void refreshAudioMessage(ChatMessage msg) {
		// The message is not used; the whole list is refreshed.
		notifyDataSetChanged();
	}

	static UserDto findUser(MsgListAdapter owner, int uid) {
		return owner.getUserDto(uid);
	}

	static void showNoChatDialog(Activity ctx, String msg) {
		showConfirmDialog(ctx, msg);
	}

	class ProgressTarget {
		
		/**
		 * Type defaults to 101, and the constructor always sets it. Views are the progress bars of
		 * image and file rows, and position is their row when registered.
		 */
		int type = 101;
		View view;
		int position;
		
		public ProgressTarget(int type, View view, int position) {
			this.view = view;
			this.type = type;
			this.position = position;
		}
	}
	
	/** 异步解码图片并通知结果 */
	public class ImageDecodeTask extends CancelableTask {
		/**
		 * The cancelled flag is checked before decoding, after decoding and before dispatch, so a
		 * cancel at any point stops the result from reaching the row. Every exit removes the task
		 * from pendingTasks.
		 */
		private boolean cancelled;
		private String path;
		private MsgViewHolder holder;
		private float width;
		private float height;
		private int position;
		
		public ImageDecodeTask(String path, MsgViewHolder holder, float width, float height, int position) {
			this.path = path;
			this.holder = holder;
			this.width = width;
			this.height = height;
			this.position = position;
		}
		
		@Override
		public void cancel() {
			// The local flag is set before the base class's cancel runs, so a doWork already
			// running sees it.
			cancelled = true;
			super.cancel();
		}
		
		@Override
		public void doWork() {
			// A cached bitmap that is missing or recycled is decoded again at the task's size and
			// cached. The result goes out through imageLoadedSignature with the path, holder and
			// position, so listeners can check that the row still shows this image.
			if (cancelled) {
				pendingTasks.remove(Integer.valueOf(getId()));
			} else {
				Bitmap bitmap = getCachedBitmap(path);
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = ImageCompressor.loadBitmapScaled(path, width, height);
					cacheBitmap(path, bitmap);
					if (cancelled) {
						pendingTasks.remove(Integer.valueOf(getId()));
						return;
					}
				}
				try {
					if (!cancelled) {
						CallbackRegistry.getInstance().imageLoadedSignature.dispatch(path, holder,
						        Integer.valueOf(position), bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The task is removed even when dispatch throws.
					pendingTasks.remove(Integer.valueOf(getId()));
				}
			}
		}
	}
	
	/**
	 * Holds the views of the form-style row that bindOa fills.
	 */
	class OaViewHolder extends BaseViewHolder {
		public TextView oaView;
		public TextView titleView;
		public ImageView imageView;
		public TextView contentView;
		public TextView richView;
		public LinearLayout formContainer;
		public TextView authorView;
		public TextView formTimeView;
		public TextView seeContentView;
		public ImageView triangleView;
	}
	
	class NewsViewHolder extends BaseViewHolder {
		public ItemMsgListView list;
	}
	
	class UrlCardViewHolder extends BaseViewHolder {
		public TextView titleView;
		public TextView contentView;
		public RelativeLayout container;
		public ImageView iconView;
	}
	
	/**
	 * Extends the meeting holder, so it also inherits topicView and container.
	 */
	class MakingWorkMeetingViewHolder extends WorkMeetingViewHolder {
		public TextView titleView;
		public TextView makeTimeView;
		public Button cancelButton;
		public RelativeLayout meetingLayout;
	}
	
	class WorkMeetingViewHolder extends BaseViewHolder {
		public TextView topicView;
		public RelativeLayout container;
	}
	
	class EmptyViewHolder extends BaseViewHolder {
	}
	
	class TaskViewHolder extends BaseViewHolder {
		public View container;
		public TextView nameView;
		public TextView msgView;
	}
	
	class LocationViewHolder extends BaseViewHolder {
		public TextView nameView;
		public TextView addressView;
		public ImageView icon;
		public View container;
	}
	
	class FileViewHolder extends BaseViewHolder {
		public TextView fileSizeView;
		public TextView fileNameView;
		public ImageView fileIcon;
		public ProgressBar progressBar;
		public LinearLayout container;
	}
	
	/**
	 * Public because ImageDecodeTask passes it out through the image-loaded callback.
	 */
	public class MsgViewHolder extends BaseViewHolder {
		public FrameLayout frameLayout;
		public TextView imgSizeView;
		public ProgressBar progressBar;
		public GifImageView gifView;
		/** 当前显示的图片路径 */
		public String cachedPath;
		
		public MsgViewHolder() {
			super();
		}
	}
	
	class AudioViewHolder extends BaseViewHolder {
		public ImageView playIcon;
		public ProgressBar progressBar;
		public RelativeLayout container;
		public TextView duration;
	}
	
	class TextViewHolder extends BaseViewHolder {
		public TextView textView;
	}
	
	class SystemNoticeViewHolder extends BaseViewHolder {
		public TextView textView;
		public ImageView leftLine;
		public ImageView rightLine;
	}
	
	/**
	 * The common row fields. initBaseHolder fills them for most layouts, and notice and news
	 * holders set only the check box and time views.
	 */
	abstract class BaseViewHolder {
		/** The row's view */
		public View itemView;
		public ImageView avatarView;
		public ImageView statusView;
		public TextView timeView;
		public TextView nameView;
		public CheckBox checkBox;
	}
	
	/**
	 * Tapping the replay icon restarts from the beginning; playAudio with false already sets state
	 * 1, and it is set again afterwards.
	 */
	class AudioReplayClickListener implements View.OnClickListener {
		
		private AudioViewHolder holder;
		private ChatMessage message;
		
		public AudioReplayClickListener(AudioViewHolder holder,
			ChatMessage message) {
			this.holder = holder;
			this.message = message;
		}
		
		@Override
		public void onClick(View v) {
			playAudio(holder, message, false);
			message.getAudioMsg().setState(1);
		}
	}
}
