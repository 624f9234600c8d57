/*
 * Applies the date picked in the dialog. It builds a yyyy-MM-dd string from the three values
 * DatePickerChangeListener stored on the activity, shows it with its weekday in timeText, colours
 * it by whether it falls before today, and closes the dialog.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateConfirmClickListener implements View.OnClickListener {
    final TasKCreaterFragmentActivity activity;
    final Dialog dialog;

    DateConfirmClickListener(TasKCreaterFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.timeDescText.setVisibility(View.GONE);
        String timestr = "";
        // requestCode fills the year, sendStatus the month and chatKind the day. Values under 10
        // get a leading 0, so 5 becomes 05 while 12 stays 12. The + 0 after a string appends the
        // character 0; it does not add a number.
        if (activity.sendStatus < 10 && activity.chatKind < 10) {
            timestr = activity.requestCode + "-0"
                    + activity.sendStatus + "-"
                    + 0 + activity.chatKind;
        } else if (activity.sendStatus >= 10 && activity.chatKind < 10) {
            timestr = activity.requestCode + "-"
                    + activity.sendStatus + "-"
                    + 0 + activity.chatKind;
        } else if (activity.sendStatus < 10 && activity.chatKind >= 10) {
            timestr = activity.requestCode + "-"
                    + 0 + activity.sendStatus + "-"
                    + activity.chatKind;
        } else {
            timestr = activity.requestCode + "-"
                    + activity.sendStatus + "-"
                    + activity.chatKind;
        }

        // Both formats use the default locale, so the weekday name from E follows the device
        // language.
        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simp2 = new SimpleDateFormat("yyyy-MM-dd E");
        Date date = null;
        try {
            date = simp.parse(timestr);
            String dateText = simp2.format(date);
            activity.timeText.setText(dateText);

            // start of today
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            // Only dates before midnight today take the warning colour; today itself and later
            // dates take the blue one.
            if (date.before(calendar.getTime())) {
                activity.timeText.setTextColor(Color.rgb(253, 127, 105));
            } else {
                activity.timeText.setTextColor(Color.rgb(34, 169, 253));
            }

        } catch (ParseException e) {
            // A string that fails to parse leaves timeText unchanged, yet timeDescText stays
            // hidden and the dialog still closes.
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
