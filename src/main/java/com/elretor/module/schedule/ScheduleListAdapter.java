/*
 * Supplies the schedule rows for one day page. It holds a linked list of Schedule items and sets
 * each row's title, group icon and a two-part time label. formatTimeRange builds that label as
 * "left@right", with words for today, yesterday and tomorrow. The view holder splits the label
 * into two text views. notifyDataSetChanged also switches between the list and an empty
 * placeholder once setEmptyViews has supplied both.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.network.conn.NetworkConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ScheduleListAdapter
  extends BaseAdapter
{
  /**
   * This pattern gives clock times such as 09:05 for same-day ranges.
   */
  private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
  /**
   * Used only to round a timestamp down to local midnight by formatting and then parsing it.
   */
  private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  /**
   * Month-and-day label used when a range crosses days.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
  private Context context;
  private LinkedList schedules;
  private boolean showDateOnly;
  private LinearLayout emptyView;
  private ListView listView;
  private int initialStart;
  private int initialEnd;
  
  public ScheduleListAdapter(Context context, int initialStart, int initialEnd)
  {
    this.context = context;
    this.schedules = new LinkedList();
    // If either bound is -1, both fall back to the NetworkConstants defaults.
    if ((initialStart != -1) && (initialEnd != -1))
    {
      this.initialStart = initialStart;
      this.initialEnd = initialEnd;
    }
    else
    {
      this.initialStart = NetworkConstants.DEFAULT_START;
      this.initialEnd = NetworkConstants.DEFAULT_END;
    }
  }
  
  public void setShowDateOnly(boolean showDateOnly)
  {
    this.showDateOnly = showDateOnly;
  }
  
  public void setEmptyViews(ListView listView, LinearLayout emptyView)
  {
    this.listView = listView;
    this.emptyView = emptyView;
  }
  
  public void clear()
  {
    this.schedules.clear();
    notifyDataSetChanged();
  }
  
  public void addSchedules(List list)
  {
    // A null or empty list is ignored. Nothing here calls notifyDataSetChanged, so the caller
    // must.
    if ((list == null) || (list.size() <= 0)) {
      return;
    }
    if (list != null) {
      this.schedules.addAll(list);
    }
  }
  
  public void removeSchedules(Schedule schedule)
  {
    if (schedule == null) {
      return;
    }
    // Matches are gathered first and removed afterwards, since removing during the for-each would
    // throw ConcurrentModificationException.
    List<Schedule> list = new ArrayList();
    for (Schedule item : (LinkedList<Schedule>) this.schedules) {
      // Every entry sharing the schedule's id is removed, so duplicates go too.
      if (item.getScheduleId() == schedule.getScheduleId()) {
        list.add(item);
      }
    }
    this.schedules.removeAll(list);
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    // The list and the placeholder switch only after setEmptyViews has supplied both views.
    if ((this.listView != null) && (this.emptyView != null)) {
      if (getCount() > 0)
      {
        this.listView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
      }
      else
      {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
      }
    }
  }
  
  @Override
  public int getCount()
  {
    return this.schedules.size();
  }
  
  public Schedule getSchedule(int index)
  {
    // Out-of-range positions return null instead of throwing.
    if ((index < 0) || (index >= getCount())) {
      return null;
    }
    return (Schedule)this.schedules.get(index);
  }
  
  @Override
  public Object getItem(int position)
  {
    return getSchedule(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ScheduleListAdapter.ViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.schedules_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ScheduleListAdapter.ViewHolder)convertView.getTag();
    }
    Schedule schedule = getSchedule(position);
    
    int scid = schedule.getScid();
    
    int scheduleProvider = schedule.getSuid();
    
    convertView.setBackgroundResource(R.drawable.schedules_item_bg_normal);
    
    // Attendees are internal plus outer users; a null list counts as 0.
    int attendees = 0;
    if (schedule.getUsers() != null) {
      attendees += schedule.getUsers().size();
    }
    if (schedule.getOuterSystemUsers() != null) {
      attendees += schedule.getOuterSystemUsers().size();
    }
    // The group icon appears only when there are 2 or more attendees.
    holder.setGroupIconVisible(attendees);
    
    holder.setTitle(schedule.getTitle());
    
    long beginTime = schedule.getStartTime();
    // Schedule times are stored in seconds and are scaled to milliseconds for Calendar.
    beginTime *= 1000L;
    long endTime = schedule.getEndTime();
    endTime *= 1000L;
    boolean isAllDay = schedule.isFullDay();
    
    String timeDesp = formatTimeRange(isAllDay, beginTime, endTime);
    
    holder.setTimeRange(timeDesp);
    
    return convertView;
  }
  
  // Builds "start@end"; the part after '@' is shown in the second text view.
  private String formatTimeRange(boolean isAllDay, long beginTime, long endTime)
  {
    String txt = "";
    
    Calendar start = Calendar.getInstance();
    start.setTimeInMillis(beginTime);
    Calendar end = Calendar.getInstance();
    end.setTimeInMillis(endTime);
    
    int starty = start.get(Calendar.YEAR);
    int endy = end.get(Calendar.YEAR);
    int startm = start.get(Calendar.MONTH);
    int endm = end.get(Calendar.MONTH);
    int startd = start.get(Calendar.DAY_OF_MONTH);
    int endd = end.get(Calendar.DAY_OF_MONTH);
    Calendar now = Calendar.getInstance();
    // An all-day event on one calendar day gets the single label "全天", with no '@', so the holder
    // shows one line.
    if ((isAllDay) && (starty == endy) && (startm == endm) && (startd == endd))
    {
      txt = "全天";
    }
    else
    {
      // Without showDateOnly, a same-day range shows two clock times; otherwise both ends show as
      // month-day.
      if (!showDateOnly)
      {
        if ((starty != endy) || (startm != endm) || (startd != endd)) {
          txt = dateFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime());
        } else {
          txt = timeFormat.format(start.getTime()) + "@" + timeFormat.format(end.getTime());
        }
      }
      else if ((DateUtils.isToday(start.getTimeInMillis())) && (DateUtils.isToday(end.getTimeInMillis()))) {
        txt = timeFormat.format(start.getTime()) + "@" + timeFormat.format(end.getTime());
      } else {
        try
        {
          // Each time is rounded to local midnight and divided by a day's milliseconds, so
          // differences between these numbers count calendar days.
          long todayDay = dayFormat.parse(dayFormat.format(now.getTime())).getTime() / 86400000L;
          
          long startDay = dayFormat.parse(dayFormat.format(start.getTime())).getTime() / 86400000L;
          
          long endDay = dayFormat.parse(dayFormat.format(end.getTime())).getTime() / 86400000L;
          // The event ended before today. If it started yesterday it also ended yesterday, so both
          // dates are shown; if it ended yesterday after an earlier start, the right side reads
          // "昨天".
          if (todayDay - endDay > 0L) {
            if (todayDay - startDay == 1L) {
              txt = dateFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime());
            } else if (todayDay - endDay == 1L) {
              txt = dateFormat.format(start.getTime()) + "@" + "昨天";
            } else {
              txt = dateFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime());
            }
          } else if (todayDay - startDay > 0L) {
            if (todayDay - startDay == 1L) {
              if (todayDay - endDay == 0L) {
                txt = isAllDay ? "昨天@今天" : "昨天@" + timeFormat.format(end.getTime());
              } else if (todayDay - endDay == -1L) {
                txt = "昨天@明天";
              } else {
                txt = "昨天@" + dateFormat.format(end.getTime());
              }
            } else if (todayDay - endDay == 0L) {
              txt = isAllDay ? dateFormat.format(start.getTime()) + "@今天" : dateFormat.format(start.getTime()) + "@" + timeFormat.format(end.getTime());
            } else if (todayDay - endDay == -1L) {
              txt = dateFormat.format(start.getTime()) + "@明天";
            } else {
              txt = dateFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime());
            }
          } else if (todayDay - startDay == 0L)
          {

            if (todayDay - endDay == 0L) {
              txt = timeFormat.format(start.getTime()) + "@" + timeFormat.format(end.getTime());
            } else if (todayDay - endDay == -1L) {
              txt = isAllDay ? "今天@明天" : timeFormat.format(start.getTime()) + "@" + "明天";
            } else {
              txt = isAllDay ? "今天@" + dateFormat.format(end.getTime()) : timeFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime());
            }
          } else {
            txt = dateFormat.format(start.getTime()) + "@" + dateFormat.format(end.getTime()); }
        } catch (ParseException ex) {
          // On a parse failure the label stays "", and the row shows a blank time.
          ex.printStackTrace();
        }
      }
    }
    return txt;
  }
  
  /**
   * This clears the list without notifying, so attached lists keep their old rows until the next
   * refresh.
   */
  public void clearSilently()
  {
    this.schedules.clear();
  }
  
  /**
   * Caches the row's four child views so recycled rows skip findViewById.
   */
  class ViewHolder
  {
    private TextView titleView;
    private TextView startView;
    private TextView endView;
    private ImageView groupIcon;
    
    public ViewHolder(View view)
    {
      bindViews(view);
    }
    
    private void bindViews(View view)
    {
      this.titleView = ((TextView)view.findViewById(R.id.tv_title));
      this.startView = ((TextView)view.findViewById(R.id.tv_startime));
      this.endView = ((TextView)view.findViewById(R.id.tv_endtime));
      this.groupIcon = ((ImageView)view.findViewById(R.id.iv_schedule_group));
    }
    
    public void setTitle(CharSequence title)
    {
      this.titleView.setText(title);
    }
    
    public void setTimeRange(CharSequence time)
    {
      // A label with '@' is split across two lines; a label without one uses a single centred line
      // and hides the end view.
      if (time.toString().contains("@"))
      {
        this.endView.setVisibility(View.VISIBLE);
        this.startView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        String[] tm = time.toString().split("@");
        this.startView.setText(tm[0]);
        this.endView.setText(tm[1]);
      }
      else
      {
        this.startView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.startView.setText(time);
        this.endView.setVisibility(View.GONE);
      }
    }
    
    public void setGroupIconVisible(int cnt)
    {
      if (cnt > 1) {
        this.groupIcon.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned.
        this.groupIcon.setVisibility(View.INVISIBLE);
      }
    }
  }
}
