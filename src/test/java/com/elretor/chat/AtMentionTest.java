package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.group.SelectQGroupAtUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Typing "@" in a group chat opens the member picker for that group; the member it answers with goes into the
 * input and the sent message names them.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMentionTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void typedAtPicksAMemberAndTheMentionIsSent() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000);
        ChatActivity chat = E2E.open(ChatActivity.class,
                new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        E2E.idle(1000);
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText("please review ");
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), "@");
        Intent picker = E2E.nextStarted(SelectQGroupAtUserActivity.class, 3000);
        assertNotNull("typing @ does not open the member picker", picker);
        assertEquals(2001, picker.getIntExtra("groupId", -1));

        assertEquals("typed, not from the + panel", false, picker.getBooleanExtra("from_panel", true));
        // the picker's answer for a tapped member, as its item listener (group/SelectQGroupItemClickListener) sets it
        int bob = e2e.probe.uidOf("bob");
        Intent picked = new Intent().putExtra("uid", bob).putExtra("name", "Bob Li").putExtra("type", 0);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);
        E2E.idle(500);
        assertEquals("please review @Bob Li ", input.getText().toString());

        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("the sent message carries no mention of bob", E2E.waitFor(15000, () -> e2e.probe.groupMessages(2001).stream()
                .anyMatch(m -> m.contains("please review @Bob Li") && m.contains("\"at\":\"" + bob + "\""))));
    }
}
