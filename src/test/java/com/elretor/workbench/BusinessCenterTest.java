package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.transaction.TransActionActivity;
import com.elretor.module.transaction.TransActionTimelineActivity;
import com.elretor.module.workbench.ApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The business center shows alice's approval figures from the server; its timeline lists her events. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCenterTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    static TextView textStarting(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textStarting(((ViewGroup) root).getChildAt(i), prefix);
                if (t != null) return t;
            }
        return null;
    }

    /** The dashboard as Me → "mastery" opens it (CreateOrgClickListener). */
    private static TransActionActivity openDashboard() {
        return E2E.open(TransActionActivity.class, new Intent(E2E.app(), TransActionActivity.class));
    }

    @Test
    public void dashboardShowsTheApprovalFiguresAndOpensTheList() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        Approvals.send(e2e.probe.uidOf("bob"), e2e.probe.uidOf("alice"), "Trip to Berlin");
        TransActionActivity center = openDashboard();
        View root = center.getWindow().getDecorView();
        assertTrue("no approval figures", E2E.waitFor(10000, () -> E2E.showsText(root, "我发起 0  待我审批 1")));
        assertEquals(View.GONE, center.findViewById(R.id.pb_loading).getVisibility());

        ((View) textStarting(root, "我发起").getParent()).performClick();
        Intent list = E2E.nextStarted(ApproveListActivity.class, 3000);
        assertNotNull(list);
        assertEquals("approval", list.getStringExtra("app_mark"));
    }

    @Test
    public void timelineListsTheDaysEvents() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        Approvals.send(e2e.probe.uidOf("bob"), e2e.probe.uidOf("alice"), "Trip to Berlin");
        TransActionActivity center = openDashboard();
        // the execution score's icon
        center.findViewById(R.id.iv_execution).performClick();
        Intent timeline = E2E.nextStarted(TransActionTimelineActivity.class, 3000);
        assertNotNull(timeline);
        TransActionTimelineActivity screen = E2E.open(TransActionTimelineActivity.class, timeline);
        View root = screen.getWindow().getDecorView();
        assertTrue("the event is not listed", E2E.waitFor(10000, () -> E2E.showsText(root, "Trip to Berlin")));
        assertTrue(E2E.showsText(root, "待审批"));
    }
}
