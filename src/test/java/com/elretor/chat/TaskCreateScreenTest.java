package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The create-task screen only lets "发起" (submit) be tapped while it has an executor. */
@RunWith(RobolectricTestRunner.class)
public class TaskCreateScreenTest {

    private static Activity open(int chatType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TasKCreaterFragmentActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("aboutCid", 3);
        intent.putExtra("aboutUid", 6);
        intent.putExtra("taskTitle", "Call the client");
        Activity a = Robolectric.buildActivity(TasKCreaterFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void fromOneToOneChatThePartnerIsTheExecutorAndSubmitIsOn() {
        Activity a = open(1);
        assertEquals("任务执行者(1/20)", ((TextView) a.findViewById(R.id.tv_people_count)).getText().toString());
        assertEquals("Call the client", ((TextView) a.findViewById(R.id.et_task_name)).getText().toString());
        assertTrue(find(a.getWindow().getDecorView(), "发起").isEnabled());
    }

    @Test
    public void fromTaskListWithNoExecutorSubmitIsOff() {
        Activity a = open(-2);
        assertEquals("任务执行者(0/20)", ((TextView) a.findViewById(R.id.tv_people_count)).getText().toString());
        assertFalse(find(a.getWindow().getDecorView(), "发起").isEnabled());
    }
}
