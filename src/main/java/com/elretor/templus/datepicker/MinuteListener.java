/*
 * Copies the minute wheel's index straight into MINUTE, since the wheel runs 0 to 59, then reports
 * the whole date and time to the picker's listener.
 */
package com.elretor.templus.datepicker;

import java.util.Calendar;

class MinuteListener implements OnWheelChangedListener {
	final MyDatePicker picker;
	
	MinuteListener(MyDatePicker picker){this.picker=picker;}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.cal.set(Calendar.MINUTE, newValue);
        picker.onChangeListener.onChange(picker.getYear(), picker.getMonth(), picker.getDay(), picker.getDayOfWeek(), (picker.mode & 2) > 0 ? picker.getHour() : 0,
                (picker.mode & 1) > 0 ? picker.getMinute() : 0);
	}
}
