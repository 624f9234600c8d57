/*
 * Renders one session's messages as ListView rows. getView picks a left or right layout by
 * direction, reuses a ViewHolder only when its packed view type matches, and then hands the row to
 * the tryShow method for its kind; that method wires the status icon and the retry, download or
 * open actions. Transfer progress events bound in the constructor find the row's bar in viewCacher
 * by md5 or guid and post the update through handler. Audio state shared across rows (play status,
 * clientMsgId and the keepAudioStatus fields) lets onCompletion reset a clip and chain the next.
 * Selecting mode fills selectMap, and dispose unbinds the events and releases the wake lock.
 */
package com.elretor.module.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.elretor.dto.User;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.module.location.ViewMapActivity;
import com.elretor.module.outercontact.ContactDetailActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.templus.ui.TaskDetailsInfoActivity;
import com.elretor.uidata.CShowNodeMessega;
import com.elretor.util.AudioHelper;
import com.elretor.util.BitmapUtil;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DialogFactory;
import com.elretor.util.DownloadManager;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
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
 * Also acts as the MediaPlayer completion listener. playAudio and playPauseAudio pass this adapter
 * to audioHelper, and onCompletion works on the row recorded by keepAudioStatus.
 */
public class SessionDialogueAdapter extends BaseAdapter implements AbsListView.RecyclerListener,
		MediaPlayer.OnCompletionListener {
	private LayoutInflater mInflater;
	/**
	 * This is the caller's list itself, not a copy, because the constructor stores the reference.
	 * dispose therefore clears the list the caller passed in, and getItem, playNextAudio and
	 * getSortSelectedMsg all see the caller's later edits.
	 */
	private List<CShowNodeMessega> mData;
	private Activity context;

	/**
	 * The player shared by all rows. Its completion listener is set to this adapter while a clip
	 * plays and cleared in dispose.
	 */
	private AudioHelper audioHelper;
	/**
	 * Client message id of the clip most recently started through updateAudioPalyStatus. A value
	 * of 0 means none has started yet, so the first play skips the stop loop.
	 */
	private long clientMsgId;

	/**
	 * Font-size preference, read once at construction. The value "-1" leaves text rows at their
	 * layout size, and a changed preference only takes effect in a new adapter.
	 */
	private String fontSize;
	/**
	 * Screen-bright wake lock acquired for two minutes each time playAudio starts a clip. dispose
	 * releases it if it is still held.
	 */
	private PowerManager.WakeLock m_wklk;
	/**
	 * This field and the next three describe the clip now playing. keepAudioStatus sets them, and
	 * onCompletion reads them because the MediaPlayer callback carries no row information.
	 */
	private ViewHolder mAudioholder;
	private ImageView mAudiostatu;
	private int mAudioviewType;
	private CShowNodeMessega mAudioNode;

	/**
	 * 多选标记
	 **/
	private MessageListMode m_ListMode = MessageListMode.nomal;

	/**
	 * Selected messages keyed by record id parsed as a long, so a message checked twice occupies
	 * one entry. The checkbox listener caps the map at 10 entries.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Long, CShowNodeMessega> selectMap = new HashMap<>();

	/**
	 * Application-wide transfer manager. It supplies Progress snapshots by key and the local-file
	 * check used by file rows.
	 */
	private FileTransferManager fileManager;

	/**
	 * Progress views keyed by md5 or guid, read by the transfer callbacks. putViewCacher keeps
	 * each view under at most one key, so a recycled bar follows only its current message.
	 */
	private Map<String, ViewCacher> viewCacher = new HashMap<>();
	/**
	 * Playback position and duration captured when a clip is paused. getView uses them to redraw a
	 * row with play status 3, and the play click resets both to 0 before acting.
	 */
	private int currentPosition = 0;
	private int maxProgress = 0;

	private OnRefreshListener listener;
	/**
	 * Session id passed to the storage updates for played and failed audio.
	 */
	private int nSessionId = 0;
	/**
	 * Cache of decoded gif movies and bitmaps used by image rows. unBindEvents disposes it and
	 * sets it to null, so getAnseylodar returns null after dispose.
	 */
	private Anseylodar anseylodar = null;

	public Anseylodar getAnseylodar() {
		return anseylodar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the adapter around the caller's list, reading the font preference and creating the
	 * wake lock once. Progress events are bound last, so callbacks can arrive as soon as the
	 * constructor returns and keep arriving until dispose.
	 */
	public SessionDialogueAdapter(Activity context, List<CShowNodeMessega> data, AudioHelper audioHelper, int SessionId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.audioHelper = audioHelper;
		fontSize = PreferenceManager.getFontSize();
		m_wklk = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		nSessionId = SessionId;
		fileManager = IMOApp.getApp().getFileTransferManager();
		anseylodar = new Anseylodar();
		this.bindEvents();
	}

	/**
	 * Registers this adapter for the transfer progress events. The strings are the names of the
	 * callback methods below, onFileDownlodProgress and onFileUploadProgress.
	 */
	private void bindEvents() {
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this, "onFileDownlodProgress");
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.Bind(this, "onFileUploadProgress");
	}

	/**
	 * Undoes bindEvents and tears down the gif and bitmap cache. It is called only from dispose;
	 * anseylodar is null afterwards, so no image row may be bound after that.
	 */
	private void unBindEvents() {
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.UnBind(this);
		anseylodar.dispose();
		anseylodar = null;
	}

	/**
	 * Every refresh also tells the optional OnRefreshListener, after the base class has notified
	 * the list. The audio and image paths here call this method themselves, so the listener also
	 * fires on those internal refreshes.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listener != null) {
			listener.onRefreshUI();
		}
	}

	/**
	 * Builds one row. BaseAdapter's default view-type count is one, so any recycled view may
	 * arrive. The holder's stored viewType is therefore compared with this position's packed type,
	 * and a fresh row is inflated on a mismatch. The sections then run in order: big-emotion
	 * marking, time stamp, and then either the recall notice or the normal content (avatar,
	 * bubble, kind-specific body, avatar clicks and selection checkbox).
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;

		// position lies within getCount here, so the node is not null. The node itself is changed
		// below, by the placeholder image path and by status changes made in listeners.
		CShowNodeMessega map = (CShowNodeMessega) getItem(position);

		int viewType = getItemViewType(position);

		// For a fresh row the layout is chosen by direction: 2 inflates the left layout and any
		// other value the right one. getViewHolder then tags the view with its holder.
		if (convertView == null) {
			view = getConvertView(map.getDirection());
			holder = getViewHolder(viewType, view);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

			LogFactory.d("viewType", "holder.viewType =" + holder.viewType + " 当前viewType =" + map.getDirection());

			// A recycled row with a different direction, recall state or notice flag has a
			// different layout or visibility setup, so it is replaced rather than rebound.
			// Example: a holder built for type 0x100 (outgoing) handed to an incoming row of type
			// 0x200 gets a newly inflated left layout.
			if (holder.viewType != viewType) {
				view = getConvertView(map.getDirection());
				holder = getViewHolder(viewType, view);
			}
		}
		String text = map.getFullmsg();
		// A text that Emotion recognises as a big emotion, with no image, gets the placeholder
		// path "xx.gif". This makes bImage true below and routes the row to tryShowImageMsg, where
		// the missing file is ignored because isBigEmotion is set. The path is stored on the node,
		// so later binds skip this step.
		if (!TextUtils.isEmpty(text)) {
			int bigEmotion = Emotion.isBigEmotion(text);
			if (bigEmotion > -1 && map.getImage() == null) {
				map.setImage("xx.gif");
			}
		}

		// Reset on every bind. Only tryShowImageMsg shows the gif view again, so a recycled row
		// that held an animation does not carry it into another message kind.
		holder.gifImg.destroyDrawingCache();
		holder.gifImg.setVisibility(View.GONE);

		boolean needShowTime = false;// 时间戳是否要显示，每个留言间隔多远显示时间
		// The first row starts with its time shown.
		if (0 == position) {
			needShowTime = true;
		}

		if (position > 0) {
			// Row 1 defers to the activity's flag instead of comparing with row 0. This cast, like
			// the others in this class, requires the context to be a SessionDialogueActivity.
			if (position == 1 && ((SessionDialogueActivity) context).getPosition1ShowTimeFlag()) {
				needShowTime = true;
			} else {
				// getItem returns null for an out-of-range index, which leaves needShowTime false.
				CShowNodeMessega mapTmp = (CShowNodeMessega) getItem(position - 1);
				// 前一条为新消息提示时，取更前的一条消息计算是否需要显示时间
				if (mapTmp != null && (mapTmp.getType() == 17) && (position >= 2)) {
					// Reachable only from position 2 upward, since row 1 is decided by the flag
					// above.
					mapTmp = (CShowNodeMessega) getItem(position - 2);
				}

				if (mapTmp != null) {
					try {
						// Date and time are joined with one space before parsing. A parse failure
						// is caught below and leaves the time hidden.
						long currentTime = Functions.strToTime(map.getDate() + " " + map.getTime());
						long backTime = Functions.strToTime(mapTmp.getDate() + " " + mapTmp.getTime());
						// The time is shown when the two messages are more than space_time (3 * 60
						// * 1000 = 180000 ms) apart, in either order. Example: 10:00:00 then
						// 10:04:00 differ by 240000 ms, so the time shows. 10:00:00 then 10:02:30
						// differ by 150000 ms and the time stays hidden. An exact 180000 ms gap
						// also stays hidden, because the test is strict.
						if ((currentTime - backTime > space_time) || (backTime - currentTime > space_time)) {
							needShowTime = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// 显示时间戳
		if (needShowTime) {
			// An empty formatted date means only the clock time is shown; otherwise date and time
			// are joined with a space.
			String showData = Functions.formatShowDateForDialogue(map.getDate());
			holder.time.setVisibility(View.VISIBLE);
			// Takes the first five characters of the stored time, so "14:05:33" becomes "14:05". A
			// stored time shorter than five characters throws StringIndexOutOfBoundsException.
			String showTime = map.getTime().substring(0, 5);
			if (showData.equals("")) {
				holder.time.setText(showTime);
			} else {
				holder.time.setText(showData + " " + showTime);
			}

		} else {
			holder.time.setVisibility(View.GONE);
		}

		// Recalled message. Every content view is hidden, including the outer aligned container,
		// and only the notice text remains, so none of the per-kind methods run for this row.
		if (map.getMessage().getReCallFlag() == 1) {

			initView(holder);
			// 消息被撤回时通知隐藏对应的@提示
			String msgGuid = map.getMsgGUid();
			// Fired on every bind of a recalled row, including rebinds while scrolling. A failure
			// in the listeners is logged and does not stop the row.
			try {
				IMOApp.getApp().getSessionMsgManager().evt_OnHideAtViewWhenRecall.invoke(msgGuid);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String msg;
			// Direction 2 is a message from someone else; its notice is prefixed with the sender's
			// name when that is known. Any other direction uses the self-recall notice.
			boolean bFrom = map.getDirection() == 2;
			if (bFrom) {
				msg = context.getResources().getString(R.string.other_recall_msg_notice);
				if (!TextUtils.isEmpty(map.getFromName())) {
					msg = map.getFromName() + msg;
				}
			} else {
				msg = context.getResources().getString(R.string.self_recall_msg_notice);
			}
			holder.system_group_msg.setText(msg);
			holder.system_group_msg.setVisibility(View.VISIBLE);
		} else {

			// Re-shown on each normal bind, because initView hides this container for recalled
			// rows, divider rows and system notices that may have used this view before.
			holder.RelativeLayoutAlignRight.setVisibility(View.VISIBLE);

			// Type 17 is the new-message divider row. It shows only the divider and hides the time
			// even when needShowTime is true.
			if (map.getType() == 17) {
				initView(holder);
				holder.time.setVisibility(View.GONE);
				holder.newMsgHit.setVisibility(View.VISIBLE);
			} else if (map.getType() == 10) {
				String json = map.getFullmsg();
				String msg = GroupSystemNoticeUtil.groupJsonToMessage(json);
				initView(holder);

				if (TextUtils.isEmpty(msg)) {
					holder.system_group_msg.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
				} else {
					if (needShowTime) {
						holder.time.setVisibility(View.VISIBLE);
					} else {
						holder.time.setVisibility(View.GONE);
					}
					holder.system_group_msg.setText(msg);
					holder.system_group_msg.setVisibility(View.VISIBLE);
				}

			} else {

				// 配置头像昵称
				if (holder.name != null) {
					// Own messages (direction 1) show no sender name. Other messages show the
					// name, or a loading placeholder until the name is known, in fake bold.
					if (map.getDirection() == 1) {
						holder.name.setVisibility(View.GONE);
					} else {
						holder.name.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(map.getFromName())) {
							holder.name.setText("加载中...");
						} else {
							holder.name.setText(map.getFromName());
						}
						holder.name.getPaint().setFakeBoldText(true);
					}
				}
				// Looked up on every bind. The user's sex only chooses the default picture; see
				// getUserHeadPic.
				Bitmap headBitmp = getUserHeadPic(map.getFromUid(), map.getFromCid());

				boolean bAudio = map.getAudio() != null;
				boolean bImage = map.getImage() != null;
				boolean bFile = map.getFile() != null;
				boolean bLocation = map.getLocation() != null;
				boolean bVideo = map.getVideo() != null;
				boolean bTask = map.isTask();
				boolean isURL = map.getIsURL();
				// Location, task, file and web-link rows use the card-style bubble; all other rows
				// use the plain bubble. Only directions 1 and 2 set a background, so any other
				// value keeps whatever background the recycled view had.
				if (bLocation || bTask || bFile || isURL) {
					switch (map.getDirection()) {
					case 1:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
						break;
					case 2:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
						break;
					}
				} else {
					switch (map.getDirection()) {
					case 1:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_r);
						break;
					case 2:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_l);
						break;
					}
				}
				if (headBitmp != null) {
					ImageUtil.setFaceImgWithState(holder.head, headBitmp, 1, -3487030);
				}
				// bAudio 是否是录音
				if (!bAudio && !bImage && !bFile && !bLocation && !bVideo && !bTask && !isURL) {
					// Plain-text branch, taken only when the node has none of the seven kind
					// markers. The branches below are tried in a fixed order: image, audio, file,
					// location, video, task, web link. A node with several markers is drawn as the
					// first one that matches, so an image that also has a file path is drawn as an
					// image.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}

					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.GONE);
					}
					// Maps the five named size settings to 10, 15, 25, 40 and 60 sp, in the order
					// they are tested. Any other value leaves the view's current size.
					if (holder.text != null && !fontSize.equals("-1")) {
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

					if (holder.layout_url != null) {
						holder.layout_url.setVisibility(View.GONE);
					}

					if (holder.layout_url_from != null) {
						holder.layout_url_from.setVisibility(View.GONE);
					}
					// Shown before tryShowTextMsg fills it; that method also sets the status icon
					// and the long-press menu.
					if (holder.text != null) {
						holder.text.setVisibility(View.VISIBLE);
						tryShowTextMsg(holder.text, holder.status, map, position);
					}
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
					}
					if (holder.layout_video != null) {
						holder.layout_video.setVisibility(View.GONE);
					}
				} else if (bImage) {
					// Image branch. Every other body is hidden first, so a recycled row shows only
					// the picture frame. tryShowImageMsg then chooses between placeholder,
					// progress, gif and bitmap.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}

					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.GONE);
					}
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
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
					if (holder.image != null) {
						holder.image.setVisibility(View.VISIBLE);
						tryShowImageMsg(holder, holder.status, holder.image, holder.size, map, position);
					}

				} else if (bAudio) {
					// Audio branch. tryShowAudioMsg receives the direction as its viewType
					// argument, and that value picks the to/from play and pause icons.
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.VISIBLE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.GONE);
					}
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
					}
					if (holder.layout_url != null) {
						holder.layout_url.setVisibility(View.GONE);
					}

					if (holder.layout_url_from != null) {
						holder.layout_url_from.setVisibility(View.GONE);
					}

					if (holder.audio != null) {
						holder.audio.setVisibility(View.VISIBLE);
						tryShowAudioMsg(map.getDirection(), holder.status, holder.player, holder.head,
								holder.duration, holder.audio, map, holder);
					}

					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
					}
					if (holder.layout_video != null) {
						holder.layout_video.setVisibility(View.GONE);
					}

				} else if (bFile) {
					// File branch. The other bodies are hidden, and tryShowFileMsg shows the file
					// card, whose own progress bar and status icon depend on direction and upload
					// state.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.layout_url != null) {
						holder.layout_url.setVisibility(View.GONE);
					}

					if (holder.layout_url_from != null) {
						holder.layout_url_from.setVisibility(View.GONE);
					}

					if (holder.duration != null) {
						holder.duration.setVisibility(View.VISIBLE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.GONE);
					}
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
					}
					if (holder.layout_video != null) {
						holder.layout_video.setVisibility(View.GONE);
					}

					tryShowFileMsg(holder, map);

				} else if (bLocation) {

					// Location branch. Only the location card is left visible, and
					// tryShowLocationMsg assumes llLocation exists in this layout.
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}

					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}

					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}

					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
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
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
					}
					if (holder.layout_video != null) {
						holder.layout_video.setVisibility(View.GONE);
					}

					tryShowLocationMsg(holder, map);
				} else if (bVideo) {
					// Video branch. The video layout is created from its stub on first use inside
					// tryShowVideoMsg, so it is not hidden here.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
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
					tryShowVideoMsg(holder, map, view);
				} else if (bTask) {
					// Task branch. The task card is inflated from its stub on first use and shown
					// by tryShowTaskMsg.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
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
					tryShowTaskMsg(holder, view, map);
				} else if (isURL) {
					// Web-link branch. The link card is inflated from its stub on first use, and
					// the sender-source block stays hidden.
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.GONE);
					}
					if (holder.layout_task != null) {
						holder.layout_task.setVisibility(View.GONE);
					}
					if (holder.layout_video != null) {
						holder.layout_video.setVisibility(View.GONE);
					}
					if (holder.layout_url_from != null) {
						holder.layout_url_from.setVisibility(View.GONE);
					}
					tryShowURLMsg(holder, view, map);
				}

				// The failure text is hidden for every normal content row; failures are shown
				// through the status icon instead.
				if (holder.fail != null) {
					holder.fail.setVisibility(View.GONE);
				}

				if (holder.head != null) {

					// A new listener is set on each bind, so the closure holds this row's node
					// rather than the node the recycled view showed before.
					holder.head.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							// Ignored in selecting mode, so tapping an avatar there does not leave
							// the list.
							if (isNeedEvent()) {
								User user = null;

								int uid = map.getFromUid();

								// A uid of 0 or below is not looked up. user stays null, and the
								// next check treats that like the user's own avatar.
								if (uid > 0)
									user = findUserInfo(uid);

								// For an unknown user or the user's own uid, ChatActivity opens
								// with the current user's uid and cid and chat type 1.
								if ((user == null) || (user.getUid() == EngineConst.uId)) {
									Bundle bundle = new Bundle();
									bundle.putInt("uid", EngineConst.uId);
									bundle.putInt("cid", EngineConst.cId);
									bundle.putInt("chatType", 1);
									Intent intent = new Intent(context, ChatActivity.class);
									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {

									// A known non-stranger opens the contact details with the
									// sender's cid, uid and name. A stranger gets a dialog showing
									// the nochat text followed by account@corp.
									if (user.isStranger() == false) {
										Intent intent = new Intent(context, ContactDetailActivity.class);

										Bundle bundle = new Bundle();
										bundle.putInt("cid", map.getFromCid());
										bundle.putInt("uid", map.getFromUid());
										bundle.putString("name", map.getFromName());
										intent.putExtras(bundle);
										context.startActivity(intent);
									} else {
										showSimpleDialogue(
												context,
												context.getResources().getString(R.string.nochat)
														+ user.getUser_account() + "@" + user.getCorp_account());
									}
								}
							}
						}
					});
					
					// A long press on another user's avatar asks the activity to insert a mention
					// with that user's name. The user's own avatar and unknown or nameless users
					// do nothing. Returning true consumes the press in every case, so no click
					// follows.
					holder.head.setOnLongClickListener(new View.OnLongClickListener() {

						public boolean onLongClick(View v) {
							User user = null;

							int uid = map.getFromUid();

							if (uid > 0)
								user = findUserInfo(uid);

							if (user != null && user.getUid() != EngineConst.uId
									&& !TextUtils.isEmpty(user.getName())) {
								((SessionDialogueActivity) context).OnLongPressShowAt(uid, user.getName());
							}

							return true;
						}
					});
				}
				// The checkbox shows only in selecting mode, where its state is restored from
				// selectMap.
				tryShowCompatible(holder.compatible, map);

				if (m_ListMode == MessageListMode.selecting) {
					holder.cb_selectmsg.setVisibility(View.VISIBLE);
					tryShowSelectMsg(holder.cb_selectmsg, map);
				} else {
					holder.cb_selectmsg.setVisibility(View.GONE);
				}
			}
		}
		return view;

	}

	/**
	 * Restores the checkbox from selectMap and attaches a listener for this row's node. The old
	 * listener is removed first; otherwise setChecked would fire the listener left by the node the
	 * recycled view showed earlier, adding or removing the wrong record.
	 */
	private void tryShowSelectMsg(final CheckBox cb_selectmsg, final CShowNodeMessega map) {
		cb_selectmsg.setOnCheckedChangeListener(null);
		if (selectMap.get(Long.parseLong(map.getRecordId())) != null) {
			cb_selectmsg.setChecked(true);
		} else {
			cb_selectmsg.setChecked(false);
		}
		cb_selectmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// At 10 entries a new check is refused. A notice dialog opens and the box is
					// unchecked again, which re-enters this listener with isChecked false and
					// removes a key that was never added, so the map is unchanged.
					if (selectMap.size() >= 10) {
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setDialogMsg("最多只能选择10条背景");
						dialog.setConfirmText("我知道了");
						dialog.show();
						cb_selectmsg.setChecked(false);
					} else {
						selectMap.put(Long.parseLong(map.getRecordId()), map);
					}
				} else {
					selectMap.remove(Long.parseLong(map.getRecordId()));
				}
			}
		});
	}

	/**
	 * Direction 1 (own message) uses the right-hand text colour; any other direction uses the
	 * left-hand one.
	 */
	private int getTextColor(int direction) {
		if (direction == 1) {
			return context.getResources().getColor(R.color.msg_text_color_right);
		} else {
			return context.getResources().getColor(R.color.msg_text_color_left);
		}
	}

	/**
	 * Draws a web-link card. While sending it shows a spinner; after a failure it shows a tappable
	 * retry icon. Otherwise it shows the title, summary and icon parsed from the message JSON.
	 * Tapping the card opens the link through a VIEW intent, and a long press opens the message
	 * menu.
	 */
	private void tryShowURLMsg(final ViewHolder holder, View convertView, final CShowNodeMessega map) {

		if (holder.layout_url == null) {
			// A ViewStub can be inflated only once. After that the card is found by id and kept in
			// the holder, so later binds on this row skip the inflate.
			holder.viewstub_url.inflate();
			holder.layout_url = convertView.findViewById(R.id.layout_url);
		}

		final View taskRoot = holder.layout_url;
		final ImageView status = holder.status;

		holder.layout_url.setVisibility(View.VISIBLE);

		taskRoot.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		taskRoot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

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

		final TextView tv_web_title = (TextView) taskRoot.findViewById(R.id.tv_web_title);
		final ImageView tv_web_icon = (ImageView) taskRoot.findViewById(R.id.iv_web_icon);
		final TextView tv_web_content = (TextView) taskRoot.findViewById(R.id.tv_web_content);

		// The plain message text is the default summary. The success branch below replaces it with
		// the parsed content or the URL.
		tv_web_content.setText(map.getMsg());
		status.setVisibility(View.GONE);

		if ("uploading".equals(map.getStatus())) {
			status.setVisibility(View.VISIBLE);
			tv_web_title.setText("正在发送...");
			tv_web_icon.setImageResource(R.drawable.url_default);

			status.setImageResource(R.drawable.loading);
			startAnimation(status);

		} else if (map.getFail() != null) {
			// Failure state. The status icon is resized to the fail-icon dimension and becomes a
			// retry button.
			status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
			status.setImageResource(R.drawable.send_fail);
			tv_web_title.setText("网页链接");
			// The retry click first makes the tapped view unclickable, so a second tap cannot
			// resend, and then resends only when the network is reachable. Without a network the
			// toast shows and the icon stays unclickable until the row is bound again.
			class OnRedownloadClickListener implements View.OnClickListener {
				public CShowNodeMessega map;
				ImageView status;

				public void onClick(View v) {
					v.setClickable(false);
					if (!ConnectUtil.isNetworkAvailable(context)) {
						ToastUtil.aTimeShow(context, R.string.networkinvalid);
					} else {
						reUploadMessage(status, map);
					}
				}
			}

			OnRedownloadClickListener listener = new OnRedownloadClickListener();
			listener.map = map;
			listener.status = status;
			status.setOnClickListener(listener);
			status.setClickable(true);

		} else {

			// Success state. All card fields come from the message JSON, and the content falls
			// back to the URL when it is empty.
			JSONObject json = MessageDataFilter.toJsonObj(map.getFullmsg());
			String title = MessageDataFilter.getURLTitle(json);
			String content = MessageDataFilter.getURLContent(json);
			int urlType = MessageDataFilter.getURLType(json);
			String urlTxt = MessageDataFilter.getURLURL(json);
			String imgURL = MessageDataFilter.getURLImgURL(json);
			String guid = MessageDataFilter.getMsgGuid(json);

			if (!TextUtils.isEmpty(content)) {
				tv_web_content.setText(content);
			} else {
				tv_web_content.setText(urlTxt);
			}

			if (!TextUtils.isEmpty(title)) {
				tv_web_title.setText(title);

				// The cached icon file is named by the name stored for this image URL, or by the
				// message guid when storage has none. The extension comes from the image URL with
				// its dot removed, and is "jpg" when the URL yields none.
				String fileName = IMOStorage.getInstance().getURLImgFileName(imgURL);
				String src = FileUtil.getExtFromFilename(imgURL);
				if (src != null) {
					src = src.replace(".", "");
				} else {
					src = "jpg";
				}

				String strFilePath;

				if (!TextUtils.isEmpty(fileName)) {
					strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, fileName, src);
				} else {
					strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, guid, src);
				}

				File file = new File(strFilePath);

				// An existing file that fails to decode is treated as corrupt. It is deleted, the
				// download is requested again with the record id, and the default icon is shown
				// meanwhile.
				if (file.exists()) {
					Bitmap bitmap = getLoacalURLIcon(strFilePath, tv_web_icon);
					if (bitmap == null) {
						tv_web_icon.setImageResource(R.drawable.url_default);
						IOUtil.deleteAll(file);
						long guid32 = Long.parseLong(map.getRecordId());
						CLogicApi.downloadURLImg(imgURL, guid, guid32);
					} else {
						tv_web_icon.setImageBitmap(bitmap);
					}
				} else {
					// No cached icon yet. The download is requested on each bind until the file
					// exists, and the default icon is shown meanwhile.
					long guid32 = Long.parseLong(map.getRecordId());
					CLogicApi.downloadURLImg(imgURL, guid, guid32);
					tv_web_icon.setImageResource(R.drawable.url_default);
				}

				// Link types 3 and 4 override any loaded icon with the audio or video drawable.
				if (urlType == 3) {
					tv_web_icon.setImageResource(R.drawable.url_audio);
				} else if (urlType == 4) {
					tv_web_icon.setImageResource(R.drawable.url_video);
				}

			} else {
				// Without a title the card shows the generic title and the default icon, and no
				// icon download is requested.
				tv_web_title.setText("网页链接");
				tv_web_icon.setImageResource(R.drawable.url_default);
			}
		}
	}

	/**
	 * Loads the link icon from filepath, scaled to the url icon dimensions. It checks ImageCache
	 * by path first and stores a fresh decode there. A loaded bitmap is cleared from the target
	 * view's cache and returned with corner radius 5. Any exception yields null, which
	 * tryShowURLMsg treats as a corrupt file.
	 */
	public static Bitmap getLoacalURLIcon(String filepath, ImageView imgView) {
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
				ImageUtil.destroyImageViewCache(imgView, filepath);
				bitmap = ImageUtil.generalCornerBitmapByBitmap(bitmap, 5, Color.alpha(0), bitmap.getWidth(), bitmap.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Draws a task card from the task stub, with the name and task text taken from the node. A tap
	 * opens TaskDetailsInfoActivity with the web task id, and a long press opens the message menu.
	 * The status icon follows the same states as text rows: sending, failed with retry, or hidden.
	 */
	private void tryShowTaskMsg(final ViewHolder holder, View convertView, final CShowNodeMessega map) {
		if (holder.layout_task == null) {
			holder.viewstub_task.inflate();
			holder.layout_task = convertView.findViewById(R.id.layout_task);
		}

		final View taskRoot = holder.layout_task;
		holder.layout_task.setVisibility(View.VISIBLE);
		final ImageView status = holder.status;

		taskRoot.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		taskRoot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent(context, TaskDetailsInfoActivity.class);
				intent.putExtra("taskId", map.getWebTaskId());
				context.startActivity(intent);

			}
		});

		TextView tv_task_name = (TextView) taskRoot.findViewById(R.id.tv_task_name);
		tv_task_name.setText(map.getName());

		TextView textView = (TextView) taskRoot.findViewById(R.id.tv_task_msg);
		textView.setText(map.getTaskMsg());
		status.setVisibility(View.GONE);
		if ("uploading".equals(map.getStatus())) {
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
		} else if (map.getFail() != null) {
			status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
			status.setImageResource(R.drawable.send_fail);

			class OnRedownloadClickListener implements View.OnClickListener {
				public CShowNodeMessega map;
				ImageView status;

				public void onClick(View v) {
					v.setClickable(false);
					if (!ConnectUtil.isNetworkAvailable(context)) {
						ToastUtil.aTimeShow(context, R.string.networkinvalid);
					} else {
						reUploadMessage(status, map);
					}
				}
			}

			OnRedownloadClickListener listener = new OnRedownloadClickListener();
			listener.map = map;
			listener.status = status;
			status.setOnClickListener(listener);
			status.setClickable(true);
		}
	}

	/**
	 * Draws a video row. The clip plays inline, looping, only when the local file's length equals
	 * the declared size; otherwise a wait image replaces the player. A circular progress view is
	 * registered under the message guid and shown during transfers. The failure states offer a
	 * retry that resends or downloads through the activity.
	 */
	private void tryShowVideoMsg(final ViewHolder holder, final CShowNodeMessega map, View convertView) {
		// Unlike the task and link rows, the stub is looked up in the row view rather than kept in
		// the holder. After inflating, both the layout and its VideoView are cached in the holder.
		if (holder.layout_video == null) {
			ViewStub vs = (ViewStub) convertView.findViewById(R.id.viewstub_video);
			vs.inflate();
			holder.layout_video = convertView.findViewById(R.id.layout_video);
			holder.mVideoView = (VideoView) convertView.findViewById(R.id.videoView);
		}
		holder.layout_video.setVisibility(View.VISIBLE);

		VideoView video = holder.mVideoView;
		// Width, height and size are parsed as ints, so a missing or non-numeric value throws
		// NumberFormatException and aborts the bind.
		int videoWidth = Integer.parseInt(map.getWidth());
		int videoHeight = Integer.parseInt(map.getHeight());
		String videoPath = map.getVideo();
		int size = Integer.parseInt(map.getSize());

		ImageView iv_video_wait = (ImageView) convertView.findViewById(R.id.iv_video_wait);

		final ImageView iv_video_statu = (ImageView) convertView.findViewById(R.id.iv_video_statu);

		iv_video_statu.setVisibility(View.GONE);
		final CircleProgressView circleProgress_video = (CircleProgressView) convertView.findViewById(R.id.circleProgress_video);

		// Registers this row's circle so that progress callbacks keyed by this guid update it. A
		// recycled row's old entry is dropped on rebind.
		putViewCacher(map.getGuid(), new ViewCacher(ViewCacher.View_CircleProgressView, circleProgress_video));
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			iv_video_wait.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);

		} else {
			// Example: a declared size of 2048000 with a 1024000-byte file still shows the wait
			// image, while a full 2048000-byte file starts looping playback.
			if (videoFile.length() == size) {
				iv_video_wait.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);
				video.setVideoPath(videoPath);
				video.start();
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						mp.start();
						mp.setLooping(true);
					}
				});
			} else {
				iv_video_wait.setVisibility(View.VISIBLE);
				video.setVisibility(View.GONE);
			}
		}

		// Transfer in progress. The circle shows the last known progress from the transfer
		// manager, if there is one, and later events update it through viewCacher.
		if ("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())) {
			circleProgress_video.setVisibility(View.VISIBLE);
			Progress p = getProgress(map.getGuid());
			if (p != null) {
				circleProgress_video.setMax(p.max);
				circleProgress_video.setProgress(p.progress);
			}
		} else if ("uploadfail".equals(map.getStatus())) {
			// Upload failure. The status icon becomes a resend button.
			iv_video_statu.setVisibility(View.VISIBLE);
			iv_video_statu.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (!"uploading".equals(map.getStatus())) {

						// The status is set to uploading before resending, so a second tap during
						// the resend is ignored by the check above.
						map.setStatus("uploading");

						Progress p = getProgress(map.getGuid());
						if (p != null) {
							circleProgress_video.setMax(p.max);
							circleProgress_video.setProgress(p.progress);
						}

						circleProgress_video.setVisibility(View.VISIBLE);
						((SessionDialogueActivity) context).reSendVideoMsg(map.getGroupId(), Long.parseLong(map.getRecordId()));
					}
				}
			});
		} else if ("downloadfail".equals(map.getStatus())) {
			iv_video_statu.setVisibility(View.VISIBLE);
			iv_video_statu.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Same guard for downloads. The status switches to downloading first, then the
					// activity starts the download with the message's md5, guid, suffix, record
					// id, size, sender and group.
					if (!"downloading".equals(map.getStatus())) {

						map.setStatus("downloading");

						Progress p = getProgress(map.getGuid());
						if (p != null) {
							circleProgress_video.setMax(p.max);
							circleProgress_video.setProgress(p.progress);
						}

						circleProgress_video.setVisibility(View.VISIBLE);
						((SessionDialogueActivity) context).downloadVideoFile(map.getMd5(), map.getGuid(), map.getFileSuffix(),
								Long.parseLong(map.getRecordId()), Integer.parseInt(map.getSize()), map.getFromCid(), map.getFromUid(),
								map.getGroupId(), 5);
					}
				}
			});
		}

		// A long press opens the message menu. It returns false, so the press is not consumed.
		holder.layout_video.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				msgSelectedFunctions(map);
				return false;
			}
		});
	}

	/**
	 * Returns the current transfer progress for the key, or null when the manager tracks none;
	 * callers skip the update on null.
	 */
	public Progress getProgress(String key) {
		return fileManager.getProgress(key);
	}

	/**
	 * Stores the view under key after removing every entry that already points at the same view
	 * object. Example: a recycled bar registered under md5 A and then bound to md5 B ends up only
	 * under B, so progress for A no longer moves it. Registering an existing key replaces that
	 * key's view.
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
	 * Asks the transfer manager whether this node's file exists, passing the joined date and time
	 * and the size parsed as an int.
	 */
	public boolean isFileExists(CShowNodeMessega map) {
		return fileManager.isFileExists(map.getFile(), map.getDate() + " " + map.getTime(), Integer.parseInt(map.getSize()));
	}

	/**
	 * Fills the location card with name and address, sizes the icon square to one fifth of the
	 * screen width, opens ViewMapActivity on tap and the message menu on long press. The status
	 * icon shows sending, or a retry that goes through reSendLocationMsg.
	 */
	private void tryShowLocationMsg(final ViewHolder holder, final CShowNodeMessega map) {

		TextView tvName = (TextView) holder.llLocation.findViewById(R.id.tv_loc_name);
		TextView tvAddress = (TextView) holder.llLocation.findViewById(R.id.tv_loc_address);
		ImageView ivIcon = (ImageView) holder.llLocation.findViewById(R.id.iv_loc_icon);

		ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
		tvName.setText(map.getName());
		tvAddress.setText(map.getAddress());

		// Example: a 1080 px wide screen gives 1080 / 5.0 = 216 px for both sides of the icon.
		int size = (int) (context.getResources().getDisplayMetrics().widthPixels / 5.0f);
		lp.width = size;
		lp.height = size;
		ivIcon.setLayoutParams(lp);
		holder.llLocation.postInvalidate();

		holder.llLocation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, ViewMapActivity.class);
				intent.putExtra("name", map.getName());
				intent.putExtra("address", map.getAddress());
				intent.putExtra("location", map.getLocation());
				String json = map.getFullmsg();
				JSONObject jsonObject = MessageDataFilter.toJsonObj(json);
				// The coordinate type is read from the message JSON at tap time and passed along
				// with the name, address and location.
				String coorType = MessageDataFilter.getCoorType(jsonObject);
				intent.putExtra("coorType", coorType);
				context.startActivity(intent);
			}
		});

		holder.llLocation.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		holder.status.setVisibility(View.GONE);

		if ("uploading".equals(map.getStatus())) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.loading);
			startAnimation(holder.status);
		} else if (map.getFail() != null) {
			holder.status.setVisibility(View.VISIBLE);

			int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			holder.status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
			holder.status.setImageResource(R.drawable.send_fail);

			// As with the other retry buttons, the tapped view is made unclickable first and stays
			// so until the row is bound again.
			class OnRedownloadClickListener implements View.OnClickListener {
				public CShowNodeMessega map;
				ImageView status;

				public void onClick(View v) {
					v.setClickable(false);
					if (!ConnectUtil.isNetworkAvailable(context)) {
						ToastUtil.aTimeShow(context, R.string.networkinvalid);
					} else {
						reSendLocationMsg(status, map);
					}
				}
			}

			OnRedownloadClickListener listener = new OnRedownloadClickListener();
			listener.map = map;
			listener.status = holder.status;
			holder.status.setOnClickListener(listener);
			holder.status.setClickable(true);
		}

	}

	/**
	 * Draws a file card: name, readable size, and an icon that depends on whether the file is
	 * present locally. For own messages it also shows upload progress and status. A tap opens
	 * FilePreviewActivity, and a long press opens the menu only when the file exists locally.
	 */
	private void tryShowFileMsg(final ViewHolder holder, final CShowNodeMessega map) {

		holder.ll_file.setVisibility(View.VISIBLE);
		holder.ll_file.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, FilePreviewActivity.class);
				// Chat type 3, the record id and the group id go into the intent. The forward item
				// for this node is put on the transfer manager just before the preview activity
				// starts.
				long clientId = Long.parseLong(map.getRecordId().toString());
				intent.putExtra("chatType", 3);
				intent.putExtra("clientMsgId", clientId);
				intent.putExtra("groupId", map.getGroupId());
				IMOApp.getApp().getFileTransferManager().setForWordItem(getForWardItem(map));
				context.startActivity(intent);
			}
		});

		TextView tv_file = (TextView) holder.ll_file.findViewById(R.id.tv_file);
		TextView tv_file_size = (TextView) holder.ll_file.findViewById(R.id.tv_file_size);
		ImageView iv_file = (ImageView) holder.ll_file.findViewById(R.id.iv_file);
		tv_file.setTextColor(getTextColor(map.getDirection()));
		tv_file_size.setTextColor(getTextColor(map.getDirection()));

		ProgressBar pb_file = (ProgressBar) holder.ll_file.findViewById(R.id.pb_file);
		tv_file.setText(map.getFileName());

		tv_file_size.setText(TextFormater.getDataSize(Integer.parseInt(map.getSize())));
		// The initial bar position comes from a side file named after the file path plus
		// "postion.txt". It reads 0 when that file is absent or unreadable.
		pb_file.setProgress(getFileUploadPosion(map.getFile() + "postion.txt"));

		boolean bExist = isFileExists(map);
		if (bExist) {
			iv_file.setImageResource(R.drawable.icon_file);
		} else {
			iv_file.setImageResource(R.drawable.icon_file_enabled);
		}

		// Only own messages (direction 1) register the bar under md5 and show upload state;
		// incoming file rows hide both the status icon and the bar.
		if (map.getDirection() == 1) {
			putViewCacher(map.getMd5(), new ViewCacher(ViewCacher.View_ProgressBar, pb_file));
			if ("uploading".equals(map.getStatus())) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setImageResource(R.drawable.loading);
				// The snapshot is looked up by file guid, while progress events find the bar by
				// md5 or guid through viewCacher.
				Progress p = getProgress(map.getFileGuid());
				if (p != null) {
					pb_file.setMax(p.max);
					pb_file.setProgress(p.progress);
				}
				pb_file.setVisibility(View.VISIBLE);
				startAnimation(holder.status);
			} else if ("uploadfail".equals(map.getStatus())) {
				// Upload failure. The bar is hidden and the status icon becomes a resend button.
				holder.status.setVisibility(View.VISIBLE);
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				holder.status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
				holder.status.setImageResource(R.drawable.send_fail);

				class OnResendClickListener implements View.OnClickListener {
					private ImageView status;
					private CShowNodeMessega map;
					private ProgressBar pb_file;

					OnResendClickListener(ImageView status, CShowNodeMessega map, ProgressBar pb_file) {
						this.status = status;
						this.map = map;
						this.pb_file = pb_file;
					}

					public void onClick(View v) {
						// The resend runs only when the node is not already uploading, the network
						// is up and external storage is mounted. It shows the bar and spinner,
						// marks the node uploading, and fires the resend event with the record id
						// unless the activity is finishing.
						if (!"uploading".equals(this.map.getStatus())) {
							if (!ConnectUtil.isNetworkAvailable(context)) {
								ToastUtil.aTimeShow(context, R.string.networkinvalid);
							} else if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
								pb_file.setVisibility(View.VISIBLE);
								map.setStatus("uploading");
								status.setImageResource(R.drawable.loading);
								startAnimation(status);

								if (!context.isFinishing()) {
									long record = Long.parseLong(map.getRecordId());
									try {
										IMOApp.getApp().getSessionMsgManager().evt_OnResendMessage.invoke(record);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								ToastUtil.aTimeShow(context, R.string.sd_card_removed);
							}
						}
					}
				}

				holder.status.setOnClickListener(new OnResendClickListener(holder.status, map, pb_file));
				pb_file.setVisibility(View.GONE);
			} else {
				holder.status.setVisibility(View.GONE);
				pb_file.setVisibility(View.GONE);
			}
		} else {
			holder.status.setVisibility(View.GONE);
			pb_file.setVisibility(View.GONE);
		}

		holder.ll_file.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				// The menu is offered only for files present locally; the press is consumed either
				// way.
				if (isFileExists(map)) {
					msgSelectedFunctions(map);
				}
				return true;
			}
		});

	}

	/**
	 * Picks the avatar through IMOLoadUserHeadPic using the cached user's name and sex. Sex 1
	 * means male and any other value female; an unknown user defaults to male with no name.
	 */
	private Bitmap getUserHeadPic(int uid, int cid) {

		String userName = null;
		boolean bMale = true;

		UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
		if (user != null) {
			int iCnt = user.getSex();
			bMale = (iCnt == 1) ? true : false;
			userName = user.getName();
		}
		return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid, context, userName, bMale);
	}

	/**
	 * Hides the compatibility label when the node has no compatibility text. When it has some, the
	 * label's visibility is left as it was.
	 */
	private void tryShowCompatible(TextView view, CShowNodeMessega map) {
		if (map.getCompatible() == null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws an audio row; viewType here is the message direction. The bubble width grows with
	 * duration, and the row restores its playing or paused UI from the node's play status. The
	 * status icon shows a transfer, a failure with retry, an unread marker or nothing. Play and
	 * replay listeners are attached only when no transfer is running.
	 */
	private void tryShowAudioMsg(final int viewType, final ImageView status, final ImageView player, ImageView head, final TextView duration, RelativeLayout msg,
			final CShowNodeMessega map, final ViewHolder holder) {
		int nHeadWidth = head.getLayoutParams().width;

		String strDuration = map.getDuration();

		// Duration is stored in milliseconds and parsed as an int, so a null or non-numeric value
		// throws.
		int nDuration = Integer.parseInt(strDuration);

		// Integer division to whole seconds, with a floor of 1: 999 ms shows 1'' and 15400 ms
		// shows 15''.
		nDuration /= 1000;
		if (nDuration == 0) {
			nDuration = 1;
		}

		setAudioMsgDuration(viewType, nHeadWidth, msg, nDuration);
		duration.setVisibility(View.VISIBLE);
		duration.setTextColor(getTextColor(map.getDirection()));
		duration.setText(nDuration + "''");

		// Play status 1 or 2 means a clip is playing, either freshly started or resumed. The row
		// re-registers as the current clip and re-attaches the completion listener and progress
		// bar, because the view may have been recycled since playback started.
		if (1 == map.getPalyStatus() || 2 == map.getPalyStatus()) {
			initPauseUi(holder);
			holder.pause_audio_img.setImageResource(getPauseImageId(viewType));
			keepAudioStatus(viewType, holder, status, map);
			audioHelper.setPlayCompletionListener(this);
			audioHelper.contiueUpdateProgressBar(holder.audioProgressBar);
		} else if (3 == map.getPalyStatus()) {
			// Play status 3 means paused. The pause UI shows a play icon, and the progress bar is
			// set from the position and duration saved at pause time.
			initPauseUi(holder);
			holder.pause_audio_img.setImageResource(getPausePlayerImageId(viewType, false));
			audioHelper.setPausePlayProgress(holder.audioProgressBar, currentPosition, maxProgress);
		} else {
			// Any other play status shows the idle play button.
			initPlayUi(holder);
			player.setImageResource(getPlayerImageId(viewType));
		}

		status.setVisibility(View.VISIBLE);
		msg.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		// Listeners are cleared first, so a recycled row keeps no handlers bound to another node
		// while a transfer runs. They are set again only in the branch below.
		holder.audio.setOnClickListener(null);
		holder.audioRePlay.setOnClickListener(null);
		status.setOnClickListener(null);

		// During an upload or download only the spinner shows, and taps on the bubble do nothing.
		if ("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())) {
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
		} else {
			if ("uploadfail".equals(map.getStatus())) {
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
				status.setImageResource(R.drawable.send_fail);

				class OnResendClickListener implements View.OnClickListener {
					public CShowNodeMessega map;
					ImageView status;

					public void onClick(View v) {
						// Resends only when the node is not already uploading, the network is up
						// and external storage is mounted. The event receives the record id
						// string.
						if (!"uploading".equals(this.map.getStatus())) {
							if (!ConnectUtil.isNetworkAvailable(context)) {
								ToastUtil.aTimeShow(context, R.string.networkinvalid);
							} else if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
								map.setStatus("uploading");
								status.setImageResource(R.drawable.loading);
								startAnimation(status);

								String file = map.getAudio();
								String record = map.getRecordId();
								String duration = map.getDuration();
								try {
									IMOApp.getApp().getSessionMsgManager().evt_OnResendMessage.invoke(record);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								ToastUtil.aTimeShow(context, R.string.sd_card_removed);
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

				class OnRedownloadClickListener implements View.OnClickListener {
					public CShowNodeMessega map;
					ImageView status;

					public void onClick(View v) {
						if (!ConnectUtil.isNetworkAvailable(context)) {
							ToastUtil.aTimeShow(context, R.string.networkinvalid);
						} else {
							// The redownload is skipped when the activity is finishing, and
							// refused with a toast when external storage is not mounted.
							if (context.isFinishing())
								return;
							if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
								ToastUtil.aTimeShow(context, R.string.sd_card_removed);
							else
								redownloadAudio(status, map);

						}
					}
				}
				OnRedownloadClickListener listener = new OnRedownloadClickListener();
				listener.map = map;
				listener.status = status;
				status.setOnClickListener(listener);
			} else if ("true".equals(map.getPlayed())) {
				// Played clips show no marker; unplayed ones get the unread-sized status icon.
				status.setVisibility(View.GONE);
			} else {
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
				status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
				status.setImageResource(R.drawable.msg_readed);

			}

			class OnPlayAudioClickListener implements View.OnClickListener {
				public String file;
				public int type;
				public ImageView player;
				public ImageView status;
				public CShowNodeMessega map;

				long recordId = -1;

				int fromUid = -1;

				/**
				 * The checks run in this order: storage, running download (toast), failed download
				 * (retry), then the play-status switch.
				 */
				public void onClick(View v) {
					if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						ToastUtil.aTimeShow(context, R.string.sd_card_removed);
					} else if ("downloading".equals(map.getStatus())) {
						ToastUtil.aTimeShow(context, "正在下载中，请稍后...");
					} else if ("downloadfail".equals(map.getStatus())) {
						redownloadAudio(status, map);
					} else {
						// Position and duration are reset before every switch so a stale pause
						// snapshot is not reused; case 1/2 fills them again from the player.
						currentPosition = 0;
						maxProgress = 0;
						switch (map.getPalyStatus()) {

						// Status 0 (idle) stops the previously started clip, clears the unread
						// state, then starts this one.
						case 0:
							updateAudioPalyStatus(map);
							invokeRecentMsgData(map);
							playAudio(type, recordId, fromUid, file, status, holder, map);
							break;
						// Playing: the position is captured before pausing, so the paused row can
						// redraw its progress.
						case 1:
						case 2:
							currentPosition = audioHelper.getPlayCurrentPosition();
							maxProgress = audioHelper.getAudioPlayDuration();
							pausePlayAudio(type,holder, map, file);
							break;
						// Paused: resumes from the paused position.
						case 3:
							playPauseAudio(type, recordId, fromUid, file, status, holder, map);
							break;
						}
					}
				}
			}

			OnPlayAudioClickListener listener = new OnPlayAudioClickListener();
			listener.file = map.getAudio();

			// fromUid and recordId stay -1 when the node has no sender or record id, and playAudio
			// then skips the played update in storage.
			if (map.getFromUid() != 0) {
				listener.fromUid = map.getFromUid();
			}

			if (map.getRecordId() != null) {
				listener.recordId = Long.parseLong(map.getRecordId().toString());
			}
			listener.type = viewType;
			listener.player = player;
			listener.status = status;
			listener.map = map;
			holder.audio.setOnClickListener(listener);

			class OnReplayingAudioListener implements View.OnClickListener {
				public String file;
				public int type;
				public ImageView player;
				public ImageView status;
				public CShowNodeMessega map;

				long recordId = -1;

				int fromUid = -1;

				public void onClick(View v) {
					// Replay restarts the clip from the beginning through playAudio and marks it
					// as playing.
					playAudio(type, recordId, fromUid, file, status, holder, map);
					map.setPalyStatus(1);
				}
			}

			OnReplayingAudioListener mOnReplayingAudioListener = new OnReplayingAudioListener();
			mOnReplayingAudioListener.file = map.getAudio();

			if (map.getFromUid() != 0) {
				mOnReplayingAudioListener.fromUid = map.getFromUid();
			}

			if (map.getRecordId() != null) {
				mOnReplayingAudioListener.recordId = Long.parseLong(map.getRecordId().toString());
			}
			mOnReplayingAudioListener.type = viewType;
			mOnReplayingAudioListener.player = player;
			mOnReplayingAudioListener.status = status;
			mOnReplayingAudioListener.map = map;
			holder.audioRePlay.setOnClickListener(mOnReplayingAudioListener);

		}
	}

	// 点击播放时清除未读状态
	public void invokeRecentMsgData(CShowNodeMessega map) {
		// Only an explicit "false" triggers the update; null or any other value does nothing.
		if (map.getPlayed() != null) {
			if (map.getPlayed().equals("false")) {
				CommonConst.MsgStatus st = new CommonConst.MsgStatus();
				st.lKey = 3L;
				// The key packs 3 into the upper 32 bits and the group id into the lower ones, so
				// group 7 gives (3 << 32) | 7 = 12884901895. The image viewer and the download
				// check use the same layout.
				st.lKey = (st.lKey << 32) | (long) map.getGroupId();
				st.lClientMsgId = Long.parseLong(map.getRecordId().toString());
				// Played status 1 is sent with this key and the client message id; listener
				// failures are logged.
				st.nPlayedStatus = 1;
				try {
					CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests an image download again and shows the waiting text in size. The node is marked
	 * downloading first, so a rebind during the request shows the downloading state. Nothing
	 * happens once the activity is finishing.
	 */
	private void redownloadImage(ImageView image, TextView size, CShowNodeMessega map) {
		if (context.isFinishing())
			return;

		String strSize = map.getSize();
		String strMD5 = map.getMd5();
		String strGUID = map.getGuid();
		String strRecordId = map.getRecordId();

		String suffix;
		// The suffix comes from the message JSON without its dot; JSON that cannot be parsed falls
		// back to "jpg".
		try {
			JSONObject json = new JSONObject(map.getFullmsg());
			suffix = MessageDataFilter.getImageSuffix(json);
			suffix = suffix.replace(".", "");
		} catch (JSONException e) {
			suffix = "jpg";
		}

		int cid = map.getFromCid();
		int uid = map.getFromUid();
		int gid = map.getGroupId();

		long recordId = Long.parseLong(strRecordId);

		map.setStatus("downloading");

		size.setVisibility(View.VISIBLE);
		size.setText(context.getResources().getString(R.string.download_wait));

		String strFilePath = IOUtil.getImageFileFullPath(uid, strMD5, suffix, true);
		File imagefile = new File(strFilePath);
		// A local file at least as long as the declared size is deleted before the request, while
		// a shorter partial file is left in place. Example: with 50000 bytes declared and 50000
		// bytes on disk, the file is removed.
		if (imagefile.exists()) {
			int m_nDoneSize = (int) imagefile.length();
			if (m_nDoneSize >= Integer.parseInt(strSize)) {
				imagefile.delete();
			}
		}

		try {
			CLogicEvtContainer.GetInst().evt_OnDownloadImageFile.invoke(strMD5, strGUID, suffix, recordId, Integer.parseInt(strSize), cid, uid, gid,
					5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long lKey = 3L;
		lKey = (lKey << 32) | (long) map.getGroupId();
		// If the logic layer already lists this guid as downloading under the group key, the
		// status is set again, and the refresh then redraws the row as downloading.
		if (CLogicApi.isDownlown(map.getGuid(), lKey)) {
			map.setStatus("downloading");
		}
		notifyDataSetChanged();
	}

	// 为图片翻阅构建当前会话中的图片列表
	private void buildImgDataForOrigin() {
		if (this.mData == null || this.mData.isEmpty()) {
			return;
		} else {
			// The list is rebuilt from scratch each time the viewer opens, in list order, so the
			// viewer pages through every image node currently loaded.
			IMOApp.getApp().getSessionManager().resetImgMapDataScroll();
			for (CShowNodeMessega n : this.mData) {
				if (n.getImage() != null) {
					IMOApp.getApp().getSessionManager().addToImgMapDataScroll(n);
				}
			}
		}
	}

	/**
	 * Draws an image row inside the frame msg. Click handlers are reset first, then the status
	 * picks the body. The options are: failed download; waiting download with tap to fetch;
	 * running download with progress; automatic download with animation; or the finished image
	 * with tap to view. Sending and send-failure states then add the spinner, progress and resend
	 * icon.
	 */
	private void tryShowImageMsg(final ViewHolder holder, final ImageView status, final FrameLayout msg, final TextView size, final CShowNodeMessega map,
			final int pos) {
		msg.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		status.setVisibility(View.GONE);
		if (size != null) {
			size.setVisibility(View.GONE);
		}

		// Reset so a recycled frame keeps no tap handler from another message; the branches below
		// set one where a tap should act.
		msg.setOnClickListener(null);
		msg.setClickable(false);
		status.setOnClickListener(null);

		ProgressBar pb_image = (ProgressBar) msg.findViewById(R.id.pb_image);
		final ImageView image = (ImageView) msg.findViewById(R.id.iv_pic);
		final GifView gifImg = (GifView) msg.findViewById(R.id.gif_pic);

		image.setVisibility(View.VISIBLE);
		image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources()
				.getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources()
				.getDimension(R.dimen.dialogue_msg_sys_image_size)));
		// The progress bar is registered under md5; events keyed by either md5 or guid reach it.
		putViewCacher(map.getMd5(), new ViewCacher(ViewCacher.View_ProgressBar, pb_image));

		String filepath = map.getImage();
		String lenthStr = map.getSize();
		// The max defaults to 10 when the node has no size; otherwise it is the size parsed as an
		// int.
		int lenth = 10;

		String strImageGUID = map.getGuid();
		String strMD5 = map.getMd5();

		holder.sImgPath = filepath;
		if (null != lenthStr) {
			lenth = Integer.parseInt(lenthStr);
		}

		pb_image.setMax(lenth);
		pb_image.setProgress(0);
		pb_image.setVisibility(View.GONE);

		strMD5 = map.getMd5();
		// A known transfer overrides the zero progress and the max.
		Progress p = getProgress(strImageGUID);
		if (p != null) {
			pb_image.setProgress(p.progress);
			pb_image.setMax(p.max);
		}
		boolean isBigEmotion = false;
		String text = map.getFullmsg();
		if (!TextUtils.isEmpty(text)) {
			// Built-in big emotion. The gif view plays the bundled resource at scale 2, and the
			// image view is hidden.
			int bigEmotion = Emotion.isBigEmotion(text);
			if (bigEmotion > -1) {
				gifImg.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				Emotion em = new Emotion();
				gifImg.setScale(2.0f);
				gifImg.setMovieResource(Emotion.bigEmotion_ids[bigEmotion]);
				// Marks the row as a built-in big emotion so that the gif file branch below
				// does not replace the animated resource.
				isBigEmotion = true;
			}
		}
		if (null != image) {
			// A failed download shows the failure picture and leaves the frame without a tap
			// handler, since the click was cleared above.
			if ("downloadfail".equals(map.getStatus())) {
				image.setImageResource(R.drawable.image_download_fail);
			} else {

				class OnImageDownloadClickListener implements View.OnClickListener {
					private ImageView image;
					private CShowNodeMessega map;
					private TextView size;
					private ImageView status;
					private ProgressBar pb_image;

					OnImageDownloadClickListener(ImageView image, TextView size, CShowNodeMessega map, ImageView status, ProgressBar pb_image) {
						this.image = image;
						this.map = map;
						this.size = size;
						this.status = status;
						this.pb_image = pb_image;
					}

					public void onClick(View v) {
						if (!ConnectUtil.isNetworkAvailable(context)) {
							ToastUtil.aTimeShow(context, R.string.networkinvalid);
						} else {
							this.status.setVisibility(View.GONE);
							redownloadImage(image, size, map);
						}
					}
				}

				// Waiting download. The size text shows the expected size, and tapping either the
				// status icon or the frame starts the download.
				if ("downloadwait".equals(map.getStatus())) {
					size.setVisibility(View.VISIBLE);
					size.setText(Functions.formatFileSize(lenth));

					OnImageDownloadClickListener listener = new OnImageDownloadClickListener(image, size, map, status, pb_image);
					status.setOnClickListener(listener);
					image.setImageResource(R.drawable.image_download_wait);
					msg.setOnClickListener(listener);

				} else if ("downloading".equals(map.getStatus())) {
					File file = new File(filepath);
					if (file.exists()) {

						// The partial file's length is the current progress, measured against the
						// max set above.
						pb_image.setProgress((int) file.length());
					}

					// The bar shows only while the download manager reports this guid as active;
					// otherwise the waiting text shows.
					if (DownloadManager.GetInstance().IsDownloading(strImageGUID)) {
						pb_image.setVisibility(View.VISIBLE);
					} else {
						size.setVisibility(View.VISIBLE);
						size.setText(context.getResources().getString(R.string.download_wait));
					}
					image.setImageResource(R.drawable.image_download_wait);

				} else if ("autodownloading".equals(map.getStatus())) {
					image.setImageResource(R.drawable.image_downloading);
					startAnimation(image);
				} else {

					// A finished or sending image; the frame opens the viewer on tap.
					image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					class OnImageClickListener implements View.OnClickListener {
						private String file;

						OnImageClickListener(String file) {
							this.file = file;
						}

						public void onClick(View v) {
							boolean sdCardExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
							if (!sdCardExist) {
								ToastUtil.aTimeShow(context, R.string.sd_card_removed);
							} else {
								IMOApp.getApp().getFileTransferManager().setForWordItem(getForWardItem(map));
								File fileImage = new File(file);
								// Opens PhotoScrollActivity on the local file only when it is a
								// regular file. Origin-image extras are added when the node has an
								// original, and the scroll list is rebuilt just before the
								// activity starts.
								if (fileImage != null && fileImage.isFile()) {
									Intent intent = new Intent(context, PhotoScrollActivity.class);
									Uri uri = Uri.fromFile(fileImage);
									intent.setData(uri);
									if (map.getOriginFlag()) {
										intent.putExtra("hasOrigin", map.getOriginFlag());
										intent.putExtra("OriginSize", map.getOriginImgSize());
										intent.putExtra("cid", map.getFromCid());
										intent.putExtra("uid", map.getFromUid());
										intent.putExtra("groupId", map.getGroupId());
										intent.putExtra("recordId", map.getMessage().getClentMsgId());
										intent.putExtra("md5", map.getOriginImgMd5());
										intent.putExtra("strGuid", map.getGuid());
										intent.putExtra("imgSrc", map.getImgSrc());
									}
									long lKey = 3L;
									lKey = (lKey << 32) | (long) map.getGroupId();
									intent.putExtra("lKey", lKey);
									intent.putExtra("type", 3);
									intent.putExtra("isGroup", true);
									buildImgDataForOrigin();
									context.startActivity(intent);
								}
							}
						}
					}

					msg.setOnClickListener(new OnImageClickListener(filepath));
					boolean sdCardExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
					if (sdCardExist) {
						File file = new File(filepath);
						// The file is missing on a mounted card and the row is not a big emotion.
						// The row shows the expected size and the wait picture, and a tap
						// downloads the file.
						if (!file.exists() && !isBigEmotion) {
							size.setText(Functions.formatFileSize(lenth));
							size.setVisibility(View.VISIBLE);
							image.setVisibility(View.VISIBLE);
							image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources()
									.getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources()
									.getDimension(R.dimen.dialogue_msg_sys_image_size)));
							OnImageDownloadClickListener listener = new OnImageDownloadClickListener(image, size, map, status, pb_image);
							image.setImageResource(R.drawable.image_download_wait);
							msg.setOnClickListener(listener);
						} else {
							// A gif file (either case of extension) goes to the gif view using the
							// cached Movie; without one, the view gets a default background sized
							// to the picture's bounds. Big emotions are skipped here so the
							// bundled animation stays.
							if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
								if (!isBigEmotion) {
									gifImg.setVisibility(View.VISIBLE);
									image.setVisibility(View.GONE);

									gifImg.setTag(filepath);
									Movie movie = anseylodar.getCachesMovie(filepath);
									gifImg.setMovie(movie);
									if (null == movie) {
										int bsize[] = BitmapUtil.getBitmapSize(filepath);
										gifImg.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
										gifImg.setBackgroundResource(R.drawable.image_load_defult);
									}

								}
							} else {
								gifImg.setVisibility(View.GONE);

								image.setVisibility(View.VISIBLE);
								image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

								// Static image from the bitmap cache. On a miss, the default
								// picture is shown at the thumbnail bounds from getBitmapSize.
								Bitmap b = anseylodar.getCachesBitmap(filepath);
								if (null == b) {
									int bsize[] = getBitmapSize(filepath);
									image.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
									image.setImageResource(R.drawable.image_load_defult);
								} else {
									image.setImageBitmap(b);
								}
							}

						}
					} else {
						// Storage not mounted: a fixed-size frame with the card-removed picture.
						image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources()
								.getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources()
								.getDimension(R.dimen.dialogue_msg_sys_image_size)));
						image.setImageResource(R.drawable.image_sdcard_removed);
					}

					boolean needSendMessage = false;
					if ("uploading".equals(map.getStatus())) {
						status.setVisibility(View.VISIBLE);
						status.setImageResource(R.drawable.loading);
						startAnimation(status);

						// The progress bar stays hidden when the node says it still needs to send
						// a message; otherwise it shows upload progress.
						needSendMessage = map.isNeedSendMessage();
						if (!needSendMessage) {
							pb_image.setVisibility(View.VISIBLE);
						}

						int currposition = getFileUploadPosion(filepath + "postion.txt");
						// Each unit in the position file counts as 512 * 128 = 65536, so a stored
						// 3 gives 196608, measured against the max set from the size.
						pb_image.setProgress(currposition * 512 * 128);

						// A sending gif that exists locally keeps its picture, and the bar width
						// is matched to the gif view; otherwise the wait picture is shown.
						if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
							File file = new File(filepath);
							if (!file.exists() && !isBigEmotion) {
								image.setVisibility(View.VISIBLE);
								image.setImageResource(R.drawable.image_download_wait);
							} else {
								ViewGroup.LayoutParams params = pb_image.getLayoutParams();
								params.width = gifImg.getWidth();
							}
						} else {
							image.setVisibility(View.VISIBLE);
							image.setImageResource(R.drawable.image_download_wait);
						}
					} else if ("uploadfail".equals(map.getStatus())) {
						// Send failure. The status icon becomes a resend button, and the bar keeps
						// the last recorded upload position while hidden, until a resend shows it.
						status.setVisibility(View.VISIBLE);
						int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
						int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
						status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
						status.setImageResource(R.drawable.send_fail);

						class OnResendClickListener implements View.OnClickListener {
							private ImageView status;
							private CShowNodeMessega map;
							private ProgressBar pb_image;

							OnResendClickListener(ImageView status, CShowNodeMessega map, ProgressBar pb_image) {
								this.status = status;
								this.map = map;
								this.pb_image = pb_image;
							}

							public void onClick(View v) {
								if (!"uploading".equals(this.map.getStatus())) {
									if (!ConnectUtil.isNetworkAvailable(context)) {
										ToastUtil.aTimeShow(context, R.string.networkinvalid);
									} else if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
										pb_image.setVisibility(View.VISIBLE);
										map.setStatus("uploading");
										status.setImageResource(R.drawable.loading);
										startAnimation(status);

										if (!context.isFinishing()) {
											long record = Long.parseLong(map.getRecordId());
											try {
												IMOApp.getApp().getSessionMsgManager().evt_OnResendMessage.invoke(record);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else {
										ToastUtil.aTimeShow(context, R.string.sd_card_removed);
									}
								}
							}
						}

						status.setOnClickListener(new OnResendClickListener(status, map, pb_image));
						int currposition = getFileUploadPosion(filepath + "postion.txt");
						pb_image.setProgress(currposition * 512 * 128);
					}
				}
			}
		}
	}

	/**
	 * 按缩略图尺寸预获取图片大小
	 */
	private int[] getBitmapSize(String filepath) {
		// Width and height limits come from the thumbnail dimensions; BitmapUtil returns the
		// scaled size as {width, height}.
		int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
		int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);
		return BitmapUtil.getPreBitmapSize(filepath, nWidth, nHeight);
	}

	/**
	 * Reads the whole side file as text and parses it as an int. A missing or empty file gives 0,
	 * and any read or parse error is logged and also gives 0. The content must therefore be bare
	 * digits: "12" gives 12, while a trailing newline makes the parse fail and gives 0.
	 */
	private int getFileUploadPosion(String filePath) {
		int currposition = 0;
		FileInputStream fis;
		try {
			File postionfile = new File(filePath);
			byte[] result;
			String str;
			if (postionfile.exists()) {
				fis = new FileInputStream(postionfile);
				result = StreamTool.getBytes(fis);
				str = new String(result);
				if (!"".equals(str)) // 防止 “” 空白值异常抛出
				{
					currposition = Integer.parseInt(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currposition;
	}

	/**
	 * Shows a text message with clickable links, the long-press menu and the status icon. Nothing
	 * is set when the node has no text.
	 */
	private void tryShowTextMsg(TextView view, final ImageView status, final CShowNodeMessega map, final int pos) {
		if (null != map.getMsg()) {
			view.setText(map.getMsg());

			int nGravity = Gravity.LEFT;
			// Texts shorter than five characters are also centred horizontally: "ok" uses LEFT |
			// CENTER_HORIZONTAL, while "hello" stays left-aligned.
			if (map.getMsg().length() < 5)
				nGravity |= Gravity.CENTER_HORIZONTAL;
			view.setGravity(nGravity);

			view.setMovementMethod(Functions.LinkMovementClickMethod.getInstance());

			view.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View view) {
					msgSelectedFunctions(map);
					return true;
				}
			});

			status.setVisibility(View.GONE);

			// Sending shows the spinner. A set failure marker shows the fail icon as a retry
			// button that calls reUploadMessage.
			if ("uploading".equals(map.getStatus())) {
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.loading);
				startAnimation(status);
			} else if (map.getFail() != null) {
				status.setVisibility(View.VISIBLE);
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				status.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
				status.setImageResource(R.drawable.send_fail);

				class OnRedownloadClickListener implements View.OnClickListener {
					public CShowNodeMessega map;
					ImageView status;

					public void onClick(View v) {
						v.setClickable(false);
						if (!ConnectUtil.isNetworkAvailable(context)) {
							ToastUtil.aTimeShow(context, R.string.networkinvalid);
						} else {
							reUploadMessage(status, map);
						}
					}
				}

				OnRedownloadClickListener listener = new OnRedownloadClickListener();
				listener.map = map;
				listener.status = status;
				status.setOnClickListener(listener);
				status.setClickable(true);
			}
		}
	}

	/**
	 * Resends a message by record id. A node that is already uploading is left alone, so repeated
	 * taps send once, and nothing happens once the activity is finishing. The status is set to
	 * uploading and the spinner started before the event fires, so a rebind shows the sending
	 * state.
	 */
	private void reUploadMessage(ImageView status, CShowNodeMessega map) {
		if ("uploading".equals(map.getStatus()))
			return;

		if (context.isFinishing()) {
			return;
		}

		String strRecordId = map.getRecordId();
		// The record id must be numeric; parseLong throws otherwise.
		long recordId = Long.parseLong(strRecordId);
		map.setStatus("uploading");

		status.setImageResource(R.drawable.loading);
		startAnimation(status);
		String text = map.getFullmsg();
		try {
			IMOApp.getApp().getSessionMsgManager().evt_OnResendMessage.invoke(recordId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重发定位信息
	private void reSendLocationMsg(ImageView status, CShowNodeMessega map) {
		// Same steps as reUploadMessage, except that the resend event receives the record id as a
		// string rather than a long.
		if ("uploading".equals(map.getStatus()))
			return;

		if (context.isFinishing()) {
			return;
		}

		String recordId = map.getRecordId();
		map.setStatus("uploading");

		status.setImageResource(R.drawable.loading);
		startAnimation(status);
		String text = map.getFullmsg();
		try {
			IMOApp.getApp().getSessionMsgManager().evt_OnResendMessage.invoke(recordId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an AnimationDrawable when run; startAnimation fills the field.
	 */
	class AnimationRunnable implements Runnable {
		private AnimationDrawable animation;

		public void run() {
			animation.start();
		}
	}

	/**
	 * Shared by every adapter. The no-argument constructor binds it to the looper of the thread
	 * that initialises this class.
	 */
	private static final Handler animationHandler = new Handler();

	/**
	 * Starts the status or image animation 100 ms later through the shared handler. The view's
	 * current drawable must be an AnimationDrawable, so every caller first sets an animated
	 * resource (loading or image_downloading). Any other drawable makes the cast throw
	 * ClassCastException.
	 */
	private void startAnimation(final ImageView view) {

		AnimationRunnable runnable = new AnimationRunnable();
		runnable.animation = (AnimationDrawable) view.getDrawable();
		animationHandler.postDelayed(runnable, 100);
	}

	/**
	 * View references for one inflated row. Fields stay null where the row layout lacks the view,
	 * which is why getView checks most of them. The task, link and video layouts are filled only
	 * after their stubs are inflated. viewType is the packed type the row was built for.
	 */
	class ViewHolder {
		public View RelativeLayoutAlignRight;
		public View layout_task;
		public ImageView player;
		public ImageView pic;
		public GifView gifImg;
		public TextView duration;
		public TextView size;
		public RelativeLayout audio;
		public FrameLayout image;
		public LinearLayout llMsgContent;
		public ImageView head;
		public TextView time;
		public View flHead;
		public TextView name;
		public TextView text;
		public TextView compatible;
		public TextView fail;
		public ImageView status;
		public TextView system_group_msg;
		public LinearLayout ll_file;
		public LinearLayout llLocation;
		public int viewType;

		public FrameLayout newMsgHit;

		public View layout_video;
		public VideoView mVideoView;
		String sImgPath;

		public View pause_audio_layout;
		public ImageView pause_audio_img;
		public ProgressBar audioProgressBar;
		public ImageView audioRePlay;

		public ViewStub viewstub_task;

		public CheckBox cb_selectmsg;

		public View layout_url;

		public ViewStub viewstub_url;
		public LinearLayout layout_url_from;
	}

	/**
	 * Pairs a progress view with its kind so the handler knows which class to cast it to.
	 */
	class ViewCacher {
		public final static int View_ProgressBar = 101;
		public final static int View_CircleProgressView = 102;
		View view;
		int viewType = View_ProgressBar;

		public ViewCacher(int viewType, View view) {
			this.view = view;
			this.viewType = viewType;
		}
	}

	// 相邻消息间隔超过此毫秒数时显示时间
	private static final long space_time = 3 * 60 * 1000;

	/**
	 * Collects the row's views into a new holder and tags the view with it. Bits 8 to 15 of
	 * viewType hold the direction, which chooses the content container: 1 takes msg_content, 2
	 * takes msg_content_all, and any other value leaves it null. Example: 0x000201 gives (0x000201
	 * & 0x00FF00) >> 8 = 2.
	 */
	private ViewHolder getViewHolder(int viewType, View convertView) {

		ViewHolder holder = new ViewHolder();
		holder.viewType = viewType;

		switch ((viewType & 0x00FF00) >> 8) {
		case 1:
			holder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content);
			break;
		case 2:
			holder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content_all);
			break;
		}

		holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);

		holder.RelativeLayoutAlignRight = convertView.findViewById(R.id.RelativeLayoutAlignRight);

		holder.audio = (RelativeLayout) convertView.findViewById(R.id.msg_audio);
		holder.image = (FrameLayout) convertView.findViewById(R.id.msg_pic);
		holder.size = (TextView) convertView.findViewById(R.id.tv_image_size);
		holder.name = (TextView) convertView.findViewById(R.id.tv_msg_name);
		holder.time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.compatible = (TextView) convertView.findViewById(R.id.tv_compatible);

		holder.system_group_msg = (TextView) convertView.findViewById(R.id.tv_system_group_msg);

		// The new-message divider starts hidden; getView shows it only for type 17 rows.
		holder.newMsgHit = (FrameLayout) convertView.findViewById(R.id.newMsgHit);
		if (null != holder.newMsgHit)
			holder.newMsgHit.setVisibility(View.GONE);

		holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
		holder.flHead = (View) convertView.findViewById(R.id.ll_head);
		holder.player = (ImageView) convertView.findViewById(R.id.iv_player);
		holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.text = (TextView) convertView.findViewById(R.id.tv_msg);
		holder.fail = (TextView) convertView.findViewById(R.id.tv_failure);

		holder.ll_file = (LinearLayout) convertView.findViewById(R.id.ll_file);

		holder.llLocation = (LinearLayout) convertView.findViewById(R.id.ll_msg_location);

		holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.gifImg = (GifView) convertView.findViewById(R.id.gif_pic);

		holder.pause_audio_layout = convertView.findViewById(R.id.pause_audio_layout);
		holder.pause_audio_img = (ImageView) convertView.findViewById(R.id.pause_audio_img);

		holder.audioProgressBar = (ProgressBar) convertView.findViewById(R.id.audio_progress);
		holder.audioRePlay = (ImageView) convertView.findViewById(R.id.video_replay);

		holder.viewstub_task = (ViewStub) convertView.findViewById(R.id.viewstub_task);

		holder.cb_selectmsg = (CheckBox) convertView.findViewById(R.id.cb_selectmsg);

		convertView.setTag(holder);

		// Web 链接消息

		holder.viewstub_url = (ViewStub) convertView.findViewById(R.id.viewstub_url);

		// The sender-source block of link cards starts hidden.
		holder.layout_url_from = (LinearLayout) convertView.findViewById(R.id.layout_url_from);

		if (null != holder.layout_url_from) {
			holder.layout_url_from.setVisibility(View.GONE);
		}

		return holder;
	}

	/**
	 * Hides the avatar, play, status, text, audio, image and size views and the outer container,
	 * clearing their bitmaps and texts. It runs before recall notices, dividers and system
	 * notices; normal rows re-show the container in getView.
	 */
	private void initView(ViewHolder holder) {
		if (holder.head != null) {
			holder.head.setVisibility(View.GONE);
			holder.head.setImageBitmap(null);
		}
		if (holder.player != null) {
			holder.player.setVisibility(View.GONE);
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
			holder.compatible.setText("");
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
			holder.size.setText("");
		}
		if (holder.audio != null) {
			holder.audio.setVisibility(View.GONE);
		}
		if (holder.image != null) {
			holder.image.setVisibility(View.GONE);
		}
		if (holder.head != null) {
			holder.head.setVisibility(View.GONE);
		}
		if (holder.RelativeLayoutAlignRight != null) {
			holder.RelativeLayoutAlignRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates a row by direction: 2 gives the left-hand group layout and any other value the
	 * right-hand one. No parent is passed, so the layout parameters on the row's XML root are not
	 * applied.
	 */
	private View getConvertView(int viewType) {
		View convertView;

		if (viewType == 2) {
			convertView = mInflater.inflate(R.layout.group_dialogue_list_iteml, null);
			LogFactory.d("viewType", "左边item");

		} else {
			convertView = mInflater.inflate(R.layout.dialogue_list_itemr, null);
			LogFactory.d("viewType", "右边item");
		}
		return convertView;
	}

	/**
	 * Packs the node into one int, each part masked to 8 bits: group notice in bits 16 to 23,
	 * direction in bits 8 to 15, recall flag in bits 0 to 7. Example: direction 1, not recalled,
	 * no notice gives 0x100 = 256; direction 2, recalled, notice 1 gives 0x10201 = 66049. getView
	 * compares this value with the holder's stored type, and a missing node gives -1.
	 */
	@Override
	public int getItemViewType(int position) {

		CShowNodeMessega map = (CShowNodeMessega) getItem(position);

		if (map == null) {
			return -1;
		}

		int groupNotice = map.getGroupNotice();
		
		int msgRecallFlag = map.getMessage().getReCallFlag();
		int nDirection = map.getDirection();
		int viewType = ((nDirection & 0x0ff) << 8) | (msgRecallFlag & 0x000ff) | ((groupNotice &0x0ff) << 16);
		
		return viewType;
	}

	/**
	 * Zero when the list is absent, for example after dispose.
	 */
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	/**
	 * Returns null for negative positions, positions past the end, or a missing list.
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0 || mData == null) {
			return null;
		}
		return position < mData.size() ? mData.get(position) : null;
	}

	/**
	 * Ids are positions, so they change when messages are inserted above.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Resets the node to idle, stops playback, restores the play button on the row if a holder is
	 * given, and refreshes the list.
	 */
	private void stopPlayAudio(int type, ViewHolder holder, CShowNodeMessega map) {
		map.setPalyStatus(0);
		audioHelper.stopPlayRecordAudio(false);
		if (holder != null) {
			initPlayUi(holder);
			holder.player.setImageResource(getPlayerImageId(type));
		}
		notifyDataSetChanged();
	}

	/**
	 * Idle audio UI: the play icon is visible and the pause icon, progress bar and replay button
	 * are hidden. Assumes these audio views exist in the row layout.
	 */
	private void initPlayUi(ViewHolder holder) {
		holder.pause_audio_layout.setVisibility(View.VISIBLE);
		holder.pause_audio_img.setVisibility(View.GONE);
		holder.audioProgressBar.setVisibility(View.GONE);
		holder.audioRePlay.setVisibility(View.GONE);
		holder.player.setVisibility(View.VISIBLE);
	}

	/**
	 * Playing or paused audio UI: the pause icon, progress bar and replay button are visible and
	 * the play icon is hidden.
	 */
	private void initPauseUi(ViewHolder holder) {
		holder.pause_audio_layout.setVisibility(View.VISIBLE);
		holder.pause_audio_img.setVisibility(View.VISIBLE);
		holder.audioProgressBar.setVisibility(View.VISIBLE);
		holder.audioRePlay.setVisibility(View.VISIBLE);
		holder.player.setVisibility(View.GONE);
	}

	/**
	 * The argument is the direction: 1 uses the own-message icon and any other value the incoming
	 * one.
	 */
	private int getPlayerImageId(int viewType) {
		int id;
		if (viewType == 1) {
			id = R.drawable.play_audio_to;
		} else {
			id = R.drawable.play_audio_from;
		}
		return id;
	}

	/**
	 * Same direction rule as getPlayerImageId, for the pause icon.
	 */
	private int getPauseImageId(int viewType) {
		int id;
		if (viewType == 1) {
			id = R.drawable.pause_audio_to;
		} else {
			id = R.drawable.pause_audio_from;
		}
		return id;
	}

	/**
	 * Within the direction's icon set, isShowPause picks the pause icon and false picks the play
	 * icon.
	 */
	private int getPausePlayerImageId(int viewType, boolean isShowPause) {
		int id;
		if (viewType == 1) {
			id = (isShowPause == true) ? R.drawable.pause_audio_to : R.drawable.play_audio_to;
		} else {
			id = (isShowPause == true) ? R.drawable.pause_audio_from : R.drawable.play_audio_from;
		}
		return id;
	}

	/**
	 * Sets the audio bubble width from the clip length in seconds: min plus one fourteenth of the
	 * range per step. Example on a 1080 px screen: min is 180 and max is 1080 * 3 / 5 - 50 = 598,
	 * so one step is (598 - 180) / 14 = 29. A 5 s clip gives 180 + 145 = 325; a 30 s clip gives
	 * step 12 and width 528; long clips reach 586.
	 */
	private void setAudioMsgDuration(int viewType, int nHeadWidth, RelativeLayout msg, int duration) {
		if (duration == 0) {
			return;
		}

		int min = getAudioMsgMinWidth();
		int max = getAudioMsgMaxWidth(viewType, nHeadWidth);
		int nStep = 0;
		if (duration < 10) {
			nStep = duration;
		} else {
			// Under 10 s each second is one step. From 10 s on, each further 10 s is one step
			// starting at 10, so 10 s and 19 s both give step 10, and step 14 is reached at 50 s
			// and kept for longer clips.
			nStep = Math.min(duration / 10 + 9, 14);
		}
		ViewGroup.LayoutParams layoutParams = msg.getLayoutParams();
		if (nStep != 0) {
			min += ((max - min) / 14) * nStep;
		}
		// Only the existing layout params object is changed, so the width applies on the next
		// layout pass.
		layoutParams.width = min;
	}

	/**
	 * Converts dp to pixels with the display density. The added 0.5 makes a later int cast round
	 * to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
	 */
	public float dp2px(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (dp * scale + 0.5f);
	}

	/**
	 * One sixth of the display width, for example 180 px on a 1080 px screen.
	 */
	private int getAudioMsgMinWidth() {
		return SystemInfoManager.getDisplayWidthPixels(context) / 6;
	}

	/**
	 * Three fifths of the display width minus 50 px, for example 598 px on a 1080 px screen.
	 */
	private int getAudioMsgMaxWidth(int nType, int nHeadWidth) {
		return SystemInfoManager.getDisplayWidthPixels(context) * 3 / 5 - 50;
	}

	/**
	 * Starts an audio download again. It records the failed state in storage, marks the node
	 * downloading, and shows the spinner when a status view is given. It then fires the download
	 * event with md5, guid, record id, size, sender and group. Nothing happens once the activity
	 * is finishing.
	 */
	private void redownloadAudio(ImageView status, CShowNodeMessega map) {
		if (context.isFinishing())
			return;
		String strSize = map.getSize();
		String strMD5 = map.getMd5();
		String strGUID = map.getGuid();
		String strRecordId = map.getRecordId();

		int cid = map.getFromCid();
		int uid = map.getFromUid();
		int fromGroupId = map.getGroupId();

		long recordId = Long.parseLong(strRecordId);
		IMOApp.imoStorage.updateQGroupMessageFailed(nSessionId, recordId, 3);

		map.setStatus("downloading");
		if (status != null) {
			if (status.getVisibility() == View.GONE) {
				status.setVisibility(View.VISIBLE);
			}
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
		}

		try {
			CLogicEvtContainer.GetInst().evt_OnDownloadAudioFile.invoke(strMD5, strGUID, recordId, Integer.parseInt(strSize), cid, uid, fromGroupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a clip from the beginning. Storage marks the message played only when both ids are
	 * real (not -1). A file that is missing or has the wrong length triggers a toast and a
	 * redownload instead. When a row is given, the node becomes playing (status 1), the row
	 * switches to the pause UI and is recorded for onCompletion, and the helper starts with this
	 * adapter as completion listener.
	 */
	private void playAudio(final int type, long recordId, int fromUid, String file, ImageView status, ViewHolder holder, CShowNodeMessega map) {
		if (fromUid != -1 && recordId != -1) {
			IMOApp.imoStorage.updateSessionMessagePlayed(nSessionId, recordId);
		}

		// Failure icons stay visible; other status markers, such as the unread icon, are hidden
		// once the clip is played.
		if (status != null && !"uploadfail".equals(map.getStatus()) && !"downloadfail".equals(map.getStatus())) {
			status.setVisibility(View.GONE);
		}
		map.setPlayed("true");

		if (!isAudioExists(file, Integer.parseInt(map.getSize()))) {
			Toast.makeText(IMOApp.getApp(), R.string.file_has_delete, Toast.LENGTH_SHORT).show();
			redownloadAudio(status, map);
		} else {

			if (holder != null) {
				if (m_wklk != null) {
					// The lock releases itself after two minutes if dispose does not release it
					// earlier.
					m_wklk.acquire(2 * 60 * 1000L /* 2 minutes */);
				}
				map.setPalyStatus(1);
				initPauseUi(holder);
				holder.audioProgressBar.setProgress(0);
				holder.pause_audio_img.setImageResource(getPauseImageId(type));
				keepAudioStatus(type, holder, status, map);
				audioHelper.startPlayRecordAudio(new File(file), false, this, holder.audioProgressBar);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns true only when the file exists with exactly the expected length. A file that exists
	 * with another length is deleted. Example: 4096 bytes expected and 2000 found means the file
	 * is removed and false is returned.
	 */
	private boolean isAudioExists(String file, int size) {
		File f = new File(file);
		boolean bExist = false;
		if (!f.exists() || f.length() <= 0 || f.length() != size) {
			if (f.exists()) {
				f.delete();
			}
			bExist = false;
		} else {
			bExist = true;
		}
		return bExist;
	}

	/**
	 * After the clip for file, finds the next audio message in list order that came from someone
	 * else (direction 2), and plays it if it is not yet played. The search stops at that first
	 * incoming clip whether or not it plays, so one call starts at most one clip; own clips in
	 * between are skipped.
	 */
	private void playNextAudio(String file, ImageView status, ViewHolder holder) {
		boolean bFind = false;
		for (int position = 0; position < mData.size(); position++) {
			CShowNodeMessega map = (CShowNodeMessega) mData.get(position);
			if (map.getAudio() != null) {
				String audio = map.getAudio();
				if (bFind) {
					if (map.getDirection() == 2) {
						if (!"true".equals(map.getPlayed())) {
							int type = getItemViewType(position);
							long recordId = Long.parseLong(map.getRecordId().toString());
							int fromUid = map.getFromUid();
							updateAudioPalyStatus(map);
							invokeRecentMsgData(map);
							playAudio(type, recordId, fromUid, audio, status, holder, map);
						}
						return;
					}
				} else if (audio == file) {
					bFind = true;
				}
			}
		}
	}

	/**
	 * A message dialog whose two buttons only dismiss it.
	 */
	private static void showSimpleDialogue(Activity context, final String text) {
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Looks the user up in local storage by uid; the result may be null.
	 */
	private User findUserInfo(int uid) {
		return IMOApp.imoStorage.serchUserInfo(uid);
	}

	/**
	 * Releases what the adapter holds. Events are unbound first, so no progress callback arrives
	 * during the teardown. The caller's list is cleared and context set to null, so the list must
	 * not call getView afterwards. Playback is stopped, the completion listener cleared, and the
	 * wake lock released if it is still held.
	 */
	public void dispose() {
		unBindEvents();

		context = null;
		mInflater = null;
		if (mData != null) {
			mData.clear();
		}
		mData = null;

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
		}
		if (audioHelper != null) {
			audioHelper.setPlayCompletionListener(null);
			audioHelper = null;
		}
		fontSize = null;
		if (null != m_wklk) {
			if (m_wklk.isHeld())
				m_wklk.release();
		}
	}

	/**
	 * Download progress callback. The progress view is found by md5 first, then by guid, and
	 * events without a guid are ignored. The bar is driven by percent alone: max 100 and value
	 * percent * 100, truncated, so 0.456 gives 45. The update is posted to handler rather than
	 * applied to the view here.
	 */
	public void onFileDownlodProgress(Integer taskid, String sMd5, String guid, Float percent, Integer progress, Integer max) {
		if (guid != null) {
			ViewCacher download = viewCacher.get(sMd5);

			if (download == null) {
				download = viewCacher.get(guid);
			}

			if (download != null) {
				handler.obtainMessage(0, (int) (percent * 100), 100, download).sendToTarget();
			}
		}
	}

	/**
	 * Upload counterpart of onFileDownlodProgress, with the same lookup and scaling.
	 */
	public void onFileUploadProgress(Integer taskid, String md5, String guid, Float percent, Integer progress, Integer max) {

		if (guid != null) {
			ViewCacher upload = viewCacher.get(md5);

			if (upload == null) {
				upload = viewCacher.get(guid);
			}

			if (upload != null) {
				handler.obtainMessage(0, (int) (percent * 100), 100, upload).sendToTarget();
			}
		}
	}

	/**
	 * Applies posted progress to the cached view on the looper of the thread that built the
	 * adapter; arg1 is the value and arg2 the max.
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
	 * Forwarding is refused while the message is sending or after its send failed; otherwise the
	 * forward item goes to the activity.
	 */
	public void msgForWord(CShowNodeMessega map) {
		if ("uploading".equals(map.getStatus())) {
			ToastUtil.aTimeShow(context, "文件正在发送中请稍后再试");
		} else if ("uploadfail".equals(map.getStatus())) {
			ToastUtil.aTimeShow(context, "文件发送失败不能转发");
		} else {
			FileForWardItem FileModel = getForWardItem(map);
			// 跳转转发界面
			((SessionDialogueActivity) context).startForWord(FileModel);
		}
	}

	/**
	 * Builds the forward description from the node, choosing a sub-type by kind. Audio gives null;
	 * an image gives 13, or 12 with an empty path for a big emotion; a file gives 15 with its
	 * path; a location gives 16; everything else gives 12. The long-press menu never offers
	 * forward for audio, so msgForWord does not meet the null case from there.
	 */
	private FileForWardItem getForWardItem(CShowNodeMessega map) {
		boolean bAudio = map.getAudio() != null;
		boolean bImage = map.getImage() != null;
		boolean bFile = map.getFile() != null;
		boolean bLoacation = map.getLocation() != null;

		FileForWardItem FileModel = null;

		if (bAudio) {
			FileModel = null;
		} else if (bImage) {
			int subNodeType = 13;
			String path = map.getImage();
			String text = map.getFullmsg();
			if (!TextUtils.isEmpty(text)) {
				int bigEmotion = Emotion.isBigEmotion(text);
				if (bigEmotion > -1) {
					subNodeType = 12;
					path = "";
				}
			}
			FileModel = new FileForWardItem(map.getFullmsg(), Long.parseLong(map.getRecordId()), 3, subNodeType, path);
			FileModel.setGroupId(map.getGroupId());
			FileModel.setCid(map.getFromCid());
			FileModel.setUid(map.getFromUid());
			FileModel.setFileMd5(map.getMd5());
		} else if (bFile) {
			int subNodeType = 15;
			String path = map.getFile();
			FileModel = new FileForWardItem(map.getFullmsg(), Long.parseLong(map.getRecordId()), 3, subNodeType, path);
			FileModel.setGroupId(map.getGroupId());
			FileModel.setCid(map.getFromCid());
			FileModel.setUid(map.getFromUid());
			FileModel.setFileMd5(map.getMd5());
		} else if (bLoacation) {
			int subNodeType = 16;
			FileModel = new FileForWardItem(map.getFullmsg(), Long.parseLong(map.getRecordId()), 3, subNodeType, "");
			FileModel.setGroupId(map.getGroupId());

			FileModel.setCid(map.getFromCid());
			FileModel.setUid(map.getFromUid());
			FileModel.setFileMd5(map.getMd5());
		} else {
			int subNodeType = 12;
			FileModel = new FileForWardItem(map.getFullmsg(), Long.parseLong(map.getRecordId()), 3, subNodeType, "");
			FileModel.setGroupId(map.getGroupId());
			FileModel.setCid(map.getFromCid());
			FileModel.setUid(map.getFromUid());
			FileModel.setFileMd5(map.getMd5());
		}
		return FileModel;
	}

	/**
	 * Copies the displayed text from the message JSON; an empty text is replaced by a single
	 * space.
	 */
	public void copyTxtMsg(CShowNodeMessega map) {
		String json = map.getFullmsg();
		String s = MessageDataFilter.getTextContent(json, context);
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(s.length() == 0 ? " " : s.toString());
	}

	/**
	 * Delegates deletion to the activity; any exception, including a failed cast, is logged.
	 */
	public void deleteMsgInvoke(CShowNodeMessega msgNode) {
		try {
			((SessionDialogueActivity) context).OnDeleteMessage(msgNode);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Delegates the recall to the activity; exceptions are logged.
	 */
	public void recallMsgInvoke(CShowNodeMessega msgNode) {
		try {
			String guid = msgNode.getMsgGUid();
			((SessionDialogueActivity) context).sendreCallMsg(msgNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the clip: sets status 3, pauses the helper on the file, swaps the pause icon for
	 * play, and refreshes the list so getView redraws the saved position.
	 */
	private void pausePlayAudio(int type, ViewHolder holder, CShowNodeMessega map, String file) {
		map.setPalyStatus(3);
		audioHelper.pauseAudio(new File(file));
		if (holder != null) {
			holder.pause_audio_img.setImageResource(getPausePlayerImageId(type, false));
		}
		notifyDataSetChanged();
	}

	/**
	 * Resumes a paused clip. It does the same played bookkeeping and file check as playAudio, then
	 * sets status 2 and calls startAudioAfterPause from the saved position. Unlike playAudio, it
	 * takes no wake lock.
	 */
	private void playPauseAudio(final int type, long recordId, int fromUid, String file, ImageView status, ViewHolder holder, CShowNodeMessega map) {
		if (fromUid != -1 && recordId != -1) {
			IMOApp.imoStorage.updateSessionMessagePlayed(nSessionId, recordId);
		}

		if (status != null && !"uploadfail".equals(map.getStatus()) && !"downloadfail".equals(map.getStatus())) {
			status.setVisibility(View.GONE);
		}
		map.setPlayed("true");

		if (!isAudioExists(file, Integer.parseInt(map.getSize()))) {
			Toast.makeText(IMOApp.getApp(), R.string.file_has_delete, Toast.LENGTH_SHORT).show();
			redownloadAudio(status, map);
		} else {
			if (holder != null) {
				initPauseUi(holder);
				map.setPalyStatus(2);
				holder.pause_audio_img.setImageResource(getPauseImageId(type));
				keepAudioStatus(type, holder, status, map);
				audioHelper.startAudioAfterPause(new File(file), false, this, holder.audioProgressBar);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Opens the long-press menu for a message after recording an analytics event; nothing opens in
	 * selecting mode. Recall is offered only for own messages for which compareTimeIsLong2MNQ is
	 * false. By kind: audio, location and task allow delete; files add forward; images add forward
	 * and note; plain text also adds copy and task creation.
	 */
	private void msgSelectedFunctions(final CShowNodeMessega map) {
		IMOApp.getApp().reportEvent2Umeng("client_event",
				Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu));
		if (isNeedEvent()) {
			boolean bAudio = map.getAudio() != null;
			boolean bImage = map.getImage() != null;
			boolean bFile = map.getFile() != null;
			boolean bLocation = map.getLocation() != null;
			boolean bTask = map.isTask();
			boolean isLong2M = Functions.compareTimeIsLong2MNQ(map.getDate() + " " + map.getTime());

			String stMmenuItems[];
			String stMmenuItemsKey[];

			// Incoming messages and own messages past the recall time get the menus without
			// recall.
			if (map.getDirection() == 2 || isLong2M || map.getDirection() == 2) {
				if (bAudio || bLocation || bTask) {
					stMmenuItems = new String[] { "删除" };
					stMmenuItemsKey = new String[] { "delete" };
				} else if (bFile) {
					stMmenuItems = new String[] { "转发", "删除" };
					stMmenuItemsKey = new String[] { "forWard", "delete" };
				} else if (bImage) {
					stMmenuItems = new String[] { "转发", "笔记", "删除" };
					stMmenuItemsKey = new String[] { "forWard", "save", "delete" };
				} else {
					if (bTask) {
						stMmenuItems = new String[] { "删除" };
						stMmenuItemsKey = new String[] { "delete" };
					} else {
						stMmenuItems = new String[] { "复制", "转发", "笔记", "删除", "转任务" };
						stMmenuItemsKey = new String[] { "copy", "forWard", "save", "delete", "makeTask" };
					}
				}
			} else {
				// Recent own messages: recall is added to each kind's set, except tasks, which
				// keep delete only.
				if (bAudio || bLocation || bTask) {
					stMmenuItems = new String[] { "撤回", "删除" };
					stMmenuItemsKey = new String[] { "recall", "delete" };
				} else if (bFile) {
					stMmenuItems = new String[] { "转发", "撤回", "删除" };
					stMmenuItemsKey = new String[] { "forWard", "recall", "delete" };
				} else if (bImage) {
					stMmenuItems = new String[] { "转发", "撤回", "笔记", "删除" };
					stMmenuItemsKey = new String[] { "forWard", "recall", "save", "delete" };
				} else if (bTask) {
					stMmenuItems = new String[] { "删除" };
					stMmenuItemsKey = new String[] { "delete" };
				} else {
					stMmenuItems = new String[] { "复制", "转发", "撤回", "笔记", "删除", "发起任务" };
					stMmenuItemsKey = new String[] { "copy", "forWard", "recall", "save", "delete", "makeTask" };
				}
			}

			// Each label pairs with the key at the same index, and the listener compares the
			// selected tag against these keys.
			DialogFactory.buildOnLongClickDialog(context, new DialogSelectListener() {

				public void onItemSelected(DialogInterface dialog, int which, String tag) {
					if ("forWard".equals(tag)) {
						IMOApp.getApp().reportEvent2Umeng("client_event",
								Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_transmit));
						msgForWord(map);
					} else if ("delete".equals(tag)) {
						// The message is dropped from the selection before deletion, so a later
						// multi-select forward does not include it.
						removeSelectedMsg(map);
						deleteMsgInvoke(map);
					} else if ("copy".equals(tag)) {
						copyTxtMsg(map);
					} else if ("recall".equals(tag)) {
						// The time is checked again at tap time, because the menu may have stayed
						// open past the limit; a late tap shows the timeout dialog, and a missing
						// network shows an error toast.
						boolean isLong2M = Functions.compareTimeIsLong2MNQ(map.getDate() + " " + map.getTime());
						if (ConnectionChangeReceiver.isNetworkAvailable(context)) {
							if (!isLong2M) {
								removeSelectedMsg(map);
								recallMsgInvoke(map);
							} else {
								DialogFactory.imoSureDialog(context, context.getResources().getString(R.string.recall_msg_timeout_toast));
							}
						} else {
							ToastUtil.designToast(context, context.getResources().getString(R.string.err), context.getResources().getString(R.string.wrong_net),
									Toast.LENGTH_SHORT, false);
						}
					}

					else if ("makeTask".equals(tag)) {
						// Task creation receives the message's display text.
						String json = map.getFullmsg();
						String s = MessageDataFilter.getTextContent(json, context);
						((SessionDialogueActivity) context).openTask(s);
					} else if ("save".equals(tag)) {
						IMOApp.getApp().reportEvent2Umeng("client_event",
								Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_save));
						((SessionDialogueActivity) context).showMyDialog(map);
					}
				}
			}, stMmenuItems, stMmenuItemsKey);
		}
	}

	/**
	 * Stops the previously started clip before another starts. Every node with the stored client
	 * message id is reset to idle and the player stopped, then the new node's id is stored.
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

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// On completion, the recorded row goes back to idle first. Then, if a player was passed in
		// and the finished clip was incoming, the next unplayed incoming clip starts through
		// playNextAudio.
		stopPlayAudio(mAudioviewType, mAudioholder, mAudioNode);
		boolean bPlay = (mediaplayer == null) ? false : ((mAudioNode.getDirection() == 2) ? true : false);
		if (bPlay) {
			playNextAudio(mAudioNode.getAudio(), mAudiostatu, mAudioholder);
		}
	}

	/**
	 * 记录音频信息
	 * 
	 */
	private void keepAudioStatus(int audioviewType, ViewHolder audioholder, ImageView audiostatu, CShowNodeMessega audioNode) {
		// Records the row being played so that onCompletion, which receives only the MediaPlayer,
		// can reset it and chain the next clip.
		mAudioviewType = audioviewType;
		mAudioholder = audioholder;
		mAudiostatu = audiostatu;
		mAudioNode = audioNode;
	}

	@Override
	public void onMovedToScrapHeap(View view) {

		ViewHolder holder = (ViewHolder) view.getTag();
	}

	/**
	 * Does not refresh the list; checkboxes appear or disappear on the next getView, so callers
	 * refresh after changing the mode.
	 */
	public void setMessageListMode(MessageListMode mode) {
		this.m_ListMode = mode;
	}

	/**
	 * 获取列表当前的工作模式
	 */
	public MessageListMode getMessageListMode() {
		return m_ListMode;
	}

	/**
	 * 清空已经选择的信息
	 */
	public void clearSelectMap() {
		selectMap.clear();
	}

	/**
	 * 如果选择消息为空，返回true，如果不为空返回false
	 */
	public boolean isSelectMsgAmpty() {
		return selectMap.size() == 0;
	}

	/**
	 * Returns the selected messages as JSON strings in record-id order, skipping recalled ones.
	 * Each is tagged with the sender's uid and cid, using the current user's ids for own messages.
	 */
	public ArrayList<String> getSelectMsg() {
		ArrayList<String> strings = new ArrayList<String>();
		Iterator<CShowNodeMessega> it = getSortSelectedMsg().iterator();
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

	/**
	 * 判断当前是否是多选模式
	 */
	public boolean isSelectMsgMode() {
		return m_ListMode == MessageListMode.selecting;
	}

	/**
	 * Keeps a selected message only if a node with the same record id is still in the list and
	 * that node is not recalled, so selections no longer in the list are dropped too. The result
	 * is sorted by record id, ascending.
	 */
	private List<CShowNodeMessega> getSortSelectedMsg() {
		List<CShowNodeMessega> list = new ArrayList<>();
		for (CShowNodeMessega nodeMessega : selectMap.values()) {
			// 如果选中消息已经撤回，不用将撤回消息放入待转发list中
			for (CShowNodeMessega item : mData) {
				if (Long.parseLong(nodeMessega.getRecordId()) == Long.parseLong(item.getRecordId())) {
					if (item.getMessage().getReCallFlag() == 1) {
						break;
					}
					list.add(nodeMessega);
					break;

				}
			}
		}
		Collections.sort(list, new Comparator<CShowNodeMessega>() {

			public int compare(CShowNodeMessega lhs, CShowNodeMessega rhs) {
				// Compares by the sign of the long difference rather than casting it to int, which
				// could flip the sign for gaps beyond the int range.
				long lDiff = Long.parseLong(lhs.getRecordId()) - Long.parseLong(rhs.getRecordId());
				return (lDiff > 0) ? 1 : ((lDiff == 0) ? 0 : -1);
			}
		});
		return list;
	}

	/**
	 * Adds by record id; the 10-entry limit is checked only in the checkbox listener.
	 */
	public void addSelectedMsg(CShowNodeMessega map) {
		selectMap.put(Long.parseLong(map.getRecordId()), map);
	}

	public void removeSelectedMsg(CShowNodeMessega map) {
		selectMap.remove(Long.parseLong(map.getRecordId()));
	}

	/**
	 * False in selecting mode; guards avatar clicks and the long-press menu.
	 */
	public boolean isNeedEvent() {

		return isSelectMsgMode() == true ? false : true;

	}

}
