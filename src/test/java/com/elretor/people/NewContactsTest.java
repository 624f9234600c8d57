package com.elretor.people;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.phonebook.AddContactsActivity;
import com.elretor.module.phonebook.NewContactsActivity;
import com.elretor.module.phonebook.ShareInviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal book's "new contacts" opens the notices list (none yet: the empty image shows) with its two
 * ways to invite: add contacts, and share an invitation.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the book's header rows and its contacts in view at once
public class NewContactsTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void newContactsOpensWithItsInviteEntries() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        View personal = AddContactsByPhoneTest.personalBook(main);
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(personal, "Bob (sales)")));
        personal.findViewById(R.id.lv_newcontact).performClick();
        NewContactsActivity screen = E2E.open(NewContactsActivity.class, E2E.nextStarted(NewContactsActivity.class, 2000));
        assertTrue("no empty state", screen.findViewById(R.id.img_no_newcontact).getVisibility() == View.VISIBLE);
        assertTrue(screen.findViewById(R.id.tv_tip_contact).getVisibility() != View.VISIBLE);

        screen.findViewById(R.id.lv_addcontacts).performClick();
        assertNotNull("add contacts not opened", E2E.nextStarted(AddContactsActivity.class, 2000));
        screen.findViewById(R.id.lv_shareinvite).performClick();
        assertNotNull("share invite not opened", E2E.nextStarted(ShareInviteActivity.class, 2000));
    }
}
