package com.elretor.people;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.message.model.LocalPhone;
import com.elretor.module.MainActivityGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal book offers to merge (back up) the phone book; confirming uploads the device's numbers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookBackupTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** The local store marks a number uploaded once the server took it. */
    static boolean uploaded(String number) {
        for (Object o : ChatDataManager.getInstance().getLocalPhones())
            if (((LocalPhone) o).getPhoneNum().equals(number) && ((LocalPhone) o).getState() == 1) return true;
        return false;
    }

    @Test
    public void confirmingTheMergeUploadsThePhoneBook() {
        DeviceContacts.install("Bob Li", "138-0000-0002", "Frank Zhou", "139 1234 5678");
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        AddContactsByPhoneTest.personalBook(main);
        Dialog merge = ShadowDialog.getLatestDialog();
        assertTrue("no merge offer", merge != null && merge.isShowing());
        assertTrue(!uploaded("13800000002"));
        merge.findViewById(R.id.tv_sure).performClick();
        assertTrue("phone book not uploaded",
                E2E.waitFor(10000, () -> uploaded("13800000002") && uploaded("13912345678")));
    }
}
