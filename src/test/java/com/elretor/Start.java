package com.elretor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.IndexPagerActivity;
import com.elretor.module.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program the way Android does, with Robolectric as its host: the manifest's IMOApp, then the
 * launcher screen, following each screen that the shown one starts. The backend stand-in (stubs/server) runs
 * on 127.0.0.1, and the app's own settings point at it: environment 1 ("user enters the address") and the
 * saved login address 127.0.0.1; the services the app starts are hosted as Android would. On the login screen
 * it types an account of the stand-in's seed (alice@acme / alice123) and logs in.
 * Prints each screen's class and visible texts and saves screenshots: target/screen-login.png (login) and
 * target/screen.png (the main tabs).
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        E2E backend = E2E.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("last_user_acount", 0).edit()
                    .putString("login_ip", E2E.HOST).commit();
            Activity shown = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            for (int hop = 0; hop < 5; hop++) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                if (shown instanceof IndexPagerActivity) { // the first run's guide: to its last page, then its start button
                    ((ViewPager) shown.findViewById(R.id.vp_index)).setCurrentItem(2);
                    shown.findViewById(R.id.btn_index_start).performClick();
                }
                Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(cls, next).setup().get();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(shown, "target/screen-login.png");
            if (shown instanceof LoginActivity) {
                E2E.typeAndLogin((LoginActivity) shown, E2E.ALICE, "alice123");
                Intent main = E2E.nextStarted(MainActivityGroup.class, 20000);
                if (main == null) throw new AssertionError("the login did not open the main screen");
                shown = E2E.open(MainActivityGroup.class, main);
                E2E.idle(3000);
                show(shown, "target/screen.png");
            }
        } finally {
            backend.stop();
        }
    }

    /** Prints the screen's class and visible texts and saves a screenshot of it. */
    private static void show(Activity shown, String file) throws Exception {
        System.out.println("Screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(file);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
