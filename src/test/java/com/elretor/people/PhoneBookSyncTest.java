package com.elretor.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elretor.e2e.E2E;
import com.elretor.global.SynPhoneBookService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Job 6: while the app runs, a contact added to the device's phone book is uploaded to the server in the background. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookSyncTest {
    private E2E e2e;
    private ServiceController<SynPhoneBookService> service;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        e2e.stop();
    }

    @Test
    public void aContactAddedOnTheDeviceIsUploaded() {
        DeviceContacts book = DeviceContacts.install("Bob Li", "13800000002");
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the app binds no phone-book service", shadowOf(E2E.app()).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getSimpleName().equals("PhoneBookServiceConnection")));
        // Robolectric does not create bound services; host it as Android does for IMOApp's bindService.
        service = Robolectric.buildService(SynPhoneBookService.class).create();
        E2E.idle(500);
        assertTrue(!PhoneBookBackupTest.uploaded("13800000002"));

        book.add("Grace Wu", "137 0000 0007");
        assertTrue("phone book not uploaded", E2E.waitFor(10000, () -> PhoneBookBackupTest.uploaded("13700000007") && PhoneBookBackupTest.uploaded("13800000002")));
    }
}
