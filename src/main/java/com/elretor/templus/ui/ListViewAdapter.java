/*
 * Binds a list of TaskInfo items to rows of an Android list, drawing each task's creator, times,
 * deadline colour, progress, executor avatars and action buttons, or a plain label row for items
 * of the other view type. Row buttons send complete, restart, hurry-up and create-chat requests
 * through the app's teamplus manager, and every request id returned is kept in a shared concurrent
 * set that callers can query or clear. The list passed to the constructor is held by reference, so
 * lookups, renames and the label removal in notifyDataSetChanged all act on the caller's list. The
 * finished-list flag should be set before the rows are drawn, since getView reads it on every
 * bind.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.common.CommonConst;
import com.elretor.db.entity.TaskNoticeInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.TaskListUtil;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * @Description: 任务列表
 */
public class ListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference and never copied, so changes made here or by the caller are seen by both;
	 * getCount and the label checks dereference it without a null check.
	 */
	private List<TaskInfo> list;
	/**
	 * Used for inflating rows, reading resources and starting ChatActivity; toDiscuss casts it to
	 * FragmentAbsAcitvity, so that cast fails if the adapter is built with another kind of
	 * Context.
	 */
	private Context context;
	/**
	 * When true, every row gets the completed stamp and a gray deadline style that overrides the
	 * red, orange or green deadline colours.
	 */
	private boolean isFinishTaskList;
	/**
	 * Concurrent sorted set, so ids can be added from click handlers and tested or cleared from
	 * other threads without extra locking; duplicate ids collapse into one entry.
	 */
	private Set<Long> reqIds = new ConcurrentSkipListSet<Long>();
	// 标识是否已完成
	public boolean isFinishTaskList() {
		return isFinishTaskList;
	}

	public void setFinishTaskList(boolean isFinishTaskList) {
		this.isFinishTaskList = isFinishTaskList;
	}

	/**
	 * Reports whether a request id came from one of this adapter's actions: finish, restart,
	 * hurry-up or create-chat.
	 */
	public boolean containsReqId(long reqId) {
		return this.reqIds.contains(reqId);
	}
	
	public void addReqId(long reqId) {
		this.reqIds.add(reqId);
	}

	/**
	 * Linear scan that returns the first item whose web task id equals taskId; returns null for a
	 * null list, no match, or a null taskId, since equals(null) is false.
	 */
	public TaskInfo getTaskInfoByTaskId(String taskId) {
	    if(list != null) {
	        Iterator<TaskInfo> iterator = list.iterator();
	        while(iterator.hasNext()) {
	            TaskInfo taskinfo = iterator.next();
	            if(taskinfo.getWebTaskId() != null && taskinfo.getWebTaskId().equals(taskId)) {
	                return taskinfo;
	            }
	        }
	    }
	    return null;
	}

	/**
	 * True only when the list is non-empty and its last item has the New_task_label type.
	 */
	public boolean isLastLabel() {
		if(list.size() == 0){
			return false;
		}
		TaskInfo info = list.get(list.size()-1);
		return info.getType() == TaskInfo.New_task_label;
	}

	/**
	 * Same test on the first item; notifyDataSetChanged relies on it to drop a leading label.
	 */
	public boolean isFristLabel() {
		if(list.size() > 0) {
			TaskInfo info = list.get(0);
			return info.getType() == TaskInfo.New_task_label;
		} else {
			return false;
		}
	}

	public void clearReqId() {
		this.reqIds.clear();
	}

	/**
	 * Both arguments are stored as given; the adapter starts with the finished-list flag false and
	 * no request ids.
	 */
	public ListViewAdapter(Context context, List<TaskInfo> list) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is used only when the item's type equals TaskNoticeInfo.Notice; every other item,
		// the label type included, is type 1 and gets the label layout in getView.
		TaskInfo info = getItem(position);
		if (info.getType() == TaskNoticeInfo.Notice) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the list only hands back a
		// recycled view of the same type.
		return 2;
	}

	/**
	 * Renames only the first item with a matching web task id and does not call
	 * notifyDataSetChanged, so the caller must refresh the list to show the new name.
	 */
	public void setTaskInfoName(String taskId, String newTaskName) {
	    if(list != null) {
	        Iterator<TaskInfo> iterator = list.iterator();
	        while(iterator.hasNext()) {
	            TaskInfo info = iterator.next();
	            if(info.getWebTaskId() != null && info.getWebTaskId().equals(taskId)) {
	                info.setTaskName(newTaskName);
	                return;
	            }
	        }
	    }
	}
	
	/**
	 * Returns the index of the first match, or -1 for a null list or no match.
	 */
	public int getPositionByTaskId(String taskId) {
	    if(list != null) {
	        for(int i = 0; i < list.size(); i++) {
	            TaskInfo info = list.get(i);
	            if(info.getWebTaskId() != null && info.getWebTaskId().equals(taskId)) {
	                return i;
	            }
	        }
	    }
	    return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 1 rows are inflated without a holder or tag and returned unchanged, so the binding
		// below runs only for type 0 rows.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.task_new_label_item, null);
				return convertView;
			}

			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);

			holder.task_sponsor = (TextView) convertView.findViewById(R.id.tv_task_sponsor);
			holder.sponsor_time = (TextView) convertView.findViewById(R.id.tv_sponsor_time);

			holder.task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.task_end_time = (RelativeLayout) convertView.findViewById(R.id.rl_task_end_time);
			holder.task_endTimeText = (TextView) convertView.findViewById(R.id.tv_task_end_time);
			holder.imageEndTime = (ImageView) convertView.findViewById(R.id.image_task_end_time);
			holder.mySponsorTask = (TextView) convertView.findViewById(R.id.tv_my_sponsor_task);
			holder.more_executor = (TextView) convertView.findViewById(R.id.tv_more_executor);
			holder.iv_executor1 = (ImageView) convertView.findViewById(R.id.iv_executor1);
			holder.iv_executor2 = (ImageView) convertView.findViewById(R.id.iv_executor2);
			holder.iv_executor3 = (ImageView) convertView.findViewById(R.id.iv_executor3);
			holder.iv_executor4 = (ImageView) convertView.findViewById(R.id.iv_executor4);
			holder.finishTaskBg = (ImageView) convertView.findViewById(R.id.iv_finish_task_list_bg);
			holder.ivSponsorHead = (ImageView) convertView.findViewById(R.id.iv_creator_head);
			holder.ivCompleted = (ImageView) convertView.findViewById(R.id.iv_task_completed_stamp);
			// 任务进度
			holder.tvTaskProgress = (TextView) convertView.findViewById(R.id.tv_task_progress);

			// 讨论
			holder.tvDiscuss = (TextView) convertView.findViewById(R.id.tv_discuss_task);
			holder.tvUrge = (TextView) convertView.findViewById(R.id.tv_urge_task);
			holder.tvComplete = (TextView) convertView.findViewById(R.id.tv_complete_task);
			holder.tvRestart = (TextView) convertView.findViewById(R.id.tv_restart_task);

			holder.llDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_discuss_task);
			holder.llUrge = (LinearLayout) convertView.findViewById(R.id.ll_urge_task);
			holder.llComplete = (LinearLayout) convertView.findViewById(R.id.ll_complete_task);
			holder.llRestart = (LinearLayout) convertView.findViewById(R.id.ll_restart_task);
			// 标识“重新开始任务”和前一条数据的分割线
			holder.ivLineTmp = (ImageView) convertView.findViewById(R.id.iv_line_tmp);
			holder.view_top = convertView.findViewById(R.id.view_top);
			convertView.setTag(holder);
		} else {
			if (getItemViewType(position) == 1) {
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old visibility and colours, so every state below is set again
		// on each bind instead of only when it changes.
		if(position == 0) {
		    holder.view_top.setVisibility(View.GONE);
		}else {
            holder.view_top.setVisibility(View.VISIBLE);
        }
		// ivCompleted is set again by showFinishedState below from the task's own end state, and
		// that later call is the one that decides its final visibility.
		if (isFinishTaskList) {
			holder.ivCompleted.setVisibility(View.VISIBLE);
			holder.finishTaskBg.setVisibility(View.GONE);
		} else {
			holder.finishTaskBg.setVisibility(View.GONE);
			holder.ivCompleted.setVisibility(View.GONE);
		}

		// All executor avatars and the more marker are hidden first, so a recycled row that showed
		// four avatars does not keep stale ones when this task has fewer.
		holder.more_executor.setVisibility(View.GONE);
		holder.iv_executor1.setVisibility(View.GONE);
		holder.iv_executor2.setVisibility(View.GONE);
		holder.iv_executor3.setVisibility(View.GONE);
		holder.iv_executor4.setVisibility(View.GONE);

		final TaskInfo taskInfo = list.get(position);
		holder.task_sponsor.setText(IMOApp.getApp().getUserManager().getShowNameByUid(taskInfo.getCreaterUid()));
		holder.sponsor_time.setText(this.getDateByTimeMillis(taskInfo.getCreaterTime()));
		holder.task_title.setText(taskInfo.getTaskName());

		//显示创建人头像
		IMOLoadUserHeadPic headLoad = IMOLoadUserHeadPic.getInstance();
		// When loadImage returns null, a fallback picture is built from the creator's name and sex
		// and set directly; a new UserBaseInfo with only cid and uid is used when the user manager
		// has no record.
		Bitmap head =headLoad.loadImage(holder.ivSponsorHead, taskInfo.getCreaterUid(),taskInfo.getCreaterCid());
		if(head == null){
			UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(taskInfo.getCreaterCid(), taskInfo.getCreaterUid());
			if(user == null){
				user = new UserBaseInfo(taskInfo.getCreaterCid(),taskInfo.getCreaterUid());
			}
			head = headLoad.getUserHeadPicByUid(taskInfo.getCreaterUid(),context,user.getName(),user.isBoy());
			holder.ivSponsorHead.setImageBitmap(head);
		}
		//设置任务完成标志“印章”，重启任务
		this.showFinishedState(holder,taskInfo.isTaskEnd());

		if (taskInfo.isTaskEnd()) {
			// setFlags replaces every paint flag instead of adding one, which is why anti-aliasing
			// is switched back on afterwards for both branches.
			holder.task_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.task_title.getPaint().setFlags(0);
		}
		holder.task_title.getPaint().setAntiAlias(true);
		// The marker is shown only when both the creator's cid and uid equal the values in
		// EngineConst.
		if (EngineConst.cId == taskInfo.getCreaterCid() && EngineConst.uId == taskInfo.getCreaterUid()) {//我的发起任务
			holder.mySponsorTask.setVisibility(View.VISIBLE);
		} else {
			holder.mySponsorTask.setVisibility(View.GONE);
		}

		//设置进度
		if (taskInfo.getProgress() <= 0) {
			// INVISIBLE rather than GONE keeps the progress slot's space, so a zero or negative
			// progress does not shift the row layout.
			holder.tvTaskProgress.setVisibility(View.INVISIBLE);
		} else {
			holder.tvTaskProgress.setVisibility(View.VISIBLE);
			holder.tvTaskProgress.setText(taskInfo.getProgress() + "%");
		}

		//任务截止时间
		long expired = taskInfo.getDeadTime();
		// A deadline of 0 means none is set, and the whole deadline block is hidden.
		if (expired == 0 ) {
			holder.task_end_time.setVisibility(View.GONE);
		} else {
			holder.task_end_time.setVisibility(View.VISIBLE);
			holder.task_endTimeText.setText(getTaskEndTime(TaskListUtil.getDateByTimeMillis(expired)));
			//获取当前服务器时间
			Calendar serdate = Calendar.getInstance();
			serdate.setTimeInMillis(Functions.getSerGurTime());
			Calendar exdate = Calendar.getInstance();
			exdate.setTimeInMillis(expired);
			// The day gap is approximated as years times 365, plus months times 30, plus the
			// day-of-month difference, measured against server time. For example, an expiry in the
			// same year one month later but on a day five lower gives 0 + 30 - 5 = 25, which is
			// positive and picks green; a negative value picks red and zero picks orange.
			int yd = (exdate.get(Calendar.YEAR) - serdate.get(Calendar.YEAR)) * 365;
			int md = (exdate.get(Calendar.MONTH) - serdate.get(Calendar.MONTH)) * 30;
			int dd = exdate.get(Calendar.DATE) - serdate.get(Calendar.DATE);
			int tem_day = yd + md + dd;

			//如果已逾期
			if (tem_day < 0) {
				holder.task_endTimeText.setTextColor(Color.RED);
				holder.imageEndTime.setImageResource(R.drawable.task_end_time_image_red);
				holder.task_end_time.setBackgroundResource(R.drawable.task_list_end_time_out);
			} else if (tem_day == 0) {
				holder.task_endTimeText.setTextColor(Color.rgb(255, 126, 0));
				holder.imageEndTime.setImageResource(R.drawable.task_end_time_image_orange);
				holder.task_end_time.setBackgroundResource(R.drawable.task_list_end_time);
			} else {
				holder.task_endTimeText.setTextColor(Color.rgb(76, 216, 100));
				holder.imageEndTime.setImageResource(R.drawable.task_end_time_image_green);
				holder.task_end_time.setBackgroundResource(R.drawable.task_list_end_time_residue);
			}
		}


		// Runs after the deadline colouring so the gray finished style wins, including when the
		// deadline block itself is hidden.
		if(isFinishTaskList){//已完成列表，改变文本颜色和截止日期背景色
			holder.task_endTimeText.setTextColor(Color.GRAY);
			holder.imageEndTime.setImageResource(R.drawable.task_end_time_image_gray);
			holder.task_end_time.setBackgroundResource(R.drawable.task_list_end_time_finish);
		}

		// 执行人
		List<UserBaseInfo> listExecutor = taskInfo.getExecutor();
		// getExecutor must not return null here. Up to four executors each get an avatar; with
		// more than four, only three are shown and the more marker takes the fourth slot, so six
		// executors give three avatars plus the marker.
		if (listExecutor.size() > 0) {
			List<ImageView> listImageView = new ArrayList<ImageView>();
			listImageView.add(holder.iv_executor1);
			listImageView.add(holder.iv_executor2);
			listImageView.add(holder.iv_executor3);
			listImageView.add(holder.iv_executor4);
			if (listExecutor.size() <= 4)
				showExecutor(listExecutor.size(), listExecutor, listImageView);
			else {
				showExecutor(3, listExecutor, listImageView);
				holder.more_executor.setVisibility(View.VISIBLE);
			}
		}


		// 完成任务
		holder.llComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMOApp.getApp().reportEvent2Umeng("client_event",
						Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_complete_click));

				completeTask(taskInfo);
			}
		});

		//重启任务
		holder.llRestart.setOnClickListener(new View.OnClickListener() {
			private Dialog dialog;
			public void onClick(View v) {
				reStartTask(taskInfo);
			}
		});

		// Only tvUrge is styled as enabled or disabled, while the click listener sits on llUrge,
		// which is why the click handler tests canHurryUpTask again itself.
		if (taskInfo.canHurryUpTask()) {
			holder.tvUrge.setEnabled(true);
			holder.tvUrge.setTextColor(context.getResources().getColor(R.color.default_text_color_gray));
			Drawable drawable = context.getResources().getDrawable(R.drawable.label_icon_urge_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.tvUrge.setCompoundDrawables(drawable, null, null, null);
		} else {
			holder.tvUrge.setEnabled(false);
			holder.tvUrge.setTextColor(context.getResources().getColor(R.color.task_urge_disable_font_color));
			Drawable drawable = context.getResources().getDrawable(R.drawable.label_icon_urge_disable);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.tvUrge.setCompoundDrawables(drawable, null, null, null);
		}

		// 催一下
		holder.llUrge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//单位是秒，距离上一条催一下超过5分钟,才能进行催一下
				if(taskInfo.canHurryUpTask()){
					// Times are in seconds and the gap is rounded down to whole minutes. The
					// last-urge time is updated before the five-minute test, so a rejected tap
					// also restarts the wait: an urge 200 seconds ago gives 3 minutes, shows the
					// toast, and resets the window.
					long curTime = System.currentTimeMillis() / 1000;
					long betweenTime = (curTime-taskInfo.getLastUrgeTime())/60;
					taskInfo.setLastUrgeTime(curTime);
					if(betweenTime < 5){
						ToastUtil.designToast(context, "歇会儿再催吧","",Toast.LENGTH_SHORT,false);
					}else{
						IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_hurry_click));
						long requestId = (IMOApp.getApp().getTeamplusManager().hurryUpTask(taskInfo.getWebTaskId()));
						addReqId(requestId);
					}
				}
			}
		});

		holder.llDiscuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDiscuss(taskInfo);
			}
		});
		return convertView;
	}

	/**
	 * The restart request is sent only when the user taps the dialog's confirm button; the dialog
	 * is dismissed after its request id has been recorded.
	 */
	private void reStartTask(final TaskInfo taskInfo){
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.task_overtasklist_reopen_click));
		final ConfirmDialog reStartDialog = new ConfirmDialog(context);
		reStartDialog.setMessage(context.getResources().getString(R.string.determine_restart_task));
		reStartDialog.setSureClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long reqId = IMOApp.getApp().getTeamplusManager().reStartTask(taskInfo.getWebTaskId());
				addReqId(reqId);
				reStartDialog.dismiss();
			}
		});
		reStartDialog.show();
	}
	
	/**
	 * Sends the finish request right away, without any confirmation, and records its id.
	 */
	private void completeTask(TaskInfo taskInfo){
		long reqId = IMOApp.getApp().getTeamplusManager().finishTask(taskInfo.getWebTaskId());
		addReqId(reqId);
	}

	private void toDiscuss(TaskInfo taskInfo){
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.task_tasklist_discuss_click));
		// Without a chat group id (0 or less), a waiting dialog is shown and a create-chat request
		// is sent; otherwise ChatActivity is opened directly on the existing group.
		if(taskInfo == null || taskInfo.getGid() <= 0){
			((FragmentAbsAcitvity) context).ShowWaitingDialog("");
			long reqId =IMOApp.getApp().getTeamplusManager().createTaskChat(taskInfo);
			addReqId(reqId);
		}else{
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("session_id", taskInfo.getGid());
			intent.putExtra("finishState", ((FragmentAbsAcitvity)context).defaultRequestCode);
			intent.putExtra("haveAddSession", true);
			intent.putExtra("chatType", 3);
			context.startActivity(intent);
		}
	}


	/**
	 * Finished tasks show the restart action and stamp and hide complete, urge and the divider
	 * line; unfinished tasks get the reverse.
	 */
	private void showFinishedState(ViewHolder holder, boolean isFinished){
		if(isFinished){//已完成
			holder.llComplete.setVisibility(View.GONE);
			holder.llUrge.setVisibility(View.GONE);
			holder.llRestart.setVisibility(View.VISIBLE);
			holder.ivCompleted.setVisibility(View.VISIBLE);
			holder.ivLineTmp.setVisibility(View.GONE);
		}else{
			holder.llComplete.setVisibility(View.VISIBLE);
			holder.llUrge.setVisibility(View.VISIBLE);
			holder.llRestart.setVisibility(View.GONE);
			holder.ivCompleted.setVisibility(View.GONE);
			holder.ivLineTmp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * count must not exceed either list's size, and getView keeps it at four or fewer. The
	 * executor's name and sex are copied from the user manager's record into the task's own
	 * UserBaseInfo, so the change persists on the task item.
	 */
	private void showExecutor(int count, List<UserBaseInfo> list, List<ImageView> listImage) {
		IMOLoadUserHeadPic headLoad = IMOLoadUserHeadPic.getInstance();
		for (int i = 0; i < count; i++) {
			ImageView img = listImage.get(i);
			img.setVisibility(View.VISIBLE);
			UserBaseInfo user = list.get(i);
			UserBaseInfo userInAsyList = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(user.getCid(), user.getUid());
			//执行者的姓名和性别从员工信息中取出
			if (userInAsyList != null) {
				user.setName(userInAsyList.getName());
				user.setSex(userInAsyList.getSex());
			}

			Bitmap head = headLoad.loadImage(img, user.getUid(), user.getCid());
			if (head == null) {
				head = headLoad.getUserHeadPicByUid(user.getUid(), this.context, user.getName(), user.isBoy());
				img.setImageBitmap(head);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getDateByTimeMillis(long time){
		String formatString = "";
		if(time != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			String patt = "MM-dd    HH:mm";
			//早于当前年份时显示年份
			if (calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)){
				patt = "yyyy-" + patt;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(patt);
			formatString=sdf.format(calendar.getTime());
		}
		return formatString;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getTaskEndTime(String endTimeStr){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String nowYear=sdf.format(System.currentTimeMillis());
		String substrYear=endTimeStr.substring(0, endTimeStr.indexOf("-"));
		if(substrYear.equals(nowYear)){
			endTimeStr=endTimeStr.substring(endTimeStr.indexOf("-")+1);
		}
		return endTimeStr;
	}

	@Override
	public void notifyDataSetChanged() {
		// Removes at most one leading label item from the shared list before the refresh; a second
		// label that moves to the front stays until the next call.
		if(this.isFristLabel()){
			list.remove(0);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Built only for type 0 rows and stored as the row's tag, so a recycled row reuses its
	 * looked-up views instead of searching again.
	 */
	private class ViewHolder {
		// 创建者
		TextView task_sponsor;
		// 创建时间
		TextView sponsor_time;
		// 任务标题
		TextView task_title;
		// 任务截止时间
		RelativeLayout task_end_time;
		//任务截止时间文本
		TextView task_endTimeText;
		//任务截止时间图标
		ImageView imageEndTime;
		// 我发起的任务图标
		TextView mySponsorTask;
		// 更多执行者
		TextView more_executor;
		// 创始人头像
		ImageView ivSponsorHead;

		// 执行者头像
		ImageView iv_executor1, iv_executor2, iv_executor3, iv_executor4;

		// 已完成任务列表背景
		ImageView finishTaskBg;
		// 任务完成印章
		ImageView ivCompleted;
		// 任务进度
		TextView tvTaskProgress;

		// 讨论
		TextView tvDiscuss;
		/**
		 * These text views are looked up, but in this file only tvUrge is changed, for its enabled
		 * colour and icon.
		 */
		TextView tvUrge;
		TextView tvComplete;
		TextView tvRestart;

		/**
		 * These containers hold the click listeners for discuss, urge, complete and restart;
		 * showFinishedState switches their visibility, except for llDiscuss.
		 */
		LinearLayout llDiscuss;
		LinearLayout llUrge;
		LinearLayout llComplete;
		LinearLayout llRestart;
		ImageView ivLineTmp;

		//上方的间隔
		View view_top;
	}
}
