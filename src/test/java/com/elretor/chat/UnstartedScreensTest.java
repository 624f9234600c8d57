package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.favorite.FavoriteActivity;
import com.elretor.module.file.FileSendPreviewActivity;
import com.elretor.module.file.MyFileActivity;
import com.elretor.module.video.VideoRecordingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The screens nothing starts open with their layouts; the pre-send file preview's checks. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void screensOpenWithTheirLayouts() {
        MyFileActivity files = E2E.open(MyFileActivity.class, new Intent());
        assertTrue(E2E.showsText(files.getWindow().getDecorView(), "我的文件"));
        files.findViewById(R.id.btn_left).performClick();
        assertTrue("back finishes my files", files.isFinishing());

        FavoriteActivity fav = E2E.open(FavoriteActivity.class, new Intent());
        assertTrue(fav.findViewById(R.id.lv_favorite) instanceof ListView);
        assertTrue(E2E.showsText(fav.getWindow().getDecorView(), fav.getString(R.string.favotire)));

        VideoRecordingActivity video = E2E.open(VideoRecordingActivity.class,
                new Intent().putExtra("videoPath", new File(E2E.app().getCacheDir(), "v.mp4").getPath()));
        assertTrue(E2E.showsText(video.getWindow().getDecorView(), "小视频"));
        assertNotNull(video.findViewById(R.id.surfaceView));
    }

    @Test
    public void filePreviewShowsTheFileAndRefusesAnEmptyOne() throws Exception {
        File report = new File(E2E.app().getCacheDir(), "report.pdf");
        Files.write(report.toPath(), new byte[2048]);
        FileSendPreviewActivity preview = E2E.open(FileSendPreviewActivity.class, new Intent().putExtra("filePath", report.getPath()));
        assertTrue(E2E.showsText(preview.getWindow().getDecorView(), "report.pdf"));
        assertTrue(E2E.showsText(preview.getWindow().getDecorView(), "2.00KB"));
        preview.findViewById(R.id.btn_right).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        File empty = new File(E2E.app().getCacheDir(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        FileSendPreviewActivity refused = E2E.open(FileSendPreviewActivity.class, new Intent().putExtra("filePath", empty.getPath()));
        refused.findViewById(R.id.btn_right).performClick();
        assertFalse("an empty file is not sent", refused.isFinishing());
    }

    /** The web dialogs send a request their page makes with method get as a GET. */
    @Test
    public void webDialogsSendGetRequestsAsGet() throws Exception {
        E2E e2e = E2E.start();
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> methods = Collections.synchronizedList(new ArrayList<String>());
        byte[] answer = "{\"result\":\"true\"}".getBytes(StandardCharsets.UTF_8);
        site.createContext("/duty", x -> {
            methods.add(x.getRequestMethod());
            x.getResponseHeaders().add("Content-Type", "application/json");
            x.sendResponseHeaders(200, answer.length);
            x.getResponseBody().write(answer);
            x.close();
        });
        site.start();
        try {
            E2E.loginToMain(E2E.ALICE, "alice123"); // the app's services carry the requests
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/duty";
            com.elretor.activity.DialogWebActivity dialog =
                    E2E.open(com.elretor.activity.DialogWebActivity.class, new Intent());
            dialog.urlGet(url, "onDuty", "onDutyFailed");
            assertTrue("the web dialog sends no GET", E2E.waitFor(10000, () -> methods.size() == 1));
            com.elretor.module.attendance.DialogWebActivity attendance =
                    E2E.open(com.elretor.module.attendance.DialogWebActivity.class, new Intent());
            attendance.requestGet(url, "onDuty", "loading");
            assertTrue("the attendance dialog sends no GET", E2E.waitFor(10000, () -> methods.size() == 2));
            assertEquals(Arrays.asList("GET", "GET"), new ArrayList<String>(methods));
        } finally {
            site.stop(0);
            e2e.stop();
        }
    }
}
