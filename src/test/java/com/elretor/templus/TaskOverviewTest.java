package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.TaskDetailsInfoActivity;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.templus.ui.TaskListSortActivity;
import com.elretor.templus.ui.TaskNotificationActivity;
import com.elretor.work.OtherPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Tasks made on the tab reach the server once; the overview shows the server's counts (overdue, due today, the rest) and a task renamed from it; a colleague's new task comes as a notice; the notices screen lists the stored task notices. */
@RunWith(RobolectricTestRunner.class)
public class TaskOverviewTest {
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

    @Test
    public void overviewCountsComeFromTheServer() {
        String late = Tasks.create("Renew lease", Tasks.BOB);
        GridView bar = MainActivityGroup.getInstance().findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(1), 1, 1); // tab 1 lists my tasks from the server
        E2E.idle(300);
        ListView tab = MainActivityGroup.getInstance().findViewById(R.id.task_lv);
        assertTrue(E2E.waitFor(10000, () -> row(tab, "Renew lease") >= 0));
        E2E.idle(1500); // the tab's refresh from the server (it follows the stored list) settles first
        Tasks.create("Book hall", Tasks.BOB); // the list is read again from the stored tasks
        assertTrue(E2E.waitFor(10000, () -> row(tab, "Renew lease") >= 0 && row(tab, "Book hall") >= 0));
        IMOApp.getInstance().getTeamplusManager().updateTaskDeadline(late, System.currentTimeMillis() - 3600_000L);
        E2E.idle(1000);

        TaskListSortActivity s = E2E.open(TaskListSortActivity.class, new Intent(E2E.app(), TaskListSortActivity.class));
        TextView expired = s.findViewById(R.id.tv_task_expired), today = s.findViewById(R.id.tv_task_today),
                normal = s.findViewById(R.id.tv_task_namal);
        assertTrue(E2E.waitFor(10000, () -> "1".equals(expired.getText().toString()) && "1".equals(normal.getText().toString())));
        assertEquals("0", today.getText().toString());
    }

    @Test
    public void colleaguesNewTaskReachesMeAsANotice() throws Exception {
        OtherPhone alice = new OtherPhone();
        MainActivityGroup.setCurrentTab(1); // bob looks at his tasks
        MainActivityGroup main = E2E.loginToMain("bob@acme", "bob123");
        TextView header = main.findViewById(R.id.tv_task_count);
        assertTrue(E2E.waitFor(10000, () -> "全部任务（0）".equals(header.getText().toString())));
        // alice's phone makes a task for bob, as templus/task/Task.toString sends it
        OtherPhone.createTask(alice.token, 1, "Print flyers", 2);
        assertTrue("no task notice", E2E.waitFor(10000, () -> IMOApp.getInstance().getTeamplusManager().getUnReadCount() == 1));
        assertTrue("header not counted", E2E.waitFor(10000, () -> "全部任务（1）".equals(header.getText().toString())));
        TaskNotificationActivity n = E2E.open(TaskNotificationActivity.class, new Intent(E2E.app(), TaskNotificationActivity.class));
        ListView list = n.findViewById(R.id.lv_notices);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed |= list.getAdapter().getItem(i) instanceof TaskNoticeInfo
                    && "Print flyers".equals(((TaskNoticeInfo) list.getAdapter().getItem(i)).getTaskName());
        assertTrue("notice not listed", listed);
        MainActivityGroup.setCurrentTab(0);
    }

    @Test
    public void tasksMadeOnTheTabAreSentOnce() throws Exception {
        GridView bar = MainActivityGroup.getInstance().findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(1), 1, 1);
        E2E.idle(300);
        String first = onTab("Prepare spring catalogue proofs", Tasks.BOB, Tasks.CAROL);
        onTab("Book hotel rooms for Wuhan expo", Tasks.BOB);
        // the finished create screens are still there (until Android ends them) when a photo is added to the first task
        File photo = new File(E2E.app().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaskDetailsInfoActivity d = TaskDetailTest.openLoaded(first, "Prepare spring catalogue proofs");
        d.findViewById(R.id.btn_add_attach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pictures).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("urls", photo.getPath()));
        assertTrue(E2E.waitFor(15000, () -> IMOApp.getInstance().getTeamplusManager().getTaskById(first).getAttachments().size() == 1));
        E2E.idle(2000);
        assertEquals(2, Tasks.local(0).size());
    }

    /** The tab's "+", a title and executors picked, "发起"; returns the made task's id. */
    private static String onTab(String title, int... executors) {
        MainActivityGroup.getInstance().findViewById(R.id.view_title).findViewById(R.id.bt_add).performClick();
        TasKCreaterFragmentActivity c = E2E.open(TasKCreaterFragmentActivity.class, E2E.nextStarted(TasKCreaterFragmentActivity.class, 3000));
        ((EditText) c.findViewById(R.id.et_task_name)).setText(title);
        ((GridView) c.findViewById(R.id.gv_persons)).getChildAt(0).findViewById(R.id.iv_pc).performClick(); // the add cell opens the picker
        ArrayList<UserBaseInfo> picked = new ArrayList<>();
        for (int uid : executors) picked.add(new UserBaseInfo(Tasks.CID, uid));
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectData", picked));
        Tasks.find(c.getWindow().getDecorView(), "发起").performClick();
        assertTrue(E2E.waitFor(10000, c::isFinishing));
        for (Object o : Tasks.local(0)) if (title.equals(((Task) o).getTaskName())) return ((Task) o).getTaskId();
        throw new AssertionError(title + " not made");
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Task && name.equals(((Task) list.getAdapter().getItem(i)).getTaskName())) return i;
        return -1;
    }

    @Test
    public void titleEndedWithEnterIsRenamedOnTheServer() {
        Tasks.create("Paint fence", Tasks.BOB);
        Tasks.create("Buy nails", Tasks.CAROL);
        TaskListSortActivity s = E2E.open(TaskListSortActivity.class, new Intent(E2E.app(), TaskListSortActivity.class));
        ListView list = s.findViewById(R.id.task_lv);
        assertTrue(E2E.waitFor(10000, () -> row(list, "Paint fence") >= 0));
        list.performItemClick(null, row(list, "Paint fence"), 0);
        TaskDetailsInfoActivity d = E2E.open(TaskDetailsInfoActivity.class, E2E.nextStarted(TaskDetailsInfoActivity.class, 3000));
        EditText title = d.findViewById(R.id.et_task_detais_title);
        assertTrue(E2E.waitFor(10000, () -> "Paint fence".equals(title.getText().toString())));
        E2E.idle(1500); // the screen's loading settles before the user edits
        assertTrue(title.requestFocus());
        title.setText("Paint gate\n"); // the user types the new title and ends it with Enter
        E2E.idle(2000);
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.finish();

        TaskListSortActivity again = E2E.open(TaskListSortActivity.class, new Intent(E2E.app(), TaskListSortActivity.class));
        ListView fresh = again.findViewById(R.id.task_lv); // listed from the server again
        assertTrue(E2E.waitFor(10000, () -> row(fresh, "Paint gate") >= 0 && row(fresh, "Buy nails") >= 0));
    }

    private static TaskNoticeInfo notice(long id, String taskId, String name, int type) {
        TaskNoticeInfo n = new TaskNoticeInfo();
        n.setClientMsgId(id);
        n.setServerMsgId(id);
        n.setTaskId(taskId);
        n.setTaskName(name);
        n.setOperatorCid(Tasks.CID);
        n.setOperatorUid(Tasks.BOB);
        n.setOperatorName("Bob Li");
        n.setOperator(type);
        n.setOperateTime(System.currentTimeMillis());
        n.setUnread(1);
        return n;
    }

    @Test
    public void noticesListAndOpenTheirTask() {
        // as AppMsgManager.handleTaskNotice stores what the server pushes
        ChatDataManager.getInstance().saveTaskNotice(notice(1, "t7", "Old plan", 2));
        ChatDataManager.getInstance().saveTaskNotice(notice(2, "t8", "New plan", 1));
        IMOApp.getInstance().getTeamplusManager().addUnreadCount(2);

        TaskNotificationActivity n = E2E.open(TaskNotificationActivity.class, new Intent(E2E.app(), TaskNotificationActivity.class));
        assertEquals(0, IMOApp.getInstance().getTeamplusManager().getUnReadCount());
        ListView list = n.findViewById(R.id.lv_notices);
        int newest = -1, deleted = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof TaskNoticeInfo && "t8".equals(((TaskNoticeInfo) o).getContent())) newest = i;
            if (o instanceof TaskNoticeInfo && "t7".equals(((TaskNoticeInfo) o).getContent())) deleted = i;
        }
        assertTrue(newest >= 0 && deleted > newest);

        list.performItemClick(null, newest, 0);
        Intent detail = E2E.nextStarted(TaskDetailsInfoActivity.class, 2000);
        assertNotNull(detail);
        assertEquals("t8", detail.getStringExtra("taskId"));
        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        list.performItemClick(null, deleted, 0);
        assertTrue(E2E.showsText(ShadowToast.getLatestToast().getView(), E2E.app().getString(R.string.task_already_delete)));
    }
}
