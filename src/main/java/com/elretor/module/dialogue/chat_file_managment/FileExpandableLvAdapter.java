/*
 * Backs an expandable list of chat file messages grouped by date strings: dateGroup fixes the
 * group order and childMap maps each date to its file rows. Each row shows the file name, size,
 * source, time and type icon, plus a progress bar and cancel button while the file downloads.
 * Download progress arrives through a bound event and is posted to a Handler, which updates the
 * bar registered under the file's md5 in pb_map. In edit mode, taps toggle check boxes whose
 * selection is gathered in checkedMsgMap and reported through CheckedFiles, capped at ten;
 * otherwise a tap opens FilePreviewActivity and a long press asks to delete. The owner calls
 * unBindEvent to stop progress callbacks.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.Progress;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.util.CalendarUtil;
import com.elretor.util.Functions;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancleDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FileExpandableLvAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Group keys in display order; every non-empty key is expected to also be a key of childMap,
	 * since the count and child lookups read childMap without a null check.
	 */
	private ArrayList<String> dateGroup;
	private Map<String,ArrayList<MsgListItem>> childMap;
	/**
	 * Substring bounds for a date laid out as yyyy-MM-dd: year is characters 0 to 3, month 5 to 6,
	 * and the day runs from index 8 to the end.
	 */
	private static final int BEGIN_INDEX_OF_MONTH = 5;
	private static final int END_INDEX_OF_MONTH = 7;
	private static final int BEGIN_INDEX_OF_YEAR = 0;
	private static final int END_INDEX_OF_YEAR = 4;
	private static final int INDEX_OF_DAY_OF_DATE = 8;
	private boolean isInEditMode = false; //是否处于编辑模式
	/**
	 * Set to false once ten files are checked; while false, row taps may only uncheck rows that
	 * are already checked.
	 */
	private boolean isChoosable = true;   //是否能再选
	private boolean isShowOutOfDate = false; // 是否显示文件过期
	private FileTransferManager fileManager;
	private CheckedFiles mOperate;
	/**
	 * The current selection keyed by message id, so the same message can't be counted twice;
	 * checkedMsg is rebuilt from its values on every change.
	 */
	private Map<Long, MsgListItem> checkedMsgMap;
	private ArrayList<MsgListItem> checkedMsg;
	
	/**
	 * The list and map are kept by reference, so changes the caller makes to them show after the
	 * next notifyDataSetChanged; the constructor also registers for download progress events.
	 */
	FileExpandableLvAdapter(Context context,ArrayList<String> parent,Map<String,ArrayList<MsgListItem>> map,CheckedFiles operate){
		mContext = context;
		this.dateGroup = parent;
		this.childMap = map;
		this.mOperate = operate;
		this.checkedMsgMap = new HashMap<Long, MsgListItem>();
		this.checkedMsg = new ArrayList<MsgListItem>();	
		this.fileManager = IMOApp.getApp().getFileTransferManager();
		bindEvent();
	}
	
	public void setDateGroup(ArrayList<String> dateGroup){
		this.dateGroup = dateGroup;
	}
	public void setChildMap(Map<String,ArrayList<MsgListItem>> childMap){
		this.childMap = childMap;
	}
	/**
	 * Drops every row whose guid matches, in all date groups; a group left with no rows is removed
	 * from both childMap and dateGroup so the group count stays in step. Null rows are skipped,
	 * and the caller must notify the adapter afterwards.
	 */
	public void removeAllMsgByGuid(String guid){
		Iterator<String> it = childMap.keySet().iterator();
		while(it.hasNext()){
			String str = it.next();
			List<MsgListItem> list = childMap.get(str);
			if(list!=null){
				Iterator<MsgListItem> msgIt = list.iterator();
				while(msgIt.hasNext()){
					MsgListItem item = msgIt.next();
					if(item!=null){
						if(item.getGuid().equals(guid)){
							msgIt.remove();
						}
					}
				}
				if(list.size()==0){
					it.remove();
					childMap.remove(str);
					dateGroup.remove(str);
				}
			}
		}
	}
	
	public void setIsInEditMode(boolean isInEditMode){
		this.isInEditMode = isInEditMode;
	}
	public void setIsShowOutOfDate(boolean isShowOutOfData){
		this.isShowOutOfDate = isShowOutOfData;
	}
	
	@Override
	public int getGroupCount() {
		return dateGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty key gives zero children instead of a map lookup.
		String key = dateGroup.get(groupPosition);
		if(!TextUtils.isEmpty(key))
			return childMap.get(key).size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dateGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMap.get(dateGroup.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() { 
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder pViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_date_layout, null);
			pViewHolder = new ParentViewHolder();
			pViewHolder.sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
			pViewHolder.date = (TextView) convertView.findViewById(R.id.tv_chat_file_m_time);
			convertView.setTag(pViewHolder);
		}else{
			pViewHolder = (ParentViewHolder) convertView.getTag();
		}
		// The triangle image flips between two drawables to show whether the date group is open.
		if(isExpanded){
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao2);
		}else{
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao1);
		}
		pViewHolder.date.setText(dateGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		Resources res = mContext.getResources();
		FileChildViewHolder cViewHolder ;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_file_item_layout, null);
			cViewHolder = new FileChildViewHolder();
			cViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_chat_file_m_file_item_icon);
			cViewHolder.title = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_name);
			cViewHolder.size = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_size);
			cViewHolder.fromOrTo = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_resource);
			cViewHolder.time = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_time);
			cViewHolder.check = (CheckBox) convertView.findViewById(R.id.cb_chat_file_m_check);
			cViewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_chat_file_dl_progress);
			cViewHolder.cancle_download = (Button) convertView.findViewById(R.id.iv_chat_file_cancle_download);
			cViewHolder.outOfDate = (TextView)convertView.findViewById(R.id.tv_file_out_of_date);
			convertView.setTag(cViewHolder);
		}else{
			cViewHolder = (FileChildViewHolder) convertView.getTag();
		}
		// Leaving edit mode wipes the selection on the next row bind and reopens choosing, so
		// re-entering edit mode starts with nothing checked.
		if(!isInEditMode && checkedMsgMap.size()>0){  // 退出编辑模式时的处理
			checkedMsgMap.clear();
			isChoosable = true;
		}
		// Recycled rows may carry an old out-of-date label and cancel listener, so both are reset
		// before binding.
		cViewHolder.outOfDate.setVisibility(View.GONE);   		
		cViewHolder.cancle_download.setOnClickListener(null);
		
		String  key = dateGroup.get(groupPosition);
		final MsgListItem msgListItem = childMap.get(key).get(childPosition);
		
		//复用的item先去掉旧的监听，再恢复选中状态
		cViewHolder.check.setOnCheckedChangeListener(null);			
		// The old listener was detached just above, so restoring the checked state here can't add
		// or remove another message in checkedMsgMap.
		if(checkedMsgMap.get(msgListItem.getId())!=null)
			cViewHolder.check.setChecked(true);
		else
			cViewHolder.check.setChecked(false);
		if(isInEditMode){
			cViewHolder.cancle_download.requestFocus();
		}
		// Cancelling reads the stored message again, from single-chat storage for chat type 1 and
		// session storage otherwise, parses its JSON text for the file GUID and cancels only if
		// that GUID is still downloading.
		cViewHolder.cancle_download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IMOApp.getApp().reportEvent2Umeng("client_event",Functions.getUmengCustomId(CommonConst.UmengEvent.message_files_download_cancel_times));
				String strFileGUID = "";
				if(msgListItem.getChatType()==1)
				{
					MessageInfo msgInfo = IMOStorage.getInstance().getSingleMsgByClientMsgId(msgListItem.getGid(), msgListItem.getId());
					if (null != msgInfo)
					{
						JSONObject jo = MessageDataFilter.toJsonObj(msgInfo.getText());
						strFileGUID = MessageDataFilter.getFileGuid(jo);
					}
				}
				else
				{
					GroupMsgDbItem groupMsgDbItem = IMOStorage.getInstance().getSessionMessageByClientId(msgListItem.getGid(), msgListItem.getId());
					if (null != groupMsgDbItem)
					{
						JSONObject jo = MessageDataFilter.toJsonObj(groupMsgDbItem.getMessage());
						strFileGUID = MessageDataFilter.getFileGuid(jo);
					}
				}
				if (fileManager.isDownloading(strFileGUID)) {
					// The cancel call needs the key held by the chat file manager's controller.
					long lkey = IMOApp.getApp().getChatFileManager().getController().getlKey();
					fileManager.cancelFileTaskByGuid(lkey, strFileGUID);
				}
				
			}
		});
		String fileMd5 = msgListItem.getFileMsg().getMd5();
		String fileGuid = msgListItem.getFileMsg().getGuid();
		// Each bound row registers its bar under the file md5 so download progress can reach it. A
		// recycled bar is first removed from the map under the md5 of its previous file.
		pb_map.values().removeAll(Collections.singleton(cViewHolder.pb));
		pb_map.put(fileMd5, cViewHolder.pb);
		// The bar starts at zero so a recycled row doesn't show the previous file's progress; when
		// the manager has a record, its total and done counts set max and progress.
		cViewHolder.pb.setProgress(0);
		Progress progress = getProgress(fileGuid);
		if(progress!=null){
			cViewHolder.pb.setMax(progress.max);
			cViewHolder.pb.setProgress(progress.progress); 
		}
		// While downloading, size and source are made INVISIBLE rather than GONE so they keep
		// their layout space under the bar.
		if (isload(fileGuid)) {
			cViewHolder.pb.setVisibility(View.VISIBLE);
			cViewHolder.cancle_download.setVisibility(View.VISIBLE);
			cViewHolder.size.setVisibility(View.INVISIBLE);
			cViewHolder.fromOrTo.setVisibility(View.INVISIBLE);
		}
		else
		{
			cViewHolder.pb.setVisibility(View.GONE);
			cViewHolder.cancle_download.setVisibility(View.GONE);
			cViewHolder.size.setVisibility(View.VISIBLE);
			cViewHolder.fromOrTo.setVisibility(View.VISIBLE);
		}
		cViewHolder.check.setOnClickListener(null);
		final FileChildViewHolder holder = cViewHolder;
		// CompoundButton toggles its state, which runs the checked-change listener, before this
		// click callback. So an eleventh pick already sits in checkedMsg, and unchecking it here
		// removes it again and reports the ten that remain.
		cViewHolder.check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(checkedMsg.size()>10){
					holder.check.setChecked(false);
					ToastUtil.designToast(mContext, R.string.chat_file_max_10,
							Toast.LENGTH_SHORT, false);
				}
			}
		});
		//item的点击
		convertView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// In edit mode a row tap toggles the box through setChecked, which goes through
				// the checked-change listener like a direct tap on the box.
				if(isInEditMode){
					if(isChoosable){
						
						holder.check.setChecked(holder.check.isChecked() ?false:true);
						
					}
					else{

						// With the cap reached, only a row that is already checked can be toggled,
						// which unchecks it; its listener then finds fewer than ten and sets
						// isChoosable back to true.
						if(checkedMsgMap.get(msgListItem.getId())!=null){
							isChoosable = !isChoosable;
							holder.check.setChecked(holder.check.isChecked() ?false:true);
						}	
						else if(checkedMsgMap.get(msgListItem.getId())==null){
							ToastUtil.designToast(mContext, R.string.chat_file_max_10,
									Toast.LENGTH_SHORT, false);
						}	
						

					}	
				}
				else{
					//打开详情页面
					Intent intent = new Intent(mContext,FilePreviewActivity.class);
					// The preview screen gets the client message id and chat type; chat type 1
					// passes gid and cid as the other user, any other type passes gid as the group
					// id.
					intent.putExtra("clientMsgId", msgListItem.getId());
					int chatType = msgListItem.getChatType();
					intent.putExtra("chatType", chatType);	
					if(chatType==1){
						intent.putExtra("aboutUid", msgListItem.getGid());
						intent.putExtra("aboutCid", msgListItem.getCid());
					}
					else	
						intent.putExtra("groupId", msgListItem.getGid());
					mContext.startActivity(intent);
				}
					
			}
		});
		//长按删除
		convertView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the normal click doesn't also fire.
				showConfirmDeleteDlg(msgListItem);//确认后删除消息
				return true;
			}
		});
		//初始化item显示内容
		if(isInEditMode){
			cViewHolder.check.setVisibility(View.VISIBLE);							
		}else{
			cViewHolder.check.setVisibility(View.GONE);
			// Outside edit mode the box is hidden and unchecked; with its listener still detached,
			// this leaves checkedMsgMap as it is.
			cViewHolder.check.setChecked(false);
		}
		cViewHolder.title.setText(msgListItem.getFileMsg().getName());
		cViewHolder.size.setText(msgListItem.getFileMsg().getSize()+"");
		//设置来源
		if(msgListItem.getDirection()==2){
			UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getCid(),msgListItem.getUid());
			cViewHolder.fromOrTo.setText(res.getString(R.string.from)+userBaseInfo.getName());
		}
		else if(msgListItem.getDirection()==1){
			
			if(msgListItem.getChatType()==1){
				UserBaseInfo receiver = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getGid());
				cViewHolder.fromOrTo.setText(res.getString(R.string.to)+receiver.getName());			
			}
			else{
				UserBaseInfo sender = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getUid());
				cViewHolder.fromOrTo.setText(res.getString(R.string.from)+sender.getName());
			}
				
		}
		
		//设置时间戳
		Calendar calendar = Calendar.getInstance();
		int day = CalendarUtil.getDay(calendar);
		CalendarUtil.getYear(calendar);
		CalendarUtil.getDayOfYear(calendar);
		// The date is split by fixed positions, so it must follow the yyyy-MM-dd layout or
		// Integer.valueOf throws.
		int dayOfDate = Integer.valueOf(msgListItem.getDate().substring(INDEX_OF_DAY_OF_DATE));
		int yearOfDate = Integer.valueOf(msgListItem.getDate().substring(BEGIN_INDEX_OF_YEAR, END_INDEX_OF_YEAR));
		int month = Integer.valueOf(msgListItem.getDate().substring(BEGIN_INDEX_OF_MONTH, END_INDEX_OF_MONTH));
		CalendarUtil.getDayOfYearFromDate(month,dayOfDate,CalendarUtil.isLeapYear(yearOfDate));
		// Year, month and day-of-month are compared with today's. A match shows the first five
		// characters of the time, which are hours and minutes; otherwise the date is shown.
		if(dayOfDate==day && yearOfDate==calendar.get(Calendar.YEAR) && month==calendar.get(Calendar.MONTH)+1){
			cViewHolder.time.setText(msgListItem.getTime().substring(0, 5));
		}else{
			cViewHolder.time.setText(msgListItem.getDate());
		}
		if (!isShowOutOfDate)
		{
			cViewHolder.outOfDate.setVisibility(View.GONE);
		} 
		else
		{
			// The expiry check is given the message date and time joined by a space, and runs only
			// when the out-of-date flag is on.
			if(IMOApp.getApp().getFileTransferManager().isfileExceed(msgListItem.getDate()+" "+msgListItem.getTime())){
				cViewHolder.outOfDate.setVisibility(View.VISIBLE);
			}else{
				cViewHolder.outOfDate.setVisibility(View.GONE);
			}
		}
		
		//设置图标
		String ext = msgListItem.getFileMsg().getExt();
		// A stored extension like ".PDF" keeps only what follows its last dot and is then
		// lowercased to "pdf". With no extension, the name is cut after its last dot; a name
		// without a dot gives lastIndexOf -1, so the whole name is used.
		if (null != ext)
		{
			if (ext.contains("."))
			{
				ext = ext.substring(ext.lastIndexOf('.') + 1);
			}
		}
		else
		{
			String name =  msgListItem.getFileMsg().getName();
			int index = name.lastIndexOf('.');
			ext = name.substring(index+1);
		}
		ext = ext.toLowerCase();
		if(ext.equals("xlsx")){
			cViewHolder.icon.setImageResource(R.drawable.chat_file_xlsx_selector);
		}else if(ext.equals("pdf")){
			cViewHolder.icon.setImageResource(R.drawable.chat_file_pdf_selector);
		}else if(ext.equals("jpg") || ext.equals("jpeg") 
								|| ext.equals("png")){
			cViewHolder.icon.setImageResource(R.drawable.chat_file_jpg_delector);
		}else if(ext.equals("doc") || ext.equals("docx")){
			cViewHolder.icon.setImageResource(R.drawable.chat_file_doc_selector);
		}else if(ext.equals("txt")){
			cViewHolder.icon.setImageResource(R.drawable.chat_file_txt_selector);
		}else{
			cViewHolder.icon.setImageResource(R.drawable.chat_file_unknown_selector);
		}
		// The icon opens the preview only in edit mode, where a row tap toggles selection instead;
		// outside edit mode a tap on the row opens it.
		cViewHolder.icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isInEditMode){
					Intent intent = new Intent(mContext,FilePreviewActivity.class);
					intent.putExtra("clientMsgId", msgListItem.getId());
					int chatType = msgListItem.getChatType();
					intent.putExtra("chatType", chatType);	
					if(chatType==1){
						intent.putExtra("aboutUid", msgListItem.getGid());
						intent.putExtra("aboutCid", msgListItem.getCid());
					}
					else
						intent.putExtra("groupId", msgListItem.getGid());
					mContext.startActivity(intent);
				}
						
			}
		});
		
		//设置文件Size
		int size = msgListItem.getFileMsg().getSize();
		// Sizes are rounded to the nearest unit, so 1536 bytes shows "2KB". A size of 0 or less
		// falls into the KB branch.
		if(size>0 && size < 1024){
			// This size text replaces the raw byte count set earlier in the method.
			cViewHolder.size.setText(size+"B");
		}else if(size < 1024 * 1024){
			size = Math.round(size / 1024f);
			cViewHolder.size.setText(size+"KB");
		}else{
			size = Math.round(size / 1024f / 1024f);
			cViewHolder.size.setText(size+"MB");
		}
		//complete the initialize
		cViewHolder.check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView ,boolean isChecked) {
				if(isChecked){
					checkedMsgMap.put(msgListItem.getId(), msgListItem);
				}else{
					if(checkedMsgMap.get(msgListItem.getId())!=null)
						checkedMsgMap.remove(msgListItem.getId());
				}
				if(mOperate!=null){
					checkedMsg.clear();
					checkedMsg.addAll(checkedMsgMap.values());
					if(checkedMsg.size()<10){
						isChoosable = true;
						mOperate.checkFiles(checkedMsg);
					}else if(checkedMsgMap.size()==10){						
						isChoosable = false;
						mOperate.checkFiles(checkedMsg);
					}else{
						isChoosable = false;
					}
				}
			}
		});
 	
		return convertView;
	}

	
	/**
	 * Returns null when the manager has no progress for the guid, and the bar then stays at zero.
	 */
	private Progress getProgress(String guid)
	{
		// The manager keeps x = total, y = done, zoom = percent.
		ViewPoint point = IMOApp.getApp().getFileTransferManager().getProgress(guid);
		if (point == null) {
			return null;
		}
		Progress progress = new Progress();
		progress.max = point.x;
		progress.progress = point.y;
		progress.percent = point.zoom;
		return progress;
	}
	
	/**
	 * A file counts as loading only while the transfer manager reports it downloading; this alone
	 * decides whether the bar and cancel button show.
	 */
	private boolean isload(String guid)
	{
		return IMOApp.getApp().getFileTransferManager().isDownloading(guid);
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

	

	class ParentViewHolder{
		ImageView sanjiao; //三角形
		TextView date;
	}
	
	class FileChildViewHolder{
		ImageView icon;
		TextView title;
		TextView size;
		TextView fromOrTo; //来源
		TextView time;
		CheckBox check;
		ProgressBar pb;
		Button cancle_download;
		TextView outOfDate;
		
	}
	//声明一个接口 选择的文件  
	public interface CheckedFiles{
		public void checkFiles(ArrayList<MsgListItem> msg);
	}
	
	
	/**
	 * Maps a file md5 to the bar currently bound for it; rows re-register when they bind.
	 */
	private Map<String, ProgressBar> pb_map = new HashMap<String,ProgressBar>();
	@Override
	public void notifyDataSetChanged() {
		pb_map.clear();
		super.notifyDataSetChanged();
	}
	private void bindEvent() {
		// The handler is bound by its method name as a string, so renaming onFileDownlodProgress
		// needs this string changed too.
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this,
				"onFileDownlodProgress");
	}
	public void unBindEvent() {
		CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.UnBind(this);
	}
	private static final int PROGRESS = 0x0;
	/**
	 * Bars are changed only inside this Handler, so event callbacks never touch views directly;
	 * arg1 is the progress, arg2 the max, obj the bar.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS:
				ProgressBar upload = (ProgressBar) msg.obj;
				upload.setMax(msg.arg2);
				upload.setProgress(msg.arg1);
				// A bar hidden when its row was bound is shown once progress arrives for it.
				if (upload.getVisibility() == View.GONE) {
					upload.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};
	
	//下载
		public void onFileDownlodProgress(Integer taskid, String md5,
				String guid, Float percent, Integer progress, Integer max) {			
			// Looks the bar up by md5 first and falls back to the guid; if neither is registered,
			// the event is dropped.
			ProgressBar upload = pb_map.get(md5);
			if (upload == null) {
				upload = pb_map.get(guid);
			}
			if (upload != null) {
				// Progress is sent as a percentage on a fixed max of 100, so a percent of 0.42
				// sets 42 of 100, unlike the total and done counts used when a row binds.
				mHandler.obtainMessage(PROGRESS,
						(int) (percent * (float) 100), 100, upload).sendToTarget();
			}
		}
		
		//展示确认删除文件的弹窗
		private void showConfirmDeleteDlg(final MsgListItem msgListItem){
			// The dialog's cancel button only closes it; confirming deletes through the chat file
			// manager, which leaves this adapter's lists as they are.
			final ConfirmCancleDialog dialog = new ConfirmCancleDialog(mContext,mContext.getResources().getString(R.string.cancel));
			dialog.setDialogMsg(mContext.getResources().getString(R.string.confirm_delete_file));
			dialog.setConfirmText(mContext.getResources().getString(R.string.ok));
			dialog.setConfirmClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//执行删除消息
					IMOApp.getApp().getChatFileManager().deleteSingleMessage(msgListItem);
 					dialog.dismiss();
				}
			});
			dialog.show();
		}
}
