/*
 * Binds a list of Task objects to list rows and starts task actions from them. getView fills a
 * recycled row from its ViewHolder with the creator, the times, the deadline colors, the assignee
 * avatars and the action buttons. It then attaches one listener per action, and these call back
 * into restartTask, completeTask or discussTask; the urge listener sends its request directly.
 * Each request to the team manager returns a send id, which is kept in a shared concurrent set and
 * checked later with containsId. The task list belongs to the caller and is edited in place.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.TaskParser;
import com.elretor.templus.task.Task;
import com.elretor.util.AppUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.InputRemarkDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class TaskListAdapter2 extends BaseAdapter {
	/**
	 * Used to inflate rows, read resources and start activities.
	 */
	Context						context;
	/**
	 * This is the caller's list itself, not a copy. Removals made here and in notifyDataSetChanged
	 * change the caller's list, and changes the caller makes appear on the next notify.
	 */
	private List				tasks;
	/**
	 * A single flag for the whole list, set by setFinished. When it is true, every row gets the
	 * finished deadline style whatever the state of its own task.
	 */
	private boolean				finished;
	/**
	 * Holds the send ids returned by the complete, restart, urge and discuss-session requests.
	 * They are checked through containsId and emptied by clearSelection. This is a concurrent
	 * sorted set of Long, so it cannot hold null.
	 */
	private Set					finishedTaskIds	= new ConcurrentSkipListSet();

	public TaskListAdapter2(Context context, List tasks) {
		this.tasks = tasks;
		this.context = context;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean containsId(long key) {
		return this.finishedTaskIds.contains(Long.valueOf(key));
	}

	public void addId(long val) {
		this.finishedTaskIds.add(Long.valueOf(val));
	}

	/**
	 * Linear scan that returns the first task whose id is non-null and equals taskId. It returns
	 * null when the list is null or nothing matches.
	 */
	public Task findTaskById(String taskId) {
		if (tasks != null) {
			Iterator iterator = tasks.iterator();
			while (iterator.hasNext()) {
				Task task = (Task) iterator.next();
				if ((task.getTaskId() != null) && task.getTaskId().equals(taskId)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * A missing id does nothing, because removeTask ignores null. Neither method calls
	 * notifyDataSetChanged.
	 */
	public void removeTaskById(String taskId) {
		Task task = findTaskById(taskId);
		removeTask(task);
	}

	public void removeTask(Task task) {
		if ((tasks != null) && (task != null)) {
			tasks.remove(task);
		}
	}

	/**
	 * True only when the list is non-empty and the priority of the last task equals
	 * Task.STATE_DEFAULT; an empty list gives false.
	 */
	public boolean isLastTaskFinished() {
		if (tasks.size() == 0) {
			return false;
		}
		Task task = (Task) tasks.get(tasks.size() - 1);
		return task.getPriority() == Task.STATE_DEFAULT;
	}

	/**
	 * Applies the same test to the first task. notifyDataSetChanged uses the result to decide
	 * whether to drop index 0.
	 */
	public boolean isFirstTaskFinished() {
		if (tasks.size() > 0) {
			Task task = (Task) tasks.get(0);
			return task.getPriority() == Task.STATE_DEFAULT;
		}
		return false;
	}

	public void clearSelection() {
		this.finishedTaskIds.clear();
	}

	@Override
	public int getCount() {
		return this.tasks.size();
	}

	public Task getTask(int position) {
		return (Task) tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is a full task row and type 1 is a plain label row. The split compares the priority
	 * with TaskNoticeInfo.ROLE_OWNER, and getViewTypeCount must stay at 2 to match.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getTask(position).getPriority() == TaskNoticeInfo.ROLE_OWNER) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Renames the first task whose id matches. An unknown id or a null list leaves everything
	 * unchanged.
	 */
	public void updateTaskField(String taskId, String taskName) {
		if (tasks != null) {
			Iterator iterator = tasks.iterator();
			while (iterator.hasNext()) {
				Task task = (Task) iterator.next();
				if (task.getTaskId().equals(taskId)) {
					task.setTaskName(taskName);
					return;
				}
			}
		}
	}

	/**
	 * Binds one row. Rows are recycled, so every visibility, color and listener below is set on
	 * both branches; otherwise a reused row would keep the previous task's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh type-0 row caches its child views in a ViewHolder stored as its tag. A type-1
		// row is inflated and returned with no data bound.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
				holder.sponsorName = (TextView) convertView.findViewById(R.id.tv_task_sponsor);
				holder.sponsorTime = (TextView) convertView.findViewById(R.id.tv_sponsor_time);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_task_title);
				holder.endTimeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_task_end_time);
				holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_task_end_time);
				holder.endTimeIcon = (ImageView) convertView.findViewById(R.id.image_task_end_time);
				holder.mySponsorText = (TextView) convertView.findViewById(R.id.tv_my_sponsor_task);
				holder.moreExecutorText = (TextView) convertView.findViewById(R.id.tv_more_executor);
				holder.executorAvatar1 = (ImageView) convertView.findViewById(R.id.iv_executor1);
				holder.executorAvatar2 = (ImageView) convertView.findViewById(R.id.iv_executor2);
				holder.executorAvatar3 = (ImageView) convertView.findViewById(R.id.iv_executor3);
				holder.executorAvatar4 = (ImageView) convertView.findViewById(R.id.iv_executor4);
				holder.finishBackground = (ImageView) convertView.findViewById(R.id.iv_finish_task_list_bg);
				holder.creatorAvatar = (ImageView) convertView.findViewById(R.id.iv_creator_head);
				holder.completedStamp = (ImageView) convertView.findViewById(R.id.iv_task_completed_stamp);
				holder.progressText = (TextView) convertView.findViewById(R.id.tv_task_progress);
				holder.discussText = (TextView) convertView.findViewById(R.id.tv_discuss_task);
				holder.urgeText = (TextView) convertView.findViewById(R.id.tv_urge_task);
				holder.completeText = (TextView) convertView.findViewById(R.id.tv_complete_task);
				holder.restartText = (TextView) convertView.findViewById(R.id.tv_restart_task);
				holder.discussLayout = (LinearLayout) convertView.findViewById(R.id.ll_discuss_task);
				holder.urgeLayout = (LinearLayout) convertView.findViewById(R.id.ll_urge_task);
				holder.completeLayout = (LinearLayout) convertView.findViewById(R.id.ll_complete_task);
				holder.restartLayout = (LinearLayout) convertView.findViewById(R.id.ll_restart_task);
				holder.lineImage = (ImageView) convertView.findViewById(R.id.iv_line_tmp);
				holder.topView = (View) convertView.findViewById(R.id.view_top);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.task_new_label_item, null);
				return convertView;
			}
		} else {
			// ListView passes back a convertView of the same view type. A recycled type-1 view is
			// therefore returned unchanged, and a type-0 view always carries the ViewHolder tag.
			if (getItemViewType(position) == 1) {
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}

		// The top spacer is hidden only on the first row.
		if (position == 0) {
			holder.topView.setVisibility(View.GONE);
		} else {
			holder.topView.setVisibility(View.VISIBLE);
		}

		// The completed stamp set here is set again by setActionVisibility below from the task's
		// own state, so that later call decides whether the stamp shows.
		if (finished) {
			holder.completedStamp.setVisibility(View.VISIBLE);
			holder.finishBackground.setVisibility(View.GONE);
		} else {
			holder.finishBackground.setVisibility(View.GONE);
			holder.completedStamp.setVisibility(View.GONE);
		}

		// All executor views are reset first. loadExecutorAvatars shows again only as many as it
		// fills.
		holder.moreExecutorText.setVisibility(View.GONE);

		holder.executorAvatar1.setVisibility(View.GONE);
		holder.executorAvatar2.setVisibility(View.GONE);
		holder.executorAvatar3.setVisibility(View.GONE);
		holder.executorAvatar4.setVisibility(View.GONE);

		Task task = (Task) this.tasks.get(position);
		holder.sponsorName.setText(IMOApp.getInstance().getUserManager().getUserName(task.getCreatorUid()));
		holder.sponsorTime.setText(formatTime(task.getCreateTime()));
		holder.titleView.setText(task.getTaskName());

		// When loadHeadPicInto returns null, a fallback bitmap is built from the creator's cached
		// info. If nothing is cached, an info object holding only the cid and uid is used instead.
		Bitmap headPic = HeadPicLoader.getInstance().loadHeadPicInto(holder.creatorAvatar, task.getCreatorUid(),
				task.getCreatorCid());
		if (headPic == null) {
			UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(task.getCreatorCid(), task
					.getCreatorUid());
			if (null == userInfo) {
				userInfo = new UserBaseInfo(task.getCreatorCid(), task.getCreatorUid());
			}
			Bitmap creatorPic = HeadPicLoader.getInstance().loadBitmap(task.getCreatorUid(), context,
					userInfo.getName(), userInfo.isMale());
			holder.creatorAvatar.setImageBitmap(creatorPic);
		}

		setActionVisibility(holder, task.isFinished());

		if (task.isFinished()) {
			// setFlags replaces the whole flag set: 16 for finished tasks, 0 otherwise. This also
			// clears anti-aliasing, so setAntiAlias(true) must run after it.
			holder.titleView.getPaint().setFlags(16);
		} else {
			holder.titleView.getPaint().setFlags(0);
		}

		holder.titleView.getPaint().setAntiAlias(true);

		// The my-sponsor label shows only when both the creator's cid and uid equal those of the
		// current user.
		if ((NetworkConstants.currentCid == task.getCreatorCid())
				&& (NetworkConstants.currentUid == task.getCreatorUid())) {
			holder.mySponsorText.setVisibility(View.VISIBLE);
		} else {
			holder.mySponsorText.setVisibility(View.GONE);
		}

		// Example: a getCategory value of 40 shows "40%". A value of 0 or less makes the label
		// INVISIBLE, which still keeps its space in the layout.
		if (task.getCategory() <= 0) {
			holder.progressText.setVisibility(View.INVISIBLE);
		} else {
			holder.progressText.setVisibility(View.VISIBLE);
			holder.progressText.setText(task.getCategory() + "%");
		}

		long endTime = task.getDeadTime();
		// A deadline of 0 means there is none, and the whole end-time block is hidden.
		if (endTime == 0L) {
			holder.endTimeLayout.setVisibility(View.GONE);
		} else {
			holder.endTimeLayout.setVisibility(View.VISIBLE);
			// formatDate drops the year prefix from the string given by TaskParser when that year
			// is the current one.
			String endTimeString = formatDate(TaskParser.formatDate(endTime));
			holder.endTimeText.setText(endTimeString);

			Calendar now = Calendar.getInstance();
			// The current time comes from the server time rather than the device clock, so the
			// choice between overdue, today and ahead follows the server's day.
			now.setTimeInMillis(AppUtils.getServerTimeMillis());
			Calendar end = Calendar.getInstance();
			end.setTimeInMillis(endTime);
			// calendar days to the deadline: only the sign of the result is used
			int diffDays = TaskListAdapter.calendarDaysBetween(now, end);
			// Example: the deadline is on day 3 of the next month in the same year, and today is
			// day 28. The result is positive, so the deadline shows as still ahead. Below 0 it is
			// overdue, and exactly 0 means due today.
			if (diffDays < 0) {
				holder.endTimeText.setTextColor(-65536);
				holder.endTimeIcon.setImageResource(R.drawable.task_end_time_image_red);
				holder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time_out);
			} else if (diffDays == 0) {
				holder.endTimeText.setTextColor(Color.rgb(255, 126, 0));
				holder.endTimeIcon.setImageResource(R.drawable.task_end_time_image_orange);
				holder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time);
			} else {
				holder.endTimeText.setTextColor(Color.rgb(76, 216, 100));
				holder.endTimeIcon.setImageResource(R.drawable.task_end_time_image_green);
				holder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time_residue);
			}
		}

		// This runs after the deadline branch, so for a finished list the finished style overrides
		// the overdue, today and ahead styles. When the deadline is 0 the block stays hidden
		// anyway.
		if (finished) {
			holder.endTimeText.setTextColor(-7829368);
			holder.endTimeIcon.setImageResource(R.drawable.task_end_time_image_gray);
			holder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time_finish);
		}

		// Example: 3 assignees fill avatars 1 to 3 and 4 assignees fill all four. With 6 assignees
		// the first 3 show plus the more label, and the fourth view stays hidden. An empty list
		// leaves all four hidden.
		List assignUsers = task.getAssignUsers();
		if (assignUsers.size() > 0) {
			List executorViewList = new ArrayList();
			executorViewList.add(holder.executorAvatar1);
			executorViewList.add(holder.executorAvatar2);
			executorViewList.add(holder.executorAvatar3);
			executorViewList.add(holder.executorAvatar4);
			if (assignUsers.size() <= 4) {
				loadExecutorAvatars(assignUsers.size(), assignUsers, executorViewList);
			} else {
				loadExecutorAvatars(3, assignUsers, executorViewList);
				holder.moreExecutorText.setVisibility(View.VISIBLE);
			}
		}

		// New listeners are made on each bind, so each one holds the task now at this position
		// rather than one from a recycled row.
		holder.completeLayout.setOnClickListener(new TaskCompleteClickListener(this, task));

		holder.restartLayout.setOnClickListener(new TaskRestartClickListener(this, task));

		// A task that cannot be urged only gets a disabled look. The urge layout still gets a
		// listener, and that listener checks canUrge again itself.
		if (!task.canUrge()) {
			holder.urgeText.setEnabled(false);
			holder.urgeText.setTextColor(context.getResources().getColor(R.color.task_urge_disable_font_color));
			Drawable drawable = context.getResources().getDrawable(R.drawable.label_icon_urge_disable);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.urgeText.setCompoundDrawables(drawable, null, null, null);
		} else {
			holder.urgeText.setEnabled(true);
			holder.urgeText.setTextColor(context.getResources().getColor(R.color.default_text_color_gray));
			Drawable drawable = context.getResources().getDrawable(R.drawable.label_icon_urge_normal);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			holder.urgeText.setCompoundDrawables(drawable, null, null, null);
		}
		holder.urgeLayout.setOnClickListener(new TaskUrgeClickListener(this, task));

		holder.discussLayout.setOnClickListener(new TaskDiscussClickListener(this, task));

		return convertView;
	}

	/**
	 * Reports the reopen event and asks for confirmation. The request is sent only from
	 * RestartConfirmListener after the user confirms.
	 */
	void restartTask(Task task) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_overtasklist_reopen_click));
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.determine_restart_task));
		dialog.setSureClickListener(new RestartConfirmListener(this, task, dialog));
		dialog.show();
	}

	/**
	 * Asks for a remark; CompleteConfirmListener sends the completion request with that remark on
	 * confirm. The click event is reported by TaskCompleteClickListener before this method is
	 * called.
	 */
	void completeTask(Task task) {
		InputRemarkDialog inputRemarkDialog = new InputRemarkDialog(context);
		inputRemarkDialog.setMessage(context.getResources().getString(R.string.determine_complete_task));
		inputRemarkDialog.setSureText(context.getResources().getString(R.string.complete_task));
		inputRemarkDialog.setSureClickListener(new CompleteConfirmListener(this, task, inputRemarkDialog));
		inputRemarkDialog.show();
	}

	final void discussTask(Task task) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.task_tasklist_discuss_click));
		// A getProgressType value above zero is used as an existing chat session id, and
		// ChatActivity opens directly. Otherwise a waiting dialog is shown, a discuss session is
		// requested and the send id is recorded.
		if ((task != null) && (task.getProgressType() > 0)) {
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("session_id", task.getProgressType());
			intent.putExtra("finishState", 101);
			intent.putExtra("haveAddSession", true);
			intent.putExtra("chatType", 3);
			context.startActivity(intent);
		} else {
			((WaitingDialogHost) context).ShowWaitingDialog("");
			long sendId = IMOApp.getInstance().getTeamplusManager().requestDiscussSession(task);
			addId(sendId);
		}
	}

	/**
	 * Finished tasks show only the restart action. Unfinished tasks show complete and urge plus
	 * the divider line. The completed stamp follows the same state.
	 */
	private void setActionVisibility(ViewHolder holder, boolean finished) {
		if (finished) {
			holder.completeLayout.setVisibility(View.GONE);
			holder.urgeLayout.setVisibility(View.GONE);
			holder.restartLayout.setVisibility(View.VISIBLE);
			holder.completedStamp.setVisibility(View.VISIBLE);
			holder.lineImage.setVisibility(View.GONE);
		} else {
			holder.completeLayout.setVisibility(View.VISIBLE);
			holder.urgeLayout.setVisibility(View.VISIBLE);
			holder.restartLayout.setVisibility(View.GONE);
			holder.completedStamp.setVisibility(View.GONE);
			holder.lineImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the first availableImageViewCount views, each with one assignee's picture, so the
	 * count must not exceed the size of either list. Each assignee's name and gender are updated
	 * in place from the user manager's latest info, so the fallback bitmap uses current data.
	 */
	private void loadExecutorAvatars(int availableImageViewCount, List assignUsers, List executorViewList) {
		HeadPicLoader avatarLoader = HeadPicLoader.getInstance();
		for (int i = 0; i < availableImageViewCount; i++) {
			ImageView imageView = (ImageView) executorViewList.get(i);
			imageView.setVisibility(View.VISIBLE);
			UserBaseInfo userInfo = (UserBaseInfo) assignUsers.get(i);
			UserBaseInfo userInfoLatest = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(userInfo.getCid(),
					userInfo.getUid());
			if (null != userInfoLatest) {
				userInfo.setName(userInfoLatest.getName());
				userInfo.setGender(userInfoLatest.getGender());
			}
			Bitmap headPic = avatarLoader.loadHeadPicInto(imageView, userInfo.getUid(), userInfo.getCid());
			if (headPic == null) {
				Bitmap bitmap = avatarLoader.loadBitmap(userInfo.getUid(), context, userInfo.getName(),
						userInfo.isMale());
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Formats a creation time given in milliseconds, and 0 gives an empty string. A time from an
	 * earlier year includes the year: yyyy-MM-dd, then four spaces, then HH:mm. Otherwise the year
	 * is left out.
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		if (time == 0L) {
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		String pattern = "";
		if (calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)) {
			pattern = pattern + "yyyy-" + "MM-dd    HH:mm";
		} else {
			pattern = pattern + "MM-dd    HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Compares the text before the first '-' with the current year on the device clock. If they
	 * match it returns the rest, so a year-MM-dd string becomes MM-dd; any other year is kept
	 * whole. The string must contain a '-'.
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatDate(String date) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy");
		String currentYear = timeFormat.format(Long.valueOf(System.currentTimeMillis()));
		if (date.substring(0, date.indexOf("-")).equals(currentYear)) {
			return date.substring(date.indexOf("-") + 1);
		}

		return date;
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	/**
	 * Before each refresh this drops the first task when isFirstTaskFinished is true. At most one
	 * task is removed per call, and the removal changes the shared list.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (this.isFirstTaskFinished())
			this.tasks.remove(0);
		super.notifyDataSetChanged();
	}

	/**
	 * Child views of one type-0 row, looked up once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView	sponsorName;
		TextView	sponsorTime;
		TextView	titleView;
		TextView	endTimeText;
		TextView	mySponsorText;
		TextView	progressText;
		RelativeLayout	endTimeLayout;
		TextView	moreExecutorText;
		ImageView	executorAvatar1;
		ImageView	executorAvatar2;
		ImageView	executorAvatar3;
		ImageView	executorAvatar4;
		ImageView	endTimeIcon;
		ImageView	finishBackground;
		TextView	discussText;
		TextView	urgeText;
		TextView	completeText;
		TextView	restartText;
		ImageView	creatorAvatar;
		ImageView	completedStamp;
		ImageView	lineImage;
		LinearLayout	discussLayout;
		LinearLayout	urgeLayout;
		LinearLayout	completeLayout;
		LinearLayout	restartLayout;
		View		topView;
	}
}
