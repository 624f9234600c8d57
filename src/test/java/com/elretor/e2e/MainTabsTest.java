package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.elretor.R;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.UserSettingFragment;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.module.workbench.WorkBenchFragment;
import com.elretor.templus.ui.MainTaskListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen shows its five tabs; tapping a tab shows that tab's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static Fragment shown(MainActivityGroup main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertTrue("two tab screens shown at once", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    private static void tap(GridView bar, int pos) {
        bar.performItemClick(bar.getChildAt(pos), pos, pos);
        E2E.idle(300);
    }

    @Test
    public void fiveTabsAndTappingSwitchesTheScreen() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        assertEquals(5, bar.getAdapter().getCount());
        assertEquals(5, bar.getChildCount());
        for (int title : new int[]{R.string.tab_msg, R.string.task, R.string.work_bench, R.string.phonebook, R.string.my}) {
            assertTrue(main.getString(title), E2E.showsText(bar, main.getString(title)));
        }
        assertTrue(shown(main) instanceof RecentContactFragment);
        // The Messages list's pull-to-refresh header is laid out above the list, out of sight until pulled.
        View header = (View) main.findViewById(R.id.refresh_hint).getParent();
        assertTrue("refresh header shows", header.getHeight() > 0 && header.getBottom() <= 0);

        Class<?>[] screens = {RecentContactFragment.class, MainTaskListFragment.class, WorkBenchFragment.class,
                PhoneBookFragment.class, UserSettingFragment.class};
        for (int pos : new int[]{3, 4, 2, 1, 0}) {
            tap(bar, pos);
            assertEquals(pos, MainActivityGroup.getCurrentTab());
            assertTrue("tab " + pos + " shows " + shown(main), screens[pos].isInstance(shown(main)));
        }
    }
}
