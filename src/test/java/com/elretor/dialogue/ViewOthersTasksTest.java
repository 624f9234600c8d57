package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.TaskAction;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.OtherTasksActivity;
import com.elretor.work.OtherPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** "view others' tasks" picks a collected colleague and opens that colleague's tasks. */
@RunWith(RobolectricTestRunner.class)
public class ViewOthersTasksTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    private static int row(ListAdapter a, int uid) {
        for (int p = 0; p < a.getCount(); p++)
            if (a.getItem(p) instanceof UserBaseInfo && ((UserBaseInfo) a.getItem(p)).getUid() == uid) return p;
        return -1;
    }

    @Test
    public void pickedColleaguesTasksOpen() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int dave = e2e.probe.uidOf("dave"); // collected by alice in the stand-in's data
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, dave); // his profile, as any earlier look-up stores it
        assertTrue("alice's collected contacts never arrived", E2E.waitFor(10000,
                () -> SelectPersonHelper.getCollectedUserInfos().size() == 1));
        // the picker as the task list's "view others' tasks" (MainTaskListFragment.openViewOthers) starts it
        Intent i = new Intent(E2E.app(), SelectRecentlyContactActivity.class)
                .putExtra("title", E2E.app().getString(R.string.look_others_task))
                .putExtra("multiSelect", false).putExtra("canChooseSelf", true).putExtra("SecEntryMask", 2)
                .putExtra("cmd", ObjectStore.getInstance().store(new TaskAction()))
                .putExtra("catTitle", "联系人")
                .putExtra("listData2", (ArrayList) SelectPersonHelper.getCollectedUserInfos())
                .putExtra("excludeSelf", true).putExtra("listItemWithCheckBox", false).putExtra("showBotList", false);
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, i);

        ListView list = picker.findViewById(R.id.lv_items);
        int p = row(list.getAdapter(), dave);
        assertTrue("dave is not offered", p >= 0);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        Intent tasks = E2E.nextStarted(OtherTasksActivity.class, 3000);
        assertNotNull("picking dave opens no task list", tasks);
        assertEquals(dave, tasks.getIntExtra("uid", 0));
        assertEquals("Dave Chen", tasks.getStringExtra("name"));
    }

    @Test
    public void loadMoreShowsTheColleaguesNextPage() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int dave = e2e.probe.uidOf("dave");
        String token = LocalCacheHelper.getInstance().getLoginCache().getToken();
        for (int k = 1; k <= 15; k++) // alice gives dave 15 tasks
            OtherPhone.createTask(token, k, "Job " + k, dave);
        // the task list as picking dave starts it (pickedColleaguesTasksOpen)
        OtherTasksActivity others = E2E.open(OtherTasksActivity.class, new Intent(E2E.app(), OtherTasksActivity.class)
                .putExtra("cid", 1001).putExtra("uid", dave).putExtra("name", "Dave Chen"));
        ListView list = others.findViewById(R.id.alv_tasks);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue("the first page (10 a page) never came", E2E.waitFor(10000, () -> rows.getCount() == 10));

        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "加载更多" footer
        assertTrue("load more did not bring dave's other 5 tasks", E2E.waitFor(10000, () -> rows.getCount() == 15));
        Set<String> names = new HashSet<>();
        for (int p = 0; p < rows.getCount(); p++) names.add(((Task) rows.getItem(p)).getTaskName());
        assertEquals("each of dave's tasks once", 15, names.size());
    }
}
