/*
 * Handles the date picker's result: only Action 0 answers the Datepicker callback with {"value":
 * the date formatted by the picker's formatter}; the dialog is dismissed for any action.
 */
package com.elretor.jsapi.biz.util;

import com.elretor.util.DateTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class DatepickerDateListener implements DateTimePickerDialog.DateSelectListener {
	final Datepicker picker;
	final DateTimePickerDialog dialog;

	DatepickerDateListener(Datepicker datepicker, DateTimePickerDialog dialog) {
		this.picker = datepicker;
		this.dialog = dialog;
	}

	@Override
	public void onGetDate(int Action, int year, int month, int day, int week,
			int hour, int minute) {
		if(Action == 0){
			Calendar calendar = Calendar.getInstance();
			// Month arrives 1-based while Calendar months are 0-based, so 3 becomes 2 (March);
			// seconds and milliseconds keep the values of the current time from getInstance.
			calendar.set(year, month-1, day, hour, minute);
			String string = picker.formatter.format(new Date(calendar.getTimeInMillis()));
			JSONObject json = new JSONObject();
			try {
				json.put("value", string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			picker.jsBridgeWrapper.doCallBackFunctionSuccess(picker.cb, json);
		}
		
		dialog.dismiss();
	}
}
