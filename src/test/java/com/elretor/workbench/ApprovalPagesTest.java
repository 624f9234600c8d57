package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.workbench.ApproveDetailActivity;
import com.elretor.module.workbench.ApproveListActivity;
import com.elretor.util.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The approval pages (web pages in the app's WebView) and what they ask of the app through the
 * "imo" interface: the list and done tabs, opening one request, passing it on, chatting with the applicant.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPagesTest {

    private static String lastUrl(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_newapp)).getLastLoadedUrl();
    }

    /** The list as the workbench's approval tile opens it (WorkBenchFragment.onApproveClick). */
    private static ApproveListActivity openList() {
        Intent intent = new Intent(E2E.app(), ApproveListActivity.class)
                .putExtra("token", LoginUtil.buildLoginQuery("approval")).putExtra("app_mark", "approval");
        return E2E.open(ApproveListActivity.class, intent);
    }

    @Test
    public void listOpensARequestWhoseDetailLeadsToTheApplicantsChat() {
        ApproveListActivity list = openList();
        assertEquals("file:///android_asset/approval/list.html", lastUrl(list));
        // the page's row was tapped
        list.getDetail("1001", "7");
        E2E.idle(100);
        Intent detail = E2E.nextStarted(ApproveDetailActivity.class, 1000);
        assertNotNull(detail);
        assertEquals("7", detail.getStringExtra("aid"));
        assertEquals("approval", detail.getStringExtra("app_mark"));
        // a second tap while the detail is open opens nothing more
        list.getDetail("1001", "8");
        assertNull(E2E.nextStarted(ApproveDetailActivity.class, 300));

        ApproveDetailActivity screen = E2E.open(ApproveDetailActivity.class, detail);
        screen.getDetailInfo();
        E2E.idle(100);
        assertTrue(lastUrl(screen), lastUrl(screen).startsWith("javascript:renderClientDetail(")
                && lastUrl(screen).contains("\\\"aid\\\":\\\"7\\\""));
        screen.onOpenChatInDetail("2", "1001");
        Intent chat = E2E.nextStarted(ChatActivity.class, 1000);
        assertEquals(2, chat.getIntExtra("uid", 0));
        assertEquals(1001, chat.getIntExtra("cid", 0));
    }

    @Test
    public void doneTabAndBackAndPassingOnToANextApprover() {
        ApproveListActivity list = openList();
        list.changeToApprovalDoneList();
        E2E.idle(100);
        assertEquals("file:///android_asset/approval/doneList.html", lastUrl(list));
        assertEquals(list.getString(R.string.approve_finished), ((TextView) list.findViewById(R.id.approve_title)).getText().toString());
        // back on the done tab returns to the waiting list instead of leaving
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(list.isFinishing());
        assertEquals("file:///android_asset/approval/list.html", lastUrl(list));
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());

        ApproveListActivity again = openList();
        // "approve and pass on": the people already in the flow come preselected
        again.transferApprove("2,3");
        E2E.idle(100);
        Intent pick = E2E.nextStarted(SelectRecentlyContactActivity.class, 1000);
        assertNotNull(pick);
        assertFalse(pick.getBooleanExtra("multiSelect", true));
        assertEquals(3, pick.getLongArrayExtra("selected").length);
    }
}
