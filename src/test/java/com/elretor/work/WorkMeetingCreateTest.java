package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.workmeeting.WorkMetCreaterActivity;
import com.elretor.templus.datepicker.MyDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

/** A work meeting needs a subject and someone besides its creator. */
@RunWith(RobolectricTestRunner.class)
public class WorkMeetingCreateTest {

    private static String shownTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void createWithoutSubjectThenWithoutParticipantsIsRefused() {
        UserBaseInfo self = new UserBaseInfo();
        self.setCid(5);
        self.setUid(42);
        self.setName("Me");
        ArrayList<UserBaseInfo> persons = new ArrayList<UserBaseInfo>();
        persons.add(self);
        WorkMetCreaterActivity activity = Robolectric.buildActivity(WorkMetCreaterActivity.class,
                new Intent().putExtra("chatType", 1).putExtra("groupId", 7)
                        .putParcelableArrayListExtra("default_persons", persons)).setup().get();
        android.view.View create = activity.findViewById(R.id.view_titilebar).findViewById(R.id.btn_right);

        create.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meet_subject), shownTip());

        ((EditText) activity.findViewById(R.id.et_task_name)).setText("Weekly sync");
        create.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_add_joiner), shownTip());
    }

    /** A start time picked in the past is refused, as one within the next five minutes is. */
    @Test
    public void startTimeInThePastIsRefused() {
        WorkMetCreaterActivity activity = Robolectric.buildActivity(WorkMetCreaterActivity.class,
                new Intent().putExtra("chatType", 1).putExtra("groupId", 7)).setup().get();
        activity.findViewById(R.id.ll_startTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((MyDatePicker) picker.findViewById(R.id.datepicker_layout)).setYear(Calendar.getInstance().get(Calendar.YEAR) - 1);
        picker.findViewById(R.id.datepicker_btsure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_optional),
                ((TextView) activity.findViewById(R.id.tv_startTime_v)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pretime_short_tip), shownTip());
    }

    /** With the 31st picked, moving the month wheel to February shows February's last day, not March. */
    @Test
    public void monthWithFewerDaysKeepsItsLastDay() {
        WorkMetCreaterActivity activity = Robolectric.buildActivity(WorkMetCreaterActivity.class,
                new Intent().putExtra("chatType", 1).putExtra("groupId", 7)).setup().get();
        activity.findViewById(R.id.ll_startTime).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        MyDatePicker wheels = (MyDatePicker) picker.findViewById(R.id.datepicker_layout);
        TextView shown = (TextView) picker.findViewById(R.id.datepicker_date_and_weekday);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        wheels.setYear(year);
        wheels.setMonth(1);
        wheels.setDay(31);
        assertTrue(shown.getText().toString(), shown.getText().toString().startsWith(year + "-01-31"));

        wheels.setMonth(2);
        Calendar february = Calendar.getInstance();
        february.set(year, Calendar.FEBRUARY, 1);
        assertTrue(shown.getText().toString(), shown.getText().toString().startsWith(
                year + "-02-" + february.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}
