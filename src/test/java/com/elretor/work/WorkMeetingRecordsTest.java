package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;
import com.elretor.module.workmeeting.WorkMeetingRecodeActivity;
import com.elretor.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A group's meeting records (from the group settings) list that group's meetings and open
 * an ended one in its detail, a running one in its meeting chat. The work-ring segment's
 * first-visit guide opens the work-ring help page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkMeetingRecordsTest {
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    /** A meeting as the app stores it when its notice or detail arrives. */
    private static WorkRingRecentItem meeting(String rid, int groupId, int wmStatus, String title) {
        WorkRingRecentItem item = new WorkRingRecentItem();
        item.setRid(rid);
        item.setChatType(2);
        item.setChatId(groupId);
        item.setWmStatus(wmStatus);
        item.setWorkringTitle(title);
        item.setSenderUid(1);
        item.setSenderCid(1001);
        item.setTimestamp(System.currentTimeMillis());
        item.setReceiversUid(new ArrayList<>(Arrays.asList(1, 2)));
        ChatDataManager.getInstance().saveRingItem(item);
        return item;
    }

    private static String ridAt(ListView list, int position) {
        return ((WorkRingRecentItem) list.getAdapter().getItem(position)).getRid();
    }

    @Test
    public void groupRecordsListItsMeetingsAndOpenThem() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        meeting("11", 7, 1, "Retro");
        meeting("12", 7, 0, "Standup");
        meeting("13", 8, 1, "Other group");

        // as the group settings' "meeting records" row opens it
        WorkMeetingRecodeActivity records = E2E.open(WorkMeetingRecodeActivity.class,
                new Intent(E2E.app(), WorkMeetingRecodeActivity.class).putExtra("gid", 7).putExtra("chatType", 2));
        ListView list = records.findViewById(R.id.lv_wm_recode_meetings);
        assertEquals(2, list.getAdapter().getCount());
        int ended = "11".equals(ridAt(list, 0)) ? 0 : 1;
        list.performItemClick(null, ended, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(WorkMeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", ((WorkRingRecentItem) detail.getParcelableExtra("meeting")).getRid());
        list.performItemClick(null, 1 - ended, 0);
        Intent room = shadowOf(records).getNextStartedActivity();
        assertEquals(ChatMeetActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(7, room.getIntExtra("group_id", 0));
        assertEquals("12", room.getStringExtra("rid"));

        WorkMeetingRecodeActivity none = E2E.open(WorkMeetingRecodeActivity.class,
                new Intent(E2E.app(), WorkMeetingRecodeActivity.class).putExtra("gid", 9).putExtra("chatType", 2));
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_without_workmeeting).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lv_wm_recode_meetings).getVisibility());
    }

    @Test
    public void workRingGuideOpensTheHelpPage() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        main.findViewById(R.id.rb_center_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_expericence).performClick();
        Intent page = E2E.nextStarted(WebGuideActivity.class, 2000);
        assertNotNull("no help page", page);
        assertEquals(ServerConfig.getWorkRingPageUrl(), page.getStringExtra("webUrl"));
        WebGuideActivity guide = E2E.open(WebGuideActivity.class, page);
        assertEquals(ServerConfig.getWorkRingPageUrl(), shadowOf((WebView) guide.findViewById(R.id.wv_helper)).getLastLoadedUrl());
    }
}
