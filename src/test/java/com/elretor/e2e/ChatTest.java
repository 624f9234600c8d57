package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.MsgListFragment;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chatrecord.ChatRecordSearchBgActivity;
import com.elretor.module.chatrecord.GroupChatRecordSearchBgActivity;
import com.elretor.module.chatrecord.SessionChatRecordSearchBgActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.people.ChatRecordSearchTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In alice's one-to-one chat with bob, a typed text is sent and the backend holds it for bob.
 * A 1:1, group or session chat opens on its newest ten messages and pulling down lists the earlier ones.
 * A history search's hit older than the newest ten opens its chat on the hit. */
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

    @Test
    public void typedTextReachesTheServerForBob() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        // the extras the contact detail screen's "send message" puts
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("cid", NetworkConstants.cid);
        intent.putExtra("uid", bob);
        intent.putExtra("chatType", 1);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(2000); // the screen asks for bob's profile on opening

        String text = "Hello Bob, the offer is ready";
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();

        assertTrue("the stand-in holds no message for bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        assertEquals("", input.getText().toString());
        assertTrue("the chat does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
    }

    /** The part numbers of the texts that the open chat lists, in order. */
    private static List<Integer> parts(ChatActivity chat) {
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        List<Integer> parts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Matcher m = Pattern.compile("part #(\\d+)\"").matcher(list.getAdapter().getItem(i) instanceof ChatMessage
                    ? String.valueOf(((ChatMessage) list.getAdapter().getItem(i)).getMsgJson()) : "");
            if (m.find()) parts.add(Integer.valueOf(m.group(1)));
        }
        return parts;
    }

    /** Bob's 1:1 text, his text in group 2001 and erin's in session 3001, each marked with its part number. */
    private void sendParts(int part) {
        e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"Offer part #" + part + "\"}}]}");
        e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2001, "Plan part #" + part);
        e2e.probe.sendAs(e2e.probe.uidOf("erin"), 3001, "Budget part #" + part);
        int bob = e2e.probe.uidOf("bob");
        assertTrue("part " + part + " never stored", E2E.waitFor(15000, () -> IMOApp.imoStorage.getUserMsgCount(bob) == part
                && IMOApp.imoStorage.getGroupMsgCount(2001) == part && IMOApp.imoStorage.getSessionMsgCount(3001) == part));
    }

    /** Logs alice in and sends parts 1..n; their numbers. */
    private List<Integer> loginWithParts(int n) {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        List<Integer> all = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            all.add(i);
            sendParts(i);
        }
        return all;
    }

    /** Alice's chat with Bob, group 2001 and session 3001. */
    private Intent[] opens() {
        return new Intent[] {new Intent().putExtra("cid", NetworkConstants.cid).putExtra("uid", e2e.probe.uidOf("bob")).putExtra("chatType", 1),
                new Intent().putExtra("chatType", 2).putExtra("group_id", 2001), new Intent().putExtra("chatType", 3).putExtra("session_id", 3001)};
    }

    @Test
    public void aChatOpensOnItsNewestTenAndPullingDownListsTheEarlier() {
        List<Integer> all = loginWithParts(12);
        List<ActivityController<ChatActivity>> chats = new ArrayList<>();
        for (Intent open : opens()) {
            ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, open.setClass(E2E.app(), ChatActivity.class)).setup();
            assertTrue("chat " + open.getExtras() + " lists " + parts(c.get()), E2E.waitFor(5000, () -> parts(c.get()).equals(all.subList(2, 12))));
            ((MsgListFragment) c.get().getFragmentManager().findFragmentById(R.id.msg_fragment)).onRefresh(3);
            assertEquals("after pulling down", all, parts(c.get()));
            chats.add(c.pause().stop());
        }
        all.add(13);
        sendParts(13);
        for (ActivityController<ChatActivity> c : chats) {
            c.restart().start().resume();
            assertTrue("resumed, chat lists " + parts(c.get()), E2E.waitFor(5000, () -> parts(c.get()).equals(all.subList(3, 13))));
        }
    }

    @Test
    public void aSearchHitOlderThanTheNewestTenOpensTheChatOnIt() {
        List<Integer> all = loginWithParts(12);
        Intent[] opens = opens();
        Class<?>[][] screens = {{ChatInfoActivity.class, ChatRecordSearchBgActivity.class}, {QGroupSettingActivitiy.class, GroupChatRecordSearchBgActivity.class},
                {SessionSettingActivitiy.class, SessionChatRecordSearchBgActivity.class}};
        for (int k = 0; k < 3; k++) {
            E2E.open(ChatActivity.class, opens[k].setClass(E2E.app(), ChatActivity.class)).findViewById(R.id.btn_right).performClick();
            Activity settings = open(screens[k][0]);
            settings.findViewById(R.id.find_chatinfo).performClick();
            Activity search = open(screens[k][1]);
            ChatRecordSearchTest.type(search, "part #2");
            ListView hits = search.findViewById(R.id.searchResultListView);
            assertTrue("no hit in " + search, E2E.waitFor(5000, () -> E2E.showsText(hits, "part #2")));
            hits.performItemClick(null, 0, 0);
            ChatActivity chat = (ChatActivity) open(ChatActivity.class);
            ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            assertTrue("chat " + k + " lists " + parts(chat), E2E.waitFor(5000, () -> parts(chat).equals(all.subList(1, 11))));
            assertTrue("the hit is not on screen", E2E.waitFor(3000, () -> list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
                    && list.getLastVisiblePosition() >= list.getHeaderViewsCount()));
            ((MsgListFragment) chat.getFragmentManager().findFragmentById(R.id.msg_fragment)).onRefresh(3);
            assertEquals("after pulling down", all.subList(0, 11), parts(chat));
        }
    }

    /** In a 1:1, group or session chat at its end, the screen touched, a colleague's new text comes on screen. */
    @Test
    public void aNewTextInAChatAtItsEndComesOnScreen() {
        List<Integer> all = loginWithParts(12);
        for (Intent open : opens()) {
            ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, open.setClass(E2E.app(), ChatActivity.class)).setup();
            ListView list = c.get().getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            assertTrue("chat lists " + parts(c.get()), E2E.waitFor(5000, () -> parts(c.get()).equals(all.subList(all.size() - 10, all.size()))));
            list.setSelection(list.getCount() - 1); // scrolled to its end, as the user reading the newest
            assertTrue(E2E.waitFor(5000, () -> list.getLastVisiblePosition() == list.getCount() - 1));
            long now = SystemClock.uptimeMillis(); // a tap through the window, as a phone's screen gives it: the list goes into touch mode
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent tap = MotionEvent.obtain(now, now, action, 100, 100, 0);
                tap.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                list.getViewRootImpl().dispatchInputEvent(tap);
            }
            all.add(all.size() + 1);
            sendParts(all.size());
            assertTrue("the new text of " + open.getExtras() + " is not on screen", E2E.waitFor(3000, () -> parts(c.get()).contains(all.size())
                    && list.getLastVisiblePosition() == list.getCount() - 1 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight()));
            c.get().finish(); // left, as with Back
            c.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> cls) {
        Intent i = E2E.nextStarted((Class<? extends Activity>) cls, 3000);
        assertTrue(cls + " never opened", i != null);
        return E2E.open((Class<? extends Activity>) cls, i);
    }

    /** The number the chat's unread pop shows, or null. */
    private static TextView pop(ChatActivity chat) {
        return ((ShadowWindowManagerImpl) Shadow.extract(chat.getWindowManager())).getViews().stream().map(v -> (TextView) v.findViewById(R.id.tv_title))
                .filter(t -> t != null && t.isShown() && t.getText().toString().matches("\\d+")).findFirst().orElse(null);
    }

    /** With the unread pop up, scrolling the newest message just off screen leaves the pop. */
    @Test
    public void theUnreadPopStaysWhileTheNewestMessageIsOffScreen() {
        loginWithParts(12);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opens()[0].setClass(E2E.app(), ChatActivity.class)).create().start().visible().resume().get();
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        assertTrue("no unread pop", E2E.waitFor(5000, () -> parts(chat).size() == 10 && pop(chat) != null));
        list.smoothScrollBy(list.getChildAt(list.getChildCount() - 1).getTop() - list.getHeight() - 1, 100);
        E2E.idle(1000);
        assertEquals("the newest row is on screen", list.getCount() - 2, list.getLastVisiblePosition());
        assertTrue("the pop closed", pop(chat) != null);
    }

    /** A chat opened on more unread messages than it shows pops their number off screen; a tap lists them and the ten before,
     * the first unread at the top of the screen. */
    @Test
    @Config(qualifiers = "h492dp") // the 1:1 chat's topmost row wholly on screen
    public void theUnreadPopCountsTheUnreadOffScreenAndItsTapListsThemWithTheTenBefore() {
        loginWithParts(0);
        int bob = e2e.probe.uidOf("bob");
        Intent[] opens = opens();
        List<Integer> all = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            if (i == 11) { // alice reads parts 1-10; 11-22 stay unread
                for (Intent open : opens) { // each read and left, as with Back
                    ActivityController<ChatActivity> read = Robolectric.buildActivity(ChatActivity.class, new Intent(open).setClass(E2E.app(), ChatActivity.class)).setup();
                    read.get().finish();
                    read.pause().stop().destroy();
                }
                assertTrue("never read", E2E.waitFor(5000, () -> IMOApp.imoStorage.getUnReadMessageCount(bob) + IMOApp.imoStorage.getUnReadQGroupMessageCount(2001)
                        + IMOApp.imoStorage.getUnReadSessionMessageCount(3001) == 0));
            }
            all.add(i);
            sendParts(i);
        }
        for (Intent open : opens) {
            // shown before it resumes: on a device the first page posted by onResume finds the screen drawn
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open.setClass(E2E.app(), ChatActivity.class)).create().start().visible().resume().get();
            ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            TextView[] pop = {null};
            assertTrue("chat " + open.getExtras() + " shows no unread pop", E2E.waitFor(5000, () -> parts(chat).equals(all.subList(12, 22))
                    && (pop[0] = pop(chat)) != null));
            long whollyShown = java.util.stream.IntStream.range(0, list.getChildCount()).filter(k -> list.getChildAt(k).getTop() >= 0 && list.getChildAt(k).getBottom() <= list.getHeight()).count();
            assertEquals("pop of " + open.getExtras(), String.valueOf(12 - whollyShown), pop[0].getText().toString());
            ((View) pop[0].getParent()).performClick();
            E2E.idle(500);
            assertEquals("after the tap on the pop", all, parts(chat));
            Object top = list.getAdapter().getItem(list.getFirstVisiblePosition());
            assertTrue("the top row is " + top, top instanceof ChatMessage && String.valueOf(((ChatMessage) top).getMsgJson()).contains("part #11\"")
                    && list.getChildAt(0).getTop() >= 0);
        }
    }
}
