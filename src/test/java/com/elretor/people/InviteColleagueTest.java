package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.util.FileStorage;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.phonebook.InviteColleaguesActivity;
import com.elretor.module.phonebook.companybook.InviteByInputPhoneActivity;
import com.elretor.module.phonebook.companybook.InviteColleaguesFromContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The company QR code names the company; a colleague invited by typed name and number; the server tells a user of the company from a number it only invites. */
@RunWith(RobolectricTestRunner.class)
public class InviteColleagueTest {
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

    private static void invite(InviteByInputPhoneActivity screen, String name, String phone) {
        ((EditText) screen.findViewById(R.id.invited_name)).setText(name);
        ((EditText) screen.findViewById(R.id.invited_phone)).setText(phone);
        screen.findViewById(R.id.btn_invite).performClick();
    }

    @Test
    public void typedNumberInvitesOrAddsAColleague() {
        MainActivityGroup.setCurrentTab(0);
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(1000);
        // As the company book's "add colleague" entry starts it; its footer leads to typing a number.
        InviteColleaguesActivity invite = E2E.open(InviteColleaguesActivity.class, new Intent(E2E.app(), InviteColleaguesActivity.class));
        E2E.idle(300);
        invite.getWindow().getDecorView().findViewById(R.id.ll_corp_qrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue("no company name on its QR code", E2E.showsText(qr.findViewById(R.id.textview_lable), "Acme Trading Ltd"));
        assertTrue("no company QR code", E2E.waitFor(10000, () -> FileStorage.readQrCode("1001", E2E.app()) != null));
        qr.dismiss();
        invite.getWindow().getDecorView().findViewById(R.id.ll_input).performClick();
        Intent next = E2E.nextStarted(InviteByInputPhoneActivity.class, 2000);
        assertNotNull("typing screen not started", next);
        InviteByInputPhoneActivity screen = E2E.open(InviteByInputPhoneActivity.class, next);

        invite(screen, "Frank", "13900000009");
        assertTrue("no invite result", E2E.waitFor(5000, () -> dialogSays(screen.getString(R.string.add_colleagues_unregister_dialog_text, "Frank"))));

        invite(screen, "Dave", "13800000004");
        assertTrue("no add result", E2E.waitFor(5000, () -> dialogSays(screen.getString(R.string.add_colleagues_sucess_dialog_text, "Dave"))));
    }

    @Test
    public void aBadNumberOrOverlongNameIsRefusedWithoutARequest() {
        InviteByInputPhoneActivity screen = E2E.open(InviteByInputPhoneActivity.class, new Intent(E2E.app(), InviteByInputPhoneActivity.class));
        TextView phoneTip = screen.findViewById(R.id.tv_phone_illegal), nameTip = screen.findViewById(R.id.tv_name_illegal);
        invite(screen, "Frank", "12345");
        assertEquals(screen.getString(R.string.invite_phone_celphone_invalid), phoneTip.getText().toString());
        invite(screen, "F".repeat(49), "13900000009");
        assertEquals(screen.getString(R.string.invite_phone_name_error), nameTip.getText().toString());
        E2E.idle(1000);
        assertNull("a request went out", ShadowDialog.getLatestDialog());
    }

    @Test
    public void myContactsListsTheContactsAndAsksForTheirInfo() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("contacts not synced", E2E.waitFor(10000, () -> IMOApp.getInstance().getContactManager().getSyncedContact(2) != null));
        InviteColleaguesFromContactsActivity screen = E2E.open(InviteColleaguesFromContactsActivity.class, new Intent(E2E.app(), InviteColleaguesFromContactsActivity.class));
        ListView rows = screen.findViewById(R.id.lv_invited_list);
        assertTrue("contact not listed", E2E.waitFor(10000, () -> E2E.showsText(rows, "Bob (sales)")));
        assertTrue("no user info asked for the rows", E2E.waitFor(5000, () -> !((java.util.Set<?>) ReflectionHelpers.getField(screen, "invitedKeys")).isEmpty()));
    }
}
