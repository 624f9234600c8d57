package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** biz.util.open: a page opens alice's chat with one colleague, or creates a session with several. */
@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static JSONObject chatWith(String... uids) throws Exception {
        return new JSONObject().put("name", "chat")
                .put("params", new JSONObject().put("corpId", "1001").put("users", new JSONArray(uids)));
    }

    @Test
    public void oneColleagueOpensTheChatAndSeveralGetANewSession() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the company's people arrive after login
        String bob = String.valueOf(e2e.probe.uidOf("bob")), carol = String.valueOf(e2e.probe.uidOf("carol"));
        Page page = new Page("biz.util.open");
        page.send("biz.util.open", chatWith(bob));
        Intent chat = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull(chat);
        assertEquals(Integer.parseInt(bob), chat.getIntExtra("uid", 0));
        assertEquals(1, chat.getIntExtra("chatType", 0));

        String dave = String.valueOf(e2e.probe.uidOf("dave")), erin = String.valueOf(e2e.probe.uidOf("erin"));
        page.send("biz.util.open", chatWith(dave, erin));
        Intent session = E2E.nextStarted(ChatActivity.class, 15000);
        assertNotNull("no session was created", session);
        assertEquals(3, session.getIntExtra("chatType", 0));
        int id = session.getIntExtra("session_id", 0);
        String alice = String.valueOf(e2e.probe.uidOf("alice"));
        assertTrue("the users were not invited: " + e2e.probe.group(id), E2E.waitFor(5000, () -> java.util.Set.of(alice, dave, erin)
                .equals(java.util.Set.of(e2e.probe.group(id).replaceAll(".*\\|", "").split(",")))));
        assertTrue("the app did not learn the session's members", E2E.waitFor(5000,
                () -> ChatDataManager.getInstance().getSessionMembers(id).size() == 3));
    }
}
