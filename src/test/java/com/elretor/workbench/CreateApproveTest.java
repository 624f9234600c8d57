package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.workbench.CreateApproveActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Alice writes an approval request with bob as approver; the stand-in holds it for bob, whose workbench counts it. */
@RunWith(RobolectricTestRunner.class)
public class CreateApproveTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** The screen as the approval list's "+" opens it (ApproveListActivity.openCreateApprove). */
    private static CreateApproveActivity openFromList() {
        return E2E.open(CreateApproveActivity.class,
                new Intent(E2E.app(), CreateApproveActivity.class).putExtra("enter_from", "from_approve"));
    }

    private static void fill(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.et_enter_create_approve_title)).setText(title);
        ((EditText) a.findViewById(R.id.et_enter_content)).setText(content);
        a.findViewById(R.id.btn_approve_submit).performClick();
        E2E.idle(200);
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && E2E.showsText(d.getWindow().getDecorView(), text);
    }

    @Test
    @Config(qualifiers = "h800dp") // bob's four workbench tiles in view at once
    public void submittedRequestReachesTheApprover() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        CreateApproveActivity screen = openFromList();
        // the approver row opens the person picker; alice picks bob there
        screen.findViewById(R.id.approve_person).performClick();
        Intent picker = E2E.nextStarted(SelectRecentlyContactActivity.class, 1000);
        assertNotNull(picker);
        ArrayList<UserBaseInfo> picked = new ArrayList<>();
        picked.add(new UserBaseInfo(NetworkConstants.cid, bob, 1, 0, "Bob Li", "bob", "acme"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectData", picked));
        // the CC row opens the picker too while nobody is copied
        screen.findViewById(R.id.approve_cc).performClick();
        assertNotNull("CC row opened no picker", E2E.nextStarted(SelectRecentlyContactActivity.class, 1000));
        assertEquals(0, Approvals.count(bob, "approval"));
        fill(screen, "Trip to Berlin", "Two days, train");
        assertTrue("the stand-in holds no approval for bob", E2E.waitFor(10000, () -> {
            try {
                return Approvals.count(bob, "approval") == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(E2E.waitFor(3000, screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // bob logs in: his workbench's approval tile counts it
        MainActivityGroup main = E2E.loginToMain("bob@acme", "bob123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(2), 2, 2);
        E2E.idle(500);
        GridView grid = main.findViewById(R.id.gv_apps);
        assertTrue("bob's approval tile shows no count", E2E.waitFor(10000, () -> "1".equals(WorkbenchTabTest.badge(grid, "审批"))));
    }

    @Test
    public void titleAndApproverAreRequiredBeforeAnythingIsSent() throws Exception {
        // nobody picked as approver yet
        CreateApproveActivity screen = openFromList();
        fill(screen, "  ", "no title");
        assertTrue(dialogSays(screen.getString(R.string.please_enter_approve_title)));
        fill(screen, "Trip to Berlin", "");
        assertTrue(dialogSays(screen.getString(R.string.approve_person_not_null)));
        E2E.idle(1000);
        assertEquals(0, Approvals.count(e2e.probe.uidOf("bob"), "approval"));
        assertTrue(!screen.isFinishing());
        // emptied again: cancel closes the screen without asking
        ((EditText) screen.findViewById(R.id.et_enter_create_approve_title)).setText("");
        screen.findViewById(R.id.tv_create_approve_cancle).performClick();
        assertTrue("an empty form asks before closing", screen.isFinishing());
    }
}
