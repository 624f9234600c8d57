package com.elretor.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.module.join.ApplyInviteActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** My applications and invitations; leaving the company, which for its creator means handing it over first. */
@RunWith(RobolectricTestRunner.class)
public class CorpMembershipTest {
    private E2E e;
    private final Device bob = new Device("bob", "bob123"), carol = new Device("carol", "carol123");

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private static void tap(Dialog d, int id) {
        assertNotNull("no dialog", d);
        d.findViewById(id).performClick();
        E2E.idle(100);
    }

    /** My application is listed; leaving as the creator asks for a successor, and the company passes to the one picked. */
    @Test
    public void applicationsListedAndCreatorHandsOver() throws Exception {
        bob.call("create/org", "\"name\":\"Beta Works\"");
        int[] applied = {-1};
        new HRManager().checkCorp(1002, 7, r -> applied[0] = r.getCode());
        assertTrue(E2E.waitFor(10000, () -> applied[0] == 0));

        ApplyInviteActivity screen = E2E.open(ApplyInviteActivity.class, new Intent(E2E.app(), ApplyInviteActivity.class));
        ListView list = screen.findViewById(R.id.check_list);
        assertTrue("not listed", E2E.waitFor(10000, () -> list.getAdapter().getCount() == 2));
        assertTrue(E2E.showsText(list.getAdapter().getView(0, null, list), screen.getString(R.string.org_apply_commit)));
        assertTrue(E2E.showsText(list.getAdapter().getView(1, null, list), screen.getString(R.string.org_apply_join_prefix) + "Beta Works"));
        assertTrue(E2E.showsText(list.getAdapter().getView(1, null, list), screen.getString(R.string.org_apply_checking)));

        ShadowDialog.reset();
        screen.findViewById(R.id.org_plus).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_sure);
        ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConfirmPwdActivity.class.getName(), confirm.intent.getComponent().getClassName());
        ConfirmPwdActivity pwd = E2E.open(ConfirmPwdActivity.class, confirm.intent);
        ((EditText) pwd.findViewById(R.id.et_process)).setText("alice123");
        pwd.findViewById(R.id.bt_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertTrue("no successor asked", E2E.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_sure);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectRecentlyContactActivity.class.getName(), pick.getComponent().getClassName());

        UserBaseInfo picked = new UserBaseInfo(1001, 3);
        picked.setName("Carol Zhang");
        ArrayList<Parcelable> data = new ArrayList<>();
        data.add(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectData", data));
        assertTrue("not handed over", E2E.waitFor(10000, () -> carol.callQuietly("transfer/creator",
                "\"fromCid\":\"1001\",\"fromUid\":\"3\",\"toCid\":\"1001\",\"toUid\":\"7\"").contains("\"retCode\":0")));
    }
}
