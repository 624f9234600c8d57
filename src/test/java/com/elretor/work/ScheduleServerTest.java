package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.CCalendarActivity;
import com.elretor.module.schedule.Schedule;
import com.elretor.module.schedule.ScheduleDetailsActivity;
import com.elretor.module.schedule.ScheduleSettingsActivity;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.module.selectperson.SelectOrgContactActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Schedules against the stand-in: a schedule made in the editor shows in the week view (whose
 * help icon opens the schedule help page) and opens in the detail screen, where it is deleted;
 * a colleague opens my calendar, and no longer can once I hide it; colleagues picked through the organisation
 * are sent with their company.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServerTest {
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    private static void createSchedule(String title) {
        // the editor lists its own user as the first attendee once the app knows it (org sync after login)
        assertTrue("own user not synced", E2E.waitFor(20000,
                () -> IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.uid) != null));
        CCalendarActivity editor = E2E.open(CCalendarActivity.class, new Intent(E2E.app(), CCalendarActivity.class));
        ((EditText) editor.findViewById(R.id.et_content)).setText(title);
        today(editor);
        editor.findViewById(R.id.ll_TitleBar).findViewById(R.id.btn_right).performClick();
        assertTrue("not saved", E2E.waitFor(20000, editor::isFinishing));
    }

    /** The user picks a time today: late in the evening the editor's default start (the next half hour, plus an hour) falls on the next day. */
    private static void today(CCalendarActivity editor) {
        try {
            java.lang.reflect.Field f = CCalendarActivity.class.getDeclaredField("calendar");
            f.setAccessible(true);
            CCalendar c = (CCalendar) f.get(editor);
            long now = System.currentTimeMillis() / 1000;
            c.setBeginTime(now);
            c.setEndTime(now + 60);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The intent as Android hands it to the started screen: through a parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /** The shown day list (of the schedule pager) that holds a schedule titled title, or null. */
    private static ListView listWith(View v, String title) {
        if (v instanceof ListView && v.getId() == R.id.lv_schdules) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++)
                if (title.equals(((Schedule) l.getAdapter().getItem(i)).getTitle())) return l;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listWith(((ViewGroup) v).getChildAt(i), title);
                if (l != null) return l;
            }
        return null;
    }

    /** Taps the picker row named name. */
    private static void tapRow(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int p = 0; p < a.getCount(); p++)
            if (name.equals(((ListItem) a.getItem(p)).getName())) {
                list.performItemClick(a.getView(p, null, list), p, a.getItemId(p));
                return;
            }
        throw new AssertionError("no row " + name);
    }

    private void switchTo(String account, String password) {
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        // another phone: nothing of the other account's schedules is stored on it
        IMOApp.getInstance().getContentResolver().delete(CCalendar.AlarmColumns.CONTENT_URI, null, null);
        E2E.loginToMain(account, password);
    }

    private SchedulesActivity openAlicesCalendar() {
        // as the picker's ScheduleAction opens a colleague's calendar
        return E2E.open(SchedulesActivity.class, new Intent(E2E.app(), SchedulesActivity.class)
                .putExtra("cid", 1001).putExtra("uid", e.probe.uidOf("alice")).putExtra("name", "Alice Wang"));
    }

    @Test
    public void myScheduleShowsInTheWeekOpensAndIsDeleted() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        createSchedule("Budget review");
        SchedulesActivity week = E2E.open(SchedulesActivity.class, new Intent(E2E.app(), SchedulesActivity.class));
        ListView[] day = new ListView[1];
        assertTrue("not in the week view", E2E.waitFor(15000,
                () -> (day[0] = listWith(week.getWindow().getDecorView(), "Budget review")) != null));

        // the schedule help page: the title's question mark brings back the guide, whose button opens it
        week.findViewById(R.id.img_guide_question).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_expericence).performClick();
        Intent help = E2E.nextStarted(WebGuideActivity.class, 2000);
        assertNotNull("no help page", help);
        assertEquals(ServerConfig.getSchedulePageUrl(), help.getStringExtra("webUrl"));

        day[0].performItemClick(null, 0, 0);
        Intent open = E2E.nextStarted(ScheduleDetailsActivity.class, 2000);
        assertNotNull(open);
        ScheduleDetailsActivity edited = E2E.open(ScheduleDetailsActivity.class, open);
        // renamed and saved again from Edit, the participant keeps the account it had
        edited.findViewById(R.id.tv_edit).performClick();
        CCalendarActivity editor = E2E.open(CCalendarActivity.class, parcelled(E2E.nextStarted(CCalendarActivity.class, 2000)));
        ((EditText) editor.findViewById(R.id.et_content)).setText("Budget review 2");
        editor.findViewById(R.id.ll_TitleBar).findViewById(R.id.btn_right).performClick();
        assertTrue("edit not saved", E2E.waitFor(20000, editor::isFinishing));
        SchedulesActivity again = E2E.open(SchedulesActivity.class, new Intent(E2E.app(), SchedulesActivity.class));
        assertTrue(E2E.waitFor(15000, () -> (day[0] = listWith(again.getWindow().getDecorView(), "Budget review 2")) != null));
        UserBaseInfo attendee = (UserBaseInfo) ((Schedule) day[0].getAdapter().getItem(0)).getUsers().get(0);
        assertEquals(E2E.ALICE, attendee.getUserAccount() + "@" + attendee.getCorpAccount());
        day[0].performItemClick(null, 0, 0);
        ScheduleDetailsActivity details = E2E.open(ScheduleDetailsActivity.class, E2E.nextStarted(ScheduleDetailsActivity.class, 2000));
        assertTrue(E2E.showsText(details.getWindow().getDecorView(), "Budget review 2"));
        details.findViewById(R.id.tv_del_schedule).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_all).performClick();
        assertTrue(E2E.waitFor(15000, () -> E2E.app().getString(R.string.result_del_schedule_success)
                .equals(ShadowToast.getTextOfLatestToast())));

        // gone on the server too: a colleague's view of my calendar no longer has it
        switchTo("bob@acme", "bob123");
        SchedulesActivity alices = openAlicesCalendar();
        E2E.idle(4000);
        assertEquals(null, listWith(alices.getWindow().getDecorView(), "Budget review 2"));
    }

    @Test
    public void colleagueSeesMyCalendarUntilIHideIt() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        createSchedule("Team lunch");

        switchTo("bob@acme", "bob123");
        SchedulesActivity alices = openAlicesCalendar();
        assertTrue("colleague's schedule not shown", E2E.waitFor(15000,
                () -> listWith(alices.getWindow().getDecorView(), "Team lunch") != null));

        switchTo(E2E.ALICE, "alice123");
        ScheduleSettingsActivity settings = E2E.open(ScheduleSettingsActivity.class,
                new Intent(E2E.app(), ScheduleSettingsActivity.class));
        settings.findViewById(R.id.siv_allow_look).performClick();
        assertTrue("privacy not saved", E2E.waitFor(15000, () -> !E2E.app()
                .getSharedPreferences("schedule_settings", 0).getBoolean("allowView", true)));

        switchTo("bob@acme", "bob123");
        SchedulesActivity hidden = openAlicesCalendar();
        assertTrue("no permission notice", E2E.waitFor(15000,
                () -> hidden.findViewById(R.id.tv_permission_denied).getVisibility() == View.VISIBLE));
        assertEquals(null, listWith(hidden.getWindow().getDecorView(), "Team lunch"));
    }

    @Test
    public void colleaguesPickedFromTheOrganisationGoWithTheirCompany() {
        // carol and dave reach the phone only through the org sync, and are picked through its entry
        E2E.loginToMain(E2E.ALICE, "alice123");
        // and the editor lists its own user (add and minus cells) only if the app knows it as it opens
        assertTrue(E2E.waitFor(20000, () -> IMOApp.getInstance().getUserManager().getUserBaseInfo(4) != null
                && IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.uid) != null));
        CCalendarActivity editor = E2E.open(CCalendarActivity.class, new Intent(E2E.app(), CCalendarActivity.class));
        ((EditText) editor.findViewById(R.id.et_content)).setText("Org review");
        GridView grid = editor.findViewById(R.id.gv_persons); // after the attendees: the add cell, then the minus cell
        assertTrue(E2E.waitFor(5000, () -> grid.getAdapter().getCount() >= 2));
        grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).findViewById(R.id.iv_pc).performClick();
        Intent pick = E2E.nextStarted(SelectRecentlyContactActivity.class, 2000);
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, pick);
        for (String[] rows : new String[][]{{"Sales", "Sales North", "Carol Zhang"}, {"Engineering", "Dave Chen"}}) {
            picker.findViewById(R.id.organize).performClick();
            Intent orgIntent = E2E.nextStarted(SelectOrgContactActivity.class, 2000);
            SelectOrgContactActivity org = E2E.open(SelectOrgContactActivity.class, orgIntent);
            for (String row : rows) tapRow(org.findViewById(R.id.lv_items), row);
            org.onBackPressed();
            shadowOf(picker).receiveResult(orgIntent, 2, shadowOf(org).getResultIntent());
            picker.refreshSelection(); // as its onResume on coming back
        }
        picker.findViewById(R.id.sure_number).performClick();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        today(editor);
        editor.findViewById(R.id.ll_TitleBar).findViewById(R.id.btn_right).performClick();
        assertTrue("not saved", E2E.waitFor(20000, editor::isFinishing));

        // the accounts as the stand-in stored them: the week view loads them, nothing being kept on the phone
        IMOApp.getInstance().getContentResolver().delete(CCalendar.AlarmColumns.CONTENT_URI, null, null);
        SchedulesActivity week = E2E.open(SchedulesActivity.class, new Intent(E2E.app(), SchedulesActivity.class));
        ListView[] day = new ListView[1];
        assertTrue(E2E.waitFor(15000, () -> (day[0] = listWith(week.getWindow().getDecorView(), "Org review")) != null));
        List<String> accounts = new ArrayList<>();
        for (Object u : ((Schedule) day[0].getAdapter().getItem(0)).getUsers())
            accounts.add(((UserBaseInfo) u).getUserAccount() + "@" + ((UserBaseInfo) u).getCorpAccount());
        assertEquals(Arrays.asList(E2E.ALICE, "carol@acme", "dave@acme"), accounts);
    }
}
