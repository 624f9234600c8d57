package com.elretor.dialogue;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ShareContactFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shared content is forwarded to a picked recent chat after the "forward to" confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ForwardToChatTest {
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

    @Test
    public void confirmedForwardReachesThePickedChat() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        // alice has a recent chat with bob (as the single-chat manager records it) and knows his profile
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, bob);
        assertTrue(E2E.waitFor(10000, () -> IMOApp.getInstance().getUserManager().getUserBaseInfo(bob) != null));
        ChatDataManager.getInstance().insertRecent(new RecentMessageItem(1, 1001, bob, 0, 1, "", "2026-12-17",
                "03:00:00", 0, 0, 0, 1L, 0));

        String text = "The new offer is ready";
        // the picker as the share card's "send to contacts" (common/share/ShareManager, action 4) starts it
        Bundle b = new Bundle();
        b.putInt("intentType", 0);
        Intent i = new Intent(E2E.app(), SelectRecentlyContactActivity.class)
                .putExtra("title", E2E.app().getString(R.string.share_send)).putExtra("showSelfAsMyComputer", true)
                .putExtra("multiSelect", false).putExtra("SecEntryMask", 0x7).putExtra("listItemWithCheckBox", false)
                .putExtra("cmd", ObjectStore.getInstance().store(new ShareContactFilter(text)))
                .putExtra("nonCatTitle", E2E.app().getString(R.string.share_common_contact))
                .putExtra("showBotList", false).putExtra("searchGroup", true).putExtras(b);
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, i);

        ListView list = picker.findViewById(R.id.lv_items);
        ListAdapter a = list.getAdapter();
        int p = -1;
        for (int k = 0; k < a.getCount(); k++)
            if (a.getItem(k) instanceof UserBaseInfo && ((UserBaseInfo) a.getItem(k)).getUid() == bob) p = k;
        assertTrue("bob's recent chat is not offered", p >= 0);
        list.performItemClick(a.getView(p, null, list), p, a.getItemId(p));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no \"forward to\" confirmation", confirm != null && confirm.isShowing());
        assertTrue("sent before confirming", e2e.probe.messagesTo(bob).isEmpty());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the forwarded text never reached bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
    }
}
