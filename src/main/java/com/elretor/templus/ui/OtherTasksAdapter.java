/*
 * Backs a list of task rows held in an in-memory linked list that callers edit through add, update
 * and delete methods matched on the web task id. getView reuses row views through a holder stored
 * as the view tag, then fills each row from its TaskInfo: creator avatar with a generated
 * fallback, a shortened creator name, a marker when the current user created the task, a stamp and
 * strike-through for finished tasks, progress, creation time and a deadline badge colored by
 * comparing dates with server time. Apart from clearData, none of the edit methods calls
 * notifyDataSetChanged, so callers must call it after changing the data.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.TaskListUtil;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class OtherTasksAdapter extends BaseAdapter {

	private Context context;

	private List<TaskInfo> data;

	/**
	 * Formats only the four-digit year; getTaskEndTime uses it to get the current device year.
	 */
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy", Locale.getDefault());

	public OtherTasksAdapter(Context context) {
		this.context = context;
		data = new LinkedList<TaskInfo>();
	}

	/**
	 * 在指定位置添加集合
	 * @param location
	 * @param items
	 */
	public void addItems(int location, List<TaskInfo> items) {
		// Rows whose web task id matches any incoming item are collected first and removed after
		// the loop, so re-adding a task moves it rather than duplicating it. Duplicates inside
		// items themselves are kept. Location is then applied to the shortened list.
		if (items != null) {
			ArrayList<TaskInfo> tmp = new ArrayList<TaskInfo>();
			for (TaskInfo ti : data) {
				for (TaskInfo i : items) {
					if (ti.getWebTaskId().equals(i.getWebTaskId())) {
						tmp.add(ti);
					}
				}
			}
			data.removeAll(tmp);

			// Clamping uses the size after removal. A location past the end becomes size,
			// so the items land after the current last row. An empty list gives 0.
			if (location > data.size())
				location = data.size();
			if (location < 0)
				location = 0;
			data.addAll(location, items);
		}
	}

	/**
	 * 清空集合
	 */
	public void clearData()
	{
		this.data.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 更新某项数据
	 * @param item
	 */
	public void updateItem(TaskInfo item) {
		// Replaces the first row with the same web task id at that row's index; if none matches,
		// the item is not added. Breaking right after changing the list keeps the iterator from
		// being used on a modified list.
		if (item != null) {
			for (TaskInfo ti : data) {
				if (ti.getWebTaskId().equals(item.getWebTaskId())) {
					int index = data.indexOf(ti);
					data.remove(index);
					data.add(index, item);
					break;
				}
			}
		}
	}

	/**
	 * 根据id删除项
	 * @param taskId
	 */
	public void deleteItem(String taskId)
	{
		// Removes only the first row with this id. A null or unknown id leaves the list unchanged;
		// break stops the iteration once the list has changed.
		if(taskId != null)
		{
			for (TaskInfo ti : data) {
				if (ti.getWebTaskId().equals(taskId)) {
					int index = data.indexOf(ti);
					data.remove(index);
					break;
				}
			}
		}
	}

	/**
	 * 在指定位置添加项
	 * @param location
	 * @param item
	 */
	public void addItem(int location, TaskInfo item) {
		// No duplicate check and no clamping: location must lie in 0..size, or the list's add
		// throws IndexOutOfBoundsException.
		if (item != null) {
			data.add(location, item);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TaskInfo getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		return position >-1 && position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherTasksViewHolder holder;
		// A new row view caches its subviews in a holder set as its tag, so later calls with a
		// recycled view skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.other_tasks_item, null);
			holder = new OtherTasksViewHolder();
			holder.ivCreatorHead = (ImageView) convertView.findViewById(R.id.iv_creator_head);
			holder.ivCompleteStamp = (ImageView) convertView.findViewById(R.id.iv_task_completed_stamp);
			holder.tvMySponsorTask = (TextView) convertView.findViewById(R.id.tv_my_sponsor_task);
			holder.tvSponseTime = (TextView) convertView.findViewById(R.id.tv_sponsor_time);
			holder.tvSponsor = (TextView) convertView.findViewById(R.id.tv_task_sponsor);
			holder.tvTaskEndTime = (TextView) convertView.findViewById(R.id.tv_task_end_time);
			holder.tvTaskProgress = (TextView) convertView.findViewById(R.id.tv_task_progress);
			holder.tvTaskTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.rlTaskEndTime = (RelativeLayout) convertView.findViewById(R.id.rl_task_end_time);
			holder.ivTaskEndTime = (ImageView)convertView.findViewById(R.id.image_task_end_time);
			convertView.setTag(holder);
		} else {
			holder = (OtherTasksViewHolder) convertView.getTag();
		}

		final TaskInfo taskInfo = getItem(position);

		// 任务发起人头像
		Bitmap b = IMOLoadUserHeadPic.getInstance().loadImage(holder.ivCreatorHead,
				taskInfo.getCreaterUid(),taskInfo.getCreaterCid());
		// A bitmap is built and set here only when loadImage returns null. It comes from the
		// creator's name and isBoy flag, using a UserBaseInfo holding only cid and uid when the
		// user manager has none.
		if(b == null)
		{
			UserBaseInfo userInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(
							taskInfo.getCreaterCid(), taskInfo.getCreaterUid());
			if(userInfo == null)
				userInfo = new UserBaseInfo(taskInfo.getCreaterCid(), taskInfo.getCreaterUid());
			b = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(taskInfo.getCreaterUid(),context,
					userInfo.getName(),userInfo.isBoy());
			holder.ivCreatorHead.setImageBitmap(b);
		}

		String name = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(taskInfo.getCreaterUid(),taskInfo.getCreaterCid());

		// A name longer than four characters keeps its first four plus the task_es string; for
		// example, a six-character name becomes four characters plus that suffix.
		if(name != null && name.length() > 4)
		{
			name = name.substring(0, 4) +  context.getString(R.string.task_es);
		}

		// 发起人
		holder.tvSponsor.setText(name);

		// 是否为我发起的任务
		if (EngineConst.cId == taskInfo.getCreaterCid()
				&& EngineConst.uId == taskInfo.getCreaterUid())
			holder.tvMySponsorTask.setVisibility(View.VISIBLE);
		else
			holder.tvMySponsorTask.setVisibility(View.GONE);

		// 标题
		holder.tvTaskTitle.setText(taskInfo.getTaskName());

		// 中划线以及"任务已完成"标志
		if (taskInfo.getFstatu() != 1) {
			// Any status other than 1 hides the stamp (INVISIBLE keeps its space) and sets the
			// paint flags to 0, clearing a strike-through left on a recycled row. This also clears
			// anti-aliasing, which is set again just below.
			holder.ivCompleteStamp.setVisibility(View.INVISIBLE);
			holder.tvTaskTitle.getPaint().setFlags(0);
		} else {
			holder.ivCompleteStamp.setVisibility(View.VISIBLE);
			holder.tvTaskTitle.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// 文字平滑显示
		holder.tvTaskTitle.getPaint().setAntiAlias(true);

		// 发起时间
		holder.tvSponseTime.setText(getDateByTimeMillis(taskInfo.getCreaterTime()));

		// 进度
		int progress = taskInfo.getProgress();
		// Zero or negative progress hides the label but keeps its space.
		if (progress <= 0) {
			holder.tvTaskProgress.setVisibility(View.INVISIBLE);
		} else {
			holder.tvTaskProgress.setVisibility(View.VISIBLE);
			holder.tvTaskProgress.setText(progress + "%");
		}

		// 截止时间-----间隔时间使用截止时间-最新服务器时间
		long expired = taskInfo.getDeadTime();
		// A deadline of 0 means none, so the whole badge is removed from the layout.
		if(expired == 0)
		{
			holder.rlTaskEndTime.setVisibility(View.GONE);
		}else
		{
			holder.rlTaskEndTime.setVisibility(View.VISIBLE);
			// The text comes from TaskListUtil's formatter, then getTaskEndTime removes the year
			// when it equals the current year.
			holder.tvTaskEndTime.setText(getTaskEndTime(TaskListUtil.getDateByTimeMillis(expired)));
			Calendar serdate = Calendar.getInstance();
			// Only the calendar date is compared, so a deadline earlier or later on the same
			// server day gives 0 and shows orange.
			serdate.setTimeInMillis(Functions.getSerGurTime());
			Calendar exdate = Calendar.getInstance();
			exdate.setTimeInMillis(expired);
			int temp = 0;
			// Weighted date difference against server time: years × 372 + months × 31 + days.
			// Only the sign is used: below 0 is red, 0 is orange, above 0 is green. Example, same
			// year: deadline 2 Mar, server 28 Feb gives 31 + (2 − 28) = 5, so green.
			int tem_year = (exdate.get(Calendar.YEAR)-serdate.get(Calendar.YEAR))*372;
			int tem_month = (exdate.get(Calendar.MONTH)-serdate.get(Calendar.MONTH))*31;
			int tem_day =exdate.get(Calendar.DAY_OF_MONTH)-serdate.get(Calendar.DAY_OF_MONTH);
			temp = tem_year+tem_month+tem_day;

			if (temp < 0) {
				holder.tvTaskEndTime.setTextColor(Color.RED);
				holder.ivTaskEndTime.setImageResource(R.drawable.task_end_time_image_red);
				holder.rlTaskEndTime.setBackgroundResource(R.drawable.task_list_end_time_out);
			} else if (temp == 0) {
				holder.tvTaskEndTime.setTextColor(Color.rgb(255, 126, 0));
				holder.ivTaskEndTime.setImageResource(R.drawable.task_end_time_image_orange);
				holder.rlTaskEndTime.setBackgroundResource(R.drawable.task_list_end_time);
			} else {
				holder.tvTaskEndTime.setTextColor(Color.rgb(76,216, 100));
				holder.ivTaskEndTime.setImageResource(R.drawable.task_end_time_image_green);
				holder.rlTaskEndTime.setBackgroundResource(R.drawable.task_list_end_time_residue);
			}
		}
		return convertView;
	}

	/**
	 * 将时间格式化成"MM-dd    HH:mm"样式，早于今年的加上年份
	 * @param time
	 *            :时间,单位为毫秒
	 * @return 格式化后的时间，time为0时返回空串
	 */
	public String getDateByTimeMillis(long time)
	{
		// Zero yields an empty string. Otherwise a new formatter is built per call.
		if(time==0)
		{
			return "";
		}else
		{
			String patt = "MM-dd    HH:mm";
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			// Only strictly earlier years gain the year prefix, so times in the current or a later
			// year show month and day only.
			if(calendar.get(Calendar.YEAR)<Calendar.getInstance().get(Calendar.YEAR))
			{
				patt = "yyyy-" + patt;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(patt);
			return sdf.format(calendar.getTime());
		}

	}

	// 任务结束时间为今年时去掉年份，如"2013-08-09 23:23"返回"08-09 23:23";否则原样返回
	public String getTaskEndTime(String data) {
		// Compares the text before the first hyphen with the device year, not the server year. The
		// input must contain a hyphen, or substring(0, -1) throws StringIndexOutOfBoundsException.
		// When the years match, everything after the first hyphen is returned.
		String date = sdf2.format(System.currentTimeMillis());
		String data1 = data.substring(0, data.indexOf("-"));
		String result = data;
		if (data1.equals(date)) {
			result = data.substring(data.indexOf("-") + 1);
		}
		return result;
	}

	/**
	 * Holds the subviews of one inflated row; each field is filled once when the row view is
	 * created.
	 */
	class OtherTasksViewHolder {
		ImageView ivCompleteStamp, ivCreatorHead,ivTaskEndTime;
		TextView tvTaskTitle, tvSponsor, tvSponseTime, tvTaskProgress, tvMySponsorTask, tvTaskEndTime;
		RelativeLayout rlTaskEndTime;
	}

}
