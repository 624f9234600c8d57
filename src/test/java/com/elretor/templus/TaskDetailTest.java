package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.templus.ui.TaskDetailsInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A task made on the create screen opens on the detail screen; rename, finish, restart and delete reach the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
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

    /** The detail screen as the task list opens it (TaskExistenceTask's extras). */
    static TaskDetailsInfoActivity openDetail(String taskId) {
        Intent i = new Intent(E2E.app(), TaskDetailsInfoActivity.class);
        i.putExtra("itemClickPosition", 0);
        i.putExtra("taskId", taskId);
        i.putExtra("from_task_list", true);
        return E2E.open(TaskDetailsInfoActivity.class, i);
    }

    /** The detail screen once it shows the task (title) and its loading has settled, as a user sees it before acting. */
    static TaskDetailsInfoActivity openLoaded(String taskId, String title) {
        TaskDetailsInfoActivity d = openDetail(taskId);
        TextView shown = d.findViewById(R.id.et_task_detais_title);
        if (!E2E.waitFor(10000, () -> title.equals(shown.getText().toString()))) throw new AssertionError("task not shown");
        E2E.idle(1500);
        return d;
    }

    @Test
    public void createdTaskOpensAndIsRenamedOnTheServer() {
        String id = Tasks.create("Ship v2", Tasks.BOB);
        IMOApp.getInstance().getTeamplusManager().clearCache(); // what the screen shows comes from the server
        TaskDetailsInfoActivity d = openDetail(id);
        EditText title = d.findViewById(R.id.et_task_detais_title);
        assertTrue(E2E.waitFor(10000, () -> "Ship v2".equals(title.getText().toString())));
        E2E.idle(1500); // the screen's loading settles before the user edits

        title.setText("Ship v3");
        title.getOnFocusChangeListener().onFocusChange(title, false); // the user leaves the title field
        assertTrue(E2E.waitFor(10000, () -> IMOApp.getInstance().getTeamplusManager().getTaskById(id) != null
                && "Ship v3".equals(IMOApp.getInstance().getTeamplusManager().getTaskById(id).getTaskName())));
        E2E.idle(500);
        assertEquals("Ship v3", title.getText().toString());
    }

    @Test
    public void finishWithRemarkThenRestartFlipsTheButton() {
        String id = Tasks.create("Order paper", Tasks.BOB);
        TaskDetailsInfoActivity d = openLoaded(id, "Order paper");
        TextView action = d.findViewById(R.id.tv_complete_task);
        d.findViewById(R.id.ll_complete_task).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("done early");
        remark.findViewById(R.id.tv_sure).performClick();
        assertTrue(E2E.waitFor(10000, () -> "重启任务".equals(action.getText().toString())));
        assertTrue(IMOApp.getInstance().getTeamplusManager().getTaskById(id).isFinished());

        d.findViewById(R.id.ll_complete_task).performClick();
        assertTrue(E2E.waitFor(10000, () -> "完成任务".equals(action.getText().toString())));
        assertTrue(!IMOApp.getInstance().getTeamplusManager().getTaskById(id).isFinished());
    }

    @Test
    public void urgeIsThrottledForFiveMinutes() {
        String id = Tasks.create("Send samples", Tasks.BOB);
        TaskDetailsInfoActivity d = openLoaded(id, "Send samples");
        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        d.findViewById(R.id.ll_urge_task).performClick();
        String urged = E2E.app().getString(R.string.has_urged_performers);
        assertTrue(E2E.waitFor(10000, () -> ShadowToast.getLatestToast() != null && E2E.showsText(ShadowToast.getLatestToast().getView(), urged)));
        E2E.idle(2100);
        d.findViewById(R.id.ll_urge_task).performClick(); // again within five minutes: refused on the phone
        assertTrue(E2E.showsText(ShadowToast.getLatestToast().getView(), "歇一会再催吧"));
    }

    @Test
    public void deletedTaskClosesAndThenReadsAsDeleted() {
        String id = Tasks.create("Old draft", Tasks.BOB);
        TaskDetailsInfoActivity d = openLoaded(id, "Old draft");
        d.findViewById(R.id.btn_right).performClick(); // the creator's delete button
        Tasks.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertTrue(E2E.waitFor(10000, d::isFinishing));
        assertEquals(2, shadowOf(d).getResultCode());

        IMOApp.getInstance().getTeamplusManager().clearCache();
        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        TaskDetailsInfoActivity again = openDetail(id); // e.g. from an old notice: the server answers 1009
        String gone = E2E.app().getString(R.string.task_already_delete);
        assertTrue(E2E.waitFor(10000, () -> ShadowToast.getLatestToast() != null && E2E.showsText(ShadowToast.getLatestToast().getView(), gone)));
        assertTrue(E2E.waitFor(10000, again::isFinishing));
    }
}
