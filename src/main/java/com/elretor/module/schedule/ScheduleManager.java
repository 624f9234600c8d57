/*
 * Loads the enabled schedule rows for one calendar and user from a content provider, groups them
 * by repeat code, and expands them into dated copies for the week that contains the current date.
 * load() drives the sequence: clearAll empties every collection, loadEvents reads and
 * de-duplicates rows, categorizeEvents fills six repeat sets, buildWeekEvents creates copies
 * through addOccurrence and sorts them into weekEvents, and buildTodayEvents keeps the copies that
 * overlap today. countRemainingToday and getNextEvent read only todayEvents, so they return 0 and
 * null until load has run. Schedule times are in seconds and are multiplied by 1000 wherever a
 * Calendar is set from them.
 */
package com.elretor.module.schedule;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ScheduleManager
{
  /**
   * All day counts in this class come from formatting an instant with this pattern, parsing it
   * back, and dividing millisecond differences by 86400000.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-DD", Locale.getDefault());
  @SuppressLint({"UseSparseArrays"})
  private HashMap eventsById = new HashMap();
  /**
   * Every distinct schedule from the last load; it is only filled and cleared here.
   */
  private HashSet loadedEvents = new HashSet();
  /**
   * categorizeEvents puts each schedule into one of the six sets by repeat code: 1 single, 2
   * daily, 3 weekly, 4 monthly, 5 yearly, 6 custom; buildWeekEvents then reads the sets.
   */
  private HashSet singleEvents = new HashSet();
  private HashSet dailyEvents = new HashSet();
  private HashSet monthlyEvents = new HashSet();
  private HashSet weeklyEvents = new HashSet();
  private HashSet yearlyEvents = new HashSet();
  private HashSet customEvents = new HashSet();
  /**
   * Dated copies for the current Sunday-to-Saturday week, sorted by start; replaced as a whole at
   * the end of buildWeekEvents.
   */
  private ArrayList weekEvents = new ArrayList();
  /**
   * Copies from weekEvents whose days cover today, sorted by start; both public queries read only
   * this list.
   */
  private ArrayList todayEvents = new ArrayList();
  /**
   * The int values are copied when the manager is constructed, so later changes to
   * NetworkConstants are not seen.
   */
  private int calendarId = NetworkConstants.cid;
  private int userId = NetworkConstants.uid;

  /**
   * Rebuilds all state for the stored calendar and user ids; call it before the query methods.
   */
  public void load()
  {
    loadEvents(this.calendarId, this.userId);
  }

  /**
   * Counts today's copies whose start is strictly after the current instant, so an event that
   * began earlier today and is still running is not counted. Example: at 10:30 with copies
   * starting 09:00, 10:00 and 14:00 the result is 1.
   */
  public int countRemainingToday()
  {
    Calendar now = Calendar.getInstance();
    int count = 0;
    for (Schedule schedule : (ArrayList<Schedule>) this.todayEvents)
    {
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      count = startCalendar.after(now) ? count + 1 : count;
    }
    AppLog.logDebug("ScheduleManager", "今日剩余日程" + count);
    return count;
  }

  /**
   * todayEvents is sorted ascending, so the first copy that starts after now is the earliest
   * upcoming one; returns null when none is left.
   */
  public Schedule getNextEvent()
  {
    Calendar now = Calendar.getInstance();
    Iterator iterator = this.todayEvents.iterator();
    Schedule schedule;
    while (iterator.hasNext())
    {
      schedule = (Schedule)iterator.next();
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      if (startCalendar.after(now))
        return schedule;
    }
    schedule = null;
    return schedule;
  }

  private void loadEvents(int cid, int uid)
  {
    // Clearing first makes a reload replace the old data; without it eventsById would reject every
    // id seen before and the lists would grow.
    clearAll();
    Cursor cursor = null;
    try
    {
      // Selects rows for this calendar or for calendar id Integer.MAX_VALUE, for this uid and
      // enabled>0, newest beginTime first.
      cursor = IMOApp.getInstance().getContentResolver().query(CCalendar.AlarmColumns.uri, CCalendar.AlarmColumns.projection, "(cid=? OR cid=?) AND uid=? AND enabled>0", new String[] { String.valueOf(cid), String.valueOf(Integer.MAX_VALUE), String.valueOf(uid) }, "beginTime DESC");
      // With no rows it returns before buildWeekEvents, so weekEvents and todayEvents stay empty;
      // the finally block still closes the cursor.
      if (cursor.getCount() <= 0)
        return;
      ArrayList loaded = new ArrayList();
      while (cursor.moveToNext())
        // the upper 32 bits of the first column hold the user id
        if ((cursor.getLong(0) & ~0xFFFFFFFFL) >> 32 == uid)
        {
          Schedule schedule = Schedule.fromCursor(cursor);
          // A repeated schedule id is skipped, so only its first, newest row goes into the map and
          // the list.
          if (!this.eventsById.containsKey(schedule.getScheduleId()))
          {
            this.eventsById.put(schedule.getScheduleId(), schedule);
            loaded.add(Schedule.fromCursor(cursor));
          }
        }
      this.loadedEvents.addAll(loaded);
      // includeAll is true, so the action filter is bypassed and every loaded row is grouped.
      categorizeEvents(loaded, true);
      try
      {
        // Expands for the week around now; a ParseException from day rounding is only printed, and
        // weekEvents and todayEvents stay empty because they are filled only at the end.
        buildWeekEvents(new Date());
      }
      catch (ParseException e)
      {
        e.printStackTrace();
      }
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
  }

  /**
   * reset() delegates here; after it both query methods see an empty state until the next load.
   */
  public void clearAll()
  {
    this.eventsById.clear();
    this.loadedEvents.clear();
    this.singleEvents.clear();
    this.dailyEvents.clear();
    this.weeklyEvents.clear();
    this.monthlyEvents.clear();
    this.yearlyEvents.clear();
    this.customEvents.clear();
    this.weekEvents.clear();
    this.todayEvents.clear();
  }

  /**
   * With includeAll false, only schedules whose action is "create" or "add", ignoring case, are
   * grouped; repeat codes outside 1 to 6 are dropped silently, and a null list does nothing.
   */
  private void categorizeEvents(ArrayList schedules, boolean includeAll)
  {
    if (schedules != null)
    {
      for (Schedule schedule : (ArrayList<Schedule>) schedules)
      {
        if (!includeAll && !"create".equalsIgnoreCase(schedule.getAction()) && !"add".equalsIgnoreCase(schedule.getAction()))
          continue;
        switch (schedule.getRepeat())
        {
        case 1:
          this.singleEvents.add(schedule);
          break;
        case 2:
          this.dailyEvents.add(schedule);
          break;
        case 3:
          this.weeklyEvents.add(schedule);
          break;
        case 4:
          this.monthlyEvents.add(schedule);
          break;
        case 5:
          this.yearlyEvents.add(schedule);
          break;
        case 6:
          this.customEvents.add(schedule);
          break;
        default:
          break;
        }
      }
    }
  }

  private void buildWeekEvents(Date date)
    throws ParseException
  {
    // first moment of the week (Sunday 00:00:00.000)
    Calendar weekStart = Calendar.getInstance(Locale.getDefault());
    weekStart.setTime(date);
    weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    weekStart.set(Calendar.HOUR_OF_DAY, 0);
    weekStart.set(Calendar.MINUTE, 0);
    weekStart.set(Calendar.SECOND, 0);
    weekStart.set(Calendar.MILLISECOND, 0);
    // Sunday is fixed as first day so WEEK_OF_MONTH, compared below, counts from Sunday.
    weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
    // last moment of the week (Saturday 23:59:59.999)
    Calendar weekEnd = Calendar.getInstance(Locale.getDefault());
    weekEnd.setTime(date);
    weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
    weekEnd.set(Calendar.HOUR_OF_DAY, 23);
    weekEnd.set(Calendar.MINUTE, 59);
    weekEnd.set(Calendar.SECOND, 59);
    weekEnd.set(Calendar.MILLISECOND, 999);
    weekEnd.setFirstDayOfWeek(Calendar.SUNDAY);
    // startCalendar, endCalendar and dayCursor are reused across all loops, so each iteration sets
    // them again before reading them.
    ArrayList occurrences = new ArrayList();
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
    // A single event counts when its start or end lies strictly inside the week, or when it covers
    // the whole week; it is added as the stored object, not through addOccurrence, so its times
    // stay unchanged.
    for (Schedule schedule : (HashSet<Schedule>) this.singleEvents)
    {
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      endCalendar.setTimeInMillis(schedule.getEndTime() * 1000L);
      if ((weekStart.before(startCalendar) && weekEnd.after(startCalendar))
          || (weekStart.before(endCalendar) && weekEnd.after(endCalendar))
          || (weekStart.after(startCalendar) && weekEnd.before(endCalendar)))
        occurrences.add(schedule);
    }
    Calendar dayCursor = Calendar.getInstance();
    // Daily events that start after Saturday give nothing; the others give one copy per day in
    // range, and addOccurrence moves the time of day onto each date.
    for (Schedule schedule : (HashSet<Schedule>) this.dailyEvents)
    {
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      endCalendar.setTimeInMillis(schedule.getEndTime() * 1000L);
      long startDay = dateFormat.parse(dateFormat.format(startCalendar.getTime())).getTime();
      long spanDays = (dateFormat.parse(dateFormat.format(endCalendar.getTime())).getTime() - startDay) / 86400000L;
      long weekStartMillis = weekStart.getTimeInMillis();
      if (startDay <= weekEnd.getTimeInMillis())
      {
        if (startDay >= weekStartMillis)
        {
          // dayIndex is the weekday index (0 for Sunday) of the start day. Example: a Wednesday
          // start is 3 days before Saturday, so dayIndex is 3 and copies are made for Wednesday to
          // Saturday, 4 in all.
          long dayIndex = 6L - (dateFormat.parse(dateFormat.format(weekEnd.getTime())).getTime() - startDay) / 86400000L;
          dayCursor.setTime(weekStart.getTime());
          dayCursor.add(Calendar.DAY_OF_WEEK, BigInteger.valueOf(dayIndex).intValue());
          for (; dayIndex < 7L; dayIndex += 1L)
          {
            addOccurrence(occurrences, schedule, dayCursor);
            dayCursor.add(Calendar.DAY_OF_WEEK, 1);
          }
          continue;
        }
        // For an event that started before the week, the cursor backs up by its length in days so
        // that a copy begun before Sunday that runs into the week is included.
        dayCursor.setTime(weekStart.getTime());
        long daysSinceStart = (dateFormat.parse(dateFormat.format(weekStart.getTime())).getTime() - startDay) / 86400000L;
        // The back-off is capped at the days since the original start, so the cursor never moves
        // before the first occurrence.
        if (daysSinceStart <= spanDays)
          spanDays = daysSinceStart;
        dayCursor.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(spanDays).intValue());
        // Example: a daily event from 22:00 to 02:00 (spanDays 1) that began long ago starts from
        // the Saturday before and makes 8 copies, Saturday to Saturday.
        for (long day = 0L; day < 7L + spanDays; day += 1L)
        {
          addOccurrence(occurrences, schedule, dayCursor);
          dayCursor.add(Calendar.DAY_OF_YEAR, 1);
        }
      }
    }
    for (Schedule schedule : (HashSet<Schedule>) this.weeklyEvents)
    {
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      endCalendar.setTimeInMillis(schedule.getEndTime() * 1000L);
      long startDay = dateFormat.parse(dateFormat.format(startCalendar.getTime())).getTime();
      long endDay = dateFormat.parse(dateFormat.format(endCalendar.getTime())).getTime();
      AppLog.logDebug("ScheduleManager", "按周重复的日程跨了几天：" + (endDay - startDay) / 86400000L);
      long weekStartMillis = weekStart.getTimeInMillis();
      long weekEndMillis = weekEnd.getTimeInMillis();
      int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
      AppLog.logDebug("ScheduleManager", "星期" + (dayOfWeek - 1));
      if (startDay <= weekEndMillis)
      {
        // A weekly event that starts inside the week gives exactly one copy, on its own start
        // date.
        if (startDay >= weekStartMillis)
        {
          dayCursor.setTime(startCalendar.getTime());
          addOccurrence(occurrences, schedule, dayCursor);
          continue;
        }
        // It started before the week but its original end reaches Sunday or later. weeks is the
        // ceiling of daysSinceStart/7, and weeks+1 copies are made a week apart. Example: a start
        // 10 days before Sunday gives weeks 2 and copies at +0, +7 and +14 days; the last falls on
        // Thursday of this week.
        if (endDay >= weekStartMillis)
        {
          long daysSinceStart = (dateFormat.parse(dateFormat.format(weekStart.getTime())).getTime() - startDay) / 86400000L;
          long weeks = daysSinceStart % 7L == 0L ? daysSinceStart / 7L : daysSinceStart / 7L + 1L;
          dayCursor.setTime(startCalendar.getTime());
          for (int week = 0; week <= weeks; week++)
          {
            addOccurrence(occurrences, schedule, dayCursor);
            dayCursor.add(Calendar.WEEK_OF_YEAR, 1);
          }
          continue;
        }
        long daysSinceEnd = (dateFormat.parse(dateFormat.format(weekStart.getTime())).getTime() - endDay) / 86400000L;
        // Ended before this week: copies run from the first one still ending on or after Sunday
        // to the one starting this week, a week apart from the original start.
        long firstWeek = daysSinceEnd % 7L == 0L ? daysSinceEnd / 7L : daysSinceEnd / 7L + 1L;
        // Example: an event running Monday to Tuesday that starts 13 days before Sunday has
        // daysSinceEnd 12, so firstWeek is 2, and weeks is 2, giving one copy 14 days after the
        // start, on this Monday.
        long daysSinceStart = (dateFormat.parse(dateFormat.format(weekStart.getTime())).getTime() - startDay) / 86400000L;
        long weeks = daysSinceStart % 7L == 0L ? daysSinceStart / 7L : daysSinceStart / 7L + 1L;
        dayCursor.setTime(startCalendar.getTime());
        dayCursor.add(Calendar.WEEK_OF_YEAR, BigInteger.valueOf(firstWeek).intValue());
        for (long week = firstWeek; week <= weeks; week++)
        {
          addOccurrence(occurrences, schedule, dayCursor);
          dayCursor.add(Calendar.WEEK_OF_YEAR, 1);
        }
      }
    }
    for (Schedule schedule : (HashSet<Schedule>) this.monthlyEvents)
    {
      // Only monthly events that start before the end of the week are tested. dayCursor is set
      // again from startCalendar on each pass, which matters because addOccurrence changes the
      // Calendar it receives for repeat code 4.
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      if (weekEnd.after(startCalendar))
      {
        // The start day of month is moved to this week's year and month; it counts only if it
        // falls in the same WEEK_OF_MONTH as the week's Sunday, or, when the week crosses into a
        // new month, as the week's Saturday in that month.
        dayCursor.setTime(startCalendar.getTime());
        dayCursor.set(Calendar.YEAR, weekStart.get(Calendar.YEAR));
        dayCursor.set(Calendar.MONTH, weekStart.get(Calendar.MONTH));
        if (dayCursor.get(Calendar.WEEK_OF_MONTH) == weekStart.get(Calendar.WEEK_OF_MONTH))
          addOccurrence(occurrences, schedule, dayCursor);
        else if (weekEnd.get(Calendar.MONTH) != weekStart.get(Calendar.MONTH))
        {
          dayCursor.setTime(startCalendar.getTime());
          dayCursor.set(Calendar.YEAR, weekEnd.get(Calendar.YEAR));
          dayCursor.set(Calendar.MONTH, weekEnd.get(Calendar.MONTH));
          if (dayCursor.get(Calendar.WEEK_OF_MONTH) == weekEnd.get(Calendar.WEEK_OF_MONTH))
            addOccurrence(occurrences, schedule, dayCursor);
        }
      }
    }
    // The start date is moved to the year of weekStart. It is kept only if its month matches the
    // week's first or last month and its WEEK_OF_MONTH equals that of weekStart; the copy keeps
    // the original time of day.
    for (Schedule schedule : (HashSet<Schedule>) this.yearlyEvents)
    {
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      if (weekEnd.after(startCalendar))
      {
        dayCursor.setTime(startCalendar.getTime());
        dayCursor.set(Calendar.YEAR, weekStart.get(Calendar.YEAR));
        if ((dayCursor.get(Calendar.MONTH) != weekStart.get(Calendar.MONTH) && dayCursor.get(Calendar.MONTH) != weekEnd.get(Calendar.MONTH))
            || dayCursor.get(Calendar.WEEK_OF_MONTH) != weekStart.get(Calendar.WEEK_OF_MONTH))
          continue;
        addOccurrence(occurrences, schedule, dayCursor);
      }
    }
    // tracks the weekday of dayCursor so that Saturdays and Sundays are skipped
    Calendar weekdayCursor = Calendar.getInstance();
    for (Schedule schedule : (HashSet<Schedule>) this.customEvents)
    {
      startCalendar.setTimeInMillis(schedule.getStartTime() * 1000L);
      endCalendar.setTimeInMillis(schedule.getEndTime() * 1000L);
      long startDay = dateFormat.parse(dateFormat.format(startCalendar.getTime())).getTime();
      long endDay = dateFormat.parse(dateFormat.format(endCalendar.getTime())).getTime();
      long spanDays = (endDay - startDay) / 86400000L;
      long weekStartMillis = weekStart.getTimeInMillis();
      if (startDay <= weekEnd.getTimeInMillis())
      {
        // A custom event starting and ending on the same day. If it starts this week, copies run
        // from the start day to Friday; a Sunday start skips Sunday, and a Saturday start (lastDay
        // 0) makes none. Example: a Wednesday start gives Wednesday, Thursday and Friday.
        if (spanDays == 0L)
        {
          if (startDay >= weekStartMillis)
          {
            int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
            dayCursor.setTime(startCalendar.getTime());
            int lastDay = 7;
            if (dayOfWeek == 7)
              lastDay = 0;
            for (; dayOfWeek < lastDay; dayOfWeek++)
            {
              if (dayOfWeek != 1)
                addOccurrence(occurrences, schedule, dayCursor);
              dayCursor.add(Calendar.DAY_OF_WEEK, 1);
            }
            continue;
          }
          // It started before this week, so five copies are made, Monday to Friday; the cursor
          // moves forward before each add, which skips Sunday.
          dayCursor.setTime(weekStart.getTime());
          for (int day = 0; day < 5; day++)
          {
            dayCursor.add(Calendar.DAY_OF_YEAR, 1);
            addOccurrence(occurrences, schedule, dayCursor);
          }
          continue;
        }
        // A multi-day custom event starting this week gets copies from its start day to Friday,
        // skipping Sunday; a Saturday start makes none.
        if (startDay >= weekStartMillis)
        {
          int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
          dayCursor.setTime(startCalendar.getTime());
          for (; dayOfWeek < 7; dayOfWeek++)
          {
            if (dayOfWeek != 1)
              addOccurrence(occurrences, schedule, dayCursor);
            dayCursor.add(Calendar.DAY_OF_WEEK, 1);
          }
          continue;
        }
        // The original ended before Sunday. Both cursors back up spanDays and walk 7+spanDays days
        // together, copying only on Monday to Friday. Example: spanDays 2 starts on the previous
        // Friday and copies that Friday plus Monday to Friday.
        if (endDay < weekStartMillis)
        {
          dayCursor.setTime(weekStart.getTime());
          dayCursor.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(spanDays).intValue());
          weekdayCursor.setTime(weekStart.getTime());
          weekdayCursor.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(spanDays).intValue());
          for (long day = 0L; day < 7L + spanDays; day += 1L)
          {
            if ((weekdayCursor.get(Calendar.DAY_OF_WEEK) != 1) && (weekdayCursor.get(Calendar.DAY_OF_WEEK) != 7))
              addOccurrence(occurrences, schedule, dayCursor);
            dayCursor.add(Calendar.DAY_OF_YEAR, 1);
            weekdayCursor.add(Calendar.DAY_OF_WEEK, 1);
          }
          continue;
        }
        // It is still running at Sunday, so the walk starts from the original start day. Example:
        // a start on the Thursday before walks 10 days and copies Thursday, Friday and Monday to
        // Friday.
        long daysSinceStart = (dateFormat.parse(dateFormat.format(weekStart.getTime())).getTime() - startDay) / 86400000L;
        dayCursor.setTime(weekStart.getTime());
        dayCursor.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(daysSinceStart).intValue());
        weekdayCursor.setTime(weekStart.getTime());
        weekdayCursor.add(Calendar.DAY_OF_YEAR, -BigInteger.valueOf(daysSinceStart).intValue());
        for (long day = 0L; day < 7L + daysSinceStart; day += 1L)
        {
          if ((weekdayCursor.get(Calendar.DAY_OF_WEEK) != 1) && (weekdayCursor.get(Calendar.DAY_OF_WEEK) != 7))
            addOccurrence(occurrences, schedule, dayCursor);
          dayCursor.add(Calendar.DAY_OF_YEAR, 1);
          weekdayCursor.add(Calendar.DAY_OF_WEEK, 1);
        }
      }
    }
    sortByStart(occurrences);
    // buildTodayEvents receives this same list; it appends to todayEvents, which is correct only
    // because loadEvents cleared it first.
    this.weekEvents.clear();
    this.weekEvents.addAll(occurrences);
    buildTodayEvents(date, occurrences);
  }

  /**
   * Ascending by start seconds; Collections.sort is stable, so copies with equal starts keep their
   * insertion order.
   */
  private void sortByStart(ArrayList schedules)
  {
    Collections.sort(schedules, new StartTimeComparator(this));
  }

  /**
   * Copies every field except the times, then derives the start and end for the target day from
   * the repeat code. For codes outside 2 to 6 the times are never set on the copy.
   */
  private void addOccurrence(ArrayList occurrences, Schedule source, Calendar day)
    throws ParseException
  {
    Schedule copy = new Schedule();
    copy.setAccount(source.getAccount());
    copy.setAction(source.getAction());
    copy.setChatId(source.getChatId());
    copy.setClientId(source.getClientId());
    copy.setCreatedTime(source.getCreatedTime());
    copy.setDevice(source.getDevice());
    copy.setEventLevel(source.getEventLevel());
    copy.setFullDay(source.isFullDay());
    copy.setScheduleId(source.getScheduleId());
    copy.setName(source.getName());
    copy.setRemark(source.getRemark());
    copy.setReminderTimeBefore(source.getReminderTimeBefore());
    copy.setRepeat(source.getRepeat());
    copy.setScid(source.getScid());
    copy.setSname(source.getSname());
    copy.setSuid(source.getSuid());
    copy.setTitle(source.getTitle());
    copy.setUserCount(source.getUserCount());
    copy.setUserId(source.getUserId());
    copy.setUpdatedTime(source.getUpdatedTime());
    copy.setUsers(source.getUsers());
    copy.setOuterSystemUsers(source.getOuterSystemUsers());
    switch (source.getRepeat())
    {
    case 2:
    {
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(source.getStartTime() * 1000L);
      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTimeInMillis(source.getEndTime() * 1000L);
      // A same-day event keeps both times of day and is moved onto day's date. Example: 09:00 to
      // 10:00 placed on Jun 5 gives Jun 5 09:00 to 10:00.
      if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR) && startCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR))
      {
        startCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
        startCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
        copy.setStartTime(startCalendar.getTimeInMillis() / 1000L);
        endCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
        endCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
        copy.setEndTime(endCalendar.getTimeInMillis() / 1000L);
        break;
      }
      // A multi-day event keeps its year and day-of-year differences. Example: 22:00 Mar 1 to
      // 02:00 Mar 2 gives yearSpan 0 and daySpan 1, so on Jun 5 the copy runs from 22:00 Jun 5 to
      // 02:00 Jun 6.
      int yearSpan = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
      int daySpan = endCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR);
      startCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      startCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
      copy.setStartTime(startCalendar.getTimeInMillis() / 1000L);
      endCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      endCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
      endCalendar.add(Calendar.YEAR, yearSpan);
      endCalendar.add(Calendar.DAY_OF_YEAR, daySpan);
      copy.setEndTime(endCalendar.getTimeInMillis() / 1000L);
      break;
    }
    case 3:
    {
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(source.getStartTime() * 1000L);
      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTimeInMillis(source.getEndTime() * 1000L);
      // The whole-day span is taken before startCalendar is moved, so the end can be rebuilt as
      // the new start date plus spanDays, keeping the end's own time of day.
      long spanDays = (dateFormat.parse(dateFormat.format(endCalendar.getTime())).getTime() - dateFormat.parse(dateFormat.format(startCalendar.getTime())).getTime()) / 86400000L;
      int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
      startCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      startCalendar.set(Calendar.MONTH, day.get(Calendar.MONTH));
      // Only the week is taken from day; the copy lands on the original weekday inside day's year,
      // month and WEEK_OF_MONTH. Example: Tuesday 09:00 to Wednesday 10:00 becomes that week's
      // Tuesday and Wednesday.
      startCalendar.set(Calendar.WEEK_OF_MONTH, day.get(Calendar.WEEK_OF_MONTH));
      startCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      copy.setStartTime(startCalendar.getTimeInMillis() / 1000L);
      endCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
      endCalendar.set(Calendar.DAY_OF_YEAR, startCalendar.get(Calendar.DAY_OF_YEAR));
      endCalendar.add(Calendar.DAY_OF_YEAR, BigInteger.valueOf(spanDays).intValue());
      copy.setEndTime(endCalendar.getTimeInMillis() / 1000L);
      break;
    }
    case 4:
    {
      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTimeInMillis(source.getEndTime() * 1000L);
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(source.getStartTime() * 1000L);
      int yearSpan = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
      int monthSpan = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
      int daySpan = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
      // The start is day's instant, which keeps the original time of day because the monthly loop
      // set day from startCalendar. day itself is then moved to become the end.
      copy.setStartTime(day.getTimeInMillis() / 1000L);
      // Days are added before months. Example: Jan 30 to Feb 2 gives monthSpan 1 and daySpan -28,
      // so a copy on Mar 30 goes -28 days to Mar 2, then +1 month to Apr 2.
      day.add(Calendar.YEAR, yearSpan);
      day.add(Calendar.DAY_OF_MONTH, daySpan);
      day.add(Calendar.MONTH, monthSpan);
      day.set(Calendar.HOUR_OF_DAY, endCalendar.get(Calendar.HOUR_OF_DAY));
      day.set(Calendar.MINUTE, endCalendar.get(Calendar.MINUTE));
      day.set(Calendar.SECOND, endCalendar.get(Calendar.SECOND));
      copy.setEndTime(day.getTimeInMillis() / 1000L);
      break;
    }
    case 5:
    {
      // The start is day's instant, with the original time of day. The end keeps its own month,
      // day and time and only moves to day's year plus the original year difference, so Dec 31 to
      // Jan 1 ends in the following year.
      copy.setStartTime(day.getTimeInMillis() / 1000L);
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(source.getStartTime() * 1000L);
      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTimeInMillis(source.getEndTime() * 1000L);
      int yearSpan = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
      endCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      endCalendar.add(Calendar.YEAR, yearSpan);
      copy.setEndTime(endCalendar.getTimeInMillis() / 1000L);
      break;
    }
    case 6:
    {
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(source.getStartTime() * 1000L);
      Calendar endCalendar = Calendar.getInstance();
      endCalendar.setTimeInMillis(source.getEndTime() * 1000L);
      // Same arithmetic as the multi-day daily case; with zero spans the copy starts and ends on
      // day's date at the original times.
      int yearSpan = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
      int daySpan = endCalendar.get(Calendar.DAY_OF_YEAR) - startCalendar.get(Calendar.DAY_OF_YEAR);
      startCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      startCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
      copy.setStartTime(startCalendar.getTimeInMillis() / 1000L);
      endCalendar.set(Calendar.YEAR, day.get(Calendar.YEAR));
      endCalendar.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR));
      endCalendar.add(Calendar.YEAR, yearSpan);
      endCalendar.add(Calendar.DAY_OF_YEAR, daySpan);
      copy.setEndTime(endCalendar.getTimeInMillis() / 1000L);
      break;
    }
    default:
      break;
    }
    occurrences.add(copy);
  }

  /**
   * Widens each copy to whole days, from its start day's midnight to its end day's 23:59:59.999,
   * and keeps it if that range contains today's midnight. Example: a copy from 23:00 yesterday to
   * 01:00 today is kept.
   */
  private void buildTodayEvents(Date date, List schedules)
  {
    Calendar dayStart = Calendar.getInstance();
    Calendar dayEnd = Calendar.getInstance();
    Calendar today = Calendar.getInstance();
    today.setTime(date);
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    ArrayList todayList = new ArrayList();
    for (Schedule schedule : (List<Schedule>) schedules)
    {
      long startMillis = schedule.getStartTime() * 1000L;
      long endMillis = schedule.getEndTime() * 1000L;
      dayStart.setTimeInMillis(startMillis);
      dayStart.set(Calendar.HOUR_OF_DAY, 0);
      dayStart.set(Calendar.MINUTE, 0);
      dayStart.set(Calendar.SECOND, 0);
      dayStart.set(Calendar.MILLISECOND, 0);
      dayEnd.setTimeInMillis(endMillis);
      dayEnd.set(Calendar.HOUR_OF_DAY, 23);
      dayEnd.set(Calendar.MINUTE, 59);
      dayEnd.set(Calendar.SECOND, 59);
      dayEnd.set(Calendar.MILLISECOND, 999);
      if ((dayStart.getTimeInMillis() <= today.getTimeInMillis()) && (dayEnd.getTimeInMillis() >= today.getTimeInMillis()))
      {
        if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && schedule.getRepeat() == 6) {}
        todayList.add(schedule);
      }
    }
    this.todayEvents.addAll(todayList);
    // Sorted again because todayEvents is appended to rather than replaced.
    sortByStart(this.todayEvents);
  }

  /**
   * Only empties state; load() must be called again to fill it.
   */
  public void reset()
  {
    clearAll();
  }
}
