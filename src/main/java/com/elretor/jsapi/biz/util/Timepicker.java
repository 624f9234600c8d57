/*
 * Timepicker opens DateTimePickerDialog in mode 3 when the bridge calls it. The dialog is preset
 * from "value", parsed with the "format" pattern. If the pattern is invalid, the default
 * SimpleDateFormat is used instead. If the value cannot be parsed, the dialog keeps its own start
 * time. TimepickerDateListener writes the user's pick back out with the same formatter.
 */
package com.elretor.jsapi.biz.util;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timepicker extends AbsBridgeHandler {
	
	private String format;
	private String value;
	/**
	 * Package-visible so TimepickerDateListener formats the result with the pattern that parsed
	 * the input.
	 */
	SimpleDateFormat formatter;
	
	public Timepicker(JsBridgeWrapper jsBridgeWrapper){
		this.jsBridgeWrapper = jsBridgeWrapper;
	}
	
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		format = jsonObject.optString("format");
		value = jsonObject.optString("value");
		try {
			formatter = new SimpleDateFormat(format);
		} catch (IllegalArgumentException e) {
			formatter = new SimpleDateFormat();
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(jsBridgeWrapper.getActivity(), "取消", null);
		int type = 3;
		dialog.setMode(type); 
		Date date = null;
		try {
			date = formatter.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date != null)
		dialog.setInitTime(date.getTime());
		dialog.setDateListener(new TimepickerDateListener(this, dialog));
		dialog.show();
	}

}
