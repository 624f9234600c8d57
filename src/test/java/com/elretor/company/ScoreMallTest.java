package com.elretor.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.EditPersonalMsgActivity;
import com.elretor.module.config.GiftInfoActivity;
import com.elretor.module.config.ScoreExchangeResActivity;
import com.elretor.module.config.UserSettingFragment;
import com.elretor.module.config.qrcode.CreditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Open the score mall from the Me tab; exchange a gift for credits. */
@RunWith(RobolectricTestRunner.class)
public class ScoreMallTest {
    private E2E e;
    private MainActivityGroup main;

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
        main = E2E.open(MainActivityGroup.class, new Intent(E2E.app(), MainActivityGroup.class).putExtra("index", 4));
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private UserSettingFragment meTab() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof UserSettingFragment) return (UserSettingFragment) f;
        throw new AssertionError("Me tab not shown");
    }

    /** The score-mall item opens the mall page the server names for me, with my credits. */
    @Test
    public void scoreMallOpensMyMallPage() {
        meTab().getView().findViewById(R.id.siv_score_mall).performClick();
        Intent mall = E2E.nextStarted(CreditActivity.class, 10000);
        assertNotNull("mall not opened", mall);
        String url = mall.getStringExtra("url");
        assertEquals("http://127.0.0.1:5722/point/mall?uid=7&credits=100", url);
        CreditActivity page = E2E.open(CreditActivity.class, mall);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.credit_webview)).getLastLoadedUrl());
    }

    /** When the mall cannot be reached the failure is reported and the waiting dialog goes away. */
    @Test
    public void unreachableMallClosesTheWait() {
        e.server.stop();
        ShadowDialog.reset();
        meTab().getView().findViewById(R.id.siv_score_mall).performClick();
        assertTrue("no wait shown", E2E.waitFor(2000, () -> ShadowDialog.getLatestDialog() != null));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue("still waiting", E2E.waitFor(15000, () -> !wait.isShowing()));
    }

    /** An admin exchanges a gift: delivery details, confirm, and the server takes the gift's credits. */
    @Test
    public void giftIsExchangedForCredits() {
        Intent gift = new Intent(E2E.app(), GiftInfoActivity.class).putExtra("giftId", "g1").putExtra("giftName", "Mug")
                .putExtra("originalPrice", "20").putExtra("currentPrice", "30").putExtra("content", "A mug")
                .putExtra("exchangExplain", "By post").putExtra("exchangeTime", "1700000000").putExtra("isAdmin", true)
                .putExtra("exchangeStatus", "1").putExtra("imageUrl", "http://127.0.0.1:5722/point/mug.png");
        GiftInfoActivity info = E2E.open(GiftInfoActivity.class, gift);
        info.findViewById(R.id.exchange_now).performClick();
        EditPersonalMsgActivity form = E2E.open(EditPersonalMsgActivity.class, E2E.nextStarted(EditPersonalMsgActivity.class, 2000));
        ((EditText) form.findViewById(R.id.edt_personal_name)).setText("Alice Wang");
        ((EditText) form.findViewById(R.id.edt_personal_tel)).setText("13800000001");
        ((EditText) form.findViewById(R.id.edt_personal_address)).setText("1 Example Road");
        form.findViewById(R.id.edt_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ScoreExchangeResActivity result = E2E.open(ScoreExchangeResActivity.class, E2E.nextStarted(ScoreExchangeResActivity.class, 2000));
        TextView text = result.findViewById(R.id.txt_exchange_result);
        assertTrue("no result", E2E.waitFor(10000, () -> result.getString(R.string.score_exchange_success).contentEquals(text.getText())));

        meTab().getView().findViewById(R.id.siv_score_mall).performClick();
        Intent mall = E2E.nextStarted(CreditActivity.class, 10000);
        assertEquals("http://127.0.0.1:5722/point/mall?uid=7&credits=70", mall.getStringExtra("url"));
    }

    /** An exchange the server refuses (too few credits) shows the failure with its hints. */
    @Test
    public void refusedExchangeShowsFailure() {
        Intent res = new Intent(E2E.app(), ScoreExchangeResActivity.class).putExtra("giftId", "g2")
                .putExtra("p_Name", "Alice Wang").putExtra("p_Tele", "13800000001").putExtra("p_Adds", "1 Example Road");
        ScoreExchangeResActivity result = E2E.open(ScoreExchangeResActivity.class, res);
        TextView text = result.findViewById(R.id.txt_exchange_result);
        assertTrue(E2E.waitFor(10000, () -> result.getString(R.string.score_exchange_failed).contentEquals(text.getText())));
        assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.score_exchange_failed_hints).getVisibility());
    }
}
