package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.session.GroupQrCodeActivity;
import com.elretor.module.session.QrCodeJoinGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's group QR screen shows the code; after scanning one, a non-member joins the session, or applies to the group, from the join screen. */
@RunWith(RobolectricTestRunner.class)
public class QrJoinGroupTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    /** The join screen with the extras GroupCheckCallback puts when the scanner's check says "not in". */
    private static QrCodeJoinGroupActivity openJoin(int codeOwner, int type, int groupId) {
        Intent i = new Intent(E2E.app(), QrCodeJoinGroupActivity.class).putExtra("qrCodeUid", codeOwner)
                .putExtra("qrCodeCid", 1001).putExtra("type", type).putExtra("groupId", groupId);
        return E2E.open(QrCodeJoinGroupActivity.class, i);
    }

    @Test
    public void nonMemberJoinsSessionAndGroup() {
        E2E.loginToMain("carol@acme", "carol123");
        int carol = e2e.probe.uidOf("carol"), dave = e2e.probe.uidOf("dave"), alice = e2e.probe.uidOf("alice");

        // a member's group QR screen shows the group's code
        GroupQrCodeActivity code = E2E.open(GroupQrCodeActivity.class, new Intent(E2E.app(), GroupQrCodeActivity.class)
                .putExtra("chatType", 2).putExtra("groupId", 2002));
        ImageView qr = code.findViewById(R.id.iv_qr_code);
        assertTrue("no group code shown", E2E.waitFor(10000, () -> qr.getDrawable() instanceof BitmapDrawable));

        QrCodeJoinGroupActivity join = openJoin(dave, 2, 3001); // dave's session code
        join.findViewById(R.id.btn_join).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull("joining opens no session chat", chat);
        assertEquals(3, chat.getIntExtra("chatType", 0));
        assertEquals(3001, chat.getIntExtra("session_id", 0));
        assertTrue(e2e.probe.group(3001).endsWith("," + carol));
        assertTrue(join.isFinishing());

        QrCodeJoinGroupActivity groupJoin = openJoin(alice, 1, 2001); // alice's group code
        assertEquals(View.GONE, groupJoin.findViewById(R.id.tv_add_group_text).getVisibility());
        groupJoin.findViewById(R.id.btn_join).performClick();
        assertTrue("an applied group shows no \"applied\" text", E2E.waitFor(10000,
                () -> groupJoin.findViewById(R.id.tv_add_group_text).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, groupJoin.findViewById(R.id.btn_join).getVisibility());
        assertTrue("a group join is an application to its creator", !e2e.probe.groupsOf(carol, false).contains(2001));
    }
}
