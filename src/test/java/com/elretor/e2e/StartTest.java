package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app starts (IMOApp from the manifest, then the launcher screen) and, with no saved login, routes to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        E2E.endServices();
    }

    @Test
    public void launcherWithoutSavedLoginRoutesToLogin() {
        assertTrue(E2E.app() instanceof IMOApp);
        assertTrue(IMOApp.getInstance().isMainProcess());
        Intent launch = E2E.app().getPackageManager().getLaunchIntentForPackage(E2E.app().getPackageName());
        assertNotNull("no launcher screen in the manifest", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = E2E.nextStarted(LoginActivity.class, 10000);
        assertNotNull("the launcher screen did not route to login", next);
        assertTrue(welcome.isFinishing());

        LoginActivity login = E2E.open(LoginActivity.class, next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }
}
