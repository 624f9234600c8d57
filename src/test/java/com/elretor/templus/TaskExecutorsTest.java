package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.commands.executor.CmdAddExecutor;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.ExecutorActivity;
import com.elretor.templus.ui.TaskDetailsInfoActivity;
import com.elretor.view.swipelistview.SwipeMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * From the task detail, add an executor through the picker's command and swipe-remove another; the server
 * keeps the change; the last executor cannot be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorsTest {
    private E2E e;

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private static SwipeMenuView menuOf(View v) {
        if (v instanceof SwipeMenuView) return (SwipeMenuView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                SwipeMenuView m = menuOf(((ViewGroup) v).getChildAt(k));
                if (m != null) return m;
            }
        return null;
    }

    private static int executorsOnServer(String id) {
        Task t = IMOApp.getInstance().getTeamplusManager().getTaskById(id);
        return t == null ? -1 : t.getAssignUsers().size();
    }

    @Test
    public void addThroughPickerThenSwipeRemove() {
        String id = Tasks.create("Plan stand", Tasks.BOB);
        TaskDetailsInfoActivity d = TaskDetailTest.openLoaded(id, "Plan stand");
        d.findViewById(R.id.rl_select_executor).performClick();
        Intent toExecutors = E2E.nextStarted(ExecutorActivity.class, 3000);
        assertNotNull(toExecutors);
        ExecutorActivity x = E2E.open(ExecutorActivity.class, toExecutors);
        ListView list = x.findViewById(R.id.task_executor_list);
        assertEquals(1, list.getAdapter().getCount());

        x.findViewById(R.id.ll_add_executor).performClick();
        Intent picker = E2E.nextStarted(SelectRecentlyContactActivity.class, 3000);
        assertNotNull(picker);
        CmdAddExecutor cmd = (CmdAddExecutor) ObjectStore.getInstance().get(picker.getStringExtra("cmd"));
        E2E.open(SelectRecentlyContactActivity.class, picker);
        UserBaseInfo carol = new UserBaseInfo(Tasks.CID, Tasks.CAROL);
        cmd.setParams(Collections.singletonList(carol)); // what the picker hands its command on "confirm"
        cmd.executeS();
        assertTrue(E2E.waitFor(10000, () -> list.getAdapter().getCount() == 2));
        assertEquals(2, executorsOnServer(id));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800); // rows as a screen of 480x800 lays them out
        menuOf(list.getChildAt(0)).getChildAt(0).performClick(); // the row's "remove" menu item (bob)
        assertTrue(E2E.waitFor(10000, () -> list.getAdapter().getCount() == 1));
        assertEquals(1, executorsOnServer(id));
        assertEquals(Tasks.CAROL, ((UserBaseInfo) IMOApp.getInstance().getTeamplusManager().getTaskById(id).getAssignUsers().get(0)).getUid());

        list.layout(0, 0, 480, 800);
        menuOf(list.getChildAt(0)).getChildAt(0).performClick(); // the last executor stays
        assertTrue(E2E.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "任务必须至少有一个执行者"));
        E2E.idle(500);
        assertEquals(1, list.getAdapter().getCount());
    }
}
