package com.elretor.work;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.CCalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The schedule editor refuses to save an empty title or an end that is not after the start. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newScheduleWithoutTitleIsRefused() {
        CCalendarActivity activity = Robolectric.buildActivity(CCalendarActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.ll_TitleBar).findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.title_must_not_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedScheduleEndingBeforeItStartsIsRefused() {
        CCalendar calendar = new CCalendar();
        calendar.setRowId(12);
        calendar.setTitle("Review");
        calendar.setBeginTime(1_800_003_600L);
        calendar.setEndTime(1_800_000_000L);
        Bundle bundle = new Bundle();
        bundle.putParcelable("carlender", calendar);
        CCalendarActivity activity = Robolectric.buildActivity(CCalendarActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        assertEquals("Review", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        activity.findViewById(R.id.ll_TitleBar).findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.endtime_must_later_than_starttime), ShadowToast.getTextOfLatestToast());
    }
}
