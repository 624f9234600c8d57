/*
 * Backs the other-tasks list with a LinkedList of Task objects and renders each one as a row with
 * the creator's avatar and name, the title, creation time, progress and a deadline badge.
 * insertTasks merges pages by task id, and updateTask and removeTask change single entries. None
 * of these three notify the list themselves, while clear does. getView reuses row views through
 * ViewHolder and colours the deadline by the whole calendar days from server time, computed with
 * calendarDaysBetween.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.elretor.network.session.LoginInfo;
import com.elretor.templus.TaskParser;
import com.elretor.templus.task.Task;
import com.elretor.util.AppUtils;
import com.elretor.util.HeadPicLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TaskListAdapter extends BaseAdapter {
    private Context context;
	/**
	 * Raw list: every method casts its entries to Task, so only Task objects may be stored in it.
	 */
	private List tasks;
	/**
	 * Used only by formatEndTime, to get the current year as a four-digit string.
	 */
	private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

	public TaskListAdapter(Context context){
		this.context = context;
		tasks = new LinkedList();
	}

    /**
     * Existing tasks whose id matches any new task are removed first, and then the new list is
     * inserted as one block, so a reloaded page replaces older copies. Example: rows A,B,C plus
     * new B,D at position 1 leave A,C and then give A,B,D,C. Duplicates within the new list itself
     * are kept.
     */
    public void insertTasks(int position, List tasks) {
		if(tasks == null) {
		    return;
        }
		// drop existing entries that are replaced by the new ones
		List sameTasks = new ArrayList();
		for(Task existing : (List<Task>)this.tasks) {
			for(Task added : (List<Task>)tasks) {
				if(existing.getTaskId().equals(added.getTaskId())) {
					sameTasks.add(existing);
				}
			}
		}
		this.tasks.removeAll(sameTasks);
		// The position is clamped to size and then to 0. Example: with 5 tasks left, position
		// 5 stays 5, so the new tasks go after the last existing one. With none left it becomes
		// 0.
		if(position > this.tasks.size()) {
		    position = this.tasks.size();
        }
		if(position < 0) {
		    position = 0;
        }
		this.tasks.addAll(position, tasks);
	}

	/**
	 * Empties the list and, unlike the other mutators, notifies the view at once.
	 */
	public void clear(){
		tasks.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the first entry with the same task id at its own index, so the order is unchanged;
	 * a task whose id is not present is not added.
	 */
	public void updateTask(Task task){
		if(task == null){
			return;
		}
		for(Task t : (List<Task>)tasks){
			if(t.getTaskId().equals(task.getTaskId())){
				int i = tasks.indexOf(t);
				tasks.remove(i);
				tasks.add(i,task);
				// Leaving the loop right after the remove and add keeps the for-each iterator from
				// stepping over the modified list.
				break;
			}
		}
	}
	
	/**
	 * Removes only the first task with that id, and the loop ends right after the removal, before
	 * its iterator would see the change.
	 */
	public void removeTask(String taskId){
		if(taskId == null){
			return;
		}
		for(Task t : (List<Task>)tasks){
			if(t.getTaskId().equals(taskId)){
				tasks.remove(t);
				break;
			}
		}
	}

	@Override
	public int getCount(){
		return tasks.size();
	}
	
	public Task getTask(int position){
		// Positions out of range return null instead of throwing.
		return position > -1 && position < getCount() ? (Task)tasks.get(position) : null;
	}

	@Override
	public Object getItem(int position){
		return getTask(position);
	}

	@Override
	public long getItemId(int position){
		// Every row reports id 0, so item ids do not identify tasks.
		return 0L;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent){
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled
		// row reads them back from the tag.
		if(currentView == null){
			currentView = LayoutInflater.from(context).inflate(R.layout.other_tasks_item, null);
			viewHolder = new ViewHolder();
			viewHolder.creatorHead = (ImageView)currentView.findViewById(R.id.iv_creator_head);
			viewHolder.completedStamp = (ImageView)currentView.findViewById(R.id.iv_task_completed_stamp);
			viewHolder.mySponsorTag = (TextView)currentView.findViewById(R.id.tv_my_sponsor_task);
			viewHolder.sponsorTime = (TextView)currentView.findViewById(R.id.tv_sponsor_time);
			viewHolder.sponsorName = (TextView)currentView.findViewById(R.id.tv_task_sponsor);
			viewHolder.endTimeText = (TextView)currentView.findViewById(R.id.tv_task_end_time);
			viewHolder.progressText = (TextView)currentView.findViewById(R.id.tv_task_progress);
			viewHolder.titleText = (TextView)currentView.findViewById(R.id.tv_task_title);
			viewHolder.endTimeLayout = (RelativeLayout)currentView.findViewById(R.id.rl_task_end_time);
			viewHolder.endTimeImage = (ImageView)currentView.findViewById(R.id.image_task_end_time);
			currentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)currentView.getTag();
		}
		Task task = getTask(position);
		Bitmap btmp = HeadPicLoader.getInstance().loadHeadPicInto(viewHolder.creatorHead, task.getCreatorUid(), task.getCreatorCid());
        if(btmp == null) {
            // no cached avatar: build a default one from the user's info
            UserBaseInfo ubi = IMOApp.getApp().getContactCache().fetchUserBaseInfo(task.getCreatorCid(), task.getCreatorUid());
            // A creator missing from the contact cache gets a bare info built from cid and uid, so
            // a name and gender can still be read.
            if(ubi == null) {
                ubi = new UserBaseInfo(task.getCreatorCid(), task.getCreatorUid());
            }

            // The fallback avatar is drawn by loadBitmap from the creator's name and gender.
            btmp = HeadPicLoader.getInstance().loadBitmap(task.getCreatorUid(), context, ubi.getName(), ubi.isMale());
            viewHolder.creatorHead.setImageBitmap(btmp);
        }
        String name = IMOApp.getApp().getContactCache().getUserName(task.getCreatorUid(), task.getCreatorCid());
		// Names longer than 4 characters are cut to their first 4 plus the task_es string. A
		// 6-character name shows 4 characters and the suffix, and names of 4 or fewer show in
		// full.
		if(name != null && name.length() > 4) {
		    name = name.substring(0, 4) + context.getString(R.string.task_es);
        }
		viewHolder.sponsorName.setText(name);
		// The own-task tag needs both cid and uid to match the logged-in user.
		if(LoginInfo.selfCid == task.getCreatorCid() && LoginInfo.selfUid == task.getCreatorUid()){
			viewHolder.mySponsorTag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mySponsorTag.setVisibility(View.GONE);
		}
		viewHolder.titleText.setText(task.getTaskName());
		// completed tasks get a stamp and a struck-through title
		if(task.getStatus() == 1){
			viewHolder.completedStamp.setVisibility(View.VISIBLE);
			viewHolder.titleText.getPaint().setFlags(16);
		}else{
			viewHolder.completedStamp.setVisibility(View.INVISIBLE);
			viewHolder.titleText.getPaint().setFlags(0);
		}
		// setFlags replaces all paint flags, anti-aliasing included, so anti-aliasing is switched
		// back on here for both branches.
		viewHolder.titleText.getPaint().setAntiAlias(true);
		viewHolder.sponsorTime.setText(formatDate(task.getCreateTime()));
		// The category value is shown as a percentage. A value of 0 or below hides the progress
		// text but keeps its space, since the view is INVISIBLE rather than GONE.
		int progress = task.getCategory();
		if(progress <= 0) {
		    viewHolder.progressText.setVisibility(View.INVISIBLE);
        } else{
			viewHolder.progressText.setVisibility(View.VISIBLE);
			viewHolder.progressText.setText(progress + "%");
		}
		
		long endTime = task.getDeadTime();
		// A deadline of 0 hides the whole badge row.
		if(endTime == 0) {
			viewHolder.endTimeLayout.setVisibility(View.GONE);
		} else {
			viewHolder.endTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.endTimeText.setText(formatEndTime(TaskParser.formatDate(endTime)));

			Calendar m_calendar = Calendar.getInstance();
			// Today comes from server time rather than the device clock, so the deadline colours
			// follow the server's date.
			m_calendar.setTimeInMillis(AppUtils.getServerTimeMillis());

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTimeInMillis(endTime);

			// number of days left until the deadline
			// Only calendar dates count; the time of day is ignored. Example: now on the 31st of
			// a month and a deadline on the 1st of the next gives 1.
			int days = calendarDaysBetween(m_calendar, endCalendar);
			// Past deadlines turn red, a deadline today orange and later deadlines green, each
			// with a matching icon and background.
			if(days < 0) {
				viewHolder.endTimeText.setTextColor(Color.RED);
				viewHolder.endTimeImage.setImageResource(R.drawable.task_end_time_image_red);
				viewHolder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time_out);
			}else if(days == 0) {
				viewHolder.endTimeText.setTextColor(Color.rgb(255, 126, 00));
				viewHolder.endTimeImage.setImageResource(R.drawable.task_end_time_image_orange);
				viewHolder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time);
			}else {
				viewHolder.endTimeText.setTextColor(Color.rgb(76, 216, 100));
				viewHolder.endTimeImage.setImageResource(R.drawable.task_end_time_image_green);
				viewHolder.endTimeLayout.setBackgroundResource(R.drawable.task_list_end_time_residue);
			}
		}
		return currentView;
	}

	public String formatDate(long time){
		String date = "";
		// A time of 0 yields an empty string instead of a formatted epoch date.
		if(time == 0) {
		    return date;
        }
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		String pattern = "MM-dd    HH:mm";
		Calendar currentCalendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		// Only earlier years get the year prefix, for example yyyy-MM-dd    HH:mm; the current and
		// later years show month, day and time only.
		if(year < currentYear) {
		    pattern = "yyyy-" + pattern;
        }
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		date = sdf.format(calendar.getTime());
		return date;
	}

	/** Whole calendar days from one date to the other (negative when to is earlier); both lose their time of day. */
	static int calendarDaysBetween(Calendar from, Calendar to) {
		// Both calendars are changed in place, so afterwards they no longer hold their original
		// times of day.
		clearTimeOfDay(from);
		clearTimeOfDay(to);
		// Dividing by the milliseconds in a day and rounding absorbs days of 23 or 25 hours around
		// daylight-saving changes, which plain integer division would turn into counts that are
		// off by one.
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	private static void clearTimeOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	// strips the year when it is the current one
	public String formatEndTime(String date){
		String currentYear = yearFormat.format(System.currentTimeMillis());
		// Everything before the first dash is taken as the year. When it matches, the year and
		// that dash are removed, so yyyy-MM-dd becomes MM-dd.
		String year = date.substring(0, date.indexOf("-"));
		if (year.equals(currentYear)) {
			return date.substring(date.indexOf("-") + 1);
		}
		return date;
	}


	/**
	 * Caches a row's child views, so getView looks them up only once for each inflated row.
	 */
	class ViewHolder{
		ImageView creatorHead;
		ImageView completedStamp;
		ImageView endTimeImage;
		TextView mySponsorTag;
		TextView sponsorName;
		TextView sponsorTime;
		TextView endTimeText;
		TextView progressText;
		TextView titleText;
		RelativeLayout endTimeLayout;
	}
}
