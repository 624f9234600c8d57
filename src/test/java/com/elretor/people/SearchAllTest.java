package com.elretor.people;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.module.search.SessionManager;
import com.elretor.module.search.ShowSearchChatMsgActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.SearchBarView;
import com.elretor.work.MeetingCloseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search everything finds a colleague of the synced org tree (and oneself) by name, and the one-to-one, group and session chats holding a word. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the book's header rows and its list in view at once
public class SearchAllTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static EditText field(SearchBarView bar) {
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof EditText) return (EditText) bar.getChildAt(i);
        throw new AssertionError("no search field");
    }

    @Test
    public void typingANameListsTheColleague() {
        OrgTreeSyncTest.companyBook("Management");
        // As the personal book's search bar starts it.
        SearchAllActivity search = E2E.open(SearchAllActivity.class,
                new Intent(E2E.app(), SearchAllActivity.class).putExtra("exclude", 16));
        E2E.idle(500);
        field(search.findViewById(R.id.view_searchbar)).setText("Bob");
        View results = search.findViewById(R.id.searchResultListView);
        assertTrue("colleague not found", E2E.waitFor(5000, () -> E2E.showsText(results, "Bob Li")));
        assertTrue(!E2E.showsText(results, "Dave Chen"));
        field(search.findViewById(R.id.view_searchbar)).setText("Alice");
        assertTrue("the own user is not listed by name", E2E.waitFor(5000, () -> E2E.showsText(results, "Alice Wang") && !E2E.showsText(results, "null(")));
    }

    /** A word of a message sent in a one-to-one chat finds that chat. */
    @Test
    public void typingAWordOfAChatListsTheChat() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        E2E.idle(2000);
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("The quarterly figures are in");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("quarterly"))));
        e2e.probe.sendAs(bob, 2001, "Quarterly review moved to Friday"); // a group and a session alice is in
        e2e.probe.sendAs(e2e.probe.uidOf("erin"), 3001, "Quarterly plan drafted");
        E2E.idle(3000);

        SearchAllActivity search = E2E.open(SearchAllActivity.class, new Intent(E2E.app(), SearchAllActivity.class));
        E2E.idle(500);
        View found = search.findViewById(R.id.searchResultListView);
        field(search.findViewById(R.id.view_searchbar)).setText("quarterly");
        assertTrue("the chat with bob is not found", E2E.waitFor(5000, () -> E2E.showsText(found, "Bob Li")
                && E2E.showsText(found, "Management Team") && E2E.showsText(found, "Release planning")));
    }

    /** A hit whose case differs from the typed word shows its text on the row's second line. */
    @Test
    public void aHitInAnotherCaseShowsItsText() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2001, "Pelican account renewal needs sign-off");
        E2E.idle(3000);
        SearchAllActivity search = E2E.open(SearchAllActivity.class, new Intent(E2E.app(), SearchAllActivity.class));
        E2E.idle(500);
        field(search.findViewById(R.id.view_searchbar)).setText("pelican");
        View found = search.findViewById(R.id.searchResultListView);
        assertTrue("the hit shows no text", E2E.waitFor(5000, () -> E2E.showsText(found, "Pelican account renewal needs sign-off")));
    }

    /** A word said in alice's group meeting lists the meeting under 会议记录, and the hit's tap opens the meeting's chat. */
    @Test
    public void aWordOfAMeetingListsTheMeetingAndItsTapOpensIt() {
        int alice = e2e.probe.uidOf("alice"), bob = e2e.probe.uidOf("bob");
        E2E.loginToMain(E2E.ALICE, "alice123");
        MeetingCloseTest.startMeeting(2, 2001, "Budget review", MeetingCloseTest.person(alice, "Alice Wang"), MeetingCloseTest.person(bob, "Bob Li"));
        assertTrue("no ring row", E2E.waitFor(15000, () -> ChatDataManager.getInstance().getWorkRingItem("1") != null));
        ChatMeetActivity room = E2E.open(ChatMeetActivity.class, new Intent(E2E.app(), ChatMeetActivity.class)
                .putExtra("chatType", 2).putExtra("group_id", 2001).putExtra("rid", "1"));
        ((EditText) room.findViewById(R.id.et_msg_input)).setText("Figures by Friday");
        room.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(10000, () -> e2e.probe.groupMessages(2001).toString().contains("Figures by Friday")));

        SearchAllActivity search = E2E.open(SearchAllActivity.class, new Intent(E2E.app(), SearchAllActivity.class));
        E2E.idle(500);
        field(search.findViewById(R.id.view_searchbar)).setText("figures");
        ListView found = search.findViewById(R.id.searchResultListView);
        assertTrue("the meeting is not listed", E2E.waitFor(5000, () -> E2E.showsText(found, "会议记录") && E2E.showsText(found, "Budget review")));
        for (int i = 0; i < found.getChildCount(); i++)
            if ("Budget review".equals(((TextView) found.getChildAt(i).findViewById(R.id.result_name)).getText().toString()))
                found.getChildAt(i).findViewById(R.id.linear_item).performClick();
        assertTrue("the meeting chat is not opened", E2E.nextStarted(ChatMeetActivity.class, 2000) != null);
    }

    /** A chat's hit list opened while no search info is held (as when recreated) closes instead of crashing. */
    @Test
    public void aChatsHitListWithoutSearchInfoCloses() {
        SessionManager.getInstance().setSearchInfo(null);
        ShowSearchChatMsgActivity hits = E2E.open(ShowSearchChatMsgActivity.class, new Intent(E2E.app(), ShowSearchChatMsgActivity.class)
                .putExtra("chat_sum", 2).putExtra("search_filterString", "quarterly"));
        assertTrue(hits.isFinishing());
    }
}
