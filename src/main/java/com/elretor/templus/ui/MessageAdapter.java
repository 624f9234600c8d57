/*
 * Turns a list of task chat messages into list rows, picking a left or right row layout by message
 * direction and inflating the text, image or audio section of a row from a view stub the first
 * time it is needed. Messages live in an ordered list and also in a map keyed by client message
 * id, so event callbacks bound in the constructor can find the message they refer to. The
 * callbacks do not touch views: they post a Message to msgHandler, which updates send status or
 * progress bars and then refreshes the list on the thread that created the adapter. Progress bars
 * are cached by file guid so transfer progress reaches whichever row now shows that file. Audio
 * play state is kept per file path in a map that getView and the click listeners both read and
 * write. unBindEvents detaches the callbacks and stops audio.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.ImageCompressor;
import com.elretor.common.Progress;
import com.elretor.common.image.ImageLoader;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.templus.entity.MessageFileParams;
import com.elretor.templus.entity.TMessageInfo;
import com.elretor.templus.mod.ITaskMessage;
import com.elretor.templus.mod.TaskMessageLogic;
import com.elretor.util.AudioHelper;
import com.elretor.util.BitmapScaler;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DialogFactory;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.util.listener.DialogSelectListener;
import com.elretor.view.GifView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter implements IMessage {
	public static final String TAG = "MessageAdapter";
	public final static int  ALL_LOAD = 2;
	public final static int All_SEND = 1;
	/**
	 * Default display mode. In showImageMsg, mode 1 shows the failure icon for any failed image,
	 * while this mode and any other value decide by message direction.
	 */
	public static final int SHOW_MESSAGE_NORMAL = 0;

	private Context context;
	/**
	 * Row order for the list view; getItem and getView index into it directly.
	 */
	private List<TMessageInfo> list = new ArrayList<TMessageInfo>();
	@SuppressLint("UseSparseArrays")
	private Map<Long, TMessageInfo> index_list_map = new HashMap<Long, TMessageInfo>();
	/**
	 * Static, so it is bound to the looper of the thread that first loads this class; it is used
	 * only to delay animation starts.
	 */
	private static final Handler postHandler = new Handler();
	
	/**
	 * Audio play state by file path: 1 after playing from the start, 2 after resuming, 3 while
	 * paused; a missing key reads as 0 (idle). getView reads it to restore controls on recycled
	 * rows.
	 */
	private Map<String, Integer> audioPlayMap = new HashMap<String, Integer>();
	
	/**
	 * Entries hold view references, so a guid points at whichever progress bar last displayed that
	 * file; the map is cleared in unBindEvents.
	 */
	private Map<String, ViewCacher> viewCacher = new HashMap<String, ViewCacher>();  //  按文件guid缓存进度条视图
	
	private LayoutInflater mInflater;
	private ITaskMessage taskMessage = null;
	private FileTransferManager fileManager = null;

	/**
	 * Position and duration captured by the last pause. There is one pair for the whole adapter,
	 * so a paused row is restored with the values of the most recent pause.
	 */
	private int maxProgress;
	private int currentPosition;

	/**
	 * Message codes for msgHandler: progress update, send result and download result.
	 */
	private static final int load_progress = 0;
	private static final int Send_Msg_Result = 1;
	private static final int File_Download_Result = 2;

	private AudioHelper audioHelper;
	private boolean onlongClick = false;
	private int mode = SHOW_MESSAGE_NORMAL;
	private MessageRefrshListener refrshListener;
	/**
	 * Image and GIF loader used for image rows; its cache is cleared in unBindEvents.
	 */
	private ImageLoader anseylodar = null;

	/**
	 * The context is cast to Activity here and in the screen-width helpers, so a non-Activity
	 * context throws ClassCastException. Events are bound at once, so each adapter built needs a
	 * matching unBindEvents call.
	 */
	public MessageAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		taskMessage = new TaskMessageLogic();
		fileManager = IMOApp.getApp().getFileTransferManager();
		audioHelper = new AudioHelper((Activity) context, null);
		anseylodar = new ImageLoader();
		bindEvents();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * When true, a long press on a message opens the delete dialog and consumes the press.
	 */
	public void setIsOnLongClick(boolean onlongClick) {
		this.onlongClick = onlongClick;
	}

	private Bitmap getBitmap(String path) {
		int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
		int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);

		return ImageCompressor.LoadImageWithMinSize(path, nWidth, nHeight, 120, 120);
	}

	//  绑定这些事件供进行本地调用
	public void bindEvents() {
		// Each binding names a public handler of this class by string, so renaming
		// onFileDwnldResult, onSendChatMsgResult, onFileDownlodProgress or onFileUploadProgress
		// means changing these strings as well.
		CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.Bind(this, "onFileDwnldResult");
		CLogicEvtContainer.GetInst().evt_OnSendChatMsgResult.Bind(this, "onSendChatMsgResult");
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this, "onFileDownlodProgress");
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.Bind(this, "onFileUploadProgress");
	}

	public void unBindEvents() {
		CLogicEvtContainer.GetInst().evt_OnSendChatMsgResult.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.UnBind(this);
		// Cached progress views and loaded images are dropped, and the audio helper is stopped and
		// released; setAudioHelper supplies a new one if the adapter is used again.
		viewCacher.clear();
		anseylodar.clearCache();
		if (audioHelper != null) {
			audioHelper.stopRecording();
			audioHelper = null;
		}
	}

	public void setAudioHelper(AudioHelper audioHelper) {
		this.audioHelper = audioHelper;
	}

	public AudioHelper getAudioHelper() {
		return audioHelper;
	}

	public void setRefrshListener(MessageRefrshListener refrshListener) {
		this.refrshListener = refrshListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TMessageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void add(TMessageInfo info) {
		list.add(info);
		index_list_map.put(info.getClentMsgId(), info);
	}

	@Override
	public void addAll(List<TMessageInfo> infos) {
		for (TMessageInfo info : infos) {
			add(info);
		}
	}

	@Override
	public boolean remove(TMessageInfo info) {
		if (info == null)
			return false;
		// Removes by equality from the list; the map entry goes only when the list really held the
		// message, so a false result leaves both untouched.
		boolean result = list.remove(info);
		if (result)
			index_list_map.remove(info.getClentMsgId());

		return result;
	}

	@Override
	public void clear() {
		list.clear();
		index_list_map.clear();
	}

	@Override
	public void refresh() {
		// Redraws the rows first, then tells the optional listener, which may act on the updated
		// list.
		notifyDataSetChanged();
		if (refrshListener != null) {
			refrshListener.onRefresh();
		}
	}

	@Override
	public List<TMessageInfo> getAllMessage() {
		// Returns the backing list itself, so changes made through it bypass index_list_map.
		return list;
	}

	@Override
	public TMessageInfo findMessageByClientId(long clientId) {
		return index_list_map.get(clientId);
	}

	/**
	 * True as soon as any message has status 1 (failed) or 4 (sending); an empty list gives false.
	 */
	public boolean hasMsgFailedOrSending() {
		for (int i = 0; i < list.size(); i++) {
			TMessageInfo info = list.get(i);
			if (info.getIsFailed() == 1 || info.getIsFailed() == 4) {
				return true;
			}
		}
		return false;
	}

	private View getConvertView(int viewType) {
		View convertView = null;
		// Direction 2 inflates the left-side layout; any other value inflates the right-side one.
		// No parent is passed, so the row is not attached here.
		if (viewType == 2) {
			convertView = mInflater.inflate(R.layout.message_item_left, null);
		} else {
			convertView = mInflater.inflate(R.layout.message_item_right, null);
		}
		return convertView;
	}

	/**
	 * Registers a progress view under a file key. Any entry already pointing at this same view is
	 * removed first, because a recycled row still has its bar registered under the guid of the
	 * message it showed before; without this, progress for the old file would move the bar in the
	 * new row. For example, bar B stored under g1 is reused for g2: the g1 entry is dropped and g2
	 * maps to B.
	 */
	private void addViewCacher(String tag, int type, View view) {
		for (Iterator<ViewCacher> it = viewCacher.values().iterator(); it.hasNext();) {
			if (it.next().view == view) {
				it.remove();
			}
		}
		ViewCacher cacher = viewCacher.get(view);
		if (cacher == null) {
			cacher = new ViewCacher(type, view);
			viewCacher.put(tag, cacher);
		} else {
			cacher.viewType = type;
			cacher.view = view;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TMessageInfo messageInfo = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getConvertView(messageInfo.getDirection()); // 左右项的判断
			holder = getViewHolder(convertView);
			// Records the side this row was built for, which the reuse check above compares on
			// later calls.
			holder.direction = messageInfo.getDirection();
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (messageInfo.getDirection() != holder.direction) {
				convertView = getConvertView(messageInfo.getDirection()); // 左右项的判断
				holder = getViewHolder(convertView);
				holder.direction = messageInfo.getDirection();
			}
		}
		// 显示发送者头像和名字
		showUser(holder.iv_head, holder.tv_msg_name, messageInfo);

		// Every section and the status and replay icons are hidden first, because a recycled row
		// may still show parts of a message of another type.
		if (holder.layout_text != null)
			holder.layout_text.setVisibility(View.GONE);
		if (holder.layout_audio != null)
			holder.layout_audio.setVisibility(View.GONE);
		if (holder.layout_image != null)
			holder.layout_image.setVisibility(View.GONE);
		if (holder.status != null)
			holder.status.setVisibility(View.GONE);
		if (holder.audioRePlay != null)
			holder.audioRePlay.setVisibility(View.GONE);

		switch (messageInfo.getType()) {
		case 12: // 文本消息
			// A ViewStub can be inflated only once; a null layout_text marks it as not yet
			// inflated, and the inflated layout is then found by its id.
			if (holder.layout_text == null) {
				holder.viewStub_text.inflate();
				holder.layout_text = convertView.findViewById(R.id.layout_text);
			}
			holder.layout_text.setVisibility(View.VISIBLE);
			showTextMsg(holder.layout_text, messageInfo);
			break;
		case 13: // 图片消息
			if (holder.layout_image == null) {
				holder.viewStub_image.inflate();
				holder.layout_image = convertView.findViewById(R.id.layout_image);
			}
			holder.layout_image.setVisibility(View.VISIBLE);
			showImageMsg(holder.layout_image, holder.status, messageInfo);
			break;
		case 14: // 语音消息
			if (holder.layout_audio == null) {
				holder.viewStub_audio.inflate();
				holder.layout_audio = convertView.findViewById(R.id.layout_audio);
			}
			holder.layout_audio.setVisibility(View.VISIBLE);
			showAudioMsg(holder.layout_audio, holder.status, holder.audioRePlay, messageInfo);
			break;
		}

		return convertView;
	}

	private void showUser(ImageView iv_head, TextView tv_msg_name, TMessageInfo messageInfo) {
		// When the user manager has no record, a bare UserBaseInfo from the sender cid and uid is
		// used, so the name shows the loading text until real data arrives.
		UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(messageInfo.getFromCid(), messageInfo.getFromUid());
		if (user == null) {
			user = new UserBaseInfo(messageInfo.getFromCid(), messageInfo.getFromUid());
		}
		// A sender uid of -1 gets no head picture, so the view is cleared of any earlier image.
		Bitmap head_bitmap = (messageInfo.getFromUid() == -1) ? null : getUserHeadPic(user);
		iv_head.setImageBitmap(head_bitmap);
		// Direction 1 rows hide the sender name; other rows show it in fake bold, or the loading
		// text when the name is empty.
		if (messageInfo.getDirection() == 1) {
			tv_msg_name.setVisibility(View.GONE);
		} else {
			tv_msg_name.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(user.getName())) {
				tv_msg_name.setText("加载中...");
			} else {
				tv_msg_name.setText(user.getName());
			}
			tv_msg_name.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * A sex value of 1 passes true to the head-picture loader and any other value passes false.
	 */
	private Bitmap getUserHeadPic(UserBaseInfo user) {
		boolean result = true;
		String name = null;
		int sex = 1;
		if (user != null) {
			sex = user.getSex();
			name = user.getName();
		}
		return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(user.getUid(), context, name, sex == 1 ? result : !result);
	}

	private void msgFailed(ImageView status) {
		status.setVisibility(View.VISIBLE);
		status.setImageResource(R.drawable.send_fail);
	}

	/**
	 * The loading drawable is started as an animation by startAnimation, which casts it to
	 * AnimationDrawable, so this resource must be an animation list.
	 */
	private void msgSending(ImageView status) {
		status.setVisibility(View.VISIBLE);
		status.setImageResource(R.drawable.loading);
		startAnimation(status);
	}

	private void setAudioFileloading(ImageView status) {
		status.setVisibility(View.VISIBLE);
		status.setImageResource(R.drawable.loading);
		startAnimation(status);
	}

	/**
	 * Direction 1 uses the right-side text color; every other value uses the left-side color.
	 */
	private int getTextColor(int direction) {
		return (direction == 1) ? context.getResources().getColor(R.color.msg_text_color_right) : context.getResources().getColor(
				R.color.msg_text_color_left);
	}

	/**
	 * Direction 2 gets the left-side progress drawable; every other value gets the right-side one.
	 */
	private Drawable getAudioProgessDrawable(int direction) {
		return (direction == 2) ? context.getResources().getDrawable(R.drawable.progress_color_horizontal_dialogue_left) : context
				.getResources().getDrawable(R.drawable.progress_color_horizontal);
	}

	private void showTextMsg(View text, TMessageInfo messageInfo) {
		TextView tv_message = (TextView) text.findViewById(R.id.tv_message);  //  绑定文本消息
		tv_message.setTextColor(getTextColor(messageInfo.getDirection())); //设置文本等的颜色
		tv_message.setVisibility(View.VISIBLE);
		tv_message.setOnLongClickListener(null);                             //监听长时间点击事件
		tv_message.setOnLongClickListener(new OnMsgItemLongClickListener(messageInfo));
		// Shown when the stored text cannot be parsed, since any exception from the parser is
		// caught below.
		CharSequence msg = "显示错误";

		try {
			msg = MessageDataFilter.jsonToCharSequence(messageInfo.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_message.setText(msg);
	}

	/**
	 * Chooses what an image row shows from its send status. Status 4 (sending) shows the progress
	 * bar and spinner plus the image if it is on disk. Status 1 shows the image or a placeholder,
	 * then a failure icon with resend or a tap-to-download placeholder. Any other status shows the
	 * file if complete, a download placeholder if it is downloading, or else starts a download on
	 * Wi-Fi and otherwise waits for a tap.
	 */
	private void showImageMsg(View layout_image, ImageView status, TMessageInfo messageInfo) {

		GifView gif_pic = (GifView) layout_image.findViewById(R.id.gif_pic);
		ImageView iv_pic = (ImageView) layout_image.findViewById(R.id.iv_pic);
		TextView tv_image_size = (TextView) layout_image.findViewById(R.id.tv_image_size);
		tv_image_size.setTextColor(getTextColor(messageInfo.getDirection()));
		ProgressBar pb_image = (ProgressBar) layout_image.findViewById(R.id.pb_image);
		pb_image.setVisibility(View.GONE);

		tv_image_size.setVisibility(View.GONE);
		gif_pic.setVisibility(View.GONE);
		iv_pic.setVisibility(View.GONE);

		MessageFileParams params = MessageDataFilter.getImageParams(messageInfo.getText()); // 获取图片消息内容
		// 获取进度 显示进度
		Progress progress = getProgress(params.getGuid());
		if (progress != null) {
			pb_image.setMax(progress.max);
			pb_image.setProgress(progress.progress);
		}
		// 图片的路径
		String path = IOUtil.getTaskImageFileFullPath(messageInfo.getClientTaskId(), params.getMd5(), params.getExt());
		layout_image.setOnLongClickListener(null);
		layout_image.setOnLongClickListener(new OnMsgItemLongClickListener(messageInfo));
		layout_image.setOnClickListener(new OnImageClickListener(path));
		iv_pic.setOnClickListener(null);
		iv_pic.setClickable(false);
		// Registers the bar under the file guid so upload and download progress callbacks can find
		// it.
		addViewCacher(params.getGuid(), ViewCacher.View_ProgressBar, pb_image);

		if (messageInfo.getIsFailed() == 4) { // 正在发送

			pb_image.setVisibility(View.VISIBLE);
			msgSending(status);
			// 获取文件是否存在
			if (fileExist(path, params.getLenth())) {
				if (!showGif(gif_pic, path)) {
					loadImage(iv_pic, path, tv_image_size, params.getLenth());
				}
			} else {
				imageWait(iv_pic, tv_image_size, params.getLenth());
			}
		} else if (messageInfo.getIsFailed() == 1) {
			// 判断文件是否存在
			if (fileExist(path, params.getLenth())) {
				// 显示图片
				if (!showGif(gif_pic, path)) {
					loadImage(iv_pic, path, tv_image_size, params.getLenth());
				}

			} else {
				imageWait(iv_pic, tv_image_size, params.getLenth());
			}

			// In mode 1 every failed image gets the failure icon and resend. Otherwise outgoing
			// (direction 1) images get it, while incoming ones are switched to the wait
			// placeholder, which replaces any image shown above, with tap-to-download.
			switch (mode) {
			case 1:
				msgFailed(status);
				setMsgFailedClick(status, messageInfo);
				break;

			default:
				if (messageInfo.getDirection() == 1) {
					msgFailed(status);
					setMsgFailedClick(status, messageInfo);
				} else {
					imageWait(iv_pic, tv_image_size, params.getLenth());
					setImageLoadClick(iv_pic, messageInfo);
				}
				break;
			}
		} else {

			if (fileExist(path, params.getLenth())) {

				if (!showGif(gif_pic, path)) {
					loadImage(iv_pic, path, tv_image_size, params.getLenth());
				}

			} else if (isLoadingFile(params.getGuid())) {

				imageDownload(iv_pic, pb_image);

			} else { // 自动下载
				// Downloads start by themselves only on Wi-Fi; on other networks the row waits for
				// a tap on the placeholder.
				if (ConnectUtil.isWifi(context)) {
					imageDownload(iv_pic, pb_image);
					taskMessage.downloadMsgFile(messageInfo);
				} else {
					imageWait(iv_pic, tv_image_size, params.getLenth());
					setImageLoadClick(iv_pic, messageInfo);
				}
			}
		}
	}

	private void setMsgFailedClick(ImageView status, TMessageInfo messageInfo) {
		status.setOnClickListener(new MsgReSendOnClickListener(messageInfo));
	}

	private void setImageLoadClick(ImageView iv_pic, TMessageInfo messageInfo) {
		iv_pic.setOnClickListener(new OnMsgFileDownloadClickListener(messageInfo));
	}

	/**
	 * Shows the fixed-size wait drawable with the progress bar visible, for a file that is being
	 * fetched.
	 */
	private void imageDownload(ImageView iv_pic, ProgressBar pb_image) {
		pb_image.setVisibility(View.VISIBLE);
		iv_pic.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams p = iv_pic.getLayoutParams();
		p.height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
		p.width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
		iv_pic.setImageResource(R.drawable.image_download_wait);
	}

	private void imageWait(ImageView iv_pic, TextView tv_image_size, int size) {
		// Like imageDownload but shows the formatted file size instead of a progress bar, for a
		// file not yet requested.
		tv_image_size.setText(Functions.formatFileSize(size));
		iv_pic.setVisibility(View.VISIBLE);
		tv_image_size.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams p = iv_pic.getLayoutParams();
		p.height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
		p.width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size);
		iv_pic.setImageResource(R.drawable.image_download_wait);
	}

	private void loadImage(ImageView iv_pic, String path, TextView tv_image_size, int size) {
		ViewGroup.LayoutParams p = iv_pic.getLayoutParams();
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_pic.setVisibility(View.VISIBLE);
		// When showBitmap returns null, the view is sized to the scaled thumbnail size read from
		// the file, shows the default drawable, and the size label is hidden.
		Bitmap bitmap = anseylodar.showBitmap(iv_pic, path);
		if (bitmap == null) {
			int[] bsize = getBitmapSize(path); // 获取缩略图大小
			iv_pic.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
			iv_pic.setImageResource(R.drawable.image_load_defult);
			tv_image_size.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true for any path ending in .gif or .GIF, whatever the load outcome, so the caller
	 * skips loadImage; other cases such as .Gif go through loadImage.
	 */
	private boolean showGif(GifView gifImg, String path) {
		boolean ret = false;
		if (path.endsWith(".gif") || path.endsWith(".GIF")) {
			gifImg.setVisibility(View.VISIBLE);
			if (anseylodar.showGif(gifImg, path) == null) {
				int[] bsize = BitmapScaler.getImageSize(path);
				gifImg.setLayoutParams(new FrameLayout.LayoutParams(bsize[0], bsize[1]));
				gifImg.setBackgroundResource(R.drawable.image_load_defult);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns width then height, scaled to fit within the thumbnail dimensions, for use as layout
	 * parameters.
	 */
	private int[] getBitmapSize(String filepath) {
		int maxWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
		int maxHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);
		return BitmapScaler.getScaledSize(filepath, maxWidth, maxHeight);
	}

	/**
	 * Every audio control, the status icon and the click listeners are reset first because the row
	 * may be recycled from another message. Controls are then set from the play state of the file
	 * path. Outgoing messages show sending, playable (status 0) or failed with resend; incoming
	 * ones show loading while a download runs or is started, otherwise they become playable.
	 */
	private void showAudioMsg(View layout_audio, ImageView status, final ImageView audioRePlay, TMessageInfo messageInfo) {
		LinearLayout pause_audio_layout = (LinearLayout) layout_audio.findViewById(R.id.pause_audio_layout);
		ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);

		ProgressBar audio_progress = (ProgressBar) layout_audio.findViewById(R.id.audio_progress);
		ImageView iv_player = (ImageView) layout_audio.findViewById(R.id.iv_player);
		TextView tv_duration = (TextView) layout_audio.findViewById(R.id.tv_duration);
		tv_duration.setTextColor(getTextColor(messageInfo.getDirection()));

		pause_audio_layout.setVisibility(View.GONE);
		pause_audio_img.setVisibility(View.GONE);

		iv_player.setVisibility(View.GONE);
		audioRePlay.setVisibility(View.GONE);

		status.clearAnimation();
		status.setVisibility(View.GONE);
		status.setOnClickListener(null);
		layout_audio.setOnClickListener(null);
		audio_progress.setProgressDrawable(getAudioProgessDrawable(messageInfo.getDirection()));
		layout_audio.setOnLongClickListener(new OnMsgItemLongClickListener(messageInfo));

		MessageFileParams params = MessageDataFilter.getAudioParams(messageInfo.getText()); // 获取音频消息内容
		String path = IOUtil.getTaskAudioFileFullPath(messageInfo.getClientTaskId(), params.getGuid());

		tv_duration.setTextColor(getTextColor(messageInfo.getDirection())); // 设置语音的长度颜色
		this.setAudioMsgDuration((RelativeLayout) layout_audio, tv_duration, params.getDur()); // 按时长设置语音消息宽度

		// States 1 and 2 count as playing, 3 as paused, and anything else as idle, which shows
		// only the play icon.
		int statu = getPlayStatu(path); // 根据播放状态显示控件
		if (1 == statu || 2 == statu) {
			pause_audio_img.setImageResource(getPauseImageId(messageInfo.getDirection()));
			pause_audio_img.setVisibility(View.VISIBLE);
			audio_progress.setVisibility(View.VISIBLE);
			// The completion listener and progress updates are moved to this row,
			// because the playing audio may have been started from a row that has since been
			// recycled.
			audioHelper.setCompletionListener(new OnAudioCompletionListener(layout_audio, audioRePlay, path));
			audioHelper.bindProgressBar(audio_progress);
		} else if (3 == statu) {
			pause_audio_img.setImageResource(getPausePlayerImageId(messageInfo.getDirection(), false));
			// Uses the adapter-wide position and duration saved by the last pause.
			audioHelper.restoreProgressBar(audio_progress, currentPosition, maxProgress);
			pause_audio_layout.setVisibility(View.VISIBLE);
			pause_audio_img.setVisibility(View.VISIBLE);
			audio_progress.setVisibility(View.VISIBLE);
			audioRePlay.setVisibility(View.VISIBLE);
		} else {
			iv_player.setVisibility(View.VISIBLE);
			iv_player.setImageResource(getPlayerImageId(messageInfo.getDirection()));
		}

		// Replay is wired on every bind, even while the button is hidden.
		audioRePlay.setOnClickListener(new OnReplayingAudioListener(path, layout_audio, audioRePlay, messageInfo.getDirection()));

		if (messageInfo.getDirection() == 1) {
			if (messageInfo.getIsFailed() == 4) // 发送中
			{
				msgSending(status);
			} else if (messageInfo.getIsFailed() == 0) // 发送成功
			{
				audioShow(layout_audio, audioRePlay, messageInfo);
			} else // 发送失败
			{
				msgFailed(status);
				setMsgFailedClick(status, messageInfo);
			}
		} else {
			if (isLoadingFile(params.getGuid())) {
				setAudioFileloading(status);
			} else if (!fileExist(path, params.getLenth())) {
				// Each bind of an incoming row whose file is missing and not already loading
				// requests the download again.
				taskMessage.downloadMsgFile(messageInfo);
				setAudioFileloading(status);
			} else {
				audioShow(layout_audio, audioRePlay, messageInfo);
			}
		}
	}

	private int getPlayerImageId(int viewType) {
		return (viewType == 1) ? R.drawable.play_audio_to : R.drawable.play_audio_from;
	}

	/**
	 * A path with no entry reads as 0, the idle state.
	 */
	private int getPlayStatu(String path) {
		Integer statu = audioPlayMap.get(path);
		if (statu == null)
			statu = 0;
		return statu;
	}

	/**
	 * Only rows whose audio is available get a click listener that plays it.
	 */
	private void audioShow(View layout_audio, ImageView audioRePlay, TMessageInfo messageInfo) {
		layout_audio.setOnClickListener(new OnPlayAudioClickListener(layout_audio, audioRePlay, messageInfo));
	}

	private void setAudioMsgDuration(RelativeLayout msg, TextView tv_duration, int duration) {
		tv_duration.setVisibility(View.VISIBLE);
		// Milliseconds are turned into whole seconds, and anything under one second counts as 1.
		// Up to 9 s the width grows one step per second; after that it grows one step per 10 s,
		// up to the 15th step (60 s), so the width never passes the maximum.
		// For example, on a 1080 px screen at density 3: min = 180 + 105 = 285, max = 598, step =
		// (598 - 285) / 15 = 20. A 25 s clip gives nStep = 11, so the width is 285 + 220 = 505 px.
		int d = duration / 1000;
		d = (d == 0) ? 1 : d; // 不能为0
		if (d != 0) {
			int txtMinWidth = (int) (getAudioMsgMinWidth() + dp2px(35));
			int nMaxMsgWidth = getAudioMsgMaxWidth();
			int nStep = d < 10 ? d : Math.min(9 + (d / 10), 15);

			ViewGroup.LayoutParams layoutParams = msg.getLayoutParams(); // 调整宽度
			int nWidth = txtMinWidth + (nStep == 0 ? 0 : ((nMaxMsgWidth - txtMinWidth) / 15) * nStep);
			layoutParams.width = nWidth;
		}
		// The label shows whole seconds followed by two apostrophes.
		tv_duration.setText(d + "''");
	}

	/**
	 * Adds 0.5 so the caller's int cast rounds to nearest; 35 dp at density 3 gives 105.5, which
	 * becomes 105.
	 */
	public float dp2px(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	private int getAudioMsgMinWidth() //设置语音消息的最小宽度
	{
		int nScreenWidth = SystemInfoManager.getDisplayWidthPixels((Activity) context);

		return nScreenWidth / 6;
	}

	private int getAudioMsgMaxWidth() //设置语音消息的最大宽度
	{
		int nScreenWidth = SystemInfoManager.getDisplayWidthPixels((Activity) context);
		// Takes three fifths of the screen width minus a fixed 50 pixels, not dp.
		return nScreenWidth * 3 / 5 - 50;
	}

	private boolean isLoadingFile(String guid) {
		// Delegates to the task message logic, which is given the guid of the file.
		return taskMessage.isLoadMsgFile(guid);
	}

	/**
	 * True only if the file exists and its length equals size exactly; a missing file gives false.
	 */
	private boolean fileExist(String path, int size) {
		File file = new File(path);
		if (file.exists() && file.length() == size) {
			return true;
		}
		return false;
	}

	/**
	 * The transfer manager reports progress as a ViewPoint (x = progress, y = max); null until a
	 * progress callback has reported this key.
	 */
	public Progress getProgress(String key) {
		ViewPoint point = fileManager.getProgress(key);
		if (point == null) {
			return null;
		}
		Progress progress = new Progress();
		progress.progress = point.x;
		progress.max = point.y;
		return progress;
	}

	/**
	 * Resumes the file through play, while playAudio restarts with playFromBeginning; both attach
	 * a new completion listener bound to the views of the current row.
	 */
	private void playPauseAudio(String file, View layout_audio, ImageView audioRePlay, ProgressBar audio_progress) {
		audioHelper.play(new File(file), false, new OnAudioCompletionListener(layout_audio, audioRePlay, file), audio_progress);
	}

	private void pausePlayAudio(String file) {
		audioHelper.pausePlayback(new File(file));
	}

	private void playAudio(String file, View layout_audio, ImageView audioRePlay, ProgressBar audio_progress) {
		audioHelper.playFromBeginning(new File(file), false, new OnAudioCompletionListener(layout_audio, audioRePlay, file), audio_progress);
	}

	/**
	 * The map entry is cleared before stopping, so the next bind of this row shows the idle
	 * controls.
	 */
	private void stopPlayAudio(String path) {
		audioPlayMap.remove(path);
		audioHelper.stopPlayback(false);
	}

	/**
	 * layout_text, layout_image and layout_audio stay null until their stubs are inflated in
	 * getView; the holder is stored as the row tag, which getView reads back on reuse.
	 */
	private ViewHolder getViewHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.viewStub_text = (ViewStub) root.findViewById(R.id.viewstub_text);
		holder.viewStub_audio = (ViewStub) root.findViewById(R.id.viewstub_audio);
		holder.viewStub_image = (ViewStub) root.findViewById(R.id.viewstub_image);
		holder.audioRePlay = (ImageView) root.findViewById(R.id.video_replay);
		holder.status = (ImageView) root.findViewById(R.id.iv_status);
		holder.iv_head = (ImageView) root.findViewById(R.id.iv_head);
		holder.tv_msg_name = (TextView) root.findViewById(R.id.tv_msg_name);
		root.setTag(holder);
		return holder;
	}

	/**
	 * The drawable is captured now and started 100 ms later on postHandler, not while the row is
	 * still being bound; a later change of the view image does not change which animation starts.
	 */
	private void startAnimation(ImageView view) {
		class AnimationRunnable implements Runnable {
			private AnimationDrawable animation;

			@Override
			public void run() {
				this.animation.start();
			}

		}
		AnimationRunnable runnable = new AnimationRunnable();
		AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
		runnable.animation = animation;
		postHandler.postDelayed(runnable, 100);
	}

	private int getPauseImageId(int viewType) {
		return (viewType == 1) ? R.drawable.pause_audio_to : R.drawable.pause_audio_from;
	}

	/**
	 * true gives the pause icon and false the play icon; direction 1 uses the "to" drawables and
	 * any other value the "from" ones.
	 */
	private int getPausePlayerImageId(int viewType, boolean isShowPause) {
		if (isShowPause)
			return (viewType == 1) ? R.drawable.pause_audio_to : R.drawable.pause_audio_from;
		else
			return (viewType == 1) ? R.drawable.play_audio_to : R.drawable.play_audio_from;
	}

	/**
	 * Shows a one-item dialog; choosing the tag "delete" removes the message from the list and map
	 * and redraws.
	 */
	private void msgSelectedFunctions(final TMessageInfo info) {
		String[] items = { "删除" };
		String[] tags = { "delete" };
		DialogFactory.buildOnLongClickDialog(context, new DialogSelectListener() {
			@Override
			public void onItemSelected(DialogInterface dialog, int which, String tag) {
				if ("delete".equals(tag)) {
					remove(info);
					refresh();
				}
			}
		}, items, tags);

	}

	private void handleSendMsgResult(int nTaskId, int nResult, Long lRecordId, Long lSrvMsgId, int nErrCode, String msgGuid, int msgType) {
		// Only the record id and result are used: result 0 marks the message sent (0) and any
		// other result marks it failed (1).
		int isFailed = nResult == 0 ? 0 : 1;
		updateMessageStatus(lRecordId, isFailed);
	}

	/**
	 * Results for records this adapter does not hold are ignored. The array order lRecordId,
	 * lSrvMsgId, nErrCode, msgGuid, eType must match the unpacking in handleMessage.
	 */
	public void onSendChatMsgResult(Integer nTaskId, Integer nChatType, Integer nTargetId, Integer eType, Long lRecordId, Long lSrvMsgId, String msgGuid,
			Integer nResult, Integer nErrCode) {
		LogFactory.d("发送图片", "收到 lRecordId= " + lRecordId);
		if (index_list_map.containsKey(lRecordId)) {
			msgHandler.obtainMessage(Send_Msg_Result, nTaskId.intValue(), nResult.intValue(), new Object[] { lRecordId, lSrvMsgId, nErrCode, msgGuid, eType })
					.sendToTarget();
		}
	}

	/**
	 * Passes only the client id and result on to msgHandler, and only for messages held by this
	 * adapter.
	 */
	public void onFileDwnldResult(final Integer nTaskId, final Long clientMsgId, String sGuid, String sLocalFilePath, final Integer nResult) {
		if (index_list_map.containsKey(clientMsgId)) {
			msgHandler.obtainMessage(File_Download_Result, nTaskId.intValue(), nResult.intValue(), clientMsgId).sendToTarget();
		}
	}

	/**
	 * An unknown id is a no-op; a known one gets the new status and a full refresh.
	 */
	private void updateMessageStatus(long clientMsgId, int status) {
		TMessageInfo msg = findMessageByClientId(clientMsgId);
		if (msg != null) {
			msg.setIsFailed(status);
			refresh();
		}
	}

	/**
	 * percent is treated as a fraction of 1 and sent as a whole number out of 100; 0.375 gives 37.
	 * The progress and max arguments are not used.
	 */
	public void onFileDownlodProgress(Integer taskid, String sMd5, String guid, Float percent, Integer progress, Integer max) {
		if (guid != null) {
			ViewCacher download = null;
			if (download == null) {
				download = viewCacher.get(guid);
			}
			if (download != null)
				msgHandler.obtainMessage(load_progress, (int) (percent * 100), 100, download).sendToTarget();
		}
	}

	public void onFileUploadProgress(Integer taskid, String md5, String guid, Float percent, Integer progress, Integer max) {
		if (guid != null) {
			// Upload progress is looked up by md5 first and falls back to the guid.
			ViewCacher upload = viewCacher.get((md5));
			if (upload == null) {
				upload = viewCacher.get(guid);
			}
			if (upload != null)
				msgHandler.obtainMessage(load_progress, (int) (percent * 100), 100, upload).sendToTarget();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case File_Download_Result: {
				int nResult = msg.arg2;
				Long clientMsgId = (Long) msg.obj;
				boolean bSuccess = (nResult == 0) ? true : false;
				if (bSuccess) {
						updateMessageStatus(clientMsgId, 0);
				} else {
					updateMessageStatus(clientMsgId, 1);
				}
			}
				break;
			case load_progress:
				// Sets the max before the progress so the value is not clamped against an old max,
				// and reveals the bar if it was hidden.
				ViewCacher vc = (ViewCacher) msg.obj;
				switch (vc.viewType) {
				case ViewCacher.View_ProgressBar:
					ProgressBar pb = (ProgressBar) vc.view;
					pb.setMax(msg.arg2);
					pb.setProgress(msg.arg1);
					if (pb.getVisibility() == View.GONE) {
						pb.setVisibility(View.VISIBLE);
					}
					break;
				}

				break;
			case Send_Msg_Result: {
				// Unpacks the array in the order built by onSendChatMsgResult.
				handleSendMsgResult(msg.arg1, msg.arg2, (Long) ((Object[]) msg.obj)[0], (Long) ((Object[]) msg.obj)[1], (Integer) ((Object[]) msg.obj)[2],
						(String) ((Object[]) msg.obj)[3], (Integer) ((Object[]) msg.obj)[4]);
			}
				break;
			}
		}
	};

	/**
	 * Views of one row; the layout fields double as markers of which stubs have been inflated.
	 */
	class ViewHolder {
		public ImageView audioRePlay;
		public TextView tv_msg_name;
		ViewStub viewStub_text;
		ViewStub viewStub_image;
		ViewStub viewStub_audio;
		public ImageView status;
		View layout_text;
		View layout_image;
		View layout_audio;
		ImageView iv_head;
		/**
		 * The side this row was inflated for, compared in getView before reuse.
		 */
		int direction = 1;
	}

	class ViewCacher {
		public static final int View_ProgressBar = 101;
		/**
		 * Only View_ProgressBar is handled by msgHandler; other types get no progress updates.
		 */
		public static final int View_CircleProgressView = 102;
		int viewType = View_ProgressBar;
		View view;

		public ViewCacher(int viewType, View view) {
			this.view = view;
			this.viewType = viewType;
		}
	}

	class MsgReSendOnClickListener implements View.OnClickListener {
		TMessageInfo info;

		MsgReSendOnClickListener(TMessageInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// Resending needs a network; a message already at status 4 is not sent again. The
			// status is set to 4 before sending so the redraw shows the spinner.
			if (!ConnectUtil.isAvailable(context)) {
				ToastUtil.aTimeShow(context, "无可用网络");
			} else if (info.getIsFailed() != 4) {
				info.setIsFailed(4); // 设置发送中
				taskMessage.sendMesssage(info);
				notifyDataSetChanged();
			}
		}
	}

	class OnReplayingAudioListener implements View.OnClickListener {
		private String path;
		private View layout_audio;
		ImageView audioRePlay;
		int direction;

		public OnReplayingAudioListener(String path, View layout_audio, ImageView audioRePlay, int direction) {
			super();
			this.path = path;
			this.layout_audio = layout_audio;
			this.audioRePlay = audioRePlay;
			this.direction = direction;
		}

		@Override
		public void onClick(View v) {
			// Stops any current playback, marks the file as playing from the start, shows the
			// pause icon and restarts the audio.
			stopPlayAudio(path);

			ProgressBar audio_progress = (ProgressBar) layout_audio.findViewById(R.id.audio_progress);

			audioPlayMap.put(path, 1);
			ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);
			pause_audio_img.setImageResource(getPausePlayerImageId(direction, true));

			playAudio(path, layout_audio, audioRePlay, audio_progress);
		}
	}



	class OnAudioCompletionListener implements MediaPlayer.OnCompletionListener {
		View layout_audio;
		String path;
		ImageView audioRePlay;

		public OnAudioCompletionListener(View layout_audio, ImageView audioRePlay, String path) {
			this.layout_audio = layout_audio;
			this.path = path;
			this.audioRePlay = audioRePlay;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Views are looked up in the row passed at construction; stopping clears the play
			// state, then the row returns to the play icon with the bar and replay button hidden.
			LinearLayout pause_audio_layout = (LinearLayout) layout_audio.findViewById(R.id.pause_audio_layout);
			ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);
			ProgressBar audio_progress = (ProgressBar) layout_audio.findViewById(R.id.audio_progress);
			ImageView iv_player = (ImageView) layout_audio.findViewById(R.id.iv_player);
			stopPlayAudio(path);

			pause_audio_layout.setVisibility(View.VISIBLE);
			pause_audio_img.setVisibility(View.GONE);
			audio_progress.setVisibility(View.GONE);
			iv_player.setVisibility(View.VISIBLE);

			audioRePlay.setVisibility(View.GONE);
		}
	}

	class OnPlayAudioClickListener implements View.OnClickListener {
		View layout_audio;
		private ImageView audioRePlay;
		TextView tv_duration;
		private TMessageInfo info;

		public OnPlayAudioClickListener(View layout_audio, ImageView audioRePlay, TMessageInfo info) {
			this.layout_audio = layout_audio;
			this.audioRePlay = audioRePlay;
			this.info = info;
		}

		@Override
		public void onClick(View v) {


			// The path is rebuilt from the message on each click, so the listener follows the same
			// file the row was bound with.
			MessageFileParams params = MessageDataFilter.getAudioParams(info.getText());
			String path = IOUtil.getTaskAudioFileFullPath(info.getClientTaskId(), params.getGuid());

			Integer playStatu = (Integer) audioPlayMap.get(path);
			playStatu = (playStatu == null) ? 0 : playStatu;
			switch (playStatu) {
			case 0: { // 播放
				// A missing or incomplete file shows a toast, requests a download and redraws so
				// the row shows the loading state.
				if (!fileExist(path, params.getLenth())) {
					Toast.makeText(IMOApp.getApp(), R.string.file_has_delete, Toast.LENGTH_SHORT).show();
					taskMessage.downloadMsgFile(info);
					notifyDataSetChanged();
				} else {
					LinearLayout pause_audio_layout = (LinearLayout) layout_audio.findViewById(R.id.pause_audio_layout);
					ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);

					ProgressBar audio_progress = (ProgressBar) layout_audio.findViewById(R.id.audio_progress);
					ImageView iv_player = (ImageView) layout_audio.findViewById(R.id.iv_player);

					pause_audio_layout.setVisibility(View.VISIBLE);
					pause_audio_img.setVisibility(View.VISIBLE);
					audio_progress.setVisibility(View.VISIBLE);
					audio_progress.setProgress(0);
					iv_player.setVisibility(View.GONE);
					audioRePlay.setVisibility(View.VISIBLE);

					playAudio(path, layout_audio, audioRePlay, audio_progress);
					// The state is set to 1 after playback starts; the progress is reset to 0
					// again after the play call.
					audioPlayMap.put(path, 1);
					audio_progress.setProgress(0);
					pause_audio_img.setImageResource(getPauseImageId(info.getDirection()));
				}

			}
				break;
			case 1:
			case 2: { // 暂停

				ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);
				// Position and duration are read before pausing and kept in the adapter fields
				// that getView uses to restore a paused row.
				currentPosition = audioHelper.getCurrentPosition();
				maxProgress = audioHelper.getDuration();
				pausePlayAudio(path);
				audioPlayMap.put(path, 3);
				pause_audio_img.setImageResource(getPausePlayerImageId(info.getDirection(), false));

			}
				break;
			case 3: { // 继续
				ProgressBar audio_progress = (ProgressBar) layout_audio.findViewById(R.id.audio_progress);
				ImageView pause_audio_img = (ImageView) layout_audio.findViewById(R.id.pause_audio_img);
				// Resuming marks the state 2, which getView also treats as playing.
				audioPlayMap.put(path, 2);
				pause_audio_img.setImageResource(getPausePlayerImageId(info.getDirection(), true));

				playPauseAudio(path, layout_audio, audioRePlay, audio_progress); // 继续播放

			}
				break;
			}
		}
	}

	class OnMsgItemLongClickListener implements View.OnLongClickListener {
		TMessageInfo info;

		public OnMsgItemLongClickListener(TMessageInfo info) {
			this.info = info;
		}

		@Override
		public boolean onLongClick(View v) {
			// Opens the delete dialog only when long clicks are enabled by setIsOnLongClick.
			if (onlongClick)
				msgSelectedFunctions(info);
			// The long press is consumed only while long-click handling is enabled.
			return onlongClick;
		}

	}

	class OnImageClickListener implements View.OnClickListener {
		private String file;

		OnImageClickListener(String file) {
			this.file = file;
		}

		@Override
		public void onClick(View v) {
			// Opening the viewer requires mounted external storage; otherwise a toast is shown.
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 是否存在SD卡
				ToastUtil.aTimeShow(context, R.string.sd_card_removed);

			} else { 
				File fileImage = new File(file); 
				// The viewer starts only if the path is an existing regular file; otherwise the
				// tap does nothing.
				if (fileImage != null && fileImage.isFile() && fileImage.exists()) {

					Intent intent = new Intent(context, PhotoScrollActivity.class);
					intent.setData(Uri.fromFile(fileImage));
					context.startActivity(intent);
				}
			}
		}

	}

	class OnMsgFileDownloadClickListener implements View.OnClickListener {
		TMessageInfo info;

		public OnMsgFileDownloadClickListener(TMessageInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			MessageFileParams params = MessageDataFilter.getImageParams(info.getText());
			String path = IOUtil.getTaskImageFileFullPath(info.getClientTaskId(), params.getMd5(), params.getExt());
			// A download is requested only when the image is missing or its size differs from the
			// message; the redraw then shows the downloading state.
			if (!fileExist(path, params.getLenth())) {
				taskMessage.downloadMsgFile(info);
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Called by refresh after the list has been redrawn.
	 */
	public interface MessageRefrshListener {
		public void onRefresh();
	}

}
