/*
 * Moves the picker's calendar to the month chosen on the month wheel, reports the new date, and
 * re-syncs the month and day wheels.
 */
package com.elretor.templus.datepicker;

import java.util.Calendar;

class MonthListener implements OnWheelChangedListener {
	final MyDatePicker picker;
	
	MonthListener(MyDatePicker picker){this.picker=picker;}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int day = picker.cal.get(Calendar.DAY_OF_MONTH);
		// Going to day 1 first keeps Jan 31 from rolling into March when set to February; the
		// saved day is then clamped, e.g. 31 to 28.
		picker.cal.set(Calendar.DAY_OF_MONTH, 1);
		picker.cal.set(Calendar.MONTH, newValue + 1 - 1);
		picker.cal.set(Calendar.DAY_OF_MONTH, Math.min(day, picker.cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		if (picker.onChangeListener != null)
		picker.onChangeListener.onChange(picker.getYear(), picker.getMonth(), picker.getDay(), picker.getDayOfWeek(), (picker.mode & 2) > 0 ? picker.getHour() : 0,
				(picker.mode & 1) > 0 ? picker.getMinute() : 0);
		picker.setMonth(picker.getMonth());
		picker.setDay(picker.getDay());
		picker.dayWheel.setAdapter(new NumericWheelAdapter(1, picker.cal.getActualMaximum(
				Calendar.DAY_OF_MONTH), "%02d"));
	}
}
