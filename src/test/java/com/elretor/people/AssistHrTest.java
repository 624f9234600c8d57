package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.personal.ModeSwitchActivity;
import com.elretor.module.phonebook.companybook.AssistHrActivity;
import com.elretor.view.EditTextViewPlus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking an assistant to set up a company; the server refuses a company name already in use. */
@RunWith(RobolectricTestRunner.class)
public class AssistHrTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && E2E.showsText(d.getWindow().getDecorView(), text);
    }

    private static void submit(AssistHrActivity screen, String corp) {
        ((EditTextViewPlus) screen.findViewById(R.id.et_corp_name)).setText(corp);
        ((EditTextViewPlus) screen.findViewById(R.id.et_assist_name)).setText("Grace");
        ((EditTextViewPlus) screen.findViewById(R.id.et_assist_tel)).setText("13900000008");
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue("no confirm", E2E.waitFor(2000, () -> dialogSays("13900000008")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void aNewCompanyIsSentAndAUsedNameRefused() {
        MainActivityGroup.setCurrentTab(0);
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(1000);
        // As the role guide's "invite an assistant" starts it.
        AssistHrActivity screen = E2E.open(AssistHrActivity.class, new Intent(E2E.app(), AssistHrActivity.class));
        submit(screen, "Acme Trading Ltd");
        assertTrue("used name not refused", E2E.waitFor(5000, () -> dialogSays("组织名称重复")));
        ShadowDialog.getLatestDialog().dismiss();

        // A new name goes through: no refusal dialog and no error toast; the mode switch screen sends the assistant the SMS.
        submit(screen, "Globex Widgets");
        Intent i = E2E.nextStarted(ModeSwitchActivity.class, 10000);
        assertTrue("a new name was refused", !dialogSays("组织名称重复"));
        assertNull("error shown", ShadowToast.getLatestToast());
        assertNotNull("the company was made but the mode switch screen did not open", i);
        ModeSwitchActivity mode = E2E.open(ModeSwitchActivity.class, i);
        assertTrue("no SMS to the assistant", E2E.waitFor(5000, () -> shadowOf(mode).peekNextStartedActivity() != null));
        Intent sms = shadowOf(mode).getNextStartedActivity();
        assertEquals("smsto:13900000008", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Globex Widgets"));
    }
}
