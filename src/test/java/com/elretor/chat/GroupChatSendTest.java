package com.elretor.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: a text typed in a fixed group (chatType 2) and in a session (chatType 3) reaches the stand-in's group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSendTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private void sendIn(int chatType, String idExtra, int id, String text) {
        // the extras the recent list's row click puts (module/dialogue/recent/RecentItemClickListener)
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra(idExtra, id);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(1500);
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("the stand-in's group " + id + " holds no such message", E2E.waitFor(15000,
                () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains(text))));
        assertTrue("the chat does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
        chat.finish();
    }

    @Test
    public void textReachesTheGroupAndTheSession() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the group and session lists arrive after login
        sendIn(2, "group_id", 2001, "Agenda for Monday is out");
        sendIn(3, "session_id", 3001, "Release notes drafted");
    }
}
