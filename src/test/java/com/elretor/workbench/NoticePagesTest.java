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
import com.elretor.global.IMOApp;
import com.elretor.jsapi.browser.WebViewActivity;
import com.elretor.module.workbench.OpennewappActivity;
import com.elretor.util.LoginUtil;
import com.elretor.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The notice list page in OpennewappActivity: who is reading, the unread-notice bar, publishing. */
@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

    private static OpennewappActivity open() {
        // as the workbench's notice tile opens it (WorkBenchFragment.handleNoticeClick)
        Intent intent = new Intent(E2E.app(), OpennewappActivity.class)
                .putExtra("token", LoginUtil.buildLoginQuery("notice")).putExtra("appName", "notice");
        return E2E.open(OpennewappActivity.class, intent);
    }

    private static String pageSays(OpennewappActivity a, String json) {
        a.send(json);
        E2E.idle(300);
        return shadowOf((WebView) a.findViewById(R.id.wv_newapp)).getLastLoadedUrl();
    }

    @Test
    public void listPageGetsTheUserAndOpensThePublishPage() throws Exception {
        OpennewappActivity notices = open();
        assertEquals(ServerConfig.getNoticeListUrl(), shadowOf((WebView) notices.findViewById(R.id.wv_newapp)).getLastLoadedUrl());
        String user = pageSays(notices, "{\"name\":\"getUserInfo\",\"key\":\"u\"}");
        assertTrue(user, user.startsWith("javascript:androidcall(") && user.contains("getUserInfo"));
        assertTrue(user, user.contains("\"token\":\"") && !user.contains("\"token\":\"\""));

        notices.send("{\"name\":\"addNotice\"}");
        Intent publish = E2E.nextStarted(WebViewActivity.class, 1000);
        assertNotNull(publish);
        assertEquals(ServerConfig.getAddNoticeUrl(), publish.getStringExtra("url"));
    }

    @Test
    public void unreadNoticeBarShowsUntilTheUserClosesIt() throws Exception {
        IMOApp.getInstance().getWorkBenchManager().setAppCount("notice", 2);
        OpennewappActivity notices = open();
        assertTrue(pageSays(notices, "{\"name\":\"getUserInfo\",\"key\":\"u\"}").contains("showNoticeMsg"));
        notices.send("{\"name\":\"closeNoticeMsg\"}");
        assertFalse(pageSays(notices, "{\"name\":\"getUserInfo\",\"key\":\"u\"}").contains("showNoticeMsg"));
    }

    /** The page's help icon (openCourse, sent on the bridge's own thread) shows the guide again. */
    @Test
    public void helpIconFromThePageShowsTheGuide() throws Exception {
        OpennewappActivity notices = open();
        Dialog first = ShadowDialog.getLatestDialog();
        Thread bridge = new Thread(() -> notices.send("{\"name\":\"openCourse\"}"));
        bridge.start();
        bridge.join();
        E2E.idle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide != first && guide.isShowing());
    }

    /** An app page given by address loads over https or from the app's own pages; over plain http the notice list opens instead. */
    @Test
    public void appPageByAddressLoadsOverHttpsOnly() {
        Intent secure = new Intent(E2E.app(), OpennewappActivity.class).putExtra("token", LoginUtil.buildLoginQuery("notice"))
                .putExtra("appName", "notice").putExtra("mobUrl", "https://127.0.0.1/mobile/web-app/notice/list.html");
        OpennewappActivity app = E2E.open(OpennewappActivity.class, secure);
        assertEquals("https://127.0.0.1/mobile/web-app/notice/list.html",
                shadowOf((WebView) app.findViewById(R.id.wv_newapp)).getLastLoadedUrl());

        Intent plain = new Intent(secure).putExtra("mobUrl", "http://127.0.0.1/mobile/web-app/notice/list.html");
        OpennewappActivity notices = E2E.open(OpennewappActivity.class, plain);
        assertEquals(ServerConfig.getNoticeListUrl(), shadowOf((WebView) notices.findViewById(R.id.wv_newapp)).getLastLoadedUrl());

        Intent local = new Intent(secure).putExtra("mobUrl", "file:///android_asset/imohtml/workbenchdata.txt");
        OpennewappActivity packaged = E2E.open(OpennewappActivity.class, local);
        assertEquals("file:///android_asset/imohtml/workbenchdata.txt", shadowOf((WebView) packaged.findViewById(R.id.wv_newapp)).getLastLoadedUrl());
    }
}
