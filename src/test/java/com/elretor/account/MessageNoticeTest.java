package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.NoticeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A message that arrives while the app is in the background raises a notice that opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest {
    private static final int GROUP = 2001; // "Management Team" of the stand-in's seed: alice, bob, erin
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** The recent-list item the group-message manager builds for a message of bob's (QGroupMessageManager). */
    private RecentMessageItem groupMessageFromBob(String text) {
        return new RecentMessageItem(3, NetworkConstants.cid, e2e.probe.uidOf("bob"), GROUP, 2,
                "{\"dt\":[{\"txt\":{\"v\":\"" + text + "\"}}]}", "2026-12-17", "09:00", 1, 2, 2, 77L);
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) E2E.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundGroupMessageRaisesANoticeThatOpensTheGroupChat() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        int before = posted().size();
        NoticeManager.showNotice(groupMessageFromBob("Lunch at 12"), E2E.app());
        assertEquals("a notice while the app is in front", before, posted().size());

        IMOApp.getInstance().loggedIn = true; // the app went to the background (AbsBaseActivity.onStop marks it so)
        NoticeManager.showNotice(groupMessageFromBob("Lunch at 12"), E2E.app());
        Notification notice = posted().stream()
                .filter(n -> String.valueOf(shadowOf(n).getContentText()).contains("Lunch at 12")).findFirst().orElse(null);
        assertNotNull("no notice with the message", notice);
        assertTrue(String.valueOf(shadowOf(notice).getContentText()).contains("Bob Li"));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivityGroup.class.getName(), open.getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), open.getStringExtra("target_class_name"));
        int shown = posted().size();
        NoticeManager.showWorkbenchNotice(E2E.app(), "Expense report approved"); // passes only while my own status (online on a phone) notifies
        assertEquals("my own status silences the work notices", shown + 1, posted().size());

        IMOApp.getInstance().loggedIn = false;
        E2E.open(MainActivityGroup.class, open);
        Intent chat = E2E.nextStarted(ChatActivity.class, 5000);
        assertNotNull("the notice did not open the chat", chat);
        assertEquals(GROUP, chat.getIntExtra("group_id", 0));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    /** Leaving the app from the main tabs puts it in the background; bob's live one-to-one message then raises a notice that opens his chat. */
    @Test
    public void oneToOneMessageWhileLeftFromTheMainTabsRaisesANotice() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent(E2E.app(), LoginActivity.class)).setup();
        E2E.typeAndLogin(login.get(), E2E.ALICE, "alice123");
        ActivityController<MainActivityGroup> main = Robolectric.buildActivity(MainActivityGroup.class,
                E2E.nextStarted(MainActivityGroup.class, 40000)).setup();
        login.pause().stop().destroy(); // the login screen finished as the main screen opened
        E2E.idle(1000);
        main.pause().stop(); // the user goes to the home screen
        assertTrue("the app does not count as in the background", IMOApp.getInstance().loggedIn);

        int alice = e2e.probe.uidOf("alice"), bob = e2e.probe.uidOf("bob");
        e2e.probe.sendAs("bob", alice, "{\"dt\":[{\"txt\":{\"v\":\"Are you free at 3?\"}}]}");
        assertTrue("no notice with bob's message", E2E.waitFor(10000, () -> posted().stream()
                .anyMatch(n -> String.valueOf(shadowOf(n).getContentText()).contains("Are you free at 3?"))));
        Notification notice = posted().stream()
                .filter(n -> String.valueOf(shadowOf(n).getContentText()).contains("Are you free at 3?")).findFirst().get();
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getStringExtra("target_class_name"));
        assertEquals(bob, open.getIntExtra("uid", 0));
        assertEquals(1, open.getIntExtra("chatType", 0));

        main.restart().start().resume(); // back in the app: its notices go
        assertTrue(posted().isEmpty());
        assertTrue(!IMOApp.getInstance().loggedIn);
    }
}
