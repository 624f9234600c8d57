/*
 * Builds the rows of a group-chat history list from TreeItemInfo records whose general-purpose
 * fields carry message data: realName and nickname hold the date and time, number holds the sender
 * name, and which other fields are non-null decides the message kind. getView reuses or inflates a
 * row keyed by getItemViewType and decides whether to show a timestamp by comparing with the
 * previous record. It then routes the record to a recall notice, a new-message divider, a system
 * event line, or a sender bubble whose text, image, audio, location, file or video body is filled
 * by one bind method. Transfer state comes from the lastName field, from progress side files and
 * from FileTransferManager. Rows are recycled through the view tag, so each branch hides views
 * that an earlier binding of the same row may have shown.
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
import com.elretor.task.BitmapCache;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.orgtree.TreeItemInfo;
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
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

/**
 * Adapter over a raw list whose elements are cast to TreeItemInfo wherever they are read, so any
 * other element type fails with ClassCastException during layout.
 */
public class ChatRecordAdapter2 extends BaseAdapter{
	// 消息方向（rank）及特殊消息类型（deptId）
	private static final int Group_Msg_Right = 1;
	private static final int Group_Msg_Left = 2;
	/**
	 * System and new-message markers are compared against getDeptId, not getRank, so their values
	 * do not need to stay clear of the rank constants.
	 */
	private static final int Group_Msg_System = 10;
	private static final int Group_Msg_New = 100;

	private Activity activity;
	/**
	 * The caller's list object itself is stored, not a copy, so a later size change on that list
	 * is what getCount reports.
	 */
	private List messages;
	private LayoutInflater inflater;
	/**
	 * Taken once from the application singleton and used for the file and video progress lookups
	 * and the file completion check.
	 */
	private FileTransferManager transferManager;

	public ChatRecordAdapter2(Activity activity, List messages, int keyboardHeight) {
		this.activity = activity;
		// The inflater is taken from the activity, so inflated rows resolve resources and styles
		// against that activity.
		this.inflater = LayoutInflater.from(activity);
		this.messages = messages;
		transferManager = IMOApp.getInstance().getFileTransferManager();
	}
	
	@Override
	public int getCount() {
		// A null list is treated as an empty list rather than an error.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked: positions at or past the end give null, while a
		// negative position reaches List.get and throws.
		return messages != null && position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever records are inserted or removed
		// before it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeItemInfo treeItemInfo = (TreeItemInfo) getItem(position);
		// With no record, the incoming convertView is returned as is, which may be null.
		if (treeItemInfo == null) {
			return convertView;
		}
		
		// The view type packs rank, highlight index and recall flag; a recycled row whose holder
		// was built for a different type is discarded and rebuilt below.
		int viewType = getItemViewType(position);
		MessageViewHolder viewHolder = null;
		if (convertView == null) {
			// Only rank 2 gets the left-hand layout; every other rank, including system and
			// divider rows, gets the right-hand one.
			convertView = inflateItemView(treeItemInfo.getRank());
			viewHolder = createViewHolder(viewType, convertView);
		}else {
			// The tag is always a MessageViewHolder here, because createViewHolder sets it on
			// every row it inflates.
			viewHolder = (MessageViewHolder) convertView.getTag();
			if (viewHolder.viewType != viewType) {
				convertView = inflateItemView(treeItemInfo.getRank());
				viewHolder = createViewHolder(viewType, convertView);
			}
		}
		
		String imgUrl = treeItemInfo.getAvatarPath();
		// A built-in emoji image is detected from avatarPath. Setting pinyin to "xx.gif" makes
		// isPic true further down, so the record is routed to bindImageMessage. The change is
		// written into the record and persists across later bindings.
		if(!TextUtils.isEmpty(imgUrl))
				if(DialogueUtils.getEmojiIndex(imgUrl) > -1){
					if(treeItemInfo.getPinyin() == null){
						treeItemInfo.setPinyin("xx.gif");
					}	
				}
		// The GIF view is hidden on every binding; only bindImageMessage shows it again, for emoji
		// or GIF files.
		viewHolder.gifView.destroyDrawingCache();
		viewHolder.gifView.setVisibility(View.GONE);
		//展示不展示时间
		boolean isShowTime = false;
		// The first row always shows its time, since nothing precedes it.
		if (position == 0) {
			isShowTime = true;
		}
		if (position > 0) {
			TreeItemInfo preTreeItemInfo = (TreeItemInfo)getItem(position-1);
			if(preTreeItemInfo != null){
				// At position 1 the divider itself stays the comparison record, since no record
				// sits above it.
				if(preTreeItemInfo.getDeptId() == 100 && position >=2){//如果上一个是“新消息提示分割线”，再向上取一条比较
					preTreeItemInfo = (TreeItemInfo)getItem(position-2);
				}
				if(preTreeItemInfo != null){
					try {
						// Each timestamp is built as date plus a space plus time. A ParseException
						// is caught and logged, leaving isShowTime at its earlier value, which is
						// false except on row 0.
						long currTime = AppUtils.parseDateTime(treeItemInfo.getRealName() +" "+ treeItemInfo.getNickname());
						long preTime = AppUtils.parseDateTime(preTreeItemInfo.getRealName() + " " + preTreeItemInfo.getNickname());
						long timeDiff = currTime-preTime;
						long timeGap = 3*60*1000;//消息间隔时间大于3分钟显示
						// The gap is checked in both directions, so out-of-order records also
						// trigger it. For example, a difference of 200000 ms, or of -200000 ms,
						// exceeds 180000 and shows the time, while exactly 180000 ms does not.
						if(timeDiff > timeGap || -timeDiff > timeGap){	
							isShowTime = true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		//时间
		if(isShowTime)
		{
			// formatRelativeDate returns an empty string for some dates, and in that case only the
			// clock part is shown.
			String date = AppUtils.formatRelativeDate(treeItemInfo.getRealName());
			viewHolder.timeView.setVisibility(View.VISIBLE);
			// Takes the first five characters of the time, e.g. "14:05:33" becomes "14:05". A time
			// string shorter than five characters throws StringIndexOutOfBoundsException.
			String time = treeItemInfo.getNickname().substring(0, 5);
			if(date.equals("")){
				viewHolder.timeView.setText(time);
			}else
				viewHolder.timeView.setText(date+" "+time);
		}else
			viewHolder.timeView.setVisibility(View.GONE);

		
		// For system rows this same avatarPath value is what GroupEventFormatter turns into the
		// event text.
		String url = treeItemInfo.getAvatarPath(); 
		//判断是否为撤回消息
		if(treeItemInfo.getDetail().getRecallFlag() == 1){//1为撤回消息
			// Recalled rows show only the notice text, so every bubble part, including the
			// right-align container, is hidden first.
			hideContentViews(viewHolder);
			String uuid = treeItemInfo.getTarget();
			try {
				// The recall event is fired with the target uuid as its only argument each time
				// the row is bound, not once per message. Any exception from a handler is caught
				// so the row still renders.
				IMOApp.getInstance().getQGroupMsgManager().recallEvent.invoke(new Object[]{uuid});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only rank 2 counts as another member's message; every other rank gets the
			// self-recall wording.
			boolean isOthers = treeItemInfo.getRank() == Group_Msg_Left;
			String content;
			if(isOthers)
				content = activity.getResources().getString(R.string.other_recall_msg_notice);
			else
				content = activity.getResources().getString(R.string.self_recall_msg_notice);
			// The sender's name is prefixed only for other members and only when known. For
			// example, a name followed by the other-recall text gives a line naming who recalled.
			if(isOthers && !TextUtils.isEmpty(treeItemInfo.getNumber()))
				content = treeItemInfo.getNumber()+ content;//真实姓名
			viewHolder.systemMsgView.setText(content);
			viewHolder.systemMsgView.setVisibility(View.VISIBLE);
		}
		else
		{
			// A previous system, divider or recall binding of this reused row may have hidden the
			// right-align container through hideContentViews, so it is shown again here.
			viewHolder.rightAlignView.setVisibility(View.VISIBLE);
			if (viewHolder.newMsgHitView != null)
				viewHolder.newMsgHitView.setVisibility(View.GONE);
			if (treeItemInfo.getDeptId() == Group_Msg_New) 
			{
				// The divider row hides every bubble part and the time, even when isShowTime was
				// set above.
				hideContentViews(viewHolder);
				viewHolder.timeView.setVisibility(View.GONE);
				viewHolder.newMsgHitView.setVisibility(View.VISIBLE);
			} 
			else if (treeItemInfo.getDeptId() == Group_Msg_System) 
			{
				// An empty formatted event hides both the event text and the time, leaving an
				// empty row.
				String groupMemberEvent = GroupEventFormatter.formatEvent(url);
				hideContentViews(viewHolder);
				if (TextUtils.isEmpty(groupMemberEvent)) {
					viewHolder.systemMsgView.setVisibility(View.GONE);
					viewHolder.timeView.setVisibility(View.GONE);
				} else {
					if (isShowTime) 
					{
						viewHolder.timeView.setVisibility(View.VISIBLE);
					}
					else
						viewHolder.timeView.setVisibility(View.GONE);
					viewHolder.systemMsgView.setText(groupMemberEvent);
					viewHolder.systemMsgView.setVisibility(View.VISIBLE);
				}
			} 
			else 
			{
				// Some layouts have no name view, so it may be null. Messages sent by this user
				// (rank 1) never show a name.
				if (viewHolder.nameView != null) 
				{
					if (treeItemInfo.getRank() == Group_Msg_Right) 
					{
						viewHolder.nameView.setVisibility(View.GONE);
					} 
					else 
					{
						viewHolder.nameView.setVisibility(View.VISIBLE);
						// While the member name is still empty, a loading placeholder is shown in
						// its place.
						if(TextUtils.isEmpty(treeItemInfo.getNumber())){
							viewHolder.nameView.setText("加载中...");
						}else
							viewHolder.nameView.setText(treeItemInfo.getNumber());//群组的成员姓名用number字段存放
						// Bold is applied through the paint, not a typeface, and stays set on this
						// view when the row is reused.
						viewHolder.nameView.getPaint().setFakeBoldText(true);
					}
				}
				
				Bitmap faceBitmap = null;
				// A status of -1 means no avatar lookup. Otherwise status is passed as the user id
				// and sortKey as the lookup type.
				if(treeItemInfo.getStatus() != -1){
					int faceId = treeItemInfo.getStatus();
					int type = treeItemInfo.getSortKey();
					faceBitmap = loadAvatar(faceId, type);
				}
				// The avatar view is shown again because hideContentViews may have hidden it
				// during a previous binding of this row.
				if (viewHolder.headView != null)
					viewHolder.headView.setVisibility(View.VISIBLE);
				if(faceBitmap != null) 
				{
					Integer gEmoji = 1;
					if (null != gEmoji && gEmoji != 0) 
					{
						AvatarUtil.setFaceBitmap(viewHolder.headView, faceBitmap, 1,0xffcacaca );
					}else {
						AvatarUtil.setFaceBitmap(viewHolder.headView, faceBitmap, 0,0xffcacaca);
					}
				}
				else
				{
					if(faceBitmap != null)
						AvatarUtil.setFaceBitmap(viewHolder.headView, faceBitmap, 1,0xffcacaca);
				}
				
				// The message kind is decided by which field is non-null. The branches below test
				// picture first, then audio, location, file and video, so a record with several of
				// these set goes to the earliest one; for example, pinyin and firstName both set
				// renders as a picture.
				boolean isAudio = treeItemInfo.getFirstName() != null;
				boolean isPic = treeItemInfo.getPinyin() != null;
				boolean isLocation = treeItemInfo.getUuid() != null;
				boolean isFile = treeItemInfo.getBrief() != null;
				boolean isVideo = treeItemInfo.getDescription() != null ;
				
				// Location bubbles use their own background pair. Ranks other than 1 or 2 set no
				// background, so a reused row keeps its old one.
				if(isLocation){
					switch (treeItemInfo.getRank()) {
					case Group_Msg_Right:
						viewHolder.msgContentLayout.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
						break;
					case Group_Msg_Left:
						viewHolder.msgContentLayout.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
						break;
					}
				}else{
					switch (treeItemInfo.getRank()) {
					case Group_Msg_Right:
						viewHolder.msgContentLayout.setBackgroundResource(R.drawable.dialogue_msg_bg_r);
						break;
					case Group_Msg_Left:
						viewHolder.msgContentLayout.setBackgroundResource(R.drawable.dialogue_msg_bg_l);
						break;
					}
				}

				// A record with none of the five media fields is rendered as plain text.
				if ((isAudio || isPic || isLocation || isFile || isVideo) == false)
				{
					if (viewHolder.audioLayout != null) 
					{
						viewHolder.audioLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoReplayView != null) 
					{
						viewHolder.videoReplayView.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) {
						viewHolder.durationView.setVisibility(View.GONE);
					}
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					// The text view is shown here without a null check, so both row layouts must
					// contain tv_msg.
					viewHolder.contentView.setVisibility(View.VISIBLE);
					bindTextMessage(viewHolder.contentView, viewHolder.statusView, treeItemInfo, position);
				} 
				else if (isPic)
				{
					if (viewHolder.audioLayout != null) 
					{
						viewHolder.audioLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoReplayView != null) 
					{
						viewHolder.videoReplayView.setVisibility(View.GONE);
					}
					
					if (viewHolder.contentView != null) 
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.GONE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					// The picture frame must exist in the layout; bindImageMessage looks up its
					// child views inside it.
					viewHolder.picLayout.setVisibility(View.VISIBLE);
					bindImageMessage(viewHolder, viewHolder.statusView, viewHolder.picLayout, viewHolder.localPath,
							viewHolder.imageSizeView, treeItemInfo, position);
				}
				else if (isAudio)
				{
					if (viewHolder.contentView != null)
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.audioLayout != null) 
					{
						viewHolder.audioLayout.setVisibility(View.VISIBLE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.VISIBLE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					// Audio binding takes several views separately and also the holder, which it
					// uses for the pause, progress and replay views.
					bindAudioMessage(treeItemInfo.getRank(), viewHolder.statusView, viewHolder.playerView, viewHolder.headView,
							viewHolder.durationView, viewHolder.audioLayout, treeItemInfo, viewHolder);
					
				} 
				else if (isLocation) 
				{
					if (viewHolder.contentView != null)
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					if (viewHolder.videoReplayView != null) 
					{
						viewHolder.videoReplayView.setVisibility(View.GONE);
					}
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.audioLayout != null)
					{
						viewHolder.audioLayout.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null)
					{
						viewHolder.durationView.setVisibility(View.GONE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.VISIBLE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					// The location layout is shown above, and bindLocationMessage only fills it.
					bindLocationMessage(viewHolder, treeItemInfo);
				}
				else if (isFile) 
				{
					if (viewHolder.audioLayout != null)
					{
						viewHolder.audioLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoReplayView != null) 
					{
						viewHolder.videoReplayView.setVisibility(View.GONE);
					}
					if (viewHolder.contentView != null) 
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.GONE);
					}
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.VISIBLE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					// bindFileMessage shows the file layout itself.
					bindFileMessage(viewHolder, treeItemInfo);
				}
				else if (isVideo)
				{
					if (viewHolder.audioLayout != null)
					{
						viewHolder.audioLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoReplayView != null) 
					{
						viewHolder.videoReplayView.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.GONE);
					}
					if (viewHolder.contentView != null) 
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					// The video layout is not touched here, because bindVideoMessage may first
					// have to inflate it from a ViewStub.
					bindVideoMessage(viewHolder, treeItemInfo,convertView);
				} else 
				{
					if (viewHolder.audioLayout != null) 
					{
						viewHolder.audioLayout.setVisibility(View.VISIBLE);
					}
					if (viewHolder.contentView != null) 
					{
						viewHolder.contentView.setVisibility(View.GONE);
					}
					if (viewHolder.picLayout != null) 
					{
						viewHolder.picLayout.setVisibility(View.GONE);
					}
					if (viewHolder.fileLayout != null) 
					{
						viewHolder.fileLayout.setVisibility(View.GONE);
					}
					if (viewHolder.durationView != null) 
					{
						viewHolder.durationView.setVisibility(View.VISIBLE);
					}
					if (viewHolder.locationLayout != null) 
					{
						viewHolder.locationLayout.setVisibility(View.GONE);
					}
					if (viewHolder.videoLayout != null) 
					{
						viewHolder.videoLayout.setVisibility(View.GONE);
					}
					bindAudioMessage(treeItemInfo.getRank(), viewHolder.statusView, viewHolder.playerView, viewHolder.headView,
							viewHolder.durationView, viewHolder.audioLayout, treeItemInfo, viewHolder);
				}

				// The failure text is hidden for every bubble kind; failure is shown through
				// statusView instead.
				if(viewHolder.failureView != null)
				{
					viewHolder.failureView.setVisibility(View.GONE);
				}
				// The compatibility text is shown only when avatarUrl is non-null.
				updateNameVisibility(viewHolder.compatibleView, treeItemInfo);
			}
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns -1 for a missing record, a value no packed type can equal, since each packed
		// part is masked to eight bits.
		TreeItemInfo treeItemInfo = (TreeItemInfo) getItem(position);
		if (treeItemInfo == null) {
			return -1;
		}
		int orientation = treeItemInfo.getHighlightIndex();
		int number1 = treeItemInfo.getDetail().getRecallFlag();
		// Rank goes into bits 8 to 15, highlight index into bits 16 to 23 and the recall flag into
		// bits 0 to 7. For example, rank 2, highlight 1 and flag 0 give 512 | 65536 | 0 = 66048.
		// Each part is masked to eight bits, so 256 packs the same as 0.
		return ((treeItemInfo.getRank() & 0xff) << 8) |
		   ((orientation & 0xff) << 16) |
		   (number1 & 0xff);
	}
	
	/**
	 * Inflated without a parent; the caller attaches the returned view to the list.
	 */
	private View inflateItemView(int rank) {
		View convertView;
		if (rank == Group_Msg_Left) {
			convertView = inflater.inflate(R.layout.group_dialogue_list_iteml, null);
		} else {
			convertView = inflater.inflate(R.layout.dialogue_list_itemr, null);
		}
		return convertView;
	}
	
	private MessageViewHolder createViewHolder(int viewType, View convertView)
	{
		MessageViewHolder viewHolder = new MessageViewHolder();
		viewHolder.viewType = viewType;
		// Recovers the rank from bits 8 to 15. For example, 66048 & 0xff00 is 512, shifted gives
		// 2, which selects msg_content_all. Other ranks leave msgContentLayout null.
		switch ((viewType & 0xff00) >> 8) {
		case Group_Msg_Right:
			viewHolder.msgContentLayout = (LinearLayout) convertView.findViewById(R.id.msg_content);
			break;
		case Group_Msg_Left:
			viewHolder.msgContentLayout = (LinearLayout) convertView.findViewById(R.id.msg_content_all);
			break;
		}
		
		// Views absent from the inflated layout come back null from findViewById, which is why
		// getView null-checks most of these fields.
		viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
		viewHolder.rightAlignView = convertView.findViewById(R.id.RelativeLayoutAlignRight);
		viewHolder.audioLayout = (RelativeLayout) convertView.findViewById(R.id.msg_audio);
		viewHolder.picLayout = (FrameLayout) convertView.findViewById(R.id.msg_pic);
		viewHolder.imageSizeView = (TextView) convertView.findViewById(R.id.tv_image_size);
		viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
		viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.compatibleView = (TextView) convertView.findViewById(R.id.tv_compatible);
		viewHolder.gifView = (GifView) convertView.findViewById(R.id.gif_pic);
		viewHolder.systemMsgView = (TextView) convertView.findViewById(R.id.tv_system_group_msg);
		viewHolder.newMsgHitView = (FrameLayout) convertView.findViewById(R.id.newMsgHit);
		viewHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.ll_file);
		viewHolder.locationLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_location);
		
		// The system text and the divider start hidden; only the branches that need them show
		// them.
		if(viewHolder.systemMsgView != null){
			viewHolder.systemMsgView.setVisibility(View.GONE);
		}
		if(viewHolder.newMsgHitView != null){
			viewHolder.newMsgHitView.setVisibility(View.GONE);
		}
		viewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
		viewHolder.playerView = (ImageView) convertView.findViewById(R.id.iv_player);
		viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
		viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_msg);
		viewHolder.failureView = (TextView) convertView.findViewById(R.id.tv_failure);
		viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
		viewHolder.pauseAudioLayout = convertView.findViewById(R.id.pause_audio_layout);
		viewHolder.pauseAudioView = (ImageView) convertView.findViewById(R.id.pause_audio_img);
		viewHolder.audioProgress = (ProgressBar) convertView.findViewById(R.id.audio_progress);
		viewHolder.videoReplayView = (ImageView) convertView.findViewById(R.id.video_replay);
		
		// Storing the holder in the tag is what lets getView reuse this row's views without
		// another lookup.
		convertView.setTag(viewHolder);
		return viewHolder;
	}
	
	/**
	 * Hides every bubble part of a reused row and clears its images and texts, so a recall,
	 * divider or system row shows none of the previous message's content.
	 */
	private void hideContentViews(MessageViewHolder viewHolder) {
		if (viewHolder.headView != null) {
			viewHolder.headView.setVisibility(View.GONE);
			// Clearing the bitmap, and not only hiding the view, drops this row's reference to the
			// previous avatar image.
			viewHolder.headView.setImageBitmap(null);
		}
		
		if (viewHolder.playerView != null) {
			viewHolder.playerView.setVisibility(View.GONE);
		}
		
		if (viewHolder.statusView != null) {
			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.statusView.setImageBitmap(null);
		}
		
		if (viewHolder.videoReplayView != null) {
			viewHolder.videoReplayView.setVisibility(View.GONE);
			viewHolder.videoReplayView.setImageBitmap(null);
		}
		
		if (viewHolder.audioLayout != null) {
			viewHolder.audioLayout.setVisibility(View.GONE);
		}
		
		if (viewHolder.compatibleView != null) {
			viewHolder.compatibleView.setVisibility(View.GONE);
			viewHolder.compatibleView.setText("");
		}
		
		if (viewHolder.failureView != null) {
			viewHolder.failureView.setVisibility(View.GONE);
		}
		
		if (viewHolder.contentView != null) {
			viewHolder.contentView.setVisibility(View.GONE);
		}
		
		if (viewHolder.durationView != null) {
			viewHolder.durationView.setVisibility(View.GONE);
			viewHolder.durationView.setText("");
		}
		
		if (viewHolder.imageSizeView != null) {
			viewHolder.imageSizeView.setVisibility(View.GONE);
			viewHolder.imageSizeView.setText("");
		}
		
		if (viewHolder.audioLayout != null) {
			viewHolder.audioLayout.setVisibility(View.GONE);
		}
		
		if (viewHolder.picLayout != null) {
			viewHolder.picLayout.setVisibility(View.GONE);
		}
		
		if (viewHolder.headView != null) {
			viewHolder.headView.setVisibility(View.GONE);
		}
		
		if (viewHolder.rightAlignView != null) {
			// Hiding this container hides the whole bubble side; getView shows it again for rows
			// that are not recalled.
			viewHolder.rightAlignView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up the user by type and id to get name and sex, then asks HeadPicLoader for the avatar
	 * bitmap. Unknown users keep a null name and sex 1, which is passed as true. The result may be
	 * null, and getView checks for that.
	 */
	private Bitmap loadAvatar(int faceId, int type) {
		String firstName = null;
		int sex = 1;
		UserBaseInfo userBaseInfo = null;
			userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(type, faceId);
		if(userBaseInfo != null){
			sex = userBaseInfo.getSex();
			firstName = userBaseInfo.getName();
		}
		HeadPicLoader headPicLoader = HeadPicLoader.getInstance();
		return headPicLoader.loadBitmap(faceId, activity, firstName, sex == 1);
	}
	
	/**
	 * 绑定文本消息内容
	 * @param messageTv
	 * @param statusView
	 */
	private void bindTextMessage(TextView messageTv, ImageView statusView, TreeItemInfo treeItemInfo, int position)
	{
		// With a null spannable nothing here runs, so the text and the status icon keep what an
		// earlier binding of this row set.
		if (treeItemInfo.getSpannable() != null) {
			if(!TextUtils.isEmpty(treeItemInfo.getSpannable())){
				messageTv.setText(treeItemInfo.getSpannable());
				// setTextSize(float) takes scaled pixels, so the 15 follows the user's font-size
				// setting; it is applied only for non-empty text.
				messageTv.setTextSize(15);
			}
			messageTv.setText(treeItemInfo.getSpannable());
			
			if(treeItemInfo.getSpannable().length() < 5){
			}
			messageTv.setGravity(Gravity.LEFT);
			// The status icon starts hidden and is shown only for an upload in progress or when a
			// code is present, which shows the send-failure icon at its fixed dimension size.
			statusView.setVisibility(View.GONE);
			if("uploading".equals(treeItemInfo.getLastName()))
			{
				statusView.setVisibility(View.VISIBLE);
				statusView.setImageResource(R.drawable.loading_default);
			}
			else if(treeItemInfo.getCode() != null)
			{
				statusView.setVisibility(View.VISIBLE);
				int width = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int heigth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,heigth);
				statusView.setLayoutParams(param);
				statusView.setImageResource(R.drawable.send_fail);
			}
		}
	}
	
	/**
	 * 绑定图片消息内容
	 * @param viewHolder
	 * @param statusView
	 * @param picLayout
	 * @param localPath
	 * @param imageSizeView
	 */
	private void bindImageMessage(MessageViewHolder viewHolder, ImageView statusView, FrameLayout picLayout,
			String localPath, TextView imageSizeView, TreeItemInfo treeItemInfo, int position)
	{
		// The status and size labels start hidden; each download state below shows only what it
		// needs.
		statusView.setVisibility(View.GONE);
		if(imageSizeView != null)
		{
			imageSizeView.setVisibility(View.GONE);
		}
		ProgressBar pbImage = (ProgressBar)picLayout.findViewById(R.id.pb_image);
		ImageView picView = null;
		picView = (ImageView)picLayout.findViewById(R.id.iv_pic);
		GifView gifPic = (GifView)picLayout.findViewById(R.id.gif_pic);
		picView.setVisibility(View.VISIBLE);
		
		// Starts the picture at a fixed square placeholder size; the loaded-image branch later
		// switches to full width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
				(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size));
		picView.setLayoutParams(params);

		String path = treeItemInfo.getPinyin();
		String lengthStr = treeItemInfo.getEmail();
		String gifUrl = treeItemInfo.getJobTitle();
		String name = treeItemInfo.getDept();
		// When email is null, 10 is used as the progress maximum and the displayed size. A
		// non-numeric email throws NumberFormatException.
		int length = 10;
		if(lengthStr != null)
			length = Integer.parseInt(lengthStr);
		pbImage.setMax(length);
		pbImage.setProgress(0);
		pbImage.setVisibility(View.GONE);
		
		// gifUrl is replaced by avatarPath. An emoji match shows the built-in GIF at double scale
		// and marks dept as "xx.gif", which the GIF-file branch below checks so it does not load
		// the path as a file.
		gifUrl = treeItemInfo.getAvatarPath();
		if(!TextUtils.isEmpty(gifUrl))
		{
			int iszys = DialogueUtils.getEmojiIndex(gifUrl);
			if(iszys > -1){
				gifPic.setVisibility(View.VISIBLE);
				picView.setVisibility(View.GONE);
			  	DialogueUtils dialogueUtils = new DialogueUtils();
			  	gifPic.setScale(2.0F);
				gifPic.setMovieResource(DialogueUtils.emojiGifResIds[iszys]);
				treeItemInfo.setDept("xx.gif");
			}
		}
		
		Bitmap bitmap = null;
		if(picView != null)
		{
			// lastName carries the transfer state; the final else covers images that are present
			// locally or being uploaded.
			if("downloadfail".equals(treeItemInfo.getLastName()))
			{
				//下载失败
				picView.setImageResource(R.drawable.image_download_fail);
			}
			else if("downloadwait".equals(treeItemInfo.getLastName()))
			{
				//等待下载
	    		imageSizeView.setVisibility(View.VISIBLE);
	    		// The size label shows the length value, which falls back to 10 when email is
	    		// null.
	    		imageSizeView.setText(AppUtils.formatFileSize(length));
				picView.setImageResource(R.drawable.image_download_wait);
			}
			else if("downloading".equals(treeItemInfo.getLastName()))
			{
				File file = new File(path);
				if(file.exists())
				{
					// Progress is the partial file's current size against the full length. For
					// example, with length 2048 and 1024 bytes on disk, the bar is half full.
					pbImage.setProgress((int)file.length());
				}
				// The bar is shown only when this image's dept value is registered in
				// StringSetManager; otherwise the row shows a waiting label instead.
				if(StringSetManager.getInstance().containsKey(name))
				{
					pbImage.setVisibility(View.VISIBLE);
				}
				else
				{
					imageSizeView.setVisibility(View.VISIBLE);
		    		imageSizeView.setText(activity.getResources().getString(R.string.download_wait));
				}
				picView.setImageResource(R.drawable.image_download_wait);
			}
			else if("autodownloading".equals(treeItemInfo.getLastName()))
			{
				picView.setImageResource(R.drawable.image_downloading);
			}
			else
			{
				// A locally available image is laid out at full width and its own height,
				// replacing the fixed placeholder square.
				picView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				// Images are read from external storage, so nothing is loaded unless it is
				// mounted.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					int width;
					int height;
					// Only the exact suffixes .gif and .GIF are treated as animated, so a
					// mixed-case suffix goes to the bitmap branch.
					if(path.endsWith(".gif") || path.endsWith(".GIF"))
					{
						if (!"xx.gif".equals(treeItemInfo.getDept())) {
							gifPic.setVisibility(View.VISIBLE);
							picView.setVisibility(View.GONE);
							try {
								gifPic.setMovieFile(path);
								int gifWidth = gifPic.getGifWidth();
								int gifHeight = gifPic.getGifHeight();
								// A GIF smaller than 100 pixels on both sides is drawn at double
								// scale. For example, 80×60 is doubled, while 120×60 is not.
								if(gifWidth<100&&gifHeight<100) {
									gifPic.setScale(2.0F);
									gifPic.invalidate();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else
					{
						// Clearing the movie stops a GIF left over from an earlier binding of this
						// row.
						gifPic.setMovie(null);
						gifPic.setVisibility(View.GONE);
						picView.setVisibility(View.VISIBLE);
						width = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_width);
						height = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_height);
						// The thumbnail cache is keyed by file path. On a miss, the file is
						// decoded scaled to the thumbnail dimensions and the result is stored
						// under that path.
						bitmap = BitmapCache.getInstance().getBitmap(path);
						if(bitmap == null)
						{
							bitmap = ImageCompressor.loadScaledBitmap(path, width, height);
							BitmapCache.getInstance().putBitmap(path, bitmap);
						}
						if(bitmap != null && !bitmap.isRecycled())
						{
							AvatarUtil.releaseImage(picView, path);
							int bw = bitmap.getWidth();
							int bh = bitmap.getHeight();
							// Only thumbnails smaller than thumbnailQuality on both sides are
							// enlarged. Both axes get one factor, thumbnailQuality divided by the
							// shorter side.
							if (bw < CommonConfig.thumbnailQuality && bh < CommonConfig.thumbnailQuality) {
								// If thumbnailQuality were 200 and the bitmap 80×120, both sides
								// are below 200, the factor is 200 / 80 = 2.5, and the result is
								// 200×300.
								float scaleW = (float) CommonConfig.thumbnailQuality / Math.min(bw, bh);
								float scaleH = scaleW;// 按比例放大到最小边长CommonConfig.thumbnailQuality
								Matrix matrix = new Matrix();
								matrix.postScale(scaleW, scaleH);
								Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0,
										bw, bh, matrix, true);
								bitmap = rotaBitmap;
							}
							// The scaled bitmap is passed to roundWithScale with 5, a fully
							// transparent color and its own size, and the result is cached by
							// path. The path is also remembered in the holder.
							bitmap = AvatarUtil.roundWithScale(bitmap, 5, Color.alpha(0), bitmap.getWidth(), bitmap.getHeight());
							AvatarUtil.putCachedBitmap(path, bitmap);
							viewHolder.localPath = path;
							picView.setImageBitmap(bitmap);
						}
						else
						{
							// With no usable bitmap, the row falls back to the size label and the
							// waiting image at the fixed square size.
							imageSizeView.setText(AppUtils.formatFileSize(length));
							imageSizeView.setVisibility(View.VISIBLE);
							picView.setLayoutParams(new FrameLayout.LayoutParams(
									(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
									(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
							picView.setImageResource(R.drawable.image_download_wait);
						}
					}
				}
				else
				{
					picView.setLayoutParams(new FrameLayout.LayoutParams(
							(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size),
							(int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size)));
					// When storage is not mounted, a removed-card image is shown instead of any
					// content.
					picView.setImageResource(R.drawable.image_sdcard_removed);
				}
				
				// Upload states are applied on top of whichever image was chosen above.
				if("uploading".equals(treeItemInfo.getLastName()))
				{
					statusView.setVisibility(View.VISIBLE);
					statusView.setImageResource(R.drawable.loading_default);
					// The progress bar is shown only when the record's deleted flag is false.
					if(!Boolean.valueOf(treeItemInfo.isDeleted()))
					{
						pbImage.setVisibility(View.VISIBLE);
					}
					// Progress comes from a side file whose name is the image path with
					// "postion.txt" appended; readProgress gives 0 when that file is absent or
					// unreadable.
					pbImage.setProgress(readProgress(path+"postion.txt")*65536);
					if(bitmap == null)
					{
						// GIF paths never set bitmap above, so an uploading GIF always reaches
						// this check. A missing file shows the waiting image; an existing one gets
						// the bar width set to the GIF view's current width.
						if(path.endsWith(".gif") || path.endsWith(".GIF"))
						{
							File photoFile = new File(path);
							if (!photoFile.exists()) {
								picView.setVisibility(View.VISIBLE);
								picView.setImageResource(R.drawable.image_download_wait);
							}
							else
							{
								ViewGroup.LayoutParams layoutParams = pbImage.getLayoutParams();
								layoutParams.width = gifPic.getWidth();
							}
						}
						else
						{
							picView.setVisibility(View.VISIBLE);
							picView.setImageResource(R.drawable.image_download_wait);
						}
					}
				}
				else if("uploadfail".equals(treeItemInfo.getLastName()))
				{
					statusView.setVisibility(View.VISIBLE);
					int widthStatus = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int heigthStatus= (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					LinearLayout.LayoutParams paramStatus= new LinearLayout.LayoutParams(widthStatus,heigthStatus);
					statusView.setLayoutParams(paramStatus);
					statusView.setImageResource(R.drawable.send_fail);
					
					pbImage.setProgress(readProgress(path+"postion.txt")*65536);
				}
			}
		}
	}
	
	/**
	 * Reads the whole file as text and parses it as an int. For example, content "42" gives 42. A
	 * missing file, empty content or unparsable text such as "42\n" leaves 0, because exceptions
	 * are caught and logged.
	 */
	private int readProgress(String path) {
		int progress = 0;
		try {
			File file = new File(path);
			if(file.exists()) {
				InputStream inStream = new FileInputStream(file);
				byte[] data = StreamUtil.readStream(inStream);
				String temp = new String(data);
				if(!"".equals(temp))
					progress = Integer.parseInt(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}
	
	/**
	 * 绑定语音消息内容
	 * @param rank
	 * @param statusView
	 * @param playerView
	 * @param headView
	 * @param durationView
	 * @param audioLayout
	 * @param treeItemInfo
	 * @param viewHolder
	 */
	private void bindAudioMessage(int rank, ImageView statusView, 
									ImageView playerView, ImageView headView, TextView durationView, 
										RelativeLayout audioLayout, TreeItemInfo treeItemInfo,
										MessageViewHolder viewHolder)
	{
		// The bubble is made non-clickable, and its listeners are cleared further down, so
		// recycled rows carry no earlier handlers.
		if(audioLayout != null)
		{
			audioLayout.setClickable(false);
		}
		int headWidth = headView.getLayoutParams().width;
		
		// middleName holds the duration in milliseconds. When it is empty, nothing below runs and
		// the audio views keep their earlier state.
		String durationStr = treeItemInfo.getMiddleName();
		if(!TextUtils.isEmpty(durationStr)){
			// Integer division truncates; for example, 2500 ms gives 2 seconds. Anything under
			// 1000 ms gives 0, which is then shown as 1.
			final int length = Integer.parseInt(durationStr) / 1000;
			int duration = length;
			if(duration ==0)
			{
				duration = 1;
			}
			
			//设置气泡大小
			setAudioBubbleWidth(rank,headWidth, audioLayout, duration);
			durationView.setVisibility(View.VISIBLE);
			// The label uses two apostrophes after the seconds, e.g. 2''.
			durationView.setText(duration + "''");
			
			showAudioLayout(viewHolder);
			playerView.setImageResource(getAudioIcon(rank));
			statusView.setVisibility(View.VISIBLE);
			viewHolder.audioLayout.setOnClickListener(null);
			viewHolder.videoReplayView.setOnClickListener(null);
			statusView.setOnClickListener(null);	
			
			// Uploading and downloading share the loading icon; the two failure states share the
			// send-failure icon at its fixed size.
			if ("uploading".equals(treeItemInfo.getLastName()) || "downloading".equals(treeItemInfo.getLastName()))
			{
				statusView.setImageResource(R.drawable.loading_default);
			}
			else if ("uploadfail".equals(treeItemInfo.getLastName()))
			{
				int width = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int heigth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,heigth);
				statusView.setLayoutParams(param);
				statusView.setImageResource(R.drawable.send_fail);
			}
			else if ("downloadfail".equals(treeItemInfo.getLastName()))
			{
				int width = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int heigth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,heigth);
				statusView.setLayoutParams(param);
				statusView.setImageResource(R.drawable.send_fail);
			}
			else if ("true".equals(treeItemInfo.getTag()))
			{
				statusView.setVisibility(View.GONE);
			}
			else
			{
				// Only rank 2 gets the msg_readed icon at its dimension size. Other ranks leave
				// the status view visible with whatever image it already held.
				switch(rank)
				{
					case Group_Msg_Left:
						int widLeft = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
						int heiLeft = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
						LinearLayout.LayoutParams parLeft = new LinearLayout.LayoutParams(widLeft,heiLeft);
						statusView.setLayoutParams(parLeft);
						statusView.setImageResource(R.drawable.msg_readed);
						break;
				}
			}
		}
	}
    /**
     * 设置语音气泡的width
     * @param headWidth 头像宽度
     * @param audioLayout 语音气泡View
     * @param duration 语音时长（秒），通过他计算width
     */
    private void setAudioBubbleWidth(int rank,int headWidth, RelativeLayout audioLayout, int duration)
    {
        // A duration of 0 leaves the width as it was. Durations of 10 seconds and over are
        // compressed to duration / 10 + 9 and capped at 14: 10 stays 10, 25 becomes 11, and 60
        // becomes 15 and is capped to 14.
        if (duration != 0) {
            final int minWidth = getMinBubbleWidth();
            int maxWidth = getMaxBubbleWidth(rank, headWidth);
            if (duration >= 10) {
                duration = Math.min(duration / 10 + 9, 14);
            } 

            int offset = minWidth;
            if (duration != 0) {
                // The width grows by (max - min) / 14 per step, using integer division. On a
                // 1080-pixel screen the minimum is 180, the maximum 598 and the step 29, so 5
                // seconds gives 180 + 145 = 325 and 60 seconds gives 180 + 406 = 586.
                offset += ((maxWidth - minWidth) / 14) * (duration);
            }
            
            // The width is written into the existing layout params object rather than by setting
            // new params.
            audioLayout.getLayoutParams().width = offset;
            
        }
    }
    
    private int getMinBubbleWidth() {
        // One sixth of the screen width, e.g. 180 pixels on a 1080-pixel screen.
        return ScreenUtils.getScreenWidth(activity) / 6;
    }
    private int getMaxBubbleWidth(int rank, int headWidth) {
        // Three fifths of the screen width minus 50 pixels, e.g. 648 - 50 = 598 on a 1080-pixel
        // screen.
        int portraitMax = ScreenUtils.getScreenWidth(activity) * 3 / 5;
        return portraitMax - 50;

    }
    /**
     * Shows the paused audio control and the player icon, and hides the pause image, the progress
     * bar and the video replay icon.
     */
    private void showAudioLayout(MessageViewHolder viewHolder) {
        viewHolder.pauseAudioLayout.setVisibility(View.VISIBLE);
        viewHolder.pauseAudioView.setVisibility(View.GONE);
        viewHolder.audioProgress.setVisibility(View.GONE);
        viewHolder.videoReplayView.setVisibility(View.GONE);
        viewHolder.playerView.setVisibility(View.VISIBLE);
    }
	private int getAudioIcon(int rank) {
		
		// Any rank other than 1 gets the incoming-message icon.
		return rank == Group_Msg_Right ? R.drawable.play_audio_to : R.drawable.play_audio_from;
	}
	
	private void bindLocationMessage(MessageViewHolder viewHolder, TreeItemInfo treeItemInfo) {
		// Location rows show key as the place name and source as the address.
		TextView locationNameTv = (TextView)viewHolder.locationLayout.findViewById(R.id.tv_loc_name);
		TextView locationAddressTv = (TextView)viewHolder.locationLayout.findViewById(R.id.tv_loc_address);
		ImageView locationIconView = (ImageView)viewHolder.locationLayout.findViewById(R.id.iv_loc_icon);
		
		ViewGroup.LayoutParams layoutParams = locationIconView.getLayoutParams();
		locationNameTv.setText(treeItemInfo.getKey());
		locationAddressTv.setText(treeItemInfo.getSource());
		// The icon is made square at one fifth of the display width, e.g. 216 pixels on a
		// 1080-pixel-wide display.
		layoutParams.height = layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 5.0f);
		locationIconView.setLayoutParams(layoutParams);
		viewHolder.locationLayout.postInvalidate();
		// Status handling matches the text message: a loading icon while uploading, and the
		// send-failure icon when a code is present.
		viewHolder.statusView.setVisibility(View.GONE);
		if("uploading".equals(treeItemInfo.getLastName()))
		{
			viewHolder.statusView.setVisibility(View.VISIBLE);
			viewHolder.statusView.setImageResource(R.drawable.loading_default);
		}
		else if(treeItemInfo.getCode() != null)
		{
			viewHolder.statusView.setVisibility(View.VISIBLE);
			int width = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int heigth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,heigth);
			viewHolder.statusView.setLayoutParams(param);
			viewHolder.statusView.setImageResource(R.drawable.send_fail);
		}
	}
	
	private void bindFileMessage(MessageViewHolder viewHolder, TreeItemInfo treeItemInfo) {
		viewHolder.fileLayout.setVisibility(View.VISIBLE);
		TextView titleView = (TextView)viewHolder.fileLayout.findViewById(R.id.tv_file);
		TextView sizeView = (TextView)viewHolder.fileLayout.findViewById(R.id.tv_file_size);
		ImageView fileImage = (ImageView)viewHolder.fileLayout.findViewById(R.id.iv_file);
		ProgressBar progressBar = (ProgressBar)viewHolder.fileLayout.findViewById(R.id.pb_file);
		
		// url holds the file's display name. email holds the byte count as a decimal string;
		// Integer.parseInt throws on null or non-numeric text.
		titleView.setText(treeItemInfo.getUrl());
		sizeView.setText(FileSizeFormatter.formatSize(Integer.parseInt(treeItemInfo.getEmail())));
		// brief holds the local file path, and readProgress reads the progress side file stored
		// next to it.
		progressBar.setProgress(readProgress(treeItemInfo.getBrief() + "postion.txt"));
		// isFileComplete returns FileTransferManager.needsDownload's answer; true selects
		// icon_file and false selects icon_file_enabled.
		if (isFileComplete(treeItemInfo)) {
			fileImage.setImageResource(R.drawable.icon_file);
		}else {
			fileImage.setImageResource(R.drawable.icon_file_enabled);
		}
		
		if (treeItemInfo.getRank() == Group_Msg_Right) {//如果是发送的文件信息，则显示状态
			if("uploading".equals(treeItemInfo.getLastName()))
			{
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setImageResource(R.drawable.loading_default);
				
				// note is the transfer key. The returned point carries bytes done in x and the
				// total in y; for example, x 1024 and y 4096 fill a quarter of the bar.
				ViewPoint viewPoint = getTransferInfo(treeItemInfo.getNote());
				if(viewPoint != null)
				{
					progressBar.setMax(viewPoint.y);
					progressBar.setProgress(viewPoint.x);
				}
				progressBar.setVisibility(View.VISIBLE);
			}
			else if("uploadfail".equals(treeItemInfo.getLastName()))
			{
				viewHolder.statusView.setVisibility(View.VISIBLE);
				int failWidth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int failHeight = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams failParams = new LinearLayout.LayoutParams(failWidth, failHeight);
				viewHolder.statusView.setLayoutParams(failParams);
				viewHolder.statusView.setImageResource(R.drawable.send_fail);
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.statusView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}else {
			viewHolder.statusView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the manager's progress point for the given transfer key, which may be null; both
	 * callers check for that.
	 */
	public ViewPoint getTransferInfo(String langIds) {
		return transferManager.getProgress(langIds);
	}
	/**
	 * The manager identifies the file by local path, a date-and-time string and the byte length
	 * from email. That length must parse as an int, or NumberFormatException is thrown.
	 */
	public boolean isFileComplete(TreeItemInfo treeItemInfo) {
		String path = treeItemInfo.getBrief();
		String name = treeItemInfo.getRealName() + " " +treeItemInfo.getNickname();
		int length = Integer.parseInt(treeItemInfo.getEmail());
	 	return transferManager.needsDownload(path, name, length);
	}
	
	private void bindVideoMessage(MessageViewHolder viewHolder, TreeItemInfo treeItemInfo, View convertView) {
		// The video layout is inflated from its ViewStub on the first video binding of this row.
		// After inflation the stub is no longer in the hierarchy, so the null check on the holder
		// field keeps it from being looked up again.
		if(viewHolder.videoLayout == null){
			ViewStub videoLayout = (ViewStub) convertView.findViewById(R.id.viewstub_video);
			videoLayout.inflate();
			viewHolder.videoLayout = convertView.findViewById(R.id.layout_video);
			viewHolder.videoView = (VideoView) convertView.findViewById(R.id.videoView);
		}
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			VideoView videoView = viewHolder.videoView;
			
			// pinyinFull and phone must hold decimal integers; otherwise NumberFormatException
			// ends the whole getView call.
			long fileId = Integer.parseInt(treeItemInfo.getPinyinFull());
			int thunbId = Integer.parseInt(treeItemInfo.getPhone());
			String filepath = treeItemInfo.getDescription();
			int lenth = Integer.parseInt(treeItemInfo.getEmail());
			
			ImageView waitView = (ImageView)convertView.findViewById(R.id.iv_video_wait);
			ImageView playView = (ImageView)convertView.findViewById(R.id.iv_video_statu);
			playView.setVisibility(View.GONE);
			CircleProgressView progressView = (CircleProgressView)convertView.findViewById(R.id.circleProgress_video);
			File file = new File(filepath);
			// description is the local video path. It is played only when the file on disk is
			// exactly the expected length: for example, 5000 bytes expected and 3000 present shows
			// the waiting image.
			if(!file.exists()){
				waitView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
			}else {
				// 文件完整时才播放
				if(file.length() == lenth){
					waitView.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					videoView.setVideoPath(filepath);
					// Playback starts as soon as the row is bound, and the prepared listener is
					// attached after start.
					videoView.start();
					videoView.setOnPreparedListener(new AudioPreparedListener(this));
				}
				else {
					waitView.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.GONE);
				}
			}
			// The circular progress uses dept as the transfer key. Either failure state shows the
			// status overlay instead.
			if("uploading".equals(treeItemInfo.getLastName()) || "downloading".equals(treeItemInfo.getLastName())){
				progressView.setVisibility(View.VISIBLE);
				ViewPoint viewPoint = getTransferInfo(treeItemInfo.getDept());
				if(viewPoint != null)
				{
					progressView.setMax(viewPoint.y);
					progressView.setProgress(viewPoint.x);
				}
			}
			else if("uploadfail".equals(treeItemInfo.getLastName())){
				playView.setVisibility(View.VISIBLE);
			}
			else if("downloadfail".equals(treeItemInfo.getLastName())){
				playView.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * Shows the compatibility text only when avatarUrl is non-null.
	 */
	private void updateNameVisibility(TextView compatibleView, TreeItemInfo treeItemInfo) {
		if (treeItemInfo.getAvatarUrl() == null) {
			compatibleView.setVisibility(View.GONE);
		} else {
			compatibleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the views found once per inflated row. Fields whose ids are absent from the row's
	 * layout stay null, and the video fields stay null until bindVideoMessage first inflates the
	 * stub.
	 */
	public static class MessageViewHolder {
		public TextView timeView;
		public ImageView headView;
		public ImageView playerView;
		public ImageView statusView;
		public TextView durationView;
		public TextView contentView;
		public TextView nameView;
		public TextView failureView;
		public RelativeLayout audioLayout;
		public FrameLayout picLayout;
		public LinearLayout locationLayout;
		public LinearLayout fileLayout;
		public TextView imageSizeView;
		public ImageView picView;
		/**
		 * Path of the last image bound into this row; set only when a local thumbnail was
		 * displayed.
		 */
		public String localPath;
		/**
		 * Packed type from getItemViewType; getView compares it to decide whether this row can be
		 * reused for a record.
		 */
		public int viewType;
		public TextView compatibleView;
		public GifView gifView;
		public TextView systemMsgView;
		public FrameLayout newMsgHitView;
		public View rightAlignView;
		public View pauseAudioLayout;
		public ProgressBar audioProgress;
		public ImageView pauseAudioView;
		public ImageView videoReplayView;
		public LinearLayout msgContentLayout;
		/**
		 * Null until this row first binds a video. It then stays set on this holder, which lets
		 * the other message kinds hide it.
		 */
		public View videoLayout;
		public VideoView videoView;
	}
}
