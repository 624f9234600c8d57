package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.ModifyPasswordActivity;
import com.elretor.module.config.SystemSetActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.login.ResetPasswordActivity;
import com.elretor.util.PendingCallbacks;
import com.elretor.view.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password by SMS code, change my password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static boolean toastShows(String text) {
        Toast t = ShadowToast.getLatestToast();
        return t != null && (text.equals(ShadowToast.getTextOfLatestToast()) || E2E.showsText(t.getView(), text));
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "no toast";
        StringBuilder b = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        collect(t.getView(), b);
        return b.toString();
    }

    static void collect(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append("|").append(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), b);
    }

    /** Login screen, forgot password: number, SMS code (a wrong one is refused), new password, back to login. */
    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = E2E.open(LoginActivity.class, new Intent(E2E.app(), LoginActivity.class));
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent i = E2E.nextStarted(ResetPasswordActivity.class, 2000);
        assertNotNull(i);
        ResetPasswordActivity reset = e2e.openUntilStop(ResetPasswordActivity.class, i);
        View next = reset.findViewById(R.id.bt_process);
        GridPasswordView code = reset.findViewById(R.id.gpv_code);

        ((EditText) reset.findViewById(R.id.et_process)).setText("13800000002");
        next.performClick();
        assertTrue("no code step", E2E.waitFor(10000, () -> code.getVisibility() == View.VISIBLE));
        String sent = e2e.probe.smsCodeTo("13800000002");
        assertNotNull("the stand-in sent no code", sent);

        E2E.idle(2100);
        code.setPassword(sent.equals("0000") ? "1111" : "0000");
        next.performClick();
        assertTrue("a wrong code was not refused", E2E.waitFor(10000, () -> toastShows(reset.getString(R.string.verification_code_err))));
        assertEquals(View.VISIBLE, code.getVisibility());

        E2E.idle(2100);
        code.setPassword(sent);
        next.performClick();
        assertTrue("no password step", E2E.waitFor(10000, () -> reset.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE));
        ((EditText) reset.findViewById(R.id.et_pwd)).setText("bob456");
        next.performClick();
        assertNotNull("the login screen did not open " + toastText(), E2E.nextStarted(LoginActivity.class, 10000));
        assertTrue(toastShows("密码重置成功"));
        assertNotNull(E2E.loginToMain("bob@acme", "bob456")); // the stand-in now takes the new password
    }

    /** Me, Settings, password: a wrong old password is refused on the screen; the right one changes it. */
    @Test
    public void passwordIsChangedFromSettings() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(4), 4, 4);
        E2E.idle(300);
        main.findViewById(R.id.siv_system_config).performClick();
        SystemSetActivity settings = E2E.open(SystemSetActivity.class, E2E.nextStarted(SystemSetActivity.class, 2000));
        settings.findViewById(R.id.user_details_modify_password).performClick();
        Intent i = E2E.nextStarted(ModifyPasswordActivity.class, 2000);
        assertNotNull("the password screen did not open", i);
        ModifyPasswordActivity screen = E2E.open(ModifyPasswordActivity.class, i);
        EditText oldPwd = screen.findViewById(R.id.et_old_pwd), newPwd = screen.findViewById(R.id.et_new_pwd);

        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        oldPwd.setText("alice999");
        newPwd.setText("alice456");
        screen.findViewById(R.id.bt_modify_ok).performClick();
        assertTrue(toastText(), toastShows(screen.getString(R.string.toast_error_oldpwd)));

        E2E.idle(2100);
        oldPwd.setText("alice123");
        screen.findViewById(R.id.bt_modify_ok).performClick();
        assertTrue("no success shown", E2E.waitFor(10000, () -> toastShows(screen.getString(R.string.toast_modify_success))));
        assertEquals("alice456", LocalCacheHelper.getInstance().getLoginCache().getDeviceInfo());
        // the token refresh that follows the change answers its queue (a later refresh would wait on it)
        assertTrue("the token refresh was lost", E2E.waitFor(10000, PendingCallbacks.pendingCallbacks::isEmpty));
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();
        assertNotNull(E2E.loginToMain(E2E.ALICE, "alice456"));
    }
}
