package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.banner.BannerDetailActivity;

import com.elretor.module.banner.BannerInfo;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** A Messages banner's detail page, opened with the extras the banner's click listener puts. */
@RunWith(RobolectricTestRunner.class)
public class BannerDetailTest {

    /** The page loads the banner's link, takes the banner's title when loaded, offers no share without a share picture, and closes. */
    @Test
    public void bannerPageShowsTheLinkWithTheBannerTitle() {
        String link = "http://127.0.0.1:9/banner/spring.html"; // nothing answers: no share picture can be read
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class);
        intent.putExtra("imageDetailUrl", link);
        intent.putExtra("webTitle", "Spring offer");
        BannerDetailActivity page = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.fl_banner_detail_container);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertEquals("Spring offer", ((TextView) page.findViewById(R.id.banner_detail_title)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, page.findViewById(R.id.banner_detail_bt_share).getVisibility());

        page.findViewById(R.id.btn_banner_detail_finish).performClick();
        assertTrue(page.isFinishing());
    }

    /** A page naming a share picture not downloaded yet: once the picture has come, the share button shows. */
    @Test
    public void sharePictureDownloadedShowsTheShareButton() throws Exception {
        E2E e2e = E2E.start();
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            E2E.loginToMain(E2E.ALICE, "alice123");
            String picture = "http://127.0.0.1:" + e2e.server.getHttpPort() + "/banner/1.png";
            byte[] html = ("<html><head><meta name=\"bannerTitle\" content=\"Spring offer\"><meta name=\"bannerImage\" content=\""
                    + picture + "\"></head><body><p>x</p></body></html>").getBytes(StandardCharsets.UTF_8);
            site.createContext("/spring", x -> {
                x.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                x.sendResponseHeaders(200, html.length);
                x.getResponseBody().write(html);
                x.close();
            });
            site.start();
            Intent intent = new Intent(E2E.app(), BannerDetailActivity.class)
                    .putExtra("imageDetailUrl", "http://127.0.0.1:" + site.getAddress().getPort() + "/spring")
                    .putExtra("webTitle", "Spring offer");
            BannerDetailActivity page = E2E.open(BannerDetailActivity.class, intent);
            assertTrue("no share button once the picture is downloaded", E2E.waitFor(15000,
                    () -> page.findViewById(R.id.banner_detail_bt_share).getVisibility() == View.VISIBLE));
        } finally {
            site.stop(0);
            e2e.stop();
        }
    }

    private static View bannerPage(View v) {
        if (v.getTag() instanceof BannerInfo && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View page = bannerPage(((ViewGroup) v).getChildAt(i));
                if (page != null) return page;
            }
        return null;
    }

    /** The server's banner (sent at login) shows on the Messages tab while it is open, again after the work-ring segment; tapping it opens its page. */
    @Test
    public void serverBannerShowsOnTheMessagesTabAndOpensItsPage() {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup.setCurrentTab(0);
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            View root = main.getWindow().getDecorView();
            assertTrue("no banner on the Messages tab", E2E.waitFor(15000, () -> bannerPage(root) != null));
            ((RadioButton) main.findViewById(R.id.rb_center_right)).setChecked(true); // the work-ring segment and back
            assertTrue("the banner stays on the ring segment", E2E.waitFor(3000, () -> bannerPage(root) == null));
            ((RadioButton) main.findViewById(R.id.rb_center_left)).setChecked(true);
            assertTrue("the banner does not come back on the Messages segment", E2E.waitFor(5000, () -> bannerPage(root) != null));
            bannerPage(root).performClick();
            Intent page = E2E.nextStarted(BannerDetailActivity.class, 3000);
            assertEquals("Spring offer: 20% off team plans", page.getStringExtra("webTitle"));
            assertTrue(page.getStringExtra("imageDetailUrl").endsWith("/banner/1.html"));
        } finally {
            e2e.stop();
        }
    }
}
