/*
 * Backs a ViewPager where each page is one week starting on Sunday. The constructor stores the
 * Sunday of today's week and then pads 2100 weeks on each side, so today's week lands at index
 * 2100 (prependCount). Pages are built by binding seven day cells from that Sunday, and views
 * removed by the pager are pooled and reused. selectedIndex is a weekday column shared by all
 * pages. Each day click restyles its row, updates selectedIndex and passes the tapped date to the
 * listener.
 */
package com.elretor.module.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class WeekCalendarAdapter extends PagerAdapter
{
	/**
	 * selectedIndex is a column from 0 (Sunday) to 6, not a page position, and applies to every
	 * week page.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getGrayColor() {
		return grayColor;
	}

	public int getLightColor() {
		return lightColor;
	}

	public int getOrangeColor() {
		return orangeColor;
	}

	public String formatDate(Date date) {
		return DATE_FORMAT.format(date);
	}

	public String getTodayString() {
		return DATE_FORMAT.format(today);
	}

	public int getPrependCount() {
		return prependCount;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Adds selectedIndex days to the week's Sunday before formatting, so a week spanning two
	 * months is titled by the selected day; a Sunday of 29 March with index 3 gives 1 April and an
	 * April title.
	 */
	public String getWeekTitle(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) dates.get(position));
		calendar.add(Calendar.DAY_OF_WEEK, selectedIndex);
		return MONTH_FORMAT.format(calendar.getTime());
	}

	/**
	 * Grows the list outward from its first and last weeks, one week per side per pass; with one
	 * week present this yields 4201 weeks.
	 */
	public void initCalendar() {
        AppLog.logError("CalendarAdapter", "initCalendar begin");

		Date date;
		Calendar calendar;
		// The loop only runs on a non-empty list, since each side extends an existing edge week.
		if (dates.size() > 0) {
			for (int i = 0; i < 2100; i++) {
				date = (Date) dates.get(0);
				calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.WEEK_OF_YEAR, -1);
				addWeek(calendar.getTime(), true);
				// Each prepend shifts existing weeks right by one, so prependCount records how far
				// the starting week has moved; after the constructor it is 2100.
				prependCount++;

				date = (Date) dates.get(dates.size() - 1);
				calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
				addWeek(calendar.getTime(), false);
			}
		}
        AppLog.logError("CalendarAdapter", "initCalendar end");
	}

	/**
	 * Normalizes a date to 00:00:00 on the Sunday of its week, then inserts it at the front or the
	 * back of the list.
	 */
	private void addWeek(Date date, boolean prepend) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Alignment happens after the time is zeroed, so only the date moves back.
		alignToSunday(calendar);
		if (prepend) {
			dates.add(0, calendar.getTime());
		} else {
			int length = dates.size();
			dates.add(length, calendar.getTime());
		}
	}

	/**
	 * Steps back a day at a time, at most six steps; a Wednesday moves back three days, and a
	 * Sunday is left as is.
	 */
	private void alignToSunday(Calendar calendar) {
		// Move back to the Sunday of the same week
		while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			calendar.add(Calendar.DATE, -1);
		}
	}

	public int getDateCount() {
		return dates.size();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	public Date getDate(int position) {
		return (Date) dates.get(position);
	}

	/**
	 * 查找包含指定日期的那一周
	 * @param date 需要查找的日期
	 * @return 该周在列表中的位置，找不到时为0
	 */
	public int indexOfWeek(Date date) {
		// Matching is by calendar day of the week's Sunday, so the hour of the passed date and of
		// stored dates does not matter.
		int size = dates.size();
		Calendar origin = Calendar.getInstance();
		origin.setTime(date);
		AppLog.logDebug("CalendarAdapter", "传入的是：" + origin.get(Calendar.YEAR) + "年, 第" + origin.get(Calendar.WEEK_OF_YEAR) + "周");
		// The passed date is moved to its own week's Sunday so it can be compared with stored
		// Sundays.
		alignToSunday(origin);

		Calendar other = Calendar.getInstance();
		// Weeks are matched by the YEAR and DAY_OF_YEAR of the Sunday on or before the date.
		for (int i = 0; i < size; i++) {
			other.setTime((Date) dates.get(i));
			if (origin.get(Calendar.YEAR) == other.get(Calendar.YEAR)
					&& origin.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// A view pooled by destroyItem is reused when available; otherwise bindWeekView inflates a
		// new one.
		if (recycledViews.isEmpty())
			view = null;
		else
			view = (View) recycledViews.remove(0);

		view = bindWeekView(view, position);
		container.addView(view);
		return view;
	}
	
    @SuppressLint("InflateParams")
	private View bindWeekView(View view, int position) {
		WeekDayHolder holder;
		if (view == null) {
			// Each fresh view gets a holder stored in its tag, which later binds read back on
			// reuse.
			view = LayoutInflater.from(context).inflate(R.layout.schedule_week_item, null);
			holder = new WeekDayHolder(view);
			view.setTag(holder);
		} else {
			holder = (WeekDayHolder) view.getTag();
		}

		// The holder remembers the week's Sunday for the page it now shows.
		holder.setDate(getDate(position));

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDate(position));
		// Day 1 is the Sunday at this position; each pass moves one day forward, so day 7 is
		// Saturday.
		for (int day = 1; day <= 7; day++) {
			holder.bindDay(day, calendar.getTime());
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// Removed views go to the pool instead of being dropped, for instantiateItem to reuse.
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their own view, since instantiateItem returns the view itself.
		return view == object;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears and nulls both lists, so the adapter must not be used afterwards.
	 */
	public void release() {
		recycledViews.clear();
		recycledViews = null;
		dates.clear();
		dates = null;
	}

	/**
	 * 周日起始的日期
	 */
	private ArrayList	dates;

	/**
	 * 回收后待复用的周视图
	 */
	private LinkedList recycledViews;

	/**
	 * 周末的颜色
	 */
	private int	grayColor;

	/**
	 * 平日的颜色
	 */
	private int	lightColor;

	/**
	 * 今天的颜色
	 */
	private int	orangeColor;

	/**
	 * 当前所选的日期位置（0为周日）
	 */
	private int	selectedIndex;

	private Context	context;

	private int	todayIndex;
	/**
	 * Fixed at construction; the today highlight does not move if the adapter outlives the day.
	 */
	private Date today;
	private int	prependCount	= 0;
	
	/**
	 * Colors are resolved once here and reused for every bind and click.
	 */
	public WeekCalendarAdapter(Context context)
	{
		this.context = context;
		grayColor = context.getResources().getColor(R.color.default_text_color_gray);
		lightColor = context.getResources().getColor(R.color.default_text_color_light);
		orangeColor = context.getResources().getColor(R.color.schedule_calendar_curr_orange);

		recycledViews = new LinkedList();
		dates = new ArrayList();
		today = new Date();

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(today);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the column, with Sunday as
		// 0 and Saturday as 6.
		selectedIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		todayIndex = selectedIndex;

		// Seeds the list with today's week so initCalendar has edge weeks to extend.
		addWeek(today, true);
		initCalendar();
	}

	private static final SimpleDateFormat	MONTH_FORMAT	= new SimpleDateFormat("yyyy年M月", Locale.getDefault());

	/**
	 * Day-level keys built with this format are what decide whether a date is today.
	 */
	private static final SimpleDateFormat	DATE_FORMAT		= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private static final SimpleDateFormat	DAY_FORMAT		= new SimpleDateFormat("d", Locale.getDefault());

	private SimpleDateFormat				titleFormat		= new SimpleDateFormat("yyyy年MM月dd日 kk:mm:ss", Locale.getDefault());

	public OnDateSelectedListener			listener;
	private static final int WEEK_DAY_IDS[] = {
		R.id.tv_day_of_week_first, R.id.tv_day_of_week_second, R.id.tv_day_of_week_third, R.id.tv_day_of_week_furth, 
		R.id.tv_day_of_week_fifth, R.id.tv_day_of_week_sixth, R.id.tv_day_of_week_seventh
	};

	/**
	 * Holds the seven day cells of one week page and styles them. It also receives their clicks
	 * and reports the chosen date to the adapter's listener.
	 */
	class WeekDayHolder implements View.OnClickListener {
		private TextView[]	dayViews	= new TextView[7];
		private Date		date;

		/**
		 * Cells are looked up in Sunday-to-Saturday order, matching the day numbers given to
		 * bindDay.
		 */
		public WeekDayHolder(View view) {
			dayViews[0] = (TextView) view.findViewById(R.id.tv_day_of_week_first);
			dayViews[1] = (TextView) view.findViewById(R.id.tv_day_of_week_second);
			dayViews[2] = (TextView) view.findViewById(R.id.tv_day_of_week_third);
			dayViews[3] = (TextView) view.findViewById(R.id.tv_day_of_week_furth);
			dayViews[4] = (TextView) view.findViewById(R.id.tv_day_of_week_fifth);
			dayViews[5] = (TextView) view.findViewById(R.id.tv_day_of_week_sixth);
			dayViews[6] = (TextView) view.findViewById(R.id.tv_day_of_week_seventh);

			for (int i = 0; i < dayViews.length; i++)
				dayViews[i].setOnClickListener(this);
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public Date getDate() {
			return date;
		}

		@SuppressWarnings("deprecation")
		public void bindDay(int day, Date date) {
			// Today is found by comparing yyyy-MM-dd strings, so the time of day is ignored.
			boolean isToday = DATE_FORMAT.format(today).equals(DATE_FORMAT.format(date));
			dayViews[day - 1].setText(DAY_FORMAT.format(date));
			dayViews[day - 1].setTag(date);
			// The selected column gets a highlight background and white text, and a different
			// background when it is also today.
			if ((day - 1) == selectedIndex) {
				dayViews[day - 1].setBackgroundResource(R.drawable.schedule_calendar_item_bg_selected);
				dayViews[day - 1].setTextColor(Color.WHITE);
				if (isToday) {
					dayViews[day - 1].setBackgroundResource(R.drawable.schedule_calendar_item_bg_today);
					dayViews[day - 1].setTextColor(Color.WHITE);
				}
			} else {
				// Unselected cells get a fixed background; text is orange for today, gray for
				// Sunday and Saturday (days 1 and 7), light otherwise.
				dayViews[day - 1].setBackgroundColor(0xfff1eff4);
				if (isToday) {
					dayViews[day - 1].setTextColor(orangeColor);
				} else if (day == 1 || day == 7)
					dayViews[day - 1].setTextColor(grayColor);
				else
					dayViews[day - 1].setTextColor(lightColor);
			}
		}

        @Override
        public void onClick(View view) {
			// Restyles every cell in this row only; other pages keep their look until they are
			// bound again.
			int i = 0;
			String todayStr = DATE_FORMAT.format(today);
			// The date comes from the tag set in bindDay.
			Date tv = (Date) view.getTag();
			String tvStr = DATE_FORMAT.format(tv);
			for (i = 0; i < dayViews.length; i++) {
				if (view == dayViews[i]) {
					if (todayStr.equals(tvStr)) {
						dayViews[i].setBackgroundResource(R.drawable.schedule_calendar_item_bg_today);

					} else {
						dayViews[i].setBackgroundResource(R.drawable.schedule_calendar_item_bg_selected);
					}
					dayViews[i].setTextColor(Color.WHITE);
					// Recording the clicked column makes later binds of any page highlight the
					// same weekday.
					selectedIndex = i;
				} else {
					dayViews[i].setBackgroundColor(0xfff1eff4);
					if (todayStr.equals(DATE_FORMAT.format((Date) dayViews[i].getTag()))) {
						dayViews[i].setTextColor(orangeColor);
					} else if (i == 0 || i == 6) {
						dayViews[i].setTextColor(grayColor);
					} else
						dayViews[i].setTextColor(lightColor);
				}
			}
			AppLog.logError("CalendarAdapter", "current select position : " + selectedIndex);

			// The listener is told only when a date was tagged and a listener has been set.
			if (tv != null) {
				AppLog.logError("CalendarAdapter", titleFormat.format(tv));
				if (listener != null) {
					listener.onDateSelected(tv);
				}
			}
		}
	}

	public interface OnDateSelectedListener {
		public void onDateSelected(Date date);
	}
}
