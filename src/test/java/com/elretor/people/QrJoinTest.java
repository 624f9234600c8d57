package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.module.organize.QrCodeJoinOrganizeActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A scanned company QR code; a member of a company leaves it first, then the application to join goes out. */
@RunWith(RobolectricTestRunner.class)
public class QrJoinTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static void tapSure(String message) {
        assertTrue("no dialog: " + message, E2E.waitFor(3000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && E2E.showsText(d.getWindow().getDecorView(), message);
        }));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void joiningByQrLeavesTheCurrentCompanyFirst() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain("bob@acme", "bob123");
        E2E.idle(1000);
        // As the scanner (CaptureActivity) starts it for a company code.
        QrCodeJoinOrganizeActivity.start(main, 1001);
        QrCodeJoinOrganizeActivity screen = E2E.open(QrCodeJoinOrganizeActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity());
        screen.findViewById(R.id.btn_join).performClick();
        tapSure(screen.getString(R.string.org_quit_then_create));
        // bob has a password: it is asked for before leaving.
        Intent ask = Shadows.shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(ask), ask != null && ask.getComponent().getClassName().equals(ConfirmPwdActivity.class.getName()));
        ConfirmPwdActivity pwd = E2E.open(ConfirmPwdActivity.class, ask);
        ((EditText) pwd.findViewById(R.id.et_process)).setText("bob123");
        pwd.findViewById(R.id.bt_confirm).performClick();
        assertTrue("password refused", pwd.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pwd).getResultCode());
        Shadows.shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue("join not applied", E2E.waitFor(10000, screen::isFinishing));
        // out of the company until the application is accepted: logged in again, he is in none
        assertTrue("still in a company", E2E.waitFor(15000, () -> NetworkConstants.cid == Integer.MAX_VALUE && e2e.probe.isOnline(2)));
    }
}
