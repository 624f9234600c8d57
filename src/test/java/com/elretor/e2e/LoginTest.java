package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.module.login.InitUserPwdActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.login.RegisterActivity;
import com.elretor.module.personal.SearchPossibleKnownPersonActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.PrefsUtil;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in (or register) against the backend stand-in; the errors the login screen checks; a first login sets its password. */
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

    /** An account whose password is still the company's (the token says not inited) sets its own first, then reaches the main screen. */
    @Test
    public void uninitedAccountSetsItsPasswordFirst() {
        E2E.typeAndLogin(openLogin(), "frank@acme", "frank123");
        Intent i = E2E.nextStarted(InitUserPwdActivity.class, 30000);
        assertNotNull("the init-password step did not open", i);
        assertNull(E2E.nextStarted(MainActivityGroup.class, 100));
        InitUserPwdActivity init = E2E.open(InitUserPwdActivity.class, i);
        ((EditText) init.findViewById(R.id.et_pwd)).setText("frank456");
        init.findViewById(R.id.bt_reset).performClick();
        assertNotNull("the main screen did not open", E2E.nextStarted(MainActivityGroup.class, 20000));
        IMOApp.getInstance().resetAndDisconnect();
        assertNotNull(E2E.loginToMain("frank@acme", "frank456")); // inited now: straight to the main screen
    }

    /** The text of the last toast (the app's own toast view), or null. */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? null : ((TextView) t.getView().findViewById(R.id.detail_msg)).getText().toString();
    }

    /** Logs gina in; the login centre asks her to bind a mobile number first: the bind screen, with the number typed and its code asked. */
    private BindPhoneActivity ginaAsksCode(String number) {
        E2E.typeAndLogin(openLogin(), "gina@acme", "gina123");
        Intent i = E2E.nextStarted(BindPhoneActivity.class, 30000);
        assertNotNull("the bind screen did not open", i);
        assertNull(E2E.nextStarted(MainActivityGroup.class, 100));
        BindPhoneActivity bind = e2e.openUntilStop(BindPhoneActivity.class, i);
        ((EditText) bind.findViewById(R.id.edit_input_phone)).setText(number);
        bind.findViewById(R.id.btn_get_verify).performClick();
        assertTrue("the stand-in sent no code", E2E.waitFor(10000, () -> e2e.probe.smsCodeTo(number) != null));
        return bind;
    }

    /**
     * An account the login centre asks to bind a mobile number first gets the bind screen, not the main screen;
     * a number that is someone else's is refused, a wrong code is told as such; once bound, the login goes on to the main screen.
     */
    @Test
    public void accountWithoutBoundMobileIsSentToBindOne() {
        BindPhoneActivity taken = ginaAsksCode("13800000002"); // bob's
        ((EditText) taken.findViewById(R.id.edit_input_verify)).setText(e2e.probe.smsCodeTo("13800000002"));
        taken.findViewById(R.id.btn_bind).performClick();
        E2E.waitFor(30000, () -> "请求失败".equals(toastText()));
        assertEquals("请求失败", toastText());
        E2E.idle(2000); // the toast is read before she tries again (the app shows one toast in 2 s)

        BindPhoneActivity bind = ginaAsksCode("13744448888");
        String code = e2e.probe.smsCodeTo("13744448888");
        ((EditText) bind.findViewById(R.id.edit_input_verify)).setText("0000".equals(code) ? "1111" : "0000");
        bind.findViewById(R.id.btn_bind).performClick();
        E2E.waitFor(30000, () -> "验证码错误".equals(toastText()));
        assertEquals("验证码错误", toastText());
        ((EditText) bind.findViewById(R.id.edit_input_verify)).setText(code);
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue("gina's login did not go on", E2E.waitFor(30000, () -> e2e.probe.isOnline(e2e.probe.uidOf("gina"))));
        assertEquals(e2e.probe.uidOf("13744448888"), e2e.probe.uidOf("gina"));
        assertNotNull("the main screen did not open", E2E.nextStarted(MainActivityGroup.class, 30000));
        assertTrue(bind.isFinishing());
    }

    /** Register: number, SMS code, name and password; the new account is logged in and can log in again. */
    @Test
    public void newAccountIsRegisteredAndLoggedIn() {
        // the server address as the login screen keeps it (registering saves none; without it the app looks up an empty host name)
        PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_ip", E2E.HOST});
        openLogin().findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = e2e.openUntilStop(RegisterActivity.class, E2E.nextStarted(RegisterActivity.class, 2000));
        ((EditText) reg.findViewById(R.id.et_process)).setText("13966667777");
        reg.findViewById(R.id.bt_process).performClick();
        assertTrue("the stand-in sent no code", E2E.waitFor(10000, () -> e2e.probe.smsCodeTo("13966667777") != null));
        GridPasswordView code = reg.findViewById(R.id.gpv_code);
        assertTrue(E2E.waitFor(5000, () -> code.getVisibility() == View.VISIBLE));
        code.setPassword(e2e.probe.smsCodeTo("13966667777"));
        reg.findViewById(R.id.bt_process).performClick();
        assertTrue("no profile step", E2E.waitFor(10000, () -> code.getVisibility() == View.GONE));
        ((EditText) reg.findViewById(R.id.et_name)).setText("Grace Hu");
        ((EditText) reg.findViewById(R.id.et_pwd)).setText("grace123");
        reg.findViewById(R.id.bt_process).performClick();
        assertNotNull("registering did not log in", E2E.nextStarted(SearchPossibleKnownPersonActivity.class, 30000));
        assertTrue(e2e.probe.isOnline(e2e.probe.uidOf("13966667777")));
        // her session's start-up schedule fetch is answered before she logs out: the app ends its process at a logout, and a
        // fetch left running would take a new token with the next login's account, voiding the one that login got
        String maxUc = String.format(E2E.app().getString(R.string.schedules_maxuc_key), NetworkConstants.cid, NetworkConstants.uid);
        assertTrue("her schedules were never fetched", E2E.waitFor(30000, () -> IMOApp.imoStorage.getInt(maxUc) != -1));
        IMOApp.getInstance().resetAndDisconnect();
        assertNotNull(E2E.loginToMain("13966667777", "grace123"));
    }
}
