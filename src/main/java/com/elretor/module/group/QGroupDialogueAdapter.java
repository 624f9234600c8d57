/*
 * Builds the rows of a group chat message list. Each CShowNodeMessega becomes a left or right
 * bubble chosen by direction, or a recall or system notice row, and is filled according to the
 * payload it carries: text, image, audio, location, file, video, task or link. getView reuses rows
 * through getItemViewType and ViewHolder, decides whether to show a time header, then hands off to
 * a tryShow* method that wires resend, redownload, preview, forward and playback actions. Transfer
 * progress arrives through events bound in the constructor and reaches progress views via the
 * viewCacher map and the handler. Audio state is shared between playAudio, pausePlayAudio and
 * onCompletion, and dispose must run last to unbind events, stop audio and release the wake lock.
 */
package com.elretor.module.group;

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
import android.os.Environment;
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
import com.elretor.module.session.SessionDialogueActivity;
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
 * The adapter is its own RecyclerListener, so onMovedToScrapHeap can free row images. It is also
 * the MediaPlayer completion listener that audioHelper is given when playback starts, so
 * onCompletion can reset the finished row.
 */
public class QGroupDialogueAdapter extends BaseAdapter implements AbsListView.RecyclerListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * Pairs a progress view with its kind, so handleMessage knows whether to cast the view to
	 * ProgressBar or to CircleProgressView before updating it.
	 */
	class ViewCacher {

		/**
		 * Kind tags read in handleMessage. A ViewCacher with any other value is ignored there and
		 * its view is never updated.
		 */
		public static final int View_ProgressBar = 101;
		public static final int View_CircleProgressView = 102;

		/**
		 * 进度控件类型：View_ProgressBar 或 View_CircleProgressView
		 */
		int viewType = View_ProgressBar;
		View view;

		public ViewCacher(int viewType, View view) {
			this.view = view;
			this.viewType = viewType;
		}
	}

	/**
	 * Called after every notifyDataSetChanged, including the ones the adapter fires itself after
	 * playback, pause or redownload changes.
	 */
	private OnRefreshListener listener;
	private static final int COUNT_ITEM_VIEW_TYPE = 6;
	private LayoutInflater mInflater;
	private List<CShowNodeMessega> mData;
	private Activity context;
	/**
	 * Read once in the constructor. tryShowTextMsg maps five labels to text sizes, and "-1" keeps
	 * the size set by the layout.
	 */
	private String fontSize;
	private AudioHelper audioHelper;
	/**
	 * Three minutes in milliseconds. Two neighbouring messages further apart than this, in either
	 * order, give the later row a time header.
	 */
	private static final long space_time = 3 * 60 * 1000;
	/**
	 * Static, so every adapter instance shares it. startAnimation posts to it with a delay so the
	 * frame animation starts after the drawable has been set on its view.
	 */
	private static final Handler animationHandler = new Handler();
	/**
	 * The four mAudio* fields describe the row whose audio was last started. keepAudioStatus sets
	 * them; onCompletion reads them to reset that row and to look for the next clip to play.
	 */
	private CShowNodeMessega mAudioNode;
	private ImageView mAudiostatu;
	private ViewHolder mAudioholder;
	private int mAudioviewType;
	/**
	 * In selecting mode the rows show checkboxes and isNeedEvent returns false, which turns off
	 * head clicks and long-press menus.
	 */
	private MessageListMode m_ListMode = MessageListMode.nomal;
	/**
	 * Keyed by the record id parsed as a long, so selecting the same message twice keeps one
	 * entry. The checkbox listener caps the map at 10 entries; addSelectedMsg does not check the
	 * cap.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Long, CShowNodeMessega> selectMap = new HashMap<Long, CShowNodeMessega>();
	/**
	 * Maps a transfer key (MD5 or GUID) to the progress view that currently shows it.
	 * putViewCacher keeps each view under at most one key, so a recycled view follows only its
	 * newest message.
	 */
	private Map<String, ViewCacher> viewCacher = new HashMap<String, ViewCacher>();
	/**
	 * Group id passed to storage when the played or failed flags of audio messages are updated.
	 */
	private int nGroupId = 0;

	/**
	 * Created in the constructor but not acquired there. playAudio acquires it for two minutes per
	 * playback, and dispose releases it if it is still held.
	 */
	private PowerManager.WakeLock m_wklk;
	private FileTransferManager fileManager;

	/**
	 * Handles only what == 0: arg1 is the progress, arg2 the max and obj the ViewCacher. The
	 * progress callbacks send percent * 100 against a max of 100, so 0.42 shows as 42 of 100.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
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
				break;
			}
		}
	};

	/**
	 * Its caches are read for GIF movies and bitmaps in tryShowImageMsg. A miss leaves a
	 * placeholder image in the row.
	 */
	private Anseylodar anseylodar = null;

	private int[] defualt_icon = { R.drawable.icon_head_search_girl,
			R.drawable.icon_head_search_boy };

	public Anseylodar getAnseylodar() {
		return anseylodar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Every data change, whether from the owner or from the adapter itself, also triggers
	 * listener.onRefreshUI when a listener is set.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listener != null) {
			listener.onRefreshUI();
		}
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so changes the owner makes appear
	 * on the next notify. Events are bound last, so progress callbacks can reach this instance
	 * before any row has been drawn; dispose must undo them.
	 */
	public QGroupDialogueAdapter(Activity context, List<CShowNodeMessega> data,
			AudioHelper audioHelper, int resource, String[] from, int[] to,
			int GroupId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.audioHelper = audioHelper;
		fontSize = PreferenceManager.getFontSize();
		nGroupId = GroupId;
		// 唤醒锁
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		fileManager = IMOApp.getApp().getFileTransferManager();
		anseylodar = new Anseylodar();
		bindEvents();
	}

	/**
	 * Binds by method name. The strings must match the public callback methods below, so renaming
	 * either method means changing its string here too.
	 */
	private void bindEvents() {
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this,
				"onFileDownlodProgress");
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.Bind(this,
				"onFileUploadProgress");
	}

	/**
	 * Called only from dispose. After this, no progress event reaches this adapter.
	 */
	private void unBindEvents() {
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.UnBind(this);
	}

	/**
	 * Gets a row view, clears state left over from a recycled row, sets the time header, then
	 * either shows a recall or system notice, or fills the bubble by payload type and wires the
	 * head, compatibility and checkbox views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CShowNodeMessega map = (CShowNodeMessega) getItem(position);
		ViewHolder holder;
		// A recycled view is reused only when the holder's stored type equals the packed type from
		// getItemViewType. Otherwise a fresh view is inflated for the message's direction.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			convertView = getConvertView(map.getDirection());
			holder = getViewHolder(viewType, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (holder.viewType != viewType) {
				convertView = getConvertView(map.getDirection());
				holder = getViewHolder(viewType, convertView);
			}
		}

		// A big emotion with no image path gets a placeholder .gif image name. That makes bImage
		// true, so the row goes to the image branch, where tryShowImageMsg draws the GIF resource.
		String text = map.getFullmsg();
		if (!TextUtils.isEmpty(text)) {
			int bigEmotion = Emotion.isBigEmotion(text);
			if (bigEmotion > -1) {
				if (map.getImage() == null) {
					map.setImage("xx" + ".gif");
				}
			}
		}

		// The GIF view of a recycled row may still show the previous message's animation, so it is
		// hidden before the row is filled.
		holder.gifImg.destroyDrawingCache();
		holder.gifImg.setVisibility(View.GONE);

		// Row 0 always shows the time. Row 1 follows the activity's flag, or falls back to
		// comparing with row 0. Later rows compare with the previous row, skipping a type 17
		// marker.
		boolean needShowTime = false;
		if (position == 0) {
			needShowTime = true;
		}
		if (position > 0) {
			if(position == 1){
				// Drawing a second row requires the context to be a QGroupDialogueActivity; any
				// other Activity throws ClassCastException here.
				QGroupDialogueActivity mQGroupDialogueActivity = (QGroupDialogueActivity)context;
				if(mQGroupDialogueActivity.getPosition1ShowTimeFlag()){
					needShowTime = true;
				}else{
					CShowNodeMessega mapTmp =(CShowNodeMessega) getItem(position - 1);
					if (mapTmp != null) {
						// 当上一条消息为系统通知，判断与系统前一条消息的时间差
						if (mapTmp.getType() == 17 && position >= 2) {
							// Type 17 is the new-messages marker, which does not count for the
							// comparison, so the row two back is used instead. For example, at
							// position 5 with row 4 a marker, row 3 is compared.
							mapTmp = (CShowNodeMessega) getItem(position - 2);
						}
						try {

							// Example: 10:00:00 against 10:04:00 gives 240000 ms, more than
							// 180000, so the header shows. 10:00:00 against 10:02:00 gives 120000
							// ms, so it stays hidden. A parse failure only prints and leaves the
							// header hidden.
							long currentTime = Functions.strToTime(map
									.getDate() + " " + map.getTime());
							long backTime = Functions.strToTime(mapTmp
									.getDate() + " " + mapTmp.getTime());
							if (currentTime - backTime > space_time
									|| backTime - currentTime > space_time) {
								needShowTime = true;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}else{			
				CShowNodeMessega mapTmp =(CShowNodeMessega) getItem(position - 1);
				if (mapTmp != null) {
					// 当上一条消息为系统通知，判断与系统前一条消息的时间差
					if (mapTmp.getType() == 17 && position >= 2) {
						// Same comparison as for row 1 when the activity flag is off. Both
						// operands come from the message's date and time strings joined with a
						// space.
						mapTmp = (CShowNodeMessega) getItem(position - 2);
					}
					try {

						long currentTime = Functions.strToTime(map
								.getDate() + " " + map.getTime());
						long backTime = Functions.strToTime(mapTmp
								.getDate() + " " + mapTmp.getTime());
						if (currentTime - backTime > space_time
								|| backTime - currentTime > space_time) {
							needShowTime = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (needShowTime) {
			// The header shows the first five characters of the time, so "09:30:15" becomes
			// "09:30". The time string therefore needs at least five characters. When the
			// formatted date is empty, only the time is shown.
			String showData = Functions.formatShowDateForDialogue(map
					.getDate());
			holder.time.setVisibility(View.VISIBLE);
			String showTime = map.getTime().substring(0, 5);
			if ("".equals(showData)) {
				holder.time.setText(showTime);
			} else {
				holder.time.setText(showData + " " + showTime);
			}
		} else {
			holder.time.setVisibility(View.GONE);
		}

		String json = map.getFullmsg();
		// A recalled message clears the row and fires the hide-@ event with its GUID; failures of
		// that event are only printed. The notice for an incoming message (direction 2) is
		// prefixed with the sender's name when one is known.
		if (map.getMessage().getReCallFlag() == 1) {
			initView(holder);
			String msgGuid = map.getMsgGUid();
			try {
				IMOApp.getApp().getQGroupMsgManager().evt_OnHideAtViewWhenRecall
						.invoke(msgGuid);
			} catch (Exception e) {

				e.printStackTrace();
			}

			String msg;
			boolean bFrom = (map.getDirection() == 2);
			if (bFrom) {
				msg = context.getResources().getString(
						R.string.other_recall_msg_notice);
				if (!TextUtils.isEmpty(map.getFromName())) {
					msg = map.getFromName() + msg;
				}
			} else {
				msg = context.getResources().getString(
						R.string.self_recall_msg_notice);
			}
			// Only this notice stays visible, because initView has hidden the head, bubble parts
			// and RelativeLayoutAlignRight.
			holder.system_group_msg.setText(msg);
			holder.system_group_msg.setVisibility(View.VISIBLE);
		} else {
			// Made visible for every non-recall row. The type 17 and type 10 branches below hide
			// it again through initView, so only normal message rows keep it.
			holder.RelativeLayoutAlignRight.setVisibility(View.VISIBLE);

			// A type 17 row is only the new-messages marker: everything else is cleared and its
			// time header is always hidden.
			if (map.getType() == 17) {
				initView(holder);
				holder.time.setVisibility(View.GONE);
				// 显示新消息提示
				holder.newMsgHit.setVisibility(View.VISIBLE);
			} else if (map.getType() == 10) {
				// A type 10 group system notice is converted from its JSON. If the conversion
				// gives no text, the row shows neither the notice nor a time.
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
				// The name is shown only for incoming messages; holder.name can be null for
				// layouts without a name view. A placeholder shows until the sender's name is
				// loaded.
				if (holder.name != null) {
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
				Bitmap headBitmp = null;
				// The head bitmap is looked up only for a sender uid other than -1. When no bitmap
				// is found, holder.head is left as it was.
				if (map.getFromUid() != -1) {
					headBitmp = getUserHeadPic(map.getFromUid(),
							map.getFromCid());
				}
				if (headBitmp != null
						&& context instanceof QGroupDialogueActivity) {
					Integer status = 1;
					if (status == null || status == 0) {
						ImageUtil.setFaceImgWithState(holder.head, headBitmp,
								0, 0xFFCACACA);
					} else {
						ImageUtil.setFaceImgWithState(holder.head, headBitmp,
								1, 0xFFCACACA);
					}
				} else if (headBitmp != null) {
					ImageUtil.setFaceImgWithState(holder.head, headBitmp, 1,
							0xFFCACACA);
				}

				// The checks below run in this order: plain text when no flag is set, then image,
				// audio, location, file, video, task and URL. A message with several payloads
				// takes the first match, so image wins over audio.
				boolean bAudio = (map.getAudio() != null);
				boolean bImage = (map.getImage() != null);
				boolean bLocation = (map.getLocation() != null);
				boolean bFile = (map.getFile() != null);
				boolean bVideo = (map.getVideo() != null);
				boolean bTask = (map.getTask() != null);
				boolean isURL = (map.getIsURL());

				// Location, task, file and URL messages use the "others" bubble drawables;
				// everything else uses the plain bubble. Direction 1 is right and 2 is left; any
				// other value keeps the recycled background.
				if (bLocation || bTask || bFile || isURL) {
					switch (map.getDirection()) {
					case 1:
						holder.llMsgContent
								.setBackgroundResource(R.drawable.dialogue_others_msg_bg_r);
						break;
					case 2:
						holder.llMsgContent
								.setBackgroundResource(R.drawable.dialogue_others_msg_bg_l);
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

				// Each branch first hides the payload views of the other kinds that the recycled
				// row may still show. Views are null-checked because stub-backed views such as
				// layout_video and layout_url stay null until they are first inflated.
				if (!bAudio && !bImage && !bLocation && !bFile && !bVideo
						&& !bTask && !isURL) {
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
					
					tryShowTextMsg(holder.text, holder.status, map, position);
				} else if (bImage) {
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

					// Image rows route the FrameLayout msg_pic, the status icon and the size label
					// into tryShowImageMsg, which chooses what to draw from the message status.
					tryShowImageMsg(holder, holder.status, holder.image,
							holder.sImgPath, holder.size, map, position);
				} else if (bAudio) {
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.audio != null) {
						holder.audio.setVisibility(View.VISIBLE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.VISIBLE);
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
					// Receives the message direction as its viewType, which picks the "to" or
					// "from" play and pause drawables.
					tryShowAudioMsg(map.getDirection(), holder.status,
							holder.player, holder.head, holder.duration,
							holder.audio, map, holder);

				} else if (bLocation) {
					if (holder.text != null) {
						holder.text.setVisibility(View.GONE);
					}
					if (holder.audioRePlay != null) {
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if (holder.image != null) {
						holder.image.setVisibility(View.GONE);
					}
					if (holder.audio != null) {
						holder.audio.setVisibility(View.GONE);
					}
					if (holder.duration != null) {
						holder.duration.setVisibility(View.GONE);
					}
					if (holder.ll_file != null) {
						holder.ll_file.setVisibility(View.GONE);
					}
					if (holder.llLocation != null) {
						holder.llLocation.setVisibility(View.VISIBLE);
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
					// The location views are assumed present in the layout; tryShowLocationMsg
					// reads llLocation without a null check.
					tryShowLocationMsg(holder, map);
				} else if (bFile) {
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
					if (holder.duration != null) {
						holder.duration.setVisibility(View.VISIBLE);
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
					// ll_file is used without a null check inside tryShowFileMsg, so the inflated
					// layout must contain it.
					tryShowFileMsg(holder, map);
				} else if (bVideo) {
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
					// tryShowVideoMsg inflates the video stub itself the first time a holder shows
					// a video.
					tryShowVideoMsg(holder, map, convertView);
				} else if (bTask) {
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
					tryShowTaskMsg(holder, convertView, map);
				} else if (isURL) {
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
					tryShowURLMsg(holder, convertView, map);
				} else {
					if (holder.audio != null) {
						holder.audio.setVisibility(View.VISIBLE);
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
					if (holder.duration != null) {
						holder.duration.setVisibility(View.VISIBLE);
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
					tryShowAudioMsg(map.getDirection(), holder.status,
							holder.player, holder.head, holder.duration,
							holder.audio, map, holder);
				}

				// Wiring common to every message row follows: the failure text is hidden, then the
				// head click and long-click handlers, the compatibility label and the selection
				// checkbox are set up.
				if (holder.fail != null) {
					holder.fail.setVisibility(View.GONE);
				}
				if (holder.head != null) {
					// Ignored in selection mode. A tap on your own head, or on an unknown sender,
					// opens ChatActivity with your own uid and cid and chatType 1. A known contact
					// opens ContactDetailActivity; a stranger gets a dialog with the account and
					// corp joined by "@".
					holder.head.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isNeedEvent()) {
								int uid = map.getFromUid();
								User user = null;
								if (uid > 0) {
									user = findUserInfo(uid);
								}
								if (user == null
										|| user.getUid() == EngineConst.uId) {
									Bundle bundle = new Bundle();
									bundle.putInt("uid", EngineConst.uId);
									bundle.putInt("cid", EngineConst.cId);
									bundle.putInt("chatType", 1);
									Intent intent = new Intent(context,
											ChatActivity.class);
									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {
									if (!user.isStranger()) {
										Intent intent = new Intent(context,
												ContactDetailActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("cid", map.getFromCid());
										bundle.putInt("uid", map.getFromUid());
										bundle.putString("name",
												map.getFromName());
										intent.putExtras(bundle);
										((Activity) context).startActivity(intent);
									} else {
										showSimpleDialogue(
												context,
												context.getResources().getString(R.string.nochat)
												+user.getUser_account()
												+ "@" + user.getCorp_account());
									}
								}
							}
						}
					});
					// Long-press on another user's head asks the activity to insert an @ mention,
					// but only when the user is found and has a name. The press is always
					// consumed, so no message menu follows.
					holder.head
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									int uid = map.getFromUid();
									User user = null;
									if (uid > 0) {
										user = findUserInfo(uid);
									}

									if (user != null) {
										if (user.getUid() != EngineConst.uId) {
											if (!TextUtils.isEmpty(user
													.getName())) {
												((QGroupDialogueActivity) context)
														.OnLongPressShowAt(uid,
																user.getName());
											}
										}
									}
									return true;
								}
							});
				}

				// The compatibility label is visible exactly when the message carries a
				// compatibility value; its text comes from the layout.
				tryShowCompatible(holder.compatible, map);

				// 多选状态处理
				if (m_ListMode == MessageListMode.selecting) {
					// In selection mode every message row, whatever its payload, shows its
					// checkbox with the state restored from selectMap.
					holder.cb_selectmsg.setVisibility(View.VISIBLE);
					tryShowSelectMsg(holder.cb_selectmsg, map);

				} else {
					holder.cb_selectmsg.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	// 多选状态下处理消息
	private void tryShowSelectMsg(final CheckBox cb_selectmsg,
			final CShowNodeMessega map) {

		// The old listener is removed before setChecked. Otherwise restoring the state of a
		// recycled checkbox would fire the previous row's listener and add or remove the wrong
		// message.
		cb_selectmsg.setOnCheckedChangeListener(null);
		// 初始化是否选中的状态
		if (selectMap.get(Long.parseLong(map.getRecordId())) != null) {
			cb_selectmsg.setChecked(true);
		} else {
			cb_selectmsg.setChecked(false);
		}

		cb_selectmsg
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checking an 11th message shows a dialog and unchecks the box. That
							// uncheck fires this listener again with isChecked false and removes a
							// key that was never added, so the map stays at 10.
							if (selectMap.size() >= 10) {
								 ConfirmDialog dialog = new ConfirmDialog(context);
								 dialog.setDialogMsg("最多只能选择10条背景");
								 dialog.setConfirmText("我知道了");
								 dialog.show();
								 cb_selectmsg.setChecked(false);
							} else {
								selectMap.put(Long.parseLong(map.getRecordId()),
										map);
							}
						} else {
							selectMap.remove((long) Long.parseLong(map
									.getRecordId()));
						}
					}
				});

	}

	// 网页链接类型
	private void tryShowURLMsg(ViewHolder holder, View convertView,
			final CShowNodeMessega map) {
		// A ViewStub inflates only once. The inflated view is then cached in the holder, so later
		// rows bound to this holder reuse it.
		if (holder.layout_url == null) {
			ViewStub vs = holder.viewstub_url;
			vs.inflate();
			holder.layout_url = convertView.findViewById(R.id.layout_url);
		}
		final View taskRoot = holder.layout_url;
		final ImageView status = holder.status;

		holder.layout_url.setVisibility(View.VISIBLE);
		// Long-press on the link card opens the message menu and consumes the press.
		taskRoot.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				msgSelectedFunctions(map);

				return true;
			}
		});
		taskRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				JSONObject json = MessageDataFilter.toJsonObj(map
						.getFullmsg());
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
		TextView tv_web_title = ((TextView) taskRoot
				.findViewById(R.id.tv_web_title));
		final ImageView tv_web_icon = ((ImageView) taskRoot
				.findViewById(R.id.iv_web_icon));
		TextView tv_web_content = ((TextView) taskRoot
				.findViewById(R.id.tv_web_content));
		tv_web_content.setText(map.getMsg());

		status.setVisibility(View.GONE);
		// Three states: uploading shows a spinner and a "sending" title; a failure shows the fail
		// icon with a reupload tap; otherwise the title, content and icon are read from the
		// message JSON.
		if ("uploading".equals(map.getStatus())) {
			status.setVisibility(View.VISIBLE);
			tv_web_title.setText("正在发送...");
			tv_web_icon.setImageResource(R.drawable.url_default);
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
		} else if (map.getFail() != null) {
			status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
					nHeight));
			status.setImageResource(R.drawable.send_fail);
			tv_web_title.setText("网页链接");

			class OnRedownloadClickListener implements View.OnClickListener {
				ImageView status;
				public CShowNodeMessega map;

				@Override
				public void onClick(View v) {
					// The icon stops being clickable on the first tap so repeated taps send
					// nothing more. It becomes clickable again when the row is rebound, through
					// setClickable(true) below.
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
			JSONObject json = MessageDataFilter.toJsonObj(map
					.getFullmsg());
			final String title = MessageDataFilter.getURLTitle(json);
			final String content = MessageDataFilter.getURLContent(json);
			final int urlType = MessageDataFilter.getURLType(json);
			final String urlTxt = MessageDataFilter.getURLURL(json);
			final String imgURL = MessageDataFilter.getURLImgURL(json);
			final String guid = MessageDataFilter.getMsgGuid(json);
			// The content line falls back to the link itself when the JSON has no content.
			if (!TextUtils.isEmpty(content)) {
				tv_web_content.setText(content);
			} else {
				tv_web_content.setText(urlTxt);
			}

			if (!TextUtils.isEmpty(title)) {
				tv_web_title.setText(title);
				// The icon file is named from the stored name for this image URL, or from the
				// message GUID when there is none. Its extension is the URL's extension without
				// the dot, or "jpg" when none is found.
				String fileName = IMOStorage.getInstance().getURLImgFileName(
						imgURL);
				String src = FileUtil.getExtFromFilename(imgURL);
				if(src != null){
					src = src.replace(".", "");
				}else{
					src = "jpg";
				}
				String strFilePath = "";
				
				if(!TextUtils.isEmpty(fileName)){
					strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, fileName, src);
				}else{
					strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, guid, src);
				}
				File urlIcon = new File(strFilePath);
				// An existing icon file that cannot be decoded is deleted and fetched again. A
				// missing file is fetched while the default icon shows.
				if (urlIcon.exists()) {
					Bitmap bitmap = getLoacalURLIcon(strFilePath, tv_web_icon);
					if (bitmap == null) {
						tv_web_icon.setImageResource(R.drawable.url_default);

						IOUtil.deleteAll(new File(strFilePath));
						CLogicApi
								.downloadURLImg(imgURL, guid,
										Long.parseLong(map.getRecordId()));
					} else {
						tv_web_icon.setImageBitmap(bitmap);
					}
				} else {
					CLogicApi.downloadURLImg(imgURL, guid,
							Long.parseLong(map.getRecordId()));
					tv_web_icon.setImageResource(R.drawable.url_default);
				}
				// URL types 3 and 4 replace whatever icon was set with the audio or video
				// drawable.
				if (urlType == 3) {// url icon is audio
					tv_web_icon.setImageResource(R.drawable.url_audio);
				} else if (urlType == 4) {
					tv_web_icon.setImageResource(R.drawable.url_video);
				}
			} else {
				tv_web_title.setText("网页链接");
				tv_web_icon.setImageResource(R.drawable.url_default);
			}
		}

	}

	/**
	 * Inflates the task stub once per holder, looks up its views and makes it visible with a fixed
	 * message line.
	 */
	private void tryShowTaskMsg(ViewHolder holder, View convertView,
			final CShowNodeMessega map) {
		if (holder.layout_task == null) {
			ViewStub vs = holder.viewstub_task;
			vs.inflate();
			holder.layout_task = convertView.findViewById(R.id.layout_task);
		}
		View taskRoot = holder.layout_task;
		holder.layout_task.setVisibility(View.VISIBLE);
		TextView tv_task_name = ((TextView) taskRoot
				.findViewById(R.id.tv_task_name));
		TextView tv_task_msg = ((TextView) taskRoot
				.findViewById(R.id.tv_task_msg));
		tv_task_msg.setText("编号1、编号2等");
	}

	/**
	 * Reads the icon from ImageCache; on a miss it decodes the file scaled to the icon dimensions
	 * and caches the result. A usable bitmap gets corners of radius 5 with a transparent colour.
	 * Any exception returns null, which the URL row treats as a damaged file.
	 */
	public static Bitmap getLoacalURLIcon(String filepath, ImageView imgView) {
		Bitmap bitmap = null;
		try {
			int nWidth = (int) IMOApp.getApp().getResources()
					.getDimension(R.dimen.url_icon_weight);
			int nHeight = (int) IMOApp.getApp().getResources()
					.getDimension(R.dimen.url_icon_height);
			bitmap = ImageCache.getInst().get(filepath);
			if (bitmap == null) {
				bitmap = ImageCompressor.LoadImage(filepath, nWidth, nHeight);
				ImageCache.getInst().put(filepath, bitmap);
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				ImageUtil.destroyImageViewCache(imgView, filepath);
				bitmap = ImageUtil.generalCornerBitmapByBitmap(bitmap, 5,
						Color.alpha(0), bitmap.getWidth(), bitmap.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * width, height and size are parsed with Integer.parseInt, so they must be numeric strings or
	 * this throws NumberFormatException. The circular progress view is registered under the
	 * message GUID for the progress events.
	 */
	private void tryShowVideoMsg(ViewHolder holder,
			final CShowNodeMessega map, View convertView) {
		if (holder.layout_video == null) {

			ViewStub vs = (ViewStub) convertView
					.findViewById(R.id.viewstub_video);
			vs.inflate();
			holder.layout_video = convertView.findViewById(R.id.layout_video);
			holder.mVideoView = (VideoView) convertView
					.findViewById(R.id.videoView);
		}
		holder.layout_video.setVisibility(View.VISIBLE);
		VideoView video = holder.mVideoView;
		final int width = Integer.parseInt(map.getWidth());
		final int height = Integer.parseInt(map.getHeight());
		String videoPath = map.getVideo();
		final int size = Integer.parseInt(map.getSize());
		final ImageView iv_video_wait = (ImageView) convertView
				.findViewById(R.id.iv_video_wait);
		final ImageView iv_video_statu = (ImageView) convertView
				.findViewById(R.id.iv_video_statu);
		iv_video_statu.setVisibility(View.GONE);
		final CircleProgressView circleProgress_video = (CircleProgressView) convertView
				.findViewById(R.id.circleProgress_video);
		putViewCacher(map.getGuid(), new ViewCacher(
				ViewCacher.View_CircleProgressView, circleProgress_video));
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			iv_video_wait.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
		} else {
			// The video plays, looped, only when the file length equals the declared size. A
			// partial file, for example 300000 of 512000 bytes, shows the waiting icon instead.
			if (videoFile.length() == size) {
				iv_video_wait.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);
				video.setVideoPath(videoPath);
				video.start();
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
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
		// While a transfer is running, the last known progress, if any, is shown at once; later
		// events update the same view through the handler.
		if ("uploading".equals(map.getStatus())
				|| "downloading".equals(map.getStatus())) {
			circleProgress_video.setVisibility(View.VISIBLE);
			Progress p = getProgress(map.getGuid());
			if (p != null) {
				circleProgress_video.setMax(p.max);
				circleProgress_video.setProgress(p.progress);
			}
		} else if ("uploadfail".equals(map.getStatus())) {
			iv_video_statu.setVisibility(View.VISIBLE);
			iv_video_statu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry runs only when no upload is already running. It requires the
					// context to be a SessionDialogueActivity; any other Activity throws
					// ClassCastException.
					if (!"uploading".equals(map.getStatus())) {
						map.setStatus("uploading");
						Progress p = getProgress(map.getGuid());
						if (p != null) {
							circleProgress_video.setMax(p.max);
							circleProgress_video.setProgress(p.progress);
						}
						circleProgress_video.setVisibility(View.VISIBLE);
						((SessionDialogueActivity) context).reSendVideoMsg(
								map.getGroupId(),
								Long.parseLong(map.getRecordId()));
					}
				}
			});
		} else if ("downloadfail".equals(map.getStatus())) {
			iv_video_statu.setVisibility(View.VISIBLE);
			iv_video_statu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"downloading".equals(map.getStatus())) {
						map.setStatus("downloading");
						Progress p = getProgress(map.getGuid());
						if (p != null) {
							circleProgress_video.setMax(p.max);
							circleProgress_video.setProgress(p.progress);
						}
						circleProgress_video.setVisibility(View.VISIBLE);
						((SessionDialogueActivity) context)
								.downloadVideoFile(map.getMd5(),
										map.getGuid(), map.getFileSuffix(),
										Long.parseLong(map.getRecordId()), Integer.parseInt(map.getSize()),  map.getFromCid(),map.getFromUid(),map.getGroupId(),5);
					}
				}
			});
		}

		// Unlike the other rows this returns false, so the long press is not consumed after the
		// menu is shown.
		holder.layout_video.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				msgSelectedFunctions(map);
				return false;
			}
		});
	}

	/**
	 * Delegates to the file transfer manager; null means it has no progress for this key.
	 */
	public Progress getProgress(String key) {
		return fileManager.getProgress(key);
	}

	private void putViewCacher(String key, ViewCacher cacher) {
		// Removes every entry that already points at this view. Example: view V was stored under
		// "A"; rebinding V to "B" deletes "A" first, so later events for A no longer move B's bar.
		Iterator<Map.Entry<String, ViewCacher>> it = viewCacher.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().view == cacher.view) {
				it.remove();
			}
		}
		viewCacher.put(key, cacher);
	}

	/**
	 * Checks with the file path, the message date and time joined by a space, and the size parsed
	 * from its string.
	 */
	public boolean isFileExists(CShowNodeMessega map) {
		boolean isFileExists = fileManager.isFileExists(map.getFile(), map
				.getDate()
				+ " " + map.getTime(), Integer.parseInt(map.getSize()));
		return isFileExists;
	}

	/**
	 * Tapping the row first stores a forward item on the transfer manager, then opens
	 * FilePreviewActivity with chatType 2, the record id and the group id.
	 */
	private void tryShowFileMsg(ViewHolder holder, final CShowNodeMessega map) {
		holder.ll_file.setVisibility(View.VISIBLE);
		holder.ll_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FilePreviewActivity.class);
				long clientId = Long.parseLong(map.getRecordId().toString());
				intent.putExtra("chatType", 2);
				intent.putExtra("clientMsgId", clientId);
				intent.putExtra("groupId", map.getGroupId());
				IMOApp.getApp().getFileTransferManager()
						.setForWordItem(getForWardItem(map));
				context.startActivity(intent);
			}
		});
		final TextView tv_file = (TextView) holder.ll_file
				.findViewById(R.id.tv_file);
		final TextView tv_file_size = (TextView) holder.ll_file
				.findViewById(R.id.tv_file_size);
		final ImageView iv_file = (ImageView) holder.ll_file
				.findViewById(R.id.iv_file);
		tv_file.setTextColor(getTextColor(map.getDirection()));
		tv_file_size.setTextColor(getTextColor(map.getDirection()));

		final ProgressBar pb_file = (ProgressBar) holder.ll_file
				.findViewById(R.id.pb_file);
		tv_file.setText(map.getFileName());
		tv_file_size
				.setText(TextFormater.getDataSize(Integer.parseInt(map.getSize())));
		// The initial bar position comes from a sidecar file at the file path plus "postion.txt".
		// A live Progress replaces it below while the upload runs.
		pb_file.setProgress(getFileUploadPosion(map.getFile() + "postion.txt"));
		if (isFileExists(map)) {
			iv_file.setImageResource(R.drawable.icon_file);
		} else {
			iv_file.setImageResource(R.drawable.icon_file_enabled);
		}
		// The file progress bar is keyed by MD5, so progress events whose MD5 matches update it.
		putViewCacher(map.getMd5(),
				new ViewCacher(ViewCacher.View_ProgressBar, pb_file));

		// Status and progress appear only for own messages (direction 1); incoming file rows hide
		// both.
		if (map.getDirection() == 1) {
			if ("uploading".equals(map.getStatus())) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setImageResource(R.drawable.loading);
				Progress p = this.getProgress(map.getFileGuid());
				if (p != null) {
					pb_file.setMax(p.max);
					pb_file.setProgress(p.progress);
				}
				pb_file.setVisibility(View.VISIBLE);
				startAnimation(holder.status);
			} else if ("uploadfail".equals(map.getStatus())) {
				holder.status.setVisibility(View.VISIBLE);

				int nWidth = (int) IMOApp
						.getApp()
						.getResources()
						.getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp
						.getApp()
						.getResources()
						.getDimension(R.dimen.dialogue_msg_send_fail_pic);
				holder.status
						.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
								nHeight));
				holder.status.setImageResource(R.drawable.send_fail);

				class OnResendClickListener implements View.OnClickListener {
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
						// A resend needs no upload already running, a network and mounted external
						// storage. The row then switches to uploading, and the resend event is
						// skipped if the activity is finishing.
						if (!"uploading".equals(map.getStatus())) {
							if (!ConnectUtil.isNetworkAvailable(context)) {
								ToastUtil.aTimeShow(context,
										R.string.networkinvalid);
							} else if (!Environment
									.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)) {
								ToastUtil.aTimeShow(context,
										R.string.sd_card_removed);
							} else {
								pb_file.setVisibility(View.VISIBLE);
								map.setStatus("uploading");
								status.setImageResource(R.drawable.loading);
								startAnimation(status);
								if (!context.isFinishing()) {
									try {
										IMOApp.getApp().getQGroupMsgManager().evt_OnResendMessage
												.invoke(Long.parseLong(map
														.getRecordId()));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				holder.status
						.setOnClickListener(new OnResendClickListener(
								holder.status, map, pb_file));
				pb_file.setVisibility(View.GONE);
			} else {
				holder.status.setVisibility(View.GONE);
				pb_file.setVisibility(View.GONE);
			}
		} else {
			holder.status.setVisibility(View.GONE);
			pb_file.setVisibility(View.GONE);
		}

		// The menu opens only when the file exists locally; the press is consumed either way.
		holder.ll_file.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				if (isFileExists(map)) {
					msgSelectedFunctions(map);
				}
				return true;
			}
		});
	}

	/**
	 * Resets a recycled row for notice-only display (recall, marker and system rows). It hides the
	 * head, status, audio, text, sizes and the whole RelativeLayoutAlignRight area, and clears
	 * their images and texts.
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
	 * Direction 1 uses the right-side colour; every other value, including 2, uses the left-side
	 * colour.
	 */
	private int getTextColor(int direction) {
		if (direction == 1) {
			return context.getResources()
					.getColor(R.color.msg_text_color_right);
		} else {
			return context.getResources().getColor(R.color.msg_text_color_left);
		}
	}

	/**
	 * Sex defaults to 1 when no base info is found. The loader gets sex == 1 as a boolean together
	 * with the name, which may be null.
	 */
	private Bitmap getUserHeadPic(int uid, int cid) {
		String userName = null;
		int sex = 1;
		UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
		if(userBaseInfo!=null){
			sex = userBaseInfo.getSex();
			userName = userBaseInfo.getName();
		}
		return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid,
				context, userName, sex == 1);

	}

	/**
	 * Toggles only visibility; the label text comes from the layout.
	 */
	private void tryShowCompatible(final TextView view,
			final CShowNodeMessega map) {
		if (map.getCompatible() == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The icon is made a square one fifth of the screen width, for example 216 px on a 1080 px
	 * screen. A tap opens ViewMapActivity with the name, address, location and the coordinate type
	 * from the message JSON.
	 */
	private void tryShowLocationMsg(final ViewHolder holder,
									final CShowNodeMessega map) {
		TextView tvName = (TextView) holder.llLocation
				.findViewById(R.id.tv_loc_name);
		TextView tvAddress = (TextView) holder.llLocation
				.findViewById(R.id.tv_loc_address);
		ImageView ivIcon = (ImageView) holder.llLocation
				.findViewById(R.id.iv_loc_icon);
		ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
		tvName.setText(map.getName());
		tvAddress.setText(map.getAddress());
		int size = (int) (context.getResources().getDisplayMetrics().widthPixels / 5.0f);
		lp.width = size;
		lp.height = size;
		ivIcon.setLayoutParams(lp);

		holder.llLocation.postInvalidate();
		final String lname = map.getName();
		final String laddress = map.getAddress();
		final String lloc = map.getLocation();
		JSONObject message = MessageDataFilter.toJsonObj(map.getFullmsg());
		final String coorType = MessageDataFilter.getCoorType(message);
		holder.llLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewMapActivity.class);
				intent.putExtra("name", lname);
				intent.putExtra("address", laddress);
				intent.putExtra("location", lloc);
				intent.putExtra("coorType", coorType);
				context.startActivity(intent);
			}
		});
		// 长按交互
		holder.llLocation
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						msgSelectedFunctions(map);
						return true;
					}
				});
		// Status is hidden unless sending (spinner) or failed (fail icon whose tap resends after a
		// network check).
		holder.status.setVisibility(View.GONE);
		if ("uploading".equals(map.getStatus())) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.loading);
			startAnimation(holder.status);
		} else if (map.getFail() != null) {
			holder.status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			holder.status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
					nHeight));
			holder.status.setImageResource(R.drawable.send_fail);

			class OnRedownloadClickListener implements View.OnClickListener {
				ImageView status;
				public CShowNodeMessega map;

				@Override
				public void onClick(View v) {
					if (!ConnectUtil.isNetworkAvailable(context)) {
						ToastUtil.aTimeShow(context, R.string.networkinvalid);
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
	 * Does nothing while an upload is running or the activity is finishing. Otherwise it marks the
	 * message uploading, shows the spinner and fires the resend event; failures are only printed.
	 */
	private void resendLocationMessage(ImageView status, CShowNodeMessega map) {
		if (!"uploading".equals(map.getStatus()) && !context.isFinishing()) {
			String recordId = map.getRecordId();
			map.setStatus("uploading");
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
			String lableName = map.getFullmsg();
			try {
				IMOApp.getApp().getQGroupMsgManager().evt_OnResendMessage.invoke(Long.parseLong(recordId));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * viewType carries the message direction here. The duration in milliseconds is rounded down to
	 * seconds with a minimum of 1, so 2500 gives 2 and 400 gives 1. With an empty duration nothing
	 * below runs and no handlers are set.
	 */
	private void tryShowAudioMsg(final int viewType, final ImageView status,
			final ImageView player, ImageView head, final TextView duration,
			final RelativeLayout msg, final CShowNodeMessega map,
			final ViewHolder holder) {
		if (msg != null) {
			msg.setClickable(false);
		}

		ViewGroup.LayoutParams laParams = head.getLayoutParams();
		int nHeadWidth = laParams.width;

		String strDuration = map.getDuration();

		if (!TextUtils.isEmpty(strDuration)) {
			int nDuration = Integer.parseInt(strDuration);

			nDuration = nDuration / 1000;
			if (nDuration == 0)
				nDuration = 1;
			setAudioMsgDuration(viewType, nHeadWidth, msg, nDuration);
			duration.setVisibility(View.VISIBLE);
			duration.setTextColor(getTextColor(map.getDirection()));
			duration.setText(nDuration + "''");

			// 播放状态：0 未播放，1 播放中，2 暂停后继续播放，3 已暂停
			if (1 == map.getPalyStatus()
					|| 2 == map.getPalyStatus()) {
				// A row rebound while playing re-registers the adapter for completion and
				// reattaches the progress bar, so progress and the end of playback reach the new
				// view.
				initPauseUi(holder);
				holder.pause_audio_img.setImageResource(getPauseImageId(viewType));
				keepAudioStatus(viewType, holder, status, map);
				audioHelper.setPlayCompletionListener(this);
				audioHelper.contiueUpdateProgressBar(holder.audioProgressBar);

			} else if (3 == map.getPalyStatus()) {
				// A paused row rebuilds its bar from the position and length saved when it was
				// paused.
				initPauseUi(holder);
				holder.pause_audio_img.setImageResource(getPausePlayerImageId(
						viewType, false));
				audioHelper.setPausePlayProgress(holder.audioProgressBar,
						currentPosition, maxProgress);
			} else {
				initPlayUi(holder);
				player.setImageResource(getPlayerImageId(viewType));
			}

			msg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					msgSelectedFunctions(map);
					return true;
				}
			});

			// The old click handlers are removed first, so a recycled row keeps none of the
			// previous message's actions. During upload or download only the spinner shows and no
			// tap handler is set.
			status.setVisibility(View.VISIBLE);
			holder.audio.setOnClickListener(null);
			holder.audioRePlay.setOnClickListener(null);
			status.setOnClickListener(null);
			if (!"uploading".equals(map.getStatus())
					&& !"downloading".equals(map.getStatus())) {
				if ("uploadfail".equals(map.getStatus())) {

					int nWidth = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int nHeight = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(R.dimen.dialogue_msg_send_fail_pic);
					status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
							nHeight));
					status.setImageResource(R.drawable.send_fail);

					class OnResendClickListener implements View.OnClickListener {
						ImageView status;
						public CShowNodeMessega map;

						@Override
						public void onClick(View v) {
							// Resending requires no upload already running, a network and mounted
							// storage; the record id is then parsed and sent with the resend
							// event.
							if (!"uploading".equals(map.getStatus())) {
								if (!ConnectUtil.isNetworkAvailable(context)) {
									ToastUtil.aTimeShow(context,
											R.string.networkinvalid);
								} else if (!Environment
										.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									ToastUtil.aTimeShow(context,
											R.string.sd_card_removed);
								} else {
									map.setStatus("uploading");
									status.setImageResource(R.drawable.loading);
									startAnimation(status);
									String record = map.getRecordId().toString();
									try {
										IMOApp.getApp().getQGroupMsgManager().evt_OnResendMessage
												.invoke(Long.parseLong(record));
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
					int nWidth = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int nHeight = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(R.dimen.dialogue_msg_send_fail_pic);
					status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
							nHeight));
					status.setImageResource(R.drawable.send_fail);

					class OnRedownloadClickListener implements View.OnClickListener {
						ImageView status;
						public CShowNodeMessega map;

						@Override
						public void onClick(View v) {
							// A redownload needs a network and mounted storage before
							// redownloadAudio marks the row downloading.
							if (!ConnectUtil.isNetworkAvailable(context)) {
								ToastUtil.aTimeShow(context,
										R.string.networkinvalid);
							} else if (!Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)) {
								ToastUtil.aTimeShow(context,
										R.string.sd_card_removed);
							} else {
								redownloadAudio(status, map);
							}
						}
					}

					OnRedownloadClickListener listener = new OnRedownloadClickListener();
					listener.map = map;
					listener.status = status;
					status.setOnClickListener(listener);
				} else if ("true".equals(map.getPlayed())) {
					status.setVisibility(View.GONE);
				} else {
					if (viewType == 2) {
						int nWidth = (int) IMOApp
								.getApp()
								.getResources()
								.getDimension(R.dimen.dialogue_msg_audio_unread);
						int nHeight = (int) IMOApp
								.getApp()
								.getResources()
								.getDimension(R.dimen.dialogue_msg_audio_unread);
						status.setLayoutParams(new LinearLayout.LayoutParams(
								nWidth, nHeight));
						status.setImageResource(R.drawable.msg_readed);
					}
				}

				// The tap follows the play state. 0 stops any other playing row, reports the
				// message as played and plays from the start; 3 resumes; 1 or 2 saves position and
				// length, then pauses. Storage and a running download are checked first.
				class OnPlayAudioClickListener implements View.OnClickListener {
					public CShowNodeMessega map;
					public String file;
					public long recordId = -1;
					public int fromUid = -1;
					public int type;
					public ImageView player;
					public ImageView status;

					@Override
					public void onClick(View v) {
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							ToastUtil.aTimeShow(context, R.string.sd_card_removed);
						} else if ("downloading".equals(map.getStatus())) {
							ToastUtil.aTimeShow(context, "正在下载中，请稍后...");
						} else if ("downloadfail".equals(map.getStatus())) {
							redownloadAudio(status, map);
						} else {
							switch (map.getPalyStatus()) {
							case 0:
								updateAudioPalyStatus(map);
								invokeRecentMsgData(map);
								playAudio(type, recordId, fromUid, file, status,
										holder, map);
								break;
							case 3:
								playPauseAudio(type, recordId, fromUid, file,
										status, holder, map);
								break;
							case 1:
							case 2:
								currentPosition = audioHelper
										.getPlayCurrentPosition();
								maxProgress = audioHelper.getAudioPlayDuration();
								pausePlayAudio(type, holder, map, file);
								break;
							default:
								break;
							}
						}
					}
				}
				OnPlayAudioClickListener listener = new OnPlayAudioClickListener();
				listener.file = map.getAudio();
				listener.fromUid = map.getFromUid();
				// recordId stays -1 when the message has none, which makes playAudio skip the
				// storage update.
				if (map.getRecordId() != null) {
					listener.recordId = Long.parseLong(map.getRecordId().toString());
				}
				listener.type = viewType;
				listener.player = player;
				listener.status = status;
				listener.map = map;

				holder.audio.setOnClickListener(listener);

				// Replay always restarts from the beginning and sets the state to playing.
				class OnReplayingAudioListener implements View.OnClickListener {
					public CShowNodeMessega map;
					public String file;
					public long recordId = -1;
					public int fromUid = -1;
					public int type;
					public ImageView player;
					public ImageView status;

					@Override
					public void onClick(View v) {
						playAudio(type, recordId, fromUid, file, status, holder,
								map);
						map.setPalyStatus(1);
					}
				}

				OnReplayingAudioListener mOnReplayingAudioListener = new OnReplayingAudioListener();
				mOnReplayingAudioListener.file = map.getAudio();
				mOnReplayingAudioListener.fromUid = map.getFromUid();
				if (map.getRecordId() != null) {
					mOnReplayingAudioListener.recordId = Long.parseLong(map
							.getRecordId().toString());
				}
				mOnReplayingAudioListener.type = viewType;
				mOnReplayingAudioListener.player = player;
				mOnReplayingAudioListener.status = status;
				mOnReplayingAudioListener.map = map;
				holder.audioRePlay.setOnClickListener(mOnReplayingAudioListener);
			} else {
				status.setImageResource(R.drawable.loading);
				startAnimation(status);
			}
		}
	}

	/**
	 * Reports the message as played only when its played flag is exactly "false". The key puts 2
	 * in the high 32 bits and the group id in the low bits: group 7 gives 8589934592 + 7 =
	 * 8589934599.
	 */
	public void invokeRecentMsgData(CShowNodeMessega map) {
		if (map.getPlayed() != null && map.getPlayed().equals("false")) {
			CommonConst.MsgStatus st = new CommonConst.MsgStatus();
			st.lKey = 2;
			st.lKey = (st.lKey << 32) | map.getGroupId();
			st.lClientMsgId = Long.parseLong(map.getRecordId().toString());
			st.nPlayedStatus = 1;
			try {
				CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Takes the suffix from the message JSON without its dot, falling back to "jpg" when the JSON
	 * does not parse. It fires the download event, marks the message downloading only if CLogicApi
	 * reports the download under the same key layout, then refreshes.
	 */
	private void redownloadImage(final ImageView image, final TextView size,
			final CShowNodeMessega map) {
		final String strSize = map.getSize();
		final String strMD5 = map.getMd5();
		final String strGUID = map.getGuid();
		final String strRecordId = map.getRecordId().toString();
		final int cid = map.getFromCid();
		final int uid = map.getFromUid();
		final int gid = map.getGroupId();
		final long recordId = Long.parseLong(strRecordId);
		String suffix = "jpg";
		try {
			suffix = MessageDataFilter.getImageSuffix((new JSONObject(map
					.getFullmsg())));
			suffix = suffix.replace(".", "");
		} catch (JSONException e) {
			suffix = "jpg";

		}

		size.setVisibility(View.VISIBLE);
		size.setText(context.getResources().getString(R.string.download_wait));

		// 下载前先删除文件，防止重复字节
		String strFilePath = IOUtil.getImageFileFullPath(uid, strMD5, suffix,
				true);
		File imagefile = new File(strFilePath);
		// Only a file already at or above the expected size is removed; a smaller one is left in
		// place.
		if (imagefile.exists()) {
			int m_nDoneSize = (int) imagefile.length();
			if (m_nDoneSize >= Integer.parseInt(strSize)) {
				imagefile.delete();
			}
		}

		try {
			IMOApp.getApp().getQGroupMsgManager().evt_OnDownloadImageFile.invoke(strMD5, strGUID, suffix, recordId,Integer.parseInt(strSize), cid, uid, gid,5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long lKey = 2;
		lKey = (lKey << 32) | map.getGroupId();
		if (CLogicApi.isDownlown(map.getGuid(), lKey)) {
			map.setStatus("downloading");
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns before resetting when the list is empty, so the previous scroll data stays.
	 * Otherwise the data is rebuilt from every image message in list order.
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
	 * Draws an image or GIF bubble from the message status: failed, waiting, downloading,
	 * auto-downloading, or a local file (own or received). It wires the long-press menu, the tap
	 * to download or preview, and the resend icon. The progress bar is keyed by MD5 for the
	 * progress events.
	 */
	private void tryShowImageMsg(ViewHolder holder, final ImageView status,
			final FrameLayout msg, String sImgPath, final TextView size,
			final CShowNodeMessega map, final int pos) {
		msg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		status.setVisibility(View.GONE);
		if (size != null) {
			size.setVisibility(View.GONE);
		}
		msg.setClickable(false);
		status.setOnClickListener(null);
		final ProgressBar pb_image = (ProgressBar) msg
				.findViewById(R.id.pb_image);
		final ImageView image = (ImageView) msg
				.findViewById(R.id.iv_pic);
		final GifView gifImg = (GifView) msg.findViewById(R.id.gif_pic);

		image.setVisibility(View.VISIBLE);
		image.setLayoutParams(new FrameLayout.LayoutParams(
				(int) IMOApp
						.getApp()
						.getResources()
						.getDimension(R.dimen.dialogue_msg_sys_image_size),
				(int) IMOApp
						.getApp()
						.getResources()
						.getDimension(R.dimen.dialogue_msg_sys_image_size)));

		String filepath = map.getImage();
		String lenthStr = map.getSize();
		String md5 = map.getMd5();
		String strImageGUID = map.getGuid();
		putViewCacher(map.getMd5(), new ViewCacher(ViewCacher.View_ProgressBar,
				pb_image));

		// The bar max defaults to 10 when the size is missing; otherwise it is the size string
		// parsed as an int.
		int lenth = 10;
		if (lenthStr != null) {
			lenth = Integer.parseInt(lenthStr);
		}

		pb_image.setMax(lenth);
		pb_image.setProgress(0);
		pb_image.setVisibility(View.GONE);

		map.getMd5();
		// Live progress for the GUID, when present, replaces both the start value and the max.
		Progress p = getProgress(strImageGUID);
		if (p != null) {
			pb_image.setProgress(p.progress);
			pb_image.setMax(p.max);
		}

		boolean isBigEmotion = false;
		String text = map.getFullmsg();
		if (!TextUtils.isEmpty(text)) {
			int bigEmotion = Emotion.isBigEmotion(text);
			if (bigEmotion > -1) {
				// A big emotion draws the packaged GIF resource at scale 2. isBigEmotion later
				// stops the download placeholder and the file-based GIF handling.
				gifImg.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				Emotion em = new Emotion();
				gifImg.setScale(2);
				gifImg.setMovieResource(Emotion.bigEmotion_ids[bigEmotion]);
				isBigEmotion = true;
			}
		}

		// 点击后重新下载图片
		class OnImageDownloadClickListener implements View.OnClickListener {

			/**
			 * Holds the row's views so a tap can hide the status icon and start redownloadImage,
			 * but only when a network is available.
			 */
			private ImageView image;
			private TextView size;
			private CShowNodeMessega map;
			private ImageView status;
			private ProgressBar pb_image;

			OnImageDownloadClickListener(ImageView image, TextView size,
					CShowNodeMessega map, ImageView status, ProgressBar pb_image) {
				this.image = image;
				this.map = map;
				this.size = size;
				this.status = status;
				this.pb_image = pb_image;
			}

			@Override
			public void onClick(View v) {
				if (!ConnectUtil.isNetworkAvailable(context)) {
					ToastUtil.aTimeShow(context, R.string.networkinvalid);
				} else {
					status.setVisibility(View.GONE);
					redownloadImage(image, size, map);
				}
			}

		}

		// The status picks the branch. "downloadwait" shows the size and downloads on tap.
		// "downloading" sets progress to the bytes already on disk. Any other status, including
		// uploads and finished downloads, shows the local file.
		if (image != null) {
			if ("downloadfail".equals(map.getStatus())) {
				image.setImageResource(R.drawable.image_download_fail);
			} else if ("downloadwait".equals(map.getStatus())) {
				size.setVisibility(View.VISIBLE);
				size.setText(Functions.formatFileSize(lenth));
				OnImageDownloadClickListener listener = new OnImageDownloadClickListener(
						image, size, map, status, pb_image);
				status.setOnClickListener(listener);
				image.setImageResource(R.drawable.image_download_wait);
				msg.setOnClickListener(listener);
			} else if ("downloading".equals(map.getStatus())) {
				File file = new File(filepath);
				if (file.exists()) {
					int nFileSize = (int) file.length();
					pb_image.setProgress(nFileSize);
				}
				// The bar shows only while DownloadManager reports this GUID as active; otherwise
				// the size label shows the waiting text.
				if (DownloadManager.GetInstance().IsDownloading(strImageGUID)) {
					pb_image.setVisibility(View.VISIBLE);
				} else {
					size.setVisibility(View.VISIBLE);
					size.setText(context.getResources().getString(
							R.string.download_wait));
				}
				image.setImageResource(R.drawable.image_download_wait);
			} else if ("autodownloading".equals(map.getStatus())) {
				image.setImageResource(R.drawable.image_downloading);
				startAnimation(image);
			} else {
				image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

				// 单击相册预览图片
				class OnImageClickListener implements View.OnClickListener {
					/**
					 * Opens PhotoScrollActivity for a regular file, adding the origin-image extras
					 * when the message has an origin. It rebuilds the shared image scroll list
					 * first so the viewer can page through every image in the conversation.
					 */
					private String file;

					OnImageClickListener(String file) {
						super();
						this.file = file;
					}

					@Override
					public void onClick(View v) {
						if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							ToastUtil.aTimeShow(context,R.string.sd_card_removed);
						}else{
							IMOApp.getApp().getFileTransferManager().setForWordItem(getForWardItem(map));
							File fileImage = new File(file);
							if (fileImage != null && fileImage.isFile()) {
								Intent intent = new Intent(context,PhotoScrollActivity.class);
								intent.setData(Uri.fromFile(fileImage));
		
								if (map.getOriginFlag()) {
									intent.putExtra("hasOrigin", map.getOriginFlag());
									intent.putExtra("OriginSize", map.getOriginImgSize());
									intent.putExtra("cid",map.getFromCid());
									intent.putExtra("uid",map.getFromUid());
									intent.putExtra("groupId",map.getGroupId());
									intent.putExtra("recordId", map.getMessage().getClentMsgId());
									intent.putExtra("md5", map.getOriginImgMd5());
									intent.putExtra("strGuid", map.getGuid());
									intent.putExtra("imgSrc", map.getImgSrc());
								}
								long lKey = 2;
								lKey = (lKey << 32) | map.getGroupId();
								intent.putExtra("lKey", lKey);
								intent.putExtra("type", 2);
								intent.putExtra("isGroup", true);
								buildImgDataForOrigin();
								context.startActivity(intent);
							}
						}
					}
				}
				msg.setOnClickListener(new OnImageClickListener(filepath));
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(filepath);
					// With storage mounted, a missing file, unless it is a big emotion, shows the
					// size and a waiting image, and the tap downloads it.
					if (!file.exists() && !isBigEmotion) {
						size.setText(Functions.formatFileSize(lenth));
						size.setVisibility(View.VISIBLE);
						image.setVisibility(View.VISIBLE);

						image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));

						OnImageDownloadClickListener listener = new OnImageDownloadClickListener(image, size, map,status, pb_image);
						image.setImageResource(R.drawable.image_download_wait);
						msg.setOnClickListener(listener);
					} else {
						// GIF detection uses the extension in either case. The movie comes from
						// the loader cache; on a miss the view is sized from the file with a
						// placeholder background.
						if(filepath!=null && (filepath.endsWith(".gif") || filepath.endsWith(".GIF"))){
							if (!isBigEmotion) {
								gifImg.setVisibility(View.VISIBLE);
								image.setVisibility(View.GONE);
								gifImg.setTag(filepath);
								Movie movie = anseylodar.getCachesMovie(filepath);
								gifImg.setMovie(movie);
								if (movie == null) {
									int[] bsize = BitmapUtil.getBitmapSize(filepath);
									gifImg.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
									gifImg.setBackgroundResource(R.drawable.image_load_defult);
								}
							}
						}else{
							gifImg.setVisibility(View.GONE);
							image.setVisibility(View.VISIBLE);
							image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
							// 缓存中没有时先显示默认图
							Bitmap b = anseylodar.getCachesBitmap(filepath);
							if (b == null) {
								int[] bsize = getBitmapSize(filepath);
								image.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
								image.setImageResource(R.drawable.image_load_defult);
							} else {
								image.setImageBitmap(b);
							}
						}
					}
				} else {
					image.setLayoutParams(new FrameLayout.LayoutParams(
							(int) IMOApp
									.getApp()
									.getResources()
									.getDimension(
											R.dimen.dialogue_msg_sys_image_size),
							(int) IMOApp
									.getApp()
									.getResources()
									.getDimension(
											R.dimen.dialogue_msg_sys_image_size)));
					image.setImageResource(R.drawable.image_sdcard_removed);
				}

				// While uploading, the bar appears only when isNeedSendMessage is false. The
				// sidecar value is scaled by 1024 * 64, so 3 becomes 196608, measured against a
				// max taken from the byte size.
				if ("uploading".equals(map.getStatus())) {

					status.setVisibility(View.VISIBLE);
					status.setImageResource(R.drawable.loading);
					startAnimation(status);
					boolean needSendMessage = Boolean.valueOf(map
							.isNeedSendMessage());
					if (!needSendMessage) {
						pb_image.setVisibility(View.VISIBLE);
					}
					int currposition = getFileUploadPosion(filepath
							+ "postion.txt");
					pb_image.setProgress(currposition * 1024 * 64);
					// For a GIF whose file is present the bar takes the GIF view's current width.
					// A missing GIF, unless it is a big emotion, shows the waiting image instead.
					if((filepath.endsWith(".gif") || filepath.endsWith(".GIF"))){
						if(!new File(filepath).exists() && !isBigEmotion){
							image.setVisibility(View.VISIBLE);
							image.setImageResource(R.drawable.image_download_wait);
						}else{
							ViewGroup.LayoutParams params = pb_image.getLayoutParams();
							params.width = gifImg.getWidth();
						}
					}else{
						image.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.image_download_wait);
					}

				} else if ("uploadfail".equals(map.getStatus())) {

					status.setVisibility(View.VISIBLE);

					int nWidth = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(
									R.dimen.dialogue_msg_send_fail_pic);
					int nHeight = (int) IMOApp
							.getApp()
							.getResources()
							.getDimension(
									R.dimen.dialogue_msg_send_fail_pic);
					status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
							nHeight));
					status.setImageResource(R.drawable.send_fail);

					class OnResendClickListener implements
							View.OnClickListener {
						private ImageView status;
						private CShowNodeMessega map;
						private ProgressBar pb_image;

						OnResendClickListener(ImageView status,
							CShowNodeMessega map, ProgressBar pb_image) {
							this.status = status;
							this.map = map;
							this.pb_image = pb_image;
						}

						@Override
						public void onClick(View v) {
							// Resending requires no upload already running, a network and mounted
							// storage. The bar is then shown and the resend event is fired;
							// failures are only printed.
							if (!"uploading".equals(map.getStatus())) {
								if (!ConnectUtil
										.isNetworkAvailable(context)) {
									ToastUtil.aTimeShow(context,
											R.string.networkinvalid);
								} else if (!Environment
										.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									ToastUtil.aTimeShow(context,
											R.string.sd_card_removed);
								} else {
									pb_image.setVisibility(View.VISIBLE);
									map.setStatus("uploading");
									status.setImageResource(R.drawable.loading);
									startAnimation(status);
									long record = Long.parseLong(map
											.getRecordId().toString());
									try {
										IMOApp.getApp().getQGroupMsgManager().evt_OnResendMessage
												.invoke(record);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					status.setOnClickListener(new OnResendClickListener(
							status, map, pb_image));

					int currposition = getFileUploadPosion(filepath
							+ "postion.txt");
					pb_image.setProgress(currposition * 1024 * 64);
				}
			}
		}
	}

	/**
	 * Scales the image's size to fit within the thumbnail width and height dimensions.
	 */
	private int[] getBitmapSize(String filepath) {

		int maxWidth = (int) IMOApp.getApp().getResources()
				.getDimension(R.dimen.thumbnail_width);
		int maxHeight = (int) IMOApp.getApp().getResources()
				.getDimension(R.dimen.thumbnail_height);

		return BitmapUtil.getPreBitmapSize(filepath, maxWidth, maxHeight);
	}

	/**
	 * Reads the whole sidecar file as text and parses it as an int. A missing or empty file gives
	 * 0, and so does any non-digit content, a trailing newline included, because the parse
	 * exception is caught and printed.
	 */
	private int getFileUploadPosion(String filePath) {
		int currposition = 0;
		try {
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
			e.printStackTrace();
		}

		return currposition;
	}

	/**
	 * Returns early on a null message. Sizes run 10, 15, 25, 40 and 60 for the five labels; an
	 * unknown label keeps the current size. Text shorter than five characters, for example "ok",
	 * is also centred horizontally.
	 */
	private void tryShowTextMsg(final TextView view, final ImageView status,
			final CShowNodeMessega map, final int pos) {
		if (map.getMsg() == null) {
			return;
		}

		if (!TextUtils.isEmpty(map.getMsg())) {

			view.setText(map.getMsg());

			if (!fontSize.equals("-1")) {
				if (fontSize.equals("小")) {
					view.setTextSize(10);
				} else if (fontSize.equals("中")) {
					view.setTextSize(15);
				} else if (fontSize.equals("大")) {
					view.setTextSize(25);
				} else if (fontSize.equals("超大")) {
					view.setTextSize(40);
				} else if (fontSize.equals("特大")) {
					view.setTextSize(60);
				}
			}
		}
		view.setText(map.getMsg());

		int nGravity = Gravity.LEFT;
		if (map.getMsg().length() < 5) {
			nGravity |= Gravity.CENTER_HORIZONTAL;
		}

		view.setGravity(nGravity);
		// The link movement method makes links in the text clickable. The long press opens the
		// message menu and is consumed.
		view.setMovementMethod(Functions.LinkMovementClickMethod.getInstance());
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				msgSelectedFunctions(map);
				return true;
			}
		});

		// The status icon is hidden unless sending (spinner) or failed (fail icon whose tap
		// resends after a network check).
		status.setVisibility(View.GONE);
		if ("uploading".equals(map.getStatus())) {
			status.setVisibility(View.VISIBLE);
			status.setImageResource(R.drawable.loading);
			startAnimation(status);

		} else if (map.getFail() != null) {
			status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp
					.getApp()
					.getResources()
					.getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(nWidth,
					nHeight));
			status.setImageResource(R.drawable.send_fail);

			class OnRedownloadClickListener implements View.OnClickListener {
				ImageView status;
				public CShowNodeMessega map;

				@Override
				public void onClick(View v) {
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
		}

	}

	/**
	 * A no-op while an upload is already running. The record id must parse as a long, or
	 * NumberFormatException is thrown before any change is made.
	 */
	private void reUploadMessage(ImageView status, CShowNodeMessega map) {
		if (!"uploading".equals(map.getStatus())) {
			String strRecordId = map.getRecordId();
			long recordId = Long.parseLong(strRecordId);
			map.setStatus("uploading");
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
			try {
				IMOApp.getApp().getQGroupMsgManager().evt_OnResendMessage.invoke(recordId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Casts the view's current drawable to AnimationDrawable, so callers must first set an
	 * animation-list resource such as loading, or this throws ClassCastException. Starting is
	 * delayed by 100 ms on the shared handler.
	 */
	private void startAnimation(ImageView view) {
		class AnimationRunnable implements Runnable {
			private AnimationDrawable animation;

			@Override
			public void run() {
				animation.start();
			}
		}
		AnimationRunnable runnable = new AnimationRunnable();
		runnable.animation = (AnimationDrawable) view.getDrawable();
		animationHandler.postDelayed(runnable, 100);
	}

	/**
	 * Bits 8 to 15 of the packed type hold the direction: 1 looks up msg_content and 2 looks up
	 * msg_content_all. For example 0x000201 gives 2. Lookups can return null for ids a layout
	 * lacks. Stubs are kept for lazy inflation, and the tag lets getView reuse the holder.
	 */
	private ViewHolder getViewHolder(int viewType, View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.viewType = viewType;
		switch ((viewType & 0xFF00) >> 8) {
		case 1:
			holder.llMsgContent = (LinearLayout) convertView
					.findViewById(R.id.msg_content);
			break;
		case 2:
			holder.llMsgContent = (LinearLayout) convertView
					.findViewById(R.id.msg_content_all);
			break;
		}

		holder.duration = (TextView) convertView
				.findViewById(R.id.tv_duration);

		holder.RelativeLayoutAlignRight = convertView
				.findViewById(R.id.RelativeLayoutAlignRight);

		holder.audio = (RelativeLayout) convertView
				.findViewById(R.id.msg_audio);
		holder.image = (FrameLayout) convertView
				.findViewById(R.id.msg_pic);

		holder.size = (TextView) convertView
				.findViewById(R.id.tv_image_size);

		holder.name = (TextView) convertView
				.findViewById(R.id.tv_msg_name);

		holder.time = (TextView) convertView.findViewById(R.id.tv_time);

		holder.compatible = (TextView) convertView
				.findViewById(R.id.tv_compatible);
		holder.gifImg = (GifView) convertView
				.findViewById(R.id.gif_pic);
		holder.system_group_msg = (TextView) convertView
				.findViewById(R.id.tv_system_group_msg);
		holder.newMsgHit = (FrameLayout) convertView.findViewById(R.id.newMsgHit);
		holder.ll_file = (LinearLayout) convertView.findViewById(R.id.ll_file);
		holder.llLocation = (LinearLayout) convertView
				.findViewById(R.id.ll_msg_location);

		if (holder.system_group_msg != null) {
			holder.system_group_msg.setVisibility(View.GONE);
		}
		if (holder.newMsgHit != null) {
			holder.newMsgHit.setVisibility(View.GONE);
		}

		holder.head = (ImageView) convertView
				.findViewById(R.id.iv_head);
		holder.player = (ImageView) convertView
				.findViewById(R.id.iv_player);
		holder.status = (ImageView) convertView
				.findViewById(R.id.iv_status);
		holder.text = (TextView) convertView
				.findViewById(R.id.tv_msg);
		holder.fail = (TextView) convertView
				.findViewById(R.id.tv_failure);
		holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.pause_audio_layout = convertView
				.findViewById(R.id.pause_audio_layout);
		holder.pause_audio_img = (ImageView) convertView
				.findViewById(R.id.pause_audio_img);
		holder.audioProgressBar = (ProgressBar) convertView
				.findViewById(R.id.audio_progress);

		holder.audioRePlay = (ImageView) convertView
				.findViewById(R.id.video_replay);
		holder.viewstub_task = (ViewStub) convertView
				.findViewById(R.id.viewstub_task);
		holder.cb_selectmsg = (CheckBox) convertView
				.findViewById(R.id.cb_selectmsg);
		holder.viewstub_url = (ViewStub) convertView
				.findViewById(R.id.viewstub_url);
		holder.layout_url_from = (LinearLayout) convertView
				.findViewById(R.id.layout_url_from);
		if (holder.layout_url_from != null)
			holder.layout_url_from.setVisibility(View.GONE);
		convertView.setTag(holder);

		return holder;
	}

	/**
	 * The argument is the message direction: 2 inflates the left-side group layout, anything else
	 * the right-side layout, with no parent.
	 */
	private View getConvertView(int viewType) {
		View convertView = null;
		if (viewType == 2) {
			convertView = mInflater.inflate(R.layout.group_dialogue_list_iteml,
					null);
		} else {
			convertView = mInflater.inflate(R.layout.dialogue_list_itemr, null);
		}
		return convertView;
	}

	/**
	 * Packs group notice into bits 16 to 23, direction into 8 to 15 and the recall flag into 0 to
	 * 7. Notice 0, direction 2, recall 1 gives 0x000201 = 513. A missing item gives -1.
	 */
	@Override
	public int getItemViewType(int position) {
		CShowNodeMessega map = (CShowNodeMessega) getItem(position);

		if (map == null) {
			return -1;
		} else {
			int groupNotice = (int) map.getGroupNotice();
			int msgRecallFlag = (int) map.getMessage().getReCallFlag();
			int nDirection = map.getDirection();

			return ((groupNotice & 0xFF) << 16) | (nDirection & 0xFF) << 8
					| (msgRecallFlag & 0xFF);
		}
	}

	/**
	 * Returns 0 after dispose has cleared the list.
	 */
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	/**
	 * Returns null for any position outside the list, which the time-header and type code check.
	 */
	@Override
	public Object getItem(int position) {

		return position < 0 || mData == null || position >= mData.size() ? null : mData
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * layout_task, layout_url, layout_video and mVideoView stay null until their stubs are first
	 * inflated. sImgPath is cleared when the row goes to the scrap heap.
	 */
	public static class ViewHolder {
		public TextView time;
		public TextView text;
		public ImageView head;
		public RelativeLayout audio;
		public ImageView status;
		public ImageView player;
		public ImageView pic;
		public TextView name;
		public TextView size;
		public FrameLayout image;

		public View RelativeLayoutAlignRight;

		public TextView duration;
		public TextView fail;
		public int viewType;
		public TextView compatible;
		public String sImgPath;

		public LinearLayout llMsgContent;
		public View pause_audio_layout;
		public ImageView pause_audio_img;
		public ProgressBar audioProgressBar;
		public FrameLayout newMsgHit;
		public GifView gifImg;
		public TextView system_group_msg;

		public ImageView audioRePlay;
		public LinearLayout ll_file;
		public LinearLayout llLocation;
		public ViewStub viewstub_task;
		public View layout_task;
		public CheckBox cb_selectmsg;
		public ViewStub viewstub_url;
		public View layout_url;

		public LinearLayout layout_url_from;

		public View layout_video;
		public VideoView mVideoView;
	}

	/**
	 * stop audio
	 * 
	 * @param type
	 * @param holder
	 * @param map
	 */
	private void stopPlayAudio(int type, ViewHolder holder,
			CShowNodeMessega map) {
		// Sets the node back to not playing and stops the player. If a holder is given, its row is
		// reset to the play icon, then the list is refreshed.
		map.setPalyStatus(0);
		audioHelper.stopPlayRecordAudio(false);
		if (holder != null) {
			initPlayUi(holder);
			holder.player.setImageResource(getPlayerImageId(type));
		}
		notifyDataSetChanged();
	}

	/**
	 * Direction 1 uses the "to" drawable; every other value uses the "from" drawable.
	 */
	private int getPlayerImageId(int viewType) {
		int resId = viewType == 1 ? R.drawable.play_audio_to
				: R.drawable.play_audio_from;
		return resId;
	}

	private void setAudioMsgDuration(int viewType, int nHeadWidth,
			RelativeLayout msg, int duration) {
		// The width grows in 14 steps from the minimum toward the maximum. On a 1080 px screen min
		// is 180, max is 598 and one step is 418 / 14 = 29. Five seconds gives 180 + 5 * 29 = 325;
		// thirty seconds gives step 9 + 3 = 12, so 528.
		if (duration == 0) {
			return;
		}
		int min = getAudioMsgMinWidth();
		int max = getAudioMsgMaxWidth(viewType, nHeadWidth);
		int nStepCount = 14;
		int nStep = 0;
		if (duration < 10) {
			nStep = duration;
		} else {
			nStep = 9 + (duration / 10);
		}

		ViewGroup.LayoutParams layoutParams = msg.getLayoutParams();
		if (nStep != 0) {
			min = min + ((max - min) / nStepCount) * nStep;
		}
		layoutParams.width = min;
	}

	/**
	 * Adds 0.5 for rounding when the caller truncates, for example 10 dp at density 3 gives 30.5.
	 */
	public float dp2px(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	/**
	 * One sixth of the display width, for example 180 px on 1080 px.
	 */
	private int getAudioMsgMinWidth() {
		int nTotalWidth = SystemInfoManager.getDisplayWidthPixels(context);
		return nTotalWidth / 6;
	}

	// nType 消息的方向
	private int getAudioMsgMaxWidth(int nType, int nHeadWidth) {
		// Three fifths of the display width minus 50 px, for example 598 on 1080 px. Neither
		// argument changes the result.
		int nTotalWidth = SystemInfoManager.getDisplayWidthPixels(context);
		return nTotalWidth * 3 / 5 - 50;
	}

	/**
	 * download audio
	 * 
	 * @param map
	 */
	private void redownloadAudio(ImageView status, CShowNodeMessega map) {
		// Marks the record in storage with failed state 3 and sets the node to downloading. The
		// spinner shows on status when a status view is given, then the audio download event
		// fires; failures are only printed.
		String strSize = map.getSize();
		String strMD5 = map.getMd5();
		String strGUID = map.getGuid();
		String strRecordId = map.getRecordId().toString();
		int cid = map.getFromCid();
		int uid = map.getFromUid();
		int groupId = map.getGroupId();
		long recordId = Long.parseLong(strRecordId);

		IMOApp.imoStorage.updateQGroupMessageFailed(nGroupId, recordId, 3);
		map.setStatus("downloading");

		if (status != null) {
			if (status.getVisibility() == View.GONE) {
				status.setVisibility(View.VISIBLE);
			}
			status.setImageResource(R.drawable.loading);
			startAnimation(status);
		}
		try {
			IMOApp.getApp().getQGroupMsgManager().evt_OnDownloadAudioFile.invoke(strMD5, strGUID, recordId, Integer.parseInt(strSize), cid, uid, groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * play audio
	 * 
	 * @param type
	 * @param recordId
	 * @param fromUid
	 * @param file
	 * @param status
	 * @param holder
	 * @param map
	 */
	@SuppressWarnings("deprecation")
	private void playAudio(int type, long recordId, int fromUid, String file,
			ImageView status, ViewHolder holder, CShowNodeMessega map) {
		// Marks the message played in storage when both ids are known, and hides the status icon
		// unless it shows a failure. If the file is missing or of the wrong size the user is told
		// and the clip is downloaded again. Otherwise it takes the wake lock for two minutes,
		// switches the row to playing, remembers it and starts playback with this adapter as
		// completion listener.
		LogFactory.e("qgroupdialogadapter", "playAudio,file=" + file);
		if (fromUid != -1 && recordId != -1) {
			IMOApp.imoStorage.updateQGroupMessagePlayed(nGroupId, recordId);
		}
		if ((status != null) && !"uploadfail".equals(map.getStatus())
				&& !"downloadfail".equals(map.getStatus())) {
			status.setVisibility(View.GONE);
		}
		map.setPlayed("true");
		if (!isAudioExists(file, Integer.parseInt(map.getSize()))) {
			Toast.makeText(IMOApp.getApp(), R.string.file_has_delete,
					Toast.LENGTH_SHORT).show();
			redownloadAudio(status, map);
		} else {
			if (holder != null) {
				if (m_wklk != null) {
					m_wklk.acquire(1000 * 60 * 2l);
				}
				map.setPalyStatus(1);
				initPauseUi(holder);
				holder.audioProgressBar.setProgress(0);
				holder.pause_audio_img
						.setImageResource(getPauseImageId(type));
				keepAudioStatus(type, holder, status, map);
				audioHelper.startPlayRecordAudio(new File(file), false, this,
						holder.audioProgressBar);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Any length other than the declared size counts as missing, and the file is deleted. For
	 * example a 2048-byte file against a size of 4096 is removed and false is returned.
	 */
	private boolean isAudioExists(String file, int size) {
		boolean res = true;
		File f = new File(file);
		if (!f.exists() || f.length() <= 0 || f.length() != size) {
			if (f.exists()) {
				f.delete();
			}
			res = false;
		}
		return res;
	}

	/**
	 * play next audio
	 * 
	 * @param file
	 * @param status
	 * @param holder
	 */
	private void playNextAudio(String file, ImageView status, ViewHolder holder) {
		// Finds the row whose getAudio() is the same String object as file, then plays the first
		// later incoming audio if it has not been played. The search stops at that first later
		// incoming audio either way; own audio rows in between are skipped.
		CShowNodeMessega map = null;
		boolean bFind = false;

		for (int position = 0; position < mData.size(); position++) {
			map = (CShowNodeMessega) mData.get(position);
			if (map.getAudio() != null) {
				String audio = map.getAudio();

				if (bFind) {
					// 找下一个音频
					if (map.getDirection() == 2) {
						if (!"true".equals(map.getPlayed())) {
							long recordId = Long.parseLong(map.getRecordId()
									.toString());
							int fromUid = map.getFromUid();
							updateAudioPalyStatus(map);
							invokeRecentMsgData(map);
							playAudio(map.getDirection(), recordId, fromUid,
									audio, status, holder, map);
						}
						break;
					}
				} else if (audio == file) {
					bFind = true;
				}
			}
		}
	}

	/**
	 * Both buttons only close the dialog.
	 */
	private static void showSimpleDialogue(Activity context, String content) {
		new AlertDialog.Builder(context)
				.setMessage(content)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,

							int which) {
							}
						}).show();
	}

	/**
	 * Looks the user up in local storage; the result may be null, which callers treat as unknown.
	 */
	private User findUserInfo(int uid) {
		User info = null;
		info = IMOApp.imoStorage.serchUserInfo(uid);
		return info;
	}

	/**
	 * onFileDownlodProgress
	 * 
	 * @param taskid
	 * @param sMd5
	 * @param guid
	 * @param percent
	 * @param progress
	 * @param max
	 */
	public void onFileDownlodProgress(Integer taskid, String sMd5,
			String guid, Float percent, Integer progress, Integer max) {
		// Looks up the view by MD5 first, then by GUID, and ignores events with a null GUID. The
		// percent becomes a 0 to 100 value truncated by the cast, so 0.756 gives 75, and is posted
		// so the handler updates the view.
		if (guid != null) {
			ViewCacher download = viewCacher.get(sMd5);
			if (download == null) {
				download = viewCacher.get(guid);
			}
			if (download != null) {
				handler.obtainMessage(
						0,
						(int) ((float) percent.floatValue() * 100),
						100, download).sendToTarget();
			}
		}
	}

	/**
	 * onFileUploadProgress
	 * 
	 * @param taskid
	 * @param md5
	 * @param guid
	 * @param percent
	 * @param progress
	 * @param max
	 */
	public void onFileUploadProgress(Integer taskid, String md5, String guid,
			Float percent, Integer progress, Integer max) {
		// Same lookup and conversion as the download callback, for upload progress.
		if (guid != null) {
			ViewCacher upload = viewCacher.get(md5);
			if (upload == null) {
				upload = viewCacher.get(guid);
			}
			if (upload != null) {
				handler.obtainMessage(
						0,
						(int) ((float) percent.floatValue() * 100),
						100, upload).sendToTarget();
			}
		}
	}

	/**
	 * Unbinds events first so no progress callback arrives later. It clears the context, inflater
	 * and list (getCount then returns 0), stops audio, drops the completion listener and releases
	 * the wake lock if held. The adapter cannot draw rows after this.
	 */
	public void dispose() {
		unBindEvents();
		this.context = null;
		this.mInflater = null;
		this.mData = null;

		if (mAudioholder != null) {
			mAudioholder = null;
		}

		if (mAudiostatu != null) {
			mAudiostatu = null;
		}

		if (mAudioNode != null) {
			mAudioNode = null;
		}
		if (this.audioHelper != null) {
			this.audioHelper.stopPlayRecordAudio(false);
			this.audioHelper.setPlayCompletionListener(null);
			this.audioHelper = null;
		}
		if (m_wklk != null) {
			if (m_wklk.isHeld()) {
				m_wklk.release();
			}
		}
	}

	/**
	 * When a row leaves the screen, its cached image is freed and its GIF movie cleared, so memory
	 * is not held for views that are not visible.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			ImageUtil.destroyImageViewCache(holder.pic, holder.sImgPath);
			holder.sImgPath = null;
			holder.gifImg.setMovie(null);
		}
	}

	/**
	 * 每条消息点击转发消息
	 * 
	 * @param map
	 */
	public void msgForWord(CShowNodeMessega map) {
		// 将要转发的内容给activity
		if ("uploading".equals(map.getStatus())) {
			// Forwarding is refused while the file is still uploading or after its upload failed;
			// otherwise the activity receives a forward item built from the message.
			ToastUtil
			.aTimeShow(context,
					"文件正在发送中请稍后再试");
		} else if ("uploadfail".equals(map.getStatus())) {
			ToastUtil.aTimeShow(context,
					"文件发送失败不能转发");
		} else {
			FileForWardItem item = getForWardItem(map);
			((QGroupDialogueActivity) context).startForWord(item);
		}

	}

	/**
	 * Audio gives null. An image gives type 13 with its path, or 12 with an empty path for a big
	 * emotion. A file gives 15, a location 16, and anything else 12. The record id must parse as a
	 * long.
	 */
	private FileForWardItem getForWardItem(CShowNodeMessega map) {
		FileForWardItem item;
		boolean bAudio = (map.getAudio() != null);
		boolean bImage = (map.getImage() != null);
		boolean bFile = (map.getFile() != null);
		boolean bLocation = (map.getLocation() != null);
		int msgType = 1;
		String path = "";
		if (bAudio) {
			item = null;
		} else {
			if (bImage) {
				msgType = 13;
				path = map.getImage();
				String text = map.getFullmsg();
				if (!TextUtils.isEmpty(text)) {
					int bigEmotion = Emotion.isBigEmotion(text);
					if (bigEmotion > -1) {
						msgType = 12;
						path = "";
					}
				}
			} else if (bFile) {
				path = map.getFile();
				msgType = 15;
			} else if (bLocation) {
				path = map.getLocation();
				msgType = 16;
			} else {
				msgType = 12;
			}
			item = new FileForWardItem(map.getFullmsg(),
					Long.parseLong(map.getRecordId()), 2,msgType,path);
			item.setGroupId(map.getGroupId());
			item.setCid(map.getFromCid());
			item.setUid(map.getFromUid());
			item.setFileMd5(map.getMd5());
		}
		return item;
	}

	/**
	 * 删除消息
	 * 
	 * @param msgNode
	 */
	public void deleteMsgInvoke(CShowNodeMessega msgNode) {
		// A context that is not a QGroupDialogueActivity, or any failure in the call, is only
		// printed.
		try {
			((QGroupDialogueActivity) context).OnDeleteMessage(msgNode);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 撤回消息
	 * 
	 * @param map
	 */
	public void recallMsgInvoke(CShowNodeMessega map) {
		// A context that is not a QGroupDialogueActivity, or any failure while sending the recall,
		// is only printed.
		try {
			map.getMsgGUid();
			((QGroupDialogueActivity) context).sendreCallMsg(map);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Copies the text extracted from the message JSON; empty text copies a single space instead.
	 */
	public void copyTxtMsg(CShowNodeMessega map) {
		String json = map.getFullmsg();
		String s = MessageDataFilter.getTextContent(json, context);
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(s.length() == 0 ? " " : s.toString());
	}

	/**
	 * Play state of the row: only the play icon shows, and the pause icon, progress bar and replay
	 * button are hidden.
	 */
	private void initPlayUi(ViewHolder holder) {
		holder.pause_audio_layout.setVisibility(View.VISIBLE);
		holder.pause_audio_img.setVisibility(View.GONE);
		holder.audioProgressBar.setVisibility(View.GONE);
		holder.audioRePlay.setVisibility(View.GONE);
		holder.player.setVisibility(View.VISIBLE);
	}

	/**
	 * Playing or paused state of the row: the pause icon, progress bar and replay button show, and
	 * the play icon is hidden.
	 */
	private void initPauseUi(ViewHolder holder) {
		holder.pause_audio_layout.setVisibility(View.VISIBLE);
		holder.pause_audio_img.setVisibility(View.VISIBLE);
		holder.audioProgressBar.setVisibility(View.VISIBLE);
		holder.audioRePlay.setVisibility(View.VISIBLE);
		holder.player.setVisibility(View.GONE);
	}

	private int getPauseImageId(int viewType) {
		int resId = viewType == 1 ? R.drawable.pause_audio_to
				: R.drawable.pause_audio_from;
		return resId;
	}

	/**
	 * With false this returns the play drawable, which the paused row shows so a tap resumes.
	 */
	private int getPausePlayerImageId(int viewType, boolean isShowPause) {
		int resId;
		if (viewType == 1) {
			resId = isShowPause ? R.drawable.pause_audio_to
					: R.drawable.play_audio_to;
		} else {
			resId = isShowPause ? R.drawable.pause_audio_from
					: R.drawable.play_audio_from;
		}

		return resId;
	}

	private void pausePlayAudio(int type, ViewHolder holder,
			CShowNodeMessega map, String file) {
		// Sets state 3, pauses the player and swaps the row icon to play, then refreshes. The
		// caller saves the position beforehand.
		map.setPalyStatus(3);
		audioHelper.pauseAudio(new File(file));
		if (holder != null) {
			holder.pause_audio_img.setImageResource(getPausePlayerImageId(type,
					false));
		}
		notifyDataSetChanged();
	}

	private void playPauseAudio(int type, long recordId, int fromUid,
			String file, ImageView status, ViewHolder holder,
			CShowNodeMessega map) {
		// Same checks as playAudio, but resumes from the pause with state 2 and does not take the
		// wake lock.
		LogFactory.e("qgroupdialogadapter", "playAudio,file=" + file);
		if (fromUid != -1 && recordId != -1) {
			IMOApp.imoStorage.updateQGroupMessagePlayed(nGroupId, recordId);
		}
		if ((status != null) && !"uploadfail".equals(map.getStatus())
				&& !"downloadfail".equals(map.getStatus())) {
			status.setVisibility(View.GONE);
		}
		map.setPlayed("true");
		if (!isAudioExists(file, Integer.parseInt(map.getSize()))) {
			Toast.makeText(IMOApp.getApp(), R.string.file_has_delete,
					Toast.LENGTH_SHORT).show();
			redownloadAudio(status, map);
		} else {
			if (holder != null) {
				map.setPalyStatus(2);
				initPauseUi(holder);
				holder.pause_audio_img
						.setImageResource(getPauseImageId(type));
				keepAudioStatus(type, holder, status, map);
				audioHelper.startAudioAfterPause(new File(file), false, this,
						holder.audioProgressBar);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Saved when a clip is paused and reused when a paused row is rebound. There is one pair for
	 * the whole adapter, matching the single remembered playing message.
	 */
	private int currentPosition = 0;
	private int maxProgress = 0;

	private void msgSelectedFunctions(final CShowNodeMessega map) {
		// Reports the menu event, then builds the menu only outside selection mode. Incoming
		// messages, and those for which compareTimeIsLong2MNQ returns true, get no recall item.
		// Audio, location and task rows allow only delete (plus recall); files allow forward;
		// images allow forward and save; text allows every action including makeTask.
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu));
		if(isNeedEvent()){
			final boolean bAudio = (map.getAudio() != null);
			final boolean bImage = (map.getImage() != null);
			final boolean bFile = (map.getFile() != null);
			final boolean bLocation = (map.getLocation() != null);
			boolean bTask = map.isTask();
			boolean isLong2M = Functions.compareTimeIsLong2MNQ(map.getDate() + " " + map.getTime());
			String[] ss = { "复制", "转发", "笔记", "删除" };
			String[] ss1 = { "copy", "forWard", "save","delete" };
			String items[], tags[];
			if (map.getDirection() == 2 || isLong2M || map.getDirection() == 2) {
				if (bAudio || bLocation || bTask) {
					items = new String[] { "删除" };
					tags = new String[] { "delete" };
				} else {
					if (bFile) {
						items = new String[] { "转发", "删除" };
						tags = new String[] { "forWard", "delete" };
					} else {
						
						if (bImage) {
							items = new String[] { "转发","笔记", "删除" };
							tags = new String[] { "forWard","save", "delete" };
						} else if (bTask) {
							items = new String[] { "删除" };
							tags = new String[] { "delete" };
						} else {
							items = new String[] { "复制", "转发", "笔记", "删除", "转任务" };
							tags = new String[] { "copy", "forWard","save", "delete", "makeTask" };
						}
					}
				}
			} else {
				if (bAudio || bLocation || bTask) {
					items = new String[] { "撤回", "删除" };
					tags = new String[] { "recall", "delete" };
				} else {
					if (bFile) {
						items = new String[] { "转发", "撤回", "删除" };
						tags = new String[] { "forWard", "recall", "delete" };
					} else {
						if (bImage) {							
							items = new String[] { "转发", "撤回", "笔记", "删除" };
							tags = new String[] { "forWard", "recall", "save", "delete" };
						} else if (bTask) {
							items = new String[] { "删除", "发起任务" };
							tags = new String[] { "delete", "makeTask" };
						} else {
							items = new String[] { "复制", "转发", "撤回", "笔记", "删除", "转任务" };
							tags = new String[] { "copy", "forWard", "recall", "save", "delete", "makeTask" };
						}
					}
				}
			}
			DialogFactory.buildOnLongClickDialog(context,
					new DialogSelectListener() {
						@Override
						public void onItemSelected(
								DialogInterface dialog, int which, String tag) {
							if ("forWard".equals(tag)) {
								IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_transmit));
								msgForWord(map);
							} else if ("delete".equals(tag)) {
								// The message leaves the selection map before the activity deletes
								// it, so a later getSelectMsg cannot return it.
								removeSelectedMsg(map);
								deleteMsgInvoke(map);
							} else if ("copy".equals(tag)) {
								copyTxtMsg(map);
							} else if ("recall".equals(tag)) {
								// The time and network are checked again at tap time, because the
								// menu can stay open after it was built.
								boolean isLong2M = Functions
										.compareTimeIsLong2MNQ(map.getDate()
												+ " " + map.getTime());
								if (ConnectionChangeReceiver
										.isNetworkAvailable(context)) {
									if (!isLong2M) {
										removeSelectedMsg(map);
										recallMsgInvoke(map);
									} else {

										DialogFactory
												.imoSureDialog(
														context,
														context.getResources()
																.getString(
																		R.string.recall_msg_timeout_toast));
									}
								} else {
									ToastUtil.designToast(context,
											context.getResources().getString(
													R.string.err), context
													.getResources().getString(
															R.string.wrong_net),
											0, false);

								}
							} else if ("makeTask".equals(tag)) {
								// The task opens with the plain text extracted from the message
								// JSON; the save action hands the whole node to the activity.
								String json = map.getFullmsg();
								String s = MessageDataFilter.getTextContent(
										json, context);
								((QGroupDialogueActivity) context)
										.openTask(s);
							}else if ("save".equals(tag)) {
								IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.msg_menu_save));
								((QGroupDialogueActivity) context)
										.showMyDialog(map);
							}
						}
					}, items, tags);
		}
	}

	/**
	 * 当前正在播放的语音消息 id
	 */
	private long clientMsgId;

	/**
	 * clientMsgId holds the message last started, 0 meaning none. Any row with that id is set back
	 * to 0 and the player stopped before the new id is stored. For example, with A playing and B
	 * tapped, A is reset and clientMsgId becomes B's id.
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
		// Resets the finished row, then continues with the next clip only for incoming audio
		// (direction 2) and a non-null player. keepAudioStatus must have run before playback
		// started, which playAudio and playPauseAudio do.
		stopPlayAudio(mAudioviewType, mAudioholder, mAudioNode);
		boolean isNeedPlayNext = mediaplayer == null ? false
				: (mAudioNode.getDirection() == 2);
		if (isNeedPlayNext) {
			playNextAudio(mAudioNode.getAudio(), mAudiostatu, mAudioholder);
		}
	}

	private void keepAudioStatus(int audioviewType,
			ViewHolder audioholder, ImageView audiostatu, CShowNodeMessega audioNode) {
		// Called just before playback starts, so onCompletion and playNextAudio know which row,
		// holder and status icon to reset.
		mAudioviewType = audioviewType;
		mAudioholder = audioholder;
		mAudiostatu = audiostatu;
		mAudioNode = audioNode;
	}

	/**
	 * Changing the mode does not redraw the list; checkboxes show only after the next
	 * notifyDataSetChanged.
	 */
	public void setMessageListMode(MessageListMode mode) {
		this.m_ListMode = mode;
	}

	public MessageListMode getMessageListMode() {
		return this.m_ListMode;
	}

	public void clearSelectMap() {
		selectMap.clear();
	}

	public boolean isSelectMsgAmpty() {
		return selectMap.size() == 0;
	}

	/**
	 * Returns the selected messages' JSON in ascending record order, each tagged with a sender uid
	 * and cid: the sender's for incoming messages and the current user's for own ones.
	 */
	public ArrayList<String> getSelectMsg() {
		ArrayList<String> strings = new ArrayList<String>();
		List<CShowNodeMessega> l = getSortSelectedMsg();
		for(CShowNodeMessega node : l){
			String json;
			if (node.getDirection() == 2) {
				json = MessageDataFilter.addMsgJsonFromUidAndCid(
						node.getFullmsg(), node.getFromUid(),
						node.getFromCid());
			} else {
				json = MessageDataFilter.addMsgJsonFromUidAndCid(
						node.getFullmsg(), EngineConst.uId, EngineConst.cId);
			}
			strings.add(json);
		}
		return strings;
	}

	public boolean isSelectMsgMode() {
		return m_ListMode == MessageListMode.selecting ? true : false;
	}

	/**
	 * Keeps only selections still present in the list and not recalled, then sorts by record id,
	 * so 15, 9, 12 become 9, 12, 15. The comparator returns the sign of the long difference
	 * instead of casting it to int.
	 */
	private List<CShowNodeMessega> getSortSelectedMsg() {
		List<CShowNodeMessega> list = new ArrayList<CShowNodeMessega>();
		for (CShowNodeMessega nodeMessega : selectMap.values()) {
			for (CShowNodeMessega a : mData) {
				if (Long.parseLong(nodeMessega.getRecordId()) == Long
						.parseLong(a.getRecordId())
						&& a.getMessage().getReCallFlag() != 1) {
					list.add(nodeMessega);
					break;
				}
			}
		}
		Collections.sort(list, new Comparator<CShowNodeMessega>() {

			@Override
			public int compare(CShowNodeMessega lhs, CShowNodeMessega rhs) {
				long lDiff =Long.parseLong(lhs.getRecordId()) - Long.parseLong(rhs.getRecordId());
				return lDiff > 0 ? 1 : (lDiff == 0 ?  0 : -1);
			}
		});
		return list;
	}

	/**
	 * Unlike the checkbox listener, this does not enforce the limit of 10.
	 */
	public void addSelectedMsg(CShowNodeMessega map) {
		selectMap.put(Long.parseLong(map.getRecordId()), map);
	}

	/**
	 * Removes by the same parsed record id used as the key when adding, so the message must have a
	 * numeric record id.
	 */
	public void removeSelectedMsg(CShowNodeMessega map) {
		selectMap.remove(Long.parseLong(map.getRecordId()));
	}
	
	/**
	 * False in selection mode, which stops head clicks and long-press menus from acting.
	 */
	public boolean isNeedEvent(){
		return !isSelectMsgMode();	
	}

}
