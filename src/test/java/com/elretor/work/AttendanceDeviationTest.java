package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.signwork.COffSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The allowed deviation of the office location. A custom value must lie between 300 and 5000 meters;
 * the screen answers the settings screen with the chosen value when it is left.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDeviationTest {

    private static void enterCustom(ListView list, String meters) {
        list.getAdapter().getView(4, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_text)).setText(meters);
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String customRowLabel(ListView list) {
        return ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_left)).getText().toString();
    }

    @Test
    public void customDeviationOutsideTheRangeIsRefusedAndAValidOneIsReturned() {
        Intent intent = new Intent().putIntegerArrayListExtra("offset", new ArrayList<>(Arrays.asList(0, 1, 0, 0, 0)))
                .putExtra("offset_value", 500);
        COffSetActivity activity = Robolectric.buildActivity(COffSetActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.offset_list);
        String untouched = RuntimeEnvironment.getApplication().getString(R.string.custom_meters);
        assertEquals(untouched, customRowLabel(list));

        enterCustom(list, "6000");
        assertEquals(untouched, customRowLabel(list));

        enterCustom(list, "650");
        assertEquals(true, customRowLabel(list).contains("650"));

        activity.findViewById(R.id.ll_back_setting).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(650, shadowOf(activity).getResultIntent().getIntExtra("offset", -1));
    }
}
