package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.OtherTasksActivity;
import com.elretor.templus.ui.TaskSettingsActivity;
import com.elretor.view.SettingItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Bob turns "allow others to view my tasks" off on the settings screen and the server keeps it;
 * alice sees a colleague's tasks on OtherTasksActivity while the colleague allows it, and "no permission" after.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSettingsTest {
    private E2E e;

    @Before
    public void setUp() {
        e = E2E.start();
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private static SettingItemView openSettings() {
        TaskSettingsActivity s = E2E.open(TaskSettingsActivity.class, new Intent(E2E.app(), TaskSettingsActivity.class));
        return s.findViewById(R.id.siv_allow_look);
    }

    private static OtherTasksActivity openBobsTasks() {
        Intent i = new Intent(E2E.app(), OtherTasksActivity.class);
        i.putExtra("cid", Tasks.CID);
        i.putExtra("uid", Tasks.BOB);
        i.putExtra("name", "Bob Li");
        return E2E.open(OtherTasksActivity.class, i);
    }

    @Test
    public void colleagueSeesTasksUntilTheOwnerTurnsViewingOff() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        Tasks.create("Pay invoices", Tasks.BOB);
        OtherTasksActivity others = openBobsTasks();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) others.findViewById(R.id.alv_tasks)).getAdapter()).getWrappedAdapter();
        assertTrue(E2E.waitFor(10000, () -> rows.getCount() == 1));
        assertEquals("Pay invoices", ((Task) rows.getItem(0)).getTaskName());
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();

        MainActivityGroup.setCurrentTab(1); // bob opens the settings from the tasks tab's "更多" popup
        MainActivityGroup main = E2E.loginToMain("bob@acme", "bob123");
        MainActivityGroup.setCurrentTab(0);
        main.findViewById(R.id.iv_more).performClick();
        View more = Shadows.shadowOf(E2E.app()).getLatestPopupWindow().getContentView();
        assertTrue("the more popup's rows show no words", E2E.showsText(more.findViewById(R.id.tr_task_look), main.getString(R.string.look_others_task))
                && E2E.showsText(more.findViewById(R.id.tr_task_settings), main.getString(R.string.task_settings)));
        more.findViewById(R.id.tr_task_settings).performClick();
        SettingItemView allow = E2E.open(TaskSettingsActivity.class, E2E.nextStarted(TaskSettingsActivity.class, 2000)).findViewById(R.id.siv_allow_look);
        assertTrue(E2E.waitFor(10000, allow::isChecked)); // viewing is allowed until changed
        E2E.idle(1500); // (loading the switch sends its state back; the user taps after that)
        allow.performClick();
        assertFalse(allow.isChecked());
        E2E.idle(1500); // the change reaches the server
        SettingItemView again = openSettings();
        E2E.idle(1500);
        assertFalse("the server keeps the switch off", again.isChecked());
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();

        E2E.loginToMain(E2E.ALICE, "alice123");
        OtherTasksActivity denied = openBobsTasks();
        TextView noPermission = denied.findViewById(R.id.tv_no_permission);
        assertTrue(E2E.waitFor(10000, () -> noPermission.getVisibility() == View.VISIBLE));
    }
}
