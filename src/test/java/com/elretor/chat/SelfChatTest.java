package com.elretor.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "My computer" is the one-to-one chat with oneself; what alice types there is kept for her other device. */
@RunWith(RobolectricTestRunner.class)
public class SelfChatTest {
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
    public void textToMyComputerReachesTheServer() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int alice = e2e.probe.uidOf("alice");
        // the extras of the phone book's "My computer" row (personalbook/ComputerChatClickListener)
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("uid", NetworkConstants.uid);
        intent.putExtra("cid", NetworkConstants.cid);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(1500);

        String text = "contract draft v3 for the PC";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("the stand-in keeps no message for alice's other device", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(alice).stream().anyMatch(m -> m.contains(text))));
        assertTrue(E2E.waitFor(3000, () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
    }
}
