package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.AboutActivity;
import com.elretor.module.config.PersonalDetailActivity;
import com.elretor.module.config.StateSetActivity;
import com.elretor.module.config.SystemSetActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.view.SettingItemView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab against the backend stand-in, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private E2E e2e;
    private MainActivityGroup main;

    @Before
    public void setUp() {
        e2e = E2E.start();
        MainActivityGroup.setCurrentTab(0);
        main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(4), 4, 4);
        E2E.idle(500);
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** The tab shows my name, position and company; tapping the header opens my profile with my contact data. */
    @Test
    public void meTabShowsMeAndOpensMyProfile() {
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(main.findViewById(R.id.tv_user_name), "Alice Wang")));
        assertEquals("General Manager", ((TextView) main.findViewById(R.id.tv_user_position)).getText().toString());
        assertTrue("no company name", E2E.waitFor(5000, () -> E2E.showsText(main.findViewById(R.id.siv_company_config), "Acme Trading Ltd")));

        main.findViewById(R.id.rl_employeeDetail).performClick();
        Intent detail = E2E.nextStarted(PersonalDetailActivity.class, 2000);
        assertNotNull(detail);
        assertEquals(e2e.probe.uidOf("alice"), detail.getIntExtra("uid", 0));
        assertEquals("Alice Wang", detail.getStringExtra("userName"));
        PersonalDetailActivity profile = E2E.open(PersonalDetailActivity.class, detail);
        E2E.idle(500);
        View root = profile.getWindow().getDecorView();
        assertTrue(E2E.showsText(root.findViewById(R.id.tv_username), "Alice Wang"));
        assertTrue(E2E.showsText(root.findViewById(R.id.tv_cellphone), "13800000001"));
        assertTrue(E2E.showsText(root.findViewById(R.id.tv_email), "alice@acme.example"));
        assertTrue(E2E.showsText(root.findViewById(R.id.tv_group), "Acme Trading Ltd"));
    }

    /** About opens from the Me tab with its version line; the stand-in offers a newer release: the update button shows it. */
    @Test
    public void aboutOpensWithTheVersion() throws Exception {
        main.findViewById(R.id.siv_about_app).performClick();
        Intent i = E2E.nextStarted(AboutActivity.class, 2000);
        assertNotNull("About did not open", i);
        AboutActivity about = E2E.open(AboutActivity.class, i);
        String name = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        String build = ((TextView) about.findViewById(R.id.tv_version_info)).getText().toString();
        assertTrue(build, build.startsWith("v" + name + "Beta(Build "));
        assertTrue("no update button", E2E.waitFor(10000, () -> about.findViewById(R.id.btn_refresh_version).getVisibility() == View.VISIBLE));
        about.findViewById(R.id.btn_refresh_version).performClick();
        assertEquals("1.0 build 2: faster sync", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage, where the update goes
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), about.getString(R.string.imo_update_apk_path));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the release was not downloaded", E2E.waitFor(10000, () -> apk.length() > 0));
    }

    /** The Feedback row opens a chat with the service account the server names. */
    @Test
    public void feedbackOpensTheServiceChat() {
        main.findViewById(R.id.feedback).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull("Feedback opened no chat", chat);
        assertEquals(e2e.probe.uidOf("service"), chat.getIntExtra("uid", 0));
    }

    /** Settings, state: the keep-online choice is saved and shown again; the About row opens About. */
    @Test
    public void settingsRowsOpenTheirScreens() {
        main.findViewById(R.id.siv_system_config).performClick();
        SystemSetActivity settings = E2E.open(SystemSetActivity.class, E2E.nextStarted(SystemSetActivity.class, 2000));
        settings.findViewById(R.id.state_setting).performClick();
        Intent state = E2E.nextStarted(StateSetActivity.class, 2000);
        assertNotNull("the state screen did not open", state);
        SettingItemView keep = E2E.open(StateSetActivity.class, state).findViewById(R.id.background_keep_online);
        boolean before = keep.isChecked();
        keep.performClick();
        assertEquals(!before, ((SettingItemView) E2E.open(StateSetActivity.class, state).findViewById(R.id.background_keep_online)).isChecked());
        settings.findViewById(R.id.about_app).performClick();
        assertNotNull("About did not open", E2E.nextStarted(AboutActivity.class, 2000));
    }

    /** Settings, log out, confirm: the stand-in sees alice go, the login screen opens, the local cache is gone. */
    @Test
    public void logoutFromSettingsReturnsToLogin() {
        int alice = e2e.probe.uidOf("alice");
        File saved = new File(E2E.app().getFilesDir(), "local_uid_0");
        assertTrue("login saved no local cache", E2E.waitFor(3000, saved::exists));
        main.findViewById(R.id.siv_system_config).performClick();
        Intent i = E2E.nextStarted(SystemSetActivity.class, 2000);
        assertNotNull("Settings did not open", i);
        SystemSetActivity settings = E2E.open(SystemSetActivity.class, i);
        settings.findViewById(R.id.siv_exit_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertNotNull("the login screen did not open", E2E.nextStarted(LoginActivity.class, 10000));
        assertTrue(E2E.waitFor(5000, () -> !e2e.probe.isOnline(alice)));
        assertFalse("the local cache is still there", saved.exists());
    }
}
