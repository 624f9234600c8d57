package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.templus.ui.TaskDetailsInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "discuss" on a task asks the server for the task's chat once, opens it, and reuses it the next time. */
@RunWith(RobolectricTestRunner.class)
public class TaskDiscussionTest {
    private E2E e;
    private MainActivityGroup main;

    @Before
    public void setUp() {
        e = E2E.start();
        main = E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    @Test
    public void discussOpensTheTaskChatSession() {
        main.switchTab(1); // the task list shows behind the detail screen and hears the same answer
        E2E.idle(500);
        String id = Tasks.create("Fix the roof", Tasks.BOB);
        TaskDetailsInfoActivity d = TaskDetailTest.openLoaded(id, "Fix the roof");

        d.findViewById(R.id.ll_discuss_task).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull(chat);
        int session = chat.getIntExtra("session_id", 0);
        assertTrue(session > 0);
        assertEquals(3, chat.getIntExtra("chatType", 0));
        E2E.open(ChatActivity.class, chat);
        E2E.idle(500);

        d.findViewById(R.id.ll_discuss_task).performClick(); // the second time the kept id opens it directly
        Intent again = E2E.nextStarted(ChatActivity.class, 1000);
        assertNotNull(again);
        assertEquals(session, again.getIntExtra("session_id", 0));
        assertEquals(session, IMOApp.getInstance().getTeamplusManager().getTaskById(id).getProgressType());
    }
}
