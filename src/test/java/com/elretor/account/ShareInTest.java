package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: text shared from another app (the share sheet starts the launcher screen with ACTION_SEND). */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static Intent shareText(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setClass(E2E.app(), WelcomeActivity.class);
        return share;
    }

    /** Before any login the share goes to the login screen; once logged in it opens the "share to" picker. */
    @Test
    public void sharedTextOpensTheSharePickerOnceLoggedIn() {
        E2E.open(WelcomeActivity.class, shareText("Quarterly numbers are in"));
        assertNotNull("no login screen for a share before login", E2E.nextStarted(LoginActivity.class, 10000));

        E2E.loginToMain(E2E.ALICE, "alice123");
        WelcomeActivity welcome = E2E.open(WelcomeActivity.class, shareText("Quarterly numbers are in"));
        Intent picker = E2E.nextStarted(SelectRecentlyContactActivity.class, 5000);
        assertNotNull("the share picker did not open", picker);
        assertEquals(welcome.getString(R.string.shared_to), picker.getStringExtra("title"));
        assertFalse(picker.getBooleanExtra("multiSelect", true));
        assertTrue(welcome.isFinishing());
        assertNull(E2E.nextStarted(LoginActivity.class, 300));
    }
}
