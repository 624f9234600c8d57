package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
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

    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        System.out.println("DBGV " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void typedTextReachesTheServerForBob() {
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        android.widget.GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        E2E.idle(500);
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        E2E.idle(1500);
        dump(main.getWindow().getDecorView(), "");
        int bob = e2e.probe.uidOf("bob");
        // as a user who first finds bob in the phone book: the org data synced after login knows him
        assertTrue("the app never learned bob's profile", E2E.waitFor(15000,
                () -> IMOApp.getInstance().getUserManager().findUser(NetworkConstants.cid, bob) != null));
        // the extras the contact detail screen's "send message" puts
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("cid", NetworkConstants.cid);
        intent.putExtra("uid", bob);
        intent.putExtra("chatType", 1);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);

        String text = "Hello Bob, the offer is ready";
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        System.out.println("DBG input after click=[" + input.getText() + "] send=" + chat.findViewById(R.id.btn_send) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dlg=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());

        assertTrue("the stand-in holds no message for bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        assertEquals("", input.getText().toString());
        assertTrue("the chat does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
    }
}
