/*
 * Writes the day wheel's choice into the picker's calendar (index 0 is day 1), reports the date to
 * the picker's listener, then rebuilds the day wheel for the month's length.
 */
package com.elretor.templus.datepicker;

import java.util.Calendar;

class DayListener implements OnWheelChangedListener {
	final MyDatePicker picker;
	
	DayListener(MyDatePicker picker){this.picker=picker;}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.cal.set(Calendar.DATE, newValue + 1);
		picker.onChangeListener.onChange(picker.getYear(), picker.getMonth(), picker.getDay(), picker.getDayOfWeek(), (picker.mode & 2) > 0 ? picker.getHour() : 0,
				(picker.mode & 1) > 0 ? picker.getMinute() : 0);
		picker.dayWheel.setAdapter(new NumericWheelAdapter(1, picker.cal.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }
}
