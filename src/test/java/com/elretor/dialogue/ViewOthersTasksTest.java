package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.TaskAction;
import com.elretor.templus.ui.OtherTasksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 76: "view others' tasks" picks a collected colleague and opens that colleague's tasks. */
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
}
