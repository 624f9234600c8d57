/*
 * Copies the hour wheel's index straight into HOUR_OF_DAY, since the wheel runs 0 to 23, then
 * reports the whole date and time to the picker's listener.
 */
package com.elretor.templus.datepicker;

import java.util.Calendar;

class HourListener implements OnWheelChangedListener {
	final MyDatePicker picker;
	
	HourListener(MyDatePicker picker){this.picker=picker;}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        picker.cal.set(Calendar.HOUR_OF_DAY, newValue);
        picker.onChangeListener.onChange(picker.getYear(), picker.getMonth(), picker.getDay(), picker.getDayOfWeek(), (picker.mode & 2) > 0 ? picker.getHour() : 0,
                (picker.mode & 1) > 0 ? picker.getMinute() : 0);
	}
}
