package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.task2.CallbackRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A text typed in a fixed group (chatType 2) and in a session (chatType 3) reaches the stand-in's group;
 * a member away meanwhile gets both on login, rows with the last text and the tab badge counting the unread, then live
 * ones from other members (rows naming the sender, the open chat adding them), and reading the chats clears their counts;
 * the member's own answer right after then stands in the row without a sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSendTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private void sendIn(int chatType, String idExtra, int id, String text) {
        // the extras the recent list's row click puts (module/dialogue/recent/RecentItemClickListener)
        Intent intent = new Intent(E2E.app(), ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra(idExtra, id);
        ChatActivity chat = E2E.open(ChatActivity.class, intent);
        E2E.idle(1500);
        say(chat, id, text);
        assertTrue("the chat does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), text)));
        chat.finish();
    }

    private void say(ChatActivity chat, int id, String text) {
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("the stand-in's group " + id + " holds no such message", E2E.waitFor(15000,
                () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains(text))));
    }

    private static boolean rowShows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (E2E.showsText(list.getAdapter().getView(i, null, list), text)) return true;
        return false;
    }

    private static int badge() {
        return IMOApp.getInstance().getBottomCountManager().getTotal();
    }

    @Test
    public void textReachesTheGroupAndTheSession() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the group and session lists arrive after login
        sendIn(2, "group_id", 2001, "Agenda for Monday is out");
        sendIn(3, "session_id", 3001, "Release notes drafted");
        ChatActivity session = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", 3001));
        assertTrue("reopening the session does not show the sent text", E2E.waitFor(3000,
                () -> E2E.showsText(session.getWindow().getDecorView(), "Release notes drafted")));
        session.finish();

        IMOApp.getInstance().resetAndDisconnect(); // alice logs out; erin, a member of both, logs in
        E2E.idle(300);
        E2E.endServices();
        MainActivityGroup main = E2E.loginToMain("erin@acme", "erin123");
        ListView list = main.findViewById(R.id.recent_list);
        assertTrue("erin's Messages tab lacks what was sent while she was away", E2E.waitFor(20000,
                () -> rowShows(list, "Alice Wang: Agenda for Monday is out") && rowShows(list, "Alice Wang: Release notes drafted")));
        // the badge also counts the unread system message every user gets (the seed's "Service update")
        assertTrue("the tab badge counts " + badge(), E2E.waitFor(5000, () -> badge() == 3));
        // live ones from another member than the last: the row names who sent it
        e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2001, "Room changed to B2");
        assertTrue("a live group message did not show", E2E.waitFor(10000,
                () -> rowShows(list, "Bob Li: Room changed to B2") && badge() == 4));
        e2e.probe.sendAs(e2e.probe.uidOf("dave"), 3001, "Plan approved");
        assertTrue("a live session message did not show", E2E.waitFor(10000,
                () -> rowShows(list, "Dave Chen: Plan approved") && badge() == 5));

        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        assertTrue("the group does not show its stored text", E2E.waitFor(3000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), "Room changed to B2")));
        e2e.probe.sendAs(e2e.probe.uidOf("alice"), 2001, "Projector booked");
        assertTrue("the open group chat does not show a received text", E2E.waitFor(10000,
                () -> E2E.showsText(chat.getWindow().getDecorView(), "Projector booked")));
        say(chat, 2001, "Need the forecast sheet"); // erin answers right after alice
        chat.finish();
        ChatActivity sess = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", 3001));
        E2E.idle(1500);
        e2e.probe.sendAs(e2e.probe.uidOf("alice"), 3001, "Freeze starts Friday");
        assertTrue("the open session does not show a received text", E2E.waitFor(10000,
                () -> E2E.showsText(sess.getWindow().getDecorView(), "Freeze starts Friday")));
        // her own text in the open session stays one bubble once a colleague writes after it
        say(sess, 3001, "Test plan is in the wiki");
        e2e.probe.sendAs(e2e.probe.uidOf("dave"), 3001, "Reviewing it now");
        assertTrue("the open session does not show the colleague's text", E2E.waitFor(10000,
                () -> E2E.showsText(sess.getWindow().getDecorView(), "Reviewing it now")));
        ListView msgs = sess.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        int own = 0;
        for (int i = 0; i < msgs.getAdapter().getCount(); i++) if (E2E.showsText(msgs.getAdapter().getView(i, null, msgs), "Test plan is in the wiki")) own++;
        assertEquals("the own text shows " + own + " times", 1, own);
        say(sess, 3001, "Send the build notes");
        sess.finish();
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume(); // back on the tab
        assertTrue("reading both chats leaves the badge at " + badge(), E2E.waitFor(5000, () -> badge() == 1));
        // erin's own last texts stand in the rows without a sender's name
        assertTrue("a row names another sender over erin's own text", E2E.waitFor(5000, () -> rowShows(list, "Need the forecast sheet")
                && rowShows(list, "Send the build notes") && !rowShows(list, ": Need the forecast sheet") && !rowShows(list, ": Send the build notes")));

        // back twice, alice having written in between: the logins' fetch over all groups leaves erin in 2001, whose chat still takes her text
        for (String text : new String[] {"Minutes attached", "Slides attached"}) {
            IMOApp.getInstance().resetAndDisconnect();
            E2E.idle(300);
            E2E.endServices();
            e2e.probe.sendAs(e2e.probe.uidOf("alice"), 2001, text);
            ListView rows = E2E.loginToMain("erin@acme", "erin123").findViewById(R.id.recent_list);
            assertTrue("erin's Messages tab lacks alice's " + text, E2E.waitFor(20000, () -> rowShows(rows, "Alice Wang: " + text)));
        }
        sendIn(2, "group_id", 2001, "Minutes read");
    }

    /** The open chat's new-message pops, counted per chat they name (ChatActivity shows one for each of another chat). */
    public static class Pops {
        public final Map<Integer, Integer> of = new ConcurrentHashMap<>();

        public void on(String text, Integer typeOrCid, Integer id, String ringId) {
            of.merge(id, 1, Integer::sum);
        }
    }

    @Test
    public void anotherChatsTextPopsOnceHoweverOftenTheServerHandsIt() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000);
        Pops pops = new Pops();
        CallbackRegistry.getInstance().newMsgShowPopEvent.register(pops, "on");
        // {open chat's type, its id extra, its id, the other chat, a colleague in it}: each push has the app fetch the
        // other chat's news, and the second fetch hands the first text again
        for (Object[] c : new Object[][] {{3, "session_id", 3001, 2001, "bob"}, {2, "group_id", 2001, 3001, "dave"}}) {
            ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                    .putExtra("chatType", (int) c[0]).putExtra((String) c[1], (int) c[2]));
            E2E.idle(1500);
            int other = (int) c[3];
            e2e.probe.sendAs(e2e.probe.uidOf((String) c[4]), other, "First of two");
            e2e.probe.sendAs(e2e.probe.uidOf((String) c[4]), other, "Second of two");
            E2E.waitFor(10000, () -> pops.of.getOrDefault(other, 0) >= 2);
            E2E.idle(3000);
            assertEquals("pops for chat " + other, 2, (int) pops.of.getOrDefault(other, 0));
            chat.finish();
        }
    }
}
