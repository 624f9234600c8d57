package com.elretor.people;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.phonebook.AddContactsActivity;
import com.elretor.module.phonebook.AddContactsByPhoneActivity;
import com.elretor.module.phonebook.AddedContactsFragment;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.module.phonebook.UnAddedContactsFragment;
import com.elretor.view.SearchBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add contacts from the device's phone book: a friend shows under "added", a stranger under "not added", and "add" invites him. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the book's header rows and its list in view at once
public class AddContactsByPhoneTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** Opens the personal book of the phone-book tab (as PersonalBookTest does). */
    static View personalBook(MainActivityGroup main) {
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        E2E.idle(300);
        PhoneBookFragment book = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PhoneBookFragment && f.isVisible()) book = (PhoneBookFragment) f;
        assertNotNull(book);
        book.getView().findViewById(R.id.rb_right_mycontact).performClick();
        E2E.idle(500);
        return book.getView().findViewById(R.id.fragment_container);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    @Test
    public void phoneBookSplitsIntoAddedAndNotAddedAndInvites() {
        DeviceContacts.install("Bob Li", "138-0000-0002", "Frank Zhou", "139 1234 5678", "Grace Wu", "137 0000 0007");
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        View personal = personalBook(main);
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(personal, "Bob (sales)")));
        personal.findViewById(R.id.lv_add).performClick();
        AddContactsActivity add = E2E.open(AddContactsActivity.class, E2E.nextStarted(AddContactsActivity.class, 2000));
        add.findViewById(R.id.ll_add_by_phone).performClick();
        AddContactsByPhoneActivity screen = E2E.open(AddContactsByPhoneActivity.class,
                E2E.nextStarted(AddContactsByPhoneActivity.class, 2000));
        E2E.idle(1000);
        View notAddedList = contactList(screen, UnAddedContactsFragment.class);
        View addedList = contactList(screen, AddedContactsFragment.class);
        assertTrue("stranger not under not-added", E2E.waitFor(5000, () -> E2E.showsText(notAddedList, "Frank Zhou")));
        assertTrue(!E2E.showsText(notAddedList, "Bob"));
        assertTrue("friend not under added", E2E.waitFor(5000, () -> E2E.showsText(addedList, "Bob (sales)")));

        View row = row(notAddedList, "Frank Zhou");
        row.findViewById(R.id.btn_invite).performClick();
        assertTrue("no inviting state", E2E.waitFor(10000,
                () -> row.findViewById(R.id.tv_inviting).getVisibility() == View.VISIBLE));

        // Offline, "add" only says so.
        ConnectivityManager cm = (ConnectivityManager) E2E.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        row(notAddedList, "Grace Wu").findViewById(R.id.btn_invite).performClick();
        E2E.idle(300);
        assertTrue("no offline notice", E2E.showsText(ShadowToast.getLatestToast().getView(), screen.getString(R.string.wrong_net)));
        assertTrue(row(notAddedList, "Grace Wu").findViewById(R.id.tv_inviting).getVisibility() != View.VISIBLE);
    }

    /** A long name that matches nobody gets the invite tip, not the panel that offers it as a number. */
    @Test
    public void longNameIsNotOfferedAsANumber() {
        MainActivityGroup.setCurrentTab(0);
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        AddContactsByPhoneActivity screen = E2E.open(AddContactsByPhoneActivity.class,
                new Intent(E2E.app(), AddContactsByPhoneActivity.class));
        E2E.idle(500);
        SearchBarView bar = screen.findViewById(R.id.searchbar);
        EditText field = null;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof EditText) field = (EditText) bar.getChildAt(i);
        assertNotNull(field);
        field.setText("Zhang Sanfeng");
        E2E.idle(300);
        assertTrue("no tip", screen.findViewById(R.id.ll_single_invite_tip).getVisibility() == View.VISIBLE);
        assertTrue("offered as a number", screen.findViewById(R.id.ll_single_invite).getVisibility() != View.VISIBLE);
    }

    /** A friend's number stored on the device without a name still lists him under "added", and the other entries load. */
    @Test
    public void numberWithoutANameStillMatchesItsFriend() {
        DeviceContacts.install(null, "138-0000-0002", "Frank Zhou", "139 1234 5678");
        MainActivityGroup.setCurrentTab(0);
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("contacts not synced", E2E.waitFor(10000,
                () -> IMOApp.getInstance().getContactManager().getSyncedContact(2) != null));
        AddContactsByPhoneActivity screen = E2E.open(AddContactsByPhoneActivity.class,
                new Intent(E2E.app(), AddContactsByPhoneActivity.class));
        E2E.idle(1000);
        View notAddedList = contactList(screen, UnAddedContactsFragment.class);
        View addedList = contactList(screen, AddedContactsFragment.class);
        assertTrue("friend not under added", E2E.waitFor(5000, () -> E2E.showsText(addedList, "Bob (sales)")));
        assertTrue("stranger not under not-added", E2E.waitFor(5000, () -> E2E.showsText(notAddedList, "Frank Zhou")));
    }

    /** The contact list of the screen's fragment of that class. */
    private static View contactList(AddContactsByPhoneActivity screen, Class<? extends Fragment> fragment) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView().findViewById(R.id.contact_list);
        }
        return null;
    }

    /** The shown row of the list that holds name (scrolled to). */
    private static View row(View list, String name) {
        ListView lv = (ListView) list;
        for (int i = 0; i < lv.getCount(); i++) {
            lv.setSelection(i);
            E2E.idle(100);
            View row = find(lv, name);
            if (row == null) continue;
            while (row.getParent() != lv) row = (View) row.getParent();
            return row;
        }
        throw new AssertionError(name + " not listed");
    }
}
