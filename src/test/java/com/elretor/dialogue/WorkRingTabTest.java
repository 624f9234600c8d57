package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Messages tab's work-ring side lists the stored rings and opens a ring's chat or a meeting. */
@RunWith(RobolectricTestRunner.class)
public class WorkRingTabTest {

    @After
    public void closeStore() {
        ChatDataManager.getInstance().close();
    }

    private static WorkRingRecentItem ring(String rid, int wmStatus, long time) {
        WorkRingRecentItem r = new WorkRingRecentItem();
        r.setRid(rid);
        r.setChatType(2);
        r.setChatId(2001);
        r.setType(0);
        r.setWmStatus(wmStatus);
        r.setWorkringTitle("Ring " + rid);
        r.setTimestamp(time);
        r.setCreateTime(time);
        return r;
    }

    @Test
    public void ringTabListsRingsAndOpensThem() throws Exception {
        ChatDataManager store = ChatDataManager.getInstance();
        store.open(9002);
        // a ring in group 2001 and a meeting, as the work-meeting manager stores them
        store.saveWorkRing(ring("r-chat", 0, 2000L));
        store.saveWorkRing(ring("r-meet", 1, 1000L));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentContactFragment fragment = new RecentContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        ((RadioButton) fragment.getView().findViewById(R.id.rb_center_right)).setChecked(true);
        ListView rings = fragment.getView().findViewById(R.id.workring_list);
        for (int i = 0; i < 100 && rings.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, rings.getAdapter().getCount());
        assertEquals(View.VISIBLE, rings.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.recent_list).getVisibility());

        for (int p = 0; p < 2; p++) {
            WorkRingRecentItem item = (WorkRingRecentItem) rings.getAdapter().getItem(p);
            rings.performItemClick(null, p, p);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertNotNull(next);
            if ("r-chat".equals(item.getRid())) {
                assertEquals(ChatMeetActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(2001, next.getIntExtra("group_id", 0));
                assertEquals("r-chat", next.getStringExtra("rid"));
            } else {
                assertEquals(WorkMeetingDetailActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }
}
