package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.templus.ui.AccessoryImageActivity;
import com.elretor.templus.ui.TaskDetailsInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A photo picked on the task detail is uploaded and listed as an attachment; tapping it opens the image screen;
 * the same file again is refused by the server and its row is left for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAttachmentsTest {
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

    @Test
    public void pickedPhotoIsUploadedListedAndOpens() throws Exception {
        File photo = new File(E2E.app().getCacheDir(), "site.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String id = Tasks.create("Survey site", Tasks.BOB);
        TaskDetailsInfoActivity d = TaskDetailTest.openLoaded(id, "Survey site");

        d.findViewById(R.id.btn_add_attach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pictures).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("urls", photo.getPath()));

        assertTrue(E2E.waitFor(15000, () -> {
            Task t = IMOApp.getInstance().getTeamplusManager().getTaskById(id);
            return t != null && t.getAttachments().size() == 1;
        }));
        TaskAttachment a = (TaskAttachment) IMOApp.getInstance().getTeamplusManager().getTaskById(id).getAttachments().get(0);
        assertEquals("site.png", a.getFileName());
        assertEquals(photo.length(), a.getSize());
        ListView list = d.findViewById(R.id.smlv_detai_attachments);
        assertTrue(E2E.waitFor(3000, () -> list.getAdapter().getCount() == 1));

        list.performItemClick(null, 0, 0);
        Intent image = E2E.nextStarted(AccessoryImageActivity.class, 3000);
        assertNotNull(image);
        assertEquals(a.getUrl(), image.getStringExtra("url"));

        // the same photo again: the server refuses a file the task already has (1051); the new row is marked failed
        E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
        d.findViewById(R.id.btn_add_attach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pictures).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("urls", photo.getPath()));
        String exists = E2E.app().getString(R.string.task_attachment_already_exist);
        assertTrue(E2E.waitFor(15000, () -> ShadowToast.getLatestToast() != null && E2E.showsText(ShadowToast.getLatestToast().getView(), exists)));
        assertEquals(1, IMOApp.getInstance().getTeamplusManager().getTaskById(id).getAttachments().size());
        boolean failedRow = false;
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            failedRow |= list.getAdapter().getItem(k) instanceof TaskAttachment && ((TaskAttachment) list.getAdapter().getItem(k)).getState() == 1;
        assertTrue("the refused upload can be retried from its row", failedRow);
    }
}
