/*
 * Moves the picker's calendar to the year chosen on the year wheel (index plus 1900), reports the
 * new date, and re-syncs the month and day wheels.
 */
package com.elretor.templus.datepicker;

import java.util.Calendar;

class YearListener implements OnWheelChangedListener {
	final MyDatePicker picker;
	
	YearListener(MyDatePicker picker){this.picker=picker;}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int day = picker.cal.get(Calendar.DAY_OF_MONTH);
		// Day 1 first avoids roll-over when leaving a leap year; Feb 29 moved to a non-leap year
		// is then clamped to Feb 28.
		picker.cal.set(Calendar.DAY_OF_MONTH, 1);
		picker.cal.set(Calendar.YEAR, newValue + 1900);
		picker.cal.set(Calendar.DAY_OF_MONTH, Math.min(day, picker.cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		picker.onChangeListener.onChange(picker.getYear(), picker.getMonth(), picker.getDay(), picker.getDayOfWeek(), (picker.mode & 2) > 0 ? picker.getHour() : 0,
				(picker.mode & 1) > 0 ? picker.getMinute() : 0);
		picker.setMonth(picker.getMonth());
		picker.setDay(picker.getDay());
		picker.dayWheel.setAdapter(new NumericWheelAdapter(1, picker.cal.getActualMaximum( Calendar.DAY_OF_MONTH), "%02d"));
	}
}
