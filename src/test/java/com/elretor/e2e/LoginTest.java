package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: log in with account and password against the backend stand-in; the errors the login screen checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private LoginActivity openLogin() {
        return E2E.open(LoginActivity.class, new Intent(E2E.app(), LoginActivity.class));
    }

    @Test
    public void seedAccountLogsInAndOpensMainTabs() {
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        assertNotNull(main.findViewById(R.id.main_bottom_bar));
        assertEquals(e2e.probe.uidOf("alice"), NetworkConstants.uid);
        assertTrue("the stand-in does not see alice connected", e2e.probe.isOnline(e2e.probe.uidOf("alice")));
    }

    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = openLogin();
        E2E.typeAndLogin(login, E2E.ALICE, "not-her-password");
        assertTrue("no error dialog", E2E.waitFor(20000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ConfirmDialog && d.isShowing();
        }));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(login.getString(R.string.pwd_error), message.getText().toString());
        assertNull(E2E.nextStarted(MainActivityGroup.class, 100));
        assertFalse(e2e.probe.isOnline(e2e.probe.uidOf("alice")));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void emptyAccountIsRefusedOnTheScreen() {
        LoginActivity login = openLogin();
        E2E.typeAndLogin(login, "", "alice123");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        E2E.idle(500);
        assertNull(E2E.nextStarted(MainActivityGroup.class, 100));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }
}
