package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.udid.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/** The push token reaches the server at login; a tapped push notice (JPush's "opened" broadcast, as the manifest routes it) opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    private static void tapPushNotice(Application app) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        app.sendBroadcast(opened);
        ShadowLooper.idleMainLooper();
    }

    /** With no screen of the app alive the tap starts the welcome screen; with one alive it starts nothing. */
    @Test
    public void tappedPushNoticeOpensTheWelcomeScreenOnlyWhenNoScreenIsAlive() {
        Application app = RuntimeEnvironment.getApplication();
        tapPushNotice(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        while (shadowOf(app).getNextStartedActivity() != null) { /* what the screen itself started */ }
        tapPushNotice(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** On login the app reports its push token (its device id, for the vendor of this device) to the server. */
    @Test
    public void loginReportsThePushTokenToTheServer() {
        E2E e2e = E2E.start();
        try {
            E2E.loginToMain(E2E.ALICE, "alice123");
            int alice = e2e.probe.uidOf("alice");
            assertTrue("no push token reported", E2E.waitFor(10000, () -> e2e.probe.pushTokenOf(alice) != null));
            int vendor = IMOApp.getInstance().getPushVendor();
            assertEquals(vendor + "|android:" + DeviceInfo.getUdid(E2E.app()), e2e.probe.pushTokenOf(alice));
        } finally {
            e2e.stop();
        }
    }
}
