package com.elretor.company;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.DebugTestActivity;
import com.elretor.activity.DebugViewActivity;
import com.elretor.e2e.E2E;
import com.elretor.network.Log.SdCardLogThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log viewer shows the client's state and uploads the packed logs to the file server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private E2E e;

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    /** A day's log as the app's log writer (SdCardLogThread) leaves it in its folder. */
    private static void aDaysLog() throws Exception {
        SdCardLogThread.cleanOldLogs();
        File dir = new File(SdCardLogThread.logDir);
        dir.mkdirs();
        Files.write(new File(dir, "2026-12-17.txt").toPath(), "login ok\n".getBytes(StandardCharsets.UTF_8));
    }

    /** From the debug panel, the viewer shows who is logged in; uploading the logs succeeds and closes it. */
    @Test
    public void logsAreUploaded() throws Exception {
        aDaysLog();
        DebugTestActivity panel = E2E.open(DebugTestActivity.class, new Intent(E2E.app(), DebugTestActivity.class));
        panel.findViewById(R.id.siv_user_details).performClick();
        Intent started = E2E.nextStarted(DebugViewActivity.class, 2000);
        assertNotNull("viewer not opened", started);
        DebugViewActivity viewer = E2E.open(DebugViewActivity.class, started);
        assertTrue(((TextView) viewer.findViewById(R.id.debug_info)).getText().toString().contains("cid = 1001, uid=7"));
        viewer.findViewById(R.id.btnUploadLogFile).performClick();
        assertTrue("upload did not end", E2E.waitFor(20000, viewer::isFinishing));
        assertTrue(CorpJoinTest.toastShows("上传成功!"));
    }
}
