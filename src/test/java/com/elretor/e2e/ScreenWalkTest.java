package com.elretor.e2e;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.elretor.R;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.SystemSetActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.module.welcome.IndexPagerActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone of 360 x 740 dp, the way in by touch from the launcher screen: the first-run guide, the login screen,
 * the five tabs, a screen opened from each and the tasks tab's guide dialog. Every shown control of each screen has a size and lies on the screen
 * (or in a scrolling parent), and each touch lands on the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void fromTheLauncherByTouchEachControlIsInPlace() {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup.setCurrentTab(0);
            Activity shown = E2E.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
            while (!(shown instanceof LoginActivity)) {
                Intent next = startedAfter(3000);
                assertNotNull(shown + " opened no screen", next);
                shown = E2E.open(activityClass(next), next);
                if (shown instanceof IndexPagerActivity) {
                    View pager = shown.findViewById(R.id.vp_index);
                    for (int page = 0; page < 3; page++) swipeLeft(pager);
                    tap(shown.findViewById(R.id.btn_index_start));
                }
            }
            LoginActivity login = (LoginActivity) shown;
            E2E.idle(300);
            inPlace(login);
            ((EditText) login.findViewById(R.id.et_account)).setText(E2E.ALICE);
            ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
            EditText ip = login.findViewById(R.id.et_server_ip);
            if (ip.getVisibility() != View.VISIBLE) tap(login.findViewById(R.id.ll_server_setting));
            assertTrue("the server field opens", ip.isShown());
            ip.setText(E2E.HOST);
            tap(login.findViewById(R.id.btn_login));
            Intent mainIntent = E2E.nextStarted(MainActivityGroup.class, 30000);
            assertNotNull("the login button's touch logged in", mainIntent);
            MainActivityGroup main = E2E.open(MainActivityGroup.class, mainIntent);
            E2E.idle(1500);

            GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
            int[][] screens = {{0, R.id.recent_search_bar}, {1, R.id.bt_add}, {3, R.id.lv_employee}, {4, R.id.siv_system_config}, {2, 0}};
            Class<?>[] opens = {SearchAllActivity.class, TasKCreaterFragmentActivity.class,
                    com.elretor.module.chat.GroupsActivity.class, SystemSetActivity.class, null};
            for (int i = 0; i < screens.length; i++) {
                int tab = screens[i][0];
                tap(bar.getChildAt(tab));
                assertTrue("the touch on tab " + tab + " shows it", MainActivityGroup.getCurrentTab() == tab);
                inPlace(main);
                if (tab == 1) { // the tasks tab's help mark opens the guide dialog
                    tap(main.findViewById(R.id.img_guide_question));
                    android.app.Dialog guide = ShadowDialog.getLatestDialog();
                    assertTrue("the help mark's touch opened the guide", guide != null && guide.isShowing());
                    check(guide.getWindow().getDecorView(), guide.getWindow().getDecorView(), "guide dialog");
                    guide.dismiss();
                }
                if (opens[i] == null) continue;
                View control = main.findViewById(screens[i][1]);
                View field = firstField(control);
                tap(field != null ? field : control);
                Intent opened = E2E.nextStarted(opens[i].asSubclass(Activity.class), 3000);
                assertNotNull("tab " + tab + "'s control opened " + opens[i].getSimpleName(), opened);
                Activity screen = E2E.open(activityClass(opened), opened);
                E2E.idle(800);
                inPlace(screen);
                screen.finish();
            }
        } finally {
            e2e.stop();
        }
    }

    /** The search bar is tapped on its field: the first text field in v, or null. */
    private static View firstField(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View field = firstField(((ViewGroup) v).getChildAt(i));
                if (field != null) return field;
            }
        }
        return null;
    }

    private static Intent startedAfter(long ms) {
        Intent[] found = new Intent[1];
        E2E.waitFor(ms, () -> (found[0] = shadowOf(E2E.app()).getNextStartedActivity()) != null);
        return found[0];
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Each shown control (a view with a click listener or a text field) is larger than 0 px and on the screen, or in a scrolling parent. */
    private static void inPlace(Activity screen) {
        View root = screen.getWindow().getDecorView();
        E2E.idle(100);
        check(root, root, screen.getClass().getSimpleName());
    }

    private static void check(View v, View root, String screen) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v != root && (v.hasOnClickListeners() || v instanceof EditText)) {
            Rect r = rect(v);
            assertTrue(screen + ": " + name(v) + " is " + r.toShortString(), v.getWidth() > 0 && v.getHeight() > 0);
            if (!scrolls(v, root)) assertTrue(screen + ": " + name(v) + " " + r.toShortString() + " is off the screen",
                    r.left >= 0 && r.top >= 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), root, screen);
    }

    private static boolean scrolls(View v, View root) {
        for (Object p = v.getParent(); p instanceof View && p != root; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView) return true;
        }
        return false;
    }

    private static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String name(View v) {
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getId();
        try {
            id = "@" + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException codeGivenId) {
        }
        return v.getClass().getSimpleName() + id;
    }

    /** A finger's tap at the middle of the view, through the window as Android hands it on. */
    private static void tap(View v) {
        assertNotNull(v);
        assertTrue(name(v) + " is shown", v.isShown());
        Rect r = rect(v);
        assertTrue(name(v) + " has a size", r.width() > 0 && r.height() > 0);
        View root = v.getRootView();
        assertTrue(name(v) + " " + r.toShortString() + " is on the screen", r.centerX() < root.getWidth() && r.centerY() < root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        E2E.idle(500);
    }

    private static void swipeLeft(View v) {
        Rect r = rect(v);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        int y = r.centerY();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right - 20, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, r.right - 20 - step * (r.width() - 40) / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, r.left + 20, y, 0));
        E2E.idle(800);
    }
}
