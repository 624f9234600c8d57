package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ConvertAudioActivity;
import com.elretor.module.chat.MsgListFragment;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The voice switch shows the hold-to-talk button in place of the text input, and back. Recording itself needs
 * the native denoiser (AudioUtil's VoiceUtil library) and an AMR encoder, which this host lacks. A received voice
 * message's "to text" asks the stand-in, which holds the file but recognizes no speech, and the screen shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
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
    public void voiceSwitchShowsTheHoldToTalkButton() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View holder = chat.findViewById(R.id.btn_audio_holder);
        assertEquals("the hold-to-talk button shows before the switch", View.GONE, holder.getVisibility());

        chat.findViewById(R.id.iv_speak).performClick();
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.et_msg_input).getVisibility());

        // holding the button scrolls the message list (looked up by its tag) before recording
        assertTrue(chat.getFragmentManager().findFragmentByTag("msgs") instanceof MsgListFragment);

        chat.findViewById(R.id.iv_speak).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.et_msg_input).getVisibility());
        assertEquals(View.GONE, holder.getVisibility());
    }

    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void receivedVoiceToTextShowsTheFailure() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        String fid = "5f2b8c0d9e1a4b7c8d6e3f2a1b0c9d8e";
        e2e.probe.holdFile(fid, "#!AMR\n voice".getBytes());
        e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":14,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"mdi\":{\"id\":\"" + fid + "\",\"md5\":\"" + fid + "\",\"key\":\"" + fid + "\",\"len\":\"3\",\"s\":11,\"nm\":\"v.amr\"}}]}");
        E2E.idle(2000);
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        View root = chat.getWindow().getDecorView();
        assertTrue("the voice message does not show", E2E.waitFor(5000, () -> find(root, R.id.rl_audio) != null));
        find(root, R.id.rl_audio).performLongClick();
        ShadowAlertDialog menu = Shadow.extract(ShadowDialog.getLatestDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("\u8f6c\u6587\u5b57"));
        Intent convert = E2E.nextStarted(ConvertAudioActivity.class, 2000);
        assertNotNull("to text opens no convert screen", convert);
        ConvertAudioActivity screen = E2E.open(ConvertAudioActivity.class, convert);
        assertEquals("no conversion was asked for", View.VISIBLE, screen.findViewById(R.id.lv_converting).getVisibility());
        assertTrue("the recognizer's failure does not show", E2E.waitFor(10000,
                () -> screen.findViewById(R.id.lv_fail).getVisibility() == View.VISIBLE));
        assertTrue("the stand-in's failure answer (3303) is not told", E2E.showsText(ShadowToast.getLatestToast().getView(), "语音服务器后端问题"));
    }
}
