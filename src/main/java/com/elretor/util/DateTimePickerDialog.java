/*
 * Dialog wrapping a date picker with confirm and cancel buttons. The picker's changes land in the
 * package-private fields through DatePickerChangeListener, the text line is formatted from them,
 * and the buttons hand them to a DateSelectListener. setMode picks both the text format and the
 * window width, so it replaces the default format only when called after construction.
 */
package com.elretor.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.templus.datepicker.MyDatePicker;

public class DateTimePickerDialog extends Dialog {

	/**
	 * Shared with the listener classes in this package; they stay 0 until the picker reports a
	 * change.
	 */
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int weekday = 0;

	/**
	 * The mode in effect until setMode. With it, isTimeMode is false, so the window starts at 80%
	 * width.
	 */
	int mode = 28;

	private MyDatePicker datePicker = null;
	private Button confirmButton = null;
	private Button cancelButton = null;

	private Activity activity = null;
	TextView dateTextView = null;
	String dateFormat = "%4d%02d%02d 星期%s";

	DateSelectListener dateListener = null;

	public void setInitTime(long now) {
		if (datePicker != null) {
			datePicker.setInitTime(now);
		}
	}

	/**
	 * A null label keeps the layout's text.
	 */
	public DateTimePickerDialog(Activity ctx, final String cancel, final String confirm) {
		super(ctx, R.style.MyDialog);
		activity = ctx;
		initViews(cancel, confirm);
	}

	private void initViews(String cancel, String confirm) {
		setContentView(R.layout.datetimepickerdialog);
		datePicker = (MyDatePicker) findViewById(R.id.datepicker_layout);
		confirmButton = (Button) findViewById(R.id.datepicker_btsure);
		cancelButton = (Button) findViewById(R.id.datepicker_btcancel);
		dateTextView = (TextView) findViewById(R.id.datepicker_date_and_weekday);
		if (cancel != null) {
			cancelButton.setText(cancel);
		}
		if (confirm != null) {
			confirmButton.setText(confirm);
		}
		setCanceledOnTouchOutside(true);
		datePicker.setOnChangeListener(new DatePickerChangeListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		setOnKeyListener(new DismissOnBackListener(this));
		updateWindowSize();
	}

	// 只选择时和分
	final boolean isTimeMode(int mode) {
		// Only the exact value 3 counts, although 3 also has both bits that setMode tests.
		return mode == 3;
	}

	/**
	 * Time mode gets 61.8% of the display width and other modes 80%; the height follows the
	 * content.
	 */
	private void updateWindowSize() {
		Display displayMetrics = activity.getWindowManager().getDefaultDisplay();
		Window window = DateTimePickerDialog.this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (isTimeMode(mode)) {
			params.width = (int) ((displayMetrics.getWidth()) * 0.618);
		} else {
			params.width = (int) ((displayMetrics.getWidth()) * 0.8);
		}
		window.setAttributes(params);
	}

	/**
	 * The checks run in order, so 3 takes the time format first. Otherwise bit 2 with bit 1 adds
	 * hours and minutes, and bit 2 alone adds the hour with 点: setMode(2) gives "%4d-%02d-%02d
	 * 星期%s %02d点". Any other mode shows the date only.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		dateFormat = "%4d-%02d-%02d 星期%s";
		if (isTimeMode(mode)) {
			dateFormat = "%02d:%02d";
		} else if ((mode & 2) > 0 && (mode & 1) > 0) {
			dateFormat = "%4d-%02d-%02d 星期%s %02d:%02d";
		} else if ((mode & 2) > 0) {
			dateFormat = "%4d-%02d-%02d 星期%s %02d点";
		}
		datePicker.setMode(mode);
		updateWindowSize();
	}

	public void setDateListener(DateSelectListener listener) {
		dateListener = listener;
	}

	public interface DateSelectListener {
		public void onGetDate(int action, int year, int month, int day, int weekday, int hour, int minute);
	}

}
