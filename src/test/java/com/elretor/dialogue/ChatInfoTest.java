package com.elretor.dialogue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chatrecord.ChatRecordSearchBgActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** From a 1:1 chat's info screen the history is searched and cleared, and the colleague is called. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    /** Taps the shown view whose text is text (a dialog's button, a menu row). */
    static boolean tap(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void chatInfoSearchesAndClearsHistory() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        Intent intent = new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(2000);
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("Quarterly figures attached");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> ChatDataManager.getInstance().getUserMsgCount(bob) == 1
                && !e2e.probe.messagesTo(bob).isEmpty()));

        chat.findViewById(R.id.btn_right).performClick(); // the title bar's info button
        Intent i = E2E.nextStarted(ChatInfoActivity.class, 2000);
        assertNotNull("the chat's title button opens no info screen", i);
        ChatInfoActivity info = E2E.open(ChatInfoActivity.class, i);

        info.findViewById(R.id.find_chatinfo).performClick();
        Intent search = E2E.nextStarted(ChatRecordSearchBgActivity.class, 2000);
        assertNotNull("\"find chat content\" opens no search", search);

        info.findViewById(R.id.delete_item_chatrecord).performClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue("the history is still stored", E2E.waitFor(2000, () -> ChatDataManager.getInstance().getUserMsgCount(bob) == 0));
        assertTrue(!ChatDataManager.getInstance().hasRecentItem(1, bob));
    }

    @Test
    public void chatInfoCallsTheColleaguesMobile() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        for (String[] who : new String[][] {{"carol", "13800000003"}, {"dave", "13800000004"}}) {
            int uid = e2e.probe.uidOf(who[0]);
            ActivityController<ChatInfoActivity> c = Robolectric.buildActivity(ChatInfoActivity.class, new Intent(E2E.app(), ChatInfoActivity.class)
                    .putExtra("cid", NetworkConstants.cid).putExtra("uid", uid).putExtra("chatType", 1)).setup();
            assertTrue("no dialer for " + who[0], E2E.waitFor(10000, () -> { // the user leaves the screen, comes back and taps "call"
                c.pause().resume();
                while (shadowOf(E2E.app()).getNextStartedActivity() != null) ; // screens started before
                c.get().findViewById(R.id.Chatinfo_item_makecall).performClick();
                Intent dial = shadowOf(E2E.app()).getNextStartedActivity();
                return dial != null && ("tel:" + who[1]).equals(String.valueOf(dial.getData()));
            }));
            c.pause().stop().destroy();
        }
    }
}
