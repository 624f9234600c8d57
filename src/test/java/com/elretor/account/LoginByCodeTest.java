package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.DynamicCodeLoginActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with an SMS code sent to the account's mobile number, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginByCodeTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private DynamicCodeLoginActivity openFromLogin() {
        LoginActivity login = E2E.open(LoginActivity.class, new Intent(E2E.app(), LoginActivity.class));
        login.findViewById(R.id.tv_dynamic_code_login).performClick();
        Intent i = E2E.nextStarted(DynamicCodeLoginActivity.class, 2000);
        assertNotNull("the code login screen did not open", i);
        return e2e.openUntilStop(DynamicCodeLoginActivity.class, i);
    }

    /** Number, the code the stand-in sent (a wrong one is refused and cleared), then the main screen as bob. */
    @Test
    public void smsCodeLogsIn() {
        DynamicCodeLoginActivity screen = openFromLogin();
        GridPasswordView code = screen.findViewById(R.id.gpv_code);
        ((EditText) screen.findViewById(R.id.et_process)).setText("13800000002");
        screen.findViewById(R.id.bt_process).performClick();
        assertTrue("no code step", E2E.waitFor(10000, () -> code.getVisibility() == View.VISIBLE));
        String sent = e2e.probe.smsCodeTo("13800000002");
        assertNotNull("the stand-in sent no code", sent);

        code.setPassword(sent.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.bt_process).performClick();
        assertTrue("a wrong code was not refused", E2E.waitFor(10000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ConfirmDialog && d.isShowing();
        }));
        assertEquals("", code.getPassWord());
        ShadowDialog.getLatestDialog().dismiss();

        code.setPassword(sent);
        screen.findViewById(R.id.bt_process).performClick();
        // 45 s: a first login attempt that times out is retried by the app itself after 30 s (ConnectLogic)
        assertNotNull("the code login did not open the main screen", E2E.nextStarted(MainActivityGroup.class, 45000));
        assertTrue(e2e.probe.isOnline(e2e.probe.uidOf("bob")));
    }

    /** A number no account has gets no code: the screen says so and stays on the number step. */
    @Test
    public void unknownNumberGetsNoCode() {
        DynamicCodeLoginActivity screen = openFromLogin();
        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        ((EditText) screen.findViewById(R.id.et_process)).setText("13900000009");
        screen.findViewById(R.id.bt_process).performClick();
        assertTrue("no 'number not bound' message", E2E.waitFor(10000, () -> ShadowToast.getLatestToast() != null
                && E2E.showsText(ShadowToast.getLatestToast().getView(), screen.getString(R.string.phone_number_unbind))));
        assertNull(e2e.probe.smsCodeTo("13900000009"));
        assertEquals(View.GONE, screen.findViewById(R.id.gpv_code).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_process).getVisibility());
    }
}
