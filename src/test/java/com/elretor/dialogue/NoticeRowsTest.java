package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.SysMsgActivity;
import com.elretor.module.phonebook.ResignNoticeActivity;
import com.elretor.view.swipelistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Messages tab's system-message and resignation-notice rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRowsTest {

    @After
    public void closeStore() {
        ChatDataManager.getInstance().close();
    }

    private static int position(ListAdapter a, int type) {
        for (int p = 0; p < a.getCount(); p++)
            if (a.getItem(p) instanceof RecentMessageItem && ((RecentMessageItem) a.getItem(p)).getType() == type) return p;
        return -1;
    }

    /** The server's system message (the seed's, waiting for every user) puts a row on the Messages tab that opens it. */
    @Test
    public void systemMessageRowOpensTheMessage() {
        MainActivityGroup.setCurrentTab(0);
        E2E e = E2E.start();
        try {
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            ListView list = main.findViewById(R.id.recent_list);
            assertTrue("no system message row", E2E.waitFor(15000, () -> position(list.getAdapter(), 7) >= 0));
            View row = list.getAdapter().getView(position(list.getAdapter(), 7), null, list);
            assertTrue("the row's title is not the message's", E2E.showsText(row, "Service update") && E2E.showsText(row, "upgraded on Sunday"));
            list.performItemClick(null, position(list.getAdapter(), 7), 0);
            Intent i = E2E.nextStarted(SysMsgActivity.class, 3000);
            assertNotNull(i);
            SysMsgActivity sys = E2E.open(SysMsgActivity.class, i);
            assertTrue(E2E.showsText(sys.findViewById(R.id.tv_msg_title), "Service update"));
            assertTrue(E2E.showsText(sys.findViewById(R.id.tv_msg_desc), "upgraded on Sunday"));
        } finally {
            e.stop();
        }
    }

    @Test
    public void resignRowOpensItsScreen() throws Exception {
        ChatDataManager store = ChatDataManager.getInstance();
        store.open(9003);
        // a resignation notice, as the notice handler records it
        store.insertRecent(new RecentMessageItem(16, 0, 0, 0, 2, "", "2026-12-17", "09:00:00", 0, 0, 0, 3L, 0));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentContactFragment fragment = new RecentContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        fragment.onFragmentResume();
        SwipeMenuListView list = fragment.getView().findViewById(R.id.recent_list);
        for (int i = 0; i < 100 && position(list.getAdapter(), 16) < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        int resign = position(list.getAdapter(), 16);
        assertTrue("the resignation row is not listed", resign >= 0);
        list.performItemClick(null, resign, 0);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(ResignNoticeActivity.class.getName(), i.getComponent().getClassName());
    }
}
