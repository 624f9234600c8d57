package com.elretor.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.EditPersonFileActivity;
import com.elretor.module.config.PersonalDetailActivity;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.module.join.GuideBindPhoneActivity;
import com.elretor.stubserver.StubServer;
import com.elretor.util.ServerConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bind another mobile number from my profile with an SMS code, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private EditPersonFileActivity edit;

    private void openEditProfile() {
        MainActivityGroup.setCurrentTab(0);
        openMe(E2E.loginToMain(E2E.ALICE, "alice123"));
        PersonalDetailActivity profile = E2E.open(PersonalDetailActivity.class, E2E.nextStarted(PersonalDetailActivity.class, 2000));
        profile.findViewById(R.id.ll_edit).performClick();
        edit = E2E.open(EditPersonFileActivity.class, E2E.nextStarted(EditPersonFileActivity.class, 2000));
    }

    /** The Me tab, then my profile row (the own profile is asked again). */
    private static void openMe(MainActivityGroup main) {
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(4), 4, 4);
        E2E.idle(500);
        main.findViewById(R.id.rl_employeeDetail).performClick();
    }

    /** The mobile row of Edit profile; a complete profile first asks whether to rebind. */
    private BindPhoneActivity tapMobileRow() {
        edit.findViewById(R.id.user_details_mobile).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing()) confirm.findViewById(R.id.tv_sure).performClick();
        Intent i = E2E.nextStarted(BindPhoneActivity.class, 2000);
        assertNotNull("the bind screen did not open", i);
        return e2e.openUntilStop(BindPhoneActivity.class, i);
    }

    private String askCode(BindPhoneActivity bind, String number) {
        EditText phone = bind.findViewById(R.id.edit_input_phone);
        phone.setText(number);
        bind.findViewById(R.id.btn_get_verify).performClick();
        assertTrue("the stand-in sent no code", E2E.waitFor(10000, () -> e2e.probe.smsCodeTo(number) != null));
        return e2e.probe.smsCodeTo(number);
    }

    /** A new number with its code is bound; a number that is someone else's asks before it is taken. */
    @Test
    public void newNumberIsBoundWithItsSmsCode() {
        openEditProfile();
        BindPhoneActivity bind = tapMobileRow();
        String code = askCode(bind, "13911112222");
        ((EditText) bind.findViewById(R.id.edit_input_verify)).setText(code);
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue("binding did not finish", E2E.waitFor(10000, bind::isFinishing));
        assertTrue("my profile still shows the old number", E2E.waitFor(10000,
                () -> E2E.showsText(edit.findViewById(R.id.user_details_mobile), "13911112222")));

        BindPhoneActivity again = tapMobileRow();
        String bobs = askCode(again, "13800000002");
        ((EditText) again.findViewById(R.id.edit_input_verify)).setText(bobs);
        again.findViewById(R.id.btn_bind).performClick();
        assertTrue("no 'bound to another account' question", E2E.waitFor(10000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && E2E.showsText(d.getWindow().getDecorView(), "Bob Li");
        }));
        assertTrue(!again.isFinishing());
    }

    /**
     * In the production environment (whose app host the phone's network proxy takes to the stand-in), once my own
     * profile comes without a mobile number, the app asks the stand-in whether to remind me, and its answer opens the
     * guide in its words.
     */
    @Test
    public void userWithoutNumberIsGuidedToBindOne() {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "app.corpsuite.example".equals(uri.getHost())
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(E2E.HOST, StubServer.DEFAULT_HTTP_PORT)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            MainActivityGroup.setCurrentTab(0);
            MainActivityGroup main = E2E.loginToMain("service@acme", "service123"); // an account with no number
            ServerConfig.setEnvType(0);
            openMe(main);
            Intent i = E2E.nextStarted(GuideBindPhoneActivity.class, 10000);
            assertNotNull("no guide to bind a number", i);
            GuideBindPhoneActivity guide = E2E.open(GuideBindPhoneActivity.class, i);
            assertTrue(E2E.showsText(guide.findViewById(R.id.tv_verify_alert), "Bind your mobile number so colleagues can reach you"));
            assertTrue(E2E.showsText(guide.findViewById(R.id.tv_verify_message), "% of your colleagues have bound a mobile number"));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }
}
