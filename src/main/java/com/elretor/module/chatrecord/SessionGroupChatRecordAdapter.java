/*
 * Binds a list of CShowNodeMessega group chat records to list rows. getView reuses or inflates a
 * left or right row layout according to the message direction, caches the row's child views in a
 * ViewHolder stored as the row tag, and rebuilds the row when its packed view type changes. It
 * then decides whether to show a time header. Recalled messages and notice rows are shown as a
 * single line of text. Other rows get one content renderer, chosen by which attachment fields are
 * set. Each tryShow helper fills one kind of content and its status icon from the record's status
 * string, reading transfer progress from the shared FileTransferManager and upload offsets from
 * side files stored next to the media.
 */
package com.elretor.module.chatrecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Environment;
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
import android.widget.VideoView;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.common.Progress;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.Emotion;
import com.elretor.uidata.CShowNodeMessega;
import com.elretor.util.DownloadManager;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.StreamTool;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.TextFormater;
import com.elretor.view.CircleProgressView;
import com.elretor.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class SessionGroupChatRecordAdapter extends BaseAdapter{
	
	private Activity context;
	private LayoutInflater mInflater;
	private List<CShowNodeMessega> mData;
	/**
	 * Gap in milliseconds (3 × 60 × 1000 = 180000) beyond which getView shows a time header above
	 * a row. It is compared in both directions, so records out of time order still trigger it.
	 */
	private static final long space_time = 3 * 60 * 1000;
	/**
	 * Shared transfer manager taken from the application object. getProgress and isFileExists
	 * query it for file and video rows.
	 */
	private FileTransferManager fileManager;
	
	/**
	 * Keeps the caller's list by reference, so later changes to it appear after the list is
	 * refreshed. getView also writes into its elements.
	 */
	public SessionGroupChatRecordAdapter(Activity context,List<CShowNodeMessega> data,final int groupId){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.fileManager =  IMOApp.getApp().getFileTransferManager();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, rather than throwing, for a position at or past the end or when there is
		// no list. getView and getItemViewType check for null instead.
		return mData != null && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CShowNodeMessega map = (CShowNodeMessega)getItem(position);
		//判断是重要消息还是系统通知
		//重要消息对齐   比如撤回消息
		//时间显示定位  重复不显示   消息之间时间间隔大于三分钟则显示
		//数据判断 一：是否有文本   二：是否有图片  三：是否有语音
		
		if(map == null){
			// With no record, the recycled view is returned unchanged, and it may be null.
			return convertView;
		}
		ViewHolder holder;
		// The view type packs the recall flag, direction and group notice flag. A recycled row is
		// only reused when all three match the ones it was built for, because the left and right
		// layouts hold different child views.
		int viewType = getItemViewType(position);
		if (convertView == null){
			// Direction 2 inflates the left-hand layout; any other value inflates the right-hand
			// one.
			convertView = getConvertView(map.getDirection());
			holder = getViewHolder(viewType, convertView);
		}else{
			holder = (ViewHolder)convertView.getTag();
			LogFactory.d("viewType", "holder.viewType ="+ holder.viewType +" 当前viewType ="+map.getDirection());
			if(holder.viewType != viewType){
				//当互转发更换的时候  重新生成当前viewHolder
				convertView = getConvertView(map.getDirection());
				holder = getViewHolder(viewType, convertView);
			}
		}
		
		{
			// A big emotion exists only in the message text, so a placeholder .gif image name is
			// written into the record. That routes the row to the image branch below, where
			// tryShowImageMsg draws the emotion from resources. The write persists in the shared
			// list, and the .gif suffix makes the file-loading branch skip it.
			String tempString =  map.getFullmsg();
			if (!TextUtils.isEmpty(tempString)){
				int ret_id = Emotion.isBigEmotion(tempString);
				if (ret_id >  -1){
					if (map.getImage() == null ){
						map.setImage("xx.gif");
					}
				}
			}
		}


		final View finalConvertView = convertView;
		
		String ImgDate, Time;
		// Resets the GIF view of a recycled row; only the image path shows it again.
		holder.gifImg.destroyDrawingCache();
		holder.gifImg.setVisibility(View.GONE);


		//判断是否消息间隔时间大于三分钟
		boolean isShowDate = false;
		{

			// The first row always gets a header.
			if (position == 0){
				isShowDate = true;
			}

			if (position > 0) {

				CShowNodeMessega mapTmp = (CShowNodeMessega) getItem(position - 1);
				if (mapTmp != null) {
					// When the previous row has type 17, the comparison skips back to the row
					// before it, so that marker row does not suppress the header.
					if (mapTmp.getType() == 17 && position >= 2) {
						mapTmp = (CShowNodeMessega) getItem(position - 2);
					}

					if (mapTmp != null) {
						try {
							// Date and time are joined with a space and parsed by
							// Functions.strToTime. If either record fails to parse, the exception
							// is logged and no header is shown. Example: 10:00:00 and 10:03:01
							// differ by 181000 ms, which exceeds 180000, so the header appears.
							long mast_time = Functions.strToTime(map.getDate() + " " + map.getTime());
							long back_time = Functions.strToTime(mapTmp.getDate() + " " + mapTmp.getTime());

							if (mast_time - back_time > space_time || back_time - mast_time > space_time) {
								isShowDate = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (isShowDate) {
				// An empty formatted date means only the time is shown.
				ImgDate = Functions.formatShowDateForDialogue(map.getDate());
				holder.time.setVisibility(View.VISIBLE);
				// Takes the first five characters of the time, for example 14:05 from 14:05:33.
				Time = map.getTime().substring(0, 5);
				if (ImgDate.equals("")){
					holder.time.setText(Time);
				}else{
					holder.time.setText(ImgDate + " " + Time);
				}

			} else{
				holder.time.setVisibility(View.GONE);
			}

		}

		// A recalled message replaces the whole bubble with one notice line. initView hides every
		// content view and the alignment container, and the notice text comes from a string
		// resource.
		if(map.getMessage().getReCallFlag() == 1){
			initView(holder);
			String guid = map.getMsgGUid();
			try {
				// Notifies the session message manager with the message GUID. Any failure is only
				// logged, so the row still renders.
				IMOApp.getApp().getSessionMsgManager().textCallback.invoke(guid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String str_Msg = "";
			// For received messages the sender name, when known, is put in front of the notice.
			// Sent messages use a separate self-recall string.
			boolean bFrom = map.getDirection() == 2;
			if(bFrom){
				str_Msg = context.getResources().getString(R.string.other_recall_msg_notice);
				if(!TextUtils.isEmpty(map.getFromName())){
					str_Msg = map.getFromName()+str_Msg;
				}
			}else{
				str_Msg = context.getResources().getString(R.string.self_recall_msg_notice);
			}
			
			holder.system_group_msg.setText(str_Msg);
			holder.system_group_msg.setVisibility(View.VISIBLE);
		}else{
			// initView hides this container in the type 17 and type 10 branches. getItemViewType
			// does not encode getType, so a holder left by such a row can be reused for an
			// ordinary one. Showing the container again here restores the bubble.
			holder.RelativeLayoutAlignRight.setVisibility(View.VISIBLE);
			if(holder.newMsgHit != null){
				holder.newMsgHit.setVisibility(View.GONE);
			}
			// Type 17 rows show only the newMsgHit frame, with the content and time header hidden.
			if(map.getType() == 17){
				initView(holder);
				
				holder.time.setVisibility(View.GONE);
				holder.newMsgHit.setVisibility(View.VISIBLE);
				
			} else if(map.getType() == 10){
				// Type 10 rows carry JSON that GroupSystemNoticeUtil turns into a sentence. An
				// empty result hides both the text and the header for that row.
				String json = map.getFullmsg();
				String str  = GroupSystemNoticeUtil.groupJsonToMessage(json);
				initView(holder);
				if(TextUtils.isEmpty(str)){
					//如果解析出来的字串为空   则隐藏掉该条消息
					holder.system_group_msg.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
				}else{
					//时间显示定位  重复不显示   消息之间时间间隔大于三分钟则显示
					if(isShowDate){
						holder.time.setVisibility(View.VISIBLE);
					}else{
						holder.time.setVisibility(View.GONE);
					}
					holder.system_group_msg.setText(str);
					holder.system_group_msg.setVisibility(View.VISIBLE);
					
				}
			}else{
				
				
				if(holder.name != null){
					//判断是收到的消息还是发出去的消息
					//若是发出去的消息   则隐藏名字   tv_msg_name
					if(map.getDirection() == 1){
						holder.name.setVisibility(View.GONE);
					}else{
						
						//若是收到的消息   则显示成员名字   tv_msg_name
						holder.name.setVisibility(View.VISIBLE);
						//若群成员没被加载到缓存   则显示加载中  tv_msg_name
						if(TextUtils.isEmpty(map.getFromName())){
							holder.name.setText("加载中...");
						}else{
							holder.name.setText(map.getFromName());
						}
						holder.name.getPaint().setFakeBoldText(true);	//此行代码使字体加粗
					}
				}
				//加载用户头像
				Bitmap headBitmp = getUserHeadPic(map.getFromUid(),map.getFromCid());
				
				// Exactly one renderer runs per row. It is chosen by the first non-null attachment
				// field in the order image, audio, file, location, video, and a row with none of
				// them is shown as text. Each branch hides the other content views itself, because
				// the holder may come from a row of another kind.
				boolean audioFlag = map.getAudio() != null;
				boolean picFlag = map.getImage() != null;
				boolean fileFlag = map.getFile() != null;
				boolean locationFlag = map.getLocation() != null;
				boolean videoFlag = map.getVideo() != null;
				
				// Location messages use their own bubble backgrounds. A direction other than 1 or
				// 2 leaves the previous background in place.
				if(locationFlag){
					switch (map.getDirection()) {
					case 1:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
						break;
					case 2:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
						break;
					}
					
				}else{
					switch (map.getDirection()) {
					case 1:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_r);
						break;
					case 2:
						holder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_l);
						break;
					}
				}
				
				if(holder.head != null){
					holder.head.setVisibility(View.VISIBLE);
				}
				if(headBitmp != null){
					ImageUtil.setFaceImgWithState(holder.head, headBitmp, 1, -3487030);
				}
				
				if(!audioFlag && !picFlag && !fileFlag &&!locationFlag && !videoFlag ){
					if(holder.audio != null){
						holder.audio.setVisibility(View.GONE);
					}
					if(holder.audioRePlay != null){
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.image != null){
						holder.image.setVisibility(View.GONE);
					}
					if(holder.ll_file != null){
						holder.ll_file.setVisibility(View.GONE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.GONE);
					}
					
					if(holder.text != null){
						// Size 15 is in scaled pixels, the unit TextView.setTextSize uses by
						// default.
						holder.text.setTextSize(15);
					}
					if(holder.text != null){
						holder.text.setVisibility(View.VISIBLE);
						tryShowTextMsg(holder.text, holder.status, map, position);
					}
					if(holder.layout_video != null){
						holder.layout_video.setVisibility(View.GONE);
					}
					
					
					
				}
				else if(picFlag){
					
					if(holder.audio != null){
						holder.audio.setVisibility(View.GONE);
					}
					if(holder.audioRePlay != null){
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if(holder.text != null){
						holder.text.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.ll_file != null){
						holder.ll_file.setVisibility(View.GONE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.GONE);
					}
					if(holder.layout_video != null){
						holder.layout_video.setVisibility(View.GONE);
					}
					
					if(holder.image != null){
						
						holder.image.setVisibility(View.VISIBLE);
						// The picture frame is made visible first. tryShowImageMsg then chooses
						// between the still image and the GIF view inside it.
						tryShowImageMsg(holder,holder.status, holder.image,holder.size, map, position);
					}

				}
				else if(audioFlag){
					
					if(holder.image != null){
						holder.image.setVisibility(View.GONE);
					}
					if(holder.text != null){
						holder.text.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.VISIBLE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.GONE);
					}
					if(holder.audio != null){
						holder.audio.setVisibility(View.VISIBLE);
						// This branch leaves duration visible; tryShowAudioMsg sets its text and
						// the width of the audio bar.
						tryShowAudioMsg(map.getDirection(), holder.status,holder.player, holder.head,holder.duration ,holder.audio,  map,holder);
					}
					if(holder.ll_file != null){
						holder.ll_file.setVisibility(View.GONE);
					}
					if(holder.layout_video != null){
						holder.layout_video.setVisibility(View.GONE);
					}
					
				} else if(fileFlag){
					
					if(holder.audio != null){
						holder.audio.setVisibility(View.GONE);
					}
					if(holder.audioRePlay != null){
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if(holder.text != null){
						holder.text.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.image != null){
						holder.image.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.VISIBLE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.GONE);
					}
					if(holder.layout_video != null){
						holder.layout_video.setVisibility(View.GONE);
					}
					
					// tryShowFileMsg makes ll_file visible itself.
					tryShowFileMsg(holder, map);
				}else if(locationFlag){
					
					if(holder.text != null){
						holder.text.setVisibility(View.GONE);
					}
					
					if(holder.audioRePlay != null){
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if(holder.audio != null){
						holder.audio.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.image != null){
						holder.image.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.ll_file != null){
						holder.ll_file.setVisibility(View.GONE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.VISIBLE);
					}
					if(holder.layout_video != null){
						holder.layout_video.setVisibility(View.GONE);
					}
					tryShowLocationMsg(holder, map);
				}else if(videoFlag){
					if(holder.audio != null){
						holder.audio.setVisibility(View.GONE);
					}
					if(holder.audioRePlay != null){
						holder.audioRePlay.setVisibility(View.GONE);
					}
					if(holder.duration != null){
						holder.duration.setVisibility(View.GONE);
					}
					if(holder.text != null){
						holder.text.setVisibility(View.GONE);
					}
					if(holder.image != null){
						holder.image.setVisibility(View.GONE);
					}
					if(holder.ll_file != null){
						holder.ll_file.setVisibility(View.GONE);
					}
					if(holder.llLocation != null){
						holder.llLocation.setVisibility(View.GONE);
					}
					// The row view is passed so tryShowVideoMsg can inflate the video stub into it
					// on first use. That method also makes layout_video visible.
					tryShowVideoMsg(holder, map,finalConvertView);
				}
				
				// The failure label is hidden for every ordinary row. Send failure is shown by the
				// status icon inside the helpers instead.
				if(holder.fail != null){
					holder.fail.setVisibility(View.GONE);
				}
				
				tryShowCompatible(holder.compatible, map);
				
			}

		}
		
		return convertView;
	}

	
	
	@Override
	public int getItemViewType(int position) {
		// Returns -1 when there is no record at the position.
		CShowNodeMessega map = (CShowNodeMessega) getItem(position);
		if(map == null){
			return -1;
		}
		int group = map.getGroupNotice();
		int recall = map.getMessage().getReCallFlag();
		int direction = map.getDirection();
		// Each field is masked to one byte: recall in bits 0–7, direction in bits 8–15, group
		// notice in bits 16–23. Example: recall 1, direction 2 and notice 0 give 1 + 0x200 = 513.
		// getViewHolder decodes the direction from the same bits.
		return (recall & 0xff) + ((((direction & 0xff) << 8) & 0xff00)) + ((((group & 0xff) << 16) & 0xff0000));
	}

	/**
	 * Inflates without a parent, which is why getView carries the InflateParams suppression.
	 */
	private View getConvertView(int direction){
		View convertView;
		if(direction == 2){
			convertView = mInflater.inflate(R.layout.group_dialogue_list_iteml, null);
			LogFactory.d("viewType", "左边item");
		}else{
			convertView = mInflater.inflate(R.layout.dialogue_list_itemr, null);
			LogFactory.d("viewType", "右边item");
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(int viewType, View convertView){
		ViewHolder holder = new ViewHolder();
		holder.viewType = viewType;
		
		//初始化holder的变量
		int direction = (0xFF00 & viewType) >> 8;
		switch (direction) {
		case 1:
			holder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content);
			
			break;
		case 2:
			holder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content_all);
			
			break;
		}
		
		
		// Views missing from the inflated layout come back as null, which is why getView checks
		// most of these fields before using them.
		holder.duration = (TextView)convertView.findViewById(R.id.tv_duration);
		holder.RelativeLayoutAlignRight = convertView.findViewById(R.id.RelativeLayoutAlignRight);
		holder.audio = (RelativeLayout)convertView.findViewById(R.id.msg_audio);
		holder.image = (FrameLayout)convertView.findViewById(R.id.msg_pic);
		holder.size = (TextView) convertView.findViewById(R.id.tv_image_size);
		

		holder.name = (TextView)convertView.findViewById(R.id.tv_msg_name);
		holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		holder.compatible = (TextView)convertView.findViewById(R.id.tv_compatible);
		holder.system_group_msg = (TextView)convertView.findViewById(R.id.tv_system_group_msg);
		holder.newMsgHit = (FrameLayout)convertView.findViewById(R.id.newMsgHit);
		if(holder.newMsgHit != null){
			holder.newMsgHit.setVisibility(View.GONE);
		}
		holder.head = (ImageView)convertView.findViewById(R.id.iv_head);
		holder.flHead = convertView.findViewById(R.id.ll_head);
		
		holder.player = (ImageView)convertView.findViewById(R.id.iv_player);
		holder.status = (ImageView)convertView.findViewById(R.id.iv_status);
		holder.text = (TextView)convertView.findViewById(R.id.tv_msg);
		holder.fail = (TextView)convertView.findViewById(R.id.tv_failure);
		holder.ll_file = (LinearLayout)convertView.findViewById(R.id.ll_file);
		holder.llLocation = (LinearLayout)convertView.findViewById(R.id.ll_msg_location);
		
		holder.pic = (ImageView)convertView.findViewById(R.id.iv_pic);
		holder.gifImg = (GifView)convertView.findViewById(R.id.gif_pic);
		holder.pause_audio_layout = convertView.findViewById(R.id.pause_audio_layout);
		holder.pause_audio_img = (ImageView)convertView.findViewById(R.id.pause_audio_img);
		holder.audioProgressBar = (ProgressBar)convertView.findViewById(R.id.audio_progress);
		holder.audioRePlay = (ImageView)convertView.findViewById(R.id.video_replay);

		// The holder is stored as the tag so getView can recover it from a recycled row and
		// compare its viewType.
		convertView.setTag(holder);
		
		
		return holder;
	}
	
	/**
	 * Caches the child views of one row layout together with the packed view type the row was
	 * built for.
	 */
	class ViewHolder
	{
		/**
		 * Packed key from getItemViewType. A mismatch makes getView discard the recycled view.
		 */
		public int viewType;
		public LinearLayout llMsgContent;
		public RelativeLayout audio;
		public FrameLayout image;
		
		public ImageView pic;
		public ImageView head;
		public TextView text;
		public TextView time;
		public TextView duration;
		public TextView fail;
		public ImageView player;
		public View flHead;
		public ImageView status;
		public TextView compatible;
		public TextView name;
		public TextView size;
		public GifView gifImg;
		public LinearLayout ll_file;
		public LinearLayout llLocation;
		public FrameLayout newMsgHit;
		public TextView system_group_msg;
		public View RelativeLayoutAlignRight;
		
		public View pause_audio_layout;
		public ImageView pause_audio_img;
		public ImageView audioRePlay;
		public ProgressBar audioProgressBar;
		/**
		 * Stays null until tryShowVideoMsg inflates the video stub. That null check keeps the stub
		 * from being inflated twice for the same row.
		 */
		public View layout_video;
		
		ViewHolder()
		{
		}
		
		/**
		 * Path of the bitmap last set on the picture, recorded by tryShowImageMsg.
		 */
		String sImgPath;

		/**
		 * Set together with layout_video when the stub is inflated.
		 */
		public VideoView mVideoView;
		
	}
	
	/**
	 * Blanks a row for the single-line kinds: recall, type 17 and type 10. It hides the head,
	 * player, status, audio, text, duration, size, picture and alignment container, and clears
	 * their bitmaps and texts so nothing from an earlier message shows through. It leaves the time
	 * header and the system text alone; callers set those.
	 */
	private void initView(ViewHolder holder)
	{		
		if(holder.head != null){
			holder.head.setVisibility(View.GONE);
			holder.head.setImageBitmap(null);
		}
		if(holder.player != null){
			holder.player.setVisibility(View.GONE);
		}
		if(holder.status != null){
			holder.status.setVisibility(View.GONE);
			holder.status.setImageBitmap(null);
		}
		if(holder.audioRePlay != null){
			holder.audioRePlay.setVisibility(View.GONE);
			holder.audioRePlay.setImageBitmap(null);
		}
		if(holder.audio != null){
			holder.audio.setVisibility(View.GONE);
		}
		if(holder.compatible != null){
			holder.compatible.setVisibility(View.GONE);
			holder.compatible.setText("");
		}
		if(holder.fail != null){
			holder.fail.setVisibility(View.GONE);
		}
		if(holder.text != null){
			holder.text.setVisibility(View.GONE);
		}
		if(holder.duration != null){
			holder.duration.setVisibility(View.GONE);
			holder.duration.setText("");
		}
		if(holder.size != null){
			holder.size.setVisibility(View.GONE);
			holder.size.setText("");
		}
		
		if(holder.audio != null){
			holder.audio.setVisibility(View.GONE);
		}
		
		if(holder.image != null){
			holder.image.setVisibility(View.GONE);
		}
		
		if(holder.head != null){
			holder.head.setVisibility(View.GONE);
		}
		if(holder.RelativeLayoutAlignRight != null){
			holder.RelativeLayoutAlignRight.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 获取用户头像
	 * @param nUserID
	 * @param cid
	 */
	private Bitmap getUserHeadPic(int nUserID,int cid)
	{
		// Falls back to sex 1 and no name when the user manager has no entry for this cid and user
		// id. The loader receives true only when sex equals 1.
		int nSex =  1; 
		String strName = null; 
		UserBaseInfo wcb = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, nUserID);
		if(wcb != null)
		{
			nSex =  wcb.getSex();
			strName = wcb.getName();
		}
		return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(nUserID,context, strName, nSex == 1 ? true : false);
	}
	
	/**
	 * 显示文本消息，发送中显示加载图标，发送失败显示失败提示
	 * @param msg
	 * @param status
	 * @param map
	 * @param position
	 */
	private void tryShowTextMsg(TextView msg,ImageView status, CShowNodeMessega map,int position)
	{
		// Does nothing when the record has no text.
		if (map.getMsg() != null)
		{
			msg.setText(map.getMsg());

			int gravity =  3;//Gravity.LEFT;
			if(map.getMsg().length() < 5){
				//短消息居中显示
				gravity = gravity | 1;//Gravity.CENTER_HORIZONTAL;
			}
			msg.setGravity(gravity);
			// The status icon starts hidden. 'uploading' shows the loading drawable; otherwise a
			// non-null getFail shows the send-failure icon at its fixed size.
			status.setVisibility(View.GONE);

			if("uploading".equals(map.getStatus())){
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.loading);
			}else {
				if(map.getFail() != null){
					status.setVisibility(View.VISIBLE);
					int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);

					status.setLayoutParams(new LinearLayout.LayoutParams(width,height));
					status.setImageResource(R.drawable.send_fail);

				}
			}
		}
	}
	
	/**
	 * Clears the status icon and size label first. Then it finds the progress bar, still image and
	 * GIF view inside the picture frame, and gives the still image a fixed square size until a
	 * real bitmap replaces it.
	 */
	private void tryShowImageMsg(final ViewHolder holder,final ImageView status,final FrameLayout msg,TextView size, final CShowNodeMessega map,int position)
	{
		status.setVisibility(View.GONE);
		if (size != null) {
			size.setVisibility(View.GONE);
		}
		final ProgressBar pb_image = (ProgressBar)msg.findViewById(R.id.pb_image);
		final ImageView image = (ImageView)msg.findViewById(R.id.iv_pic);
		final GifView gifImg = (GifView)msg.findViewById(R.id.gif_pic);
		image.setVisibility(View.VISIBLE);
		image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), 
				(int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
		final String filepath = map.getImage();
		// Progress max defaults to 10 when the record has no size. Otherwise the size string is
		// parsed, and a non-numeric value throws.
		int lenth = 10;
		
		//显示进度条用的
		String lenthStr = map.getSize();
		String strImageGUID = map.getGuid();
		map.getMd5();
		if (lenthStr != null) {
			lenth = Integer.parseInt(lenthStr);
		}

		pb_image.setMax(lenth);
		
		pb_image.setProgress(0);
		pb_image.setVisibility(View.GONE);
		map.getMd5();
		boolean isBigEmotion = false;
		String tempString =  map.getFullmsg();
		if (!TextUtils.isEmpty(tempString)){
			int ret_id = Emotion.isBigEmotion(tempString);
			if (ret_id >  -1){
				gifImg.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				new Emotion();
				gifImg.setScale(2.0F);
				//显示大表情
				gifImg.setMovieResource(Emotion.bigEmotion_ids[ret_id]);
				// Marks the row as a big emotion so the later GIF branch skips loading a file and
				// does not overwrite the emotion already shown.
				isBigEmotion = true;
			}
		}
		Bitmap bmp = null;
		if (image != null){
		
			// Each download state shows a placeholder: failed, waiting with the formatted size,
			// downloading, or downloading automatically. The file itself is only loaded when the
			// status is none of these.
			if ("downloadfail".equals(map.getStatus()) ){
				//下载失败
				image.setImageResource(R.drawable.image_download_fail);
			}  else if ("downloadwait".equals(map.getStatus())){
				//等待下载
				size.setVisibility(View.VISIBLE);
				size.setText(Functions.formatFileSize(lenth));
				image.setImageResource(R.drawable.image_download_wait);
			} else if ("downloading".equals(map.getStatus())){  //正在下载
				// The bar shows how many bytes of the partial file already exist. It is only made
				// visible when DownloadManager reports an active download for this GUID; otherwise
				// the size label shows the waiting text.
				File file = new File(filepath);
				if (file.exists()) {
					pb_image.setProgress((int) file.length());
				}
				
				if (DownloadManager.GetInstance().IsDownloading(strImageGUID)) {
					pb_image.setVisibility(View.VISIBLE);
				} else {
					size.setVisibility(View.VISIBLE);
					size.setText(context.getResources().getString(R.string.download_wait));
				}
				
				image.setImageResource(R.drawable.image_download_wait);

			}  else if ("autodownloading".equals(map.getStatus())){
				image.setImageResource(R.drawable.image_downloading);
			}	else {
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the loaded image can take its
				// own size.
				image.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
				//去缓存中拿图片
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(filepath);
					// GIFs are recognised by extension only, in lower or upper case.
					if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
						if (isBigEmotion) {
							//大表情已经显示了
						} else {
							gifImg.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE);

							try
							{
								gifImg.setMovieFile(filepath);
								int fgw = gifImg.getGifWidth();
								int fgh = gifImg.getGifHeight();

								// GIFs under 100 pixels in both dimensions are drawn at twice
								// their size.
								if (fgw < 100 && fgh < 100)
								{
									gifImg.setScale(2.0F);
									gifImg.invalidate();
								}
							}
							catch (FileNotFoundException e)
							{
							}
							// If the GIF could not be decoded, for example because the file is
							// missing, the placeholder and file size are shown instead.
							if (gifImg.getMovie() == null)
							{
								size.setText(Functions.formatFileSize(lenth));
								size.setVisibility(View.VISIBLE);
								image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
										(int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
								image.setImageResource(R.drawable.image_download_wait);
							}
						}
					} else {
						gifImg.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);

						int width2 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
						int height2 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);
						
						// Each path is decoded at most once while it stays cached: the cache is
						// checked first, and a freshly decoded thumbnail is stored in it.
						bmp = ImageCache.getInst().get(filepath);
						if (bmp == null) {
							
							bmp = ImageCompressor.LoadImage(filepath,width2,height2);
							if (bmp != null)
								ImageCache.getInst().put(filepath, bmp);
						}
						
						// A recycled cached bitmap is treated the same as a missing one.
						if (bmp == null || bmp.isRecycled()) {
							size.setText(Functions.formatFileSize(lenth));
							size.setVisibility(View.VISIBLE);
							image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
									(int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
							image.setImageResource(R.drawable.image_download_wait);
							
							if(file.exists()){
								// For a received image whose file exists but did not decode, the
								// send-failure icon is shown in the status slot.
								if (map.getDirection() == 2) {
									pb_image.setProgress((int) file.length());
									status.setVisibility(View.VISIBLE);
									int width3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
									int height3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
									status.setLayoutParams(new LinearLayout.LayoutParams(width3,height3));
									status.setImageResource(R.drawable.send_fail);
								}
								
							}
							
						} else {
							ImageUtil.destroyImageViewCache(image, filepath);
							
							int imgHeight = bmp.getHeight();
							int imgWidth = bmp.getWidth();

							// Images smaller than PIC_MIN_SIZE in both dimensions are scaled up
							// before the rounded corners are applied.
							if(imgWidth < CommonConst.PIC_MIN_SIZE && imgHeight < CommonConst.PIC_MIN_SIZE){//临界宽度...
								float scaleWidth = (float)(CommonConst.PIC_MIN_SIZE/imgWidth);
								float scaleHeight = (float)(CommonConst.PIC_MIN_SIZE/imgHeight);
								Matrix matrix = new Matrix(); 
								matrix.postScale(scaleWidth, scaleHeight);
								bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
							}
							//绘制角背景
							bmp = ImageUtil.generalCornerBitmapByBitmap(bmp, 5f, Color.alpha(0), bmp.getWidth(), bmp.getHeight());
							//缓存绘图   防止重复出现   每个position 要重新修改背景信息
							ImageUtil.addBitmap(filepath, bmp);
							
							holder.sImgPath = filepath;//记住地址方便删除
							image.setImageBitmap(bmp);
						}
					}
				} else {
					image.setLayoutParams(new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), 
							(int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
					image.setImageResource(R.drawable.image_sdcard_removed);
				}
				
				// Upload state is checked after the image is placed, so an uploading picture keeps
				// its preview with the loading icon beside it.
				if ("uploading".equals(map.getStatus())){
					status.setVisibility(View.VISIBLE);
					status.setImageResource(R.drawable.loading);
					// The bar is only shown for uploads whose record does not need a separate send
					// step.
					boolean NeedSendMessage = map.isNeedSendMessage();
					if (NeedSendMessage == false) {
						pb_image.setVisibility(View.VISIBLE);
					}
					// The offset saved in the side file is multiplied by 65536, against a max
					// equal to the size; for example, offset 3 gives progress 196608.
					pb_image.setProgress(getFileUploadPosion(filepath+"postion.txt")*65536);

					if(bmp == null){
						if (!filepath.endsWith(".gif") && !filepath.endsWith(".GIF")) {
							image.setVisibility(View.VISIBLE);
							image.setImageResource(R.drawable.image_download_wait);
						}
						//针对list滑动动态显示pb_image，同时保证适合gif大小
						else {
							File interFile = new File(filepath);
							if ( ! interFile.exists() && !isBigEmotion)
							{
								image.setVisibility(View.VISIBLE);
								image.setImageResource(R.drawable.image_download_wait);
							}
							else {
								// For an uploading GIF whose file exists, the bar is widened to
								// the GIF view's current width.
								ViewGroup.LayoutParams lp =  pb_image.getLayoutParams();
								lp.width = gifImg.getWidth();
								
							}
						}
					}
				
				}
				else if ("uploadfail".equals(map.getStatus())){
					// A failed upload shows the failure icon and keeps the bar at the last saved
					// offset.
					status.setVisibility(View.VISIBLE);
					int width3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int height3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					status.setLayoutParams(new LinearLayout.LayoutParams(width3,height3));
					status.setImageResource(R.drawable.send_fail);
					int currposition = getFileUploadPosion(filepath + "postion.txt");
					pb_image.setProgress(currposition * 65536);
				}
			}
		}
	}
	
	/**
	 * Reads the upload offset saved as decimal text in a side file. Its path is the media path
	 * with postion.txt appended, so a.jpg becomes a.jpgpostion.txt. Returns 0 when the file is
	 * missing or empty, and also when reading or parsing fails, after logging the exception.
	 */
	private int getFileUploadPosion(String filePath){
		int currposition = 0;
		try{
			File postionfile = new File(filePath);
			if(postionfile.exists()){
				//=====获取到上传的进度
				FileInputStream fis = new FileInputStream(postionfile);
				byte[] result = StreamTool.getBytes(fis);
				String str = new String(result);
				if(!"".equals(str)){
					currposition = Integer.parseInt(str);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return currposition;
	}
	
	/**
	 * 显示语音消息，并处理语音状态
	 * @param direction
	 * @param status
	 * @param player
	 * @param head
	 * @param duration
	 * @param msg
	 * @param map
	 * @param holder
	 */
	private void tryShowAudioMsg(int direction,ImageView status,ImageView player,ImageView head, TextView duration,RelativeLayout msg, CShowNodeMessega map,ViewHolder holder)
	{
		// The head's layout width is read here and passed to setAudioMsgDuration.
		int headWidth = head.getLayoutParams().width;
		String strDuration = map.getDuration();
		// Duration is stored in milliseconds and shown in whole seconds, with a minimum of 1. For
		// example, 2500 gives 2 and 800 gives 1. A missing or non-numeric value makes parseInt
		// throw.
		int iDuration = Integer.parseInt(strDuration);
		iDuration = iDuration/1000;
		if(iDuration == 0){
			iDuration = 1;
		}
		setAudioMsgDuration(direction,headWidth, msg, iDuration);
		duration.setVisibility(View.VISIBLE);
		duration.setText(iDuration + "''");
		
		// Play controls are reset before the new status is applied.
		initPlayUi(holder);
		player.setImageResource(getPlayerImageId(direction));
		
		status.setVisibility(View.VISIBLE);
		// The listeners are cleared because this method sets none, and a recycled row could
		// otherwise keep handlers from another message.
		holder.audio.setOnClickListener(null);
		holder.audioRePlay.setOnClickListener(null);
		status.setOnClickListener(null);
		// Status icon rules: loading while a transfer is running, the failure icon after a failed
		// upload or download, nothing once the clip is marked played, and the unread badge
		// otherwise.
		if("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())){
			status.setImageResource(R.drawable.loading);
		}else if("uploadfail".equals(map.getStatus())){
			int width3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int height3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(width3,height3));
			status.setImageResource(R.drawable.send_fail);
		}
		else if("downloadfail".equals(map.getStatus())){
			int width3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int height3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			status.setLayoutParams(new LinearLayout.LayoutParams(width3,height3));
			status.setImageResource(R.drawable.send_fail);
		}
		else{
			if("true".equals(map.getPlayed())){
				status.setVisibility(View.GONE);
			}else{
				int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
				int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
				status.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				status.setImageResource(R.drawable.msg_readed);
			}
		}

	}
	
	/***
	 * 此方法计算语音条的长度     
	 * @param direction
	 * @param headWidth
	 * @param msg
	 * @param duration
	 */
	private void setAudioMsgDuration(int direction,int headWidth,RelativeLayout msg,int duration)
	{
		// Only resizes when the duration is non-zero; tryShowAudioMsg already raises 0 to 1.
		if (duration != 0){
			int max, min,step;
			min = getAudioMsgMinWidth();
			max = getAudioMsgMaxWidth(direction, headWidth);
			// Short clips grow one step per second. From 10 s onward the bar grows one step per 10
			// s. For example, 5 s gives step 5, 30 s gives step 12, and from 50 s on the step stays
			// at 14, the full span.
			if (duration < 10)
			{
				step = duration;
			} else
			{
				step = Math.min(9 + duration / 10, 14);
			}
			ViewGroup.LayoutParams lp = msg.getLayoutParams();
			if (step != 0)
			{
				// Width grows in fourteen equal slices between the minimum and maximum. Example on
				// a 1080 px screen: min is 180 and max is 598, so one slice is (598 − 180) / 14 =
				// 29 with integer division, and 5 s gives 180 + 145 = 325 px.
				lp.width = min + ((max - min) / 14) * step;
			} else
			{
				lp.width = min;
			}
		}
	}
	
	/**
	 * 获取语音消息的最小宽度
	 * @return
	 */
	private int getAudioMsgMinWidth()
	{
		// One sixth of the screen width, for example 180 px on a 1080 px screen.
		return SystemInfoManager.getDisplayWidthPixels(context) / 6;
	}
	
	/** 
	 * 获取语音消息的最大宽度
	 * @return
	 */
	private int getAudioMsgMaxWidth(int direction,int headWidth)
	{
		// Three fifths of the screen width less 50 px, for example 1080 × 3 / 5 − 50 = 598.
		return SystemInfoManager.getDisplayWidthPixels(context) *3/5 - 50;
	}
	
	/**
	 * Shows the idle player icon and hides the pause, progress and replay controls. These fields
	 * are used without null checks.
	 */
	private void initPlayUi(ViewHolder holder){
		holder.pause_audio_layout.setVisibility(View.VISIBLE);
		holder.pause_audio_img.setVisibility(View.GONE);
		holder.audioProgressBar.setVisibility(View.GONE);
		holder.audioRePlay.setVisibility(View.GONE);
		holder.player.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sent messages (direction 1) use the outgoing play icon; every other direction uses the
	 * incoming one.
	 */
	private int getPlayerImageId(int direction){
		int resid;
		if (1 == direction)
		{
			resid = R.drawable.play_audio_to;
		} else
		{
			resid = R.drawable.play_audio_from;
		}
		return resid;
	}
	
	/**
	 * Fills the file card with the name, the size formatted from the size string, and an icon
	 * chosen by whether the file manager reports the file present.
	 */
	private void tryShowFileMsg(ViewHolder holder,CShowNodeMessega map){
		holder.ll_file.setVisibility(View.VISIBLE);
		TextView tv_file = (TextView)holder.ll_file.findViewById(R.id.tv_file);
		TextView tv_file_size = (TextView) holder.ll_file.findViewById(R.id.tv_file_size);
		ImageView iv_file = (ImageView)holder.ll_file.findViewById(R.id.iv_file);
		ProgressBar pb_file = (ProgressBar)holder.ll_file.findViewById(R.id.pb_file);

		tv_file.setText(map.getFileName());
		tv_file_size.setText(TextFormater.getDataSize(Integer.parseInt(map.getSize())));
		// The side-file offset is only a starting value. For an upload in progress, the manager's
		// live max and progress replace it when the manager has an entry.
		pb_file.setProgress(getFileUploadPosion(map.getFile() + "postion.txt"));
		
		if (isFileExists(map)) {
			iv_file.setImageResource(R.drawable.icon_file);
		} else {
			iv_file.setImageResource(R.drawable.icon_file_enabled);
		}
		
		// Status and progress are only shown for sent files; received files always hide both.
		if(map.getDirection() == 1){
			if("uploading".equals(map.getStatus())){
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setImageResource(R.drawable.loading);
				Progress p = getProgress(map.getFileGuid());
				if (p != null) {
					pb_file.setMax(p.max);
					pb_file.setProgress(p.progress);
				}
				pb_file.setVisibility(View.VISIBLE);
			}else if("uploadfail".equals(map.getStatus())){
				holder.status.setVisibility(View.VISIBLE);
				int width = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int height = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				holder.status.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				holder.status.setImageResource(R.drawable.send_fail);
				
				pb_file.setVisibility(View.GONE);
			}else {
				holder.status.setVisibility(View.GONE);
				pb_file.setVisibility(View.GONE);
			}
		}else {
			holder.status.setVisibility(View.GONE);
			pb_file.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the manager's point for this key into a Progress. Returns null when the manager has
	 * no entry, and callers then leave the bar as it was.
	 */
	public Progress getProgress(String key){
		// The manager keeps x = total, y = done, zoom = percent.
		ViewPoint point = fileManager.getProgress(key);
		if (point == null) {
			return null;
		}
		Progress progress = new Progress();
		progress.max = point.x;
		progress.progress = point.y;
		progress.percent = point.zoom;
		return progress;
	}
	
	public boolean isFileExists(CShowNodeMessega map) {
		// Passes the stored path, the record's date and time joined by a space, and the parsed
		// size. A non-numeric size throws.
		return fileManager.isFileExists(map.getFile(), map.getDate()+" "+map.getTime(), Integer.parseInt(map.getSize()));
	}
	
	private void tryShowLocationMsg(ViewHolder holder,CShowNodeMessega msg){
		final TextView tvName = (TextView)holder.llLocation.findViewById(R.id.tv_loc_name);
		final TextView tvAddress = (TextView)holder.llLocation.findViewById(R.id.tv_loc_address);
		final ImageView ivIcon = (ImageView)holder.llLocation.findViewById(R.id.iv_loc_icon);
		final ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
		
		tvName.setText(msg.getName());
		tvAddress.setText(msg.getAddress());
		
		// The location icon is a square one fifth of the screen width, for example 216 px on a
		// 1080 px screen.
		int width = (int) ((float)context.getResources().getDisplayMetrics().widthPixels /5); 
		lp.width = width;
		lp.height = width;
		ivIcon.setLayoutParams(lp);
		holder.llLocation.postInvalidate();
		holder.status.setVisibility(View.GONE);
		
		// Same status rule as text messages: loading while uploading, otherwise the failure icon
		// when getFail is set.
		if("uploading".equals(msg.getStatus())){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.loading);
		}else{
			if(msg.getFail() != null){
				holder.status.setVisibility(View.VISIBLE);
				int width3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int height3 = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				holder.status.setLayoutParams(new LinearLayout.LayoutParams(width3,height3));
				holder.status.setImageResource(R.drawable.send_fail);
			}
		}
	}
	private void tryShowVideoMsg(ViewHolder holder,final CShowNodeMessega map,View convertView){
		// The video layout sits in a ViewStub that is inflated at most once per holder. After
		// inflation the stub is replaced in the hierarchy, so a null layout_video is the only
		// marker of first use.
		if (holder.layout_video == null) {
			ViewStub vs = (ViewStub)convertView.findViewById(R.id.viewstub_video);
			vs.inflate();
			holder.layout_video = convertView.findViewById(R.id.layout_video);
			holder.mVideoView = (VideoView)convertView.findViewById(R.id.videoView);
		}
		holder.layout_video.setVisibility(View.VISIBLE);
		VideoView video = holder.mVideoView;
		Integer.parseInt(map.getWidth());
		Integer.parseInt(map.getHeight());
		String videoPath = map.getVideo();
		int size = Integer.parseInt(map.getSize());
		final ImageView iv_video_wait = (ImageView)convertView.findViewById(R.id.iv_video_wait);
		final ImageView iv_video_statu = (ImageView)convertView.findViewById(R.id.iv_video_statu);
		iv_video_statu.setVisibility(View.GONE);
		final CircleProgressView circleProgress_video = (CircleProgressView)convertView.findViewById(R.id.circleProgress_video);
		File file = new File(videoPath);
		// The video plays only when the local file exists and its length equals the recorded size.
		// A missing or partial file shows the waiting image instead.
		if (!file.exists()) {
			iv_video_wait.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
		}else {
			if (file.length() == size) {
				iv_video_wait.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);
				video.setVideoPath(videoPath);
				video.start();
				// Once the player is prepared, the listener starts playback and turns on looping,
				// so the clip repeats in the list.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						mp.setLooping(true);
					}
				});
			}else {
				iv_video_wait.setVisibility(View.VISIBLE);
				video.setVisibility(View.GONE);
			}
		}
		// While a transfer is running, the circular progress is shown with the manager's values
		// for the message GUID when it has an entry.
		if("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())){
			circleProgress_video.setVisibility(View.VISIBLE);
			Progress p = getProgress(map.getGuid());
			if (p != null) {
				circleProgress_video.setMax(p.max);
				circleProgress_video.setProgress(p.progress);
			}
		}else if("uploadfail".equals(map.getStatus())){
			iv_video_statu.setVisibility(View.VISIBLE);
			iv_video_statu.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Tapping the status icon of a failed upload marks the record as uploading and
					// shows the circle. The change is made on the shared record, so later getView
					// calls see it.
					if (!"uploading".equals(map.getStatus())) {
						map.setStatus("uploading");
						Progress p = getProgress(map.getGuid());
						if (p != null) {
							circleProgress_video.setMax(p.max);
							circleProgress_video.setProgress(p.progress);
						}
						circleProgress_video.setVisibility(View.VISIBLE);
					}
				}
			});
		}else if("downloadfail".equals(map.getStatus())){
			// A failed download only shows the status icon; no tap handler is set for it here.
			iv_video_statu.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only hides the view when getCompatible is null. It never shows the view or sets its text, so
	 * otherwise the view keeps whatever state initView or an earlier row left.
	 */
	private void tryShowCompatible(TextView compatible,CShowNodeMessega map){
		if(map.getCompatible() == null){
			compatible.setVisibility(View.GONE);
		}
	}
}
