package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.welcome.IndexPagerActivity;
import com.elretor.module.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text shared from another app (the share sheet starts the launcher screen with ACTION_SEND). */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static Intent shareText(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setClass(E2E.app(), WelcomeActivity.class);
        return share;
    }

    /** Before any login the share goes to the first-run guide (then login); once logged in it opens the "share to" picker, and picking a chat asks to confirm sending the text to it. */
    @Test
    public void sharedTextOpensTheSharePickerOnceLoggedIn() {
        E2E.open(WelcomeActivity.class, shareText("Quarterly numbers are in"));
        assertNotNull("no first-run guide for a share before login", E2E.nextStarted(IndexPagerActivity.class, 10000));

        E2E.loginToMain(E2E.ALICE, "alice123");
        WelcomeActivity welcome = E2E.open(WelcomeActivity.class, shareText("Quarterly numbers are in"));
        Intent picker = E2E.nextStarted(SelectRecentlyContactActivity.class, 5000);
        assertNotNull("the share picker did not open", picker);
        assertEquals(welcome.getString(R.string.shared_to), picker.getStringExtra("title"));
        assertFalse(picker.getBooleanExtra("multiSelect", true));
        assertTrue(welcome.isFinishing());
        assertNull(E2E.nextStarted(LoginActivity.class, 300));

        // alice has a recent chat with bob; she picks it
        int bob = e2e.probe.uidOf("bob");
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, bob);
        assertTrue(E2E.waitFor(10000, () -> IMOApp.getInstance().getUserManager().getUserBaseInfo(bob) != null));
        ChatDataManager.getInstance().insertRecent(new RecentMessageItem(1, 1001, bob, 0, 1, "", "2026-12-17",
                "03:00:00", 0, 0, 0, 1L, 0));
        SelectRecentlyContactActivity pick = E2E.open(SelectRecentlyContactActivity.class, picker);
        ListView list = pick.findViewById(R.id.lv_items);
        ListAdapter a = list.getAdapter();
        int p = -1;
        for (int k = 0; k < a.getCount(); k++)
            if (a.getItem(k) instanceof UserBaseInfo && ((UserBaseInfo) a.getItem(k)).getUid() == bob) p = k;
        assertTrue("bob's recent chat is not offered", p >= 0);
        list.performItemClick(a.getView(p, null, list), p, a.getItemId(p));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no \"share to\" confirmation for the shared text", confirm != null && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the shared text never reached bob as text", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("Quarterly numbers are in") && !m.contains("\"img\""))));

        // shared again into her session "Release planning" (3001), it reaches the session
        E2E.open(WelcomeActivity.class, shareText("Freeze moved to Monday"));
        IMOApp.getInstance().getSharedManager().shareToSession(3001, "Release planning", E2E.open(SelectRecentlyContactActivity.class,
                E2E.nextStarted(SelectRecentlyContactActivity.class, 5000)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the shared text never reached the session as text", E2E.waitFor(15000,
                () -> e2e.probe.groupMessages(3001).stream().anyMatch(m -> m.contains("Freeze moved to Monday") && m.contains("\"type\":12"))));
    }
}
