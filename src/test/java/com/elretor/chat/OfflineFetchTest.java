package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message sent to bob while he was away is fetched when he logs in and shows in his chat with alice. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFetchTest {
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
    public void messageSentWhileAwayShowsAfterLogin() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("cid", NetworkConstants.cid);
        intent.putExtra("uid", bob);
        intent.putExtra("chatType", 1);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        // the screen asks for bob's profile on opening; it sends only to a known member
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String text = "Please call the supplier today";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        chat.finish();

        // alice logs out; bob, who was offline, logs in on this phone
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();
        E2E.loginToMain("bob@acme", "bob123");
        assertTrue("bob's client did not take the message the stand-in held", E2E.waitFor(20000,
                () -> e2e.probe.messagesTo(bob).isEmpty()));
        int alice = e2e.probe.uidOf("alice");
        assertEquals("unread before the chat is opened", 1, IMOApp.imoStorage.getUnReadMessageCount(alice));
        Intent withAlice = new Intent(E2E.app(), ChatActivity.class);
        withAlice.putExtra("cid", NetworkConstants.cid);
        withAlice.putExtra("uid", alice);
        withAlice.putExtra("chatType", 1);
        ChatActivity bobsChat = E2E.open(ChatActivity.class, withAlice);
        assertTrue("bob's chat with alice does not show the message fetched on login", E2E.waitFor(5000,
                () -> E2E.showsText(bobsChat.getWindow().getDecorView(), text)));
        assertTrue("opening the chat keeps the message and marks it read", E2E.waitFor(3000,
                () -> IMOApp.imoStorage.getUnReadMessageCount(alice) == 0 && IMOApp.imoStorage.findLatestMessage(alice) != null));
        // bob's answer goes below the fetched message
        ((EditText) bobsChat.findViewById(R.id.et_msg_input)).setText("Will do");
        bobsChat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(alice).stream().anyMatch(m -> m.contains("Will do"))));
        assertTrue("the answer is not the latest message", IMOApp.imoStorage.findLatestMessage(alice).getText().contains("Will do"));
    }

    @Test
    public void textTypedWhileDisconnectedGoesAfterReconnecting() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        int alice = e2e.probe.uidOf("alice");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        assertTrue(e2e.probe.dropConnections(alice) > 0);
        assertTrue(E2E.waitFor(10000, () -> DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.DISCONNECTED));
        String text = "Typed on the train";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("the text typed while disconnected never went", E2E.waitFor(40000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        assertTrue("the sent text stays pending", E2E.waitFor(5000, () -> IMOApp.imoStorage.getTargetMsgIds(-1).isEmpty()));
    }
}
