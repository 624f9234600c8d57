package com.elretor.people;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chatrecord.ChatRecordSearchBgActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.SearchBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 79: searching inside one chat's history (chat settings → find) lists a sent message by a word of it, and not a word it lacks. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordSearchTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close();
    }

    /** Types word into the search bar of a chat-record search screen. */
    public static void type(android.app.Activity screen, String word) {
        SearchBarView bar = screen.findViewById(R.id.view_searchbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof EditText) ((EditText) bar.getChildAt(i)).setText(word);
    }

    @Test
    public void aWordOfASentMessageFindsIt() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        E2E.idle(1000);
        String text = "The Forecast for next quarter"; // the row shows it whatever the case of the typed word
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));

        chat.findViewById(R.id.btn_right).performClick();
        ChatInfoActivity info = E2E.open(ChatInfoActivity.class, E2E.nextStarted(ChatInfoActivity.class, 2000));
        info.findViewById(R.id.find_chatinfo).performClick();
        Intent next = E2E.nextStarted(ChatRecordSearchBgActivity.class, 2000);
        assertNotNull("find in chat opens no search", next);
        ChatRecordSearchBgActivity screen = E2E.open(ChatRecordSearchBgActivity.class, next);
        View results = screen.findViewById(R.id.searchResultListView);
        View nothing = screen.findViewById(R.id.tv_nothing);

        type(screen, "forecast");
        assertTrue("message not found", E2E.waitFor(5000, () -> E2E.showsText(results, text)));
        type(screen, "invoice");
        assertTrue("a missing word still lists the message",
                E2E.waitFor(5000, () -> !E2E.showsText(results, text) && nothing.getVisibility() == View.VISIBLE));
    }
}
