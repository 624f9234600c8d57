package com.elretor.company;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.config.CorpSelectItemActivity;
import com.elretor.module.config.EditCorpInfoActivity;
import com.elretor.module.config.UserSettingCorpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company settings show the company's details from the server; editing them saves them there. */
@RunWith(RobolectricTestRunner.class)
public class CorpSettingsTest {
    private E2E e;
    private final Device bob = new Device("bob", "bob123");

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    /** Details a colleague saved are what the settings screen shows. */
    @Test
    public void settingsShowTheServersDetails() throws Exception {
        bob.call("set/companyInfo", "\"cid\":1001,\"info\":{\"name\":\"Acme Trading Ltd\",\"industry\":\"\",\"numbers\":\"2\","
                + "\"tel\":\"010-5550199\",\"website\":\"www.acme.example\",\"address\":\"2 Harbour Lane\"}");
        UserSettingCorpActivity settings = E2E.open(UserSettingCorpActivity.class, new Intent(E2E.app(), UserSettingCorpActivity.class));
        TextView tel = settings.findViewById(R.id.tv_corp_tel), address = settings.findViewById(R.id.tv_corp_address);
        assertTrue(tel.getText().toString(), E2E.waitFor(20000, () -> "010-5550199".equals(tel.getText().toString())));
        assertTrue(E2E.showsText(address, "2 Harbour Lane"));
        assertTrue(E2E.showsText(settings.findViewById(R.id.tv_corp_web), "www.acme.example"));
        assertTrue(E2E.showsText(settings.findViewById(R.id.tv_corp_size), "51-100人")); // the chosen size
    }

    /** An edited address and a picked industry (none stored before) are saved on the server and the editor closes. */
    @Test
    public void editedAddressIsSaved() throws Exception {
        EditCorpInfoActivity edit = E2E.open(EditCorpInfoActivity.class, new Intent(E2E.app(), EditCorpInfoActivity.class));
        E2E.idle(1500);
        EditText address = edit.findViewById(R.id.eciv_address).findViewById(R.id.et_corp_edit);
        address.setText("9 Market Street");
        edit.findViewById(R.id.eciv_industry).performClick();
        Intent pickIntent = E2E.nextStarted(CorpSelectItemActivity.class, 2000);
        CorpSelectItemActivity pick = E2E.open(CorpSelectItemActivity.class, pickIntent);
        ListView industries = pick.findViewById(R.id.lv_select_list);
        industries.performItemClick(null, 2, 2);
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue("editor stayed", E2E.waitFor(10000, edit::isFinishing));
        String info = bob.call("get/companyInfo", "\"cid\":\"1001\"");
        assertTrue(info, info.contains("\"address\":\"9 Market Street\"") && info.contains("\"industry\":1200"));
    }

    /** A telephone number with other characters than digits and '-' is refused before anything is sent. */
    @Test
    public void badTelephoneIsRefused() throws Exception {
        EditCorpInfoActivity edit = E2E.open(EditCorpInfoActivity.class, new Intent(E2E.app(), EditCorpInfoActivity.class));
        E2E.idle(1500);
        ((EditText) edit.findViewById(R.id.eciv_tel).findViewById(R.id.et_corp_edit)).setText("+86 10 555");
        ((EditText) edit.findViewById(R.id.eciv_address).findViewById(R.id.et_corp_edit)).setText("9 Market Street");
        edit.findViewById(R.id.btn_submit).performClick();
        E2E.idle(1000);
        assertTrue(!edit.isFinishing() && CorpJoinTest.toastShows(edit.getString(R.string.corp_has_illegal_char)));
        assertTrue(!bob.call("get/companyInfo", "\"cid\":\"1001\"").contains("9 Market Street"));
    }
}
