package com.elretor.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.module.dialogue.chat_file_managment.ChatFileManagmentActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat -> info -> files lists the chat's sent link and picture; tapping the picture opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void filesScreenListsTheSentLinkAndPicture() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String link = "http://docs.acme.example/price-list";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(link);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("price-list"))));

        PhotoViewerTest.sendPicture(e2e, chat, bob);

        chat.findViewById(R.id.btn_right).performClick();
        ChatInfoActivity info = E2E.open(ChatInfoActivity.class, E2E.nextStarted(ChatInfoActivity.class, 2000));
        info.findViewById(R.id.chatinfo_item_file).performClick();
        Intent files = E2E.nextStarted(ChatFileManagmentActivity.class, 2000);
        assertNotNull("the chat's files entry opens no files screen", files);
        ChatFileManagmentActivity screen = E2E.open(ChatFileManagmentActivity.class, files);
        View root = screen.getWindow().getDecorView();
        assertTrue("the link page does not list the sent link", E2E.waitFor(5000, () -> E2E.showsText(root, "docs.acme.example")));

        screen.findViewById(R.id.tv_chat_file_manage_image).performClick();
        View[] image = new View[1];
        assertTrue("the image page shows no picture", E2E.waitFor(5000,
                () -> (image[0] = screen.findViewById(R.id.iv_chat_image_gv_item)) != null && image[0].isShown()));
        ((View) image[0].getParent()).performClick();
        assertNotNull("tapping the picture opens no viewer", E2E.nextStarted(PhotoScrollActivity.class, 2000));
    }
}
