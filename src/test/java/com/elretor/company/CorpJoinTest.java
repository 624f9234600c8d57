package com.elretor.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.module.join.CheckApplyActivity;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.module.join.JoinOrQuitCorpMsgListActivity;
import com.elretor.module.phonebook.ResignNoticeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.swipelistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create a company, find one and apply, review applications, read the join/quit and resignation notices. */
@RunWith(RobolectricTestRunner.class)
public class CorpJoinTest {
    private E2E e;
    private final Device bob = new Device("bob", "bob123");
    private MainActivityGroup main;

    @Before
    public void setUp() {
        MainActivityGroup.setCurrentTab(0);
        e = E2E.start();
        main = E2E.loginToMain(E2E.ALICE, "alice123");
    }

    /** The Messages tab's row of the given type, as a list position, or -1. */
    private int messagesRow(int type) {
        ListView list = main.findViewById(R.id.recent_list);
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (list.getAdapter().getItem(p) instanceof RecentMessageItem && ((RecentMessageItem) list.getAdapter().getItem(p)).getType() == type) return p;
        return -1;
    }

    /** Taps the Messages tab's row of the given type once it shows; returns the screen it started. */
    private Intent tapMessagesRow(int type, Class<? extends android.app.Activity> opens) {
        assertTrue("no Messages row of type " + type, E2E.waitFor(10000, () -> messagesRow(type) >= 0));
        ListView list = main.findViewById(R.id.recent_list);
        list.performItemClick(null, messagesRow(type), 0);
        Intent started = E2E.nextStarted(opens, 3000);
        assertNotNull(started);
        return started;
    }

    @After
    public void tearDown() {
        e.stop();
    }

    /** Whether a toast with text was shown (a later toast may already have replaced it). */
    static boolean toastShows(String text) {
        Toast latest = ShadowToast.getLatestToast();
        if (latest == null) return false;
        for (Toast t : org.robolectric.Shadows.shadowOf(IMOApp.getApp()).getShownToasts())
            if (t.getView() != null && E2E.showsText(t.getView(), text)) return true;
        return ShadowToast.showedToast(text);
    }

    /** A new company is created under the typed name and the app moves into it. */
    @Test
    public void createCompany() throws Exception {
        CreateCorpActivity create = E2E.open(CreateCorpActivity.class, new Intent(E2E.app(), CreateCorpActivity.class));
        ((EditText) create.findViewById(R.id.edit_orga)).setText("Beta Works");
        assertTrue(create.findViewById(R.id.btn_right).isEnabled());
        create.findViewById(R.id.btn_right).performClick();
        assertTrue("no company made", E2E.waitFor(10000, () -> NetworkConstants.cid != 1001));
        int made = NetworkConstants.cid;
        assertTrue("not logged in again as its creator", E2E.waitFor(15000, () -> LocalCacheHelper.getInstance().getSettingsCache().isCreator()));
        assertEquals(made, NetworkConstants.cid);
        String found = bob.call("query/corpInfo", "\"name\":\"beta\"");
        assertTrue(found, found.contains("\"corpName\":\"Beta Works\"") && found.contains("\"cid\":\"" + NetworkConstants.cid + "\""));
        assertEquals(7, NetworkConstants.uid);
    }

    /** A name that is taken is refused with the server's reason; the app stays in its company. */
    @Test
    public void takenCompanyNameIsRefused() {
        CreateCorpActivity create = E2E.open(CreateCorpActivity.class, new Intent(E2E.app(), CreateCorpActivity.class));
        ((EditText) create.findViewById(R.id.edit_orga)).setText("Acme Trading Ltd");
        create.findViewById(R.id.btn_right).performClick();
        assertTrue(E2E.waitFor(10000, () -> toastShows("组织名称已经存在")));
        assertEquals(1001, NetworkConstants.cid);
    }

    /** Typing a name lists the matching companies; joining one leaves a waiting application there. */
    @Test
    public void searchAndApplyToJoin() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        ApplyCorpActivity apply = E2E.open(ApplyCorpActivity.class, new Intent(E2E.app(), ApplyCorpActivity.class));
        ((EditText) apply.findViewById(R.id.edit_orga)).setText("B");
        assertEquals(android.view.View.VISIBLE, apply.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("one letter searches nothing", android.view.View.GONE, apply.findViewById(R.id.lv_loading).getVisibility());
        ((EditText) apply.findViewById(R.id.edit_orga)).setText("Beta");
        ListView list = apply.findViewById(R.id.query_list);
        assertTrue("no result", E2E.waitFor(10000, () -> list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(E2E.showsText(row, "Beta Works"));
        assertTrue(E2E.showsText(row, "(1人)"));
        row.findViewById(R.id.btn_join).performClick();
        assertTrue("screen stayed", E2E.waitFor(10000, apply::isFinishing));
        String applies = bob.call("get/corpApplys", "\"cid\":\"1002\"");
        assertTrue(applies, applies.contains("\"name\":\"Alice Wang\""));
    }

    /** A colleague's application puts the new-colleague row on the Messages tab; it lists them and accepting puts them into the company. */
    @Test
    public void acceptAnApplication() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        bob.call("create/apply", "\"cid\":\"1001\"");
        CheckApplyActivity check = E2E.open(CheckApplyActivity.class, tapMessagesRow(19, CheckApplyActivity.class));
        ListView list = check.findViewById(R.id.check_list);
        assertTrue("not listed", E2E.waitFor(10000, () -> list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(E2E.showsText(row, "Bob Li"));
        row.findViewById(R.id.btn_join).performClick();
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(list.getAdapter().getView(0, null, list), check.getString(R.string.org_apply_agreed))));
        String members = bob.call("query/corpInfo", "\"name\":\"Acme\"");
        assertTrue(members, members.contains("\"number\":\"7\""));
        assertNotEquals(-1, bob.call("create/apply", "\"cid\":\"1001\"").indexOf("\"retCode\":14"));
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Refusing an application from the row's swipe menu refuses it on the server; the row shows it. */
    @Test
    public void refuseAnApplication() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        bob.call("create/apply", "\"cid\":\"1001\"");
        CheckApplyActivity check = E2E.open(CheckApplyActivity.class, new Intent(E2E.app(), CheckApplyActivity.class));
        SwipeMenuListView list = check.findViewById(R.id.check_list);
        assertTrue("not listed", E2E.waitFor(10000, () -> list.getAdapter().getCount() == 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.openMenu(0);
        TextView refuse = findText(list.getChildAt(0), check.getString(R.string.refuse));
        assertTrue("no refuse button", refuse != null);
        ((View) refuse.getParent()).performClick();
        String mine = "";
        for (long end = System.currentTimeMillis() + 10000; !mine.contains("\"status\":\"3\"") && System.currentTimeMillis() < end; E2E.idle(100))
            mine = bob.call("get/invitedAndApply", "\"uid\":\"2\",\"type\":\"0\"");
        assertTrue(mine, mine.contains("\"status\":\"3\""));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(list.getAdapter().getView(0, null, list), check.getString(R.string.org_apply_refuse))));
    }

    /** The answer to my application puts the company-notices row on the Messages tab; it lists what happened in my company, now the one that took me (here: the applications, then my joining, then a colleague's joining and leaving), newest first; only a waiting application offers 拒绝/同意, and 同意 takes the applicant in. */
    @Test
    public void joinAndQuitNoticesAreListed() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        bob.call("create/apply", "\"cid\":\"1001\"");
        new Device("alice", "alice123").call("create/apply", "\"cid\":\"1002\""); // from my other phone
        bob.call("check/apply", "\"objectId\":\"a2\",\"status\":\"1\"");
        Device dave = new Device("dave", "dave123");
        dave.call("create/apply", "\"cid\":\"1002\"");
        bob.call("check/apply", "\"objectId\":\"a3\",\"status\":\"1\"");
        dave.call("exit/org", "\"cid\":\"1002\"");
        JoinOrQuitCorpMsgListActivity notices = E2E.open(JoinOrQuitCorpMsgListActivity.class,
                tapMessagesRow(21, JoinOrQuitCorpMsgListActivity.class));
        ListView list = notices.findViewById(R.id.lv_notice_detail);
        Adapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue("nothing listed", E2E.waitFor(10000, () -> shown.getCount() > 0));
        assertEquals(6, shown.getCount());
        assertTrue(E2E.showsText(shown.getView(0, null, list), "Dave Chen" + notices.getString(R.string.has_quit) + "Beta Works"));
        assertTrue(E2E.showsText(shown.getView(2, null, list), "Dave Chen" + notices.getString(R.string.apply_join) + "Beta Works"));
        assertTrue(E2E.showsText(shown.getView(3, null, list), "Bob Li" + notices.getString(R.string.operate_invite) + "Alice Wang"
                + notices.getString(R.string.tv_join) + "Beta Works"));
        assertTrue(E2E.showsText(shown.getView(4, null, list), "Alice Wang" + notices.getString(R.string.apply_join) + "Beta Works"));
        assertTrue(E2E.showsText(shown.getView(5, null, list), "Bob Li" + notices.getString(R.string.apply_join) + "Acme Trading Ltd"));
        for (int row = 0; row < 5; row++)
            assertTrue("row " + row + " offers 同意", !E2E.showsText(shown.getView(row, null, list), notices.getString(R.string.apply_agree)));
        View waiting = shown.getView(5, null, list);
        assertTrue(E2E.showsText(waiting, notices.getString(R.string.apply_agree)) && E2E.showsText(waiting, notices.getString(R.string.apply_refuse)));
        list.setSelection(6); // the waiting row on screen (position 6: after the header), as the user taps it
        assertTrue(E2E.waitFor(5000, () -> list.getLastVisiblePosition() >= 6));
        list.getChildAt(6 - list.getFirstVisiblePosition()).findViewById(R.id.ll_agree).performClick(); // Acme's creator takes Bob in
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(shown.getView(5, null, list), notices.getString(R.string.u_has_agree))));
        JoinOrQuitCorpMsgListActivity again = E2E.open(JoinOrQuitCorpMsgListActivity.class, new Intent(E2E.app(), JoinOrQuitCorpMsgListActivity.class));
        ListView list2 = again.findViewById(R.id.lv_notice_detail);
        Adapter reopened = ((HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter();
        assertTrue(E2E.waitFor(10000, () -> reopened.getCount() == 6));
        assertTrue("still waiting", !E2E.showsText(reopened.getView(5, null, list2), notices.getString(R.string.apply_agree)));
        assertTrue(bob.call("get/invitedAndApply", "\"type\":\"0\"").contains("\"status\":\"2\""));
    }

    /** 同意 on an application a colleague took in meanwhile fails on the server; the row shows it failed, not agreed. */
    @Test
    public void agreeThatFailsShowsFailed() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        bob.call("create/apply", "\"cid\":\"1001\"");
        JoinOrQuitCorpMsgListActivity notices = E2E.open(JoinOrQuitCorpMsgListActivity.class, new Intent(E2E.app(), JoinOrQuitCorpMsgListActivity.class));
        ListView list = notices.findViewById(R.id.lv_notice_detail);
        Adapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue("nothing listed", E2E.waitFor(10000, () -> shown.getCount() == 1 && list.getLastVisiblePosition() >= 1));
        new Device("carol", "carol123").call("check/apply", "\"objectId\":\"a1\",\"status\":\"1\"");
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.ll_agree).performClick();
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(shown.getView(0, null, list), notices.getString(R.string.operate_failed))));
        assertTrue(!E2E.showsText(shown.getView(0, null, list), notices.getString(R.string.u_has_agree)));
    }

    /** A colleague leaving puts the resignation row on the creator's Messages tab; it lists them. */
    @Test
    public void colleagueLeavingIsListed() throws Exception {
        bob.call("exit/org", "\"cid\":\"1001\"");
        ResignNoticeActivity resign = E2E.open(ResignNoticeActivity.class, tapMessagesRow(16, ResignNoticeActivity.class));
        ListView list = resign.findViewById(R.id.check_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(E2E.showsText(list.getAdapter().getView(0, null, list), "Bob Li"));
    }
}
