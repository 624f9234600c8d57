/*
 * Shows a list of ScheduleNotification rows. getView inflates a row or reuses one, undoes what an
 * earlier row may have changed, then fills in the avatar, sender name, receive time and a title
 * chosen by the operation code. Codes other than 4 show the schedule title plus start and end
 * times. Code 4 lists the names from the no-auth list and hides both time views, and code 2
 * strikes the text through.
 */
package com.elretor.module.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.task.IntPair;
import com.elretor.util.CalendarUtils;
import com.elretor.util.HeadPicLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleNotificationAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements getSchedule casts to ScheduleNotification, so only that type may be
	 * added.
	 */
	private ArrayList items;
	private Context context;
	/**
	 * Static, so every adapter instance shares one formatter; it renders the receive time as
	 * month-day hour:minute.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm", Locale.getDefault());
	
	/**
	 * Takes the month, the day, the weekday text from CalendarUtils.getChineseWeekday, the hour
	 * and the minute, with each number zero-padded to two digits: month 3, day 7 at 9:05 gives
	 * 03月07日, then the weekday, then 09:05.
	 */
	private String fullDateFormat = "%02d月%02d日 星期%s %02d:%02d";
	/**
	 * Same as fullDateFormat without the clock time; used for full-day schedules.
	 */
	private String dateOnlyFormat = "%02d月%02d日 星期%s";
	
	public ScheduleNotificationAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
	}

	@Override
	public Object getItem(int position) {
		return getSchedule(position);
	}

	public void clear() {
		items.clear();
	}

	public void addItems(List list) {
		items.addAll(list);
	}

	/** Replaces the rows; the caller notifies. */
	public void setData(List list) {
		clear();
		if (list != null) {
			addItems(list);
		}
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for a position outside the list instead of throwing.
	 */
	public ScheduleNotification getSchedule(int position) {
		if(position >= 0 && position < items.size())
			return (ScheduleNotification) items.get(position);
		return null;
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids change when rows are inserted or removed.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.schedule_notification_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			// A reused row may still carry strikethrough flags on its Paint objects and hidden
			// time views from an earlier code-2 or code-4 row, so both are reset before the new
			// data is bound.
			viewHolder.setStrikethrough(false);
			viewHolder.startTime.setVisibility(View.VISIBLE);
            viewHolder.endTime.setVisibility(View.VISIBLE);
		}
		
		ScheduleNotification schedule = getSchedule(position);
		
		// A recycled bitmap cannot be drawn, so it is treated like a missing one and the avatar is
		// cleared.
		Bitmap bitmap = loadAvatar(schedule.getUid(), schedule.getCid());
		if (bitmap != null && !bitmap.isRecycled()) {
			viewHolder.setAvatar(bitmap);
		} else {
			viewHolder.setAvatar(null);
		}

		viewHolder.setPersonName(schedule.getUsername());
		// The notice time is multiplied by 1000 because Date takes milliseconds: a value of 60
		// becomes 60000 ms.
		viewHolder.setTime(formatDate(schedule.getTime() * 1000L));

		String noticeTitle = null;
		// Codes 1 to 3 pick fixed strings, code 4 formats the number of no-auth pairs (0 when the
		// list is null), and any other code leaves the title null.
		switch (schedule.getOpera()) {
		case 1:
			noticeTitle = IMOApp.getInstance().getString(R.string.create_schedule_for_you);
			break;
		case 2:
			noticeTitle = IMOApp.getInstance().getString(R.string.delete_schedule_for_you);
			break;
		case 3:
			noticeTitle = IMOApp.getInstance().getString(R.string.modify_schedule_for_you);
			break;
		case 4:
			noticeTitle = String.format(IMOApp.getInstance().getString(R.string.schedule_notification_set_fail), schedule.getNoAuthList()!=null?schedule.getNoAuthList().size():0);
			break;
		}

		viewHolder.setNoticeTitle(noticeTitle);
		
		if (schedule.getOpera() != 4) {
			viewHolder.setScheduleInfo(schedule.getNoticeTitle(), true);
			// Full-day schedules pass false, so only the date is shown.
			viewHolder.setStartTime(formatTime(schedule.getStartTime(), !schedule.isFullDay()));
			viewHolder.setEndTime(formatTime(schedule.getEndTime(), !schedule.isFullDay()));
		} else {
			String scheduleInfo = "";
			if (schedule.getNoAuthList() != null) {
				// Joins the user names with commas and no trailing comma: three pairs give A,B,C,
				// and an empty or null list gives an empty string.
				for (int i = 0; i < schedule.getNoAuthList().size(); i++) {
					IntPair pair = (IntPair) schedule.getNoAuthList().get(i);
					scheduleInfo = scheduleInfo
							+ IMOApp.getInstance().getUserManager().getUserName(pair.getSecond(), pair.getFirst());
					if (i != schedule.getNoAuthList().size() - 1) {
						scheduleInfo = scheduleInfo + ",";
					}
				}
			}
			viewHolder.setScheduleInfo(scheduleInfo, false);
			// Empty strings make the holder clear both time texts; setScheduleInfo with false has
			// already hidden those views.
			viewHolder.setStartTime("");
			viewHolder.setEndTime("");
		}
		// Runs for every row, so only a code-2 row keeps the strikethrough on a reused view.
		viewHolder.setStrikethrough(schedule.getOpera() == 2);

		return view;
	}

	private String formatDate(long time) {
		return dateFormat.format(new Date(time));
	}

	/**
	 * Takes seconds and converts them to milliseconds for the Calendar; needTimeInfo chooses
	 * between fullDateFormat and dateOnlyFormat.
	 */
	private String formatTime(long time, boolean needTimeInfo) {
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTimeInMillis(time * 1000);
		
		int year = CalendarUtils.getYear( timeCal );
		int month = CalendarUtils.getMonth( timeCal );
		int day = CalendarUtils.getDayOfMonth( timeCal );
		int dayOfWeek = CalendarUtils.getDayOfWeek( timeCal );
		
		String ret;
		if (needTimeInfo) {
			int h = CalendarUtils.getHourOfDay( timeCal );
			int m = CalendarUtils.getMinute( timeCal );
			ret = String.format(fullDateFormat,  month, day, CalendarUtils.getChineseWeekday(dayOfWeek), h, m);
		}else{
			ret = String.format(dateOnlyFormat, month, day, CalendarUtils.getChineseWeekday(dayOfWeek) );
		}
		
		return ret;
	}

	private Bitmap loadAvatar(int uid, int cid) {
		// When no user info is found, the loader gets a null name and the default sex value 1.
		int sex = 1;
		String name = null;
		UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(cid, uid);
		if (userInfo != null) {
			sex = userInfo.getSex();
			name = userInfo.getName();
		}
		return HeadPicLoader.getInstance().loadBitmap(uid, context, name, sex == 1);
	}

    /**
     * Holds the row's views so a reused row skips the lookups; getView stores it as the row's tag.
     */
    class ViewHolder {
        private ImageView avatar;
        private TextView time;
        private TextView startTime;
        private TextView endTime;
        private TextView noticeTitle;
        private TextView personName;
        private TextView scheduleInfo;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_person_head);
            time = (TextView) view.findViewById(R.id.tv_time);
            startTime = (TextView) view.findViewById(R.id.tv_start_time);
            endTime = (TextView) view.findViewById(R.id.tv_end_time);
            noticeTitle = (TextView) view.findViewById(R.id.tv_notice_title);
            personName = (TextView) view.findViewById(R.id.tv_person_name);
            scheduleInfo = (TextView) view.findViewById(R.id.tv_schedule_info);
        }

        public void setAvatar(Bitmap bitmap) {
            avatar.setImageBitmap(bitmap);
        }

        @SuppressLint("NewApi")
        public void setPersonName(String name) {
            // The space for text is the maximum width minus the horizontal padding, and the name
            // is cut with an ellipsis at its end to fit that space.
            int availableMeasuredWidth = personName.getMaxWidth() - personName.getPaddingLeft() - personName.getPaddingRight();
            name = ((String) TextUtils.ellipsize(name, personName.getPaint(), availableMeasuredWidth,
                    TextUtils.TruncateAt.END));
            personName.setText(name);
        }

        public void setTime(String timeStr) {
            time.setText(timeStr);
        }

        public void setStartTime(String timeStr) {
            // An empty string clears the field instead of showing the label with no time after it.
            if (!timeStr.isEmpty()) {
                startTime.setText(context.getString(R.string.schedule_start_time) + timeStr);
            } else {
                startTime.setText("");
            }
        }

        public void setEndTime(String timeStr) {
            if (!timeStr.isEmpty()) {
                endTime.setText(context.getString(R.string.schedule_end_time) + timeStr);
            } else {
                endTime.setText("");
            }
        }

        public void setNoticeTitle(String noticeStr) {
            noticeTitle.setText(noticeStr);
        }

        /**
         * Only the strike-through bit is set or cleared and all other Paint flags are kept; the
         * three views always change together.
         */
        public void setStrikethrough(boolean strikethrough) {
            if (strikethrough) {
                scheduleInfo.getPaint().setFlags(scheduleInfo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                startTime.getPaint().setFlags(startTime.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                endTime.getPaint().setFlags(endTime.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                scheduleInfo.getPaint().setFlags(scheduleInfo.getPaint().getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                startTime.getPaint().setFlags(startTime.getPaint().getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                endTime.getPaint().setFlags(endTime.getPaint().getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }

        @SuppressLint("NewApi")
        public void setScheduleInfo(String text, boolean isNormal) {
            if (isNormal) {
                scheduleInfo.setSingleLine(true);
                int availableMeasuredWidth = scheduleInfo.getMaxWidth() - scheduleInfo.getPaddingLeft() - scheduleInfo.getPaddingRight();
                text = ((String) TextUtils.ellipsize(text, scheduleInfo.getPaint(), availableMeasuredWidth,
                        TextUtils.TruncateAt.END));
                scheduleInfo.setText(text);
            } else {
                scheduleInfo.setSingleLine(false);
                scheduleInfo.setText(text);
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
            }
        }
    }
}
