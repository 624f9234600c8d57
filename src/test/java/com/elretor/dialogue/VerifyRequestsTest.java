package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ActionMsgDao;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.newrequest.NewRequestQGroupDetailActivity;
import com.elretor.module.newrequest.VerfiyRequestActivity;
import com.elretor.module.session.QrCodeJoinGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Verification requests: a QR join application reaches the group's creator, who accepts it; the list is cleared. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRequestsTest {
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
    public void joinApplicationListedThenCleared() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int carol = e2e.probe.uidOf("carol");
        // carol asks to join alice's group 2001: stored as QGroupManager's notice handler stores it (type 3, pending)
        IMOApp.getInstance().getQGroupManager().saveGroupNotice(3, 1001, carol, 2001, 3, System.currentTimeMillis(),
                "I handle the Springfield account", "Management Team", 0);

        VerfiyRequestActivity screen = E2E.open(VerfiyRequestActivity.class, new Intent(E2E.app(), VerfiyRequestActivity.class));
        ListView list = screen.findViewById(R.id.listview);
        assertTrue("the stored request is not listed", E2E.waitFor(5000, () -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("请求加入群Management Team", ((TextView) row.findViewById(R.id.tv_request_name)).getText().toString());
        assertEquals("I handle the Springfield account", ((TextView) row.findViewById(R.id.tv_request_msg)).getText().toString());
        assertTrue(row.findViewById(R.id.btn_accept_or_refuse).isEnabled());

        screen.findViewById(R.id.btn_right).performClick(); // the trash button, then "确定"
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue("the list was not emptied", E2E.waitFor(5000, () -> list.getVisibility() == View.GONE
                && screen.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE));
        assertEquals(0, ActionMsgDao.getInstance().getAllMessages().size());
    }

    @Test
    public void creatorAcceptsAQrJoinApplication() {
        int carol = e2e.probe.uidOf("carol"), alice = e2e.probe.uidOf("alice");
        // carol scans alice's group 2001 code and applies (the join screen as GroupCheckCallback opens it)
        E2E.loginToMain("carol@acme", "carol123");
        QrCodeJoinGroupActivity join = E2E.open(QrCodeJoinGroupActivity.class, new Intent(E2E.app(), QrCodeJoinGroupActivity.class)
                .putExtra("qrCodeUid", alice).putExtra("qrCodeCid", 1001).putExtra("type", 1).putExtra("groupId", 2001));
        join.findViewById(R.id.btn_join).performClick();
        assertTrue(E2E.waitFor(10000, () -> join.findViewById(R.id.tv_add_group_text).getVisibility() == View.VISIBLE));
        assertTrue("an application is not a membership", !e2e.probe.groupsOf(carol, false).contains(2001));
        IMOApp.getInstance().resetAndDisconnect();
        ChatDataManager.getInstance().close();
        E2E.idle(300);
        E2E.endServices();

        // alice, the creator, receives it with her offline notices, finds it among her verify requests and accepts it
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the application never reached alice", E2E.waitFor(15000,
                () -> ActionMsgDao.getInstance().getAllMessages().size() == 1));
        VerfiyRequestActivity screen = E2E.open(VerfiyRequestActivity.class, new Intent(E2E.app(), VerfiyRequestActivity.class));
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(E2E.waitFor(5000, () -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("请求加入群Management Team", ((TextView) row.findViewById(R.id.tv_request_name)).getText().toString());
        row.findViewById(R.id.rl_msg).performClick();
        Intent i = E2E.nextStarted(NewRequestQGroupDetailActivity.class, 2000);
        assertNotNull("tapping the request opens no detail", i);
        NewRequestQGroupDetailActivity detail = E2E.open(NewRequestQGroupDetailActivity.class, i);
        detail.findViewById(R.id.accept).performClick();
        assertTrue("carol was not let in", E2E.waitFor(10000, () -> e2e.probe.groupsOf(carol, false).contains(2001)));
    }

    @Test
    public void aRequestArrivingAfterAnEmptyListIsShownOnReturn() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ActivityController<VerfiyRequestActivity> c = Robolectric.buildActivity(VerfiyRequestActivity.class,
                new Intent(E2E.app(), VerfiyRequestActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.listview);
        assertTrue("no empty tip", E2E.waitFor(5000, () -> list.getVisibility() == View.GONE
                && c.get().findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE));
        // carol asks to join group 2001 while alice is away from the screen
        IMOApp.getInstance().getQGroupManager().saveGroupNotice(3, 1001, e2e.probe.uidOf("carol"), 2001, 3, System.currentTimeMillis(),
                "I handle the Springfield account", "Management Team", 0);
        c.pause().resume();
        assertTrue("the new request is not shown", E2E.waitFor(5000, () -> list.getAdapter().getCount() == 1
                && list.getVisibility() == View.VISIBLE));
    }
}
