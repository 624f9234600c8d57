package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.common.collect.AddCollectContact;
import com.elretor.corp.ContactCollectManager;
import com.elretor.corp.ContactManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.module.config.ModifyContactNameActivity;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.module.phonebook.personalbook.CollectedContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The personal book lists the contacts synced from the server, and its favourites row opens the collected contacts. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the book's header rows and its contacts in view at once
public class PersonalBookTest {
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
    public void personalBookShowsContactsAndFavourites() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        E2E.idle(300);
        PhoneBookFragment book = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PhoneBookFragment && f.isVisible()) book = (PhoneBookFragment) f;
        assertNotNull(book);
        View root = book.getView();
        root.findViewById(R.id.rb_right_mycontact).performClick();
        View container = root.findViewById(R.id.fragment_container);
        assertTrue("contact not listed", E2E.waitFor(10000, () -> E2E.showsText(container, "Bob (sales)")));
        ListView contacts = container.findViewById(R.id.lv_allcontacts);
        contacts.setSelection(contacts.getCount() - 1);
        assertTrue("contact not listed", E2E.waitFor(2000, () -> E2E.showsText(contacts, "Erin Liu")));

        root.findViewById(R.id.lv_star_contact).performClick();
        Intent next = E2E.nextStarted(CollectedContactsActivity.class, 2000);
        assertNotNull("favourites not opened", next);
        CollectedContactsActivity favourites = E2E.open(CollectedContactsActivity.class, next);
        View list = favourites.findViewById(R.id.list_newcontact);
        assertTrue("collected colleague not listed", E2E.waitFor(5000, () -> E2E.showsText(list, "Dave Chen")));
    }

    /** A remark longer than the field shows shortened; done without editing keeps the whole remark. */
    @Test
    public void longRemarkKeptWhenDoneUnedited() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ContactManager contacts = IMOApp.getInstance().getContactManager();
        String remark = "Bob from the sales team";
        assertTrue("contacts not synced", E2E.waitFor(10000, () -> contacts.getSyncedContact(2) != null));
        contacts.modifyRemarkName(2, remark);
        assertTrue("remark not set", E2E.waitFor(10000,
                () -> remark.equals(IMOApp.getInstance().getUserManager().getRemarkName(2))));

        ModifyContactNameActivity edit = E2E.open(ModifyContactNameActivity.class,
                new Intent(E2E.app(), ModifyContactNameActivity.class).putExtra("uId", 2));
        edit.findViewById(R.id.btn_right).performClick();
        assertTrue("screen stayed", E2E.waitFor(10000, edit::isFinishing));
        E2E.idle(1000);
        assertEquals(remark, IMOApp.getInstance().getUserManager().getRemarkName(2));
    }

    /** A colleague's card gets her profile and adds her as a contact, a remark renames her, the star collects her; deleting drops her. */
    @Test
    public void contactAddedRenamedCollectedAndDeleted() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ContactManager contacts = IMOApp.getInstance().getContactManager();
        ContactDetailActivity card = E2E.open(ContactDetailActivity.class, new Intent(E2E.app(), ContactDetailActivity.class)
                .putExtra("uid", 3).putExtra("cid", 1001));
        assertTrue("card not loaded", E2E.waitFor(10000, () -> ReflectionHelpers.getField(card, "userProfile") != null));
        assertTrue("a stray loading text with no landline", E2E.waitFor(10000,
                () -> !E2E.showsText(card.getWindow().getDecorView(), card.getString(R.string.being_loaded))));
        assertTrue("no add button for a colleague", card.findViewById(R.id.add_contact_btn).isShown());
        card.findViewById(R.id.add_contact_btn).performClick();
        assertTrue("contact not added", E2E.waitFor(10000, () -> contacts.getSyncedContact(3) != null));

        ModifyContactNameActivity remark = E2E.open(ModifyContactNameActivity.class,
                new Intent(E2E.app(), ModifyContactNameActivity.class).putExtra("uId", 3));
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Carol (ops)");
        remark.findViewById(R.id.btn_right).performClick();
        assertTrue("remark not kept", E2E.waitFor(10000, () -> remark.isFinishing()
                && "Carol (ops)".equals(contacts.getSyncedContact(3).getRemarkName())));

        card.findViewById(R.id.store_img).performClick();
        assertTrue("not collected", E2E.waitFor(10000, () -> IMOApp.getInstance().getCollectManager().isCollected(3)));
        card.findViewById(R.id.store_img).performClick();
        assertTrue("still collected", E2E.waitFor(10000, () -> !IMOApp.getInstance().getCollectManager().isCollected(3)));

        ContactDetailActivity contactCard = E2E.open(ContactDetailActivity.class, new Intent(E2E.app(), ContactDetailActivity.class)
                .putExtra("uid", 2));
        assertTrue("card not loaded", E2E.waitFor(10000, () -> ReflectionHelpers.getField(contactCard, "userProfile") != null));
        contactCard.findViewById(R.id.btn_right).performClick();
        Shadows.shadowOf(E2E.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue("card not closed", E2E.waitFor(10000, contactCard::isFinishing));
        assertTrue("contact not deleted", E2E.waitFor(10000, () -> contacts.getSyncedContact(2) == null));
        assertNull(IMOApp.imoStorage.getContact(2));
        assertTrue("deleted contact still counts", !contacts.isFriend(2) && contacts.isFriend(3) && contacts.isFriend(5));
    }

    /** Two colleagues collected in one request are both kept as collected here, as the server keeps them. */
    @Test
    public void severalCollectedInOneRequestAreAllKept() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ContactCollectManager collect = IMOApp.getInstance().getCollectManager();
        assertTrue("favourites not synced", E2E.waitFor(10000, () -> collect.isCollected(4)));
        List<CollectContactInfo> both = new ArrayList<>();
        both.add(new CollectContactInfo(2, 0));
        both.add(new CollectContactInfo(3, 0));
        new AddCollectContact().submit(both);
        assertTrue("not both collected", E2E.waitFor(10000, () -> collect.isCollected(2) && collect.isCollected(3)));
    }
}
