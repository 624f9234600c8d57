package com.elretor.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.global.SynPhoneBookService;
import com.elretor.module.callback.RequestCallback;
import com.elretor.module.personal.SearchPossibleKnownPersonActivity;
import com.elretor.module.phonebook.NewRecommentNotice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * While the app runs, a contact added to the device's phone book is uploaded to the server in the background.
 * A colleague in the uploaded book comes back as someone you may know (notice, "may know" list, search).
 */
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

        book.add("Carol Zhang", "13800000003");
        book.add("Dave Chen", "13800000004");
        assertTrue("no may-know notice", E2E.waitFor(10000, () -> ChatDataManager.getInstance().getNewRecommentNotices().stream()
                .anyMatch(n -> n.getUid() == 3 && n.getType() == NewRecommentNotice.ADDED_BY_PHONE)));
        // the "may know" list, asked as its screen asks (in environment 1, which counts as overseas, that screen asks nothing)
        List<Object> known = new ArrayList<>();
        IMOApp.getInstance().getContactManager().requestRecommendContacts(1, 1, "alice", new RequestCallback() {
            public void onRequestSuccess(List list) { known.addAll(list); }
            public void onFailed(int type, int code, String msg) { }
            public void onTimeOut(int code) { }
        });
        assertTrue("may know not listed", E2E.waitFor(10000, () -> known.stream().anyMatch(n -> ((NewRecommentNotice) n).getUid() == 3)));
        SearchPossibleKnownPersonActivity search = E2E.open(SearchPossibleKnownPersonActivity.class,
                new Intent(E2E.app(), SearchPossibleKnownPersonActivity.class));
        GridView found = search.findViewById(R.id.gv_searched_persons);
        assertTrue("not found", E2E.waitFor(10000, () -> found.getAdapter().getCount() == 2
                && E2E.showsText(found.getAdapter().getView(0, null, found), "Carol")));
        ProgressBar bar = search.findViewById(R.id.pb_search_progress);
        assertTrue("search not finished", E2E.waitFor(5000, () -> bar.getProgress() == 100
                && E2E.showsText(search.findViewById(R.id.tv_search_process_num), "100%")
                && E2E.showsText(search.findViewById(R.id.tv_add_contacts), search.getString(R.string.add_banliao_contacts))));
    }
}
