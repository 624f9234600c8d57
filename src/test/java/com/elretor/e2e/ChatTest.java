package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: in alice's one-to-one chat with bob, a typed text is sent and the backend holds it for bob. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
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
    public void typedTextReachesTheServerForBob() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        // the extras the contact detail screen's "send message" puts
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("cid", NetworkConstants.cid);
        intent.putExtra("uid", bob);
        intent.putExtra("chatType", 1);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(2000); // the screen asks for bob's profile on opening

        String text = "Hello Bob, the offer is ready";
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();

        assertTrue("the stand-in holds no message for bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        assertEquals("", input.getText().toString());
        assertTrue("the chat does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
    }
}
