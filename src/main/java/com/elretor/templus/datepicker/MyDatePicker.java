/*
 * A LinearLayout of wheels for picking a date and time, backed by one Calendar that the wheel
 * listeners write into and the getters read from. setMode chooses which wheels exist and builds
 * them. Each wheel's change listener updates cal and calls the OnChangeListener, and every measure
 * pass pushes cal back into the wheels. The year, day, hour and minute listeners call
 * onChangeListener directly, so it has to be set before those wheels move.
 */
package com.elretor.templus.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

public class MyDatePicker extends LinearLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;
    /**
     * Package-visible so the year, month and day listeners can swap its adapter when the month
     * length changes.
     */
    WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public interface OnChangeListener {
        void onChange(int year, int month, int day, int dayOfWeek, int hour, int minute);
    }

    OnChangeListener onChangeListener;
    /**
     * Single source of the picked value; wheels hold indices and the getters convert, e.g.
     * Calendar.MONTH 0 is reported as month 1.
     */
    Calendar cal = Calendar.getInstance();
    // Bit flags: 0x10 year, 8 month, 4 day, 2 hour, 1 minute; default is year | month | day
    int mode = 28;

    /**
     * Values of zero or below fall back to 28 (year, month, day); e.g. 3 builds only the hour and
     * minute wheels. Each call adds the chosen wheels to this layout.
     */
    public void setMode(int mode) {
        if (mode <= 0)
            this.mode = 28;
        else
            this.mode = mode;
        createWheels(super.getContext(), this.mode);
    }

    /**
     * Listener fields are set by field initializers, so they exist before setMode builds the
     * wheels that use them.
     */
    private OnWheelChangedListener yearListener = new YearListener(this);

    private OnWheelChangedListener monthListener = new MonthListener(this);

    private OnWheelChangedListener dayListener = new DayListener(this);
	

    private OnWheelChangedListener hourListener = new HourListener(this);
	

    private OnWheelChangedListener minuteListener = new MinuteListener(this);

    public MyDatePicker(Context context) {
        super(context);
    }

    /**
     * Changes cal only; the wheels pick the new value up on the next measure pass through
     * onMeasure.
     */
    public void setInitTime(long mill) {
        cal.clear();
        cal.setTimeInMillis(mill);
    }

    /**
     * Adds one weight-1 wheel per set bit, in year, month, day, hour, minute order, so they split
     * the spare width equally; wheels for unset bits stay null.
     */
    private void createWheels(Context ctx, int calFlag) {
        if ((calFlag & 0x10) > 0) {
            yearWheel = new WheelView(ctx);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            yearWheel.setLayoutParams(lp);
            // Year index 0 is 1900, so setYear and YearListener both offset by 1900; unlike the
            // other wheels this one is not cyclic.
            NumericWheelAdapter adapter = new NumericWheelAdapter(1900, 9999);
            yearWheel.setAdapter(adapter);
            yearWheel.addChangingListener(yearListener);
            this.addView(yearWheel);
        }

        if ((calFlag & 8) > 0) {
            monthWheel = new WheelView(ctx);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            monthWheel.setLayoutParams(lp);
            // Items show 01 to 12 while the index stays 0-based, matching Calendar.MONTH.
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            monthWheel.setCyclic(true);

            monthWheel.addChangingListener(monthListener);

            this.addView(monthWheel);
        }
        if ((calFlag & 4) > 0) {
            dayWheel = new WheelView(ctx);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            dayWheel.setLayoutParams(lp);
            // Day count comes from cal's current month, e.g. 29 for a leap February; the year and
            // month listeners rebuild this adapter when it changes.
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
            dayWheel.setCyclic(true);
            dayWheel.addChangingListener(dayListener);
            this.addView(dayWheel);
        }
        if ((calFlag & 2) > 0) {
            hourWheel = new WheelView(ctx);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            hourWheel.setLayoutParams(lp);
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            hourWheel.setCyclic(true);

            hourWheel.addChangingListener(hourListener);

            this.addView(hourWheel);
        }

        if ((calFlag & 1) > 0) {
            minuteWheel = new WheelView(ctx);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            minuteWheel.setLayoutParams(lp);
            minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            minuteWheel.setCyclic(true);

            minuteWheel.addChangingListener(minuteListener);

            this.addView(minuteWheel);
        }

    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Setters only move the wheel, converting the value to an index, and do nothing when that
     * wheel was not built.
     */
    public void setYear(int y) {
        if (yearWheel != null) {
            yearWheel.setCurrentItem(y - 1900);
        }
    }

    public int getYear() {
        return cal.get(Calendar.YEAR);
    }

    public void setMonth(int m) {
        if (monthWheel != null) {
            monthWheel.setCurrentItem(m - 1);
        }
    }

    /**
     * Converts Calendar's 0-based month to 1 to 12; setMonth subtracts 1 again.
     */
    public int getMonth() {
        return cal.get(Calendar.MONTH) + 1;
    }

    public void setDay(int day) {
        if (dayWheel != null)
            dayWheel.setCurrentItem(day-1);
    }

    public int getDay() {
        return cal.get(Calendar.DATE);
    }

	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

    public void setHour(int hour){
        if(hourWheel != null) {
            hourWheel.setCurrentItem(hour);
        }
    }

    public void setMinute(int minute) {
        if (minuteWheel != null) {
            minuteWheel.setCurrentItem(minute);
        }
    }


    public int getMinute(){
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Returns Calendar's DAY_OF_WEEK constant, where SUNDAY is 1.
     */
    public int getDayOfWeek() {
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Each measure pass copies cal into the wheels, so a value from setInitTime shows once the
     * view is laid out; the setters skip absent wheels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setYear(getYear());
        setMonth(getMonth());
        setDay(getDay());
        setHour(getHour());
        setMinute(getMinute());
    }

    /**
     * Includes fields with no wheel, which keep whatever cal holds from setInitTime or
     * Calendar.getInstance.
     */
    public long getTime() {
        return cal.getTimeInMillis();
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
