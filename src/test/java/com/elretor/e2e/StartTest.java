package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elretor.R;
import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.DndModelListener;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.IndexPagerActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.util.IMOLoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts (IMOApp from the manifest, then the launcher screen); the first run shows the guide, whose start button leads to login; later starts route to login directly. */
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

        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent guide = E2E.nextStarted(IndexPagerActivity.class, 10000);
        assertNotNull("the first run did not show the guide", guide);
        assertTrue(first.isFinishing());
        IndexPagerActivity pages = E2E.open(IndexPagerActivity.class, guide);
        ((ViewPager) pages.findViewById(R.id.vp_index)).setCurrentItem(2);
        pages.findViewById(R.id.btn_index_start).performClick();
        assertNotNull("the guide did not lead to login", E2E.nextStarted(LoginActivity.class, 2000));
        assertFalse(IMOLoginUtil.isFirstLogin(E2E.app())); // pushed messages are no longer dropped as a first login's

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = E2E.nextStarted(LoginActivity.class, 10000);
        assertNotNull("the launcher screen did not route to login", next);
        assertTrue(welcome.isFinishing());

        LoginActivity login = E2E.open(LoginActivity.class, next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    /** With a saved login, a meeting ring still to answer while do-not-disturb is in effect leaves the ring silent and opens the main screen. */
    @Test
    public void pendingRingDuringDoNotDisturbOpensTheMainScreen() {
        E2E e2e = E2E.start();
        try {
            E2E.open(WelcomeActivity.class, new Intent(E2E.app(), WelcomeActivity.class)); // the first run's guide
            E2E.loginToMain(E2E.ALICE, "alice123");
            WorkRingInfo ring = new WorkRingInfo();
            ring.setRingId("9");
            ring.setTimeStamp(System.currentTimeMillis());
            ring.setResponseTime(60000L);
            ChatDataManager.getInstance().saveWorkRing(ring);
            // do-not-disturb switched on, as the settings screen sends it
            DndModelInfo dnd = new DndModelInfo();
            dnd.setOpenFlag(true);
            dnd.setDuration(3600);
            dnd.setAutoReply("");
            IMOApp.getInstance().getSettingsManager().sendDndSetting(dnd, new DndModelListener() {
                public void onSetDndMode(DndModelInfo accepted) {
                    IMOApp.getInstance().getSettingsManager().updateDndModel(accepted);
                }
                public void onFail(DndModelInfo failed, int result, String msg) {
                }
                public void onTimeOut(DndModelInfo sent) {
                }
            });
            assertTrue("do-not-disturb not on", E2E.waitFor(10000, () -> IMOApp.getInstance().getSettingsManager().isRingDisabled()));

            WelcomeActivity welcome = E2E.open(WelcomeActivity.class, new Intent(E2E.app(), WelcomeActivity.class));
            assertNotNull("the launcher screen opened nothing", E2E.nextStarted(MainActivityGroup.class, 10000));
            assertTrue(welcome.isFinishing());
        } finally {
            e2e.stop();
        }
    }
}
