package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.join.ApplyCorpActivity;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.module.phonebook.companybook.CompanyBookEmptyFragment;
import com.elretor.module.phonebook.companybook.CorpTreeFragment;
import com.elretor.network.conn.NetworkConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Tab 3 of the main screen shows the org tree, or without a company the placeholder that leads to creating or finding one. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTabTest {

    private MainActivityGroup main;

    private Fragment companyBookShown(int cid) {
        NetworkConstants.uid = 1000;
        NetworkConstants.cid = cid;
        if (IMOApp.imoStorage == null) IMOApp.getInstance().initDbStorage();
        IMOApp.imoStorage.open(1000);
        IMOApp.getInstance().getContactManager().saveBookMode(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityGroup.class).putExtra("index", 3);
        main = Robolectric.buildActivity(MainActivityGroup.class, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        PhoneBookFragment book = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneBookFragment && f.isAdded() && !f.isHidden()) book = (PhoneBookFragment) f;
        }
        assertTrue("phone book tab not shown", book != null);
        FragmentManager inner = book.getChildFragmentManager();
        Fragment shown = inner.findFragmentById(R.id.fragment_container);
        for (Fragment f : inner.getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) shown = f;
        }
        return shown;
    }

    private String startedBy(Fragment shown, int button) {
        shown.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutACompanyThePlaceholderOffersCreateAndSearch() {
        Fragment shown = companyBookShown(0);
        assertTrue(String.valueOf(shown), shown instanceof CompanyBookEmptyFragment);
        assertEquals(CreateCorpActivity.class.getName(), startedBy(shown, R.id.btn_create_corp));
        assertEquals(ApplyCorpActivity.class.getName(), startedBy(shown, R.id.btn_check_corp));
        // Its view rebuilt, as on leaving and coming back, it still hears the company auth results.
        shown.getFragmentManager().beginTransaction().detach(shown).commitNow();
        shown.getFragmentManager().beginTransaction().attach(shown).commitNow();
        assertTrue("rebuilt placeholder deaf to auth results", IMOApp.getInstance().getServerAuthManager().serverAuthEvent.hasListener(shown));
    }

    @Test
    public void inACompanyTheOrgTreeShows() {
        Fragment shown = companyBookShown(7);
        assertTrue(String.valueOf(shown), shown instanceof CorpTreeFragment);
    }
}
