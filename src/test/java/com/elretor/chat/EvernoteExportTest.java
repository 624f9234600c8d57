package com.elretor.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.evernote.client.android.EvernoteOAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Long press -> More -> multi-select -> Note -> "save to Evernote" asks Evernote to sign in first (the
 * Evernote SDK is a stand-in that ends the sign-in; the note upload is Evernote's and not run here).
 */
@RunWith(RobolectricTestRunner.class)
public class EvernoteExportTest {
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
    public void selectedMessagesGoToEvernoteSignIn() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String text = "Minutes of the supplier call";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        View root = chat.getWindow().getDecorView();
        assertTrue(E2E.waitFor(3000, () -> MessageMenuTest.bubble(root, text) != null));

        MessageMenuTest.bubble(root, text).performLongClick();
        ShadowAlertDialog menu = org.robolectric.shadow.api.Shadow.extract(ShadowDialog.getLatestDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("更多"));
        E2E.idle(300);
        View note = chat.getFragmentManager().findFragmentById(R.id.bottom_selected_fragment).getView().findViewById(R.id.iv_note);
        assertTrue("multi-select shows no note button", note.isShown());
        note.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_sure).performClick();
        assertNotNull("saving to Evernote does not ask Evernote to sign in", E2E.nextStarted(EvernoteOAuthActivity.class, 2000));
    }
}
