package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.web.WebContentActivity;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.module.web.WebRecommendActivity;
import com.elretor.module.workbench.ApproveListActivity;
import com.elretor.util.LoginUtil;
import com.elretor.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The guide, recommendation and help pages open on their addresses and can be shared; the share sheet's own entries copy the link and open it in the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_helper)).getLastLoadedUrl();
    }

    @Test
    public void approvalGuideOpensFromTheFirstVisitAndShares() {
        // the first visit to the approval list shows its guide; "start" opens the course page
        ApproveListActivity list = E2E.open(ApproveListActivity.class, new Intent(E2E.app(), ApproveListActivity.class)
                .putExtra("token", LoginUtil.buildLoginQuery("approval")).putExtra("app_mark", "approval"));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.rl_expericence).performClick();
        assertFalse(guide.isShowing());
        Intent start = E2E.nextStarted(WebGuideActivity.class, 1000);
        assertEquals(ServerConfig.getApprovalPageUrl(), start.getStringExtra("webUrl"));
        WebGuideActivity page = E2E.open(WebGuideActivity.class, start);
        assertEquals(ServerConfig.getApprovalPageUrl(), loaded(page));
        // the page asks to close a header this screen does not hide: the screen stays as it is
        ((com.elretor.common.webbridge.WebBridge) shadowOf((WebView) page.findViewById(R.id.wv_helper))
                .getJavascriptInterface("imo")).send("{\"name\":\"closeHeader\"}");
        E2E.idle(100);
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_right).performClick();
        Intent share = E2E.nextStarted(IMOShareActivity.class, 1000);
        assertNotNull(share);
        assertNotNull(share.getSerializableExtra("datas"));
        // the host hands the sheet its intent through a parcel; its entries copy the link and open the browser
        android.os.Parcel parcel = android.os.Parcel.obtain();
        share.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IMOShareActivity sheet = E2E.open(IMOShareActivity.class, Intent.CREATOR.createFromParcel(parcel));
        android.widget.GridView grid = sheet.findViewById(R.id.share_target_list);
        grid.performItemClick(null, 1, 1);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) sheet.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(ServerConfig.getApprovalPageUrl(), clip.getText().toString());
        grid.performItemClick(null, 2, 2);
        Intent browser = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ServerConfig.getApprovalPageUrl(), String.valueOf(browser.getData()));
        // the guide shows only on the first visit
        E2E.open(ApproveListActivity.class, new Intent(E2E.app(), ApproveListActivity.class)
                .putExtra("token", "t").putExtra("app_mark", "approval"));
        assertTrue(ShadowDialog.getLatestDialog() == guide);
    }

    @Test
    public void recommendAndNewGuidePagesLoadTheirAddresses() {
        // Me → Recommend
        WebRecommendActivity recommend = E2E.open(WebRecommendActivity.class,
                new Intent(E2E.app(), WebRecommendActivity.class).putExtra("webUrl", ServerConfig.getSugCodeUrl()));
        assertEquals(ServerConfig.getSugCodeUrl(), loaded(recommend));
        // Me → New guide
        WebContentActivity guide = E2E.open(WebContentActivity.class, new Intent(E2E.app(), WebContentActivity.class)
                .putExtra("url", ServerConfig.getGuideUrl()).putExtra("title", "New user guide"));
        assertTrue(E2E.waitFor(3000, () -> E2E.showsText(guide.getWindow().getDecorView(), "New user guide")));
        WebView[] web = new WebView[1];
        assertTrue("the page is not loaded", E2E.waitFor(3000, () -> {
            android.view.ViewGroup root = guide.findViewById(R.id.root_view);
            for (int i = 0; i < root.getChildCount(); i++)
                if (root.getChildAt(i) instanceof WebView) web[0] = (WebView) root.getChildAt(i);
            return web[0] != null && ServerConfig.getGuideUrl().equals(shadowOf(web[0]).getLastLoadedUrl());
        }));
    }
}
