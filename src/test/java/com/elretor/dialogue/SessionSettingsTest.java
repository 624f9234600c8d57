package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.session.SessionNameChangeActivity;
import com.elretor.module.session.SessionSettingActivitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 48: a session's settings (as the session chat's title-bar button opens them): the owner renames it; a member cannot. */
@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    /** Logs in and opens session 3001's settings with the extras SessionSettingClickListener puts. */
    private static SessionSettingActivitiy openSettings(String account, String password) {
        E2E.loginToMain(account, password);
        assertTrue("the session and its member state never arrived", E2E.waitFor(20000, () -> {
            SessionInfoDto s = IMOApp.getInstance().getSessionManager().getSession(3001);
            return s != null && s.getMemberState() == 1 && s.getOwnerId() != 0;
        }));
        Intent i = new Intent(E2E.app(), SessionSettingActivitiy.class).putExtra("which", 3001);
        return E2E.open(SessionSettingActivitiy.class, i);
    }

    @Test
    public void ownerRenamesSession() {
        SessionSettingActivitiy settings = openSettings("dave@acme", "dave123");
        assertTrue(E2E.showsText(settings.getWindow().getDecorView(), "Release planning"));
        settings.findViewById(R.id.siv_group_name).performClick();
        Intent i = E2E.nextStarted(SessionNameChangeActivity.class, 2000);
        assertNotNull("tapping the name opens no rename screen", i);
        SessionNameChangeActivity rename = E2E.open(SessionNameChangeActivity.class, i);
        EditText name = rename.findViewById(R.id.et_remark);
        assertEquals("Release planning", name.getText().toString());
        name.setText("Release 2.0");
        rename.findViewById(R.id.btn_right).performClick();
        assertTrue("the stand-in kept the old name", E2E.waitFor(10000,
                () -> e2e.probe.group(3001).startsWith("3001|Release 2.0|")));
        assertTrue("the rename screen stays open", E2E.waitFor(5000, rename::isFinishing));
    }

    @Test
    public void memberCannotOpenRename() {
        SessionSettingActivitiy settings = openSettings(E2E.ALICE, "alice123");
        settings.findViewById(R.id.siv_group_name).performClick();
        assertNull(E2E.nextStarted(SessionNameChangeActivity.class, 500));
        assertFalse(settings.findViewById(R.id.siv_group_name).isClickable());
    }
}
